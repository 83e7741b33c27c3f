package com.zaldetra.arsys.server.accesscontrol;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.server.domain.accesscontrol.AuthenticationResponse;

public abstract class AbstractAuthenticationProcessor
{
    /**
     * Next processor in the chain; null ends it. The chain must not loop back on itself, or a
     * failing login recurses without end.
     */
    private AbstractAuthenticationProcessor successor;

    public AbstractAuthenticationProcessor getSuccessor() {
		return successor;
	}

	public void setSuccessor(AbstractAuthenticationProcessor successor) {
		this.successor = successor;
	}

	/**
     * Calls authenticateUser and returns its result. If authenticateUser fails and successor is not null,
     * calls successor's handleRequest.
     * 
     * @param context the current user's call context
     * @return the user's authentication response
     */
	protected AuthenticationResponse handleRequest(CallContext context, String userName, String password) throws ARException
    {
		AuthenticationResponse response = authenticateUser(context, userName, password);

        // A null response or a positive login status counts as failure, and the same arguments go
        // to the successor. A status of zero or below is returned as is. With no successor, the
        // failing response, possibly null, is returned. An ARException from authenticateUser
        // propagates and skips the successor.
        if ((response == null || response.getLoginStatus() > 0) && successor != null)
            response = successor.handleRequest(context, userName, password);

        return response;
    }

    /**
     * Authenticates the user with the given context
     * 
     * @param context the current user's call context
     * @return the user's authentication response
     * @throws ARException if failed to authenticate
     */
    public abstract AuthenticationResponse authenticateUser(CallContext context, String userName, String password) throws ARException;
}
