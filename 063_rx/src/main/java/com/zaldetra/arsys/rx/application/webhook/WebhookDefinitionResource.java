/*
 * Exposes webhook definitions over REST, addressed by name under one base path: POST creates one,
 * PUT enables or disables it, GET reads it and DELETE removes it. Every method hands its work to
 * the WebhookService looked up through ServiceLocator and keeps no state between requests.
 * Annotations declare the transaction mode and the required authorization level for each
 * operation.
 */
package com.zaldetra.arsys.rx.application.webhook;

import com.zaldetra.arsys.rx.application.common.RxRestError;
import com.zaldetra.arsys.rx.application.common.ServiceLocator;
import com.zaldetra.arsys.rx.services.common.RestfulResource;
import com.zaldetra.arsys.rx.services.common.annotation.AccessControlledMethod;
import com.zaldetra.arsys.rx.services.common.annotation.AccessControlledMethod.AuthorizationLevel;
import com.zaldetra.arsys.rx.services.common.annotation.RxCacheControl;
import com.zaldetra.arsys.rx.services.common.annotation.RxDefinitionTransactional;
import com.zaldetra.arsys.rx.services.webhook.WebhookService;
import com.zaldetra.arsys.rx.services.webhook.domain.WebhookDefinition;
import com.fasterxml.jackson.databind.JsonNode;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;
import io.swagger.annotations.ApiResponse;
import io.swagger.annotations.ApiResponses;

import java.net.URI;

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
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.UriInfo;

/**
 * RESTful resource to manage webhook definitions
 * 
 */
@Path("rx/application/webhook/webhookdefinition")
@Api("WebhookDefinitionResource for managing webhook definitions")
public class WebhookDefinitionResource implements RestfulResource
{
	/**
	 * Looks the service up again on every call instead of holding it in a field, so each request
	 * sees whatever instance ServiceLocator returns at that moment.
	 */
	private WebhookService getWebhookService()
	{
		return ServiceLocator.getWebhookService();
	}

	@POST
	@Consumes(MediaType.APPLICATION_JSON)
	@ApiOperation(value = "Creates the webhook definition", notes = "Creates the webhook definition provided webhook definition data")
	@ApiResponses({
			@ApiResponse(code = 201, message = "CREATED: Successful  creation of webhook definition") })
	@RxDefinitionTransactional(readOnly = false)
	@AccessControlledMethod(authorization = AuthorizationLevel.SubAdministrator, designCall = true)
	public Response post(@Suspended final AsyncResponse asyncResponse, @Context UriInfo uriInfo, @ApiParam(
			value = "The webhook definition", required = true) WebhookDefinition webhookDefinition)
	{
		// Creation runs before the URI is built, so if the service throws, no 201 response or
		// Location header is produced.
		getWebhookService().createWebhookDefinition(webhookDefinition);

		// The Location header is the request's absolute path plus the definition's name. For
		// example, a POST to .../webhookdefinition for a definition named "orders" yields
		// .../webhookdefinition/orders, which is the path that get, put and delete take.
		URI uri = uriInfo.getAbsolutePathBuilder().path(webhookDefinition.getName()).build();
		return Response.created(uri).build();
	}

	@PUT
	@Path("{name}")
	@Consumes(MediaType.APPLICATION_JSON)
	@ApiOperation(value = "Updates the webhook definition", notes = "Updates the webhook definition provided it's name and update json")
	@ApiResponses({
			@ApiResponse(code = 204, message = "NO CONTENT: Successful updation of webhook definition") })
	@RxDefinitionTransactional(readOnly = false)
	@AccessControlledMethod(authorization = AuthorizationLevel.SubAdministrator, designCall = true)
	@RxRestError(notFoundErrorCode = 303)
	public void put(@Suspended final AsyncResponse asyncResponse, @ApiParam(value = "The name of webhook definition",
			required = true) @PathParam("name") String name, @ApiParam(value = "The update json",
			required = true) @NotNull @Valid JsonNode updateJson)
	{
		// Only the "enabled" field of the update JSON is read; any other fields are ignored, and
		// if "enabled" is absent the call changes nothing and still completes normally.
		JsonNode status = updateJson.get("enabled");
		if (status != null)
		{
			// Jackson's asBoolean reads true, the text "true" and non-zero numbers as true, and
			// anything else as false. So {"enabled": "no"} or {"enabled": 0} disables the
			// definition rather than being rejected.
			if (status.asBoolean())
			{
				getWebhookService().enableWebhookDefinition(name);
			}
			else
			{
				getWebhookService().disableWebhookDefinition(name);
			}
		}
	}

	@GET
	@Path("{name}")
	@Produces(MediaType.APPLICATION_JSON)
	@ApiOperation(value = "Gets the webhook definition", notes = "Retrieves the webhook definition provided it's name")
	@ApiResponses({
			@ApiResponse(code = 200, message = "OK: Successful retrieval of webhook definition", response = WebhookDefinition.class) })
	@RxDefinitionTransactional(readOnly = true)
	@AccessControlledMethod(authorization = AuthorizationLevel.SubAdministrator)
	@RxRestError(notFoundErrorCode = 303)
	@RxCacheControl(maxAge = 31536000)
	public WebhookDefinition get(@ApiParam(value = "The name of webhook definition", required = true) @PathParam(
			"name") String name)
	{
		// Returns the domain object directly, and JAX-RS serializes it as the JSON body.
		return getWebhookService().getWebhookDefinition(name);
	}

	@DELETE
	@Produces(MediaType.APPLICATION_JSON)
	@Path("/{name}")
	@ApiOperation(value = "Deletes the webhook definition", notes = "Deletes the webhook definition provided it's name")
	@ApiResponses({
			@ApiResponse(code = 200, message = "OK: Successful deletion of webhook definition") })
	@RxDefinitionTransactional(readOnly = false)
	@AccessControlledMethod(authorization = AuthorizationLevel.SubAdministrator, designCall = true)
	@RxRestError(notFoundErrorCode = 1875)
	public void delete(@Suspended final AsyncResponse asyncResponse, @ApiParam(value = "The name of webhook definition",
			required = true) @PathParam("name") String name)
	{
		// The method returns nothing itself; success or failure comes only from whether the
		// service call throws.
		getWebhookService().deleteWebhookDefinition(name);
	}
}
