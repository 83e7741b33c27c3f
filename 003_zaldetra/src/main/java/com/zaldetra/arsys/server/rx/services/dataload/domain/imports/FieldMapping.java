/*
 * Pairs one SourceField with one TargetField as a Jackson-bound bean; both start null, and a null
 * side is left out of the JSON output.
 */
package com.zaldetra.arsys.server.rx.services.dataload.domain.imports;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
    "sourceField",
    "targetField"
})
public class FieldMapping {

    @JsonProperty("sourceField")
    private SourceField sourceField;
    @JsonProperty("targetField")
    private TargetField targetField;

    // The no-argument constructor lets Jackson build the object first and then fill both sides
    // through the setters.
    public FieldMapping() {
    }

    @JsonProperty("sourceField")
    public SourceField getSourceField() {
        return sourceField;
    }

    @JsonProperty("sourceField")
    public void setSourceField(SourceField sourceField) {
        this.sourceField = sourceField;
    }

    @JsonProperty("targetField")
    public TargetField getTargetField() {
        return targetField;
    }

    @JsonProperty("targetField")
    public void setTargetField(TargetField targetField) {
        this.targetField = targetField;
    }

}
