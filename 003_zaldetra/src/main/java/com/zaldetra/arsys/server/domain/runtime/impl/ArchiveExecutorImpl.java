/*
 * Archives form entries to their configured destinations. It either publishes an
 * ArchiveMessageData to server-group members or runs locally, for one form or, when the form name
 * is null, for each main form returned by the archive policy service. For a start form,
 * getArchiveInfoForForm builds an ArchiveSourceDef narrowed by an age cutoff.
 * executeNoDistributionArchiveDefinition then reads matching entries in chunks of up to 1000 and
 * runs one ArchiveWorker per entry on a per-chunk thread pool. Each worker copies its entry,
 * follows its associations recursively through performArchiveOperation with an entry-id
 * qualification, then deletes what it archived from the source. Worker threads share
 * processedEntries, failedEntries, allArchivedEntries, archivingCount and numEntriesArchived,
 * which are cleared per chunk or at the end of a start-form run. init and the three setters must
 * run before archiving starts.
 */
package com.zaldetra.arsys.server.domain.runtime.impl;

import com.zaldetra.arsys.domain.archive.ArchiveMapper;
import com.zaldetra.arsys.domain.archive.ArchiveSourceDef;
import com.zaldetra.arsys.domain.archive.ArchiveStyle;
import com.zaldetra.arsys.domain.archive.impl.ArchiveMapperImpl;
import com.zaldetra.arsys.domain.archive.impl.ArchiveSourceDefImpl;
import com.zaldetra.arsys.domain.association.impl.AssociationSelectionType;
import com.zaldetra.arsys.domain.association.impl.AssociationsToFollow;
import com.zaldetra.arsys.domain.constants.ServerInfo;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.entry.MergeEntryOptions;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.etc.ServerInfoMap;
import com.zaldetra.arsys.domain.field.CoreField;
import com.zaldetra.arsys.domain.field.DataField;
import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.locators.EntryLocator;
import com.zaldetra.arsys.domain.locators.FieldLocator;
import com.zaldetra.arsys.domain.qual.BinaryLogicalQualification;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.qual.RelationalQualification;
import com.zaldetra.arsys.domain.qual.impl.BinaryLogicalQualificationImpl;
import com.zaldetra.arsys.domain.qual.impl.FieldOperand;
import com.zaldetra.arsys.domain.qual.impl.RelationalQualificationImpl;
import com.zaldetra.arsys.domain.qual.impl.ValueListOperand;
import com.zaldetra.arsys.domain.qual.impl.ValueOperand;
import com.zaldetra.arsys.domain.value.DataType;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.messaging.MessagePublisher;
import com.zaldetra.arsys.messaging.MessagingException;
import com.zaldetra.arsys.server.domain.configuration.ConfigurationChangeListener;
import com.zaldetra.arsys.server.domain.configuration.Configurator;
import com.zaldetra.arsys.server.domain.configuration.data.CommonConfiguration;
import com.zaldetra.arsys.server.domain.configuration.impl.ConfigurationInfo;
import com.zaldetra.arsys.server.domain.ebo.ArchivePolicy.ArchivePolicy;
import com.zaldetra.arsys.server.domain.ebo.ArchivePolicy.ArchivePolicyService;
import com.zaldetra.arsys.server.domain.events.EventHandlingService;
import com.zaldetra.arsys.server.domain.repository.AssociationRepository;
import com.zaldetra.arsys.server.domain.repository.FormRepository;
import com.zaldetra.arsys.server.domain.runtime.ArchiveExecutor;
import com.zaldetra.arsys.server.domain.runtime.WorkflowExecutorFactory;
import com.zaldetra.arsys.server.domain.runtime.context.WorkflowExecutorContext;
import com.zaldetra.arsys.server.domain.runtime.jms.ArchiveMessageData;
import com.zaldetra.arsys.server.domain.scheduler.ArchiveScheduler;
import com.zaldetra.arsys.server.domain.servergroup.ServerGroupContext;
import com.zaldetra.arsys.server.domain.service.EntryService;
import com.zaldetra.arsys.server.domain.service.RelatedEntryService;
import com.zaldetra.arsys.server.domain.service.impl.AccessControlServiceImpl;
import com.zaldetra.arsys.server.exception.ExceptionUtil;
import com.zaldetra.arsys.server.internal.InternalUsers;
import com.zaldetra.arsys.server.internal.annotation.CacheOnlyTransactional;
import com.zaldetra.arsys.server.internal.annotation.EntryApiTransactional;
import com.zaldetra.arsys.server.logger.ARLogger;
import com.zaldetra.arsys.server.logger.ArchiveLogger;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

import org.apache.commons.lang3.time.DateUtils;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * Keeps per-run archiving state in instance fields, so runs on the same instance share those
 * counters and sets; configuration values are refreshed through the ConfigurationChangeListener
 * callback.
 */
public class ArchiveExecutorImpl implements ArchiveExecutor, ConfigurationChangeListener {

    /**
     * Page size for start-form entry queries and capacity of each chunk's task queue. A chunk
     * holds at most this many entries, so every ArchiveWorker of a chunk fits in the queue even
     * while all pool threads are busy, and no submission is rejected.
     */
    private static final int ARCHIVE_MAX_CHUNK_SIZE = 1000;
    protected static final ARLogger ARCHIVELOGGER = new ArchiveLogger(ArchiveExecutorImpl.class);

    private final FormRepository formRepository;
    private final AssociationRepository associationRepository;

    private final EntryService entryService;
    private final RelatedEntryService relatedEntryService;
    private final Configurator configurator;
    private EventHandlingService eventHandlingService;
    /**
     * Global switch from CommonConfiguration; when true, continuous archiving stops, but on-demand
     * runs still proceed unless the policy age is negative.
     */
    private boolean disableArchiving;
    /**
     * Any value other than 0 makes isContinuousArchiveDisabled return true.
     */
    private int operatingMode;
    private final ArchiveScheduler archiveScheduler;
    /**
     * Receives child-form entries for per-entry archiving; it is not assigned in the constructor,
     * so setProxiedArchiveExecutor must run before any associated form is archived.
     */
    private ArchiveExecutor proxiedArchiveExecutor;

    private ServerGroupContext serverGroupContext;
    private final MessagePublisher archieveExecMsgPublisher;
    private ArchivePolicyService archivePolicyService;
    /**
     * Locators of every entry fetched for the current chunk. They are added before the entries are
     * dispatched, read by each worker's clearArchivedEntries, and cleared after a start-form chunk
     * completes.
     */
    private Set<EntryLocator> processedEntries = Collections.synchronizedSet(new HashSet<EntryLocator>());
    /**
     * Entry ids whose worker raised an ARException in the current chunk; their count becomes the
     * next chunk's query offset before the set is cleared.
     */
    private Set<String> failedEntries = Collections.synchronizedSet(new HashSet<String>());
    /**
     * Incremented by each ArchiveWorker that finishes without an ARException, logged and written
     * to the event log at the end of a start-form run, then reset to 0.
     */
    private volatile int numEntriesArchived = 0;// Number of entries archived.
    /**
     * Core and maximum size of the pool built for each start-form chunk; since the pool is rebuilt
     * per chunk, a configuration change takes effect from the next chunk on.
     */
    private volatile int numArchiveThreads = 1;// Number of archive threads .

