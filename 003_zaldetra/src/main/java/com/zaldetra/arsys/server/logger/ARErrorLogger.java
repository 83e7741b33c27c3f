package com.zaldetra.arsys.server.logger;

import ch.qos.logback.classic.Level;
import ch.qos.logback.classic.Logger;
import ch.qos.logback.classic.spi.ILoggingEvent;
import ch.qos.logback.core.Appender;

import com.zaldetra.arsys.common.utils.CatalogReader;
import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.constants.LogLevel;
import com.zaldetra.arsys.domain.context.LogContext;
import com.zaldetra.arsys.logging.SubscribableAppender;
import com.zaldetra.arsys.logging.SubscriberService;
import com.zaldetra.arsys.logging.SuspendableAppender;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.slf4j.LoggerFactory;

/**
 * A wrapper logger providing AR System message format on top of SLF4J API.
 */
public class ARErrorLogger {

    protected final Logger slf4jLogger;

    /**
     * Cached suspendable/subscribable appenders used by isLoggingEnabled().
     */
    private List<Appender<ILoggingEvent>> appendersForLogger;

    /**
     * Stands in for the RPC field of a formatted entry when no context, or a context with RPC 0,
     * is given.
     */
    private static int adminPort = 390600;
    
    public ARErrorLogger(final Class<?> clazz) {
        // The PlatformLogFactory logger supplies the name, and the Logback logger registered under
        // that name is what this wrapper writes to. Both casts throw ClassCastException unless
        // SLF4J is bound to Logback.
        final Logger logger = (Logger) PlatformLogFactory.getLogger(clazz);
        slf4jLogger = (Logger) LoggerFactory.getLogger(logger.getName());
    }
    
    /**
     * Creates the logger for default name.
     */
    public ARErrorLogger() {
        final Logger logger = (Logger) PlatformLogFactory.getLogger(ARErrorLogger.class);
        slf4jLogger = (Logger) LoggerFactory.getLogger(logger.getName());
    }

    /**
     * Exposes the underlying Logback logger, so callers can bypass the AR formatting and the
     * enabled checks.
     */
    public Logger getLogger() {
        return slf4jLogger;
    }

    // Creates logging events with name of the logger as logger name instead of ARErrorLogger.class
    /**
     * Logs debug message.
     * @param message
     *            log message
     */
    public void debug(final String message) {
        if (slf4jLogger.isDebugEnabled()) {
            // Passing the text as a "{}" argument keeps any braces in it from being read as
            // placeholders. In the overloads that pass a Throwable after it, SLF4J treats that
            // trailing Throwable as the exception and prints its stack trace.
            slf4jLogger.debug("{}", message);
        }
    }

    /**
     * Logs debug message with throwable.
     * @param message
     *            log message
     * @param t
     *            logging throwable
     */
    public void debug(final String message, final Throwable t) {
        if (slf4jLogger.isDebugEnabled()) {
            slf4jLogger.debug("{}", message, t);
        }
    }

    /**
     * Formats the message based on context and message number then logs it.
     * @param context
     *            log context
     * @param messageNum
     *            message number
     */
    public void debug(final LogContext context, final int messageNum) {
        if (slf4jLogger.isDebugEnabled()) {
            slf4jLogger.debug("{}", ARErrorLogger.getFormattedMessage(context, LogLevel.DEBUG, messageNum));
        }
    }

    /**
     * Formats the message based on context and message number then logs it with throwable
     * @param context
     *            log context
     * @param messageNum
     *            message number
     * @param t
     *            logging throwable
     */
    public void debug(final LogContext context, final int messageNum, final Throwable t) {
        if (slf4jLogger.isDebugEnabled()) {
            slf4jLogger.debug("{}", ARErrorLogger.getFormattedMessage(context, LogLevel.DEBUG, messageNum), t);
        }
    }

    /**
     * Logs info message.
     * @param message
     *            log message
     */
    public void info(final String message) {
        if (slf4jLogger.isInfoEnabled()) {
            slf4jLogger.info("{}", message);
        }
    }

    /**
     * Logs info message with throwable.
     * @param context
     *            log context
     * @param message
     *            log message
     * @param t
     *            logging throwable
     */
    public void info(final LogContext context, final String message, final Throwable t) {
        if (slf4jLogger.isInfoEnabled()) {
            slf4jLogger.info("{}", message, t);
        }
    }

