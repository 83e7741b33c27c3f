/*
 * Holds the server's logging settings as a mutable bean: log file names for many categories,
 * restriction lists, numeric limits and thresholds, and boolean switches, each read and written
 * through a getter and setter pair. Values are stored exactly as given, with two exceptions.
 * setClientTypeRestriction rewrites numeric client type entries into names through
 * checkForKnownClientTypes before storing the list. The stdout-to-log switch is not stored at all.
 * The class does no validation, range checking or locking of its own, so any coordination between
 * threads sharing an instance has to happen in the caller.
 */
package com.zaldetra.arsys.server.domain.configuration.data;

import com.zaldetra.arsys.domain.constants.ClientType;
import com.zaldetra.arsys.domain.utils.ClientTypeUtil;
import com.zaldetra.arsys.server.domain.configuration.ARConfiguration;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang3.math.NumberUtils;

/**
 * Being a subtype of ARConfiguration, an instance can be passed wherever that type is expected;
 * every field declared here keeps its Java default (null, 0 or false) until its setter assigns it.
 */
public class LoggingConfiguration extends ARConfiguration
{
    /**
     * When instances are serialized, this fixed identifier lets data written before compatible
     * field changes still be read back; changing it makes older serialized data fail to load.
     */
    private static final long serialVersionUID = 818141804475567031L;   
    /**
     * Log file locations, one per logging category. Their accessors match the field names except
     * for apLogFile, which is read and written through getAppLogFile and setAppLogFile.
     */
    private String apLogFile;
    private String apiLogFile;
    private String dsoLogFile;
    private String escalationLogFile;
    private String filterLogFile;
    private String sqlLogFile;
    private String threadLogFile;
    private String userLogFile;
    private String alertLogFile;
    private String pluginLogFile;
    private String arforkLogFile;
    private String serverGroupLogFile;
    private String ftindexerLogFile;
    private String defaultLogActionOutputFile;
    private String signalLogFile;
    private String archiveLogFile; 
    private String processLogFile;
    private String serviceLogFile;
   
    /**
     * Read through getReloadLogConfigFile, which uses the get prefix rather than the is prefix
     * used by the other boolean accessors.
     */
    private boolean reloadLogConfigFile;
     
    /**
     * These lists are kept as the exact references passed to their setters, so later changes to a
     * caller's list show up here. clientTypeRestriction is the exception, because its setter
     * stores a newly built list.
     */
    private List<String> userRestriction;
    private List<String> clientTypeRestriction;
    private List<String> rpcQueueRestriction;
    private List<String> processNameRestrictions;
    
    /**
     * Numeric settings are stored without range checks, so zero, negative or very large values are
     * accepted and returned unchanged.
     */
    private int logRestriction;
    private int pluginLogLevel;
    private long maxLogFileSize;
    private long maxAlwaysOnLogBufferSize;
    
    /**
     * Because these error codes are held in a Set, a code appears at most once; the field stays
     * null until setErrorsTriggeringAlwaysOnLogDump is called.
     */
    private Set<Integer> errorsTriggeringAlwaysOnLogDump;
    private String       alwaysOnLogfile;
    
    private int alwaysOnLogHistory;
    private int maxLogHistory;
    private long lockedWorkflowLogMode;
    private boolean logFileAppend;
    private boolean flushLogLines;
    private boolean logPerThread;
    private boolean unlimitedLogLine;
    private boolean computedGroupLogging;
    
    /**
     * These are kept as raw long values, and this class does not interpret or split up their bits.
     */
    private long debugMode;
    private long logToForm;
    private long commonLogFormSelected;

    private long largeResultBufferSizeLimit;
    private long largeResultLogThreshold;
    private long longRunningEscalationThreshold;
    
    
    /**
     * Nothing in this class updates the timestamp automatically; it changes only through
     * setTimestamp.
     */
    private long timestamp;
    private String commonLoggingRootPath;
    private boolean omitTimestampInFilterLogfile;

    public String getAppLogFile()
    {
        return apLogFile;
    }

    public String getApiLogFile()
    {
        return apiLogFile;
    }

    public String getDsoLogFile()
    {
        return dsoLogFile;
    }

