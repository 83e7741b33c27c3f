/*
 * Numbers the periods from 0 (unlimited) to 6 (yearly); getEnum maps a code back by scanning the
 * constants.
 */
package com.zaldetra.arsys.domain.telemetry;

public enum Period {
    UNLIMITED(0),
    DAILY(1),
    WEEKLY(2),
    MONTHLY(3),
    QUARTERLY(4),
    HALFYEARLY(5),
    YEARLY(6);

    int value;

    private Period(int val) {
        value = val;
    }

    public int getValue() {
        return value;
    }

    public static Period getEnum(int value) {
        for (Period p : Period.values()) {
            if (p.value == value) {
                return p;
            }
        }

        // Codes outside 0 to 6 yield null.
        return null;
    }
}
