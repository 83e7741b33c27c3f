/*
 * Offers shared query helpers to the assignment code through a lazily created singleton, which
 * callers get from getInstance because the constructor is private. Each data page method fills a
 * map of string lists with the page type, start index, page size and target. It wraps that map in
 * DataPageQueryParameters and passes it to the record, named list or association service. The
 * record and named list services come from ServiceLocator on first use and are then cached.
 * getContext and getUserNameWithDomain read the caller from the thread-local context stack.
 */
package com.zaldetra.arsys.rx.assignment.utils;

import com.zaldetra.arsys.common.threadlocal.ThreadLocalContext;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.context.InternalCallContext;
import com.zaldetra.arsys.domain.factory.DomainFactoryService;
import com.zaldetra.arsys.rx.application.common.ServiceLocator;
import com.zaldetra.arsys.rx.services.association.AssociationService;
import com.zaldetra.arsys.rx.services.common.DataPage;
import com.zaldetra.arsys.rx.services.common.DataPageQueryParameters;
import com.zaldetra.arsys.rx.services.common.QueryPredicate;
import com.zaldetra.arsys.rx.services.namedlist.NamedListService;
import com.zaldetra.arsys.rx.services.namedlist.domain.NamedListDefinition;
import com.zaldetra.arsys.rx.services.record.RecordService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import org.apache.commons.lang3.StringUtils;

public class Utils {

	/**
	 * Created on the first getInstance call and reused for every call after that; nothing shown
	 * resets it.
	 */
	private static Utils util;

	private RecordService recordService;

	private NamedListService namedListService;

	public static final String ASSOCIATION_DEFINITION_NAME = "associationDefinition";
	public static final String NODE_TO_QUERY = "nodeToQuery";
	private static final String QUERY_EXPRESSION = "queryExpression";
	private static final String ADDITIONAL_QUERY_CRITERIA = "additionalQueryCriteria";
	public static final String ASSOCIATED_RECORD_INSTANCE_ID = "associatedRecordInstanceId";
	public static final String ASSOCIATION_INSTANCE_DATAPAGE_TYPE = "com.zaldetra.arsys.rx.application.association.datapage.AssociationInstanceDataPageQuery";
	public static final String PROPERTY_SELECTION = "propertySelection";

	private Utils() {
	}

	public static Utils getInstance() {
		if (util == null) {
			util = new Utils();
		}
		return util;
	}

	/**
	 * The service is fetched once and cached. If ServiceLocator returns null, the lookup runs
	 * again on the next call.
	 */
	private RecordService getRecordService() {
		if (recordService == null) {
			recordService = ServiceLocator.getRecordService();
		}
		return recordService;
	}

	private NamedListService getNamedListService() {
		if (namedListService == null) {
			namedListService = ServiceLocator.getNamedListService();
		}
		return namedListService;
	}

	// Uses the innermost context on the thread-local stack, or a fresh internal context if there is none.
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public InternalCallContext getContext() {
		Object internalCallContextFromThreadLocal = ThreadLocalContext.getValue(InternalCallContext.class.getName());
		InternalCallContext internalCallContext = null;
		// The thread-local value is treated as a raw Stack. An absent or empty stack leads to a
		// newly created context, which is returned without being pushed onto the stack.
		if (internalCallContextFromThreadLocal != null && ((Stack) internalCallContextFromThreadLocal).size() > 0) {
			internalCallContext = (InternalCallContext) ((Stack) internalCallContextFromThreadLocal).peek();
		} else {
			internalCallContext = DomainFactoryService.getDomainFactory().createInternalCallContext();
		}
		return internalCallContext;
	}

	public String getUserNameWithDomain() {
		String user = null;
		InternalCallContext internalContext = getContext();
		// For a CallContext the actual user is returned instead of getUser; any other context
		// answers with getUser.
		if (internalContext instanceof CallContext) {
			CallContext ctx = (CallContext) internalContext;
			user = ctx.getActualUser();
		} else {
			user = internalContext.getUser();
		}

		return user;
	}

