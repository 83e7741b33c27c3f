package com.zaldetra.arsys.rx.approval.business.domain;

import com.zaldetra.arsys.rx.services.common.Identifiable;

/**
 * One approval flow of an approval process as the flow list shows it: the flow's id and name,
 * the group it belongs to, its selection qualification (as stored, with field ids, and formatted
 * for display with field names) and its precedence among the flows of the group.
 */
public class ApprovalFlowInstance implements Identifiable<String> {

    private String id;
    private String processId;
    private String flowName;
    private String flowGroup;
    private String qualification;
    private String formattedQualification;
    private Integer precedence;

    public ApprovalFlowInstance() {
    }

    @Override
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getProcessId() {
        return processId;
    }

    public void setProcessId(String processId) {
        this.processId = processId;
    }

    public String getFlowName() {
        return flowName;
    }

    public void setFlowName(String flowName) {
        this.flowName = flowName;
    }

    public String getFlowGroup() {
        return flowGroup;
    }

    public void setFlowGroup(String flowGroup) {
        this.flowGroup = flowGroup;
    }

    public String getQualification() {
        return qualification;
    }

    public void setQualification(String qualification) {
        this.qualification = qualification;
    }

    public String getFormattedQualification() {
        return formattedQualification;
    }

    public void setFormattedQualification(String formattedQualification) {
        this.formattedQualification = formattedQualification;
    }

    public Integer getPrecedence() {
        return precedence;
    }

    public void setPrecedence(Integer precedence) {
        this.precedence = precedence;
    }
}
