package com.zaldetra.arsys.server.domain.scheduler;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.server.domain.configuration.data.ApplicationStatisticConfiguration;

/**
 * Interface for the Application Statistics Scheduler. Handles the scheduling and rescheduling of application statistics
 * collection events
 * 
 */
public interface ApplicationStatisticsScheduler {

	/**
	 * Initialize the scheduler implementation.
	 */
	void init();

	/**
	 * Unschedules all application statistics jobs.
	 */
	void unscheduleAll();

	/**
	 * Creates the call context
	 * 
	 * @return The application statistics job call context
	 */
	CallContext createCallContext();

	/**
	 * Called when creating a new application statistics configuration
	 * 
	 * @param appStatisticsConfig
	 *            the application statistics configuration data object
	 * @throws ARException
	 *             the AR Server exception
	 */
	void onCreateAppStatisticsConfig(final ApplicationStatisticConfiguration appStatisticsConfig) throws ARException;


	/**
	 * Called when deleting an existing application statistics configuration
	 * 
	 * @param appStatisticsConfig
	 *            the application statistics configuration data object
	 * @throws ARException
	 *             the AR Server exception
	 */
	void onDeleteAppStatisticsConfig(final ApplicationStatisticConfiguration appStatisticsConfig) throws ARException;


	/**
	 * Called when updating an existing application statistics configuration
	 * 
	 * @param appStatisticsConfig
	 *            the application statistics configuration data object
	 * @throws ARException
	 *             the AR Server exception
	 */
	void onUpdateAppStatisticsConfig(final ApplicationStatisticConfiguration appStatisticsConfig) throws ARException;
}
