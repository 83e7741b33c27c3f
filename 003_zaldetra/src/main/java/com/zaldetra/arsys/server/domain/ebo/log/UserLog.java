/*
 * Marker type for user log entries, adding nothing to AbstractLog.
 */
package com.zaldetra.arsys.server.domain.ebo.log;

public interface UserLog extends AbstractLog
{

}
