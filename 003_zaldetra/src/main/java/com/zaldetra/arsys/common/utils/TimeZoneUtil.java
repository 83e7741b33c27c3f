package com.zaldetra.arsys.common.utils;

import java.time.ZoneId;
import java.util.TimeZone;

/**
 * Time zone helpers.
 */
public final class TimeZoneUtil {

    private TimeZoneUtil() {
    }

    /**
     * Whether the time zone with this id observes daylight saving time at all (now or by its
     * rules). An unknown or empty id gives false.
     */
    public static boolean isDSTApplicable(String timeZoneId) {
        if (timeZoneId == null || timeZoneId.trim().isEmpty()) {
            return false;
        }
        try {
            ZoneId zone = ZoneId.of(timeZoneId.trim());
            return TimeZone.getTimeZone(zone).useDaylightTime()
                    || !zone.getRules().getTransitionRules().isEmpty();
        } catch (RuntimeException e) {
            return false;
        }
    }
}
