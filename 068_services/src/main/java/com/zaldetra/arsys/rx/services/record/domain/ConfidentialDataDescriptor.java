/*
 * Pairs a confidentiality flag with a list of functional role id permissions; both are plain
 * mutable properties with no checks.
 */
package com.zaldetra.arsys.rx.services.record.domain;

import java.util.List;

public class ConfidentialDataDescriptor {
    /**
     * Boxed Boolean, so it stays null until set; isConfidential then returns null, and unboxing
     * that into a boolean throws NullPointerException.
     */
    private Boolean confidential;
    private List<String> functionalRoleIdPermissions;
    
    public ConfidentialDataDescriptor() {
    }
    
    public ConfidentialDataDescriptor(Boolean confidential, List<String> functionalRoleIdPermissions) {
        super();
        this.confidential = confidential;
        this.functionalRoleIdPermissions = functionalRoleIdPermissions;
    }

    public Boolean isConfidential() {
        return confidential;
    }
    
    public void setConfidential(Boolean confidential) {
        this.confidential = confidential;
    }

    public List<String> getFunctionalRoleIdPermissions() {
        return functionalRoleIdPermissions;
    }

    public void setFunctionalRoleIdPermissions(List<String> functionalRoleIdPermissions) {
        this.functionalRoleIdPermissions = functionalRoleIdPermissions;
    }
}
