/*
 * Writes STARTUP-type log lines only when the startup trace system property is set. When it is
 * off, info, debug and getFormattedTraceLog all do nothing. When it is on, each line is built into
 * a LogEntry that holds the current thread id, the raw message and a formatted line. That line has
 * a header with the type, the zero-padded thread id and a timestamp, followed by the message.
 */
package com.zaldetra.arsys.server.logger;

import com.zaldetra.arsys.common.utils.logger.LogType;
import com.zaldetra.arsys.domain.context.LogContext;
import com.zaldetra.arsys.logging.LogEntry;

import java.text.SimpleDateFormat;
import java.util.Date;

public class StartupTraceLogger  extends ARLogger {
	private static final String TRACE_LOG_HEADER = "<%-4s> <%010d> /* %s */";
	private static final String TRACE_LOG_LINE = "%s %s";
	
	/**
	 * Any value turns tracing on, even an empty one. The property is read once, when each instance
	 * is created, so changing it later has no effect on loggers that already exist.
	 */
	private boolean enableTrace = System.getProperty("com.zaldetra.arsys.server.startupTrace") != null;

	public StartupTraceLogger(Class<?> clazz) {
		super(clazz, LogType.STARTUP);
	}
	
	public StartupTraceLogger(String className) {
		super(className, LogType.STARTUP);
	}
	
	@Override
	public void info(String message) {
		if(enableTrace){
			// There is no log context at startup, so null is passed along with the message.
			super.info(null, message);
		}
	}
	
	@Override
	public void debug(String message) {
		if(enableTrace){
			super.debug(null, message);
		}
	}
	
	@Override
	protected String getFormattedTraceLog(LogContext context,String detailString) {
		if (enableTrace) {
			LogEntry logEntry = new LogEntry();
			logEntry.setThreadId(Thread.currentThread().getId());
			logEntry.setMessage(detailString);
			logEntry.setFormattedMessage(formatLog(detailString)); 
			return logEntry.toString();
		}
		// A null return is what callers get when tracing is off.
		return null;
	}
	
	private String formatLog(String detailString) {
		
		SimpleDateFormat dateFormatter = LogUtil.getLogDateFormat(); 
		String date;
		// SimpleDateFormat is not thread safe and the format object is shared.
		synchronized (dateFormatter) {
			date = dateFormatter.format(new Date());
		}
		// "%-4s" left-justifies the type name in at least four characters. "%010d" zero-pads the
		// thread id to ten digits, so thread 42 becomes <0000000042>.
		String tempMessageText = String.format(TRACE_LOG_HEADER,
				LogType.STARTUP.toString(),
				Thread.currentThread().getId(),
				date);

		// A null detail becomes an empty string, so the line never ends in the text "null".
		return String.format(TRACE_LOG_LINE,
				tempMessageText, 
				(detailString == null ? "" : detailString));
	}

	public boolean isStartupTraceEnabled() {
		return enableTrace;
	}
	
}
