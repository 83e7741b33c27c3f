package com.zaldetra.arsys.logger;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.logging.log4j.core.Appender;
import org.apache.logging.log4j.core.LoggerContext;
import org.apache.logging.log4j.core.config.Configuration;
import org.apache.logging.log4j.core.config.Configurator;
import org.apache.logging.log4j.core.config.LoggerConfig;
import org.apache.logging.log4j.core.net.Priority;
import org.apache.logging.log4j.core.net.Severity;
import org.apache.logging.log4j.message.MessageFactory;
import org.apache.logging.log4j.message.ReusableSimpleMessage;

public class ARLogger
{
	/**
	 * Passed with every string message so log4j2 can find the caller's location by skipping frames
	 * of this class. Object messages go through the plain logger methods and do not pass it.
	 */
	private static final String FQCN = ARLogger.class.getName();
	private static String TRACE_ID_SEPARATOR = ":";
	private final Logger log4j2Logger;
	/**
	 * Created on the first enabled string message and reused by every later string message from
	 * this instance.
	 */
	private ReusableSimpleMessage reusableMessage;

	protected ARLogger(Logger log4jLogger)
	{
		this.log4j2Logger = log4jLogger;
	}

	public static ARLogger getLogger()
	{
		return new ARLogger(LogManager.getLogger());
	}

	public static ARLogger getLogger(Class<?> clazz)
	{
		return new ARLogger(LogManager.getLogger(clazz));
	}

	public static ARLogger getLogger(String name)
	{
		return new ARLogger(LogManager.getLogger(name));
	}

	public static ARLogger getLogger(Object value)
	{
		return new ARLogger(LogManager.getLogger(value));
	}

	public static ARLogger getLogger(MessageFactory messageFactory)
	{
		return new ARLogger(LogManager.getLogger(messageFactory));
	}

	public static ARLogger getLogger(Class<?> clazz, MessageFactory messageFactory)
	{
		return new ARLogger(LogManager.getLogger(clazz, messageFactory));
	}

	public static ARLogger getLogger(String name, MessageFactory messageFactory)
	{
		return new ARLogger(LogManager.getLogger(name, messageFactory));
	}

	public static ARLogger getLogger(Object value, MessageFactory messageFactory)
	{
		return new ARLogger(LogManager.getLogger(value, messageFactory));
	}

	/**
	 * A relative path is resolved against the working directory, because File.toURI always yields
	 * an absolute URI.
	 */
	public static ARLogger initializeLoggerWithConfigFile(String configFilePath)
	{
		ARLogger logger = new ARLogger(LogManager.getLogger());
		logger.getLoggerContext().setConfigLocation(new File(configFilePath).toURI());
		logger.getLoggerContext().start();
		return logger;
	}

	/**
	 * The cast, like those below, needs log4j-core as the implementation; any other Logger fails
	 * with ClassCastException.
	 */
	public ARLogger getParent()
	{
		org.apache.logging.log4j.core.Logger coreLogger = (org.apache.logging.log4j.core.Logger) log4j2Logger;
		return new ARLogger(coreLogger.getParent());
	}

	public static ARLogger getRootLogger()
	{
		return new ARLogger(LogManager.getRootLogger());
	}

	public boolean isEnabledFor(Level level)
	{
		return log4j2Logger.isEnabled(level);
	}

	public boolean isTraceEnabled()
	{
		return log4j2Logger.isTraceEnabled();
	}

	public boolean isDebugEnabled()
	{
		return log4j2Logger.isDebugEnabled();
	}

	public boolean isInfoEnabled()
	{
		return log4j2Logger.isInfoEnabled();
	}

	public boolean isWarnEnabled()
	{
		return log4j2Logger.isWarnEnabled();
	}

	public boolean isErrorEnabled()
	{
		return log4j2Logger.isErrorEnabled();
	}

	public boolean isFatalEnabled()
	{
		return log4j2Logger.isFatalEnabled();
	}

	public Configuration getConfiguration()
	{
		// cast the loggers instance to use coreLogger functions
		org.apache.logging.log4j.core.Logger coreLogger = (org.apache.logging.log4j.core.Logger) log4j2Logger;

		// get context
		LoggerContext context = coreLogger.getContext();
		Configuration configuration = context.getConfiguration();
		return configuration;
	}

