package com.zaldetra.arsys.rx.services.webapi.domain;

/**
 * An authentication by user name and credentials that gets an access token and sends it
 * with each request.
 */
public class TokenBasedAuthenticationType extends CredentialsAuthenticationType {
    private String accessToken;

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public TokenBasedAuthenticationType(String username, String credentials) {
        super(username, credentials);
    }
}
