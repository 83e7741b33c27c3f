/*
 * Marker type for server group log entries, adding nothing further.
 */
package com.zaldetra.arsys.server.domain.ebo.log;

public interface ServerGroupLog extends AbstractLog
{

}
