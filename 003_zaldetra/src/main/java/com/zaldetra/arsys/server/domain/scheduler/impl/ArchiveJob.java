/*
 * Quartz job that runs one archive pass: createJobDataMap stores the executor and overlay group id
 * next to the base scheduler entry, and doWork calls the executor with a null call context and
 * that id, logging any ARException instead of rethrowing it.
 */
package com.zaldetra.arsys.server.domain.scheduler.impl;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.server.domain.runtime.ArchiveExecutor;
import com.zaldetra.arsys.server.scheduler.ARScheduler;
import com.zaldetra.arsys.server.scheduler.impl.AbstractJob;

import org.quartz.JobDataMap;
import org.slf4j.Logger;

/**
 * Quartz job for archiving.
 */
public class ArchiveJob extends AbstractJob {

	private final static Logger LOGGER = PlatformLogFactory.getLogger(ArchiveJob.class);

	public static final String ARCHIVE_JOB = "ContinuousArchiveJob";

	private ArchiveExecutor archiveExecutor;
	/**
	 * Stays 0 when never set.
	 */
	private int overlayGroupId;


	public ArchiveJob() {
		super(1);
	}


	/**
	 * Same value as ArchiveSchedulerImpl's SCHEDULER_GROUP.
	 */
	public static String createGroup() {
		return "Archive";
	}


	public static JobDataMap createJobDataMap(final ARScheduler arScheduler, final ArchiveExecutor archiveExecutor,
		final int overlayGroupId) {

		JobDataMap jobDataMap = AbstractJob.createJobDataMap(arScheduler);
		jobDataMap.put("archiveExecutor", archiveExecutor);
		// The int is stored as a boxed Integer under the key that matches setOverlayGroupId.
		jobDataMap.put("overlayGroupId", overlayGroupId);
		return jobDataMap;
	}


	public void setArchiveExecutor(final ArchiveExecutor archiveExecutor) {
		this.archiveExecutor = archiveExecutor;
	}


	public void setOverlayGroupId(final int overlayGroupId) {
		this.overlayGroupId = overlayGroupId;
	}


	@Override
	protected void doWork() {
		try {
			this.archiveExecutor.execute(null, this.overlayGroupId);
		} catch (final ARException ex) {
			LOGGER.warn(ex.getMessage(), ex);
		}
	}
}
