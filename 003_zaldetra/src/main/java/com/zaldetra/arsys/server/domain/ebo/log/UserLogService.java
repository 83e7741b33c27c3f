/*
 * Service for user log entries, bound to the shared log contract.
 */
package com.zaldetra.arsys.server.domain.ebo.log;

public interface UserLogService extends AbstractLogService<UserLog> {

}
