/*
 * Runs per-form migrations of RLS field values into an S table on one background worker thread,
 * tracking each form's progress in a record of the RLS migration pending system form, keyed by
 * form name. createPendingMigration adds a record and signals the current server.
 * restartPendingMigrations and stopPendingMigrations build and tear down the worker pool. Each
 * RLSMigrationTask reads its record and calls processMigration, which reads the form's entries in
 * entry-ID order, CHUNK_SIZE at a time, persists each chunk and saves progress so a later run
 * continues after the last processed entry. Stop and resume requests arrive as signals or record
 * edits and are checked between steps through the shared stopMigrations flag and stopFormNames
 * map, while a configuration listener suspends or restarts migrations when operating mode or
 * upgrade status changes.
 */
package com.zaldetra.arsys.server.domain.ebo.rls.impl;

import com.zaldetra.arsys.common.utils.NamedThreadFactory;
import com.zaldetra.arsys.domain.constants.ServerInfo;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.etc.ServerInfoMap;
import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.form.SortInfo;
import com.zaldetra.arsys.domain.form.impl.SortInfoImpl;
import com.zaldetra.arsys.domain.locators.EntryLocator;
import com.zaldetra.arsys.domain.qual.ArithmeticOrRelationalOperand;
import com.zaldetra.arsys.domain.qual.BinaryLogicalQualification;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.qual.RelationalQualification;
import com.zaldetra.arsys.domain.qual.impl.BinaryLogicalQualificationImpl;
import com.zaldetra.arsys.domain.qual.impl.FieldOperand;
import com.zaldetra.arsys.domain.qual.impl.RelationalQualificationImpl;
import com.zaldetra.arsys.domain.qual.impl.ValueOperand;
import com.zaldetra.arsys.domain.server.ZDTAppsUpgradeStatus;
import com.zaldetra.arsys.domain.value.DiaryListValue;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.DiaryListValueImpl;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.domain.workflow.Filter;
import com.zaldetra.arsys.messaging.data.MessagingSignalType;
import com.zaldetra.arsys.messaging.data.SignalMessageData;
import com.zaldetra.arsys.server.domain.configuration.ARConfiguration;
import com.zaldetra.arsys.server.domain.configuration.ConfigurationChangeListener;
import com.zaldetra.arsys.server.domain.configuration.Configurator;
import com.zaldetra.arsys.server.domain.configuration.data.CommonConfiguration;
import com.zaldetra.arsys.server.domain.configuration.impl.ConfigurableRegistrationInfo;
import com.zaldetra.arsys.server.domain.configuration.impl.ConfigurationInfo;
import com.zaldetra.arsys.server.domain.ebo.EBOCache;
import com.zaldetra.arsys.server.domain.ebo.EBOServiceImpl;
import com.zaldetra.arsys.server.domain.ebo.rls.RLSMigrationPending;
import com.zaldetra.arsys.server.domain.ebo.rls.RLSMigrationService;
import com.zaldetra.arsys.server.domain.form.systemform.SystemFormType;
import com.zaldetra.arsys.server.domain.runtime.context.WorkflowExecutorContext;
import com.zaldetra.arsys.server.domain.servergroup.ServerGroupContext;
import com.zaldetra.arsys.server.domain.servergroup.impl.OperationType;
import com.zaldetra.arsys.server.domain.servergroup.messaging.ServerGroupMessagingManager;
import com.zaldetra.arsys.server.domain.service.ServerGroupService;
import com.zaldetra.arsys.server.domain.service.impl.ChunkedEntriesHelper;
import com.zaldetra.arsys.server.exception.ExceptionUtil;
import com.zaldetra.arsys.server.internal.InternalUserCallContext;
import com.zaldetra.arsys.server.internal.annotation.CacheOnlyTransactional;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * Implements migration service for RLS
 */
