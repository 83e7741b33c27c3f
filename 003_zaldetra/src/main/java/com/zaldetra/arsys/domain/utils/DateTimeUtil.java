package com.zaldetra.arsys.domain.utils;

import com.zaldetra.arsys.common.utils.CatalogReader;
import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.DateInfo;
import com.zaldetra.arsys.domain.value.impl.Time;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.YearMonth;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import javax.xml.bind.DatatypeConverter;

import org.apache.commons.lang3.StringUtils;
import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormatter;
import org.joda.time.format.ISODateTimeFormat;
import org.slf4j.Logger;

/**
 * A class of miscellaneous static methods for formatting a parsing date/time values for Date, Time and Integer
 * fields.
 */

public class DateTimeUtil {

    /**
     * One minute is 60 * 1000 = 60000 ms.
     */
    public static final int MINUTE_TO_MILLIS_FACTOR = 60 * 1000;
    public static final int DATETIME = 0;

    public static final int DATE_ONLY = 1;
    public static final int TIME_ONLY = 2;
    public static final String ISO8601_DATE_ONLY_FORMAT = "yyyy-MM-dd";
    public static final String YEAR_MONTH_FORMAT = "yyyy-MM";
    public static final String ISO8601_TIME_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";
    public static final String ISO8601_TIME_FORMAT_UTC = "yyyy-MM-dd'T'HH:mm:ss";
    public static final String UTC_TIMZONE = "UTC";
    public static final String GMT_TIMEZONE_ID = "GMT";
    public static final ZoneId utcZoneId = ZoneId.of(UTC_TIMZONE);

    /**
     * One map per thread, keyed by locale display name. Instances are never removed and are reused
     * across calls.
     */
    private static final ThreadLocal<Map<String, SimpleDateFormat>> simpleDateFormatThreadLocal = new ThreadLocal<Map<String, SimpleDateFormat>>() {
        @Override
        protected Map<String, SimpleDateFormat> initialValue() {
            return new HashMap<String, SimpleDateFormat>();
        }
    };

    private static final ThreadLocal<Map<String, SimpleDateFormat>> simpleTimeFormatThreadLocal = new ThreadLocal<Map<String, SimpleDateFormat>>() {
        @Override
        protected Map<String, SimpleDateFormat> initialValue() {
            return new HashMap<String, SimpleDateFormat>();
        }
    };

    private static String dateTimePattern = DateTimeFormatConverter
            .convertDateFormatIfNativeStyleAndValidate(System.getenv("ARDATE"));

    private static String dateOnlyPattern = DateTimeFormatConverter
            .convertDateFormatIfNativeStyleAndValidate(System.getenv("ARDATEONLY"));

    private static String timeOfDayPattern = DateTimeFormatConverter
            .convertDateFormatIfNativeStyleAndValidate(System.getenv("ARTIMEONLY"));

    private static final String TIME_PATTERN = "HH:mm:ss";

    /**
     * The order runs from shortest to most verbose; earlier styles are tried first.
     */
    private static int[] dateStyles = {DateFormat.SHORT, DateFormat.MEDIUM, DateFormat.LONG, DateFormat.FULL};
    /**
     * These are tried in order. The empty entry stands for "date only" when parsing DATETIME, and
     * never matches when used on its own.
     */
    private static String[] fmtStrings = {"H:mm:ss", "H:mm", "H:mma", "H:mm:ssZ", "H:mm:ssa", ""};

    private final static String[] WEEK_DAY_STRS = {"Sunday", "Monday", "Tuesday", "Wednesday", "Thursday", "Friday",
            "Saturday"};

    private static final int AVG_DATE_TIME_FORMAT_LENGTH = 50;
    private static final Logger LOGGER = PlatformLogFactory.getLogger(DateTimeUtil.class);

    static {
        try {
            // Environment patterns (ARDATE, ARDATEONLY, ARTIMEONLY) take precedence. Only the ones
            // that are unset or rejected by the converter are derived from the default locale's
            // SHORT date and MEDIUM time patterns.
            if ((dateTimePattern == null) || (timeOfDayPattern == null) || (dateOnlyPattern == null)) {
                Locale localeForPattern = Locale.getDefault();
                DateFormat dateFormatter1 = DateFormat.getDateInstance(DateFormat.SHORT, localeForPattern);
                DateFormat timeFormatter1 = DateFormat.getTimeInstance(DateFormat.MEDIUM, localeForPattern);
                String datePattern1 = ((SimpleDateFormat) dateFormatter1).toPattern();

                // Two-digit years are widened. For example, "M/d/yy" becomes "M/d/yyyy", so the
                // same pattern can round-trip four-digit years.
                if (!datePattern1.contains("yyyy")) {
                    datePattern1 = datePattern1.replaceAll("yy", "yyyy");
                }

                String timePattern1 = ((SimpleDateFormat) timeFormatter1).toPattern();

                if (dateTimePattern == null) {
                    dateTimePattern = datePattern1 + " " + timePattern1;
                }
                if (timeOfDayPattern == null) {
                    timeOfDayPattern = timePattern1;
                }
                if (dateOnlyPattern == null) {
                    dateOnlyPattern = datePattern1;
                }
            }
        } catch (Exception ex) {
            // If deriving the locale patterns fails (for example, the locale's DateFormat is not a
            // SimpleDateFormat), fixed US-style patterns fill whichever values are still null.
            if (dateTimePattern == null) {
                dateTimePattern = "MM/dd/yyyy hh:mm:ss a";
            }
            if (timeOfDayPattern == null) {
                timeOfDayPattern = "hh:mm:ss a";
            }
            if (dateOnlyPattern == null) {
                dateOnlyPattern = "MM/dd/yyyy";
            }
        }
    }

    // get strings out of catalog ---------------

    private static int Monday = 2781;
    private static int Tuesday = 2782;
    private static int Wednesday = 2783;
    private static int Thursday = 2784;
    private static int Friday = 2785;
    private static int Saturday = 2786;
    private static int Sunday = 2787;

    private static int January = 5115;
    private static int February = 5116;
    private static int March = 5117;
    private static int April = 5118;
    private static int May = 5119;
    private static int June = 5120;
    private static int July = 5121;
    private static int August = 5122;
    private static int September = 5123;
    private static int October = 5124;
    private static int November = 5125;
    private static int December = 5126;

    private static String MondayString = readFromCatalog(Monday);
    private static String TuesdayString = readFromCatalog(Tuesday);
    private static String WednesdayString = readFromCatalog(Wednesday);
    private static String ThursdayString = readFromCatalog(Thursday);
    private static String FridayString = readFromCatalog(Friday);
    private static String SaturdayString = readFromCatalog(Saturday);
    private static String SundayString = readFromCatalog(Sunday);

    private static String JanuaryString = readFromCatalog(January);
    private static String FebruaryString = readFromCatalog(February);
    private static String MarchString = readFromCatalog(March);
    private static String AprilString = readFromCatalog(April);
    private static String MayString = readFromCatalog(May);
    private static String JuneString = readFromCatalog(June);
    private static String JulyString = readFromCatalog(July);
    private static String AugustString = readFromCatalog(August);
    private static String SeptemberString = readFromCatalog(September);
    private static String OctoberString = readFromCatalog(October);
    private static String NovemberString = readFromCatalog(November);
    private static String DecemberString = readFromCatalog(December);


