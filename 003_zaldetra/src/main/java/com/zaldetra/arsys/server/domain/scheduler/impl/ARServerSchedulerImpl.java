/*
 * Schedules and maintains the server's background Quartz jobs: escalations, full-text indexing and
 * index recovery, license reports, server and application statistics, client transactions,
 * continuous archiving, process timers, entry event notifications and user message cleanup. Most
 * schedule methods build a JobDetail whose JobDataMap carries this scheduler plus the executor or
 * service the job will call. They pair it with a trigger that starts one interval from now and
 * stores that interval under the key "interval", then hand both to inherited helpers such as
 * scheduleJob, addJob, unscheduleJob and deleteJob. init must run before anything else, because it
 * registers for configuration changes, schedules the fixed jobs, and fills the key and pool-size
 * fields that later calls read. update then reacts to configuration changes by replacing triggers
 * or by moving escalation jobs between per-pool groups.
 */
package com.zaldetra.arsys.server.domain.scheduler.impl;

import com.zaldetra.arsys.common.utils.logger.LogType;
import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.constants.ServerConfigKey;
import com.zaldetra.arsys.domain.constants.ServerInfo;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.etc.ServerInfoMap;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.form.FormInfo;
import com.zaldetra.arsys.domain.process.ProcessTimer;
import com.zaldetra.arsys.domain.properties.ObjectPropertyName;
import com.zaldetra.arsys.domain.properties.SMObjectPropertyMap;
import com.zaldetra.arsys.domain.rpc.RPCQueueInfo;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.workflow.Escalation;
import com.zaldetra.arsys.domain.workflow.EscalationInterval;
import com.zaldetra.arsys.domain.workflow.EscalationTime;
import com.zaldetra.arsys.domain.workflow.EscalationTimeCriteria;
import com.zaldetra.arsys.domain.workflow.impl.EscalationIntervalImpl;
import com.zaldetra.arsys.domain.workflow.impl.EscalationTimeImpl;
import com.zaldetra.arsys.rx.processengine.business.RuntimeService;
import com.zaldetra.arsys.server.domain.configuration.ARConfiguration;
import com.zaldetra.arsys.server.domain.configuration.ConfigurationChangeListener;
import com.zaldetra.arsys.server.domain.configuration.Configurator;
import com.zaldetra.arsys.server.domain.configuration.data.ARFTSConfiguration;
import com.zaldetra.arsys.server.domain.configuration.data.ApplicationStatisticConfiguration;
import com.zaldetra.arsys.server.domain.configuration.data.CommonConfiguration;
import com.zaldetra.arsys.server.domain.configuration.data.ServerStatisticConfiguration;
import com.zaldetra.arsys.server.domain.configuration.data.ServerStatisticConfiguration.ServerRecordingModeEnum;
import com.zaldetra.arsys.server.domain.configuration.data.WorkflowConfiguration;
import com.zaldetra.arsys.server.domain.configuration.impl.ConfigurationInfo;
import com.zaldetra.arsys.server.domain.ebo.license.LicenseReportService;
import com.zaldetra.arsys.server.domain.repository.EscalationRepository;
import com.zaldetra.arsys.server.domain.runtime.ApplicationStatisticsExecutor;
import com.zaldetra.arsys.server.domain.runtime.ArchiveExecutor;
import com.zaldetra.arsys.server.domain.runtime.EntryEventNotificationExecutor;
import com.zaldetra.arsys.server.domain.runtime.EscalationExecutor;
import com.zaldetra.arsys.server.domain.runtime.LongApiSqlServerStatisticsExecutor;
import com.zaldetra.arsys.server.domain.runtime.ServerStatisticsExecutor;
import com.zaldetra.arsys.server.domain.runtime.impl.ArchiveExecutorImpl;
import com.zaldetra.arsys.server.domain.runtime.impl.EntryEventNotificationThreadPoolExecutorFactory;
import com.zaldetra.arsys.server.domain.runtime.impl.EscalationExecutorImpl;
import com.zaldetra.arsys.server.domain.scheduler.ARServerScheduler;
import com.zaldetra.arsys.server.domain.service.ClientManagementTransactionService;
import com.zaldetra.arsys.server.domain.service.EntryService;
import com.zaldetra.arsys.server.domain.service.FTSService;
import com.zaldetra.arsys.server.domain.service.impl.AccessControlServiceImpl;
import com.zaldetra.arsys.server.internal.InternalUsers;
import com.zaldetra.arsys.server.internal.annotation.EntryApiTransactional;
import com.zaldetra.arsys.server.logger.ARLogger;
import com.zaldetra.arsys.server.logger.ProcessLogger;
import com.zaldetra.arsys.server.rx.services.process.ProcessServiceImpl;
import com.zaldetra.arsys.server.scheduler.impl.AbstractARScheduler;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;

import java.util.Date;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.quartz.DateBuilder;
import org.quartz.JobBuilder;
import org.quartz.JobDataMap;
import org.quartz.JobDetail;
import org.quartz.JobKey;
import org.quartz.SchedulerException;
import org.quartz.Trigger;
import org.quartz.TriggerBuilder;
import org.quartz.TriggerKey;
import org.quartz.impl.matchers.GroupMatcher;
import org.slf4j.Logger;
import org.springframework.transaction.annotation.Propagation;

/**
 * Acts as the scheduler facade and also as a configuration listener, so one instance both creates
 * the jobs and later adjusts them when statistic, common, full-text or workflow settings change.
 */
public class ARServerSchedulerImpl extends AbstractARScheduler implements ARServerScheduler, ConfigurationChangeListener {

    private static final Logger LOGGER = PlatformLogFactory
            .getLogger(ARServerSchedulerImpl.class);
    /**
     * Fallback pool used in two cases: when the RPC queue list has no escalation queue, and when
     * an escalation asks for a pool number above the configured pool count.
     */
    private static final int DEFAULT_ESCALATION_POOL = 1;
    /**
     * Logs under the escalation executor class with the escalation log type, so schedule-reset and
     * next-fire messages appear with escalation output rather than scheduler output.
     */
    protected static final ARLogger AR_LOGGER = new ARLogger(
            EscalationExecutorImpl.class, LogType.ESCL);
    protected static final ARLogger ARCHIVE_LOGGER = new ARLogger(
            ArchiveExecutorImpl.class, LogType.ARCHIVE);
    protected static final ProcessLogger PROCESS_LOGGER = new ProcessLogger(
            ProcessServiceImpl.class);

    /**
     * Supplies every configuration read here, and is where this instance registers itself so that
     * update is called on changes.
     */
    private final Configurator configurator;

    /**
     * Remembered from the durable statistics job so that later reschedules build a trigger with
     * the same key and replace it rather than adding a second one.
     */
    private JobKey serverStatJobKey;
    private TriggerKey serverStatTriggerKey;
    /**
     * Last known recording mode; set to OFF when the first scheduling attempt fails.
     */
    private ServerRecordingModeEnum serverStatMode;

    private JobKey longRunningServerStatJobKey;
    private TriggerKey longRunningServerStatTriggerKey;

