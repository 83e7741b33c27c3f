/*
 * Wraps a Logback logger behind level-specific methods that write either a caller's text or a
 * numbered catalog message tagged with a process id and level name. The level methods check the
 * logger's level first and pass the text as the single argument of a "{}" pattern, so braces
 * inside a message are written literally. Numbered messages are built by getFormattedMessage from
 * CatalogReader and the level-name table. API and SQL entries are handed to two inner loggers
 * built from the same class. isLoggingEnabled separately reports whether any suspendable or
 * subscribable appender reachable from this logger is currently active, and caches the appender
 * list on its first call.
 */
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

public class ARExceptionLogger {
    /**
     * Typed as the Logback Logger so that isEnabledFor, appender iteration and additivity are
     * available below; the constructors cast to this type, so SLF4J must be bound to Logback or
     * construction throws ClassCastException.
     */
    protected final Logger slf4jLogger;
    /**
     * Filled lazily by isLoggingEnabled on its first call and never refreshed, so appenders
     * attached or removed afterwards are not seen.
     */
    private List<Appender<ILoggingEvent>> appendersForLogger;
    /**
     * Process id written at the start of catalog messages when the log context is null or its
     * client RPC value is 0.
     */
    private static int adminPort = 390600;
    private ARExceptionSqlLogger sqlLogger;
    private ARExceptionAPILogger apiLogger;

    public ARExceptionLogger(Class<?> klass) {
        // Resolves the logger through PlatformLogFactory, then fetches it again by name from
        // SLF4J, so the stored instance is the one SLF4J's factory holds under that name; the
        // inner API and SQL loggers are built from the same class.
        ch.qos.logback.classic.Logger logbackLogger = (ch.qos.logback.classic.Logger)PlatformLogFactory.getLogger(klass);
        this.slf4jLogger = (ch.qos.logback.classic.Logger)LoggerFactory.getLogger(logbackLogger.getName());
        this.apiLogger = new ARExceptionLogger.ARExceptionAPILogger(klass);
        this.sqlLogger = new ARExceptionLogger.ARExceptionSqlLogger(klass);
    }

    /**
     * Uses ARErrorLogger as the source class instead of a caller's, so this instance logs under
     * that class's logger name and its inner loggers are built from that class too.
     */
    public ARExceptionLogger() {
@SuppressWarnings("rawtypes")
Logger logbackLogger = (ch.qos.logback.classic.Logger)PlatformLogFactory.getLogger(ARErrorLogger.class);
        this.slf4jLogger = (ch.qos.logback.classic.Logger)LoggerFactory.getLogger(logbackLogger.getName());
        this.apiLogger = new ARExceptionLogger.ARExceptionAPILogger(ARErrorLogger.class);
        this.sqlLogger = new ARExceptionLogger.ARExceptionSqlLogger(ARErrorLogger.class);
    }

    /**
     * Hands out the underlying Logback logger itself, so callers can log through it directly and
     * skip the formatting done here.
     */
    public Logger getLogger() {
        return this.slf4jLogger;
    }

    public void debug(String message) {
        if (this.slf4jLogger.isDebugEnabled()) {
            this.slf4jLogger.debug("{}", message);
        }

    }

    public void debug(String message, Throwable throwable) {
        if (this.slf4jLogger.isDebugEnabled()) {
            this.slf4jLogger.debug("{}", message, throwable);
        }

    }

    /**
     * The catalog text is looked up only after the debug check passes, so a disabled level costs
     * no catalog read.
     */
    public void debug(LogContext logContext, int messageNum) {
        if (this.slf4jLogger.isDebugEnabled()) {
            this.slf4jLogger.debug("{}", getFormattedMessage(logContext, LogLevel.DEBUG, messageNum));
        }

    }

