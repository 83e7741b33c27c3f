package com.zaldetra.arsys.server.domain.runtime;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.etc.ARException;

/**
 * Collects statistics of long running API and SQL calls.
 */
public interface LongApiSqlServerStatisticsExecutor
{
	/**
	 * Collects the statistics.
	 *
	 * @param callContext call context.
	 * @throws ARException
	 */
	public void execute(CallContext callContext)
			throws ARException;

}
