/*
 * Reads a named query data source definition and uses it to fetch record rows, each returned as a
 * map from field name to value. retrieveData first loads the definition by joining three
 * definition forms, filtered by the data source name and sorted by order, and folds each row into
 * a QueryDataSource holding its forms and their fields. With no include names, only the primary
 * form is queried through the entry service. With include names, each include builds a chain of
 * left joins from the resolving forms' join info, parses the extra expression into a qualification
 * and runs one joined query; all result rows are then merged by getResultList. Values are
 * formatted (dates, times, attachments), and on the joined path they are also masked per field id;
 * the entry service must be set through setArEntryService before any call.
 */
package com.zaldetra.arsys.server.rx.services.query;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.form.SortInfo;
import com.zaldetra.arsys.domain.form.impl.SortInfoImpl;
import com.zaldetra.arsys.domain.locators.QueryFieldLocator;
import com.zaldetra.arsys.domain.locators.QuerySourceLocator;
import com.zaldetra.arsys.domain.locators.impl.QueryFieldLocatorImpl;
import com.zaldetra.arsys.domain.locators.impl.QuerySourceNamedQueryLocator;
import com.zaldetra.arsys.domain.qual.BinaryLogicalQualification;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.qual.RelationalQualification;
import com.zaldetra.arsys.domain.qual.impl.BinaryLogicalQualificationImpl;
import com.zaldetra.arsys.domain.qual.impl.FieldOperand;
import com.zaldetra.arsys.domain.qual.impl.RelationalQualificationImpl;
import com.zaldetra.arsys.domain.qual.impl.ValueOperand;
import com.zaldetra.arsys.domain.query.QuerySource;
import com.zaldetra.arsys.domain.query.impl.FormQuerySource;
import com.zaldetra.arsys.domain.query.impl.JoinQuerySource;
import com.zaldetra.arsys.domain.query.impl.QueryResultSet;
import com.zaldetra.arsys.domain.query.impl.TopQuery;
import com.zaldetra.arsys.domain.value.AttachmentValue;
import com.zaldetra.arsys.domain.value.DataType;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.DateInfo;
import com.zaldetra.arsys.domain.value.impl.Time;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.rx.services.common.Service;
import com.zaldetra.arsys.rx.services.query.DataSourceQueryService;
import com.zaldetra.arsys.server.domain.service.EntryService;
import com.zaldetra.arsys.server.rx.services.RxFrameworkException;
import com.zaldetra.arsys.server.rx.services.common.ContextUtils;
import com.zaldetra.arsys.server.rx.services.common.DateTimeConversionUtil;
import com.zaldetra.arsys.server.rx.services.common.ObjectUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.slf4j.Logger;

/**
 * Keeps the injected entry service and one QueryDataBuilder whose locator objects both build the
 * definition query and serve as keys when reading its result rows.
 */
public class DataSourceQueryServiceImpl implements DataSourceQueryService, Service {

	/**
	 * Stays null until setArEntryService is called; the definition lookup and both retrieval paths
	 * call it.
	 */
	EntryService arEntryService;
	protected static final Logger LOGGER = PlatformLogFactory.getCommonLogger(DataSourceQueryServiceImpl.class);
	/**
	 * buildTopQuery adds these exact locator objects as fields, and the definition rows are read
	 * back with the same objects as map keys, so both sides must use this one instance.
	 */
	QueryDataBuilder builder = new QueryDataBuilder();

	/**
	 * getting data using query data source
	 * 
	 * @param datasourceName
	 *            query data source name
	 * @param includeCollection
	 *            list of include forms
	 * @param additionalQueryExpression
	 *            query expression to add for data source
	 * @return List<Map<String,Object>>
	 */
	@SuppressWarnings("unchecked")
	@Override
	public List<Map<String, Object>> retrieveData(String datasourceName, List<String> includeCollection,
			String additionalQueryExpression) {
		List<Map<String, Object>> recordInstanceRows = null;
		try {
			CallContext context = ContextUtils.getContext();
			// The definition is always returned, never null; a name with no match comes back as an
			// object whose name is unset.
			QueryDataSource queryDataSourceDefinition = getDatasourceDefinition(datasourceName, context);
			// A name that no query data source has leaves the definition without a name.
			if (queryDataSourceDefinition.getName() == null) {
				throw new ARException(2, 303, datasourceName);
			}
			// A null or empty include list takes the single-form path; any other list runs one
			// joined query per include name.
			if (includeCollection != null && !includeCollection.isEmpty()) {
				recordInstanceRows = getResultsFromMultipleForms(includeCollection, additionalQueryExpression, context,
						queryDataSourceDefinition);
			} else {
				recordInstanceRows = getDataFromSingleForm(additionalQueryExpression, context, queryDataSourceDefinition);
			}
			return recordInstanceRows;
		} catch (ARException e) {
			LOGGER.error("Error while retrieving data.", e);
			// Any ARException from the definition lookup, the expression parsing or the entry
			// service is logged and rethrown as RxFrameworkException with message number 34406;
			// unchecked exceptions pass through unwrapped.
			throw new RxFrameworkException(34406, e, new Object[0]);
		}
	}

