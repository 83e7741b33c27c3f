/*
 * Exposes form, field and VUI reads and writes by passing each call through a stack of aspect
 * layers before it reaches FormService. A public method packs its arguments into a JoinPoint and
 * an AroundClosure and hands them to ApiTracer. Static layer methods then apply access control,
 * post-transactional operations (writes only), ARTransactionalManager and the Spring transaction
 * aspect, each wrapping a fresh closure over the same values, until a body method calls the
 * service. Write bodies first record the change for the object modification log through
 * ObjectVersionService and queue a server event through EventHandlingService, and always finish
 * with the object reservation handler. Join point parts are built once at class load, and the
 * annotations each layer needs are read by reflection on first use and cached in static fields.
 */
package com.zaldetra.arsys.server.facade.impl;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.criteria.FormGetMultiCriteria;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.form.FormAlias;
import com.zaldetra.arsys.domain.locators.FormLocator;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;
import com.zaldetra.arsys.server.domain.events.EventHandlingService;
import com.zaldetra.arsys.server.domain.objectversion.ObjectVersionService;
import com.zaldetra.arsys.server.domain.service.AccessControlService;
import com.zaldetra.arsys.server.domain.service.FormService;
import com.zaldetra.arsys.server.facade.FormFacade;
import com.zaldetra.arsys.server.internal.annotation.AccessControlledMethod;
import com.zaldetra.arsys.server.internal.annotation.NonTraceableApiMethod;
import com.zaldetra.arsys.server.internal.annotation.TraceableApiMethod;
import com.zaldetra.arsys.server.internal.aspects.ApiTracer;

import java.lang.annotation.Annotation;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;
import org.springframework.transaction.annotation.Transactional;
import com.zaldetra.arsys.domain.constants.DeleteOptions;
import com.zaldetra.arsys.domain.criteria.FormGetCriteria;
import com.zaldetra.arsys.domain.criteria.FormSetCriteria;
import com.zaldetra.arsys.domain.criteria.VuiGetCriteria;
import com.zaldetra.arsys.domain.criteria.VuiGetMultiCriteria;
import com.zaldetra.arsys.domain.form.Vui;
import com.zaldetra.arsys.server.internal.annotation.ObjectReservationApiMethod;
import com.zaldetra.arsys.server.internal.annotation.PostTransactionalOps;
import com.zaldetra.arsys.server.internal.aspects.ARTransactionalManager;
import org.springframework.transaction.annotation.Isolation;
import com.zaldetra.arsys.domain.archive.ArchiveSourceDef;
import com.zaldetra.arsys.domain.changeid.ChangeIdInfo;
import com.zaldetra.arsys.domain.criteria.FieldGetCriteria;
import com.zaldetra.arsys.domain.criteria.FieldGetMultiCriteria;
import com.zaldetra.arsys.domain.etc.StatusInfo;
import java.util.SortedSet;
import com.zaldetra.arsys.server.internal.aspects.AccessControlInterceptor;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.aspectj.AbstractTransactionAspect;
import org.springframework.transaction.aspectj.AnnotationTransactionAspect;
import com.zaldetra.arsys.common.threadlocal.ThreadContext;
import com.zaldetra.arsys.common.threadlocal.ThreadLocalContext;
import com.zaldetra.arsys.server.domain.configuration.data.ApiDescriptorMap;
import com.zaldetra.arsys.server.internal.aspects.ParameterLocator;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;
import com.zaldetra.arsys.domain.constants.StructItemInfo;
import com.zaldetra.arsys.domain.serverevents.ServerEventType;
import com.zaldetra.arsys.server.domain.objectversion.ActionType;
import com.zaldetra.arsys.server.domain.objectversion.ModificationType;
import com.zaldetra.arsys.server.domain.serverevents.ServerEventCause;
import com.zaldetra.arsys.server.internal.aspects.ObjectReservationHandler;
import com.zaldetra.arsys.server.internal.aspects.PostTransactionalOpsHandler;
import com.zaldetra.arsys.domain.criteria.FieldSetCriteria;
import com.zaldetra.arsys.domain.field.FieldMapping;
import com.zaldetra.arsys.domain.changeid.FieldChangeIdInfo;
import com.zaldetra.arsys.domain.changeid.VuiChangeIdInfo;
import java.util.ArrayList;
import com.zaldetra.arsys.domain.criteria.VuiSetCriteria;

/**
 * Instances hold only the three services; every other field is static and shared by all instances,
 * set either by the static initializer or on the first call of the matching method.
 */
public class FormFacadeImpl implements FormFacade {
    /**
     * Pattern for an id followed by a name: 3 and "Main" give "3;Main". The event details below
     * build the same pattern with a literal format string.
     */
    private static final String ID_NAME_FORMAT = "%s;%s";
    /**
     * Pattern for one id with a trailing separator: 7 gives "7;", and appending it per id for 600
     * and 601 gives "600;601;".
     */
    private static final String ID_FORMAT = "%s;";

	/**
	 * Receives every read and write once all layers let the call through; the shown code sets it
	 * only in the three-argument constructor.
	 */
	private FormService formService;

    /**
     * Supplies the form repository used to read the current form, and takes the saved copies and
     * modification-list entries for the object modification log.
     */
    private ObjectVersionService objectVersionService;

    /**
     * Collects the CHG_SCHEMA, CHG_FIELD and CHG_VUI server events that write bodies add before
     * they call the service.
     */
    private EventHandlingService eventHandlingService;
    /**
     * Lazily built table from ChangeIdInfoType ordinal to switch case number; it stays null until
     * the switch-table accessor near the end of the class first runs.
     */
    private static int[] $SWITCH_TABLE$com$bmc$arsys$domain$changeid$ChangeIdInfoType;

	/**
	 * Static join point parts, one for each API method signature. ajc$preClinit fills all of them
	 * from the static initializer, so each public method can pass its own part to Factory.makeJP
	 * without a null check.
	 */
	private static JoinPoint.StaticPart ajc$tjp_0;
    /**
     * Annotation caches, two for most API methods. Up to ajc$anno$69 the even-numbered field holds
     * the AccessControlledMethod annotation and the odd one the TraceableApiMethod or
     * NonTraceableApiMethod annotation; each starts null and is filled by reflection on first
     * call.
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

	private static JoinPoint.StaticPart ajc$tjp_4;

	private static Annotation ajc$anno$8;
    private static Annotation ajc$anno$9;
    private static JoinPoint.StaticPart ajc$tjp_5;
    private static Annotation ajc$anno$10;
    private static Annotation ajc$anno$11;
    private static JoinPoint.StaticPart ajc$tjp_6;
    private static Annotation ajc$anno$12;
    private static Annotation ajc$anno$13;


	// Join-point descriptors and lazily cached trace annotations of the woven API methods
	private static JoinPoint.StaticPart ajc$tjp_7;
    private static Annotation ajc$anno$14;

	private static Annotation ajc$anno$15;
    private static JoinPoint.StaticPart ajc$tjp_8;
    private static Annotation ajc$anno$16;
    private static Annotation ajc$anno$17;
    private static JoinPoint.StaticPart ajc$tjp_9;

    // Cached access-control annotations and join point descriptors of the woven facade methods.
    private static Annotation ajc$anno$18;
    private static Annotation ajc$anno$19;
    private static JoinPoint.StaticPart ajc$tjp_10;
    private static Annotation ajc$anno$20;
    private static Annotation ajc$anno$21;
    private static JoinPoint.StaticPart ajc$tjp_11;
    private static Annotation ajc$anno$22;
    private static Annotation ajc$anno$23;
    private static JoinPoint.StaticPart ajc$tjp_12;
    private static Annotation ajc$anno$24;
    private static Annotation ajc$anno$25;
    private static JoinPoint.StaticPart ajc$tjp_13;
    private static Annotation ajc$anno$26;
    private static Annotation ajc$anno$27;
    private static JoinPoint.StaticPart ajc$tjp_14;
    private static Annotation ajc$anno$28;
    private static Annotation ajc$anno$29;
    private static JoinPoint.StaticPart ajc$tjp_15;
    private static Annotation ajc$anno$30;
    private static Annotation ajc$anno$31;
    /**
     * Describes the four-argument getVuis; the public overload does not build a join point from
     * it, and getVuis_aroundBody136 passes it to the Spring transaction aspect.
     */
    private static JoinPoint.StaticPart ajc$tjp_16;
    /**
     * Describes the five-argument getVuis; it pairs with ajc$anno$32 for access control and
     * ajc$anno$33 for tracing.
     */
    private static JoinPoint.StaticPart ajc$tjp_17;
    private static Annotation ajc$anno$32;
    private static Annotation ajc$anno$33;
    private static JoinPoint.StaticPart ajc$tjp_18;
    private static Annotation ajc$anno$34;
    private static Annotation ajc$anno$35;
    private static JoinPoint.StaticPart ajc$tjp_19;
    private static Annotation ajc$anno$36;
    private static Annotation ajc$anno$37;
    private static JoinPoint.StaticPart ajc$tjp_20;

    private static Annotation ajc$anno$38;
    private static Annotation ajc$anno$39;

    private static JoinPoint.StaticPart ajc$tjp_21;

    private static Annotation ajc$anno$40;
    private static Annotation ajc$anno$41;

    private static JoinPoint.StaticPart ajc$tjp_22;

    private static Annotation ajc$anno$42;
    private static Annotation ajc$anno$43;

    private static JoinPoint.StaticPart ajc$tjp_23;

    private static Annotation ajc$anno$44;
    private static Annotation ajc$anno$45;

    private static JoinPoint.StaticPart ajc$tjp_24;

    private static Annotation ajc$anno$46;
    private static Annotation ajc$anno$47;
    private static JoinPoint.StaticPart ajc$tjp_25;
    private static Annotation ajc$anno$48;
    private static Annotation ajc$anno$49;

    private static JoinPoint.StaticPart ajc$tjp_26;
    private static Annotation ajc$anno$50;
    private static Annotation ajc$anno$51;
    private static JoinPoint.StaticPart ajc$tjp_27;
    private static Annotation ajc$anno$52;
    private static Annotation ajc$anno$53;
    private static JoinPoint.StaticPart ajc$tjp_28;
    private static Annotation ajc$anno$54;
    private static Annotation ajc$anno$55;
    private static JoinPoint.StaticPart ajc$tjp_29;
    private static Annotation ajc$anno$56;
    private static Annotation ajc$anno$57;
    private static JoinPoint.StaticPart ajc$tjp_30;
    private static Annotation ajc$anno$58;
    private static Annotation ajc$anno$59;
    private static JoinPoint.StaticPart ajc$tjp_31;
    private static Annotation ajc$anno$60;
    private static Annotation ajc$anno$61;
    private static JoinPoint.StaticPart ajc$tjp_32;
    private static Annotation ajc$anno$62;
    private static Annotation ajc$anno$63;
    private static JoinPoint.StaticPart ajc$tjp_33;
    private static Annotation ajc$anno$64;
    private static Annotation ajc$anno$65;
    private static JoinPoint.StaticPart ajc$tjp_34;
    private static Annotation ajc$anno$66;
    private static Annotation ajc$anno$67;
    private static JoinPoint.StaticPart ajc$tjp_35;

    // cached access-control annotations and join points, filled on first use
    private static Annotation ajc$anno$68;
    private static Annotation ajc$anno$69;
    private static JoinPoint.StaticPart ajc$tjp_36;
    /**
     * Holds only changeId's TraceableApiMethod annotation. changeId has no access-control cache of
     * its own, so from ajc$anno$71 on the odd-numbered field holds AccessControlledMethod and the
     * even one the tracing annotation.
     */
    private static Annotation ajc$anno$70;
    /**
     * Join point part for changeVuiId; its access-control and tracing annotations sit in
     * ajc$anno$71 and ajc$anno$72.
     */
    private static JoinPoint.StaticPart ajc$tjp_37;
    private static Annotation ajc$anno$71;
    private static Annotation ajc$anno$72;
    private static JoinPoint.StaticPart ajc$tjp_38;
    private static Annotation ajc$anno$73;
    private static Annotation ajc$anno$74;
    private static JoinPoint.StaticPart ajc$tjp_39;
    private static Annotation ajc$anno$75;
    private static Annotation ajc$anno$76;

    static {
        // Runs once at class load, before any instance method can build a join point, so none of
        // the ajc$tjp fields is null when a public method reads it.
        ajc$preClinit();
    }

    /**
     * Leaves all three services null. The shown code fills them only in the constructor below, so
     * a call that reaches a body on such an instance would meet null services.
     */
    public FormFacadeImpl() {}

    /**
     * Takes the three collaborators that the body methods reach through the instance: the form
     * service for the real work, the version service for the object modification log, and the
     * event service for server events.
     */
    public FormFacadeImpl(FormService service, ObjectVersionService versionService,
            EventHandlingService eventHandlingService) {
        formService = service;
        objectVersionService = versionService;
        this.eventHandlingService = eventHandlingService;
    }

