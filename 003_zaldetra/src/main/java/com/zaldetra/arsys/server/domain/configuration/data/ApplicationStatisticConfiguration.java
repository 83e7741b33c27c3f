/*
 * Holds per-application statistics settings: a logging status, a logging type, a name and a
 * recording interval in seconds, with the status enum mapping to and from its stored integer.
 */
package com.zaldetra.arsys.server.domain.configuration.data;

import com.zaldetra.arsys.domain.statistics.LoggingType;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

public class ApplicationStatisticConfiguration {

	/**
	 * New instances start with logging enabled; the type and name start null and the interval at
	 * 0.
	 */
	private LoggingStatus loggingStatus = LoggingStatus.ENABLE;;
	private LoggingType loggingType;
	private String name;
	private int appRecordingIntervalInSeconds;

	public static enum LoggingStatus{
		DISABLE(0),
		ENABLE(1);
		
		private final Integer status;
		
	    /**
	     * Filled by the static block below once all constants exist, giving 0 to DISABLE and 1 to
	     * ENABLE.
	     */
	    private static final Map<Integer, LoggingStatus> LOOKUP = new HashMap<Integer, LoggingStatus>();
	    static {
	        for (LoggingStatus s1 : EnumSet.allOf(LoggingStatus.class)) {
	            LOOKUP.put(s1.getValue(), s1);
	        }
	    }
		
		LoggingStatus(Integer status){
			this.status = status;
		}
		
		public Integer getValue(){
			return this.status;
		}
		
	    /**
	     * Any value other than 0 or 1 returns null, so callers must handle an unknown stored
	     * status.
	     */
	    public static LoggingStatus get(int status) { 
	        return LOOKUP.get(status); 
	    }
	}

	public LoggingStatus getLoggingStatus() {
		return loggingStatus;
	}

	public void setLoggingStatus(LoggingStatus loggingStatus) {
		this.loggingStatus = loggingStatus;
	}

	public LoggingType getLoggingType() {
		return loggingType;
	}

	public void setLoggingType(LoggingType loggingType) {
		this.loggingType = loggingType;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getAppRecordingIntervalInSeconds() {
		return appRecordingIntervalInSeconds;
	}

	public void setAppRecordingIntervalInSeconds(int appRecordingIntervalInSeconds) {
		this.appRecordingIntervalInSeconds = appRecordingIntervalInSeconds;
	}
	
}