	/**
	 * getting data from multiple forms from query data source
	 * 
	 * @param include
	 *            list of include forms
	 * @param queryExpression
	 *            additional query in select clause
	 * @return List<Map<String,Object>>
	 */

	@SuppressWarnings("unchecked")
	protected List<Map<String, Object>> getResultsFromMultipleForms(List<String> include, String queryExpression,
			CallContext context, QueryDataSource queryDataSourceDefinition) throws ARException {

		// Collects primary form aliases across all include names without duplicates; getResultList
		// uses it to decide which values sit flat on a row and which are nested.
		List<String> primaryForms = new ArrayList<String>();
		QueryResultSet finalResultSet = null;
		// Shared by every include iteration and keyed by alias, then by field id, to the field
		// name; a later include that repeats an alias merges its fields into the existing map, and
		// a repeated field id keeps the last name.
		Map<String, Map<Integer, String>> formToFields = new HashMap<>();

		// Each include name gets fresh sources, locators, fields and join info, so the queries of
		// different includes do not share a join chain.
		for (String includeForm : include) {
			List<QuerySource> sources = new ArrayList<QuerySource>();
			Map<String, QuerySourceLocator> aliasToLocatorMap = new HashMap<String, QuerySourceLocator>();
			// fields to fetch from all query sources
			List<QueryFieldLocator> fieldsToFetch = new ArrayList<QueryFieldLocator>();

			FormQuerySource formQuerySource = null;
			List<FormQuerySource> formQuerySources = new ArrayList<FormQuerySource>();
			// A TreeSet iterates join info in the natural ordering of DataSourceQueryFormJoinInfo
			// and drops entries that compare equal, so that class must be Comparable.
			Set<DataSourceQueryFormJoinInfo> formToJoinInfo = new TreeSet<DataSourceQueryFormJoinInfo>();

			if (queryDataSourceDefinition != null) {
				// Yields every primary form plus the forms whose include-as value equals this
				// include name.
				List<QueryDataSourceForm> queryDataSourceForms = getQueryDataSourceFormList(queryDataSourceDefinition,
						includeForm);
				/*
				 * create form query source, field locator, field to field name map
				 */
				for (QueryDataSourceForm queryDataSourceForm : queryDataSourceForms) {
					String formAlias = queryDataSourceForm.getAlias();
					formQuerySource = new FormQuerySource(queryDataSourceForm.getFormName(), formAlias);
					QuerySourceLocator querySourceLocator = new QuerySourceNamedQueryLocator(formAlias);
					aliasToLocatorMap.put(formAlias, querySourceLocator);
					formQuerySources.add(formQuerySource);

					if (queryDataSourceForm.isPrimary()) {
						if (!primaryForms.contains(formAlias)) {
							primaryForms.add(formAlias);
						}
					}
					// A resolving form always adds its join info; when its add-fields flag is
					// false, the loop skips to the next form, so its fields are not fetched or
					// registered in formToFields, though its alias locator and query source were
					// already recorded.
					if (queryDataSourceForm.isResolvingEntity()) {
						formToJoinInfo.add(queryDataSourceForm.getJoinInfo());

						if (!queryDataSourceForm.getAddFields())
							continue;
					}
					List<QueryDataSourceField> fields = queryDataSourceForm.getQueryDataSourceFormFields();
					Map<Integer, String> fieldIdToName = new HashMap<Integer, String>();

					for (QueryDataSourceField fieldDef : fields) {
						// Each fetched field is tied to its form's alias locator, so getResultList
						// can recover the alias from a result key with
						// getQuerySourceLocator().getName().
						QueryFieldLocator fieldLocator = new QueryFieldLocatorImpl(fieldDef.getFieldId(), querySourceLocator);
						fieldsToFetch.add(fieldLocator);
						fieldIdToName.put(fieldDef.getFieldId(), fieldDef.getFieldName());
					}

					// The first form seen under an alias stores its map as is; a later one copies
					// its entries into the stored map.
					if (formToFields.get(formAlias) == null) {
						formToFields.put(formAlias, fieldIdToName);
					} else {

						Map<Integer, String> existingFieldIdToName = formToFields.get(formAlias);
						for (Map.Entry<Integer, String> fieldDef : fieldIdToName.entrySet()) {
							existingFieldIdToName.put(fieldDef.getKey(), (fieldDef.getValue()));
						}
					}
				}

				/*
				 * build the joined query sources
				 */

				getQuerySources(formQuerySources, formToFields, sources, formToJoinInfo, aliasToLocatorMap);

				/*
				 * create qualification from the additional query expression
				 */

				Qualification qualification = createQualification(aliasToLocatorMap, formToFields, queryExpression);

				TopQuery topQuery = new TopQuery(sources, fieldsToFetch, qualification, null);
				QueryResultSet resultSet = arEntryService.getEntriesFromMultipleForms(context, topQuery, 0, 0, false, new ValueImpl());

				// The first include's result set becomes the accumulator, and later rows are
				// appended to it; a primary record can therefore appear once per include, and
				// getResultList merges those copies by id.
				if (finalResultSet == null) {
					finalResultSet = resultSet;
				} else {
					for (LinkedHashMap<QueryFieldLocator, Value> row : resultSet.getResults()) {
						finalResultSet.addRow(row);
					}
				}
			}
		}

		/*
		 * creating and returning result list
		 */
		List<Map<String, Object>> recordInstanceRows = getResultList(formToFields, finalResultSet, true, primaryForms);

		return recordInstanceRows;
	}

