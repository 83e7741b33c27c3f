/*
 * Keeps the Logback appender named "AlwaysOnLog" in step with the server's logging configuration
 * and fires its buffer dumps. One shared instance, made through createInstance, registers itself
 * for LoggingConfiguration changes and looks up the appender in init. When a change arrives,
 * update lays the changed always-on settings over the current ones and reconfigures the appender.
 * triggerDump and checkErrorAndDump first signal the plugin service and then ask the appender to
 * dump, and they do nothing when no appender was found or it is suspended.
 */
package com.zaldetra.arsys.server.logger;

import ch.qos.logback.classic.Logger;
import ch.qos.logback.classic.spi.ILoggingEvent;
import ch.qos.logback.core.Appender;

import com.zaldetra.arsys.common.utils.logger.CommonLogger;
import com.zaldetra.arsys.domain.configuration.ConfigurationFileFinder;
import com.zaldetra.arsys.domain.constants.ServerInfo;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.etc.ServerInfoMap;
import com.zaldetra.arsys.domain.etc.ServerInfoTag;
import com.zaldetra.arsys.domain.etc.StatusInfo;
import com.zaldetra.arsys.logging.AlwaysOnAppender;
import com.zaldetra.arsys.server.domain.configuration.ARConfiguration;
import com.zaldetra.arsys.server.domain.configuration.ConfigurationChangeListener;
import com.zaldetra.arsys.server.domain.configuration.Configurator;
import com.zaldetra.arsys.server.domain.configuration.data.LoggingConfiguration;
import com.zaldetra.arsys.server.domain.configuration.impl.ConfigurationInfo;
import com.zaldetra.arsys.server.domain.service.PluginService;

import java.io.File;
import java.util.Collections;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;

/**
 * AlwaysOnLogger is used to read AlwaysOnLog related configuration and takes
 * necessary action which include setting AlwaysOnAppender parameters and
 * triggering a dump
 */
public class AlwaysOnLogger implements ConfigurationChangeListener {

    /**
     * AR_INTERNAL_REQ_SIGNAL_DUMP_ALWAYS_ON_BUFFER parameter is used for
     * triggering memory dump
     */
    private final static int AR_INTERNAL_REQ_SIGNAL_DUMP_ALWAYS_ON_BUFFER = 10020;

    /**
     * Pluginservice instance
     */
    private PluginService pluginService;

    /**
     * Common logger instance
     */
    private CommonLogger arErrorLogger = new CommonLogger(AlwaysOnLogger.class);

    /**
     * Shared instance, set only by createInstance; getInstance returns null until that has run.
     */
    private static AlwaysOnLogger ALWAYSONLOGGER;

    /**
     * AlwaysOnAppender used to set appender specific parameters
     */
    private AlwaysOnAppender alwaysOnAppender;

    /**
     * Configurator instance
     */
    private Configurator configurator;

    /**
     * Private so that instances come only from createInstance; the constructor runs init, so
     * listener registration and appender lookup happen during construction.
     */
    private AlwaysOnLogger(Configurator configurator, PluginService pluginService) {
        this.configurator = configurator;
        this.pluginService = pluginService;
        init();
    }

    /**
     * Creates single instance of AlwaysOnLogger
     */
    synchronized static AlwaysOnLogger createInstance(Configurator configurator, PluginService pluginService) {
        // Both methods are synchronized on the class, so concurrent first calls build one
        // instance; later calls return that instance and ignore their arguments.
        if (ALWAYSONLOGGER == null) {
            ALWAYSONLOGGER = new AlwaysOnLogger(configurator, pluginService);
        }
        return ALWAYSONLOGGER;
    }

    /**
     * @return single instance of AlwaysOnLogger
     */
    public synchronized static AlwaysOnLogger getInstance() {
        return ALWAYSONLOGGER;
    }

    /**
     * Performs logging configurations mapping with AlwaysOnAppender
     * configurations
     */
    public void init() {
        // With a null configurator this instance is not registered for change notifications, but
        // the appender is still looked up.
        if (configurator != null) {
            configurator.registerConfigurationChangeListener(LoggingConfiguration.class, this, false, false);
        }
        Appender<ILoggingEvent> appender = LogUtil.findAppenderByName("AlwaysOnLog");
        // If no appender has that name, or it has another type, alwaysOnAppender stays null and
        // the reconfigure, dump and attach methods below skip their appender work.
        if (appender instanceof AlwaysOnAppender) {
            alwaysOnAppender = (AlwaysOnAppender) appender;
        }
    }

