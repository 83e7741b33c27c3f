/*
 * Pairs each event attribute data type with a fixed integer code; value() reads a constant's code,
 * and getEnum maps a code back through a table built once when the enum class loads.
 */
package com.zaldetra.arsys.rx.services.event.domain;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

public enum EventAttributeDataType {
    INTEGER (2),
    TEXT(4),
    DATETIME(7),
    DECIMAL(10),
    BOOLEAN(50);
    private EventAttributeDataType(int val) {
        this.val = val;
    }

    private int val = 1;
    private static final Map<Integer, EventAttributeDataType> LOOKUP = new HashMap<>();

    static {
        for (EventAttributeDataType eventAttributeDataType : EnumSet.allOf(EventAttributeDataType.class))
            LOOKUP.put(eventAttributeDataType.val, eventAttributeDataType);
    }

    public int value() {
        return this.val;
    }

    /**
     * Codes that no constant carries, such as 3, return null.
     */
    public static EventAttributeDataType getEnum(int value) {return LOOKUP.get(value); }
}