	/*
	 * builds the joined QuerySource and adds it to sources
	 */

	private void getQuerySources(List<FormQuerySource> formQuerySources, Map<String, Map<Integer, String>> formToFields,
			List<QuerySource> sources, Set<DataSourceQueryFormJoinInfo> formJoinInfoSet,
			Map<String, QuerySourceLocator> aliasToLocatorMap) throws ARException {

		// The primary source is taken from the first join info that names it and then kept; the
		// secondary source is replaced by each join info in turn.
		FormQuerySource primaryQuerySource = null;
		FormQuerySource secondaryQuerySource = null;
		String joinCriteria = null;
		QuerySource joinQuerySource = null;
		for (DataSourceQueryFormJoinInfo joinInfo : formJoinInfoSet) {

			joinCriteria = joinInfo.getJoinQualification();

			if (!joinCriteria.equals(null)) {

				for (FormQuerySource formQuerySource : formQuerySources) {
					if (joinInfo.getPrimaryEntity().equals(formQuerySource.getAlias()) && primaryQuerySource == null) {
						primaryQuerySource = formQuerySource;

					}

					else if (joinInfo.getSecondaryEntity().equals(formQuerySource.getAlias())) {
						secondaryQuerySource = formQuerySource;

					}
				}

			}

			// Each join info's criteria are parsed with the same alias and field maps as the
			// select expression.
			Qualification joinQual = createQualification(aliasToLocatorMap, formToFields, joinCriteria);

			// Builds a left-deep chain: for join infos A to B and then A to C, the first pass
			// gives A LEFT B and the second wraps it as (A LEFT B) LEFT C.
			if (joinQuerySource == null) {
				joinQuerySource = buildJoinQuerySource(primaryQuerySource, joinQual, secondaryQuerySource);
			} else {
				joinQuerySource = buildJoinQuerySource(joinQuerySource, joinQual, secondaryQuerySource);
			}
		}

		sources.add(joinQuerySource);

	}

	/*
	 * returns QueryDataSourceForm List after checking isPrimary or isInclude
	 * property of query data source form
	 */
	protected List<QueryDataSourceForm> getQueryDataSourceFormList(QueryDataSource queryDataSourceDefinition,
			String includeForm) {
		List<QueryDataSourceForm> queryDataSourceForms = new ArrayList<QueryDataSourceForm>();
		for (QueryDataSourceForm queryDataSourceForm : queryDataSourceDefinition.getQueryDataSourceForms()) {

			// Primary forms are selected no matter which include is asked for; the include name
			// must not be null, since equals is called on it.
			if (queryDataSourceForm.isPrimary() || includeForm.equals(queryDataSourceForm.getIncludeAs())) {
				queryDataSourceForms.add(queryDataSourceForm);
			}
		}
		return queryDataSourceForms;
	}

	/*
	 * creates and returns QuerySource object
	 */

	private QuerySource buildJoinQuerySource(QuerySource querySourceOne, Qualification jonQual,
			QuerySource querySourceSecond) {

		// Every join is a LEFT join, so rows from the left side stay in the result even when no
		// right-side row meets the join qualification.
		QuerySource finalJoinQuerySource = new JoinQuerySource(querySourceOne, querySourceSecond,
				JoinQuerySource.JoinType.LEFT, jonQual);
		return finalJoinQuerySource;
	}

	/*
	 * creates and returns Qualification object
	 */

	protected Qualification createQualification(Map<String, QuerySourceLocator> aliasToLocatorMap,
			Map<String, Map<Integer, String>> formToFields, String resolutionCriteria) throws ARException {

		Qualification finalQual = null;

		try {
			// A new helper is created on every call; a parse failure is logged and the same
			// exception is rethrown.
			DataSourceQueryHelper resolutionCriteriaBuilder = new DataSourceQueryHelper();
			finalQual = resolutionCriteriaBuilder.parseQualification(resolutionCriteria, aliasToLocatorMap,
					formToFields);

			return finalQual;
		} catch (ARException ex) {
			LOGGER.error("Error while creating qualification.", ex);
			throw ex;
		}
	}

