package com.zaldetra.arsys.server.domain.scheduler;

import com.zaldetra.arsys.domain.archive.ArchiveSourceDef;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.server.domain.runtime.ArchiveExecutor;

import java.util.List;

/**
 * Scheduler used by archive for monitoring and scheduling changes to
 * arserver state.
 */
public interface ArchiveScheduler {

	/**
	 * Initalises the archive scheduler.
	 * 
	 * @param archiveExecutor the archive executor to schedule jobs for
	 */
	void init(final ArchiveExecutor archiveExecutor);


	/**
	 * Callback for when an archive delete is postponed.
	 * 
	 * @param archiveSource information about the archive source
	 * @param entryIds a list of entries that failed to delete
	 */
	void onArchiveDeletePostponed(final ArchiveSourceDef archiveSource, final List<String> entryIds);


	/**
	 * Returns the archive executor used by the scheduler.
	 * 
	 * @return the archive executor used by the scheduler
	 */
	ArchiveExecutor getArchiveExecutor();

	/**
	 * Schedules an archive job.
	 * 
	 * @param archiveInterval
	 *            the amount of time between each archive iteration
	 * @param archiveOverlayGroupId
	 *            the overlay group id
	 * @throws ARException
	 *             the AR Server Exception
	 */
	void scheduleArchiveJob(final double archiveInterval, final int archiveOverlayGroupId) throws ARException;


	/**
	 * Reschedules an archive job.
	 * 
	 * @param archiveInterval
	 *            the amount of time between each archive iteration
	 * @param archiveOverlayGroupId
	 *            the overlay group id
	 * @throws ARException
	 *             the AR Server Exception
	 */
	void reScheduleArchiveJob(final double archiveInterval, final int archiveOverlayGroupId) throws ARException;


	/**
	 * Removes an existing archive job.
	 */
	void unScheduleArchiveJob();
}
