package com.zaldetra.arsys.server.domain.configuration.data;

import com.zaldetra.arsys.server.domain.configuration.ARConfiguration;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

/**
 * Server statistics recording settings. The recording mode stays null until a setter runs, while
 * the int and boolean fields start at 0 and false.
 */
public class ServerStatisticConfiguration extends ARConfiguration {

    private static final long serialVersionUID = 3534512687445286660L;
    /**
     * Server Statistic Recording Mode
     */
    public enum ServerRecordingModeEnum {
        /**
         * The int of each constant is the stored option value that get() maps back. The values
         * must stay unique, or LOOKUP keeps only the last constant with a given value. Only
         * CUMULATIVE_QUEUE has a non-empty description.
         */
        OFF(0, ""), CUMULATIVE_QUEUE(1, "CUMULATIVE"), CUMULATIVE_AND_INDIVIDUAL_QUEUE(2, "");

        private final Integer recordMode;
        private final String description;

        ServerRecordingModeEnum(Integer recordMode, String description) {
            this.recordMode = recordMode;
            this.description = description;
        }

        public Integer getValue() {
            return recordMode;
        }
        
        public String getDescription() {
            return description;
        }

        /**
         * Filled in the static block after all constants exist, because an enum constructor cannot
         * touch the enum's static fields.
         */
        private static final Map<Integer, ServerRecordingModeEnum> LOOKUP = new HashMap<Integer, ServerRecordingModeEnum>();

        static {
            for (ServerRecordingModeEnum serverRecordingMode : EnumSet
                    .allOf(ServerRecordingModeEnum.class)) {
                LOOKUP.put(serverRecordingMode.getValue(), serverRecordingMode);
            }
        }

        /**
         * Unknown values fall back to OFF instead of failing. For example, get(5) and get(-1) both
         * return OFF.
         */
        public static ServerRecordingModeEnum get(int recordMode) {
            ServerRecordingModeEnum mode = LOOKUP.get(recordMode);
            if (mode == null) {
                mode = ServerRecordingModeEnum.OFF;
            }
            return mode;
        }
    }

    /**
     * Specifies whether Server Statistics recording is enabled or disabled.
     */
    private ServerRecordingModeEnum serverRecordingMode;

    /**
     * Specifies the interval in seconds before the saved statistics record is
     * overwritten.
     */
    private int serverRecordingIntervalInSeconds;
    
    /**
     * Specifies the maximum number of items to be saved in any queue before items getting discarded.
     */
    private int maxItemsToSave;
    
    /**
     * Displays server statistics on the server admin console
     */
    private boolean displayOnConsoleEnabled;
    
    /**
     * Specifies whether exception logging is enabled.
     */
    private boolean exceptionLoggingEnabled;
    
    /**
     * Collection interval in minutes for long API and SQL statistics
     */
    private int collectionInterval;

    /**
     * Threshold time in milliseconds
     */
    private int thresholdTime;
    
    
    /**
     * @return the serverRecordingMode
     */
    public ServerRecordingModeEnum getServerRecordingMode() {
        return serverRecordingMode;
    }

    /**
     * @return the serverRecordingIntervalInSeconds
     */
    public int getServerRecordingIntervalInSeconds() {
        return serverRecordingIntervalInSeconds;
    }

    /**
     * Method to convert System Server Statistics configuration option values
     * from integer to {@link ServerRecordingModeEnum}
     * @param recordMode
     */
    public void setServerRecordingMode (int recordMode) {    
        // Going through get() means an out-of-range option turns recording off silently.
        this.serverRecordingMode = ServerRecordingModeEnum.get(recordMode);
    }
    
    /**
     * @param serverRecordingMode the serverRecordingMode to set
     */
    public void setServerRecordingMode(ServerRecordingModeEnum serverRecordingMode) {
        // This overload stores the value as given, including null, which getServerRecordingMode
        // then returns.
        this.serverRecordingMode = serverRecordingMode;
    }

    /**
     * @param serverRecordingIntervalInSeconds the
     *            serverRecordingIntervalInSeconds to set
     */
    public void setServerRecordingIntervalInSeconds(int serverRecordingIntervalInSeconds) {
        this.serverRecordingIntervalInSeconds = serverRecordingIntervalInSeconds;
    }

    /**
     * @return the maxItemsToSave
     */
    public int getMaxItemsToSave() {
        return maxItemsToSave;
    }
    
    /**
     * @param maxItemsToSave the maxItemsToSave to set
     */
    public void setMaxItemsToSave(int maxItemsToSave) {
        this.maxItemsToSave = maxItemsToSave;
    }

    /**
     * @return the long API SQL collection interval in minutes
     */
	public int getLongApiSqlCollectionIntervalInMins() {
		return collectionInterval;
	}

	/**
	 * @param collectionInterval the collection interval in minutes to set
	 */
	public void setLongApiSqlCollectionIntervalInMins(int collectionInterval) {
		this.collectionInterval = collectionInterval;
	}

	/**
	 * @return the thresholdTime in milliseconds
	 */
	public int getThresholdTimeInMils() {
		return thresholdTime;
	}

	/**
	 * @param thresholdTime the threshold time in milliseconds to set
	 */
	public void setThresholdTimeInMils(int thresholdTime) {
		this.thresholdTime = thresholdTime;
	}

	/**
     * @return the displayOnConsoleEnabled
     */
    public boolean isDisplayOnConsoleEnabled() {
        return displayOnConsoleEnabled;
    }

    /**
     * @param displayOnConsoleEnabled the displayOnConsoleEnabled to set
     */
    public void setDisplayOnConsoleEnabled(boolean displayOnConsoleEnabled) {
        this.displayOnConsoleEnabled = displayOnConsoleEnabled;
    }

    /**
     * @return the exceptionLoggingEnabled
     */
    public boolean isExceptionLoggingEnabled() {
        return exceptionLoggingEnabled;
    }

    /**
     * @param exceptionLoggingEnabled the exceptionLoggingEnabled to set
     */
    public void setExceptionLoggingEnabled(boolean exceptionLoggingEnabled) {
        this.exceptionLoggingEnabled = exceptionLoggingEnabled;
    }

}