    /**
     * Key of the durable index recovery job, used by every reschedule to aim the new trigger at
     * the stored job.
     */
    private JobKey indexRecoveryJobKey;
    private TriggerKey indexRecoveryTriggerKey;
    /**
     * Recovery interval in seconds, converted from the configured minutes; set to -1 when the
     * first scheduling fails so that any later configured value counts as a change.
     */
    private int indexRecoveryInterval;

    /**
     * Volatile because these sizes are written by init and by configuration callbacks and read by
     * scheduling calls that may run on other threads.
     */
    private volatile int numEscalationPools;
    private volatile int processTimerJobThreadPoolSize;
    private volatile int entryEventNotificationThreadPoolSize;

    /**
     * Only stores the configurator; nothing is scheduled until init is called.
     */
    public ARServerSchedulerImpl(Configurator configurator) {
        this.configurator = configurator;
    }

    /**
     * Order matters: the inherited setup runs first, then listeners are registered, then the fixed
     * jobs are scheduled, and finally pool sizes and intervals are read. An ARException thrown
     * while scheduling a fixed job propagates and skips every later step of this method.
     */
    @Override
    public void init(
            LicenseReportService licenseReportService,
            ServerStatisticsExecutor serverStatisticsExecutor,
            ClientManagementTransactionService transactionService,
            LongApiSqlServerStatisticsExecutor longRunningStatsExecutor) throws ARException {

        // Runs the inherited no-argument init before any job or trigger is handed to the inherited
        // helpers below.
        init();

        // Registers for three configuration classes; changes to any of them arrive in update and
        // are told apart there by type.
        configurator.registerConfigurationChangeListener(
                ServerStatisticConfiguration.class, this, false, false);

        configurator.registerConfigurationChangeListener(
                CommonConfiguration.class, this, false, false);
        configurator.registerConfigurationChangeListener(
                ARFTSConfiguration.class, this, false, false);

        // Each of these jobs gets its first fire time from the current clock, so calling init
        // again would try to add jobs whose keys already exist.
        scheduleLicenseReport(licenseReportService);
        scheduleServerStatistics(serverStatisticsExecutor);
        scheduleLongRunningServerStatistics(longRunningStatsExecutor);
        scheduleClientTransaction(transactionService);

        try {
            ARFTSConfiguration ftsConfig = configurator
                    .getConfiguration(ARFTSConfiguration.class);
            // Configured minutes become seconds; for example 10 minutes gives 600, which later
            // becomes the delay of the recovery trigger.
            indexRecoveryInterval = ftsConfig.getFullTextRecoveryInterval() * 60;
        } catch (ARException e1) {
            // If the FTS configuration cannot be read, the key's default minutes are used,
            // converted the same way.
            indexRecoveryInterval = ServerConfigKey.FTSRecoveryInterval
                    .getIntDefaultValue() * 60;
        }

        try {
            CommonConfiguration commonConfig = configurator
                    .getConfiguration(CommonConfiguration.class);
            Set<RPCQueueInfo> rpcQueues = commonConfig.getRpcQueues();
            // The number of escalation pools is taken from the maximum thread count of one RPC
            // queue; see getNumEscalationThreads.
            numEscalationPools = getNumEscalationThreads(rpcQueues);
        } catch (ARException e) {
            numEscalationPools = DEFAULT_ESCALATION_POOL;
        }

        // Both workflow values are read in separate try blocks so that a failure for one does not
        // force the other back to its default.
        try {
            WorkflowConfiguration workflowConfiguration = configurator
                    .getConfiguration(WorkflowConfiguration.class);
            // This size is the modulus used by scheduleProcessTimerJob to spread timers over
            // process timer groups.
            processTimerJobThreadPoolSize = workflowConfiguration
                    .getProcessTimerJobThreadPoolSize();
        } catch (ARException e) {
            processTimerJobThreadPoolSize = ServerConfigKey.ProcessTimerJobThreadPoolSize
                    .getIntDefaultValue();
        }

        try {
            WorkflowConfiguration workflowConfiguration = configurator
                    .getConfiguration(WorkflowConfiguration.class);
            entryEventNotificationThreadPoolSize = workflowConfiguration
                    .getEntryEventNotificationThreadPoolSize();
        } catch (ARException e) {
            entryEventNotificationThreadPoolSize = ServerConfigKey.EntryEventNotificationThreadPoolSize
                    .getIntDefaultValue();
        }
        // Sizes the shared entry event notification executor once here; update later changes only
        // its maximum pool size.
        EntryEventNotificationThreadPoolExecutorFactory.getInstance().init(
                entryEventNotificationThreadPoolSize);
    }

    /**
     * Stops the inherited scheduler first and then the entry event notification executor, whose
     * threads are outside the Quartz scheduler.
     */
    @Override
    public void shutdown() {

        super.shutdown();

        if (EntryEventNotificationThreadPoolExecutorFactory.getInstance() != null) {
            EntryEventNotificationThreadPoolExecutorFactory.getInstance()
                    .shutdown();
        }
    }

    /**
     * Returns the max thread count of the queue whose id is 390603, or 1 when no such queue is in
     * the set; an empty set also gives 1. For example, a queue with that id and 4 max threads
     * gives 4 escalation pools.
     */
    private int getNumEscalationThreads(Set<RPCQueueInfo> rpcQueues) {
        for (RPCQueueInfo rpcQueue : rpcQueues) {
            if (rpcQueue.getId() == 390603) {
                return rpcQueue.getMaxThreads();
            }
        }
        return DEFAULT_ESCALATION_POOL;
    }

    /**
     * Builds an escalation job from a copy of the escalation's time criteria, so that the schedule
     * helpers never work on the object held by the escalation. An interval criterion is scheduled
     * with the unbuilt JobBuilder, while a time-of-day criterion is scheduled with the built
     * JobDetail. If cloning fails, the criteria stay null, neither branch matches, and only the
     * warning is left.
     */
    private void buildNewEscalationJob(Escalation escalation, String jobName, int escPool,
            String groupName, JobDataMap jobData, Date startDate) throws ARException {

        JobBuilder jobBuilder = JobBuilder.newJob(EscalationJob.class).withIdentity(jobName, groupName)
                .usingJobData(jobData);

        EscalationTimeCriteria escalationTm = null;
        try {
            escalationTm = (EscalationTimeCriteria) escalation.getEscalationTm().clone();
        } catch (CloneNotSupportedException e) {
            LOGGER.warn("Some problem occured while cloning escalation time for job "+jobName);
        }

        // The startDate argument is passed through unchanged; callers pass null for a fresh
        // schedule or a previous fire time to keep a moved job on its old timing.
        if (escalationTm instanceof EscalationInterval) {
            scheduleEscalationInterval(jobName, groupName, (EscalationInterval) escalationTm,
                    jobBuilder, startDate);
        } else if (escalationTm instanceof EscalationTime) {
            scheduleEscalationTime(jobName, groupName, (EscalationTime) escalationTm, jobBuilder.build(), startDate);
        }
    }