    /**
     * Format objTStamp (assumed to be of date TYPE) into a string using the default date-only pattern. The
     * locale is currently not used.
     *
     * @param objTStamp
     * @param locale
     * @return the formatted date string, or null if the value can't be formatted.
     */
    public static String formatDateOnly(Object objTStamp, Locale locale) {
        // work with machine default
        DateFormat sdf = null;
        // A fresh instance per call, so the pattern changes below are not shared with other calls.
        sdf = DateFormat.getDateInstance();

        if (sdf instanceof SimpleDateFormat) {
            SimpleDateFormat simpleFormat = (SimpleDateFormat) sdf;
            simpleFormat.applyPattern(dateOnlyPattern);
            sdf = simpleFormat;
        }

        Date date = null;

        try {
            if (objTStamp instanceof Value) {
                objTStamp = ((Value) objTStamp).getValue();
            }
            if (objTStamp instanceof Date) {
                date = (Date) objTStamp;
            } else if (objTStamp instanceof Long) {
                Long l = (Long) objTStamp;
            } else if (objTStamp instanceof DateInfo) {
                DateInfo di = (DateInfo) objTStamp;
                date = new Date(di.getCalendar().getTimeInMillis());
            }

            // check if date is "null", if so, return null now
            if (date == null)
                return null;

            Calendar cal = new GregorianCalendar();
            cal.setTime(date);
            // Years before the common era would otherwise print like AD years, so the era
            // designator is appended. The formatter is a fresh instance, so the change does not
            // carry over to other calls.
            if (cal.get(Calendar.ERA) == GregorianCalendar.BC) {
                // add year era designator
                String pattern = ((SimpleDateFormat) sdf).toPattern();
                pattern += " G";
                ((SimpleDateFormat) sdf).applyPattern(pattern);
            }
            return sdf.format(date);
        } catch (ClassCastException cce) {
            return null;
        }
    }

    /**
     * Get numerical value in seconds of objTStamp (can be Date of TIME type, or Date/Long) into a long.
     *
     * @param objTStamp can be a Time, Date or Long
     * @return the numerical representation of the seconds
     */
    public static long getNumericSeconds(Object objTStamp) {
        try {
            if (objTStamp instanceof Time) {
                return ((Time) objTStamp).getValue();
            } else if (objTStamp instanceof Date) {
                // A Date is reduced to whole epoch seconds, while a Long is returned unchanged as
                // seconds.
                return ((Date) objTStamp).getTime() / 1000;
            } else if (objTStamp instanceof Long) {
                return ((Long) objTStamp).longValue();
            }
        } catch (ClassCastException cce) {
        }

        // null and unsupported types give 0, which cannot be told apart from the epoch itself.
        return 0L;
    }

    /**
     * Return a Time Zone with no Daylight Saving time and no associated city. The underlying time is assumed
     * to be UTC.
     */
    public static TimeZone getNormalizedTimeZone() {
        // Etc/UTC has a fixed zero offset and no daylight saving changes.
        return TimeZone.getTimeZone("Etc/UTC");
    }

    /**
     * Format objTStamp (assumed to be of date TYPE) into a string for the given locale. If locale is null then
     * use the default locale. Note: this method assumes that Time values are stored as seconds past midnight
     * for the specified timezone, if no Time Zone is passed then the time is assumed to be local.
     *
     * @param objTStamp
     * @param locale    is the locale to be applied (null == use default)
     * @return
     */
    public static String formatTimeOfDay(Object objTStamp, Locale locale) {
        return formatTimeOfDay(objTStamp, locale, null);
    }

    /**
     * Format objTStamp (assumed to be of date TYPE) into a string for the given locale. If locale is null then
     * use the default locale. the timezone is relevant for TIME valued-fields
     *
     * @param objTStamp is the time value
     * @param locale    is the locale to be used for display
     * @param timeZone  the timezone to be used... if null then the default timezone is used
     * @return a string representation of the value
     */
    public static String formatTimeOfDay(Object objTStamp, Locale locale, TimeZone timeZone) {

        DateFormat sdf = null;

        if (timeZone == null) {
            timeZone = TimeZone.getDefault();
        }

        if (locale == null) {
            locale = Locale.getDefault();
            // With no locale, the configured time-of-day pattern is applied to a fresh default
            // DateFormat.
            sdf = DateFormat.getDateInstance();
            if (sdf instanceof SimpleDateFormat) {
                SimpleDateFormat simpleFormat = (SimpleDateFormat) sdf;
                simpleFormat.applyPattern(timeOfDayPattern);
                sdf = simpleFormat;
            }
        } else {
            // With an explicit locale, the locale's MEDIUM time pattern and the given timeZone are
            // used instead of the configured time-of-day pattern.
            sdf = DateFormat.getTimeInstance(DateFormat.MEDIUM, locale);
            sdf.setTimeZone(timeZone);
            if (sdf instanceof SimpleDateFormat) {
                SimpleDateFormat simpleFormat = (SimpleDateFormat) sdf;
                String pattern = simpleFormat.toPattern();
                if (!pattern.contains("yyyy")) {
                    pattern = pattern.replaceAll("yy", "yyyy");
                    simpleFormat.applyPattern(pattern);
                    sdf = simpleFormat;
                }
            }
        }

        String dte = null;

        try {
            if (objTStamp instanceof Value) {
                objTStamp = ((Value) objTStamp).getValue();
            }
            if (objTStamp instanceof Time) {
                // based on 'seconds since midnight', remove time part
                // from the day-time value
                long seconds = ((Time) objTStamp).getValue();
                // Starts from today's midnight in timeZone and adds the seconds. For example, 3661
                // is shown as 01:01:01.
                Calendar c = Calendar.getInstance(timeZone, locale);
                c.set(Calendar.HOUR_OF_DAY, 0);
                c.set(Calendar.MINUTE, 0);
                c.set(Calendar.SECOND, 0);
                c.set(Calendar.MILLISECOND, 0);
                c.add(Calendar.SECOND, (int) seconds);
                dte = sdf.format(c.getTime());
            } else if (objTStamp instanceof Date) {
                dte = sdf.format((Date) objTStamp);
            } else if (objTStamp instanceof Long) {
                // Long and Integer values are taken as milliseconds here, not seconds; a Time
                // value is taken as seconds past midnight.
                Long ln = (Long) objTStamp;
                dte = sdf.format(new Date(ln.longValue()));
            } else if (objTStamp instanceof Integer) {
                Integer ln = (Integer) objTStamp;
                dte = sdf.format(new Date(ln.intValue()));
            }
        } catch (ClassCastException cce) {
        }

        return dte;
    }

    /**
     * Format objTStamp (assumed to be of date TYPE) into a string using the default date-time pattern and the
     * default locale.
     *
     * @param objTime is a number or Date
     * @param locale  is the locale of the user (currently not used)
     * @return formatted string
     */
    public static String formatDateTime(Object objTime, Locale locale) {
        return formatDateTime(objTime, locale, null);
    }

    /**
     * Format objTStamp (assumed to be of date TYPE) into a string using the default date-time pattern and the
     * default locale. The locale and time zone are currently not used.
     *
     * @param objTime
     * @param locale
     * @return formatted string
     */
    public static String formatDateTime(Object objTime, Locale locale, TimeZone timeZone) {
        String date = null;

        try {
            if (objTime instanceof Date) {
                date = formatUsingDefaultDatePattern((Date) objTime);
            } else if (objTime instanceof Long) {
                // A Long value is taken as milliseconds since the epoch.
                Long longTime = (Long) objTime;
                date = formatUsingDefaultDatePattern(new Date(longTime.longValue()));
            } else if (objTime instanceof Time) {
                Time tmeTime = (Time) objTime;
                // A Time value is taken as epoch seconds. The cast makes the multiplication by
                // 1000 happen in long arithmetic.
                date = formatUsingDefaultDatePattern(new Date(tmeTime.getValue() * 1000));
            }
        } catch (ClassCastException cce) {
        }

        return date;
    }

    /**
     * Format the Date using the default Date time pattern and Default Locale
     *
     * @param date
     * @return date string
     */
    public static String formatUsingDefaultDatePattern(Date date) {

        SimpleDateFormat sdf = createOrGetSimpleDateFormat(Locale.getDefault());
        // The cached formatter may still hold another pattern from an earlier call on this thread,
        // so the pattern is applied on every call.
        sdf.applyPattern(dateTimePattern);

        return sdf.format(date);
    }

