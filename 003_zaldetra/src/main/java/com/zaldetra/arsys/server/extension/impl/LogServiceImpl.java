package com.zaldetra.arsys.server.extension.impl;

import ch.qos.logback.classic.Level;
import ch.qos.logback.classic.encoder.PatternLayoutEncoder;
import ch.qos.logback.classic.spi.ILoggingEvent;
import ch.qos.logback.core.Appender;
import ch.qos.logback.core.rolling.FixedWindowRollingPolicy;
import ch.qos.logback.core.rolling.SizeBasedTriggeringPolicy;

import com.zaldetra.arsys.domain.configuration.ConfigurationFileFinder;
import com.zaldetra.arsys.domain.constants.LogLevel;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.context.InternalCallContext;
import com.zaldetra.arsys.domain.context.LogContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.logging.ReconfigurableRollingFileAppender;
import com.zaldetra.arsys.rx.services.RxException;
import com.zaldetra.arsys.rx.services.admin.AdminSettingsService;
import com.zaldetra.arsys.rx.services.admin.domain.AdminComponentDefinition;
import com.zaldetra.arsys.rx.services.admin.domain.AdminComponentLocale;
import com.zaldetra.arsys.rx.services.admin.domain.AdminComponentSettingLocale;
import com.zaldetra.arsys.rx.services.admin.domain.AdminConfigConstants;
import com.zaldetra.arsys.rx.services.admin.domain.AdminHeader;
import com.zaldetra.arsys.rx.services.admin.domain.AdminSettingData;
import com.zaldetra.arsys.rx.services.admin.domain.AdminSettingDataContainer;
import com.zaldetra.arsys.rx.services.admin.domain.SettingControlMetaData;
import com.zaldetra.arsys.server.domain.configuration.Configurator;
import com.zaldetra.arsys.server.domain.configuration.data.ImmutableConfiguration;
import com.zaldetra.arsys.server.internal.annotation.EntryApiTransactional;
import com.zaldetra.arsys.server.logger.ARLogger;
import com.zaldetra.arsys.server.logger.AlwaysOnLogger;
import com.zaldetra.arsys.server.logger.ApiLogger;
import com.zaldetra.arsys.server.logger.ContextLogger;
import com.zaldetra.arsys.server.logger.FilterLogger;
import com.zaldetra.arsys.server.logger.InternalPluginLogger;
import com.zaldetra.arsys.server.logger.LogUtil;
import com.zaldetra.arsys.server.logger.ProcessLogger;
import com.zaldetra.arsys.server.logger.ServiceLogger;
import com.zaldetra.arsys.server.logger.SqlLogger;
import com.zaldetra.arsys.server.logger.StartupTraceLogger;
import com.zaldetra.arsys.server.logger.ThreadLogger;
import com.zaldetra.arsys.server.logger.UserLogger;
import com.zaldetra.arsys.server.rx.services.admin.helper.CompSettingDataTypeEnum;
import com.zaldetra.arsys.server.rx.services.admin.helper.CompShowInLocationEnum;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;
import com.zaldetra.arsys.services.v1.platform.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.slf4j.LoggerFactory;
import org.springframework.transaction.annotation.Propagation;

/**
 * Writes extension messages to per-extension logback loggers, and server messages to the fixed
 * destination loggers. It also stores each bundle's logger file name and level through the admin
 * settings service.
 */
public class LogServiceImpl implements Log
{
    /** Default layout pattern for logging events */
    private static final String DEFAULT_PATTERN = "%m%n"; //$NON-NLS-1$
    /** Default encoding of the log file */
    private static final String DEFAULT_ENCODING = "UTF-8"; //$NON-NLS-1$
    /** The default logger */
    private static final ch.qos.logback.classic.Logger LOGGER = (ch.qos.logback.classic.Logger) LoggerFactory.getLogger(LogServiceImpl.class);
    /** The API Logger */
    private static final ApiLogger API_LOGGER = new ApiLogger(ApiLogger.class);
    /** The Filter Logger */
    private static final FilterLogger FILTER_LOGGER = new FilterLogger(FilterLogger.class);
    /** The SQL Logger */
    private static final SqlLogger SQL_LOGGER = new SqlLogger(SqlLogger.class);
    /** The Thread Logger */
    private static final ThreadLogger THREAD_LOGGER = new ThreadLogger(ThreadLogger.class);
    /** The Plugin Logger */
    private static final InternalPluginLogger INTERNAL_PLUGIN_LOGGER = new InternalPluginLogger(InternalPluginLogger.class);
    /** The Start Up Logger */
    private static final StartupTraceLogger START_UP_LOGGER = new StartupTraceLogger(StartupTraceLogger.class);
    /** Maps a LOG Extension or Logger name to its logger */
    private final Map<String, ch.qos.logback.classic.Logger> loggersByName;
    /** Maps a logger name to the maximum file size it was created with */
    private final Map<String, Long> maxFileSizesByName = new HashMap<String, Long>();
    /** The Process Logger */
    private static final ProcessLogger PROCESS_LOGGER = new ProcessLogger(ProcessLogger.class);
    /** The Service Logger */
    private static final ServiceLogger SERVICE_LOGGER = new ServiceLogger(ServiceLogger.class);
    /** The User Logger */
    private static final UserLogger USER_LOGGER = new UserLogger(UserLogger.class);
    // Default log level of a new logger configuration.
    private static final int DEFAULT_LOG_LEVEL = LogLevel.ERROR.getLevel();
   /**
    * Name of the group holding the logger configuration settings.
    */
    private static final String LOGGER_CONFIGURATION_SETTINGS = "Logger Configuration Settings";
    /**
     * Define the logger configuration setting.
     */
    private static final String LOGGER_CONFIGURATION_SETTING = "Logger Configuration";
    /**
     * Defines the file name setting name in the tables. This is also used as {@link AdminSettingData} 
     * setting name.
     */
    private static final String LOGGER_CONFIGURATION_FILE_NAME_SETTING = "fileName";
    /**
     * Defines the log level setting in the tables. This is also used as {@link AdminSettingData} setting name.
     */
    private static final String LOGGER_CONFIGURATION_LOG_LEVEL_SETTING = "level";

