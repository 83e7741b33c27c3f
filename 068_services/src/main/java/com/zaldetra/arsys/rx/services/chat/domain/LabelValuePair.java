package com.zaldetra.arsys.rx.services.chat.domain;

/**
 * A label shown to a user and the value it stands for.
 */
public class LabelValuePair {
    private String label;
    private String value;

    public LabelValuePair() {
    }

    public LabelValuePair(String label, String value) {
        this.label = label;
        this.value = value;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
