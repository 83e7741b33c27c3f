package com.zaldetra.arsys.rx.services.common;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Which server logs are turned on, and after how long they turn themselves off. The server keeps
 * the logs as one debug-mode number, one bit per log; this setting shows it as one on/off status
 * per log name.
 */
public class ServerLogSetting {

    /**
     * The bit of the debug-mode number that turns each log on.
     */
    private static final Map<String, Integer> LOG_BITS = new LinkedHashMap<String, Integer>();
    static {
        LOG_BITS.put("SQL", 1);
        LOG_BITS.put("FILTER", 2);
        LOG_BITS.put("USER", 4);
        LOG_BITS.put("ESCALATION", 8);
        LOG_BITS.put("API", 16);
        LOG_BITS.put("THREAD", 32);
        LOG_BITS.put("ALERT", 64);
        LOG_BITS.put("ARFORK", 128);
        LOG_BITS.put("SERVER_GROUP", 256);
        LOG_BITS.put("FULL_TEXT_INDEXER", 512);
        LOG_BITS.put("ARCHIVE", 1024);
        LOG_BITS.put("DISTRIBUTED", 32768);
        LOG_BITS.put("APPROVAL", 65536);
        LOG_BITS.put("PLUGIN", 131072);
        LOG_BITS.put("EXTERNAL", 262144);
        LOG_BITS.put("CHECKDB", 524288);
        LOG_BITS.put("PROCESS", 1048576);
        LOG_BITS.put("SERVICE", 2097152);
    }

    private Map<String, Boolean> logStatus = new LinkedHashMap<String, Boolean>();
    private int autoTurnOffDuration;

    public Map<String, Boolean> getLogStatus() {
        return logStatus;
    }

    public void setLogStatus(Map<String, Boolean> logStatus) {
        this.logStatus = logStatus;
    }

    public int getAutoTurnOffDuration() {
        return autoTurnOffDuration;
    }

    public void setAutoTurnOffDuration(int autoTurnOffDuration) {
        this.autoTurnOffDuration = autoTurnOffDuration;
    }

    /**
     * Sets the status of every log from the given debug-mode number.
     */
    public void computeLogStatus(int debugMode) {
        logStatus = new LinkedHashMap<String, Boolean>();
        for (Map.Entry<String, Integer> log : LOG_BITS.entrySet()) {
            logStatus.put(log.getKey(), (debugMode & log.getValue()) != 0);
        }
    }

    /**
     * @return the debug-mode number with the bit of every log that is on; logs that are off,
     *         missing or unknown add nothing
     */
    public int computeDebugMode() {
        int debugMode = 0;
        if (logStatus != null) {
            for (Map.Entry<String, Boolean> log : logStatus.entrySet()) {
                Integer bit = log.getKey() == null ? null : LOG_BITS.get(log.getKey().toUpperCase());
                if (bit != null && Boolean.TRUE.equals(log.getValue())) {
                    debugMode |= bit;
                }
            }
        }
        return debugMode;
    }
}
