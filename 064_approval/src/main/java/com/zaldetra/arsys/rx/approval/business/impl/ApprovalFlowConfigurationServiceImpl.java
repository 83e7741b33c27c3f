/*
 * Manages approval processes and their flows on top of the record and rule services. A process is
 * an "AP:Process Definition" record plus a process to record definition mapping row. Each flow of
 * a group gets four kinds of records: its own process with rules, a flow configuration record, a
 * flow mapping record and outcome mapping records keyed by the configuration record's id. All
 * reads go through query, which fetches every matching row in one page. Updating a group deletes
 * and recreates its flows, so flow ids change on each update.
 */
package com.zaldetra.arsys.rx.approval.business.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.rx.application.common.ServiceLocator;
import com.zaldetra.arsys.rx.application.record.datapage.RecordInstanceDataPageQuery;
import com.zaldetra.arsys.rx.approval.business.ApprovalFlowConfigurationService;
import com.zaldetra.arsys.rx.approval.business.domain.ApprovalConstants;
import com.zaldetra.arsys.rx.approval.business.domain.ApprovalFlowConfiguration;
import com.zaldetra.arsys.rx.approval.business.domain.ApprovalFlowConfigurationConstants;
import com.zaldetra.arsys.rx.approval.business.domain.ApprovalFlowConfigurationInstance;
import com.zaldetra.arsys.rx.approval.business.domain.ApprovalFlowConfigurationInstanceContainer;
import com.zaldetra.arsys.rx.approval.business.domain.ApprovalFlowGroupConfiguration;
import com.zaldetra.arsys.rx.approval.business.domain.ApprovalFlowGroupConfigurationContainer;
import com.zaldetra.arsys.rx.approval.business.domain.ApprovalFlowInstance;
import com.zaldetra.arsys.rx.approval.business.domain.ApprovalFlowInstanceContainer;
import com.zaldetra.arsys.rx.approval.business.domain.ApprovalFlowOutcomeMapping;
import com.zaldetra.arsys.rx.approval.business.domain.ApprovalProcessRecordInstance;
import com.zaldetra.arsys.rx.approval.business.domain.ApprovalRegistrationDetails;
import com.zaldetra.arsys.rx.approval.business.domain.ApprovalRuleRecordInstance;
import com.zaldetra.arsys.rx.approval.utils.ApprovalException;
import com.zaldetra.arsys.rx.approval.utils.Utils;
import com.zaldetra.arsys.rx.services.RxException;
import com.zaldetra.arsys.rx.services.common.DataPage;
import com.zaldetra.arsys.rx.services.common.DataPageQueryParameters;
import com.zaldetra.arsys.rx.services.common.Service;
import com.zaldetra.arsys.rx.services.common.domain.Definition;
import com.zaldetra.arsys.rx.services.record.RecordService;
import com.zaldetra.arsys.rx.services.record.domain.RecordInstance;
import com.zaldetra.arsys.rx.services.rule.RuleService;
import com.zaldetra.arsys.rx.services.rule.domain.RuleDefinition;
import com.zaldetra.arsys.server.rx.services.common.ContextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * Approval process definitions ("AP:Process Definition") and the approval flows of an approval
 * process. The flows of a process stand in groups; each flow is kept three ways: its settings in
 * the flow configuration record, its selection (qualification and precedence) in the flow mapping
 * record, and its own "AP:Process Definition" with the approval rules that carry its approvers.
 * The record definition a process is for is read from the process to record definition mapping,
 * which the process's creation writes.
 * The rule definition of a process is named after the process, in the bundle of its record
 * definition. Values put into qualifications are quoted with embedded double quotes doubled.
 */
public class ApprovalFlowConfigurationServiceImpl implements ApprovalFlowConfigurationService, Service {

	private static final String RECORD_ID = String.valueOf(ApprovalConstants.SIGNATURE_INSTANCE_ID);

	/**
	 * Used for every record read and write; set through setRecordService or looked up on first
	 * use.
	 */
	private RecordService recordService;
	/**
	 * Used for rule definition calls; set through setRuleService or looked up on first use.
	 */
	private RuleService ruleService;
	/**
	 * Builds the process record wrappers that write processes, rules and labels; each service
	 * instance has its own factory.
	 */
	private final ApprovalProcessFactory processFactory = new ApprovalProcessFactory();

	@Override
	public RuleDefinition getRuleDefinition(String processId) {
		// The rule name is built from the process record, so a missing process throws approval
		// exception 12116 before the rule service is called.
		return getRuleService().getRuleDefinition(getRuleDefinitionName(processId));
	}

	@Override
	public void createRuleDefinition(RuleDefinition ruleDefinition) {
		getRuleService().createRuleDefinition(ruleDefinition);
	}

