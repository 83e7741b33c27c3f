/*
 * Runs a periodic background scan that reads pending GDPR PII jobs from the job-info system form
 * and executes them one at a time. Server-group hooks decide when scanning runs: a server outside
 * a group starts it at init, takeover starts it, and failover stops it. Each start replaces the
 * tenant map with one scheduler for the default tenant. That scheduler's task wakes every
 * interval, asks for at most ten candidate jobs oldest first, attaches each job's operation
 * records, skips busy or unapproved jobs and submits the rest to a single-thread worker. The
 * scheduling thread then blocks until those jobs end, so runs never overlap.
 */
package com.zaldetra.arsys.server.domain.gdpr.impl;

import static java.util.concurrent.TimeUnit.SECONDS;

import com.zaldetra.arsys.common.threadlocal.ThreadLocalContext;
import com.zaldetra.arsys.common.utils.CommonUuid32Generator;
import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.domain.form.SortInfo;
import com.zaldetra.arsys.domain.form.impl.SortInfoImpl;
import com.zaldetra.arsys.domain.qual.BinaryLogicalQualification;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.qual.RelationalQualification;
import com.zaldetra.arsys.domain.qual.impl.BinaryLogicalQualificationImpl;
import com.zaldetra.arsys.domain.qual.impl.FieldOperand;
import com.zaldetra.arsys.domain.qual.impl.RelationalQualificationImpl;
import com.zaldetra.arsys.domain.qual.impl.ValueListOperand;
import com.zaldetra.arsys.domain.qual.impl.ValueOperand;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.rx.services.gdpr.domain.PiiJobInfo;
import com.zaldetra.arsys.rx.services.gdpr.domain.PiiJobInfo.PiiInfo;
import com.zaldetra.arsys.rx.services.gdpr.domain.PiiJobInfo.Status;
import com.zaldetra.arsys.rx.services.gdpr.domain.PiiJobInfo.Type;
import com.zaldetra.arsys.server.domain.configuration.Configurator;
import com.zaldetra.arsys.server.domain.form.systemform.SystemFormType;
import com.zaldetra.arsys.server.domain.gdpr.PiiService;
import com.zaldetra.arsys.server.domain.servergroup.ServerGroupContext;
import com.zaldetra.arsys.server.domain.service.ServerGroupService;
import com.zaldetra.arsys.server.domain.service.EntryService;
import com.zaldetra.arsys.server.domain.service.FormService;
import com.zaldetra.arsys.server.internal.InternalUserCallContext;
import com.zaldetra.arsys.server.internal.InternalUsers;
import com.zaldetra.arsys.server.rx.services.common.ContextUtils;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;

import java.time.Clock;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadPoolExecutor;

import org.slf4j.Logger;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * Class that implements PiiService interface
 *
 */

public class PiiServiceImpl implements PiiService {

    private static Logger logger = PlatformLogFactory.getCommonLogger(PiiServiceImpl.class);
    /**
     * Both timeouts are in seconds and are applied back to back in shutdownPiiScheduler, so
     * stopping one tenant can block for up to 310 seconds: 300 for the job worker, then 10 for the
     * scheduler.
     */
    static final long PII_TASK_TIMEOUT = 300; //5 mins
    static final long PII_SCHEDULER_TIMEOUT = 10; //10 secs
    /**
     * Key under which setupPiiSchedulers stores the only scheduler it creates; it is also the
     * tenant id shown in the job task's log prefixes.
     */
    private static final String DEFAULT_TENANT = "DefaultTenant";
    private EntryService entryService;
    private Configurator configurator;
    /**
     * Maps a tenant id to its scheduler and job task. setupPiiSchedulers writes it and
     * cancelPiiSchedulers drains it, and both are synchronized on this instance, so a start and a
     * stop cannot interleave.
     */
    private ConcurrentMap<String, PiiScheduleInfo> tenantSchedulerMap = new ConcurrentHashMap<String, PiiScheduleInfo>();
    private int piiScheduledPoolSize = 1; // Number of schedulers in the pool for scheduling PII jobs
    /**
     * With both values at 60, the first scan starts one minute after scheduling and later scans
     * start every minute. If a run takes longer, the next one starts right after it, because a
     * fixed-rate task never runs concurrently with itself.
     */
    private long schedulerInterval = 60; // time interval to wait between scheduled pii tasks, in seconds
    private long initialDelay = 60; // time to wait before starting first scheduling for pii tasks, in seconds
    private FormService formService;