	public LoggerContext getLoggerContext()
	{
		// cast the loggers instance to use coreLogger functions
		org.apache.logging.log4j.core.Logger coreLogger = (org.apache.logging.log4j.core.Logger) log4j2Logger;

		// get context
		LoggerContext context = coreLogger.getContext();
		return context;
	}

	public void setConfiguration(Configuration loggingConfiguration)
	{
		// cast the loggers instance to use coreLogger functions
		org.apache.logging.log4j.core.Logger coreLogger = (org.apache.logging.log4j.core.Logger) log4j2Logger;

		// get context
		LoggerContext context = coreLogger.getContext();
		context.setConfiguration(loggingConfiguration);
		context.updateLoggers();
	}

	public Enumeration<Appender> getAllAppenders()
	{
		List<Appender> appenders = new ArrayList<Appender>();

		org.apache.logging.log4j.core.Logger coreLogger = (org.apache.logging.log4j.core.Logger) log4j2Logger;
		for (Map.Entry<String, Appender> entry : coreLogger.getAppenders().entrySet())
		{
			appenders.add(entry.getValue());
		}

		return Collections.enumeration(appenders);
	}

	/**
	 * A null or empty name returns null without searching. Otherwise the appender map key must
	 * match exactly.
	 */
	public Appender getAppender(String name)
	{
		if (name != null && !name.isEmpty())
		{
			org.apache.logging.log4j.core.Logger coreLogger = (org.apache.logging.log4j.core.Logger) log4j2Logger;
			for (Map.Entry<String, Appender> entry : coreLogger.getAppenders().entrySet())
			{
				if (entry.getKey().equals(name))
				{
					return entry.getValue();
				}
			}
		}
		return null;
	}

	/**
	 * The appender is started before it is attached, so it can take events once updateLoggers
	 * publishes the change.
	 */
	public void addAppender(Appender newAppender)
	{
		// start the appender
		newAppender.start();

		// cast the loggers instance to use coreLogger functions
		org.apache.logging.log4j.core.Logger coreLogger = (org.apache.logging.log4j.core.Logger) log4j2Logger;
		coreLogger.addAppender(newAppender);
		getLoggerContext().updateLoggers();
	}

	/**
	 * Each appender goes through removeAppender(Appender), so each removal also triggers its own
	 * updateLoggers call.
	 */
	public void removeAllAppenders()
	{
		// cast the loggers instance to use coreLogger functions
		org.apache.logging.log4j.core.Logger coreLogger = (org.apache.logging.log4j.core.Logger) log4j2Logger;

		coreLogger.getAppenders().forEach((String appenderName, Appender appender) -> {
			removeAppender(appender);
		});
		getLoggerContext().updateLoggers();
	}

	/**
	 * getLoggerConfig falls back to the nearest ancestor config when this name has none. The
	 * removal may then change a parent's config and every logger that shares it. A null appender
	 * does nothing.
	 */
	public void removeAppender(Appender appender)
	{
		if (appender != null)
		{
			LoggerConfig loggerConfig = getConfiguration().getLoggerConfig(log4j2Logger.getName());
			loggerConfig.removeAppender(appender.getName());
			getLoggerContext().updateLoggers();
		}
	}

	public void removeAppender(String name)
	{
		Appender appender = getAppender(name);
		removeAppender(appender);
	}

	/**
	 * Lists only loggers that have a LoggerConfig in the current configuration. The root config's
	 * name is empty, so it appears as the root logger.
	 */
	public static Enumeration<ARLogger> getAllLoggers()
	{
		List<ARLogger> loggers = new ArrayList<ARLogger>();
		LoggerContext logContext = (LoggerContext) LogManager.getContext(false);
		logContext.getConfiguration().getLoggers().forEach((String loggerName, LoggerConfig loggerConfig) -> {
			loggers.add(ARLogger.getLogger(loggerConfig.getName()));
		});
		return Collections.enumeration(loggers);
	}

	public void setLoggerAdditive(boolean additive)
	{
		org.apache.logging.log4j.core.Logger coreLogger = (org.apache.logging.log4j.core.Logger) log4j2Logger;
		getConfiguration().setLoggerAdditive(coreLogger, additive);
	}

