/*
 * Exposes create, change, delete and a set of read operations on filter definitions, and routes
 * each of them through a stack of aspects before FilterService does the work. A public method
 * boxes its arguments into a join point and a closure, then hands them to ApiTracer. The static
 * aroundBody methods below are the layers under the tracer. Each one builds a new closure over the
 * same arguments and passes it to one aspect: access control, post-transaction operations (write
 * methods only), ARTransactionalManager or Spring's transaction aspect. The innermost body is the
 * one that calls the services. The injected services and the static join point parts and
 * annotation caches are the only state shared between calls.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.common.threadlocal.ThreadContext;
import com.zaldetra.arsys.common.threadlocal.ThreadLocalContext;
import com.zaldetra.arsys.domain.constants.DeleteOptions;
import com.zaldetra.arsys.domain.constants.ListType;
import com.zaldetra.arsys.domain.constants.StructItemInfo;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.criteria.FilterGetCriteria;
import com.zaldetra.arsys.domain.criteria.FilterGetMultiCriteria;
import com.zaldetra.arsys.domain.criteria.FilterSetCriteria;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.locators.MetadataDefLocator;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;
import com.zaldetra.arsys.domain.serverevents.ServerEventType;
import com.zaldetra.arsys.domain.workflow.Filter;
import com.zaldetra.arsys.server.domain.configuration.data.ApiDescriptorMap;
import com.zaldetra.arsys.server.domain.events.EventHandlingService;
import com.zaldetra.arsys.server.domain.objectversion.ActionType;
import com.zaldetra.arsys.server.domain.objectversion.ModificationType;
import com.zaldetra.arsys.server.domain.objectversion.ObjectVersionService;
import com.zaldetra.arsys.server.domain.serverevents.ServerEventCause;
import com.zaldetra.arsys.server.domain.service.AccessControlService;
import com.zaldetra.arsys.server.domain.service.FilterService;
import com.zaldetra.arsys.server.facade.FilterFacade;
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
 * Facade over the filter definitions, in the woven form its closures call. Each public API method
 * packs its arguments into a join point and hands a closure to ApiTracer; the chain below it
 * checks access, runs the transaction and reaches FilterService in the innermost body.
 */
public class FilterFacadeImpl implements FilterFacade {

    /**
     * Every body reaches the filter definitions through this service; it must be set before
     * any facade method is called.
     */
    private FilterService filterService;

    /** Records created, changed and deleted filters in the object modification list. */
    private ObjectVersionService objectVersionService;

    /** Queues the server events raised by filter changes. */
    private EventHandlingService eventHandlingService;

    // One join point static part per woven method, set up by ajc$preClinit(); the annotation
    // slots cache, on first use, the access-control and tracing annotations the advice reads.
    private static JoinPoint.StaticPart ajc$tjp_0;
    /**
     * The slots pair with the static parts by index. ajc$tjp_k stores its AccessControlledMethod
     * annotation in ajc$anno$(2k) and its TraceableApiMethod annotation in ajc$anno$(2k+1). For
     * example, ajc$tjp_2 belongs to deleteFilter and uses slots 4 and 5. A slot stays null until
     * the first call of its method fills it by reflection.
     */
    private static Annotation ajc$anno$0;
    private static Annotation ajc$anno$1;
    /**
     * From here the triples follow the order of ajc$preClinit(): setFilter, deleteFilter,
     * getFilter by name, getFilter by locator, getFilterNames, getFilterLocators, getFilters with
     * four arguments, getFilters with six, getFiltersByLocators, getFiltersFromDef and
     * getAllFilterNames.
     */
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
    private static JoinPoint.StaticPart ajc$tjp_7;
    private static Annotation ajc$anno$14;
    private static Annotation ajc$anno$15;
    private static JoinPoint.StaticPart ajc$tjp_8;
    private static Annotation ajc$anno$16;
    private static Annotation ajc$anno$17;
    private static JoinPoint.StaticPart ajc$tjp_9;
    private static Annotation ajc$anno$18;
    private static Annotation ajc$anno$19;
    private static JoinPoint.StaticPart ajc$tjp_10;
    private static Annotation ajc$anno$20;
    private static Annotation ajc$anno$21;
    private static JoinPoint.StaticPart ajc$tjp_11;
    private static Annotation ajc$anno$22;
    private static Annotation ajc$anno$23;

    static {
        // This runs once, before any instance can exist. Both the public methods and the Spring
        // transaction layers read the ajc$tjp_N fields on every call, so every static part must
        // already be set by then.
        ajc$preClinit();
    }

    /** Leaves all three services null; they are then set through the setters. */
    public FilterFacadeImpl() {
    }

    /** Stores the services as given, with no null checks. */
    public FilterFacadeImpl(FilterService filterService, ObjectVersionService objectVersionService,
            EventHandlingService eventHandlingService) {
        // No null checks, so each service can also be left null here and supplied later through
        // its setter.
        this.filterService = filterService;
        this.objectVersionService = objectVersionService;
        this.eventHandlingService = eventHandlingService;
    }

    /**
     * The service is stored as given. A null only fails later, as a NullPointerException, when a
     * body next calls through it. Every body uses this service, so reads and writes both depend on
     * it.
     */
    public void setFilterService(FilterService filterService) {
        this.filterService = filterService;
    }

    /**
     * Only the createFilter, setFilter and deleteFilter bodies use this service. Read-only calls
     * work even while it is unset.
     */
    public void setObjectVersionService(ObjectVersionService objectVersionService) {
        this.objectVersionService = objectVersionService;
    }

    /**
     * Like objectVersionService, this service is reached only from the three write bodies.
     */
    public void setEventHandlingService(EventHandlingService eventHandlingService) {
        this.eventHandlingService = eventHandlingService;
    }