    /**
     * Formats the message based on context and message number then logs it.
     * @param context
     *            log context
     * @param messageNum
     *            message number
     */
    public void info(final LogContext context, final int messageNum) {
        if (slf4jLogger.isInfoEnabled()) {
            slf4jLogger.info("{}", ARErrorLogger.getFormattedMessage(context, LogLevel.INFO, messageNum));
        }
    }

    /**
     * Formats the message based on the context and message number then logs it with the appended string.
     * @param context
     *            log context
     * @param messageNum
     *            message number
     * @param appendedText
     *            extra text
     */
    public void info(final LogContext context, final int messageNum, final String appendedText) {
        if (slf4jLogger.isInfoEnabled()) {
            // A null appendedText is appended as the text "null".
            slf4jLogger.info("{}", new StringBuilder(ARErrorLogger.getFormattedMessage(context, LogLevel.INFO, messageNum)).append(appendedText).toString());
        }
    }

    /**
     * Formats the message based on the context and message number then logs it with throwable.
     * @param context
     *            log context
     * @param messageNum
     *            message number
     * @param t
     *            logging throwable
     */
    public void info(final LogContext context, final int messageNum, final Throwable t) {
        if (slf4jLogger.isInfoEnabled()) {
            slf4jLogger.info("{}", ARErrorLogger.getFormattedMessage(context, LogLevel.INFO, messageNum), t);
        }
    }

    /**
     * Logs warn message.
     * @param message
     *            log message
     */
    public void warn(final String message) {
        if (slf4jLogger.isWarnEnabled()) {
            slf4jLogger.warn("{}", message);
        }
    }

    /**
     * Logs warn message with throwable.
     * @param message
     *            log message
     * @param t
     *            logging throwable
     */
    public void warn(final String message, final Throwable t) {
        if (slf4jLogger.isWarnEnabled()) {
            slf4jLogger.warn("{}", message, t);
        }
    }

    /**
     * Formats the message based on context and message number then logs it.
     * @param context
     *            log context
     * @param messageNum
     *            message number
     */
    public void warn(final LogContext context, final int messageNum) {
        if (slf4jLogger.isWarnEnabled()) {
            slf4jLogger.warn("{}", ARErrorLogger.getFormattedMessage(context, LogLevel.WARN, messageNum));
        }
    }

    /**
     * Formats the message based on context and message number then logs it with appended text.
     * @param context
     *            log context
     * @param messageNum
     *            message number
     * @param appendedText
     *            extra text
     */
    public void warn(final LogContext context, final int messageNum, final String appendedText) {
        if (slf4jLogger.isWarnEnabled()) {
            slf4jLogger.warn("{}", new StringBuilder(ARErrorLogger.getFormattedMessage(context, LogLevel.WARN, messageNum)).append(appendedText).toString());
        }
    }

    /**
     * Formats the message based on context and message number then logs it with throwable.
     * @param context
     *            log context
     * @param messageNum
     *            message number
     * @param t
     *            logging throwable
     */
    public void warn(final LogContext context, final int messageNum, final Throwable t) {
        if (slf4jLogger.isWarnEnabled()) {
            slf4jLogger.warn("{}", ARErrorLogger.getFormattedMessage(context, LogLevel.WARN, messageNum), t);
        }
    }

    /**
     * Logs error level message
     * @param message
     *            log message
     */
    public void error(final String message) {
        if (slf4jLogger.isErrorEnabled()) {
            slf4jLogger.error("{}", message);
        }
    }

    /**
     * Logs error level message with throwable.
     * @param message
     *            log message
     * @param t
     *            logging throwable
     */
    public void error(final String message, final Throwable t) {
        if (slf4jLogger.isErrorEnabled()) {
            slf4jLogger.error("{}", message, t);
        }
    }

    /**
     * Logs error message with throwable.
     * @param t
     *            logging throwable
     */
    public void error(final Throwable t) {
        if (slf4jLogger.isErrorEnabled()) {
            // Logs an empty message so that only the Throwable and its stack trace appear.
            slf4jLogger.error("{}", "", t);
        }
    }

