/*
 * Mutable holder of a role's id, name, application and per-environment values. No field is
 * validated, and each getter returns what its setter last stored, or null if none was set.
 */
package com.zaldetra.arsys.rx.services.role.domain;

/**
 * A role of an application, and the groups it maps to in production and test.
 */
public class Role {
    /**
     * An Integer rather than int, so an unsaved or unset role reads as null, not 0.
     */
    private Integer roleID;
    private String roleName;
    private String applicationName;
    /**
     * Both environment values are plain Strings that are stored as given, without any parsing.
     */
    private String production;
    private String test;
    private String datatag;

    public Integer getRoleID() {
        return roleID;
    }

    public void setRoleID(Integer roleID) {
        this.roleID = roleID;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getApplicationName() {
        return applicationName;
    }

    public void setApplicationName(String applicationName) {
        this.applicationName = applicationName;
    }

    public String getProduction() {
        return production;
    }

    public void setProduction(String production) {
        this.production = production;
    }

    public String getTest() {
        return test;
    }

    public void setTest(String test) {
        this.test = test;
    }

    public String getDatatag() {
        return datatag;
    }

    public void setDatatag(String datatag) {
        this.datatag = datatag;
    }
}
