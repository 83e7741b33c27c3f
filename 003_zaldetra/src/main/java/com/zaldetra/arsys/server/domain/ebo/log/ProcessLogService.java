/*
 * Service for process log entries, bound to the shared log contract.
 */
package com.zaldetra.arsys.server.domain.ebo.log;

public interface ProcessLogService extends AbstractLogService<ProcessLog> 
{
	
}
