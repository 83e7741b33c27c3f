package com.zaldetra.arsys.rx.application.scim.v2;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A group a SCIM user belongs to: the group's id as value and its name as displayName.
 */
public class Membership {
    private String value;
    private String displayName;

    @JsonProperty("value")
    public String getValue() {
        return this.value;
    }

    @JsonProperty("value")
    public void setValue(String value) {
        this.value = value;
    }

    @JsonProperty("displayName")
    public String getDisplayName() {
        return this.displayName;
    }

    @JsonProperty("displayName")
    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }
}
