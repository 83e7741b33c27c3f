package com.zaldetra.arsys.server.domain.scheduler.impl;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.workflow.Escalation;
import com.zaldetra.arsys.server.domain.repository.EscalationRepository;
import com.zaldetra.arsys.server.domain.runtime.EscalationExecutor;
import com.zaldetra.arsys.server.internal.annotation.CacheOnlyTransactional;
import com.zaldetra.arsys.server.scheduler.ARScheduler;
import com.zaldetra.arsys.server.scheduler.impl.AbstractJob;

import org.quartz.JobDataMap;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.slf4j.Logger;
import org.springframework.transaction.annotation.Propagation;

/**
 * Quartz job that runs one escalation in its escalation pool. Each pool has its own job group
 * (createGroup), so the scheduler gives each pool its own executor.
 */
public class EscalationJob extends AbstractJob {

    private static final Logger LOGGER = PlatformLogFactory.getLogger(EscalationJob.class);

    /** RPC queue of the escalation threads; the escalation user's context uses it too. */
    private static final int ESCALATION_RPC_QUEUE = 390603;

    /**
     * These keys mirror the setters below; ARServerSchedulerImpl reads "escalation" and writes
     * "actualPool" in a stored job data map, so keep them in step.
     */
    public static final String JOB_DATA_ESCALATION_EXECUTOR = "escalationExecutor";
    public static final String JOB_DATA_ESCALATION = "escalation";
    public static final String JOB_DATA_ESCALATION_REPOSITORY = "escalationRepository";
    public static final String JOB_DATA_ACTUAL_POOL = "actualPool";

    private EscalationExecutor escalationExecutor;
    private Escalation escalation;
    private EscalationRepository escalationRepository;
    private int actualPool;

    public EscalationJob() {
        super(ESCALATION_RPC_QUEUE);
    }

    public static String createGroupPrefix() {
        return "Escalation-";
    }

    /**
     * For example, createGroup(2) gives "Escalation-2".
     */
    public static String createGroup(int poolNumber) {
        return new StringBuilder(createGroupPrefix()).append(poolNumber).toString();
    }

    /**
     * Gives the group for newPoolNumber with the prefix of oldGroup, the part up to its last '-'.
     * A group without '-' gets the standard prefix.
     */
    public static String renameGroup(String oldGroup, int newPoolNumber) {
        int index = oldGroup == null ? -1 : oldGroup.lastIndexOf('-');
        String prefix = index >= 0 ? oldGroup.substring(0, index + 1) : createGroupPrefix();
        return new StringBuilder(prefix).append(newPoolNumber).toString();
    }

    public static JobDataMap createJobDataMap(ARScheduler arScheduler,
            EscalationExecutor escalationExecutor, Escalation escalation,
            EscalationRepository escalationRepository, int actualPool) {
        JobDataMap jobDataMap = AbstractJob.createJobDataMap(arScheduler);
        jobDataMap.put(JOB_DATA_ESCALATION_EXECUTOR, escalationExecutor);
        jobDataMap.put(JOB_DATA_ESCALATION, escalation);
        jobDataMap.put(JOB_DATA_ESCALATION_REPOSITORY, escalationRepository);
        jobDataMap.put(JOB_DATA_ACTUAL_POOL, actualPool);
        return jobDataMap;
    }

    public void setEscalationExecutor(EscalationExecutor escalationExecutor) {
        this.escalationExecutor = escalationExecutor;
    }

    public void setEscalation(Escalation escalation) {
        this.escalation = escalation;
    }

    public void setEscalationRepository(EscalationRepository escalationRepository) {
        this.escalationRepository = escalationRepository;
    }

    public void setActualPool(int actualPool) {
        this.actualPool = actualPool;
    }

    /**
     * An escalation that no longer exists in the repository (deleted while its job was still
     * scheduled) is unscheduled instead of run. The id is checked, since it survives a rename.
     */
    @CacheOnlyTransactional(readOnly = true, rollbackFor = ARException.class, propagation = Propagation.REQUIRED)
    @Override
    public void execute(JobExecutionContext context) throws JobExecutionException {
        if (escalation != null && escalationRepository != null && escalation.getId() > 0
                && !escalationRepository.isExist(escalation.getId(), -2)) {
            String jobName = context.getJobDetail().getKey().getName();
            LOGGER.warn("Escalation no longer exists, unscheduling its job: " + jobName);
            if (getScheduler() instanceof ARServerSchedulerImpl) {
                ((ARServerSchedulerImpl) getScheduler()).unscheduleEscalation(jobName, false);
            }
            return;
        }
        super.execute(context);
    }

    @Override
    protected void doWork() {
        // The executor sets up and clears the escalation user's thread context itself and logs
        // its own failures. The pool actually used goes as the first argument.
        try {
            escalationExecutor.execute(escalation, actualPool);
        } catch (ARException e) {
            LOGGER.warn(e.getMessage(), e);
        }
    }
}