    public String getEscalationLogFile()
    {
        return escalationLogFile;
    }

    public String getArchiveLogFile()
    {
    	return archiveLogFile;
    }

    public String getFilterLogFile()
    {
        return filterLogFile;
    }

    public String getSqlLogFile()
    {
        return sqlLogFile;
    }

    public String getThreadLogFile()
    {
        return threadLogFile;
    }

    public String getUserLogFile()
    {
        return userLogFile;
    }

    public String getAlertLogFile()
    {
        return alertLogFile;
    }

    public String getPluginLogFile()
    {
        return pluginLogFile;
    }
    
    public String getArforkLogFile()
    {
    	return arforkLogFile;
    }
    
    public String getServerGroupLogFile()
    {
        return serverGroupLogFile;
    	
    }
    
    public String getFtindexerLogFile()
    {
        return ftindexerLogFile;
    	
    }
    
    public String getDefaultLogActionOutputFile() 
    {
        return defaultLogActionOutputFile;
    }

    public int getPluginLogLevel()
    {
        return pluginLogLevel;
    }

    
    public long getMaxLogFileSize() 
    {
        return maxLogFileSize;
    }
    
    public int getMaxLogHistory()
    {
        return maxLogHistory;
    }

    public long getLockedWorkflowLogMode()
    {
        return lockedWorkflowLogMode;
    }
    
    public boolean isLogFileAppend()
    {
        return logFileAppend;
    }

    public boolean isFlushLogLines()
    {
        return flushLogLines;
    }

    public boolean isLogPerThread()
    {
        return logPerThread;
    }

    /**
     * There is no backing field, so the result does not depend on any earlier setStdoutToLog call.
     */
    public boolean isStdoutToLog()
    {
        //This case is intentionally left to be 'true' always. 
        return true;
    }

    public long getLogToForm()
    {
        return logToForm;
    }

	public long getCommonLogFormSelected() {
		return commonLogFormSelected;
	}

	public long getDebugMode()
    {
        return debugMode;
    }

    public String getSignalLogFile()
    {
    	return signalLogFile;
    }

    public String getProcessLogFile()
    {
    	return processLogFile;
    }

	public boolean isUnlimitedLogLine()
    {
        return unlimitedLogLine;
    }

    public boolean isComputedGroupLogging()
    {
        return computedGroupLogging;
    }

    public long getLargeResultBufferSizeLimit()
    {
        return largeResultBufferSizeLimit;
    }

    public long getLargeResultLogThreshold()
    {
        return largeResultLogThreshold;
    }
    
    public long getLongRunningEscalationThreshold()
    {
        return longRunningEscalationThreshold;
    }
    
    public long getTimestamp()
    {
        return timestamp;
    }


    public void setAppLogFile(String apLogFile)
    {
        this.apLogFile = apLogFile;
    }
 
    
    public void setApiLogFile(String apiLogFile) {
    		this.apiLogFile = apiLogFile;
    		
    }

    public void setDsoLogFile(String dsoLogFile) {
    		this.dsoLogFile = dsoLogFile;
    		
    }

    public void setEscalationLogFile(String escalationLogFile) {
    		this.escalationLogFile = escalationLogFile;
    		
    }

    public void setArchiveLogFile(String archiveLogFile) {
        	this.archiveLogFile = archiveLogFile;
        		
    }

    public void setFilterLogFile(String filterLogFile) {
    		this.filterLogFile = filterLogFile;
    		
    }

    public void setSqlLogFile(String sqlLogFile) {
    		this.sqlLogFile = sqlLogFile;
    		
    }

    public void setThreadLogFile(String threadLogFile) {
    		this.threadLogFile = threadLogFile;
    		
    }

    public void setUserLogFile(String userLogFile) {
    		this.userLogFile = userLogFile;
    		
    }
    
    public void setAlertLogFile(String alertLogFile) {
    	this.alertLogFile = alertLogFile;
    }
    
    public void setPluginLogFile(String pluginLogFile) {
    	this.pluginLogFile  = pluginLogFile;
    }
    
    public void setArforkLogFile(String arforkLogFile) {
    	this.arforkLogFile = arforkLogFile;
    }
    
