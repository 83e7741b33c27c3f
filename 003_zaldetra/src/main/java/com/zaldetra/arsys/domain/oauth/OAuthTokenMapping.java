package com.zaldetra.arsys.domain.oauth;

import com.zaldetra.arsys.domain.entry.EntryBackedObject;

/**
 * Represents an OAuth token mapping. This interface pairs the methods used for an OAuth token mapping entry in the AR System
 * Runtime framework.
 */
public interface OAuthTokenMapping extends EntryBackedObject {

    /**
     * Get the login name associated with the OAuth token.
     * 
     * @return
     */
    public String getLoginName();

    /**
     * Get the OAuth Provider GUID associated with the OAuth token.
     * 
     * @return
     */
    public String getOAuthConfigGUID();

    /**
     * Get the OAuth access token.
     * 
     * @return
     */
    public String getAccessToken();

    /**
     * Get OAuth token expired time.
     * 
     * @return
     */
    public int getExpires();

    /**
     * Get OAuth access token validity.
     * 
     * @return
     */
    public boolean isAccessTokenValid();

    /**
     * Get the OAuth refresh token.
     * 
     * @return
     */
    public String getRefreshToken();
}
