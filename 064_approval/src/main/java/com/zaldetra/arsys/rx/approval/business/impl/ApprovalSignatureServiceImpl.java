/*
 * Serves approval signatures to callers. Each public lookup builds a qualification (approver
 * match, open statuses, search terms) and passes it, with the caller's paging and property
 * selection, to buildQuery, which builds one query map for the record service. The rows come back
 * as maps keyed by field id as a string, and toBean copies them onto SignatureDetail or
 * PreviewInfo through their setters. Status changes go to the approval API. cancelApproval first
 * looks up each request's process and signature instance ids, then hands them to the approval
 * service. The three services are taken from the setters when set, else fetched on first use.
 */
package com.zaldetra.arsys.rx.approval.business.impl;

import com.zaldetra.arsys.rx.application.common.ServiceLocator;
import com.zaldetra.arsys.rx.application.record.datapage.RecordInstanceDataPageQuery;
import com.zaldetra.arsys.rx.approval.api.ApprovalApi;
import com.zaldetra.arsys.rx.approval.api.impl.ApprovalApiImpl;
import com.zaldetra.arsys.rx.approval.bundle.ApprovalLibrary;
import com.zaldetra.arsys.rx.approval.business.ApprovalService;
import com.zaldetra.arsys.rx.approval.business.ApprovalSignatureService;
import com.zaldetra.arsys.rx.approval.business.domain.ARApprovalCommand;
import com.zaldetra.arsys.rx.approval.business.domain.ApprovalCancelResult;
import com.zaldetra.arsys.rx.approval.business.domain.ApprovalConstants;
import com.zaldetra.arsys.rx.approval.business.domain.ApprovalStatus;
import com.zaldetra.arsys.rx.approval.business.domain.PreviewInfo;
import com.zaldetra.arsys.rx.approval.business.domain.PreviewInfoFieldIdEnum;
import com.zaldetra.arsys.rx.approval.business.domain.SignatureDetail;
import com.zaldetra.arsys.rx.approval.business.domain.SignatureDetailFieldIdsEnum;
import com.zaldetra.arsys.rx.approval.business.domain.SignatureStatusCount;
import com.zaldetra.arsys.rx.approval.utils.ApprovalException;
import com.zaldetra.arsys.rx.approval.utils.Utils;
import com.zaldetra.arsys.rx.services.RxException;
import com.zaldetra.arsys.rx.services.common.DataPage;
import com.zaldetra.arsys.rx.services.common.DataPageQueryParameters;
import com.zaldetra.arsys.rx.services.common.RxBundle;
import com.zaldetra.arsys.rx.services.common.Service;
import com.zaldetra.arsys.rx.services.record.RecordService;
import com.zaldetra.arsys.rx.services.record.domain.RecordInstance;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * Reads approval signatures from the "AP:Detail-Signature" join and previews from
 * "AP:PreviewInfo", and hands status changes to the approval API. Rows come back as
 * {@link SignatureDetail} (or {@link PreviewInfo}) objects whose properties are named as in
 * {@link SignatureDetailFieldIdsEnum}; a caller's property selection and searchBy name these
 * properties. Values put into qualifications are quoted with embedded double quotes doubled.
 */
public class ApprovalSignatureServiceImpl implements ApprovalSignatureService, Service {

	/**
	 * Keys of the query map that buildQuery produces; pageSize and startIndex are also read back
	 * from the caller's parameters under the same names.
	 */
	private static final String RECORD_DEFINITION_PARAM = "recorddefinition";
	private static final String PAGE_SIZE_PARAM = "pageSize";
	private static final String START_INDEX_PARAM = "startIndex";
	/**
	 * Signature statuses that still wait for the approver.
	 */
	private static final List<Integer> OPEN_STATUSES = Arrays.asList(ApprovalStatus.Pending.getValue(),
			ApprovalStatus.OnHold.getValue(), ApprovalStatus.RequestMoreInformation.getValue());