    // Details of associations being followed.
    private Map<Integer, Integer> archivingCount = Collections.synchronizedMap(new HashMap<Integer, Integer>());

    // All archived entries - parent and child.
    private Set<EntryLocator> allArchivedEntries = ConcurrentHashMap.newKeySet();
    /**
     * Guards the check-then-merge in performArchive against allArchivedEntries, so when two
     * workers reach the same entry through different parents only the first creates it on the
     * target. The lock is held across the merge, so target writes from all workers run one at a
     * time.
     */
    private ReentrantLock lock = new ReentrantLock();

    /**
     * Stores the repositories and services and subscribes this instance to CommonConfiguration
     * changes; eventHandlingService, archivePolicyService and the proxied executor stay null here
     * and come through setters.
     */
    public ArchiveExecutorImpl(EntryService entryService, RelatedEntryService relatedEntryService,
            AssociationRepository associationRepository, FormRepository formRepository, Configurator configurator,
            ArchiveScheduler archiveScheduler, MessagePublisher archieveExecMsgPublisher) throws ARException {
        super();
        this.formRepository = formRepository;
        this.entryService = entryService;
        this.relatedEntryService = relatedEntryService;
        this.associationRepository = associationRepository;
        this.configurator = configurator;
        this.archiveScheduler = archiveScheduler;
        this.archieveExecMsgPublisher = archieveExecMsgPublisher;
        configurator.registerConfigurationChangeListener(CommonConfiguration.class, this, true, false);

    }

    /**
     * Reads the global disable flag, operating mode and thread count from the current
     * CommonConfiguration and keeps the server-group context; until this runs, numArchiveThreads
     * is 1 and operatingMode is 0.
     */
    @Override
    public void init(final ServerGroupContext serverGroupContext) throws ARException {
        CommonConfiguration config = configurator.getConfiguration(CommonConfiguration.class);
        setDisableArchiving(config.isDisableArchiveGlobal());
        this.serverGroupContext = serverGroupContext;
        this.operatingMode = config.getOperatingMode();
        this.numArchiveThreads = config.getNumArchiveThreads();
    }

    /**
     * Re-reads only the settings whose ServerInfo keys appear in the changed map, so a change to
     * the thread count alone leaves the disable flag and operating mode as they were.
     */
    @Override
    public void update(ConfigurationInfo configurationInfo) throws ARException {
        CommonConfiguration config = (CommonConfiguration) configurationInfo.getConfiguration();

        ServerInfoMap changed = configurationInfo.getChangedConfiguration();
        if (changed.containsKey(ServerInfo.DISABLE_ARCHIVE_GLOBAL)) {
            setDisableArchiving(config.isDisableArchiveGlobal());
        }

        if (changed.containsKey(ServerInfo.OPERATING_MODE)) {
            this.operatingMode = config.getOperatingMode();

        }

        if (changed.containsKey(ServerInfo.NUM_ARCHIVE_THREADS)) {
            this.numArchiveThreads = config.getNumArchiveThreads();

        }

    }

    private void setDisableArchiving(boolean disableArchive) {
        this.disableArchiving = disableArchive;
    }

    /**
     * Example: with the global flag false and operating mode 0 this returns false; with mode 1 it
     * returns true whatever the flag says.
     */
    private boolean isContinuousArchiveDisabled() {
        // Any operating mode other than 0 implicitly disables archiving
        if (disableArchiving || (this.operatingMode != 0)) {
            return true;
        }
        return false;
    }

    /**
     * Publishes a non-on-demand archive message so the run is distributed. Only when publishing
     * throws does this server run the archive itself, with isOnDemand false; on success nothing is
     * archived in this call.
     */
    @Override
    public void execute(String formName, int overlayGroupId) throws ARException {
        ArchiveMessageData messageData = new ArchiveMessageData(formName, overlayGroupId, false);
        CallContext context = createArchiveContext(formName, overlayGroupId);
        try {
            archieveExecMsgPublisher.sendMessage(messageData);
        } catch (Exception e) {

            ARCHIVELOGGER.warn(context,
                    "Error while distributing archive for form " + formName + " to other server group members", e);
            executeNoDistribution(formName, overlayGroupId, false);
        } finally {
            // Removes the thread-local state that createArchiveContext set up above, on success
            // and failure alike.
            ThreadLocalStorage.cleanUp();
        }

    }

    /**
     * Dispatches on the form name: null means the continuous job over all policy forms; any other
     * name archives that form and whatever it follows.
     */
    @Override
    public void executeNoDistribution(String formName, int overlayGroupId, boolean isOnDemand) throws ARException {
        if (formName == null) {
            // Perform continuous archiving as per archive policy
            performContinuousArchiveOperation(overlayGroupId);
        } else {
            performArchiveOperation(formName, overlayGroupId, isOnDemand);
        }
    }

    /**
     * Wrapper around performArchiveOperation
     * 
     * @param overlayGroupId
     * @throws ARException
     */
    private void performArchiveOperation(String formName, int overlayGroupId, boolean isOnDemand) throws ARException {
        // The null parent definition, context and visited set make the worker method treat
        // formName as a start form. It creates and later cleans up its own context and starts a
        // new visited set.
        performArchiveOperation(formName, overlayGroupId, isOnDemand, null, null, null);
    }

    /**
     * Perform archive for all forms that have an archive policy
     */
    protected void performContinuousArchiveOperation(int overlayGroupId) {
        // This context serves only the job's own logging; each form below runs with a context that
        // performArchiveOperation creates for it.
        CallContext callContext = createArchiveContext(null, overlayGroupId); // formName is null
        try {
            // The disabled check runs before the job starts and again before every form, so a
            // configuration change during the run stops the forms not yet begun. The logged
            // message tells the global flag apart from a non-zero operating mode.
            if (isContinuousArchiveDisabled()) {
                if (disableArchiving) {
                    ARCHIVELOGGER.debug(callContext,
                            "Skipping execution of Continuous Archiving Job because archiving is disabled");
                } else {
                    ARCHIVELOGGER.error(null, "Server is in UPGRADE mode. Archiving is implicitly disabled.");
                }
                return;
            }

            ARCHIVELOGGER.debug(callContext, "Starting execution of Continuous Archiving Job");
            Set<String> mainFormNames = retrieveFormNamesFromArchivePolicy(callContext);
            for (String mainForm : mainFormNames) {
                try {
                    // disabling archive is done here so that it exits the Job and not the specific form archive
                    if (!isContinuousArchiveDisabled()) {
                        performArchiveOperation(mainForm, overlayGroupId, false);
                    } else {
                        if (disableArchiving) {
                            ARCHIVELOGGER.debug(callContext,
                                    "Archiving is disabled.. Abandoning continuous archiving");
                        } else {
                            ARCHIVELOGGER.error(null,
                                    "Server is in UPGRADE mode. Archiving is implicitly disabled. Abandoning continuos archiving");
                        }

                        break;
                    }
                } catch (ARException e) {
                    // An ARException from one form is logged and the loop moves on to the next
                    // form.
                    ARCHIVELOGGER.error(callContext, "Error while execution of continuous archiving for form "
                            + String.format("%s (Overlay Group %d)", mainForm, overlayGroupId), e);
                    continue;
                }
            }
            ARCHIVELOGGER.debug(callContext, "Execution of Continuous Archiving Job finished");
        } finally {
            ThreadLocalStorage.cleanUp();
        }
    }

