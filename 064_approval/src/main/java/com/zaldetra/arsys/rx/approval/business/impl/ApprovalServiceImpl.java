package com.zaldetra.arsys.rx.approval.business.impl;

import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.rx.application.common.ServiceLocator;
import com.zaldetra.arsys.rx.application.record.datapage.RecordInstanceDataPageQuery;
import com.zaldetra.arsys.rx.approval.bundle.ApprovalLibrary;
import com.zaldetra.arsys.rx.approval.business.ApprovalFlowConfigurationService;
import com.zaldetra.arsys.rx.approval.business.ApprovalFormFieldConstants;
import com.zaldetra.arsys.rx.approval.business.ApprovalNotificationService;
import com.zaldetra.arsys.rx.approval.business.ApprovalService;
import com.zaldetra.arsys.rx.approval.business.converter.APFormToApprovalRegistrationDetailsConverter;
import com.zaldetra.arsys.rx.approval.business.domain.ApprovalConstants;
import com.zaldetra.arsys.rx.approval.business.domain.ApprovalFlowConfigurationConstants;
import com.zaldetra.arsys.rx.approval.business.domain.ApprovalFlowResult;
import com.zaldetra.arsys.rx.approval.business.domain.ApprovalRegistrationDetails;
import com.zaldetra.arsys.rx.approval.business.domain.ApprovalStatus;
import com.zaldetra.arsys.rx.approval.business.domain.AutoApprovalResult;
import com.zaldetra.arsys.rx.approval.business.domain.FindApprovalResult;
import com.zaldetra.arsys.rx.approval.business.domain.SelfApprovalResult;
import com.zaldetra.arsys.rx.approval.business.impl.configuration.ArApprovalConfiguration;
import com.zaldetra.arsys.rx.approval.utils.ApprovalException;
import com.zaldetra.arsys.rx.approval.utils.Utils;
import com.zaldetra.arsys.rx.services.RxException;
import com.zaldetra.arsys.rx.services.action.domain.Action;
import com.zaldetra.arsys.rx.services.action.domain.ActionParameter;
import com.zaldetra.arsys.rx.services.common.DataPage;
import com.zaldetra.arsys.rx.services.common.DataPageQueryParameters;
import com.zaldetra.arsys.rx.services.common.QueryPredicate;
import com.zaldetra.arsys.rx.services.common.RxBundle;
import com.zaldetra.arsys.rx.services.common.Service;
import com.zaldetra.arsys.rx.services.record.RecordService;
import com.zaldetra.arsys.rx.services.record.domain.FieldDefinition;
import com.zaldetra.arsys.rx.services.record.domain.RecordDefinition;
import com.zaldetra.arsys.rx.services.record.domain.RecordInstance;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.validation.Valid;
import javax.validation.constraints.NotNull;

import org.apache.commons.lang3.StringUtils;
import org.hibernate.validator.constraints.NotBlank;

/**
 * The approval application's core service. Registration is kept in "AP:Form" (through
 * {@link ArApprovalConfiguration}), each approval request in an "AP:Detail" summary and its
 * signatures in "AP:Signature"; the flow mapping records decide which approval process, flow,
 * auto approval or self approval applies to an application record. A mapping's qualification is
 * tested against a record by querying the record's own definition for that record under the
 * qualification, so a qualification means what it means anywhere else. Values put into
 * qualifications are quoted with embedded double quotes doubled.
 */
public class ApprovalServiceImpl implements ApprovalService, Service {

	/**
	 * Process name of the dynamic label row written at registration, before any process exists.
	 */
	private static final String REGISTRATION_LABEL_PROCESS = "rx-placeholder-process";
	private static final String DETAIL_SIGNATURE_SUFFIX = " Detail Signature";
	private static final String DETAIL_SUFFIX = " Detail";
	private static final String RECORD_DEFINITION_PARAM = "recorddefinition";
	private static final String SORT_BY_PARAM = "sortBy";
	private static final String RECORD_ID = String.valueOf(ApprovalConstants.SIGNATURE_INSTANCE_ID);
	private static final int[] LABEL_FIELDS = {ApprovalFormFieldConstants.DYNAMIC_LABEL_FIELD3_LABEL,
			ApprovalFormFieldConstants.DYNAMIC_LABEL_FIELD4_LABEL, ApprovalFormFieldConstants.DYNAMIC_LABEL_FIELD5_LABEL,
			ApprovalFormFieldConstants.DYNAMIC_LABEL_FIELD6_LABEL};