    /**
     * Formats the message based on context and message number then logs it.
     * @param context
     *            log context
     * @param messageNum
     *            message number
     */
    public void error(final LogContext context, final int messageNum) {
        if (slf4jLogger.isErrorEnabled()) {
            slf4jLogger.error("{}", ARErrorLogger.getFormattedMessage(context, LogLevel.ERROR, messageNum));
        }
    }

    /**
     * Formats the message based on context and message number then logs appended text.
     * @param context
     *            log context
     * @param messageNum
     *            message number
     * @param appendedText
     *            extra text
     */
    public void error(final LogContext context, final int messageNum, final String appendedText) {
        if (slf4jLogger.isErrorEnabled()) {
            slf4jLogger.error("{}", new StringBuilder(ARErrorLogger.getFormattedMessage(context, LogLevel.ERROR, messageNum)).append(appendedText).toString());
        }
    }

    /**
     * Formats the message based on context and message number then logs it with appended text and throwable.
     * @param context
     *            log context
     * @param messageNum
     *            message number
     * @param appendedText
     *            extra text
     * @param t
     *            logging throwable
     */
    public void error(final LogContext context, final int messageNum, final String appendedText, final Throwable t) {
        if (slf4jLogger.isErrorEnabled()) {
            slf4jLogger.error("{}", new StringBuilder(ARErrorLogger.getFormattedMessage(context, LogLevel.ERROR, messageNum)).append(appendedText).toString(), t);
        }
    }

    /**
     * Formats the message based on context and message number then logs it with throwable.
     * @param context
     *            log context
     * @param messageNum
     *            message number
     * @param t
     *            logging throwable
     */
    public void error(final LogContext context, final int messageNum, final Throwable t) {
        if (slf4jLogger.isErrorEnabled()) {
            slf4jLogger.error("{}", ARErrorLogger.getFormattedMessage(context, LogLevel.ERROR, messageNum), t);
        }
    }


    /**
     * Logs message at the given level.
     * @param level
     * 	          AR log level
     * 
     * @param message
     *            log message
     * @param t
     *            log throwable
     */
    public void log(final LogLevel level, final String message, final Throwable t) {
        final Level slf4jLevel = LogUtil.getSLF4jLevel(level);
        // Only the five levels TRACE to ERROR log anything. Any other mapped level passes the
        // enabled check and is dropped silently.
        if (this.slf4jLogger.isEnabledFor(slf4jLevel)) {
            if (slf4jLevel.equals(Level.TRACE)) {
                this.slf4jLogger.trace("{}", message, t);
            }
            else if (slf4jLevel.equals(Level.DEBUG)) {
                this.slf4jLogger.debug("{}", message, t);
            }
            else if (slf4jLevel.equals(Level.INFO)) {
                this.slf4jLogger.info("{}", message, t);
            }
            else if (slf4jLevel.equals(Level.WARN)) {
                this.slf4jLogger.warn("{}", message, t);
            }
            else if (slf4jLevel.equals(Level.ERROR)) {
                this.slf4jLogger.error("{}", message, t);
            }
        }
    }

    /**
     * Logs message at the given level; null messages are ignored.
     * @param level
     * 	          AR log level
     * 
     * @param message
     *            log message
     */
    public void log(final LogLevel level, final String message) {
        final Level slf4jLevel = LogUtil.getSLF4jLevel(level);
        if (this.slf4jLogger.isEnabledFor(slf4jLevel)) {
            // A null message is dropped, even when the level is enabled.
            if (null != message) {
                if (slf4jLevel.equals(Level.TRACE)) {
                    this.slf4jLogger.trace("{}", message);
                }
                else if (slf4jLevel.equals(Level.DEBUG)) {
                    this.slf4jLogger.debug("{}", message);
                }
                else if (slf4jLevel.equals(Level.INFO)) {
                    this.slf4jLogger.info("{}", message);
                }
                else if (slf4jLevel.equals(Level.WARN)) {
                    this.slf4jLogger.warn("{}", message);
                }
                else if (slf4jLevel.equals(Level.ERROR)) {
                    this.slf4jLogger.error("{}", message);
                }
            }
        }
    }
    
