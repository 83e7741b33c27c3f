/*
 * Maps CMDB settings to their config-file key strings for use through the ConfigKey interface.
 * Every constant declared uses the one-argument constructor, so each reports isMultiple as false;
 * the two-argument constructor would take the flag from its argument. getConfigType returns null
 * rather than a ConfigType, so callers that need a type must handle null themselves.
 */
package com.zaldetra.arsys.domain.constants;

public enum CMDBConfigKey implements ConfigKey {

    CMDBLoggingLevel("CMDB-Logging-Level"),
    CMDBLogFileName("CMDB-Log-File-Name"),
    CMDBLogFileLocation("CMDB-Log-File-Location"),
    CMDBMaxLogFileSize("CMDB-Max-Log-File-Size"),
    CMDBNumberOfBackupFiles("CMDB-Number-Of-Backup-Files"),
    CMDBInlineNormalization("CMDB-Inline-Normalization"),
    CMDBLogPerTahread("CMDB-Log-Per-Thread"),
    EventChannelEnabled("Event-Channel-Enabled"),
    CMDBHardDeleteOnlyIfMarkedForDelete("CMDB-Hard-Delete-Only-If-Marked-For-Delete"),
    CMDBMaxResultsPerQuery("CMDB-Max-Results-Per-Query"),
    CMDBImpactWeightDefault("CMDB-Impact-Weight-Default"),
    CMDBGQRecursionLimit("CMDB-GQRecursion-Limit"),
    CMDBCIViewerGraphLimit("CMDB-CIViewer-Graph-Limit"),
    CMDBCacheRefreshInterval("CMDB-Cache-Refresh-Interval"),
    CMDBCacheRefreshInitialDelay("CMDB-Cache-Refresh-Initial-Delay"),
    CMDBChunkedItemCleanupInterval("CMDB-ChunkedItem-Cleanup-Interval"),
    CMDBChunkedItemCleanupInitialDelay("CMDB-ChunkedItem-Cleanup-Initial-Delay"),
    CMDBChunkedItemAllowedPeriodInCache("CMDB-ChunkedItem-Allowed-Period-In-Cache"),
    CMDBAllowGlobalBSSODelete("CMDB-Allow-Global-BSSO-Delete"),
    CMDBValidateFederationSource("CMDB-Validate-Federation-Source"),
    CMDBGraphWalkChunk("CMDB-Graph-Walk-Chunk");

    private final String key;
    /**
     * Final and set by both constructors, so it cannot change after a constant is created.
     */
    private final boolean isMultiple;

    CMDBConfigKey(String key){
        this.key=key;
        this.isMultiple=false;
    }

    CMDBConfigKey(String key,boolean isMultiple){
        this.key=key;
        this.isMultiple=isMultiple;
    }



    @Override
    public String getKey(){ return key;    }

    @Override
    public boolean isMultiple(){ return isMultiple; }

    /**
     * Null for every constant, so a caller switching on the result throws NullPointerException.
     */
    @Override
    public ConfigType getConfigType() { return null;  }

}
