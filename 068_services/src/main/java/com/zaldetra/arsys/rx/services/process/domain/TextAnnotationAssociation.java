package com.zaldetra.arsys.rx.services.process.domain;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The line that ties a text annotation to an element of a process diagram; what it ties is kept
 * as its properties by name.
 */
public class TextAnnotationAssociation extends Artifact
{
    private Map<String, Object> properties = new LinkedHashMap<String, Object>();

    @JsonAnyGetter
    public Map<String, Object> getProperties() {
        return properties;
    }

    @JsonAnySetter
    public void setProperty(String name, Object value) {
        properties.put(name, value);
    }
}