	/**
	 * getting data from single form from query data source
	 * 
	 * @param queryExpression
	 *            additional query in select clause
	 * @return List<Map<String,Object>>
	 */
	@SuppressWarnings("unchecked")
	protected List<Map<String, Object>> getDataFromSingleForm(String queryExpression, CallContext context,
			QueryDataSource queryDataSourceDefinition) throws ARException {
		// Stays null if no form in the definition is primary; if several are primary, each one is
		// queried in turn and only the last one's rows are returned.
		List<Map<String, Object>> results = null;
		String primaryForm = null;
		Map<Integer, String> fieldIdToName = new HashMap<Integer, String>();
		Map<String, Map<Integer, String>> formToFields = new HashMap<>();

		for (QueryDataSourceForm queryDataSourceForm : queryDataSourceDefinition.getQueryDataSourceForms()) {

			if (queryDataSourceForm.isPrimary()) {

				primaryForm = queryDataSourceForm.getFormName();
				Map<String, QuerySourceLocator> aliasToLocatorMap = new HashMap<String, QuerySourceLocator>();
				// The expression refers to the form by its alias, and that alias maps to a locator
				// named after the form.
				QuerySourceLocator querySourceLocator = new QuerySourceNamedQueryLocator(
						queryDataSourceForm.getFormName());
				aliasToLocatorMap.put(queryDataSourceForm.getAlias(), querySourceLocator);

				List<QueryDataSourceField> fields = queryDataSourceForm.getQueryDataSourceFormFields();
				// Only the defined field ids are requested, and their names become the keys of
				// each result map.
				List<Integer> fieldIds = new ArrayList<>();
				for (QueryDataSourceField fieldDef : fields) {
					int fieldId = fieldDef.getFieldId();
					fieldIds.add(fieldDef.getFieldId());
					fieldIdToName.put(fieldId, fieldDef.getFieldName());
				}
				formToFields.put(queryDataSourceForm.getFormName(), fieldIdToName);
				Qualification qual = null;
				// With a null expression, qual stays null and the entry service is called without
				// a qualification.
				if (queryExpression != null) {
					DataSourceQueryHelper resolutionCriteriaBuilder = new DataSourceQueryHelper();
					qual = resolutionCriteriaBuilder.parseQualification(queryExpression, aliasToLocatorMap,
							formToFields);
				}
				List<Entry> resultRows = arEntryService.getEntries(context, primaryForm, qual, fieldIds, null, 0, 0,
						new ValueImpl());
				// Turns each entry into a map from field name to formatted value.
				results = getSingleFormResults(resultRows, fieldIdToName);
			}
		}

		return results;
	}

	/**
	 * getting data source definition
	 * 
	 * @param dataSourceName
	 *            data source name
	 * @return QueryDataSource query data source definition data
	 */
	@SuppressWarnings("unchecked")
	protected QueryDataSource getDatasourceDefinition(String dataSourceName, CallContext context) throws ARException {
		// Each joined row pairs one definition form with one of its fields, so a form with three
		// fields comes back as three rows, sorted by the order field.
		List<LinkedHashMap<QueryFieldLocator, Value>> resultList = null;
		TopQuery topQuery = buildTopQuery(dataSourceName);
		QueryResultSet resultSet = arEntryService.getEntriesFromMultipleForms(context, topQuery, 0, 0, false,
				new ValueImpl());
		QueryDataSource queryDataSource = new QueryDataSource();
		QueryDataSourceForm queryDataSourceForm = null;
		List<QueryDataSourceForm> queryDataSourceForms = new ArrayList<>();
		List<QueryDataSourceField> queryDataSourceFormFields = null;
		if (resultSet != null && resultSet.size() > 0) {

			resultList = resultSet.getResults();
			if (resultList != null) {
				for (LinkedHashMap<QueryFieldLocator, Value> result : resultList) {

					String queryDataSourceName = result.get(this.builder.dataSourceNameLocator).getStringValue();
					queryDataSourceForm = createDataSourceFormObj(result);

					// The first row sets the data source name and starts the form list with its
					// form, which already carries that row's field.
					if (queryDataSource.getName() == null) {
						queryDataSource.setName(queryDataSourceName);
						queryDataSourceForms.add(queryDataSourceForm);
						queryDataSource.setQueryDataSourceForms(queryDataSourceForms);

					} else {
						queryDataSourceForms = queryDataSource.getQueryDataSourceForms();

						// Matching uses QueryDataSourceForm.equals; an unseen form is appended
						// with its one field.
						if (!queryDataSourceForms.contains(queryDataSourceForm)) {
							queryDataSourceForms.add(queryDataSourceForm);
							queryDataSource.setQueryDataSourceForms(queryDataSourceForms);

						} else {
							// A form already in the list gets the row's field appended once, but
							// only if an equal field is not already present.
							QueryDataSourceField queryDataSourceFormField = createFormFields(result);

							for (QueryDataSourceForm dataSourceForm : queryDataSourceForms) {
								if (dataSourceForm.equals(queryDataSourceForm)) {
									queryDataSourceFormFields = dataSourceForm.getQueryDataSourceFormFields();

									if (!queryDataSourceFormFields.contains(queryDataSourceFormField)) {

										queryDataSourceFormFields.add(queryDataSourceFormField);
										queryDataSourceForm.setQueryDataSourceFormFields(queryDataSourceFormFields);
										break;
									}
								}
							}
						}
					}
				}
				return queryDataSource;
			}
		}
		// With no matching rows, the name stays null, and retrieveData turns that into an
		// ARException.
		return queryDataSource;
	}