    public PiiServiceImpl(EntryService entryService, Configurator configurator, FormService formService) {
        this.entryService = entryService;
        this.configurator = configurator;
        this.formService = formService;
    }

    public void init() throws ARException {
    }

    /**
     * Registers this service with the server group, which then calls its init, takeover and
     * failover hooks.
     */
    public void setServerGroupService(ServerGroupService serverGroupService) throws ARException {
        serverGroupService.registerManagedComponent(this);
    }

    /**
     * Only a server that is not a group member starts scanning here; a member waits for
     * executeOnTakeOver.
     */
    public void init(ServerGroupContext context) throws ARException {
        if (!context.isGroupMember() ) {
            setupPiiSchedulers();
        }
    }

    /**
     * Starts scanning whether or not this server is a group member; setupPiiSchedulers resets the
     * map first.
     */
    public void executeOnTakeOver() {
        setupPiiSchedulers();
    }

    /**
     * Stops every scheduler and empties the map, so a later takeover starts from an empty map.
     */
    public void executeOnFailover() {
        cancelPiiSchedulers();
    }

    synchronized void setupPiiSchedulers() {
        // Clearing drops earlier entries before the default tenant's new scheduler is added,
        // leaving exactly one entry.
        tenantSchedulerMap.clear();
        PiiScheduleInfo piiScheduleInfo = createPiiJobScheduler(DEFAULT_TENANT);
        tenantSchedulerMap.put(DEFAULT_TENANT, piiScheduleInfo);
    }

    synchronized void cancelPiiSchedulers() {
        ConcurrentMap<String, PiiScheduleInfo> schedulerMap = getTenantSchedulerMap();
        for (Map.Entry<String, PiiScheduleInfo> entry : schedulerMap.entrySet()) {
            String tenantId = entry.getKey();
            PiiScheduleInfo piiScheduleInfo = entry.getValue();
            shutdownPiiScheduler(tenantId,  piiScheduleInfo);
        }
        // Emptied after each scheduler was asked to stop, so getTenantSchedulerMap shows none
        // until the next setup.
        schedulerMap.clear();
    }
    
    ConcurrentMap<String, PiiScheduleInfo> getTenantSchedulerMap() {
        return tenantSchedulerMap;
    }
    
    /**
     * The scheduler is shut down first so no new run can start, then the worker is stopped, which
     * interrupts the running job and cancels queued ones. After that the worker gets up to 300
     * seconds and the scheduler up to 10. Any exception, including an interrupt during the waits,
     * is logged and swallowed, so the caller goes on to the next tenant.
     */
    void shutdownPiiScheduler(String tenantId, PiiScheduleInfo piiScheduleInfo) {
        try {
            logger.info("Shutting down initiated for Pii scheduler for tenant {}", tenantId);

            piiScheduleInfo.getSchedulerService().shutdown();
            piiScheduleInfo.getPiiJobTask().shutdown();

            logger.info("Waiting for Pii scheduler and active tasks to shutdown ...");
            piiScheduleInfo.getPiiJobTask().awaitTermination(PII_TASK_TIMEOUT);
            // The scheduler is awaited second because its thread may still be inside waitForTasks
            // until the worker's jobs end or are cancelled.
            piiScheduleInfo.getSchedulerService().awaitTermination(PII_SCHEDULER_TIMEOUT, SECONDS);

            logger.info("Pii scheduler shutdown successfully.");
        } catch (Exception e) {
            logger.info("Error shutting scheduler for tenantId {}", tenantId, e);
        }
    }

