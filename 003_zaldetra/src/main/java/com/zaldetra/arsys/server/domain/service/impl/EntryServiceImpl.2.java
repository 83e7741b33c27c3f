package com.zaldetra.arsys.server.domain.service.impl;
import com.zaldetra.arsys.domain.constants.PredefinedClientType;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.context.EntryApiMode;
import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.entry.impl.EntryImpl;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.CoreField;
import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.domain.form.EntryListFieldInfo;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.form.RegularForm;
import com.zaldetra.arsys.domain.form.SortInfo;
import com.zaldetra.arsys.domain.form.impl.SortInfoImpl;
import com.zaldetra.arsys.domain.locators.EntryLocator;
import com.zaldetra.arsys.domain.locators.FieldLocator;
import com.zaldetra.arsys.domain.locators.impl.DeleteEntryLocatorImpl;
import com.zaldetra.arsys.domain.locators.impl.EntryLocatorImpl;
import com.zaldetra.arsys.domain.qual.BinaryLogicalQualification;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.qual.RelationalQualification;
import com.zaldetra.arsys.domain.qual.impl.BinaryLogicalQualificationImpl;
import com.zaldetra.arsys.domain.qual.impl.FieldOperand;
import com.zaldetra.arsys.domain.qual.impl.RelationalQualificationImpl;
import com.zaldetra.arsys.domain.qual.impl.ValueOperand;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.domain.workflow.Filter;
import com.zaldetra.arsys.server.domain.configuration.Configurator;
import com.zaldetra.arsys.server.domain.configuration.data.CommonConfiguration;
import com.zaldetra.arsys.server.domain.repository.EntryRepository;
import com.zaldetra.arsys.server.domain.repository.FormRepository;
import com.zaldetra.arsys.server.domain.runtime.FilterExecutor;
import com.zaldetra.arsys.server.domain.runtime.context.FilterExecutorJavaContextItem;
import com.zaldetra.arsys.server.domain.runtime.context.FilterExecutorJavaContextItemImpl;
import com.zaldetra.arsys.server.domain.runtime.context.WorkflowExecutorContext;
import com.zaldetra.arsys.server.domain.runtime.event.FilterCreateEntryEventParam;
import com.zaldetra.arsys.server.domain.runtime.event.FilterDeleteEntryEventParam;
import com.zaldetra.arsys.server.domain.runtime.event.FilterExecutionEventParam;
import com.zaldetra.arsys.server.domain.service.AccessControlService;
import com.zaldetra.arsys.server.domain.service.EntryService;
import com.zaldetra.arsys.server.domain.service.FTSService;
import com.zaldetra.arsys.server.domain.service.listener.EntryServiceListener;
import com.zaldetra.arsys.server.domain.util.MetadataUtil;
import com.zaldetra.arsys.server.domain.validation.handler.EntryValidationHandler;
import com.zaldetra.arsys.server.fts.impl.jms.FTSActionType;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class EntryServiceImpl implements EntryService {

	private final EntryRepository entryRepository;
	private final FTSService ftsService;
	private final FormRepository formRepository;
	private final EntryServiceListener entryServiceListenerRegistrar;
	private final EntryValidationHandler validationHandler;
	private AccessControlService accessControlService;
	private final Configurator configurator;

	@Override
	public Entry getEntryByGUID(WorkflowExecutorContext filterExecContext, String formName, String guid, List<Integer> fieldIds) throws ARException
	{
		FieldOperand leftOperand = new FieldOperand(ReservedFieldId.GUID.id());
		ValueOperand rightOperand = new ValueOperand(new ValueImpl(guid));
		Qualification qualification = new RelationalQualificationImpl(leftOperand, RelationalQualification.OPERATOR.Equal, rightOperand);

		// A null or empty list means all data fields of the form.
		boolean emptyFieldIds = fieldIds == null || fieldIds.isEmpty();
		if (emptyFieldIds)
		{
			fieldIds = buildDataFieldList(filterExecContext.getCallContext(), formName);
		}
		else
		{
			// Make a copy so the caller's list is not changed
			fieldIds = new ArrayList<Integer>(fieldIds);
		}

		Entry entry = null;
		// The by-ID flag covers only this lookup. finally clears it even when getEntry throws, so
		// later calls on the same context are not treated as by-ID.
		try
		{
			filterExecContext.getCallContext().setGetByIdCall(true);
			entry = getEntry(filterExecContext, formName, qualification, fieldIds, null, false, null);
		}
		finally
		{
			filterExecContext.getCallContext().setGetByIdCall(false);
		}
		// No match is an error, never a null return. The message has the form "formName:guid".
		if (entry == null)
		{
			throw new ARException(2, 302, new StringBuilder(
					String.valueOf(formName)).append(":").append(guid).toString());
		}

		return entry;
	}

	/**
	 * Remove the values added by workflow from the entry object of a join form.
	 * Every value that was not requested is removed, except the request ID.
	 */
	private void removeWorkflowAddedFields(Form form, Entry returnedEntry, List<Integer> fieldIds) {
		if (returnedEntry != null && form.getFormType() == Form.FormType.JOIN && fieldIds != null && fieldIds.size() > 0) {
			// The IDs are copied to an array first, because entries are removed from the same
			// entry while walking them.
			Integer[] ids = returnedEntry.getFieldIds().toArray(new Integer[0]);
			for (int i = 0; i < ids.length; i++) {
				if (ids[i].intValue() != CoreField.REQUEST_ID.id() && !fieldIds.contains(ids[i]))
					returnedEntry.remove(ids[i].intValue());
			}
		}
	}

	@Override
	public Map<String, String> getEntriesSummary(CallContext context, String formName, Qualification qual, List<EntryListFieldInfo> fieldIds, List<SortInfo> sortInfo, int startEntry,
			int maxEntries, boolean useLocale, Value numMatches) throws ARException {
		validateUnqualifiedSearch(qual);

		checkFormAccess(context, formName);
		// A negative start gives an empty map without querying, but only after the access check
		// has passed.
		if (startEntry < 0) {
			return new HashMap<String, String>();
		}

		Form form = formRepository.get(formName);
		if (!validFormTypeForGet(form)) {
			return new HashMap<String, String>();
		}

		if (sortInfo == null)
			sortInfo = new ArrayList<SortInfo>();
		
		Qualification qualification = clonedQualification(qual);
		validationHandler.validateGetEntriesSummary(context, formName, qualification, fieldIds, sortInfo, startEntry, maxEntries, numMatches);
	
		List<Integer> fields = getFieldIdList(form, fieldIds);
		List<Entry> entries = getEntries(context, formName, qualification, fields, sortInfo, startEntry, maxEntries, useLocale, numMatches);
		entries = callAfterGetEntriesListeners(context, formName, qualification, fields, sortInfo, startEntry, maxEntries, useLocale, numMatches, entries);

		// The caller's field info is replaced only when the list from the form really holds
		// EntryListFieldInfo items.
		List<?> elfInfo = getEntryListFieldInfo(form, fieldIds);
		if (elfInfo != null && elfInfo.size() > 0 && elfInfo.get(0) instanceof EntryListFieldInfo) {
			@SuppressWarnings("unchecked")
			List<EntryListFieldInfo> entryListFieldInfo = (List<EntryListFieldInfo>) elfInfo;
			fieldIds = entryListFieldInfo;
		}

		return getSummaryFromEntries(context, entries, form, fieldIds, 254);

	}

	/**
	 * A null form counts as valid. Only display-only and placeholder forms are rejected.
	 */
	private boolean validFormTypeForGet(Form form) {
		if (form != null
				&& (form.getFormType() == Form.FormType.DISPLAY_ONLY || form.getFormType() == Form.FormType.PLACEHOLDER)) {
			return false;
		}
		return true;
	}

	@Override
	public void deleteEntry(WorkflowExecutorContext context, String formName, String entryId, int deleteOption) throws ARException
	{
		deleteEntry(context, new EntryLocatorImpl(formName, entryId), deleteOption);
	}

	@Override
	public void deleteEntry(WorkflowExecutorContext context, EntryLocator locator) throws ARException
	{
		deleteEntry(context, locator, 0);
	}

	@Override
	public void deleteEntry(WorkflowExecutorContext context, EntryLocator locator, int deleteOption) throws ARException
	{
		String formName = locator.getFormLocator().getFormName();
		Form form = formRepository.get(formName);

		validateForRestriction(context.getCallContext(), formName, Filter.ExecutionEvent.DELETE);
		// The locator is rebuilt below with the same entry ID. A DeleteEntryLocatorImpl stays one,
		// so its call source is kept.
		form = fixFormLocatorsForInheritance(context, locator, null, form);

		// creating new locator
		if (locator instanceof DeleteEntryLocatorImpl)
		{
			locator = new DeleteEntryLocatorImpl(formName, locator.getEntryId(),
					((DeleteEntryLocatorImpl) locator).getCallSource());
		}
		else
		{
			locator = new EntryLocatorImpl(formName, locator.getEntryId());
		}

		CallContext callContext = context.getCallContext();
		// option 1 forces the deletion of records
		if (deleteOption == 1)
		{
			callContext.setForceDeleteRecords(true);
		}
		validationHandler.validateDeleteEntry(callContext, locator, deleteOption);

		accessControlService.shouldAllowEntryOperation(context.getCallContext(), Filter.ExecutionEvent.DELETE, null, locator);

		if (entryServiceListenerRegistrar != null)
		{
			entryServiceListenerRegistrar.beforeDeleteEntry(context, locator);
			// The registrar is stored per thread so later steps on this thread can reach it.
			ThreadLocalStorage.putEntryServiceListenerRegistrar(entryServiceListenerRegistrar);
		}
		FilterExecutionEventParam param = new FilterDeleteEntryEventParam(locator, Filter.ExecutionEvent.DELETE);
		int schemaType = form.getFormType().value();
		// only regular (1) and join (3) forms are indexed
		if (ftsService != null && (schemaType == 1 || schemaType == 3))
		{
			ftsService.sendDeleteEntryIndexToFTSQueue(locator.getEntryId(), form);
			// Deleting from an RX definition regular form also re-indexes the join entries that
			// depend on it.
			if (form instanceof RegularForm && ((RegularForm) form).isRxDefinition())
			{
				ftsService.indexDependentJoinEntries(form.getId(), locator.getEntryId(),
						FTSActionType.DELETE_ENTRY);
			}
		}
		// bit 2 of the delete option disables filter execution
		context.setWorkflowEnabled(((deleteOption & 2) != 2));
		FilterExecutor executor = getFilterExecutorFactory().getFilterExecutor(context.getCallContext(), form, Filter.ExecutionEvent.DELETE);
		executor.execute(new EntryImpl(locator), context, Filter.ExecutionEvent.DELETE, param);
	}

	private void deleteEntryChunk(WorkflowExecutorContext wkflowContext, FilterExecutorJavaContextItem contextItem,
			String formName, List<Entry> entries, int delOption) throws ARException
	{
		validateForRestriction(wkflowContext.getCallContext(), formName, Filter.ExecutionEvent.DELETE);
		CallContext callContext = wkflowContext.getCallContext();

		// Deferred operations gather across the whole chunk and run once after it. A 1000-entry
		// chunk runs executeDeferredOps once, not 1000 times.
		ThreadLocalStorage.initializeDeferredEntriesForContext(contextItem);
		for (Entry entry : entries)
		{
			// Each entry goes through the full single delete, with its restriction, access,
			// listener, index and filter steps, and is marked with the PROCESS call source.
			deleteEntry(
					wkflowContext,
					new DeleteEntryLocatorImpl(formName, entry.getEntryId(),
							DeleteEntryLocatorImpl.CallSource.PROCESS), delOption);
		}

		FilterExecutor executor = getFilterExecutorFactory().getFilterExecutor(callContext, null, Filter.ExecutionEvent.DELETE);
		executor.executeDeferredOps(wkflowContext);
	}

	@Override
	public void deleteEntries(WorkflowExecutorContext wkflowContext, String formName, Qualification qual, int delOption) throws ARException
	{
		// bit 2 of the delete option disables filter execution
		wkflowContext.setWorkflowEnabled(((delOption & 2) != 2));

		CallContext callContext = wkflowContext.getCallContext();
		List<Integer> fieldIds = new ArrayList<Integer>();
		fieldIds.add(CoreField.REQUEST_ID.id());

		List<SortInfo> sortInfo = new ArrayList<SortInfo>(1);
		sortInfo.add(new SortInfoImpl(CoreField.REQUEST_ID.id(), SortInfo.SortOrder.ASCENDING));

		// entries are fetched and deleted in chunks of 1000
		List<Entry> entries = entryRepository
				.getEntries(callContext, formName, qual, fieldIds, sortInfo, 0, 1000, null);
		// When nothing matches, the method returns before any workflow context item is pushed. The
		// workflow-enabled flag set above still stays on the context.
		if (entries == null || entries.size() <= 0)
		{
			return;
		}

		FilterExecutorJavaContextItem contextItem = new FilterExecutorJavaContextItemImpl(null,
				Filter.ExecutionEvent.SERVICE, null);

		wkflowContext.pushWorkflowContextItem(contextItem);
		// Pages are chosen by request ID, not by offset: each pass asks for entries whose ID is
		// greater than the last ID in the chunk just deleted, always starting at 0. Deleted rows
		// leave the result set, so an offset would skip entries.
		do
		{

			deleteEntryChunk(wkflowContext, contextItem, formName, entries, delOption);

			// A chunk smaller than 1000 means nothing is left, so the loop ends without another
			// query.
			if (entries.size() < 1000)
			{
				return;
			}

			Entry lastEntry = entries.get(entries.size() - 1);
			Value lastEntryId = lastEntry.get(CoreField.REQUEST_ID.id());

			RelationalQualification requestIdQualifier = new RelationalQualificationImpl(new FieldOperand(
					ReservedFieldId.CORE_ENTRY_ID.id()), RelationalQualification.OPERATOR.GreaterThan,
					new ValueOperand(lastEntryId));
			// The new condition is merged onto the caller's original qualification each time, so
			// conditions from earlier passes do not pile up.
			Qualification appendedQualification = BinaryLogicalQualificationImpl.merge(qual, requestIdQualifier,
					BinaryLogicalQualification.OPERATOR.And);

			entries = entryRepository.getEntries(callContext, formName, appendedQualification, fieldIds,
					sortInfo, 0, 1000, null);
		}
		while (entries != null && entries.size() > 0);

	}

	@Override
	public void deleteEntryByGUID(WorkflowExecutorContext filterExecContext, String formName, String guid,
			int deleteOption) throws ARException
	{
		// getEntryByGUID throws when nothing matches, so dbEntry is never null here.
		Entry dbEntry = getEntryByGUID(filterExecContext, formName, guid, null);
		deleteEntry(filterExecContext, new EntryLocatorImpl(formName, dbEntry.getEntryId()),
				deleteOption);
	}

	@Override
	public void deleteEntryByRecordID(WorkflowExecutorContext filterExecContext, String formName,
			String recordID, int deleteOption) throws ARException
	{
		Entry dbEntry = getEntryByRecordID(filterExecContext, formName, recordID, null);
		deleteEntry(filterExecContext, new EntryLocatorImpl(formName, dbEntry.getEntryId()),
				deleteOption);
	}

	@Override
	public String createEntry(WorkflowExecutorContext context, Entry entry) throws ARException
	{
		// Entry validation happens only in the public overloads. The private createEntry checks
		// only form-level rules.
		validationHandler.validateCreateEntry(context.getCallContext(), entry);
		return createEntry(context, entry, null);
	}

	@Override
	public String createEntry(WorkflowExecutorContext context, String formName, Map<FieldLocator, Value> fieldValues)
			throws ARException
	{
		Entry entry = new EntryImpl(new EntryLocatorImpl(formName, null), fieldValues);

		validationHandler.validateCreateEntry(context.getCallContext(), entry);
		return createEntry(context, entry, null);
	}
	
	/**
	 * Rules per configured form value: GET is blocked only for 0, CREATE is allowed only for 2,
	 * and SET and DELETE are always blocked. A value of 1 allows GET but blocks the rest. Forms
	 * not in the map, and SaaS admins, are never restricted.
	 */
	private void validateForRestriction(CallContext context, String formName, Filter.ExecutionEvent event)
			throws ARException {
		boolean isRestricted = false;
		if (!context.isSaasAdmin()) {
			try {
				CommonConfiguration commonConfig = null;
				commonConfig = configurator.getConfiguration(CommonConfiguration.class);
				Map<String, Integer> formActionRestriction = commonConfig.getFormActionRestriction();

				if (null != formActionRestriction) {
					Integer restriction = formActionRestriction.get(formName);
					if (null != restriction) {
						switch (event) {
						case GET:
							if (restriction.intValue() == 0)
								isRestricted = true;
							break;
						case SET:
						case DELETE:
							isRestricted = true;
							break;
						case CREATE:
							if (restriction.intValue() != 2)
								isRestricted = true;
							break;
						default:
							break;

						}
					}
				}
			} catch (ARException e) {
				// Protecting in case configuration is not accessible
			}
		}

		if (isRestricted) {
			String message = new StringBuilder("Form Name: ").append(formName).append(" Action: ").append(event.name())
					.toString();
			throw new ARException(2, 9113, message);
		}

	}

	private String createEntry(WorkflowExecutorContext context, Entry entry, Filter.ExecutionEvent origEvent) throws ARException
	{
		String formName = entry.getParentLocator().getFormName();
		Form form = formRepository.get(formName);

		validateForRestriction(context.getCallContext(), formName, Filter.ExecutionEvent.CREATE);

		// check whether the entry is valid
		validationHandler.validateCreateEntryAllowedForForm(form);
		accessControlService.shouldAllowEntryOperation(context.getCallContext(), Filter.ExecutionEvent.CREATE,
				entry, entry.getLocator());

		if (entryServiceListenerRegistrar != null)
		{
			entryServiceListenerRegistrar.beforeCreateEntry(context, entry);
			ThreadLocalStorage.putEntryServiceListenerRegistrar(entryServiceListenerRegistrar);
		}
		// The public overloads pass a null origEvent. When origEvent is set, the executor is
		// chosen for that event, but the entry still runs as a CREATE.
		FilterExecutionEventParam param = null;
		if (origEvent != null)
		{
			param = new FilterCreateEntryEventParam(origEvent);
		}
		FilterExecutor executor = getFilterExecutorFactory().getFilterExecutor(context.getCallContext(), form, origEvent != null ? origEvent:Filter.ExecutionEvent.CREATE);
		executor.execute(entry, context, Filter.ExecutionEvent.CREATE, param);
		// notify FTS
		boolean dataImportMode = Boolean.getBoolean("dataImportMode");
		if (ftsService != null && ftsService.isFTSLicensed() && !dataImportMode)
		{
			ftsService.sendIndexEntryToFTSQueue(form, entry, FTSActionType.CREATE_ENTRY);
		}

		return entry.getEntryId();
	}


	/**
	 * The mode is reset only when this caller was the one that set it.
	 */
	private void resetEntryApiMode(CallContext context, boolean isEntryApiModeSet) {
		if (isEntryApiModeSet)
			context.setEntryApiMode(EntryApiMode.NONE);
	}

	/**
	 * Localized queries need the localized setting and a form that is null or has the locale
	 * field. A configuration read failure turns localization off.
	 */
	private boolean canPerformLocalizedQuery(Form form) {
		boolean canLocalize = false;
		try {
			CommonConfiguration commonConfig = configurator.getConfiguration(CommonConfiguration.class);
			if (commonConfig.isLocalized()
					&& (form == null || form.containsField(ReservedFieldId.LOCALE_LOCALIZED_SCHEMA.id())))
				canLocalize = true;
		} catch (ARException e) {
			canLocalize = false;
		}
		return canLocalize;
	}
	
	private Qualification buildQualifierForLocale(Qualification qual, String localeStr) {	
		FieldOperand fieldOp = new FieldOperand(ReservedFieldId.LOCALE_LOCALIZED_SCHEMA.id());
		ValueOperand valueOp = new ValueOperand(new ValueImpl(localeStr));
		RelationalQualification localeQual = new RelationalQualificationImpl(fieldOp, RelationalQualification.OPERATOR.Equal, valueOp);
		return BinaryLogicalQualificationImpl.merge(qual, localeQual, BinaryLogicalQualification.OPERATOR.And);
	}

	private List<Entry> getLocalizedEntries(CallContext context, String formName, Qualification qual,
			List<Integer> fieldIds, List<SortInfo> sortInfo, Map<String, Float> entryScoreMap, int startEntry,
			int maxEntries, Value numMatches) throws ARException {
		
		String localeStr = retrieveLocaleString(context);
		List<Entry> entries = null;
		// fall back from the full locale to its language part, then to no locale
		do {
			Qualification newQual = buildQualifierForLocale(qual, localeStr);
			entries = entryRepository.getEntries(context, formName, newQual, fieldIds, sortInfo, startEntry, maxEntries,
					numMatches, entryScoreMap);
			if (entries.size() == 0) {
				if (localeStr == null)
					break;
				else
					localeStr = retrieveNextLocalString(localeStr);
			}

		} while (entries.size() == 0);
		
		// If no locale variant matched, the query runs once more without any locale condition.
		if (entries.size() == 0)
			entries = entryRepository.getEntries(context, formName, qual, fieldIds, sortInfo, startEntry,
					maxEntries, numMatches, entryScoreMap);
		 
		return entries;
	}

	/**
	 * Only the part before the first underscore is kept: "en_US" becomes "en", and "en" becomes
	 * null. A string starting with '_' also gives null, which ends the fallback.
	 */
	private String retrieveNextLocalString(String localeStr) {
		int bIndex = localeStr.indexOf('_');
		if (bIndex > 0) {
			localeStr = localeStr.substring(0, bIndex);
		}
		else
			localeStr = null;
		return localeStr;
	}

	/**
	 * Locale.toString gives "en_US", or "_US" when there is no language. The leading underscore is
	 * stripped so "US" is used. Hyphens become underscores. Returns null when no locale is set.
	 */
	private String retrieveLocaleString(CallContext context) {
		String localeStr = null;
		Locale locale = context.getLocalizationInfo().getLocale();

		if (locale != null) {
			localeStr = locale.toString().trim();
			localeStr = localeStr.replace("-", "_");
			if (localeStr.startsWith("_")) {
				localeStr = localeStr.substring(1);
			}

		}
		return localeStr;
	}
	
	@Override
	public List<Entry> apiGetEntries(WorkflowExecutorContext filterExecContext, 
			String formName, Qualification qual,
			List<Integer> requestedFieldIds, List<SortInfo> sortInfo,
			int startEntry, int maxEntries, boolean useLocale,
			Value numMatches, boolean useGetFilters) throws ARException
	{
		validateUnqualifiedSearch(qual);
		
		// in dev studio form metadata analysis view for RX restriction forms
		boolean filterRxObjects = false;
		if ((filterExecContext.getCallContext() != null)
				&& (PredefinedClientType.DevStudio.equals(filterExecContext.getCallContext().getClientType()))
				&& MetadataUtil.isMetadataViewRxRestrictionFormForDevStudio(formName))
		{
			filterRxObjects = true;
		}
		
		boolean addedsmObjProp = false;
		
		// Field 20013 is added so the RX check below can read it. addedsmObjProp records that it
		// must be stripped again from the entries that are kept.
		if (filterRxObjects
				&& requestedFieldIds != null
				&& !requestedFieldIds.isEmpty()
				&& !requestedFieldIds.contains(20013))
		{
			requestedFieldIds.add(20013);
			addedsmObjProp = true;
		}

		CallContext callContext = filterExecContext.getCallContext();

		List<Entry> entries = getEntries(callContext, formName,
				qual,
				requestedFieldIds, sortInfo, startEntry, maxEntries, useLocale,
				numMatches);

		if (useGetFilters)
		{
			Form form = formRepository.get(formName);
			FilterExecutor executor = getFilterExecutorFactory().getFilterExecutor(callContext, form, Filter.ExecutionEvent.GET);

			// With no requested IDs, every field present after GET filters is kept.
			boolean emptyFieldIds = requestedFieldIds == null || requestedFieldIds.isEmpty();
			for (Entry entry : entries)
			{
				executor.execute(entry, filterExecContext, Filter.ExecutionEvent.GET);

				if (entry != null && !emptyFieldIds)
				{
					
					for (Integer fieldId : entry.getFieldIds())
					{
						if (requestedFieldIds != null && !requestedFieldIds.contains(fieldId))
						{
							entry.remove(fieldId.intValue());
						}
					}
				}
			}
		}
		
		// filter RX restriction objects
		if (filterRxObjects)
		{
			// Entries whose 20013 value is an RX definition are dropped. Others lose 20013 only if
			// it was added above.
			Iterator<Entry> iterator = entries.iterator();
			while (iterator.hasNext())
			{
				Entry entry = iterator.next();
				Value smobjProp = entry.get(20013);
				if (smobjProp != null && MetadataUtil.isRxDefinition(smobjProp.getStringValue()))
				{
					iterator.remove();
				}
				else if (addedsmObjProp)
				{
					entry.remove(20013);
				}
			}
		}
		
		// Listeners may return a different list, and that list is what gets returned.
		if (entryServiceListenerRegistrar != null && entries != null)
		{
			entries = entryServiceListenerRegistrar.afterGetEntries(entries, callContext, formName, 
					qual, requestedFieldIds,
					sortInfo, startEntry, maxEntries, useLocale, numMatches);
		}
		
		return entries;
	}

}
