/*
 * Serves REST calls that create, replace, read and delete approval notification configurations,
 * each ending in one call on an ApprovalNotificationService that is looked up on first need and
 * kept in a static field. No public handler calls the service itself: each packs the instance, its
 * arguments and a JoinPoint into an AroundClosure and hands that to the design-call aspect. The
 * static *_aroundBody methods form the further layers, each handing a fresh closure over the same
 * values to one aspect. Static join-point parts are built at class load, while each handler's
 * AccessControlledMethod annotation is read reflectively on first use and cached in a static field
 * shared across requests.
 */
package com.zaldetra.arsys.rx.approval.notification;

import com.zaldetra.arsys.rx.application.common.RestErrorAspect;
import com.zaldetra.arsys.rx.application.common.RxRestError;
import com.zaldetra.arsys.rx.application.common.ServiceLocator;
import com.zaldetra.arsys.rx.approval.business.ApprovalNotificationService;
import com.zaldetra.arsys.rx.approval.business.impl.ApprovalNotificationServiceImpl;
import com.zaldetra.arsys.rx.services.bundle.BundleService;
import com.zaldetra.arsys.rx.services.common.RestfulResource;
import com.zaldetra.arsys.rx.services.common.RxBundle;
import com.zaldetra.arsys.rx.services.common.annotation.AccessControlledMethod;
import com.zaldetra.arsys.rx.services.common.annotation.RxDefinitionTransactional;
import com.zaldetra.arsys.rx.services.common.annotation.RxInstanceTransactional;
import com.zaldetra.arsys.rx.services.common.aspect.AccessControlAspect;
import com.zaldetra.arsys.rx.services.common.aspect.ApiTracerAspect;
import com.zaldetra.arsys.rx.services.common.aspect.DesignCallAspect;
import com.zaldetra.arsys.rx.services.common.aspect.TransactionMangerAspect;

import java.lang.annotation.Annotation;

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
import javax.ws.rs.container.AsyncResponse;
import javax.ws.rs.container.Suspended;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.UriInfo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.reflect.Factory;

/**
 * @description: Rest Resource for ApprovalNotification
 *
 */
@Path("rx/application/approval/configuration/notification")
public class ApprovalNotificationResource implements RestfulResource {

    /**
     * Shared by every instance and request; stays null until a lookup returns a service, and is
     * then reused without looking again.
     */
    private static ApprovalNotificationService approvalNotificationService;
    /**
     * Static join-point descriptors and cached annotations pair up by suffix: 0 for post, 1 for
     * update, 2 for get, 3 for delete.
     */
    private static JoinPoint.StaticPart ajc$tjp_0;
    /**
     * Filled on first use by post or post_aroundBody4 from the AccessControlledMethod annotation
     * on post; both read and write this same field.
     */
    private static Annotation ajc$anno$0;
    private static JoinPoint.StaticPart ajc$tjp_1;
    private static Annotation ajc$anno$1;
    private static JoinPoint.StaticPart ajc$tjp_2;
    private static Annotation ajc$anno$2;
    private static JoinPoint.StaticPart ajc$tjp_3;
    private static Annotation ajc$anno$3;

    static {
        // Runs when the class loads, so the ajc$tjp_ fields are set before any handler passes them
        // to Factory.makeJP.
        ajc$preClinit();
    }

    /**
     * Looks the service up through the bundle service first, then falls back to the bundle
     * registered as "com.zaldetra.arsys.rx.approval". A null result is not cached, so the lookup
     * repeats on the next call. If both sources return null, the caller's method call on the
     * result throws NullPointerException.
     */
    public static ApprovalNotificationService getApprovalNotificationService() {
        if (ApprovalNotificationResource.approvalNotificationService == null) {
            BundleService bundleService = ServiceLocator.getBundleService();
            // The lookup key is the implementation's class name while the cast targets the
            // interface, so a registered object of another type fails here with
            // ClassCastException.
            ApprovalNotificationResource.approvalNotificationService =
                    (ApprovalNotificationService) bundleService.getService(
                            ApprovalNotificationServiceImpl.class.getName());
            if (ApprovalNotificationResource.approvalNotificationService == null) {
                RxBundle rxBundle = RxBundle.getBundle("com.zaldetra.arsys.rx.approval");
                ApprovalNotificationResource.approvalNotificationService =
                        (ApprovalNotificationService) rxBundle.getRegisteredService(
                                ApprovalNotificationServiceImpl.class.getName());
            }
        }
        return ApprovalNotificationResource.approvalNotificationService;
    }

