/*
 * Serves REST endpoints that validate, read, create, update and delete assignment policies, each
 * ending in a call on an AssignmentConfigurationService that is looked up lazily from the bundle
 * service. A public endpoint does not call the service itself: it builds a join point from a
 * static part that ajc$preClinit sets at class load, packs its instance, arguments and join point
 * into a state array, and passes the resulting ProceedingJoinPoint with its cached
 * AccessControlledMethod annotation to DesignCallAspect. Per endpoint, further static methods pass
 * the same state array to ApiTracerAspect, AccessControlAspect and TransactionMangerAspect, and
 * one of them makes the actual service call. The static annotation fields are shared between each
 * public method and its access control method, so whichever runs first fills the cache for both.
 * Any throwable from this chain leaves through rethrow unchanged and undeclared.
 */
package com.zaldetra.arsys.rx.assignment.configuration;

import com.zaldetra.arsys.rx.application.common.ServiceLocator;
import com.zaldetra.arsys.rx.assignment.business.AssignmentConfigurationService;
import com.zaldetra.arsys.rx.assignment.business.impl.AssignmentConfigurationServiceImpl;
import com.zaldetra.arsys.rx.services.bundle.BundleService;
import com.zaldetra.arsys.rx.services.common.RestfulResource;
import com.zaldetra.arsys.rx.services.common.annotation.AccessControlledMethod;
import com.zaldetra.arsys.rx.services.common.annotation.RxInstanceTransactional;

import java.net.URI;

import javax.validation.Valid;
import javax.validation.constraints.NotNull;
import javax.ws.rs.Consumes;
import javax.ws.rs.DELETE;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.UriInfo;
import com.zaldetra.arsys.rx.application.common.RestErrorAspect;
import com.zaldetra.arsys.rx.services.common.aspect.AccessControlAspect;
import com.zaldetra.arsys.rx.services.common.aspect.ApiTracerAspect;
import com.zaldetra.arsys.rx.services.common.aspect.DesignCallAspect;
import com.zaldetra.arsys.rx.services.common.aspect.TransactionMangerAspect;
import java.lang.annotation.Annotation;
import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * Every endpoint path below is relative to this root. For example, GET
 * .../configurationdata/process/validate/abc reaches validateAssignmentPolicy, not
 * getAssignmentPolicy, because a JAX-RS template parameter matches one path segment and
 * "validate/abc" has two.
 */
@Path("rx/application/assignment/configurationdata")
public class AssignmentConfigurationDataResource implements RestfulResource {
    /** Join point of validateAssignmentPolicy(String); set once by ajc$preClinit. */
    private static JoinPoint.StaticPart ajc$tjp_0;
    /** validateAssignmentPolicy's AccessControlledMethod annotation, looked up on its first call. */
    private static Annotation ajc$anno$0;
    /** Join point of getAssignmentPolicy(String); set once by ajc$preClinit. */
    private static JoinPoint.StaticPart ajc$tjp_1;
    /** getAssignmentPolicy's AccessControlledMethod annotation, looked up on its first call. */
    private static Annotation ajc$anno$1;
    /** Join point of createAssignmentPolicy(UriInfo, AssignmentPolicy); set once by ajc$preClinit. */
    private static JoinPoint.StaticPart ajc$tjp_2;
    /** createAssignmentPolicy's AccessControlledMethod annotation, looked up on its first call. */
    private static Annotation ajc$anno$2;
    /** Join point of updateAssignmentPolicy(UriInfo, AssignmentPolicy); set once by ajc$preClinit. */
    private static JoinPoint.StaticPart ajc$tjp_3;
    /** updateAssignmentPolicy's AccessControlledMethod annotation, looked up on its first call. */
    private static Annotation ajc$anno$3;
    /** Join point of deleteAssignmentPolicy(String); set once by ajc$preClinit. */
    private static JoinPoint.StaticPart ajc$tjp_4;
    /** deleteAssignmentPolicy's AccessControlledMethod annotation, looked up on its first call. */
    private static Annotation ajc$anno$4;

