/*
 * Wraps a list of flow instances in one object with a getter and setter.
 */
package com.zaldetra.arsys.rx.approval.business.domain;

import java.util.List;

/**
 * 
 * Container VO to hold the list of ApprovalFlowInstance objects.
 *
 */
public class ApprovalFlowInstanceContainer {

    /**
     * Null until set; the getter returns the same list reference the setter received.
     */
    private List<ApprovalFlowInstance> approvalFlowInstanceList;

    public List<ApprovalFlowInstance> getApprovalFlowInstanceList() {
        return approvalFlowInstanceList;
    }

    public void setApprovalFlowInstanceList(
            List<ApprovalFlowInstance> approvalFlowInstanceList) {
        this.approvalFlowInstanceList = approvalFlowInstanceList;
    }
}