	@Override
	public void updateApprovalFlowConfigurationInfo(String processId, ApprovalFlowConfigurationInstance configurationInstance) {
		RecordInstance process = getProcessRecord(processId);
		// The process id is written into the instance so the update targets this existing process;
		// the record read above fails first if the process is missing. The process fields are
		// updated before the rule instances are converted.
		configurationInstance.setId(processId);
		ApprovalProcessRecordInstance processInstance = processFactory.getApprovalProcessInstance(process, getRecordService());
		processInstance.updateProcessInstance(configurationInstance);
		processInstance.convertRuleInstance(configurationInstance);
	}

	/**
	 * Points the justification settings of every approval process of the registered record
	 * definition at the registration's justification field.
	 */
	@Override
	public void updateProcessDefinitionListForJustification(ApprovalRegistrationDetails registrationData) {
		// A null or empty field name leaves the field id null. Otherwise the registration's record
		// definition must hold a field of that name.
		String fieldName = registrationData.getJustificationFieldName();
		String fieldId = null;
		if (StringUtils.isNotEmpty(fieldName)) {
			fieldId = String.valueOf(getRecordService().getRecordDefinition(registrationData.getRecordDefinition())
					.getFieldDefinitionByName(fieldName).getId());
		}
		// Each process whose form field equals the registered record definition is read in full,
		// changed and written back in turn. Example: field name Reason stores $Reason$ and that
		// field's id; a null name clears both values.
		for (Map<?, ?> row : query(ApprovalFlowConfigurationConstants.AP_PROCESS_DEFINITION,
				"'" + ApprovalFlowConfigurationConstants.FORM + "' = " + quote(registrationData.getRecordDefinition()), null)) {
			RecordInstance process = getRecordService().getRecordInstance(ApprovalFlowConfigurationConstants.AP_PROCESS_DEFINITION,
					value(row, ApprovalConstants.SIGNATURE_INSTANCE_ID));
			process.setFieldValue(ApprovalFlowConfigurationConstants.JUSTIFICATION_REQUIRED_FIELD,
					fieldName == null ? null : "$" + fieldName + "$");
			process.setFieldValue(ApprovalFlowConfigurationConstants.JUSTIFICATION_REQUIRED_FIELD_ID, fieldId);
			getRecordService().updateRecordInstance(process);
		}
	}

	@Override
	public void updateRuleDefinition(String processId, RuleDefinition ruleDefinition) {
		// The caller's name is overwritten with the one built from the process record.
		ruleDefinition.setName(getRuleDefinitionName(processId));
		getRuleService().updateRuleDefinition(ruleDefinition);
	}

	@Override
	public void deleteRuleDefinition(String processId) {
		getRuleService().deleteRuleDefinition(getRuleDefinitionName(processId));
	}

	@Override
	public DataPage getRuleDefinitionDataPage(DataPageQueryParameters parameters) {
		return getRuleService().getRuleDefinitionDataPage(parameters);
	}

	/**
	 * Creates the approval process and its approval rules.
	 *
	 * @return the id of the new process, or null when the configuration names no submitter field
	 */
	@Override
	public String createProcessDefinition(ApprovalFlowConfigurationInstance inst) {
		// Uniqueness is checked by querying processes of the same name. Any match throws 12113
		// before anything is written.
		if (!getProcessDefinitionByProcessName(inst.getProcessName()).getApprovalFlowConfigurationInstanceList().isEmpty()) {
			throw new ApprovalException(12113, "An approval process with this name exists already: " + inst.getProcessName());
		}
		ApprovalProcessRecordInstance processInstance = processFactory.getApprovalProcessInstance(inst);
		processInstance.setRecordService(getRecordService());
		String processId = processInstance.createProcessInstance(inst);
		// When no process id comes back, no rules and no mapping are written, and null is
		// returned.
		if (processId != null) {
			inst.setId(processId);
			processInstance.createRulesForApprovalProcess(inst);
			// the record definition the process is for, which its flows read
			RecordInstance mapping = new RecordInstance();
			mapping.setRecordDefinitionName(ApprovalConstants.APPROVAL_PROCESS_RECORD_MAPPING);
			// Records the bundle id taken from the record definition's full name.
			mapping.setFieldValue(ApprovalConstants.BUNDLE_FIELD_ID, Definition.getBundleIdFromDefinitionName(inst.getApprovalForm()));
			mapping.setFieldValue(ApprovalConstants.SHORT_DESCRIPTION, inst.getProcessName());
			mapping.setFieldValue(ApprovalConstants.RECORD_DEFINITION_NAME, inst.getApprovalForm());
			mapping.setFieldValue(ApprovalConstants.PROCESS_NAME, inst.getProcessName());
			mapping.setFieldValue(ApprovalConstants.PROCESS_GUID, processId);
			// getRecordDefinitionName reads this row later for the process's flows. Without it,
			// flow group creation and qualification display throw 12116.
			getRecordService().createRecordInstance(mapping);
		}
		return processId;
	}

