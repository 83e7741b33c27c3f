package com.zaldetra.arsys.server.domain.service.impl;

import com.zaldetra.arsys.common.threadlocal.ThreadLocalContext;
import com.zaldetra.arsys.common.utils.TimeZoneUtil;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.entry.EntryValueList;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.FieldAwareDataStore;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.form.JoinForm;
import com.zaldetra.arsys.domain.form.SortInfo;
import com.zaldetra.arsys.domain.locators.QueryFieldLocator;
import com.zaldetra.arsys.domain.locators.impl.QueryFieldLocatorImpl;
import com.zaldetra.arsys.domain.locators.impl.QuerySourceFormLocator;
import com.zaldetra.arsys.domain.qual.ArithmeticOrRelationalOperand;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.qual.impl.FieldAliasOperand;
import com.zaldetra.arsys.domain.qual.impl.FieldOperand;
import com.zaldetra.arsys.domain.qual.impl.ValueOperand;
import com.zaldetra.arsys.domain.query.QueryBase;
import com.zaldetra.arsys.domain.query.QuerySet;
import com.zaldetra.arsys.domain.query.QuerySource;
import com.zaldetra.arsys.domain.query.impl.QuerySetImpl;
import com.zaldetra.arsys.domain.query.impl.TopQuery;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.server.domain.configuration.Configurator;
import com.zaldetra.arsys.server.domain.configuration.data.CommonConfiguration;
import com.zaldetra.arsys.server.domain.repository.EntryRepository;
import com.zaldetra.arsys.server.domain.repository.FormRepository;
import com.zaldetra.arsys.server.domain.service.AccessControlService;
import com.zaldetra.arsys.server.domain.service.EntryService;
import com.zaldetra.arsys.server.domain.service.FTSService;
import com.zaldetra.arsys.server.domain.validation.handler.EntryValidationHandler;
import com.zaldetra.arsys.server.persistence.sql.SelectSqlBuilder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import org.apache.commons.lang3.tuple.ImmutablePair;

/**
 * Coordinates validation, access control, full text search and locale fallback around entry
 * repository queries.
 */
public class EntryServiceImpl implements EntryService
{

	private final EntryRepository entryRepository;
	private final FTSService ftsService;
	private final FormRepository formRepository;
	private final EntryValidationHandler validationHandler;
	private AccessControlService accessControlService;
	private final Configurator configurator;

	@Override
	public List<EntryValueList> getListValuesFromEntries(CallContext context, String formName, Qualification qual, List<ArithmeticOrRelationalOperand> selectionList, List<SortInfo> sortInfo, List<ArithmeticOrRelationalOperand> groupByList, Qualification having,
			int startEntry, int maxEntries, boolean useLocale, boolean distinct, Value numMatches)
			throws ARException
	{

		// don't support MFS
		if (formName.equals(MFSServiceImpl.getMFSformName()))
		{
			throw new ARException(2, 891, MFSServiceImpl.getMFSformName());
		}

		validateUnqualifiedSearch(qual);
		checkFormAccess(context, formName);

		// validate the range of entrylist
		if (startEntry < 0)
		{
			return new ArrayList<EntryValueList>(0);
		}

		final Form form = formRepository.get(formName);
		if (!validFormTypeForGet(form))
		{
			return new ArrayList<EntryValueList>();
		}
		if (form instanceof JoinForm)
		{
			setJoinFormWithBaseFormInfoIfNotSet((JoinForm) form);
		}

		if (sortInfo == null)
		{
			sortInfo = new ArrayList<SortInfo>();
		}

		// Parameter validation below uses the caller's qual, while access pre-processing and the
		// search use this copy.
		Qualification qualification = clonedQualification(qual);

		// verify the parameters
		validationHandler.validateGetListValueFromEntries(context, formName, qual, selectionList, sortInfo, groupByList, having, startEntry, maxEntries, distinct, numMatches);
		selectionList = getSelectionList(form, selectionList);
		final EntryAccessHelper entryAccessHelper = accessControlService.getListValueFromEntries(context, selectionList, form, qualification, sortInfo, groupByList, having);

		qualification = accessControlService.preProcessQualifier(entryAccessHelper, qualification);

		// Stays null when no FTS service is present. The repository receives it unchanged.
		Map<String, Float> entryScoreMap = null;
		if (ftsService != null)
		{ // if this is a server without FTS plugged in can be null
			entryScoreMap = ftsService.useFTSearch(context, form, qualification);
		}
		List<EntryValueList> entryValues = null;
		if (useLocale && canPerformLocalizedQuery(form))
		{
			entryValues = getLocalizedValuesFromEntries(context, formName, qualification, selectionList, sortInfo, entryScoreMap, groupByList, having, startEntry, maxEntries, distinct, numMatches);
		}
		else
		{
			entryValues = entryRepository.getListValuesFromEntries(context, formName, qualification, selectionList, sortInfo, groupByList, having, startEntry, maxEntries, numMatches, distinct, entryScoreMap);
		}

		return entryValues;
	}

