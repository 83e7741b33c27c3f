/*
 * Serves create, modify, delete and read requests for active link definitions, running each
 * request through a fixed stack of aspects before ActiveLinkService acts. A public method packs
 * its arguments into a JoinPoint for ApiTracer. Numbered static bodies then nest, highest number
 * outermost: access control, post-transaction operations for the three writes,
 * ARTransactionalManager, and Spring's transaction aspect around the innermost body. Write bodies
 * queue a modification entry and a CHG_ACTLINK event before the service call, and run
 * ObjectReservationHandler in a finally block. Join point static parts are built once at class
 * load; annotation slots fill on first use and are shared by every instance.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.common.threadlocal.ThreadContext;
import com.zaldetra.arsys.common.threadlocal.ThreadLocalContext;
import com.zaldetra.arsys.domain.constants.DeleteOptions;
import com.zaldetra.arsys.domain.constants.StructItemInfo;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.criteria.ActiveLinkGetCriteria;
import com.zaldetra.arsys.domain.criteria.ActiveLinkGetMultiCriteria;
import com.zaldetra.arsys.domain.criteria.ActiveLinkSetCriteria;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.locators.MetadataDefLocator;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;
import com.zaldetra.arsys.domain.serverevents.ServerEventType;
import com.zaldetra.arsys.domain.workflow.ActiveLink;
import com.zaldetra.arsys.server.domain.configuration.data.ApiDescriptorMap;
import com.zaldetra.arsys.server.domain.events.EventHandlingService;
import com.zaldetra.arsys.server.domain.objectversion.ActionType;
import com.zaldetra.arsys.server.domain.objectversion.ModificationType;
import com.zaldetra.arsys.server.domain.objectversion.ObjectVersionService;
import com.zaldetra.arsys.server.domain.serverevents.ServerEventCause;
import com.zaldetra.arsys.server.domain.service.AccessControlService;
import com.zaldetra.arsys.server.domain.service.ActiveLinkService;
import com.zaldetra.arsys.server.facade.ActiveLinkFacade;
import com.zaldetra.arsys.server.internal.annotation.AccessControlledMethod;
import com.zaldetra.arsys.server.internal.annotation.NonTraceableApiMethod;
import com.zaldetra.arsys.server.internal.annotation.ObjectReservationApiMethod;
import com.zaldetra.arsys.server.internal.annotation.PostTransactionalOps;
import com.zaldetra.arsys.server.internal.annotation.TraceableApiMethod;
import com.zaldetra.arsys.server.internal.aspects.ARTransactionalManager;
import com.zaldetra.arsys.server.internal.aspects.AccessControlInterceptor;
import com.zaldetra.arsys.server.internal.aspects.ApiTracer;
import com.zaldetra.arsys.server.internal.aspects.ObjectReservationHandler;
import com.zaldetra.arsys.server.internal.aspects.ParameterLocator;
import com.zaldetra.arsys.server.internal.aspects.PostTransactionalOpsHandler;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;
import java.lang.annotation.Annotation;
import java.util.List;
import java.util.Map;
import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.transaction.aspectj.AnnotationTransactionAspect;

/**
 * Facade over the active link definitions, in the woven form its closures call. Each public API
 * method packs its arguments into a join point and hands a closure to ApiTracer; the chain below
 * it checks access, runs the transaction and reaches ActiveLinkService in the innermost body.
 */
public class ActiveLinkFacadeImpl implements ActiveLinkFacade {

    /**
     * Every body reaches the active link definitions through this service; it must be set before
     * any facade method is called.
     */
    private ActiveLinkService activeLinkService;

    /** Records created, changed and deleted active links in the object modification list. */
    private ObjectVersionService objectVersionService;

    /** Queues the server events raised by active link changes. */
    private EventHandlingService eventHandlingService;

    // One join point static part per woven method, set up by ajc$preClinit(); the annotation
    // slots cache, on first use, the access-control and tracing annotations the advice reads.
    private static JoinPoint.StaticPart ajc$tjp_0;
    /**
     * Even slots hold the AccessControlledMethod annotation of one method and odd slots its
     * TraceableApiMethod annotation. ajc$anno$0 and ajc$anno$1, with ajc$tjp_0, belong to
     * createActiveLink, and each later group follows the method order of ajc$preClinit.
     */
    private static Annotation ajc$anno$0;
    private static Annotation ajc$anno$1;
    /**
     * Slots for setActiveLink. ajc$anno$2 is read by setActiveLink_aroundBody18 for access
     * control, and ajc$anno$3 by the public method for tracing.
     */
    private static JoinPoint.StaticPart ajc$tjp_1;
    private static Annotation ajc$anno$2;
    private static Annotation ajc$anno$3;
    /**
     * Slots for deleteActiveLink, filled by deleteActiveLink_aroundBody28 and by the public
     * deleteActiveLink respectively.
     */
    private static JoinPoint.StaticPart ajc$tjp_2;
    private static Annotation ajc$anno$4;
    private static Annotation ajc$anno$5;
    /**
     * Slots for getActiveLink by name. Both advised getActiveLink overloads share a method name,
     * so they are told apart only by the parameter types given to getDeclaredMethod and to the
     * static signature.
     */
    private static JoinPoint.StaticPart ajc$tjp_3;
    private static Annotation ajc$anno$6;
    private static Annotation ajc$anno$7;
    /**
     * Slots for getActiveLink by MetadataDefLocator, kept apart from the by-name overload's slots
     * so each overload caches its own annotations.
     */
    private static JoinPoint.StaticPart ajc$tjp_4;
    private static Annotation ajc$anno$8;
    private static Annotation ajc$anno$9;
    /**
     * Slots for getActiveLinkNames; the reflective lookups for them name the changedSince
     * parameter as long.class.
     */
    private static JoinPoint.StaticPart ajc$tjp_5;
    private static Annotation ajc$anno$10;
    private static Annotation ajc$anno$11;
    /**
     * Slots for getActiveLinkLocators, whose parameter list matches getActiveLinkNames exactly;
     * only the method name separates their lookups.
     */
    private static JoinPoint.StaticPart ajc$tjp_6;
    private static Annotation ajc$anno$12;
    private static Annotation ajc$anno$13;
    /**
     * Slots for getActiveLinks with a name list, the target of both shorter getActiveLinks
     * overloads.
     */
    private static JoinPoint.StaticPart ajc$tjp_7;
    private static Annotation ajc$anno$14;
    private static Annotation ajc$anno$15;
    /**
     * Slots for getActiveLinksByLocators; its generic list parameter is looked up and recorded as
     * plain List.
     */
    private static JoinPoint.StaticPart ajc$tjp_8;
    private static Annotation ajc$anno$16;
    private static Annotation ajc$anno$17;
    /**
     * Slots for getActiveLinksFromDef, the only method in this class checked at Guest level.
     */
    private static JoinPoint.StaticPart ajc$tjp_9;
    private static Annotation ajc$anno$18;
    private static Annotation ajc$anno$19;

    static {
        // Runs once when the class is initialized, before any instance or call exists. By the time
        // a public method passes an ajc$tjp field to Factory.makeJP or to the transaction aspect,
        // that field is set.
        ajc$preClinit();
    }

    /** Leaves all three services null; they are then set through the setters. */
    public ActiveLinkFacadeImpl() {
    }

    /** Stores the services as given, with no null checks. */
    public ActiveLinkFacadeImpl(ActiveLinkService activeLinkService, ObjectVersionService objectVersionService,
            EventHandlingService eventHandlingService) {
        this.activeLinkService = activeLinkService;
        this.objectVersionService = objectVersionService;
        this.eventHandlingService = eventHandlingService;
    }

    /**
     * Needed after the no-argument constructor. Until it runs, the service call inside each body
     * throws a NullPointerException, which rethrow$ passes to the caller unchanged.
     */
    public void setActiveLinkService(ActiveLinkService activeLinkService) {
        this.activeLinkService = activeLinkService;
    }

    /**
     * Used only by the three write bodies: for the modification entry in each, and in
     * deleteActiveLink_aroundBody20 also to read the definition before it is removed.
     */
    public void setObjectVersionService(ObjectVersionService objectVersionService) {
        this.objectVersionService = objectVersionService;
    }

    /**
     * Used only by the three write bodies, each of which queues one CHG_ACTLINK event per call
     * before the service acts.
     */
    public void setEventHandlingService(EventHandlingService eventHandlingService) {
        this.eventHandlingService = eventHandlingService;
    }


