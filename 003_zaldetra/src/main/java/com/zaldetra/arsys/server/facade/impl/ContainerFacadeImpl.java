/*
 * Runs container reads and changes through a fixed chain of advice steps: each public method boxes
 * its arguments into a join point and hands a closure to the API tracer, and the static aroundBody
 * steps each build a closure over the same arguments and hand it to one aspect, down to a body
 * that calls the container service. Reads only delegate. Create, set and delete also pass through
 * the post-transaction operations handler, record a modification entry and queue a change event
 * before the service call, then report the join point to the reservation handler. Join point
 * static parts and cached annotations are static fields shared by every instance. The static parts
 * are set once at class initialization, and the annotations are looked up lazily on first use.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.common.threadlocal.ThreadContext;
import com.zaldetra.arsys.common.threadlocal.ThreadLocalContext;
import com.zaldetra.arsys.domain.constants.DeleteOptions;
import com.zaldetra.arsys.domain.constants.StructItemInfo;
import com.zaldetra.arsys.domain.container.Container;
import com.zaldetra.arsys.domain.container.ContainerInfo;
import com.zaldetra.arsys.domain.container.ContainerType;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.criteria.ContainerGetCriteria;
import com.zaldetra.arsys.domain.criteria.ContainerGetMultiCriteria;
import com.zaldetra.arsys.domain.criteria.ContainerSetCriteria;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.locators.MetadataDefLocator;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;
import com.zaldetra.arsys.domain.serverevents.ServerEventType;
import com.zaldetra.arsys.server.domain.configuration.data.ApiDescriptorMap;
import com.zaldetra.arsys.server.domain.events.EventHandlingService;
import com.zaldetra.arsys.server.domain.objectversion.ActionType;
import com.zaldetra.arsys.server.domain.objectversion.ModificationType;
import com.zaldetra.arsys.server.domain.objectversion.ObjectVersionService;
import com.zaldetra.arsys.server.domain.serverevents.ServerEventCause;
import com.zaldetra.arsys.server.domain.service.AccessControlService;
import com.zaldetra.arsys.server.domain.service.ContainerService;
import com.zaldetra.arsys.server.facade.ContainerFacade;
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
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;
import org.springframework.transaction.annotation.Isolation;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.transaction.aspectj.AnnotationTransactionAspect;

/**
 * Facade over containers (applications, guides, packing lists, web services). Each public method
 * packs its arguments into an AspectJ join point and runs the advice chain (API tracing, access
 * control, post-transaction operations for changes, AR transaction management, Spring transaction)
 * around the work. Changes are recorded for object versioning and raise a container change event.
 */
@Transactional(readOnly = true, rollbackFor = { ARException.class })
public class ContainerFacadeImpl implements ContainerFacade {

    // Set once in the constructor and never reassigned. The static body methods reach them through
    // the facade instance they are given.
    private final ContainerService containerService;
    // Used only by the create, set and delete bodies, to add modification-list entries; the delete
    // body also reads the container as it stands from this service's container repository.
    private final ObjectVersionService objectVersionService;
    // Used only by the create, set and delete bodies to queue CHG_CONTAINER events. The read
    // bodies never touch it.
    private final EventHandlingService eventHandlingService;

    // Static part for getContainer by name. The tjp fields are numbered 0 to 9 in the order the
    // public methods are declared, and ajc$preClinit builds them once. makeJP and the Spring
    // transaction step read them, so they must be set before the first call.
    private static JoinPoint.StaticPart ajc$tjp_0;
    // Cache for getContainer-by-name's AccessControlledMethod annotation. Each method owns a pair
    // of these fields: the even one holds AccessControlledMethod and is read in its access-control
    // step, and the odd one holds TraceableApiMethod and is read in the public method. Null means
    // the annotation has not been looked up yet.
    private static Annotation ajc$anno$0;
    // Filled on the first call of getContainer by name, then reused by later calls from any
    // instance.
    private static Annotation ajc$anno$1;
    // Static part and annotation pair for the locator overload of getContainer. A separate set is
    // needed because the two overloads share a name.
    private static JoinPoint.StaticPart ajc$tjp_1;
    private static Annotation ajc$anno$2;
    private static Annotation ajc$anno$3;
    // Static part and annotation pair for createContainer. This is the first method whose
    // access-control annotation asks for SubAdministrator.
    private static JoinPoint.StaticPart ajc$tjp_2;
    private static Annotation ajc$anno$4;
    private static Annotation ajc$anno$5;
    // Static part and annotation pair for setContainer.
    private static JoinPoint.StaticPart ajc$tjp_3;
    private static Annotation ajc$anno$6;
    private static Annotation ajc$anno$7;
    // Static part and annotation pair for deleteContainer.
    private static JoinPoint.StaticPart ajc$tjp_4;
    private static Annotation ajc$anno$8;
    private static Annotation ajc$anno$9;
    // Static part and annotation pair for getContainers. Indexes 5 to 8 belong to the four list
    // queries, in declaration order.
    private static JoinPoint.StaticPart ajc$tjp_5;
    private static Annotation ajc$anno$10;
    private static Annotation ajc$anno$11;
    // Static part and annotation pair for getContainersByLocators.
    private static JoinPoint.StaticPart ajc$tjp_6;
    private static Annotation ajc$anno$12;
    private static Annotation ajc$anno$13;
    // Static part and annotation pair for getContainerInfos.
    private static JoinPoint.StaticPart ajc$tjp_7;
    private static Annotation ajc$anno$14;
    private static Annotation ajc$anno$15;
    // Static part and annotation pair for getContainerInfosByLocators.
    private static JoinPoint.StaticPart ajc$tjp_8;
    private static Annotation ajc$anno$16;
    private static Annotation ajc$anno$17;
    // Static part and annotation pair for getContainersFromDef, the last public method.
    private static JoinPoint.StaticPart ajc$tjp_9;
    private static Annotation ajc$anno$18;
    private static Annotation ajc$anno$19;

    static {
        // Runs in the static initializer, so every static part is in place before any instance is
        // built or any public method can run.
        ajc$preClinit();
    }

    // Stores the three services without checking them. A null service shows up only when a body
    // dereferences it, for example containerService on the first read.
    public ContainerFacadeImpl(ContainerService containerService, ObjectVersionService objectVersionService,
            EventHandlingService eventHandlingService) {
        this.containerService = containerService;
        this.objectVersionService = objectVersionService;
        this.eventHandlingService = eventHandlingService;
    }