	@Override
	public ApprovalFlowConfigurationInstance getProcessDefinition(String processId) {
		RecordInstance process = getProcessRecord(processId);
		ApprovalFlowConfigurationInstance instance = processFactory.getApprovalProcessInstance(process, getRecordService())
				.convertProcessInstance(process);
		// Flows are attached from the flow mapping list, which is sorted by precedence.
		instance.setApprovalFlowInstanceList(getApprovalFlowList(processId).getApprovalFlowInstanceList());
		return instance;
	}

	@Override
	public ApprovalFlowConfigurationInstanceContainer getProcessDefinitionByProcessName(String processName) {
		// quote doubles embedded double quotes, so a name that contains them still matches
		// exactly.
		return getProcessDefinitions("'" + ApprovalFlowConfigurationConstants.PROCESSNAME + "' = " + quote(processName));
	}

	@Override
	public ApprovalFlowGroupConfigurationContainer getApprovalFlowGroupConfigurations(String processId, boolean includeRuleInstance) {
		List<ApprovalFlowGroupConfiguration> groups = new ArrayList<ApprovalFlowGroupConfiguration>();
		// getFlows keeps groups in the order they are first met, so groups come out in the order
		// the configuration rows are returned.
		for (Map.Entry<String, List<ApprovalFlowConfiguration>> flows : getFlows(processId, null, includeRuleInstance).entrySet()) {
			ApprovalFlowGroupConfiguration group = new ApprovalFlowGroupConfiguration();
			group.setFlowGroup(flows.getKey());
			group.setApprovalFlowConfigurationList(flows.getValue());
			groups.add(group);
		}
		ApprovalFlowGroupConfigurationContainer container = new ApprovalFlowGroupConfigurationContainer();
		container.setApprovalFlowGroupConfigurations(groups);
		return container;
	}

	@Override
	public ApprovalFlowGroupConfiguration getApprovalFlowGroupConfiguration(String processId, String approvalRequiredRule) {
		// Only the named group is read, with approvers and outcome mappings. Null comes back when
		// the group has no flows.
		List<ApprovalFlowConfiguration> flows = getFlows(processId, approvalRequiredRule, true).get(approvalRequiredRule);
		if (flows == null || flows.isEmpty()) {
			return null;
		}
		ApprovalFlowGroupConfiguration group = new ApprovalFlowGroupConfiguration();
		group.setFlowGroup(approvalRequiredRule);
		group.setApprovalFlowConfigurationList(flows);
		return group;
	}

	@Override
	public void createApprovalFlowGroupConfiguration(String processId, ApprovalFlowGroupConfiguration container) {
		// A null flow list returns before any lookup, so nothing is checked or written.
		if (container.getApprovalFlowConfigurationList() == null) {
			return;
		}
		String recordDefinitionName = getRecordDefinitionName(processId);
		// The registration is checked once, before any flow is created. An unregistered record
		// definition creates nothing and throws 12005.
		ApprovalRegistrationDetails registration = new ApprovalServiceImpl().getApprovalRegistrationDetails(recordDefinitionName);
		if (registration == null) {
			throw new ApprovalException(12005, "The record definition is not registered for approvals: " + recordDefinitionName);
		}
		// Each flow is created in full in turn, so a failure part-way leaves the earlier flows in
		// place.
		for (ApprovalFlowConfiguration flow : container.getApprovalFlowConfigurationList()) {
			createFlow(processId, recordDefinitionName, registration, container.getFlowGroup(), flow);
		}
	}

	/**
	 * Replaces the group's flows (or, with a flow named, that flow) with those given.
	 */
	@Override
	public void updateApprovalFlowGroupConfiguration(String processId, String approvalRequiredRule, String containerId,
			ApprovalFlowGroupConfiguration instance) {
		// the update is a design call inside its resource's instance transaction; its flows' processes
		// and qualifications are definition work, done outside that flag (the server refuses it within)
		CallContext callContext = ContextUtils.getContext();
		boolean withinRxInstanceTransaction = callContext.isWithinRxInstanceTransaction();
		callContext.setWithinRxInstanceTransaction(false);
		// The finally block restores the saved flag even when deletion or creation throws.
		try {
			// A null container id clears the whole group. Otherwise only flows whose name or id
			// equals containerId are deleted, and the given flows are then added beside the
			// group's remaining flows.
			if (containerId == null) {
				deleteApprovalFlowGroupConfigurationContainer(processId, approvalRequiredRule);
			} else {
				deleteApprovalFlowConfiguration(processId, approvalRequiredRule, containerId);
			}
			// A body without a group name falls back to the path's group, so the new flows land in
			// the group just cleared.
			if (instance.getFlowGroup() == null) {
				instance.setFlowGroup(approvalRequiredRule);
			}
			createApprovalFlowGroupConfiguration(processId, instance);
		} finally {
			callContext.setWithinRxInstanceTransaction(withinRxInstanceTransaction);
		}
	}

