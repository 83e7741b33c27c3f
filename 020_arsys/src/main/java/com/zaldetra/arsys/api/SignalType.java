/*
 * Names the kinds of signal, each holding a fixed integer that value() returns.
 */
package com.zaldetra.arsys.api;

/**
 * Types of signal, each with its numeric value.
 */
public enum SignalType {
    CONFIG_CHANGED (1),
    GROUP_CACHE_CHANGED (2),
    LICENSE_CHANGED (3),
    ALERT_USER_CHANGED (4),
    DSO_SIGNAL (5),
    USER_CACHE_CHANGED (6),
    APPLICATION_SIGNAL (7),
    ARCHIVE_CHANGED (8),
    ESCALATION_CHANGED (9),
    RECACHE (10),
    COMPUTED_GROUP_CHANGED (11),
    /**
     * Value 14 comes straight after 11, so look values up rather than deriving them from
     * ordinal().
     */
    FULL_TEXT_REINDEXING_SYNC (14);
    
    private int sigVal;


    private SignalType(int sig) {
        sigVal = sig;
    }

    public int value() {
        return sigVal;
    }
}