    /**
     * Schedules one escalation under the group of its pool and then logs when it will next fire
     * for each of its forms.
     */
    @Override
    public void scheduleEscalation(EscalationExecutor escalationExecutor,
            Escalation escalation, EscalationRepository escalationRepository) throws ARException {

        String jobName;

        // A pending rename that differs from the current name becomes the job name, so the job is
        // keyed by the name the escalation will have.
        if (escalation.getNewName() != null && !escalation.getNewName().equals(escalation.getName())) {
            jobName = escalation.getNewName();
        } else {
            jobName = escalation.getName();
        }

        // A pool above the configured count is clamped to pool 1; for example, pool 3 with 2
        // configured pools runs in pool 1's group. handleEscalationPoolIncrease moves it back when
        // pools grow.
        int poolNumber = escalation.getPoolNumber();
        if (poolNumber > numEscalationPools) {
            poolNumber = DEFAULT_ESCALATION_POOL;
        }
        String group = EscalationJob.createGroup(poolNumber);

        // The job data records the scheduler, executor, escalation, repository and the pool
        // actually used; the escalation stored here is what getEscalationFromJob and the pool
        // handlers read back.
        JobDataMap jobData = EscalationJob.createJobDataMap(this, escalationExecutor, escalation,
                escalationRepository, poolNumber);

        buildNewEscalationJob(escalation, jobName, poolNumber, group, jobData, null);

        setPoolAndLogNextFireTime(escalation, jobName, poolNumber,
                JobKey.jobKey(jobName, group));
    }

    /**
     * Schedules full-text indexing for one form, keyed by form name inside a single shared group,
     * with its timing read from the form's server-managed properties.
     */
    @Override
    public void scheduleFullTextIndexing(FTSService ftsService, FormInfo formInfo)
            throws ARException {

        String jobName = formInfo.getName();
        // For a Form that is being renamed, the new name is used, so unscheduleFullTextIndexing
        // must be given that name to find the job.
        if (formInfo instanceof Form) {
            String formNewName = ((Form) formInfo).getNewName();
            if (formNewName != null) {
                jobName = formNewName;
            }
        }

        String group = FullTextIndexingJob.createGroup();
        JobDataMap jobData = FullTextIndexingJob.createJobDataMap(this, ftsService, jobName);
        JobBuilder jobBuilder = JobBuilder.newJob(FullTextIndexingJob.class)
                .withIdentity(jobName, group).usingJobData(jobData);

        // A positive scan interval takes priority over a month, weekday, hour and minute schedule;
        // a null result means the form has no usable schedule.
        EscalationTimeCriteria escalationTm = createEscalationTime(formInfo);
        if (escalationTm instanceof EscalationInterval) {
            scheduleEscalationInterval(jobName, group, (EscalationInterval) escalationTm, jobBuilder, null);
        } else if (escalationTm instanceof EscalationTime) {
            scheduleEscalationTime(jobName, group, (EscalationTime) escalationTm, jobBuilder.build(), null);
        } else {
            LOGGER.warn("Tried to schedule FTS indexing job for a form without a schedule: " + jobName);
        }
    }

    /**
     * Turns the form's full-text scan properties into escalation time criteria, or null. A
     * positive FT_SCAN_INTERVAL gives an interval; otherwise an hour plus at least one of month or
     * weekday gives a time criterion. For example, interval "0", hour "12" and weekday "5" give
     * EscalationTimeImpl(0, 5, 12, 0).
     */
    private EscalationTimeCriteria createEscalationTime(FormInfo formInfo) {
        EscalationTimeCriteria escalationTm = null;
        SMObjectPropertyMap properties = formInfo.getServerManagedProperties();
        if (properties != null) {
            Value intervalValue = properties.getProperty(ObjectPropertyName.FT_SCAN_INTERVAL);
            if (intervalValue != null) {
                long interval = getFTSScanTimeValue(intervalValue);

                // Zero or negative intervals, including unparsable text that getFTSScanTimeValue
                // turns into 0, fall through to the time-mask properties.
                if (interval > 0) {
                    escalationTm = new EscalationIntervalImpl(interval);
                }
            }

            if (escalationTm == null) {

                Value monthValue = properties.getProperty(ObjectPropertyName.FT_SCAN_MONTH_MASK);
                Value weekdayValue = properties.getProperty(ObjectPropertyName.FT_SCAN_WEEKDAY_MASK);
                Value hourValue = properties.getProperty(ObjectPropertyName.FT_SCAN_HOUR_MASK);
                Value minuteValue = properties.getProperty(ObjectPropertyName.FT_SCAN_MINUTE);

                // Without an hour, or without both month and weekday, no time criterion is built
                // and the method returns null.
                if (hourValue != null && (monthValue != null || weekdayValue != null)) {
                        // Any value that is present but not all digits, such as one with a sign or
                        // decimal point, is read as 0, as is a missing minute.
                        int hour = hourValue != null && StringUtils.isNumeric(hourValue.getStringValue()) ?
                                Integer.valueOf(hourValue.getStringValue()) : 0;
                        int month = monthValue != null && StringUtils.isNumeric(monthValue.getStringValue()) ?
                                Integer.valueOf(monthValue.getStringValue()) : 0;
                        int weekday = weekdayValue != null && StringUtils.isNumeric(weekdayValue.getStringValue()) ?
                                Integer.valueOf(weekdayValue.getStringValue()) : 0;
                        int minute = minuteValue != null && StringUtils.isNumeric(minuteValue.getStringValue()) ?
                                Integer.valueOf(minuteValue.getStringValue()) : 0;
                        escalationTm = new EscalationTimeImpl(month, weekday, hour, minute);
                }
            }
        }

        return escalationTm;
    }

    /**
     * Returns the long value of the passed value, if it can be parsed
     *
     * @param intervalValue the value to parse
     * @return the parsed value, if it can be parsed; otherwise 0 is returned
     */
    protected long getFTSScanTimeValue(Value intervalValue) {
        // Starts at 0 so that unsupported data types and parsing failures all give the same
        // non-positive result, which createEscalationTime treats as no interval.
        long longValue = 0;
        try {
            switch (intervalValue.getDataType()) {
                case CHAR:
                    // Character values are parsed as decimal text, so "15" gives 15 and "abc"
                    // raises an exception that the catch below turns into 0.
                    longValue = Long.valueOf(intervalValue.getStringValue());
                    break;
                case ULONG:
                    longValue = intervalValue.getLongValue();
                    break;
                default:
                    longValue = 0;
                    break;
            }
        } catch (Throwable t) {
            longValue = 0;
        }
        return longValue;
    }

    /**
     * Adds the recovery job durably without a trigger, then attaches a trigger through the
     * reschedule path so that the first schedule and later interval changes go through the same
     * code.
     */
    @Override
    public void scheduleFullTextIndexRecovery(FTSService ftsService) throws ARException {

        String jobName = "FullTextIndexRecoveryJob";
        String group = FullTextIndexRecoveryJob.createGroup();
        JobDataMap jobData = FullTextIndexRecoveryJob.createJobDataMap(this, ftsService);
        JobDetail job = JobBuilder.newJob(FullTextIndexRecoveryJob.class)
                .withIdentity(jobName, group).usingJobData(jobData).storeDurably().build();

        // Keys are stored before adding the job because reScheduleFullTextIndexRecoveryJob and
        // update read them.
        indexRecoveryJobKey = job.getKey();
        indexRecoveryTriggerKey = TriggerKey.triggerKey(jobName, group);

        try {
            addJob(job, false);
            reScheduleFullTextIndexRecoveryJob(indexRecoveryInterval);
        } catch (ARException e) {
            // On failure the interval becomes -1, so any later configured interval differs from it
            // and update will try to schedule again.
            indexRecoveryInterval = -1;
            throw e;
        }
    }