	/**
	 * create query data builder top query
	 * 
	 * @param dataSourceName
	 * @return topQuery
	 */
	protected TopQuery buildTopQuery(String dataSourceName) {

		// Queries the three definition forms under the aliases dataSource, form and formFields;
		// the builder's locators name these same aliases.
		TopQuery topQuery = new TopQuery();
		topQuery.addSource(this.builder.getdataSourceQuerySource());
		topQuery.addSource(this.builder.getFormQuerySource());
		topQuery.addSource(this.builder.formFieldsQuerySource());

		topQuery.addField(this.builder.dataSourceNameLocator);
		topQuery.addField(this.builder.formNameFieldLocator);
		topQuery.addField(this.builder.aliasNameFieldLocator);
		topQuery.addField(this.builder.resolutionCriteriaFieldLocator);
		topQuery.addField(this.builder.isPrimaryFieldLocator);
		topQuery.addField(this.builder.resolvingEntityFieldLocator);
		topQuery.addField(this.builder.includeFieldLocator);
		topQuery.addField(this.builder.primaryEntityFieldLocator);
		topQuery.addField(this.builder.secondaryEntityFieldLocator);
		topQuery.addField(this.builder.orderFieldLocator);
		topQuery.addField(this.builder.addFieldsFieldLocator);

		topQuery.addField(this.builder.fieldNameFieldLocator);
		topQuery.addField(this.builder.fieldIdFieldLocator);

		// Links each data source record to its forms and each form record to its fields by
		// matching record id fields against reference fields.
		FieldOperand leftOperand = new FieldOperand(QueryDataBuilder.RECORD_ID_FIELD, this.builder.dataSourceLocator);
		FieldOperand rightOperand = new FieldOperand(QueryDataBuilder.DATSOURCE_ID_FIELD, this.builder.formLocator);
		Qualification dataSourceToFormQual = new RelationalQualificationImpl(leftOperand,
				RelationalQualification.OPERATOR.Equal, rightOperand);

		leftOperand = new FieldOperand(QueryDataBuilder.RECORD_ID_FIELD, this.builder.formLocator);
		rightOperand = new FieldOperand(QueryDataBuilder.FORM_ID_FIELD, this.builder.formFieldsLocator);
		Qualification formToFieldsQual = new RelationalQualificationImpl(leftOperand,
				RelationalQualification.OPERATOR.Equal, rightOperand);

		Qualification combinedQual = new BinaryLogicalQualificationImpl(dataSourceToFormQual,
				BinaryLogicalQualification.OPERATOR.And, formToFieldsQual);

		// This operand has no source locator and is compared with the requested name; all three
		// conditions are joined with And.
		leftOperand = new FieldOperand(QueryDataBuilder.DESC_FIELD);
		ValueOperand valueOperand = new ValueOperand(new ValueImpl(dataSourceName));
		Qualification dataSourceNameQual = new RelationalQualificationImpl(leftOperand,
				RelationalQualification.OPERATOR.Equal, valueOperand);
		combinedQual = new BinaryLogicalQualificationImpl(combinedQual, BinaryLogicalQualification.OPERATOR.And,
				dataSourceNameQual);

		topQuery.setQualifier(combinedQual);

		List<SortInfo> sortInfo = new ArrayList<SortInfo>();
		// Sorting by the order field ascending fixes the order in which forms, and so join info,
		// enter the definition.
		sortInfo.add(new SortInfoImpl(this.builder.orderFieldLocator, SortInfo.SortOrder.ASCENDING));
		topQuery.setSortBy(sortInfo);

		return topQuery;
	}

	/**
	 * create form object for query data source forms
	 * 
	 * @param result
	 * @return
	 */
	protected QueryDataSourceForm createDataSourceFormObj(LinkedHashMap<QueryFieldLocator, Value> result) {

		// One form object is built from one joined row, and it starts with exactly that row's
		// field.
		QueryDataSourceForm dataSourceForm = new QueryDataSourceForm();
		List<QueryDataSourceField> queryDataSourceFormFields = new ArrayList<QueryDataSourceField>();

		dataSourceForm.setFormName(result.get(this.builder.formNameFieldLocator).getStringValue());
		dataSourceForm.setIncludeAs(result.get(this.builder.includeFieldLocator).getStringValue());
		dataSourceForm.setAlias(result.get(this.builder.aliasNameFieldLocator).getStringValue());
		dataSourceForm.setPrimaryEntityAlias(result.get(this.builder.primaryEntityFieldLocator).getStringValue());
		dataSourceForm.setSecondaryEntityAlias(result.get(this.builder.secondaryEntityFieldLocator).getStringValue());
		dataSourceForm.setOrder(result.get(this.builder.orderFieldLocator).getStringValue());
		dataSourceForm
				.setResolutionCriteria(result.get(this.builder.resolutionCriteriaFieldLocator).getStringValue());

		// A flag counts as true only when its value is 1; the resolving-entity flag first checks
		// for a null value, while the primary and add-fields flags read the int value directly.
		if (result.get(this.builder.resolvingEntityFieldLocator).getValue() != null
				&& result.get(this.builder.resolvingEntityFieldLocator).getIntValue() == 1) {
			dataSourceForm.setResolvingEntity(true);
		} else {
			dataSourceForm.setResolvingEntity(false);
		}
		if (result.get(this.builder.isPrimaryFieldLocator).getIntValue() == 1) {
			dataSourceForm.setPrimary(true);
		} else {
			dataSourceForm.setPrimary(false);
		}
		if (result.get(this.builder.addFieldsFieldLocator).getIntValue() == 1) {
			dataSourceForm.setAddFields(true);
		} else {
			dataSourceForm.setAddFields(false);
		}

		QueryDataSourceField dataSourceField = createFormFields(result);

		queryDataSourceFormFields.add(dataSourceField);
		dataSourceForm.setQueryDataSourceFormFields(queryDataSourceFormFields);
		// Join info is derived from the form values set above, so it must be called after those
		// setters.
		dataSourceForm.setJoinInfo();

		return dataSourceForm;
	}

