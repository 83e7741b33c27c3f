/*
 * Holds the server name, port, user name and password used to connect to the configuration
 * management server, as four plain fields with getters and setters.
 */
package com.zaldetra.arsys.rx.services.atrium.domain;

/**
 * The configuration of the connection to the configuration management server.
 */
public class AtriumConfigModel {
    private String serverName;
    /**
     * An int, so it reads 0 until set, and no range is checked.
     */
    private int port;
    private String userName;
    /**
     * Stored and returned exactly as it was set.
     */
    private String password;

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
