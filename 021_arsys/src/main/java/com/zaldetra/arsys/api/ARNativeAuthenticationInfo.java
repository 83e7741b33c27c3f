package com.zaldetra.arsys.api;

/**
 * Credentials of a user the server has already authenticated, as a plug-in receives them with a
 * call. An ARServerUser built from them logs in with the authentication string and the session
 * GUID instead of a password.
 */
public interface ARNativeAuthenticationInfo
{
    /**
     * @return the name of the authenticated user
     */
    String getUser();

    /**
     * @return the GUID of the user's session on the server
     */
    String getUserSessionGuid();

    /**
     * @return the authentication string the server issued for the user
     */
    String getAuthString();
}
