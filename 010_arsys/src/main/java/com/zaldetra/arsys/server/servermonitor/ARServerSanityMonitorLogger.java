package com.zaldetra.arsys.server.servermonitor;

import com.zaldetra.arsys.logger.ARLogger;
import com.zaldetra.arsys.server.servermonitor.config.ARMonitoringConfiguration;

import java.io.Serializable;
import java.util.Enumeration;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.core.Appender;
import org.apache.logging.log4j.core.Layout;
import org.apache.logging.log4j.core.appender.RollingFileAppender;
import org.apache.logging.log4j.core.appender.rolling.DefaultRolloverStrategy;
import org.apache.logging.log4j.core.appender.rolling.SizeBasedTriggeringPolicy;

/**
 * A wrapper class for logger, extends, {@link Serializable} so can be used for logging in transient objects.
 * 
 * 
 */
public class ARServerSanityMonitorLogger implements Serializable {

    /**
     * Default serial version id.
     */
    private static final long serialVersionUID = 986190409574517883L;

    /**
     * Static, so every wrapper instance writes through the same "artools" logger, and
     * initLogFromConfig affects them all.
     */
    private static ARLogger logger = ARLogger.getLogger("artools"); //$NON-NLS-1$

    /**
     * Check logger is enabled at debug level.
     * 
     * @return if debug level is isDebugEnabled.
     */
    public boolean isDebugEnabled() {
        return logger.isDebugEnabled();
    }

    /**
     * Checks whether logger is enabled at info level.
     * 
     * @return true is logger is on info level.
     */
    public boolean isInfoEnabled() {
        return logger.isInfoEnabled();
    }

    /**
     * Logs at info level.
     * 
     * @param msg
     * @param t
     */
    public synchronized void info(String msg, Throwable t) {
        // info and debug check the level first; warn and error always pass through.
        if (isInfoEnabled()) {
            logger.info(msg, t);
        }
    }

    /**
     * Logs at info level.
     * 
     * @param msg
     */
    public synchronized void info(String msg) {
        info(msg, null);
    }

    /**
     * logs at debug level
     * 
     * @param msg
     * @param t
     */
    public synchronized void debug(String msg, Throwable t) {
        if (isDebugEnabled()) {
            logger.debug(msg, t);
        }
    }

    /**
     * Logs at debug level.
     * 
     * @param msg
     */
    public synchronized void debug(String msg) {
        debug(msg, null);
    }

    /**
     * Logs at warn level.
     * 
     * @param msg
     * @param t
     */
    public synchronized void warn(String msg, Throwable t) {
        logger.warn(msg, t);
    }

    /**
     * Logs at warn level.
     * 
     * @param msg
     */
    public synchronized void warn(String msg) {
        warn(msg, null);
    }

    /**
     * Logs at error level.
     * 
     * @param msg
     * @param t
     */
    public synchronized void error(String msg, Throwable t) {
        logger.error(msg, t);
    }

    /**
     * Log at error level.
     * 
     * @param msg
     */
    public synchronized void error(String msg) {
        error(msg, null);
    }

    /**
     * Initializes loggers from configuration.
     * 
     * @param configuration configuration object.
     */
    public void initLogFromConfig(ARMonitoringConfiguration configuration) {

        Appender unav_appender = getAppender();

        // getAppender returns null when there are no appenders, and null also fails this check. In
        // both cases the logger is left unchanged.
        if (!(unav_appender instanceof RollingFileAppender)) {
            // cant do anything, out stream should be default one to stdout
            return;
        }

        // The replacement keeps the old name, file, pattern and layout. Append, backup count, size
        // and level come from configuration.
        RollingFileAppender appender = (RollingFileAppender) unav_appender;
        String oldAppenderName = appender.getName();
        String logFileLocation = appender.getFileName();
        String logFilePattern = appender.getFilePattern();
        Layout layout = appender.getLayout();
        // The old appender is stopped and removed before the new one exists, so messages logged in
        // between reach no file appender.
        unav_appender.stop();
        logger.removeAppender(unav_appender);
        RollingFileAppender.Builder newAppenderBuilder = RollingFileAppender.newBuilder();
        newAppenderBuilder.setName(oldAppenderName);
        newAppenderBuilder.withAppend(configuration.isAppend());
        newAppenderBuilder.withLocking(false);
        newAppenderBuilder.withImmediateFlush(true);
        newAppenderBuilder.withBufferedIo(false);
        newAppenderBuilder.withAdvertise(false);
        newAppenderBuilder.setIgnoreExceptions(false);
        newAppenderBuilder.withFileName(logFileLocation);
        newAppenderBuilder.withFilePattern(logFilePattern);
        DefaultRolloverStrategy strategy =
                DefaultRolloverStrategy.newBuilder().withMax(String.valueOf(configuration.getMaxBackupIndex())).build();
        // The size string is parsed by log4j: a plain number means bytes, and a unit such as "10
        // MB" is also accepted.
        SizeBasedTriggeringPolicy policy =
                SizeBasedTriggeringPolicy.createPolicy(String.valueOf(configuration.getMaxLogFileSize()));
        newAppenderBuilder.withStrategy(strategy);
        newAppenderBuilder.withPolicy(policy);
        newAppenderBuilder.setLayout(layout);
        RollingFileAppender newAppender = newAppenderBuilder.build();
        // The appender is started before it is attached, so the first message after attachment is
        // written.
        newAppender.start();
        // Level.toLevel falls back to DEBUG for a name it does not recognise.
        ARLogger.getLogger("artools").setLevel(Level.toLevel(configuration.getLogLevel()));
        ARLogger.getLogger("artools").addAppender(newAppender);
    }

    /**
     * Returns the first rolling file appender of the logger, or the last appender if there is none.
     * 
     * @return appender found, or null if the logger has no appenders
     */
    @SuppressWarnings("unchecked")
    private Appender getAppender() {
        // Stops at the first rolling file appender. Otherwise it returns the last appender seen,
        // or null when there are none.
        Appender unav_appender = null;
        Enumeration<Appender> allAppenders = logger.getAllAppenders();
        while (allAppenders.hasMoreElements()) {
            unav_appender = allAppenders.nextElement();
            if (unav_appender instanceof RollingFileAppender) {
                break;
            }
        }
        return unav_appender;
    }
}
