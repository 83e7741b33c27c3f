package com.zaldetra.arsys.server.domain.service;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.etc.ARException;

import java.util.Date;

/**
 * Service for creating and authenticating tokens used for token based authentication.
 *
 */
public interface AuthTokenService {

    /**
     * Create a auth token
     * @param context the call context
     * @return the token
     * @throws ARException
     */
    public String createToken(CallContext context) throws ARException;

    /**
     * All five arguments after the context are Strings: authentication, clientId, accessToken,
     * refreshToken. A swapped pair still compiles, so keep the argument order when calling.
     */
    public String createToken(CallContext context, String authentication, String clientId, String accessToken, String refreshToken) throws ARException;

    /**
     * Validate the token
     * @param authToken the token
     * @param refreshToken the refresh token
     * @param nonceEnabled true if nonce is enabled and false otherwise
     * @return true if the token allows the authentication, false otherwise
     */
    public boolean validateToken(String authToken, String refreshToken, boolean nonceEnabled);

    /**
     * Invalidate the auth token
     * @param authToken the token
     */
    public void invalidateToken(String authToken);

    /**
     * Refreshes a token
     * @param callContext the call context
     * @param clientId the client GUID
     * @param currentTime The refresh time
     * @throws ARException
     */
    public String refreshToken(CallContext callContext, String clientId, Date currentTime) throws ARException;

}
