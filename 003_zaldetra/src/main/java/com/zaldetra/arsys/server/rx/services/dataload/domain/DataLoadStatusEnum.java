/*
 * Lists the states a data load can be in, each with an int code and a display label. The static
 * block builds two lookup maps so a status can be found by code or by label.
 */
package com.zaldetra.arsys.server.rx.services.dataload.domain;

import java.util.HashMap;
import java.util.Map;

public enum DataLoadStatusEnum
{
    Uploaded(0, "Uploaded"), 
    Processing(1, "Processing"), 
    Processed(2, "Processed"),
    Errored(3, "Errored"),
    Skipped(4, "Skipped"),
    ProcessedWithErrors(5, "Processed with Errors"),
    Queued(6, "Queued"),
    Stopping(7, "Stopping"),
    Stopped(8, "Stopped"),
    RolloverStopped(9,"RolloverStopped"),
    UpgradeStopped(10, "UpgradeStopped");
    
    
    

    private int value;
    private String label;
    
    DataLoadStatusEnum(int value, String label)
    {
        this.value = value;
        this.label = label;
    }
    
    public int getValue()
    {
        return value;
    }
    
    public String getLabel()
    {
        return label;
    }
    
    public static DataLoadStatusEnum get(int value)
    {
        // Returns null for a code that matches no constant, e.g. get(11).
        return DATALOAD_STATUS_BY_VALUE.get(value);
    }
    
    public static DataLoadStatusEnum get(String label)
    {
        // Matches the label exactly, including case and spaces: get("Processed with Errors")
        // returns ProcessedWithErrors, but get("ProcessedWithErrors") returns null.
        return DATALOAD_STATUS_BY_LABEL.get(label);
    }
    
    private static final Map<Integer, DataLoadStatusEnum> DATALOAD_STATUS_BY_VALUE;
        

    private static final Map<String, DataLoadStatusEnum> DATALOAD_STATUS_BY_LABEL;
    
    /**
     * The enum constants already exist when this block runs, so values() returns all of them; if
     * two constants shared a code or label, the later one would win.
     */
    static
    {
        DATALOAD_STATUS_BY_VALUE = new HashMap<Integer, DataLoadStatusEnum>();
        DATALOAD_STATUS_BY_LABEL = new HashMap<String, DataLoadStatusEnum>();
        for(DataLoadStatusEnum dataLoadStatus : values())
        {
            DATALOAD_STATUS_BY_VALUE.put(dataLoadStatus.value, dataLoadStatus);
            DATALOAD_STATUS_BY_LABEL.put(dataLoadStatus.label, dataLoadStatus);
        }
    }
}
