/*
 * Marker type for process log entries, adding nothing to AbstractLog.
 */
package com.zaldetra.arsys.server.domain.ebo.log;

public interface ProcessLog extends AbstractLog {

}
