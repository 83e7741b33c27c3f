/*
 * Holds a list of ApprovalFlowOneRuleInstance objects that starts as an empty ArrayList; the
 * getter returns the list itself, so callers can add to it directly.
 */
package com.zaldetra.arsys.rx.approval.business.domain;

import java.util.ArrayList;
import java.util.List;

public class ApprovalConfigurationRuleInstance {
    private List<ApprovalFlowOneRuleInstance> fieldInstances = new ArrayList<>();

    public List<ApprovalFlowOneRuleInstance> getFieldInstances()
    {
        return fieldInstances;
    }

    /**
     * Replaces the list itself; if null is passed, the getter then returns null.
     */
    public void setFieldInstances(List<ApprovalFlowOneRuleInstance> fieldInstances)
    {
        this.fieldInstances = fieldInstances;
    }

    public void setRuleFields()
    {
    }

    public void createRuleEntries(ApprovalProcessRecordInstance approvalProcessRecordInstance)
    {
    }

}
