/*
 * Marker type for filter log entries, adding nothing to AbstractLog.
 */
package com.zaldetra.arsys.server.domain.ebo.log;

public interface FilterLog extends AbstractLog {

}
