/*
 * Pairs each statistics frequency, from daily to yearly, with integer codes 1 to 5; value() gives
 * the code, and getEnum maps a code back through a table built when the class loads.
 */
package com.zaldetra.arsys.rx.services.event.domain;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

public enum EventStatisticsFrequency {
    DAILY (1),
    WEEKLY(2),
    MONTHLY (3),
    QUARTERLY (4),
    YEARLY(5);

    private EventStatisticsFrequency(int val) {
        this.val = val;
    }

    private int val = 1;
    private static final Map<Integer, EventStatisticsFrequency> LOOKUP = new HashMap<>();

    static {
        for (EventStatisticsFrequency eventStatisticsFrequency : EnumSet.allOf(EventStatisticsFrequency.class))
            LOOKUP.put(eventStatisticsFrequency.val, eventStatisticsFrequency);
    }

    public int value() {
        return this.val;
    }

    /**
     * Codes outside 1 to 5 return null.
     */
    public static EventStatisticsFrequency getEnum(int value) {return LOOKUP.get(value); }
}
