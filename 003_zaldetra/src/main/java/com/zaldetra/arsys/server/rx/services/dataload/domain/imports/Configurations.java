/*
 * Holds one sheet's import settings as a Jackson-bound bean: a DefinitionMappings, a list of
 * data-handling option strings, a time-format string and a DuplicateHandlingOptions, each read and
 * written through the annotated accessors.
 */
package com.zaldetra.arsys.server.rx.services.dataload.domain.imports;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.util.List;

/**
 * Null properties are omitted when serialized, and the remaining ones are written in the listed
 * order.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
    "definitionMappings",
    "dataHandlingOptions",
    "timeFormatOptions",
    "duplicateHandlingOptions"
})
public class Configurations {

    @JsonProperty("definitionMappings")
    private DefinitionMappings definitionMappings;
    @JsonProperty("dataHandlingOptions")
    private List<String> dataHandlingOptions;
    @JsonProperty("timeFormatOptions")
    private String timeFormatOptions;
    @JsonProperty("duplicateHandling")
    private DuplicateHandlingOptions duplicateHandlingOptions;

    // Jackson needs this no-argument constructor to create an empty instance before calling the
    // setters, so every field starts null.
    public Configurations() {
    }

    @JsonProperty("definitionMappings")
    public DefinitionMappings getDefinitionMappings() {
        return definitionMappings;
    }

    @JsonProperty("definitionMappings")
    public void setDefinitionMappings(DefinitionMappings definitionMappings) {
        this.definitionMappings = definitionMappings;
    }

    @JsonProperty("dataHandlingOptions")
    public List<String> getDataHandlingOptions() {
        return dataHandlingOptions;
    }

    @JsonProperty("dataHandlingOptions")
    public void setDataHandlingOptions(List<String> dataHandlingOptions) {
        this.dataHandlingOptions = dataHandlingOptions;
    }

    @JsonProperty("timeFormatOptions")
    public String getTimeFormatOptions() {
        return timeFormatOptions;
    }

    @JsonProperty("timeFormatOptions")
    public void setTimeFormatter(String timeFormatOptions) {
        this.timeFormatOptions = timeFormatOptions;
    }

    @JsonProperty("duplicateHandlingOptions")
    public DuplicateHandlingOptions getDuplicateHandlingOptions() {
        return duplicateHandlingOptions;
    }

    @JsonProperty("duplicateHandlingOptions")
    public void setDuplicateHandlingOptions(DuplicateHandlingOptions duplicateHandlingOptions) {
        this.duplicateHandlingOptions = duplicateHandlingOptions;
    }

}
