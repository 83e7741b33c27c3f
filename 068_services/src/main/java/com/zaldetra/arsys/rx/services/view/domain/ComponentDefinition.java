package com.zaldetra.arsys.rx.services.view.domain;

import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.zaldetra.arsys.rx.services.common.domain.Definition;

import java.util.List;
import java.util.Map;

/**
 * A component of a view and its properties. Like every definition it carries its name,
 * description, owner, change stamps, overlay group and developer id; it also has the permissions
 * given on it.
 */
@JsonTypeInfo(use = JsonTypeInfo.Id.CLASS, include = JsonTypeInfo.As.PROPERTY, property = "resourceType")
public class ComponentDefinition extends Definition {
    private String guid;
    private String type;
    private Map<String, String> propertiesByName;
    private List<ComponentDefinitionPermission> permissions;

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Map<String, String> getPropertiesByName() {
        return propertiesByName;
    }

    public void setPropertiesByName(Map<String, String> propertiesByName) {
        this.propertiesByName = propertiesByName;
    }

    public List<ComponentDefinitionPermission> getPermissions() {
        return permissions;
    }

    public void setPermissions(List<ComponentDefinitionPermission> permissions) {
        this.permissions = permissions;
    }
}