    public void setServerGroupLogFile(String serverGroupLogFile) {
    	this.serverGroupLogFile = serverGroupLogFile;
    }
    
    public void setFtindexerLogFile(String ftindexerLogFile) {
    	this.ftindexerLogFile = ftindexerLogFile;
    }
    
    public void setProcessLogFile(String processLogFile) {
    	this.processLogFile = processLogFile;
    }
    
    public void setDefaultLogActionOutputFile(String defaultLogActionOutputFile) {
    	this.defaultLogActionOutputFile = defaultLogActionOutputFile;
    }
    
    public void setPluginLogLevel(int pluginLogLevel) {
    	this.pluginLogLevel = pluginLogLevel;
    }
        
    
    public void setMaxLogFileSize(long maxLogFileSize) {
    	this.maxLogFileSize = maxLogFileSize;
    }
	
    public void setMaxLogHistory(int maxLogHistory) 
    {
        this.maxLogHistory = maxLogHistory;
    }
    
    public void setLockedWorkflowLogMode(long lockedWorkflowLogMode)
    {
        this.lockedWorkflowLogMode = lockedWorkflowLogMode;
    }

    public void setLogFileAppend(boolean logFileAppend)
    {
        this.logFileAppend = logFileAppend;
    }

    public void setFlushLogLines(boolean flushLogLines)
    {
        this.flushLogLines = flushLogLines;
    }

    public void setLogPerThread(boolean logPerThread)
    {
        this.logPerThread = logPerThread;
    }

    /**
     * The argument is discarded and no state changes, which keeps isStdoutToLog constant for the
     * life of the instance.
     */
    public void setStdoutToLog(boolean stdoutToLog)
    {
    	//This case is intentionally left blank. 
    }

    public void setLogToForm(long logToForm)
    {
        this.logToForm = logToForm;
    }
    
    public void setCommonLogFormSelected(long commonLogFormSelected)
    {
    	this.commonLogFormSelected = commonLogFormSelected;
    }

   public void setDebugMode(long debugMode)
    {
        this.debugMode = debugMode;
    }

    public void setSignalLogFile(String signalLogFile)
    {
    	this.signalLogFile = signalLogFile;
    }

    public void setUnlimitedLogLine(boolean unlimitedLogLine)
    {
        this.unlimitedLogLine = unlimitedLogLine;
    }

    public void setComputedGroupLogging(boolean computedGroupLogging)
    {
        this.computedGroupLogging = computedGroupLogging;
    }
    
    public void setLargeResultBufferSizeLimit(long largeResultBufferSizeLimit)
    {
        this.largeResultBufferSizeLimit = largeResultBufferSizeLimit;
    }

    public void setLargeResultLogThreshold(long largeResultLogThreshold)
    {
        this.largeResultLogThreshold = largeResultLogThreshold;
    }
    
    public void setLongRunningEscalationThreshold(
            long longRunningEscalationThreshold)
    {
        this.longRunningEscalationThreshold = longRunningEscalationThreshold;
    }
    
    public void setTimestamp(long timestamp)
    {
        this.timestamp = timestamp;
    }


	public int getLogRestriction() {
		return logRestriction;
	}

	public void setLogRestriction(int logRestriction) {
		this.logRestriction = logRestriction;
	}

	/**
	 * Returns the stored reference itself, so a caller that modifies the returned list changes
	 * this configuration.
	 */
	public List<String> getUserRestriction() {
		return userRestriction;
	}

	public void setUserRestriction(List<String> userRestriction) {
		this.userRestriction = userRestriction;
	}

	public List<String> getProcessNameRestrictions() {
		return processNameRestrictions;
	}

	public void setProcessNameRestrictions(List<String> processNameRestrictions) {
		this.processNameRestrictions = processNameRestrictions;
	}

	public List<String> getClientTypeRestriction() {
		return clientTypeRestriction;
	}

	/**
	 * Stores the normalized list built by checkForKnownClientTypes instead of the argument; a null
	 * argument stores null.
	 */
	public void setClientTypeRestriction(List<String> clientTypeRestriction) {
		this.clientTypeRestriction = checkForKnownClientTypes(clientTypeRestriction);
	}