	@Override
	public void deleteApprovalFlowGroupConfigurationContainer(String processId, String containerId) {
		// Here containerId is the group name; every configuration row of that group goes through
		// deleteFlow.
		for (Map<?, ?> row : getFlowRows(processId, containerId)) {
			deleteFlow(row);
		}
	}

	/**
	 * @param approvalFlowId the flow's name or id
	 */
	@Override
	public void deleteApprovalFlowConfiguration(String processId, String approvalRequiredRule, String approvalFlowId) {
		for (Map<?, ?> row : getFlowRows(processId, approvalRequiredRule)) {
			// Every row matching by name or by id is deleted, so flows of the group that share the
			// name all go.
			if (approvalFlowId.equals(value(row, ApprovalConstants.FLOW_NAME))
					|| approvalFlowId.equals(value(row, ApprovalConstants.SIGNATURE_INSTANCE_ID))) {
				deleteFlow(row);
			}
		}
	}

	/**
	 * @param applicationName the record definition whose approval processes are listed; null
	 *        lists every approval process
	 */
	@Override
	public ApprovalFlowConfigurationInstanceContainer getProcessDefinitionList(String applicationName) {
		// The name is matched against the process's form field, which holds the record definition
		// name.
		return getProcessDefinitions(applicationName == null ? null
				: "'" + ApprovalFlowConfigurationConstants.FORM + "' = " + quote(applicationName));
	}

	@Override
	public ApprovalFlowInstanceContainer getApprovalFlowList(String processId) {
		List<ApprovalFlowInstance> flows = new ArrayList<ApprovalFlowInstance>();
		// Rows are sorted on the precedence field. Precedence text that is not all digits is kept
		// as null: "10" gives 10, while "-1" and "" give null.
		for (Map<?, ?> row : query(ApprovalConstants.APPROVAL_FLOW_MAPPING,
				"'" + ApprovalConstants.PROCESS_GUID + "' = " + quote(processId), String.valueOf(ApprovalConstants.PRECEDENCE))) {
			ApprovalFlowInstance flow = new ApprovalFlowInstance();
			flow.setId(value(row, ApprovalConstants.SIGNATURE_INSTANCE_ID));
			flow.setProcessId(processId);
			flow.setFlowName(value(row, ApprovalConstants.FLOW_NAME));
			flow.setFlowGroup(value(row, ApprovalConstants.FLOW_GROUP));
			// The stored qualification is kept unformatted here; getFlows adds the display form.
			flow.setQualification(value(row, ApprovalConstants.HIDDEN_QUALIFICATION));
			String precedence = value(row, ApprovalConstants.PRECEDENCE);
			flow.setPrecedence(StringUtils.isNumeric(precedence) ? Integer.valueOf(precedence) : null);
			flows.add(flow);
		}
		ApprovalFlowInstanceContainer container = new ApprovalFlowInstanceContainer();
		container.setApprovalFlowInstanceList(flows);
		return container;
	}

	/**
	 * Deletes the approval process with its rules and labels.
	 */
	@Override
	public void deleteApprovalFlowConfigurationInfo(String processId) {
		RecordInstance process = getProcessRecord(processId);
		ApprovalProcessRecordInstance processInstance = processFactory.getApprovalProcessInstance(process, getRecordService());
		// Labels, rules and record mappings are removed before the process record. If a step
		// fails, the process record remains and a retry can still find it.
		processInstance.deleteAPDynamicLabels(processId);
		new ApprovalRuleRecordInstance(processId, getRecordService()).deleteRuleIstances();
		for (Map<?, ?> mapping : query(ApprovalConstants.APPROVAL_PROCESS_RECORD_MAPPING,
				"'" + ApprovalConstants.PROCESS_GUID + "' = " + quote(processId), null)) {
			getRecordService().deleteRecordInstance(ApprovalConstants.APPROVAL_PROCESS_RECORD_MAPPING, value(mapping, ApprovalConstants.SIGNATURE_INSTANCE_ID));
		}
		getRecordService().deleteRecordInstance(ApprovalFlowConfigurationConstants.AP_PROCESS_DEFINITION, processId);
	}