    /**
     * Retrieve form names from archive policy
     * 
     * @param context
     * @return the names of all main forms of the archive policies
     */
    @CacheOnlyTransactional(readOnly = true, rollbackFor = ARException.class, propagation = Propagation.REQUIRED)
    protected Set<String> retrieveFormNamesFromArchivePolicy(CallContext context) {
        // archivePolicyService comes from setArchivePolicyService and must be set before the
        // continuous job runs.
        Set<String> mainFormNames = archivePolicyService.getAllMainFormNames();
        return mainFormNames;
    }

    /**
     * This API posts a message to remote DSOs for starting execution of DSO Archiving and copying the required archive
     * information containing the form and the Overlay Group on which the Archiving is to be executed.
     * 
     * @param formName
     * @param overlayGroupId
     * @throws ARException
     */
    @Override
    public void executeArchiveOnDemand(String formName, int overlayGroupId) throws ARException {
        // Sends an on-demand archive message. Unlike execute, a MessagingException is only logged
        // and no local run follows, so a publish failure means nothing is archived from this call.
        CallContext context = createArchiveContext(formName, overlayGroupId);
        try {
            ArchiveMessageData messageData = new ArchiveMessageData(formName, overlayGroupId, true);
            archieveExecMsgPublisher.sendMessage(messageData);
        } catch (MessagingException e) {
            ARCHIVELOGGER.warn(context, "Error while sending on-demand archive message; " + formName, e);
        } finally {
            ThreadLocalStorage.cleanUp();
        }
    }

    /**
     * This method contains the main logic for archiving top level and sub level forms starting from the given form
     * name.
     * 
     * @param formName
     * @param overlayGroupId
     * @throws ARException
     *             This API executes archive for associated forms in following steps
     *             1. Get Grand parent archive info
     *             2. Get entries to be archived for the parent form of this grand-parent
     *             3. For each entry, recursively archive records associated to this record.
     *             The exception raised would have been thrown only if the exception occurred during evaluating the
     *             parent form.
     * 
     */
    private void performArchiveOperation(String formName, int overlayGroupId, boolean onDemandExecuteArchive,
            ArchiveSourceDef parentArchiveDef, CallContext context, Set<EntryLocator> archivedEntries)
            throws ARException {
        // On-demand runs bypass the global and operating-mode disable here. Continuous runs return
        // at once, logging an error only when the cause is the operating mode rather than the
        // global flag.
        if (isContinuousArchiveDisabled() && !onDemandExecuteArchive) {
            if (!disableArchiving) {
                ARCHIVELOGGER.error(null, "Server is in UPGRADE mode. Archiving is implicitly disabled.");
            }
            return;
        }
        // A context is created only at the top of a traversal; recursive calls from
        // executeArchivePerEntry pass their caller's context. The flag makes sure only the creator
        // cleans up ThreadLocalStorage.
        boolean newContextCreated = false;
        // Create the call context if required
        if (context == null) {
            context = createArchiveContext(formName, overlayGroupId);
            newContextCreated = true;
        }

        try {
            ArchiveSourceDef archiveSourceDef = getArchiveInfoForForm(context, formName, overlayGroupId,
                    parentArchiveDef);

            // A null definition means the form is missing, of an unsupported type, not
            // archive-enabled, has a negative policy age or failed to load; nothing is archived
            // then.
            if (archiveSourceDef != null) {
                ArchiveStyle archiveStyle = archiveSourceDef.getArchiveStyle();
                // For archive copy, set the delete bit in the archive type
                if (archiveStyle != null && archiveStyle.value() == ArchiveStyle.STYLE.ARCHIVE_COPY_TO_FORM) {
                    BitSet archiveBits = archiveSourceDef.getArchiveType();
                    archiveBits.set(ArchiveStyle.ArchiveTypeBitIndex.DELETE.value());
                    archiveSourceDef.setArchiveType(archiveBits);
                }

                // A start form gets a fresh insertion-ordered visited set. Recursive calls reuse
                // the caller's set, so an entry reached twice in one traversal is archived once.
                if (archivedEntries == null) {
                    archivedEntries = new LinkedHashSet<>();
                }

                // The down-link listing costs repository lookups, so it runs only for start forms
                // and only with debug logging on.
                if (archiveSourceDef.isParentArchiveDef() && ARCHIVELOGGER.isDebugEnabled()) {
                    logArchivingStarted(context, archiveSourceDef); // Txn
                }
                executeNoDistributionArchiveDefinition(context, archiveSourceDef, archivedEntries,
                        onDemandExecuteArchive);
            }
        } finally {
            if (newContextCreated) {
                ThreadLocalStorage.cleanUp();
            }
        }
    }

