/*
 * Pairs each aggregate operation (average, minimum, maximum and sum) with integer codes 1 to 4;
 * value() gives the code, and getEnum maps it back through a table filled when the class loads.
 */
package com.zaldetra.arsys.rx.services.event.domain;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

public enum EventStatisticsOperationType {
    AVG (1),
    MIN (2),
    MAX(3),
    SUM(4);

    private EventStatisticsOperationType(int val) {
        this.val = val;
    }

    private int val = 1;
    private static final Map<Integer, EventStatisticsOperationType> LOOKUP = new HashMap<>();

    static {
        for (EventStatisticsOperationType eventStatisticsOperationType : EnumSet.allOf(EventStatisticsOperationType.class))
            LOOKUP.put(eventStatisticsOperationType.val, eventStatisticsOperationType);
    }

    public int value() {
        return this.val;
    }

    /**
     * Codes outside 1 to 4, including 0, return null.
     */
    public static EventStatisticsOperationType getEnum(int value) {return LOOKUP.get(value); }
}
