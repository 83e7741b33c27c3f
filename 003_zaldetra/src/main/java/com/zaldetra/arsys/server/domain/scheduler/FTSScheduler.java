package com.zaldetra.arsys.server.domain.scheduler;

import com.zaldetra.arsys.domain.bundle.BundleLifecycleListener;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.server.domain.service.FTSService;

/**
 * Scheduler used by full text search for monitoring and scheduling changes to arserver state.
 */
public interface FTSScheduler extends BundleLifecycleListener {

	/**
	 * Set to the Full Text Search implementation.
	 * 
	 * @param ftsService
	 *            the Full Text Service
	 */
	void setFtsService(final FTSService ftsService);


	/**
	 * Unschedules all full text jobs.
	 */
	void unscheduleAll();


	/**
	 * Schedules all full text jobs.
	 */
	void scheduleAll();


	/**
	 * Restarts the scheduler.
	 * 
	 * @throws ARException
	 *             the AR Server Exception
	 */
	void restartScheduler() throws ARException;


	/**
	 * Schedules a job to scan a form or field for some full text indexing work.
	 * 
	 * @param formName the form name to start scanning from
	 * @param fieldName the field name to start scanning from 
	 * @param cycle the current indexing cycle
	 * @param locationOnServer the location on the server
	 */
	void scheduleFTSScanJob(final String formName, final String fieldName, final int cycle,
		final int locationOnServer);
}
