/*
 * Service for combined log entries, bound to the shared contract.
 */
package com.zaldetra.arsys.server.domain.ebo.log;

public interface CombinedLogService extends AbstractLogService<CombinedLog>
{

}
