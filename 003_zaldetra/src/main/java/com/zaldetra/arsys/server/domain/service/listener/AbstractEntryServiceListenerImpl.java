package com.zaldetra.arsys.server.domain.service.listener;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.entry.MergeEntryOptions;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.form.SortInfo;
import com.zaldetra.arsys.domain.locators.EntryLocator;
import com.zaldetra.arsys.domain.qual.ArithmeticOrRelationalOperand;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.statistics.StatisticEnum;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.workflow.Filter;
import com.zaldetra.arsys.server.domain.repository.EntryRepository;
import com.zaldetra.arsys.server.domain.runtime.context.WorkflowExecutorContext;
import com.zaldetra.arsys.server.domain.service.EntryService;
import com.zaldetra.arsys.server.domain.service.SystemFormService;

import java.util.Date;
import java.util.List;

/**
 * Provides default no-op events for the EntryService listener
 *
 *
 */
public abstract class AbstractEntryServiceListenerImpl implements EntryServiceListener {

    /**
     * Collaborators are injected through the setters below and stay null until then. Subclasses
     * read the fields directly.
     */
    protected EntryService entryService;
    protected EntryRepository entryRepository;
    protected SystemFormService systemFormService;

    public EntryService getEntryService() {
        return entryService;
    }

    public void setEntryService(EntryService entryService) {
        this.entryService = entryService;
    }

    public SystemFormService getSystemFormService() {
        return systemFormService;
    }

    /**
     * Subclasses may override this to register themselves with the service, as
     * CognitiveConsumptionReportConfigListener does. Such overrides must call super first so the
     * field is set.
     */
    public void setSystemFormService(SystemFormService systemFormService) {
        this.systemFormService = systemFormService;
    }

    public void setEntryRepository(EntryRepository entryRepository) {
        this.entryRepository = entryRepository;
    }

    public EntryRepository getEntryRepository() {
        return entryRepository;
    }

    /**
     * Called before an entry is retrieved via the getEntry method.
     * @param context context of the calling thread
     * @param entry the entry that is going to be retrieved
     * @param fieldIds list of fields to be retrieved
     * @throws ARException if an error happens.
     */
    @Override
    public void beforeGetEntry(WorkflowExecutorContext context, EntryLocator entry, List<Integer>fieldIds)
            throws ARException {
    }

    /**
     * Called before an entry is retrieved via the getEntry method.
     * @param execContext context of the calling thread
     * @param formName the form the entry is retrieved from
     * @param requestedFieldIds list of fields to be retrieved
     * @throws ARException if an error happens.
     */
    @Override
    public void beforeGetEntry(WorkflowExecutorContext execContext, String formName, Qualification qual, List<Integer> requestedFieldIds, List<SortInfo> sortInfo, boolean useLocale, Value numMatches)
            throws ARException {
        //Empty implementation
    }

    /**
     * Will be called by the underlying implementation once a single entry has been retrieved.
     * @param context context of the calling thread
     * @param resp the entry that was retrieved
     * @param entry the entry identifier
     * @param fieldIds list of fields to be retrieved
     * @return return a new object if one wants to intercept the response
     * @throws ARException if an error happens.
     */
    @Override
    public Entry afterGetEntry(Entry resp, WorkflowExecutorContext context, EntryLocator entry, List<Integer>fieldIds)
            throws ARException {
        // Returning resp unchanged keeps the retrieved entry. An override returns a different
        // object to replace what the caller receives.
        return resp;
    }

    /**
     * Will be called by the underlying implementation once a single entry has been retrieved.
     * @param execContext context of the calling thread
     * @param resp the entry that was retrieved
     * @param formName the form the entry was retrieved from
     * @param requestedFieldIds list of fields to be retrieved
     * @return return a new object if one wants to intercept the response
     * @throws ARException if an error happens.
     */
    @Override
    public Entry afterGetEntry(WorkflowExecutorContext execContext, Entry resp, String formName, Qualification qual, List<Integer> requestedFieldIds, List<SortInfo> sortInfo, boolean useLocale, Value numMatches)
            throws ARException {
        // Same pass-through as the locator overload. Returning another Entry replaces the
        // response.
        return resp;
    }

