/*
 * Holds the three parts of a SCIM user's name as separate JSON strings. formatted is never built
 * from givenName and familyName: each setter changes its own field only, so a caller must keep the
 * three consistent itself.
 */
package com.zaldetra.arsys.rx.application.scim.v2;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * SCIM name of a user.
 */
public class Name {
    private String formatted;
    private String givenName;
    private String familyName;

    @JsonProperty("formatted")
    public String getFormatted() {
        return this.formatted;
    }

    @JsonProperty("formatted")
    public void setFormatted(String formatted) {
        this.formatted = formatted;
    }

    @JsonProperty("givenName")
    public String getGivenName() {
        return this.givenName;
    }

    @JsonProperty("givenName")
    public void setGivenName(String givenName) {
        this.givenName = givenName;
    }

    @JsonProperty("familyName")
    public String getFamilyName() {
        return this.familyName;
    }

    @JsonProperty("familyName")
    public void setFamilyName(String familyName) {
        this.familyName = familyName;
    }
}
