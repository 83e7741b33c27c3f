/*
 * Service for API log entries, bound to the shared log service contract.
 */
package com.zaldetra.arsys.server.domain.ebo.log;

public interface APILogService extends AbstractLogService<APILog> 
{
}
