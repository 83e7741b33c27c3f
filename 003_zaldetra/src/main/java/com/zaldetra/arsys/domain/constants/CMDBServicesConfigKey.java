/*
 * Maps CMDB services settings to their config-file key strings through the ConfigKey interface.
 * Every constant uses the one-argument constructor and so is single-valued.
 */
package com.zaldetra.arsys.domain.constants;

public enum CMDBServicesConfigKey implements ConfigKey{
    CMDBServicesLoggingLevel("Log-Level"),
    /**
     * Key strings here carry no CMDB prefix, unlike those in CMDBConfigKey.
     */
    CMDBServicesLogFileName("Log-File-Name"),
    CMDBServicesLogFileLocation("Log-File-Location"),
    CMDBServicesMaxLogFileSize("Max-Log-File-Size"),
    CMDBServicesNumberOfBackupFiles("Number-Of-Backup-Files"),
    CMDBServicesDashboardUtilEnableDuplicateProcessing("DashboardUtil-Enable-Duplicate-Processing"),
    CMDBServicesDashboardUtilDuplicateNumConcurrentClassProcessing("DashboardUtil-Duplicate-Num-Concurrent-Class-Processing"),
    CMDBServicesDashboardUtilDuplicateNumReaderThreads("DashboardUtil-Duplicate-Num-Reader-Threads"),
    CMDBServicesDashboardUtilDuplicateNumProcessorThreads("DashboardUtil-Duplicate-Num-Processor-Threads");

    private final String key;
    private final boolean isMultiple;

    CMDBServicesConfigKey(String key){
        this.key=key;
        this.isMultiple=false;
    }

    CMDBServicesConfigKey(String key,boolean isMultiple){
        this.key=key;
        this.isMultiple=isMultiple;
    }

    @Override
    public String getKey(){ return key;    }

    @Override
    public boolean isMultiple(){ return isMultiple; }

    /**
     * Null for every constant; callers must handle null rather than expect a ConfigType.
     */
    @Override
    public ConfigType getConfigType() { return null;  }

}