	private List<EntryValueList> getLocalizedValuesFromEntries(CallContext context, String formName, Qualification qual, List<ArithmeticOrRelationalOperand> selectionList, List<SortInfo> sortInfo, Map<String, Float> entryScoreMap,
			List<ArithmeticOrRelationalOperand> groupByList, Qualification having, int startEntry, int maxEntries, boolean distinct, Value numMatches) throws ARException
	{
		String localeStr = retrieveLocaleString(context);
		List<EntryValueList> entryValues = null;
		// Tries the current locale, then each fallback locale, until some query returns rows. The
		// loop ends only when rows appear or the locale chain reaches null. At null, one attempt
		// is still made with a null locale.
		do
		{
			Qualification newQual = buildQualifierForLocale(qual, localeStr);
			entryValues = entryRepository.getListValuesFromEntries(context, formName, newQual, selectionList, sortInfo, groupByList, having, startEntry, maxEntries, numMatches, distinct, entryScoreMap);
			if (entryValues.size() == 0)
			{
				if (localeStr == null)
				{
					break;
				}

				localeStr = retrieveNextLocalString(localeStr);
			}

		} while (entryValues.size() == 0);

		// If no locale produced rows, run once more with the unlocalized qualification.
		if (entryValues.size() == 0)
		{
			entryValues = entryRepository.getListValuesFromEntries(context, formName, qual, selectionList, sortInfo, groupByList, having, startEntry, maxEntries, numMatches, distinct, entryScoreMap);
		}

		return entryValues;
	}

	private List<ArithmeticOrRelationalOperand> getSelectionList(Form form, List<ArithmeticOrRelationalOperand> selectionList)
	{
		// A null or empty selection means every field returned by getFieldIdList for the form.
		if (selectionList == null || selectionList.isEmpty())
		{
			final List<Integer> fieldIds = getFieldIdList(form, null);
			selectionList = new ArrayList<ArithmeticOrRelationalOperand>(fieldIds.size());

			for (int fieldId : fieldIds)
			{
				selectionList.add(new FieldOperand(new QueryFieldLocatorImpl(fieldId, new QuerySourceFormLocator(form.getName()))));
			}
			return selectionList;
		}
		return selectionList;
	}

