package com.zaldetra.arsys.rx.application.scim.v2;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of every SCIM message: it carries the schema URNs the message follows.
 */
public class BaseEntity {
    private List<String> schemas;

    public BaseEntity(String schema) {
        this.schemas = new ArrayList<>();
        this.schemas.add(schema);
    }

    @JsonProperty("schemas")
    public List<String> getSchemas() {
        return this.schemas;
    }

    @JsonProperty("schemas")
    public void setSchemas(List<String> schemas) {
        this.schemas = schemas;
    }
}