    public void debug(LogContext logContext, int messageNum, Throwable throwable) {
        if (this.slf4jLogger.isDebugEnabled()) {
            this.slf4jLogger.debug("{}", getFormattedMessage(logContext, LogLevel.DEBUG, messageNum), throwable);
        }

    }

    public void info(String message) {
        if (this.slf4jLogger.isInfoEnabled()) {
            this.slf4jLogger.info("{}", message);
        }

    }

    /**
     * The context argument is not used; the entry is just the message and the throwable.
     */
    public void info(LogContext logContext, String message, Throwable throwable) {
        if (this.slf4jLogger.isInfoEnabled()) {
            this.slf4jLogger.info("{}", message, throwable);
        }

    }

    public void info(LogContext logContext, int messageNum) {
        if (this.slf4jLogger.isInfoEnabled()) {
            this.slf4jLogger.info("{}", getFormattedMessage(logContext, LogLevel.INFO, messageNum));
        }

    }

    /**
     * The caller's text is appended straight after the closing parenthesis with no separator, so
     * "retry" gives "... (<level> 120)retry" unless the text starts with a space.
     */
    public void info(LogContext logContext, int messageNum, String message) {
        if (this.slf4jLogger.isInfoEnabled()) {
            this.slf4jLogger.info("{}", getFormattedMessage(logContext, LogLevel.INFO, messageNum) + message);
        }

    }

    public void info(LogContext logContext, int messageNum, Throwable throwable) {
        if (this.slf4jLogger.isInfoEnabled()) {
            this.slf4jLogger.info("{}", getFormattedMessage(logContext, LogLevel.INFO, messageNum), throwable);
        }

    }

    /**
     * Delegates to the inner API logger, which writes through its base class's logger; unlike
     * apiInfo(String), no level check is made here.
     */
    public void apiInfo(LogContext logContext, String messge) {
        this.apiLogger.info(logContext, messge);
    }

    /**
     * Writes the entry unchanged to this class's own logger rather than to the API logger.
     */
    public void apiInfo(String logEntry) {
        if (this.slf4jLogger.isInfoEnabled()) {
            this.slf4jLogger.info("{}", logEntry);
        }

    }

    public void sqlInfo(LogContext logContext, String messge) {
        this.sqlLogger.info(logContext, messge);
    }

    public void warn(String message) {
        if (this.slf4jLogger.isWarnEnabled()) {
            this.slf4jLogger.warn("{}", message);
        }

    }

    public void warn(String message, Throwable throwable) {
        if (this.slf4jLogger.isWarnEnabled()) {
            this.slf4jLogger.warn("{}", message, throwable);
        }

    }

    public void warn(LogContext logContext, int messageNum) {
        if (this.slf4jLogger.isWarnEnabled()) {
            this.slf4jLogger.warn("{}", getFormattedMessage(logContext, LogLevel.WARN, messageNum));
        }

    }

    public void warn(LogContext logContext, int messageNum, String message) {
        if (this.slf4jLogger.isWarnEnabled()) {
            this.slf4jLogger.warn("{}", getFormattedMessage(logContext, LogLevel.WARN, messageNum) + message);
        }

    }

    public void warn(LogContext logContext, int messageNum, Throwable throwable) {
        if (this.slf4jLogger.isWarnEnabled()) {
            this.slf4jLogger.warn("{}", getFormattedMessage(logContext, LogLevel.WARN, messageNum), throwable);
        }

    }

    public void error(String message) {
        if (this.slf4jLogger.isErrorEnabled()) {
            this.slf4jLogger.error("{}", message);
        }

    }

    public void error(String message, Throwable throwable) {
        if (this.slf4jLogger.isErrorEnabled()) {
            this.slf4jLogger.error("{}", message, throwable);
        }

    }

    /**
     * Passes an empty message so that only the throwable and its stack trace carry content.
     */
    public void error(Throwable throwable) {
        if (this.slf4jLogger.isErrorEnabled()) {
            this.slf4jLogger.error("{}", "", throwable);
        }

    }