    /**
     * Format the Date using Default Date Only pattern and Default Locale
     *
     * @param date
     * @return date string
     */
    public static String formatUsingDefaultDateOnlyPattern(Date date) {

        SimpleDateFormat sdf = createOrGetSimpleDateFormat(Locale.getDefault());
        sdf.applyPattern(dateOnlyPattern);

        return sdf.format(date);
    }

    /**
     * Format the Date using Default Time Only pattern and Default Locale
     *
     * @param date
     * @return date string
     */
    public static String formatUsingDefaultTimeOfDayPattern(Date date) {

        SimpleDateFormat sdf = createOrGetSimpleDateFormat(Locale.getDefault());
        sdf.applyPattern(timeOfDayPattern);

        return sdf.format(date);
    }

    /**
     * Format date using the pattern passed and the Default Locale
     *
     * @param date
     * @param pattern
     * @return date string
     */
    public static String formatTimeUsingPattern(Date date, String pattern) {

        SimpleDateFormat sdf = createOrGetSimpleDateFormat(Locale.getDefault());
        sdf.applyPattern(pattern); return sdf.format(date);
    }


    /**
     * Used to compute the 'hour' value of a Date or DateTime value
     *
     * @param objTime
     * @param locale
     * @return 0..23 or -1 if the value can't be used.
     */
    public static int getHour(Object objTime, Locale locale) {
        return getTimeField(objTime, Calendar.HOUR_OF_DAY, locale);
    }

    /**
     * Used to compute the 'minute' value of a Date or DateTime value
     *
     * @param objTime is a Date or Time valued field, can be 'null'
     * @param locale is a Locale (or null)
     * @return 0..59 or -1 if the value can't be used.
     */
    public static int getMinute(Object objTime, Locale locale) {
        return getTimeField(objTime, Calendar.MINUTE, locale);
    }

    /**
     * Used to compute the 'second' value of a Date or DateTime value
     *
     * @param objTime is a Date or Time valued field, can be 'null'
     * @param locale is a Locale (or null)
     * @return 0..59 or -1 if the value can't be used.
     */
    public static int getSecond(Object objTime, Locale locale) {
        return getTimeField(objTime, Calendar.SECOND, locale);
    }

    /**
     * Used to compute the 'year' value of a Date
     *
     * @param objTime is a Date valued field
     * @param locale is a Locale (or null)
     * @return the year or -1 if the value can't be used.
     */
    public static int getYear(Object objTime, Locale locale) {
        return getTimeField(objTime, Calendar.YEAR, locale);
    }

    /**
     * Used to compute the 'month of year' value of a Date
     *
     * @param objTime is a Date valued field
     * @param locale is a Locale (or null)
     * @return 1..12 or -1 if the value can't be used.
     */
    public static int getMonth(Object objTime, Locale locale) {
        int month = getTimeField(objTime, Calendar.MONTH, locale);
        // Calendar.MONTH is 0-based; adding 1 gives 1..12, while -1 stays -1.
        if (month >= 0) {
            month++;
        }
        return month;
    }

    /**
     * Used to compute the 'day of month' value of a Date
     *
     * @param objTime is a Date valued field
     * @param locale is a Locale (or null)
     * @return 1..31 or -1 if the value can't be used.
     */
    public static int getDay(Object objTime, Locale locale) {
        return getTimeField(objTime, Calendar.DAY_OF_MONTH, locale);
    }

    /**
     * Used to compute the 'day of week' value of a Date
     *
     * @param objTime is a Date valued field
     * @param locale is a Locale (or null)
     * @return 1..7 or -1 if the value can't be used.
     */
    public static int getWeekday(Object objTime, Locale locale) {
        return getTimeField(objTime, Calendar.DAY_OF_WEEK, locale);
    }

    /**
     * Used to compute the String value of a 'day of week' for Date's
     *
     * @param weekday
     * @return English name of Weekday number (1 => Sunday, 7 => Saturday)
     */
    public static String formatWeekdayAsString(int weekday) {
        String ret = "";
        // Weekday 1..7 maps to array index 0..6 (1 => Sunday). Anything else gives "".
        if ((weekday > 0) && (weekday < 8)) {
            ret = WEEK_DAY_STRS[weekday - 1];
        }
        return ret;
    }

    /**
     * Internal method to access the given Calendar field of a Date or Integer value
     */
    private static int getTimeField(Object objTime, int field, Locale locale) {
        Date date = null;
        if (locale == null) {
            locale = Locale.getDefault();
        }
        Calendar calendar = Calendar.getInstance(locale);

        try {
            if (objTime instanceof Date) {
                date = (Date) objTime;
            } else if (objTime instanceof Integer) {
                Integer intTime = (Integer) objTime;
                // An Integer is taken as milliseconds since the epoch, so it only reaches about
                // 24.8 days past 1970-01-01. A Long or any other type gives -1.
                date = new Date(intTime.intValue());
            }
        } catch (ClassCastException cce) { // not an issue
        }

        if (date != null) {
            calendar.setTime(date);

            // The field is read in the JVM default time zone, with the calendar type of the given
            // locale.
            return calendar.get(field);
        }

        return -1;
    }



    // get strings out of catalog ---------------
    private static String readFromCatalog(int errorNum) {
        String msg;

        try {
            msg = CatalogReader.getInstance().getMessage("arcatalog_misc", errorNum);
        } catch (Exception e) {
            msg = null;
        }

        // A reply starting with "Message not" is treated like a missing entry, so callers use
        // their English fallback names.
        if ((msg != null) && msg.startsWith("Message not")) {
            msg = null;
        }

        return msg;
    }

    /**
     * Get name of given week day. (1 == Sunday)
     */
    public static String getDayName(int day) {
        int offset;
        // The catalog lists Monday first (2781..2787), but day numbers start at Sunday = 1. So
        // Monday (2) maps to offset 0, Wednesday (4) to offset 2 (2783), and Sunday (1) to offset
        // 6 (2787).
        if (day > 1) {
            offset = day - 2;
        } else {
            offset = 6;
        }

        String out = readFromCatalog(Monday + offset);

        if (out == null) {
            // The English fallback covers only days 1..7. For other values, the catalog result
            // (possibly null) is returned.
            switch (day) {
                case 1:
                    out = "Sunday";
                    break;
                case 2:
                    out = "Monday";
                    break;
                case 3:
                    out = "Tuesday";
                    break;
                case 4:
                    out = "Wednesday";
                    break;
                case 5:
                    out = "Thursday";
                    break;
                case 6:
                    out = "Friday";
                    break;
                case 7:
                    out = "Saturday";
                    break;
            }
        }
        return out;
    }

    /**
     * Get name of given month. (0 == January)
     */
    public static String getMonthName(int month) {
        // Months are 0-based here: 0 maps to 5115 (January) and 11 to 5126 (December).
        String out = readFromCatalog(month + January);

        if (out == null) {
            switch (month) {
                case 0:
                    out = "January";
                    break;
                case 1:
                    out = "February";
                    break;
                case 2:
                    out = "March";
                    break;
                case 3:
                    out = "April";
                    break;
                case 4:
                    out = "May";
                    break;
                case 5:
                    out = "June";
                    break;
                case 6:
                    out = "July";
                    break;
                case 7:
                    out = "August";
                    break;
                case 8:
                    out = "September";
                    break;
                case 9:
                    out = "October";
                    break;
                case 10:
                    out = "November";
                    break;
                case 11:
                    out = "December";
                    break;
            }
        }
        return out;
    }

    /**
     * get index of a given week day name
     */
    public static int getMonthNum(String name) {
        int i = 0;
        if (name.equals(MondayString)) {
            i = 0;
        }
        if (name.equals(TuesdayString)) {
            i = 1;
        }
        if (name.equals(WednesdayString)) {
            i = 2;
        }
        if (name.equals(ThursdayString)) {
            i = 3;
        }
        if (name.equals(FridayString)) {
            i = 4;
        }
        if (name.equals(SaturdayString)) {
            i = 5;
        }
        if (name.equals(SundayString)) {
            i = 6;
        }
        return i;
    }

