/*
 * Exposes an OAuth authorizer's consumer credentials, authorization URL and access token pair.
 */
package com.zaldetra.arsys.oauth;

public interface OAuthorizer {
public String getConsumerKey();
public String getConsumerSecret();
public String getAuthorizationURL();
public String getAccessToken();
public String getAccessTokenSecret();

}