    /**
     * Whenever logging configuration is updated, the update method will be
     * called automatically.
     */
    @Override
    public void update(ConfigurationInfo configurationChangedInfo) throws ARException {
        ARConfiguration configuration = configurationChangedInfo.getConfiguration();

        // Changes to other configuration types are ignored.
        if (configuration instanceof LoggingConfiguration) {

            ServerInfoMap configOperationMap = configurationChangedInfo.getChangedConfiguration();

            Set<ServerInfoTag> keySet = configOperationMap.keySet();
            boolean changeAlwaysOnLog = false;
            LoggingConfiguration loggingConfiguration = (LoggingConfiguration) configuration;
            // The merged copy starts from the four current always-on values, so settings absent
            // from the change map keep their current values. This needs a non-null configurator.
            LoggingConfiguration currentLoggingConfiguration = configurator.getConfiguration(LoggingConfiguration.class);
            LoggingConfiguration alwaysOnLoggingConfiguration = new LoggingConfiguration();
            alwaysOnLoggingConfiguration.setAlwaysOnLogfile(currentLoggingConfiguration.getAlwaysOnLogfile());
            alwaysOnLoggingConfiguration.setAlwaysOnLogHistory(currentLoggingConfiguration.getAlwaysOnLogHistory());
            alwaysOnLoggingConfiguration.setErrorsTriggeringAlwaysOnLogDump(currentLoggingConfiguration
                    .getErrorsTriggeringAlwaysOnLogDump());
            alwaysOnLoggingConfiguration.setMaxAlwaysOnLogBufferSize(currentLoggingConfiguration
                    .getMaxAlwaysOnLogBufferSize());

            for (Iterator<ServerInfoTag> iter = keySet.iterator(); iter.hasNext();) {
                ServerInfoTag tag = iter.next();
                // Each changed tag is cast to ServerInfo, and only the four always-on tags take
                // their value from the incoming configuration. For example, a change map holding
                // ALWAYS_ON_LOG_HISTORY and one unrelated tag takes the history from the new
                // configuration and keeps the file, buffer size and dump errors from the current
                // one.
                switch ((ServerInfo) tag) {
                case MAX_ALWAYS_ON_LOG_BUFFER_SIZE:
                    alwaysOnLoggingConfiguration.setMaxAlwaysOnLogBufferSize(loggingConfiguration
                            .getMaxAlwaysOnLogBufferSize());
                    changeAlwaysOnLog = true;
                    break;
                case ALWAYS_ON_LOG_FILE:
                    alwaysOnLoggingConfiguration.setAlwaysOnLogfile(loggingConfiguration.getAlwaysOnLogfile());
                    changeAlwaysOnLog = true;
                    break;
                case ERRORS_TRIGGERING_ALWAYS_ON_LOG_DUMP:
                    alwaysOnLoggingConfiguration.setErrorsTriggeringAlwaysOnLogDump(loggingConfiguration
                            .getErrorsTriggeringAlwaysOnLogDump());
                    changeAlwaysOnLog = true;
                    break;
                case ALWAYS_ON_LOG_HISTORY:
                    alwaysOnLoggingConfiguration.setAlwaysOnLogHistory(loggingConfiguration.getAlwaysOnLogHistory());
                    changeAlwaysOnLog = true;
                    break;
                default:
                    break;
                }

            }
            // The appender is reconfigured only when at least one always-on tag changed, so other
            // logging changes leave it untouched.
            if (changeAlwaysOnLog) {
                if (alwaysOnAppender != null) {
                    // The dump-trigger error numbers are set before reconfigure. reconfigure
                    // receives the incoming configuration's timestamp along with the merged file,
                    // buffer size and history.
                    alwaysOnAppender.setErrorNumbersToTriggerDump(alwaysOnLoggingConfiguration
                            .getErrorsTriggeringAlwaysOnLogDump());
                    alwaysOnAppender.reconfigure(((LoggingConfiguration) configuration).getTimestamp(), true,
                            alwaysOnLoggingConfiguration.getAlwaysOnLogfile(),
                            alwaysOnLoggingConfiguration.getMaxAlwaysOnLogBufferSize(),
                            alwaysOnLoggingConfiguration.getAlwaysOnLogHistory(), false);
                }
            }

        }
    }

