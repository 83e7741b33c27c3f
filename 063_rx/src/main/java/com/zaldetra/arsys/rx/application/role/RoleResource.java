/*
 * Serves role definitions over REST under /rx/application/role: reading, creating, updating and
 * deleting one role, identified by application name plus role name, and listing the user records
 * tied to a role. Each handler gets the RoleService through getRoleService, passes it the path
 * values or request body, and turns the result into a JSON entity or a bare status response. The
 * four single-role handlers first refuse any request that carries query parameters, throwing
 * RxException before the service is reached. getUsers skips that check. The annotations declare
 * each handler's transaction setting, access level (ValidUser for the two reads, Administrator for
 * the three writes), licensing level and not-found error code.
 */
package com.zaldetra.arsys.rx.application.role;

import com.zaldetra.arsys.rx.application.common.RxRestError;
import com.zaldetra.arsys.rx.application.common.ServiceLocator;
import com.zaldetra.arsys.rx.services.RxException;
import com.zaldetra.arsys.rx.services.common.RestfulResource;
import com.zaldetra.arsys.rx.services.common.annotation.AccessControlledMethod;
import com.zaldetra.arsys.rx.services.common.annotation.AccessControlledMethod.AuthorizationLevel;
import com.zaldetra.arsys.rx.services.common.annotation.AccessControlledMethod.LicensingLevel;
import com.zaldetra.arsys.rx.services.common.annotation.RxInstanceTransactional;
import com.zaldetra.arsys.rx.services.record.domain.RecordInstance;
import com.zaldetra.arsys.rx.services.role.RoleService;
import com.zaldetra.arsys.rx.services.role.domain.Role;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;
import io.swagger.annotations.ApiResponse;
import io.swagger.annotations.ApiResponses;

import java.net.URI;
import java.util.List;
import java.util.Map;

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

@Path("/rx/application/role")
@Api(value = "RoleResource for managing role definitions")
public class RoleResource implements RestfulResource {

	/**
	 * Reassigned on every getRoleService call, so it only holds the most recent locator result;
	 * the handlers always go through the getter rather than reading this field.
	 */
	private RoleService roleService;

	public RoleService getRoleService() {
		// The lookup runs on each call, so every request gets whatever ServiceLocator currently
		// returns rather than a copy captured when the resource was created.
		roleService = ServiceLocator.getRoleService();
		return roleService;
	}

	/**
	 * This is a method to get a specified role
	 *
	 * @param uriInfo
	 * @param roleName
	 * @return The role object
	 */
	@GET
	@Path(value = "/{applicationName}/{roleName}")
	@Produces(value = MediaType.APPLICATION_JSON)
	@ApiOperation(value = "Gets the requested role", notes = "Retrieves the requested role provided application name and role name")
	@ApiResponses(value = { 
			@ApiResponse(code = 200, message = "OK: Successful retrieval of requested role", response = Role.class) })
	@RxInstanceTransactional(readOnly = false)
	@AccessControlledMethod(authorization = AuthorizationLevel.ValidUser, allowOperationInServerGroup = true, licensing = LicensingLevel.Application, checkSchemaForSpecialAccess = true)
	@RxRestError(notFoundErrorCode = 1)
	public Role get(@Context UriInfo uriInfo, 
			@ApiParam(value = "The application name", required = true) @PathParam(value = "applicationName") String applicationName, 
			@ApiParam(value = "The role name", required = true) @PathParam(value = "roleName") String roleName) {

		// Query parameters are read only so the request can be refused if any were sent; none of
		// them is passed on to the service.
		@SuppressWarnings("unused")
		Map<String, List<String>> queryParametersByName = uriInfo
				.getQueryParameters();

		// A call such as GET .../App/Admin?x=1 gives a map of size 1 and fails here, while a call
		// with no query string gives an empty map and goes on to the lookup.
		if (queryParametersByName.size() > 0) {
			throw new RxException("Invalid Query parameters");
		}

		// Both path segments are passed straight to the service, and the Role it returns is sent
		// back as the JSON body without changes.
		Role role = getRoleService().getRole(applicationName, roleName);

		return role;

	}

	/**
	 * This is a method to create a specified role
	 *
	 * @param uriInfo
	 * @param role
	 * @return The response object
	 */
	@POST
	@Consumes(value = MediaType.APPLICATION_JSON)
	@ApiOperation(value = "Creates the given role", notes = "Creates the given role")
	@ApiResponses(value = { @ApiResponse(code = 201, message = "CREATED: Successful  creation of given role")})
	@RxInstanceTransactional(readOnly = false)
	@AccessControlledMethod(authorization = AuthorizationLevel.Administrator, allowOperationInServerGroup = true, licensing = LicensingLevel.Application, checkSchemaForSpecialAccess = true)
	public Response post(@Context UriInfo uriInfo, 
			@ApiParam(value = "The role", required = true) Role role) {

		@SuppressWarnings("unused")
		Map<String, List<String>> queryParametersByName = uriInfo
				.getQueryParameters();

		// The same guard as in get, so the role is not created when query parameters are present.
		if (queryParametersByName.size() > 0) {
			throw new RxException("Invalid Query parameters");
		}

		// Creation runs before the URI is built, so a Location header is only produced after
		// createRole returns without throwing.
		getRoleService().createRole(role);
		// The Location is built from the names inside the posted body, not from the request path;
		// posting to .../rx/application/role a role with application "App" and role "Admin" yields
		// .../rx/application/role/App/Admin, the path the get handler serves.
		URI uri = uriInfo
				.getAbsolutePathBuilder()
				.path(role.getApplicationName() + "/" + role.getRoleName())
				.build();

		// Sends 201 Created with that Location header and no entity.
		return Response.created(uri).build();

	}

