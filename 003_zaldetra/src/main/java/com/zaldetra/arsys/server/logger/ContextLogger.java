/*
 * Extends ARLogger so that each log call whose level check passes formats the message with
 * getFormattedTraceLog, appends it to the given LogContext when that context's log mask has this
 * logger's log-type bit set, and then hands it to the slf4j logger. A level check passes when
 * context logging is on for the context or the parent level check allows it, and the debug and
 * info checks also pass when the MDC key d2pCall holds true. The no-argument checks read the
 * LogContext of the current thread from ThreadLocalStorage. The warn and error methods have no
 * level check at all. Context entries collect in a StatusInfo on the LogContext, which is created
 * by the first write.
 */
package com.zaldetra.arsys.server.logger;

import ch.qos.logback.classic.Level;

import com.zaldetra.arsys.common.utils.logger.LogType;
import com.zaldetra.arsys.domain.constants.LogLevel;
import com.zaldetra.arsys.domain.context.LogContext;
import com.zaldetra.arsys.domain.etc.StatusInfo;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;

import org.slf4j.MDC;

/**
 * This class represents abstract context logger. Any operation which uses
 * context and context log type needs to extend this loggers. When the bit for
 * the log type is set in the log mask of the given logContext, the log entry
 * is also appended to the logContext structure.
 */
public abstract class ContextLogger extends ARLogger {

    public final static int INDENT_FIRST = 4;

    public final static int INDENT_SECOND = 9;

    public final static int INDENT_THIRD = 15;
    
    /**
     * MDC key read by isLogForD2POperation; a value of "true", in any letter case, turns on debug
     * and info output for the current thread.
     */
    public final static String MDC_D2P_CALL = "d2pCall";

    /**
     * Constructor which should not be used outside this package please use one
     * of the factory methods to get instance of this for specific operation.
     * 
     * @param clazz
     */
    protected ContextLogger(Class<?> clazz, LogType logType) {

        super(clazz, logType);
    }

    /**
     * Constructor which should not be used outside this package please use one
     * of the factory methods to get instance of this for specific operation.
     * 
     * @param className
     */
    protected ContextLogger(String className, LogType logType) {

        super(className, logType);
    }

    /**
     * The null checks come before the bit lookup, so get is never called on a missing mask; a
     * context with a null mask or a cleared bit at getLogType().getBitIndex() yields false.
     */
    private boolean isContextLoggingEnabled(LogContext logContext) {

        // Enabled only if logContext and its log mask exist and the bit for
        // the log type is turned ON.
        if (logContext != null && logContext.getLogMask() != null
                && logContext.getLogMask().get(getLogType().getBitIndex())) {
            return true;
        }

        return false;

    }

    /**
     * Each entry gets the header from getFormattedHeader and a trailing line.separator, so entries
     * stored in the context are newline-terminated and do not run together.
     */
    protected void writeLogMessageToContext(LogContext logContext,
            String message) {

        // If context logging is not enabled do nothing
        if (!isContextLoggingEnabled(logContext)) {
            // This also guards the dereference of logContext below, since a null context always
            // fails the check.
            return;
        }

        // Prepare header for log entry
        message = getFormattedHeader(logContext) + message
                + System.getProperty("line.separator");

        // Log to context
        StatusInfo status = logContext.getLogMessage();
        // The first write creates the StatusInfo with the message; later writes append to it, so
        // the context holds the entries in call order.
        if (status == null) {
            status = new StatusInfo(0, message, 8914);
            logContext.setLogMessage(status);
        } else {
            status.appendLogMessage(message);
        }

    }

    @Override
    public void trace(LogContext logContext, String message) {
        // The entry goes to the context whenever the context bit is on, even if the slf4j trace
        // level is off; in that case the slf4j call itself drops the output.
        if (isTraceEnabled(logContext)) {
            message = getFormattedTraceLog(logContext, message);
            writeLogMessageToContext(logContext, message);
            slf4jLogger.trace("{}", message);
        }
    }

    @Override
    public void trace(LogContext logContext, String message,
            boolean includeDate, int indent) {
        if (isTraceEnabled(logContext)) {
            message = getFormattedTraceLog(logContext, message,
                    includeDate, indent);
            writeLogMessageToContext(logContext, message);
            slf4jLogger.trace("{}", message);
        }

    }

