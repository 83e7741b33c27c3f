/*
 * Service for thread log entries, bound to the shared log contract.
 */
package com.zaldetra.arsys.server.domain.ebo.log;

public interface ThreadLogService extends AbstractLogService<ThreadLog> {

}
