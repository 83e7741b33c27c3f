/*
 * Routes entry-service events (create, set, delete, get, service, merge, statistics) to the
 * listeners registered for an entry's form name plus those registered under "*". Before-hooks and
 * read hooks run at once, in list order, and each after-hook that returns a value passes it on to
 * the next listener. The after-hooks for create, set and delete may instead be stored in
 * thread-local storage and replayed later, or queued for batch post-processing. They also publish
 * an event on the platform event bus when one is present. A nested form listener, registered by
 * init, moves cache keys when a form is renamed, so setFormServiceListenerRegistrar must be called
 * before init.
 */
package com.zaldetra.arsys.server.domain.service.listener;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.criteria.FormSetCriteria;
import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.entry.MergeEntryOptions;
import com.zaldetra.arsys.domain.entry.impl.EntryImpl;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.form.SortInfo;
import com.zaldetra.arsys.domain.locators.EntryLocator;
import com.zaldetra.arsys.domain.qual.ArithmeticOrRelationalOperand;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.statistics.StatisticEnum;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.workflow.DSOAction;
import com.zaldetra.arsys.domain.workflow.Filter;
import com.zaldetra.arsys.server.cache.ListCache;
import com.zaldetra.arsys.server.domain.repository.impl.EntryRepositoryImpl;
import com.zaldetra.arsys.server.domain.runtime.context.WorkflowExecutorContext;
import com.zaldetra.arsys.server.domain.runtime.context.WorkflowExecutorContextItem;
import com.zaldetra.arsys.server.domain.service.impl.AccessControlServiceImpl;
import com.zaldetra.arsys.server.extension.impl.PlatformServiceEventBusImpl;
import com.zaldetra.arsys.server.internal.BulkEntryMode;
import com.zaldetra.arsys.server.internal.InternalUsers;
import com.zaldetra.arsys.server.thread.DeferredEntry;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;
import com.zaldetra.arsys.services.v1.platform.PlatformServiceEventBus;
import com.zaldetra.arsys.services.v1.platform.serviceevent.PlatformServiceEvent;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EntryServiceListenerRegistrarImpl extends ServiceListenerRegistrarImpl<EntryServiceListener> implements
    EntryServiceListenerRegistrar, EntryServiceListener
{

	private static final Logger LOGGER = LoggerFactory.getLogger(EntryServiceListenerRegistrar.class);
	/**
	 * Injected by setFormServiceListenerRegistrar and read only by init, which needs it to be
	 * non-null.
	 */
	private FormServiceListenerRegistrar formServiceListenerRegistrar;
	/**
	 * Built once in the constructor and registered under "*" by init, so that a rename on any form
	 * updates this registrar's keys.
	 */
	private final FormRenameListener formListener;
	/**
	 * Kept as the implementation type because publishEntryEvent is called on it. Casting a null
	 * bus yields null, and each publish step checks for null before use.
	 */
	protected final PlatformServiceEventBusImpl eventBus;

    /**
     * The listener cache goes to the superclass, whose getListeners and renameKey this class
     * relies on to look up and re-key listeners by form name.
     */
    public EntryServiceListenerRegistrarImpl(ListCache<EntryServiceListener> cache, PlatformServiceEventBus eventBus)
    {
        super(cache);
        this.eventBus = (PlatformServiceEventBusImpl)eventBus;
        formListener = new FormRenameListener();
    }

    public void setFormServiceListenerRegistrar(FormServiceListenerRegistrar formServiceListenerRegistrar)
    {
        this.formServiceListenerRegistrar = formServiceListenerRegistrar;
    }

    /**
     * Must run after setFormServiceListenerRegistrar, or the registration below dereferences a
     * null field.
     */
    public void init()
    {
        /*
         * We register for all forms so that any form rename can be detected and reflected in the listener cache.
         */
        formServiceListenerRegistrar.registerListener("*", formListener);
    }

    /**
     * The returned response starts as resp and is replaced by each listener's return value in
     * turn. When the call is deferred or queued, resp comes back unchanged.
     */
    @Override
	public String afterCreateEntry(String resp, WorkflowExecutorContext context, Entry entry) throws ARException
	{
        List<EntryServiceListener> listeners = getListeners(entry.getParentLocator().getFormName());
        BulkEntryMode bulkEntryMode = ThreadLocalStorage.getBulkEntryMode();
        // Runs first so that, when the bulk mode is RELEASE, calls deferred earlier for the
        // current workflow item are delivered before this entry's listeners are handled.
        callListenersForPostEntryProcessing(bulkEntryMode, context);
        if(listeners != null && listeners.size() > 0) {
            // The create path defers only when the mode is exactly START and no Rx instance
            // transaction is open. The set and delete paths instead use isDeferingListenerCall,
            // which also defers for a null mode but not at the bottom context item.
            if( !context.isWithinRxInstanceTransaction()
                                        && (bulkEntryMode != null) && bulkEntryMode.equals(BulkEntryMode.START)) {
                    // The listeners are copied into a set, so one registered both under "*" and
                    // under the form is stored once. The set does not keep the call order used by
                    // the immediate path.
                    Set<EntryServiceListener> entrySeriviceListerners = new HashSet<>(listeners);
                    ThreadLocalStorage.addDeferredEntriesForListener(EntryRepositoryImpl.Operation.CREATE, entry.getLocator(),
                            entrySeriviceListerners);
            } else {
                // A null batch SQL builder map means no batch is in progress, so listeners are
                // called now. Otherwise only the entry is queued, and
                // callListenersForBatchPostEntryProcessing finds its listeners again later.
                if (ThreadLocalStorage.getBatchSqlBuilderMap() == null) {
                    for (EntryServiceListener listener : listeners) {
                        resp = listener.afterCreateEntry(resp, context, entry);
                    }
                } else {
                    ThreadLocalStorage.addBatchPostProcessingEntry(EntryRepositoryImpl.Operation.CREATE, entry);
                }
            }
        }
		// The event is published whether or not any listener exists and whether the listener call
		// was deferred, queued or made now.
		if (eventBus != null && entry.getLocator() != null && entry.getLocator().getFormLocator() != null)
            eventBus.publishEntryEvent(context.getCallContext(), PlatformServiceEvent.EventType.CREATE_ENTRY, entry.getLocator()
                    .getFormLocator().getFormName(), entry);

        return resp;
        }

    /**
     * Same three-way choice as afterCreateEntry (defer, call now, or queue for batch), but the
     * deferral test comes from isDeferingListenerCall, and nothing is returned.
     */
    @Override
    public void afterDeleteEntry(WorkflowExecutorContext context, EntryLocator locator) throws ARException {
        List<EntryServiceListener> listeners = getListeners(locator.getFormLocator().getFormName());
        BulkEntryMode bulkEntryMode = ThreadLocalStorage.getBulkEntryMode();
        callListenersForPostEntryProcessing(bulkEntryMode, context);
        if(listeners != null && listeners.size() > 0) {
            if (isDeferingListenerCall(bulkEntryMode, context)) {
                    Set<EntryServiceListener> entrySeriviceListerners = new HashSet<>(listeners);
                    ThreadLocalStorage.addDeferredEntriesForListener(EntryRepositoryImpl.Operation.DELETE, locator,
                            entrySeriviceListerners);
            } else {
                if (ThreadLocalStorage.getBatchSqlBuilderMap() == null) {
                    for (EntryServiceListener listener : listeners) {
                        listener.afterDeleteEntry(context, locator);
                    }
                } else {
                    // The batch queue holds Entry objects, so the locator is wrapped. The batch
                    // replay later reads it back through getLocator for the delete callback.
                    Entry entry = new EntryImpl(locator);
                    ThreadLocalStorage.addBatchPostProcessingEntry(EntryRepositoryImpl.Operation.DELETE, entry);
                }
            }
        }
		if (eventBus != null && locator != null && locator.getFormLocator() != null)
            eventBus.publishEntryEvent(context.getCallContext(), PlatformServiceEvent.EventType.DELETE_ENTRY, locator.getFormLocator()
                    .getFormName(), new EntryImpl(locator));
    }

    /**
     * Unlike create, set and delete, this hook is never deferred or queued and publishes no event;
     * it just passes the response through each listener in order.
     */
    @Override
    public Entry afterServiceEntry(Entry resp, WorkflowExecutorContext context, Entry entry, List<Integer> fieldIds)
        throws ARException
    {
        List<EntryServiceListener> listeners = getListeners(entry.getParentLocator().getFormName());
        if (listeners == null || listeners.size() <= 0) {
            return resp;
        }
        for (EntryServiceListener listener : listeners) {
            resp = listener.afterServiceEntry(resp, context, entry, fieldIds);
        }
        return resp;
    }

    /**
     * Follows the afterDeleteEntry pattern. Deferred or batched replays call listeners with a null
     * timestamp and null origEvent, so listeners must accept both.
     */
    @Override
    public void afterSetEntry(WorkflowExecutorContext context, Entry entry, Date timestamp, Filter.ExecutionEvent origEvent)
        throws ARException
    {
        List<EntryServiceListener> listeners = getListeners(entry.getParentLocator().getFormName());
        BulkEntryMode bulkEntryMode = ThreadLocalStorage.getBulkEntryMode();
        callListenersForPostEntryProcessing(bulkEntryMode, context);
        if(listeners != null && listeners.size() > 0) {
            if (isDeferingListenerCall(bulkEntryMode, context)) {
                    Set<EntryServiceListener> entrySeriviceListerners = new HashSet<>(listeners);
                    ThreadLocalStorage.addDeferredEntriesForListener(EntryRepositoryImpl.Operation.SET, entry.getLocator(),
                            entrySeriviceListerners);
            } else {
                if(ThreadLocalStorage.getBatchSqlBuilderMap() == null) {
                    for (EntryServiceListener listener : listeners) {
                        listener.afterSetEntry(context, entry, timestamp, origEvent);
                    }
                } else {
                    ThreadLocalStorage.addBatchPostProcessingEntry(EntryRepositoryImpl.Operation.SET, entry);
                }
            }
        }
		if (eventBus != null && entry.getLocator() != null && entry.getLocator().getFormLocator() != null)
            eventBus.publishEntryEvent(context.getCallContext(), PlatformServiceEvent.EventType.SET_ENTRY, entry.getLocator()
                    .getFormLocator().getFormName(), entry);
    }

    /**
     * Listeners run in getListeners order, "*" listeners first. An exception from one stops the
     * loop, and the remaining listeners are not called.
     */
    @Override
    public void beforeCreateEntry(WorkflowExecutorContext context, Entry entry) throws ARException {
        List<EntryServiceListener> listeners = getListeners(entry.getParentLocator().getFormName());
        if (listeners == null || listeners.size() == 0)
        {
            return;
        }
        for (EntryServiceListener listener : listeners)
        {
            listener.beforeCreateEntry(context, entry);
        }

    }

    @Override
    public void beforeDeleteEntry(WorkflowExecutorContext context, EntryLocator locator) throws ARException {
        List<EntryServiceListener> listeners = getListeners(locator.getFormLocator().getFormName());
        if (listeners == null || listeners.size() == 0)
        {
            return;
        }
        for (EntryServiceListener listener : listeners)
        {
            listener.beforeDeleteEntry(context, locator);
        }
    }

    @Override
    public void beforeMergeEntry(WorkflowExecutorContext context, Entry entry, MergeEntryOptions options)
        throws ARException
    {
        List<EntryServiceListener> listeners = getListeners(entry.getParentLocator().getFormName());
        if (listeners == null || listeners.size() == 0)
        {
            return;
        }
        for (EntryServiceListener listener : listeners)
        {
            listener.beforeMergeEntry(context, entry, options);
        }
    }

    @Override
    public void beforeServiceEntry(WorkflowExecutorContext context, Entry entry, List<Integer> fieldIds)
        throws ARException
    {
        List<EntryServiceListener> listeners = getListeners(entry.getParentLocator().getFormName());
        if (listeners == null || listeners.size() == 0)
        {
            return;
        }
        for (EntryServiceListener listener : listeners)
        {
            listener.beforeServiceEntry(context, entry, fieldIds);
        }
    }

    /**
     * Listeners may see a shortened entry ID during the loop, but the caller's entry always gets
     * its original ID back afterwards, even on failure.
     */
    @Override
    public void beforeSetEntry(WorkflowExecutorContext context, Entry entry, Date timestamp, Filter.ExecutionEvent origEvent)
        throws ARException
    {
        List<EntryServiceListener> listeners = getListeners(entry.getParentLocator().getFormName());
        if (listeners == null || listeners.size() == 0) {
            return;
        }
        /*
         * Compute the DSO type, if we are able to, that is if the entry ID is at least 5 characters long.
         */
        EntryLocator entryLocator = entry.getLocator();
        String entryId = entryLocator.getEntryId();

        // Stays None when the ID is null or shorter than 5 characters. That keeps the DS stripping
        // branch below from running on such IDs, so its substring calls need at least 5
        // characters.
        DSOAction.DsoType dsoType = DSOAction.DsoType.None;
        if (entryId != null && entryId.length() >= 5)
        {
            // The operation code is the 3 characters just before the last 2. For a 12-character
            // ID, start is 7 and end is 10, so characters 7 to 9 are read.
            int start = entryId.length() - 5;
            int end = start + 3;
            String appendedOpStr = entryId.substring(start, end);
            dsoType = DSOAction.DsoOperation.getDsoType(appendedOpStr);
        }
        else
        {
            // The only use of LOGGER in the class. It logs at debug level and leaves dsoType as
            // None.
            LOGGER.debug("Form : " + entry.getParentLocator().getFormName() + ", Entry ID is less than 5 characters : "
                    + (entryId == null ? "entryId is null" : entryId));
        }

        boolean modifiedEntryId = false;
        // Stripping happens only when the calling user matches the DS internal user name and a DSO
        // type was recognised. Other users always see the ID unchanged.
        if (context.getUser().equals(InternalUsers.DS_USER.getName()) 
        		&& dsoType != DSOAction.DsoType.None && entryId != null && entryId.length() > 0) {
            /*
             * If the context user is DS, the last 2 characters of the entry id hold the length of the original entry
             * id. Strip the appended suffix off the entry id.
             */
            StringBuilder newEntryId = new StringBuilder(entryId);
            extractEntryIdForDSOOperation(newEntryId);
            // The entry is changed in place, so every listener in the loop below sees the
            // shortened ID.
            entry.setEntryId(newEntryId.toString());
            modifiedEntryId = true;
        }

        /*
         * Service the listeners. The try-finally makes sure that, if we did strip the entry id for the DS user above,
         * it is restored to the original format even when a listener throws.
         */
        try
        {
            for (EntryServiceListener listener : listeners)
            {
                listener.beforeSetEntry(context, entry, timestamp, origEvent);
            }
        }
        finally
        {
            if (modifiedEntryId)
            {
                /*
                 * Restore the Entry back to its original state
                 */
                entry.setEntryId(entryId);
            }
        }
    }

    /**
     * Changes the builder in place. It keeps the first N characters, where N is the number in the
     * last two characters, and leaves the builder unchanged when N cannot be used.
     */
    private void extractEntryIdForDSOOperation(StringBuilder entryId) throws ARException
    {
        if (entryId != null)
        {
            int entryIdLen = 0;
            try
            {
                // Reads the last two characters. The caller guarantees a length of at least 5, so
                // the substring start is never negative.
                String entryIdLenStr = entryId.substring(entryId.length() - 2);
                // A non-numeric suffix throws here. entryIdLen then stays 0 and the bounds check
                // below returns without changing anything.
                entryIdLen = Integer.parseInt(entryIdLenStr);
            }
            catch (NumberFormatException e)
            {
                // NOOP : if we cant retrieve it, too bad.
            }
            // N must leave at least 5 characters to remove, which are the 3-character operation
            // code and the 2-digit length. For a 12-character ID ending in "07", 7 is at most 12 -
            // 5 and the first 7 characters are kept; ending in "08", it returns unchanged.
            if (entryIdLen < 1 || entryIdLen > entryId.length() - 5)
            {
                return;
            }
            entryId.delete(entryIdLen, entryId.length());
        }
    }

    /**
     * The form name comes from the response entry, not from the locator argument. Each listener
     * receives the previous listener's returned entry.
     */
    @Override
    public Entry afterGetEntry(Entry resp, WorkflowExecutorContext context, EntryLocator locator, List<Integer> fieldIds)
        throws ARException
    {
        List<EntryServiceListener> listeners = getListeners(resp.getParentLocator().getFormName());
        if (listeners == null || listeners.size() == 0)
        {
            return resp;
        }
        for (EntryServiceListener listener : listeners)
        {
            resp = listener.afterGetEntry(resp, context, locator, fieldIds);
        }
        return resp;
    }

    /**
     * Query-style variant keyed by the given form name. The result entry is threaded through every
     * listener in order, and numMatches is passed to each of them.
     */
    @Override
    public Entry afterGetEntry(WorkflowExecutorContext filterExecContext, Entry resp, String formName,
            Qualification qual, List<Integer> requestedFieldIds, List<SortInfo> sortInfo, boolean useLocale,
            Value numMatches) throws ARException {
        List<EntryServiceListener> listeners = getListeners(formName);
        if (listeners == null || listeners.size() == 0)
        {
            return resp;
        }
        for (EntryServiceListener listener : listeners)
        {
            resp = listener.afterGetEntry(filterExecContext, resp, formName, qual, requestedFieldIds, sortInfo, useLocale,
                    numMatches);
        }
        return resp;
    }

    /**
     * The result list is threaded through the listeners, so any listener may filter or replace it.
     * The paging arguments are forwarded as given.
     */
    @Override
    public List<Entry> afterGetEntries(List<Entry> resp, CallContext context, String formName, Qualification qual,
        List<Integer> fieldIds, List<SortInfo> sortInfo, int startEntry, int maxEntries, boolean useLocale,
        Value numMatches) throws ARException
    {
        List<EntryServiceListener> listeners = getListeners(formName);
        if (listeners == null || listeners.size() == 0)
        {
            return resp;
        }
        for (EntryServiceListener listener : listeners)
        {
            resp = listener.afterGetEntries(resp, context, formName, qual, fieldIds, sortInfo, startEntry, maxEntries,
                useLocale, numMatches);
        }
        return resp;
    }

    @Override
    public void beforeGetEntry(WorkflowExecutorContext context, EntryLocator locator, List<Integer> fieldIds)
        throws ARException
    {
        List<EntryServiceListener> listeners = getListeners(locator.getFormLocator().getFormName());
        if (listeners == null || listeners.size() == 0)
        {
            return;
        }
        for (EntryServiceListener listener : listeners)
        {
            listener.beforeGetEntry(context, locator, fieldIds);
        }
    }

    @Override
    public void beforeGetEntry(WorkflowExecutorContext filterExecContext, String formName, Qualification qual,
            List<Integer> requestedFieldIds, List<SortInfo> sortInfo, boolean useLocale, Value numMatches)
            throws ARException {
        List<EntryServiceListener> listeners = getListeners(formName);
        if (listeners == null || listeners.size() == 0)
        {
            return;
        }
        for (EntryServiceListener listener : listeners)
        {
            listener.beforeGetEntry(filterExecContext, formName, qual, requestedFieldIds, sortInfo, useLocale, numMatches);
        }

    }

    @Override
    public void beforeGetEntryStatistics(CallContext context, String formName, Qualification qual,
        List<Integer> groupByList, StatisticEnum statistic, ArithmeticOrRelationalOperand operand) throws ARException
    {
        List<EntryServiceListener> listeners = getListeners(formName);
        if (listeners == null || listeners.size() == 0)
        {
            return;
        }
        for (EntryServiceListener listener : listeners)
        {
            listener.beforeGetEntryStatistics(context, formName, qual, groupByList, statistic, operand);
        }
    }

    @Override
    public void beforeGetEntries(CallContext context, String formName, List<String> entryIds, List<Integer> fieldIds)
        throws ARException
    {
        List<EntryServiceListener> listeners = getListeners(formName);
        if (listeners == null || listeners.size() == 0)
        {
            return;
        }
        for (EntryServiceListener listener : listeners)
        {
            listener.beforeGetEntries(context, formName, entryIds, fieldIds);
        }
    }

    /**
     * Always returns a new list, empty when neither key has listeners, so callers may iterate it
     * or add to it without touching the cache. The "*" listeners come before the form-specific
     * ones.
     */
    @Override
    public List<EntryServiceListener> getListeners(String formName)
    {
        /*
         * First get all of the listeners on all forms:
         */
        List<EntryServiceListener> listenersOnAllForms = super.getListeners("*");

        /*
         * Then get all of the listeners on the specific form:
         */
        List<EntryServiceListener> listenersOnSpecificForm = super.getListeners(formName);

        /*
         * Now add them all together into the same "list of listeners"
         */
        List<EntryServiceListener> returnedListeners = new ArrayList<>();
        if (listenersOnAllForms != null)
        {
            returnedListeners.addAll(listenersOnAllForms);
        }
        if (listenersOnSpecificForm != null)
        {
            returnedListeners.addAll(listenersOnSpecificForm);
        }
        return returnedListeners;
    }

    @Override
    public void handleFormRename(String oldName, String newName)
    {
        // Moves the listeners stored under oldName to newName through the superclass cache, the
        // same step FormRenameListener takes.
        renameKey(oldName, newName);
    }

    /**
     * FormServiceListener that detects form renames and renames the form key in the EntryServiceListener cache.
     */
    private class FormRenameListener extends AbstractFormServiceListenerImpl
    {
        @Override
        public void afterSetForm(CallContext context, Form form, FormSetCriteria criteria) throws ARException
        {
            // Only a form update that sets a new name is treated as a rename. Other form changes
            // leave the cache keys alone.
            if (criteria != null && criteria.shouldSetNewName())
            {
                // The form still reports its old name here, and getNewName gives the target key.
                String oldName = form.getName();
                String newName = form.getNewName();
                EntryServiceListenerRegistrarImpl.this.renameKey(oldName, newName);
            }
        }

    }

    /**
     * Convenience overload that includes the current context item when collecting deferred calls.
     */
    public void callListenersForPostEntryProcessing(BulkEntryMode bulkEntryMode, WorkflowExecutorContext context) throws ARException {
        callListenersForPostEntryProcessing(bulkEntryMode, context, true);
    }
    
    /**
     * Replays the deferred after-hooks for create, set and delete collected during a bulk run,
     * passing includeCurrentItem on to ThreadLocalStorage. Nothing happens unless the context is
     * non-null, the mode is RELEASE and there is a current workflow item.
     */
    public void callListenersForPostEntryProcessing(BulkEntryMode bulkEntryMode, WorkflowExecutorContext context, boolean includeCurrentItem) throws ARException {
        if (!(context != null && bulkEntryMode == BulkEntryMode.RELEASE)) {
            return;
        }
        WorkflowExecutorContextItem contextItem = context.getCurrentWorkflowContextItem();
        if (contextItem == null) {
            return;
        }

        /* for SET */
        Map<String, List<DeferredEntry>> deferredSetEntries = ThreadLocalStorage.getDeferredEntries(contextItem, EntryRepositoryImpl.Operation.SET, includeCurrentItem);
        // Deferred sets are replayed first, then deletes, then creates. Each entry's listener set
        // is fetched from thread-local storage by operation and locator.
        for (Map.Entry<String, List<DeferredEntry>> nameToEntries : deferredSetEntries.entrySet()) {
            List<DeferredEntry> entries = nameToEntries.getValue();
            if (entries != null) {
                for (DeferredEntry defferedEntry : entries) {
                    Entry setEntry = defferedEntry.getEntry();
                    Set<EntryServiceListener> setListeners = ThreadLocalStorage.getListenersForDeferredEntry(EntryRepositoryImpl.Operation.SET,
                            setEntry.getLocator());
                    if (setListeners != null) {
                        for (EntryServiceListener listener : setListeners) {
                            // Timestamp and origEvent were not stored when the call was deferred,
                            // so null is passed for both.
                            listener.afterSetEntry(context, setEntry, null, null);
                        }
                    }
                }
            }
        }

        /* for DELETE */
        Map<String, List<EntryLocator>> deferredDeleteEntries = ThreadLocalStorage.getDeferredDeleteEntries(contextItem, includeCurrentItem);
        for (Map.Entry<String, List<EntryLocator>> nameToEntries : deferredDeleteEntries.entrySet()) {
            List<EntryLocator> locators = nameToEntries.getValue();
            if (locators != null) {
                for (EntryLocator entryLocator : locators) {
                    Set<EntryServiceListener> setListeners = ThreadLocalStorage.getListenersForDeferredEntry(
                            EntryRepositoryImpl.Operation.DELETE, entryLocator);
                    if (setListeners != null) {
                        for (EntryServiceListener listener : setListeners) {
                            // Each delete is identified only by its locator, matching how
                            // afterDeleteEntry stored it.
                            listener.afterDeleteEntry(context, entryLocator);
                        }
                    }
                }
            }
        }

        /* for CREATE */
        Map<String, List<DeferredEntry>> deferredCreateEntries = ThreadLocalStorage.getDeferredEntries(contextItem, EntryRepositoryImpl.Operation.CREATE, includeCurrentItem);
        for (Map.Entry<String, List<DeferredEntry>> nameToEntries : deferredCreateEntries.entrySet()) {
            List<DeferredEntry> entries = nameToEntries.getValue();
            if (entries != null) {
                for (DeferredEntry defferedEntry : entries) {
                    Entry createEntry = defferedEntry.getEntry();
                    Set<EntryServiceListener> setListeners = ThreadLocalStorage.getListenersForDeferredEntry(
                            EntryRepositoryImpl.Operation.CREATE, createEntry.getLocator());
                    if (setListeners != null) {
                        for (EntryServiceListener listener : setListeners) {
                            // The entry ID is passed as the response string, and any value the
                            // listener returns is discarded.
                            listener.afterCreateEntry(createEntry.getEntryId(), context, createEntry);
                        }
                    }
                }
            }
        }
        return;
    }
    
    /**
     * Flushes the entries queued while a batch SQL builder map was present. Each listener call
     * gets its own data-import call context, which is set up in ThreadLocalStorage before the call
     * and cleaned up after it, even on failure.
     */
    @Override
    public void callListenersForBatchPostEntryProcessing() throws Exception {
        Map<EntryRepositoryImpl.Operation, List<Entry>> batchPostProcessingEntriesMap = ThreadLocalStorage.getBatchPostProcessingEntriesMap();
        try {
            for (Map.Entry<EntryRepositoryImpl.Operation, List<Entry>> keyValuePair : batchPostProcessingEntriesMap
                    .entrySet()) {
                EntryRepositoryImpl.Operation operation = keyValuePair.getKey();
                List<Entry> postProcessingEntries = keyValuePair.getValue();
                for (Entry entry : postProcessingEntries) {
                    // Listeners are looked up now rather than when the entry was queued, so
                    // listeners registered or renamed in between are the ones called.
                    List<EntryServiceListener> listeners = getListeners(entry.getParentLocator().getFormName());

                    for (EntryServiceListener listener : listeners) {
                        CallContext perAPIContext = AccessControlServiceImpl.createCallContextForDataImport();
                        WorkflowExecutorContext wfContext = new WorkflowExecutorContext(perAPIContext);
                        ThreadLocalStorage.initialize(perAPIContext);
                        try {
                            if (operation == EntryRepositoryImpl.Operation.CREATE) {
                                listener.afterCreateEntry(entry.getEntryId(), wfContext, entry);
                            } else if (operation == EntryRepositoryImpl.Operation.SET) {
                                listener.afterSetEntry(wfContext, entry, null, null);
                            } else if (operation == EntryRepositoryImpl.Operation.DELETE) {
                                listener.afterDeleteEntry(wfContext, entry.getLocator());
                            }
                        } finally {
                            ThreadLocalStorage.cleanUp();
                        }
                    }
                }
            }
        } finally {
            // The queues are cleared even when a listener throws, so a failed flush cannot replay
            // entries on the next call.
            batchPostProcessingEntriesMap.clear();
            ThreadLocalStorage.getBatchDbEntriesMap().clear();
        }
    }

    /**
     * Defers when no Rx instance transaction is open, the mode is not RELEASE (a null mode counts
     * as not RELEASE), and the current workflow item is not the bottom one. Set and delete use
     * this test; create uses its own.
     */
    private boolean isDeferingListenerCall(BulkEntryMode bulkEntryMode, WorkflowExecutorContext context) {
        boolean isDeferring = 
            !context.isWithinRxInstanceTransaction()
            && (bulkEntryMode != BulkEntryMode.RELEASE)
            && !context.isBottomWorkflowContextItem(context.getCurrentWorkflowContextItem());
        return isDeferring;
    }

}
