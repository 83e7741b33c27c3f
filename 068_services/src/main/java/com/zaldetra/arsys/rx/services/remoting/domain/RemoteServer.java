/*
 * Mutable holder of a remote server's identity, address, login values, certificate flag and last
 * status. No field is checked; each getter returns what its setter last stored, and any field left
 * unset reads as null or, for the flag, false.
 */
package com.zaldetra.arsys.rx.services.remoting.domain;

/**
 * A remote server registered with the platform.
 */
public class RemoteServer {
    private String id;
    private String name;
    private String baseUrl;
    private String username;
    private String password;
    /**
     * A primitive, so it reads as false until set.
     */
    private boolean trustAllSSLKeys;
    /**
     * Null until a status has been set, so callers must check it before reading the status code or
     * message.
     */
    private RemoteServerStatusDescriptor status;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public boolean isTrustAllSSLKeys() {
        return trustAllSSLKeys;
    }

    public void setTrustAllSSLKeys(boolean trustAllSSLKeys) {
        this.trustAllSSLKeys = trustAllSSLKeys;
    }

    public RemoteServerStatusDescriptor getStatus() {
        return status;
    }

    public void setStatus(RemoteServerStatusDescriptor status) {
        this.status = status;
    }
}
