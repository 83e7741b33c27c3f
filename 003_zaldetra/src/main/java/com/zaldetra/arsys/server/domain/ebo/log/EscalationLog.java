/*
 * Marker type for escalation log entries, adding nothing to AbstractLog.
 */
package com.zaldetra.arsys.server.domain.ebo.log;

public interface EscalationLog extends AbstractLog {

}
