/*
 * Wraps a logback logger for one class or name and turns each call into either a numbered catalog
 * message or a formatted message whose header, built from the call context or the thread context,
 * is stored as a property in the shared logback LoggerContext just before the message is handed to
 * SLF4J. The restriction checks read bit flags and lists from LoggingConfiguration and record on
 * the entry whether the user, client type, RPC queue and process name filters pass.
 * isLoggingEnabled caches the suspendable and subscribable appenders of this logger and its
 * additive ancestors, and rebuilds that cache after LogUtil signals a reconfiguration. Error calls
 * that carry a throwable also hand it to AlwaysOnLogger once the message is written.
 */
package com.zaldetra.arsys.server.logger;

import ch.qos.logback.classic.Level;
import ch.qos.logback.classic.Logger;
import ch.qos.logback.classic.LoggerContext;
import ch.qos.logback.classic.spi.ILoggingEvent;
import ch.qos.logback.core.Appender;

import com.zaldetra.arsys.common.threadlocal.ThreadContext;
import com.zaldetra.arsys.common.threadlocal.ThreadLocalContext;
import com.zaldetra.arsys.common.utils.CatalogReader;
import com.zaldetra.arsys.common.utils.logger.LogType;
import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.constants.LogLevel;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.context.LogContext;
import com.zaldetra.arsys.logging.LogEntry;
import com.zaldetra.arsys.logging.SubscribableAppender;
import com.zaldetra.arsys.logging.SubscriberService;
import com.zaldetra.arsys.logging.SuspendableAppender;
import com.zaldetra.arsys.server.domain.configuration.data.LoggingConfiguration;
import com.zaldetra.arsys.server.internal.InternalUserCallContext;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.LoggerFactory;

/**
 * The wrapper for SLF4j logging framework that adds different useful tweaks.
 */
public class ARLogger
{
	/**
	 * Property key under which the actual pool number of the last non-null context is kept in the
	 * LoggerContext.
	 */
	private static final String ESC_POOL = "esc_pool";
	/**
	 * Property key for the header built by getFormattedTraceLog; it is protected so subclasses can
	 * use the same key.
	 */
	protected static final String FORMATTED_HEADER = "formatted_header";

	/**
	 * The logger registered under this name in the SLF4J factory, cast to logback's Logger, so a
	 * logback binding is assumed.
	 */
	protected final Logger slf4jLogger;
	private final LogType logType;
	/**
	 * Applied to an entry only when getFormattedTraceLog decides the date is included.
	 */
	private final SimpleDateFormat dateFormatter;

	// cached suspendable/subscribable appenders of this logger and its additive parents
	private List<Appender<ILoggingEvent>> appendersForLogger;

	// the time when log appenders were reset last time since logging start. We will check this date to refresh the appenders
	private long arLoggerReConfigureTime = 0;

	/**
	 * Read once from the "dataImportMode" system property; when it is true, isLoggingEnabled
	 * returns true without looking at any appender.
	 */
	private boolean dataImportMode;

	/**
	 * Resolves the logger through PlatformLogFactory and then looks it up again by name through
	 * the overridable getSlf4jLogger(Logger).
	 */
	public ARLogger(Class<?> clazz, LogType logType) {
		dateFormatter = LogUtil.getLogDateFormat();
		Logger target = (Logger)PlatformLogFactory.getLogger(clazz);
		this.slf4jLogger = getSlf4jLogger(target);
		this.logType = logType;
		this.dataImportMode = Boolean.getBoolean("dataImportMode");
	}

	/**
	 * Same as the class-based constructor, but looks the logger up by name.
	 */
	public ARLogger(String className, LogType logType) {
		dateFormatter = LogUtil.getLogDateFormat();
		Logger target = (Logger)PlatformLogFactory.getLogger(className);
		this.slf4jLogger = getSlf4jLogger(target);
		this.logType = logType;
		this.dataImportMode = Boolean.getBoolean("dataImportMode");
	}