	@Override
	public void deleteApprovalFlowGroups(String processId) {
		// With no group given, getFlowRows matches every configuration row of the process.
		for (Map<?, ?> row : getFlowRows(processId, null)) {
			deleteFlow(row);
		}
	}

	private void createFlow(String processId, String recordDefinitionName, ApprovalRegistrationDetails registration,
			String groupName, ApprovalFlowConfiguration flow) {
		// the flow's own approval process and its rules
		ApprovalProcessRecordInstance flowProcess = processFactory.getApprovalProcessInstance(flow);
		flowProcess.setRecordService(getRecordService());
		String flowProcessId = flowProcess.createProcessInstance(registration, flow);
		flow.setApprovalProcessId(flowProcessId);
		flowProcess.createRulesForApprovalProcess(flow, recordDefinitionName);

		// A given qualification is converted by the utilities into its stored form for the record
		// definition; a null one stays null.
		String qualification = flow.getQualification() == null ? null
				: Utils.getInstance().getFormattedQualificationExpression(recordDefinitionName, flow.getQualification());

		RecordInstance configuration = new RecordInstance();
		configuration.setRecordDefinitionName(ApprovalConstants.APPROVAL_FLOW_CONFIGURATION_RECORD);
		configuration.setFieldValue(ApprovalConstants.SHORT_DESCRIPTION, flow.getFlowName());
		configuration.setFieldValue(ApprovalConstants.PROCESS_GUID, processId);
		configuration.setFieldValue(ApprovalConstants.FLOW_GROUP, groupName);
		configuration.setFieldValue(ApprovalConstants.FLOW_NAME, flow.getFlowName());
		// getIsLevelUp is unboxed here, so the flow's level-up flag must be set.
		configuration.setFieldValue(ApprovalConstants.IS_LEVEL_UP, flow.getIsLevelUp() ? "1" : "0");
		configuration.setFieldValue(ApprovalConstants.LEVELS_FOR_LEVEL_APPROVAL, toText(flow.getLevels()));
		configuration.setFieldValue(ApprovalConstants.IS_MULTIPLE_APPROVERS, toText(flow.getSigningCriteria()));
		configuration.setFieldValue(ApprovalConstants.APPROVERS_FOR_APPROVAL_FLOW_CONFIGURATION,
				Utils.getInstance().validateAndCorrectApproverFormat(flow.getApprovers()));
		configuration.setFieldValue(ApprovalConstants.APPROVER_QUALIFICATION, flow.getApproverQualification());
		configuration.setFieldValue(ApprovalConstants.APPROVAL_OVERRIDE_PERCENTAGE, toText(flow.getApprovalOverridePercentage()));
		configuration.setFieldValue(ApprovalConstants.FLOW_PROCESS_GUID, flowProcessId);
		getRecordService().createRecordInstance(configuration);
		// The configuration record's id, read after creation, becomes the flow's guid and is the
		// key its outcome mappings use.
		flow.setGuid(configuration.getId());

		// The mapping row has no link to the configuration record; getFlows and deleteFlow match
		// it to its flow by parent process, group and name.
		RecordInstance mapping = new RecordInstance();
		mapping.setRecordDefinitionName(ApprovalConstants.APPROVAL_FLOW_MAPPING);
		mapping.setFieldValue(ApprovalConstants.SHORT_DESCRIPTION, flow.getFlowName());
		mapping.setFieldValue(ApprovalConstants.RECORD_DEFINITION_NAME, recordDefinitionName);
		mapping.setFieldValue(ApprovalConstants.PROCESS_GUID, processId);
		mapping.setFieldValue(ApprovalConstants.PRECEDENCE, toText(flow.getPrecedence()));
		mapping.setFieldValue(ApprovalConstants.HIDDEN_QUALIFICATION, qualification);
		mapping.setFieldValue(ApprovalConstants.FLOW_GROUP, groupName);
		mapping.setFieldValue(ApprovalConstants.FLOW_NAME, flow.getFlowName());
		getRecordService().createRecordInstance(mapping);

		if (flow.getApprovalFlowOutcomeMappingList() != null) {
			for (ApprovalFlowOutcomeMapping outcome : flow.getApprovalFlowOutcomeMappingList()) {
				RecordInstance outcomeRecord = new RecordInstance();
				outcomeRecord.setRecordDefinitionName(ApprovalConstants.APPROVAL_FLOW_OUTCOME_MAPPING_RECORD);
				outcomeRecord.setFieldValue(ApprovalConstants.SHORT_DESCRIPTION, outcome.getProcessName());
				// Outcome rows point at the configuration record's id through the process id
				// field, not at a process.
				outcomeRecord.setFieldValue(ApprovalConstants.PROCESS_GUID, configuration.getId());
				outcomeRecord.setFieldValue(ApprovalConstants.PROCESS_NAME, outcome.getProcessName());
				outcomeRecord.setFieldValue(ApprovalConstants.STATUS_OUTCOME, outcome.getStatusOutcome());
				outcomeRecord.setFieldValue(ApprovalConstants.APPROVAL_FLOW_OUTCOME_ACTION, outcome.getAction());
				getRecordService().createRecordInstance(outcomeRecord);
			}
		}
	}

