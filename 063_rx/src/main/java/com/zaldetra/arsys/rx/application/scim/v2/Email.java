/*
 * Maps one SCIM e-mail entry to JSON under the names value and primary. primary is a primitive, so
 * an entry that is new, or read without that property, counts as not primary.
 */
package com.zaldetra.arsys.rx.application.scim.v2;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * One e-mail address of a SCIM user; primary marks the preferred one.
 */
public class Email {
    private String value;
    private boolean primary;

    @JsonProperty("value")
    public String getValue() {
        return this.value;
    }

    @JsonProperty("value")
    public void setValue(String value) {
        this.value = value;
    }

    @JsonProperty("primary")
    public boolean isPrimary() {
        return this.primary;
    }

    @JsonProperty("primary")
    public void setPrimary(boolean primary) {
        this.primary = primary;
    }
}
