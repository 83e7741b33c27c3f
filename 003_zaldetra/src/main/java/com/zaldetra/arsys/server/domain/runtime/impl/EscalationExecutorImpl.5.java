package com.zaldetra.arsys.server.domain.runtime.impl;
import com.zaldetra.arsys.common.utils.CatalogReader;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.entry.impl.EntryImpl;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.AttachmentField;
import com.zaldetra.arsys.domain.field.ColumnField;
import com.zaldetra.arsys.domain.field.CoreField;
import com.zaldetra.arsys.domain.field.DiaryField;
import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.domain.field.TableField;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.form.SortInfo;
import com.zaldetra.arsys.domain.form.impl.SortInfoImpl;
import com.zaldetra.arsys.domain.locators.FieldLocator;
import com.zaldetra.arsys.domain.locators.impl.EntryLocatorImpl;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.domain.workflow.Action;
import com.zaldetra.arsys.domain.workflow.Escalation;
import com.zaldetra.arsys.domain.workflow.PushFieldsAction;
import com.zaldetra.arsys.domain.workflow.SetFieldsAction;
import com.zaldetra.arsys.domain.workflow.impl.ActionImpl;
import com.zaldetra.arsys.server.domain.configuration.ConfigurationChangeListener;
import com.zaldetra.arsys.server.domain.configuration.data.CommonConfiguration;
import com.zaldetra.arsys.server.domain.runtime.EscalationExecutor;
import com.zaldetra.arsys.server.domain.runtime.QualAssignEvaluationService;
import com.zaldetra.arsys.server.domain.runtime.WorkflowExecutorFactory;
import com.zaldetra.arsys.server.domain.runtime.context.EscalationExecutorContextItem;
import com.zaldetra.arsys.server.domain.runtime.context.WorkflowExecutorContext;
import com.zaldetra.arsys.server.domain.runtime.context.WorkflowExecutorContextItem;
import com.zaldetra.arsys.server.domain.runtime.stack.EscalationCallFrame;
import com.zaldetra.arsys.server.domain.service.EntryService;
import com.zaldetra.arsys.server.domain.service.impl.AccessControlServiceImpl;
import com.zaldetra.arsys.server.domain.util.runtime.AssignEvaluator;
import com.zaldetra.arsys.server.exception.ExceptionUtil;
import com.zaldetra.arsys.server.internal.BulkEntryMode;
import com.zaldetra.arsys.server.internal.InternalUsers;
import com.zaldetra.arsys.server.logger.ARLogger;
import com.zaldetra.arsys.server.logger.ARLoggerProvider;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.BlockingQueue;

import org.apache.commons.lang3.StringUtils;
import org.springframework.transaction.annotation.Transactional;

/**
 * Runs escalations against form entries, one entry at a time, and listens for configuration
 * changes.
 */
public class EscalationExecutorImpl extends WorkflowExecutorImpl<Escalation> implements EscalationExecutor, ConfigurationChangeListener {

    protected static final ARLogger LOGGER = ARLoggerProvider.getLoggerInstance();

    protected final EntryService entryService;

    protected final QualAssignEvaluationService qualAssignEvaluationService;
    /**
     * Read by worker threads without locking, so it is volatile. When false, worker tasks that are
     * not run immediately stop before touching their entry.
     */
    private volatile boolean currentServerOwnsEscalationOps = true;