	private RecordService recordService;
	private ArApprovalConfiguration approvalConfiguration;
	private ApprovalFlowConfigurationService approvalFlowConfigurationService;
	private ApprovalNotificationService approvalNotificationService;

	@Override
	public ApprovalRegistrationDetails getApprovalRegistrationDetails(String recordDefinitionName) {
		Utils util = Utils.getInstance();
		Entry apFormEntry = getApprovalConfiguration().getAPFormEntry(util, recordDefinitionName);
		if (apFormEntry == null) {
			return null;
		}
		Entry labelEntry = getApprovalConfiguration().getAPDynamicLabelEntry(util, recordDefinitionName, REGISTRATION_LABEL_PROCESS);
		return new APFormToApprovalRegistrationDetailsConverter(apFormEntry, labelEntry).convert();
	}

	/**
	 * The approval summaries ("AP:Detail") that match the caller's query.
	 */
	@Override
	public DataPage getApprovalDataPage(final DataPageQueryParameters parameters) {
		return getRecordService().getRecordInstancesByIdDataPage(onRecordDefinition(parameters, ApprovalConstants.AP_DETAIL));
	}

	/**
	 * Registers a record definition for approvals, or updates its registration. A new
	 * registration of a record definition that is registered already is refused unless override
	 * is set.
	 */
	@Override
	public void createUpdateConfiguration(ApprovalRegistrationDetails inst, boolean override) {
		Utils util = Utils.getInstance();
		String recordDefinitionName = inst.getRecordDefinition();
		String registered = util.checkRegistration(recordDefinitionName);
		if (registered != null && inst.getIsNewConfiguration() && !override) {
			throw new ApprovalException(12114, "The record definition is already registered for approvals: " + recordDefinitionName);
		}
		getApprovalConfiguration().mergeAPFormEntry(util, inst);
		if (registered == null) {
			getApprovalConfiguration().createJoinRecordDefintions(recordDefinitionName);
		} else {
			getApprovalConfiguration().updateJoinForms(util, recordDefinitionName);
		}
		getApprovalFlowConfigurationService().updateProcessDefinitionListForJustification(inst);
	}

	/**
	 * Creates the approval summary of an application record: its application, request, summary
	 * and requester, the latter two read from the record through the registration's fields.
	 *
	 * @return the id of the new summary
	 */
	@Override
	@Action(name = "createApprovalSummaryInstance")
	public String createApprovalSummaryInstance(@ActionParameter(name = "recordInstance") @Valid @NotNull RecordInstance recInst,
			@ActionParameter(name = "caller") String caller,
			@ActionParameter(name = "formName") @NotBlank String formName) {
		RecordInstance summary = new RecordInstance();
		summary.setRecordDefinitionName(ApprovalConstants.AP_DETAIL);
		summary.setFieldValue(ApprovalConstants.APPLICATION, formName);
		summary.setFieldValue(ApprovalConstants.REQUEST, recInst.getId());
		summary.setFieldValue(ApprovalConstants.REQUESTGUID, recInst.getId());
		if (StringUtils.isNotEmpty(caller)) {
			summary.setFieldValue(ApprovalConstants.SUBMITTER, caller);
		}
		ApprovalRegistrationDetails registration = getApprovalRegistrationDetails(formName);
		if (registration != null) {
			RecordDefinition recordDefinition = getRecordService().getRecordDefinition(formName);
			summary.setFieldValue(ApprovalConstants.SUMMARY, getValueByFieldName(recordDefinition, recInst, registration.getSummaryField()));
			summary.setFieldValue(ApprovalConstants.REQUESTER, getValueByFieldName(recordDefinition, recInst, registration.getRequestorField()));
		}
		getRecordService().createRecordInstance(summary);
		return summary.getId();
	}

