/*
 * Stand-in for the integration-engine REST client class of the same name (com.zaldetra.panama),
 * which no Maven repository serves: only the members that 003_zaldetra calls.
 */
package com.zaldetra.panama.objects;

import java.util.List;
import java.util.Map;

public class AppConfig {
    private String id;
    private String name;
    private Boolean hasCustomSchema;
    private List<Profile> profiles;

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

    public Boolean getHasCustomSchema() {
        return hasCustomSchema;
    }

    public void setHasCustomSchema(Boolean hasCustomSchema) {
        this.hasCustomSchema = hasCustomSchema;
    }

    public List<Profile> getProfiles() {
        return profiles == null ? new java.util.ArrayList<>() : profiles;
    }

    public void setProfiles(List<Profile> profiles) {
        this.profiles = profiles;
    }

}
