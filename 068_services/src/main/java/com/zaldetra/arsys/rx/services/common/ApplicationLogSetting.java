/*
 * Holds the log file name and integer log level for one application id, with no validation of
 * either.
 */
package com.zaldetra.arsys.rx.services.common;

/**
 * The log settings of one application: its log file and its log level.
 */
public class ApplicationLogSetting {
    private String applicationId;
    private String fileName;
    private int logLevel;

    public String getApplicationId() {
        return applicationId;
    }

    public void setApplicationId(String applicationId) {
        this.applicationId = applicationId;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    /**
     * Gives zero when never set, since the field is a primitive int.
     */
    public int getLogLevel() {
        return logLevel;
    }

    public void setLogLevel(int logLevel) {
        this.logLevel = logLevel;
    }
}
