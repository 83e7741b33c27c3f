/*
 * Wraps one list of configuration instances in a single object with a getter and setter.
 */
package com.zaldetra.arsys.rx.approval.business.domain;

import java.util.List;

/**
 * 
 * Container VO to hold the list of ApprovalFlowConfigurationInstance objects.
 *
 */
public class ApprovalFlowConfigurationInstanceContainer {

    /**
     * Has no initializer, so it is null until the setter runs; the setter stores the caller's
     * reference without copying.
     */
    private List<ApprovalFlowConfigurationInstance> approvalFlowConfigurationInstanceList;
    
    public List<ApprovalFlowConfigurationInstance> getApprovalFlowConfigurationInstanceList() {
        return approvalFlowConfigurationInstanceList;
    }
    public void setApprovalFlowConfigurationInstanceList(List<ApprovalFlowConfigurationInstance> approvalFlowConfigurationInstanceList) {
        this.approvalFlowConfigurationInstanceList = approvalFlowConfigurationInstanceList;
    }
}