    /**
     * Builds a new single-thread scheduler and a job task with overlay group 1, then starts the
     * fixed-rate schedule before returning. The returned pair is what shutdownPiiScheduler needs
     * to stop both executors.
     */
    PiiScheduleInfo createPiiJobScheduler(String tenantId) {
        ScheduledExecutorService schedulerService = getNewSchedulerService();
        PiiSchedulerJobTask piiJobTask = new PiiSchedulerJobTask(tenantId, entryService, configurator, 1, formService);
        schedulerService.scheduleAtFixedRate(piiJobTask, initialDelay, schedulerInterval, SECONDS);
        
        logger.info("Set scheduler for gdpr scan job for tenant : {}", tenantId);
        return new PiiScheduleInfo(schedulerService, piiJobTask);
    }

    /**
     * Each call creates a new pool of piiScheduledPoolSize threads. That pool belongs to the
     * returned PiiScheduleInfo and is stopped through shutdownPiiScheduler.
     */
    ScheduledExecutorService getNewSchedulerService() {
        return Executors.newScheduledThreadPool(piiScheduledPoolSize);
    }

    /**
     * Keeps one tenant's two executors together: the scheduler that triggers scans, and the task
     * whose own worker runs the jobs.
     */
    static class PiiScheduleInfo {
        private ScheduledExecutorService schedulerService;
        private PiiSchedulerJobTask piiSchedulerJobTask;

        public PiiScheduleInfo(ScheduledExecutorService schedulerService, PiiSchedulerJobTask piiSchedulerJobTask) {
            this.schedulerService = schedulerService;
            this.piiSchedulerJobTask = piiSchedulerJobTask;
        }

        public ScheduledExecutorService getSchedulerService() {
            return schedulerService;
        }

        public PiiSchedulerJobTask getPiiJobTask() {
            return piiSchedulerJobTask;
        }
    }

    /**
     * One run sets a thread-local call context, selects and submits jobs, waits for them, then
     * clears thread-local state. The task owns a one-thread worker with an unbounded queue, so
     * submitted jobs run strictly one after another in submission order, which is ascending
     * creation date.
     */
    static class PiiSchedulerJobTask implements Runnable {
        /**
         * Passed to getEntries as the row limit, with older jobs first. With 15 matching jobs, the
         * 10 oldest are read and the other 5 wait for a later run; skipped jobs still count toward
         * the 10.
         */
        static final int MAX_ENTRIES = 10;  // max PII jobs fetched per scheduling run
        final static long HEART_BEAT_TIMEOUT = 30; // seconds. In-progress job will be skipped during scheduling if it's modified time is within this time window
        private final String tenantId;
        private final int tenantOverlayGroup;
        private final EntryService entryService;
        private final FormService formService;
        private final Configurator configurator;
        /**
         * Core and maximum size are both 1, so there is a single worker thread. The
         * LinkedBlockingQueue has no bound, so submit does not reject jobs while the executor is
         * running.
         */
        private final ThreadPoolExecutor executor = new ThreadPoolExecutor(1, 1, 0L, SECONDS, new LinkedBlockingQueue<Runnable>());
        
        public PiiSchedulerJobTask(String tenantId, EntryService entryService, Configurator configurator, int overlayGroupId, FormService formService) {
            this.tenantId = tenantId;
            this.entryService = entryService;
            this.configurator = configurator;
            this.formService = formService;
            this.tenantOverlayGroup = overlayGroupId;
        }
        
        /**
         * Any exception from selecting, submitting or waiting is logged and swallowed, which keeps
         * the fixed-rate schedule alive, since a periodic task that throws is not run again. The
         * finally clears the context set by initContext even on failure, so the reused scheduler
         * thread starts each run clean.
         */
        public void run() {
            try {
                initContext();
                List<Future<?>> submittedTasks = schedulePiiJobs();
                // wait for the submitted jobs to finish before this scheduling run ends
                if (!submittedTasks.isEmpty()) {
                    // Blocking here keeps this run open, so the next fixed-rate run starts only
                    // after these jobs have ended, failed or been cancelled.
                    waitForTasks(submittedTasks);
                }
            } catch (Exception e) {
                logger.error("<{}> Error scheduling PII jobs scheduler.", tenantId, e);
            } finally {
                ThreadLocalStorage.cleanUp();
            }
        }