    /**
     * Lists form names through the read chain: ApiTracer, then Guest-level access control with
     * promoteStructAdmin, then ARTransactionalManager, then a read-only Spring transaction that
     * rolls back on ARException, and finally FormService.getFormNames with the arguments
     * unchanged.
     */
    @TraceableApiMethod(logMessage = "changed since %s, new Date(changedSince * 1000)")
    @AccessControlledMethod(authorization = AccessControlService.AuthorizationLevel.Guest, promoteStructAdmin = true)
    @Transactional(rollbackFor = ARException.class, readOnly = true)
    @Override
    public List<String> getFormNames(
            CallContext context,
            int changedSince,
            int formQueryType,
            String formName,
            Set<Integer> fieldIds,
            ObjectPropertyMap propsToSearch)
            throws ARException {
        try {
            // ajc$tjp_0 was built in ajc$preClinit from this method's signature, including the
            // parameter names; changing the parameters means changing that signature string as
            // well.
            JoinPoint.StaticPart part = ajc$tjp_0;
            // Argument array of the join point, in declaration order; the access-control and
            // tracer advice read arguments from it, for example to find the CallContext.
            Object[] args = new Object[6];
            args[0] = context;
            // Conversions.intObject boxes each int so it fits the Object array; the inner layers
            // unbox it again.
            args[1] = Conversions.intObject(changedSince);
            args[2] = Conversions.intObject(formQueryType);
            args[3] = formName;
            args[4] = fieldIds;
            args[5] = propsToSearch;
            // The instance is passed as both this and target, so every layer sees the same facade
            // object.
            JoinPoint joinPoint = Factory.makeJP(part, this, this, args);
            // ApiTracer.aspectOf returns the aspect instance whose monitor advice wraps the whole
            // call.
            ApiTracer tracer = ApiTracer.aspectOf();
            // Closure layout: the facade first, the six arguments in order, the join point last.
            // The inner layer methods receive these slots as parameters, so adding a parameter
            // means widening this array and every inner array together.
            Object[] closureArgs = new Object[8];
            closureArgs[0] = this;
            closureArgs[1] = context;
            closureArgs[2] = Conversions.intObject(changedSince);
            closureArgs[3] = Conversions.intObject(formQueryType);
            closureArgs[4] = formName;
            closureArgs[5] = fieldIds;
            closureArgs[6] = propsToSearch;
            closureArgs[7] = joinPoint;
            // Linking ties the closure to the join point so the tracer can proceed through it;
            // proceeding enters getFormNames_aroundBody6, the access-control layer.
            ProceedingJoinPoint proceedingJoinPoint = ((AroundClosure) new FormFacadeImpl$AjcClosure7(closureArgs))
                    .linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$1;
            // Runs on the first call only. getDeclaredMethod must be given the exact parameter
            // types; if the signature changes and this list does not, it throws
            // NoSuchMethodException, which rethrow$ passes to the caller.
            if (annotation == null) {
                annotation = FormFacadeImpl.class
                        .getDeclaredMethod("getFormNames", CallContext.class, int.class, int.class, String.class,
                        Set.class, ObjectPropertyMap.class).getAnnotation(TraceableApiMethod.class);
                // Later calls read the cached annotation and skip reflection.
                ajc$anno$1 = annotation;
            }
            // monitor returns Object; the raw List cast does not check element types.
            return (List) tracer.monitor(proceedingJoinPoint, (TraceableApiMethod) annotation);
        } catch (Throwable undeclared$) {
            // Anything thrown, checked or not, leaves through rethrow$ as itself, so an
            // ARException from FormService reaches the caller unwrapped.
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Same filters and read chain as getFormNames, but the service returns FormLocator objects.
     * Its slots are ajc$tjp_1, ajc$anno$2 for access control and ajc$anno$3 for tracing.
     */
    @TraceableApiMethod(logMessage = "changed since %s, new Date(changedSince * 1000)")
    @AccessControlledMethod(authorization = AccessControlService.AuthorizationLevel.Guest, promoteStructAdmin = true)
    @Transactional(rollbackFor = ARException.class, readOnly = true)
    @Override
    public List<FormLocator> getFormLocators(
            CallContext context,
            int changedSince,
            int formQueryType,
            String formName,
            Set<Integer> fieldIds,
            ObjectPropertyMap propsToSearch)
            throws ARException {
        try {
            JoinPoint.StaticPart part = ajc$tjp_1;
            Object[] args = new Object[6];
            args[0] = context;
            args[1] = Conversions.intObject(changedSince);
            args[2] = Conversions.intObject(formQueryType);
            args[3] = formName;
            args[4] = fieldIds;
            args[5] = propsToSearch;
            // Same join point construction as in getFormNames, with ajc$tjp_1 as the static part.
            JoinPoint joinPoint = Factory.makeJP(part, this, this, args);
            ApiTracer tracer = ApiTracer.aspectOf();
            Object[] closureArgs = new Object[8];
            closureArgs[0] = this;
            closureArgs[1] = context;
            closureArgs[2] = Conversions.intObject(changedSince);
            closureArgs[3] = Conversions.intObject(formQueryType);
            closureArgs[4] = formName;
            closureArgs[5] = fieldIds;
            closureArgs[6] = propsToSearch;
            closureArgs[7] = joinPoint;
            // AjcClosure15 leads into getFormLocators_aroundBody14, the access-control layer of
            // this method.
            ProceedingJoinPoint proceedingJoinPoint = ((AroundClosure) new FormFacadeImpl$AjcClosure15(closureArgs))
                    .linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$3;
            if (annotation == null) {
                // The parameter list must match the declaration exactly, including the raw Set and
                // ObjectPropertyMap types.
                annotation = FormFacadeImpl.class
                        .getDeclaredMethod("getFormLocators", CallContext.class, int.class, int.class, String.class,
                        Set.class, ObjectPropertyMap.class).getAnnotation(TraceableApiMethod.class);
                ajc$anno$3 = annotation;
            }
            // Raw cast of the tracer's result; the FormLocator element type is not checked here.
            return (List) tracer.monitor(proceedingJoinPoint, (TraceableApiMethod) annotation);
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Takes a VUI label in place of the property map. The label travels unchanged as the sixth
     * argument and the seventh closure slot down to FormService.getFormAliases.
     */
    @TraceableApiMethod(logMessage = "changed since %s, new Date(changedSince * 1000)")
    @AccessControlledMethod(authorization = AccessControlService.AuthorizationLevel.Guest, promoteStructAdmin = true)
    @Transactional(rollbackFor = ARException.class, readOnly = true)
    @Override
    public List<FormAlias> getFormAliases(
            CallContext context,
            int changedSince,
            int formQueryType,
            String formName,
            Set<Integer> fieldIds,
            String vuiLabel)
            throws ARException {
        try {
            // ajc$tjp_2 describes this method, with vuiLabel as the last parameter name.
            JoinPoint.StaticPart part = ajc$tjp_2;
            Object[] args = new Object[6];
            args[0] = context;
            args[1] = Conversions.intObject(changedSince);
            args[2] = Conversions.intObject(formQueryType);
            args[3] = formName;
            args[4] = fieldIds;
            args[5] = vuiLabel;
            JoinPoint joinPoint = Factory.makeJP(part, this, this, args);
            ApiTracer tracer = ApiTracer.aspectOf();
            Object[] closureArgs = new Object[8];
            closureArgs[0] = this;
            closureArgs[1] = context;
            closureArgs[2] = Conversions.intObject(changedSince);
            closureArgs[3] = Conversions.intObject(formQueryType);
            closureArgs[4] = formName;
            closureArgs[5] = fieldIds;
            closureArgs[6] = vuiLabel;
            closureArgs[7] = joinPoint;
            // AjcClosure23 leads into getFormAliases_aroundBody22, where the
            // AccessControlledMethod annotation is applied.
            ProceedingJoinPoint proceedingJoinPoint = ((AroundClosure) new FormFacadeImpl$AjcClosure23(closureArgs))
                    .linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$5;
            if (annotation == null) {
                // The lookup ends with String.class for vuiLabel; that is what tells it apart from
                // the getFormNames signature.
                annotation = FormFacadeImpl.class
                        .getDeclaredMethod("getFormAliases", CallContext.class, int.class, int.class, String.class,
                        Set.class, String.class).getAnnotation(TraceableApiMethod.class);
                ajc$anno$5 = annotation;
            }
            // Raw List cast of the result that FormService produced.
            return (List) tracer.monitor(proceedingJoinPoint, (TraceableApiMethod) annotation);
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Marked NonTraceableApiMethod, so no closure goes to ApiTracer.monitor. The call goes
     * straight to getFormClass_aroundBody31$advice, which sets up the thread context and then
     * enters access control, ARTransactionalManager, the Spring transaction and finally
     * FormService.getFormClass.
     */
    @NonTraceableApiMethod
    @AccessControlledMethod(authorization = AccessControlService.AuthorizationLevel.Guest)
    @Transactional(rollbackFor = ARException.class, readOnly = true)
    @Override
    public Class<? extends Form> getFormClass(CallContext context, String formName) throws ARException {
        try {
            // makeJP with two plain arguments builds the join point without an array; the advice
            // later reads them back through getArgs to find the CallContext.
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_3, this, this, context, formName);
            // The tracer instance is passed to the advice method, which reads its configurator to
            // look up the API short name.
            ApiTracer tracer = ApiTracer.aspectOf();
            // The same join point object serves as the ProceedingJoinPoint. The advice only reads
            // its signature and arguments and calls the access-control layer directly instead of
            // proceeding through it.
            ProceedingJoinPoint proceedingJoinPoint = (ProceedingJoinPoint) joinPoint;
            // ajc$anno$7 caches the NonTraceableApiMethod annotation; the advice only tests it for
            // null to decide whether to clean up thread-local storage.
            Annotation annotation = ajc$anno$7;
            if (annotation == null) {
                annotation = FormFacadeImpl.class.getDeclaredMethod("getFormClass", CallContext.class, String.class)
                        .getAnnotation(NonTraceableApiMethod.class);
                ajc$anno$7 = annotation;
            }
            // The advice returns Object; the raw Class cast narrows it to the declared return
            // type.
            return (Class) getFormClass_aroundBody31$advice(this, context, formName, joinPoint, tracer,
                    proceedingJoinPoint, (NonTraceableApiMethod) annotation);
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Reads full Form objects for a set of query types, field ids and names. The tracing
     * annotation has no logMessage here, unlike getFormNames.
     */
    @TraceableApiMethod
    @AccessControlledMethod(authorization = AccessControlService.AuthorizationLevel.Guest, promoteStructAdmin = true)
    @Transactional(rollbackFor = ARException.class, readOnly = true)
    @Override
    public List<Form> getForms(
            final CallContext context,
            final int changedSince,
            final Set<Integer> formQueryTypes,
            final Set<Integer> fieldIds,
            final List<String> formNames,
            final FormGetMultiCriteria criteria)
            throws ARException {
        try {
            // ajc$tjp_4 describes getForms with the parameter names formQueryTypes and formNames.
            JoinPoint.StaticPart part = ajc$tjp_4;
            Object[] args = new Object[6];
            args[0] = context;
            args[1] = Conversions.intObject(changedSince);
            args[2] = formQueryTypes;
            args[3] = fieldIds;
            args[4] = formNames;
            args[5] = criteria;
            // Only changedSince needs boxing; the sets, list and criteria go into the join point
            // as they are.
            JoinPoint joinPoint = Factory.makeJP(part, this, this, args);
            ApiTracer tracer = ApiTracer.aspectOf();
            Object[] closureArgs = new Object[8];
            closureArgs[0] = this;
            closureArgs[1] = context;
            closureArgs[2] = Conversions.intObject(changedSince);
            closureArgs[3] = formQueryTypes;
            closureArgs[4] = fieldIds;
            closureArgs[5] = formNames;
            closureArgs[6] = criteria;
            closureArgs[7] = joinPoint;
            // AjcClosure39 leads into getForms_aroundBody38, which applies the Guest-level access
            // rule.
            ProceedingJoinPoint proceedingJoinPoint = ((AroundClosure) new FormFacadeImpl$AjcClosure39(closureArgs))
                    .linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$9;
            if (annotation == null) {
                // The lookup lists Set, Set and List because getDeclaredMethod matches erased
                // parameter types.
                annotation = FormFacadeImpl.class
                        .getDeclaredMethod("getForms", CallContext.class, int.class, Set.class, Set.class, List.class,
                        FormGetMultiCriteria.class).getAnnotation(TraceableApiMethod.class);
                ajc$anno$9 = annotation;
            }
            // The element type is not checked by this raw cast.
            return (List) tracer.monitor(proceedingJoinPoint, (TraceableApiMethod) annotation);
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Parses forms out of a definition buffer instead of reading the stored ones, filtered by the
     * given form names. The log message names the calling user, and the byte array is passed by
     * reference through every layer.
     */
    @TraceableApiMethod(logMessage = "as user %s, context.getUser()")
    @AccessControlledMethod(authorization = AccessControlService.AuthorizationLevel.Guest, promoteStructAdmin = true)
    @Transactional(rollbackFor = ARException.class, readOnly = true)
    @Override
    public Map<String, List<Form>> getFormsFromDef(
            CallContext context,
            byte[] defBuffer,
            List<String> filteringFormNames,
            int returnOption,
            boolean ignoreOverlayAndCustomInDef)
            throws ARException {
        try {
            JoinPoint.StaticPart part = ajc$tjp_5;
            Object[] args = new Object[5];
            args[0] = context;
            args[1] = defBuffer;
            args[2] = filteringFormNames;
            // returnOption is boxed with intObject and the overlay flag with booleanObject, so
            // both fit the Object array.
            args[3] = Conversions.intObject(returnOption);
            args[4] = Conversions.booleanObject(ignoreOverlayAndCustomInDef);
            JoinPoint joinPoint = Factory.makeJP(part, this, this, args);
            ApiTracer tracer = ApiTracer.aspectOf();
            Object[] closureArgs = new Object[7];
            closureArgs[0] = this;
            closureArgs[1] = context;
            closureArgs[2] = defBuffer;
            closureArgs[3] = filteringFormNames;
            closureArgs[4] = Conversions.intObject(returnOption);
            closureArgs[5] = Conversions.booleanObject(ignoreOverlayAndCustomInDef);
            closureArgs[6] = joinPoint;
            // AjcClosure47 leads into getFormsFromDef_aroundBody46, the access-control layer.
            ProceedingJoinPoint proceedingJoinPoint = ((AroundClosure) new FormFacadeImpl$AjcClosure47(closureArgs))
                    .linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$11;
            if (annotation == null) {
                // byte[].class and boolean.class must match the primitive array and primitive
                // parameters exactly.
                annotation = FormFacadeImpl.class
                        .getDeclaredMethod("getFormsFromDef", CallContext.class, byte[].class, List.class, int.class,
                        boolean.class).getAnnotation(TraceableApiMethod.class);
                ajc$anno$11 = annotation;
            }
            // The map's key and value types come from FormService.getFormsFromDef; the raw Map
            // cast does not check them.
            return (Map) tracer.monitor(proceedingJoinPoint, (TraceableApiMethod) annotation);
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Field counterpart of getFormsFromDef: it takes a single filtering form name, and the result
     * maps Integer keys to field lists as FormService builds them.
     */
    @TraceableApiMethod(logMessage = "as user %s, context.getUser()")
    @AccessControlledMethod(authorization = AccessControlService.AuthorizationLevel.Guest, promoteStructAdmin = true)
    @Transactional(rollbackFor = ARException.class, readOnly = true)
    @Override
    public Map<Integer, List<Field>> getFieldsFromDef(
            CallContext context,
            byte[] defBuffer,
            String filteringFormName,
            int returnOption,
            boolean ignoreOverlayAndCustomInDef)
            throws ARException {
        try {
            // ajc$tjp_6 describes this method; it shares its parameter types with getVuisFromDef
            // but has its own name in the signature.
            JoinPoint.StaticPart part = ajc$tjp_6;
            Object[] args = new Object[5];
            args[0] = context;
            args[1] = defBuffer;
            args[2] = filteringFormName;
            args[3] = Conversions.intObject(returnOption);
            args[4] = Conversions.booleanObject(ignoreOverlayAndCustomInDef);
            JoinPoint joinPoint = Factory.makeJP(part, this, this, args);
            ApiTracer tracer = ApiTracer.aspectOf();
            Object[] closureArgs = new Object[7];
            closureArgs[0] = this;
            closureArgs[1] = context;
            closureArgs[2] = defBuffer;
            closureArgs[3] = filteringFormName;
            closureArgs[4] = Conversions.intObject(returnOption);
            closureArgs[5] = Conversions.booleanObject(ignoreOverlayAndCustomInDef);
            closureArgs[6] = joinPoint;
            // AjcClosure55 leads into getFieldsFromDef_aroundBody54, which caches its access rule
            // in ajc$anno$12.
            ProceedingJoinPoint proceedingJoinPoint = ((AroundClosure) new FormFacadeImpl$AjcClosure55(closureArgs))
                    .linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$13;
            if (annotation == null) {
                // This lookup differs from getVuisFromDef's only in the method name, so the name
                // string must stay accurate.
                annotation = FormFacadeImpl.class
                        .getDeclaredMethod("getFieldsFromDef", CallContext.class, byte[].class, String.class, int.class,
                        boolean.class).getAnnotation(TraceableApiMethod.class);
                ajc$anno$13 = annotation;
            }
            // Raw Map cast of the tracer's result.
            return (Map) tracer.monitor(proceedingJoinPoint, (TraceableApiMethod) annotation);
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

	/**
	 * VUI counterpart of getFieldsFromDef: the same parameters, the same Guest-level rule and the
	 * same read-only transaction, ending in FormService.getVuisFromDef.
	 */
	@Override
	@TraceableApiMethod(logMessage = "as user %s, context.getUser()")
	@AccessControlledMethod(authorization = AccessControlService.AuthorizationLevel.Guest, promoteStructAdmin = true)
	@Transactional(readOnly = true, rollbackFor = { ARException.class })
	@SuppressWarnings("unchecked")
	public Map<Integer, List<Vui>> getVuisFromDef(
			CallContext context,
			byte[] defBuffer,
			String filteringFormName,
			int returnOption,
			boolean ignoreOverlayAndCustomInDef) throws ARException {
		try {
			// Arguments in declaration order, the two primitives boxed; the tracer reads the
			// CallContext from this array.
			Object[] args = new Object[] { context, defBuffer, filteringFormName,
					Conversions.intObject(returnOption), Conversions.booleanObject(ignoreOverlayAndCustomInDef) };
			JoinPoint joinPoint = Factory.makeJP(ajc$tjp_7, this, this, args);
			ApiTracer tracer = ApiTracer.aspectOf();
			// Closure state follows the same layout as in the other methods: the facade, the five
			// arguments, then the join point.
			Object[] closureState = new Object[] { this, context, defBuffer, filteringFormName,
					Conversions.intObject(returnOption), Conversions.booleanObject(ignoreOverlayAndCustomInDef),
					joinPoint };
			// 69648 is the AspectJ closure flag set for this join point
			ProceedingJoinPoint proceeding = ((AroundClosure) new FormFacadeImpl$AjcClosure63(closureState))
					.linkClosureAndJoinPoint(69648);
			// ajc$anno$15 caches the TraceableApiMethod annotation; the access rule for this
			// method sits in ajc$anno$14.
			Annotation annotation = ajc$anno$15;
			if (annotation == null) {
				annotation = FormFacadeImpl.class
						.getDeclaredMethod("getVuisFromDef", CallContext.class, byte[].class, String.class,
								int.class, boolean.class)
						.getAnnotation(TraceableApiMethod.class);
				ajc$anno$15 = annotation;
			}
			// Unchecked cast to the declared generic map; element types are not checked.
			return (Map<Integer, List<Vui>>) tracer.monitor(proceeding, (TraceableApiMethod) annotation);
		} catch (Throwable undeclared$) {
			throw rethrow$(undeclared$);
		}
	}

	/**
	 * Reads forms by locator instead of by name. The other filters match getForms, and the chain
	 * ends in FormService.getFormsByLocators.
	 */
	@Override
	@TraceableApiMethod
	@AccessControlledMethod(authorization = AccessControlService.AuthorizationLevel.Guest, promoteStructAdmin = true)
	@Transactional(readOnly = true, rollbackFor = { ARException.class })
	@SuppressWarnings("unchecked")
	public List<Form> getFormsByLocators(CallContext context, int changedSince, Set<Integer> formQueryType,
			Set<Integer> fieldIds, List<? extends FormLocator> locators,
			FormGetMultiCriteria criteria) throws ARException {
		try {
			// The locator list is passed as is; only changedSince is boxed.
			Object[] args = new Object[] { context, Conversions.intObject(changedSince), formQueryType,
					fieldIds, locators, criteria };
			JoinPoint joinPoint = Factory.makeJP(ajc$tjp_8, this, this, args);
			ApiTracer tracer = ApiTracer.aspectOf();
			Object[] closureState = new Object[] { this, context, Conversions.intObject(changedSince),
					formQueryType, fieldIds, locators, criteria, joinPoint };
			// AjcClosure71 leads into getFormsByLocators_aroundBody70, the access-control layer.
			ProceedingJoinPoint proceeding = ((AroundClosure) new FormFacadeImpl$AjcClosure71(closureState))
					.linkClosureAndJoinPoint(69648);
			Annotation annotation = ajc$anno$17;
			if (annotation == null) {
				// The parameter list of this lookup must follow the declaration, with Set and List
				// at their erased types.
				annotation = FormFacadeImpl.class
						.getDeclaredMethod("getFormsByLocators", CallContext.class, int.class, Set.class,
								Set.class, List.class, FormGetMultiCriteria.class)
						.getAnnotation(TraceableApiMethod.class);
				ajc$anno$17 = annotation;
			}
			// Unchecked cast of the tracer's result to the declared list type.
			return (List<Form>) tracer.monitor(proceeding, (TraceableApiMethod) annotation);
		} catch (Throwable undeclared$) {
			throw rethrow$(undeclared$);
		}
	}

	/**
	 * Reads one form by name with criteria and group ids. The log message prints the name.
	 */
	@Override
	@TraceableApiMethod(logMessage = "schema %s, name")
	@AccessControlledMethod(authorization = AccessControlService.AuthorizationLevel.Guest, promoteStructAdmin = true)
	@Transactional(readOnly = true, rollbackFor = { ARException.class })
	public Form getForm(CallContext context, String name,
			FormGetCriteria criteria, Set<Integer> groupIds)
			throws ARException {
		try {
			// Four arguments; nothing needs boxing.
			Object[] args = new Object[] { context, name, criteria, groupIds };
			JoinPoint joinPoint = Factory.makeJP(ajc$tjp_9, this, this, args);
			ApiTracer tracer = ApiTracer.aspectOf();
			// Closure slots: the facade, context, name, criteria, group ids, then the join point.
			Object[] closureState = new Object[] { this, context, name, criteria, groupIds, joinPoint };
			ProceedingJoinPoint proceeding = ((AroundClosure) new FormFacadeImpl$AjcClosure79(closureState))
					.linkClosureAndJoinPoint(69648);
			// ajc$anno$19 is for this by-name overload; the locator overload below uses
			// ajc$anno$21.
			Annotation annotation = ajc$anno$19;
			if (annotation == null) {
				annotation = FormFacadeImpl.class
						.getDeclaredMethod("getForm", CallContext.class, String.class, FormGetCriteria.class,
								Set.class)
						.getAnnotation(TraceableApiMethod.class);
				ajc$anno$19 = annotation;
			}
			// Form cast of the tracer's result.
			return (Form) tracer.monitor(proceeding, (TraceableApiMethod) annotation);
		} catch (Throwable undeclared$) {
			throw rethrow$(undeclared$);
		}
	}

	/**
	 * By-locator overload of getForm. Its log message prints "NULL" when the locator is null, so
	 * tracing itself does not fail on a null locator.
	 */
	@Override
	@TraceableApiMethod(logMessage = "schema %s, ((locator!=null) ? locator.getFormName() : \"NULL\")")
	@AccessControlledMethod(authorization = AccessControlService.AuthorizationLevel.Guest, promoteStructAdmin = true)
	@Transactional(readOnly = true, rollbackFor = { ARException.class })
	public Form getForm(CallContext context, FormLocator locator,
			FormGetCriteria criteria, Set<Integer> groupIds)
			throws ARException {
		try {
			// The locator sits where the by-name overload has its name; ajc$tjp_10 distinguishes
			// the two.
			Object[] args = new Object[] { context, locator, criteria, groupIds };
			JoinPoint joinPoint = Factory.makeJP(ajc$tjp_10, this, this, args);
			ApiTracer tracer = ApiTracer.aspectOf();
			Object[] closureState = new Object[] { this, context, locator, criteria, groupIds, joinPoint };
			ProceedingJoinPoint proceeding = ((AroundClosure) new FormFacadeImpl$AjcClosure87(closureState))
					.linkClosureAndJoinPoint(69648);
			Annotation annotation = ajc$anno$21;
			if (annotation == null) {
				// FormLocator.class in the lookup selects this overload rather than the String
				// one.
				annotation = FormFacadeImpl.class
						.getDeclaredMethod("getForm", CallContext.class, FormLocator.class, FormGetCriteria.class,
								Set.class)
						.getAnnotation(TraceableApiMethod.class);
				ajc$anno$21 = annotation;
			}
			// Same Form cast as the by-name overload.
			return (Form) tracer.monitor(proceeding, (TraceableApiMethod) annotation);
		} catch (Throwable undeclared$) {
			throw rethrow$(undeclared$);
		}
	}

	/**
	 * Creates a form through the write chain: tracer, SubAdministrator access with overlay and
	 * design checks, post-transactional operations, ARTransactionalManager, a read-write Spring
	 * transaction, then createForm_aroundBody88, which records the change before calling the
	 * service.
	 */
	@Override
	@TraceableApiMethod(logMessage = "schema %s, ((form!=null) ? form.getName() : \"NULL\") ")
	@AccessControlledMethod(authorization = AccessControlService.AuthorizationLevel.SubAdministrator, promoteStructAdmin = true,
		checkOverlayAccess = true, designCall = true)
	@PostTransactionalOps
	@ObjectReservationApiMethod
	@Transactional(readOnly = false, isolation = Isolation.DEFAULT, rollbackFor = ARException.class)
	public void createForm(CallContext context, Form form,
			String omlLabel, String taskName)
			throws ARException {
		try {
			// The label and task name are carried to the body, which passes them to the
			// modification list.
			Object[] args = new Object[] { context, form, omlLabel, taskName };
			JoinPoint joinPoint = Factory.makeJP(ajc$tjp_11, this, this, args);
			ApiTracer tracer = ApiTracer.aspectOf();
			Object[] closureState = new Object[] { this, context, form, omlLabel, taskName, joinPoint };
			// AjcClosure97 leads into createForm_aroundBody96, the access-control layer.
			ProceedingJoinPoint proceeding = ((AroundClosure) new FormFacadeImpl$AjcClosure97(closureState))
					.linkClosureAndJoinPoint(69648);
			Annotation annotation = ajc$anno$23;
			if (annotation == null) {
				annotation = FormFacadeImpl.class
						.getDeclaredMethod("createForm", CallContext.class, Form.class, String.class, String.class)
						.getAnnotation(TraceableApiMethod.class);
				// Cached in ajc$anno$23; the access rule for createForm is in ajc$anno$22.
				ajc$anno$23 = annotation;
			}
			// The method returns void, so the tracer's result is discarded.
			tracer.monitor(proceeding, (TraceableApiMethod) annotation);
		} catch (Throwable undeclared$) {
			throw rethrow$(undeclared$);
		}
	}

	/**
	 * Changes a form through the same write chain as createForm. The body saves the caller's form
	 * for the object modification log and queues a CHG_SCHEMA event that reports a rename.
	 */
	@Override
	@TraceableApiMethod(logMessage = "schema %s, ((form!=null) ? form.getName() : \"NULL\")")
	@AccessControlledMethod(authorization = AccessControlService.AuthorizationLevel.SubAdministrator, promoteStructAdmin = true,
		checkOverlayAccess = true, designCall = true)
	@PostTransactionalOps
	@ObjectReservationApiMethod
	@Transactional(readOnly = false, isolation = Isolation.DEFAULT, rollbackFor = ARException.class)
	public void setForm(CallContext context, Form form,
			FormSetCriteria criteria, String omlLabel,
			String taskName) throws ARException {
		try {
			// criteria sits between form and omlLabel, the same order as in the declaration and in
			// ajc$tjp_12.
			Object[] args = new Object[] { context, form, criteria, omlLabel, taskName };
			JoinPoint joinPoint = Factory.makeJP(ajc$tjp_12, this, this, args);
			ApiTracer tracer = ApiTracer.aspectOf();
			Object[] closureState = new Object[] { this, context, form, criteria, omlLabel, taskName, joinPoint };
			// AjcClosure107 leads into setForm_aroundBody106.
			ProceedingJoinPoint proceeding = ((AroundClosure) new FormFacadeImpl$AjcClosure107(closureState))
					.linkClosureAndJoinPoint(69648);
			Annotation annotation = ajc$anno$25;
			if (annotation == null) {
				annotation = FormFacadeImpl.class
						.getDeclaredMethod("setForm", CallContext.class, Form.class, FormSetCriteria.class,
								String.class, String.class)
						.getAnnotation(TraceableApiMethod.class);
				ajc$anno$25 = annotation;
			}
			// The tracer's result is ignored for this void method.
			tracer.monitor(proceeding, (TraceableApiMethod) annotation);
		} catch (Throwable undeclared$) {
			throw rethrow$(undeclared$);
		}
	}

	/**
	 * Deletes a form through the write chain. The body reads the stored form first, so a copy
	 * exists for the object modification log before FormService deletes it.
	 */
	@Override
	@TraceableApiMethod(logMessage = "schema %s, formName")
	@AccessControlledMethod(authorization = AccessControlService.AuthorizationLevel.SubAdministrator, promoteStructAdmin = true,
		checkOverlayAccess = true, designCall = true)
	@PostTransactionalOps
	@ObjectReservationApiMethod
	@Transactional(readOnly = false, isolation = Isolation.DEFAULT, rollbackFor = ARException.class)
	public void deleteForm(CallContext context, String formName,
			DeleteOptions deleteOptions, String omlLabel,
			String taskName) throws ARException {
		try {
			// deleteOptions is passed down unchanged to FormService.deleteForm.
			Object[] args = new Object[] { context, formName, deleteOptions, omlLabel, taskName };
			JoinPoint joinPoint = Factory.makeJP(ajc$tjp_13, this, this, args);
			ApiTracer tracer = ApiTracer.aspectOf();
			Object[] closureState = new Object[] { this, context, formName, deleteOptions, omlLabel, taskName,
					joinPoint };
			// AjcClosure117 leads into deleteForm_aroundBody116, the access-control layer.
			ProceedingJoinPoint proceeding = ((AroundClosure) new FormFacadeImpl$AjcClosure117(closureState))
					.linkClosureAndJoinPoint(69648);
			Annotation annotation = ajc$anno$27;
			if (annotation == null) {
				annotation = FormFacadeImpl.class
						.getDeclaredMethod("deleteForm", CallContext.class, String.class, DeleteOptions.class,
								String.class, String.class)
						.getAnnotation(TraceableApiMethod.class);
				ajc$anno$27 = annotation;
			}
			// The tracer's result is ignored; failures still arrive as exceptions through
			// rethrow$.
			tracer.monitor(proceeding, (TraceableApiMethod) annotation);
		} catch (Throwable undeclared$) {
			throw rethrow$(undeclared$);
		}
	}

	/**
	 * Reads one VUI by form name and id. It requires ValidUser rather than Guest, and its chain
	 * ends in FormService.getVui.
	 */
	@Override
	@TraceableApiMethod(logMessage = "schema %s vuiId %d, formName, vuiId")
	@AccessControlledMethod(authorization = AccessControlService.AuthorizationLevel.ValidUser, promoteStructAdmin = true)
	@Transactional(readOnly = true, rollbackFor = { ARException.class })
	public Vui getVui(CallContext context, String formName, int vuiId,
			VuiGetCriteria criteria) throws ARException {
		try {
			// The VUI id is boxed with intObject so the tracer's log message can read it.
			Object[] args = new Object[] { context, formName, Conversions.intObject(vuiId), criteria };
			JoinPoint joinPoint = Factory.makeJP(ajc$tjp_14, this, this, args);
			ApiTracer tracer = ApiTracer.aspectOf();
			Object[] closureState = new Object[] { this, context, formName, Conversions.intObject(vuiId),
					criteria, joinPoint };
			// AjcClosure125 leads into getVui_aroundBody124, the access-control layer just below.
			ProceedingJoinPoint proceeding = ((AroundClosure) new FormFacadeImpl$AjcClosure125(closureState))
					.linkClosureAndJoinPoint(69648);
			Annotation annotation = ajc$anno$29;
			if (annotation == null) {
				annotation = FormFacadeImpl.class
						.getDeclaredMethod("getVui", CallContext.class, String.class, int.class,
								VuiGetCriteria.class)
						.getAnnotation(TraceableApiMethod.class);
				ajc$anno$29 = annotation;
			}
			// Vui cast of the tracer's result.
			return (Vui) tracer.monitor(proceeding, (TraceableApiMethod) annotation);
		} catch (Throwable undeclared$) {
			throw rethrow$(undeclared$);
		}
	}

    /** getVui, artx layer. */
    static final Vui getVui_aroundBody122(FormFacadeImpl ajc$this, CallContext context, String formName, int vuiId, VuiGetCriteria criteria, JoinPoint joinPoint) {
        try {
            // manageTransaction receives a closure over the same values; proceeding through it
            // enters getVui_aroundBody120, the Spring transaction layer.
            return (Vui) ARTransactionalManager.aspectOf().manageTransaction(new FormFacadeImpl$AjcClosure121(new Object[] { ajc$this, context, formName, Conversions.intObject(vuiId), criteria, joinPoint }).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            // Anything the transaction manager or the inner layers throw passes out through
            // rethrow$ unchanged.
            throw rethrow$(thrown);
        }
    }

    /** getVui, aclfacade layer. */
    static final Vui getVui_aroundBody124(FormFacadeImpl ajc$this, CallContext context, String formName, int vuiId, VuiGetCriteria criteria, JoinPoint joinPoint) {
        try {
            // ajc$anno$28 holds the AccessControlledMethod annotation for getVui; it is read once
            // and then reused.
            Annotation annotation = ajc$anno$28;
            if (annotation == null) {
                annotation = FormFacadeImpl.class.getDeclaredMethod("getVui", CallContext.class, String.class, int.class, VuiGetCriteria.class).getAnnotation(AccessControlledMethod.class);
                ajc$anno$28 = annotation;
            }
            // The interceptor receives the annotation to apply (ValidUser with
            // promoteStructAdmin); proceeding through AjcClosure123 enters the
            // ARTransactionalManager layer.
            return (Vui) AccessControlInterceptor.aspectOf().monitorFacadeMethod(new FormFacadeImpl$AjcClosure123(new Object[] { ajc$this, context, formName, Conversions.intObject(vuiId), criteria, joinPoint }).linkClosureAndJoinPoint(69648), (AccessControlledMethod) annotation);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }


	/**
	 * Lists the VUI ids of a form changed since the given time, through the ValidUser read chain.
	 */
	@Override
	@TraceableApiMethod(logMessage = "schema %s changed since %s, formName, new Date(changedSince * 1000)")
	@AccessControlledMethod(authorization = AccessControlService.AuthorizationLevel.ValidUser, promoteStructAdmin = true)
	@Transactional(readOnly = true, rollbackFor = { ARException.class })
	@SuppressWarnings("unchecked")
	public List<Integer> getVuiIds(CallContext context, String formName,
			int changedSince) throws ARException {
		try {
			// changedSince is boxed for the join point.
			Object[] args = new Object[] { context, formName, Conversions.intObject(changedSince) };
			JoinPoint joinPoint = Factory.makeJP(ajc$tjp_15, this, this, args);
			ApiTracer tracer = ApiTracer.aspectOf();
			Object[] closureState = new Object[] { this, context, formName, Conversions.intObject(changedSince),
					joinPoint };
			// AjcClosure133 leads into getVuiIds_aroundBody132, the access-control layer.
			ProceedingJoinPoint proceeding = ((AroundClosure) new FormFacadeImpl$AjcClosure133(closureState))
					.linkClosureAndJoinPoint(69648);
			Annotation annotation = ajc$anno$31;
			if (annotation == null) {
				// This lookup has three parameters; the four-parameter overload near the end of
				// the class caches its annotations in ajc$anno$75 and ajc$anno$76.
				annotation = FormFacadeImpl.class
						.getDeclaredMethod("getVuiIds", CallContext.class, String.class, int.class)
						.getAnnotation(TraceableApiMethod.class);
				ajc$anno$31 = annotation;
			}
			// Unchecked cast to a list of Integer.
			return (List<Integer>) tracer.monitor(proceeding, (TraceableApiMethod) annotation);
		} catch (Throwable undeclared$) {
			throw rethrow$(undeclared$);
		}
	}

    /**
     * Body of getVuiIds: a plain read that delegates to FormService.
     */
    static final List getVuiIds_aroundBody126(FormFacadeImpl ajc$this, CallContext context, String formName, int changedSince,
            JoinPoint joinPoint) {
        try {
            // Innermost layer: a plain read, with nothing recorded or queued.
            return ajc$this.formService.getVuiIds(context, formName, changedSince);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /** getVuiIds, spring layer. */
    static final List<Integer> getVuiIds_aroundBody128(FormFacadeImpl ajc$this, CallContext context, String formName, int changedSince, JoinPoint joinPoint) {
        // Spring's transaction aspect gets the facade, a closure over the same values and the
        // static part ajc$tjp_15, which identifies the method whose @Transactional settings apply.
        return (List<Integer>) AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(ajc$this, new FormFacadeImpl$AjcClosure127(new Object[] { ajc$this, context, formName, Conversions.intObject(changedSince), joinPoint }), ajc$tjp_15);
    }

    /** getVuiIds, artx layer. */
    static final List<Integer> getVuiIds_aroundBody130(FormFacadeImpl ajc$this, CallContext context, String formName, int changedSince, JoinPoint joinPoint) {
        try {
            // Proceeding through AjcClosure129 enters the Spring layer getVuiIds_aroundBody128.
            return (List<Integer>) ARTransactionalManager.aspectOf().manageTransaction(new FormFacadeImpl$AjcClosure129(new Object[] { ajc$this, context, formName, Conversions.intObject(changedSince), joinPoint }).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /** getVuiIds, aclfacade layer. */
    static final List<Integer> getVuiIds_aroundBody132(FormFacadeImpl ajc$this, CallContext context, String formName, int changedSince, JoinPoint joinPoint) {
        try {
            // ajc$anno$30 caches this method's access rule.
            Annotation annotation = ajc$anno$30;
            if (annotation == null) {
                annotation = FormFacadeImpl.class.getDeclaredMethod("getVuiIds", CallContext.class, String.class, int.class).getAnnotation(AccessControlledMethod.class);
                ajc$anno$30 = annotation;
            }
            // Proceeding through AjcClosure131 enters the ARTransactionalManager layer.
            return (List<Integer>) AccessControlInterceptor.aspectOf().monitorFacadeMethod(new FormFacadeImpl$AjcClosure131(new Object[] { ajc$this, context, formName, Conversions.intObject(changedSince), joinPoint }).linkClosureAndJoinPoint(69648), (AccessControlledMethod) annotation);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }


	/**
	 * getVuis has no TraceableApiMethod or AccessControlledMethod annotation. It does no
	 * annotation lookup of its own, and passes the call to the five-argument overload.
	 */
	@Override
	@Transactional(readOnly = true, rollbackFor = { ARException.class })
	@SuppressWarnings("unchecked")
	public List<Vui> getVuis(CallContext context, String formName,
			int changedSince, VuiGetMultiCriteria criteria)
			throws ARException {
		// The self-call goes through this, so the five-argument overload's tracing, access and
		// transaction layers all run for this call as well.
		try {
			// A null id list selects every VUI, and the overload applies the ValidUser check.
			return getVuis(context, formName, changedSince, null, criteria);
		} catch (Throwable undeclared$) {
			// Failures from the overload go through the same rethrow$ path as the traced methods.
			throw rethrow$(undeclared$);
		}
	}

    /**
     * Body of getVuis: every VUI of the form, read through FormService with the caller's criteria.
     */
    static final List getVuis_aroundBody134(FormFacadeImpl ajc$this, CallContext context, String formName, int changedSince,
            VuiGetMultiCriteria criteria, JoinPoint joinPoint) {
        try {
            // Passes null as the id list, the same value the four-argument public overload hands
            // to the five-argument one.
            return ajc$this.formService.getVuis(context, formName, changedSince, null, criteria);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /** getVuis, spring layer. */
    static final List<Vui> getVuis_aroundBody136(FormFacadeImpl ajc$this, CallContext context, String formName, int changedSince, VuiGetMultiCriteria criteria, JoinPoint joinPoint) {
        // This layer uses ajc$tjp_16, the four-argument getVuis signature, to find its transaction
        // settings.
        return (List<Vui>) AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(ajc$this, new FormFacadeImpl$AjcClosure135(new Object[] { ajc$this, context, formName, Conversions.intObject(changedSince), criteria, joinPoint }), ajc$tjp_16);
    }

	/**
	 * The VUIs of the form with the given ids, or all of them when the list is null.
	 */
	@Override
	@TraceableApiMethod(logMessage = "schema %s, formName")
	@AccessControlledMethod(authorization = AccessControlService.AuthorizationLevel.ValidUser, promoteStructAdmin = true)
	@Transactional(readOnly = true, rollbackFor = { ARException.class })
	public List<Vui> getVuis(CallContext context, String formName, int changedSince, List<Integer> vuiIds,
			VuiGetMultiCriteria criteria) throws ARException {
        try {
            // Builds the join point inline from the five arguments; vuiIds may be null, and the
            // list goes in as given.
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_17, this, this, new Object[] { context, formName, Conversions.intObject(changedSince), vuiIds, criteria });
            Annotation annotation = ajc$anno$33;
            if (annotation == null) {
                annotation = FormFacadeImpl.class.getDeclaredMethod("getVuis", CallContext.class, String.class, int.class, List.class, VuiGetMultiCriteria.class).getAnnotation(TraceableApiMethod.class);
                ajc$anno$33 = annotation;
            }
            // AjcClosure145 leads into getVuis_aroundBody144, the access-control layer; a null
            // vuiIds list travels through every layer to FormService.
            return (List<Vui>) ApiTracer.aspectOf().monitor(new FormFacadeImpl$AjcClosure145(new Object[] { this, context, formName, Conversions.intObject(changedSince), vuiIds, criteria, joinPoint }).linkClosureAndJoinPoint(69648), (TraceableApiMethod) annotation);
        } catch (Throwable undeclared) {
            throw rethrow$(undeclared);
        }
    }

    /**
     * Body of getVuis.
     */
    static final List<Vui> getVuis_aroundBody138(FormFacadeImpl ajc$this, CallContext context, String formName, int changedSince, List<Integer> vuiIds, VuiGetMultiCriteria criteria, JoinPoint joinPoint) {
        try {

		// Innermost layer: FormService receives the id list as given, and null asks for every VUI
		// of the form.
		return ajc$this.formService.getVuis(context, formName, changedSince, vuiIds, criteria);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /** getVuis, Spring transaction layer. */
    static final List<Vui> getVuis_aroundBody140(FormFacadeImpl ajc$this, CallContext context, String formName, int changedSince, List<Integer> vuiIds, VuiGetMultiCriteria criteria, JoinPoint joinPoint) {
        // The Spring layer identifies this overload through ajc$tjp_17.
        return (List<Vui>) AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(ajc$this, new FormFacadeImpl$AjcClosure139(new Object[] { ajc$this, context, formName, Conversions.intObject(changedSince), vuiIds, criteria, joinPoint }), ajc$tjp_17);
    }

    /** getVuis, AR transaction manager layer. */
    static final List<Vui> getVuis_aroundBody142(FormFacadeImpl ajc$this, CallContext context, String formName, int changedSince, List<Integer> vuiIds, VuiGetMultiCriteria criteria, JoinPoint joinPoint) {
        try {
            // Proceeding through AjcClosure141 enters the Spring layer getVuis_aroundBody140.
            return (List<Vui>) ARTransactionalManager.aspectOf().manageTransaction(new FormFacadeImpl$AjcClosure141(new Object[] { ajc$this, context, formName, Conversions.intObject(changedSince), vuiIds, criteria, joinPoint }).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /** getVuis, access control layer. */
    static final List<Vui> getVuis_aroundBody144(FormFacadeImpl ajc$this, CallContext context, String formName, int changedSince, List<Integer> vuiIds, VuiGetMultiCriteria criteria, JoinPoint joinPoint) {
        try {
            // ajc$anno$32 caches the ValidUser rule of the five-argument overload.
            Annotation annotation = ajc$anno$32;
            if (annotation == null) {
                annotation = FormFacadeImpl.class.getDeclaredMethod("getVuis", CallContext.class, String.class, int.class, List.class, VuiGetMultiCriteria.class).getAnnotation(AccessControlledMethod.class);
                ajc$anno$32 = annotation;
            }
            // Proceeding through AjcClosure143 enters the ARTransactionalManager layer.
            return (List<Vui>) AccessControlInterceptor.aspectOf().monitorFacadeMethod(new FormFacadeImpl$AjcClosure143(new Object[] { ajc$this, context, formName, Conversions.intObject(changedSince), vuiIds, criteria, joinPoint }).linkClosureAndJoinPoint(69648), (AccessControlledMethod) annotation);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

	/**
	 * Creates a VUI on the form. The form as it stood before is recorded for the object
	 * modification log, and a VUI change event is logged.
	 */
	@Override
	@TraceableApiMethod(logMessage = "schema %s vui %s, formName, ((vui!=null) ? vui.getName() : \"NULL\")")
	@AccessControlledMethod(authorization = AccessControlService.AuthorizationLevel.SubAdministrator, promoteStructAdmin = true, checkOverlayAccess = true, designCall = true)
	@PostTransactionalOps
	@ObjectReservationApiMethod
	@Transactional(readOnly = false, isolation = Isolation.DEFAULT, rollbackFor = ARException.class)
	public int createVui(CallContext context, String formName, Vui vui) throws ARException {
        try {
            // Three arguments, nothing boxed; vui may be null and is passed as is.
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_18, this, this, new Object[] { context, formName, vui });
            Annotation annotation = ajc$anno$35;
            if (annotation == null) {
                annotation = FormFacadeImpl.class.getDeclaredMethod("createVui", CallContext.class, String.class, Vui.class).getAnnotation(TraceableApiMethod.class);
                ajc$anno$35 = annotation;
            }
            // Conversions.intValue unboxes the Integer the tracer returns; the value is the one
            // FormService.createVui produced.
            return Conversions.intValue(ApiTracer.aspectOf().monitor(new FormFacadeImpl$AjcClosure155(new Object[] { this, context, formName, vui, joinPoint }).linkClosureAndJoinPoint(69648), (TraceableApiMethod) annotation));
        } catch (Throwable undeclared) {
            throw rethrow$(undeclared);
        }
    }

    /**
     * Body of createVui.
     */
    static final int createVui_aroundBody146(FormFacadeImpl ajc$this, CallContext context, String formName, Vui vui, JoinPoint joinPoint) {
        try {

		// The inner try exists only to put the reservation handler in a finally block; the outer
		// one sends every failure to rethrow$.
		try {
			// recordVuiChange runs before FormService, so the saved form and the CHG_VUI event
			// show the form before the new VUI exists. A null vui gives id 0 and no name, so the
			// event detail is "0".
			ajc$this.recordVuiChange(context, formName, vui != null ? vui.getId() : 0, vui != null ? vui.getName() : null,
					ServerEventCause.CREATE_VUI);
			// The id FormService returns passes back up through every layer as an int boxed by the
			// closures.
			return ajc$this.formService.createVui(context, formName, vui);
		} finally {
			// The finally block makes the object reservation handler see this join point on
			// success and after any failure from recording or from the service.
			ObjectReservationHandler.aspectOf().monitor(joinPoint);
		}
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /** createVui, Spring transaction layer. */
    static final int createVui_aroundBody148(FormFacadeImpl ajc$this, CallContext context, String formName, Vui vui, JoinPoint joinPoint) {
        // Spring's aspect returns Object; intValue unboxes it for the int signature. ajc$tjp_18
        // names createVui for the transaction settings.
        return Conversions.intValue(AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(ajc$this, new FormFacadeImpl$AjcClosure147(new Object[] { ajc$this, context, formName, vui, joinPoint }), ajc$tjp_18));
    }

    /** createVui, AR transaction manager layer. */
    static final int createVui_aroundBody150(FormFacadeImpl ajc$this, CallContext context, String formName, Vui vui, JoinPoint joinPoint) {
        try {
            // Proceeding through AjcClosure149 enters the Spring layer createVui_aroundBody148.
            return Conversions.intValue(ARTransactionalManager.aspectOf().manageTransaction(new FormFacadeImpl$AjcClosure149(new Object[] { ajc$this, context, formName, vui, joinPoint }).linkClosureAndJoinPoint(69648)));
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /** createVui, post-transactional operations layer. */
    static final int createVui_aroundBody152(FormFacadeImpl ajc$this, CallContext context, String formName, Vui vui, JoinPoint joinPoint) {
        try {
            // The post-transactional handler wraps the transaction layers, so it sits outside both
            // transactions; proceeding through AjcClosure151 enters ARTransactionalManager.
            return Conversions.intValue(PostTransactionalOpsHandler.aspectOf().monitor(new FormFacadeImpl$AjcClosure151(new Object[] { ajc$this, context, formName, vui, joinPoint }).linkClosureAndJoinPoint(69648)));
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /** createVui, access control layer. */
    static final int createVui_aroundBody154(FormFacadeImpl ajc$this, CallContext context, String formName, Vui vui, JoinPoint joinPoint) {
        try {
            Annotation annotation = ajc$anno$34;
            if (annotation == null) {
                // ajc$anno$34 caches the SubAdministrator rule with overlay and design checks.
                annotation = FormFacadeImpl.class.getDeclaredMethod("createVui", CallContext.class, String.class, Vui.class).getAnnotation(AccessControlledMethod.class);
                ajc$anno$34 = annotation;
            }
            // Proceeding through AjcClosure153 enters the post-transactional layer; the int result
            // is unboxed again here.
            return Conversions.intValue(AccessControlInterceptor.aspectOf().monitorFacadeMethod(new FormFacadeImpl$AjcClosure153(new Object[] { ajc$this, context, formName, vui, joinPoint }).linkClosureAndJoinPoint(69648), (AccessControlledMethod) annotation));
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

	/**
	 * Changes a VUI of the form, recording the form for the object modification log and logging a
	 * VUI change event first.
	 */
	@Override
	@TraceableApiMethod(logMessage = "schema %s vui %s, formName, ((vui!=null) ? vui.getName() : \"NULL\")")
	@AccessControlledMethod(authorization = AccessControlService.AuthorizationLevel.SubAdministrator, promoteStructAdmin = true, checkOverlayAccess = true, designCall = true)
	@PostTransactionalOps
	@ObjectReservationApiMethod
	@Transactional(readOnly = false, isolation = Isolation.DEFAULT, rollbackFor = ARException.class)
	public void setVui(CallContext context, String formName, Vui vui, VuiSetCriteria criteria) throws ARException {
        try {
            // Four arguments, passed as given; criteria travels only to FormService.setVui.
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_19, this, this, new Object[] { context, formName, vui, criteria });
            Annotation annotation = ajc$anno$37;
            if (annotation == null) {
                annotation = FormFacadeImpl.class.getDeclaredMethod("setVui", CallContext.class, String.class, Vui.class, VuiSetCriteria.class).getAnnotation(TraceableApiMethod.class);
                ajc$anno$37 = annotation;
            }
            // AjcClosure165 leads into setVui_aroundBody164; the tracer's result is discarded for
            // this void method.
            ApiTracer.aspectOf().monitor(new FormFacadeImpl$AjcClosure165(new Object[] { this, context, formName, vui, criteria, joinPoint }).linkClosureAndJoinPoint(69648), (TraceableApiMethod) annotation);
        } catch (Throwable undeclared) {
            throw rethrow$(undeclared);
        }
    }

    /**
     * Body of setVui.
     */
    static final void setVui_aroundBody156(FormFacadeImpl ajc$this, CallContext context, String formName, Vui vui, VuiSetCriteria criteria, JoinPoint joinPoint) {
        try {

		try {
			// Records with SET_VUI as the cause. The event detail uses the VUI's id and name as
			// they are set on the incoming vui: id 3 with name "Main" gives "3;Main".
			ajc$this.recordVuiChange(context, formName, vui != null ? vui.getId() : 0, vui != null ? vui.getName() : null,
					ServerEventCause.SET_VUI);
			// The service call comes after the record step, so a failure in reading or saving the
			// form stops the change before FormService is reached.
			ajc$this.formService.setVui(context, formName, vui, criteria);
		} finally {
			// Runs on every exit path, just as in createVui.
			ObjectReservationHandler.aspectOf().monitor(joinPoint);
		}
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /** setVui, Spring transaction layer. */
    static final void setVui_aroundBody158(FormFacadeImpl ajc$this, CallContext context, String formName, Vui vui, VuiSetCriteria criteria, JoinPoint joinPoint) {
        // Spring's transaction aspect identifies setVui through ajc$tjp_19.
        AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(ajc$this, new FormFacadeImpl$AjcClosure157(new Object[] { ajc$this, context, formName, vui, criteria, joinPoint }), ajc$tjp_19);
    }

    /** setVui, AR transaction manager layer. */
    static final void setVui_aroundBody160(FormFacadeImpl ajc$this, CallContext context, String formName, Vui vui, VuiSetCriteria criteria, JoinPoint joinPoint) {
        try {
            // Proceeding through AjcClosure159 enters the Spring layer setVui_aroundBody158.
            ARTransactionalManager.aspectOf().manageTransaction(new FormFacadeImpl$AjcClosure159(new Object[] { ajc$this, context, formName, vui, criteria, joinPoint }).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /** setVui, post-transactional operations layer. */
    static final void setVui_aroundBody162(FormFacadeImpl ajc$this, CallContext context, String formName, Vui vui, VuiSetCriteria criteria, JoinPoint joinPoint) {
        try {
            // Proceeding through AjcClosure161 enters ARTransactionalManager.
            PostTransactionalOpsHandler.aspectOf().monitor(new FormFacadeImpl$AjcClosure161(new Object[] { ajc$this, context, formName, vui, criteria, joinPoint }).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /** setVui, access control layer. */
    static final void setVui_aroundBody164(FormFacadeImpl ajc$this, CallContext context, String formName, Vui vui, VuiSetCriteria criteria, JoinPoint joinPoint) {
        try {
            // ajc$anno$36 caches setVui's access rule.
            Annotation annotation = ajc$anno$36;
            if (annotation == null) {
                annotation = FormFacadeImpl.class.getDeclaredMethod("setVui", CallContext.class, String.class, Vui.class, VuiSetCriteria.class).getAnnotation(AccessControlledMethod.class);
                ajc$anno$36 = annotation;
            }
            // Proceeding through AjcClosure163 enters the post-transactional layer.
            AccessControlInterceptor.aspectOf().monitorFacadeMethod(new FormFacadeImpl$AjcClosure163(new Object[] { ajc$this, context, formName, vui, criteria, joinPoint }).linkClosureAndJoinPoint(69648), (AccessControlledMethod) annotation);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

	/**
	 * Deletes a VUI of the form, recording the form for the object modification log and logging a
	 * VUI change event first.
	 */
	@Override
	@TraceableApiMethod(logMessage = "schema %s vuiId %d, formName, vuiId")
	@AccessControlledMethod(authorization = AccessControlService.AuthorizationLevel.SubAdministrator, promoteStructAdmin = true, checkOverlayAccess = true, designCall = true)
	@PostTransactionalOps
	@ObjectReservationApiMethod
	@Transactional(readOnly = false, isolation = Isolation.DEFAULT, rollbackFor = ARException.class)
	public void deleteVui(CallContext context, String formName, int vuiId) throws ARException {
        try {
            // vuiId is boxed with intObject for the join point and the log message.
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_20, this, this, new Object[] { context, formName, Conversions.intObject(vuiId) });
            Annotation annotation = ajc$anno$39;
            if (annotation == null) {
                annotation = FormFacadeImpl.class.getDeclaredMethod("deleteVui", CallContext.class, String.class, int.class).getAnnotation(TraceableApiMethod.class);
                ajc$anno$39 = annotation;
            }
            // AjcClosure175 leads into deleteVui_aroundBody174.
            ApiTracer.aspectOf().monitor(new FormFacadeImpl$AjcClosure175(new Object[] { this, context, formName, Conversions.intObject(vuiId), joinPoint }).linkClosureAndJoinPoint(69648), (TraceableApiMethod) annotation);
        } catch (Throwable undeclared) {
            throw rethrow$(undeclared);
        }
    }

    /**
     * Body of deleteVui.
     */
    static final void deleteVui_aroundBody166(FormFacadeImpl ajc$this, CallContext context, String formName, int vuiId, JoinPoint joinPoint) {
        try {

		try {
			// Only the id is known here, so no name is passed and the event detail is the bare id:
			// 4 gives "4".
			ajc$this.recordVuiChange(context, formName, vuiId, null, ServerEventCause.DELETE_VUI);
			// The VUI is deleted after the form it belongs to has been saved for the object
			// modification log.
			ajc$this.formService.deleteVui(context, formName, vuiId);
		} finally {
			// The reservation handler runs whether or not the delete succeeded.
			ObjectReservationHandler.aspectOf().monitor(joinPoint);
		}
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /** deleteVui, Spring transaction layer. */
    static final void deleteVui_aroundBody168(FormFacadeImpl ajc$this, CallContext context, String formName, int vuiId, JoinPoint joinPoint) {
        // Spring's transaction aspect identifies deleteVui through ajc$tjp_20; proceeding enters
        // deleteVui_aroundBody166.
        AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(ajc$this, new FormFacadeImpl$AjcClosure167(new Object[] { ajc$this, context, formName, Conversions.intObject(vuiId), joinPoint }), ajc$tjp_20);
    }

	/**
	 * Records the form as it stands before a VUI change for the object modification log, and logs a
	 * CHG_VUI server event naming the VUI and the form.
	 */
	private void recordVuiChange(CallContext context, String formName, int vuiId, String vuiName,
			ServerEventCause cause) throws ARException {
		// Reads the stored form with its display properties, so the copy saved for the log
		// reflects the form before this change. Callers do this before calling FormService.
		Form form = objectVersionService.getFormRepository().getFormWithDisplayProperties(formName);
		// Identifies the form as a SCHEMA item by its name for the saved copy.
		StructItemInfo structItem = new StructItemInfo(StructItemInfo.Type.SCHEMA.value(), formName);
		// Saved with MODIFY and DIRECT. This is the five-argument call, with no overlay group;
		// null fills the third slot.
		objectVersionService.saveExistingObjectForOML(form, structItem, null, ModificationType.MODIFY,
				ActionType.DIRECT);
		// Label and task name are null here, unlike createForm, setForm and deleteForm, which pass
		// the caller's omlLabel and taskName and the overlay group.
		objectVersionService.addObjectToModificationList(form, formName, StructItemInfo.Type.SCHEMA,
				ModificationType.MODIFY, ActionType.DIRECT, null, null);
		// With a name, id 3 and "Main" give "3;Main"; without a name only "3" is sent. The form
		// name goes in the next slot, and the last slot is null.
		eventHandlingService.addEventToList(ServerEventType.CHG_VUI, cause,
				vuiName != null ? String.format("%s;%s", vuiId, vuiName) : String.valueOf(vuiId), formName, null);
	}


    /*
     * Each method builds its join point and hands the body to the ApiTracer aspect, either through an
     * around closure (traceable) or directly through the advice method (non-traceable). The tracer
     * annotation is looked up once and cached.
     */
    @Override
    @TraceableApiMethod(logMessage = "schema %s changed since %s, formName, new Date(changedSince * 1000)")
    @AccessControlledMethod(authorization = AccessControlService.AuthorizationLevel.ValidUser, promoteStructAdmin = true)
    @Transactional(readOnly = true, rollbackFor = ARException.class)
    public List<Integer> getFieldIds(CallContext context, String formName, int fieldTypeMask, int changedSince,
            ObjectPropertyMap propsToSearch) throws ARException {
        try {
            // The locals only copy the parameters, which then fill the join point and the closure.
            CallContext callContext = context;
            String form = formName;
            int typeMask = fieldTypeMask;
            int since = changedSince;
            ObjectPropertyMap props = propsToSearch;
            // ajc$tjp_26 is the five-argument getFieldIds; the four-argument overload uses
            // ajc$tjp_25.
            JoinPoint.StaticPart staticPart = ajc$tjp_26;
            Object[] args = new Object[5];
            args[0] = callContext;
            args[1] = form;
            args[2] = Conversions.intObject(typeMask);
            args[3] = Conversions.intObject(since);
            args[4] = props;
            JoinPoint joinPoint = Factory.makeJP(staticPart, this, this, args);
            ApiTracer tracer = ApiTracer.aspectOf();
            Object[] closureArgs = new Object[7];
            closureArgs[0] = this;
            closureArgs[1] = callContext;
            closureArgs[2] = form;
            closureArgs[3] = Conversions.intObject(typeMask);
            closureArgs[4] = Conversions.intObject(since);
            closureArgs[5] = props;
            closureArgs[6] = joinPoint;
            // AjcClosure231 leads into getFieldIds_aroundBody230, the access-control layer of this
            // overload.
            ProceedingJoinPoint proceedingJoinPoint = ((AroundClosure) new FormFacadeImpl$AjcClosure231(closureArgs))
                    .linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$51;
            if (annotation == null) {
                // ObjectPropertyMap.class at the end of the lookup selects the five-argument
                // overload.
                annotation = FormFacadeImpl.class
                        .getDeclaredMethod("getFieldIds", CallContext.class, String.class, int.class, int.class,
                        ObjectPropertyMap.class).getAnnotation(TraceableApiMethod.class);
                ajc$anno$51 = annotation;
            }
            // Raw List cast of the ids FormService returned.
            return (List) tracer.monitor(proceedingJoinPoint, (TraceableApiMethod) annotation);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Reads one field by id. Access requires ValidUser and asks the interceptor to check the form
     * for special access; the chain ends in FormService.getField with the criteria.
     */
    @Override
    @TraceableApiMethod(logMessage = "schema %s fieldId %d, formName, fieldId")
    @AccessControlledMethod(authorization = AccessControlService.AuthorizationLevel.ValidUser, checkSchemaForSpecialAccess = true, promoteStructAdmin = true)
    @Transactional(readOnly = true, rollbackFor = ARException.class)
    public Field getField(CallContext context, String formName, int fieldId, FieldGetCriteria criteria)
            throws ARException {
        try {
            CallContext callContext = context;
            String form = formName;
            int id = fieldId;
            FieldGetCriteria getCriteria = criteria;
            // ajc$tjp_27 describes getField with a FieldGetCriteria parameter.
            JoinPoint.StaticPart staticPart = ajc$tjp_27;
            Object[] args = new Object[4];
            args[0] = callContext;
            args[1] = form;
            args[2] = Conversions.intObject(id);
            args[3] = getCriteria;
            JoinPoint joinPoint = Factory.makeJP(staticPart, this, this, args);
            ApiTracer tracer = ApiTracer.aspectOf();
            Object[] closureArgs = new Object[6];
            closureArgs[0] = this;
            closureArgs[1] = callContext;
            closureArgs[2] = form;
            closureArgs[3] = Conversions.intObject(id);
            closureArgs[4] = getCriteria;
            closureArgs[5] = joinPoint;
            // AjcClosure239 leads into getField_aroundBody238.
            ProceedingJoinPoint proceedingJoinPoint = ((AroundClosure) new FormFacadeImpl$AjcClosure239(closureArgs))
                    .linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$53;
            if (annotation == null) {
                // The lookup must name FieldGetCriteria.class to match this signature.
                annotation = FormFacadeImpl.class
                        .getDeclaredMethod("getField", CallContext.class, String.class, int.class,
                        FieldGetCriteria.class).getAnnotation(TraceableApiMethod.class);
                ajc$anno$53 = annotation;
            }
            // Field cast of the tracer's result.
            return (Field) tracer.monitor(proceedingJoinPoint, (TraceableApiMethod) annotation);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Returns the runtime class of a field, or null when FormService finds no field. Like
     * getFormClass it is non-traceable, so it runs through getFieldClass_aroundBody247$advice
     * instead of ApiTracer.monitor.
     */
    @Override
    @NonTraceableApiMethod
    @AccessControlledMethod(authorization = AccessControlService.AuthorizationLevel.Guest, promoteStructAdmin = true)
    @Transactional(readOnly = true, rollbackFor = ARException.class)
    public Class<? extends Field> getFieldClass(CallContext context, String formName, int fieldId) throws ARException {
        try {
            CallContext callContext = context;
            String form = formName;
            int id = fieldId;
            // ajc$tjp_28 is read here only to build the join point; the advice reads its signature
            // name.
            JoinPoint.StaticPart staticPart = ajc$tjp_28;
            Object[] args = new Object[3];
            args[0] = callContext;
            args[1] = form;
            args[2] = Conversions.intObject(id);
            JoinPoint joinPoint = Factory.makeJP(staticPart, this, this, args);
            ApiTracer tracer = ApiTracer.aspectOf();
            // Same join point reused as the ProceedingJoinPoint; the advice reads it but does not
            // proceed through it.
            ProceedingJoinPoint proceedingJoinPoint = (ProceedingJoinPoint) joinPoint;
            // ajc$anno$55 caches the NonTraceableApiMethod annotation; when it is present the
            // advice cleans up thread-local storage afterwards.
            Annotation annotation = ajc$anno$55;
            if (annotation == null) {
                annotation = FormFacadeImpl.class
                        .getDeclaredMethod("getFieldClass", CallContext.class, String.class, int.class)
                        .getAnnotation(NonTraceableApiMethod.class);
                ajc$anno$55 = annotation;
            }
            // The advice returns Object, which the raw Class cast narrows.
            return (Class) getFieldClass_aroundBody247$advice(this, callContext, form, id, joinPoint, tracer,
                    proceedingJoinPoint, (NonTraceableApiMethod) annotation);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Maps field names to ids on one form. The call is non-traceable and needs ValidUser with the
     * special-access check, and it runs through getFieldIdsByNames_aroundBody255$advice.
     */
    @Override
    @NonTraceableApiMethod
    @AccessControlledMethod(authorization = AccessControlService.AuthorizationLevel.ValidUser, checkSchemaForSpecialAccess = true, promoteStructAdmin = true)
    @Transactional(readOnly = true, rollbackFor = ARException.class)
    public List<Integer> getFieldIdsByNames(CallContext context, String formName, List<String> fieldNames)
            throws ARException {
        try {
            CallContext callContext = context;
            String form = formName;
            List names = fieldNames;
            // ajc$tjp_29 builds the join point the advice reads from.
            JoinPoint.StaticPart staticPart = ajc$tjp_29;
            Object[] args = new Object[3];
            args[0] = callContext;
            args[1] = form;
            args[2] = names;
            JoinPoint joinPoint = Factory.makeJP(staticPart, this, this, args);
            ApiTracer tracer = ApiTracer.aspectOf();
            // The join point is reused as the ProceedingJoinPoint; the advice only reads from it.
            ProceedingJoinPoint proceedingJoinPoint = (ProceedingJoinPoint) joinPoint;
            Annotation annotation = ajc$anno$57;
            if (annotation == null) {
                annotation = FormFacadeImpl.class
                        .getDeclaredMethod("getFieldIdsByNames", CallContext.class, String.class, List.class)
                        .getAnnotation(NonTraceableApiMethod.class);
                ajc$anno$57 = annotation;
            }
            // The advice returns Object, cast here to a raw List.
            return (List) getFieldIdsByNames_aroundBody255$advice(this, callContext, form, names, joinPoint, tracer,
                    proceedingJoinPoint, (NonTraceableApiMethod) annotation);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Reverse of getFieldIdsByNames: maps field ids to names. It is non-traceable and goes through
     * getFieldNamesByIds_aroundBody263$advice.
     */
    @Override
    @NonTraceableApiMethod
    @AccessControlledMethod(authorization = AccessControlService.AuthorizationLevel.ValidUser, checkSchemaForSpecialAccess = true, promoteStructAdmin = true)
    @Transactional(readOnly = true, rollbackFor = ARException.class)
    public List<String> getFieldNamesByIds(CallContext context, String formName, List<Integer> fieldIds)
            throws ARException {
        try {
            CallContext callContext = context;
            String form = formName;
            List ids = fieldIds;
            // ajc$tjp_30 is the static part of the join point that this method builds.
            JoinPoint.StaticPart staticPart = ajc$tjp_30;
            Object[] args = new Object[3];
            args[0] = callContext;
            args[1] = form;
            args[2] = ids;
            JoinPoint joinPoint = Factory.makeJP(staticPart, this, this, args);
            ApiTracer tracer = ApiTracer.aspectOf();
            ProceedingJoinPoint proceedingJoinPoint = (ProceedingJoinPoint) joinPoint;
            Annotation annotation = ajc$anno$59;
            if (annotation == null) {
                annotation = FormFacadeImpl.class
                        .getDeclaredMethod("getFieldNamesByIds", CallContext.class, String.class, List.class)
                        .getAnnotation(NonTraceableApiMethod.class);
                ajc$anno$59 = annotation;
            }
            // The result keeps whatever order FormService.getFieldNamesByIds produces.
            return (List) getFieldNamesByIds_aroundBody263$advice(this, callContext, form, ids, joinPoint, tracer,
                    proceedingJoinPoint, (NonTraceableApiMethod) annotation);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Reads several fields by id. The log message prints the id count, or -1 when fieldIds is
     * null.
     */
    @Override
    @TraceableApiMethod(logMessage = "schema %s # of fields %d, formName, ((fieldIds!=null) ? fieldIds.size() : -1)")
    @AccessControlledMethod(authorization = AccessControlService.AuthorizationLevel.ValidUser, checkSchemaForSpecialAccess = true, promoteStructAdmin = true)
    @Transactional(readOnly = true, rollbackFor = ARException.class)
    public List<Field> getFields(CallContext context, String formName, List<Integer> fieldIds,
            FieldGetMultiCriteria criteria) throws ARException {
        try {
            CallContext callContext = context;
            String form = formName;
            List ids = fieldIds;
            FieldGetMultiCriteria multiCriteria = criteria;
            // ajc$tjp_31 describes getFields.
            JoinPoint.StaticPart staticPart = ajc$tjp_31;
            Object[] args = new Object[4];
            args[0] = callContext;
            args[1] = form;
            args[2] = ids;
            args[3] = multiCriteria;
            JoinPoint joinPoint = Factory.makeJP(staticPart, this, this, args);
            ApiTracer tracer = ApiTracer.aspectOf();
            Object[] closureArgs = new Object[6];
            closureArgs[0] = this;
            closureArgs[1] = callContext;
            closureArgs[2] = form;
            closureArgs[3] = ids;
            closureArgs[4] = multiCriteria;
            closureArgs[5] = joinPoint;
            // AjcClosure271 leads into getFields_aroundBody270.
            ProceedingJoinPoint proceedingJoinPoint = ((AroundClosure) new FormFacadeImpl$AjcClosure271(closureArgs))
                    .linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$61;
            if (annotation == null) {
                annotation = FormFacadeImpl.class
                        .getDeclaredMethod("getFields", CallContext.class, String.class, List.class,
                        FieldGetMultiCriteria.class).getAnnotation(TraceableApiMethod.class);
                ajc$anno$61 = annotation;
            }
            // Raw List cast of the fields returned.
            return (List) tracer.monitor(proceedingJoinPoint, (TraceableApiMethod) annotation);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Creates one field on the form. The woven chain records the form for the object
     * modification log, logs a field change event and delegates to FormService.
     */
    @Override
    @TraceableApiMethod(logMessage = "schema %s field %s, formName, ((field!=null) ? field.getName() : \"NULL\")")
    @AccessControlledMethod(authorization = AccessControlService.AuthorizationLevel.SubAdministrator, promoteStructAdmin = true, checkOverlayAccess = true, designCall = true)
    @PostTransactionalOps
    @ObjectReservationApiMethod
    @Transactional(readOnly = false, isolation = Isolation.DEFAULT, rollbackFor = ARException.class)
    public int createField(CallContext context, String formName, Field field, FieldMapping mapping,
            boolean isReservedRangeIdOK) throws ARException {
        try {
            // Join point built inline; the reserved-range flag is boxed with booleanObject.
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_21, this, this, new Object[] { context, formName, field, mapping, Conversions.booleanObject(isReservedRangeIdOK) });
            Annotation annotation = ajc$anno$41;
            if (annotation == null) {
                annotation = FormFacadeImpl.class.getDeclaredMethod("createField", CallContext.class, String.class, Field.class, FieldMapping.class, boolean.class).getAnnotation(TraceableApiMethod.class);
                ajc$anno$41 = annotation;
            }
            // AjcClosure185 leads into createField_aroundBody184; intValue unboxes the new field
            // id.
            return Conversions.intValue(ApiTracer.aspectOf().monitor(new FormFacadeImpl$AjcClosure185(new Object[] { this, context, formName, field, mapping, Conversions.booleanObject(isReservedRangeIdOK), joinPoint }).linkClosureAndJoinPoint(69648), (TraceableApiMethod) annotation));
        } catch (Throwable undeclared) {
            throw rethrow$(undeclared);
        }
    }

    /**
     * Changes one field of the form through the woven chain.
     */
    @Override
    @TraceableApiMethod(logMessage = "schema %s field %s, formName, ((field!=null) ? field.getName() : \"NULL\")")
    @AccessControlledMethod(authorization = AccessControlService.AuthorizationLevel.SubAdministrator, promoteStructAdmin = true, checkOverlayAccess = true, designCall = true)
    @PostTransactionalOps
    @ObjectReservationApiMethod
    @Transactional(readOnly = false, isolation = Isolation.DEFAULT, rollbackFor = ARException.class)
    public void setField(CallContext context, String formName, Field field, FieldSetCriteria fieldSetCriteria)
            throws ARException {
        try {
            // The criteria travel unchanged to FormService.setField.
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_22, this, this, new Object[] { context, formName, field, fieldSetCriteria });
            Annotation annotation = ajc$anno$43;
            if (annotation == null) {
                annotation = FormFacadeImpl.class.getDeclaredMethod("setField", CallContext.class, String.class, Field.class, FieldSetCriteria.class).getAnnotation(TraceableApiMethod.class);
                ajc$anno$43 = annotation;
            }
            // AjcClosure195 leads into setField_aroundBody194; the result is discarded.
            ApiTracer.aspectOf().monitor(new FormFacadeImpl$AjcClosure195(new Object[] { this, context, formName, field, fieldSetCriteria, joinPoint }).linkClosureAndJoinPoint(69648), (TraceableApiMethod) annotation);
        } catch (Throwable undeclared) {
            throw rethrow$(undeclared);
        }
    }

    /**
     * Creates several fields on the form, each with its mapping and reserved-range flag.
     */
    @Override
    @TraceableApiMethod(logMessage = "schema %s fields %d, formName, ((fields!=null) ? fields.size() : 0)")
    @AccessControlledMethod(authorization = AccessControlService.AuthorizationLevel.SubAdministrator, promoteStructAdmin = true, checkOverlayAccess = true, designCall = true)
    @PostTransactionalOps
    @ObjectReservationApiMethod
    @Transactional(readOnly = false, isolation = Isolation.DEFAULT, rollbackFor = ARException.class)
    public List<Integer> createFields(CallContext context, String formName, List<Field> fields,
            List<FieldMapping> mappings, boolean[] isReservedRangeIdOK) throws ARException {
        try {
            // isReservedRangeIdOK stays a boolean array and is passed by reference; nothing checks
            // here that its length matches fields.
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_23, this, this, new Object[] { context, formName, fields, mappings, isReservedRangeIdOK });
            Annotation annotation = ajc$anno$45;
            if (annotation == null) {
                annotation = FormFacadeImpl.class.getDeclaredMethod("createFields", CallContext.class, String.class, List.class, List.class, boolean[].class).getAnnotation(TraceableApiMethod.class);
                ajc$anno$45 = annotation;
            }
            // AjcClosure205 leads into createFields_aroundBody204; the cast gives the id list from
            // FormService.createFields.
            return (List<Integer>) ApiTracer.aspectOf().monitor(new FormFacadeImpl$AjcClosure205(new Object[] { this, context, formName, fields, mappings, isReservedRangeIdOK, joinPoint }).linkClosureAndJoinPoint(69648), (TraceableApiMethod) annotation);
        } catch (Throwable undeclared) {
            throw rethrow$(undeclared);
        }
    }

    /**
     * Changes several fields of the form and returns one status list for each.
     */
    @Override
    @TraceableApiMethod(logMessage = "schema %s fields %d, formName, ((fields!=null) ? fields.size() : 0)")
    @AccessControlledMethod(authorization = AccessControlService.AuthorizationLevel.SubAdministrator, promoteStructAdmin = true, checkOverlayAccess = true, designCall = true)
    @PostTransactionalOps
    @ObjectReservationApiMethod
    @Transactional(readOnly = false, isolation = Isolation.DEFAULT, rollbackFor = ARException.class)
    public List<List<StatusInfo>> setFields(CallContext context, String formName, List<Field> fields,
            List<FieldSetCriteria> fieldSetCriteria) throws ARException {
        try {
            // The fields and their criteria travel as two lists; pairing them up is left to
            // FormService.setFields.
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_24, this, this, new Object[] { context, formName, fields, fieldSetCriteria });
            Annotation annotation = ajc$anno$47;
            if (annotation == null) {
                annotation = FormFacadeImpl.class.getDeclaredMethod("setFields", CallContext.class, String.class, List.class, List.class).getAnnotation(TraceableApiMethod.class);
                ajc$anno$47 = annotation;
            }
            // AjcClosure215 leads into setFields_aroundBody214; the cast gives one status list for
            // each field.
            return (List<List<StatusInfo>>) ApiTracer.aspectOf().monitor(new FormFacadeImpl$AjcClosure215(new Object[] { this, context, formName, fields, fieldSetCriteria, joinPoint }).linkClosureAndJoinPoint(69648), (TraceableApiMethod) annotation);
        } catch (Throwable undeclared) {
            throw rethrow$(undeclared);
        }
    }

    /**
     * The ids of the form's fields of the given types changed since the given time.
     */
    @Override
    @TraceableApiMethod(logMessage = "schema %s changed since %s, formName, new Date(changedSince * 1000)")
    @AccessControlledMethod(authorization = AccessControlService.AuthorizationLevel.ValidUser, promoteStructAdmin = true)
    @Transactional(readOnly = true, rollbackFor = ARException.class)
    public List<Integer> getFieldIds(CallContext context, String formName, int fieldTypeMask, int changedSince)
            throws ARException {
        try {
            // Both ints are boxed for the join point and the log message.
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_25, this, this, new Object[] { context, formName, Conversions.intObject(fieldTypeMask), Conversions.intObject(changedSince) });
            Annotation annotation = ajc$anno$49;
            if (annotation == null) {
                annotation = FormFacadeImpl.class.getDeclaredMethod("getFieldIds", CallContext.class, String.class, int.class, int.class).getAnnotation(TraceableApiMethod.class);
                ajc$anno$49 = annotation;
            }
            // AjcClosure223 leads into getFieldIds_aroundBody222; this overload's body calls the
            // four-argument FormService.getFieldIds.
            return (List<Integer>) ApiTracer.aspectOf().monitor(new FormFacadeImpl$AjcClosure223(new Object[] { this, context, formName, Conversions.intObject(fieldTypeMask), Conversions.intObject(changedSince), joinPoint }).linkClosureAndJoinPoint(69648), (TraceableApiMethod) annotation);
        } catch (Throwable undeclared) {
            throw rethrow$(undeclared);
        }
    }

    /**
     * Deletes one field. The body saves the form for the object modification log and queues a
     * CHG_FIELD event with the id before FormService deletes the field.
     */
    @Override
    @TraceableApiMethod(logMessage = "schema %s fieldId %d, formName, fieldId")
    @AccessControlledMethod(authorization = AccessControlService.AuthorizationLevel.SubAdministrator, promoteStructAdmin = true, checkOverlayAccess = true, designCall = true)
    @PostTransactionalOps
    @ObjectReservationApiMethod
    @Transactional(readOnly = false, isolation = Isolation.DEFAULT, rollbackFor = ARException.class)
    public void deleteField(CallContext context, String formName, int fieldId, DeleteOptions deleteOptions)
            throws ARException {
        try {
            CallContext callContext = context;
            String form = formName;
            int id = fieldId;
            DeleteOptions options = deleteOptions;
            // ajc$tjp_32 describes deleteField.
            JoinPoint.StaticPart staticPart = ajc$tjp_32;
            Object[] args = new Object[4];
            args[0] = callContext;
            args[1] = form;
            args[2] = Conversions.intObject(id);
            args[3] = options;
            JoinPoint joinPoint = Factory.makeJP(staticPart, this, this, args);
            ApiTracer tracer = ApiTracer.aspectOf();
            Object[] closureArgs = new Object[6];
            closureArgs[0] = this;
            closureArgs[1] = callContext;
            closureArgs[2] = form;
            closureArgs[3] = Conversions.intObject(id);
            closureArgs[4] = options;
            closureArgs[5] = joinPoint;
            // AjcClosure281 leads into deleteField_aroundBody280.
            ProceedingJoinPoint proceedingJoinPoint = ((AroundClosure) new FormFacadeImpl$AjcClosure281(closureArgs))
                    .linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$63;
            if (annotation == null) {
                annotation = FormFacadeImpl.class
                        .getDeclaredMethod("deleteField", CallContext.class, String.class, int.class,
                        DeleteOptions.class).getAnnotation(TraceableApiMethod.class);
                ajc$anno$63 = annotation;
            }
            // The tracer's result is discarded for this void method.
            tracer.monitor(proceedingJoinPoint, (TraceableApiMethod) annotation);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Deletes several fields, given as a sorted set, so the event detail lists them in ascending
     * order.
     */
    @Override
    @TraceableApiMethod(logMessage = "schema %s, formName")
    @AccessControlledMethod(authorization = AccessControlService.AuthorizationLevel.SubAdministrator, promoteStructAdmin = true, checkOverlayAccess = true, designCall = true)
    @PostTransactionalOps
    @ObjectReservationApiMethod
    @Transactional(readOnly = false, isolation = Isolation.DEFAULT, rollbackFor = ARException.class)
    public void deleteFields(CallContext context, String formName, SortedSet<Integer> ids,
            DeleteOptions deleteOptions) throws ARException {
        try {
            CallContext callContext = context;
            String form = formName;
            // The set is held at its raw type; the body later iterates it as Integer.
            SortedSet idSet = ids;
            DeleteOptions options = deleteOptions;
            JoinPoint.StaticPart staticPart = ajc$tjp_33;
            Object[] args = new Object[4];
            args[0] = callContext;
            args[1] = form;
            args[2] = idSet;
            args[3] = options;
            JoinPoint joinPoint = Factory.makeJP(staticPart, this, this, args);
            ApiTracer tracer = ApiTracer.aspectOf();
            Object[] closureArgs = new Object[6];
            closureArgs[0] = this;
            closureArgs[1] = callContext;
            closureArgs[2] = form;
            closureArgs[3] = idSet;
            closureArgs[4] = options;
            closureArgs[5] = joinPoint;
            // AjcClosure291 leads into deleteFields_aroundBody290.
            ProceedingJoinPoint proceedingJoinPoint = ((AroundClosure) new FormFacadeImpl$AjcClosure291(closureArgs))
                    .linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$65;
            if (annotation == null) {
                annotation = FormFacadeImpl.class
                        .getDeclaredMethod("deleteFields", CallContext.class, String.class, SortedSet.class,
                        DeleteOptions.class).getAnnotation(TraceableApiMethod.class);
                ajc$anno$65 = annotation;
            }
            // The result is discarded; failures leave through rethrow$.
            tracer.monitor(proceedingJoinPoint, (TraceableApiMethod) annotation);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Lists archive sources. This is a read-only call but requires SubAdministrator, and the body
     * passes only the context's overlay group to FormService.
     */
    @Override
    @TraceableApiMethod
    @AccessControlledMethod(authorization = AccessControlService.AuthorizationLevel.SubAdministrator, promoteStructAdmin = true)
    @Transactional(readOnly = true, rollbackFor = ARException.class)
    public Set<ArchiveSourceDef> getArchiveSources(CallContext context) throws ARException {
        try {
            CallContext callContext = context;
            // A single argument goes straight to makeJP without an array.
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_34, this, this, callContext);
            ApiTracer tracer = ApiTracer.aspectOf();
            Object[] closureArgs = new Object[3];
            closureArgs[0] = this;
            closureArgs[1] = callContext;
            closureArgs[2] = joinPoint;
            // AjcClosure299 leads into getArchiveSources_aroundBody298.
            ProceedingJoinPoint proceedingJoinPoint = ((AroundClosure) new FormFacadeImpl$AjcClosure299(closureArgs))
                    .linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$67;
            if (annotation == null) {
                annotation = FormFacadeImpl.class.getDeclaredMethod("getArchiveSources", CallContext.class)
                        .getAnnotation(TraceableApiMethod.class);
                ajc$anno$67 = annotation;
            }
            // Raw Set cast of the archive sources.
            return (Set) tracer.monitor(proceedingJoinPoint, (TraceableApiMethod) annotation);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    @Override
    @NonTraceableApiMethod
    @AccessControlledMethod(authorization = AccessControlService.AuthorizationLevel.ValidUser, checkSchemaForSpecialAccess = true, promoteStructAdmin = true)
    public List<Integer> getFormIdsByNames(CallContext context, List<String> formNames) throws ARException {
        try {
            CallContext callContext = context;
            List names = formNames;
            // Two plain arguments, no array.
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_35, this, this, callContext, names);
            ApiTracer tracer = ApiTracer.aspectOf();
            // The join point is reused as the ProceedingJoinPoint for the advice to read.
            ProceedingJoinPoint proceedingJoinPoint = (ProceedingJoinPoint) joinPoint;
            Annotation annotation = ajc$anno$69;
            if (annotation == null) {
                annotation = FormFacadeImpl.class.getDeclaredMethod("getFormIdsByNames", CallContext.class, List.class)
                        .getAnnotation(NonTraceableApiMethod.class);
                ajc$anno$69 = annotation;
            }
            // getFormIdsByNames_aroundBody303$advice calls the access-control layer, which
            // proceeds directly into the body with no transaction layer between.
            return (List) getFormIdsByNames_aroundBody303$advice(this, callContext, names, joinPoint, tracer,
                    proceedingJoinPoint, (NonTraceableApiMethod) annotation);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Applies a batch of field and VUI id changes. It has only the tracing annotation, so each
     * item gets its access check and transaction from the public changeFieldId or changeVuiId that
     * the body calls.
     */
    @Override
    @TraceableApiMethod(logMessage = "as user %s, context.getUser()")
    public List<List<StatusInfo>> changeId(CallContext context, List<ChangeIdInfo> changeIdList) throws ARException {
        try {
            CallContext callContext = context;
            List changes = changeIdList;
            // Two plain arguments go into the join point.
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_36, this, this, callContext, changes);
            ApiTracer tracer = ApiTracer.aspectOf();
            Object[] closureArgs = new Object[4];
            closureArgs[0] = this;
            closureArgs[1] = callContext;
            closureArgs[2] = changes;
            closureArgs[3] = joinPoint;
            // AjcClosure305 is handed straight to the tracer; no access-control or transaction
            // layer is linked in for this method itself.
            ProceedingJoinPoint proceedingJoinPoint = ((AroundClosure) new FormFacadeImpl$AjcClosure305(closureArgs))
                    .linkClosureAndJoinPoint(69648);
            // ajc$anno$70 is changeId's only annotation cache.
            Annotation annotation = ajc$anno$70;
            if (annotation == null) {
                annotation = FormFacadeImpl.class.getDeclaredMethod("changeId", CallContext.class, List.class)
                        .getAnnotation(TraceableApiMethod.class);
                ajc$anno$70 = annotation;
            }
            // The raw List holds one status list for each change item.
            return (List) tracer.monitor(proceedingJoinPoint, (TraceableApiMethod) annotation);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

	/**
	 * Changes a VUI's id. It uses the write chain, but its Spring transaction is declared
	 * REQUIRES_NEW, so each call, including each call from changeId, runs in its own transaction.
	 */
	@Override
	@TraceableApiMethod(logMessage = "Schema %s change vui Id from %d to %d as user %s, formName,vuiId,newVuiId,context.getUser()")
	@AccessControlledMethod(authorization = AccessControlService.AuthorizationLevel.SubAdministrator, promoteStructAdmin = true,
		checkOverlayAccess = true, designCall = true)
	@PostTransactionalOps
	@ObjectReservationApiMethod
	@Transactional(isolation = Isolation.DEFAULT, propagation = Propagation.REQUIRES_NEW, readOnly = false,
		rollbackFor = { ARException.class })
	public void changeVuiId(CallContext context, String formName, int vuiId, int newVuiId) throws ARException {
		// Locals declared up front and set inside the try block; the flow matches the other public
		// methods.
		CallContext callContext;
		String name;
		int oldVuiId;
		int newId;
		JoinPoint.StaticPart part;
		Object[] args;
		JoinPoint joinPoint;
		ApiTracer tracer;
		Object[] aroundArgs;
		ProceedingJoinPoint proceedingJoinPoint;
		Annotation annotation;
		
		try {
			callContext = context;
			name = formName;
			oldVuiId = vuiId;
			newId = newVuiId;
			// ajc$tjp_37 describes changeVuiId.
			part = ajc$tjp_37;
			args = new Object[4];
			
			args[0] = callContext;
			args[1] = name;
			args[2] = Conversions.intObject(oldVuiId);
			
			args[3] = Conversions.intObject(newId);
			
			joinPoint = Factory.makeJP(part, this, this, args);
			
			tracer = ApiTracer.aspectOf();
			aroundArgs = new Object[6];
			
			aroundArgs[0] = this;
			aroundArgs[1] = callContext;
			aroundArgs[2] = name;
			
			aroundArgs[3] = Conversions.intObject(oldVuiId);
			
			aroundArgs[4] = Conversions.intObject(newId);
			
			aroundArgs[5] = joinPoint;
			
			// AjcClosure315 leads into changeVuiId_aroundBody314, the access-control layer.
			proceedingJoinPoint = new FormFacadeImpl$AjcClosure315(aroundArgs).linkClosureAndJoinPoint(69648);
			annotation = ajc$anno$72;
			
			if (annotation == null) {
				
				annotation = FormFacadeImpl.class.getDeclaredMethod("changeVuiId", CallContext.class, String.class, 
					int.class, int.class).getAnnotation(TraceableApiMethod.class);
				ajc$anno$72 = annotation;
				
			}
			
			// The tracer's result is discarded for this void method.
			tracer.monitor(proceedingJoinPoint, (TraceableApiMethod)annotation); 
		} catch (Throwable thrown) {
			throw rethrow$(thrown);
		}
	}
	
	/**
	 * Changes a field's id, with the same write chain and REQUIRES_NEW transaction as changeVuiId.
	 */
	@Override
	@TraceableApiMethod(logMessage = "Schema %s change vui Id from %d to %d as user %s, formName,fieldID,newFieldId,context.getUser()")
	@AccessControlledMethod(authorization = AccessControlService.AuthorizationLevel.SubAdministrator, promoteStructAdmin = true,
		checkOverlayAccess = true, designCall = true)
	@PostTransactionalOps
	@ObjectReservationApiMethod
	@Transactional(isolation = Isolation.DEFAULT, propagation = Propagation.REQUIRES_NEW, readOnly = false,
		rollbackFor = { ARException.class })
	public void changeFieldId(CallContext context, String formName, int fieldID, int newFieldId) throws ARException {
		CallContext callContext;
		String name;
		int oldFieldId;
		int newId;
		JoinPoint.StaticPart part;
		Object[] args;
		JoinPoint joinPoint;
		ApiTracer tracer;
		Object[] aroundArgs;
		ProceedingJoinPoint proceedingJoinPoint;
		Annotation annotation;
		
		try {
			callContext = context;
			name = formName;
			oldFieldId = fieldID;
			newId = newFieldId;
			// ajc$tjp_38 describes changeFieldId with the parameter names fieldID and newFieldId.
			part = ajc$tjp_38;
			args = new Object[4];
			
			args[0] = callContext;
			args[1] = name;
			args[2] = Conversions.intObject(oldFieldId);
			
			args[3] = Conversions.intObject(newId);
			
			joinPoint = Factory.makeJP(part, this, this, args);
			
			tracer = ApiTracer.aspectOf();
			aroundArgs = new Object[6];
			
			aroundArgs[0] = this;
			aroundArgs[1] = callContext;
			aroundArgs[2] = name;
			
			aroundArgs[3] = Conversions.intObject(oldFieldId);
			
			aroundArgs[4] = Conversions.intObject(newId);
			
			aroundArgs[5] = joinPoint;
			
			// AjcClosure325 leads into changeFieldId_aroundBody324.
			proceedingJoinPoint = new FormFacadeImpl$AjcClosure325(aroundArgs).linkClosureAndJoinPoint(69648);
			annotation = ajc$anno$74;
			
			if (annotation == null) {
				
				annotation = FormFacadeImpl.class.getDeclaredMethod("changeFieldId", CallContext.class, String.class, 
					int.class, int.class).getAnnotation(TraceableApiMethod.class);
				ajc$anno$74 = annotation;
				
			}
			
			// The result is discarded; failures leave through rethrow$.
			tracer.monitor(proceedingJoinPoint, (TraceableApiMethod)annotation); 
		} catch (Throwable thrown) {
			throw rethrow$(thrown);
		}
	}
	
	/**
	 * VUI id listing with an extra property map, which the body passes on to the four-argument
	 * FormService.getVuiIds.
	 */
	@Override
	@TraceableApiMethod(logMessage = "schema %s changed since %s, formName, new Date(changedSince * 1000)")
	@AccessControlledMethod(authorization = AccessControlService.AuthorizationLevel.ValidUser, promoteStructAdmin = true)
	@Transactional(readOnly = true, rollbackFor = { ARException.class })
	public List<Integer> getVuiIds(CallContext context, final String formName, final int changedSince,
			ObjectPropertyMap objProp) throws ARException {
		CallContext callContext;
		String name;
		int since;
		ObjectPropertyMap map;
		JoinPoint.StaticPart part;
		Object[] args;
		JoinPoint joinPoint;
		ApiTracer tracer;
		Object[] aroundArgs;
		ProceedingJoinPoint proceedingJoinPoint;
		Annotation annotation;
		
		try {
			callContext = context;
			name = formName;
			since = changedSince;
			map = objProp;
			// ajc$tjp_39 describes this overload, with objProp as the last parameter name.
			part = ajc$tjp_39;
			args = new Object[4];
			
			args[0] = callContext;
			args[1] = name;
			args[2] = Conversions.intObject(since);
			
			args[3] = map;
			
			joinPoint = Factory.makeJP(part, this, this, args);
			
			tracer = ApiTracer.aspectOf();
			aroundArgs = new Object[6];
			
			aroundArgs[0] = this;
			aroundArgs[1] = callContext;
			aroundArgs[2] = name;
			
			aroundArgs[3] = Conversions.intObject(since);
			
			aroundArgs[4] = map;
			
			aroundArgs[5] = joinPoint;
			
			// AjcClosure333 leads into getVuiIds_aroundBody332.
			proceedingJoinPoint = new FormFacadeImpl$AjcClosure333(aroundArgs).linkClosureAndJoinPoint(69648);
			annotation = ajc$anno$76;
			
			if (annotation == null) {
				
				annotation = FormFacadeImpl.class.getDeclaredMethod("getVuiIds", CallContext.class, String.class, 
					int.class, ObjectPropertyMap.class).getAnnotation(TraceableApiMethod.class);
				ajc$anno$76 = annotation;
				
			}
			
			// Unchecked cast to a list of Integer.
			return (List<Integer>) tracer.monitor(proceedingJoinPoint, (TraceableApiMethod)annotation); 
		} catch (Throwable thrown) {
			throw rethrow$(thrown);
		}
	}
	
	// getFormNames advice chain: service call, transaction aspect, transaction manager, access control.
	static final List getFormNames_aroundBody0(FormFacadeImpl formFacadeImpl, CallContext context, int changedSince,
			int formQueryType, String formName, Set fieldIds, ObjectPropertyMap propsToSearch, JoinPoint joinPoint) {
		try {
			// Innermost layer: FormService receives the six arguments unchanged, and its result
			// passes back up through every layer.
			return formFacadeImpl.formService.getFormNames(context, changedSince, formQueryType, formName, fieldIds,
				propsToSearch);
		} catch (Throwable thrown) {
			throw rethrow$(thrown);
		}
	}
	
	/**
	 * Spring transaction layer. There is no try block here; anything thrown passes straight out to
	 * the caller's rethrow$.
	 */
	static final List getFormNames_aroundBody2(FormFacadeImpl formFacadeImpl, CallContext context, int changedSince,
			int formQueryType, String formName, Set fieldIds, ObjectPropertyMap propsToSearch, JoinPoint joinPoint) {
		AbstractTransactionAspect aspect;
		Object[] aroundArgs;
		
		aspect = AnnotationTransactionAspect.aspectOf();
		aroundArgs = new Object[8];
		
		aroundArgs[0] = formFacadeImpl;
		aroundArgs[1] = context;
		aroundArgs[2] = Conversions.intObject(changedSince);
		aroundArgs[3] = Conversions.intObject(formQueryType);
		aroundArgs[4] = formName;
		aroundArgs[5] = fieldIds;
		aroundArgs[6] = propsToSearch;
		aroundArgs[7] = joinPoint;
		
		// Closure1 is not linked to a join point, unlike the other layers' closures; the aspect
		// also receives ajc$tjp_0 to identify the method.
		return (List) aspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(
			formFacadeImpl, new FormFacadeImpl$AjcClosure1(aroundArgs), ajc$tjp_0);
	}
	
	/**
	 * ARTransactionalManager layer, between access control and the Spring transaction.
	 */
	static final List getFormNames_aroundBody4(FormFacadeImpl formFacadeImpl, CallContext context, int changedSince,
			int formQueryType, String formName, Set fieldIds, ObjectPropertyMap propsToSearch, JoinPoint joinPoint) {
		ARTransactionalManager manager;
		Object[] aroundArgs;
		
		try {
			manager = ARTransactionalManager.aspectOf();
			aroundArgs = new Object[8];
			
			aroundArgs[0] = formFacadeImpl;
			aroundArgs[1] = context;
			aroundArgs[2] = Conversions.intObject(changedSince);
			aroundArgs[3] = Conversions.intObject(formQueryType);
			aroundArgs[4] = formName;
			aroundArgs[5] = fieldIds;
			aroundArgs[6] = propsToSearch;
			aroundArgs[7] = joinPoint;
			
			// Proceeding through AjcClosure3 enters getFormNames_aroundBody2.
			return (List) manager.manageTransaction(new FormFacadeImpl$AjcClosure3(aroundArgs)
				.linkClosureAndJoinPoint(69648));
		} catch (Throwable thrown) {
			throw rethrow$(thrown);
		}
	}
	
	/**
	 * Access-control layer, the outermost layer below the tracer for getFormNames.
	 */
	static final List getFormNames_aroundBody6(FormFacadeImpl formFacadeImpl, CallContext context, int changedSince,
			int formQueryType, String formName, Set fieldIds, ObjectPropertyMap propsToSearch, JoinPoint joinPoint) {
		AccessControlInterceptor interceptor;
		Object[] aroundArgs;
		ProceedingJoinPoint proceedingJoinPoint;
		Annotation annotation;
		
		try {
			interceptor = AccessControlInterceptor.aspectOf();
			aroundArgs = new Object[8];
			
			aroundArgs[0] = formFacadeImpl;
			aroundArgs[1] = context;
			aroundArgs[2] = Conversions.intObject(changedSince);
			aroundArgs[3] = Conversions.intObject(formQueryType);
			aroundArgs[4] = formName;
			aroundArgs[5] = fieldIds;
			aroundArgs[6] = propsToSearch;
			aroundArgs[7] = joinPoint;
			
			// AjcClosure5 leads inward into the ARTransactionalManager layer.
			proceedingJoinPoint = new FormFacadeImpl$AjcClosure5(aroundArgs).linkClosureAndJoinPoint(69648);
			// ajc$anno$0 caches getFormNames' access rule.
			annotation = ajc$anno$0;
			
			if (annotation == null) {
				
				annotation = FormFacadeImpl.class.getDeclaredMethod("getFormNames", CallContext.class, int.class, 
					int.class, String.class, Set.class, ObjectPropertyMap.class).getAnnotation(AccessControlledMethod.class);
				ajc$anno$0 = annotation;
				
			}
			
			// The interceptor applies the Guest rule with promoteStructAdmin before proceeding.
			return (List) interceptor.monitorFacadeMethod(proceedingJoinPoint, 
				(AccessControlledMethod)annotation); 
		} catch (Throwable thrown) {
			throw rethrow$(thrown);
		}
	}
	
	// getFormLocators advice chain: service call, transaction aspect, transaction manager, access control.
	static final List getFormLocators_aroundBody8(FormFacadeImpl formFacadeImpl, CallContext context, int changedSince,
			int formQueryType, String formName, Set fieldIds, ObjectPropertyMap propsToSearch, JoinPoint joinPoint) {
		try {
			// Innermost layer of getFormLocators; the six arguments go to FormService unchanged.
			return formFacadeImpl.formService.getFormLocators(context, changedSince, formQueryType, formName, fieldIds,
				propsToSearch);
		} catch (Throwable thrown) {
			throw rethrow$(thrown);
		}
	}
	
	/**
	 * Spring transaction layer for getFormLocators, with no try block.
	 */
	static final List getFormLocators_aroundBody10(FormFacadeImpl formFacadeImpl, CallContext context, int changedSince,
			int formQueryType, String formName, Set fieldIds, ObjectPropertyMap propsToSearch, JoinPoint joinPoint) {
		AbstractTransactionAspect aspect;
		Object[] aroundArgs;
		
		aspect = AnnotationTransactionAspect.aspectOf();
		aroundArgs = new Object[8];
		
		aroundArgs[0] = formFacadeImpl;
		aroundArgs[1] = context;
		aroundArgs[2] = Conversions.intObject(changedSince);
		aroundArgs[3] = Conversions.intObject(formQueryType);
		aroundArgs[4] = formName;
		aroundArgs[5] = fieldIds;
		aroundArgs[6] = propsToSearch;
		aroundArgs[7] = joinPoint;
		
		// The aspect is given ajc$tjp_1 so it reads getFormLocators' read-only settings.
		return (List) aspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(
			formFacadeImpl, new FormFacadeImpl$AjcClosure9(aroundArgs), ajc$tjp_1);
	}
	
	/**
	 * ARTransactionalManager layer for getFormLocators.
	 */
	static final List getFormLocators_aroundBody12(FormFacadeImpl formFacadeImpl, CallContext context, int changedSince,
			int formQueryType, String formName, Set fieldIds, ObjectPropertyMap propsToSearch, JoinPoint joinPoint) {
		ARTransactionalManager manager;
		Object[] aroundArgs;
		
		try {
			manager = ARTransactionalManager.aspectOf();
			aroundArgs = new Object[8];
			
			aroundArgs[0] = formFacadeImpl;
			aroundArgs[1] = context;
			aroundArgs[2] = Conversions.intObject(changedSince);
			aroundArgs[3] = Conversions.intObject(formQueryType);
			aroundArgs[4] = formName;
			aroundArgs[5] = fieldIds;
			aroundArgs[6] = propsToSearch;
			aroundArgs[7] = joinPoint;
			
			// Proceeding through AjcClosure11 enters the Spring layer.
			return (List) manager.manageTransaction(new FormFacadeImpl$AjcClosure11(aroundArgs)
				.linkClosureAndJoinPoint(69648));
		} catch (Throwable thrown) {
			throw rethrow$(thrown);
		}
	}
	
	/**
	 * Access-control layer for getFormLocators.
	 */
	static final List getFormLocators_aroundBody14(FormFacadeImpl formFacadeImpl, CallContext context, int changedSince,
			int formQueryType, String formName, Set fieldIds, ObjectPropertyMap propsToSearch, JoinPoint joinPoint) {
		AccessControlInterceptor interceptor;
		Object[] aroundArgs;
		ProceedingJoinPoint proceedingJoinPoint;
		Annotation annotation;
		
		try {
			interceptor = AccessControlInterceptor.aspectOf();
			aroundArgs = new Object[8];
			
			aroundArgs[0] = formFacadeImpl;
			aroundArgs[1] = context;
			aroundArgs[2] = Conversions.intObject(changedSince);
			aroundArgs[3] = Conversions.intObject(formQueryType);
			aroundArgs[4] = formName;
			aroundArgs[5] = fieldIds;
			aroundArgs[6] = propsToSearch;
			aroundArgs[7] = joinPoint;
			
			// AjcClosure13 leads into the ARTransactionalManager layer.
			proceedingJoinPoint = new FormFacadeImpl$AjcClosure13(aroundArgs).linkClosureAndJoinPoint(69648);
			annotation = ajc$anno$2;
			
			if (annotation == null) {
				
				annotation = FormFacadeImpl.class.getDeclaredMethod("getFormLocators", CallContext.class, int.class, 
					int.class, String.class, Set.class, ObjectPropertyMap.class).getAnnotation(AccessControlledMethod.class);
				ajc$anno$2 = annotation;
				
			}
			
			// ajc$anno$2 supplies the Guest rule with promoteStructAdmin.
			return (List) interceptor.monitorFacadeMethod(proceedingJoinPoint,
				(AccessControlledMethod)annotation); 
		} catch (Throwable thrown) {
			throw rethrow$(thrown);
		}
	}
	
	// getFormAliases advice chain: service call, transaction aspect, transaction manager, access control.
	static final List getFormAliases_aroundBody16(FormFacadeImpl formFacadeImpl, CallContext context, int changedSince,
			int formQueryType, String formName, Set fieldIds, String vuiLabel, JoinPoint joinPoint) {
		try {
			// Innermost layer of getFormAliases; vuiLabel reaches FormService as the last
			// argument.
			return formFacadeImpl.formService.getFormAliases(context, changedSince, formQueryType, formName, fieldIds,
				vuiLabel);
		} catch (Throwable thrown) {
			throw rethrow$(thrown);
		}
	}
	
	/**
	 * Spring transaction layer for getFormAliases.
	 */
	static final List getFormAliases_aroundBody18(FormFacadeImpl formFacadeImpl, CallContext context, int changedSince,
			int formQueryType, String formName, Set fieldIds, String vuiLabel, JoinPoint joinPoint) {
		AbstractTransactionAspect aspect;
		Object[] aroundArgs;
		
		aspect = AnnotationTransactionAspect.aspectOf();
		aroundArgs = new Object[8];
		
		aroundArgs[0] = formFacadeImpl;
		aroundArgs[1] = context;
		aroundArgs[2] = Conversions.intObject(changedSince);
		aroundArgs[3] = Conversions.intObject(formQueryType);
		aroundArgs[4] = formName;
		aroundArgs[5] = fieldIds;
		aroundArgs[6] = vuiLabel;
		aroundArgs[7] = joinPoint;
		
		// ajc$tjp_2 identifies getFormAliases to the aspect.
		return (List) aspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(
			formFacadeImpl, new FormFacadeImpl$AjcClosure17(aroundArgs), ajc$tjp_2);
	}
	
	/**
	 * ARTransactionalManager layer for getFormAliases.
	 */
	static final List getFormAliases_aroundBody20(FormFacadeImpl formFacadeImpl, CallContext context, int changedSince,
			int formQueryType, String formName, Set fieldIds, String vuiLabel, JoinPoint joinPoint) {
		ARTransactionalManager manager;
		Object[] aroundArgs;
		
		try {
			manager = ARTransactionalManager.aspectOf();
			aroundArgs = new Object[8];
			
			aroundArgs[0] = formFacadeImpl;
			aroundArgs[1] = context;
			aroundArgs[2] = Conversions.intObject(changedSince);
			aroundArgs[3] = Conversions.intObject(formQueryType);
			aroundArgs[4] = formName;
			aroundArgs[5] = fieldIds;
			aroundArgs[6] = vuiLabel;
			aroundArgs[7] = joinPoint;
			
			// Proceeding through AjcClosure19 enters the Spring layer.
			return (List) manager.manageTransaction(new FormFacadeImpl$AjcClosure19(aroundArgs)
				.linkClosureAndJoinPoint(69648));
		} catch (Throwable thrown) {
			throw rethrow$(thrown);
		}
	}
	
	/**
	 * Access-control layer for getFormAliases.
	 */
	static final List getFormAliases_aroundBody22(FormFacadeImpl formFacadeImpl, CallContext context, int changedSince,
			int formQueryType, String formName, Set fieldIds, String vuiLabel, JoinPoint joinPoint) {
		AccessControlInterceptor interceptor;
		Object[] aroundArgs;
		ProceedingJoinPoint proceedingJoinPoint;
		Annotation annotation;
		
		try {
			interceptor = AccessControlInterceptor.aspectOf();
			aroundArgs = new Object[8];
			
			aroundArgs[0] = formFacadeImpl;
			aroundArgs[1] = context;
			aroundArgs[2] = Conversions.intObject(changedSince);
			aroundArgs[3] = Conversions.intObject(formQueryType);
			aroundArgs[4] = formName;
			aroundArgs[5] = fieldIds;
			aroundArgs[6] = vuiLabel;
			aroundArgs[7] = joinPoint;
			
			// AjcClosure21 leads into the ARTransactionalManager layer.
			proceedingJoinPoint = new FormFacadeImpl$AjcClosure21(aroundArgs).linkClosureAndJoinPoint(69648);
			annotation = ajc$anno$4;
			
			if (annotation == null) {
				
				annotation = FormFacadeImpl.class.getDeclaredMethod("getFormAliases", CallContext.class, int.class, 
					int.class, String.class, Set.class, String.class).getAnnotation(AccessControlledMethod.class);
				ajc$anno$4 = annotation;
				
			}
			
			// ajc$anno$4 supplies the access rule.
			return (List) interceptor.monitorFacadeMethod(proceedingJoinPoint, 
				(AccessControlledMethod)annotation); 
		} catch (Throwable thrown) {
			throw rethrow$(thrown);
		}
	}
	
	// getFormClass advice chain: service call, transaction aspect, transaction manager, access control.
	static final Class getFormClass_aroundBody24(FormFacadeImpl formFacadeImpl, CallContext context, String formName,
			JoinPoint joinPoint) {
		try {
			// The class comes from the form name alone; the context is not passed to FormService
			// here.
			return formFacadeImpl.formService.getFormClass(formName);
		} catch (Throwable thrown) {
			throw rethrow$(thrown);
		}
	}
	
	/**
	 * Spring transaction layer for getFormClass, with no try block.
	 */
	static final Class getFormClass_aroundBody26(FormFacadeImpl formFacadeImpl, CallContext context, String formName,
			JoinPoint joinPoint) {
		AbstractTransactionAspect aspect;
		Object[] aroundArgs;
		
		aspect = AnnotationTransactionAspect.aspectOf();
		aroundArgs = new Object[4];
		
		aroundArgs[0] = formFacadeImpl;
		aroundArgs[1] = context;
		aroundArgs[2] = formName;
		aroundArgs[3] = joinPoint;
		
		// ajc$tjp_3 identifies getFormClass to the aspect.
		return (Class) aspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(
			formFacadeImpl, new FormFacadeImpl$AjcClosure25(aroundArgs), ajc$tjp_3);
	}
	
	/**
	 * ARTransactionalManager layer for getFormClass.
	 */
	static final Class getFormClass_aroundBody28(FormFacadeImpl formFacadeImpl, CallContext context, String formName,
			JoinPoint joinPoint) {
		ARTransactionalManager manager;
		Object[] aroundArgs;
		
		try {
			manager = ARTransactionalManager.aspectOf();
			aroundArgs = new Object[4];
			
			aroundArgs[0] = formFacadeImpl;
			aroundArgs[1] = context;
			aroundArgs[2] = formName;
			aroundArgs[3] = joinPoint;
			
			// Proceeding through AjcClosure27 enters the Spring layer.
			return (Class) manager.manageTransaction(new FormFacadeImpl$AjcClosure27(aroundArgs)
				.linkClosureAndJoinPoint(69648));
		} catch (Throwable thrown) {
			throw rethrow$(thrown);
		}
	}
	
	/**
	 * Private because only getFormClass_aroundBody31$advice calls it; the layer applies the Guest
	 * rule cached in ajc$anno$6.
	 */
	private static final Class getFormClass_aroundBody30(FormFacadeImpl formFacadeImpl, CallContext context,
			String formName, JoinPoint joinPoint) {
		AccessControlInterceptor interceptor;
		Object[] aroundArgs;
		ProceedingJoinPoint proceedingJoinPoint;
		Annotation annotation;
		
		try {
			interceptor = AccessControlInterceptor.aspectOf();
			aroundArgs = new Object[4];
			
			aroundArgs[0] = formFacadeImpl;
			aroundArgs[1] = context;
			aroundArgs[2] = formName;
			aroundArgs[3] = joinPoint;
			
			// AjcClosure29 leads into the ARTransactionalManager layer.
			proceedingJoinPoint = new FormFacadeImpl$AjcClosure29(aroundArgs).linkClosureAndJoinPoint(69648);
			annotation = ajc$anno$6;
			
			if (annotation == null) {
				
				annotation = FormFacadeImpl.class.getDeclaredMethod("getFormClass", CallContext.class, String.class)
					.getAnnotation(AccessControlledMethod.class);
				ajc$anno$6 = annotation;
				
			}
			
			// If the interceptor throws, the exception leaves through rethrow$ unchanged.
			return (Class) interceptor.monitorFacadeMethod(proceedingJoinPoint, 
				(AccessControlledMethod)annotation); 
		} catch (Throwable thrown) {
			throw rethrow$(thrown);
		}
	}

	// API tracing advice: binds the call context to the thread around the getFormClass body.
	private static final Object getFormClass_aroundBody31$advice(FormFacadeImpl ajc$this, CallContext context,
			String formName, JoinPoint thisJoinPoint, ApiTracer ajc$aspectInstance, ProceedingJoinPoint pjp,
			NonTraceableApiMethod trmAnnotation) {
		try {
			// The Java method name comes from the join point's signature, "getFormClass" here.
			String javaMethodName = pjp.getSignature().getName();
			// Looks the method name up in the tracer's API descriptor map to get the API's short
			// name.
			ApiDescriptorMap.ApiDescriptorData desc = ApiTracer.ajc$inlineAccessFieldGet$com_zaldetra_arsys_server_internal_aspects_ApiTracer$com_zaldetra_arsys_server_internal_aspects_ApiTracer$configurator(ajc$aspectInstance)
					.getApiDescriptorMap().getApiNameFromMethodName(javaMethodName);
			// Without a descriptor entry, the Java method name itself serves as the short name.
			String apiShortName = desc != null ? desc.getApiShortName() : javaMethodName;
			// Searches the join point's arguments for a CallContext; the rest of the setup depends
			// on finding one.
			CallContext callContext = ParameterLocator.locateCallContext(pjp.getArgs());
			Object retVal = null;
			// With no CallContext, the else branch calls the access-control layer without thread
			// setup or overlay restore.
			if (callContext != null) {
				// Remembered here and put back in the outer finally, so whatever overlay group the
				// inner layers set does not leak back to the caller's context.
				int origOverlayGroup = callContext.getOverlayGroup();
				try {
					ThreadContext threadContext = ThreadLocalContext.getThreadContext();
					if (threadContext != null) {
						// Copies the sequence id of the current thread context into the call
						// context when a thread context exists.
						callContext.setApiSeqId(threadContext.getApiSeqId());
					}
					callContext.setCacheId(callContext.getCacheId());
					try {
						// Binds the call context to the current thread for the inner layers.
						ThreadLocalStorage.initialize(callContext);
						// Only the short name "RCU" is stored on the context; other names leave it
						// unchanged.
						if ("RCU".equals(apiShortName)) {
							callContext.setApiShortName(apiShortName);
						}
						// Enters the access-control layer directly, passing pjp as its join point.
						retVal = getFormClass_aroundBody30(ajc$this, context, formName, pjp);
					} finally {
						// Clean-up depends on the cached NonTraceableApiMethod annotation: if it
						// were null, the storage bound above would stay on the thread.
						if (trmAnnotation != null) {
							ThreadLocalStorage.cleanUp();
						}
					}
				} finally {
					// Restores the overlay group recorded before the call, on success and on
					// failure alike.
					callContext.setOverlayGroup(origOverlayGroup);
				}
			} else {
				// Path without a context: the same access-controlled chain runs without
				// thread-local storage.
				retVal = getFormClass_aroundBody30(ajc$this, context, formName, pjp);
			}
			return retVal;
		} catch (Throwable undeclared$) {
			throw rethrow$(undeclared$);
		}
	}

	static final List getForms_aroundBody32(FormFacadeImpl ajc$this, CallContext context, int changedSince,
			Set formQueryTypes, Set fieldIds, List formNames, FormGetMultiCriteria criteria, JoinPoint point) {
		try {
			// Innermost layer of getForms; all six arguments reach FormService unchanged.
			return ajc$this.formService.getForms(context, changedSince, formQueryTypes, fieldIds, formNames, criteria);
		} catch (Throwable undeclared$) {
			throw rethrow$(undeclared$);
		}
	}

	// Spring transaction advice around getForms.
	static final List getForms_aroundBody34(FormFacadeImpl impl, CallContext context, int changedSince,
			Set formQueryTypes, Set fieldIds, List formNames, FormGetMultiCriteria criteria, JoinPoint point) {
		// Spring transaction layer for getForms, with no try block; the aspect gets ajc$tjp_4.
		AbstractTransactionAspect aspect = AnnotationTransactionAspect.aspectOf();
		Object[] closureArgs = new Object[8];
		closureArgs[0] = impl;
		closureArgs[1] = context;
		closureArgs[2] = Conversions.intObject(changedSince);
		closureArgs[3] = formQueryTypes;
		closureArgs[4] = fieldIds;
		closureArgs[5] = formNames;
		closureArgs[6] = criteria;
		closureArgs[7] = point;
		// Closure33 leads inward to the service call.
		return (List) aspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(impl,
				new FormFacadeImpl$AjcClosure33(closureArgs), ajc$tjp_4);
	}

	// AR transaction management advice around getForms.
	static final List getForms_aroundBody36(FormFacadeImpl impl, CallContext context, int changedSince,
			Set formQueryTypes, Set fieldIds, List formNames, FormGetMultiCriteria criteria, JoinPoint point) {
		try {
			// ARTransactionalManager layer for getForms.
			ARTransactionalManager manager = ARTransactionalManager.aspectOf();
			Object[] closureArgs = new Object[8];
			closureArgs[0] = impl;
			closureArgs[1] = context;
			closureArgs[2] = Conversions.intObject(changedSince);
			closureArgs[3] = formQueryTypes;
			closureArgs[4] = fieldIds;
			closureArgs[5] = formNames;
			closureArgs[6] = criteria;
			closureArgs[7] = point;
			// Proceeding through AjcClosure35 enters the Spring layer.
			return (List) manager.manageTransaction(((AroundClosure) new FormFacadeImpl$AjcClosure35(closureArgs))
					.linkClosureAndJoinPoint(69648));
		} catch (Throwable undeclared$) {
			throw rethrow$(undeclared$);
		}
	}

	// Access control advice around getForms; the method's annotation is looked up once and cached.
	static final List getForms_aroundBody38(FormFacadeImpl impl, CallContext context, int changedSince,
			Set formQueryTypes, Set fieldIds, List formNames, FormGetMultiCriteria criteria, JoinPoint point) {
		try {
			AccessControlInterceptor interceptor = AccessControlInterceptor.aspectOf();
			Object[] closureArgs = new Object[8];
			closureArgs[0] = impl;
			closureArgs[1] = context;
			closureArgs[2] = Conversions.intObject(changedSince);
			closureArgs[3] = formQueryTypes;
			closureArgs[4] = fieldIds;
			closureArgs[5] = formNames;
			closureArgs[6] = criteria;
			closureArgs[7] = point;
			ProceedingJoinPoint proceedingPoint = ((AroundClosure) new FormFacadeImpl$AjcClosure37(closureArgs))
					.linkClosureAndJoinPoint(69648);
			// ajc$anno$8 caches getForms' access rule.
			Annotation annotation = ajc$anno$8;
			if (annotation == null) {
				annotation = FormFacadeImpl.class
						.getDeclaredMethod("getForms", CallContext.class, int.class, Set.class, Set.class, List.class,
						FormGetMultiCriteria.class).getAnnotation(AccessControlledMethod.class);
				ajc$anno$8 = annotation;
			}
			// Proceeding through AjcClosure37 enters the ARTransactionalManager layer.
			return (List) interceptor.monitorFacadeMethod(proceedingPoint, (AccessControlledMethod) annotation);
		} catch (Throwable undeclared$) {
			throw rethrow$(undeclared$);
		}
	}

	static final Map getFormsFromDef_aroundBody40(FormFacadeImpl ajc$this, CallContext context, byte[] defBuffer,
			List filteringFormNames, int returnOption, boolean ignoreOverlayAndCustomInDef, JoinPoint point) {
		try {
			// Innermost layer: the buffer, filter names and flags go to FormService unchanged.
			return ajc$this.formService.getFormsFromDef(context, defBuffer, filteringFormNames, returnOption,
					ignoreOverlayAndCustomInDef);
		} catch (Throwable undeclared$) {
			throw rethrow$(undeclared$);
		}
	}

	static final Map getFormsFromDef_aroundBody42(FormFacadeImpl impl, CallContext context, byte[] defBuffer,
			List filteringFormNames, int returnOption, boolean ignoreOverlayAndCustomInDef, JoinPoint point) {
		// Spring transaction layer for getFormsFromDef, with no try block.
		AbstractTransactionAspect aspect = AnnotationTransactionAspect.aspectOf();
		Object[] closureArgs = new Object[7];
		closureArgs[0] = impl;
		closureArgs[1] = context;
		closureArgs[2] = defBuffer;
		closureArgs[3] = filteringFormNames;
		closureArgs[4] = Conversions.intObject(returnOption);
		closureArgs[5] = Conversions.booleanObject(ignoreOverlayAndCustomInDef);
		closureArgs[6] = point;
		// ajc$tjp_5 identifies the method to the aspect.
		return (Map) aspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(impl,
				new FormFacadeImpl$AjcClosure41(closureArgs), ajc$tjp_5);
	}

	static final Map getFormsFromDef_aroundBody44(FormFacadeImpl impl, CallContext context, byte[] defBuffer,
			List filteringFormNames, int returnOption, boolean ignoreOverlayAndCustomInDef, JoinPoint point) {
		try {
			// ARTransactionalManager layer for getFormsFromDef.
			ARTransactionalManager manager = ARTransactionalManager.aspectOf();
			Object[] closureArgs = new Object[7];
			closureArgs[0] = impl;
			closureArgs[1] = context;
			closureArgs[2] = defBuffer;
			closureArgs[3] = filteringFormNames;
			closureArgs[4] = Conversions.intObject(returnOption);
			closureArgs[5] = Conversions.booleanObject(ignoreOverlayAndCustomInDef);
			closureArgs[6] = point;
			// Proceeding through AjcClosure43 enters the Spring layer.
			return (Map) manager.manageTransaction(((AroundClosure) new FormFacadeImpl$AjcClosure43(closureArgs))
					.linkClosureAndJoinPoint(69648));
		} catch (Throwable undeclared$) {
			throw rethrow$(undeclared$);
		}
	}

	static final Map getFormsFromDef_aroundBody46(FormFacadeImpl impl, CallContext context, byte[] defBuffer,
			List filteringFormNames, int returnOption, boolean ignoreOverlayAndCustomInDef, JoinPoint point) {
		try {
			AccessControlInterceptor interceptor = AccessControlInterceptor.aspectOf();
			Object[] closureArgs = new Object[7];
			closureArgs[0] = impl;
			closureArgs[1] = context;
			closureArgs[2] = defBuffer;
			closureArgs[3] = filteringFormNames;
			closureArgs[4] = Conversions.intObject(returnOption);
			closureArgs[5] = Conversions.booleanObject(ignoreOverlayAndCustomInDef);
			closureArgs[6] = point;
			ProceedingJoinPoint proceedingPoint = ((AroundClosure) new FormFacadeImpl$AjcClosure45(closureArgs))
					.linkClosureAndJoinPoint(69648);
			// ajc$anno$10 caches getFormsFromDef's access rule.
			Annotation annotation = ajc$anno$10;
			if (annotation == null) {
				annotation = FormFacadeImpl.class
						.getDeclaredMethod("getFormsFromDef", CallContext.class, byte[].class, List.class, int.class,
						boolean.class).getAnnotation(AccessControlledMethod.class);
				ajc$anno$10 = annotation;
			}
			// Proceeding through AjcClosure45 enters the ARTransactionalManager layer.
			return (Map) interceptor.monitorFacadeMethod(proceedingPoint, (AccessControlledMethod) annotation);
		} catch (Throwable undeclared$) {
			throw rethrow$(undeclared$);
		}
	}

	static final Map getFieldsFromDef_aroundBody48(FormFacadeImpl ajc$this, CallContext context, byte[] defBuffer,
			String filteringFormName, int returnOption, boolean ignoreOverlayAndCustomInDef, JoinPoint point) {
		try {
			// Innermost layer of getFieldsFromDef; it asks FormService for fields parsed from the
			// buffer.
			return ajc$this.formService.getFieldsFromDef(context, defBuffer, filteringFormName, returnOption,
					ignoreOverlayAndCustomInDef);
		} catch (Throwable undeclared$) {
			throw rethrow$(undeclared$);
		}
	}

	static final Map getFieldsFromDef_aroundBody50(FormFacadeImpl impl, CallContext context, byte[] defBuffer,
			String filteringFormName, int returnOption, boolean ignoreOverlayAndCustomInDef, JoinPoint point) {
		// Spring transaction layer for getFieldsFromDef.
		AbstractTransactionAspect aspect = AnnotationTransactionAspect.aspectOf();
		Object[] closureArgs = new Object[7];
		closureArgs[0] = impl;
		closureArgs[1] = context;
		closureArgs[2] = defBuffer;
		closureArgs[3] = filteringFormName;
		closureArgs[4] = Conversions.intObject(returnOption);
		closureArgs[5] = Conversions.booleanObject(ignoreOverlayAndCustomInDef);
		closureArgs[6] = point;
		// ajc$tjp_6 identifies the method to the aspect.
		return (Map) aspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(impl,
				new FormFacadeImpl$AjcClosure49(closureArgs), ajc$tjp_6);
	}

	static final Map getFieldsFromDef_aroundBody52(FormFacadeImpl impl, CallContext context, byte[] defBuffer,
			String filteringFormName, int returnOption, boolean ignoreOverlayAndCustomInDef, JoinPoint point) {
		try {
			ARTransactionalManager manager = ARTransactionalManager.aspectOf();
			Object[] closureArgs = new Object[7];
			closureArgs[0] = impl;
			closureArgs[1] = context;
			closureArgs[2] = defBuffer;
			closureArgs[3] = filteringFormName;
			closureArgs[4] = Conversions.intObject(returnOption);
			closureArgs[5] = Conversions.booleanObject(ignoreOverlayAndCustomInDef);
			closureArgs[6] = point;
			// ARTransactionalManager layer; proceeding through AjcClosure51 enters the Spring
			// layer.
			return (Map) manager.manageTransaction(((AroundClosure) new FormFacadeImpl$AjcClosure51(closureArgs))
					.linkClosureAndJoinPoint(69648));
		} catch (Throwable undeclared$) {
			throw rethrow$(undeclared$);
		}
	}

	static final Map getFieldsFromDef_aroundBody54(FormFacadeImpl impl, CallContext context, byte[] defBuffer,
			String filteringFormName, int returnOption, boolean ignoreOverlayAndCustomInDef, JoinPoint point) {
		try {
			AccessControlInterceptor interceptor = AccessControlInterceptor.aspectOf();
			Object[] closureArgs = new Object[7];
			closureArgs[0] = impl;
			closureArgs[1] = context;
			closureArgs[2] = defBuffer;
			closureArgs[3] = filteringFormName;
			closureArgs[4] = Conversions.intObject(returnOption);
			closureArgs[5] = Conversions.booleanObject(ignoreOverlayAndCustomInDef);
			closureArgs[6] = point;
			ProceedingJoinPoint proceedingPoint = ((AroundClosure) new FormFacadeImpl$AjcClosure53(closureArgs))
					.linkClosureAndJoinPoint(69648);
			// ajc$anno$12 caches getFieldsFromDef's access rule.
			Annotation annotation = ajc$anno$12;
			if (annotation == null) {
				annotation = FormFacadeImpl.class
						.getDeclaredMethod("getFieldsFromDef", CallContext.class, byte[].class, String.class, int.class,
						boolean.class).getAnnotation(AccessControlledMethod.class);
				ajc$anno$12 = annotation;
			}
			// Proceeding through AjcClosure53 enters the ARTransactionalManager layer.
			return (Map) interceptor.monitorFacadeMethod(proceedingPoint, (AccessControlledMethod) annotation);
		} catch (Throwable undeclared$) {
			throw rethrow$(undeclared$);
		}
	}

	static final Map getVuisFromDef_aroundBody56(FormFacadeImpl ajc$this, CallContext context, byte[] defBuffer,
			String filteringFormName, int returnOption, boolean ignoreOverlayAndCustomInDef, JoinPoint point) {
		try {
			// Innermost layer of getVuisFromDef; FormService parses the VUIs from the buffer.
			return ajc$this.formService.getVuisFromDef(context, defBuffer, filteringFormName, returnOption,
					ignoreOverlayAndCustomInDef);
		} catch (Throwable undeclared$) {
			throw rethrow$(undeclared$);
		}
	}

	static final Map getVuisFromDef_aroundBody58(FormFacadeImpl impl, CallContext context, byte[] defBuffer,
			String filteringFormName, int returnOption, boolean ignoreOverlayAndCustomInDef, JoinPoint point) {
		// Spring transaction layer for getVuisFromDef.
		AbstractTransactionAspect aspect = AnnotationTransactionAspect.aspectOf();
		Object[] closureArgs = new Object[7];
		closureArgs[0] = impl;
		closureArgs[1] = context;
		closureArgs[2] = defBuffer;
		closureArgs[3] = filteringFormName;
		closureArgs[4] = Conversions.intObject(returnOption);
		closureArgs[5] = Conversions.booleanObject(ignoreOverlayAndCustomInDef);
		closureArgs[6] = point;
		// ajc$tjp_7 identifies the method to the aspect.
		return (Map) aspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(impl,
				new FormFacadeImpl$AjcClosure57(closureArgs), ajc$tjp_7);
	}

	static final Map getVuisFromDef_aroundBody60(FormFacadeImpl impl, CallContext context, byte[] defBuffer,
			String filteringFormName, int returnOption, boolean ignoreOverlayAndCustomInDef, JoinPoint point) {
		try {
			ARTransactionalManager manager = ARTransactionalManager.aspectOf();
			Object[] closureArgs = new Object[7];
			closureArgs[0] = impl;
			closureArgs[1] = context;
			closureArgs[2] = defBuffer;
			closureArgs[3] = filteringFormName;
			closureArgs[4] = Conversions.intObject(returnOption);
			closureArgs[5] = Conversions.booleanObject(ignoreOverlayAndCustomInDef);
			closureArgs[6] = point;
			// Proceeding through AjcClosure59 enters the Spring layer.
			return (Map) manager.manageTransaction(((AroundClosure) new FormFacadeImpl$AjcClosure59(closureArgs))
					.linkClosureAndJoinPoint(69648));
		} catch (Throwable undeclared$) {
			throw rethrow$(undeclared$);
		}
	}

	static final Map getVuisFromDef_aroundBody62(FormFacadeImpl impl, CallContext context, byte[] defBuffer,
			String filteringFormName, int returnOption, boolean ignoreOverlayAndCustomInDef, JoinPoint point) {
		try {
			AccessControlInterceptor interceptor = AccessControlInterceptor.aspectOf();
			Object[] closureArgs = new Object[7];
			closureArgs[0] = impl;
			closureArgs[1] = context;
			closureArgs[2] = defBuffer;
			closureArgs[3] = filteringFormName;
			closureArgs[4] = Conversions.intObject(returnOption);
			closureArgs[5] = Conversions.booleanObject(ignoreOverlayAndCustomInDef);
			closureArgs[6] = point;
			ProceedingJoinPoint proceedingPoint = ((AroundClosure) new FormFacadeImpl$AjcClosure61(closureArgs))
					.linkClosureAndJoinPoint(69648);
			// ajc$anno$14 caches getVuisFromDef's access rule.
			Annotation annotation = ajc$anno$14;
			if (annotation == null) {
				annotation = FormFacadeImpl.class
						.getDeclaredMethod("getVuisFromDef", CallContext.class, byte[].class, String.class, int.class,
						boolean.class).getAnnotation(AccessControlledMethod.class);
				ajc$anno$14 = annotation;
			}
			// Proceeding through AjcClosure61 enters the ARTransactionalManager layer.
			return (Map) interceptor.monitorFacadeMethod(proceedingPoint, (AccessControlledMethod) annotation);
		} catch (Throwable undeclared$) {
			throw rethrow$(undeclared$);
		}
	}

	static final List getFormsByLocators_aroundBody64(FormFacadeImpl ajc$this, CallContext context, int changedSince,
			Set formQueryType, Set fieldIds, List locators, FormGetMultiCriteria criteria, JoinPoint point) {
		try {
			// Innermost layer of getFormsByLocators; the locators reach FormService as given.
			return ajc$this.formService.getFormsByLocators(context, changedSince, formQueryType, fieldIds, locators,
					criteria);
		} catch (Throwable undeclared$) {
			throw rethrow$(undeclared$);
		}
	}

	static final List getFormsByLocators_aroundBody66(FormFacadeImpl impl, CallContext context, int changedSince,
			Set formQueryType, Set fieldIds, List locators, FormGetMultiCriteria criteria, JoinPoint point) {
		// Spring transaction layer for getFormsByLocators.
		AbstractTransactionAspect aspect = AnnotationTransactionAspect.aspectOf();
		Object[] closureArgs = new Object[8];
		closureArgs[0] = impl;
		closureArgs[1] = context;
		closureArgs[2] = Conversions.intObject(changedSince);
		closureArgs[3] = formQueryType;
		closureArgs[4] = fieldIds;
		closureArgs[5] = locators;
		closureArgs[6] = criteria;
		closureArgs[7] = point;
		// ajc$tjp_8 identifies the method to the aspect.
		return (List) aspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(impl,
				new FormFacadeImpl$AjcClosure65(closureArgs), ajc$tjp_8);
	}

	static final List getFormsByLocators_aroundBody68(FormFacadeImpl impl, CallContext context, int changedSince,
			Set formQueryType, Set fieldIds, List locators, FormGetMultiCriteria criteria, JoinPoint point) {
		try {
			ARTransactionalManager manager = ARTransactionalManager.aspectOf();
			Object[] closureArgs = new Object[8];
			closureArgs[0] = impl;
			closureArgs[1] = context;
			closureArgs[2] = Conversions.intObject(changedSince);
			closureArgs[3] = formQueryType;
			closureArgs[4] = fieldIds;
			closureArgs[5] = locators;
			closureArgs[6] = criteria;
			closureArgs[7] = point;
			// Proceeding through AjcClosure67 enters the Spring layer.
			return (List) manager.manageTransaction(((AroundClosure) new FormFacadeImpl$AjcClosure67(closureArgs))
					.linkClosureAndJoinPoint(69648));
		} catch (Throwable undeclared$) {
			throw rethrow$(undeclared$);
		}
	}

	static final List getFormsByLocators_aroundBody70(FormFacadeImpl impl, CallContext context, int changedSince,
			Set formQueryType, Set fieldIds, List locators, FormGetMultiCriteria criteria, JoinPoint point) {
		try {
			AccessControlInterceptor interceptor = AccessControlInterceptor.aspectOf();
			Object[] closureArgs = new Object[8];
			closureArgs[0] = impl;
			closureArgs[1] = context;
			closureArgs[2] = Conversions.intObject(changedSince);
			closureArgs[3] = formQueryType;
			closureArgs[4] = fieldIds;
			closureArgs[5] = locators;
			closureArgs[6] = criteria;
			closureArgs[7] = point;
			ProceedingJoinPoint proceedingPoint = ((AroundClosure) new FormFacadeImpl$AjcClosure69(closureArgs))
					.linkClosureAndJoinPoint(69648);
			// ajc$anno$16 caches getFormsByLocators' access rule.
			Annotation annotation = ajc$anno$16;
			if (annotation == null) {
				annotation = FormFacadeImpl.class
						.getDeclaredMethod("getFormsByLocators", CallContext.class, int.class, Set.class, Set.class,
						List.class, FormGetMultiCriteria.class).getAnnotation(AccessControlledMethod.class);
				ajc$anno$16 = annotation;
			}
			// Proceeding through AjcClosure69 enters the ARTransactionalManager layer.
			return (List) interceptor.monitorFacadeMethod(proceedingPoint, (AccessControlledMethod) annotation);
		} catch (Throwable undeclared$) {
			throw rethrow$(undeclared$);
		}
	}

	static final Form getForm_aroundBody72(FormFacadeImpl ajc$this, CallContext context, String name,
			FormGetCriteria criteria, Set groupIds, JoinPoint point) {
		try {
			// Innermost layer of the by-name getForm.
			return ajc$this.formService.getForm(context, name, criteria, groupIds);
		} catch (Throwable undeclared$) {
			throw rethrow$(undeclared$);
		}
	}

	static final Form getForm_aroundBody74(FormFacadeImpl impl, CallContext context, String name,
			FormGetCriteria criteria, Set groupIds, JoinPoint point) {
		// Spring transaction layer for the by-name getForm.
		AbstractTransactionAspect aspect = AnnotationTransactionAspect.aspectOf();
		Object[] closureArgs = new Object[6];
		closureArgs[0] = impl;
		closureArgs[1] = context;
		closureArgs[2] = name;
		closureArgs[3] = criteria;
		closureArgs[4] = groupIds;
		closureArgs[5] = point;
		// ajc$tjp_9, not ajc$tjp_10, identifies the by-name overload.
		return (Form) aspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(impl,
				new FormFacadeImpl$AjcClosure73(closureArgs), ajc$tjp_9);
	}

    static final Form getForm_aroundBody76(FormFacadeImpl impl, CallContext context, String formName,
            FormGetCriteria criteria, Set groupIds, JoinPoint point) {
        try {
            ARTransactionalManager manager = ARTransactionalManager.aspectOf();
            Object[] arguments = new Object[6];
            arguments[0] = impl;
            arguments[1] = context;
            arguments[2] = formName;
            arguments[3] = criteria;
            arguments[4] = groupIds;
            arguments[5] = point;
            // Proceeding through AjcClosure75 enters the Spring layer.
            return (Form) manager.manageTransaction(new FormFacadeImpl$AjcClosure75(arguments)
                    .linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    static final Form getForm_aroundBody78(FormFacadeImpl impl, CallContext context, String formName,
            FormGetCriteria criteria, Set groupIds, JoinPoint point) {
        try {
            AccessControlInterceptor interceptor = AccessControlInterceptor.aspectOf();
            Object[] arguments = new Object[6];
            arguments[0] = impl;
            arguments[1] = context;
            arguments[2] = formName;
            arguments[3] = criteria;
            arguments[4] = groupIds;
            arguments[5] = point;
            // AjcClosure77 leads into the ARTransactionalManager layer.
            ProceedingJoinPoint proceedingPoint = new FormFacadeImpl$AjcClosure77(arguments)
                    .linkClosureAndJoinPoint(69648);
            // The access rule is read once from the facade method and cached.
            Annotation annotation = ajc$anno$18;
            if (annotation == null) {
                annotation = FormFacadeImpl.class
                        .getDeclaredMethod("getForm", CallContext.class, String.class, FormGetCriteria.class, Set.class)
                        .getAnnotation(AccessControlledMethod.class);
                ajc$anno$18 = annotation;
            }
            // The interceptor applies the Guest rule cached in ajc$anno$18.
            return (Form) interceptor.monitorFacadeMethod(proceedingPoint, (AccessControlledMethod) annotation);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    static final Form getForm_aroundBody80(FormFacadeImpl impl, CallContext context, FormLocator locator,
            FormGetCriteria criteria, Set groupIds, JoinPoint point) {
        try {
            // Innermost layer of the by-locator getForm; FormService receives the locator.
            return impl.formService.getForm(context, locator, criteria, groupIds);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    static final Form getForm_aroundBody82(FormFacadeImpl impl, CallContext context, FormLocator locator,
            FormGetCriteria criteria, Set groupIds, JoinPoint point) {
        // Spring transaction layer for the by-locator overload.
        AbstractTransactionAspect aspect = AnnotationTransactionAspect.aspectOf();
        Object[] arguments = new Object[6];
        arguments[0] = impl;
        arguments[1] = context;
        arguments[2] = locator;
        arguments[3] = criteria;
        arguments[4] = groupIds;
        arguments[5] = point;
        // ajc$tjp_10 identifies the by-locator overload to the aspect.
        return (Form) aspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(impl,
                new FormFacadeImpl$AjcClosure81(arguments), ajc$tjp_10);
    }

    static final Form getForm_aroundBody84(FormFacadeImpl impl, CallContext context, FormLocator locator,
            FormGetCriteria criteria, Set groupIds, JoinPoint point) {
        try {
            ARTransactionalManager manager = ARTransactionalManager.aspectOf();
            Object[] arguments = new Object[6];
            arguments[0] = impl;
            arguments[1] = context;
            arguments[2] = locator;
            arguments[3] = criteria;
            arguments[4] = groupIds;
            arguments[5] = point;
            // Proceeding through AjcClosure83 enters the Spring layer.
            return (Form) manager.manageTransaction(new FormFacadeImpl$AjcClosure83(arguments)
                    .linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    static final Form getForm_aroundBody86(FormFacadeImpl impl, CallContext context, FormLocator locator,
            FormGetCriteria criteria, Set groupIds, JoinPoint point) {
        try {
            AccessControlInterceptor interceptor = AccessControlInterceptor.aspectOf();
            Object[] arguments = new Object[6];
            arguments[0] = impl;
            arguments[1] = context;
            arguments[2] = locator;
            arguments[3] = criteria;
            arguments[4] = groupIds;
            arguments[5] = point;
            // AjcClosure85 leads into the ARTransactionalManager layer.
            ProceedingJoinPoint proceedingPoint = new FormFacadeImpl$AjcClosure85(arguments)
                    .linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$20;
            if (annotation == null) {
                // FormLocator.class selects the by-locator declaration; caching it in ajc$anno$20
                // keeps it apart from the by-name overload's ajc$anno$18.
                annotation = FormFacadeImpl.class
                        .getDeclaredMethod("getForm", CallContext.class, FormLocator.class, FormGetCriteria.class,
                        Set.class).getAnnotation(AccessControlledMethod.class);
                ajc$anno$20 = annotation;
            }
            // Proceeds only through the interceptor.
            return (Form) interceptor.monitorFacadeMethod(proceedingPoint, (AccessControlledMethod) annotation);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    static final void createForm_aroundBody88(FormFacadeImpl impl, CallContext context, Form form, String omlLabel,
            String taskName, JoinPoint point) {
        try {
            try {
                // Listed as CREATE with the caller's label, task name and overlay group. Unlike
                // setForm and deleteForm, no existing copy is saved first. form must not be null,
                // since its name is read here.
                impl.objectVersionService.addObjectToModificationList(form, form.getName(), StructItemInfo.Type.SCHEMA, ModificationType.CREATE, ActionType.DIRECT, omlLabel, taskName, context.getOverlayGroup());
                // Queues CHG_SCHEMA with CREATE_SCHEMA under the new form's name; the last two
                // slots are null.
                impl.eventHandlingService.addEventToList(ServerEventType.CHG_SCHEMA, ServerEventCause.CREATE_SCHEMA, form.getName(), null, null);
                // The form is created only after the log entry and the event are in place.
                impl.formService.createForm(context, form);
            } finally {
                // The reservation handler runs even if recording or creating fails.
                ObjectReservationHandler.aspectOf().monitor(point);
            }
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Spring transaction layer for createForm, read-write as declared; the aspect gets ajc$tjp_11.
     */
    static final void createForm_aroundBody90(FormFacadeImpl impl, CallContext context, Form form, String omlLabel,
            String taskName, JoinPoint point) {
        AbstractTransactionAspect aspect = AnnotationTransactionAspect.aspectOf();
        Object[] arguments = new Object[6];
        arguments[0] = impl;
        arguments[1] = context;
        arguments[2] = form;
        arguments[3] = omlLabel;
        arguments[4] = taskName;
        arguments[5] = point;
        aspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(impl,
                new FormFacadeImpl$AjcClosure89(arguments), ajc$tjp_11);
    }

    static final void createForm_aroundBody92(FormFacadeImpl impl, CallContext context, Form form, String omlLabel,
            String taskName, JoinPoint point) {
        try {
            ARTransactionalManager manager = ARTransactionalManager.aspectOf();
            Object[] arguments = new Object[6];
            arguments[0] = impl;
            arguments[1] = context;
            arguments[2] = form;
            arguments[3] = omlLabel;
            arguments[4] = taskName;
            arguments[5] = point;
            // ARTransactionalManager layer; proceeding through AjcClosure91 enters the Spring
            // layer.
            manager.manageTransaction(new FormFacadeImpl$AjcClosure91(arguments)
                    .linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    static final void createForm_aroundBody94(FormFacadeImpl impl, CallContext context, Form form, String omlLabel,
            String taskName, JoinPoint point) {
        try {
            // Post-transactional layer, between access control and the transaction layers.
            PostTransactionalOpsHandler handler = PostTransactionalOpsHandler.aspectOf();
            Object[] arguments = new Object[6];
            arguments[0] = impl;
            arguments[1] = context;
            arguments[2] = form;
            arguments[3] = omlLabel;
            arguments[4] = taskName;
            arguments[5] = point;
            // Proceeding through AjcClosure93 enters ARTransactionalManager.
            handler.monitor(new FormFacadeImpl$AjcClosure93(arguments).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    static final void createForm_aroundBody96(FormFacadeImpl impl, CallContext context, Form form, String omlLabel,
            String taskName, JoinPoint point) {
        try {
            AccessControlInterceptor interceptor = AccessControlInterceptor.aspectOf();
            Object[] arguments = new Object[6];
            arguments[0] = impl;
            arguments[1] = context;
            arguments[2] = form;
            arguments[3] = omlLabel;
            arguments[4] = taskName;
            arguments[5] = point;
            ProceedingJoinPoint proceedingPoint = new FormFacadeImpl$AjcClosure95(arguments)
                    .linkClosureAndJoinPoint(69648);
            // ajc$anno$22 caches createForm's SubAdministrator rule.
            Annotation annotation = ajc$anno$22;
            if (annotation == null) {
                annotation = FormFacadeImpl.class
                        .getDeclaredMethod("createForm", CallContext.class, Form.class, String.class, String.class)
                        .getAnnotation(AccessControlledMethod.class);
                ajc$anno$22 = annotation;
            }
            // Proceeding through AjcClosure95 enters the post-transactional layer.
            interceptor.monitorFacadeMethod(proceedingPoint, (AccessControlledMethod) annotation);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    static final void setForm_aroundBody98(FormFacadeImpl impl, CallContext context, Form form,
            FormSetCriteria criteria, String omlLabel, String taskName, JoinPoint point) {
        try {
            try {
                // Identifies the form by its current name, not by any new name it carries.
                StructItemInfo structItemInfo = new StructItemInfo(StructItemInfo.Type.SCHEMA.value(), form.getName());
                // Saves the caller's form object, not a copy read from the repository, tagged
                // MODIFY and DIRECT with the context's overlay group.
                impl.objectVersionService.saveExistingObjectForOML(form, structItemInfo, null, ModificationType.MODIFY, ActionType.DIRECT, context.getOverlayGroup());
                // Listed under the current name with the caller's label, task name and overlay
                // group.
                impl.objectVersionService.addObjectToModificationList(form, form.getName(), StructItemInfo.Type.SCHEMA, ModificationType.MODIFY, ActionType.DIRECT, omlLabel, taskName, context.getOverlayGroup());
                // A rename reports the new name and passes the old one along.
                impl.eventHandlingService.addEventToList(ServerEventType.CHG_SCHEMA, ServerEventCause.SET_SCHEMA, form.getNewName() != null && form.getNewName().trim().length() > 0 ? form.getNewName() : form.getName(), null, form.getNewName() != null && form.getNewName().trim().length() > 0 && !form.getNewName().equals(form.getName()) ? form.getName() : null);
                // The CHG_SCHEMA event is already queued here: renaming "Orders" to "Orders2"
                // queues "Orders2" with "Orders" in the last slot, while a blank or unchanged new
                // name queues the current name and null.
                impl.formService.setForm(context, form, criteria);
            } finally {
                // Runs after the service call or after any failure before it.
                ObjectReservationHandler.aspectOf().monitor(point);
            }
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Spring transaction layer for setForm; the aspect gets ajc$tjp_12.
     */
    static final void setForm_aroundBody100(FormFacadeImpl impl, CallContext context, Form form,
            FormSetCriteria criteria, String omlLabel, String taskName, JoinPoint point) {
        AbstractTransactionAspect aspect = AnnotationTransactionAspect.aspectOf();
        Object[] arguments = new Object[7];
        arguments[0] = impl;
        arguments[1] = context;
        arguments[2] = form;
        arguments[3] = criteria;
        arguments[4] = omlLabel;
        arguments[5] = taskName;
        arguments[6] = point;
        aspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(impl,
                new FormFacadeImpl$AjcClosure99(arguments), ajc$tjp_12);
    }

    static final void setForm_aroundBody102(FormFacadeImpl impl, CallContext context, Form form,
            FormSetCriteria criteria, String omlLabel, String taskName, JoinPoint point) {
        try {
            ARTransactionalManager manager = ARTransactionalManager.aspectOf();
            Object[] arguments = new Object[7];
            arguments[0] = impl;
            arguments[1] = context;
            arguments[2] = form;
            arguments[3] = criteria;
            arguments[4] = omlLabel;
            arguments[5] = taskName;
            arguments[6] = point;
            // ARTransactionalManager layer; proceeding through AjcClosure101 enters the Spring
            // layer.
            manager.manageTransaction(new FormFacadeImpl$AjcClosure101(arguments)
                    .linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    static final void setForm_aroundBody104(FormFacadeImpl impl, CallContext context, Form form,
            FormSetCriteria criteria, String omlLabel, String taskName, JoinPoint point) {
        try {
            PostTransactionalOpsHandler handler = PostTransactionalOpsHandler.aspectOf();
            Object[] arguments = new Object[7];
            arguments[0] = impl;
            arguments[1] = context;
            arguments[2] = form;
            arguments[3] = criteria;
            arguments[4] = omlLabel;
            arguments[5] = taskName;
            arguments[6] = point;
            // Post-transactional layer; proceeding through AjcClosure103 enters
            // ARTransactionalManager.
            handler.monitor(new FormFacadeImpl$AjcClosure103(arguments).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    static final void setForm_aroundBody106(FormFacadeImpl impl, CallContext context, Form form,
            FormSetCriteria criteria, String omlLabel, String taskName, JoinPoint point) {
        try {
            AccessControlInterceptor interceptor = AccessControlInterceptor.aspectOf();
            Object[] arguments = new Object[7];
            arguments[0] = impl;
            arguments[1] = context;
            arguments[2] = form;
            arguments[3] = criteria;
            arguments[4] = omlLabel;
            arguments[5] = taskName;
            arguments[6] = point;
            ProceedingJoinPoint proceedingPoint = new FormFacadeImpl$AjcClosure105(arguments)
                    .linkClosureAndJoinPoint(69648);
            // ajc$anno$24 caches setForm's access rule.
            Annotation annotation = ajc$anno$24;
            if (annotation == null) {
                annotation = FormFacadeImpl.class
                        .getDeclaredMethod("setForm", CallContext.class, Form.class, FormSetCriteria.class,
                        String.class, String.class).getAnnotation(AccessControlledMethod.class);
                ajc$anno$24 = annotation;
            }
            // Proceeding through AjcClosure105 enters the post-transactional layer.
            interceptor.monitorFacadeMethod(proceedingPoint, (AccessControlledMethod) annotation);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    static final void deleteForm_aroundBody108(FormFacadeImpl impl, CallContext context, String schemaName,
            DeleteOptions deleteOptions, String omlLabel, String taskName, JoinPoint point) {
        try {
            try {
                // Reads the stored form so its state before deletion can be saved.
                Form form = impl.objectVersionService.getFormRepository().getFormWithDisplayProperties(schemaName);
                StructItemInfo structItemInfo = new StructItemInfo(StructItemInfo.Type.SCHEMA.value(), schemaName);
                // Saved with DELETE through the five-argument call, with no overlay group.
                impl.objectVersionService.saveExistingObjectForOML(form, structItemInfo, null, ModificationType.DELETE, ActionType.DIRECT);
                // The modification-list entry also uses DELETE, together with the caller's label,
                // task name and overlay group.
                impl.objectVersionService.addObjectToModificationList(form, schemaName, StructItemInfo.Type.SCHEMA, ModificationType.DELETE, ActionType.DIRECT, omlLabel, taskName, context.getOverlayGroup());
                // Queues CHG_SCHEMA with DELETE_SCHEMA under the schema name.
                impl.eventHandlingService.addEventToList(ServerEventType.CHG_SCHEMA, ServerEventCause.DELETE_SCHEMA, schemaName, null, null);
                // The form is deleted last, after its copy and the event exist.
                impl.formService.deleteForm(context, schemaName, deleteOptions);
            } finally {
                // The reservation handler runs even when the read or the delete fails.
                ObjectReservationHandler.aspectOf().monitor(point);
            }
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Spring transaction layer for deleteForm; the aspect gets ajc$tjp_13.
     */
    static final void deleteForm_aroundBody110(FormFacadeImpl impl, CallContext context, String schemaName,
            DeleteOptions deleteOptions, String omlLabel, String taskName, JoinPoint point) {
        AbstractTransactionAspect aspect = AnnotationTransactionAspect.aspectOf();
        Object[] arguments = new Object[7];
        arguments[0] = impl;
        arguments[1] = context;
        arguments[2] = schemaName;
        arguments[3] = deleteOptions;
        arguments[4] = omlLabel;
        arguments[5] = taskName;
        arguments[6] = point;
        aspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(impl,
                new FormFacadeImpl$AjcClosure109(arguments), ajc$tjp_13);
    }

    static final void deleteForm_aroundBody112(FormFacadeImpl impl, CallContext context, String schemaName,
            DeleteOptions deleteOptions, String omlLabel, String taskName, JoinPoint point) {
        try {
            ARTransactionalManager manager = ARTransactionalManager.aspectOf();
            Object[] arguments = new Object[7];
            arguments[0] = impl;
            arguments[1] = context;
            arguments[2] = schemaName;
            arguments[3] = deleteOptions;
            arguments[4] = omlLabel;
            arguments[5] = taskName;
            arguments[6] = point;
            // Proceeding through AjcClosure111 enters the Spring layer.
            manager.manageTransaction(new FormFacadeImpl$AjcClosure111(arguments)
                    .linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    static final void deleteForm_aroundBody114(FormFacadeImpl impl, CallContext context, String schemaName,
            DeleteOptions deleteOptions, String omlLabel, String taskName, JoinPoint point) {
        try {
            PostTransactionalOpsHandler handler = PostTransactionalOpsHandler.aspectOf();
            Object[] arguments = new Object[7];
            arguments[0] = impl;
            arguments[1] = context;
            arguments[2] = schemaName;
            arguments[3] = deleteOptions;
            arguments[4] = omlLabel;
            arguments[5] = taskName;
            arguments[6] = point;
            // Proceeding through AjcClosure113 enters ARTransactionalManager.
            handler.monitor(new FormFacadeImpl$AjcClosure113(arguments).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    static final void deleteForm_aroundBody116(FormFacadeImpl impl, CallContext context, String schemaName,
            DeleteOptions deleteOptions, String omlLabel, String taskName, JoinPoint point) {
        try {
            AccessControlInterceptor interceptor = AccessControlInterceptor.aspectOf();
            Object[] arguments = new Object[7];
            arguments[0] = impl;
            arguments[1] = context;
            arguments[2] = schemaName;
            arguments[3] = deleteOptions;
            arguments[4] = omlLabel;
            arguments[5] = taskName;
            arguments[6] = point;
            ProceedingJoinPoint proceedingPoint = new FormFacadeImpl$AjcClosure115(arguments)
                    .linkClosureAndJoinPoint(69648);
            // ajc$anno$26 caches deleteForm's access rule.
            Annotation annotation = ajc$anno$26;
            if (annotation == null) {
                annotation = FormFacadeImpl.class
                        .getDeclaredMethod("deleteForm", CallContext.class, String.class, DeleteOptions.class,
                        String.class, String.class).getAnnotation(AccessControlledMethod.class);
                ajc$anno$26 = annotation;
            }
            // Proceeding through AjcClosure115 enters the post-transactional layer.
            interceptor.monitorFacadeMethod(proceedingPoint, (AccessControlledMethod) annotation);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    static final Vui getVui_aroundBody118(FormFacadeImpl impl, CallContext context, String formName, int vuiId,
            VuiGetCriteria criteria, JoinPoint point) {
        try {
            // Innermost layer of getVui; FormService receives the id and criteria.
            return impl.formService.getVui(context, formName, vuiId, criteria);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Spring transaction layer for getVui, with no try block.
     */
    static final Vui getVui_aroundBody120(FormFacadeImpl impl, CallContext context, String formName, int vuiId,
            VuiGetCriteria criteria, JoinPoint point) {
        AbstractTransactionAspect aspect = AnnotationTransactionAspect.aspectOf();
        Object[] arguments = new Object[6];
        arguments[0] = impl;
        arguments[1] = context;
        arguments[2] = formName;
        arguments[3] = Conversions.intObject(vuiId);
        arguments[4] = criteria;
        arguments[5] = point;
        // ajc$tjp_14 identifies getVui to the aspect; AjcClosure119 leads to the service call.
        return (Vui) aspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(impl,
                new FormFacadeImpl$AjcClosure119(arguments), ajc$tjp_14);
    }

    // Runs deleteVui inside the AR transaction manager.
    static final void deleteVui_aroundBody170(FormFacadeImpl impl, CallContext context, String formName, int vuiId,
	    JoinPoint point)
    {
	try
	{
	    // ARTransactionalManager layer for deleteVui.
	    ARTransactionalManager manager = ARTransactionalManager.aspectOf();
	    Object[] closureArgs = new Object[5];
	    closureArgs[0] = impl;
	    closureArgs[1] = context;
	    closureArgs[2] = formName;
	    closureArgs[3] = Conversions.intObject(vuiId);
	    closureArgs[4] = point;
	    // Proceeding through AjcClosure169 enters the Spring layer deleteVui_aroundBody168.
	    manager.manageTransaction(new FormFacadeImpl$AjcClosure169(closureArgs).linkClosureAndJoinPoint(69648));
	}
	catch (Throwable thrown)
	{
	    throw rethrow$(thrown);
	}
    }

    // Runs deleteVui under the post-transactional operations handler.
    static final void deleteVui_aroundBody172(FormFacadeImpl impl, CallContext context, String formName, int vuiId,
	    JoinPoint point)
    {
	try
	{
	    // Post-transactional layer for deleteVui.
	    PostTransactionalOpsHandler handler = PostTransactionalOpsHandler.aspectOf();
	    Object[] closureArgs = new Object[5];
	    closureArgs[0] = impl;
	    closureArgs[1] = context;
	    closureArgs[2] = formName;
	    closureArgs[3] = Conversions.intObject(vuiId);
	    closureArgs[4] = point;
	    // Proceeding through AjcClosure171 enters ARTransactionalManager.
	    handler.monitor(new FormFacadeImpl$AjcClosure171(closureArgs).linkClosureAndJoinPoint(69648));
	}
	catch (Throwable thrown)
	{
	    throw rethrow$(thrown);
	}
    }

    // Runs deleteVui through the access control check, caching the method annotation.
    static final void deleteVui_aroundBody174(FormFacadeImpl impl, CallContext context, String formName, int vuiId,
	    JoinPoint point)
    {
	try
	{
	    AccessControlInterceptor interceptor = AccessControlInterceptor.aspectOf();
	    Object[] closureArgs = new Object[5];
	    closureArgs[0] = impl;
	    closureArgs[1] = context;
	    closureArgs[2] = formName;
	    closureArgs[3] = Conversions.intObject(vuiId);
	    closureArgs[4] = point;
	    // AjcClosure173 leads into the post-transactional layer.
	    ProceedingJoinPoint proceedingPoint = new FormFacadeImpl$AjcClosure173(closureArgs)
		    .linkClosureAndJoinPoint(69648);
	    // ajc$anno$38 caches deleteVui's SubAdministrator rule.
	    Annotation annotation = ajc$anno$38;
	    if (annotation == null)
	    {
		annotation = FormFacadeImpl.class
			.getDeclaredMethod("deleteVui", CallContext.class, String.class, int.class)
			.getAnnotation(AccessControlledMethod.class);
		ajc$anno$38 = annotation;
	    }
	    // The result is discarded; failures leave through rethrow$.
	    interceptor.monitorFacadeMethod(proceedingPoint, (AccessControlledMethod) annotation);
	}
	catch (Throwable thrown)
	{
	    throw rethrow$(thrown);
	}
    }

    // Body of createField; the object reservation handler always runs afterwards.
    static final int createField_aroundBody176(FormFacadeImpl impl, CallContext context, String formName,
	    Field field, FieldMapping mapping, boolean isReservedRangeIdOK, JoinPoint point)
    {
	try
	{
	    try
	    {
		// Reads the form before the new field exists, for the saved copy.
		Form form = impl.objectVersionService.getFormRepository().getFormWithDisplayProperties(formName);

		StructItemInfo structItem = new StructItemInfo(StructItemInfo.Type.SCHEMA.value(), formName);
		// Saved with MODIFY through the five-argument call, without an overlay group.
		impl.objectVersionService.saveExistingObjectForOML(form, structItem, null,
			ModificationType.MODIFY, ActionType.DIRECT);
		// The field change is listed as a MODIFY of the form, with null label and task name.
		impl.objectVersionService.addObjectToModificationList(form, formName, StructItemInfo.Type.SCHEMA,
			ModificationType.MODIFY, ActionType.DIRECT, null, null);

		// Log a change to the form and generate an event.
		impl.eventHandlingService.addEventToList(ServerEventType.CHG_FIELD, ServerEventCause.CREATE_FIELD,
			String.format("%s;%s", field.getId(), field.getName()), formName, null);

		// The event detail has already been queued as id and name: field 536 named "Status" gives
		// "536;Status". field must not be null, since its id and name are read for that event.
		return impl.formService.createField(context, formName, field, mapping, isReservedRangeIdOK);
	    }
	    finally
	    {
		// The reservation handler runs after the create, or after any failure before it.
		ObjectReservationHandler.aspectOf().monitor(point);
	    }
	}
	catch (Throwable thrown)
	{
	    throw rethrow$(thrown);
	}
    }

    // Runs createField inside the Spring transaction aspect.
    static final int createField_aroundBody178(FormFacadeImpl impl, CallContext context, String formName, Field field,
	    FieldMapping mapping, boolean isReservedRangeIdOK, JoinPoint point)
    {
	// Spring transaction layer for createField, with no try block.
	AbstractTransactionAspect aspect = AnnotationTransactionAspect.aspectOf();
	Object[] closureArgs = new Object[7];
	closureArgs[0] = impl;
	closureArgs[1] = context;
	closureArgs[2] = formName;
	closureArgs[3] = field;
	closureArgs[4] = mapping;
	closureArgs[5] = Conversions.booleanObject(isReservedRangeIdOK);
	closureArgs[6] = point;
	// ajc$tjp_21 identifies createField; intValue unboxes the new id the aspect returns.
	return Conversions.intValue(aspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(impl,
		new FormFacadeImpl$AjcClosure177(closureArgs), ajc$tjp_21));
    }

    // Runs createField inside the AR transaction manager.
    static final int createField_aroundBody180(FormFacadeImpl impl, CallContext context, String formName, Field field,
	    FieldMapping mapping, boolean isReservedRangeIdOK, JoinPoint point)
    {
	try
	{
	    // ARTransactionalManager layer for createField.
	    ARTransactionalManager manager = ARTransactionalManager.aspectOf();
	    Object[] closureArgs = new Object[7];
	    closureArgs[0] = impl;
	    closureArgs[1] = context;
	    closureArgs[2] = formName;
	    closureArgs[3] = field;
	    closureArgs[4] = mapping;
	    closureArgs[5] = Conversions.booleanObject(isReservedRangeIdOK);
	    closureArgs[6] = point;
	    // Proceeding through AjcClosure179 enters the Spring layer; the int result is unboxed.
	    return Conversions.intValue(manager.manageTransaction(new FormFacadeImpl$AjcClosure179(closureArgs)
		    .linkClosureAndJoinPoint(69648)));
	}
	catch (Throwable thrown)
	{
	    throw rethrow$(thrown);
	}
    }

    // Runs createField under the post-transactional operations handler.
    static final int createField_aroundBody182(FormFacadeImpl impl, CallContext context, String formName, Field field,
	    FieldMapping mapping, boolean isReservedRangeIdOK, JoinPoint point)
    {
	try
	{
	    // Post-transactional layer for createField.
	    PostTransactionalOpsHandler handler = PostTransactionalOpsHandler.aspectOf();
	    Object[] closureArgs = new Object[7];
	    closureArgs[0] = impl;
	    closureArgs[1] = context;
	    closureArgs[2] = formName;
	    closureArgs[3] = field;
	    closureArgs[4] = mapping;
	    closureArgs[5] = Conversions.booleanObject(isReservedRangeIdOK);
	    closureArgs[6] = point;
	    // Proceeding through AjcClosure181 enters ARTransactionalManager.
	    return Conversions.intValue(handler.monitor(new FormFacadeImpl$AjcClosure181(closureArgs)
		    .linkClosureAndJoinPoint(69648)));
	}
	catch (Throwable thrown)
	{
	    throw rethrow$(thrown);
	}
    }

    // Runs createField through the access control check, caching the method annotation.
    static final int createField_aroundBody184(FormFacadeImpl impl, CallContext context, String formName, Field field,
	    FieldMapping mapping, boolean isReservedRangeIdOK, JoinPoint point)
    {
	try
	{
	    AccessControlInterceptor interceptor = AccessControlInterceptor.aspectOf();
	    Object[] closureArgs = new Object[7];
	    closureArgs[0] = impl;
	    closureArgs[1] = context;
	    closureArgs[2] = formName;
	    closureArgs[3] = field;
	    closureArgs[4] = mapping;
	    closureArgs[5] = Conversions.booleanObject(isReservedRangeIdOK);
	    closureArgs[6] = point;
	    ProceedingJoinPoint proceedingPoint = new FormFacadeImpl$AjcClosure183(closureArgs)
		    .linkClosureAndJoinPoint(69648);
	    // ajc$anno$40 caches createField's access rule.
	    Annotation annotation = ajc$anno$40;
	    if (annotation == null)
	    {
		annotation = FormFacadeImpl.class
			.getDeclaredMethod("createField", CallContext.class, String.class, Field.class,
				FieldMapping.class, boolean.class).getAnnotation(AccessControlledMethod.class);
		ajc$anno$40 = annotation;
	    }
	    // Proceeding through AjcClosure183 enters the post-transactional layer; the id is unboxed
	    // once more.
	    return Conversions.intValue(interceptor.monitorFacadeMethod(proceedingPoint, (AccessControlledMethod) annotation));
	}
	catch (Throwable thrown)
	{
	    throw rethrow$(thrown);
	}
    }

    // Body of setField; the object reservation handler always runs afterwards.
    static final void setField_aroundBody186(FormFacadeImpl impl, CallContext context, String formName, Field field,
	    FieldSetCriteria fieldSetCriteria, JoinPoint point)
    {
	try
	{
	    try
	    {
		// Reads the stored form before the field changes.
		Form form = impl.objectVersionService.getFormRepository().getFormWithDisplayProperties(formName);

		StructItemInfo structItem = new StructItemInfo(StructItemInfo.Type.SCHEMA.value(), formName);
		impl.objectVersionService.saveExistingObjectForOML(form, structItem, null,
			ModificationType.MODIFY, ActionType.DIRECT);
		impl.objectVersionService.addObjectToModificationList(form, formName, StructItemInfo.Type.SCHEMA,
			ModificationType.MODIFY, ActionType.DIRECT, null, null);

		/*
		 * Log a change to the field and generate an event. If the field is
		 * being renamed, log the event under the new name
		 */
		final String fieldName;
		// A new name counts only if it has something other than blanks; "  " is ignored and the
		// current name is kept.
		if (field.getNewName() != null && field.getNewName().trim().length() > 0)
		{
		    fieldName = field.getNewName();
		}
		else
		{
		    // Without a usable new name, the event reports the field under its current name.
		    fieldName = field.getName();
		}
		// Renaming field 7 from "A" to "B" queues "7;B" with "A" in the last slot; keeping the
		// name queues "7;A" and null.
		impl.eventHandlingService.addEventToList(ServerEventType.CHG_FIELD, ServerEventCause.SET_FIELD,
			String.format("%s;%s", field.getId(), fieldName), formName,
			(!fieldName.equals(field.getName()) ? field.getName() : null));
		// The field is changed only after the form copy and the event exist.
		impl.formService.setField(context, formName, field, fieldSetCriteria);
	    }
	    finally
	    {
		// The reservation handler runs on every exit path.
		ObjectReservationHandler.aspectOf().monitor(point);
	    }
	}
	catch (Throwable thrown)
	{
	    throw rethrow$(thrown);
	}
    }

    // Runs setField inside the Spring transaction aspect.
    static final void setField_aroundBody188(FormFacadeImpl impl, CallContext context, String formName, Field field,
	    FieldSetCriteria fieldSetCriteria, JoinPoint point)
    {
	// Spring transaction layer for setField.
	AbstractTransactionAspect aspect = AnnotationTransactionAspect.aspectOf();
	Object[] closureArgs = new Object[6];
	closureArgs[0] = impl;
	closureArgs[1] = context;
	closureArgs[2] = formName;
	closureArgs[3] = field;
	closureArgs[4] = fieldSetCriteria;
	closureArgs[5] = point;
	// ajc$tjp_22 identifies setField to the aspect.
	aspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(impl,
		new FormFacadeImpl$AjcClosure187(closureArgs), ajc$tjp_22);
    }

    // Runs setField inside the AR transaction manager.
    static final void setField_aroundBody190(FormFacadeImpl impl, CallContext context, String formName, Field field,
	    FieldSetCriteria fieldSetCriteria, JoinPoint point)
    {
	try
	{
	    ARTransactionalManager manager = ARTransactionalManager.aspectOf();
	    Object[] closureArgs = new Object[6];
	    closureArgs[0] = impl;
	    closureArgs[1] = context;
	    closureArgs[2] = formName;
	    closureArgs[3] = field;
	    closureArgs[4] = fieldSetCriteria;
	    closureArgs[5] = point;
	    // Proceeding through AjcClosure189 enters the Spring layer.
	    manager.manageTransaction(new FormFacadeImpl$AjcClosure189(closureArgs).linkClosureAndJoinPoint(69648));
	}
	catch (Throwable thrown)
	{
	    throw rethrow$(thrown);
	}
    }

    // Runs setField under the post-transactional operations handler.
    static final void setField_aroundBody192(FormFacadeImpl impl, CallContext context, String formName, Field field,
	    FieldSetCriteria fieldSetCriteria, JoinPoint point)
    {
	try
	{
	    PostTransactionalOpsHandler handler = PostTransactionalOpsHandler.aspectOf();
	    Object[] closureArgs = new Object[6];
	    closureArgs[0] = impl;
	    closureArgs[1] = context;
	    closureArgs[2] = formName;
	    closureArgs[3] = field;
	    closureArgs[4] = fieldSetCriteria;
	    closureArgs[5] = point;
	    // Proceeding through AjcClosure191 enters ARTransactionalManager.
	    handler.monitor(new FormFacadeImpl$AjcClosure191(closureArgs).linkClosureAndJoinPoint(69648));
	}
	catch (Throwable thrown)
	{
	    throw rethrow$(thrown);
	}
    }

    // Runs setField through the access control check, caching the method annotation.
    static final void setField_aroundBody194(FormFacadeImpl impl, CallContext context, String formName, Field field,
	    FieldSetCriteria fieldSetCriteria, JoinPoint point)
    {
	try
	{
	    AccessControlInterceptor interceptor = AccessControlInterceptor.aspectOf();
	    Object[] closureArgs = new Object[6];
	    closureArgs[0] = impl;
	    closureArgs[1] = context;
	    closureArgs[2] = formName;
	    closureArgs[3] = field;
	    closureArgs[4] = fieldSetCriteria;
	    closureArgs[5] = point;
	    ProceedingJoinPoint proceedingPoint = new FormFacadeImpl$AjcClosure193(closureArgs)
		    .linkClosureAndJoinPoint(69648);
	    // ajc$anno$42 caches setField's access rule.
	    Annotation annotation = ajc$anno$42;
	    if (annotation == null)
	    {
		annotation = FormFacadeImpl.class
			.getDeclaredMethod("setField", CallContext.class, String.class, Field.class,
				FieldSetCriteria.class).getAnnotation(AccessControlledMethod.class);
		ajc$anno$42 = annotation;
	    }
	    // Proceeding through AjcClosure193 enters the post-transactional layer.
	    interceptor.monitorFacadeMethod(proceedingPoint, (AccessControlledMethod) annotation);
	}
	catch (Throwable thrown)
	{
	    throw rethrow$(thrown);
	}
    }

    // Body of createFields; the object reservation handler always runs afterwards.
    static final List createFields_aroundBody196(FormFacadeImpl impl, CallContext context, String formName,
	    List fields, List mappings, boolean[] isReservedRangeIdOK, JoinPoint point)
    {
	try
	{
	    try
	    {
		// A single copy of the form covers all the fields created in this call.
		Form form = impl.objectVersionService.getFormRepository().getFormWithDisplayProperties(formName);

		StructItemInfo structItem = new StructItemInfo(StructItemInfo.Type.SCHEMA.value(), formName);
		impl.objectVersionService.saveExistingObjectForOML(form, structItem, null,
			ModificationType.MODIFY, ActionType.DIRECT);
		impl.objectVersionService.addObjectToModificationList(form, formName, StructItemInfo.Type.SCHEMA,
			ModificationType.MODIFY, ActionType.DIRECT, null, null);

		// Log a change to the form and generate an event.
		StringBuilder builder = new StringBuilder();
		// A null field list leaves the detail empty; the service still gets the null list.
		if (fields != null)
		{
		    for (Field field : (List<Field>) fields)
		    {
			// Ids only, each followed by ";": fields 600 and 601 give "600;601;".
			builder.append(String.format("%s;", field.getId()));
		    }
		}
		// One CREATE_MULTIPLE_FIELDS event covers the whole batch.
		impl.eventHandlingService.addEventToList(ServerEventType.CHG_FIELD,
			ServerEventCause.CREATE_MULTIPLE_FIELDS, builder.toString(), formName, null);
		// The returned ids come from FormService in the order it assigns them.
		return impl.formService.createFields(context, formName, fields, mappings, isReservedRangeIdOK);
	    }
	    finally
	    {
		// The reservation handler runs after the batch or after a failure in it.
		ObjectReservationHandler.aspectOf().monitor(point);
	    }
	}
	catch (Throwable thrown)
	{
	    throw rethrow$(thrown);
	}
    }

    // Runs createFields inside the Spring transaction aspect.
    static final List createFields_aroundBody198(FormFacadeImpl impl, CallContext context, String formName, List fields,
	    List mappings, boolean[] isReservedRangeIdOK, JoinPoint point)
    {
	// Spring transaction layer for createFields.
	AbstractTransactionAspect aspect = AnnotationTransactionAspect.aspectOf();
	Object[] closureArgs = new Object[7];
	closureArgs[0] = impl;
	closureArgs[1] = context;
	closureArgs[2] = formName;
	closureArgs[3] = fields;
	closureArgs[4] = mappings;
	// The boolean array is stored as is; it needs no boxing.
	closureArgs[5] = isReservedRangeIdOK;
	closureArgs[6] = point;
	// ajc$tjp_23 identifies createFields to the aspect.
	return (List) aspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(impl,
		new FormFacadeImpl$AjcClosure197(closureArgs), ajc$tjp_23);
    }

    // Runs createFields inside the AR transaction manager.
    static final List createFields_aroundBody200(FormFacadeImpl impl, CallContext context, String formName, List fields,
	    List mappings, boolean[] isReservedRangeIdOK, JoinPoint point)
    {
	try
	{
	    ARTransactionalManager manager = ARTransactionalManager.aspectOf();
	    Object[] closureArgs = new Object[7];
	    closureArgs[0] = impl;
	    closureArgs[1] = context;
	    closureArgs[2] = formName;
	    closureArgs[3] = fields;
	    closureArgs[4] = mappings;
	    closureArgs[5] = isReservedRangeIdOK;
	    closureArgs[6] = point;
	    // Proceeding through AjcClosure199 enters the Spring layer.
	    return (List) manager.manageTransaction(new FormFacadeImpl$AjcClosure199(closureArgs)
		    .linkClosureAndJoinPoint(69648));
	}
	catch (Throwable thrown)
	{
	    throw rethrow$(thrown);
	}
    }

    // Runs createFields under the post-transactional operations handler.
    static final List createFields_aroundBody202(FormFacadeImpl impl, CallContext context, String formName, List fields,
	    List mappings, boolean[] isReservedRangeIdOK, JoinPoint point)
    {
	try
	{
	    PostTransactionalOpsHandler handler = PostTransactionalOpsHandler.aspectOf();
	    Object[] closureArgs = new Object[7];
	    closureArgs[0] = impl;
	    closureArgs[1] = context;
	    closureArgs[2] = formName;
	    closureArgs[3] = fields;
	    closureArgs[4] = mappings;
	    closureArgs[5] = isReservedRangeIdOK;
	    closureArgs[6] = point;
	    // Proceeding through AjcClosure201 enters ARTransactionalManager.
	    return (List) handler.monitor(new FormFacadeImpl$AjcClosure201(closureArgs)
		    .linkClosureAndJoinPoint(69648));
	}
	catch (Throwable thrown)
	{
	    throw rethrow$(thrown);
	}
    }

    // Runs createFields through the access control check, caching the method annotation.
    static final List createFields_aroundBody204(FormFacadeImpl impl, CallContext context, String formName, List fields,
	    List mappings, boolean[] isReservedRangeIdOK, JoinPoint point)
    {
	try
	{
	    AccessControlInterceptor interceptor = AccessControlInterceptor.aspectOf();
	    Object[] closureArgs = new Object[7];
	    closureArgs[0] = impl;
	    closureArgs[1] = context;
	    closureArgs[2] = formName;
	    closureArgs[3] = fields;
	    closureArgs[4] = mappings;
	    closureArgs[5] = isReservedRangeIdOK;
	    closureArgs[6] = point;
	    ProceedingJoinPoint proceedingPoint = new FormFacadeImpl$AjcClosure203(closureArgs)
		    .linkClosureAndJoinPoint(69648);
	    // ajc$anno$44 caches createFields' access rule.
	    Annotation annotation = ajc$anno$44;
	    if (annotation == null)
	    {
		annotation = FormFacadeImpl.class
			.getDeclaredMethod("createFields", CallContext.class, String.class, List.class, List.class,
				boolean[].class).getAnnotation(AccessControlledMethod.class);
		ajc$anno$44 = annotation;
	    }
	    // Proceeding through AjcClosure203 enters the post-transactional layer.
	    return (List) interceptor.monitorFacadeMethod(proceedingPoint, (AccessControlledMethod) annotation);
	}
	catch (Throwable thrown)
	{
	    throw rethrow$(thrown);
	}
    }

    // Body of setFields; the object reservation handler always runs afterwards.
    static final List setFields_aroundBody206(FormFacadeImpl impl, CallContext context, String formName,
	    List fields, List fieldSetCriteria, JoinPoint point)
    {
	try
	{
	    try
	    {
		// A single copy of the form covers the whole set of field changes.
		Form form = impl.objectVersionService.getFormRepository().getFormWithDisplayProperties(formName);

		StructItemInfo structItem = new StructItemInfo(StructItemInfo.Type.SCHEMA.value(), formName);
		impl.objectVersionService.saveExistingObjectForOML(form, structItem, null,
			ModificationType.MODIFY, ActionType.DIRECT);
		impl.objectVersionService.addObjectToModificationList(form, formName, StructItemInfo.Type.SCHEMA,
			ModificationType.MODIFY, ActionType.DIRECT, null, null);

		// Log a change to the form and generate an event.
		StringBuilder builder = new StringBuilder();
		// A null list gives an empty event detail, as in createFields.
		if (fields != null)
		{
		    for (Field field : (List<Field>) fields)
		    {
			// Only ids are listed, so renames in this batch are not reported in the event, unlike
			// in setField.
			builder.append(String.format("%s;", field.getId()));
		    }
		}
		// One SET_MULTIPLE_FIELDS event covers the batch.
		impl.eventHandlingService.addEventToList(ServerEventType.CHG_FIELD,
			ServerEventCause.SET_MULTIPLE_FIELDS, builder.toString(), formName, null);
		// Returns FormService's status lists, one for each field.
		return impl.formService.setFields(context, formName, fields, fieldSetCriteria);
	    }
	    finally
	    {
		// The reservation handler runs on every exit path.
		ObjectReservationHandler.aspectOf().monitor(point);
	    }
	}
	catch (Throwable thrown)
	{
	    throw rethrow$(thrown);
	}
    }

    // Runs setFields inside the Spring transaction aspect.
    static final List setFields_aroundBody208(FormFacadeImpl impl, CallContext context, String formName, List fields,
	    List fieldSetCriteria, JoinPoint point)
    {
	// Spring transaction layer for setFields.
	AbstractTransactionAspect aspect = AnnotationTransactionAspect.aspectOf();
	Object[] closureArgs = new Object[6];
	closureArgs[0] = impl;
	closureArgs[1] = context;
	closureArgs[2] = formName;
	closureArgs[3] = fields;
	closureArgs[4] = fieldSetCriteria;
	closureArgs[5] = point;
	// ajc$tjp_24 identifies setFields to the aspect.
	return (List) aspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(impl,
		new FormFacadeImpl$AjcClosure207(closureArgs), ajc$tjp_24);
    }

    // Runs setFields inside the AR transaction manager.
    static final List setFields_aroundBody210(FormFacadeImpl impl, CallContext context, String formName, List fields,
	    List fieldSetCriteria, JoinPoint point)
    {
	try
	{
	    ARTransactionalManager manager = ARTransactionalManager.aspectOf();
	    Object[] closureArgs = new Object[6];
	    closureArgs[0] = impl;
	    closureArgs[1] = context;
	    closureArgs[2] = formName;
	    closureArgs[3] = fields;
	    closureArgs[4] = fieldSetCriteria;
	    closureArgs[5] = point;
	    // Proceeding through AjcClosure209 enters the Spring layer.
	    return (List) manager.manageTransaction(new FormFacadeImpl$AjcClosure209(closureArgs)
		    .linkClosureAndJoinPoint(69648));
	}
	catch (Throwable thrown)
	{
	    throw rethrow$(thrown);
	}
    }

    // Runs setFields under the post-transactional operations handler.
    static final List setFields_aroundBody212(FormFacadeImpl impl, CallContext context, String formName, List fields,
	    List fieldSetCriteria, JoinPoint point)
    {
	try
	{
	    PostTransactionalOpsHandler handler = PostTransactionalOpsHandler.aspectOf();
	    Object[] closureArgs = new Object[6];
	    closureArgs[0] = impl;
	    closureArgs[1] = context;
	    closureArgs[2] = formName;
	    closureArgs[3] = fields;
	    closureArgs[4] = fieldSetCriteria;
	    closureArgs[5] = point;
	    // Proceeding through AjcClosure211 enters ARTransactionalManager.
	    return (List) handler.monitor(new FormFacadeImpl$AjcClosure211(closureArgs)
		    .linkClosureAndJoinPoint(69648));
	}
	catch (Throwable thrown)
	{
	    throw rethrow$(thrown);
	}
    }

    /**
     * Access-control layer for setFields; values here holds the per-field criteria list.
     */
    static final List setFields_aroundBody214(FormFacadeImpl formFacadeImpl, CallContext context, String formName,
            List fields, List values, JoinPoint joinPoint) {
        try {
            AccessControlInterceptor accessControlInterceptor = AccessControlInterceptor.aspectOf();
            // The closure array is built inline, in the same slot order as the other layers.
            Object[] closureArgs = new Object[]{formFacadeImpl, context, formName, fields, values, joinPoint};
            ProceedingJoinPoint pjp = new FormFacadeImpl$AjcClosure213(closureArgs).linkClosureAndJoinPoint(69648);
            // ajc$anno$46 caches setFields' access rule.
            Annotation annotation = ajc$anno$46;
            if (annotation == null) {
                annotation = FormFacadeImpl.class.getDeclaredMethod("setFields", CallContext.class, String.class, List.class, List.class).getAnnotation(AccessControlledMethod.class);
                ajc$anno$46 = annotation;
            }
            // Proceeding through AjcClosure213 enters the post-transactional layer.
            return (List) accessControlInterceptor.monitorFacadeMethod(pjp, (AccessControlledMethod) annotation);
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    static final List getFieldIds_aroundBody216(FormFacadeImpl formFacadeImpl, CallContext context, String formName,
            int fieldTypeMask, int changedSince, JoinPoint joinPoint) {
        try {
            // Innermost layer of the four-argument getFieldIds; FormService gets the type mask and
            // the time.
            return formFacadeImpl.formService.getFieldIds(context, formName, fieldTypeMask, changedSince);
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    static final List getFieldIds_aroundBody218(FormFacadeImpl formFacadeImpl, CallContext context, String formName,
            int fieldTypeMask, int changedSince, JoinPoint joinPoint) {
        AbstractTransactionAspect aspect = AnnotationTransactionAspect.aspectOf();
        Object[] closureArgs = new Object[]{formFacadeImpl, context, formName, Conversions.intObject(fieldTypeMask), Conversions.intObject(changedSince), joinPoint};
        // Spring transaction layer; ajc$tjp_25 identifies the four-argument overload.
        return (List) aspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(formFacadeImpl, new FormFacadeImpl$AjcClosure217(closureArgs), ajc$tjp_25);
    }

    static final List getFieldIds_aroundBody220(FormFacadeImpl formFacadeImpl, CallContext context, String formName,
            int fieldTypeMask, int changedSince, JoinPoint joinPoint) {
        try {
            ARTransactionalManager aspect = ARTransactionalManager.aspectOf();
            Object[] closureArgs = new Object[]{formFacadeImpl, context, formName, Conversions.intObject(fieldTypeMask), Conversions.intObject(changedSince), joinPoint};
            // Proceeding through AjcClosure219 enters the Spring layer.
            return (List) aspect.manageTransaction(new FormFacadeImpl$AjcClosure219(closureArgs).linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    static final List getFieldIds_aroundBody222(FormFacadeImpl formFacadeImpl, CallContext context, String formName,
            int fieldTypeMask, int changedSince, JoinPoint joinPoint) {
        try {
            AccessControlInterceptor accessControlInterceptor = AccessControlInterceptor.aspectOf();
            Object[] closureArgs = new Object[]{formFacadeImpl, context, formName, Conversions.intObject(fieldTypeMask), Conversions.intObject(changedSince), joinPoint};
            ProceedingJoinPoint pjp = new FormFacadeImpl$AjcClosure221(closureArgs).linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$48;
            if (annotation == null) {
                annotation = FormFacadeImpl.class.getDeclaredMethod("getFieldIds", CallContext.class, String.class, int.class, int.class).getAnnotation(AccessControlledMethod.class);
                ajc$anno$48 = annotation;
            }
            // ajc$anno$48 supplies the ValidUser rule.
            return (List) accessControlInterceptor.monitorFacadeMethod(pjp, (AccessControlledMethod) annotation);
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    static final List getFieldIds_aroundBody224(FormFacadeImpl formFacadeImpl, CallContext context, String formName,
            int fieldTypeMask, int changedSince, ObjectPropertyMap propsToSearch, JoinPoint joinPoint) {
        try {
            // Innermost layer of the five-argument overload. It passes the literal true ahead of
            // the property map to a six-argument FormService.getFieldIds.
            return formFacadeImpl.formService.getFieldIds(context, formName, fieldTypeMask, changedSince, true, propsToSearch);
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    static final List getFieldIds_aroundBody226(FormFacadeImpl formFacadeImpl, CallContext context, String formName,
            int fieldTypeMask, int changedSince, ObjectPropertyMap propsToSearch, JoinPoint joinPoint) {
        AbstractTransactionAspect aspect = AnnotationTransactionAspect.aspectOf();
        Object[] closureArgs = new Object[]{formFacadeImpl, context, formName, Conversions.intObject(fieldTypeMask), Conversions.intObject(changedSince), propsToSearch, joinPoint};
        // ajc$tjp_26 identifies the five-argument overload to the aspect.
        return (List) aspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(formFacadeImpl, new FormFacadeImpl$AjcClosure225(closureArgs), ajc$tjp_26);
    }

    static final List getFieldIds_aroundBody228(FormFacadeImpl formFacadeImpl, CallContext context, String formName,
            int fieldTypeMask, int changedSince, ObjectPropertyMap propsToSearch, JoinPoint joinPoint) {
        try {
            ARTransactionalManager aspect = ARTransactionalManager.aspectOf();
            Object[] closureArgs = new Object[]{formFacadeImpl, context, formName, Conversions.intObject(fieldTypeMask), Conversions.intObject(changedSince), propsToSearch, joinPoint};
            // Proceeding through AjcClosure227 enters the Spring layer.
            return (List) aspect.manageTransaction(new FormFacadeImpl$AjcClosure227(closureArgs).linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    static final List getFieldIds_aroundBody230(FormFacadeImpl formFacadeImpl, CallContext context, String formName,
            int fieldTypeMask, int changedSince, ObjectPropertyMap propsToSearch, JoinPoint joinPoint) {
        try {
            AccessControlInterceptor accessControlInterceptor = AccessControlInterceptor.aspectOf();
            Object[] closureArgs = new Object[]{formFacadeImpl, context, formName, Conversions.intObject(fieldTypeMask), Conversions.intObject(changedSince), propsToSearch, joinPoint};
            ProceedingJoinPoint pjp = new FormFacadeImpl$AjcClosure229(closureArgs).linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$50;
            if (annotation == null) {
                annotation = FormFacadeImpl.class.getDeclaredMethod("getFieldIds", CallContext.class, String.class, int.class, int.class, ObjectPropertyMap.class).getAnnotation(AccessControlledMethod.class);
                ajc$anno$50 = annotation;
            }
            // ajc$anno$50 supplies this overload's access rule.
            return (List) accessControlInterceptor.monitorFacadeMethod(pjp, (AccessControlledMethod) annotation);
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    static final Field getField_aroundBody232(FormFacadeImpl formFacadeImpl, CallContext context, String formName,
            int fieldId, FieldGetCriteria criteria, JoinPoint joinPoint) {
        try {
            // Innermost layer of getField; the criteria reach FormService.
            return formFacadeImpl.formService.getField(context, formName, fieldId, criteria);
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    static final Field getField_aroundBody234(FormFacadeImpl formFacadeImpl, CallContext context, String formName,
            int fieldId, FieldGetCriteria criteria, JoinPoint joinPoint) {
        AbstractTransactionAspect aspect = AnnotationTransactionAspect.aspectOf();
        Object[] closureArgs = new Object[]{formFacadeImpl, context, formName, Conversions.intObject(fieldId), criteria, joinPoint};
        // Spring transaction layer; ajc$tjp_27 identifies getField.
        return (Field) aspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(formFacadeImpl, new FormFacadeImpl$AjcClosure233(closureArgs), ajc$tjp_27);
    }

    static final Field getField_aroundBody236(FormFacadeImpl formFacadeImpl, CallContext context, String formName,
            int fieldId, FieldGetCriteria criteria, JoinPoint joinPoint) {
        try {
            ARTransactionalManager aspect = ARTransactionalManager.aspectOf();
            Object[] closureArgs = new Object[]{formFacadeImpl, context, formName, Conversions.intObject(fieldId), criteria, joinPoint};
            // Proceeding through AjcClosure235 enters the Spring layer.
            return (Field) aspect.manageTransaction(new FormFacadeImpl$AjcClosure235(closureArgs).linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    static final Field getField_aroundBody238(FormFacadeImpl formFacadeImpl, CallContext context, String formName,
            int fieldId, FieldGetCriteria criteria, JoinPoint joinPoint) {
        try {
            AccessControlInterceptor accessControlInterceptor = AccessControlInterceptor.aspectOf();
            Object[] closureArgs = new Object[]{formFacadeImpl, context, formName, Conversions.intObject(fieldId), criteria, joinPoint};
            ProceedingJoinPoint pjp = new FormFacadeImpl$AjcClosure237(closureArgs).linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$52;
            if (annotation == null) {
                annotation = FormFacadeImpl.class.getDeclaredMethod("getField", CallContext.class, String.class, int.class, FieldGetCriteria.class).getAnnotation(AccessControlledMethod.class);
                ajc$anno$52 = annotation;
            }
            // ajc$anno$52 supplies the ValidUser rule with the special-access check.
            return (Field) accessControlInterceptor.monitorFacadeMethod(pjp, (AccessControlledMethod) annotation);
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    static final Class getFieldClass_aroundBody240(FormFacadeImpl formFacadeImpl, CallContext context, String formName,
            int fieldId, JoinPoint joinPoint) {
        try {
            // Calls the three-argument FormService.getField, without criteria, only to learn the
            // field's class.
            Field field = formFacadeImpl.formService.getField(context, formName, fieldId);
            // A missing field gives null rather than an exception.
            return field != null ? field.getClass() : null;
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    static final Class getFieldClass_aroundBody242(FormFacadeImpl formFacadeImpl, CallContext context, String formName,
            int fieldId, JoinPoint joinPoint) {
        AbstractTransactionAspect aspect = AnnotationTransactionAspect.aspectOf();
        Object[] closureArgs = new Object[]{formFacadeImpl, context, formName, Conversions.intObject(fieldId), joinPoint};
        // Spring transaction layer; ajc$tjp_28 identifies getFieldClass.
        return (Class) aspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(formFacadeImpl, new FormFacadeImpl$AjcClosure241(closureArgs), ajc$tjp_28);
    }

    static final Class getFieldClass_aroundBody244(FormFacadeImpl formFacadeImpl, CallContext context, String formName,
            int fieldId, JoinPoint joinPoint) {
        try {
            ARTransactionalManager aspect = ARTransactionalManager.aspectOf();
            Object[] closureArgs = new Object[]{formFacadeImpl, context, formName, Conversions.intObject(fieldId), joinPoint};
            // Proceeding through AjcClosure243 enters the Spring layer.
            return (Class) aspect.manageTransaction(new FormFacadeImpl$AjcClosure243(closureArgs).linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Private because only getFieldClass_aroundBody247$advice calls it; it applies the Guest rule
     * cached in ajc$anno$54.
     */
    private static final Class getFieldClass_aroundBody246(FormFacadeImpl formFacadeImpl, CallContext context, String formName,
            int fieldId, JoinPoint joinPoint) {
        try {
            AccessControlInterceptor accessControlInterceptor = AccessControlInterceptor.aspectOf();
            Object[] closureArgs = new Object[]{formFacadeImpl, context, formName, Conversions.intObject(fieldId), joinPoint};
            ProceedingJoinPoint pjp = new FormFacadeImpl$AjcClosure245(closureArgs).linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$54;
            if (annotation == null) {
                annotation = FormFacadeImpl.class.getDeclaredMethod("getFieldClass", CallContext.class, String.class, int.class).getAnnotation(AccessControlledMethod.class);
                ajc$anno$54 = annotation;
            }
            // Proceeding through AjcClosure245 enters ARTransactionalManager.
            return (Class) accessControlInterceptor.monitorFacadeMethod(pjp, (AccessControlledMethod) annotation);
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    // API tracing advice: binds the call context to the thread, then runs the access-controlled body.
    private static final Object getFieldClass_aroundBody247$advice(FormFacadeImpl formFacadeImpl, CallContext context,
            String formName, int fieldId, JoinPoint thisJoinPoint, ApiTracer ajc$aspectInstance,
            ProceedingJoinPoint pjp, NonTraceableApiMethod trmAnnotation) {
        try {
            // The method name "getFieldClass" comes from the join point's signature.
            String javaMethodName = pjp.getSignature().getName();
            ApiDescriptorMap.ApiDescriptorData apiDescriptorData = ApiTracer.ajc$inlineAccessFieldGet$com_zaldetra_arsys_server_internal_aspects_ApiTracer$com_zaldetra_arsys_server_internal_aspects_ApiTracer$configurator(ajc$aspectInstance).getApiDescriptorMap().getApiNameFromMethodName(javaMethodName);
            String apiShortName = apiDescriptorData != null ? apiDescriptorData.getApiShortName() : javaMethodName;
            // Finds the CallContext among the join point's arguments.
            CallContext callContext = ParameterLocator.locateCallContext(pjp.getArgs());
            Object retVal = null;
            if (callContext != null) {
                // Saved so the finally block below can put the overlay group back.
                int preservedOverlayGroup = callContext.getOverlayGroup();
                try {
                    ThreadContext threadContext = ThreadLocalContext.getThreadContext();
                    if (threadContext != null) {
                        // The context takes the thread's sequence id when a thread context exists.
                        callContext.setApiSeqId(threadContext.getApiSeqId());
                    }
                    callContext.setCacheId(callContext.getCacheId());
                    try {
                        // Binds the context to the thread before the access-control layer runs.
                        ThreadLocalStorage.initialize(callContext);
                        if ("RCU".equals(apiShortName)) {
                            callContext.setApiShortName(apiShortName);
                        }
                        // Enters the access-control layer directly, with pjp as its join point.
                        retVal = getFieldClass_aroundBody246(formFacadeImpl, context, formName, fieldId, pjp);
                    } finally {
                        // Clean-up runs only when the NonTraceableApiMethod annotation was found.
                        if (trmAnnotation != null) {
                            ThreadLocalStorage.cleanUp();
                        }
                    }
                } finally {
                    // Restores the caller's overlay group whatever happened inside.
                    callContext.setOverlayGroup(preservedOverlayGroup);
                }
            } else {
                // Without a CallContext the chain runs without thread-local setup.
                retVal = getFieldClass_aroundBody246(formFacadeImpl, context, formName, fieldId, pjp);
            }
            return retVal;
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    static final List getFieldIdsByNames_aroundBody248(FormFacadeImpl formFacadeImpl, CallContext context, String formName,
            List fieldNames, JoinPoint joinPoint) {
        try {
            // Innermost layer of getFieldIdsByNames.
            return formFacadeImpl.formService.getFieldIdsByNames(context, formName, fieldNames);
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    static final List getFieldIdsByNames_aroundBody250(FormFacadeImpl formFacadeImpl, CallContext context, String formName,
            List fieldNames, JoinPoint joinPoint) {
        AbstractTransactionAspect aspect = AnnotationTransactionAspect.aspectOf();
        Object[] closureArgs = new Object[]{formFacadeImpl, context, formName, fieldNames, joinPoint};
        // Spring transaction layer; ajc$tjp_29 identifies the method.
        return (List) aspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(formFacadeImpl, new FormFacadeImpl$AjcClosure249(closureArgs), ajc$tjp_29);
    }

    static final List getFieldIdsByNames_aroundBody252(FormFacadeImpl formFacadeImpl, CallContext context, String formName,
            List fieldNames, JoinPoint joinPoint) {
        try {
            ARTransactionalManager aspect = ARTransactionalManager.aspectOf();
            Object[] closureArgs = new Object[]{formFacadeImpl, context, formName, fieldNames, joinPoint};
            // Proceeding through AjcClosure251 enters the Spring layer.
            return (List) aspect.manageTransaction(new FormFacadeImpl$AjcClosure251(closureArgs).linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Private; only the advice method below calls it, and it applies the rule cached in
     * ajc$anno$56.
     */
    private static final List getFieldIdsByNames_aroundBody254(FormFacadeImpl formFacadeImpl, CallContext context, String formName,
            List fieldNames, JoinPoint joinPoint) {
        try {
            AccessControlInterceptor accessControlInterceptor = AccessControlInterceptor.aspectOf();
            Object[] closureArgs = new Object[]{formFacadeImpl, context, formName, fieldNames, joinPoint};
            ProceedingJoinPoint pjp = new FormFacadeImpl$AjcClosure253(closureArgs).linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$56;
            if (annotation == null) {
                annotation = FormFacadeImpl.class.getDeclaredMethod("getFieldIdsByNames", CallContext.class, String.class, List.class).getAnnotation(AccessControlledMethod.class);
                ajc$anno$56 = annotation;
            }
            // Proceeding through AjcClosure253 enters ARTransactionalManager.
            return (List) accessControlInterceptor.monitorFacadeMethod(pjp, (AccessControlledMethod) annotation);
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    // API tracing advice: binds the call context to the thread, then runs the access-controlled body.
    private static final Object getFieldIdsByNames_aroundBody255$advice(FormFacadeImpl formFacadeImpl, CallContext context,
            String formName, List fieldNames, JoinPoint thisJoinPoint, ApiTracer ajc$aspectInstance,
            ProceedingJoinPoint pjp, NonTraceableApiMethod trmAnnotation) {
        try {
            String javaMethodName = pjp.getSignature().getName();
            ApiDescriptorMap.ApiDescriptorData apiDescriptorData = ApiTracer.ajc$inlineAccessFieldGet$com_zaldetra_arsys_server_internal_aspects_ApiTracer$com_zaldetra_arsys_server_internal_aspects_ApiTracer$configurator(ajc$aspectInstance).getApiDescriptorMap().getApiNameFromMethodName(javaMethodName);
            String apiShortName = apiDescriptorData != null ? apiDescriptorData.getApiShortName() : javaMethodName;
            // The CallContext is taken from the join point's arguments, not from the context
            // parameter, though both come from the same call.
            CallContext callContext = ParameterLocator.locateCallContext(pjp.getArgs());
            Object retVal = null;
            if (callContext != null) {
                int preservedOverlayGroup = callContext.getOverlayGroup();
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
                        // Runs the access-controlled chain with the thread context bound.
                        retVal = getFieldIdsByNames_aroundBody254(formFacadeImpl, context, formName, fieldNames, pjp);
                    } finally {
                        // Thread-local storage is cleaned up only if the cached annotation is
                        // present.
                        if (trmAnnotation != null) {
                            ThreadLocalStorage.cleanUp();
                        }
                    }
                } finally {
                    callContext.setOverlayGroup(preservedOverlayGroup);
                }
            } else {
                // Path without a CallContext: the chain runs without thread setup.
                retVal = getFieldIdsByNames_aroundBody254(formFacadeImpl, context, formName, fieldNames, pjp);
            }
            return retVal;
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

	static final List getFieldNamesByIds_aroundBody256(FormFacadeImpl facade, CallContext context, String formName,
			List fieldIds, JoinPoint point) {
		try {
			// Innermost layer of getFieldNamesByIds.
			return facade.formService.getFieldNamesByIds(context, formName, fieldIds);
		} catch (Throwable thrown) {
			throw rethrow$(thrown);
		}
	}

	static final List getFieldNamesByIds_aroundBody258(FormFacadeImpl facade, CallContext context, String formName,
			List fieldIds, JoinPoint point) {
		AbstractTransactionAspect aspect = AnnotationTransactionAspect.aspectOf();
		Object[] args = new Object[5];
		args[0] = facade;
		args[1] = context;
		args[2] = formName;
		args[3] = fieldIds;
		args[4] = point;
		// Spring transaction layer; ajc$tjp_30 identifies the method.
		return (List) aspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(facade,
				new FormFacadeImpl$AjcClosure257(args), ajc$tjp_30);
	}

	static final List getFieldNamesByIds_aroundBody260(FormFacadeImpl facade, CallContext context, String formName,
			List fieldIds, JoinPoint point) {
		try {
			ARTransactionalManager manager = ARTransactionalManager.aspectOf();
			Object[] args = new Object[5];
			args[0] = facade;
			args[1] = context;
			args[2] = formName;
			args[3] = fieldIds;
			args[4] = point;
			// Proceeding through AjcClosure259 enters the Spring layer.
			return (List) manager.manageTransaction(((AroundClosure) new FormFacadeImpl$AjcClosure259(args))
					.linkClosureAndJoinPoint(69648));
		} catch (Throwable thrown) {
			throw rethrow$(thrown);
		}
	}

	/**
	 * Private; reached only from getFieldNamesByIds_aroundBody263$advice.
	 */
	private static final List getFieldNamesByIds_aroundBody262(FormFacadeImpl facade, CallContext context,
			String formName, List fieldIds, JoinPoint point) {
		try {
			AccessControlInterceptor interceptor = AccessControlInterceptor.aspectOf();
			Object[] args = new Object[5];
			args[0] = facade;
			args[1] = context;
			args[2] = formName;
			args[3] = fieldIds;
			args[4] = point;
			ProceedingJoinPoint proceedingPoint = ((AroundClosure) new FormFacadeImpl$AjcClosure261(args))
					.linkClosureAndJoinPoint(69648);
			// the access control annotation is looked up once and cached
			Annotation annotation = ajc$anno$58;
			if (annotation == null) {
				annotation = FormFacadeImpl.class
						.getDeclaredMethod("getFieldNamesByIds", CallContext.class, String.class, List.class)
						.getAnnotation(AccessControlledMethod.class);
				ajc$anno$58 = annotation;
			}
			// Proceeding through AjcClosure261 enters ARTransactionalManager.
			return (List) interceptor.monitorFacadeMethod(proceedingPoint, (AccessControlledMethod) annotation);
		} catch (Throwable thrown) {
			throw rethrow$(thrown);
		}
	}

	/**
	 * Tracer advice for getFieldNamesByIds, with the same thread-context steps as the other
	 * non-traceable methods.
	 */
	private static final Object getFieldNamesByIds_aroundBody263$advice(FormFacadeImpl facade, CallContext context,
			String formName, List fieldIds, JoinPoint joinPoint, ApiTracer apiTracer,
			ProceedingJoinPoint pjp, NonTraceableApiMethod trmAnnotation) {
		try {
			// The signature name here is "getFieldNamesByIds".
			String javaMethodName = pjp.getSignature().getName();
			ApiDescriptorMap.ApiDescriptorData desc = ApiTracer.ajc$inlineAccessFieldGet$com_zaldetra_arsys_server_internal_aspects_ApiTracer$com_zaldetra_arsys_server_internal_aspects_ApiTracer$configurator(apiTracer)
					.getApiDescriptorMap().getApiNameFromMethodName(javaMethodName);
			String apiShortName = desc != null ? desc.getApiShortName() : javaMethodName;
			// The context found among the arguments decides which branch runs.
			CallContext callContext = ParameterLocator.locateCallContext(pjp.getArgs());
			Object retVal = null;
			if (callContext != null) {
				// Saved for restoring in the finally block.
				int origOverlayGroup = callContext.getOverlayGroup();
				try {
					ThreadContext threadContext = ThreadLocalContext.getThreadContext();
					if (threadContext != null) {
						callContext.setApiSeqId(threadContext.getApiSeqId());
					}
					callContext.setCacheId(callContext.getCacheId());
					try {
						ThreadLocalStorage.initialize(callContext);
						// Only the literal short name "RCU" is copied onto the context.
						if ("RCU".equals(apiShortName)) {
							callContext.setApiShortName(apiShortName);
						}
						// Enters the access-control layer with pjp.
						retVal = getFieldNamesByIds_aroundBody262(facade, context, formName, fieldIds, pjp);
					} finally {
						// Clean-up depends on the annotation cached in ajc$anno$59.
						if (trmAnnotation != null) {
							ThreadLocalStorage.cleanUp();
						}
					}
				} finally {
					callContext.setOverlayGroup(origOverlayGroup);
				}
			} else {
				// Path without a context: the access-controlled chain still runs.
				retVal = getFieldNamesByIds_aroundBody262(facade, context, formName, fieldIds, pjp);
			}
			return retVal;
		} catch (Throwable thrown) {
			throw rethrow$(thrown);
		}
	}

	static final List getFields_aroundBody264(FormFacadeImpl facade, CallContext context, String formName,
			List fieldIds, FieldGetMultiCriteria criteria, JoinPoint point) {
		try {
			// Innermost layer of getFields; the ids and criteria reach FormService.
			return facade.formService.getFields(context, formName, fieldIds, criteria);
		} catch (Throwable thrown) {
			throw rethrow$(thrown);
		}
	}

	static final List getFields_aroundBody266(FormFacadeImpl facade, CallContext context, String formName, List fieldIds,
			FieldGetMultiCriteria criteria, JoinPoint point) {
		AbstractTransactionAspect aspect = AnnotationTransactionAspect.aspectOf();
		Object[] args = new Object[6];
		args[0] = facade;
		args[1] = context;
		args[2] = formName;
		args[3] = fieldIds;
		args[4] = criteria;
		args[5] = point;
		// Spring transaction layer; ajc$tjp_31 identifies getFields.
		return (List) aspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(facade,
				new FormFacadeImpl$AjcClosure265(args), ajc$tjp_31);
	}

	static final List getFields_aroundBody268(FormFacadeImpl facade, CallContext context, String formName, List fieldIds,
			FieldGetMultiCriteria criteria, JoinPoint point) {
		try {
			ARTransactionalManager manager = ARTransactionalManager.aspectOf();
			Object[] args = new Object[6];
			args[0] = facade;
			args[1] = context;
			args[2] = formName;
			args[3] = fieldIds;
			args[4] = criteria;
			args[5] = point;
			// Proceeding through AjcClosure267 enters the Spring layer.
			return (List) manager.manageTransaction(((AroundClosure) new FormFacadeImpl$AjcClosure267(args))
					.linkClosureAndJoinPoint(69648));
		} catch (Throwable thrown) {
			throw rethrow$(thrown);
		}
	}

	static final List getFields_aroundBody270(FormFacadeImpl facade, CallContext context, String formName, List fieldIds,
			FieldGetMultiCriteria criteria, JoinPoint point) {
		try {
			AccessControlInterceptor interceptor = AccessControlInterceptor.aspectOf();
			Object[] args = new Object[6];
			args[0] = facade;
			args[1] = context;
			args[2] = formName;
			args[3] = fieldIds;
			args[4] = criteria;
			args[5] = point;
			ProceedingJoinPoint proceedingPoint = ((AroundClosure) new FormFacadeImpl$AjcClosure269(args))
					.linkClosureAndJoinPoint(69648);
			// ajc$anno$60 caches getFields' access rule.
			Annotation annotation = ajc$anno$60;
			if (annotation == null) {
				annotation = FormFacadeImpl.class
						.getDeclaredMethod("getFields", CallContext.class, String.class, List.class,
						FieldGetMultiCriteria.class).getAnnotation(AccessControlledMethod.class);
				ajc$anno$60 = annotation;
			}
			// Proceeding through AjcClosure269 enters ARTransactionalManager.
			return (List) interceptor.monitorFacadeMethod(proceedingPoint, (AccessControlledMethod) annotation);
		} catch (Throwable thrown) {
			throw rethrow$(thrown);
		}
	}

	static final void deleteField_aroundBody272(FormFacadeImpl facade, CallContext context, String formName,
			int fieldId, DeleteOptions deleteOptions, JoinPoint point) {
		try {
			try {
				// Reads the stored form before the field is removed.
				Form form = facade.objectVersionService.getFormRepository().getFormWithDisplayProperties(formName);
				StructItemInfo structItem = new StructItemInfo(StructItemInfo.Type.SCHEMA.value(), formName);
				// Saved with MODIFY, since deleting a field changes its form.
				facade.objectVersionService.saveExistingObjectForOML(form, structItem, null, ModificationType.MODIFY,
						ActionType.DIRECT);
				facade.objectVersionService.addObjectToModificationList(form, formName, StructItemInfo.Type.SCHEMA,
						ModificationType.MODIFY, ActionType.DIRECT, null, null);
				// The detail is the id with a trailing separator: 7 gives "7;".
				facade.eventHandlingService.addEventToList(ServerEventType.CHG_FIELD, ServerEventCause.DELETE_FIELD,
						String.format("%s;", Integer.valueOf(fieldId)), formName, null);
				// The field is deleted after the copy and the event exist.
				facade.formService.deleteField(context, formName, fieldId, deleteOptions);
			} finally {
				// The reservation handler runs on every exit path.
				ObjectReservationHandler.aspectOf().monitor(point);
			}
		} catch (Throwable thrown) {
			throw rethrow$(thrown);
		}
	}

	/**
	 * Spring transaction layer for deleteField, with no try block; the aspect gets ajc$tjp_32.
	 */
	static final void deleteField_aroundBody274(FormFacadeImpl facade, CallContext context, String formName, int fieldId,
			DeleteOptions options, JoinPoint point) {
		AbstractTransactionAspect aspect = AnnotationTransactionAspect.aspectOf();
		Object[] args = new Object[6];
		args[0] = facade;
		args[1] = context;
		args[2] = formName;
		args[3] = Conversions.intObject(fieldId);
		args[4] = options;
		args[5] = point;
		aspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(facade,
				new FormFacadeImpl$AjcClosure273(args), ajc$tjp_32);
	}

	/**
	 * ARTransactionalManager layer; proceeding through AjcClosure275 enters the Spring layer.
	 */
	static final void deleteField_aroundBody276(FormFacadeImpl facade, CallContext context, String formName, int fieldId,
			DeleteOptions options, JoinPoint point) {
		try {
			ARTransactionalManager manager = ARTransactionalManager.aspectOf();
			Object[] args = new Object[6];
			args[0] = facade;
			args[1] = context;
			args[2] = formName;
			args[3] = Conversions.intObject(fieldId);
			args[4] = options;
			args[5] = point;
			manager.manageTransaction(((AroundClosure) new FormFacadeImpl$AjcClosure275(args))
					.linkClosureAndJoinPoint(69648));
		} catch (Throwable thrown) {
			throw rethrow$(thrown);
		}
	}

	/**
	 * Post-transactional layer; proceeding through AjcClosure277 enters ARTransactionalManager.
	 */
	static final void deleteField_aroundBody278(FormFacadeImpl facade, CallContext context, String formName, int fieldId,
			DeleteOptions options, JoinPoint point) {
		try {
			PostTransactionalOpsHandler handler = PostTransactionalOpsHandler.aspectOf();
			Object[] args = new Object[6];
			args[0] = facade;
			args[1] = context;
			args[2] = formName;
			args[3] = Conversions.intObject(fieldId);
			args[4] = options;
			args[5] = point;
			handler.monitor(((AroundClosure) new FormFacadeImpl$AjcClosure277(args)).linkClosureAndJoinPoint(69648));
		} catch (Throwable thrown) {
			throw rethrow$(thrown);
		}
	}

	/**
	 * Access-control layer; ajc$anno$62 caches deleteField's rule.
	 */
	static final void deleteField_aroundBody280(FormFacadeImpl facade, CallContext context, String formName, int fieldId,
			DeleteOptions options, JoinPoint point) {
		try {
			AccessControlInterceptor interceptor = AccessControlInterceptor.aspectOf();
			Object[] args = new Object[6];
			args[0] = facade;
			args[1] = context;
			args[2] = formName;
			args[3] = Conversions.intObject(fieldId);
			args[4] = options;
			args[5] = point;
			ProceedingJoinPoint proceedingPoint = ((AroundClosure) new FormFacadeImpl$AjcClosure279(args))
					.linkClosureAndJoinPoint(69648);
			Annotation annotation = ajc$anno$62;
			if (annotation == null) {
				annotation = FormFacadeImpl.class
						.getDeclaredMethod("deleteField", CallContext.class, String.class, int.class,
						DeleteOptions.class).getAnnotation(AccessControlledMethod.class);
				ajc$anno$62 = annotation;
			}
			interceptor.monitorFacadeMethod(proceedingPoint, (AccessControlledMethod) annotation);
		} catch (Throwable thrown) {
			throw rethrow$(thrown);
		}
	}

	static final void deleteFields_aroundBody282(FormFacadeImpl facade, CallContext context, String formName,
			SortedSet ids, DeleteOptions deleteOptions, JoinPoint point) {
		try {
			try {
				// Reads the form once for the whole set of deletions.
				Form form = facade.objectVersionService.getFormRepository().getFormWithDisplayProperties(formName);
				StructItemInfo structItem = new StructItemInfo(StructItemInfo.Type.SCHEMA.value(), formName);
				facade.objectVersionService.saveExistingObjectForOML(form, structItem, null, ModificationType.MODIFY,
						ActionType.DIRECT);
				facade.objectVersionService.addObjectToModificationList(form, formName, StructItemInfo.Type.SCHEMA,
						ModificationType.MODIFY, ActionType.DIRECT, null, null);
				StringBuilder eventDetails = new StringBuilder();
				// No null check here, unlike createFields: a null set throws NullPointerException,
				// and the finally block below still runs. The set {5, 9} gives "5;9;".
				for (Integer id : (SortedSet<Integer>) ids) {
					eventDetails.append(String.format("%s;", id));
				}
				// One DELETE_MULTIPLE_FIELDS event covers the whole set.
				facade.eventHandlingService.addEventToList(ServerEventType.CHG_FIELD,
						ServerEventCause.DELETE_MULTIPLE_FIELDS, eventDetails.toString(), formName, null);
				// FormService deletes the whole set with the given options.
				facade.formService.deleteFields(context, formName, ids, deleteOptions);
				// The explicit return still passes through the finally block.
				return;
			} finally {
				// The reservation handler runs on every exit path.
				ObjectReservationHandler.aspectOf().monitor(point);
			}
		} catch (Throwable thrown) {
			throw rethrow$(thrown);
		}
	}

	static final void deleteFields_aroundBody284(FormFacadeImpl facade, CallContext context, String formName,
			SortedSet ids, DeleteOptions options, JoinPoint point) {
		AbstractTransactionAspect aspect = AnnotationTransactionAspect.aspectOf();
		Object[] args = new Object[6];
		args[0] = facade;
		args[1] = context;
		args[2] = formName;
		args[3] = ids;
		args[4] = options;
		args[5] = point;
		// Spring transaction layer; ajc$tjp_33 identifies deleteFields.
		aspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(facade,
				new FormFacadeImpl$AjcClosure283(args), ajc$tjp_33);
	}

	static final void deleteFields_aroundBody286(FormFacadeImpl facade, CallContext context, String formName,
			SortedSet ids, DeleteOptions options, JoinPoint point) {
		try {
			ARTransactionalManager manager = ARTransactionalManager.aspectOf();
			Object[] args = new Object[6];
			args[0] = facade;
			args[1] = context;
			args[2] = formName;
			args[3] = ids;
			args[4] = options;
			args[5] = point;
			// Proceeding through AjcClosure285 enters the Spring layer.
			manager.manageTransaction(((AroundClosure) new FormFacadeImpl$AjcClosure285(args))
					.linkClosureAndJoinPoint(69648));
		} catch (Throwable thrown) {
			throw rethrow$(thrown);
		}
	}

	static final void deleteFields_aroundBody288(FormFacadeImpl facade, CallContext context, String formName,
			SortedSet ids, DeleteOptions options, JoinPoint point) {
		try {
			PostTransactionalOpsHandler handler = PostTransactionalOpsHandler.aspectOf();
			Object[] args = new Object[6];
			args[0] = facade;
			args[1] = context;
			args[2] = formName;
			args[3] = ids;
			args[4] = options;
			args[5] = point;
			// Proceeding through AjcClosure287 enters ARTransactionalManager.
			handler.monitor(((AroundClosure) new FormFacadeImpl$AjcClosure287(args)).linkClosureAndJoinPoint(69648));
		} catch (Throwable thrown) {
			throw rethrow$(thrown);
		}
	}

	static final void deleteFields_aroundBody290(FormFacadeImpl facade, CallContext context, String formName,
			SortedSet ids, DeleteOptions options, JoinPoint point) {
		try {
			AccessControlInterceptor interceptor = AccessControlInterceptor.aspectOf();
			Object[] args = new Object[6];
			args[0] = facade;
			args[1] = context;
			args[2] = formName;
			args[3] = ids;
			args[4] = options;
			args[5] = point;
			ProceedingJoinPoint proceedingPoint = ((AroundClosure) new FormFacadeImpl$AjcClosure289(args))
					.linkClosureAndJoinPoint(69648);
			// ajc$anno$64 caches deleteFields' access rule.
			Annotation annotation = ajc$anno$64;
			if (annotation == null) {
				annotation = FormFacadeImpl.class
						.getDeclaredMethod("deleteFields", CallContext.class, String.class, SortedSet.class,
						DeleteOptions.class).getAnnotation(AccessControlledMethod.class);
				ajc$anno$64 = annotation;
			}
			// Proceeding through AjcClosure289 enters the post-transactional layer.
			interceptor.monitorFacadeMethod(proceedingPoint, (AccessControlledMethod) annotation);
		} catch (Throwable thrown) {
			throw rethrow$(thrown);
		}
	}

	static final Set getArchiveSources_aroundBody292(FormFacadeImpl facade, CallContext context, JoinPoint point) {
		try {
			// Only the overlay group goes to FormService, so a null context throws
			// NullPointerException at this point.
			return facade.formService.getArchiveSources(context.getOverlayGroup());
		} catch (Throwable thrown) {
			throw rethrow$(thrown);
		}
	}

	static final Set getArchiveSources_aroundBody294(FormFacadeImpl facade, CallContext context, JoinPoint point) {
		AbstractTransactionAspect aspect = AnnotationTransactionAspect.aspectOf();
		Object[] args = new Object[3];
		args[0] = facade;
		args[1] = context;
		args[2] = point;
		// Spring transaction layer; ajc$tjp_34 identifies getArchiveSources.
		return (Set) aspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(facade,
				new FormFacadeImpl$AjcClosure293(args), ajc$tjp_34);
	}

	static final Set getArchiveSources_aroundBody296(FormFacadeImpl facade, CallContext context, JoinPoint point) {
		try {
			ARTransactionalManager manager = ARTransactionalManager.aspectOf();
			Object[] args = new Object[3];
			args[0] = facade;
			args[1] = context;
			args[2] = point;
			// Proceeding through AjcClosure295 enters the Spring layer.
			return (Set) manager.manageTransaction(((AroundClosure) new FormFacadeImpl$AjcClosure295(args))
					.linkClosureAndJoinPoint(69648));
		} catch (Throwable thrown) {
			throw rethrow$(thrown);
		}
	}

	static final Set getArchiveSources_aroundBody298(FormFacadeImpl facade, CallContext context, JoinPoint point) {
		try {
			AccessControlInterceptor interceptor = AccessControlInterceptor.aspectOf();
			Object[] args = new Object[3];
			args[0] = facade;
			args[1] = context;
			args[2] = point;
			ProceedingJoinPoint proceedingPoint = ((AroundClosure) new FormFacadeImpl$AjcClosure297(args))
					.linkClosureAndJoinPoint(69648);
			// ajc$anno$66 caches the SubAdministrator rule.
			Annotation annotation = ajc$anno$66;
			if (annotation == null) {
				annotation = FormFacadeImpl.class.getDeclaredMethod("getArchiveSources", CallContext.class)
						.getAnnotation(AccessControlledMethod.class);
				ajc$anno$66 = annotation;
			}
			// Proceeding through AjcClosure297 enters ARTransactionalManager.
			return (Set) interceptor.monitorFacadeMethod(proceedingPoint, (AccessControlledMethod) annotation);
		} catch (Throwable thrown) {
			throw rethrow$(thrown);
		}
	}

    static final List getFormIdsByNames_aroundBody300(FormFacadeImpl impl, CallContext context, List formNames,
            JoinPoint point) {
        try {
            // The facade's getFormIdsByNames maps to FormService.getFormIds.
            return impl.formService.getFormIds(context, formNames);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * The access-control layer is the only layer between the advice and the body for this method.
     */
    private static final List getFormIdsByNames_aroundBody302(FormFacadeImpl impl, CallContext context,
            List formNames, JoinPoint point) {
        try {
            AccessControlInterceptor interceptor = AccessControlInterceptor.aspectOf();
            Object[] args = new Object[4];
            args[0] = impl;
            args[1] = context;
            args[2] = formNames;
            args[3] = point;
            // AjcClosure301 leads straight into the service call, with no transaction layer in
            // between.
            ProceedingJoinPoint proceedingPoint = ((AroundClosure) new FormFacadeImpl$AjcClosure301(args))
                    .linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$68;
            if (annotation == null) {
                annotation = FormFacadeImpl.class.getDeclaredMethod("getFormIdsByNames", CallContext.class, List.class)
                        .getAnnotation(AccessControlledMethod.class);
                ajc$anno$68 = annotation;
            }
            // ajc$anno$68 supplies the ValidUser rule with the special-access check.
            return (List) interceptor.monitorFacadeMethod(proceedingPoint, (AccessControlledMethod) annotation);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    private static final Object getFormIdsByNames_aroundBody303$advice(FormFacadeImpl impl, CallContext context,
            List formNames, JoinPoint joinPoint, ApiTracer tracer, ProceedingJoinPoint pjp,
            NonTraceableApiMethod trmAnnotation) {
        try {
            // The signature name here is "getFormIdsByNames".
            String javaMethodName = pjp.getSignature().getName();
            ApiDescriptorMap.ApiDescriptorData desc = ApiTracer.ajc$inlineAccessFieldGet$com_zaldetra_arsys_server_internal_aspects_ApiTracer$com_zaldetra_arsys_server_internal_aspects_ApiTracer$configurator(tracer)
                    .getApiDescriptorMap().getApiNameFromMethodName(javaMethodName);
            String apiShortName = desc != null ? desc.getApiShortName() : javaMethodName;
            // Finds the CallContext among the arguments.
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
                        // Enters the access-control layer with the thread context bound.
                        retVal = getFormIdsByNames_aroundBody302(impl, context, formNames, pjp);
                    } finally {
                        // Clean-up depends on the annotation cached in ajc$anno$69.
                        if (trmAnnotation != null) {
                            ThreadLocalStorage.cleanUp();
                        }
                    }
                } finally {
                    callContext.setOverlayGroup(origOverlayGroup);
                }
            } else {
                // Path without a context goes straight into access control.
                retVal = getFormIdsByNames_aroundBody302(impl, context, formNames, pjp);
            }
            return retVal;
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    static final List changeId_aroundBody304(FormFacadeImpl impl, CallContext context, List changeIdList,
            JoinPoint point) {
        // One entry is added per item, so the result lines up with changeIdList by index. A null
        // list throws NullPointerException at the loop.
        List result = new ArrayList<>();
        // Items are handled one at a time; an ARException from one item does not stop the next
        // one.
        for (ChangeIdInfo info : (List<ChangeIdInfo>) changeIdList) {
            try {
                // The switch maps the item type's ordinal to a case number through the
                // switch-table accessor below.
                switch ($SWITCH_TABLE$com$bmc$arsys$domain$changeid$ChangeIdInfoType()[info.getInfoType()
                        .ordinal()]) {
                    // Case 1 is the first declared ChangeIdInfoType constant, handled as a field
                    // id change.
                    case 1:
                        {
                            FieldChangeIdInfo finfo = (FieldChangeIdInfo) info;
                            // Sets the log call details on the context before the call; form "F",
                            // from 10 to 20 gives "Schema F change Field Id from 10 to 20 as user"
                            // followed by the user name.
                            context.setLogCallDetails(String.format("Schema %s change Field Id from %d to %d as user %s",
                                    finfo.getFormName(), Integer.valueOf(finfo.getOldId()),
                                    Integer.valueOf(finfo.getNewId()), context.getUser()));
                            // Calls through the public method, so access control, its REQUIRES_NEW
                            // transaction and reservation handling all apply to this one item.
                            impl.changeFieldId(context, finfo.getFormName(), finfo.getOldId(), finfo.getNewId());
                            break;
                        }
                    // Case 2 is the second declared constant, handled as a VUI id change.
                    case 2:
                        {
                            VuiChangeIdInfo vinfo = (VuiChangeIdInfo) info;
                            context.setLogCallDetails(String.format("Schema %s change Vui Id from %d to %d as user %s",
                                    vinfo.getFormName(), Integer.valueOf(vinfo.getOldId()),
                                    Integer.valueOf(vinfo.getNewId()), context.getUser()));
                            // Goes through the public changeVuiId with its full chain, as for
                            // fields.
                            impl.changeVuiId(context, vinfo.getFormName(), vinfo.getOldId(), vinfo.getNewId());
                            break;
                        }
                    // Any other type does nothing, but still gets a result entry made of the
                    // context's current messages.
                    default:
                        break;
                }
                // Copies the messages the item left on the context as its status list.
                result.add(new ArrayList(context.getMessages()));
                // Cleared so the next item's entry starts empty.
                context.getMessages().clear();
            } catch (ARException e) {
                // A failed item's entry is the exception's last status list; this path does not
                // clear the context messages.
                result.add(new ArrayList(e.getLastStatus()));
            }
        }
        // Anything other than an ARException is not caught and ends the loop.
        return result;
    }

    static final void changeVuiId_aroundBody306(FormFacadeImpl impl, CallContext context, String formName,
            int vuiId, int newVuiId, JoinPoint point) {
        try {
            try {
                // Reads the form before the VUI id changes.
                Form form = impl.objectVersionService.getFormRepository().getFormWithDisplayProperties(formName);
                StructItemInfo formInfo = new StructItemInfo(StructItemInfo.Type.SCHEMA.value(), formName);
                impl.objectVersionService.saveExistingObjectForOML(form, formInfo, null, ModificationType.MODIFY,
                        ActionType.DIRECT);
                impl.objectVersionService.addObjectToModificationList(form, formName, StructItemInfo.Type.SCHEMA,
                        ModificationType.MODIFY, ActionType.DIRECT, null, null);
                // CHG_VUI with CHG_ID; the detail is old and new id: 3 to 5 gives "3;5".
                impl.eventHandlingService.addEventToList(ServerEventType.CHG_VUI, ServerEventCause.CHG_ID,
                        String.format("%s;%s", Integer.valueOf(vuiId), Integer.valueOf(newVuiId)), formName, null);
                // The id is changed after the copy and the event exist.
                impl.formService.changeVuiId(context, formName, vuiId, newVuiId);
            } catch (Throwable e) {
                // An ARException is rethrown as it is.
                if (e instanceof ARException) {
                    throw e;
                }
                // Any other throwable is wrapped in a new ARException built from the fixed
                // arguments 2 and 8790 and the cause, so changeId's catch also sees these
                // failures.
                throw new ARException(2, 8790, e);
            } finally {
                // The reservation handler runs after the rethrow or the wrap.
                ObjectReservationHandler.aspectOf().monitor(point);
            }
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    static final void changeVuiId_aroundBody308(FormFacadeImpl impl, CallContext context, String formName, int vuiId,
            int newVuiId, JoinPoint point) {
        AbstractTransactionAspect aspect = AnnotationTransactionAspect.aspectOf();
        Object[] args = new Object[6];
        args[0] = impl;
        args[1] = context;
        args[2] = formName;
        args[3] = Conversions.intObject(vuiId);
        args[4] = Conversions.intObject(newVuiId);
        args[5] = point;
        // Spring transaction layer; ajc$tjp_37 identifies changeVuiId, which carries REQUIRES_NEW.
        aspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(impl,
                new FormFacadeImpl$AjcClosure307(args), ajc$tjp_37);
    }

    static final void changeVuiId_aroundBody310(FormFacadeImpl impl, CallContext context, String formName, int vuiId,
            int newVuiId, JoinPoint point) {
        try {
            ARTransactionalManager manager = ARTransactionalManager.aspectOf();
            Object[] args = new Object[6];
            args[0] = impl;
            args[1] = context;
            args[2] = formName;
            args[3] = Conversions.intObject(vuiId);
            args[4] = Conversions.intObject(newVuiId);
            args[5] = point;
            // Proceeding through AjcClosure309 enters the Spring layer.
            manager.manageTransaction(((AroundClosure) new FormFacadeImpl$AjcClosure309(args))
                    .linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    static final void changeVuiId_aroundBody312(FormFacadeImpl impl, CallContext context, String formName, int vuiId,
            int newVuiId, JoinPoint point) {
        try {
            PostTransactionalOpsHandler handler = PostTransactionalOpsHandler.aspectOf();
            Object[] args = new Object[6];
            args[0] = impl;
            args[1] = context;
            args[2] = formName;
            args[3] = Conversions.intObject(vuiId);
            args[4] = Conversions.intObject(newVuiId);
            args[5] = point;
            // Proceeding through AjcClosure311 enters ARTransactionalManager.
            handler.monitor(((AroundClosure) new FormFacadeImpl$AjcClosure311(args)).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    static final void changeVuiId_aroundBody314(FormFacadeImpl impl, CallContext context, String formName, int vuiId,
            int newVuiId, JoinPoint point) {
        try {
            AccessControlInterceptor interceptor = AccessControlInterceptor.aspectOf();
            Object[] args = new Object[6];
            args[0] = impl;
            args[1] = context;
            args[2] = formName;
            args[3] = Conversions.intObject(vuiId);
            args[4] = Conversions.intObject(newVuiId);
            args[5] = point;
            ProceedingJoinPoint proceedingPoint = ((AroundClosure) new FormFacadeImpl$AjcClosure313(args))
                    .linkClosureAndJoinPoint(69648);
            // ajc$anno$71 caches changeVuiId's access rule.
            Annotation annotation = ajc$anno$71;
            if (annotation == null) {
                annotation = FormFacadeImpl.class
                        .getDeclaredMethod("changeVuiId", CallContext.class, String.class, int.class, int.class)
                        .getAnnotation(AccessControlledMethod.class);
                ajc$anno$71 = annotation;
            }
            // Proceeding through AjcClosure313 enters the post-transactional layer.
            interceptor.monitorFacadeMethod(proceedingPoint, (AccessControlledMethod) annotation);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    static final void changeFieldId_aroundBody316(FormFacadeImpl impl, CallContext context, String formName,
            int fieldID, int newFieldId, JoinPoint point) {
        try {
            try {
                // Reads the form before the field id changes.
                Form form = impl.objectVersionService.getFormRepository().getFormWithDisplayProperties(formName);
                StructItemInfo formInfo = new StructItemInfo(StructItemInfo.Type.SCHEMA.value(), formName);
                impl.objectVersionService.saveExistingObjectForOML(form, formInfo, null, ModificationType.MODIFY,
                        ActionType.DIRECT);
                impl.objectVersionService.addObjectToModificationList(form, formName, StructItemInfo.Type.SCHEMA,
                        ModificationType.MODIFY, ActionType.DIRECT, null, null);
                // CHG_FIELD with CHG_ID; field 10 to 20 gives "10;20".
                impl.eventHandlingService.addEventToList(ServerEventType.CHG_FIELD, ServerEventCause.CHG_ID,
                        String.format("%s;%s", Integer.valueOf(fieldID), Integer.valueOf(newFieldId)), formName, null);
                // The id is changed after the copy and the event exist.
                impl.formService.changeFieldId(context, formName, fieldID, newFieldId);
            } catch (Throwable e) {
                // An ARException passes through unchanged.
                if (e instanceof ARException) {
                    throw e;
                }
                // Other throwables become an ARException with the same fixed arguments as in
                // changeVuiId.
                throw new ARException(2, 8790, e);
            } finally {
                // The reservation handler runs on every exit path.
                ObjectReservationHandler.aspectOf().monitor(point);
            }
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    static final void changeFieldId_aroundBody318(FormFacadeImpl impl, CallContext context, String formName,
            int fieldId, int newFieldId, JoinPoint point) {
        AbstractTransactionAspect aspect = AnnotationTransactionAspect.aspectOf();
        Object[] args = new Object[6];
        args[0] = impl;
        args[1] = context;
        args[2] = formName;
        args[3] = Conversions.intObject(fieldId);
        args[4] = Conversions.intObject(newFieldId);
        args[5] = point;
        // Spring transaction layer; ajc$tjp_38 identifies changeFieldId.
        aspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(impl,
                new FormFacadeImpl$AjcClosure317(args), ajc$tjp_38);
    }

    static final void changeFieldId_aroundBody320(FormFacadeImpl impl, CallContext context, String formName,
            int fieldId, int newFieldId, JoinPoint point) {
        try {
            ARTransactionalManager manager = ARTransactionalManager.aspectOf();
            Object[] args = new Object[6];
            args[0] = impl;
            args[1] = context;
            args[2] = formName;
            args[3] = Conversions.intObject(fieldId);
            args[4] = Conversions.intObject(newFieldId);
            args[5] = point;
            // Proceeding through AjcClosure319 enters the Spring layer.
            manager.manageTransaction(((AroundClosure) new FormFacadeImpl$AjcClosure319(args))
                    .linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    static final void changeFieldId_aroundBody322(FormFacadeImpl impl, CallContext context, String formName,
            int fieldId, int newFieldId, JoinPoint point) {
        try {
            PostTransactionalOpsHandler handler = PostTransactionalOpsHandler.aspectOf();
            Object[] args = new Object[6];
            args[0] = impl;
            args[1] = context;
            args[2] = formName;
            args[3] = Conversions.intObject(fieldId);
            args[4] = Conversions.intObject(newFieldId);
            args[5] = point;
            // Proceeding through AjcClosure321 enters ARTransactionalManager.
            handler.monitor(((AroundClosure) new FormFacadeImpl$AjcClosure321(args)).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    static final void changeFieldId_aroundBody324(FormFacadeImpl impl, CallContext context, String formName,
            int fieldId, int newFieldId, JoinPoint point) {
        try {
            AccessControlInterceptor interceptor = AccessControlInterceptor.aspectOf();
            Object[] args = new Object[6];
            args[0] = impl;
            args[1] = context;
            args[2] = formName;
            args[3] = Conversions.intObject(fieldId);
            args[4] = Conversions.intObject(newFieldId);
            args[5] = point;
            ProceedingJoinPoint proceedingPoint = ((AroundClosure) new FormFacadeImpl$AjcClosure323(args))
                    .linkClosureAndJoinPoint(69648);
            // ajc$anno$73 caches changeFieldId's access rule.
            Annotation annotation = ajc$anno$73;
            if (annotation == null) {
                annotation = FormFacadeImpl.class
                        .getDeclaredMethod("changeFieldId", CallContext.class, String.class, int.class, int.class)
                        .getAnnotation(AccessControlledMethod.class);
                ajc$anno$73 = annotation;
            }
            // Proceeding through AjcClosure323 enters the post-transactional layer.
            interceptor.monitorFacadeMethod(proceedingPoint, (AccessControlledMethod) annotation);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    static final List getVuiIds_aroundBody326(FormFacadeImpl impl, CallContext context, String formName,
            int changedSince, ObjectPropertyMap propertyMap, JoinPoint point) {
        try {
            // Innermost layer; the property map reaches the four-argument FormService.getVuiIds.
            return impl.formService.getVuiIds(context, formName, changedSince, propertyMap);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    static final List getVuiIds_aroundBody328(FormFacadeImpl impl, CallContext context, String formName,
            int changedSince, ObjectPropertyMap propertyMap, JoinPoint point) {
        AbstractTransactionAspect aspect = AnnotationTransactionAspect.aspectOf();
        Object[] args = new Object[6];
        args[0] = impl;
        args[1] = context;
        args[2] = formName;
        args[3] = Conversions.intObject(changedSince);
        args[4] = propertyMap;
        args[5] = point;
        // Spring transaction layer; ajc$tjp_39 identifies this overload.
        return (List) aspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(impl,
                new FormFacadeImpl$AjcClosure327(args), ajc$tjp_39);
    }

    static final List getVuiIds_aroundBody330(FormFacadeImpl impl, CallContext context, String formName,
            int changedSince, ObjectPropertyMap propertyMap, JoinPoint point) {
        try {
            ARTransactionalManager manager = ARTransactionalManager.aspectOf();
            Object[] args = new Object[6];
            args[0] = impl;
            args[1] = context;
            args[2] = formName;
            args[3] = Conversions.intObject(changedSince);
            args[4] = propertyMap;
            args[5] = point;
            // Proceeding through AjcClosure329 enters the Spring layer.
            return (List) manager.manageTransaction(((AroundClosure) new FormFacadeImpl$AjcClosure329(args))
                    .linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    static final List getVuiIds_aroundBody332(FormFacadeImpl impl, CallContext context, String formName,
            int changedSince, ObjectPropertyMap propertyMap, JoinPoint point) {
        try {
            AccessControlInterceptor interceptor = AccessControlInterceptor.aspectOf();
            Object[] args = new Object[6];
            args[0] = impl;
            args[1] = context;
            args[2] = formName;
            args[3] = Conversions.intObject(changedSince);
            args[4] = propertyMap;
            args[5] = point;
            ProceedingJoinPoint proceedingPoint = ((AroundClosure) new FormFacadeImpl$AjcClosure331(args))
                    .linkClosureAndJoinPoint(69648);
            // ajc$anno$75 caches this overload's access rule.
            Annotation annotation = ajc$anno$75;
            if (annotation == null) {
                annotation = FormFacadeImpl.class
                        .getDeclaredMethod("getVuiIds", CallContext.class, String.class, int.class,
                        ObjectPropertyMap.class).getAnnotation(AccessControlledMethod.class);
                ajc$anno$75 = annotation;
            }
            // Proceeding through AjcClosure331 enters ARTransactionalManager.
            return (List) interceptor.monitorFacadeMethod(proceedingPoint, (AccessControlledMethod) annotation);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Case positions of the switch over ChangeIdInfoType: each constant's place in declaration
     * order, from 1. Built once and kept in the field.
     */
    static int[] $SWITCH_TABLE$com$bmc$arsys$domain$changeid$ChangeIdInfoType() {
        // Returns the cached table once it exists.
        int[] table = $SWITCH_TABLE$com$bmc$arsys$domain$changeid$ChangeIdInfoType;
        if (table == null) {
            // values() lists the constants in declaration order, so constant i has ordinal i.
            com.zaldetra.arsys.domain.changeid.ChangeIdInfoType[] values = com.zaldetra.arsys.domain.changeid.ChangeIdInfoType.values();
            table = new int[values.length];
            for (int i = 0; i < values.length; i++) {
                // Entry i becomes i + 1: with two constants the table is {1, 2}. Reordering the
                // constants therefore changes which branch of changeId each type takes.
                table[values[i].ordinal()] = i + 1;
            }
            // Two threads may both build the table; each builds the same contents.
            $SWITCH_TABLE$com$bmc$arsys$domain$changeid$ChangeIdInfoType = table;
        }
        return table;
    }

    private static void ajc$preClinit() {
        // The factory records the file name and class that every static part below refers to.
        Factory factory = new Factory("FormFacadeImpl.java", FormFacadeImpl.class);
        // Each part is a method-execution join point. The signature gives the modifier string "1"
        // (java.lang.reflect.Modifier.PUBLIC), name, declaring type, colon-separated parameter
        // types and names, exception type and return type.
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getFormNames", "com.zaldetra.arsys.server.facade.impl.FormFacadeImpl", "com.zaldetra.arsys.domain.context.CallContext:int:int:java.lang.String:java.util.Set:com.zaldetra.arsys.domain.properties.ObjectPropertyMap", "context:changedSince:formQueryType:formName:fieldIds:propsToSearch", "com.zaldetra.arsys.domain.etc.ARException", "java.util.List"), 323);
        ajc$tjp_1 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getFormLocators", "com.zaldetra.arsys.server.facade.impl.FormFacadeImpl", "com.zaldetra.arsys.domain.context.CallContext:int:int:java.lang.String:java.util.Set:com.zaldetra.arsys.domain.properties.ObjectPropertyMap", "context:changedSince:formQueryType:formName:fieldIds:propsToSearch", "com.zaldetra.arsys.domain.etc.ARException", "java.util.List"), 386);
        ajc$tjp_2 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getFormAliases", "com.zaldetra.arsys.server.facade.impl.FormFacadeImpl", "com.zaldetra.arsys.domain.context.CallContext:int:int:java.lang.String:java.util.Set:java.lang.String", "context:changedSince:formQueryType:formName:fieldIds:vuiLabel", "com.zaldetra.arsys.domain.etc.ARException", "java.util.List"), 437);
        ajc$tjp_3 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getFormClass", "com.zaldetra.arsys.server.facade.impl.FormFacadeImpl", "com.zaldetra.arsys.domain.context.CallContext:java.lang.String", "context:formName", "com.zaldetra.arsys.domain.etc.ARException", "java.lang.Class"), 487);
        ajc$tjp_4 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getForms", "com.zaldetra.arsys.server.facade.impl.FormFacadeImpl", "com.zaldetra.arsys.domain.context.CallContext:int:java.util.Set:java.util.Set:java.util.List:com.zaldetra.arsys.domain.criteria.FormGetMultiCriteria", "context:changedSince:formQueryTypes:fieldIds:formNames:criteria", "com.zaldetra.arsys.domain.etc.ARException", "java.util.List"), 514);
        // "[B" is the JVM name for byte[] in the parameter-type list.
        ajc$tjp_5 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getFormsFromDef", "com.zaldetra.arsys.server.facade.impl.FormFacadeImpl", "com.zaldetra.arsys.domain.context.CallContext:[B:java.util.List:int:boolean", "context:defBuffer:filteringFormNames:returnOption:ignoreOverlayAndCustomInDef", "com.zaldetra.arsys.domain.etc.ARException", "java.util.Map"), 565);
        ajc$tjp_6 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getFieldsFromDef", "com.zaldetra.arsys.server.facade.impl.FormFacadeImpl", "com.zaldetra.arsys.domain.context.CallContext:[B:java.lang.String:int:boolean", "context:defBuffer:filteringFormName:returnOption:ignoreOverlayAndCustomInDef", "com.zaldetra.arsys.domain.etc.ARException", "java.util.Map"), 612);
        ajc$tjp_7 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getVuisFromDef", "com.zaldetra.arsys.server.facade.impl.FormFacadeImpl", "com.zaldetra.arsys.domain.context.CallContext:[B:java.lang.String:int:boolean", "context:defBuffer:filteringFormName:returnOption:ignoreOverlayAndCustomInDef", "com.zaldetra.arsys.domain.etc.ARException", "java.util.Map"), 657);
        ajc$tjp_8 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getFormsByLocators", "com.zaldetra.arsys.server.facade.impl.FormFacadeImpl", "com.zaldetra.arsys.domain.context.CallContext:int:java.util.Set:java.util.Set:java.util.List:com.zaldetra.arsys.domain.criteria.FormGetMultiCriteria", "context:changedSince:formQueryType:fieldIds:locators:criteria", "com.zaldetra.arsys.domain.etc.ARException", "java.util.List"), 707);
        ajc$tjp_9 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getForm", "com.zaldetra.arsys.server.facade.impl.FormFacadeImpl", "com.zaldetra.arsys.domain.context.CallContext:java.lang.String:com.zaldetra.arsys.domain.criteria.FormGetCriteria:java.util.Set", "context:name:criteria:groupIds", "com.zaldetra.arsys.domain.etc.ARException", "com.zaldetra.arsys.domain.form.Form"), 740);
        ajc$tjp_10 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getForm", "com.zaldetra.arsys.server.facade.impl.FormFacadeImpl", "com.zaldetra.arsys.domain.context.CallContext:com.zaldetra.arsys.domain.locators.FormLocator:com.zaldetra.arsys.domain.criteria.FormGetCriteria:java.util.Set", "context:locator:criteria:groupIds", "com.zaldetra.arsys.domain.etc.ARException", "com.zaldetra.arsys.domain.form.Form"), 770);
        ajc$tjp_11 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "createForm", "com.zaldetra.arsys.server.facade.impl.FormFacadeImpl", "com.zaldetra.arsys.domain.context.CallContext:com.zaldetra.arsys.domain.form.Form:java.lang.String:java.lang.String", "context:form:omlLabel:taskName", "com.zaldetra.arsys.domain.etc.ARException", "void"), 805);
        ajc$tjp_12 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "setForm", "com.zaldetra.arsys.server.facade.impl.FormFacadeImpl", "com.zaldetra.arsys.domain.context.CallContext:com.zaldetra.arsys.domain.form.Form:com.zaldetra.arsys.domain.criteria.FormSetCriteria:java.lang.String:java.lang.String", "context:form:criteria:omlLabel:taskName", "com.zaldetra.arsys.domain.etc.ARException", "void"), 839);
        ajc$tjp_13 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "deleteForm", "com.zaldetra.arsys.server.facade.impl.FormFacadeImpl", "com.zaldetra.arsys.domain.context.CallContext:java.lang.String:com.zaldetra.arsys.domain.constants.DeleteOptions:java.lang.String:java.lang.String", "context:formName:deleteOptions:omlLabel:taskName", "com.zaldetra.arsys.domain.etc.ARException", "void"), 874);
        ajc$tjp_14 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getVui", "com.zaldetra.arsys.server.facade.impl.FormFacadeImpl", "com.zaldetra.arsys.domain.context.CallContext:java.lang.String:int:com.zaldetra.arsys.domain.criteria.VuiGetCriteria", "context:formName:vuiId:criteria", "com.zaldetra.arsys.domain.etc.ARException", "com.zaldetra.arsys.domain.form.Vui"), 909);
        ajc$tjp_15 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getVuiIds", "com.zaldetra.arsys.server.facade.impl.FormFacadeImpl", "com.zaldetra.arsys.domain.context.CallContext:java.lang.String:int", "context:formName:changedSince", "com.zaldetra.arsys.domain.etc.ARException", "java.util.List"), 969);
        // The four-argument getVuis is described here even though the public overload builds no
        // join point from it.
        ajc$tjp_16 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getVuis", "com.zaldetra.arsys.server.facade.impl.FormFacadeImpl", "com.zaldetra.arsys.domain.context.CallContext:java.lang.String:int:com.zaldetra.arsys.domain.criteria.VuiGetMultiCriteria", "context:formName:changedSince:criteria", "com.zaldetra.arsys.domain.etc.ARException", "java.util.List"), 1043);
        ajc$tjp_17 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getVuis", "com.zaldetra.arsys.server.facade.impl.FormFacadeImpl", "com.zaldetra.arsys.domain.context.CallContext:java.lang.String:int:java.util.List:com.zaldetra.arsys.domain.criteria.VuiGetMultiCriteria", "context:formName:changedSince:vuiIds:criteria", "com.zaldetra.arsys.domain.etc.ARException", "java.util.List"), 1088);
        ajc$tjp_18 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "createVui", "com.zaldetra.arsys.server.facade.impl.FormFacadeImpl", "com.zaldetra.arsys.domain.context.CallContext:java.lang.String:com.zaldetra.arsys.domain.form.Vui", "context:formName:vui", "com.zaldetra.arsys.domain.etc.ARException", "int"), 1153);
        ajc$tjp_19 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "setVui", "com.zaldetra.arsys.server.facade.impl.FormFacadeImpl", "com.zaldetra.arsys.domain.context.CallContext:java.lang.String:com.zaldetra.arsys.domain.form.Vui:com.zaldetra.arsys.domain.criteria.VuiSetCriteria", "context:formName:vui:criteria", "com.zaldetra.arsys.domain.etc.ARException", "void"), 1232);
        ajc$tjp_20 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "deleteVui", "com.zaldetra.arsys.server.facade.impl.FormFacadeImpl", "com.zaldetra.arsys.domain.context.CallContext:java.lang.String:int", "context:formName:vuiId", "com.zaldetra.arsys.domain.etc.ARException", "void"), 1311);
        ajc$tjp_21 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "createField", "com.zaldetra.arsys.server.facade.impl.FormFacadeImpl", "com.zaldetra.arsys.domain.context.CallContext:java.lang.String:com.zaldetra.arsys.domain.field.Field:com.zaldetra.arsys.domain.field.FieldMapping:boolean", "context:formName:field:mapping:isReservedRangeIdOK", "com.zaldetra.arsys.domain.etc.ARException", "int"), 1624);
        ajc$tjp_22 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "setField", "com.zaldetra.arsys.server.facade.impl.FormFacadeImpl", "com.zaldetra.arsys.domain.context.CallContext:java.lang.String:com.zaldetra.arsys.domain.field.Field:com.zaldetra.arsys.domain.criteria.FieldSetCriteria", "context:formName:field:fieldSetCriteria", "com.zaldetra.arsys.domain.etc.ARException", "void"), 1648);
        // "[Z" is the JVM name for boolean[], the reserved-range flags.
        ajc$tjp_23 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "createFields", "com.zaldetra.arsys.server.facade.impl.FormFacadeImpl", "com.zaldetra.arsys.domain.context.CallContext:java.lang.String:java.util.List:java.util.List:[Z", "context:formName:fields:mappings:isReservedRangeIdOK", "com.zaldetra.arsys.domain.etc.ARException", "java.util.List"), 1672);
        ajc$tjp_24 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "setFields", "com.zaldetra.arsys.server.facade.impl.FormFacadeImpl", "com.zaldetra.arsys.domain.context.CallContext:java.lang.String:java.util.List:java.util.List", "context:formName:fields:fieldSetCriteria", "com.zaldetra.arsys.domain.etc.ARException", "java.util.List"), 1696);
        ajc$tjp_25 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getFieldIds", "com.zaldetra.arsys.server.facade.impl.FormFacadeImpl", "com.zaldetra.arsys.domain.context.CallContext:java.lang.String:int:int", "context:formName:fieldTypeMask:changedSince", "com.zaldetra.arsys.domain.etc.ARException", "java.util.List"), 1718);
        // The five-argument getFieldIds is ajc$tjp_26, one slot after the four-argument overload.
        ajc$tjp_26 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getFieldIds", "com.zaldetra.arsys.server.facade.impl.FormFacadeImpl", "com.zaldetra.arsys.domain.context.CallContext:java.lang.String:int:int:com.zaldetra.arsys.domain.properties.ObjectPropertyMap", "context:formName:fieldTypeMask:changedSince:propsToSearch", "com.zaldetra.arsys.domain.etc.ARException", "java.util.List"), 1373);
        ajc$tjp_27 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getField", "com.zaldetra.arsys.server.facade.impl.FormFacadeImpl", "com.zaldetra.arsys.domain.context.CallContext:java.lang.String:int:com.zaldetra.arsys.domain.criteria.FieldGetCriteria", "context:formName:fieldId:criteria", "com.zaldetra.arsys.domain.etc.ARException", "com.zaldetra.arsys.domain.field.Field"), 1434);
        ajc$tjp_28 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getFieldClass", "com.zaldetra.arsys.server.facade.impl.FormFacadeImpl", "com.zaldetra.arsys.domain.context.CallContext:java.lang.String:int", "context:formName:fieldId", "com.zaldetra.arsys.domain.etc.ARException", "java.lang.Class"), 1477);
        ajc$tjp_29 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getFieldIdsByNames", "com.zaldetra.arsys.server.facade.impl.FormFacadeImpl", "com.zaldetra.arsys.domain.context.CallContext:java.lang.String:java.util.List", "context:formName:fieldNames", "com.zaldetra.arsys.domain.etc.ARException", "java.util.List"), 1511);
        ajc$tjp_30 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getFieldNamesByIds", "com.zaldetra.arsys.server.facade.impl.FormFacadeImpl", "com.zaldetra.arsys.domain.context.CallContext:java.lang.String:java.util.List", "context:formName:fieldIds", "com.zaldetra.arsys.domain.etc.ARException", "java.util.List"), 1543);
        ajc$tjp_31 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getFields", "com.zaldetra.arsys.server.facade.impl.FormFacadeImpl", "com.zaldetra.arsys.domain.context.CallContext:java.lang.String:java.util.List:com.zaldetra.arsys.domain.criteria.FieldGetMultiCriteria", "context:formName:fieldIds:criteria", "com.zaldetra.arsys.domain.etc.ARException", "java.util.List"), 1575);
        ajc$tjp_32 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "deleteField", "com.zaldetra.arsys.server.facade.impl.FormFacadeImpl", "com.zaldetra.arsys.domain.context.CallContext:java.lang.String:int:com.zaldetra.arsys.domain.constants.DeleteOptions", "context:formName:fieldId:deleteOptions", "com.zaldetra.arsys.domain.etc.ARException", "void"), 1739);
        ajc$tjp_33 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "deleteFields", "com.zaldetra.arsys.server.facade.impl.FormFacadeImpl", "com.zaldetra.arsys.domain.context.CallContext:java.lang.String:java.util.SortedSet:com.zaldetra.arsys.domain.constants.DeleteOptions", "context:formName:ids:deleteOptions", "com.zaldetra.arsys.domain.etc.ARException", "void"), 1785);
        ajc$tjp_34 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getArchiveSources", "com.zaldetra.arsys.server.facade.impl.FormFacadeImpl", "com.zaldetra.arsys.domain.context.CallContext", "context", "com.zaldetra.arsys.domain.etc.ARException", "java.util.Set"), 1829);
        ajc$tjp_35 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getFormIdsByNames", "com.zaldetra.arsys.server.facade.impl.FormFacadeImpl", "com.zaldetra.arsys.domain.context.CallContext:java.util.List", "context:formNames", "com.zaldetra.arsys.domain.etc.ARException", "java.util.List"), 1858);
        ajc$tjp_36 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "changeId", "com.zaldetra.arsys.server.facade.impl.FormFacadeImpl", "com.zaldetra.arsys.domain.context.CallContext:java.util.List", "context:changeIdList", "com.zaldetra.arsys.domain.etc.ARException", "java.util.List"), 1883);
        ajc$tjp_37 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "changeVuiId", "com.zaldetra.arsys.server.facade.impl.FormFacadeImpl", "com.zaldetra.arsys.domain.context.CallContext:java.lang.String:int:int", "context:formName:vuiId:newVuiId", "com.zaldetra.arsys.domain.etc.ARException", "void"), 1923);
        ajc$tjp_38 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "changeFieldId", "com.zaldetra.arsys.server.facade.impl.FormFacadeImpl", "com.zaldetra.arsys.domain.context.CallContext:java.lang.String:int:int", "context:formName:fieldID:newFieldId", "com.zaldetra.arsys.domain.etc.ARException", "void"), 2005);
        // The last part, for the getVuiIds overload that takes a property map.
        ajc$tjp_39 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getVuiIds", "com.zaldetra.arsys.server.facade.impl.FormFacadeImpl", "com.zaldetra.arsys.domain.context.CallContext:java.lang.String:int:com.zaldetra.arsys.domain.properties.ObjectPropertyMap", "context:formName:changedSince:objProp", "com.zaldetra.arsys.domain.etc.ARException", "java.util.List"), 2075);
    }

    // Throws any throwable unchecked, so the woven bodies pass checked exceptions on unchanged.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        // T is inferred at each call site and the cast is erased, so the original throwable is
        // thrown as it is and the method never returns. Callers write throw rethrow$(x) only so
        // Java sees that the statement ends there.
        throw (T) thrown;
    }
}