	/**
	 * create form fields object for query data source forms
	 * 
	 * @param result
	 * @return
	 */

	protected QueryDataSourceField createFormFields(LinkedHashMap<QueryFieldLocator, Value> result) {

		// Reads the field id and field name from the formFields part of the joined row.
		QueryDataSourceField dataSourceFormField = new QueryDataSourceField();
		dataSourceFormField.setFieldId(result.get(this.builder.fieldIdFieldLocator).getIntValue());
		dataSourceFormField.setFieldName(result.get(this.builder.fieldNameFieldLocator).getStringValue());

		return dataSourceFormField;
	}

	/**
	 * inner class obj class for multiple entity to query
	 *
	 */
	public class QueryDataBuilder {
		/**
		 * QueryDataSource form name
		 * 
		 */
		static final String QUERY_DATASOURCE_RD = "QueryDataSource";

		/**
		 * QueryDataSourceForms form name
		 * 
		 */
		static final String QUERY_DATASOURCE_FORM_RD = "QueryDataSourceForms";

		/**
		 * QueryDataSourceFormFields form name
		 * 
		 */
		static final String QUERY_DATASOURCE_FORM_FIELDS_RD = "QueryDataSourceFormFields";

		/**
		 * Desc field id
		 * 
		 */
		static final int DESC_FIELD = 8;

		/**
		 * Record Id field id
		 * 
		 */
		static final int RECORD_ID_FIELD = 379;

		/**
		 * data source field id from QueryDataSourceForms form
		 * 
		 */
		static final int DATSOURCE_ID_FIELD = 10004;

		/**
		 * field id field id from QueryDataSourceFormFields form
		 * 
		 */

		static final int FIELD_ID_FIELD = 10001;

		/**
		 * form id field id from QueryDataSourceFormFields form
		 * 
		 */
		static final int FORM_ID_FIELD = 10002;

		/**
		 * include field id from QueryDataSourceForms form
		 * 
		 */

		static final int INCLUDE_FIELD = 10006;

		/**
		 * isPrimary field id from QueryDataSourceForms form
		 * 
		 */

		static final int IS_PRIMARY_FIELD = 10001;

		/**
		 * isResolvingEntity field id from QueryDataSourceForms form
		 * 
		 */
		static final int IS_RESOLVING_ENTITY_FIELD = 10002;

		/**
		 * resolutionCriteria field id from QueryDataSourceForms form
		 * 
		 */

		static final int RESOLUTION_CRITERIA_FIELD = 10003;

		/**
		 * alias field id from QueryDataSourceForms form
		 * 
		 */
		static final int ALIAS_NAME_FIELD = 10005;

		/**
		 * primary entity field id from QueryDataSourceForms form
		 * 
		 */

		static final int PRIMARY_ENTITY_ALIAS = 10007;

		/**
		 * secondary entity field id from QueryDataSourceForms form
		 * 
		 */

		static final int SECONDARY_ENTITY_ALIAS = 10008;

		/**
		 * Order field id from QueryDataSourceForms form
		 * 
		 */

		static final int ORDER_FIELD = 10009;

		/**
		 * Add field id from QueryDataSourceForms form
		 * 
		 */

		static final int ADD_FIELDS = 100010;

		/**
		 * get data source form
		 * 
		 * @return FormQuerySource
		 */

		public QuerySource getdataSourceQuerySource() {
			// The alias passed here must equal the name in dataSourceLocator, or rows cannot be
			// read back through that locator.
			QuerySource dataSourceQuerySource = new FormQuerySource(QUERY_DATASOURCE_RD, "dataSource");
			return dataSourceQuerySource;
		}

		/**
		 * get data source form forms
		 * 
		 * @return FormQuerySource
		 */

		public QuerySource getFormQuerySource() {
			// The alias must equal the name in formLocator.
			QuerySource formQuerySource = new FormQuerySource(QUERY_DATASOURCE_FORM_RD, "form");
			return formQuerySource;
		}

		/**
		 * get data source form fields
		 * 
		 * @return FormQuerySource
		 */

		public QuerySource formFieldsQuerySource() {
			// The alias must equal the name in formFieldsLocator.
			QuerySource formFieldsQuerySource = new FormQuerySource(QUERY_DATASOURCE_FORM_FIELDS_RD, "formFields");
			return formFieldsQuerySource;
		}

