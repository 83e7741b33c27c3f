/*
 * A Jackson-bound value naming one source column by its fieldName; the property is omitted from
 * written JSON while it is null.
 */
package com.zaldetra.arsys.server.rx.services.dataload.domain.imports;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

/**
 * The sheet column a field mapping reads, by its header name.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
    "fieldName"
})
public class SourceField {

    @JsonProperty("fieldName")
    private String fieldName;

    // Jackson needs this no-argument constructor to create the object before it sets fieldName.
    public SourceField() {
    }

    @JsonProperty("fieldName")
    public String getFieldName() {
        return fieldName;
    }

    @JsonProperty("fieldName")
    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
    }
}