	/**
	 * This is a method to update a specified role
	 *
	 * @param uriInfo
	 * @param applicationName
	 * @param roleName
	 * @param role
	 * @return The js response object
	 */
	@PUT
	@Path(value = "/{applicationName}/{roleName}")
	@Consumes(value = MediaType.APPLICATION_JSON)
	@ApiOperation(value = "Updates the given role", notes = "Updates the given role provided application name, role and it's name")
	@ApiResponses(value = { @ApiResponse(code = 204, message = "NO CONTENT: Successful updation of given role")})
	@RxInstanceTransactional(readOnly = false)
	@AccessControlledMethod(authorization = AuthorizationLevel.Administrator, allowOperationInServerGroup = true, licensing = LicensingLevel.Application, checkSchemaForSpecialAccess = true)
	@RxRestError(notFoundErrorCode = 1)
	public Response put(@Context UriInfo uriInfo, 
			@ApiParam(value = "The application name", required = true) @PathParam(value = "applicationName") String applicationName, 
			@ApiParam(value = "The role name", required = true) @PathParam(value = "roleName") String roleName, 
			@ApiParam(value = "The role", required = true) Role role) {

		@SuppressWarnings("unused")
		Map<String, List<String>> queryParametersByName = uriInfo
				.getQueryParameters();

		if (queryParametersByName.size() > 0) {
			throw new RxException("Invalid Query parameters");
		}

		// The path names select the stored role and the body carries its new content; this
		// resource passes both to the service without checking that the body's own names match the
		// path.
		getRoleService().updateRole(role, applicationName, roleName);
		// On success, sends 204 with no body.
		return Response.noContent().build();

	}

	/**
	 * This is a method to delete a specified role
	 *
	 * @param uriInfo
	 * @param applicationName
	 * @param roleName
	 * @return The js response object
	 */
	@DELETE
	@Path(value = "/{applicationName}/{roleName}")
	@Produces(value = MediaType.APPLICATION_JSON)
	@ApiOperation(value = "Deletes the given role", notes = "Deletes the given role provides application name and role name")
	@ApiResponses(value = { @ApiResponse(code = 200, message = "OK: Successful deletion of given role")})
	@RxInstanceTransactional(readOnly = false)
	@AccessControlledMethod(authorization = AuthorizationLevel.Administrator, allowOperationInServerGroup = true, licensing = LicensingLevel.Application, checkSchemaForSpecialAccess = true)
	@RxRestError(notFoundErrorCode = 1)
	public Response delete(@Context UriInfo uriInfo, 
			@ApiParam(value = "The application name", required = true) @PathParam(value = "applicationName") String applicationName,
			@ApiParam(value = "The role name", required = true) @PathParam(value = "roleName") String roleName) {

		@SuppressWarnings("unused")
		Map<String, List<String>> queryParametersByName = uriInfo
				.getQueryParameters();

		if (queryParametersByName.size() > 0) {
			throw new RxException("Invalid Query parameters");
		}

		// The role is selected only by the two path segments; no request body is read.
		getRoleService().deleteRole(applicationName, roleName);
		// Sends 204 with no body once deleteRole returns without throwing.
		return Response.noContent().build();
	}

	/**
	 * This is a method to get users for matching given role
	 *
	 * @param uriInfo
	 * @param roleName
	 * @return The list of users
	 */
	@GET
	@Path(value = "/users/{applicationName}/{roleName}")
	@Produces(value = MediaType.APPLICATION_JSON)
	@ApiOperation(value = "Gets the users", notes = "Retrieves the users by role provided application name and role name", responseContainer = "List")
	@ApiResponses(value = { @ApiResponse(code = 200, message = "OK: Successful retrieval of list of users")})
	@RxInstanceTransactional(readOnly = false)
	@AccessControlledMethod(authorization = AuthorizationLevel.ValidUser, allowOperationInServerGroup = true, licensing = LicensingLevel.Application, checkSchemaForSpecialAccess = true)
	@RxRestError(notFoundErrorCode = 1)
	public List<RecordInstance> getUsers(@Context UriInfo uriInfo, 
			@ApiParam(value = "The application name", required = true) @PathParam(value = "applicationName") String applicationName,
			@ApiParam(value = "The role name", required = true) @PathParam(value = "roleName") String roleName) {

		// Unlike the other handlers, this one does not inspect query parameters, so any that are
		// sent are ignored; the service's list of user records is returned as the JSON body
		// without changes.
		List<RecordInstance> records = getRoleService().getUserListByRole(
				applicationName, roleName);

		return records;
	}

}
