/*
 * Approval process record that its first two constructors mark with PROCESS_TYPE "1"; its update
 * and rule-creation methods hand the rule work to an ApprovalRuleRecordInstance built from this
 * record's process GUID and record service.
 */
package com.zaldetra.arsys.rx.approval.business.domain;

import com.zaldetra.arsys.rx.services.record.RecordService;
import com.zaldetra.arsys.rx.services.record.domain.RecordInstance;

public class LevelApprovalProcessRecordInstance extends ApprovalProcessRecordInstance
{

	public LevelApprovalProcessRecordInstance()
	{
		setFieldValue(ApprovalFlowConfigurationConstants.PROCESS_TYPE, "1");
	}

	public LevelApprovalProcessRecordInstance(RecordInstance recordInstance)
	{
		super((RecordService) null, recordInstance);
		setFieldValue(ApprovalFlowConfigurationConstants.PROCESS_TYPE, "1");
	}

	/**
	 * Unlike the other two constructors, this one does not set PROCESS_TYPE itself.
	 */
	public LevelApprovalProcessRecordInstance(RecordInstance recordInstance, RecordService recordService)
	{
		super(recordService, recordInstance);

	}

	/**
	 * Copies the registration and configuration fields, records the configuration's approvers as
	 * INITIAL_APPROVER, saves this record, and only then updates the rule instances for the
	 * registration's record definition.
	 */
	@Override
	public void updateProcessInstance(ApprovalRegistrationDetails approvalRegistrationDetails,
			ApprovalFlowConfiguration approvalFlowConfiguration)
	{
		setRecordInstanceFields(approvalRegistrationDetails, approvalFlowConfiguration);
		setFieldValue(ApprovalFlowConfigurationConstants.INITIAL_APPROVER, approvalFlowConfiguration.getApprovers());
		getRecordService().updateRecordInstance(this);

		ApprovalRuleRecordInstance approvalRuleRecordInstance = new ApprovalRuleRecordInstance(getProcessGUID(),
				getRecordService());
		approvalRuleRecordInstance.updateRuleInstances(approvalFlowConfiguration,
				approvalRegistrationDetails.getRecordDefinition());
	}

	/**
	 * Builds a fresh rule helper on each call; nothing is kept between calls.
	 */
	@Override
	public void createRulesForApprovalProcess(ApprovalFlowConfiguration approvalFlowConfiguration,
			String recordDefinitionName)
	{
		ApprovalRuleRecordInstance approvalRuleRecordInstance = new ApprovalRuleRecordInstance(getProcessGUID(),
				getRecordService());
		approvalRuleRecordInstance.createRulesForLevelApprovalProcess(approvalFlowConfiguration, recordDefinitionName);
	}
}
