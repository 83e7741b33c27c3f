package com.zaldetra.arsys.apitransport.session;

import com.zaldetra.arsys.api.session.ServerVersion;

/**
 * What the API transport knows of one server (name and port), shared by every connection to it
 * through ProxyManager's server context map: its version, the details its server info call
 * returned at the handshake, and the XDR buffer size and encryption state chosen for it.
 */
public class ARServerContext extends ServerVersion {

    private String server;
    private int port;
    private String serverLicense;
    private String serverId;
    private String serverIdent;
    private String serverCharSetName;
    private boolean localizedServerFlag;
    private String alertEventsForm;
    private int rpcClientXDRSizeLimit;
    /** The numbers of the server's database queues; unused entries are 0. */
    private int[] dbQueues;
    private int serverCmtTimeout;
    private int serverCmtMax;
    private int currentXDRBufferSize;
    private boolean encryptionEnabled;

    public String getServer() {
        return server;
    }

    public void setServer(String server) {
        this.server = server;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public String getServerLicense() {
        return serverLicense;
    }

    public void setServerLicense(String serverLicense) {
        this.serverLicense = serverLicense;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerIdent() {
        return serverIdent;
    }

    public void setServerIdent(String serverIdent) {
        this.serverIdent = serverIdent;
    }

    public String getServerCharSetName() {
        return serverCharSetName;
    }

    public void setServerCharSetName(String serverCharSetName) {
        this.serverCharSetName = serverCharSetName;
    }

    /** Whether the server runs with localized messages. */
    public boolean isLocalizedServerFlag() {
        return localizedServerFlag;
    }

    public void setLocalizedServerFlag(boolean localizedServerFlag) {
        this.localizedServerFlag = localizedServerFlag;
    }

    public String getAlertEventsForm() {
        return alertEventsForm;
    }

    public void setAlertEventsForm(String alertEventsForm) {
        this.alertEventsForm = alertEventsForm;
    }

    /**
     * Records the server's product version string, e.g. "7.6.04 Patch 2": the string itself and
     * the major, minor, revision and patch numbers parsed from it.
     */
    public void recordServerProductVersion(String versionString) {
        setVersion(versionString);
        if (versionString != null) {
            parseVersion(versionString);
        }
    }

    /** The server's major version, 0 until a version is recorded. */
    public int getServerMajorVersion() {
        return getMajorVersion();
    }

    /** The largest RPC message the server takes from a client, 0 when the server sets none. */
    public int getRpcClientXDRSizeLimit() {
        return rpcClientXDRSizeLimit;
    }

    public void setRpcClientXDRSizeLimit(int rpcClientXDRSizeLimit) {
        this.rpcClientXDRSizeLimit = rpcClientXDRSizeLimit;
    }

    public int[] getDbQueues() {
        return dbQueues;
    }

    public void setDbQueues(int[] dbQueues) {
        this.dbQueues = dbQueues;
    }

    public int getServerCmtTimeout() {
        return serverCmtTimeout;
    }

    public void setServerCmtTimeout(int serverCmtTimeout) {
        this.serverCmtTimeout = serverCmtTimeout;
    }

    public int getServerCmtMax() {
        return serverCmtMax;
    }

    public void setServerCmtMax(int serverCmtMax) {
        this.serverCmtMax = serverCmtMax;
    }

    /** The XDR buffer size the clients of this server use. */
    public int getCurrentXDRBufferSize() {
        return currentXDRBufferSize;
    }

    public void setCurrentXDRBufferSize(int currentXDRBufferSize) {
        this.currentXDRBufferSize = currentXDRBufferSize;
    }

    /** Whether the connections to this server are encrypted. */
    public boolean isEncryptionEnabled() {
        return encryptionEnabled;
    }

    public void setEncryptionEnabled(boolean encryptionEnabled) {
        this.encryptionEnabled = encryptionEnabled;
    }
}