    static {
        // Must run before any endpoint is called, since each endpoint reads one of the five
        // ajc$tjp fields when it builds its join point and nothing else assigns them.
        ajc$preClinit();
    }

    /**
     * Held per instance and null until getAssignmentConfigurationService first fills it; every
     * service call in this class goes through that getter rather than reading this field directly.
     */
    private AssignmentConfigurationService assignmentConfigurationService;

    // Resolved lazily from the bundle service on first use.
    private AssignmentConfigurationService getAssignmentConfigurationService() {
        // If the bundle service returns null, the field stays null and the next call looks the
        // service up again.
        if (assignmentConfigurationService == null) {
            BundleService bundleService = ServiceLocator.getBundleService();
            // The service is found under the implementation class's name and cast to
            // AssignmentConfigurationServiceImpl, so a registered object of any other type fails
            // here with a ClassCastException.
            assignmentConfigurationService = (AssignmentConfigurationServiceImpl) bundleService.getService(AssignmentConfigurationServiceImpl.class.getName());
        }
        return assignmentConfigurationService;
    }

    /**
     * Returns the service's validation result as plain text. Like every endpoint here, it requires
     * a valid user and application licensing, as declared in AccessControlledMethod.
     */
    @Path("/process/validate/{assignmentPolicyId}")
    @GET
    @Produces({MediaType.TEXT_PLAIN})
    @RxInstanceTransactional(readOnly = false)
    @AccessControlledMethod(authorization = AccessControlledMethod.AuthorizationLevel.ValidUser, licensing = AccessControlledMethod.LicensingLevel.Application, checkSchemaForSpecialAccess = true)
    public String validateAssignmentPolicy(@PathParam(value = "assignmentPolicyId") String assignmentPolicyId) {
        try {
            // The resource is passed as both the executing object and the target, and the id as
            // the only argument, which must match the single parameter recorded for ajc$tjp_0.
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, new Object[]{assignmentPolicyId});
            // The order is instance, arguments, join point, which is the parameter order of the
            // static validateAssignmentPolicy methods that take this state further.
            Object[] closureState = {this, assignmentPolicyId, joinPoint};
            ProceedingJoinPoint proceedingJoinPoint = new AssignmentConfigurationDataResource$AjcClosure7(closureState).linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$0;
            // The annotation is read once by reflection, by method name and exact parameter types.
            // Renaming the method or changing its parameters without updating this lookup makes
            // getDeclaredMethod throw NoSuchMethodException, which the catch below rethrows to the
            // caller.
            if (annotation == null) {
                annotation = AssignmentConfigurationDataResource.class.getDeclaredMethod("validateAssignmentPolicy", String.class).getAnnotation(AccessControlledMethod.class);
                ajc$anno$0 = annotation;
            }
            // The aspect's result is cast back to String, so whatever the chain returns must be
            // the service's String or null.
            return (String) DesignCallAspect.aspectOf().monitorMethod(proceedingJoinPoint, (AccessControlledMethod) annotation);
        } catch (Throwable e) {
            // Throwable is caught so that checked exceptions from the aspect chain reach the
            // caller unwrapped; rethrow never returns, and the throw keyword lets the method end
            // without a return statement.
            throw rethrow(e);
        }
    }

    @Path("/process/{assignmentPolicyId}")
    @GET
    @Produces({MediaType.APPLICATION_JSON})
    @RxInstanceTransactional(readOnly = true)
    @AccessControlledMethod(authorization = AccessControlledMethod.AuthorizationLevel.ValidUser, licensing = AccessControlledMethod.LicensingLevel.Application, checkSchemaForSpecialAccess = true)
    public AssignmentPolicy getAssignmentPolicy(@PathParam(value = "assignmentPolicyId") String assignmentPolicyId) {
        try {
            // Same pattern as validateAssignmentPolicy, but with ajc$tjp_1 and the ajc$anno$1
            // cache.
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_1, this, this, new Object[]{assignmentPolicyId});
            Object[] closureState = {this, assignmentPolicyId, joinPoint};
            ProceedingJoinPoint proceedingJoinPoint = new AssignmentConfigurationDataResource$AjcClosure15(closureState).linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$1;
            if (annotation == null) {
                // Looked up by name plus a single String parameter; a change to the signature must
                // be mirrored here and in the matching access control method.
                annotation = AssignmentConfigurationDataResource.class.getDeclaredMethod("getAssignmentPolicy", String.class).getAnnotation(AccessControlledMethod.class);
                ajc$anno$1 = annotation;
            }
            // The cast requires the chain to yield an AssignmentPolicy (or null), which the JAX-RS
            // runtime then writes out as JSON.
            return (AssignmentPolicy) DesignCallAspect.aspectOf().monitorMethod(proceedingJoinPoint, (AccessControlledMethod) annotation);
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    /**
     * Takes the policy as a JSON body and answers with a Response built in the body method, rather
     * than an entity.
     */
    @Path("/process")
    @POST
    @Consumes({MediaType.APPLICATION_JSON})
    @RxInstanceTransactional(readOnly = false)
    @AccessControlledMethod(authorization = AccessControlledMethod.AuthorizationLevel.ValidUser, licensing = AccessControlledMethod.LicensingLevel.Application, checkSchemaForSpecialAccess = true)
    public Response createAssignmentPolicy(@Context UriInfo uriInfo, @NotNull @Valid AssignmentPolicy assignmentPolicy) {
        try {
            // UriInfo is carried as the first argument so the body method can build the Location
            // of the new policy.
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_2, this, this, new Object[]{uriInfo, assignmentPolicy});
            // Four slots here, because both arguments travel with the instance and the join point.
            Object[] closureState = {this, uriInfo, assignmentPolicy, joinPoint};
            ProceedingJoinPoint proceedingJoinPoint = new AssignmentConfigurationDataResource$AjcClosure23(closureState).linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$2;
            if (annotation == null) {
                // The lookup needs both parameter types in declaration order; for a two-argument
                // endpoint, String.class alone would not find the method.
                annotation = AssignmentConfigurationDataResource.class.getDeclaredMethod("createAssignmentPolicy", UriInfo.class, AssignmentPolicy.class).getAnnotation(AccessControlledMethod.class);
                ajc$anno$2 = annotation;
            }
            // Whatever Response the body method builds is returned unchanged to JAX-RS.
            return (Response) DesignCallAspect.aspectOf().monitorMethod(proceedingJoinPoint, (AccessControlledMethod) annotation);
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    @Path("/process/{assignmentPolicyId}")
    @PUT
    @Consumes({MediaType.APPLICATION_JSON})
    @RxInstanceTransactional(readOnly = false)
    @AccessControlledMethod(authorization = AccessControlledMethod.AuthorizationLevel.ValidUser, licensing = AccessControlledMethod.LicensingLevel.Application, checkSchemaForSpecialAccess = true)
    public void updateAssignmentPolicy(@Context UriInfo uriInfo, @NotNull @Valid AssignmentPolicy assignmentPolicy) {
        try {
            // The id in the URL path is not a parameter of this method, so only uriInfo and the
            // policy body enter the join point.
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_3, this, this, new Object[]{uriInfo, assignmentPolicy});
            Object[] closureState = {this, uriInfo, assignmentPolicy, joinPoint};
            ProceedingJoinPoint proceedingJoinPoint = new AssignmentConfigurationDataResource$AjcClosure31(closureState).linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$3;
            if (annotation == null) {
                annotation = AssignmentConfigurationDataResource.class.getDeclaredMethod("updateAssignmentPolicy", UriInfo.class, AssignmentPolicy.class).getAnnotation(AccessControlledMethod.class);
                ajc$anno$3 = annotation;
            }
            // Nothing is returned, so the aspect's result is discarded; failure is signalled only
            // by a thrown exception.
            DesignCallAspect.aspectOf().monitorMethod(proceedingJoinPoint, (AccessControlledMethod) annotation);
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    @Path("/process/{assignmentPolicyId}")
    @DELETE
    @RxInstanceTransactional(readOnly = false)
    @AccessControlledMethod(authorization = AccessControlledMethod.AuthorizationLevel.ValidUser, licensing = AccessControlledMethod.LicensingLevel.Application, checkSchemaForSpecialAccess = true)
    public void deleteAssignmentPolicy(@PathParam(value = "assignmentPolicyId") String assignmentPolicyId) {
        try {
            // Uses ajc$tjp_4 and, below, the ajc$anno$4 cache, with the id as the only argument.
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_4, this, this, new Object[]{assignmentPolicyId});
            Object[] closureState = {this, assignmentPolicyId, joinPoint};
            ProceedingJoinPoint proceedingJoinPoint = new AssignmentConfigurationDataResource$AjcClosure39(closureState).linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$4;
            if (annotation == null) {
                annotation = AssignmentConfigurationDataResource.class.getDeclaredMethod("deleteAssignmentPolicy", String.class).getAnnotation(AccessControlledMethod.class);
                ajc$anno$4 = annotation;
            }
            // As in updateAssignmentPolicy, success means returning normally; any failure comes
            // back as a throwable that is rethrown below.
            DesignCallAspect.aspectOf().monitorMethod(proceedingJoinPoint, (AccessControlledMethod) annotation);
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }
    /**
     * Body of validateAssignmentPolicy(String): the plain method's body, entered from its transaction layer.
     */
    static final String validateAssignmentPolicy_aroundBody0(AssignmentConfigurationDataResource resource, String assignmentPolicyId, JoinPoint jp) {
        // The id from the URL is passed through unchanged and the service's answer is returned as
        // is.
        String policyStatus = resource.getAssignmentConfigurationService().validateAssignmentPolicy(assignmentPolicyId);
        return policyStatus;
    }

    /** Transaction layer of validateAssignmentPolicy, entered from its access control layer. */
    static final String validateAssignmentPolicy_aroundBody2(AssignmentConfigurationDataResource resource, String assignmentPolicyId, JoinPoint jp) {
        Object[] closureState = {resource, assignmentPolicyId, jp};
        // The transaction aspect returns Object, so the result is cast back to String for the
        // access control method that called this one.
        return (String) TransactionMangerAspect.aspectOf().manageRxInstanceTransaction(new AssignmentConfigurationDataResource$AjcClosure1(closureState).linkClosureAndJoinPoint(69648));
    }

    /** Access control layer of validateAssignmentPolicy; reads the same cached annotation as the public method. */
    static final String validateAssignmentPolicy_aroundBody4(AssignmentConfigurationDataResource resource, String assignmentPolicyId, JoinPoint jp) {
        try {
            Object[] closureState = {resource, assignmentPolicyId, jp};
            ProceedingJoinPoint proceedingJoinPoint = new AssignmentConfigurationDataResource$AjcClosure3(closureState).linkClosureAndJoinPoint(69648);
            // This is the same static field the public method fills, so after either has run once,
            // both skip the reflection lookup.
            Annotation annotation = ajc$anno$0;
            if (annotation == null) {
                annotation = AssignmentConfigurationDataResource.class.getDeclaredMethod("validateAssignmentPolicy", String.class).getAnnotation(AccessControlledMethod.class);
                ajc$anno$0 = annotation;
            }
            // AccessControlAspect receives the annotation whose authorization and licensing levels
            // are declared on the public method.
            return (String) AccessControlAspect.aspectOf().monitorMethod(proceedingJoinPoint, (AccessControlledMethod) annotation);
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    /** Tracing layer of validateAssignmentPolicy; a failure goes to RestErrorAspect first, then is rethrown. */
    static final String validateAssignmentPolicy_aroundBody6(AssignmentConfigurationDataResource resource, String assignmentPolicyId, JoinPoint jp) {
        // The state array is built before the try so that, on failure, only the aspect call and
        // its chain can throw into the handler.
        Object[] closureState = {resource, assignmentPolicyId, jp};
        try {
            return (String) ApiTracerAspect.aspectOf().monitor(new AssignmentConfigurationDataResource$AjcClosure5(closureState).linkClosureAndJoinPoint(69648));
        } catch (Throwable th) {
            // The error aspect is called for its effect with the outer join point. If it throws,
            // its exception leaves in place of th; otherwise th itself is rethrown.
            RestErrorAspect.aspectOf().wrapRestExceptionsAdvice(jp, th);
            throw rethrow(th);
        }
    }

    /**
     * Body of getAssignmentPolicy(String): the plain method's body, entered from its transaction layer.
     */
    static final AssignmentPolicy getAssignmentPolicy_aroundBody8(AssignmentConfigurationDataResource resource, String assignmentPolicyId, JoinPoint jp) {
        // The second argument is always true from this endpoint; the id is passed unchanged.
        AssignmentPolicy assignmentPolicy = resource.getAssignmentConfigurationService().getAssignmentPolicy(assignmentPolicyId, true);
        return assignmentPolicy;
    }

    /** Transaction layer of getAssignmentPolicy, entered from its access control layer. */
    static final AssignmentPolicy getAssignmentPolicy_aroundBody10(AssignmentConfigurationDataResource resource, String assignmentPolicyId, JoinPoint jp) {
        Object[] closureState = {resource, assignmentPolicyId, jp};
        // Same transaction handling as for validation, even though this endpoint's annotation
        // declares readOnly = true; the flag is read by the aspect, not here.
        return (AssignmentPolicy) TransactionMangerAspect.aspectOf().manageRxInstanceTransaction(new AssignmentConfigurationDataResource$AjcClosure9(closureState).linkClosureAndJoinPoint(69648));
    }

    /** Access control layer of getAssignmentPolicy; reads the same cached annotation as the public method. */
    static final AssignmentPolicy getAssignmentPolicy_aroundBody12(AssignmentConfigurationDataResource resource, String assignmentPolicyId, JoinPoint jp) {
        try {
            Object[] closureState = {resource, assignmentPolicyId, jp};
            ProceedingJoinPoint proceedingJoinPoint = new AssignmentConfigurationDataResource$AjcClosure11(closureState).linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$1;
            if (annotation == null) {
                annotation = AssignmentConfigurationDataResource.class.getDeclaredMethod("getAssignmentPolicy", String.class).getAnnotation(AccessControlledMethod.class);
                ajc$anno$1 = annotation;
            }
            // Its result becomes the return value of the tracing layer above it.
            return (AssignmentPolicy) AccessControlAspect.aspectOf().monitorMethod(proceedingJoinPoint, (AccessControlledMethod) annotation);
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    /** Tracing layer of getAssignmentPolicy; a failure goes to RestErrorAspect first, then is rethrown. */
    static final AssignmentPolicy getAssignmentPolicy_aroundBody14(AssignmentConfigurationDataResource resource, String assignmentPolicyId, JoinPoint jp) {
        Object[] closureState = {resource, assignmentPolicyId, jp};
        try {
            // The AssignmentPolicy cast fails with ClassCastException if the tracer returns
            // anything else, and that exception also reaches the error handler below.
            return (AssignmentPolicy) ApiTracerAspect.aspectOf().monitor(new AssignmentConfigurationDataResource$AjcClosure13(closureState).linkClosureAndJoinPoint(69648));
        } catch (Throwable th) {
            RestErrorAspect.aspectOf().wrapRestExceptionsAdvice(jp, th);
            // Rethrown unchanged, so JAX-RS sees the original exception type after RestErrorAspect
            // has handled it.
            throw rethrow(th);
        }
    }

    /**
     * Body of createAssignmentPolicy(UriInfo, AssignmentPolicy): the plain method's body, entered from its transaction layer.
     */
    static final Response createAssignmentPolicy_aroundBody16(AssignmentConfigurationDataResource resource, UriInfo uriInfo, AssignmentPolicy assignmentPolicy, JoinPoint jp) {
        // The service returns the new policy's id, which is then used as the last segment of the
        // Location URI.
        String assignmentPolicyId = resource.getAssignmentConfigurationService().createAssignmentPolicy(assignmentPolicy);
        // Worked example: a POST to .../configurationdata/process that yields id "abc" gives
        // .../configurationdata/process/abc, the same path that the GET, PUT and DELETE endpoints
        // accept for that policy. A null id makes UriBuilder.path throw IllegalArgumentException.
        URI uri = uriInfo.getAbsolutePathBuilder().path(assignmentPolicyId).build();
        // Response.created gives status 201 with the built URI as the Location header and no body.
        return Response.created(uri).build();
    }

    /** Transaction layer of createAssignmentPolicy, entered from its access control layer. */
    static final Response createAssignmentPolicy_aroundBody18(AssignmentConfigurationDataResource resource, UriInfo uriInfo, AssignmentPolicy assignmentPolicy, JoinPoint jp) {
        Object[] closureState = {resource, uriInfo, assignmentPolicy, jp};
        // The Response is cast back after the transaction aspect has run the body method.
        return (Response) TransactionMangerAspect.aspectOf().manageRxInstanceTransaction(new AssignmentConfigurationDataResource$AjcClosure17(closureState).linkClosureAndJoinPoint(69648));
    }

    /** Access control layer of createAssignmentPolicy; reads the same cached annotation as the public method. */
    static final Response createAssignmentPolicy_aroundBody20(AssignmentConfigurationDataResource resource, UriInfo uriInfo, AssignmentPolicy assignmentPolicy, JoinPoint jp) {
        try {
            Object[] closureState = {resource, uriInfo, assignmentPolicy, jp};
            ProceedingJoinPoint proceedingJoinPoint = new AssignmentConfigurationDataResource$AjcClosure19(closureState).linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$2;
            if (annotation == null) {
                annotation = AssignmentConfigurationDataResource.class.getDeclaredMethod("createAssignmentPolicy", UriInfo.class, AssignmentPolicy.class).getAnnotation(AccessControlledMethod.class);
                ajc$anno$2 = annotation;
            }
            // Its returned Response is passed up to the tracing layer.
            return (Response) AccessControlAspect.aspectOf().monitorMethod(proceedingJoinPoint, (AccessControlledMethod) annotation);
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    /** Tracing layer of createAssignmentPolicy; a failure goes to RestErrorAspect first, then is rethrown. */
    static final Response createAssignmentPolicy_aroundBody22(AssignmentConfigurationDataResource resource, UriInfo uriInfo, AssignmentPolicy assignmentPolicy, JoinPoint jp) {
        Object[] closureState = {resource, uriInfo, assignmentPolicy, jp};
        try {
            // The tracer's Object result is cast to Response, which the public method returns to
            // JAX-RS.
            return (Response) ApiTracerAspect.aspectOf().monitor(new AssignmentConfigurationDataResource$AjcClosure21(closureState).linkClosureAndJoinPoint(69648));
        } catch (Throwable th) {
            RestErrorAspect.aspectOf().wrapRestExceptionsAdvice(jp, th);
            throw rethrow(th);
        }
    }

    /**
     * Body of updateAssignmentPolicy(UriInfo, AssignmentPolicy): the plain method's body, entered from its transaction layer.
     */
    static final void updateAssignmentPolicy_aroundBody24(AssignmentConfigurationDataResource resource, UriInfo uriInfo, AssignmentPolicy assignmentPolicy, JoinPoint jp) {
        // Only the request body reaches the service; uriInfo and the URL's id segment are not
        // used, so the policy object itself must identify what to update.
        resource.getAssignmentConfigurationService().updateAssignmentPolicy(assignmentPolicy);
    }

    /** Transaction layer of updateAssignmentPolicy, entered from its access control layer. */
    static final void updateAssignmentPolicy_aroundBody26(AssignmentConfigurationDataResource resource, UriInfo uriInfo, AssignmentPolicy assignmentPolicy, JoinPoint jp) {
        Object[] closureState = {resource, uriInfo, assignmentPolicy, jp};
        // The transaction aspect's return value is ignored, since this method returns nothing.
        TransactionMangerAspect.aspectOf().manageRxInstanceTransaction(new AssignmentConfigurationDataResource$AjcClosure25(closureState).linkClosureAndJoinPoint(69648));
    }

    /** Access control layer of updateAssignmentPolicy; reads the same cached annotation as the public method. */
    static final void updateAssignmentPolicy_aroundBody28(AssignmentConfigurationDataResource resource, UriInfo uriInfo, AssignmentPolicy assignmentPolicy, JoinPoint jp) {
        try {
            Object[] closureState = {resource, uriInfo, assignmentPolicy, jp};
            ProceedingJoinPoint proceedingJoinPoint = new AssignmentConfigurationDataResource$AjcClosure27(closureState).linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$3;
            if (annotation == null) {
                annotation = AssignmentConfigurationDataResource.class.getDeclaredMethod("updateAssignmentPolicy", UriInfo.class, AssignmentPolicy.class).getAnnotation(AccessControlledMethod.class);
                ajc$anno$3 = annotation;
            }
            // Returns normally if access is granted and the lower layers succeed; otherwise a
            // throwable goes to the catch.
            AccessControlAspect.aspectOf().monitorMethod(proceedingJoinPoint, (AccessControlledMethod) annotation);
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    /** Tracing layer of updateAssignmentPolicy; a failure goes to RestErrorAspect first, then is rethrown. */
    static final void updateAssignmentPolicy_aroundBody30(AssignmentConfigurationDataResource resource, UriInfo uriInfo, AssignmentPolicy assignmentPolicy, JoinPoint jp) {
        Object[] closureState = {resource, uriInfo, assignmentPolicy, jp};
        try {
            // As with the other tracing layers, a failure from any layer below is first given to
            // RestErrorAspect and then rethrown.
            ApiTracerAspect.aspectOf().monitor(new AssignmentConfigurationDataResource$AjcClosure29(closureState).linkClosureAndJoinPoint(69648));
        } catch (Throwable th) {
            RestErrorAspect.aspectOf().wrapRestExceptionsAdvice(jp, th);
            throw rethrow(th);
        }
    }

    /**
     * Body of deleteAssignmentPolicy(String): the plain method's body, entered from its transaction layer.
     */
    static final void deleteAssignmentPolicy_aroundBody32(AssignmentConfigurationDataResource resource, String assignmentPolicyId, JoinPoint jp) {
        // The id comes straight from the URL path segment and is not checked here before the
        // service call.
        resource.getAssignmentConfigurationService().deleteAssignmentPolicy(assignmentPolicyId);
    }

    /** Transaction layer of deleteAssignmentPolicy, entered from its access control layer. */
    static final void deleteAssignmentPolicy_aroundBody34(AssignmentConfigurationDataResource resource, String assignmentPolicyId, JoinPoint jp) {
        Object[] closureState = {resource, assignmentPolicyId, jp};
        // Nothing is returned, so success or failure of the delete shows only as normal return or
        // a thrown exception.
        TransactionMangerAspect.aspectOf().manageRxInstanceTransaction(new AssignmentConfigurationDataResource$AjcClosure33(closureState).linkClosureAndJoinPoint(69648));
    }

    /** Access control layer of deleteAssignmentPolicy; reads the same cached annotation as the public method. */
    static final void deleteAssignmentPolicy_aroundBody36(AssignmentConfigurationDataResource resource, String assignmentPolicyId, JoinPoint jp) {
        try {
            Object[] closureState = {resource, assignmentPolicyId, jp};
            ProceedingJoinPoint proceedingJoinPoint = new AssignmentConfigurationDataResource$AjcClosure35(closureState).linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$4;
            if (annotation == null) {
                annotation = AssignmentConfigurationDataResource.class.getDeclaredMethod("deleteAssignmentPolicy", String.class).getAnnotation(AccessControlledMethod.class);
                ajc$anno$4 = annotation;
            }
            // Uses the same ajc$anno$4 cache as the public deleteAssignmentPolicy.
            AccessControlAspect.aspectOf().monitorMethod(proceedingJoinPoint, (AccessControlledMethod) annotation);
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    /** Tracing layer of deleteAssignmentPolicy; a failure goes to RestErrorAspect first, then is rethrown. */
    static final void deleteAssignmentPolicy_aroundBody38(AssignmentConfigurationDataResource resource, String assignmentPolicyId, JoinPoint jp) {
        Object[] closureState = {resource, assignmentPolicyId, jp};
        try {
            // The ApiTracerAspect result is discarded because the endpoint returns void.
            ApiTracerAspect.aspectOf().monitor(new AssignmentConfigurationDataResource$AjcClosure37(closureState).linkClosureAndJoinPoint(69648));
        } catch (Throwable th) {
            RestErrorAspect.aspectOf().wrapRestExceptionsAdvice(jp, th);
            // Ends the delete request with the original throwable after RestErrorAspect has seen
            // it.
            throw rethrow(th);
        }
    }

    /**
     * The signature strings must match each method's name, parameter types and names; change them
     * together with the methods.
     */
    private static void ajc$preClinit() {
        // Every static part below is made by this one factory, which is bound to this class.
        Factory factory = new Factory("AssignmentConfigurationDataResource.java", AssignmentConfigurationDataResource.class);
        // Each signature lists declaring type, parameter types, parameter names, declared
        // exceptions (empty here) and return type; several parameters are joined with colons, as
        // in the create and update entries.
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "validateAssignmentPolicy", "com.zaldetra.arsys.rx.assignment.configuration.AssignmentConfigurationDataResource", "java.lang.String", "assignmentPolicyId", "", "java.lang.String"), 58);
        ajc$tjp_1 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getAssignmentPolicy", "com.zaldetra.arsys.rx.assignment.configuration.AssignmentConfigurationDataResource", "java.lang.String", "assignmentPolicyId", "", "com.zaldetra.arsys.rx.assignment.configuration.AssignmentPolicy"), 79);
        // Two parameters, so both the type list and the name list hold two colon-separated
        // entries, in declaration order.
        ajc$tjp_2 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "createAssignmentPolicy", "com.zaldetra.arsys.rx.assignment.configuration.AssignmentConfigurationDataResource", "javax.ws.rs.core.UriInfo:com.zaldetra.arsys.rx.assignment.configuration.AssignmentPolicy", "uriInfo:assignmentPolicy", "", "javax.ws.rs.core.Response"), 100);
        ajc$tjp_3 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "updateAssignmentPolicy", "com.zaldetra.arsys.rx.assignment.configuration.AssignmentConfigurationDataResource", "javax.ws.rs.core.UriInfo:com.zaldetra.arsys.rx.assignment.configuration.AssignmentPolicy", "uriInfo:assignmentPolicy", "", "void"), 121);
        // Void endpoints record "void" as their return type; a changed return type must be
        // reflected here too.
        ajc$tjp_4 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "deleteAssignmentPolicy", "com.zaldetra.arsys.rx.assignment.configuration.AssignmentConfigurationDataResource", "java.lang.String", "assignmentPolicyId", "", "void"), 141);
    }

    /** Rethrows any throwable unchanged without declaring it. */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is not checked at run time, so the original throwable, checked or not, is
        // thrown as is; the RuntimeException return type only lets callers write throw rethrow(e).
        throw (T) thrown;
    }
}
