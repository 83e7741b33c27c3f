package com.zaldetra.arsys.server.domain.configuration.helpers;

import ch.qos.logback.classic.Level;
import ch.qos.logback.classic.LoggerContext;
import ch.qos.logback.classic.joran.JoranConfigurator;
import ch.qos.logback.classic.spi.ILoggingEvent;
import ch.qos.logback.core.Appender;
import ch.qos.logback.core.FileAppender;
import ch.qos.logback.core.helpers.NOPAppender;

import com.zaldetra.arsys.common.utils.logger.CommonLogger;
import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.utils.VersionUtils;
import com.zaldetra.arsys.logging.AlwaysOnAppender;
import com.zaldetra.arsys.logging.ReconfigurableRollingFileAppender;
import com.zaldetra.arsys.server.domain.configuration.ConfigurationChangeListener;
import com.zaldetra.arsys.server.domain.configuration.ConfigurationHelper;
import com.zaldetra.arsys.server.domain.configuration.Configurator;
import com.zaldetra.arsys.server.domain.configuration.data.LoggingConfiguration;
import com.zaldetra.arsys.server.logger.ARExceptionLogger;
import com.zaldetra.arsys.server.logger.LogUtil;

import java.io.File;
import java.io.PrintStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.text.StringSubstitutor;
import org.slf4j.LoggerFactory;

public class LoggingConfigurationHelper extends ConfigurationHelper implements ConfigurationChangeListener
{
    private Configurator configurator;

    private static CommonLogger logger = PlatformLogFactory.getCommonLogger(LoggingConfigurationHelper.class);

    private StringSubstitutor substitutor;

    private boolean alreadyLogged;

    private static class ExceptionLog
    {
        static final ARExceptionLogger LOG = new ARExceptionLogger(ExceptionLog.class);
    }

    /**
     * Splits a semicolon separated restriction string into its trimmed entries.
     *
     * @param restrictionStr the restriction string
     * @return the list of restrictions, or null if the string is null or empty
     */
    private List<String> parseRestrictions(String restrictionStr)
    {
        // Null or empty input gives null, not an empty list. Trailing empty entries are dropped by
        // split, so "a; b;" gives [a, b], while a string of only spaces gives one empty entry.
        if (restrictionStr != null && restrictionStr.length() != 0)
        {
            String[] tokens = restrictionStr.trim().split(";");
            List<String> restriction = new ArrayList<>();
            for (String token : tokens)
            {
                restriction.add(token.trim());
            }
            return restriction;
        }
        return null;
    }

    /**
     * Joins the restrictions into one string, each entry followed by a semicolon.
     *
     * @param restrictions the restrictions
     * @return the joined string, or null if the list is null or empty
     */
    private String getRestrictions(List<String> restrictions)
    {
        if (restrictions != null && !restrictions.isEmpty())
        {
            // Every entry, including the last, gets a trailing semicolon. For example, [a, b]
            // becomes "a;b;", which parseRestrictions turns back into [a, b].
            StringBuilder restrictionStr = new StringBuilder();
            for (String restriction : restrictions)
            {
                restrictionStr.append(restriction);
                restrictionStr.append(";");
            }
            return restrictionStr.toString();
        }
        return null;
    }

    /**
     * Resolves system properties and substitutor variables in the given file name.
     */
    public String getDefaultLogFilename(String name)
    {
        // System properties are resolved before the substitutor's own variables, so both kinds may
        // appear in one name.
        String filename = StringSubstitutor.replaceSystemProperties(name);
        filename = getSubstitutor().replace(filename);
        return filename;
    }

    protected StringSubstitutor getSubstitutor()
    {
        return substitutor;
    }

