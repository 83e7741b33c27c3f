/*
 * Turns the server's stored logging settings into a LoggingConfiguration, publishes them as server
 * info values, and configures Logback appenders from them. At startup initConfiguration reads the
 * keys, builds the substitutor that resolves default log paths, and calls initializeLogging, which
 * enables each appender by bits of the debug mode mask. A single changed setting first goes
 * through convert, which validates it into a fresh configuration. It then goes through
 * prepareStoreConfiguration, which copies it into the cached configuration and writes properties
 * through configDelegator. When the reload flag is among the changes, Logback is reset from its
 * configuration file, appenders are reapplied, synchronous listeners are notified and bundle
 * loggers are reinitialized; initConfiguration has to run before any method that resolves a
 * default file name, since the substitutor is null until then.
 */
package com.zaldetra.arsys.server.domain.configuration.helpers;

import com.zaldetra.arsys.common.utils.logger.CommonLogger;
import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.rx.services.common.Logger;
import com.zaldetra.arsys.server.domain.configuration.ConfigurationChangeListener;
import com.zaldetra.arsys.server.domain.configuration.ConfigurationHelper;
import com.zaldetra.arsys.server.domain.configuration.Configurator;
import com.zaldetra.arsys.server.domain.configuration.delegator.ARConfigDelegator;
import com.zaldetra.arsys.server.domain.repository.ConfigurationRepository;
import com.zaldetra.arsys.services.v2.platform.Configuration;

import org.apache.commons.text.StringSubstitutor;
import com.zaldetra.arsys.domain.constants.ConfigKeyWithDefaults;
import com.zaldetra.arsys.domain.constants.ServerConfigKey;
import com.zaldetra.arsys.domain.constants.ServerInfo;
import com.zaldetra.arsys.domain.constants.SharedServerConfigKey;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.etc.ServerInfoMap;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.server.domain.configuration.ARConfiguration;
import com.zaldetra.arsys.server.domain.configuration.data.LoggingConfiguration;
import com.zaldetra.arsys.server.logger.LogUtil;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import org.apache.commons.text.lookup.StringLookup;
import ch.qos.logback.classic.Level;
import ch.qos.logback.classic.LoggerContext;
import ch.qos.logback.classic.joran.JoranConfigurator;
import ch.qos.logback.classic.spi.ILoggingEvent;
import ch.qos.logback.core.Appender;
import ch.qos.logback.core.FileAppender;
import ch.qos.logback.core.helpers.NOPAppender;
import com.zaldetra.arsys.domain.utils.VersionUtils;
import com.zaldetra.arsys.logging.AlwaysOnAppender;
import com.zaldetra.arsys.logging.ReconfigurableRollingFileAppender;
import com.zaldetra.arsys.server.logger.ARExceptionLogger;
import java.io.File;
import java.io.PrintStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import org.slf4j.LoggerFactory;
import com.zaldetra.arsys.common.utils.logger.LogType;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.server.domain.configuration.impl.ConfigurationInfo;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashSet;
import com.zaldetra.arsys.domain.etc.ServerInfoTag;
import com.zaldetra.arsys.rx.services.common.RxBundle;
import com.zaldetra.arsys.server.domain.configuration.impl.ConfigurableRegistrationInfo;
import com.zaldetra.arsys.server.domain.configuration.impl.RegisteredConfigurable;
import com.zaldetra.arsys.server.platform.spring.ContextFactory;
import com.zaldetra.arsys.server.rx.services.RxFrameworkException;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.FrameworkUtil;
import org.osgi.framework.ServiceReference;

/**
 * Serves two roles: the ConfigurationHelper that loads, converts and stores logging settings, and
 * the ConfigurationChangeListener whose update reacts to the reload flag. One instance keeps the
 * substitutor, the banner flag and the cached Logger service between calls, so conversions and
 * stores need an instance that has already run initConfiguration.
 */
public class LoggingConfigurationHelper extends ConfigurationHelper implements ConfigurationChangeListener {

    private Configurator configurator;
    /**
     * Shared by all instances; besides normal messages it receives the version banner and, when
     * stdout redirection is on, each String passed to print or println on System.out or
     * System.err.
     */
    private static CommonLogger logger = PlatformLogFactory.getCommonLogger(LoggingConfigurationHelper.class);

    /**
     * Appender names compared against the names Logback gives its appenders. initConfiguration,
     * buildAppenderToLogNames and updateLogbackConfiguration key and compare by the same strings
     * written as literals, so renaming an appender means changing those places as well as this
     * constant.
     */
    public static final String AR_LOGGING_SERVER_APPENDER            = "ServerLog";
    public static final String AR_LOGGING_DEBUG_APPENDER             = "DebugLog";
    public static final String AR_LOGGING_EXCEPTION_APPENDER         = "ExceptionLog";
    public static final String AR_LOGGING_EXTENSION_APPENDER         = "ExtensionLog";
    public static final String AR_LOGGING_FILTER_APPENDER            = "FilterLog";
    public static final String AR_LOGGING_ESCALATION_APPENDER        = "EscalationLog";
    public static final String AR_LOGGING_ALERT_APPENDER             = "AlertLog";
    public static final String AR_LOGGING_SQL_APPENDER               = "SqlLog";
    public static final String AR_LOGGING_API_APPENDER               = "ApiLog";
    public static final String AR_LOGGING_FTS_APPENDER               = "FTSLog";
    public static final String AR_LOGGING_SERVER_GROUP_APPENDER      = "ServerGroupLog";
    public static final String AR_LOGGING_THREAD_APPENDER            = "ThreadLog";
    public static final String AR_LOGGING_USER_APPENDER              = "UserLog";
    public static final String AR_LOGGING_SIGNAL_APPENDER            = "SignalLog";
    public static final String AR_LOGGING_COMPUTED_GROUP_APPENDER    = "CompGrpLog";
    public static final String AR_LOGGING_INTERNAL_PLUGIN_APPENDER   = "InternalPluginLog";
    public static final String AR_LOGGING_ARCHIVE_APPENDER           = "ArchiveLog";
    public static final String AR_LOGGING_ALWAYS_ON_APPENDER         = "AlwaysOnLog";
    public static final String AR_LOGGING_PROCESS_APPENDER           = "ProcessLogFile";
    public static final String AR_LOGGING_SERVICE_APPENDER           = "ServiceLogFile";

    // Default log file paths, resolved against the server directory
    public static final String AR_DEBUG_SERVER_LOG_FILE = "${com.zaldetra.arsys.server.directory}${file.separator}arerror.log";
    /**
     * The ${} placeholders are not resolved here. With com.zaldetra.arsys.server.directory = /opt/ar
     * and file.separator = /, this resolves to /opt/ar/arextension.log.
     */
    public static final String AR_DEBUG_EXTENSION_LOG_FILE = "${com.zaldetra.arsys.server.directory}${file.separator}arextension.log";
    public static final String AR_DEBUG_INTERNAL_PLUGIN_LOG_FILE = "${com.zaldetra.arsys.server.directory}${file.separator}arinternalplugin.log";

    private final String LOGBACK_CONFIG_FILE_PARAM = "logback.configurationFile";


    /**
     * Resolves only the com.zaldetra.arsys.server.directory variable, to the ServerDirectory value
     * read in initConfiguration. It stays null until initConfiguration runs, and
     * getDefaultLogFilename calls replace on it, so convert, prepareStoreConfiguration and
     * buildAppenderToLogNames rely on that earlier call whenever they resolve a default file name.
     */
    private StringSubstitutor substitutor;
    private boolean alreadyLogged;
    /**
     * Cached OSGi Logger service; getLoggerService looks it up on first use and returns the same
     * reference afterwards.
     */
    private Logger loggerService;


	/**
	 * Holds the array built by the method of the same name; null until that method first runs.
	 */
	private static int[] $SWITCH_TABLE$com$bmc$arsys$domain$constants$ServerInfo;

    /**
     * Passes the repository, bundle service and delegator to ConfigurationHelper; configDelegator,
     * used when storing settings, and the getConfigurationStringValue family of readers used
     * throughout come from that superclass.
     */
    public LoggingConfigurationHelper(ConfigurationRepository configRepository,
            Configuration configBundleService, ARConfigDelegator configDelegator) {
        super(configRepository, configBundleService, configDelegator);
    }