public class RLSMigrationServiceImpl extends EBOServiceImpl<RLSMigrationPending> implements
        RLSMigrationService, ConfigurationChangeListener {

    private static final Logger LOGGER = LoggerFactory.getLogger(RLSMigrationServiceImpl.class);

    /**
     * Entries read and persisted per chunk, which is also how often progress is saved: each chunk
     * is written in its own transaction by processChunk.
     */
    private static final int CHUNK_SIZE = 2000;
    /**
     * Single-thread pool, so queued RLSMigrationTask instances run one after another. It is null
     * before setupMigrations and after the background teardown clears it, which is why every
     * submitter checks it for null first.
     */
    private ScheduledThreadPoolExecutor migrationWorkerPoolExecutor;
    /**
     * Created lazily and reused; it waits for the worker pool and shuts it down in the background
     * so tearDownMigrations returns at once.
     */
    private ExecutorService rlsMigrationShutdownExecutor;

    private final Configurator configurator;
    /**
     * Cached by storeConfig and refreshed by update. isUpgrading reads operatingMode and
     * upgradeStatus, while appUpgradeStatus is only compared in update to detect a change.
     */
    private int operatingMode;
    private String upgradeStatus;
    private ZDTAppsUpgradeStatus appUpgradeStatus;
    /**
     * Set by tearDownMigrations and cleared by setupMigrations; read by the worker in
     * handleStopSignal. It is volatile because the writer and the reader run on different threads.
     */
    private volatile boolean stopMigrations;
    /**
     * Forms asked to stop individually. handleStopSignal removes a form's entry when it checks it,
     * so each request stops one run. A new map is made by each setupMigrations and the field is
     * nulled after teardown.
     */
    private Map<String, Boolean> stopFormNames;

    public RLSMigrationServiceImpl(EBOCache<RLSMigrationPending> cache, Configurator configurator) {
        // Binds the shared EBO cache logic to the RLS migration pending system form.
        super(cache, SystemFormType.RLS_MIGRATION_PENDING);
        this.configurator = configurator;
    }

    @Override
    @Transactional(rollbackFor = ARException.class, propagation = Propagation.REQUIRED)
    public void init() throws ARException {
        super.init();
        // Reads the stored pending records and puts each into the cache so lookups by form name
        // work after startup.
        List<RLSMigrationPending> pendingMigrations = getObjects(0L);
        for (RLSMigrationPending pendingmigration : pendingMigrations) {
            addToCacheForGetOperation(pendingmigration);
        }
    }

    @Override
    public void setServerGroupService(ServerGroupService serverGroupService) throws ARException {
        super.setServerGroupService(serverGroupService);
        // Registers this service with the server-group service in addition to the base class
        // setup.
        serverGroupService.registerManagedComponent(this);
    }

    @Override
    public void beforeCreateEntry(WorkflowExecutorContext executorContext, Entry entry) throws ARException {
        // Only internal calls may create pending records; any other caller gets error 9942.
        validateUser(executorContext);
    }

    @Override
    public void beforeSetEntry(WorkflowExecutorContext executorContext, Entry entry, Date t,
                               Filter.ExecutionEvent origEvent) throws ARException {
        // Internal calls skip all checks. Other callers may change only the entry ID and
        // MODIFIABLE_FIELDS. Setting the resume field needs a stored status of 3 or 4, the values
        // this class writes on error and on a per-form stop. Setting the stop field needs status
        // 1, the value written while a migration is processing.
        if (!(executorContext.getCallContext() instanceof InternalUserCallContext)) {
            for (int fieldId : entry.getFieldIds()) {
                if (fieldId != ReservedFieldId.CORE_ENTRY_ID.id()
                        && !RLSMigrationPendingImpl.MODIFIABLE_FIELDS.contains(fieldId)) {
                    throw new ARException(2, 9942, getEboFormName());
                }
                if (fieldId == ReservedFieldId.RLS_MIGRATION_RESUME_MIGRATION.id()) {
                    validateDbStatus(entry.getEntryId(),
                            new int[]{3, 4});
                }
                if (fieldId == ReservedFieldId.RLS_MIGRATION_STOP_MIGRATION.id()) {
                    validateDbStatus(entry.getEntryId(), new int[]{1});
                }
            }
        }
    }

    /**
     * Reads the record from the database rather than the cache and throws 9942 unless its status
     * is listed. Example: resuming a record in status 2, written on a global suspend, fails
     * because 2 is not in {3, 4}.
     */
    private void validateDbStatus(String entryId, int[] validStatus) throws ARException {
        RLSMigrationPending dbMigrationPending = getByEntryIdFromDB(entryId);
        boolean valid = false;
        int dbStatus = dbMigrationPending.getStatus();
        for (int status : validStatus) {
            if (status == dbStatus) {
                valid = true;
                break;
            }
        }
        if (!valid) {
            throw new ARException(2, 9942, getEboFormName());
        }
    }

    @Override
    public void beforeDeleteEntry(WorkflowExecutorContext executorContext, EntryLocator entryLocator)
            throws ARException {
        // Deletes are limited to internal calls, like creates.
        validateUser(executorContext);
    }

    private void validateUser(WorkflowExecutorContext executorContext) throws ARException {
        if (!(executorContext.getCallContext() instanceof InternalUserCallContext)) {
            throw new ARException(2, 9942, getEboFormName());
        }
    }

    @Override
    public void afterSetEntry(WorkflowExecutorContext executorContext, Entry entry, Date t,
                              Filter.ExecutionEvent origEvent) throws ARException {
        // A value of 1 in field 49607 resets the stored status to 0 and sends a resume signal. The
        // processing start time is left as it is, so processMigration takes its continue branch,
        // not the first-run branch.
        Value resumeVal = entry.get(49607);
        if (resumeVal != null && resumeVal.getValue() != null) {
            int resume = resumeVal.getIntValue();
            if (resume == 1) {
                RLSMigrationPending dbPendingMigration = new RLSMigrationPendingImpl();
                dbPendingMigration.setEntryLocator(entry.getLocator());
                dbPendingMigration.setStatus(0);
                setPartialInDb(dbPendingMigration);

                String formName = getNameByEntryId(entry.getEntryId());
                sendMessageToCurrentServer(formName, MessagingSignalType.RLS_MIGRATION_RESUME_SIGNAL);
            }
        }
        // A value of 1 in field 49608 only sends a stop signal; the status changes later, when the
        // worker calls handleStopSignal.
        Value stopVal = entry.get(49608);
        if (stopVal != null && stopVal.getValue() != null) {
            int stop = stopVal.getIntValue();
            if (stop == 1) {
                String formName = getNameByEntryId(entry.getEntryId());
                sendMessageToCurrentServer(formName, MessagingSignalType.RLS_MIGRATION_STOP_SIGNAL);
            }
        }
    }

    @Override
    public void createPendingMigration(String formName) throws ARException {
        LOGGER.info("Create RLS migration pending entry for form : {}", formName);
        // The new record has status 0 and no processing start time, so its first run counts
        // entries and stamps the start time. The trace ID is copied only when the thread has a
        // call context.
        RLSMigrationPending pendingmigration = new RLSMigrationPendingImpl();
        pendingmigration.setForm(formName);
        pendingmigration.setStatus(0);
        CallContext callContext = ThreadLocalStorage.getCallContext();
        if (callContext != null) {
            pendingmigration.setTraceId(callContext.getTraceId());
        }
        create(pendingmigration);

        // The record is created before the start signal is sent, so whatever handles the signal
        // can already find it.
        sendMessageToCurrentServer(formName, MessagingSignalType.RLS_MIGRATION_START_SIGNAL);
    }

    private void sendMessageToCurrentServer(String formName, MessagingSignalType signalType) throws ARException {
        SignalMessageData signalMessageData = new SignalMessageData(formName,
                signalType);
        sendMessageToCurrentServer(signalMessageData);
    }

    @Override
    public void deletePendingMigration(String formName) throws ARException {
        LOGGER.info("Delete RLS migration pending entry for form if exists : {}", formName);
        try {
            // An error that ExceptionUtil treats as ignorable under code 302 is swallowed,
            // matching the "if exists" log text; any other error propagates.
            delete(formName);
        } catch (ARException ex) {
            if (!ExceptionUtil.isExceptionIgnorable(ex, 302)) {
                throw ex;
            }
        }
    }

    @Override
    public void startPendingMigrations(ServerGroupContext serverGroupContext) {
        try {
            // Only servers outside a server group start migrations here. Exceptions are logged
            // rather than thrown so startup continues.
            if (!serverGroupContext.isGroupMember()) {
                restartPendingMigrations();
            }
        } catch (Exception e) {
            LOGGER.error("Error while initializing pending RLS migrations", e);
        }
    }

    @Override
    public void restartPendingMigrations() {
        // Config is stored and the listener registered even when upgrading. A later change that
        // ends the upgrade then reaches update, which calls setupMigrations.
        storeConfig();
        registerConfigChangeListener();

        if (isUpgrading()) {
            LOGGER.info("Server is running in upgrade mode or upgrade status is not done so RLS migrations will not be started");
            return;
        }
        setupMigrations();
    }

    @CacheOnlyTransactional(readOnly = false, rollbackFor = ARException.class, propagation = Propagation.REQUIRED)
    private void setupMigrations() {
        try {
            LOGGER.info("Starting pending RLS migrations...");
            migrationWorkerPoolExecutor = new ScheduledThreadPoolExecutor(1,
                    new NamedThreadFactory("RLSMigration"));

            stopMigrations = false;
            stopFormNames = new ConcurrentHashMap<>();
            submitPendingMigrationTasks();

        } catch (Exception e) {
            LOGGER.error("Error while starting pending RLS migrations", e);
        }
    }

    private void registerConfigChangeListener() {
        // The same listener registration that deregisterConfigChangeListener later removes.
        configurator.registerConfigurationChangeListener(CommonConfiguration.class, this, false, false);
    }

    private void deregisterConfigChangeListener() {
        // Builds registration info that matches the one added in registerConfigChangeListener, so
        // the remove call can find it.
        ConfigurableRegistrationInfo configurableInfo = new ConfigurableRegistrationInfo(this, false);
        configurator.removeConfigurationChangeListener(CommonConfiguration.class, configurableInfo);
    }

    /**
     * On error, the fallback values make operatingMode and upgradeStatus count as not upgrading.
     * isUpgrading still consults the server-group apps status.
     */
    private void storeConfig() {
        try {
            CommonConfiguration config = configurator.getConfiguration(CommonConfiguration.class);
            operatingMode = config.getOperatingMode();
            upgradeStatus = getUpgradeStatus(config);
            appUpgradeStatus = config.getAppsUpgradeStatus();
        } catch (ARException ex) {
            LOGGER.warn("Error while fetching upgrade mode", ex);
            // Set to default in case of any error
            operatingMode = 0;
            upgradeStatus = "Done";
            appUpgradeStatus = ZDTAppsUpgradeStatus.DONE;
        }
    }

    private String getUpgradeStatus(CommonConfiguration config) {
        // A null or empty status is treated as "Done", so an unset value does not block
        // migrations.
        String upgradeStatus = config.getUpgradeStatus();
        if (upgradeStatus == null || upgradeStatus.isEmpty()) {
            upgradeStatus = "Done";
        }
        return upgradeStatus;
    }

    private boolean isUpgrading() {
        // Not upgrading only when the mode is 0, the status is "Done" and the server group reports
        // DONE for apps. Example: mode 0 and "Done" with any other apps status still returns true.
        if (operatingMode == 0 && "Done".equals(upgradeStatus) && ZDTAppsUpgradeStatus.DONE == serverGroupService.getAppsUpgradeStatus()) {
            return false;
        }
        return true;
    }

    private void submitPendingMigrationTasks() throws ARException {
        // One task per stored record name. With one worker thread these run one at a time in
        // submission order.
        List<String> formNames = getNameList(0L);
        for (String formName : formNames) {
            migrationWorkerPoolExecutor.submit(new RLSMigrationTask(formName));
        }
    }

    @Override
    public void stopPendingMigrations() {
        // The listener is removed first so no config change can set up migrations again. Teardown
        // is skipped when isUpgrading reports true, the same state in which
        // restartPendingMigrations skips setup.
        deregisterConfigChangeListener();

        if (isUpgrading()) {
            return;
        }
        tearDownMigrations();
    }

    private void tearDownMigrations() {
        LOGGER.info("Stopping pending RLS migrations: failover, requesting threads to shutdown");
        // stopMigrations is set before anything else, so a running task stops at its next check
        // and marks its record status 2. The pool and map are captured in locals so a newer pool
        // made by setupMigrations meanwhile is not shut down.
        if (rlsMigrationShutdownExecutor == null) {
            rlsMigrationShutdownExecutor = Executors.newSingleThreadExecutor();
        }
        stopMigrations = true;
        final ScheduledThreadPoolExecutor pool = migrationWorkerPoolExecutor;
        final Map<String, Boolean> formNames = stopFormNames;
        rlsMigrationShutdownExecutor.submit(new Runnable() {
            @Override
            public void run() {
                LOGGER.debug("RLS migration shutdown in progress in background");
                // Waits up to 60 seconds for the pool, ignoring interrupts, then forces shutdown
                // with shutdownNow.
                try {
                    // Wait up to 60 seconds before forcing the shutdown
                    pool.awaitTermination(60L, TimeUnit.SECONDS);
                } catch (InterruptedException ex) {
                    // No op
                }
                pool.shutdownNow();
                // The fields are nulled only if they still point at the objects captured here,
                // leaving any replacement from a later setup in place.
                if (migrationWorkerPoolExecutor == pool) {
                    migrationWorkerPoolExecutor = null;
                }
                formNames.clear();
                if (stopFormNames == formNames) {
                    stopFormNames = null;
                }
            }
        });
    }

    @Override
    public boolean isMigrationRunning(String formName) throws ARException {
        // True whenever a pending record exists for the form, whatever its status;
        // processMigration deletes the record only on completion.
        return isExist(formName);
    }

    @Override
    public void schedulePendingMigration(String formName) {
        // Runs the form's task 60 seconds later; the request is dropped when no pool exists.
        if (migrationWorkerPoolExecutor != null) {
            // Schedule migration of the form after 60 seconds
            migrationWorkerPoolExecutor.schedule(new RLSMigrationTask(formName), 60L, TimeUnit.SECONDS);
        }
    }

    @Override
    public void sendStopMigrationSignal(String formName) {
        sendSignal(formName, MessagingSignalType.RLS_MIGRATION_STOP_SIGNAL);
    }

    @Override
    public void sendResumeMigrationSignal(String formName) {
        sendSignal(formName, MessagingSignalType.RLS_MIGRATION_RESUME_SIGNAL);
    }

    private void sendSignal(String formName, MessagingSignalType signalType) {
        // In a group, the message goes to the coordinator, and the publish result says whether
        // this server owns the work; only then does it act locally. If publishing throws, the
        // signal is only logged. A standalone server acts directly.
        if (serverGroupService.isServerGroupMember()) {
            boolean thisServerIsOwner = false;
            try {
                ServerGroupMessagingManager messagingManager = serverGroupService.getMessagingManager();
                thisServerIsOwner = messagingManager.publishMessageToCoordinatorOnSpecificServerQueue(OperationType.ADMINISTRATION,
                        new SignalMessageData(formName, signalType));
            } catch (Exception e) {
                LOGGER.error("Error while sending resume rls migration messages to servergroup for form " + formName, e);
            }
            if (thisServerIsOwner) {
                performSignaledOperation(formName, signalType);
            }
        } else {
            performSignaledOperation(formName, signalType);
        }
    }

    private void performSignaledOperation(String formName, MessagingSignalType signalType) {
        // Only resume and stop signals have an effect; any other type is ignored.
        switch (signalType) {
            case RLS_MIGRATION_RESUME_SIGNAL:
                resumeMigration(formName);
                break;
            case RLS_MIGRATION_STOP_SIGNAL:
                stopMigration(formName);
                break;
            default:
                break;
        }
    }

    @Override
    @CacheOnlyTransactional(readOnly = false, rollbackFor = ARException.class, propagation = Propagation.REQUIRED)
    public void resumeMigration(String formName) {
        // Queues a fresh task, which rereads the record; dropped when there is no pool, for
        // example during an upgrade.
        if (migrationWorkerPoolExecutor != null) {
            migrationWorkerPoolExecutor.submit(new RLSMigrationTask(formName));
        }
    }

    @Override
    public void stopMigration(String formName) {
        // No-op when the map is null, before setup or after teardown.
        if (stopFormNames != null) {
            stopFormNames.put(formName, true);
        }
    }

    private void processMigration(RLSMigrationPending pendingMigration) throws ARException {
        // Stop checks come at three points: before any database work, before the entry query, and
        // before each chunk.
        LOGGER.error("Processing migration to S table for form " + pendingMigration.getForm() + " ...");
        int status = pendingMigration.getStatus();
        Date startTime = pendingMigration.getProcessingStartTime();

        Form form = getForm(pendingMigration.getForm());
        CallContext context = getContext();

        if (handleStopSignal(pendingMigration)) {
            return;
        }

        Qualification qual;
        // First run (status 0, no start time): the record becomes status 1, the start time is
        // stamped, and the count of entries created at or before it is saved as the total, in its
        // own transaction so it is committed even if later chunks fail.
        if (status == 0 && startTime == null) {
            RLSMigrationPending newPendingMigration = new RLSMigrationPendingImpl();
            newPendingMigration.setEntryLocator(pendingMigration.getLocator());
            newPendingMigration.setStatus(1);
            startTime = new Date();
            newPendingMigration.setProcessingStartTime(startTime);
            qual = createProcessingStartTimeQualification(startTime);
            int totalEntries = entryRepository.getNumberOfEntriesInDB(context, form, qual);
            newPendingMigration.setTotalEntries(totalEntries);
            updateInNewTransaction(newPendingMigration);
        } else {
            // Continue branch: status 1 is restored if needed, and the query keeps the stored
            // start-time bound. lastEntryIdQual stays null until a chunk has completed.
            if (status != 1) {
                RLSMigrationPending newPendingMigration = new RLSMigrationPendingImpl();
                newPendingMigration.setEntryLocator(pendingMigration.getLocator());
                newPendingMigration.setStatus(1);
                updateInNewTransaction(newPendingMigration);
            }
            Qualification startTimeQual = createProcessingStartTimeQualification(startTime);
            Qualification lastEntryIdQual = null;
            String lastProcessedEntryID = pendingMigration.getLastProcessedEntryID();
            if (lastProcessedEntryID != null) {
                // Example: after two full chunks the last processed ID is that of the 4000th entry
                // in ID order, so this query starts at the 4001st.
                ArithmeticOrRelationalOperand leftOperand = new FieldOperand(ReservedFieldId.CORE_ENTRY_ID.id());
                ArithmeticOrRelationalOperand rightOperand = new ValueOperand(new ValueImpl(lastProcessedEntryID));
                lastEntryIdQual = new RelationalQualificationImpl(leftOperand,
                        RelationalQualification.OPERATOR.GreaterThan, rightOperand);
            }
            qual = BinaryLogicalQualificationImpl.merge(startTimeQual, lastEntryIdQual,
                    BinaryLogicalQualification.OPERATOR.And);
        }

        if (handleStopSignal(pendingMigration)) {
            return;
        }

        // Ascending entry-ID order makes the last entry of each chunk the highest ID so far, which
        // the GreaterThan resume condition depends on.
        final List<SortInfo> sortInfo = new ArrayList<>(1);
        sortInfo.add(new SortInfoImpl(ReservedFieldId.CORE_ENTRY_ID.id(), SortInfo.SortOrder.ASCENDING));
        // Only the entry ID and the form's RLS fields are read, via getQueryFieldIds.
        ChunkedEntriesHelper chunkedEntriesHelper = new ChunkedEntriesHelper(context, entryRepository, form, qual, getQueryFieldIds(form), sortInfo, CHUNK_SIZE);
        List<Entry> entryList = chunkedEntriesHelper.getNextChunk();

        while (entryList != null && !entryList.isEmpty()) {
            if (handleStopSignal(pendingMigration)) {
                return;
            }
            processChunk(pendingMigration, form, entryList);
            entryList = chunkedEntriesHelper.getNextChunk();
        }
        // The record is deleted only after an empty or null chunk, which also makes
        // isMigrationRunning return false for the form.
        deleteInNewTransaction(pendingMigration);
        LOGGER.error("Migration to S table is finished for form " + pendingMigration.getForm());
    }

    private boolean handleStopSignal(RLSMigrationPending pendingMigration) {
        // The form's entry is removed whichever flag wins, so a per-form request never outlives
        // this check. Global stop writes status 2 and per-form stop writes status 4; either way
        // the caller returns.
        boolean stopForThisForm = stopFormNames.remove(pendingMigration.getForm()) != null;
        if (stopMigrations) {
            LOGGER.error("Migration to S table is suspended for form "
                    + (pendingMigration.getForm() + " because either server lost admin ownership or server is put in upgrade mode"));
            updateStatusInNewTransaction(pendingMigration, 2);
        } else if (stopForThisForm) {
            LOGGER.error(
                    "Migration to S table is stopped for form " + (pendingMigration.getForm()));
            updateStatusInNewTransaction(pendingMigration, 4);
        }
        if (stopMigrations || stopForThisForm) {
            return true;
        }
        return false;
    }

    @Transactional(readOnly = false, rollbackFor = ARException.class, propagation = Propagation.REQUIRES_NEW)
    private void updateStatusInNewTransaction(RLSMigrationPending pendingMigration, int updatedStatus) {
        try {
            RLSMigrationPending newPendingMigration = new RLSMigrationPendingImpl();
            newPendingMigration.setEntryLocator(pendingMigration.getLocator());
            newPendingMigration.setStatus(updatedStatus);
            setPartialInDb(newPendingMigration);
        } catch (ARException ex) {
            LOGGER.warn("Error while updating status of pending migration record for form " + pendingMigration.getForm(), ex);
        }
    }

    @Transactional(readOnly = false, rollbackFor = ARException.class, propagation = Propagation.REQUIRES_NEW)
    private void deleteInNewTransaction(RLSMigrationPending pendingMigration) throws ARException {
        delete(pendingMigration.getForm());
    }

    @Transactional(readOnly = false, rollbackFor = ARException.class, propagation = Propagation.REQUIRES_NEW)
    private void updateInNewTransaction(RLSMigrationPending pendingMigration) throws ARException {
        setPartialInDb(pendingMigration);
    }

    @Transactional(readOnly = false, rollbackFor = ARException.class, propagation = Propagation.REQUIRES_NEW)
    private void processChunk(RLSMigrationPending pendingMigration, Form form, List<Entry> entryList)
            throws ARException {
        // Persists the chunk and then records the new count and last entry ID together in the same
        // transaction. The in-memory count carries into the next chunk: 2000 after the first full
        // chunk, then 4000 after the second.
        entryRepository.bulkPersistEntriesIntoSTable(form, entryList);
        pendingMigration.setEntriesProcessed(pendingMigration.getEntriesProcessed() + entryList.size());
        String lastEntryId = entryList.get(entryList.size() - 1).getEntryId();
        // A fresh object holding only the locator and the changed fields is passed to
        // setPartialInDb, the same pattern used by every status update here.
        RLSMigrationPending newPendingMigration = new RLSMigrationPendingImpl();
        newPendingMigration.setEntryLocator(pendingMigration.getLocator());
        newPendingMigration.setEntriesProcessed(pendingMigration.getEntriesProcessed());
        newPendingMigration.setLastProcessedEntryID(lastEntryId);
        setPartialInDb(newPendingMigration);
    }

    private void setPartialInDb(RLSMigrationPending pendingMigration) throws ARException {
        // Writes the record through entryRepository.setEntryNow with the current time and the
        // service's context.
        entryRepository.setEntryNow(getContext(), pendingMigration, new Date(), true);
    }

    private List<Integer> getQueryFieldIds(Form form) {
        // The entry ID is always first and is needed to take lastEntryId from each chunk; the
        // other fields are whichever of the form's fields ReservedFieldId marks as RLS fields.
        Set<Integer> fieldIds = form.getUnmodifiableFields().keySet();
        List<Integer> rlsFieldIds = new LinkedList<>();
        rlsFieldIds.add(ReservedFieldId.CORE_ENTRY_ID.id());
        for (int fieldId : fieldIds) {
            if (ReservedFieldId.isRLSField(fieldId)) {
                rlsFieldIds.add(fieldId);
            }
        }
        return rlsFieldIds;
    }

    @Transactional(readOnly = true, rollbackFor = ARException.class, propagation = Propagation.REQUIRED)
    private Form getForm(String name) throws ARException {
        return formRepository.get(name, 1);
    }

    private Qualification createProcessingStartTimeQualification(Date startTime) {
        // Bounds the migration to entries whose create date is at or before the stamped start
        // time, so the set matches the first-run count.
        ArithmeticOrRelationalOperand leftOperand = new FieldOperand(ReservedFieldId.CORE_CREATE_DATE.id());
        ArithmeticOrRelationalOperand rightOperand = new ValueOperand(new ValueImpl(startTime));
        return new RelationalQualificationImpl(leftOperand,
                RelationalQualification.OPERATOR.LessThanOrEqual, rightOperand);
    }

    @Transactional(readOnly = false, rollbackFor = ARException.class, propagation = Propagation.REQUIRES_NEW)
    private void updateErrors(RLSMigrationPending pendingMigration, Throwable ex) throws ARException {
        // Sets status 3 and appends the error's localized message to the existing diary, or to a
        // new one when there is none.
        RLSMigrationPending newPendingMigration = new RLSMigrationPendingImpl();
        newPendingMigration.setEntryLocator(pendingMigration.getLocator());
        newPendingMigration.setStatus(3);
        DiaryListValue diaryListValue = pendingMigration.getErrorDetails();
        if (diaryListValue == null) {
            diaryListValue = new DiaryListValueImpl();
        }
        diaryListValue.setAppendedText(ex.getLocalizedMessage());
        newPendingMigration.setErrorDetails(diaryListValue);
        setPartialInDb(newPendingMigration);
    }

    @Transactional(readOnly = true, rollbackFor = ARException.class, propagation = Propagation.REQUIRED)
    private RLSMigrationPending getPendingMigration(String formName) throws ARException {
        // Resolves the form name to an entry ID and reads that record from the database.
        String entryId = getEntryIdByName(formName);
        return getByEntryIdFromDB(entryId);
    }

    @Override
    public void update(ConfigurationInfo configurationInfo) throws ARException {
        // Only keys listed as changed are compared, and a field is updated only when its value
        // differs. A real change then either tears down or sets up migrations.
        ServerInfoMap changed = configurationInfo.getChangedConfiguration();
        ARConfiguration config = configurationInfo.getConfiguration();
        boolean configChanged = false;
        if (config instanceof CommonConfiguration) {
            if (changed.containsKey(ServerInfo.OPERATING_MODE)) {
                int newOperatingMode = ((CommonConfiguration) config).getOperatingMode();
                if (newOperatingMode != operatingMode) {
                    operatingMode = newOperatingMode;
                    configChanged = true;
                }
            }
            if (changed.containsKey(ServerInfo.UPGRADE_STATUS)) {
                String newUpgradeStatus = getUpgradeStatus((CommonConfiguration) config);
                if (!newUpgradeStatus.equals(upgradeStatus)) {
                    upgradeStatus = newUpgradeStatus;
                    configChanged = true;
                }
            }
            if (changed.containsKey(ServerInfo.APPS_UPGRADE_STATUS)) {
                ZDTAppsUpgradeStatus newAppUpgradeStatus = ((CommonConfiguration) config).getAppsUpgradeStatus();
                if (newAppUpgradeStatus != appUpgradeStatus) {
                    appUpgradeStatus = newAppUpgradeStatus;
                    configChanged = true;
                }
            }
        }
        if (configChanged) {
            if (isUpgrading()) {
                tearDownMigrations();
            } else if (operatingMode == 0 && "Done".equals(upgradeStatus) && ZDTAppsUpgradeStatus.DONE == serverGroupService.getAppsUpgradeStatus()) {
                setupMigrations();
            }
        }
    }

    /**
     * Runs the RLS migration of one form
     */
    private class RLSMigrationTask implements Runnable {

        /**
         * Name of the form whose pending record this task processes; the record is reread when the
         * task runs.
         */
        private final String formName;

        /**
         * Constructor for {@link RLSMigrationTask}
         *
         * @param formName : Name of the form
         */
        public RLSMigrationTask(String formName) {
            this.formName = formName;
        }

        @Override
        public void run() {
            RLSMigrationPending pendingMigration = null;
            try {
                // A missing or unreadable record ends the task; errors ignorable under code 302
                // end it without logging.
                pendingMigration = getPendingMigration(formName);
            } catch (ARException ex) {
                if (!ExceptionUtil.isExceptionIgnorable(ex, 302)) {
                    LOGGER.error("Error while getting pending migration record for form " + formName, ex);
                }
                return;
            }
            // A stored status of 4 turns into a per-form stop, so handleStopSignal rewrites status
            // 4 and returns, and the form stays stopped until resumed.
            if (pendingMigration.getStatus() == 4) {
                stopFormNames.put(formName, true);
            }

            if (handleStopSignal(pendingMigration)) {
                return;
            }
            // Thread-local storage is set up only for processMigration and always cleaned up in
            // finally, since pool threads are reused.
            ThreadLocalStorage.initialize();
            try {
                processMigration(pendingMigration);
            } catch (Throwable ex) {
                LOGGER.error("Error while processing migration for form " + pendingMigration.getForm() + ". Stopping migration process", ex);
                try {
                    updateErrors(pendingMigration, ex);
                } catch (ARException e) {
                    LOGGER.error("Failed to update error details for form " + pendingMigration.getForm() + ". Stopping migration process", e);
                }
            } finally {
                ThreadLocalStorage.cleanUp();
            }
        }
    }
}