    /**
     * When configuration changes, the logging must be reset based on the updates.
     *
     * @param configuration the updated configuration
     */
    public void reInitializeLogging(LoggingConfiguration configuration)
    {
        // If reloading the Logback file fails, the ARException skips both the appender setup and
        // the Log4j sync, and is only logged as a warning.
        try {
            // Reload the settings from logback.xml
            reloadLogbackConfiguration();

            // Setup appenders and log levels based on admin prefs
            initializeLogging(configuration, buildAppenderToLogNames(configuration));

            // Sync with Log4j
            LogbackLog4jSyncHelper logbackLog4jSyncHelper = new LogbackLog4jSyncHelper(configuration, ExceptionLog.LOG);
            logbackLog4jSyncHelper.syncAllLoggers();
        } catch (ARException e) {
            ExceptionLog.LOG.warn(e.getMessage());
        }
    }

    /**
     * Initializes Logback to output the ar server's debug data.
     *
     * @param configuration the logging related configuration settings used to configure the Logback
     *                      appenders
     * @param appendersToLogFileNames a collection of the names of each appender and its
     *            corresponding log file(including the name of the file and path)
     */
    private void initializeLogging(LoggingConfiguration configuration,
                                   Map<String, String> appendersToLogFileNames)
    {
        // The cast assumes SLF4J is bound to Logback.
        ch.qos.logback.classic.Logger root = (ch.qos.logback.classic.Logger) org.slf4j.LoggerFactory.getLogger("ROOT");
        @SuppressWarnings("unchecked")
        Iterator<Appender<ILoggingEvent>> iter = root.iteratorForAppenders();
        // A reset context with no logback.configurationFile property leaves the root logger
        // without appenders. In that case the root gets a no-op appender and is switched OFF.
        if (!iter.hasNext())
        {
            root.addAppender(new NOPAppender<ILoggingEvent>());
            root.setLevel(Level.OFF);
        }

        updateLogbackConfiguration(configuration, appendersToLogFileNames);

        // If the appender is a file appender, and we haven't already logged this, log it!
        Appender<ILoggingEvent> app = root.getAppender("ServerLog");

        if ((app instanceof FileAppender<?>) || (app instanceof ReconfigurableRollingFileAppender))
        {
            if(!alreadyLogged)
            {
                String versionInfo = VersionUtils.getInstance().getVersionInfo();
                String copyrightInfo = VersionUtils.getInstance().getCopyrightInfo("1991");

                logger.info(versionInfo + " " + copyrightInfo);
                ExceptionLog.LOG.info(versionInfo + " " + copyrightInfo);
                alreadyLogged = true;
            }

            // Redirect System.out and System.err to the logging system
            if (configuration.isStdoutToLog())
            {
                try
                {
                    // Only the String overloads of print and println go to the logger; other
                    // overloads still write to the wrapped stream. Both stdout and stderr are
                    // logged at info level.
                    System.setOut(new PrintStream(System.out)
                    {
                        @Override
                        public void println(String s)
                        {
                            logger.info(s);
                        }

                        @Override
                        public void print(String s)
                        {
                            logger.info(s);
                        }
                    });
                    System.setErr(new PrintStream(System.err)
                    {
                        @Override
                        public void println(String s)
                        {
                            logger.info(s);
                        }

                        @Override
                        public void print(String s)
                        {
                            logger.info(s);
                        }
                    });
                }
                catch (SecurityException e)
                {
                    logger.warn("Unable to redirect stdout and stderr to logging infrastructure.");
                }
            }
        }
    }

    /**
     * Used to check if a bit is turned on or off (set or not) in the stored debug mode.
     * @param configurationSetting The bitmask stored in the DB
     * @param logTypeBitmask The log type's mask
     * @return True if logging for this type is enabled, otherwise false
     */
    private boolean isLoggingEnabled(long configurationSetting, int logTypeBitmask)
    {
        // The long setting is ANDed with the mask, and any shared bit enables the log. For
        // example, a debug mode of 18 (16 | 2) turns on ApiLog and FilterLog but not SqlLog (1).
        return (configurationSetting & logTypeBitmask) > 0;
    }