    /**
     * Formats the message based on context and message number then logs it with throwable
     * @param context
     *            log context
     * @param level
     *            AR log level
     * @param messageNum
     *            message number
     * @param t
     *            logging throwable
     */
    public void log(final LogContext context, final LogLevel level, final int messageNum, final Throwable t) {
        final Level slf4jLevel = LogUtil.getSLF4jLevel(level);
        // The catalog lookup and formatting run before the enabled check, so they cost time even
        // when the level is off. The overload without a Throwable formats only after the check.
        final String logEntry = ARErrorLogger.getFormattedMessage(context, level, messageNum);

        if (this.slf4jLogger.isEnabledFor(slf4jLevel)) {
            if (slf4jLevel.equals(Level.TRACE)) {
                this.slf4jLogger.trace("{}", logEntry, t);
            }
            else if (slf4jLevel.equals(Level.DEBUG)) {
                this.slf4jLogger.debug("{}", logEntry, t);
            }
            else if (slf4jLevel.equals(Level.INFO)) {
                this.slf4jLogger.info("{}", logEntry, t);
            }
            else if (slf4jLevel.equals(Level.WARN)) {
                this.slf4jLogger.warn("{}", logEntry, t);
            }
            else if (slf4jLevel.equals(Level.ERROR)) {
                this.slf4jLogger.error("{}", logEntry, t);
            }
        }
    }
    
    /**
     * Formats the message based on context and message number then logs it.
     * @param context
     *            log context
     * @param level
     *            log level
     * @param messageNum
     *            message number
     */
    public void log(final LogContext context, final LogLevel level, final int messageNum) {
        final Level slf4jLevel = LogUtil.getSLF4jLevel(level);
        if (this.slf4jLogger.isEnabledFor(slf4jLevel)) {
            final String logEntry = ARErrorLogger.getFormattedMessage(context, level, messageNum);
            
            
            if (null == logEntry) {
                return;
            }
            
            if (slf4jLevel.equals(Level.TRACE)) {
                this.slf4jLogger.trace("{}", logEntry);
            }
            else if (slf4jLevel.equals(Level.DEBUG)) {
                this.slf4jLogger.debug("{}", logEntry);
            }
            else if (slf4jLevel.equals(Level.INFO)) {
                this.slf4jLogger.info("{}", logEntry);
            }
            else if (slf4jLevel.equals(Level.WARN)) {
                this.slf4jLogger.warn("{}", logEntry);
            }
            else if (slf4jLevel.equals(Level.ERROR)) {
                this.slf4jLogger.error("{}", logEntry);
            }
        }
    }
    
    /**
     * Checks if the logging is enabled for debug
     * @return
     *         true if the logging is enabled, otherwise false
     */
    public boolean isDebugEnabled() {
        // Unlike debug(...), which checks only the level, this also requires an active appender.
        // Callers can use it to skip building costly messages that no appender would write.
        if (this.slf4jLogger.isDebugEnabled() && this.isLoggingEnabled()) {
            return true;
        }
        return false;
    }
    
    /**
     * Checks if the logging is enabled for info
     * @return
     *         true if the logging is enabled, otherwise false
     */
    public boolean isInfoEnabled() {
        if (this.slf4jLogger.isInfoEnabled() && this.isLoggingEnabled()) {
            return true;
        }
        return false;
    }

    /**
     * Returns true if logging for specified LogLevel is enabled.
     * @param level
     *            - the LogLevel to test
     * @return true if logging at specified LogLevel is enabled
     */
    public boolean isLogEnabled(final LogLevel level) {

        // Appender state is checked before the level. A level that maps to OFF is reported
        // disabled without asking the logger.
        if (!this.isLoggingEnabled()) {
            return false;
        }

        final Level slf4jLevel = LogUtil.getSLF4jLevel(level);
        if (slf4jLevel.equals(Level.OFF)) {
            return false;
        }

        return this.slf4jLogger.isEnabledFor(slf4jLevel);
    }

    /**
     * Returns true if logging is enabled, which means, either SuspendableAppender is not suspended, or SubscribableAppender is being subscribed.
     * @return true if logging is enabled
     */
    public boolean isLoggingEnabled() {
        // Filled once, on first use, and never rebuilt. An empty list makes this method always
        // return false, even when the logger's level would let events through.
        if (null == appendersForLogger) {
            appendersForLogger = getLoggerAppenders(this.slf4jLogger); // cache as reference, though it may be stale.
        }

        // One appender is enough: either not suspended, or subscribed under its appender name. The
        // check runs again on every call, so suspend and subscribe changes are seen, but appenders
        // attached after the first call are not.
        for (final Appender<ILoggingEvent> appender : appendersForLogger) {
            if (appender instanceof SuspendableAppender) {
                if (!((SuspendableAppender) appender).getSuspended()) {
                    return true;
                }
            }
            if (appender instanceof SubscribableAppender) {
                if (null != SubscriberService.getInstance().getSubscriber(appender.getName())) {
                    return true;
                }
            }
        }
        return false;
    }

