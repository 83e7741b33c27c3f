package com.zaldetra.arsys.rx.services.remoting.domain;

/**
 * An active connection instance of a remote connector, by its id.
 */
public class ConnectorConfiguration {
    private String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
