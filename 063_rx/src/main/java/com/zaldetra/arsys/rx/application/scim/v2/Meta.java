/*
 * Carries a resource's SCIM meta block as three plain JSON strings. Nothing is parsed or checked,
 * so created and lastModified go out exactly as a caller set them, and each stays null until set.
 */
package com.zaldetra.arsys.rx.application.scim.v2;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * SCIM meta data of a resource. The dates are kept as the strings the callers format.
 */
public class Meta {
    /**
     * User's constructor fills this with "User".
     */
    private String resourceType;
    private String created;
    private String lastModified;

    @JsonProperty("resourceType")
    public String getResourceType() {
        return this.resourceType;
    }

    @JsonProperty("resourceType")
    public void setResourceType(String resourceType) {
        this.resourceType = resourceType;
    }

    @JsonProperty("created")
    public String getCreated() {
        return this.created;
    }

    @JsonProperty("created")
    public void setCreated(String created) {
        this.created = created;
    }

    @JsonProperty("lastModified")
    public String getLastModified() {
        return this.lastModified;
    }

    @JsonProperty("lastModified")
    public void setLastModified(String lastModified) {
        this.lastModified = lastModified;
    }
}
