/*
 * Service for alert log entries, bound to the shared log contract.
 */
package com.zaldetra.arsys.server.domain.ebo.log;

public interface AlertLogService extends AbstractLogService<AlertLog> 
{
	
}