	/**
	 * Deletes a flow's outcome mappings, its selection mapping, its own approval process with
	 * rules and labels, and its configuration record.
	 */
	private void deleteFlow(Map<?, ?> configurationRow) {
		// The configuration row gives the flow's id, its parent process, its group and name, and
		// its own process id.
		String configurationId = value(configurationRow, ApprovalConstants.SIGNATURE_INSTANCE_ID);
		String processId = value(configurationRow, ApprovalConstants.PROCESS_GUID);
		// Outcome mappings are found by the configuration id, as createFlow wrote them.
		for (Map<?, ?> outcome : query(ApprovalConstants.APPROVAL_FLOW_OUTCOME_MAPPING_RECORD,
				"'" + ApprovalConstants.PROCESS_GUID + "' = " + quote(configurationId), null)) {
			getRecordService().deleteRecordInstance(ApprovalConstants.APPROVAL_FLOW_OUTCOME_MAPPING_RECORD,
					value(outcome, ApprovalConstants.SIGNATURE_INSTANCE_ID));
		}
		// Matched by parent process, group and name, so every mapping row with those three values
		// is removed.
		for (Map<?, ?> mapping : query(ApprovalConstants.APPROVAL_FLOW_MAPPING,
				"'" + ApprovalConstants.PROCESS_GUID + "' = " + quote(processId) + " AND '" + ApprovalConstants.FLOW_GROUP + "' = "
						+ quote(value(configurationRow, ApprovalConstants.FLOW_GROUP)) + " AND '" + ApprovalConstants.FLOW_NAME
						+ "' = " + quote(value(configurationRow, ApprovalConstants.FLOW_NAME)), null)) {
			getRecordService().deleteRecordInstance(ApprovalConstants.APPROVAL_FLOW_MAPPING, value(mapping, ApprovalConstants.SIGNATURE_INSTANCE_ID));
		}
		String flowProcessId = value(configurationRow, ApprovalConstants.FLOW_PROCESS_GUID);
		if (flowProcessId != null) {
			// Only an RxException from deleting the flow's own process is swallowed; other
			// exceptions stop the deletion before the configuration record goes.
			try {
				deleteApprovalFlowConfigurationInfo(flowProcessId);
			} catch (RxException e) {
				// the flow's process is gone already
			}
		}
		// Deleted last, so if an earlier step throws, the row remains and the flow can still be
		// found and deleted again.
		getRecordService().deleteRecordInstance(ApprovalConstants.APPROVAL_FLOW_CONFIGURATION_RECORD, configurationId);
	}

