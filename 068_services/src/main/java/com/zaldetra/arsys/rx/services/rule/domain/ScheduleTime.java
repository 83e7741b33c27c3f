package com.zaldetra.arsys.rx.services.rule.domain;

import java.util.Set;

/**
 * When a timed rule runs: on the given days of the month and days of the week, at the given hours,
 * at the given minute and second of each.
 */
public class ScheduleTime extends TimeCriteria {
    private Set<Integer> monthDays;
    private Set<DayOfWeek> weekDays;
    private Set<Integer> hours;
    private int minute;
    private int seconds;

    public ScheduleTime() {
    }

    public ScheduleTime(Set<Integer> monthDays, Set<DayOfWeek> weekDays, Set<Integer> hours, int minute,
            int seconds) {
        this.monthDays = monthDays;
        this.weekDays = weekDays;
        this.hours = hours;
        this.minute = minute;
        this.seconds = seconds;
    }

    /**
     * @return the days of the month, 1 to 31
     */
    public Set<Integer> getMonthDays() {
        return monthDays;
    }

    public void setMonthDays(Set<Integer> monthDays) {
        this.monthDays = monthDays;
    }

    public Set<DayOfWeek> getWeekDays() {
        return weekDays;
    }

    public void setWeekDays(Set<DayOfWeek> weekDays) {
        this.weekDays = weekDays;
    }

    /**
     * @return the hours of the day, 0 to 23
     */
    public Set<Integer> getHours() {
        return hours;
    }

    public void setHours(Set<Integer> hours) {
        this.hours = hours;
    }

    public int getMinute() {
        return minute;
    }

    public void setMinute(int minute) {
        this.minute = minute;
    }

    public int getSeconds() {
        return seconds;
    }

    public void setSeconds(int seconds) {
        this.seconds = seconds;
    }
}
