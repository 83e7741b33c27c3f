package com.zaldetra.arsys.rx.services.view.domain;

import java.util.Map;

/**
 * A component of a view and its properties.
 */
public class ComponentDefinition {
    private String guid;
    private String name;
    private String type;
    private String description;
    private Map<String, String> propertiesByName;

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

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

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Map<String, String> getPropertiesByName() {
        return propertiesByName;
    }

    public void setPropertiesByName(Map<String, String> propertiesByName) {
        this.propertiesByName = propertiesByName;
    }
}
