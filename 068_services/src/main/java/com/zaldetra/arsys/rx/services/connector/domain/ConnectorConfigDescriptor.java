package com.zaldetra.arsys.rx.services.connector.domain;

import java.util.List;

/**
 * A configuration of a connector on the integration server: its id and name, whether its schema
 * was customized, and its profiles.
 */
public class ConnectorConfigDescriptor {
    private String id;
    private String name;
    private Boolean hasCustomizations;
    private List<ConnectorConfigProfileDescriptor> profiles;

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

    public Boolean getHasCustomizations() {
        return hasCustomizations;
    }

    public void setHasCustomizations(Boolean hasCustomizations) {
        this.hasCustomizations = hasCustomizations;
    }

    public List<ConnectorConfigProfileDescriptor> getProfiles() {
        return profiles;
    }

    public void setProfiles(List<ConnectorConfigProfileDescriptor> profiles) {
        this.profiles = profiles;
    }
}
