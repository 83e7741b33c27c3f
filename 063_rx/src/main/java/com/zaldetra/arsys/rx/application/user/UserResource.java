/*
 * Exposes user accounts over REST under /rx/application/user. Each endpoint fetches the
 * UserService from ServiceLocator and hands the login name or request body to it, so the actual
 * work is done there. Two endpoints share the name post: one creates a user and returns its
 * location, the other applies one sample user to a list of user names. get also checks who is
 * asking, then adds response headers built from the FeatureService and the
 * SystemConfigurationService. Annotations on each method set the HTTP method, path, transaction
 * and access level.
 */
package com.zaldetra.arsys.rx.application.user;

import com.zaldetra.arsys.common.threadlocal.ThreadLocalContext;
import com.zaldetra.arsys.rx.application.common.RxRestError;
import com.zaldetra.arsys.rx.application.common.ServiceLocator;
import com.zaldetra.arsys.rx.application.internal.RxApplicationException;
import com.zaldetra.arsys.rx.services.common.RestfulResource;
import com.zaldetra.arsys.rx.services.common.annotation.AccessControlledMethod;
import com.zaldetra.arsys.rx.services.common.annotation.RxInstanceTransactional;
import com.zaldetra.arsys.rx.services.feature.service.FeatureService;
import com.zaldetra.arsys.rx.services.user.UserService;
import com.zaldetra.arsys.rx.services.user.domain.User;
import com.zaldetra.arsys.rx.services.user.domain.UserModifyAllParameters;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;
import io.swagger.annotations.ApiResponse;
import io.swagger.annotations.ApiResponses;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.stream.Collectors;

import javax.servlet.http.HttpServletResponse;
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
import javax.ws.rs.core.Response.ResponseBuilder;
import javax.ws.rs.core.UriInfo;

import org.apache.commons.lang3.StringUtils;
import org.springframework.transaction.annotation.Isolation;

@Path("/rx/application/user")
@Api(value = "User resource for managing users")
public class UserResource implements RestfulResource {

	/**
	 * Written by getUserService on every call; no method here reads the field directly.
	 */
	private UserService userService;
	/**
	 * Header names set on the response of get.
	 */
	private static final String DEVELOPER_ID_HEADER = "Developer-Id";
	private static final String ENABLED_FEATURES = "Enabled-Features";
	private static final String SERVER_VERSION_HEADER = "Server-Version";

	/**
	 * Looks the service up in ServiceLocator on each call instead of keeping it from construction,
	 * so every endpoint gets whatever the locator returns at request time.
	 */
	private UserService getUserService() {
		userService = ServiceLocator.getUserService();
		return userService;
	}

	/**
	 * Create endpoint, declared for administrators. It answers 201 Created with a Location header
	 * and no body.
	 */
	@POST
	@Consumes(MediaType.APPLICATION_JSON)
	@ApiOperation(value = "Creates given user", notes="Creating a User account should be performed using the RecordInstance resource against the foundation person record definition. When the appropriate account information is provided in the person record definition, a User account will be created automatically. Foundation Person should always be the source of truth for people within the system (for those who may and may not require login accounts)")
	@ApiResponses(value = { @ApiResponse(code = HttpServletResponse.SC_CREATED, message = "User creation successful") })
	@RxInstanceTransactional(readOnly = false, timeout = 120, isolation = Isolation.DEFAULT, rollbackFor = Exception.class)
	@AccessControlledMethod(authorization = AccessControlledMethod.AuthorizationLevel.Administrator, allowOperationInServerGroup = true)
	public Response post(@Context UriInfo uriInfo,
			@ApiParam(value = "User object which needs to be created", required = true) User user) {
		// The user is created before the URI is built, so a failing createUser throws before any
		// Location is produced.
		getUserService().createUser(user);
		String loginName = user.getLoginName();
		// uri encode the login name
		try {
			// URLEncoder uses form encoding, so "j doe/x" becomes "j+doe%2Fx". If encoding fails,
			// the unencoded name read just above is used instead.
			loginName = URLEncoder.encode(user.getLoginName(), StandardCharsets.UTF_8.toString());
		} catch (UnsupportedEncodingException e) {
			// Should never happen.. do nothing
		}
		// Appends the encoded name to the request's own absolute path, e.g.
		// .../rx/application/user/j+doe%2Fx.
		URI uri = uriInfo.getAbsolutePathBuilder().path(loginName).build();
		return Response.created(uri).build();
	}

	/**
	 * The path pattern ".+" also matches slashes, so a login name such as "a/b" reaches this
	 * method whole. The path name and the body are both passed to updateUser, which decides how
	 * they relate.
	 */
	@PUT
	@Path("/{loginName : .+}")
	@Consumes(MediaType.APPLICATION_JSON)
	@ApiOperation(value = "Updates the given user", notes="Updating a User account should be performed using the RecordInstance resource against the foundation Person record definition"
			+ " When the appropriate account information is updated in the person record definition,"
			+ " a User account will be updated automatically"
			+ " Foundation Person should always be the source of truth for people within the system"
			+ " (for those who may and may not require login accounts)")
	@ApiResponses(value = { @ApiResponse(code = HttpServletResponse.SC_NO_CONTENT, message = "NO CONTENT: Successful updation of given user") })
	@RxInstanceTransactional(readOnly = false, timeout = 120, isolation = Isolation.DEFAULT, rollbackFor = Exception.class)
	@AccessControlledMethod(authorization = AccessControlledMethod.AuthorizationLevel.Administrator, allowOperationInServerGroup = true)
	@RxRestError(notFoundErrorCode = 612)
	public void put(@Context UriInfo uriInfo,
			@ApiParam(value = "The login name", required = true) @PathParam("loginName") String loginName,
			@ApiParam(value = "The user", required = true) User user) {
		getUserService().updateUser(user, loginName);
	}