	@Override
	public List<EntryValueList> getListValuesFromMultiSchemaEntries(CallContext context, TopQuery query, int startEntry, int maxEntries, boolean useLocale, boolean selectDistinct, Value numMatches) throws ARException
	{

		List<EntryValueList> results = null;
		ImmutablePair<List<EntryValueList>, SelectSqlBuilder> entryValuesToSelectBuilder = null;
		try
		{
			// check for DST offset only if DST applicable
			final String timeZone = context.getLocalizationInfo().getTimezone().getID();
			final CommonConfiguration commonConfig = configurator.getConfiguration(CommonConfiguration.class);
			// When the zone has no DST, the context's flag is left as it was. Otherwise the
			// configuration decides first, then a query value of 2 forces handling on and 1 forces
			// it off. Any other value keeps the configuration result.
			if (TimeZoneUtil.isDSTApplicable(timeZone))
			{
				// check for DST offset only if DST handling is enabled
				if (!commonConfig.isIgnoreDSTHandling())
				{
					context.setHandleDST(true);
				}
				// if DST override has been passed, override context settings
				if (query.getDst() == 2)
				{
					context.setHandleDST(true);
				}
				else if (query.getDst() == 1)
				{
					context.setHandleDST(false);
				}
			}

			// Captured before the list is populated for set queries, so it records what the caller
			// passed.
			final boolean isSelEmpty = (query.getSelectionList() == null || query.getSelectionList().isEmpty()) ? true : false;

			final List<List<FieldAwareDataStore>> dataStores = validationHandler.validateGetListValuesFromMultiSchemaEntries(context, query, selectDistinct);

			context.setEntryApiCallWithRecursiveSource(isEntryCallWithRecursiveQuerySource(query));

			if (isSelEmpty)
			{ // populate select list for the set query
				query.populateSelectionListForSetQuery();
			}
			if (query.getOriginalSelectionList() == null)
			{
				// store original selection list
				final List<ArithmeticOrRelationalOperand> originalSelectionList = new ArrayList<ArithmeticOrRelationalOperand>();
				originalSelectionList.addAll(query.getSelectionList());
				query.setOriginalSelectionList(originalSelectionList);
			}

			// validate the range of entrylist
			if (startEntry < 0)
			{
				// Unlike the single-form path, this returns null. The query's selection list has
				// already been populated by this point.
				return null;
			}

			// The flag lives on the thread and outlasts the call, so it must be reset before
			// pre-processing. Only the QuerySet branch of doPreProcessing sets it back to true.
			ThreadLocalContext.putValue("IsQuerySet", Boolean.FALSE);
			Map<TopQuery, EntryAccessHelper> entryAccessHelperMap = new HashMap<TopQuery, EntryAccessHelper>();
			doPreProcessing(context, query, entryAccessHelperMap);

			boolean isQuerySet = ((Boolean) ThreadLocalContext.getValue("IsQuerySet")).booleanValue();

			if (!entryAccessHelperMap.isEmpty() && isQuerySet)
			{
				processQuerySetDynamicFields(query, entryAccessHelperMap);
			}

			if (useLocale && canPerformLocalizedQuery(null))
			{
				entryValuesToSelectBuilder = getLocalizedValuesFromMultiSchemaEntries(context, query, startEntry, maxEntries, selectDistinct, numMatches, dataStores);
				results = entryValuesToSelectBuilder != null ? entryValuesToSelectBuilder.getLeft() : Collections.<EntryValueList> emptyList();
			}

			// Runs when localization was skipped or every locale returned no rows.
			if (results == null || results.size() == 0)
			{
				entryValuesToSelectBuilder = entryRepository.getListValuesFromMultiSchemaEntries(context, query, startEntry, maxEntries, selectDistinct, numMatches, dataStores);
				results = entryValuesToSelectBuilder != null ? entryValuesToSelectBuilder.getLeft() : Collections.<EntryValueList> emptyList();
			}

			// Every helper sees the whole combined result list. Nothing is post-processed when
			// there are no rows.
			if (!entryAccessHelperMap.isEmpty() && results != null && results.size() > 0)
			{
				for (Map.Entry<TopQuery, EntryAccessHelper> eahEntry : entryAccessHelperMap.entrySet())
				{
					accessControlService.postProcessResultsFromMultiSchemaEntries(eahEntry.getValue(), eahEntry.getKey(), results);
				}

				return results;
			}
		}
		finally
		{
			// This runs even when the query throws, but only if a repository call got as far as
			// returning a builder.
			if (entryValuesToSelectBuilder != null && entryValuesToSelectBuilder.getRight() != null)
			{
				entryRepository.executePostSelectSQL(entryValuesToSelectBuilder.getRight());
			}

		}
		return results;
	}

