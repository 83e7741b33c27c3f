/*
 * Adapter that holds the archive executor given to init and forwards schedule, reschedule and
 * unschedule requests to the shared ARServerScheduler together with that executor. init must run
 * before scheduling, since until then the stored executor is null and null is what gets passed.
 * unscheduleAll removes the single archive job.
 */
package com.zaldetra.arsys.server.domain.scheduler.impl;

import com.zaldetra.arsys.domain.archive.ArchiveSourceDef;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.server.domain.runtime.ArchiveExecutor;
import com.zaldetra.arsys.server.domain.scheduler.ARServerScheduler;
import com.zaldetra.arsys.server.domain.scheduler.ArchiveScheduler;
import com.zaldetra.arsys.server.logger.StartupTraceLogger;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ArchiveSchedulerImpl extends AbstractScheduler implements ArchiveScheduler {

	protected static final Logger LOGGER = LoggerFactory.getLogger(ArchiveSchedulerImpl.class);
	private static final StartupTraceLogger STARTUPLOGGER = new StartupTraceLogger("arstartup_trace");

	/**
	 * Matches the group returned by ArchiveJob.createGroup.
	 */
	private static final String SCHEDULER_GROUP = "Archive";
	private ArchiveExecutor archiveExecutor;


	public ArchiveSchedulerImpl(final ARServerScheduler scheduler) {
		super(scheduler);
	}


	@Override
	public void init(final ArchiveExecutor archiveExecutor) {
		// Replaces any executor from an earlier init, so later schedule calls use the newest one.
		this.archiveExecutor = archiveExecutor;
		STARTUPLOGGER.info("Archive scheduler running.");
	}


	@Override
	public void unscheduleAll() {
		unScheduleArchiveJob();
	}


	@Override
	public void onArchiveDeletePostponed(final ArchiveSourceDef info, final List<String> entryIds) {
	}


	@Override
	public ArchiveExecutor getArchiveExecutor() {
		return this.archiveExecutor;
	}


	@Override
	public void scheduleArchiveJob(final double archiveInterval, final int archiveOverlayGroupId)
		throws ARException {
		// The overlay group id fills the parameter that ARServerScheduler names systemOverlayMode,
		// and the interval is passed through unchanged.
		this.scheduler.scheduleArchiveJob(this.archiveExecutor, archiveInterval, archiveOverlayGroupId);
	}


	@Override
	public void reScheduleArchiveJob(final double archiveInterval, final int archiveOverlayGroupId)
		throws ARException {
		this.scheduler.reScheduleArchiveJob(this.archiveExecutor, archiveInterval, archiveOverlayGroupId);
	}


	@Override
	public void unScheduleArchiveJob() {
		this.scheduler.unscheduleArchiveJob();
	}

}