	/**
	 * Each map entry becomes one predicate, named and keyed by that entry's key. An empty map
	 * gives a query bounded only by the base parameters from
	 * getQueryParametersForRecordDefinition.
	 */
	public DataPage getDataPageForGivenDetails(String recordDefinitionName, Map<String, String> queryPredicatesMap) {
		DataPage dataPage = null;
		Map<String, List<String>> queryParametersByName = getQueryParametersForRecordDefinition(recordDefinitionName);
		DataPageQueryParameters dataPageQueryParameters = new DataPageQueryParameters(queryParametersByName);
		for (Map.Entry<String, String> entry : queryPredicatesMap.entrySet()) {
			QueryPredicate queryPredicateVariable = new QueryPredicate(entry.getKey(), entry.getValue());
			// Putting by key replaces any predicate already stored under the same name.
			dataPageQueryParameters.getQueryPredicatesByName().put(entry.getKey(), queryPredicateVariable);
		}
		dataPage = getRecordService().getRecordInstancesByIdDataPage(dataPageQueryParameters);
		return dataPage;
	}

	/**
	 * Every record query starts from these four entries: the record definition, the record
	 * instance page type, a page size of DataPage.INFINITE_PAGE_SIZE and a start index of 0.
	 * Callers therefore never choose paging themselves.
	 */
	private Map<String, List<String>> getQueryParametersForRecordDefinition(String recordDefinitionName) {
		Map<String, List<String>> queryParametersByName = new HashMap<>();
		List<String> param = new ArrayList<>();
		param.add(recordDefinitionName);
		queryParametersByName.put("recorddefinition", param);
		param = new ArrayList<>();
		param.add("com.zaldetra.arsys.rx.application.record.datapage.RecordInstanceDataPageQuery");
		queryParametersByName.put("dataPageType", param);
		param = new ArrayList<>();
		param.add(Integer.toString(DataPage.INFINITE_PAGE_SIZE));
		queryParametersByName.put("pageSize", param);
		param = new ArrayList<>();
		param.add("0");
		queryParametersByName.put("startIndex", param);
		return queryParametersByName;
	}

	/**
	 * This is the single-field form of the map overload. For example, fieldId "1" with value "x"
	 * adds one predicate named "1".
	 */
	public DataPage getDataPageForGivenDetails(String recordDefinitionName, String fieldId, String fieldValue) {
		DataPage dataPage = null;
		Map<String, List<String>> queryParametersByName = getQueryParametersForRecordDefinition(recordDefinitionName);
		DataPageQueryParameters dataPageQueryParameters = new DataPageQueryParameters(queryParametersByName);
		QueryPredicate queryPredicateVariable = new QueryPredicate(fieldId, fieldValue);
		dataPageQueryParameters.getQueryPredicatesByName().put(fieldId, queryPredicateVariable);
		dataPage = getRecordService().getRecordInstancesByIdDataPage(dataPageQueryParameters);
		return dataPage;
	}

	/**
	 * Filters by a query expression instead of predicates. The expression is added as a
	 * one-element list under queryExpression before the parameters object is built.
	 */
	public DataPage getDataPageForGivenQueryExpression(RecordService recordService, String recordDefinitionName,
			String queryExpression) {
		DataPage dataPage = null;
		Map<String, List<String>> queryParametersByName = getQueryParametersForRecordDefinition(recordDefinitionName);
		queryParametersByName.put(QUERY_EXPRESSION, Arrays.asList(queryExpression));
		DataPageQueryParameters dataPageQueryParameters = new DataPageQueryParameters(queryParametersByName);
		// A null service argument falls back to the cached record service.
		if (recordService == null) {
			recordService = getRecordService();
		}
		dataPage = recordService.getRecordInstancesByIdDataPage(dataPageQueryParameters);
		return dataPage;
	}

	public NamedListDefinition getNamedListDefinition(String namedListDefinitionId) {

		NamedListDefinition namedListDefinition = getNamedListService().getNamedListDefinition(namedListDefinitionId);
		return namedListDefinition;
	}