	public Level getLevel()
	{
		return log4j2Logger.getLevel();
	}

	/**
	 * Sets the level on the named logger's config, so child loggers without their own config
	 * inherit the change.
	 */
	public void setLevel(Level level)
	{
		Configurator.setLevel(log4j2Logger.getName(), level);
	}

	public void reconfigure()
	{
		Configurator.reconfigure();
	}

	public String getName()
	{
		return log4j2Logger.getName();
	}

	/**
	 * Logs a message at the {@code TRACE} level.
	 *
	 * @param msg the message string to be logged
	 */
	public void trace(String msg)
	{
		logMessage(Level.TRACE, msg, null);
	}

	/**
	 * Logs a message at the {@code TRACE} level.
	 *
	 * @param msg the message object to be logged
	 */
	public void trace(Object msg)
	{
		logMessage(Level.TRACE, msg, null);
	}

	/**
	 * Logs a message at the {@code TRACE} level including the stack trace of the {@link Throwable}
	 * {@code throwable} passed as parameter.
	 *
	 * @param msg       the message object to be logged
	 * @param throwable the exception to log, including its stack trace.
	 */
	public void trace(Object msg, Throwable throwable)
	{
		logMessage(Level.TRACE, msg, throwable);
	}

	/**
	 * Logs a message at the {@code TRACE} level including the stack trace of the
	 * {@link Throwable} {@code throwable} passed as parameter.
	 *
	 * @param msg       the message string to be logged
	 * @param throwable the exception to log, including its stack trace.
	 */
	public void trace(String msg, Throwable throwable)
	{
		logMessage(Level.TRACE, msg, throwable);
	}

	/**
	 * Logs a message at the {@code DEBUG} level.
	 *
	 * @param msg the message string to be logged
	 */
	public void debug(String msg)
	{
		logMessage(Level.DEBUG, msg, null);
	}

	/**
	 * Logs a message at the {@code DEBUG} level.
	 *
	 * @param msg the message object to be logged
	 */
	public void debug(Object msg)
	{
		logMessage(Level.DEBUG, msg, null);
	}

	/**
	 * Logs a message at the {@code DEBUG} level including the stack trace of the {@link Throwable} {@code throwable}
	 * passed as parameter.
	 *
	 * @param msg       the message object to be logged
	 * @param throwable the exception to log, including its stack trace.
	 */
	public void debug(Object msg, Throwable throwable)
	{
		logMessage(Level.DEBUG, msg, throwable);
	}

	/**
	 * Logs a message at the {@code DEBUG} level including the stack trace of the {@link Throwable} {@code throwable}
	 * passed as parameter.
	 *
	 * @param msg       the message string to be logged
	 * @param throwable the exception to log, including its stack trace.
	 */
	public void debug(String msg, Throwable throwable)
	{
		logMessage(Level.DEBUG, msg, throwable);
	}

	/**
	 * Logs a message at the {@code ERROR} level.
	 *
	 * @param msg the message string to be logged
	 */
	public void error(String msg)
	{
		logMessage(Level.ERROR, msg, null);
	}

	/**
	 * Logs a message at the {@code ERROR} level.
	 *
	 * @param msg the message object to be logged
	 */
	public void error(Object msg)
	{
		logMessage(Level.ERROR, msg, null);
	}

	/**
	 * Logs a message object with the {@code ERROR} level including the stack trace of the {@link Throwable}
	 * {@code throwable} passed as parameter.
	 *
	 * @param msg       the message object to be logged
	 * @param throwable the exception to log, including its stack trace.
	 */
	public void error(Object msg, Throwable throwable)
	{
		logMessage(Level.ERROR, msg, throwable);
	}

	/**
	 * Logs a message (String) at the {@code ERROR} level including the stack trace of the {@link Throwable}
	 * {@code throwable} passed as parameter.
	 *
	 * @param msg       the message string to be logged
	 * @param throwable the exception to log, including its stack trace.
	 */
	public void error(String msg, Throwable throwable)
	{
		logMessage(Level.ERROR, msg, throwable);
	}

	/**
	 * Logs a message at the {@code FATAL} level.
	 *
	 * @param msg the message string to be logged
	 */
	public void fatal(String msg)
	{
		logMessage(Level.FATAL, msg, null);
	}