    public void error(LogContext logContext, int messageNum) {
        if (this.slf4jLogger.isErrorEnabled()) {
            this.slf4jLogger.error("{}", getFormattedMessage(logContext, LogLevel.ERROR, messageNum));
        }

    }

    public void error(LogContext logContext, int messageNum, String message) {
        if (this.slf4jLogger.isErrorEnabled()) {
            this.slf4jLogger.error("{}", getFormattedMessage(logContext, LogLevel.ERROR, messageNum) + message);
        }

    }

    public void error(LogContext logContext, int messageNum, Throwable throwable) {
        if (this.slf4jLogger.isErrorEnabled()) {
            this.slf4jLogger.error("{}", getFormattedMessage(logContext, LogLevel.ERROR, messageNum), throwable);
        }

    }

    /**
     * LogUtil maps the level to a Logback level, and only TRACE through ERROR have a branch, so a
     * mapped level outside those five writes nothing even if the enabled check passes.
     */
    public void log(LogLevel level, String message, Throwable throwable) {
        Level logbackLevel = LogUtil.getSLF4jLevel(level);
        if (this.slf4jLogger.isEnabledFor(logbackLevel)) {
            if (logbackLevel.equals(Level.TRACE)) {
                this.slf4jLogger.trace("{}", message, throwable);
            } else if (logbackLevel.equals(Level.DEBUG)) {
                this.slf4jLogger.debug("{}", message, throwable);
            } else if (logbackLevel.equals(Level.INFO)) {
                this.slf4jLogger.info("{}", message, throwable);
            } else if (logbackLevel.equals(Level.WARN)) {
                this.slf4jLogger.warn("{}", message, throwable);
            } else if (logbackLevel.equals(Level.ERROR)) {
                this.slf4jLogger.error("{}", message, throwable);
            }
        }

    }

    public void log(LogLevel level, String message) {
        Level logbackLevel = LogUtil.getSLF4jLevel(level);
        if (this.slf4jLogger.isEnabledFor(logbackLevel)) {
            // Unlike the overload taking a throwable, a null message is dropped here without
            // writing anything.
            if (message == null) {
                return;
            }

            if (logbackLevel.equals(Level.TRACE)) {
                this.slf4jLogger.trace("{}", message);
            } else if (logbackLevel.equals(Level.DEBUG)) {
                this.slf4jLogger.debug("{}", message);
            } else if (logbackLevel.equals(Level.INFO)) {
                this.slf4jLogger.info("{}", message);
            } else if (logbackLevel.equals(Level.WARN)) {
                this.slf4jLogger.warn("{}", message);
            } else if (logbackLevel.equals(Level.ERROR)) {
                this.slf4jLogger.error("{}", message);
            }
        }

    }

    public void log(LogContext logContext, LogLevel level, int messageNum, Throwable throwable) {
        Level logbackLevel = LogUtil.getSLF4jLevel(level);
        // The message is formatted before the level check here, so the catalog is read even when
        // the level is disabled, unlike the overload without a throwable.
        String message = getFormattedMessage(logContext, level, messageNum);
        if (this.slf4jLogger.isEnabledFor(logbackLevel)) {
            if (logbackLevel.equals(Level.TRACE)) {
                this.slf4jLogger.trace("{}", message, throwable);
            } else if (logbackLevel.equals(Level.DEBUG)) {
                this.slf4jLogger.debug("{}", message, throwable);
            } else if (logbackLevel.equals(Level.INFO)) {
                this.slf4jLogger.info("{}", message, throwable);
            } else if (logbackLevel.equals(Level.WARN)) {
                this.slf4jLogger.warn("{}", message, throwable);
            } else if (logbackLevel.equals(Level.ERROR)) {
                this.slf4jLogger.error("{}", message, throwable);
            }
        }

    }

