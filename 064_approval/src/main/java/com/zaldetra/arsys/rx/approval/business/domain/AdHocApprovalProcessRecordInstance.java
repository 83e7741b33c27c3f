/*
 * Represents an ad hoc approval process as a record instance; the no-argument and single-argument
 * constructors set its process type field to "2". The create and update methods fill the record's
 * fields from a flow configuration through the inherited setRecordInstanceFields. They then write
 * the initial approvers and persist the record through the superclass's record service. After a
 * create, the record's ID is stored as the process GUID and returned. convertProcessInstance works
 * the other way, copying a given record's fields into a new ApprovalFlowConfigurationInstance.
 */
package com.zaldetra.arsys.rx.approval.business.domain;

import com.zaldetra.arsys.rx.services.record.RecordService;
import com.zaldetra.arsys.rx.services.record.domain.RecordInstance;

public class AdHocApprovalProcessRecordInstance extends ApprovalProcessRecordInstance {
	
	public AdHocApprovalProcessRecordInstance() {
			this.setFieldValue(ApprovalFlowConfigurationConstants.PROCESS_TYPE, "2");		
	}

    public AdHocApprovalProcessRecordInstance(RecordInstance recordInstance) {
    	// No record service is passed to the superclass here, unlike the two-argument constructor.
    	super((RecordService) null, recordInstance);
    	this.setFieldValue(ApprovalFlowConfigurationConstants.PROCESS_TYPE, "2");	
    }

    /**
     * Unlike the other two constructors, this one does not set the process type field.
     */
    public AdHocApprovalProcessRecordInstance(RecordInstance recordInstance, RecordService recordService) {
        super(recordService, recordInstance);
    }

    @Override
    public String createProcessInstance(ApprovalFlowConfigurationInstance approvalFlowConfigurationInstance)
    {
        // When setRecordInstanceFields returns false, nothing is written or created and the method
        // returns null.
        if(setRecordInstanceFields(approvalFlowConfigurationInstance))
        {

            setFieldValue(ApprovalFlowConfigurationConstants.INITIAL_APPROVER, approvalFlowConfigurationInstance.getApproversList());
            getRecordService().createRecordInstance(this);
            // getId() is read only after the create call, and that value is returned as the
            // process GUID.
            setProcessGUID(getId());
            return getProcessGUID();
        }
        return null;
    }
    
    @Override
    public String createProcessInstance(ApprovalRegistrationDetails approvalRegistrationDetails, ApprovalFlowConfiguration approvalFlowConfigurationInstance)
    {
    	// Unlike the other overload, this path creates the record whatever setRecordInstanceFields
    	// returns.
    	setRecordInstanceFields(approvalRegistrationDetails, approvalFlowConfigurationInstance);
        setFieldValue(ApprovalFlowConfigurationConstants.INITIAL_APPROVER, approvalFlowConfigurationInstance.getApprovers());
        getRecordService().createRecordInstance(this);
        setProcessGUID(getId());
        return getProcessGUID();
    }
    
    @Override
    public ApprovalFlowConfigurationInstance convertProcessInstance(RecordInstance recordInstance) {
        ApprovalFlowConfigurationInstance approvalFlowConfigurationInstance = new ApprovalFlowConfigurationInstance();
        approvalFlowConfigurationInstance.setId(recordInstance.getFieldValue(ApprovalFlowConfigurationConstants.GUID));
        approvalFlowConfigurationInstance.setCanReassign(recordInstance.getFieldValue(ApprovalFlowConfigurationConstants.CAN_REASSIGN));
        approvalFlowConfigurationInstance.setProcessName(recordInstance.getFieldValue(ApprovalFlowConfigurationConstants.PROCESSNAME));
        approvalFlowConfigurationInstance.setApprovalForm(recordInstance.getFieldValue(ApprovalFlowConfigurationConstants.FORM));
        approvalFlowConfigurationInstance.setMultipleApprovers(recordInstance.getFieldValue(ApprovalFlowConfigurationConstants.IF_MULTIPLE_APPROVERS));
        approvalFlowConfigurationInstance.setValidateApprover(recordInstance.getFieldValue(ApprovalFlowConfigurationConstants.VALIDATE_APPROVERS));
        approvalFlowConfigurationInstance.setPasswordRequired(recordInstance.getFieldValue(ApprovalFlowConfigurationConstants.REQUIRED_PASSWORD));
        approvalFlowConfigurationInstance.setGeneratePreview(recordInstance.getFieldValue(ApprovalFlowConfigurationConstants.GENERATE_PREVIEW));
        approvalFlowConfigurationInstance.setSubmitterField(recordInstance.getFieldValue(ApprovalFlowConfigurationConstants.REQUEST_OWNER_FIELD));
        approvalFlowConfigurationInstance.setProcessType(recordInstance.getFieldValue(ApprovalFlowConfigurationConstants.PROCESS_TYPE));
        approvalFlowConfigurationInstance.setApproversList(recordInstance.getFieldValue(ApprovalFlowConfigurationConstants.INITIAL_APPROVER));
        approvalFlowConfigurationInstance.setJustificationRequired(recordInstance.getFieldValue(ApprovalFlowConfigurationConstants.JUSTIFICATION_REQUIRED));
		approvalFlowConfigurationInstance.setJustificationRequiredField(recordInstance.getFieldValue(ApprovalFlowConfigurationConstants.JUSTIFICATION_REQUIRED_FIELD));
		approvalFlowConfigurationInstance.setJustificationRequiredFieldID(recordInstance.getFieldValue(ApprovalFlowConfigurationConstants.JUSTIFICATION_REQUIRED_FIELD_ID));

        return approvalFlowConfigurationInstance;
    }

    @Override
    public void updateProcessInstance(ApprovalFlowConfigurationInstance approvalFlowConfigurationInstance)
    {
        // The result of setRecordInstanceFields does not stop the update; approvers are written
        // after the other fields, then the record is saved through the record service.
        setRecordInstanceFields(approvalFlowConfigurationInstance);
        setFieldValue(ApprovalFlowConfigurationConstants.INITIAL_APPROVER, approvalFlowConfigurationInstance.getApproversList());
        getRecordService().updateRecordInstance(this);
    }
    
    @Override
    public void updateProcessInstance(ApprovalRegistrationDetails approvalRegistrationDetails, ApprovalFlowConfiguration approvalFlowConfiguration)
    {
        setRecordInstanceFields(approvalRegistrationDetails, approvalFlowConfiguration);
        setFieldValue(ApprovalFlowConfigurationConstants.INITIAL_APPROVER, approvalFlowConfiguration.getApprovers());
        getRecordService().updateRecordInstance(this);
    }
}