	/**
	 * Logs a message at the {@code FATAL} level.
	 *
	 * @param msg the message object to be logged
	 */
	public void fatal(Object msg)
	{
		logMessage(Level.FATAL, msg, null);
	}

	/**
	 * Logs a message object at the {@code FATAL} level including the stack trace of the {@link Throwable}
	 * {@code throwable} passed as parameter.
	 *
	 * @param msg       the message object to be logged
	 * @param throwable the exception to log, including its stack trace.
	 */
	public void fatal(Object msg, Throwable throwable)
	{
		logMessage(Level.FATAL, msg, throwable);
	}

	/**
	 * Logs a message (String) at the {@code FATAL} level including the stack trace of the {@link Throwable}
	 * {@code throwable} passed as parameter.
	 *
	 * @param msg       the message string to be logged
	 * @param throwable the exception to log, including its stack trace.
	 */
	public void fatal(String msg, Throwable throwable)
	{
		logMessage(Level.FATAL, msg, throwable);
	}

	/**
	 * Logs a message at the {@code INFO} level.
	 *
	 * @param msg the message string to be logged
	 */
	public void info(String msg)
	{
		logMessage(Level.INFO, msg, null);
	}

	/**
	 * Logs a message at the {@code INFO} level.
	 *
	 * @param msg the message object to be logged
	 */
	public void info(Object msg)
	{
		logMessage(Level.INFO, msg, null);
	}

	/**
	 * Logs a message at the INFO level including the stack trace of the {@link Throwable} {@code throwable} passed as
	 * parameter.
	 *
	 * @param msg       the message object to be logged
	 * @param throwable the exception to log, including its stack trace.
	 */
	public void info(Object msg, Throwable throwable)
	{
		logMessage(Level.INFO, msg, throwable);
	}

	/**
	 * Logs a message at the {@code INFO} level including the stack trace of the {@link Throwable} {@code throwable}
	 * passed as parameter.
	 *
	 * @param msg       the message string to be logged
	 * @param throwable A Throwable or null.
	 */
	public void info(String msg, Throwable throwable)
	{
		logMessage(Level.INFO, msg, throwable);
	}

	/**
	 * Logs a message at the {@code WARN} level.
	 *
	 * @param msg the message string to be logged
	 */
	public void warn(String msg)
	{
		logMessage(Level.WARN, msg, null);
	}

	/**
	 * Logs a message at the {@code WARN} level.
	 *
	 * @param msg the message object to be logged
	 */
	public void warn(Object msg)
	{
		logMessage(Level.WARN, msg, null);
	}

	/**
	 * Logs a message at the {@code WARN} level including the stack trace of the {@link Throwable} {@code throwable}
	 * passed as parameter.
	 *
	 * @param message   the message object to be logged
	 * @param throwable the exception to log, including its stack trace.
	 */
	public void warn(final Object message, final Throwable throwable)
	{
		logMessage(Level.WARN, message, throwable);
	}

	/**
	 * Logs a message at the {@code WARN} level including the stack trace of the {@link Throwable} {@code throwable}
	 * passed as parameter.
	 *
	 * @param msg       the message string to be logged
	 * @param throwable the exception to log, including its stack trace.
	 */
	public void warn(final String msg, final Throwable throwable)
	{
		logMessage(Level.WARN, msg, throwable);
	}

	public void log(Level level, String message)
	{
		logMessage(level, message, null);
	}

	public void log(Level level, String message, Throwable throwable)
	{
		logMessage(level, message, throwable);
	}

	public void log(Priority priority, String message)
	{
		log(priority, message, null);
	}

	/**
	 * The level is looked up by the severity's name. Severities that name no level registered with
	 * log4j2 map to the nearest standard level.
	 */
	public void log(Priority priority, String message, Throwable throwable)
	{
		logMessage(toLevel(priority.getSeverity()), message, throwable);
	}

	private static Level toLevel(Severity severity)
	{
		Level level = Level.getLevel(severity.name());
		if (level != null)
		{
			return level;
		}
		switch (severity)
		{
			case EMERG:
			case ALERT:
			case CRITICAL:
				return Level.FATAL;
			case WARNING:
				return Level.WARN;
			case NOTICE:
				return Level.INFO;
			default:
				return Level.ERROR;
		}
	}

