/*
 * Serves group create, update, read and delete as JAX-RS endpoints under /rx/application/group,
 * each ending in a call on the GroupService from ServiceLocator. A public endpoint builds a
 * JoinPoint, then hands DesignCallAspect.monitorMethod a closure plus its cached
 * AccessControlledMethod annotation. Static aroundBody steps, reached through closures, each add
 * one aspect layer. For put the shown closures fix the order: design-call monitor,
 * ApiTracerAspect, AccessControlAspect, TransactionMangerAspect, then the service call. The static
 * join point parts and annotation caches are shared by every request.
 */
package com.zaldetra.arsys.rx.application.group;

import com.zaldetra.arsys.rx.application.common.RestErrorAspect;
import com.zaldetra.arsys.rx.application.common.RxRestError;
import com.zaldetra.arsys.rx.application.common.ServiceLocator;
import com.zaldetra.arsys.rx.services.common.RestfulResource;
import com.zaldetra.arsys.rx.services.common.annotation.AccessControlledMethod;
import com.zaldetra.arsys.rx.services.common.annotation.AccessControlledMethod.AuthorizationLevel;
import com.zaldetra.arsys.rx.services.common.annotation.AccessControlledMethod.LicensingLevel;
import com.zaldetra.arsys.rx.services.common.annotation.RxInstanceTransactional;
import com.zaldetra.arsys.rx.services.common.aspect.AccessControlAspect;
import com.zaldetra.arsys.rx.services.common.aspect.ApiTracerAspect;
import com.zaldetra.arsys.rx.services.common.aspect.DesignCallAspect;
import com.zaldetra.arsys.rx.services.common.aspect.TransactionMangerAspect;
import com.zaldetra.arsys.rx.services.group.GroupService;
import com.zaldetra.arsys.rx.services.group.domain.Group;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;
import io.swagger.annotations.ApiResponse;
import io.swagger.annotations.ApiResponses;

import java.lang.annotation.Annotation;
import java.net.URI;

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

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

@Path("/rx/application/group")
@Api(value = "GroupResource for managing groups")
public class GroupResource implements RestfulResource {

    /**
     * Reassigned from ServiceLocator on every getGroupService call, so it only holds the most
     * recently fetched service. Code in this class reaches it only through that method.
     */
    private GroupService groupService;

    // Join point metadata and cached AccessControlledMethod annotations for the woven advice chain
    private static JoinPoint.StaticPart ajc$tjp_0;
    /**
     * Cache for post's annotation, read and filled by both post and post_aroundBody4. When threads
     * race, each may do the reflective lookup and store the annotation of the same method.
     */
    private static Annotation ajc$anno$0;
    /**
     * Built in ajc$preClinit for put's execution. Each numbered tjp and anno pair serves one
     * endpoint: 0 post, 1 put, 2 get, 3 delete.
     */
    private static JoinPoint.StaticPart ajc$tjp_1;
    /**
     * Shared cache for put's annotation, filled lazily by put or put_aroundBody12, whichever runs
     * first.
     */
    private static Annotation ajc$anno$1;
    private static JoinPoint.StaticPart ajc$tjp_2;
    /**
     * Shared cache for get's annotation, filled lazily by get or get_aroundBody20.
     */
    private static Annotation ajc$anno$2;
    private static JoinPoint.StaticPart ajc$tjp_3;
    /**
     * Shared cache for delete's annotation, filled lazily by delete or delete_aroundBody28.
     */
    private static Annotation ajc$anno$3;

    static {
        // Runs at class initialization so that ajc$tjp_0 to ajc$tjp_3 are set before any endpoint
        // passes them to Factory.makeJP.
        ajc$preClinit();
    }

    /**
     * Fetches the service anew on each call instead of reusing the field. Every innermost step
     * reaches GroupService only through here.
     */
    private GroupService getGroupService() {
        groupService = ServiceLocator.getGroupService();
        return groupService;
    }

