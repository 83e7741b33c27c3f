package com.zaldetra.arsys.server.domain.configuration.helpers;
import com.zaldetra.arsys.common.utils.logger.LogType;
import com.zaldetra.arsys.domain.constants.ServerConfigKey;
import com.zaldetra.arsys.domain.constants.ServerInfo;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.etc.ServerInfoMap;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.server.domain.configuration.ConfigurationChangeListener;
import com.zaldetra.arsys.server.domain.configuration.ConfigurationHelper;
import com.zaldetra.arsys.server.domain.configuration.data.LoggingConfiguration;
import com.zaldetra.arsys.server.domain.configuration.impl.ConfigurationInfo;

import java.io.File;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashSet;
import java.util.Set;

/**
 * Converts logging-related server configuration into the {@link LoggingConfiguration} domain model,
 * validating log file paths where needed.
 */
public class LoggingConfigurationHelper extends ConfigurationHelper implements ConfigurationChangeListener {

	private static int[] $SWITCH_TABLE$com$bmc$arsys$domain$constants$ServerInfo;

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
		LoggingConfiguration loggingConfiguration = new LoggingConfiguration();
		ServerInfoMap changedConfiguration = new ServerInfoMap();
		// Nothing in this method sets this flag, so every key reports that no server restart is
		// needed.
		boolean needServerRestart = false;
		int bitmask = 0;
		loggingConfiguration.setTimestamp(System.currentTimeMillis());
		String defaultFileName = null;
		// The common logging root path is read from the stored configuration on every call,
		// whichever key is being converted.
		String commonLoggingRootPath = getConfigurationStringValue(ServerConfigKey.CommonLoggingRootPath);
		loggingConfiguration.setCommonLoggingRootPath(commonLoggingRootPath);
		// case labels are positions in the ServerInfo switch table
		switch ($SWITCH_TABLE$com$bmc$arsys$domain$constants$ServerInfo()[serverInfo.ordinal()]) {
			case 11: {
				int debugMode = getServerInfoInt(serverInfo, value);
				loggingConfiguration.setDebugMode(debugMode);
				changedConfiguration.put(serverInfo, new ValueImpl(String.valueOf(debugMode)));
				break;
			}
			case 24: {
				// If no value is supplied, the fallback file name is built from the key's own
				// default value. Values are limited to 255 characters.
				defaultFileName = getDefaultLogFilename(serverInfo.getKey().getDefaultValue());
				String logFile = getServerInfoChar(serverInfo, value, defaultFileName, 255);
				bitmask = context.getLogToFormMask();
				// Each file key tests its own bit of the log-to-form mask: 1 SQL, 2 filter, 4
				// user, 8 escalation, 16 API, 64 alert, 256 server group, 512 ftindexer, 1024
				// archive. The mask comes from the call context, so the check uses the mask in
				// effect for this call.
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
			case 59: {
				defaultFileName = getDefaultLogFilename(serverInfo.getKey().getDefaultValue());
				String logFileBaseName = getServerInfoChar(serverInfo, value, defaultFileName, 255);
				// This log file and the app and plugin log files are always path-checked, whatever
				// the log-to-form mask says.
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
			case 112: {
				int size = getServerInfoInt(serverInfo, value);
				// Zero is stored as is and skips validateServerInfoInt. Any other size goes
				// through it with 4096 and no upper value.
				if (size != 0) {
					size = validateServerInfoInt(serverInfo, size, 4096, null, 0);
				}
				loggingConfiguration.setMaxLogFileSize(size);
				changedConfiguration.put(serverInfo, new ValueImpl(String.valueOf(size)));
				break;
			}
			case 113: {
				// The stored value is always "1", whatever was supplied, and the logging
				// configuration is left unchanged.
				changedConfiguration.put(serverInfo, new ValueImpl(String.valueOf(1)));
				break;
			}
			case 114: {
				int buffer = getServerInfoInt(serverInfo, value);
				if (buffer != 0) {
					buffer = validateServerInfoInt(serverInfo, buffer, 4096, null, 0);
				}
				loggingConfiguration.setMaxAlwaysOnLogBufferSize(buffer);
				changedConfiguration.put(serverInfo, new ValueImpl(String.valueOf(buffer)));
				break;
			}
			case 115: {
				defaultFileName = getDefaultLogFilename(serverInfo.getKey().getDefaultValue());
				String logFile = getServerInfoChar(serverInfo, value, defaultFileName, 255);
				loggingConfiguration.setAlwaysOnLogfile(logFile);
				changedConfiguration.put(serverInfo, new ValueImpl(logFile));
				break;
			}
			case 116: {
				String errorListStr = getServerInfoChar(serverInfo, value);
				loggingConfiguration.setErrorsTriggeringAlwaysOnLogDump(parseErrorList(errorListStr));
				changedConfiguration.put(serverInfo, new ValueImpl(errorListStr));
				break;
			}
			case 117: {
				int size = getServerInfoInt(serverInfo, value);
				// 1 and 999 are passed as the bounds for the history count.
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
				// This boolean goes into the changed map through the ValueImpl boolean
				// constructor, not as a string. The logging configuration is not updated.
				changedConfiguration.put(serverInfo, new ValueImpl(flag));
				break;
			case 506: {
				// This overload takes no default file name, so the name computed for the other
				// file keys is not used here.
				String logFile = getServerInfoChar(serverInfo, value, 255); 
				//when this log type is not written to a form it goes to a file
				if((context.getLogToForm() & ( 1 << LogType.PROCESS.getBitIndex() )) == 0)
				{
					logFile = validateServerInfoRelativePath(serverInfo, logFile);
					// The in-memory configuration gets the absolute path. The changed map below
					// keeps the relative name returned by validation.
					loggingConfiguration.setProcessLogFile(getServerLogFileAbsolutePath(logFile));
				} else {
					 loggingConfiguration.setProcessLogFile(logFile);
				}
				// In both branches the stored value is the name without the server log directory
				// prepended.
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
				// A blank value becomes null, so the changed map then holds a null-valued
				// ValueImpl. The logging configuration is not updated.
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
		// For a key with no matching case, both the configuration and the changed map stay empty
		// apart from the timestamp and the root path.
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
			// Paths.get throws InvalidPathException on unparsable text and NullPointerException on
			// null. Both are reported as error 456 with the exception message.
			path = Paths.get(logFileName);
		} catch (Throwable e) {
			throw new ARException(2, 456, e.getMessage());
		}
		// A name that starts with the separator but is not absolute is rejected, for example
		// "\logs\a.log" on Windows, which has no drive letter. On Unix a leading "/" always makes
		// the path absolute, so this branch cannot fire there.
		if (!path.isAbsolute() && logFileName.startsWith(File.separator)) {
			throw new ARException(2, 456, logFileName);
		}
		// Only the part before the last separator is checked. "logs/../a.log" and "a..b/x.log"
		// fail, but "..a.log" passes because it has no separator.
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
		if (path != null && !path.trim().isEmpty()) {
			// A relative path may not contain a dot anywhere, so "logs/v1.0" fails while
			// "/var/logs/v1.0" passes. A rooted relative path fails as well.
			if (!isAbsoulutePath(path) && (path.startsWith(File.separator) || path.contains("."))) {
				throw new ARException(2, 456, "");
			} else if (path.endsWith(File.separator + File.separator)) {
				throw new ARException(2, 456, "");
			} else if (path.endsWith(File.separator)) {
				// One trailing separator is removed: "/var/log/" becomes "/var/log". The returned
				// path is otherwise untrimmed.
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
			path = Paths.get(filePath);
		} catch (Throwable e) {
			throw new ARException(2, 456, e.getMessage());
		}
		// An unparsable path raises error 456 instead of returning false, so getValidPath fails
		// fast on it.
		return path.isAbsolute() ? true : false;
	}

	/**
	 * Parses the semicolon-delimited list of error IDs stored in configuration.
	 * @param errorListStr Delimited list from the configuration store.
	 * @return Set of numeric error codes, or {@code null} when the input is empty.
	 */
	private Set<Integer> parseErrorList(String errorListStr) {
		if (errorListStr != null && errorListStr.length() != 0) {
			// With "101; 202 ;303;" the result is {101, 202, 303}, because split drops trailing
			// empty pieces.
			String[] inputNums = errorListStr.trim().split(";");
			Set<Integer> errorsList = new HashSet<Integer>();
			for (String str : inputNums) {
				// Duplicates collapse in the set. An empty middle piece, as in "1;;2", or a value
				// made only of spaces, throws NumberFormatException. So does a non-numeric piece.
				// This exception is not turned into an ARException.
				errorsList.add(Integer.valueOf(str.trim()));
			}
			return errorsList;
		}
		return null;
	}
}