	private void processQuerySetDynamicFields(TopQuery query, Map<TopQuery, EntryAccessHelper> entryAccessHelperMap)
	{

		// Union of post-process fields across all helpers. Only QueryFieldLocatorImpl instances
		// are kept.
		Set<QueryFieldLocatorImpl> dynamicFields = new HashSet<QueryFieldLocatorImpl>();

		for (Map.Entry<TopQuery, EntryAccessHelper> eahEntry : entryAccessHelperMap.entrySet())
		{
			EntryAccessHelper eah = eahEntry.getValue();

			if (eah.hasAnyFieldForPostProcess())
			{
				Set<QueryFieldLocator> fieldsForPostProcessing = eah.getFieldsForPostProcessing();

				for (QueryFieldLocator qfl : fieldsForPostProcessing)
				{
					if (qfl instanceof QueryFieldLocatorImpl)
					{
						dynamicFields.add((QueryFieldLocatorImpl) qfl);
					}
				}
			}

		}

		if (!dynamicFields.isEmpty())
		{
			List<ArithmeticOrRelationalOperand> newSelectionList = new ArrayList<ArithmeticOrRelationalOperand>();

			// Adding queryIdentifier as first element in selectionList
			FieldAliasOperand fo = new FieldAliasOperand("select$1");
			newSelectionList.add(fo);

			List<ArithmeticOrRelationalOperand> selectionList = query.getSelectionList();
			newSelectionList.addAll(selectionList);

			// Aliases continue from the current list size. With 3 selected operands plus
			// "select$1" the size is 4, so two dynamic fields become "select$5" and "select$6".
			addDynamicFieldsToSelectionList(newSelectionList, dynamicFields);

			query.setSelectionList(newSelectionList);

			// The counter starts at 1 because the outer "select$1" alias names the first column,
			// and each leaf query fills that column with its own constant identifier.
			ThreadLocalContext.putValue("rowIdentifier", 1);
			addSourceColumn(query, dynamicFields, entryAccessHelperMap);

		}
	}

	private void addSourceColumn(TopQuery query, Set<QueryFieldLocatorImpl> dynamicFields, Map<TopQuery, EntryAccessHelper> entryAccessHelperMap)
	{
		List<QuerySource> sourceList = query.getSources();

		if (sourceList != null && sourceList.size() == 1 && sourceList.get(0) instanceof QuerySet)
		{
			getTopQueryFromQuerySet((QuerySet) sourceList.get(0), dynamicFields, entryAccessHelperMap);
		}
		else
		{
			// Each leaf query takes the next identifier and bumps the counter. Right branches are
			// visited before left ones, so in a two-query set the right query gets 1 and the left
			// gets 2.
			int rowIdent = ((Integer) ThreadLocalContext.getValue("rowIdentifier")).intValue();
			// This assumes every leaf query reached here has a helper in the map. The helper is
			// used without a null check.
			EntryAccessHelper entryAccessHelper = entryAccessHelperMap.get(query);

			query.setQueryIdentifier(rowIdent);
			entryAccessHelper.setRowIdentifier(rowIdent);

			ValueOperand vo = new ValueOperand(new ValueImpl(rowIdent));

			List<ArithmeticOrRelationalOperand> newSelectionList = new ArrayList<ArithmeticOrRelationalOperand>();
			newSelectionList.add(vo);
			newSelectionList.addAll(query.getSelectionList());
			// This loop and the alias loop walk the same unmodified set, so the column order here
			// matches the outer aliases. A leaf that does not need a field still fills its slot
			// with an empty value.
			addDynamicFieldsToSelectionList(newSelectionList, dynamicFields, entryAccessHelper);
			query.setSelectionList(newSelectionList);

			rowIdent++;
			ThreadLocalContext.putValue("rowIdentifier", rowIdent);
		}
	}

	private void addDynamicFieldsToSelectionList(List<ArithmeticOrRelationalOperand> newSelectionList, Set<QueryFieldLocatorImpl> dynamicFields)
	{
		int count = newSelectionList.size();

		for (QueryFieldLocator locator : dynamicFields)
		{
			count++;
			FieldAliasOperand fo = new FieldAliasOperand(new StringBuilder("select$").append(count).toString());
			newSelectionList.add(fo);
		}
	}

