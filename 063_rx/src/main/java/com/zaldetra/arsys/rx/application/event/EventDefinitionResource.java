/*
 * Exposes create, read, update and delete of event definitions as REST endpoints under URI_PATH,
 * each handing the work to the event service that getEventService fetches from ServiceLocator on
 * every call. POST creates the definition and answers 201 with a Location that ends in the
 * definition's name. PUT first checks that the path name matches the name in the body, then
 * updates and passes along whether the optimistic-lock override header was sent. GET treats one
 * reserved name as a request for a freshly built blank definition rather than a lookup.
 */
package com.zaldetra.arsys.rx.application.event;

import com.zaldetra.arsys.rx.application.common.RxRestError;
import com.zaldetra.arsys.rx.application.common.ServiceLocator;
import com.zaldetra.arsys.rx.application.internal.RxConstraintViolationException;
import com.zaldetra.arsys.rx.services.common.RestfulResource;
import com.zaldetra.arsys.rx.services.common.annotation.AccessControlledMethod;
import com.zaldetra.arsys.rx.services.common.annotation.RxCacheControl;
import com.zaldetra.arsys.rx.services.common.annotation.RxDefinitionTransactional;
import com.zaldetra.arsys.rx.services.common.domain.Definition;
import com.zaldetra.arsys.rx.services.event.EventService;
import com.zaldetra.arsys.rx.services.event.domain.EventDefinition;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;
import io.swagger.annotations.ApiResponse;
import io.swagger.annotations.ApiResponses;

import java.net.URI;
import java.util.Collections;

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
import javax.ws.rs.core.HttpHeaders;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.UriInfo;

/**
 * Defines definition level REST endpoints to manage event definitions.
 **/
@Api("EventDefinitionResource for managing event definitions")
@Path(EventDefinitionResource.URI_PATH)
@SuppressWarnings("squid:S1192")
public class EventDefinitionResource implements RestfulResource {
	public static final String URI_PATH = "rx/application/event/eventdefinition";
	/**
	 * Only the presence of this request header is tested in put, so its value is never read.
	 */
	public static final String OVERRIDE_OPTIMISTIC_LOCK = "Override-Optimistic-Lock";
	/**
	 * Reserved name compared ignoring case in get, so "$NEW$" and "$new$" both return a built
	 * template, and a stored definition with any casing of this name cannot be fetched through
	 * get.
	 */
	private static final String NAME_NEW_EVENT_DEFINITION = "$NEW$";

	@POST
	@Consumes({ MediaType.APPLICATION_JSON })
	@ApiOperation(value = "Creates an event definition", notes = "Creates an event definition provided event definition")
	@ApiResponses(value = {
			@ApiResponse(code = 201, message = "CREATED: Successful  creation of event definition") })
	@RxDefinitionTransactional(readOnly= false)
	@AccessControlledMethod(authorization = AccessControlledMethod.AuthorizationLevel.SubAdministrator, promoteStructAdmin = true, checkOverlayAccess = true, designCall = true)
	public Response post(
			@Suspended AsyncResponse asyncResponse,
			@Context UriInfo uriInfo,
			@ApiParam(value = "The event definition", required = true)
			@NotNull
			@Valid EventDefinition eventDefinition) {
		
		// Creation runs before the Location URI is built, so if the service throws, no 201
		// response is produced.
		getEventService().createEventDefinition(eventDefinition);

		// The new definition's name is appended as one path segment to the request's absolute
		// path, e.g. a POST to .../eventdefinition for name "Foo" gives the Location
		// .../eventdefinition/Foo.
		URI uri = uriInfo.getAbsolutePathBuilder().path(eventDefinition.getName()).build();

		return Response.created(uri).build();
	}

