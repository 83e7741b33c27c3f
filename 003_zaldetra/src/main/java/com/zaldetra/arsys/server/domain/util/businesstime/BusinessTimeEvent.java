package com.zaldetra.arsys.server.domain.util.businesstime;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

/**
 * An availability period, optionally recurring, with a level and an optional zone. The default
 * level is WORKDAY_LEVEL+2 = 3.
 */
public class BusinessTimeEvent implements Comparable<BusinessTimeEvent>{
    public static final short HOLIDAY_LEVEL=2;
    public static final short WORKDAY_LEVEL=1;
    public static final short STATUS_PUBLISHED=1;
    public static final short DURATION_RECURRING=1;
    private String name;
    private boolean available;
    private int level;
    private BusinessTimePeriod period;
    private TimeZone timeZone;
    private BusinessTimeRecurringRule recurringRule;

    public BusinessTimeEvent() {
        name = "";
        available = false;
        level = WORKDAY_LEVEL+2;
        period = null;
        recurringRule = null;
        timeZone = null;
    }

    public BusinessTimeEvent(String name, BusinessTimePeriod period, boolean available, int level, TimeZone timeZone, BusinessTimeRecurringRule recurringRule) {
        this.name = name;
        this.available = available;
        this.level = level;
        this.period = period;
        this.recurringRule = recurringRule;
        this.timeZone = timeZone;
    }

