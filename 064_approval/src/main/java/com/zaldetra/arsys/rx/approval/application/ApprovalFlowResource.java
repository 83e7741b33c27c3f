/*
 * Serves REST calls on the approval flow groups of a process by passing each call through a stack
 * of AspectJ around advices before ApprovalFlowConfigurationService or Utils is reached. A public
 * endpoint records its arguments twice: as the JoinPoint's args, and as an Object[] state with the
 * resource first and the join point last. It hands a closure over that state to DesignCallAspect.
 * The static aroundBody methods form the lower layers, each repacking the same state for the next
 * aspect, down to the lowest-numbered one, which does the work. ajc$preClinit must fill the
 * StaticPart fields before any request.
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
import com.zaldetra.arsys.rx.approval.business.ApprovalFlowConfigurationService;
import com.zaldetra.arsys.rx.approval.business.domain.ApprovalFlowGroupConfiguration;
import com.zaldetra.arsys.rx.approval.business.domain.ApprovalFlowGroupConfigurationContainer;
import com.zaldetra.arsys.rx.approval.business.impl.ApprovalFlowConfigurationServiceImpl;
import com.zaldetra.arsys.rx.approval.utils.Utils;
import com.zaldetra.arsys.rx.services.RxException;

/**
 * REST resource for the approval flow groups of one approval process: the groups are addressed by
 * process id (the group type), a group by its required-rule name (the container name) and a flow
 * inside it by flow name. Every endpoint runs through the woven chain design call, API tracing,
 * access control, transaction, body.
 */
@Path("rx/application/approval/approvalflow")
public class ApprovalFlowResource implements RestfulResource {
    /** Join point of getApprovalFlowGroupConfigurationContainer; set once by ajc$preClinit. */
    private static JoinPoint.StaticPart ajc$tjp_0;
    /** getApprovalFlowGroupConfigurationContainer's AccessControlledMethod annotation, looked up on its first call. */
    private static Annotation ajc$anno$0;
    /** Join point of getApprovalFlowGroupConfiguration; set once by ajc$preClinit. */
    private static JoinPoint.StaticPart ajc$tjp_1;
    /** getApprovalFlowGroupConfiguration's AccessControlledMethod annotation, looked up on its first call. */
    private static Annotation ajc$anno$1;
    /** Join point of getFormattedExpressionForDisplay; set once by ajc$preClinit. */
    private static JoinPoint.StaticPart ajc$tjp_2;
    /** getFormattedExpressionForDisplay's AccessControlledMethod annotation, looked up on its first call. */
    private static Annotation ajc$anno$2;
    /** Join point of createApprovalFlowGroupConfigurationContainer; set once by ajc$preClinit. */
    private static JoinPoint.StaticPart ajc$tjp_3;
    /** createApprovalFlowGroupConfigurationContainer's AccessControlledMethod annotation, looked up on its first call. */
    private static Annotation ajc$anno$3;
    /** Join point of updateApprovalFlowGroupConfiguration; set once by ajc$preClinit. */
    private static JoinPoint.StaticPart ajc$tjp_4;
    /** updateApprovalFlowGroupConfiguration's AccessControlledMethod annotation, looked up on its first call. */
    private static Annotation ajc$anno$4;
    /** Join point of updateApprovalFlowConfiguration; set once by ajc$preClinit. */
    private static JoinPoint.StaticPart ajc$tjp_5;
    /** updateApprovalFlowConfiguration's AccessControlledMethod annotation, looked up on its first call. */
    private static Annotation ajc$anno$5;
    /** Join point of deleteApprovalFlowGroupsInConfigurationContainer; set once by ajc$preClinit. */
    private static JoinPoint.StaticPart ajc$tjp_6;
    /** deleteApprovalFlowGroupsInConfigurationContainer's AccessControlledMethod annotation, looked up on its first call. */
    private static Annotation ajc$anno$6;
    /** Join point of deleteApprovalFlow; set once by ajc$preClinit. */
    private static JoinPoint.StaticPart ajc$tjp_7;
    /** deleteApprovalFlow's AccessControlledMethod annotation, looked up on its first call. */
    private static Annotation ajc$anno$7;
    /** Join point of deleteAllApprovalGroups; set once by ajc$preClinit. */
    private static JoinPoint.StaticPart ajc$tjp_8;
    /** deleteAllApprovalGroups's AccessControlledMethod annotation, looked up on its first call. */
    private static Annotation ajc$anno$8;

    /**
     * Kept per resource instance. Every body that needs a service goes through
     * resource.getApprovalFlowConfigurationService(), so a service preset with the setter is the
     * one all of them use.
     */
    private ApprovalFlowConfigurationService approvalFlowConfigurationService;

    static {
        // Runs once, when the class is initialized, so the ajc$tjp fields, which have no
        // initializer of their own, are set before any endpoint reads them.
        ajc$preClinit();
    }