	/**
	 * Only the name of the given logger is used; the logger it returns is whatever the SLF4J
	 * factory holds under that name.
	 */
	protected Logger getSlf4jLogger(Logger logger) {
		return (Logger)LoggerFactory.getLogger(logger.getName());
	}

	public Logger getSlf4jLogger() {
		return this.slf4jLogger;
	}

	protected LogType getLogType() {
		return this.logType;
	}

	/**
	 * Defaults are date included, indent 1 and restriction check on.
	 */
	protected String getFormattedTraceLog(LogContext logContext, String detailString) {
		return getFormattedTraceLog(logContext, detailString, true, 1, true);
	}

	/**
	 * Same defaults, but the caller chooses whether restrictions are checked; warn and error pass
	 * false here.
	 */
	protected String getFormattedTraceLog(LogContext logContext, String detailString, boolean checkLogRestriction) {
		return getFormattedTraceLog(logContext, detailString, true, 1, checkLogRestriction);
	}

	/**
	 * The result is never used to drop a message here; it is only stored on the LogEntry. Only the
	 * API, SQL, FLTR, PROCESS and SERVICE log types are filtered, and every other type passes. The
	 * four checks are joined with && and stop at the first failure. For example, with mask 0x09
	 * the user and RPC queue lists are consulted, while the client type and process name checks
	 * return true because bits 2 and 0x10 are clear.
	 */
	protected boolean checkAgainstLogRestrictions(LogContext context) {
		LoggingConfiguration loggingConfig = LogUtil.getLoggingConfig();
		if(loggingConfig == null) {
			// the config is not initialized.
			return true;
		}
		if(loggingConfig.getLogRestriction() == 0) {
			// user select no log restrictions.
			return true;
		}

		boolean logit = true;
		if (getLogType() == LogType.API
				|| getLogType() == LogType.SQL
				|| getLogType() == LogType.FLTR
				|| getLogType() == LogType.PROCESS
				|| getLogType() == LogType.SERVICE) {
			logit = checkAgainstUserRestriction(context) &&
					checkClientTypeRestriction(context) &&
					checkRpcQueueRestriction(context) &&
					checkProcessNameRestriction(context);
		}
		return logit;
	}

	/**
	 * Bit 0x10 turns on the process name filter. When it is set, a null context or a context that
	 * is not a CallContext fails.
	 */
	private boolean checkProcessNameRestriction(LogContext context) {
		LoggingConfiguration loggingConfig = LogUtil.getLoggingConfig();
		if ((loggingConfig.getLogRestriction() & 0x10) == 0) {
			return true;
		}
		if (context != null && context instanceof CallContext) {
			CallContext callContext = (CallContext) context;
			return goodToLog(loggingConfig.getProcessNameRestrictions(), callContext.getCurrentProcess());
		}
		return false;
	}

	/**
	 * Bit 8 turns on the RPC queue filter. The socket number is compared as its decimal string, so
	 * socket 5 matches a configured entry of " 5 " after trimming.
	 */
	private boolean checkRpcQueueRestriction(LogContext context) {
		LoggingConfiguration loggingConfig = LogUtil.getLoggingConfig();
		if ((loggingConfig.getLogRestriction() & 8) == 0) {
			return true;
		}

		if (context != null && context instanceof CallContext) {
			CallContext callContext = (CallContext) context;
			return goodToLog(loggingConfig.getRpcQueueRestriction(), Integer.toString(callContext.getRpcSocketNum()));
		}
		return false;
	}

	/**
	 * Bit 2 turns on the client type filter, which compares the name of the CallContext's client
	 * type against the configured list.
	 */
	private boolean checkClientTypeRestriction(LogContext context) {
		LoggingConfiguration loggingConfig = LogUtil.getLoggingConfig();
		if ((loggingConfig.getLogRestriction() & 2) == 0) {
			return true;
		}
		if (context != null && context instanceof CallContext) {
			CallContext callContext = (CallContext) context;
			return goodToLog(loggingConfig.getClientTypeRestriction(), callContext.getClientType().getName());
		}

		return false;
	}

