package com.zaldetra.arsys.rx.services.connector.domain;

/**
 * A profile of a connector configuration: its id and display name.
 */
public class ConnectorConfigProfileDescriptor {
    private String id;
    private String name;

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
}