	/**
	 * Set through the setters below or, when still null, fetched on first use by the matching
	 * getter; the code always reads them through those getters.
	 */
	private RecordService recordService;
	private ApprovalApi approvalApi;
	private ApprovalService approvalService;

	/**
	 * Open signatures of the given approver, narrowed further by any query expression in
	 * parameters.
	 */
	@Override
	public DataPage getApprovals(String userName, Map<String, List<String>> parameters) {
		return getSignatureDetails(getApproverCondition(userName), parameters);
	}

	/**
	 * No approver or status condition is added here, so only the caller's query expression, if
	 * any, limits the rows.
	 */
	@Override
	public DataPage getApprovals(Map<String, List<String>> parameters) {
		return getSignatureDetails(null, parameters);
	}

	@Override
	public SignatureDetail getSingleApproval(String signatureId) {
		RecordInstance signature;
		// A lookup failure and a missing record both yield null rather than an exception.
		try {
			signature = getRecordService().getRecordInstance(ApprovalConstants.APPROVAL_SIGNATURE_DETAIL_FORM, signatureId);
		} catch (RxException e) {
			return null;
		}
		if (signature == null) {
			return null;
		}
		// Rebuilds a row keyed by the field id as a string, the same shape the data-page rows
		// have, so toSignatureDetail serves both paths.
		Map<String, Object> row = new HashMap<String, Object>();
		for (Integer fieldId : SignatureDetailFieldIdsEnum.getFieldIds()) {
			row.put(String.valueOf(fieldId), signature.getFieldValue(fieldId));
		}
		return toSignatureDetail(row);
	}

	@Override
	public void updateStatus(ARApprovalCommand comm) {
		// The API takes a list of commands, so the one command is wrapped as an immutable
		// one-element list.
		getApprovalApi().executeARApprovalCommands(Collections.singletonList(comm));
	}

	/**
	 * Finds the user's approvals whose searchBy properties (summary when none is named) contain
	 * the search text.
	 */
	@Override
	public DataPage searchApprovalsByUserAndSearchText(String userName, Map<String, List<String>> parameters) {
		// Only the first search text counts; a missing or empty one skips the search terms and
		// leaves just the open-approval condition.
		List<String> searchTexts = parameters.get(ApprovalConstants.SEARCH_TEXT_QUERY_PARAM);
		String searchText = searchTexts == null || searchTexts.isEmpty() ? null : searchTexts.get(0);
		StringBuilder condition = new StringBuilder(getApproverCondition(userName));
		if (StringUtils.isNotEmpty(searchText)) {
			List<String> searchBy = parameters.get(ApprovalConstants.SEARCH_BY_QUERY_PARAM);
			if (searchBy == null || searchBy.isEmpty()) {
				searchBy = Arrays.asList(SignatureDetailFieldIdsEnum.SUMMARY.fieldName());
			}
			List<String> terms = new ArrayList<String>();
			// Each searchBy value may name several properties separated by commas, and each name
			// becomes one like term. The terms are ORed, so a match on any property is enough: for
			// search text abc and searchBy "summary" the condition gains AND ('<summary id>' like
			// "%abc%").
			for (String names : searchBy) {
				for (String name : names.split(",")) {
					SignatureDetailFieldIdsEnum field = SignatureDetailFieldIdsEnum.getEnum(name.trim());
					if (field == null) {
						// An unknown property name rejects the whole search with code 12005 before
						// any query runs.
						throw new ApprovalException(12005, ApprovalConstants.INVALID_QUERY_PARAM_VAL);
					}
					terms.add("'" + field.id() + "' " + ApprovalConstants.KEYWORD_LIKE + " " + quote("%" + searchText + "%"));
				}
			}
			condition.append(" AND (").append(StringUtils.join(terms, " OR ")).append(")");
		}
		// Works on a copy so that the caller's map keeps its search parameters.
		Map<String, List<String>> remaining = new HashMap<String, List<String>>(parameters);
		remaining.remove(ApprovalConstants.SEARCH_TEXT_QUERY_PARAM);
		remaining.remove(ApprovalConstants.SEARCH_BY_QUERY_PARAM);
		remaining.remove(ApprovalConstants.USER_PARAM);
		return getSignatureDetails(condition.toString(), remaining);
	}

