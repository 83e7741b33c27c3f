package com.zaldetra.arsys.rx.services.foundation.domain;

import java.util.List;

/**
 * What a person may use: the personas and the bundles given to the login name.
 */
public class PeoplePermissions {
    private String loginName;
    private List<String> personas;
    private List<String> bundles;

    public String getLoginName() {
        return loginName;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public List<String> getPersonas() {
        return personas;
    }

    public void setPersonas(List<String> personas) {
        this.personas = personas;
    }

    public List<String> getBundles() {
        return bundles;
    }

    public void setBundles(List<String> bundles) {
        this.bundles = bundles;
    }
}