	/**
	 * Fetches the named list rows whose value field equals the given text and returns the first
	 * key of the first row's map. If no row comes back, or that key is empty, the input text is
	 * returned unchanged, so an unmatched "abc" returns "abc".
	 */
	public String getNamedListFieldValue(NamedListDefinition namedListDefinition, String namedListValueField) {
		DataPageQueryParameters namedListQueryParameters = getNamedListParameters(namedListDefinition,
				namedListValueField);
		DataPage namedListDataPage = getNamedListService().getNamedListDataPage(namedListQueryParameters);
		String returnValue = namedListValueField;
		List<Map<String, String>> dataList = namedListDataPage.getData();
		if (dataList.size() != 0) {
			Map<String, String> dataMap = dataList.get(0);
			String value = dataMap.keySet().iterator().next();
			if (!StringUtils.isEmpty(value)) {
				returnValue = value;
			}
		}
		return returnValue;
	}

	/**
	 * The filter is a single equality on the list's value field. For value field id 42 and text
	 * abc it reads ('42'="abc"). Start index is set to 0 and page size to -1.
	 */
	private DataPageQueryParameters getNamedListParameters(NamedListDefinition namedListDefinition,
			String namedListValueField) {
		Map<String, List<String>> queryParametersByName = new HashMap<>();
		queryParametersByName.put("dataPageType",
				Arrays.asList("com.zaldetra.arsys.rx.application.namedlist.datapage.NamedListDataPageQuery"));

		queryParametersByName.put("namedlistdefinition", Arrays.asList(namedListDefinition.getName()));
		List<String> defaultStartIndexList = new ArrayList<>();
		defaultStartIndexList.add(String.valueOf(0));
		queryParametersByName.put("startIndex", defaultStartIndexList);

		List<String> defaultPageSizeList = new ArrayList<>();
		defaultPageSizeList.add(String.valueOf(-1));
		queryParametersByName.put("pageSize", defaultPageSizeList);

		String additionalQueryCriteria = new StringBuilder("('").append(namedListDefinition.getValueFieldId())
				.append("'=\"").append(namedListValueField).append("\")").toString();
		queryParametersByName.put(ADDITIONAL_QUERY_CRITERIA, Arrays.asList(additionalQueryCriteria));

		DataPageQueryParameters dataPageQueryParameters = new DataPageQueryParameters(queryParametersByName);
		return dataPageQueryParameters;
	}

	/**
	 * Queries the instances of the named association definition for one associated record
	 * instance. nodeToQuery is passed through unchanged, and start index 0 and page size -1 are
	 * used, as in the named list query.
	 */
	public DataPage getAssociatedRecords(String associationDefinitionName, String associatedRecordInstanceId,
			String nodeToQuery, List<String> properties) {
		Map<String, List<String>> queryParametersByName = new HashMap<>();
		queryParametersByName.put("dataPageType",
				Arrays.asList(ASSOCIATION_INSTANCE_DATAPAGE_TYPE));
		queryParametersByName.put("startIndex", Arrays.asList("0"));
		queryParametersByName.put("pageSize", Arrays.asList("-1"));
		// A null properties list leaves propertySelection out of the parameters entirely rather
		// than adding an empty selection.
		if (properties != null) {
			queryParametersByName.put(PROPERTY_SELECTION, properties);
		}
		queryParametersByName.put(ASSOCIATION_DEFINITION_NAME, Arrays.asList(associationDefinitionName));
		queryParametersByName.put(NODE_TO_QUERY, Arrays.asList(nodeToQuery));
		queryParametersByName.put(ASSOCIATED_RECORD_INSTANCE_ID, Arrays.asList(associatedRecordInstanceId));
		DataPageQueryParameters dataPageQueryParameters = new DataPageQueryParameters(queryParametersByName);
		// Unlike the record and named list services, the association service is looked up on every
		// call and not cached.
		AssociationService associationService = ServiceLocator.getAssociationService();
		DataPage datapage = associationService.getAssociationInstancesByIdDataPage(dataPageQueryParameters);
		return datapage;
	}

}
