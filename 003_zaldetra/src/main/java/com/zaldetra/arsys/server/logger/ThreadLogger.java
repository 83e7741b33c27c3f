/*
 * Builds THRD-type log entries in which the header is kept apart from the message.
 * getFormattedTraceLog formats a header with the type, the current thread id and a timestamp, puts
 * it in the logger context under "formatted_header", and returns only the detail text. The shared
 * date formatter is locked while it is used.
 */
package com.zaldetra.arsys.server.logger;

import com.zaldetra.arsys.common.utils.logger.LogType;
import com.zaldetra.arsys.domain.context.LogContext;
import com.zaldetra.arsys.logging.LogEntry;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ThreadLogger  extends ARLogger {
	private final String traceLogHeader = "<%-4s> <%010d> /* %s */";

	private static final String TRACE_LOG_LINE = "%s";

	public ThreadLogger(Class<?> clazz) {
		super(clazz, LogType.THRD);
	}

	public ThreadLogger(String className) {
		super(className, LogType.THRD);
	}

	/**
	 * Stores the formatted header in the logger context and returns the
	 * detail string unchanged.
	 */
	@Override
	protected String getFormattedTraceLog(LogContext context, String detailString) {
		LogEntry logEntry = new LogEntry();
		// The entry's thread id is fixed at 0, while the header text below still uses the real
		// current thread id.
		logEntry.setThreadId(0L);
		logEntry.setMessage(detailString);
		logEntry.setFormattedMessage(formatLog());
		// Keeping the header in the context, not in the returned text, lets the output layout
		// place it apart from the message.
		putPropertyInLogggerContext("formatted_header", logEntry.getFormattedHeader());
		return detailString;
	}

	private String formatLog() {
		
		SimpleDateFormat dateFormatter = LogUtil.getLogDateFormat();
		String date;
		// SimpleDateFormat is not thread safe and the format object is shared.
		synchronized (dateFormatter) {
			date = dateFormatter.format(new Date());
		}
		String tempMessageText = String.format(traceLogHeader, LogType.THRD.toString(), Thread.currentThread().getId(),
				date);

		// TRACE_LOG_LINE is just "%s", so this returns the header unchanged, with no message
		// attached.
		return String.format(TRACE_LOG_LINE, tempMessageText);
	}

}
