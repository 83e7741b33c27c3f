package com.zaldetra.arsys.server.domain.service.impl;
import com.zaldetra.arsys.domain.constants.PredefinedClientType;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.entry.impl.EntryImpl;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.CoreField;
import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.field.FieldAwareDataStore;
import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.form.FormInfo;
import com.zaldetra.arsys.domain.form.JoinForm;
import com.zaldetra.arsys.domain.locators.EntryLocator;
import com.zaldetra.arsys.domain.locators.FieldLocator;
import com.zaldetra.arsys.domain.locators.Locator;
import com.zaldetra.arsys.domain.locators.QueryFieldLocator;
import com.zaldetra.arsys.domain.locators.QuerySourceLocator;
import com.zaldetra.arsys.domain.locators.impl.EntryLocatorImpl;
import com.zaldetra.arsys.domain.locators.impl.QueryFieldLocatorImpl;
import com.zaldetra.arsys.domain.locators.impl.QuerySourceFormLocator;
import com.zaldetra.arsys.domain.qual.BinaryLogicalQualification;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.qual.RelationalQualification;
import com.zaldetra.arsys.domain.qual.impl.BinaryLogicalQualificationImpl;
import com.zaldetra.arsys.domain.qual.impl.FieldOperand;
import com.zaldetra.arsys.domain.qual.impl.RelationalQualificationImpl;
import com.zaldetra.arsys.domain.qual.impl.ValueOperand;
import com.zaldetra.arsys.domain.query.QueryBase;
import com.zaldetra.arsys.domain.query.QuerySet;
import com.zaldetra.arsys.domain.query.QuerySource;
import com.zaldetra.arsys.domain.query.RecursiveQuerySource;
import com.zaldetra.arsys.domain.query.impl.FormQuerySource;
import com.zaldetra.arsys.domain.query.impl.JoinQuerySource;
import com.zaldetra.arsys.domain.query.impl.QueryResultSet;
import com.zaldetra.arsys.domain.query.impl.TopQuery;
import com.zaldetra.arsys.domain.value.AttachmentValue;
import com.zaldetra.arsys.domain.value.DataType;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.domain.workflow.Filter;
import com.zaldetra.arsys.server.domain.repository.EntryRepository;
import com.zaldetra.arsys.server.domain.repository.FormRepository;
import com.zaldetra.arsys.server.domain.runtime.FilterExecutor;
import com.zaldetra.arsys.server.domain.runtime.context.WorkflowExecutorContext;
import com.zaldetra.arsys.server.domain.service.AccessControlService;
import com.zaldetra.arsys.server.domain.service.EntryService;
import com.zaldetra.arsys.server.domain.service.FTSService;
import com.zaldetra.arsys.server.domain.service.listener.EntryServiceListener;
import com.zaldetra.arsys.server.domain.validation.handler.EntryValidationHandler;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class EntryServiceImpl implements EntryService{
    
    private final EntryRepository entryRepository;
	private final FTSService ftsService;
	private final FormRepository formRepository;
    private final EntryServiceListener entryServiceListenerRegistrar;
    private final EntryValidationHandler validationHandler;
	
	private AccessControlService accessControlService;
    
    private List<Entry> getEntriesFromRepository(CallContext callContext, Form form, List<String> entryIds, List<Integer> fieldIds) throws ARException {
        String formName = form.getName();
        
        // 1. listeners
        if (entryServiceListenerRegistrar != null)
            entryServiceListenerRegistrar.beforeGetEntries(callContext, formName, entryIds, fieldIds);
        
        // 2. basic checks
        
        checkFormAccess(callContext, formName);
        
        // Form types that cannot be read give an empty list after the form access check but before
        // validation.
        if (!validFormTypeForGet(form))
            return new ArrayList<Entry>();
        
        validationHandler.validateGetEntries(callContext, formName, entryIds, fieldIds);
        
        // 3. field ids
        
        boolean emptyFieldIds = (fieldIds == null || fieldIds.isEmpty());
        // emptyFieldIds is taken before the list is replaced, so access control still knows the
        // caller asked for all fields.
        if (emptyFieldIds) {
            fieldIds = buildDataFieldList(callContext, formName);
        }
        else {
            // work on a copy of the caller's list
            fieldIds = new ArrayList<Integer>(fieldIds);
        }
        
        // 4. access control
        
        EntryAccessHelper entryAccessHelper = accessControlService.authorizeGetEntries(callContext, form, entryIds, fieldIds, emptyFieldIds);
        // The null is cast so that the Qualification overload is chosen rather than the TopQuery
        // one.
        Qualification qual = accessControlService.preProcessQualifier(entryAccessHelper, (Qualification) null);
        List<Entry> entries = entryRepository.getEntries(callContext, formName, entryIds, fieldIds, qual);
        accessControlService.postProcessReadResults(entryAccessHelper, entries);
        
        return entries;        
    }

	/**
	 * Builds a map where each key is an entry-id from entryIds, while value is either
	 * the matching Entry from entries, or an empty entry (all field ids with null
	 * values) if an entry-id is missing in entries.
	 */
    private Map<String, Entry> buildEntryMap(
		List<String> entryIds, List<Integer> fieldIds, boolean returnRequestId, List<Entry> entries)
    {
        // One empty entry instance is shared by every entry id that has no match in entries, so
        // changing it through one map value changes every placeholder.
        Entry emptyEntry = new EntryImpl();
		// When rows were returned, the placeholder carries the field ids of the first row, so
		// missing entries have the same keys as found ones.
		if (!entries.isEmpty()) {
			// take the field ids from the first returned entry rather than from
			// the list of fieldIds given to getEntries
			fieldIds = new ArrayList<Integer>(entries.get(0).getFieldIds());
		}
        for (Integer fid : fieldIds) {
            emptyEntry.put(fid.intValue(), null);
        }
        Map<String, Entry> entryMap = new LinkedHashMap<String, Entry>(entryIds.size());
        for (int j = 0, size = entryIds.size(); j < size; j++)
            entryMap.put(entryIds.get(j), emptyEntry);
        
        // Found entries are put after the placeholders, so each replaces its placeholder and keeps
        // the caller's entry-id order. An id not in entryIds is appended at the end, and a
        // duplicate entry id keeps one slot.
        for (int i = 0; i < entries.size(); i++) {
            Entry entry = entries.get(i);
            // remove request ID if not wanted
            if (!returnRequestId) {
                entry.remove(CoreField.REQUEST_ID.id());
            }
			entryMap.put(entry.getEntryId(), entry);
		}
		return entryMap;
	}
    
	/**
	 * @param fieldIds
	 *            the list of fields, for which values must be returned. May be
	 *            null or empty, in which case all data fields of the form are used.
	 * @return a map of entries, indexed by entryId
	 * @throws ARException
	 */
	@Override
	public Map<String, Entry> getEntries(CallContext callContext, String formName, List<String> entryIds,
										 List<Integer> fieldIds, boolean retrieveAttachmentData) throws ARException
	{
        boolean returnRequestId = false;
        // A null list never returns the request id. It is returned only when the caller names it.
        if (fieldIds != null) {
            returnRequestId = fieldIds.contains(CoreField.REQUEST_ID.id());
        }        
		Form form = formRepository.get(formName);
        // An empty list tells getEntriesFromRepository to use all data fields. Attachments are
        // still loaded only for field ids the caller listed.
        if (fieldIds == null) {
            fieldIds = new ArrayList<Integer>();
		}
        List<Entry> entries = getEntriesFromRepository(callContext, form, entryIds, fieldIds);
        if (retrieveAttachmentData) {
        	buildEntryWithAttachements(callContext, formName, fieldIds, entries);
		}
        return buildEntryMap(entryIds, fieldIds, returnRequestId, entries);
	}

	private void buildEntryWithAttachements(CallContext callContext, String formName, List<Integer> fieldIds,
            List<Entry> entries) throws ARException {
        // An empty list means no attachment was asked for, so nothing is loaded even when all data
        // fields were returned.
        if (fieldIds == null || fieldIds.isEmpty())
            return;
        // prescreen field list to find attachments
        List<Integer> attachFieldIds = new ArrayList<Integer>();
        Form form = formRepository.get(formName);
        for (Field field : form.getUnmodifiableFields().values()) {
            int fieldId = field.getId();
            if (fieldIds.contains(fieldId) && field.getDataType() == DataType.ATTACHMENT)
                attachFieldIds.add(fieldId);
        }
        if (attachFieldIds.isEmpty())
            return;
        // now check each entry for attachment values; get them, and set them
        for (Entry entry : entries) {
            for (int attachField : attachFieldIds) {
                Value value = entry.get(attachField);
                // Only non-null attachment-typed values are replaced. getAttachment checks access
                // again for each entry and field and can return null.
                if (value != null && value.getDataType() == DataType.ATTACHMENT) {
                    AttachmentValue attachement = getAttachment(callContext,
							new EntryLocatorImpl(formName, entry.getEntryId()), attachField);
                    value.setValue(attachement);
                }
            }
        }
    }
    
    @Override
    public Map<String, Entry> getEntries(WorkflowExecutorContext filterExecContext, String formName, List<String> entryIds,
            List<Integer> fieldIds) throws ARException {
        CallContext callContext = filterExecContext.getCallContext();
        boolean returnRequestId = false;
        if (fieldIds != null) {
            // Unlike the CallContext variant, an empty list here also returns the request id. A
            // null list does not.
            returnRequestId = fieldIds.isEmpty() || fieldIds.contains(CoreField.REQUEST_ID.id());
        }
        Form form = formRepository.get(formName);
        // Join forms get their base form info set before reading.
        if (form instanceof JoinForm) {
            setJoinFormWithBaseFormInfoIfNotSet((JoinForm) form);
        }
        List<Entry> entries = getEntriesFromRepository(callContext, form, entryIds, fieldIds);
        // GET filters run on every returned entry before the map is built, so placeholders for
        // missing ids never pass through workflow.
        FilterExecutor executor = getFilterExecutorFactory().getFilterExecutor(callContext, form, Filter.ExecutionEvent.GET);
        for (Entry entry : entries) {
            executor.execute(entry, filterExecContext, Filter.ExecutionEvent.GET);
        }
        return buildEntryMap(entryIds, fieldIds, returnRequestId, entries);
    }	
	
	private Qualification buildQualifierForLocale(JoinQuerySource joinSource, Qualification qualifier, String localeString)
    {
        // recursively check left and right
        Qualification leftLocaleQual = null;
        Qualification rightLocaleQual = null;
        QuerySource leftS = joinSource.getLeftSource();
        // A nested join adds its conditions through the qualifier it returns and does not add to
        // this join's criteria. A recursive source is updated in place.
        if (leftS instanceof JoinQuerySource)
            qualifier = buildQualifierForLocale((JoinQuerySource) leftS, qualifier, localeString);
        else if (leftS instanceof FormQuerySource)
            leftLocaleQual = buildQualifierForLocale((FormQuerySource) leftS, null, localeString);
        else if (leftS instanceof RecursiveQuerySource)
            buildQualifierForLocale((RecursiveQuerySource) leftS, localeString);
        QuerySource rightS = joinSource.getRightSource();
        if (rightS instanceof JoinQuerySource)
            qualifier = buildQualifierForLocale((JoinQuerySource) rightS, qualifier, localeString);
        else if (rightS instanceof FormQuerySource)
            rightLocaleQual = buildQualifierForLocale((FormQuerySource) rightS, null, localeString);
        else if (rightS instanceof RecursiveQuerySource)
            buildQualifierForLocale((RecursiveQuerySource) rightS, localeString);
        // now we should have locale quals from left- or right sub-sources; if
        // any was set, update and copy into join-qual and/or qualifier
        if (leftLocaleQual != null || rightLocaleQual != null) {
            Qualification joinCriteria = joinSource.getJoinQualifier();
            joinCriteria = BinaryLogicalQualificationImpl.merge(joinCriteria, leftLocaleQual,
                    BinaryLogicalQualification.OPERATOR.And);
            joinCriteria = BinaryLogicalQualificationImpl.merge(joinCriteria, rightLocaleQual,
                    BinaryLogicalQualification.OPERATOR.And);
            joinSource.setJoinQualifier(joinCriteria);
            // An outer join also repeats the locale condition of its preserved side in the outer
            // qualifier, because the join criteria alone do not drop that side's rows. Other join
            // types put it only in the join criteria.
            switch (joinSource.getJoinType()) {
                case LEFT:
                    qualifier = BinaryLogicalQualificationImpl.merge(qualifier, leftLocaleQual,
                            BinaryLogicalQualification.OPERATOR.And);
                    break;
                case RIGHT:
                    qualifier = BinaryLogicalQualificationImpl.merge(qualifier, rightLocaleQual,
                            BinaryLogicalQualification.OPERATOR.And);
                    break;
                default:
                    break;
            }
        }
        return qualifier;
    }
	
	/**
	 * Sets the locale-condition in *both* the qualifier and the recursion-qualifier,
	 * if any of the sources refers to a form that has a Localized Schema field.
	 */
	private void buildQualifierForLocale(RecursiveQuerySource recursiveSource, String localeString)
    {
        // The locale condition is added to both the start and the recursion qualifier, so every
        // recursion level is limited to the same locale.
        Qualification localeQual = buildQualifierForLocale(recursiveSource.getSources(), null, localeString);
        if (localeQual != null) {
            Qualification startQual = recursiveSource.getQualifier();
            Qualification recursionQual = recursiveSource.getRecursionQualifier();
            startQual = BinaryLogicalQualificationImpl.merge(startQual, localeQual,
                    BinaryLogicalQualification.OPERATOR.And);
            recursionQual = BinaryLogicalQualificationImpl.merge(recursionQual, localeQual,
                    BinaryLogicalQualification.OPERATOR.And);
            recursiveSource.setQualifier(startQual);
            recursiveSource.setRecursionQualifier(recursionQual);
        }
    }

	private Qualification buildQualifierForLocale(FormQuerySource formQuerySource, Qualification qual, String localeString)
    {
        QuerySourceLocator sourceLocator = new QuerySourceFormLocator(formQuerySource.getAlias());
        QueryFieldLocator localizedFormFdLocator = new QueryFieldLocatorImpl(
            ReservedFieldId.LOCALE_LOCALIZED_SCHEMA.id(), sourceLocator);
        // Only sources whose form has the localized-schema field get the condition. Others leave
        // qual unchanged.
        if (formQuerySource.containsField(localizedFormFdLocator)) {
            FieldOperand fieldOp = new FieldOperand(localizedFormFdLocator);
            ValueOperand valueOp = new ValueOperand(new ValueImpl(localeString));
            RelationalQualification localeQual = new RelationalQualificationImpl(fieldOp,
                    RelationalQualification.OPERATOR.Equal, valueOp);
            qual = BinaryLogicalQualificationImpl.merge(qual, localeQual, BinaryLogicalQualification.OPERATOR.And);
        }
        return qual;
    }

	/**
	 * Adds the locale-condition for every source of the list that refers to a
	 * localized form, and returns the resulting qualifier.
	 */
	protected Qualification buildQualifierForLocale(
		List<QuerySource> sources, Qualification qualifier, String localeString)
    {
        for (QuerySource s : sources) {
            if (s instanceof FormQuerySource)
                qualifier = buildQualifierForLocale((FormQuerySource) s, qualifier, localeString);
            else if (s instanceof JoinQuerySource)
                qualifier = buildQualifierForLocale((JoinQuerySource) s, qualifier, localeString);
            else if (s instanceof RecursiveQuerySource)
                buildQualifierForLocale((RecursiveQuerySource) s, localeString);
			else if (s instanceof QuerySet)
				buildQualifierForLocale((QuerySet) s, localeString);
        }
        return qualifier;
    }
	
	private void buildQualifierForLocale(QuerySet querySet, String localeString)
	{
		QueryBase leftQuery = querySet.getLeftQuery();
		QueryBase rightQuery = querySet.getRightQuery();
		if (leftQuery != null)
			if (leftQuery instanceof QuerySet)
				buildQualifierForLocale((QuerySet) leftQuery, localeString);
			else if (leftQuery instanceof TopQuery) {
				TopQuery query = (TopQuery) leftQuery;
				buildQualifierForLocale(query.getSources(), query.getQualifier(), localeString);
			}
		if (rightQuery != null)
			if (rightQuery instanceof QuerySet)
				buildQualifierForLocale((QuerySet) rightQuery, localeString);
			else if (rightQuery instanceof TopQuery) {
				TopQuery query = (TopQuery) rightQuery;
				buildQualifierForLocale(query.getSources(), query.getQualifier(), localeString);
			}
	}
    
    /**
     * Locale conditions are written into join and recursive sources in place, so each attempt
     * works on clones and the caller's query is left unchanged for the next fallback and the plain
     * query.
     */
    private List<QuerySource> cloneSources(List<QuerySource> sources)
        throws ARException
    {
        List<QuerySource> newSources = new ArrayList<QuerySource>(sources.size());
        for (QuerySource s : sources) {
            try {
                newSources.add((QuerySource) s.clone());
            }
            catch (CloneNotSupportedException ex) {
                throw new ARException(2, 8790, ex.toString());
            }
        }
        return newSources;
    }
	
	@Override
	public QueryResultSet getEntriesFromMultipleForms(
		CallContext context, TopQuery query, int startEntry, int maxEntries, boolean useLocale, Value numMatches)
	throws ARException
	{
		List<FieldAwareDataStore> dataStores = validationHandler.validateGetEntriesFromMultipleForms(context, query, startEntry, maxEntries, null);
		//need to know if this query has any recursive subqueries
		context.setEntryApiCallWithRecursiveSource(isEntryCallWithRecursiveQuerySource(query));
        EntryAccessHelper entryAccessHelper = accessControlService.authorizeGetEntriesFromMultipleForms(context, query);
		// A negative start entry returns null, but only after authorization has run.
		if (startEntry < 0) {
			return null;
		}
        if (query.getFields() == null || query.getFields().size() == 0)
            throw new ARException(2, 9989, context.getUser());
        accessControlService.preProcessQualifier(entryAccessHelper, query);
		if (ftsService != null) {
			updateQualifierInQuerySourcesUsingFTS(context, query.getSources());
			ftsService.useFTSearch(context, null, query.getQualifier());
		}
        QueryResultSet results = null;
        if (useLocale && canPerformLocalizedQuery(null)) {
            // start with the full locale, then fall back to the next locale string
            String localeStr = retrieveLocaleString(context);
            // The loop tries the full locale, then each fallback locale string. It stops when a
            // query returns rows, or when an attempt with a null locale string comes back empty.
            do {
                List<QuerySource> newSources = cloneSources(query.getSources());
                Qualification newQual = buildQualifierForLocale(newSources, query.getQualifier(), localeStr);
				TopQuery newQuery = new TopQuery(newSources, query.getFields(), newQual, query.getHaving(),
												 query.getGroupBy(), query.getSortBy());
                results = entryRepository.getEntriesFromMultipleForms(context, newQuery, startEntry, maxEntries, numMatches, dataStores);
				if (results.size() == 0) {
					if (localeStr == null)
						break;
                    localeStr = retrieveNextLocalString(localeStr);
				}
            } while (results.size() == 0);
        }
        // The unlocalized query runs when locale is not used or every locale attempt returned
        // nothing.
        if (results == null || results.size() == 0) {
            // Only DevStudio queries on metadata view sources are filtered. addedSmObjProp tells
            // the filter whether this call added the query field.
            boolean filterRxObjects = PredefinedClientType.DevStudio.equals(context.getClientType()) &&
                isMetadataViewFormSource(query.getSources());
            boolean addedSmObjProp = false;
            if (filterRxObjects) {                
                addedSmObjProp = addQueryFieldForSmObjProp(query);
            }
            results = entryRepository.getEntriesFromMultipleForms(context, query, startEntry, maxEntries, numMatches, dataStores);
            if (filterRxObjects && results != null) {
                filterMetadataViewResultsForDevStudio(results.getResults(), addedSmObjProp);
            }
        }
        accessControlService.postProcessResultsFromMultipleForm(entryAccessHelper, results);
		Collection<Form> forms = null;
		// Temp tables are cleaned using only the first form of the first data store.
		if (dataStores != null && dataStores.iterator().hasNext()) {
			FieldAwareDataStore src = dataStores.iterator().next();
			if (src != null && src.getForms() != null) {
				forms = src.getForms().values();
				if (forms != null) {
					if (forms.iterator().hasNext() && query != null) {
						Form form = forms.iterator().next();
						entryRepository.cleanTempTables(query.getQualifier(), form);
					}
				}
			}
		}

        // drop request ids of sources whose request id was not asked for
        for (Map<QueryFieldLocator, Value> row : results.getResults()) {
            Iterator<QueryFieldLocator> itr = row.keySet().iterator();
            while(itr.hasNext()) {
                boolean valueset = false;
                QueryFieldLocator locator = itr.next();
                if (locator.getFieldId() == CoreField.REQUEST_ID.id())
                {
                    for(QueryFieldLocator fieldLocator: query.getFields()) {
                        if ((fieldLocator.getQuerySourceLocator().getName().equals(locator.getQuerySourceLocator().getName()))
                                && fieldLocator.getFieldId() == CoreField.REQUEST_ID.id()) {
                            valueset = true;
                            break;
                        }
                    }
                    if (!valueset) {
                        itr.remove();
                    }
                }
            }
        }
		return results;
	}

	/**
	 * This method identifies if there are any recursive subqueries in the given entry API query.
	 * @return if there are any recursive subqueries in the given entry API query
	 */
	private boolean isEntryCallWithRecursiveQuerySource(TopQuery query) {
		boolean isEntryCallWithRecursiveQuerySource = false;
		List<QuerySource> sources = query.getSources();
		if (sources != null) {
			Iterator<QuerySource> iterator = sources.iterator();
			while(iterator.hasNext()) {
				QuerySource source = iterator.next();
				if (containsRecursiveQuerySource(source)) {
					 isEntryCallWithRecursiveQuerySource = true;
					 break;
				}
			}
		}
		return isEntryCallWithRecursiveQuerySource;
	}
	/**
	 * This method identifies if there are any recursive subqueries in the given query source
	 * @return if there are any recursive subqueries in the given query source
	 */
	private boolean containsRecursiveQuerySource(QuerySource source) {
		boolean flag = false;
		if (source instanceof RecursiveQuerySource) {
			flag = true;
		} else if (source instanceof JoinQuerySource) {
			JoinQuerySource joinQuerySource = (JoinQuerySource)source;
			flag = containsRecursiveQuerySource(joinQuerySource.getLeftSource());
			flag = flag || containsRecursiveQuerySource(joinQuerySource.getRightSource());
		} else if (source instanceof TopQuery) {
			TopQuery topQuery = (TopQuery)source;
			List<QuerySource> querySources = topQuery.getSources();
			Iterator<QuerySource> iterator = querySources.iterator();
			while (iterator.hasNext()) {
				QuerySource individualSource = iterator.next();
				if (containsRecursiveQuerySource(individualSource)) {
					flag = true;
					break;
				}
			}
		}
		return flag;
	}

    
    @Override
    public AttachmentValue getAttachment(CallContext context, EntryLocator locator, int fieldId) throws ARException
    {
        // permissions are checked here too, in case the client bypasses the getEntry(s)
        String formName = locator.getFormLocator().getFormName();
        
        // Access is checked here as well as in getEntries, for callers that ask for attachments
        // directly. A denied field adds a message and returns null instead of throwing.
        checkFormAccess(context, formName);
        if (!accessControlService.hasAccess(context, formRepository.get(formName), fieldId)) {
            context.addMessage(1, 60,
                formName + " : <" + fieldId + ">");
            return null;
        }
        
        FormInfo formInfo = formRepository.get(formName); 
        // Display-only and placeholder forms hold no stored attachments, so null is returned.
        if (formInfo.getFormType() == Form.FormType.DISPLAY_ONLY || formInfo.getFormType() == Form.FormType.PLACEHOLDER) {
        	return null;
        }
        
        List<Locator> locators = validationHandler.validateGetAttachment(context, locator, fieldId);
        // When validation returns locators, the first is used as the entry locator and the second
        // as the field locator, in place of the caller's values.
        if (locators.size() > 0) {
            return entryRepository.getAttachment(context, (EntryLocator) locators.get(0), ((FieldLocator) locators.get(1)).getFieldId());
        }
        return entryRepository.getAttachment(context, locator, fieldId);
    }
    
}
