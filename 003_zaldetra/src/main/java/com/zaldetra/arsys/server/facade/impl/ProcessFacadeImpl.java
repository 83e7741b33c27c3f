/*
 * Exposes process-definition operations (existence checks, reads, listings, create, delete,
 * update, access checks, timer scheduling) by passing each call on to ProcessService, with aspect
 * layers wrapped around it. A traced public method builds a join point, wraps its arguments in an
 * AjcClosure and hands it to ApiTracer.monitor. By closure numbering the call then passes
 * AccessControlInterceptor, ARTransactionalManager and Spring's AnnotationTransactionAspect before
 * the innermost body calls the service. Methods marked NonTraceableApiMethod instead run
 * ApiTracer's thread-context setup inline in private $advice methods. Join-point parts are built
 * once at class load, and annotations are cached lazily in static fields.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.common.threadlocal.ThreadContext;
import com.zaldetra.arsys.common.threadlocal.ThreadLocalContext;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.criteria.ProcessGetCriteria;
import com.zaldetra.arsys.domain.criteria.ProcessGetMultiCriteria;
import com.zaldetra.arsys.domain.criteria.ProcessSetCriteria;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.locators.MetadataDefLocator;
import com.zaldetra.arsys.domain.metadata.MetadataSortInfo;
import com.zaldetra.arsys.domain.process.Process;
import com.zaldetra.arsys.domain.process.ProcessFlowElement;
import com.zaldetra.arsys.domain.process.ProcessTimer;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;
import com.zaldetra.arsys.server.domain.configuration.data.ApiDescriptorMap;
import com.zaldetra.arsys.server.domain.service.AccessControlService;
import com.zaldetra.arsys.server.domain.service.ProcessService;
import com.zaldetra.arsys.server.facade.ProcessFacade;
import com.zaldetra.arsys.server.internal.annotation.AccessControlledMethod;
import com.zaldetra.arsys.server.internal.annotation.NonTraceableApiMethod;
import com.zaldetra.arsys.server.internal.annotation.TraceableApiMethod;
import com.zaldetra.arsys.server.internal.aspects.ARTransactionalManager;
import com.zaldetra.arsys.server.internal.aspects.AccessControlInterceptor;
import com.zaldetra.arsys.server.internal.aspects.ApiTracer;
import com.zaldetra.arsys.server.internal.aspects.ParameterLocator;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;

import java.lang.annotation.Annotation;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;
import org.springframework.transaction.annotation.Isolation;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.transaction.aspectj.AnnotationTransactionAspect;

@Transactional(readOnly = true, rollbackFor = ARException.class)
public class ProcessFacadeImpl implements ProcessFacade
{

  /**
   * Only instance state. Each chain of bodies ends in a call on this service, read through the
   * facade argument rather than this, because the bodies are static. It is set once in the
   * constructor and never reassigned.
   */
  private final ProcessService processService;
  private static JoinPoint.StaticPart ajc$tjp_0;
  /**
   * Lazily cached annotations, null until first use. For each access-controlled public method, the
   * even-numbered field holds its AccessControlledMethod and the next odd field its
   * TraceableApiMethod or NonTraceableApiMethod. Example: ajc$anno$0 and ajc$anno$1 both belong to
   * isProcessExist.
   */
  private static Annotation ajc$anno$0;
  private static Annotation ajc$anno$1;
  private static JoinPoint.StaticPart ajc$tjp_1;
  private static Annotation ajc$anno$2;
  private static Annotation ajc$anno$3;
  private static JoinPoint.StaticPart ajc$tjp_2;
  private static Annotation ajc$anno$4;
  private static Annotation ajc$anno$5;
  private static JoinPoint.StaticPart ajc$tjp_3;
  private static Annotation ajc$anno$6;
  private static Annotation ajc$anno$7;
  /**
   * tjp_4 here and tjp_6 below describe the two private helpers. The helpers are wrapped only by
   * ARTransactionalManager and the Spring transaction layer, never by ApiTracer or access control,
   * so they have no ajc$anno$ fields of their own.
   */
  private static JoinPoint.StaticPart ajc$tjp_4;
  private static JoinPoint.StaticPart ajc$tjp_5;
  private static Annotation ajc$anno$8;
  private static Annotation ajc$anno$9;
  private static JoinPoint.StaticPart ajc$tjp_6;
  private static JoinPoint.StaticPart ajc$tjp_7;
  private static Annotation ajc$anno$10;
  private static Annotation ajc$anno$11;
  private static JoinPoint.StaticPart ajc$tjp_8;
  private static Annotation ajc$anno$12;
  private static Annotation ajc$anno$13;
  private static JoinPoint.StaticPart ajc$tjp_9;
  private static Annotation ajc$anno$14;
  private static Annotation ajc$anno$15;
  private static JoinPoint.StaticPart ajc$tjp_10;
  private static Annotation ajc$anno$16;
  private static Annotation ajc$anno$17;
  private static JoinPoint.StaticPart ajc$tjp_11;
  private static Annotation ajc$anno$18;
  private static Annotation ajc$anno$19;
  private static JoinPoint.StaticPart ajc$tjp_12;
  private static Annotation ajc$anno$20;
  private static Annotation ajc$anno$21;
  private static JoinPoint.StaticPart ajc$tjp_13;
  private static Annotation ajc$anno$22;
  private static Annotation ajc$anno$23;
  private static JoinPoint.StaticPart ajc$tjp_14;
  private static Annotation ajc$anno$24;
  private static Annotation ajc$anno$25;
  private static JoinPoint.StaticPart ajc$tjp_15;
  private static Annotation ajc$anno$26;
  private static Annotation ajc$anno$27;
  private static JoinPoint.StaticPart ajc$tjp_16;
  private static Annotation ajc$anno$28;
  private static Annotation ajc$anno$29;
  private static JoinPoint.StaticPart ajc$tjp_17;
  private static Annotation ajc$anno$30;
  private static Annotation ajc$anno$31;
  private static JoinPoint.StaticPart ajc$tjp_18;
  /**
   * Breaks the even/odd pairing: onProcessTimerJobAdded has no AccessControlledMethod, so this
   * single field holds only its NonTraceableApiMethod.
   */
  private static Annotation ajc$anno$32;

  static
  {
    // Runs once during class initialisation, before any constructor or static body can run. The
    // ajc$tjp_ fields that every advised call reads are therefore set before first use.
    ajc$preClinit();
  }

  /**
   * Takes the service as its only dependency. The aspects are reached through their static
   * aspectOf accessors at call time, not injected here.
   */
  public ProcessFacadeImpl(ProcessService processService)
  {
    this.processService = processService;
  }

  /**
   * Guest-level existence check with promoteStructAdmin, traced. The public body only wires the
   * chain and does no work itself. By closure numbering, AjcClosure7 enters
   * isProcessExist_aroundBody6 (access control), then aroundBody4 (ARTransactionalManager),
   * aroundBody2 (Spring), and finally aroundBody0, which calls the service.
   */
  @Override
  @TraceableApiMethod
  @AccessControlledMethod(authorization=AccessControlService.AuthorizationLevel.Guest, promoteStructAdmin=true)
  public boolean isProcessExist(CallContext context, String processName) throws ARException {
    try {
      // makeJP binds the static part tjp_0 to this call's receiver and actual arguments. The
      // aspects read these later through getArgs and getSignature.
      JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, context, processName);
      ApiTracer tracer = ApiTracer.aspectOf();
      // The Object[] carries the receiver, the arguments and the join point in the order the
      // aroundBody parameters take them. A parameter change must be made in this array, in the
      // body signatures and in the reflective lookup together. linkClosureAndJoinPoint makes the
      // closure usable as the ProceedingJoinPoint that monitor proceeds on.
      ProceedingJoinPoint proceedingJoinPoint = new ProcessFacadeImpl$AjcClosure7(new Object[] { this, context, processName, joinPoint }).linkClosureAndJoinPoint(69648);
      // The first call finds null and reflects; later calls reuse the cached value. Two threads
      // making the first call at once may both reflect, but both store the annotation read from
      // the same method, so the race only repeats the lookup.
      Annotation annotation = ajc$anno$1;
      if (annotation == null) {
        // The parameter classes must match the declared signature exactly. If they drift,
        // getDeclaredMethod throws NoSuchMethodException, which escapes through rethrow on every
        // call until the cache is filled.
        annotation = ProcessFacadeImpl.class.getDeclaredMethod("isProcessExist", CallContext.class, String.class).getAnnotation(TraceableApiMethod.class);
        ajc$anno$1 = annotation;
      }
      // monitor returns Object. Conversions.booleanValue unboxes the Boolean that the inner layers
      // produced, and turns a null result into false.
      return Conversions.booleanValue(tracer.monitor(proceedingJoinPoint, (TraceableApiMethod) annotation));
    } catch (Throwable e) {
      // Catching Throwable and passing it to rethrow lets ARException, unchecked exceptions and
      // errors leave exactly as thrown, without wrapping, though the chain itself declares none of
      // them.
      throw rethrow(e);
    }
  }

  @Override
  @TraceableApiMethod
  @AccessControlledMethod(authorization=AccessControlService.AuthorizationLevel.Guest, promoteStructAdmin=true)
  @Transactional(readOnly=true, noRollbackFor=ARException.class)
  public Process getProcess(CallContext context, String processName, ProcessGetCriteria criteria) throws ARException {
    try {
      // From three arguments upward makeJP takes them as one Object[] instead of separate
      // parameters. The join point's argument list is the same either way.
      JoinPoint joinPoint = Factory.makeJP(ajc$tjp_1, this, this, new Object[] { context, processName, criteria });
      ApiTracer tracer = ApiTracer.aspectOf();
      ProceedingJoinPoint proceedingJoinPoint = new ProcessFacadeImpl$AjcClosure15(new Object[] { this, context, processName, criteria, joinPoint }).linkClosureAndJoinPoint(69648);
      Annotation annotation = ajc$anno$3;
      if (annotation == null) {
        annotation = ProcessFacadeImpl.class.getDeclaredMethod("getProcess", CallContext.class, String.class, ProcessGetCriteria.class).getAnnotation(TraceableApiMethod.class);
        ajc$anno$3 = annotation;
      }
      // The cast relies on the layers handing back the service's Process unchanged. A null from
      // the service passes through it as null.
      return (Process) tracer.monitor(proceedingJoinPoint, (TraceableApiMethod) annotation);
    } catch (Throwable e) {
      throw rethrow(e);
    }
  }

  /**
   * Guest-level listing of process names, filtered by a change time and a property map. The
   * primitive changedSince is boxed with Conversions.longObject for the join point and the closure
   * array. It is a plain long again by the time getProcessNames_aroundBody16 passes it to the
   * service.
   */
  @Override
  @TraceableApiMethod
  @AccessControlledMethod(authorization=AccessControlService.AuthorizationLevel.Guest, promoteStructAdmin=true)
  public List<String> getProcessNames(CallContext context, long changedSince, ObjectPropertyMap propsToSearch) throws ARException {
    try {
      JoinPoint joinPoint = Factory.makeJP(ajc$tjp_2, this, this, new Object[] { context, Conversions.longObject(changedSince), propsToSearch });
      ApiTracer tracer = ApiTracer.aspectOf();
      ProceedingJoinPoint proceedingJoinPoint = new ProcessFacadeImpl$AjcClosure23(new Object[] { this, context, Conversions.longObject(changedSince), propsToSearch, joinPoint }).linkClosureAndJoinPoint(69648);
      Annotation annotation = ajc$anno$5;
      if (annotation == null) {
        annotation = ProcessFacadeImpl.class.getDeclaredMethod("getProcessNames", CallContext.class, long.class, ObjectPropertyMap.class).getAnnotation(TraceableApiMethod.class);
        ajc$anno$5 = annotation;
      }
      // Unchecked cast: the list's element type is not checked here, so it holds only as far as
      // the service really returns strings.
      return (List<String>) tracer.monitor(proceedingJoinPoint, (TraceableApiMethod) annotation);
    } catch (Throwable e) {
      throw rethrow(e);
    }
  }

  @Override
  @TraceableApiMethod
  @AccessControlledMethod(authorization=AccessControlService.AuthorizationLevel.SubAdministrator, promoteStructAdmin=true, designCall=true)
  public void createProcess(CallContext context, Process process) throws ARException {
    try {
      JoinPoint joinPoint = Factory.makeJP(ajc$tjp_3, this, this, context, process);
      ApiTracer tracer = ApiTracer.aspectOf();
      ProceedingJoinPoint proceedingJoinPoint = new ProcessFacadeImpl$AjcClosure31(new Object[] { this, context, process, joinPoint }).linkClosureAndJoinPoint(69648);
      Annotation annotation = ajc$anno$7;
      if (annotation == null) {
        annotation = ProcessFacadeImpl.class.getDeclaredMethod("createProcess", CallContext.class, Process.class).getAnnotation(TraceableApiMethod.class);
        ajc$anno$7 = annotation;
      }
      // The result of monitor is dropped because the method is void. Only the exceptions the
      // layers throw matter here.
      tracer.monitor(proceedingJoinPoint, (TraceableApiMethod) annotation);
    } catch (Throwable e) {
      throw rethrow(e);
    }
  }

  /**
   * Private helper, called in this class only from createProcess_aroundBody24, after tracing and
   * access control have already run around createProcess. With its own join point tjp_4 and
   * readOnly=false attribute, it enters ARTransactionalManager directly with AjcClosure35. That
   * closure leads to aroundBody34 (Spring) and then aroundBody32, which calls the service.
   */
  @Transactional(readOnly=false, isolation=Isolation.DEFAULT, rollbackFor=ARException.class)
  private void createProcessInMultipleDbTransaction(CallContext context, Process process) throws ARException {
    try {
      // The join point carries the helper's own signature and the same arguments the caller
      // received. The transaction layers therefore resolve the helper's attributes, not
      // createProcess's.
      JoinPoint joinPoint = Factory.makeJP(ajc$tjp_4, this, this, context, process);
      ARTransactionalManager manager = ARTransactionalManager.aspectOf();
      // manageTransaction's result is ignored because the helper is void. Any exception from the
      // inner layers or the service comes out here and goes to rethrow.
      manager.manageTransaction(new ProcessFacadeImpl$AjcClosure35(new Object[] { this, context, process, joinPoint }).linkClosureAndJoinPoint(69648));
    } catch (Throwable e) {
      throw rethrow(e);
    }
  }

  /**
   * SubAdministrator design call that deletes a process by name, built like createProcess. The
   * public chain runs under the class's read-only default, and its innermost body,
   * deleteProcess_aroundBody36, calls the private deleteProcessInMultipleDbTransaction. That
   * helper carries readOnly=false and wraps the service delete.
   */
  @Override
  @TraceableApiMethod
  @AccessControlledMethod(authorization=AccessControlService.AuthorizationLevel.SubAdministrator, promoteStructAdmin=true, designCall=true)
  public void deleteProcess(CallContext context, String processName) throws ARException {
    try {
      JoinPoint joinPoint = Factory.makeJP(ajc$tjp_5, this, this, context, processName);
      ApiTracer tracer = ApiTracer.aspectOf();
      ProceedingJoinPoint proceedingJoinPoint = new ProcessFacadeImpl$AjcClosure43(new Object[] { this, context, processName, joinPoint }).linkClosureAndJoinPoint(69648);
      Annotation annotation = ajc$anno$9;
      if (annotation == null) {
        annotation = ProcessFacadeImpl.class.getDeclaredMethod("deleteProcess", CallContext.class, String.class).getAnnotation(TraceableApiMethod.class);
        ajc$anno$9 = annotation;
      }
      tracer.monitor(proceedingJoinPoint, (TraceableApiMethod) annotation);
    } catch (Throwable e) {
      throw rethrow(e);
    }
  }

  /**
   * Private counterpart of the create helper, called only from deleteProcess_aroundBody36. It uses
   * tjp_6 and AjcClosure47, and it skips tracing and access control, which have already run around
   * deleteProcess.
   */
  @Transactional(readOnly=false, isolation=Isolation.DEFAULT, rollbackFor=ARException.class)
  private void deleteProcessInMultipleDbTransaction(CallContext context, String processName) throws ARException {
    try {
      JoinPoint joinPoint = Factory.makeJP(ajc$tjp_6, this, this, context, processName);
      ARTransactionalManager manager = ARTransactionalManager.aspectOf();
      manager.manageTransaction(new ProcessFacadeImpl$AjcClosure47(new Object[] { this, context, processName, joinPoint }).linkClosureAndJoinPoint(69648));
    } catch (Throwable e) {
      throw rethrow(e);
    }
  }

  /**
   * SubAdministrator design call that updates a process according to ProcessSetCriteria. The write
   * attribute sits on the public method itself, so Spring's layer in setProcess_aroundBody50
   * resolves readOnly=false from tjp_7 directly. No private helper is involved, unlike in
   * createProcess and deleteProcess.
   */
  @Override
  @TraceableApiMethod
  @AccessControlledMethod(authorization=AccessControlService.AuthorizationLevel.SubAdministrator, promoteStructAdmin=true, designCall=true)
  @Transactional(readOnly=false, isolation=Isolation.DEFAULT, rollbackFor=ARException.class)
  public void setProcess(CallContext context, Process process, ProcessSetCriteria criteria) throws ARException {
    try {
      JoinPoint joinPoint = Factory.makeJP(ajc$tjp_7, this, this, new Object[] { context, process, criteria });
      ApiTracer tracer = ApiTracer.aspectOf();
      ProceedingJoinPoint proceedingJoinPoint = new ProcessFacadeImpl$AjcClosure55(new Object[] { this, context, process, criteria, joinPoint }).linkClosureAndJoinPoint(69648);
      Annotation annotation = ajc$anno$11;
      if (annotation == null) {
        annotation = ProcessFacadeImpl.class.getDeclaredMethod("setProcess", CallContext.class, Process.class, ProcessSetCriteria.class).getAnnotation(TraceableApiMethod.class);
        ajc$anno$11 = annotation;
      }
      tracer.monitor(proceedingJoinPoint, (TraceableApiMethod) annotation);
    } catch (Throwable e) {
      throw rethrow(e);
    }
  }

  /**
   * Guest-level multi-process query with nine parameters. The primitives lastUpdateTime and
   * forDescriptor are boxed for the arrays, while enable is already a Boolean and may be null.
   * Every layer repacks all nine values, so a new parameter must be added to each array in this
   * chain.
   */
  @Override
  @TraceableApiMethod
  @AccessControlledMethod(authorization=AccessControlService.AuthorizationLevel.Guest, promoteStructAdmin=true)
  public List<Process> getProcesses(CallContext context, long lastUpdateTime, String owner, Boolean enable, boolean forDescriptor, List<String> processNames, ProcessGetMultiCriteria criteria, ObjectPropertyMap propsToSearch, List<MetadataSortInfo> sortBy) throws ARException {
    try {
      // The arguments must stay in declared order. The inner bodies receive them positionally, and
      // a misplaced List would still type-check because both List parameters are raw.
      JoinPoint joinPoint = Factory.makeJP(ajc$tjp_8, this, this, new Object[] { context, Conversions.longObject(lastUpdateTime), owner, enable, Conversions.booleanObject(forDescriptor), processNames, criteria, propsToSearch, sortBy });
      ApiTracer tracer = ApiTracer.aspectOf();
      ProceedingJoinPoint proceedingJoinPoint = new ProcessFacadeImpl$AjcClosure63(new Object[] { this, context, Conversions.longObject(lastUpdateTime), owner, enable, Conversions.booleanObject(forDescriptor), processNames, criteria, propsToSearch, sortBy, joinPoint }).linkClosureAndJoinPoint(69648);
      Annotation annotation = ajc$anno$13;
      if (annotation == null) {
        // Both List parameters appear as List.class because generics are erased. boolean.class and
        // Boolean.class must stay distinct, or getDeclaredMethod will not find the method.
        annotation = ProcessFacadeImpl.class.getDeclaredMethod("getProcesses", CallContext.class, long.class, String.class, Boolean.class, boolean.class, List.class, ProcessGetMultiCriteria.class, ObjectPropertyMap.class, List.class).getAnnotation(TraceableApiMethod.class);
        ajc$anno$13 = annotation;
      }
      return (List<Process>) tracer.monitor(proceedingJoinPoint, (TraceableApiMethod) annotation);
    } catch (Throwable e) {
      throw rethrow(e);
    }
  }

  /**
   * Guest-level listing of process locators changed since a given time. Same shape as
   * getProcessNames; only the service method reached in getProcessLocators_aroundBody64 and the
   * element type of the result differ.
   */
  @Override
  @TraceableApiMethod
  @AccessControlledMethod(authorization=AccessControlService.AuthorizationLevel.Guest, promoteStructAdmin=true)
  public List<MetadataDefLocator> getProcessLocators(CallContext context, long changedSince, ObjectPropertyMap propsToSearch) throws ARException {
    try {
      JoinPoint joinPoint = Factory.makeJP(ajc$tjp_9, this, this, new Object[] { context, Conversions.longObject(changedSince), propsToSearch });
      ApiTracer tracer = ApiTracer.aspectOf();
      ProceedingJoinPoint proceedingJoinPoint = new ProcessFacadeImpl$AjcClosure71(new Object[] { this, context, Conversions.longObject(changedSince), propsToSearch, joinPoint }).linkClosureAndJoinPoint(69648);
      Annotation annotation = ajc$anno$15;
      if (annotation == null) {
        annotation = ProcessFacadeImpl.class.getDeclaredMethod("getProcessLocators", CallContext.class, long.class, ObjectPropertyMap.class).getAnnotation(TraceableApiMethod.class);
        ajc$anno$15 = annotation;
      }
      return (List<MetadataDefLocator>) tracer.monitor(proceedingJoinPoint, (TraceableApiMethod) annotation);
    } catch (Throwable e) {
      throw rethrow(e);
    }
  }

  /**
   * Guest-level fetch of the processes named by a list of locators. The wildcard list becomes a
   * raw List in the static bodies, so its elements are not checked before the service receives
   * them.
   */
  @Override
  @TraceableApiMethod
  @AccessControlledMethod(authorization=AccessControlService.AuthorizationLevel.Guest, promoteStructAdmin=true)
  public List<Process> getProcessesByLocators(CallContext context, long changedSince, List<? extends MetadataDefLocator> locators, ProcessGetMultiCriteria criteria) throws ARException {
    try {
      JoinPoint joinPoint = Factory.makeJP(ajc$tjp_10, this, this, new Object[] { context, Conversions.longObject(changedSince), locators, criteria });
      ApiTracer tracer = ApiTracer.aspectOf();
      ProceedingJoinPoint proceedingJoinPoint = new ProcessFacadeImpl$AjcClosure79(new Object[] { this, context, Conversions.longObject(changedSince), locators, criteria, joinPoint }).linkClosureAndJoinPoint(69648);
      Annotation annotation = ajc$anno$17;
      if (annotation == null) {
        annotation = ProcessFacadeImpl.class.getDeclaredMethod("getProcessesByLocators", CallContext.class, long.class, List.class, ProcessGetMultiCriteria.class).getAnnotation(TraceableApiMethod.class);
        ajc$anno$17 = annotation;
      }
      return (List<Process>) tracer.monitor(proceedingJoinPoint, (TraceableApiMethod) annotation);
    } catch (Throwable e) {
      throw rethrow(e);
    }
  }

  /**
   * Guest-level lookup of one flow element by process GUID and element GUID. The context passes
   * through tracing, access control and both transaction layers, but
   * getProcessFlowElement_aroundBody80 gives the service only the two GUIDs.
   */
  @Override
  @TraceableApiMethod
  @AccessControlledMethod(authorization=AccessControlService.AuthorizationLevel.Guest, promoteStructAdmin=true)
  public ProcessFlowElement getProcessFlowElement(CallContext context, String processGuid, String elementGuid) throws ARException {
    try {
      JoinPoint joinPoint = Factory.makeJP(ajc$tjp_11, this, this, new Object[] { context, processGuid, elementGuid });
      ApiTracer tracer = ApiTracer.aspectOf();
      ProceedingJoinPoint proceedingJoinPoint = new ProcessFacadeImpl$AjcClosure87(new Object[] { this, context, processGuid, elementGuid, joinPoint }).linkClosureAndJoinPoint(69648);
      Annotation annotation = ajc$anno$19;
      if (annotation == null) {
        annotation = ProcessFacadeImpl.class.getDeclaredMethod("getProcessFlowElement", CallContext.class, String.class, String.class).getAnnotation(TraceableApiMethod.class);
        ajc$anno$19 = annotation;
      }
      return (ProcessFlowElement) tracer.monitor(proceedingJoinPoint, (TraceableApiMethod) annotation);
    } catch (Throwable e) {
      throw rethrow(e);
    }
  }

  /**
   * Guest-level name-to-GUID lookup, without promoteStructAdmin. Because it is marked
   * NonTraceableApiMethod, there is no monitor call. getProcessGuidByName_aroundBody95$advice sets
   * up thread-local state and then calls the access-control body getProcessGuidByName_aroundBody94
   * directly.
   */
  @Override
  @NonTraceableApiMethod
  @AccessControlledMethod(authorization=AccessControlService.AuthorizationLevel.Guest)
  public String getProcessGuidByName(CallContext context, String processName) throws ARException {
    try {
      JoinPoint joinPoint = Factory.makeJP(ajc$tjp_12, this, this, context, processName);
      ApiTracer tracer = ApiTracer.aspectOf();
      // No closure is built for the tracer step. The join point itself is cast and handed to the
      // inline advice, which reads only its signature name and arguments from it.
      ProceedingJoinPoint proceedingJoinPoint = (ProceedingJoinPoint) joinPoint;
      Annotation annotation = ajc$anno$21;
      if (annotation == null) {
        annotation = ProcessFacadeImpl.class.getDeclaredMethod("getProcessGuidByName", CallContext.class, String.class).getAnnotation(NonTraceableApiMethod.class);
        ajc$anno$21 = annotation;
      }
      // The advice returns Object. The cast assumes the inner layers produce a String or null.
      return (String) getProcessGuidByName_aroundBody95$advice(this, context, processName, joinPoint, tracer, proceedingJoinPoint, (NonTraceableApiMethod) annotation);
    } catch (Throwable e) {
      throw rethrow(e);
    }
  }

  /**
   * Guest-level GUID-to-name lookup, non-traced like getProcessGuidByName and wired through
   * getProcessNameByGuid_aroundBody103$advice. Its innermost body gives the service only the GUID,
   * not the context.
   */
  @Override
  @NonTraceableApiMethod
  @AccessControlledMethod(authorization=AccessControlService.AuthorizationLevel.Guest)
  public String getProcessNameByGuid(CallContext context, String processGuid) throws ARException {
    try {
      JoinPoint joinPoint = Factory.makeJP(ajc$tjp_13, this, this, context, processGuid);
      ApiTracer tracer = ApiTracer.aspectOf();
      ProceedingJoinPoint proceedingJoinPoint = (ProceedingJoinPoint) joinPoint;
      Annotation annotation = ajc$anno$23;
      if (annotation == null) {
        annotation = ProcessFacadeImpl.class.getDeclaredMethod("getProcessNameByGuid", CallContext.class, String.class).getAnnotation(NonTraceableApiMethod.class);
        ajc$anno$23 = annotation;
      }
      return (String) getProcessNameByGuid_aroundBody103$advice(this, context, processGuid, joinPoint, tracer, proceedingJoinPoint, (NonTraceableApiMethod) annotation);
    } catch (Throwable e) {
      throw rethrow(e);
    }
  }

  /**
   * ValidUser-level check, with promoteStructAdmin, of whether the caller may change the named
   * process. It is non-traced, so its thread-local setup runs in
   * hasProcessChangeAccess_aroundBody111$advice before the access-control body aroundBody110.
   */
  @Override
  @NonTraceableApiMethod
  @AccessControlledMethod(authorization=AccessControlService.AuthorizationLevel.ValidUser, promoteStructAdmin=true)
  public boolean hasProcessChangeAccess(CallContext context, String processName) throws ARException {
    try {
      JoinPoint joinPoint = Factory.makeJP(ajc$tjp_14, this, this, context, processName);
      ApiTracer tracer = ApiTracer.aspectOf();
      ProceedingJoinPoint proceedingJoinPoint = (ProceedingJoinPoint) joinPoint;
      Annotation annotation = ajc$anno$25;
      if (annotation == null) {
        annotation = ProcessFacadeImpl.class.getDeclaredMethod("hasProcessChangeAccess", CallContext.class, String.class).getAnnotation(NonTraceableApiMethod.class);
        ajc$anno$25 = annotation;
      }
      // The advice returns the boolean boxed as Object through Conversions.booleanObject. It is
      // unboxed here, with a null becoming false.
      return Conversions.booleanValue(hasProcessChangeAccess_aroundBody111$advice(this, context, processName, joinPoint, tracer, proceedingJoinPoint, (NonTraceableApiMethod) annotation));
    } catch (Throwable e) {
      throw rethrow(e);
    }
  }

  /**
   * ValidUser-level execute-access check, wired exactly like hasProcessChangeAccess: its advice is
   * aroundBody119$advice, its access-control body aroundBody118, and the service call sits in
   * aroundBody112.
   */
  @Override
  @NonTraceableApiMethod
  @AccessControlledMethod(authorization=AccessControlService.AuthorizationLevel.ValidUser, promoteStructAdmin=true)
  public boolean hasProcessExecuteAccess(CallContext context, String processName) throws ARException {
    try {
      JoinPoint joinPoint = Factory.makeJP(ajc$tjp_15, this, this, context, processName);
      ApiTracer tracer = ApiTracer.aspectOf();
      ProceedingJoinPoint proceedingJoinPoint = (ProceedingJoinPoint) joinPoint;
      Annotation annotation = ajc$anno$27;
      if (annotation == null) {
        annotation = ProcessFacadeImpl.class.getDeclaredMethod("hasProcessExecuteAccess", CallContext.class, String.class).getAnnotation(NonTraceableApiMethod.class);
        ajc$anno$27 = annotation;
      }
      return Conversions.booleanValue(hasProcessExecuteAccess_aroundBody119$advice(this, context, processName, joinPoint, tracer, proceedingJoinPoint, (NonTraceableApiMethod) annotation));
    } catch (Throwable e) {
      throw rethrow(e);
    }
  }

  /**
   * ValidUser-level read-access check. It follows the same non-traced pattern through
   * aroundBody127$advice and aroundBody126 down to the service in aroundBody120.
   */
  @Override
  @NonTraceableApiMethod
  @AccessControlledMethod(authorization=AccessControlService.AuthorizationLevel.ValidUser, promoteStructAdmin=true)
  public boolean hasProcessReadAccess(CallContext context, String processName) throws ARException {
    try {
      JoinPoint joinPoint = Factory.makeJP(ajc$tjp_16, this, this, context, processName);
      ApiTracer tracer = ApiTracer.aspectOf();
      ProceedingJoinPoint proceedingJoinPoint = (ProceedingJoinPoint) joinPoint;
      Annotation annotation = ajc$anno$29;
      if (annotation == null) {
        annotation = ProcessFacadeImpl.class.getDeclaredMethod("hasProcessReadAccess", CallContext.class, String.class).getAnnotation(NonTraceableApiMethod.class);
        ajc$anno$29 = annotation;
      }
      return Conversions.booleanValue(hasProcessReadAccess_aroundBody127$advice(this, context, processName, joinPoint, tracer, proceedingJoinPoint, (NonTraceableApiMethod) annotation));
    } catch (Throwable e) {
      throw rethrow(e);
    }
  }

  /**
   * ValidUser-level, traced scheduling of a process timer, with its own readOnly=false
   * transaction. AjcClosure135 leads through access control (aroundBody134),
   * ARTransactionalManager (aroundBody132) and Spring (aroundBody130, resolving this method's
   * write attribute) to the service in aroundBody128.
   */
  @Override
  @TraceableApiMethod
  @AccessControlledMethod(authorization=AccessControlService.AuthorizationLevel.ValidUser, promoteStructAdmin=true)
  @Transactional(readOnly=false, isolation=Isolation.DEFAULT, rollbackFor=ARException.class)
  public void scheduleProcessTimerJob(CallContext context, ProcessTimer processTimer) throws ARException {
    try {
      JoinPoint joinPoint = Factory.makeJP(ajc$tjp_17, this, this, context, processTimer);
      ApiTracer tracer = ApiTracer.aspectOf();
      ProceedingJoinPoint proceedingJoinPoint = new ProcessFacadeImpl$AjcClosure135(new Object[] { this, context, processTimer, joinPoint }).linkClosureAndJoinPoint(69648);
      Annotation annotation = ajc$anno$31;
      if (annotation == null) {
        annotation = ProcessFacadeImpl.class.getDeclaredMethod("scheduleProcessTimerJob", CallContext.class, ProcessTimer.class).getAnnotation(TraceableApiMethod.class);
        ajc$anno$31 = annotation;
      }
      tracer.monitor(proceedingJoinPoint, (TraceableApiMethod) annotation);
    } catch (Throwable e) {
      throw rethrow(e);
    }
  }

  /**
   * Notification hook with no parameters and no AccessControlledMethod, so its chain has no
   * access-control body. The inline advice calls onProcessTimerJobAdded_aroundBody140
   * (ARTransactionalManager) directly. Spring's layer then applies the class's read-only default
   * before the service is called.
   */
  @Override
  @NonTraceableApiMethod
  public void onProcessTimerJobAdded() throws ARException {
    try {
      // With no arguments, the join point carries an empty argument array. Which branch the advice
      // takes then depends on what ParameterLocator.locateCallContext returns for it.
      JoinPoint joinPoint = Factory.makeJP(ajc$tjp_18, this, this);
      ApiTracer tracer = ApiTracer.aspectOf();
      ProceedingJoinPoint proceedingJoinPoint = (ProceedingJoinPoint) joinPoint;
      Annotation annotation = ajc$anno$32;
      if (annotation == null) {
        annotation = ProcessFacadeImpl.class.getDeclaredMethod("onProcessTimerJobAdded").getAnnotation(NonTraceableApiMethod.class);
        ajc$anno$32 = annotation;
      }
      // The advice's Object result is ignored, since for this void chain it is always null.
      onProcessTimerJobAdded_aroundBody141$advice(this, joinPoint, tracer, proceedingJoinPoint, (NonTraceableApiMethod) annotation);
    } catch (Throwable e) {
      throw rethrow(e);
    }
  }

  /**
   * Innermost isProcessExist body and the only one doing real work: it calls the service with the
   * arguments unpacked from the closure. It has no try/rethrow, unlike most bodies here.
   * ProcessService.isProcessExist therefore cannot declare a checked exception, or this undeclared
   * static method would not compile.
   */
  static final boolean isProcessExist_aroundBody0(ProcessFacadeImpl facade, CallContext context, String processName, JoinPoint joinPoint) {
    return facade.processService.isProcessExist(context, processName);
  }

  /**
   * Spring transaction layer. AnnotationTransactionAspect's around advice gets the facade,
   * AjcClosure1 (which leads to aroundBody0) and tjp_0. From tjp_0 it resolves the class default
   * (read-only, rollback on ARException), begins or joins a transaction, runs the closure, and
   * then commits or rolls back.
   */
  static final boolean isProcessExist_aroundBody2(ProcessFacadeImpl facade, CallContext context, String processName, JoinPoint joinPoint) {
    return Conversions.booleanValue(AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(facade, new ProcessFacadeImpl$AjcClosure1(new Object[] { facade, context, processName, joinPoint }), ajc$tjp_0));
  }

  /**
   * ARTransactionalManager layer, which sits between access control and Spring's layer. It hands
   * manageTransaction the proceeding join point built from AjcClosure3; the transaction work
   * itself is defined in that aspect. The Object result is unboxed back to boolean.
   */
  static final boolean isProcessExist_aroundBody4(ProcessFacadeImpl facade, CallContext context, String processName, JoinPoint joinPoint) {
    try {
      return Conversions.booleanValue(ARTransactionalManager.aspectOf().manageTransaction(new ProcessFacadeImpl$AjcClosure3(new Object[] { facade, context, processName, joinPoint }).linkClosureAndJoinPoint(69648)));
    } catch (Throwable e) {
      throw rethrow(e);
    }
  }

  /**
   * Access-control layer, the first one below ApiTracer. The transaction layers and the service
   * run only if monitorFacadeMethod proceeds on AjcClosure5, so a rejected call never reaches
   * them.
   */
  static final boolean isProcessExist_aroundBody6(ProcessFacadeImpl facade, CallContext context, String processName, JoinPoint joinPoint) {
    try {
      AccessControlInterceptor interceptor = AccessControlInterceptor.aspectOf();
      ProceedingJoinPoint proceedingJoinPoint = new ProcessFacadeImpl$AjcClosure5(new Object[] { facade, context, processName, joinPoint }).linkClosureAndJoinPoint(69648);
      // ajc$anno$0 caches the AccessControlledMethod annotation, separately from the
      // TraceableApiMethod in ajc$anno$1. The same null check and race hold here as in the public
      // method.
      Annotation annotation = ajc$anno$0;
      if (annotation == null) {
        annotation = ProcessFacadeImpl.class.getDeclaredMethod("isProcessExist", CallContext.class, String.class).getAnnotation(AccessControlledMethod.class);
        ajc$anno$0 = annotation;
      }
      // monitorFacadeMethod receives the annotation's authorization=Guest and
      // promoteStructAdmin=true settings. How they are enforced is up to the interceptor.
      return Conversions.booleanValue(interceptor.monitorFacadeMethod(proceedingJoinPoint, (AccessControlledMethod) annotation));
    } catch (Throwable e) {
      throw rethrow(e);
    }
  }

  /**
   * Innermost getProcess body. The catch-all hands any exception from ProcessService.getProcess,
   * checked or not, to rethrow, so it leaves this undeclared static method unchanged.
   */
  static final Process getProcess_aroundBody8(ProcessFacadeImpl facade, CallContext context, String processName, ProcessGetCriteria criteria, JoinPoint joinPoint) {
    try {
      return facade.processService.getProcess(context, processName, criteria);
    } catch (Throwable e) {
      throw rethrow(e);
    }
  }

  /**
   * Spring layer for getProcess. tjp_1 carries the method-level attribute, so the transaction is
   * read-only. Because of noRollbackFor, an ARException coming out of AjcClosure9 leaves the
   * transaction to complete rather than roll back.
   */
  static final Process getProcess_aroundBody10(ProcessFacadeImpl facade, CallContext context, String processName, ProcessGetCriteria criteria, JoinPoint joinPoint) {
    return (Process) AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(facade, new ProcessFacadeImpl$AjcClosure9(new Object[] { facade, context, processName, criteria, joinPoint }), ajc$tjp_1);
  }

  /**
   * ARTransactionalManager layer for getProcess, entered from access control and leading through
   * AjcClosure11 to the Spring body aroundBody10.
   */
  static final Process getProcess_aroundBody12(ProcessFacadeImpl facade, CallContext context, String processName, ProcessGetCriteria criteria, JoinPoint joinPoint) {
    try {
      return (Process) ARTransactionalManager.aspectOf().manageTransaction(new ProcessFacadeImpl$AjcClosure11(new Object[] { facade, context, processName, criteria, joinPoint }).linkClosureAndJoinPoint(69648));
    } catch (Throwable e) {
      throw rethrow(e);
    }
  }

  /**
   * Access-control layer for getProcess. It caches its annotation in ajc$anno$2 and proceeds, if
   * allowed, through AjcClosure13 into aroundBody12.
   */
  static final Process getProcess_aroundBody14(ProcessFacadeImpl facade, CallContext context, String processName, ProcessGetCriteria criteria, JoinPoint joinPoint) {
    try {
      AccessControlInterceptor interceptor = AccessControlInterceptor.aspectOf();
      ProceedingJoinPoint proceedingJoinPoint = new ProcessFacadeImpl$AjcClosure13(new Object[] { facade, context, processName, criteria, joinPoint }).linkClosureAndJoinPoint(69648);
      Annotation annotation = ajc$anno$2;
      if (annotation == null) {
        annotation = ProcessFacadeImpl.class.getDeclaredMethod("getProcess", CallContext.class, String.class, ProcessGetCriteria.class).getAnnotation(AccessControlledMethod.class);
        ajc$anno$2 = annotation;
      }
      return (Process) interceptor.monitorFacadeMethod(proceedingJoinPoint, (AccessControlledMethod) annotation);
    } catch (Throwable e) {
      throw rethrow(e);
    }
  }

  /**
   * Innermost getProcessNames body. changedSince arrives here as a primitive long and goes to the
   * service unchanged.
   */
  static final List getProcessNames_aroundBody16(ProcessFacadeImpl facade, CallContext context, long changedSince, ObjectPropertyMap propsToSearch, JoinPoint joinPoint) {
    try {
      return facade.processService.getProcessNames(context, changedSince, propsToSearch);
    } catch (Throwable e) {
      throw rethrow(e);
    }
  }

  /**
   * Spring layer for getProcessNames, under the class's read-only default resolved from tjp_2.
   */
  static final List getProcessNames_aroundBody18(ProcessFacadeImpl facade, CallContext context, long changedSince, ObjectPropertyMap propsToSearch, JoinPoint joinPoint) {
    // changedSince is boxed again for AjcClosure17's array: each layer repacks its own Object[]
    // instead of reusing the caller's.
    return (List) AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(facade, new ProcessFacadeImpl$AjcClosure17(new Object[] { facade, context, Conversions.longObject(changedSince), propsToSearch, joinPoint }), ajc$tjp_2);
  }

  /**
   * ARTransactionalManager layer for getProcessNames, leading through AjcClosure19 to
   * aroundBody18.
   */
  static final List getProcessNames_aroundBody20(ProcessFacadeImpl facade, CallContext context, long changedSince, ObjectPropertyMap propsToSearch, JoinPoint joinPoint) {
    try {
      return (List) ARTransactionalManager.aspectOf().manageTransaction(new ProcessFacadeImpl$AjcClosure19(new Object[] { facade, context, Conversions.longObject(changedSince), propsToSearch, joinPoint }).linkClosureAndJoinPoint(69648));
    } catch (Throwable e) {
      throw rethrow(e);
    }
  }

  /**
   * Access-control layer for getProcessNames, with ajc$anno$4 as its cache. Its closure
   * AjcClosure21 leads into aroundBody20.
   */
  static final List getProcessNames_aroundBody22(ProcessFacadeImpl facade, CallContext context, long changedSince, ObjectPropertyMap propsToSearch, JoinPoint joinPoint) {
    try {
      AccessControlInterceptor interceptor = AccessControlInterceptor.aspectOf();
      ProceedingJoinPoint proceedingJoinPoint = new ProcessFacadeImpl$AjcClosure21(new Object[] { facade, context, Conversions.longObject(changedSince), propsToSearch, joinPoint }).linkClosureAndJoinPoint(69648);
      Annotation annotation = ajc$anno$4;
      if (annotation == null) {
        annotation = ProcessFacadeImpl.class.getDeclaredMethod("getProcessNames", CallContext.class, long.class, ObjectPropertyMap.class).getAnnotation(AccessControlledMethod.class);
        ajc$anno$4 = annotation;
      }
      return (List) interceptor.monitorFacadeMethod(proceedingJoinPoint, (AccessControlledMethod) annotation);
    } catch (Throwable e) {
      throw rethrow(e);
    }
  }

  /**
   * Innermost body of createProcess's public chain. It calls the private helper on the facade
   * instance rather than the service. The helper's body starts a second transaction chain
   * (ARTransactionalManager, then Spring with tjp_4) inside the outer one.
   */
  static final void createProcess_aroundBody24(ProcessFacadeImpl facade, CallContext context, Process process, JoinPoint joinPoint) {
    try {
      facade.createProcessInMultipleDbTransaction(context, process);
    } catch (Throwable e) {
      throw rethrow(e);
    }
  }

  /**
   * Spring layer for createProcess. tjp_3 has no method-level attribute, so the class's read-only
   * default governs this outer transaction. Neither annotation sets propagation, so Spring's
   * default decides how the helper's read-write attribute combines with it.
   */
  static final void createProcess_aroundBody26(ProcessFacadeImpl facade, CallContext context, Process process, JoinPoint joinPoint) {
    AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(facade, new ProcessFacadeImpl$AjcClosure25(new Object[] { facade, context, process, joinPoint }), ajc$tjp_3);
  }

  /**
   * ARTransactionalManager layer for createProcess, leading through AjcClosure27 to aroundBody26.
   */
  static final void createProcess_aroundBody28(ProcessFacadeImpl facade, CallContext context, Process process, JoinPoint joinPoint) {
    try {
      ARTransactionalManager.aspectOf().manageTransaction(new ProcessFacadeImpl$AjcClosure27(new Object[] { facade, context, process, joinPoint }).linkClosureAndJoinPoint(69648));
    } catch (Throwable e) {
      throw rethrow(e);
    }
  }

  /**
   * Access-control layer for createProcess. It reads authorization=SubAdministrator with
   * designCall=true from ajc$anno$6 and guards the whole create, helper included.
   */
  static final void createProcess_aroundBody30(ProcessFacadeImpl facade, CallContext context, Process process, JoinPoint joinPoint) {
    try {
      AccessControlInterceptor interceptor = AccessControlInterceptor.aspectOf();
      ProceedingJoinPoint proceedingJoinPoint = new ProcessFacadeImpl$AjcClosure29(new Object[] { facade, context, process, joinPoint }).linkClosureAndJoinPoint(69648);
      Annotation annotation = ajc$anno$6;
      if (annotation == null) {
        annotation = ProcessFacadeImpl.class.getDeclaredMethod("createProcess", CallContext.class, Process.class).getAnnotation(AccessControlledMethod.class);
        ajc$anno$6 = annotation;
      }
      interceptor.monitorFacadeMethod(proceedingJoinPoint, (AccessControlledMethod) annotation);
    } catch (Throwable e) {
      throw rethrow(e);
    }
  }

  /**
   * Innermost body of the helper chain; the service's createProcess write happens here and nowhere
   * else in this class.
   */
  static final void createProcessInMultipleDbTransaction_aroundBody32(ProcessFacadeImpl facade, CallContext context, Process process, JoinPoint joinPoint) {
    try {
      facade.processService.createProcess(context, process);
    } catch (Throwable e) {
      throw rethrow(e);
    }
  }

  /**
   * Spring layer for the create helper. tjp_4 carries the helper's signature, so the aspect
   * applies readOnly=false, default isolation and rollback on ARException around AjcClosure33.
   */
  static final void createProcessInMultipleDbTransaction_aroundBody34(ProcessFacadeImpl facade, CallContext context, Process process, JoinPoint joinPoint) {
    AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(facade, new ProcessFacadeImpl$AjcClosure33(new Object[] { facade, context, process, joinPoint }), ajc$tjp_4);
  }

  /**
   * Innermost body of deleteProcess's public chain. Like createProcess_aroundBody24, it enters the
   * private helper's own transaction chain instead of calling the service.
   */
  static final void deleteProcess_aroundBody36(ProcessFacadeImpl facade, CallContext context, String processName, JoinPoint joinPoint) {
    try {
      facade.deleteProcessInMultipleDbTransaction(context, processName);
    } catch (Throwable e) {
      throw rethrow(e);
    }
  }

  /**
   * Spring layer for deleteProcess, under the class's read-only default resolved from tjp_5. It
   * surrounds the helper's read-write transaction.
   */
  static final void deleteProcess_aroundBody38(ProcessFacadeImpl facade, CallContext context, String processName, JoinPoint joinPoint) {
    AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(facade, new ProcessFacadeImpl$AjcClosure37(new Object[] { facade, context, processName, joinPoint }), ajc$tjp_5);
  }

  /**
   * ARTransactionalManager layer for deleteProcess, leading through AjcClosure39 to aroundBody38.
   */
  static final void deleteProcess_aroundBody40(ProcessFacadeImpl facade, CallContext context, String processName, JoinPoint joinPoint) {
    try {
      ARTransactionalManager.aspectOf().manageTransaction(new ProcessFacadeImpl$AjcClosure39(new Object[] { facade, context, processName, joinPoint }).linkClosureAndJoinPoint(69648));
    } catch (Throwable e) {
      throw rethrow(e);
    }
  }

  /**
   * Access-control layer for deleteProcess, a SubAdministrator design call cached in ajc$anno$8.
   * It guards the whole delete, helper included.
   */
  static final void deleteProcess_aroundBody42(ProcessFacadeImpl facade, CallContext context, String processName, JoinPoint joinPoint) {
    try {
      AccessControlInterceptor interceptor = AccessControlInterceptor.aspectOf();
      ProceedingJoinPoint proceedingJoinPoint = new ProcessFacadeImpl$AjcClosure41(new Object[] { facade, context, processName, joinPoint }).linkClosureAndJoinPoint(69648);
      Annotation annotation = ajc$anno$8;
      if (annotation == null) {
        annotation = ProcessFacadeImpl.class.getDeclaredMethod("deleteProcess", CallContext.class, String.class).getAnnotation(AccessControlledMethod.class);
        ajc$anno$8 = annotation;
      }
      interceptor.monitorFacadeMethod(proceedingJoinPoint, (AccessControlledMethod) annotation);
    } catch (Throwable e) {
      throw rethrow(e);
    }
  }

  /**
   * Innermost body of the delete helper chain, where the service's deleteProcess runs.
   */
  static final void deleteProcessInMultipleDbTransaction_aroundBody44(ProcessFacadeImpl facade, CallContext context, String processName, JoinPoint joinPoint) {
    try {
      facade.processService.deleteProcess(context, processName);
    } catch (Throwable e) {
      throw rethrow(e);
    }
  }

  /**
   * Spring layer for the delete helper. tjp_6 makes the aspect apply the helper's readOnly=false
   * attribute around AjcClosure45.
   */
  static final void deleteProcessInMultipleDbTransaction_aroundBody46(ProcessFacadeImpl facade, CallContext context, String processName, JoinPoint joinPoint) {
    AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(facade, new ProcessFacadeImpl$AjcClosure45(new Object[] { facade, context, processName, joinPoint }), ajc$tjp_6);
  }

  /**
   * Innermost setProcess body; it passes the process and criteria to the service unchanged.
   */
  static final void setProcess_aroundBody48(ProcessFacadeImpl facade, CallContext context, Process process, ProcessSetCriteria criteria, JoinPoint joinPoint) {
    try {
      facade.processService.setProcess(context, process, criteria);
    } catch (Throwable e) {
      throw rethrow(e);
    }
  }

  /**
   * Spring layer for setProcess. tjp_7 resolves the method-level readOnly=false attribute, so the
   * update runs in a read-write transaction without any helper.
   */
  static final void setProcess_aroundBody50(ProcessFacadeImpl facade, CallContext context, Process process, ProcessSetCriteria criteria, JoinPoint joinPoint) {
    AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(facade, new ProcessFacadeImpl$AjcClosure49(new Object[] { facade, context, process, criteria, joinPoint }), ajc$tjp_7);
  }

  /**
   * ARTransactionalManager layer for setProcess, leading through AjcClosure51 to aroundBody50.
   */
  static final void setProcess_aroundBody52(ProcessFacadeImpl facade, CallContext context, Process process, ProcessSetCriteria criteria, JoinPoint joinPoint) {
    try {
      ARTransactionalManager.aspectOf().manageTransaction(new ProcessFacadeImpl$AjcClosure51(new Object[] { facade, context, process, criteria, joinPoint }).linkClosureAndJoinPoint(69648));
    } catch (Throwable e) {
      throw rethrow(e);
    }
  }

  /**
   * Access-control layer for setProcess, a SubAdministrator design call cached in ajc$anno$10.
   */
  static final void setProcess_aroundBody54(ProcessFacadeImpl facade, CallContext context, Process process, ProcessSetCriteria criteria, JoinPoint joinPoint) {
    try {
      AccessControlInterceptor interceptor = AccessControlInterceptor.aspectOf();
      ProceedingJoinPoint proceedingJoinPoint = new ProcessFacadeImpl$AjcClosure53(new Object[] { facade, context, process, criteria, joinPoint }).linkClosureAndJoinPoint(69648);
      Annotation annotation = ajc$anno$10;
      if (annotation == null) {
        annotation = ProcessFacadeImpl.class.getDeclaredMethod("setProcess", CallContext.class, Process.class, ProcessSetCriteria.class).getAnnotation(AccessControlledMethod.class);
        ajc$anno$10 = annotation;
      }
      interceptor.monitorFacadeMethod(proceedingJoinPoint, (AccessControlledMethod) annotation);
    } catch (Throwable e) {
      throw rethrow(e);
    }
  }

  /**
   * Innermost getProcesses body. The nine values reach the service in the same order the public
   * method received them. enable may still be null here, and any null handling is left to the
   * service.
   */
  static final List getProcesses_aroundBody56(ProcessFacadeImpl facade, CallContext context, long lastUpdateTime, String owner, Boolean enable, boolean forDescriptor, List processNames, ProcessGetMultiCriteria criteria, ObjectPropertyMap propsToSearch, List sortBy, JoinPoint joinPoint) {
    try {
      return facade.processService.getProcesses(context, lastUpdateTime, owner, enable, forDescriptor, processNames, criteria, propsToSearch, sortBy);
    } catch (Throwable e) {
      throw rethrow(e);
    }
  }

  /**
   * Spring layer for getProcesses, under the class's read-only default. The two primitives are
   * boxed again for AjcClosure57's array.
   */
  static final List getProcesses_aroundBody58(ProcessFacadeImpl facade, CallContext context, long lastUpdateTime, String owner, Boolean enable, boolean forDescriptor, List processNames, ProcessGetMultiCriteria criteria, ObjectPropertyMap propsToSearch, List sortBy, JoinPoint joinPoint) {
    return (List) AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(facade, new ProcessFacadeImpl$AjcClosure57(new Object[] { facade, context, Conversions.longObject(lastUpdateTime), owner, enable, Conversions.booleanObject(forDescriptor), processNames, criteria, propsToSearch, sortBy, joinPoint }), ajc$tjp_8);
  }

  /**
   * ARTransactionalManager layer for getProcesses, repacking all nine arguments into AjcClosure59.
   */
  static final List getProcesses_aroundBody60(ProcessFacadeImpl facade, CallContext context, long lastUpdateTime, String owner, Boolean enable, boolean forDescriptor, List processNames, ProcessGetMultiCriteria criteria, ObjectPropertyMap propsToSearch, List sortBy, JoinPoint joinPoint) {
    try {
      return (List) ARTransactionalManager.aspectOf().manageTransaction(new ProcessFacadeImpl$AjcClosure59(new Object[] { facade, context, Conversions.longObject(lastUpdateTime), owner, enable, Conversions.booleanObject(forDescriptor), processNames, criteria, propsToSearch, sortBy, joinPoint }).linkClosureAndJoinPoint(69648));
    } catch (Throwable e) {
      throw rethrow(e);
    }
  }

  /**
   * Access-control layer for getProcesses. The reflective lookup filling ajc$anno$12 must list the
   * same nine parameter classes as the public method's lookup.
   */
  static final List getProcesses_aroundBody62(ProcessFacadeImpl facade, CallContext context, long lastUpdateTime, String owner, Boolean enable, boolean forDescriptor, List processNames, ProcessGetMultiCriteria criteria, ObjectPropertyMap propsToSearch, List sortBy, JoinPoint joinPoint) {
    try {
      AccessControlInterceptor interceptor = AccessControlInterceptor.aspectOf();
      ProceedingJoinPoint proceedingJoinPoint = new ProcessFacadeImpl$AjcClosure61(new Object[] { facade, context, Conversions.longObject(lastUpdateTime), owner, enable, Conversions.booleanObject(forDescriptor), processNames, criteria, propsToSearch, sortBy, joinPoint }).linkClosureAndJoinPoint(69648);
      Annotation annotation = ajc$anno$12;
      if (annotation == null) {
        annotation = ProcessFacadeImpl.class.getDeclaredMethod("getProcesses", CallContext.class, long.class, String.class, Boolean.class, boolean.class, List.class, ProcessGetMultiCriteria.class, ObjectPropertyMap.class, List.class).getAnnotation(AccessControlledMethod.class);
        ajc$anno$12 = annotation;
      }
      return (List) interceptor.monitorFacadeMethod(proceedingJoinPoint, (AccessControlledMethod) annotation);
    } catch (Throwable e) {
      throw rethrow(e);
    }
  }

  /**
   * Innermost getProcessLocators body, passing the change time and property map to the service.
   */
  static final List getProcessLocators_aroundBody64(ProcessFacadeImpl facade, CallContext context, long changedSince, ObjectPropertyMap propsToSearch, JoinPoint joinPoint) {
    try {
      return facade.processService.getProcessLocators(context, changedSince, propsToSearch);
    } catch (Throwable e) {
      throw rethrow(e);
    }
  }

  /**
   * Spring layer for getProcessLocators, read-only by the class default resolved from tjp_9.
   */
  static final List getProcessLocators_aroundBody66(ProcessFacadeImpl facade, CallContext context, long changedSince, ObjectPropertyMap propsToSearch, JoinPoint joinPoint) {
    return (List) AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(facade, new ProcessFacadeImpl$AjcClosure65(new Object[] { facade, context, Conversions.longObject(changedSince), propsToSearch, joinPoint }), ajc$tjp_9);
  }

  /**
   * ARTransactionalManager layer for getProcessLocators, leading through AjcClosure67 to
   * aroundBody66.
   */
  static final List getProcessLocators_aroundBody68(ProcessFacadeImpl facade, CallContext context, long changedSince, ObjectPropertyMap propsToSearch, JoinPoint joinPoint) {
    try {
      return (List) ARTransactionalManager.aspectOf().manageTransaction(new ProcessFacadeImpl$AjcClosure67(new Object[] { facade, context, Conversions.longObject(changedSince), propsToSearch, joinPoint }).linkClosureAndJoinPoint(69648));
    } catch (Throwable e) {
      throw rethrow(e);
    }
  }

  /**
   * Access-control layer for getProcessLocators, cached in ajc$anno$14, guarding the locator
   * listing at Guest level.
   */
  static final List getProcessLocators_aroundBody70(ProcessFacadeImpl facade, CallContext context, long changedSince, ObjectPropertyMap propsToSearch, JoinPoint joinPoint) {
    try {
      AccessControlInterceptor interceptor = AccessControlInterceptor.aspectOf();
      ProceedingJoinPoint proceedingJoinPoint = new ProcessFacadeImpl$AjcClosure69(new Object[] { facade, context, Conversions.longObject(changedSince), propsToSearch, joinPoint }).linkClosureAndJoinPoint(69648);
      Annotation annotation = ajc$anno$14;
      if (annotation == null) {
        annotation = ProcessFacadeImpl.class.getDeclaredMethod("getProcessLocators", CallContext.class, long.class, ObjectPropertyMap.class).getAnnotation(AccessControlledMethod.class);
        ajc$anno$14 = annotation;
      }
      return (List) interceptor.monitorFacadeMethod(proceedingJoinPoint, (AccessControlledMethod) annotation);
    } catch (Throwable e) {
      throw rethrow(e);
    }
  }

  /**
   * Innermost getProcessesByLocators body. The raw locator list goes to the service as received.
   */
  static final List getProcessesByLocators_aroundBody72(ProcessFacadeImpl facade, CallContext context, long changedSince, List locators, ProcessGetMultiCriteria criteria, JoinPoint joinPoint) {
    try {
      return facade.processService.getProcessesByLocators(context, changedSince, locators, criteria);
    } catch (Throwable e) {
      throw rethrow(e);
    }
  }

  /**
   * Spring layer for getProcessesByLocators, read-only by the class default resolved from tjp_10.
   */
  static final List getProcessesByLocators_aroundBody74(ProcessFacadeImpl facade, CallContext context, long changedSince, List locators, ProcessGetMultiCriteria criteria, JoinPoint joinPoint) {
    return (List) AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(facade, new ProcessFacadeImpl$AjcClosure73(new Object[] { facade, context, Conversions.longObject(changedSince), locators, criteria, joinPoint }), ajc$tjp_10);
  }

  /**
   * ARTransactionalManager layer for getProcessesByLocators, leading through AjcClosure75 to
   * aroundBody74.
   */
  static final List getProcessesByLocators_aroundBody76(ProcessFacadeImpl facade, CallContext context, long changedSince, List locators, ProcessGetMultiCriteria criteria, JoinPoint joinPoint) {
    try {
      return (List) ARTransactionalManager.aspectOf().manageTransaction(new ProcessFacadeImpl$AjcClosure75(new Object[] { facade, context, Conversions.longObject(changedSince), locators, criteria, joinPoint }).linkClosureAndJoinPoint(69648));
    } catch (Throwable e) {
      throw rethrow(e);
    }
  }

  /**
   * Access-control layer for getProcessesByLocators, cached in ajc$anno$16.
   */
  static final List getProcessesByLocators_aroundBody78(ProcessFacadeImpl facade, CallContext context, long changedSince, List locators, ProcessGetMultiCriteria criteria, JoinPoint joinPoint) {
    try {
      AccessControlInterceptor interceptor = AccessControlInterceptor.aspectOf();
      ProceedingJoinPoint proceedingJoinPoint = new ProcessFacadeImpl$AjcClosure77(new Object[] { facade, context, Conversions.longObject(changedSince), locators, criteria, joinPoint }).linkClosureAndJoinPoint(69648);
      Annotation annotation = ajc$anno$16;
      if (annotation == null) {
        annotation = ProcessFacadeImpl.class.getDeclaredMethod("getProcessesByLocators", CallContext.class, long.class, List.class, ProcessGetMultiCriteria.class).getAnnotation(AccessControlledMethod.class);
        ajc$anno$16 = annotation;
      }
      return (List) interceptor.monitorFacadeMethod(proceedingJoinPoint, (AccessControlledMethod) annotation);
    } catch (Throwable e) {
      throw rethrow(e);
    }
  }

  /**
   * Innermost getProcessFlowElement body. Only the two GUIDs reach the service; the context stops
   * here.
   */
  static final ProcessFlowElement getProcessFlowElement_aroundBody80(ProcessFacadeImpl facade, CallContext context, String processGuid, String elementGuid, JoinPoint joinPoint) {
    try {
      return facade.processService.getProcessFlowElement(processGuid, elementGuid);
    } catch (Throwable e) {
      throw rethrow(e);
    }
  }

  /**
   * Spring layer for getProcessFlowElement, read-only by the class default resolved from tjp_11.
   */
  static final ProcessFlowElement getProcessFlowElement_aroundBody82(ProcessFacadeImpl facade, CallContext context, String processGuid, String elementGuid, JoinPoint joinPoint) {
    return (ProcessFlowElement) AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(facade, new ProcessFacadeImpl$AjcClosure81(new Object[] { facade, context, processGuid, elementGuid, joinPoint }), ajc$tjp_11);
  }

  /**
   * ARTransactionalManager layer for getProcessFlowElement, leading through AjcClosure83 to
   * aroundBody82.
   */
  static final ProcessFlowElement getProcessFlowElement_aroundBody84(ProcessFacadeImpl facade, CallContext context, String processGuid, String elementGuid, JoinPoint joinPoint) {
    try {
      return (ProcessFlowElement) ARTransactionalManager.aspectOf().manageTransaction(new ProcessFacadeImpl$AjcClosure83(new Object[] { facade, context, processGuid, elementGuid, joinPoint }).linkClosureAndJoinPoint(69648));
    } catch (Throwable e) {
      throw rethrow(e);
    }
  }

  /**
   * Access-control layer for getProcessFlowElement, cached in ajc$anno$18. It is the first layer
   * below the tracer.
   */
  static final ProcessFlowElement getProcessFlowElement_aroundBody86(ProcessFacadeImpl facade, CallContext context, String processGuid, String elementGuid, JoinPoint joinPoint) {
    try {
      AccessControlInterceptor interceptor = AccessControlInterceptor.aspectOf();
      ProceedingJoinPoint proceedingJoinPoint = new ProcessFacadeImpl$AjcClosure85(new Object[] { facade, context, processGuid, elementGuid, joinPoint }).linkClosureAndJoinPoint(69648);
      Annotation annotation = ajc$anno$18;
      if (annotation == null) {
        annotation = ProcessFacadeImpl.class.getDeclaredMethod("getProcessFlowElement", CallContext.class, String.class, String.class).getAnnotation(AccessControlledMethod.class);
        ajc$anno$18 = annotation;
      }
      return (ProcessFlowElement) interceptor.monitorFacadeMethod(proceedingJoinPoint, (AccessControlledMethod) annotation);
    } catch (Throwable e) {
      throw rethrow(e);
    }
  }

  /**
   * Innermost getProcessGuidByName body, calling the service with the context and name.
   */
  static final String getProcessGuidByName_aroundBody88(ProcessFacadeImpl facade, CallContext context, String processName, JoinPoint joinPoint) {
    try {
      return facade.processService.getProcessGuidByName(context, processName);
    } catch (Throwable e) {
      throw rethrow(e);
    }
  }

  /**
   * Spring layer for getProcessGuidByName, read-only by the class default resolved from tjp_12.
   */
  static final String getProcessGuidByName_aroundBody90(ProcessFacadeImpl facade, CallContext context, String processName, JoinPoint joinPoint) {
    return (String) AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(facade, new ProcessFacadeImpl$AjcClosure89(new Object[] { facade, context, processName, joinPoint }), ajc$tjp_12);
  }

  /**
   * ARTransactionalManager layer for getProcessGuidByName, leading through AjcClosure91 to
   * aroundBody90.
   */
  static final String getProcessGuidByName_aroundBody92(ProcessFacadeImpl facade, CallContext context, String processName, JoinPoint joinPoint) {
    try {
      return (String) ARTransactionalManager.aspectOf().manageTransaction(new ProcessFacadeImpl$AjcClosure91(new Object[] { facade, context, processName, joinPoint }).linkClosureAndJoinPoint(69648));
    } catch (Throwable e) {
      throw rethrow(e);
    }
  }

  /**
   * Private access-control layer, called only from getProcessGuidByName_aroundBody95$advice. Its
   * annotation carries Guest without promoteStructAdmin.
   */
  private static final String getProcessGuidByName_aroundBody94(ProcessFacadeImpl facade, CallContext context, String processName, JoinPoint joinPoint) {
    try {
      AccessControlInterceptor interceptor = AccessControlInterceptor.aspectOf();
      ProceedingJoinPoint proceedingJoinPoint = new ProcessFacadeImpl$AjcClosure93(new Object[] { facade, context, processName, joinPoint }).linkClosureAndJoinPoint(69648);
      Annotation annotation = ajc$anno$20;
      if (annotation == null) {
        annotation = ProcessFacadeImpl.class.getDeclaredMethod("getProcessGuidByName", CallContext.class, String.class).getAnnotation(AccessControlledMethod.class);
        ajc$anno$20 = annotation;
      }
      return (String) interceptor.monitorFacadeMethod(proceedingJoinPoint, (AccessControlledMethod) annotation);
    } catch (Throwable e) {
      throw rethrow(e);
    }
  }

  // ApiTracer advice for methods marked as not traced: sets up the thread-local call context around the call.
  private static final Object getProcessGuidByName_aroundBody95$advice(ProcessFacadeImpl facade, CallContext context, String processName, JoinPoint thisJoinPoint, ApiTracer tracer, ProceedingJoinPoint pjp, NonTraceableApiMethod trmAnnotation) {
    // Works in three phases: name the API, find the CallContext, then run the access-control body
    // with thread-local state set up and torn down around it.
    try {
      // The name comes from the join point's signature, which tjp_12 defines as
      // "getProcessGuidByName". It is the key for the descriptor lookup.
      String javaMethodName = pjp.getSignature().getName();
      // Reads the tracer's configurator through an accessor and asks its ApiDescriptorMap for the
      // descriptor registered under the Java method name. A null means none is registered.
      ApiDescriptorMap.ApiDescriptorData desc = ApiTracer.ajc$inlineAccessFieldGet$com_zaldetra_arsys_server_internal_aspects_ApiTracer$com_zaldetra_arsys_server_internal_aspects_ApiTracer$configurator(tracer).getApiDescriptorMap().getApiNameFromMethodName(javaMethodName);
      // Without a descriptor the Java name itself is used, e.g. "getProcessGuidByName". In this
      // advice the value only feeds the "RCU" test below.
      String apiShortName = desc != null ? desc.getApiShortName() : javaMethodName;
      // Searches this call's arguments for a CallContext. The body still gets the original context
      // parameter whatever is found here.
      CallContext callContext = ParameterLocator.locateCallContext(pjp.getArgs());
      Object retVal = null;
      // Without a located context, all thread-local setup and the overlay-group restore are
      // skipped, and the body runs directly in the else branch.
      if (callContext != null) {
        // Saved before any other step, so the outer finally can put it back whatever the call
        // does, including on an exception.
        int origOverlayGroup = callContext.getOverlayGroup();
        try {
          ThreadContext threadContext = ThreadLocalContext.getThreadContext();
          // Only when the thread already has a ThreadContext is its API sequence id copied onto
          // the call context; otherwise the context keeps the id it had.
          if (threadContext != null) {
            callContext.setApiSeqId(threadContext.getApiSeqId());
          }
          callContext.setCacheId(callContext.getCacheId());
          try {
            // Binds the call context to thread-local storage before access control and the
            // transaction layers run, so code below can read it without the parameter.
            ThreadLocalStorage.initialize(callContext);
            // The short name is written to the context only when it equals "RCU". For any other
            // name, the context's existing short name is left as it was.
            if ("RCU".equals(apiShortName)) {
              callContext.setApiShortName(apiShortName);
            }
            // Calls the access-control body directly, with pjp as its join point, instead of
            // proceeding through a closure as traced methods do.
            retVal = getProcessGuidByName_aroundBody94(facade, context, processName, pjp);
          } finally {
            // Cleanup depends on the NonTraceableApiMethod annotation found by the public method.
            // When it was found, thread-local storage is cleared even if the body threw, so this
            // call's state does not carry into the next call on the same thread.
            if (trmAnnotation != null) {
              ThreadLocalStorage.cleanUp();
            }
          }
        } finally {
          // Runs after the cleanup above and restores the overlay group saved on entry, so a value
          // set during the call does not stay on the caller's context.
          callContext.setOverlayGroup(origOverlayGroup);
        }
      } else {
        retVal = getProcessGuidByName_aroundBody94(facade, context, processName, pjp);
      }
      return retVal;
    } catch (Throwable e) {
      throw rethrow(e);
    }
  }

  /**
   * Innermost getProcessNameByGuid body. The service receives only the GUID; the context is not
   * passed on.
   */
  static final String getProcessNameByGuid_aroundBody96(ProcessFacadeImpl facade, CallContext context, String processGuid, JoinPoint joinPoint) {
    try {
      return facade.processService.getProcessNameByGuid(processGuid);
    } catch (Throwable e) {
      throw rethrow(e);
    }
  }

  /**
   * Spring layer for getProcessNameByGuid, read-only by the class default resolved from tjp_13.
   */
  static final String getProcessNameByGuid_aroundBody98(ProcessFacadeImpl facade, CallContext context, String processGuid, JoinPoint joinPoint) {
    return (String) AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(facade, new ProcessFacadeImpl$AjcClosure97(new Object[] { facade, context, processGuid, joinPoint }), ajc$tjp_13);
  }

  /**
   * ARTransactionalManager layer for getProcessNameByGuid, leading through AjcClosure99 to
   * aroundBody98.
   */
  static final String getProcessNameByGuid_aroundBody100(ProcessFacadeImpl facade, CallContext context, String processGuid, JoinPoint joinPoint) {
    try {
      return (String) ARTransactionalManager.aspectOf().manageTransaction(new ProcessFacadeImpl$AjcClosure99(new Object[] { facade, context, processGuid, joinPoint }).linkClosureAndJoinPoint(69648));
    } catch (Throwable e) {
      throw rethrow(e);
    }
  }

  /**
   * Private access-control layer, called only from getProcessNameByGuid_aroundBody103$advice, and
   * cached in ajc$anno$22.
   */
  private static final String getProcessNameByGuid_aroundBody102(ProcessFacadeImpl facade, CallContext context, String processGuid, JoinPoint joinPoint) {
    try {
      AccessControlInterceptor interceptor = AccessControlInterceptor.aspectOf();
      ProceedingJoinPoint proceedingJoinPoint = new ProcessFacadeImpl$AjcClosure101(new Object[] { facade, context, processGuid, joinPoint }).linkClosureAndJoinPoint(69648);
      Annotation annotation = ajc$anno$22;
      if (annotation == null) {
        annotation = ProcessFacadeImpl.class.getDeclaredMethod("getProcessNameByGuid", CallContext.class, String.class).getAnnotation(AccessControlledMethod.class);
        ajc$anno$22 = annotation;
      }
      return (String) interceptor.monitorFacadeMethod(proceedingJoinPoint, (AccessControlledMethod) annotation);
    } catch (Throwable e) {
      throw rethrow(e);
    }
  }

  /**
   * Same three phases as the getProcessGuidByName advice. The Java name "getProcessNameByGuid"
   * keys the descriptor lookup, and aroundBody102 is the body run inside the thread-local setup.
   */
  private static final Object getProcessNameByGuid_aroundBody103$advice(ProcessFacadeImpl facade, CallContext context, String processGuid, JoinPoint thisJoinPoint, ApiTracer tracer, ProceedingJoinPoint pjp, NonTraceableApiMethod trmAnnotation) {
    try {
      String javaMethodName = pjp.getSignature().getName();
      ApiDescriptorMap.ApiDescriptorData desc = ApiTracer.ajc$inlineAccessFieldGet$com_zaldetra_arsys_server_internal_aspects_ApiTracer$com_zaldetra_arsys_server_internal_aspects_ApiTracer$configurator(tracer).getApiDescriptorMap().getApiNameFromMethodName(javaMethodName);
      String apiShortName = desc != null ? desc.getApiShortName() : javaMethodName;
      // The found context is only used for setup and the restore. aroundBody102 below still
      // receives the original context parameter.
      CallContext callContext = ParameterLocator.locateCallContext(pjp.getArgs());
      Object retVal = null;
      if (callContext != null) {
        int origOverlayGroup = callContext.getOverlayGroup();
        try {
          ThreadContext threadContext = ThreadLocalContext.getThreadContext();
          if (threadContext != null) {
            callContext.setApiSeqId(threadContext.getApiSeqId());
          }
          callContext.setCacheId(callContext.getCacheId());
          try {
            ThreadLocalStorage.initialize(callContext);
            if ("RCU".equals(apiShortName)) {
              callContext.setApiShortName(apiShortName);
            }
            retVal = getProcessNameByGuid_aroundBody102(facade, context, processGuid, pjp);
          } finally {
            if (trmAnnotation != null) {
              ThreadLocalStorage.cleanUp();
            }
          }
        } finally {
          callContext.setOverlayGroup(origOverlayGroup);
        }
      } else {
        retVal = getProcessNameByGuid_aroundBody102(facade, context, processGuid, pjp);
      }
      return retVal;
    } catch (Throwable e) {
      throw rethrow(e);
    }
  }

  /**
   * Innermost hasProcessChangeAccess body, asking the service for the change-access answer for
   * this context and name.
   */
  static final boolean hasProcessChangeAccess_aroundBody104(ProcessFacadeImpl facade, CallContext context, String processName, JoinPoint joinPoint) {
    try {
      return facade.processService.hasProcessChangeAccess(context, processName);
    } catch (Throwable e) {
      throw rethrow(e);
    }
  }

  /**
   * Spring layer for hasProcessChangeAccess, read-only by the class default resolved from tjp_14.
   * The Object result is unboxed to boolean.
   */
  static final boolean hasProcessChangeAccess_aroundBody106(ProcessFacadeImpl facade, CallContext context, String processName, JoinPoint joinPoint) {
    return Conversions.booleanValue(AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(facade, new ProcessFacadeImpl$AjcClosure105(new Object[] { facade, context, processName, joinPoint }), ajc$tjp_14));
  }

  /**
   * ARTransactionalManager layer for hasProcessChangeAccess, leading through AjcClosure107 to
   * aroundBody106.
   */
  static final boolean hasProcessChangeAccess_aroundBody108(ProcessFacadeImpl facade, CallContext context, String processName, JoinPoint joinPoint) {
    try {
      return Conversions.booleanValue(ARTransactionalManager.aspectOf().manageTransaction(new ProcessFacadeImpl$AjcClosure107(new Object[] { facade, context, processName, joinPoint }).linkClosureAndJoinPoint(69648)));
    } catch (Throwable e) {
      throw rethrow(e);
    }
  }

  /**
   * Private access-control layer, called only from the change-access advice. It passes ValidUser
   * with promoteStructAdmin from ajc$anno$24 to monitorFacadeMethod.
   */
  private static final boolean hasProcessChangeAccess_aroundBody110(ProcessFacadeImpl facade, CallContext context, String processName, JoinPoint joinPoint) {
    try {
      AccessControlInterceptor interceptor = AccessControlInterceptor.aspectOf();
      ProceedingJoinPoint proceedingJoinPoint = new ProcessFacadeImpl$AjcClosure109(new Object[] { facade, context, processName, joinPoint }).linkClosureAndJoinPoint(69648);
      Annotation annotation = ajc$anno$24;
      if (annotation == null) {
        annotation = ProcessFacadeImpl.class.getDeclaredMethod("hasProcessChangeAccess", CallContext.class, String.class).getAnnotation(AccessControlledMethod.class);
        ajc$anno$24 = annotation;
      }
      return Conversions.booleanValue(interceptor.monitorFacadeMethod(proceedingJoinPoint, (AccessControlledMethod) annotation));
    } catch (Throwable e) {
      throw rethrow(e);
    }
  }

  /**
   * Same flow as the other non-traced advice, keyed by "hasProcessChangeAccess". The only
   * difference is that the boolean result must be boxed to leave as Object.
   */
  private static final Object hasProcessChangeAccess_aroundBody111$advice(ProcessFacadeImpl facade, CallContext context, String processName, JoinPoint thisJoinPoint, ApiTracer tracer, ProceedingJoinPoint pjp, NonTraceableApiMethod trmAnnotation) {
    try {
      String javaMethodName = pjp.getSignature().getName();
      ApiDescriptorMap.ApiDescriptorData desc = ApiTracer.ajc$inlineAccessFieldGet$com_zaldetra_arsys_server_internal_aspects_ApiTracer$com_zaldetra_arsys_server_internal_aspects_ApiTracer$configurator(tracer).getApiDescriptorMap().getApiNameFromMethodName(javaMethodName);
      String apiShortName = desc != null ? desc.getApiShortName() : javaMethodName;
      CallContext callContext = ParameterLocator.locateCallContext(pjp.getArgs());
      Object retVal = null;
      if (callContext != null) {
        int origOverlayGroup = callContext.getOverlayGroup();
        try {
          ThreadContext threadContext = ThreadLocalContext.getThreadContext();
          if (threadContext != null) {
            callContext.setApiSeqId(threadContext.getApiSeqId());
          }
          callContext.setCacheId(callContext.getCacheId());
          try {
            ThreadLocalStorage.initialize(callContext);
            if ("RCU".equals(apiShortName)) {
              callContext.setApiShortName(apiShortName);
            }
            // Boxed with Conversions.booleanObject so retVal can hold it; the public method
            // unboxes it again.
            retVal = Conversions.booleanObject(hasProcessChangeAccess_aroundBody110(facade, context, processName, pjp));
          } finally {
            if (trmAnnotation != null) {
              ThreadLocalStorage.cleanUp();
            }
          }
        } finally {
          callContext.setOverlayGroup(origOverlayGroup);
        }
      } else {
        retVal = Conversions.booleanObject(hasProcessChangeAccess_aroundBody110(facade, context, processName, pjp));
      }
      return retVal;
    } catch (Throwable e) {
      throw rethrow(e);
    }
  }

  /**
   * Innermost hasProcessExecuteAccess body, asking the service for the execute-access answer.
   */
  static final boolean hasProcessExecuteAccess_aroundBody112(ProcessFacadeImpl facade, CallContext context, String processName, JoinPoint joinPoint) {
    try {
      return facade.processService.hasProcessExecuteAccess(context, processName);
    } catch (Throwable e) {
      throw rethrow(e);
    }
  }

  /**
   * Spring layer for hasProcessExecuteAccess, read-only by the class default resolved from tjp_15.
   */
  static final boolean hasProcessExecuteAccess_aroundBody114(ProcessFacadeImpl facade, CallContext context, String processName, JoinPoint joinPoint) {
    return Conversions.booleanValue(AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(facade, new ProcessFacadeImpl$AjcClosure113(new Object[] { facade, context, processName, joinPoint }), ajc$tjp_15));
  }

  /**
   * ARTransactionalManager layer for hasProcessExecuteAccess, leading through AjcClosure115 to
   * aroundBody114.
   */
  static final boolean hasProcessExecuteAccess_aroundBody116(ProcessFacadeImpl facade, CallContext context, String processName, JoinPoint joinPoint) {
    try {
      return Conversions.booleanValue(ARTransactionalManager.aspectOf().manageTransaction(new ProcessFacadeImpl$AjcClosure115(new Object[] { facade, context, processName, joinPoint }).linkClosureAndJoinPoint(69648)));
    } catch (Throwable e) {
      throw rethrow(e);
    }
  }

  /**
   * Private access-control layer, called only from the execute-access advice, and cached in
   * ajc$anno$26.
   */
  private static final boolean hasProcessExecuteAccess_aroundBody118(ProcessFacadeImpl facade, CallContext context, String processName, JoinPoint joinPoint) {
    try {
      AccessControlInterceptor interceptor = AccessControlInterceptor.aspectOf();
      ProceedingJoinPoint proceedingJoinPoint = new ProcessFacadeImpl$AjcClosure117(new Object[] { facade, context, processName, joinPoint }).linkClosureAndJoinPoint(69648);
      Annotation annotation = ajc$anno$26;
      if (annotation == null) {
        annotation = ProcessFacadeImpl.class.getDeclaredMethod("hasProcessExecuteAccess", CallContext.class, String.class).getAnnotation(AccessControlledMethod.class);
        ajc$anno$26 = annotation;
      }
      return Conversions.booleanValue(interceptor.monitorFacadeMethod(proceedingJoinPoint, (AccessControlledMethod) annotation));
    } catch (Throwable e) {
      throw rethrow(e);
    }
  }

  /**
   * Same flow as the change-access advice, keyed by "hasProcessExecuteAccess", with the boolean
   * boxed for the Object return.
   */
  private static final Object hasProcessExecuteAccess_aroundBody119$advice(ProcessFacadeImpl facade, CallContext context, String processName, JoinPoint thisJoinPoint, ApiTracer tracer, ProceedingJoinPoint pjp, NonTraceableApiMethod trmAnnotation) {
    try {
      String javaMethodName = pjp.getSignature().getName();
      ApiDescriptorMap.ApiDescriptorData desc = ApiTracer.ajc$inlineAccessFieldGet$com_zaldetra_arsys_server_internal_aspects_ApiTracer$com_zaldetra_arsys_server_internal_aspects_ApiTracer$configurator(tracer).getApiDescriptorMap().getApiNameFromMethodName(javaMethodName);
      String apiShortName = desc != null ? desc.getApiShortName() : javaMethodName;
      CallContext callContext = ParameterLocator.locateCallContext(pjp.getArgs());
      Object retVal = null;
      if (callContext != null) {
        int origOverlayGroup = callContext.getOverlayGroup();
        try {
          ThreadContext threadContext = ThreadLocalContext.getThreadContext();
          if (threadContext != null) {
            callContext.setApiSeqId(threadContext.getApiSeqId());
          }
          callContext.setCacheId(callContext.getCacheId());
          try {
            ThreadLocalStorage.initialize(callContext);
            if ("RCU".equals(apiShortName)) {
              callContext.setApiShortName(apiShortName);
            }
            // Boxed so retVal can hold it; a null from the layers would turn into false only when
            // the public method unboxes it.
            retVal = Conversions.booleanObject(hasProcessExecuteAccess_aroundBody118(facade, context, processName, pjp));
          } finally {
            if (trmAnnotation != null) {
              ThreadLocalStorage.cleanUp();
            }
          }
        } finally {
          callContext.setOverlayGroup(origOverlayGroup);
        }
      } else {
        retVal = Conversions.booleanObject(hasProcessExecuteAccess_aroundBody118(facade, context, processName, pjp));
      }
      return retVal;
    } catch (Throwable e) {
      throw rethrow(e);
    }
  }

  /**
   * Innermost hasProcessReadAccess body, asking the service for the read-access answer.
   */
  static final boolean hasProcessReadAccess_aroundBody120(ProcessFacadeImpl facade, CallContext context, String processName, JoinPoint joinPoint) {
    try {
      return facade.processService.hasProcessReadAccess(context, processName);
    } catch (Throwable e) {
      throw rethrow(e);
    }
  }

  /**
   * Spring layer for hasProcessReadAccess, read-only by the class default resolved from tjp_16.
   */
  static final boolean hasProcessReadAccess_aroundBody122(ProcessFacadeImpl facade, CallContext context, String processName, JoinPoint joinPoint) {
    return Conversions.booleanValue(AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(facade, new ProcessFacadeImpl$AjcClosure121(new Object[] { facade, context, processName, joinPoint }), ajc$tjp_16));
  }

  /**
   * ARTransactionalManager layer for hasProcessReadAccess, leading through AjcClosure123 to
   * aroundBody122.
   */
  static final boolean hasProcessReadAccess_aroundBody124(ProcessFacadeImpl facade, CallContext context, String processName, JoinPoint joinPoint) {
    try {
      return Conversions.booleanValue(ARTransactionalManager.aspectOf().manageTransaction(new ProcessFacadeImpl$AjcClosure123(new Object[] { facade, context, processName, joinPoint }).linkClosureAndJoinPoint(69648)));
    } catch (Throwable e) {
      throw rethrow(e);
    }
  }

  /**
   * Private access-control layer, called only from the read-access advice, and cached in
   * ajc$anno$28.
   */
  private static final boolean hasProcessReadAccess_aroundBody126(ProcessFacadeImpl facade, CallContext context, String processName, JoinPoint joinPoint) {
    try {
      AccessControlInterceptor interceptor = AccessControlInterceptor.aspectOf();
      ProceedingJoinPoint proceedingJoinPoint = new ProcessFacadeImpl$AjcClosure125(new Object[] { facade, context, processName, joinPoint }).linkClosureAndJoinPoint(69648);
      Annotation annotation = ajc$anno$28;
      if (annotation == null) {
        annotation = ProcessFacadeImpl.class.getDeclaredMethod("hasProcessReadAccess", CallContext.class, String.class).getAnnotation(AccessControlledMethod.class);
        ajc$anno$28 = annotation;
      }
      return Conversions.booleanValue(interceptor.monitorFacadeMethod(proceedingJoinPoint, (AccessControlledMethod) annotation));
    } catch (Throwable e) {
      throw rethrow(e);
    }
  }

  /**
   * Same flow as the other access-check advice, keyed by "hasProcessReadAccess". aroundBody126
   * runs between initialize and cleanUp.
   */
  private static final Object hasProcessReadAccess_aroundBody127$advice(ProcessFacadeImpl facade, CallContext context, String processName, JoinPoint thisJoinPoint, ApiTracer tracer, ProceedingJoinPoint pjp, NonTraceableApiMethod trmAnnotation) {
    try {
      String javaMethodName = pjp.getSignature().getName();
      ApiDescriptorMap.ApiDescriptorData desc = ApiTracer.ajc$inlineAccessFieldGet$com_zaldetra_arsys_server_internal_aspects_ApiTracer$com_zaldetra_arsys_server_internal_aspects_ApiTracer$configurator(tracer).getApiDescriptorMap().getApiNameFromMethodName(javaMethodName);
      String apiShortName = desc != null ? desc.getApiShortName() : javaMethodName;
      CallContext callContext = ParameterLocator.locateCallContext(pjp.getArgs());
      Object retVal = null;
      if (callContext != null) {
        int origOverlayGroup = callContext.getOverlayGroup();
        try {
          ThreadContext threadContext = ThreadLocalContext.getThreadContext();
          if (threadContext != null) {
            callContext.setApiSeqId(threadContext.getApiSeqId());
          }
          callContext.setCacheId(callContext.getCacheId());
          try {
            ThreadLocalStorage.initialize(callContext);
            if ("RCU".equals(apiShortName)) {
              callContext.setApiShortName(apiShortName);
            }
            // Boxed for retVal; the public method unboxes it.
            retVal = Conversions.booleanObject(hasProcessReadAccess_aroundBody126(facade, context, processName, pjp));
          } finally {
            if (trmAnnotation != null) {
              ThreadLocalStorage.cleanUp();
            }
          }
        } finally {
          callContext.setOverlayGroup(origOverlayGroup);
        }
      } else {
        retVal = Conversions.booleanObject(hasProcessReadAccess_aroundBody126(facade, context, processName, pjp));
      }
      return retVal;
    } catch (Throwable e) {
      throw rethrow(e);
    }
  }

  /**
   * Innermost scheduleProcessTimerJob body, where the service schedules the timer.
   */
  static final void scheduleProcessTimerJob_aroundBody128(ProcessFacadeImpl facade, CallContext context, ProcessTimer processTimer, JoinPoint joinPoint) {
    try {
      facade.processService.scheduleProcessTimerJob(context, processTimer);
    } catch (Throwable e) {
      throw rethrow(e);
    }
  }

  /**
   * Spring layer for scheduleProcessTimerJob. tjp_17 resolves the method-level readOnly=false
   * attribute, so scheduling runs in a read-write transaction.
   */
  static final void scheduleProcessTimerJob_aroundBody130(ProcessFacadeImpl facade, CallContext context, ProcessTimer processTimer, JoinPoint joinPoint) {
    AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(facade, new ProcessFacadeImpl$AjcClosure129(new Object[] { facade, context, processTimer, joinPoint }), ajc$tjp_17);
  }

  /**
   * ARTransactionalManager layer for scheduleProcessTimerJob, leading through AjcClosure131 to
   * aroundBody130.
   */
  static final void scheduleProcessTimerJob_aroundBody132(ProcessFacadeImpl facade, CallContext context, ProcessTimer processTimer, JoinPoint joinPoint) {
    try {
      ARTransactionalManager.aspectOf().manageTransaction(new ProcessFacadeImpl$AjcClosure131(new Object[] { facade, context, processTimer, joinPoint }).linkClosureAndJoinPoint(69648));
    } catch (Throwable e) {
      throw rethrow(e);
    }
  }

  /**
   * Access-control layer for scheduleProcessTimerJob, cached in ajc$anno$30. It requires ValidUser
   * with promoteStructAdmin.
   */
  static final void scheduleProcessTimerJob_aroundBody134(ProcessFacadeImpl facade, CallContext context, ProcessTimer processTimer, JoinPoint joinPoint) {
    try {
      AccessControlInterceptor interceptor = AccessControlInterceptor.aspectOf();
      ProceedingJoinPoint proceedingJoinPoint = new ProcessFacadeImpl$AjcClosure133(new Object[] { facade, context, processTimer, joinPoint }).linkClosureAndJoinPoint(69648);
      Annotation annotation = ajc$anno$30;
      if (annotation == null) {
        annotation = ProcessFacadeImpl.class.getDeclaredMethod("scheduleProcessTimerJob", CallContext.class, ProcessTimer.class).getAnnotation(AccessControlledMethod.class);
        ajc$anno$30 = annotation;
      }
      interceptor.monitorFacadeMethod(proceedingJoinPoint, (AccessControlledMethod) annotation);
    } catch (Throwable e) {
      throw rethrow(e);
    }
  }

  /**
   * Innermost onProcessTimerJobAdded body. The service hook receives no arguments at all.
   */
  static final void onProcessTimerJobAdded_aroundBody136(ProcessFacadeImpl facade, JoinPoint joinPoint) {
    try {
      facade.processService.onProcessTimerJobAdded();
    } catch (Throwable e) {
      throw rethrow(e);
    }
  }

  /**
   * Spring layer for onProcessTimerJobAdded. tjp_18 has no method-level attribute, so the hook
   * runs in the class's read-only default transaction.
   */
  static final void onProcessTimerJobAdded_aroundBody138(ProcessFacadeImpl facade, JoinPoint joinPoint) {
    AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(facade, new ProcessFacadeImpl$AjcClosure137(new Object[] { facade, joinPoint }), ajc$tjp_18);
  }

  /**
   * ARTransactionalManager layer, and the top of this method's chain below the advice: it is
   * private and called only from onProcessTimerJobAdded_aroundBody141$advice, with no
   * access-control step before it.
   */
  private static final void onProcessTimerJobAdded_aroundBody140(ProcessFacadeImpl facade, JoinPoint joinPoint) {
    try {
      ARTransactionalManager.aspectOf().manageTransaction(new ProcessFacadeImpl$AjcClosure139(new Object[] { facade, joinPoint }).linkClosureAndJoinPoint(69648));
    } catch (Throwable e) {
      throw rethrow(e);
    }
  }

  /**
   * Same three phases as the other non-traced advice, keyed by "onProcessTimerJobAdded". The
   * argument array it searches for a CallContext is empty, and no value comes back.
   */
  private static final Object onProcessTimerJobAdded_aroundBody141$advice(ProcessFacadeImpl facade, JoinPoint thisJoinPoint, ApiTracer tracer, ProceedingJoinPoint pjp, NonTraceableApiMethod trmAnnotation) {
    try {
      String javaMethodName = pjp.getSignature().getName();
      ApiDescriptorMap.ApiDescriptorData desc = ApiTracer.ajc$inlineAccessFieldGet$com_zaldetra_arsys_server_internal_aspects_ApiTracer$com_zaldetra_arsys_server_internal_aspects_ApiTracer$configurator(tracer).getApiDescriptorMap().getApiNameFromMethodName(javaMethodName);
      String apiShortName = desc != null ? desc.getApiShortName() : javaMethodName;
      // pjp.getArgs() is empty here, so both branches below are possible and depend only on what
      // locateCallContext returns for an empty array.
      CallContext callContext = ParameterLocator.locateCallContext(pjp.getArgs());
      Object retVal = null;
      if (callContext != null) {
        int origOverlayGroup = callContext.getOverlayGroup();
        try {
          ThreadContext threadContext = ThreadLocalContext.getThreadContext();
          if (threadContext != null) {
            callContext.setApiSeqId(threadContext.getApiSeqId());
          }
          callContext.setCacheId(callContext.getCacheId());
          try {
            ThreadLocalStorage.initialize(callContext);
            if ("RCU".equals(apiShortName)) {
              callContext.setApiShortName(apiShortName);
            }
            // The chain is void, so retVal stays null and the public method ignores it.
            onProcessTimerJobAdded_aroundBody140(facade, pjp);
            retVal = null;
          } finally {
            if (trmAnnotation != null) {
              ThreadLocalStorage.cleanUp();
            }
          }
        } finally {
          callContext.setOverlayGroup(origOverlayGroup);
        }
      } else {
        onProcessTimerJobAdded_aroundBody140(facade, pjp);
        retVal = null;
      }
      return retVal;
    } catch (Throwable e) {
      throw rethrow(e);
    }
  }

  /**
   * Builds one static join-point part per advised method from a Factory bound to this class. The
   * assignment order does not matter, because each field is set independently.
   */
  private static void ajc$preClinit()
  {
    Factory factory = new Factory("ProcessFacadeImpl.java", ProcessFacadeImpl.class);
    // "method-execution" marks these as method-execution join points. The signature strings give
    // the name, declaring type, colon-separated parameter types and names, the thrown type and the
    // return type, and must match the real method.
    ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "isProcessExist", "com.zaldetra.arsys.server.facade.impl.ProcessFacadeImpl", "com.zaldetra.arsys.domain.context.CallContext:java.lang.String", "context:processName", "com.zaldetra.arsys.domain.etc.ARException", "boolean"), 48);
    ajc$tjp_1 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getProcess", "com.zaldetra.arsys.server.facade.impl.ProcessFacadeImpl", "com.zaldetra.arsys.domain.context.CallContext:java.lang.String:com.zaldetra.arsys.domain.criteria.ProcessGetCriteria", "context:processName:criteria", "com.zaldetra.arsys.domain.etc.ARException", "com.zaldetra.arsys.domain.process.Process"), 56);
    ajc$tjp_10 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getProcessesByLocators", "com.zaldetra.arsys.server.facade.impl.ProcessFacadeImpl", "com.zaldetra.arsys.domain.context.CallContext:long:java.util.List:com.zaldetra.arsys.domain.criteria.ProcessGetMultiCriteria", "context:changedSince:locators:criteria", "com.zaldetra.arsys.domain.etc.ARException", "java.util.List"), 129);
    ajc$tjp_11 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getProcessFlowElement", "com.zaldetra.arsys.server.facade.impl.ProcessFacadeImpl", "com.zaldetra.arsys.domain.context.CallContext:java.lang.String:java.lang.String", "context:processGuid:elementGuid", "com.zaldetra.arsys.domain.etc.ARException", "com.zaldetra.arsys.domain.process.ProcessFlowElement"), 138);
    // The name string here is what pjp.getSignature().getName() returns in the non-traced advice.
    // It is the key into the ApiDescriptorMap, so a rename must change it too.
    ajc$tjp_12 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getProcessGuidByName", "com.zaldetra.arsys.server.facade.impl.ProcessFacadeImpl", "com.zaldetra.arsys.domain.context.CallContext:java.lang.String", "context:processName", "com.zaldetra.arsys.domain.etc.ARException", "java.lang.String"), 146);
    ajc$tjp_13 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getProcessNameByGuid", "com.zaldetra.arsys.server.facade.impl.ProcessFacadeImpl", "com.zaldetra.arsys.domain.context.CallContext:java.lang.String", "context:processGuid", "com.zaldetra.arsys.domain.etc.ARException", "java.lang.String"), 153);
    ajc$tjp_14 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "hasProcessChangeAccess", "com.zaldetra.arsys.server.facade.impl.ProcessFacadeImpl", "com.zaldetra.arsys.domain.context.CallContext:java.lang.String", "context:processName", "com.zaldetra.arsys.domain.etc.ARException", "boolean"), 160);
    ajc$tjp_15 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "hasProcessExecuteAccess", "com.zaldetra.arsys.server.facade.impl.ProcessFacadeImpl", "com.zaldetra.arsys.domain.context.CallContext:java.lang.String", "context:processName", "com.zaldetra.arsys.domain.etc.ARException", "boolean"), 168);
    ajc$tjp_16 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "hasProcessReadAccess", "com.zaldetra.arsys.server.facade.impl.ProcessFacadeImpl", "com.zaldetra.arsys.domain.context.CallContext:java.lang.String", "context:processName", "com.zaldetra.arsys.domain.etc.ARException", "boolean"), 176);
    ajc$tjp_17 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "scheduleProcessTimerJob", "com.zaldetra.arsys.server.facade.impl.ProcessFacadeImpl", "com.zaldetra.arsys.domain.context.CallContext:com.zaldetra.arsys.domain.process.ProcessTimer", "context:processTimer", "com.zaldetra.arsys.domain.etc.ARException", "void"), 185);
    ajc$tjp_18 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onProcessTimerJobAdded", "com.zaldetra.arsys.server.facade.impl.ProcessFacadeImpl", "", "", "com.zaldetra.arsys.domain.etc.ARException", "void"), 192);
    ajc$tjp_2 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getProcessNames", "com.zaldetra.arsys.server.facade.impl.ProcessFacadeImpl", "com.zaldetra.arsys.domain.context.CallContext:long:com.zaldetra.arsys.domain.properties.ObjectPropertyMap", "context:changedSince:propsToSearch", "com.zaldetra.arsys.domain.etc.ARException", "java.util.List"), 64);
    ajc$tjp_3 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "createProcess", "com.zaldetra.arsys.server.facade.impl.ProcessFacadeImpl", "com.zaldetra.arsys.domain.context.CallContext:com.zaldetra.arsys.domain.process.Process", "context:process", "com.zaldetra.arsys.domain.etc.ARException", "void"), 72);
    // The modifier "2" for the two private helpers, against "1" for the public methods, matches
    // java.lang.reflect.Modifier.PRIVATE and PUBLIC.
    ajc$tjp_4 = factory.makeSJP("method-execution", factory.makeMethodSig("2", "createProcessInMultipleDbTransaction", "com.zaldetra.arsys.server.facade.impl.ProcessFacadeImpl", "com.zaldetra.arsys.domain.context.CallContext:com.zaldetra.arsys.domain.process.Process", "context:process", "com.zaldetra.arsys.domain.etc.ARException", "void"), 78);
    ajc$tjp_5 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "deleteProcess", "com.zaldetra.arsys.server.facade.impl.ProcessFacadeImpl", "com.zaldetra.arsys.domain.context.CallContext:java.lang.String", "context:processName", "com.zaldetra.arsys.domain.etc.ARException", "void"), 86);
    ajc$tjp_6 = factory.makeSJP("method-execution", factory.makeMethodSig("2", "deleteProcessInMultipleDbTransaction", "com.zaldetra.arsys.server.facade.impl.ProcessFacadeImpl", "com.zaldetra.arsys.domain.context.CallContext:java.lang.String", "context:processName", "com.zaldetra.arsys.domain.etc.ARException", "void"), 92);
    ajc$tjp_7 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "setProcess", "com.zaldetra.arsys.server.facade.impl.ProcessFacadeImpl", "com.zaldetra.arsys.domain.context.CallContext:com.zaldetra.arsys.domain.process.Process:com.zaldetra.arsys.domain.criteria.ProcessSetCriteria", "context:process:criteria", "com.zaldetra.arsys.domain.etc.ARException", "void"), 101);
    ajc$tjp_8 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getProcesses", "com.zaldetra.arsys.server.facade.impl.ProcessFacadeImpl", "com.zaldetra.arsys.domain.context.CallContext:long:java.lang.String:java.lang.Boolean:boolean:java.util.List:com.zaldetra.arsys.domain.criteria.ProcessGetMultiCriteria:com.zaldetra.arsys.domain.properties.ObjectPropertyMap:java.util.List", "context:lastUpdateTime:owner:enable:forDescriptor:processNames:criteria:propsToSearch:sortBy", "com.zaldetra.arsys.domain.etc.ARException", "java.util.List"), 109);
    ajc$tjp_9 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getProcessLocators", "com.zaldetra.arsys.server.facade.impl.ProcessFacadeImpl", "com.zaldetra.arsys.domain.context.CallContext:long:com.zaldetra.arsys.domain.properties.ObjectPropertyMap", "context:changedSince:propsToSearch", "com.zaldetra.arsys.domain.etc.ARException", "java.util.List"), 121);
  }

  // Rethrows any throwable, checked or not, without declaring it.
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown)
    throws T
  {
    // T is erased, so the cast is unchecked and cannot fail; the original throwable is thrown as
    // it is. The RuntimeException return type only lets call sites write throw rethrow(e), so each
    // catch block visibly ends in a throw.
    throw (T) thrown;
  }
}
