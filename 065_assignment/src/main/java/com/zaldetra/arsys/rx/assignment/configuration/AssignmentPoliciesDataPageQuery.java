/*
 * Runs a paged query over assignment policy records and returns each row with its request record
 * definition GUID replaced by the value the record service's getRecordDefinitionId gives for it.
 * execute builds a new parameter set and hands it to a RecordInstanceDataPageQuery, then rewrites
 * each returned row. That parameter set fixes the record definition and selected fields, copies
 * the caller's page size and start index, and carries a qualification. The qualification joins the
 * caller's queryExpression predicate with OR-ed bundle-id clauses for the non-platform bundles
 * found for a bundleId predicate. The record and bundle services are looked up lazily and cached
 * per instance.
 */
package com.zaldetra.arsys.rx.assignment.configuration;

import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.rx.application.common.ServiceLocator;
import com.zaldetra.arsys.rx.application.record.datapage.RecordInstanceDataPageQuery;
import com.zaldetra.arsys.rx.assignment.utils.AssignmentConstants;
import com.zaldetra.arsys.rx.services.bundle.BundleService;
import com.zaldetra.arsys.rx.services.common.DataPage;
import com.zaldetra.arsys.rx.services.common.DataPageQuery;
import com.zaldetra.arsys.rx.services.common.DataPageQueryParameters;
import com.zaldetra.arsys.rx.services.common.QueryPredicate;
import com.zaldetra.arsys.rx.services.common.annotation.AccessControlledMethod;
import com.zaldetra.arsys.rx.services.common.annotation.RxDefinitionTransactional;
import com.zaldetra.arsys.rx.services.record.RecordService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class AssignmentPoliciesDataPageQuery extends DataPageQuery {

	/**
	 * Cached by getRecordService; stays null until the first row needs a name lookup.
	 */
	private RecordService recordService;
	private static final String QUERY_EXPRESSION = "queryExpression";
	/**
	 * Predicate name whose right operand is passed to the bundle service to list the bundles whose
	 * policies are wanted.
	 */
	public static final String PREDICATE_SEARCH_BUNDLE_ID = "bundleId";
	private BundleService bundleService;
	/**
	 * Bundles dropped from the bundle service's result, so no clause is built for them.
	 */
	protected static final Set<String> PLATFORM_BUNDLE_LIST = Stream
			.of("com.zaldetra.arsys.rx.innovationstudio", "com.zaldetra.arsys.rx.approval", "com.zaldetra.arsys.rx.assignment",
					"com.zaldetra.arsys.rx.dataload", "com.zaldetra.arsys.rx.foundation", "standardlib",
					"com.zaldetra.arsys.rx.environment-configuration")
			.collect(Collectors.toCollection(HashSet<String>::new));

	public AssignmentPoliciesDataPageQuery(DataPageQueryParameters dataPageQueryParameters) {
		super(dataPageQueryParameters);

	}

	/**
	 * Looks the service up once and reuses it for every row of this query instance.
	 */
	private RecordService getRecordService() {
		if (recordService == null) {
			recordService = ServiceLocator.getRecordService();
		}

		return recordService;
	}

	/**
	 * The total passed to the returned DataPage is the number of rows on this page, as counted
	 * after the rewrite loop.
	 */
	@Override
	@RxDefinitionTransactional(readOnly = true)
	@AccessControlledMethod(authorization = AccessControlledMethod.AuthorizationLevel.Guest, promoteStructAdmin = true)
	public DataPage execute() {

		DataPageQueryParameters dataPageQueryParameters = getDataPageQueryParameters();
		List<Object> totalObjects = new ArrayList<>();

		// get Assignment Policy objects from Foundation
		DataPageQueryParameters dataPageQueryParametersForFoundationAssignmentPolicies = getDataPageQueryParametersForFoundationAssignmentPolicies(
				dataPageQueryParameters);
		// The inner query gets only the rebuilt parameters, so other predicates from the caller
		// reach it only through the queryExpression built below.
		RecordInstanceDataPageQuery foundationPoliciesQuery = new RecordInstanceDataPageQuery(
				dataPageQueryParametersForFoundationAssignmentPolicies);
		DataPage foundationPoliciesDataPage = foundationPoliciesQuery.execute();
		List<Object> policyList = foundationPoliciesDataPage.getData();
		// Each row is a map keyed by field id as a string, so the request form field is read and
		// written through Integer.toString of its id.
		for (Object record : policyList) {
			Map mappedRecord = (Map) record;
			// replace the request record definition GUID with its name
			String recordDefinitionGuid = (String) mappedRecord
					.get(Integer.toString(AssignmentConstants.ASSIGNMENT_PROCESS_REQUEST_FORM));
			// One record service call per row; a page of 50 policies makes 50 lookups.
			String recordDefinitionName = this.getRecordService().getRecordDefinitionId(recordDefinitionGuid);
			// Overwrites the GUID in place, so callers see the looked-up value under the same key.
			mappedRecord.put(Integer.toString(AssignmentConstants.ASSIGNMENT_PROCESS_REQUEST_FORM),
					recordDefinitionName);
			totalObjects.add(mappedRecord);
		}

		DataPage combinedDataPage = new DataPage(totalObjects.size(), totalObjects);
		return combinedDataPage;
	}

	/**
	 * Builds parameters as a map of name to value lists, the same shape a request's query string
	 * takes, so each value is wrapped in a list even when single.
	 */
	private DataPageQueryParameters getDataPageQueryParametersForFoundationAssignmentPolicies(
			DataPageQueryParameters dataPageQueryParameters) {

		Map<String, List<String>> queryParametersByName = new HashMap<>();

		// Record Definition
		List<String> param = new ArrayList<>();
		param.add("com.zaldetra.arsys.rx.assignment:Assignment Policies");
		queryParametersByName.put("recorddefinition", param);

		// DataPageType
		param = new ArrayList<>();
		param.add("com.zaldetra.arsys.rx.application.record.datapage.RecordInstanceDataPageQuery");
		queryParametersByName.put("dataPageType", param);

		// PageSize
		param = new ArrayList<>();
		// Paging comes from the caller unchanged; with pageSize 50 and startIndex 100 the inner
		// query gets "50" and "100".
		param.add(Integer.toString(dataPageQueryParameters.getPageSize()));
		queryParametersByName.put("pageSize", param);

		// startIndex
		param = new ArrayList<>();
		param.add(Integer.toString(dataPageQueryParameters.getStartIndex()));
		queryParametersByName.put("startIndex", param);

		// selected Ids
		param = new ArrayList<>();
		// Only these five fields are fetched; the request form field must be among them or the
		// GUID rewrite in execute would read null.
		param.add(Integer.toString(AssignmentConstants.ASSIGNMENT_PROCESS_PROCESS_NAME));
		param.add(Integer.toString(AssignmentConstants.ASSIGNMENT_PROCESS_REQUEST_FORM));
		param.add(Integer.toString(ReservedFieldId.CORE_SHORT_DESCRIPTION.id()));
		param.add(Integer.toString(ReservedFieldId.CORE_STATUS.id()));
		param.add(Integer.toString(ReservedFieldId.RECORD_ID.id()));

		queryParametersByName.put("propertySelection", param);

		// query expression
		String queryExpression = getDependentBundlesQueryExpression(dataPageQueryParameters);
		// Always set, even when the built expression is empty.
		queryParametersByName.put("queryExpression", Arrays.asList(queryExpression));
		DataPageQueryParameters modifiedDataPageQueryParameters = new DataPageQueryParameters(queryParametersByName);

		return modifiedDataPageQueryParameters;
	}

	/**
	 * Example: bundles [app.a, standardlib, app.b] with queryExpression Q give ((Q) AND ('F' =
	 * "app.a" OR 'F' = "app.b")), F being APPLICATION_BUNDLE_ID.
	 */
	private String getDependentBundlesQueryExpression(DataPageQueryParameters dataPageQueryParameters) {

		Map<String, QueryPredicate> queryPredicatesByName = dataPageQueryParameters.getQueryPredicatesByName();
		StringBuilder qualification = new StringBuilder();

		if (queryPredicatesByName.containsKey(PREDICATE_SEARCH_BUNDLE_ID)) {
			QueryPredicate givenBundleId = queryPredicatesByName.get(PREDICATE_SEARCH_BUNDLE_ID);

			// Runs only when a bundleId predicate is present; otherwise no bundle clause is added.
			List<String> bundles = this.getBundleService().getBundles(givenBundleId.getRightOperand(), true, true);
			List<String> nonPlatformBundles = bundles.stream().filter(b -> !PLATFORM_BUNDLE_LIST.contains(b))
					.collect(Collectors.toList());

			for (String bundleId : nonPlatformBundles) {
				// The first clause is written bare and later ones are prefixed with " OR ", so the
				// list has no leading operator.
				if (!qualification.toString().isEmpty()) {
					qualification.append(" OR ").append("'" + AssignmentConstants.APPLICATION_BUNDLE_ID + "'"
							+ " = " + "\"" + bundleId + "\"");
				} else {
					qualification.append(
							"'" + AssignmentConstants.APPLICATION_BUNDLE_ID + "'" + " = " + "\"" + bundleId + "\"");
				}
			}
		}

		StringBuilder finalQual = new StringBuilder();
		QueryPredicate queryExpressionPredicate = queryPredicatesByName.get(QUERY_EXPRESSION);
		// Parentheses keep the OR list grouped so the AND with the caller's expression applies to
		// all bundle clauses together.
		if (!qualification.toString().isEmpty()) {
			if (queryExpressionPredicate != null) {
				finalQual.append("((").append(queryExpressionPredicate.getRightOperand()).append(") AND (")
						.append(qualification.toString()).append("))");
			} else {
				finalQual.append("(").append(qualification.toString()).append(")");
			}

		} else if (queryExpressionPredicate != null) {
			// With no bundle clauses the caller's expression is passed through without
			// parentheses.
			finalQual = finalQual.append(queryExpressionPredicate.getRightOperand());
		}

		// Empty when neither a non-platform bundle nor a queryExpression predicate exists.
		return finalQual.toString();
	}

	/**
	 * Looked up once per instance, like the record service.
	 */
	private BundleService getBundleService() {

		if (bundleService == null) {
			bundleService = ServiceLocator.getBundleService();
		}

		return bundleService;
	}
}
