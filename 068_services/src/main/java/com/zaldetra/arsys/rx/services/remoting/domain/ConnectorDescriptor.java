package com.zaldetra.arsys.rx.services.remoting.domain;

import java.util.ArrayList;
import java.util.List;

/**
 * A connector that a remote server offers: the actions it runs and its connection instances that
 * are active.
 */
public class ConnectorDescriptor {
    private String name;
    private String type;
    private String path;
    private String remoteServerId;
    private List<ActionDescriptor> actions;
    private List<ConnectorConfiguration> activeConnectionInstances;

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

    /**
     * @return the actions of the connector; never null
     */
    public List<ActionDescriptor> getActions() {
        if (actions == null) {
            actions = new ArrayList<>();
        }
        return actions;
    }

    public void setActions(List<ActionDescriptor> actions) {
        this.actions = actions;
    }

    /**
     * @return the connection instances of the connector that are active; never null
     */
    public List<ConnectorConfiguration> getActiveConnectionInstances() {
        if (activeConnectionInstances == null) {
            activeConnectionInstances = new ArrayList<>();
        }
        return activeConnectionInstances;
    }

    public void setActiveConnectionInstances(List<ConnectorConfiguration> activeConnectionInstances) {
        this.activeConnectionInstances = activeConnectionInstances;
    }
}
