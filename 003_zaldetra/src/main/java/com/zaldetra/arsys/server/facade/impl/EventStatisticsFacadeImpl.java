/*
 * Exposes lookup, listing, create, set and delete operations for event statistics definitions,
 * each routed through a fixed chain of interceptor steps before reaching EventStatisticsService. A
 * public method records its call as a join point and hands a closure over its arguments to the API
 * tracer. The access-control, AR transaction and Spring transaction steps each live here as a
 * static method that takes the facade and the same arguments; the innermost one calls the service.
 * All of them share static join point parts built once at class initialisation and annotation
 * fields filled by reflection on first use. Create and delete reach the service through private
 * write helpers, and the two name/guid lookups run an inline thread-setup step instead of tracing.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.common.threadlocal.ThreadContext;
import com.zaldetra.arsys.common.threadlocal.ThreadLocalContext;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.criteria.EventStatisticsGetCriteria;
import com.zaldetra.arsys.domain.criteria.EventStatisticsGetMultiCriteria;
import com.zaldetra.arsys.domain.criteria.EventStatisticsSetCriteria;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.eventstatistics.EventStatistics;
import com.zaldetra.arsys.domain.locators.MetadataDefLocator;
import com.zaldetra.arsys.domain.metadata.MetadataSortInfo;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;
import com.zaldetra.arsys.server.domain.configuration.data.ApiDescriptorMap;
import com.zaldetra.arsys.server.domain.service.AccessControlService;
import com.zaldetra.arsys.server.domain.service.EventStatisticsService;
import com.zaldetra.arsys.server.facade.EventStatisticsFacade;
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

/**
 * Facade over event statistics definitions. Each public method packs its arguments into an AspectJ
 * join point and runs the advice chain (API tracing, access control, AR transaction management,
 * Spring transaction) around the call to EventStatisticsService.
 */
@Transactional(readOnly = true, rollbackFor = ARException.class)
public class EventStatisticsFacadeImpl implements EventStatisticsFacade {

    /**
     * Set once in the constructor. The static body methods reach it through the facade instance
     * they are given.
     */
    private final EventStatisticsService eventStatisticsService;

    /**
     * Static parts are assigned only in ajc$preClinit during class initialisation and are then
     * read on every call. ajc$tjp_N pairs with the Nth signature built there, from
     * isEventStatisticsExist at 0 to getEventStatisticsNameByGuid at 12; the Spring transaction
     * step reads the method's settings through the static part it is given.
     */
    private static JoinPoint.StaticPart ajc$tjp_0;
    /**
     * Annotation fields start null and are filled on the first call that needs them. Even-numbered
     * fields hold an AccessControlledMethod and odd-numbered ones hold the TraceableApiMethod or
     * NonTraceableApiMethod of the same public method, so anno$0 and anno$1 both belong to
     * isEventStatisticsExist.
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
     * ajc$tjp_4 and ajc$tjp_6 belong to the private create and delete helpers. No annotation
     * fields sit beside them, because those helpers pass only through the two transaction steps
     * and never through the tracer or the access check.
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
    /**
     * anno$18 through anno$21 serve the two lookup methods; anno$19 and anno$21 hold
     * NonTraceableApiMethod rather than TraceableApiMethod, and the inline advice uses their
     * presence to decide on thread cleanup.
     */
    private static JoinPoint.StaticPart ajc$tjp_11;
    private static Annotation ajc$anno$18;
    private static Annotation ajc$anno$19;
    private static JoinPoint.StaticPart ajc$tjp_12;
    private static Annotation ajc$anno$20;
    private static Annotation ajc$anno$21;

    static {
        // Runs before any instance exists, so every static part is set before the first public
        // call reads it.
        ajc$preClinit();
    }

    /**
     * The service is stored as given without a null check; a null service shows up only when an
     * innermost step dereferences it.
     */
    public EventStatisticsFacadeImpl(EventStatisticsService eventStatisticsService) {
        this.eventStatisticsService = eventStatisticsService;
    }

