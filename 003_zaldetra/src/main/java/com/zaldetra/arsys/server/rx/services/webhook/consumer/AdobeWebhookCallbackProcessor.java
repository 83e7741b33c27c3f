/*
 * Authenticates Adobe Sign webhook calls by comparing the first X-ADOBESIGN-CLIENTID request
 * header value with the client id stored in the processor configuration under that same name. GET
 * and POST both go through processRequest, which calls authenticateRequest and then builds either
 * a 401 or a 200 response. On success the 200 echoes the received client id back in the same
 * header. The request body and URI are ignored, and the class keeps no state between calls.
 */
package com.zaldetra.arsys.server.rx.services.webhook.consumer;

import com.zaldetra.arsys.rx.services.webhook.consumer.WebhookCallbackProcessor;
import com.zaldetra.arsys.rx.services.webhook.consumer.domain.Processor;
import com.zaldetra.arsys.rx.services.webhook.consumer.domain.WebhookCallbackProcessorConfiguration;
import com.zaldetra.arsys.rx.services.webhook.domain.WebhookCallbackConfigParameter;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.ws.rs.core.HttpHeaders;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.UriInfo;

public class AdobeWebhookCallbackProcessor implements WebhookCallbackProcessor
{
    /**
     * Serves as the request header name, the response header name and the configuration key, so
     * the stored client id is looked up by the header name itself.
     */
    protected static final String X_ADOBESIGN_CLIENTID_HEADER = "X-ADOBESIGN-CLIENTID";

    public String getName()
    {
        return Processor.ADOBE_SIGN.name();
    }

    @Override
    public int getId()
    {
        return Processor.ADOBE_SIGN.getValue();
    }

    @Override
    public List<WebhookCallbackConfigParameter> getConfigParameters()
    {
        WebhookCallbackConfigParameter param = new WebhookCallbackConfigParameter(X_ADOBESIGN_CLIENTID_HEADER, "", false);
        return Arrays.asList(param);
    }

    public void validate(Map<String, String> configValueMap)
    {
    	// Nothing to validate.
    }

    @Override
    public Response doProcessPost(WebhookCallbackProcessorConfiguration config,
    		HttpHeaders headers, 
    		UriInfo uriInfo,
    		String body)
    {
        // The body is dropped here; authentication depends on the header alone.
        return processRequest(config, headers);
    }
    
    

    @Override
	public Response doProcessGet(WebhookCallbackProcessorConfiguration config, HttpHeaders headers, UriInfo uriInfo) {
    	return processRequest(config, headers);
	}

	private Response processRequest(WebhookCallbackProcessorConfiguration config, HttpHeaders headers) {
    	boolean authSuccess = authenticateRequest(config, headers);
    
    	Response response = null;
    	if(!authSuccess)
    	{
    		response = 
    			Response.
    			status(Response.Status.UNAUTHORIZED).
    			build();
    	}
    	else
    	{
    		// Presence of the header was checked by authenticateRequest
    		List<String> requestHeaderValues = headers.getRequestHeader(X_ADOBESIGN_CLIENTID_HEADER);
    		
    		// authenticateRequest only returns true when this header has at least one value, so
    		// get(0) cannot fail on this branch.
    		response = Response.
    				ok().
    				header(X_ADOBESIGN_CLIENTID_HEADER, requestHeaderValues.get(0)).
    				build();
    	}
    	
		return response;
	}

    private boolean authenticateRequest(WebhookCallbackProcessorConfiguration config, HttpHeaders headers) {
    	List<String> requestHeaderValues = headers.getRequestHeader(X_ADOBESIGN_CLIENTID_HEADER);
    	boolean authSuccess = false;
    	
    	if(requestHeaderValues != null && !requestHeaderValues.isEmpty())
    	{
    		String adobeSignClientId = config.getValue(X_ADOBESIGN_CLIENTID_HEADER);
    		// Only the first header value counts, and the match is exact and case-sensitive; if no
    		// client id is configured, getValue's null makes equals false and the request gets
    		// 401.
    		authSuccess = requestHeaderValues.get(0).equals(adobeSignClientId);
    	}

    	return authSuccess;
	}



}