        /**
         * Reads up to MAX_ENTRIES job records matching getPiiJobQualification, oldest first. For
         * each record it loads the operation records by job id, builds a PiiJobInfo, and either
         * skips it or submits it to the worker. Returns the futures of submitted jobs, empty when
         * none were submitted. run calls initContext before this, so the thread already carries
         * the internal user context.
         */
        @Transactional(readOnly = true, rollbackFor = { ARException.class }, propagation = Propagation.REQUIRED)
        public List<Future<?>> schedulePiiJobs() throws ARException {
            logger.debug("<{}> Queueing GDPR jobs for execution ...", tenantId);

            CallContext callContext = ContextUtils.getContext();

            Qualification qual = getPiiJobQualification();
            List<SortInfo> sortInfo = new ArrayList<SortInfo>(1);
            sortInfo.add(new SortInfoImpl(ReservedFieldId.CORE_CREATE_DATE.id(), SortInfo.SortOrder.ASCENDING));
            // Starts at index 0 with MAX_ENTRIES as the limit. The field list names every field
            // that getPiiJobInfo later reads from each entry.
            List<Entry> entries = entryService.getEntries(callContext, SystemFormType.GDPR_PII_JOB_INFO.getDefaultName(), qual, getPiiJobFieldIds(), sortInfo, 0, MAX_ENTRIES, false, null);

            List<Future<?>> tasksSubmitted = new ArrayList<Future<?>>();
            for(Entry piiJobEntry : entries) {
                // The job's record id links it to its operations: it is compared against the
                // operation form's job-id field and copied into every PiiInfo.
                String piiJobId = piiJobEntry.getAsString(ReservedFieldId.RECORD_ID.id());
                Qualification qual2 = getPiiInfoQualification(piiJobId);
                // Operation records are fetched without a sort order, which is harmless because
                // they are collected into a HashSet.
                List<Entry> piiInfoEntries = entryService.getEntries(callContext, SystemFormType.GDPR_PII_OPERATION.getDefaultName(), qual2, getPiiInfoFieldIds(), null, 0, 0, false, null);
                Set<PiiInfo> piiInfos = getPiiInfos(piiJobId, piiInfoEntries);
                // There are three outcomes. A job in INPROGRESS or FORGET_INPROGRESS whose record
                // changed less than 30 seconds ago is left alone. A FORGET job in SEARCH_COMPLETED
                // is held back until its approve flag is set. Everything else is submitted,
                // including stale in-progress jobs; for example, an INPROGRESS job last modified
                // 45 seconds ago fails isActive and is submitted again.
                PiiJobInfo piiJobInfo = getPiiJobInfo(piiJobEntry, piiInfos);
                // skip jobs that are in progress and still active
                if ((piiJobInfo.getStatus() == Status.INPROGRESS || piiJobInfo.getStatus() == Status.FORGET_INPROGRESS) && isActive(piiJobInfo)) {
                    logger.info("<{}> Skipping pii job as it is in-progress state and active. Pii Job : {}", tenantId, piiJobInfo);
                } else if (piiJobInfo.getJobType() == Type.FORGET && piiJobInfo.getStatus() == Status.SEARCH_COMPLETED && !piiJobInfo.isApproveForgetFlag()) {
                    // Do not schedule FORGET jobs that are in SEARCH_COMPLETED state and are not approved yet.
                    logger.debug("<{}> Skipping pii job as it is in SEARCH_COMPLETED state but forget is not approved. Pii Job : {}", tenantId, piiJobInfo);
                } else {
                    logger.info("<{}> Submitting Pii job : {}", tenantId, piiJobInfo);
                    // Submission only queues the job; with one worker thread, it waits until every
                    // job submitted before it in this run has ended.
                    Future<?> task = getExecutor().submit(new PiiSearchServiceImpl(piiJobInfo, tenantOverlayGroup, entryService, configurator, formService));
                    tasksSubmitted.add(task);
                }
            }

            logger.debug("<{}> Completed GDPR job scheduling.", tenantId);
            return tasksSubmitted;
        }
        
