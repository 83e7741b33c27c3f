/*
 * Serves a read-only HTTP GET endpoint that returns webhook processor metadata as JSON, as a map
 * from string keys to lists of config parameters. The resource holds no state: each request looks
 * up the webhook callback service and passes its result through unchanged.
 */
package com.zaldetra.arsys.rx.application.webhook.consumer;

import com.zaldetra.arsys.rx.application.common.ServiceLocator;
import com.zaldetra.arsys.rx.services.common.RestfulResource;
import com.zaldetra.arsys.rx.services.webhook.consumer.WebhookCallbackService;
import com.zaldetra.arsys.rx.services.webhook.domain.WebhookCallbackConfigParameter;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiResponse;
import io.swagger.annotations.ApiResponses;

import java.util.List;
import java.util.Map;

import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;

@Path("rx/application/webhook/processorsmetadata")
@Api( value = "WebhookCallbackProcessorMetadataResource for webhook processor metadata")
public class WebhookCallbackProcessorMetadataResource implements RestfulResource
{
	
	/**
     * API to get webhook processor metadata
     *
     */
	@GET
    @Produces(MediaType.APPLICATION_JSON)
    @ApiOperation(value = "Gets the webhook processor metadata", notes = "Retrieves the webhook processor metadata")
    @ApiResponses(value = {@ApiResponse(code = 200, message = "OK: Successful retrieval of webhook processor metadata", response = Map.class)})
	public Map<String, List<WebhookCallbackConfigParameter>> get()
	{	
		// Returns the service's map as is, with no filtering or copying, so its contents and shape
		// decide the JSON response.
		return getWebhookCallbackService().getProcessorsMetadata();
	}

  
    /**
     * The service is looked up on every call rather than stored in a field, so the resource keeps
     * no reference between requests.
     */
    private WebhookCallbackService getWebhookCallbackService()
    {
        return ServiceLocator.getWebhookCallbackService();
    }

}