    /**
     * get index of a given month name
     */
    public static int getDayNum(String day) {
        int i = 0;
        if (day.equals(JanuaryString)) {
            i = 0;
        }
        if (day.equals(FebruaryString)) {
            i = 1;
        }
        if (day.equals(MarchString)) {
            i = 2;
        }
        if (day.equals(AprilString)) {
            i = 3;
        }
        if (day.equals(MayString)) {
            i = 4;
        }
        if (day.equals(JuneString)) {
            i = 5;
        }
        if (day.equals(JulyString)) {
            i = 6;
        }
        if (day.equals(AugustString)) {
            i = 7;
        }
        if (day.equals(SeptemberString)) {
            i = 8;
        }
        if (day.equals(OctoberString)) {
            i = 9;
        }
        if (day.equals(NovemberString)) {
            i = 10;
        }
        if (day.equals(DecemberString)) {
            i = 11;
        }
        return i;
    }

    /**
     * Parse an input string as DATETIME value.
     *
     * @param stringRepresentation is a date-time string (can't be null)
     * @param locale is a Locale (or null)
     * @param type is DATETIME, DATE_ONLY or TIME_ONLY
     * @return a Date
     */
    public static Date parseDateTime(String stringRepresentation, Locale locale, int type) throws ARException {
        return parseDateTime(stringRepresentation, locale, null, type, false);
    }

    /**
     * Tries, in order: the default pattern for the type, the locale's DateFormat styles, the
     * custom time patterns, an ISO form, and finally a numeric epoch-seconds string. The first
     * attempt that succeeds wins. locale null means the default locale. ARException 8957 is thrown
     * when nothing matches.
     */
    public static Date parseDateTime(
            String stringRepresentation,
            Locale locale,
            TimeZone timezone,
            int type,
            boolean parseEpochDateTime)
            throws ARException
    {
        Date date = null;
        boolean success = false;
        int dtStyle;

        if (locale == null) {
            locale = Locale.getDefault();
        }

        // A type other than DATETIME, DATE_ONLY or TIME_ONLY matches no case; only the
        // numeric-epoch fallback below is attempted.
        switch (type) {
            case DATETIME:
                // Attempt to parse the date string as DateTime using the local
                // system default datetime format.
                date = parseDefaultDateTime(stringRepresentation, locale);
                if (date != null)
                    return date;


                for (int i = 0; i < dateStyles.length && !success; i++) {
                    dtStyle = dateStyles[i];

                    String dtFormat = ((SimpleDateFormat) DateFormat.getDateInstance(dtStyle, locale)).toPattern();

                    // Each date style is paired first with every time style (j below
                    // dateStyles.length), then with each custom time pattern. With 4 styles and 6
                    // patterns, that is up to 40 attempts before the ISO and epoch fallbacks.
                    for (int j = 0; j < dateStyles.length + fmtStrings.length && !success; j++) {
                        ParsePosition parsePosition = new ParsePosition(0);

                        try {
                            if (j < dateStyles.length) {
                                DateFormat dateFormat = DateFormat.getDateTimeInstance(dtStyle,
                                        dateStyles[j],
                                        locale);
                                dateFormat.setLenient(false);
                                date = dateFormat.parse(stringRepresentation, parsePosition);

                                // A match counts only when the whole string was consumed. A
                                // partial parse such as "1/2/18 10:00 junk" leaves the index short
                                // of the length, and the next style or format is tried.
                                if (parsePosition.getIndex() == stringRepresentation.length()) {
                                    success = true;
                                }
                            } else {
                                String stringFormat = fmtStrings[j - dateStyles.length];
                                // The empty custom pattern means "date only": parseDateOnly is
                                // tried first. If it fails, the trimmed pattern below is just the
                                // date style's own pattern.
                                if (stringFormat.isEmpty()) {
                                    LOGGER.debug("From DATETIME invoking parseDateOnly() for Date :" + stringRepresentation);
                                    date = parseDateOnly(stringRepresentation, locale, timezone, parseEpochDateTime);
                                    LOGGER.debug("parseDateOnly() Returned Date :" + stringRepresentation);
                                    if (date != null) {
                                        success = true;
                                    }
                                    //fall thru to try custom formats
                                }

                                // only if we have parsed neither yet
                                if (!success) {
                                    StringBuilder formatStrBuilder = new StringBuilder(AVG_DATE_TIME_FORMAT_LENGTH);
                                    formatStrBuilder.append(dtFormat);
                                    formatStrBuilder.append(" ");
                                    formatStrBuilder.append(stringFormat);
                                    // The trim drops the trailing space left by the empty pattern.
                                    // For example, "M/d/yy" + " " + "H:mm" gives "M/d/yy H:mm",
                                    // while "M/d/yy" + " " + "" gives "M/d/yy".
                                    String formatStr = formatStrBuilder.toString().trim();
                                    SimpleDateFormat sFormat = new SimpleDateFormat(formatStr, locale);
                                    sFormat.setLenient(false);
                                    date = sFormat.parse(stringRepresentation, parsePosition);
                                    if (parsePosition.getIndex() == stringRepresentation.length()) {
                                        success = true;
                                    }
                                }
                            }
                        } catch (Exception e) {
                        }
                    }
                }

                // Such a mess of conversions has failed
                if (date == null) {
                    // check if epoch date parsing
                    if (parseEpochDateTime) {
                        try {
                            ParsePosition parsePosition = new ParsePosition(0);
                            // With parseEpochDateTime set, only a plain "yyyy-MM-dd" date is
                            // accepted at this point, read in the given timezone (or the default
                            // one when timezone is null). The Joda ISO parser is not used on this
                            // path.
                            SimpleDateFormat sFormat = new SimpleDateFormat(ISO8601_DATE_ONLY_FORMAT, locale);
                            if(timezone != null)
                                sFormat.setTimeZone(timezone);
                            date = sFormat.parse(stringRepresentation, parsePosition);
                            if (parsePosition.getIndex() == stringRepresentation.length()) {
                                success = true;
                            }
                        } catch (Exception e) {
                            // Any exception from the ISO-date attempt leaves the switch with date
                            // still null.
                            break;
                        }
                    } else {
                    //check if string is a ISO date, if so, parse to Date
                    //Joda-time fails to parse when a string contains an invalid date. This is a expected behavior. Ignore the exception.
                    DateTimeFormatter parser = ISODateTimeFormat.dateTimeParser();
                    try {
                        DateTime dateTime = parser.parseDateTime(stringRepresentation);
                        // ISO strings with a year after 2038 are rejected. The break leaves date
                        // null, so only the numeric-epoch fallback below can still accept the
                        // input; otherwise ARException 8957 is thrown.
                        if(dateTime.year().get()<=2038){
                            date = dateTime.toDate();
                        }else {
                            break;
                        }
                    } catch (IllegalArgumentException e) {

                    }
                }
                }
                break;

            case DATE_ONLY:
                // DATE_ONLY throws without the input text in the message and never reaches the
                // numeric-epoch fallback.
                date = parseDateOnly(stringRepresentation, locale, timezone, parseEpochDateTime);
                // if the date is unparsable, throw exception
                if (date == null)
                    throw new ARException(2, 8957);
                break;

            case TIME_ONLY:

                // Attempt to parse the date string as a TIME using the local
                // system default timeofday format
                date = parseDefaultTime(stringRepresentation, locale);
                if (date != null)
                    return date;


                for (int i = 0; i < dateStyles.length && !success; i++) {
                    dtStyle = dateStyles[i];
                    DateFormat dateFormat = DateFormat.getTimeInstance(dtStyle, locale);

                    dateFormat.setLenient(false);
                    ParsePosition pos = new ParsePosition(0);

                    date = dateFormat.parse(stringRepresentation, pos);

                    // DateFormat.parse with a ParsePosition returns null on failure, so any
                    // non-null result counts as success here, even when trailing text was left
                    // unread.
                    success = date != null;
                }

                if (!success) {
                    for (int i = 0; i < fmtStrings.length && !success; i++) {
                        DateFormat dateFormat = new SimpleDateFormat(fmtStrings[i], locale);
                        ParsePosition parsePosition = new ParsePosition(0);

                        dateFormat.setLenient(false);
                        date = dateFormat.parse(stringRepresentation, parsePosition);
                        // An empty pattern "parses" any input without moving the position, so the
                        // index > 0 test rejects it. Full consumption is also required here,
                        // unlike in the style loop above.
                        if (parsePosition.getIndex() > 0 && parsePosition.getIndex() == stringRepresentation.length())
                            success = true;
                        else
                            date = null;
                    }
                }

                break;
        }
        // Let's see if the user passed us an explicid string of unix epoch
        // time
        if (date == null) {
            try {
                // A plain integer string is taken as seconds since 1970-01-01T00:00:00Z. For
                // example, "86400" gives 1970-01-02T00:00:00Z. Negative numbers and non-numeric
                // strings leave date null.
                long ue = Long.parseLong(stringRepresentation);

                // If the string can't be parsed as a Long,
                // we end up not in try block.
                // If it isn't positive, ignore it.
                if (ue >= 0) {
                    date = unixEpochToDate(ue);

                    // verify if it is dateOnly
                    if (parseEpochDateTime) {
                        SimpleDateFormat sdf = (SimpleDateFormat) DateFormat.getDateInstance(DateFormat.MEDIUM, locale);
                        sdf.setLenient(false);
                        sdf.parse(sdf.format(date));
                    }
                }
            } catch (NumberFormatException nfe) {
            } catch (ParseException exp) {
                date = null;
            }
        }

        // Every path that produced no Date ends here. The input is echoed in parentheses in the
        // message.
        if (date == null)
            throw new ARException(2, 8957, "(" + stringRepresentation + ")");

        return date;
    }

