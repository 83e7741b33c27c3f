/*
 * Marker type for API log entries, adding nothing to AbstractLog.
 */
package com.zaldetra.arsys.server.domain.ebo.log;

public interface APILog extends AbstractLog
{
	
}