    /**
     * Holds the entire server directory path to be used when building a file name.
     */
    private String serverDirectory;
    /**
     * Reads and stores the per-bundle logger configuration definition and data.
     */
    private final AdminSettingsService adminSettingsService;

    /**
     * Constructor.
     * 
     * @param configurator
     *        Provides the server data directory.
     * @param adminSettingsService
     *        Service used to read and store the logger configuration settings.
     */
    public LogServiceImpl(final Configurator configurator, final AdminSettingsService adminSettingsService)
    {
        this.adminSettingsService = adminSettingsService;
        // Keyed by the name given to createLogger; the same name is used for the logger's
        // appender.
        loggersByName = new HashMap<String, ch.qos.logback.classic.Logger>();
        try
        {
            // If the configuration cannot be read, the default server data directory is used
            // instead. Relative log file names therefore always have a base directory.
            final ImmutableConfiguration config = configurator.getConfiguration(ImmutableConfiguration.class);
            serverDirectory = config.getServerDataDirectory();
        }
        catch (final ARException e)
        {
            serverDirectory = ConfigurationFileFinder.getDefaultServerDataDirectory().getAbsolutePath();
        }
    }

    /**
     * Logs a message for a specific extension using the extension's logger, if one exists, or using the global
     * logger, if a logger does not exist for the extension.
     * 
     * @param logger
     *        the name of logger being used to log the message.
     * @param level
     *        the level of the message in relation to the logger level
     * @param msg
     *        the extension message being logged
     * @param user
     *        The user name for the extension.
     * @param tag
     *        The tag name for the extension.
     */
    public void log(final String logger, final LogLevel level, final String msg, final String user, final String tag)
    {
        // Delegate to the logger for the provided extension.
        final ch.qos.logback.classic.Logger extLogger = getLogger(logger);
        if (extLogger != null)
        {
            // A registered extension logger receives the message without a prefix, because its own
            // file identifies the extension.
            log(extLogger, LogUtil.getSLF4jLevel(level), msg, null);
        }
        else
        {
            // Prefix the message with the extension name and use the global logger
            final StringBuilder sb = new StringBuilder();
            // Unregistered extensions share the class logger, so the name is prefixed to tell them
            // apart. For example, logger "myExt" and message "started" give "<myExt>started".
            sb.append('<').append(logger).append('>').append(msg);
            log(LOGGER, LogUtil.getSLF4jLevel(level), sb.toString(), null);
        }
    }

    /**
     * Logs a message and an exception for a specific extension using the extension's logger, if one exists, or using
     * the global logger, if a logger does not exist for the extension.
     * 
     * @param logger
     *        the name of logger being used to log the message.
     * @param level
     *        the level of the message in relation to the logger level
     * @param msg
     *        the extension message being logged
     * @param throwable
     *        throwable object being logged
     */
    @Override
    public void log(final String logger, final LogLevel level, final String msg, final Throwable throwable)
    {
        // Delegate to the logger for the provided extension.
        final ch.qos.logback.classic.Logger extLogger = getLogger(logger);
        if (extLogger != null)
        {
            log(extLogger, LogUtil.getSLF4jLevel(level), msg, throwable);
        }
        else
        {
            // Prefix the message with the extension name and use the global logger
            final StringBuilder sb = new StringBuilder();
            sb.append('<').append(logger).append('>').append(msg);
            log(LOGGER, LogUtil.getSLF4jLevel(level), sb.toString(), throwable);
        }
    }

    /**
     * Logs a message for a specific extension without an exception.
     * 
     * @param logger
     *        the name of logger being used to log the message.
     * @param level
     *        the level of the message in relation to the logger level
     * @param msg
     *        the message being logged
     */
    @Override
    public void log(final String logger, final LogLevel level, final String msg)
    {
        // A null throwable makes the two-argument form behave exactly like a plain message log.
        log(logger, level, msg, null);
    }

