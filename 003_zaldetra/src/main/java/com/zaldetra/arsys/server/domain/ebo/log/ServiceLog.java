/*
 * Marker type for service log entries, adding nothing to AbstractLog.
 */
package com.zaldetra.arsys.server.domain.ebo.log;

public interface ServiceLog extends AbstractLog {

}