	/**
	 * Bit 1 turns on the user filter. Any non-null context is accepted here, not only a
	 * CallContext.
	 */
	private boolean checkAgainstUserRestriction(LogContext context) {
		LoggingConfiguration loggingConfig = LogUtil.getLoggingConfig();
		if ((loggingConfig.getLogRestriction() & 1) == 0) {
			return true;
		}

		if(context != null) {
			String user = context.getUser();
			CallContext callContext = ThreadLocalStorage.getOriginAPIContext();

			// For requests internal to the server, check against the user of the
			// originating API call when one is known.
			if (context instanceof InternalUserCallContext && callContext != null) {
				String user2 = callContext.getUser();
				if (user2 != null && user2.length() > 0) {
					user = user2;
				}
			} else if (context.isImpersonating()) {
				user = context.getImpersonatedUser();
			}

			return goodToLog(loggingConfig.getUserRestriction(), user);
		}

		return false;
	}

	/**
	 * Shared by all four restriction checks. A null or empty list means no restriction. Configured
	 * entries are trimmed but compareWith is not, and the match is exact and case-sensitive, so a
	 * null compareWith fails against any non-empty list.
	 */
	private boolean goodToLog(List<String> rpcQueueRestriction, String compareWith) {

		if(rpcQueueRestriction == null || rpcQueueRestriction.size() == 0) {
			// there is no restriction, its good to log.
			return true;
		}
		for(String str : rpcQueueRestriction) {
			if( str.trim().equals(compareWith) ) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Checks restrictions and lets the caller choose the date and the indent; the trace, debug and
	 * info overloads with includeDate and indent use it.
	 */
	protected String getFormattedTraceLog(LogContext context, String detailString, boolean includeDate, int indent) {
		return getFormattedTraceLog(context, detailString, includeDate, indent, true);
	}

	/**
	 * Returns detailString unchanged. The LogEntry, including its cleaned message, is used only to
	 * build the header stored under FORMATTED_HEADER, and the other properties are also written
	 * into the shared LoggerContext on the way.
	 */
	protected String getFormattedTraceLog(LogContext context, String detailString, boolean includeDate, int indent, boolean checkLogRestriction) {
		LogEntry entry = new LogEntry();
		entry.setThreadId(Thread.currentThread().getId());
		entry.setMessage(LogUtil.getStringForLog(detailString));

		if (getLogType() != null) {
			entry.setLogType(getLogType().toString());
		}

		if (context != null) {
			LogUtil.populateLogEntryWithCallContextValues(context, entry);
			// The pool property is updated only when a context is given; with a null context it
			// keeps the value written by the last call that had one.
			putPropertyInLogggerContext(ESC_POOL, Integer.toString(context.getActualPoolNumber()));

		} else {
			ThreadContext tc = ThreadLocalContext.getThreadContext();
			LogUtil.populateLogEntryWithThreadContextValues(tc, entry);
		}

		if (getLogType() != null) {
			putPropertyInLogggerContext("logType", getLogType().name());
		}

		// When the check is skipped, setLogRestrictionPassed is never called and the entry keeps
		// its default value.
		if ( checkLogRestriction ) {
			entry.setLogRestrictionPassed(checkAgainstLogRestrictions(context));
		}

		// The date is left out only when includeDate is false and a loaded configuration asks to
		// omit timestamps; with includeDate true, as in the 2- and 3-argument overloads, it is
		// always included.
		if (includeDate
				|| LogUtil.getLoggingConfig() == null
				|| !LogUtil.getLoggingConfig().isOmitTimestampInFilterLogfile()) {
			entry.setIncludeLogDate(true);
			entry.setApiLogDateFormat(dateFormatter);
		}

		// Must stay after every setter above, because the header is computed from the entry's
		// current fields.
		entry.setIndent(indent);

		putPropertyInLogggerContext(FORMATTED_HEADER, entry.getFormattedHeader());
		return detailString;
	}

	/**
	 * Builds a header from call context values only, without the thread id, log type, date, indent
	 * or restriction result, and writes no properties.
	 */
	protected String getFormattedHeader(LogContext context) {
		LogEntry entry = new LogEntry();
		LogUtil.populateLogEntryWithCallContextValues(context, entry);
		return entry.getFormattedHeader();
	}

	/**
	 * Properties of the LoggerContext are shared by every logger in that context, so a value
	 * written by one ARLogger is what the others see next. An equal value is left in place and not
	 * written again.
	 */
	protected void putPropertyInLogggerContext(String property, String val) {
		LoggerContext logContext = this.slf4jLogger.getLoggerContext();
		String contextVal = logContext.getProperty(property);
		if ((contextVal != null) && (contextVal.equals(val)))
			return;
		logContext.putProperty(property, val);	// Regardless of whether previous value exists, overwrite
	}

	/**
	 * Only the API, SQL and FLTR log types produce text, PROCESS and SERVICE do not, and a list is
	 * shown only when its bit is set and it is non-empty. For example, a mask of 3 with users [a,
	 * b] and client types [x] gives " (Users: a;b)(Client Types: x)". Only the user and RPC queue
	 * parts start with a space.
	 */
	public String getFiltersInfo() {
		LoggingConfiguration loggingConfig = LogUtil.getLoggingConfig();
		StringBuilder sb = new StringBuilder();
		if (getLogType() == LogType.API || getLogType() == LogType.SQL || getLogType() == LogType.FLTR) {
			List<String> users=null, rpcQueues=null, clientTypes=null, processNames=null;

			int logRestrictionBits = loggingConfig.getLogRestriction();

			if((logRestrictionBits & 1) != 0) {
				users = loggingConfig.getUserRestriction();
			}
			if((logRestrictionBits & 8) != 0) {
				rpcQueues = loggingConfig.getRpcQueueRestriction();
			}
			if((logRestrictionBits & 2) != 0) {
				clientTypes = loggingConfig.getClientTypeRestriction();
			}
			if ((logRestrictionBits & 0x10) != 0) {
				processNames = loggingConfig.getProcessNameRestrictions();
			}

			if(CollectionUtils.isNotEmpty(users)) {
				sb.append(" (Users: ");
				sb.append(StringUtils.join(users, ";"));
				sb.append(")");
			}

			if(CollectionUtils.isNotEmpty(rpcQueues)) {
				sb.append(" (RPC Queues: ");
				sb.append(StringUtils.join(rpcQueues, ";"));
				sb.append(")");
			}

			if(CollectionUtils.isNotEmpty(clientTypes)) {
				sb.append("(Client Types: ");
				sb.append(StringUtils.join(clientTypes, ";"));
				sb.append(")");
			}

			if (CollectionUtils.isNotEmpty(processNames)) {
				sb.append("(Process names: ");
				sb.append(StringUtils.join(processNames, ";"));
				sb.append(")");
			}
		}

		return sb.toString();
	}

	/**
	 * Formatting, and the property writes it does, happens only when TRACE is enabled on the
	 * logger; isLoggingEnabled is not consulted here.
	 */
	public void trace(LogContext context, String detailString) {
		if (this.slf4jLogger.isTraceEnabled()) {
			this.slf4jLogger.trace("{}", getFormattedTraceLog(context, detailString));
		}
	}

	public void trace(LogContext context, String detailString, boolean includeDate, int indent) {
		if (this.slf4jLogger.isTraceEnabled()) {
			this.slf4jLogger.trace("{}", getFormattedTraceLog(context, detailString, includeDate, indent));
		}
	}

	public void trace(LogContext context, String detailString, Throwable ex) {
		if (this.slf4jLogger.isTraceEnabled()) {
			this.slf4jLogger.trace("{}", getFormattedTraceLog(context, detailString), ex);
		}
	}

	/**
	 * Plain-string overloads skip formatting entirely, so no header or property is written for
	 * them.
	 */
	public void debug(String detailString) {
		if (this.slf4jLogger.isDebugEnabled()) {
			this.slf4jLogger.debug("{}", detailString);
		}
	}

	public void debug(String detailString, Throwable ex) {
		if (this.slf4jLogger.isDebugEnabled()) {
			this.slf4jLogger.debug("{}", detailString, ex);
		}
	}

	/**
	 * Numbered overloads log the catalog text from getCatalogMsg and do not touch the context
	 * properties.
	 */
	public void debug(LogContext context, int number) {
		if (this.slf4jLogger.isDebugEnabled()) {
			this.slf4jLogger.debug("{}", getCatalogMsg(context, LogLevel.DEBUG, number));
		}
	}

	public void debug(LogContext context, int number, Throwable ex) {
		if (this.slf4jLogger.isDebugEnabled()) {
			this.slf4jLogger.debug("{}", getCatalogMsg(context, LogLevel.DEBUG, number), ex);
		}
	}

	public void debug(LogContext context, String detailString) {
		if (this.slf4jLogger.isDebugEnabled()) {
			this.slf4jLogger.debug("{}", getFormattedTraceLog(context, detailString));
		}
	}

	public void debug(LogContext context, String detailString, boolean includeDate, int indent) {
		if (this.slf4jLogger.isDebugEnabled()) {
			this.slf4jLogger.debug("{}", getFormattedTraceLog(context, detailString, includeDate, indent));
		}
	}

	public void debug(LogContext context, String detailString, Throwable ex) {
		if (this.slf4jLogger.isDebugEnabled()) {
			this.slf4jLogger.debug("{}", getFormattedTraceLog(context, detailString), ex);
		}
	}

	public void info(String detailString) {
		if (this.slf4jLogger.isInfoEnabled()) {
			this.slf4jLogger.info("{}", detailString);
		}
	}

	public void info(LogContext context, String detailString) {
		if (this.slf4jLogger.isInfoEnabled()) {
			this.slf4jLogger.info("{}", getFormattedTraceLog(context, detailString));
		}
	}

	public void info(LogContext context, int number) {
		if (this.slf4jLogger.isInfoEnabled()) {
			this.slf4jLogger.info("{}", getCatalogMsg(context, LogLevel.INFO, number));
		}
	}

	/**
	 * extraInfo is appended after the catalog suffix, so message 42 gives "text (level 42)"
	 * followed directly by extraInfo, with no separator.
	 */
	public void info(LogContext context, int number, String extraInfo) {
		if (this.slf4jLogger.isInfoEnabled()) {
			this.slf4jLogger.info("{}", getCatalogMsg(context, LogLevel.INFO, number) + extraInfo);
		}
	}

	public void info(LogContext context, int number, Throwable ex) {
		if (this.slf4jLogger.isInfoEnabled()) {
			this.slf4jLogger.info("{}", getCatalogMsg(context, LogLevel.INFO, number), ex);
		}
	}

	public void info(LogContext logContext, String detailString, boolean includeDate, int indent) {
		if (this.slf4jLogger.isInfoEnabled()) {
			this.slf4jLogger.info("{}", getFormattedTraceLog(logContext, detailString, includeDate, indent));
		}
	}

	public void info(LogContext context, String detailString, Throwable ex) {
		if (this.slf4jLogger.isInfoEnabled()) {
			this.slf4jLogger.info("{}", getFormattedTraceLog(context, detailString), ex);
		}
	}

	public void warn(String detailString) {
		if (this.slf4jLogger.isWarnEnabled()) {
			this.slf4jLogger.warn("{}", detailString);
		}
	}
	
	public void warn(String detailString, Throwable ex) {
		if (this.slf4jLogger.isWarnEnabled()) {
			this.slf4jLogger.warn("{}", detailString, ex);
		}
	}

	public void warn(LogContext context, int number) {
		if (this.slf4jLogger.isWarnEnabled()) {
			this.slf4jLogger.warn("{}", getCatalogMsg(context, LogLevel.WARN, number));
		}
	}

	public void warn(LogContext context, int number, String extraInfo) {
		if (this.slf4jLogger.isWarnEnabled()) {
			this.slf4jLogger.warn("{}", getCatalogMsg(context, LogLevel.WARN, number) + extraInfo);
		}
	}

	public void warn(LogContext context, int number, Throwable ex) {
		if (this.slf4jLogger.isWarnEnabled()) {
			this.slf4jLogger.warn("{}", getCatalogMsg(context, LogLevel.WARN, number), ex);
		}
	}


	/**
	 * Warn and error use the overload that skips restriction checks, so these entries never carry
	 * a restriction result.
	 */
	public void warn(LogContext context, String detailString) {
		if (this.slf4jLogger.isWarnEnabled()) {
			this.slf4jLogger.warn("{}", getFormattedTraceLog(context, detailString, false));
		}
	}

	public void warn(LogContext context, String detailString, Throwable ex) {
		if (this.slf4jLogger.isWarnEnabled()) {
			this.slf4jLogger.warn("{}", getFormattedTraceLog(context, detailString, false), ex);
		}
	}

	public void error(String detailString) {
		if (this.slf4jLogger.isErrorEnabled()) {
			this.slf4jLogger.error("{}", detailString);
		}
	}

	public void error(String detailString, Throwable ex) {
		if (this.slf4jLogger.isErrorEnabled()) {
			this.slf4jLogger.error("{}", detailString, ex);
		}
	}

	/**
	 * Logs an empty message so that only the throwable and its stack trace carry information.
	 */
	public void error(Throwable ex) {
		if (this.slf4jLogger.isErrorEnabled()) {
			this.slf4jLogger.error("{}", "", ex);
		}
	}	

	public void error(LogContext context, int number) {
		if (this.slf4jLogger.isErrorEnabled()) {
			this.slf4jLogger.error("{}", getCatalogMsg(context, LogLevel.ERROR, number));
		}
	}
	
	public void error(LogContext context, int number, String extraInfo) {
		if (this.slf4jLogger.isErrorEnabled()) {
			this.slf4jLogger.error("{}", getCatalogMsg(context, LogLevel.ERROR, number) + extraInfo);
		}
	}

	public void error(LogContext context, int number, Throwable ex) {
		if (this.slf4jLogger.isErrorEnabled()) {
			this.slf4jLogger.error("{}", getCatalogMsg(context, LogLevel.ERROR, number), ex);
		}
	}
	
	public void error(LogContext context, String detailString) {
		if (this.slf4jLogger.isErrorEnabled()) {
			this.slf4jLogger.error("{}", getFormattedTraceLog(context, detailString, false));

		}
	}

	/**
	 * The dump check runs only when ERROR is enabled and only after the message has been written.
	 */
	public void error(LogContext context, String detailString, Throwable ex) {


		if (this.slf4jLogger.isErrorEnabled()) {
			this.slf4jLogger.error("{}", getFormattedTraceLog(context, detailString, false), ex);

			checkErrorAndDump(ex);

		}
	}

	/**
	 * Logs an empty detail string with the full header, then runs the dump check.
	 */
	public void error(LogContext context, Throwable ex) {
		if (this.slf4jLogger.isErrorEnabled()) {
			this.slf4jLogger.error("{}", getFormattedTraceLog(context, "", false), ex);
			checkErrorAndDump(ex);

		}
	}

	/**
	 * Maps LogLevel to a logback Level and writes through the matching method. Only the ERROR
	 * branch runs the dump check, and a mapped level outside these five writes nothing.
	 */
	public void log(LogContext context, LogLevel level, String detailString, Throwable ex) {
		Level logBackLevel = LogUtil.getSLF4jLevel(level);
		if (this.slf4jLogger.isEnabledFor(logBackLevel)) {
			String log = getFormattedTraceLog(context, detailString);

			if (logBackLevel.equals(Level.TRACE)) {
				this.slf4jLogger.trace("{}", log, ex);
			} else if (logBackLevel.equals(Level.DEBUG)) {
				this.slf4jLogger.debug("{}", log, ex);
			} else if (logBackLevel.equals(Level.INFO)) {
				this.slf4jLogger.info("{}", log, ex);
			} else if (logBackLevel.equals(Level.WARN)) {
				this.slf4jLogger.warn("{}", log, ex);
			} else if (logBackLevel.equals(Level.ERROR)) {
				// messagePart is the same string as log.
				String messagePart = log;
				this.slf4jLogger.error("{}", messagePart, ex);
				checkErrorAndDump(ex);
			}
		}
	}
	
	public void log(LogContext context, LogLevel level, String detailString) {
		Level logBackLevel = LogUtil.getSLF4jLevel(level);
		if (this.slf4jLogger.isEnabledFor(logBackLevel)) {
			String log = getFormattedTraceLog(context, detailString);
			// Because getFormattedTraceLog returns detailString itself, this is null only when the
			// caller passed null, and in that case nothing is written.
			if (log == null) {
				return;
			}
			if (logBackLevel.equals(Level.TRACE)) {
				this.slf4jLogger.trace("{}", log);
			} else if (logBackLevel.equals(Level.DEBUG)) {
				this.slf4jLogger.debug("{}", log);
			} else if (logBackLevel.equals(Level.INFO)) {
				this.slf4jLogger.info("{}", log);
			} else if (logBackLevel.equals(Level.WARN)) {
				this.slf4jLogger.warn("{}", log);
			} else if (logBackLevel.equals(Level.ERROR)) {
				this.slf4jLogger.error("{}", log);
			}
		}
	}

	/**
	 * Headers are written at DEBUG with the date included and without a restriction check.
	 */
	public void header(LogContext context, String detailString) {
		if (this.slf4jLogger.isDebugEnabled()) {
			this.slf4jLogger.debug("{}", getFormattedTraceLog(context, detailString, true, 1, false));
		}
	}

	/**
	 * Unlike the logging methods, the is*Enabled queries also require isLoggingEnabled, so they
	 * are false when no collected appender is active, even if the level is enabled.
	 */
	public boolean isTraceEnabled() {
		if (this.slf4jLogger.isTraceEnabled() && isLoggingEnabled()) {
			return true;
		}
		return false;
	}

	public boolean isWarnEnabled() {
		if (this.slf4jLogger.isWarnEnabled() && isLoggingEnabled()) {
			return true;
		}
		return false;
	}

	public boolean isErrorEnabled() {
		if (this.slf4jLogger.isErrorEnabled() && isLoggingEnabled()) {
			return true;
		}
		return false;
	}

	public boolean isDebugEnabled() {
		if (this.slf4jLogger.isDebugEnabled() && isLoggingEnabled()) {
			return true;
		}
		return false;
	}

	public boolean isInfoEnabled() {
		if (this.slf4jLogger.isInfoEnabled() && isLoggingEnabled()) {
			return true;
		}
		return false;
	}

	/**
	 * isLoggingEnabled is checked before the level. A level that maps to OFF is rejected
	 * explicitly.
	 */
	public boolean isLogEnabled(LogLevel level) {
		if (!isLoggingEnabled()) {
			return false;
		}
		Level logBackLevel = LogUtil.getSLF4jLevel(level);
		if (logBackLevel.equals(Level.OFF)) {
			return false;
		}
		return this.slf4jLogger.isEnabledFor(logBackLevel);
	}
	
	/**
	 * The cache is rebuilt when it is empty or when the last rebuild time is not later than
	 * LogUtil.logReConfigureTime. For example, a rebuild at 1000 followed by a reconfiguration at
	 * 1500 triggers a rebuild at the next call, say at 2000, which is then reused until the
	 * reconfiguration time moves past it. With an empty appender list the result is false.
	 */
	public boolean isLoggingEnabled() {

		if (this.dataImportMode) {
			return true;
		}

		// Create if first time
		// Create again if the logger configuration changed since last time
		synchronized (this) {
			if (this.appendersForLogger == null || this.arLoggerReConfigureTime <= LogUtil.logReConfigureTime) {
				this.appendersForLogger = getLoggerAppenders(slf4jLogger);
				this.arLoggerReConfigureTime = Calendar.getInstance().getTimeInMillis();
			}
		}

		// Logging is enabled if any appender is unsuspended or has a subscriber
		for (Appender<ILoggingEvent> appender : this.appendersForLogger) {
			// A suspendable appender counts as active only while it is not suspended.
			if (appender instanceof SuspendableAppender && !((SuspendableAppender)appender).getSuspended()) {
				return true;
			}
			if (appender instanceof SubscribableAppender) {
				// A subscribable appender counts as active only when SubscriberService has a
				// subscriber registered under the appender's name.
				if (SubscriberService.getInstance().getSubscriber(appender.getName()) != null) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Starts with an empty list, which the recursive overload fills, beginning with this logger's
	 * own appenders.
	 */
	private List<Appender<ILoggingEvent>> getLoggerAppenders(Logger logger){
		// Attempt to recursively access parents' appenders
		List<Appender<ILoggingEvent>> loggerAppenders = new ArrayList<Appender<ILoggingEvent>>(0);
		getLoggerAppenders(logger, loggerAppenders);
		return loggerAppenders;
	}

	/**
	 * Appenders are added in walk order, from the given logger up to the farthest additive
	 * ancestor.
	 */
	private void getLoggerAppenders(Logger logger, List<Appender<ILoggingEvent>> loggerAppenders) {
		if ( logger == null ) {
			return;
		}

		Iterator<Appender<ILoggingEvent>> appenders = logger.iteratorForAppenders();

		while (appenders.hasNext()) {
			Appender<ILoggingEvent> appender = appenders.next();
			// only suspendable or subscribable appenders are collected
			if (appender instanceof SuspendableAppender || appender instanceof SubscribableAppender) {
				loggerAppenders.add(appender);
			}
		}

		// Parents are found by dropping the last dotted segment of the name, so "a.b.c" leads to
		// "a.b" and then "a". A name with no dot continues to the root logger, which ends the walk.
		// A non-additive logger stops the walk at itself.
		if ( logger.isAdditive() ) {
			String loggerName = logger.getName();
			int pos = loggerName.lastIndexOf('.');
			// pos > 0 treats a name that starts with a dot the same as a name without one, so it
			// goes straight to the root logger.
			if (pos > 0) {
				loggerName = loggerName.substring(0, pos);
				Logger parentLogger = (Logger)LoggerFactory.getLogger(loggerName);
				getLoggerAppenders(parentLogger, loggerAppenders);
			}
			else if (!Logger.ROOT_LOGGER_NAME.equalsIgnoreCase(loggerName)) {
				// The root logger's name matches here, so the walk ends after the root's own
				// appenders have been collected.
				getLoggerAppenders((Logger)LoggerFactory.getLogger(Logger.ROOT_LOGGER_NAME), loggerAppenders);
			}
		}
	}

	/**
	 * When AlwaysOnLogger has no instance, the throwable is ignored.
	 */
	protected void checkErrorAndDump(Throwable ex) {
		AlwaysOnLogger aologger = AlwaysOnLogger.getInstance();
		if (aologger != null) {
			aologger.checkErrorAndDump(ex);
		} 
	}

	/**
	 * A missing catalog message becomes an empty string, and the level is shown as the decimal of
	 * LogLevel.getLevel(). For example, if getLevel returned 2 for message 42 with catalog text
	 * "Text", the result would be "Text (2 42)", and a missing text gives " (2 42)".
	 */
	private String getCatalogMsg(LogContext context, LogLevel logLevel, int msgNumber) {
		String detailMsg = CatalogReader.getInstance().getMessage(msgNumber);
		if (detailMsg == null) {
			detailMsg = "";
		}
		String levelStr = Integer.toString(logLevel.getLevel());
		Object[] msgArgs = new Object[] {detailMsg, levelStr, Integer.valueOf(msgNumber)};
		String msg = String.format("%s (%s %d)", msgArgs);
		return msg;
	}

}
