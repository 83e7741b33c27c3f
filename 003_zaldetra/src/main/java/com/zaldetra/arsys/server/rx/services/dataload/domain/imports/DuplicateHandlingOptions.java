/*
 * Carries the duplicate settings bound to JSON: a list of TargetField objects under
 * matchDuplicateBy and a single string under handleDuplicateBy.
 */
package com.zaldetra.arsys.server.rx.services.dataload.domain.imports;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.util.List;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
    "matchDuplicateBy",
    "handleDuplicateBy"
})
public class DuplicateHandlingOptions {

    @JsonProperty("matchDuplicateBy")
    private List<TargetField> matchDuplicateBy = null;
    @JsonProperty("handleDuplicateBy")
    private String handleDuplicateBy;

    public DuplicateHandlingOptions() {
    }

    @JsonProperty("matchDuplicateBy")
    public List<TargetField> getMatchDuplicateBy() {
        return matchDuplicateBy;
    }

    @JsonProperty("matchDuplicateBy")
    public void setMatchDuplicateBy(List<TargetField> matchDuplicateBy) {
        this.matchDuplicateBy = matchDuplicateBy;
    }

    @JsonProperty("handleDuplicateBy")
    public String getHandleDuplicateBy() {
        return handleDuplicateBy;
    }

    // Stores the string as given; no value is checked here.
    @JsonProperty("handleDuplicateBy")
    public void setHandleDuplicateBy(String handleDuplicateBy) {
        this.handleDuplicateBy = handleDuplicateBy;
    }


}
