/*
 * Pairs a required flow group name with a list of flow configurations; the name carries NotNull
 * and NotEmpty checks while the list carries none.
 */
package com.zaldetra.arsys.rx.approval.business.domain;

import java.util.List;

import javax.validation.constraints.NotNull;

import org.hibernate.validator.constraints.NotEmpty;

public class ApprovalFlowGroupConfiguration {

    @NotNull
    @NotEmpty
    private String flowGroup;
    /**
     * Has no Valid annotation, so validating the group does not check the list or its elements;
     * the list stays null until it is set.
     */
    private List<ApprovalFlowConfiguration> approvalFlowConfigurationList;
    
    public String getFlowGroup() {
        return flowGroup;
    }
    public void setFlowGroup(String flowGroup) {
        this.flowGroup = flowGroup;
    }    
    public List<ApprovalFlowConfiguration> getApprovalFlowConfigurationList() {
        return approvalFlowConfigurationList;
    }
    public void setApprovalFlowConfigurationList(List<ApprovalFlowConfiguration> approvalFlowConfigurationList) {
        this.approvalFlowConfigurationList = approvalFlowConfigurationList;
    }
    
}
