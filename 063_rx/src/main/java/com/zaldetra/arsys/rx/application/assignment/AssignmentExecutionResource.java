/*
 * Serves a GET request that returns, as JSON, the person assignee string that the assignment
 * service picks for a support group and an assignment method number, both taken from the URL path.
 * The service is looked up through ServiceLocator on first use and kept in a field for later
 * requests. The endpoint runs in a read-only definition transaction and needs a valid user. Its
 * cache header has a max age of zero, and not-found failures map to error code 5209.
 */
package com.zaldetra.arsys.rx.application.assignment;

import com.zaldetra.arsys.rx.application.common.RxRestError;
import com.zaldetra.arsys.rx.application.common.ServiceLocator;
import com.zaldetra.arsys.rx.services.assignment.AssignmentExecutionService;
import com.zaldetra.arsys.rx.services.common.RestfulResource;
import com.zaldetra.arsys.rx.services.common.annotation.AccessControlledMethod;
import com.zaldetra.arsys.rx.services.common.annotation.RxCacheControl;
import com.zaldetra.arsys.rx.services.common.annotation.RxDefinitionTransactional;

import io.swagger.annotations.ApiParam;

import java.net.HttpURLConnection;

import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

@Path("rx/application/assignment/assignee")
public class AssignmentExecutionResource implements RestfulResource {

	/**
	 * Null until the first request, then holds the service that getAssignmentExecutionService
	 * returns from then on.
	 */
	private AssignmentExecutionService assignmentExecutionService;

	/**
	 * Asks ServiceLocator only while the field is still null, so every call after the first reuses
	 * the same instance.
	 */
	private AssignmentExecutionService getAssignmentExecutionService() {
		if (assignmentExecutionService == null) {
			assignmentExecutionService = ServiceLocator.getAssignmentExecutionService();
		}
		return assignmentExecutionService;
	}

	/**
	 * maxAge 0 seconds, so clients do not reuse a cached reply.
	 */
	@GET
	@Produces(MediaType.APPLICATION_JSON)
	@Path("/{supportGroup}/{assignmentMethod}")
	@io.swagger.annotations.ApiOperation(value = "Gets an next available support agent", notes = "gets next available agent from a given support group and assignment method")
	@io.swagger.annotations.ApiResponses(value = {
			@io.swagger.annotations.ApiResponse(code = HttpURLConnection.HTTP_OK,
			message = "OK: Successful retrieval of assignment", 
			response = String.class)

	})
	@RxDefinitionTransactional(readOnly = true)
	@AccessControlledMethod(authorization = AccessControlledMethod.AuthorizationLevel.ValidUser, promoteStructAdmin = true)
	@RxRestError(notFoundErrorCode = 5209)
	@RxCacheControl(maxAge = 0)
	public Response get(@ApiParam(value = "supportgroup name.", required = true) @PathParam("supportGroup") String supportGroup,
			 @ApiParam(value = "assignment method.", required = true)  @PathParam("assignmentMethod") int assignmentMethod){

		// JAX-RS converts assignmentMethod from the path segment to an int, so a segment that is
		// not an integer is rejected before this method runs.
		String personAsignee = getAssignmentExecutionService().getPersonAssigneeFromSupportGroup(supportGroup, assignmentMethod);
		// Sends the chosen assignee string unchanged as the body of a 200 response.
		return Response.ok(personAsignee).build();
	}

}