	private void addDynamicFieldsToSelectionList(List<ArithmeticOrRelationalOperand> newSelectionList, Set<QueryFieldLocatorImpl> dynamicFields, EntryAccessHelper entryAccessHelper)
	{
		Set<QueryFieldLocator> fieldsForPostProcessing = entryAccessHelper.getFieldsForPostProcessing();

		for (QueryFieldLocator qfl : dynamicFields)
		{
			ArithmeticOrRelationalOperand op = null;

			if (fieldsForPostProcessing.contains(qfl))
			{
				op = new FieldOperand(qfl);
			}
			else
			{
				op = new ValueOperand(new ValueImpl());
			}

			newSelectionList.add(op);
		}
	}

	private void getTopQueryFromQuerySet(QueryBase queryBase, Set<QueryFieldLocatorImpl> dynamicFields, Map<TopQuery, EntryAccessHelper> entryAccessHelperMap)
	{
		if (queryBase instanceof TopQuery)
		{
			TopQuery query = (TopQuery) queryBase;
			addSourceColumn(query, dynamicFields, entryAccessHelperMap);
		}
		else if (queryBase instanceof QuerySet)
		{
			QuerySet querySet = (QuerySet) queryBase;

			QueryBase rightQuery = querySet.getRightQuery();

			if (rightQuery != null)
			{
				if (rightQuery instanceof QuerySet)
				{
					getTopQueryFromQuerySet(rightQuery, dynamicFields, entryAccessHelperMap);
				}
				else
				{
					addSourceColumn((TopQuery) rightQuery, dynamicFields, entryAccessHelperMap);
				}
			}

			QueryBase leftQuery = querySet.getLeftQuery();

			if (leftQuery != null)
			{
				if (leftQuery instanceof QuerySet)
				{
					getTopQueryFromQuerySet(leftQuery, dynamicFields, entryAccessHelperMap);
				}
				else
				{
					addSourceColumn((TopQuery) leftQuery, dynamicFields, entryAccessHelperMap);
				}
			}
		}
	}

	private ImmutablePair<List<EntryValueList>, SelectSqlBuilder> getLocalizedValuesFromMultiSchemaEntries(CallContext context, TopQuery query, int startEntry, int maxEntries, boolean selectDistinct, Value numMatches,
			List<List<FieldAwareDataStore>> dataStores) throws ARException
	{
		List<EntryValueList> results = null;
		ImmutablePair<List<EntryValueList>, SelectSqlBuilder> entryValuesToSelectBuilder = null;
		String localeStr = retrieveLocaleString(context);
		do
		{
			// Each attempt starts from the query's own sources and qualifier, not from the
			// previous attempt's.
			final List<QuerySource> newSources = cloneSources(query.getSources());
			final Qualification newQual = buildQualifierForLocale(newSources, query.getQualifier(), localeStr);
			final TopQuery newQuery = new TopQuery(newSources, newQual, query.getSelectionList(), query.getHaving(), query.getGroupByOperands(), query.getSortBy(), query.getDst());

			entryValuesToSelectBuilder = entryRepository.getListValuesFromMultiSchemaEntries(context, newQuery, startEntry, maxEntries, selectDistinct, numMatches, dataStores);
			results = entryValuesToSelectBuilder != null ? entryValuesToSelectBuilder.getLeft() : Collections.<EntryValueList> emptyList();
			// Written back on every attempt so the caller's query holds the selection list of the
			// last run.
			query.setSelectionList(newQuery.getSelectionList());
			if (results.size() == 0)
			{
				if (localeStr == null)
				{
					// Returns the builder even with empty results. The caller then falls back to
					// the plain query.
					return entryValuesToSelectBuilder;
				}

				localeStr = retrieveNextLocalString(localeStr);
			}

		} while (results.size() == 0);

		return entryValuesToSelectBuilder;
	}

