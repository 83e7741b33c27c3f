/*
 * Service for server group log entries, bound to the shared contract.
 */
package com.zaldetra.arsys.server.domain.ebo.log;

public interface ServerGroupLogService extends AbstractLogService<ServerGroupLog> 
{
	
}