	/**
	 * Walks the record definition's approval flow mappings by precedence and returns the process
	 * of the first whose qualification the record meets.
	 */
	@Override
	@Action(name = "findApprovalProcess")
	public FindApprovalResult findApprovalProcess(@ActionParameter(name = "recordInstance") @Valid @NotNull RecordInstance recInst) {
		for (Map<?, ?> mapping : getMappings(ApprovalConstants.FIND_RECORD_DEFINITION, recInst.getRecordDefinitionName(), null)) {
			if (matches(recInst, value(mapping, ApprovalConstants.HIDDEN_QUALIFICATION))) {
				String processName = value(mapping, ApprovalConstants.PROCESS_NAME);
				return new FindApprovalResult(processName, "Approval process " + processName + " selected for request " + recInst.getId());
			}
		}
		return new FindApprovalResult(null, ApprovalConstants.GET_APPROVAL_FLOW_ERR_MSG);
	}

	@Override
	public void updateSummaryInstance(@NotBlank String summaryId, @NotBlank String triggerRequestId, String guid) {
		RecordInstance summary = getRecordService().getRecordInstance(ApprovalConstants.AP_DETAIL, summaryId);
		summary.setFieldValue(ApprovalConstants.REQUEST, triggerRequestId);
		if (guid != null) {
			summary.setFieldValue(ApprovalConstants.REQUESTGUID, guid);
		}
		getRecordService().updateRecordInstance(summary);
	}

	/**
	 * The signatures with their summaries ("AP:Detail-Signature") that match the caller's query.
	 */
	@Override
	public DataPage getSignatureDetailDataPage(DataPageQueryParameters parameters) {
		return getRecordService().getRecordInstancesByIdDataPage(
				onRecordDefinition(parameters, ApprovalConstants.APPROVAL_SIGNATURE_DETAIL_FORM));
	}

	/**
	 * The record is auto approved when it meets the qualification of one of its record
	 * definition's auto approval mappings.
	 */
	@Override
	@Action(name = "checkForAutoApprovals")
	public AutoApprovalResult checkForAutoApprovals(@ActionParameter(name = "recordInstance") @Valid @NotNull RecordInstance inst) {
		for (Map<?, ?> mapping : getMappings(ApprovalConstants.AUTO_APPROVAL_RECORD_DEFINITION, inst.getRecordDefinitionName(), null)) {
			if (matches(inst, value(mapping, ApprovalConstants.HIDDEN_QUALIFICATION))) {
				String auditText = value(mapping, ApprovalConstants.AUTO_APPROVAL_AUDIT_TEXT);
				return new AutoApprovalResult(true, auditText != null ? auditText
						: "Request " + inst.getId() + " auto approved by " + value(mapping, ApprovalConstants.FLOW_NAME));
			}
		}
		return new AutoApprovalResult(false, null);
	}

	/**
	 * Collects every self approval mapping of the record definition whose qualification the
	 * record meets; the first of them is the one that applies.
	 */
	@Override
	@Action(name = "checkForSelfApprovals")
	public SelfApprovalResult checkForSelfApprovals(@ActionParameter(name = "recordInstance") @Valid @NotNull RecordInstance inst) {
		ArrayList<String> flows = new ArrayList<String>();
		Map<String, String> auditTextByFlow = new LinkedHashMap<String, String>();
		boolean valid = true;
		String error = null;
		try {
			for (Map<?, ?> mapping : getMappings(ApprovalConstants.SELF_APPROVAL_RECORD_DEFINITION, inst.getRecordDefinitionName(), null)) {
				if (matches(inst, value(mapping, ApprovalConstants.HIDDEN_QUALIFICATION))) {
					String flowName = value(mapping, ApprovalConstants.FLOW_NAME);
					flows.add(flowName);
					auditTextByFlow.put(flowName, value(mapping, ApprovalConstants.AUTO_APPROVAL_AUDIT_TEXT));
				}
			}
		} catch (RxException e) {
			valid = false;
			error = e.getMessage();
		}
		boolean found = !flows.isEmpty();
		SelfApprovalResult result = new SelfApprovalResult(found, valid, flows, found ? flows.get(0) : null, error,
				auditTextByFlow, found && valid);
		result.setAuditText(found ? getAuditTextForSelfApprovals(result, inst.getId()) : null);
		return result;
	}