    /**
     * Replaces the recovery trigger with one that fires intervalSeconds from now; for example, 600
     * gives a fire ten minutes later.
     */
    private void reScheduleFullTextIndexRecoveryJob(int intervalSeconds) throws ARException {

        Date startDate = DateBuilder.futureDate(intervalSeconds, DateBuilder.IntervalUnit.SECOND);
        Trigger trigger = TriggerBuilder.newTrigger().withIdentity(indexRecoveryTriggerKey)
                .usingJobData("interval", intervalSeconds)
                .startAt(startDate)
                .forJob(indexRecoveryJobKey).build();
        // The old trigger with the same key is removed first; scheduling a trigger whose key
        // already exists is rejected by Quartz.
        unscheduleJob(trigger.getKey());
        scheduleJob(trigger);
    }

    /**
     * Schedules the license report with a fixed 45-minute delay; the job and trigger share one
     * name and group.
     */
    private void scheduleLicenseReport(LicenseReportService licenseReportService) throws ARException {

        String jobName = "LicenseReportJob";
        String group = LicenseReportJob.createGroup();
        JobDataMap jobData = LicenseReportJob.createJobDataMap(this, licenseReportService);
        JobDetail job = JobBuilder.newJob(LicenseReportJob.class)
                .withIdentity(jobName, group)
                .usingJobData(jobData)
                .storeDurably()
                .build();

        //45 minutes interval  in seconds
        final int interval = 45 * 60;
        Date startDate = DateBuilder.futureDate(interval, DateBuilder.IntervalUnit.SECOND);
        Trigger trigger = TriggerBuilder.newTrigger().withIdentity(jobName, group)
                .usingJobData("interval", interval)
                .startAt(startDate)
                .build();

        scheduleJob(job, trigger);
    }

    /**
     * Schedules statistics for one application, using the application name as the job name, so
     * each application has at most one job in the shared group.
     */
    @Override
    public void scheduleApplicationStatistics(ApplicationStatisticsExecutor appStatisticsExecutor,
            ApplicationStatisticConfiguration configuration, String jobName) throws ARException {

        String group = ApplicationStatisticsJob.createGroup();
        JobDataMap jobData = ApplicationStatisticsJob.createJobDataMap(this, appStatisticsExecutor, jobName);
        JobDetail job = JobBuilder.newJob(ApplicationStatisticsJob.class)
                .withIdentity(jobName, group)
                .usingJobData(jobData)
                .storeDurably()
                .build();

        // The first fire is delayed by the configured recording interval in seconds, and the same
        // number is stored in the trigger.
        int seconds = configuration.getAppRecordingIntervalInSeconds();
        Date startDate = DateBuilder.futureDate(seconds, DateBuilder.IntervalUnit.SECOND);
        Trigger trigger = TriggerBuilder.newTrigger().withIdentity(jobName, group)
                .usingJobData("interval", seconds)
                .startAt(startDate).build();

        scheduleJob(job, trigger);
    }

    /**
     * Adds the server statistics job durably even when recording is OFF, so that a later mode
     * change only has to attach a trigger to the stored job key.
     */
    private void scheduleServerStatistics(ServerStatisticsExecutor serverStatisticsExecutor)
            throws ARException {

        String jobName = "ServerStatisticsJob";
        String group = ServerStatisticsJob.createGroup();
        JobDataMap jobData = ServerStatisticsJob.createJobDataMap(this, serverStatisticsExecutor);
        JobDetail job = JobBuilder.newJob(ServerStatisticsJob.class)
                .withIdentity(jobName, group)
                .usingJobData(jobData)
                .storeDurably().build();

        serverStatJobKey = job.getKey();
        serverStatTriggerKey = TriggerKey.triggerKey(jobName, group);

        try {
            addJob(job, false);

            ServerStatisticConfiguration statisticConfig = configurator
                    .getConfiguration(ServerStatisticConfiguration.class);

            serverStatMode = statisticConfig.getServerRecordingMode();
            // Only a mode other than OFF gets a trigger at startup.
            if (serverStatMode != ServerRecordingModeEnum.OFF) {
                scheduleServerStatisticsJob(statisticConfig);
            }
        } catch (ARException e) {
            // Any failure marks recording as OFF before rethrowing, so the field never claims that
            // recording is active after a failed setup.
            serverStatMode = ServerRecordingModeEnum.OFF;
            throw e;
        }
    }

    /**
     * Builds and installs the server statistics trigger for the stored job key, replacing any
     * earlier trigger with the same key.
     */
    private void scheduleServerStatisticsJob(ServerStatisticConfiguration statisticConfig)
            throws ARException {

        int interval = statisticConfig.getServerRecordingIntervalInSeconds();

        // A zero interval in the given configuration is replaced by the value read fresh from the
        // configurator.
        if (interval == 0) {
            ServerStatisticConfiguration serverStaticConfig = configurator
                    .getConfiguration(ServerStatisticConfiguration.class);

            interval = serverStaticConfig.getServerRecordingIntervalInSeconds();
        }

        boolean shouldrecordServerStatistics = false;

        if (statisticConfig.getServerRecordingMode() != null) {
            shouldrecordServerStatistics = !statisticConfig.getServerRecordingMode()
                    .equals(ServerRecordingModeEnum.OFF);
        }

        if (!shouldrecordServerStatistics) {
            ServerStatisticConfiguration serverStaticConfig = configurator
                    .getConfiguration(ServerStatisticConfiguration.class);
            shouldrecordServerStatistics = !serverStaticConfig.getServerRecordingMode()
                    .equals(ServerRecordingModeEnum.OFF);
        }

        // The first fire is interval seconds from now; for example, 60 gives a fire one minute
        // after the call.
        Date startDate = DateBuilder.futureDate(interval, DateBuilder.IntervalUnit.SECOND);
        Trigger trigger = TriggerBuilder.newTrigger()
                .withIdentity(serverStatTriggerKey)
                .usingJobData("interval", interval)
                .startAt(startDate)
                .forJob(serverStatJobKey)
                .build();
        // Unscheduling the old trigger first lets this method run repeatedly, once per
        // configuration change, without a key clash.
        unscheduleJob(trigger.getKey());
        scheduleJob(trigger);
    }