    /**
     * Called before an entry is deleted via the deleteEntry method.
     * @param context context of the calling thread
     */
    @Override
    public void beforeDeleteEntry(WorkflowExecutorContext context, EntryLocator entry)
            throws ARException {
    }

    /**
     * Will be called by the underlying implementation once a single entry has been deleted.
     * @param context context of the calling thread
     */
    @Override
    public void afterDeleteEntry(WorkflowExecutorContext context, EntryLocator entry)
            throws ARException {
    }

    /**
     * Called before a new entry is created via the createEntry method.
     * @param context context of the calling thread
     */
    @Override
    public void beforeCreateEntry(WorkflowExecutorContext context, Entry entry)
            throws ARException {
    }

    /**
     * Will be called by the underlying implementation once a new entry has been created.
     * @param context context of the calling thread
     * @return  a new object if one wants to intercept the response
     */
    @Override
    public String afterCreateEntry(String resp, WorkflowExecutorContext context, Entry entry)
            throws ARException {
        // The response string is returned as is. An override may return a different string to
        // change what createEntry hands back.
        return resp;
    }

    /**
     * Called before an entry is updated via the setEntry method.
     * @param context context of the calling thread
     */
    @Override
    public void beforeSetEntry(WorkflowExecutorContext context, Entry entry, Date timestamp, Filter.ExecutionEvent origEvent)
            throws ARException {
    }


    /**
     * Will be called by the underlying implementation once an entry has been updated.
     * @param context context of the calling thread
     */
    @Override
    public void afterSetEntry(WorkflowExecutorContext context, Entry entry, Date timestamp, Filter.ExecutionEvent origEvent)
            throws ARException {
    }

    /**
     * Called before entries are retrieved via the getEntries method.
     * @param context context of the calling thread
     */
    @Override
    public void beforeGetEntries(CallContext context, String formName,  List<String> entryIds, List<Integer> fieldIds)
            throws ARException {
    }

    /**
     * Will be called by the underlying implementation once entries have been retrieved.
     * @param context context of the calling thread
     * @param entries the entries that were retrieved
     * @return  the entries to return
     */
    @Override
    public List<Entry> afterGetEntries(List<Entry> entries, CallContext context, String formName, Qualification qual, List<Integer> requestedFieldIds, List<SortInfo> sortInfo, int firstRetrieve, int maxRetrieve, boolean useLocale, Value numMatches)
            throws ARException {
        // The same list instance is returned without copying. An override may filter it or return
        // a new list.
        return entries;
    }

    /**
     * Called before entry statistics are retrieved via the getEntryStatistics method.
     * @param context context of the calling thread
     */
    @Override
    public void beforeGetEntryStatistics(CallContext context, String formName, Qualification qualification,  List<Integer> fieldId, StatisticEnum statisticType, ArithmeticOrRelationalOperand qualifier)
            throws ARException {
    }

    /**
     * Called before an entry is merged via the mergeEntry method.
     * @param context context of the calling thread
     */
    @Override
    public void beforeMergeEntry(WorkflowExecutorContext context, Entry entry, MergeEntryOptions mergeEntryOptions)
            throws ARException {
    }


    /**
     * Called before an entry is serviced via the serviceEntry method.
     * @param context context of the calling thread
     */
    @Override
    public void beforeServiceEntry(WorkflowExecutorContext context, Entry entry, List<Integer> requestedFieldIds)
            throws ARException {
    }

    /**
     * Will be called by the underlying implementation once an entry has been serviced.
     * @param context context of the calling thread
     */
    @Override
    public Entry afterServiceEntry(Entry entry, WorkflowExecutorContext context, final Entry resultEntry,
            List<Integer> requestedFieldIds)
            throws ARException {
        // The first parameter is the one named resp in EntryServiceListener. It is returned
        // unchanged, and resultEntry is ignored.
        return entry;
    }

}
