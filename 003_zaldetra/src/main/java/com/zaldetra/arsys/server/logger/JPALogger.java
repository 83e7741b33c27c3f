package com.zaldetra.arsys.server.logger;

import com.zaldetra.arsys.domain.context.LogContext;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;

import java.io.Writer;

import org.eclipse.persistence.logging.SessionLog;
import org.eclipse.persistence.logging.SessionLogEntry;
import org.eclipse.persistence.sessions.Session;

/**
 * JPALogger class to route JPA logging into our logging framework
 */
public class JPALogger extends SqlLogger implements SessionLog {

    /**
     * Threshold for shouldLog(int). Until setLevel is called it is 0, so every non-negative level
     * passes.
     */
    private int level; // log level for this logger
    private Session session;
    
    // Category name used for sql log entries
    private static final String SQL_CATEGORY = "sql";

    /**
     * All JPA output is logged under the name "persistence".
     */
    public JPALogger() {
        super("persistence");
    }

    /**
     * Override of Object.clone method which returns the shallow copy of this class
     * @return the cloned object
     */
    @Override
    public JPALogger clone() {
        // A shallow copy, so the clone shares the same session and level value at the time of
        // copying.
        try {
            return (JPALogger)super.clone();
        } catch (CloneNotSupportedException ex) {
            // Callers get null instead of an exception when cloning is not supported.
            return null;
        }
    }
    
    public void log(int eclipseLevel, String namespace, String message) {
        
        // check to see if we should log
        if (shouldLog(eclipseLevel, namespace)) {
            LogContext logCtxt = ThreadLocalStorage.getLogContext();
            // Line separators become ';' so that a multi-line statement stays on one log line.
            if (message != null)
                message = message.replace(System.getProperty("line.separator"), ";");
            // Convert the eclipse log level into one of our 4 options:
            // debug, info, warning, error
            switch (eclipseLevel) { 
            
                // SEVERE and WARNING are written without an info or debug check, matching
                // ContextLogger's unconditional warn and error.
                case SEVERE:
                    super.error(logCtxt, message);
                    break;
                case WARNING:
                    super.warn(logCtxt, message);
                    break;
                case INFO:
                    
                    if (isInfoEnabled(logCtxt))
                        super.info(logCtxt,message);
                    break;
                case CONFIG:
                case FINE:
                case FINER:
                case FINEST:
              
                // CONFIG, FINE, FINER, FINEST and any unknown level are routed here. Entries in
                // the sql category go to INFO, and all others go to DEBUG.
                default:
                    // We're converting all of the sql logging to info
                    // level, to replicate what log4jdbc would do
                    if (SQL_CATEGORY.equals(namespace)) {
                        if (isInfoEnabled(logCtxt))
                            super.info(logCtxt,message);
                    }
                    // otherwise default to debug
                    else if (isDebugEnabled(logCtxt)) {
                        super.debug(logCtxt, message);
                    }
            }
        }
    }

    /**
     * Log a message at eclipse log level FINE.
     */
    @Override
    public void fine(String message) {
        log(FINE, message);
    }

    /**
     * Log a message at eclipse log level CONFIG.
     */
    @Override
    public void config(String message) {
        log(CONFIG, message);
    }

    /**
     * Log a message at eclipse log level FINER.
     */
    @Override
    public void finer(String message) {
        log(FINER, message);
    }

    /**
     * Log a message at eclipse log level FINEST.
     */
    @Override
    public void finest(String message) {
        log(FINEST, message);
    }

    /**
     * Returns the level of this logger
     */
    @Override
    public int getLevel() {
        return level;
    }

    /**
     * Returns the level of this logger
     */
    @Override
    public int getLevel(String category) {
        return level;
    }

    /**
     * Return the level of this logger as a string
     */
    @Override
    public String getLevelString() {
        return Integer.toString(level);
    }

    /**
     * Returns the session for this logger
     */
    @Override
    public Session getSession() {
        return this.session;
    }

    /**
     * Nothing to return for Writer class so return null
     */
    @Override
    public Writer getWriter() {
        return null;
    }
    
    /* (non-Javadoc)
     * @see org.eclipse.persistence.logging.SessionLog#info(java.lang.String)
     */
    @Override
    public void info(String message) {
        
        this.log(INFO, message);
    }

    /**
     * Logs the message of the specified SessionLogEntry with its level and namespace, then its
     * exception, if any.
     */
    @Override
    public void log(SessionLogEntry entry) {
        // The entry's level and namespace are kept, so sql-category entries keep their INFO
        // routing.
        if (entry.getMessage() != null)
            log(entry.getLevel(), entry.getNameSpace(), entry.getMessage());
        if (entry.hasException())
            logThrowable(entry.getLevel(), entry.getException());
    }

    /**
     * Logs the message without a category.
     */
    @Override
    public void log(int level, String message) {
        // A null category never matches "sql", so these messages must pass the level threshold and
        // go to DEBUG at fine levels.
        log(level, null, message);
    }

    /**
     * Logs the message; the parameter is ignored.
     */
    @Override
    public void log(int level, String message, Object param) {
        // Parameters are dropped, and the message is logged exactly as given without substitution.
        log(level, message);
    }

    /**
     * Logs the message; the parameters are ignored.
     */
    @Override
    public void log(int level, String message, Object[] params) {
        log(level, message);
    }

