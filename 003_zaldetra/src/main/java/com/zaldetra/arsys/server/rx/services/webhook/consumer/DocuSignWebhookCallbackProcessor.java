/*
 * Authenticates DocuSign webhook POSTs by computing an HMAC-SHA256 of the request body with the
 * configured key and comparing its Base64 form with the numbered X-DocuSign-Signature-1, -2, …
 * headers. doProcessPost hands the body to processRequest, which calls computeHash and then scans
 * the headers in order. It answers 200 as soon as one header matches and 401 otherwise. GET
 * requests are answered 200 with no check at all.
 */
package com.zaldetra.arsys.server.rx.services.webhook.consumer;

import com.zaldetra.arsys.rx.services.webhook.consumer.WebhookCallbackProcessor;
import com.zaldetra.arsys.rx.services.webhook.consumer.domain.Processor;
import com.zaldetra.arsys.rx.services.webhook.consumer.domain.WebhookCallbackProcessorConfiguration;
import com.zaldetra.arsys.rx.services.webhook.domain.WebhookCallbackConfigParameter;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.ws.rs.core.HttpHeaders;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.UriInfo;

public class DocuSignWebhookCallbackProcessor implements WebhookCallbackProcessor
{
    protected static final String DOCUSIGN_HMAC_KEY = "DOCUSIGN_HMAC_KEY";
    /**
     * Completed at lookup time by appending 1, 2, 3 and so on, so several signatures can arrive on
     * one request.
     */
    protected static final String X_DOCUSIGN_SIGNATURE = "X-DocuSign-Signature-"; // + <number>

    public String getName()
    {
        return Processor.DOCU_SIGN.name();
    }

    @Override
    public int getId()
    {
        return Processor.DOCU_SIGN.getValue();
    }

    @Override
    public List<WebhookCallbackConfigParameter> getConfigParameters()
    {
        WebhookCallbackConfigParameter param = new WebhookCallbackConfigParameter(DOCUSIGN_HMAC_KEY, "", false);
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
        return processRequest(config, headers, body);
    }
    
    
    

    @Override
	public Response doProcessGet(WebhookCallbackProcessorConfiguration config, HttpHeaders headers, UriInfo uriInfo) {
        // Returns 200 unconditionally; headers and configuration are not read.
        return Response.
        		status(Response.Status.OK).
        		build();
	}

	private Response processRequest(WebhookCallbackProcessorConfiguration config, HttpHeaders headers,String body) {
		// Compute Signature Header Hash
		
		
		String computedHash = null;
		try
		{
			// If Mac setup throws either checked exception, computedHash stays null, the header
			// scan below is skipped and the result is 401.
			computedHash = computeHash(config.getValue(DOCUSIGN_HMAC_KEY),body);
		} 
		catch (InvalidKeyException | NoSuchAlgorithmException e) 
		{
			// A missing hash is treated as an authentication failure below
		}
		
		// Iterate through the numbered signature headers; succeed as soon as one matches
    	boolean authSuccess = false;
		
		if(computedHash != null)
		{
			// Numbering starts at 1 and the loop stops at the first missing or empty header, so
			// with only -1 and -3 present, -3 is never compared.
			int i=1;
			while(true)
			{
				List<String> requestHeaderValues = headers.getRequestHeader(X_DOCUSIGN_SIGNATURE+i);
				if(requestHeaderValues != null && !requestHeaderValues.isEmpty())
				{
					// Only the first value of each numbered header is compared, by exact string
					// equality with the Base64 digest.
					authSuccess = requestHeaderValues.get(0).equals(computedHash);
					if(authSuccess)
						break;
				}
				else
					break;
				i++;
			}
		}
        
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
            response = 
            		Response.
            		status(Response.Status.OK).
            		build();
        }
        
		return response;
	}

	/**
	 * Keys HMAC-SHA256 with the secret's bytes, signs the payload's bytes and returns the Base64
	 * text of the MAC.
	 */
	private String computeHash(String secret, String payload) throws InvalidKeyException, NoSuchAlgorithmException 
	{
		String digest = "HmacSHA256";
		Mac mac = Mac.getInstance(digest);
		mac.init(new SecretKeySpec(secret.getBytes(), digest));
		// The 32-byte MAC encodes to 44 Base64 characters: 11 groups of 4, the last ending in one
		// '=' pad.
		String base64Hash = new String(Base64.getEncoder().encode(mac.doFinal(payload.getBytes())));
		return base64Hash;
	}



}
