/*
 * Service for escalation log entries, bound to the shared log contract.
 */
package com.zaldetra.arsys.server.domain.ebo.log;

public interface EscalationLogService extends AbstractLogService<EscalationLog> 
{
	
}
