/*
 * Service for SQL log entries, bound to the shared log contract.
 */
package com.zaldetra.arsys.server.domain.ebo.log;

public interface SQLLogService extends AbstractLogService<SQLLog> 
{
	
}