    /**
     * Drives one definition. For a start form it loops until a read returns nothing or null: read
     * the next chunk of at most 1000 entries in a new transaction, build a fixed-size pool, submit
     * one ArchiveWorker per entry, wait for the pool, log progress and reset chunk state. For an
     * associated form it reads all matching entries once and archives each on the calling thread.
     * ARExceptions on a start form are swallowed so the completion and event logs still get
     * written.
     */
    private void executeNoDistributionArchiveDefinition(CallContext callContext, ArchiveSourceDef archiveSourceDef,
            Set<EntryLocator> archivedEntries, boolean onDemandExecuteArchive) throws ARException {
        List<Entry> entries = new ArrayList<>();
        // The local alias and the parameter refer to the same definition object throughout.
        ArchiveSourceDef archiveSourceDefLocal = archiveSourceDef;
        ArchiveSourceDef tmpArchSrcDef = null;
        int availableEntries = 0;
        int startEntry = 0;
        BlockingQueue<Runnable> blockingQueue = null;
        ExecutorService executor = null;

        int numThreadsForLogging = 0;
        // The large limit doubles as a marker: the do-while stops when maxEntries equals it, so
        // child forms are read in a single query.
        int maxEntries = archiveSourceDef.isParentArchiveDef() ? ARCHIVE_MAX_CHUNK_SIZE : 999999999;
        // The name is built only for debug messages, which are not written when debug is off.
        String nameWithOverlayGroup = "";
        if (ARCHIVELOGGER.isDebugEnabled()) {
            nameWithOverlayGroup = String.format("%s (Overlay Group %d)", archiveSourceDef.getName(),
                    archiveSourceDef.getOverlayGroupId());
        }

        try {
            do {
                // For a start form a null result means isArchivingDisabled turned true, and the
                // loop condition then ends the run.
                if (archiveSourceDefLocal.isParentArchiveDef()) {
                    // TODO in future.. when changing the Qual for arch src def due to records being archived from a
                    // child form using a different start form, in case of multi threaded env. the qual might get
                    // interchanged , avoid archivies entries from the parent from which the child is being archived
                    entries = getNextChunkOfParentFormEntriesInNewTransaction(callContext, archiveSourceDef, startEntry,
                            maxEntries, onDemandExecuteArchive);

                    // No pool is built for an empty chunk, since the loop ends right after it.
                    if (entries != null && entries.size() != 0) {
                        // Archive worker should not be created when entry size is 0 , as in this case this call returns
                        // 0 entries or a zero size after few entries

                        blockingQueue = new LinkedBlockingQueue<>(ARCHIVE_MAX_CHUNK_SIZE /* capacity */);
                        // Core and maximum size are both numArchiveThreads with no idle timeout,
                        // so the pool has a fixed thread count. Example: with 4 threads and a
                        // 1000-entry chunk, 4 workers run at a time while the rest wait in the
                        // queue.
                        executor = new ThreadPoolExecutor(numArchiveThreads /* core pool size */,
                                numArchiveThreads /* maximum pool size */, 0L, TimeUnit.SECONDS,
                                blockingQueue);

                        if (ARCHIVELOGGER.isDebugEnabled()) {
                            // The thread count is logged on the first chunk and again only when it
                            // changes between chunks; a count of 1 yields " thread " and any other
                            // count " threads ".
                            if (numThreadsForLogging == 0 || (numThreadsForLogging != numArchiveThreads)) {
                                numThreadsForLogging = numArchiveThreads;
                                String threadStr = (numThreadsForLogging == 1) ? " thread " : " threads ";

                                ARCHIVELOGGER.debug(callContext,
                                        "Server is using " + numThreadsForLogging + threadStr + "for archival.");

                            }
                        }
                    }

                } else {
                    // For a child form the caller has set the qualification to an entry-id In
                    // list, and startEntry is 0 on this single pass.
                    entries = getChildFormEntries(callContext, archiveSourceDef, startEntry, maxEntries);
                }
                // if we dont find any entry , exit ; if the entries size is greater than our max chunk size, continue

                if ((entries != null) && (entries.isEmpty() == false)) {
                    // Counts every fetched entry, archived or not, as the available total for the
                    // done event.
                    availableEntries += entries.size();
                    for (Entry entry : entries) {
                        // Recording fetched entries before dispatch lets clearArchivedEntries in a
                        // worker keep only current-form entries that were not fetched in this
                        // chunk.
                        processedEntries.add(entry.getLocator());

                        // Child entries run one after another on this thread through the proxied
                        // executor and share the traversal's visited set.
                        if (!archiveSourceDefLocal.isParentArchiveDef()) { // we will execute archive for child forms
                                                                           // single threaded
                            proxiedArchiveExecutor.executeArchivePerEntry(callContext, entry, archiveSourceDefLocal,
                                    archivedEntries, onDemandExecuteArchive);
                        } else {
                            // If Archiving is disabled, remaining entries should not be archived in the executor thread
                            // let us exit and get out chunk in a new trancsation
                            // do not clean the store, as that might result in clearing the changed
                            // entries.
                            if (!isArchivingDisabled(archiveSourceDefLocal.getName(), onDemandExecuteArchive)) {
                                // Each worker gets its own visited set and its own clone of the
                                // definition. executeArchivePerEntry swaps the definition's
                                // qualification while recursing, so a shared definition would let
                                // one thread's entry-id qualification reach another thread's
                                // query.
                                Set<EntryLocator> archivedEntries2 = new LinkedHashSet<>();
                                tmpArchSrcDef = archiveSourceDefLocal.clone();
                                // A non-null tmpArchSrcDef marks that at least one worker was
                                // submitted during this run; it is not reset between chunks.
                                executor.execute(new ArchiveWorker(this, callContext, entry, tmpArchSrcDef,
                                        archivedEntries2, onDemandExecuteArchive));
                            } else {
                                if (ARCHIVELOGGER.isDebugEnabled()) {
                                    ARCHIVELOGGER.debug(callContext,
                                            "Archiving is disabled.. skipping archving for remaining entries for form"
                                                    + nameWithOverlayGroup);
                                }
                                // Leaves only the entry loop; workers already submitted still
                                // finish below. The next chunk read runs the same disable check
                                // and, if archiving is still disabled, returns null, which ends
                                // the do-while.
                                break;
                            }
                        }
                    }

                    if (archiveSourceDefLocal.isParentArchiveDef()) {
                        // Waiting for every worker of the chunk keeps the counters, failedEntries
                        // and the sets cleared below consistent with the chunk just finished; the
                        // next chunk gets a new pool.
                        executor.shutdown();
                        // wait indefinitely for the worker threads to complete
                        // all pending tasks
                        try {
                            executor.awaitTermination(Long.MAX_VALUE, TimeUnit.NANOSECONDS);
                        } catch (InterruptedException ignore) {

                        }

                        // Progress logging uses numEntriesArchived and archivingCount, which stay
                        // cumulative for the whole start-form run.
                        logArchivingInProgress(callContext, numEntriesArchived, nameWithOverlayGroup); // Txn
                        // clear all archived entries of this chunk
                        if (tmpArchSrcDef != null) {
                            allArchivedEntries.clear();
                        }
                        processedEntries.clear();
                    }
                    // If entries are to be purged in a child source form, keep the startEntry as-is.
                    if (!archiveSourceDef.getArchiveStyle().shouldPurgeOnSource()
                            || archiveSourceDef.isParentArchiveDef()) {
                        // Set start entry to the number of failed entries if we aren't deleting records from the source
                        // or this is the parent form, so that we don't reprocess the failed entries.
                        startEntry = failedEntries.size();
                    }
                    // Each successful worker deletes its entry from the source, so the same query
                    // no longer returns it, and the offset set above equals the number of
                    // failures. Example: 1000 fetched and 3 failed, so the next read starts at
                    // offset 3 of what remains. failedEntries is then emptied so the next chunk
                    // counts only its own failures.
                    if (archiveSourceDefLocal.isParentArchiveDef()) {
                        failedEntries.clear();
                    }
                }
            } while ((entries != null) && (entries.size() != 0) && (maxEntries != 999999999));

        } catch (ARException e) {
            // For a start form the error is logged and swallowed, so the finally block still logs
            // completion and writes the event log. For a child form it is rethrown to the worker
            // that started the traversal, which records its entry as failed.
            ARCHIVELOGGER.error(callContext, "Error while archiving entries for " + archiveSourceDefLocal.getName() + e);
            if (!archiveSourceDefLocal.isParentArchiveDef()) {
                throw e; // Important - if exception occurs here, PolicyBase catches it in the parent form archiving
            }
        } catch (CloneNotSupportedException e) {
            // Raised by the clone at submission; it is logged, the run ends, and the finally block
            // still runs.
            ARCHIVELOGGER.error(callContext, "Error cloning archive definition " + e);
        } finally {

            // Only start-form runs report, and the completion log and done event are written even
            // when no entry was found.
            if (archiveSourceDef.isParentArchiveDef()) {

                try {
                    logArchivingCompleted(callContext, this.numEntriesArchived, nameWithOverlayGroup);
                    writeArchivingDoneEventLog(callContext, archiveSourceDef, availableEntries, numEntriesArchived); // Txn
                } catch (Exception e) {
                    ARCHIVELOGGER.error(callContext, "Error while writing the Event Log entries for "
                            + archiveSourceDefLocal.getName() + e);
                    throw e;
                } finally {
                    // Reset in an inner finally so the next start-form run begins from zero even
                    // when writing the logs fails.
                    this.numEntriesArchived = 0;
                    this.archivingCount.clear();
                }
            }

        }

    }

