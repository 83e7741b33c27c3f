package com.zaldetra.arsys.server.domain.configuration.helpers;

import com.zaldetra.arsys.domain.constants.ServerInfo;
import com.zaldetra.arsys.domain.etc.ServerInfoMap;
import com.zaldetra.arsys.domain.etc.ServerInfoTag;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.server.domain.configuration.ARConfiguration;
import com.zaldetra.arsys.server.domain.configuration.ConfigurationChangeListener;
import com.zaldetra.arsys.server.domain.configuration.ConfigurationHelper;
import com.zaldetra.arsys.server.domain.configuration.data.LoggingConfiguration;
import com.zaldetra.arsys.server.domain.configuration.impl.ConfigurationInfo;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Copies the logging settings named in a change set from a submitted configuration into the cached
 * one. Each value also goes into the configuration map and, for most settings, to the delegator's
 * properties.
 */
public class LoggingConfigurationHelper extends ConfigurationHelper implements ConfigurationChangeListener {

	@Override
	public boolean prepareStoreConfiguration(ConfigurationInfo configurationInfo, ARConfiguration cachedConfig) {
		boolean needToPersistChanges = false;
		LoggingConfiguration destConfig = (LoggingConfiguration) cachedConfig;
		
		LoggingConfiguration srcConfig = (LoggingConfiguration) configurationInfo.getConfiguration();
		
		ServerInfoMap configurationChangeMap = configurationInfo.getChangedConfiguration();
		Set<ServerInfoTag> changedConfiguration = configurationChangeMap.keySet();
		// This alone decides the result; the later assignments in the loops can only confirm it.
		if (!changedConfiguration.isEmpty()) {
			needToPersistChanges = true;
		}
		// The first pass handles scalar and list settings. It must run before the file-name pass,
		// which reads the cached debug mode and log-to-form mask; those may change in this same
		// call.
		Iterator<ServerInfoTag> it = changedConfiguration.iterator();
		while (it.hasNext()) {
			// Keys are cast to ServerInfo, so a key of another ServerInfoTag type throws
			// ClassCastException.
			ServerInfo serverInfo = (ServerInfo) it.next();
			// Tags this switch does not handle, including the per-log file names, fall to default
			// and are handled in the second pass.
			boolean addToComvaultConfig = true;
			switch (serverInfo) {
				case LOG_FILTER_CHANGED_ONLY:
					boolean logFileAppend = srcConfig.isLogFileAppend();
					destConfig.setLogFileAppend(logFileAppend);
					updateConfigurationMapItem(serverInfo, new ValueImpl(logFileAppend));
					configDelegator.setProperty(serverInfo.getKey(), Boolean.valueOf(logFileAppend));
					break;
				case LOG_FORM_PROCESS_CHANGED_ONLY:
					long logToForm = srcConfig.getLogToForm();
					destConfig.setLogToForm(logToForm);
					// The map value is narrowed to int, while the delegator gets the full long. A
					// value above 2,147,483,647 wraps in the map; for example, 3,000,000,000
					// becomes -1,294,967,296. The same applies to the other (int) casts below.
					updateConfigurationMapItem(serverInfo, new ValueImpl((int)logToForm));
					configDelegator.setProperty(serverInfo.getKey(), Long.valueOf(logToForm));
					break;
				case MAX_LOG_FILE_SIZE:
					long maxLogFileSize = srcConfig.getMaxLogFileSize();
					destConfig.setMaxLogFileSize(maxLogFileSize);
					updateConfigurationMapItem(serverInfo, new ValueImpl((int)maxLogFileSize));
					configDelegator.setProperty(serverInfo.getKey(), Long.valueOf(maxLogFileSize));
					break;
				case MAX_LOG_FILE_HISTORY:
					int maxLogHistory = srcConfig.getMaxLogHistory();
					destConfig.setMaxLogHistory(maxLogHistory);
					updateConfigurationMapItem(serverInfo, new ValueImpl(maxLogHistory));
					configDelegator.setProperty(serverInfo.getKey(), Integer.valueOf(maxLogHistory));
					break;
				// The always-on size, history and error list update only the cache and the map;
				// nothing is sent to the delegator for them.
				case ALWAYS_ON_SIZE:
					long alwaysOnLogBufferSize = srcConfig.getMaxAlwaysOnLogBufferSize();
					destConfig.setMaxAlwaysOnLogBufferSize(alwaysOnLogBufferSize);
					updateConfigurationMapItem(serverInfo, new ValueImpl((int)alwaysOnLogBufferSize));
					break;
				case ALWAYS_ON_FILE:
					String alwaysOnLogName = srcConfig.getAlwaysOnLogfile();
					destConfig.setAlwaysOnLogfile(alwaysOnLogName);
					updateConfigurationMapItem(serverInfo, new ValueImpl(alwaysOnLogName));
					// The cache and map keep the actual name. Only the delegator receives null
					// when the name equals the key's default file name.
					if (getDefaultLogFilename(serverInfo.getKey().getDefaultValue()).equals(alwaysOnLogName)) {
						alwaysOnLogName = null;
					}
					configDelegator.setProperty(serverInfo.getKey(), alwaysOnLogName);
					break;
				case ARDBC_LONG_QUERY_LIMIT:
					long largeResultLogThreshold = srcConfig.getLargeResultLogThreshold();
					destConfig.setLargeResultLogThreshold(largeResultLogThreshold);
					updateConfigurationMapItem(serverInfo, new ValueImpl((int)largeResultLogThreshold));
					configDelegator.setProperty(serverInfo.getKey(), Long.valueOf(largeResultLogThreshold));
					break;					
				case LOG_TIME_STAMP_FILTER_OFF:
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
				case LOG_PER_THREAD:
					boolean logPerThread = srcConfig.isLogPerThread();
					destConfig.setLogPerThread(logPerThread);
					updateConfigurationMapItem(serverInfo, new ValueImpl(logPerThread));
					configDelegator.setProperty(serverInfo.getKey(), Boolean.valueOf(logPerThread));
					break;
				case ALWAYS_ON_HISTORY:
					int alwaysOnLogHistory = srcConfig.getAlwaysOnLogHistory();
					destConfig.setAlwaysOnLogHistory(alwaysOnLogHistory);
					updateConfigurationMapItem(serverInfo, new ValueImpl(alwaysOnLogHistory));
					break;
				case LOG_LOG_SQL_LIMIT_EXCEED_ONLY:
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
				case AR_SERVER_LOG_COMMON_PATH:
					String logName = srcConfig.getCommonLoggingRootPath();
 					destConfig.setCommonLoggingRootPath(logName);
 					updateConfigurationMapItem(serverInfo, new ValueImpl(logName));
 					configDelegator.setProperty(serverInfo.getKey(), logName);
					break;
				case AR_SERVER_LOG_COMMON_SELECTED:
					long commonLogFormSelected = srcConfig.getCommonLogFormSelected();
					destConfig.setCommonLogFormSelected(commonLogFormSelected);
					updateConfigurationMapItem(serverInfo, new ValueImpl((int)commonLogFormSelected));
					configDelegator.setProperty(serverInfo.getKey(), Long.valueOf(commonLogFormSelected));
					break;
				case RELOAD_LOG_CONFIG_FILE:
	                // Reload is on if the submitted configuration asks for it, or if the change
	                // map carries the integer 1 for this tag.
	                Value changedReloadFileConfig = configurationChangeMap.get(ServerInfo.RELOAD_LOG_CONFIG_FILE);
	                boolean reloadLogConfig = srcConfig.getReloadLogConfigFile() || 
	                		(changedReloadFileConfig != null && changedReloadFileConfig.getIntValue() == 1);
	                destConfig.setReloadLogConfigFile(reloadLogConfig);
	                updateConfigurationMapItem(serverInfo, new ValueImpl(reloadLogConfig));
	                configDelegator.setProperty(serverInfo.getKey(), Boolean.valueOf(reloadLogConfig));
					break;
				case LOG_COMMON_PLUGIN_LEVEL:
					int pluginLogLevel = srcConfig.getPluginLogLevel();
					// Unchanged plugin levels are skipped here, but the tag still counts toward
					// the return value.
					if (pluginLogLevel != destConfig.getPluginLogLevel()) {
						destConfig.setPluginLogLevel(pluginLogLevel);
						updateConfigurationMapItem(serverInfo, createValueCheckZero(pluginLogLevel));
						configDelegator.setProperty(serverInfo.getKey(), Integer.valueOf(pluginLogLevel));
					}
					break;
				case ALWAYS_ON_ERR:
					Set<Integer> errorList = srcConfig.getErrorsTriggeringAlwaysOnLogDump();
					destConfig.setErrorsTriggeringAlwaysOnLogDump(errorList);
					// The set is stored in the map as one string and is not sent to the delegator.
					String errorListStr = getErrorListString(errorList);
					updateConfigurationMapItem(serverInfo, new ValueImpl(errorListStr));
					break;
				case LOG_LIMITED_FORM_RESTRICTIONS:
					List<String> restrictedProcessNames = srcConfig.getProcessNameRestrictions();
					destConfig.setProcessNameRestrictions(restrictedProcessNames);
					// Each restriction list is flattened into one string, and that same string
					// goes to both the map and the delegator.
					String restrictedProcessNameStr = getRestrictions(restrictedProcessNames);
					updateConfigurationMapItem(serverInfo, new ValueImpl(restrictedProcessNameStr));
					configDelegator.setProperty(serverInfo.getKey(), restrictedProcessNameStr);
					break;
				case LOG_LIMITED_QUEUE_RESTRICTIONS:
					List<String> restrictedQueues = srcConfig.getRpcQueueRestriction();
					destConfig.setRpcQueueRestriction(restrictedQueues);
					String restrictedQueuesStr = getRestrictions(restrictedQueues);
					updateConfigurationMapItem(serverInfo, new ValueImpl(restrictedQueuesStr));
					configDelegator.setProperty(serverInfo.getKey(), restrictedQueuesStr);
					break;
				case LOG_FILE_RESTRICTED_CLIENTS:
					List<String> restrictedClients = srcConfig.getClientTypeRestriction();
					destConfig.setClientTypeRestriction(restrictedClients);
					String restrictedClientStr = getRestrictions(restrictedClients);
					updateConfigurationMapItem(serverInfo, new ValueImpl(restrictedClientStr));
					configDelegator.setProperty(serverInfo.getKey(), restrictedClientStr);
					break;
				case LOG_FILE_RESTRICTED_USERS:
					List<String> restrictedUsers = srcConfig.getUserRestriction();
					destConfig.setUserRestriction(restrictedUsers);
					String restrictedUserStr = getRestrictions(restrictedUsers);
					updateConfigurationMapItem(serverInfo, new ValueImpl(restrictedUserStr));
					configDelegator.setProperty(serverInfo.getKey(), restrictedUserStr);
					break;
				case RESTRICTED_LOGGING:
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
		// The second pass handles per-log file names. Each name is stored in the cache and the map
		// at once. It reaches the delegator only under the check after the switch.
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
					// The same bit is used in both the debug mode and log-to-form settings, as
					// noted above.
					logToFileBitmask = 1;
					logToFormBitmask = 1;
					logName = srcConfig.getSqlLogFile();
					destConfig.setSqlLogFile(logName);
					updateConfigurationMapItem(serverInfo, createValueCheckNull(logName));
					// When the name equals the default file name, null is what the delegator would
					// receive; the cache and map keep the name.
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
				case DSO_LOG_FILE:
					// This log type has no log-to-form bit, so its log-to-form mask stays 0.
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
				case APP_LOG_FILE:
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
				case SERVER_GROUP_LOG_FILE:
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
				// Process and service logs compare against the shared key's default rather than
				// their own. They are written to the delegator here, regardless of the debug-mode
				// check. Their bitmasks stay 0.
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
			// A file name is written to the delegator only when the debug mode enables this log
			// type and log-to-form does not. A name changed while its log is off, or logged to a
			// form, stays only in the cache and the map.
			if (addToComvaultConfig &&
					isLoggingEnabled(destConfig.getDebugMode(), logToFileBitmask) &&
					!isLoggingEnabled(destConfig.getLogToForm(), logToFormBitmask)) {
				configDelegator.setProperty(serverInfo.getKey(), logName);
				needToPersistChanges = true;
			}
		}
		// Runs after both passes, so logging is rebuilt from a cache that already holds every
		// change in this set. It requires both that the tag is in the change set and that the
		// resulting flag is true.
		if (changedConfiguration.contains(ServerInfo.RELOAD_LOG_CONFIG_FILE) && destConfig.getReloadLogConfigFile()) {
			// re-initialize the logging class
			reInitializeLogging(destConfig);
			updateConfiguration(configurationInfo);
			// re-initialize the bundled log messages
			reInitializeBundleLogging();
		}
		return needToPersistChanges;
	}
	
}
