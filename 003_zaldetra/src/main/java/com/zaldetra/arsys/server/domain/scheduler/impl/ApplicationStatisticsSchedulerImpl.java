/*
 * Keeps per-application statistics jobs in step with statistics configurations. Each create,
 * update or delete event becomes calls on the shared ARServerScheduler, and scheduling always uses
 * this class's executor. An update first unschedules by the configuration name and then schedules
 * again unless logging is disabled, so a disabled update leaves no job. Scheduling failures are
 * logged, not thrown.
 */
package com.zaldetra.arsys.server.domain.scheduler.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.statistics.LoggingType;
import com.zaldetra.arsys.server.domain.configuration.data.ApplicationStatisticConfiguration;
import com.zaldetra.arsys.server.domain.repository.FormRepository;
import com.zaldetra.arsys.server.domain.runtime.ApplicationStatisticsExecutor;
import com.zaldetra.arsys.server.domain.scheduler.ARServerScheduler;
import com.zaldetra.arsys.server.domain.scheduler.ApplicationStatisticsScheduler;
import com.zaldetra.arsys.server.domain.service.impl.AccessControlServiceImpl;
import com.zaldetra.arsys.server.internal.InternalUsers;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

public class ApplicationStatisticsSchedulerImpl extends AbstractScheduler implements ApplicationStatisticsScheduler {

	protected static final Logger LOGGER = LoggerFactory.getLogger(ApplicationStatisticsSchedulerImpl.class);

	private final ApplicationStatisticsExecutor appStatisticsExecutor;
	private final FormRepository formRepository;

	public ApplicationStatisticsSchedulerImpl(final ARServerScheduler scheduler,
		final ApplicationStatisticsExecutor appStatisticsExecutor, final FormRepository formRepository) {
		super(scheduler);
		this.appStatisticsExecutor = appStatisticsExecutor;
		this.formRepository = formRepository;
	}


	@Override
	@Transactional(readOnly = true, rollbackFor = ARException.class, propagation = Propagation.REQUIRED)
	public void init() {
		try {

			// If the executor's init throws ARException, the error is logged, the startup trace
			// line is skipped and no exception leaves init.
			this.appStatisticsExecutor.init(this);
			STARTUP_LOGGER.info("Application statistics scheduler running.");

		} catch (final ARException ex) {
			LOGGER.error("Error initializing the application statistics scheduler: " + ex.getLocalizedMessage());
		}
	}


	@Override
	public void unscheduleAll() {
		this.scheduler.unscheduleAllApplicationStatistics();
	}


	@Override
	public void onDeleteAppStatisticsConfig(final ApplicationStatisticConfiguration appStatisticsConfig)
		throws ARException {
		removeRegisteredScheduler(appStatisticsConfig.getName());
	}


	@Override
	public void onCreateAppStatisticsConfig(final ApplicationStatisticConfiguration appStatisticsConfig)
		throws ARException {

		ApplicationStatisticConfiguration.LoggingStatus loggingStatus = appStatisticsConfig.getLoggingStatus();
		// A disabled configuration gets no job; any other status is scheduled.
		if (loggingStatus.equals(ApplicationStatisticConfiguration.LoggingStatus.DISABLE)) {
			return;
		}

		registerScheduler(appStatisticsConfig);
	}


	@Override
	public void onUpdateAppStatisticsConfig(final ApplicationStatisticConfiguration appStatisticsConfig)
		throws ARException {
		// The existing job for this name is removed before any new one is scheduled, so when the
		// new status is DISABLE the update ends with only the removal.
		removeRegisteredScheduler(appStatisticsConfig.getName());

		ApplicationStatisticConfiguration.LoggingStatus loggingStatus = appStatisticsConfig.getLoggingStatus();
		if (loggingStatus.equals(ApplicationStatisticConfiguration.LoggingStatus.DISABLE)) {
			return;
		}

		registerScheduler(appStatisticsConfig);
	}


	/**
	 * Chooses the application to schedule on and schedules it; every failure path, namely a null
	 * logging type, a null or empty application name, or an ARException from scheduling, ends in a
	 * warning rather than an exception.
	 */
	private void registerScheduler(final ApplicationStatisticConfiguration appStatisticsConfig) {
		try {

			final LoggingType loggingType = appStatisticsConfig.getLoggingType();
			String applicationName = appStatisticsConfig.getName();

			if (loggingType != null) {
				// for form statistics the job is scheduled on the owning application
				if (loggingType.equals(LoggingType.Form)) {
					// Example: a Form configuration named "X" looks up form "X"; if it is found,
					// its owning application's name replaces "X", and if not, "X" itself is used.
					Form form = this.formRepository.get(applicationName);
					if (form != null) {
						applicationName = form.getAppOwnerName();
					}
				}

				// An owning application name of null or "" taken from the form falls through to
				// the warning below.
				if ((applicationName != null) && (!applicationName.isEmpty())) {

					this.scheduler.scheduleApplicationStatistics(this.appStatisticsExecutor, appStatisticsConfig,
						applicationName);

				} else {
					StringBuilder errorMsg = new StringBuilder();
					errorMsg.append("error while scheduling statistics, app name is null or blank : ");
					errorMsg.append(appStatisticsConfig.getName());
					LOGGER.warn(errorMsg.toString());
				}
			} else {
				StringBuilder errorMsg = new StringBuilder();
				errorMsg.append("error while scheduling statistics, LoggingType is null ");
				errorMsg.append(appStatisticsConfig.getName());
				LOGGER.warn(errorMsg.toString());
			}
		} catch (final ARException ex) {
			StringBuilder errorMsg = new StringBuilder();
			errorMsg.append("error while scheduling statistics: ");
			errorMsg.append(appStatisticsConfig.getName());
			LOGGER.warn(errorMsg.toString(), ex);
		}
	}


	private void removeRegisteredScheduler(String applicationName) {
		this.scheduler.unscheduleApplicationStatistics(applicationName);
	}


	@Override
	public CallContext createCallContext() {
		// Builds the same internal admin context that ApplicationStatisticsJob uses in doWork.
		return AccessControlServiceImpl.createInternalAdminUser(InternalUsers.ARSERVER, 6);
	}
}
