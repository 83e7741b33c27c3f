/*
 * Contract for one kind of webhook callback handler: it describes itself by name, numeric id and
 * configuration parameters, checks a map of configuration values, and answers incoming POST and
 * GET calls using a stored configuration plus the request headers, URI and body.
 */
package com.zaldetra.arsys.rx.services.webhook.consumer;

import com.zaldetra.arsys.rx.services.webhook.consumer.domain.WebhookCallbackProcessorConfiguration;
import com.zaldetra.arsys.rx.services.webhook.domain.WebhookCallbackConfigParameter;

import java.util.List;
import java.util.Map;

import javax.ws.rs.core.HttpHeaders;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.UriInfo;

public interface WebhookCallbackProcessor {
	String getName();
	int getId();
	List<WebhookCallbackConfigParameter> getConfigParameters();
	void validate(Map<String, String> configValueMap);
	Response doProcessPost(WebhookCallbackProcessorConfiguration config,
			HttpHeaders httpHeaders, UriInfo uriInfo, String requestBody);
	Response doProcessGet(WebhookCallbackProcessorConfiguration config,
			HttpHeaders httpHeaders, UriInfo uriInfo);
}