    /**
     * For each logger forming the appenders map
     * @param config The logging config
     * @return a map of appender names and the associated log file location
     */
    public Map<String, String> buildAppenderToLogNames(LoggingConfiguration config)
    {
        Map<String, String> appendersToLogFileNames = new HashMap<>();
        // These three files are always placed in the server directory. The remaining file names
        // are taken from the configuration unchanged.
        appendersToLogFileNames.put("ServerLog",
                getDefaultLogFilename("${com.zaldetra.arsys.server.directory}${file.separator}arerror.log"));
        appendersToLogFileNames.put("ExtensionLog",
                getDefaultLogFilename("${com.zaldetra.arsys.server.directory}${file.separator}arextension.log"));
        appendersToLogFileNames.put("InternalPluginLog",
                getDefaultLogFilename("${com.zaldetra.arsys.server.directory}${file.separator}arinternalplugin.log"));
        appendersToLogFileNames.put("ApiLog", config.getApiLogFile());
        appendersToLogFileNames.put("EscalationLog", config.getEscalationLogFile());
        appendersToLogFileNames.put("ArchiveLog", config.getArchiveLogFile());
        appendersToLogFileNames.put("FilterLog", config.getFilterLogFile());
        appendersToLogFileNames.put("SqlLog", config.getSqlLogFile());
        appendersToLogFileNames.put("ThreadLog", config.getThreadLogFile());
        appendersToLogFileNames.put("AlertLog", config.getAlertLogFile());
        appendersToLogFileNames.put("ServerGroupLog", config.getServerGroupLogFile());
        appendersToLogFileNames.put("FTSLog", config.getFtindexerLogFile());

        return appendersToLogFileNames;
    }

    /**
     * Helper method to update (but not create) Logback appenders to output log information
     * based on admin preferences
     * @param configuration the logging related configuration settings used to configure the Logback
     *            appenders
     * @param appendersToLogFileNames a map containing the file names corresponding to the Logback
     *            appender
     */
    private void updateLogbackConfiguration(LoggingConfiguration configuration,
                                            Map<String, String> appendersToLogFileNames)
    {

        //Flag indicating whether the appender is configured by admin prefs (LoggingConfiguration)
        boolean loggingConfigured;
        String appenderName = null;

        loggingConfigured = false;

        //Read the debug mode from admin prefs, we may check the bitmask later
        long debugMode = configuration.getDebugMode();

        Set<Appender<ILoggingEvent>> appenders = LogUtil.getAllAppenders();
        //Iterate over the appenders and configure each of them
        for (Appender<ILoggingEvent> appender : appenders)
        {

            appenderName = appender.getName();

            // The flag is cleared for each appender so one appender's result never carries over to
            // the next. Unnamed appenders and names not listed below stay unconfigured.
            loggingConfigured = false;

            if(appenderName != null && appenderName.length() > 0)
            {

                if (appenderName.equals("ApiLog"))
                {
                    loggingConfigured = isLoggingEnabled(debugMode, 16);
                }
                else if (appenderName.equals("AlertLog"))
                {
                    loggingConfigured = isLoggingEnabled(debugMode, 64);
                }
                else if (appenderName.equals("EscalationLog"))
                {
                    loggingConfigured = isLoggingEnabled(debugMode, 8);
                }
                else if (appenderName.equals("FilterLog"))
                {
                    loggingConfigured = isLoggingEnabled(debugMode, 2);
                }
                else if (appenderName.equals("ThreadLog"))
                {
                    loggingConfigured = isLoggingEnabled(debugMode, 32);
                }
                else if (appenderName.equals("UserLog"))
                {
                    loggingConfigured = isLoggingEnabled(debugMode, 4);
                }
                else if (appenderName.equals("SqlLog"))
                {
                    loggingConfigured = isLoggingEnabled(debugMode, 1);
                }
                else if (appenderName.equals("ServerGroupLog"))
                {
                    loggingConfigured = isLoggingEnabled(debugMode, 256);
                }
                else if (appenderName.equals("FTSLog"))
                {
                    loggingConfigured = isLoggingEnabled(debugMode, 512);
                }
                else if (appenderName.equals("CompGrpLog"))
                {
                    // Computed group logging is controlled by its own flag, not by a debug mode
                    // bit.
                    loggingConfigured = configuration.isComputedGroupLogging();
                }
                else if (appenderName.equals("ServerLog"))
                {
                    loggingConfigured = true;
                }
                else if (appenderName.equals("DebugLog"))
                {
                    loggingConfigured = true;
                }
                else if (appenderName.equals("ExceptionLog"))
                {
                    loggingConfigured = true;
                }
                else if (appenderName.equals("ExtensionLog"))
                {
                    loggingConfigured = true;
                }
                else if (appenderName.equals("ArchiveLog"))
                {
                    loggingConfigured = isLoggingEnabled(debugMode, 1024);
                }

            }

            boolean suspend = true;

            long maxLogFileSize = configuration.getMaxLogFileSize();
            int numberOfBackupFiles = configuration.getMaxLogHistory();
            boolean appendToFile = configuration.isLogFileAppend();
            boolean logPerThread = configuration.isLogPerThread();
            // These three appenders always append, whatever isLogFileAppend says.
            if ("ServerLog".equals(appenderName) || "DebugLog".equals(appenderName) || "ExceptionLog".equals(appenderName))
            {
                appendToFile = true;
            }

            // Special handling of the AlwaysOnLog appender needs to happen
            if ("AlwaysOnLog".equals(appenderName))
            {
                if (appender instanceof AlwaysOnAppender)
                {
                    ((AlwaysOnAppender) appender).setErrorNumbersToTriggerDump(configuration.getErrorsTriggeringAlwaysOnLogDump());
                }
                // AlwaysOnLog replaces all the general size, history, append and per-thread
                // settings with its own values.
                maxLogFileSize = configuration.getMaxAlwaysOnLogBufferSize();
                numberOfBackupFiles = configuration.getAlwaysOnLogHistory();
                appendToFile = true; //Always on log file is always appended.
                loggingConfigured = true; //Always on is special, it's always on
                // AlwaysOnLog is suspended only when its buffer size is 0. Every other appender is
                // passed suspend as true.
                suspend = (0 == maxLogFileSize);
                logPerThread = false;
            }

            // Only the names put in by buildAppenderToLogNames have a file. UserLog, CompGrpLog,
            // DebugLog, ExceptionLog and AlwaysOnLog look up no entry here, so null is passed as
            // their file name.
            LogUtil.configureAppender(configuration.getTimestamp(), appender,
                                      appendToFile, appendersToLogFileNames.get(appender.getName()),
                                      maxLogFileSize,
                                      numberOfBackupFiles,
                                      suspend,
                                      logPerThread, loggingConfigured, true);
        }
    }

