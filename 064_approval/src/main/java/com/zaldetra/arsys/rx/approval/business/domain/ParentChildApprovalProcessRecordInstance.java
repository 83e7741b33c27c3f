/*
 * Approval process record that its no-argument constructor marks with PROCESS_TYPE "0". Each
 * rule-related method builds a new ApprovalRuleRecordInstance from this record's process GUID and
 * record service and passes the configuration on to it. Both update methods save this record
 * before touching its rules, and rule creation and update each come in two forms: one taking a
 * whole configuration instance, the other a configuration plus a record definition name.
 */
package com.zaldetra.arsys.rx.approval.business.domain;

import com.zaldetra.arsys.rx.services.record.RecordService;
import com.zaldetra.arsys.rx.services.record.domain.RecordInstance;

public class ParentChildApprovalProcessRecordInstance extends ApprovalProcessRecordInstance
{
	public ParentChildApprovalProcessRecordInstance()
	{
		setFieldValue(ApprovalFlowConfigurationConstants.PROCESS_TYPE, "0");
	}

	/**
	 * Unlike the no-argument constructor, this one does not set PROCESS_TYPE itself.
	 */
	public ParentChildApprovalProcessRecordInstance(RecordInstance recordInstance, RecordService recordService) {
        super(recordService, recordInstance);
    }
	/**
	 * Takes a whole configuration instance, whereas the overload below takes a configuration plus
	 * the record definition name.
	 */
	@Override
	public void createRulesForApprovalProcess(ApprovalFlowConfigurationInstance approvalFlowConfigurationInstance)
	{
		ApprovalRuleRecordInstance approvalRuleRecordInstance = new ApprovalRuleRecordInstance(getProcessGUID(),getRecordService());
		approvalRuleRecordInstance.createRulesForParentChildProcess(approvalFlowConfigurationInstance);
	}

	@Override
	public void createRulesForApprovalProcess(ApprovalFlowConfiguration approvalFlowConfiguration,
			String recordDefinitionName)
	{
		ApprovalRuleRecordInstance approvalRuleRecordInstance = new ApprovalRuleRecordInstance(getProcessGUID(),getRecordService());
		approvalRuleRecordInstance.createRulesForParentChildProcess(approvalFlowConfiguration, recordDefinitionName);
	}

	/**
	 * Returns true whenever the conversion call returns normally; any exception it throws
	 * propagates instead of producing false.
	 */
	@Override
	public boolean convertRuleInstance(ApprovalFlowConfigurationInstance approvalFlowConfigurationInstance)
	{
		ApprovalRuleRecordInstance approvalRuleRecordInstance = new ApprovalRuleRecordInstance(getProcessGUID(),getRecordService());
		approvalRuleRecordInstance.convertRuleInstance(approvalFlowConfigurationInstance);
		return true;
	}

	/**
	 * Saves the fields taken from the configuration instance before the rules are updated from
	 * that same instance.
	 */
	@Override
	public void updateProcessInstance(ApprovalFlowConfigurationInstance approvalFlowConfigurationInstance)
	{
		setRecordInstanceFields(approvalFlowConfigurationInstance);
		getRecordService().updateRecordInstance(this);
		
		ApprovalRuleRecordInstance approvalRuleRecordInstance = new ApprovalRuleRecordInstance(getProcessGUID(),getRecordService());
		approvalRuleRecordInstance.updateRuleInstances(approvalFlowConfigurationInstance);
	}

	/**
	 * Unlike the level process update, no INITIAL_APPROVER is set here; the record is saved and
	 * then its rules are updated for the registration's record definition.
	 */
	@Override
	public void updateProcessInstance(ApprovalRegistrationDetails approvalRegistrationDetails,
			ApprovalFlowConfiguration approvalFlowConfiguration)
	{
		setRecordInstanceFields(approvalRegistrationDetails, approvalFlowConfiguration);
		getRecordService().updateRecordInstance(this);
		
		ApprovalRuleRecordInstance approvalRuleRecordInstance = new ApprovalRuleRecordInstance(getProcessGUID(),getRecordService());
		approvalRuleRecordInstance.updateRuleInstances(approvalFlowConfiguration,approvalRegistrationDetails.getRecordDefinition());
	}
}