    /**
     * Creates a group from the JSON body. The method only sets up the aspect chain, and its
     * Response is whatever DesignCallAspect.monitorMethod returns, cast back.
     */
    @POST
    @ApiOperation(value = "Creates the given group", notes = "Creates the given group")
    @Consumes(MediaType.APPLICATION_JSON)
    @ApiResponses(value = {
        @ApiResponse(code = 201, message = "CREATED: Successful  creation of group"),
    })
    @RxInstanceTransactional(readOnly = false)
    @AccessControlledMethod(authorization = AuthorizationLevel.Administrator, allowOperationInServerGroup = true, licensing = LicensingLevel.Application, checkSchemaForSpecialAccess = true)
    public Response post(@Context UriInfo uriInfo,
                                @ApiParam(value = "The group", required = true) Group group) {
        try {
            // This JoinPoint records the target and arguments of this call. The same instance is
            // passed down every layer, and the tracing step gives it to RestErrorAspect on
            // failure.
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, uriInfo, group);
            DesignCallAspect aspect = DesignCallAspect.aspectOf();
            // The closure's run method reads back the state array in this order: this, uriInfo,
            // group, join point. linkClosureAndJoinPoint turns the closure into the
            // ProceedingJoinPoint the advice proceeds with.
            ProceedingJoinPoint proceedingJoinPoint = new GroupResource$AjcClosure7(
                    new Object[] {this, uriInfo, group, joinPoint}).linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$0;
            // On the first call the annotation is read by reflection. The parameter types listed
            // must match post's signature, or getDeclaredMethod throws NoSuchMethodException,
            // which reaches the catch below.
            if (annotation == null) {
                annotation = GroupResource.class.getDeclaredMethod("post", UriInfo.class, Group.class)
                        .getAnnotation(AccessControlledMethod.class);
                ajc$anno$0 = annotation;
            }
            return (Response) aspect.monitorMethod(proceedingJoinPoint, (AccessControlledMethod) annotation);
        } catch (Throwable thrown) {
            // Any throwable from the chain or the reflection, checked or not, leaves post
            // unchanged through rethrow, even though post declares none.
            throw rethrow(thrown);
        }
    }


    /**
     * Updates the group named in the path using the JSON body. As a void JAX-RS method, a normal
     * return sends 204 No Content.
     */
    @PUT
    @ApiOperation(value = "Updates the given group", notes = "Updates the given group provided group name and info" )
    @Path("/{groupName}")
    @Consumes(MediaType.APPLICATION_JSON)
    @ApiResponses(value = {
            @ApiResponse(code = 204, message = "NO CONTENT: Successful updation of given group"),
    })

    @RxInstanceTransactional(readOnly = false)
    @AccessControlledMethod(authorization = AuthorizationLevel.Administrator, allowOperationInServerGroup = true, licensing = LicensingLevel.Application, checkSchemaForSpecialAccess = true)
    @RxRestError(notFoundErrorCode = 318)
    public void put(@Context UriInfo uriInfo,
                            @ApiParam(value = "The group name", required = true) @PathParam("groupName") String groupName,
                            @ApiParam(value = "The group", required = true) Group group) {
        try {
            // With three arguments the Object[] form of Factory.makeJP is used, because its
            // separate-argument overloads take at most two.
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_1, this, this, new Object[] {uriInfo, groupName, group});
            DesignCallAspect aspect = DesignCallAspect.aspectOf();
            // GroupResource$AjcClosure15 unpacks this five-slot array in the same order and
            // proceeds into put_aroundBody14, the tracing step.
            ProceedingJoinPoint proceedingJoinPoint = new GroupResource$AjcClosure15(
                    new Object[] {this, uriInfo, groupName, group, joinPoint}).linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$1;
            if (annotation == null) {
                // The reflective lookup needs put's three parameter types. It fills ajc$anno$1,
                // which put_aroundBody12 also reads.
                annotation = GroupResource.class.getDeclaredMethod("put", UriInfo.class, String.class, Group.class)
                        .getAnnotation(AccessControlledMethod.class);
                ajc$anno$1 = annotation;
            }
            // The advice result is dropped because put returns nothing, and the shown inner
            // closures return null.
            aspect.monitorMethod(proceedingJoinPoint, (AccessControlledMethod) annotation);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Returns the named group as JSON. This is the only endpoint marked readOnly = true and the
     * only one whose access level is ValidUser rather than Administrator.
     */
    @GET
    @ApiOperation(value = "Gets the requested group", notes = "Retrieves the requested group details provided group name" )
    @Path("/{groupName}")
    @Produces(MediaType.APPLICATION_JSON)
    @ApiResponses(value = {
            @ApiResponse(code = 200, message = "OK: Successful retrieval of requested group", response = Group.class),

    })
    @RxInstanceTransactional(readOnly = true)
    @AccessControlledMethod(authorization = AuthorizationLevel.ValidUser, licensing = LicensingLevel.Application, checkSchemaForSpecialAccess = true)
    @RxRestError(notFoundErrorCode = 318)
    public Group get(@Context UriInfo uriInfo,
            @ApiParam(value = "The group name", required = true) @PathParam("groupName") String groupName) {
        try {
            // Two arguments fit the makeJP overload that takes them directly, so no array is built
            // here, unlike in put.
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_2, this, this, uriInfo, groupName);
            DesignCallAspect aspect = DesignCallAspect.aspectOf();
            // The closure's state holds this, uriInfo, groupName and the join point, the same four
            // values that get_aroundBody18 packs for GroupResource$AjcClosure17.
            ProceedingJoinPoint proceedingJoinPoint = new GroupResource$AjcClosure23(
                    new Object[] {this, uriInfo, groupName, joinPoint}).linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$2;
            if (annotation == null) {
                annotation = GroupResource.class.getDeclaredMethod("get", UriInfo.class, String.class)
                        .getAnnotation(AccessControlledMethod.class);
                ajc$anno$2 = annotation;
            }
            // monitorMethod returns Object, so the lookup result is cast back to Group. A
            // ClassCastException here would be rethrown unchanged.
            return (Group) aspect.monitorMethod(proceedingJoinPoint, (AccessControlledMethod) annotation);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Removes the named group. Like put, it returns nothing and discards the advice result.
     */
    @DELETE
    @ApiOperation(value = "Deletes the given group", notes = "Deletes the given group provided group name" )
    @Path("/{groupName}")
    @Produces(MediaType.APPLICATION_JSON)
    @ApiResponses(value = {
            @ApiResponse(code = 200, message = "OK: Successful deletion of requested group"),
    })
    @RxInstanceTransactional(readOnly = false)
    @AccessControlledMethod(authorization = AuthorizationLevel.Administrator, allowOperationInServerGroup = true, licensing = LicensingLevel.Application, checkSchemaForSpecialAccess = true)
    @RxRestError(notFoundErrorCode = 318)
    public void delete(@Context UriInfo uriInfo,
                            @ApiParam(value = "The group name", required = true) @PathParam("groupName") String groupName) {
        try {
            // Same two-argument join point as get, built from the delete static part.
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_3, this, this, uriInfo, groupName);
            DesignCallAspect aspect = DesignCallAspect.aspectOf();
            ProceedingJoinPoint proceedingJoinPoint = new GroupResource$AjcClosure31(
                    new Object[] {this, uriInfo, groupName, joinPoint}).linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$3;
            if (annotation == null) {
                // The lookup uses delete's parameter types, which match get's. The method name
                // alone tells the two apart.
                annotation = GroupResource.class.getDeclaredMethod("delete", UriInfo.class, String.class)
                        .getAnnotation(AccessControlledMethod.class);
                ajc$anno$3 = annotation;
            }
            aspect.monitorMethod(proceedingJoinPoint, (AccessControlledMethod) annotation);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Innermost step of the post chain: the actual group creation
    static final Response post_aroundBody0(GroupResource resource, UriInfo uriInfo, Group group, JoinPoint joinPoint) {
        // Creating first means that a failing createGroup throws before any Location is built, so
        // no 201 is sent.
        resource.getGroupService().createGroup(group);

        // The Location is the request's absolute path plus the group name. For example, a POST to
        // /rx/application/group for group "ops" yields /rx/application/group/ops, the path GET
        // serves. A null name makes UriBuilder.path throw IllegalArgumentException after the
        // create has already been called.
        URI location = uriInfo.getAbsolutePathBuilder().path(group.getGroupName()).build();
        // Response.created gives status 201 with the Location header and no body.
        return Response.created(location).build();
    }

    /**
     * This is the transaction step of creation. GroupResource$AjcClosure1 runs post_aroundBody0,
     * so the service call happens inside whatever TransactionMangerAspect wraps around it. There
     * is no catch here, so failures pass straight to the caller.
     */
    static final Response post_aroundBody2(GroupResource resource, UriInfo uriInfo, Group group, JoinPoint joinPoint) {
        TransactionMangerAspect aspect = TransactionMangerAspect.aspectOf();
        return (Response) aspect.manageRxInstanceTransaction(new GroupResource$AjcClosure1(
                new Object[] {resource, uriInfo, group, joinPoint}).linkClosureAndJoinPoint(69648));
    }

    /**
     * This is the access-control step of creation. It gives AccessControlAspect the annotation
     * cached in ajc$anno$0, the same cache post fills, so whichever runs first does the lookup.
     */
    static final Response post_aroundBody4(GroupResource resource, UriInfo uriInfo, Group group, JoinPoint joinPoint) {
        try {
            AccessControlAspect aspect = AccessControlAspect.aspectOf();
            ProceedingJoinPoint proceedingJoinPoint = new GroupResource$AjcClosure3(
                    new Object[] {resource, uriInfo, group, joinPoint}).linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$0;
            if (annotation == null) {
                annotation = GroupResource.class.getDeclaredMethod("post", UriInfo.class, Group.class)
                        .getAnnotation(AccessControlledMethod.class);
                ajc$anno$0 = annotation;
            }
            return (Response) aspect.monitorMethod(proceedingJoinPoint, (AccessControlledMethod) annotation);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * This is the tracing step of creation, and the only layer in the post chain whose catch
     * passes failures to RestErrorAspect.
     */
    static final Response post_aroundBody6(GroupResource resource, UriInfo uriInfo, Group group, JoinPoint joinPoint) {
        try {
            ApiTracerAspect aspect = ApiTracerAspect.aspectOf();
            return (Response) aspect.monitor(new GroupResource$AjcClosure5(
                    new Object[] {resource, uriInfo, group, joinPoint}).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            // RestErrorAspect receives the original join point and throwable. If it returns
            // normally, the original throwable is rethrown unchanged.
            RestErrorAspect.aspectOf().wrapRestExceptionsAdvice(joinPoint, thrown);
            throw rethrow(thrown);
        }
    }

    // Innermost step of the put chain: the actual group update
    static final void put_aroundBody8(GroupResource resource, UriInfo uriInfo, String groupName, Group group,
            JoinPoint joinPoint) {
        // The service takes the body first and the path name second. uriInfo and the join point go
        // unused here.
        resource.getGroupService().updateGroup(group, groupName);

    }

    /**
     * This is the transaction step of the update. Its closure carries the same five values, and
     * the void result of the advice is ignored.
     */
    static final void put_aroundBody10(GroupResource resource, UriInfo uriInfo, String groupName, Group group,
            JoinPoint joinPoint) {
        TransactionMangerAspect aspect = TransactionMangerAspect.aspectOf();
        aspect.manageRxInstanceTransaction(new GroupResource$AjcClosure9(
                new Object[] {resource, uriInfo, groupName, group, joinPoint}).linkClosureAndJoinPoint(69648));
    }

    /**
     * This is the access-control step of the update. GroupResource$AjcClosure11 leads on to
     * put_aroundBody10, and the annotation comes from the cache shared with put.
     */
    static final void put_aroundBody12(GroupResource resource, UriInfo uriInfo, String groupName, Group group,
            JoinPoint joinPoint) {
        try {
            AccessControlAspect aspect = AccessControlAspect.aspectOf();
            ProceedingJoinPoint proceedingJoinPoint = new GroupResource$AjcClosure11(
                    new Object[] {resource, uriInfo, groupName, group, joinPoint}).linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$1;
            if (annotation == null) {
                annotation = GroupResource.class.getDeclaredMethod("put", UriInfo.class, String.class, Group.class)
                        .getAnnotation(AccessControlledMethod.class);
                ajc$anno$1 = annotation;
            }
            aspect.monitorMethod(proceedingJoinPoint, (AccessControlledMethod) annotation);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * This is the tracing step of the update. GroupResource$AjcClosure13 leads on to
     * put_aroundBody12, and failures go to RestErrorAspect before being rethrown.
     */
    static final void put_aroundBody14(GroupResource resource, UriInfo uriInfo, String groupName, Group group,
            JoinPoint joinPoint) {
        try {
            ApiTracerAspect aspect = ApiTracerAspect.aspectOf();
            aspect.monitor(new GroupResource$AjcClosure13(
                    new Object[] {resource, uriInfo, groupName, group, joinPoint}).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            RestErrorAspect.aspectOf().wrapRestExceptionsAdvice(joinPoint, thrown);
            throw rethrow(thrown);
        }
    }

    // Innermost step of the get chain: the actual group lookup
    static final Group get_aroundBody16(GroupResource resource, UriInfo uriInfo, String groupName, JoinPoint joinPoint) {

        // This is reached through GroupResource$AjcClosure17 from get_aroundBody18. The group is
        // returned exactly as the service gives it, and uriInfo and the join point are unused.
        final Group groupDetails = resource.getGroupService().getGroup(groupName);

        return groupDetails;
    }

    /**
     * This is the transaction step of the lookup. It casts the advice result back to Group.
     */
    static final Group get_aroundBody18(GroupResource resource, UriInfo uriInfo, String groupName, JoinPoint joinPoint) {
        TransactionMangerAspect aspect = TransactionMangerAspect.aspectOf();
        return (Group) aspect.manageRxInstanceTransaction(new GroupResource$AjcClosure17(
                new Object[] {resource, uriInfo, groupName, joinPoint}).linkClosureAndJoinPoint(69648));
    }

    /**
     * This is the access-control step of the lookup. It reads and fills ajc$anno$2, like get does.
     */
    static final Group get_aroundBody20(GroupResource resource, UriInfo uriInfo, String groupName, JoinPoint joinPoint) {
        try {
            AccessControlAspect aspect = AccessControlAspect.aspectOf();
            ProceedingJoinPoint proceedingJoinPoint = new GroupResource$AjcClosure19(
                    new Object[] {resource, uriInfo, groupName, joinPoint}).linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$2;
            if (annotation == null) {
                annotation = GroupResource.class.getDeclaredMethod("get", UriInfo.class, String.class)
                        .getAnnotation(AccessControlledMethod.class);
                ajc$anno$2 = annotation;
            }
            return (Group) aspect.monitorMethod(proceedingJoinPoint, (AccessControlledMethod) annotation);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * This is the tracing step of the lookup. On failure RestErrorAspect sees the original join
     * point before the throwable is rethrown.
     */
    static final Group get_aroundBody22(GroupResource resource, UriInfo uriInfo, String groupName, JoinPoint joinPoint) {
        try {
            ApiTracerAspect aspect = ApiTracerAspect.aspectOf();
            return (Group) aspect.monitor(new GroupResource$AjcClosure21(
                    new Object[] {resource, uriInfo, groupName, joinPoint}).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            RestErrorAspect.aspectOf().wrapRestExceptionsAdvice(joinPoint, thrown);
            throw rethrow(thrown);
        }
    }

    // Innermost step of the delete chain: the actual group deletion
    static final void delete_aroundBody24(GroupResource resource, UriInfo uriInfo, String groupName, JoinPoint joinPoint) {

        // The path name is the only value used. uriInfo and the join point are unused.
        resource.getGroupService().deleteGroup(groupName);
    }

    /**
     * This is the transaction step of deletion. The advice result is ignored because deletion
     * returns nothing.
     */
    static final void delete_aroundBody26(GroupResource resource, UriInfo uriInfo, String groupName, JoinPoint joinPoint) {
        TransactionMangerAspect aspect = TransactionMangerAspect.aspectOf();
        aspect.manageRxInstanceTransaction(new GroupResource$AjcClosure25(
                new Object[] {resource, uriInfo, groupName, joinPoint}).linkClosureAndJoinPoint(69648));
    }

    /**
     * This is the access-control step of deletion. It shares the ajc$anno$3 cache with delete.
     */
    static final void delete_aroundBody28(GroupResource resource, UriInfo uriInfo, String groupName, JoinPoint joinPoint) {
        try {
            AccessControlAspect aspect = AccessControlAspect.aspectOf();
            ProceedingJoinPoint proceedingJoinPoint = new GroupResource$AjcClosure27(
                    new Object[] {resource, uriInfo, groupName, joinPoint}).linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$3;
            if (annotation == null) {
                annotation = GroupResource.class.getDeclaredMethod("delete", UriInfo.class, String.class)
                        .getAnnotation(AccessControlledMethod.class);
                ajc$anno$3 = annotation;
            }
            aspect.monitorMethod(proceedingJoinPoint, (AccessControlledMethod) annotation);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * This is the tracing step of deletion, passing failures to RestErrorAspect and then
     * rethrowing them.
     */
    static final void delete_aroundBody30(GroupResource resource, UriInfo uriInfo, String groupName, JoinPoint joinPoint) {
        try {
            ApiTracerAspect aspect = ApiTracerAspect.aspectOf();
            aspect.monitor(new GroupResource$AjcClosure29(
                    new Object[] {resource, uriInfo, groupName, joinPoint}).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            RestErrorAspect.aspectOf().wrapRestExceptionsAdvice(joinPoint, thrown);
            throw rethrow(thrown);
        }
    }

    /**
     * Builds the four method-execution static parts. Each signature string lists the name,
     * declaring type, colon-separated parameter types and names, and return type. These must stay
     * in step with the real method signatures and with the getDeclaredMethod lookups.
     */
    private static void ajc$preClinit() {
        Factory factory = new Factory("GroupResource.java", GroupResource.class);
        ajc$tjp_0 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "post", "com.zaldetra.arsys.rx.application.group.GroupResource",
                "javax.ws.rs.core.UriInfo:com.zaldetra.arsys.rx.services.group.domain.Group", "uriInfo:group", "",
                "javax.ws.rs.core.Response"), 73);
        ajc$tjp_1 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "put", "com.zaldetra.arsys.rx.application.group.GroupResource",
                "javax.ws.rs.core.UriInfo:java.lang.String:com.zaldetra.arsys.rx.services.group.domain.Group",
                "uriInfo:groupName:group", "", "void"), 100);
        ajc$tjp_2 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "get", "com.zaldetra.arsys.rx.application.group.GroupResource",
                "javax.ws.rs.core.UriInfo:java.lang.String", "uriInfo:groupName", "",
                "com.zaldetra.arsys.rx.services.group.domain.Group"), 124);
        ajc$tjp_3 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "delete", "com.zaldetra.arsys.rx.application.group.GroupResource",
                "javax.ws.rs.core.UriInfo:java.lang.String", "uriInfo:groupName", "", "void"), 148);
    }

    // Rethrows any throwable unchanged without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The unchecked cast to T, inferred as RuntimeException at each call site, lets checked
        // throwables escape without being declared. The method never returns, so callers write
        // throw rethrow(...) only to end their code path in a throw.
        throw (T) thrown;
    }

}