    /**
     * Reads the logging keys through the inherited getters, stores each on the
     * LoggingConfiguration, and for most of them also updates the helper's configuration map and
     * the returned ServerInfoMap. Along the way it collects the file for each appender that has
     * one, and only after all values are set does it configure Logback and hand the configuration
     * to LogUtil.
     */
    @Override
    public ServerInfoMap initConfiguration(ARConfiguration configuration) throws ARException
    {
        // The cast throws ClassCastException for any other ARConfiguration, so callers must pass a
        // LoggingConfiguration.
        LoggingConfiguration loggingConfig = (LoggingConfiguration)configuration;
        // Keyed by appender name; updateLogbackConfiguration looks up each appender here, and an
        // appender with no entry is configured with a null file name.
        Map<String, String> appendersToLogFileNames = new HashMap<>();
        // Returned to the caller as the published server info; it holds string forms of numbers
        // and booleans, while updateConfigurationMapItem receives the typed ValueImpl.
        ServerInfoMap serverInfoList = new ServerInfoMap();

        // log and server configuration
        loggingConfig.setTimestamp(new Date().getTime());
        // The timestamp stored just above is later passed to LogUtil.configureAppender for each
        // appender. RedirectStdout is acted on in initializeLogging only when the ServerLog
        // appender on the root logger is file-backed.
        ServerConfigKey configKey = ServerConfigKey.RedirectStdout;
        boolean stdoutToLog = getConfigurationBooleanValue(configKey);
        loggingConfig.setStdoutToLog(stdoutToLog);

        configKey = ServerConfigKey.DefaultLogActionOutputFile;
        String defaultLogActionOutputFile = getConfigurationStringValue(configKey);
        loggingConfig.setDefaultLogActionOutputFile(defaultLogActionOutputFile);

        configKey = ServerConfigKey.ServerDirectory;
        String serverLogDirectory = getConfigurationStringValue(configKey);
        // Singleton map, so the lookup answers this one key and returns null for any other;
        // StringSubstitutor leaves a variable unchanged when its lookup returns null. With
        // ServerDirectory /srv/arsys, ${com.zaldetra.arsys.server.directory}/a.log becomes
        // /srv/arsys/a.log, while ${other}/a.log is left as is.
        Map<String, String> lookupMap = Collections.singletonMap("com.zaldetra.arsys.server.directory", serverLogDirectory);
        // Built before the default file names below, because getDefaultLogFilename calls replace
        // on this field; a repeated initConfiguration replaces it, so later resolutions follow the
        // newest ServerDirectory.
        substitutor = new StringSubstitutor(new StringLookup() {
            @Override
            public String lookup(String key) {
                return lookupMap.get(key);
            }
        });

        // default log file names
        appendersToLogFileNames.put("ServerLog", getDefaultLogFilename("${com.zaldetra.arsys.server.directory}${file.separator}arerror.log"));
        // These three appenders get default paths under the server directory rather than
        // configured values, and buildAppenderToLogNames repeats the same three entries when
        // logging is reinitialized.
        appendersToLogFileNames.put("ExtensionLog", getDefaultLogFilename("${com.zaldetra.arsys.server.directory}${file.separator}arextension.log"));
        appendersToLogFileNames.put("InternalPluginLog", getDefaultLogFilename("${com.zaldetra.arsys.server.directory}${file.separator}arinternalplugin.log"));

        // The approval log file is read through the object returned by getConfigKeyWithDefaults
        // rather than through getKey as most settings here are.
        ServerInfo serverInfo = ServerInfo.APPROVAL_LOG_FILE;
        ConfigKeyWithDefaults approvalLogConfigKey = serverInfo.getConfigKeyWithDefaults();
        String appLogFile = getConfigurationStringValue(approvalLogConfigKey);
        loggingConfig.setAppLogFile(appLogFile);
        // Each setting is written twice: updateConfigurationMapItem updates the helper's map, and
        // the put below adds it to the ServerInfoMap this method returns.
        updateConfigurationMapItem(serverInfo, new ValueImpl(appLogFile));
        serverInfoList.put(serverInfo, new ValueImpl(appLogFile));

        serverInfo = ServerInfo.API_LOG_FILE;
        configKey = serverInfo.getKey();
        String apiLogFile = getConfigurationStringValue(configKey);
        loggingConfig.setApiLogFile(apiLogFile);
        updateConfigurationMapItem(serverInfo, new ValueImpl(apiLogFile));
        serverInfoList.put(serverInfo, new ValueImpl(apiLogFile));
        // Only settings that back a named appender are added to appendersToLogFileNames; files
        // such as the approval, DS, user and plugin logs are kept on the configuration but get no
        // appender entry here.
        appendersToLogFileNames.put("ApiLog", apiLogFile);

        serverInfo = ServerInfo.DS_LOG_FILE;
        configKey = serverInfo.getKey();
        String dsoLogFile = getConfigurationStringValue(configKey);
        loggingConfig.setDsoLogFile(dsoLogFile);
        updateConfigurationMapItem(serverInfo, new ValueImpl(dsoLogFile));
        serverInfoList.put(serverInfo, new ValueImpl(dsoLogFile));

        serverInfo = ServerInfo.ESCALATION_LOG_FILE;
        configKey = serverInfo.getKey();
        String escalationLogFile = getConfigurationStringValue(configKey);
        loggingConfig.setEscalationLogFile(escalationLogFile);
        updateConfigurationMapItem(serverInfo, new ValueImpl(escalationLogFile));
        serverInfoList.put(serverInfo, new ValueImpl(escalationLogFile));
        appendersToLogFileNames.put("EscalationLog", escalationLogFile);

        serverInfo = ServerInfo.ARCHIVE_LOG_FILE;
        configKey = serverInfo.getKey();
        String archiveLogFile = getConfigurationStringValue(configKey);
        loggingConfig.setArchiveLogFile(archiveLogFile);
        updateConfigurationMapItem(serverInfo, new ValueImpl(archiveLogFile));
        serverInfoList.put(serverInfo, new ValueImpl(archiveLogFile));
        appendersToLogFileNames.put("ArchiveLog", archiveLogFile);

        serverInfo = ServerInfo.FILTER_LOG_FILE;
        configKey = serverInfo.getKey();
        String filterLogFile = getConfigurationStringValue(configKey);
        loggingConfig.setFilterLogFile(filterLogFile);
        updateConfigurationMapItem(serverInfo, new ValueImpl(filterLogFile));
        serverInfoList.put(serverInfo, new ValueImpl(filterLogFile));
        appendersToLogFileNames.put("FilterLog", filterLogFile);

        serverInfo = ServerInfo.PROCESS_LOG_FILE;
        // Process and service log files come from shared keys through getSharedKey, and neither is
        // mapped to an appender here. The configKey1 variable is reused later for the process name
        // restriction.
        SharedServerConfigKey processLogConfigKey = serverInfo.getSharedKey();
        String processLogFile = getConfigurationStringValue(processLogConfigKey);
        loggingConfig.setProcessLogFile(processLogFile);
        updateConfigurationMapItem(serverInfo, new ValueImpl(processLogFile));
        serverInfoList.put(serverInfo, new ValueImpl(processLogFile));

        serverInfo = ServerInfo.SERVICE_LOG_FILE;
        SharedServerConfigKey configKey1 = serverInfo.getSharedKey();
        String serviceLogFile = getConfigurationStringValue(configKey1);
        loggingConfig.setServiceLogFile(serviceLogFile);
        updateConfigurationMapItem(serverInfo, new ValueImpl(serviceLogFile));
        serverInfoList.put(serverInfo, new ValueImpl(serviceLogFile));

        serverInfo = ServerInfo.SQL_LOG_FILE;
        configKey = serverInfo.getKey();
        String sqlLogFile = getConfigurationStringValue(configKey);
        loggingConfig.setSqlLogFile(sqlLogFile);
        updateConfigurationMapItem(serverInfo, new ValueImpl(sqlLogFile));
        serverInfoList.put(serverInfo, new ValueImpl(sqlLogFile));
        appendersToLogFileNames.put("SqlLog", sqlLogFile);

        serverInfo = ServerInfo.PER_THREAD_LOGS;
        configKey = serverInfo.getKey();
        boolean logPerThread = getConfigurationBooleanValue(configKey);
        loggingConfig.setLogPerThread(logPerThread);
        updateConfigurationMapItem(serverInfo, new ValueImpl(logPerThread));
        // Boolean and int settings use the typed ValueImpl constructor for the configuration map
        // but a string form for the returned map, so true is published there as the string "true"
        // and 5 as "5".
        serverInfoList.put(serverInfo, new ValueImpl(Boolean.toString(logPerThread)));

        serverInfo = ServerInfo.THREAD_LOG_FILE;
        configKey = serverInfo.getKey();
        String logThread = getConfigurationStringValue(configKey);
        loggingConfig.setThreadLogFile(logThread);
        updateConfigurationMapItem(serverInfo, new ValueImpl(logThread));
        serverInfoList.put(serverInfo, new ValueImpl(logThread));
        appendersToLogFileNames.put("ThreadLog", logThread);

        serverInfo = ServerInfo.USER_LOG_FILE;
        configKey = serverInfo.getKey();
        String userLogFile = getConfigurationStringValue(configKey);
        loggingConfig.setUserLogFile(userLogFile);
        updateConfigurationMapItem(serverInfo, new ValueImpl(userLogFile));
        serverInfoList.put(serverInfo, new ValueImpl(userLogFile));

        serverInfo = ServerInfo.ALERT_LOG_FILE;
        configKey = serverInfo.getKey();
        String alertLogFile = getConfigurationStringValue(configKey);
        loggingConfig.setAlertLogFile(alertLogFile);
        updateConfigurationMapItem(serverInfo, new ValueImpl(alertLogFile));
        serverInfoList.put(serverInfo, new ValueImpl(alertLogFile));
        appendersToLogFileNames.put("AlertLog", alertLogFile);

        serverInfo = ServerInfo.PLUGIN_LOG_FILE;
        configKey = serverInfo.getKey();
        String pluginLogFile = getConfigurationStringValue(configKey);
        loggingConfig.setPluginLogFile(pluginLogFile);
        updateConfigurationMapItem(serverInfo, new ValueImpl(pluginLogFile));
        serverInfoList.put(serverInfo, new ValueImpl(pluginLogFile));

        serverInfo = ServerInfo.ARFORK_LOG_FILE;
        configKey = serverInfo.getKey();
        String arforkLogFile = getConfigurationStringValue(configKey);
        loggingConfig.setArforkLogFile(arforkLogFile);
        updateConfigurationMapItem(serverInfo, new ValueImpl(arforkLogFile));
        serverInfoList.put(serverInfo, new ValueImpl(arforkLogFile));

        serverInfo = ServerInfo.SERVERGROUP_LOG_FILE;
        configKey = serverInfo.getKey();
        String serverGroupLogFile = getConfigurationStringValue(configKey);
        loggingConfig.setServerGroupLogFile(serverGroupLogFile);
        updateConfigurationMapItem(serverInfo, new ValueImpl(serverGroupLogFile));
        serverInfoList.put(serverInfo, new ValueImpl(serverGroupLogFile));
        appendersToLogFileNames.put("ServerGroupLog", serverGroupLogFile);

        serverInfo = ServerInfo.FTINDEXER_LOG_FILE;
        configKey = serverInfo.getKey();
        String ftindexerLogFile = getConfigurationStringValue(configKey);
        loggingConfig.setFtindexerLogFile(ftindexerLogFile);
        updateConfigurationMapItem(serverInfo, new ValueImpl(ftindexerLogFile));
        serverInfoList.put(serverInfo, new ValueImpl(ftindexerLogFile));
        appendersToLogFileNames.put("FTSLog", ftindexerLogFile);

        serverInfo = ServerInfo.FLUSH_LOG_LINES;
        configKey = serverInfo.getKey();
        boolean flushLogLines = getConfigurationBooleanValue(configKey);
        loggingConfig.setFlushLogLines(flushLogLines);
        updateConfigurationMapItem(serverInfo, new ValueImpl(flushLogLines));
        serverInfoList.put(serverInfo, new ValueImpl(Boolean.toString(flushLogLines)));

        serverInfo = ServerInfo.LOCKED_WKFLW_LOG_MODE;
        configKey = serverInfo.getKey();
        int lockedWorkflowLogMode = getConfigurationIntValue(configKey);
        loggingConfig.setLockedWorkflowLogMode(lockedWorkflowLogMode);
        updateConfigurationMapItem(serverInfo, new ValueImpl(lockedWorkflowLogMode));
        serverInfoList.put(serverInfo, new ValueImpl(Integer.toString(lockedWorkflowLogMode)));

        serverInfo = ServerInfo.LOGFILE_APPEND;
        configKey = serverInfo.getKey();
        boolean logFileAppend = getConfigurationBooleanValue(configKey);
        loggingConfig.setLogFileAppend(logFileAppend);
        updateConfigurationMapItem(serverInfo, new ValueImpl(logFileAppend));
        serverInfoList.put(serverInfo, new ValueImpl(Boolean.toString(logFileAppend)));

        serverInfo = ServerInfo.MAX_LOG_FILE_SIZE;
        configKey = serverInfo.getKey();
        int maxLogFileSize = getConfigurationIntValue(configKey);
        loggingConfig.setMaxLogFileSize(maxLogFileSize);
        updateConfigurationMapItem(serverInfo, new ValueImpl(maxLogFileSize));
        serverInfoList.put(serverInfo, new ValueImpl(Integer.toString(maxLogFileSize)));

        serverInfo = ServerInfo.MAX_LOG_HISTORY;
        configKey = serverInfo.getKey();
        int maxLogHistory = getConfigurationIntValue(configKey);
        loggingConfig.setMaxLogHistory(maxLogHistory);
        updateConfigurationMapItem(serverInfo, new ValueImpl(maxLogHistory));
        serverInfoList.put(serverInfo, new ValueImpl(Integer.toString(maxLogHistory)));

        serverInfo = ServerInfo.PLUGIN_LOG_LEVEL;
        configKey = serverInfo.getKey();
        int pluginLogLevel = getConfigurationIntValue(configKey);
        loggingConfig.setPluginLogLevel(pluginLogLevel);
        updateConfigurationMapItem(serverInfo, new ValueImpl(pluginLogLevel));
        serverInfoList.put(serverInfo, new ValueImpl(Integer.toString(pluginLogLevel)));

        serverInfo = ServerInfo.LOG_TO_FORM;
        configKey = serverInfo.getKey();
        int logToForm = getConfigurationIntValue(configKey);
        loggingConfig.setLogToForm(logToForm);
        updateConfigurationMapItem(serverInfo, new ValueImpl(logToForm));
        serverInfoList.put(serverInfo, new ValueImpl(Integer.toString(logToForm)));

        serverInfo = ServerInfo.COMMON_LOG_FORM_SELECTED;
        configKey = serverInfo.getKey();
        int logFormSelected = getConfigurationIntValue(configKey);
        loggingConfig.setCommonLogFormSelected(logFormSelected);
        updateConfigurationMapItem(serverInfo, new ValueImpl(logFormSelected));
        serverInfoList.put(serverInfo, new ValueImpl(Integer.toString(logFormSelected)));

        serverInfo = ServerInfo.DEBUG_MODE;
        configKey = serverInfo.getKey();
        int debugMode = getConfigurationIntValue(configKey);
        loggingConfig.setDebugMode(debugMode);
        updateConfigurationMapItem(serverInfo, new ValueImpl(debugMode));
        serverInfoList.put(serverInfo, new ValueImpl(Integer.toString(debugMode)));

        serverInfo = ServerInfo.RESTRICT_LOGGING;
        configKey = serverInfo.getKey();
        int restrictLoggingMode = getConfigurationIntValue(configKey);
        loggingConfig.setLogRestriction(restrictLoggingMode);
        updateConfigurationMapItem(serverInfo, new ValueImpl(restrictLoggingMode));
        serverInfoList.put(serverInfo, new ValueImpl(Integer.toString(restrictLoggingMode)));

        serverInfo = ServerInfo.RESTRICT_USER_LOGGING;
        configKey = serverInfo.getKey();
        String restrictUserLogging = getConfigurationStringValue(configKey);
        // parseRestrictions turns the semicolon list into the configuration's list form, null when
        // empty, while both maps keep the raw string as read.
        loggingConfig.setUserRestriction(parseRestrictions(restrictUserLogging));
        updateConfigurationMapItem(serverInfo, new ValueImpl(restrictUserLogging));
        serverInfoList.put(serverInfo, new ValueImpl(restrictUserLogging));

        serverInfo = ServerInfo.RESTRICT_CLIENT_TYPE_LOGGING;
        configKey = serverInfo.getKey();
        String restrictClientTypeLogging = getConfigurationStringValue(configKey);
        loggingConfig.setClientTypeRestriction(parseRestrictions(restrictClientTypeLogging));
        updateConfigurationMapItem(serverInfo, new ValueImpl(restrictClientTypeLogging));
        serverInfoList.put(serverInfo, new ValueImpl(restrictClientTypeLogging));

        serverInfo = ServerInfo.RESTRICT_RPCQUEUE_LOGGING;
        configKey = serverInfo.getKey();
        String restrictRpcQueueLogging = getConfigurationStringValue(configKey);
        loggingConfig.setRpcQueueRestriction(parseRestrictions(restrictRpcQueueLogging));
        updateConfigurationMapItem(serverInfo, new ValueImpl(restrictRpcQueueLogging));
        serverInfoList.put(serverInfo, new ValueImpl(restrictRpcQueueLogging));

        serverInfo = ServerInfo.RESTRICT_PROCESS_NAME_LOGGING;
        configKey1 = serverInfo.getSharedKey();
        String restrictProcessNamesLogging = getConfigurationStringValue(configKey1);
        loggingConfig.setProcessNameRestrictions(parseRestrictions(restrictProcessNamesLogging));
        updateConfigurationMapItem(serverInfo, new ValueImpl(restrictProcessNamesLogging));
        serverInfoList.put(serverInfo, new ValueImpl(restrictProcessNamesLogging));

        // UnlimitedLogLineLength, ComputedGroupLogging, LargeResultBufferSizeLimit and
        // LongRunningEscalationThreshold only reach the LoggingConfiguration and are added to
        // neither map. ComputedGroupLogging later decides whether the CompGrpLog appender is
        // enabled.
        configKey = ServerConfigKey.UnlimitedLogLineLength;
        boolean unlimitedLogLine = getConfigurationBooleanValue(configKey);
        loggingConfig.setUnlimitedLogLine(unlimitedLogLine);

        configKey = ServerConfigKey.ComputedGroupLogging;
        boolean computedGroupLogging = getConfigurationBooleanValue(configKey);
        loggingConfig.setComputedGroupLogging(computedGroupLogging);

        configKey = ServerConfigKey.LargeResultBufferSizeLimit;
        long largeResultBufferSizeLimit = getConfigurationLongValue(configKey);
        loggingConfig.setLargeResultBufferSizeLimit(largeResultBufferSizeLimit);

        serverInfo = ServerInfo.LARGE_RESULT_LOGGING_THRESHOLD;
        configKey = serverInfo.getKey();
        int largeResultLogThreshold = getConfigurationIntValue(configKey);
        loggingConfig.setLargeResultLogThreshold(largeResultLogThreshold);
        updateConfigurationMapItem(serverInfo, new ValueImpl(largeResultLogThreshold));
        serverInfoList.put(serverInfo, new ValueImpl(Integer.toString(largeResultLogThreshold)));

        configKey = ServerConfigKey.LongRunningEscalationThreshold;
        long longRunningEscalationThreshold = getConfigurationLongValue(configKey);
        loggingConfig.setLongRunningEscalationThreshold(longRunningEscalationThreshold);

        serverInfo = ServerInfo.ALWAYS_ON_LOG_FILE;
        configKey = serverInfo.getKey();
        String alwaysOnLogFile = getConfigurationStringValue(configKey);
        loggingConfig.setAlwaysOnLogfile(alwaysOnLogFile);
        updateConfigurationMapItem(serverInfo, new ValueImpl(alwaysOnLogFile));
        serverInfoList.put(serverInfo, new ValueImpl(alwaysOnLogFile));
        // The always-on appender takes its file from this setting, while its size and history come
        // from the always-on buffer size and history read next instead of the general size and
        // history.
        appendersToLogFileNames.put("AlwaysOnLog", alwaysOnLogFile);

        serverInfo = ServerInfo.MAX_ALWAYS_ON_LOG_BUFFER_SIZE;
        SharedServerConfigKey sharedConfigKey = serverInfo.getSharedKey();
        int alwaysOnLogBufferSize = getConfigurationIntValue(sharedConfigKey);
        loggingConfig.setMaxAlwaysOnLogBufferSize(alwaysOnLogBufferSize);
        updateConfigurationMapItem(serverInfo, new ValueImpl(alwaysOnLogBufferSize));
        serverInfoList.put(serverInfo, new ValueImpl(Integer.toString(alwaysOnLogBufferSize)));

        serverInfo = ServerInfo.ERRORS_TRIGGERING_ALWAYS_ON_LOG_DUMP;
        sharedConfigKey = serverInfo.getSharedKey();
        String errorListStr = getConfigurationStringValue(sharedConfigKey);
        // parseErrorList converts each semicolon-separated entry with Integer.valueOf, so a
        // non-numeric entry throws NumberFormatException out of this method.
        loggingConfig.setErrorsTriggeringAlwaysOnLogDump(parseErrorList(errorListStr));
        updateConfigurationMapItem(serverInfo, new ValueImpl(errorListStr));
        serverInfoList.put(serverInfo, new ValueImpl(errorListStr));

        serverInfo = ServerInfo.ALWAYS_ON_LOG_HISTORY;
        sharedConfigKey = serverInfo.getSharedKey();
        int alwaysOnLogHistory = getConfigurationIntValue(sharedConfigKey);
        loggingConfig.setAlwaysOnLogHistory(alwaysOnLogHistory);
        updateConfigurationMapItem(serverInfo, new ValueImpl(alwaysOnLogHistory));
        serverInfoList.put(serverInfo, new ValueImpl(Integer.toString(alwaysOnLogHistory)));

        serverInfo = ServerInfo.COMMON_LOGGING_ROOT_PATH;
        configKey = serverInfo.getKey();
        String commonLoggingRootPath = getConfigurationStringValue(configKey);
        loggingConfig.setCommonLoggingRootPath(commonLoggingRootPath);
        updateConfigurationMapItem(serverInfo, new ValueImpl(commonLoggingRootPath));
        serverInfoList.put(serverInfo, new ValueImpl(commonLoggingRootPath));

        serverInfo = ServerInfo.RELOAD_LOG_CONFIG_FILE;
        sharedConfigKey = serverInfo.getSharedKey();
        boolean reloadLogConfigFile = getConfigurationBooleanValue(sharedConfigKey);
        loggingConfig.setReloadLogConfigFile(reloadLogConfigFile);
        updateConfigurationMapItem(serverInfo, new ValueImpl(reloadLogConfigFile));
        serverInfoList.put(serverInfo, new ValueImpl(Boolean.toString(reloadLogConfigFile)));

        serverInfo = ServerInfo.OMIT_TIMESTAMP_IN_FILTER_LOGFILE;
        sharedConfigKey = serverInfo.getSharedKey();
        boolean omitTimestampInFilterLogfile = getConfigurationBooleanValue(sharedConfigKey);
        loggingConfig.setOmitTimestampInFilterLogfile(omitTimestampInFilterLogfile);
        updateConfigurationMapItem(serverInfo, new ValueImpl(omitTimestampInFilterLogfile));
        serverInfoList.put(serverInfo, new ValueImpl(Boolean.toString(omitTimestampInFilterLogfile)));

        // initializeLogging runs after all values above are set, because
        // updateLogbackConfiguration reads the debug mode, sizes and always-on settings from this
        // same object; LogUtil receives the configuration only afterwards.
        initializeLogging(loggingConfig, appendersToLogFileNames);
        LogUtil.setLoggingConfig(loggingConfig);

        return serverInfoList;
    }

