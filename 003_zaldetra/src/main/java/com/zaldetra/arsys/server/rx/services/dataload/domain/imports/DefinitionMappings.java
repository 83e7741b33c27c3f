/*
 * Links a source definition name to a TargetDefinition and a list of FieldMapping pairs, as a bean
 * that Jackson fills and writes through the annotated accessors.
 */
package com.zaldetra.arsys.server.rx.services.dataload.domain.imports;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.util.ArrayList;
import java.util.List;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
    "targetDefinitions",
    "sourceDefinition",
    "fieldMappings"
})
public class DefinitionMappings {

    @JsonProperty("targetDefinition")
    private TargetDefinition targetDefinition;
    @JsonProperty("sourceDefinition")
    private String sourceDefinition;
    @JsonProperty("fieldMappings")
    private List<FieldMapping> fieldMappings = new ArrayList<FieldMapping>();

    public DefinitionMappings() {
    }

    @JsonProperty("targetDefinition")
    public TargetDefinition getTargetDefinition() {
        return targetDefinition;
    }

    @JsonProperty("targetDefinition")
    public void setTargetDefinition(TargetDefinition targetDefinition) {
        this.targetDefinition = targetDefinition;
    }

    @JsonProperty("sourceDefinition")
    public String getSourceDefinition() {
        return sourceDefinition;
    }

    @JsonProperty("sourceDefinition")
    public void setSourceDefinition(String sourceDefinition) {
        this.sourceDefinition = sourceDefinition;
    }

    @JsonProperty("fieldMappings")
    public List<FieldMapping> getFieldMappings() {
        return fieldMappings;
    }

    // Replaces the list reference; passing null makes the getter return null and drops the key
    // from output.
    @JsonProperty("fieldMappings")
    public void setFieldMappings(List<FieldMapping> fieldMappings) {
        this.fieldMappings = fieldMappings;
    }


}
