/*
 * Hooks run around entry operations on a form: get, get-entries, statistics, create, set, merge,
 * delete and service. Before hooks return nothing, so they can only act or throw ARException. The
 * after hooks for get, get-entries, create and service take the result and return a value, so an
 * implementation can return the result unchanged or a replacement. Most hooks take a
 * WorkflowExecutorContext; the statistics and get-entries hooks take a plain CallContext.
 */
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
import com.zaldetra.arsys.server.domain.runtime.context.WorkflowExecutorContext;
import com.zaldetra.arsys.server.domain.service.EntryService;

import java.util.Date;
import java.util.List;

public interface EntryServiceListener extends ServiceListener<EntryService> {

    void beforeGetEntry(WorkflowExecutorContext context, EntryLocator entry, List<Integer> fieldIds)
            throws ARException;
    /**
     * Query-based form of the before-get hook, with qualification, sort and locale rather than a
     * locator.
     */
    void beforeGetEntry(WorkflowExecutorContext execContext, String formName, Qualification qual, List<Integer> requestedFieldIds, List<SortInfo> sortInfo, boolean useLocale, Value numMatches)
            throws ARException;

    void beforeDeleteEntry(WorkflowExecutorContext context, EntryLocator entry)
            throws ARException;

    void beforeCreateEntry(WorkflowExecutorContext context, Entry entry)
            throws ARException;

    /**
     * Statistics and merge have only a before hook; no after hook is declared for them.
     */
    void beforeGetEntryStatistics(CallContext context, String formName, Qualification qualification, List<Integer> fieldId, StatisticEnum statisticType, ArithmeticOrRelationalOperand qualifier)
        throws ARException;

    /**
     * Takes a list of entry ids, while afterGetEntries takes the qualification, sort and retrieval
     * range instead.
     */
    void beforeGetEntries(CallContext context, String formName,  List<String> entryIds, List<Integer> fieldIds) throws ARException;

    void beforeMergeEntry(WorkflowExecutorContext context, Entry entry, MergeEntryOptions mergeEntryOptions)
            throws ARException;

    void beforeSetEntry(WorkflowExecutorContext context, Entry entry, Date timestamp, Filter.ExecutionEvent origEvent)
            throws ARException;

    void beforeServiceEntry(WorkflowExecutorContext context, Entry entry, List<Integer> requestedFieldIds)
            throws ARException;

    /**
     * The two afterGetEntry overloads differ in parameter order: here the result comes first, in
     * the query form the context comes first.
     */
    Entry afterGetEntry(Entry entry, WorkflowExecutorContext context, EntryLocator entryLocator, List<Integer> fieldIds)
            throws ARException;

    Entry afterGetEntry(WorkflowExecutorContext execContext, Entry resp, String formName, Qualification qual, List<Integer> requestedFieldIds, List<SortInfo> sortInfo, boolean useLocale, Value numMatches)
            throws ARException;

    List<Entry> afterGetEntries(List<Entry> entries, CallContext context, String formName, Qualification qual, List<Integer> requestedFieldIds, List<SortInfo> sortInfo, int firstRetrieve, int maxRetrieve, boolean useLocale, Value numMatches)
            throws ARException;

    void afterDeleteEntry(WorkflowExecutorContext context, EntryLocator entry)
            throws ARException;

    /**
     * s is the create result, which the abstract implementation returns unchanged.
     */
    String afterCreateEntry(String s, WorkflowExecutorContext context, Entry entry) throws ARException;

    /**
     * Default returns s unchanged and does not call the three-argument overload, so forServer is
     * ignored unless overridden.
     */
    default String afterCreateEntry(String s, WorkflowExecutorContext context, Entry entry, boolean forServer) throws ARException {
        return s;
    }

    void afterSetEntry(WorkflowExecutorContext context, Entry entry, Date timestamp, Filter.ExecutionEvent origEvent)
            throws ARException;

     /**
      * The returned value replaces the first argument; the abstract implementation returns that
      * first Entry, not the third.
      */
     Entry afterServiceEntry(Entry resp, WorkflowExecutorContext context, Entry entry, List<Integer> requestedFieldIds)
            throws ARException;

}
