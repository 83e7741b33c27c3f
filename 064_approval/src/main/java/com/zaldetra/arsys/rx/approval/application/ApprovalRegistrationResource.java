/*
 * Serves the approval registration REST endpoints: reading one record definition's registration,
 * creating one, updating one, and removing one with an optional force flag. No public endpoint
 * does the work itself. Each packs its arguments into a join point and a closure and hands them to
 * DesignCallAspect, and each static layer below hands a new closure to the next aspect until a
 * body method calls ApprovalService. For every endpoint, the public method and its access control
 * layer share one cached AccessControlledMethod annotation. The static join point parts are built
 * during class initialization, before any request can use them.
 */
package com.zaldetra.arsys.rx.approval.application;

import com.zaldetra.arsys.rx.application.common.RestErrorAspect;
import com.zaldetra.arsys.rx.application.common.RxRestError;
import com.zaldetra.arsys.rx.services.common.RestfulResource;
import com.zaldetra.arsys.rx.services.common.RxBundle;
import com.zaldetra.arsys.rx.services.common.annotation.AccessControlledMethod;
import com.zaldetra.arsys.rx.services.common.annotation.AccessControlledMethod.AuthorizationLevel;
import com.zaldetra.arsys.rx.services.common.annotation.AccessControlledMethod.LicensingLevel;
import com.zaldetra.arsys.rx.services.common.annotation.RxInstanceTransactional;
import com.zaldetra.arsys.rx.services.common.aspect.AccessControlAspect;
import com.zaldetra.arsys.rx.services.common.aspect.ApiTracerAspect;
import com.zaldetra.arsys.rx.services.common.aspect.DesignCallAspect;
import com.zaldetra.arsys.rx.services.common.aspect.TransactionMangerAspect;
import java.lang.annotation.Annotation;
import java.net.URI;
import javax.validation.Valid;
import javax.ws.rs.Consumes;
import javax.ws.rs.DELETE;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.container.AsyncResponse;
import javax.ws.rs.container.Suspended;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.UriInfo;
import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;
import com.zaldetra.arsys.rx.approval.bundle.ApprovalLibrary;
import com.zaldetra.arsys.rx.approval.business.ApprovalService;
import com.zaldetra.arsys.rx.approval.business.domain.ApprovalRegistrationDetails;
import com.zaldetra.arsys.rx.approval.business.impl.ApprovalServiceImpl;

/**
 * REST resource registering a record definition for approvals: read, create and update the
 * registration (the AP form entry and its dynamic labels), and remove it. Every endpoint runs
 * through the woven chain design call, API tracing, access control, transaction, body.
 */
@Path("rx/application/approval/registration")
public class ApprovalRegistrationResource implements RestfulResource {
    /** Join point of get; set once by ajc$preClinit. */
    private static JoinPoint.StaticPart ajc$tjp_0;
    /** get's AccessControlledMethod annotation, looked up on its first call. */
    private static Annotation ajc$anno$0;
    /** Join point of post; set once by ajc$preClinit. */
    private static JoinPoint.StaticPart ajc$tjp_1;
    /** post's AccessControlledMethod annotation, looked up on its first call. */
    private static Annotation ajc$anno$1;
    /** Join point of put; set once by ajc$preClinit. */
    private static JoinPoint.StaticPart ajc$tjp_2;
    /** put's AccessControlledMethod annotation, looked up on its first call. */
    private static Annotation ajc$anno$2;
    /** Join point of delete; set once by ajc$preClinit. */
    private static JoinPoint.StaticPart ajc$tjp_3;
    /** delete's AccessControlledMethod annotation, looked up on its first call. */
    private static Annotation ajc$anno$3;

    /**
     * Null until getApprovalService resolves it or setApprovalService supplies one; the body
     * methods reach the service only through the getter.
     */
    private ApprovalService approvalService;

    static {
        // Fills the four ajc$tjp fields before any endpoint can run; Factory.makeJP would
        // otherwise receive a null static part.
        ajc$preClinit();
    }

    /**
     * Looks the service up in the approval bundle on first use and keeps it.
     */
    public ApprovalService getApprovalService() {
        if (approvalService == null) {
            // The service is keyed in the bundle by the implementation class name, so renaming
            // ApprovalServiceImpl changes the lookup key.
            approvalService = (ApprovalService) RxBundle.getBundle(ApprovalLibrary.APPROVAL_ID)
                    .getRegisteredService(ApprovalServiceImpl.class.getName());
        }
        return approvalService;
    }