    /**
     * Actual method to log the message for the provided logger with the provided level, message and throwable
     * object as exists. The message is only logged if the logger is enabled for the provided level.
     * 
     * @param logger
     *        The logger to use to write the log message to.
     * @param level
     *        The log level with which to log the message.
     * @param msg
     *        The actual message to log.
     * @param throwable
     *        The exception object associated with this log message.
     */
    private void log(final ch.qos.logback.classic.Logger logger, final Level level, final String msg, final Throwable throwable)
    {
        // Only the five levels checked below write anything. Any other level passes the enabled
        // check but produces no output.
        if (logger.isEnabledFor(level))
        {
            if (level.equals(Level.TRACE))
            {
                if (throwable != null)
                {
                    logger.trace(msg, throwable);
                }
                else
                {
                    logger.trace(msg);
                }
            }
            else if (level.equals(Level.DEBUG))
            {
                if (throwable != null)
                {
                    logger.debug(msg, throwable);
                }
                else
                {
                    logger.debug(msg);
                }
            }
            else if (level.equals(Level.INFO))
            {
                if (throwable != null)
                {
                    logger.info(msg, throwable);
                }
                else
                {
                    logger.info(msg);
                }
            }
            else if (level.equals(Level.WARN))
            {
                if (throwable != null)
                {
                    logger.warn(msg, throwable);
                }
                else
                {
                    logger.warn(msg);
                }
            }
            else if (level.equals(Level.ERROR))
            {
                if (throwable != null)
                {
                    logger.error(msg, throwable);
                }
                else
                {
                    logger.error(msg);
                }
            }
        }
    }

    /**
     * Logs a message to a specific location with the provided log level.
     *
     * @param location
     *        The location to use when determining where to log the message.
     * @param level
     *        The level to use when logging the message.
     * @param msg
     *        The message to be logged.
     */
    public void log(final LogDestination location, final LogLevel level, final String msg)
    {
        log(ThreadLocalStorage.getLogContext(), location, level, msg);
    }

    public void log(final LogDestination location, final LogLevel level, final String msg, final LogIndent logIndent)
    {
        final int indent = getIndent(logIndent);
        log(ThreadLocalStorage.getLogContext(), location, level, msg, indent);
    }

    /**
     * Unlike the overload without an indent, this uses the given context as-is, without cloning it
     * or clearing its user object.
     */
    public void log(final InternalCallContext callContext, final LogDestination location, final LogLevel level, final String msg, final int indent)
    {
        log((LogContext)callContext, location, level, msg, indent);
    }

    /**
     * The context is cloned and its user object cleared before logging, so the caller's context is
     * never changed by this call. Any exception from cloning or logging is swallowed, and the
     * message is then silently dropped.
     */
    public void log(final InternalCallContext callContext, final LogDestination location, final LogLevel level, final String msg)
    {
        try
        {
            final CallContext cloned = (CallContext)((CallContext)callContext).clone();
            cloned.setUserObject(null);
            LogContext logContext = cloned;
            this.log(logContext, location, level, msg);
        }
        catch (final Exception e)
        {
            // eat this
        }
    }

    /**
     * Logs a message to a specific location with the provided log level.
     *
     * @param context
     *        The context to use when determine who is logging the message.
     * @param location
     *        The location to use when determining where to log the message.
     * @param level
     *        The level to use when logging the message.
     * @param msg
     *        The message to be logged.
     */
    private void log(final LogContext context, final LogDestination location, final LogLevel level, final String msg)
    {
        log(context, location, level, msg, 0);
    }

    /**
     * Logs a message to a specific location with the provided log level.
     *
     * @param context
     *        The context to use when determine who is logging the message.
     * @param location
     *        The location to use when determining where to log the message.
     * @param level
     *        The level to use when logging the message.
     * @param msg
     *        The message to be logged.
     * @param indent
     *        The indent level to wrap all log messages with.
     */
    private void log(final LogContext context, final LogDestination location, final LogLevel level, final String msg, final int indent)
    {
        ARLogger location2Use = null;
        // A null location throws a NullPointerException here. A destination not listed leaves
        // location2Use null, and the message is dropped.
        switch (location)
        {
            case SQL:
                location2Use = SQL_LOGGER;
                break;
            case FILTER:
                location2Use = FILTER_LOGGER;
                break;
            case API:
                location2Use = API_LOGGER;
                break;
            case THREAD:
                location2Use = THREAD_LOGGER;
                break;
            case STARTUP:
                location2Use = START_UP_LOGGER;
                break;
            case INTERNALPLUGIN:
                location2Use = INTERNAL_PLUGIN_LOGGER;
                break;
            case PROCESS:
                location2Use = PROCESS_LOGGER;
                break;
            case SERVICE:
                location2Use = SERVICE_LOGGER;
                break;
            case USER:
                location2Use = USER_LOGGER;
                break;
        }
        // If a location has been determined, log the message
        if (location2Use != null)
        {
            // Only TRACE and DEBUG on a ContextLogger use the indent. Every other level, and every
            // logger that is not a ContextLogger, ignores it.
            if (location2Use instanceof ContextLogger)
            {
                switch (level)
                {
                    case TRACE:
                        ((ContextLogger)location2Use).trace(context, msg, true, indent);
                        break;
                    case DEBUG:
                        ((ContextLogger)location2Use).debug(context, msg, true, indent);
                        break;
                    default:
                        location2Use.log(context, level, msg);
                        break;
                }
            }
            else
            {
                location2Use.log(context, level, msg);
            }
        }
    }