    /**
     * Writes one archive-done event for the start form with the fetched total and archived count.
     * It then writes one for each associated form id in archivingCount, using that count as both
     * available and archived, and flushes them with writeEventLog. Associated forms without an
     * archive definition of their own get no event.
     */
    @CacheOnlyTransactional(readOnly = true, rollbackFor = ARException.class, propagation = Propagation.REQUIRED)
    private void writeArchivingDoneEventLog(CallContext context, ArchiveSourceDef archiveSourceDefParent,
            int availableEntries, int numEntriesArchived) throws ARException {
        eventHandlingService.addArchiveDoneEvent(archiveSourceDefParent.getArchiveStyle(),
                archiveSourceDefParent.getName(), archiveSourceDefParent.getArchiveDest(), availableEntries,
                numEntriesArchived); // Even if there are no entries , we would want to write event Logs
        if (archivingCount == null) {
            return;
        }
        for (Integer key : archivingCount.keySet()) {
            String formName = formRepository.getNameById(key.intValue(), context.getOverlayGroup());
            Form childForm = formRepository.get(formName, context.getOverlayGroup());
            ArchiveSourceDef archiveSourceDefChild = childForm.getArchiveSourceDef();
            if (archiveSourceDefChild != null) {
                eventHandlingService.addArchiveDoneEvent(archiveSourceDefChild.getArchiveStyle(),
                        archiveSourceDefChild.getName(), archiveSourceDefChild.getArchiveDest(),
                        archivingCount.get(key).intValue(), archivingCount.get(key).intValue());
            }
        }
        eventHandlingService.writeEventLog();
    }

    /**
     * Decides per form whether archiving must stop now. A negative effective policy age stops both
     * continuous and on-demand runs; the global flag and a non-zero operating mode stop only
     * continuous ones. Example: on demand, flag set, age 30 returns false and archiving goes on.
     */
    @CacheOnlyTransactional(readOnly = true, rollbackFor = ARException.class, propagation = Propagation.REQUIRES_NEW)
    private boolean isArchivingDisabled(String formName, boolean onDemandExecuteArchive) throws ARException {
        ArchivePolicy policy = archivePolicyService.getNoCopy(formName);
        if (policy.getEffectiveAgeQualificationValue() < 0) {
            return true;
        }
        if (!onDemandExecuteArchive && isContinuousArchiveDisabled()) {
            // For continuous archiving disabling the Archive job will take care of it.
            // For on demand archiving, still the system will try to archive.
            return true;
        }
        return false;
    }

    /**
     * Called by every worker when it ends. A locator is kept only if it belongs to currentFormName
     * and is not in processedEntries; every other locator is removed. Example with current form A:
     * an A locator fetched this chunk is removed, an A locator not fetched is kept, and a form B
     * locator is removed.
     */
    private void clearArchivedEntries(Set<EntryLocator> archivedEntries, Set<EntryLocator> processedEntries,
            String currentFormName) {
        Iterator<EntryLocator> archivedEntryLocator = archivedEntries.iterator();
        while (archivedEntryLocator.hasNext()) {
            EntryLocator archivedEntry = archivedEntryLocator.next();
            // keep unprocessed entries of the current form, remove all others
            if (currentFormName.equals(archivedEntry.getFormLocator().getFormName())
                    && !processedEntries.contains(archivedEntry)) {
                continue;
            } else {
                archivedEntryLocator.remove();
            }
        }
    }

    /**
     * Debug listing for a start form. It names the forms archived along with it through its
     * archive down-links, with the start form itself removed, and the associations that will not
     * be followed, each with its reason taken from the map value.
     */
    @CacheOnlyTransactional(readOnly = true, rollbackFor = ARException.class, propagation = Propagation.REQUIRED)
    private void logArchivingStarted(CallContext context, ArchiveSourceDef archiveSourceDef) throws ARException {
        String nameWithOverlayGroup = String.format("%s (Overlay Group %d)", archiveSourceDef.getName(),
                archiveSourceDef.getOverlayGroupId());
        ARCHIVELOGGER.debug(context, "Starting Archiving for start form " + nameWithOverlayGroup);
        Set<String> formsToFollowAssociation = new HashSet<>();
        formRepository.getArchiveDownLinks(archiveSourceDef.getName(), formsToFollowAssociation);

        // Note: If ArchiveDownLinks returns the name of the current form as well, we skip it.
        formsToFollowAssociation.remove(archiveSourceDef.getName());
        if (formsToFollowAssociation.size() > 0) {
            for (String form : formsToFollowAssociation) {
                ARCHIVELOGGER.debug(context, "    Form \"" + form + "\" will be archived as part of starting form \""
                        + nameWithOverlayGroup + "\" archiving");
            }
        }
        Map<String, String> asscociationNotToBeFollowed = new HashMap<>();
        formRepository.getAssociationNotFollowedArchiveDownLinks(archiveSourceDef.getName(),
                asscociationNotToBeFollowed);
        if (asscociationNotToBeFollowed.size() > 0) {
            for (String association : asscociationNotToBeFollowed.keySet()) {
                ARCHIVELOGGER.debug(context, "    Association \"" + association
                        + "\" will not be followed as part of parent form \"" + nameWithOverlayGroup
                        + "\" archiving because  " + asscociationNotToBeFollowed.get(association));
            }

        }

    }

    /**
     * Writes an info line per associated form with its count from archivingCount, then a debug
     * line with the start-form total.
     */
    @CacheOnlyTransactional(readOnly = true, rollbackFor = ARException.class, propagation = Propagation.REQUIRED)
    private void logArchivingCompleted(CallContext callContext, int numEntriesArchived, String nameWithOverlayGroup)
            throws ARException {
        if (archivingCount == null) {
            return;
        }
        for (Integer key : archivingCount.keySet()) {
            String formname = formRepository.getNameById(key.intValue());
            ARCHIVELOGGER.info(callContext, "Archiving completed for associated form " + formname
                    + " entries archived :" + archivingCount.get(key));
        }
        ARCHIVELOGGER.debug(callContext, "Archiving completed for starting form " + nameWithOverlayGroup
                + " with entries archived :" + numEntriesArchived);
    }

    /**
     * Gives the same report as logArchivingCompleted, at debug level, after each chunk; the counts
     * are running totals for the start-form run.
     */
    @CacheOnlyTransactional(readOnly = true, rollbackFor = ARException.class, propagation = Propagation.REQUIRED)
    private void logArchivingInProgress(CallContext callContext, int numEntriesArchived, String nameWithOverlayGroup)
            throws ARException {
        if (archivingCount == null) {
            return;
        }
        for (Integer key : archivingCount.keySet()) {
            String formname = formRepository.getNameById(key.intValue());
            ARCHIVELOGGER.debug(callContext, "    In Progress: Archiving for associated form " + formname
                    + " entries archived :" + archivingCount.get(key));
        }
        ARCHIVELOGGER.debug(callContext, "    In Progress: Archiving for starting form " + nameWithOverlayGroup
                + " with entries archived :" + numEntriesArchived);
    }

    /**
     * Checks the disable state in its own transaction before reading and returns null rather than
     * an empty list to make the caller stop; otherwise it runs the same query as
     * getChildFormEntries.
     */
    @CacheOnlyTransactional(readOnly = true, rollbackFor = ARException.class, propagation = Propagation.REQUIRES_NEW)
    private List<Entry> getNextChunkOfParentFormEntriesInNewTransaction(CallContext callContext,
            ArchiveSourceDef archiveSourceDef, int startEntry, int maxEntries, boolean onDemandExecuteArchive)
            throws ARException {
        if (isArchivingDisabled(archiveSourceDef.getName(), onDemandExecuteArchive) == true) {
            if (ARCHIVELOGGER.isDebugEnabled()) {
                String nameWithOverlayGroup = String.format("%s (Overlay Group %d)", archiveSourceDef.getName(),
                        archiveSourceDef.getOverlayGroupId());
                ARCHIVELOGGER.debug(callContext,
                        "Archiving is disabled.. not getting any further entries to archive for form "
                                + nameWithOverlayGroup);
            }
            return null;
        }
        return getChildFormEntries(callContext, archiveSourceDef, startEntry, maxEntries);
    }