	/**
	 * Lazily initialized holder for the exception logger.
	 */
	private static class ExceptionLog
	{
		/**
		 * Created on the first access to ExceptionLog.LOG, under the JVM's class initialization
		 * rules, so the exception logger comes into being only when one of this class's logging
		 * paths first uses it.
		 */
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
        // A null or empty string returns null rather than an empty list; a string of only spaces
        // passes this check, trims to empty and yields a list holding one empty string.
        if (restrictionStr != null && restrictionStr.length() != 0)
        {
            // split drops trailing empty strings, so " alice ; bob;" gives the tokens "alice " and
            // " bob", stored as alice and bob; an empty middle entry such as "a;;b" keeps an empty
            // string between a and b.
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
        // Converts a list back into its stored form: null or an empty list gives null, so an
        // emptied restriction list is persisted as null.
        if (restrictions != null && !restrictions.isEmpty())
        {
            StringBuilder restrictionStr = new StringBuilder();
            for (String restriction : restrictions)
            {
                restrictionStr.append(restriction);
                // Each entry is followed by a semicolon, so alice and bob become "alice;bob;";
                // parseRestrictions reads that back as the same two entries because the trailing
                // empty token is dropped.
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
        // System properties are resolved first, such as ${file.separator}; the server directory
        // variable is left for the substitutor unless a system property of that name exists. With
        // file.separator / and ServerDirectory /srv/arsys,
        // ${com.zaldetra.arsys.server.directory}${file.separator}arerror.log becomes
        // ${com.zaldetra.arsys.server.directory}/arerror.log here and /srv/arsys/arerror.log after
        // the next line.
        String filename = StringSubstitutor.replaceSystemProperties(name);
        // Throws NullPointerException if initConfiguration has not yet built the substitutor.
        filename = getSubstitutor().replace(filename);
        return filename;
    }

    /**
     * Protected and used by getDefaultLogFilename instead of the field, so an override here
     * changes how each default file name is resolved.
     */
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
        // If reloading the Logback file fails, the ARException is logged as a warning and the
        // appenders are still set up from admin prefs; the Log4j sync is skipped.
        try {
            // Reload the settings from logback.xml
            reloadLogbackConfiguration();

            // Setup appenders and log levels based on admin prefs
            initializeLogging(configuration, buildAppenderToLogNames(configuration));

            // Sync with Log4j
            LogbackLog4jSyncHelper logbackLog4jSyncHelper = new LogbackLog4jSyncHelper(configuration, ExceptionLog.LOG);
            logbackLog4jSyncHelper.syncAllLoggers();
        } catch (ARException e) {
            // An ARException from syncAllLoggers also arrives here, after appenders were already
            // set up, in which case initializeLogging runs a second time with the same names.
            ExceptionLog.LOG.warn(e.getMessage());
            // The context may already be reset, so set up appenders and log levels from admin prefs
            initializeLogging(configuration, buildAppenderToLogNames(configuration));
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
        // ROOT is Logback's root logger name, and the cast requires SLF4J to be bound to Logback;
        // with another binding it throws ClassCastException.
        ch.qos.logback.classic.Logger root = (ch.qos.logback.classic.Logger) org.slf4j.LoggerFactory.getLogger("ROOT");
        @SuppressWarnings("unchecked")
        Iterator<Appender<ILoggingEvent>> iter = root.iteratorForAppenders();
        // With no appenders on root, as after a context reset when no configuration file is set, a
        // NOPAppender is attached and the level set to OFF so the root logger produces no output.
        if (!iter.hasNext())
        {
            root.addAppender(new NOPAppender<ILoggingEvent>());
            root.setLevel(Level.OFF);
        }

        // Runs on every call, whether or not the root logger had appenders.
        updateLogbackConfiguration(configuration, appendersToLogFileNames);

        // If the appender is a file appender, and we haven't already logged this, log it!
        Appender<ILoggingEvent> app = root.getAppender("ServerLog");

        // Only the ServerLog appender attached to the root logger is checked; when it is absent or
        // not file-backed, neither the banner nor the stdout redirection happens.
        if ((app instanceof FileAppender<?>) || (app instanceof ReconfigurableRollingFileAppender))
        {
            // The flag is per instance, so reInitializeLogging on the same helper writes the
            // banner only once, while a new helper instance writes it again.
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
                    // Each replacement stream wraps the current System.out or System.err and sends
                    // print(String) and println(String) calls to the common logger at info level,
                    // stderr included; each call while the setting is on installs new wrappers
                    // around the streams then in place.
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
                    // A SecurityManager can refuse System.setOut or System.setErr; any stream not
                    // yet replaced stays as it was and only a warning is logged.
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
        // Returns true when any bit of the mask is set in the setting. With debug mode 18 (16 +
        // 2), mask 16 and mask 2 give true and mask 1 gives false; a mask of 0 always gives false.
        return (configurationSetting & logTypeBitmask) > 0;
    }

    /**
     * For each logger forming the appenders map
     * @param config The logging config
     * @return a map of appender names and the associated log file location
     */
    public Map<String, String> buildAppenderToLogNames(LoggingConfiguration config)
    {
        // Rebuilds the same appender-to-file map as initConfiguration, but from a configuration
        // already held in memory rather than from the configuration store, for use by
        // reInitializeLogging. The three default entries need the substitutor, so
        // initConfiguration must have run.
        Map<String, String> appendersToLogFileNames = new HashMap<>();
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
        // Kept outside the loop but reassigned from each appender before it is tested, so the
        // checks below always see the current appender's name.
        String appenderName = null;

        loggingConfigured = false;

        //Read the debug mode from admin prefs, we may check the bitmask later
        long debugMode = configuration.getDebugMode();

        // LogUtil supplies the appenders to configure, so an appender known to Logback but not
        // returned there keeps its current settings.
        Set<Appender<ILoggingEvent>> appenders = LogUtil.getAllAppenders();
        //Iterate over the appenders and configure each of them
        for (Appender<ILoggingEvent> appender : appenders)
        {

            appenderName = appender.getName();

            // Reset for each appender, so an enabled earlier appender does not carry its state
            // into a later one; names not listed below, such as InternalPluginLog or an empty
            // name, stay disabled unless the always-on branch applies.
            loggingConfigured = false;

            if(appenderName != null && appenderName.length() > 0)
            {

                // Each log type owns one debug mode bit: SqlLog 1, FilterLog 2, UserLog 4,
                // EscalationLog 8, ApiLog 16, ThreadLog 32, AlertLog 64, ServerGroupLog 256,
                // FTSLog 512, ArchiveLog 1024. With debug mode 1025 only SqlLog and ArchiveLog are
                // enabled among these.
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
                    // The computed group log ignores the debug mode and follows its own boolean
                    // setting.
                    loggingConfigured = configuration.isComputedGroupLogging();
                }
                else if (appenderName.equals("ServerLog"))
                {
                    // Server, debug, exception and extension logs are enabled unconditionally,
                    // whatever the debug mode holds.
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

            // Passed as true for all appenders except AlwaysOnLog, which computes it from its
            // buffer size below.
            boolean suspend = true;

            // General size, history, append and per-thread settings apply to most appenders; the
            // branches below override them for particular names.
            long maxLogFileSize = configuration.getMaxLogFileSize();
            int numberOfBackupFiles = configuration.getMaxLogHistory();
            boolean appendToFile = configuration.isLogFileAppend();
            boolean logPerThread = configuration.isLogPerThread();
            // The server, debug and exception logs always get true for append, whatever
            // LOGFILE_APPEND holds.
            if ("ServerLog".equals(appenderName) || "DebugLog".equals(appenderName) || "ExceptionLog".equals(appenderName))
            {
                appendToFile = true;
            }

            // Special handling of the AlwaysOnLog appender needs to happen
            if ("AlwaysOnLog".equals(appenderName))
            {
                // The error numbers are applied only when the appender is an AlwaysOnAppender; an
                // appender of another type with this name still gets the size, history and enable
                // overrides.
                if (appender instanceof AlwaysOnAppender)
                {
                    ((AlwaysOnAppender) appender).setErrorNumbersToTriggerDump(configuration.getErrorsTriggeringAlwaysOnLogDump());
                }
                maxLogFileSize = configuration.getMaxAlwaysOnLogBufferSize();
                numberOfBackupFiles = configuration.getAlwaysOnLogHistory();
                appendToFile = true; //Always on log file is always appended.
                loggingConfigured = true; //Always on is special, it's always on
                // A buffer size of 0 passes suspend as true, while a buffer of 4096 passes false.
                suspend = (0 == maxLogFileSize);
                logPerThread = false;
            }

            // The file comes from the map by appender name, so an appender with no entry, such as
            // UserLog here, receives null as its file name.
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
        // Any exception during reset or parsing is wrapped in ARException 8044 with the original
        // message, which reInitializeLogging catches.
        try
        {
            JoranConfigurator configurator = new JoranConfigurator();
            // The Joran configurator is bound to the same context that is reset next, so parsing
            // fills the context that the SLF4J loggers use.
            configurator.setContext(context);
            // Call context.reset() to clear any previous configuration,
            // e.g. default configuration.
            context.reset();
            URL mainConfigurationURL = null;
            // When the property is not set, the context is still reset but nothing is loaded,
            // leaving the loggers without appenders; initializeLogging then attaches the
            // NOPAppender fallback to root.
            String logbackfile = System.getProperty("logback.configurationFile");
            if (null != logbackfile)
            {
                try
                {
                    // The value is tried as a URL first: file:/srv/arsys/logback.xml parses
                    // directly, while a plain path such as /srv/arsys/logback.xml has no protocol,
                    // throws MalformedURLException and is converted through File.
                    mainConfigurationURL = new URL(logbackfile);
                }
                catch (MalformedURLException e)
                {
                    mainConfigurationURL = new File(logbackfile).toURI().toURL();
                }
                if (null != mainConfigurationURL)
                {
                    configurator.doConfigure(mainConfigurationURL);
                }
            }
        }
        catch (Exception e) {
            throw new ARException(1, 8044, e.getMessage());
        }
    }

	/**
	 * Converts a saved server configuration value into the in-memory logging configuration.
	 * @param context Call context used to retrieve the current logging mask.
	 * @param serverInfo Server info key being changed.
	 * @param value Stored value for the key.
	 * @return Updated configuration information with restart requirement.
	 * @throws ARException If the value violates logging-specific validation rules.
	 */
	@Override
	public ConfigurationInfo convert(CallContext context, ServerInfo serverInfo, Value value) throws ARException {
		// A fresh configuration carries the changed field, the current timestamp and the common
		// logging root path; its other fields keep LoggingConfiguration's own defaults rather than
		// the cached values.
		LoggingConfiguration loggingConfiguration = new LoggingConfiguration();
		ServerInfoMap changedConfiguration = new ServerInfoMap();
		boolean needServerRestart = false;
		// Receives the log-to-form mask from the call context in the file cases that validate only
		// conditionally.
		int bitmask = 0;
		loggingConfiguration.setTimestamp(System.currentTimeMillis());
		String defaultFileName = null;
		// The root path is read from the stored configuration on every call, whatever key is
		// changing.
		String commonLoggingRootPath = getConfigurationStringValue(ServerConfigKey.CommonLoggingRootPath);
		loggingConfiguration.setCommonLoggingRootPath(commonLoggingRootPath);
		// case labels are positions in the ServerInfo switch table
		switch ($SWITCH_TABLE$com$bmc$arsys$domain$constants$ServerInfo()[serverInfo.ordinal()]) {
			// Case labels are table positions, and the table stores ordinal plus one, so case 11
			// matches the constant whose ordinal is 10. Reordering ServerInfo constants changes
			// which setting each label handles, and a key with no label falls through, leaving the
			// change map empty.
			case 11: {
				// Debug mode is taken as given, with no range check, and recorded in the change
				// map as its string form.
				int debugMode = getServerInfoInt(serverInfo, value);
				loggingConfiguration.setDebugMode(debugMode);
				changedConfiguration.put(serverInfo, new ValueImpl(String.valueOf(debugMode)));
				break;
			}
			// File cases resolve the key's default file name first and pass it with 255 to
			// getServerInfoChar. The path is validated only when this log type's bit is clear in
			// the log-to-form mask; with mask 3, the SQL and filter paths skip validation while
			// the user log path (bit 4) is still checked.
			case 24: {
				defaultFileName = getDefaultLogFilename(serverInfo.getKey().getDefaultValue());
				String logFile = getServerInfoChar(serverInfo, value, defaultFileName, 255);
				bitmask = context.getLogToFormMask();
				if ((bitmask & 1) != 1) { //validate only when the log is not written to a form
					validatePath(logFile);
				}
				loggingConfiguration.setSqlLogFile(logFile);
				changedConfiguration.put(serverInfo, new ValueImpl(logFile));
				break;
			}
			case 28: {
				defaultFileName = getDefaultLogFilename(serverInfo.getKey().getDefaultValue());
				String logFile = getServerInfoChar(serverInfo, value, defaultFileName, 255);
				bitmask = context.getLogToFormMask();
				if ((bitmask & 2) != 2) { //validate only when the log is not written to a form
					validatePath(logFile);
				}
				loggingConfiguration.setFilterLogFile(logFile);
				changedConfiguration.put(serverInfo, new ValueImpl(logFile));
				break;
			}
			case 29: {
				defaultFileName = getDefaultLogFilename(serverInfo.getKey().getDefaultValue());
				String logFile = getServerInfoChar(serverInfo, value, defaultFileName, 255);
				bitmask = context.getLogToFormMask();
				if ((bitmask & 4) != 4) { //validate only when the log is not written to a form
					validatePath(logFile);
				}
				loggingConfiguration.setUserLogFile(logFile);
				changedConfiguration.put(serverInfo, new ValueImpl(logFile));
				break;
			}
			case 43: {
				defaultFileName = getDefaultLogFilename(serverInfo.getKey().getDefaultValue());
				String logFile = getServerInfoChar(serverInfo, value, defaultFileName, 255);
				bitmask = context.getLogToFormMask();
				if ((bitmask & 8) != 8) { //validate only when the log is not written to a form
					validatePath(logFile);
				}
				loggingConfiguration.setEscalationLogFile(logFile);
				changedConfiguration.put(serverInfo, new ValueImpl(logFile));
				break;
			}
			case 44: {
				defaultFileName = getDefaultLogFilename(serverInfo.getKey().getDefaultValue());
				String logFile = getServerInfoChar(serverInfo, value, defaultFileName, 255);
				bitmask = context.getLogToFormMask();
				// The archive log uses bit 1024 in the log-to-form mask, the same bit it uses in
				// the debug mode.
				if ((bitmask & 1024) != 1024) { //validate only when the log is not written to a form
					validatePath(logFile);
				}
				loggingConfiguration.setArchiveLogFile(logFile);
				changedConfiguration.put(serverInfo, new ValueImpl(logFile));
				break;
			}
			case 47: {
				defaultFileName = getDefaultLogFilename(serverInfo.getKey().getDefaultValue());
				String logFile = getServerInfoChar(serverInfo, value, defaultFileName, 255);
				bitmask = context.getLogToFormMask();
				if ((bitmask & 16) != 16) { //validate only when the log is not written to a form
					validatePath(logFile);
				}
				loggingConfiguration.setApiLogFile(logFile);
				changedConfiguration.put(serverInfo, new ValueImpl(logFile));
				break;
			}
			// The DS log has no log-to-form bit and is always validated.
			case 59: {
				defaultFileName = getDefaultLogFilename(serverInfo.getKey().getDefaultValue());
				String logFileBaseName = getServerInfoChar(serverInfo, value, defaultFileName, 255);
				validatePath(logFileBaseName);
				loggingConfiguration.setDsoLogFile(logFileBaseName);
				changedConfiguration.put(serverInfo, new ValueImpl(logFileBaseName));
				break;
			}
			case 110: {
				defaultFileName = getDefaultLogFilename(serverInfo.getKey().getDefaultValue());
				String logFile = getServerInfoChar(serverInfo, value, defaultFileName, 255);
				validatePath(logFile);
				loggingConfiguration.setAppLogFile(logFile);
				changedConfiguration.put(serverInfo, new ValueImpl(logFile));
				break;
			}
			// A size of 0 skips validateServerInfoInt entirely, so zero is always accepted, while
			// any other value is checked with 4096 and null passed as the limits.
			case 112: {
				int size = getServerInfoInt(serverInfo, value);
				if (size != 0) {
					size = validateServerInfoInt(serverInfo, size, 4096, null, 0);
				}
				loggingConfiguration.setMaxLogFileSize(size);
				changedConfiguration.put(serverInfo, new ValueImpl(String.valueOf(size)));
				break;
			}
			case 113: {
				changedConfiguration.put(serverInfo, new ValueImpl(String.valueOf(1)));
				break;
			}
			case 114: {
				// Same rule as the log file size: 0 is stored unchecked, other values go through
				// validateServerInfoInt with 4096.
				int buffer = getServerInfoInt(serverInfo, value);
				if (buffer != 0) {
					buffer = validateServerInfoInt(serverInfo, buffer, 4096, null, 0);
				}
				loggingConfiguration.setMaxAlwaysOnLogBufferSize(buffer);
				changedConfiguration.put(serverInfo, new ValueImpl(String.valueOf(buffer)));
				break;
			}
			// The always-on file gets a resolved default but, unlike most log files here, no path
			// validation.
			case 115: {
				defaultFileName = getDefaultLogFilename(serverInfo.getKey().getDefaultValue());
				String logFile = getServerInfoChar(serverInfo, value, defaultFileName, 255);
				loggingConfiguration.setAlwaysOnLogfile(logFile);
				changedConfiguration.put(serverInfo, new ValueImpl(logFile));
				break;
			}
			case 116: {
				// The two-argument getServerInfoChar supplies no default name. parseErrorList
				// throws NumberFormatException on a non-numeric entry, which is not an
				// ARException.
				String errorListStr = getServerInfoChar(serverInfo, value);
				loggingConfiguration.setErrorsTriggeringAlwaysOnLogDump(parseErrorList(errorListStr));
				changedConfiguration.put(serverInfo, new ValueImpl(errorListStr));
				break;
			}
			// The validated value replaces the raw one, and that validated value is what both the
			// configuration and the change map record; the same holds for the locked workflow
			// mode, plugin log level and log history cases.
			case 117: {
				int size = getServerInfoInt(serverInfo, value);
				size = validateServerInfoInt(serverInfo, size, 1, 999, 0);
				loggingConfiguration.setAlwaysOnLogHistory(size);
				changedConfiguration.put(serverInfo, new ValueImpl(String.valueOf(size)));
				break;
			}
			case 144:
				boolean fileAppend = getServerInfoBoolean(serverInfo, value);
				loggingConfiguration.setLogFileAppend(fileAppend);
				changedConfiguration.put(serverInfo, new ValueImpl(String.valueOf(fileAppend)));
				break;
			case 150: {
				defaultFileName = getDefaultLogFilename(serverInfo.getKey().getDefaultValue());
				String logFile = getServerInfoChar(serverInfo, value, defaultFileName, 255);
				loggingConfiguration.setArforkLogFile(logFile);
				changedConfiguration.put(serverInfo, new ValueImpl(logFile));
				break;
			}
			case 174: {
				defaultFileName = getDefaultLogFilename(serverInfo.getKey().getDefaultValue());
				String logFile = getServerInfoChar(serverInfo, value, defaultFileName, 255);
				bitmask = context.getLogToFormMask();
				if ((bitmask & 64) != 64) { //validate only when the log is not written to a form
					validatePath(logFile);
				}
				loggingConfiguration.setAlertLogFile(logFile);
				changedConfiguration.put(serverInfo, new ValueImpl(logFile));
				break;
			}
			case 185: {
				defaultFileName = getDefaultLogFilename(serverInfo.getKey().getDefaultValue());
				String logFile = getServerInfoChar(serverInfo, value, defaultFileName, 255);
				// The plugin log file is always validated; it has no log-to-form bit.
				validatePath(logFile);
				loggingConfiguration.setPluginLogFile(logFile);
				changedConfiguration.put(serverInfo, new ValueImpl(logFile));
				break;
			}
			case 228: {
				defaultFileName = getDefaultLogFilename(serverInfo.getKey().getDefaultValue());
				String logFile = getServerInfoChar(serverInfo, value, defaultFileName, 255);
				bitmask = context.getLogToFormMask();
				//validate only when the log is not written to a form
				if ((bitmask & 256) != 256) { 
					validatePath(logFile);
				}
				loggingConfiguration.setServerGroupLogFile(logFile);
				changedConfiguration.put(serverInfo, new ValueImpl(logFile));
				break;
			}
			case 229:
				boolean flush = getServerInfoBoolean(serverInfo, value);
				loggingConfiguration.setFlushLogLines(flush);
				changedConfiguration.put(serverInfo, new ValueImpl(String.valueOf(flush)));
				break;
			case 232:
				boolean perThreadLog = getServerInfoBoolean(serverInfo, value);
				loggingConfiguration.setLogPerThread(perThreadLog);
				changedConfiguration.put(serverInfo, new ValueImpl(String.valueOf(perThreadLog)));
				break;
			case 242: {
				int mode = getServerInfoInt(serverInfo, value);
				mode = validateServerInfoInt(serverInfo, mode, 0, 1, 0);
				loggingConfiguration.setLockedWorkflowLogMode(mode);
				changedConfiguration.put(serverInfo, new ValueImpl(String.valueOf(mode)));
				break;
			}
			case 255: {
				defaultFileName = getDefaultLogFilename(serverInfo.getKey().getDefaultValue());
				String logFile = getServerInfoChar(serverInfo, value, defaultFileName, 255);
				bitmask = context.getLogToFormMask();
				if ((bitmask & 512) != 512) { //validate only when the log is not written to a form
					validatePath(logFile);
				}
				loggingConfiguration.setFtindexerLogFile(logFile);
				changedConfiguration.put(serverInfo, new ValueImpl(logFile));
				break;
			}
			case 264: {
				int pluginLogLevel = getServerInfoInt(serverInfo, value);
				pluginLogLevel = validateServerInfoInt(serverInfo, pluginLogLevel, 0, null, 0);
				loggingConfiguration.setPluginLogLevel(pluginLogLevel);
				changedConfiguration.put(serverInfo, new ValueImpl(String.valueOf(pluginLogLevel)));
				break;
			}
			case 313: {
				// Stored as given; in prepareStoreConfiguration this mask decides whether a
				// changed log file name is persisted.
				int logToForm = getServerInfoInt(serverInfo, value);
				loggingConfiguration.setLogToForm(logToForm);
				changedConfiguration.put(serverInfo, new ValueImpl(String.valueOf(logToForm)));
				break;
			}
			case 335: {
				int commonForm = getServerInfoInt(serverInfo, value);
				loggingConfiguration.setCommonLogFormSelected(commonForm);
				changedConfiguration.put(serverInfo, new ValueImpl(String.valueOf(commonForm)));
				break;
			}
			case 405: {
				int size = getServerInfoInt(serverInfo, value);
				size = validateServerInfoInt(serverInfo, size, 1, 999, 0);
				loggingConfiguration.setMaxLogHistory(size);
				changedConfiguration.put(serverInfo, new ValueImpl(String.valueOf(size)));
				break;
			}
			case 445: {
				int logRestriction = getServerInfoInt(serverInfo, value);
				loggingConfiguration.setLogRestriction(logRestriction);
				changedConfiguration.put(serverInfo, new ValueImpl(String.valueOf(logRestriction)));
				break;
			}
			case 446: {
				// Restriction strings are kept raw in the change map and parsed into lists for the
				// configuration; an empty string yields a null list.
				String userRestrictionString = getServerInfoChar(serverInfo, value);
				loggingConfiguration.setUserRestriction(parseRestrictions(userRestrictionString));
				changedConfiguration.put(serverInfo, new ValueImpl(userRestrictionString));
				break;
			}
			case 447: {
				String queueRestriction = getServerInfoChar(serverInfo, value);
				loggingConfiguration.setClientTypeRestriction(parseRestrictions(queueRestriction));
				changedConfiguration.put(serverInfo, new ValueImpl(queueRestriction));
				break;
			}
			case 448: {
				String queueRestriction = getServerInfoChar(serverInfo, value);
				loggingConfiguration.setRpcQueueRestriction(parseRestrictions(queueRestriction));
				changedConfiguration.put(serverInfo, new ValueImpl(queueRestriction));
				break;
			}
			case 449: {
				String processNameRestriction = getServerInfoChar(serverInfo, value);
				loggingConfiguration.setProcessNameRestrictions(parseRestrictions(processNameRestriction));
				changedConfiguration.put(serverInfo, new ValueImpl(processNameRestriction));
				break;
			}
			case 466:
				int largeResultLogThreshold = getServerInfoInt(serverInfo, value);
				loggingConfiguration.setLargeResultLogThreshold(largeResultLogThreshold);
				changedConfiguration.put(serverInfo, new ValueImpl(String.valueOf(largeResultLogThreshold)));
				break;
			case 501:
				boolean flag = getServerInfoBoolean(serverInfo, value);
				changedConfiguration.put(serverInfo, new ValueImpl(flag));
				break;
			case 506: {
				// For a log type with bit index k, the test below builds the mask 1 << k; when
				// that bit is clear in the context's log-to-form value, the type writes to a file,
				// so the relative path is validated and the configuration stores its absolute form
				// from getServerLogFileAbsolutePath.
				String logFile = getServerInfoChar(serverInfo, value, 255); 
				//when this log type is not written to a form it goes to a file
				if((context.getLogToForm() & ( 1 << LogType.PROCESS.getBitIndex() )) == 0)
				{
					logFile = validateServerInfoRelativePath(serverInfo, logFile);
					loggingConfiguration.setProcessLogFile(getServerLogFileAbsolutePath(logFile));
				} else {
					 loggingConfiguration.setProcessLogFile(logFile);
				}
				// The change map records the validated relative value, while the configuration
				// holds the absolute path when the log goes to a file.
				changedConfiguration.put(serverInfo, new ValueImpl(logFile));
				break;
			}
			case 508: {
				String logFile = getServerInfoChar(serverInfo, value, 255); 
				//when this log type is not written to a form it goes to a file
				if((context.getLogToForm() & ( 1 << LogType.SERVICE.getBitIndex() )) == 0)
				{	
					logFile = validateServerInfoRelativePath(serverInfo, logFile);
					loggingConfiguration.setServiceLogFile(getServerLogFileAbsolutePath(logFile));
				} else {
					 loggingConfiguration.setServiceLogFile(logFile);
				}
				changedConfiguration.put(serverInfo, new ValueImpl(logFile));
				break;
			}
			case 527: {
				String customLogFilePath = getServerInfoChar(serverInfo, value);
				// getValidPath returns null for blank input and strips one trailing separator, so
				// the change map may hold null here.
				customLogFilePath = getValidPath(customLogFilePath);
				changedConfiguration.put(serverInfo, new ValueImpl(customLogFilePath));
				break;
			}
			case 542:
				boolean omitTimestampInFilterLogfile = getServerInfoBoolean(serverInfo, value);
				loggingConfiguration.setOmitTimestampInFilterLogfile(omitTimestampInFilterLogfile);
				changedConfiguration.put(serverInfo, new ValueImpl(String.valueOf(omitTimestampInFilterLogfile)));
				break;
		}
		// No case sets needServerRestart, so each result reports that no restart is needed.
		return createConfigurationInfo(loggingConfiguration, changedConfiguration, needServerRestart);
	}

	/**
	 * Validates that the supplied log file path is allowed and safe to use.
	 * @param logFileName Log file path to validate.
	 * @throws ARException If the path cannot be parsed, is rooted without being absolute,
	 *                     or its directory part contains "..".
	 */
	private void validatePath(String logFileName) throws ARException {
		Path path = null;
		try {
			// Paths.get throws InvalidPathException for text the file system rejects, such as a
			// NUL character; any throwable becomes ARException 456 carrying its message.
			path = Paths.get(logFileName);
		} catch (Throwable e) {
			throw new ARException(2, 456, e.getMessage());
		}
		// A path that starts with the separator but is not absolute is rejected. On Windows
		// \logs\a.log has a root but no drive letter, so it fails here, while on Unix such a path
		// is absolute and passes.
		if (!path.isAbsolute() && logFileName.startsWith(File.separator)) {
			throw new ARException(2, 456, logFileName);
		}
		// Only the directory part is checked for "..": on Unix logs/../a.log fails because logs/..
		// contains it, while a..b.log has no separator and skips this check.
		if (logFileName.lastIndexOf(File.separator) != -1
				&& logFileName.substring(0, logFileName.lastIndexOf(File.separator)).contains("..")) {
			throw new ARException(2, 456, logFileName);
		}
	}

	/**
	 * Normalizes and validates a log file path.
	 * @param path Raw configured path value.
	 * @return Validated path without a trailing separator, or {@code null} when the input is blank.
	 * @throws ARException If the path is invalid or cannot be parsed.
	 */
	private String getValidPath(String path) throws ARException {
		// Null, empty and whitespace-only input returns null.
		if (path != null && !path.trim().isEmpty()) {
			// A relative path is rejected when it starts with the separator or contains a dot
			// anywhere, so on Unix logs.old or ./logs fail while logs/archive passes.
			if (!isAbsoulutePath(path) && (path.startsWith(File.separator) || path.contains("."))) {
				throw new ARException(2, 456, "");
			} else if (path.endsWith(File.separator + File.separator)) {
				throw new ARException(2, 456, "");
			} else if (path.endsWith(File.separator)) {
				path = path.substring(0, path.lastIndexOf(File.separator));
			}
		} else {
			path = null;
		}
		return path;
	}

	/**
	 * Determines whether the supplied path is absolute.
	 * @param filePath Path to inspect.
	 * @return {@code true} when the path is absolute.
	 * @throws ARException If the path cannot be parsed.
	 */
	private boolean isAbsoulutePath(String filePath) throws ARException {
		Path path = null;
		try {
			// Same parsing rule as validatePath: any failure from Paths.get becomes ARException
			// 456.
			path = Paths.get(filePath);
		} catch (Throwable e) {
			throw new ARException(2, 456, e.getMessage());
		}
		return path.isAbsolute() ? true : false;
	}

	/**
	 * Parses the semicolon-delimited list of error IDs stored in configuration.
	 * @param errorListStr Delimited list from the configuration store.
	 * @return Set of numeric error codes, or {@code null} when the input is empty.
	 */
	private Set<Integer> parseErrorList(String errorListStr) {
		if (errorListStr != null && errorListStr.length() != 0) {
			// "100; 200;" gives the set {100, 200}; duplicates collapse in the set, and a
			// whitespace-only string trims to empty and makes Integer.valueOf("") throw
			// NumberFormatException.
			String[] inputNums = errorListStr.trim().split(";");
			Set<Integer> errorsList = new HashSet<Integer>();
			for (String str : inputNums) {
				errorsList.add(Integer.valueOf(str.trim()));
			}
			return errorsList;
		}
		return null;
	}


	/**
	 * Copies changed settings from the converted configuration into the cached one, updates the
	 * configuration map and, for most keys, writes a property through configDelegator. The result
	 * is true whenever the change map is non-empty, and a full logging reload runs when the reload
	 * key is among the changes and the cached flag ends up true.
	 */
	@Override
	public boolean prepareStoreConfiguration(ConfigurationInfo configurationInfo, ARConfiguration cachedConfig) {
		boolean needToPersistChanges = false;
		// destConfig is the cached configuration and is modified in place, while srcConfig is the
		// one convert built around the changed fields.
		LoggingConfiguration destConfig = (LoggingConfiguration) cachedConfig;
		
		LoggingConfiguration srcConfig = (LoggingConfiguration) configurationInfo.getConfiguration();
		
		ServerInfoMap configurationChangeMap = configurationInfo.getChangedConfiguration();
		Set<ServerInfoTag> changedConfiguration = configurationChangeMap.keySet();
		// Any key in the change map makes this true, and the later assignments only ever set true,
		// so the result is exactly whether the map is non-empty.
		if (!changedConfiguration.isEmpty()) {
			needToPersistChanges = true;
		}
		Iterator<ServerInfoTag> it = changedConfiguration.iterator();
		while (it.hasNext()) {
			// The cast assumes each key in the map is a ServerInfo; another ServerInfoTag type
			// throws ClassCastException.
			ServerInfo serverInfo = (ServerInfo) it.next();
			boolean addToComvaultConfig = true;
			// The first pass handles scalar and list settings. It completes before the file pass
			// below, so a DEBUG_MODE or LOG_TO_FORM change in the same batch is already in
			// destConfig when file names are checked against those masks.
			switch (serverInfo) {
				case LOGFILE_APPEND:
					boolean logFileAppend = srcConfig.isLogFileAppend();
					destConfig.setLogFileAppend(logFileAppend);
					updateConfigurationMapItem(serverInfo, new ValueImpl(logFileAppend));
					configDelegator.setProperty(serverInfo.getKey(), Boolean.valueOf(logFileAppend));
					break;
				case LOG_TO_FORM:
					long logToForm = srcConfig.getLogToForm();
					destConfig.setLogToForm(logToForm);
					// The configuration map gets an int while the delegator gets the full long, so
					// a value above Integer.MAX_VALUE would differ between the two.
					updateConfigurationMapItem(serverInfo, new ValueImpl((int)logToForm));
					configDelegator.setProperty(serverInfo.getKey(), Long.valueOf(logToForm));
					break;
				case MAX_LOG_FILE_SIZE:
					long maxLogFileSize = srcConfig.getMaxLogFileSize();
					destConfig.setMaxLogFileSize(maxLogFileSize);
					updateConfigurationMapItem(serverInfo, new ValueImpl((int)maxLogFileSize));
					configDelegator.setProperty(serverInfo.getKey(), Long.valueOf(maxLogFileSize));
					break;
				case MAX_LOG_HISTORY:
					int maxLogHistory = srcConfig.getMaxLogHistory();
					destConfig.setMaxLogHistory(maxLogHistory);
					updateConfigurationMapItem(serverInfo, new ValueImpl(maxLogHistory));
					configDelegator.setProperty(serverInfo.getKey(), Integer.valueOf(maxLogHistory));
					break;
				// The always-on buffer size and history, like the error list below, update
				// destConfig and the map but write no delegator property.
				case MAX_ALWAYS_ON_LOG_BUFFER_SIZE:
					long alwaysOnLogBufferSize = srcConfig.getMaxAlwaysOnLogBufferSize();
					destConfig.setMaxAlwaysOnLogBufferSize(alwaysOnLogBufferSize);
					updateConfigurationMapItem(serverInfo, new ValueImpl((int)alwaysOnLogBufferSize));
					break;
				case ALWAYS_ON_LOG_FILE:
					String alwaysOnLogName = srcConfig.getAlwaysOnLogfile();
					destConfig.setAlwaysOnLogfile(alwaysOnLogName);
					updateConfigurationMapItem(serverInfo, new ValueImpl(alwaysOnLogName));
					// A name equal to the resolved default is persisted as null, so the property
					// holds a value only when it differs from the default, while the map and
					// destConfig still get the full name.
					if (getDefaultLogFilename(serverInfo.getKey().getDefaultValue()).equals(alwaysOnLogName)) {
						alwaysOnLogName = null;
					}
					configDelegator.setProperty(serverInfo.getKey(), alwaysOnLogName);
					break;
				case LARGE_RESULT_LOGGING_THRESHOLD:
					long largeResultLogThreshold = srcConfig.getLargeResultLogThreshold();
					destConfig.setLargeResultLogThreshold(largeResultLogThreshold);
					updateConfigurationMapItem(serverInfo, new ValueImpl((int)largeResultLogThreshold));
					configDelegator.setProperty(serverInfo.getKey(), Long.valueOf(largeResultLogThreshold));
					break;					
				case OMIT_TIMESTAMP_IN_FILTER_LOGFILE:
					boolean omitTimestampInFilterLogfile = srcConfig.isOmitTimestampInFilterLogfile();
					destConfig.setOmitTimestampInFilterLogfile(omitTimestampInFilterLogfile);
					updateConfigurationMapItem(serverInfo, new ValueImpl(omitTimestampInFilterLogfile));
					configDelegator.setProperty(serverInfo.getKey(), Boolean.valueOf(omitTimestampInFilterLogfile));
					break;
				case FLUSH_LOG_LINES:
					boolean flushLogLines = srcConfig.isFlushLogLines();
					destConfig.setFlushLogLines(flushLogLines);
					updateConfigurationMapItem(serverInfo, new ValueImpl(flushLogLines));
					configDelegator.setProperty(serverInfo.getKey(), Boolean.valueOf(flushLogLines));
					break;
				case PER_THREAD_LOGS:
					boolean logPerThread = srcConfig.isLogPerThread();
					destConfig.setLogPerThread(logPerThread);
					updateConfigurationMapItem(serverInfo, new ValueImpl(logPerThread));
					configDelegator.setProperty(serverInfo.getKey(), Boolean.valueOf(logPerThread));
					break;
				case ALWAYS_ON_LOG_HISTORY:
					int alwaysOnLogHistory = srcConfig.getAlwaysOnLogHistory();
					destConfig.setAlwaysOnLogHistory(alwaysOnLogHistory);
					updateConfigurationMapItem(serverInfo, new ValueImpl(alwaysOnLogHistory));
					break;
				case LOCKED_WKFLW_LOG_MODE:
					long lockedWorkflowLogMode = srcConfig.getLockedWorkflowLogMode();
					destConfig.setLockedWorkflowLogMode(lockedWorkflowLogMode);
					updateConfigurationMapItem(serverInfo, new ValueImpl((int)lockedWorkflowLogMode));
					configDelegator.setProperty(serverInfo.getKey(), Long.valueOf(lockedWorkflowLogMode));
					break;
				case DEBUG_MODE:
					long debugMode = srcConfig.getDebugMode();
					destConfig.setDebugMode(debugMode);
					updateConfigurationMapItem(serverInfo, new ValueImpl((int)debugMode));
					configDelegator.setProperty(serverInfo.getKey(), Long.valueOf(debugMode));
					break;
				case COMMON_LOGGING_ROOT_PATH:
					String logName = srcConfig.getCommonLoggingRootPath();
 					destConfig.setCommonLoggingRootPath(logName);
 					updateConfigurationMapItem(serverInfo, new ValueImpl(logName));
 					configDelegator.setProperty(serverInfo.getKey(), logName);
					break;
				case COMMON_LOG_FORM_SELECTED:
					long commonLogFormSelected = srcConfig.getCommonLogFormSelected();
					destConfig.setCommonLogFormSelected(commonLogFormSelected);
					updateConfigurationMapItem(serverInfo, new ValueImpl((int)commonLogFormSelected));
					configDelegator.setProperty(serverInfo.getKey(), Long.valueOf(commonLogFormSelected));
					break;
				case RELOAD_LOG_CONFIG_FILE:
	                Value changedReloadFileConfig = configurationChangeMap.get(ServerInfo.RELOAD_LOG_CONFIG_FILE);
	                // The reload flag ends up true if convert set it or the changed value reads as
	                // 1 through getIntValue; when neither holds, false is stored.
	                boolean reloadLogConfig = srcConfig.getReloadLogConfigFile() || 
	                		(changedReloadFileConfig != null && changedReloadFileConfig.getIntValue() == 1);
	                destConfig.setReloadLogConfigFile(reloadLogConfig);
	                updateConfigurationMapItem(serverInfo, new ValueImpl(reloadLogConfig));
	                configDelegator.setProperty(serverInfo.getKey(), Boolean.valueOf(reloadLogConfig));
					break;
				case PLUGIN_LOG_LEVEL:
					int pluginLogLevel = srcConfig.getPluginLogLevel();
					// The plugin log level is written only when it differs from the cached value,
					// and createValueCheckZero builds the map value.
					if (pluginLogLevel != destConfig.getPluginLogLevel()) {
						destConfig.setPluginLogLevel(pluginLogLevel);
						updateConfigurationMapItem(serverInfo, createValueCheckZero(pluginLogLevel));
						configDelegator.setProperty(serverInfo.getKey(), Integer.valueOf(pluginLogLevel));
					}
					break;
				case ERRORS_TRIGGERING_ALWAYS_ON_LOG_DUMP:
					Set<Integer> errorList = srcConfig.getErrorsTriggeringAlwaysOnLogDump();
					destConfig.setErrorsTriggeringAlwaysOnLogDump(errorList);
					// getErrorListString turns the set into a semicolon-terminated string, or null
					// when it is empty, for the configuration map.
					String errorListStr = getErrorListString(errorList);
					updateConfigurationMapItem(serverInfo, new ValueImpl(errorListStr));
					break;
				case RESTRICT_PROCESS_NAME_LOGGING:
					List<String> restrictedProcessNames = srcConfig.getProcessNameRestrictions();
					destConfig.setProcessNameRestrictions(restrictedProcessNames);
					// Restriction lists are joined back with getRestrictions, so an empty list is
					// stored as null in both the map and the property.
					String restrictedProcessNameStr = getRestrictions(restrictedProcessNames);
					updateConfigurationMapItem(serverInfo, new ValueImpl(restrictedProcessNameStr));
					configDelegator.setProperty(serverInfo.getKey(), restrictedProcessNameStr);
					break;
				case RESTRICT_RPCQUEUE_LOGGING:
					List<String> restrictedQueues = srcConfig.getRpcQueueRestriction();
					destConfig.setRpcQueueRestriction(restrictedQueues);
					String restrictedQueuesStr = getRestrictions(restrictedQueues);
					updateConfigurationMapItem(serverInfo, new ValueImpl(restrictedQueuesStr));
					configDelegator.setProperty(serverInfo.getKey(), restrictedQueuesStr);
					break;
				case RESTRICT_CLIENT_TYPE_LOGGING:
					List<String> restrictedClients = srcConfig.getClientTypeRestriction();
					destConfig.setClientTypeRestriction(restrictedClients);
					String restrictedClientStr = getRestrictions(restrictedClients);
					updateConfigurationMapItem(serverInfo, new ValueImpl(restrictedClientStr));
					configDelegator.setProperty(serverInfo.getKey(), restrictedClientStr);
					break;
				case RESTRICT_USER_LOGGING:
					List<String> restrictedUsers = srcConfig.getUserRestriction();
					destConfig.setUserRestriction(restrictedUsers);
					String restrictedUserStr = getRestrictions(restrictedUsers);
					updateConfigurationMapItem(serverInfo, new ValueImpl(restrictedUserStr));
					configDelegator.setProperty(serverInfo.getKey(), restrictedUserStr);
					break;
				case RESTRICT_LOGGING:
					int logRestriction = srcConfig.getLogRestriction();
					destConfig.setLogRestriction(logRestriction);
					updateConfigurationMapItem(serverInfo, new ValueImpl(logRestriction));
					configDelegator.setProperty(serverInfo.getKey(), Integer.valueOf(logRestriction));
					break;
				default:
					addToComvaultConfig = false;
					break;
			}
			if (addToComvaultConfig) {
				needToPersistChanges = true;
			}
		}
		// The second pass handles file names. Each case records the log type's debug mode bit and
		// log-to-form bit, copies the name into destConfig and the map, and replaces a default
		// name with null before the shared check after the switch decides whether to write the
		// property.
		it = changedConfiguration.iterator();
		while (it.hasNext()) {
			boolean addToComvaultConfig = true;
			// bits of the log type in the debug mode and log-to-form settings
			int logToFileBitmask = 0;
			int logToFormBitmask = 0;
			String logName = null;
			ServerInfo serverInfo = (ServerInfo) it.next();
			switch (serverInfo) {
				case SQL_LOG_FILE:
					logToFileBitmask = 1;
					logToFormBitmask = 1;
					logName = srcConfig.getSqlLogFile();
					destConfig.setSqlLogFile(logName);
					updateConfigurationMapItem(serverInfo, createValueCheckNull(logName));
					if (getDefaultLogFilename(serverInfo.getKey().getDefaultValue()).equals(logName)) {
						logName = null;
					}
					break;
				case FILTER_LOG_FILE:
					logToFileBitmask = 2;
					logToFormBitmask = 2;
					logName = srcConfig.getFilterLogFile();
					destConfig.setFilterLogFile(logName);
					updateConfigurationMapItem(serverInfo, createValueCheckNull(logName));
					if (getDefaultLogFilename(serverInfo.getKey().getDefaultValue()).equals(logName)) {
						logName = null;
					}
					break;
				case ESCALATION_LOG_FILE:
					logToFileBitmask = 8;
					logToFormBitmask = 8;
					logName = srcConfig.getEscalationLogFile();
					destConfig.setEscalationLogFile(logName);
					updateConfigurationMapItem(serverInfo, createValueCheckNull(logName));
					if (getDefaultLogFilename(serverInfo.getKey().getDefaultValue()).equals(logName)) {
						logName = null;
					}
					break;
				case USER_LOG_FILE:
					logToFileBitmask = 4;
					logToFormBitmask = 4;
					logName = srcConfig.getUserLogFile();
					destConfig.setUserLogFile(logName);
					updateConfigurationMapItem(serverInfo, createValueCheckNull(logName));
					if (getDefaultLogFilename(serverInfo.getKey().getDefaultValue()).equals(logName)) {
						logName = null;
					}
					break;
				case API_LOG_FILE:
					logToFileBitmask = 16;
					logToFormBitmask = 16;
					logName = srcConfig.getApiLogFile();
					destConfig.setApiLogFile(logName);
					updateConfigurationMapItem(serverInfo, createValueCheckNull(logName));
					if (getDefaultLogFilename(serverInfo.getKey().getDefaultValue()).equals(logName)) {
						logName = null;
					}
					break;
				case DS_LOG_FILE:
					// The DS log has a form bit of 0, so the second half of the shared check is
					// always true and debug bit 32768 alone decides.
					logToFileBitmask = 32768;
					logToFormBitmask = 0;
					logName = srcConfig.getDsoLogFile();
					destConfig.setDsoLogFile(logName);
					updateConfigurationMapItem(serverInfo, createValueCheckNull(logName));
					if (getDefaultLogFilename(serverInfo.getKey().getDefaultValue()).equals(logName)) {
						logName = null;
					}
					break;
				case THREAD_LOG_FILE:
					logToFileBitmask = 32;
					logToFormBitmask = 32;
					logName = srcConfig.getThreadLogFile();
					destConfig.setThreadLogFile(logName);
					updateConfigurationMapItem(serverInfo, createValueCheckNull(logName));
					if (getDefaultLogFilename(serverInfo.getKey().getDefaultValue()).equals(logName)) {
						logName = null;
					}
					break;
				case APPROVAL_LOG_FILE:
					logToFileBitmask = 65536;
					logToFormBitmask = 0;
					logName = srcConfig.getAppLogFile();
					destConfig.setAppLogFile(logName);
					updateConfigurationMapItem(serverInfo, createValueCheckNull(logName));
					if (getDefaultLogFilename(serverInfo.getKey().getDefaultValue()).equals(logName)) {
						logName = null;
					}
					break;
				case ALERT_LOG_FILE:
					logToFileBitmask = 64;
					logToFormBitmask = 64;
					logName = srcConfig.getAlertLogFile();
					destConfig.setAlertLogFile(logName);
					updateConfigurationMapItem(serverInfo, createValueCheckNull(logName));
					if (getDefaultLogFilename(serverInfo.getKey().getDefaultValue()).equals(logName)) {
						logName = null;
					}
					break;
				case ARFORK_LOG_FILE:
					logToFileBitmask = 128;
					logToFormBitmask = 0;
					logName = srcConfig.getArforkLogFile();
					destConfig.setArforkLogFile(logName);
					updateConfigurationMapItem(serverInfo, new ValueImpl(logName));
					if (getDefaultLogFilename(serverInfo.getKey().getDefaultValue()).equals(logName)) {
						logName = null;
					}
					break;
				case SERVERGROUP_LOG_FILE:
					logToFileBitmask = 256;
					logToFormBitmask = 256;
					logName = srcConfig.getServerGroupLogFile();
					destConfig.setServerGroupLogFile(logName);
					updateConfigurationMapItem(serverInfo, createValueCheckNull(logName));
					if (getDefaultLogFilename(serverInfo.getKey().getDefaultValue()).equals(logName)) {
						logName = null;
					}
					break;					
				case FTINDEXER_LOG_FILE:
					logToFileBitmask = 512;
					logToFormBitmask = 512;
					logName = srcConfig.getFtindexerLogFile();
					destConfig.setFtindexerLogFile(logName);
					updateConfigurationMapItem(serverInfo, new ValueImpl(logName));
					if (getDefaultLogFilename(serverInfo.getKey().getDefaultValue()).equals(logName)) {
						logName = null;
					}
					break;					
				case ARCHIVE_LOG_FILE:
					logToFileBitmask = 1024;
					logToFormBitmask = 1024;
					logName = srcConfig.getArchiveLogFile();
					destConfig.setArchiveLogFile(logName);
					updateConfigurationMapItem(serverInfo, createValueCheckNull(logName));
					if (getDefaultLogFilename(serverInfo.getKey().getDefaultValue()).equals(logName)) {
						logName = null;
					}
					break;					
				// Process and service logs write their property here because their bits stay 0,
				// which makes isLoggingEnabled return false and skips the shared write below.
				case PROCESS_LOG_FILE:
					logName = srcConfig.getProcessLogFile();
					destConfig.setProcessLogFile(logName);
					updateConfigurationMapItem(serverInfo, createValueCheckNull(logName));
					if (getDefaultLogFilename(serverInfo.getSharedKey().getDefaultValue()).equals(logName)) {
						logName = null;
					}
					configDelegator.setProperty(serverInfo.getKey(), logName);
					break;
				case SERVICE_LOG_FILE:
					logName = srcConfig.getServiceLogFile();
					destConfig.setServiceLogFile(logName);
					updateConfigurationMapItem(serverInfo, createValueCheckNull(logName));
					if (getDefaultLogFilename(serverInfo.getSharedKey().getDefaultValue()).equals(logName)) {
						logName = null;
					}
					configDelegator.setProperty(serverInfo.getKey(), logName);
					break;
				case PLUGIN_LOG_FILE:
					logToFileBitmask = 131072;
					logToFormBitmask = 0;
					logName = srcConfig.getPluginLogFile();
					destConfig.setPluginLogFile(logName);
					updateConfigurationMapItem(serverInfo, new ValueImpl(logName));
					if (getDefaultLogFilename(serverInfo.getKey().getDefaultValue()).equals(logName)) {
						logName = null;
					}
					break;			
				default:
					addToComvaultConfig = false;
					break;
			}
			// A file name is persisted only when its debug bit is on and its form bit is off in
			// destConfig. With debug mode 17 and log-to-form 16, a new SQL file name (bits 1 and
			// 1) is written, while a new API file name (bits 16 and 16) is not, since the API log
			// goes to a form.
			if (addToComvaultConfig &&
					isLoggingEnabled(destConfig.getDebugMode(), logToFileBitmask) &&
					!isLoggingEnabled(destConfig.getLogToForm(), logToFormBitmask)) {
				configDelegator.setProperty(serverInfo.getKey(), logName);
				needToPersistChanges = true;
			}
		}
		// The reload runs only after both passes, so reInitializeLogging sees all values just
		// copied into destConfig; updateConfiguration then notifies synchronous listeners, and
		// bundle loggers are reinitialized last.
		if (changedConfiguration.contains(ServerInfo.RELOAD_LOG_CONFIG_FILE) && destConfig.getReloadLogConfigFile()) {
			// re-initialize the logging class
			reInitializeLogging(destConfig);
			updateConfiguration(configurationInfo);
			// re-initialize the bundled log messages
			reInitializeBundleLogging();
		}
		return needToPersistChanges;
	}

	/**
	* Reinitializes the logs for deployed bundles after the server log configuration changes have been reloaded.
	*
	* Precondition: Server log configuration changes have already been reloaded.
	*/
	private void reInitializeBundleLogging() {
		// Reinitialize the loggers for the deployed bundles
		Logger logger = getLoggerService();
		// Each deployed bundle id reported by RxBundle gets reInitializeLogger on the same Logger
		// service; getLoggerService throws RxFrameworkException if the service cannot be found,
		// before any bundle is touched.
		Set<String> deployedRxBundleIds = RxBundle.getAllBundleIds();

		for (String bundleId : deployedRxBundleIds) {

			if (logger != null) {
				logger.reInitializeLogger(bundleId);
			}
		}
	}

	/*
	* Retrieves the Logger OSGi service.
	*/
	@SuppressWarnings("unchecked")
	private Logger getLoggerService() {
		// Looked up once and cached; each missing link, whether bundle, bundle context, service
		// reference or service, throws RxFrameworkException with message number 0 and text naming
		// the step that failed.
		if (loggerService == null) {
			int messageNumber = 0;

			Bundle bundle = FrameworkUtil.getBundle(Logger.class);
			if (bundle == null) {
				throw new RxFrameworkException(messageNumber,
					String.format("Failed to get the Logger service.  No bundle exists with class %s",
						Logger.class.getName()));
			}

			BundleContext bundleContext = bundle.getBundleContext();
			if (bundleContext == null) {
				throw new RxFrameworkException(messageNumber,
					String.format("Failed to get the Logger service.  No bundle context exists for %s",
						Logger.class.getName()));
			}

			ServiceReference<Logger> serviceReference = bundleContext.getServiceReference(Logger.class);
			if (serviceReference == null) {
				throw new RxFrameworkException(messageNumber,
					String.format("Failed to get the Logger service.  No service reference exists for %s", Logger.class
						.getName()));
			}

			loggerService = bundleContext.getService(serviceReference);
			if (loggerService == null) {
				throw new RxFrameworkException(messageNumber,
					String.format("Failed to get the Logger service.  No service registered for  %s", Logger.class
						.getName()));
			}
		}

		return loggerService;
	}

	/**
	 * Notifies synchronous listeners registered for LoggingConfiguration after a logging reload.
	 * It fetches the configurator bean, reads the current LoggingConfiguration, and calls update
	 * on each listener with the same ConfigurationInfo.
	 */
	private void updateConfiguration(ConfigurationInfo configurationInfo){
    	Configurator configurator = (Configurator) ContextFactory.createSpringBean("configurator");
    	LoggingConfiguration configuration = null;
    	
    	try {
        	configuration = configurator.getConfiguration(LoggingConfiguration.class);
		} catch (ARException e) {
	    	// Failures are logged, with the stack trace only when debug is enabled, and the method
	    	// continues; a null configuration skips the notification.
	    	if (logger.isDebugEnabled())
				logger.debug(e.getMessage(), e);
			else
				logger.error(e.getMessage());
		}
    	
    	if (configuration != null) {
    		Class<?> clazz = configuration.getClass();
    		// Relies on the configuration's class having an entry in the registered configurable
    		// map.
    		RegisteredConfigurable configurableLists = configurator.getRegisteredConfigurableMap().get(clazz);
    		Set<ConfigurableRegistrationInfo> syncListenersSet = configurableLists.getSyncListenersSet();
    		
    		for (ConfigurableRegistrationInfo configurableInfo: syncListenersSet) {
    			// Notify the synchronous listeners, flagged so that they do not reinitialize logging again
    			try {
    				// The flag is set before each listener and cleared in finally, even when
    				// update throws, so a listener such as update in this class sees
    				// isAfterLogReinitialization true and does not start a second reload from
    				// within this one.
    				configurationInfo.setAfterLogReinitialization(true);
    				configurableInfo.getConfigurable().update(configurationInfo);
				} catch (ARException e) {
			    	if (logger.isDebugEnabled())
						logger.debug(e.getMessage(), e);
					else
						logger.error(e.getMessage());
				}
    			finally{
    				configurationInfo.setAfterLogReinitialization(false);
    			}
    		}

    	}
	}

	/**
	 * Builds the stored form of the error set: null or empty gives null, and otherwise each number
	 * is followed by a semicolon, so {100, 200} becomes "100;200;" in the set's iteration order.
	 */
	private String getErrorListString(Set<Integer> errorList)
	{
		if (errorList == null || errorList.isEmpty())
		{
			return null;
		}
		StringBuilder errorListStr = new StringBuilder();
		Iterator<Integer> iterator = errorList.iterator();
		while (iterator.hasNext())
		{
			Integer errorNumber = iterator.next();
			errorListStr.append(errorNumber);
			errorListStr.append(";");   
		}
		return errorListStr.toString();
	}

	/**
	 * Reacts only to LoggingConfiguration changes whose change map contains
	 * RELOAD_LOG_CONFIG_FILE; unlike prepareStoreConfiguration it checks only that the key is
	 * present, not its value. When the info is flagged as coming after a reinitialization it does
	 * nothing, which keeps the notification from updateConfiguration from reloading again.
	 */
	@Override
	public void update(ConfigurationInfo configurationInfo) throws ARException {
		ARConfiguration conf = configurationInfo.getConfiguration();
		if (!(conf instanceof LoggingConfiguration)) {
			return;
		}

		Set<ServerInfoTag> configChanges = configurationInfo.getChangedConfiguration().keySet();
		LoggingConfiguration newConf = (LoggingConfiguration)conf;
		
		boolean isReloadLogConfigConfigured = false;
		if (configChanges.contains(ServerInfo.RELOAD_LOG_CONFIG_FILE)) {
			isReloadLogConfigConfigured = true;
	    }
		
		boolean isAfterLogReinitialization = configurationInfo.isAfterLogReinitialization();
		
		if (isReloadLogConfigConfigured && !isAfterLogReinitialization) {
	    	reInitializeLogging(newConf);
	    	
			updateConfiguration(configurationInfo);

	    	reInitializeBundleLogging();
		}
		
	}

    /**
     * Case positions of the switches over ServerInfo: each constant's place in declaration order,
     * from 1. Built once and kept in the field.
     */
    static int[] $SWITCH_TABLE$com$bmc$arsys$domain$constants$ServerInfo() {
        int[] table = $SWITCH_TABLE$com$bmc$arsys$domain$constants$ServerInfo;
        // Not synchronized: two threads may each build a table, but both produce the same
        // contents, so whichever array is stored gives the same lookups.
        if (table == null) {
            com.zaldetra.arsys.domain.constants.ServerInfo[] values = com.zaldetra.arsys.domain.constants.ServerInfo.values();
            table = new int[values.length];
            for (int i = 0; i < values.length; i++) {
                // values() lists constants in declaration order, so position i + 1 equals ordinal
                // + 1; the constant at ordinal 10 maps to 11.
                table[values[i].ordinal()] = i + 1;
            }
            $SWITCH_TABLE$com$bmc$arsys$domain$constants$ServerInfo = table;
        }
        return table;
    }
}