    /**
     * Sets the log level for logging any covered Extension messages to the support log.
     * 
     * @param level
     *        The logging level to set.
     */
    public void setLogLevel(final LogLevel level)
    {
        // This changes only the class logger, which serves unregistered extensions. Registered
        // extension loggers keep their own levels.
        LOGGER.setLevel(LogUtil.getSLF4jLevel(level));
    }

    /**
     * Creates the logger specific for the provided extension name and log level.
     *
     * @param loggerName
     *        The name of the logger to be created.
     * @param level
     *        The level of the new logger.
     *
     * @return
     *        The Logger object for the extension -- guaranteed not to be null.
     */
    private ch.qos.logback.classic.Logger createLogger(final String loggerName, final LogLevel level)
    {
        // An existing logger keeps its identity and level handling, but its file appender is
        // replaced, so each logger writes to at most one appender named after it.
        ch.qos.logback.classic.Logger logger = loggersByName.get(loggerName);

        // An existing logger loses its old appender; otherwise a new logger is created and
        // added to the map
        //
        if (logger != null)
        {
            @SuppressWarnings("unchecked")
            final Appender<ILoggingEvent> existing = logger.getAppender(loggerName);
            if (existing != null)
            {
                // The old appender is stopped before it is detached, so its file is closed before
                // a new appender opens the same file.
                existing.stop();
                logger.detachAppender(existing);
            }
        }
        else
        {
            logger = (ch.qos.logback.classic.Logger) LoggerFactory.getLogger(loggerName);
            // Non-additive, so extension events go only to this logger's own appenders and are not
            // repeated in ancestor or root appenders.
            logger.setAdditive(false);
            // The map is the registry used by every name-based lookup. A logger obtained from
            // LoggerFactory but not recorded here is treated as nonexistent.
            loggersByName.put(loggerName, logger);
        }
        // Set the log level.
        logger.setLevel(LogUtil.getSLF4jLevel(level));

        return logger;
    }

    /**
     * Creates a logger for the extension using the provided parameters.
     *
     * @param logger
     *        Name of Extension for which logging enabled.
     * @param fileName 
     *        Name of file used by the logger.  A relative name is resolved against the server data directory.
     * @param maxFileSize 
     *        Max size allowed for a file.  After file reaches max size, it is rolled over based on numberOfBackupFiles.
     * @param numberOfBackupFiles 
     *        The number of back up files kept when the file is rolled over.
     * @param logPerThread
     *        if true, a separate log file is written per thread.
     * @param level
     *        The DebugLevel provided for this extension.
     */
    @Override
    public void createLogger(final String logger, final String fileName, final long maxFileSize, final int numberOfBackupFiles, final boolean logPerThread, final LogLevel level)
    {
        // DEFAULT_PATTERN is a String, so this resolves to the public overload taking a conversion
        // pattern. Files are written in UTF-8 with "%m%n", i.e. the bare message plus a line
        // separator, and are appended to.
        createLogger(logger, fileName, maxFileSize, numberOfBackupFiles, logPerThread, level, DEFAULT_ENCODING, DEFAULT_PATTERN, true);
    }

    private void createLogger(final String logger, final String fileName, final long maxFileSize,
        final int numberOfBackupFiles, final boolean logPerThread, final LogLevel level, final String encoding,
        final PatternLayoutEncoder encoder, final boolean append)
    {
        // Relative names are resolved before anything is created, so the appender always receives
        // an absolute path.
        final String validFileName = validateFileName(fileName);
        final ch.qos.logback.classic.Logger loggr = createLogger(logger, level);
        maxFileSizesByName.put(logger, maxFileSize);
        final Appender<ILoggingEvent> appender = LogUtil.createAppender(logger, validFileName, maxFileSize, numberOfBackupFiles, logPerThread, encoding, encoder, append);
        loggr.addAppender(appender);
        // The always-on appender is attached only when an AlwaysOnLogger instance exists.
        // Otherwise the logger has just its file appender.
        final AlwaysOnLogger aoLogger= AlwaysOnLogger.getInstance();
        if(aoLogger != null)
        {
        	aoLogger.attachAlwaysOnAppender(loggr);
        }
    }

    /**
     * Creates a logger for the extension using the provided parameters, appending to an existing file.
     *
     * @param logger
     *        Name of Extension for which logging enabled.
     * @param fileName 
     *        Name of file used by the logger.  A relative name is resolved against the server data directory.
     * @param maxFileSize 
     *        Max size allowed for a file.  After file reaches max size, it is rolled over based on numberOfBackupFiles.
     * @param numberOfBackupFiles 
     *        The number of back up files kept when the file is rolled over.
     * @param logPerThread
     *        if true, a separate log file is written per thread.
     * @param level
     *        The DebugLevel provided for this extension.
     * @param encoding
     *        The char encoder to use to write the log message to disk with.
     * @param conversionPattern
     *        The pattern to write the message to disk in.
     */
    public void createLogger(final String logger, final String fileName, final long maxFileSize, final int numberOfBackupFiles, final boolean logPerThread, final LogLevel level, final String encoding, final String conversionPattern)
    {
        createLogger(logger, fileName, maxFileSize, numberOfBackupFiles, logPerThread, level, encoding, conversionPattern, true);
    }