    /**
     * Reads entries of the definition's form that match its qualification, starting at startEntry
     * for at most maxEntries rows. Only its source field ids are requested, copied into a new
     * list, or null when it has none.
     */
    private List<Entry> getChildFormEntries(CallContext callContext, ArchiveSourceDef archiveSourceDef, int startEntry,
            int maxEntries) throws ARException {
        List<Entry> entries;
        entries = entryService.getEntries(callContext, archiveSourceDef.getName(),
                archiveSourceDef.getQualification(),
                archiveSourceDef.getSourceFieldIds() == null ? null
                        : new ArrayList<>(archiveSourceDef.getSourceFieldIds()),
                null, startEntry, maxEntries, null);
        return entries;
    }

    /**
     * Returns the form with the given name.
     * 
     * @param formName
     * @throws ARException
     */
    @Override
    @Transactional(readOnly = true, rollbackFor = ARException.class, propagation = Propagation.REQUIRED)
    public Form executeArchiveFormQuery(String formName) throws ARException {
        // Looks the form up by name alone, without an overlay group.
        return formRepository.get(formName);
    }

    /**
     * Archives one entry and, depth first, everything it leads to. The entry joins the visited set
     * before its copy is made, so an association cycle back to it stops at the first check.
     * Related entries arrive grouped by form id for the associations the definition follows.
     * Visited ones are dropped; the rest are counted in archivingCount and archived by a recursive
     * performArchiveOperation whose definition is narrowed to their entry ids.
     */
    @Override
    public void executeArchivePerEntry(CallContext callContext, Entry entry, ArchiveSourceDef archiveSourceDef,
            Set<EntryLocator> archivedEntries, boolean onDemandExecuteArchive) throws ARException {
        if (entry == null || archivedEntries.contains(entry.getLocator())) {
            return;
        }
        archivedEntries.add(entry.getLocator());
        performArchive(callContext, entry, archiveSourceDef);

        Map<Integer, Set<EntryLocator>> relatedEntries = relatedEntryService.getRelatedEntriesForArchiving(callContext,
                entry.getLocator(), archiveSourceDef.getAssociationsToFollow());

        if (relatedEntries != null) {

            for (Integer formId : relatedEntries.keySet()) {
                Set<EntryLocator> locators = relatedEntries.get(formId);
                if (locators != null) {
                    // ensure that if this entry has already been archived, we don't archive it again.
                    locators.removeAll(archivedEntries);

                    // The count is added even when nothing is left after removing visited entries,
                    // so such a form shows 0. Example: related {20: c1, c2} with c1 visited leaves
                    // {c2} and adds 1 to form 20's count.
                    if (archivingCount != null) { // TODO - This should be done in the individual thread
                        if (archivingCount.get(formId) != null) {
                            int updatedCount = archivingCount.get(formId).intValue() + locators.size();
                            archivingCount.put(formId, Integer.valueOf(updatedCount));
                        } else {
                            archivingCount.put(formId, Integer.valueOf(locators.size()));
                        }
                    }
                    if (!locators.isEmpty()) {
                        Qualification relatedQual = prepareEntryIdQual(locators);
                        Qualification parentQual = archiveSourceDef.getQualification();

                        // This definition is passed as the parent, so getArchiveInfoForForm copies
                        // the entry-id qualification into the child form's definition. Restoring
                        // it in finally keeps later siblings and the caller on the original
                        // qualification even when the child run throws.
                        archiveSourceDef.setQualification(relatedQual);
                        try {
                            String formName = formRepository.getNameById(formId.intValue());
                            performArchiveOperation(formName, archiveSourceDef.getOverlayGroupId(),
                                    onDemandExecuteArchive, archiveSourceDef, callContext, archivedEntries);
                        } finally {
                            archiveSourceDef.setQualification(parentQual);
                        }
                    }
                }
            }
        }
    }

    /**
     * Builds "core entry id In (ids)" with one value per locator; for locators of two entries the
     * list holds two values.
     */
    private Qualification prepareEntryIdQual(Set<EntryLocator> entryLocators) {
        List<Value> valList = new ArrayList<Value>();
        for (EntryLocator loc : entryLocators) {
            valList.add(new ValueImpl(loc.getEntryId()));
        }
        ValueListOperand valListOperand = new ValueListOperand(valList);
        Qualification relQual = new RelationalQualificationImpl(new FieldOperand(ReservedFieldId.CORE_ENTRY_ID.id()),
                RelationalQualification.OPERATOR.In, valListOperand);
        return relQual;
    }

    /**
     * Creates the target copy only when the style asks for creation on the target. Attachment
     * contents are loaded and the entry is mapped outside the lock. The visited check and the
     * merge happen under it, so a source entry is merged once per chunk even when several workers
     * reach it.
     */
    private void performArchive(CallContext callContext, Entry entry, ArchiveSourceDef archiveSourceDef)
            throws ARException {
        Entry entryToArchive = null;
        ArchiveStyle archiveStyle = archiveSourceDef.getArchiveStyle();
        // Following code creates the record in the destination form
        boolean doCreate = archiveStyle.shouldCreateOnTarget();
        if (doCreate) {
            ArchiveMapper<Entry> archiveMapper = new ArchiveMapperImpl(archiveSourceDef);
            // Load the attachment contents so that they are copied to the archived entry

            getAttachmentIfRequired(callContext, entry, archiveSourceDef.getArchiveStyle());
            entryToArchive = archiveMapper.mapEntry(entry);
            lock.lock();
            try {
                if (!allArchivedEntries.contains(entry.getLocator())) {
                    allArchivedEntries.add(entry.getLocator());
                    // The merge runs under a filter workflow context made from the caller's
                    // context.
                    WorkflowExecutorContext filterContxt = WorkflowExecutorFactory.getInstance()
                            .createFilterExecutorContext(callContext);
                    entryService.mergeEntry(filterContxt, entryToArchive, getMergeEntryOptionsForArchive(),
                            null);

                }
            } finally {
                lock.unlock();
            }

        }

    }

    /**
     * Builds a new options object per merge that ignores patterns, required-field checks and field
     * limits and does not demand core fields.
     */
    private MergeEntryOptions getMergeEntryOptionsForArchive() {
        MergeEntryOptions options = new MergeEntryOptions();
        options.setIgnorePatterns(true);
        options.setCoreFieldsRequired(false);
        options.setIgnoreRequired(true);
        options.setIgnoreFieldLimit(true);
        return options;
    }

