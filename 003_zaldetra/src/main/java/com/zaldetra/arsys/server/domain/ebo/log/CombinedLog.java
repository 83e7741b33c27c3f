/*
 * Marker type for combined log entries, adding nothing to AbstractLog.
 */
package com.zaldetra.arsys.server.domain.ebo.log;

public interface CombinedLog extends AbstractLog
{

}
