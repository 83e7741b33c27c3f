/*
 * Serves approval process definitions over REST and forwards each request to an
 * ApprovalFlowConfigurationService looked up from the approval bundle. Each public endpoint
 * captures its arguments and a JoinPoint in a state array and passes a closure over that array to
 * DesignCallAspect. Static layer methods rebuild the same array for ApiTracerAspect,
 * AccessControlAspect and TransactionMangerAspect, and a body method finally calls the service.
 * Join point static parts are made once at class load, while each endpoint's
 * AccessControlledMethod annotation is fetched by reflection on first use and cached in a static
 * field. Throwables from any layer leave unchanged through rethrow.
 */
package com.zaldetra.arsys.rx.approval.application.configuration;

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
import com.zaldetra.arsys.rx.approval.business.ApprovalFlowConfigurationService;
import com.zaldetra.arsys.rx.approval.business.domain.ApprovalFlowConfigurationInstance;
import com.zaldetra.arsys.rx.approval.business.domain.ApprovalFlowConfigurationInstanceContainer;
import com.zaldetra.arsys.rx.approval.business.domain.ApprovalFlowInstanceContainer;
import com.zaldetra.arsys.rx.approval.business.impl.ApprovalFlowConfigurationServiceImpl;
import com.zaldetra.arsys.rx.services.RxException;

/**
 * REST resource for approval process definitions: the list of an application, one process by id
 * or by name, its flows, and create, update and delete. Every endpoint runs through the woven
 * chain design call, API tracing, access control, transaction, body.
 */
@Path("rx/application/approval/configuration/process")
public class ApprovalFlowConfiguratorResource implements RestfulResource {
    /** Join point of getApprovalFlowConfigurationInstanceList; set once by ajc$preClinit. */
    private static JoinPoint.StaticPart ajc$tjp_0;
    /** getApprovalFlowConfigurationInstanceList's AccessControlledMethod annotation, looked up on its first call. */
    private static Annotation ajc$anno$0;
    /** Join point of getApprovalFlowList; set once by ajc$preClinit. */
    private static JoinPoint.StaticPart ajc$tjp_1;
    /** getApprovalFlowList's AccessControlledMethod annotation, looked up on its first call. */
    private static Annotation ajc$anno$1;
    /** Join point of get; set once by ajc$preClinit. */
    private static JoinPoint.StaticPart ajc$tjp_2;
    /** get's AccessControlledMethod annotation, looked up on its first call. */
    private static Annotation ajc$anno$2;
    /** Join point of getApprovalProcessDefinitionByName; set once by ajc$preClinit. */
    private static JoinPoint.StaticPart ajc$tjp_3;
    /** getApprovalProcessDefinitionByName's AccessControlledMethod annotation, looked up on its first call. */
    private static Annotation ajc$anno$3;
    /** Join point of put; set once by ajc$preClinit. */
    private static JoinPoint.StaticPart ajc$tjp_4;
    /** put's AccessControlledMethod annotation, looked up on its first call. */
    private static Annotation ajc$anno$4;
    /** Join point of post; set once by ajc$preClinit. */
    private static JoinPoint.StaticPart ajc$tjp_5;
    /** post's AccessControlledMethod annotation, looked up on its first call. */
    private static Annotation ajc$anno$5;
    /** Join point of delete; set once by ajc$preClinit. */
    private static JoinPoint.StaticPart ajc$tjp_6;
    /** delete's AccessControlledMethod annotation, looked up on its first call. */
    private static Annotation ajc$anno$6;

    /**
     * This field is held per resource instance. Each body method reaches it through the resource
     * in state slot 0, so a service set through the setter is the one the bodies call.
     */
    private ApprovalFlowConfigurationService approvalFlowConfigurationService;

    static {
        // This runs before any endpoint can be invoked, so the ajc$tjp fields are already set when
        // Factory.makeJP reads them.
        ajc$preClinit();
    }

    /**
     * Looks the service up in the approval bundle on first use and keeps it; while the lookup gives
     * null, each call repeats it.
     */
    public ApprovalFlowConfigurationService getApprovalFlowConfigurationService() {
        if (approvalFlowConfigurationService == null) {
            // The lookup uses the implementation class name as its key but casts to the interface,
            // so a registered object of another type would throw ClassCastException here. There is
            // no synchronization, so concurrent first calls may each look up the service, and the
            // last write wins.
            approvalFlowConfigurationService = (ApprovalFlowConfigurationService) RxBundle.getBundle(ApprovalLibrary.APPROVAL_ID)
                    .getRegisteredService(ApprovalFlowConfigurationServiceImpl.class.getName());
        }
        return approvalFlowConfigurationService;
    }

    /**
     * A service set here is used as is; the bundle lookup is skipped while the field is set.
     */
    public void setApprovalFlowConfigurationService(ApprovalFlowConfigurationService approvalFlowConfigurationService) {
        this.approvalFlowConfigurationService = approvalFlowConfigurationService;
    }

    /**
     * Rejects a body whose id is set and differs from the URL; a body without id takes the URL's.
     */
    private void checkProcessId(String processId, ApprovalFlowConfigurationInstance instance) {
        // Example: URL id P1 with body id null sets the body id to P1, body id P1 passes
        // unchanged, and body id P2 throws with a message naming P1.
        if (instance.getId() == null) {
            instance.setId(processId);
        } else if (!instance.getId().equals(processId)) {
            throw new RxException("Process id in URL & id in the data do not match " + processId);
        }
    }