    /**
     * Logs the message; the parameters are ignored.
     */
    @Override
    public void log(int level, String message, Object param1, Object param2) {
        log(level, message);
    }

    /**
     * Logs the message; the parameters are ignored.
     */
    @Override
    public void log(int param, String general,Object[] element,boolean flag) {
        // The parameters and flag are dropped; only the level and message reach the logger.
        log(param, general);
    }
    
    /**
     * Logs the message; the parameters are ignored.
     */
    @Override
    public void log(int level, String message, Object param1, Object param2, Object param3) {
        log(level, message);
    }

    /**
     * Logs the message; the parameters are ignored.
     */
    @Override
    public void log(int level, String message, Object param1, Object param2, Object param3, Object param4) {
        log(level, message);
    }

    /**
     * Utility method to print a Throwable in the session log.
     */
    @Override
    public void logThrowable( int atLevel, Throwable exception){
        // Only the level threshold and the logger's enabled state are checked here; no category is
        // involved.
        if (!this.shouldLog(atLevel) || !isLoggingEnabled()) {
            // Don't do any formatting work if we're not going to log it anyway.
            return;
        }
        LogContext logCtxt = ThreadLocalStorage.getLogContext();
        // Always written at error level, whatever atLevel was.
        super.error(logCtxt, exception);
    }
    
    /**
     * Set the level of this logger to the new level.
     */
    @Override
    public void setLevel(int level) {
        this.level = level;
    }

    /**
     * Set the level of this logger to the new level.
     */
    @Override
    public void setLevel(int level, String category) {
        setLevel(level);
    }

    /**
     * Set session log for this logger.
     */
    @Override
    public void setSession(Session session) {
        this.session = session;
    }

    /**
     * Not supported; the flag is ignored.
     */
    @Override
    public void setShouldDisplayData(Boolean flag) {
    }

    /**
     * Not supported; the flag is ignored.
     */
    @Override
    public void setShouldLogExceptionStackTrace(boolean flag) {
    }

    /**
     * Not supported; the flag is ignored.
     */
    @Override
    public void setShouldPrintConnection(boolean flag) {
    }

    /**
     * Not supported; the flag is ignored.
     */
    @Override
    public void setShouldPrintDate(boolean flag) {
    }

    /**
     * Not supported; the flag is ignored.
     */
    @Override
    public void setShouldPrintSession(boolean flag) {
    }

    /**
     * Not supported; the flag is ignored.
     */
    @Override
    public void setShouldPrintThread(boolean flag) {
    }

    /**
     * No writer to set
     */
    @Override
    public void setWriter(Writer writer) {
    }

    /* (non-Javadoc)
     * @see org.eclipse.persistence.logging.SessionLog#severe(java.lang.String)
     */
    @Override
    public void severe(String message) {
        log(SEVERE, message);
    }

    /**
     * PUBLIC:
     * Test if the logger will log a message at the level.
     */
    @Override
    public boolean shouldLog(int level) {
        // The comparison is inclusive, so a message at exactly the configured level is logged.
        if (level >= this.level) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Test if the logger will log a message at the level with a category.
     */
    @Override
    public boolean shouldLog(int level, String category) {
        // The sql category bypasses the threshold. For example, with level set to INFO, a FINE sql
        // entry still logs, but only if logging is enabled.
        if (!shouldLog(level) && !SQL_CATEGORY.equals(category)) {
            return false;
        } else {
            if (isLoggingEnabled()) {
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Test if the logger will log exception and stack trace of exception
     */
    @Override
    public boolean shouldLogExceptionStackTrace() {
            return true;
    }
    
    /**
     * Returns whether this log should print data for debug statements
     */
    @Override
    public boolean shouldDisplayData() {
        return false;
    }

    /**
     * Returns whether this log should print Connection Id
     */
    @Override
    public boolean shouldPrintConnection() {
        return false;
    }

    /**
     * Returns whether this log should print date and time
     */
    @Override
    public boolean shouldPrintDate() {
        return false;
    }

    /**
     * Returns whether this log should print session id
     */
    @Override
    public boolean shouldPrintSession() {
        return false;
    }

    /**
     * Returns whether this log should print thread name
     */
    @Override
    public boolean shouldPrintThread() {
        return false;
    }

    /**
     * Log a message at eclipse log level SEVERE.
     */
    @Override
    public void throwing(Throwable exception) {
        logThrowable(SEVERE, exception);
    }

    /**
     * Log a message at eclipse log level WARNING.
     */
    @Override
    public void warning(String message) {
        log(WARNING, message);
    }

    @Override
    public void log(int level, String category, String message, Object param1) {
        
    }

    @Override
    public void log(int level, String category, String message, Object param1, Object param2) {
        
    }

    @Override
    public void log(int level, String category, String message, Object param1, Object param2, Object param3) {
        
    }

    @Override
    public void log(int level, String category, String message, Object param1, Object param2, Object param3, Object param4) {
        
    }

    @Override
    public void log(int level, String category, String message, Object[] params, boolean shouldTranslate) {
        
    }

    @Override
    public void log(int level, String category, String message, Object[] params) {
        
    }

    @Override
    public void logThrowable(int level, String category, Throwable throwable) {
        
    }
}
