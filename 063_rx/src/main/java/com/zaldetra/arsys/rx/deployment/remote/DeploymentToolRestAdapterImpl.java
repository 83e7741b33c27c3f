/*
 * Executes JAX-RS invocations and retries only on the Response path. When the first call fails
 * with a cause whose text names UnknownHostException, the call is retried after fixed waits. Any
 * other failure propagates at once.
 */
package com.zaldetra.arsys.rx.deployment.remote;

import java.util.concurrent.TimeUnit;

import javax.ws.rs.client.Invocation;
import javax.ws.rs.core.Response;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DeploymentToolRestAdapterImpl implements DeploymentToolRestAdapter{
	private static final Logger LOGGER = LoggerFactory.getLogger(DeploymentToolRestAdapterImpl.class);
	
	
	@Override
	public String getString(Invocation invoke) {
		// No retry happens on this path; any exception from the invocation reaches the caller
		// directly.
		String token = invoke.invoke(String.class);
		 return token;
	}

	@Override
	public Response getResponse(Invocation invoke) {
		Response response = null;
		int maxRetries=10;
        try
		{
		    
		    response = invoke.invoke();
		}
		catch (Exception e) {
			
			//check for unknownHost exception
			if (e.getCause() != null && e.getCause().toString().contains("UnknownHostException")) {
				response=handleUnknownHost(invoke,maxRetries);
				
				if(response==null) {
					// When every retry has failed, the first exception is rethrown, not the one
					// from the last retry.
					throw e;
				}
		   	}else {
		   		throw e;
		   	}
		    
		}
		return response;
	}


	/**
	 * Retries the invocation after a fixed delay, up to maxRetries times.
	 *
	 * @return the response, or null if every retry failed
	 */
	private Response handleUnknownHost(Invocation invoke,int maxRetries) {
		Exception thrown=null;
		long retrialOffsetTime = 3000;
		LOGGER.warn("in handleUnknownHost exception with maxRetries.." + maxRetries);
		int retry = 1;
        while (retry <= maxRetries) {
            try {
                // The wait comes before each attempt, so ten failures cost at least 30 seconds of
                // sleep; any exception, not only an unknown host, counts as a failed retry.
                TimeUnit.MILLISECONDS.sleep(retrialOffsetTime);
                return invoke.invoke();
            } catch (Exception e) {
            	thrown = e;
            	LOGGER.warn("getResponse in handleUnknownHost failed. Retrying to connect.." + retry);
            }
            retry++;
        }
        LOGGER.error("reached max {} retrials.", maxRetries, thrown);
		return null;
	}
	

}