    /**
     * Adds the long-running API/SQL statistics job durably and attaches a trigger only when the
     * configured collection interval is positive.
     */
    private void scheduleLongRunningServerStatistics(
            LongApiSqlServerStatisticsExecutor longRunningStatsExecutor) throws ARException {

        String jobName = "LongRunningServerStatisticsJob";
        String group = LongRunningServerStatisticsJob.createGroup();
        JobDataMap jobData = LongRunningServerStatisticsJob
                .createJobDataMap(this, longRunningStatsExecutor);
        JobDetail job = JobBuilder.newJob(LongRunningServerStatisticsJob.class)
                .withIdentity(jobName, group)
                .usingJobData(jobData)
                .storeDurably().build();

        longRunningServerStatJobKey = job.getKey();
        longRunningServerStatTriggerKey = TriggerKey.triggerKey(jobName, group);

        // Read outside the try, so a failure to get the configuration propagates without changing
        // anything.
        ServerStatisticConfiguration statisticConfig = configurator.getConfiguration(ServerStatisticConfiguration.class);

        try {
            this.addJob(job, false);

            int longRunningStatsInterval = statisticConfig.getLongApiSqlCollectionIntervalInMins();
            if (longRunningStatsInterval > 0) {
                scheduleLongRunningServerStatisticsJob(statisticConfig);
            }
        } catch (ARException e) {
            // On a scheduling failure the in-memory configuration object's interval is set to 0
            // before rethrowing, so it reads as not collecting.
            statisticConfig.setLongApiSqlCollectionIntervalInMins(0);
            throw e;
        }
    }

    /**
     * Converts the configured minutes to seconds and replaces the trigger; for example, 5 minutes
     * gives 300 seconds. A 0 interval does nothing and leaves any existing trigger in place.
     */
    private void scheduleLongRunningServerStatisticsJob(ServerStatisticConfiguration statisticConfig)
            throws ARException {

        int interval = statisticConfig.getLongApiSqlCollectionIntervalInMins();

        if (interval != 0) {
            // interval is in minutes
            int intervalInSeconds = interval * 60;

            Date startDate = DateBuilder.futureDate(intervalInSeconds, DateBuilder.IntervalUnit.SECOND);
            Trigger trigger = TriggerBuilder.newTrigger()
                    .withIdentity(longRunningServerStatTriggerKey)
                    .usingJobData("interval", intervalInSeconds)
                    .startAt(startDate)
                    .forJob(longRunningServerStatJobKey)
                    .build();
            unscheduleJob(trigger.getKey());
            scheduleJob(trigger);
        }
    }

    /**
     * Schedules the client transaction job with a fixed first delay of 60 seconds.
     */
    private void scheduleClientTransaction(ClientManagementTransactionService transactionService) throws ARException {

        String jobName = "ClientTransactionJob";
        String group = ClientTransactionJob.createGroup();
        JobDataMap jobData = ClientTransactionJob.createJobDataMap(this, transactionService);
        JobDetail job = JobBuilder.newJob(ClientTransactionJob.class)
                .withIdentity(jobName, group)
                .usingJobData(jobData)
                .storeDurably()
                .build();

        //60 second interval
        final int interval = 60;
        Date startDate = DateBuilder.futureDate(interval, DateBuilder.IntervalUnit.SECOND);
        Trigger trigger = TriggerBuilder.newTrigger()
                .withIdentity(jobName, group)
                .usingJobData("interval", interval)
                .startAt(startDate)
                .build();

        scheduleJob(job, trigger);
    }

    /**
     * Removes escalation jobs by group prefix, so every per-pool group is covered in one call.
     */
    @Override
    public void unscheduleAllEscalations() {
         String prefix = EscalationJob.createGroupPrefix();
         deleteJobs(prefix, false);
    }

    /**
     * Full-text indexing uses one group, so the group name itself is passed as the match string.
     */
    @Override
    public void unscheduleAllFullTextIndexing() {

        String group = FullTextIndexingJob.createGroup();
        deleteJobs(group, true);
    }

    /**
     * Uses unscheduleJobs on the application statistics group rather than deleteJobs.
     */
    @Override
    public void unscheduleAllApplicationStatistics() {

        String group = ApplicationStatisticsJob.createGroup();
        unscheduleJobs(group);
    }

    /**
     * Deletes the named escalation's jobs in whichever pool group they sit under, then logs a
     * schedule-reset line tagged enabled or disabled.
     */
    @Override
    public void unscheduleEscalation(String escalationName, boolean isDisabled) {

        String groupPrefix = EscalationJob.createGroupPrefix();
        deleteJobPrefix(escalationName, groupPrefix);

        // The log context is an internal admin call context for the escalation user, built with
        // the same id used for the escalation queue.
        CallContext escUser = AccessControlServiceImpl.createInternalAdminUser(InternalUsers.ESCALATION_USER, 390603);
        String enabledTag = isDisabled ? "(disabled)" : "(enabled)";
        AR_LOGGER.info(escUser, "Checking \"" + escalationName + "\" " + enabledTag + " : schedule reset");
    }

    /**
     * The key must match the name used when scheduling, which is the form's new name if it was
     * being renamed.
     */
    @Override
    public void unscheduleFullTextIndexing(String formName) {

        String group = FullTextIndexingJob.createGroup();
        JobKey jobKey = JobKey.jobKey(formName, group);
        deleteJob(jobKey);
    }

    @Override
    public void unscheduleApplicationStatistics(String applicationName) {

        String group = ApplicationStatisticsJob.createGroup();
        JobKey jobKey = JobKey.jobKey(applicationName, group);
        deleteJob(jobKey);
    }

    /**
     * Dispatches a configuration change by the configuration's type, and only acts on keys that
     * appear in the changed map.
     */
    @Override
    public void update(ConfigurationInfo configurationInfo) throws ARException {
        ServerInfoMap changed = configurationInfo.getChangedConfiguration();
        ARConfiguration config = configurationInfo.getConfiguration();

        if (config instanceof ServerStatisticConfiguration) {
            updateServerStatisticConfiguration((ServerStatisticConfiguration) config, changed);
        } else if (config instanceof CommonConfiguration) {
            // Scheduler errors while regrouping escalation pools are logged and not rethrown, so
            // the change notification itself does not fail.
            try {
                updateCommonConfiguration((CommonConfiguration) config, changed);
            } catch (SchedulerException e) {
                LOGGER.warn("Scheduler error when trying to adjust escalation pools", e);
            }
        } else if (config instanceof ARFTSConfiguration) {
            // The recovery trigger is replaced only when the converted interval actually differs
            // from the current one, which avoids resetting its countdown for no reason.
            if (changed.containsKey(ServerInfo.FT_RECOVERY_INTERVAL)) {
                int newInterval = ((ARFTSConfiguration) config).getFullTextRecoveryInterval() * 60;
                if (newInterval != indexRecoveryInterval) {
                    indexRecoveryInterval = newInterval;
                    reScheduleFullTextIndexRecoveryJob(indexRecoveryInterval);
                }
            }
        } else if (config instanceof WorkflowConfiguration) {
            if (changed.containsKey(ServerInfo.PROCESS_TIMER_JOB_THREAD_POOL_SIZE)) {
                int newProcessTimerJobThreadPoolSize = ((WorkflowConfiguration) config).getProcessTimerJobThreadPoolSize();

                // The new size only affects process timers scheduled after this point; existing
                // timer jobs keep their groups.
                if (newProcessTimerJobThreadPoolSize != processTimerJobThreadPoolSize) {
                    processTimerJobThreadPoolSize = newProcessTimerJobThreadPoolSize;
                }
            }
            if (changed.containsKey(ServerInfo.ENTRY_EVENT_NOTIFICATION_THREAD_POOL_SIZE)) {
                int newEntryEventNotificationThreadPoolSize = ((WorkflowConfiguration) config).getEntryEventNotificationThreadPoolSize();

                // The running executor's maximum pool size is changed in place rather than
                // rebuilding the executor.
                if (newEntryEventNotificationThreadPoolSize != entryEventNotificationThreadPoolSize) {
                    entryEventNotificationThreadPoolSize = newEntryEventNotificationThreadPoolSize;
                    EntryEventNotificationThreadPoolExecutorFactory.getInstance().setMaximumThreadPoolSize(entryEventNotificationThreadPoolSize);
                }
            }
        }
    }