	/**
	 * @param previewQualification the qualification on "AP:PreviewInfo" that picks the preview
	 *        rows
	 */
	@Override
	public DataPage getPreviewInfo(String previewQualification, Map<String, List<String>> parameters) {
		Map<String, List<String>> query = buildQuery(ApprovalConstants.PREVIEWINFO, parameters,
				PreviewInfoFieldIdEnum.getPropertyNameToIds(), previewQualification);
		// Unlike getSignatureDetails, a null page from the record service is returned here as
		// null, not as an empty page.
		DataPage rows = getRecordService().getRecordInstancesByIdDataPage(new DataPageQueryParameters(query));
		if (rows == null) {
			return null;
		}
		List<PreviewInfo> previews = new ArrayList<PreviewInfo>();
		for (Object row : rows.getData()) {
			previews.add(toBean(new PreviewInfo(), (Map<?, ?>) row, PreviewInfoFieldIdEnum.getPropertyNameToIds()));
		}
		return new DataPage(rows.getTotalSize(), previews);
	}

	/**
	 * Counts the current user's signatures by status.
	 */
	@Override
	public SignatureStatusCount getAllApprovalStatuses() {
		// Asks only for the status property, in one page request of ALL_PAGE_SIZE rows.
		Map<String, List<String>> parameters = new HashMap<String, List<String>>();
		parameters.put(ApprovalConstants.PROPERTY_SELECTION,
				Arrays.asList(SignatureDetailFieldIdsEnum.STATUS.fieldName()));
		parameters.put(PAGE_SIZE_PARAM, Arrays.asList(String.valueOf(ApprovalConstants.ALL_PAGE_SIZE)));
		// Uses the approver match without the status filter, and the user name without its domain,
		// so signatures of any status are counted.
		Map<String, List<String>> query = buildQuery(ApprovalConstants.APPROVAL_SIGNATURE_DETAIL_FORM, parameters,
				SignatureDetailFieldIdsEnum.getPropertyNameToIds(), getApproverLikeCondition(Utils.getInstance().getUserNameWithoutDomain()));
		DataPage rows = getRecordService().getRecordInstancesByIdDataPage(new DataPageQueryParameters(query));

		SignatureStatusCount counts = new SignatureStatusCount();
		if (rows != null && rows.getData() != null) {
			String statusKey = String.valueOf(SignatureDetailFieldIdsEnum.STATUS.id());
			for (Object row : rows.getData()) {
				Object value = ((Map<?, ?>) row).get(statusKey);
				if (value == null) {
					continue;
				}
				// The status value is read through its string form; when ApprovalStatus.get gives
				// null for a code, the row is skipped.
				ApprovalStatus status = ApprovalStatus.get(Integer.parseInt(String.valueOf(value)));
				if (status == null) {
					continue;
				}
				switch (status) {
				case Pending: counts.setPendingCount(counts.getPendingCount() + 1); break;
				case OnHold: counts.setHoldCount(counts.getHoldCount() + 1); break;
				case Approved: counts.setApprovedCount(counts.getApprovedCount() + 1); break;
				case Rejected: counts.setRejectedCount(counts.getRejectedCount() + 1); break;
				case Error: counts.setErrorCount(counts.getErrorCount() + 1); break;
				case Cancelled: counts.setCancelledCount(counts.getCancelledCount() + 1); break;
				case RequestMoreInformation: counts.setMoreInformationCount(counts.getMoreInformationCount() + 1); break;
				// Any other status that get maps, beyond the seven named above, is counted as
				// closed.
				default: counts.setClosedCount(counts.getClosedCount() + 1); break;
				}
			}
		}
		return counts;
	}