	/**
	 * The isEnabledFor check comes first, so a disabled level skips both the trace id lookup and
	 * the String.format call in enhanceMessage.
	 */
	private void logMessage(Level level, String message, Throwable throwable)
	{
		if (isEnabledFor(level))
		{
			// The trace id prefix is added only on this String path. Object messages carry no
			// prefix.
			message = enhanceMessage(message);
			synchronized (this)
			{
				if (reusableMessage == null)
				{
					reusableMessage = new ReusableSimpleMessage();
				}
				reusableMessage.set(message);
				log4j2Logger.logMessage(level, null, FQCN, null, reusableMessage, throwable);
			}
		}
	}

	private void logMessage(Level level, Object message, Throwable throwable)
	{
		// A String passed as Object is routed to the String path, so it gets the same trace id
		// prefix as the String overloads.
		if (message instanceof String)
		{
			logMessage(level, (String) message, throwable);
		}
		else
		{
			// Non-string objects go through the matching level method, which applies its own
			// enabled check. Any other level falls through to the generic log call.
			if (level.equals(Level.TRACE))
			{
				log4j2Logger.trace(message, throwable);
			}
			else if (level.equals(Level.DEBUG))
			{
				log4j2Logger.debug(message, throwable);
			}
			else if (level.equals(Level.INFO))
			{
				log4j2Logger.info(message, throwable);
			}
			else if (level.equals(Level.WARN))
			{
				log4j2Logger.warn(message, throwable);
			}
			else if (level.equals(Level.ERROR))
			{
				log4j2Logger.error(message, throwable);
			}
			else if (level.equals(Level.FATAL))
			{
				log4j2Logger.fatal(message, throwable);
			}
			else
			{
				log4j2Logger.log(level, message, throwable);
			}
		}
	}

	/**
	 * With no storage bound to the thread, the prefix holds a blank trace id of 30 spaces. With
	 * storage bound but isAPILoggingTraceId false, the message is returned unchanged. A null
	 * message is formatted as "null".
	 */
	private String enhanceMessage(String message)
	{
		ARLoggingThreadLocalStorage tls = ARLoggingThreadLocalStorage.getLoggingTLS();
		if (tls == null || tls.isAPILoggingTraceId())
		{
			String formatedTraceId;

			if (tls == null)
			{
				formatedTraceId = formatTraceId(null, 0);
			}
			else
			{
				// An unlocked counter is shown one ahead of the stored value, and the stored value
				// is not changed. For example, a stored 41 prints as 0000042, while a locked 41
				// prints as 0000041.
				formatedTraceId = formatTraceId(tls.getTRCoreId(), tls.isTRCounterLocked() ? tls.getTRCounter()
						: tls.getTRCounter() + 1);
			}

			return String.format("<TrID: %s> %s", formatedTraceId, message);
		}

		return message;
	}

	/**
	 * The result is 30 characters wide: 22 for the core id, 1 separator and 7 counter digits. For
	 * example, core id "abc" and counter 42 give 19 spaces then "abc:0000042". leftPad never
	 * truncates, so a longer id or a counter with more than 7 digits widens the field. A negative
	 * counter pads as "00000-5".
	 */
	private String formatTraceId(String coreId, int counter)
	{
		StringBuilder formatedTraceId = new StringBuilder();

		// A null or empty core id gives 30 spaces, with no separator and no counter.
		if (StringUtils.isEmpty(coreId))
		{
			formatedTraceId.append(StringUtils.leftPad("", 30, ' '));
		}
		else
		{
			formatedTraceId.append(StringUtils.leftPad(coreId, 22, ' '));
			formatedTraceId.append(TRACE_ID_SEPARATOR);
			formatedTraceId.append(StringUtils.leftPad(String.valueOf(counter), 7, '0'));
		}

		return formatedTraceId.toString();
	}

	/**
	 * Produces "name:LEVEL", for example "com.x:DEBUG". The root logger has an empty name, so it
	 * gives ":LEVEL".
	 */
	@Override
	public String toString()
	{
		String nameLevel = "" + this.getName() + ':' + this.getLevel();
		return nameLevel;
	}

}
