/*
 * Entry point for webhook callbacks, where incoming POST and GET requests are routed by the GUID
 * of a processor configuration, plus a per-processor listing of configuration parameters.
 */
package com.zaldetra.arsys.rx.services.webhook.consumer;

import com.zaldetra.arsys.rx.services.common.Service;
import com.zaldetra.arsys.rx.services.webhook.domain.WebhookCallbackConfigParameter;

import java.util.List;
import java.util.Map;

import javax.ws.rs.core.HttpHeaders;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.UriInfo;

public interface WebhookCallbackService extends Service {
	Response handlePost(String configProcessorGuid, HttpHeaders headers, UriInfo uriInfo, String body);
	Response handleGet(String configProcessorGuid, HttpHeaders headers, UriInfo uriInfo);
	Map<String,List<WebhookCallbackConfigParameter>> getProcessorsMetadata();
}