    /**
     * <p>
     * Method to get list of the fields from the form referred in the escalation action
     * <p>
     * 
     * @param formName
     * @param escalation
     * @throws ARException
     */
    List getEscalationFields(String formName, Escalation escalation) throws ARException {
        // Returns the keys of the form's unmodifiable-field map, never field IDs. Diary, table and
        // column fields are always left out. Attachment fields are kept only when a set or push
        // fields action of this escalation references their ID. With a null action list, no
        // attachment field is returned.
        List fieldList = new ArrayList();
        Form form = getForm(formName);
        Map unmodifiableFields = form.getUnmodifiableFields();

        Set fields = new HashSet();
        List actionList = escalation.getActionList();
        // Collect the fields used in the set and push field actions of the escalation;
        // attachment fields are only fetched when one of these actions uses them.
        if (actionList != null) {
            for (Action action : (List<Action>) actionList) {
                if (action instanceof SetFieldsAction) {
                    SetFieldsAction setAction = (SetFieldsAction) action;
                    List faPair = setAction.getFieldAssignments();
                    // getFieldsInAssignments method will get the executable fields.
                    List fieldsPair = AssignEvaluator.getFieldsInAssignments(faPair, form);
                    fields.addAll(fieldsPair);
                } else if (action instanceof PushFieldsAction) {
                    PushFieldsAction pushAction = (PushFieldsAction) action;
                    List faPair = pushAction.getFieldAssignments();
                    // getFieldsInAssignments method will get the executable fields.
                    List pushFields = AssignEvaluator.getFieldsInAssignments(faPair, form);
                    fields.addAll(pushFields);
                }
            }
        }

        Set fieldEntrySet = unmodifiableFields.entrySet();
        for (Object aFieldEntrySet : fieldEntrySet) {
            Map.Entry fieldEntry = (Map.Entry) aFieldEntrySet;
            Field field = (Field) fieldEntry.getValue();
            if (!(field instanceof DiaryField) && !(field instanceof TableField) && !(field instanceof ColumnField)) {
                if (!(field instanceof AttachmentField)) {
                    fieldList.add(fieldEntry.getKey());
                } else {
                    // An attachment is matched by field.getId(), while the list receives the map
                    // key.
                    if (fields != null && fields.contains(field.getId())) {
                        fieldList.add(fieldEntry.getKey());
                    }
                }
            }
        }
        return fieldList;
    }

    /**
     * <p>
     * Method to get list of the entries on which the escalation qualification passed.
     * <p>
     * 
     * @param context context
     * @param formName formName that is used in the escalation
     * @param qual qual
     * @param requestedFieldIds required fields
     * @param sortInfo
     * @param startEntry
     * @param maxEntries
     * @param useLocale
     * @param numMatches
     * @throws ARException
     */
    List getEntriesforEscalationQualification(final CallContext context, final String formName, final Qualification qual,
        final List requestedFieldIds, final List sortInfo, final int startEntry, final int maxEntries, final boolean useLocale, final Value numMatches) throws ARException {
        final WorkflowExecutorContext execContext = WorkflowExecutorFactory.getInstance().createEscalationExecutorContext(context);

        // Reads from the first entry with a fixed cap of 999999999 rows and passes false and null.
        // The startEntry, maxEntries, useLocale and numMatches arguments do not reach the query.
        return entryService.getEntriesWithAttachments(context, execContext, formName, qual, requestedFieldIds, sortInfo, 0, 999999999, false,
            null);
    }

    /**
     * Actual method, which fetches eligible entries for escalation.
     * 
     * @param context
     * @param formName
     * @param qualification
     * @param startEntries
     * @param maxEntries
     * @param numMatches
     * @param isRxEscalation
     * @throws ARException
     * @throws RuntimeException
     */
    @Transactional
    List executeEscalationQualificationOnForm(CallContext context, String formName, Qualification qualification,
        int startEntries, int maxEntries, Value numMatches, boolean isRxEscalation) throws ARException {
        List entryIDS = null;
        Form form = getForm(formName);

        // A RuntimeException thrown inside this @Transactional method rolls the transaction back
        // under Spring's default rules.
        if (form.getFormType() == Form.FormType.PLACEHOLDER) {
            throw new RuntimeException("Escalations won't fire on Placeholder form: " + formName);
        }

        List sortInfo = new ArrayList(1);
        // Sort in ascending order of request ID
        SortInfoImpl sortInfoImpl = new SortInfoImpl(CoreField.REQUEST_ID.id(), SortInfo.SortOrder.ASCENDING);

        sortInfo.add(sortInfoImpl);
        // Only the request ID is fetched here. Each entry is read in full later, one at a time.
        List fieldList = Collections.singletonList(CoreField.REQUEST_ID.id());
        List entries = null;

        // Get the qualification expanded for Rx escalations
        if (isRxEscalation) {
            // No current entry exists yet, so the qualification is expanded against a new, empty
            // entry.
            Entry entry = new EntryImpl();
            qualification = qualAssignEvaluationService.expandQualification(context, formName, entry, qualification, null, null);
        }

        final Qualification adjustedQual = adjustQualForSharedDataForm(context, formName, qualification);

        try {
            entries = entryService.getEntries(context, formName, adjustedQual, fieldList, sortInfo, startEntries, maxEntries, numMatches);
        } finally {

            // clear messages left by qualification parsing
            context.removeErrorMessage(1, 66);
            context.removeErrorMessage(1, 72);
        }

        // Return null if there are no entries
        if (entries != null && !entries.isEmpty()) {
            entryIDS = new ArrayList(entries.size());
            // Get all the entry IDs and return
            for (final Entry entry : (List<Entry>) entries) {
                // IDs come back in ascending request ID order, wrapped as Values.
                entryIDS.add(new ValueImpl(entry.getEntryId()));
            }
        }
        return entryIDS;
    }

