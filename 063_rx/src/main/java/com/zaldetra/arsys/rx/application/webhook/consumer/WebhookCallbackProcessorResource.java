package com.zaldetra.arsys.rx.application.webhook.consumer;

import com.zaldetra.arsys.rx.application.common.ServiceLocator;
import com.zaldetra.arsys.rx.services.common.RestfulResource;
import com.zaldetra.arsys.rx.services.webhook.consumer.WebhookCallbackService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;
import io.swagger.annotations.ApiResponse;
import io.swagger.annotations.ApiResponses;

import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.HttpHeaders;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.UriInfo;

/**
 * WebhookCallbackProcessorResource is a REST endpoint on Server that handles the incoming Webhook call to the Processor guid and tenantId.<br>
 *
 */
@Api(value = "WebhookCallbackProcessorResource")
@Path("rx/application/webhook_callback")
public class WebhookCallbackProcessorResource implements RestfulResource {

    /**
     * The service is looked up through ServiceLocator on every call rather than held in a field,
     * so each request gets whatever instance the locator returns at that moment.
     */
    private WebhookCallbackService getWebhookCallbackService() {
        return ServiceLocator.getWebhookCallbackService();
    }

    /**
     * Webhook Callback Handler function for the service provider post method
     *
     * @param headers          HttpHeaders - Request headers.
     * @param uriInfo          Request Uri Info
     * @param body             body of the request
     * @param configProcessorGuid Webhook callback processor guid
     * @param tenantId         incoming tenantId
     * @return                 Response with appropriate status
     */
    @POST
    @Consumes({MediaType.APPLICATION_JSON, MediaType.TEXT_XML})
    @ApiOperation(value = "Processes Webhook Callback POST call")
    @ApiResponses(value = {@ApiResponse(code = 200, message = "OK: Successful processing of message")})
    @Path("{configProcessorGuid}/{tenantId}")
    public Response post(@Context final HttpHeaders headers, @Context final UriInfo uriInfo, @ApiParam(value = "request body", required = true) String body, @ApiParam(value = "Webhook callback processor guid", required = true) @PathParam("configProcessorGuid") final String configProcessorGuid,
            @ApiParam(value = "The TenantId", required = true) @PathParam("tenantId") final String tenantId) {

        // The body reaches the service as the raw request string, whether JSON or text/xml,
        // without being parsed here. The returned Response, including its status, comes entirely
        // from the service.
        return getWebhookCallbackService().handlePost(configProcessorGuid, headers, uriInfo, body);
    }

    /**
     * Webhook Callback Handler function for the service provider GET method.<br>
     *
     * @param headers HttpHeaders - Request headers.
     * @param configProcessorGuid Webhook callback processor guid
     * @param tenantId         incoming tenantId
     * @param uriInfo            Request Uri Info
     * @return                   Response with appropriate status
     */
    @GET
    @ApiOperation(value = "Processes Webhook Callback GET call")
    @ApiResponses(value = {@ApiResponse(code = 200, message = "OK: Successful processing of message")})
    @Path("{configProcessorGuid}/{tenantId}")
    public Response get(@Context final HttpHeaders headers, @Context final UriInfo uriInfo, @ApiParam(value = "The Webhook callback processor guid", required = true) @PathParam("configProcessorGuid") final String configProcessorGuid,
            @ApiParam(value = "The TenantId", required = true) @PathParam("tenantId") final String tenantId) {

        // GET shares the POST path, so one processor guid answers both methods. Only the guid,
        // headers and URI info are passed on, since a GET carries no body.
        return getWebhookCallbackService().handleGet(configProcessorGuid, headers, uriInfo);
    }
}
