/*
 * Marker type for FTS log entries, adding nothing to AbstractLog.
 */
package com.zaldetra.arsys.server.domain.ebo.log;

public interface FTSLog extends AbstractLog {

}