	private Map<TopQuery, EntryAccessHelper> doPreProcessing(CallContext context, TopQuery query, Map<TopQuery, EntryAccessHelper> entryAccessHelperMap) throws ARException
	{

		List<QuerySource> sourceList = query.getSources();

		// A query whose only source is a set is handled by recursing into that set. Helpers are
		// recorded only for leaf queries.
		if (sourceList != null && sourceList.size() == 1 && sourceList.get(0) instanceof QuerySet)
		{// its nested query

			doPreProcessing(context, (QuerySet) sourceList.get(0), entryAccessHelperMap);
		}

		else
		{
			EntryAccessHelper entryAccessHelper = accessControlService.authorizeGetValuesFromMultiSchemaEntries(context, query);

			if (query.getSelectionList() == null || query.getSelectionList().size() == 0)
			{// no fields left to select for this query
				throw new ARException(2, 9989, context.getUser());
			}

			// Qualifiers inside the sources are updated for FTS before the top-level qualifier.
			// Scores are not kept on this path.
			accessControlService.preProcessQualifier(entryAccessHelper, query);

			if (ftsService != null)
			{ // if this is a server without FTS plugged in can be null
				updateQualifierInQuerySourcesUsingFTS(context, query.getSources());
				ftsService.useFTSearch(context, null, query.getQualifier());
			}

			// Leaf queries with no helper get no map entry.
			if (entryAccessHelper != null)
			{
				entryAccessHelperMap.put(query, entryAccessHelper);
			}
		}

		return entryAccessHelperMap;
	}

	private EntryAccessHelper doPreProcessing(CallContext context, QueryBase queryBase, Map<TopQuery, EntryAccessHelper> entryAccessHelperMap) throws ARException
	{
		EntryAccessHelper entryAccessHelper = null;

		if (queryBase instanceof TopQuery)
		{
			TopQuery query = (TopQuery) queryBase;

			doPreProcessing(context, query, entryAccessHelperMap);
		}
		else if (queryBase instanceof QuerySet)
		{
			// Tells the caller that the query contains a set, which enables dynamic-field
			// handling.
			ThreadLocalContext.putValue("IsQuerySet", Boolean.TRUE);
			QuerySet querySet = (QuerySet) queryBase;

			QueryBase rightQuery = querySet.getRightQuery();

			if (rightQuery != null)
			{
				if (rightQuery instanceof QuerySet)
				{
					doPreProcessing(context, rightQuery, entryAccessHelperMap);
				}
				else
				{
					doPreProcessing(context, (TopQuery) rightQuery, entryAccessHelperMap);
				}
			}

			QueryBase leftQuery = querySet.getLeftQuery();

			if (leftQuery != null)
			{
				if (leftQuery instanceof QuerySet)
				{
					doPreProcessing(context, leftQuery, entryAccessHelperMap);
				}
				else
				{
					doPreProcessing(context, (TopQuery) leftQuery, entryAccessHelperMap);
				}
			}
		}

		return entryAccessHelper;
	}

	private void verifySortListForSetQuery(CallContext context, TopQuery query, boolean bSelListEmpty) throws ARException
	{

		if (query == null)
		{
			return;
		}

		// for a set query source, every sort operand must appear in the selection list
		if (query.getSources().size() == 1 && query.getSources().get(0) instanceof QuerySetImpl)
		{
			List<ArithmeticOrRelationalOperand> selList = null;
			// When the caller gave no selection, the first query of the set supplies the list to
			// check against.
			if (bSelListEmpty)
			{
				final QuerySetImpl querySet = (QuerySetImpl) query.getSources().get(0);
				if (querySet != null)
				{
					selList = querySet.getFirstQuerySelectionList();
				}
			}
			else
			{
				selList = query.getSelectionList();
			}
			final List<SortInfo> sortInfoList = query.getSortBy();
			// Sorting with nothing selected is rejected with the same error as an unmatched sort
			// operand.
			if (selList == null || selList.isEmpty())
			{
				if (sortInfoList != null && !sortInfoList.isEmpty())
				{
					throw new ARException(2, 9045);
				}

			}
			else
			{
				if (sortInfoList != null && !sortInfoList.isEmpty())
				{
					for (SortInfo sortInfo : sortInfoList)
					{
						final ArithmeticOrRelationalOperand sortOperand = sortInfo.getSortOperand();
						if (!selList.contains(sortOperand))
						{
							throw new ARException(2, 9045);
						}
					}
				}
			}
		}
	}

	@Override
	public Map<Integer, Integer> getFieldPermissionTypeByFieldId(CallContext context, String formName, Collection<Integer> fieldIds, Entry entry) throws ARException
	{
		return accessControlService.getFieldPermissionTypeByFieldId(context, formName, fieldIds, entry);
	}

}
