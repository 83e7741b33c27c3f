package com.zaldetra.arsys.rx.application.scim.v2;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Base of the SCIM resources (users and groups): the id, the external id and the meta data.
 */
public class BaseResource extends BaseEntity {
    private String id;
    private String externalID;
    // Never null: a resource always carries its meta data.
    private final Meta meta;

    public BaseResource(String schema, String id) {
        super(schema);
        this.id = id;
        this.meta = new Meta();
    }

    @JsonProperty("id")
    public String getID() {
        return this.id;
    }

    @JsonProperty("id")
    public void setID(String id) {
        this.id = id;
    }

    @JsonProperty("externalId")
    public String getExternalID() {
        return this.externalID;
    }

    @JsonProperty("externalId")
    public void setExternalID(String externalID) {
        this.externalID = externalID;
    }

    @JsonProperty("meta")
    public Meta getMeta() {
        return this.meta;
    }
}
