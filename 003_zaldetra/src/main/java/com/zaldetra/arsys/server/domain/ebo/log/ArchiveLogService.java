/*
 * Service for archive log entries, bound to the shared log contract.
 */
package com.zaldetra.arsys.server.domain.ebo.log;

public interface ArchiveLogService extends AbstractLogService<ArchiveLog> 
{
	
}