    public void createLogger(final String context, final String fileName, final long maxFileSize,
            final int numberOfBackupFiles, final boolean logPerThread, final LogLevel level, final String encoding,
            final String conversionPattern, final boolean append)
    {
        final String validFileName = validateFileName(fileName);
        final ch.qos.logback.classic.Logger loggr = createLogger(context, level);
        maxFileSizesByName.put(context, maxFileSize);
        final Appender<ILoggingEvent> appender = LogUtil.createAppender(context, validFileName, maxFileSize,
                numberOfBackupFiles, logPerThread, encoding, conversionPattern, append);
        loggr.addAppender(appender);
        final AlwaysOnLogger aoLogger = AlwaysOnLogger.getInstance();
        if (aoLogger != null)
        {
            aoLogger.attachAlwaysOnAppender(loggr);
        }
    }

    /**
     * Sets the log level of an extension for logging any covered Extension messages to the support log.
     * 
     * @param extensionName
     *        Name of a Extension whose log level needs to be set.
     * @param level
     *        Level of logging to set.
     */
    public void setLogLevel(final String extensionName, final LogLevel level)
    {
        final ch.qos.logback.classic.Logger logger = getLogger(extensionName);
        if (logger != null)
        {
            // The cast assumes the logger's appender is registered under the logger's own name and
            // is a ReconfigurableRollingFileAppender, as created through LogUtil.createAppender.
            final ReconfigurableRollingFileAppender appender = (ReconfigurableRollingFileAppender) logger.getAppender(logger.getName());
            String fileName = appender.getFile();
            final SizeBasedTriggeringPolicy triggeringPolicy = (SizeBasedTriggeringPolicy) appender.getTriggeringPolicy();
            // The recreated logger keeps the maximum file size it was created with.
            String maxFileSize = String.valueOf(maxFileSizesByName.getOrDefault(extensionName, 10485760L));
            int numberOfBackupFiles = ((FixedWindowRollingPolicy) appender.getRollingPolicy()).getMaxIndex();
            final boolean logPerThread = appender.isPerThreadLogOn();
            final String encoding = "";
            // The existing encoder is reused, so the new appender keeps the old layout pattern.
            // The empty encoding is passed alongside it.
            final PatternLayoutEncoder encoder = (PatternLayoutEncoder) appender.getEncoder();
            // The logger is removed before being recreated with the same name, so createLogger
            // builds a fresh registry entry rather than reusing the old one.
            removeLogger(extensionName);
            createLogger(extensionName, fileName, Long.parseLong(maxFileSize.trim()), numberOfBackupFiles, logPerThread, level,
                encoding, encoder, true);
        }
    }

    /**
     * Removes a logger for a specific extension
     * @param extensionName
     *        Name of the extension for which to remove the logger.
     */
    @Override
    public void removeLogger(final String extensionName)
    {
        // The entry leaves the map first, so later lookups treat the extension as unlogged. An
        // unknown name is a no-op.
        final ch.qos.logback.classic.Logger logger = loggersByName.remove(extensionName);

        if (logger != null)
        {
            LogUtil.removeLogger(logger);
        }
    }

    /**
     * Returns the log level of an extension for logging any covered Extension messages to the support log.
     * If the extension has no logger, returns the effective level of the default logger.
     * @param extensionName
     *        Name of a Extension whose log level is returned.
     * @return 
     *        Logging level of the Extension OR
     *        the effective level of the default logger.
     */
    @Override
    public LogLevel getLogLevel(final String extensionName)
    {
        final ch.qos.logback.classic.Logger logger = getLogger(extensionName);
        if (logger != null)
        {
            // Loggers in the map always have an explicit level set by createLogger. The class
            // logger may inherit its level, so its effective level is used instead.
            return (LogUtil.getLogLevelFromSLF4jLevel(logger.getLevel()));
        }
        else
        {
            return (LogUtil.getLogLevelFromSLF4jLevel(LOGGER.getEffectiveLevel()));
        }
    }

    /**
     * Returns the file name unchanged if absolute, otherwise resolved against the server data directory.
     * @param fileName
     * @return the absolute file name
     */
    public String validateFileName(final String fileName)
    {
        String validFileName = null;
        // new File throws a NullPointerException for a null name.
        final File file = new File(fileName);
        if (file.isAbsolute())
        {
            validFileName = fileName;
        }
        else
        {
            final String tenantDirectory = serverDirectory;
            // For example, "ext.log" with data directory "/opt/data" becomes "/opt/data/ext.log".
            // Absolute names are returned unchanged.
            validFileName = new File(tenantDirectory, fileName).getAbsolutePath();
        }
        return validFileName;
    }

    /**
     * Returns the logger for the extension with the specified name. If no logger is found
     * then <code>null</code> is returned.
     *
     * @param loggr
     * @return logger for the specified name.
     */

    private ch.qos.logback.classic.Logger getLogger(final String loggr)
    {
        return loggersByName.get(loggr);
    }