    // Looks up one container by name. With no method-level @Transactional, the class-level
    // read-only setting applies, and the Spring step also rolls back on ARException, a checked
    // exception it would otherwise commit on.
    @Override
    @TraceableApiMethod(logMessage = "name %s, " + "name")
    @AccessControlledMethod(authorization = AccessControlService.AuthorizationLevel.ValidUser, promoteStructAdmin = true)
    public Container getContainer(CallContext context, String name, ContainerGetCriteria criteria) throws ARException {
        try {
            // The facade goes in as both the executing object and the target. The arguments are
            // copied into an Object array in declaration order, which must match the parameter
            // names in ajc$tjp_0's signature.
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, new Object[] { context, name, criteria });
            // The tracer is the outermost step here. Everything else runs inside the closure
            // handed to its monitor call.
            ApiTracer tracer = ApiTracer.aspectOf();
            // The closure's array holds the facade, each argument and the join point, so every
            // inner step receives the same values. linkClosureAndJoinPoint gives back the closure
            // as a ProceedingJoinPoint that the advice proceeds through.
            ProceedingJoinPoint proceedingJoinPoint = new ContainerFacadeImpl$AjcClosure7(new Object[] { this, context, name, criteria, joinPoint }).linkClosureAndJoinPoint(69648);
            // Reads the odd-index cache, the TraceableApiMethod annotation for this overload.
            Annotation annotation = ajc$anno$1;
            // The cache is null only until a first lookup finishes. Two threads may both do the
            // lookup, and each stores an annotation read from the same method.
            if (annotation == null) {
                // The parameter classes must match the declaration exactly. Otherwise
                // getDeclaredMethod throws NoSuchMethodException, which the catch below passes on
                // unchanged.
                annotation = ContainerFacadeImpl.class.getDeclaredMethod("getContainer", CallContext.class, String.class, ContainerGetCriteria.class).getAnnotation(TraceableApiMethod.class);
                ajc$anno$1 = annotation;
            }
            // monitor returns Object, and the cast restores the declared type. A null result stays
            // null through the cast.
            return (Container) tracer.monitor(proceedingJoinPoint, (TraceableApiMethod) annotation);
        } catch (Throwable thrown) {
            // rethrow throws the original throwable itself, so an ARException reaches the caller
            // unwrapped. The throw keyword only lets the method end without a return.
            throw rethrow(thrown);
        }
    }

    // Same chain as the by-name lookup, keyed by a locator instead. The trace message falls back
    // to "NULL" when the locator is null, so a null locator can still be traced before the service
    // sees it.
    @Override
    @TraceableApiMethod(logMessage = "name %s, " + "((locator!=null) ? locator.getMetadataDefName() : \"NULL\")")
    @AccessControlledMethod(authorization = AccessControlService.AuthorizationLevel.ValidUser, promoteStructAdmin = true)
    public Container getContainer(CallContext context, MetadataDefLocator locator, ContainerGetCriteria criteria) throws ARException {
        try {
            // Uses ajc$tjp_1 rather than ajc$tjp_0. Both overloads are named getContainer, so the
            // static part is what tells them apart to the advice.
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_1, this, this, new Object[] { context, locator, criteria });
            ApiTracer tracer = ApiTracer.aspectOf();
            // The closure carries the locator in the slot where the other overload carries the
            // name.
            ProceedingJoinPoint proceedingJoinPoint = new ContainerFacadeImpl$AjcClosure15(new Object[] { this, context, locator, criteria, joinPoint }).linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$3;
            if (annotation == null) {
                // Looking up with MetadataDefLocator.class selects this overload's annotation, not
                // the String one.
                annotation = ContainerFacadeImpl.class.getDeclaredMethod("getContainer", CallContext.class, MetadataDefLocator.class, ContainerGetCriteria.class).getAnnotation(TraceableApiMethod.class);
                ajc$anno$3 = annotation;
            }
            // The result is whatever the chain returns, cast back to Container.
            return (Container) tracer.monitor(proceedingJoinPoint, (TraceableApiMethod) annotation);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Creates a container. The method-level @Transactional sets readOnly to false and overrides
    // the class default, so the Spring step runs a writable transaction. Access control asks for
    // SubAdministrator with overlay access checked and the call marked as a design call.
    @Override
    @TraceableApiMethod(logMessage = "name %s, " + "((container!=null) ? container.getName() : \"NULL\")")
    @AccessControlledMethod(authorization = AccessControlService.AuthorizationLevel.SubAdministrator, promoteStructAdmin = true, checkOverlayAccess = true, designCall = true)
    @PostTransactionalOps
    @ObjectReservationApiMethod
    @Transactional(readOnly = false, rollbackFor = { ARException.class })
    public void createContainer(CallContext context, Container container, boolean ignoreUnknowns, String omlLabel, String taskName) throws ARException {
        try {
            // The join point arguments are Objects, so booleanObject boxes ignoreUnknowns; false
            // becomes a Boolean holding false.
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_2, this, this, new Object[] { context, container, Conversions.booleanObject(ignoreUnknowns), omlLabel, taskName });
            ApiTracer tracer = ApiTracer.aspectOf();
            // The closure repeats the boxed flag. The body's parameter is a primitive boolean, so
            // the flag comes back unboxed there.
            ProceedingJoinPoint proceedingJoinPoint = new ContainerFacadeImpl$AjcClosure25(new Object[] { this, context, container, Conversions.booleanObject(ignoreUnknowns), omlLabel, taskName, joinPoint }).linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$5;
            if (annotation == null) {
                // boolean.class, not Boolean.class, matches the primitive parameter. The wrapper
                // class would fail the lookup.
                annotation = ContainerFacadeImpl.class.getDeclaredMethod("createContainer", CallContext.class, Container.class, boolean.class, String.class, String.class).getAnnotation(TraceableApiMethod.class);
                ajc$anno$5 = annotation;
            }
            // The method is void, so the value the advice returns is dropped.
            tracer.monitor(proceedingJoinPoint, (TraceableApiMethod) annotation);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Modifies the container currently named containerName, using the definition in container. It
    // has the same guards and writable transaction as createContainer.
    @Override
    @TraceableApiMethod(logMessage = "name %s, " + "containerName")
    @AccessControlledMethod(authorization = AccessControlService.AuthorizationLevel.SubAdministrator, promoteStructAdmin = true, checkOverlayAccess = true, designCall = true)
    @PostTransactionalOps
    @ObjectReservationApiMethod
    @Transactional(readOnly = false, rollbackFor = { ARException.class })
    public void setContainer(CallContext context, String containerName, Container container, ContainerSetCriteria criteria, boolean ignoreUnknowns, String omlLabel, String taskName) throws ARException {
        try {
            // Seven arguments, with only ignoreUnknowns boxed. criteria and both label strings go
            // in as they are, null included.
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_3, this, this, new Object[] { context, containerName, container, criteria, Conversions.booleanObject(ignoreUnknowns), omlLabel, taskName });
            ApiTracer tracer = ApiTracer.aspectOf();
            ProceedingJoinPoint proceedingJoinPoint = new ContainerFacadeImpl$AjcClosure35(new Object[] { this, context, containerName, container, criteria, Conversions.booleanObject(ignoreUnknowns), omlLabel, taskName, joinPoint }).linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$7;
            if (annotation == null) {
                // The parameter classes follow the declaration order, with the primitive boolean
                // in fifth place.
                annotation = ContainerFacadeImpl.class.getDeclaredMethod("setContainer", CallContext.class, String.class, Container.class, ContainerSetCriteria.class, boolean.class, String.class, String.class).getAnnotation(TraceableApiMethod.class);
                ajc$anno$7 = annotation;
            }
            // The void result of the chain is dropped, as in createContainer.
            tracer.monitor(proceedingJoinPoint, (TraceableApiMethod) annotation);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Deletes a container by name, with the same guards and writable transaction as create and
    // set. deleteOptions is passed through to the service untouched.
    @Override
    @TraceableApiMethod(logMessage = "name %s, " + "containerName")
    @AccessControlledMethod(authorization = AccessControlService.AuthorizationLevel.SubAdministrator, promoteStructAdmin = true, checkOverlayAccess = true, designCall = true)
    @PostTransactionalOps
    @ObjectReservationApiMethod
    @Transactional(readOnly = false, rollbackFor = { ARException.class })
    public void deleteContainer(CallContext context, String containerName, DeleteOptions deleteOptions, String omlLabel, String taskName) throws ARException {
        try {
            // The join point built here is the same object the innermost body later hands to the
            // reservation handler.
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_4, this, this, new Object[] { context, containerName, deleteOptions, omlLabel, taskName });
            ApiTracer tracer = ApiTracer.aspectOf();
            ProceedingJoinPoint proceedingJoinPoint = new ContainerFacadeImpl$AjcClosure45(new Object[] { this, context, containerName, deleteOptions, omlLabel, taskName, joinPoint }).linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$9;
            if (annotation == null) {
                // The lookup uses DeleteOptions.class for the third parameter, which is what
                // separates it from setContainer's signature.
                annotation = ContainerFacadeImpl.class.getDeclaredMethod("deleteContainer", CallContext.class, String.class, DeleteOptions.class, String.class, String.class).getAnnotation(TraceableApiMethod.class);
                ajc$anno$9 = annotation;
            }
            // The void result of the chain is dropped.
            tracer.monitor(proceedingJoinPoint, (TraceableApiMethod) annotation);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // The trace expression multiplies changedSince by 1000 before building a Date, so the value
    // counts seconds. For example, 86400 becomes 86,400,000 milliseconds, one day after the epoch.
    // Reads use the class-level read-only transaction.
    @Override
    @TraceableApiMethod(logMessage = "changed since %s, " + "new Date(changedSince * 1000)")
    @AccessControlledMethod(authorization = AccessControlService.AuthorizationLevel.ValidUser, promoteStructAdmin = true)
    public List<Container> getContainers(CallContext context, long changedSince, List<String> names, List<ContainerType> containerTypes, boolean getAllTypes, List<String> referenceList, boolean recursive, ContainerGetMultiCriteria criteria) throws ARException {
        try {
            // longObject boxes changedSince, and the two flags are boxed as Booleans. The lists go
            // in by reference, and a null list stays null in the array.
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_5, this, this, new Object[] { context, Conversions.longObject(changedSince), names, containerTypes, Conversions.booleanObject(getAllTypes), referenceList, Conversions.booleanObject(recursive), criteria });
            ApiTracer tracer = ApiTracer.aspectOf();
            ProceedingJoinPoint proceedingJoinPoint = new ContainerFacadeImpl$AjcClosure53(new Object[] { this, context, Conversions.longObject(changedSince), names, containerTypes, Conversions.booleanObject(getAllTypes), referenceList, Conversions.booleanObject(recursive), criteria, joinPoint }).linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$11;
            if (annotation == null) {
                // Generic types are erased, so each list parameter is looked up as List.class with
                // no element type.
                annotation = ContainerFacadeImpl.class.getDeclaredMethod("getContainers", CallContext.class, long.class, List.class, List.class, boolean.class, List.class, boolean.class, ContainerGetMultiCriteria.class).getAnnotation(TraceableApiMethod.class);
                ajc$anno$11 = annotation;
            }
            // The cast checks only that the result is a List. The element types are not checked at
            // this point.
            return (List<Container>) tracer.monitor(proceedingJoinPoint, (TraceableApiMethod) annotation);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Same query as getContainers, with a list of locators in place of names. The wildcard type
    // lets callers pass a list of any locator subtype.
    @Override
    @TraceableApiMethod(logMessage = "changed since %s, " + "new Date(changedSince * 1000)")
    @AccessControlledMethod(authorization = AccessControlService.AuthorizationLevel.ValidUser, promoteStructAdmin = true)
    public List<Container> getContainersByLocators(CallContext context, long changedSince, List<? extends MetadataDefLocator> locators, List<ContainerType> containerTypes, boolean getAllTypes, List<String> referenceList, boolean recursive, ContainerGetMultiCriteria criteria) throws ARException {
        try {
            // Boxing and slot order match getContainers, with the locators in the third slot.
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_6, this, this, new Object[] { context, Conversions.longObject(changedSince), locators, containerTypes, Conversions.booleanObject(getAllTypes), referenceList, Conversions.booleanObject(recursive), criteria });
            ApiTracer tracer = ApiTracer.aspectOf();
            ProceedingJoinPoint proceedingJoinPoint = new ContainerFacadeImpl$AjcClosure61(new Object[] { this, context, Conversions.longObject(changedSince), locators, containerTypes, Conversions.booleanObject(getAllTypes), referenceList, Conversions.booleanObject(recursive), criteria, joinPoint }).linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$13;
            if (annotation == null) {
                // After erasure this has the same parameter list as getContainers, so the method
                // name alone separates the two lookups.
                annotation = ContainerFacadeImpl.class.getDeclaredMethod("getContainersByLocators", CallContext.class, long.class, List.class, List.class, boolean.class, List.class, boolean.class, ContainerGetMultiCriteria.class).getAnnotation(TraceableApiMethod.class);
                ajc$anno$13 = annotation;
            }
            // The cast to a generic list is unchecked, as in getContainers.
            return (List<Container>) tracer.monitor(proceedingJoinPoint, (TraceableApiMethod) annotation);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Returns ContainerInfo entries rather than full containers. The last argument is an
    // ObjectPropertyMap instead of get-multi criteria.
    @Override
    @TraceableApiMethod(logMessage = "changed since %s, " + "new Date(changedSince * 1000)")
    @AccessControlledMethod(authorization = AccessControlService.AuthorizationLevel.ValidUser, promoteStructAdmin = true)
    public List<ContainerInfo> getContainerInfos(CallContext context, long changedSince, List<String> names, List<ContainerType> containerTypes, boolean getAllTypes, List<String> referenceList, boolean recursive, ObjectPropertyMap properties) throws ARException {
        try {
            // The ObjectPropertyMap goes last in the array, matching the names in ajc$tjp_7's
            // signature.
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_7, this, this, new Object[] { context, Conversions.longObject(changedSince), names, containerTypes, Conversions.booleanObject(getAllTypes), referenceList, Conversions.booleanObject(recursive), properties });
            ApiTracer tracer = ApiTracer.aspectOf();
            ProceedingJoinPoint proceedingJoinPoint = new ContainerFacadeImpl$AjcClosure69(new Object[] { this, context, Conversions.longObject(changedSince), names, containerTypes, Conversions.booleanObject(getAllTypes), referenceList, Conversions.booleanObject(recursive), properties, joinPoint }).linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$15;
            if (annotation == null) {
                // The lookup ends with ObjectPropertyMap.class, which separates it from
                // getContainers' signature.
                annotation = ContainerFacadeImpl.class.getDeclaredMethod("getContainerInfos", CallContext.class, long.class, List.class, List.class, boolean.class, List.class, boolean.class, ObjectPropertyMap.class).getAnnotation(TraceableApiMethod.class);
                ajc$anno$15 = annotation;
            }
            // Unchecked cast to a list of ContainerInfo.
            return (List<ContainerInfo>) tracer.monitor(proceedingJoinPoint, (TraceableApiMethod) annotation);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // The locator form of getContainerInfos, with the same parameters except that locators replace
    // names.
    @Override
    @TraceableApiMethod(logMessage = "changed since %s, " + "new Date(changedSince * 1000)")
    @AccessControlledMethod(authorization = AccessControlService.AuthorizationLevel.ValidUser, promoteStructAdmin = true)
    public List<ContainerInfo> getContainerInfosByLocators(CallContext context, long changedSince, List<? extends MetadataDefLocator> locators, List<ContainerType> containerTypes, boolean getAllTypes, List<String> referenceList, boolean recursive, ObjectPropertyMap properties) throws ARException {
        try {
            // Same boxing and slot order as getContainerInfos.
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_8, this, this, new Object[] { context, Conversions.longObject(changedSince), locators, containerTypes, Conversions.booleanObject(getAllTypes), referenceList, Conversions.booleanObject(recursive), properties });
            ApiTracer tracer = ApiTracer.aspectOf();
            ProceedingJoinPoint proceedingJoinPoint = new ContainerFacadeImpl$AjcClosure77(new Object[] { this, context, Conversions.longObject(changedSince), locators, containerTypes, Conversions.booleanObject(getAllTypes), referenceList, Conversions.booleanObject(recursive), properties, joinPoint }).linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$17;
            if (annotation == null) {
                // The same erased parameter list as getContainerInfos, so only the name differs
                // between the two lookups.
                annotation = ContainerFacadeImpl.class.getDeclaredMethod("getContainerInfosByLocators", CallContext.class, long.class, List.class, List.class, boolean.class, List.class, boolean.class, ObjectPropertyMap.class).getAnnotation(TraceableApiMethod.class);
                ajc$anno$17 = annotation;
            }
            // Unchecked cast to a list of ContainerInfo.
            return (List<ContainerInfo>) tracer.monitor(proceedingJoinPoint, (TraceableApiMethod) annotation);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Builds containers from a definition buffer, grouped in a map keyed by String. It is the only
    // method here checked at Guest rather than ValidUser or SubAdministrator. Its @Transactional
    // repeats the class defaults, so the transaction is read-only.
    @Override
    @TraceableApiMethod(logMessage = "as user %s, " + "context.getUser()")
    @AccessControlledMethod(authorization = AccessControlService.AuthorizationLevel.Guest, promoteStructAdmin = true)
    @Transactional(readOnly = true, rollbackFor = { ARException.class })
    public Map<String, List<Container>> getContainersFromDef(CallContext context, byte[] defBuffer, List<String> appIds, int revision, boolean isTransient) throws ARException {
        try {
            // The byte array goes in by reference, not copied. revision is boxed by intObject and
            // isTransient by booleanObject.
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_9, this, this, new Object[] { context, defBuffer, appIds, Conversions.intObject(revision), Conversions.booleanObject(isTransient) });
            ApiTracer tracer = ApiTracer.aspectOf();
            ProceedingJoinPoint proceedingJoinPoint = new ContainerFacadeImpl$AjcClosure85(new Object[] { this, context, defBuffer, appIds, Conversions.intObject(revision), Conversions.booleanObject(isTransient), joinPoint }).linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$19;
            if (annotation == null) {
                // byte[].class and int.class must match the declared array and primitive types for
                // the lookup to succeed.
                annotation = ContainerFacadeImpl.class.getDeclaredMethod("getContainersFromDef", CallContext.class, byte[].class, List.class, int.class, boolean.class).getAnnotation(TraceableApiMethod.class);
                ajc$anno$19 = annotation;
            }
            // Unchecked cast to the map type. Neither the keys nor the lists are checked here.
            return (Map<String, List<Container>>) tracer.monitor(proceedingJoinPoint, (TraceableApiMethod) annotation);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Innermost step of getContainer: the work itself, wrapped by the advice steps below.
     */
    static final Container getContainer_aroundBody0(ContainerFacadeImpl facade, CallContext context, String name, ContainerGetCriteria criteria, JoinPoint joinPoint) {
        try {
            // Passes the arguments to the service unchanged and returns what it returns, null
            // included.
            return facade.containerService.getContainer(context, name, criteria);
        } catch (Throwable thrown) {
            // An ARException from the service leaves here as itself, so the Spring step above can
            // match it against rollbackFor.
            throw rethrow(thrown);
        }
    }

    // Spring transaction aspect; ajc$tjp_0 names getContainer, whose @Transactional settings apply.
    static final Container getContainer_aroundBody2(ContainerFacadeImpl facade, CallContext context, String name, ContainerGetCriteria criteria, JoinPoint joinPoint) {
        // The facade, an unlinked closure and ajc$tjp_0 go to Spring's transaction aspect. It
        // finds the method's @Transactional through the static part, falling back to the class,
        // and runs the closure inside a transaction. With the default propagation, it joins a
        // transaction already in progress or starts one.
        return (Container) AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(facade, new ContainerFacadeImpl$AjcClosure1(new Object[] { facade, context, name, criteria, joinPoint }), ajc$tjp_0);
    }

    // The AR transaction step. It hands a linked closure to ARTransactionalManager's
    // manageTransaction and casts the result back to Container.
    static final Container getContainer_aroundBody4(ContainerFacadeImpl facade, CallContext context, String name, ContainerGetCriteria criteria, JoinPoint joinPoint) {
        try {
            return (Container) ARTransactionalManager.aspectOf().manageTransaction(new ContainerFacadeImpl$AjcClosure3(new Object[] { facade, context, name, criteria, joinPoint }).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // The access-control step for the by-name lookup. It gives the interceptor the closure
    // together with this method's AccessControlledMethod, so the interceptor's monitorFacadeMethod
    // decides whether the inner steps run.
    static final Container getContainer_aroundBody6(ContainerFacadeImpl facade, CallContext context, String name, ContainerGetCriteria criteria, JoinPoint joinPoint) {
        try {
            AccessControlInterceptor interceptor = AccessControlInterceptor.aspectOf();
            ProceedingJoinPoint proceedingJoinPoint = new ContainerFacadeImpl$AjcClosure5(new Object[] { facade, context, name, criteria, joinPoint }).linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$0;
            if (annotation == null) {
                // Reads AccessControlledMethod, not TraceableApiMethod, from the same method, and
                // caches it in the even-index field.
                annotation = ContainerFacadeImpl.class.getDeclaredMethod("getContainer", CallContext.class, String.class, ContainerGetCriteria.class).getAnnotation(AccessControlledMethod.class);
                ajc$anno$0 = annotation;
            }
            // Whatever the interceptor returns is cast to Container, null included.
            return (Container) interceptor.monitorFacadeMethod(proceedingJoinPoint, (AccessControlledMethod) annotation);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Innermost step of getContainer: the work itself, wrapped by the advice steps below.
     */
    static final Container getContainer_aroundBody8(ContainerFacadeImpl facade, CallContext context, MetadataDefLocator locator, ContainerGetCriteria criteria, JoinPoint joinPoint) {
        try {
            // Delegates by locator; nothing else happens on this read path.
            return facade.containerService.getContainer(context, locator, criteria);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Spring transaction aspect; ajc$tjp_1 names getContainer, whose @Transactional settings apply.
    static final Container getContainer_aroundBody10(ContainerFacadeImpl facade, CallContext context, MetadataDefLocator locator, ContainerGetCriteria criteria, JoinPoint joinPoint) {
        // Spring transaction step for the locator overload. ajc$tjp_1 makes the aspect read this
        // overload's settings, which are the class's read-only defaults.
        return (Container) AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(facade, new ContainerFacadeImpl$AjcClosure9(new Object[] { facade, context, locator, criteria, joinPoint }), ajc$tjp_1);
    }

    // The AR transaction step for the locator overload, with the same shape as the by-name one.
    static final Container getContainer_aroundBody12(ContainerFacadeImpl facade, CallContext context, MetadataDefLocator locator, ContainerGetCriteria criteria, JoinPoint joinPoint) {
        try {
            return (Container) ARTransactionalManager.aspectOf().manageTransaction(new ContainerFacadeImpl$AjcClosure11(new Object[] { facade, context, locator, criteria, joinPoint }).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // The access-control step for the locator overload. It uses the ajc$anno$2 cache rather than
    // the by-name overload's ajc$anno$0.
    static final Container getContainer_aroundBody14(ContainerFacadeImpl facade, CallContext context, MetadataDefLocator locator, ContainerGetCriteria criteria, JoinPoint joinPoint) {
        try {
            AccessControlInterceptor interceptor = AccessControlInterceptor.aspectOf();
            ProceedingJoinPoint proceedingJoinPoint = new ContainerFacadeImpl$AjcClosure13(new Object[] { facade, context, locator, criteria, joinPoint }).linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$2;
            if (annotation == null) {
                // The lookup is keyed on MetadataDefLocator.class, so it reads this overload's
                // annotation.
                annotation = ContainerFacadeImpl.class.getDeclaredMethod("getContainer", CallContext.class, MetadataDefLocator.class, ContainerGetCriteria.class).getAnnotation(AccessControlledMethod.class);
                ajc$anno$2 = annotation;
            }
            // The interceptor's result is cast to Container.
            return (Container) interceptor.monitorFacadeMethod(proceedingJoinPoint, (AccessControlledMethod) annotation);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Innermost step of createContainer: the work itself, wrapped by the advice steps below.
     */
    static final void createContainer_aroundBody16(ContainerFacadeImpl facade, CallContext context, Container container, boolean ignoreUnknowns, String omlLabel, String taskName, JoinPoint joinPoint) {
        // The outer catch also covers a throwable from the reservation handler in the finally
        // block.
        try {
            // Everything inside this try runs before the finally block's reservation call.
            try {
                // The container is recorded as created and its change event queued before the service
                // call; the surrounding transaction covers all three.
                facade.objectVersionService.addObjectToModificationList(container, container.getName(),
                        StructItemInfo.Type.CONTAINER, ModificationType.CREATE, ActionType.DIRECT,
                        omlLabel, taskName, context.getOverlayGroup());
                // The event is keyed by the container's own name, with both trailing arguments
                // null. In setContainer, the last argument carries the old name on a rename. A
                // null container fails with NullPointerException at the first getName, and the
                // finally block still runs.
                facade.eventHandlingService.addEventToList(ServerEventType.CHG_CONTAINER,
                        ServerEventCause.CREATE_CONTAINER, container.getName(), null, null);
                // The service call comes last. If it throws, the modification entry and the event
                // have already been added, and nothing here removes them.
                facade.containerService.createContainer(context, container, ignoreUnknowns);
            } finally {
                // The reservation handler sees the join point whether the create succeeds or throws.
                ObjectReservationHandler.aspectOf().monitor(joinPoint);
            }
        } catch (Throwable thrown) {
            // Passes on the original failure, whether it came from the service, the entries or the
            // reservation handler.
            throw rethrow(thrown);
        }
    }

    // Spring transaction aspect; ajc$tjp_2 names createContainer, whose @Transactional settings apply.
    static final void createContainer_aroundBody18(ContainerFacadeImpl facade, CallContext context, Container container, boolean ignoreUnknowns, String omlLabel, String taskName, JoinPoint joinPoint) {
        // Spring transaction step for create. ajc$tjp_2 points the aspect to readOnly false and
        // rollback on ARException.
        AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(facade, new ContainerFacadeImpl$AjcClosure17(new Object[] { facade, context, container, Conversions.booleanObject(ignoreUnknowns), omlLabel, taskName, joinPoint }), ajc$tjp_2);
    }

    // The AR transaction step for create. It hands on a closure that rebuilds the same seven-slot
    // argument array.
    static final void createContainer_aroundBody20(ContainerFacadeImpl facade, CallContext context, Container container, boolean ignoreUnknowns, String omlLabel, String taskName, JoinPoint joinPoint) {
        try {
            ARTransactionalManager.aspectOf().manageTransaction(new ContainerFacadeImpl$AjcClosure19(new Object[] { facade, context, container, Conversions.booleanObject(ignoreUnknowns), omlLabel, taskName, joinPoint }).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // The post-transaction operations step. It wraps the AR transaction step and appears only on
    // create, set and delete, the methods marked @PostTransactionalOps. Reads have no such step.
    static final void createContainer_aroundBody22(ContainerFacadeImpl facade, CallContext context, Container container, boolean ignoreUnknowns, String omlLabel, String taskName, JoinPoint joinPoint) {
        try {
            PostTransactionalOpsHandler.aspectOf().monitor(new ContainerFacadeImpl$AjcClosure21(new Object[] { facade, context, container, Conversions.booleanObject(ignoreUnknowns), omlLabel, taskName, joinPoint }).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // The access-control step for create. The annotation asks for SubAdministrator, overlay access
    // checking and design-call handling.
    static final void createContainer_aroundBody24(ContainerFacadeImpl facade, CallContext context, Container container, boolean ignoreUnknowns, String omlLabel, String taskName, JoinPoint joinPoint) {
        try {
            AccessControlInterceptor interceptor = AccessControlInterceptor.aspectOf();
            ProceedingJoinPoint proceedingJoinPoint = new ContainerFacadeImpl$AjcClosure23(new Object[] { facade, context, container, Conversions.booleanObject(ignoreUnknowns), omlLabel, taskName, joinPoint }).linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$4;
            if (annotation == null) {
                // Cached in ajc$anno$4, the even half of createContainer's pair.
                annotation = ContainerFacadeImpl.class.getDeclaredMethod("createContainer", CallContext.class, Container.class, boolean.class, String.class, String.class).getAnnotation(AccessControlledMethod.class);
                ajc$anno$4 = annotation;
            }
            // The void result from the interceptor is dropped.
            interceptor.monitorFacadeMethod(proceedingJoinPoint, (AccessControlledMethod) annotation);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Innermost step of setContainer: the work itself, wrapped by the advice steps below.
     */
    static final void setContainer_aroundBody26(ContainerFacadeImpl facade, CallContext context, String containerName, Container container, ContainerSetCriteria criteria, boolean ignoreUnknowns, String omlLabel, String taskName, JoinPoint joinPoint) {
        // The outer catch passes on anything from the inner block or the finally block.
        try {
            try {
                // Recorded under the name the container has now. A non-blank new name that differs is
                // reported as the name in the event, with the current name as the old one.
                facade.objectVersionService.addObjectToModificationList(container, containerName,
                        StructItemInfo.Type.CONTAINER, ModificationType.MODIFY, ActionType.DIRECT,
                        omlLabel, taskName, context.getOverlayGroup());
                // The target name comes from the container passed in, not from containerName.
                String newName = container.getNewName();
                // Only a non-blank name counts as a rename. null, "" and "   " all give false,
                // while " B " gives true because only the test trims.
                boolean renamed = newName != null && newName.trim().length() > 0;
                // Worked example with containerName "A": newName "B" gives event name "B" and old
                // name "A". newName "A" gives "A" and no old name. A blank or null newName gives
                // "A" and no old name.
                facade.eventHandlingService.addEventToList(ServerEventType.CHG_CONTAINER,
                        ServerEventCause.SET_CONTAINER, renamed ? newName : containerName, null,
                        (renamed && !newName.equals(containerName)) ? containerName : null);
                // The service gets the current name and the whole container, so it looks the
                // container up as it stands. The new name reaches the service only inside
                // container.
                facade.containerService.setContainer(context, containerName, container, criteria, ignoreUnknowns);
            } finally {
                // The reservation handler gets the join point built in the public setContainer,
                // whether the update succeeded or threw.
                ObjectReservationHandler.aspectOf().monitor(joinPoint);
            }
        } catch (Throwable thrown) {
            // Passes on the original throwable unchanged.
            throw rethrow(thrown);
        }
    }

    // Spring transaction aspect; ajc$tjp_3 names setContainer, whose @Transactional settings apply.
    static final void setContainer_aroundBody28(ContainerFacadeImpl facade, CallContext context, String containerName, Container container, ContainerSetCriteria criteria, boolean ignoreUnknowns, String omlLabel, String taskName, JoinPoint joinPoint) {
        // Spring transaction step for set. ajc$tjp_3 selects setContainer's writable settings.
        AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(facade, new ContainerFacadeImpl$AjcClosure27(new Object[] { facade, context, containerName, container, criteria, Conversions.booleanObject(ignoreUnknowns), omlLabel, taskName, joinPoint }), ajc$tjp_3);
    }

    // The AR transaction step for set. It uses a nine-slot closure: the facade, seven arguments
    // and the join point.
    static final void setContainer_aroundBody30(ContainerFacadeImpl facade, CallContext context, String containerName, Container container, ContainerSetCriteria criteria, boolean ignoreUnknowns, String omlLabel, String taskName, JoinPoint joinPoint) {
        try {
            ARTransactionalManager.aspectOf().manageTransaction(new ContainerFacadeImpl$AjcClosure29(new Object[] { facade, context, containerName, container, criteria, Conversions.booleanObject(ignoreUnknowns), omlLabel, taskName, joinPoint }).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // The post-transaction operations step for set, placed around the AR transaction step as it is
    // for create.
    static final void setContainer_aroundBody32(ContainerFacadeImpl facade, CallContext context, String containerName, Container container, ContainerSetCriteria criteria, boolean ignoreUnknowns, String omlLabel, String taskName, JoinPoint joinPoint) {
        try {
            PostTransactionalOpsHandler.aspectOf().monitor(new ContainerFacadeImpl$AjcClosure31(new Object[] { facade, context, containerName, container, criteria, Conversions.booleanObject(ignoreUnknowns), omlLabel, taskName, joinPoint }).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // The access-control step for set. It reads ajc$anno$6 with the same SubAdministrator settings
    // as create.
    static final void setContainer_aroundBody34(ContainerFacadeImpl facade, CallContext context, String containerName, Container container, ContainerSetCriteria criteria, boolean ignoreUnknowns, String omlLabel, String taskName, JoinPoint joinPoint) {
        try {
            AccessControlInterceptor interceptor = AccessControlInterceptor.aspectOf();
            ProceedingJoinPoint proceedingJoinPoint = new ContainerFacadeImpl$AjcClosure33(new Object[] { facade, context, containerName, container, criteria, Conversions.booleanObject(ignoreUnknowns), omlLabel, taskName, joinPoint }).linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$6;
            if (annotation == null) {
                // Uses the same seven parameter classes as the public method's lookup, but reads
                // the other annotation type.
                annotation = ContainerFacadeImpl.class.getDeclaredMethod("setContainer", CallContext.class, String.class, Container.class, ContainerSetCriteria.class, boolean.class, String.class, String.class).getAnnotation(AccessControlledMethod.class);
                ajc$anno$6 = annotation;
            }
            // The void result from the interceptor is dropped.
            interceptor.monitorFacadeMethod(proceedingJoinPoint, (AccessControlledMethod) annotation);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Innermost step of deleteContainer: the work itself, wrapped by the advice steps below.
     */
    static final void deleteContainer_aroundBody36(ContainerFacadeImpl facade, CallContext context, String containerName, DeleteOptions deleteOptions, String omlLabel, String taskName, JoinPoint joinPoint) {
        try {
            try {
                // Read before the delete, so the modification entry gets the container as it stood.
                Container container = facade.objectVersionService.getContainerRepository().get(containerName);
                // The entry pairs the container read above with the caller's name, not a name
                // taken from that container.
                facade.objectVersionService.addObjectToModificationList(container, containerName,
                        StructItemInfo.Type.CONTAINER, ModificationType.DELETE, ActionType.DIRECT,
                        omlLabel, taskName, context.getOverlayGroup());
                // The event is keyed by the caller's name and carries no old name.
                facade.eventHandlingService.addEventToList(ServerEventType.CHG_CONTAINER,
                        ServerEventCause.DELETE_CONTAINER, containerName, null, null);
                // The service is called last. The repository read and both entries happen even
                // when the delete then fails.
                facade.containerService.deleteContainer(context, containerName, deleteOptions);
            } finally {
                // The reservation handler sees the deleteContainer join point on success and on
                // failure.
                ObjectReservationHandler.aspectOf().monitor(joinPoint);
            }
        } catch (Throwable thrown) {
            // Passes on the original throwable unchanged.
            throw rethrow(thrown);
        }
    }

    // Spring transaction aspect; ajc$tjp_4 names deleteContainer, whose @Transactional settings apply.
    static final void deleteContainer_aroundBody38(ContainerFacadeImpl facade, CallContext context, String containerName, DeleteOptions deleteOptions, String omlLabel, String taskName, JoinPoint joinPoint) {
        // Spring transaction step for delete. ajc$tjp_4 makes the aspect use deleteContainer's
        // readOnly false and rollback on ARException.
        AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(facade, new ContainerFacadeImpl$AjcClosure37(new Object[] { facade, context, containerName, deleteOptions, omlLabel, taskName, joinPoint }), ajc$tjp_4);
    }

    // The AR transaction step for delete, holding the five arguments and the join point.
    static final void deleteContainer_aroundBody40(ContainerFacadeImpl facade, CallContext context, String containerName, DeleteOptions deleteOptions, String omlLabel, String taskName, JoinPoint joinPoint) {
        try {
            ARTransactionalManager.aspectOf().manageTransaction(new ContainerFacadeImpl$AjcClosure39(new Object[] { facade, context, containerName, deleteOptions, omlLabel, taskName, joinPoint }).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // The post-transaction operations step for delete, the last of the three methods that have
    // this step.
    static final void deleteContainer_aroundBody42(ContainerFacadeImpl facade, CallContext context, String containerName, DeleteOptions deleteOptions, String omlLabel, String taskName, JoinPoint joinPoint) {
        try {
            PostTransactionalOpsHandler.aspectOf().monitor(new ContainerFacadeImpl$AjcClosure41(new Object[] { facade, context, containerName, deleteOptions, omlLabel, taskName, joinPoint }).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // The access-control step for delete. It uses the ajc$anno$8 cache.
    static final void deleteContainer_aroundBody44(ContainerFacadeImpl facade, CallContext context, String containerName, DeleteOptions deleteOptions, String omlLabel, String taskName, JoinPoint joinPoint) {
        try {
            AccessControlInterceptor interceptor = AccessControlInterceptor.aspectOf();
            ProceedingJoinPoint proceedingJoinPoint = new ContainerFacadeImpl$AjcClosure43(new Object[] { facade, context, containerName, deleteOptions, omlLabel, taskName, joinPoint }).linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$8;
            if (annotation == null) {
                // The lookup uses DeleteOptions.class in third place, as in the public method.
                annotation = ContainerFacadeImpl.class.getDeclaredMethod("deleteContainer", CallContext.class, String.class, DeleteOptions.class, String.class, String.class).getAnnotation(AccessControlledMethod.class);
                ajc$anno$8 = annotation;
            }
            // The void result from the interceptor is dropped.
            interceptor.monitorFacadeMethod(proceedingJoinPoint, (AccessControlledMethod) annotation);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Innermost step of getContainers: the work itself, wrapped by the advice steps below.
     */
    static final List getContainers_aroundBody46(ContainerFacadeImpl facade, CallContext context, long changedSince, List names, List containerTypes, boolean getAllTypes, List referenceList, boolean recursive, ContainerGetMultiCriteria criteria, JoinPoint joinPoint) {
        try {
            // All eight arguments go to the service unchanged, including the seconds-based
            // changedSince and both flags.
            return facade.containerService.getContainers(context, changedSince, names, containerTypes, getAllTypes, referenceList,
                    recursive, criteria);
        } catch (Throwable thrown) {
            // The service's ARException passes out unchanged to the transaction steps.
            throw rethrow(thrown);
        }
    }

    // Spring transaction aspect; ajc$tjp_5 names getContainers, whose @Transactional settings apply.
    static final List getContainers_aroundBody48(ContainerFacadeImpl facade, CallContext context, long changedSince, List names, List containerTypes, boolean getAllTypes, List referenceList, boolean recursive, ContainerGetMultiCriteria criteria, JoinPoint joinPoint) {
        // The Spring step re-boxes changedSince and both flags because the closure array holds
        // Objects.
        return (List) AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(facade, new ContainerFacadeImpl$AjcClosure47(new Object[] { facade, context, Conversions.longObject(changedSince), names, containerTypes, Conversions.booleanObject(getAllTypes), referenceList, Conversions.booleanObject(recursive), criteria, joinPoint }), ajc$tjp_5);
    }

    // The AR transaction step for getContainers. The result comes back as a raw List.
    static final List getContainers_aroundBody50(ContainerFacadeImpl facade, CallContext context, long changedSince, List names, List containerTypes, boolean getAllTypes, List referenceList, boolean recursive, ContainerGetMultiCriteria criteria, JoinPoint joinPoint) {
        try {
            return (List) ARTransactionalManager.aspectOf().manageTransaction(new ContainerFacadeImpl$AjcClosure49(new Object[] { facade, context, Conversions.longObject(changedSince), names, containerTypes, Conversions.booleanObject(getAllTypes), referenceList, Conversions.booleanObject(recursive), criteria, joinPoint }).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // The access-control step for getContainers, with ValidUser and promoteStructAdmin, cached in
    // ajc$anno$10.
    static final List getContainers_aroundBody52(ContainerFacadeImpl facade, CallContext context, long changedSince, List names, List containerTypes, boolean getAllTypes, List referenceList, boolean recursive, ContainerGetMultiCriteria criteria, JoinPoint joinPoint) {
        try {
            AccessControlInterceptor interceptor = AccessControlInterceptor.aspectOf();
            ProceedingJoinPoint proceedingJoinPoint = new ContainerFacadeImpl$AjcClosure51(new Object[] { facade, context, Conversions.longObject(changedSince), names, containerTypes, Conversions.booleanObject(getAllTypes), referenceList, Conversions.booleanObject(recursive), criteria, joinPoint }).linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$10;
            if (annotation == null) {
                // The lookup repeats the erased parameter list of the public method.
                annotation = ContainerFacadeImpl.class.getDeclaredMethod("getContainers", CallContext.class, long.class, List.class, List.class, boolean.class, List.class, boolean.class, ContainerGetMultiCriteria.class).getAnnotation(AccessControlledMethod.class);
                ajc$anno$10 = annotation;
            }
            // The raw List from the interceptor is returned as it is.
            return (List) interceptor.monitorFacadeMethod(proceedingJoinPoint, (AccessControlledMethod) annotation);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Innermost step of getContainersByLocators: the work itself, wrapped by the advice steps below.
     */
    static final List getContainersByLocators_aroundBody54(ContainerFacadeImpl facade, CallContext context, long changedSince, List locators, List containerTypes, boolean getAllTypes, List referenceList, boolean recursive, ContainerGetMultiCriteria criteria, JoinPoint joinPoint) {
        try {
            // The locator list is handed to the service unchanged, with no copy made here.
            return facade.containerService.getContainersByLocators(context, changedSince, locators, containerTypes, getAllTypes,
                    referenceList, recursive, criteria);
        } catch (Throwable thrown) {
            // The original throwable is passed on.
            throw rethrow(thrown);
        }
    }

    // Spring transaction aspect; ajc$tjp_6 names getContainersByLocators, whose @Transactional settings apply.
    static final List getContainersByLocators_aroundBody56(ContainerFacadeImpl facade, CallContext context, long changedSince, List locators, List containerTypes, boolean getAllTypes, List referenceList, boolean recursive, ContainerGetMultiCriteria criteria, JoinPoint joinPoint) {
        // The Spring step reads getContainersByLocators' settings through ajc$tjp_6; these are the
        // class read-only defaults.
        return (List) AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(facade, new ContainerFacadeImpl$AjcClosure55(new Object[] { facade, context, Conversions.longObject(changedSince), locators, containerTypes, Conversions.booleanObject(getAllTypes), referenceList, Conversions.booleanObject(recursive), criteria, joinPoint }), ajc$tjp_6);
    }

    // The AR transaction step for the locator list query.
    static final List getContainersByLocators_aroundBody58(ContainerFacadeImpl facade, CallContext context, long changedSince, List locators, List containerTypes, boolean getAllTypes, List referenceList, boolean recursive, ContainerGetMultiCriteria criteria, JoinPoint joinPoint) {
        try {
            return (List) ARTransactionalManager.aspectOf().manageTransaction(new ContainerFacadeImpl$AjcClosure57(new Object[] { facade, context, Conversions.longObject(changedSince), locators, containerTypes, Conversions.booleanObject(getAllTypes), referenceList, Conversions.booleanObject(recursive), criteria, joinPoint }).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // The access-control step for the locator list query, cached in ajc$anno$12.
    static final List getContainersByLocators_aroundBody60(ContainerFacadeImpl facade, CallContext context, long changedSince, List locators, List containerTypes, boolean getAllTypes, List referenceList, boolean recursive, ContainerGetMultiCriteria criteria, JoinPoint joinPoint) {
        try {
            AccessControlInterceptor interceptor = AccessControlInterceptor.aspectOf();
            ProceedingJoinPoint proceedingJoinPoint = new ContainerFacadeImpl$AjcClosure59(new Object[] { facade, context, Conversions.longObject(changedSince), locators, containerTypes, Conversions.booleanObject(getAllTypes), referenceList, Conversions.booleanObject(recursive), criteria, joinPoint }).linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$12;
            if (annotation == null) {
                // The same erased signature as getContainers, looked up under this method's name.
                annotation = ContainerFacadeImpl.class.getDeclaredMethod("getContainersByLocators", CallContext.class, long.class, List.class, List.class, boolean.class, List.class, boolean.class, ContainerGetMultiCriteria.class).getAnnotation(AccessControlledMethod.class);
                ajc$anno$12 = annotation;
            }
            // The interceptor's raw List is returned.
            return (List) interceptor.monitorFacadeMethod(proceedingJoinPoint, (AccessControlledMethod) annotation);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Innermost step of getContainerInfos: the work itself, wrapped by the advice steps below.
     */
    static final List getContainerInfos_aroundBody62(ContainerFacadeImpl facade, CallContext context, long changedSince, List names, List containerTypes, boolean getAllTypes, List referenceList, boolean recursive, ObjectPropertyMap properties, JoinPoint joinPoint) {
        try {
            // Passes the properties map through. The service decides what each ContainerInfo
            // holds.
            return facade.containerService.getContainerInfos(context, changedSince, names, containerTypes, getAllTypes, referenceList,
                    recursive, properties);
        } catch (Throwable thrown) {
            // The original throwable is passed on.
            throw rethrow(thrown);
        }
    }

    // Spring transaction aspect; ajc$tjp_7 names getContainerInfos, whose @Transactional settings apply.
    static final List getContainerInfos_aroundBody64(ContainerFacadeImpl facade, CallContext context, long changedSince, List names, List containerTypes, boolean getAllTypes, List referenceList, boolean recursive, ObjectPropertyMap properties, JoinPoint joinPoint) {
        // The Spring step for getContainerInfos uses ajc$tjp_7 and the class read-only defaults.
        return (List) AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(facade, new ContainerFacadeImpl$AjcClosure63(new Object[] { facade, context, Conversions.longObject(changedSince), names, containerTypes, Conversions.booleanObject(getAllTypes), referenceList, Conversions.booleanObject(recursive), properties, joinPoint }), ajc$tjp_7);
    }

    // The AR transaction step for getContainerInfos.
    static final List getContainerInfos_aroundBody66(ContainerFacadeImpl facade, CallContext context, long changedSince, List names, List containerTypes, boolean getAllTypes, List referenceList, boolean recursive, ObjectPropertyMap properties, JoinPoint joinPoint) {
        try {
            return (List) ARTransactionalManager.aspectOf().manageTransaction(new ContainerFacadeImpl$AjcClosure65(new Object[] { facade, context, Conversions.longObject(changedSince), names, containerTypes, Conversions.booleanObject(getAllTypes), referenceList, Conversions.booleanObject(recursive), properties, joinPoint }).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // The access-control step for getContainerInfos, cached in ajc$anno$14.
    static final List getContainerInfos_aroundBody68(ContainerFacadeImpl facade, CallContext context, long changedSince, List names, List containerTypes, boolean getAllTypes, List referenceList, boolean recursive, ObjectPropertyMap properties, JoinPoint joinPoint) {
        try {
            AccessControlInterceptor interceptor = AccessControlInterceptor.aspectOf();
            ProceedingJoinPoint proceedingJoinPoint = new ContainerFacadeImpl$AjcClosure67(new Object[] { facade, context, Conversions.longObject(changedSince), names, containerTypes, Conversions.booleanObject(getAllTypes), referenceList, Conversions.booleanObject(recursive), properties, joinPoint }).linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$14;
            if (annotation == null) {
                // The lookup ends with ObjectPropertyMap.class, matching the declared last
                // parameter.
                annotation = ContainerFacadeImpl.class.getDeclaredMethod("getContainerInfos", CallContext.class, long.class, List.class, List.class, boolean.class, List.class, boolean.class, ObjectPropertyMap.class).getAnnotation(AccessControlledMethod.class);
                ajc$anno$14 = annotation;
            }
            // The interceptor's raw List is returned.
            return (List) interceptor.monitorFacadeMethod(proceedingJoinPoint, (AccessControlledMethod) annotation);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Innermost step of getContainerInfosByLocators: the work itself, wrapped by the advice steps below.
     */
    static final List getContainerInfosByLocators_aroundBody70(ContainerFacadeImpl facade, CallContext context, long changedSince, List locators, List containerTypes, boolean getAllTypes, List referenceList, boolean recursive, ObjectPropertyMap properties, JoinPoint joinPoint) {
        try {
            // Delegates the locator form of the info query with every argument unchanged.
            return facade.containerService.getContainerInfosByLocators(context, changedSince, locators, containerTypes, getAllTypes,
                    referenceList, recursive, properties);
        } catch (Throwable thrown) {
            // The original throwable is passed on.
            throw rethrow(thrown);
        }
    }

    // Spring transaction aspect; ajc$tjp_8 names getContainerInfosByLocators, whose @Transactional settings apply.
    static final List getContainerInfosByLocators_aroundBody72(ContainerFacadeImpl facade, CallContext context, long changedSince, List locators, List containerTypes, boolean getAllTypes, List referenceList, boolean recursive, ObjectPropertyMap properties, JoinPoint joinPoint) {
        // The Spring step for getContainerInfosByLocators uses ajc$tjp_8.
        return (List) AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(facade, new ContainerFacadeImpl$AjcClosure71(new Object[] { facade, context, Conversions.longObject(changedSince), locators, containerTypes, Conversions.booleanObject(getAllTypes), referenceList, Conversions.booleanObject(recursive), properties, joinPoint }), ajc$tjp_8);
    }

    // The AR transaction step for the locator info query.
    static final List getContainerInfosByLocators_aroundBody74(ContainerFacadeImpl facade, CallContext context, long changedSince, List locators, List containerTypes, boolean getAllTypes, List referenceList, boolean recursive, ObjectPropertyMap properties, JoinPoint joinPoint) {
        try {
            return (List) ARTransactionalManager.aspectOf().manageTransaction(new ContainerFacadeImpl$AjcClosure73(new Object[] { facade, context, Conversions.longObject(changedSince), locators, containerTypes, Conversions.booleanObject(getAllTypes), referenceList, Conversions.booleanObject(recursive), properties, joinPoint }).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // The access-control step for the locator info query, cached in ajc$anno$16.
    static final List getContainerInfosByLocators_aroundBody76(ContainerFacadeImpl facade, CallContext context, long changedSince, List locators, List containerTypes, boolean getAllTypes, List referenceList, boolean recursive, ObjectPropertyMap properties, JoinPoint joinPoint) {
        try {
            AccessControlInterceptor interceptor = AccessControlInterceptor.aspectOf();
            ProceedingJoinPoint proceedingJoinPoint = new ContainerFacadeImpl$AjcClosure75(new Object[] { facade, context, Conversions.longObject(changedSince), locators, containerTypes, Conversions.booleanObject(getAllTypes), referenceList, Conversions.booleanObject(recursive), properties, joinPoint }).linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$16;
            if (annotation == null) {
                // The lookup uses the erased list parameters and ObjectPropertyMap.class.
                annotation = ContainerFacadeImpl.class.getDeclaredMethod("getContainerInfosByLocators", CallContext.class, long.class, List.class, List.class, boolean.class, List.class, boolean.class, ObjectPropertyMap.class).getAnnotation(AccessControlledMethod.class);
                ajc$anno$16 = annotation;
            }
            // The interceptor's raw List is returned.
            return (List) interceptor.monitorFacadeMethod(proceedingJoinPoint, (AccessControlledMethod) annotation);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Innermost step of getContainersFromDef: the work itself, wrapped by the advice steps below.
     */
    static final Map getContainersFromDef_aroundBody78(ContainerFacadeImpl facade, CallContext context, byte[] defBuffer, List appIds, int revision, boolean isTransient, JoinPoint joinPoint) {
        try {
            // The buffer, the application ids, revision and isTransient go to the service as
            // given.
            return facade.containerService.getContainersFromDef(context, defBuffer, appIds, revision, isTransient);
        } catch (Throwable thrown) {
            // The original throwable is passed on.
            throw rethrow(thrown);
        }
    }

    // Spring transaction aspect; ajc$tjp_9 names getContainersFromDef, whose @Transactional settings apply.
    static final Map getContainersFromDef_aroundBody80(ContainerFacadeImpl facade, CallContext context, byte[] defBuffer, List appIds, int revision, boolean isTransient, JoinPoint joinPoint) {
        // The Spring step re-boxes revision and isTransient. ajc$tjp_9 carries this method's
        // explicit read-only setting.
        return (Map) AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(facade, new ContainerFacadeImpl$AjcClosure79(new Object[] { facade, context, defBuffer, appIds, Conversions.intObject(revision), Conversions.booleanObject(isTransient), joinPoint }), ajc$tjp_9);
    }

    // The AR transaction step for getContainersFromDef. The result comes back as a raw Map.
    static final Map getContainersFromDef_aroundBody82(ContainerFacadeImpl facade, CallContext context, byte[] defBuffer, List appIds, int revision, boolean isTransient, JoinPoint joinPoint) {
        try {
            return (Map) ARTransactionalManager.aspectOf().manageTransaction(new ContainerFacadeImpl$AjcClosure81(new Object[] { facade, context, defBuffer, appIds, Conversions.intObject(revision), Conversions.booleanObject(isTransient), joinPoint }).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // The access-control step for getContainersFromDef. Its annotation is the Guest-level one,
    // cached in ajc$anno$18.
    static final Map getContainersFromDef_aroundBody84(ContainerFacadeImpl facade, CallContext context, byte[] defBuffer, List appIds, int revision, boolean isTransient, JoinPoint joinPoint) {
        try {
            AccessControlInterceptor interceptor = AccessControlInterceptor.aspectOf();
            ProceedingJoinPoint proceedingJoinPoint = new ContainerFacadeImpl$AjcClosure83(new Object[] { facade, context, defBuffer, appIds, Conversions.intObject(revision), Conversions.booleanObject(isTransient), joinPoint }).linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$18;
            if (annotation == null) {
                // byte[].class and int.class must match the declaration exactly.
                annotation = ContainerFacadeImpl.class.getDeclaredMethod("getContainersFromDef", CallContext.class, byte[].class, List.class, int.class, boolean.class).getAnnotation(AccessControlledMethod.class);
                ajc$anno$18 = annotation;
            }
            // The interceptor's raw Map is returned.
            return (Map) interceptor.monitorFacadeMethod(proceedingJoinPoint, (AccessControlledMethod) annotation);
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
        // The factory is bound to this class, so every static part it makes describes a method
        // declared here.
        Factory factory = new Factory("ContainerFacadeImpl.java", ContainerFacadeImpl.class);
        // makeMethodSig takes the modifiers as text ("1" is the public bit of
        // java.lang.reflect.Modifier), the name, the declaring type, colon-separated parameter
        // types and matching names, the thrown type and the return type.
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getContainer", "com.zaldetra.arsys.server.facade.impl.ContainerFacadeImpl", "com.zaldetra.arsys.domain.context.CallContext:java.lang.String:com.zaldetra.arsys.domain.criteria.ContainerGetCriteria", "context:name:criteria", "com.zaldetra.arsys.domain.etc.ARException", "com.zaldetra.arsys.domain.container.Container"), 60);
        // Differs from ajc$tjp_0 only in the second parameter's type and name.
        ajc$tjp_1 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getContainer", "com.zaldetra.arsys.server.facade.impl.ContainerFacadeImpl", "com.zaldetra.arsys.domain.context.CallContext:com.zaldetra.arsys.domain.locators.MetadataDefLocator:com.zaldetra.arsys.domain.criteria.ContainerGetCriteria", "context:locator:criteria", "com.zaldetra.arsys.domain.etc.ARException", "com.zaldetra.arsys.domain.container.Container"), 72);
        // The primitive parameter is written as boolean and the return type as void.
        ajc$tjp_2 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "createContainer", "com.zaldetra.arsys.server.facade.impl.ContainerFacadeImpl", "com.zaldetra.arsys.domain.context.CallContext:com.zaldetra.arsys.domain.container.Container:boolean:java.lang.String:java.lang.String", "context:container:ignoreUnknowns:omlLabel:taskName", "com.zaldetra.arsys.domain.etc.ARException", "void"), 84);
        // Seven types and seven names, in the same order as setContainer's parameters.
        ajc$tjp_3 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "setContainer", "com.zaldetra.arsys.server.facade.impl.ContainerFacadeImpl", "com.zaldetra.arsys.domain.context.CallContext:java.lang.String:com.zaldetra.arsys.domain.container.Container:com.zaldetra.arsys.domain.criteria.ContainerSetCriteria:boolean:java.lang.String:java.lang.String", "context:containerName:container:criteria:ignoreUnknowns:omlLabel:taskName", "com.zaldetra.arsys.domain.etc.ARException", "void"), 96);
        // The parameter order matches deleteContainer's declaration.
        ajc$tjp_4 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "deleteContainer", "com.zaldetra.arsys.server.facade.impl.ContainerFacadeImpl", "com.zaldetra.arsys.domain.context.CallContext:java.lang.String:com.zaldetra.arsys.domain.constants.DeleteOptions:java.lang.String:java.lang.String", "context:containerName:deleteOptions:omlLabel:taskName", "com.zaldetra.arsys.domain.etc.ARException", "void"), 108);
        // Generics are erased, so each list parameter and the return type appear as
        // java.util.List.
        ajc$tjp_5 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getContainers", "com.zaldetra.arsys.server.facade.impl.ContainerFacadeImpl", "com.zaldetra.arsys.domain.context.CallContext:long:java.util.List:java.util.List:boolean:java.util.List:boolean:com.zaldetra.arsys.domain.criteria.ContainerGetMultiCriteria", "context:changedSince:names:containerTypes:getAllTypes:referenceList:recursive:criteria", "com.zaldetra.arsys.domain.etc.ARException", "java.util.List"), 120);
        // Parameter names are listed with locators in the third slot.
        ajc$tjp_6 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getContainersByLocators", "com.zaldetra.arsys.server.facade.impl.ContainerFacadeImpl", "com.zaldetra.arsys.domain.context.CallContext:long:java.util.List:java.util.List:boolean:java.util.List:boolean:com.zaldetra.arsys.domain.criteria.ContainerGetMultiCriteria", "context:changedSince:locators:containerTypes:getAllTypes:referenceList:recursive:criteria", "com.zaldetra.arsys.domain.etc.ARException", "java.util.List"), 132);
        // ObjectPropertyMap replaces the criteria type in the last slot.
        ajc$tjp_7 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getContainerInfos", "com.zaldetra.arsys.server.facade.impl.ContainerFacadeImpl", "com.zaldetra.arsys.domain.context.CallContext:long:java.util.List:java.util.List:boolean:java.util.List:boolean:com.zaldetra.arsys.domain.properties.ObjectPropertyMap", "context:changedSince:names:containerTypes:getAllTypes:referenceList:recursive:properties", "com.zaldetra.arsys.domain.etc.ARException", "java.util.List"), 144);
        // Same types as ajc$tjp_7, with locators named in the third slot.
        ajc$tjp_8 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getContainerInfosByLocators", "com.zaldetra.arsys.server.facade.impl.ContainerFacadeImpl", "com.zaldetra.arsys.domain.context.CallContext:long:java.util.List:java.util.List:boolean:java.util.List:boolean:com.zaldetra.arsys.domain.properties.ObjectPropertyMap", "context:changedSince:locators:containerTypes:getAllTypes:referenceList:recursive:properties", "com.zaldetra.arsys.domain.etc.ARException", "java.util.List"), 156);
        // The array is written as byte[], the revision as int, and the return type as the erased
        // java.util.Map.
        ajc$tjp_9 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getContainersFromDef", "com.zaldetra.arsys.server.facade.impl.ContainerFacadeImpl", "com.zaldetra.arsys.domain.context.CallContext:byte[]:java.util.List:int:boolean", "context:defBuffer:appIds:revision:isTransient", "com.zaldetra.arsys.domain.etc.ARException", "java.util.Map"), 168);
    }

    /**
     * Rethrows any throwable, checked or not, unchanged and undeclared, so an ARException from the
     * chain reaches the caller as itself.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the original object is thrown unchanged, even
        // a checked ARException. The RuntimeException return type lets callers write throw
        // rethrow(thrown).
        throw (T) thrown;
    }
}

