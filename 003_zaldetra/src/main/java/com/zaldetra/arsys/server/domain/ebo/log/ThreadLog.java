/*
 * Marker type for thread log entries, adding nothing to AbstractLog.
 */
package com.zaldetra.arsys.server.domain.ebo.log;

public interface ThreadLog extends AbstractLog {

}