	@PUT
	@Consumes({ MediaType.APPLICATION_JSON })
	@Path("/{name}")
	@ApiOperation(value = "Updates the event definition", notes = "Updates the event definition with given name and event definition")
	@ApiResponses(value = {
			@ApiResponse(code = 204, message = "NO CONTENT: Successful updation of event definition") })
	@RxDefinitionTransactional(readOnly= false)
	@RxRestError(notFoundErrorCode = 5201)
	@AccessControlledMethod(authorization = AccessControlledMethod.AuthorizationLevel.SubAdministrator, promoteStructAdmin = true, checkOverlayAccess = true, designCall = true)
	public void put(
			@Suspended AsyncResponse asyncResponse,
			@ApiParam(value = "The name", required = true)
			@PathParam("name") String name,
			@ApiParam(value = "The event definition", required = true)
			@NotNull
			@Valid EventDefinition eventDefinition,
			@Context HttpHeaders headers) {
		
		// Runs before the update so that a body whose name differs from the path name is rejected
		// without the service being called.
		validatePut(name, eventDefinition);
		// Uses a key-presence check, so sending the header with any value, even an empty one, sets
		// the flag to true.
		boolean isOverrideOptimisticLockPresent = headers.getRequestHeaders().containsKey(OVERRIDE_OPTIMISTIC_LOCK);
		getEventService().updateEventDefinition(eventDefinition, isOverrideOptimisticLockPresent);
	}

	@GET
	@Produces({ MediaType.APPLICATION_JSON })
	@Path("/{name}")
	@ApiOperation(value = "Gets the event definition", notes = "Retrieves the event definition for given event definition name")
	@ApiResponses(value = {
			@ApiResponse(code = 200, message = "OK: Successful retrieval of event definition", response = EventDefinition.class) })
	@RxDefinitionTransactional(readOnly= true)
	@RxRestError(notFoundErrorCode = 5201)
	@AccessControlledMethod(authorization = AccessControlledMethod.AuthorizationLevel.SubAdministrator, promoteStructAdmin = true)
	@RxCacheControl(maxAge = 31536000)
	public EventDefinition get(
			@ApiParam(value = "The name", required = true)
			@PathParam("name") String name) {
		
		// Calling equalsIgnoreCase on the constant rather than on name means a null name falls
		// through to the lookup branch instead of throwing here.
		if (NAME_NEW_EVENT_DEFINITION.equalsIgnoreCase(name)) {
			return getEventService().buildNewEventDefinition();
		} else {
			return getEventService().getEventDefinition(name);
		}
	}

	@DELETE
	@Produces({ MediaType.APPLICATION_JSON })
	@Path("/{name}")
	@ApiOperation(value = "Deletes the event definition", notes = "Deletes the event definition provided name of event definition")
	@ApiResponses(value = {
			@ApiResponse(code = 200, message = "OK: Successful deletion of event definition") })
	@RxDefinitionTransactional(readOnly= false)
	@RxRestError(notFoundErrorCode = 5201)
	@AccessControlledMethod(authorization = AccessControlledMethod.AuthorizationLevel.SubAdministrator, promoteStructAdmin = true, checkOverlayAccess = true, designCall = true)
	public void delete(
			@Suspended AsyncResponse asyncResponse,
			@ApiParam(value = "The name", required = true)
			@PathParam("name") String name) {

		// The path name goes to the service as given; unlike put, no name equivalence check is
		// done here.
		getEventService().deleteEventDefinition(name);
	}
	
	/**
	 * Compares with Definition.areDefinitionNamesEquivalent rather than String.equals, so names
	 * that helper treats as equivalent pass; otherwise a constraint violation with code 13531 and
	 * an empty violation set is thrown.
	 */
	private void validatePut(String name, EventDefinition eventDefinition) {
		if (!Definition.areDefinitionNamesEquivalent(name, eventDefinition.getName())) {
			throw new RxConstraintViolationException(13531, Collections.emptySet());
		}
	}

	/**
	 * Looked up on each call instead of cached in a field, so this resource holds no per-instance
	 * state.
	 */
	private EventService getEventService() {

		return ServiceLocator.getEventService();
	}
}
