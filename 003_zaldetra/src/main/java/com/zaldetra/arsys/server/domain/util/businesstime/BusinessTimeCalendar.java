/*
 * Extends a lenient Gregorian calendar with business-time helpers. It moves by whole days while
 * snapping to a day's first or last second, and it sets or copies the time of day or the calendar
 * date. It compares dates by day, and shifts the instant by the gap between its own zone's offset
 * and another zone's. Every mutator changes this calendar in place, and several also return the
 * resulting Date. Overloads taking a Date first wrap it in a new instance in the default zone.
 */
package com.zaldetra.arsys.server.domain.util.businesstime;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

public class BusinessTimeCalendar extends GregorianCalendar {
    private static final long serialVersionUID = 5902686334511609630L;

    public BusinessTimeCalendar(Date date) {
        super();
        this.setTime(date);
        this.setLenient(true);
    }

    public BusinessTimeCalendar() {
        super();
        this.setLenient(true);
    }

    public BusinessTimeCalendar(Date date, TimeZone tz) {
        super();
        this.setTime(date);
        this.setLenient(true);
        if (tz != null) {
            this.setTimeZone(tz);
            addTimeZoneOffset(tz);
        }
    }

    public Date addDay(boolean midnightStart) {
        return addDays(1, midnightStart);
    }

    public Date subtractDay(boolean dayStart) {
        return addDays(-1, dayStart);
    }

    /**
     * Days are added first, then the time is snapped: a zero or positive count goes to
     * 00:00:00.000 and a negative count to 23:59:59.000. For example, 10 March 14:30 with
     * addDays(-1, true) gives 9 March 23:59:59.
     */
    public Date addDays(int numDays, boolean midnightStart) {
        this.add(Calendar.DAY_OF_MONTH, numDays);
        if (midnightStart) {
            if (numDays >= 0) {
                this.set(Calendar.HOUR_OF_DAY, 0);
                this.set(Calendar.MINUTE, 0);
                this.set(Calendar.SECOND, 0);
            } else {
                this.set(Calendar.HOUR_OF_DAY, 23);
                this.set(Calendar.MINUTE, 59);
                this.set(Calendar.SECOND, 59);
            }
            this.set(Calendar.MILLISECOND, 0);
        }
        return this.getTime();
    }

    public Date setEndOfDay() {
        this.set(Calendar.HOUR_OF_DAY, 23);
        this.set(Calendar.MINUTE, 59);
        this.set(Calendar.SECOND, 59);
        this.set(Calendar.MILLISECOND, 0);
        return this.getTime();
    }

    public Date setStartOfDay() {
        this.set(Calendar.HOUR_OF_DAY, 0);
        this.set(Calendar.MINUTE, 0);
        this.set(Calendar.SECOND, 0);
        this.set(Calendar.MILLISECOND, 0);
        return this.getTime();
    }

    public void setHMS(int hours, int minutes, int seconds) {
        this.set(Calendar.HOUR_OF_DAY, hours);
        this.set(Calendar.MINUTE, minutes);
        this.set(Calendar.SECOND, seconds);
        this.set(Calendar.MILLISECOND, 0);
    }

    /**
     * The result is this zone's offset at the current instant minus the given zone's offset at the
     * same wall-clock fields. A null or SimpleTimeZone argument gives zero. With this zone at
     * UTC+1 and the argument at UTC-5, the result is 3,600,000 - (-18,000,000) = 21,600,000 ms,
     * which is six hours.
     */
    private int getTimeZoneOffset(TimeZone timeZone) {
        int offset=0;
        if (timeZone != null && !(timeZone instanceof SimpleTimeZone)) {
            int gmtOffsetLocal = this.getTimeZone().getOffset(this.getTimeInMillis());
            Calendar calTimeZone = new GregorianCalendar(timeZone);
            calTimeZone.set(this.get(Calendar.YEAR), this.get(Calendar.MONTH), this.get(Calendar.DAY_OF_MONTH), this.get(Calendar.HOUR_OF_DAY), this.get(Calendar.MINUTE), this.get(Calendar.SECOND));
            int gmtOffset = timeZone.getOffset(calTimeZone.getTimeInMillis());
            offset=gmtOffsetLocal - gmtOffset;
        }
        return offset;
    }

    public void addTimeZoneOffset(TimeZone timeZone) {
        this.add(Calendar.MILLISECOND, getTimeZoneOffset(timeZone));
    }

    /**
     * This is the inverse of addTimeZoneOffset only while the calendar's fields give the same
     * offset difference before and after the shift.
     */
    public void subtractTimeZoneOffset(TimeZone timeZone) {
        this.add(Calendar.MILLISECOND, -getTimeZoneOffset(timeZone));
    }

    public boolean isSameDay(Date date) {
        if (date == null) {
            return false;
        }
        return this.isSameDay(new BusinessTimeCalendar(date));
    }

    public boolean isSameDay(BusinessTimeCalendar date) {
        if (date == null) {
            return false;
        }
        // Only the year, month and day fields are compared, each read in its own calendar's zone,
        // so the time of day is ignored.
        if (this.get(Calendar.YEAR) == date.get(Calendar.YEAR)
                && this.get(Calendar.MONTH) == date.get(Calendar.MONTH)
                && this.get(Calendar.DAY_OF_MONTH) == date.get(Calendar.DAY_OF_MONTH)) {
            return true;
        }
        return false;
    }

    public void setTimeOfDay(Date from) {
        if (from == null) {
            return;
        }
        this.setTimeOfDay(new BusinessTimeCalendar(from));
    }

    public void setTimeOfDay(Calendar from) {
        if (from == null) {
            return;
        }
        // Unlike setHMS, milliseconds are copied rather than zeroed.
        this.set(Calendar.HOUR_OF_DAY, from.get(HOUR_OF_DAY));
        this.set(Calendar.MINUTE, from.get(MINUTE));
        this.set(Calendar.SECOND, from.get(SECOND));
        this.set(Calendar.MILLISECOND, from.get(MILLISECOND));
    }

    /**
     * Calendar.before(Object) is false for anything that is not a Calendar, so the Date is wrapped
     * first.
     */
    public boolean before(Date when) {
        return this.before(new BusinessTimeCalendar(when));
    }

    public boolean after(Date when) {
        return this.after(new BusinessTimeCalendar(when));
    }

    public void setDateOfYear(Calendar from) {
        if (from == null) {
            return;
        }
        this.set(Calendar.YEAR, from.get(Calendar.YEAR));
        this.set(Calendar.MONTH, from.get(Calendar.MONTH));
        this.set(Calendar.DAY_OF_MONTH, from.get(Calendar.DAY_OF_MONTH));
    }

    public void setDateOfYear(Date from) {
        this.setDateOfYear(new BusinessTimeCalendar(from));
    }

    /**
     * This calendar's time of day is copied onto the argument's date, so only the dates decide the
     * result.
     */
    public boolean dateOfYearAfter(Calendar from) {
        BusinessTimeCalendar fromCal = new BusinessTimeCalendar(from.getTime());
        fromCal.setTimeOfDay(this);
        return this.after(fromCal);
    }

    public boolean dateOfYearBefore(Calendar from) {
        BusinessTimeCalendar fromCal = new BusinessTimeCalendar(from.getTime());
        fromCal.setTimeOfDay(this);
        return this.before(fromCal);
    }
}
