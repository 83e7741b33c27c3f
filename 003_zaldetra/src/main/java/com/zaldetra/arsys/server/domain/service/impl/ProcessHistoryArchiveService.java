/*
 * Runs a background archival and cleanup cycle for process history records. init starts one
 * long-lived thread that sets an internal archive-user call context, loads the field id lists
 * once, then wakes every hour. On each wake, if shouldProcess allows, it submits either an
 * act-table cleanup task or, every third hour, a full archival task to a pool of ten threads. The
 * archival task copies old historic process context entries, their attachments and matching act
 * process instance rows into archive forms, then deletes the originals, one chunk per new
 * transaction. The field lists and commonConfig written at startup are read, never written, by the
 * pooled tasks.
 */
package com.zaldetra.arsys.server.domain.service.impl;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.domain.qual.BinaryLogicalQualification;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.qual.RelationalQualification;
import com.zaldetra.arsys.domain.qual.impl.BinaryLogicalQualificationImpl;
import com.zaldetra.arsys.domain.qual.impl.FieldOperand;
import com.zaldetra.arsys.domain.qual.impl.RelationalQualificationImpl;
import com.zaldetra.arsys.domain.qual.impl.ValueOperand;
import com.zaldetra.arsys.domain.value.AttachmentValue;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.rx.services.feature.service.FeatureService;
import com.zaldetra.arsys.server.domain.accesscontrol.impl.cachemanager.GenericAccessControl;
import com.zaldetra.arsys.server.domain.configuration.Configurator;
import com.zaldetra.arsys.server.domain.configuration.data.CommonConfiguration;
import com.zaldetra.arsys.server.domain.form.systemform.SystemFormType;
import com.zaldetra.arsys.server.domain.repository.EntryRepository;
import com.zaldetra.arsys.server.domain.runtime.context.WorkflowExecutorContext;
import com.zaldetra.arsys.server.domain.servergroup.impl.OperationType;
import com.zaldetra.arsys.server.domain.servergroup.monitor.MemberNode;
import com.zaldetra.arsys.server.domain.servergroup.monitor.ServerGroupLifeCycleListener;
import com.zaldetra.arsys.server.domain.service.FormService;
import com.zaldetra.arsys.server.domain.service.ServerGroupService;
import com.zaldetra.arsys.server.internal.BulkEntryMode;
import com.zaldetra.arsys.server.internal.InternalUsers;
import com.zaldetra.arsys.server.internal.annotation.CacheOnlyTransactional;
import com.zaldetra.arsys.server.internal.aspects.ARTransactionalManager;
import com.zaldetra.arsys.server.rx.services.common.ContextUtils;
import com.zaldetra.arsys.server.rx.services.process.ProcessContextManagerImpl;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;
import com.zaldetra.arsys.services.v1.platform.ProcessContextManager;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.commons.lang.StringUtils;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;
import org.slf4j.Logger;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.transaction.aspectj.AbstractTransactionAspect;
import org.springframework.transaction.aspectj.AnnotationTransactionAspect;

/**
 * Registers itself as a server group life-cycle listener in init, but its listener callbacks do
 * nothing; the group role is checked again on every cycle instead.
 */
public class ProcessHistoryArchiveService implements ServerGroupLifeCycleListener {
    
    private static final Logger LOGGER = PlatformLogFactory.getCommonLogger(ProcessHistoryArchiveService.class);

    /**
     * Collaborators are injected through the setters below and must all be set before init, which
     * uses serverGroupService and configurator at once.
     */
    private ServerGroupService serverGroupService;

    private EntryRepository entryRepository;

    private FormService formService;

    private ProcessContextManager processContextManager;

    private FeatureService featureService;

    /**
     * Created in init before the background thread starts, so the loop always submits to a live
     * pool.
     */
    private ExecutorService executorService;

    private Configurator configurator;

    /**
     * Field ids read from the historic process context form by buildFieldList and used as the
     * field list when the archival task fetches entries; null until buildFieldList runs, or if it
     * fails first.
     */
    List<Integer> historicContextFieldIds = null;

    /**
     * Fixed four-field list for the cleanup task: entry id, record id, process instance id and
     * process definition GUID, the only fields its fetched entries carry.
     */
    List<Integer> historicContextFieldIdsForActCleanupTask = null;
    
    /**
     * Field ids of the act process instance form, fetched by buildFieldList and used when moving
     * those rows to the archive.
     */
    List<Integer> actProcInstFieldIds = null;
    
    /**
     * Loaded once in init; stays null if loading throws ARException.
     */
    private CommonConfiguration commonConfig;
    
    /**
     * Starts true and is set by buildFieldList to whether the ACT_HI_PROCINST_DATA_ARCHIVE form
     * exists; when false, act process instance rows are left in place.
     */
    private boolean isActProcInstArchivePresent = true;

    /**
     * Size of the fixed task pool, so at most this many tasks run at once.
     */
    private static int MAX_WORKER_THREAD = 10;

    /**
     * Names of the archive forms that cloned entries are written to.
     */
    private static final String HISTORIC_PROCESS_CONTEXT_ARCHIVE = "Historic Process Context Archive";