        /**
         * Waits on each future in submission order. A job's failure comes back as
         * ExecutionException, and a job cancelled during shutdown raises CancellationException.
         * Either ends the wait early, and run logs it; later jobs still run on the worker but are
         * not waited for.
         */
        void waitForTasks(List<Future<?>> submittedTasks) throws InterruptedException, ExecutionException {
            logger.info("<{}> Waiting for total {} tasks to finish ...", tenantId, submittedTasks.size());
            for(Future<?> future : submittedTasks) {
                future.get();
            }
            logger.info("<{}> GDPR scheduler task completed successfully.", tenantId);
        }
        
        /**
         * These are the columns requested from the operation form. getPiiInfos reads all of them
         * except the job id, which it takes from its parameter instead.
         */
        private List<Integer> getPiiInfoFieldIds() {
            // Field ids for PII_INFO fields to be fetched 
            return  Arrays.asList(new Integer[] { ReservedFieldId.GDPR_PII_OPERATION_PII_LABEL.id(),
                    ReservedFieldId.GDPR_PII_OPERATION_PII_STRING.id(), 
                    ReservedFieldId.GDPR_PII_OPERATION_REPLACE_STRING.id(),
                    ReservedFieldId.GDPR_PII_OPERATION_STATUS.id(),
                    ReservedFieldId.GDPR_PII_OPERATION_TYPE.id(),
                    ReservedFieldId.GDPR_PII_OPERATION_JOB_ID.id(),
                    ReservedFieldId.RECORD_ID.id()
              });
        }
        
        /**
         * Lists every field getPiiJobInfo reads, including CORE_MODIFIED_DATE, which feeds the
         * heartbeat check in isActive.
         */
        private List<Integer> getPiiJobFieldIds() {
            // Field ids for PII_JOB fields to be fetched 
            return  Arrays.asList(new Integer[] { ReservedFieldId.RECORD_ID.id(),
                    ReservedFieldId.GDPR_PII_JOB_INFO_REQUESTOR.id(),
                    ReservedFieldId.GDPR_PII_JOB_INFO_NOTES.id(), 
                    ReservedFieldId.GDPR_PII_JOB_INFO_STATUS.id(), 
                    ReservedFieldId.GDPR_PII_JOB_INFO_CREATED_TIMESTAMP.id(), 
                    ReservedFieldId.GDPR_PII_JOB_TYPE.id(),
                    ReservedFieldId.GDPR_PII_APPROVE_FORGET.id(),
                    ReservedFieldId.GDPR_PII_FORMS_TO_EXCLUDE.id(),
                    ReservedFieldId.GDPR_PII_FORMS_TO_INCLUDE.id(),
                    ReservedFieldId.CORE_MODIFIED_DATE.id()
              });
        }
        
        /**
         * Subtracts the stored modified timestamp from the current epoch second and tests the
         * difference against HEART_BEAT_TIMEOUT. With now = 1000 and modified = 975, the
         * difference is 25, under 30, so the job is active. With modified = 970 the difference is
         * exactly 30, so it is not. A modified time in the future gives a negative difference and
         * also counts as active.
         */
        private boolean isActive(PiiJobInfo piiJobInfo) {
            // check if modified time is within heartbeat timeout to determine whether job is active. 
            long epochSecondNow = getClock().instant().getEpochSecond();
            long diffSeconds = epochSecondNow - piiJobInfo.getModifiedTimestamp();
            if (diffSeconds < HEART_BEAT_TIMEOUT) {
               return true; 
            } 
            return false;
        }

        /**
         * isActive reads the current time only through this package-private method, so a subclass
         * can supply a fixed clock.
         */
        Clock getClock() {
            return Clock.systemDefaultZone();
        }

        // gets qualifier for getting all the active pii jobs 
        private Qualification getPiiJobQualification() {
            // Selects SEARCH jobs that are CREATED or INPROGRESS, or FORGET jobs that are CREATED,
            // INPROGRESS, SEARCH_COMPLETED or FORGET_INPROGRESS. The FORGET branch also admits
            // SEARCH_COMPLETED so that an approved forget job can be submitted after its search.
            Qualification searchJobQual = getSearchJobQualification();
            Qualification forgetJobQual = getForgetJobQualification();
            Qualification piiJobQualification = BinaryLogicalQualificationImpl.merge(searchJobQual, forgetJobQual, BinaryLogicalQualification.OPERATOR.Or);
            return piiJobQualification;
        }
        
