/*
 * Sends each server operation through a fixed stack of around advice, then hands it to the generic
 * service, or to the signal service for signals. A public method boxes its primitive arguments,
 * builds a join point from a static part prepared at class load, and calls the outermost advice
 * with a closure. Each advice proceeds through another closure into the next static step, and the
 * lowest-numbered step of the method makes the service call. Advice annotations are read
 * reflectively on first use and kept in static slots that all instances share. Every layer passes
 * failures up unchanged through rethrow$, and the static initializer must have filled the static
 * parts before any call.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.assignment.Assignment;
import com.zaldetra.arsys.domain.container.ReferenceType;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.etc.EntryPoint;
import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.form.FormCacheInfo;
import com.zaldetra.arsys.domain.form.ViewForm;
import com.zaldetra.arsys.domain.locale.LocalizedRequest;
import com.zaldetra.arsys.domain.locators.FieldLocator;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.signal.SignalType;
import com.zaldetra.arsys.domain.value.FieldValue;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.server.domain.service.AccessControlService;
import com.zaldetra.arsys.server.domain.service.GenericService;
import com.zaldetra.arsys.server.domain.service.SignalService;
import com.zaldetra.arsys.server.facade.GenericFacade;
import com.zaldetra.arsys.server.internal.annotation.AccessControlledMethod;
import com.zaldetra.arsys.server.internal.annotation.DBOnlyTransactional;
import com.zaldetra.arsys.server.internal.annotation.PostTransactionalOps;
import com.zaldetra.arsys.server.internal.annotation.TraceableApiMethod;
import com.zaldetra.arsys.server.internal.aspects.ARTransactionalManager;
import com.zaldetra.arsys.server.internal.aspects.AccessControlInterceptor;
import com.zaldetra.arsys.server.internal.aspects.ApiTracer;
import com.zaldetra.arsys.server.internal.aspects.PostTransactionalOpsHandler;

import java.lang.annotation.Annotation;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.transaction.aspectj.AnnotationTransactionAspect;

/**
 * Facade over the server operations that belong to no one metadata type: SQL and process
 * execution, form cache information, application state, entry points, localized values, signals,
 * and qualification and assignment coding. This is its woven form: every public method builds the
 * AspectJ join point of its call and hands a closure over its arguments to the outermost advice;
 * each static method_aroundBodyN is one step of that chain, and the lowest-numbered one of a
 * method does the work through the generic service (signals through the signal service).
 *
 * Most methods run tracing, access control, the AR transaction manager and a Spring transaction.
 * The process executions that may run for a long time hold no transaction and run the
 * post-transactional operations instead; setting an application state runs in a database-only
 * transaction; setting a server extension state, an in-memory switch, runs only the access check.
 */
public class GenericFacadeImpl implements GenericFacade {

    /**
     * Backs every operation except handleSignal. The static steps reach it as
     * ajc$this.genericService, because they are static and get the facade instance as their first
     * argument.
     */
    private final GenericService genericService;

    /**
     * Handles the signals that handleSignal passes on.
     */
    private final SignalService signalService;

    /**
     * No argument is checked; a null service fails only when a call reaches it.
     */
    public GenericFacadeImpl(GenericService genericService, SignalService signalService) {
        // Both services are stored exactly as given and never replaced, so every call on this
        // instance reaches the same pair.
        this.genericService = genericService;
        this.signalService = signalService;
    }


    // One static part per advised method; ajc$preClinit fills them when the class loads.
    private static JoinPoint.StaticPart ajc$tjp_0;
    /**
     * Static parts are numbered in the order of the public methods, from executeSQL at 0 to
     * setServerExtensionState at 22. This one belongs to getFormCacheInfo, and each Spring step
     * must pass its own method's part.
     */
    private static JoinPoint.StaticPart ajc$tjp_1;
    private static JoinPoint.StaticPart ajc$tjp_2;
    private static JoinPoint.StaticPart ajc$tjp_3;
    private static JoinPoint.StaticPart ajc$tjp_4;
    private static JoinPoint.StaticPart ajc$tjp_5;
    private static JoinPoint.StaticPart ajc$tjp_6;
    private static JoinPoint.StaticPart ajc$tjp_7;
    private static JoinPoint.StaticPart ajc$tjp_8;
    /**
     * ajc$tjp_9 belongs to getListViewFieldCandidates, and that method's Spring step passes it.
     * Swapping two indices would make Spring read another method's transaction settings.
     */
    private static JoinPoint.StaticPart ajc$tjp_9;
    private static JoinPoint.StaticPart ajc$tjp_10;
    private static JoinPoint.StaticPart ajc$tjp_11;
    private static JoinPoint.StaticPart ajc$tjp_12;
    private static JoinPoint.StaticPart ajc$tjp_13;
    private static JoinPoint.StaticPart ajc$tjp_14;
    private static JoinPoint.StaticPart ajc$tjp_15;
    private static JoinPoint.StaticPart ajc$tjp_16;
    private static JoinPoint.StaticPart ajc$tjp_17;
    private static JoinPoint.StaticPart ajc$tjp_18;
    private static JoinPoint.StaticPart ajc$tjp_19;
    private static JoinPoint.StaticPart ajc$tjp_20;
    private static JoinPoint.StaticPart ajc$tjp_21;
    /**
     * ajc$tjp_22 only feeds setServerExtensionState's join point. No transaction step reads it,
     * since that method has no transaction advice.
     */
    private static JoinPoint.StaticPart ajc$tjp_22;

    // Cached advice annotations, looked up reflectively on first use. A concurrent first use
    // may repeat the lookup, which stores the same annotation.
    private static Annotation ajc$anno$0;
    /**
     * Slots come in pairs per method. The even slot holds AccessControlledMethod, read by the
     * access-control step; the odd slot holds TraceableApiMethod, read by the public method. For
     * example, executeSQL uses 0 and 1, and decodeAssignment uses 42 and 43.
     */
    private static Annotation ajc$anno$1;
    private static Annotation ajc$anno$2;
    private static Annotation ajc$anno$3;
    private static Annotation ajc$anno$4;
    private static Annotation ajc$anno$5;
    private static Annotation ajc$anno$6;
    private static Annotation ajc$anno$7;
    private static Annotation ajc$anno$8;
    private static Annotation ajc$anno$9;
    private static Annotation ajc$anno$10;
    private static Annotation ajc$anno$11;
    private static Annotation ajc$anno$12;
    private static Annotation ajc$anno$13;
    private static Annotation ajc$anno$14;
    private static Annotation ajc$anno$15;
    private static Annotation ajc$anno$16;
    private static Annotation ajc$anno$17;
    private static Annotation ajc$anno$18;
    private static Annotation ajc$anno$19;
    private static Annotation ajc$anno$20;
    private static Annotation ajc$anno$21;
    /**
     * ajc$anno$22 and ajc$anno$23 belong to setApplicationState, whose access slot sits above a
     * database-only chain rather than a Spring one.
     */
    private static Annotation ajc$anno$22;
    private static Annotation ajc$anno$23;
    private static Annotation ajc$anno$24;
    private static Annotation ajc$anno$25;
    private static Annotation ajc$anno$26;
    private static Annotation ajc$anno$27;
    private static Annotation ajc$anno$28;
    private static Annotation ajc$anno$29;
    private static Annotation ajc$anno$30;
    private static Annotation ajc$anno$31;
    private static Annotation ajc$anno$32;
    private static Annotation ajc$anno$33;
    private static Annotation ajc$anno$34;
    private static Annotation ajc$anno$35;
    private static Annotation ajc$anno$36;
    private static Annotation ajc$anno$37;
    private static Annotation ajc$anno$38;
    private static Annotation ajc$anno$39;
    private static Annotation ajc$anno$40;
    private static Annotation ajc$anno$41;
    private static Annotation ajc$anno$42;
    private static Annotation ajc$anno$43;
    /**
     * The one unpaired slot. It holds setServerExtensionState's AccessControlledMethod annotation,
     * because that method carries no tracing annotation.
     */
    private static Annotation ajc$anno$44;

    static {
        // Runs once during class initialization, before any instance can call a public method, so
        // makeJP and the Spring steps never meet a null static part. An exception here would
        // surface as ExceptionInInitializerError and leave the class unusable.
        ajc$preClinit();
    }

