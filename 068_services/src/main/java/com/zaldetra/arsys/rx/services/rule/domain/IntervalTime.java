/*
 * Stores a repeat interval as four separate counts, and getValue adds them up into seconds. The
 * values are neither normalized nor checked, so 90 minutes or negative counts are kept as given.
 */
package com.zaldetra.arsys.rx.services.rule.domain;

/**
 * When a timed rule runs again: after an interval of days, hours, minutes and seconds.
 */
public class IntervalTime extends TimeCriteria {
    private int days;
    private int hours;
    private int minutes;
    private int seconds;

    /**
     * Leaves all four counts at 0, so getValue returns 0 until they are set.
     */
    public IntervalTime() {
    }

    public IntervalTime(int days, int hours, int minutes, int seconds) {
        this.days = days;
        this.hours = hours;
        this.minutes = minutes;
        this.seconds = seconds;
    }

    public int getDays() {
        return days;
    }

    public void setDays(int days) {
        this.days = days;
    }

    public int getHours() {
        return hours;
    }

    public void setHours(int hours) {
        this.hours = hours;
    }

    public int getMinutes() {
        return minutes;
    }

    public void setMinutes(int minutes) {
        this.minutes = minutes;
    }

    public int getSeconds() {
        return seconds;
    }

    public void setSeconds(int seconds) {
        this.seconds = seconds;
    }

    /**
     * @return the whole interval in seconds
     */
    public long getValue() {
        // Multiplies by long constants so the sum does not overflow int; for example, 1 day, 2
        // hours, 3 minutes and 4 seconds gives 86400 + 7200 + 180 + 4 = 93784.
        return days * 86400L + hours * 3600L + minutes * 60L + seconds;
    }
}
