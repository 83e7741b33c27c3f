/*
 * Exposes association definitions to callers while keeping every call behind the same ordered
 * advice steps, and only the innermost step of each method touches AssociationService. A call
 * enters through a public method, which packs its arguments into a join point. Each static
 * aroundBody step then repacks the same arguments into a new closure and hands it to its own
 * advice: instance first, join point last, primitives boxed. The static state shared by all
 * instances is the join-point static parts, filled once by ajc$preClinit during class
 * initialisation, and the annotation cache, filled on first use. Failures travel back out through
 * rethrow$ with their original type, so a Transactional rollbackFor of ARException can still match
 * them.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.association.Association;
import com.zaldetra.arsys.domain.association.FormAssociationDirection;
import com.zaldetra.arsys.domain.constants.DeleteOptions;
import com.zaldetra.arsys.domain.constants.ListType;
import com.zaldetra.arsys.domain.constants.StructItemInfo;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.criteria.AssociationGetCriteria;
import com.zaldetra.arsys.domain.criteria.AssociationGetMultiCriteria;
import com.zaldetra.arsys.domain.criteria.AssociationSetCriteria;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.locators.AssociationLocator;
import com.zaldetra.arsys.domain.locators.MetadataDefLocator;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;
import com.zaldetra.arsys.domain.serverevents.ServerEventType;
import com.zaldetra.arsys.server.domain.events.EventHandlingService;
import com.zaldetra.arsys.server.domain.objectversion.ActionType;
import com.zaldetra.arsys.server.domain.objectversion.ModificationType;
import com.zaldetra.arsys.server.domain.objectversion.ObjectVersionService;
import com.zaldetra.arsys.server.domain.serverevents.ServerEventCause;
import com.zaldetra.arsys.server.domain.service.AccessControlService;
import com.zaldetra.arsys.server.domain.service.AssociationService;
import com.zaldetra.arsys.server.facade.AssociationFacade;
import com.zaldetra.arsys.server.internal.annotation.AccessControlledMethod;
import com.zaldetra.arsys.server.internal.annotation.ObjectReservationApiMethod;
import com.zaldetra.arsys.server.internal.annotation.PostTransactionalOps;
import com.zaldetra.arsys.server.internal.annotation.TraceableApiMethod;
import com.zaldetra.arsys.server.internal.aspects.ARTransactionalManager;
import com.zaldetra.arsys.server.internal.aspects.AccessControlInterceptor;
import com.zaldetra.arsys.server.internal.aspects.ApiTracer;
import com.zaldetra.arsys.server.internal.aspects.ObjectReservationHandler;
import com.zaldetra.arsys.server.internal.aspects.PostTransactionalOpsHandler;

import java.lang.annotation.Annotation;
import java.util.List;
import java.util.Map;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.transaction.aspectj.AnnotationTransactionAspect;

/**
 * Facade over association definitions, in its woven form. Every public method builds the AspectJ
 * join point of its call and hands a closure over its arguments to the outermost advice; each
 * static method_aroundBodyN is one step of that chain, and the lowest-numbered one of a method
 * does the work through the association service.
 *
 * Reads run tracing, access control, the AR transaction manager and a read-only Spring
 * transaction. Create, set and delete also run the post-transactional operations and the object
 * reservation check, and record the change for object versioning and the server event log.
 */
public class AssociationFacadeImpl implements AssociationFacade {

    /**
     * Every body step ends in exactly one call on this service. Writes call it last, after the
     * version entry and the server event are queued, so those records already exist inside the
     * transaction when the service runs.
     */
    private final AssociationService associationService;

    /**
     * Records the changed associations in the object modification list, and gives the stored copy
     * of an association before it is deleted.
     */
    private final ObjectVersionService objectVersionService;

    /**
     * Queues the CHG_ASSOCIATION server events.
     */
    private final EventHandlingService eventHandlingService;

    /**
     * No argument is checked; a null service fails only when a call reaches it.
     */
    public AssociationFacadeImpl(AssociationService associationService, ObjectVersionService objectVersionService,
            EventHandlingService eventHandlingService) {
        // The fields are final and set only here. The static aroundBody steps reach them through
        // ajc$this, so the instance must be fully built before any advised call arrives.
        this.associationService = associationService;
        this.objectVersionService = objectVersionService;
        this.eventHandlingService = eventHandlingService;
    }


    // One static part per advised method; ajc$preClinit fills them when the class loads.
    private static JoinPoint.StaticPart ajc$tjp_0;
    /**
     * Static part of setAssociation. Like every ajc$tjp field, it is used twice: once to build the
     * join point in the public method, and once as the argument that tells the Spring transaction
     * aspect which method's settings apply.
     */
    private static JoinPoint.StaticPart ajc$tjp_1;
    /**
     * Static part of deleteAssociation, whose signature names a String and DeleteOptions rather
     * than an Association.
     */
    private static JoinPoint.StaticPart ajc$tjp_2;
    /**
     * Static part of getAssociation by name. The locator overload has its own part, and the two
     * are told apart only by their parameter types.
     */
    private static JoinPoint.StaticPart ajc$tjp_3;
    /**
     * Static part of getAssociation by AssociationLocator.
     */
    private static JoinPoint.StaticPart ajc$tjp_4;
    /**
     * Static part of the five-argument getAssociationNames, the one whose changedSince is an int.
     */
    private static JoinPoint.StaticPart ajc$tjp_5;
    /**
     * Static part of getAssociationNames by form name, type and strength, with no time filter.
     */
    private static JoinPoint.StaticPart ajc$tjp_6;
    /**
     * Static part of getAssociationNames that filters only by an int changedSince.
     */
    private static JoinPoint.StaticPart ajc$tjp_7;
    /**
     * Static part of getAssociationLocators.
     */
    private static JoinPoint.StaticPart ajc$tjp_8;
    /**
     * Static part of the seven-argument getAssociationNames. Its parameter list is the same as
     * getAssociationLocators', so only the method name and return type tell the two apart.
     */
    private static JoinPoint.StaticPart ajc$tjp_9;
    /**
     * Static part of getAssociations by a list of names.
     */
    private static JoinPoint.StaticPart ajc$tjp_10;
    /**
     * Static part of getAssociations by changedSince, criteria and search properties.
     */
    private static JoinPoint.StaticPart ajc$tjp_11;
    /**
     * Static part of getAssociationsByLocators.
     */
    private static JoinPoint.StaticPart ajc$tjp_12;
    /**
     * Static part of getAssociationNames by form and FormAssociationDirection.
     */
    private static JoinPoint.StaticPart ajc$tjp_13;
    /**
     * Static part of getAllAssociationNames with type, strength and a long changedSince.
     */
    private static JoinPoint.StaticPart ajc$tjp_14;
    /**
     * Static part of getAllAssociationNames by form name only.
     */
    private static JoinPoint.StaticPart ajc$tjp_15;
    /**
     * Static part of getAllAssociationNames by form and direction.
     */
    private static JoinPoint.StaticPart ajc$tjp_16;
    /**
     * Static part of getAssociationsFromDef, the last of the eighteen advised methods.
     */
    private static JoinPoint.StaticPart ajc$tjp_17;

    // Cached advice annotations, looked up reflectively on first use. A concurrent first use
    // may repeat the lookup, which stores the same annotation.
    private static Annotation ajc$anno$0;
    /**
     * Caches createAssociation's TraceableApiMethod, which its public method reads; ajc$anno$0
     * caches that method's AccessControlledMethod. The fields pair up this way throughout: the
     * even member of a pair holds access control and the odd member holds tracing for the same
     * method.
     */
    private static Annotation ajc$anno$1;
    /**
     * This pair belongs to setAssociation: this field is read by its access-control step, the next
     * one by its public method.
     */
    private static Annotation ajc$anno$2;
    private static Annotation ajc$anno$3;
    /**
     * This pair belongs to deleteAssociation, access control first and tracing second.
     */
    private static Annotation ajc$anno$4;
    private static Annotation ajc$anno$5;
    /**
     * This pair belongs to getAssociation by name.
     */
    private static Annotation ajc$anno$6;
    private static Annotation ajc$anno$7;
    /**
     * This pair belongs to getAssociation by locator. Its lookups differ from the previous pair's
     * only in the AssociationLocator parameter type.
     */
    private static Annotation ajc$anno$8;
    private static Annotation ajc$anno$9;
    /**
     * This pair belongs to the five-argument getAssociationNames.
     */
    private static Annotation ajc$anno$10;
    private static Annotation ajc$anno$11;
    /**
     * This pair belongs to getAssociationNames by form, type and strength.
     */
    private static Annotation ajc$anno$12;
    private static Annotation ajc$anno$13;
    /**
     * This pair belongs to getAssociationNames by changedSince only.
     */
    private static Annotation ajc$anno$14;
    private static Annotation ajc$anno$15;
    /**
     * This pair belongs to getAssociationLocators.
     */
    private static Annotation ajc$anno$16;
    private static Annotation ajc$anno$17;
    /**
     * This pair belongs to the seven-argument getAssociationNames. getDeclaredMethod tells it from
     * getAssociationLocators by name alone, since the parameter types match.
     */
    private static Annotation ajc$anno$18;
    private static Annotation ajc$anno$19;
    /**
     * This pair belongs to getAssociations by names. Its lookups pass List.class because generic
     * element types are erased at runtime.
     */
    private static Annotation ajc$anno$20;
    private static Annotation ajc$anno$21;
    /**
     * This pair belongs to getAssociations by changedSince, criteria and properties.
     */
    private static Annotation ajc$anno$22;
    private static Annotation ajc$anno$23;
    /**
     * This pair belongs to getAssociationsByLocators.
     */
    private static Annotation ajc$anno$24;
    private static Annotation ajc$anno$25;
    /**
     * This pair belongs to getAssociationNames by direction.
     */
    private static Annotation ajc$anno$26;
    private static Annotation ajc$anno$27;
    /**
     * This pair belongs to getAllAssociationNames with type, strength and changedSince.
     */
    private static Annotation ajc$anno$28;
    private static Annotation ajc$anno$29;
    /**
     * This pair belongs to getAllAssociationNames by form only.
     */
    private static Annotation ajc$anno$30;
    private static Annotation ajc$anno$31;
    /**
     * This pair belongs to getAllAssociationNames by direction.
     */
    private static Annotation ajc$anno$32;
    private static Annotation ajc$anno$33;
    /**
     * This pair belongs to getAssociationsFromDef. Its lookups name byte[].class for the
     * definition.
     */
    private static Annotation ajc$anno$34;
    private static Annotation ajc$anno$35;

    static {
        // The JVM finishes class initialisation before any instance is built or any static step
        // runs, so every public method finds the static parts filled. If this throws, class
        // initialisation fails and the class cannot be used.
        ajc$preClinit();
    }