    /**
     * Valid users may run SQL here inside a read-write Spring transaction. rollbackFor ARException
     * makes Spring roll back on that checked exception too; by default Spring commits on checked
     * exceptions.
     */
    @Override
    @TraceableApiMethod(logMessage = "command %s, command")
    @AccessControlledMethod(authorization = AccessControlService.AuthorizationLevel.ValidUser)
    @Transactional(readOnly = false, rollbackFor = ARException.class)
    public List<HashMap<String, Value>> executeSQL(CallContext context, String command, int maxRetrieve, Value numMatches) throws ARException {
        // The try covers the join point, the annotation lookup and the whole advice chain, so any
        // failure along the way leaves through the one catch below.
        try {
            // The join point holds the four arguments, with maxRetrieve boxed to an Integer, and
            // this as both this and target. A new join point is made per call, while ajc$tjp_0 is
            // shared by all calls.
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, new Object[] {context, command, Conversions.intObject(maxRetrieve), numMatches});
            // Outermost advice: API tracing.
            ProceedingJoinPoint proceedingJoinPoint = new GenericFacadeImpl$AjcClosure7(new Object[] {this, context, command, Conversions.intObject(maxRetrieve), numMatches, joinPoint}).linkClosureAndJoinPoint(69648);
            // Reading the slot into a local first means the null test and the use below see the
            // same value, even if another thread fills the slot in between.
            Annotation annotation = ajc$anno$1;
            if (annotation == null) {
                // The parameter classes must match the declaration exactly: int.class, not
                // Integer.class. Otherwise getDeclaredMethod throws NoSuchMethodException, which
                // the catch below passes to the caller as it is.
                annotation = GenericFacadeImpl.class.getDeclaredMethod("executeSQL", CallContext.class, String.class, int.class, Value.class).getAnnotation(TraceableApiMethod.class);
                ajc$anno$1 = annotation;
            }
            // The tracer returns the chain's result as an Object, and the raw cast restores the
            // list of String-to-Value maps.
            return (List) ApiTracer.aspectOf().monitor(proceedingJoinPoint, (TraceableApiMethod) annotation);
        } catch (Throwable undeclared$) {
            // Anything thrown inside, including an ARException from the service, leaves as the
            // very same object. Callers catching ARException therefore see the service's
            // exception, not a wrapper.
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Guests may call this, and the Spring transaction is read-only. The log line names only the
     * form, not the three dates.
     */
    @Override
    @TraceableApiMethod(logMessage = "form %s, formName")
    @AccessControlledMethod(authorization = AccessControlService.AuthorizationLevel.Guest)
    @Transactional(readOnly = true, rollbackFor = ARException.class)
    public FormCacheInfo getFormCacheInfo(CallContext context, String formName, Date mostRecentActLink, Date mostRecentMenu, Date mostRecentGuide) throws ARException {
        try {
            // The three Date arguments go into the array as the caller's own objects, so a null
            // date stays null all the way to the service.
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_1, this, this, new Object[] {context, formName, mostRecentActLink, mostRecentMenu, mostRecentGuide});
            // Outermost advice: API tracing.
            ProceedingJoinPoint proceedingJoinPoint = new GenericFacadeImpl$AjcClosure15(new Object[] {this, context, formName, mostRecentActLink, mostRecentMenu, mostRecentGuide, joinPoint}).linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$3;
            if (annotation == null) {
                // Three Date.class entries after CallContext and String select this method.
                // getDeclaredMethod searches only this class's own methods, which is where these
                // annotations are declared.
                annotation = GenericFacadeImpl.class.getDeclaredMethod("getFormCacheInfo", CallContext.class, String.class, Date.class, Date.class, Date.class).getAnnotation(TraceableApiMethod.class);
                ajc$anno$3 = annotation;
            }
            // The cast expects the FormCacheInfo returned by the work step to come back through
            // the tracer.
            return (FormCacheInfo) ApiTracer.aspectOf().monitor(proceedingJoinPoint, (TraceableApiMethod) annotation);
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Post-transactional operations take the place of both transaction steps. Beneath tracing
     * there are therefore three steps, numbered 16, 18 and 20, instead of four.
     */
    @Override
    @TraceableApiMethod(logMessage = "command %s, command")
    @AccessControlledMethod(authorization = AccessControlService.AuthorizationLevel.ValidUser)
    @PostTransactionalOps
    public Value executeProcess(CallContext context, String command, int timeout) throws ARException {
        try {
            // timeout is boxed here for the join point and again below for the closure; the step
            // methods get it back as an int.
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_2, this, this, new Object[] {context, command, Conversions.intObject(timeout)});
            // Outermost advice: API tracing.
            ProceedingJoinPoint proceedingJoinPoint = new GenericFacadeImpl$AjcClosure21(new Object[] {this, context, command, Conversions.intObject(timeout), joinPoint}).linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$5;
            if (annotation == null) {
                // The lookup key is CallContext, String, int. An overload with other parameter
                // types would get its own slot and its own lookup.
                annotation = GenericFacadeImpl.class.getDeclaredMethod("executeProcess", CallContext.class, String.class, int.class).getAnnotation(TraceableApiMethod.class);
                ajc$anno$5 = annotation;
            }
            // The Value cast relies on step 16's result coming back through access control, the
            // post-transactional handler and the tracer.
            return (Value) ApiTracer.aspectOf().monitor(proceedingJoinPoint, (TraceableApiMethod) annotation);
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Unlike the two ten-argument overloads, this one runs under the AR transaction manager and a
     * read-only Spring transaction. Its chain is therefore the four steps 22 to 28.
     */
    @Override
    @TraceableApiMethod(logMessage = "active link %s, activeLinkName")
    @AccessControlledMethod(authorization = AccessControlService.AuthorizationLevel.ValidUser)
    @Transactional(readOnly = true, rollbackFor = ARException.class)
    public Value executeProcessForActiveLink(CallContext context, String activeLinkName, List<Value> parameterList, int mask, StringBuilder returnedCommand) throws ARException {
        try {
            // parameterList and returnedCommand go in as the caller's own objects, so anything the
            // service appends to the StringBuilder is visible to the caller after return.
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_3, this, this, new Object[] {context, activeLinkName, parameterList, Conversions.intObject(mask), returnedCommand});
            // Outermost advice: API tracing.
            ProceedingJoinPoint proceedingJoinPoint = new GenericFacadeImpl$AjcClosure29(new Object[] {this, context, activeLinkName, parameterList, Conversions.intObject(mask), returnedCommand, joinPoint}).linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$7;
            if (annotation == null) {
                // List.class followed by int.class and StringBuilder.class is unique to this
                // five-parameter overload. The other two overloads have int.class right after
                // CallContext.
                annotation = GenericFacadeImpl.class.getDeclaredMethod("executeProcessForActiveLink", CallContext.class, String.class, List.class, int.class, StringBuilder.class).getAnnotation(TraceableApiMethod.class);
                ajc$anno$7 = annotation;
            }
            // mask travels to the service untouched; no step in this class reads it.
            return (Value) ApiTracer.aspectOf().monitor(proceedingJoinPoint, (TraceableApiMethod) annotation);
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Valid users may call this, with post-transactional operations instead of any transaction.
     * The log line prints the active link name and then the action index.
     */
    @Override
    @TraceableApiMethod(logMessage = "active link %s action %s, activeLinkName, actionIndex")
    @AccessControlledMethod(authorization = AccessControlService.AuthorizationLevel.ValidUser)
    @PostTransactionalOps
    public Value executeProcessForActiveLink(CallContext context, int actionIndex, String activeLinkName, LinkedHashMap<FieldLocator, Value> parameterList, LinkedHashMap<FieldLocator, Value> keywordList, int fieldId, int actionType, int mask, StringBuilder returnedCommand, Value remoteServerExecution) throws ARException {
        try {
            // Four primitives are boxed: actionIndex, fieldId, actionType and mask. The
            // LinkedHashMaps keep insertion order, so parameters reach the service in the order
            // the caller added them.
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_4, this, this, new Object[] {context, Conversions.intObject(actionIndex), activeLinkName, parameterList, keywordList, Conversions.intObject(fieldId), Conversions.intObject(actionType), Conversions.intObject(mask), returnedCommand, remoteServerExecution});
            // Outermost advice: API tracing.
            ProceedingJoinPoint proceedingJoinPoint = new GenericFacadeImpl$AjcClosure35(new Object[] {this, context, Conversions.intObject(actionIndex), activeLinkName, parameterList, keywordList, Conversions.intObject(fieldId), Conversions.intObject(actionType), Conversions.intObject(mask), returnedCommand, remoteServerExecution, joinPoint}).linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$9;
            if (annotation == null) {
                // LinkedHashMap.class in the fourth and fifth positions is all that separates this
                // lookup from the List-based overload's. Using List.class here would read that
                // other method's annotation.
                annotation = GenericFacadeImpl.class.getDeclaredMethod("executeProcessForActiveLink", CallContext.class, int.class, String.class, LinkedHashMap.class, LinkedHashMap.class, int.class, int.class, int.class, StringBuilder.class, Value.class).getAnnotation(TraceableApiMethod.class);
                ajc$anno$9 = annotation;
            }
            // Cast back to Value: the result of the service's LinkedHashMap-based overload,
            // reached through step 30.
            return (Value) ApiTracer.aspectOf().monitor(proceedingJoinPoint, (TraceableApiMethod) annotation);
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Same access level, log message and post-transactional handling as the LinkedHashMap
     * overload; here parameters and keywords arrive as FieldValue lists.
     */
    @Override
    @TraceableApiMethod(logMessage = "active link %s action %s, activeLinkName, actionIndex")
    @AccessControlledMethod(authorization = AccessControlService.AuthorizationLevel.ValidUser)
    @PostTransactionalOps
    public Value executeProcessForActiveLink(CallContext context, int actionIndex, String activeLinkName, List<FieldValue> parameterList, List<FieldValue> keywordList, int fieldId, int actionType, int mask, StringBuilder returnedCommand, Value remoteServerExecution) throws ARException {
        try {
            // The array follows the declared parameter order, which is also the order of the
            // parameter names in ajc$tjp_5's signature.
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_5, this, this, new Object[] {context, Conversions.intObject(actionIndex), activeLinkName, parameterList, keywordList, Conversions.intObject(fieldId), Conversions.intObject(actionType), Conversions.intObject(mask), returnedCommand, remoteServerExecution});
            // Outermost advice: API tracing.
            ProceedingJoinPoint proceedingJoinPoint = new GenericFacadeImpl$AjcClosure41(new Object[] {this, context, Conversions.intObject(actionIndex), activeLinkName, parameterList, keywordList, Conversions.intObject(fieldId), Conversions.intObject(actionType), Conversions.intObject(mask), returnedCommand, remoteServerExecution, joinPoint}).linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$11;
            if (annotation == null) {
                // List.class fills both list positions. The FieldValue type argument is erased and
                // plays no part in finding the method.
                annotation = GenericFacadeImpl.class.getDeclaredMethod("executeProcessForActiveLink", CallContext.class, int.class, String.class, List.class, List.class, int.class, int.class, int.class, StringBuilder.class, Value.class).getAnnotation(TraceableApiMethod.class);
                ajc$anno$11 = annotation;
            }
            return (Value) ApiTracer.aspectOf().monitor(proceedingJoinPoint, (TraceableApiMethod) annotation);
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Runs in a read-write Spring transaction like executeSQL, so all four steps, 42 to 48, run
     * beneath tracing.
     */
    @Override
    @TraceableApiMethod(logMessage = "active link %s action %s, activeLinkName, actionIndex")
    @AccessControlledMethod(authorization = AccessControlService.AuthorizationLevel.ValidUser)
    @Transactional(readOnly = false, rollbackFor = ARException.class)
    public List<HashMap<String, Value>> executeSQLForActiveLink(CallContext context, String activeLinkName, int actionIndex, int actionType, int maxRetrieve, LinkedHashMap<FieldLocator, Value> parameterList, LinkedHashMap<FieldLocator, Value> keywordList, int mask, Value numMatches, StringBuilder returnedCommand, Value remoteServerExecution) throws ARException {
        try {
            // Here activeLinkName comes before actionIndex, the reverse of
            // executeProcessForActiveLink, and the array follows this method's own declaration.
            // Four of the eleven arguments are boxed ints.
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_6, this, this, new Object[] {context, activeLinkName, Conversions.intObject(actionIndex), Conversions.intObject(actionType), Conversions.intObject(maxRetrieve), parameterList, keywordList, Conversions.intObject(mask), numMatches, returnedCommand, remoteServerExecution});
            // Outermost advice: API tracing.
            ProceedingJoinPoint proceedingJoinPoint = new GenericFacadeImpl$AjcClosure49(new Object[] {this, context, activeLinkName, Conversions.intObject(actionIndex), Conversions.intObject(actionType), Conversions.intObject(maxRetrieve), parameterList, keywordList, Conversions.intObject(mask), numMatches, returnedCommand, remoteServerExecution, joinPoint}).linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$13;
            if (annotation == null) {
                // Three int.class entries followed by LinkedHashMap.class twice select this
                // overload out of the two named executeSQLForActiveLink.
                annotation = GenericFacadeImpl.class.getDeclaredMethod("executeSQLForActiveLink", CallContext.class, String.class, int.class, int.class, int.class, LinkedHashMap.class, LinkedHashMap.class, int.class, Value.class, StringBuilder.class, Value.class).getAnnotation(TraceableApiMethod.class);
                ajc$anno$13 = annotation;
            }
            // The service's list comes back as the tracer's Object and is cast raw.
            return (List) ApiTracer.aspectOf().monitor(proceedingJoinPoint, (TraceableApiMethod) annotation);
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Same access level and read-write transaction as the LinkedHashMap form, but parameters and
     * keywords arrive as FieldValue lists and the steps are 50 to 56.
     */
    @Override
    @TraceableApiMethod(logMessage = "active link %s action %s, activeLinkName, actionIndex")
    @AccessControlledMethod(authorization = AccessControlService.AuthorizationLevel.ValidUser)
    @Transactional(readOnly = false, rollbackFor = ARException.class)
    public List<HashMap<String, Value>> executeSQLForActiveLink(CallContext context, String activeLinkName, int actionIndex, int actionType, int maxRetrieve, List<FieldValue> parameterList, List<FieldValue> keywordList, int mask, Value numMatches, StringBuilder returnedCommand, Value remoteServerExecution) throws ARException {
        try {
            // The eleven entries are in declared order. numMatches and returnedCommand are the
            // caller's own objects, so any change the service makes to them is visible to the
            // caller.
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_7, this, this, new Object[] {context, activeLinkName, Conversions.intObject(actionIndex), Conversions.intObject(actionType), Conversions.intObject(maxRetrieve), parameterList, keywordList, Conversions.intObject(mask), numMatches, returnedCommand, remoteServerExecution});
            // Outermost advice: API tracing.
            ProceedingJoinPoint proceedingJoinPoint = new GenericFacadeImpl$AjcClosure57(new Object[] {this, context, activeLinkName, Conversions.intObject(actionIndex), Conversions.intObject(actionType), Conversions.intObject(maxRetrieve), parameterList, keywordList, Conversions.intObject(mask), numMatches, returnedCommand, remoteServerExecution, joinPoint}).linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$15;
            if (annotation == null) {
                // Identical to the lookup above except for List.class in the sixth and seventh
                // positions.
                annotation = GenericFacadeImpl.class.getDeclaredMethod("executeSQLForActiveLink", CallContext.class, String.class, int.class, int.class, int.class, List.class, List.class, int.class, Value.class, StringBuilder.class, Value.class).getAnnotation(TraceableApiMethod.class);
                ajc$anno$15 = annotation;
            }
            return (List) ApiTracer.aspectOf().monitor(proceedingJoinPoint, (TraceableApiMethod) annotation);
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Administrators only, in a read-only transaction. The tracing annotation has no logMessage,
     * and the context is the sole argument.
     */
    @Override
    @TraceableApiMethod
    @AccessControlledMethod(authorization = AccessControlService.AuthorizationLevel.Administrator)
    @Transactional(readOnly = true, rollbackFor = ARException.class)
    public List<ViewForm> getListViewFormCandidates(CallContext context) throws ARException {
        try {
            // The join point's argument array holds just the context.
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_8, this, this, new Object[] {context});
            // Outermost advice: API tracing.
            ProceedingJoinPoint proceedingJoinPoint = new GenericFacadeImpl$AjcClosure65(new Object[] {this, context, joinPoint}).linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$17;
            if (annotation == null) {
                // A lookup by name and CallContext alone is enough, because no other method of
                // this name exists in the class.
                annotation = GenericFacadeImpl.class.getDeclaredMethod("getListViewFormCandidates", CallContext.class).getAnnotation(TraceableApiMethod.class);
                ajc$anno$17 = annotation;
            }
            // Raw cast back to the list of ViewForm that step 58 returned.
            return (List) ApiTracer.aspectOf().monitor(proceedingJoinPoint, (TraceableApiMethod) annotation);
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Administrators only, in a read-only transaction. The log line names tableName but leaves
     * keyField out.
     */
    @Override
    @TraceableApiMethod(logMessage = "table %s, tableName")
    @AccessControlledMethod(authorization = AccessControlService.AuthorizationLevel.Administrator)
    @Transactional(readOnly = true, rollbackFor = ARException.class)
    public List<Field> getListViewFieldCandidates(CallContext context, String tableName, String keyField) throws ARException {
        try {
            // Both strings go in as given; nothing in this class checks them for null or empty.
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_9, this, this, new Object[] {context, tableName, keyField});
            // Outermost advice: API tracing.
            ProceedingJoinPoint proceedingJoinPoint = new GenericFacadeImpl$AjcClosure73(new Object[] {this, context, tableName, keyField, joinPoint}).linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$19;
            if (annotation == null) {
                // Two String.class entries after CallContext match the declared parameters
                // tableName and keyField.
                annotation = GenericFacadeImpl.class.getDeclaredMethod("getListViewFieldCandidates", CallContext.class, String.class, String.class).getAnnotation(TraceableApiMethod.class);
                ajc$anno$19 = annotation;
            }
            return (List) ApiTracer.aspectOf().monitor(proceedingJoinPoint, (TraceableApiMethod) annotation);
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Guests may read a state. The context reaches the tracer and the access check, but step 74
     * drops it and passes the service the name alone.
     */
    @Override
    @TraceableApiMethod(logMessage = "application %s, applicationName")
    @AccessControlledMethod(authorization = AccessControlService.AuthorizationLevel.Guest)
    @Transactional(readOnly = true, rollbackFor = ARException.class)
    public String getApplicationState(CallContext context, String applicationName) throws ARException {
        try {
            // The join point holds the context and the application name.
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_10, this, this, new Object[] {context, applicationName});
            // Outermost advice: API tracing.
            ProceedingJoinPoint proceedingJoinPoint = new GenericFacadeImpl$AjcClosure81(new Object[] {this, context, applicationName, joinPoint}).linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$21;
            if (annotation == null) {
                annotation = GenericFacadeImpl.class.getDeclaredMethod("getApplicationState", CallContext.class, String.class).getAnnotation(TraceableApiMethod.class);
                ajc$anno$21 = annotation;
            }
            // A null result is the case setApplicationState treats as no stored state before it
            // creates one.
            return (String) ApiTracer.aspectOf().monitor(proceedingJoinPoint, (TraceableApiMethod) annotation);
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Administrators only. DBOnlyTransactional leaves out the Spring step, so beneath tracing come
     * access control, a database-only AR transaction and the work: steps 86, 84 and 82.
     */
    @Override
    @TraceableApiMethod(logMessage = "application %s state %s, applicationName, state")
    @AccessControlledMethod(authorization = AccessControlService.AuthorizationLevel.Administrator)
    @DBOnlyTransactional(readOnly = false, rollbackFor = ARException.class)
    public void setApplicationState(CallContext context, String applicationName, String state) throws ARException {
        try {
            // state is passed down as given; nothing here checks it against a set of allowed
            // values.
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_11, this, this, new Object[] {context, applicationName, state});
            // Outermost advice: API tracing.
            ProceedingJoinPoint proceedingJoinPoint = new GenericFacadeImpl$AjcClosure87(new Object[] {this, context, applicationName, state, joinPoint}).linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$23;
            if (annotation == null) {
                // The lookup key is CallContext and two Strings, matching applicationName and
                // state.
                annotation = GenericFacadeImpl.class.getDeclaredMethod("setApplicationState", CallContext.class, String.class, String.class).getAnnotation(TraceableApiMethod.class);
                ajc$anno$23 = annotation;
            }
            // The void result is dropped, so only a thrown exception tells the caller that nothing
            // was stored.
            ApiTracer.aspectOf().monitor(proceedingJoinPoint, (TraceableApiMethod) annotation);
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Guests may list states, in a read-only transaction. The tracing annotation has no
     * logMessage.
     */
    @Override
    @TraceableApiMethod
    @AccessControlledMethod(authorization = AccessControlService.AuthorizationLevel.Guest)
    @Transactional(readOnly = true, rollbackFor = ARException.class)
    public List<String> getListApplicationState(CallContext context) throws ARException {
        try {
            // The join point holds only the context, which is all this method takes.
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_12, this, this, new Object[] {context});
            // Outermost advice: API tracing.
            ProceedingJoinPoint proceedingJoinPoint = new GenericFacadeImpl$AjcClosure95(new Object[] {this, context, joinPoint}).linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$25;
            if (annotation == null) {
                annotation = GenericFacadeImpl.class.getDeclaredMethod("getListApplicationState", CallContext.class).getAnnotation(TraceableApiMethod.class);
                ajc$anno$25 = annotation;
            }
            // Raw cast back to the list of Strings that step 88 returned.
            return (List) ApiTracer.aspectOf().monitor(proceedingJoinPoint, (TraceableApiMethod) annotation);
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * The log message's argument is the expression new Date(changedSince * 1000), which treats
     * changedSince as seconds. For example, 60 becomes 60000 milliseconds, one minute after the
     * epoch.
     */
    @Override
    @TraceableApiMethod(logMessage = "changed since %s, new Date(changedSince * 1000)")
    @AccessControlledMethod(authorization = AccessControlService.AuthorizationLevel.ValidUser)
    @Transactional(readOnly = true, rollbackFor = ARException.class)
    public List<EntryPoint> getEntryPoints(CallContext context, int mask, long changedSince, List<String> appNames, List<ReferenceType> refTypes, String displayTag, int vuiType, int attribute) throws ARException {
        try {
            // changedSince is the only long in the class's argument arrays and is boxed with
            // Conversions.longObject; mask, vuiType and attribute are ints.
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_13, this, this, new Object[] {context, Conversions.intObject(mask), Conversions.longObject(changedSince), appNames, refTypes, displayTag, Conversions.intObject(vuiType), Conversions.intObject(attribute)});
            // Outermost advice: API tracing.
            ProceedingJoinPoint proceedingJoinPoint = new GenericFacadeImpl$AjcClosure103(new Object[] {this, context, Conversions.intObject(mask), Conversions.longObject(changedSince), appNames, refTypes, displayTag, Conversions.intObject(vuiType), Conversions.intObject(attribute), joinPoint}).linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$27;
            if (annotation == null) {
                // long.class must match the primitive parameter; Long.class would not find the
                // method.
                annotation = GenericFacadeImpl.class.getDeclaredMethod("getEntryPoints", CallContext.class, int.class, long.class, List.class, List.class, String.class, int.class, int.class).getAnnotation(TraceableApiMethod.class);
                ajc$anno$27 = annotation;
            }
            // The list of EntryPoint from step 96 comes back through the tracer and is cast raw.
            return (List) ApiTracer.aspectOf().monitor(proceedingJoinPoint, (TraceableApiMethod) annotation);
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Guests may call this, in a read-only transaction. The method returns nothing because the
     * results are written into lists the caller supplies.
     */
    @Override
    @TraceableApiMethod
    @AccessControlledMethod(authorization = AccessControlService.AuthorizationLevel.Guest)
    @Transactional(readOnly = true, rollbackFor = ARException.class)
    public void getLocalizedValues(CallContext context, List<LocalizedRequest> localizedRequests, List<Value> values, List<Date> timestamps) throws ARException {
        try {
            // The three lists go into the array as the caller's own objects, and every step passes
            // them on, so the service fills exactly the lists the caller holds.
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_14, this, this, new Object[] {context, localizedRequests, values, timestamps});
            // Outermost advice: API tracing.
            ProceedingJoinPoint proceedingJoinPoint = new GenericFacadeImpl$AjcClosure111(new Object[] {this, context, localizedRequests, values, timestamps, joinPoint}).linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$29;
            if (annotation == null) {
                annotation = GenericFacadeImpl.class.getDeclaredMethod("getLocalizedValues", CallContext.class, List.class, List.class, List.class).getAnnotation(TraceableApiMethod.class);
                ajc$anno$29 = annotation;
            }
            // Whatever the tracer returns is discarded; the outcome lives only in the caller's
            // lists.
            ApiTracer.aspectOf().monitor(proceedingJoinPoint, (TraceableApiMethod) annotation);
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Single-request form of getLocalizedValues, with the same Guest access and read-only
     * transaction.
     */
    @Override
    @TraceableApiMethod
    @AccessControlledMethod(authorization = AccessControlService.AuthorizationLevel.Guest)
    @Transactional(readOnly = true, rollbackFor = ARException.class)
    public void getLocalizedValue(CallContext context, LocalizedRequest localizedRequest, Value value, Date timestamp) throws ARException {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_15, this, this, new Object[] {context, localizedRequest, value, timestamp});
            // Outermost advice: API tracing.
            ProceedingJoinPoint proceedingJoinPoint = new GenericFacadeImpl$AjcClosure119(new Object[] {this, context, localizedRequest, value, timestamp, joinPoint}).linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$31;
            if (annotation == null) {
                // LocalizedRequest.class, Value.class and Date.class separate this lookup from
                // getLocalizedValues, whose lookup takes three List.class entries.
                annotation = GenericFacadeImpl.class.getDeclaredMethod("getLocalizedValue", CallContext.class, LocalizedRequest.class, Value.class, Date.class).getAnnotation(TraceableApiMethod.class);
                ajc$anno$31 = annotation;
            }
            // The tracer's result is discarded; the answer is in the caller's value and timestamp.
            ApiTracer.aspectOf().monitor(proceedingJoinPoint, (TraceableApiMethod) annotation);
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Valid users may read an application's messages in a read-only transaction, and the log line
     * names the application.
     */
    @Override
    @TraceableApiMethod(logMessage = "application %s, applicationName")
    @AccessControlledMethod(authorization = AccessControlService.AuthorizationLevel.ValidUser)
    @Transactional(readOnly = true, rollbackFor = ARException.class)
    public List<String> getApplicationMessages(CallContext context, String applicationName) throws ARException {
        try {
            // The join point holds the context and the application name.
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_16, this, this, new Object[] {context, applicationName});
            // Outermost advice: API tracing.
            ProceedingJoinPoint proceedingJoinPoint = new GenericFacadeImpl$AjcClosure127(new Object[] {this, context, applicationName, joinPoint}).linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$33;
            if (annotation == null) {
                annotation = GenericFacadeImpl.class.getDeclaredMethod("getApplicationMessages", CallContext.class, String.class).getAnnotation(TraceableApiMethod.class);
                ajc$anno$33 = annotation;
            }
            return (List) ApiTracer.aspectOf().monitor(proceedingJoinPoint, (TraceableApiMethod) annotation);
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Same settings as getApplicationMessages, but the result is a list of Entry objects.
     */
    @Override
    @TraceableApiMethod(logMessage = "application %s, applicationName")
    @AccessControlledMethod(authorization = AccessControlService.AuthorizationLevel.ValidUser)
    @Transactional(readOnly = true, rollbackFor = ARException.class)
    public List<Entry> getApplicationReports(CallContext context, String applicationName) throws ARException {
        try {
            // The join point holds the context and the application name.
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_17, this, this, new Object[] {context, applicationName});
            // Outermost advice: API tracing.
            ProceedingJoinPoint proceedingJoinPoint = new GenericFacadeImpl$AjcClosure135(new Object[] {this, context, applicationName, joinPoint}).linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$35;
            if (annotation == null) {
                annotation = GenericFacadeImpl.class.getDeclaredMethod("getApplicationReports", CallContext.class, String.class).getAnnotation(TraceableApiMethod.class);
                ajc$anno$35 = annotation;
            }
            return (List) ApiTracer.aspectOf().monitor(proceedingJoinPoint, (TraceableApiMethod) annotation);
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Administrators only, in a read-write transaction. The log line prints the signal type and
     * its argument.
     */
    @Override
    @TraceableApiMethod(logMessage = "signal %s argument %s, signalType, signalArgument")
    @AccessControlledMethod(authorization = AccessControlService.AuthorizationLevel.Administrator)
    @Transactional(readOnly = false, rollbackFor = ARException.class)
    public Object handleSignal(CallContext context, SignalType signalType, String signalArgument) throws ARException {
        try {
            // The SignalType and argument string are stored as given, for the tracer and for the
            // steps below.
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_18, this, this, new Object[] {context, signalType, signalArgument});
            // Outermost advice: API tracing.
            ProceedingJoinPoint proceedingJoinPoint = new GenericFacadeImpl$AjcClosure143(new Object[] {this, context, signalType, signalArgument, joinPoint}).linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$37;
            if (annotation == null) {
                annotation = GenericFacadeImpl.class.getDeclaredMethod("handleSignal", CallContext.class, SignalType.class, String.class).getAnnotation(TraceableApiMethod.class);
                ajc$anno$37 = annotation;
            }
            // No cast is needed because the declared return type is Object.
            return ApiTracer.aspectOf().monitor(proceedingJoinPoint, (TraceableApiMethod) annotation);
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Guests may decode, in a read-only transaction; encodeQualification and decodeAssignment use
     * the same settings.
     */
    @Override
    @TraceableApiMethod
    @AccessControlledMethod(authorization = AccessControlService.AuthorizationLevel.Guest)
    @Transactional(readOnly = true, rollbackFor = ARException.class)
    public Qualification decodeQualification(CallContext context, String encodedQualification) throws ARException {
        try {
            // The join point holds the context and the encoded string.
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_19, this, this, new Object[] {context, encodedQualification});
            // Outermost advice: API tracing.
            ProceedingJoinPoint proceedingJoinPoint = new GenericFacadeImpl$AjcClosure151(new Object[] {this, context, encodedQualification, joinPoint}).linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$39;
            if (annotation == null) {
                annotation = GenericFacadeImpl.class.getDeclaredMethod("decodeQualification", CallContext.class, String.class).getAnnotation(TraceableApiMethod.class);
                ajc$anno$39 = annotation;
            }
            return (Qualification) ApiTracer.aspectOf().monitor(proceedingJoinPoint, (TraceableApiMethod) annotation);
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Works in the opposite direction from decodeQualification, with the same access level and
     * read-only transaction.
     */
    @Override
    @TraceableApiMethod
    @AccessControlledMethod(authorization = AccessControlService.AuthorizationLevel.Guest)
    @Transactional(readOnly = true, rollbackFor = ARException.class)
    public String encodeQualification(CallContext context, Qualification qualification) throws ARException {
        try {
            // The Qualification object goes to the service as the caller's own object.
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_20, this, this, new Object[] {context, qualification});
            // Outermost advice: API tracing.
            ProceedingJoinPoint proceedingJoinPoint = new GenericFacadeImpl$AjcClosure159(new Object[] {this, context, qualification, joinPoint}).linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$41;
            if (annotation == null) {
                annotation = GenericFacadeImpl.class.getDeclaredMethod("encodeQualification", CallContext.class, Qualification.class).getAnnotation(TraceableApiMethod.class);
                ajc$anno$41 = annotation;
            }
            return (String) ApiTracer.aspectOf().monitor(proceedingJoinPoint, (TraceableApiMethod) annotation);
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Guest access and a read-only transaction, like the qualification pair.
     */
    @Override
    @TraceableApiMethod
    @AccessControlledMethod(authorization = AccessControlService.AuthorizationLevel.Guest)
    @Transactional(readOnly = true, rollbackFor = ARException.class)
    public Assignment decodeAssignment(CallContext context, String encodedAssignment) throws ARException {
        try {
            // The join point holds the context and the encoded string.
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_21, this, this, new Object[] {context, encodedAssignment});
            // Outermost advice: API tracing.
            ProceedingJoinPoint proceedingJoinPoint = new GenericFacadeImpl$AjcClosure167(new Object[] {this, context, encodedAssignment, joinPoint}).linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$43;
            if (annotation == null) {
                annotation = GenericFacadeImpl.class.getDeclaredMethod("decodeAssignment", CallContext.class, String.class).getAnnotation(TraceableApiMethod.class);
                ajc$anno$43 = annotation;
            }
            return (Assignment) ApiTracer.aspectOf().monitor(proceedingJoinPoint, (TraceableApiMethod) annotation);
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * No tracing annotation and no transaction annotation, so access control is the only advice.
     * The whole chain is this method plus step 168.
     */
    @Override
    @AccessControlledMethod(authorization = AccessControlService.AuthorizationLevel.Administrator)
    public void setServerExtensionState(CallContext context, String extensionName, boolean enable) throws ARException {
        try {
            // enable is boxed with Conversions.booleanObject, the one boolean in the class's
            // argument arrays.
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_22, this, this, new Object[] {context, extensionName, Conversions.booleanObject(enable)});
            // Outermost advice: access control.
            ProceedingJoinPoint proceedingJoinPoint = new GenericFacadeImpl$AjcClosure169(new Object[] {this, context, extensionName, Conversions.booleanObject(enable), joinPoint}).linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$44;
            if (annotation == null) {
                // Unlike every other public method, this one looks up AccessControlledMethod,
                // because the advice it calls directly is the access interceptor.
                annotation = GenericFacadeImpl.class.getDeclaredMethod("setServerExtensionState", CallContext.class, String.class, boolean.class).getAnnotation(AccessControlledMethod.class);
                ajc$anno$44 = annotation;
            }
            // The interceptor's result is dropped, as the method is void.
            AccessControlInterceptor.aspectOf().monitorFacadeMethod(proceedingJoinPoint, (AccessControlledMethod) annotation);
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    // executeSQL: the work itself, innermost in its advice chain.
    static final List executeSQL_aroundBody0(GenericFacadeImpl ajc$this, CallContext context, String command, int maxRetrieve, Value numMatches, JoinPoint ajc$joinPoint) {
        // This is the only place in executeSQL's chain that reaches the service; every step above
        // only wraps this call.
        try {
            // A command from the API is authorized: a user who is no administrator must supply the
            // remote workflow password with it.
            return ajc$this.genericService.executeSQL(context, command, maxRetrieve, numMatches, true);
        } catch (Throwable thrown) {
            // The service's ARException is checked, yet these static steps declare no throws
            // clause. rethrow$ lets it pass untouched, so the Spring step above still sees an
            // ARException and rolls back for it.
            throw rethrow$(thrown);
        }
    }

    // executeSQL: Spring transaction aspect, which reads the method's Transactional settings from the static part.
    static final List executeSQL_aroundBody2(GenericFacadeImpl ajc$this, CallContext context, String command, int maxRetrieve, Value numMatches, JoinPoint ajc$joinPoint) {
        try {
            // Spring's aspect gets the bare closure and ajc$tjp_0 rather than a linked join point.
            // From the static part it finds executeSQL and its read-write settings, then proceeds
            // to step 0.
            return (List) AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(ajc$this, new GenericFacadeImpl$AjcClosure1(new Object[] {ajc$this, context, command, Conversions.intObject(maxRetrieve), numMatches, ajc$joinPoint}), ajc$tjp_0);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    // executeSQL: AR transaction manager (database, cache and messaging transactions).
    static final List executeSQL_aroundBody4(GenericFacadeImpl ajc$this, CallContext context, String command, int maxRetrieve, Value numMatches, JoinPoint ajc$joinPoint) {
        try {
            // The AR manager wraps the Spring step, so its transactions begin before the Spring
            // transaction begins and end after it ends.
            return (List) ARTransactionalManager.aspectOf().manageTransaction(new GenericFacadeImpl$AjcClosure3(new Object[] {ajc$this, context, command, Conversions.intObject(maxRetrieve), numMatches, ajc$joinPoint}).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    // executeSQL: access control.
    static final List executeSQL_aroundBody6(GenericFacadeImpl ajc$this, CallContext context, String command, int maxRetrieve, Value numMatches, JoinPoint ajc$joinPoint) {
        try {
            // The interceptor proceeds through this closure only if the check passes. A check that
            // throws stops the chain before any transaction is opened.
            ProceedingJoinPoint proceedingJoinPoint = new GenericFacadeImpl$AjcClosure5(new Object[] {ajc$this, context, command, Conversions.intObject(maxRetrieve), numMatches, ajc$joinPoint}).linkClosureAndJoinPoint(69648);
            // Slot 0 is filled here on first use, separately from slot 1, which the public method
            // fills.
            Annotation annotation = ajc$anno$0;
            if (annotation == null) {
                annotation = GenericFacadeImpl.class.getDeclaredMethod("executeSQL", CallContext.class, String.class, int.class, Value.class).getAnnotation(AccessControlledMethod.class);
                ajc$anno$0 = annotation;
            }
            // The access step returns whatever the inner steps returned, cast back to the raw
            // List.
            return (List) AccessControlInterceptor.aspectOf().monitorFacadeMethod(proceedingJoinPoint, (AccessControlledMethod) annotation);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    // getFormCacheInfo: the work itself, innermost in its advice chain.
    static final FormCacheInfo getFormCacheInfo_aroundBody8(GenericFacadeImpl ajc$this, CallContext context, String formName, Date mostRecentActLink, Date mostRecentMenu, Date mostRecentGuide, JoinPoint ajc$joinPoint) {
        try {
            // The three dates go to the service as received, after the context and the form name.
            return ajc$this.genericService.getFormCacheInfo(context, formName, mostRecentActLink, mostRecentMenu, mostRecentGuide);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    // getFormCacheInfo: Spring transaction aspect, which reads the method's Transactional settings from the static part.
    static final FormCacheInfo getFormCacheInfo_aroundBody10(GenericFacadeImpl ajc$this, CallContext context, String formName, Date mostRecentActLink, Date mostRecentMenu, Date mostRecentGuide, JoinPoint ajc$joinPoint) {
        try {
            // ajc$tjp_1 tells Spring to use getFormCacheInfo's read-only setting.
            return (FormCacheInfo) AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(ajc$this, new GenericFacadeImpl$AjcClosure9(new Object[] {ajc$this, context, formName, mostRecentActLink, mostRecentMenu, mostRecentGuide, ajc$joinPoint}), ajc$tjp_1);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    // getFormCacheInfo: AR transaction manager (database, cache and messaging transactions).
    static final FormCacheInfo getFormCacheInfo_aroundBody12(GenericFacadeImpl ajc$this, CallContext context, String formName, Date mostRecentActLink, Date mostRecentMenu, Date mostRecentGuide, JoinPoint ajc$joinPoint) {
        try {
            // Wraps the Spring step in the AR transactions, which begin before it and end after
            // it.
            return (FormCacheInfo) ARTransactionalManager.aspectOf().manageTransaction(new GenericFacadeImpl$AjcClosure11(new Object[] {ajc$this, context, formName, mostRecentActLink, mostRecentMenu, mostRecentGuide, ajc$joinPoint}).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    // getFormCacheInfo: access control.
    static final FormCacheInfo getFormCacheInfo_aroundBody14(GenericFacadeImpl ajc$this, CallContext context, String formName, Date mostRecentActLink, Date mostRecentMenu, Date mostRecentGuide, JoinPoint ajc$joinPoint) {
        try {
            ProceedingJoinPoint proceedingJoinPoint = new GenericFacadeImpl$AjcClosure13(new Object[] {ajc$this, context, formName, mostRecentActLink, mostRecentMenu, mostRecentGuide, ajc$joinPoint}).linkClosureAndJoinPoint(69648);
            // Slot 2 holds getFormCacheInfo's AccessControlledMethod annotation, which asks for
            // the Guest level.
            Annotation annotation = ajc$anno$2;
            if (annotation == null) {
                annotation = GenericFacadeImpl.class.getDeclaredMethod("getFormCacheInfo", CallContext.class, String.class, Date.class, Date.class, Date.class).getAnnotation(AccessControlledMethod.class);
                ajc$anno$2 = annotation;
            }
            return (FormCacheInfo) AccessControlInterceptor.aspectOf().monitorFacadeMethod(proceedingJoinPoint, (AccessControlledMethod) annotation);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    // executeProcess: the work itself, innermost in its advice chain.
    static final Value executeProcess_aroundBody16(GenericFacadeImpl ajc$this, CallContext context, String command, int timeout, JoinPoint ajc$joinPoint) {
        try {
            // A command from the API is authorized like executeSQL's.
            return ajc$this.genericService.executeProcess(context, command, timeout, true);
        } catch (Throwable thrown) {
            // With no transaction step above it, a failure here travels to the caller through the
            // handler, access control and the tracer only.
            throw rethrow$(thrown);
        }
    }

    // executeProcess: post-transactional operations (deferred SQL, event log, enum field values).
    static final Value executeProcess_aroundBody18(GenericFacadeImpl ajc$this, CallContext context, String command, int timeout, JoinPoint ajc$joinPoint) {
        try {
            // The handler wraps the work directly, with no transaction step in between, so its
            // closure leads straight to step 16.
            return (Value) PostTransactionalOpsHandler.aspectOf().monitor(new GenericFacadeImpl$AjcClosure17(new Object[] {ajc$this, context, command, Conversions.intObject(timeout), ajc$joinPoint}).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    // executeProcess: access control.
    static final Value executeProcess_aroundBody20(GenericFacadeImpl ajc$this, CallContext context, String command, int timeout, JoinPoint ajc$joinPoint) {
        try {
            ProceedingJoinPoint proceedingJoinPoint = new GenericFacadeImpl$AjcClosure19(new Object[] {ajc$this, context, command, Conversions.intObject(timeout), ajc$joinPoint}).linkClosureAndJoinPoint(69648);
            // Slot 4 holds executeProcess's AccessControlledMethod annotation, which asks for a
            // valid user.
            Annotation annotation = ajc$anno$4;
            if (annotation == null) {
                annotation = GenericFacadeImpl.class.getDeclaredMethod("executeProcess", CallContext.class, String.class, int.class).getAnnotation(AccessControlledMethod.class);
                ajc$anno$4 = annotation;
            }
            // The Value from the work step passes back up through this cast.
            return (Value) AccessControlInterceptor.aspectOf().monitorFacadeMethod(proceedingJoinPoint, (AccessControlledMethod) annotation);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    // executeProcessForActiveLink: the work itself, innermost in its advice chain.
    static final Value executeProcessForActiveLink_aroundBody22(GenericFacadeImpl ajc$this, CallContext context, String activeLinkName, List<Value> parameterList, int mask, StringBuilder returnedCommand, JoinPoint ajc$joinPoint) {
        try {
            // Passes the five arguments in declared order to the service's five-argument overload;
            // returnedCommand is the caller's own StringBuilder.
            return ajc$this.genericService.executeProcessForActiveLink(context, activeLinkName, parameterList, mask, returnedCommand);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    // executeProcessForActiveLink: Spring transaction aspect, which reads the method's Transactional settings from the static part.
    static final Value executeProcessForActiveLink_aroundBody24(GenericFacadeImpl ajc$this, CallContext context, String activeLinkName, List<Value> parameterList, int mask, StringBuilder returnedCommand, JoinPoint ajc$joinPoint) {
        try {
            // ajc$tjp_3 is the five-argument overload's static part, which Spring resolves to its
            // read-only setting. The ten-argument overloads have no Spring step.
            return (Value) AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(ajc$this, new GenericFacadeImpl$AjcClosure23(new Object[] {ajc$this, context, activeLinkName, parameterList, Conversions.intObject(mask), returnedCommand, ajc$joinPoint}), ajc$tjp_3);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    // executeProcessForActiveLink: AR transaction manager (database, cache and messaging transactions).
    static final Value executeProcessForActiveLink_aroundBody26(GenericFacadeImpl ajc$this, CallContext context, String activeLinkName, List<Value> parameterList, int mask, StringBuilder returnedCommand, JoinPoint ajc$joinPoint) {
        try {
            // The AR transactions open here, before the read-only Spring transaction, and close
            // after it.
            return (Value) ARTransactionalManager.aspectOf().manageTransaction(new GenericFacadeImpl$AjcClosure25(new Object[] {ajc$this, context, activeLinkName, parameterList, Conversions.intObject(mask), returnedCommand, ajc$joinPoint}).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    // executeProcessForActiveLink: access control.
    static final Value executeProcessForActiveLink_aroundBody28(GenericFacadeImpl ajc$this, CallContext context, String activeLinkName, List<Value> parameterList, int mask, StringBuilder returnedCommand, JoinPoint ajc$joinPoint) {
        try {
            ProceedingJoinPoint proceedingJoinPoint = new GenericFacadeImpl$AjcClosure27(new Object[] {ajc$this, context, activeLinkName, parameterList, Conversions.intObject(mask), returnedCommand, ajc$joinPoint}).linkClosureAndJoinPoint(69648);
            // Slot 6 belongs to the five-argument overload only; each overload keeps its own pair
            // of slots.
            Annotation annotation = ajc$anno$6;
            if (annotation == null) {
                annotation = GenericFacadeImpl.class.getDeclaredMethod("executeProcessForActiveLink", CallContext.class, String.class, List.class, int.class, StringBuilder.class).getAnnotation(AccessControlledMethod.class);
                ajc$anno$6 = annotation;
            }
            return (Value) AccessControlInterceptor.aspectOf().monitorFacadeMethod(proceedingJoinPoint, (AccessControlledMethod) annotation);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    // executeProcessForActiveLink: the work itself, innermost in its advice chain.
    static final Value executeProcessForActiveLink_aroundBody30(GenericFacadeImpl ajc$this, CallContext context, int actionIndex, String activeLinkName, LinkedHashMap<FieldLocator, Value> parameterList, LinkedHashMap<FieldLocator, Value> keywordList, int fieldId, int actionType, int mask, StringBuilder returnedCommand, Value remoteServerExecution, JoinPoint ajc$joinPoint) {
        try {
            // The LinkedHashMap parameter types select the service's LinkedHashMap overload at
            // compile time.
            return ajc$this.genericService.executeProcessForActiveLink(context, actionIndex, activeLinkName, parameterList, keywordList,
                    fieldId, actionType, mask, returnedCommand, remoteServerExecution);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    // executeProcessForActiveLink: post-transactional operations (deferred SQL, event log, enum field values).
    static final Value executeProcessForActiveLink_aroundBody32(GenericFacadeImpl ajc$this, CallContext context, int actionIndex, String activeLinkName, LinkedHashMap<FieldLocator, Value> parameterList, LinkedHashMap<FieldLocator, Value> keywordList, int fieldId, int actionType, int mask, StringBuilder returnedCommand, Value remoteServerExecution, JoinPoint ajc$joinPoint) {
        try {
            // The handler receives the linked closure, which carries all ten arguments and the
            // join point on to step 30.
            return (Value) PostTransactionalOpsHandler.aspectOf().monitor(new GenericFacadeImpl$AjcClosure31(new Object[] {ajc$this, context, Conversions.intObject(actionIndex), activeLinkName, parameterList, keywordList, Conversions.intObject(fieldId), Conversions.intObject(actionType), Conversions.intObject(mask), returnedCommand, remoteServerExecution, ajc$joinPoint}).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    // executeProcessForActiveLink: access control.
    static final Value executeProcessForActiveLink_aroundBody34(GenericFacadeImpl ajc$this, CallContext context, int actionIndex, String activeLinkName, LinkedHashMap<FieldLocator, Value> parameterList, LinkedHashMap<FieldLocator, Value> keywordList, int fieldId, int actionType, int mask, StringBuilder returnedCommand, Value remoteServerExecution, JoinPoint ajc$joinPoint) {
        try {
            ProceedingJoinPoint proceedingJoinPoint = new GenericFacadeImpl$AjcClosure33(new Object[] {ajc$this, context, Conversions.intObject(actionIndex), activeLinkName, parameterList, keywordList, Conversions.intObject(fieldId), Conversions.intObject(actionType), Conversions.intObject(mask), returnedCommand, remoteServerExecution, ajc$joinPoint}).linkClosureAndJoinPoint(69648);
            // Slot 8 belongs to the LinkedHashMap overload's access annotation.
            Annotation annotation = ajc$anno$8;
            if (annotation == null) {
                annotation = GenericFacadeImpl.class.getDeclaredMethod("executeProcessForActiveLink", CallContext.class, int.class, String.class, LinkedHashMap.class, LinkedHashMap.class, int.class, int.class, int.class, StringBuilder.class, Value.class).getAnnotation(AccessControlledMethod.class);
                ajc$anno$8 = annotation;
            }
            return (Value) AccessControlInterceptor.aspectOf().monitorFacadeMethod(proceedingJoinPoint, (AccessControlledMethod) annotation);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    // executeProcessForActiveLink: the work itself, innermost in its advice chain.
    static final Value executeProcessForActiveLink_aroundBody36(GenericFacadeImpl ajc$this, CallContext context, int actionIndex, String activeLinkName, List<FieldValue> parameterList, List<FieldValue> keywordList, int fieldId, int actionType, int mask, StringBuilder returnedCommand, Value remoteServerExecution, JoinPoint ajc$joinPoint) {
        try {
            // The List<FieldValue> parameter types select the service's list-based overload at
            // compile time.
            return ajc$this.genericService.executeProcessForActiveLink(context, actionIndex, activeLinkName, parameterList, keywordList,
                    fieldId, actionType, mask, returnedCommand, remoteServerExecution);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    // executeProcessForActiveLink: post-transactional operations (deferred SQL, event log, enum field values).
    static final Value executeProcessForActiveLink_aroundBody38(GenericFacadeImpl ajc$this, CallContext context, int actionIndex, String activeLinkName, List<FieldValue> parameterList, List<FieldValue> keywordList, int fieldId, int actionType, int mask, StringBuilder returnedCommand, Value remoteServerExecution, JoinPoint ajc$joinPoint) {
        try {
            // The handler's closure leads straight to step 36, with no transaction in between.
            return (Value) PostTransactionalOpsHandler.aspectOf().monitor(new GenericFacadeImpl$AjcClosure37(new Object[] {ajc$this, context, Conversions.intObject(actionIndex), activeLinkName, parameterList, keywordList, Conversions.intObject(fieldId), Conversions.intObject(actionType), Conversions.intObject(mask), returnedCommand, remoteServerExecution, ajc$joinPoint}).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    // executeProcessForActiveLink: access control.
    static final Value executeProcessForActiveLink_aroundBody40(GenericFacadeImpl ajc$this, CallContext context, int actionIndex, String activeLinkName, List<FieldValue> parameterList, List<FieldValue> keywordList, int fieldId, int actionType, int mask, StringBuilder returnedCommand, Value remoteServerExecution, JoinPoint ajc$joinPoint) {
        try {
            ProceedingJoinPoint proceedingJoinPoint = new GenericFacadeImpl$AjcClosure39(new Object[] {ajc$this, context, Conversions.intObject(actionIndex), activeLinkName, parameterList, keywordList, Conversions.intObject(fieldId), Conversions.intObject(actionType), Conversions.intObject(mask), returnedCommand, remoteServerExecution, ajc$joinPoint}).linkClosureAndJoinPoint(69648);
            // Slot 10 belongs to the list-based overload's access annotation.
            Annotation annotation = ajc$anno$10;
            if (annotation == null) {
                annotation = GenericFacadeImpl.class.getDeclaredMethod("executeProcessForActiveLink", CallContext.class, int.class, String.class, List.class, List.class, int.class, int.class, int.class, StringBuilder.class, Value.class).getAnnotation(AccessControlledMethod.class);
                ajc$anno$10 = annotation;
            }
            return (Value) AccessControlInterceptor.aspectOf().monitorFacadeMethod(proceedingJoinPoint, (AccessControlledMethod) annotation);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    // executeSQLForActiveLink: the work itself, innermost in its advice chain.
    static final List executeSQLForActiveLink_aroundBody42(GenericFacadeImpl ajc$this, CallContext context, String activeLinkName, int actionIndex, int actionType, int maxRetrieve, LinkedHashMap<FieldLocator, Value> parameterList, LinkedHashMap<FieldLocator, Value> keywordList, int mask, Value numMatches, StringBuilder returnedCommand, Value remoteServerExecution, JoinPoint ajc$joinPoint) {
        try {
            // Unlike executeSQL, no authorization flag is passed; the service's active-link
            // overload takes the eleven arguments alone.
            return ajc$this.genericService.executeSQLForActiveLink(context, activeLinkName, actionIndex, actionType, maxRetrieve,
                    parameterList, keywordList, mask, numMatches, returnedCommand, remoteServerExecution);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    // executeSQLForActiveLink: Spring transaction aspect, which reads the method's Transactional settings from the static part.
    static final List executeSQLForActiveLink_aroundBody44(GenericFacadeImpl ajc$this, CallContext context, String activeLinkName, int actionIndex, int actionType, int maxRetrieve, LinkedHashMap<FieldLocator, Value> parameterList, LinkedHashMap<FieldLocator, Value> keywordList, int mask, Value numMatches, StringBuilder returnedCommand, Value remoteServerExecution, JoinPoint ajc$joinPoint) {
        try {
            // ajc$tjp_6 points Spring at the LinkedHashMap overload's read-write settings.
            return (List) AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(ajc$this, new GenericFacadeImpl$AjcClosure43(new Object[] {ajc$this, context, activeLinkName, Conversions.intObject(actionIndex), Conversions.intObject(actionType), Conversions.intObject(maxRetrieve), parameterList, keywordList, Conversions.intObject(mask), numMatches, returnedCommand, remoteServerExecution, ajc$joinPoint}), ajc$tjp_6);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    // executeSQLForActiveLink: AR transaction manager (database, cache and messaging transactions).
    static final List executeSQLForActiveLink_aroundBody46(GenericFacadeImpl ajc$this, CallContext context, String activeLinkName, int actionIndex, int actionType, int maxRetrieve, LinkedHashMap<FieldLocator, Value> parameterList, LinkedHashMap<FieldLocator, Value> keywordList, int mask, Value numMatches, StringBuilder returnedCommand, Value remoteServerExecution, JoinPoint ajc$joinPoint) {
        try {
            // The AR transactions enclose the Spring one, so both are open when step 42 runs.
            return (List) ARTransactionalManager.aspectOf().manageTransaction(new GenericFacadeImpl$AjcClosure45(new Object[] {ajc$this, context, activeLinkName, Conversions.intObject(actionIndex), Conversions.intObject(actionType), Conversions.intObject(maxRetrieve), parameterList, keywordList, Conversions.intObject(mask), numMatches, returnedCommand, remoteServerExecution, ajc$joinPoint}).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    // executeSQLForActiveLink: access control.
    static final List executeSQLForActiveLink_aroundBody48(GenericFacadeImpl ajc$this, CallContext context, String activeLinkName, int actionIndex, int actionType, int maxRetrieve, LinkedHashMap<FieldLocator, Value> parameterList, LinkedHashMap<FieldLocator, Value> keywordList, int mask, Value numMatches, StringBuilder returnedCommand, Value remoteServerExecution, JoinPoint ajc$joinPoint) {
        try {
            ProceedingJoinPoint proceedingJoinPoint = new GenericFacadeImpl$AjcClosure47(new Object[] {ajc$this, context, activeLinkName, Conversions.intObject(actionIndex), Conversions.intObject(actionType), Conversions.intObject(maxRetrieve), parameterList, keywordList, Conversions.intObject(mask), numMatches, returnedCommand, remoteServerExecution, ajc$joinPoint}).linkClosureAndJoinPoint(69648);
            // Slot 12 holds the LinkedHashMap overload's access annotation.
            Annotation annotation = ajc$anno$12;
            if (annotation == null) {
                annotation = GenericFacadeImpl.class.getDeclaredMethod("executeSQLForActiveLink", CallContext.class, String.class, int.class, int.class, int.class, LinkedHashMap.class, LinkedHashMap.class, int.class, Value.class, StringBuilder.class, Value.class).getAnnotation(AccessControlledMethod.class);
                ajc$anno$12 = annotation;
            }
            return (List) AccessControlInterceptor.aspectOf().monitorFacadeMethod(proceedingJoinPoint, (AccessControlledMethod) annotation);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    // executeSQLForActiveLink: the work itself, innermost in its advice chain.
    static final List executeSQLForActiveLink_aroundBody50(GenericFacadeImpl ajc$this, CallContext context, String activeLinkName, int actionIndex, int actionType, int maxRetrieve, List<FieldValue> parameterList, List<FieldValue> keywordList, int mask, Value numMatches, StringBuilder returnedCommand, Value remoteServerExecution, JoinPoint ajc$joinPoint) {
        try {
            // The List<FieldValue> parameter types select the service's list-based overload.
            return ajc$this.genericService.executeSQLForActiveLink(context, activeLinkName, actionIndex, actionType, maxRetrieve,
                    parameterList, keywordList, mask, numMatches, returnedCommand, remoteServerExecution);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    // executeSQLForActiveLink: Spring transaction aspect, which reads the method's Transactional settings from the static part.
    static final List executeSQLForActiveLink_aroundBody52(GenericFacadeImpl ajc$this, CallContext context, String activeLinkName, int actionIndex, int actionType, int maxRetrieve, List<FieldValue> parameterList, List<FieldValue> keywordList, int mask, Value numMatches, StringBuilder returnedCommand, Value remoteServerExecution, JoinPoint ajc$joinPoint) {
        try {
            // ajc$tjp_7 points Spring at the list-based overload's read-write settings.
            return (List) AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(ajc$this, new GenericFacadeImpl$AjcClosure51(new Object[] {ajc$this, context, activeLinkName, Conversions.intObject(actionIndex), Conversions.intObject(actionType), Conversions.intObject(maxRetrieve), parameterList, keywordList, Conversions.intObject(mask), numMatches, returnedCommand, remoteServerExecution, ajc$joinPoint}), ajc$tjp_7);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    // executeSQLForActiveLink: AR transaction manager (database, cache and messaging transactions).
    static final List executeSQLForActiveLink_aroundBody54(GenericFacadeImpl ajc$this, CallContext context, String activeLinkName, int actionIndex, int actionType, int maxRetrieve, List<FieldValue> parameterList, List<FieldValue> keywordList, int mask, Value numMatches, StringBuilder returnedCommand, Value remoteServerExecution, JoinPoint ajc$joinPoint) {
        try {
            // The AR transactions enclose the Spring one, so both are open when step 50 runs.
            return (List) ARTransactionalManager.aspectOf().manageTransaction(new GenericFacadeImpl$AjcClosure53(new Object[] {ajc$this, context, activeLinkName, Conversions.intObject(actionIndex), Conversions.intObject(actionType), Conversions.intObject(maxRetrieve), parameterList, keywordList, Conversions.intObject(mask), numMatches, returnedCommand, remoteServerExecution, ajc$joinPoint}).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    // executeSQLForActiveLink: access control.
    static final List executeSQLForActiveLink_aroundBody56(GenericFacadeImpl ajc$this, CallContext context, String activeLinkName, int actionIndex, int actionType, int maxRetrieve, List<FieldValue> parameterList, List<FieldValue> keywordList, int mask, Value numMatches, StringBuilder returnedCommand, Value remoteServerExecution, JoinPoint ajc$joinPoint) {
        try {
            ProceedingJoinPoint proceedingJoinPoint = new GenericFacadeImpl$AjcClosure55(new Object[] {ajc$this, context, activeLinkName, Conversions.intObject(actionIndex), Conversions.intObject(actionType), Conversions.intObject(maxRetrieve), parameterList, keywordList, Conversions.intObject(mask), numMatches, returnedCommand, remoteServerExecution, ajc$joinPoint}).linkClosureAndJoinPoint(69648);
            // Slot 14 holds the list-based overload's access annotation.
            Annotation annotation = ajc$anno$14;
            if (annotation == null) {
                annotation = GenericFacadeImpl.class.getDeclaredMethod("executeSQLForActiveLink", CallContext.class, String.class, int.class, int.class, int.class, List.class, List.class, int.class, Value.class, StringBuilder.class, Value.class).getAnnotation(AccessControlledMethod.class);
                ajc$anno$14 = annotation;
            }
            return (List) AccessControlInterceptor.aspectOf().monitorFacadeMethod(proceedingJoinPoint, (AccessControlledMethod) annotation);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    // getListViewFormCandidates: the work itself, innermost in its advice chain.
    static final List getListViewFormCandidates_aroundBody58(GenericFacadeImpl ajc$this, CallContext context, JoinPoint ajc$joinPoint) {
        try {
            // The context is the only input the service gets.
            return ajc$this.genericService.getListViewFormCandidates(context);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    // getListViewFormCandidates: Spring transaction aspect, which reads the method's Transactional settings from the static part.
    static final List getListViewFormCandidates_aroundBody60(GenericFacadeImpl ajc$this, CallContext context, JoinPoint ajc$joinPoint) {
        try {
            // ajc$tjp_8 gives Spring the read-only setting of getListViewFormCandidates.
            return (List) AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(ajc$this, new GenericFacadeImpl$AjcClosure59(new Object[] {ajc$this, context, ajc$joinPoint}), ajc$tjp_8);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    // getListViewFormCandidates: AR transaction manager (database, cache and messaging transactions).
    static final List getListViewFormCandidates_aroundBody62(GenericFacadeImpl ajc$this, CallContext context, JoinPoint ajc$joinPoint) {
        try {
            // The AR transactions enclose the read-only Spring transaction.
            return (List) ARTransactionalManager.aspectOf().manageTransaction(new GenericFacadeImpl$AjcClosure61(new Object[] {ajc$this, context, ajc$joinPoint}).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    // getListViewFormCandidates: access control.
    static final List getListViewFormCandidates_aroundBody64(GenericFacadeImpl ajc$this, CallContext context, JoinPoint ajc$joinPoint) {
        try {
            ProceedingJoinPoint proceedingJoinPoint = new GenericFacadeImpl$AjcClosure63(new Object[] {ajc$this, context, ajc$joinPoint}).linkClosureAndJoinPoint(69648);
            // Slot 16 holds the annotation that limits this method to administrators.
            Annotation annotation = ajc$anno$16;
            if (annotation == null) {
                annotation = GenericFacadeImpl.class.getDeclaredMethod("getListViewFormCandidates", CallContext.class).getAnnotation(AccessControlledMethod.class);
                ajc$anno$16 = annotation;
            }
            return (List) AccessControlInterceptor.aspectOf().monitorFacadeMethod(proceedingJoinPoint, (AccessControlledMethod) annotation);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    // getListViewFieldCandidates: the work itself, innermost in its advice chain.
    static final List getListViewFieldCandidates_aroundBody66(GenericFacadeImpl ajc$this, CallContext context, String tableName, String keyField, JoinPoint ajc$joinPoint) {
        try {
            // Both strings reach the service exactly as the caller gave them.
            return ajc$this.genericService.getListViewFieldCandidates(context, tableName, keyField);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    // getListViewFieldCandidates: Spring transaction aspect, which reads the method's Transactional settings from the static part.
    static final List getListViewFieldCandidates_aroundBody68(GenericFacadeImpl ajc$this, CallContext context, String tableName, String keyField, JoinPoint ajc$joinPoint) {
        try {
            // ajc$tjp_9 gives Spring this method's read-only setting.
            return (List) AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(ajc$this, new GenericFacadeImpl$AjcClosure67(new Object[] {ajc$this, context, tableName, keyField, ajc$joinPoint}), ajc$tjp_9);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    // getListViewFieldCandidates: AR transaction manager (database, cache and messaging transactions).
    static final List getListViewFieldCandidates_aroundBody70(GenericFacadeImpl ajc$this, CallContext context, String tableName, String keyField, JoinPoint ajc$joinPoint) {
        try {
            // The AR transactions enclose the read-only Spring transaction.
            return (List) ARTransactionalManager.aspectOf().manageTransaction(new GenericFacadeImpl$AjcClosure69(new Object[] {ajc$this, context, tableName, keyField, ajc$joinPoint}).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    // getListViewFieldCandidates: access control.
    static final List getListViewFieldCandidates_aroundBody72(GenericFacadeImpl ajc$this, CallContext context, String tableName, String keyField, JoinPoint ajc$joinPoint) {
        try {
            ProceedingJoinPoint proceedingJoinPoint = new GenericFacadeImpl$AjcClosure71(new Object[] {ajc$this, context, tableName, keyField, ajc$joinPoint}).linkClosureAndJoinPoint(69648);
            // Slot 18 holds the annotation that limits this method to administrators.
            Annotation annotation = ajc$anno$18;
            if (annotation == null) {
                annotation = GenericFacadeImpl.class.getDeclaredMethod("getListViewFieldCandidates", CallContext.class, String.class, String.class).getAnnotation(AccessControlledMethod.class);
                ajc$anno$18 = annotation;
            }
            return (List) AccessControlInterceptor.aspectOf().monitorFacadeMethod(proceedingJoinPoint, (AccessControlledMethod) annotation);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    // getApplicationState: the work itself, innermost in its advice chain.
    static final String getApplicationState_aroundBody74(GenericFacadeImpl ajc$this, CallContext context, String applicationName, JoinPoint ajc$joinPoint) {
        try {
            // The context is not passed; the service looks the state up by name alone.
            return ajc$this.genericService.getApplicationState(applicationName);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    // getApplicationState: Spring transaction aspect, which reads the method's Transactional settings from the static part.
    static final String getApplicationState_aroundBody76(GenericFacadeImpl ajc$this, CallContext context, String applicationName, JoinPoint ajc$joinPoint) {
        try {
            // ajc$tjp_10 gives Spring this method's read-only setting.
            return (String) AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(ajc$this, new GenericFacadeImpl$AjcClosure75(new Object[] {ajc$this, context, applicationName, ajc$joinPoint}), ajc$tjp_10);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    // getApplicationState: AR transaction manager (database, cache and messaging transactions).
    static final String getApplicationState_aroundBody78(GenericFacadeImpl ajc$this, CallContext context, String applicationName, JoinPoint ajc$joinPoint) {
        try {
            // The AR transactions enclose the read-only Spring transaction.
            return (String) ARTransactionalManager.aspectOf().manageTransaction(new GenericFacadeImpl$AjcClosure77(new Object[] {ajc$this, context, applicationName, ajc$joinPoint}).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    // getApplicationState: access control.
    static final String getApplicationState_aroundBody80(GenericFacadeImpl ajc$this, CallContext context, String applicationName, JoinPoint ajc$joinPoint) {
        try {
            ProceedingJoinPoint proceedingJoinPoint = new GenericFacadeImpl$AjcClosure79(new Object[] {ajc$this, context, applicationName, ajc$joinPoint}).linkClosureAndJoinPoint(69648);
            // Slot 20 holds the Guest-level annotation for reading a state.
            Annotation annotation = ajc$anno$20;
            if (annotation == null) {
                annotation = GenericFacadeImpl.class.getDeclaredMethod("getApplicationState", CallContext.class, String.class).getAnnotation(AccessControlledMethod.class);
                ajc$anno$20 = annotation;
            }
            return (String) AccessControlInterceptor.aspectOf().monitorFacadeMethod(proceedingJoinPoint, (AccessControlledMethod) annotation);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    // setApplicationState: the work itself, innermost in its advice chain.
    static final void setApplicationState_aroundBody82(GenericFacadeImpl ajc$this, CallContext context, String applicationName, String state, JoinPoint ajc$joinPoint) {
        try {
            // An application without a stored state gets one; otherwise its state is changed.
            if (ajc$this.genericService.getApplicationState(applicationName) == null) {
                // Creating happens only when the read above found nothing, so one call never
                // creates a state that already exists.
                ajc$this.genericService.createApplicationState(applicationName, state);
            } else {
                // Both the read and this write run inside the database-only transaction that step
                // 84 opens.
                ajc$this.genericService.setApplicationState(applicationName, state);
            }
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    // setApplicationState: AR transaction manager, database transaction only.
    static final void setApplicationState_aroundBody84(GenericFacadeImpl ajc$this, CallContext context, String applicationName, String state, JoinPoint ajc$joinPoint) {
        try {
            // Only the database transaction is managed here. There is no Spring step, so this
            // closure leads straight to the work in step 82.
            ARTransactionalManager.aspectOf().manageDBOnlyTransaction(new GenericFacadeImpl$AjcClosure83(new Object[] {ajc$this, context, applicationName, state, ajc$joinPoint}).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    // setApplicationState: access control.
    static final void setApplicationState_aroundBody86(GenericFacadeImpl ajc$this, CallContext context, String applicationName, String state, JoinPoint ajc$joinPoint) {
        try {
            ProceedingJoinPoint proceedingJoinPoint = new GenericFacadeImpl$AjcClosure85(new Object[] {ajc$this, context, applicationName, state, ajc$joinPoint}).linkClosureAndJoinPoint(69648);
            // Slot 22 holds the annotation that limits state changes to administrators.
            Annotation annotation = ajc$anno$22;
            if (annotation == null) {
                annotation = GenericFacadeImpl.class.getDeclaredMethod("setApplicationState", CallContext.class, String.class, String.class).getAnnotation(AccessControlledMethod.class);
                ajc$anno$22 = annotation;
            }
            // The void chain's result is ignored; a refusal or a failed write shows up only as a
            // thrown exception.
            AccessControlInterceptor.aspectOf().monitorFacadeMethod(proceedingJoinPoint, (AccessControlledMethod) annotation);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    // getListApplicationState: the work itself, innermost in its advice chain.
    static final List getListApplicationState_aroundBody88(GenericFacadeImpl ajc$this, CallContext context, JoinPoint ajc$joinPoint) {
        try {
            // The service call takes no arguments; the context serves only the advice above.
            return ajc$this.genericService.getListApplicationState();
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    // getListApplicationState: Spring transaction aspect, which reads the method's Transactional settings from the static part.
    static final List getListApplicationState_aroundBody90(GenericFacadeImpl ajc$this, CallContext context, JoinPoint ajc$joinPoint) {
        try {
            // ajc$tjp_12 gives Spring this method's read-only setting.
            return (List) AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(ajc$this, new GenericFacadeImpl$AjcClosure89(new Object[] {ajc$this, context, ajc$joinPoint}), ajc$tjp_12);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    // getListApplicationState: AR transaction manager (database, cache and messaging transactions).
    static final List getListApplicationState_aroundBody92(GenericFacadeImpl ajc$this, CallContext context, JoinPoint ajc$joinPoint) {
        try {
            // The AR transactions enclose the read-only Spring transaction.
            return (List) ARTransactionalManager.aspectOf().manageTransaction(new GenericFacadeImpl$AjcClosure91(new Object[] {ajc$this, context, ajc$joinPoint}).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    // getListApplicationState: access control.
    static final List getListApplicationState_aroundBody94(GenericFacadeImpl ajc$this, CallContext context, JoinPoint ajc$joinPoint) {
        try {
            ProceedingJoinPoint proceedingJoinPoint = new GenericFacadeImpl$AjcClosure93(new Object[] {ajc$this, context, ajc$joinPoint}).linkClosureAndJoinPoint(69648);
            // Slot 24 holds the Guest-level annotation.
            Annotation annotation = ajc$anno$24;
            if (annotation == null) {
                annotation = GenericFacadeImpl.class.getDeclaredMethod("getListApplicationState", CallContext.class).getAnnotation(AccessControlledMethod.class);
                ajc$anno$24 = annotation;
            }
            return (List) AccessControlInterceptor.aspectOf().monitorFacadeMethod(proceedingJoinPoint, (AccessControlledMethod) annotation);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    // getEntryPoints: the work itself, innermost in its advice chain.
    static final List getEntryPoints_aroundBody96(GenericFacadeImpl ajc$this, CallContext context, int mask, long changedSince, List<String> appNames, List<ReferenceType> refTypes, String displayTag, int vuiType, int attribute, JoinPoint ajc$joinPoint) {
        try {
            // All eight arguments pass through in declared order, and changedSince stays a long.
            return ajc$this.genericService.getEntryPoints(context, mask, changedSince, appNames, refTypes, displayTag, vuiType, attribute);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    // getEntryPoints: Spring transaction aspect, which reads the method's Transactional settings from the static part.
    static final List getEntryPoints_aroundBody98(GenericFacadeImpl ajc$this, CallContext context, int mask, long changedSince, List<String> appNames, List<ReferenceType> refTypes, String displayTag, int vuiType, int attribute, JoinPoint ajc$joinPoint) {
        try {
            // mask, vuiType and attribute are boxed as Integers and changedSince as a Long, then
            // unboxed again by the next step.
            return (List) AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(ajc$this, new GenericFacadeImpl$AjcClosure97(new Object[] {ajc$this, context, Conversions.intObject(mask), Conversions.longObject(changedSince), appNames, refTypes, displayTag, Conversions.intObject(vuiType), Conversions.intObject(attribute), ajc$joinPoint}), ajc$tjp_13);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    // getEntryPoints: AR transaction manager (database, cache and messaging transactions).
    static final List getEntryPoints_aroundBody100(GenericFacadeImpl ajc$this, CallContext context, int mask, long changedSince, List<String> appNames, List<ReferenceType> refTypes, String displayTag, int vuiType, int attribute, JoinPoint ajc$joinPoint) {
        try {
            // The AR transactions enclose the read-only Spring transaction.
            return (List) ARTransactionalManager.aspectOf().manageTransaction(new GenericFacadeImpl$AjcClosure99(new Object[] {ajc$this, context, Conversions.intObject(mask), Conversions.longObject(changedSince), appNames, refTypes, displayTag, Conversions.intObject(vuiType), Conversions.intObject(attribute), ajc$joinPoint}).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    // getEntryPoints: access control.
    static final List getEntryPoints_aroundBody102(GenericFacadeImpl ajc$this, CallContext context, int mask, long changedSince, List<String> appNames, List<ReferenceType> refTypes, String displayTag, int vuiType, int attribute, JoinPoint ajc$joinPoint) {
        try {
            ProceedingJoinPoint proceedingJoinPoint = new GenericFacadeImpl$AjcClosure101(new Object[] {ajc$this, context, Conversions.intObject(mask), Conversions.longObject(changedSince), appNames, refTypes, displayTag, Conversions.intObject(vuiType), Conversions.intObject(attribute), ajc$joinPoint}).linkClosureAndJoinPoint(69648);
            // Slot 26 holds the annotation that asks for a valid user.
            Annotation annotation = ajc$anno$26;
            if (annotation == null) {
                annotation = GenericFacadeImpl.class.getDeclaredMethod("getEntryPoints", CallContext.class, int.class, long.class, List.class, List.class, String.class, int.class, int.class).getAnnotation(AccessControlledMethod.class);
                ajc$anno$26 = annotation;
            }
            return (List) AccessControlInterceptor.aspectOf().monitorFacadeMethod(proceedingJoinPoint, (AccessControlledMethod) annotation);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    // getLocalizedValues: the work itself, innermost in its advice chain.
    static final void getLocalizedValues_aroundBody104(GenericFacadeImpl ajc$this, CallContext context, List<LocalizedRequest> localizedRequests, List<Value> values, List<Date> timestamps, JoinPoint ajc$joinPoint) {
        try {
            // The values and timestamps come back through the caller's lists.
            ajc$this.genericService.getLocalizedValues(context, localizedRequests, values, timestamps);
        } catch (Throwable thrown) {
            // An exception here leaves the caller's lists in whatever state the service left them.
            throw rethrow$(thrown);
        }
    }

    // getLocalizedValues: Spring transaction aspect, which reads the method's Transactional settings from the static part.
    static final void getLocalizedValues_aroundBody106(GenericFacadeImpl ajc$this, CallContext context, List<LocalizedRequest> localizedRequests, List<Value> values, List<Date> timestamps, JoinPoint ajc$joinPoint) {
        try {
            // The Spring aspect's result is ignored, as the method is void.
            AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(ajc$this, new GenericFacadeImpl$AjcClosure105(new Object[] {ajc$this, context, localizedRequests, values, timestamps, ajc$joinPoint}), ajc$tjp_14);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    // getLocalizedValues: AR transaction manager (database, cache and messaging transactions).
    static final void getLocalizedValues_aroundBody108(GenericFacadeImpl ajc$this, CallContext context, List<LocalizedRequest> localizedRequests, List<Value> values, List<Date> timestamps, JoinPoint ajc$joinPoint) {
        try {
            // The AR transactions enclose the read-only Spring transaction.
            ARTransactionalManager.aspectOf().manageTransaction(new GenericFacadeImpl$AjcClosure107(new Object[] {ajc$this, context, localizedRequests, values, timestamps, ajc$joinPoint}).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    // getLocalizedValues: access control.
    static final void getLocalizedValues_aroundBody110(GenericFacadeImpl ajc$this, CallContext context, List<LocalizedRequest> localizedRequests, List<Value> values, List<Date> timestamps, JoinPoint ajc$joinPoint) {
        try {
            ProceedingJoinPoint proceedingJoinPoint = new GenericFacadeImpl$AjcClosure109(new Object[] {ajc$this, context, localizedRequests, values, timestamps, ajc$joinPoint}).linkClosureAndJoinPoint(69648);
            // Slot 28 holds the Guest-level annotation.
            Annotation annotation = ajc$anno$28;
            if (annotation == null) {
                annotation = GenericFacadeImpl.class.getDeclaredMethod("getLocalizedValues", CallContext.class, List.class, List.class, List.class).getAnnotation(AccessControlledMethod.class);
                ajc$anno$28 = annotation;
            }
            AccessControlInterceptor.aspectOf().monitorFacadeMethod(proceedingJoinPoint, (AccessControlledMethod) annotation);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    // getLocalizedValue: the work itself, innermost in its advice chain.
    static final void getLocalizedValue_aroundBody112(GenericFacadeImpl ajc$this, CallContext context, LocalizedRequest localizedRequest, Value value, Date timestamp, JoinPoint ajc$joinPoint) {
        try {
            // The value and timestamp come back through the caller's objects.
            ajc$this.genericService.getLocalizedValue(context, localizedRequest, value, timestamp);
        } catch (Throwable thrown) {
            // As with the list form, a failure leaves the caller's objects as the service left
            // them.
            throw rethrow$(thrown);
        }
    }

    // getLocalizedValue: Spring transaction aspect, which reads the method's Transactional settings from the static part.
    static final void getLocalizedValue_aroundBody114(GenericFacadeImpl ajc$this, CallContext context, LocalizedRequest localizedRequest, Value value, Date timestamp, JoinPoint ajc$joinPoint) {
        try {
            // ajc$tjp_15 gives Spring this method's read-only setting.
            AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(ajc$this, new GenericFacadeImpl$AjcClosure113(new Object[] {ajc$this, context, localizedRequest, value, timestamp, ajc$joinPoint}), ajc$tjp_15);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    // getLocalizedValue: AR transaction manager (database, cache and messaging transactions).
    static final void getLocalizedValue_aroundBody116(GenericFacadeImpl ajc$this, CallContext context, LocalizedRequest localizedRequest, Value value, Date timestamp, JoinPoint ajc$joinPoint) {
        try {
            // The AR transactions enclose the read-only Spring transaction.
            ARTransactionalManager.aspectOf().manageTransaction(new GenericFacadeImpl$AjcClosure115(new Object[] {ajc$this, context, localizedRequest, value, timestamp, ajc$joinPoint}).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    // getLocalizedValue: access control.
    static final void getLocalizedValue_aroundBody118(GenericFacadeImpl ajc$this, CallContext context, LocalizedRequest localizedRequest, Value value, Date timestamp, JoinPoint ajc$joinPoint) {
        try {
            ProceedingJoinPoint proceedingJoinPoint = new GenericFacadeImpl$AjcClosure117(new Object[] {ajc$this, context, localizedRequest, value, timestamp, ajc$joinPoint}).linkClosureAndJoinPoint(69648);
            // Slot 30 holds the Guest-level annotation.
            Annotation annotation = ajc$anno$30;
            if (annotation == null) {
                annotation = GenericFacadeImpl.class.getDeclaredMethod("getLocalizedValue", CallContext.class, LocalizedRequest.class, Value.class, Date.class).getAnnotation(AccessControlledMethod.class);
                ajc$anno$30 = annotation;
            }
            AccessControlInterceptor.aspectOf().monitorFacadeMethod(proceedingJoinPoint, (AccessControlledMethod) annotation);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    // getApplicationMessages: the work itself, innermost in its advice chain.
    static final List getApplicationMessages_aroundBody120(GenericFacadeImpl ajc$this, CallContext context, String applicationName, JoinPoint ajc$joinPoint) {
        try {
            // The context and the application name go to the service unchanged.
            return ajc$this.genericService.getApplicationMessages(context, applicationName);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    // getApplicationMessages: Spring transaction aspect, which reads the method's Transactional settings from the static part.
    static final List getApplicationMessages_aroundBody122(GenericFacadeImpl ajc$this, CallContext context, String applicationName, JoinPoint ajc$joinPoint) {
        try {
            // ajc$tjp_16 gives Spring this method's read-only setting.
            return (List) AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(ajc$this, new GenericFacadeImpl$AjcClosure121(new Object[] {ajc$this, context, applicationName, ajc$joinPoint}), ajc$tjp_16);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    // getApplicationMessages: AR transaction manager (database, cache and messaging transactions).
    static final List getApplicationMessages_aroundBody124(GenericFacadeImpl ajc$this, CallContext context, String applicationName, JoinPoint ajc$joinPoint) {
        try {
            // The AR transactions enclose the read-only Spring transaction.
            return (List) ARTransactionalManager.aspectOf().manageTransaction(new GenericFacadeImpl$AjcClosure123(new Object[] {ajc$this, context, applicationName, ajc$joinPoint}).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    // getApplicationMessages: access control.
    static final List getApplicationMessages_aroundBody126(GenericFacadeImpl ajc$this, CallContext context, String applicationName, JoinPoint ajc$joinPoint) {
        try {
            ProceedingJoinPoint proceedingJoinPoint = new GenericFacadeImpl$AjcClosure125(new Object[] {ajc$this, context, applicationName, ajc$joinPoint}).linkClosureAndJoinPoint(69648);
            // Slot 32 holds the annotation that asks for a valid user.
            Annotation annotation = ajc$anno$32;
            if (annotation == null) {
                annotation = GenericFacadeImpl.class.getDeclaredMethod("getApplicationMessages", CallContext.class, String.class).getAnnotation(AccessControlledMethod.class);
                ajc$anno$32 = annotation;
            }
            return (List) AccessControlInterceptor.aspectOf().monitorFacadeMethod(proceedingJoinPoint, (AccessControlledMethod) annotation);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    // getApplicationReports: the work itself, innermost in its advice chain.
    static final List getApplicationReports_aroundBody128(GenericFacadeImpl ajc$this, CallContext context, String applicationName, JoinPoint ajc$joinPoint) {
        try {
            // The context and the application name go to the service unchanged.
            return ajc$this.genericService.getApplicationReports(context, applicationName);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    // getApplicationReports: Spring transaction aspect, which reads the method's Transactional settings from the static part.
    static final List getApplicationReports_aroundBody130(GenericFacadeImpl ajc$this, CallContext context, String applicationName, JoinPoint ajc$joinPoint) {
        try {
            // ajc$tjp_17 gives Spring this method's read-only setting.
            return (List) AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(ajc$this, new GenericFacadeImpl$AjcClosure129(new Object[] {ajc$this, context, applicationName, ajc$joinPoint}), ajc$tjp_17);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    // getApplicationReports: AR transaction manager (database, cache and messaging transactions).
    static final List getApplicationReports_aroundBody132(GenericFacadeImpl ajc$this, CallContext context, String applicationName, JoinPoint ajc$joinPoint) {
        try {
            // The AR transactions enclose the read-only Spring transaction.
            return (List) ARTransactionalManager.aspectOf().manageTransaction(new GenericFacadeImpl$AjcClosure131(new Object[] {ajc$this, context, applicationName, ajc$joinPoint}).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    // getApplicationReports: access control.
    static final List getApplicationReports_aroundBody134(GenericFacadeImpl ajc$this, CallContext context, String applicationName, JoinPoint ajc$joinPoint) {
        try {
            ProceedingJoinPoint proceedingJoinPoint = new GenericFacadeImpl$AjcClosure133(new Object[] {ajc$this, context, applicationName, ajc$joinPoint}).linkClosureAndJoinPoint(69648);
            // Slot 34 holds the annotation that asks for a valid user.
            Annotation annotation = ajc$anno$34;
            if (annotation == null) {
                annotation = GenericFacadeImpl.class.getDeclaredMethod("getApplicationReports", CallContext.class, String.class).getAnnotation(AccessControlledMethod.class);
                ajc$anno$34 = annotation;
            }
            return (List) AccessControlInterceptor.aspectOf().monitorFacadeMethod(proceedingJoinPoint, (AccessControlledMethod) annotation);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    // handleSignal: the work itself, innermost in its advice chain.
    static final Object handleSignal_aroundBody136(GenericFacadeImpl ajc$this, CallContext context, SignalType signalType, String signalArgument, JoinPoint ajc$joinPoint) {
        try {
            // The only step in the class that uses signalService. A null signalService fails here,
            // after both transactions have opened.
            return ajc$this.signalService.handleSignal(context, signalType, signalArgument);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    // handleSignal: Spring transaction aspect, which reads the method's Transactional settings from the static part.
    static final Object handleSignal_aroundBody138(GenericFacadeImpl ajc$this, CallContext context, SignalType signalType, String signalArgument, JoinPoint ajc$joinPoint) {
        try {
            // ajc$tjp_18 gives Spring handleSignal's read-write setting.
            return AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(ajc$this, new GenericFacadeImpl$AjcClosure137(new Object[] {ajc$this, context, signalType, signalArgument, ajc$joinPoint}), ajc$tjp_18);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    // handleSignal: AR transaction manager (database, cache and messaging transactions).
    static final Object handleSignal_aroundBody140(GenericFacadeImpl ajc$this, CallContext context, SignalType signalType, String signalArgument, JoinPoint ajc$joinPoint) {
        try {
            // The AR transactions enclose the read-write Spring transaction.
            return ARTransactionalManager.aspectOf().manageTransaction(new GenericFacadeImpl$AjcClosure139(new Object[] {ajc$this, context, signalType, signalArgument, ajc$joinPoint}).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    // handleSignal: access control.
    static final Object handleSignal_aroundBody142(GenericFacadeImpl ajc$this, CallContext context, SignalType signalType, String signalArgument, JoinPoint ajc$joinPoint) {
        try {
            ProceedingJoinPoint proceedingJoinPoint = new GenericFacadeImpl$AjcClosure141(new Object[] {ajc$this, context, signalType, signalArgument, ajc$joinPoint}).linkClosureAndJoinPoint(69648);
            // Slot 36 holds the annotation that limits signals to administrators.
            Annotation annotation = ajc$anno$36;
            if (annotation == null) {
                annotation = GenericFacadeImpl.class.getDeclaredMethod("handleSignal", CallContext.class, SignalType.class, String.class).getAnnotation(AccessControlledMethod.class);
                ajc$anno$36 = annotation;
            }
            return AccessControlInterceptor.aspectOf().monitorFacadeMethod(proceedingJoinPoint, (AccessControlledMethod) annotation);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    // decodeQualification: the work itself, innermost in its advice chain.
    static final Qualification decodeQualification_aroundBody144(GenericFacadeImpl ajc$this, CallContext context, String encodedQualification, JoinPoint ajc$joinPoint) {
        try {
            // The encoded string reaches the service as given, and the decoded Qualification comes
            // straight back.
            return ajc$this.genericService.decodeQualification(context, encodedQualification);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    // decodeQualification: Spring transaction aspect, which reads the method's Transactional settings from the static part.
    static final Qualification decodeQualification_aroundBody146(GenericFacadeImpl ajc$this, CallContext context, String encodedQualification, JoinPoint ajc$joinPoint) {
        try {
            // ajc$tjp_19 gives Spring this method's read-only setting.
            return (Qualification) AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(ajc$this, new GenericFacadeImpl$AjcClosure145(new Object[] {ajc$this, context, encodedQualification, ajc$joinPoint}), ajc$tjp_19);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    // decodeQualification: AR transaction manager (database, cache and messaging transactions).
    static final Qualification decodeQualification_aroundBody148(GenericFacadeImpl ajc$this, CallContext context, String encodedQualification, JoinPoint ajc$joinPoint) {
        try {
            // The AR transactions enclose the read-only Spring transaction.
            return (Qualification) ARTransactionalManager.aspectOf().manageTransaction(new GenericFacadeImpl$AjcClosure147(new Object[] {ajc$this, context, encodedQualification, ajc$joinPoint}).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    // decodeQualification: access control.
    static final Qualification decodeQualification_aroundBody150(GenericFacadeImpl ajc$this, CallContext context, String encodedQualification, JoinPoint ajc$joinPoint) {
        try {
            ProceedingJoinPoint proceedingJoinPoint = new GenericFacadeImpl$AjcClosure149(new Object[] {ajc$this, context, encodedQualification, ajc$joinPoint}).linkClosureAndJoinPoint(69648);
            // Slot 38 holds the Guest-level annotation.
            Annotation annotation = ajc$anno$38;
            if (annotation == null) {
                annotation = GenericFacadeImpl.class.getDeclaredMethod("decodeQualification", CallContext.class, String.class).getAnnotation(AccessControlledMethod.class);
                ajc$anno$38 = annotation;
            }
            return (Qualification) AccessControlInterceptor.aspectOf().monitorFacadeMethod(proceedingJoinPoint, (AccessControlledMethod) annotation);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    // encodeQualification: the work itself, innermost in its advice chain.
    static final String encodeQualification_aroundBody152(GenericFacadeImpl ajc$this, CallContext context, Qualification qualification, JoinPoint ajc$joinPoint) {
        try {
            // The caller's Qualification goes to the service, which returns the encoded string.
            return ajc$this.genericService.encodeQualification(context, qualification);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    // encodeQualification: Spring transaction aspect, which reads the method's Transactional settings from the static part.
    static final String encodeQualification_aroundBody154(GenericFacadeImpl ajc$this, CallContext context, Qualification qualification, JoinPoint ajc$joinPoint) {
        try {
            // ajc$tjp_20 gives Spring this method's read-only setting.
            return (String) AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(ajc$this, new GenericFacadeImpl$AjcClosure153(new Object[] {ajc$this, context, qualification, ajc$joinPoint}), ajc$tjp_20);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    // encodeQualification: AR transaction manager (database, cache and messaging transactions).
    static final String encodeQualification_aroundBody156(GenericFacadeImpl ajc$this, CallContext context, Qualification qualification, JoinPoint ajc$joinPoint) {
        try {
            // The AR transactions enclose the read-only Spring transaction.
            return (String) ARTransactionalManager.aspectOf().manageTransaction(new GenericFacadeImpl$AjcClosure155(new Object[] {ajc$this, context, qualification, ajc$joinPoint}).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    // encodeQualification: access control.
    static final String encodeQualification_aroundBody158(GenericFacadeImpl ajc$this, CallContext context, Qualification qualification, JoinPoint ajc$joinPoint) {
        try {
            ProceedingJoinPoint proceedingJoinPoint = new GenericFacadeImpl$AjcClosure157(new Object[] {ajc$this, context, qualification, ajc$joinPoint}).linkClosureAndJoinPoint(69648);
            // Slot 40 holds the Guest-level annotation.
            Annotation annotation = ajc$anno$40;
            if (annotation == null) {
                annotation = GenericFacadeImpl.class.getDeclaredMethod("encodeQualification", CallContext.class, Qualification.class).getAnnotation(AccessControlledMethod.class);
                ajc$anno$40 = annotation;
            }
            return (String) AccessControlInterceptor.aspectOf().monitorFacadeMethod(proceedingJoinPoint, (AccessControlledMethod) annotation);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    // decodeAssignment: the work itself, innermost in its advice chain.
    static final Assignment decodeAssignment_aroundBody160(GenericFacadeImpl ajc$this, CallContext context, String encodedAssignment, JoinPoint ajc$joinPoint) {
        try {
            // The encoded string reaches the service as given, and the decoded Assignment comes
            // straight back.
            return ajc$this.genericService.decodeAssignment(context, encodedAssignment);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    // decodeAssignment: Spring transaction aspect, which reads the method's Transactional settings from the static part.
    static final Assignment decodeAssignment_aroundBody162(GenericFacadeImpl ajc$this, CallContext context, String encodedAssignment, JoinPoint ajc$joinPoint) {
        try {
            // ajc$tjp_21 gives Spring this method's read-only setting.
            return (Assignment) AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(ajc$this, new GenericFacadeImpl$AjcClosure161(new Object[] {ajc$this, context, encodedAssignment, ajc$joinPoint}), ajc$tjp_21);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    // decodeAssignment: AR transaction manager (database, cache and messaging transactions).
    static final Assignment decodeAssignment_aroundBody164(GenericFacadeImpl ajc$this, CallContext context, String encodedAssignment, JoinPoint ajc$joinPoint) {
        try {
            // The AR transactions enclose the read-only Spring transaction.
            return (Assignment) ARTransactionalManager.aspectOf().manageTransaction(new GenericFacadeImpl$AjcClosure163(new Object[] {ajc$this, context, encodedAssignment, ajc$joinPoint}).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    // decodeAssignment: access control.
    static final Assignment decodeAssignment_aroundBody166(GenericFacadeImpl ajc$this, CallContext context, String encodedAssignment, JoinPoint ajc$joinPoint) {
        try {
            ProceedingJoinPoint proceedingJoinPoint = new GenericFacadeImpl$AjcClosure165(new Object[] {ajc$this, context, encodedAssignment, ajc$joinPoint}).linkClosureAndJoinPoint(69648);
            // Slot 42 holds the Guest-level annotation.
            Annotation annotation = ajc$anno$42;
            if (annotation == null) {
                annotation = GenericFacadeImpl.class.getDeclaredMethod("decodeAssignment", CallContext.class, String.class).getAnnotation(AccessControlledMethod.class);
                ajc$anno$42 = annotation;
            }
            return (Assignment) AccessControlInterceptor.aspectOf().monitorFacadeMethod(proceedingJoinPoint, (AccessControlledMethod) annotation);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    // setServerExtensionState: the work itself, innermost in its advice chain.
    static final void setServerExtensionState_aroundBody168(GenericFacadeImpl ajc$this, CallContext context, String extensionName, boolean enable, JoinPoint ajc$joinPoint) {
        try {
            // The context is not passed; the service gets only the extension name and the flag,
            // and no transaction surrounds the call.
            ajc$this.genericService.setServerExtensionState(extensionName, enable);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    // Each signature lists the method's parameter types and names, its exception and return
    // type; the tracer and the transaction aspect read the method from it.
    private static void ajc$preClinit() {
        // One Factory, bound to this class, builds every static part in turn.
        Factory factory = new Factory("GenericFacadeImpl.java", GenericFacadeImpl.class);
        // Parameter types are colon-separated, fully qualified names, paired with parameter names
        // in the same order. Primitives are written int, long or boolean, and generic type
        // arguments are left out, so List<FieldValue> appears as java.util.List.
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "executeSQL",
                "com.zaldetra.arsys.server.facade.impl.GenericFacadeImpl",
                "com.zaldetra.arsys.domain.context.CallContext:java.lang.String:int:com.zaldetra.arsys.domain.value.Value",
                "context:command:maxRetrieve:numMatches", "com.zaldetra.arsys.domain.etc.ARException", "java.util.List"), 100);
        ajc$tjp_1 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getFormCacheInfo",
                "com.zaldetra.arsys.server.facade.impl.GenericFacadeImpl",
                "com.zaldetra.arsys.domain.context.CallContext:java.lang.String:java.util.Date:java.util.Date:java.util.Date",
                "context:formName:mostRecentActLink:mostRecentMenu:mostRecentGuide", "com.zaldetra.arsys.domain.etc.ARException", "com.zaldetra.arsys.domain.form.FormCacheInfo"), 110);
        ajc$tjp_2 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "executeProcess",
                "com.zaldetra.arsys.server.facade.impl.GenericFacadeImpl",
                "com.zaldetra.arsys.domain.context.CallContext:java.lang.String:int",
                "context:command:timeout", "com.zaldetra.arsys.domain.etc.ARException", "com.zaldetra.arsys.domain.value.Value"), 120);
        ajc$tjp_3 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "executeProcessForActiveLink",
                "com.zaldetra.arsys.server.facade.impl.GenericFacadeImpl",
                "com.zaldetra.arsys.domain.context.CallContext:java.lang.String:java.util.List:int:java.lang.StringBuilder",
                "context:activeLinkName:parameterList:mask:returnedCommand", "com.zaldetra.arsys.domain.etc.ARException", "com.zaldetra.arsys.domain.value.Value"), 130);
        // This signature and the next differ only in java.util.LinkedHashMap versus java.util.List
        // for parameterList and keywordList, which is how the two overloads stay apart.
        ajc$tjp_4 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "executeProcessForActiveLink",
                "com.zaldetra.arsys.server.facade.impl.GenericFacadeImpl",
                "com.zaldetra.arsys.domain.context.CallContext:int:java.lang.String:java.util.LinkedHashMap:java.util.LinkedHashMap:int:int:int:java.lang.StringBuilder:com.zaldetra.arsys.domain.value.Value",
                "context:actionIndex:activeLinkName:parameterList:keywordList:fieldId:actionType:mask:returnedCommand:remoteServerExecution", "com.zaldetra.arsys.domain.etc.ARException", "com.zaldetra.arsys.domain.value.Value"), 140);
        ajc$tjp_5 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "executeProcessForActiveLink",
                "com.zaldetra.arsys.server.facade.impl.GenericFacadeImpl",
                "com.zaldetra.arsys.domain.context.CallContext:int:java.lang.String:java.util.List:java.util.List:int:int:int:java.lang.StringBuilder:com.zaldetra.arsys.domain.value.Value",
                "context:actionIndex:activeLinkName:parameterList:keywordList:fieldId:actionType:mask:returnedCommand:remoteServerExecution", "com.zaldetra.arsys.domain.etc.ARException", "com.zaldetra.arsys.domain.value.Value"), 150);
        ajc$tjp_6 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "executeSQLForActiveLink",
                "com.zaldetra.arsys.server.facade.impl.GenericFacadeImpl",
                "com.zaldetra.arsys.domain.context.CallContext:java.lang.String:int:int:int:java.util.LinkedHashMap:java.util.LinkedHashMap:int:com.zaldetra.arsys.domain.value.Value:java.lang.StringBuilder:com.zaldetra.arsys.domain.value.Value",
                "context:activeLinkName:actionIndex:actionType:maxRetrieve:parameterList:keywordList:mask:numMatches:returnedCommand:remoteServerExecution", "com.zaldetra.arsys.domain.etc.ARException", "java.util.List"), 160);
        ajc$tjp_7 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "executeSQLForActiveLink",
                "com.zaldetra.arsys.server.facade.impl.GenericFacadeImpl",
                "com.zaldetra.arsys.domain.context.CallContext:java.lang.String:int:int:int:java.util.List:java.util.List:int:com.zaldetra.arsys.domain.value.Value:java.lang.StringBuilder:com.zaldetra.arsys.domain.value.Value",
                "context:activeLinkName:actionIndex:actionType:maxRetrieve:parameterList:keywordList:mask:numMatches:returnedCommand:remoteServerExecution", "com.zaldetra.arsys.domain.etc.ARException", "java.util.List"), 170);
        ajc$tjp_8 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getListViewFormCandidates",
                "com.zaldetra.arsys.server.facade.impl.GenericFacadeImpl",
                "com.zaldetra.arsys.domain.context.CallContext",
                "context", "com.zaldetra.arsys.domain.etc.ARException", "java.util.List"), 180);
        ajc$tjp_9 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getListViewFieldCandidates",
                "com.zaldetra.arsys.server.facade.impl.GenericFacadeImpl",
                "com.zaldetra.arsys.domain.context.CallContext:java.lang.String:java.lang.String",
                "context:tableName:keyField", "com.zaldetra.arsys.domain.etc.ARException", "java.util.List"), 190);
        ajc$tjp_10 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getApplicationState",
                "com.zaldetra.arsys.server.facade.impl.GenericFacadeImpl",
                "com.zaldetra.arsys.domain.context.CallContext:java.lang.String",
                "context:applicationName", "com.zaldetra.arsys.domain.etc.ARException", "java.lang.String"), 200);
        // The return type is written void, as for getLocalizedValues, getLocalizedValue and
        // setServerExtensionState.
        ajc$tjp_11 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "setApplicationState",
                "com.zaldetra.arsys.server.facade.impl.GenericFacadeImpl",
                "com.zaldetra.arsys.domain.context.CallContext:java.lang.String:java.lang.String",
                "context:applicationName:state", "com.zaldetra.arsys.domain.etc.ARException", "void"), 210);
        ajc$tjp_12 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getListApplicationState",
                "com.zaldetra.arsys.server.facade.impl.GenericFacadeImpl",
                "com.zaldetra.arsys.domain.context.CallContext",
                "context", "com.zaldetra.arsys.domain.etc.ARException", "java.util.List"), 220);
        ajc$tjp_13 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getEntryPoints",
                "com.zaldetra.arsys.server.facade.impl.GenericFacadeImpl",
                "com.zaldetra.arsys.domain.context.CallContext:int:long:java.util.List:java.util.List:java.lang.String:int:int",
                "context:mask:changedSince:appNames:refTypes:displayTag:vuiType:attribute", "com.zaldetra.arsys.domain.etc.ARException", "java.util.List"), 230);
        ajc$tjp_14 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getLocalizedValues",
                "com.zaldetra.arsys.server.facade.impl.GenericFacadeImpl",
                "com.zaldetra.arsys.domain.context.CallContext:java.util.List:java.util.List:java.util.List",
                "context:localizedRequests:values:timestamps", "com.zaldetra.arsys.domain.etc.ARException", "void"), 240);
        ajc$tjp_15 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getLocalizedValue",
                "com.zaldetra.arsys.server.facade.impl.GenericFacadeImpl",
                "com.zaldetra.arsys.domain.context.CallContext:com.zaldetra.arsys.domain.locale.LocalizedRequest:com.zaldetra.arsys.domain.value.Value:java.util.Date",
                "context:localizedRequest:value:timestamp", "com.zaldetra.arsys.domain.etc.ARException", "void"), 250);
        ajc$tjp_16 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getApplicationMessages",
                "com.zaldetra.arsys.server.facade.impl.GenericFacadeImpl",
                "com.zaldetra.arsys.domain.context.CallContext:java.lang.String",
                "context:applicationName", "com.zaldetra.arsys.domain.etc.ARException", "java.util.List"), 260);
        ajc$tjp_17 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getApplicationReports",
                "com.zaldetra.arsys.server.facade.impl.GenericFacadeImpl",
                "com.zaldetra.arsys.domain.context.CallContext:java.lang.String",
                "context:applicationName", "com.zaldetra.arsys.domain.etc.ARException", "java.util.List"), 270);
        // handleSignal's return type is written java.lang.Object, matching its declared Object
        // result.
        ajc$tjp_18 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "handleSignal",
                "com.zaldetra.arsys.server.facade.impl.GenericFacadeImpl",
                "com.zaldetra.arsys.domain.context.CallContext:com.zaldetra.arsys.domain.signal.SignalType:java.lang.String",
                "context:signalType:signalArgument", "com.zaldetra.arsys.domain.etc.ARException", "java.lang.Object"), 280);
        ajc$tjp_19 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "decodeQualification",
                "com.zaldetra.arsys.server.facade.impl.GenericFacadeImpl",
                "com.zaldetra.arsys.domain.context.CallContext:java.lang.String",
                "context:encodedQualification", "com.zaldetra.arsys.domain.etc.ARException", "com.zaldetra.arsys.domain.qual.Qualification"), 290);
        ajc$tjp_20 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "encodeQualification",
                "com.zaldetra.arsys.server.facade.impl.GenericFacadeImpl",
                "com.zaldetra.arsys.domain.context.CallContext:com.zaldetra.arsys.domain.qual.Qualification",
                "context:qualification", "com.zaldetra.arsys.domain.etc.ARException", "java.lang.String"), 300);
        ajc$tjp_21 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "decodeAssignment",
                "com.zaldetra.arsys.server.facade.impl.GenericFacadeImpl",
                "com.zaldetra.arsys.domain.context.CallContext:java.lang.String",
                "context:encodedAssignment", "com.zaldetra.arsys.domain.etc.ARException", "com.zaldetra.arsys.domain.assignment.Assignment"), 310);
        // The last static part. Its signature must change together with setServerExtensionState's
        // declaration and its getDeclaredMethod lookup if a parameter is added.
        ajc$tjp_22 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "setServerExtensionState",
                "com.zaldetra.arsys.server.facade.impl.GenericFacadeImpl",
                "com.zaldetra.arsys.domain.context.CallContext:java.lang.String:boolean",
                "context:extensionName:enable", "com.zaldetra.arsys.domain.etc.ARException", "void"), 320);
    }

    // Throws any throwable unchanged, checked or not: erasure makes the cast to T a no-op.
    // The RuntimeException return type only lets callers write "throw rethrow$(t)".
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow$(Throwable t) throws T {
        // T is inferred as RuntimeException at each call site, since nothing else constrains it.
        // Callers therefore need no throws clause, and a checked ARException passes through
        // undeclared.
        throw (T) t;
    }
}
