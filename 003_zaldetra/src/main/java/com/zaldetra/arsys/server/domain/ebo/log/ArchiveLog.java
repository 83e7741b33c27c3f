/*
 * Marker type for archive log entries, adding nothing to AbstractLog.
 */
package com.zaldetra.arsys.server.domain.ebo.log;

public interface ArchiveLog extends AbstractLog {

}