        /**
         * Builds (type = SEARCH) AND (CORE_STATUS in CREATED, INPROGRESS), comparing against the
         * enums' numeric codes.
         */
        private Qualification getSearchJobQualification() {
            // create qual for status in [CREATED,INPROGRESS]
            RelationalQualification statusQual = new RelationalQualificationImpl();
            statusQual.setOperator(RelationalQualification.OPERATOR.In);
            FieldOperand leftOperandStatus = new FieldOperand(ReservedFieldId.CORE_STATUS.id());
            statusQual.setLeftOperand(leftOperandStatus);
            List<Value> entryValues = new ArrayList<>();
            Value value1 = new ValueImpl(Status.CREATED.getCode());
            Value value2 = new ValueImpl(Status.INPROGRESS.getCode());
            entryValues.add(value1);
            entryValues.add(value2);
            ValueListOperand rightOperand = new ValueListOperand(entryValues);
            statusQual.setRightOperand(rightOperand);

            //create qual for pii job type=SEARCH
            RelationalQualification jobTypeQual = new RelationalQualificationImpl();
            jobTypeQual.setOperator(RelationalQualification.OPERATOR.Equal);
            FieldOperand leftOperandJobType = new FieldOperand(ReservedFieldId.GDPR_PII_JOB_TYPE.id());
            jobTypeQual.setLeftOperand(leftOperandJobType);
            ValueOperand searchValueOperand = new ValueOperand(new ValueImpl(Type.SEARCH.getCode()));
            jobTypeQual.setRightOperand(searchValueOperand);

            // Create qual for status in [CREATED,INPROGRESS] and jobtype=SEARCH
            Qualification totalQual = BinaryLogicalQualificationImpl.merge(jobTypeQual, statusQual,BinaryLogicalQualification.OPERATOR.And);
            return totalQual;
        }

        /**
         * Has the same shape as the search qualification, with type FORGET and two more statuses.
         * A status missing from this list is never read, so a job in that status never reaches the
         * skip rules in schedulePiiJobs.
         */
        private Qualification getForgetJobQualification() {
            // create qual for status in [CREATED,INPROGRESS,SEARCH_COMPLETED,FORGET_INPROGRESS]
            RelationalQualification statusQual = new RelationalQualificationImpl();
            statusQual.setOperator(RelationalQualification.OPERATOR.In);
            FieldOperand leftOperandStatus = new FieldOperand(ReservedFieldId.CORE_STATUS.id());
            statusQual.setLeftOperand(leftOperandStatus);
            List<Value> entryValues = new ArrayList<>();
            Value value1 = new ValueImpl(Status.CREATED.getCode());
            Value value2 = new ValueImpl(Status.INPROGRESS.getCode());
            Value value3 = new ValueImpl(Status.SEARCH_COMPLETED.getCode());
            Value value4 = new ValueImpl(Status.FORGET_INPROGRESS.getCode());
            entryValues.add(value1);
            entryValues.add(value2);
            entryValues.add(value3);
            entryValues.add(value4);
            ValueListOperand rightOperand = new ValueListOperand(entryValues);
            statusQual.setRightOperand(rightOperand);

            //create qual for pii job type=FORGET
            RelationalQualification jobTypeQual = new RelationalQualificationImpl();
            jobTypeQual.setOperator(RelationalQualification.OPERATOR.Equal);
            FieldOperand leftOperandJobType = new FieldOperand(ReservedFieldId.GDPR_PII_JOB_TYPE.id());
            jobTypeQual.setLeftOperand(leftOperandJobType);
            ValueOperand searchValueOperand = new ValueOperand(new ValueImpl(Type.FORGET.getCode()));
            jobTypeQual.setRightOperand(searchValueOperand);

            // Create qual for status in [CREATED,INPROGRESS,SEARCH_COMPLETED,FORGET_INPROGRESS] and jobtype=FORGET
            Qualification totalQual = BinaryLogicalQualificationImpl.merge(jobTypeQual, statusQual,BinaryLogicalQualification.OPERATOR.And);
            return totalQual;
        }
        // create qualification to get all pii_info entries related to the specified pii job
        private RelationalQualification getPiiInfoQualification(String piiJobId) {
            // Tests equality between the operation form's job-id field and the job's record id;
            // the result is the whole query for that job.
            RelationalQualification qual = new RelationalQualificationImpl();
            qual.setOperator(RelationalQualification.OPERATOR.Equal);
            FieldOperand leftOperandStatus = new FieldOperand(ReservedFieldId.GDPR_PII_OPERATION_JOB_ID.id());
            qual.setLeftOperand(leftOperandStatus);
            ValueOperand valueOperand = new ValueOperand(new ValueImpl(piiJobId));
            qual.setRightOperand(valueOperand);
            return qual;
        }