	/**
	 * The field labels of a registered record definition for one approval process, keyed by the
	 * label field; labels the process does not set come from the registration.
	 */
	@Override
	public Map<Integer, String> getLabels(String registeredFormName, String processName) {
		Utils util = Utils.getInstance();
		Map<Integer, String> labels = new HashMap<Integer, String>();
		Entry registrationLabels = getApprovalConfiguration().getAPDynamicLabelEntry(util, registeredFormName, REGISTRATION_LABEL_PROCESS);
		Entry processLabels = processName == null ? null
				: getApprovalConfiguration().getAPDynamicLabelEntry(util, registeredFormName, processName);
		for (int fieldId : LABEL_FIELDS) {
			String label = processLabels == null ? null : processLabels.getAsString(fieldId);
			if (StringUtils.isEmpty(label) && registrationLabels != null) {
				label = registrationLabels.getAsString(fieldId);
			}
			if (StringUtils.isNotEmpty(label)) {
				labels.put(fieldId, label);
			}
		}
		return labels;
	}

	@Override
	public String getAuditTextForSelfApprovals(SelfApprovalResult result, String recordId) {
		StringBuilder auditText = new StringBuilder("Request ").append(recordId).append(" self approved");
		if (result.getSelfApprovalFlowObjects() != null) {
			for (Map.Entry<String, String> flow : result.getSelfApprovalFlowObjects().entrySet()) {
				auditText.append("; ").append(flow.getKey());
				if (StringUtils.isNotEmpty(flow.getValue())) {
					auditText.append(": ").append(flow.getValue());
				}
			}
		}
		return auditText.toString();
	}

	/**
	 * Starts a new approval of a request: a new summary of the request under the named approval
	 * process, from which the approval engine builds the signatures.
	 *
	 * @param applicationName the registered record definition
	 * @param applicationCommand the id of the request
	 * @param serverName the approval process
	 */
	@Override
	public void runApplicationCommand(String applicationName, String applicationCommand, String serverName) {
		if (StringUtils.isAnyBlank(applicationName, applicationCommand, serverName)) {
			throw new ApprovalException(12005, "Record definition, request and approval process are all required");
		}
		RecordInstance summary = new RecordInstance();
		summary.setRecordDefinitionName(ApprovalConstants.AP_DETAIL);
		summary.setFieldValue(ApprovalConstants.APPLICATION, applicationName);
		summary.setFieldValue(ApprovalConstants.REQUEST, applicationCommand);
		summary.setFieldValue(ApprovalConstants.PROCESS, serverName);
		summary.setFieldValue(ApprovalConstants.APPROVAL_STATUS_DTL, String.valueOf(ApprovalStatus.Pending.getValue()));
		getRecordService().createRecordInstance(summary);
	}

	/**
	 * Removes a record definition's approval registration: its approval processes with their
	 * flows, its labels, its "AP:Form" entry and its join record definitions. Without force, a
	 * record definition with open approvals keeps its registration.
	 */
	@Override
	public void deRegisterApprovals(String recordDefinitionName, boolean force) {
		Utils util = Utils.getInstance();
		if (!force) {
			DataPage open = getRecordService().getRecordInstancesByIdDataPage(
					util.getActiveSignatureDataPageQueryParameters(recordDefinitionName));
			if (open != null && open.getData() != null && !open.getData().isEmpty()) {
				throw new ApprovalException(12115, "Approvals are still open for " + recordDefinitionName);
			}
		}
		for (Map<?, ?> process : getMappings(ApprovalConstants.AP_PROCESS_DEFINITION, recordDefinitionName,
				ApprovalFlowConfigurationConstants.FORM)) {
			String processId = value(process, ApprovalConstants.SIGNATURE_INSTANCE_ID);
			getApprovalFlowConfigurationService().deleteApprovalFlowGroups(processId);
			getApprovalFlowConfigurationService().deleteApprovalFlowConfigurationInfo(processId);
		}
		for (Map<?, ?> label : getMappings(ApprovalConstants.AP_DYNAMIC_LABLES, recordDefinitionName,
				ApprovalConstants.APPLICATION_NAME_AP_DYNAMIC_LABELS)) {
			getRecordService().deleteRecordInstance(ApprovalConstants.AP_DYNAMIC_LABLES, value(label, ApprovalConstants.SIGNATURE_INSTANCE_ID));
		}
		String registration = util.checkRegistration(recordDefinitionName);
		if (registration != null) {
			getRecordService().deleteRecordInstance(ApprovalConstants.AP_FORM, registration);
		}
		deleteApprovalJoinRecordForDeRegistration(recordDefinitionName + DETAIL_SIGNATURE_SUFFIX);
		deleteApprovalJoinRecordForDeRegistration(recordDefinitionName + DETAIL_SUFFIX);
	}