    /**
     * Tries, in order: the configured date-only pattern, then the locale's date styles, then
     * either a plain "yyyy-MM-dd" (when parseEpochDateTime is set) or the Joda ISO date. Returns
     * null when none of them match.
     */
    private static Date parseDateOnly(String stringRepresentation, Locale locale, TimeZone timezone, boolean parseEpochDateTime)
    {
        Date date = null;
        boolean success = false;
        int dtStyle;

        // Attempt to parse the date string as a DATE only using the local
        // system default date-only format
        date = parseDefaultDate(stringRepresentation, locale);
        if (date != null)
            return date;


        for (int i = 0; i < dateStyles.length && !success; i++) {
            dtStyle = dateStyles[i];
            try {
                DateFormat dateFormat = DateFormat.getDateInstance(dtStyle, locale);
                dateFormat.setLenient(false);
                // The one-argument parse throws unless something was consumed, so reaching this
                // line means a match. Trailing text may still be left unread.
                date = dateFormat.parse(stringRepresentation);
                success = true;
            } catch (ParseException ex) {
            }
        }

        if (date == null) {
            if (parseEpochDateTime) {
                try {
                    ParsePosition parsePosition = new ParsePosition(0);
                    SimpleDateFormat sFormat = new SimpleDateFormat(ISO8601_DATE_ONLY_FORMAT, locale);
                    if(timezone != null)
                        sFormat.setTimeZone(timezone);
                    date = sFormat.parse(stringRepresentation, parsePosition);
                    if (parsePosition.getIndex() == stringRepresentation.length()) {
                        success = true;
                    }
                } catch (Exception e) {
                }
            } else {
            //Attempt to parse the date string into a IO date using joda-time
            DateTimeFormatter parser = ISODateTimeFormat.date();
            try {
                // The Joda ISO date parser reads a plain year-month-day date. A bad date throws
                // IllegalArgumentException and leaves date null.
                DateTime dateTime = parser.parseDateTime(stringRepresentation);
                date = dateTime.toDate();
            } catch (IllegalArgumentException e) {

            }
            }
        }

        return date;

    }

    /**
     * Parse an input string as TIME value using the system default locale and the default timefFormatPattern
     *
     * @param date
     * @return a Date
     */
    private static Date parseDefaultTime(String date, Locale locale) {
        return parseTime(date, timeOfDayPattern, locale);
    }

    /**
     * Parse an input string as TIME value using the pattern and locale specified
     *
     * @param date
     * @param pattern
     * @param locale
     * @return
     */
    private static Date parseTime(String date, String pattern, Locale locale) {

        Date formattedDate = null;
        // A null or empty pattern yields null without any parse attempt. Unlike
        // parseDateTime(String, String, Locale), there is no epoch-range check here.
        if (pattern != null && !pattern.isEmpty()) {
            try {
                SimpleDateFormat sdf = createOrGetSimpleDateFormatForTime(locale);
                sdf.applyPattern(pattern);
                formattedDate = parseDateTime(date, sdf);
            } catch (ParseException | IllegalArgumentException ex) {
                // kept blank by design as this is known expectation
            }
        }
        return formattedDate;
    }

    /**
     * Parse an input string as DATETIME value using the default Locale and the Default dateTimePattern
     *
     * @param date
     * @return a Date
     */
    private static Date parseDefaultDateTime(String date, Locale locale) {
        return parseDateTime(date, dateTimePattern, locale);
    }

    /**
     * Parse an input string as DATE value using the default date pattern and default Locale
     *
     * @param date
     * @return a Date
     */
    private static Date parseDefaultDate(String date, Locale locale) {

        return parseDateTime(date, dateOnlyPattern, locale);
    }

    /**
     * Parse an input string as DATETIME value using the pattern and specified Locale
     *
     * @param date
     * @param pattern
     * @return a Date
     */
    private static Date parseDateTime(String date, String pattern, Locale locale) {
        Date formattedDate = null;
        if (pattern != null && !pattern.isEmpty()) {
            try {
                SimpleDateFormat sdf = createOrGetSimpleDateFormat(locale);
                sdf.setLenient(false);
                sdf.applyPattern(pattern);
                formattedDate = parseDateTime(date, sdf);
                if (formattedDate != null) {
                    long timeInSeconds = formattedDate.getTime() / 1000;
                    // Only instants from the epoch up to, but not including, Integer.MAX_VALUE
                    // seconds are kept, so results stay within a signed 32-bit seconds count. For
                    // example, 1969-12-31T23:59:59Z (-1 s) and 2038-01-19T03:14:07Z (2147483647 s)
                    // both become null, and the caller then falls through to its other parse
                    // attempts.
                    if ((timeInSeconds < 0) || (timeInSeconds >= Integer.MAX_VALUE)) {
                        formattedDate = null;
                    }
                }
            } catch (ParseException | IllegalArgumentException ex) {
                // kept blank by design as this is known expectation
            }
        }
        return formattedDate;
    }

    /**
     * creates new instance of SimpleDateFormat or returns the existing one cached for the current thread and
     * locale, as SimpleDateFormat is not thread safe
     *
     * @param locale
     * @return SimpleDateFormat
     */
    private static SimpleDateFormat createOrGetSimpleDateFormat(Locale locale) {
        SimpleDateFormat sdf = null;

        String displayName = locale.getDisplayName();
        // Each thread keeps one SimpleDateFormat per locale display name, because SimpleDateFormat
        // is not thread-safe. The cached instance is reused with whatever pattern the previous
        // caller applied, so every caller must apply its own pattern before parsing or formatting.
        Map<String, SimpleDateFormat> map = simpleDateFormatThreadLocal.get();
        sdf = map.get(displayName);
        if (sdf != null) {
            return sdf;
        }

        sdf = createSimpleDateFormat(locale);
        map.put(displayName, sdf);
        return sdf;
    }

    private static String getStringRepresentationForLocale(Locale lLocale) {
        return lLocale.getLanguage() + lLocale.getCountry() + lLocale.getVariant();
    }

