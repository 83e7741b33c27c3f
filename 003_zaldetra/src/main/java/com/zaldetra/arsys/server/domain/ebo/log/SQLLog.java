/*
 * Marker type for SQL log entries, adding nothing to AbstractLog.
 */
package com.zaldetra.arsys.server.domain.ebo.log;

public interface SQLLog extends AbstractLog
{

}
