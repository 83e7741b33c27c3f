/*
 * Serves REST endpoints under rx/application/functionalrole that create, update, read and delete
 * functional roles, with each method handing its work to a FunctionalRoleService fetched lazily
 * through ServiceLocator. A role is addressed by the pair of application name and role name:
 * create takes both from the JSON body, while update, read and delete take them from the two path
 * segments. The URI that create returns uses the same two-segment form that the other three
 * methods accept. Create, update and delete require Administrator authorization and run in a
 * read-write transaction, while get needs only ValidUser and runs read-only.
 */
package com.zaldetra.arsys.rx.application.functionalrole;

import com.zaldetra.arsys.rx.application.common.RxRestError;
import com.zaldetra.arsys.rx.application.common.ServiceLocator;
import com.zaldetra.arsys.rx.services.common.RestfulResource;
import com.zaldetra.arsys.rx.services.common.annotation.AccessControlledMethod;
import com.zaldetra.arsys.rx.services.common.annotation.AccessControlledMethod.AuthorizationLevel;
import com.zaldetra.arsys.rx.services.common.annotation.AccessControlledMethod.LicensingLevel;
import com.zaldetra.arsys.rx.services.common.annotation.RxInstanceTransactional;
import com.zaldetra.arsys.rx.services.functionalrole.FunctionalRoleService;
import com.zaldetra.arsys.rx.services.functionalrole.domain.FunctionalRole;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;
import io.swagger.annotations.ApiResponse;
import io.swagger.annotations.ApiResponses;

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
import javax.ws.rs.core.UriBuilder;
import javax.ws.rs.core.UriInfo;


/**
 * Restful endpoint implementation for functional roles.
 */
@Path("rx/application/functionalrole")
@Api(value = "FunctionalRoleResource for managing functional roles")
public class FunctionalRoleResource implements RestfulResource {

    /**
     * FunctionalRoleService instance for functional role related operations.
     */
    private FunctionalRoleService functionalRoleService;

    /**
     * Gets the functional role service.
     * @return the functional role service
     */
    private FunctionalRoleService getFunctionalRoleService() {
        // The service is looked up only on first use and then kept in the instance field, so later
        // calls on the same resource object skip the ServiceLocator lookup.
        if (functionalRoleService == null) {
            functionalRoleService = ServiceLocator.getFunctionalRoleService();
        }
        // Returns the cached service; each public method reaches the service only through this
        // getter, never through the field directly.
        return functionalRoleService;
    }

    /**
     * Creates the functional role with given:
     *          functional role.
     *
     * @param uriInfo UriInfo.
     * @param functionalRole Functional Role.
     * @return the created response
     */
    @POST
    @Consumes(MediaType.APPLICATION_JSON)
    @ApiOperation(value = "Creates the functional role", notes = "Creates the functional role with given "
            + "functional role parameters")
    @ApiResponses(value = {@ApiResponse(code = 201, message = "CREATED: Successful  creation of functional "
            + "role")})
    @RxInstanceTransactional(readOnly = false)
    @AccessControlledMethod(licensing = LicensingLevel.Application, authorization = AuthorizationLevel.Administrator,
        allowOperationInServerGroup = true, checkSchemaForSpecialAccess = true)
    public Response post(@Context final UriInfo uriInfo, @ApiParam(value = "The functional role", required = true)
            final FunctionalRole functionalRole) {
        // The role is created before the URI is built, so if createFunctionalRole throws, the
        // exception propagates, no Location is produced and no 201 is sent.
        getFunctionalRoleService().createFunctionalRole(functionalRole);
        // The new resource path is the request's absolute path plus application name, a slash and
        // role name; for example, a POST to .../rx/application/functionalrole for application
        // Sales and role Approver yields .../rx/application/functionalrole/Sales/Approver, which
        // is the form that get, put and delete accept.
        UriBuilder builder = uriInfo.getAbsolutePathBuilder().path(functionalRole.getApplicationName() + "/"
                + functionalRole.getName());
        URI url = builder.build();
        // Response.created sets the status to 201 and puts the built URI in the Location header;
        // the response has no body.
        return Response.created(url).build();
    }