    /**
     * Unless the style excludes attachment fields, replaces each non-null attachment value with
     * the full attachment fetched through entryService, changing the entry in place before it is
     * mapped.
     */
    void getAttachmentIfRequired(CallContext context, Entry entry, ArchiveStyle archiveStyle) throws ARException {

        if (!archiveStyle.shouldExcludeAttachmentFields()) {

            Value val = null;
            for (FieldLocator locator : entry.getFieldLocators()) {
                val = entry.get(locator.getFieldId());
                if (val != null && val.getValue() != null && val.getDataType() == DataType.ATTACHMENT) {
                    entry.put(locator, new ValueImpl(entryService.getAttachment(context, entry.getLocator(),
                            locator.getFieldId())));
                }
            }
        }
    }

    /**
     * This API builds the {@link ArchiveSourceDef} to execute for the given form. For a starting form the age
     * qualification of the archive policy is merged into the qualification.
     * 
     * @param callContext
     * @param formName
     * @param overlayId
     * @return the archive definition, or null if the form is not to be archived
     */
    @CacheOnlyTransactional(readOnly = true, rollbackFor = ARException.class, propagation = Propagation.REQUIRED)
    protected ArchiveSourceDef getArchiveInfoForForm(CallContext callContext, String formName, int overlayId,
            ArchiveSourceDef parentArchiveDef) {
        // Returns null for a missing or ignorable form, a placeholder, join or vendor form, a form
        // without enabled archiving, a negative policy age, or any ARException, which is logged.
        // With a parent, the child keeps the parent's enabled flag and qualification, takes its
        // own destination and style, gets no archive time and age 0, and follows the parent's
        // associations only when its own selection is NONE. Without a parent the result is a start
        // definition with an age cutoff.
        try {

            Form form = getForm(callContext, formName, overlayId);
            ArchiveSourceDef archiveSourceDef = null;
            if (form == null || form.getFormType() == Form.FormType.PLACEHOLDER
                    || form.getFormType() == Form.FormType.JOIN || form.getFormType() == Form.FormType.VENDOR) {
                return null;
            }
            ArchiveStyle archiveStyle = null;
            ArchiveSourceDef mainformArchiveInfo = form.getArchiveSourceDef();
            if (mainformArchiveInfo != null && mainformArchiveInfo.isArchiveEnabled()) {
                // Only data fields that are not display-only are read and copied.
                Set<Integer> ids = restrieveDataFields(formName, overlayId);
                if (parentArchiveDef != null) {
                    // if no further modifications need to be made to the grandparent, retain grandparents values
                    archiveSourceDef = new ArchiveSourceDefImpl(parentArchiveDef.isArchiveEnabled(), formName,
                            mainformArchiveInfo.getArchiveDest(), mainformArchiveInfo.getArchiveStyle(), null,
                            parentArchiveDef.getQualification(), ids, getChildAssociationToFollow(
                                    parentArchiveDef.getAssociationsToFollow(), form.getFullAssociationsToFollowForArchive()), 0,
                            mainformArchiveInfo.getAgeQualifierField());
                } else { // add the form name
                    // The style is rebuilt from the form's archive type bits.
                    archiveStyle = new ArchiveStyle(mainformArchiveInfo.getArchiveType());
                    archiveSourceDef = new ArchiveSourceDefImpl(mainformArchiveInfo.isArchiveEnabled(), form.getName(),
                            mainformArchiveInfo.getArchiveDest(), archiveStyle, mainformArchiveInfo.getArchiveTime(),
                            mainformArchiveInfo.getQualification(), ids, form.getFullAssociationsToFollowForArchive(),
                            mainformArchiveInfo.getAgeQualifierInDays(), mainformArchiveInfo.getAgeQualifierField());
                    // A policy found for the form overrides the form's age in days; without one
                    // the form's own value stays.
                    ArchivePolicy policy = getArchivePolicy(callContext, archiveSourceDef);
                    if (policy != null) {
                        if (policy.getEffectiveAgeQualificationValue() < 0) {
                            ARCHIVELOGGER.debug(callContext,
                                    "Due to negative number of age in days the form will not be archived: " + formName);
                            return null;
                        }
                        archiveSourceDef.setAgeQualifierInDays(policy.getEffectiveAgeQualificationValue());
                    }

                    // TODO :It should be checked whether this should be confirmed or not-the archive override should be
                    // taken into consideration

                    archiveSourceDef.setParentArchiveDef(true);
                    Qualification qualification = archiveSourceDef.getQualification();
                    // Example: an age of 30 days gives a cutoff of now minus 30 days, and the
                    // qualification becomes the original AND field <= cutoff. The field is the
                    // configured age qualifier field, or the core modified date when that is 0 or
                    // less. An age of 0 or less adds no cutoff.
                    if (archiveSourceDef.getAgeQualifierInDays() > 0) {

                        Date limitDate = new Date();
                        int modQualTime = archiveSourceDef.getAgeQualifierInDays();
                        limitDate = DateUtils.addDays(limitDate, -modQualTime);

                        RelationalQualification modTimeQualifier = new RelationalQualificationImpl();
                        FieldOperand fOperand = null;
                        if (archiveSourceDef.getAgeQualifierField() <= 0) {
                            fOperand = new FieldOperand(CoreField.MODIFIED_DATE.id());
                        } else {
                            fOperand = new FieldOperand(archiveSourceDef.getAgeQualifierField());
                        }
                        modTimeQualifier.setLeftOperand(fOperand);
                        modTimeQualifier.setOperator(RelationalQualification.OPERATOR.LessThanOrEqual);
                        modTimeQualifier.setRightOperand(new ValueOperand(new ValueImpl(limitDate)));
                        qualification = BinaryLogicalQualificationImpl.merge(archiveSourceDef.getQualification(),
                                modTimeQualifier, BinaryLogicalQualification.OPERATOR.And);
                        archiveSourceDef.setQualification(qualification);

                    }
                }

                // Both branches end with the caller's overlay group on the definition.
                archiveSourceDef.setOverlayGroupId(overlayId);
            } else {
                return null; // Archive not enabled for the given form
            }
            return archiveSourceDef;

        } catch (ARException e) {
            ARCHIVELOGGER.warn(callContext, "Error while fetching archive info to execute. Form name : " + formName,
                    e);
        }

        return null;
    }

    /**
     * Looks up the policy by the definition's form name.
     */
    @Transactional(readOnly = true, rollbackFor = ARException.class, propagation = Propagation.REQUIRED)
    private ArchivePolicy getArchivePolicy(CallContext context, ArchiveSourceDef archiveSourceDefLocal)
            throws ARException {
        return archivePolicyService.get(archiveSourceDefLocal.getName());
    }

    /**
     * A child whose own association selection is NONE follows what the parent follows; any other
     * selection replaces the parent's.
     */
    private AssociationsToFollow getChildAssociationToFollow(AssociationsToFollow parentAssociationToFollow,
            AssociationsToFollow childAssociationToFollow) {

        if (childAssociationToFollow.getSelectionType() == AssociationSelectionType.NONE) {
            return parentAssociationToFollow;
        }
        return childAssociationToFollow;
    }

    /**
     * This method exposes getChildAssociationToFollow to the test cases.
     * 
     * @param parentAssocToFolow
     * @param childAssocToFolow
     * @return the associations to follow for the child form
     */
    @SuppressWarnings("javadoc")
    public AssociationsToFollow forTestingGetChildAssociationToFollow(AssociationsToFollow parentAssocToFolow,
            AssociationsToFollow childAssocToFolow) {
        return getChildAssociationToFollow(parentAssocToFolow, childAssocToFolow);
    }