    /**
     * Orders by level alone, lower first, and a non-null event sorts before null. setLevel keeps
     * the level within 1..99, but the full constructor stores it as given.
     */
    @Override
    public int compareTo(BusinessTimeEvent other) {
        if (other == null)
            return -1;
        else
            return level-other.level;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setAvailable(boolean available) {
        this.available = available;
    }

    public boolean isAvailable() {
        return available;
    }

    /**
     * Out-of-range values fall back to level 3 rather than being clamped.
     */
    public void setLevel(int level) {
        if (level <= 99 && level >= 1)
            this.level = level;
        else
            this.level = WORKDAY_LEVEL+2;
    }

    public int getLevel() {
        return level;
    }

    public void setRecurringRule(BusinessTimeRecurringRule recurringRule) {
        this.recurringRule = recurringRule;
    }

    public BusinessTimeRecurringRule getRecurringRule() {
        return this.recurringRule;
    }

    public boolean validate() {
        if (period != null && period.validate())
            return true;
        else
            return false;
    }

    public void setPeriod(BusinessTimePeriod period) {
        this.period = period;
    }

    public BusinessTimePeriod getPeriod() {
        return period;
    }

    /**
     * Requires a non-null period. Returns null once fromDate is past the period end. A
     * non-recurring event returns fromDate while inside the period, otherwise its start shifted
     * into the event's zone.
     */
    public Date nextOccurrence(Date fromDate) {
        //Check if date is already after event
        if (fromDate.after(period.getEnd())) {
            return null;
        }

        //If non-recurring, return the regular start date
        if (recurringRule == null) {
            if (period.contains(fromDate)) {
                return fromDate;
            } else {
                BusinessTimeCalendar start = new BusinessTimeCalendar(period.getStart());
                start.addTimeZoneOffset(timeZone);			//returns the date in local time zone
                return start.getTime();
            }
        }
        // The rule supplies only the date; normalizeHMS sets the time of day and the zone shift.
        Date next = recurringRule.nextOccurrence(period.getStart(), fromDate);
        if (next == null) {
            return null;
        }
        Date nextTZ = normalizeHMS(next, fromDate);

        return nextTZ;
    }

    public BusinessTimePeriodList nextOccurrences(BusinessTimePeriod interval, boolean subtract) {
        Date nextOccur;
        BusinessTimePeriod normalizedPeriod;
        Date from = interval.getStart();
        BusinessTimePeriodList occurrences = new BusinessTimePeriodList();

        nextOccur = this.nextOccurrence(from);
        //can't just compare nextOccur with interval.end, since it won't take into account the extra provided for whole day events
        if (((nextOccur == null) && !subtract) ||
                ((nextOccur != null) && subtract) && (recurringRule == null)
                && interval.getEndWithEndOfDay().before(nextOccur)) {
            // By operator precedence this runs when nothing occurs and subtract is false, or when
            // subtracting a non-recurring event that starts after the interval's end-of-day bound.
            // A null occurrence with subtract true falls through and yields an empty list.
            return null;
        }
        normalizedPeriod = normalizeOccurrence(nextOccur, interval);
        if (normalizedPeriod != null) {
            occurrences.add(normalizedPeriod);
        }

        //Consider when the other side of the TZ is active!
        if (recurringRule != null && timeZone != null && !timeZone.equals(TimeZone.getDefault()) && !(timeZone instanceof SimpleTimeZone)) {
            BusinessTimeCalendar fromCal = new BusinessTimeCalendar(from);
            //Run through the time interval for the next day.
            fromCal.addDay(true);
            Date nextDayOccur = this.nextOccurrence(fromCal.getTime());
            normalizedPeriod = normalizeOccurrence(nextDayOccur, interval);
            if (normalizedPeriod != null)
                occurrences.add(normalizedPeriod);
            //Run through the time interval for the previous day.
            fromCal.setTime(from);
            // subtractDay(false) keeps the time of day, and setStartOfDay then moves it to
            // midnight of the previous day.
            fromCal.subtractDay(false);
            fromCal.setStartOfDay();
            Date prevDayOccur = this.nextOccurrence(fromCal.getTime());
            normalizedPeriod = normalizeOccurrence(prevDayOccur, interval);
            if (normalizedPeriod != null)
                occurrences.add(normalizedPeriod);

            return occurrences.normalize();
        }

        return occurrences;
    }

    /**
     * Returns null when the occurrence starts at or after the event's end or the interval's
     * end-of-day bound. It also returns null when neither the start nor the end lies in the
     * interval. A start outside the interval is clamped to the interval start.
     */
    private BusinessTimePeriod normalizeOccurrence(Date occurrenceStart, BusinessTimePeriod interval) {
        if (occurrenceStart == null)
            return null;
        //Since we are calculating this per local TZ, the start should not be more than the end of the event, or the end of the range we're looking at.
        BusinessTimeCalendar eventStart = new BusinessTimeCalendar(period.getStart());
        eventStart.addTimeZoneOffset(timeZone);
        BusinessTimeCalendar eventEnd = new BusinessTimeCalendar(this.getPeriod().getEndWithEndOfDay());
        eventEnd.addTimeZoneOffset(timeZone);
        if (!occurrenceStart.before(eventEnd.getTime()) || !occurrenceStart.before(interval.getEndWithEndOfDay())) {
            return null;
        }

        BusinessTimeCalendar occurrenceEnd = new BusinessTimeCalendar(occurrenceStart);
        // The multi-day test below compares day, month and year separately, and any end field
        // greater than the start's counts. For example, Jan 31 to Feb 1 passes on the month.
        boolean endOfDay = period.isEndOfDay();
        //Non-recurring multi-day event, not on its last day: run to the end of the day
        if (recurringRule == null && ((eventEnd.get(Calendar.DAY_OF_MONTH) > eventStart.get(Calendar.DAY_OF_MONTH)) || (eventEnd.get(Calendar.MONTH) > eventStart.get(Calendar.MONTH)) || (eventEnd.get(Calendar.YEAR) > eventStart.get(Calendar.YEAR)))
                && !period.isLastDay(interval.getEnd())) {
            occurrenceEnd.setHMS(23, 59, 59);
            endOfDay = true;
        } else {
            //find corresponding end of a day
            //1. Calculate undo the TZ offset of the occurrence start
            //2. Use the Date to make a new TZ/calendar
            //3  Overwrite the Eq. time of the occurrence start to the timeofDay of event End: new end is XXXX-XX-XX hh:mm:ss TZ
            BusinessTimeCalendar occurrenceStartNoTZ = new BusinessTimeCalendar(occurrenceStart);
            occurrenceStartNoTZ.subtractTimeZoneOffset(timeZone);
            occurrenceEnd = new BusinessTimeCalendar(period.getEndWithEndOfDay());
            occurrenceEnd.set(occurrenceStartNoTZ.get(Calendar.YEAR), occurrenceStartNoTZ.get(Calendar.MONTH), occurrenceStartNoTZ.get(Calendar.DAY_OF_MONTH));
            occurrenceEnd.addTimeZoneOffset(timeZone);
            if (period.isEndOfDay())
                occurrenceEnd.add(Calendar.DAY_OF_MONTH, 1);			//increase a day if it's ends with end of day
            // Check for the out of range filters
            // if the start of the period is after the request interval, don't return it.
            if (interval.getStart().after(occurrenceEnd.getTime())) {
                return null;
            }
            // if the end of the period is after the request interval end, set it to the interval end
            if (occurrenceEnd.getTime().after(interval.getEnd())) {
                // When the end is clipped, the end-of-day flag follows the interval rather than
                // the event.
                occurrenceEnd.setTime(interval.getEnd());
                endOfDay = interval.isEndOfDay();
            }
        }
        //set the miliseconds to 0
        occurrenceEnd.set(BusinessTimeCalendar.MILLISECOND, 0);

        // Check for the out of range filters
        // if the event start is after the interval, set it to the beginning of the interval
        if (!interval.contains(occurrenceStart)) {
            //but if the event end is before the interval start, we don't return anything at all
            if (!interval.contains(occurrenceEnd.getTime())) {
                return null;
            } else {
                //force this event to the beginning of the interval if the end is after the beginning of the interval
                occurrenceStart = interval.getStart();
            }
        }

        BusinessTimePeriod occurrencePeriod = new BusinessTimePeriod(occurrenceStart, occurrenceEnd.getTime(), endOfDay);
        return occurrencePeriod;
    }

    /**
     * Gives the recurrence date the event's start time of day, then shifts it into the event's
     * zone. If fromDate falls later on that day but before its end-of-day bound, the start moves
     * to fromDate's time, so an occurrence already under way starts at fromDate.
     */
    private Date normalizeHMS(Date recurrenceDate, Date fromDate) {
        BusinessTimeCalendar recurrenceCal = new BusinessTimeCalendar(recurrenceDate);
        //Normalize the recurring date to the correct HMS
        BusinessTimeCalendar startCal = new BusinessTimeCalendar(period.getStart());
        recurrenceCal.set(Calendar.HOUR_OF_DAY, startCal.get(Calendar.HOUR_OF_DAY));
        recurrenceCal.set(Calendar.MINUTE, startCal.get(Calendar.MINUTE));
        recurrenceCal.set(Calendar.SECOND, startCal.get(Calendar.SECOND));
        recurrenceCal.set(Calendar.MILLISECOND, 0);
        recurrenceCal.addTimeZoneOffset(timeZone);				//add the TZ offset back in
        Calendar fromCal = new GregorianCalendar();
        fromCal.setTime(fromDate);
        BusinessTimePeriod localPeriod = new BusinessTimePeriod(recurrenceCal.getTime(), fromCal.getTime());

        BusinessTimeCalendar eventEnd = new BusinessTimeCalendar(localPeriod.getEndWithEndOfDay());
        eventEnd.addTimeZoneOffset(timeZone);
        if (localPeriod.daysBetween() == 0 && fromCal.after(recurrenceCal) && fromCal.before(eventEnd)) {						//if we don't cross any days
            //normalize the recurring date to the fromDate HMS
            recurrenceCal.set(Calendar.HOUR_OF_DAY, fromCal.get(Calendar.HOUR_OF_DAY));
            recurrenceCal.set(Calendar.MINUTE, fromCal.get(Calendar.MINUTE));
            recurrenceCal.set(Calendar.SECOND, fromCal.get(Calendar.SECOND));
            recurrenceCal.set(Calendar.MILLISECOND, 0);
            return recurrenceCal.getTime();
        } else {
            return recurrenceCal.getTime();
        }
    }

    public void setTimeZone(TimeZone timeZone) {
        this.timeZone = timeZone;
    }

    /**
     * offset is in milliseconds. A SimpleTimeZone is never shifted by BusinessTimeCalendar and
     * skips the extra day search in nextOccurrences.
     */
    public void setTimeZone(String name, int offset){
        this.timeZone = new SimpleTimeZone(offset, name);
    }

    public TimeZone getTimeZone() {
        return timeZone;
    }

    @Override
    public final String toString(){
        StringBuilder b = new StringBuilder();
        // period must be set. The offset prints as whole hours truncated toward zero, so 19800000
        // ms (+5:30) prints 5.
        b.append(name).append(";").append(period.toString()).append(";")
                .append((available)?"Available":"Not available").append(";Level ")
                .append(level).append(";Offset ")
                .append((timeZone!=null)?timeZone.getRawOffset()/1000/3600:0).append(";");
        if(recurringRule!=null){
            b.append(recurringRule.toString());
        }
        return b.toString();
    }
}