	/**
	 * Builds a new list of the same size and order as the input, rewriting only numeric entries
	 * that map to a known client type. For example, the entry "5" becomes the name of the
	 * ClientType that ClientTypeUtil.get(5) returns. If that lookup returns null, "5" is kept as
	 * written, and a non-numeric entry such as "abc" passes through untouched. Duplicates are
	 * kept, and an empty input yields an empty list.
	 */
	private List<String> checkForKnownClientTypes(List<String> clientTypeRestriction) {
		// Null is passed straight through, so an unset restriction stays unset rather than
		// becoming an empty list.
		if (clientTypeRestriction == null) {
			return null;
		}
		List<String> clientTypeList = new ArrayList<>();
		for (String clType : clientTypeRestriction) {
			// NumberUtils.isNumber decides whether the entry is treated as a client type code
			// before Integer.parseInt converts it.
			if (NumberUtils.isNumber(clType)) {
				ClientType clientType = ClientTypeUtil.get(Integer.parseInt(clType));
				// Codes with no matching ClientType keep their original text, so no entry is ever
				// dropped from the result.
				if (clientType != null) {
					clientTypeList.add(clientType.getName());
				} else {
					clientTypeList.add(clType);
				}
			} else {
				clientTypeList.add(clType);
			}
		}
		return clientTypeList;
	}

	public List<String> getRpcQueueRestriction() {
		return rpcQueueRestriction;
	}

	public void setRpcQueueRestriction(List<String> rpcQueueRestriction) {
		this.rpcQueueRestriction = rpcQueueRestriction;
	}
	
	public long getMaxAlwaysOnLogBufferSize()
	{
	  return maxAlwaysOnLogBufferSize;
	}
	
	/**
	 * The parameter name is shortened, but it writes the same field that
	 * getMaxAlwaysOnLogBufferSize returns.
	 */
	public void setMaxAlwaysOnLogBufferSize(long maxAOLBufferSize)
	{
	  maxAlwaysOnLogBufferSize = maxAOLBufferSize;
	}

    public Set<Integer> getErrorsTriggeringAlwaysOnLogDump() {
        return errorsTriggeringAlwaysOnLogDump;
    }


    /**
     * Stores the given set reference as is; a null argument leaves the field null.
     */
    public void setErrorsTriggeringAlwaysOnLogDump(Set<Integer> errorsTriggeringAlwaysOnDump) {
        this.errorsTriggeringAlwaysOnLogDump = errorsTriggeringAlwaysOnDump;
    }

    public String getAlwaysOnLogfile() {
        return alwaysOnLogfile;
    }


    public void setAlwaysOnLogfile(String alwaysOnLogfile) {
        this.alwaysOnLogfile = alwaysOnLogfile;
    }
    

    public int getAlwaysOnLogHistory() {
        return alwaysOnLogHistory;
    }

    public void setAlwaysOnLogHistory(int alwaysOnLogHistory) {
        this.alwaysOnLogHistory = alwaysOnLogHistory;
    }

    public String getCommonLoggingRootPath() {
        return commonLoggingRootPath;
    }

    /**
     * Stored verbatim; this class does not join it with any of the individual log file names.
     */
    public void setCommonLoggingRootPath(String commonLoggingRootPath) {
        this.commonLoggingRootPath = commonLoggingRootPath;
    }
    
    public boolean isOmitTimestampInFilterLogfile() {
    	return omitTimestampInFilterLogfile;
    }
    
    /**
     * A plain flag; this class only stores it and applies no formatting based on it.
     */
    public void setOmitTimestampInFilterLogfile(boolean omitTimestampInFilterLogfile) {
    	this.omitTimestampInFilterLogfile = omitTimestampInFilterLogfile;
    }

    public String getServiceLogFile() {
        return serviceLogFile;
    }

    public void setServiceLogFile(String serviceLogFile) {
        this.serviceLogFile = serviceLogFile;
    }

    
    public boolean getReloadLogConfigFile() {
        return reloadLogConfigFile;
    }

    /**
     * Kept as a simple flag; this class takes no reload action when the value changes.
     */
    public void setReloadLogConfigFile(boolean reloadLogConfigFile) {
        this.reloadLogConfigFile = reloadLogConfigFile;
    }
}