    /**
     * A destination not listed returns false.
     */
    public boolean isDebugEnabled(final LogDestination logDestination)
    {
        boolean isDebugEnabled = false;
        switch (logDestination)
        {
            case SQL:
                isDebugEnabled = SQL_LOGGER.isDebugEnabled();
                break;
            case FILTER:
                isDebugEnabled = FILTER_LOGGER.isDebugEnabled();
                break;
            case API:
                isDebugEnabled = API_LOGGER.isDebugEnabled();
                break;
            case THREAD:
                isDebugEnabled = THREAD_LOGGER.isDebugEnabled();
                break;
            case STARTUP:
                isDebugEnabled = START_UP_LOGGER.isDebugEnabled();
                break;
            case INTERNALPLUGIN:
                isDebugEnabled = INTERNAL_PLUGIN_LOGGER.isDebugEnabled();
                break;
            case PROCESS:
                isDebugEnabled = PROCESS_LOGGER.isDebugEnabled();
                break;
            case SERVICE:
                isDebugEnabled = SERVICE_LOGGER.isDebugEnabled();
                break;
            case USER:
                isDebugEnabled = USER_LOGGER.isDebugEnabled();
                break;
        }
        return isDebugEnabled;
    }

    /**
     * A destination not listed returns false.
     */
    public boolean isInfoEnabled(final LogDestination logDestination)
    {
        boolean isInfoEnabled = false;
        switch (logDestination)
        {
            case SQL:
                isInfoEnabled = SQL_LOGGER.isInfoEnabled();
                break;
            case FILTER:
                isInfoEnabled = FILTER_LOGGER.isInfoEnabled();
                break;
            case API:
                isInfoEnabled = API_LOGGER.isInfoEnabled();
                break;
            case THREAD:
                isInfoEnabled = THREAD_LOGGER.isInfoEnabled();
                break;
            case STARTUP:
                isInfoEnabled = START_UP_LOGGER.isInfoEnabled();
                break;
            case INTERNALPLUGIN:
                isInfoEnabled = INTERNAL_PLUGIN_LOGGER.isInfoEnabled();
                break;
            case PROCESS:
                isInfoEnabled = PROCESS_LOGGER.isInfoEnabled();
                break;
            case SERVICE:
                isInfoEnabled = SERVICE_LOGGER.isInfoEnabled();
                break;
            case USER:
                isInfoEnabled = USER_LOGGER.isInfoEnabled();
                break;
        }
        return isInfoEnabled;
    }

    /**
     * Return the number of spaces to indent the log message.
     * 
     * @param logIndent
     * @return
     */
    private int getIndent(final LogIndent logIndent)
    {
        switch (logIndent)
        {
            // The indents grow cumulatively by 4, 5 and 6 spaces, giving 4, 9 and 15 columns. Any
            // other value means no indent.
            case INDENT_FIRST:
                return 4;
            case INDENT_SECOND:
                return 4 + 5;
            case INDENT_THIRD:
                return 4 + 5 + 6;
            default:
                return 0;
        }
    }

    /**
     * Check if the logger exists for the extension, return true if exists else
     * false.
     * 
     * @param extensionName
     *        Name of the extension whose logger is checked.
     */
    @Override
    public boolean loggerExists(final String extensionName)
    {
        final ch.qos.logback.classic.Logger logger = getLogger(extensionName);
        // True only for names registered through createLogger and not yet removed.
        if (logger != null)
        {
            return true;
        }
        return false;
    }

    /**
     * Updates the logger attributes like fileSize, numberOfOldFilesToKeep, and level
     * for the extension
     * 
     * @param logger
     *        Name of Extension for which logging enabled.
     * @param maxFileSize
     *        Max size allowed for a file.  After file reaches max size, it is rolled over based on numberOfBackupFiles.
     * @param numberOfBackupFiles 
     *        The number of back up files kept when the file is rolled over.
     * @param level
     *        The DebugLevel provided for this extension.
     */
    public void updateLogger(final String logger, final long maxFileSize, final int numberOfBackupFiles, final LogLevel level)
    {
        final ch.qos.logback.classic.Logger existingLogger = getLogger(logger);
        if (existingLogger != null)
        {
            final ReconfigurableRollingFileAppender appender = (ReconfigurableRollingFileAppender) existingLogger.getAppender(existingLogger.getName());
            final String fileName = appender.getFile();
            final boolean logPerThread = appender.isPerThreadLogOn();
            final String encoding = "";
            final PatternLayoutEncoder encoder = (PatternLayoutEncoder) appender.getEncoder();
            // Like setLogLevel, this recreates the logger. It keeps the file, the per-thread
            // setting and the encoder, but takes size, backup count and level from the arguments.
            // An unknown name changes nothing.
            removeLogger(logger);
            createLogger(logger, fileName, maxFileSize, numberOfBackupFiles, logPerThread, level, encoding, encoder, true);
        }
    }

