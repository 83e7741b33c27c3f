package com.zaldetra.arsys.rx.services.knowledge.domain;

import java.util.HashMap;
import java.util.Map;

/**
 * A reader's feedback on a knowledge article, passed on unchanged to the knowledge provider.
 */
public class ArticleFeedback {
    private Map<String, Object> properties = new HashMap<String, Object>();

    @com.fasterxml.jackson.annotation.JsonAnyGetter
    public Map<String, Object> getProperties() {
        return properties;
    }

    @com.fasterxml.jackson.annotation.JsonAnySetter
    public void setProperty(String name, Object value) {
        properties.put(name, value);
    }
}