	/**
	 * Cancels an approval: the summary and its signatures still open become Cancelled.
	 */
	@Override
	@Action(name = "cancelApprovals")
	public void cancelApprovals(@ActionParameter(name = "processId") @Valid @NotNull String processId,
			@ActionParameter(name = "summaryId") @Valid @NotNull String summaryId) {
		String cancelled = String.valueOf(ApprovalStatus.Cancelled.getValue());
		RecordInstance summary = getRecordService().getRecordInstance(ApprovalConstants.AP_DETAIL, summaryId);
		if (summary == null) {
			throw new ApprovalException(12116, "No approval found with id " + summaryId);
		}
		if (processId != null && summary.getFieldValue(ApprovalConstants.PROCESS) != null
				&& !processId.equals(summary.getFieldValue(ApprovalConstants.PROCESS))) {
			throw new ApprovalException(12005, "Approval " + summaryId + " does not belong to process " + processId);
		}
		summary.setFieldValue(ApprovalConstants.APPROVAL_STATUS_DTL, cancelled);
		getRecordService().updateRecordInstance(summary);

		String qualification = "'" + ApprovalConstants.APPROVAL_ID + "' = " + quote(summaryId) + " AND ('"
				+ ApprovalConstants.STATUS + "' = " + quote(String.valueOf(ApprovalStatus.Pending.getValue())) + " OR '"
				+ ApprovalConstants.STATUS + "' = " + quote(String.valueOf(ApprovalStatus.OnHold.getValue())) + " OR '"
				+ ApprovalConstants.STATUS + "' = " + quote(String.valueOf(ApprovalStatus.RequestMoreInformation.getValue())) + ")";
		for (Map<?, ?> row : query(ApprovalConstants.AP_SIGNATURE, qualification, Arrays.asList(RECORD_ID), null)) {
			RecordInstance signature = getRecordService().getRecordInstance(ApprovalConstants.AP_SIGNATURE, value(row, ApprovalConstants.SIGNATURE_INSTANCE_ID));
			signature.setFieldValue(ApprovalConstants.STATUS, cancelled);
			getRecordService().updateRecordInstance(signature);
		}
	}

	/**
	 * Walks the approval process's flow mappings by precedence and returns the first flow whose
	 * qualification the record meets.
	 */
	@Override
	@Action(name = "findApprovalFlow")
	public ApprovalFlowResult findApprovalFlow(@ActionParameter(name = "recordInstance") @Valid @NotNull RecordInstance rec,
			@ActionParameter(name = "processId") String processId) {
		try {
			String qualification = "'" + ApprovalConstants.RECORD_DEFINITION_NAME + "' = " + quote(rec.getRecordDefinitionName());
			if (processId != null) {
				qualification += " AND '" + ApprovalConstants.PROCESS_GUID + "' = " + quote(processId);
			}
			for (Map<?, ?> mapping : query(ApprovalConstants.APPROVAL_FLOW_MAPPING, qualification, null,
					String.valueOf(ApprovalConstants.PRECEDENCE))) {
				if (matches(rec, value(mapping, ApprovalConstants.HIDDEN_QUALIFICATION))) {
					ApprovalFlowResult result = new ApprovalFlowResult(value(mapping, ApprovalConstants.SIGNATURE_INSTANCE_ID), null);
					result.setFlowFound(true);
					return result;
				}
			}
			ApprovalFlowResult result = new ApprovalFlowResult(null, ApprovalConstants.NOFLOWFOUNDSTATUS);
			result.setAuditTextForError(ApprovalConstants.GET_APPROVAL_FLOW_ERR_MSG);
			return result;
		} catch (RxException e) {
			ApprovalFlowResult result = new ApprovalFlowResult(null, ApprovalConstants.ERRORSTATUS);
			result.setAuditTextForError(e.getMessage());
			return result;
		}
	}

