/*
 * Binds the categorization data to one fixed record definition name, which
 * getQualifiedRecordDefinition returns unchanged. Both the name field and that method are excluded
 * from JSON.
 */
package com.zaldetra.arsys.rx.foundation.domain;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;

/**
 * Represents {@code com.zaldetra.arsys.rx.foundation:Operational Category} RecordDefinitions
 */
@JsonInclude(value = JsonInclude.Include.NON_EMPTY)
public class OperationalCategory extends Categorization {

    /**
     * The field is final and set where it is declared, so every instance reports the same name.
     */
    @JsonIgnore
    private final String recordDefinitionName = "com.zaldetra.arsys.rx.foundation:Operational Category";

    @Override
    @JsonIgnore
    public String getQualifiedRecordDefinition() {
        return recordDefinitionName;
    }
}
