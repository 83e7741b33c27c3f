package com.zaldetra.arsys.common.utils.logger;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

/*
 * A class that is simply used to define the logging categories currently used
 * within the application framework.
 * 
 *
 */
public enum LogType
{
    /**SQL Logging*/
    SQL(0,"sql"),
    /**Filter translation logging*/
    FLTR(1,"rule"),
    /**User logging*/
    USER(2,"user"),
    /**Escalation logging*/
    ESCL(3,"escalation"),
    /**API logging*/
    API(4,"api"),
    /**Thread logging*/
    THRD(5,"thread"),
    /**Alert/notification logging*/
    ALRT(6,"alert"),
    /**Server group logging*/
    SGRP(8,"serverGroup "),
    /**Full text indexing logging*/
    FTI(9,"fts"),
    /**Creat/delete data form logging*/
    CHDB(10,"chdb"),
    /**Computed group logging*/
    CMPTDGRP(11,"computedGroup"),
    /**Server start up logging*/
    STARTUP(12,"startup"),
    /**Internal plugin logging*/
    INTERNALPLUGIN(13,"internalPlugin"),
    /**Archive logging*/
    ARCHIVE(14,"archive"),
    HG(15,"HierarchicalGroups"),
    
    /**Process logging*/
    PROCESS(20,"process"),

    /** Service logging */
    SERVICE(21, "service"),

    /**Bundle logging*/
    BUNDLE(22, "bundle"),

    SERVER(23,"server"),
    EXCEPTION(24, "exception"),



    
    
    /**
     * This semicolon ends the constant list and is required because fields, a static block and
     * constructors follow it.
     */
    ;
    
    //the bit index assigned to the log type
    private int bitIndex;

    //the human readable name of the log type
    private String logTypeName;
    
    // a map of the logTypes for faster lookup
    private static final Map<String, LogType> LOOKUP = new HashMap<String, LogType>();
 
    
    static{
        // Populate the faster lookup map with the log type names
        for (LogType enumValue : EnumSet.allOf(LogType.class)) {
            // Only named types are registered. Constants built with the one-argument constructor
            // keep a null name and cannot be found by name. If two types share a name, the later
            // constant wins.
            if(enumValue.logTypeName != null) {
                LOOKUP.put(enumValue.logTypeName, enumValue);
            }
        }
    }
    

    /**
    Private constructor for this enum that registers the log type.
    @param bitIndex the bit index assigned to the log type
    */
    private LogType(int bitIndex) {
          this.bitIndex = bitIndex;
    }
    private LogType(int bitIndex, String logTypeName) {
        this(bitIndex);
        this.logTypeName = logTypeName;
  }
    /**
     * Bit indexes are not contiguous: 7 and 16 to 19 are unused, and uniqueness is not checked.
     */
    public int getBitIndex()
    {
        return bitIndex;
    }
    
    public String getLogTypeName() {
        return logTypeName;
    }
    
    /**
     * This is an exact, case-sensitive match on the log type name. An unknown name returns null.
     */
    public static LogType getEnum(String logTypeName)
    {
        return LOOKUP.get(logTypeName);
    }

}