    /**
     * It triggers memory dump and also set respective AlwaysOnAppender file
     * name
     */
    public void triggerDump() {
        // A suspended appender gets no file change, no plugin signal and no dump.
        if (alwaysOnAppender != null && !alwaysOnAppender.isSuspend()) {
            try {
                // The dump file is placed in the server database directory, and only the last name
                // component of the configured file is kept. For example, "/var/log/ao.log" with
                // directory D gives file D/ao.log and rolling pattern D/ao.log.%i.
                String alwaysOnFolder = ConfigurationFileFinder.getServerDbDirectory();
                String fileName = configurator.getConfiguration(LoggingConfiguration.class).getAlwaysOnLogfile();

                if (fileName != null && !fileName.isEmpty()) {
                    String onlyFileName = new File(fileName).getName();

                    alwaysOnAppender.setFile(alwaysOnFolder + System.getProperty("file.separator") + onlyFileName);
                    alwaysOnAppender.getRollingPolicy().setFileNamePattern(
                            alwaysOnFolder + System.getProperty("file.separator") + onlyFileName + ".%i");

                }
            } catch (ARException e) {
                // When the directory or configuration lookup throws ARException, a warning is
                // logged and the dump still goes ahead with the appender's existing file settings.
                arErrorLogger.warn("Error while setting alwayson log file " + e.getMessage());
            }

            // The plugin service is signalled before the appender writes its dump.
            sendMemoryDumpSignal();
            alwaysOnAppender.triggerDump();
        }
    }

    /**
     * Replacing the configurator does not move the listener registration that init made with the
     * earlier one.
     */
    public void setConfigurator(Configurator configurator) {
        this.configurator = configurator;
    }

    public void setPluginService(PluginService pluginService) {
        this.pluginService = pluginService;
    }

    /**
     * Triggers a dump once a status of the given error with message type 2 or
     * 3 has a message number contained in the appender's error numbers
     */
    public void checkErrorAndDump(Throwable error) {
        // Only ARException errors are checked, and only when a set of trigger numbers exists.
        // Statuses are scanned in the sorted set's order, and the first status that matches with
        // message type 2 or 3 causes a single dump before the loop stops. For example, with
        // numbers {9352}, a status 9352 of type 1 causes no dump and one of type 2 does.
        if (alwaysOnAppender != null && !alwaysOnAppender.isSuspend()) {
            Set<Integer> errorNumbersToTriggerDump = alwaysOnAppender.getErrorNumbersToTriggerDump();

            if (error instanceof ARException && errorNumbersToTriggerDump != null) {
                ARException arException = (ARException) error;
                SortedSet<StatusInfo> arStatus = arException.getLastStatus();
                for (Iterator<StatusInfo> itr = arStatus.iterator(); itr.hasNext();) {
                    StatusInfo currentStatus = itr.next();
                    int messageType = currentStatus.getMessageType();
                    if (errorNumbersToTriggerDump.contains(currentStatus.getMessageNum())
                            && (messageType == 2 || messageType == 3)) {
                        sendMemoryDumpSignal();
                        alwaysOnAppender.triggerDump();
                        break;
                    }
                }
            }
        }
    }

    /**
     * This is used to invoke onEvent method of PluginService for triggering
     * memory dump
     */
    private void sendMemoryDumpSignal() {
        if (pluginService != null) {
            // The event map carries a single entry: the internal request code 10020 mapped to "1".
            Map<Integer, String> map = Collections.singletonMap(AR_INTERNAL_REQ_SIGNAL_DUMP_ALWAYS_ON_BUFFER, "1");
            try {
                // An ARException from the plugin is swallowed, so callers still go on to the
                // appender dump.
                pluginService.onEvent(map);
            } catch (ARException arException) {
                // failures are ignored
            }

        }

    }

    /**
     * Nothing is added when no appender was found; otherwise the found appender is added to the
     * given root logger.
     */
    public void attachAlwaysOnAppender(Logger rootLogger) {
        if (alwaysOnAppender != null) {
            rootLogger.addAppender(alwaysOnAppender);
        }
    }

}
