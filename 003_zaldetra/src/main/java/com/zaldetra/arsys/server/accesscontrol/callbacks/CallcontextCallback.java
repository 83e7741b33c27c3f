package com.zaldetra.arsys.server.accesscontrol.callbacks;

import com.zaldetra.arsys.domain.context.CallContext;

import java.io.Serializable;

import javax.security.auth.callback.Callback;

/**
 * Callback object used to gather user's callContext from the User
 *
 */
public class CallcontextCallback implements Callback, Serializable {

	private static final long serialVersionUID = 1L;
	private CallContext callContext;

	/**
	 * 
	 * @return call context
	 */
	public CallContext getCallContext() {
		return callContext;
	}

	/**
	 * Set the call context for AREA authentication
	 * @param callContext
	 */
	public void setCallContext(CallContext callContext) {
		this.callContext = callContext;
	}

}