    @Override
    public void trace(LogContext logContext, String message, Throwable throwable) {
        if (isTraceEnabled(logContext)) {
            message = getFormattedTraceLog(logContext, message);
            writeLogMessageToContext(logContext, message);
            slf4jLogger.trace("{}", message, throwable);
        }
    }

    @Override
    public void debug(LogContext logContext, String message) {
        if (isDebugEnabled(logContext)) {
            message = getFormattedTraceLog(logContext, message);
            writeLogMessageToContext(logContext, message);
            slf4jLogger.debug("{}", message);
        }

    }

    @Override
    public void debug(LogContext logContext, String message,
            boolean includeDate, int indent) {
        if (isDebugEnabled(logContext)) {
            message = getFormattedTraceLog(logContext, message,
                    includeDate, indent);
            writeLogMessageToContext(logContext, message);
            slf4jLogger.debug("{}", message);
        }

    }

    @Override
    public void debug(LogContext logContext, String message, Throwable throwable) {
        if (isDebugEnabled(logContext)) {
            message = getFormattedTraceLog(logContext, message);
            writeLogMessageToContext(logContext, message);
            slf4jLogger.debug("{}", message, throwable);
        }

    }

    @Override
    public void info(LogContext logContext, String message) {
        if (isInfoEnabled(logContext)) {
            message = getFormattedTraceLog(logContext, message);
            writeLogMessageToContext(logContext, message);
            slf4jLogger.info("{}", message);
        }

    }

    @Override
    public void info(LogContext logContext, String message,
            boolean includeDate, int indent) {
        if (isInfoEnabled(logContext)) {
            message = getFormattedTraceLog(logContext, message,
                    includeDate, indent);
            writeLogMessageToContext(logContext, message);
            slf4jLogger.info("{}", message);
        }

    }

    @Override
    public void info(LogContext logContext, String message, Throwable throwable) {
        if (isInfoEnabled(logContext)) {
            message = getFormattedTraceLog(logContext, message);
            writeLogMessageToContext(logContext, message);
            slf4jLogger.info("{}", message, throwable);
        }

    }

    @Override
    public void warn(LogContext logContext, String message) {
        // There is no enabled check here: formatting always runs, the context write still depends
        // on the mask bit, and the slf4j logger filters by its own level. The third argument is
        // false, as in every warn and error method.
        message = getFormattedTraceLog(logContext, message, false);
        writeLogMessageToContext(logContext, message);
        slf4jLogger.warn("{}", message);

    }

    @Override
    public void warn(LogContext logContext, String message, Throwable throwable) {
        message = getFormattedTraceLog(logContext, message, false);
        writeLogMessageToContext(logContext, message);
        slf4jLogger.warn("{}", message, throwable);

    }

    @Override
    public void error(LogContext logContext, String message) {
        message = getFormattedTraceLog(logContext, message, false);
        writeLogMessageToContext(logContext, message);
        slf4jLogger.error("{}", message);
    }

    @Override
    public void error(LogContext logContext, String message, Throwable throwable) {
        message = getFormattedTraceLog(logContext, message, false);
        writeLogMessageToContext(logContext, message);
        slf4jLogger.error("{}", message, throwable);
        // Of the fixed-level methods, only this error overload with a throwable calls
        // checkErrorAndDump.
        checkErrorAndDump(throwable);

    }

    @Override
    public void log(LogContext logContext, LogLevel logLevel, String message,
            Throwable throwable) {
        // The context is written before isEnabledFor is tested, so a context with its bit on
        // receives the entry even when the slf4j level filters it out. A mapped level that matches
        // none of the five branches is written to the context only.
        if (isLogEnabled(logContext, logLevel)) {
            Level slf4jLevel = LogUtil.getSLF4jLevel(logLevel);
            message = getFormattedTraceLog(logContext, message);
            writeLogMessageToContext(logContext, message);
            if (slf4jLogger.isEnabledFor(slf4jLevel)) {
                if (slf4jLevel.equals(Level.TRACE)) {
                    slf4jLogger.trace("{}", message, throwable);
                } else if (slf4jLevel.equals(Level.DEBUG)) {
                    slf4jLogger.debug("{}", message, throwable);
                } else if (slf4jLevel.equals(Level.INFO)) {
                    slf4jLogger.info("{}", message, throwable);
                } else if (slf4jLevel.equals(Level.WARN)) {
                    slf4jLogger.warn("{}", message, throwable);
                } else if (slf4jLevel.equals(Level.ERROR)) {
                    slf4jLogger.error("{}", message, throwable);
                    // Only the ERROR branch calls checkErrorAndDump.
                    checkErrorAndDump(throwable);
                }
            }

        }
    }