    private static final String ACT_HI_PROCINST_DATA_ARCHIVE = "ACT_HI_PROCINST_DATA_ARCHIVE";

    private static final String HISTORIC_PROCESS_CONTEXT_ATTACHMENT_ARCHIVE = "Historic Process Context Attachment Archive";

    /**
     * First-entry index for the chunked queries; the archival task can always read from the start
     * because it deletes each entry it archives, so the next pass sees a new chunk.
     */
    private static final int START_ENTRY_INDEX = 0;

    /**
     * Minutes added to runInterval on each hourly wake. With ARCHIVE_OP_INTERVAL at 180,
     * runInterval goes 60, 120, 180, so every third wake runs archival instead of act-table
     * cleanup and then resets to 0.
     */
    private static final int ACT_TABLE_CLEANUP_OP_INTERVAL = 60;

    private static final int ARCHIVE_OP_INTERVAL = 3 * 60;

    /**
     * Static join-point descriptions for buildFieldList and shouldProcess, filled by ajc$preClinit
     * in the static initializer and passed to Factory.makeJP on each call.
     */
    private static JoinPoint.StaticPart ajc$tjp_0;

    private static JoinPoint.StaticPart ajc$tjp_1;

    static {
        ajc$preClinit();
    }

    /**
     * Must be called once, after all setters. The listener is registered and commonConfig loaded
     * before the pool and the background thread exist, since that thread reads commonConfig on
     * each cycle. A failure to load the configuration is only logged, which leaves commonConfig
     * null.
     */
    public void init() {
        serverGroupService.registerLifeCycleListener(this);
        try {
            commonConfig = configurator.getConfiguration(CommonConfiguration.class);
        } catch (ARException e) {
            LOGGER.error("Error occurred while initializing CommonConfiguration.", e);
        }
        executorService = Executors.newFixedThreadPool(MAX_WORKER_THREAD);

        // Single background thread that does not return from its loop: it sets the call context,
        // builds the field lists once, then enters the hourly loop. resetContext in finally runs
        // only if a throwable escapes the loop.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The call context must be in place first, because buildFieldList reads it
                    // through ContextUtils.getContext().
                    setContext();
                    buildFieldList();
                    performProcessHistoryArchival();
                } finally {
                    resetContext();
                }
            }
        }).start();

    }

    /**
     * Wrapper only: it builds the join point, hands ProcessHistoryArchiveService$AjcClosure1 to
     * ARTransactionalManager.manageCacheOnlyTransaction and rethrows anything thrown, unchecked,
     * through rethrow$. The real work is in buildFieldList_aroundBody0.
     */
    @CacheOnlyTransactional(propagation = Propagation.REQUIRES_NEW)
    private void buildFieldList() {
        try {
            // Runs the body inside a cache-only transaction
            JoinPoint point = Factory.makeJP(ajc$tjp_0, this, this);
            ARTransactionalManager manager = ARTransactionalManager.aspectOf();
            Object[] state = new Object[] { this, point };
            manager.manageCacheOnlyTransaction(new ProcessHistoryArchiveService$AjcClosure1(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable t) {
            throw rethrow$(t);
        }
    }

    /**
     * Loads the two id lists, builds the fixed cleanup list and checks for the archive form in one
     * pass. If any call throws ARException, the remaining steps are skipped and the error only
     * logged, so later fields keep their defaults: the id lists null and
     * isActProcInstArchivePresent true.
     */
    static final void buildFieldList_aroundBody0(ProcessHistoryArchiveService ajc$this, JoinPoint point) {
        try {
            ajc$this.historicContextFieldIds = ajc$this.formService.getFieldIds(ContextUtils.getContext(), SystemFormType.HISTORIC_PROCESS_CONTEXT.getDefaultName(),
                    START_ENTRY_INDEX, 0, true, null);

            // Built fresh on each call, so running buildFieldList again replaces the list rather
            // than appending to it.
            ajc$this.historicContextFieldIdsForActCleanupTask = new ArrayList<Integer>();
            ajc$this.historicContextFieldIdsForActCleanupTask.add(ReservedFieldId.CORE_ENTRY_ID.id());
            ajc$this.historicContextFieldIdsForActCleanupTask.add(ReservedFieldId.RECORD_ID.id());
            ajc$this.historicContextFieldIdsForActCleanupTask.add(ReservedFieldId.PROCESS_PROCESS_INSTANCE_ID.id());
            ajc$this.historicContextFieldIdsForActCleanupTask.add(ReservedFieldId.PROCESS_DEFINITION_GUID.id());
            
            ajc$this.actProcInstFieldIds = ajc$this.formService.getFieldIds(ContextUtils.getContext(), SystemFormType.PROCESS_ACT_HI_PROCINST.getDefaultName(),
                    START_ENTRY_INDEX, 0, true, null);

            // Checked only here, so a form created later is not seen until buildFieldList runs
            // again.
            ajc$this.isActProcInstArchivePresent = ajc$this.formService.isExist(ACT_HI_PROCINST_DATA_ARCHIVE);
        } catch (ARException e) {
            LOGGER.error("ProcessHistoryArchiveService initialization Error", e);
        }
    }

    /**
     * Parses the configured cleanup-from value in MM-dd-yyyy form and returns null when it cannot
     * be parsed, which both qualification builders treat as no lower bound. Callers rule out blank
     * values first, since parse does not accept null. A new formatter is made per call because
     * SimpleDateFormat is not thread-safe and the tasks run on several pool threads.
     */
    private Date getProcessDataCleanupFromDate(String cleanupFromDate) {
        try {
            DateFormat df = new SimpleDateFormat("MM-dd-yyyy");
            Date processDataCleanupFrom = df.parse(cleanupFromDate);
            return processDataCleanupFrom;
        } catch (ParseException e) {
            return null;
        }

    }

    /**
     * @param serverGroupService
     *            the serverGroupService to set
     */
    public void setServerGroupService(ServerGroupService serverGroupService) {
        this.serverGroupService = serverGroupService;
    }

    /**
     * @param entryRepository
     *            the entryRepository to set
     */
    public void setEntryRepository(EntryRepository entryRepository) {
        this.entryRepository = entryRepository;
    }

    /**
     * @param formService
     *            the formService to set
     */
    public void setFormService(FormService formService) {
        this.formService = formService;
    }

    /**
     * @param processContextManager
     *            the processContextManager to set
     */
    public void setProcessContextManager(ProcessContextManager processContextManager) {
        this.processContextManager = processContextManager;
    }

    /**
     * @param featureService
     *            the featureService to set
     */
    public void setFeatureService(FeatureService featureService) {
        this.featureService = featureService;
    }

    /**
     * @param configurator
     *            the configurator to set
     */
    public void setConfigurator(Configurator configurator) {
        this.configurator = configurator;
    }

    /**
     * Endless scheduler loop on the background thread. Each pass sleeps one hour first, so nothing
     * runs in the first hour after init, then adds 60 to runInterval and dispatches. Example:
     * passes give 60, 120, 180; the third submits the archival task, and since 180 >= 180 the
     * counter is reset to 0 after dispatch.
     */
    private void performProcessHistoryArchival() {

        final long ONE_HOUR = 60 * 60 * 1000L; // 60 minutes

        int runInterval = 0;
        while (true) {
            try {
                // An interrupt ends the sleep early; the status is restored and this pass still
                // goes on to dispatch.
                Thread.sleep(ONE_HOUR);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }

            try {
                runInterval += ACT_TABLE_CLEANUP_OP_INTERVAL;
                performProcessHistoryArchivalInTransaction(runInterval);
                // Reset only after dispatch, because the dispatch call compares the same value to
                // pick the archival task.
                if (runInterval >= ARCHIVE_OP_INTERVAL) {
                    runInterval = 0;
                }
            } catch (Exception e) {
                LOGGER.error("ProcessHistoryArchiveService Error", e);
            }
        }
    }

    /**
     * Submits at most one task per pass and returns at once without waiting for it. When
     * shouldProcess is false the pass is skipped, but runInterval has already advanced, so skipped
     * passes still count toward the archival turn.
     */
    private void performProcessHistoryArchivalInTransaction(int runInterval) {
        if (shouldProcess()) {
            if (runInterval >= ARCHIVE_OP_INTERVAL) {
                executorService.submit(new ProcessHistoryArchivalTask());
            } else {
                executorService.submit(new ProcessActTableCleanupTask());
            }
        }
    }

    /**
     * Archives one chunk of historic process context entries older than the configured interval.
     * The call path is run, processTaskInNewTransaction, ARTransactionalManager.manageTransaction,
     * processTaskInNewTransaction_aroundBody2, Spring's annotation transaction aspect and finally
     * processTaskInNewTransaction_aroundBody0, so the work runs in a new transaction that rolls
     * back on ARException.
     */
    class ProcessHistoryArchivalTask implements Runnable {

        private static JoinPoint.StaticPart ajc$tjp_0;

        static {
            ajc$preClinit();
        }

        public ProcessHistoryArchivalTask() {
        }

        /**
         * Each pooled thread sets its own call context before the work and clears it in finally,
         * because pool threads are reused and would otherwise keep the archive-user context into
         * the next task. Exceptions are logged here, since the Future returned by submit is never
         * read.
         */
        @Override
        public void run() {

            try {

                setContext();

                try {
                    processTaskInNewTransaction();
                } catch (Exception e) {
                    LOGGER.error("ProcessHistoryArchiveService Archive Task Error", e);
                }
            } finally {
                resetContext();
            }
        }

        /**
         * Entry point for the transactional work: wraps this task and its join point in
         * AjcClosure3 and hands it to ARTransactionalManager.manageTransaction, which proceeds
         * into aroundBody2. Any throwable comes back unchecked through rethrow$.
         */
        @Transactional(readOnly = false, rollbackFor = ARException.class, propagation = Propagation.REQUIRES_NEW)
        private void processTaskInNewTransaction() {
            try {
                JoinPoint point = Factory.makeJP(ajc$tjp_0, this, this);
                ARTransactionalManager manager = ARTransactionalManager.aspectOf();
                Object[] state = new Object[] { this, point };
                manager.manageTransaction(new ProcessHistoryArchiveService$ProcessHistoryArchivalTask$AjcClosure3(state).linkClosureAndJoinPoint(69648));
            } catch (Throwable t) {
                throw rethrow$(t);
            }
        }

        /**
         * Does one archival chunk. It returns without work when the archival interval is zero or
         * negative, or when no cutoff can be built. Otherwise it fetches up to the configured
         * chunk size of matching entries from index 0 and archives each in turn with one shared
         * WorkflowExecutorContext. An ARException from any entry is logged and rethrown unchanged,
         * so the transaction advice sees an ARException and rolls back the whole chunk, including
         * entries already handled in this pass.
         */
        static final void processTaskInNewTransaction_aroundBody0(ProcessHistoryArchivalTask ajc$this, JoinPoint point) {
            try {
                int processDataArchivalInterval = ajc$this.outer$0().commonConfig.getProcessDataArchivalInterval();
                if (processDataArchivalInterval <= 0) {
                    return;
                }
                // numMatches is passed to getEntries as an out value and is not read here.
                Value numMatches = new ValueImpl(0);
                String processDataCleanupFrom = ajc$this.outer$0().commonConfig.getProcessDataCleanupFrom();
                Qualification historicProcessContextQual = ajc$this.buildHistoricProcessContextQual(processDataArchivalInterval, processDataCleanupFrom);
                if (historicProcessContextQual == null) {
                    return;
                }
                // The chunk size caps one pass; matching entries beyond it wait for a later
                // archival turn.
                int maxEntry = ajc$this.outer$0().commonConfig.getProcessDataCleanupChunkSize();
                List<Entry> entryList = ajc$this.outer$0().entryRepository.getEntries(ContextUtils.getContext(), SystemFormType.HISTORIC_PROCESS_CONTEXT.getDefaultName(),
                        historicProcessContextQual, ajc$this.outer$0().historicContextFieldIds, null, START_ENTRY_INDEX, maxEntry, numMatches);

                if (entryList != null && !entryList.isEmpty()) {
                    WorkflowExecutorContext filterExecContext = new WorkflowExecutorContext(ContextUtils.getContext());
                    for (Entry entry : entryList) {
                        ajc$this.cleanHistoricProcessContext(entry, filterExecContext);
                    }
                }
            } catch (ARException e) {
                LOGGER.error("ProcessHistoryArchiveService archive task new transaction error", e);
                throw ajc$this.<RuntimeException>rethrow$(e);
            }
        }

        /**
         * Applies Spring's AnnotationTransactionAspect around advice to this task, giving it the
         * AjcClosure1 closure, whose run calls aroundBody0, together with this method's static
         * join point.
         */
        static final void processTaskInNewTransaction_aroundBody2(ProcessHistoryArchivalTask task, JoinPoint point) {
            AbstractTransactionAspect aspect = AnnotationTransactionAspect.aspectOf();
            Object[] state = new Object[] { task, point };
            aspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(task,
                    new ProcessHistoryArchiveService$ProcessHistoryArchivalTask$AjcClosure1(state), ajc$tjp_0);
        }

        /**
         * Archives one entry in a fixed order. It writes the archive copy first; then, when the
         * entry has no activity flow value, it calls addActivityFlowInContextAndCleanActTables
         * with false, where the cleanup task passes true. It then deletes the original and finally
         * moves the attachments and act process instance rows tied to the entry's record id.
         * Because the copy comes first, an error in createEntry stops the work before anything is
         * deleted.
         */
        private void cleanHistoricProcessContext(Entry entry, WorkflowExecutorContext filterExecContext) throws ARException {
            Entry archiveEntry = cloneEntry(entry, HISTORIC_PROCESS_CONTEXT_ARCHIVE);
            entryRepository.createEntry(filterExecContext, ContextUtils.getContext(), archiveEntry, true);
            Value value = entry.get(ReservedFieldId.PROCESS_ACTIVITY_FLOW.id());
            if (value == null || value.getValue() == null)
                ((ProcessContextManagerImpl) processContextManager).addActivityFlowInContextAndCleanActTables(filterExecContext, entry, false);
            // The record id is read from the in-memory entry; it is matched against the attachment
            // context id field and the act process instance business key field.
            String id = entry.get(ReservedFieldId.RECORD_ID.id()).getStringValue();
            entryRepository.deleteEntry(filterExecContext, ContextUtils.getContext(), entry.getLocator());
            moveProcessContextAttachmentsToArchive(filterExecContext, id);
            moveActProcessInstanceToArchive(filterExecContext, id);
        }

        /**
         * Copies an entry into another form for archiving. The entry id is set to null, and the
         * create and modified date fields are replaced with no-argument ValueImpl values, so the
         * copy keeps neither the source entry id nor those dates. Used for both context entries
         * and act process instance rows.
         */
        private Entry cloneEntry(Entry entry, String formName) {
            Entry archiveEntry = entry.cloneEntryForNewForm(formName);
            archiveEntry.setEntryId(null);
            archiveEntry.put(ReservedFieldId.CORE_CREATE_DATE.id(), new ValueImpl());
            archiveEntry.put(ReservedFieldId.CORE_MODIFIED_DATE.id(), new ValueImpl());
            return archiveEntry;
        }

        /**
         * Moves the act process instance row whose business key equals the context's record id
         * into ACT_HI_PROCINST_DATA_ARCHIVE, copying it first and then deleting it. The query asks
         * for at most one entry from index 0, so if several rows shared the key, only the first
         * returned is moved in this pass. Skipped entirely when the archive form was not found at
         * startup.
         */
        private void moveActProcessInstanceToArchive(WorkflowExecutorContext filterExecContext, String id) throws ARException {
            if (!isActProcInstArchivePresent) return;
            FieldOperand leftOperand1 = new FieldOperand(ReservedFieldId.PROCESS_OE_BUSINESS_KEY.id());
            ValueOperand rightOperand1 = new ValueOperand(new ValueImpl(id));
            Qualification qual = new RelationalQualificationImpl(leftOperand1, RelationalQualification.OPERATOR.Equal, rightOperand1);
            Value numMatches = new ValueImpl(0);
            List<Entry> entryList = entryRepository.getEntries(ContextUtils.getContext(),SystemFormType.PROCESS_ACT_HI_PROCINST.getDefaultName(), qual,
                    actProcInstFieldIds, null, 0, 1, numMatches);
            if (entryList != null && !entryList.isEmpty()) {
                for (Entry entry : entryList) {
                    Entry archiveEntry = cloneEntry(entry, ACT_HI_PROCINST_DATA_ARCHIVE);
                    entryRepository.createEntry(filterExecContext, ContextUtils.getContext(), archiveEntry, true);
                    entryRepository.deleteEntry(filterExecContext, ContextUtils.getContext(), entry.getLocator());
                }
            }
        }

        /**
         * Builds the selection for entries old enough to archive: create date at or before now
         * minus noOfDays days and, when a parseable cleanup-from date is configured, also create
         * date at or after that date. Example: with noOfDays 30 the offset is 30 × 86,400,000 =
         * 2,592,000,000 ms, so entries created more than 30 days ago match. A cutoff at or before
         * the epoch yields null, which makes the task skip the pass.
         */
        private Qualification buildHistoricProcessContextQual(int noOfDays, String processDataCleanupFrom) throws ARException {
            Date currentDate = new Date();
            long noOfMilliSeconds = noOfDays * 24 * 60 * 60 * 1000L;
            long qualTimeStamp = currentDate.getTime() - noOfMilliSeconds;

            if (qualTimeStamp <= 0) {
                return null;
            }
            Date qualDate = new Date(qualTimeStamp);
            FieldOperand leftOperand1 = new FieldOperand(ReservedFieldId.CORE_CREATE_DATE.id());
            ValueOperand rightOperand1 = new ValueOperand(new ValueImpl(qualDate));
            Qualification processDataArchivalIntervalQual = new RelationalQualificationImpl(leftOperand1,
                    RelationalQualification.OPERATOR.LessThanOrEqual, rightOperand1);
            if (StringUtils.isBlank(processDataCleanupFrom)) {
                return processDataArchivalIntervalQual;
            }
            Date processDataCleanupFromDate = getProcessDataCleanupFromDate(processDataCleanupFrom);
            if (processDataCleanupFromDate == null) {
                return processDataArchivalIntervalQual;
            }
            // leftOperand1 is reused because both bounds test the create date field.
            ValueOperand rightOperand2 = new ValueOperand(new ValueImpl(processDataCleanupFromDate));
            Qualification processDataCleanupFromQual = new RelationalQualificationImpl(leftOperand1, RelationalQualification.OPERATOR.GreaterThanOrEqual,
                    rightOperand2);
            Qualification resultQaulification = new BinaryLogicalQualificationImpl(processDataArchivalIntervalQual, BinaryLogicalQualification.OPERATOR.And,
                    processDataCleanupFromQual);

            return resultQaulification;
        }

        /**
         * Moves every attachment record of one context to the attachment archive form. The
         * attachment value is fetched separately with getAttachment because the list query leaves
         * that field out, and records whose attachment is missing are left in place. Errors are
         * caught per record and only logged, so one bad attachment neither stops the others nor
         * reaches the transaction advice.
         */
        private void moveProcessContextAttachmentsToArchive(WorkflowExecutorContext workflowExecutorContext, String contextId) {
            List<Entry> contextAttachmentEntryList = getContextAttachmentEntryList(contextId);
            if (contextAttachmentEntryList == null || contextAttachmentEntryList.isEmpty()) {
                return;
            }
            for (Entry contextAttachmentEntry : contextAttachmentEntryList) {
                try {
                    AttachmentValue attachmentValue = entryRepository.getAttachment(ContextUtils.getContext(), contextAttachmentEntry.getLocator(),
                            ReservedFieldId.PROCESS_CONTEXT_ATTACHMENT_VALUE.id());
                    if (attachmentValue == null || attachmentValue.getValue() == null) {
                        continue;
                    }
                    Entry historicProcessContextArchive = contextAttachmentEntry.cloneEntryForNewForm(HISTORIC_PROCESS_CONTEXT_ATTACHMENT_ARCHIVE);
                    historicProcessContextArchive.setEntryId(null);
                    historicProcessContextArchive.put(ReservedFieldId.PROCESS_CONTEXT_ATTACHMENT_VALUE.id(), new ValueImpl(attachmentValue));
                    // The entry id field is also removed, because this clone still carries the
                    // CORE_ENTRY_ID value fetched by the list query.
                    historicProcessContextArchive.remove(ReservedFieldId.CORE_ENTRY_ID.id());

                    entryRepository.createEntry(workflowExecutorContext, ContextUtils.getContext(), historicProcessContextArchive, true);
                    // Reached only if createEntry succeeded, so a failed copy leaves the original
                    // record in place.
                    entryRepository.deleteEntry(workflowExecutorContext, ContextUtils.getContext(), contextAttachmentEntry.getLocator());
                } catch (ARException e) {
                    LOGGER.error("ProcessHistoryArchiveService - process context attachment error ", e);
                }
            }
        }

        /**
         * Finds attachment records whose context id field equals the given record id, fetching a
         * fixed set of nine fields that leaves out the attachment value itself. Returns null
         * instead of throwing when the query fails, and the caller treats null like an empty list.
         */
        private List<Entry> getContextAttachmentEntryList(String contextId) {
            FieldOperand leftOperand1 = new FieldOperand(ReservedFieldId.PROCESS_CONTEXT_ATTACHMENT_CONTEXT_ID.id());
            ValueOperand rightOperand1 = new ValueOperand(new ValueImpl(contextId));
            Qualification qual = new RelationalQualificationImpl(leftOperand1, RelationalQualification.OPERATOR.Equal, rightOperand1);

            List<Integer> fieldIds = new ArrayList<Integer>();
            fieldIds.add(ReservedFieldId.RECORD_ID.id());
            fieldIds.add(ReservedFieldId.CORE_ENTRY_ID.id());
            fieldIds.add(ReservedFieldId.GUID.id());
            fieldIds.add(ReservedFieldId.PROCESS_CONTEXT_ATTACHMENT_CONTEXT_ID.id());
            fieldIds.add(ReservedFieldId.PROCESS_CONTEXT_ATTACHMENT_PARAMETER_ID.id());
            fieldIds.add(ReservedFieldId.CORE_SHORT_DESCRIPTION.id());
            fieldIds.add(ReservedFieldId.PROCESS_DEFINITION_GUID.id());
            fieldIds.add(ReservedFieldId.ASSIGNED_GROUP.id());
            fieldIds.add(ReservedFieldId.PROCESS_CONTEXT_ATTACHMENT_LIST_INDEX.id());
            Value numMatches = new ValueImpl(0);
            List<Entry> resultList = null;
            try {
                resultList = entryRepository.getEntries(ContextUtils.getContext(), SystemFormType.HISTORIC_PROCESS_CONTEXT_ATTACHMENT.getDefaultName(),
                        qual, fieldIds, null, START_ENTRY_INDEX, 0, numMatches);
            } catch (ARException e) {
                LOGGER.error("ProcessHistoryArchiveService get context attachment error", e);
            }
            return resultList;
        }

        /**
         * Creates the static join point for processTaskInNewTransaction, used by makeJP in the
         * wrapper and by the transaction aspect in aroundBody2. It runs in the static initializer,
         * so it is set before any task instance exists.
         */
        private static void ajc$preClinit() {
            Factory factory = new Factory("ProcessHistoryArchiveService.java", ProcessHistoryArchivalTask.class);
            ajc$tjp_0 = factory.makeSJP("method-execution",
                    factory.makeMethodSig("2", "processTaskInNewTransaction",
                    "com.zaldetra.arsys.server.domain.service.impl.ProcessHistoryArchiveService$ProcessHistoryArchivalTask",
                    "", "", "", "void"), 323);
        }

        /**
         * Throws any throwable without declaring it: the unchecked cast to T is erased, so a
         * checked exception such as ARException passes through as itself while callers see a
         * RuntimeException return type. It never returns normally.
         */
        @SuppressWarnings("unchecked")
        private <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            throw (T) thrown;
        }

        /**
         * Lets the static aroundBody methods reach the enclosing service's fields through the task
         * instance.
         */
        private ProcessHistoryArchiveService outer$0() {
            return ProcessHistoryArchiveService.this;
        }
    }

    /**
     * Runs on the passes between archival turns. For one chunk of historic process context entries
     * whose activity flow field equals a no-argument ValueImpl, it calls
     * addActivityFlowInContextAndCleanActTables, without archiving or deleting the entries. It
     * follows the same transactional call path as ProcessHistoryArchivalTask.
     */
    class ProcessActTableCleanupTask implements Runnable {

        private static JoinPoint.StaticPart ajc$tjp_0;

        static {
            ajc$preClinit();
        }

        public ProcessActTableCleanupTask() {
        }

        /**
         * Same per-thread context set-up and tear-down as the archival task, for the same reason.
         */
        @Override
        public void run() {
            try {

                setContext();

                try {
                    processTaskInNewTransaction();
                } catch (Exception e) {
                    LOGGER.error("ProcessHistoryArchiveService ActTableCleanupTask error", e);
                }
            } finally {
                resetContext();
            }
        }

        /**
         * Hands AjcClosure3 to ARTransactionalManager.manageTransaction, which proceeds into
         * aroundBody2 and from there, through Spring's transaction aspect, into aroundBody0.
         */
        @Transactional(readOnly = false, rollbackFor = ARException.class, propagation = Propagation.REQUIRES_NEW)
        private void processTaskInNewTransaction() {
            try {
                JoinPoint point = Factory.makeJP(ajc$tjp_0, this, this);
                ARTransactionalManager manager = ARTransactionalManager.aspectOf();
                Object[] state = new Object[] { this, point };
                manager.manageTransaction(new ProcessHistoryArchiveService$ProcessActTableCleanupTask$AjcClosure3(state).linkClosureAndJoinPoint(69648));
            } catch (Throwable t) {
                throw rethrow$(t);
            }
        }

        /**
         * Unlike the archival task, there is no age cutoff and no interval check. It fetches up to
         * the chunk size of matching entries from index 0 with only the four-field list and passes
         * each one to addActivityFlowInContextAndCleanActTables with true. An ARException is
         * logged and rethrown unchanged, so the new transaction rolls back.
         */
        static final void processTaskInNewTransaction_aroundBody0(ProcessActTableCleanupTask ajc$this, JoinPoint point) {
            try {
                Value numMatches = new ValueImpl(0);
                String processDataCleanupFrom = ajc$this.outer$0().commonConfig.getProcessDataCleanupFrom();
                Qualification historicProcessContextQual = ajc$this.buildHistoricProcessContextQual(processDataCleanupFrom);
                int maxEntry = ajc$this.outer$0().commonConfig.getProcessDataCleanupChunkSize();
                List<Entry> entryList = ajc$this.outer$0().entryRepository.getEntries(ContextUtils.getContext(), SystemFormType.HISTORIC_PROCESS_CONTEXT.getDefaultName(),
                        historicProcessContextQual, ajc$this.outer$0().historicContextFieldIdsForActCleanupTask, null, START_ENTRY_INDEX, maxEntry, numMatches);
                if (entryList != null && !entryList.isEmpty()) {
                    WorkflowExecutorContext filterExecContext = new WorkflowExecutorContext(ContextUtils.getContext());
                    for (Entry entry : entryList) {
                        ((ProcessContextManagerImpl) ajc$this.outer$0().processContextManager).addActivityFlowInContextAndCleanActTables(filterExecContext, entry, true);
                    }
                }
            } catch (ARException e) {
                LOGGER.error("ProcessHistoryArchiveService ActTableCleanupTask new tranaction error", e);
                throw ajc$this.<RuntimeException>rethrow$(e);
            }

        }

        /**
         * Applies Spring's AnnotationTransactionAspect around advice to this task with the
         * AjcClosure1 closure, whose run calls aroundBody0.
         */
        static final void processTaskInNewTransaction_aroundBody2(ProcessActTableCleanupTask task, JoinPoint point) {
            AbstractTransactionAspect aspect = AnnotationTransactionAspect.aspectOf();
            Object[] state = new Object[] { task, point };
            aspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(task,
                    new ProcessHistoryArchiveService$ProcessActTableCleanupTask$AjcClosure1(state), ajc$tjp_0);
        }

        /**
         * Selects entries whose activity flow field equals a no-argument ValueImpl and, when a
         * parseable cleanup-from date is configured, narrows them to those created on or after
         * that date. Unlike the archival builder it never returns null, so this task always
         * queries.
         */
        private Qualification buildHistoricProcessContextQual(String processDataCleanupFrom) throws ARException {
            FieldOperand leftOperand1 = new FieldOperand(ReservedFieldId.PROCESS_ACTIVITY_FLOW.id());
            ValueOperand rightOperand1 = new ValueOperand(new ValueImpl());

            Qualification processActivityFlowQual = new RelationalQualificationImpl(leftOperand1, RelationalQualification.OPERATOR.Equal, rightOperand1);
            if (StringUtils.isBlank(processDataCleanupFrom)) {
                return processActivityFlowQual;
            }

            Date processDataCleanupFromDate = getProcessDataCleanupFromDate(processDataCleanupFrom);
            if (processDataCleanupFromDate == null) {
                return processActivityFlowQual;
            }
            FieldOperand leftOperand2 = new FieldOperand(ReservedFieldId.CORE_CREATE_DATE.id());
            ValueOperand rightOperand2 = new ValueOperand(new ValueImpl(processDataCleanupFromDate));
            Qualification processDataCleanupFromQual = new RelationalQualificationImpl(leftOperand2, RelationalQualification.OPERATOR.GreaterThanOrEqual,
                    rightOperand2);
            Qualification resultQaulification = new BinaryLogicalQualificationImpl(processActivityFlowQual, BinaryLogicalQualification.OPERATOR.And,
                    processDataCleanupFromQual);

            return resultQaulification;
        }

        /**
         * Creates this task's static join point in the static initializer, before any instance can
         * call processTaskInNewTransaction.
         */
        private static void ajc$preClinit() {
            Factory factory = new Factory("ProcessHistoryArchiveService.java", ProcessActTableCleanupTask.class);
            ajc$tjp_0 = factory.makeSJP("method-execution",
                    factory.makeMethodSig("2", "processTaskInNewTransaction",
                    "com.zaldetra.arsys.server.domain.service.impl.ProcessHistoryArchiveService$ProcessActTableCleanupTask",
                    "", "", "", "void"), 581);
        }

        /**
         * Same unchecked rethrow as in the archival task.
         */
        @SuppressWarnings("unchecked")
        private <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            throw (T) thrown;
        }

        private ProcessHistoryArchiveService outer$0() {
            return ProcessHistoryArchiveService.this;
        }
    }

    /**
     * Prepares the calling thread for repository work as the internal archive user. The call
     * context goes into ContextUtils and, after ThreadLocalStorage is initialized, into
     * thread-local storage as well, along with bulk entry mode RELEASE. Every caller pairs it with
     * resetContext in a finally block.
     */
    void setContext() {
        CallContext callContext = AccessControlServiceImpl.createInternalAdminUser(InternalUsers.ARCHIVE_USER);
        ContextUtils.setCallContext(callContext);
        ThreadLocalStorage.initialize();
        ThreadLocalStorage.putCallContext(callContext);
        ThreadLocalStorage.putBulkEntryMode(BulkEntryMode.RELEASE);
    }

    /**
     * Undoes setContext and must run on the same thread that called it, which is how every caller
     * uses it.
     */
    void resetContext() {
        ThreadLocalStorage.resetCallContext();
        ThreadLocalStorage.putBulkEntryMode(null);
        ThreadLocalStorage.cleanUp();
        ContextUtils.resetCallContext();
    }

    /**
     * Membership events need no handling: shouldProcess asks serverGroupService afresh on every
     * hourly pass.
     */
    @Override
    public void onJoinMember(MemberNode joinedMember, Set<MemberNode> members) {
    }

    @Override
    public void onLeftMember(MemberNode leftMember, Set<MemberNode> members) {
    }

    @Override
    public void unchangedMembers(List<MemberNode> members) {
    }

    /**
     * Runs shouldProcess_aroundBody2 in a new cache-only transaction through
     * ProcessHistoryArchiveService$AjcClosure3, unboxes the Object result with
     * Conversions.booleanValue and rethrows any throwable unchecked.
     */
    @CacheOnlyTransactional(propagation = Propagation.REQUIRES_NEW)
    boolean shouldProcess() {
        try {
            // Runs the check inside a cache-only transaction
            JoinPoint point = Factory.makeJP(ajc$tjp_1, this, this);
            ARTransactionalManager manager = ARTransactionalManager.aspectOf();
            Object[] state = new Object[] { this, point };
            return Conversions.booleanValue(manager.manageCacheOnlyTransaction(new ProcessHistoryArchiveService$AjcClosure3(state).linkClosureAndJoinPoint(69648)));
        } catch (Throwable t) {
            throw rethrow$(t);
        }
    }

    /**
     * Decides whether this server runs the pass, checking in order: false in standalone mode,
     * false when process data cleanup is disabled, true for a server outside any server group, and
     * otherwise the result of isOperationControlled for the administration operation.
     */
    static final boolean shouldProcess_aroundBody2(ProcessHistoryArchiveService ajc$this, JoinPoint point) {

        if (GenericAccessControl.getInstance().isStandaloneMode()) {
            return false;
        }

        if (!ajc$this.commonConfig.isEnableProcessDataCleanup()) {
            return false;
        }

        // Not part of a server group
        if (!ajc$this.serverGroupService.isServerGroupMember()) {
            return true;
        }

        return ajc$this.serverGroupService.isOperationControlled(OperationType.ADMINISTRATION);
    }

    /**
     * Creates the static join points for buildFieldList and shouldProcess in the static
     * initializer, so both exist before init can call either method.
     */
    private static void ajc$preClinit() {
        Factory factory = new Factory("ProcessHistoryArchiveService.java", ProcessHistoryArchiveService.class);
        ajc$tjp_0 = factory.makeSJP("method-execution",
                factory.makeMethodSig("2", "buildFieldList",
                "com.zaldetra.arsys.server.domain.service.impl.ProcessHistoryArchiveService", "", "", "", "void"), 147);
        ajc$tjp_1 = factory.makeSJP("method-execution",
                factory.makeMethodSig("0", "shouldProcess",
                "com.zaldetra.arsys.server.domain.service.impl.ProcessHistoryArchiveService", "", "", "", "boolean"), 665);
    }

    /**
     * Throws any throwable without declaring it; the erased cast lets checked exceptions from the
     * transaction manager leave the wrappers unchanged.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
