/*
 * Bean for one approval flow configuration that holds every setting as a String, plus a list of
 * nested flow instances and three justification settings. Four fields carry NotNull and NotEmpty
 * constraints, which apply only when a Bean Validation validator checks the object; the setters
 * accept any value. The id is exposed through Identifiable, so generic code can key the object by
 * a string.
 */
package com.zaldetra.arsys.rx.approval.business.domain;

import com.zaldetra.arsys.rx.services.common.Identifiable;

import java.util.List;

import javax.validation.constraints.NotNull;

import org.hibernate.validator.constraints.NotEmpty;

/**
 * The constructor sets nothing, so every field, including the nested list, starts as null.
 */
public class ApprovalFlowConfigurationInstance implements Identifiable<String> {
    
    
    /**
     * Has no constraint, so a configuration can pass validation with a null id until setId assigns
     * one.
     */
    private String id;
    /**
     * NotNull rejects null and NotEmpty rejects "", but a value of " " passes both; the same holds
     * for approvalForm, submitterField and approversList.
     */
    @NotNull
    @NotEmpty
    private String processName;
    @NotNull
    @NotEmpty
    private String approvalForm;
    /**
     * Held as text rather than a number, so comparing it with the string PROCESS_TYPE_ constants
     * ("0", "1", "2") needs equals, not ==.
     */
    private String processType;
    private String canReassign;
    private String multipleApprovers;
    private String validateApprover;
    private String passwordRequired;
    private String generatePreview;
    @NotNull
    @NotEmpty
    private String submitterField;
    @NotNull
    @NotEmpty
    private String approversList;
    
    /**
     * Has no Valid annotation, so validating this object does not cascade into the listed flow
     * instances.
     */
    private List<ApprovalFlowInstance> approvalFlowInstanceList;
    
    /**
     * These three justification settings carry no constraints and may stay null.
     */
    private String justificationRequired;
    private String justificationRequiredField;
    private String justificationRequiredFieldID;
    

    public ApprovalFlowConfigurationInstance() {
        
    }
    public String getApproversList() {
        return approversList;
    }
    public void setApproversList(String approversList) {
        this.approversList = approversList;
    }
    public String getProcessName() {
        return processName;
    }
    public void setProcessName(String processName) {
        this.processName = processName;
    }
    public String getApprovalForm() {
        return approvalForm;
    }
    public void setApprovalForm(String approvalForm) {
        this.approvalForm = approvalForm;
    }
    public String getProcessType() {
        return processType;
    }
    public void setProcessType(String processType) {
        this.processType = processType;
    }
    public String getCanReassign() {
        return canReassign;
    }
    public void setCanReassign(String canReassign) {
        this.canReassign = canReassign;
    }
    public String getMultipleApprovers() {
        return multipleApprovers;
    }
    public void setMultipleApprovers(String multipleApprovers) {
        this.multipleApprovers = multipleApprovers;
    }
    public String getValidateApprover() {
        return validateApprover;
    }
    public void setValidateApprover(String validateApprover) {
        this.validateApprover = validateApprover;
    }
    public String getPasswordRequired() {
        return passwordRequired;
    }
    public void setPasswordRequired(String passwordRequired) {
        this.passwordRequired = passwordRequired;
    }
    public String getGeneratePreview() {
        return generatePreview;
    }
    public void setGeneratePreview(String generatePreview) {
        this.generatePreview = generatePreview;
    }

    public void setId(String id) {
        this.id = id;
    }
    
    @Override
    public String getId() {
        return this.id;
    }
    public String getSubmitterField() {
        return submitterField;
    }
    public void setSubmitterField(String submitterField) {
        this.submitterField = submitterField;
    }
    /**
     * Returns the stored list itself, so changes the caller makes show up in this instance; the
     * setter likewise keeps the caller's list reference instead of copying it.
     */
    public List<ApprovalFlowInstance> getApprovalFlowInstanceList() {
        return approvalFlowInstanceList;
    }
    public void setApprovalFlowInstanceList(List<ApprovalFlowInstance> approvalFlowInstanceList) {
        this.approvalFlowInstanceList = approvalFlowInstanceList;
    }
    public String getJustificationRequired() {
        return justificationRequired;
    }
    public void setJustificationRequired(String justificationRequired) {
        this.justificationRequired = justificationRequired;
    }
    public String getJustificationRequiredField() {
        return justificationRequiredField;
    }
    public void setJustificationRequiredField(String justificationRequiredField) {
        this.justificationRequiredField = justificationRequiredField;
    }
    public String getJustificationRequiredFieldID() {
        return justificationRequiredFieldID;
    }
    public void setJustificationRequiredFieldID(String justificationRequiredFieldID) {
        this.justificationRequiredFieldID = justificationRequiredFieldID;
    }
    
}
