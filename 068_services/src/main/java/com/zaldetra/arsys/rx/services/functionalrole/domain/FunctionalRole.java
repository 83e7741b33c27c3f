/*
 * Describes a functional role as a mutable bean: its name, id, owning application and description,
 * the application roles it grants, and its creation and modification dates. One constructor leaves
 * everything empty, and the other sets only the fields that identify the role and what it grants.
 */
package com.zaldetra.arsys.rx.services.functionalrole.domain;

import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * A functional role: the roles of applications it gives.
 */
public class FunctionalRole {
    private String name;
    private String id;
    private String applicationName;
    private String description;
    /**
     * Each key maps to a list of role strings; the map and its lists are stored and returned by
     * reference, so they are shared with the caller rather than copied.
     */
    private Map<String, List<String>> applicationRoles;
    private Date createDate;
    private Date modifiedDate;

    /**
     * Leaves every field null; the setters fill them in.
     */
    public FunctionalRole() {
    }

    /**
     * Sets only name, id and applicationRoles; applicationName, description and both dates stay
     * null until their setters are called.
     */
    public FunctionalRole(String name, String id, Map<String, List<String>> applicationRoles) {
        this.name = name;
        this.id = id;
        this.applicationRoles = applicationRoles;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getApplicationName() {
        return applicationName;
    }

    public void setApplicationName(String applicationName) {
        this.applicationName = applicationName;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Map<String, List<String>> getApplicationRoles() {
        return applicationRoles;
    }

    public void setApplicationRoles(Map<String, List<String>> applicationRoles) {
        this.applicationRoles = applicationRoles;
    }

    /**
     * The dates are mutable Date objects returned as stored, so a change made by a caller shows up
     * in this role.
     */
    public Date getCreateDate() {
        return createDate;
    }

    public void setCreateDate(Date createDate) {
        this.createDate = createDate;
    }

    public Date getModifiedDate() {
        return modifiedDate;
    }

    public void setModifiedDate(Date modifiedDate) {
        this.modifiedDate = modifiedDate;
    }
}
