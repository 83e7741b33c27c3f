package com.zaldetra.arsys.server.domain.runtime;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.server.domain.scheduler.impl.ApplicationStatisticsSchedulerImpl;

/**
 * Collects application statistics
 *
 */

public interface ApplicationStatisticsExecutor {

	 /**
	 * Initializes the executor
	 *
	 * @param appStatSchedulerImpl application statistics scheduler
	 * @throws ARException
	 */
	public void init(ApplicationStatisticsSchedulerImpl appStatSchedulerImpl) throws ARException;

	/**
	 * Collect application statistics for an external Application.
	 *
	 * @param callContext call context
	 * @param externalAppName external application name
	 * @throws ARException
	 */
	public void execute(final CallContext callContext, String externalAppName)
		throws ARException;
}
