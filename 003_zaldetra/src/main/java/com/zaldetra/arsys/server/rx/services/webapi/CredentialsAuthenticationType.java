package com.zaldetra.arsys.server.rx.services.webapi;

/**
 * An authentication type that carries a user name and credentials and gives the request its
 * Authorization header. The credentials are held encrypted, in the form Utils.decryptToken takes.
 */
public abstract class CredentialsAuthenticationType extends DefaultAuthenticationType {

    private final String username;

    private final String credentials;

    public CredentialsAuthenticationType(String username, String credentials) {
        this.username = username;
        this.credentials = credentials;
    }

    public String getUsername() {
        return username;
    }

    public String getCredentials() {
        return credentials;
    }

    /**
     * @return the value of the Authorization header, or null where the header is built from an
     *         access token instead
     */
    public abstract String getAuthHeader();
}
