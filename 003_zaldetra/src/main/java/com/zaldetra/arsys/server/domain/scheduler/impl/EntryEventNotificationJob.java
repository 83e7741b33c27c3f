package com.zaldetra.arsys.server.domain.scheduler.impl;

import com.zaldetra.arsys.server.domain.runtime.EntryEventNotificationExecutor;
import com.zaldetra.arsys.server.scheduler.ARScheduler;
import com.zaldetra.arsys.server.scheduler.impl.AbstractJob;

import org.quartz.JobDataMap;

/**
 * Quartz job that dispatches pending entry event notifications. ARServerSchedulerImpl runs it
 * every 5 minutes.
 */
public class EntryEventNotificationJob extends AbstractJob {

    /** RPC queue of the process orchestration user the executor runs as. */
    private static final int ENTRY_EVENT_NOTIFICATION_RPC_QUEUE = 14;

    private EntryEventNotificationExecutor entryEventNotificationExecutor;

    public EntryEventNotificationJob() {
        super(ENTRY_EVENT_NOTIFICATION_RPC_QUEUE);
    }

    public static String createGroup() {
        return "EntryEventNotification";
    }

    public static JobDataMap createJobDataMap(ARScheduler arScheduler,
            EntryEventNotificationExecutor entryEventNotificationExecutor) {
        // The key mirrors setEntryEventNotificationExecutor. Keep the key and setter name in step.
        JobDataMap jobDataMap = AbstractJob.createJobDataMap(arScheduler);
        jobDataMap.put("entryEventNotificationExecutor", entryEventNotificationExecutor);
        return jobDataMap;
    }

    public void setEntryEventNotificationExecutor(
            EntryEventNotificationExecutor entryEventNotificationExecutor) {
        this.entryEventNotificationExecutor = entryEventNotificationExecutor;
    }

    @Override
    protected void doWork() {
        // The executor sets up its internal user's context and catches and logs every failure.
        entryEventNotificationExecutor.execute();
    }
}
