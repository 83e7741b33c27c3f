package com.zaldetra.arsys.rx.services.remoting.domain;

import java.util.Map;

/**
 * An instance of a connection of a remote server: its id and its properties.
 */
public class ConnectionInstance {
    private String id;
    private Map<String, Object> properties;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Map<String, Object> getProperties() {
        return properties;
    }

    public void setProperties(Map<String, Object> properties) {
        this.properties = properties;
    }
}