	/**
	 * Deletes one of the join record definitions made at registration; one that is already gone
	 * is nothing to delete.
	 */
	@Override
	public void deleteApprovalJoinRecordForDeRegistration(String joinId) {
		try {
			if (getRecordService().getRecordDefinition(joinId) == null) {
				return;
			}
		} catch (RxException e) {
			return;
		}
		getRecordService().deleteRecordDefinition(joinId);
	}

	/**
	 * Sends a notification about the signatures of a request under an approval process, to the
	 * approvers of each (with an approval state given, only of the signatures in that state).
	 */
	@Override
	@Action(name = "sendApprovalNotification")
	public void sendApprovalNotification(@ActionParameter(name = "notificationId") @NotNull @NotBlank String notificationId,
			@ActionParameter(name = "processName") @NotNull @NotBlank String processName,
			@ActionParameter(name = "triggerRequestId") @NotNull @NotBlank String triggerRequestId,
			@ActionParameter(name = "approvalState") Integer approvalState) {
		List<Map<?, ?>> notifications = query(ApprovalConstants.AP_NOTIFICATION,
				"'" + RECORD_ID + "' = " + quote(notificationId), null, null);
		if (notifications.isEmpty()) {
			throw new ApprovalException(12116, ApprovalConstants.NOTIFICATION_DOEST_NOT_EXISTS + " " + notificationId);
		}
		@SuppressWarnings("unchecked")
		Map<String, Object> notification = (Map<String, Object>) notifications.get(0);

		String qualification = "'" + ApprovalConstants.PROCESS + "' = " + quote(processName) + " AND '"
				+ ApprovalConstants.REQUEST + "' = " + quote(triggerRequestId);
		if (approvalState != null) {
			qualification += " AND '" + ApprovalConstants.STATUS + "' = " + quote(String.valueOf(approvalState));
		}
		for (Map<?, ?> row : query(ApprovalConstants.APPROVAL_SIGNATURE_DETAIL_FORM, qualification, Arrays.asList(RECORD_ID), null)) {
			RecordInstance signature = getRecordService().getRecordInstance(ApprovalConstants.APPROVAL_SIGNATURE_DETAIL_FORM,
					value(row, ApprovalConstants.SIGNATURE_INSTANCE_ID));
			getApprovalNotificationService().sendNotification(notification, signature,
					signature.getFieldValue(ApprovalConstants.APPROVERS));
		}
	}

	/**
	 * The caller's query, aimed at the given record definition.
	 */
	private DataPageQueryParameters onRecordDefinition(DataPageQueryParameters parameters, String recordDefinitionName) {
		Map<String, QueryPredicate> predicates = new HashMap<String, QueryPredicate>();
		if (parameters.getQueryPredicatesByName() != null) {
			predicates.putAll(parameters.getQueryPredicatesByName());
		}
		predicates.put(RECORD_DEFINITION_PARAM, new QueryPredicate(RECORD_DEFINITION_PARAM, recordDefinitionName));
		return new DataPageQueryParameters(parameters.getPageSize(), parameters.getStartIndex(),
				parameters.getPropertySelections(), parameters.getSortByValues(), predicates);
	}

	/**
	 * The rows of a mapping record whose record definition field holds the given name, by
	 * precedence where the mapping has one.
	 */
	private List<Map<?, ?>> getMappings(String mappingRecordDefinition, String recordDefinitionName, Integer nameFieldId) {
		int fieldId = nameFieldId == null ? ApprovalConstants.RECORD_DEFINITION_NAME : nameFieldId;
		String qualification = "'" + fieldId + "' = " + quote(recordDefinitionName);
		String sortBy = nameFieldId == null ? String.valueOf(ApprovalConstants.PRECEDENCE) : null;
		return query(mappingRecordDefinition, qualification, null, sortBy);
	}