    /**
     * Creates one association. Access control requires SubAdministrator, with promoteStructAdmin,
     * checkOverlayAccess and designCall set. The body queues a CREATE entry and a CHG_ASSOCIATION
     * event before the service call. omlLabel and taskName go only to the modification list. The
     * trace message guards against a null association, but the body then calls
     * association.getName() and fails with NullPointerException.
     */
    @Override
    @TraceableApiMethod(logMessage = "name %s, ((association!=null) ? association.getName() : \"NULL\")")
    @AccessControlledMethod(authorization = AccessControlService.AuthorizationLevel.SubAdministrator, promoteStructAdmin = true, checkOverlayAccess = true, designCall = true)
    @PostTransactionalOps
    @ObjectReservationApiMethod
    @Transactional(readOnly = false, rollbackFor = ARException.class)
    public void createAssociation(CallContext context, Association association, String omlLabel, String taskName) throws ARException {
        // Every throwable from the chain is caught here and rethrown with its type kept. That
        // includes the checked reflection errors of the annotation lookup, so callers see
        // ARException itself rather than a wrapper.
        try {
            // The argument array holds the caller's four arguments without the instance; makeJP
            // takes the instance separately, as both this and target.
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, new Object[] {context, association, omlLabel, taskName});
            // Outermost advice: API tracing.
            ProceedingJoinPoint proceedingJoinPoint = new AssociationFacadeImpl$AjcClosure9(new Object[] {this, context, association, omlLabel, taskName, joinPoint}).linkClosureAndJoinPoint(69648);
            // The lookup after this runs only while the cache is empty. Its getDeclaredMethod
            // parameter types must match the declaration exactly, or NoSuchMethodException leaves
            // through rethrow$ before any advice runs.
            Annotation annotation = ajc$anno$1;
            if (annotation == null) {
                annotation = AssociationFacadeImpl.class.getDeclaredMethod("createAssociation", CallContext.class, Association.class, String.class, String.class).getAnnotation(TraceableApiMethod.class);
                ajc$anno$1 = annotation;
            }
            // The tracer is the outermost advice. It gets the closure and the annotation, and
            // whatever it returns is dropped because this method is void.
            ApiTracer.aspectOf().monitor(proceedingJoinPoint, (TraceableApiMethod) annotation);
        } catch (Throwable undeclared$) {
            // The throw keyword is never reached, since rethrow$ throws first; it only marks the
            // catch block as ending abruptly.
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Modifies one association under the same annotations as createAssociation. The criteria reach
     * the service untouched. The association's new name, when set, decides which names the
     * CHG_ASSOCIATION event reports, while the MODIFY entry keeps the current name.
     */
    @Override
    @TraceableApiMethod(logMessage = "name %s, ((association!=null) ? association.getName() : \"NULL\")")
    @AccessControlledMethod(authorization = AccessControlService.AuthorizationLevel.SubAdministrator, promoteStructAdmin = true, checkOverlayAccess = true, designCall = true)
    @PostTransactionalOps
    @ObjectReservationApiMethod
    @Transactional(readOnly = false, rollbackFor = ARException.class)
    public void setAssociation(CallContext context, Association association, AssociationSetCriteria criteria, String omlLabel, String taskName) throws ARException {
        try {
            // The five arguments keep their declared order, with criteria third. The aroundBody
            // steps take them in the same order after ajc$this.
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_1, this, this, new Object[] {context, association, criteria, omlLabel, taskName});
            // Outermost advice: API tracing.
            ProceedingJoinPoint proceedingJoinPoint = new AssociationFacadeImpl$AjcClosure19(new Object[] {this, context, association, criteria, omlLabel, taskName, joinPoint}).linkClosureAndJoinPoint(69648);
            // ajc$anno$3 is the tracing annotation. Its access-control twin, ajc$anno$2, is
            // fetched separately in the access-control step, so each cache fills on its own first
            // use.
            Annotation annotation = ajc$anno$3;
            if (annotation == null) {
                annotation = AssociationFacadeImpl.class.getDeclaredMethod("setAssociation", CallContext.class, Association.class, AssociationSetCriteria.class, String.class, String.class).getAnnotation(TraceableApiMethod.class);
                ajc$anno$3 = annotation;
            }
            // The tracer's logMessage reads association.getName() only after its null check; the
            // body makes no such check.
            ApiTracer.aspectOf().monitor(proceedingJoinPoint, (TraceableApiMethod) annotation);
        } catch (Throwable undeclared$) {
            // Any throwable rises unchanged from here, including an unchecked one raised by the
            // reservation monitor.
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Deletes an association by name. The body first reads the stored definition through the
     * object version service's repository, then queues a DELETE entry and a CHG_ASSOCIATION event,
     * and last hands the name and DeleteOptions to the service.
     */
    @Override
    @TraceableApiMethod(logMessage = "name %s, name")
    @AccessControlledMethod(authorization = AccessControlService.AuthorizationLevel.SubAdministrator, promoteStructAdmin = true, checkOverlayAccess = true, designCall = true)
    @PostTransactionalOps
    @ObjectReservationApiMethod
    @Transactional(readOnly = false, rollbackFor = ARException.class)
    public void deleteAssociation(CallContext context, String name, DeleteOptions deleteOptions, String omlLabel, String taskName) throws ARException {
        try {
            // The name travels as a plain string through every step; nothing here trims or checks
            // it before the repository read.
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_2, this, this, new Object[] {context, name, deleteOptions, omlLabel, taskName});
            // Outermost advice: API tracing.
            ProceedingJoinPoint proceedingJoinPoint = new AssociationFacadeImpl$AjcClosure29(new Object[] {this, context, name, deleteOptions, omlLabel, taskName, joinPoint}).linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$5;
            if (annotation == null) {
                // The lookup must list String and DeleteOptions in this order, matching the
                // declaration, or it throws NoSuchMethodException.
                annotation = AssociationFacadeImpl.class.getDeclaredMethod("deleteAssociation", CallContext.class, String.class, DeleteOptions.class, String.class, String.class).getAnnotation(TraceableApiMethod.class);
                ajc$anno$5 = annotation;
            }
            // The trace message logs the raw name argument.
            ApiTracer.aspectOf().monitor(proceedingJoinPoint, (TraceableApiMethod) annotation);
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Reads one association by name. Reads skip the post-transactional handler and the reservation
     * monitor, and their Spring transaction is read-only. Every step casts the result to
     * Association, and a cast accepts null, so a null from the service would reach the caller
     * unchanged.
     */
    @Override
    @TraceableApiMethod(logMessage = "name %s, name")
    @AccessControlledMethod(authorization = AccessControlService.AuthorizationLevel.SubAdministrator, promoteStructAdmin = true)
    @Transactional(readOnly = true, rollbackFor = ARException.class)
    public Association getAssociation(CallContext context, String name, AssociationGetCriteria criteria) throws ARException {
        try {
            // The join point's arguments are the name and the criteria. The criteria are passed on
            // but never read by the facade.
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_3, this, this, new Object[] {context, name, criteria});
            // Outermost advice: API tracing.
            ProceedingJoinPoint proceedingJoinPoint = new AssociationFacadeImpl$AjcClosure37(new Object[] {this, context, name, criteria, joinPoint}).linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$7;
            if (annotation == null) {
                annotation = AssociationFacadeImpl.class.getDeclaredMethod("getAssociation", CallContext.class, String.class, AssociationGetCriteria.class).getAnnotation(TraceableApiMethod.class);
                ajc$anno$7 = annotation;
            }
            // This cast is the only type check on the value the tracer returns; any other type
            // would fail here with ClassCastException.
            return (Association) ApiTracer.aspectOf().monitor(proceedingJoinPoint, (TraceableApiMethod) annotation);
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Takes the same path as the name overload but is keyed by an AssociationLocator. When the
     * locator is null, the trace message prints NULL, but the service still receives the null
     * locator.
     */
    @Override
    @TraceableApiMethod(logMessage = "name %s, ((locator!=null) ? locator.getMetadataDefName() : \"NULL\")")
    @AccessControlledMethod(authorization = AccessControlService.AuthorizationLevel.SubAdministrator, promoteStructAdmin = true)
    @Transactional(readOnly = true, rollbackFor = ARException.class)
    public Association getAssociation(CallContext context, AssociationLocator locator, AssociationGetCriteria criteria) throws ARException {
        try {
            // The locator takes the place of the name in both the join point and the closure
            // arrays.
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_4, this, this, new Object[] {context, locator, criteria});
            // Outermost advice: API tracing.
            ProceedingJoinPoint proceedingJoinPoint = new AssociationFacadeImpl$AjcClosure45(new Object[] {this, context, locator, criteria, joinPoint}).linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$9;
            if (annotation == null) {
                annotation = AssociationFacadeImpl.class.getDeclaredMethod("getAssociation", CallContext.class, AssociationLocator.class, AssociationGetCriteria.class).getAnnotation(TraceableApiMethod.class);
                ajc$anno$9 = annotation;
            }
            // The result goes back after the same cast to Association as in the name overload.
            return (Association) ApiTracer.aspectOf().monitor(proceedingJoinPoint, (TraceableApiMethod) annotation);
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Lists association names for one form, filtered by type, strength and changedSince, which is
     * an int here while most other overloads take a long. The three ints are boxed for the join
     * point and the closures and reach the service unboxed, in their declared order.
     */
    @Override
    @TraceableApiMethod(logMessage = "name %s changed since %s, formName, new Date(changedSince * 1000)")
    @AccessControlledMethod(authorization = AccessControlService.AuthorizationLevel.SubAdministrator, promoteStructAdmin = true)
    @Transactional(readOnly = true, rollbackFor = ARException.class)
    public List<String> getAssociationNames(CallContext context, String formName, int type, int strength, int changedSince) throws ARException {
        try {
            // Conversions.intObject boxes each primitive, because join-point arguments are
            // Objects; the values stay the same, so a changedSince of 0 arrives as Integer 0.
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_5, this, this, new Object[] {context, formName, Conversions.intObject(type), Conversions.intObject(strength), Conversions.intObject(changedSince)});
            // Outermost advice: API tracing.
            ProceedingJoinPoint proceedingJoinPoint = new AssociationFacadeImpl$AjcClosure53(new Object[] {this, context, formName, Conversions.intObject(type), Conversions.intObject(strength), Conversions.intObject(changedSince), joinPoint}).linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$11;
            if (annotation == null) {
                annotation = AssociationFacadeImpl.class.getDeclaredMethod("getAssociationNames", CallContext.class, String.class, int.class, int.class, int.class).getAnnotation(TraceableApiMethod.class);
                ajc$anno$11 = annotation;
            }
            // The raw List cast drops the element type. List<String> holds only through the
            // declared return type, since nothing checks the elements.
            return (List) ApiTracer.aspectOf().monitor(proceedingJoinPoint, (TraceableApiMethod) annotation);
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * The same query without a time filter. The trace message logs only the form.
     */
    @Override
    @TraceableApiMethod(logMessage = "form %s, formName")
    @AccessControlledMethod(authorization = AccessControlService.AuthorizationLevel.SubAdministrator, promoteStructAdmin = true)
    @Transactional(readOnly = true, rollbackFor = ARException.class)
    public List<String> getAssociationNames(CallContext context, String formName, int type, int strength) throws ARException {
        try {
            // Only type and strength are boxed here, so the array is one entry shorter than in the
            // five-argument overload.
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_6, this, this, new Object[] {context, formName, Conversions.intObject(type), Conversions.intObject(strength)});
            // Outermost advice: API tracing.
            ProceedingJoinPoint proceedingJoinPoint = new AssociationFacadeImpl$AjcClosure61(new Object[] {this, context, formName, Conversions.intObject(type), Conversions.intObject(strength), joinPoint}).linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$13;
            if (annotation == null) {
                annotation = AssociationFacadeImpl.class.getDeclaredMethod("getAssociationNames", CallContext.class, String.class, int.class, int.class).getAnnotation(TraceableApiMethod.class);
                ajc$anno$13 = annotation;
            }
            // The result of the access-control step comes back through the tracer unchanged, apart
            // from the raw cast.
            return (List) ApiTracer.aspectOf().monitor(proceedingJoinPoint, (TraceableApiMethod) annotation);
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Names across all forms that changed since the given int time; no form name goes in.
     */
    @Override
    @TraceableApiMethod(logMessage = "changed since %s, new Date(changedSince * 1000)")
    @AccessControlledMethod(authorization = AccessControlService.AuthorizationLevel.SubAdministrator, promoteStructAdmin = true)
    @Transactional(readOnly = true, rollbackFor = ARException.class)
    public List<String> getAssociationNames(CallContext context, int changedSince) throws ARException {
        try {
            // The join point holds only the context and the boxed changedSince.
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_7, this, this, new Object[] {context, Conversions.intObject(changedSince)});
            // Outermost advice: API tracing.
            ProceedingJoinPoint proceedingJoinPoint = new AssociationFacadeImpl$AjcClosure69(new Object[] {this, context, Conversions.intObject(changedSince), joinPoint}).linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$15;
            if (annotation == null) {
                annotation = AssociationFacadeImpl.class.getDeclaredMethod("getAssociationNames", CallContext.class, int.class).getAnnotation(TraceableApiMethod.class);
                ajc$anno$15 = annotation;
            }
            // The list is returned as the service built it; the facade makes no copy and does no
            // filtering.
            return (List) ApiTracer.aspectOf().monitor(proceedingJoinPoint, (TraceableApiMethod) annotation);
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Returns locators instead of names, for the same seven parameters as the seven-argument
     * getAssociationNames. The body hands them to the service in another order: formName,
     * changedSince, propsToSearch, type, strength, cardinality. A change to either side must keep
     * that mapping.
     */
    @Override
    @TraceableApiMethod(logMessage = "name %s changed since %s, formName, new Date(changedSince * 1000)")
    @AccessControlledMethod(authorization = AccessControlService.AuthorizationLevel.SubAdministrator, promoteStructAdmin = true)
    @Transactional(readOnly = true, rollbackFor = ARException.class)
    public List<MetadataDefLocator> getAssociationLocators(CallContext context, String formName, int type, int strength, ObjectPropertyMap propsToSearch, long changedSince, int cardinality) throws ARException {
        try {
            // The long changedSince is boxed with longObject and cardinality with intObject, so
            // each keeps its own wrapper type through every closure.
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_8, this, this, new Object[] {context, formName, Conversions.intObject(type), Conversions.intObject(strength), propsToSearch, Conversions.longObject(changedSince), Conversions.intObject(cardinality)});
            // Outermost advice: API tracing.
            ProceedingJoinPoint proceedingJoinPoint = new AssociationFacadeImpl$AjcClosure77(new Object[] {this, context, formName, Conversions.intObject(type), Conversions.intObject(strength), propsToSearch, Conversions.longObject(changedSince), Conversions.intObject(cardinality), joinPoint}).linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$17;
            if (annotation == null) {
                annotation = AssociationFacadeImpl.class.getDeclaredMethod("getAssociationLocators", CallContext.class, String.class, int.class, int.class, ObjectPropertyMap.class, long.class, int.class).getAnnotation(TraceableApiMethod.class);
                ajc$anno$17 = annotation;
            }
            // The list holds MetadataDefLocator values, but the raw cast checks none of them.
            return (List) ApiTracer.aspectOf().monitor(proceedingJoinPoint, (TraceableApiMethod) annotation);
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Name-returning twin of getAssociationLocators. Here the service takes the arguments in the
     * facade's own order.
     */
    @Override
    @TraceableApiMethod(logMessage = "name %s changed since %s, formName, new Date(changedSince * 1000)")
    @AccessControlledMethod(authorization = AccessControlService.AuthorizationLevel.SubAdministrator, promoteStructAdmin = true)
    @Transactional(readOnly = true, rollbackFor = ARException.class)
    public List<String> getAssociationNames(CallContext context, String formName, int type, int strength, ObjectPropertyMap propsToSearch, long changedSince, int cardinality) throws ARException {
        try {
            // This array has the same layout as getAssociationLocators', but it is built on
            // ajc$tjp_9, so advice sees this method's signature.
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_9, this, this, new Object[] {context, formName, Conversions.intObject(type), Conversions.intObject(strength), propsToSearch, Conversions.longObject(changedSince), Conversions.intObject(cardinality)});
            // Outermost advice: API tracing.
            ProceedingJoinPoint proceedingJoinPoint = new AssociationFacadeImpl$AjcClosure85(new Object[] {this, context, formName, Conversions.intObject(type), Conversions.intObject(strength), propsToSearch, Conversions.longObject(changedSince), Conversions.intObject(cardinality), joinPoint}).linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$19;
            if (annotation == null) {
                annotation = AssociationFacadeImpl.class.getDeclaredMethod("getAssociationNames", CallContext.class, String.class, int.class, int.class, ObjectPropertyMap.class, long.class, int.class).getAnnotation(TraceableApiMethod.class);
                ajc$anno$19 = annotation;
            }
            // The raw List cast stands for List<String>.
            return (List) ApiTracer.aspectOf().monitor(proceedingJoinPoint, (TraceableApiMethod) annotation);
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Fetches full associations for a list of names. Its TraceableApiMethod sets no logMessage,
     * unlike the name-list queries.
     */
    @Override
    @TraceableApiMethod
    @AccessControlledMethod(authorization = AccessControlService.AuthorizationLevel.SubAdministrator, promoteStructAdmin = true)
    @Transactional(readOnly = true, rollbackFor = ARException.class)
    public List<Association> getAssociations(CallContext context, List<String> names, long changedSince, AssociationGetMultiCriteria criteria) throws ARException {
        try {
            // The names list goes into the join point by reference; the facade itself makes no
            // copy of it.
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_10, this, this, new Object[] {context, names, Conversions.longObject(changedSince), criteria});
            // Outermost advice: API tracing.
            ProceedingJoinPoint proceedingJoinPoint = new AssociationFacadeImpl$AjcClosure93(new Object[] {this, context, names, Conversions.longObject(changedSince), criteria, joinPoint}).linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$21;
            if (annotation == null) {
                annotation = AssociationFacadeImpl.class.getDeclaredMethod("getAssociations", CallContext.class, List.class, long.class, AssociationGetMultiCriteria.class).getAnnotation(TraceableApiMethod.class);
                ajc$anno$21 = annotation;
            }
            // Each element is expected to be an Association, but the raw cast checks none of them.
            return (List) ApiTracer.aspectOf().monitor(proceedingJoinPoint, (TraceableApiMethod) annotation);
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Fetches associations by changedSince, multi-criteria and search properties, with no names
     * given. Its TraceableApiMethod also sets no logMessage.
     */
    @Override
    @TraceableApiMethod
    @AccessControlledMethod(authorization = AccessControlService.AuthorizationLevel.SubAdministrator, promoteStructAdmin = true)
    @Transactional(readOnly = true, rollbackFor = ARException.class)
    public List<Association> getAssociations(CallContext context, long changedSince, AssociationGetMultiCriteria criteria, ObjectPropertyMap propsToSearch) throws ARException {
        try {
            // changedSince is a long here and is boxed with longObject.
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_11, this, this, new Object[] {context, Conversions.longObject(changedSince), criteria, propsToSearch});
            // Outermost advice: API tracing.
            ProceedingJoinPoint proceedingJoinPoint = new AssociationFacadeImpl$AjcClosure101(new Object[] {this, context, Conversions.longObject(changedSince), criteria, propsToSearch, joinPoint}).linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$23;
            if (annotation == null) {
                annotation = AssociationFacadeImpl.class.getDeclaredMethod("getAssociations", CallContext.class, long.class, AssociationGetMultiCriteria.class, ObjectPropertyMap.class).getAnnotation(TraceableApiMethod.class);
                ajc$anno$23 = annotation;
            }
            // The list comes back through the same raw cast as the name-based overload.
            return (List) ApiTracer.aspectOf().monitor(proceedingJoinPoint, (TraceableApiMethod) annotation);
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Fetches associations for a list of locators. The parameter is typed List<? extends
     * MetadataDefLocator>, but only List exists at runtime, which is why the lookups and the
     * signature string name java.util.List.
     */
    @Override
    @TraceableApiMethod
    @AccessControlledMethod(authorization = AccessControlService.AuthorizationLevel.SubAdministrator, promoteStructAdmin = true)
    @Transactional(readOnly = true, rollbackFor = ARException.class)
    public List<Association> getAssociationsByLocators(CallContext context, List<? extends MetadataDefLocator> locators, long changedSince, AssociationGetMultiCriteria criteria) throws ARException {
        try {
            // The locators list is passed by reference into the join point and the closure.
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_12, this, this, new Object[] {context, locators, Conversions.longObject(changedSince), criteria});
            // Outermost advice: API tracing.
            ProceedingJoinPoint proceedingJoinPoint = new AssociationFacadeImpl$AjcClosure109(new Object[] {this, context, locators, Conversions.longObject(changedSince), criteria, joinPoint}).linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$25;
            if (annotation == null) {
                annotation = AssociationFacadeImpl.class.getDeclaredMethod("getAssociationsByLocators", CallContext.class, List.class, long.class, AssociationGetMultiCriteria.class).getAnnotation(TraceableApiMethod.class);
                ajc$anno$25 = annotation;
            }
            // The result is a raw List of Association values.
            return (List) ApiTracer.aspectOf().monitor(proceedingJoinPoint, (TraceableApiMethod) annotation);
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Names of associations tied to one form in the given FormAssociationDirection. The direction
     * goes through unchanged as an object argument.
     */
    @Override
    @TraceableApiMethod(logMessage = "form %s, formName")
    @AccessControlledMethod(authorization = AccessControlService.AuthorizationLevel.SubAdministrator, promoteStructAdmin = true)
    @Transactional(readOnly = true, rollbackFor = ARException.class)
    public List<String> getAssociationNames(CallContext context, String formName, FormAssociationDirection direction) throws ARException {
        try {
            // The direction needs no boxing, since it is already an object.
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_13, this, this, new Object[] {context, formName, direction});
            // Outermost advice: API tracing.
            ProceedingJoinPoint proceedingJoinPoint = new AssociationFacadeImpl$AjcClosure117(new Object[] {this, context, formName, direction, joinPoint}).linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$27;
            if (annotation == null) {
                annotation = AssociationFacadeImpl.class.getDeclaredMethod("getAssociationNames", CallContext.class, String.class, FormAssociationDirection.class).getAnnotation(TraceableApiMethod.class);
                ajc$anno$27 = annotation;
            }
            // The raw cast stands for List<String>.
            return (List) ApiTracer.aspectOf().monitor(proceedingJoinPoint, (TraceableApiMethod) annotation);
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Returns the names grouped by ListType for a form, type, strength and long changedSince. The
     * Map passes through every step under raw casts.
     */
    @Override
    @TraceableApiMethod(logMessage = "name %s changed since %s, formName, new Date(changedSince * 1000)")
    @AccessControlledMethod(authorization = AccessControlService.AuthorizationLevel.SubAdministrator, promoteStructAdmin = true)
    @Transactional(readOnly = true, rollbackFor = ARException.class)
    public Map<ListType, List<String>> getAllAssociationNames(CallContext context, String formName, int type, int strength, long changedSince) throws ARException {
        try {
            // The two ints and the long are boxed in their declared order: type, strength,
            // changedSince.
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_14, this, this, new Object[] {context, formName, Conversions.intObject(type), Conversions.intObject(strength), Conversions.longObject(changedSince)});
            // Outermost advice: API tracing.
            ProceedingJoinPoint proceedingJoinPoint = new AssociationFacadeImpl$AjcClosure125(new Object[] {this, context, formName, Conversions.intObject(type), Conversions.intObject(strength), Conversions.longObject(changedSince), joinPoint}).linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$29;
            if (annotation == null) {
                annotation = AssociationFacadeImpl.class.getDeclaredMethod("getAllAssociationNames", CallContext.class, String.class, int.class, int.class, long.class).getAnnotation(TraceableApiMethod.class);
                ajc$anno$29 = annotation;
            }
            // The raw Map cast stands for Map<ListType, List<String>>; its keys and values are not
            // checked.
            return (Map) ApiTracer.aspectOf().monitor(proceedingJoinPoint, (TraceableApiMethod) annotation);
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Grouped names for a form with no other filter.
     */
    @Override
    @TraceableApiMethod(logMessage = "form %s, formName")
    @AccessControlledMethod(authorization = AccessControlService.AuthorizationLevel.SubAdministrator, promoteStructAdmin = true)
    @Transactional(readOnly = true, rollbackFor = ARException.class)
    public Map<ListType, List<String>> getAllAssociationNames(CallContext context, String formName) throws ARException {
        try {
            // Only the context and the form name form the arguments.
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_15, this, this, new Object[] {context, formName});
            // Outermost advice: API tracing.
            ProceedingJoinPoint proceedingJoinPoint = new AssociationFacadeImpl$AjcClosure133(new Object[] {this, context, formName, joinPoint}).linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$31;
            if (annotation == null) {
                annotation = AssociationFacadeImpl.class.getDeclaredMethod("getAllAssociationNames", CallContext.class, String.class).getAnnotation(TraceableApiMethod.class);
                ajc$anno$31 = annotation;
            }
            // The map is returned exactly as the service built it.
            return (Map) ApiTracer.aspectOf().monitor(proceedingJoinPoint, (TraceableApiMethod) annotation);
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Grouped names for a form in one FormAssociationDirection.
     */
    @Override
    @TraceableApiMethod(logMessage = "form %s, formName")
    @AccessControlledMethod(authorization = AccessControlService.AuthorizationLevel.SubAdministrator, promoteStructAdmin = true)
    @Transactional(readOnly = true, rollbackFor = ARException.class)
    public Map<ListType, List<String>> getAllAssociationNames(CallContext context, String formName, FormAssociationDirection direction) throws ARException {
        try {
            // The argument layout matches the direction overload of getAssociationNames, but this
            // one is built on ajc$tjp_16.
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_16, this, this, new Object[] {context, formName, direction});
            // Outermost advice: API tracing.
            ProceedingJoinPoint proceedingJoinPoint = new AssociationFacadeImpl$AjcClosure141(new Object[] {this, context, formName, direction, joinPoint}).linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$33;
            if (annotation == null) {
                annotation = AssociationFacadeImpl.class.getDeclaredMethod("getAllAssociationNames", CallContext.class, String.class, FormAssociationDirection.class).getAnnotation(TraceableApiMethod.class);
                ajc$anno$33 = annotation;
            }
            // The raw Map cast stands for Map<ListType, List<String>>.
            return (Map) ApiTracer.aspectOf().monitor(proceedingJoinPoint, (TraceableApiMethod) annotation);
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Hands a definition byte array, a list of association names, a format number and the
     * ignoreOverlayAndCustom flag to the service, and returns its map of association lists keyed
     * by string. The trace message logs the calling user from the context rather than any
     * argument.
     */
    @Override
    @TraceableApiMethod(logMessage = "as user %s, context.getUser()")
    @AccessControlledMethod(authorization = AccessControlService.AuthorizationLevel.SubAdministrator, promoteStructAdmin = true)
    @Transactional(readOnly = true, rollbackFor = ARException.class)
    public Map<String, List<Association>> getAssociationsFromDef(CallContext context, byte[] definition, List<String> associationNames, int format, boolean ignoreOverlayAndCustom) throws ARException {
        try {
            // Conversions.booleanObject boxes the flag. The byte array goes in as one Object, not
            // spread into its bytes.
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_17, this, this, new Object[] {context, definition, associationNames, Conversions.intObject(format), Conversions.booleanObject(ignoreOverlayAndCustom)});
            // Outermost advice: API tracing.
            ProceedingJoinPoint proceedingJoinPoint = new AssociationFacadeImpl$AjcClosure149(new Object[] {this, context, definition, associationNames, Conversions.intObject(format), Conversions.booleanObject(ignoreOverlayAndCustom), joinPoint}).linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$35;
            if (annotation == null) {
                annotation = AssociationFacadeImpl.class.getDeclaredMethod("getAssociationsFromDef", CallContext.class, byte[].class, List.class, int.class, boolean.class).getAnnotation(TraceableApiMethod.class);
                ajc$anno$35 = annotation;
            }
            // The raw Map cast stands for Map<String, List<Association>>.
            return (Map) ApiTracer.aspectOf().monitor(proceedingJoinPoint, (TraceableApiMethod) annotation);
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    // createAssociation: the work itself, innermost in its advice chain.
    static final void createAssociation_aroundBody0(AssociationFacadeImpl ajc$this, CallContext context, Association association, String omlLabel, String taskName, JoinPoint ajc$joinPoint) {
        // The outer try sends every throwable from the inner block, including one from the
        // reservation monitor, through rethrow$ with its type kept.
        try {
            // The inner try exists for its finally. If the work throws and the monitor then throws
            // as well, Java drops the work's throwable and the monitor's propagates instead.
            try {
                // The change record and the event are queued before the create; if it throws, the
                // transaction rolls them back with it.
                ajc$this.objectVersionService.addObjectToModificationList(association, association.getName(),
                        StructItemInfo.Type.ASSOCIATION, ModificationType.CREATE, ActionType.DIRECT, omlLabel, taskName,
                        context.getOverlayGroup());
                // The fourth and fifth arguments stay null for a create; setAssociation uses the
                // fifth for the old name when a rename happens.
                ajc$this.eventHandlingService.addEventToList(ServerEventType.CHG_ASSOCIATION,
                        ServerEventCause.CREATE_ASSOCIATION, association.getName(), null, null);
                // The service receives only the context and the association; omlLabel and taskName
                // stop at the modification list.
                ajc$this.associationService.createAssociation(context, association);
            } finally {
                // Runs whether the work succeeds or throws, so the reservation handler
                // always sees the join point.
                ObjectReservationHandler.aspectOf().monitor(ajc$joinPoint);
            }
        } catch (Throwable thrown) {
            // rethrow$ keeps the original class, so an ARException from the service still matches
            // the Transactional rollbackFor.
            throw rethrow$(thrown);
        }
    }

    // createAssociation: Spring transaction aspect, which reads the method's Transactional settings from the static part.
    static final void createAssociation_aroundBody2(AssociationFacadeImpl ajc$this, CallContext context, Association association, String omlLabel, String taskName, JoinPoint ajc$joinPoint) {
        // Like every Spring step, the call here is wrapped so that a checked throwable leaves
        // unwrapped.
        try {
            // The transaction aspect receives the instance, a closure that is not linked to the
            // join point, and ajc$tjp_0. With readOnly false, the Spring transaction it opens is
            // writable.
            AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(ajc$this, new AssociationFacadeImpl$AjcClosure1(new Object[] {ajc$this, context, association, omlLabel, taskName, ajc$joinPoint}), ajc$tjp_0);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    // createAssociation: AR transaction manager (database, cache and messaging transactions).
    static final void createAssociation_aroundBody4(AssociationFacadeImpl ajc$this, CallContext context, Association association, String omlLabel, String taskName, JoinPoint ajc$joinPoint) {
        // This step sits between the post-transactional handler and the Spring step.
        try {
            // The closure is linked to the join point before the manager gets it, so the manager
            // proceeds with the same join point the public method built.
            ARTransactionalManager.aspectOf().manageTransaction(new AssociationFacadeImpl$AjcClosure3(new Object[] {ajc$this, context, association, omlLabel, taskName, ajc$joinPoint}).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    // createAssociation: post-transactional operations (deferred SQL, event log, enum field values).
    static final void createAssociation_aroundBody6(AssociationFacadeImpl ajc$this, CallContext context, Association association, String omlLabel, String taskName, JoinPoint ajc$joinPoint) {
        try {
            // The handler wraps both transaction steps, so any work it does after proceeding
            // happens once those steps have returned.
            PostTransactionalOpsHandler.aspectOf().monitor(new AssociationFacadeImpl$AjcClosure5(new Object[] {ajc$this, context, association, omlLabel, taskName, ajc$joinPoint}).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    // createAssociation: access control.
    static final void createAssociation_aroundBody8(AssociationFacadeImpl ajc$this, CallContext context, Association association, String omlLabel, String taskName, JoinPoint ajc$joinPoint) {
        try {
            // A fresh closure, linked to the same join point, is the one the access-control
            // interceptor proceeds on.
            ProceedingJoinPoint proceedingJoinPoint = new AssociationFacadeImpl$AjcClosure7(new Object[] {ajc$this, context, association, omlLabel, taskName, ajc$joinPoint}).linkClosureAndJoinPoint(69648);
            // ajc$anno$0 caches createAssociation's AccessControlledMethod. It is separate from
            // the ajc$anno$1 tracing cache, so each fills on its own first use.
            Annotation annotation = ajc$anno$0;
            if (annotation == null) {
                annotation = AssociationFacadeImpl.class.getDeclaredMethod("createAssociation", CallContext.class, Association.class, String.class, String.class).getAnnotation(AccessControlledMethod.class);
                ajc$anno$0 = annotation;
            }
            // Every inner step runs only if the interceptor proceeds. A refusal that throws leaves
            // behind no transaction, no queued records and no service call.
            AccessControlInterceptor.aspectOf().monitorFacadeMethod(proceedingJoinPoint, (AccessControlledMethod) annotation);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    // setAssociation: the work itself, innermost in its advice chain.
    static final void setAssociation_aroundBody10(AssociationFacadeImpl ajc$this, CallContext context, Association association, AssociationSetCriteria criteria, String omlLabel, String taskName, JoinPoint ajc$joinPoint) {
        // As with createAssociation, throwables from both the work and the monitor come out
        // through rethrow$.
        try {
            try {
                // The MODIFY entry is filed under getName(), the current name, even when the
                // association is being renamed.
                ajc$this.objectVersionService.addObjectToModificationList(association, association.getName(),
                        StructItemInfo.Type.ASSOCIATION, ModificationType.MODIFY, ActionType.DIRECT, omlLabel, taskName,
                        context.getOverlayGroup());
                // A non-blank new name is reported as the name, and the old name only when it changes.
                boolean renamed = association.getNewName() != null && association.getNewName().trim().length() > 0;
                // Worked cases: name A with new name B reports B, with A as the old name; new name
                // A reports A and no old name; a null or blank new name reports A. The trim only
                // decides whether a rename counts, so a new name of " B " is reported as " B ",
                // untrimmed.
                ajc$this.eventHandlingService.addEventToList(ServerEventType.CHG_ASSOCIATION,
                        ServerEventCause.SET_ASSOCIATION, renamed ? association.getNewName() : association.getName(), null,
                        renamed && !association.getNewName().equals(association.getName()) ? association.getName() : null);
                // The criteria reach the service as passed; the facade never reads them.
                ajc$this.associationService.setAssociation(context, association, criteria);
            } finally {
                // Runs whether the work succeeds or throws, so the reservation handler
                // always sees the join point.
                ObjectReservationHandler.aspectOf().monitor(ajc$joinPoint);
            }
        } catch (Throwable thrown) {
            // If the work, the monitor or a null association fails, that throwable rises with its
            // type kept.
            throw rethrow$(thrown);
        }
    }

    // setAssociation: Spring transaction aspect, which reads the method's Transactional settings from the static part.
    static final void setAssociation_aroundBody12(AssociationFacadeImpl ajc$this, CallContext context, Association association, AssociationSetCriteria criteria, String omlLabel, String taskName, JoinPoint ajc$joinPoint) {
        try {
            // ajc$tjp_1 points the transaction aspect at setAssociation's writable,
            // ARException-rollback settings.
            AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(ajc$this, new AssociationFacadeImpl$AjcClosure11(new Object[] {ajc$this, context, association, criteria, omlLabel, taskName, ajc$joinPoint}), ajc$tjp_1);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    // setAssociation: AR transaction manager (database, cache and messaging transactions).
    static final void setAssociation_aroundBody14(AssociationFacadeImpl ajc$this, CallContext context, Association association, AssociationSetCriteria criteria, String omlLabel, String taskName, JoinPoint ajc$joinPoint) {
        try {
            // The AR manager receives a closure linked to the join point, carrying all five
            // arguments.
            ARTransactionalManager.aspectOf().manageTransaction(new AssociationFacadeImpl$AjcClosure13(new Object[] {ajc$this, context, association, criteria, omlLabel, taskName, ajc$joinPoint}).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    // setAssociation: post-transactional operations (deferred SQL, event log, enum field values).
    static final void setAssociation_aroundBody16(AssociationFacadeImpl ajc$this, CallContext context, Association association, AssociationSetCriteria criteria, String omlLabel, String taskName, JoinPoint ajc$joinPoint) {
        try {
            // The post-transactional handler wraps setAssociation's transaction steps in the same
            // way as createAssociation's.
            PostTransactionalOpsHandler.aspectOf().monitor(new AssociationFacadeImpl$AjcClosure15(new Object[] {ajc$this, context, association, criteria, omlLabel, taskName, ajc$joinPoint}).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    // setAssociation: access control.
    static final void setAssociation_aroundBody18(AssociationFacadeImpl ajc$this, CallContext context, Association association, AssociationSetCriteria criteria, String omlLabel, String taskName, JoinPoint ajc$joinPoint) {
        try {
            ProceedingJoinPoint proceedingJoinPoint = new AssociationFacadeImpl$AjcClosure17(new Object[] {ajc$this, context, association, criteria, omlLabel, taskName, ajc$joinPoint}).linkClosureAndJoinPoint(69648);
            // ajc$anno$2 is setAssociation's AccessControlledMethod, with the same flags as the
            // create.
            Annotation annotation = ajc$anno$2;
            if (annotation == null) {
                // The lookup lists AssociationSetCriteria third, matching the declaration.
                annotation = AssociationFacadeImpl.class.getDeclaredMethod("setAssociation", CallContext.class, Association.class, AssociationSetCriteria.class, String.class, String.class).getAnnotation(AccessControlledMethod.class);
                ajc$anno$2 = annotation;
            }
            // The interceptor gets the closure and the annotation; a void method returns nothing
            // here.
            AccessControlInterceptor.aspectOf().monitorFacadeMethod(proceedingJoinPoint, (AccessControlledMethod) annotation);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    // deleteAssociation: the work itself, innermost in its advice chain.
    static final void deleteAssociation_aroundBody20(AssociationFacadeImpl ajc$this, CallContext context, String name, DeleteOptions deleteOptions, String omlLabel, String taskName, JoinPoint ajc$joinPoint) {
        // The delete body is wrapped the same way as create and set, so every throwable from it
        // comes out through rethrow$.
        try {
            // The reservation monitor in the finally below runs even when the repository read
            // fails.
            try {
                // Read before the delete, so the modification entry gets the association as it stood;
                // the entry and the event are keyed by the requested name.
                Association association = ajc$this.objectVersionService.getAssociationRepository().get(name);
                // The entry is keyed by the requested name rather than by the fetched object's
                // name, and the fetched value goes in without a check.
                ajc$this.objectVersionService.addObjectToModificationList(association, name,
                        StructItemInfo.Type.ASSOCIATION, ModificationType.DELETE, ActionType.DIRECT, omlLabel, taskName,
                        context.getOverlayGroup());
                // As for a create, the event carries only the name, with both extra slots null.
                ajc$this.eventHandlingService.addEventToList(ServerEventType.CHG_ASSOCIATION,
                        ServerEventCause.DELETE_ASSOCIATION, name, null, null);
                // The deleteOptions reach only the service; the records queued above are the same
                // whatever options are set.
                ajc$this.associationService.deleteAssociation(context, name, deleteOptions);
            } finally {
                // Runs whether the work succeeds or throws, so the reservation handler
                // always sees the join point.
                ObjectReservationHandler.aspectOf().monitor(ajc$joinPoint);
            }
        } catch (Throwable thrown) {
            // An ARException from the repository read or the service leaves with its type kept, so
            // the rollback rule can match it.
            throw rethrow$(thrown);
        }
    }

    // deleteAssociation: Spring transaction aspect, which reads the method's Transactional settings from the static part.
    static final void deleteAssociation_aroundBody22(AssociationFacadeImpl ajc$this, CallContext context, String name, DeleteOptions deleteOptions, String omlLabel, String taskName, JoinPoint ajc$joinPoint) {
        try {
            // ajc$tjp_2 selects deleteAssociation's writable transaction settings.
            AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(ajc$this, new AssociationFacadeImpl$AjcClosure21(new Object[] {ajc$this, context, name, deleteOptions, omlLabel, taskName, ajc$joinPoint}), ajc$tjp_2);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    // deleteAssociation: AR transaction manager (database, cache and messaging transactions).
    static final void deleteAssociation_aroundBody24(AssociationFacadeImpl ajc$this, CallContext context, String name, DeleteOptions deleteOptions, String omlLabel, String taskName, JoinPoint ajc$joinPoint) {
        try {
            // The AR manager wraps the delete's Spring step in the same way as for create and set.
            ARTransactionalManager.aspectOf().manageTransaction(new AssociationFacadeImpl$AjcClosure23(new Object[] {ajc$this, context, name, deleteOptions, omlLabel, taskName, ajc$joinPoint}).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    // deleteAssociation: post-transactional operations (deferred SQL, event log, enum field values).
    static final void deleteAssociation_aroundBody26(AssociationFacadeImpl ajc$this, CallContext context, String name, DeleteOptions deleteOptions, String omlLabel, String taskName, JoinPoint ajc$joinPoint) {
        try {
            // The post-transactional handler also wraps deletes.
            PostTransactionalOpsHandler.aspectOf().monitor(new AssociationFacadeImpl$AjcClosure25(new Object[] {ajc$this, context, name, deleteOptions, omlLabel, taskName, ajc$joinPoint}).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    // deleteAssociation: access control.
    static final void deleteAssociation_aroundBody28(AssociationFacadeImpl ajc$this, CallContext context, String name, DeleteOptions deleteOptions, String omlLabel, String taskName, JoinPoint ajc$joinPoint) {
        try {
            ProceedingJoinPoint proceedingJoinPoint = new AssociationFacadeImpl$AjcClosure27(new Object[] {ajc$this, context, name, deleteOptions, omlLabel, taskName, ajc$joinPoint}).linkClosureAndJoinPoint(69648);
            // ajc$anno$4 caches deleteAssociation's AccessControlledMethod, which sets the same
            // design-call flags as the create.
            Annotation annotation = ajc$anno$4;
            if (annotation == null) {
                annotation = AssociationFacadeImpl.class.getDeclaredMethod("deleteAssociation", CallContext.class, String.class, DeleteOptions.class, String.class, String.class).getAnnotation(AccessControlledMethod.class);
                ajc$anno$4 = annotation;
            }
            // A refusal here stops the delete before the repository is read.
            AccessControlInterceptor.aspectOf().monitorFacadeMethod(proceedingJoinPoint, (AccessControlledMethod) annotation);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    // getAssociation: the work itself, innermost in its advice chain.
    static final Association getAssociation_aroundBody30(AssociationFacadeImpl ajc$this, CallContext context, String name, AssociationGetCriteria criteria, JoinPoint ajc$joinPoint) {
        try {
            // A read queues no records and runs no reservation monitor; the service result is
            // returned as is.
            return ajc$this.associationService.getAssociation(context, name, criteria);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    // getAssociation: Spring transaction aspect, which reads the method's Transactional settings from the static part.
    static final Association getAssociation_aroundBody32(AssociationFacadeImpl ajc$this, CallContext context, String name, AssociationGetCriteria criteria, JoinPoint ajc$joinPoint) {
        try {
            // ajc$tjp_3 makes the aspect apply this method's readOnly true setting.
            return (Association) AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(ajc$this, new AssociationFacadeImpl$AjcClosure31(new Object[] {ajc$this, context, name, criteria, ajc$joinPoint}), ajc$tjp_3);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    // getAssociation: AR transaction manager (database, cache and messaging transactions).
    static final Association getAssociation_aroundBody34(AssociationFacadeImpl ajc$this, CallContext context, String name, AssociationGetCriteria criteria, JoinPoint ajc$joinPoint) {
        try {
            // The manager's result is cast back to Association for the step above.
            return (Association) ARTransactionalManager.aspectOf().manageTransaction(new AssociationFacadeImpl$AjcClosure33(new Object[] {ajc$this, context, name, criteria, ajc$joinPoint}).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    // getAssociation: access control.
    static final Association getAssociation_aroundBody36(AssociationFacadeImpl ajc$this, CallContext context, String name, AssociationGetCriteria criteria, JoinPoint ajc$joinPoint) {
        try {
            ProceedingJoinPoint proceedingJoinPoint = new AssociationFacadeImpl$AjcClosure35(new Object[] {ajc$this, context, name, criteria, ajc$joinPoint}).linkClosureAndJoinPoint(69648);
            // ajc$anno$6 sets only SubAdministrator and promoteStructAdmin; checkOverlayAccess and
            // designCall are left unset on reads.
            Annotation annotation = ajc$anno$6;
            if (annotation == null) {
                annotation = AssociationFacadeImpl.class.getDeclaredMethod("getAssociation", CallContext.class, String.class, AssociationGetCriteria.class).getAnnotation(AccessControlledMethod.class);
                ajc$anno$6 = annotation;
            }
            // The interceptor's return value is the association that passes up through the tracer.
            return (Association) AccessControlInterceptor.aspectOf().monitorFacadeMethod(proceedingJoinPoint, (AccessControlledMethod) annotation);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    // getAssociation: the work itself, innermost in its advice chain.
    static final Association getAssociation_aroundBody38(AssociationFacadeImpl ajc$this, CallContext context, AssociationLocator locator, AssociationGetCriteria criteria, JoinPoint ajc$joinPoint) {
        try {
            // The service overload that takes a locator is chosen by the static type
            // AssociationLocator.
            return ajc$this.associationService.getAssociation(context, locator, criteria);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    // getAssociation: Spring transaction aspect, which reads the method's Transactional settings from the static part.
    static final Association getAssociation_aroundBody40(AssociationFacadeImpl ajc$this, CallContext context, AssociationLocator locator, AssociationGetCriteria criteria, JoinPoint ajc$joinPoint) {
        try {
            // ajc$tjp_4 carries the locator signature, so the read-only settings come from this
            // overload.
            return (Association) AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(ajc$this, new AssociationFacadeImpl$AjcClosure39(new Object[] {ajc$this, context, locator, criteria, ajc$joinPoint}), ajc$tjp_4);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    // getAssociation: AR transaction manager (database, cache and messaging transactions).
    static final Association getAssociation_aroundBody42(AssociationFacadeImpl ajc$this, CallContext context, AssociationLocator locator, AssociationGetCriteria criteria, JoinPoint ajc$joinPoint) {
        try {
            // The manager's result is cast back to Association.
            return (Association) ARTransactionalManager.aspectOf().manageTransaction(new AssociationFacadeImpl$AjcClosure41(new Object[] {ajc$this, context, locator, criteria, ajc$joinPoint}).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    // getAssociation: access control.
    static final Association getAssociation_aroundBody44(AssociationFacadeImpl ajc$this, CallContext context, AssociationLocator locator, AssociationGetCriteria criteria, JoinPoint ajc$joinPoint) {
        try {
            ProceedingJoinPoint proceedingJoinPoint = new AssociationFacadeImpl$AjcClosure43(new Object[] {ajc$this, context, locator, criteria, ajc$joinPoint}).linkClosureAndJoinPoint(69648);
            // ajc$anno$8 is looked up with AssociationLocator.class; the name overload's types
            // would find the other method.
            Annotation annotation = ajc$anno$8;
            if (annotation == null) {
                annotation = AssociationFacadeImpl.class.getDeclaredMethod("getAssociation", CallContext.class, AssociationLocator.class, AssociationGetCriteria.class).getAnnotation(AccessControlledMethod.class);
                ajc$anno$8 = annotation;
            }
            // The result passes through the interceptor unchanged, apart from the cast.
            return (Association) AccessControlInterceptor.aspectOf().monitorFacadeMethod(proceedingJoinPoint, (AccessControlledMethod) annotation);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    // getAssociationNames: the work itself, innermost in its advice chain.
    static final List getAssociationNames_aroundBody46(AssociationFacadeImpl ajc$this, CallContext context, String formName, int type, int strength, int changedSince, JoinPoint ajc$joinPoint) {
        try {
            // The int changedSince is handed to the service unwidened.
            return ajc$this.associationService.getAssociationNames(context, formName, type, strength, changedSince);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    // getAssociationNames: Spring transaction aspect, which reads the method's Transactional settings from the static part.
    static final List getAssociationNames_aroundBody48(AssociationFacadeImpl ajc$this, CallContext context, String formName, int type, int strength, int changedSince, JoinPoint ajc$joinPoint) {
        try {
            // The primitives are boxed afresh for this closure rather than reusing the boxes of
            // the step above.
            return (List) AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(ajc$this, new AssociationFacadeImpl$AjcClosure47(new Object[] {ajc$this, context, formName, Conversions.intObject(type), Conversions.intObject(strength), Conversions.intObject(changedSince), ajc$joinPoint}), ajc$tjp_5);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    // getAssociationNames: AR transaction manager (database, cache and messaging transactions).
    static final List getAssociationNames_aroundBody50(AssociationFacadeImpl ajc$this, CallContext context, String formName, int type, int strength, int changedSince, JoinPoint ajc$joinPoint) {
        try {
            // The manager returns an Object, which the raw List cast restores to this step's
            // declared type.
            return (List) ARTransactionalManager.aspectOf().manageTransaction(new AssociationFacadeImpl$AjcClosure49(new Object[] {ajc$this, context, formName, Conversions.intObject(type), Conversions.intObject(strength), Conversions.intObject(changedSince), ajc$joinPoint}).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    // getAssociationNames: access control.
    static final List getAssociationNames_aroundBody52(AssociationFacadeImpl ajc$this, CallContext context, String formName, int type, int strength, int changedSince, JoinPoint ajc$joinPoint) {
        try {
            ProceedingJoinPoint proceedingJoinPoint = new AssociationFacadeImpl$AjcClosure51(new Object[] {ajc$this, context, formName, Conversions.intObject(type), Conversions.intObject(strength), Conversions.intObject(changedSince), ajc$joinPoint}).linkClosureAndJoinPoint(69648);
            // ajc$anno$10 caches this overload's access annotation.
            Annotation annotation = ajc$anno$10;
            if (annotation == null) {
                // The lookup names three int.class entries, matching type, strength and
                // changedSince.
                annotation = AssociationFacadeImpl.class.getDeclaredMethod("getAssociationNames", CallContext.class, String.class, int.class, int.class, int.class).getAnnotation(AccessControlledMethod.class);
                ajc$anno$10 = annotation;
            }
            // The list returned here reaches the tracer unchanged.
            return (List) AccessControlInterceptor.aspectOf().monitorFacadeMethod(proceedingJoinPoint, (AccessControlledMethod) annotation);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    // getAssociationNames: the work itself, innermost in its advice chain.
    static final List getAssociationNames_aroundBody54(AssociationFacadeImpl ajc$this, CallContext context, String formName, int type, int strength, JoinPoint ajc$joinPoint) {
        try {
            // The four-argument service overload is the one called; no time filter is added.
            return ajc$this.associationService.getAssociationNames(context, formName, type, strength);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    // getAssociationNames: Spring transaction aspect, which reads the method's Transactional settings from the static part.
    static final List getAssociationNames_aroundBody56(AssociationFacadeImpl ajc$this, CallContext context, String formName, int type, int strength, JoinPoint ajc$joinPoint) {
        try {
            // ajc$tjp_6 points the aspect at this overload's read-only settings.
            return (List) AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(ajc$this, new AssociationFacadeImpl$AjcClosure55(new Object[] {ajc$this, context, formName, Conversions.intObject(type), Conversions.intObject(strength), ajc$joinPoint}), ajc$tjp_6);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    // getAssociationNames: AR transaction manager (database, cache and messaging transactions).
    static final List getAssociationNames_aroundBody58(AssociationFacadeImpl ajc$this, CallContext context, String formName, int type, int strength, JoinPoint ajc$joinPoint) {
        try {
            // Type and strength are boxed again for the manager's closure.
            return (List) ARTransactionalManager.aspectOf().manageTransaction(new AssociationFacadeImpl$AjcClosure57(new Object[] {ajc$this, context, formName, Conversions.intObject(type), Conversions.intObject(strength), ajc$joinPoint}).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    // getAssociationNames: access control.
    static final List getAssociationNames_aroundBody60(AssociationFacadeImpl ajc$this, CallContext context, String formName, int type, int strength, JoinPoint ajc$joinPoint) {
        try {
            ProceedingJoinPoint proceedingJoinPoint = new AssociationFacadeImpl$AjcClosure59(new Object[] {ajc$this, context, formName, Conversions.intObject(type), Conversions.intObject(strength), ajc$joinPoint}).linkClosureAndJoinPoint(69648);
            // ajc$anno$12 belongs to the four-argument overload.
            Annotation annotation = ajc$anno$12;
            if (annotation == null) {
                annotation = AssociationFacadeImpl.class.getDeclaredMethod("getAssociationNames", CallContext.class, String.class, int.class, int.class).getAnnotation(AccessControlledMethod.class);
                ajc$anno$12 = annotation;
            }
            // The interceptor's result is cast to List for the step above.
            return (List) AccessControlInterceptor.aspectOf().monitorFacadeMethod(proceedingJoinPoint, (AccessControlledMethod) annotation);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    // getAssociationNames: the work itself, innermost in its advice chain.
    static final List getAssociationNames_aroundBody62(AssociationFacadeImpl ajc$this, CallContext context, int changedSince, JoinPoint ajc$joinPoint) {
        try {
            // Only the context and the int changedSince reach the service.
            return ajc$this.associationService.getAssociationNames(context, changedSince);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    // getAssociationNames: Spring transaction aspect, which reads the method's Transactional settings from the static part.
    static final List getAssociationNames_aroundBody64(AssociationFacadeImpl ajc$this, CallContext context, int changedSince, JoinPoint ajc$joinPoint) {
        try {
            // ajc$tjp_7 selects this overload in the transaction aspect.
            return (List) AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(ajc$this, new AssociationFacadeImpl$AjcClosure63(new Object[] {ajc$this, context, Conversions.intObject(changedSince), ajc$joinPoint}), ajc$tjp_7);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    // getAssociationNames: AR transaction manager (database, cache and messaging transactions).
    static final List getAssociationNames_aroundBody66(AssociationFacadeImpl ajc$this, CallContext context, int changedSince, JoinPoint ajc$joinPoint) {
        try {
            // The manager's closure carries two arguments besides the instance and the join point.
            return (List) ARTransactionalManager.aspectOf().manageTransaction(new AssociationFacadeImpl$AjcClosure65(new Object[] {ajc$this, context, Conversions.intObject(changedSince), ajc$joinPoint}).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    // getAssociationNames: access control.
    static final List getAssociationNames_aroundBody68(AssociationFacadeImpl ajc$this, CallContext context, int changedSince, JoinPoint ajc$joinPoint) {
        try {
            ProceedingJoinPoint proceedingJoinPoint = new AssociationFacadeImpl$AjcClosure67(new Object[] {ajc$this, context, Conversions.intObject(changedSince), ajc$joinPoint}).linkClosureAndJoinPoint(69648);
            // ajc$anno$14 is looked up with CallContext and int only.
            Annotation annotation = ajc$anno$14;
            if (annotation == null) {
                annotation = AssociationFacadeImpl.class.getDeclaredMethod("getAssociationNames", CallContext.class, int.class).getAnnotation(AccessControlledMethod.class);
                ajc$anno$14 = annotation;
            }
            // The raw List goes back up to the tracer.
            return (List) AccessControlInterceptor.aspectOf().monitorFacadeMethod(proceedingJoinPoint, (AccessControlledMethod) annotation);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    // getAssociationLocators: the work itself, innermost in its advice chain.
    static final List getAssociationLocators_aroundBody70(AssociationFacadeImpl ajc$this, CallContext context, String formName, int type, int strength, ObjectPropertyMap propsToSearch, long changedSince, int cardinality, JoinPoint ajc$joinPoint) {
        try {
            // The argument order differs from this method's: with changedSince 5 and type 1, the
            // service receives formName, 5, propsToSearch, 1, strength, cardinality.
            return ajc$this.associationService.getAssociationLocators(context, formName, changedSince, propsToSearch, type, strength, cardinality);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    // getAssociationLocators: Spring transaction aspect, which reads the method's Transactional settings from the static part.
    static final List getAssociationLocators_aroundBody72(AssociationFacadeImpl ajc$this, CallContext context, String formName, int type, int strength, ObjectPropertyMap propsToSearch, long changedSince, int cardinality, JoinPoint ajc$joinPoint) {
        try {
            // The closure array keeps the facade's order; only the service call above reorders the
            // values.
            return (List) AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(ajc$this, new AssociationFacadeImpl$AjcClosure71(new Object[] {ajc$this, context, formName, Conversions.intObject(type), Conversions.intObject(strength), propsToSearch, Conversions.longObject(changedSince), Conversions.intObject(cardinality), ajc$joinPoint}), ajc$tjp_8);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    // getAssociationLocators: AR transaction manager (database, cache and messaging transactions).
    static final List getAssociationLocators_aroundBody74(AssociationFacadeImpl ajc$this, CallContext context, String formName, int type, int strength, ObjectPropertyMap propsToSearch, long changedSince, int cardinality, JoinPoint ajc$joinPoint) {
        try {
            // The long and the int stay boxed separately; mixing their wrapper types would break
            // the unboxing in the step below.
            return (List) ARTransactionalManager.aspectOf().manageTransaction(new AssociationFacadeImpl$AjcClosure73(new Object[] {ajc$this, context, formName, Conversions.intObject(type), Conversions.intObject(strength), propsToSearch, Conversions.longObject(changedSince), Conversions.intObject(cardinality), ajc$joinPoint}).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    // getAssociationLocators: access control.
    static final List getAssociationLocators_aroundBody76(AssociationFacadeImpl ajc$this, CallContext context, String formName, int type, int strength, ObjectPropertyMap propsToSearch, long changedSince, int cardinality, JoinPoint ajc$joinPoint) {
        try {
            ProceedingJoinPoint proceedingJoinPoint = new AssociationFacadeImpl$AjcClosure75(new Object[] {ajc$this, context, formName, Conversions.intObject(type), Conversions.intObject(strength), propsToSearch, Conversions.longObject(changedSince), Conversions.intObject(cardinality), ajc$joinPoint}).linkClosureAndJoinPoint(69648);
            // ajc$anno$16 caches getAssociationLocators' access annotation.
            Annotation annotation = ajc$anno$16;
            if (annotation == null) {
                // The lookup names ObjectPropertyMap, long and int in declared order.
                annotation = AssociationFacadeImpl.class.getDeclaredMethod("getAssociationLocators", CallContext.class, String.class, int.class, int.class, ObjectPropertyMap.class, long.class, int.class).getAnnotation(AccessControlledMethod.class);
                ajc$anno$16 = annotation;
            }
            // The locator list passes up through the tracer under a raw cast.
            return (List) AccessControlInterceptor.aspectOf().monitorFacadeMethod(proceedingJoinPoint, (AccessControlledMethod) annotation);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    // getAssociationNames: the work itself, innermost in its advice chain.
    static final List getAssociationNames_aroundBody78(AssociationFacadeImpl ajc$this, CallContext context, String formName, int type, int strength, ObjectPropertyMap propsToSearch, long changedSince, int cardinality, JoinPoint ajc$joinPoint) {
        try {
            // Here the service receives the facade's own order, unlike getAssociationLocators.
            return ajc$this.associationService.getAssociationNames(context, formName, type, strength, propsToSearch, changedSince, cardinality);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    // getAssociationNames: Spring transaction aspect, which reads the method's Transactional settings from the static part.
    static final List getAssociationNames_aroundBody80(AssociationFacadeImpl ajc$this, CallContext context, String formName, int type, int strength, ObjectPropertyMap propsToSearch, long changedSince, int cardinality, JoinPoint ajc$joinPoint) {
        try {
            // ajc$tjp_9 separates this method from getAssociationLocators, whose argument array is
            // identical.
            return (List) AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(ajc$this, new AssociationFacadeImpl$AjcClosure79(new Object[] {ajc$this, context, formName, Conversions.intObject(type), Conversions.intObject(strength), propsToSearch, Conversions.longObject(changedSince), Conversions.intObject(cardinality), ajc$joinPoint}), ajc$tjp_9);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    // getAssociationNames: AR transaction manager (database, cache and messaging transactions).
    static final List getAssociationNames_aroundBody82(AssociationFacadeImpl ajc$this, CallContext context, String formName, int type, int strength, ObjectPropertyMap propsToSearch, long changedSince, int cardinality, JoinPoint ajc$joinPoint) {
        try {
            // The manager gets the same seven arguments, boxed again.
            return (List) ARTransactionalManager.aspectOf().manageTransaction(new AssociationFacadeImpl$AjcClosure81(new Object[] {ajc$this, context, formName, Conversions.intObject(type), Conversions.intObject(strength), propsToSearch, Conversions.longObject(changedSince), Conversions.intObject(cardinality), ajc$joinPoint}).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    // getAssociationNames: access control.
    static final List getAssociationNames_aroundBody84(AssociationFacadeImpl ajc$this, CallContext context, String formName, int type, int strength, ObjectPropertyMap propsToSearch, long changedSince, int cardinality, JoinPoint ajc$joinPoint) {
        try {
            ProceedingJoinPoint proceedingJoinPoint = new AssociationFacadeImpl$AjcClosure83(new Object[] {ajc$this, context, formName, Conversions.intObject(type), Conversions.intObject(strength), propsToSearch, Conversions.longObject(changedSince), Conversions.intObject(cardinality), ajc$joinPoint}).linkClosureAndJoinPoint(69648);
            // ajc$anno$18 is this method's access-annotation cache.
            Annotation annotation = ajc$anno$18;
            if (annotation == null) {
                annotation = AssociationFacadeImpl.class.getDeclaredMethod("getAssociationNames", CallContext.class, String.class, int.class, int.class, ObjectPropertyMap.class, long.class, int.class).getAnnotation(AccessControlledMethod.class);
                ajc$anno$18 = annotation;
            }
            // The name list returns through the interceptor unchanged.
            return (List) AccessControlInterceptor.aspectOf().monitorFacadeMethod(proceedingJoinPoint, (AccessControlledMethod) annotation);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    // getAssociations: the work itself, innermost in its advice chain.
    static final List getAssociations_aroundBody86(AssociationFacadeImpl ajc$this, CallContext context, List<String> names, long changedSince, AssociationGetMultiCriteria criteria, JoinPoint ajc$joinPoint) {
        try {
            // The names list, changedSince and criteria go to the service as received.
            return ajc$this.associationService.getAssociations(context, names, changedSince, criteria);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    // getAssociations: Spring transaction aspect, which reads the method's Transactional settings from the static part.
    static final List getAssociations_aroundBody88(AssociationFacadeImpl ajc$this, CallContext context, List<String> names, long changedSince, AssociationGetMultiCriteria criteria, JoinPoint ajc$joinPoint) {
        try {
            // ajc$tjp_10 names the names-list overload for the transaction aspect.
            return (List) AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(ajc$this, new AssociationFacadeImpl$AjcClosure87(new Object[] {ajc$this, context, names, Conversions.longObject(changedSince), criteria, ajc$joinPoint}), ajc$tjp_10);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    // getAssociations: AR transaction manager (database, cache and messaging transactions).
    static final List getAssociations_aroundBody90(AssociationFacadeImpl ajc$this, CallContext context, List<String> names, long changedSince, AssociationGetMultiCriteria criteria, JoinPoint ajc$joinPoint) {
        try {
            // changedSince is boxed as a Long for the manager's closure.
            return (List) ARTransactionalManager.aspectOf().manageTransaction(new AssociationFacadeImpl$AjcClosure89(new Object[] {ajc$this, context, names, Conversions.longObject(changedSince), criteria, ajc$joinPoint}).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    // getAssociations: access control.
    static final List getAssociations_aroundBody92(AssociationFacadeImpl ajc$this, CallContext context, List<String> names, long changedSince, AssociationGetMultiCriteria criteria, JoinPoint ajc$joinPoint) {
        try {
            ProceedingJoinPoint proceedingJoinPoint = new AssociationFacadeImpl$AjcClosure91(new Object[] {ajc$this, context, names, Conversions.longObject(changedSince), criteria, ajc$joinPoint}).linkClosureAndJoinPoint(69648);
            // ajc$anno$20 caches the access annotation for the names-list overload.
            Annotation annotation = ajc$anno$20;
            if (annotation == null) {
                annotation = AssociationFacadeImpl.class.getDeclaredMethod("getAssociations", CallContext.class, List.class, long.class, AssociationGetMultiCriteria.class).getAnnotation(AccessControlledMethod.class);
                ajc$anno$20 = annotation;
            }
            // The list of associations comes back under a raw cast.
            return (List) AccessControlInterceptor.aspectOf().monitorFacadeMethod(proceedingJoinPoint, (AccessControlledMethod) annotation);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    // getAssociations: the work itself, innermost in its advice chain.
    static final List getAssociations_aroundBody94(AssociationFacadeImpl ajc$this, CallContext context, long changedSince, AssociationGetMultiCriteria criteria, ObjectPropertyMap propsToSearch, JoinPoint ajc$joinPoint) {
        try {
            // This overload takes no names; changedSince, criteria and propsToSearch select what
            // the service returns.
            return ajc$this.associationService.getAssociations(context, changedSince, criteria, propsToSearch);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    // getAssociations: Spring transaction aspect, which reads the method's Transactional settings from the static part.
    static final List getAssociations_aroundBody96(AssociationFacadeImpl ajc$this, CallContext context, long changedSince, AssociationGetMultiCriteria criteria, ObjectPropertyMap propsToSearch, JoinPoint ajc$joinPoint) {
        try {
            // ajc$tjp_11 identifies this overload by its leading long parameter.
            return (List) AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(ajc$this, new AssociationFacadeImpl$AjcClosure95(new Object[] {ajc$this, context, Conversions.longObject(changedSince), criteria, propsToSearch, ajc$joinPoint}), ajc$tjp_11);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    // getAssociations: AR transaction manager (database, cache and messaging transactions).
    static final List getAssociations_aroundBody98(AssociationFacadeImpl ajc$this, CallContext context, long changedSince, AssociationGetMultiCriteria criteria, ObjectPropertyMap propsToSearch, JoinPoint ajc$joinPoint) {
        try {
            // The manager's closure keeps the array order changedSince, criteria, propsToSearch.
            return (List) ARTransactionalManager.aspectOf().manageTransaction(new AssociationFacadeImpl$AjcClosure97(new Object[] {ajc$this, context, Conversions.longObject(changedSince), criteria, propsToSearch, ajc$joinPoint}).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    // getAssociations: access control.
    static final List getAssociations_aroundBody100(AssociationFacadeImpl ajc$this, CallContext context, long changedSince, AssociationGetMultiCriteria criteria, ObjectPropertyMap propsToSearch, JoinPoint ajc$joinPoint) {
        try {
            ProceedingJoinPoint proceedingJoinPoint = new AssociationFacadeImpl$AjcClosure99(new Object[] {ajc$this, context, Conversions.longObject(changedSince), criteria, propsToSearch, ajc$joinPoint}).linkClosureAndJoinPoint(69648);
            // ajc$anno$22 is looked up with long.class second, matching the declaration.
            Annotation annotation = ajc$anno$22;
            if (annotation == null) {
                annotation = AssociationFacadeImpl.class.getDeclaredMethod("getAssociations", CallContext.class, long.class, AssociationGetMultiCriteria.class, ObjectPropertyMap.class).getAnnotation(AccessControlledMethod.class);
                ajc$anno$22 = annotation;
            }
            // The interceptor's result goes up as a raw List.
            return (List) AccessControlInterceptor.aspectOf().monitorFacadeMethod(proceedingJoinPoint, (AccessControlledMethod) annotation);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    // getAssociationsByLocators: the work itself, innermost in its advice chain.
    static final List getAssociationsByLocators_aroundBody102(AssociationFacadeImpl ajc$this, CallContext context, List<? extends MetadataDefLocator> locators, long changedSince, AssociationGetMultiCriteria criteria, JoinPoint ajc$joinPoint) {
        try {
            // The wildcard-typed locator list is passed on without conversion.
            return ajc$this.associationService.getAssociationsByLocators(context, locators, changedSince, criteria);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    // getAssociationsByLocators: Spring transaction aspect, which reads the method's Transactional settings from the static part.
    static final List getAssociationsByLocators_aroundBody104(AssociationFacadeImpl ajc$this, CallContext context, List<? extends MetadataDefLocator> locators, long changedSince, AssociationGetMultiCriteria criteria, JoinPoint ajc$joinPoint) {
        try {
            // ajc$tjp_12 selects the read-only settings of getAssociationsByLocators.
            return (List) AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(ajc$this, new AssociationFacadeImpl$AjcClosure103(new Object[] {ajc$this, context, locators, Conversions.longObject(changedSince), criteria, ajc$joinPoint}), ajc$tjp_12);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    // getAssociationsByLocators: AR transaction manager (database, cache and messaging transactions).
    static final List getAssociationsByLocators_aroundBody106(AssociationFacadeImpl ajc$this, CallContext context, List<? extends MetadataDefLocator> locators, long changedSince, AssociationGetMultiCriteria criteria, JoinPoint ajc$joinPoint) {
        try {
            // The locators, a boxed changedSince and the criteria ride in the closure.
            return (List) ARTransactionalManager.aspectOf().manageTransaction(new AssociationFacadeImpl$AjcClosure105(new Object[] {ajc$this, context, locators, Conversions.longObject(changedSince), criteria, ajc$joinPoint}).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    // getAssociationsByLocators: access control.
    static final List getAssociationsByLocators_aroundBody108(AssociationFacadeImpl ajc$this, CallContext context, List<? extends MetadataDefLocator> locators, long changedSince, AssociationGetMultiCriteria criteria, JoinPoint ajc$joinPoint) {
        try {
            ProceedingJoinPoint proceedingJoinPoint = new AssociationFacadeImpl$AjcClosure107(new Object[] {ajc$this, context, locators, Conversions.longObject(changedSince), criteria, ajc$joinPoint}).linkClosureAndJoinPoint(69648);
            // ajc$anno$24 caches this method's access annotation.
            Annotation annotation = ajc$anno$24;
            if (annotation == null) {
                annotation = AssociationFacadeImpl.class.getDeclaredMethod("getAssociationsByLocators", CallContext.class, List.class, long.class, AssociationGetMultiCriteria.class).getAnnotation(AccessControlledMethod.class);
                ajc$anno$24 = annotation;
            }
            // The associations return through the tracer under a raw cast.
            return (List) AccessControlInterceptor.aspectOf().monitorFacadeMethod(proceedingJoinPoint, (AccessControlledMethod) annotation);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    // getAssociationNames: the work itself, innermost in its advice chain.
    static final List getAssociationNames_aroundBody110(AssociationFacadeImpl ajc$this, CallContext context, String formName, FormAssociationDirection direction, JoinPoint ajc$joinPoint) {
        try {
            // The direction object reaches the service as given.
            return ajc$this.associationService.getAssociationNames(context, formName, direction);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    // getAssociationNames: Spring transaction aspect, which reads the method's Transactional settings from the static part.
    static final List getAssociationNames_aroundBody112(AssociationFacadeImpl ajc$this, CallContext context, String formName, FormAssociationDirection direction, JoinPoint ajc$joinPoint) {
        try {
            // ajc$tjp_13 names the direction overload.
            return (List) AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(ajc$this, new AssociationFacadeImpl$AjcClosure111(new Object[] {ajc$this, context, formName, direction, ajc$joinPoint}), ajc$tjp_13);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    // getAssociationNames: AR transaction manager (database, cache and messaging transactions).
    static final List getAssociationNames_aroundBody114(AssociationFacadeImpl ajc$this, CallContext context, String formName, FormAssociationDirection direction, JoinPoint ajc$joinPoint) {
        try {
            // No primitives need boxing in this chain.
            return (List) ARTransactionalManager.aspectOf().manageTransaction(new AssociationFacadeImpl$AjcClosure113(new Object[] {ajc$this, context, formName, direction, ajc$joinPoint}).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    // getAssociationNames: access control.
    static final List getAssociationNames_aroundBody116(AssociationFacadeImpl ajc$this, CallContext context, String formName, FormAssociationDirection direction, JoinPoint ajc$joinPoint) {
        try {
            ProceedingJoinPoint proceedingJoinPoint = new AssociationFacadeImpl$AjcClosure115(new Object[] {ajc$this, context, formName, direction, ajc$joinPoint}).linkClosureAndJoinPoint(69648);
            // ajc$anno$26 caches this overload's access annotation.
            Annotation annotation = ajc$anno$26;
            if (annotation == null) {
                annotation = AssociationFacadeImpl.class.getDeclaredMethod("getAssociationNames", CallContext.class, String.class, FormAssociationDirection.class).getAnnotation(AccessControlledMethod.class);
                ajc$anno$26 = annotation;
            }
            // The raw List of names passes back up.
            return (List) AccessControlInterceptor.aspectOf().monitorFacadeMethod(proceedingJoinPoint, (AccessControlledMethod) annotation);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    // getAllAssociationNames: the work itself, innermost in its advice chain.
    static final Map getAllAssociationNames_aroundBody118(AssociationFacadeImpl ajc$this, CallContext context, String formName, int type, int strength, long changedSince, JoinPoint ajc$joinPoint) {
        try {
            // The service builds the map grouped by ListType; the facade adds nothing to it.
            return ajc$this.associationService.getAllAssociationNames(context, formName, type, strength, changedSince);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    // getAllAssociationNames: Spring transaction aspect, which reads the method's Transactional settings from the static part.
    static final Map getAllAssociationNames_aroundBody120(AssociationFacadeImpl ajc$this, CallContext context, String formName, int type, int strength, long changedSince, JoinPoint ajc$joinPoint) {
        try {
            // ajc$tjp_14 points at the overload with type, strength and a long changedSince.
            return (Map) AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(ajc$this, new AssociationFacadeImpl$AjcClosure119(new Object[] {ajc$this, context, formName, Conversions.intObject(type), Conversions.intObject(strength), Conversions.longObject(changedSince), ajc$joinPoint}), ajc$tjp_14);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    // getAllAssociationNames: AR transaction manager (database, cache and messaging transactions).
    static final Map getAllAssociationNames_aroundBody122(AssociationFacadeImpl ajc$this, CallContext context, String formName, int type, int strength, long changedSince, JoinPoint ajc$joinPoint) {
        try {
            // The manager's result is cast to raw Map.
            return (Map) ARTransactionalManager.aspectOf().manageTransaction(new AssociationFacadeImpl$AjcClosure121(new Object[] {ajc$this, context, formName, Conversions.intObject(type), Conversions.intObject(strength), Conversions.longObject(changedSince), ajc$joinPoint}).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    // getAllAssociationNames: access control.
    static final Map getAllAssociationNames_aroundBody124(AssociationFacadeImpl ajc$this, CallContext context, String formName, int type, int strength, long changedSince, JoinPoint ajc$joinPoint) {
        try {
            ProceedingJoinPoint proceedingJoinPoint = new AssociationFacadeImpl$AjcClosure123(new Object[] {ajc$this, context, formName, Conversions.intObject(type), Conversions.intObject(strength), Conversions.longObject(changedSince), ajc$joinPoint}).linkClosureAndJoinPoint(69648);
            // ajc$anno$28 caches this overload's access annotation.
            Annotation annotation = ajc$anno$28;
            if (annotation == null) {
                // The lookup ends with long.class, so it cannot match the int-based
                // getAssociationNames.
                annotation = AssociationFacadeImpl.class.getDeclaredMethod("getAllAssociationNames", CallContext.class, String.class, int.class, int.class, long.class).getAnnotation(AccessControlledMethod.class);
                ajc$anno$28 = annotation;
            }
            // The interceptor returns the map unchanged apart from the cast.
            return (Map) AccessControlInterceptor.aspectOf().monitorFacadeMethod(proceedingJoinPoint, (AccessControlledMethod) annotation);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    // getAllAssociationNames: the work itself, innermost in its advice chain.
    static final Map getAllAssociationNames_aroundBody126(AssociationFacadeImpl ajc$this, CallContext context, String formName, JoinPoint ajc$joinPoint) {
        try {
            // Only the form name filters this query.
            return ajc$this.associationService.getAllAssociationNames(context, formName);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    // getAllAssociationNames: Spring transaction aspect, which reads the method's Transactional settings from the static part.
    static final Map getAllAssociationNames_aroundBody128(AssociationFacadeImpl ajc$this, CallContext context, String formName, JoinPoint ajc$joinPoint) {
        try {
            // ajc$tjp_15 selects the two-argument overload.
            return (Map) AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(ajc$this, new AssociationFacadeImpl$AjcClosure127(new Object[] {ajc$this, context, formName, ajc$joinPoint}), ajc$tjp_15);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    // getAllAssociationNames: AR transaction manager (database, cache and messaging transactions).
    static final Map getAllAssociationNames_aroundBody130(AssociationFacadeImpl ajc$this, CallContext context, String formName, JoinPoint ajc$joinPoint) {
        try {
            // The closure carries just the context and the form name.
            return (Map) ARTransactionalManager.aspectOf().manageTransaction(new AssociationFacadeImpl$AjcClosure129(new Object[] {ajc$this, context, formName, ajc$joinPoint}).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    // getAllAssociationNames: access control.
    static final Map getAllAssociationNames_aroundBody132(AssociationFacadeImpl ajc$this, CallContext context, String formName, JoinPoint ajc$joinPoint) {
        try {
            ProceedingJoinPoint proceedingJoinPoint = new AssociationFacadeImpl$AjcClosure131(new Object[] {ajc$this, context, formName, ajc$joinPoint}).linkClosureAndJoinPoint(69648);
            // ajc$anno$30 caches this overload's access annotation.
            Annotation annotation = ajc$anno$30;
            if (annotation == null) {
                annotation = AssociationFacadeImpl.class.getDeclaredMethod("getAllAssociationNames", CallContext.class, String.class).getAnnotation(AccessControlledMethod.class);
                ajc$anno$30 = annotation;
            }
            // The map passes up under a raw cast.
            return (Map) AccessControlInterceptor.aspectOf().monitorFacadeMethod(proceedingJoinPoint, (AccessControlledMethod) annotation);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    // getAllAssociationNames: the work itself, innermost in its advice chain.
    static final Map getAllAssociationNames_aroundBody134(AssociationFacadeImpl ajc$this, CallContext context, String formName, FormAssociationDirection direction, JoinPoint ajc$joinPoint) {
        try {
            // The direction goes to the service unchanged.
            return ajc$this.associationService.getAllAssociationNames(context, formName, direction);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    // getAllAssociationNames: Spring transaction aspect, which reads the method's Transactional settings from the static part.
    static final Map getAllAssociationNames_aroundBody136(AssociationFacadeImpl ajc$this, CallContext context, String formName, FormAssociationDirection direction, JoinPoint ajc$joinPoint) {
        try {
            // ajc$tjp_16 selects the direction overload of getAllAssociationNames.
            return (Map) AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(ajc$this, new AssociationFacadeImpl$AjcClosure135(new Object[] {ajc$this, context, formName, direction, ajc$joinPoint}), ajc$tjp_16);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    // getAllAssociationNames: AR transaction manager (database, cache and messaging transactions).
    static final Map getAllAssociationNames_aroundBody138(AssociationFacadeImpl ajc$this, CallContext context, String formName, FormAssociationDirection direction, JoinPoint ajc$joinPoint) {
        try {
            // The manager's result is cast to raw Map.
            return (Map) ARTransactionalManager.aspectOf().manageTransaction(new AssociationFacadeImpl$AjcClosure137(new Object[] {ajc$this, context, formName, direction, ajc$joinPoint}).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    // getAllAssociationNames: access control.
    static final Map getAllAssociationNames_aroundBody140(AssociationFacadeImpl ajc$this, CallContext context, String formName, FormAssociationDirection direction, JoinPoint ajc$joinPoint) {
        try {
            ProceedingJoinPoint proceedingJoinPoint = new AssociationFacadeImpl$AjcClosure139(new Object[] {ajc$this, context, formName, direction, ajc$joinPoint}).linkClosureAndJoinPoint(69648);
            // ajc$anno$32 caches this overload's access annotation.
            Annotation annotation = ajc$anno$32;
            if (annotation == null) {
                annotation = AssociationFacadeImpl.class.getDeclaredMethod("getAllAssociationNames", CallContext.class, String.class, FormAssociationDirection.class).getAnnotation(AccessControlledMethod.class);
                ajc$anno$32 = annotation;
            }
            // The grouped names go back up through the tracer.
            return (Map) AccessControlInterceptor.aspectOf().monitorFacadeMethod(proceedingJoinPoint, (AccessControlledMethod) annotation);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    // getAssociationsFromDef: the work itself, innermost in its advice chain.
    static final Map getAssociationsFromDef_aroundBody142(AssociationFacadeImpl ajc$this, CallContext context, byte[] definition, List<String> associationNames, int format, boolean ignoreOverlayAndCustom, JoinPoint ajc$joinPoint) {
        try {
            // The byte array, names, format and flag reach the service exactly as the caller gave
            // them.
            return ajc$this.associationService.getAssociationsFromDef(context, definition, associationNames, format, ignoreOverlayAndCustom);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    // getAssociationsFromDef: Spring transaction aspect, which reads the method's Transactional settings from the static part.
    static final Map getAssociationsFromDef_aroundBody144(AssociationFacadeImpl ajc$this, CallContext context, byte[] definition, List<String> associationNames, int format, boolean ignoreOverlayAndCustom, JoinPoint ajc$joinPoint) {
        try {
            // The int and the boolean are boxed again for this closure.
            return (Map) AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(ajc$this, new AssociationFacadeImpl$AjcClosure143(new Object[] {ajc$this, context, definition, associationNames, Conversions.intObject(format), Conversions.booleanObject(ignoreOverlayAndCustom), ajc$joinPoint}), ajc$tjp_17);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    // getAssociationsFromDef: AR transaction manager (database, cache and messaging transactions).
    static final Map getAssociationsFromDef_aroundBody146(AssociationFacadeImpl ajc$this, CallContext context, byte[] definition, List<String> associationNames, int format, boolean ignoreOverlayAndCustom, JoinPoint ajc$joinPoint) {
        try {
            // ajc$tjp_17 is not passed here; the manager reaches the join point through the linked
            // closure.
            return (Map) ARTransactionalManager.aspectOf().manageTransaction(new AssociationFacadeImpl$AjcClosure145(new Object[] {ajc$this, context, definition, associationNames, Conversions.intObject(format), Conversions.booleanObject(ignoreOverlayAndCustom), ajc$joinPoint}).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    // getAssociationsFromDef: access control.
    static final Map getAssociationsFromDef_aroundBody148(AssociationFacadeImpl ajc$this, CallContext context, byte[] definition, List<String> associationNames, int format, boolean ignoreOverlayAndCustom, JoinPoint ajc$joinPoint) {
        try {
            ProceedingJoinPoint proceedingJoinPoint = new AssociationFacadeImpl$AjcClosure147(new Object[] {ajc$this, context, definition, associationNames, Conversions.intObject(format), Conversions.booleanObject(ignoreOverlayAndCustom), ajc$joinPoint}).linkClosureAndJoinPoint(69648);
            // ajc$anno$34 is the last access-annotation cache.
            Annotation annotation = ajc$anno$34;
            if (annotation == null) {
                // The lookup must name byte[].class and boolean.class to find this method.
                annotation = AssociationFacadeImpl.class.getDeclaredMethod("getAssociationsFromDef", CallContext.class, byte[].class, List.class, int.class, boolean.class).getAnnotation(AccessControlledMethod.class);
                ajc$anno$34 = annotation;
            }
            // The map of association lists is returned through the tracer.
            return (Map) AccessControlInterceptor.aspectOf().monitorFacadeMethod(proceedingJoinPoint, (AccessControlledMethod) annotation);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    // Each signature lists the method's parameter types and names, its exception and return
    // type; the tracer and the transaction aspect read the method from it.
    private static void ajc$preClinit() {
        // The Factory is tied to this class, and every static part below is built from it.
        Factory factory = new Factory("AssociationFacadeImpl.java", AssociationFacadeImpl.class);
        // The parameter types, the parameter names and the exception are each given as text, so a
        // change to a method's declaration has to be repeated in its signature string here.
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "createAssociation",
                "com.zaldetra.arsys.server.facade.impl.AssociationFacadeImpl",
                "com.zaldetra.arsys.domain.context.CallContext:com.zaldetra.arsys.domain.association.Association:java.lang.String:java.lang.String",
                "context:association:omlLabel:taskName", "com.zaldetra.arsys.domain.etc.ARException", "void"), 100);
        // Parameter types and names stay colon-separated, in the same order as setAssociation's
        // declaration.
        ajc$tjp_1 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "setAssociation",
                "com.zaldetra.arsys.server.facade.impl.AssociationFacadeImpl",
                "com.zaldetra.arsys.domain.context.CallContext:com.zaldetra.arsys.domain.association.Association:com.zaldetra.arsys.domain.criteria.AssociationSetCriteria:java.lang.String:java.lang.String",
                "context:association:criteria:omlLabel:taskName", "com.zaldetra.arsys.domain.etc.ARException", "void"), 110);
        // deleteAssociation lists String and DeleteOptions as its second and third types.
        ajc$tjp_2 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "deleteAssociation",
                "com.zaldetra.arsys.server.facade.impl.AssociationFacadeImpl",
                "com.zaldetra.arsys.domain.context.CallContext:java.lang.String:com.zaldetra.arsys.domain.constants.DeleteOptions:java.lang.String:java.lang.String",
                "context:name:deleteOptions:omlLabel:taskName", "com.zaldetra.arsys.domain.etc.ARException", "void"), 120);
        // The return type is written as the fully qualified Association class.
        ajc$tjp_3 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getAssociation",
                "com.zaldetra.arsys.server.facade.impl.AssociationFacadeImpl",
                "com.zaldetra.arsys.domain.context.CallContext:java.lang.String:com.zaldetra.arsys.domain.criteria.AssociationGetCriteria",
                "context:name:criteria", "com.zaldetra.arsys.domain.etc.ARException", "com.zaldetra.arsys.domain.association.Association"), 130);
        // This signature differs from the previous one only in the locator type and the name
        // locator.
        ajc$tjp_4 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getAssociation",
                "com.zaldetra.arsys.server.facade.impl.AssociationFacadeImpl",
                "com.zaldetra.arsys.domain.context.CallContext:com.zaldetra.arsys.domain.locators.AssociationLocator:com.zaldetra.arsys.domain.criteria.AssociationGetCriteria",
                "context:locator:criteria", "com.zaldetra.arsys.domain.etc.ARException", "com.zaldetra.arsys.domain.association.Association"), 140);
        // The return type is java.util.List with no element type, matching the erased runtime
        // signature.
        ajc$tjp_5 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getAssociationNames",
                "com.zaldetra.arsys.server.facade.impl.AssociationFacadeImpl",
                "com.zaldetra.arsys.domain.context.CallContext:java.lang.String:int:int:int",
                "context:formName:type:strength:changedSince", "com.zaldetra.arsys.domain.etc.ARException", "java.util.List"), 150);
        // Four parameters, and no changedSince.
        ajc$tjp_6 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getAssociationNames",
                "com.zaldetra.arsys.server.facade.impl.AssociationFacadeImpl",
                "com.zaldetra.arsys.domain.context.CallContext:java.lang.String:int:int",
                "context:formName:type:strength", "com.zaldetra.arsys.domain.etc.ARException", "java.util.List"), 160);
        // The shortest signature: a context and an int.
        ajc$tjp_7 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getAssociationNames",
                "com.zaldetra.arsys.server.facade.impl.AssociationFacadeImpl",
                "com.zaldetra.arsys.domain.context.CallContext:int",
                "context:changedSince", "com.zaldetra.arsys.domain.etc.ARException", "java.util.List"), 170);
        // The declared order, with propsToSearch fifth, is the facade's, not the service's.
        ajc$tjp_8 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getAssociationLocators",
                "com.zaldetra.arsys.server.facade.impl.AssociationFacadeImpl",
                "com.zaldetra.arsys.domain.context.CallContext:java.lang.String:int:int:com.zaldetra.arsys.domain.properties.ObjectPropertyMap:long:int",
                "context:formName:type:strength:propsToSearch:changedSince:cardinality", "com.zaldetra.arsys.domain.etc.ARException", "java.util.List"), 180);
        // Identical to getAssociationLocators' signature apart from the method name.
        ajc$tjp_9 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getAssociationNames",
                "com.zaldetra.arsys.server.facade.impl.AssociationFacadeImpl",
                "com.zaldetra.arsys.domain.context.CallContext:java.lang.String:int:int:com.zaldetra.arsys.domain.properties.ObjectPropertyMap:long:int",
                "context:formName:type:strength:propsToSearch:changedSince:cardinality", "com.zaldetra.arsys.domain.etc.ARException", "java.util.List"), 190);
        // The names parameter appears as a plain java.util.List.
        ajc$tjp_10 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getAssociations",
                "com.zaldetra.arsys.server.facade.impl.AssociationFacadeImpl",
                "com.zaldetra.arsys.domain.context.CallContext:java.util.List:long:com.zaldetra.arsys.domain.criteria.AssociationGetMultiCriteria",
                "context:names:changedSince:criteria", "com.zaldetra.arsys.domain.etc.ARException", "java.util.List"), 200);
        // The long comes second here, directly after the context.
        ajc$tjp_11 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getAssociations",
                "com.zaldetra.arsys.server.facade.impl.AssociationFacadeImpl",
                "com.zaldetra.arsys.domain.context.CallContext:long:com.zaldetra.arsys.domain.criteria.AssociationGetMultiCriteria:com.zaldetra.arsys.domain.properties.ObjectPropertyMap",
                "context:changedSince:criteria:propsToSearch", "com.zaldetra.arsys.domain.etc.ARException", "java.util.List"), 210);
        // The locator list also appears as a plain java.util.List.
        ajc$tjp_12 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getAssociationsByLocators",
                "com.zaldetra.arsys.server.facade.impl.AssociationFacadeImpl",
                "com.zaldetra.arsys.domain.context.CallContext:java.util.List:long:com.zaldetra.arsys.domain.criteria.AssociationGetMultiCriteria",
                "context:locators:changedSince:criteria", "com.zaldetra.arsys.domain.etc.ARException", "java.util.List"), 220);
        // The direction is listed by its full class name.
        ajc$tjp_13 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getAssociationNames",
                "com.zaldetra.arsys.server.facade.impl.AssociationFacadeImpl",
                "com.zaldetra.arsys.domain.context.CallContext:java.lang.String:com.zaldetra.arsys.domain.association.FormAssociationDirection",
                "context:formName:direction", "com.zaldetra.arsys.domain.etc.ARException", "java.util.List"), 230);
        // The return type is java.util.Map, without its key or value types.
        ajc$tjp_14 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getAllAssociationNames",
                "com.zaldetra.arsys.server.facade.impl.AssociationFacadeImpl",
                "com.zaldetra.arsys.domain.context.CallContext:java.lang.String:int:int:long",
                "context:formName:type:strength:changedSince", "com.zaldetra.arsys.domain.etc.ARException", "java.util.Map"), 240);
        // Two parameters, a context and a form name.
        ajc$tjp_15 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getAllAssociationNames",
                "com.zaldetra.arsys.server.facade.impl.AssociationFacadeImpl",
                "com.zaldetra.arsys.domain.context.CallContext:java.lang.String",
                "context:formName", "com.zaldetra.arsys.domain.etc.ARException", "java.util.Map"), 250);
        // Same parameter list as the direction overload of getAssociationNames; the name and
        // return type differ.
        ajc$tjp_16 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getAllAssociationNames",
                "com.zaldetra.arsys.server.facade.impl.AssociationFacadeImpl",
                "com.zaldetra.arsys.domain.context.CallContext:java.lang.String:com.zaldetra.arsys.domain.association.FormAssociationDirection",
                "context:formName:direction", "com.zaldetra.arsys.domain.etc.ARException", "java.util.Map"), 260);
        // The definition parameter is written as [B, the JVM descriptor for byte[].
        ajc$tjp_17 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getAssociationsFromDef",
                "com.zaldetra.arsys.server.facade.impl.AssociationFacadeImpl",
                "com.zaldetra.arsys.domain.context.CallContext:[B:java.util.List:int:boolean",
                "context:definition:associationNames:format:ignoreOverlayAndCustom", "com.zaldetra.arsys.domain.etc.ARException", "java.util.Map"), 270);
    }

    // Throws any throwable unchanged, checked or not: erasure makes the cast to T a no-op.
    // The RuntimeException return type only lets callers write "throw rethrow$(t)".
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow$(Throwable t) throws T {
        // Because a thrown type variable with no other bound is inferred as RuntimeException, call
        // sites need no throws clause, yet a checked ARException leaves still typed as
        // ARException.
        throw (T) t;
    }
}
