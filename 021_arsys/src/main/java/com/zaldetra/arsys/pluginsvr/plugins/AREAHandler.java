package com.zaldetra.arsys.pluginsvr.plugins;

import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.arrpc.ArEsRequest4In;

import java.util.ArrayList;

/**
 * Base handler for requests to AREA plug-ins. The default implementations
 * report a failed login.
 *
 */
public abstract class AREAHandler {

	public AREAHandler() {
		
	}
	
    /**
     * Default: reports login status 1 without calling any plug-in. Status 0 is the success code
     * used by the chaining handler.
     */
    public AREAResponse handleAREAVerifyLogin(ArEsRequest4In in, PluginEnvelope pluginEnvelope, ArrayList envelopes) throws ARException{
    	AREAResponse response = new AREAResponse();
    	response.setLoginStatus(1);
    	return response;
    }
    
    /**
     * It is used for native authentication plugins.
     */
    public AREAResponse handleAREAVerifyLogin(ArEsRequest4In in) throws ARException{
    	// Same default for the native path: status 1 unless a subclass overrides it.
    	AREAResponse response = new AREAResponse();
    	response.setLoginStatus(1);
    	return response;
    }
}
