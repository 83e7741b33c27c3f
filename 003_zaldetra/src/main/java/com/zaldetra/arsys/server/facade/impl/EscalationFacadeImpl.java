package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.common.threadlocal.ThreadContext;
import com.zaldetra.arsys.common.threadlocal.ThreadLocalContext;
import com.zaldetra.arsys.domain.constants.DeleteOptions;
import com.zaldetra.arsys.domain.constants.ListType;
import com.zaldetra.arsys.domain.constants.StructItemInfo;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.criteria.EscalationGetCriteria;
import com.zaldetra.arsys.domain.criteria.EscalationGetMultiCriteria;
import com.zaldetra.arsys.domain.criteria.EscalationSetCriteria;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.locators.MetadataDefLocator;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;
import com.zaldetra.arsys.domain.serverevents.ServerEventType;
import com.zaldetra.arsys.domain.workflow.Escalation;
import com.zaldetra.arsys.server.domain.configuration.data.ApiDescriptorMap;
import com.zaldetra.arsys.server.domain.events.EventHandlingService;
import com.zaldetra.arsys.server.domain.objectversion.ActionType;
import com.zaldetra.arsys.server.domain.objectversion.ModificationType;
import com.zaldetra.arsys.server.domain.objectversion.ObjectVersionService;
import com.zaldetra.arsys.server.domain.serverevents.ServerEventCause;
import com.zaldetra.arsys.server.domain.service.AccessControlService;
import com.zaldetra.arsys.server.domain.service.EscalationService;
import com.zaldetra.arsys.server.facade.EscalationFacade;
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
 * Facade over the escalation definitions, in the woven form its closures call. Each public API
 * method packs its arguments into a join point and hands a closure to ApiTracer; the chain below
 * it checks access, runs the transaction and reaches EscalationService in the innermost body.
 */
public class EscalationFacadeImpl implements EscalationFacade {

    /**
     * Every body reaches the escalation definitions through this service; it must be set before
     * any facade method is called.
     */
    private EscalationService escalationService;

    /** Records created, changed and deleted escalations in the object modification list. */
    private ObjectVersionService objectVersionService;

    /** Queues the server events raised by escalation changes. */
    private EventHandlingService eventHandlingService;

    // One join point static part per woven method, set up by ajc$preClinit(); the annotation
    // slots cache, on first use, the access-control and tracing annotations the advice reads.
    private static JoinPoint.StaticPart ajc$tjp_0;
    /**
     * Access-control annotation slot for createEscalation. Every even-numbered slot caches an
     * AccessControlledMethod annotation and every odd-numbered one a TraceableApiMethod
     * annotation, as the lookups below show; each slot stays null until its method is first
     * called.
     */
    private static Annotation ajc$anno$0;
    /**
     * Tracing annotation slot for createEscalation, read by the public method before it calls the
     * tracer.
     */
    private static Annotation ajc$anno$1;
    /**
     * Static part for deleteEscalation; the public method uses it for its join point and the
     * Spring transaction layer receives it as well.
     */
    private static JoinPoint.StaticPart ajc$tjp_1;
    /**
     * Access-control slot for deleteEscalation, filled by its access-control body.
     */
    private static Annotation ajc$anno$2;
    /**
     * Tracing slot for deleteEscalation.
     */
    private static Annotation ajc$anno$3;
    /**
     * Static part for the name-based getEscalation overload; its signature tells it apart from the
     * locator-based overload in ajc$tjp_3.
     */
    private static JoinPoint.StaticPart ajc$tjp_2;
    /**
     * Access-control slot for getEscalation by name.
     */
    private static Annotation ajc$anno$4;
    /**
     * Tracing slot for getEscalation by name.
     */
    private static Annotation ajc$anno$5;
    /**
     * Static part for getEscalation by MetadataDefLocator.
     */
    private static JoinPoint.StaticPart ajc$tjp_3;
    /**
     * Access-control slot for getEscalation by locator; its reflective lookup uses
     * MetadataDefLocator.class to pick this overload.
     */
    private static Annotation ajc$anno$6;
    /**
     * Tracing slot for getEscalation by locator.
     */
    private static Annotation ajc$anno$7;
    /**
     * Static part for getEscalationNames.
     */
    private static JoinPoint.StaticPart ajc$tjp_4;
    /**
     * Access-control slot for getEscalationNames.
     */
    private static Annotation ajc$anno$8;
    /**
     * Tracing slot for getEscalationNames.
     */
    private static Annotation ajc$anno$9;
    /**
     * Static part for getEscalationLocators.
     */
    private static JoinPoint.StaticPart ajc$tjp_5;
    /**
     * Access-control slot for getEscalationLocators.
     */
    private static Annotation ajc$anno$10;
    /**
     * Tracing slot for getEscalationLocators.
     */
    private static Annotation ajc$anno$11;
    /**
     * Static part for setEscalation.
     */
    private static JoinPoint.StaticPart ajc$tjp_6;
    /**
     * Access-control slot for setEscalation.
     */
    private static Annotation ajc$anno$12;
    /**
     * Tracing slot for setEscalation.
     */
    private static Annotation ajc$anno$13;
    /**
     * Static part for the four-argument getEscalations overload; the six-argument overload has its
     * own part in ajc$tjp_12.
     */
    private static JoinPoint.StaticPart ajc$tjp_7;
    /**
     * Access-control slot for the four-argument getEscalations.
     */
    private static Annotation ajc$anno$14;
    /**
     * Tracing slot for the four-argument getEscalations.
     */
    private static Annotation ajc$anno$15;
    /**
     * Static part for getEscalationsByLocators.
     */
    private static JoinPoint.StaticPart ajc$tjp_8;
    /**
     * Access-control slot for getEscalationsByLocators.
     */
    private static Annotation ajc$anno$16;
    /**
     * Tracing slot for getEscalationsByLocators.
     */
    private static Annotation ajc$anno$17;
    /**
     * Static part for runEscalation; it goes only into the join point, because runEscalation has
     * no transaction layer that would receive it.
     */
    private static JoinPoint.StaticPart ajc$tjp_9;
    /**
     * Access-control slot for runEscalation.
     */
    private static Annotation ajc$anno$18;
    /**
     * Tracing slot for runEscalation.
     */
    private static Annotation ajc$anno$19;
    /**
     * Static part for getEscalationsFromDef.
     */
    private static JoinPoint.StaticPart ajc$tjp_10;
    /**
     * Access-control slot for getEscalationsFromDef.
     */
    private static Annotation ajc$anno$20;
    /**
     * Tracing slot for getEscalationsFromDef.
     */
    private static Annotation ajc$anno$21;
    /**
     * Static part for getAllEscalationNames.
     */
    private static JoinPoint.StaticPart ajc$tjp_11;
    /**
     * Access-control slot for getAllEscalationNames.
     */
    private static Annotation ajc$anno$22;
    /**
     * Tracing slot for getAllEscalationNames.
     */
    private static Annotation ajc$anno$23;
    /**
     * Static part for the six-argument getEscalations overload.
     */
    private static JoinPoint.StaticPart ajc$tjp_12;
    /**
     * Access-control slot for the six-argument getEscalations.
     */
    private static Annotation ajc$anno$24;
    /**
     * Tracing slot for the six-argument getEscalations.
     */
    private static Annotation ajc$anno$25;

    static {
        // Runs once when the class is initialized, before any instance exists, so every static
        // part is set before a public method passes it to Factory.makeJP or to the Spring
        // transaction layer.
        ajc$preClinit();
    }

    /** Leaves all three services null; they are then set through the setters. */
    public EscalationFacadeImpl() {
    }

    /** Stores the services as given, with no null checks. */
    public EscalationFacadeImpl(EscalationService escalationService, ObjectVersionService objectVersionService,
            EventHandlingService eventHandlingService) {
        // A null service is only noticed when a body dereferences it, which raises
        // NullPointerException inside the advice chain.
        this.escalationService = escalationService;
        // Only the create, set and delete bodies use this service; the read and run bodies never
        // touch it.
        this.objectVersionService = objectVersionService;
        // Like the version service, this one is used only by the create, set and delete bodies.
        this.eventHandlingService = eventHandlingService;
    }

    /**
     * Replaces the service for all later calls on this instance; the setter does no null check.
     */
    public void setEscalationService(EscalationService escalationService) {
        this.escalationService = escalationService;
    }

    /**
     * Needed before any create, set or delete call; the read paths work without it.
     */
    public void setObjectVersionService(ObjectVersionService objectVersionService) {
        this.objectVersionService = objectVersionService;
    }

    /**
     * Needed before any create, set or delete call, because those bodies queue an event before
     * they call the escalation service.
     */
    public void setEventHandlingService(EventHandlingService eventHandlingService) {
        this.eventHandlingService = eventHandlingService;
    }


