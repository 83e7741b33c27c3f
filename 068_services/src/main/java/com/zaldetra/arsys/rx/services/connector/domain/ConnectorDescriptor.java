package com.zaldetra.arsys.rx.services.connector.domain;

/**
 * An active connector on the integration server: its id and its lower-case name.
 */
public class ConnectorDescriptor {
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