    /**
     * Replaces any service already cached; calling this before the first request skips the bundle
     * lookup entirely.
     */
    public void setApprovalService(ApprovalService approvalService) {
        this.approvalService = approvalService;
    }


    /**
     * GET rx/application/approval/registration/{name}; it runs under a read-only transaction for
     * any valid user, and the RxRestError annotation gives not-found failures the code 302.
     */
    @GET
    @Path("/{recordDefinitionName}")
    @Produces(MediaType.APPLICATION_JSON)
    @RxInstanceTransactional(readOnly = true)
    @AccessControlledMethod(authorization = AuthorizationLevel.ValidUser, licensing = LicensingLevel.Application, checkSchemaForSpecialAccess = true)
    @RxRestError(notFoundErrorCode = 302)
    public ApprovalRegistrationDetails get(@PathParam("recordDefinitionName") String recordDefinitionName) {
        try {
            // The resource is recorded as both this and target, and the join point carries the raw
            // request arguments in parameter order.
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, new Object[]{recordDefinitionName});
            // Slot order must match the casts in the closure's run method; the join point always
            // sits in the last slot.
            Object[] closureState = {this, recordDefinitionName, joinPoint};
            ProceedingJoinPoint proceedingJoinPoint = new ApprovalRegistrationResource$AjcClosure7(closureState).linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$0;
            if (annotation == null) {
                // getDeclaredMethod needs the exact parameter types, so a signature change must be
                // mirrored here; a mismatch throws NoSuchMethodException, which the catch below
                // rethrows.
                annotation = ApprovalRegistrationResource.class.getDeclaredMethod("get", String.class).getAnnotation(AccessControlledMethod.class);
                ajc$anno$0 = annotation;
            }
            // DesignCallAspect is the outermost layer, and it receives the annotation so it can
            // read its flags; get leaves designCall at its default while post and delete set it.
            return (ApprovalRegistrationDetails) DesignCallAspect.aspectOf().monitorMethod(proceedingJoinPoint, (AccessControlledMethod) annotation);
        } catch (Throwable e) {
            // rethrow always throws, so this outer throw is never reached; it only lets the method
            // end without a return value while passing checked exceptions through unchanged.
            throw rethrow(e);
        }
    }

    @POST
    @Consumes(MediaType.APPLICATION_JSON)
    @RxInstanceTransactional(readOnly = false)
    @AccessControlledMethod(authorization = AuthorizationLevel.SubAdministrator, licensing = LicensingLevel.Application, checkSchemaForSpecialAccess = true, designCall = true)
    public Response post(@Suspended final AsyncResponse asyncResponse, @Context UriInfo uriInfo, @Valid ApprovalRegistrationDetails registrationDetails) {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_1, this, this, new Object[]{asyncResponse, uriInfo, registrationDetails});
            Object[] closureState = {this, asyncResponse, uriInfo, registrationDetails, joinPoint};
            // The same closure state, join point and cached-annotation pattern as get, here with
            // the three post arguments.
            ProceedingJoinPoint proceedingJoinPoint = new ApprovalRegistrationResource$AjcClosure15(closureState).linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$1;
            if (annotation == null) {
                annotation = ApprovalRegistrationResource.class.getDeclaredMethod("post", AsyncResponse.class, UriInfo.class, ApprovalRegistrationDetails.class).getAnnotation(AccessControlledMethod.class);
                ajc$anno$1 = annotation;
            }
            return (Response) DesignCallAspect.aspectOf().monitorMethod(proceedingJoinPoint, (AccessControlledMethod) annotation);
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    /**
     * PUT has no path segment, so the record definition to update comes only from the request
     * body.
     */
    @PUT
    @Consumes(MediaType.APPLICATION_JSON)
    @RxInstanceTransactional(readOnly = false)
    @AccessControlledMethod(authorization = AuthorizationLevel.SubAdministrator, licensing = LicensingLevel.Application, checkSchemaForSpecialAccess = true)
    @RxRestError(notFoundErrorCode = 302)
    public Response put(@Context UriInfo uriInfo, @Valid ApprovalRegistrationDetails registrationDetails) {
        try {
            // The join point and closure hold only uriInfo and the details, because put takes no
            // AsyncResponse.
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_2, this, this, new Object[]{uriInfo, registrationDetails});
            Object[] closureState = {this, uriInfo, registrationDetails, joinPoint};
            ProceedingJoinPoint proceedingJoinPoint = new ApprovalRegistrationResource$AjcClosure23(closureState).linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$2;
            if (annotation == null) {
                annotation = ApprovalRegistrationResource.class.getDeclaredMethod("put", UriInfo.class, ApprovalRegistrationDetails.class).getAnnotation(AccessControlledMethod.class);
                ajc$anno$2 = annotation;
            }
            return (Response) DesignCallAspect.aspectOf().monitorMethod(proceedingJoinPoint, (AccessControlledMethod) annotation);
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    /**
     * DELETE on the same path template as get; a force flag, if wanted, is read from the query
     * string rather than the path.
     */
    @DELETE
    @Path("/{recordDefinitionName}")
    @RxInstanceTransactional(readOnly = false)
    @AccessControlledMethod(authorization = AuthorizationLevel.SubAdministrator, licensing = LicensingLevel.Application, checkSchemaForSpecialAccess = true, designCall = true)
    @RxRestError(notFoundErrorCode = 302)
    public void delete(@Suspended final AsyncResponse asyncResponse, @Context UriInfo uriInfo, @PathParam("recordDefinitionName") String recordDefinitionName) {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_3, this, this, new Object[]{asyncResponse, uriInfo, recordDefinitionName});
            Object[] closureState = {this, asyncResponse, uriInfo, recordDefinitionName, joinPoint};
            // delete returns nothing, so the result of the aspect chain is discarded.
            ProceedingJoinPoint proceedingJoinPoint = new ApprovalRegistrationResource$AjcClosure31(closureState).linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$3;
            if (annotation == null) {
                annotation = ApprovalRegistrationResource.class.getDeclaredMethod("delete", AsyncResponse.class, UriInfo.class, String.class).getAnnotation(AccessControlledMethod.class);
                ajc$anno$3 = annotation;
            }
            DesignCallAspect.aspectOf().monitorMethod(proceedingJoinPoint, (AccessControlledMethod) annotation);
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    /**
     * Body: the registration of one record definition.
     */
    static final ApprovalRegistrationDetails get_aroundBody0(ApprovalRegistrationResource resource, String recordDefinitionName, JoinPoint jp) {
        // Returns whatever the service returns for the name, unchanged; a not-found failure raised
        // by the service travels back up through every layer.
        return resource.getApprovalService().getApprovalRegistrationDetails(recordDefinitionName);
    }

    /** Transaction layer of get, entered from its access control layer. */
    static final ApprovalRegistrationDetails get_aroundBody2(ApprovalRegistrationResource resource, String recordDefinitionName, JoinPoint jp) {
        Object[] closureState = {resource, recordDefinitionName, jp};
        // Closure1 calls get_aroundBody0 when the transaction aspect proceeds, so the service call
        // runs inside the transaction opened here.
        return (ApprovalRegistrationDetails) TransactionMangerAspect.aspectOf().manageRxInstanceTransaction(new ApprovalRegistrationResource$AjcClosure1(closureState).linkClosureAndJoinPoint(69648));
    }

    /** Access control layer of get; reads the same cached annotation as the public method. */
    static final ApprovalRegistrationDetails get_aroundBody4(ApprovalRegistrationResource resource, String recordDefinitionName, JoinPoint jp) {
        try {
            Object[] closureState = {resource, recordDefinitionName, jp};
            ProceedingJoinPoint proceedingJoinPoint = new ApprovalRegistrationResource$AjcClosure3(closureState).linkClosureAndJoinPoint(69648);
            // ajc$anno$0 is the same cache the public get fills, so whichever runs first performs
            // the reflective lookup for both.
            Annotation annotation = ajc$anno$0;
            if (annotation == null) {
                annotation = ApprovalRegistrationResource.class.getDeclaredMethod("get", String.class).getAnnotation(AccessControlledMethod.class);
                ajc$anno$0 = annotation;
            }
            // The access aspect receives get's annotation, with ValidUser authorization and
            // Application licensing, to decide whether to proceed.
            return (ApprovalRegistrationDetails) AccessControlAspect.aspectOf().monitorMethod(proceedingJoinPoint, (AccessControlledMethod) annotation);
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    /** Tracing layer of get; a failure goes to RestErrorAspect first, then is rethrown. */
    static final ApprovalRegistrationDetails get_aroundBody6(ApprovalRegistrationResource resource, String recordDefinitionName, JoinPoint jp) {
        Object[] closureState = {resource, recordDefinitionName, jp};
        try {
            // The tracer proceeds into the next layer and passes its result back unchanged.
            return (ApprovalRegistrationDetails) ApiTracerAspect.aspectOf().monitor(new ApprovalRegistrationResource$AjcClosure5(closureState).linkClosureAndJoinPoint(69648));
        } catch (Throwable th) {
            // If the advice throws its own exception, that exception propagates and th is never
            // rethrown; if it returns normally, the original failure continues upward.
            RestErrorAspect.aspectOf().wrapRestExceptionsAdvice(jp, th);
            throw rethrow(th);
        }
    }

    /**
     * Body: registers a record definition; the reply points at its registration.
     */
    static final Response post_aroundBody8(ApprovalRegistrationResource resource, AsyncResponse asyncResponse, UriInfo uriInfo, ApprovalRegistrationDetails registrationDetails, JoinPoint jp) {
        // The flag is set on the caller's object before the service sees it; post pairs true here
        // with false as the service's second argument, and put uses the opposite pair.
        registrationDetails.setIsNewConfiguration(true);
        resource.getApprovalService().createUpdateConfiguration(registrationDetails, false);
        // Builds Location from the request path plus the record definition; a POST to
        // .../approval/registration with record definition Orders gives
        // .../approval/registration/Orders, which matches get's template. A null record definition
        // makes UriBuilder.path throw IllegalArgumentException after the service call has already
        // run.
        URI location = uriInfo.getAbsolutePathBuilder().path(registrationDetails.getRecordDefinition()).build();
        // Replies 201 Created with the Location header and no entity.
        return Response.created(location).build();
    }

    /** Transaction layer of post, entered from its access control layer. */
    static final Response post_aroundBody10(ApprovalRegistrationResource resource, AsyncResponse asyncResponse, UriInfo uriInfo, ApprovalRegistrationDetails registrationDetails, JoinPoint jp) {
        Object[] closureState = {resource, asyncResponse, uriInfo, registrationDetails, jp};
        // Closure9 carries all four post arguments plus the join point in the same order as
        // post_aroundBody8's parameters.
        return (Response) TransactionMangerAspect.aspectOf().manageRxInstanceTransaction(new ApprovalRegistrationResource$AjcClosure9(closureState).linkClosureAndJoinPoint(69648));
    }

    /** Access control layer of post; reads the same cached annotation as the public method. */
    static final Response post_aroundBody12(ApprovalRegistrationResource resource, AsyncResponse asyncResponse, UriInfo uriInfo, ApprovalRegistrationDetails registrationDetails, JoinPoint jp) {
        try {
            Object[] closureState = {resource, asyncResponse, uriInfo, registrationDetails, jp};
            ProceedingJoinPoint proceedingJoinPoint = new ApprovalRegistrationResource$AjcClosure11(closureState).linkClosureAndJoinPoint(69648);
            // Shares ajc$anno$1 with the public post, so the annotation with designCall=true is
            // the one the access aspect sees.
            Annotation annotation = ajc$anno$1;
            if (annotation == null) {
                annotation = ApprovalRegistrationResource.class.getDeclaredMethod("post", AsyncResponse.class, UriInfo.class, ApprovalRegistrationDetails.class).getAnnotation(AccessControlledMethod.class);
                ajc$anno$1 = annotation;
            }
            return (Response) AccessControlAspect.aspectOf().monitorMethod(proceedingJoinPoint, (AccessControlledMethod) annotation);
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    /** Tracing layer of post; a failure goes to RestErrorAspect first, then is rethrown. */
    static final Response post_aroundBody14(ApprovalRegistrationResource resource, AsyncResponse asyncResponse, UriInfo uriInfo, ApprovalRegistrationDetails registrationDetails, JoinPoint jp) {
        Object[] closureState = {resource, asyncResponse, uriInfo, registrationDetails, jp};
        try {
            // A failure anywhere below, including access denial or validation inside the service,
            // reaches the catch only after the tracer has seen it.
            return (Response) ApiTracerAspect.aspectOf().monitor(new ApprovalRegistrationResource$AjcClosure13(closureState).linkClosureAndJoinPoint(69648));
        } catch (Throwable th) {
            RestErrorAspect.aspectOf().wrapRestExceptionsAdvice(jp, th);
            throw rethrow(th);
        }
    }

    /**
     * Body: updates an existing registration, overriding the stored values.
     */
    static final Response put_aroundBody16(ApprovalRegistrationResource resource, UriInfo uriInfo, ApprovalRegistrationDetails registrationDetails, JoinPoint jp) {
        // Marks the details as an existing configuration before the service call, which is passed
        // true as its second argument.
        registrationDetails.setIsNewConfiguration(false);
        resource.getApprovalService().createUpdateConfiguration(registrationDetails, true);
        // Replies 204 No Content; unlike post, no Location is returned because the client already
        // knows the resource.
        return Response.noContent().build();
    }

    /** Transaction layer of put, entered from its access control layer. */
    static final Response put_aroundBody18(ApprovalRegistrationResource resource, UriInfo uriInfo, ApprovalRegistrationDetails registrationDetails, JoinPoint jp) {
        Object[] closureState = {resource, uriInfo, registrationDetails, jp};
        // The transaction aspect opens a writable transaction around put's body, as
        // @RxInstanceTransactional(readOnly = false) requests.
        return (Response) TransactionMangerAspect.aspectOf().manageRxInstanceTransaction(new ApprovalRegistrationResource$AjcClosure17(closureState).linkClosureAndJoinPoint(69648));
    }

    /** Access control layer of put; reads the same cached annotation as the public method. */
    static final Response put_aroundBody20(ApprovalRegistrationResource resource, UriInfo uriInfo, ApprovalRegistrationDetails registrationDetails, JoinPoint jp) {
        try {
            Object[] closureState = {resource, uriInfo, registrationDetails, jp};
            ProceedingJoinPoint proceedingJoinPoint = new ApprovalRegistrationResource$AjcClosure19(closureState).linkClosureAndJoinPoint(69648);
            // Shares ajc$anno$2 with the public put; a stale or failed lookup affects both layers
            // alike.
            Annotation annotation = ajc$anno$2;
            if (annotation == null) {
                annotation = ApprovalRegistrationResource.class.getDeclaredMethod("put", UriInfo.class, ApprovalRegistrationDetails.class).getAnnotation(AccessControlledMethod.class);
                ajc$anno$2 = annotation;
            }
            return (Response) AccessControlAspect.aspectOf().monitorMethod(proceedingJoinPoint, (AccessControlledMethod) annotation);
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    /** Tracing layer of put; a failure goes to RestErrorAspect first, then is rethrown. */
    static final Response put_aroundBody22(ApprovalRegistrationResource resource, UriInfo uriInfo, ApprovalRegistrationDetails registrationDetails, JoinPoint jp) {
        Object[] closureState = {resource, uriInfo, registrationDetails, jp};
        try {
            // Tracing wraps the access and transaction layers, so its measurements include the
            // time spent on those checks.
            return (Response) ApiTracerAspect.aspectOf().monitor(new ApprovalRegistrationResource$AjcClosure21(closureState).linkClosureAndJoinPoint(69648));
        } catch (Throwable th) {
            RestErrorAspect.aspectOf().wrapRestExceptionsAdvice(jp, th);
            throw rethrow(th);
        }
    }

    /**
     * Body: removes the registration; the query parameter force=true also removes pending approvals.
     */
    static final void delete_aroundBody24(ApprovalRegistrationResource resource, AsyncResponse asyncResponse, UriInfo uriInfo, String recordDefinitionName, JoinPoint jp) {
        // getQueryParameters returns decoded values, and the get gives null when force is absent
        // from the query.
        java.util.List<String> force = uriInfo.getQueryParameters().get("force");
        // Only the first value counts, and parseBoolean accepts any case of true. So
        // ?force=TRUE&force=false gives true, while ?force=yes, ?force= and no parameter all give
        // false.
        boolean forced = force != null && !force.isEmpty() && Boolean.parseBoolean(force.get(0));
        // The name comes straight from the path segment; the service decides what happens when the
        // definition is not registered.
        resource.getApprovalService().deRegisterApprovals(recordDefinitionName, forced);
    }

    /** Transaction layer of delete, entered from its access control layer. */
    static final void delete_aroundBody26(ApprovalRegistrationResource resource, AsyncResponse asyncResponse, UriInfo uriInfo, String recordDefinitionName, JoinPoint jp) {
        Object[] closureState = {resource, asyncResponse, uriInfo, recordDefinitionName, jp};
        // The return value of the transaction aspect is dropped, since delete's body produces
        // none.
        TransactionMangerAspect.aspectOf().manageRxInstanceTransaction(new ApprovalRegistrationResource$AjcClosure25(closureState).linkClosureAndJoinPoint(69648));
    }

    /** Access control layer of delete; reads the same cached annotation as the public method. */
    static final void delete_aroundBody28(ApprovalRegistrationResource resource, AsyncResponse asyncResponse, UriInfo uriInfo, String recordDefinitionName, JoinPoint jp) {
        try {
            Object[] closureState = {resource, asyncResponse, uriInfo, recordDefinitionName, jp};
            ProceedingJoinPoint proceedingJoinPoint = new ApprovalRegistrationResource$AjcClosure27(closureState).linkClosureAndJoinPoint(69648);
            // Shares ajc$anno$3 with the public delete, which also sets designCall=true.
            Annotation annotation = ajc$anno$3;
            if (annotation == null) {
                annotation = ApprovalRegistrationResource.class.getDeclaredMethod("delete", AsyncResponse.class, UriInfo.class, String.class).getAnnotation(AccessControlledMethod.class);
                ajc$anno$3 = annotation;
            }
            // Any denial surfaces as a throwable from this call; the ignored return value is
            // always empty for a void body.
            AccessControlAspect.aspectOf().monitorMethod(proceedingJoinPoint, (AccessControlledMethod) annotation);
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    /** Tracing layer of delete; a failure goes to RestErrorAspect first, then is rethrown. */
    static final void delete_aroundBody30(ApprovalRegistrationResource resource, AsyncResponse asyncResponse, UriInfo uriInfo, String recordDefinitionName, JoinPoint jp) {
        Object[] closureState = {resource, asyncResponse, uriInfo, recordDefinitionName, jp};
        try {
            // The result is discarded; only a throwable from the chain changes what the client
            // receives.
            ApiTracerAspect.aspectOf().monitor(new ApprovalRegistrationResource$AjcClosure29(closureState).linkClosureAndJoinPoint(69648));
        } catch (Throwable th) {
            RestErrorAspect.aspectOf().wrapRestExceptionsAdvice(jp, th);
            throw rethrow(th);
        }
    }

    /**
     * The signature strings must match each method's name, parameter types and names; change them
     * together with the methods.
     */
    private static void ajc$preClinit() {
        // The factory is tied to this class so each static part reports it as the declaring type.
        Factory factory = new Factory("ApprovalRegistrationResource.java", ApprovalRegistrationResource.class);
        // The makeMethodSig arguments are the modifier bits (1 is public), name, declaring type,
        // colon-separated parameter types and names, an empty exception list, and the return type.
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "get", "com.zaldetra.arsys.rx.approval.application.ApprovalRegistrationResource", "java.lang.String", "recordDefinitionName", "", "com.zaldetra.arsys.rx.approval.business.domain.ApprovalRegistrationDetails"), 60);
        // post's entry lists three parameters in declaration order; adding or reordering
        // parameters of post must be reflected in both colon-separated strings.
        ajc$tjp_1 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "post", "com.zaldetra.arsys.rx.approval.application.ApprovalRegistrationResource", "javax.ws.rs.container.AsyncResponse:javax.ws.rs.core.UriInfo:com.zaldetra.arsys.rx.approval.business.domain.ApprovalRegistrationDetails", "asyncResponse:uriInfo:registrationDetails", "", "javax.ws.rs.core.Response"), 75);
        ajc$tjp_2 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "put", "com.zaldetra.arsys.rx.approval.application.ApprovalRegistrationResource", "javax.ws.rs.core.UriInfo:com.zaldetra.arsys.rx.approval.business.domain.ApprovalRegistrationDetails", "uriInfo:registrationDetails", "", "javax.ws.rs.core.Response"), 90);
        // delete's signature records void as its return type, which matches the chain discarding
        // results.
        ajc$tjp_3 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "delete", "com.zaldetra.arsys.rx.approval.application.ApprovalRegistrationResource", "javax.ws.rs.container.AsyncResponse:javax.ws.rs.core.UriInfo:java.lang.String", "asyncResponse:uriInfo:recordDefinitionName", "", "void"), 105);
    }

    /** Rethrows any throwable unchanged without declaring it. */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // Because of the unchecked cast to an erased T, the throwable leaves as-is, checked or
        // not; the RuntimeException return type exists only so callers can write throw rethrow(e).
        throw (T) thrown;
    }
}
