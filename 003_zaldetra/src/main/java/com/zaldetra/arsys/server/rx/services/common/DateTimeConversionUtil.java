/*
 * Converts between strings, java.util.Date, epoch seconds and the AR DateInfo (Julian day) and
 * Time (seconds of day) values. Each parser tries a strict pattern first and falls back to reading
 * the string as a number. It throws RxFrameworkException 12095 when the string is not numeric, and
 * 8790 when a number is negative where negatives are refused. Date and time-of-day conversions use
 * the JVM default time zone, while the full timestamp and MM/dd/yyyy hh:mm:ss a patterns use GMT.
 * Formatting to strings goes through two pools of SimpleDateFormat objects and falls back to a
 * fresh formatter.
 */
package com.zaldetra.arsys.server.rx.services.common;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.value.impl.DateInfo;
import com.zaldetra.arsys.domain.value.impl.Time;
import com.zaldetra.arsys.server.domain.util.date.pool.DateTimeFormatResourcePool;
import com.zaldetra.arsys.server.rx.services.RxFrameworkException;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class DateTimeConversionUtil{
    
    private DateTimeConversionUtil() {
        // do nothing
    }

    //ISO8601 date format
    public static final String ISO8601_DATE_FORMAT ="yyyy-MM-dd";
    public static final String ISO8601_TIME_OF_DAY_FORMAT ="HH:mm:ss";
    /**
     * A literal 'Z' suffix. The formatters built on this pattern are set to GMT so the suffix
     * matches the zone used.
     */
    public static final String ISO8601_TIME_FORMAT ="yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";
    /**
     * Twelve-hour clock with an AM/PM marker. The marker text comes from the default locale,
     * because the formatter is built without one.
     */
    public static final String ISO8601_DATE_TIME_FORMAT ="MM/dd/yyyy hh:mm:ss a";
    public static final String GMT_TIMEZONE_ID = "GMT";

    private static final Integer MILLISECOND_MULTIPLIER = 1000;
    /**
     * Used twice for hours to seconds (60 * 60 = 3600) and once for minutes to seconds.
     */
    private static final Integer MULTIPLIER = 60;
    /**
     * Requires exactly four, two and two digits, so a one-digit month or day fails here before the
     * lenient-off parse is tried.
     */
    private static final Pattern LENGHT_PATTERN = Pattern.compile("^\\d{4}-\\d{2}-\\d{2}$");

    /**
     * The number of objects in a dateFormatPool which are created initially and always keep in
     * memory to avoid the overhead object creation in eviction and then creating again.
     */
    private static final int MIN_IDLE_POOL_SIZE = 10;

    /**
     * The maximum number of objects create in pool
     */
    private static final int MAX_ACTIVE_POOL_SIZE = 20;  
    
    public static DateInfo stringToDateInfo(String dateString) {
        // A new formatter on each call, because a SimpleDateFormat must not be shared across
        // threads.
        DateFormat formatter = new SimpleDateFormat(ISO8601_DATE_FORMAT);
        DateInfo dateInfo = null;
        Date date = null;
        try {
            // A length mismatch throws ParseException, so it takes the same fallback path as a
            // failed parse.
            validateLength(dateString);
            formatter.setLenient(false);
            date = formatter.parse(dateString);
            dateInfo = dateToDateInfo(date);
        } catch (ParseException e) {
            try {
                // If the DateInfo constructor rejects the string, the value is read as a long of
                // milliseconds since the epoch, not seconds as in stringToDate.
                dateInfo = new DateInfo(dateString);
            } catch (NumberFormatException e1) {
                try {
                    date = new Date(Long.parseLong(dateString));
                    return dateToDateInfo(date);
                } catch (NumberFormatException ex2) {
                	// String not 'ISO8601' format nor 'Unix Epoch' format nor 'AR System internal integer'. Bad format.
                    throw new RxFrameworkException(12095, ex2);
                }
            }
        }
        return dateInfo;
    }
    
    /**
     * Pattern.matcher(null) throws NullPointerException, so a null string escapes every fallback
     * of stringToDateInfo.
     */
    private static void validateLength(String dateString) throws ParseException {
    	Matcher matcher = LENGHT_PATTERN.matcher(dateString);
    	if(!matcher.matches()) {
    		throw new ParseException("Unparsable date : " + dateString, 0);
    	}
    }

    public static Date unixEpochToDate(long seconds) {
        // Seconds are widened to milliseconds as a long, so 90 becomes 90000 ms after the epoch.
        Date date = new Date(seconds * MILLISECOND_MULTIPLIER);
        return date;
    }

    public static long dateToUnixEpoch(Date date) {
        // Java measures time in milliseconds
        return date.getTime() / 1000;
    }

    public static DateInfo dateToDateInfo(Date date) {
        if (date == null) {
            return null;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Calendar months are zero-based, hence the +1. The day is taken in the default time zone,
        // so the same instant can map to different Julian days on servers in different zones.
        int julianDate = DateInfo.dateToJulianDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
        DateInfo dateInfo = new DateInfo(julianDate);
        return dateInfo;
    }

    public static Date dateInfoToDate(DateInfo dateInfo) {
        if (dateInfo == null) {
            return null;
        }
        Date date = dateInfo.getCalendar().getTime();
        return date;
	}

    /**
     * Converts data {@link Time} into time of date format in String. For example, AR time for 50400 
     * (seconds) will be converted to "14:00:00" 
     * 
     * @param time
     * @return
     */
    public static String arTimeToStringInTimeOfDayFormat(Time time) {
        Calendar calendar = Calendar.getInstance();
        // Milliseconds are not cleared, but the carried-over part stays below one second, so the
        // HH:mm:ss output is unaffected.
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);

        calendar.set(1970, 0, 1);

        // The formatter uses the same default zone as this calendar, so the offsets cancel. For
        // example, 3725 seconds prints as 01:02:05, and 90000 wraps past midnight to 01:00:00.
        long timestamp = calendar.getTime().getTime() + time.getValue() * MILLISECOND_MULTIPLIER;
        Date date = new Date(timestamp);
        SimpleDateFormat dateFormat = new SimpleDateFormat(ISO8601_TIME_OF_DAY_FORMAT);
        String timeValue = dateFormat.format(date);
        // An empty formatted string is turned into null.
        if (timeValue != null && timeValue.length() == 0) {
        	timeValue = null;
        }
        return timeValue;
    }

    /**
     * Converts date string, in time of day format, into date. For example, "14:00:00" to date
     * with 14:00:00 (50400 in seconds) from java epoch
     * 
     * @param value
     * @return
     */
    public static Date stringToDateInTimeOfDayFormat(String value) {
        DateFormat formatter = new SimpleDateFormat(ISO8601_TIME_OF_DAY_FORMAT);
        Date date = null;
        try {
            formatter.setLenient(false);
            // A successful parse yields that time of day on the epoch date in the default zone,
            // not on today.
            date = formatter.parse(value);
        } catch (ParseException e) {
            try {
                // numeric value: seconds since midnight of the current day
                long ue = Long.parseLong(value);
                // Negative numbers leave date null and end in error 8790 below.
                if (ue >= 0) {
                    Calendar calendar = Calendar.getInstance();
                    calendar.set(Calendar.HOUR_OF_DAY, 0);
                    calendar.set(Calendar.MINUTE, 0);
                    calendar.set(Calendar.SECOND, 0);

                    // The numeric form is measured from today's local midnight, so "3600" is 01:00
                    // today, unlike the epoch-dated result of the string form.
                    long timeInMillis = calendar.getTime().getTime() + ue * MILLISECOND_MULTIPLIER;
                    date = new Date(timeInMillis);
                }
            } catch (NumberFormatException ex) {
                throw new RxFrameworkException(12095, ex);
            }

            if (date == null) {
                throw new RxFrameworkException(8790, e);
            }
        }
        return date;
    }

	public static Time dateToArTime(Date date) {
        if (date == null) {
            // A null date maps to midnight rather than null.
            return new Time(0L);
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Only the local time of day is kept and the date is dropped, for example 14:30:15 becomes
        // 14*3600 + 30*60 + 15 = 52215.
        int seconds = calendar.get(Calendar.HOUR_OF_DAY) * MULTIPLIER * MULTIPLIER;
        seconds += calendar.get(Calendar.MINUTE) * MULTIPLIER;
        seconds += calendar.get(Calendar.SECOND);
        return new Time(seconds);
    }

    public static Date stringToDate(String dateString) {
        TimeZone tz = TimeZone.getTimeZone(GMT_TIMEZONE_ID);
        DateFormat dateFormat = new SimpleDateFormat(ISO8601_TIME_FORMAT);
        dateFormat.setTimeZone(tz);
        dateFormat.setLenient(false);
        Date date = null;
        try {
            // A strict GMT parse of the full timestamp with milliseconds and the literal Z.
            date = dateFormat.parse(dateString);
        } catch (ParseException e) {
            try {
                long ue = Long.parseLong(dateString);
                // The numeric fallback treats the value as epoch seconds, and negative values are
                // accepted here.
                date = unixEpochToDate(ue);
            } catch (NumberFormatException ex) {
            	// String not 'ISO8601' format nor 'Unix Epoch' format. Bad format.
                throw new RxFrameworkException(12095, ex);
            }
            if (date == null) {
            	// String not correct 'ISO8601' format.
                throw new RxFrameworkException(8790, e);
            }
        }
        return date;
	}

    /**
     * Keeps 10 idle and at most 20 active formatters for yyyy-MM-dd, with no time zone given.
     */
    private static DateTimeFormatResourcePool dateFormatPool = new DateTimeFormatResourcePool<SimpleDateFormat>(MIN_IDLE_POOL_SIZE, MAX_ACTIVE_POOL_SIZE, ISO8601_DATE_FORMAT);

    /**
     * Same pool sizes, but for the full timestamp in GMT, matching what stringToDate parses.
     */
    private static DateTimeFormatResourcePool timeFormatPool = new DateTimeFormatResourcePool<SimpleDateFormat>(MIN_IDLE_POOL_SIZE, MAX_ACTIVE_POOL_SIZE,
            ISO8601_TIME_FORMAT, TimeZone.getTimeZone(GMT_TIMEZONE_ID));

    public static String dateToStringInTimeFormat(Date dateValue){
    	String fieldValue = "";
    	try {
    		fieldValue = timeFormatPool.convert(dateValue);
    	} catch(ARException e){
    		// The fallback formatter is built with the same pattern and zone as the pool, so the
    		// output is the same whichever path runs.
    		SimpleDateFormat dateFormat = new SimpleDateFormat(ISO8601_TIME_FORMAT);
    		dateFormat.setTimeZone(TimeZone.getTimeZone(GMT_TIMEZONE_ID));
    		fieldValue = dateFormat.format(dateValue);
    	}
    	return fieldValue;
    }

    public static String dateToStringInDateFormat(Date dateValue){
    	String fieldValue = "";
    	try {
    		fieldValue = dateFormatPool.convert(dateValue);
    	} catch(ARException e){
    		// Like the pooled formatter, this one is given no zone, so the date is in the default
    		// zone.
    		SimpleDateFormat dateFormat = new SimpleDateFormat(ISO8601_DATE_FORMAT);
       		fieldValue = dateFormat.format(dateValue);
    	}
    	return fieldValue;
    }

    /**
     * Convert date time in String Format (ISO8601_DATE_TIME_FORMAT) to date
     * 
     * @param dateTimeString
     * @return
     */
     public static Date dateTimeStringToDate(String dateTimeString) {
        TimeZone tz = TimeZone.getTimeZone(GMT_TIMEZONE_ID);
        DateFormat dateFormat = new SimpleDateFormat(ISO8601_DATE_TIME_FORMAT);
        dateFormat.setTimeZone(tz);
        dateFormat.setLenient(false);
        Date date = null;
        try {
            date = dateFormat.parse(dateTimeString);
        } catch (ParseException e) {
            try {
                long ue = Long.parseLong(dateTimeString);
                // As in the time-of-day parser, negative seconds are refused and reach error 8790.
                // Non-numeric input throws 12095.
                if (ue >= 0) {
                    date = unixEpochToDate(ue);
                }
            } catch (NumberFormatException ex) {
                throw new RxFrameworkException(12095, ex);
            }
            if (date == null) {
                throw new RxFrameworkException(8790, e);
            }
        }
        return date;
    }

}
