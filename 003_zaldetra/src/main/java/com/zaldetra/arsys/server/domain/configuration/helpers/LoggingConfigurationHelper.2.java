package com.zaldetra.arsys.server.domain.configuration.helpers;

import com.zaldetra.arsys.domain.constants.ConfigKeyWithDefaults;
import com.zaldetra.arsys.domain.constants.ServerConfigKey;
import com.zaldetra.arsys.domain.constants.ServerInfo;
import com.zaldetra.arsys.domain.constants.SharedServerConfigKey;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.etc.ServerInfoMap;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.server.domain.configuration.ARConfiguration;
import com.zaldetra.arsys.server.domain.configuration.ConfigurationChangeListener;
import com.zaldetra.arsys.server.domain.configuration.ConfigurationHelper;
import com.zaldetra.arsys.server.domain.configuration.data.LoggingConfiguration;
import com.zaldetra.arsys.server.logger.LogUtil;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.text.StringSubstitutor;
import org.apache.commons.text.lookup.StringLookup;

// Reads the logging settings from the server configuration, stores them in a LoggingConfiguration,
// and keeps the server info map in step.
public class LoggingConfigurationHelper
        extends ConfigurationHelper
        implements ConfigurationChangeListener
{

    /**
     * Replaced on every initConfiguration call. It resolves only the server directory key from the
     * lookup map built in that call.
     */
    private StringSubstitutor substitutor;


    /**
     * Copies every logging setting into the LoggingConfiguration, into the configuration map and
     * into the returned ServerInfoMap, then starts logging from the result. If reading a setting
     * throws ARException, the method stops there. Configuration map items already updated stay
     * changed, but initializeLogging and LogUtil.setLoggingConfig are never reached.
     */
    @Override
    public ServerInfoMap initConfiguration(ARConfiguration configuration) throws ARException
    {
        // The caller must pass a LoggingConfiguration. Any other ARConfiguration fails this cast
        // with ClassCastException before anything is read.
        LoggingConfiguration loggingConfig = (LoggingConfiguration)configuration;
        // Maps appender names to file names for initializeLogging. Only some settings add an
        // entry, and each name is a distinct literal, so no entry overwrites another.
        Map<String, String> appendersToLogFileNames = new HashMap<>();
        // The returned copy of the settings. Int and boolean values go in as their string form,
        // while updateConfigurationMapItem gets the typed value.
        ServerInfoMap serverInfoList = new ServerInfoMap();

        // log and server configuration
        loggingConfig.setTimestamp(new Date().getTime());
        // RedirectStdout and DefaultLogActionOutputFile have no ServerInfo entry. They are stored
        // only in loggingConfig and never reported in the returned map.
        ServerConfigKey configKey = ServerConfigKey.RedirectStdout;
        boolean stdoutToLog = getConfigurationBooleanValue(configKey);
        loggingConfig.setStdoutToLog(stdoutToLog);

        configKey = ServerConfigKey.DefaultLogActionOutputFile;
        String defaultLogActionOutputFile = getConfigurationStringValue(configKey);
        loggingConfig.setDefaultLogActionOutputFile(defaultLogActionOutputFile);

        configKey = ServerConfigKey.ServerDirectory;
        String serverLogDirectory = getConfigurationStringValue(configKey);
        // Lookups for any key other than the server directory get null from this single-entry map.
        Map<String, String> lookupMap = Collections.singletonMap("com.zaldetra.arsys.server.directory", serverLogDirectory);
        // Built before the default file names below are computed, and rebuilt each time, so it
        // always reflects the server directory read in this call.
        substitutor = new StringSubstitutor(new StringLookup() {
            @Override
            public String lookup(String key) {
                return lookupMap.get(key);
            }
        });

        // default log file names
        appendersToLogFileNames.put("ServerLog", getDefaultLogFilename("${com.zaldetra.arsys.server.directory}${file.separator}arerror.log"));
        // These three appenders take a default name built from a template rather than a configured
        // value. The keys must keep the same spelling as the other appender names.
        appendersToLogFileNames.put("ExtensionLog", getDefaultLogFilename("${com.zaldetra.arsys.server.directory}${file.separator}arextension.log"));
        appendersToLogFileNames.put("InternalPluginLog", getDefaultLogFilename("${com.zaldetra.arsys.server.directory}${file.separator}arinternalplugin.log"));

        // The approval log is read through getConfigKeyWithDefaults rather than getKey, and it is
        // not registered as an appender.
        ServerInfo serverInfo = ServerInfo.APPROVAL_LOG_FILE;
        ConfigKeyWithDefaults approvalLogConfigKey = serverInfo.getConfigKeyWithDefaults();
        String appLogFile = getConfigurationStringValue(approvalLogConfigKey);
        loggingConfig.setAppLogFile(appLogFile);
        updateConfigurationMapItem(serverInfo, new ValueImpl(appLogFile));
        serverInfoList.put(serverInfo, new ValueImpl(appLogFile));

        serverInfo = ServerInfo.API_LOG_FILE;
        configKey = serverInfo.getKey();
        String apiLogFile = getConfigurationStringValue(configKey);
        loggingConfig.setApiLogFile(apiLogFile);
        updateConfigurationMapItem(serverInfo, new ValueImpl(apiLogFile));
        serverInfoList.put(serverInfo, new ValueImpl(apiLogFile));
        // The configured string is used as the file name exactly as read, without the template
        // handling used for the defaults above.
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
        // Process and service log names come from shared config keys, so they use the
        // SharedServerConfigKey overload of the reader.
        SharedServerConfigKey processLogConfigKey = serverInfo.getSharedKey();
        String processLogFile = getConfigurationStringValue(processLogConfigKey);
        loggingConfig.setProcessLogFile(processLogFile);
        updateConfigurationMapItem(serverInfo, new ValueImpl(processLogFile));
        serverInfoList.put(serverInfo, new ValueImpl(processLogFile));

        serverInfo = ServerInfo.SERVICE_LOG_FILE;
        // Reused further down for the process name restriction.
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
        // Stored as "true" or "false" text, matching the other boolean entries in serverInfoList.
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
        // loggingConfig receives the parsed form, while both maps keep the raw string, so the
        // reported value is the unparsed setting.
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
        // Reuses configKey1 from the service log section; the value it held there is no longer
        // needed.
        configKey1 = serverInfo.getSharedKey();
        String restrictProcessNamesLogging = getConfigurationStringValue(configKey1);
        loggingConfig.setProcessNameRestrictions(parseRestrictions(restrictProcessNamesLogging));
        updateConfigurationMapItem(serverInfo, new ValueImpl(restrictProcessNamesLogging));
        serverInfoList.put(serverInfo, new ValueImpl(restrictProcessNamesLogging));

        // This setting and the next two have no ServerInfo entry, so they reach loggingConfig only
        // and are not reported. LongRunningEscalationThreshold below is handled the same way.
        configKey = ServerConfigKey.UnlimitedLogLineLength;
        boolean unlimitedLogLine = getConfigurationBooleanValue(configKey);
        loggingConfig.setUnlimitedLogLine(unlimitedLogLine);

        configKey = ServerConfigKey.ComputedGroupLogging;
        boolean computedGroupLogging = getConfigurationBooleanValue(configKey);
        loggingConfig.setComputedGroupLogging(computedGroupLogging);

        configKey = ServerConfigKey.LargeResultBufferSizeLimit;
        // Read as a long, unlike the int thresholds around it.
        long largeResultBufferSizeLimit = getConfigurationLongValue(configKey);
        loggingConfig.setLargeResultBufferSizeLimit(largeResultBufferSizeLimit);

        serverInfo = ServerInfo.LARGE_RESULT_LOGGING_THRESHOLD;
        configKey = serverInfo.getKey();
        int largeResultLogThreshold = getConfigurationIntValue(configKey);
        loggingConfig.setLargeResultLogThreshold(largeResultLogThreshold);
        updateConfigurationMapItem(serverInfo, new ValueImpl(largeResultLogThreshold));
        serverInfoList.put(serverInfo, new ValueImpl(Integer.toString(largeResultLogThreshold)));

        // Stored in loggingConfig only; this setting does not appear in either map.
        configKey = ServerConfigKey.LongRunningEscalationThreshold;
        long longRunningEscalationThreshold = getConfigurationLongValue(configKey);
        loggingConfig.setLongRunningEscalationThreshold(longRunningEscalationThreshold);

        serverInfo = ServerInfo.ALWAYS_ON_LOG_FILE;
        configKey = serverInfo.getKey();
        String alwaysOnLogFile = getConfigurationStringValue(configKey);
        loggingConfig.setAlwaysOnLogfile(alwaysOnLogFile);
        updateConfigurationMapItem(serverInfo, new ValueImpl(alwaysOnLogFile));
        serverInfoList.put(serverInfo, new ValueImpl(alwaysOnLogFile));
        // The always-on log is registered as an appender like the other configured files. Its
        // buffer size, history and dump triggers below come from shared keys.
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
        // Only the parsed error list goes to loggingConfig. Both maps keep the comma-free original
        // text exactly as read.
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

        // Runs only after every setting has been stored and the appender map is complete. LogUtil
        // is handed the configuration only once initializeLogging has returned.
        initializeLogging(loggingConfig, appendersToLogFileNames);
        LogUtil.setLoggingConfig(loggingConfig);

        return serverInfoList;
    }

}