        /**
         * Called after the scheduler is shut down. From then on the worker accepts no new jobs,
         * and a late submit is rejected with an exception that run logs.
         */
        public void shutdown() {
            // shutdownNow interrupts the running job; the queued ones it returns are cancelled so
            // that a scheduling run waiting on them is released.
            for (Runnable queued : getExecutor().shutdownNow()) {
                // The queue holds the futures created by submit, so this check matches them.
                // cancel(false) is enough because these jobs never started.
                if (queued instanceof Future) {
                    ((Future<?>) queued).cancel(false);
                }
            }
        }

        /**
         * Blocks for at most timeoutInSec seconds and returns the same way whether or not the
         * worker has ended.
         */
        public void awaitTermination(long timeoutInSec) throws InterruptedException {
            getExecutor().awaitTermination(timeoutInSec, SECONDS);
        }
        
        /**
         * Turns each operation record into a PiiInfo carrying the given job id, its own record id
         * as operation id, and its decoded type and status; an unknown code decodes to null. An
         * empty record list gives an empty set.
         */
        private Set<PiiInfo> getPiiInfos(String piiJobId, List<Entry> piiInfoEntries) {
            Set<PiiInfo> piiInfos = new HashSet<>();
            for (Entry domainEntry : piiInfoEntries) {
                String operationId = domainEntry.getAsString(ReservedFieldId.RECORD_ID.id());
                Value operationTypeValue = domainEntry.get(ReservedFieldId.GDPR_PII_OPERATION_TYPE.id());
                Type operationType = getTypeByCode(operationTypeValue.getIntValue());
                String label = domainEntry.getAsString(ReservedFieldId.GDPR_PII_OPERATION_PII_LABEL.id());
                String piiString = domainEntry.getAsString(ReservedFieldId.GDPR_PII_OPERATION_PII_STRING.id());
                String replaceString = domainEntry.getAsString(ReservedFieldId.GDPR_PII_OPERATION_REPLACE_STRING.id());
                Value operationStatusVal = domainEntry.get(ReservedFieldId.GDPR_PII_OPERATION_STATUS.id());
                Status operationStatus = getStatusByCode(operationStatusVal.getIntValue());

                PiiInfo piiInfo = new PiiInfo(piiJobId, operationType, label, piiString, replaceString);
                piiInfo.setStatus(operationStatus);
                piiInfo.setOperationId(operationId);
                piiInfos.add(piiInfo);
            }
            return piiInfos;
        }
        
