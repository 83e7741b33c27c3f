package com.zaldetra.arsys.rx.deployment.remote;

import javax.ws.rs.client.Invocation;
import javax.ws.rs.core.Response;

/**
 * Runs a prepared JAX-RS Invocation, returning its body as a String or the whole Response.
 */
public interface DeploymentToolRestAdapter {
	
	public String getString(Invocation invoke);
	
	public Response getResponse(Invocation invoke);
}
