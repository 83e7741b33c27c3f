/*
 * Logs long-running API and SQL work through two inner loggers that are created together with the
 * outer logger, which itself uses the EXCEPTION log type. apiInfo and sqlInfo send the message to
 * the matching inner logger. Each inner logger overrides info so that the entry is built by
 * getFormattedTraceLog and written at info level.
 */
package com.zaldetra.arsys.server.logger;

import com.zaldetra.arsys.common.utils.logger.LogType;
import com.zaldetra.arsys.domain.context.LogContext;

public class LongRunningLogger extends ARLogger {

	/**
	 * Both inner loggers are built from the same class as the outer logger, so all three log under
	 * one name.
	 */
	private LongRunningAPILogger apiLogger;
	private LongRunningSqlLogger sqlLogger;
	public LongRunningLogger(Class<?> clazz) {
		super(clazz, LogType.EXCEPTION);
		this.apiLogger = new LongRunningAPILogger(clazz);
		this.sqlLogger = new LongRunningSqlLogger(clazz);
	}
	
	public void apiInfo(LogContext context, String message) {
		this.apiLogger.info(context, message);
	}
	
	public void sqlInfo(LogContext context, String message) {
		this.sqlLogger.info(context, message);
	}

	
	class LongRunningAPILogger extends ApiLogger{

		public LongRunningAPILogger(Class<?> clazz) {
			super(clazz);
		}
		@Override
		public void info(LogContext logContext, String message) {
			String logEntry = getFormattedTraceLog(logContext, message);
			// Passing the entry as a "{}" argument, not as the pattern, means braces inside the
			// entry are printed as they are and not read as placeholders.
			slf4jLogger.info("{}", logEntry);
		}
	}
	
	class LongRunningSqlLogger extends SqlLogger{

		public LongRunningSqlLogger(Class<?> clazz) {
			super(clazz);
		}
		
		@Override
		public void info(LogContext logContext, String message) {
			String logEntry = getFormattedTraceLog(logContext, message);
			// This does the same as the API variant, except that the formatting comes from the
			// SqlLogger hierarchy.
			slf4jLogger.info("{}", logEntry);
		}
	}
}