	/**
	 * The flows of the process (of one group, with a group named), by group in the order the
	 * groups are first met.
	 */
	private Map<String, List<ApprovalFlowConfiguration>> getFlows(String processId, String groupName, boolean includeRuleInstance) {
		// Selection data comes from the mapping rows keyed "group/name". When two flows share
		// group and name, the row read last supplies both flows' qualification and precedence.
		Map<String, String> qualificationByFlow = new HashMap<String, String>();
		Map<String, Integer> precedenceByFlow = new HashMap<String, Integer>();
		for (ApprovalFlowInstance flow : getApprovalFlowList(processId).getApprovalFlowInstanceList()) {
			qualificationByFlow.put(flow.getFlowGroup() + "/" + flow.getFlowName(), flow.getQualification());
			precedenceByFlow.put(flow.getFlowGroup() + "/" + flow.getFlowName(), flow.getPrecedence());
		}
		// The record definition is looked up at most once per call, and only when some flow has a
		// qualification.
		String recordDefinitionName = null;
		Map<String, List<ApprovalFlowConfiguration>> flowsByGroup = new LinkedHashMap<String, List<ApprovalFlowConfiguration>>();
		for (Map<?, ?> row : getFlowRows(processId, groupName)) {
			ApprovalFlowConfiguration flow = new ApprovalFlowConfiguration();
			String key = value(row, ApprovalConstants.FLOW_GROUP) + "/" + value(row, ApprovalConstants.FLOW_NAME);
			flow.setGuid(value(row, ApprovalConstants.SIGNATURE_INSTANCE_ID));
			flow.setFlowName(value(row, ApprovalConstants.FLOW_NAME));
			flow.setApprovalProcessId(value(row, ApprovalConstants.FLOW_PROCESS_GUID));
			// Only the text "1" counts as level-up. toInteger turns any text that is not all
			// digits into null.
			flow.setIsLevelUp("1".equals(value(row, ApprovalConstants.IS_LEVEL_UP)));
			flow.setLevels(toInteger(value(row, ApprovalConstants.LEVELS_FOR_LEVEL_APPROVAL)));
			flow.setSigningCriteria(toInteger(value(row, ApprovalConstants.IS_MULTIPLE_APPROVERS)));
			flow.setApprovalOverridePercentage(toInteger(value(row, ApprovalConstants.APPROVAL_OVERRIDE_PERCENTAGE)));
			flow.setPrecedence(precedenceByFlow.get(key));
			String qualification = qualificationByFlow.get(key);
			flow.setQualification(qualification);
			if (qualification != null) {
				if (recordDefinitionName == null) {
					recordDefinitionName = getRecordDefinitionName(processId);
				}
				flow.setFormattedQualification(Utils.getInstance().getFormattedQualificationForDisplay(recordDefinitionName, qualification));
			}
			// Approvers, approver qualification and outcome mappings are read only when requested,
			// at the cost of one outcome query per flow.
			if (includeRuleInstance) {
				String approvers = value(row, ApprovalConstants.APPROVERS_FOR_APPROVAL_FLOW_CONFIGURATION);
				flow.setApprovers(approvers == null ? null : Utils.getInstance().updateApproversWithDisplayDetails(approvers));
				flow.setApproverQualification(value(row, ApprovalConstants.APPROVER_QUALIFICATION));
				List<ApprovalFlowOutcomeMapping> outcomes = new ArrayList<ApprovalFlowOutcomeMapping>();
				for (Map<?, ?> outcomeRow : query(ApprovalConstants.APPROVAL_FLOW_OUTCOME_MAPPING_RECORD,
						"'" + ApprovalConstants.PROCESS_GUID + "' = " + quote(flow.getGuid()), null)) {
					ApprovalFlowOutcomeMapping outcome = new ApprovalFlowOutcomeMapping();
					outcome.setGuid(value(outcomeRow, ApprovalConstants.SIGNATURE_INSTANCE_ID));
					outcome.setProcessName(value(outcomeRow, ApprovalConstants.PROCESS_NAME));
					outcome.setStatusOutcome(value(outcomeRow, ApprovalConstants.STATUS_OUTCOME));
					outcome.setAction(value(outcomeRow, ApprovalConstants.APPROVAL_FLOW_OUTCOME_ACTION));
					outcomes.add(outcome);
				}
				flow.setApprovalFlowOutcomeMappingList(outcomes);
			}
			// A LinkedHashMap keeps groups in the order they are first met.
			String group = value(row, ApprovalConstants.FLOW_GROUP);
			if (!flowsByGroup.containsKey(group)) {
				flowsByGroup.put(group, new ArrayList<ApprovalFlowConfiguration>());
			}
			flowsByGroup.get(group).add(flow);
		}
		return flowsByGroup;
	}

	private List<Map<?, ?>> getFlowRows(String processId, String groupName) {
		// Without a group, every configuration row of the process matches.
		String qualification = "'" + ApprovalConstants.PROCESS_GUID + "' = " + quote(processId);
		if (groupName != null) {
			qualification += " AND '" + ApprovalConstants.FLOW_GROUP + "' = " + quote(groupName);
		}
		return query(ApprovalConstants.APPROVAL_FLOW_CONFIGURATION_RECORD, qualification, null);
	}

	private ApprovalFlowConfigurationInstanceContainer getProcessDefinitions(String qualification) {
		List<ApprovalFlowConfigurationInstance> instances = new ArrayList<ApprovalFlowConfigurationInstance>();
		// Each row's id is read back as a full process record before conversion, so listing costs
		// one record read per process.
		for (Map<?, ?> row : query(ApprovalFlowConfigurationConstants.AP_PROCESS_DEFINITION, qualification, null)) {
			RecordInstance process = getProcessRecord(value(row, ApprovalConstants.SIGNATURE_INSTANCE_ID));
			instances.add(processFactory.getApprovalProcessInstance(process, getRecordService()).convertProcessInstance(process));
		}
		ApprovalFlowConfigurationInstanceContainer container = new ApprovalFlowConfigurationInstanceContainer();
		container.setApprovalFlowConfigurationInstanceList(instances);
		return container;
	}