    @POST
    @Consumes("application/json")
    @RxDefinitionTransactional(readOnly = false)
    @AccessControlledMethod(authorization = AccessControlledMethod.AuthorizationLevel.ValidUser,
            promoteStructAdmin = true,
            designCall = true,
            checkOverlayAccess = true)
    public Response post(@Suspended final AsyncResponse asyncResponse, @Context final UriInfo uriInfo,
            @NotNull @Valid final ApprovalNotification approvalNotification) {
        try {
            // The join point records this instance as both this and target, plus the three
            // arguments, so aspects can inspect them.
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this,
                    new Object[] { asyncResponse, uriInfo, approvalNotification });
            // aspectOf returns the aspect's shared instance; every layer below fetches its aspect
            // the same way.
            DesignCallAspect designCallAspect = DesignCallAspect.aspectOf();
            // The closure holds the instance, the arguments and then the join point, the layout
            // that the closures' run methods cast by index; reordering this array breaks those
            // casts.
            ProceedingJoinPoint proceedingJoinPoint = new ApprovalNotificationResource$AjcClosure7(new Object[] {
                        this, asyncResponse, uriInfo, approvalNotification, joinPoint })
                    .linkClosureAndJoinPoint(69648);
            // getDeclaredMethod needs the exact parameter types, so a change to post's signature
            // must be mirrored here and in post_aroundBody4, or a NoSuchMethodException reaches
            // the catch below.
            Annotation annotation = ajc$anno$0;
            if (annotation == null) {
                annotation = ApprovalNotificationResource.class.getDeclaredMethod("post",
                        AsyncResponse.class, UriInfo.class, ApprovalNotification.class)
                        .getAnnotation(AccessControlledMethod.class);
                ajc$anno$0 = annotation;
            }
            // Whatever the design-call aspect returns becomes the response, cast to Response; the
            // annotation values such as designCall and checkOverlayAccess reach the aspect through
            // this argument.
            return (Response) designCallAspect.monitorMethod(proceedingJoinPoint, (AccessControlledMethod) annotation);
        } catch (Throwable throwable) {
            // rethrow passes every Throwable through unchanged, checked ones included, so callers
            // see the original exception type rather than a wrapper.
            throw rethrow(throwable);
        }
    }

    /**
     * Same wrapping as post, with notificationId added between uriInfo and the body, so the join
     * point, the closure state and the reflective lookup all list four arguments in that order.
     */
    @PUT
    @Path("/{notificationId}")
    @Consumes("application/json")
    @RxDefinitionTransactional(readOnly = false)
    @AccessControlledMethod(authorization = AccessControlledMethod.AuthorizationLevel.ValidUser,
            promoteStructAdmin = true,
            designCall = true,
            checkOverlayAccess = true)
    public Response update(@Suspended final AsyncResponse asyncResponse, @Context final UriInfo uriInfo,
            @PathParam("notificationId") final String notificationId,
            @NotNull @Valid final ApprovalNotification approvalNotification) {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_1, this, this,
                    new Object[] { asyncResponse, uriInfo, notificationId, approvalNotification });
            DesignCallAspect designCallAspect = DesignCallAspect.aspectOf();
            ProceedingJoinPoint proceedingJoinPoint = new ApprovalNotificationResource$AjcClosure15(new Object[] {
                        this, asyncResponse, uriInfo, notificationId, approvalNotification, joinPoint })
                    .linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$1;
            if (annotation == null) {
                annotation = ApprovalNotificationResource.class.getDeclaredMethod("update",
                        AsyncResponse.class, UriInfo.class, String.class, ApprovalNotification.class)
                        .getAnnotation(AccessControlledMethod.class);
                ajc$anno$1 = annotation;
            }
            return (Response) designCallAspect.monitorMethod(proceedingJoinPoint, (AccessControlledMethod) annotation);
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    /**
     * Read path: unlike the writers it runs under a read-only instance transaction, and its
     * AccessControlledMethod asks only for a valid user, without the design-call flags.
     */
    @GET
    @Path("/{notificationId}")
    @Produces("application/json")
    @RxInstanceTransactional(readOnly = true)
    @AccessControlledMethod(authorization = AccessControlledMethod.AuthorizationLevel.ValidUser)
    @RxRestError(notFoundErrorCode = 302)
    public ApprovalNotification get(@Context final UriInfo uriInfo,
            @PathParam("notificationId") final String notificationId) {
        try {
            // With two arguments, makeJP takes them directly rather than as an array.
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_2, this, this, uriInfo, notificationId);
            DesignCallAspect designCallAspect = DesignCallAspect.aspectOf();
            ProceedingJoinPoint proceedingJoinPoint = new ApprovalNotificationResource$AjcClosure23(new Object[] {
                        this, uriInfo, notificationId, joinPoint })
                    .linkClosureAndJoinPoint(69648);
            // Cached in ajc$anno$2 as in post; the lookup lists only UriInfo and String because
            // get takes no AsyncResponse or body.
            Annotation annotation = ajc$anno$2;
            if (annotation == null) {
                annotation = ApprovalNotificationResource.class.getDeclaredMethod("get", UriInfo.class, String.class)
                        .getAnnotation(AccessControlledMethod.class);
                ajc$anno$2 = annotation;
            }
            // The aspect's result is cast to ApprovalNotification, so a layer returning any other
            // type fails here with ClassCastException.
            return (ApprovalNotification) designCallAspect.monitorMethod(proceedingJoinPoint,
                    (AccessControlledMethod) annotation);
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    /**
     * Returns nothing, so JAX-RS answers 204 No Content on success; like get, its annotation
     * carries no design-call flags, although it writes under a definition transaction.
     */
    @DELETE
    @Path("/{notificationId}")
    @RxDefinitionTransactional(readOnly = false)
    @AccessControlledMethod(authorization = AccessControlledMethod.AuthorizationLevel.ValidUser)
    @RxRestError(notFoundErrorCode = 302)
    public void delete(@Context final UriInfo uriInfo, @PathParam("notificationId") final String notificationId) {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_3, this, this, uriInfo, notificationId);
            DesignCallAspect designCallAspect = DesignCallAspect.aspectOf();
            ProceedingJoinPoint proceedingJoinPoint = new ApprovalNotificationResource$AjcClosure31(new Object[] {
                        this, uriInfo, notificationId, joinPoint })
                    .linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$3;
            if (annotation == null) {
                annotation = ApprovalNotificationResource.class.getDeclaredMethod("delete", UriInfo.class, String.class)
                        .getAnnotation(AccessControlledMethod.class);
                ajc$anno$3 = annotation;
            }
            // The value the design-call aspect returns is discarded, since the handler is void.
            designCallAspect.monitorMethod(proceedingJoinPoint, (AccessControlledMethod) annotation);
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    // Each call runs design-call check, API tracing, access control and the transaction before the body.
    static final Response post_aroundBody0(ApprovalNotificationResource resource, AsyncResponse asyncResponse,
            UriInfo uriInfo, ApprovalNotification approvalNotification, JoinPoint joinPoint) {
        // Innermost step for POST: a null service from the lookup makes this throw
        // NullPointerException, and any exception from createNotification leaves through the outer
        // layers before a response is built.
        getApprovalNotificationService().createNotification(approvalNotification);
        // Success yields 200 OK with no entity.
        return Response.ok().build();
    }

    static final Response post_aroundBody2(ApprovalNotificationResource resource, AsyncResponse asyncResponse,
            UriInfo uriInfo, ApprovalNotification approvalNotification, JoinPoint joinPoint) {
        TransactionMangerAspect transactionAspect = TransactionMangerAspect.aspectOf();
        return (Response) transactionAspect.manageRxDefinitionTransaction(
                new ApprovalNotificationResource$AjcClosure1(new Object[] {
                            resource, asyncResponse, uriInfo, approvalNotification, joinPoint })
                        .linkClosureAndJoinPoint(69648));
    }

    /**
     * Access-control layer for post; it shares the ajc$anno$0 cache with post, so whichever runs
     * first does the reflective read.
     */
    static final Response post_aroundBody4(ApprovalNotificationResource resource, AsyncResponse asyncResponse,
            UriInfo uriInfo, ApprovalNotification approvalNotification, JoinPoint joinPoint) {
        try {
            AccessControlAspect accessControlAspect = AccessControlAspect.aspectOf();
            ProceedingJoinPoint proceedingJoinPoint = new ApprovalNotificationResource$AjcClosure3(new Object[] {
                        resource, asyncResponse, uriInfo, approvalNotification, joinPoint })
                    .linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$0;
            if (annotation == null) {
                annotation = ApprovalNotificationResource.class.getDeclaredMethod("post",
                        AsyncResponse.class, UriInfo.class, ApprovalNotification.class)
                        .getAnnotation(AccessControlledMethod.class);
                ajc$anno$0 = annotation;
            }
            return (Response) accessControlAspect.monitorMethod(proceedingJoinPoint,
                    (AccessControlledMethod) annotation);
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    /**
     * Tracing layer for post, the only layer in this chain with its own error step.
     */
    static final Response post_aroundBody6(ApprovalNotificationResource resource, AsyncResponse asyncResponse,
            UriInfo uriInfo, ApprovalNotification approvalNotification, JoinPoint joinPoint) {
        try {
            ApiTracerAspect tracerAspect = ApiTracerAspect.aspectOf();
            return (Response) tracerAspect.monitor(new ApprovalNotificationResource$AjcClosure5(new Object[] {
                        resource, asyncResponse, uriInfo, approvalNotification, joinPoint })
                    .linkClosureAndJoinPoint(69648));
        } catch (Throwable e) {
            // RestErrorAspect sees the failure first: if it throws, its exception replaces e; if
            // it returns normally, the original e is rethrown on the next line.
            RestErrorAspect.aspectOf().wrapRestExceptionsAdvice(joinPoint, e);
            throw rethrow(e);
        }
    }

    /**
     * Innermost step for PUT: the id comes from the path and the body from the request, and both
     * go to updateNotification separately, so any mismatch between them is left to the service.
     */
    static final Response update_aroundBody8(ApprovalNotificationResource resource, AsyncResponse asyncResponse,
            UriInfo uriInfo, String notificationId, ApprovalNotification approvalNotification, JoinPoint joinPoint) {
        getApprovalNotificationService().updateNotification(notificationId, approvalNotification);
        // As with post, success is 200 OK with no entity.
        return Response.ok().build();
    }

    /**
     * Transaction layer for update: Closure9 carries the instance, the four arguments and the join
     * point into manageRxDefinitionTransaction.
     */
    static final Response update_aroundBody10(ApprovalNotificationResource resource, AsyncResponse asyncResponse,
            UriInfo uriInfo, String notificationId, ApprovalNotification approvalNotification, JoinPoint joinPoint) {
        TransactionMangerAspect transactionAspect = TransactionMangerAspect.aspectOf();
        return (Response) transactionAspect.manageRxDefinitionTransaction(
                new ApprovalNotificationResource$AjcClosure9(new Object[] {
                            resource, asyncResponse, uriInfo, notificationId, approvalNotification, joinPoint })
                        .linkClosureAndJoinPoint(69648));
    }

    /**
     * Access-control layer for update; Closure11, built here, runs update_aroundBody10, so the
     * transaction layer runs inside the access-control aspect's call.
     */
    static final Response update_aroundBody12(ApprovalNotificationResource resource, AsyncResponse asyncResponse,
            UriInfo uriInfo, String notificationId, ApprovalNotification approvalNotification, JoinPoint joinPoint) {
        try {
            AccessControlAspect accessControlAspect = AccessControlAspect.aspectOf();
            ProceedingJoinPoint proceedingJoinPoint = new ApprovalNotificationResource$AjcClosure11(new Object[] {
                        resource, asyncResponse, uriInfo, notificationId, approvalNotification, joinPoint })
                    .linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$1;
            if (annotation == null) {
                annotation = ApprovalNotificationResource.class.getDeclaredMethod("update",
                        AsyncResponse.class, UriInfo.class, String.class, ApprovalNotification.class)
                        .getAnnotation(AccessControlledMethod.class);
                ajc$anno$1 = annotation;
            }
            return (Response) accessControlAspect.monitorMethod(proceedingJoinPoint,
                    (AccessControlledMethod) annotation);
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    /**
     * Tracing layer for update; its catch gives RestErrorAspect the same chance as in
     * post_aroundBody6 to replace the exception before it propagates.
     */
    static final Response update_aroundBody14(ApprovalNotificationResource resource, AsyncResponse asyncResponse,
            UriInfo uriInfo, String notificationId, ApprovalNotification approvalNotification, JoinPoint joinPoint) {
        try {
            ApiTracerAspect tracerAspect = ApiTracerAspect.aspectOf();
            return (Response) tracerAspect.monitor(new ApprovalNotificationResource$AjcClosure13(new Object[] {
                        resource, asyncResponse, uriInfo, notificationId, approvalNotification, joinPoint })
                    .linkClosureAndJoinPoint(69648));
        } catch (Throwable e) {
            RestErrorAspect.aspectOf().wrapRestExceptionsAdvice(joinPoint, e);
            throw rethrow(e);
        }
    }

    /**
     * Innermost step for GET: the service's result, null included, is returned unchanged.
     */
    static final ApprovalNotification get_aroundBody16(ApprovalNotificationResource resource, UriInfo uriInfo,
            String notificationId, JoinPoint joinPoint) {
        ApprovalNotification approvalNotification = getApprovalNotificationService().getNotification(notificationId);
        return approvalNotification;
    }

    static final ApprovalNotification get_aroundBody18(ApprovalNotificationResource resource, UriInfo uriInfo,
            String notificationId, JoinPoint joinPoint) {
        TransactionMangerAspect transactionAspect = TransactionMangerAspect.aspectOf();
        return (ApprovalNotification) transactionAspect.manageRxInstanceTransaction(
                new ApprovalNotificationResource$AjcClosure17(new Object[] {
                            resource, uriInfo, notificationId, joinPoint })
                        .linkClosureAndJoinPoint(69648));
    }

    /**
     * Access-control layer for get, sharing the ajc$anno$2 cache with the get handler.
     */
    static final ApprovalNotification get_aroundBody20(ApprovalNotificationResource resource, UriInfo uriInfo,
            String notificationId, JoinPoint joinPoint) {
        try {
            AccessControlAspect accessControlAspect = AccessControlAspect.aspectOf();
            ProceedingJoinPoint proceedingJoinPoint = new ApprovalNotificationResource$AjcClosure19(new Object[] {
                        resource, uriInfo, notificationId, joinPoint })
                    .linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$2;
            if (annotation == null) {
                annotation = ApprovalNotificationResource.class.getDeclaredMethod("get", UriInfo.class, String.class)
                        .getAnnotation(AccessControlledMethod.class);
                ajc$anno$2 = annotation;
            }
            return (ApprovalNotification) accessControlAspect.monitorMethod(proceedingJoinPoint,
                    (AccessControlledMethod) annotation);
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    /**
     * Tracing layer for get; errors pass through RestErrorAspect with this call's join point
     * before leaving.
     */
    static final ApprovalNotification get_aroundBody22(ApprovalNotificationResource resource, UriInfo uriInfo,
            String notificationId, JoinPoint joinPoint) {
        try {
            ApiTracerAspect tracerAspect = ApiTracerAspect.aspectOf();
            return (ApprovalNotification) tracerAspect.monitor(new ApprovalNotificationResource$AjcClosure21(
                        new Object[] { resource, uriInfo, notificationId, joinPoint })
                    .linkClosureAndJoinPoint(69648));
        } catch (Throwable e) {
            RestErrorAspect.aspectOf().wrapRestExceptionsAdvice(joinPoint, e);
            throw rethrow(e);
        }
    }

    /**
     * Innermost step for DELETE; nothing from the service is inspected, so success means only that
     * no exception was thrown.
     */
    static final void delete_aroundBody24(ApprovalNotificationResource resource, UriInfo uriInfo,
            String notificationId, JoinPoint joinPoint) {
        getApprovalNotificationService().deleteNotification(notificationId);
    }

    /**
     * Transaction layer for delete; the transaction aspect's return value is dropped.
     */
    static final void delete_aroundBody26(ApprovalNotificationResource resource, UriInfo uriInfo,
            String notificationId, JoinPoint joinPoint) {
        TransactionMangerAspect transactionAspect = TransactionMangerAspect.aspectOf();
        transactionAspect.manageRxDefinitionTransaction(new ApprovalNotificationResource$AjcClosure25(new Object[] {
                    resource, uriInfo, notificationId, joinPoint })
                .linkClosureAndJoinPoint(69648));
    }

    /**
     * Access-control layer for delete, sharing ajc$anno$3 with the handler.
     */
    static final void delete_aroundBody28(ApprovalNotificationResource resource, UriInfo uriInfo,
            String notificationId, JoinPoint joinPoint) {
        try {
            AccessControlAspect accessControlAspect = AccessControlAspect.aspectOf();
            ProceedingJoinPoint proceedingJoinPoint = new ApprovalNotificationResource$AjcClosure27(new Object[] {
                        resource, uriInfo, notificationId, joinPoint })
                    .linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$3;
            if (annotation == null) {
                annotation = ApprovalNotificationResource.class.getDeclaredMethod("delete", UriInfo.class, String.class)
                        .getAnnotation(AccessControlledMethod.class);
                ajc$anno$3 = annotation;
            }
            accessControlAspect.monitorMethod(proceedingJoinPoint, (AccessControlledMethod) annotation);
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    static final void delete_aroundBody30(ApprovalNotificationResource resource, UriInfo uriInfo,
            String notificationId, JoinPoint joinPoint) {
        try {
            ApiTracerAspect tracerAspect = ApiTracerAspect.aspectOf();
            tracerAspect.monitor(new ApprovalNotificationResource$AjcClosure29(new Object[] {
                        resource, uriInfo, notificationId, joinPoint })
                    .linkClosureAndJoinPoint(69648));
            // Returning here skips the catch; only a thrown Throwable reaches RestErrorAspect.
            return;
        } catch (Throwable e) {
            RestErrorAspect.aspectOf().wrapRestExceptionsAdvice(joinPoint, e);
            throw rethrow(e);
        }
    }

    /**
     * Builds, from one Factory tied to this class, the four static parts that the makeJP calls
     * read, one per public handler.
     */
    private static void ajc$preClinit() {
        Factory factory = new Factory("ApprovalNotificationResource.java", ApprovalNotificationResource.class);
        // Parameter types and names are colon-separated lists in declaration order; they describe
        // post to any aspect that reads the join point's signature, so they must track the real
        // method.
        ajc$tjp_0 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "post",
                "com.zaldetra.arsys.rx.approval.notification.ApprovalNotificationResource",
                "javax.ws.rs.container.AsyncResponse:javax.ws.rs.core.UriInfo:com.zaldetra.arsys.rx.approval.notification.ApprovalNotification",
                "asyncResponse:uriInfo:approvalNotification", "", "javax.ws.rs.core.Response"), 57);
        // Same form for update, with java.lang.String and notificationId in third place.
        ajc$tjp_1 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "update",
                "com.zaldetra.arsys.rx.approval.notification.ApprovalNotificationResource",
                "javax.ws.rs.container.AsyncResponse:javax.ws.rs.core.UriInfo:java.lang.String:com.zaldetra.arsys.rx.approval.notification.ApprovalNotification",
                "asyncResponse:uriInfo:notificationId:approvalNotification", "", "javax.ws.rs.core.Response"), 81);
        ajc$tjp_2 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "get", "com.zaldetra.arsys.rx.approval.notification.ApprovalNotificationResource",
                "javax.ws.rs.core.UriInfo:java.lang.String", "uriInfo:notificationId", "",
                "com.zaldetra.arsys.rx.approval.notification.ApprovalNotification"), 103);
        // Return type is given as void, and the lists hold the same two parameters as get's.
        ajc$tjp_3 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "delete",
                "com.zaldetra.arsys.rx.approval.notification.ApprovalNotificationResource",
                "javax.ws.rs.core.UriInfo:java.lang.String", "uriInfo:notificationId", "", "void"), 123);
    }

    // Throws the given throwable unchanged, without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so it never fails and lets any Throwable, checked
        // or not, leave a method that declares nothing; the RuntimeException return type lets
        // callers write throw rethrow(e), so their catch blocks end in a throw and need no return.
        throw (T) thrown;
    }

}