    /**
     * Applies statistic configuration changes. Turning the mode OFF removes only the trigger and
     * keeps the durable job. The two cumulative modes, or any interval change, cause a new trigger
     * to be built. A change to the long API/SQL interval rebuilds that trigger separately.
     */
    private void updateServerStatisticConfiguration(ServerStatisticConfiguration statisticConfig, ServerInfoMap changed) throws ARException {

        boolean schedule = false;

        if (changed.containsKey(ServerInfo.SVR_STATS_REC_MODE)) {
            ServerRecordingModeEnum newMode = statisticConfig.getServerRecordingMode();

            if (newMode == ServerRecordingModeEnum.OFF) {
                unscheduleJob(serverStatTriggerKey);
            } else if (newMode == ServerRecordingModeEnum.CUMULATIVE_AND_INDIVIDUAL_QUEUE
                    || newMode == ServerRecordingModeEnum.CUMULATIVE_QUEUE) {
                schedule = true;
            }
            // The new mode is recorded whatever its value, including modes that neither unschedule
            // nor schedule.
            serverStatMode = newMode;
        }
        if (changed.containsKey(ServerInfo.SVR_STATS_REC_INTERVAL)) {
            schedule = true;
        }

        if (schedule) {
            scheduleServerStatisticsJob(statisticConfig);
        }

        if (changed.containsKey(ServerInfo.LONGEST_API_SQL_COLLECTION_INTERVAL)) {
            scheduleLongRunningServerStatisticsJob(statisticConfig);
        }
    }

    /**
     * Reacts only to a change of the RPC socket settings by recomputing the pool count and moving
     * escalation jobs between pool groups. All escalation triggers are paused while jobs are
     * moved, and the finally block resumes them even when moving fails.
     */
    private void updateCommonConfiguration(CommonConfiguration commonConfig, ServerInfoMap changed) throws SchedulerException {
        if (changed.containsKey(ServerInfo.PS_RPC_SOCKET)) {
            int newNum = getNumEscalationThreads(commonConfig.getRpcQueues());
            int oldNum = numEscalationPools;
            numEscalationPools = newNum;
            String prefix = EscalationJob.createGroupPrefix();
            GroupMatcher<TriggerKey> groupMatcher = GroupMatcher.triggerGroupStartsWith(prefix);
            scheduler.pauseTriggers(groupMatcher);
            try {
                if (newNum > oldNum) {
                    handleEscalationPoolIncrease(newNum, oldNum, prefix);
                } else if (newNum < oldNum) {
                    handleEscalationPoolDecrease(newNum, prefix);
                }
            } finally {
                scheduler.resumeTriggers(groupMatcher);
            }
        }
    }

    /**
     * Moves jobs whose wanted pool was above the old count, and so was clamped to pool 1, but now
     * fits. For example, with 2 old and 4 new pools, an escalation asking for pool 3 moves to pool
     * 3's group, while one asking for pool 5 stays in pool 1's group.
     */
    private void handleEscalationPoolIncrease(int newNum, int oldNum, String prefix) throws SchedulerException {
        Set<JobKey> jobKeys = scheduler.getJobKeys(GroupMatcher.jobGroupStartsWith(prefix));
        for (JobKey jobKey : jobKeys) {
            JobDetail jobDetail = scheduler.getJobDetail(jobKey);
            // Relies on the JobDataMap entry "escalation" written by
            // EscalationJob.createJobDataMap when the job was scheduled.
            Escalation escalation = (Escalation) jobDetail.getJobDataMap().get("escalation");
            int expectedPoolNum = escalation.getPoolNumber();
            if (expectedPoolNum > oldNum && expectedPoolNum <= newNum) {
                List<? extends Trigger> triggers = scheduler.getTriggersOfJob(jobKey);
                try {
                    renameEscalationJobGroup(jobDetail, triggers, expectedPoolNum, escalation);
                } catch (ARException e) {
                    // A failure for one job is logged and the loop continues, so one bad job does
                    // not stop the others from moving.
                    LOGGER.warn("Could not change the escalation job's pool number: " + jobKey, e);
                }
            }
        }
    }

    /**
     * Moves every job whose wanted pool is above the new count into pool 1's group. When the old
     * group was not pool 1's group, the executor for that old group is then shut down, since no
     * job should be left in it.
     */
    private void handleEscalationPoolDecrease(int newNum, String prefix) throws SchedulerException {
        Set<JobKey> jobKeys = scheduler.getJobKeys(GroupMatcher.jobGroupStartsWith(prefix));
        for (JobKey jobKey : jobKeys) {
            JobDetail jobDetail = scheduler.getJobDetail(jobKey);
            Escalation escalation = (Escalation) jobDetail.getJobDataMap().get("escalation");
            int expectedPoolNum = escalation.getPoolNumber();
            if (expectedPoolNum > newNum) {
                List<? extends Trigger> triggers = scheduler.getTriggersOfJob(jobKey);
                try {
                    renameEscalationJobGroup(jobDetail, triggers, DEFAULT_ESCALATION_POOL, escalation);
                } catch (ARException e) {
                    LOGGER.warn("Could not change the escalation job's pool number: " + jobKey, e);
                }
                if (!jobKey.getGroup().equals(
                        EscalationJob.renameGroup(jobKey.getGroup(), DEFAULT_ESCALATION_POOL))) {
                    shutdownExecutor(jobKey.getGroup(), false);
                }
            }
        }
    }

    /**
     * Moves one escalation job into the group for newPoolNumber, keeping its timing. If the job is
     * already in that group it returns without changes. Otherwise it removes the triggers, keeps a
     * trigger start time, records the pool under "actualPool", builds the job again under the new
     * group with the same data map, and only then deletes the old job.
     */
    private void renameEscalationJobGroup(JobDetail jobDetail, List<? extends Trigger> triggers, int newPoolNumber, Escalation escalation) throws ARException {
        String jobName = jobDetail.getKey().getName();

        String newGroup = EscalationJob.renameGroup(jobDetail.getKey().getGroup(),
                newPoolNumber);
        if (jobDetail.getKey().getGroup().equals(newGroup)) {
            return;
        }
        Date startDate = null;
        // With several triggers, the start time of the last one in the list is kept and reused as
        // the new job's start date.
        for (Trigger trigger : triggers) {
            unscheduleJob(trigger.getKey());
            startDate = trigger.getStartTime();
        }

        jobDetail.getJobDataMap().put("actualPool", newPoolNumber);

        buildNewEscalationJob(escalation, jobName, newPoolNumber, newGroup,
                jobDetail.getJobDataMap(), startDate);

        // The old job is deleted after the new one is built; both have the same name but different
        // groups, so the keys do not clash.
        deleteJob(jobDetail.getKey());
    }

