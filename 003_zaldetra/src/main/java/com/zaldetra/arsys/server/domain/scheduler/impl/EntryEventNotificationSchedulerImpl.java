package com.zaldetra.arsys.server.domain.scheduler.impl;

import com.zaldetra.arsys.server.domain.runtime.EntryEventNotificationExecutor;
import com.zaldetra.arsys.server.domain.scheduler.ARServerScheduler;
import com.zaldetra.arsys.server.domain.scheduler.EntryEventNotificationScheduler;

/**
 * Schedules the continuous entry event notification job on the shared ARServerScheduler, which
 * runs the executor every 5 minutes, and takes it off again.
 */
public class EntryEventNotificationSchedulerImpl extends AbstractScheduler implements EntryEventNotificationScheduler {

	private final EntryEventNotificationExecutor entryEventNotificationExecutor;

	public EntryEventNotificationSchedulerImpl(ARServerScheduler scheduler,
			EntryEventNotificationExecutor entryEventNotificationExecutor) {
		super(scheduler);
		this.entryEventNotificationExecutor = entryEventNotificationExecutor;
	}

	@Override
	public void scheduleAll() {
		this.scheduler.scheduleEntryEventNotificationJob(this.entryEventNotificationExecutor);
		STARTUP_LOGGER.info("Entry event notification scheduler running.");
	}

	@Override
	public void unscheduleAll() {
		this.scheduler.unscheduleAllEntryEventNotificationJobs();
	}
}