    public void log(LogContext logContext, LogLevel level, int messageNum) {
        Level logbackLevel = LogUtil.getSLF4jLevel(level);
        if (this.slf4jLogger.isEnabledFor(logbackLevel)) {
            String message = getFormattedMessage(logContext, level, messageNum);
            if (message == null) {
                return;
            }

            if (logbackLevel.equals(Level.TRACE)) {
                this.slf4jLogger.trace("{}", message);
            } else if (logbackLevel.equals(Level.DEBUG)) {
                this.slf4jLogger.debug("{}", message);
            } else if (logbackLevel.equals(Level.INFO)) {
                this.slf4jLogger.info("{}", message);
            } else if (logbackLevel.equals(Level.WARN)) {
                this.slf4jLogger.warn("{}", message);
            } else if (logbackLevel.equals(Level.ERROR)) {
                this.slf4jLogger.error("{}", message);
            }
        }

    }

    public boolean isDebugEnabled() {
        // True only when the Logback level allows debug and isLoggingEnabled also finds an active
        // appender; a logger at debug level whose appenders are all suspended and unsubscribed
        // returns false.
        return !this.slf4jLogger.isDebugEnabled() || !this.isLoggingEnabled() ? false : true;
    }

    public boolean isInfoEnabled() {
        return !this.slf4jLogger.isInfoEnabled() || !this.isLoggingEnabled() ? false : true;
    }

    public boolean isLogEnabled(LogLevel level) {
        if (!this.isLoggingEnabled()) {
            return false;
        } else {
            Level logbackLevel = LogUtil.getSLF4jLevel(level);
            // A level that maps to OFF returns false without consulting the logger.
            return logbackLevel.equals(Level.OFF) ? false : this.slf4jLogger.isEnabledFor(logbackLevel);
        }
    }

    // Enabled when some attached appender is a non-suspended suspendable appender
    // or a subscribable appender that currently has a subscriber.
    public boolean isLoggingEnabled() {
        // The first call walks the logger hierarchy and keeps the result; every later call reuses
        // that list.
        if (this.appendersForLogger == null) {
            this.appendersForLogger = this.getLoggerAppenders(this.slf4jLogger);
        }

        Iterator iterator = this.appendersForLogger.iterator();

        Appender appender;
        // An empty list returns false at once, and the scan stops at the first appender that
        // qualifies.
        do {
            if (!iterator.hasNext()) {
                return false;
            }

            appender = (Appender)iterator.next();
        } while((!(appender instanceof SuspendableAppender) || ((SuspendableAppender)appender).getSuspended()) && (!(appender instanceof SubscribableAppender) || SubscriberService.getInstance().getSubscriber(appender.getName()) == null));

        return true;
    }

    /**
     * Starts with an empty list and lets the recursive overload fill it from this logger and,
     * through additivity, from its ancestors.
     */
    private List<Appender<ILoggingEvent>> getLoggerAppenders(Logger logger) {
@SuppressWarnings("rawtypes")
List<Appender<ILoggingEvent>> appenders = new ArrayList(0);
        this.getLoggerAppenders(logger, appenders);
        return appenders;
    }