    /**
     * Looks the service up in the approval bundle on first use and keeps it; while the lookup gives
     * null, each call repeats it.
     */
    public ApprovalFlowConfigurationService getApprovalFlowConfigurationService() {
        if (approvalFlowConfigurationService == null) {
            // The service is found under the implementation class's name in the bundle registered
            // as ApprovalLibrary.APPROVAL_ID, then cast to the interface.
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
     * A body that names a group must name the one in the URL; a body without a name passes and
     * takes the URL's.
     */
    private void checkFlowGroup(String approvalRequiredRule, ApprovalFlowGroupConfiguration afgc) {
        // Example with URL rule "R1": a body whose flowGroup is null leaves here with flowGroup
        // "R1", and a body with "R2" throws RxException before the service is called. equals is
        // case-sensitive, so "r1" is refused too.
        if (afgc.getFlowGroup() == null) {
            afgc.setFlowGroup(approvalRequiredRule);
        } else if (!afgc.getFlowGroup().equals(approvalRequiredRule)) {
            // The message names only the URL's rule, not the value found in the body.
            throw new RxException("Approval flow group in URL & flowGroup in the data do not match " + approvalRequiredRule);
        }
    }


    @GET
    @Path("/{processId}")
    @Produces(MediaType.APPLICATION_JSON)
    @RxInstanceTransactional(readOnly = true)
    @AccessControlledMethod(authorization = AuthorizationLevel.ValidUser, licensing = LicensingLevel.Application, checkSchemaForSpecialAccess = true)
    @RxRestError(notFoundErrorCode = 302)
    public ApprovalFlowGroupConfigurationContainer getApprovalFlowGroupConfigurationContainer(@PathParam("processId") String group_Type) {
        // GET /{processId}. Any Throwable from the lookup or from the chain, checked ones
        // included, leaves through rethrow with its type unchanged, so callers see what the lower
        // layer threw.
        try {
            // The args array lists the parameters in declaration order, matching the signature in
            // ajc$tjp_0; JoinPoint.getArgs() returns this array to the aspects.
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, new Object[]{group_Type});
            // The closure reads this layout by index: the resource at 0, the path value at 1, the
            // join point last. Every lower layer of this endpoint rebuilds the same layout.
            Object[] closureState = {this, group_Type, joinPoint};
            // linkClosureAndJoinPoint binds the closure to the join point in the last state slot
            // and returns it as a ProceedingJoinPoint, so the aspect's proceed() runs the next
            // layer.
            ProceedingJoinPoint proceedingJoinPoint = new ApprovalFlowResource$AjcClosure7(closureState).linkClosureAndJoinPoint(69648);
            // ajc$anno$0 is shared with the access layer aroundBody4; once set, it is never
            // cleared.
            Annotation annotation = ajc$anno$0;
            if (annotation == null) {
                // A reflection lookup by exact name and parameter classes. Renaming the method or
                // changing its parameters without updating this line makes the first request fail
                // with NoSuchMethodException.
                annotation = ApprovalFlowResource.class.getDeclaredMethod("getApprovalFlowGroupConfigurationContainer", String.class).getAnnotation(AccessControlledMethod.class);
                ajc$anno$0 = annotation;
            }
            // DesignCallAspect gets both the closure and the annotation values; whatever the chain
            // returns is cast back to the container type.
            return (ApprovalFlowGroupConfigurationContainer) DesignCallAspect.aspectOf().monitorMethod(proceedingJoinPoint, (AccessControlledMethod) annotation);
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    @GET
    @Path("/{processId}/{approvalRequiredRule}")
    @Produces(MediaType.APPLICATION_JSON)
    @RxInstanceTransactional(readOnly = true)
    @AccessControlledMethod(authorization = AuthorizationLevel.ValidUser, licensing = LicensingLevel.Application, checkSchemaForSpecialAccess = true)
    @RxRestError(notFoundErrorCode = 302)
    public ApprovalFlowGroupConfiguration getApprovalFlowGroupConfiguration(@PathParam("processId") String group_Type, @PathParam("approvalRequiredRule") String keyField1) {
        // GET /{processId}/{approvalRequiredRule}, where keyField1 holds the rule, which is also
        // the group's name; the steps match the container GET, with one more argument.
        try {
            // Two args, group_Type then keyField1, in the order ajc$tjp_1's signature names them.
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_1, this, this, new Object[]{group_Type, keyField1});
            // Four slots: the resource, the two path values, and the join point.
            Object[] closureState = {this, group_Type, keyField1, joinPoint};
            ProceedingJoinPoint proceedingJoinPoint = new ApprovalFlowResource$AjcClosure15(closureState).linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$1;
            if (annotation == null) {
                // Both String.class entries are needed, because getDeclaredMethod matches the
                // whole parameter list, not just the name.
                annotation = ApprovalFlowResource.class.getDeclaredMethod("getApprovalFlowGroupConfiguration", String.class, String.class).getAnnotation(AccessControlledMethod.class);
                ajc$anno$1 = annotation;
            }
            // A null result from the lower layers passes through the cast unchanged.
            return (ApprovalFlowGroupConfiguration) DesignCallAspect.aspectOf().monitorMethod(proceedingJoinPoint, (AccessControlledMethod) annotation);
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    @GET
    @Path("/expression/{recordDefinitionName}")
    @Produces(MediaType.TEXT_PLAIN)
    @RxInstanceTransactional(readOnly = true)
    @AccessControlledMethod(authorization = AuthorizationLevel.ValidUser, licensing = LicensingLevel.Application, checkSchemaForSpecialAccess = true)
    public String getFormattedExpressionForDisplay(@PathParam("recordDefinitionName") String group_Type, @QueryParam("expression") String key_Container_Name) {
        // JAX-RS ranks templates with more literal characters first, so GET .../expression/X lands
        // here rather than on getApprovalFlowGroupConfiguration with processId "expression".
        try {
            // key_Container_Name is the expression query parameter; when the query leaves it out,
            // JAX-RS passes null, and the body then returns "".
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_2, this, this, new Object[]{group_Type, key_Container_Name});
            Object[] closureState = {this, group_Type, key_Container_Name, joinPoint};
            ProceedingJoinPoint proceedingJoinPoint = new ApprovalFlowResource$AjcClosure23(closureState).linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$2;
            if (annotation == null) {
                // Looked up with the same two String parameters as
                // getApprovalFlowGroupConfiguration; only the name tells the two apart.
                annotation = ApprovalFlowResource.class.getDeclaredMethod("getFormattedExpressionForDisplay", String.class, String.class).getAnnotation(AccessControlledMethod.class);
                ajc$anno$2 = annotation;
            }
            // With @Produces TEXT_PLAIN, the String returned here is written as the whole reply
            // body.
            return (String) DesignCallAspect.aspectOf().monitorMethod(proceedingJoinPoint, (AccessControlledMethod) annotation);
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    @POST
    @Path("/{processId}")
    @Consumes(MediaType.APPLICATION_JSON)
    @RxInstanceTransactional(readOnly = false)
    @AccessControlledMethod(authorization = AuthorizationLevel.SubAdministrator, licensing = LicensingLevel.Application, checkSchemaForSpecialAccess = true)
    public Response createApprovalFlowGroupConfigurationContainer(@Context UriInfo servletRequest, @PathParam("processId") String group_Type, @Valid ApprovalFlowGroupConfiguration afgc) {
        // POST /{processId} with a JSON group in the body. @Valid has Bean Validation check afgc
        // before this method runs.
        try {
            // UriInfo travels as an ordinary argument, so the body can build the Location from the
            // request's own path.
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_3, this, this, new Object[]{servletRequest, group_Type, afgc});
            // Five slots: the resource, UriInfo, the process id, the body, and the join point.
            Object[] closureState = {this, servletRequest, group_Type, afgc, joinPoint};
            ProceedingJoinPoint proceedingJoinPoint = new ApprovalFlowResource$AjcClosure31(closureState).linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$3;
            if (annotation == null) {
                // UriInfo.class, String.class and ApprovalFlowGroupConfiguration.class must match
                // the parameter list exactly and in order.
                annotation = ApprovalFlowResource.class.getDeclaredMethod("createApprovalFlowGroupConfigurationContainer", UriInfo.class, String.class, ApprovalFlowGroupConfiguration.class).getAnnotation(AccessControlledMethod.class);
                ajc$anno$3 = annotation;
            }
            // The Response the body builds, 201 or 204, comes back unchanged through every layer.
            return (Response) DesignCallAspect.aspectOf().monitorMethod(proceedingJoinPoint, (AccessControlledMethod) annotation);
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    @PUT
    @Path("/{processId}/{approvalRequiredRule}")
    @Consumes(MediaType.APPLICATION_JSON)
    @RxInstanceTransactional(readOnly = false)
    @AccessControlledMethod(authorization = AuthorizationLevel.SubAdministrator, licensing = LicensingLevel.Application, checkSchemaForSpecialAccess = true, designCall = true)
    @RxRestError(notFoundErrorCode = 302)
    public void updateApprovalFlowGroupConfiguration(@Suspended final AsyncResponse asyncResponse, @PathParam("processId") String group_Type, @PathParam("approvalRequiredRule") String key_Container_Name, @Valid ApprovalFlowGroupConfiguration afgc) {
        // PUT on one group. The @Suspended AsyncResponse is passed down in the state like any
        // other argument.
        try {
            // Four args with asyncResponse first, matching the signature in ajc$tjp_4.
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_4, this, this, new Object[]{asyncResponse, group_Type, key_Container_Name, afgc});
            Object[] closureState = {this, asyncResponse, group_Type, key_Container_Name, afgc, joinPoint};
            ProceedingJoinPoint proceedingJoinPoint = new ApprovalFlowResource$AjcClosure39(closureState).linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$4;
            if (annotation == null) {
                // This annotation sets designCall = true. The single-flow PUT does too, and no
                // other endpoint here does; DesignCallAspect receives that value along with the
                // rest.
                annotation = ApprovalFlowResource.class.getDeclaredMethod("updateApprovalFlowGroupConfiguration", AsyncResponse.class, String.class, String.class, ApprovalFlowGroupConfiguration.class).getAnnotation(AccessControlledMethod.class);
                ajc$anno$4 = annotation;
            }
            // The method is void, so the chain's return value is dropped.
            DesignCallAspect.aspectOf().monitorMethod(proceedingJoinPoint, (AccessControlledMethod) annotation);
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    @PUT
    @Path("/{processId}/{approvalRequiredRule}/{approvalFlowId}")
    @Consumes(MediaType.APPLICATION_JSON)
    @RxInstanceTransactional(readOnly = false)
    @AccessControlledMethod(authorization = AuthorizationLevel.SubAdministrator, licensing = LicensingLevel.Application, checkSchemaForSpecialAccess = true, designCall = true)
    @RxRestError(notFoundErrorCode = 302)
    public void updateApprovalFlowConfiguration(@Suspended final AsyncResponse asyncResponse, @PathParam("processId") String group_Type, @PathParam("approvalRequiredRule") String group_Container_Name, @PathParam("approvalFlowId") String flow_name, @Valid ApprovalFlowGroupConfiguration afgc) {
        // PUT on one flow: the process id, the group rule and the flow id come from the path, and
        // the flow id is called flow_name from here down to the body.
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_5, this, this, new Object[]{asyncResponse, group_Type, group_Container_Name, flow_name, afgc});
            // Seven slots, the most of any endpoint here: the resource, five arguments, and the
            // join point.
            Object[] closureState = {this, asyncResponse, group_Type, group_Container_Name, flow_name, afgc, joinPoint};
            ProceedingJoinPoint proceedingJoinPoint = new ApprovalFlowResource$AjcClosure47(closureState).linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$5;
            if (annotation == null) {
                // Five parameter classes, three of them String; their number and order tell this
                // method apart from the group-level update.
                annotation = ApprovalFlowResource.class.getDeclaredMethod("updateApprovalFlowConfiguration", AsyncResponse.class, String.class, String.class, String.class, ApprovalFlowGroupConfiguration.class).getAnnotation(AccessControlledMethod.class);
                ajc$anno$5 = annotation;
            }
            // Passes the same designCall = true annotation as the group-level PUT.
            DesignCallAspect.aspectOf().monitorMethod(proceedingJoinPoint, (AccessControlledMethod) annotation);
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    @DELETE
    @Path("/{processId}/{approvalRequiredRule}")
    @RxInstanceTransactional(readOnly = false)
    @AccessControlledMethod(authorization = AuthorizationLevel.SubAdministrator, licensing = LicensingLevel.Application, checkSchemaForSpecialAccess = true)
    @RxRestError(notFoundErrorCode = 302)
    public void deleteApprovalFlowGroupsInConfigurationContainer(@PathParam("processId") String group_Type, @PathParam("approvalRequiredRule") String key_Container_Name) {
        // DELETE /{processId}/{approvalRequiredRule} shares its template with the GET and PUT of
        // one group; the HTTP method picks the endpoint.
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_6, this, this, new Object[]{group_Type, key_Container_Name});
            // Four slots, the same layout as the single-group GET, but the closure class is this
            // endpoint's own.
            Object[] closureState = {this, group_Type, key_Container_Name, joinPoint};
            ProceedingJoinPoint proceedingJoinPoint = new ApprovalFlowResource$AjcClosure55(closureState).linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$6;
            if (annotation == null) {
                annotation = ApprovalFlowResource.class.getDeclaredMethod("deleteApprovalFlowGroupsInConfigurationContainer", String.class, String.class).getAnnotation(AccessControlledMethod.class);
                ajc$anno$6 = annotation;
            }
            // Nothing is returned; under JAX-RS, a void resource method that does not throw
            // answers 204 No Content.
            DesignCallAspect.aspectOf().monitorMethod(proceedingJoinPoint, (AccessControlledMethod) annotation);
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    @DELETE
    @Path("/{processId}/{approvalRequiredRule}/{approvalFlowId}")
    @RxInstanceTransactional(readOnly = false)
    @AccessControlledMethod(authorization = AuthorizationLevel.SubAdministrator, licensing = LicensingLevel.Application, checkSchemaForSpecialAccess = true)
    @RxRestError(notFoundErrorCode = 302)
    public void deleteApprovalFlow(@PathParam("processId") String group_Type, @PathParam("approvalRequiredRule") String key_Container_Name, @PathParam("approvalFlowId") String flow_Name) {
        // DELETE of one flow; the three path values go down unchanged to the service's delete
        // call.
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_7, this, this, new Object[]{group_Type, key_Container_Name, flow_Name});
            // Five slots: the resource, the three path values, and the join point.
            Object[] closureState = {this, group_Type, key_Container_Name, flow_Name, joinPoint};
            ProceedingJoinPoint proceedingJoinPoint = new ApprovalFlowResource$AjcClosure63(closureState).linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$7;
            if (annotation == null) {
                // The three String.class entries match the three path parameters.
                annotation = ApprovalFlowResource.class.getDeclaredMethod("deleteApprovalFlow", String.class, String.class, String.class).getAnnotation(AccessControlledMethod.class);
                ajc$anno$7 = annotation;
            }
            DesignCallAspect.aspectOf().monitorMethod(proceedingJoinPoint, (AccessControlledMethod) annotation);
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    @DELETE
    @Path("/{processId}")
    @RxInstanceTransactional(readOnly = false)
    @AccessControlledMethod(authorization = AuthorizationLevel.SubAdministrator, licensing = LicensingLevel.Application, checkSchemaForSpecialAccess = true)
    @RxRestError(notFoundErrorCode = 302)
    public void deleteAllApprovalGroups(@PathParam("processId") String group_Type) {
        // DELETE /{processId} uses the same template as the container GET and the create POST; the
        // HTTP method chooses among them.
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_8, this, this, new Object[]{group_Type});
            // Three slots, as in the container GET, the only other endpoint with a single
            // argument.
            Object[] closureState = {this, group_Type, joinPoint};
            ProceedingJoinPoint proceedingJoinPoint = new ApprovalFlowResource$AjcClosure71(closureState).linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$8;
            if (annotation == null) {
                annotation = ApprovalFlowResource.class.getDeclaredMethod("deleteAllApprovalGroups", String.class).getAnnotation(AccessControlledMethod.class);
                ajc$anno$8 = annotation;
            }
            // The annotation passed here gives SubAdministrator, as on every POST, PUT and DELETE
            // here, while the three GETs give ValidUser.
            DesignCallAspect.aspectOf().monitorMethod(proceedingJoinPoint, (AccessControlledMethod) annotation);
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    /**
     * Body: every flow group of the process, each with its rule instance.
     */
    static final ApprovalFlowGroupConfigurationContainer getApprovalFlowGroupConfigurationContainer_aroundBody0(ApprovalFlowResource resource, String group_Type, JoinPoint jp) {
        // The call goes through the getter, so a service preset with
        // setApprovalFlowConfigurationService is the one used; jp is not read.
        return resource.getApprovalFlowConfigurationService().getApprovalFlowGroupConfigurations(group_Type, true);
    }

    /** Transaction layer of getApprovalFlowGroupConfigurationContainer, entered from its access control layer. */
    static final ApprovalFlowGroupConfigurationContainer getApprovalFlowGroupConfigurationContainer_aroundBody2(ApprovalFlowResource resource, String group_Type, JoinPoint jp) {
        // The resource, the argument and the join point are in the same order as in the public
        // method's state, so the next closure reads them at the same indices.
        Object[] closureState = {resource, group_Type, jp};
        // AjcClosure1 is the closure nearest this endpoint's body; its result is cast back to the
        // container.
        return (ApprovalFlowGroupConfigurationContainer) TransactionMangerAspect.aspectOf().manageRxInstanceTransaction(new ApprovalFlowResource$AjcClosure1(closureState).linkClosureAndJoinPoint(69648));
    }

    /** Access control layer of getApprovalFlowGroupConfigurationContainer; reads the same cached annotation as the public method. */
    static final ApprovalFlowGroupConfigurationContainer getApprovalFlowGroupConfigurationContainer_aroundBody4(ApprovalFlowResource resource, String group_Type, JoinPoint jp) {
        // Failures of the annotation lookup, of the access check and of every layer below leave
        // through rethrow unchanged.
        try {
            Object[] closureState = {resource, group_Type, jp};
            ProceedingJoinPoint proceedingJoinPoint = new ApprovalFlowResource$AjcClosure3(closureState).linkClosureAndJoinPoint(69648);
            // When this layer is entered through the public method, the field is already set,
            // because that method stores ajc$anno$0 before calling DesignCallAspect; the null
            // check covers any other entry.
            Annotation annotation = ajc$anno$0;
            if (annotation == null) {
                annotation = ApprovalFlowResource.class.getDeclaredMethod("getApprovalFlowGroupConfigurationContainer", String.class).getAnnotation(AccessControlledMethod.class);
                ajc$anno$0 = annotation;
            }
            // The annotation carries ValidUser, Application and checkSchemaForSpecialAccess = true
            // for AccessControlAspect.
            return (ApprovalFlowGroupConfigurationContainer) AccessControlAspect.aspectOf().monitorMethod(proceedingJoinPoint, (AccessControlledMethod) annotation);
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    /** Tracing layer of getApprovalFlowGroupConfigurationContainer; a failure goes to RestErrorAspect first, then is rethrown. */
    static final ApprovalFlowGroupConfigurationContainer getApprovalFlowGroupConfigurationContainer_aroundBody6(ApprovalFlowResource resource, String group_Type, JoinPoint jp) {
        // The state is built before the try, so only failures of the tracer and of the layers
        // under it reach RestErrorAspect.
        Object[] closureState = {resource, group_Type, jp};
        try {
            return (ApprovalFlowGroupConfigurationContainer) ApiTracerAspect.aspectOf().monitor(new ApprovalFlowResource$AjcClosure5(closureState).linkClosureAndJoinPoint(69648));
        } catch (Throwable th) {
            // The advice's outcome is not used; if the advice itself throws, its exception
            // replaces th, because the next line is then never reached.
            RestErrorAspect.aspectOf().wrapRestExceptionsAdvice(jp, th);
            // The type that the body or an aspect threw is kept for the layer above.
            throw rethrow(th);
        }
    }

    /**
     * Body: one flow group, addressed by its required rule.
     */
    static final ApprovalFlowGroupConfiguration getApprovalFlowGroupConfiguration_aroundBody8(ApprovalFlowResource resource, String group_Type, String keyField1, JoinPoint jp) {
        // keyField1 is the group key passed to the service; the container lookup is not involved.
        return resource.getApprovalFlowConfigurationService().getApprovalFlowGroupConfiguration(group_Type, keyField1);
    }

    /** Transaction layer of getApprovalFlowGroupConfiguration, entered from its access control layer. */
    static final ApprovalFlowGroupConfiguration getApprovalFlowGroupConfiguration_aroundBody10(ApprovalFlowResource resource, String group_Type, String keyField1, JoinPoint jp) {
        // Four slots with the join point last, as the closure below reads them.
        Object[] closureState = {resource, group_Type, keyField1, jp};
        // The result is cast to ApprovalFlowGroupConfiguration, the single group that the body
        // returns.
        return (ApprovalFlowGroupConfiguration) TransactionMangerAspect.aspectOf().manageRxInstanceTransaction(new ApprovalFlowResource$AjcClosure9(closureState).linkClosureAndJoinPoint(69648));
    }

    /** Access control layer of getApprovalFlowGroupConfiguration; reads the same cached annotation as the public method. */
    static final ApprovalFlowGroupConfiguration getApprovalFlowGroupConfiguration_aroundBody12(ApprovalFlowResource resource, String group_Type, String keyField1, JoinPoint jp) {
        // The same rule as every access layer here: nothing is wrapped, everything is rethrown.
        try {
            Object[] closureState = {resource, group_Type, keyField1, jp};
            ProceedingJoinPoint proceedingJoinPoint = new ApprovalFlowResource$AjcClosure11(closureState).linkClosureAndJoinPoint(69648);
            // Shares ajc$anno$1 with the public getApprovalFlowGroupConfiguration.
            Annotation annotation = ajc$anno$1;
            if (annotation == null) {
                annotation = ApprovalFlowResource.class.getDeclaredMethod("getApprovalFlowGroupConfiguration", String.class, String.class).getAnnotation(AccessControlledMethod.class);
                ajc$anno$1 = annotation;
            }
            // The group found by the layers below passes up to the tracer unchanged.
            return (ApprovalFlowGroupConfiguration) AccessControlAspect.aspectOf().monitorMethod(proceedingJoinPoint, (AccessControlledMethod) annotation);
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    /** Tracing layer of getApprovalFlowGroupConfiguration; a failure goes to RestErrorAspect first, then is rethrown. */
    static final ApprovalFlowGroupConfiguration getApprovalFlowGroupConfiguration_aroundBody14(ApprovalFlowResource resource, String group_Type, String keyField1, JoinPoint jp) {
        Object[] closureState = {resource, group_Type, keyField1, jp};
        try {
            // ApiTracerAspect.monitor takes only the ProceedingJoinPoint; the tracer is given no
            // annotation.
            return (ApprovalFlowGroupConfiguration) ApiTracerAspect.aspectOf().monitor(new ApprovalFlowResource$AjcClosure13(closureState).linkClosureAndJoinPoint(69648));
        } catch (Throwable th) {
            // jp carries this endpoint's signature and its two arguments to RestErrorAspect.
            RestErrorAspect.aspectOf().wrapRestExceptionsAdvice(jp, th);
            throw rethrow(th);
        }
    }

    /**
     * Body: the expression, given with field ids or names of the record definition, as display text.
     */
    static final String getFormattedExpressionForDisplay_aroundBody16(ApprovalFlowResource resource, String group_Type, String key_Container_Name, JoinPoint jp) {
        // A null, empty or blank expression such as "   " returns "" without calling Utils. trim()
        // is used only for this test, so a non-blank expression goes on with its spaces kept.
        if (key_Container_Name == null || key_Container_Name.trim().isEmpty()) {
            return "";
        }
        // group_Type here is the record definition name from the path, and both steps use it.
        String qualification = Utils.getInstance().getFormattedQualificationExpression(group_Type, key_Container_Name);
        // The qualification from the first step, not the raw query text, is what becomes the
        // display text.
        return Utils.getInstance().getFormattedQualificationForDisplay(group_Type, qualification);
    }

    /** Transaction layer of getFormattedExpressionForDisplay, entered from its access control layer. */
    static final String getFormattedExpressionForDisplay_aroundBody18(ApprovalFlowResource resource, String group_Type, String key_Container_Name, JoinPoint jp) {
        Object[] closureState = {resource, group_Type, key_Container_Name, jp};
        // The transaction layer runs even for this body, which calls Utils and not the service.
        return (String) TransactionMangerAspect.aspectOf().manageRxInstanceTransaction(new ApprovalFlowResource$AjcClosure17(closureState).linkClosureAndJoinPoint(69648));
    }

    /** Access control layer of getFormattedExpressionForDisplay; reads the same cached annotation as the public method. */
    static final String getFormattedExpressionForDisplay_aroundBody20(ApprovalFlowResource resource, String group_Type, String key_Container_Name, JoinPoint jp) {
        try {
            Object[] closureState = {resource, group_Type, key_Container_Name, jp};
            ProceedingJoinPoint proceedingJoinPoint = new ApprovalFlowResource$AjcClosure19(closureState).linkClosureAndJoinPoint(69648);
            // Shares ajc$anno$2 with getFormattedExpressionForDisplay.
            Annotation annotation = ajc$anno$2;
            if (annotation == null) {
                annotation = ApprovalFlowResource.class.getDeclaredMethod("getFormattedExpressionForDisplay", String.class, String.class).getAnnotation(AccessControlledMethod.class);
                ajc$anno$2 = annotation;
            }
            // Returns the display String, or "" for a blank expression, up to the tracer.
            return (String) AccessControlAspect.aspectOf().monitorMethod(proceedingJoinPoint, (AccessControlledMethod) annotation);
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    /** Tracing layer of getFormattedExpressionForDisplay; a failure goes to RestErrorAspect first, then is rethrown. */
    static final String getFormattedExpressionForDisplay_aroundBody22(ApprovalFlowResource resource, String group_Type, String key_Container_Name, JoinPoint jp) {
        Object[] closureState = {resource, group_Type, key_Container_Name, jp};
        try {
            // The String from the access layer goes up unchanged when nothing throws.
            return (String) ApiTracerAspect.aspectOf().monitor(new ApprovalFlowResource$AjcClosure21(closureState).linkClosureAndJoinPoint(69648));
        } catch (Throwable th) {
            RestErrorAspect.aspectOf().wrapRestExceptionsAdvice(jp, th);
            throw rethrow(th);
        }
    }

    /**
     * Body: creates the group; the reply points at the new group, or is 204 when it has no name.
     */
    static final Response createApprovalFlowGroupConfigurationContainer_aroundBody24(ApprovalFlowResource resource, UriInfo servletRequest, String group_Type, ApprovalFlowGroupConfiguration afgc, JoinPoint jp) {
        // The service is called first, so the group is created even when the reply ends up as 204;
        // the null test reads flowGroup after the call.
        resource.getApprovalFlowConfigurationService().createApprovalFlowGroupConfiguration(group_Type, afgc);
        if (afgc.getFlowGroup() == null) {
            // 204 No Content, with no Location, when the group has no name.
            return Response.noContent().build();
        }
        // Example: a POST to .../approvalflow/P1 with flowGroup "R1" gives the Location
        // .../approvalflow/P1/R1, the path that getApprovalFlowGroupConfiguration serves.
        URI location = servletRequest.getAbsolutePathBuilder().path(afgc.getFlowGroup()).build();
        // 201 Created with that Location header and no body.
        return Response.created(location).build();
    }

    /** Transaction layer of createApprovalFlowGroupConfigurationContainer, entered from its access control layer. */
    static final Response createApprovalFlowGroupConfigurationContainer_aroundBody26(ApprovalFlowResource resource, UriInfo servletRequest, String group_Type, ApprovalFlowGroupConfiguration afgc, JoinPoint jp) {
        // servletRequest stays in slot 1 all the way down, so the body gets the request's own
        // UriInfo.
        Object[] closureState = {resource, servletRequest, group_Type, afgc, jp};
        return (Response) TransactionMangerAspect.aspectOf().manageRxInstanceTransaction(new ApprovalFlowResource$AjcClosure25(closureState).linkClosureAndJoinPoint(69648));
    }

    /** Access control layer of createApprovalFlowGroupConfigurationContainer; reads the same cached annotation as the public method. */
    static final Response createApprovalFlowGroupConfigurationContainer_aroundBody28(ApprovalFlowResource resource, UriInfo servletRequest, String group_Type, ApprovalFlowGroupConfiguration afgc, JoinPoint jp) {
        try {
            Object[] closureState = {resource, servletRequest, group_Type, afgc, jp};
            ProceedingJoinPoint proceedingJoinPoint = new ApprovalFlowResource$AjcClosure27(closureState).linkClosureAndJoinPoint(69648);
            // Shares ajc$anno$3 with createApprovalFlowGroupConfigurationContainer.
            Annotation annotation = ajc$anno$3;
            if (annotation == null) {
                annotation = ApprovalFlowResource.class.getDeclaredMethod("createApprovalFlowGroupConfigurationContainer", UriInfo.class, String.class, ApprovalFlowGroupConfiguration.class).getAnnotation(AccessControlledMethod.class);
                ajc$anno$3 = annotation;
            }
            // The access check uses SubAdministrator, the level of every write here.
            return (Response) AccessControlAspect.aspectOf().monitorMethod(proceedingJoinPoint, (AccessControlledMethod) annotation);
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    /** Tracing layer of createApprovalFlowGroupConfigurationContainer; a failure goes to RestErrorAspect first, then is rethrown. */
    static final Response createApprovalFlowGroupConfigurationContainer_aroundBody30(ApprovalFlowResource resource, UriInfo servletRequest, String group_Type, ApprovalFlowGroupConfiguration afgc, JoinPoint jp) {
        Object[] closureState = {resource, servletRequest, group_Type, afgc, jp};
        try {
            // The Response reaches the tracer and goes up unchanged.
            return (Response) ApiTracerAspect.aspectOf().monitor(new ApprovalFlowResource$AjcClosure29(closureState).linkClosureAndJoinPoint(69648));
        } catch (Throwable th) {
            RestErrorAspect.aspectOf().wrapRestExceptionsAdvice(jp, th);
            throw rethrow(th);
        }
    }

    /**
     * Body: replaces every flow of the group; a body naming another group is refused.
     */
    static final void updateApprovalFlowGroupConfiguration_aroundBody32(ApprovalFlowResource resource, AsyncResponse asyncResponse, String group_Type, String key_Container_Name, ApprovalFlowGroupConfiguration afgc, JoinPoint jp) {
        // The check runs before the service call, so a body naming another group changes nothing;
        // a body without a flowGroup is first given the URL's rule.
        resource.checkFlowGroup(key_Container_Name, afgc);
        // null as the flow name is the only difference from the call in
        // updateApprovalFlowConfiguration_aroundBody40.
        resource.getApprovalFlowConfigurationService().updateApprovalFlowGroupConfiguration(group_Type, key_Container_Name, null, afgc);
    }

    /** Transaction layer of updateApprovalFlowGroupConfiguration, entered from its access control layer. */
    static final void updateApprovalFlowGroupConfiguration_aroundBody34(ApprovalFlowResource resource, AsyncResponse asyncResponse, String group_Type, String key_Container_Name, ApprovalFlowGroupConfiguration afgc, JoinPoint jp) {
        Object[] closureState = {resource, asyncResponse, group_Type, key_Container_Name, afgc, jp};
        // No result to return: the transaction aspect's value is dropped.
        TransactionMangerAspect.aspectOf().manageRxInstanceTransaction(new ApprovalFlowResource$AjcClosure33(closureState).linkClosureAndJoinPoint(69648));
    }

    /** Access control layer of updateApprovalFlowGroupConfiguration; reads the same cached annotation as the public method. */
    static final void updateApprovalFlowGroupConfiguration_aroundBody36(ApprovalFlowResource resource, AsyncResponse asyncResponse, String group_Type, String key_Container_Name, ApprovalFlowGroupConfiguration afgc, JoinPoint jp) {
        try {
            Object[] closureState = {resource, asyncResponse, group_Type, key_Container_Name, afgc, jp};
            ProceedingJoinPoint proceedingJoinPoint = new ApprovalFlowResource$AjcClosure35(closureState).linkClosureAndJoinPoint(69648);
            // Shares ajc$anno$4 with updateApprovalFlowGroupConfiguration.
            Annotation annotation = ajc$anno$4;
            if (annotation == null) {
                annotation = ApprovalFlowResource.class.getDeclaredMethod("updateApprovalFlowGroupConfiguration", AsyncResponse.class, String.class, String.class, ApprovalFlowGroupConfiguration.class).getAnnotation(AccessControlledMethod.class);
                ajc$anno$4 = annotation;
            }
            // The access check receives the annotation with designCall = true.
            AccessControlAspect.aspectOf().monitorMethod(proceedingJoinPoint, (AccessControlledMethod) annotation);
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    /** Tracing layer of updateApprovalFlowGroupConfiguration; a failure goes to RestErrorAspect first, then is rethrown. */
    static final void updateApprovalFlowGroupConfiguration_aroundBody38(ApprovalFlowResource resource, AsyncResponse asyncResponse, String group_Type, String key_Container_Name, ApprovalFlowGroupConfiguration afgc, JoinPoint jp) {
        Object[] closureState = {resource, asyncResponse, group_Type, key_Container_Name, afgc, jp};
        try {
            // Void: the tracer's return value is not used.
            ApiTracerAspect.aspectOf().monitor(new ApprovalFlowResource$AjcClosure37(closureState).linkClosureAndJoinPoint(69648));
        } catch (Throwable th) {
            RestErrorAspect.aspectOf().wrapRestExceptionsAdvice(jp, th);
            throw rethrow(th);
        }
    }

    /**
     * Body: replaces the one flow of the group named in the URL.
     */
    static final void updateApprovalFlowConfiguration_aroundBody40(ApprovalFlowResource resource, AsyncResponse asyncResponse, String group_Type, String group_Container_Name, String flow_name, ApprovalFlowGroupConfiguration afgc, JoinPoint jp) {
        // Only the group name is compared with the body; flow_name goes to the service without
        // being checked against afgc.
        resource.checkFlowGroup(group_Container_Name, afgc);
        // Example: PUT .../P1/R1/F1 calls the service with (P1, R1, F1, afgc).
        resource.getApprovalFlowConfigurationService().updateApprovalFlowGroupConfiguration(group_Type, group_Container_Name, flow_name, afgc);
    }

    /** Transaction layer of updateApprovalFlowConfiguration, entered from its access control layer. */
    static final void updateApprovalFlowConfiguration_aroundBody42(ApprovalFlowResource resource, AsyncResponse asyncResponse, String group_Type, String group_Container_Name, String flow_name, ApprovalFlowGroupConfiguration afgc, JoinPoint jp) {
        Object[] closureState = {resource, asyncResponse, group_Type, group_Container_Name, flow_name, afgc, jp};
        // Seven slots, with flow_name between the group name and the body.
        TransactionMangerAspect.aspectOf().manageRxInstanceTransaction(new ApprovalFlowResource$AjcClosure41(closureState).linkClosureAndJoinPoint(69648));
    }

    /** Access control layer of updateApprovalFlowConfiguration; reads the same cached annotation as the public method. */
    static final void updateApprovalFlowConfiguration_aroundBody44(ApprovalFlowResource resource, AsyncResponse asyncResponse, String group_Type, String group_Container_Name, String flow_name, ApprovalFlowGroupConfiguration afgc, JoinPoint jp) {
        try {
            Object[] closureState = {resource, asyncResponse, group_Type, group_Container_Name, flow_name, afgc, jp};
            ProceedingJoinPoint proceedingJoinPoint = new ApprovalFlowResource$AjcClosure43(closureState).linkClosureAndJoinPoint(69648);
            // Shares ajc$anno$5 with updateApprovalFlowConfiguration.
            Annotation annotation = ajc$anno$5;
            if (annotation == null) {
                annotation = ApprovalFlowResource.class.getDeclaredMethod("updateApprovalFlowConfiguration", AsyncResponse.class, String.class, String.class, String.class, ApprovalFlowGroupConfiguration.class).getAnnotation(AccessControlledMethod.class);
                ajc$anno$5 = annotation;
            }
            // Gets the same designCall = true annotation as the group-level update.
            AccessControlAspect.aspectOf().monitorMethod(proceedingJoinPoint, (AccessControlledMethod) annotation);
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    /** Tracing layer of updateApprovalFlowConfiguration; a failure goes to RestErrorAspect first, then is rethrown. */
    static final void updateApprovalFlowConfiguration_aroundBody46(ApprovalFlowResource resource, AsyncResponse asyncResponse, String group_Type, String group_Container_Name, String flow_name, ApprovalFlowGroupConfiguration afgc, JoinPoint jp) {
        Object[] closureState = {resource, asyncResponse, group_Type, group_Container_Name, flow_name, afgc, jp};
        try {
            // Seven slots again, the same layout as the lower layers of this endpoint.
            ApiTracerAspect.aspectOf().monitor(new ApprovalFlowResource$AjcClosure45(closureState).linkClosureAndJoinPoint(69648));
        } catch (Throwable th) {
            RestErrorAspect.aspectOf().wrapRestExceptionsAdvice(jp, th);
            throw rethrow(th);
        }
    }

    /**
     * Body: deletes one flow group with its flows.
     */
    static final void deleteApprovalFlowGroupsInConfigurationContainer_aroundBody48(ApprovalFlowResource resource, String group_Type, String key_Container_Name, JoinPoint jp) {
        // Takes the group's rule as the container name; the single-flow delete below adds the flow
        // name.
        resource.getApprovalFlowConfigurationService().deleteApprovalFlowGroupConfigurationContainer(group_Type, key_Container_Name);
    }

    /** Transaction layer of deleteApprovalFlowGroupsInConfigurationContainer, entered from its access control layer. */
    static final void deleteApprovalFlowGroupsInConfigurationContainer_aroundBody50(ApprovalFlowResource resource, String group_Type, String key_Container_Name, JoinPoint jp) {
        Object[] closureState = {resource, group_Type, key_Container_Name, jp};
        // Four slots, with the join point last.
        TransactionMangerAspect.aspectOf().manageRxInstanceTransaction(new ApprovalFlowResource$AjcClosure49(closureState).linkClosureAndJoinPoint(69648));
    }

    /** Access control layer of deleteApprovalFlowGroupsInConfigurationContainer; reads the same cached annotation as the public method. */
    static final void deleteApprovalFlowGroupsInConfigurationContainer_aroundBody52(ApprovalFlowResource resource, String group_Type, String key_Container_Name, JoinPoint jp) {
        try {
            Object[] closureState = {resource, group_Type, key_Container_Name, jp};
            ProceedingJoinPoint proceedingJoinPoint = new ApprovalFlowResource$AjcClosure51(closureState).linkClosureAndJoinPoint(69648);
            // Shares ajc$anno$6 with deleteApprovalFlowGroupsInConfigurationContainer.
            Annotation annotation = ajc$anno$6;
            if (annotation == null) {
                annotation = ApprovalFlowResource.class.getDeclaredMethod("deleteApprovalFlowGroupsInConfigurationContainer", String.class, String.class).getAnnotation(AccessControlledMethod.class);
                ajc$anno$6 = annotation;
            }
            AccessControlAspect.aspectOf().monitorMethod(proceedingJoinPoint, (AccessControlledMethod) annotation);
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    /** Tracing layer of deleteApprovalFlowGroupsInConfigurationContainer; a failure goes to RestErrorAspect first, then is rethrown. */
    static final void deleteApprovalFlowGroupsInConfigurationContainer_aroundBody54(ApprovalFlowResource resource, String group_Type, String key_Container_Name, JoinPoint jp) {
        Object[] closureState = {resource, group_Type, key_Container_Name, jp};
        try {
            // A void chain, so only the exceptions on the way up matter here.
            ApiTracerAspect.aspectOf().monitor(new ApprovalFlowResource$AjcClosure53(closureState).linkClosureAndJoinPoint(69648));
        } catch (Throwable th) {
            RestErrorAspect.aspectOf().wrapRestExceptionsAdvice(jp, th);
            throw rethrow(th);
        }
    }

    /**
     * Body: deletes one flow of a group.
     */
    static final void deleteApprovalFlow_aroundBody56(ApprovalFlowResource resource, String group_Type, String key_Container_Name, String flow_Name, JoinPoint jp) {
        // Example: DELETE .../P1/R1/F1 calls deleteApprovalFlowConfiguration(P1, R1, F1).
        resource.getApprovalFlowConfigurationService().deleteApprovalFlowConfiguration(group_Type, key_Container_Name, flow_Name);
    }

    /** Transaction layer of deleteApprovalFlow, entered from its access control layer. */
    static final void deleteApprovalFlow_aroundBody58(ApprovalFlowResource resource, String group_Type, String key_Container_Name, String flow_Name, JoinPoint jp) {
        Object[] closureState = {resource, group_Type, key_Container_Name, flow_Name, jp};
        // Five slots: the resource, the three path values, and the join point.
        TransactionMangerAspect.aspectOf().manageRxInstanceTransaction(new ApprovalFlowResource$AjcClosure57(closureState).linkClosureAndJoinPoint(69648));
    }

    /** Access control layer of deleteApprovalFlow; reads the same cached annotation as the public method. */
    static final void deleteApprovalFlow_aroundBody60(ApprovalFlowResource resource, String group_Type, String key_Container_Name, String flow_Name, JoinPoint jp) {
        try {
            Object[] closureState = {resource, group_Type, key_Container_Name, flow_Name, jp};
            ProceedingJoinPoint proceedingJoinPoint = new ApprovalFlowResource$AjcClosure59(closureState).linkClosureAndJoinPoint(69648);
            // Shares ajc$anno$7 with deleteApprovalFlow.
            Annotation annotation = ajc$anno$7;
            if (annotation == null) {
                annotation = ApprovalFlowResource.class.getDeclaredMethod("deleteApprovalFlow", String.class, String.class, String.class).getAnnotation(AccessControlledMethod.class);
                ajc$anno$7 = annotation;
            }
            AccessControlAspect.aspectOf().monitorMethod(proceedingJoinPoint, (AccessControlledMethod) annotation);
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    /** Tracing layer of deleteApprovalFlow; a failure goes to RestErrorAspect first, then is rethrown. */
    static final void deleteApprovalFlow_aroundBody62(ApprovalFlowResource resource, String group_Type, String key_Container_Name, String flow_Name, JoinPoint jp) {
        Object[] closureState = {resource, group_Type, key_Container_Name, flow_Name, jp};
        try {
            // Void like the other deletes; only a failure does anything here.
            ApiTracerAspect.aspectOf().monitor(new ApprovalFlowResource$AjcClosure61(closureState).linkClosureAndJoinPoint(69648));
        } catch (Throwable th) {
            RestErrorAspect.aspectOf().wrapRestExceptionsAdvice(jp, th);
            throw rethrow(th);
        }
    }

    /**
     * Body: deletes every flow group of the process.
     */
    static final void deleteAllApprovalGroups_aroundBody64(ApprovalFlowResource resource, String group_Type, JoinPoint jp) {
        // Only the process id is passed, with no group or flow to narrow it.
        resource.getApprovalFlowConfigurationService().deleteApprovalFlowGroups(group_Type);
    }

    /** Transaction layer of deleteAllApprovalGroups, entered from its access control layer. */
    static final void deleteAllApprovalGroups_aroundBody66(ApprovalFlowResource resource, String group_Type, JoinPoint jp) {
        Object[] closureState = {resource, group_Type, jp};
        // Three slots, the same as the container GET.
        TransactionMangerAspect.aspectOf().manageRxInstanceTransaction(new ApprovalFlowResource$AjcClosure65(closureState).linkClosureAndJoinPoint(69648));
    }

    /** Access control layer of deleteAllApprovalGroups; reads the same cached annotation as the public method. */
    static final void deleteAllApprovalGroups_aroundBody68(ApprovalFlowResource resource, String group_Type, JoinPoint jp) {
        try {
            Object[] closureState = {resource, group_Type, jp};
            ProceedingJoinPoint proceedingJoinPoint = new ApprovalFlowResource$AjcClosure67(closureState).linkClosureAndJoinPoint(69648);
            // Shares ajc$anno$8 with deleteAllApprovalGroups.
            Annotation annotation = ajc$anno$8;
            if (annotation == null) {
                annotation = ApprovalFlowResource.class.getDeclaredMethod("deleteAllApprovalGroups", String.class).getAnnotation(AccessControlledMethod.class);
                ajc$anno$8 = annotation;
            }
            AccessControlAspect.aspectOf().monitorMethod(proceedingJoinPoint, (AccessControlledMethod) annotation);
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    /** Tracing layer of deleteAllApprovalGroups; a failure goes to RestErrorAspect first, then is rethrown. */
    static final void deleteAllApprovalGroups_aroundBody70(ApprovalFlowResource resource, String group_Type, JoinPoint jp) {
        Object[] closureState = {resource, group_Type, jp};
        try {
            // The tracer's value is dropped, because the endpoint returns nothing.
            ApiTracerAspect.aspectOf().monitor(new ApprovalFlowResource$AjcClosure69(closureState).linkClosureAndJoinPoint(69648));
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
        // A single Factory serves all nine StaticParts.
        Factory factory = new Factory("ApprovalFlowResource.java", ApprovalFlowResource.class);
        // makeMethodSig takes the modifiers, the name, the declaring type, the colon-separated
        // parameter types and names, the exception types and the return type; the return type here
        // is the container class.
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getApprovalFlowGroupConfigurationContainer", "com.zaldetra.arsys.rx.approval.application.ApprovalFlowResource", "java.lang.String", "group_Type", "", "com.zaldetra.arsys.rx.approval.business.domain.ApprovalFlowGroupConfigurationContainer"), 80);
        ajc$tjp_1 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getApprovalFlowGroupConfiguration", "com.zaldetra.arsys.rx.approval.application.ApprovalFlowResource", "java.lang.String:java.lang.String", "group_Type:keyField1", "", "com.zaldetra.arsys.rx.approval.business.domain.ApprovalFlowGroupConfiguration"), 95);
        ajc$tjp_2 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getFormattedExpressionForDisplay", "com.zaldetra.arsys.rx.approval.application.ApprovalFlowResource", "java.lang.String:java.lang.String", "group_Type:key_Container_Name", "", "java.lang.String"), 110);
        // The names servletRequest:group_Type:afgc follow the Java parameter names, not the names
        // of the REST path parameters.
        ajc$tjp_3 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "createApprovalFlowGroupConfigurationContainer", "com.zaldetra.arsys.rx.approval.application.ApprovalFlowResource", "javax.ws.rs.core.UriInfo:java.lang.String:com.zaldetra.arsys.rx.approval.business.domain.ApprovalFlowGroupConfiguration", "servletRequest:group_Type:afgc", "", "javax.ws.rs.core.Response"), 125);
        ajc$tjp_4 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "updateApprovalFlowGroupConfiguration", "com.zaldetra.arsys.rx.approval.application.ApprovalFlowResource", "javax.ws.rs.container.AsyncResponse:java.lang.String:java.lang.String:com.zaldetra.arsys.rx.approval.business.domain.ApprovalFlowGroupConfiguration", "asyncResponse:group_Type:key_Container_Name:afgc", "", "void"), 140);
        // Five types and five names, kept in the same order as the method's parameters.
        ajc$tjp_5 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "updateApprovalFlowConfiguration", "com.zaldetra.arsys.rx.approval.application.ApprovalFlowResource", "javax.ws.rs.container.AsyncResponse:java.lang.String:java.lang.String:java.lang.String:com.zaldetra.arsys.rx.approval.business.domain.ApprovalFlowGroupConfiguration", "asyncResponse:group_Type:group_Container_Name:flow_name:afgc", "", "void"), 155);
        ajc$tjp_6 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "deleteApprovalFlowGroupsInConfigurationContainer", "com.zaldetra.arsys.rx.approval.application.ApprovalFlowResource", "java.lang.String:java.lang.String", "group_Type:key_Container_Name", "", "void"), 170);
        ajc$tjp_7 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "deleteApprovalFlow", "com.zaldetra.arsys.rx.approval.application.ApprovalFlowResource", "java.lang.String:java.lang.String:java.lang.String", "group_Type:key_Container_Name:flow_Name", "", "void"), 185);
        // The last of the nine, and only deleteAllApprovalGroups reads it.
        ajc$tjp_8 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "deleteAllApprovalGroups", "com.zaldetra.arsys.rx.approval.application.ApprovalFlowResource", "java.lang.String", "group_Type", "", "void"), 200);
    }

    /** Rethrows any throwable unchanged without declaring it. */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased at run time, so nothing is checked or wrapped. The
        // declared RuntimeException is never actually returned; it only lets callers write throw
        // rethrow(e) so that the statement ends the branch.
        throw (T) thrown;
    }
}