	private RecordInstance getProcessRecord(String processId) {
		RecordInstance process = getRecordService().getRecordInstance(ApprovalFlowConfigurationConstants.AP_PROCESS_DEFINITION, processId);
		// A null read becomes approval exception 12116, with the process id appended to the
		// message.
		if (process == null) {
			throw new ApprovalException(12116, ApprovalConstants.PROCESS_DOEST_NOT_EXISTS + processId);
		}
		return process;
	}

	/**
	 * The record definition an approval process is for, from the process to record definition
	 * mapping.
	 */
	private String getRecordDefinitionName(String processId) {
		List<Map<?, ?>> rows = query(ApprovalConstants.APPROVAL_PROCESS_RECORD_MAPPING,
				"'" + ApprovalConstants.PROCESS_GUID + "' = " + quote(processId), null);
		// Only the first mapping row is used. No row throws 12116, the same as a missing process.
		if (rows.isEmpty()) {
			throw new ApprovalException(12116, ApprovalConstants.PROCESS_DOEST_NOT_EXISTS + processId);
		}
		return value(rows.get(0), ApprovalConstants.RECORD_DEFINITION_NAME);
	}

	private String getRuleDefinitionName(String processId) {
		RecordInstance process = getProcessRecord(processId);
		String processName = process.getFieldValue(ApprovalFlowConfigurationConstants.PROCESSNAME);
		String recordDefinitionName = process.getFieldValue(ApprovalFlowConfigurationConstants.FORM);
		// Example: process P whose form lies in bundle B gives P's absolute name in B. Renaming
		// the process or changing its form changes the rule name looked up.
		return Definition.buildAbsoluteName(processName, Definition.getBundleIdFromDefinitionName(recordDefinitionName));
	}

	@SuppressWarnings("unchecked")
	private List<Map<?, ?>> query(String recordDefinitionName, String qualification, String sortBy) {
		// Builds a record instance data page request for all rows from the default start index.
		// The qualification and sort field are added only when given.
		Map<String, List<String>> parameters = new HashMap<String, List<String>>();
		parameters.put("recorddefinition", Arrays.asList(recordDefinitionName));
		parameters.put(ApprovalConstants.DATA_PAGE_TYPE, Arrays.asList(RecordInstanceDataPageQuery.class.getName()));
		parameters.put("pageSize", Arrays.asList(String.valueOf(ApprovalConstants.ALL_PAGE_SIZE)));
		parameters.put("startIndex", Arrays.asList(String.valueOf(ApprovalConstants.DEFAULT_START_INDEX)));
		if (qualification != null) {
			parameters.put(ApprovalConstants.QUERY_EXPRESSION, Arrays.asList(qualification));
		}
		if (sortBy != null) {
			parameters.put("sortBy", Arrays.asList(sortBy));
		}
		DataPage page = getRecordService().getRecordInstancesByIdDataPage(new DataPageQueryParameters(parameters));
		List<Map<?, ?>> rows = new ArrayList<Map<?, ?>>();
		if (page != null && page.getData() != null) {
			for (Object row : page.getData()) {
				// Each row is cast to a map keyed by field id text, which value reads.
				rows.add((Map<?, ?>) row);
			}
		}
		return rows;
	}

	private static String value(Map<?, ?> row, int fieldId) {
		// Rows are keyed by field id text, so the int id is converted first; a non-null value of
		// any type is returned through String.valueOf.
		Object value = row.get(String.valueOf(fieldId));
		return value == null ? null : String.valueOf(value);
	}

	private static String toText(Integer value) {
		return value == null ? null : String.valueOf(value);
	}

	private static Integer toInteger(String value) {
		// isNumeric accepts only digit strings, so null, "", "-3" and "1.5" all give null.
		return StringUtils.isNumeric(value) ? Integer.valueOf(value) : null;
	}

	private static String quote(String value) {
		// Example: ab"c becomes "ab""c" in quotes; null becomes the quoted text null.
		return "\"" + String.valueOf(value).replace("\"", "\"\"") + "\"";
	}

	/**
	 * A supplied service replaces any one set or looked up before.
	 */
	public void setRecordService(RecordService recordService) {
		this.recordService = recordService;
	}

	/**
	 * A supplied service replaces any one set or looked up before.
	 */
	public void setRuleService(RuleService ruleService) {
		this.ruleService = ruleService;
	}

	/**
	 * Looked up through ServiceLocator on first use and cached afterwards.
	 */
	private RecordService getRecordService() {
		if (recordService == null) {
			recordService = ServiceLocator.getRecordService();
		}
		return recordService;
	}

	private RuleService getRuleService() {
		// Looked up through ServiceLocator on first use and cached afterwards.
		if (ruleService == null) {
			ruleService = ServiceLocator.getRuleService();
		}
		return ruleService;
	}
}
