/*
 * Service for service log entries, bound to the shared log contract.
 */
package com.zaldetra.arsys.server.domain.ebo.log;

public interface ServiceLogService extends AbstractLogService<ServiceLog> {

}