    /**
     * Only the locale's symbols and setLenient(false) matter here, because callers always replace
     * the MEDIUM pattern with their own.
     */
    private static SimpleDateFormat createSimpleDateFormat(Locale locale) {

        SimpleDateFormat sdf = (SimpleDateFormat) DateFormat.getDateInstance(DateFormat.MEDIUM, locale);
        sdf.setLenient(false);

        return sdf;
    }

    /**
     * This is a separate per-thread cache for time parsing, so time patterns and date patterns do
     * not overwrite each other's cached instance.
     */
    private static SimpleDateFormat createOrGetSimpleDateFormatForTime(Locale locale) {
        SimpleDateFormat sdf = null;

        String displayName = locale.getDisplayName();
        Map<String, SimpleDateFormat> map = simpleTimeFormatThreadLocal.get();
        sdf = map.get(displayName);
        if (sdf != null) {
            return sdf;
        }

        sdf = createSimpleDateFormatForTime(locale);
        map.put(displayName, sdf);
        return sdf;
    }

    private static SimpleDateFormat createSimpleDateFormatForTime(Locale locale) {
        SimpleDateFormat sdf = (SimpleDateFormat) DateFormat.getTimeInstance(DateFormat.MEDIUM, locale);
        sdf.setLenient(false);

        return sdf;
    }

    /**
     * Parse the date using the specified date format
     *
     * @param date
     * @param sdf
     * @return
     * @throws ParseException
     */
    private static Date parseDateTime(String date, SimpleDateFormat sdf) throws ParseException, IllegalArgumentException {
        // Parse failures are reported as null, never thrown, so callers only need a null check.
        Date formattedDate = null;
        try {
            formattedDate = sdf.parse(date);
        } catch (ParseException | IllegalArgumentException ex) {
            // kept blank by design as this is known expectation
        }

        return formattedDate;
    }

    /**
     * Convert the Unix Epoch Time (seconds past 1/1/1970) to Date.
     */
    public static Date unixEpochToDate(long seconds) {
        // The seconds value is multiplied in long arithmetic, so int-range inputs cannot overflow.
        return new Date(seconds * 1000);
    }

    /**
     * Convert Date to Unit Epoch time (seconds since 1/1/1970)
     */
    public static int dateToUnixEpoch(Date date) {
        if (date != null) {
            // Whole seconds in int arithmetic. The result only fits up to 2038-01-19T03:14:07Z
            // (2147483647 seconds).
            return (int) (date.getTime() / 1000);
        }

        // A null date yields the current time.
        return (int) (Calendar.getInstance().getTimeInMillis() / 1000);
    }

    /**
     * Convert Unix Eopch time (seconds past 1/1/1970) to millisecond time
     */
    public static long unixEpochToTimestampMS(long seconds) {
        return seconds * 1000;
    }

    /**
     * Convert millisecond time to Unix Eopch time (seconds past 1/1/1970)
     */
    public static int timestampMSToUnixEpoch(long timestampMS) {
        // Division truncates toward zero: 1999 ms gives 1, and -1500 ms gives -1.
        return (int) (timestampMS / 1000);
    }

    /**
     * @param strVal
     * @return Time object representing the time specified by strVal (number of seconds since start of day 00:00)
     */
    public static Time buildTimeOfDayFromTime(String strVal) {
        Calendar calendar = Calendar.getInstance();

        // Get time in epoch seconds
        long timeVal = Long.parseLong(strVal);

        // The epoch seconds are turned into a wall-clock time in the default zone before the date
        // part is dropped. In UTC, for example, 90061 (1 day 01:01:01) gives 3661. Non-numeric
        // input throws NumberFormatException.
        calendar.setTimeInMillis(timeVal * (1000));
        return buildTimeOfDayFromDate(calendar.getTime());
    }