		/**
		 * These locators are built when the builder is created and name the same aliases as the
		 * query sources above.
		 */
		QuerySourceLocator dataSourceLocator = new QuerySourceNamedQueryLocator("dataSource");
		QuerySourceLocator formLocator = new QuerySourceNamedQueryLocator("form");
		QuerySourceLocator formFieldsLocator = new QuerySourceNamedQueryLocator("formFields");
		/**
		 * The same field id is read under three aliases, and the locator alone tells apart the
		 * data source name, the form name and the field name.
		 */
		QueryFieldLocatorImpl dataSourceNameLocator = new QueryFieldLocatorImpl(DESC_FIELD, dataSourceLocator);
		QueryFieldLocatorImpl formNameFieldLocator = new QueryFieldLocatorImpl(DESC_FIELD, formLocator);
		QueryFieldLocatorImpl aliasNameFieldLocator = new QueryFieldLocatorImpl(ALIAS_NAME_FIELD, formLocator);
		QueryFieldLocatorImpl resolutionCriteriaFieldLocator = new QueryFieldLocatorImpl(RESOLUTION_CRITERIA_FIELD,
				formLocator);
		QueryFieldLocatorImpl isPrimaryFieldLocator = new QueryFieldLocatorImpl(IS_PRIMARY_FIELD, formLocator);
		QueryFieldLocatorImpl resolvingEntityFieldLocator = new QueryFieldLocatorImpl(IS_RESOLVING_ENTITY_FIELD,
				formLocator);
		QueryFieldLocatorImpl includeFieldLocator = new QueryFieldLocatorImpl(INCLUDE_FIELD, formLocator);
		QueryFieldLocatorImpl primaryEntityFieldLocator = new QueryFieldLocatorImpl(PRIMARY_ENTITY_ALIAS, formLocator);
		QueryFieldLocatorImpl secondaryEntityFieldLocator = new QueryFieldLocatorImpl(SECONDARY_ENTITY_ALIAS,
				formLocator);
		QueryFieldLocatorImpl orderFieldLocator = new QueryFieldLocatorImpl(ORDER_FIELD, formLocator);
		QueryFieldLocatorImpl addFieldsFieldLocator = new QueryFieldLocatorImpl(ADD_FIELDS, formLocator);
		QueryFieldLocatorImpl fieldNameFieldLocator = new QueryFieldLocatorImpl(DESC_FIELD, formFieldsLocator);
		QueryFieldLocatorImpl fieldIdFieldLocator = new QueryFieldLocatorImpl(FIELD_ID_FIELD, formFieldsLocator);

	}

	/*
	 * returns data to display
	 */
	@SuppressWarnings("unchecked")
	protected List<Map<String, Object>> getResultList(Map<String, Map<Integer, String>> formToFields,
			QueryResultSet queryResultSet, boolean returnNulValues, List<String> primaryForms) {

		// Builds one map per joined row: fields of primary aliases go flat under their field
		// names, and every other alias goes under its alias name as a list of maps.
		List<LinkedHashMap<QueryFieldLocator, Value>> resultsRows = queryResultSet.getResults();
		List<Map<String, Object>> recordInstanceRows = new ArrayList<Map<String, Object>>();

		for (Map<QueryFieldLocator, Value> resultRow : resultsRows) {

			Map<String, Object> primaryFieldValueMap = new HashMap<>();

			for (Map.Entry<QueryFieldLocator, Value> entry : resultRow.entrySet()) {
				QueryFieldLocator queryFieldLocator = entry.getKey();
				String formName = queryFieldLocator.getQuerySourceLocator().getName();
				// Every alias found in a row must have an entry in formToFields; a field id with
				// no name there gives a null key.
				String key = formToFields.get(formName).get(queryFieldLocator.getFieldId());
				Object value = getValue(entry, queryFieldLocator, returnNulValues);

				// primaryForms holds aliases, so this compares the locator name with primary
				// aliases and not with form names.
				if (primaryForms.contains(formName)) {
					if (key != null) {
						primaryFieldValueMap.put(key, value);
					}
				}
				/*
				 * adding secondary fields to field map of primary resultSet
				 */
				else {

					Map<String, Object> secondaryFieldValueMap = new HashMap<>();
					List<Map<String, Object>> secondaryFieldList = new ArrayList<Map<String, Object>>();

					// Once an alias has a list on this row, further fields of that alias are
					// written into the list's first map.
					if (primaryFieldValueMap.get(formName) != null) {

						secondaryFieldList = (List<Map<String, Object>>) primaryFieldValueMap.get(formName);
						secondaryFieldValueMap = secondaryFieldList.get(0);

						if (key != null) {
							if (!secondaryFieldValueMap.containsKey(key)) {
								secondaryFieldValueMap.put(key, value);
							} else {
								secondaryFieldValueMap.put(key, value);
								secondaryFieldList.add(secondaryFieldValueMap);
							}
						}
					} else {
						// The first field of a non-primary alias starts a one-element list stored
						// under the alias name.
						secondaryFieldValueMap.put(key, value);
						secondaryFieldList.add(secondaryFieldValueMap);
						primaryFieldValueMap.put(formName, secondaryFieldList);
					}

				}
			}

			/*
			 * adding primary form row to final result set
			 */

			if (recordInstanceRows.isEmpty()) {
				recordInstanceRows.add(primaryFieldValueMap);
			} else {
				boolean shouldAdd = false;
				boolean matched = false;
				Set<String> formNames = formToFields.keySet();

				for (ListIterator<Map<String, Object>> iterate = recordInstanceRows.listIterator(); iterate.hasNext();) {
					Map<String, Object> row = iterate.next();
					// Matching needs a primary field named "id" with a non-null value on every
					// collected row.
					if (row.get("id").equals(primaryFieldValueMap.get("id"))) {
						matched = true;
						// For a matching row, only the first alias that brings new nested values
						// is merged in, by appending to its list or storing it when absent, and
						// the loop over aliases then stops.
						for (String formName : formNames) {
							if (row.containsKey(formName)) {
								List<Map<String, Object>> existingValues = (List<Map<String, Object>>) row.get(formName);
								List<Map<String, Object>> newValues = (List<Map<String, Object>>) primaryFieldValueMap
										.get(formName);
								if (newValues != null && !existingValues.containsAll(newValues)) {
									newValues.forEach(value -> existingValues.add(value));
									break;
								}
							} else {
								List<Map<String, Object>> newValues = (List<Map<String, Object>>) primaryFieldValueMap
										.get(formName);
								if (newValues != null) {
									row.put(formName, newValues);
									shouldAdd = true;
									break;
								}
							}
						}
					} else {
						// A row whose id matches no collected row is appended once the last
						// collected row has been checked.
						if (!iterate.hasNext()) {
							shouldAdd = true;
						}
					}
				}
				// Matched rows are merged in place and never appended; for incoming ids 1, 1 and
				// 2, the second row merges into the first, and the third finds no match and is
				// added.
				if (shouldAdd && !matched) {
					recordInstanceRows.add(primaryFieldValueMap);
				}
			}
		}
		return recordInstanceRows;
	}

