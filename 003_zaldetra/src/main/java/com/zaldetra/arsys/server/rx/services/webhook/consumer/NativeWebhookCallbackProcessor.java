/*
 * Authenticates native webhook calls by checking the request's Authorization header against a
 * string built from the configured user name and credentials. GET and POST share processRequest,
 * which calls authenticateRequest and returns 401 when the header is missing or does not match, or
 * an empty 200 otherwise. The request body and URI are never read, and nothing is stored between
 * calls.
 */
package com.zaldetra.arsys.server.rx.services.webhook.consumer;

import com.zaldetra.arsys.rx.services.webhook.consumer.WebhookCallbackProcessor;
import com.zaldetra.arsys.rx.services.webhook.consumer.domain.Processor;
import com.zaldetra.arsys.rx.services.webhook.consumer.domain.WebhookCallbackProcessorConfiguration;
import com.zaldetra.arsys.rx.services.webhook.domain.WebhookCallbackConfigParameter;
import com.zaldetra.arsys.server.rx.services.webapi.Utils;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.ws.rs.core.HttpHeaders;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.UriInfo;

public class NativeWebhookCallbackProcessor implements WebhookCallbackProcessor
{

    private static final String AUTHORIZATION = "Authorization";
    
    /**
     * These are configuration keys and must match the stored names exactly, including the space in
     * "User Name".
     */
    protected static final String USERNAME = "User Name";
    protected static final String CREDENTIALS = "Credentials";

    public String getName()
    {
        return Processor.NATIVE.name();
    }

    @Override
    public int getId()
    {
        return Processor.NATIVE.getValue();
    }

    @Override
    public List<WebhookCallbackConfigParameter> getConfigParameters()
    {
        WebhookCallbackConfigParameter usernameParam = new WebhookCallbackConfigParameter(USERNAME, "", false);
        // The two parameters are built the same way except for the final flag, which is true only
        // for the credentials.
        WebhookCallbackConfigParameter credentialsParam = new WebhookCallbackConfigParameter(CREDENTIALS, "", true);
        return Arrays.asList(usernameParam, credentialsParam);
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
    		// Unlike the Adobe Sign and RPA processors, nothing from the request is echoed back.
    		response = Response.
    				ok().
    				build();
    	}
    	
		return response;
	}

    private boolean authenticateRequest(WebhookCallbackProcessorConfiguration config, HttpHeaders headers) {
    	List<String> requestHeaderValues = headers.getRequestHeader(AUTHORIZATION);
    	boolean authSuccess = false;
    	
    	if(requestHeaderValues != null && !requestHeaderValues.isEmpty())
    	{
    		// Only the first Authorization value is used; any further values are ignored.
    		String passedBasicAuth = requestHeaderValues.get(0);
    		
    		String username = config.getValue(USERNAME);
    		String credentials = config.getValue(CREDENTIALS);
    		
    		// The header must equal the helper's output character for character, so whatever form
    		// Utils produces, scheme text included, is what callers must send.
    		String base64EncodedAuthString = Utils.getBase64EncodedAuthString(username,credentials);
    		// equals is called on the header value, so a null result from Utils yields false and
    		// 401 rather than an exception.
    		authSuccess = passedBasicAuth.equals(base64EncodedAuthString);
    	}

    	return authSuccess;
	}



}