    @Override
    public void log(LogContext logContext, LogLevel logLevel, String message) {
        if (isLogEnabled(logContext, logLevel)) {

            Level slf4jLevel = LogUtil.getSLF4jLevel(logLevel);
            // The flag is true for TRACE, DEBUG and INFO and false for WARN and ERROR, which
            // matches the false passed by the dedicated warn and error methods.
            message = getFormattedTraceLog(logContext, message,
                    !slf4jLevel.equals(Level.WARN)
                            && !slf4jLevel.equals(Level.ERROR));
            writeLogMessageToContext(logContext, message);
            if (slf4jLogger.isEnabledFor(slf4jLevel)) {
                if (slf4jLevel.equals(Level.TRACE)) {
                    slf4jLogger.trace("{}", message);
                } else if (slf4jLevel.equals(Level.DEBUG)) {
                    slf4jLogger.debug("{}", message);
                } else if (slf4jLevel.equals(Level.INFO)) {
                    slf4jLogger.info("{}", message);
                } else if (slf4jLevel.equals(Level.WARN)) {
                    slf4jLogger.warn("{}", message);
                } else if (slf4jLevel.equals(Level.ERROR)) {
                    slf4jLogger.error("{}", message);
                }
            }
        }
    }

    public boolean isTraceEnabled(LogContext logContext) {
        // The check fails only when both sources are off. Even when one is on, the result must
        // still pass checkAgainstLogRestrictions. Unlike debug and info, trace has no D2P bypass.
        if (!isContextLoggingEnabled(logContext) && !super.isTraceEnabled()) {
            return false;
        }

        if (!checkAgainstLogRestrictions(logContext)) {
            return false;
        }

        return true;
    }

    @Override
    public boolean isTraceEnabled() {
        // The result depends on the calling thread, because the context comes from thread-local
        // storage.
        LogContext logContext = ThreadLocalStorage.getLogContext();
        return isTraceEnabled(logContext);

    }

    public boolean isDebugEnabled(LogContext logContext) {
        // This is a three-way OR: the context bit, the parent debug level, or the D2P MDC flag.
        // Any one of them enables debug.
        if (!isContextLoggingEnabled(logContext) && !super.isDebugEnabled() && !isLogForD2POperation()) {
            return false;
        }

        return true;
    }

    @Override
    public boolean isDebugEnabled() {
        LogContext logContext = ThreadLocalStorage.getLogContext();
        // Uses the current thread's LogContext, which may be null; a null context still passes
        // when the parent level or the D2P flag allows.
        if (!isDebugEnabled(logContext) && !isLogForD2POperation()) {
            return false;
        }
        return true;
    }

    public boolean isInfoEnabled(LogContext logContext) {
        if (!isContextLoggingEnabled(logContext) && !super.isInfoEnabled() && !isLogForD2POperation()) {
            return false;
        }
        return true;
    }

    @Override
    public boolean isInfoEnabled() {
        LogContext logContext = ThreadLocalStorage.getLogContext();
        if (!isInfoEnabled(logContext) && !isLogForD2POperation()) {
            return false;
        }
        return true;
    }

    protected boolean isLogForD2POperation() {
        // MDC values are per thread in slf4j, so the flag affects only the current thread. A
        // missing value or any value other than "true" gives false.
        if( MDC.get(MDC_D2P_CALL) != null && Boolean.parseBoolean(MDC.get(MDC_D2P_CALL))) {
            return true;
        }
        return false;
    }
    
    public boolean isLogEnabled(LogContext logContext, LogLevel logLevel) {
        // The generic level path has neither a D2P bypass nor a log-restriction check.
        if (!isContextLoggingEnabled(logContext)
                && !super.isLogEnabled(logLevel)) {
            return false;
        }

        return true;
    }

    @Override
    public boolean isLogEnabled(LogLevel logLevel) {
        LogContext logContext = ThreadLocalStorage.getLogContext();

        return isLogEnabled(logContext, logLevel);
    }

}
