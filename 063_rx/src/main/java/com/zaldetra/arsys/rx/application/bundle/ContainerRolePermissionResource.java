/*
 * Exposes container role permissions over REST, with GET, PUT and DELETE all bound to the same
 * /{applicationName}/{roleName} path under the class-level path. Each handler passes the two path
 * segments straight to ContainerService and adds no logic of its own. The resource keeps no state,
 * and no order of calls is required between the three operations. Transaction mode and the
 * required authorization level are set per method by annotations.
 */
package com.zaldetra.arsys.rx.application.bundle;

import com.zaldetra.arsys.rx.application.common.ServiceLocator;
import com.zaldetra.arsys.rx.services.common.RestfulResource;
import com.zaldetra.arsys.rx.services.common.annotation.AccessControlledMethod;
import com.zaldetra.arsys.rx.services.common.annotation.RxDefinitionTransactional;
import com.zaldetra.arsys.rx.services.container.ContainerService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;
import io.swagger.annotations.ApiResponse;
import io.swagger.annotations.ApiResponses;

import java.util.Map;

import javax.ws.rs.Consumes;
import javax.ws.rs.DELETE;
import javax.ws.rs.GET;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.UriInfo;

/**
 * Resource class for Container Role Permission.
 *
 */
@Api(value = "ContainerRolePermissionResource for managing container role permissions")
@Path("/rx/application/bundle/containerrolepermission")
public class ContainerRolePermissionResource implements RestfulResource {

    /**
     * Looks the service up through ServiceLocator on every request instead of holding it in a
     * field, so the resource never keeps a reference between calls.
     */
    private ContainerService getContainerService() {
        return ServiceLocator.getContainerService();
    }

    /**
     * Read handler, and the only one of the three declared with readOnly = true on its
     * transaction. Like the other two, it requires at least SubAdministrator authorization.
     */
    @ApiOperation(value = "Gets the container permissions", notes = "Retrieves the container permissions provided application name and role name")
    @ApiResponses({ @ApiResponse(code = 200, message = "OK: Successful retrieval of role permissions") })
    @GET
    @Path("/{applicationName}/{roleName}")
    @Consumes({ "application/json" })
    @Produces({ "application/json" })
    @RxDefinitionTransactional(readOnly = true)
    @AccessControlledMethod(authorization = AccessControlledMethod.AuthorizationLevel.SubAdministrator, promoteStructAdmin = true, checkOverlayAccess = true, designCall = true)
    public Map<Integer, String> get(@Context UriInfo uriInfo,
                                        @ApiParam(value = "The application container name", required = true) @PathParam("applicationName") String applicationName,
                                        @ApiParam(value = "The role name", required = true) @PathParam("roleName") String roleName) {
        // The Integer-to-String map comes back from the service as is and is written out as the
        // JSON response.
        return getContainerService().getContainerPermission(applicationName, roleName);
    }

    /**
     * PUT handler that reads no request body, since both inputs come from the path, and that
     * declares no response type. It runs in a writable transaction.
     */
    @ApiOperation(value = "Sets container visible", notes = "Sets container visible provided application name and role name")
    @PUT
    @Path("/{applicationName}/{roleName}")
    @Consumes({ "application/json" })
    @RxDefinitionTransactional(readOnly = false)
    @AccessControlledMethod(authorization = AccessControlledMethod.AuthorizationLevel.SubAdministrator, promoteStructAdmin = true, checkOverlayAccess = true, designCall = true)
    public void show(@Context UriInfo uriInfo,
                                   @ApiParam(value = "The application container name", required = true) @PathParam("applicationName") String applicationName,
                                   @ApiParam(value = "The role name", required = true) @PathParam("roleName") String roleName) {
        // Passes the application and role names to the service in the same order as GET and
        // DELETE.
        getContainerService().setContainerVisible(applicationName, roleName);
    }

    /**
     * DELETE handler, running in a writable transaction with the same access annotation as the
     * other two handlers.
     */
    @ApiOperation(value = "Deletes permission against application container", notes = "Deletes permission against application container for given application name and role", responseContainer = "")
    @ApiResponses({ @ApiResponse(code = 200, message = "OK: Successful deletion") })
    @DELETE
    @Path("/{applicationName}/{roleName}")
    @Consumes({ "application/json" })
    @RxDefinitionTransactional(readOnly = false)
    @AccessControlledMethod(authorization = AccessControlledMethod.AuthorizationLevel.SubAdministrator, promoteStructAdmin = true, checkOverlayAccess = true, designCall = true)
    public void delete(@Context UriInfo uriInfo,
                                     @ApiParam(value = "The application container name", required = true) @PathParam("applicationName") String applicationName,
                                     @ApiParam(value = "The role name", required = true) @PathParam("roleName") String roleName) {
        // Removal is left entirely to the service, and nothing is returned to the caller.
        getContainerService().deleteContainerPermission(applicationName, roleName);
    }

}