    /**
     * Creates an escalation. The annotations give the access-control interceptor SubAdministrator
     * authorization with overlay and design checks, mark the call for post-transactional
     * operations and object reservation, and open a read-write transaction; rollbackFor makes
     * Spring roll back on ARException as well as on its default unchecked exceptions. The method
     * itself only builds the join point and closure and hands them to the tracer.
     */
    @Override
    @TraceableApiMethod(logMessage = "name %s, " + "((escalation!=null) ? escalation.getName() : \"NULL\")")
    @AccessControlledMethod(authorization = AccessControlService.AuthorizationLevel.SubAdministrator, promoteStructAdmin = true, checkOverlayAccess = true, designCall = true)
    @PostTransactionalOps
    @ObjectReservationApiMethod
    @Transactional(readOnly = false, rollbackFor = { ARException.class })
    public void createEscalation(CallContext context, Escalation escalation, String omlLabel, String taskName) throws ARException {
        try {
            // The join point names this as both the executing object and the target, and it holds
            // the four arguments in declaration order; the tracer and the inner layers read the
            // call from it.
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, new Object[] { context, escalation, omlLabel, taskName });
            // aspectOf returns the tracer aspect instance; it is looked up on every call instead
            // of being kept in a field.
            ApiTracer tracer = ApiTracer.aspectOf();
            // The closure array holds the target, then the arguments, then the join point, which
            // is the parameter order of the static bodies below; an added argument has to go into
            // both in the same place.
            ProceedingJoinPoint proceedingJoinPoint = ((AroundClosure) new EscalationFacadeImpl$AjcClosure9(new Object[] { this, context, escalation, omlLabel, taskName, joinPoint }))
                    .linkClosureAndJoinPoint(69648);
            // Check the cached tracing annotation first, so reflection runs only on the first
            // call.
            Annotation annotation = ajc$anno$1;
            if (annotation == null) {
                // The parameter classes must exactly match createEscalation's declared parameters;
                // if they drift, getDeclaredMethod throws NoSuchMethodException on the first call,
                // and the catch below passes it to the caller.
                annotation = EscalationFacadeImpl.class.getDeclaredMethod("createEscalation", CallContext.class, Escalation.class, String.class, String.class).getAnnotation(TraceableApiMethod.class);
                // Storing the result means every later call skips the reflective lookup.
                ajc$anno$1 = annotation;
            }
            // The result of monitor is discarded because createEscalation returns nothing; any
            // failure inside the chain arrives here as a throwable.
            tracer.monitor(proceedingJoinPoint, (TraceableApiMethod) annotation);
        } catch (Throwable undeclared$) {
            // ARException and any unchecked exception leave unchanged and are not wrapped;
            // rethrow$ never returns, and writing it as a throw tells the Java compiler this path
            // ends.
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Deletes an escalation by name with explicit options. It has the same authorization,
     * post-transactional, reservation and read-write transaction settings as create, and its log
     * message is simply the name.
     */
    @Override
    @TraceableApiMethod(logMessage = "name %s, " + "name")
    @AccessControlledMethod(authorization = AccessControlService.AuthorizationLevel.SubAdministrator, promoteStructAdmin = true, checkOverlayAccess = true, designCall = true)
    @PostTransactionalOps
    @ObjectReservationApiMethod
    @Transactional(readOnly = false, rollbackFor = { ARException.class })
    public void deleteEscalation(CallContext context, String name, DeleteOptions deleteOptions, String omlLabel, String taskName) throws ARException {
        try {
            // Five arguments go into the join point here, deleteOptions among them, in declaration
            // order.
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_1, this, this, new Object[] { context, name, deleteOptions, omlLabel, taskName });
            ApiTracer tracer = ApiTracer.aspectOf();
            // As with create, the target comes first and the join point last in the closure array.
            ProceedingJoinPoint proceedingJoinPoint = ((AroundClosure) new EscalationFacadeImpl$AjcClosure19(new Object[] { this, context, name, deleteOptions, omlLabel, taskName, joinPoint }))
                    .linkClosureAndJoinPoint(69648);
            // Lazy lookup of the tracing annotation for delete, stored in its odd-numbered slot.
            Annotation annotation = ajc$anno$3;
            if (annotation == null) {
                // DeleteOptions.class in the lookup must stay in step with the public parameter
                // list and with the signature string built in ajc$preClinit.
                annotation = EscalationFacadeImpl.class.getDeclaredMethod("deleteEscalation", CallContext.class, String.class, DeleteOptions.class, String.class, String.class).getAnnotation(TraceableApiMethod.class);
                ajc$anno$3 = annotation;
            }
            // Delete returns nothing, so only exceptions from the tracer matter.
            tracer.monitor(proceedingJoinPoint, (TraceableApiMethod) annotation);
        } catch (Throwable undeclared$) {
            // Same pass-through as elsewhere: the caller sees the original exception type.
            throw rethrow$(undeclared$);
        }
    }

