/*
 * Chooses which ApprovalProcessRecordInstance class to create from a process type string: "0"
 * gives parent-child, "1" level, "2" ad hoc, and any other value the base class. The public
 * overloads take a configuration instance, a configuration, a record instance with or without a
 * RecordService, or the raw string, and they differ in how they treat a missing type. A
 * configuration instance without a type falls back to its approvers list, while a configuration
 * without a type has one derived and written back into it. Only the record-plus-service path
 * passes the record and the service to the new object's constructor.
 */
package com.zaldetra.arsys.rx.approval.business.impl;

import com.zaldetra.arsys.rx.approval.business.domain.AdHocApprovalProcessRecordInstance;
import com.zaldetra.arsys.rx.approval.business.domain.ApprovalFlowConfiguration;
import com.zaldetra.arsys.rx.approval.business.domain.ApprovalFlowConfigurationConstants;
import com.zaldetra.arsys.rx.approval.business.domain.ApprovalFlowConfigurationInstance;
import com.zaldetra.arsys.rx.approval.business.domain.ApprovalProcessRecordInstance;
import com.zaldetra.arsys.rx.approval.business.domain.LevelApprovalProcessRecordInstance;
import com.zaldetra.arsys.rx.approval.business.domain.ParentChildApprovalProcessRecordInstance;
import com.zaldetra.arsys.rx.services.record.RecordService;
import com.zaldetra.arsys.rx.services.record.domain.RecordInstance;

public final class ApprovalProcessFactory {

	/**
	 * decides what type of approvalProcessRecordInstance object to be created
	 * based on process type
	 * 
	 * @param approvalFlowConfigurationInstance
	 * @return approvelProcessRecordInstance
	 */
	public ApprovalProcessRecordInstance getApprovalProcessInstance(
			final ApprovalFlowConfigurationInstance approvalFlowConfigurationInstance) {
		ApprovalProcessRecordInstance approvelProcessRecordInstance = null;
		final String processType = approvalFlowConfigurationInstance.getProcessType();

		// With no type, the approvers list decides, and this path can never produce a level
		// instance; a non-empty type is mapped directly.
		if (null == processType || processType.isEmpty()) {
			approvelProcessRecordInstance = createApprovalProcessRecordInstanceFromApproversList(approvalFlowConfigurationInstance);
		} else {
			approvelProcessRecordInstance = createApprovalProcessRecordInstanceFromProcessType(processType);
		}

		return approvelProcessRecordInstance;
	}

	/**
	 * Unlike the overload above, a missing type is derived from the level-up flag as well as the
	 * approvers list and stored through setProcessType, so the caller's configuration changes as a
	 * side effect.
	 */
	public ApprovalProcessRecordInstance getApprovalProcessInstance(
			final ApprovalFlowConfiguration approvalFlowConfiguration) {
		ApprovalProcessRecordInstance approvelProcessRecordInstance = null;
		String processType = approvalFlowConfiguration.getProcessType();

		if (null == processType || processType.isEmpty()) {
			processType = getApprovalProcessTypeFromApprovalFlowConfiguration(approvalFlowConfiguration);
			approvalFlowConfiguration.setProcessType(processType);
		}

		approvelProcessRecordInstance = createApprovalProcessRecordInstanceFromProcessType(processType);

		return approvelProcessRecordInstance;
	}

	/**
	 * Derives the process type from the level-up flag and the approvers list.
	 * 
	 * @param approvalFlowConfiguration
	 * @return approvalProcessType
	 */
	private String getApprovalProcessTypeFromApprovalFlowConfiguration(
			final ApprovalFlowConfiguration approvalFlowConfiguration) {
		String approvalProcessType = "";

		// The level-up flag takes precedence, and the approvers list is read only when it is off.
		if (approvalFlowConfiguration.getIsLevelUp()) {
			approvalProcessType = "1";
		} else {
			String approversList = approvalFlowConfiguration.getApprovers();
			// The approvers list must be non-null because trim is called on it directly. Example:
			// "  $Manager$ " trims to "$Manager$", which starts and ends with "$", so the type
			// becomes "2"; "userA;userB" gives "0".
			approversList = approversList.trim();

			// A lone "$" also passes this test, because that one character both starts and ends
			// the string.
			if (approversList.startsWith(FIELD_NAME_DELIMETER)
					&& approversList.endsWith(FIELD_NAME_DELIMETER)) {
				approvalProcessType = "2";
			} else {
				approvalProcessType = "0";
			}
		}
		return approvalProcessType;
	}