	private Object getValue(Map.Entry<QueryFieldLocator, Value> entry, QueryFieldLocator queryFieldLocator,
			boolean returnNulValues) {
		Value value = entry.getValue();

		// With returnNulValues set, a missing value or one of NULL data type returns null before
		// formatting.
		if (returnNulValues && (value == null || value.getDataType() == DataType.NULL)) {
			return null;
		}

		Object rawValue = formatValueIfNeeded(value);

		// After formatting, the value is passed through protected-field masking keyed by the field
		// id.
		rawValue = ObjectUtils.maskProtectedFieldValue(queryFieldLocator.getFieldId(), rawValue);

		return rawValue;
	}

	/**
	 * format value depending on value's date type
	 * 
	 * @param value
	 * @return value in proper format according to data type
	 */

	private Object formatValueIfNeeded(Value value) {
		// Date becomes a time-format string, DateInfo is converted to a Date and then to a
		// date-format string, Time becomes a time-of-day string, and an attachment becomes its
		// name; any other type is returned as it is, and the Value itself must not be null.
		Object rawValue = value.getValue();
		// Use the retrieved value object and send as rawValue.
		if (rawValue instanceof Date) {
			Date dateValue = (Date) rawValue;
			rawValue = DateTimeConversionUtil.dateToStringInTimeFormat(dateValue);
		} else if (rawValue instanceof DateInfo) {
			DateInfo dateInfoValue = (DateInfo) rawValue;
			Date date = DateTimeConversionUtil.dateInfoToDate(dateInfoValue);
			rawValue = DateTimeConversionUtil.dateToStringInDateFormat(date);
		} else if (rawValue instanceof Time) {
			Time arTime = (Time) rawValue;
			rawValue = DateTimeConversionUtil.arTimeToStringInTimeOfDayFormat(arTime);
		} else if (rawValue instanceof AttachmentValue) {
			rawValue = ((AttachmentValue) rawValue).getName();
		}
		return rawValue;
	}

	/*
	 * formating single form result data
	 */
	private List<Map<String, Object>> getSingleFormResults(List<Entry> resultRows,
			Map<Integer, String> fieldIdToName) {
		// Builds one map per entry, holding every defined field by name; a null list of entries
		// gives an empty list.
		List<Map<String, Object>> fieldList = new ArrayList<Map<String, Object>>();

		if (resultRows != null) {

			for (Entry row : resultRows) {
				Map<String, Object> fieldNametoValue = new HashMap<String, Object>();
				for (Map.Entry<Integer, String> entry : fieldIdToName.entrySet()) {

					int fieldId = entry.getKey();
					String fieldName = entry.getValue();
					// Each defined field id is looked up on the entry and formatted with the same
					// rules as the joined path.
					Value rawValue = row.get(fieldId);
					Object value = formatValueIfNeeded(rawValue);
					fieldNametoValue.put(fieldName, value);
				}
				fieldList.add(fieldNametoValue);
			}
			return fieldList;
		} else {
			return fieldList;
		}

	}

	/**
	 * @return the arEntryService
	 */
	public EntryService getArEntryService() {
		return arEntryService;
	}

	/**
	 * @param arEntryService
	 *            the arEntryService to set
	 */
	public void setArEntryService(EntryService arEntryService) {
		// Must be called before any retrieval, since the definition lookup and both query paths go
		// through this service.
		this.arEntryService = arEntryService;
	}

}
