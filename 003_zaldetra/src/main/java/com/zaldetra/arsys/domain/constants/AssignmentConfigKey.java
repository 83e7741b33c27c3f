/*
 * Names seven configuration keys, each mapped to its config-file key string; every key is
 * single-valued and typed STRING.
 */
package com.zaldetra.arsys.domain.constants;

public enum AssignmentConfigKey implements ConfigKey {
    WorkerThreads("AE-Worker-Threads"),
    PollingInterval("AE-Poll-Interval"),
    EnableLogs("AE-Log-Enabled"),
    LoggingLevel("AE-Logging-Level"),
    LogFile("AE-Log-File"),
    MaxLogFileSize("AE-Max-Log-File-Size"),
    NumberOfBackupFiles("AE-Max-Log-File-Backups");

    private final String key;
    /**
     * Fixed at false for every constant, since the constructor does not set it.
     */
    private final boolean isMultiple = false;

    AssignmentConfigKey(String key){
        this.key=key;
    }


    @Override
    public String getKey(){ return key;  }


    @Override
    public boolean isMultiple(){ return isMultiple; }


    @Override
    public ConfigType getConfigType() { return ConfigType.STRING; }
}