    /**
     * <p>
     * Method to get entry.
     * <p>
     * 
     * @param context
     * @param formName
     * @param fields
     * @param entryId
     * @throws ARException
     */
    private Entry getFullEntry(CallContext context, String formName, List fields, Value entryId) throws ARException {

        // Get from database instead of the preprocess buffer...
        Entry fullEntry = entryService.getEntryFromDB(context, new EntryLocatorImpl(formName, entryId.getStringValue()), fields);

        return fullEntry;
    }

    /**
     * Runs one escalation for one entry on a worker thread, under its own internal escalation
     * admin context.
     */
    private class EscalationWorkerTask implements Runnable {
        private EscalationExecutorImpl escExecutor;
        private CallContext callContext;
        private Entry entry;
        private Escalation escalation;
        private String formName;
        private boolean runEscImmediate;
        private String nameWithOverlayGroup;

        public EscalationWorkerTask(EscalationExecutorImpl escExecutor, CallContext callContext, Entry entry, Escalation escalation,
            String formName, boolean runEscImmediate) {
            this.escExecutor = escExecutor;
            // The caller's context supplies only the overlay group, RPC socket number and API
            // sequence ID. The task always runs as the internal escalation user.
            this.callContext = AccessControlServiceImpl.createInternalAdminUser(InternalUsers.ESCALATION_USER, 390603);
            this.callContext.setRunByEscalation(true);
            this.callContext.setOverlayGroup(callContext.getOverlayGroup());
            this.callContext.setRpcSocketNum(callContext.getRpcSocketNum());
            this.callContext.setApiSeqId(callContext.getApiSeqId());
            this.entry = entry;
            this.escalation = escalation;
            nameWithOverlayGroup = String.format("%s (Overlay Group %d)", escalation.getName(), escalation.getOverlayGroupId());
            this.formName = formName;
            this.runEscImmediate = runEscImmediate;
        }

        @Override
        public void run() {
            try {
                // Worker threads run many tasks in a row. The thread-local state is therefore set
                // up per task and cleared in finally, so one entry's context never reaches the
                // next.
                ThreadLocalStorage.initialize();
                ThreadLocalStorage.putCallContext(callContext);

                // Both checks run when the task starts, not when it was queued. Disabling
                // escalations or losing ownership stops the entries still waiting in the queue.
                // Immediate runs bypass both checks.
                if (areEscalationsDisabled() && !runEscImmediate) {
                    // Escalations were disabled after the entry list was retrieved, halt escalation execution.
                    LOGGER.info(callContext, "Escalations are disabled, not executing subsequent entries");
                    return;
                }

                if (!currentServerOwnsEscalationOps && !runEscImmediate) {
                    // Another server has taken over escalation operations; stop processing here.
                    LOGGER.info(callContext,
                        "Escalation operations taken over by another server. Stopping escalations on this server.");
                    return;
                }

                EscalationExecutorImpl.this.executeEscalationForOneEntry(callContext, formName, escalation, runEscImmediate, nameWithOverlayGroup, entry);
            } finally {
                ThreadLocalStorage.cleanUp();
            }
        }
    }

