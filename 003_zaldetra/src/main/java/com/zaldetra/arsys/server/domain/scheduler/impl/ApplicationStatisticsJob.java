/*
 * Quartz job that collects statistics for one application: createJobDataMap stores the executor
 * and the application name under keys that match the two setters, and doWork runs the executor
 * under an internal admin call context held in thread-local storage. Failures of the executor are
 * logged rather than rethrown.
 */
package com.zaldetra.arsys.server.domain.scheduler.impl;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.server.domain.runtime.ApplicationStatisticsExecutor;
import com.zaldetra.arsys.server.domain.service.impl.AccessControlServiceImpl;
import com.zaldetra.arsys.server.internal.InternalUsers;
import com.zaldetra.arsys.server.scheduler.ARScheduler;
import com.zaldetra.arsys.server.scheduler.impl.AbstractJob;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;

import org.quartz.JobDataMap;
import org.slf4j.Logger;

/**
 * Quartz job for running the application statistics executor.
 * 
 */
public class ApplicationStatisticsJob extends AbstractJob {

	private final static Logger LOGGER = PlatformLogFactory.getLogger(ApplicationStatisticsJob.class);

	private ApplicationStatisticsExecutor appStatisticsExecutor;
	private String applicationName;

	public ApplicationStatisticsJob() {
		super(6);
	}

	/**
	 * Constant group name shared by every application statistics job.
	 */
	public static String createGroup() {
		return "ApplicationStatistics";
	}


	public static JobDataMap createJobDataMap(final ARScheduler arScheduler,
		final ApplicationStatisticsExecutor appStatisticsExecutor, final String applicationName) {

		// Starts from the base map that carries the scheduler, then adds this job's two entries.
		JobDataMap jobDataMap = AbstractJob.createJobDataMap(arScheduler);
		jobDataMap.put("appStatisticsExecutor", appStatisticsExecutor);
		jobDataMap.put("applicationName", applicationName);
		return jobDataMap;
	}


	public void setAppStatisticsExecutor(final ApplicationStatisticsExecutor appStatisticsExecutor) {
		this.appStatisticsExecutor = appStatisticsExecutor;
	}


	public void setApplicationName(final String applicationName) {
		this.applicationName = applicationName;
	}


	@Override
	protected void doWork() {
		final CallContext callContext =
			AccessControlServiceImpl.createInternalAdminUser(InternalUsers.ARSERVER, 6);
		// The context is placed in thread-local storage before execute so code on this worker
		// thread can reach it; the finally block clears it on every exit, including the early
		// return and unchecked exceptions.
		ThreadLocalStorage.initialize();
		ThreadLocalStorage.putCallContext(callContext);
		try {

			this.appStatisticsExecutor.execute(callContext, applicationName);

		} catch (final ARException ex) {
			// The ARException is logged with its stack trace and swallowed, so doWork ends
			// normally.
			LOGGER.warn(ex.getMessage(), ex);
			return;

		} finally {
			ThreadLocalStorage.cleanUp();
		}
	}
}