	/**
	 * Readable by any valid user, but the check below narrows which user they may read.
	 */
	@GET
	@Path("/{loginName : .+}")
	@Produces(MediaType.APPLICATION_JSON)
	@ApiOperation(value="Gets the user details", notes="Retrieves the User details based on loginName of the user")
	@ApiResponses(value = { @ApiResponse(code = HttpServletResponse.SC_OK, message = "OK: Successful retrieval of user details") })
	@RxInstanceTransactional(readOnly = true)
	@AccessControlledMethod(authorization = AccessControlledMethod.AuthorizationLevel.ValidUser)
	@RxRestError(notFoundErrorCode = 612)
	public Response get(@Context UriInfo uriInfo, @ApiParam(value = "The login name", required = true) @PathParam("loginName") String loginName) {
		Response response = null;
		String authString = null;
		// The caller's name from the thread-local context, compared without regard to case.
		String loggedInUser = ThreadLocalContext.getActualUser();
		// only the current user's own details, unless the caller is an administrator
		if (!(loginName.equals("$USER$") || loggedInUser.equalsIgnoreCase(loginName)
				|| getUserService().isCurrentUserAdmin())) {
			// Uses code 612, the same number this method declares as notFoundErrorCode, so a
			// refused request and a missing user report the same code. The literal "$USER$" always
			// passes the check and is handed on to getUser unchanged.
			throw new RxApplicationException(612, loginName);
		}
		User user = getUserService().getUser(loginName, true);
		Response.ResponseBuilder responseBuilder = Response.ok(user);
		responseBuilder.header(DEVELOPER_ID_HEADER, authString);
		// Enabled feature ids and the server version go out as headers next to the user JSON.
		setEnabledFeatures(responseBuilder);
		responseBuilder.header(SERVER_VERSION_HEADER, ServiceLocator.getSystemConfigurationService().getServerVersion());
		response = responseBuilder.build();
		return response;
	}

	/**
	 * Joins enabled feature ids with commas, so ["f1","f2"] gives the header value "f1,f2". The
	 * blank check matters when the list has entries but they are empty: [""] joins to "", so no
	 * header is set.
	 */
	private void setEnabledFeatures(ResponseBuilder responseBuiler) {
		FeatureService featureService = ServiceLocator.getFeatureService();
		List<String> featureIds = featureService.getEnabledFeatureIds();
		if (!featureIds.isEmpty()) {
			String enabledFeatures = featureIds.stream().collect(Collectors.joining(","));
			if (StringUtils.isNotBlank(enabledFeatures)) {
				responseBuiler.header(ENABLED_FEATURES, enabledFeatures);
			}
		}
	}

	/**
	 * Delete endpoint. Beyond administrator authorization, it also declares application licensing
	 * and a schema check for special access. Success returns no body.
	 */
	@DELETE
	@Path("/{loginName : .+}")
	@Produces(MediaType.APPLICATION_JSON)
	@ApiOperation(value = "Deletes the given user", notes="Deleting a User account should be performed using the RecordInstance resource against the foundation Person record definition"
			+ " When the appropriate person account information is deleted (that has a corresponding User account),"  
			+ " the User account will be deleted automatically"
			+ " Foundation Person should always be the source of truth for people within the system"
			+ " (for those who may and may not require login accounts)")
	@ApiResponses(value = { @ApiResponse(code = HttpServletResponse.SC_OK, message = "OK: Successful deletion of given user") })
	@RxInstanceTransactional(readOnly = false, timeout = 120, isolation = Isolation.DEFAULT, rollbackFor = Exception.class)
	@AccessControlledMethod(authorization = AccessControlledMethod.AuthorizationLevel.Administrator, allowOperationInServerGroup = true, licensing = AccessControlledMethod.LicensingLevel.Application, checkSchemaForSpecialAccess = true)
	@RxRestError(notFoundErrorCode = 612)
	public void delete(@Context UriInfo uriInfo, @ApiParam(value = "The login name", required = true) @PathParam("loginName") String loginName) {
		getUserService().deleteUser(loginName);
	}

	/**
	 * Second post overload, on /modify-all. Its body carries a list of user names and one sample
	 * user.
	 */
	@POST
	@Path("/modify-all")
	@Consumes(MediaType.APPLICATION_JSON)
	@ApiOperation(value = "Gets user service", notes="Gets user service provided user modify all parameters")
	@ApiResponses(value = { @ApiResponse(code = HttpServletResponse.SC_OK, message = "OK: Successful retrieval of user service") })
	@RxInstanceTransactional(readOnly = false, timeout = 120, isolation = Isolation.DEFAULT, rollbackFor = Exception.class)
	@AccessControlledMethod(authorization = AccessControlledMethod.AuthorizationLevel.Administrator, allowOperationInServerGroup = true)
	@RxRestError(notFoundErrorCode = 612)
	public Response post(@Context UriInfo uriInfo,
			@ApiParam(value="The user modify all parameters", required=true) UserModifyAllParameters userModifyAllParameters) {
		// Both values are read from the body and passed straight to modifyAll in a single call.
		// That call runs inside the declared 120-second transaction with rollbackFor Exception.
		getUserService().modifyAll(userModifyAllParameters.getUserNames(), userModifyAllParameters.getSampleUser());
		// Empty 200 response; no per-user results are returned.
		return Response.ok().build();
	}

}