    /**
     * Like EscalationWorkerTask, but it carries the entry ID and the field list instead of an
     * entry. Its run() makes no disabled or ownership check.
     */
    private class EscalationVendorWorkerTask implements Runnable {
        private EscalationExecutorImpl escExecutor;
        private CallContext callContext;
        private Value entry;
        private Escalation escalation;
        private String formName;
        private boolean runEscImmediate;
        private String nameWithOverlayGroup;
        private List<Integer> fields;

        public EscalationVendorWorkerTask(EscalationExecutorImpl escExecutor, CallContext callContext, Value entry, String formName,
            List<Integer> fields, Escalation escalation, boolean runEscImmediate) {
            this.escExecutor = escExecutor;
            this.callContext = AccessControlServiceImpl.createInternalAdminUser(InternalUsers.ESCALATION_USER, 390603);
            this.callContext.setRunByEscalation(true);
            this.callContext.setOverlayGroup(callContext.getOverlayGroup());
            this.callContext.setRpcSocketNum(callContext.getRpcSocketNum());
            this.callContext.setApiSeqId(callContext.getApiSeqId());
            this.entry = entry;
            this.escalation = escalation;
            nameWithOverlayGroup = String.format("%s (Overlay Group %d)", escalation.getName(), escalation.getOverlayGroupId());
            this.formName = formName;
            this.runEscImmediate = runEscImmediate;
            this.fields = fields;
        }

        @Override
        public void run() {
            try {
                ThreadLocalStorage.initialize();
                ThreadLocalStorage.putCallContext(callContext);

                escExecutor.executeEscalationForOneVendorEntry(callContext, formName, fields, escalation, runEscImmediate,
                    nameWithOverlayGroup, entry);
            } finally {
                ThreadLocalStorage.cleanUp();
            }
        }
    }

    /**
     * Runs queued tasks one after another, in queue order, on the same thread. The loop ends when
     * the thread is interrupted while waiting in take().
     */
    private class EscalationWorker implements Runnable {
        private BlockingQueue<Runnable> entryQueue;

        public EscalationWorker(BlockingQueue<Runnable> entryQueue) {
            this.entryQueue = entryQueue;
        }

        @Override
        public void run() {
            while (true) {
                try {
                    entryQueue.take().run();
                } catch (InterruptedException ie) {
                    break;
                }
            }
        }

    }