    /**
     * Creates an active link. The call passes ApiTracer here, then access control at
     * SubAdministrator level, post-transaction operations, ARTransactionalManager and a read-write
     * Spring transaction. Last comes the body that queues the modification entry and the event,
     * calls the service, and hands the join point to ObjectReservationHandler.
     */
    @Override
    @TraceableApiMethod(logMessage = "name %s, " + "((activeLink!=null) ? activeLink.getName() : \"NULL\")")
    @AccessControlledMethod(authorization = AccessControlService.AuthorizationLevel.SubAdministrator, promoteStructAdmin = true, checkOverlayAccess = true, designCall = true)
    @PostTransactionalOps
    @ObjectReservationApiMethod
    @Transactional(readOnly = false, rollbackFor = { ARException.class })
    public void createActiveLink(CallContext context, ActiveLink activeLink, String omlLabel, String taskName) throws ARException {
        try {
            // Builds the runtime join point from the static part for createActiveLink, with this
            // instance as both this and target and the four arguments in declared order.
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, new Object[] { context, activeLink, omlLabel, taskName });
            ApiTracer tracer = ApiTracer.aspectOf();
            // The closure holds this instance, the same four arguments and the join point. Each
            // inner body therefore receives exactly what the caller passed and shares one join
            // point with every layer.
            ProceedingJoinPoint proceedingJoinPoint = ((AroundClosure) new ActiveLinkFacadeImpl$AjcClosure9(new Object[] { this, context, activeLink, omlLabel, taskName, joinPoint }))
                    .linkClosureAndJoinPoint(69648);
            // The TraceableApiMethod annotation is read by reflection once and cached in
            // ajc$anno$1. The listed parameter types must match the declaration; if they drift,
            // getDeclaredMethod throws NoSuchMethodException at the first call, and that exception
            // reaches the caller through rethrow$.
            Annotation annotation = ajc$anno$1;
            if (annotation == null) {
                annotation = ActiveLinkFacadeImpl.class.getDeclaredMethod("createActiveLink", CallContext.class, ActiveLink.class, String.class, String.class).getAnnotation(TraceableApiMethod.class);
                ajc$anno$1 = annotation;
            }
            // Runs the whole chain; the tracer's return value is ignored because the method is
            // void.
            tracer.monitor(proceedingJoinPoint, (TraceableApiMethod) annotation);
        } catch (Throwable undeclared$) {
            // Passes on any throwable unchanged, so callers see an ARException from the service as
            // raised, not wrapped.
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Modifies an active link and may rename it through its new name. It runs the same five-layer
     * chain as createActiveLink, using ajc$tjp_1 and annotation slots 2 and 3. Its innermost body
     * also passes the criteria to the service.
     */
    @Override
    @TraceableApiMethod(logMessage = "name %s, " + "((activeLink!=null) ? activeLink.getName() : \"NULL\")")
    @AccessControlledMethod(authorization = AccessControlService.AuthorizationLevel.SubAdministrator, promoteStructAdmin = true, checkOverlayAccess = true, designCall = true)
    @PostTransactionalOps
    @ObjectReservationApiMethod
    @Transactional(readOnly = false, rollbackFor = { ARException.class })
    public void setActiveLink(CallContext context, ActiveLink activeLink, ActiveLinkSetCriteria criteria, String omlLabel, String taskName) throws ARException {
        try {
            // The join point holds five arguments. criteria sits third, between activeLink and
            // omlLabel, and the closure array keeps that order.
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_1, this, this, new Object[] { context, activeLink, criteria, omlLabel, taskName });
            ApiTracer tracer = ApiTracer.aspectOf();
            ProceedingJoinPoint proceedingJoinPoint = ((AroundClosure) new ActiveLinkFacadeImpl$AjcClosure19(new Object[] { this, context, activeLink, criteria, omlLabel, taskName, joinPoint }))
                    .linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$3;
            if (annotation == null) {
                // The lookup names ActiveLinkSetCriteria.class among the parameter types. Changing
                // that parameter's type requires changing this list, the matching list in
                // setActiveLink_aroundBody18 and the signature string in ajc$preClinit together.
                annotation = ActiveLinkFacadeImpl.class.getDeclaredMethod("setActiveLink", CallContext.class, ActiveLink.class, ActiveLinkSetCriteria.class, String.class, String.class).getAnnotation(TraceableApiMethod.class);
                ajc$anno$3 = annotation;
            }
            tracer.monitor(proceedingJoinPoint, (TraceableApiMethod) annotation);
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Deletes the active link with the given name, through the same chain as the other writes. The
     * body reads the existing definition before the service deletes it. The two-argument overload
     * reaches here with default delete options and null omlLabel and taskName.
     */
    @Override
    @TraceableApiMethod(logMessage = "name %s, " + "name")
    @AccessControlledMethod(authorization = AccessControlService.AuthorizationLevel.SubAdministrator, promoteStructAdmin = true, checkOverlayAccess = true, designCall = true)
    @PostTransactionalOps
    @ObjectReservationApiMethod
    @Transactional(readOnly = false, rollbackFor = { ARException.class })
    public void deleteActiveLink(CallContext context, String name, DeleteOptions deleteOptions, String omlLabel, String taskName) throws ARException {
        try {
            // Unlike the other writes, this join point carries a name rather than an ActiveLink,
            // so the advice sees only the name of the object being removed.
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_2, this, this, new Object[] { context, name, deleteOptions, omlLabel, taskName });
            ApiTracer tracer = ApiTracer.aspectOf();
            ProceedingJoinPoint proceedingJoinPoint = ((AroundClosure) new ActiveLinkFacadeImpl$AjcClosure29(new Object[] { this, context, name, deleteOptions, omlLabel, taskName, joinPoint }))
                    .linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$5;
            if (annotation == null) {
                // DeleteOptions.class appears among the parameter types. The short
                // deleteActiveLink(context, name) overload has a different parameter list, so this
                // lookup finds only the full overload.
                annotation = ActiveLinkFacadeImpl.class.getDeclaredMethod("deleteActiveLink", CallContext.class, String.class, DeleteOptions.class, String.class, String.class).getAnnotation(TraceableApiMethod.class);
                ajc$anno$5 = annotation;
            }
            tracer.monitor(proceedingJoinPoint, (TraceableApiMethod) annotation);
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Reads one active link by name in a read-only transaction, open to any ValidUser. Its
     * annotations carry no PostTransactionalOps or ObjectReservationApiMethod, so the chain
     * beneath it has four bodies, from getActiveLink_aroundBody36 down to
     * getActiveLink_aroundBody30, with no reservation step.
     */
    @Override
    @TraceableApiMethod(logMessage = "name %s, " + "name")
    @AccessControlledMethod(authorization = AccessControlService.AuthorizationLevel.ValidUser, promoteStructAdmin = true)
    @Transactional(readOnly = true, rollbackFor = { ARException.class })
    public ActiveLink getActiveLink(CallContext context, String name, ActiveLinkGetCriteria criteria) throws ARException {
        try {
            // Only three arguments. Calls from the two-argument overload arrive here with
            // ActiveLinkGetCriteria.CRITERIA_GET_ALL as criteria.
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_3, this, this, new Object[] { context, name, criteria });
            ApiTracer tracer = ApiTracer.aspectOf();
            ProceedingJoinPoint proceedingJoinPoint = ((AroundClosure) new ActiveLinkFacadeImpl$AjcClosure37(new Object[] { this, context, name, criteria, joinPoint }))
                    .linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$7;
            if (annotation == null) {
                annotation = ActiveLinkFacadeImpl.class.getDeclaredMethod("getActiveLink", CallContext.class, String.class, ActiveLinkGetCriteria.class).getAnnotation(TraceableApiMethod.class);
                ajc$anno$7 = annotation;
            }
            // The tracer returns Object. The cast holds because the value starts as the service's
            // ActiveLink and each layer in between casts it back to ActiveLink.
            return (ActiveLink) tracer.monitor(proceedingJoinPoint, (TraceableApiMethod) annotation);
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Reads one active link by MetadataDefLocator instead of by name. It has the same access
     * level, read-only transaction and four-body chain as the by-name overload, using ajc$tjp_4
     * and slots 8 and 9.
     */
    @Override
    @TraceableApiMethod(logMessage = "name %s, " + "((locator!=null) ? locator.getMetadataDefName() : \"NULL\")")
    @AccessControlledMethod(authorization = AccessControlService.AuthorizationLevel.ValidUser, promoteStructAdmin = true)
    @Transactional(readOnly = true, rollbackFor = { ARException.class })
    public ActiveLink getActiveLink(CallContext context, MetadataDefLocator locator, ActiveLinkGetCriteria criteria) throws ARException {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_4, this, this, new Object[] { context, locator, criteria });
            ApiTracer tracer = ApiTracer.aspectOf();
            ProceedingJoinPoint proceedingJoinPoint = ((AroundClosure) new ActiveLinkFacadeImpl$AjcClosure45(new Object[] { this, context, locator, criteria, joinPoint }))
                    .linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$9;
            if (annotation == null) {
                // MetadataDefLocator.class in this list is what selects this overload over the
                // by-name getActiveLink, which has the same method name and parameter count.
                annotation = ActiveLinkFacadeImpl.class.getDeclaredMethod("getActiveLink", CallContext.class, MetadataDefLocator.class, ActiveLinkGetCriteria.class).getAnnotation(TraceableApiMethod.class);
                ajc$anno$9 = annotation;
            }
            return (ActiveLink) tracer.monitor(proceedingJoinPoint, (TraceableApiMethod) annotation);
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Lists active link names, optionally limited by namespace, changedSince and properties, all
     * passed straight to the service. The four shorter overloads below fill missing arguments with
     * null and 0 and land here, so tracing and access control run once per call.
     */
    @Override
    @TraceableApiMethod(logMessage = "changed since %s, " + "new Date(changedSince * 1000)")
    @AccessControlledMethod(authorization = AccessControlService.AuthorizationLevel.ValidUser, promoteStructAdmin = true)
    @Transactional(readOnly = true, rollbackFor = { ARException.class })
    public List<String> getActiveLinkNames(CallContext context, String nameSpace, long changedSince, ObjectPropertyMap propertiesToSearch) throws ARException {
        try {
            // changedSince is boxed with Conversions.longObject because the join point arguments
            // are an Object array; the closure below repeats the same boxing.
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_5, this, this, new Object[] { context, nameSpace, Conversions.longObject(changedSince), propertiesToSearch });
            ApiTracer tracer = ApiTracer.aspectOf();
            ProceedingJoinPoint proceedingJoinPoint = ((AroundClosure) new ActiveLinkFacadeImpl$AjcClosure53(new Object[] { this, context, nameSpace, Conversions.longObject(changedSince), propertiesToSearch, joinPoint }))
                    .linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$11;
            if (annotation == null) {
                // long.class must name the primitive type; Long.class would match no declared
                // method and make getDeclaredMethod fail.
                annotation = ActiveLinkFacadeImpl.class.getDeclaredMethod("getActiveLinkNames", CallContext.class, String.class, long.class, ObjectPropertyMap.class).getAnnotation(TraceableApiMethod.class);
                ajc$anno$11 = annotation;
            }
            // The raw List from the chain is returned as List<String> without its elements being
            // checked.
            return (List) tracer.monitor(proceedingJoinPoint, (TraceableApiMethod) annotation);
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Lists active links as MetadataDefLocator values and takes the same four arguments as
     * getActiveLinkNames. It uses ajc$tjp_6 and slots 12 and 13, and has no shorter overloads in
     * this class.
     */
    @Override
    @TraceableApiMethod(logMessage = "changed since %s, " + "new Date(changedSince * 1000)")
    @AccessControlledMethod(authorization = AccessControlService.AuthorizationLevel.ValidUser, promoteStructAdmin = true)
    @Transactional(readOnly = true, rollbackFor = { ARException.class })
    public List<MetadataDefLocator> getActiveLinkLocators(CallContext context, String nameSpace, long changedSince, ObjectPropertyMap propertiesToSearch) throws ARException {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_6, this, this, new Object[] { context, nameSpace, Conversions.longObject(changedSince), propertiesToSearch });
            ApiTracer tracer = ApiTracer.aspectOf();
            ProceedingJoinPoint proceedingJoinPoint = ((AroundClosure) new ActiveLinkFacadeImpl$AjcClosure61(new Object[] { this, context, nameSpace, Conversions.longObject(changedSince), propertiesToSearch, joinPoint }))
                    .linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$13;
            if (annotation == null) {
                annotation = ActiveLinkFacadeImpl.class.getDeclaredMethod("getActiveLinkLocators", CallContext.class, String.class, long.class, ObjectPropertyMap.class).getAnnotation(TraceableApiMethod.class);
                ajc$anno$13 = annotation;
            }
            // Unchecked conversion: the element type MetadataDefLocator rests on what the service
            // returns.
            return (List) tracer.monitor(proceedingJoinPoint, (TraceableApiMethod) annotation);
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Reads several active links selected by name list and changedSince in a read-only
     * transaction. The two shorter overloads land here, one with a null name list and the other
     * with changedSince 0, so this body sees whichever of the two filters the caller gave.
     */
    @Override
    @TraceableApiMethod(logMessage = "changed since %s, " + "new Date(changedSince * 1000)")
    @AccessControlledMethod(authorization = AccessControlService.AuthorizationLevel.ValidUser, promoteStructAdmin = true)
    @Transactional(readOnly = true, rollbackFor = { ARException.class })
    public List<ActiveLink> getActiveLinks(CallContext context, long changedSince, List<String> names, ActiveLinkGetMultiCriteria criteria) throws ARException {
        try {
            // Argument order differs from getActiveLinkNames: changedSince comes second, before
            // the list, and is boxed the same way.
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_7, this, this, new Object[] { context, Conversions.longObject(changedSince), names, criteria });
            ApiTracer tracer = ApiTracer.aspectOf();
            ProceedingJoinPoint proceedingJoinPoint = ((AroundClosure) new ActiveLinkFacadeImpl$AjcClosure69(new Object[] { this, context, Conversions.longObject(changedSince), names, criteria, joinPoint }))
                    .linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$15;
            if (annotation == null) {
                // List.class stands for List<String>. Generics are erased, so neither this lookup
                // nor the static signature can tell methods apart by element type.
                annotation = ActiveLinkFacadeImpl.class.getDeclaredMethod("getActiveLinks", CallContext.class, long.class, List.class, ActiveLinkGetMultiCriteria.class).getAnnotation(TraceableApiMethod.class);
                ajc$anno$15 = annotation;
            }
            return (List) tracer.monitor(proceedingJoinPoint, (TraceableApiMethod) annotation);
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Reads several active links by locator instead of by name, with the same arguments as
     * getActiveLinks otherwise. It has its own method name, so a list passed to getActiveLinks
     * does not reach this method.
     */
    @Override
    @TraceableApiMethod(logMessage = "changed since %s, " + "new Date(changedSince * 1000)")
    @AccessControlledMethod(authorization = AccessControlService.AuthorizationLevel.ValidUser, promoteStructAdmin = true)
    @Transactional(readOnly = true, rollbackFor = { ARException.class })
    public List<ActiveLink> getActiveLinksByLocators(CallContext context, long changedSince, List<? extends MetadataDefLocator> locators, ActiveLinkGetMultiCriteria criteria) throws ARException {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_8, this, this, new Object[] { context, Conversions.longObject(changedSince), locators, criteria });
            ApiTracer tracer = ApiTracer.aspectOf();
            ProceedingJoinPoint proceedingJoinPoint = ((AroundClosure) new ActiveLinkFacadeImpl$AjcClosure77(new Object[] { this, context, Conversions.longObject(changedSince), locators, criteria, joinPoint }))
                    .linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$17;
            if (annotation == null) {
                // The wildcard List<? extends MetadataDefLocator> erases to List, which is the
                // type this lookup and ajc$preClinit record.
                annotation = ActiveLinkFacadeImpl.class.getDeclaredMethod("getActiveLinksByLocators", CallContext.class, long.class, List.class, ActiveLinkGetMultiCriteria.class).getAnnotation(TraceableApiMethod.class);
                ajc$anno$17 = annotation;
            }
            return (List) tracer.monitor(proceedingJoinPoint, (TraceableApiMethod) annotation);
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Reads active links out of a definition buffer rather than from stored definitions, and
     * returns them in a map keyed by String. It needs only Guest level, the lowest level used
     * here, and runs read-only. returnOption and ignoreOverlayAndCustomInDef go to the service
     * without being checked in this class.
     */
    @Override
    @TraceableApiMethod(logMessage = "as user %s, " + "context.getUser()")
    @AccessControlledMethod(authorization = AccessControlService.AuthorizationLevel.Guest, promoteStructAdmin = true)
    @Transactional(readOnly = true, rollbackFor = { ARException.class })
    public Map<String, List<ActiveLink>> getActiveLinksFromDef(CallContext context, byte[] defBuffer, List<String> names, int returnOption, boolean ignoreOverlayAndCustomInDef) throws ARException {
        try {
            // The int and boolean arguments are boxed with Conversions.intObject and booleanObject
            // to fit the Object array. defBuffer enters the array as the same array reference the
            // caller passed.
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_9, this, this, new Object[] { context, defBuffer, names, Conversions.intObject(returnOption), Conversions.booleanObject(ignoreOverlayAndCustomInDef) });
            ApiTracer tracer = ApiTracer.aspectOf();
            ProceedingJoinPoint proceedingJoinPoint = ((AroundClosure) new ActiveLinkFacadeImpl$AjcClosure85(new Object[] { this, context, defBuffer, names, Conversions.intObject(returnOption), Conversions.booleanObject(ignoreOverlayAndCustomInDef), joinPoint }))
                    .linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$19;
            if (annotation == null) {
                // byte[].class, int.class and boolean.class must match the array and primitive
                // types of the declaration; the static signature names the buffer as [B, the JVM
                // name for byte[].
                annotation = ActiveLinkFacadeImpl.class.getDeclaredMethod("getActiveLinksFromDef", CallContext.class, byte[].class, List.class, int.class, boolean.class).getAnnotation(TraceableApiMethod.class);
                ajc$anno$19 = annotation;
            }
            return (Map) tracer.monitor(proceedingJoinPoint, (TraceableApiMethod) annotation);
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    // The overloads below carry no advice of their own: each fills in the missing arguments and
    // calls the full, woven overload through this, so tracing, access control and the
    // transaction apply exactly once.

    @Override
    public ActiveLink getActiveLink(CallContext context, String name) throws ARException {
        // CRITERIA_GET_ALL is the only criteria value this class supplies. The name goes on
        // unchecked, null included, to the full overload.
        return getActiveLink(context, name, ActiveLinkGetCriteria.CRITERIA_GET_ALL);
    }

    @Override
    public void deleteActiveLink(CallContext context, String name) throws ARException {
        // Builds a new DeleteOptions from AR_DEFAULT_DELETE_OPTION on each call and passes null
        // omlLabel and taskName. The delete body then records those nulls in the modification
        // entry as given.
        deleteActiveLink(context, name, new DeleteOptions(DeleteOptions.AR_DEFAULT_DELETE_OPTION), null, null);
    }

    @Override
    public List<String> getActiveLinkNames(CallContext context) throws ARException {
        // Passes a null namespace, changedSince 0 and null properties, the same defaults the other
        // short overloads use for whatever they do not receive.
        return getActiveLinkNames(context, null, 0L, null);
    }

    @Override
    public List<String> getActiveLinkNames(CallContext context, String nameSpace) throws ARException {
        // Keeps nameSpace, with changedSince 0 and no property filter.
        return getActiveLinkNames(context, nameSpace, 0L, null);
    }

    @Override
    public List<String> getActiveLinkNames(CallContext context, long changedSince) throws ARException {
        // Keeps changedSince, with a null namespace and null properties; a caller that wants both
        // a namespace and a time uses the next overload.
        return getActiveLinkNames(context, null, changedSince, null);
    }

    @Override
    public List<String> getActiveLinkNames(CallContext context, String nameSpace, long changedSince)
            throws ARException {
        // Only the property filter is left null here.
        return getActiveLinkNames(context, nameSpace, changedSince, null);
    }

    /**
     * Reads by changedSince alone. The cast on null binds the call at compile time to the
     * List<String> overload of getActiveLinks, keeping it on the name-based path.
     */
    @Override
    public List<ActiveLink> getActiveLinks(CallContext context, long changedSince, ActiveLinkGetMultiCriteria criteria)
            throws ARException {
        // No name list: every active link changed since the given time.
        return getActiveLinks(context, changedSince, (List<String>) null, criteria);
    }

    @Override
    public List<ActiveLink> getActiveLinks(CallContext context, List<String> names, ActiveLinkGetMultiCriteria criteria)
            throws ARException {
        // Reads the named active links with changedSince 0 as the time argument.
        return getActiveLinks(context, 0L, names, criteria);
    }


    /**
     * Innermost body of createActiveLink and the only place in its chain that touches the
     * services. A null activeLink fails at getName before anything is queued, and the finally
     * block still hands the join point to ObjectReservationHandler.
     */
    static final void createActiveLink_aroundBody0(ActiveLinkFacadeImpl ajc$this, CallContext context, ActiveLink activeLink, String omlLabel, String taskName, JoinPoint thisJoinPoint) {
        try {
            try {
                // The modification entry and the change event are queued before the service call, in
                // the same transaction, so a failure of the create rolls all three back together.
                ajc$this.objectVersionService.addObjectToModificationList(activeLink, activeLink.getName(), StructItemInfo.Type.ACTIVE_LINK,
                        ModificationType.CREATE, ActionType.DIRECT, omlLabel, taskName, context.getOverlayGroup());
                // The event names the created active link. The last argument, which setActiveLink
                // uses for a former name, stays null for a create.
                ajc$this.eventHandlingService.addEventToList(ServerEventType.CHG_ACTLINK, ServerEventCause.CREATE_ACTIVE_LINK,
                        activeLink.getName(), null, null);
                // omlLabel and taskName stop at the modification entry; the service receives only
                // the context and the active link.
                ajc$this.activeLinkService.createActiveLink(context, activeLink);
            } finally {
                // Runs whether or not the queueing or the service call threw. It uses the join
                // point the public method built, so the handler sees the caller's original
                // arguments.
                ObjectReservationHandler.aspectOf().monitor(thisJoinPoint);
            }
        } catch (Throwable thrown) {
            // Any failure, including ARException, leaves here unwrapped and travels up through
            // each outer layer. Because its type is preserved, the rollbackFor rule on ARException
            // can match it.
            throw rethrow$(thrown);
        }
    }

    static final void createActiveLink_aroundBody2(ActiveLinkFacadeImpl ajc$this, CallContext context, ActiveLink activeLink, String omlLabel, String taskName, JoinPoint thisJoinPoint) {
        AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(
                ajc$this, new ActiveLinkFacadeImpl$AjcClosure1(new Object[] { ajc$this, context, activeLink, omlLabel, taskName, thisJoinPoint }), ajc$tjp_0);
    }

    /**
     * ARTransactionalManager wraps the Spring transaction layer, so whatever it does around
     * proceeding encloses the whole Spring transaction.
     */
    static final void createActiveLink_aroundBody4(ActiveLinkFacadeImpl ajc$this, CallContext context, ActiveLink activeLink, String omlLabel, String taskName, JoinPoint thisJoinPoint) {
        try {
            ARTransactionalManager.aspectOf().manageTransaction(((AroundClosure) new ActiveLinkFacadeImpl$AjcClosure3(new Object[] { ajc$this, context, activeLink, omlLabel, taskName, thisJoinPoint })).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    static final void createActiveLink_aroundBody6(ActiveLinkFacadeImpl ajc$this, CallContext context, ActiveLink activeLink, String omlLabel, String taskName, JoinPoint thisJoinPoint) {
        try {
            PostTransactionalOpsHandler.aspectOf().monitor(((AroundClosure) new ActiveLinkFacadeImpl$AjcClosure5(new Object[] { ajc$this, context, activeLink, omlLabel, taskName, thisJoinPoint })).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Access control is the first layer under tracing, so the SubAdministrator check comes before
     * either transaction layer runs or anything is queued.
     */
    static final void createActiveLink_aroundBody8(ActiveLinkFacadeImpl ajc$this, CallContext context, ActiveLink activeLink, String omlLabel, String taskName, JoinPoint thisJoinPoint) {
        try {
            ProceedingJoinPoint proceedingJoinPoint = ((AroundClosure) new ActiveLinkFacadeImpl$AjcClosure7(new Object[] { ajc$this, context, activeLink, omlLabel, taskName, thisJoinPoint })).linkClosureAndJoinPoint(69648);
            // Cached in ajc$anno$0, separate from the tracing annotation in ajc$anno$1; this
            // lookup asks the same method for AccessControlledMethod.
            Annotation annotation = ajc$anno$0;
            if (annotation == null) {
                annotation = ActiveLinkFacadeImpl.class.getDeclaredMethod("createActiveLink", CallContext.class, ActiveLink.class, String.class, String.class).getAnnotation(AccessControlledMethod.class);
                ajc$anno$0 = annotation;
            }
            AccessControlInterceptor.aspectOf().monitorFacadeMethod(proceedingJoinPoint, (AccessControlledMethod) annotation);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Innermost body of setActiveLink. The modification entry uses MODIFY under the current name;
     * after the event is queued, the service applies activeLink with the criteria.
     */
    static final void setActiveLink_aroundBody10(ActiveLinkFacadeImpl ajc$this, CallContext context, ActiveLink activeLink, ActiveLinkSetCriteria criteria, String omlLabel, String taskName, JoinPoint thisJoinPoint) {
        try {
            try {
                // The modification entry is recorded under the current name. The event reports the
                // new name when a non-blank one is given, and the old name only when it changes.
                ajc$this.objectVersionService.addObjectToModificationList(activeLink, activeLink.getName(), StructItemInfo.Type.ACTIVE_LINK,
                        ModificationType.MODIFY, ActionType.DIRECT, omlLabel, taskName, context.getOverlayGroup());
                // Example: name A and new name B give renamed true, event name B and former name
                // A. A new name that is blank or only spaces gives event name A and no former
                // name. A new name of A gives event name A and, being equal, no former name.
                final String newName = activeLink.getNewName();
                // A null new name short-circuits before trim, so only non-null names containing a
                // character above space count as a rename.
                final boolean renamed = newName != null && newName.trim().length() > 0;
                ajc$this.eventHandlingService.addEventToList(ServerEventType.CHG_ACTLINK, ServerEventCause.SET_ACTIVE_LINK,
                        renamed ? newName : activeLink.getName(), null, (renamed && !newName.equals(activeLink.getName())) ? activeLink.getName() : null);
                // The criteria reach only the service; the entry and the event above do not depend
                // on them.
                ajc$this.activeLinkService.setActiveLink(context, activeLink, criteria);
            } finally {
                // Same reservation step as in create, run after success or failure.
                ObjectReservationHandler.aspectOf().monitor(thisJoinPoint);
            }
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    static final void setActiveLink_aroundBody12(ActiveLinkFacadeImpl ajc$this, CallContext context, ActiveLink activeLink, ActiveLinkSetCriteria criteria, String omlLabel, String taskName, JoinPoint thisJoinPoint) {
        AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(
                ajc$this, new ActiveLinkFacadeImpl$AjcClosure11(new Object[] { ajc$this, context, activeLink, criteria, omlLabel, taskName, thisJoinPoint }), ajc$tjp_1);
    }

    /**
     * Transaction management around the Spring layer, in the same position as in the create chain.
     */
    static final void setActiveLink_aroundBody14(ActiveLinkFacadeImpl ajc$this, CallContext context, ActiveLink activeLink, ActiveLinkSetCriteria criteria, String omlLabel, String taskName, JoinPoint thisJoinPoint) {
        try {
            ARTransactionalManager.aspectOf().manageTransaction(((AroundClosure) new ActiveLinkFacadeImpl$AjcClosure13(new Object[] { ajc$this, context, activeLink, criteria, omlLabel, taskName, thisJoinPoint })).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Post-transaction layer for setActiveLink, outside both transaction layers.
     */
    static final void setActiveLink_aroundBody16(ActiveLinkFacadeImpl ajc$this, CallContext context, ActiveLink activeLink, ActiveLinkSetCriteria criteria, String omlLabel, String taskName, JoinPoint thisJoinPoint) {
        try {
            PostTransactionalOpsHandler.aspectOf().monitor(((AroundClosure) new ActiveLinkFacadeImpl$AjcClosure15(new Object[] { ajc$this, context, activeLink, criteria, omlLabel, taskName, thisJoinPoint })).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Access check for setActiveLink, using the annotation cached in ajc$anno$2. It runs before
     * the rename logic in setActiveLink_aroundBody10 can queue anything.
     */
    static final void setActiveLink_aroundBody18(ActiveLinkFacadeImpl ajc$this, CallContext context, ActiveLink activeLink, ActiveLinkSetCriteria criteria, String omlLabel, String taskName, JoinPoint thisJoinPoint) {
        try {
            ProceedingJoinPoint proceedingJoinPoint = ((AroundClosure) new ActiveLinkFacadeImpl$AjcClosure17(new Object[] { ajc$this, context, activeLink, criteria, omlLabel, taskName, thisJoinPoint })).linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$2;
            if (annotation == null) {
                annotation = ActiveLinkFacadeImpl.class.getDeclaredMethod("setActiveLink", CallContext.class, ActiveLink.class, ActiveLinkSetCriteria.class, String.class, String.class).getAnnotation(AccessControlledMethod.class);
                ajc$anno$2 = annotation;
            }
            AccessControlInterceptor.aspectOf().monitorFacadeMethod(proceedingJoinPoint, (AccessControlledMethod) annotation);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Innermost body of deleteActiveLink. It fetches the definition from the repository that
     * ObjectVersionService exposes, records it under the given name, queues the event, and asks
     * the service to delete with the options given.
     */
    static final void deleteActiveLink_aroundBody20(ActiveLinkFacadeImpl ajc$this, CallContext context, String name, DeleteOptions deleteOptions, String omlLabel, String taskName, JoinPoint thisJoinPoint) {
        try {
            try {
                // The definition is read before the delete, so the modification entry holds the
                // object as it stood.
                final ActiveLink existing = ajc$this.objectVersionService.getActiveLinkRepository().get(name);
                // The entry takes its name from the argument, not from the fetched object, so it
                // matches what the caller asked to delete.
                ajc$this.objectVersionService.addObjectToModificationList(existing, name, StructItemInfo.Type.ACTIVE_LINK,
                        ModificationType.DELETE, ActionType.DIRECT, omlLabel, taskName, context.getOverlayGroup());
                // Only the name identifies the deleted link in the event; both trailing arguments
                // stay null.
                ajc$this.eventHandlingService.addEventToList(ServerEventType.CHG_ACTLINK, ServerEventCause.DELETE_ACTIVE_LINK,
                        name, null, null);
                // deleteOptions goes to the service alone; the overload without it supplies the
                // default option.
                ajc$this.activeLinkService.deleteActiveLink(context, name, deleteOptions);
            } finally {
                // Reservation step, run after success or failure of the fetch, the queueing or the
                // delete.
                ObjectReservationHandler.aspectOf().monitor(thisJoinPoint);
            }
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Spring transaction layer keyed by ajc$tjp_2, applying deleteActiveLink's read-write,
     * roll-back-on-ARException setting.
     */
    static final void deleteActiveLink_aroundBody22(ActiveLinkFacadeImpl ajc$this, CallContext context, String name, DeleteOptions deleteOptions, String omlLabel, String taskName, JoinPoint thisJoinPoint) {
        AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(
                ajc$this, new ActiveLinkFacadeImpl$AjcClosure21(new Object[] { ajc$this, context, name, deleteOptions, omlLabel, taskName, thisJoinPoint }), ajc$tjp_2);
    }

    /**
     * Transaction management wrapped around the Spring layer for the delete chain.
     */
    static final void deleteActiveLink_aroundBody24(ActiveLinkFacadeImpl ajc$this, CallContext context, String name, DeleteOptions deleteOptions, String omlLabel, String taskName, JoinPoint thisJoinPoint) {
        try {
            ARTransactionalManager.aspectOf().manageTransaction(((AroundClosure) new ActiveLinkFacadeImpl$AjcClosure23(new Object[] { ajc$this, context, name, deleteOptions, omlLabel, taskName, thisJoinPoint })).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Post-transaction layer for deleteActiveLink, outside both transaction layers and inside
     * access control.
     */
    static final void deleteActiveLink_aroundBody26(ActiveLinkFacadeImpl ajc$this, CallContext context, String name, DeleteOptions deleteOptions, String omlLabel, String taskName, JoinPoint thisJoinPoint) {
        try {
            PostTransactionalOpsHandler.aspectOf().monitor(((AroundClosure) new ActiveLinkFacadeImpl$AjcClosure25(new Object[] { ajc$this, context, name, deleteOptions, omlLabel, taskName, thisJoinPoint })).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Access check for deleteActiveLink with the annotation from ajc$anno$4. A caller below
     * SubAdministrator is checked here, before the definition is fetched.
     */
    static final void deleteActiveLink_aroundBody28(ActiveLinkFacadeImpl ajc$this, CallContext context, String name, DeleteOptions deleteOptions, String omlLabel, String taskName, JoinPoint thisJoinPoint) {
        try {
            ProceedingJoinPoint proceedingJoinPoint = ((AroundClosure) new ActiveLinkFacadeImpl$AjcClosure27(new Object[] { ajc$this, context, name, deleteOptions, omlLabel, taskName, thisJoinPoint })).linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$4;
            if (annotation == null) {
                annotation = ActiveLinkFacadeImpl.class.getDeclaredMethod("deleteActiveLink", CallContext.class, String.class, DeleteOptions.class, String.class, String.class).getAnnotation(AccessControlledMethod.class);
                ajc$anno$4 = annotation;
            }
            AccessControlInterceptor.aspectOf().monitorFacadeMethod(proceedingJoinPoint, (AccessControlledMethod) annotation);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Innermost body for getActiveLink by name: a plain service call with no modification entry,
     * event or reservation step.
     */
    static final ActiveLink getActiveLink_aroundBody30(ActiveLinkFacadeImpl ajc$this, CallContext context, String name, ActiveLinkGetCriteria criteria, JoinPoint thisJoinPoint) {
        try {
            return ajc$this.activeLinkService.getActiveLink(context, name, criteria);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    static final ActiveLink getActiveLink_aroundBody32(ActiveLinkFacadeImpl ajc$this, CallContext context, String name, ActiveLinkGetCriteria criteria, JoinPoint thisJoinPoint) {
        return (ActiveLink) AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(
                ajc$this, new ActiveLinkFacadeImpl$AjcClosure31(new Object[] { ajc$this, context, name, criteria, thisJoinPoint }), ajc$tjp_3);
    }

    /**
     * Transaction management around the Spring layer. In read chains no post-transaction layer
     * sits between this and access control.
     */
    static final ActiveLink getActiveLink_aroundBody34(ActiveLinkFacadeImpl ajc$this, CallContext context, String name, ActiveLinkGetCriteria criteria, JoinPoint thisJoinPoint) {
        try {
            return (ActiveLink) ARTransactionalManager.aspectOf().manageTransaction(((AroundClosure) new ActiveLinkFacadeImpl$AjcClosure33(new Object[] { ajc$this, context, name, criteria, thisJoinPoint })).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Access check at ValidUser level for the by-name read, with the annotation cached in
     * ajc$anno$6.
     */
    static final ActiveLink getActiveLink_aroundBody36(ActiveLinkFacadeImpl ajc$this, CallContext context, String name, ActiveLinkGetCriteria criteria, JoinPoint thisJoinPoint) {
        try {
            ProceedingJoinPoint proceedingJoinPoint = ((AroundClosure) new ActiveLinkFacadeImpl$AjcClosure35(new Object[] { ajc$this, context, name, criteria, thisJoinPoint })).linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$6;
            if (annotation == null) {
                annotation = ActiveLinkFacadeImpl.class.getDeclaredMethod("getActiveLink", CallContext.class, String.class, ActiveLinkGetCriteria.class).getAnnotation(AccessControlledMethod.class);
                ajc$anno$6 = annotation;
            }
            return (ActiveLink) AccessControlInterceptor.aspectOf().monitorFacadeMethod(proceedingJoinPoint, (AccessControlledMethod) annotation);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Innermost body for getActiveLink by locator; it differs from the by-name body only in the
     * service overload it calls.
     */
    static final ActiveLink getActiveLink_aroundBody38(ActiveLinkFacadeImpl ajc$this, CallContext context, MetadataDefLocator locator, ActiveLinkGetCriteria criteria, JoinPoint thisJoinPoint) {
        try {
            return ajc$this.activeLinkService.getActiveLink(context, locator, criteria);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Read-only Spring transaction keyed by ajc$tjp_4.
     */
    static final ActiveLink getActiveLink_aroundBody40(ActiveLinkFacadeImpl ajc$this, CallContext context, MetadataDefLocator locator, ActiveLinkGetCriteria criteria, JoinPoint thisJoinPoint) {
        return (ActiveLink) AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(
                ajc$this, new ActiveLinkFacadeImpl$AjcClosure39(new Object[] { ajc$this, context, locator, criteria, thisJoinPoint }), ajc$tjp_4);
    }

    /**
     * Transaction management for the locator read, returning the ActiveLink from the layer
     * beneath.
     */
    static final ActiveLink getActiveLink_aroundBody42(ActiveLinkFacadeImpl ajc$this, CallContext context, MetadataDefLocator locator, ActiveLinkGetCriteria criteria, JoinPoint thisJoinPoint) {
        try {
            return (ActiveLink) ARTransactionalManager.aspectOf().manageTransaction(((AroundClosure) new ActiveLinkFacadeImpl$AjcClosure41(new Object[] { ajc$this, context, locator, criteria, thisJoinPoint })).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Access check for the locator read with the annotation in ajc$anno$8; the lookup lists
     * MetadataDefLocator.class to pick this overload.
     */
    static final ActiveLink getActiveLink_aroundBody44(ActiveLinkFacadeImpl ajc$this, CallContext context, MetadataDefLocator locator, ActiveLinkGetCriteria criteria, JoinPoint thisJoinPoint) {
        try {
            ProceedingJoinPoint proceedingJoinPoint = ((AroundClosure) new ActiveLinkFacadeImpl$AjcClosure43(new Object[] { ajc$this, context, locator, criteria, thisJoinPoint })).linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$8;
            if (annotation == null) {
                annotation = ActiveLinkFacadeImpl.class.getDeclaredMethod("getActiveLink", CallContext.class, MetadataDefLocator.class, ActiveLinkGetCriteria.class).getAnnotation(AccessControlledMethod.class);
                ajc$anno$8 = annotation;
            }
            return (ActiveLink) AccessControlInterceptor.aspectOf().monitorFacadeMethod(proceedingJoinPoint, (AccessControlledMethod) annotation);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Innermost body for getActiveLinkNames. changedSince arrives as a primitive long again and
     * goes to the service with the other three arguments unchanged.
     */
    static final List getActiveLinkNames_aroundBody46(ActiveLinkFacadeImpl ajc$this, CallContext context, String nameSpace, long changedSince, ObjectPropertyMap propertiesToSearch, JoinPoint thisJoinPoint) {
        try {
            return ajc$this.activeLinkService.getActiveLinkNames(context, nameSpace, changedSince, propertiesToSearch);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * changedSince is boxed again for this closure, since each closure array holds only objects.
     */
    static final List getActiveLinkNames_aroundBody48(ActiveLinkFacadeImpl ajc$this, CallContext context, String nameSpace, long changedSince, ObjectPropertyMap propertiesToSearch, JoinPoint thisJoinPoint) {
        return (List) AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(
                ajc$this, new ActiveLinkFacadeImpl$AjcClosure47(new Object[] { ajc$this, context, nameSpace, Conversions.longObject(changedSince), propertiesToSearch, thisJoinPoint }), ajc$tjp_5);
    }

    /**
     * Transaction management for the names read; the raw List is passed back as received.
     */
    static final List getActiveLinkNames_aroundBody50(ActiveLinkFacadeImpl ajc$this, CallContext context, String nameSpace, long changedSince, ObjectPropertyMap propertiesToSearch, JoinPoint thisJoinPoint) {
        try {
            return (List) ARTransactionalManager.aspectOf().manageTransaction(((AroundClosure) new ActiveLinkFacadeImpl$AjcClosure49(new Object[] { ajc$this, context, nameSpace, Conversions.longObject(changedSince), propertiesToSearch, thisJoinPoint })).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Access check for getActiveLinkNames with the annotation cached in ajc$anno$10.
     */
    static final List getActiveLinkNames_aroundBody52(ActiveLinkFacadeImpl ajc$this, CallContext context, String nameSpace, long changedSince, ObjectPropertyMap propertiesToSearch, JoinPoint thisJoinPoint) {
        try {
            ProceedingJoinPoint proceedingJoinPoint = ((AroundClosure) new ActiveLinkFacadeImpl$AjcClosure51(new Object[] { ajc$this, context, nameSpace, Conversions.longObject(changedSince), propertiesToSearch, thisJoinPoint })).linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$10;
            if (annotation == null) {
                annotation = ActiveLinkFacadeImpl.class.getDeclaredMethod("getActiveLinkNames", CallContext.class, String.class, long.class, ObjectPropertyMap.class).getAnnotation(AccessControlledMethod.class);
                ajc$anno$10 = annotation;
            }
            return (List) AccessControlInterceptor.aspectOf().monitorFacadeMethod(proceedingJoinPoint, (AccessControlledMethod) annotation);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Innermost body for getActiveLinkLocators, a direct pass-through of all four arguments to the
     * service.
     */
    static final List getActiveLinkLocators_aroundBody54(ActiveLinkFacadeImpl ajc$this, CallContext context, String nameSpace, long changedSince, ObjectPropertyMap propertiesToSearch, JoinPoint thisJoinPoint) {
        try {
            return ajc$this.activeLinkService.getActiveLinkLocators(context, nameSpace, changedSince, propertiesToSearch);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Read-only Spring transaction keyed by ajc$tjp_6; it is the same shape as the names chain but
     * with its own static part.
     */
    static final List getActiveLinkLocators_aroundBody56(ActiveLinkFacadeImpl ajc$this, CallContext context, String nameSpace, long changedSince, ObjectPropertyMap propertiesToSearch, JoinPoint thisJoinPoint) {
        return (List) AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(
                ajc$this, new ActiveLinkFacadeImpl$AjcClosure55(new Object[] { ajc$this, context, nameSpace, Conversions.longObject(changedSince), propertiesToSearch, thisJoinPoint }), ajc$tjp_6);
    }

    /**
     * Transaction management for the locators read.
     */
    static final List getActiveLinkLocators_aroundBody58(ActiveLinkFacadeImpl ajc$this, CallContext context, String nameSpace, long changedSince, ObjectPropertyMap propertiesToSearch, JoinPoint thisJoinPoint) {
        try {
            return (List) ARTransactionalManager.aspectOf().manageTransaction(((AroundClosure) new ActiveLinkFacadeImpl$AjcClosure57(new Object[] { ajc$this, context, nameSpace, Conversions.longObject(changedSince), propertiesToSearch, thisJoinPoint })).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Access check for getActiveLinkLocators with the annotation cached in ajc$anno$12.
     */
    static final List getActiveLinkLocators_aroundBody60(ActiveLinkFacadeImpl ajc$this, CallContext context, String nameSpace, long changedSince, ObjectPropertyMap propertiesToSearch, JoinPoint thisJoinPoint) {
        try {
            ProceedingJoinPoint proceedingJoinPoint = ((AroundClosure) new ActiveLinkFacadeImpl$AjcClosure59(new Object[] { ajc$this, context, nameSpace, Conversions.longObject(changedSince), propertiesToSearch, thisJoinPoint })).linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$12;
            if (annotation == null) {
                annotation = ActiveLinkFacadeImpl.class.getDeclaredMethod("getActiveLinkLocators", CallContext.class, String.class, long.class, ObjectPropertyMap.class).getAnnotation(AccessControlledMethod.class);
                ajc$anno$12 = annotation;
            }
            return (List) AccessControlInterceptor.aspectOf().monitorFacadeMethod(proceedingJoinPoint, (AccessControlledMethod) annotation);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Innermost body for getActiveLinks. names is null when the call came from the
     * changedSince-only overload.
     */
    static final List getActiveLinks_aroundBody62(ActiveLinkFacadeImpl ajc$this, CallContext context, long changedSince, List names, ActiveLinkGetMultiCriteria criteria, JoinPoint thisJoinPoint) {
        try {
            return ajc$this.activeLinkService.getActiveLinks(context, changedSince, names, criteria);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Read-only Spring transaction keyed by ajc$tjp_7, with changedSince boxed for the closure.
     */
    static final List getActiveLinks_aroundBody64(ActiveLinkFacadeImpl ajc$this, CallContext context, long changedSince, List names, ActiveLinkGetMultiCriteria criteria, JoinPoint thisJoinPoint) {
        return (List) AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(
                ajc$this, new ActiveLinkFacadeImpl$AjcClosure63(new Object[] { ajc$this, context, Conversions.longObject(changedSince), names, criteria, thisJoinPoint }), ajc$tjp_7);
    }

    /**
     * Transaction management for the multi-read by names.
     */
    static final List getActiveLinks_aroundBody66(ActiveLinkFacadeImpl ajc$this, CallContext context, long changedSince, List names, ActiveLinkGetMultiCriteria criteria, JoinPoint thisJoinPoint) {
        try {
            return (List) ARTransactionalManager.aspectOf().manageTransaction(((AroundClosure) new ActiveLinkFacadeImpl$AjcClosure65(new Object[] { ajc$this, context, Conversions.longObject(changedSince), names, criteria, thisJoinPoint })).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Access check for getActiveLinks with the annotation cached in ajc$anno$14.
     */
    static final List getActiveLinks_aroundBody68(ActiveLinkFacadeImpl ajc$this, CallContext context, long changedSince, List names, ActiveLinkGetMultiCriteria criteria, JoinPoint thisJoinPoint) {
        try {
            ProceedingJoinPoint proceedingJoinPoint = ((AroundClosure) new ActiveLinkFacadeImpl$AjcClosure67(new Object[] { ajc$this, context, Conversions.longObject(changedSince), names, criteria, thisJoinPoint })).linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$14;
            if (annotation == null) {
                annotation = ActiveLinkFacadeImpl.class.getDeclaredMethod("getActiveLinks", CallContext.class, long.class, List.class, ActiveLinkGetMultiCriteria.class).getAnnotation(AccessControlledMethod.class);
                ajc$anno$14 = annotation;
            }
            return (List) AccessControlInterceptor.aspectOf().monitorFacadeMethod(proceedingJoinPoint, (AccessControlledMethod) annotation);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Innermost body for getActiveLinksByLocators; the locator list goes to the service as
     * received.
     */
    static final List getActiveLinksByLocators_aroundBody70(ActiveLinkFacadeImpl ajc$this, CallContext context, long changedSince, List locators, ActiveLinkGetMultiCriteria criteria, JoinPoint thisJoinPoint) {
        try {
            return ajc$this.activeLinkService.getActiveLinksByLocators(context, changedSince, locators, criteria);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Read-only Spring transaction keyed by ajc$tjp_8.
     */
    static final List getActiveLinksByLocators_aroundBody72(ActiveLinkFacadeImpl ajc$this, CallContext context, long changedSince, List locators, ActiveLinkGetMultiCriteria criteria, JoinPoint thisJoinPoint) {
        return (List) AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(
                ajc$this, new ActiveLinkFacadeImpl$AjcClosure71(new Object[] { ajc$this, context, Conversions.longObject(changedSince), locators, criteria, thisJoinPoint }), ajc$tjp_8);
    }

    /**
     * Transaction management for the multi-read by locators.
     */
    static final List getActiveLinksByLocators_aroundBody74(ActiveLinkFacadeImpl ajc$this, CallContext context, long changedSince, List locators, ActiveLinkGetMultiCriteria criteria, JoinPoint thisJoinPoint) {
        try {
            return (List) ARTransactionalManager.aspectOf().manageTransaction(((AroundClosure) new ActiveLinkFacadeImpl$AjcClosure73(new Object[] { ajc$this, context, Conversions.longObject(changedSince), locators, criteria, thisJoinPoint })).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Access check for getActiveLinksByLocators with the annotation cached in ajc$anno$16.
     */
    static final List getActiveLinksByLocators_aroundBody76(ActiveLinkFacadeImpl ajc$this, CallContext context, long changedSince, List locators, ActiveLinkGetMultiCriteria criteria, JoinPoint thisJoinPoint) {
        try {
            ProceedingJoinPoint proceedingJoinPoint = ((AroundClosure) new ActiveLinkFacadeImpl$AjcClosure75(new Object[] { ajc$this, context, Conversions.longObject(changedSince), locators, criteria, thisJoinPoint })).linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$16;
            if (annotation == null) {
                annotation = ActiveLinkFacadeImpl.class.getDeclaredMethod("getActiveLinksByLocators", CallContext.class, long.class, List.class, ActiveLinkGetMultiCriteria.class).getAnnotation(AccessControlledMethod.class);
                ajc$anno$16 = annotation;
            }
            return (List) AccessControlInterceptor.aspectOf().monitorFacadeMethod(proceedingJoinPoint, (AccessControlledMethod) annotation);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Innermost body for getActiveLinksFromDef; the buffer, the name list and both options go to
     * the service as received.
     */
    static final Map getActiveLinksFromDef_aroundBody78(ActiveLinkFacadeImpl ajc$this, CallContext context, byte[] defBuffer, List names, int returnOption, boolean ignoreOverlayAndCustomInDef, JoinPoint thisJoinPoint) {
        try {
            return ajc$this.activeLinkService.getActiveLinksFromDef(context, defBuffer, names, returnOption, ignoreOverlayAndCustomInDef);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Spring transaction layer keyed by ajc$tjp_9; the int and the boolean are boxed again for the
     * closure.
     */
    static final Map getActiveLinksFromDef_aroundBody80(ActiveLinkFacadeImpl ajc$this, CallContext context, byte[] defBuffer, List names, int returnOption, boolean ignoreOverlayAndCustomInDef, JoinPoint thisJoinPoint) {
        return (Map) AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(
                ajc$this, new ActiveLinkFacadeImpl$AjcClosure79(new Object[] { ajc$this, context, defBuffer, names, Conversions.intObject(returnOption), Conversions.booleanObject(ignoreOverlayAndCustomInDef), thisJoinPoint }), ajc$tjp_9);
    }

    /**
     * Transaction management for the definition-buffer read; the raw Map is passed back as
     * received.
     */
    static final Map getActiveLinksFromDef_aroundBody82(ActiveLinkFacadeImpl ajc$this, CallContext context, byte[] defBuffer, List names, int returnOption, boolean ignoreOverlayAndCustomInDef, JoinPoint thisJoinPoint) {
        try {
            return (Map) ARTransactionalManager.aspectOf().manageTransaction(((AroundClosure) new ActiveLinkFacadeImpl$AjcClosure81(new Object[] { ajc$this, context, defBuffer, names, Conversions.intObject(returnOption), Conversions.booleanObject(ignoreOverlayAndCustomInDef), thisJoinPoint })).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Access check at Guest level with the annotation cached in ajc$anno$18.
     */
    static final Map getActiveLinksFromDef_aroundBody84(ActiveLinkFacadeImpl ajc$this, CallContext context, byte[] defBuffer, List names, int returnOption, boolean ignoreOverlayAndCustomInDef, JoinPoint thisJoinPoint) {
        try {
            ProceedingJoinPoint proceedingJoinPoint = ((AroundClosure) new ActiveLinkFacadeImpl$AjcClosure83(new Object[] { ajc$this, context, defBuffer, names, Conversions.intObject(returnOption), Conversions.booleanObject(ignoreOverlayAndCustomInDef), thisJoinPoint })).linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$18;
            if (annotation == null) {
                annotation = ActiveLinkFacadeImpl.class.getDeclaredMethod("getActiveLinksFromDef", CallContext.class, byte[].class, List.class, int.class, boolean.class).getAnnotation(AccessControlledMethod.class);
                ajc$anno$18 = annotation;
            }
            return (Map) AccessControlInterceptor.aspectOf().monitorFacadeMethod(proceedingJoinPoint, (AccessControlledMethod) annotation);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Builds one static part per advised public method, in the same order as the ajc$tjp fields.
     * Each signature lists modifiers, name, declaring type, colon-separated parameter types and
     * names, the thrown type and the return type. These strings must track the declarations, since
     * the transaction layer is handed these static parts.
     */
    private static void ajc$preClinit() {
        // The factory records the source file name and this class as the declaring context for
        // every static part built below.
        Factory factory = new Factory("ActiveLinkFacadeImpl.java", ActiveLinkFacadeImpl.class);
        // The modifier string 1 is the public flag of java.lang.reflect.Modifier, matching each
        // advised method.
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "createActiveLink", "com.zaldetra.arsys.server.facade.impl.ActiveLinkFacadeImpl",
                "com.zaldetra.arsys.domain.context.CallContext:com.zaldetra.arsys.domain.workflow.ActiveLink:java.lang.String:java.lang.String", "context:activeLink:omlLabel:taskName", "com.zaldetra.arsys.domain.etc.ARException", "void"), 135);
        ajc$tjp_1 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "setActiveLink", "com.zaldetra.arsys.server.facade.impl.ActiveLinkFacadeImpl",
                "com.zaldetra.arsys.domain.context.CallContext:com.zaldetra.arsys.domain.workflow.ActiveLink:com.zaldetra.arsys.domain.criteria.ActiveLinkSetCriteria:java.lang.String:java.lang.String", "context:activeLink:criteria:omlLabel:taskName", "com.zaldetra.arsys.domain.etc.ARException", "void"), 158);
        ajc$tjp_2 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "deleteActiveLink", "com.zaldetra.arsys.server.facade.impl.ActiveLinkFacadeImpl",
                "com.zaldetra.arsys.domain.context.CallContext:java.lang.String:com.zaldetra.arsys.domain.constants.DeleteOptions:java.lang.String:java.lang.String", "context:name:deleteOptions:omlLabel:taskName", "com.zaldetra.arsys.domain.etc.ARException", "void"), 181);
        ajc$tjp_3 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getActiveLink", "com.zaldetra.arsys.server.facade.impl.ActiveLinkFacadeImpl",
                "com.zaldetra.arsys.domain.context.CallContext:java.lang.String:com.zaldetra.arsys.domain.criteria.ActiveLinkGetCriteria", "context:name:criteria", "com.zaldetra.arsys.domain.etc.ARException", "com.zaldetra.arsys.domain.workflow.ActiveLink"), 202);
        ajc$tjp_4 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getActiveLink", "com.zaldetra.arsys.server.facade.impl.ActiveLinkFacadeImpl",
                "com.zaldetra.arsys.domain.context.CallContext:com.zaldetra.arsys.domain.locators.MetadataDefLocator:com.zaldetra.arsys.domain.criteria.ActiveLinkGetCriteria", "context:locator:criteria", "com.zaldetra.arsys.domain.etc.ARException", "com.zaldetra.arsys.domain.workflow.ActiveLink"), 223);
        ajc$tjp_5 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getActiveLinkNames", "com.zaldetra.arsys.server.facade.impl.ActiveLinkFacadeImpl",
                "com.zaldetra.arsys.domain.context.CallContext:java.lang.String:long:com.zaldetra.arsys.domain.properties.ObjectPropertyMap", "context:nameSpace:changedSince:propertiesToSearch", "com.zaldetra.arsys.domain.etc.ARException", "java.util.List"), 244);
        ajc$tjp_6 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getActiveLinkLocators", "com.zaldetra.arsys.server.facade.impl.ActiveLinkFacadeImpl",
                "com.zaldetra.arsys.domain.context.CallContext:java.lang.String:long:com.zaldetra.arsys.domain.properties.ObjectPropertyMap", "context:nameSpace:changedSince:propertiesToSearch", "com.zaldetra.arsys.domain.etc.ARException", "java.util.List"), 265);
        ajc$tjp_7 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getActiveLinks", "com.zaldetra.arsys.server.facade.impl.ActiveLinkFacadeImpl",
                "com.zaldetra.arsys.domain.context.CallContext:long:java.util.List:com.zaldetra.arsys.domain.criteria.ActiveLinkGetMultiCriteria", "context:changedSince:names:criteria", "com.zaldetra.arsys.domain.etc.ARException", "java.util.List"), 286);
        ajc$tjp_8 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getActiveLinksByLocators", "com.zaldetra.arsys.server.facade.impl.ActiveLinkFacadeImpl",
                "com.zaldetra.arsys.domain.context.CallContext:long:java.util.List:com.zaldetra.arsys.domain.criteria.ActiveLinkGetMultiCriteria", "context:changedSince:locators:criteria", "com.zaldetra.arsys.domain.etc.ARException", "java.util.List"), 307);
        // [B names byte[] in JVM form; int and boolean appear by their Java names.
        ajc$tjp_9 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getActiveLinksFromDef", "com.zaldetra.arsys.server.facade.impl.ActiveLinkFacadeImpl",
                "com.zaldetra.arsys.domain.context.CallContext:[B:java.util.List:int:boolean", "context:defBuffer:names:returnOption:ignoreOverlayAndCustomInDef", "com.zaldetra.arsys.domain.etc.ARException", "java.util.Map"), 328);
    }
    /** Rethrows any throwable unchanged, checked or not, without declaring it. */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so nothing is checked at run time and the
        // original throwable, checked or not, is thrown as is. The declared RuntimeException
        // return type lets callers write throw rethrow$(...) so the compiler sees that path end.
        throw (T) thrown;
    }
}