    @Override
    @TraceableApiMethod(logMessage = "name %s, " + "name")
    @AccessControlledMethod(authorization = AccessControlService.AuthorizationLevel.ValidUser, promoteStructAdmin = true)
    @Transactional(readOnly = true, rollbackFor = { ARException.class })
    public Escalation getEscalation(CallContext context, String name, EscalationGetCriteria criteria) throws ARException {
        try {
            // Three arguments: context, name and criteria; none is primitive, so none needs
            // boxing.
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_2, this, this, new Object[] { context, name, criteria });
            ApiTracer tracer = ApiTracer.aspectOf();
            // The closure is built the same way as for the write methods, with a shorter argument
            // list.
            ProceedingJoinPoint proceedingJoinPoint = ((AroundClosure) new EscalationFacadeImpl$AjcClosure27(new Object[] { this, context, name, criteria, joinPoint }))
                    .linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$5;
            if (annotation == null) {
                // String.class as the second parameter type selects this overload rather than the
                // locator one.
                annotation = EscalationFacadeImpl.class.getDeclaredMethod("getEscalation", CallContext.class, String.class, EscalationGetCriteria.class).getAnnotation(TraceableApiMethod.class);
                ajc$anno$5 = annotation;
            }
            // monitor returns Object, so the result is cast back to Escalation; a null result
            // passes through the cast.
            return (Escalation) tracer.monitor(proceedingJoinPoint, (TraceableApiMethod) annotation);
        } catch (Throwable undeclared$) {
            // Any failure inside the chain is rethrown unchanged.
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Reads one escalation through a MetadataDefLocator, with the same access and read-only
     * transaction settings as the name-based overload. The log expression prints NULL when the
     * locator is null.
     */
    @Override
    @TraceableApiMethod(logMessage = "name %s, " + "((locator!=null) ? locator.getMetadataDefName() : \"NULL\")")
    @AccessControlledMethod(authorization = AccessControlService.AuthorizationLevel.ValidUser, promoteStructAdmin = true)
    @Transactional(readOnly = true, rollbackFor = { ARException.class })
    public Escalation getEscalation(CallContext context, MetadataDefLocator locator, EscalationGetCriteria criteria) throws ARException {
        try {
            // The locator object itself goes into the join point, so whatever the inner layers
            // read from the arguments refers to it.
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_3, this, this, new Object[] { context, locator, criteria });
            ApiTracer tracer = ApiTracer.aspectOf();
            ProceedingJoinPoint proceedingJoinPoint = ((AroundClosure) new EscalationFacadeImpl$AjcClosure35(new Object[] { this, context, locator, criteria, joinPoint }))
                    .linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$7;
            if (annotation == null) {
                // The MetadataDefLocator.class lookup finds this overload; if the locator type
                // changes, this lookup throws on the first call.
                annotation = EscalationFacadeImpl.class.getDeclaredMethod("getEscalation", CallContext.class, MetadataDefLocator.class, EscalationGetCriteria.class).getAnnotation(TraceableApiMethod.class);
                ajc$anno$7 = annotation;
            }
            // The cast back to Escalation mirrors the name-based overload.
            return (Escalation) tracer.monitor(proceedingJoinPoint, (TraceableApiMethod) annotation);
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Lists escalation names. Its log expression reads changedSince as seconds and multiplies it
     * by 1000 for a Date, so 1700 becomes 1,700,000 milliseconds after the epoch.
     */
    @Override
    @TraceableApiMethod(logMessage = "changed since %s, " + "new Date(changedSince * 1000)")
    @AccessControlledMethod(authorization = AccessControlService.AuthorizationLevel.ValidUser, promoteStructAdmin = true)
    @Transactional(readOnly = true, rollbackFor = { ARException.class })
    public List<String> getEscalationNames(CallContext context, String nameSpace, long changedSince, ObjectPropertyMap propertiesToSearch) throws ARException {
        try {
            // A join point keeps its arguments in an Object array, so the primitive changedSince
            // is boxed with Conversions.longObject.
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_4, this, this, new Object[] { context, nameSpace, Conversions.longObject(changedSince), propertiesToSearch });
            ApiTracer tracer = ApiTracer.aspectOf();
            // The closure array needs the boxed value too; the static bodies receive changedSince
            // as a long again.
            ProceedingJoinPoint proceedingJoinPoint = ((AroundClosure) new EscalationFacadeImpl$AjcClosure43(new Object[] { this, context, nameSpace, Conversions.longObject(changedSince), propertiesToSearch, joinPoint }))
                    .linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$9;
            if (annotation == null) {
                // long.class, not Long.class, must be used here because the parameter is
                // primitive; Long.class would not find the method.
                annotation = EscalationFacadeImpl.class.getDeclaredMethod("getEscalationNames", CallContext.class, String.class, long.class, ObjectPropertyMap.class).getAnnotation(TraceableApiMethod.class);
                ajc$anno$9 = annotation;
            }
            // Raw cast to List: the element type is not checked here, only when callers read the
            // elements.
            return (List) tracer.monitor(proceedingJoinPoint, (TraceableApiMethod) annotation);
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Lists escalation locators rather than names, with the same argument shape and settings as
     * getEscalationNames.
     */
    @Override
    @TraceableApiMethod(logMessage = "changed since %s, " + "new Date(changedSince * 1000)")
    @AccessControlledMethod(authorization = AccessControlService.AuthorizationLevel.ValidUser, promoteStructAdmin = true)
    @Transactional(readOnly = true, rollbackFor = { ARException.class })
    public List<MetadataDefLocator> getEscalationLocators(CallContext context, String nameSpace, long changedSince, ObjectPropertyMap propertiesToSearch) throws ARException {
        try {
            // The arguments are boxed the same way as in getEscalationNames.
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_5, this, this, new Object[] { context, nameSpace, Conversions.longObject(changedSince), propertiesToSearch });
            ApiTracer tracer = ApiTracer.aspectOf();
            ProceedingJoinPoint proceedingJoinPoint = ((AroundClosure) new EscalationFacadeImpl$AjcClosure51(new Object[] { this, context, nameSpace, Conversions.longObject(changedSince), propertiesToSearch, joinPoint }))
                    .linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$11;
            if (annotation == null) {
                // The parameter list matches getEscalationNames, so only the method name tells the
                // two lookups apart.
                annotation = EscalationFacadeImpl.class.getDeclaredMethod("getEscalationLocators", CallContext.class, String.class, long.class, ObjectPropertyMap.class).getAnnotation(TraceableApiMethod.class);
                ajc$anno$11 = annotation;
            }
            // The result is cast to a raw List; the element type is MetadataDefLocator only by the
            // declared return type.
            return (List) tracer.monitor(proceedingJoinPoint, (TraceableApiMethod) annotation);
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Updates an escalation with criteria. Its access, post-transactional, reservation and
     * read-write transaction settings match create; the log shows the escalation's current name,
     * not a new one.
     */
    @Override
    @TraceableApiMethod(logMessage = "name %s, " + "((escalation!=null) ? escalation.getName() : \"NULL\")")
    @AccessControlledMethod(authorization = AccessControlService.AuthorizationLevel.SubAdministrator, promoteStructAdmin = true, checkOverlayAccess = true, designCall = true)
    @PostTransactionalOps
    @ObjectReservationApiMethod
    @Transactional(readOnly = false, rollbackFor = { ARException.class })
    public void setEscalation(CallContext context, Escalation escalation, EscalationSetCriteria criteria, String omlLabel, String taskName) throws ARException {
        try {
            // Five arguments go into the join point, criteria among them, in declaration order.
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_6, this, this, new Object[] { context, escalation, criteria, omlLabel, taskName });
            ApiTracer tracer = ApiTracer.aspectOf();
            // Target first and join point last, as the static set bodies expect.
            ProceedingJoinPoint proceedingJoinPoint = ((AroundClosure) new EscalationFacadeImpl$AjcClosure61(new Object[] { this, context, escalation, criteria, omlLabel, taskName, joinPoint }))
                    .linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$13;
            if (annotation == null) {
                // EscalationSetCriteria.class in the lookup must match the criteria parameter
                // type.
                annotation = EscalationFacadeImpl.class.getDeclaredMethod("setEscalation", CallContext.class, Escalation.class, EscalationSetCriteria.class, String.class, String.class).getAnnotation(TraceableApiMethod.class);
                ajc$anno$13 = annotation;
            }
            // Like create and delete, there is no result to return.
            tracer.monitor(proceedingJoinPoint, (TraceableApiMethod) annotation);
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Fetches escalations by name list and change time at ValidUser level in a read-only
     * transaction.
     */
    @Override
    @TraceableApiMethod(logMessage = "changed since %s, " + "new Date(changedSince * 1000)")
    @AccessControlledMethod(authorization = AccessControlService.AuthorizationLevel.ValidUser, promoteStructAdmin = true)
    @Transactional(readOnly = true, rollbackFor = { ARException.class })
    public List<Escalation> getEscalations(CallContext context, long changedSince, List<String> names, EscalationGetMultiCriteria criteria) throws ARException {
        try {
            // changedSince is boxed; the name list goes into the join point as the same list
            // reference.
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_7, this, this, new Object[] { context, Conversions.longObject(changedSince), names, criteria });
            ApiTracer tracer = ApiTracer.aspectOf();
            ProceedingJoinPoint proceedingJoinPoint = ((AroundClosure) new EscalationFacadeImpl$AjcClosure69(new Object[] { this, context, Conversions.longObject(changedSince), names, criteria, joinPoint }))
                    .linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$15;
            if (annotation == null) {
                // List.class stands for List<String> here, since generics are erased at run time.
                annotation = EscalationFacadeImpl.class.getDeclaredMethod("getEscalations", CallContext.class, long.class, List.class, EscalationGetMultiCriteria.class).getAnnotation(TraceableApiMethod.class);
                ajc$anno$15 = annotation;
            }
            // Raw cast to List of escalations.
            return (List) tracer.monitor(proceedingJoinPoint, (TraceableApiMethod) annotation);
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Fetches escalations by locator list. The wildcard type lets callers pass lists of
     * MetadataDefLocator subtypes.
     */
    @Override
    @TraceableApiMethod(logMessage = "changed since %s, " + "new Date(changedSince * 1000)")
    @AccessControlledMethod(authorization = AccessControlService.AuthorizationLevel.ValidUser, promoteStructAdmin = true)
    @Transactional(readOnly = true, rollbackFor = { ARException.class })
    public List<Escalation> getEscalationsByLocators(CallContext context, long changedSince, List<? extends MetadataDefLocator> locators, EscalationGetMultiCriteria criteria) throws ARException {
        try {
            // The locators list is passed by reference, like the name list in getEscalations.
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_8, this, this, new Object[] { context, Conversions.longObject(changedSince), locators, criteria });
            ApiTracer tracer = ApiTracer.aspectOf();
            ProceedingJoinPoint proceedingJoinPoint = ((AroundClosure) new EscalationFacadeImpl$AjcClosure77(new Object[] { this, context, Conversions.longObject(changedSince), locators, criteria, joinPoint }))
                    .linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$17;
            if (annotation == null) {
                // List.class matches List<? extends MetadataDefLocator> after erasure.
                annotation = EscalationFacadeImpl.class.getDeclaredMethod("getEscalationsByLocators", CallContext.class, long.class, List.class, EscalationGetMultiCriteria.class).getAnnotation(TraceableApiMethod.class);
                ajc$anno$17 = annotation;
            }
            // Raw cast of the tracer's result to List.
            return (List) tracer.monitor(proceedingJoinPoint, (TraceableApiMethod) annotation);
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    @Override
    @TraceableApiMethod(logMessage = "name %s, " + "name")
    @AccessControlledMethod(authorization = AccessControlService.AuthorizationLevel.Administrator)
    public void runEscalation(CallContext context, String name) throws ARException {
        try {
            // Only context and name go into the join point.
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_9, this, this, new Object[] { context, name });
            ApiTracer tracer = ApiTracer.aspectOf();
            // This closure leads to the access-control body of runEscalation, the last layer
            // before the service call.
            ProceedingJoinPoint proceedingJoinPoint = ((AroundClosure) new EscalationFacadeImpl$AjcClosure81(new Object[] { this, context, name, joinPoint }))
                    .linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$19;
            if (annotation == null) {
                // The two-parameter lookup must stay in step with runEscalation's signature.
                annotation = EscalationFacadeImpl.class.getDeclaredMethod("runEscalation", CallContext.class, String.class).getAnnotation(TraceableApiMethod.class);
                ajc$anno$19 = annotation;
            }
            // No result; an exception from runEscalationOnDemand reaches the caller through this
            // call.
            tracer.monitor(proceedingJoinPoint, (TraceableApiMethod) annotation);
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Parses escalations out of a definition buffer. It carries Guest authorization, the lowest
     * level used in this class, logs the calling user and runs in a read-only transaction.
     */
    @Override
    @TraceableApiMethod(logMessage = "as user %s, " + "context.getUser()")
    @AccessControlledMethod(authorization = AccessControlService.AuthorizationLevel.Guest, promoteStructAdmin = true)
    @Transactional(readOnly = true, rollbackFor = { ARException.class })
    public Map<String, List<Escalation>> getEscalationsFromDef(CallContext context, byte[] defBuffer, List<String> names, int returnOption, boolean ignoreOverlayAndCustomInDef) throws ARException {
        try {
            // The int and boolean arguments are boxed with Conversions.intObject and
            // booleanObject; the byte array goes in as the same reference.
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_10, this, this, new Object[] { context, defBuffer, names, Conversions.intObject(returnOption), Conversions.booleanObject(ignoreOverlayAndCustomInDef) });
            ApiTracer tracer = ApiTracer.aspectOf();
            // The boxed values are repeated in the closure array so that the static bodies can
            // unbox them back to int and boolean.
            ProceedingJoinPoint proceedingJoinPoint = ((AroundClosure) new EscalationFacadeImpl$AjcClosure89(new Object[] { this, context, defBuffer, names, Conversions.intObject(returnOption), Conversions.booleanObject(ignoreOverlayAndCustomInDef), joinPoint }))
                    .linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$21;
            if (annotation == null) {
                // byte[].class, int.class and boolean.class must match the primitive and array
                // parameter types exactly.
                annotation = EscalationFacadeImpl.class.getDeclaredMethod("getEscalationsFromDef", CallContext.class, byte[].class, List.class, int.class, boolean.class).getAnnotation(TraceableApiMethod.class);
                ajc$anno$21 = annotation;
            }
            // Raw cast to Map; the declared return type keys it by String with lists of
            // escalations.
            return (Map) tracer.monitor(proceedingJoinPoint, (TraceableApiMethod) annotation);
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Returns the escalation names grouped by ListType, with the same argument shape and settings
     * as getEscalationNames.
     */
    @Override
    @TraceableApiMethod(logMessage = "changed since %s, " + "new Date(changedSince * 1000)")
    @AccessControlledMethod(authorization = AccessControlService.AuthorizationLevel.ValidUser, promoteStructAdmin = true)
    @Transactional(readOnly = true, rollbackFor = { ARException.class })
    public Map<ListType, List<String>> getAllEscalationNames(CallContext context, String nameSpace, long changedSince, ObjectPropertyMap propertiesToSearch) throws ARException {
        try {
            // The arguments are boxed exactly as in getEscalationNames.
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_11, this, this, new Object[] { context, nameSpace, Conversions.longObject(changedSince), propertiesToSearch });
            ApiTracer tracer = ApiTracer.aspectOf();
            ProceedingJoinPoint proceedingJoinPoint = ((AroundClosure) new EscalationFacadeImpl$AjcClosure97(new Object[] { this, context, nameSpace, Conversions.longObject(changedSince), propertiesToSearch, joinPoint }))
                    .linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$23;
            if (annotation == null) {
                // Same parameter list as getEscalationNames; the method name is what tells this
                // lookup apart.
                annotation = EscalationFacadeImpl.class.getDeclaredMethod("getAllEscalationNames", CallContext.class, String.class, long.class, ObjectPropertyMap.class).getAnnotation(TraceableApiMethod.class);
                ajc$anno$23 = annotation;
            }
            // Raw cast to Map keyed by ListType.
            return (Map) tracer.monitor(proceedingJoinPoint, (TraceableApiMethod) annotation);
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Six-argument fetch that adds ignoreOverlaidObjects and a property filter. The flag is a
     * Boolean object, so it can be null, and it is not boxed or unboxed on the way through.
     */
    @Override
    @TraceableApiMethod(logMessage = "changed since %s, " + "new Date(changedSince * 1000)")
    @AccessControlledMethod(authorization = AccessControlService.AuthorizationLevel.ValidUser, promoteStructAdmin = true)
    @Transactional(readOnly = true, rollbackFor = { ARException.class })
    public List<Escalation> getEscalations(CallContext context, Boolean ignoreOverlaidObjects, long changedSince, List<String> names, EscalationGetMultiCriteria criteria, ObjectPropertyMap propertiesToSearch) throws ARException {
        try {
            // Only changedSince needs boxing; the Boolean already is an object.
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_12, this, this, new Object[] { context, ignoreOverlaidObjects, Conversions.longObject(changedSince), names, criteria, propertiesToSearch });
            ApiTracer tracer = ApiTracer.aspectOf();
            // This closure carries the most arguments in the class: the target, six arguments and
            // the join point.
            ProceedingJoinPoint proceedingJoinPoint = ((AroundClosure) new EscalationFacadeImpl$AjcClosure105(new Object[] { this, context, ignoreOverlaidObjects, Conversions.longObject(changedSince), names, criteria, propertiesToSearch, joinPoint }))
                    .linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$25;
            if (annotation == null) {
                // Boolean.class, not boolean.class, matches the object-typed flag; the two are
                // different parameter types to reflection.
                annotation = EscalationFacadeImpl.class.getDeclaredMethod("getEscalations", CallContext.class, Boolean.class, long.class, List.class, EscalationGetMultiCriteria.class, ObjectPropertyMap.class).getAnnotation(TraceableApiMethod.class);
                ajc$anno$25 = annotation;
            }
            // Raw cast of the tracer's result to List.
            return (List) tracer.monitor(proceedingJoinPoint, (TraceableApiMethod) annotation);
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    // The overloads below carry no advice of their own: each fills in the missing arguments and
    // calls the full, woven overload through this, so tracing, access control and the
    // transaction apply exactly once.

    @Override
    public Escalation getEscalation(CallContext context, String name) throws ARException {
        // Fills in EscalationGetCriteria.CRITERIA_GET_ALL and calls the annotated three-argument
        // overload through this, so tracing, access control and both transaction layers run once,
        // there.
        return getEscalation(context, name, EscalationGetCriteria.CRITERIA_GET_ALL);
    }

    @Override
    public void deleteEscalation(CallContext context, String name) throws ARException {
        // A new DeleteOptions is built on every call from AR_DEFAULT_DELETE_OPTION; the OML label
        // and task name are passed as null to the five-argument overload.
        deleteEscalation(context, name, new DeleteOptions(DeleteOptions.AR_DEFAULT_DELETE_OPTION), null, null);
    }

    @Override
    public List<String> getEscalationNames(CallContext context) throws ARException {
        // Passes no namespace, a changedSince of 0 and no property filter; what these values
        // select is left to the service.
        return getEscalationNames(context, null, 0L, null);
    }

    @Override
    public List<String> getEscalationNames(CallContext context, String nameSpace) throws ARException {
        // Keeps the namespace and passes 0 and null for the time and the property filter.
        return getEscalationNames(context, nameSpace, 0L, null);
    }

    @Override
    public List<String> getEscalationNames(CallContext context, long changedSince) throws ARException {
        // Keeps the time and passes null for the namespace and the property filter.
        return getEscalationNames(context, null, changedSince, null);
    }

    @Override
    public List<String> getEscalationNames(CallContext context, String nameSpace, long changedSince)
            throws ARException {
        // Only the property filter is left null.
        return getEscalationNames(context, nameSpace, changedSince, null);
    }

    @Override
    public List<Escalation> getEscalations(CallContext context, long changedSince,
            EscalationGetMultiCriteria criteria) throws ARException {
        // No name list: every escalation changed since the given time.
        return getEscalations(context, changedSince, (List<String>) null, criteria);
    }

    @Override
    public List<Escalation> getEscalations(CallContext context, List<String> names,
            EscalationGetMultiCriteria criteria) throws ARException {
        // changedSince is fixed at 0, while names and criteria are passed on as given to the
        // four-argument overload.
        return getEscalations(context, 0L, names, criteria);
    }


    /**
     * Innermost create body. It records the escalation in the modification list as a direct CREATE
     * under the caller's overlay group, queues a CHG_ESCAL event with cause CREATE_ESCALATION, and
     * only then calls the service.
     */
    static final void createEscalation_aroundBody0(EscalationFacadeImpl ajc$this, CallContext context, Escalation escalation, String omlLabel, String taskName, JoinPoint thisJoinPoint) {
        try {
            try {
                // The modification entry and the change event are queued before the service call, in
                // the same transaction, so a failure of the create rolls all three back together.
                ajc$this.objectVersionService.addObjectToModificationList(escalation, escalation.getName(), StructItemInfo.Type.ESCALATION,
                        ModificationType.CREATE, ActionType.DIRECT, omlLabel, taskName, context.getOverlayGroup());
                // The event carries the escalation's name; its two further arguments are null for
                // a create.
                ajc$this.eventHandlingService.addEventToList(ServerEventType.CHG_ESCAL, ServerEventCause.CREATE_ESCALATION,
                        escalation.getName(), null, null);
                // Because the service call comes last, an exception from recording or from queuing
                // the event means the service is never asked to create anything.
                ajc$this.escalationService.createEscalation(context, escalation);
            } finally {
                // The reservation handler gets the join point of the public call and runs after
                // success and after failure alike.
                ObjectReservationHandler.aspectOf().monitor(thisJoinPoint);
            }
        } catch (Throwable thrown) {
            // The body declares no checked exceptions, so a checked ARException from the service
            // leaves through rethrow$.
            throw rethrow$(thrown);
        }
    }

    static final void createEscalation_aroundBody2(EscalationFacadeImpl ajc$this, CallContext context, Escalation escalation, String omlLabel, String taskName, JoinPoint thisJoinPoint) {
        AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(
                ajc$this, new EscalationFacadeImpl$AjcClosure1(new Object[] { ajc$this, context, escalation, omlLabel, taskName, thisJoinPoint }), ajc$tjp_0);
    }

    static final void createEscalation_aroundBody4(EscalationFacadeImpl ajc$this, CallContext context, Escalation escalation, String omlLabel, String taskName, JoinPoint thisJoinPoint) {
        try {
            // The manager receives the rest of the chain as a proceeding join point built from the
            // same arguments and the same outer join point.
            ARTransactionalManager.aspectOf().manageTransaction(((AroundClosure) new EscalationFacadeImpl$AjcClosure3(new Object[] { ajc$this, context, escalation, omlLabel, taskName, thisJoinPoint })).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    static final void createEscalation_aroundBody6(EscalationFacadeImpl ajc$this, CallContext context, Escalation escalation, String omlLabel, String taskName, JoinPoint thisJoinPoint) {
        try {
            // The handler gets the rest of the chain as a proceeding join point.
            PostTransactionalOpsHandler.aspectOf().monitor(((AroundClosure) new EscalationFacadeImpl$AjcClosure5(new Object[] { ajc$this, context, escalation, omlLabel, taskName, thisJoinPoint })).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Access-control layer for create. It fetches the method's AccessControlledMethod annotation
     * and gives it, with the rest of the chain, to the interceptor's monitorFacadeMethod.
     */
    static final void createEscalation_aroundBody8(EscalationFacadeImpl ajc$this, CallContext context, Escalation escalation, String omlLabel, String taskName, JoinPoint thisJoinPoint) {
        try {
            ProceedingJoinPoint proceedingJoinPoint = ((AroundClosure) new EscalationFacadeImpl$AjcClosure7(new Object[] { ajc$this, context, escalation, omlLabel, taskName, thisJoinPoint })).linkClosureAndJoinPoint(69648);
            // Uses the even-numbered slot, the one that holds the access-control annotation for
            // create.
            Annotation annotation = ajc$anno$0;
            if (annotation == null) {
                // The reflective lookup takes the same parameter list as the tracing lookup in the
                // public method; both must change together with the signature.
                annotation = EscalationFacadeImpl.class.getDeclaredMethod("createEscalation", CallContext.class, Escalation.class, String.class, String.class).getAnnotation(AccessControlledMethod.class);
                ajc$anno$0 = annotation;
            }
            // Whatever the interceptor throws arrives at the catch below and is rethrown
            // unchanged.
            AccessControlInterceptor.aspectOf().monitorFacadeMethod(proceedingJoinPoint, (AccessControlledMethod) annotation);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Innermost delete body. It fetches the stored definition by name, records it as a direct
     * DELETE, queues a CHG_ESCAL event with cause DELETE_ESCALATION, then deletes through the
     * service; the reservation handler follows in every case.
     */
    static final void deleteEscalation_aroundBody10(EscalationFacadeImpl ajc$this, CallContext context, String name, DeleteOptions deleteOptions, String omlLabel, String taskName, JoinPoint thisJoinPoint) {
        try {
            try {
                // The definition is read before the delete, so the modification entry holds the
                // object as it stood.
                final Escalation existing = ajc$this.objectVersionService.getEscalationRepository().get(name);
                // The entry takes its name from the name argument, not from a field of the fetched
                // object.
                ajc$this.objectVersionService.addObjectToModificationList(existing, name, StructItemInfo.Type.ESCALATION,
                        ModificationType.DELETE, ActionType.DIRECT, omlLabel, taskName, context.getOverlayGroup());
                // The event carries the requested name, and its two further arguments are null.
                ajc$this.eventHandlingService.addEventToList(ServerEventType.CHG_ESCAL, ServerEventCause.DELETE_ESCALATION,
                        name, null, null);
                // deleteOptions is passed through as received; the two-argument overload supplies
                // the default option.
                ajc$this.escalationService.deleteEscalation(context, name, deleteOptions);
            } finally {
                // Runs even if the lookup, the recording or the delete threw, with the join point
                // of the public call.
                ObjectReservationHandler.aspectOf().monitor(thisJoinPoint);
            }
        } catch (Throwable thrown) {
            // Rethrown without wrapping, so callers still see ARException.
            throw rethrow$(thrown);
        }
    }

    static final void deleteEscalation_aroundBody12(EscalationFacadeImpl ajc$this, CallContext context, String name, DeleteOptions deleteOptions, String omlLabel, String taskName, JoinPoint thisJoinPoint) {
        AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(
                ajc$this, new EscalationFacadeImpl$AjcClosure11(new Object[] { ajc$this, context, name, deleteOptions, omlLabel, taskName, thisJoinPoint }), ajc$tjp_1);
    }

    /**
     * AR transaction-manager layer for delete.
     */
    static final void deleteEscalation_aroundBody14(EscalationFacadeImpl ajc$this, CallContext context, String name, DeleteOptions deleteOptions, String omlLabel, String taskName, JoinPoint thisJoinPoint) {
        try {
            ARTransactionalManager.aspectOf().manageTransaction(((AroundClosure) new EscalationFacadeImpl$AjcClosure13(new Object[] { ajc$this, context, name, deleteOptions, omlLabel, taskName, thisJoinPoint })).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Post-transactional layer for delete.
     */
    static final void deleteEscalation_aroundBody16(EscalationFacadeImpl ajc$this, CallContext context, String name, DeleteOptions deleteOptions, String omlLabel, String taskName, JoinPoint thisJoinPoint) {
        try {
            PostTransactionalOpsHandler.aspectOf().monitor(((AroundClosure) new EscalationFacadeImpl$AjcClosure15(new Object[] { ajc$this, context, name, deleteOptions, omlLabel, taskName, thisJoinPoint })).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Access-control layer for delete, with SubAdministrator authorization taken from the
     * annotation.
     */
    static final void deleteEscalation_aroundBody18(EscalationFacadeImpl ajc$this, CallContext context, String name, DeleteOptions deleteOptions, String omlLabel, String taskName, JoinPoint thisJoinPoint) {
        try {
            ProceedingJoinPoint proceedingJoinPoint = ((AroundClosure) new EscalationFacadeImpl$AjcClosure17(new Object[] { ajc$this, context, name, deleteOptions, omlLabel, taskName, thisJoinPoint })).linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$2;
            if (annotation == null) {
                // The five-class parameter list must match deleteEscalation's signature, or the
                // first call fails.
                annotation = EscalationFacadeImpl.class.getDeclaredMethod("deleteEscalation", CallContext.class, String.class, DeleteOptions.class, String.class, String.class).getAnnotation(AccessControlledMethod.class);
                ajc$anno$2 = annotation;
            }
            // The interceptor's result is ignored because delete returns nothing.
            AccessControlInterceptor.aspectOf().monitorFacadeMethod(proceedingJoinPoint, (AccessControlledMethod) annotation);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    static final Escalation getEscalation_aroundBody20(EscalationFacadeImpl ajc$this, CallContext context, String name, EscalationGetCriteria criteria, JoinPoint thisJoinPoint) {
        try {
            return ajc$this.escalationService.getEscalation(context, name, criteria);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    static final Escalation getEscalation_aroundBody22(EscalationFacadeImpl ajc$this, CallContext context, String name, EscalationGetCriteria criteria, JoinPoint thisJoinPoint) {
        return (Escalation) AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(
                ajc$this, new EscalationFacadeImpl$AjcClosure21(new Object[] { ajc$this, context, name, criteria, thisJoinPoint }), ajc$tjp_2);
    }

    /**
     * AR transaction-manager layer for getEscalation by name.
     */
    static final Escalation getEscalation_aroundBody24(EscalationFacadeImpl ajc$this, CallContext context, String name, EscalationGetCriteria criteria, JoinPoint thisJoinPoint) {
        try {
            return (Escalation) ARTransactionalManager.aspectOf().manageTransaction(((AroundClosure) new EscalationFacadeImpl$AjcClosure23(new Object[] { ajc$this, context, name, criteria, thisJoinPoint })).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Access-control layer for getEscalation by name, using its ValidUser annotation.
     */
    static final Escalation getEscalation_aroundBody26(EscalationFacadeImpl ajc$this, CallContext context, String name, EscalationGetCriteria criteria, JoinPoint thisJoinPoint) {
        try {
            ProceedingJoinPoint proceedingJoinPoint = ((AroundClosure) new EscalationFacadeImpl$AjcClosure25(new Object[] { ajc$this, context, name, criteria, thisJoinPoint })).linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$4;
            if (annotation == null) {
                annotation = EscalationFacadeImpl.class.getDeclaredMethod("getEscalation", CallContext.class, String.class, EscalationGetCriteria.class).getAnnotation(AccessControlledMethod.class);
                ajc$anno$4 = annotation;
            }
            // The interceptor's return value is the escalation produced further in, cast back from
            // Object.
            return (Escalation) AccessControlInterceptor.aspectOf().monitorFacadeMethod(proceedingJoinPoint, (AccessControlledMethod) annotation);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Innermost body of the locator overload; the locator goes to the service's matching overload.
     */
    static final Escalation getEscalation_aroundBody28(EscalationFacadeImpl ajc$this, CallContext context, MetadataDefLocator locator, EscalationGetCriteria criteria, JoinPoint thisJoinPoint) {
        try {
            return ajc$this.escalationService.getEscalation(context, locator, criteria);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Spring layer for the locator overload, selected by ajc$tjp_3.
     */
    static final Escalation getEscalation_aroundBody30(EscalationFacadeImpl ajc$this, CallContext context, MetadataDefLocator locator, EscalationGetCriteria criteria, JoinPoint thisJoinPoint) {
        return (Escalation) AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(
                ajc$this, new EscalationFacadeImpl$AjcClosure29(new Object[] { ajc$this, context, locator, criteria, thisJoinPoint }), ajc$tjp_3);
    }

    /**
     * AR transaction-manager layer for the locator overload.
     */
    static final Escalation getEscalation_aroundBody32(EscalationFacadeImpl ajc$this, CallContext context, MetadataDefLocator locator, EscalationGetCriteria criteria, JoinPoint thisJoinPoint) {
        try {
            return (Escalation) ARTransactionalManager.aspectOf().manageTransaction(((AroundClosure) new EscalationFacadeImpl$AjcClosure31(new Object[] { ajc$this, context, locator, criteria, thisJoinPoint })).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Access-control layer for the locator overload.
     */
    static final Escalation getEscalation_aroundBody34(EscalationFacadeImpl ajc$this, CallContext context, MetadataDefLocator locator, EscalationGetCriteria criteria, JoinPoint thisJoinPoint) {
        try {
            ProceedingJoinPoint proceedingJoinPoint = ((AroundClosure) new EscalationFacadeImpl$AjcClosure33(new Object[] { ajc$this, context, locator, criteria, thisJoinPoint })).linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$6;
            if (annotation == null) {
                annotation = EscalationFacadeImpl.class.getDeclaredMethod("getEscalation", CallContext.class, MetadataDefLocator.class, EscalationGetCriteria.class).getAnnotation(AccessControlledMethod.class);
                ajc$anno$6 = annotation;
            }
            return (Escalation) AccessControlInterceptor.aspectOf().monitorFacadeMethod(proceedingJoinPoint, (AccessControlledMethod) annotation);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Innermost body of getEscalationNames; changedSince arrives here as a long again and goes to
     * the service unchanged.
     */
    static final List getEscalationNames_aroundBody36(EscalationFacadeImpl ajc$this, CallContext context, String nameSpace, long changedSince, ObjectPropertyMap propertiesToSearch, JoinPoint thisJoinPoint) {
        try {
            return ajc$this.escalationService.getEscalationNames(context, nameSpace, changedSince, propertiesToSearch);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Spring layer for getEscalationNames. changedSince is boxed again because every closure takes
     * an Object array.
     */
    static final List getEscalationNames_aroundBody38(EscalationFacadeImpl ajc$this, CallContext context, String nameSpace, long changedSince, ObjectPropertyMap propertiesToSearch, JoinPoint thisJoinPoint) {
        return (List) AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(
                ajc$this, new EscalationFacadeImpl$AjcClosure37(new Object[] { ajc$this, context, nameSpace, Conversions.longObject(changedSince), propertiesToSearch, thisJoinPoint }), ajc$tjp_4);
    }

    /**
     * AR transaction-manager layer for getEscalationNames.
     */
    static final List getEscalationNames_aroundBody40(EscalationFacadeImpl ajc$this, CallContext context, String nameSpace, long changedSince, ObjectPropertyMap propertiesToSearch, JoinPoint thisJoinPoint) {
        try {
            return (List) ARTransactionalManager.aspectOf().manageTransaction(((AroundClosure) new EscalationFacadeImpl$AjcClosure39(new Object[] { ajc$this, context, nameSpace, Conversions.longObject(changedSince), propertiesToSearch, thisJoinPoint })).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Access-control layer for getEscalationNames.
     */
    static final List getEscalationNames_aroundBody42(EscalationFacadeImpl ajc$this, CallContext context, String nameSpace, long changedSince, ObjectPropertyMap propertiesToSearch, JoinPoint thisJoinPoint) {
        try {
            ProceedingJoinPoint proceedingJoinPoint = ((AroundClosure) new EscalationFacadeImpl$AjcClosure41(new Object[] { ajc$this, context, nameSpace, Conversions.longObject(changedSince), propertiesToSearch, thisJoinPoint })).linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$8;
            if (annotation == null) {
                annotation = EscalationFacadeImpl.class.getDeclaredMethod("getEscalationNames", CallContext.class, String.class, long.class, ObjectPropertyMap.class).getAnnotation(AccessControlledMethod.class);
                ajc$anno$8 = annotation;
            }
            return (List) AccessControlInterceptor.aspectOf().monitorFacadeMethod(proceedingJoinPoint, (AccessControlledMethod) annotation);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Innermost body of getEscalationLocators, a plain pass-through to the service.
     */
    static final List getEscalationLocators_aroundBody44(EscalationFacadeImpl ajc$this, CallContext context, String nameSpace, long changedSince, ObjectPropertyMap propertiesToSearch, JoinPoint thisJoinPoint) {
        try {
            return ajc$this.escalationService.getEscalationLocators(context, nameSpace, changedSince, propertiesToSearch);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Spring layer for getEscalationLocators, using ajc$tjp_5.
     */
    static final List getEscalationLocators_aroundBody46(EscalationFacadeImpl ajc$this, CallContext context, String nameSpace, long changedSince, ObjectPropertyMap propertiesToSearch, JoinPoint thisJoinPoint) {
        return (List) AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(
                ajc$this, new EscalationFacadeImpl$AjcClosure45(new Object[] { ajc$this, context, nameSpace, Conversions.longObject(changedSince), propertiesToSearch, thisJoinPoint }), ajc$tjp_5);
    }

    /**
     * AR transaction-manager layer for getEscalationLocators.
     */
    static final List getEscalationLocators_aroundBody48(EscalationFacadeImpl ajc$this, CallContext context, String nameSpace, long changedSince, ObjectPropertyMap propertiesToSearch, JoinPoint thisJoinPoint) {
        try {
            return (List) ARTransactionalManager.aspectOf().manageTransaction(((AroundClosure) new EscalationFacadeImpl$AjcClosure47(new Object[] { ajc$this, context, nameSpace, Conversions.longObject(changedSince), propertiesToSearch, thisJoinPoint })).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Access-control layer for getEscalationLocators.
     */
    static final List getEscalationLocators_aroundBody50(EscalationFacadeImpl ajc$this, CallContext context, String nameSpace, long changedSince, ObjectPropertyMap propertiesToSearch, JoinPoint thisJoinPoint) {
        try {
            ProceedingJoinPoint proceedingJoinPoint = ((AroundClosure) new EscalationFacadeImpl$AjcClosure49(new Object[] { ajc$this, context, nameSpace, Conversions.longObject(changedSince), propertiesToSearch, thisJoinPoint })).linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$10;
            if (annotation == null) {
                annotation = EscalationFacadeImpl.class.getDeclaredMethod("getEscalationLocators", CallContext.class, String.class, long.class, ObjectPropertyMap.class).getAnnotation(AccessControlledMethod.class);
                ajc$anno$10 = annotation;
            }
            return (List) AccessControlInterceptor.aspectOf().monitorFacadeMethod(proceedingJoinPoint, (AccessControlledMethod) annotation);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Innermost set body. It records a direct MODIFY entry, works out the names for the change
     * event, queues it with cause SET_ESCALATION, and then calls the service with the criteria.
     */
    static final void setEscalation_aroundBody52(EscalationFacadeImpl ajc$this, CallContext context, Escalation escalation, EscalationSetCriteria criteria, String omlLabel, String taskName, JoinPoint thisJoinPoint) {
        try {
            try {
                // The modification entry is recorded under the current name. The event reports the
                // new name when a non-blank one is given, and the old name only when it changes.
                ajc$this.objectVersionService.addObjectToModificationList(escalation, escalation.getName(), StructItemInfo.Type.ESCALATION,
                        ModificationType.MODIFY, ActionType.DIRECT, omlLabel, taskName, context.getOverlayGroup());
                // Read once, so that the blank test and the event use the same value.
                final String newName = escalation.getNewName();
                // A name that is blank after trimming does not count as a rename: a new name of
                // three spaces leaves renamed false.
                final boolean renamed = newName != null && newName.trim().length() > 0;
                // For name A and new name B, the event gets B and old name A. For new name A, it
                // gets A and no old name. For a null or blank new name, it gets A and no old name.
                ajc$this.eventHandlingService.addEventToList(ServerEventType.CHG_ESCAL, ServerEventCause.SET_ESCALATION,
                        renamed ? newName : escalation.getName(), null, (renamed && !newName.equals(escalation.getName())) ? escalation.getName() : null);
                // The service is called only after the entry and the event are in place, so a
                // failure before this point leaves the service untouched.
                ajc$this.escalationService.setEscalation(context, escalation, criteria);
            } finally {
                // The reservation handler runs on every exit from the set body.
                ObjectReservationHandler.aspectOf().monitor(thisJoinPoint);
            }
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Spring transaction layer for set, read-write by the settings found through ajc$tjp_6.
     */
    static final void setEscalation_aroundBody54(EscalationFacadeImpl ajc$this, CallContext context, Escalation escalation, EscalationSetCriteria criteria, String omlLabel, String taskName, JoinPoint thisJoinPoint) {
        AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(
                ajc$this, new EscalationFacadeImpl$AjcClosure53(new Object[] { ajc$this, context, escalation, criteria, omlLabel, taskName, thisJoinPoint }), ajc$tjp_6);
    }

    /**
     * AR transaction-manager layer for set.
     */
    static final void setEscalation_aroundBody56(EscalationFacadeImpl ajc$this, CallContext context, Escalation escalation, EscalationSetCriteria criteria, String omlLabel, String taskName, JoinPoint thisJoinPoint) {
        try {
            ARTransactionalManager.aspectOf().manageTransaction(((AroundClosure) new EscalationFacadeImpl$AjcClosure55(new Object[] { ajc$this, context, escalation, criteria, omlLabel, taskName, thisJoinPoint })).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Post-transactional layer for set, as for create and delete.
     */
    static final void setEscalation_aroundBody58(EscalationFacadeImpl ajc$this, CallContext context, Escalation escalation, EscalationSetCriteria criteria, String omlLabel, String taskName, JoinPoint thisJoinPoint) {
        try {
            PostTransactionalOpsHandler.aspectOf().monitor(((AroundClosure) new EscalationFacadeImpl$AjcClosure57(new Object[] { ajc$this, context, escalation, criteria, omlLabel, taskName, thisJoinPoint })).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Access-control layer for set, with SubAdministrator authorization.
     */
    static final void setEscalation_aroundBody60(EscalationFacadeImpl ajc$this, CallContext context, Escalation escalation, EscalationSetCriteria criteria, String omlLabel, String taskName, JoinPoint thisJoinPoint) {
        try {
            ProceedingJoinPoint proceedingJoinPoint = ((AroundClosure) new EscalationFacadeImpl$AjcClosure59(new Object[] { ajc$this, context, escalation, criteria, omlLabel, taskName, thisJoinPoint })).linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$12;
            if (annotation == null) {
                annotation = EscalationFacadeImpl.class.getDeclaredMethod("setEscalation", CallContext.class, Escalation.class, EscalationSetCriteria.class, String.class, String.class).getAnnotation(AccessControlledMethod.class);
                ajc$anno$12 = annotation;
            }
            AccessControlInterceptor.aspectOf().monitorFacadeMethod(proceedingJoinPoint, (AccessControlledMethod) annotation);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Innermost body of the four-argument getEscalations; a null names list from the overload
     * above reaches the service as null.
     */
    static final List getEscalations_aroundBody62(EscalationFacadeImpl ajc$this, CallContext context, long changedSince, List names, EscalationGetMultiCriteria criteria, JoinPoint thisJoinPoint) {
        try {
            return ajc$this.escalationService.getEscalations(context, changedSince, names, criteria);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Spring layer for the four-argument getEscalations, using ajc$tjp_7.
     */
    static final List getEscalations_aroundBody64(EscalationFacadeImpl ajc$this, CallContext context, long changedSince, List names, EscalationGetMultiCriteria criteria, JoinPoint thisJoinPoint) {
        return (List) AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(
                ajc$this, new EscalationFacadeImpl$AjcClosure63(new Object[] { ajc$this, context, Conversions.longObject(changedSince), names, criteria, thisJoinPoint }), ajc$tjp_7);
    }

    /**
     * AR transaction-manager layer for the four-argument getEscalations.
     */
    static final List getEscalations_aroundBody66(EscalationFacadeImpl ajc$this, CallContext context, long changedSince, List names, EscalationGetMultiCriteria criteria, JoinPoint thisJoinPoint) {
        try {
            return (List) ARTransactionalManager.aspectOf().manageTransaction(((AroundClosure) new EscalationFacadeImpl$AjcClosure65(new Object[] { ajc$this, context, Conversions.longObject(changedSince), names, criteria, thisJoinPoint })).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Access-control layer for the four-argument getEscalations.
     */
    static final List getEscalations_aroundBody68(EscalationFacadeImpl ajc$this, CallContext context, long changedSince, List names, EscalationGetMultiCriteria criteria, JoinPoint thisJoinPoint) {
        try {
            ProceedingJoinPoint proceedingJoinPoint = ((AroundClosure) new EscalationFacadeImpl$AjcClosure67(new Object[] { ajc$this, context, Conversions.longObject(changedSince), names, criteria, thisJoinPoint })).linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$14;
            if (annotation == null) {
                annotation = EscalationFacadeImpl.class.getDeclaredMethod("getEscalations", CallContext.class, long.class, List.class, EscalationGetMultiCriteria.class).getAnnotation(AccessControlledMethod.class);
                ajc$anno$14 = annotation;
            }
            return (List) AccessControlInterceptor.aspectOf().monitorFacadeMethod(proceedingJoinPoint, (AccessControlledMethod) annotation);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Innermost body of getEscalationsByLocators, a pass-through to the service.
     */
    static final List getEscalationsByLocators_aroundBody70(EscalationFacadeImpl ajc$this, CallContext context, long changedSince, List locators, EscalationGetMultiCriteria criteria, JoinPoint thisJoinPoint) {
        try {
            return ajc$this.escalationService.getEscalationsByLocators(context, changedSince, locators, criteria);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Spring layer for getEscalationsByLocators, using ajc$tjp_8.
     */
    static final List getEscalationsByLocators_aroundBody72(EscalationFacadeImpl ajc$this, CallContext context, long changedSince, List locators, EscalationGetMultiCriteria criteria, JoinPoint thisJoinPoint) {
        return (List) AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(
                ajc$this, new EscalationFacadeImpl$AjcClosure71(new Object[] { ajc$this, context, Conversions.longObject(changedSince), locators, criteria, thisJoinPoint }), ajc$tjp_8);
    }

    /**
     * AR transaction-manager layer for getEscalationsByLocators.
     */
    static final List getEscalationsByLocators_aroundBody74(EscalationFacadeImpl ajc$this, CallContext context, long changedSince, List locators, EscalationGetMultiCriteria criteria, JoinPoint thisJoinPoint) {
        try {
            return (List) ARTransactionalManager.aspectOf().manageTransaction(((AroundClosure) new EscalationFacadeImpl$AjcClosure73(new Object[] { ajc$this, context, Conversions.longObject(changedSince), locators, criteria, thisJoinPoint })).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Access-control layer for getEscalationsByLocators.
     */
    static final List getEscalationsByLocators_aroundBody76(EscalationFacadeImpl ajc$this, CallContext context, long changedSince, List locators, EscalationGetMultiCriteria criteria, JoinPoint thisJoinPoint) {
        try {
            ProceedingJoinPoint proceedingJoinPoint = ((AroundClosure) new EscalationFacadeImpl$AjcClosure75(new Object[] { ajc$this, context, Conversions.longObject(changedSince), locators, criteria, thisJoinPoint })).linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$16;
            if (annotation == null) {
                annotation = EscalationFacadeImpl.class.getDeclaredMethod("getEscalationsByLocators", CallContext.class, long.class, List.class, EscalationGetMultiCriteria.class).getAnnotation(AccessControlledMethod.class);
                ajc$anno$16 = annotation;
            }
            return (List) AccessControlInterceptor.aspectOf().monitorFacadeMethod(proceedingJoinPoint, (AccessControlledMethod) annotation);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Innermost run body: calls runEscalationOnDemand with no transaction layer around it.
     */
    static final void runEscalation_aroundBody78(EscalationFacadeImpl ajc$this, CallContext context, String name, JoinPoint thisJoinPoint) {
        try {
            ajc$this.escalationService.runEscalationOnDemand(context, name);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * The only layer between the tracer and the run body. It passes the Administrator
     * authorization to the interceptor.
     */
    static final void runEscalation_aroundBody80(EscalationFacadeImpl ajc$this, CallContext context, String name, JoinPoint thisJoinPoint) {
        try {
            ProceedingJoinPoint proceedingJoinPoint = ((AroundClosure) new EscalationFacadeImpl$AjcClosure79(new Object[] { ajc$this, context, name, thisJoinPoint })).linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$18;
            if (annotation == null) {
                // Two-parameter lookup for the access-control annotation of runEscalation.
                annotation = EscalationFacadeImpl.class.getDeclaredMethod("runEscalation", CallContext.class, String.class).getAnnotation(AccessControlledMethod.class);
                ajc$anno$18 = annotation;
            }
            AccessControlInterceptor.aspectOf().monitorFacadeMethod(proceedingJoinPoint, (AccessControlledMethod) annotation);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Innermost body of getEscalationsFromDef; returnOption and the overlay flag arrive as
     * primitives again and go to the service unchanged.
     */
    static final Map getEscalationsFromDef_aroundBody82(EscalationFacadeImpl ajc$this, CallContext context, byte[] defBuffer, List names, int returnOption, boolean ignoreOverlayAndCustomInDef, JoinPoint thisJoinPoint) {
        try {
            return ajc$this.escalationService.getEscalationsFromDef(context, defBuffer, names, returnOption, ignoreOverlayAndCustomInDef);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Spring layer for getEscalationsFromDef; both primitives are boxed once more for the closure
     * array.
     */
    static final Map getEscalationsFromDef_aroundBody84(EscalationFacadeImpl ajc$this, CallContext context, byte[] defBuffer, List names, int returnOption, boolean ignoreOverlayAndCustomInDef, JoinPoint thisJoinPoint) {
        return (Map) AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(
                ajc$this, new EscalationFacadeImpl$AjcClosure83(new Object[] { ajc$this, context, defBuffer, names, Conversions.intObject(returnOption), Conversions.booleanObject(ignoreOverlayAndCustomInDef), thisJoinPoint }), ajc$tjp_10);
    }

    /**
     * AR transaction-manager layer for getEscalationsFromDef.
     */
    static final Map getEscalationsFromDef_aroundBody86(EscalationFacadeImpl ajc$this, CallContext context, byte[] defBuffer, List names, int returnOption, boolean ignoreOverlayAndCustomInDef, JoinPoint thisJoinPoint) {
        try {
            return (Map) ARTransactionalManager.aspectOf().manageTransaction(((AroundClosure) new EscalationFacadeImpl$AjcClosure85(new Object[] { ajc$this, context, defBuffer, names, Conversions.intObject(returnOption), Conversions.booleanObject(ignoreOverlayAndCustomInDef), thisJoinPoint })).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Access-control layer for getEscalationsFromDef, using its Guest-level annotation.
     */
    static final Map getEscalationsFromDef_aroundBody88(EscalationFacadeImpl ajc$this, CallContext context, byte[] defBuffer, List names, int returnOption, boolean ignoreOverlayAndCustomInDef, JoinPoint thisJoinPoint) {
        try {
            ProceedingJoinPoint proceedingJoinPoint = ((AroundClosure) new EscalationFacadeImpl$AjcClosure87(new Object[] { ajc$this, context, defBuffer, names, Conversions.intObject(returnOption), Conversions.booleanObject(ignoreOverlayAndCustomInDef), thisJoinPoint })).linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$20;
            if (annotation == null) {
                annotation = EscalationFacadeImpl.class.getDeclaredMethod("getEscalationsFromDef", CallContext.class, byte[].class, List.class, int.class, boolean.class).getAnnotation(AccessControlledMethod.class);
                ajc$anno$20 = annotation;
            }
            return (Map) AccessControlInterceptor.aspectOf().monitorFacadeMethod(proceedingJoinPoint, (AccessControlledMethod) annotation);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Innermost body of getAllEscalationNames, a pass-through to the service.
     */
    static final Map getAllEscalationNames_aroundBody90(EscalationFacadeImpl ajc$this, CallContext context, String nameSpace, long changedSince, ObjectPropertyMap propertiesToSearch, JoinPoint thisJoinPoint) {
        try {
            return ajc$this.escalationService.getAllEscalationNames(context, nameSpace, changedSince, propertiesToSearch);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Spring layer for getAllEscalationNames, using ajc$tjp_11.
     */
    static final Map getAllEscalationNames_aroundBody92(EscalationFacadeImpl ajc$this, CallContext context, String nameSpace, long changedSince, ObjectPropertyMap propertiesToSearch, JoinPoint thisJoinPoint) {
        return (Map) AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(
                ajc$this, new EscalationFacadeImpl$AjcClosure91(new Object[] { ajc$this, context, nameSpace, Conversions.longObject(changedSince), propertiesToSearch, thisJoinPoint }), ajc$tjp_11);
    }

    /**
     * AR transaction-manager layer for getAllEscalationNames.
     */
    static final Map getAllEscalationNames_aroundBody94(EscalationFacadeImpl ajc$this, CallContext context, String nameSpace, long changedSince, ObjectPropertyMap propertiesToSearch, JoinPoint thisJoinPoint) {
        try {
            return (Map) ARTransactionalManager.aspectOf().manageTransaction(((AroundClosure) new EscalationFacadeImpl$AjcClosure93(new Object[] { ajc$this, context, nameSpace, Conversions.longObject(changedSince), propertiesToSearch, thisJoinPoint })).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Access-control layer for getAllEscalationNames.
     */
    static final Map getAllEscalationNames_aroundBody96(EscalationFacadeImpl ajc$this, CallContext context, String nameSpace, long changedSince, ObjectPropertyMap propertiesToSearch, JoinPoint thisJoinPoint) {
        try {
            ProceedingJoinPoint proceedingJoinPoint = ((AroundClosure) new EscalationFacadeImpl$AjcClosure95(new Object[] { ajc$this, context, nameSpace, Conversions.longObject(changedSince), propertiesToSearch, thisJoinPoint })).linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$22;
            if (annotation == null) {
                annotation = EscalationFacadeImpl.class.getDeclaredMethod("getAllEscalationNames", CallContext.class, String.class, long.class, ObjectPropertyMap.class).getAnnotation(AccessControlledMethod.class);
                ajc$anno$22 = annotation;
            }
            return (Map) AccessControlInterceptor.aspectOf().monitorFacadeMethod(proceedingJoinPoint, (AccessControlledMethod) annotation);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Innermost body of the six-argument getEscalations; a null ignoreOverlaidObjects reaches the
     * service as null.
     */
    static final List getEscalations_aroundBody98(EscalationFacadeImpl ajc$this, CallContext context, Boolean ignoreOverlaidObjects, long changedSince, List names, EscalationGetMultiCriteria criteria, ObjectPropertyMap propertiesToSearch, JoinPoint thisJoinPoint) {
        try {
            return ajc$this.escalationService.getEscalations(context, ignoreOverlaidObjects, changedSince, names, criteria, propertiesToSearch);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Spring layer for the six-argument getEscalations, using ajc$tjp_12.
     */
    static final List getEscalations_aroundBody100(EscalationFacadeImpl ajc$this, CallContext context, Boolean ignoreOverlaidObjects, long changedSince, List names, EscalationGetMultiCriteria criteria, ObjectPropertyMap propertiesToSearch, JoinPoint thisJoinPoint) {
        return (List) AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(
                ajc$this, new EscalationFacadeImpl$AjcClosure99(new Object[] { ajc$this, context, ignoreOverlaidObjects, Conversions.longObject(changedSince), names, criteria, propertiesToSearch, thisJoinPoint }), ajc$tjp_12);
    }

    /**
     * AR transaction-manager layer for the six-argument getEscalations.
     */
    static final List getEscalations_aroundBody102(EscalationFacadeImpl ajc$this, CallContext context, Boolean ignoreOverlaidObjects, long changedSince, List names, EscalationGetMultiCriteria criteria, ObjectPropertyMap propertiesToSearch, JoinPoint thisJoinPoint) {
        try {
            return (List) ARTransactionalManager.aspectOf().manageTransaction(((AroundClosure) new EscalationFacadeImpl$AjcClosure101(new Object[] { ajc$this, context, ignoreOverlaidObjects, Conversions.longObject(changedSince), names, criteria, propertiesToSearch, thisJoinPoint })).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Access-control layer for the six-argument getEscalations.
     */
    static final List getEscalations_aroundBody104(EscalationFacadeImpl ajc$this, CallContext context, Boolean ignoreOverlaidObjects, long changedSince, List names, EscalationGetMultiCriteria criteria, ObjectPropertyMap propertiesToSearch, JoinPoint thisJoinPoint) {
        try {
            ProceedingJoinPoint proceedingJoinPoint = ((AroundClosure) new EscalationFacadeImpl$AjcClosure103(new Object[] { ajc$this, context, ignoreOverlaidObjects, Conversions.longObject(changedSince), names, criteria, propertiesToSearch, thisJoinPoint })).linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$24;
            if (annotation == null) {
                annotation = EscalationFacadeImpl.class.getDeclaredMethod("getEscalations", CallContext.class, Boolean.class, long.class, List.class, EscalationGetMultiCriteria.class, ObjectPropertyMap.class).getAnnotation(AccessControlledMethod.class);
                ajc$anno$24 = annotation;
            }
            return (List) AccessControlInterceptor.aspectOf().monitorFacadeMethod(proceedingJoinPoint, (AccessControlledMethod) annotation);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Builds one method-execution static part per annotated public method. Each signature gives
     * the parameter types and parameter names as colon-separated lists, then the declared
     * exception and the return type, and it has to agree with the real method.
     */
    private static void ajc$preClinit() {
        // The factory is bound to this class and its source file name; all static parts are made
        // from it.
        Factory factory = new Factory("EscalationFacadeImpl.java", EscalationFacadeImpl.class);
        // Static part for createEscalation: four parameters, throws ARException, returns void.
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "createEscalation", "com.zaldetra.arsys.server.facade.impl.EscalationFacadeImpl",
                "com.zaldetra.arsys.domain.context.CallContext:com.zaldetra.arsys.domain.workflow.Escalation:java.lang.String:java.lang.String", "context:escalation:omlLabel:taskName", "com.zaldetra.arsys.domain.etc.ARException", "void"), 145);
        // Static part for deleteEscalation; DeleteOptions is the third parameter type.
        ajc$tjp_1 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "deleteEscalation", "com.zaldetra.arsys.server.facade.impl.EscalationFacadeImpl",
                "com.zaldetra.arsys.domain.context.CallContext:java.lang.String:com.zaldetra.arsys.domain.constants.DeleteOptions:java.lang.String:java.lang.String", "context:name:deleteOptions:omlLabel:taskName", "com.zaldetra.arsys.domain.etc.ARException", "void"), 168);
        // Static part for getEscalation by name. Only its second parameter type differs from the
        // part on the next statement.
        ajc$tjp_2 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getEscalation", "com.zaldetra.arsys.server.facade.impl.EscalationFacadeImpl",
                "com.zaldetra.arsys.domain.context.CallContext:java.lang.String:com.zaldetra.arsys.domain.criteria.EscalationGetCriteria", "context:name:criteria", "com.zaldetra.arsys.domain.etc.ARException", "com.zaldetra.arsys.domain.workflow.Escalation"), 189);
        // Static part for getEscalation by MetadataDefLocator.
        ajc$tjp_3 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getEscalation", "com.zaldetra.arsys.server.facade.impl.EscalationFacadeImpl",
                "com.zaldetra.arsys.domain.context.CallContext:com.zaldetra.arsys.domain.locators.MetadataDefLocator:com.zaldetra.arsys.domain.criteria.EscalationGetCriteria", "context:locator:criteria", "com.zaldetra.arsys.domain.etc.ARException", "com.zaldetra.arsys.domain.workflow.Escalation"), 210);
        // Static part for getEscalationNames. The return type is the erased java.util.List, and
        // long is named as the primitive type.
        ajc$tjp_4 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getEscalationNames", "com.zaldetra.arsys.server.facade.impl.EscalationFacadeImpl",
                "com.zaldetra.arsys.domain.context.CallContext:java.lang.String:long:com.zaldetra.arsys.domain.properties.ObjectPropertyMap", "context:nameSpace:changedSince:propertiesToSearch", "com.zaldetra.arsys.domain.etc.ARException", "java.util.List"), 231);
        // Static part for getEscalationLocators, with the same parameter shape as
        // getEscalationNames.
        ajc$tjp_5 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getEscalationLocators", "com.zaldetra.arsys.server.facade.impl.EscalationFacadeImpl",
                "com.zaldetra.arsys.domain.context.CallContext:java.lang.String:long:com.zaldetra.arsys.domain.properties.ObjectPropertyMap", "context:nameSpace:changedSince:propertiesToSearch", "com.zaldetra.arsys.domain.etc.ARException", "java.util.List"), 252);
        // Static part for setEscalation; EscalationSetCriteria is its third parameter type.
        ajc$tjp_6 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "setEscalation", "com.zaldetra.arsys.server.facade.impl.EscalationFacadeImpl",
                "com.zaldetra.arsys.domain.context.CallContext:com.zaldetra.arsys.domain.workflow.Escalation:com.zaldetra.arsys.domain.criteria.EscalationSetCriteria:java.lang.String:java.lang.String", "context:escalation:criteria:omlLabel:taskName", "com.zaldetra.arsys.domain.etc.ARException", "void"), 275);
        // Static part for the four-argument getEscalations; the parameter type list is what tells
        // it apart from the six-argument part at the end.
        ajc$tjp_7 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getEscalations", "com.zaldetra.arsys.server.facade.impl.EscalationFacadeImpl",
                "com.zaldetra.arsys.domain.context.CallContext:long:java.util.List:com.zaldetra.arsys.domain.criteria.EscalationGetMultiCriteria", "context:changedSince:names:criteria", "com.zaldetra.arsys.domain.etc.ARException", "java.util.List"), 296);
        // Static part for getEscalationsByLocators; the wildcard list parameter appears as the
        // erased java.util.List.
        ajc$tjp_8 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getEscalationsByLocators", "com.zaldetra.arsys.server.facade.impl.EscalationFacadeImpl",
                "com.zaldetra.arsys.domain.context.CallContext:long:java.util.List:com.zaldetra.arsys.domain.criteria.EscalationGetMultiCriteria", "context:changedSince:locators:criteria", "com.zaldetra.arsys.domain.etc.ARException", "java.util.List"), 317);
        // Static part for runEscalation, which has two parameters and a void return.
        ajc$tjp_9 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "runEscalation", "com.zaldetra.arsys.server.facade.impl.EscalationFacadeImpl",
                "com.zaldetra.arsys.domain.context.CallContext:java.lang.String", "context:name", "com.zaldetra.arsys.domain.etc.ARException", "void"), 337);
        // Static part for getEscalationsFromDef; [B is the JVM name of byte[], and int and boolean
        // are named as primitives.
        ajc$tjp_10 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getEscalationsFromDef", "com.zaldetra.arsys.server.facade.impl.EscalationFacadeImpl",
                "com.zaldetra.arsys.domain.context.CallContext:[B:java.util.List:int:boolean", "context:defBuffer:names:returnOption:ignoreOverlayAndCustomInDef", "com.zaldetra.arsys.domain.etc.ARException", "java.util.Map"), 358);
        // Static part for getAllEscalationNames; it returns the erased java.util.Map.
        ajc$tjp_11 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getAllEscalationNames", "com.zaldetra.arsys.server.facade.impl.EscalationFacadeImpl",
                "com.zaldetra.arsys.domain.context.CallContext:java.lang.String:long:com.zaldetra.arsys.domain.properties.ObjectPropertyMap", "context:nameSpace:changedSince:propertiesToSearch", "com.zaldetra.arsys.domain.etc.ARException", "java.util.Map"), 379);
        // Static part for the six-argument getEscalations; the flag is given as java.lang.Boolean,
        // matching the object-typed parameter.
        ajc$tjp_12 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getEscalations", "com.zaldetra.arsys.server.facade.impl.EscalationFacadeImpl",
                "com.zaldetra.arsys.domain.context.CallContext:java.lang.Boolean:long:java.util.List:com.zaldetra.arsys.domain.criteria.EscalationGetMultiCriteria:com.zaldetra.arsys.domain.properties.ObjectPropertyMap", "context:ignoreOverlaidObjects:changedSince:names:criteria:propertiesToSearch", "com.zaldetra.arsys.domain.etc.ARException", "java.util.List"), 400);
    }
    /** Rethrows any throwable unchanged, checked or not, without declaring it. */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        // The cast to T is erased, so no check happens and the throwable leaves exactly as it was.
        // At each call site T is inferred as RuntimeException, which lets bodies without a throws
        // clause pass on a checked ARException. If thrown were null, the throw statement would
        // raise NullPointerException instead.
        throw (T) thrown;
    }
}