    /**
     * @param date
     * @return Time object representing the time specified by date (number of seconds since start of day 00:00)
     */
    public static Time buildTimeOfDayFromDate(Date date) {
        if (date != null) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            // Milliseconds are dropped. For example, 13:45:30 gives 13*3600 + 45*60 + 30 = 49530.
            int seconds = calendar.get(Calendar.HOUR_OF_DAY) * 60 * 60; // hours
            seconds += calendar.get(Calendar.MINUTE) * 60; // minutes
            seconds += calendar.get(Calendar.SECOND); // seconds

            return new Time(seconds);
        } else {
            // A null date maps to midnight (0), whereas convertTimeToTimeOfDay(Date) returns null
            // for null.
            return new Time(0L);
        }
    }

    /**
     * Conversion of ARTime to ARTimeOfDay A new class is introduced to represent TIME ONLY fields ( time of day)
     * * Will be used to parse ARTime type field from database when type is TIME ONLY
     *
     * @param date
     * @return Time
     */
    public static Time convertTimeToTimeOfDay(Date date) {
        if (date == null) {
            return null;
        }

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);

        // seconds since start of day
        int seconds = calendar.get(Calendar.HOUR_OF_DAY) * 60 * 60;
        seconds = seconds + calendar.get(Calendar.MINUTE) * 60;
        seconds = seconds + calendar.get(Calendar.SECOND);
        return new Time(seconds);
    }

    /**
     * Conversion of String retrieved from database to ARTimeOfDay
     *
     * @param timeOnlyString
     * @return convertTimeToTimeOfDay
     */
    public static Time convertTimeToTimeOfDay(String timeOnlyString) {

        Time time = null;
        if (timeOnlyString == null) {
            return time;
        }

        // Use the different supported time formats to conver the string to date
        for (int i = 0; i < fmtStrings.length; i++) {
            // Patterns are tried in order and the first that parses wins. The one-argument parse
            // ignores trailing text, so "14:30:15" is read by "H:mm:ss", while "9:05" fails that
            // pattern and is read by "H:mm".
            DateFormat dateFormat = new SimpleDateFormat(fmtStrings[i]);
            dateFormat.setLenient(false);

            try {
                Date date = dateFormat.parse(timeOnlyString);
                time = convertTimeToTimeOfDay(date);
                break;
            } catch (ParseException e) {
                // Ignore
            }

        }
        // Stays null when no pattern matches. The empty pattern always throws here because it
        // consumes nothing.
        return time;
    }

    /**
     * Converts a Date to DateInfo ( DATE ONLY)
     *
     * @param date
     * @return
     */
    public static DateInfo convertTimeToDate(Date date) {

        if (date == null) {
            return null;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);

        // Calendar months are 0-based, so 1 is added to pass 1..12.
        int dateinfo = DateInfo.dateToJulianDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1,
                calendar.get(Calendar.DAY_OF_MONTH));
        DateInfo dateInfo = new DateInfo(dateinfo);
        return dateInfo;
    }

    /**
     * Conversion of ArtimeOfDay to ARTime type Used when user wants to set a field of type time .
     *
     * @param time
     * @return
     */
    public static Date convertTimeOfDayToTime(Time time) {
        if (time == null) {
            return null;
        }

        Calendar calendar = Calendar.getInstance();
        // Ignore the date and set the time to start of the day
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);

        // 1000L keeps the multiplication in long arithmetic. The result is the given seconds
        // counted from today's midnight in the default zone.
        long timestamp = calendar.getTime().getTime() + time.getValue() * 1000L;
        return new Date(timestamp);
    }

    /**
     * Conversion of DateInfo to ARTime type. Used when user wants to set a field of type Time.
     *
     * @param info
     * @return
     */
    public static Date convertDateToTime(DateInfo info) {
        if (info == null) {
            return null;
        }

        return info.getCalendar().getTime();

    }

    /**
     * Conversion of Time to String representation.
     *
     * @param time
     * @return
     * @throws ParseException
     */
    public static String parseTimeValue(Time time) throws ParseException {

        Calendar calendar = Calendar.getInstance();
        // Ignore the date and set the time to start of the day
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);

        // time must not be null. Its seconds are counted from today's midnight in the default zone
        // and then formatted as HH:mm:ss.
        long timestamp = calendar.getTime().getTime() + time.getValue() * 1000L;
        Date date = new Date(timestamp);

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(TIME_PATTERN);
        String timeValue = simpleDateFormat.format(date);
        // An empty formatted string is reported as null.
        if (timeValue != null && timeValue.length() == 0) {
            timeValue = null;
        }
        return timeValue;
    }

    public static Date getDateFromISO8601(String isoDateTime) throws ARException {

        // The Joda ISO parser accepts a date alone or a date with time and offset, for example
        // "2018-02-01" or "2018-02-01T10:00:00Z". Unlike the general parser above, there is no
        // year limit here.
        DateTimeFormatter parser = ISODateTimeFormat.dateTimeParser();
        try {
            DateTime dateTime = parser.parseDateTime(isoDateTime);
            Date date = dateTime.toDate();
            return date;
        } catch (IllegalArgumentException e) {
            throw new ARException(2, 8957);
        }
    }

    public static DateInfo getDateInfoFromISO8601(String dataInfoStr) throws ARException {

        DateTimeFormatter parser = ISODateTimeFormat.date();
        try {
            DateTime dateTime = parser.parseDateTime(dataInfoStr);
            // The year, month and day are taken from the parsed fields, so no time zone shift
            // applies.
            int year = dateTime.getYear();
            int month = dateTime.getMonthOfYear();
            int day = dateTime.getDayOfMonth();
            DateInfo di = new DateInfo(year, month, day);
            return di;
        } catch (IllegalArgumentException e) {
            // Joda-time throws IllegalArgumentException when parsing a date fails.
            throw new ARException(2, 8957);
        }
    }

    public static long getTimeInMillisFromMinutes(int minute) {
        // The cast to long happens before multiplying, so large inputs do not overflow int. For
        // example, 40000 minutes is 2,400,000,000 ms, which is past Integer.MAX_VALUE.
        return (long) minute * MINUTE_TO_MILLIS_FACTOR;
    }

    /**
     * @return current time string representation in UTC time zone and format yyyy-MM-dd'T'HH:mm:ss
     *
     */
    public static String getCurrentUTCTimeString() {

        Date date = new Date();
        return getUTCTimeStringFromDate(date);
    }

    /**
     * The result is second precision in UTC, with no zone suffix.
     */
    public static String getUTCTimeStringFromDate(Date date) {
        DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        formatter.setTimeZone(TimeZone.getTimeZone(UTC_TIMZONE));
        formatter.setLenient(false);
        return formatter.format(date);
    }

    /**
     * @param uTCDateString is in UTC time zone
     * @return date in YYYY-MM format
     * @throws ARException when UTCDateString does not conform to its associated format
     */
    public static String getDateStringWithYearAndMonthOnlyFromUTCDateString(String uTCDateString) throws ARException {
        String dateStringWithYearAndMonthOnly = null;

        // The input must match the pattern exactly, including the milliseconds and a literal 'Z'.
        // It is read as UTC.
        DateFormat uTCFormatter = new SimpleDateFormat(ISO8601_TIME_FORMAT);
        uTCFormatter.setTimeZone(TimeZone.getTimeZone(UTC_TIMZONE));
        SimpleDateFormat yearMonthFormatter = new SimpleDateFormat(YEAR_MONTH_FORMAT);
        try {
            // The year and month are printed in the JVM default zone, not UTC. With a zone of
            // UTC-05:00, "2018-03-01T02:00:00.000Z" gives "2018-02".
            dateStringWithYearAndMonthOnly = yearMonthFormatter.format(uTCFormatter.parse(uTCDateString));
        } catch (ParseException e) {
            throw new ARException(2, 8957);
        }

        return dateStringWithYearAndMonthOnly;

    }

    /**
     *
     * @param date a date, e.g. May 9th of 2018 02:46:38 PM GMT+05:30
     * @return a date object whose UTC wall-clock time equals the local wall-clock time of the given date, e.g. May 9th of 2018 02:46:38 PM GMT
     * @throws ARException
     */
    public static Date getUTCDateFromDate(Date date) throws ARException {
        Date uTCDate = null;

        DateFormat uTCFormatter = new SimpleDateFormat(ISO8601_TIME_FORMAT);
        uTCFormatter.setTimeZone(TimeZone.getTimeZone(UTC_TIMZONE));
        SimpleDateFormat dateFormatLocal = new SimpleDateFormat(ISO8601_TIME_FORMAT);
        try {
            // The date is formatted as wall-clock time in the default zone and re-read as UTC,
            // which shifts the instant by the zone offset. Under +05:30, for example, the result
            // is 5 h 30 min later. Milliseconds survive because the pattern includes SSS.
            uTCDate = uTCFormatter.parse(dateFormatLocal.format(date));
        } catch (ParseException e) {
            throw new ARException(2, 8957);
        }
        return uTCDate;

    }

    /**
     * @param uTCDate
     * @return uTCDate in YYYY-MM format
     */
    public static String getDateStringWithYearAndMonthOnlyFromUTCDate(Date uTCDate) {
        SimpleDateFormat yearMonthFormatter = new SimpleDateFormat(YEAR_MONTH_FORMAT);

        // The year and month are formatted in the JVM default time zone.
        return yearMonthFormatter.format(uTCDate);
    }

    /**
     *
     * @param dateFormatter
     *            Default Format with which Date objects will to be constructed.
     * @return Comparator which sorts strings containing date and time values which match user supplied dateFormatter.
     */
    public static Comparator<String> sortDateStrings(SimpleDateFormat dateFormatter) {
        // The same formatter is used for every comparison, so this comparator must not be shared
        // across threads. Any unparseable string aborts the sort with a RuntimeException.
        return (dateString1, dateString2) -> {
            Date date1 = null, date2 = null;
            try {
                date1 = dateFormatter.parse(dateString1);
                date2 = dateFormatter.parse(dateString2);
            } catch (ParseException e) {
                throw new RuntimeException("Invalid date format!");
            }
            return date1.compareTo(date2);
        };
    }

    /**
     * Converts specified {@link LocalDate} containing date in UTC time zone into java.util.Date object. The specified LocalDate must be in UTC time zone
     * , for example, LocalDate for 2018-02-01
     * 
     * @param utcLocalTime
     * @return
     */
    public static Date getDateFromLocalUTCDate(LocalDate utcLocalTime) {
        // The result is midnight UTC of the given day.
        return Date.from(utcLocalTime.atStartOfDay(utcZoneId).toInstant());
    }

    /**
     * Converts specified java.util.Date in UTC time zone into {@link LocalDate} representing specified date.
     * 
     * @param date
     * @return
     */
    public static LocalDate getUTCLocalDateFromDate(Date date) {
        return date.toInstant().atZone(utcZoneId).toLocalDate();
    }

    /**
     * Converts specified {@link LocalDateTime} containing date in UTC time zone into java.util.Date object. The specified LocalDateTime must be in UTC time
     * zone , for example, LocalDate for 2018-02-01T15:27:22
     * 
     * @param utcLocalDateTime
     * @return
     */
    public static Date getDateFromLocalUTCDateTime(LocalDateTime utcLocalDateTime) {
        return Date.from(utcLocalDateTime.atZone(utcZoneId).toInstant());
    }

    /**
     * Converts specified java.util.Date in UTC time zone into {@link LocalDateTime} representing specified date and time.
     * 
     * @param date
     * @return
     */
    public static LocalDateTime getUTCLocalDateTimeFromDate(Date date) {
        return date.toInstant().atZone(utcZoneId).toLocalDateTime();
    }

    /**
     * @param startDate
     * @param endDate
     * @return List of Strings representing each month present in date range enclosed by specified startDate and endDate in format yyyy-MM. For ex: List
     *         returned for date range Dec 12 2016 and Feb 5 2017 will be [2016-12, 2017-01, 2017-02]
     */
    public static List<String> getMonthsInYearAndMonthFormatForDateRange(Date startDate, Date endDate) {
        YearMonth startDateInyearMonth = getYearMonthFromDate(startDate);
        YearMonth endDateInyearMonth = getYearMonthFromDate(endDate);
        List<String> monthsInYearAndMonth = new ArrayList<String>();

        java.time.format.DateTimeFormatter yearMonthFormatter = java.time.format.DateTimeFormatter.ofPattern(DateTimeUtil.YEAR_MONTH_FORMAT, Locale.getDefault());

        // Both end months are included and are computed in UTC. If the start month is after the
        // end month, the list is empty.
        while (startDateInyearMonth.isBefore(endDateInyearMonth) || startDateInyearMonth.compareTo(endDateInyearMonth) == 0) {
            monthsInYearAndMonth.add(startDateInyearMonth.format(yearMonthFormatter));
            startDateInyearMonth = startDateInyearMonth.plusMonths(1);
        }

        return monthsInYearAndMonth;
    }

    /**
     * @param date
     * @return {@link YearMonth} for the date in UTC time zone
     */
    public static YearMonth getYearMonthFromDate(Date date) {

        return YearMonth.from(date.toInstant().atZone(utcZoneId).toLocalDate());
    }

    /**
     * 
     * @param date
     * @return date string representation of specified date in GMT time zone and format "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'".
     */
    public static String getGMCTimeStringFromDate(Date date) {

        // The result has millisecond precision in GMT, with a literal 'Z' suffix.
        DateFormat dateFormater = new SimpleDateFormat(ISO8601_TIME_FORMAT);
        dateFormater.setTimeZone(TimeZone.getTimeZone(GMT_TIMEZONE_ID));
        dateFormater.setLenient(false);
        return dateFormater.format(date);
    }

    /**
     * 
     * @param yearMonth
     * @return {@link Date} representing first day of month specified by {@link YearMonth} object in UTC time zone.
     */
    public static Date getMonthStartDateInUTC(YearMonth yearMonth) {
        return convertToDateInUTC(yearMonth.atDay(1));
    }

    /**
     * 
     * @param yearMonth
     * @param noYearsToSubtract
     * @return {@link Date} representing first day of month specified by {@link YearMonth} object subtracted by specified years in UTC time zone.
     */
    public static Date getMonthStartDateInUTC(YearMonth yearMonth, int noYearsToSubtract) {
        // For example, 2020-02 with 1 year subtracted gives 2019-02-01T00:00:00Z.
        LocalDate startDate = yearMonth.minusYears(noYearsToSubtract).atDay(1);
        return convertToDateInUTC(startDate);
    }

    /**
     * 
     * @param yearMonth
     * @param format
     * @return first day of month specified by {@link YearMonth} object, formatted with the given format.
     */
    public static String getMonthStartDateAsString(YearMonth yearMonth, String format) {
        LocalDate startDate = yearMonth.atDay(1);
        return getDateString(startDate, format);

    }

    /**
     * 
     * @param yearMonth
     * @return {@link Date} representing end day of month specified by {@link YearMonth} object in UTC time zone.
     */
    public static Date getMonthEndDateInUTC(YearMonth yearMonth) {
        return convertToDateInUTC(yearMonth.atEndOfMonth());
    }

    /**
     * 
     * @param yearMonth
     * @param format
     * @return end day of month specified by {@link YearMonth} object, formatted with the given format.
     */
    public static String getMonthEndDateAsString(YearMonth yearMonth, String format) {
        LocalDate endDate = yearMonth.atEndOfMonth();
        return getDateString(endDate, format);
    }

    public static String getMonthString(YearMonth yearMonth, String format) {
        java.time.format.DateTimeFormatter formtter = java.time.format.DateTimeFormatter.ofPattern(format);
        return formtter.format(yearMonth);
    }

    /**
     * The pattern must describe a year and a month. A mismatch throws DateTimeParseException.
     */
    public static YearMonth getYearMonth(String yearMonthString, String pattern) {
        return YearMonth.parse(yearMonthString, java.time.format.DateTimeFormatter.ofPattern(pattern));
    }

    /**
     * Converts specified {@link LocalDate} into {@link Date} in UTC time zone.
     * 
     * @param localDate
     * @return {@link Date} representing {@link LocalDate} in UTC time zone
     */
    public static Date convertToDateInUTC(LocalDate localDate) {

        // The result is midnight UTC of the given day, whatever the JVM zone is.
        return Date.from(localDate.atStartOfDay().atZone(ZoneOffset.UTC).toInstant());
    }

    /**
     * Formats specified {@link LocalDate} into date represented by given pattern.
     * 
     * @param date
     * @param format
     * @return
     */
    private static String getDateString(LocalDate date, String format) {
        java.time.format.DateTimeFormatter formatter = java.time.format.DateTimeFormatter.ofPattern(format);
        return date.format(formatter);
    }


    public static String getFormattedDate(String dateString, String format) throws ParseException {

        // null is reported as a ParseException at offset 0 rather than a NullPointerException.
        if(dateString == null) throw new ParseException("Specified date string is null",0);
        DateFormat formatter = new SimpleDateFormat(format);
        // The formatter is lenient by default, so out-of-range fields roll over. With
        // "yyyy-MM-dd", for example, "2018-02-30" comes back as "2018-03-02". Text after the match
        // is ignored.
        Date date = formatter.parse(dateString);
        return formatter.format(date);
    }

    public static String getDateString(Date date, String format) {
        if (date == null) {
            // A null date formats as an empty string.
            return "";
        }
        SimpleDateFormat dateFmt = new SimpleDateFormat(format);
        return dateFmt.format(date);
    }

    /**
     * Parses the date string using the given date time formats (in UTC). If none of them matches and
     * checkWithXmlDataTypeConverted is set, it tries to parse the string as an xsd:dateTime value using
     * &lsquo;DatatypeConverter&rsquo;.
     *
     * @param dateTimeString - String representation of the date time value
     * @param dateTimeFormats - Array of date time formats to be used while parsing.
     * @param checkWithXmlDataTypeConverted - A flag to set whether to check for conversion using &lsquo;DatatypeConverter&rsquo; package
     * @return parsed {@code Date} instance. If parsing is not successful then returns {@code null}
     */

    public static Date parseDateTime(final String dateTimeString, final String[] dateTimeFormats, boolean checkWithXmlDataTypeConverted) {

        // null, empty or whitespace-only input returns null before any pattern is tried.
        if(StringUtils.isBlank(dateTimeString)){
            return null;
        }

        Date date = parseDateTime(dateTimeString, dateTimeFormats);

        if (date == null && checkWithXmlDataTypeConverted) {
            try {
                // This is the last resort: the string is read as an xsd:dateTime. Any failure is
                // logged at debug level, and null is returned.
                final Calendar cal = DatatypeConverter.parseDateTime(dateTimeString);
                if (cal != null) {
                    date = cal.getTime();
                }
            } catch (Exception e) {
                LOGGER.debug("Could not convert the date time [{}] in string format to date object.", dateTimeString, e);
            }
        }
        return date;
    }

    /**
     *
     * It will try to parse date strings corresponding to patterns specified in order of occurrence. It will give precedence to first pattern in case of
     * ambiguity #parseDateTime
     */
    public static Date parseDateTime(final String dateTimeString, final String[] dateTimeFormats) {
        Date date = null;

        for (final String dateTimeFormat : dateTimeFormats) {
            // A new formatter is created per pattern, read in UTC and lenient by default.
            SimpleDateFormat dateFormat = new SimpleDateFormat(dateTimeFormat);
            dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

            try {
                // The one-argument parse ignores trailing text, so pattern order matters. If
                // "yyyy-MM-dd" is listed before "yyyy-MM-dd HH:mm", then "2018-02-01 10:30" parses
                // as midnight.
                date = dateFormat.parse(dateTimeString);
            } catch (ParseException parseException) {
                // try the next format
            }

            if (date != null) {
                break;
            }
        }

        if (date == null) {
            LOGGER.debug("Could not convert the date time [{}] in string format to date object using date time pattern [{}].", dateTimeString,
                Arrays.toString(dateTimeFormats));
        }
        return date;
    }
}
