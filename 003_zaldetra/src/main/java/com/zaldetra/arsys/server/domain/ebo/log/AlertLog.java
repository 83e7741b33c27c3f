/*
 * Marker type for alert log entries, adding nothing to AbstractLog.
 */
package com.zaldetra.arsys.server.domain.ebo.log;

public interface AlertLog extends AbstractLog
{

}