    /**
     * Updates the functional role provided application name and functional role name.
     * @param uriInfo UriInfo.
     * @param applicationName the application name
     * @param functionalRoleName Functional Role Name
     * @param functionalRole Functional Role.
     */
    @PUT
    @Path("/{applicationName}/{functionalRoleName}")
    @Consumes(MediaType.APPLICATION_JSON)
    @ApiOperation(value = "Updates the functional role", notes = "Updates the functional role provided application "
            + "name and functional role name")
    @ApiResponses(value = {@ApiResponse(code = 204, message = "NO CONTENT: Successful updation of functional role")})
    @RxInstanceTransactional(readOnly = false)
    @AccessControlledMethod(licensing = LicensingLevel.Application, authorization =
        AuthorizationLevel.Administrator, allowOperationInServerGroup = true, checkSchemaForSpecialAccess = true)
    @RxRestError(notFoundErrorCode = 318)
    public void put(@Context final UriInfo uriInfo, @ApiParam(value = "The application name", required = true)
            @PathParam("applicationName") final String applicationName, @ApiParam(value = "The functional role name",
            required = true) @PathParam("functionalRoleName") final String functionalRoleName,
            final FunctionalRole functionalRole) {
        // The path names pick the role to change and the body carries its new values; both go to
        // the service unchanged, and the body's own names are not compared with the path here.
        // With a void return, JAX-RS answers 204 No Content on success.
        getFunctionalRoleService().updateFunctionalRole(functionalRole, applicationName, functionalRoleName);
    }

    /**
     * Gets the functional role for given application name and functional role name.
     * @param uriInfo UriInfo.
     * @param applicationName the application name
     * @param functionalRoleName Functional Role Name
     * @return the functional role
     */
    @GET
    @Path("/{applicationName}/{functionalRoleName}")
    @Produces(MediaType.APPLICATION_JSON)
    @ApiOperation(value = "Gets the functional role", notes = "Retrieves the functional role for given application "
            + "name and functional role name")
    @ApiResponses(value = {@ApiResponse(code = 200, message = "OK: Successful retrieval of functional role",
            response = FunctionalRole.class)})
    @RxInstanceTransactional(readOnly = true)
    @AccessControlledMethod(licensing = LicensingLevel.Application, authorization =
        AuthorizationLevel.ValidUser, checkSchemaForSpecialAccess = true)
    @RxRestError(notFoundErrorCode = 318)
    public FunctionalRole get(@Context final UriInfo uriInfo, @ApiParam(value = "The application name", required = true)
            @PathParam("applicationName") final String applicationName, @ApiParam(value = "The functional role name",
            required = true) @PathParam("functionalRoleName") final String functionalRoleName) {
        // The role returned by the service is written as JSON, per the Produces annotation; this
        // method adds no lookup or filtering of its own.
        return getFunctionalRoleService().getFunctionalRole(applicationName, functionalRoleName);
    }

    /**
     * Deletes the functional role for given application name and functional role.
     * @param uriInfo UriInfo.
     * @param applicationName the application name
     * @param functionalRoleName Functional Role Name
     */
    @DELETE
    @Path("/{applicationName}/{functionalRoleName}")
    @Produces(MediaType.APPLICATION_JSON)
    @ApiOperation(value = "Deletes the functional role", notes = "Deletes the functional role for given application "
            + "name and functional role")
    @ApiResponses(value = {@ApiResponse(code = 200, message = "OK: Successful deletion of functional role")})
    @RxInstanceTransactional(readOnly = false)
    @AccessControlledMethod(licensing = LicensingLevel.Application, authorization =
        AuthorizationLevel.Administrator, allowOperationInServerGroup = true, checkSchemaForSpecialAccess = true)
    @RxRestError(notFoundErrorCode = 318)
    public void delete(@Context final UriInfo uriInfo, @ApiParam(value = "The application name", required = true)
            @PathParam("applicationName") final String applicationName, @ApiParam(value = "The functional role name",
            required = true) @PathParam("functionalRoleName") final String functionalRoleName) {
        // Only the two path names are needed to find the role to delete, so this request has no
        // body; the method returns nothing, so the status comes from the JAX-RS default for a void
        // method.
        getFunctionalRoleService().deleteFunctionalRole(applicationName, functionalRoleName);
    }
}