    /**
     * Collects ids of the form's data fields whose option is not DISPLAY. They become the
     * definition's source field ids, used both to read entries and to map them.
     */
    private Set<Integer> restrieveDataFields(String formName, int overlayGroupId) throws ARException {

        Set<Integer> fieldIdSet = new HashSet<>();
        Form currentForm = formRepository.get(formName, overlayGroupId);
        Field.FieldOption fieldOption = null;
        Field field = null;
        for (Integer fieldId : currentForm.getUnmodifiableFields().keySet()) {
            field = currentForm.getField(fieldId.intValue());

            if (field != null && field instanceof DataField) {
                fieldOption = field.getFieldOption();
                if (fieldOption != Field.FieldOption.DISPLAY) {
                    fieldIdSet.add(fieldId);
                }
            }
        }
        return fieldIdSet;
    }

    /**
     * Must be set before child forms are archived, since child entries are handed to it.
     */
    public void setProxiedArchiveExecutor(ArchiveExecutor proxiedArchiveExecutor) {
        this.proxiedArchiveExecutor = proxiedArchiveExecutor;
    }

    /**
     * Needed by writeArchivingDoneEventLog at the end of every start-form run.
     */
    public void setEventHandlingService(EventHandlingService eventHandlingService) {
        this.eventHandlingService = eventHandlingService;
    }

    /**
     * Builds a new internal admin context for the archive user on every call.
     */
    CallContext getContext() {
        return AccessControlServiceImpl.createInternalAdminUser(InternalUsers.ARCHIVE_USER, 1);
    }

    /**
     * Also initializes ThreadLocalStorage and stores the context there, so every caller must call
     * ThreadLocalStorage.cleanUp when done; the current form is null for the continuous job.
     */
    protected CallContext createArchiveContext(String parentFormName, int overlayGroupId) {
        CallContext archiveContext = getContext();
        archiveContext.setOverlayGroup(overlayGroupId);
        archiveContext.setArchiveContext(true);
        archiveContext.setCurrentForm(parentFormName);

        ThreadLocalStorage.initialize();
        ThreadLocalStorage.putCallContext(archiveContext);
        return archiveContext;
    }

    @Override
    public FormRepository getFormRepository() {
        return formRepository;
    }

    @Override
    public void setArchivePolicyService(ArchivePolicyService archivePolicyService) {
        this.archivePolicyService = archivePolicyService;
    }

    /**
     * Errors that ExceptionUtil treats as ignorable for code 8672 are logged at info and turned
     * into null, so the form is skipped; other errors go back to the caller.
     */
    protected Form getForm(CallContext callContext, String formName, int overlayGroupId) throws ARException {
        Form form;
        try {
            form = formRepository.get(formName, overlayGroupId);
        } catch (ARException arException) {
            if (ExceptionUtil.isExceptionIgnorable(arException, 8672)) {
                ARCHIVELOGGER
                        .info(callContext, "Archiving of form " + formName + " skipped because "
                                + arException.getMessage());
                return null;
            } else {
                throw arException;
            }
        }
        return form;
    }

    /**
     * Archives one start-form entry with everything it leads to, then deletes each locator in the
     * visited set from its source form. Delete errors that ExceptionUtil treats as ignorable for
     * code 302 are skipped. Returns true with nothing done when isArchivingDisabled reports true,
     * otherwise false.
     */
    @Override
    @EntryApiTransactional(readOnly = false, rollbackFor = ARException.class, propagation = Propagation.REQUIRES_NEW)
    public boolean executeArchivePerEntryInNewTransaction(CallContext callContext, Entry entry,
            ArchiveSourceDef archiveSourceDefLocal, Set<EntryLocator> archivedEntries, boolean onDemandExecuteArchive)
            throws ARException {

        if (isArchivingDisabled(archiveSourceDefLocal.getName(), onDemandExecuteArchive) == true) {
            return true;
        }
        executeArchivePerEntry(callContext, entry, archiveSourceDefLocal, archivedEntries, onDemandExecuteArchive);

        // Delete the archived entries from the source in the same transaction as the archiving.
        for (EntryLocator locator : archivedEntries) {

            // A new filter workflow context is made for each deletion.
            WorkflowExecutorContext filterContxt = WorkflowExecutorFactory.getInstance()
                    .createFilterExecutorContext(callContext);
            try {
                entryService.deleteEntry(filterContxt, locator, 0);
            } catch (ARException e) {
                // error 302 is ignored
                if (!ExceptionUtil.isExceptionIgnorable(e, 302)) {
                    throw e;
                }
            }
        }
        return false;
    }

    /**
     * Runs one start-form entry on a pool thread. It keeps the overlay group and current form of
     * the submitting context, and run builds a separate context on the pool thread, since the
     * submitting thread's thread-local state is not visible there.
     */
    private class ArchiveWorker implements Runnable {

        private ArchiveExecutorImpl archExecutor;
        private int overlayGroup;
        private String currentForm;
        private CallContext callContext;
        private Entry entry;
        private ArchiveSourceDef archiveSourceDef;
        private Set<EntryLocator> archivedEntries;
        private boolean onDemandExecuteArchive = false;

        /**
         * Keeps only the overlay group and current form of the given context; the context object
         * itself is not stored.
         */
        public ArchiveWorker(ArchiveExecutorImpl archExecutor, CallContext callContext, Entry entry,
                ArchiveSourceDef archiveSourceDef2, Set<EntryLocator> archivedEntries, boolean onDemandExecuteArchive) {
            this.archExecutor = archExecutor;
            this.overlayGroup = callContext.getOverlayGroup();
            this.currentForm = callContext.getCurrentForm();
            this.entry = entry;
            this.archiveSourceDef = archiveSourceDef2;
            this.archivedEntries = archivedEntries;
            this.onDemandExecuteArchive = onDemandExecuteArchive;
        }

        @Override
        public void run() {
            try {
                // Initialized before the context is stored, in the same order as
                // createArchiveContext.
                ThreadLocalStorage.initialize();
                callContext = AccessControlServiceImpl
                        .createInternalAdminUser(InternalUsers.ARCHIVE_USER, 1);
                callContext.setOverlayGroup(this.overlayGroup);
                callContext.setArchiveContext(true);
                callContext.setCurrentForm(this.currentForm);

                ThreadLocalStorage.putCallContext(callContext);
                // Called on the executor instance with this worker's cloned definition and private
                // visited set.
                archExecutor.executeArchivePerEntryInNewTransaction(callContext, entry, archiveSourceDef,
                        archivedEntries, onDemandExecuteArchive);

                // Counted only when no ARException came back.
                numEntriesArchived++;
            } catch (ARException e) {
                // Recorded so the next chunk's query offset accounts for this entry; the error is
                // logged and not rethrown, so other workers carry on.
                failedEntries.add(entry.getEntryId());
                ARCHIVELOGGER.error(callContext,
                        "Error while archiving  " + archiveSourceDef.getName() + " ,EntryId - " + entry.getEntryId(),
                        e);
                // Clears the error state the failed call left on the worker's context.
                callContext.setFatalError(false);
                callContext.getMessages().clear();

            } finally {
                // Runs whether or not archiving failed, trimming the worker's visited set and
                // releasing the thread-local state set up at the top of run.
                clearArchivedEntries(archivedEntries, processedEntries, archiveSourceDef.getName());
                ThreadLocalStorage.cleanUp();
            }
        }

    }

}