	/**
	 * Cancels the open approvals of the given requests of one application record definition. A
	 * request whose approvals cannot be cancelled is reported with its error and does not stop
	 * the others.
	 *
	 * @param recordDefinitionName the application record definition
	 * @param requestIds the ids of its requests
	 */
	@Override
	public ApprovalCancelResult cancelApproval(String recordDefinitionName, List<String> requestIds) {
		List<String> completed = new ArrayList<String>();
		// Keeps failures in request order; a request id given twice keeps only its last failure
		// message.
		Map<String, String> failed = new LinkedHashMap<String, String>();
		for (String requestId : requestIds) {
			try {
				// Both values are quoted, so a double quote inside them is doubled rather than
				// ending the string.
				String qualification = "'" + ApprovalConstants.APPLICATION + "' = " + quote(recordDefinitionName)
						+ " AND '" + ApprovalConstants.REQUEST + "' = " + quote(requestId);
				Map<String, List<String>> parameters = new HashMap<String, List<String>>();
				parameters.put(PAGE_SIZE_PARAM, Arrays.asList(String.valueOf(ApprovalConstants.ALL_PAGE_SIZE)));
				// Fields are named by id and buildQuery gets no name map, so these ids pass
				// through unchanged as the selection.
				parameters.put(ApprovalConstants.PROPERTY_SELECTION, Arrays.asList(String.valueOf(ApprovalConstants.PROCESS),
						String.valueOf(ApprovalConstants.SIGNATURE_INSTANCE_ID)));
				DataPage details = getRecordService().getRecordInstancesByIdDataPage(new DataPageQueryParameters(
						buildQuery(ApprovalConstants.AP_DETAIL, parameters, null, qualification)));
				// A request without detail rows counts as failed, not as done.
				if (details == null || details.getData() == null || details.getData().isEmpty()) {
					failed.put(requestId, "No approval found for request " + requestId);
					continue;
				}
				// Each detail row is cancelled by its process and signature instance id, and the
				// request is listed as completed only after all of these calls return.
				for (Object row : details.getData()) {
					Map<?, ?> detail = (Map<?, ?>) row;
					getApprovalService().cancelApprovals(String.valueOf(detail.get(String.valueOf(ApprovalConstants.PROCESS))),
							String.valueOf(detail.get(String.valueOf(ApprovalConstants.SIGNATURE_INSTANCE_ID))));
				}
				completed.add(requestId);
			} catch (RxException e) {
				failed.put(requestId, e.getMessage());
			}
		}
		ApprovalCancelResult result = new ApprovalCancelResult();
		result.setCompletedRequests(completed);
		result.setFailedRequests(failed);
		return result;
	}

	private DataPage getSignatureDetails(String condition, Map<String, List<String>> parameters) {
		Map<String, List<String>> query = buildQuery(ApprovalConstants.APPROVAL_SIGNATURE_DETAIL_FORM, parameters,
				SignatureDetailFieldIdsEnum.getPropertyNameToIds(), condition);
		DataPage rows = getRecordService().getRecordInstancesByIdDataPage(new DataPageQueryParameters(query));
		// A null page becomes an empty page with total 0, so callers of the listing methods always
		// get a page back.
		if (rows == null) {
			return new DataPage(0, new ArrayList<SignatureDetail>());
		}
		List<SignatureDetail> details = new ArrayList<SignatureDetail>();
		for (Object row : rows.getData()) {
			details.add(toSignatureDetail((Map<?, ?>) row));
		}
		return new DataPage(rows.getTotalSize(), details);
	}

