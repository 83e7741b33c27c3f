package com.zaldetra.arsys.rx.services.chat.domain;

import java.util.List;

/**
 * A value of a chat entity: the value, its label, and the other texts that also mean it, either
 * synonyms or patterns.
 */
public class EntityValue {

    /**
     * What the alternative values of an entity value are.
     */
    public enum AlternativeValuesType {
        SYNONYMS,
        PATTERNS
    }

    private String value;
    private String label;
    private List<String> alternativeValues;
    private AlternativeValuesType alternativeType;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public List<String> getAlternativeValues() {
        return alternativeValues;
    }

    public void setAlternativeValues(List<String> alternativeValues) {
        this.alternativeValues = alternativeValues;
    }

    public AlternativeValuesType getAlternativeType() {
        return alternativeType;
    }

    public void setAlternativeType(AlternativeValuesType alternativeType) {
        this.alternativeType = alternativeType;
    }
}
