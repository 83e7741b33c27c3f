/*
 * Service for FTS log entries, bound to the shared log contract.
 */
package com.zaldetra.arsys.server.domain.ebo.log;

public interface FTSLogService extends AbstractLogService<FTSLog> 
{
	
}