    /**
     * ifAction picks the escalation's action list; otherwise the else list runs. The entry is
     * written back only on the if branch.
     */
    void executeEscalationPerEntry(final CallContext escUser, final Entry currentEntry, final Escalation escalation,
        boolean ifAction, boolean runEscImmediate) throws ARException {

        // Condition to Set LastOperationTime
        final CommonConfiguration commonConfig = configurator.getConfiguration(CommonConfiguration.class);
        // With this setting on, each entry gets its own last operation time instead of sharing one
        // across the run.
        if (commonConfig.isEscalationPushActionCreateTimePerEntry()) {
            escUser.setLastOperationTime(new Date());
        }

        List actionList;
        final WorkflowExecutorContext execContext = WorkflowExecutorFactory.getInstance().createEscalationExecutorContext(escUser);
        EscalationCallFrame callFrame = (EscalationCallFrame) callFrameManager.createWorkflowCallFrame(execContext, escalation);
        // Paired with onExit, the last step of the finally block below.
        callFrame.onEnter(execContext);

        if (ifAction) {
            actionList = escalation.getActionList();
        } else {
            actionList = escalation.getElseList();
        }

        // The execution counter grows only when actions actually run and the escalation is not
        // running immediately.
        if (actionList != null && !actionList.isEmpty()) {
            // execution threshold is counted only for run if and not run else
            if (!runEscImmediate) {
                escUser.setCounter(escUser.getCounter() + 1);
            }
        }

        // Entry IDs that are null, empty or "0" are not logged.
        if ((currentEntry.getEntryId() != null) && (!currentEntry.getEntryId().isEmpty()) && !"0".equals(currentEntry.getEntryId())) {
            // Log the entry the escalation is executed on
            LOGGER.debug(execContext.getCallContext(), currentEntry.getEntryId(), false, 4);
        }

        if (ifAction) {
            LOGGER.debug(escUser, CatalogReader.getInstance().getMessage("arcatalog_misc", 1555),
                false, 4);
        } else if (LOGGER.isDebugEnabled()) {
            if (actionList != null && actionList.size() > 0) {
                LOGGER.debug(escUser,
                    CatalogReader.getInstance().getMessage("arcatalog_misc", 1560),
                    false, 4);
            } else {
                LOGGER.debug(escUser,
                    CatalogReader.getInstance().getMessage("arcatalog_misc", 1554),
                    false, 4);
            }
        }

        try {
            WorkflowExecutorContextItem escExecContextItem = new EscalationExecutorContextItem(currentEntry);
            execContext.pushWorkflowContextItem(escExecContextItem);
            if (actionList != null) {
                int cnt = -1;
                for (final Object action : actionList) {
                    cnt++;
                    ((ActionImpl) action).setActionId(cnt);
                    executeAction(execContext, (Action) action);
                    // These flags are reset after each action so that one action's state does not
                    // carry into the next.
                    execContext.setExecutingPhaseThreeActions(false);
                    execContext.setWorkflowApiBlocked(false);
                }
            } else {
                LOGGER.warn(execContext.getCallContext(), "EscalationAction List is NULL");
                // Returning from inside the try still runs the finally block, so cleanup happens
                // on this path too.
                return;
            }

            // Dynamic access field values from the fetched entry are copied into the transaction
            // entry, but only non-blank ones. This keeps them on the entry that setEntry writes.
            final Entry currentTxnEntry = execContext.getCurrentTxnEntry();
            if (currentTxnEntry != null) {
                Map fieldValuesByLocator = currentEntry.getFieldValues();
                for (Object entryObject : fieldValuesByLocator.entrySet()) {
                    Map.Entry fieldValueByLocator = (Map.Entry)entryObject;
                    if (ReservedFieldId.isDynamicAccessField(((FieldLocator) fieldValueByLocator.getKey()).getFieldId())) {
                        if(fieldValueByLocator.getValue() != null && StringUtils.isNotBlank(((Value) fieldValueByLocator.getValue()).toString()))
                            currentTxnEntry.put((FieldLocator) fieldValueByLocator.getKey(), (Value) fieldValueByLocator.getValue());
                    }
                }
            }
            // Failures that ExceptionUtil treats as ignorable for 302 are logged at debug level
            // and swallowed. Every other ARException is rethrown.
            if (ifAction && needSetEntry(actionList)) {
                try {
                    execContext.setWsParentChildInfo(escExecContextItem.getWsParentChildInfo());
                    entryService.setEntry(execContext, currentTxnEntry, null);
                } catch (ARException ae) {
                    if (ExceptionUtil.isExceptionIgnorable(ae, 302)) {
                        LOGGER.debug(execContext.getCallContext(), "Set field action failed");
                        LOGGER.debug(execContext.getCallContext(), ae.getMessage());
                    } else {
                        throw ae;
                    }
                }
            }
        } finally {
            // Cleanup order matters. Bulk mode is released and the escalation item is popped
            // before deferred entries are removed. onExit runs last.
            entryRepository.setBulkEntryMode(execContext, BulkEntryMode.RELEASE, true);
            execContext.popWorkflowContextItem();
            execContext.setExecutingPhaseThreeActions(false);
            execContext.setWorkflowApiBlocked(false);
            // This runs after the pop, so it receives the context item now current, not the
            // escalation item.
            ThreadLocalStorage.removeDeferredEntries(execContext.getCurrentWorkflowContextItem(), true);
            ThreadLocalStorage.removeEntriesAddedForReferentialIntegrityCheck();
            ThreadLocalStorage.putBulkEntryMode(null);
            callFrame.onExit(execContext);
        }
    }
}
