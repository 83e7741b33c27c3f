/*
 * Represents one client connection as an alert registration. The constructor passes the user, a
 * fixed "Alert API" label and the address values tokenized by AlertRegistrationHelper to the
 * superclass. It then sets version, charset, flags and a create date taken from the timestamp. The
 * address fields have setters; the timestamp is fixed once constructed.
 */
package com.zaldetra.arsys.domain.etc.impl;

import com.zaldetra.arsys.domain.alert.impl.AlertRegistrationHelper;
import com.zaldetra.arsys.domain.alert.impl.AlertRegistrationImpl;
import com.zaldetra.arsys.domain.constants.AlertRegistrationFlagType;
import com.zaldetra.arsys.domain.etc.ConnectionInfo;

import java.io.Serializable;
import java.util.Date;
import java.util.EnumSet;

public class ConnectionInfoImpl extends AlertRegistrationImpl implements ConnectionInfo, Serializable {

    private static final long serialVersionUID = 9082253618128952053L;

    private String clientIP;

    private String actualClientIP;

    private int clientPort;

    private String serverIP;

    private long timestamp;

    public ConnectionInfoImpl(String user, String clientIP, String actualClientIP,
            int clientPort, String serverIP, int clientVersion,
            String charset, long timestamp, EnumSet<AlertRegistrationFlagType> flags) {
        // The tokenized values go in the order client IP, client port, server IP, actual client
        // IP, which is not the constructor's parameter order. The last superclass argument is
        // null.
        super(user, "Alert API", AlertRegistrationHelper.tokenizePluginValues(
                clientIP, clientPort, serverIP, actualClientIP), null);
        this.clientIP = clientIP;
        this.actualClientIP = actualClientIP;
        this.clientPort = clientPort;
        this.serverIP = serverIP;
        this.timestamp = timestamp;
        this.setClientVersion(clientVersion);
        this.setCharset(charset);
        this.setFlags(flags);
        // The create date comes from the same long, read as milliseconds since the epoch, so
        // getTimestamp and the inherited create date name the same instant.
        this.setCreateDate(new Date(timestamp));
    }

    @Override
    public String getClientIP() {
        return this.clientIP;
    }

    @Override
    public void setClientIP(String clientIP) {
        // Only this field changes; the tokenized values already given to the superclass are not
        // passed in again.
        this.clientIP = clientIP;
    }

    @Override
    public String getActualClientIP() {
        return this.actualClientIP;
    }

    @Override
    public void setActualClientIP(String actualClientIP) {
        this.actualClientIP = actualClientIP;
    }

    @Override
    public int getClientPort() {
        return this.clientPort;
    }

    @Override
    public void setClientPort(int clientPort) {
        this.clientPort = clientPort;
    }

    @Override
    public String getServerIP() {
        return this.serverIP;
    }

    @Override
    public void setServerIP(String ip) {
        this.serverIP = ip;
    }

    @Override
    public long getTimestamp() {
        return this.timestamp;
    }

}