	private ApprovalProcessRecordInstance createApprovalProcessRecordInstanceFromApproversList(
			final ApprovalFlowConfigurationInstance approvalFlowConfigurationInstance) {
		ApprovalProcessRecordInstance approvelProcessRecordInstance;
		String approversList = approvalFlowConfigurationInstance.getApproversList();
		// This is the same delimiter test as above, but it maps straight to an object: a list
		// wrapped in "$" gives ad hoc, and anything else gives parent-child.
		approversList = approversList.trim();

		if (approversList.startsWith(FIELD_NAME_DELIMETER)
				&& approversList.endsWith(FIELD_NAME_DELIMETER)) {
			approvelProcessRecordInstance = new AdHocApprovalProcessRecordInstance();
		} else {
			approvelProcessRecordInstance = new ParentChildApprovalProcessRecordInstance();
		}
		return approvelProcessRecordInstance;
	}

	private ApprovalProcessRecordInstance createApprovalProcessRecordInstanceFromProcessType(
			final String processType) {
		ApprovalProcessRecordInstance approvelProcessRecordInstance = null;
		switch (processType) {
			case "0":
				approvelProcessRecordInstance = new ParentChildApprovalProcessRecordInstance();
				break;

			case "1":
				approvelProcessRecordInstance = new LevelApprovalProcessRecordInstance();
				break;

			case "2":
				approvelProcessRecordInstance = new AdHocApprovalProcessRecordInstance();
				break;

			// Unrecognized codes fall back to a plain base instance instead of throwing.
			default:
				approvelProcessRecordInstance = new ApprovalProcessRecordInstance();
				break;
		}
		return approvelProcessRecordInstance;
	}

	/**
	 * decides what type of approvalProcessRecordInstance object to be created
	 * based on process type
	 * 
	 * @param recordInstance
	 *            , recordService
	 * @return approvelProcessRecordInstance
	 */
	public ApprovalProcessRecordInstance getApprovalProcessInstance(
			final RecordInstance recordInstance, final RecordService recordService) {
		ApprovalProcessRecordInstance approvelProcessRecordInstance = null;
		approvelProcessRecordInstance = createApprovalProcessRecordInstanceFromProcessType(
				recordInstance, recordService);
		return approvelProcessRecordInstance;
	}

	private ApprovalProcessRecordInstance createApprovalProcessRecordInstanceFromProcessType(
			final RecordInstance recordInstance, final RecordService recordService) {
		ApprovalProcessRecordInstance approvelProcessRecordInstance = null;
		final String processType = recordInstance
				.getFieldValue(ApprovalFlowConfigurationConstants.PROCESS_TYPE);
		// PROCESS_TYPE must hold a value, because a switch on a null String throws
		// NullPointerException; the single-argument record overload instead turns null into a base
		// instance.
		switch (processType) {
			case "0":
				approvelProcessRecordInstance = new ParentChildApprovalProcessRecordInstance(
						recordInstance, recordService);
				break;

			case "1":
				approvelProcessRecordInstance = new LevelApprovalProcessRecordInstance(
						recordInstance, recordService);
				break;

			case "2":
				approvelProcessRecordInstance = new AdHocApprovalProcessRecordInstance(
						recordInstance, recordService);
				break;

			default:
				// The base constructor takes the service first and the record second, the reverse
				// of the subclass constructors.
				approvelProcessRecordInstance = new ApprovalProcessRecordInstance(recordService,
						recordInstance);
				break;
		}
		return approvelProcessRecordInstance;
	}

	/**
	 * 
	 * @param recordInstance
	 * @return approvalProcessRecordInstance
	 */
	public ApprovalProcessRecordInstance getApprovalProcessInstance(
			final RecordInstance recordInstance) {
		final String processType = recordInstance
				.getFieldValue(ApprovalFlowConfigurationConstants.PROCESS_TYPE);
		return getApprovalProcessInstance(processType);
	}

	/**
	 * 
	 * @param processType
	 * @return corresponding type of approvalProcessRecordInstance
	 */
	public ApprovalProcessRecordInstance getApprovalProcessInstance(
			final String processType) {
		ApprovalProcessRecordInstance approvelProcessRecordInstance = null;

		// Null and empty are checked before the switch, which would throw on null, and both give
		// the base class.
		if (null == processType || processType.isEmpty()) {
			approvelProcessRecordInstance = new ApprovalProcessRecordInstance();
		} else {
			approvelProcessRecordInstance = createApprovalProcessRecordInstanceFromProcessType(processType);
		}
		return approvelProcessRecordInstance;
	}

	/**
	 * Marks an approvers list: a trimmed list that both begins and ends with it is treated as ad
	 * hoc.
	 */
	private static final String FIELD_NAME_DELIMETER = "$";

}
