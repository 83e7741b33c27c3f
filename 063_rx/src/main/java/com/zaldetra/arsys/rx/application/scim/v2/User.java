/*
 * Models a SCIM core user for Jackson. The constructor fixes the schema URN and the meta
 * resourceType, so a User carries both as soon as it exists, with no further calls. The rest are
 * plain properties that the caller fills in.
 */
package com.zaldetra.arsys.rx.application.scim.v2;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

/**
 * SCIM user resource. Emails start as an empty list so callers can add to it; membership stays
 * null until set.
 */
public class User extends BaseResource {
    private String userName;
    private String licenseType;
    /**
     * A primitive, so a user whose active flag was never set reads as inactive.
     */
    private boolean active;
    private Name name;
    private List<Email> emails;
    private List<Membership> membership;

    public User(String id) {
        // The core User schema URN becomes the single entry of the base class's schemas list.
        super("urn:ietf:params:scim:schemas:core:2.0:User", id);
        this.emails = new ArrayList<>();
        // Meta is created in BaseResource's constructor, which runs before this line, so getMeta()
        // is not null here.
        this.getMeta().setResourceType("User");
    }

    @JsonProperty("userName")
    public String getUserName() {
        return this.userName;
    }

    @JsonProperty("userName")
    public void setUserName(String userName) {
        this.userName = userName;
    }

    @JsonProperty("licenseType")
    public String getLicenseType() {
        return this.licenseType;
    }

    @JsonProperty("licenseType")
    public void setLicenseType(String licenseType) {
        this.licenseType = licenseType;
    }

    @JsonProperty("active")
    public boolean isActive() {
        return this.active;
    }

    @JsonProperty("active")
    public void setActive(boolean active) {
        this.active = active;
    }

    @JsonProperty("name")
    public Name getName() {
        return this.name;
    }

    @JsonProperty("name")
    public void setName(Name name) {
        this.name = name;
    }

    @JsonProperty("emails")
    public List<Email> getEmails() {
        return this.emails;
    }

    /**
     * Replaces the list object itself; passing null undoes the empty list the constructor made,
     * and getEmails() then returns null.
     */
    @JsonProperty("emails")
    public void setEmails(List<Email> emails) {
        this.emails = emails;
    }

    @JsonProperty("membership")
    public List<Membership> getMembership() {
        return this.membership;
    }

    @JsonProperty("membership")
    public void setMembership(List<Membership> membership) {
        this.membership = membership;
    }
}
