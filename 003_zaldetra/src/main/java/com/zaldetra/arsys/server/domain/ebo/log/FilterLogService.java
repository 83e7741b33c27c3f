/*
 * Service for filter log entries, bound to the shared log contract.
 */
package com.zaldetra.arsys.server.domain.ebo.log;

public interface FilterLogService extends AbstractLogService<FilterLog> 
{
	
}