    /**
     * Lists the process definitions of one application. The value returned by DesignCallAspect is
     * cast to the container type, so every aspect on the path must pass that object through; any
     * other type ends in a ClassCastException that the catch rethrows.
     */
    @GET
    @Path("/list/{applicationName}")
    @Produces(MediaType.APPLICATION_JSON)
    @RxInstanceTransactional(readOnly = true)
    @AccessControlledMethod(authorization = AuthorizationLevel.ValidUser, licensing = LicensingLevel.Application, checkSchemaForSpecialAccess = true)
    public ApprovalFlowConfigurationInstanceContainer getApprovalFlowConfigurationInstanceList(@PathParam("applicationName") String applicationName) {
        try {
            // The argument array lets advice read the call's arguments, and this resource serves
            // as both the executing object and the target.
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, new Object[]{applicationName});
            // Slot order is the resource, then the arguments in declaration order, then the join
            // point. The layer methods take the same order by position, and the join point must
            // stay last because linkClosureAndJoinPoint takes the proceeding join point from the
            // final slot.
            Object[] closureState = {this, applicationName, joinPoint};
            ProceedingJoinPoint proceedingJoinPoint = new ApprovalFlowConfiguratorResource$AjcClosure7(closureState).linkClosureAndJoinPoint(69648);
            // The cache is not synchronized: concurrent first calls may each do the reflective
            // lookup and store the same annotation, so the race costs only time. If the method
            // lost its AccessControlledMethod annotation, getAnnotation would give null and the
            // lookup would run on every call.
            Annotation annotation = ajc$anno$0;
            if (annotation == null) {
                // getDeclaredMethod matches the exact name and parameter types. Renaming the
                // method or changing its parameters without updating this call makes it throw
                // NoSuchMethodException, which the catch rethrows, so every request to the
                // endpoint fails.
                annotation = ApprovalFlowConfiguratorResource.class.getDeclaredMethod("getApprovalFlowConfigurationInstanceList", String.class).getAnnotation(AccessControlledMethod.class);
                ajc$anno$0 = annotation;
            }
            // DesignCallAspect is the outermost layer entered here; it gets the proceeding join
            // point and the cached annotation, and the cast applies to whatever it returns.
            return (ApprovalFlowConfigurationInstanceContainer) DesignCallAspect.aspectOf().monitorMethod(proceedingJoinPoint, (AccessControlledMethod) annotation);
        } catch (Throwable e) {
            // rethrow never returns. The throw in front only meets Java's rule that the method
            // must return or throw, while checked throwables from the aspects pass out undeclared
            // and unwrapped.
            throw rethrow(e);
        }
    }

    /**
     * Lists the flows of one process by the same steps as the list endpoint, with processId as the
     * only argument and its own join point, closure and annotation cache slot 1.
     */
    @GET
    @Path("/{processId}/flows")
    @Produces(MediaType.APPLICATION_JSON)
    @RxInstanceTransactional(readOnly = true)
    @AccessControlledMethod(authorization = AuthorizationLevel.ValidUser, licensing = LicensingLevel.Application, checkSchemaForSpecialAccess = true)
    @RxRestError(notFoundErrorCode = 302)
    public ApprovalFlowInstanceContainer getApprovalFlowList(@PathParam("processId") String processId) {
        try {
            // The join point for getApprovalFlowList uses static part tjp_1, which matches its
            // signature in ajc$preClinit.
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_1, this, this, new Object[]{processId});
            Object[] closureState = {this, processId, joinPoint};
            ProceedingJoinPoint proceedingJoinPoint = new ApprovalFlowConfiguratorResource$AjcClosure15(closureState).linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$1;
            if (annotation == null) {
                annotation = ApprovalFlowConfiguratorResource.class.getDeclaredMethod("getApprovalFlowList", String.class).getAnnotation(AccessControlledMethod.class);
                ajc$anno$1 = annotation;
            }
            // A null reply from the chain passes the cast and is returned as is.
            return (ApprovalFlowInstanceContainer) DesignCallAspect.aspectOf().monitorMethod(proceedingJoinPoint, (AccessControlledMethod) annotation);
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    /**
     * Reads one process definition by id through the same chain. Each endpoint owns one index
     * across its static part, annotation cache and signature in ajc$preClinit; mixing them up
     * would give advice the wrong method signature or annotation.
     */
    @GET
    @Path("/{processId}")
    @Produces(MediaType.APPLICATION_JSON)
    @RxInstanceTransactional(readOnly = true)
    @AccessControlledMethod(authorization = AuthorizationLevel.ValidUser, licensing = LicensingLevel.Application, checkSchemaForSpecialAccess = true)
    @RxRestError(notFoundErrorCode = 302)
    public ApprovalFlowConfigurationInstance get(@PathParam("processId") String processId) {
        try {
            // A join point is built per call, so each request gets its own JoinPoint holding this
            // resource and processId.
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_2, this, this, new Object[]{processId});
            Object[] closureState = {this, processId, joinPoint};
            ProceedingJoinPoint proceedingJoinPoint = new ApprovalFlowConfiguratorResource$AjcClosure23(closureState).linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$2;
            if (annotation == null) {
                annotation = ApprovalFlowConfiguratorResource.class.getDeclaredMethod("get", String.class).getAnnotation(AccessControlledMethod.class);
                ajc$anno$2 = annotation;
            }
            return (ApprovalFlowConfigurationInstance) DesignCallAspect.aspectOf().monitorMethod(proceedingJoinPoint, (AccessControlledMethod) annotation);
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    /**
     * Finds definitions by process name and returns a container, built the same way as the other
     * read endpoints with processName as the sole argument.
     */
    @GET
    @Path("/name/{processName}")
    @Produces(MediaType.APPLICATION_JSON)
    @RxInstanceTransactional(readOnly = true)
    @AccessControlledMethod(authorization = AuthorizationLevel.ValidUser, licensing = LicensingLevel.Application, checkSchemaForSpecialAccess = true)
    @RxRestError(notFoundErrorCode = 302)
    public ApprovalFlowConfigurationInstanceContainer getApprovalProcessDefinitionByName(@PathParam("processName") String processName) {
        try {
            // processName is the only argument recorded for advice.
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_3, this, this, new Object[]{processName});
            Object[] closureState = {this, processName, joinPoint};
            ProceedingJoinPoint proceedingJoinPoint = new ApprovalFlowConfiguratorResource$AjcClosure31(closureState).linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$3;
            if (annotation == null) {
                annotation = ApprovalFlowConfiguratorResource.class.getDeclaredMethod("getApprovalProcessDefinitionByName", String.class).getAnnotation(AccessControlledMethod.class);
                ajc$anno$3 = annotation;
            }
            return (ApprovalFlowConfigurationInstanceContainer) DesignCallAspect.aspectOf().monitorMethod(proceedingJoinPoint, (AccessControlledMethod) annotation);
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    /**
     * Updates a process definition; unlike the reads, it needs SubAdministrator, runs a writable
     * transaction and sets designCall.
     */
    @PUT
    @Path("/{processId}")
    @Consumes(MediaType.APPLICATION_JSON)
    @RxInstanceTransactional(readOnly = false)
    @AccessControlledMethod(authorization = AuthorizationLevel.SubAdministrator, licensing = LicensingLevel.Application, checkSchemaForSpecialAccess = true, designCall = true)
    @RxRestError(notFoundErrorCode = 302)
    public void put(@Suspended final AsyncResponse asyncResponse, @Context UriInfo uriInfo, @PathParam("processId") String processId, @Valid ApprovalFlowConfigurationInstance configurationInstance) {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_4, this, this, new Object[]{asyncResponse, uriInfo, processId, configurationInstance});
            // put uses six slots: resource, asyncResponse, uriInfo, processId,
            // configurationInstance, then the join point. put_aroundBody32 to put_aroundBody38
            // take this exact order.
            Object[] closureState = {this, asyncResponse, uriInfo, processId, configurationInstance, joinPoint};
            ProceedingJoinPoint proceedingJoinPoint = new ApprovalFlowConfiguratorResource$AjcClosure39(closureState).linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$4;
            if (annotation == null) {
                // All four parameter types are listed in declaration order, and dropping any one
                // of them breaks the lookup.
                annotation = ApprovalFlowConfiguratorResource.class.getDeclaredMethod("put", AsyncResponse.class, UriInfo.class, String.class, ApprovalFlowConfigurationInstance.class).getAnnotation(AccessControlledMethod.class);
                ajc$anno$4 = annotation;
            }
            // This call is made for its effect only, because put is void and discards whatever
            // DesignCallAspect returns.
            DesignCallAspect.aspectOf().monitorMethod(proceedingJoinPoint, (AccessControlledMethod) annotation);
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    /**
     * Creates a process definition; the Response built in post_aroundBody40 comes back through
     * every aspect and is returned after the cast.
     */
    @POST
    @Consumes(MediaType.APPLICATION_JSON)
    @RxInstanceTransactional(readOnly = false)
    @AccessControlledMethod(authorization = AuthorizationLevel.SubAdministrator, licensing = LicensingLevel.Application, checkSchemaForSpecialAccess = true, designCall = true)
    public Response post(@Suspended final AsyncResponse asyncResponse, @Context UriInfo uriInfo, @Valid ApprovalFlowConfigurationInstance configurationInstance) {
        try {
            // Three arguments are recorded for advice, in declaration order: asyncResponse,
            // uriInfo, configurationInstance.
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_5, this, this, new Object[]{asyncResponse, uriInfo, configurationInstance});
            // post uses five slots: resource, asyncResponse, uriInfo, configurationInstance, then
            // the join point. uriInfo must reach the body, which builds the Location header from
            // it.
            Object[] closureState = {this, asyncResponse, uriInfo, configurationInstance, joinPoint};
            ProceedingJoinPoint proceedingJoinPoint = new ApprovalFlowConfiguratorResource$AjcClosure47(closureState).linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$5;
            if (annotation == null) {
                annotation = ApprovalFlowConfiguratorResource.class.getDeclaredMethod("post", AsyncResponse.class, UriInfo.class, ApprovalFlowConfigurationInstance.class).getAnnotation(AccessControlledMethod.class);
                ajc$anno$5 = annotation;
            }
            return (Response) DesignCallAspect.aspectOf().monitorMethod(proceedingJoinPoint, (AccessControlledMethod) annotation);
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    /**
     * Deletes a process definition by id with SubAdministrator access; unlike put and post,
     * designCall is not set here.
     */
    @DELETE
    @Path("/{processId}")
    @RxInstanceTransactional(readOnly = false)
    @AccessControlledMethod(authorization = AuthorizationLevel.SubAdministrator, licensing = LicensingLevel.Application, checkSchemaForSpecialAccess = true)
    @RxRestError(notFoundErrorCode = 302)
    public void delete(@PathParam("processId") String processId) {
        try {
            // The join point for delete comes from tjp_6, with processId as its sole argument.
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_6, this, this, new Object[]{processId});
            Object[] closureState = {this, processId, joinPoint};
            ProceedingJoinPoint proceedingJoinPoint = new ApprovalFlowConfiguratorResource$AjcClosure55(closureState).linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$6;
            if (annotation == null) {
                annotation = ApprovalFlowConfiguratorResource.class.getDeclaredMethod("delete", String.class).getAnnotation(AccessControlledMethod.class);
                ajc$anno$6 = annotation;
            }
            // A void resource method makes JAX-RS answer 204 No Content when no exception escapes.
            DesignCallAspect.aspectOf().monitorMethod(proceedingJoinPoint, (AccessControlledMethod) annotation);
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    /**
     * Body: the approval processes of one application.
     */
    static final ApprovalFlowConfigurationInstanceContainer getApprovalFlowConfigurationInstanceList_aroundBody0(ApprovalFlowConfiguratorResource resource, String applicationName, JoinPoint jp) {
        // applicationName reaches the service as received, with no null or empty check in this
        // class.
        return resource.getApprovalFlowConfigurationService().getProcessDefinitionList(applicationName);
    }

    /** Transaction layer of getApprovalFlowConfigurationInstanceList, entered from its access control layer. */
    static final ApprovalFlowConfigurationInstanceContainer getApprovalFlowConfigurationInstanceList_aroundBody2(ApprovalFlowConfiguratorResource resource, String applicationName, JoinPoint jp) {
        // The array is rebuilt from this layer's parameters in the same order, so the closure sees
        // exactly what the layer above passed down.
        Object[] closureState = {resource, applicationName, jp};
        // The result of manageRxInstanceTransaction is cast back to the container; there is no
        // catch here, so its failures propagate straight to the calling layer.
        return (ApprovalFlowConfigurationInstanceContainer) TransactionMangerAspect.aspectOf().manageRxInstanceTransaction(new ApprovalFlowConfiguratorResource$AjcClosure1(closureState).linkClosureAndJoinPoint(69648));
    }

    /** Access control layer of getApprovalFlowConfigurationInstanceList; reads the same cached annotation as the public method. */
    static final ApprovalFlowConfigurationInstanceContainer getApprovalFlowConfigurationInstanceList_aroundBody4(ApprovalFlowConfiguratorResource resource, String applicationName, JoinPoint jp) {
        try {
            Object[] closureState = {resource, applicationName, jp};
            ProceedingJoinPoint proceedingJoinPoint = new ApprovalFlowConfiguratorResource$AjcClosure3(closureState).linkClosureAndJoinPoint(69648);
            // If the cache is still empty, this layer performs the same reflective lookup and
            // fills it.
            Annotation annotation = ajc$anno$0;
            if (annotation == null) {
                annotation = ApprovalFlowConfiguratorResource.class.getDeclaredMethod("getApprovalFlowConfigurationInstanceList", String.class).getAnnotation(AccessControlledMethod.class);
                ajc$anno$0 = annotation;
            }
            // The access check receives the same cached annotation instance that DesignCallAspect
            // got, so both read one set of settings.
            return (ApprovalFlowConfigurationInstanceContainer) AccessControlAspect.aspectOf().monitorMethod(proceedingJoinPoint, (AccessControlledMethod) annotation);
        } catch (Throwable e) {
            // A NoSuchMethodException from the lookup, or anything AccessControlAspect throws,
            // leaves here unchanged.
            throw rethrow(e);
        }
    }

    /** Tracing layer of getApprovalFlowConfigurationInstanceList; a failure goes to RestErrorAspect first, then is rethrown. */
    static final ApprovalFlowConfigurationInstanceContainer getApprovalFlowConfigurationInstanceList_aroundBody6(ApprovalFlowConfiguratorResource resource, String applicationName, JoinPoint jp) {
        Object[] closureState = {resource, applicationName, jp};
        try {
            // ApiTracerAspect's return value is cast to the container before it goes back up the
            // chain.
            return (ApprovalFlowConfigurationInstanceContainer) ApiTracerAspect.aspectOf().monitor(new ApprovalFlowConfiguratorResource$AjcClosure5(closureState).linkClosureAndJoinPoint(69648));
        } catch (Throwable th) {
            // The advice sees the original join point and the failure. If the advice throws, its
            // exception leaves in place of th; otherwise th itself is rethrown unchanged.
            RestErrorAspect.aspectOf().wrapRestExceptionsAdvice(jp, th);
            throw rethrow(th);
        }
    }

    /**
     * Body: the approval flows of one process.
     */
    static final ApprovalFlowInstanceContainer getApprovalFlowList_aroundBody8(ApprovalFlowConfiguratorResource resource, String processId, JoinPoint jp) {
        // processId reaches the service as received from the URL, with no check in this class.
        return resource.getApprovalFlowConfigurationService().getApprovalFlowList(processId);
    }

    /** Transaction layer of getApprovalFlowList, entered from its access control layer. */
    static final ApprovalFlowInstanceContainer getApprovalFlowList_aroundBody10(ApprovalFlowConfiguratorResource resource, String processId, JoinPoint jp) {
        // Same layout as the public getApprovalFlowList: resource, processId, join point.
        Object[] closureState = {resource, processId, jp};
        // Same shape as the list endpoint's transaction layer: a closure over the rebuilt state,
        // with the result cast to ApprovalFlowInstanceContainer.
        return (ApprovalFlowInstanceContainer) TransactionMangerAspect.aspectOf().manageRxInstanceTransaction(new ApprovalFlowConfiguratorResource$AjcClosure9(closureState).linkClosureAndJoinPoint(69648));
    }

    /** Access control layer of getApprovalFlowList; reads the same cached annotation as the public method. */
    static final ApprovalFlowInstanceContainer getApprovalFlowList_aroundBody12(ApprovalFlowConfiguratorResource resource, String processId, JoinPoint jp) {
        try {
            Object[] closureState = {resource, processId, jp};
            ProceedingJoinPoint proceedingJoinPoint = new ApprovalFlowConfiguratorResource$AjcClosure11(closureState).linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$1;
            if (annotation == null) {
                annotation = ApprovalFlowConfiguratorResource.class.getDeclaredMethod("getApprovalFlowList", String.class).getAnnotation(AccessControlledMethod.class);
                ajc$anno$1 = annotation;
            }
            // Annotation cache slot 1 is shared with getApprovalFlowList itself, and whichever
            // runs first stores it.
            return (ApprovalFlowInstanceContainer) AccessControlAspect.aspectOf().monitorMethod(proceedingJoinPoint, (AccessControlledMethod) annotation);
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    /** Tracing layer of getApprovalFlowList; a failure goes to RestErrorAspect first, then is rethrown. */
    static final ApprovalFlowInstanceContainer getApprovalFlowList_aroundBody14(ApprovalFlowConfiguratorResource resource, String processId, JoinPoint jp) {
        Object[] closureState = {resource, processId, jp};
        try {
            // The ApiTracerAspect result is cast to ApprovalFlowInstanceContainer before it goes
            // back up the chain.
            return (ApprovalFlowInstanceContainer) ApiTracerAspect.aspectOf().monitor(new ApprovalFlowConfiguratorResource$AjcClosure13(closureState).linkClosureAndJoinPoint(69648));
        } catch (Throwable th) {
            RestErrorAspect.aspectOf().wrapRestExceptionsAdvice(jp, th);
            // RestErrorAspect sees the throwable before it is rethrown, on the same error path as
            // the other tracing layers.
            throw rethrow(th);
        }
    }

    /**
     * Body: one process definition by id.
     */
    static final ApprovalFlowConfigurationInstance get_aroundBody16(ApprovalFlowConfiguratorResource resource, String processId, JoinPoint jp) {
        // A missing process is not checked here; the method returns whatever the service returns,
        // null included.
        return resource.getApprovalFlowConfigurationService().getProcessDefinition(processId);
    }

    /** Transaction layer of get, entered from its access control layer. */
    static final ApprovalFlowConfigurationInstance get_aroundBody18(ApprovalFlowConfiguratorResource resource, String processId, JoinPoint jp) {
        // Three slots (resource, processId, join point) are rebuilt from this layer's parameters.
        Object[] closureState = {resource, processId, jp};
        // The transaction result is cast to ApprovalFlowConfigurationInstance, the type get
        // declares.
        return (ApprovalFlowConfigurationInstance) TransactionMangerAspect.aspectOf().manageRxInstanceTransaction(new ApprovalFlowConfiguratorResource$AjcClosure17(closureState).linkClosureAndJoinPoint(69648));
    }

    /** Access control layer of get; reads the same cached annotation as the public method. */
    static final ApprovalFlowConfigurationInstance get_aroundBody20(ApprovalFlowConfiguratorResource resource, String processId, JoinPoint jp) {
        try {
            Object[] closureState = {resource, processId, jp};
            // This closure is built over this layer's state; proceeding on it continues the chain
            // toward the transaction layer.
            ProceedingJoinPoint proceedingJoinPoint = new ApprovalFlowConfiguratorResource$AjcClosure19(closureState).linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$2;
            if (annotation == null) {
                annotation = ApprovalFlowConfiguratorResource.class.getDeclaredMethod("get", String.class).getAnnotation(AccessControlledMethod.class);
                ajc$anno$2 = annotation;
            }
            return (ApprovalFlowConfigurationInstance) AccessControlAspect.aspectOf().monitorMethod(proceedingJoinPoint, (AccessControlledMethod) annotation);
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    /** Tracing layer of get; a failure goes to RestErrorAspect first, then is rethrown. */
    static final ApprovalFlowConfigurationInstance get_aroundBody22(ApprovalFlowConfiguratorResource resource, String processId, JoinPoint jp) {
        Object[] closureState = {resource, processId, jp};
        try {
            return (ApprovalFlowConfigurationInstance) ApiTracerAspect.aspectOf().monitor(new ApprovalFlowConfiguratorResource$AjcClosure21(closureState).linkClosureAndJoinPoint(69648));
        } catch (Throwable th) {
            RestErrorAspect.aspectOf().wrapRestExceptionsAdvice(jp, th);
            throw rethrow(th);
        }
    }

    /**
     * Body: the process definitions with the given process name.
     */
    static final ApprovalFlowConfigurationInstanceContainer getApprovalProcessDefinitionByName_aroundBody24(ApprovalFlowConfiguratorResource resource, String processName, JoinPoint jp) {
        // processName is passed to the service unchanged, and the container the service returns is
        // the reply.
        return resource.getApprovalFlowConfigurationService().getProcessDefinitionByProcessName(processName);
    }

    /** Transaction layer of getApprovalProcessDefinitionByName, entered from its access control layer. */
    static final ApprovalFlowConfigurationInstanceContainer getApprovalProcessDefinitionByName_aroundBody26(ApprovalFlowConfiguratorResource resource, String processName, JoinPoint jp) {
        Object[] closureState = {resource, processName, jp};
        // The result is cast to the container that getApprovalProcessDefinitionByName declares.
        return (ApprovalFlowConfigurationInstanceContainer) TransactionMangerAspect.aspectOf().manageRxInstanceTransaction(new ApprovalFlowConfiguratorResource$AjcClosure25(closureState).linkClosureAndJoinPoint(69648));
    }

    /** Access control layer of getApprovalProcessDefinitionByName; reads the same cached annotation as the public method. */
    static final ApprovalFlowConfigurationInstanceContainer getApprovalProcessDefinitionByName_aroundBody28(ApprovalFlowConfiguratorResource resource, String processName, JoinPoint jp) {
        try {
            Object[] closureState = {resource, processName, jp};
            ProceedingJoinPoint proceedingJoinPoint = new ApprovalFlowConfiguratorResource$AjcClosure27(closureState).linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$3;
            if (annotation == null) {
                annotation = ApprovalFlowConfiguratorResource.class.getDeclaredMethod("getApprovalProcessDefinitionByName", String.class).getAnnotation(AccessControlledMethod.class);
                ajc$anno$3 = annotation;
            }
            // Returns the container from the access check unchanged except for the cast.
            return (ApprovalFlowConfigurationInstanceContainer) AccessControlAspect.aspectOf().monitorMethod(proceedingJoinPoint, (AccessControlledMethod) annotation);
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    /** Tracing layer of getApprovalProcessDefinitionByName; a failure goes to RestErrorAspect first, then is rethrown. */
    static final ApprovalFlowConfigurationInstanceContainer getApprovalProcessDefinitionByName_aroundBody30(ApprovalFlowConfiguratorResource resource, String processName, JoinPoint jp) {
        Object[] closureState = {resource, processName, jp};
        try {
            return (ApprovalFlowConfigurationInstanceContainer) ApiTracerAspect.aspectOf().monitor(new ApprovalFlowConfiguratorResource$AjcClosure29(closureState).linkClosureAndJoinPoint(69648));
        } catch (Throwable th) {
            RestErrorAspect.aspectOf().wrapRestExceptionsAdvice(jp, th);
            throw rethrow(th);
        }
    }

    /**
     * Body: updates a process definition; the id of the body must match the URL.
     */
    static final void put_aroundBody32(ApprovalFlowConfiguratorResource resource, AsyncResponse asyncResponse, UriInfo uriInfo, String processId, ApprovalFlowConfigurationInstance configurationInstance, JoinPoint jp) {
        // This runs before the update, so a body id that differs from the URL aborts with
        // RxException before the service is called, and a body without an id carries the URL id
        // into the update.
        resource.checkProcessId(processId, configurationInstance);
        // After checkProcessId, the id argument and the instance id agree.
        resource.getApprovalFlowConfigurationService().updateApprovalFlowConfigurationInfo(processId, configurationInstance);
    }

    /** Transaction layer of put, entered from its access control layer. */
    static final void put_aroundBody34(ApprovalFlowConfiguratorResource resource, AsyncResponse asyncResponse, UriInfo uriInfo, String processId, ApprovalFlowConfigurationInstance configurationInstance, JoinPoint jp) {
        // The state is rebuilt with all five parameters, so the body receives processId and the
        // instance in their places.
        Object[] closureState = {resource, asyncResponse, uriInfo, processId, configurationInstance, jp};
        // put's transaction layer discards the aspect's return value, because put is void.
        TransactionMangerAspect.aspectOf().manageRxInstanceTransaction(new ApprovalFlowConfiguratorResource$AjcClosure33(closureState).linkClosureAndJoinPoint(69648));
    }

    /** Access control layer of put; reads the same cached annotation as the public method. */
    static final void put_aroundBody36(ApprovalFlowConfiguratorResource resource, AsyncResponse asyncResponse, UriInfo uriInfo, String processId, ApprovalFlowConfigurationInstance configurationInstance, JoinPoint jp) {
        try {
            Object[] closureState = {resource, asyncResponse, uriInfo, processId, configurationInstance, jp};
            // This is the six-slot state of put, rebuilt from this layer's parameters.
            ProceedingJoinPoint proceedingJoinPoint = new ApprovalFlowConfiguratorResource$AjcClosure35(closureState).linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$4;
            if (annotation == null) {
                // This is the same four-type lookup as in put itself, so both must change together
                // with put's parameter list.
                annotation = ApprovalFlowConfiguratorResource.class.getDeclaredMethod("put", AsyncResponse.class, UriInfo.class, String.class, ApprovalFlowConfigurationInstance.class).getAnnotation(AccessControlledMethod.class);
                ajc$anno$4 = annotation;
            }
            // The return value is ignored; only a throwable from the aspect changes the outcome of
            // this layer.
            AccessControlAspect.aspectOf().monitorMethod(proceedingJoinPoint, (AccessControlledMethod) annotation);
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    /** Tracing layer of put; a failure goes to RestErrorAspect first, then is rethrown. */
    static final void put_aroundBody38(ApprovalFlowConfiguratorResource resource, AsyncResponse asyncResponse, UriInfo uriInfo, String processId, ApprovalFlowConfigurationInstance configurationInstance, JoinPoint jp) {
        // The six-slot put state is rebuilt before the traced call.
        Object[] closureState = {resource, asyncResponse, uriInfo, processId, configurationInstance, jp};
        try {
            // Only the effect of tracing matters here; a failure still goes to RestErrorAspect and
            // is rethrown.
            ApiTracerAspect.aspectOf().monitor(new ApprovalFlowConfiguratorResource$AjcClosure37(closureState).linkClosureAndJoinPoint(69648));
        } catch (Throwable th) {
            RestErrorAspect.aspectOf().wrapRestExceptionsAdvice(jp, th);
            throw rethrow(th);
        }
    }

    /**
     * Body: creates a process definition; the reply points at the new process.
     */
    static final Response post_aroundBody40(ApprovalFlowConfiguratorResource resource, AsyncResponse asyncResponse, UriInfo uriInfo, ApprovalFlowConfigurationInstance configurationInstance, JoinPoint jp) {
        // The id returned by createProcessDefinition chooses the reply: null gives 204 No Content,
        // and any other value gives 201 Created.
        String processId = resource.getApprovalFlowConfigurationService().createProcessDefinition(configurationInstance);
        if (processId == null) {
            return Response.noContent().build();
        }
        // path appends the id as one segment to the request's absolute path; for example, a POST
        // to .../configuration/process that yields id P9 gets Location
        // .../configuration/process/P9.
        URI location = uriInfo.getAbsolutePathBuilder().path(processId).build();
        return Response.created(location).build();
    }

    /** Transaction layer of post, entered from its access control layer. */
    static final Response post_aroundBody42(ApprovalFlowConfiguratorResource resource, AsyncResponse asyncResponse, UriInfo uriInfo, ApprovalFlowConfigurationInstance configurationInstance, JoinPoint jp) {
        // The five slots are rebuilt in post's order.
        Object[] closureState = {resource, asyncResponse, uriInfo, configurationInstance, jp};
        // The Response from the body passes back through the transaction aspect and is cast again
        // here.
        return (Response) TransactionMangerAspect.aspectOf().manageRxInstanceTransaction(new ApprovalFlowConfiguratorResource$AjcClosure41(closureState).linkClosureAndJoinPoint(69648));
    }

    /** Access control layer of post; reads the same cached annotation as the public method. */
    static final Response post_aroundBody44(ApprovalFlowConfiguratorResource resource, AsyncResponse asyncResponse, UriInfo uriInfo, ApprovalFlowConfigurationInstance configurationInstance, JoinPoint jp) {
        try {
            Object[] closureState = {resource, asyncResponse, uriInfo, configurationInstance, jp};
            // The five-slot state of post is rebuilt so that uriInfo still reaches the body.
            ProceedingJoinPoint proceedingJoinPoint = new ApprovalFlowConfiguratorResource$AjcClosure43(closureState).linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$5;
            if (annotation == null) {
                // This is the same three-type lookup as in post, so both change together with
                // post's parameter list.
                annotation = ApprovalFlowConfiguratorResource.class.getDeclaredMethod("post", AsyncResponse.class, UriInfo.class, ApprovalFlowConfigurationInstance.class).getAnnotation(AccessControlledMethod.class);
                ajc$anno$5 = annotation;
            }
            // The Response from AccessControlAspect is returned upward after the cast, and a value
            // that is not a Response would fail here.
            return (Response) AccessControlAspect.aspectOf().monitorMethod(proceedingJoinPoint, (AccessControlledMethod) annotation);
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    /** Tracing layer of post; a failure goes to RestErrorAspect first, then is rethrown. */
    static final Response post_aroundBody46(ApprovalFlowConfiguratorResource resource, AsyncResponse asyncResponse, UriInfo uriInfo, ApprovalFlowConfigurationInstance configurationInstance, JoinPoint jp) {
        // The five-slot post state is rebuilt before the traced call.
        Object[] closureState = {resource, asyncResponse, uriInfo, configurationInstance, jp};
        try {
            return (Response) ApiTracerAspect.aspectOf().monitor(new ApprovalFlowConfiguratorResource$AjcClosure45(closureState).linkClosureAndJoinPoint(69648));
        } catch (Throwable th) {
            RestErrorAspect.aspectOf().wrapRestExceptionsAdvice(jp, th);
            throw rethrow(th);
        }
    }

    /**
     * Body: deletes a process definition with its flow groups and rule.
     */
    static final void delete_aroundBody48(ApprovalFlowConfiguratorResource resource, String processId, JoinPoint jp) {
        // processId is passed on unchanged; nothing is returned, so success shows only as the
        // absence of a throwable.
        resource.getApprovalFlowConfigurationService().deleteApprovalFlowConfigurationInfo(processId);
    }

    /** Transaction layer of delete, entered from its access control layer. */
    static final void delete_aroundBody50(ApprovalFlowConfiguratorResource resource, String processId, JoinPoint jp) {
        Object[] closureState = {resource, processId, jp};
        // delete's transaction layer only runs the closure and has no result to return.
        TransactionMangerAspect.aspectOf().manageRxInstanceTransaction(new ApprovalFlowConfiguratorResource$AjcClosure49(closureState).linkClosureAndJoinPoint(69648));
    }

    /** Access control layer of delete; reads the same cached annotation as the public method. */
    static final void delete_aroundBody52(ApprovalFlowConfiguratorResource resource, String processId, JoinPoint jp) {
        try {
            Object[] closureState = {resource, processId, jp};
            // These are the three slots of delete: resource, processId, join point.
            ProceedingJoinPoint proceedingJoinPoint = new ApprovalFlowConfiguratorResource$AjcClosure51(closureState).linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$6;
            if (annotation == null) {
                annotation = ApprovalFlowConfiguratorResource.class.getDeclaredMethod("delete", String.class).getAnnotation(AccessControlledMethod.class);
                ajc$anno$6 = annotation;
            }
            // Annotation cache slot 6 belongs to delete, and the same instance goes to both
            // DesignCallAspect and AccessControlAspect.
            AccessControlAspect.aspectOf().monitorMethod(proceedingJoinPoint, (AccessControlledMethod) annotation);
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    /** Tracing layer of delete; a failure goes to RestErrorAspect first, then is rethrown. */
    static final void delete_aroundBody54(ApprovalFlowConfiguratorResource resource, String processId, JoinPoint jp) {
        Object[] closureState = {resource, processId, jp};
        try {
            // Like put, delete's tracing layer has nothing to return; any throwable is reported to
            // RestErrorAspect and rethrown.
            ApiTracerAspect.aspectOf().monitor(new ApprovalFlowConfiguratorResource$AjcClosure53(closureState).linkClosureAndJoinPoint(69648));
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
        // The file name and class handed to Factory are recorded in every static part it makes
        // below.
        Factory factory = new Factory("ApprovalFlowConfiguratorResource.java", ApprovalFlowConfiguratorResource.class);
        // Each signature lists the modifiers, method name, declaring class, parameter types and
        // parameter names, an empty exception list and the return type; several parameters are
        // joined with colons, as in put and post below.
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getApprovalFlowConfigurationInstanceList", "com.zaldetra.arsys.rx.approval.application.configuration.ApprovalFlowConfiguratorResource", "java.lang.String", "applicationName", "", "com.zaldetra.arsys.rx.approval.business.domain.ApprovalFlowConfigurationInstanceContainer"), 70);
        // getApprovalFlowList's signature has one String parameter named processId and returns
        // ApprovalFlowInstanceContainer; ajc$tjp_1 holds this static part for that endpoint's join
        // points.
        ajc$tjp_1 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getApprovalFlowList", "com.zaldetra.arsys.rx.approval.application.configuration.ApprovalFlowConfiguratorResource", "java.lang.String", "processId", "", "com.zaldetra.arsys.rx.approval.business.domain.ApprovalFlowInstanceContainer"), 85);
        // get's signature has a single String processId and returns
        // ApprovalFlowConfigurationInstance.
        ajc$tjp_2 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "get", "com.zaldetra.arsys.rx.approval.application.configuration.ApprovalFlowConfiguratorResource", "java.lang.String", "processId", "", "com.zaldetra.arsys.rx.approval.business.domain.ApprovalFlowConfigurationInstance"), 100);
        // The name endpoint's signature has a String processName and returns
        // ApprovalFlowConfigurationInstanceContainer.
        ajc$tjp_3 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getApprovalProcessDefinitionByName", "com.zaldetra.arsys.rx.approval.application.configuration.ApprovalFlowConfiguratorResource", "java.lang.String", "processName", "", "com.zaldetra.arsys.rx.approval.business.domain.ApprovalFlowConfigurationInstanceContainer"), 115);
        // put's types and names must line up position by position with its four declared
        // parameters.
        ajc$tjp_4 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "put", "com.zaldetra.arsys.rx.approval.application.configuration.ApprovalFlowConfiguratorResource", "javax.ws.rs.container.AsyncResponse:javax.ws.rs.core.UriInfo:java.lang.String:com.zaldetra.arsys.rx.approval.business.domain.ApprovalFlowConfigurationInstance", "asyncResponse:uriInfo:processId:configurationInstance", "", "void"), 130);
        // post's signature has three colon-joined parameters and returns
        // javax.ws.rs.core.Response.
        ajc$tjp_5 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "post", "com.zaldetra.arsys.rx.approval.application.configuration.ApprovalFlowConfiguratorResource", "javax.ws.rs.container.AsyncResponse:javax.ws.rs.core.UriInfo:com.zaldetra.arsys.rx.approval.business.domain.ApprovalFlowConfigurationInstance", "asyncResponse:uriInfo:configurationInstance", "", "javax.ws.rs.core.Response"), 145);
        // delete's signature returns void, and tjp_6 pairs with ajc$anno$6 and delete's layer
        // methods.
        ajc$tjp_6 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "delete", "com.zaldetra.arsys.rx.approval.application.configuration.ApprovalFlowConfiguratorResource", "java.lang.String", "processId", "", "void"), 160);
    }

    /** Rethrows any throwable unchanged without declaring it. */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // With T erased, the cast is not checked at run time, so the original throwable, checked
        // or not, propagates without wrapping. The declared RuntimeException is never produced;
        // callers write throw rethrow(e) only to end their method.
        throw (T) thrown;
    }
}