    /**
     * Collects only suspendable or subscribable appenders, in order from the given logger up
     * toward the root; an appender attached at several levels is added once per level, and a null
     * logger adds nothing.
     */
    private void getLoggerAppenders(Logger logger, List<Appender<ILoggingEvent>> appendersListing) {
        if (logger == null) {
            return;
        } else {
@SuppressWarnings("unchecked")
Iterator<Appender<ILoggingEvent>> it = logger.iteratorForAppenders();

            while(true) {
                Appender appender;
                do {
                    if (!it.hasNext()) {
                        // A non-additive logger does not pass events to its ancestors, so the walk
                        // ends here; each ancestor's own additivity is checked when its recursive
                        // call reaches this point.
                        if (logger.isAdditive()) {
                            String parentLoggerName = logger.getName();
                            // 46 is the character code of '.', so "a.b.C" climbs to "a.b" and then
                            // "a". A name with no dot continues to the root logger, which ends the walk.
                            int index = parentLoggerName.lastIndexOf(46);
                            // An index of 0, a name starting with a dot, falls through to the root
                            // like a name with no dot; LoggerFactory.getLogger creates the parent
                            // logger if it does not exist yet.
                            if (index > 0) {
                                parentLoggerName = parentLoggerName.substring(0, index);
                                Logger parentLogger = (Logger)LoggerFactory.getLogger(parentLoggerName);
                                this.getLoggerAppenders(parentLogger, appendersListing);
                            } else if (!Logger.ROOT_LOGGER_NAME.equalsIgnoreCase(parentLoggerName)) {
                                this.getLoggerAppenders((Logger)LoggerFactory.getLogger(Logger.ROOT_LOGGER_NAME), appendersListing);
                            }
                        }

                        return;
                    }

                    appender = (Appender)it.next();
                } while(!(appender instanceof SuspendableAppender) && !(appender instanceof SubscribableAppender));

                appendersListing.add(appender);
            }
        }
    }

    private static final String[] LOG_LEVEL_STRINGS = new String[]{"ARTRACE", "ARDEBUG", "ARNOTE", "ARWARN", "ARERR", "ARFATAL", "ARLOGERROR", "ARNOLOGFATAL"};

    /**
     * A level value n selects entry n-1, so 3 gives "ARNOTE". Values above 8, and values below
     * 1, come out as the plain number.
     */
    private static String getLogLevelAsString(int level) {
        return level >= 1 && level <= LOG_LEVEL_STRINGS.length ? LOG_LEVEL_STRINGS[level - 1] : Integer.toString(level);
    }

    /**
     * Builds "<id> : <catalog text> (<level name> <number>)". With client RPC 7, catalog text
     * "Disk full", level value 5 and message 120 it gives "7 : Disk full (ARERR 120)"; with no
     * context and a null catalog text it gives "390600 :  (ARERR 120)", with two spaces after the
     * colon.
     */
    private static String getFormattedMessage(LogContext logContext, LogLevel level, int messageNum) {
        String messageString = CatalogReader.getInstance().getMessage(messageNum);
        int proc_id = adminPort;
        if (logContext != null && logContext.getClientRpc() != 0) {
            proc_id = logContext.getClientRpc();
        }

        return String.format("%d : %s (%s %d)", new Object[]{Integer.valueOf(proc_id), messageString != null ? messageString : "", getLogLevelAsString(level.getLevel()), Integer.valueOf(messageNum)});
    }

    /**
     * Inner, non-static class, so each instance is tied to the enclosing logger that created it.
     */
    class ARExceptionSqlLogger extends SqlLogger {
        public ARExceptionSqlLogger(Class<?> klass) {
            super(klass);
        }

        @Override
        public void info(LogContext logContext, String sql) {
            // Formats with the inherited trace-log formatter and writes the result at info through
            // the base class's logger, with no level check of its own.
            String formattedMessage = this.getFormattedTraceLog(logContext, sql);
            sql = formattedMessage + System.getProperty("line.separator");
            this.getSlf4jLogger().info("{}", formattedMessage);
        }
    }

    /**
     * Public counterpart of the SQL logger for API trace entries, built from the same class as the
     * enclosing logger.
     */
    public class ARExceptionAPILogger extends ApiLogger {
        public ARExceptionAPILogger(Class<?> klass) {
            super(klass);
        }

        @Override
        public void info(LogContext logContext, String message) {
            // Follows the same steps as the SQL logger: format through the inherited trace
            // formatter, then write at info on the base class's logger.
            String formattedMessage = this.getFormattedTraceLog(logContext, message);
            message = formattedMessage + System.getProperty("line.separator");
            this.getSlf4jLogger().info("{}", formattedMessage);
        }
    }
}
