/*
 * Callback that receives log messages at levels ranked from info (0) up to fatal (3).
 */
package com.zaldetra.arsys.arreporting;

public interface ILogListener {
	int LOG_LEVEL_INFO = 0;
	int LOG_LEVEL_WARNING = 1;
	int LOG_LEVEL_ERROR = 2;
	int LOG_LEVEL_FATAL = 3;
	
	void logMessage(int level, String message);
}
