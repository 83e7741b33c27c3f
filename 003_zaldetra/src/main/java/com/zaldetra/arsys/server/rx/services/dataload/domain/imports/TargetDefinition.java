/*
 * A Jackson-bound pair of strings, written in the order type then name; either one is left out of
 * the JSON while it is null.
 */
package com.zaldetra.arsys.server.rx.services.dataload.domain.imports;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

/**
 * The definition a sheet is loaded into: its type (as a record definition) and its name.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
    "type",
    "name"
})
public class TargetDefinition {

    // Held as plain text; nothing in this class checks it against a set of known definition types.
    @JsonProperty("type")
    private String type;

    @JsonProperty("name")
    private String name;

    // Jackson needs this constructor to build the object from JSON.
    public TargetDefinition() {
    }

    @JsonProperty("type")
    public String getType() {
        return type;
    }

    @JsonProperty("type")
    public void setType(String type) {
        this.type = type;
    }

    @JsonProperty("name")
    public String getName() {
        return name;
    }

    @JsonProperty("name")
    public void setName(String name) {
        this.name = name;
    }
}