    /**
     * This method should be used when Logback settings are changed. Invoking this method resets
     * the Logback context and reinvokes Logback's Joran parser on the file named by the
     * logback.configurationFile system property.
     *
     * @throws ARException if Logback settings cannot be reset
     */
    private void reloadLogbackConfiguration() throws ARException {
        // assume SLF4J has been bound to Logback
        LoggerContext context = (LoggerContext)org.slf4j.LoggerFactory.getILoggerFactory();
        try
        {
            // The configurator is bound to the context before the reset, so doConfigure
            // repopulates that same context.
            JoranConfigurator configurator = new JoranConfigurator();
            configurator.setContext(context);
            // Call context.reset() to clear any previous configuration,
            // e.g. default configuration.
            context.reset();
            URL mainConfigurationURL = null;
            String logbackfile = System.getProperty("logback.configurationFile");
            if (null != logbackfile)
            {
                try
                {
                    mainConfigurationURL = new URL(logbackfile);
                }
                catch (MalformedURLException e)
                {
                    // A value with no URL scheme, such as a plain file path, makes new URL throw.
                    // It is then read as a local file.
                    mainConfigurationURL = new File(logbackfile).toURI().toURL();
                }
                if (null != mainConfigurationURL)
                {
                    configurator.doConfigure(mainConfigurationURL);
                }
            }
        }
        catch (Exception e) {
            // Any failure while resetting or parsing is reported as ARException 8044, carrying the
            // cause's message.
            throw new ARException(1, 8044, e.getMessage());
        }
    }
}
