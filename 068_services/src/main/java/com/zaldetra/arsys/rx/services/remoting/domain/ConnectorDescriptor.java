package com.zaldetra.arsys.rx.services.remoting.domain;

/**
 * A connector that a remote server offers.
 */
public class ConnectorDescriptor {
    private String name;
    private String type;
    private String path;
    private String remoteServerId;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getRemoteServerId() {
        return remoteServerId;
    }

    public void setRemoteServerId(String remoteServerId) {
        this.remoteServerId = remoteServerId;
    }
}