    /**
     * Schedules the single continuous archive job, with its first fire aligned to multiples of the
     * interval counted from midnight, then logs how long until it fires.
     */
    @Override
    public void scheduleArchiveJob(ArchiveExecutor archiveExecutor, double archiveInterval, int overlayGroupId)
            throws ARException {

        String group = ArchiveJob.createGroup();
        JobDataMap jobData = ArchiveJob.createJobDataMap(this, archiveExecutor, overlayGroupId);
        JobDetail job = JobBuilder.newJob(ArchiveJob.class)
                .withIdentity("ContinuousArchiveJob", group)
                .usingJobData(jobData)
                .storeDurably()
                .build();
        Trigger trigger = buildArchiveTrigger(archiveInterval);

        scheduleJob(job, trigger);
        logNextArchiveFireTime(group, overlayGroupId);
    }

    /**
     * Deletes the existing archive job first, because scheduling a job with a key that already
     * exists fails.
     */
    @Override
    public void reScheduleArchiveJob(ArchiveExecutor archiveExecutor, double archiveInterval, int overlayGroupId)
            throws ARException {

        unscheduleArchiveJob();
        scheduleArchiveJob(archiveExecutor, archiveInterval, overlayGroupId);
    }

    @Override
    public void unscheduleArchiveJob() {
        String group = ArchiveJob.createGroup();
        JobKey jobKey = JobKey.jobKey("ContinuousArchiveJob", group);
        deleteJobInternal(jobKey);
    }

    /**
     * Logs the next archive fire time under an internal archive user context carrying the overlay
     * group, so the message is attributed to that group.
     */
    private void logNextArchiveFireTime(String group, int overlayGroupId) {
        CallContext escUser = AccessControlServiceImpl
                .createInternalAdminUser(InternalUsers.ARCHIVE_USER, 1);
        escUser.setOverlayGroup(overlayGroupId);
        int secondsUntilFire = getNextFireTime(JobKey.jobKey(
                "ContinuousArchiveJob", group));

        ARCHIVE_LOGGER.info(escUser, "Continuous Archiving Job is going to fire in "
                + secondsUntilFire + " seconds");
    }

    /**
     * Converts the archive interval from hours to whole seconds, dropping any fraction; for
     * example, 0.5 hours gives 1800 seconds.
     */
    private Trigger buildArchiveTrigger(double archiveInterval) {

        final int intervalInSeconds = new Double(archiveInterval * 60.0 * 60.0).intValue();
        Date startDate = calculateStartDate(intervalInSeconds);

        Trigger trigger = TriggerBuilder.newTrigger()
                .withIdentity("ContinuousArchiveJob",
                        ArchiveJob.createGroup())
                .usingJobData("interval", intervalInSeconds)
                .startAt(startDate)
                .build();
        return trigger;
    }

    /**
     * Starts from today's midnight and adds the interval until the time is after now; for example,
     * with a 6-hour interval and the clock at 14:10, the steps are 00:00, 06:00, 12:00, 18:00,
     * giving 18:00. It expects a positive interval.
     */
    private Date calculateStartDate(int intervalInSeconds) {

        long intervalInMilliSec = intervalInSeconds * 1000L;
        long startTime = DateBuilder.dateOf(0, 0, 0).getTime();
        long currentTime = System.currentTimeMillis();

        long nextTime = startTime;
        while (nextTime <= currentTime) {
            nextTime += intervalInMilliSec;
        }

        Date startDate = new Date(nextTime);

        return startDate;
    }

    /**
     * Returns the escalation stored in the job of the same name, looked up in the pool group taken
     * from thread-local storage after clamping. The argument is returned unchanged when the job is
     * missing or the lookup throws.
     */
    @Override
    public Escalation getEscalationFromJob(Escalation escalation) {

        Escalation oldEscalation = escalation;

        String jobName = escalation.getName();
        int poolNumber = ThreadLocalStorage.getExistingEscalationPoolNumber();
        if (poolNumber > numEscalationPools) {
            poolNumber = DEFAULT_ESCALATION_POOL;
        }
        String group = EscalationJob.createGroup(poolNumber);
        JobKey jobKey = JobKey.jobKey(jobName, group);

        JobDetail jobDetail = null;
        try {
            jobDetail = scheduler.getJobDetail(jobKey);
        } catch (SchedulerException e) {
            String message = "Error trying to get the jobdetail of job: " + jobKey;
            LOGGER.error(message, e);
        }

        if (jobDetail != null) {
            JobDataMap jobData = jobDetail.getJobDataMap();
            oldEscalation = (Escalation) jobData.get("escalation");
        }

        return oldEscalation;
    }

    /**
     * Returns true without touching the schedule when the escalation is disabled, when no job
     * exists under the thread-local pool, when a rename to a different name is pending, or when
     * its time criteria changed. It returns false only after rebuilding a job whose timing is
     * unchanged, and it logs the next fire time on every path that reaches the end.
     */
    @Override
    public boolean modifyEscalationJob(EscalationExecutor escalationExecutor,
            Escalation escalation, EscalationRepository escalationRepository) throws ARException {

        boolean result = false;
        String jobName = escalation.getName();

        if (!escalation.isEnable()) {
            result = true;
            return result;
        }

        int poolNumber = ThreadLocalStorage.getExistingEscalationPoolNumber();
        if (poolNumber > numEscalationPools) {
            poolNumber = DEFAULT_ESCALATION_POOL;
        }
        String group = EscalationJob.createGroup(poolNumber);
        JobKey jobKey = JobKey.jobKey(jobName, group);
        try {
            JobDetail jobDetail = scheduler.getJobDetail(jobKey);
            if (jobDetail == null) {
                return true;
            }
            JobDataMap jobData = jobDetail.getJobDataMap();
            Escalation oldEscalation = (Escalation) jobData.get("escalation");
            EscalationTimeCriteria newTime = escalation.getEscalationTm();
            EscalationTimeCriteria oldTime = oldEscalation.getEscalationTm();

            // For a pending rename, the current job's next fire time is saved in thread-local
            // storage for the caller to use, and the job itself is left alone.
            if (escalation.getNewName() != null
                    && !oldEscalation.getName().equalsIgnoreCase(escalation.getNewName())) {

                Date nextFireTime = getNextFireTimeAsDate(jobKey);
                ThreadLocalStorage.setNextEscalationFireTime(nextFireTime);
                result = true;
                return result;
            }

            if (!newTime.equals(oldTime)) {

                result = true;
                return result;
            }

            // The next fire time is captured before the job is deleted, so the rebuilt job starts
            // where the old one would have fired instead of restarting its countdown.
            Date startDate = getNextFireTimeAsDate(jobKey);
            deleteJob(jobDetail.getKey());
            CallContext escUser = AccessControlServiceImpl.createInternalAdminUser(
                    InternalUsers.ESCALATION_USER, 390603);
            AR_LOGGER.info(escUser, "Checking \"" + escalation.getName()
                    + "\" (enabled) : schedule reset");
            // The rebuilt job uses the escalation's own pool, which may differ from the
            // thread-local pool it was found under, clamped to pool 1 when above the configured
            // count.
            poolNumber = escalation.getPoolNumber();
            if (poolNumber > numEscalationPools) {
                poolNumber = DEFAULT_ESCALATION_POOL;
            }
            group = EscalationJob.createGroup(poolNumber);
            jobData = EscalationJob.createJobDataMap(this, escalationExecutor, escalation,
                    escalationRepository, poolNumber);
            jobKey = JobKey.jobKey(jobName, group);
            buildNewEscalationJob(escalation, jobName, poolNumber, group, jobData, startDate);
        } catch (SchedulerException e) {
            String message = "Error trying to get the jobdetail of job: " + jobKey;
            LOGGER.error(message, e);
        }

        setPoolAndLogNextFireTime(escalation, jobName, poolNumber, jobKey);

        return result;
    }