	/**
	 * Builds the record query: the caller's paging, its property selection by property name (all
	 * properties when none is named), and its query expression joined with the given condition.
	 */
	private Map<String, List<String>> buildQuery(String recordDefinitionName, Map<String, List<String>> parameters,
			Map<String, Integer> idsByName, String condition) {
		Map<String, List<String>> query = new HashMap<String, List<String>>();
		query.put(RECORD_DEFINITION_PARAM, Arrays.asList(recordDefinitionName));
		query.put(ApprovalConstants.DATA_PAGE_TYPE, Arrays.asList(RecordInstanceDataPageQuery.class.getName()));
		// Only the first pageSize and startIndex values are used; absent ones fall back to
		// ALL_PAGE_SIZE and DEFAULT_START_INDEX.
		query.put(PAGE_SIZE_PARAM, first(parameters, PAGE_SIZE_PARAM, String.valueOf(ApprovalConstants.ALL_PAGE_SIZE)));
		query.put(START_INDEX_PARAM, first(parameters, START_INDEX_PARAM, String.valueOf(ApprovalConstants.DEFAULT_START_INDEX)));

		List<String> selection = new ArrayList<String>();
		List<String> requested = parameters == null ? null : parameters.get(ApprovalConstants.PROPERTY_SELECTION);
		if (requested != null && !requested.isEmpty()) {
			// Names are split on commas and trimmed, so "status, summary" selects both. A name the
			// map lacks, or any name when the map is null, is passed through as given.
			for (String names : requested) {
				for (String name : names.split(",")) {
					Integer id = idsByName == null ? null : idsByName.get(name.trim());
					selection.add(id != null ? String.valueOf(id) : name.trim());
				}
			}
		} else if (idsByName != null) {
			for (Integer id : idsByName.values()) {
				selection.add(String.valueOf(id));
			}
		}
		if (!selection.isEmpty()) {
			query.put(ApprovalConstants.PROPERTY_SELECTION, selection);
		}

		List<String> expressions = new ArrayList<String>();
		List<String> callerExpression = parameters == null ? null : parameters.get(ApprovalConstants.QUERY_EXPRESSION);
		// Only the first query expression is used, and it must pass isBalanced first.
		if (callerExpression != null && !callerExpression.isEmpty() && StringUtils.isNotBlank(callerExpression.get(0))) {
			if (!isBalanced(callerExpression.get(0))) {
				throw new ApprovalException(12005, "Unbalanced parentheses or quotes in query expression.");
			}
			// Each part is wrapped in parentheses before the AND join, so a caller expression A OR
			// B with condition C becomes (A OR B) AND (C) and cannot widen the condition.
			expressions.add("(" + callerExpression.get(0) + ")");
		}
		if (StringUtils.isNotBlank(condition)) {
			expressions.add("(" + condition + ")");
		}
		if (!expressions.isEmpty()) {
			query.put(ApprovalConstants.QUERY_EXPRESSION, Arrays.asList(StringUtils.join(expressions, " AND ")));
		}
		return query;
	}

	/**
	 * Open signatures on which the user is one of the approvers.
	 */
	private String getApproverCondition(String userName) {
		// One equality term per open status, ORed together: the approver match AND (status Pending
		// OR OnHold OR RequestMoreInformation), each status code quoted as a string.
		List<String> statuses = new ArrayList<String>();
		for (Integer status : OPEN_STATUSES) {
			statuses.add("'" + ApprovalConstants.STATUS + "' = " + quote(String.valueOf(status)));
		}
		return getApproverLikeCondition(userName) + " AND (" + StringUtils.join(statuses, " OR ") + ")";
	}

	/**
	 * Signatures on which the user is one of the approvers, whatever their status.
	 */
	private String getApproverLikeCondition(String userName) {
		// The like pattern matches the user name anywhere inside the approvers value.
		return "'" + ApprovalConstants.APPROVERS + "' " + ApprovalConstants.KEYWORD_LIKE + " " + quote("%" + userName + "%");
	}

	private SignatureDetail toSignatureDetail(Map<?, ?> row) {
		return toBean(new SignatureDetail(), row, SignatureDetailFieldIdsEnum.getPropertyNameToIds());
	}