    /**
     * Writes require the SubAdministrator level, with overlay access checked and the call flagged
     * as a design call. The rollbackFor entry makes Spring roll back on ARException too, not only
     * on the unchecked exceptions it rolls back by default. The trace message guards against a
     * null filter, but the body reads filter.getName() first, so a null filter fails there.
     */
    @Override
    @TraceableApiMethod(logMessage = "name %s, " + "((filter!=null) ? filter.getName() : \"NULL\")")
    @AccessControlledMethod(authorization = AccessControlService.AuthorizationLevel.SubAdministrator, promoteStructAdmin = true, checkOverlayAccess = true, designCall = true)
    @PostTransactionalOps
    @ObjectReservationApiMethod
    @Transactional(readOnly = false, rollbackFor = { ARException.class })
    public void createFilter(CallContext context, Filter filter, String omlLabel, String taskName) throws ARException {
        // The catch covers both the checked NoSuchMethodException from the reflective lookup and
        // the Throwable that monitor may throw. rethrow$ passes either one on unchanged, so an
        // ARException reaches the caller as itself.
        try {
            // The join point names this instance as both the executing object and the target. Its
            // argument array is what the aspects see as the call's arguments.
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, new Object[] { context, filter, omlLabel, taskName });
            // The call goes to ApiTracer's aspect instance, not to a new tracer, so every facade
            // method shares the same one.
            ApiTracer tracer = ApiTracer.aspectOf();
            // The closure array holds the instance, the four arguments and the join point, in the
            // order the next layer's body takes them. The tracer proceeds by running this closure.
            ProceedingJoinPoint proceedingJoinPoint = ((AroundClosure) new FilterFacadeImpl$AjcClosure9(new Object[] { this, context, filter, omlLabel, taskName, joinPoint }))
                    .linkClosureAndJoinPoint(69648);
            // The tracing slot for createFilter is odd slot 1. Even slot 0 is read by the
            // access-control layer.
            Annotation annotation = ajc$anno$1;
            // On the first call the slot is empty and is filled by reflection. Later calls reuse
            // the stored annotation without any lookup.
            if (annotation == null) {
                // The lookup must name the exact parameter types. If the signature changes without
                // updating this list, getDeclaredMethod throws NoSuchMethodException, which
                // surfaces through rethrow$.
                annotation = FilterFacadeImpl.class.getDeclaredMethod("createFilter", CallContext.class, Filter.class, String.class, String.class).getAnnotation(TraceableApiMethod.class);
                ajc$anno$1 = annotation;
            }
            // monitor returns Object. For a void method the value is ignored, and what matters is
            // that the chain beneath has run or thrown.
            tracer.monitor(proceedingJoinPoint, (TraceableApiMethod) annotation);
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * setFilter carries the same access, post-transaction, reservation and rollback settings as
     * createFilter. The trace message again tolerates a null filter, while the body reads its name
     * at once.
     */
    @Override
    @TraceableApiMethod(logMessage = "name %s, " + "((filter!=null) ? filter.getName() : \"NULL\")")
    @AccessControlledMethod(authorization = AccessControlService.AuthorizationLevel.SubAdministrator, promoteStructAdmin = true, checkOverlayAccess = true, designCall = true)
    @PostTransactionalOps
    @ObjectReservationApiMethod
    @Transactional(readOnly = false, rollbackFor = { ARException.class })
    public void setFilter(CallContext context, Filter filter, FilterSetCriteria criteria, String omlLabel, String taskName) throws ARException {
        try {
            // The criteria object sits between filter and omlLabel here and in every closure array
            // below. The bodies rely on that position.
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_1, this, this, new Object[] { context, filter, criteria, omlLabel, taskName });
            ApiTracer tracer = ApiTracer.aspectOf();
            ProceedingJoinPoint proceedingJoinPoint = ((AroundClosure) new FilterFacadeImpl$AjcClosure19(new Object[] { this, context, filter, criteria, omlLabel, taskName, joinPoint }))
                    .linkClosureAndJoinPoint(69648);
            // Odd slot 3 belongs to setFilter's tracing annotation; slot 2 holds its
            // access-control annotation.
            Annotation annotation = ajc$anno$3;
            if (annotation == null) {
                // The parameter list must match setFilter's five parameters in order. A reordered
                // signature would make this lookup fail at run time, not at build time.
                annotation = FilterFacadeImpl.class.getDeclaredMethod("setFilter", CallContext.class, Filter.class, FilterSetCriteria.class, String.class, String.class).getAnnotation(TraceableApiMethod.class);
                ajc$anno$3 = annotation;
            }
            tracer.monitor(proceedingJoinPoint, (TraceableApiMethod) annotation);
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Deletion is identified by name alone, so the trace message simply logs the name argument.
     * The access and rollback settings match the other writes.
     */
    @Override
    @TraceableApiMethod(logMessage = "name %s, " + "name")
    @AccessControlledMethod(authorization = AccessControlService.AuthorizationLevel.SubAdministrator, promoteStructAdmin = true, checkOverlayAccess = true, designCall = true)
    @PostTransactionalOps
    @ObjectReservationApiMethod
    @Transactional(readOnly = false, rollbackFor = { ARException.class })
    public void deleteFilter(CallContext context, String name, DeleteOptions deleteOptions, String omlLabel, String taskName) throws ARException {
        try {
            // The DeleteOptions argument is passed through untouched. Only the service interprets
            // it.
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_2, this, this, new Object[] { context, name, deleteOptions, omlLabel, taskName });
            ApiTracer tracer = ApiTracer.aspectOf();
            ProceedingJoinPoint proceedingJoinPoint = ((AroundClosure) new FilterFacadeImpl$AjcClosure29(new Object[] { this, context, name, deleteOptions, omlLabel, taskName, joinPoint }))
                    .linkClosureAndJoinPoint(69648);
            // deleteFilter uses tracing slot 5 and access slot 4.
            Annotation annotation = ajc$anno$5;
            if (annotation == null) {
                annotation = FilterFacadeImpl.class.getDeclaredMethod("deleteFilter", CallContext.class, String.class, DeleteOptions.class, String.class, String.class).getAnnotation(TraceableApiMethod.class);
                ajc$anno$5 = annotation;
            }
            tracer.monitor(proceedingJoinPoint, (TraceableApiMethod) annotation);
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Reads need only the ValidUser level, with no design-call or overlay flags. They are not
     * marked for post-transaction operations or object reservation. The transaction is read-only,
     * but ARException still triggers rollback.
     */
    @Override
    @TraceableApiMethod(logMessage = "name %s, " + "name")
    @AccessControlledMethod(authorization = AccessControlService.AuthorizationLevel.ValidUser, promoteStructAdmin = true)
    @Transactional(readOnly = true, rollbackFor = { ARException.class })
    public Filter getFilter(CallContext context, String name, FilterGetCriteria criteria) throws ARException {
        try {
            // With three arguments plus the join point, this closure array is shorter than the
            // write methods' arrays. The body signature below matches that length.
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_3, this, this, new Object[] { context, name, criteria });
            ApiTracer tracer = ApiTracer.aspectOf();
            ProceedingJoinPoint proceedingJoinPoint = ((AroundClosure) new FilterFacadeImpl$AjcClosure37(new Object[] { this, context, name, criteria, joinPoint }))
                    .linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$7;
            if (annotation == null) {
                annotation = FilterFacadeImpl.class.getDeclaredMethod("getFilter", CallContext.class, String.class, FilterGetCriteria.class).getAnnotation(TraceableApiMethod.class);
                ajc$anno$7 = annotation;
            }
            // The tracer returns the Filter from the service as an Object, after it has passed up
            // through every layer, and it is cast back here.
            return (Filter) tracer.monitor(proceedingJoinPoint, (TraceableApiMethod) annotation);
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * This overload selects the filter through a MetadataDefLocator instead of a name. The trace
     * message falls back to "NULL" when the locator is null.
     */
    @Override
    @TraceableApiMethod(logMessage = "name %s, " + "((locator!=null) ? locator.getMetadataDefName() : \"NULL\")")
    @AccessControlledMethod(authorization = AccessControlService.AuthorizationLevel.ValidUser, promoteStructAdmin = true)
    @Transactional(readOnly = true, rollbackFor = { ARException.class })
    public Filter getFilter(CallContext context, MetadataDefLocator locator, FilterGetCriteria criteria) throws ARException {
        try {
            // A separate static part, ajc$tjp_4, keeps this overload distinct from the name-based
            // getFilter in join points and in Spring's lookup of its transaction settings.
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_4, this, this, new Object[] { context, locator, criteria });
            ApiTracer tracer = ApiTracer.aspectOf();
            ProceedingJoinPoint proceedingJoinPoint = ((AroundClosure) new FilterFacadeImpl$AjcClosure45(new Object[] { this, context, locator, criteria, joinPoint }))
                    .linkClosureAndJoinPoint(69648);
            // Slot 9 caches the tracing annotation for the locator overload; slot 8 caches its
            // access-control annotation.
            Annotation annotation = ajc$anno$9;
            if (annotation == null) {
                annotation = FilterFacadeImpl.class.getDeclaredMethod("getFilter", CallContext.class, MetadataDefLocator.class, FilterGetCriteria.class).getAnnotation(TraceableApiMethod.class);
                ajc$anno$9 = annotation;
            }
            return (Filter) tracer.monitor(proceedingJoinPoint, (TraceableApiMethod) annotation);
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * The trace message expression multiplies changedSince by 1000 to build a Date, which reads
     * the value as seconds. For example, 86400 traces as one day after the Date origin.
     */
    @Override
    @TraceableApiMethod(logMessage = "changed since %s, " + "new Date(changedSince * 1000)")
    @AccessControlledMethod(authorization = AccessControlService.AuthorizationLevel.ValidUser, promoteStructAdmin = true)
    @Transactional(readOnly = true, rollbackFor = { ARException.class })
    public List<String> getFilterNames(CallContext context, String nameSpace, long changedSince, ObjectPropertyMap propertiesToSearch) throws ARException {
        try {
            // The join point and closure arrays only hold objects, so the primitive long is boxed
            // here. The body layers take it back as a long parameter.
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_5, this, this, new Object[] { context, nameSpace, Conversions.longObject(changedSince), propertiesToSearch });
            ApiTracer tracer = ApiTracer.aspectOf();
            ProceedingJoinPoint proceedingJoinPoint = ((AroundClosure) new FilterFacadeImpl$AjcClosure53(new Object[] { this, context, nameSpace, Conversions.longObject(changedSince), propertiesToSearch, joinPoint }))
                    .linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$11;
            if (annotation == null) {
                annotation = FilterFacadeImpl.class.getDeclaredMethod("getFilterNames", CallContext.class, String.class, long.class, ObjectPropertyMap.class).getAnnotation(TraceableApiMethod.class);
                ajc$anno$11 = annotation;
            }
            // The unchecked raw cast restores the List that the service returned. Its element type
            // is not checked at this point.
            return (List) tracer.monitor(proceedingJoinPoint, (TraceableApiMethod) annotation);
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * This method takes the same inputs as getFilterNames but returns locators instead of plain
     * names. Its access level and transaction settings are the same.
     */
    @Override
    @TraceableApiMethod(logMessage = "changed since %s, " + "new Date(changedSince * 1000)")
    @AccessControlledMethod(authorization = AccessControlService.AuthorizationLevel.ValidUser, promoteStructAdmin = true)
    @Transactional(readOnly = true, rollbackFor = { ARException.class })
    public List<MetadataDefLocator> getFilterLocators(CallContext context, String nameSpace, long changedSince, ObjectPropertyMap propertiesToSearch) throws ARException {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_6, this, this, new Object[] { context, nameSpace, Conversions.longObject(changedSince), propertiesToSearch });
            ApiTracer tracer = ApiTracer.aspectOf();
            ProceedingJoinPoint proceedingJoinPoint = ((AroundClosure) new FilterFacadeImpl$AjcClosure61(new Object[] { this, context, nameSpace, Conversions.longObject(changedSince), propertiesToSearch, joinPoint }))
                    .linkClosureAndJoinPoint(69648);
            // getFilterLocators uses tracing slot 13 and access slot 12.
            Annotation annotation = ajc$anno$13;
            if (annotation == null) {
                annotation = FilterFacadeImpl.class.getDeclaredMethod("getFilterLocators", CallContext.class, String.class, long.class, ObjectPropertyMap.class).getAnnotation(TraceableApiMethod.class);
                ajc$anno$13 = annotation;
            }
            return (List) tracer.monitor(proceedingJoinPoint, (TraceableApiMethod) annotation);
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * This is the four-argument getFilters that both short getFilters overloads below call. A
     * change to its settings therefore reaches them too.
     */
    @Override
    @TraceableApiMethod(logMessage = "changed since %s, " + "new Date(changedSince * 1000)")
    @AccessControlledMethod(authorization = AccessControlService.AuthorizationLevel.ValidUser, promoteStructAdmin = true)
    @Transactional(readOnly = true, rollbackFor = { ARException.class })
    public List<Filter> getFilters(CallContext context, long changedSince, List<String> names, FilterGetMultiCriteria criteria) throws ARException {
        try {
            // changedSince is boxed before names and criteria, matching the parameter order of the
            // body.
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_7, this, this, new Object[] { context, Conversions.longObject(changedSince), names, criteria });
            ApiTracer tracer = ApiTracer.aspectOf();
            ProceedingJoinPoint proceedingJoinPoint = ((AroundClosure) new FilterFacadeImpl$AjcClosure69(new Object[] { this, context, Conversions.longObject(changedSince), names, criteria, joinPoint }))
                    .linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$15;
            if (annotation == null) {
                annotation = FilterFacadeImpl.class.getDeclaredMethod("getFilters", CallContext.class, long.class, List.class, FilterGetMultiCriteria.class).getAnnotation(TraceableApiMethod.class);
                ajc$anno$15 = annotation;
            }
            return (List) tracer.monitor(proceedingJoinPoint, (TraceableApiMethod) annotation);
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * The six-argument variant adds ignoreOverlaidObjects, which is a boxed Boolean and may be
     * null, and propertiesToSearch. All of them go straight to the service.
     */
    @Override
    @TraceableApiMethod(logMessage = "changed since %s, " + "new Date(changedSince * 1000)")
    @AccessControlledMethod(authorization = AccessControlService.AuthorizationLevel.ValidUser, promoteStructAdmin = true)
    @Transactional(readOnly = true, rollbackFor = { ARException.class })
    public List<Filter> getFilters(CallContext context, Boolean ignoreOverlaidObjects, long changedSince, List<String> names, FilterGetMultiCriteria criteria, ObjectPropertyMap propertiesToSearch) throws ARException {
        try {
            // ignoreOverlaidObjects is already an object, so only changedSince needs boxing in
            // this array.
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_8, this, this, new Object[] { context, ignoreOverlaidObjects, Conversions.longObject(changedSince), names, criteria, propertiesToSearch });
            ApiTracer tracer = ApiTracer.aspectOf();
            ProceedingJoinPoint proceedingJoinPoint = ((AroundClosure) new FilterFacadeImpl$AjcClosure77(new Object[] { this, context, ignoreOverlaidObjects, Conversions.longObject(changedSince), names, criteria, propertiesToSearch, joinPoint }))
                    .linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$17;
            if (annotation == null) {
                annotation = FilterFacadeImpl.class.getDeclaredMethod("getFilters", CallContext.class, Boolean.class, long.class, List.class, FilterGetMultiCriteria.class, ObjectPropertyMap.class).getAnnotation(TraceableApiMethod.class);
                ajc$anno$17 = annotation;
            }
            return (List) tracer.monitor(proceedingJoinPoint, (TraceableApiMethod) annotation);
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * The locators list accepts any subtype of MetadataDefLocator. The bodies take it as a raw
     * List.
     */
    @Override
    @TraceableApiMethod(logMessage = "changed since %s, " + "new Date(changedSince * 1000)")
    @AccessControlledMethod(authorization = AccessControlService.AuthorizationLevel.ValidUser, promoteStructAdmin = true)
    @Transactional(readOnly = true, rollbackFor = { ARException.class })
    public List<Filter> getFiltersByLocators(CallContext context, long changedSince, List<? extends MetadataDefLocator> locators, FilterGetMultiCriteria criteria) throws ARException {
        try {
            // The raw List passes through the arrays like names does in getFilters.
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_9, this, this, new Object[] { context, Conversions.longObject(changedSince), locators, criteria });
            ApiTracer tracer = ApiTracer.aspectOf();
            ProceedingJoinPoint proceedingJoinPoint = ((AroundClosure) new FilterFacadeImpl$AjcClosure85(new Object[] { this, context, Conversions.longObject(changedSince), locators, criteria, joinPoint }))
                    .linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$19;
            if (annotation == null) {
                annotation = FilterFacadeImpl.class.getDeclaredMethod("getFiltersByLocators", CallContext.class, long.class, List.class, FilterGetMultiCriteria.class).getAnnotation(TraceableApiMethod.class);
                ajc$anno$19 = annotation;
            }
            return (List) tracer.monitor(proceedingJoinPoint, (TraceableApiMethod) annotation);
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * The required level is only Guest, the lowest shown in this file. The trace message logs the
     * calling user from the context, not the buffer.
     */
    @Override
    @TraceableApiMethod(logMessage = "as user %s, " + "context.getUser()")
    @AccessControlledMethod(authorization = AccessControlService.AuthorizationLevel.Guest, promoteStructAdmin = true)
    @Transactional(readOnly = true, rollbackFor = { ARException.class })
    public Map<String, List<Filter>> getFiltersFromDef(CallContext context, byte[] defBuffer, List<String> names, int returnOption, boolean ignoreOverlayAndCustomInDef) throws ARException {
        try {
            // The byte array is put into the join point by reference. returnOption and the boolean
            // flag are boxed through Conversions because the array holds only objects.
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_10, this, this, new Object[] { context, defBuffer, names, Conversions.intObject(returnOption), Conversions.booleanObject(ignoreOverlayAndCustomInDef) });
            ApiTracer tracer = ApiTracer.aspectOf();
            ProceedingJoinPoint proceedingJoinPoint = ((AroundClosure) new FilterFacadeImpl$AjcClosure93(new Object[] { this, context, defBuffer, names, Conversions.intObject(returnOption), Conversions.booleanObject(ignoreOverlayAndCustomInDef), joinPoint }))
                    .linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$21;
            if (annotation == null) {
                annotation = FilterFacadeImpl.class.getDeclaredMethod("getFiltersFromDef", CallContext.class, byte[].class, List.class, int.class, boolean.class).getAnnotation(TraceableApiMethod.class);
                ajc$anno$21 = annotation;
            }
            // The map from the service is returned through a raw Map cast. Its key and value types
            // are not checked here.
            return (Map) tracer.monitor(proceedingJoinPoint, (TraceableApiMethod) annotation);
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * This method returns names grouped by ListType instead of a single list. Otherwise its access
     * level, transaction and trace settings match getFilterNames.
     */
    @Override
    @TraceableApiMethod(logMessage = "changed since %s, " + "new Date(changedSince * 1000)")
    @AccessControlledMethod(authorization = AccessControlService.AuthorizationLevel.ValidUser, promoteStructAdmin = true)
    @Transactional(readOnly = true, rollbackFor = { ARException.class })
    public Map<ListType, List<String>> getAllFilterNames(CallContext context, String nameSpace, long changedSince, ObjectPropertyMap propertiesToSearch) throws ARException {
        try {
            // getAllFilterNames is the last static part, ajc$tjp_11. Its annotations sit in slots
            // 22 and 23.
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_11, this, this, new Object[] { context, nameSpace, Conversions.longObject(changedSince), propertiesToSearch });
            ApiTracer tracer = ApiTracer.aspectOf();
            ProceedingJoinPoint proceedingJoinPoint = ((AroundClosure) new FilterFacadeImpl$AjcClosure101(new Object[] { this, context, nameSpace, Conversions.longObject(changedSince), propertiesToSearch, joinPoint }))
                    .linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$23;
            if (annotation == null) {
                annotation = FilterFacadeImpl.class.getDeclaredMethod("getAllFilterNames", CallContext.class, String.class, long.class, ObjectPropertyMap.class).getAnnotation(TraceableApiMethod.class);
                ajc$anno$23 = annotation;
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
    public Filter getFilter(CallContext context, String name) throws ARException {
        // CRITERIA_GET_ALL makes the short form fetch with every criterion. A caller needing less
        // must use the three-argument overload.
        return getFilter(context, name, FilterGetCriteria.CRITERIA_GET_ALL);
    }

    /**
     * This short form always uses the default delete option, and it passes null for both the
     * modification-list label and the task name.
     */
    @Override
    public void deleteFilter(CallContext context, String name) throws ARException {
        // A new DeleteOptions is built on each call. The two nulls reach
        // addObjectToModificationList as the label and the task name.
        deleteFilter(context, name, new DeleteOptions(DeleteOptions.AR_DEFAULT_DELETE_OPTION), null, null);
    }

    @Override
    public List<String> getFilterNames(CallContext context) throws ARException {
        // Null namespace and null property map, with changedSince 0, the smallest non-negative
        // value of the seconds counter the trace reads.
        return getFilterNames(context, null, 0L, null);
    }

    @Override
    public List<String> getFilterNames(CallContext context, String nameSpace) throws ARException {
        // Only the namespace is given. The time filter stays at 0 and there are no properties to
        // search.
        return getFilterNames(context, nameSpace, 0L, null);
    }

    @Override
    public List<String> getFilterNames(CallContext context, long changedSince) throws ARException {
        // Only changedSince is given, with a null namespace and a null property map.
        return getFilterNames(context, null, changedSince, null);
    }

    @Override
    public List<String> getFilterNames(CallContext context, String nameSpace, long changedSince)
            throws ARException {
        // The property map is the only argument left as null.
        return getFilterNames(context, nameSpace, changedSince, null);
    }

    /**
     * Passing a null names list asks the four-argument getFilters for filters by time alone. The
     * list overload next to it does the opposite, fixing the time at 0.
     */
    @Override
    public List<Filter> getFilters(CallContext context, long changedSince, FilterGetMultiCriteria criteria)
            throws ARException {
        // No name list: every filter changed since the given time.
        return getFilters(context, changedSince, (List<String>) null, criteria);
    }

    @Override
    public List<Filter> getFilters(CallContext context, List<String> names, FilterGetMultiCriteria criteria)
            throws ARException {
        // A changedSince of 0 leaves the time filter at its lowest value, so the result is shaped
        // by names and criteria.
        return getFilters(context, 0L, names, criteria);
    }


    /**
     * This is the innermost createFilter layer. It runs inside every transaction layer above it
     * and is the only place where the services are called.
     */
    static final void createFilter_aroundBody0(FilterFacadeImpl ajc$this, CallContext context, Filter filter, String omlLabel, String taskName, JoinPoint thisJoinPoint) {
        // The outer catch passes on anything thrown, including a throwable from the reservation
        // handler in the finally block, through rethrow$ without wrapping it.
        try {
            // The try/finally makes the reservation handler run once the service call ends,
            // whether it returned or threw.
            try {
                // The modification entry and the change event are queued before the service call, in
                // the same transaction, so a failure of the create rolls all three back together.
                ajc$this.objectVersionService.addObjectToModificationList(filter, filter.getName(), StructItemInfo.Type.FILTER,
                        ModificationType.CREATE, ActionType.DIRECT, omlLabel, taskName, context.getOverlayGroup());
                // The fourth argument is null in every event call in this file. The fifth carries
                // a previous name only in setFilter, so here it is null.
                ajc$this.eventHandlingService.addEventToList(ServerEventType.CHG_FILTER, ServerEventCause.CREATE_FILTER,
                        filter.getName(), null, null);
                // The service receives the same filter instance that was just recorded in the
                // modification list.
                ajc$this.filterService.createFilter(context, filter);
            } finally {
                // The handler receives the join point, so it sees the original arguments,
                // including omlLabel and taskName.
                ObjectReservationHandler.aspectOf().monitor(thisJoinPoint);
            }
        } catch (Throwable thrown) {
            // Checked exceptions cannot be declared by this static method, so rethrow$ carries an
            // ARException out unchanged.
            throw rethrow$(thrown);
        }
    }

    static final void createFilter_aroundBody2(FilterFacadeImpl ajc$this, CallContext context, Filter filter, String omlLabel, String taskName, JoinPoint thisJoinPoint) {
        AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(
                ajc$this, new FilterFacadeImpl$AjcClosure1(new Object[] { ajc$this, context, filter, omlLabel, taskName, thisJoinPoint }), ajc$tjp_0);
    }

    /**
     * ARTransactionalManager wraps the Spring layer below it. Its result is ignored because
     * createFilter returns nothing.
     */
    static final void createFilter_aroundBody4(FilterFacadeImpl ajc$this, CallContext context, Filter filter, String omlLabel, String taskName, JoinPoint thisJoinPoint) {
        try {
            ARTransactionalManager.aspectOf().manageTransaction(((AroundClosure) new FilterFacadeImpl$AjcClosure3(new Object[] { ajc$this, context, filter, omlLabel, taskName, thisJoinPoint })).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    static final void createFilter_aroundBody6(FilterFacadeImpl ajc$this, CallContext context, Filter filter, String omlLabel, String taskName, JoinPoint thisJoinPoint) {
        try {
            PostTransactionalOpsHandler.aspectOf().monitor(((AroundClosure) new FilterFacadeImpl$AjcClosure5(new Object[] { ajc$this, context, filter, omlLabel, taskName, thisJoinPoint })).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * This is the access-control layer. It reads even slot 0, the AccessControlledMethod
     * annotation on createFilter, and hands it to the interceptor along with a closure for the
     * layers beneath.
     */
    static final void createFilter_aroundBody8(FilterFacadeImpl ajc$this, CallContext context, Filter filter, String omlLabel, String taskName, JoinPoint thisJoinPoint) {
        try {
            ProceedingJoinPoint proceedingJoinPoint = ((AroundClosure) new FilterFacadeImpl$AjcClosure7(new Object[] { ajc$this, context, filter, omlLabel, taskName, thisJoinPoint })).linkClosureAndJoinPoint(69648);
            // The cache check here mirrors the one in the public method, but on the access-control
            // slot instead of the tracing slot.
            Annotation annotation = ajc$anno$0;
            if (annotation == null) {
                annotation = FilterFacadeImpl.class.getDeclaredMethod("createFilter", CallContext.class, Filter.class, String.class, String.class).getAnnotation(AccessControlledMethod.class);
                ajc$anno$0 = annotation;
            }
            // The interceptor gets the annotation values (SubAdministrator, overlay check, design
            // call) together with the closure it may proceed through.
            AccessControlInterceptor.aspectOf().monitorFacadeMethod(proceedingJoinPoint, (AccessControlledMethod) annotation);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * In the setFilter body, the modification entry, the event and then the service call happen in
     * that order, with the reservation handler last.
     */
    static final void setFilter_aroundBody10(FilterFacadeImpl ajc$this, CallContext context, Filter filter, FilterSetCriteria criteria, String omlLabel, String taskName, JoinPoint thisJoinPoint) {
        // The outer catch forwards every throwable unchanged, as in the other bodies.
        try {
            try {
                // The modification entry is recorded under the current name. The event reports the
                // new name when a non-blank one is given, and the old name only when it changes.
                ajc$this.objectVersionService.addObjectToModificationList(filter, filter.getName(), StructItemInfo.Type.FILTER,
                        ModificationType.MODIFY, ActionType.DIRECT, omlLabel, taskName, context.getOverlayGroup());
                // getNewName() may return null or a blank string when the filter keeps its name.
                final String newName = filter.getNewName();
                // A blank new name counts as no rename: "  " trims to length 0, so renamed is
                // false.
                final boolean renamed = newName != null && newName.trim().length() > 0;
                // Worked cases: with newName "B" and name "A", the event carries "B" with old name
                // "A". With newName "A" and name "A", it carries "A" with no old name. With
                // newName null, it carries "A" with no old name.
                ajc$this.eventHandlingService.addEventToList(ServerEventType.CHG_FILTER, ServerEventCause.SET_FILTER,
                        renamed ? newName : filter.getName(), null, (renamed && !newName.equals(filter.getName())) ? filter.getName() : null);
                // criteria goes only to the service. The modification list and the event do not
                // see it.
                ajc$this.filterService.setFilter(context, filter, criteria);
            } finally {
                // This runs after the service call, whether or not the call succeeded.
                ObjectReservationHandler.aspectOf().monitor(thisJoinPoint);
            }
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    static final void setFilter_aroundBody12(FilterFacadeImpl ajc$this, CallContext context, Filter filter, FilterSetCriteria criteria, String omlLabel, String taskName, JoinPoint thisJoinPoint) {
        AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(
                ajc$this, new FilterFacadeImpl$AjcClosure11(new Object[] { ajc$this, context, filter, criteria, omlLabel, taskName, thisJoinPoint }), ajc$tjp_1);
    }

    /**
     * This layer mirrors createFilter's transaction manager layer with setFilter's five arguments.
     */
    static final void setFilter_aroundBody14(FilterFacadeImpl ajc$this, CallContext context, Filter filter, FilterSetCriteria criteria, String omlLabel, String taskName, JoinPoint thisJoinPoint) {
        try {
            ARTransactionalManager.aspectOf().manageTransaction(((AroundClosure) new FilterFacadeImpl$AjcClosure13(new Object[] { ajc$this, context, filter, criteria, omlLabel, taskName, thisJoinPoint })).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Post-transaction handling for setFilter. It wraps everything below, including both
     * transaction layers.
     */
    static final void setFilter_aroundBody16(FilterFacadeImpl ajc$this, CallContext context, Filter filter, FilterSetCriteria criteria, String omlLabel, String taskName, JoinPoint thisJoinPoint) {
        try {
            PostTransactionalOpsHandler.aspectOf().monitor(((AroundClosure) new FilterFacadeImpl$AjcClosure15(new Object[] { ajc$this, context, filter, criteria, omlLabel, taskName, thisJoinPoint })).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * This access-control layer uses slot 2, the even partner of setFilter's tracing slot 3.
     */
    static final void setFilter_aroundBody18(FilterFacadeImpl ajc$this, CallContext context, Filter filter, FilterSetCriteria criteria, String omlLabel, String taskName, JoinPoint thisJoinPoint) {
        try {
            ProceedingJoinPoint proceedingJoinPoint = ((AroundClosure) new FilterFacadeImpl$AjcClosure17(new Object[] { ajc$this, context, filter, criteria, omlLabel, taskName, thisJoinPoint })).linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$2;
            if (annotation == null) {
                // The reflective lookup repeats the full parameter list, so it must be kept in
                // step with the setFilter signature above.
                annotation = FilterFacadeImpl.class.getDeclaredMethod("setFilter", CallContext.class, Filter.class, FilterSetCriteria.class, String.class, String.class).getAnnotation(AccessControlledMethod.class);
                ajc$anno$2 = annotation;
            }
            AccessControlInterceptor.aspectOf().monitorFacadeMethod(proceedingJoinPoint, (AccessControlledMethod) annotation);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * The deleteFilter body. Unlike create and set, it has no Filter argument to record, so it
     * fetches one.
     */
    static final void deleteFilter_aroundBody20(FilterFacadeImpl ajc$this, CallContext context, String name, DeleteOptions deleteOptions, String omlLabel, String taskName, JoinPoint thisJoinPoint) {
        // The outer catch forwards any throwable, including one from the repository read, through
        // rethrow$.
        try {
            // The finally block still calls the reservation handler when the repository read or
            // the recording step throws before the delete.
            try {
                // The definition is read before the delete, so the modification entry holds the
                // object as it stood.
                final Filter existing = ajc$this.objectVersionService.getFilterRepository().get(name);
                // The name is passed separately from the fetched object, so the entry always
                // carries the requested name.
                ajc$this.objectVersionService.addObjectToModificationList(existing, name, StructItemInfo.Type.FILTER,
                        ModificationType.DELETE, ActionType.DIRECT, omlLabel, taskName, context.getOverlayGroup());
                // The event names the filter being deleted and has no previous name.
                ajc$this.eventHandlingService.addEventToList(ServerEventType.CHG_FILTER, ServerEventCause.DELETE_FILTER,
                        name, null, null);
                // The delete is the last step, after the read, the record and the event.
                ajc$this.filterService.deleteFilter(context, name, deleteOptions);
            } finally {
                // The reservation handler sees the same join point, which holds name,
                // deleteOptions, omlLabel and taskName.
                ObjectReservationHandler.aspectOf().monitor(thisJoinPoint);
            }
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Spring's transaction layer for deleteFilter, keyed on ajc$tjp_2.
     */
    static final void deleteFilter_aroundBody22(FilterFacadeImpl ajc$this, CallContext context, String name, DeleteOptions deleteOptions, String omlLabel, String taskName, JoinPoint thisJoinPoint) {
        AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(
                ajc$this, new FilterFacadeImpl$AjcClosure21(new Object[] { ajc$this, context, name, deleteOptions, omlLabel, taskName, thisJoinPoint }), ajc$tjp_2);
    }

    /**
     * deleteFilter's transaction manager layer, which passes the same five arguments and the join
     * point down.
     */
    static final void deleteFilter_aroundBody24(FilterFacadeImpl ajc$this, CallContext context, String name, DeleteOptions deleteOptions, String omlLabel, String taskName, JoinPoint thisJoinPoint) {
        try {
            ARTransactionalManager.aspectOf().manageTransaction(((AroundClosure) new FilterFacadeImpl$AjcClosure23(new Object[] { ajc$this, context, name, deleteOptions, omlLabel, taskName, thisJoinPoint })).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Post-transaction handling applies to deleteFilter as it does to the other two writes.
     */
    static final void deleteFilter_aroundBody26(FilterFacadeImpl ajc$this, CallContext context, String name, DeleteOptions deleteOptions, String omlLabel, String taskName, JoinPoint thisJoinPoint) {
        try {
            PostTransactionalOpsHandler.aspectOf().monitor(((AroundClosure) new FilterFacadeImpl$AjcClosure25(new Object[] { ajc$this, context, name, deleteOptions, omlLabel, taskName, thisJoinPoint })).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * The access-control layer for deleteFilter reads slot 4.
     */
    static final void deleteFilter_aroundBody28(FilterFacadeImpl ajc$this, CallContext context, String name, DeleteOptions deleteOptions, String omlLabel, String taskName, JoinPoint thisJoinPoint) {
        try {
            ProceedingJoinPoint proceedingJoinPoint = ((AroundClosure) new FilterFacadeImpl$AjcClosure27(new Object[] { ajc$this, context, name, deleteOptions, omlLabel, taskName, thisJoinPoint })).linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$4;
            if (annotation == null) {
                annotation = FilterFacadeImpl.class.getDeclaredMethod("deleteFilter", CallContext.class, String.class, DeleteOptions.class, String.class, String.class).getAnnotation(AccessControlledMethod.class);
                ajc$anno$4 = annotation;
            }
            AccessControlInterceptor.aspectOf().monitorFacadeMethod(proceedingJoinPoint, (AccessControlledMethod) annotation);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * The read bodies only call the service. They add no modification entry, event or reservation
     * step.
     */
    static final Filter getFilter_aroundBody30(FilterFacadeImpl ajc$this, CallContext context, String name, FilterGetCriteria criteria, JoinPoint thisJoinPoint) {
        try {
            // Whatever the service returns, including null, passes up unchanged through every
            // layer and is cast back at each one.
            return ajc$this.filterService.getFilter(context, name, criteria);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    static final Filter getFilter_aroundBody32(FilterFacadeImpl ajc$this, CallContext context, String name, FilterGetCriteria criteria, JoinPoint thisJoinPoint) {
        return (Filter) AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(
                ajc$this, new FilterFacadeImpl$AjcClosure31(new Object[] { ajc$this, context, name, criteria, thisJoinPoint }), ajc$tjp_3);
    }

    /**
     * The transaction manager returns Object, so the Filter is cast back here before it goes up.
     */
    static final Filter getFilter_aroundBody34(FilterFacadeImpl ajc$this, CallContext context, String name, FilterGetCriteria criteria, JoinPoint thisJoinPoint) {
        try {
            return (Filter) ARTransactionalManager.aspectOf().manageTransaction(((AroundClosure) new FilterFacadeImpl$AjcClosure33(new Object[] { ajc$this, context, name, criteria, thisJoinPoint })).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * The access-control layer for getFilter by name reads slot 6, which holds the ValidUser-level
     * annotation.
     */
    static final Filter getFilter_aroundBody36(FilterFacadeImpl ajc$this, CallContext context, String name, FilterGetCriteria criteria, JoinPoint thisJoinPoint) {
        try {
            ProceedingJoinPoint proceedingJoinPoint = ((AroundClosure) new FilterFacadeImpl$AjcClosure35(new Object[] { ajc$this, context, name, criteria, thisJoinPoint })).linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$6;
            if (annotation == null) {
                annotation = FilterFacadeImpl.class.getDeclaredMethod("getFilter", CallContext.class, String.class, FilterGetCriteria.class).getAnnotation(AccessControlledMethod.class);
                ajc$anno$6 = annotation;
            }
            // The interceptor returns what the closure beneath produced, so this cast recovers the
            // Filter.
            return (Filter) AccessControlInterceptor.aspectOf().monitorFacadeMethod(proceedingJoinPoint, (AccessControlledMethod) annotation);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Same as the name-based body, but the locator goes to the service's locator overload.
     */
    static final Filter getFilter_aroundBody38(FilterFacadeImpl ajc$this, CallContext context, MetadataDefLocator locator, FilterGetCriteria criteria, JoinPoint thisJoinPoint) {
        try {
            return ajc$this.filterService.getFilter(context, locator, criteria);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * The locator overload's transaction settings come from ajc$tjp_4, not from the name-based
     * static part.
     */
    static final Filter getFilter_aroundBody40(FilterFacadeImpl ajc$this, CallContext context, MetadataDefLocator locator, FilterGetCriteria criteria, JoinPoint thisJoinPoint) {
        return (Filter) AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(
                ajc$this, new FilterFacadeImpl$AjcClosure39(new Object[] { ajc$this, context, locator, criteria, thisJoinPoint }), ajc$tjp_4);
    }

    /**
     * The transaction manager layer for the locator overload passes its result up as a cast
     * Filter.
     */
    static final Filter getFilter_aroundBody42(FilterFacadeImpl ajc$this, CallContext context, MetadataDefLocator locator, FilterGetCriteria criteria, JoinPoint thisJoinPoint) {
        try {
            return (Filter) ARTransactionalManager.aspectOf().manageTransaction(((AroundClosure) new FilterFacadeImpl$AjcClosure41(new Object[] { ajc$this, context, locator, criteria, thisJoinPoint })).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * The locator overload's access-control layer uses slot 8.
     */
    static final Filter getFilter_aroundBody44(FilterFacadeImpl ajc$this, CallContext context, MetadataDefLocator locator, FilterGetCriteria criteria, JoinPoint thisJoinPoint) {
        try {
            ProceedingJoinPoint proceedingJoinPoint = ((AroundClosure) new FilterFacadeImpl$AjcClosure43(new Object[] { ajc$this, context, locator, criteria, thisJoinPoint })).linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$8;
            if (annotation == null) {
                // MetadataDefLocator.class in the lookup distinguishes this method from the
                // name-based getFilter with the same method name.
                annotation = FilterFacadeImpl.class.getDeclaredMethod("getFilter", CallContext.class, MetadataDefLocator.class, FilterGetCriteria.class).getAnnotation(AccessControlledMethod.class);
                ajc$anno$8 = annotation;
            }
            return (Filter) AccessControlInterceptor.aspectOf().monitorFacadeMethod(proceedingJoinPoint, (AccessControlledMethod) annotation);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * changedSince arrives as a primitive long again here and goes to the service as one.
     */
    static final List getFilterNames_aroundBody46(FilterFacadeImpl ajc$this, CallContext context, String nameSpace, long changedSince, ObjectPropertyMap propertiesToSearch, JoinPoint thisJoinPoint) {
        try {
            return ajc$this.filterService.getFilterNames(context, nameSpace, changedSince, propertiesToSearch);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * The long is boxed again because the next closure's array holds objects only.
     */
    static final List getFilterNames_aroundBody48(FilterFacadeImpl ajc$this, CallContext context, String nameSpace, long changedSince, ObjectPropertyMap propertiesToSearch, JoinPoint thisJoinPoint) {
        return (List) AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(
                ajc$this, new FilterFacadeImpl$AjcClosure47(new Object[] { ajc$this, context, nameSpace, Conversions.longObject(changedSince), propertiesToSearch, thisJoinPoint }), ajc$tjp_5);
    }

    /**
     * The transaction manager layer for getFilterNames. The list passes through as a raw List.
     */
    static final List getFilterNames_aroundBody50(FilterFacadeImpl ajc$this, CallContext context, String nameSpace, long changedSince, ObjectPropertyMap propertiesToSearch, JoinPoint thisJoinPoint) {
        try {
            return (List) ARTransactionalManager.aspectOf().manageTransaction(((AroundClosure) new FilterFacadeImpl$AjcClosure49(new Object[] { ajc$this, context, nameSpace, Conversions.longObject(changedSince), propertiesToSearch, thisJoinPoint })).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * The access-control layer for getFilterNames reads slot 10.
     */
    static final List getFilterNames_aroundBody52(FilterFacadeImpl ajc$this, CallContext context, String nameSpace, long changedSince, ObjectPropertyMap propertiesToSearch, JoinPoint thisJoinPoint) {
        try {
            ProceedingJoinPoint proceedingJoinPoint = ((AroundClosure) new FilterFacadeImpl$AjcClosure51(new Object[] { ajc$this, context, nameSpace, Conversions.longObject(changedSince), propertiesToSearch, thisJoinPoint })).linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$10;
            if (annotation == null) {
                annotation = FilterFacadeImpl.class.getDeclaredMethod("getFilterNames", CallContext.class, String.class, long.class, ObjectPropertyMap.class).getAnnotation(AccessControlledMethod.class);
                ajc$anno$10 = annotation;
            }
            return (List) AccessControlInterceptor.aspectOf().monitorFacadeMethod(proceedingJoinPoint, (AccessControlledMethod) annotation);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * The body for getFilterLocators hands all four arguments to the service unchanged.
     */
    static final List getFilterLocators_aroundBody54(FilterFacadeImpl ajc$this, CallContext context, String nameSpace, long changedSince, ObjectPropertyMap propertiesToSearch, JoinPoint thisJoinPoint) {
        try {
            return ajc$this.filterService.getFilterLocators(context, nameSpace, changedSince, propertiesToSearch);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Spring's layer for getFilterLocators is keyed on ajc$tjp_6.
     */
    static final List getFilterLocators_aroundBody56(FilterFacadeImpl ajc$this, CallContext context, String nameSpace, long changedSince, ObjectPropertyMap propertiesToSearch, JoinPoint thisJoinPoint) {
        return (List) AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(
                ajc$this, new FilterFacadeImpl$AjcClosure55(new Object[] { ajc$this, context, nameSpace, Conversions.longObject(changedSince), propertiesToSearch, thisJoinPoint }), ajc$tjp_6);
    }

    /**
     * The transaction manager layer for getFilterLocators boxes changedSince once more for its
     * closure.
     */
    static final List getFilterLocators_aroundBody58(FilterFacadeImpl ajc$this, CallContext context, String nameSpace, long changedSince, ObjectPropertyMap propertiesToSearch, JoinPoint thisJoinPoint) {
        try {
            return (List) ARTransactionalManager.aspectOf().manageTransaction(((AroundClosure) new FilterFacadeImpl$AjcClosure57(new Object[] { ajc$this, context, nameSpace, Conversions.longObject(changedSince), propertiesToSearch, thisJoinPoint })).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * The access-control layer for getFilterLocators reads slot 12.
     */
    static final List getFilterLocators_aroundBody60(FilterFacadeImpl ajc$this, CallContext context, String nameSpace, long changedSince, ObjectPropertyMap propertiesToSearch, JoinPoint thisJoinPoint) {
        try {
            ProceedingJoinPoint proceedingJoinPoint = ((AroundClosure) new FilterFacadeImpl$AjcClosure59(new Object[] { ajc$this, context, nameSpace, Conversions.longObject(changedSince), propertiesToSearch, thisJoinPoint })).linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$12;
            if (annotation == null) {
                annotation = FilterFacadeImpl.class.getDeclaredMethod("getFilterLocators", CallContext.class, String.class, long.class, ObjectPropertyMap.class).getAnnotation(AccessControlledMethod.class);
                ajc$anno$12 = annotation;
            }
            return (List) AccessControlInterceptor.aspectOf().monitorFacadeMethod(proceedingJoinPoint, (AccessControlledMethod) annotation);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * The body for the four-argument getFilters. Both short getFilters overloads end up here, with
     * either a null names list or a changedSince of 0.
     */
    static final List getFilters_aroundBody62(FilterFacadeImpl ajc$this, CallContext context, long changedSince, List names, FilterGetMultiCriteria criteria, JoinPoint thisJoinPoint) {
        try {
            return ajc$this.filterService.getFilters(context, changedSince, names, criteria);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Spring's layer for this overload uses ajc$tjp_7.
     */
    static final List getFilters_aroundBody64(FilterFacadeImpl ajc$this, CallContext context, long changedSince, List names, FilterGetMultiCriteria criteria, JoinPoint thisJoinPoint) {
        return (List) AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(
                ajc$this, new FilterFacadeImpl$AjcClosure63(new Object[] { ajc$this, context, Conversions.longObject(changedSince), names, criteria, thisJoinPoint }), ajc$tjp_7);
    }

    /**
     * The transaction manager layer for the four-argument getFilters.
     */
    static final List getFilters_aroundBody66(FilterFacadeImpl ajc$this, CallContext context, long changedSince, List names, FilterGetMultiCriteria criteria, JoinPoint thisJoinPoint) {
        try {
            return (List) ARTransactionalManager.aspectOf().manageTransaction(((AroundClosure) new FilterFacadeImpl$AjcClosure65(new Object[] { ajc$this, context, Conversions.longObject(changedSince), names, criteria, thisJoinPoint })).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * The access-control layer for the four-argument getFilters reads slot 14.
     */
    static final List getFilters_aroundBody68(FilterFacadeImpl ajc$this, CallContext context, long changedSince, List names, FilterGetMultiCriteria criteria, JoinPoint thisJoinPoint) {
        try {
            ProceedingJoinPoint proceedingJoinPoint = ((AroundClosure) new FilterFacadeImpl$AjcClosure67(new Object[] { ajc$this, context, Conversions.longObject(changedSince), names, criteria, thisJoinPoint })).linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$14;
            if (annotation == null) {
                // long.class and List.class in this order select the four-argument getFilters over
                // the six-argument one.
                annotation = FilterFacadeImpl.class.getDeclaredMethod("getFilters", CallContext.class, long.class, List.class, FilterGetMultiCriteria.class).getAnnotation(AccessControlledMethod.class);
                ajc$anno$14 = annotation;
            }
            return (List) AccessControlInterceptor.aspectOf().monitorFacadeMethod(proceedingJoinPoint, (AccessControlledMethod) annotation);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * The six-argument body passes ignoreOverlaidObjects and propertiesToSearch through as given,
     * nulls included.
     */
    static final List getFilters_aroundBody70(FilterFacadeImpl ajc$this, CallContext context, Boolean ignoreOverlaidObjects, long changedSince, List names, FilterGetMultiCriteria criteria, ObjectPropertyMap propertiesToSearch, JoinPoint thisJoinPoint) {
        try {
            return ajc$this.filterService.getFilters(context, ignoreOverlaidObjects, changedSince, names, criteria, propertiesToSearch);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Spring's layer for the six-argument getFilters uses ajc$tjp_8.
     */
    static final List getFilters_aroundBody72(FilterFacadeImpl ajc$this, CallContext context, Boolean ignoreOverlaidObjects, long changedSince, List names, FilterGetMultiCriteria criteria, ObjectPropertyMap propertiesToSearch, JoinPoint thisJoinPoint) {
        return (List) AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(
                ajc$this, new FilterFacadeImpl$AjcClosure71(new Object[] { ajc$this, context, ignoreOverlaidObjects, Conversions.longObject(changedSince), names, criteria, propertiesToSearch, thisJoinPoint }), ajc$tjp_8);
    }

    /**
     * The transaction manager layer for the six-argument getFilters.
     */
    static final List getFilters_aroundBody74(FilterFacadeImpl ajc$this, CallContext context, Boolean ignoreOverlaidObjects, long changedSince, List names, FilterGetMultiCriteria criteria, ObjectPropertyMap propertiesToSearch, JoinPoint thisJoinPoint) {
        try {
            return (List) ARTransactionalManager.aspectOf().manageTransaction(((AroundClosure) new FilterFacadeImpl$AjcClosure73(new Object[] { ajc$this, context, ignoreOverlaidObjects, Conversions.longObject(changedSince), names, criteria, propertiesToSearch, thisJoinPoint })).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * The access-control layer for the six-argument getFilters reads slot 16.
     */
    static final List getFilters_aroundBody76(FilterFacadeImpl ajc$this, CallContext context, Boolean ignoreOverlaidObjects, long changedSince, List names, FilterGetMultiCriteria criteria, ObjectPropertyMap propertiesToSearch, JoinPoint thisJoinPoint) {
        try {
            ProceedingJoinPoint proceedingJoinPoint = ((AroundClosure) new FilterFacadeImpl$AjcClosure75(new Object[] { ajc$this, context, ignoreOverlaidObjects, Conversions.longObject(changedSince), names, criteria, propertiesToSearch, thisJoinPoint })).linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$16;
            if (annotation == null) {
                // Boolean.class, the boxed type, must match the declared parameter exactly. The
                // lookup does not match the primitive boolean.
                annotation = FilterFacadeImpl.class.getDeclaredMethod("getFilters", CallContext.class, Boolean.class, long.class, List.class, FilterGetMultiCriteria.class, ObjectPropertyMap.class).getAnnotation(AccessControlledMethod.class);
                ajc$anno$16 = annotation;
            }
            return (List) AccessControlInterceptor.aspectOf().monitorFacadeMethod(proceedingJoinPoint, (AccessControlledMethod) annotation);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * The locators list goes to the service as a raw List.
     */
    static final List getFiltersByLocators_aroundBody78(FilterFacadeImpl ajc$this, CallContext context, long changedSince, List locators, FilterGetMultiCriteria criteria, JoinPoint thisJoinPoint) {
        try {
            return ajc$this.filterService.getFiltersByLocators(context, changedSince, locators, criteria);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Spring's layer for getFiltersByLocators uses ajc$tjp_9.
     */
    static final List getFiltersByLocators_aroundBody80(FilterFacadeImpl ajc$this, CallContext context, long changedSince, List locators, FilterGetMultiCriteria criteria, JoinPoint thisJoinPoint) {
        return (List) AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(
                ajc$this, new FilterFacadeImpl$AjcClosure79(new Object[] { ajc$this, context, Conversions.longObject(changedSince), locators, criteria, thisJoinPoint }), ajc$tjp_9);
    }

    /**
     * The transaction manager layer for getFiltersByLocators.
     */
    static final List getFiltersByLocators_aroundBody82(FilterFacadeImpl ajc$this, CallContext context, long changedSince, List locators, FilterGetMultiCriteria criteria, JoinPoint thisJoinPoint) {
        try {
            return (List) ARTransactionalManager.aspectOf().manageTransaction(((AroundClosure) new FilterFacadeImpl$AjcClosure81(new Object[] { ajc$this, context, Conversions.longObject(changedSince), locators, criteria, thisJoinPoint })).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * The access-control layer for getFiltersByLocators reads slot 18.
     */
    static final List getFiltersByLocators_aroundBody84(FilterFacadeImpl ajc$this, CallContext context, long changedSince, List locators, FilterGetMultiCriteria criteria, JoinPoint thisJoinPoint) {
        try {
            ProceedingJoinPoint proceedingJoinPoint = ((AroundClosure) new FilterFacadeImpl$AjcClosure83(new Object[] { ajc$this, context, Conversions.longObject(changedSince), locators, criteria, thisJoinPoint })).linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$18;
            if (annotation == null) {
                annotation = FilterFacadeImpl.class.getDeclaredMethod("getFiltersByLocators", CallContext.class, long.class, List.class, FilterGetMultiCriteria.class).getAnnotation(AccessControlledMethod.class);
                ajc$anno$18 = annotation;
            }
            return (List) AccessControlInterceptor.aspectOf().monitorFacadeMethod(proceedingJoinPoint, (AccessControlledMethod) annotation);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * The buffer, the names, the return option and the overlay flag all reach the service
     * unchanged. Parsing the buffer happens there.
     */
    static final Map getFiltersFromDef_aroundBody86(FilterFacadeImpl ajc$this, CallContext context, byte[] defBuffer, List names, int returnOption, boolean ignoreOverlayAndCustomInDef, JoinPoint thisJoinPoint) {
        try {
            return ajc$this.filterService.getFiltersFromDef(context, defBuffer, names, returnOption, ignoreOverlayAndCustomInDef);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Spring's layer for getFiltersFromDef boxes both the int and the boolean for its closure.
     */
    static final Map getFiltersFromDef_aroundBody88(FilterFacadeImpl ajc$this, CallContext context, byte[] defBuffer, List names, int returnOption, boolean ignoreOverlayAndCustomInDef, JoinPoint thisJoinPoint) {
        return (Map) AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(
                ajc$this, new FilterFacadeImpl$AjcClosure87(new Object[] { ajc$this, context, defBuffer, names, Conversions.intObject(returnOption), Conversions.booleanObject(ignoreOverlayAndCustomInDef), thisJoinPoint }), ajc$tjp_10);
    }

    /**
     * The transaction manager layer for getFiltersFromDef.
     */
    static final Map getFiltersFromDef_aroundBody90(FilterFacadeImpl ajc$this, CallContext context, byte[] defBuffer, List names, int returnOption, boolean ignoreOverlayAndCustomInDef, JoinPoint thisJoinPoint) {
        try {
            return (Map) ARTransactionalManager.aspectOf().manageTransaction(((AroundClosure) new FilterFacadeImpl$AjcClosure89(new Object[] { ajc$this, context, defBuffer, names, Conversions.intObject(returnOption), Conversions.booleanObject(ignoreOverlayAndCustomInDef), thisJoinPoint })).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * The access-control layer for getFiltersFromDef reads slot 20, which holds the Guest-level
     * annotation.
     */
    static final Map getFiltersFromDef_aroundBody92(FilterFacadeImpl ajc$this, CallContext context, byte[] defBuffer, List names, int returnOption, boolean ignoreOverlayAndCustomInDef, JoinPoint thisJoinPoint) {
        try {
            ProceedingJoinPoint proceedingJoinPoint = ((AroundClosure) new FilterFacadeImpl$AjcClosure91(new Object[] { ajc$this, context, defBuffer, names, Conversions.intObject(returnOption), Conversions.booleanObject(ignoreOverlayAndCustomInDef), thisJoinPoint })).linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$20;
            if (annotation == null) {
                // byte[].class and the primitive int and boolean classes must match the declared
                // signature for the lookup to succeed.
                annotation = FilterFacadeImpl.class.getDeclaredMethod("getFiltersFromDef", CallContext.class, byte[].class, List.class, int.class, boolean.class).getAnnotation(AccessControlledMethod.class);
                ajc$anno$20 = annotation;
            }
            return (Map) AccessControlInterceptor.aspectOf().monitorFacadeMethod(proceedingJoinPoint, (AccessControlledMethod) annotation);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * The body for getAllFilterNames returns the service's map grouped by ListType as is.
     */
    static final Map getAllFilterNames_aroundBody94(FilterFacadeImpl ajc$this, CallContext context, String nameSpace, long changedSince, ObjectPropertyMap propertiesToSearch, JoinPoint thisJoinPoint) {
        try {
            return ajc$this.filterService.getAllFilterNames(context, nameSpace, changedSince, propertiesToSearch);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Spring's layer for getAllFilterNames uses ajc$tjp_11.
     */
    static final Map getAllFilterNames_aroundBody96(FilterFacadeImpl ajc$this, CallContext context, String nameSpace, long changedSince, ObjectPropertyMap propertiesToSearch, JoinPoint thisJoinPoint) {
        return (Map) AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(
                ajc$this, new FilterFacadeImpl$AjcClosure95(new Object[] { ajc$this, context, nameSpace, Conversions.longObject(changedSince), propertiesToSearch, thisJoinPoint }), ajc$tjp_11);
    }

    /**
     * The transaction manager layer for getAllFilterNames.
     */
    static final Map getAllFilterNames_aroundBody98(FilterFacadeImpl ajc$this, CallContext context, String nameSpace, long changedSince, ObjectPropertyMap propertiesToSearch, JoinPoint thisJoinPoint) {
        try {
            return (Map) ARTransactionalManager.aspectOf().manageTransaction(((AroundClosure) new FilterFacadeImpl$AjcClosure97(new Object[] { ajc$this, context, nameSpace, Conversions.longObject(changedSince), propertiesToSearch, thisJoinPoint })).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * The access-control layer for getAllFilterNames reads slot 22, the last even slot.
     */
    static final Map getAllFilterNames_aroundBody100(FilterFacadeImpl ajc$this, CallContext context, String nameSpace, long changedSince, ObjectPropertyMap propertiesToSearch, JoinPoint thisJoinPoint) {
        try {
            ProceedingJoinPoint proceedingJoinPoint = ((AroundClosure) new FilterFacadeImpl$AjcClosure99(new Object[] { ajc$this, context, nameSpace, Conversions.longObject(changedSince), propertiesToSearch, thisJoinPoint })).linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$22;
            if (annotation == null) {
                annotation = FilterFacadeImpl.class.getDeclaredMethod("getAllFilterNames", CallContext.class, String.class, long.class, ObjectPropertyMap.class).getAnnotation(AccessControlledMethod.class);
                ajc$anno$22 = annotation;
            }
            return (Map) AccessControlInterceptor.aspectOf().monitorFacadeMethod(proceedingJoinPoint, (AccessControlledMethod) annotation);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * This runs once from the static initializer. It builds one static part per advised public
     * method, so each overload gets its own join point identity.
     */
    private static void ajc$preClinit() {
        // The factory is tied to this class and its source file name, and every signature it makes
        // names this class as the declaring type.
        Factory factory = new Factory("FilterFacadeImpl.java", FilterFacadeImpl.class);
        // Each signature records the modifiers, the method name, the declaring type, the
        // colon-separated parameter types and names, the declared exception and the return type. A
        // change to a method's parameters has to be reflected in the matching string here.
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "createFilter", "com.zaldetra.arsys.server.facade.impl.FilterFacadeImpl",
                "com.zaldetra.arsys.domain.context.CallContext:com.zaldetra.arsys.domain.workflow.Filter:java.lang.String:java.lang.String", "context:filter:omlLabel:taskName", "com.zaldetra.arsys.domain.etc.ARException", "void"), 142);
        ajc$tjp_1 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "setFilter", "com.zaldetra.arsys.server.facade.impl.FilterFacadeImpl",
                "com.zaldetra.arsys.domain.context.CallContext:com.zaldetra.arsys.domain.workflow.Filter:com.zaldetra.arsys.domain.criteria.FilterSetCriteria:java.lang.String:java.lang.String", "context:filter:criteria:omlLabel:taskName", "com.zaldetra.arsys.domain.etc.ARException", "void"), 165);
        ajc$tjp_2 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "deleteFilter", "com.zaldetra.arsys.server.facade.impl.FilterFacadeImpl",
                "com.zaldetra.arsys.domain.context.CallContext:java.lang.String:com.zaldetra.arsys.domain.constants.DeleteOptions:java.lang.String:java.lang.String", "context:name:deleteOptions:omlLabel:taskName", "com.zaldetra.arsys.domain.etc.ARException", "void"), 188);
        ajc$tjp_3 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getFilter", "com.zaldetra.arsys.server.facade.impl.FilterFacadeImpl",
                "com.zaldetra.arsys.domain.context.CallContext:java.lang.String:com.zaldetra.arsys.domain.criteria.FilterGetCriteria", "context:name:criteria", "com.zaldetra.arsys.domain.etc.ARException", "com.zaldetra.arsys.domain.workflow.Filter"), 209);
        ajc$tjp_4 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getFilter", "com.zaldetra.arsys.server.facade.impl.FilterFacadeImpl",
                "com.zaldetra.arsys.domain.context.CallContext:com.zaldetra.arsys.domain.locators.MetadataDefLocator:com.zaldetra.arsys.domain.criteria.FilterGetCriteria", "context:locator:criteria", "com.zaldetra.arsys.domain.etc.ARException", "com.zaldetra.arsys.domain.workflow.Filter"), 230);
        ajc$tjp_5 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getFilterNames", "com.zaldetra.arsys.server.facade.impl.FilterFacadeImpl",
                "com.zaldetra.arsys.domain.context.CallContext:java.lang.String:long:com.zaldetra.arsys.domain.properties.ObjectPropertyMap", "context:nameSpace:changedSince:propertiesToSearch", "com.zaldetra.arsys.domain.etc.ARException", "java.util.List"), 251);
        ajc$tjp_6 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getFilterLocators", "com.zaldetra.arsys.server.facade.impl.FilterFacadeImpl",
                "com.zaldetra.arsys.domain.context.CallContext:java.lang.String:long:com.zaldetra.arsys.domain.properties.ObjectPropertyMap", "context:nameSpace:changedSince:propertiesToSearch", "com.zaldetra.arsys.domain.etc.ARException", "java.util.List"), 272);
        ajc$tjp_7 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getFilters", "com.zaldetra.arsys.server.facade.impl.FilterFacadeImpl",
                "com.zaldetra.arsys.domain.context.CallContext:long:java.util.List:com.zaldetra.arsys.domain.criteria.FilterGetMultiCriteria", "context:changedSince:names:criteria", "com.zaldetra.arsys.domain.etc.ARException", "java.util.List"), 293);
        ajc$tjp_8 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getFilters", "com.zaldetra.arsys.server.facade.impl.FilterFacadeImpl",
                "com.zaldetra.arsys.domain.context.CallContext:java.lang.Boolean:long:java.util.List:com.zaldetra.arsys.domain.criteria.FilterGetMultiCriteria:com.zaldetra.arsys.domain.properties.ObjectPropertyMap", "context:ignoreOverlaidObjects:changedSince:names:criteria:propertiesToSearch", "com.zaldetra.arsys.domain.etc.ARException", "java.util.List"), 314);
        ajc$tjp_9 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getFiltersByLocators", "com.zaldetra.arsys.server.facade.impl.FilterFacadeImpl",
                "com.zaldetra.arsys.domain.context.CallContext:long:java.util.List:com.zaldetra.arsys.domain.criteria.FilterGetMultiCriteria", "context:changedSince:locators:criteria", "com.zaldetra.arsys.domain.etc.ARException", "java.util.List"), 335);
        // "[B" is the JVM type descriptor for byte[], so this signature's parameter types read as
        // CallContext, byte[], List, int and boolean.
        ajc$tjp_10 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getFiltersFromDef", "com.zaldetra.arsys.server.facade.impl.FilterFacadeImpl",
                "com.zaldetra.arsys.domain.context.CallContext:[B:java.util.List:int:boolean", "context:defBuffer:names:returnOption:ignoreOverlayAndCustomInDef", "com.zaldetra.arsys.domain.etc.ARException", "java.util.Map"), 356);
        ajc$tjp_11 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getAllFilterNames", "com.zaldetra.arsys.server.facade.impl.FilterFacadeImpl",
                "com.zaldetra.arsys.domain.context.CallContext:java.lang.String:long:com.zaldetra.arsys.domain.properties.ObjectPropertyMap", "context:nameSpace:changedSince:propertiesToSearch", "com.zaldetra.arsys.domain.etc.ARException", "java.util.Map"), 377);
    }
    /** Rethrows any throwable unchanged, checked or not, without declaring it. */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        // The cast is unchecked and erased, so it never fails at run time, and the original
        // throwable object is thrown. Declaring RuntimeException as the return type lets callers
        // write "throw rethrow$(...)" so Java's flow analysis sees the path end, though the method
        // never returns.
        throw (T) thrown;
    }
}