	/**
	 * Every row of the record definition that meets the qualification; all fields when no
	 * property is selected.
	 */
	@SuppressWarnings("unchecked")
	private List<Map<?, ?>> query(String recordDefinitionName, String qualification, List<String> propertySelection, String sortBy) {
		Map<String, List<String>> parameters = new HashMap<String, List<String>>();
		parameters.put(RECORD_DEFINITION_PARAM, Arrays.asList(recordDefinitionName));
		parameters.put(ApprovalConstants.DATA_PAGE_TYPE, Arrays.asList(RecordInstanceDataPageQuery.class.getName()));
		parameters.put("pageSize", Arrays.asList(String.valueOf(ApprovalConstants.ALL_PAGE_SIZE)));
		parameters.put("startIndex", Arrays.asList(String.valueOf(ApprovalConstants.DEFAULT_START_INDEX)));
		parameters.put(ApprovalConstants.QUERY_EXPRESSION, Arrays.asList(qualification));
		if (propertySelection != null) {
			parameters.put(ApprovalConstants.PROPERTY_SELECTION, propertySelection);
		}
		if (sortBy != null) {
			parameters.put(SORT_BY_PARAM, Arrays.asList(sortBy));
		}
		DataPage page = getRecordService().getRecordInstancesByIdDataPage(new DataPageQueryParameters(parameters));
		List<Map<?, ?>> rows = new ArrayList<Map<?, ?>>();
		if (page != null && page.getData() != null) {
			for (Object row : page.getData()) {
				rows.add((Map<?, ?>) row);
			}
		}
		return rows;
	}

	/**
	 * A record meets an empty qualification; otherwise it meets it when the query for the record
	 * under the qualification finds it.
	 */
	private boolean matches(RecordInstance record, String qualification) {
		if (StringUtils.isBlank(qualification)) {
			return true;
		}
		return !query(record.getRecordDefinitionName(),
				"(" + qualification + ") AND '" + RECORD_ID + "' = " + quote(record.getId()),
				Arrays.asList(RECORD_ID), null).isEmpty();
	}

	private String getValueByFieldName(RecordDefinition recordDefinition, RecordInstance record, String fieldName) {
		if (StringUtils.isEmpty(fieldName)) {
			return null;
		}
		FieldDefinition<?> field = recordDefinition.getFieldDefinitionByName(fieldName);
		if (field == null && StringUtils.isNumeric(fieldName)) {
			field = recordDefinition.getFieldDefinitionById(Integer.parseInt(fieldName));
		}
		return field == null ? null : record.getFieldValue(field.getId());
	}

	private static String value(Map<?, ?> row, int fieldId) {
		Object value = row.get(String.valueOf(fieldId));
		return value == null ? null : String.valueOf(value);
	}

	private static String quote(String value) {
		return "\"" + String.valueOf(value).replace("\"", "\"\"") + "\"";
	}

	public void setRecordService(RecordService recordService) {
		this.recordService = recordService;
	}

	public void setApprovalConfiguration(ArApprovalConfiguration approvalConfiguration) {
		this.approvalConfiguration = approvalConfiguration;
	}

	public void setApprovalFlowConfigurationService(ApprovalFlowConfigurationService approvalFlowConfigurationService) {
		this.approvalFlowConfigurationService = approvalFlowConfigurationService;
	}

	public void setApprovalNotificationService(ApprovalNotificationService approvalNotificationService) {
		this.approvalNotificationService = approvalNotificationService;
	}

	private RecordService getRecordService() {
		if (recordService == null) {
			recordService = ServiceLocator.getRecordService();
		}
		return recordService;
	}

	private ArApprovalConfiguration getApprovalConfiguration() {
		if (approvalConfiguration == null) {
			approvalConfiguration = new ArApprovalConfiguration();
		}
		return approvalConfiguration;
	}

	private ApprovalFlowConfigurationService getApprovalFlowConfigurationService() {
		if (approvalFlowConfigurationService == null) {
			approvalFlowConfigurationService = (ApprovalFlowConfigurationService) RxBundle.getBundle(ApprovalLibrary.APPROVAL_ID)
					.getRegisteredService(ApprovalFlowConfigurationServiceImpl.class.getName());
		}
		return approvalFlowConfigurationService;
	}

	private ApprovalNotificationService getApprovalNotificationService() {
		if (approvalNotificationService == null) {
			approvalNotificationService = (ApprovalNotificationService) RxBundle.getBundle(ApprovalLibrary.APPROVAL_ID)
					.getRegisteredService(ApprovalNotificationServiceImpl.class.getName());
		}
		return approvalNotificationService;
	}
}