	/**
	 * Sets each property whose field the row holds through its setter, converting the value to
	 * the setter's type (String, Integer or int).
	 */
	private static <T> T toBean(T bean, Map<?, ?> row, Map<String, Integer> idsByName) {
		// Collects every public one-argument setter by name, inherited ones included, since
		// getMethods returns the public members of the class and its supertypes.
		Map<String, Method> setters = new HashMap<String, Method>();
		for (Method method : bean.getClass().getMethods()) {
			if (method.getName().startsWith("set") && method.getParameterTypes().length == 1) {
				setters.put(method.getName(), method);
			}
		}
		// Each property's field id, as a string, is the key into the row; for a property x the
		// setter looked up is setX.
		for (Map.Entry<String, Integer> property : idsByName.entrySet()) {
			Object value = row.get(String.valueOf(property.getValue()));
			Method setter = setters.get("set" + StringUtils.capitalize(property.getKey()));
			if (value == null || setter == null) {
				continue;
			}
			Class<?> type = setter.getParameterTypes()[0];
			try {
				if (type == String.class) {
					setter.invoke(bean, String.valueOf(value));
				} else if (type == Integer.class || type == int.class) {
					setter.invoke(bean, Integer.valueOf(String.valueOf(value)));
				}
			} catch (ReflectiveOperationException | NumberFormatException e) {
				// a value that does not fit the property is left out
			}
		}
		return bean;
	}

	private static List<String> first(Map<String, List<String>> parameters, String name, String defaultValue) {
		List<String> values = parameters == null ? null : parameters.get(name);
		// Returns a one-element list: for pageSize ["20", "50"] it gives ["20"], and for a missing
		// or empty list it gives the default.
		return Arrays.asList(values == null || values.isEmpty() ? defaultValue : values.get(0));
	}

	private static String quote(String value) {
		// Wraps the value in double quotes and doubles each inner one, so a"b becomes "a""b"; a
		// null value becomes "null".
		return "\"" + String.valueOf(value).replace("\"", "\"\"") + "\"";
	}

	private static boolean isBalanced(String expression) {
		// Tracks parenthesis depth outside quotes only; inside a quote opened by ' or ", only the
		// same character closes it, so parentheses there are ignored.
		int depth = 0;
		char quoteChar = 0;
		for (char c : expression.toCharArray()) {
			if (quoteChar != 0) {
				if (c == quoteChar) {
					quoteChar = 0;
				}
			} else if (c == '"' || c == '\'') {
				quoteChar = c;
			} else if (c == '(') {
				depth++;
			} else if (c == ')' && --depth < 0) {
				return false;
			}
		}
		// Parentheses still open or an unclosed quote at the end also fail.
		return depth == 0 && quoteChar == 0;
	}

	public void setRecordService(RecordService recordService) {
		this.recordService = recordService;
	}

	public void setApprovalApi(ApprovalApi approvalApi) {
		this.approvalApi = approvalApi;
	}

	public void setApprovalService(ApprovalService approvalService) {
		this.approvalService = approvalService;
	}

	private RecordService getRecordService() {
		// An injected service is kept; otherwise the locator's service is fetched once and reused.
		if (recordService == null) {
			recordService = ServiceLocator.getRecordService();
		}
		return recordService;
	}

	private ApprovalApi getApprovalApi() {
		// Fetched from the approval bundle's registered services under the implementation class
		// name, once, then reused.
		if (approvalApi == null) {
			approvalApi = (ApprovalApi) RxBundle.getBundle(ApprovalLibrary.APPROVAL_ID)
					.getRegisteredService(ApprovalApiImpl.class.getName());
		}
		return approvalApi;
	}

	private ApprovalService getApprovalService() {
		// Looked up in the approval bundle the same way as the API, under ApprovalServiceImpl's
		// class name.
		if (approvalService == null) {
			approvalService = (ApprovalService) RxBundle.getBundle(ApprovalLibrary.APPROVAL_ID)
					.getRegisteredService(ApprovalServiceImpl.class.getName());
		}
		return approvalService;
	}
}