        /**
         * Maps one job record to a PiiJobInfo, decoding type and status codes through the enum
         * lookups and taking the modified date used by the heartbeat check.
         */
        private PiiJobInfo getPiiJobInfo(Entry domainEntry, Set<PiiInfo> piiInfos) {
            String piiJobId = domainEntry.getAsString(ReservedFieldId.RECORD_ID.id());

            Value piiJobTypevalue = domainEntry.get(ReservedFieldId.GDPR_PII_JOB_TYPE.id());
            Type jobType = getTypeByCode(piiJobTypevalue.getIntValue());
            String piiSubmitter = domainEntry.getAsString(ReservedFieldId.GDPR_PII_JOB_INFO_REQUESTOR.id());
            String notes = domainEntry.getAsString(ReservedFieldId.GDPR_PII_JOB_INFO_NOTES.id());
            Value statusValue = domainEntry.get(ReservedFieldId.GDPR_PII_JOB_INFO_STATUS.id());
            Status status = getStatusByCode(statusValue.getIntValue());
            Value approveForgetValue = domainEntry.get(ReservedFieldId.GDPR_PII_APPROVE_FORGET.id());
            // True for any non-zero integer; false when the field is unset or 0, so an absent
            // value means not approved.
            boolean approveForgetFlag = (approveForgetValue != null && approveForgetValue.getIntValue() != 0);
            Value createdTsValue = domainEntry.get(ReservedFieldId.GDPR_PII_JOB_INFO_CREATED_TIMESTAMP.id());
            long createdTs = createdTsValue.getTimestampValue();
            Value modifiedDateValue = domainEntry.get(ReservedFieldId.CORE_MODIFIED_DATE.id());
            long modifiedDate = modifiedDateValue.getTimestampValue();

            PiiJobInfo piiJobInfo = new PiiJobInfo(piiJobId, piiSubmitter, status, createdTs, piiInfos);
            // The include and exclude lists are comma-separated form names; an unset field gives
            // an empty set rather than null.
            Set<String> includeFormSet = getFormSet(domainEntry.getAsString(ReservedFieldId.GDPR_PII_FORMS_TO_INCLUDE.id()));
            Set<String> excludeFormSet = getFormSet(domainEntry.getAsString(ReservedFieldId.GDPR_PII_FORMS_TO_EXCLUDE.id()));
            piiJobInfo.setJobType(jobType);
            piiJobInfo.setComments(notes);
            piiJobInfo.setApproveForgetFlag(approveForgetFlag);
            piiJobInfo.setModifiedTimestamp(modifiedDate);
            piiJobInfo.setFormsToInclude(includeFormSet);
            piiJobInfo.setFormsToExclude(excludeFormSet);
            
            return piiJobInfo;
            
        }

        /**
         * Splits on commas and trims each token, so "FormA, FormB,,FormC" yields FormA, FormB and
         * FormC. StringTokenizer skips empty tokens, but a token of only spaces still adds an
         * empty string after trimming. A null value gives an empty set.
         */
        private Set<String> getFormSet(String value) {
            Set<String> formSet = new HashSet<>();
            if (value != null) {
                StringTokenizer st = new StringTokenizer(value, ",");
                while(st.hasMoreTokens()) {
                    formSet.add(st.nextToken().trim());
                }
                return formSet;
            }
            return formSet;
        }

        /**
         * Binds an internal server-user call context to the current thread and gives the run its
         * own generated operation id with the "OP" prefix; the finally in run calls
         * ThreadLocalStorage.cleanUp.
         */
        private void initContext() {
            // set up an internal user call context for this thread
            InternalUserCallContext context = new InternalUserCallContext(InternalUsers.ARSERVER);
            ThreadLocalStorage.initialize(context);
            ThreadLocalContext.setOperationId(CommonUuid32Generator.generate32ByteGuiD("OP"));
        }

        /**
         * Linear search over the Status codes; a code no constant has returns null, and callers
         * keep that null in the built objects.
         */
        private Status getStatusByCode(int codeValue) {
            for(Status jobStatus: Status.values()) {
                if (jobStatus.getCode() == codeValue) {
                    return jobStatus;
                }
            }
            // ideally shouldn't happen
            return null;
        }


        /**
         * Same lookup for Type. A null job type never equals FORGET, so such a job is never held
         * back by the approval rule.
         */
        private Type getTypeByCode(int codeValue) {
            for(Type jobType: Type.values()) {
                if (jobType.getCode() == codeValue) {
                    return jobType;
                }
            }
            // ideally shouldn't happen
            return null;
        }
        /**
         * Submission, shutdown and the termination wait all reach the worker through this
         * accessor.
         */
        ThreadPoolExecutor getExecutor() {
            return executor;
        }


    }
}
