/*
 * A Jackson-bound id and name pair for one target field, written with fieldId first; properties
 * that are null are left out of the JSON.
 */
package com.zaldetra.arsys.server.rx.services.dataload.domain.imports;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

/**
 * The field of the target record definition that a sheet column is loaded into, by id and name.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
    "fieldId",
    "name"
})
public class TargetField {

    // A boxed Integer, so a mapping without a fieldId stays null and is omitted on write instead
    // of becoming 0.
    @JsonProperty("fieldId")
    private Integer fieldId;

    @JsonProperty("name")
    private String name;

    public TargetField() {
    }

    @JsonProperty("fieldId")
    public Integer getFieldId() {
        return fieldId;
    }

    @JsonProperty("fieldId")
    public void setFieldId(Integer fieldId) {
        this.fieldId = fieldId;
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
