package com.zaldetra.arsys.server.rx.services.webapi;

/**
 * An authentication type whose user name and credentials are exchanged for an access token; the
 * token, not the credentials, goes into each request's Authorization header.
 */
public abstract class TokenBasedAuthenticationType extends CredentialsAuthenticationType {

    /** A token given with the connection's details, kept encrypted like the fetched ones. */
    private String accessToken;

    public TokenBasedAuthenticationType(String username, String credentials) {
        super(username, credentials);
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    /**
     * @param encryptedToken the access token as cached, encrypted
     * @return the value of the Authorization header carrying that token
     */
    public abstract String getAuthHeader(String encryptedToken);
}