    /**
     * Logs one "going to fire" line per form of the escalation, with the overlay group in the name
     * and the pool number set on the call context.
     */
    private void setPoolAndLogNextFireTime(Escalation escalation, String jobName, int poolNumber,
            JobKey jobKey) {

        int secondsUntilFire = getNextFireTime(jobKey);
        CallContext escUser = AccessControlServiceImpl.createInternalAdminUser(
                InternalUsers.ESCALATION_USER, 390603);
        escUser.setActualPoolNumber(poolNumber);

        String nameWithOverlayGroup = String.format("%s (Overlay Group %d)", jobName,
                escalation.getOverlayGroupId());

        List<String> formList = escalation.getFormList();
        for (String formName : formList) {
            AR_LOGGER.info(escUser, "Checking \"" + nameWithOverlayGroup + "\" (enabled) : going to fire in " + secondsUntilFire +
                    " seconds on \"" + formName + "\"" + " on actualPool " + poolNumber);
        }
    }

    /**
     * Runs in a new transaction that is not read-only, separate from any caller transaction. It
     * schedules one job and trigger that fire once at the timer's timeout date, keyed by the
     * timer's job id.
     */
    @Override
    @EntryApiTransactional(propagation = Propagation.REQUIRES_NEW, readOnly = false)
    public void scheduleProcessTimerJob(CallContext callContext, ProcessTimer processTimer,
            RuntimeService runtimeService) throws ARException {

        // Spreads timers over groups by the hash of the process instance id; for example, a hash
        // of -7 with a pool size of 4 gives 7 % 4 = 3, so group 3. The same instance id always
        // maps to the same group for a given pool size.
        int poolNumber = Math.abs(processTimer.getProcessInstanceId().hashCode())
                % processTimerJobThreadPoolSize;
        String groupName = ProcessTimerJob.createGroup(poolNumber);
        // The same data map is put on both the job and the trigger.
        JobDataMap jobData = ProcessTimerJob.createJobDataMap(callContext, this, processTimer, runtimeService);
        JobBuilder jobBuilder = JobBuilder.newJob(ProcessTimerJob.class)
                .withIdentity(processTimer.getJobId(), groupName)
                .usingJobData(jobData);
        final JobDetail job = jobBuilder.build();

        Trigger trigger = TriggerBuilder.newTrigger()
                .withIdentity(processTimer.getJobId(), groupName)
                .usingJobData(jobData)
                .startAt(
                processTimer.getTimeoutDate())
                .build();

        scheduleJob(job, trigger);

        if (PROCESS_LOGGER.isDebugEnabled()) {
            PROCESS_LOGGER.debug(null, String.format("<wait until> - %s ", processTimer.getTimeoutDate()), true, 9);
        }
    }

    @Override
    public void unscheduleAllProcessTimerJobs() {
        String prefix = ProcessTimerJob.createGroupPrefix();
        deleteJobs(prefix, false);
    }

    /**
     * Schedules the continuous entry event notification job every five minutes starting now; a
     * scheduling failure is logged at debug level and not thrown.
     */
    @Override
    public void scheduleEntryEventNotificationJob(
            EntryEventNotificationExecutor entryEventNotificationExecutor) {

        String groupName = EntryEventNotificationJob.createGroup();
        JobDataMap jobData = EntryEventNotificationJob.createJobDataMap(this,
                entryEventNotificationExecutor);
        JobBuilder jobBuilder = JobBuilder.newJob(EntryEventNotificationJob.class)
                .withIdentity("ContinuousEntryEventNotifcationJob", groupName)
                .usingJobData(jobData);
        EscalationInterval interval = new EscalationIntervalImpl();
        interval.setMinutes(5);

        try {
            scheduleEscalationInterval("ContinuousEntryEventNotifcationJob", groupName, interval, jobBuilder, new Date());
        } catch (ARException e) {
            LOGGER.debug("Failed to schedule the EntryEventNotificationJob with Exception: " + e);
        }


    }

    /**
     * Deletes the jobs of the entry event notification group, the same call that
     * unscheduleAllEntryEventNotificationJobs makes.
     */
    @Override
    public void unscheduleEntryEventNotificationJob() {

        String prefix = EntryEventNotificationJob.createGroup();
        deleteJobs(prefix, false);
    }

    @Override
    public void unscheduleAllEntryEventNotificationJobs() {

        String group = EntryEventNotificationJob.createGroup();
        deleteJobs(group, false);
    }

    /**
     * Public entry point to the inherited deleteJob, used by the archive and license report
     * unscheduling here.
     */
    public void deleteJobInternal(JobKey jobKey) {
        deleteJob(jobKey);
    }

    @Override
    public void unscheduleLicenseReportJob() {
        String jobName = "LicenseReportJob";
        String group = LicenseReportJob.createGroup();
        JobKey jobKey = JobKey.jobKey(jobName, group);
        deleteJobInternal(jobKey);
    }

    @Override
    public void unscheduleUserMessageCleanupJob() {

        String prefix = UserMessageCleanupJob.createGroupPrefix();
        deleteJobs(prefix, false);
    }

    /**
     * Schedules user message cleanup with its first fire a number of hours in the future equal to
     * the configured cleanup frequency; for example, 24 gives a fire one day later.
     */
    @Override
    public void scheduleUserMessageCleanupJob(EntryService entryService) throws ARException {

        CommonConfiguration commonConfiguration = configurator
                .getConfiguration(CommonConfiguration.class);

        int interval = commonConfiguration.getUserMessageCleanupFrequency();

        String jobName = "UserMessageCleanupJob";
        String group = UserMessageCleanupJob.createGroup();
        // The configurator is passed into the job data so that the job can read configuration when
        // it runs.
        JobDataMap jobData = UserMessageCleanupJob.createJobDataMap(this, entryService, configurator);
        JobDetail job = JobBuilder.newJob(UserMessageCleanupJob.class)
                .withIdentity(jobName, group)
                .usingJobData(jobData)
                .storeDurably()
                .build();

        Date startDate = DateBuilder.futureDate(interval, DateBuilder.IntervalUnit.HOUR);
        // Unlike the other triggers here, the stored "interval" value is in hours, not seconds.
        Trigger trigger = TriggerBuilder.newTrigger().withIdentity(jobName, group)
                .usingJobData("interval", interval)
                .startAt(startDate)
                .build();

        scheduleJob(job, trigger);
    }
}
