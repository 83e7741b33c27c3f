/*
 * Assigns the numbers 0 to 7 to eight bulk call kinds. A lookup map, built once when the class
 * loads, turns a number back into its constant.
 */
package com.zaldetra.arsys.domain.bulk;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

/**
 * The type of the bulk entries call supported.
 */
public enum BulkEntryCallType {
    None(0), CreateEntry(1), SetEntry(2), DeleteEntry(3), MergeEntry(4), XMLCreateEntry(5), XMLSetEntry(6), XMLDeleteEntry(
            7);

    private int value;
    /**
     * The static block fills this map from every constant, keyed by its number.
     */
    private static final Map<Integer, BulkEntryCallType> lookup = new HashMap<Integer, BulkEntryCallType>();
    static {
        for (BulkEntryCallType types : EnumSet.allOf(BulkEntryCallType.class))
            lookup.put(types.getValue(), types);
    }

    private BulkEntryCallType(int callType) {
        value = callType;
    }

    public int getValue() {
        return value;
    }

    /**
     * Returns null for any number without a constant, such as 8 or -1.
     */
    public static BulkEntryCallType getBulkEntryCallType(int callType) {
        return lookup.get(callType);
    }
}
