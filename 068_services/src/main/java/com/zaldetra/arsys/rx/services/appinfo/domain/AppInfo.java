/*
 * Holds one application's information as open named properties: Jackson passes each JSON field to
 * setProperty, and getProperties writes the map back out as top-level fields.
 */
package com.zaldetra.arsys.rx.services.appinfo.domain;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The information about one application, as its properties by name.
 */
public class AppInfo {
    private Map<String, Object> properties = new LinkedHashMap<String, Object>();

    @JsonAnyGetter
    public Map<String, Object> getProperties() {
        return properties;
    }

    /**
     * A LinkedHashMap keeps first-insertion order, so a repeated name replaces the earlier value
     * but keeps its original position.
     */
    @JsonAnySetter
    public void setProperty(String name, Object value) {
        properties.put(name, value);
    }
}