    @Override
    @TraceableApiMethod
    @AccessControlledMethod(authorization = AccessControlService.AuthorizationLevel.Guest, promoteStructAdmin = true)
    public boolean isEventStatisticsExist(CallContext context, String name) throws ARException {
        // Every failure on this path, including a NoSuchMethodException from the reflective lookup
        // below, is caught as Throwable and passed to rethrow, so it reaches the caller as the
        // same object, not wrapped.
        try {
            // The two-argument makeJP overload is used because this method has exactly two
            // parameters; the facade is recorded as both the executing object and the target.
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, context, name);
            // aspectOf returns the tracer aspect instance that the API tracing advice belongs to.
            ApiTracer tracer = ApiTracer.aspectOf();
            // The array order is facade, then the arguments in declaration order, then the join
            // point; the closure unpacks positions from this array, so the order must stay as
            // built. The tracer proceeds through this closure into the access-control step.
            ProceedingJoinPoint proceedingJoinPoint = new EventStatisticsFacadeImpl$AjcClosure7(new Object[] { this, context, name, joinPoint }).linkClosureAndJoinPoint(69648);
            // Reads the cached TraceableApiMethod first so reflection happens only on the first
            // call; a concurrent first call may look it up twice and store the same annotation.
            Annotation annotation = ajc$anno$1;
            if (annotation == null) {
                // getDeclaredMethod needs the exact parameter types, so renaming this method or
                // changing its parameters without updating this lookup makes the first call fail
                // with NoSuchMethodException.
                annotation = EventStatisticsFacadeImpl.class.getDeclaredMethod("isEventStatisticsExist", CallContext.class, String.class).getAnnotation(TraceableApiMethod.class);
                ajc$anno$1 = annotation;
            }
            // monitor returns Object, so the boxed Boolean from the chain is unboxed here; a chain
            // result of Boolean.TRUE becomes true.
            return Conversions.booleanValue(tracer.monitor(proceedingJoinPoint, (TraceableApiMethod) annotation));
        } catch (Throwable thrown) {
            // rethrow never returns; writing throw before it lets the compiler treat this path as
            // ending.
            throw rethrow(thrown);
        }
    }

    /**
     * The method-level noRollbackFor replaces the class default rollbackFor for this read, so an
     * ARException raised here does not by itself cause the Spring transaction to roll back.
     */
    @Override
    @TraceableApiMethod
    @AccessControlledMethod(authorization = AccessControlService.AuthorizationLevel.Guest, promoteStructAdmin = true)
    @Transactional(readOnly = true, noRollbackFor = ARException.class)
    public EventStatistics getEventStatistics(CallContext context, String name, EventStatisticsGetCriteria criteria) throws ARException {
        try {
            // With three or more parameters the Object[] overload of makeJP is used; the array
            // holds the arguments in declaration order.
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_1, this, this, new Object[] { context, name, criteria });
            ApiTracer tracer = ApiTracer.aspectOf();
            // The closure array carries the same three arguments as the join point, plus the
            // facade first and the join point last.
            ProceedingJoinPoint proceedingJoinPoint = new EventStatisticsFacadeImpl$AjcClosure15(new Object[] { this, context, name, criteria, joinPoint }).linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$3;
            if (annotation == null) {
                // The parameter list distinguishes this single-name overload from the
                // eight-parameter getEventStatistics further down; both map to different cached
                // fields (anno$3 here, anno$13 there).
                annotation = EventStatisticsFacadeImpl.class.getDeclaredMethod("getEventStatistics", CallContext.class, String.class, EventStatisticsGetCriteria.class).getAnnotation(TraceableApiMethod.class);
                ajc$anno$3 = annotation;
            }
            // The cast only checks that the returned object is an EventStatistics or null; no
            // other check of the value happens here.
            return (EventStatistics) tracer.monitor(proceedingJoinPoint, (TraceableApiMethod) annotation);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    @Override
    @TraceableApiMethod
    @AccessControlledMethod(authorization = AccessControlService.AuthorizationLevel.Guest, promoteStructAdmin = true)
    public List<String> getEventStatisticsNames(CallContext context, long changedSince, ObjectPropertyMap propsToSearch) throws ARException {
        try {
            // changedSince is boxed with Conversions.longObject because the join point argument
            // array holds objects; a value of 0 is recorded as a Long of 0.
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_2, this, this, new Object[] { context, Conversions.longObject(changedSince), propsToSearch });
            ApiTracer tracer = ApiTracer.aspectOf();
            // The closure receives its own boxed copy of changedSince at the same position as in
            // the join point array.
            ProceedingJoinPoint proceedingJoinPoint = new EventStatisticsFacadeImpl$AjcClosure23(new Object[] { this, context, Conversions.longObject(changedSince), propsToSearch, joinPoint }).linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$5;
            if (annotation == null) {
                // long.class, not Long.class, is required here because the declared parameter is
                // primitive; the boxed class would not match and the lookup would fail.
                annotation = EventStatisticsFacadeImpl.class.getDeclaredMethod("getEventStatisticsNames", CallContext.class, long.class, ObjectPropertyMap.class).getAnnotation(TraceableApiMethod.class);
                ajc$anno$5 = annotation;
            }
            // Unchecked cast: the element type of the returned list is not verified at this point,
            // so a wrongly typed element would fail only when the caller reads it.
            return (List<String>) tracer.monitor(proceedingJoinPoint, (TraceableApiMethod) annotation);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    @Override
    @TraceableApiMethod
    @AccessControlledMethod(authorization = AccessControlService.AuthorizationLevel.SubAdministrator, promoteStructAdmin = true, designCall = true)
    public void createEventStatistics(CallContext context, EventStatistics eventStatistics) throws ARException {
        try {
            // Two arguments again, so the two-argument makeJP overload applies.
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_3, this, this, context, eventStatistics);
            ApiTracer tracer = ApiTracer.aspectOf();
            ProceedingJoinPoint proceedingJoinPoint = new EventStatisticsFacadeImpl$AjcClosure31(new Object[] { this, context, eventStatistics, joinPoint }).linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$7;
            if (annotation == null) {
                annotation = EventStatisticsFacadeImpl.class.getDeclaredMethod("createEventStatistics", CallContext.class, EventStatistics.class).getAnnotation(TraceableApiMethod.class);
                ajc$anno$7 = annotation;
            }
            // The return value of monitor is discarded because the method is void; failures still
            // arrive through the catch below.
            tracer.monitor(proceedingJoinPoint, (TraceableApiMethod) annotation);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Carries the write transaction settings for createEventStatistics, which itself runs under the
     * class-level read-only default. The call goes through ARTransactionalManager and the Spring
     * transaction aspect again, with readOnly=false.
     */
    @Transactional(readOnly = false, isolation = Isolation.DEFAULT, rollbackFor = ARException.class)
    private void createEventStatisticsInMultipleDbTransaction(CallContext context, EventStatistics eventStatistics) throws ARException {
        try {
            // This join point describes the private helper, not createEventStatistics, so steps
            // that read it see the helper's name and modifiers.
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_4, this, this, context, eventStatistics);
            // Only the AR transaction manager wraps the helper directly; the closure continues
            // into the helper's Spring transaction step, which reads the helper's readOnly=false
            // settings through ajc$tjp_4.
            ARTransactionalManager.aspectOf().manageTransaction(new EventStatisticsFacadeImpl$AjcClosure35(new Object[] { this, context, eventStatistics, joinPoint }).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            // A failure from the service's create passes through here unchanged on its way back up
            // through the outer create chain.
            throw rethrow(thrown);
        }
    }

    /**
     * Same access level and design-call flag as createEventStatistics, and likewise no
     * method-level transaction settings.
     */
    @Override
    @TraceableApiMethod
    @AccessControlledMethod(authorization = AccessControlService.AuthorizationLevel.SubAdministrator, promoteStructAdmin = true, designCall = true)
    public void deleteEventStatistics(CallContext context, String name) throws ARException {
        try {
            // Records the name being deleted together with the context as the join point
            // arguments.
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_5, this, this, context, name);
            ApiTracer tracer = ApiTracer.aspectOf();
            ProceedingJoinPoint proceedingJoinPoint = new EventStatisticsFacadeImpl$AjcClosure43(new Object[] { this, context, name, joinPoint }).linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$9;
            if (annotation == null) {
                // The lookup string must stay in step with the method name; the parameter list
                // matches isEventStatisticsExist's, but the name separates them.
                annotation = EventStatisticsFacadeImpl.class.getDeclaredMethod("deleteEventStatistics", CallContext.class, String.class).getAnnotation(TraceableApiMethod.class);
                ajc$anno$9 = annotation;
            }
            tracer.monitor(proceedingJoinPoint, (TraceableApiMethod) annotation);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Same arrangement as createEventStatisticsInMultipleDbTransaction: the write settings apply only
     * to the delete made through this helper.
     */
    @Transactional(readOnly = false, isolation = Isolation.DEFAULT, rollbackFor = ARException.class)
    private void deleteEventStatisticsInMultipleDbTransaction(CallContext context, String name) throws ARException {
        try {
            // The join point names deleteEventStatisticsInMultipleDbTransaction, which lets the
            // Spring transaction step apply the helper's write settings rather than the read-only
            // default.
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_6, this, this, context, name);
            // As with the create helper, only the AR transaction manager is applied here; tracing
            // and access control have already run for the outer delete call.
            ARTransactionalManager.aspectOf().manageTransaction(new EventStatisticsFacadeImpl$AjcClosure47(new Object[] { this, context, name, joinPoint }).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Carries readOnly=false on the public method itself, so unlike create and delete its
     * innermost step calls the service directly without a private helper.
     */
    @Override
    @TraceableApiMethod
    @AccessControlledMethod(authorization = AccessControlService.AuthorizationLevel.SubAdministrator, promoteStructAdmin = true, designCall = true)
    @Transactional(readOnly = false, isolation = Isolation.DEFAULT, rollbackFor = ARException.class)
    public void setEventStatistics(CallContext context, EventStatistics eventStatistics, EventStatisticsSetCriteria criteria) throws ARException {
        try {
            // Three arguments, so the Object[] overload of makeJP is used.
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_7, this, this, new Object[] { context, eventStatistics, criteria });
            ApiTracer tracer = ApiTracer.aspectOf();
            ProceedingJoinPoint proceedingJoinPoint = new EventStatisticsFacadeImpl$AjcClosure55(new Object[] { this, context, eventStatistics, criteria, joinPoint }).linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$11;
            if (annotation == null) {
                // EventStatisticsSetCriteria.class separates this lookup from
                // createEventStatistics, which shares the first two parameter types.
                annotation = EventStatisticsFacadeImpl.class.getDeclaredMethod("setEventStatistics", CallContext.class, EventStatistics.class, EventStatisticsSetCriteria.class).getAnnotation(TraceableApiMethod.class);
                ajc$anno$11 = annotation;
            }
            tracer.monitor(proceedingJoinPoint, (TraceableApiMethod) annotation);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * This overload reads many definitions at once and runs under the class-level read-only
     * default; the single-name getEventStatistics above is the one with noRollbackFor.
     */
    @Override
    @TraceableApiMethod
    @AccessControlledMethod(authorization = AccessControlService.AuthorizationLevel.Guest, promoteStructAdmin = true)
    public List<EventStatistics> getEventStatistics(CallContext context, long changedSince, String nameSpace, boolean ignoreOverlaidObjects, List<String> nameList, EventStatisticsGetMultiCriteria criteria, ObjectPropertyMap propsToSearch, List<MetadataSortInfo> sortBy) throws ARException {
        try {
            // Both primitives are boxed for the argument array: changedSince through longObject
            // and ignoreOverlaidObjects through booleanObject, so false is recorded as
            // Boolean.FALSE.
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_8, this, this, new Object[] { context, Conversions.longObject(changedSince), nameSpace, Conversions.booleanObject(ignoreOverlaidObjects), nameList, criteria, propsToSearch, sortBy });
            ApiTracer tracer = ApiTracer.aspectOf();
            // The closure array has ten slots: facade, the eight arguments with the same boxing as
            // the join point, then the join point.
            ProceedingJoinPoint proceedingJoinPoint = new EventStatisticsFacadeImpl$AjcClosure63(new Object[] { this, context, Conversions.longObject(changedSince), nameSpace, Conversions.booleanObject(ignoreOverlaidObjects), nameList, criteria, propsToSearch, sortBy, joinPoint }).linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$13;
            if (annotation == null) {
                // List.class appears twice because nameList and sortBy erase to the same raw type;
                // the primitive classes for long and boolean are what make this lookup match the
                // eight-parameter overload.
                annotation = EventStatisticsFacadeImpl.class.getDeclaredMethod("getEventStatistics", CallContext.class, long.class, String.class, boolean.class, List.class, EventStatisticsGetMultiCriteria.class, ObjectPropertyMap.class, List.class).getAnnotation(TraceableApiMethod.class);
                ajc$anno$13 = annotation;
            }
            // The service's list is returned as it comes back from the chain; no copy or type
            // check of its elements is made here.
            return (List<EventStatistics>) tracer.monitor(proceedingJoinPoint, (TraceableApiMethod) annotation);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    @Override
    @TraceableApiMethod
    @AccessControlledMethod(authorization = AccessControlService.AuthorizationLevel.Guest, promoteStructAdmin = true)
    public List<MetadataDefLocator> getEventStatisticsLocators(CallContext context, long changedSince, ObjectPropertyMap propsToSearch) throws ARException {
        try {
            // Same argument shape as getEventStatisticsNames, boxing changedSince the same way.
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_9, this, this, new Object[] { context, Conversions.longObject(changedSince), propsToSearch });
            ApiTracer tracer = ApiTracer.aspectOf();
            ProceedingJoinPoint proceedingJoinPoint = new EventStatisticsFacadeImpl$AjcClosure71(new Object[] { this, context, Conversions.longObject(changedSince), propsToSearch, joinPoint }).linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$15;
            if (annotation == null) {
                // The parameter list is identical to getEventStatisticsNames, so only the method
                // name keeps these two lookups apart.
                annotation = EventStatisticsFacadeImpl.class.getDeclaredMethod("getEventStatisticsLocators", CallContext.class, long.class, ObjectPropertyMap.class).getAnnotation(TraceableApiMethod.class);
                ajc$anno$15 = annotation;
            }
            // Elements are expected to be MetadataDefLocator, but the unchecked cast does not
            // check them.
            return (List<MetadataDefLocator>) tracer.monitor(proceedingJoinPoint, (TraceableApiMethod) annotation);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    @Override
    @TraceableApiMethod
    @AccessControlledMethod(authorization = AccessControlService.AuthorizationLevel.Guest, promoteStructAdmin = true)
    public List<EventStatistics> getEventStatisticsByLocators(CallContext context, long changedSince, List<? extends MetadataDefLocator> locators, EventStatisticsGetMultiCriteria criteria) throws ARException {
        try {
            // The locators list is recorded as passed; its wildcard element type is erased, which
            // is why the lookup below uses plain List.class.
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_10, this, this, new Object[] { context, Conversions.longObject(changedSince), locators, criteria });
            ApiTracer tracer = ApiTracer.aspectOf();
            ProceedingJoinPoint proceedingJoinPoint = new EventStatisticsFacadeImpl$AjcClosure79(new Object[] { this, context, Conversions.longObject(changedSince), locators, criteria, joinPoint }).linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$17;
            if (annotation == null) {
                // Four parameter types, with long.class for the primitive changedSince.
                annotation = EventStatisticsFacadeImpl.class.getDeclaredMethod("getEventStatisticsByLocators", CallContext.class, long.class, List.class, EventStatisticsGetMultiCriteria.class).getAnnotation(TraceableApiMethod.class);
                ajc$anno$17 = annotation;
            }
            return (List<EventStatistics>) tracer.monitor(proceedingJoinPoint, (TraceableApiMethod) annotation);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Guest access without promoteStructAdmin, and NonTraceableApiMethod instead of
     * TraceableApiMethod, which sends the call down the inline advice path below.
     */
    @Override
    @NonTraceableApiMethod
    @AccessControlledMethod(authorization = AccessControlService.AuthorizationLevel.Guest)
    public String getEventStatisticsGuidByName(CallContext context, String name) throws ARException {
        try {
            // The join point is built as usual, but no closure is created for the tracer step.
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_11, this, this, context, name);
            ApiTracer tracer = ApiTracer.aspectOf();
            // Not traced: no closure is built, the join point itself is handed to the tracer advice.
            ProceedingJoinPoint proceedingJoinPoint = (ProceedingJoinPoint) joinPoint;
            Annotation annotation = ajc$anno$19;
            if (annotation == null) {
                // The cached annotation here is NonTraceableApiMethod; it is passed on to the
                // advice, which checks it for null before cleaning up thread storage.
                annotation = EventStatisticsFacadeImpl.class.getDeclaredMethod("getEventStatisticsGuidByName", CallContext.class, String.class).getAnnotation(NonTraceableApiMethod.class);
                ajc$anno$19 = annotation;
            }
            // Calls the inline advice directly instead of tracer.monitor; the advice in turn calls
            // the access-control step, so the rest of the chain matches the traced methods.
            return (String) getEventStatisticsGuidByName_aroundBody87$advice(this, context, name, joinPoint, tracer, proceedingJoinPoint, (NonTraceableApiMethod) annotation);
        } catch (Throwable thrown) {
            // Failures from the inline advice, the lookup or the service all leave through this
            // one rethrow.
            throw rethrow(thrown);
        }
    }

    @Override
    @NonTraceableApiMethod
    @AccessControlledMethod(authorization = AccessControlService.AuthorizationLevel.Guest)
    public String getEventStatisticsNameByGuid(CallContext context, String guid) throws ARException {
        try {
            // The guid, not a name, is the second join point argument here.
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_12, this, this, context, guid);
            ApiTracer tracer = ApiTracer.aspectOf();
            // Not traced: no closure is built, the join point itself is handed to the tracer advice.
            ProceedingJoinPoint proceedingJoinPoint = (ProceedingJoinPoint) joinPoint;
            Annotation annotation = ajc$anno$21;
            if (annotation == null) {
                // The parameter types match getEventStatisticsGuidByName; only the method name
                // tells the two lookups apart.
                annotation = EventStatisticsFacadeImpl.class.getDeclaredMethod("getEventStatisticsNameByGuid", CallContext.class, String.class).getAnnotation(NonTraceableApiMethod.class);
                ajc$anno$21 = annotation;
            }
            // Same inline path as getEventStatisticsGuidByName, with its own advice method and its
            // own access-control step.
            return (String) getEventStatisticsNameByGuid_aroundBody95$advice(this, context, guid, joinPoint, tracer, proceedingJoinPoint, (NonTraceableApiMethod) annotation);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Innermost step of isEventStatisticsExist: the work itself, wrapped by the advice steps below.
     */
    static final boolean isEventStatisticsExist_aroundBody0(EventStatisticsFacadeImpl facade, CallContext context, String name, JoinPoint joinPoint) {
        try {
            // Returns the service's primitive boolean as is; boxing happens only where the outer
            // steps pass the result as an object.
            return facade.eventStatisticsService.doesEventStatisticsExist(context, name);
        } catch (Throwable thrown) {
            // Each step has its own catch, so a failure at the service passes unchanged up through
            // every enclosing step.
            throw rethrow(thrown);
        }
    }

    // Spring transaction aspect; ajc$tjp_0 names isEventStatisticsExist, whose @Transactional settings apply.
    static final boolean isEventStatisticsExist_aroundBody2(EventStatisticsFacadeImpl facade, CallContext context, String name, JoinPoint joinPoint) {
        // The Spring aspect's around advice receives the facade as target, a closure over the same
        // arguments, and ajc$tjp_0; this closure is not linked to a join point, unlike the ones
        // built in the other steps. The boxed result is unboxed before returning.
        return Conversions.booleanValue(AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(facade, new EventStatisticsFacadeImpl$AjcClosure1(new Object[] { facade, context, name, joinPoint }), ajc$tjp_0));
    }

    /**
     * AR transaction step of isEventStatisticsExist: the linked closure is handed to
     * manageTransaction, whose object result is unboxed to the boolean the caller expects.
     */
    static final boolean isEventStatisticsExist_aroundBody4(EventStatisticsFacadeImpl facade, CallContext context, String name, JoinPoint joinPoint) {
        try {
            return Conversions.booleanValue(ARTransactionalManager.aspectOf().manageTransaction(new EventStatisticsFacadeImpl$AjcClosure3(new Object[] { facade, context, name, joinPoint }).linkClosureAndJoinPoint(69648)));
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Access-control step of isEventStatisticsExist, reached from the tracer; it passes a closure
     * over the same arguments to monitorFacadeMethod together with the method's
     * AccessControlledMethod settings.
     */
    static final boolean isEventStatisticsExist_aroundBody6(EventStatisticsFacadeImpl facade, CallContext context, String name, JoinPoint joinPoint) {
        try {
            AccessControlInterceptor interceptor = AccessControlInterceptor.aspectOf();
            ProceedingJoinPoint proceedingJoinPoint = new EventStatisticsFacadeImpl$AjcClosure5(new Object[] { facade, context, name, joinPoint }).linkClosureAndJoinPoint(69648);
            // anno$0 is filled lazily just as the tracer's anno$1 is, but holds the access-control
            // annotation read from the same method.
            Annotation annotation = ajc$anno$0;
            if (annotation == null) {
                annotation = EventStatisticsFacadeImpl.class.getDeclaredMethod("isEventStatisticsExist", CallContext.class, String.class).getAnnotation(AccessControlledMethod.class);
                ajc$anno$0 = annotation;
            }
            // monitorFacadeMethod's object result is unboxed here, mirroring the unboxing in the
            // public method.
            return Conversions.booleanValue(interceptor.monitorFacadeMethod(proceedingJoinPoint, (AccessControlledMethod) annotation));
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Innermost step of getEventStatistics: the work itself, wrapped by the advice steps below.
     */
    static final EventStatistics getEventStatistics_aroundBody8(EventStatisticsFacadeImpl facade, CallContext context, String name, EventStatisticsGetCriteria criteria, JoinPoint joinPoint) {
        try {
            // The criteria object goes to the service unchanged; any filtering it implies happens
            // there.
            return facade.eventStatisticsService.getEventStatistics(context, name, criteria);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Spring transaction aspect; ajc$tjp_1 names getEventStatistics, whose @Transactional settings apply.
    static final EventStatistics getEventStatistics_aroundBody10(EventStatisticsFacadeImpl facade, CallContext context, String name, EventStatisticsGetCriteria criteria, JoinPoint joinPoint) {
        // Passes ajc$tjp_1, so the Spring step sees this method's noRollbackFor setting rather
        // than the class default.
        return (EventStatistics) AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(facade, new EventStatisticsFacadeImpl$AjcClosure9(new Object[] { facade, context, name, criteria, joinPoint }), ajc$tjp_1);
    }

    static final EventStatistics getEventStatistics_aroundBody12(EventStatisticsFacadeImpl facade, CallContext context, String name, EventStatisticsGetCriteria criteria, JoinPoint joinPoint) {
        try {
            // The AR transaction manager's object result is cast to EventStatistics; a null result
            // passes through the cast.
            return (EventStatistics) ARTransactionalManager.aspectOf().manageTransaction(new EventStatisticsFacadeImpl$AjcClosure11(new Object[] { facade, context, name, criteria, joinPoint }).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Access-control step for the single-name getEventStatistics, using the cached anno$2.
     */
    static final EventStatistics getEventStatistics_aroundBody14(EventStatisticsFacadeImpl facade, CallContext context, String name, EventStatisticsGetCriteria criteria, JoinPoint joinPoint) {
        try {
            AccessControlInterceptor interceptor = AccessControlInterceptor.aspectOf();
            ProceedingJoinPoint proceedingJoinPoint = new EventStatisticsFacadeImpl$AjcClosure13(new Object[] { facade, context, name, criteria, joinPoint }).linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$2;
            if (annotation == null) {
                // Same parameter list as the tracer lookup for this method, but reading
                // AccessControlledMethod instead of TraceableApiMethod.
                annotation = EventStatisticsFacadeImpl.class.getDeclaredMethod("getEventStatistics", CallContext.class, String.class, EventStatisticsGetCriteria.class).getAnnotation(AccessControlledMethod.class);
                ajc$anno$2 = annotation;
            }
            return (EventStatistics) interceptor.monitorFacadeMethod(proceedingJoinPoint, (AccessControlledMethod) annotation);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Innermost step of getEventStatisticsNames: the work itself, wrapped by the advice steps below.
     */
    static final List getEventStatisticsNames_aroundBody16(EventStatisticsFacadeImpl facade, CallContext context, long changedSince, ObjectPropertyMap propsToSearch, JoinPoint joinPoint) {
        try {
            // changedSince reaches the service as the primitive the caller passed; propsToSearch
            // is forwarded without inspection.
            return facade.eventStatisticsService.getEventStatisticsNames(context, changedSince, propsToSearch);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Spring transaction aspect; ajc$tjp_2 names getEventStatisticsNames, whose @Transactional settings apply.
    static final List getEventStatisticsNames_aroundBody18(EventStatisticsFacadeImpl facade, CallContext context, long changedSince, ObjectPropertyMap propsToSearch, JoinPoint joinPoint) {
        // The closure needs the boxed changedSince even though this step received it as a
        // primitive.
        return (List) AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(facade, new EventStatisticsFacadeImpl$AjcClosure17(new Object[] { facade, context, Conversions.longObject(changedSince), propsToSearch, joinPoint }), ajc$tjp_2);
    }

    static final List getEventStatisticsNames_aroundBody20(EventStatisticsFacadeImpl facade, CallContext context, long changedSince, ObjectPropertyMap propsToSearch, JoinPoint joinPoint) {
        try {
            // Boxes changedSince again for the closure passed to manageTransaction; each step
            // builds its own argument array.
            return (List) ARTransactionalManager.aspectOf().manageTransaction(new EventStatisticsFacadeImpl$AjcClosure19(new Object[] { facade, context, Conversions.longObject(changedSince), propsToSearch, joinPoint }).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Access-control step for getEventStatisticsNames; anno$4 holds its AccessControlledMethod.
     */
    static final List getEventStatisticsNames_aroundBody22(EventStatisticsFacadeImpl facade, CallContext context, long changedSince, ObjectPropertyMap propsToSearch, JoinPoint joinPoint) {
        try {
            AccessControlInterceptor interceptor = AccessControlInterceptor.aspectOf();
            ProceedingJoinPoint proceedingJoinPoint = new EventStatisticsFacadeImpl$AjcClosure21(new Object[] { facade, context, Conversions.longObject(changedSince), propsToSearch, joinPoint }).linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$4;
            if (annotation == null) {
                annotation = EventStatisticsFacadeImpl.class.getDeclaredMethod("getEventStatisticsNames", CallContext.class, long.class, ObjectPropertyMap.class).getAnnotation(AccessControlledMethod.class);
                ajc$anno$4 = annotation;
            }
            // The raw List returned by monitorFacadeMethod is passed up without element checks.
            return (List) interceptor.monitorFacadeMethod(proceedingJoinPoint, (AccessControlledMethod) annotation);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Innermost step of createEventStatistics: the work itself, wrapped by the advice steps below.
     */
    static final void createEventStatistics_aroundBody24(EventStatisticsFacadeImpl facade, CallContext context, EventStatistics eventStatistics, JoinPoint joinPoint) {
        try {
            // The write settings live on the private helper, so the create runs through it.
            facade.createEventStatisticsInMultipleDbTransaction(context, eventStatistics);
        } catch (Throwable thrown) {
            // A failure inside the private helper, including one from its own transaction steps,
            // comes back through here unchanged.
            throw rethrow(thrown);
        }
    }

    // Spring transaction aspect; ajc$tjp_3 names createEventStatistics, whose @Transactional settings apply.
    static final void createEventStatistics_aroundBody26(EventStatisticsFacadeImpl facade, CallContext context, EventStatistics eventStatistics, JoinPoint joinPoint) {
        // Uses ajc$tjp_3, so this outer Spring step applies createEventStatistics' class-level
        // read-only settings; the helper's write settings apply only in the nested steps.
        AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(facade, new EventStatisticsFacadeImpl$AjcClosure25(new Object[] { facade, context, eventStatistics, joinPoint }), ajc$tjp_3);
    }

    static final void createEventStatistics_aroundBody28(EventStatisticsFacadeImpl facade, CallContext context, EventStatistics eventStatistics, JoinPoint joinPoint) {
        try {
            // The AR transaction manager wraps the outer create; the write helper starts a second
            // pass through manageTransaction further in.
            ARTransactionalManager.aspectOf().manageTransaction(new EventStatisticsFacadeImpl$AjcClosure27(new Object[] { facade, context, eventStatistics, joinPoint }).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Access-control step for createEventStatistics, which demands SubAdministrator through the
     * annotation cached in anno$6.
     */
    static final void createEventStatistics_aroundBody30(EventStatisticsFacadeImpl facade, CallContext context, EventStatistics eventStatistics, JoinPoint joinPoint) {
        try {
            AccessControlInterceptor interceptor = AccessControlInterceptor.aspectOf();
            ProceedingJoinPoint proceedingJoinPoint = new EventStatisticsFacadeImpl$AjcClosure29(new Object[] { facade, context, eventStatistics, joinPoint }).linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$6;
            if (annotation == null) {
                // The lookup uses the public create's parameters; the private helper is never
                // looked up by reflection.
                annotation = EventStatisticsFacadeImpl.class.getDeclaredMethod("createEventStatistics", CallContext.class, EventStatistics.class).getAnnotation(AccessControlledMethod.class);
                ajc$anno$6 = annotation;
            }
            interceptor.monitorFacadeMethod(proceedingJoinPoint, (AccessControlledMethod) annotation);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Innermost step of createEventStatisticsInMultipleDbTransaction: the work itself, wrapped by the advice steps below.
     */
    static final void createEventStatisticsInMultipleDbTransaction_aroundBody32(EventStatisticsFacadeImpl facade, CallContext context, EventStatistics eventStatistics, JoinPoint joinPoint) {
        try {
            // The service method name creatEventStatistics is used exactly as the service declares
            // it; the facade and helper names differ from it.
            facade.eventStatisticsService.creatEventStatistics(context, eventStatistics);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Spring transaction aspect; ajc$tjp_4 names createEventStatisticsInMultipleDbTransaction, whose @Transactional settings apply.
    static final void createEventStatisticsInMultipleDbTransaction_aroundBody34(EventStatisticsFacadeImpl facade, CallContext context, EventStatistics eventStatistics, JoinPoint joinPoint) {
        // Hands ajc$tjp_4 to the Spring aspect, so the settings read are the helper's
        // readOnly=false with rollback on ARException.
        AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(facade, new EventStatisticsFacadeImpl$AjcClosure33(new Object[] { facade, context, eventStatistics, joinPoint }), ajc$tjp_4);
    }

    /**
     * Innermost step of deleteEventStatistics: the work itself, wrapped by the advice steps below.
     */
    static final void deleteEventStatistics_aroundBody36(EventStatisticsFacadeImpl facade, CallContext context, String name, JoinPoint joinPoint) {
        try {
            // Delete goes through the private helper for the same reason as create: the helper
            // carries the write transaction settings.
            facade.deleteEventStatisticsInMultipleDbTransaction(context, name);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Spring transaction aspect; ajc$tjp_5 names deleteEventStatistics, whose @Transactional settings apply.
    static final void deleteEventStatistics_aroundBody38(EventStatisticsFacadeImpl facade, CallContext context, String name, JoinPoint joinPoint) {
        // ajc$tjp_5 gives this outer Spring step deleteEventStatistics' class-level read-only
        // settings.
        AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(facade, new EventStatisticsFacadeImpl$AjcClosure37(new Object[] { facade, context, name, joinPoint }), ajc$tjp_5);
    }

    static final void deleteEventStatistics_aroundBody40(EventStatisticsFacadeImpl facade, CallContext context, String name, JoinPoint joinPoint) {
        try {
            // The outer AR transaction for delete; the helper adds a nested one.
            ARTransactionalManager.aspectOf().manageTransaction(new EventStatisticsFacadeImpl$AjcClosure39(new Object[] { facade, context, name, joinPoint }).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Access-control step for deleteEventStatistics, using anno$8.
     */
    static final void deleteEventStatistics_aroundBody42(EventStatisticsFacadeImpl facade, CallContext context, String name, JoinPoint joinPoint) {
        try {
            AccessControlInterceptor interceptor = AccessControlInterceptor.aspectOf();
            ProceedingJoinPoint proceedingJoinPoint = new EventStatisticsFacadeImpl$AjcClosure41(new Object[] { facade, context, name, joinPoint }).linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$8;
            if (annotation == null) {
                annotation = EventStatisticsFacadeImpl.class.getDeclaredMethod("deleteEventStatistics", CallContext.class, String.class).getAnnotation(AccessControlledMethod.class);
                ajc$anno$8 = annotation;
            }
            interceptor.monitorFacadeMethod(proceedingJoinPoint, (AccessControlledMethod) annotation);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Innermost step of deleteEventStatisticsInMultipleDbTransaction: the work itself, wrapped by the advice steps below.
     */
    static final void deleteEventStatisticsInMultipleDbTransaction_aroundBody44(EventStatisticsFacadeImpl facade, CallContext context, String name, JoinPoint joinPoint) {
        try {
            // Only the name identifies what the service deletes; the context passes along with it.
            facade.eventStatisticsService.deleteEventStatistics(context, name);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Spring transaction aspect; ajc$tjp_6 names deleteEventStatisticsInMultipleDbTransaction, whose @Transactional settings apply.
    static final void deleteEventStatisticsInMultipleDbTransaction_aroundBody46(EventStatisticsFacadeImpl facade, CallContext context, String name, JoinPoint joinPoint) {
        // Uses ajc$tjp_6 so the Spring step applies the delete helper's write settings.
        AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(facade, new EventStatisticsFacadeImpl$AjcClosure45(new Object[] { facade, context, name, joinPoint }), ajc$tjp_6);
    }

    /**
     * Innermost step of setEventStatistics: the work itself, wrapped by the advice steps below.
     */
    static final void setEventStatistics_aroundBody48(EventStatisticsFacadeImpl facade, CallContext context, EventStatistics eventStatistics, EventStatisticsSetCriteria criteria, JoinPoint joinPoint) {
        try {
            // The set call needs no helper because setEventStatistics' own annotation already
            // carries readOnly=false.
            facade.eventStatisticsService.setEventStatistics(context, eventStatistics, criteria);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Spring transaction aspect; ajc$tjp_7 names setEventStatistics, whose @Transactional settings apply.
    static final void setEventStatistics_aroundBody50(EventStatisticsFacadeImpl facade, CallContext context, EventStatistics eventStatistics, EventStatisticsSetCriteria criteria, JoinPoint joinPoint) {
        // ajc$tjp_7 exposes setEventStatistics' own write settings to the Spring step.
        AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(facade, new EventStatisticsFacadeImpl$AjcClosure49(new Object[] { facade, context, eventStatistics, criteria, joinPoint }), ajc$tjp_7);
    }

    static final void setEventStatistics_aroundBody52(EventStatisticsFacadeImpl facade, CallContext context, EventStatistics eventStatistics, EventStatisticsSetCriteria criteria, JoinPoint joinPoint) {
        try {
            // The AR transaction manager wraps the set call once; no nested helper pass follows.
            ARTransactionalManager.aspectOf().manageTransaction(new EventStatisticsFacadeImpl$AjcClosure51(new Object[] { facade, context, eventStatistics, criteria, joinPoint }).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Access-control step for setEventStatistics, using anno$10 and SubAdministrator access.
     */
    static final void setEventStatistics_aroundBody54(EventStatisticsFacadeImpl facade, CallContext context, EventStatistics eventStatistics, EventStatisticsSetCriteria criteria, JoinPoint joinPoint) {
        try {
            AccessControlInterceptor interceptor = AccessControlInterceptor.aspectOf();
            ProceedingJoinPoint proceedingJoinPoint = new EventStatisticsFacadeImpl$AjcClosure53(new Object[] { facade, context, eventStatistics, criteria, joinPoint }).linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$10;
            if (annotation == null) {
                annotation = EventStatisticsFacadeImpl.class.getDeclaredMethod("setEventStatistics", CallContext.class, EventStatistics.class, EventStatisticsSetCriteria.class).getAnnotation(AccessControlledMethod.class);
                ajc$anno$10 = annotation;
            }
            interceptor.monitorFacadeMethod(proceedingJoinPoint, (AccessControlledMethod) annotation);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Innermost step of getEventStatistics: the work itself, wrapped by the advice steps below.
     */
    static final List getEventStatistics_aroundBody56(EventStatisticsFacadeImpl facade, CallContext context, long changedSince, String nameSpace, boolean ignoreOverlaidObjects, List nameList, EventStatisticsGetMultiCriteria criteria, ObjectPropertyMap propsToSearch, List sortBy, JoinPoint joinPoint) {
        try {
            // All eight arguments are forwarded in declaration order; the primitives reach the
            // service unboxed.
            return facade.eventStatisticsService.getEventStatistics(context, changedSince, nameSpace, ignoreOverlaidObjects, nameList, criteria,
                    propsToSearch, sortBy);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Spring transaction aspect; ajc$tjp_8 names getEventStatistics, whose @Transactional settings apply.
    static final List getEventStatistics_aroundBody58(EventStatisticsFacadeImpl facade, CallContext context, long changedSince, String nameSpace, boolean ignoreOverlaidObjects, List nameList, EventStatisticsGetMultiCriteria criteria, ObjectPropertyMap propsToSearch, List sortBy, JoinPoint joinPoint) {
        // The Spring closure again boxes changedSince and ignoreOverlaidObjects for its object
        // array.
        return (List) AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(facade, new EventStatisticsFacadeImpl$AjcClosure57(new Object[] { facade, context, Conversions.longObject(changedSince), nameSpace, Conversions.booleanObject(ignoreOverlaidObjects), nameList, criteria, propsToSearch, sortBy, joinPoint }), ajc$tjp_8);
    }

    static final List getEventStatistics_aroundBody60(EventStatisticsFacadeImpl facade, CallContext context, long changedSince, String nameSpace, boolean ignoreOverlaidObjects, List nameList, EventStatisticsGetMultiCriteria criteria, ObjectPropertyMap propsToSearch, List sortBy, JoinPoint joinPoint) {
        try {
            // Same ten-slot array as the other steps of this overload, rebuilt for the AR
            // transaction closure.
            return (List) ARTransactionalManager.aspectOf().manageTransaction(new EventStatisticsFacadeImpl$AjcClosure59(new Object[] { facade, context, Conversions.longObject(changedSince), nameSpace, Conversions.booleanObject(ignoreOverlaidObjects), nameList, criteria, propsToSearch, sortBy, joinPoint }).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Access-control step for the eight-parameter getEventStatistics; anno$12 holds its
     * annotation.
     */
    static final List getEventStatistics_aroundBody62(EventStatisticsFacadeImpl facade, CallContext context, long changedSince, String nameSpace, boolean ignoreOverlaidObjects, List nameList, EventStatisticsGetMultiCriteria criteria, ObjectPropertyMap propsToSearch, List sortBy, JoinPoint joinPoint) {
        try {
            AccessControlInterceptor interceptor = AccessControlInterceptor.aspectOf();
            ProceedingJoinPoint proceedingJoinPoint = new EventStatisticsFacadeImpl$AjcClosure61(new Object[] { facade, context, Conversions.longObject(changedSince), nameSpace, Conversions.booleanObject(ignoreOverlaidObjects), nameList, criteria, propsToSearch, sortBy, joinPoint }).linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$12;
            if (annotation == null) {
                // Matches the eight-parameter overload the same way the tracer lookup does, with
                // two List.class entries.
                annotation = EventStatisticsFacadeImpl.class.getDeclaredMethod("getEventStatistics", CallContext.class, long.class, String.class, boolean.class, List.class, EventStatisticsGetMultiCriteria.class, ObjectPropertyMap.class, List.class).getAnnotation(AccessControlledMethod.class);
                ajc$anno$12 = annotation;
            }
            return (List) interceptor.monitorFacadeMethod(proceedingJoinPoint, (AccessControlledMethod) annotation);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Innermost step of getEventStatisticsLocators: the work itself, wrapped by the advice steps below.
     */
    static final List getEventStatisticsLocators_aroundBody64(EventStatisticsFacadeImpl facade, CallContext context, long changedSince, ObjectPropertyMap propsToSearch, JoinPoint joinPoint) {
        try {
            // Forwards the locator query to the service with changedSince unboxed.
            return facade.eventStatisticsService.getEventStatisticsLocators(context, changedSince, propsToSearch);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Spring transaction aspect; ajc$tjp_9 names getEventStatisticsLocators, whose @Transactional settings apply.
    static final List getEventStatisticsLocators_aroundBody66(EventStatisticsFacadeImpl facade, CallContext context, long changedSince, ObjectPropertyMap propsToSearch, JoinPoint joinPoint) {
        // ajc$tjp_9 lets the Spring step read getEventStatisticsLocators' class-default settings.
        return (List) AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(facade, new EventStatisticsFacadeImpl$AjcClosure65(new Object[] { facade, context, Conversions.longObject(changedSince), propsToSearch, joinPoint }), ajc$tjp_9);
    }

    static final List getEventStatisticsLocators_aroundBody68(EventStatisticsFacadeImpl facade, CallContext context, long changedSince, ObjectPropertyMap propsToSearch, JoinPoint joinPoint) {
        try {
            // Result of manageTransaction is cast to a raw List without element checks.
            return (List) ARTransactionalManager.aspectOf().manageTransaction(new EventStatisticsFacadeImpl$AjcClosure67(new Object[] { facade, context, Conversions.longObject(changedSince), propsToSearch, joinPoint }).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Access-control step for getEventStatisticsLocators, using anno$14.
     */
    static final List getEventStatisticsLocators_aroundBody70(EventStatisticsFacadeImpl facade, CallContext context, long changedSince, ObjectPropertyMap propsToSearch, JoinPoint joinPoint) {
        try {
            AccessControlInterceptor interceptor = AccessControlInterceptor.aspectOf();
            ProceedingJoinPoint proceedingJoinPoint = new EventStatisticsFacadeImpl$AjcClosure69(new Object[] { facade, context, Conversions.longObject(changedSince), propsToSearch, joinPoint }).linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$14;
            if (annotation == null) {
                annotation = EventStatisticsFacadeImpl.class.getDeclaredMethod("getEventStatisticsLocators", CallContext.class, long.class, ObjectPropertyMap.class).getAnnotation(AccessControlledMethod.class);
                ajc$anno$14 = annotation;
            }
            return (List) interceptor.monitorFacadeMethod(proceedingJoinPoint, (AccessControlledMethod) annotation);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Innermost step of getEventStatisticsByLocators: the work itself, wrapped by the advice steps below.
     */
    static final List getEventStatisticsByLocators_aroundBody72(EventStatisticsFacadeImpl facade, CallContext context, long changedSince, List locators, EventStatisticsGetMultiCriteria criteria, JoinPoint joinPoint) {
        try {
            // The locators list goes to the service unchanged, as the caller supplied it.
            return facade.eventStatisticsService.getEventStatisticsByLocators(context, changedSince, locators, criteria);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Spring transaction aspect; ajc$tjp_10 names getEventStatisticsByLocators, whose @Transactional settings apply.
    static final List getEventStatisticsByLocators_aroundBody74(EventStatisticsFacadeImpl facade, CallContext context, long changedSince, List locators, EventStatisticsGetMultiCriteria criteria, JoinPoint joinPoint) {
        // ajc$tjp_10 names getEventStatisticsByLocators for the Spring step.
        return (List) AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(facade, new EventStatisticsFacadeImpl$AjcClosure73(new Object[] { facade, context, Conversions.longObject(changedSince), locators, criteria, joinPoint }), ajc$tjp_10);
    }

    static final List getEventStatisticsByLocators_aroundBody76(EventStatisticsFacadeImpl facade, CallContext context, long changedSince, List locators, EventStatisticsGetMultiCriteria criteria, JoinPoint joinPoint) {
        try {
            // Wraps the locator-based read in the AR transaction manager with the same boxed
            // arguments.
            return (List) ARTransactionalManager.aspectOf().manageTransaction(new EventStatisticsFacadeImpl$AjcClosure75(new Object[] { facade, context, Conversions.longObject(changedSince), locators, criteria, joinPoint }).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Access-control step for getEventStatisticsByLocators, using anno$16.
     */
    static final List getEventStatisticsByLocators_aroundBody78(EventStatisticsFacadeImpl facade, CallContext context, long changedSince, List locators, EventStatisticsGetMultiCriteria criteria, JoinPoint joinPoint) {
        try {
            AccessControlInterceptor interceptor = AccessControlInterceptor.aspectOf();
            ProceedingJoinPoint proceedingJoinPoint = new EventStatisticsFacadeImpl$AjcClosure77(new Object[] { facade, context, Conversions.longObject(changedSince), locators, criteria, joinPoint }).linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$16;
            if (annotation == null) {
                annotation = EventStatisticsFacadeImpl.class.getDeclaredMethod("getEventStatisticsByLocators", CallContext.class, long.class, List.class, EventStatisticsGetMultiCriteria.class).getAnnotation(AccessControlledMethod.class);
                ajc$anno$16 = annotation;
            }
            return (List) interceptor.monitorFacadeMethod(proceedingJoinPoint, (AccessControlledMethod) annotation);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Innermost step of getEventStatisticsGuidByName: the work itself, wrapped by the advice steps below.
     */
    static final String getEventStatisticsGuidByName_aroundBody80(EventStatisticsFacadeImpl facade, CallContext context, String name, JoinPoint joinPoint) {
        try {
            // The lookup takes only the name; the context serves the advice steps.
            return facade.eventStatisticsService.getGuidByName(name);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Spring transaction aspect; ajc$tjp_11 names getEventStatisticsGuidByName, whose @Transactional settings apply.
    static final String getEventStatisticsGuidByName_aroundBody82(EventStatisticsFacadeImpl facade, CallContext context, String name, JoinPoint joinPoint) {
        // ajc$tjp_11 gives the Spring step getEventStatisticsGuidByName's class-default settings.
        return (String) AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(facade, new EventStatisticsFacadeImpl$AjcClosure81(new Object[] { facade, context, name, joinPoint }), ajc$tjp_11);
    }

    static final String getEventStatisticsGuidByName_aroundBody84(EventStatisticsFacadeImpl facade, CallContext context, String name, JoinPoint joinPoint) {
        try {
            // The AR transaction manager's result is cast to String; a null result passes through.
            return (String) ARTransactionalManager.aspectOf().manageTransaction(new EventStatisticsFacadeImpl$AjcClosure83(new Object[] { facade, context, name, joinPoint }).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Access-control step for getEventStatisticsGuidByName, called only from the inline advice
     * below, both when a CallContext is found and when none is.
     */
    private static final String getEventStatisticsGuidByName_aroundBody86(EventStatisticsFacadeImpl facade, CallContext context, String name, JoinPoint joinPoint) {
        try {
            AccessControlInterceptor interceptor = AccessControlInterceptor.aspectOf();
            ProceedingJoinPoint proceedingJoinPoint = new EventStatisticsFacadeImpl$AjcClosure85(new Object[] { facade, context, name, joinPoint }).linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$18;
            if (annotation == null) {
                annotation = EventStatisticsFacadeImpl.class.getDeclaredMethod("getEventStatisticsGuidByName", CallContext.class, String.class).getAnnotation(AccessControlledMethod.class);
                ajc$anno$18 = annotation;
            }
            // The String returned here becomes the advice's result and, after a cast, the public
            // method's result.
            return (String) interceptor.monitorFacadeMethod(proceedingJoinPoint, (AccessControlledMethod) annotation);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // ApiTracer advice for a method that is not traced: binds the call context to the thread
    // around the access-controlled body.
    private static final Object getEventStatisticsGuidByName_aroundBody87$advice(EventStatisticsFacadeImpl facade, CallContext context, String name, JoinPoint thisJoinPoint, ApiTracer tracer, ProceedingJoinPoint pjp, NonTraceableApiMethod trmAnnotation) {
        try {
            // The method name comes from the join point's signature, which is the one built in
            // ajc$preClinit for ajc$tjp_11.
            String javaMethodName = pjp.getSignature().getName();
            // Reads the tracer's configurator through an accessor and looks up the API descriptor
            // for this Java method name.
            ApiDescriptorMap.ApiDescriptorData desc = ApiTracer.ajc$inlineAccessFieldGet$com_zaldetra_arsys_server_internal_aspects_ApiTracer$com_zaldetra_arsys_server_internal_aspects_ApiTracer$configurator(tracer).getApiDescriptorMap().getApiNameFromMethodName(javaMethodName);
            // Falls back to the Java method name when no descriptor exists, so apiShortName would
            // then be getEventStatisticsGuidByName.
            String apiShortName = desc != null ? desc.getApiShortName() : javaMethodName;
            // Searches the join point's arguments, here context and name, for a CallContext; the
            // setup below depends on finding one.
            CallContext callContext = ParameterLocator.locateCallContext(pjp.getArgs());
            Object retVal = null;
            if (callContext != null) {
                // The overlay group is saved before any setup and restored in the outer finally,
                // so changes the body makes to it do not stay on the caller's context, even after
                // an exception.
                int origOverlayGroup = callContext.getOverlayGroup();
                try {
                    ThreadContext threadContext = ThreadLocalContext.getThreadContext();
                    // When the thread has no context, the call context keeps whatever API sequence
                    // id it already had.
                    if (threadContext != null) {
                        callContext.setApiSeqId(threadContext.getApiSeqId());
                    }
                    callContext.setCacheId(callContext.getCacheId());
                    try {
                        // Initialises thread-local storage with the call context before the body
                        // runs; the finally below decides whether it is cleaned up.
                        ThreadLocalStorage.initialize(callContext);
                        // Only this one short name is written onto the call context; for any other
                        // name the context's short name is left as it was.
                        if ("RCU".equals(apiShortName)) {
                            callContext.setApiShortName(apiShortName);
                        }
                        // The join point passed to the body is pjp, the same object as
                        // thisJoinPoint after the cast in the public method.
                        retVal = getEventStatisticsGuidByName_aroundBody86(facade, context, name, pjp);
                    } finally {
                        // Cleanup depends on the annotation found by reflection; if that lookup
                        // returned null, the thread storage initialised above would be left in
                        // place.
                        if (trmAnnotation != null) {
                            ThreadLocalStorage.cleanUp();
                        }
                    }
                } finally {
                    // Restores the saved overlay group whether the body returned or threw.
                    callContext.setOverlayGroup(origOverlayGroup);
                }
            } else {
                // With no CallContext among the arguments, the body runs with no thread setup and
                // no overlay group handling.
                retVal = getEventStatisticsGuidByName_aroundBody86(facade, context, name, pjp);
            }
            // Null only if the body returned null; an exception leaves through the catch instead.
            return retVal;
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Innermost step of getEventStatisticsNameByGuid: the work itself, wrapped by the advice steps below.
     */
    static final String getEventStatisticsNameByGuid_aroundBody88(EventStatisticsFacadeImpl facade, CallContext context, String guid, JoinPoint joinPoint) {
        try {
            // Only the guid is passed to the service; the context is used solely by the
            // surrounding steps.
            return facade.eventStatisticsService.getNameByGuid(guid);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Spring transaction aspect; ajc$tjp_12 names getEventStatisticsNameByGuid, whose @Transactional settings apply.
    static final String getEventStatisticsNameByGuid_aroundBody90(EventStatisticsFacadeImpl facade, CallContext context, String guid, JoinPoint joinPoint) {
        // ajc$tjp_12 gives the Spring step getEventStatisticsNameByGuid's class-default settings.
        return (String) AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(facade, new EventStatisticsFacadeImpl$AjcClosure89(new Object[] { facade, context, guid, joinPoint }), ajc$tjp_12);
    }

    static final String getEventStatisticsNameByGuid_aroundBody92(EventStatisticsFacadeImpl facade, CallContext context, String guid, JoinPoint joinPoint) {
        try {
            // The AR transaction manager's result is cast to String, with null passing through.
            return (String) ARTransactionalManager.aspectOf().manageTransaction(new EventStatisticsFacadeImpl$AjcClosure91(new Object[] { facade, context, guid, joinPoint }).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Access-control step for getEventStatisticsNameByGuid, called only from its inline advice
     * below.
     */
    private static final String getEventStatisticsNameByGuid_aroundBody94(EventStatisticsFacadeImpl facade, CallContext context, String guid, JoinPoint joinPoint) {
        try {
            AccessControlInterceptor interceptor = AccessControlInterceptor.aspectOf();
            ProceedingJoinPoint proceedingJoinPoint = new EventStatisticsFacadeImpl$AjcClosure93(new Object[] { facade, context, guid, joinPoint }).linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$20;
            if (annotation == null) {
                annotation = EventStatisticsFacadeImpl.class.getDeclaredMethod("getEventStatisticsNameByGuid", CallContext.class, String.class).getAnnotation(AccessControlledMethod.class);
                ajc$anno$20 = annotation;
            }
            // The access-control result is returned to the advice, which returns it as an Object
            // for the public method to cast.
            return (String) interceptor.monitorFacadeMethod(proceedingJoinPoint, (AccessControlledMethod) annotation);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // ApiTracer advice for a method that is not traced: binds the call context to the thread
    // around the access-controlled body.
    private static final Object getEventStatisticsNameByGuid_aroundBody95$advice(EventStatisticsFacadeImpl facade, CallContext context, String guid, JoinPoint thisJoinPoint, ApiTracer tracer, ProceedingJoinPoint pjp, NonTraceableApiMethod trmAnnotation) {
        try {
            // Same setup as the name-to-guid advice: method name from the ajc$tjp_12 signature,
            // then a descriptor lookup.
            String javaMethodName = pjp.getSignature().getName();
            ApiDescriptorMap.ApiDescriptorData desc = ApiTracer.ajc$inlineAccessFieldGet$com_zaldetra_arsys_server_internal_aspects_ApiTracer$com_zaldetra_arsys_server_internal_aspects_ApiTracer$configurator(tracer).getApiDescriptorMap().getApiNameFromMethodName(javaMethodName);
            // Without a descriptor the Java method name getEventStatisticsNameByGuid serves as the
            // short name.
            String apiShortName = desc != null ? desc.getApiShortName() : javaMethodName;
            // Looks for a CallContext among context and guid; if none is found, the else branch
            // runs the body bare.
            CallContext callContext = ParameterLocator.locateCallContext(pjp.getArgs());
            Object retVal = null;
            if (callContext != null) {
                // Saved overlay group, restored by the finally below on every exit.
                int origOverlayGroup = callContext.getOverlayGroup();
                try {
                    ThreadContext threadContext = ThreadLocalContext.getThreadContext();
                    if (threadContext != null) {
                        // Copies the thread's API sequence id onto the call context when a thread
                        // context exists.
                        callContext.setApiSeqId(threadContext.getApiSeqId());
                    }
                    callContext.setCacheId(callContext.getCacheId());
                    try {
                        // Thread-local storage is set up from the call context before the
                        // access-control step runs.
                        ThreadLocalStorage.initialize(callContext);
                        if ("RCU".equals(apiShortName)) {
                            callContext.setApiShortName(apiShortName);
                        }
                        // Runs the access-control step with thread storage and the short name
                        // already in place.
                        retVal = getEventStatisticsNameByGuid_aroundBody94(facade, context, guid, pjp);
                    } finally {
                        // Cleans up thread storage only when the NonTraceableApiMethod annotation
                        // was found.
                        if (trmAnnotation != null) {
                            ThreadLocalStorage.cleanUp();
                        }
                    }
                } finally {
                    // Restoring here keeps the caller's overlay group intact whatever the body did
                    // to it.
                    callContext.setOverlayGroup(origOverlayGroup);
                }
            } else {
                // No thread setup happens on this path, so the body sees the thread state as the
                // caller left it.
                retVal = getEventStatisticsNameByGuid_aroundBody94(facade, context, guid, pjp);
            }
            return retVal;
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Fills in the join point static parts, one per advised method, in the order the methods are
     * declared. Each signature must match its method, since the advice reads names and settings
     * from it.
     */
    private static void ajc$preClinit() {
        // One factory serves every static part of this class; it is given the source file name and
        // the class.
        Factory factory = new Factory("EventStatisticsFacadeImpl.java", EventStatisticsFacadeImpl.class);
        // Each signature lists modifiers as a string (1 is Modifier.PUBLIC), the method name, the
        // declaring class, colon-separated parameter types and names, the declared exception and
        // the return type; these must agree with the real method because the advice reads them.
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "isEventStatisticsExist", "com.zaldetra.arsys.server.facade.impl.EventStatisticsFacadeImpl", "com.zaldetra.arsys.domain.context.CallContext:java.lang.String", "context:name", "com.zaldetra.arsys.domain.etc.ARException", "boolean"), 60);
        ajc$tjp_1 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getEventStatistics", "com.zaldetra.arsys.server.facade.impl.EventStatisticsFacadeImpl", "com.zaldetra.arsys.domain.context.CallContext:java.lang.String:com.zaldetra.arsys.domain.criteria.EventStatisticsGetCriteria", "context:name:criteria", "com.zaldetra.arsys.domain.etc.ARException", "com.zaldetra.arsys.domain.eventstatistics.EventStatistics"), 72);
        ajc$tjp_2 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getEventStatisticsNames", "com.zaldetra.arsys.server.facade.impl.EventStatisticsFacadeImpl", "com.zaldetra.arsys.domain.context.CallContext:long:com.zaldetra.arsys.domain.properties.ObjectPropertyMap", "context:changedSince:propsToSearch", "com.zaldetra.arsys.domain.etc.ARException", "java.util.List"), 84);
        ajc$tjp_3 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "createEventStatistics", "com.zaldetra.arsys.server.facade.impl.EventStatisticsFacadeImpl", "com.zaldetra.arsys.domain.context.CallContext:com.zaldetra.arsys.domain.eventstatistics.EventStatistics", "context:eventStatistics", "com.zaldetra.arsys.domain.etc.ARException", "void"), 96);
        // Modifier string 2 is Modifier.PRIVATE, matching the private create helper that this
        // static part describes.
        ajc$tjp_4 = factory.makeSJP("method-execution", factory.makeMethodSig("2", "createEventStatisticsInMultipleDbTransaction", "com.zaldetra.arsys.server.facade.impl.EventStatisticsFacadeImpl", "com.zaldetra.arsys.domain.context.CallContext:com.zaldetra.arsys.domain.eventstatistics.EventStatistics", "context:eventStatistics", "com.zaldetra.arsys.domain.etc.ARException", "void"), 108);
        ajc$tjp_5 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "deleteEventStatistics", "com.zaldetra.arsys.server.facade.impl.EventStatisticsFacadeImpl", "com.zaldetra.arsys.domain.context.CallContext:java.lang.String", "context:name", "com.zaldetra.arsys.domain.etc.ARException", "void"), 120);
        // Also private, for the delete helper, whose settings the Spring step reads through this
        // part.
        ajc$tjp_6 = factory.makeSJP("method-execution", factory.makeMethodSig("2", "deleteEventStatisticsInMultipleDbTransaction", "com.zaldetra.arsys.server.facade.impl.EventStatisticsFacadeImpl", "com.zaldetra.arsys.domain.context.CallContext:java.lang.String", "context:name", "com.zaldetra.arsys.domain.etc.ARException", "void"), 132);
        ajc$tjp_7 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "setEventStatistics", "com.zaldetra.arsys.server.facade.impl.EventStatisticsFacadeImpl", "com.zaldetra.arsys.domain.context.CallContext:com.zaldetra.arsys.domain.eventstatistics.EventStatistics:com.zaldetra.arsys.domain.criteria.EventStatisticsSetCriteria", "context:eventStatistics:criteria", "com.zaldetra.arsys.domain.etc.ARException", "void"), 144);
        // The full parameter type string separates this getEventStatistics overload from the one
        // in ajc$tjp_1.
        ajc$tjp_8 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getEventStatistics", "com.zaldetra.arsys.server.facade.impl.EventStatisticsFacadeImpl", "com.zaldetra.arsys.domain.context.CallContext:long:java.lang.String:boolean:java.util.List:com.zaldetra.arsys.domain.criteria.EventStatisticsGetMultiCriteria:com.zaldetra.arsys.domain.properties.ObjectPropertyMap:java.util.List", "context:changedSince:nameSpace:ignoreOverlaidObjects:nameList:criteria:propsToSearch:sortBy", "com.zaldetra.arsys.domain.etc.ARException", "java.util.List"), 156);
        ajc$tjp_9 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getEventStatisticsLocators", "com.zaldetra.arsys.server.facade.impl.EventStatisticsFacadeImpl", "com.zaldetra.arsys.domain.context.CallContext:long:com.zaldetra.arsys.domain.properties.ObjectPropertyMap", "context:changedSince:propsToSearch", "com.zaldetra.arsys.domain.etc.ARException", "java.util.List"), 168);
        ajc$tjp_10 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getEventStatisticsByLocators", "com.zaldetra.arsys.server.facade.impl.EventStatisticsFacadeImpl", "com.zaldetra.arsys.domain.context.CallContext:long:java.util.List:com.zaldetra.arsys.domain.criteria.EventStatisticsGetMultiCriteria", "context:changedSince:locators:criteria", "com.zaldetra.arsys.domain.etc.ARException", "java.util.List"), 180);
        // Uses the same parameter types as ajc$tjp_12; the method name and parameter names differ.
        ajc$tjp_11 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getEventStatisticsGuidByName", "com.zaldetra.arsys.server.facade.impl.EventStatisticsFacadeImpl", "com.zaldetra.arsys.domain.context.CallContext:java.lang.String", "context:name", "com.zaldetra.arsys.domain.etc.ARException", "java.lang.String"), 192);
        ajc$tjp_12 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getEventStatisticsNameByGuid", "com.zaldetra.arsys.server.facade.impl.EventStatisticsFacadeImpl", "com.zaldetra.arsys.domain.context.CallContext:java.lang.String", "context:guid", "com.zaldetra.arsys.domain.etc.ARException", "java.lang.String"), 204);
    }

    /**
     * Rethrows any throwable, checked or not, unchanged and undeclared, so an ARException from the
     * chain reaches the caller as itself.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased, so no check happens at run time and the original throwable is
        // thrown; because T is inferred as an unchecked type at each call site, callers need not
        // declare checked exceptions.
        throw (T) thrown;
    }
}

