/*
 * Holds a user name and a credentials string, set together by the two-argument constructor or one
 * at a time through the setters. The no-argument form leaves both null.
 */
package com.zaldetra.arsys.rx.services.webapi.domain;

/**
 * An authentication by user name and credentials.
 */
public class CredentialsAuthenticationType extends AuthenticationType {
    private String username;
    private String credentials;

    public CredentialsAuthenticationType() {
    }

    /**
     * Stores both values as given, with no check for null or empty.
     */
    public CredentialsAuthenticationType(String username, String credentials) {
        this.username = username;
        this.credentials = credentials;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getCredentials() {
        return credentials;
    }

    public void setCredentials(String credentials) {
        this.credentials = credentials;
    }
}