    /**
     * Not read-only, because a first call for a bundle may create the logger configuration
     * definition and its data.
     */
    @EntryApiTransactional(propagation = Propagation.REQUIRED, readOnly = false)
    @Override
    public Map<String, String> getLogConfigurationSettingValues(final String bundleId)
    {
        final Map<String, String> logConfigurationValuesBySettingsName = new HashMap<String, String>();
        // String.valueOf makes a null bundleId give "null.log". For example, bundle
        // "com.example.app" defaults to "com.example.app.log".
        String fileName = new StringBuilder(String.valueOf(bundleId)).append(".log").toString();
        int level = DEFAULT_LOG_LEVEL;
        final AdminHeader adminHeader = new AdminHeader();
        adminHeader.setBundleScope(bundleId);
        adminHeader.setGlobalSpace(false);
        try
        {
            adminSettingsService.getComponentDefinition(LOGGER_CONFIGURATION_SETTING, adminHeader);
        }
        catch (final RxException e)
        {
            LOGGER.debug("Exception while getting logger definition or data : ", e );
            final String message = e.getMessage();
            // Only a missing component definition is handled here, recognised by this exact text
            // in the exception message. Any other RxException is rethrown to the caller.
            if(message.contains("Invalid Component Name.")){
                // The definition is created before the data. Failures are logged at debug only,
                // and the read below still runs. If nothing was stored, the defaults are returned.
                try
                {
                    // create logger definition
                    createLoggerComponentDefinition(bundleId, fileName, level, adminHeader);
                    // create logger data
                    createLoggerComponentData(fileName, level, adminHeader);
                } 
                catch (final Exception e2)
                {
                    LOGGER.debug("Exception while creating logger definition or data : ", e2 );                  
                }
            }
            else
            {
                throw e;
            }
        }
        try
        {
            // Any exception in this block is caught below. If the file name was already read but
            // the level value is not an integer, the stored file name is returned together with
            // the default level.
            final AdminSettingDataContainer adminSettingDataContainer = adminSettingsService.getAdminSettingData(LOGGER_CONFIGURATION_SETTING, adminHeader);
            if (adminSettingDataContainer != null)
            {

                final Map<String, AdminSettingData> adminSettingDataBySettingName = adminSettingDataContainer.getAdminSettingDataMap();

                final AdminSettingData fileNameSettingData = adminSettingDataBySettingName.get(LOGGER_CONFIGURATION_FILE_NAME_SETTING);
                fileName = fileNameSettingData.getSettingValue();

                final AdminSettingData levelSettingData = adminSettingDataBySettingName.get(LOGGER_CONFIGURATION_LOG_LEVEL_SETTING);
                // The stored level is the numeric LogLevel value written by
                // createLoggerComponentData, not the level name.
                level = Integer.valueOf(levelSettingData.getSettingValue());
            }
            else
            {
                // The definition exists but holds no data, so the default file name and level are
                // stored. They are also returned unchanged.
                createLoggerComponentData(fileName, level, adminHeader);
            }
        }
        catch (final Exception e)
        {
            LOGGER.debug("Exception while getting logger configuration data : ", e );
        }

        // Build the return map.
        logConfigurationValuesBySettingsName.put(LOGGER_CONFIGURATION_FILE_NAME_SETTING, fileName);
        logConfigurationValuesBySettingsName.put(LOGGER_CONFIGURATION_LOG_LEVEL_SETTING, String.valueOf(level));
        return logConfigurationValuesBySettingsName;
    }

    private void createLoggerComponentDefinition(final String bundleId,final String fileName,final int level,final AdminHeader adminHeader)
    {
        final AdminComponentDefinition adminComponentDefinition = createComponentDefinition(bundleId);
        // file name setting
        final SettingControlMetaData fileNameSettingMetaData = createSettingControlMetaData(LOGGER_CONFIGURATION_FILE_NAME_SETTING, new ValueImpl(fileName), CompSettingDataTypeEnum.Character.displayValue());
        // level setting
        final SettingControlMetaData levelSettingMetaData = createSettingControlMetaData(LOGGER_CONFIGURATION_LOG_LEVEL_SETTING, new ValueImpl(level), CompSettingDataTypeEnum.Selection.displayValue());
        final List<SettingControlMetaData> settings = new ArrayList<SettingControlMetaData>();
        settings.add(fileNameSettingMetaData);
        settings.add(levelSettingMetaData);
        adminComponentDefinition.setSettingMetaData(settings);
        
        adminSettingsService.createComponentDefinition(adminComponentDefinition, adminHeader);
    }
    
    private AdminComponentDefinition createComponentDefinition(final String bundleId)
    {
        final AdminComponentDefinition adminComponentDefinition = new AdminComponentDefinition();
        adminComponentDefinition.setComponentName(LOGGER_CONFIGURATION_SETTING);
        adminComponentDefinition.setShowInLocation(CompShowInLocationEnum.InnovationStudio.displayValue());
        final AdminComponentLocale adminComponentLocale = new AdminComponentLocale();
        adminComponentLocale.setComponentLabel(LOGGER_CONFIGURATION_SETTING);
        String locale = Locale.getDefault().getLanguage();
        locale = setLocaleForEN(locale);
        adminComponentLocale.setLocale(locale);
        adminComponentLocale.setFirstMenu(LOGGER_CONFIGURATION_SETTING);
        adminComponentLocale.setSecondMenu(bundleId);
        final List<AdminComponentLocale> localList = new ArrayList<AdminComponentLocale>();
        localList.add(adminComponentLocale);
        adminComponentDefinition.setLocaleList(localList);
        return adminComponentDefinition;
    }
    