    // Returns all the SuspendableAppender/SubscribableAppender instances that can apply event from specified logger.
    private List<Appender<ILoggingEvent>> getLoggerAppenders(final Logger logger) {
        // refer to Logger.callAppenders(loggingEvent)
        final List<Appender<ILoggingEvent>> appenders = new ArrayList<Appender<ILoggingEvent>>(0);
        getLoggerAppenders(logger, appenders);
        return appenders;
    }

    // refer to Logger.callAppenders(loggingEvent)
    private void getLoggerAppenders(final Logger logger, final List<Appender<ILoggingEvent>> appenders) {
        if (null == logger) {
            return;
        }

        for (final Iterator<Appender<ILoggingEvent>> iter = logger.iteratorForAppenders(); iter.hasNext();) {
            final Appender<ILoggingEvent> appender = iter.next();
            // Only these two appender kinds are kept, because isLoggingEnabled() can only judge
            // these.
            if ((appender instanceof SuspendableAppender) || (appender instanceof SubscribableAppender)) {
                appenders.add(appender);
            }
        }

        // Follows Logback additivity. A non-additive logger stops the climb, just as its events
        // would not reach parent appenders.
        if (logger.isAdditive()) {
            String parentLoggername = logger.getName();
            final int lastIndexOfDot = parentLoggername.lastIndexOf('.');
            // The parent is found by dropping the last dotted segment, so "a.b.c" visits "a.b" and
            // then "a". A name with no dot, or one starting with its only dot, continues to the
            // root logger, which ends the walk.
            if (lastIndexOfDot > 0) {
                parentLoggername = parentLoggername.substring(0, lastIndexOfDot);
                final Logger parentLogger = (Logger) LoggerFactory.getLogger(parentLoggername);
                getLoggerAppenders(parentLogger, appenders);
            }
            else if (!Logger.ROOT_LOGGER_NAME.equalsIgnoreCase(parentLoggername)) {
                getLoggerAppenders((Logger) LoggerFactory.getLogger(Logger.ROOT_LOGGER_NAME), appenders);
            }
        }
    }

    /**
     * The order matters: position i holds the name for AR level i+1, as used by
     * getLogLevelAsString.
     */
    private static final String[] LOG_LEVEL_STRINGS = { "ARTRACE", "ARDEBUG", "ARNOTE", "ARWARN", "ARERR", "ARFATAL", "ARLOGERROR", "ARNOLOGFATAL" };

    private static String getLogLevelAsString(final int logLevel) {

        // Valid levels are 1..8 and map to index level-1, so 1 gives "ARTRACE" and 8 gives
        // "ARNOLOGFATAL". Any other value, such as 0 or 9, is returned as its decimal text.
        if ((logLevel > 0) && (logLevel <= LOG_LEVEL_STRINGS.length)) {
            // '-1' since LogLevels are 1 based and not zero based
            return LOG_LEVEL_STRINGS[logLevel - 1];
        }

        return Integer.toString(logLevel);
    }

    private static String getFormattedMessage(final LogContext context, final LogLevel level, final int messageNum) {
        final String message = CatalogReader.getInstance().getMessage(messageNum);

        // Builds "<rpc> : <catalog text> (<level name> <messageNum>)". The first field is the
        // context's client RPC, or adminPort when the context is null or its RPC is 0. A missing
        // catalog entry leaves the text empty. For example, RPC 7, catalog text "Done", level 4
        // and message 42 give "7 : Done (ARWARN 42)". A null level throws NullPointerException
        // here.
        final String logEntry = String.format("%d : %s (%s %d)", ((context != null) && ((context.getClientRpc() != 0)) ? context.getClientRpc() : adminPort), message != null ? message : "", getLogLevelAsString(level.getLevel()), messageNum);

        return logEntry;
    }
}
