/*
 * Pairs the name of a record definition with the names of its assignment policies. The list is
 * stored and returned as the same reference, so changes made through either side show in both.
 */
package com.zaldetra.arsys.rx.services.bundle.domain;

import java.util.List;

/**
 * The assignment policies of a record definition.
 */
public class AssignmentConfiguration {
    private String recordDefinitionName;
    private List<String> policyNames;

    public String getRecordDefinitionName() {
        return recordDefinitionName;
    }

    public void setRecordDefinitionName(String recordDefinitionName) {
        this.recordDefinitionName = recordDefinitionName;
    }

    public List<String> getPolicyNames() {
        return policyNames;
    }

    public void setPolicyNames(List<String> policyNames) {
        this.policyNames = policyNames;
    }
}