    private SettingControlMetaData createSettingControlMetaData(final String settingName, final Value settingValue, final String settingDataType)
    {
        
        final SettingControlMetaData settingControlMetaData = new SettingControlMetaData();
        settingControlMetaData.setId(settingName);
        settingControlMetaData.setLabel(settingName);
        settingControlMetaData.setDataType(settingDataType);
        // Only the level setting is a selection, so only it gets the map of option names.
        if(settingName.equals(LOGGER_CONFIGURATION_LOG_LEVEL_SETTING))
        {
            final Map<Integer, String> optionNamesById = convertLogLevelToOptionNamesById();
            settingControlMetaData.setOptionNamesById(optionNamesById);
        }
        // The default shown for each setting is the value the stored data is created with.
        settingControlMetaData.setDefaultValue(settingValue.getStringValue());
        final AdminComponentSettingLocale levelAdminComponentSettingLocale = new AdminComponentSettingLocale();
        levelAdminComponentSettingLocale.setFieldGrouping(LOGGER_CONFIGURATION_SETTINGS);
        String locale = Locale.getDefault().getLanguage();
        locale = setLocaleForEN(locale);
        levelAdminComponentSettingLocale.setLocale(locale);
        levelAdminComponentSettingLocale.setSettingLabel(settingName);
        final List<AdminComponentSettingLocale> levelSettingsLocalList = new ArrayList<AdminComponentSettingLocale>();
        levelSettingsLocalList.add(levelAdminComponentSettingLocale);
        settingControlMetaData.setLocaleList(levelSettingsLocalList);
        return settingControlMetaData;
    }
    
    private void createLoggerComponentData(final String fileName, final int level, final AdminHeader adminHeader)
    {
        // File name configuration
        final AdminSettingData fileNameConfigurationSettingData = new AdminSettingData();
        fileNameConfigurationSettingData.setComponentName(LOGGER_CONFIGURATION_SETTING);
        fileNameConfigurationSettingData.setSettingName(LOGGER_CONFIGURATION_FILE_NAME_SETTING);
        fileNameConfigurationSettingData.setSettingValue(fileName);;

        // Level configuration
        final AdminSettingData levelConfigurationSettingData = new AdminSettingData();
        levelConfigurationSettingData.setComponentName(LOGGER_CONFIGURATION_SETTING);
        levelConfigurationSettingData.setSettingName(LOGGER_CONFIGURATION_LOG_LEVEL_SETTING);
        levelConfigurationSettingData.setSettingValue(String.valueOf(level));

        // The file name and the level are always stored together as one pair of settings for the
        // component.
        final AdminSettingData[] configurationSettingValues = {fileNameConfigurationSettingData, levelConfigurationSettingData};

        adminSettingsService.createComponentSettings(LOGGER_CONFIGURATION_SETTING, null, configurationSettingValues, adminHeader);
    }

    private Map<Integer, String> convertLogLevelToOptionNamesById()
    {
        final Map<Integer, String> optionNamesById = new HashMap<Integer, String>();
        // Option ids are the numeric level values, the same numbers stored as the level setting.
        // Labels are the enum constant names.
        for (final LogLevel logLevel : LogLevel.values())
        {
            optionNamesById.put(new Integer(logLevel.getLevel()), logLevel.name());
        }
        return optionNamesById;
    }

    /**
     * Reconfigure logger with new size and onAppend flag for existing loggers 
     * else, creates a new logger
     *
     * @param context
     *        Name of logger.
     * @param fileName
     *        Name of the log file.
     * @param maxFileSize
     *        Max file size.
     * @param numberOfBackupFiles
     *        Number of backup files.
     * @param logPerThread
     *        if true, a separate log file is written per thread.
     * @param append
     *        onAppend flag used for storing the file.          
     * @param level
     *        Level of a newly created logger.
     */
    public void reconfigureLogger(final String context, final String fileName, final long maxFileSize, final int numberOfBackupFiles, final boolean logPerThread, final boolean append, final LogLevel level)
    {
        // An existing logger is reconfigured in place and keeps its current level. The level
        // argument applies only when a logger is newly created.
        final ch.qos.logback.classic.Logger logger = loggersByName.get(context);
        if (logger != null)
        {
            final Appender<ILoggingEvent> appender = logger.getAppender(context);
            // If the appender registered under this name is missing or of another type, nothing is
            // changed.
            if (appender instanceof ReconfigurableRollingFileAppender)
            {
                final ReconfigurableRollingFileAppender rrfa = (ReconfigurableRollingFileAppender) appender;
                // The appender is given the current time in whole seconds, e.g. 1700000000123 ms
                // becomes 1700000000.
                final long timestamp = System.currentTimeMillis() / 1000;
                rrfa.reconfigure(timestamp, append, fileName, maxFileSize, numberOfBackupFiles, logPerThread);
            }
        }
        else
        {
            // A new logger always appends, using UTF-8 and the default pattern. The append
            // argument affects only existing loggers.
            createLogger(context, fileName, maxFileSize, numberOfBackupFiles, logPerThread, level);
        }
    }
    
    private String setLocaleForEN(String locale)
    {
        // Locale.ENGLISH prints as "en". Plain English is replaced by the US English locale
        // constant, and other languages pass through unchanged.
        if ((Locale.ENGLISH).toString().equals(locale))
        {
            locale = AdminConfigConstants.LOCALE_ENGLISH_US;
        }
        
        return locale;
    }
}
