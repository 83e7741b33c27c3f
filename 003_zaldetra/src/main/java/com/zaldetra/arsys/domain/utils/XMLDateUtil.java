/*
 * Converts between XML Schema style date and time strings and java.util.Date. parseDate rewrites
 * the input into a form SimpleDateFormat can read: a trailing Z becomes +0000, fractional seconds
 * are cut or scaled, and the colon in a UTC offset is removed. It then picks a pattern, and for
 * time-only input puts today's date in front. The helpers removeMSAndColon, removeColon and
 * removeMS append pieces to a StringBuilder owned by the caller, so the order of their calls sets
 * the order of the text. The format methods go the other way, using the type-name map or a pattern
 * with a zone and then putting a colon into the offset.
 */
package com.zaldetra.arsys.domain.utils;

import com.zaldetra.arsys.domain.value.impl.Time;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class XMLDateUtil {
    public static final String TIME_ZONE = "Z";
    public static final String DATE_TIME_SEPARATOR = "T";
    public static final String PLUS_SIGN = "+";
    public static final String MINUS_SIGN = "-";
    public static final String COLON = ":";
    public static final String DOT = ".";
    public static final String DEFAULT_ZONE = "+0000";

    private static final String DATE_TIME_PATTERN_WITH_UPDATED_TIMEZONE =
            "yyyy-MM-dd'T'HH:mm:ss.SSSZ";

    private static final String DATE_TIME_PATTERN_WITH_NINEMINIS_TIMEZONE =
            "yyyy-MM-dd'T'HH:mm:ss.SSSSSSSSSZ";
    private static final String DATE_TIME_PATTERN_WITH_TIMEZONE =
            "yyyy-MM-dd'T'HH:mm:ssZ";
    private static final String DATE_TIME_PATTERN = "yyyy-MM-dd'T'HH:mm:ss";
    private static final String TIME_PATTERN = "HH:mm:ss";
    private static final String TIME_PATTERN_WITH_TIMEZONE = "HH:mm:ssZ";
    private static final String DATE_PATTERN = "yyyy-MM-dd";
    /**
     * Maps XML Schema type names to SimpleDateFormat patterns for formatDateValue; a name that is
     * not a key gives a null pattern, and SimpleDateFormat rejects null with a
     * NullPointerException.
     */
    private static Map<String, String> dateFormatPatternMap =
            new HashMap<String, String>();

    static {
        dateFormatPatternMap.put("dateTime", DATE_TIME_PATTERN);
        dateFormatPatternMap.put("date", DATE_PATTERN);
        dateFormatPatternMap.put("gYearMonth", "yyyy-MM");
        dateFormatPatternMap.put("gYear", "yyyy");
        dateFormatPatternMap.put("gMonthDay", "--MM-dd");
        dateFormatPatternMap.put("gDay", "---dd");
        dateFormatPatternMap.put("gMonth", "--MM");
        dateFormatPatternMap.put("time", TIME_PATTERN);

    }

    /**
     * withDate false means xmlValue holds only a time. The value must not be empty, because its
     * last character is read first.
     */
    public static Date parseDate(String xmlValue, boolean withDate)
            throws ParseException {
        StringBuilder stringBuilder = new StringBuilder();
        SimpleDateFormat simpleFormat = null;

        // 1. If uses the ‘Z’ terminal character to indicate Greenwich Mean
        // Time (GMT), replace it with +0000
        if (xmlValue.charAt(xmlValue.length() - 1) == 'Z') {
            stringBuilder.append(xmlValue);
            int length = stringBuilder.length();
            stringBuilder.replace(length - 1, length, DEFAULT_ZONE);
            int indexOfDot = stringBuilder.indexOf(DOT);
            if (indexOfDot != -1) {
                // Scale the fractional seconds to exactly three digits (milliseconds)
                String fraction = stringBuilder.substring(indexOfDot + 1, length - 1);
                // The length was read before Z was replaced, so length - 1 is where the offset now
                // starts; ".5" gives "500" and ".123456" gives "123".
                fraction = (fraction + "000").substring(0, 3);
                stringBuilder.replace(indexOfDot + 1, length - 1, fraction);
            }
            // This pattern has no fraction, so input that still has a dot fails this parse and is
            // handled by the millisecond pattern in the catch block.
            simpleFormat = new SimpleDateFormat(DATE_TIME_PATTERN_WITH_TIMEZONE);
        } else if (xmlValue.indexOf(PLUS_SIGN) != -1) {
            // 2. If the time zone UTC offset value is non-zero and expresses a
            // positive adjustment from UTC time, remove the colon(:) between
            // the “hours” and “minutes” of the time zone offset, if exists
            simpleFormat = new SimpleDateFormat(DATE_TIME_PATTERN_WITH_TIMEZONE);
            // For example "2020-01-01T10:00:00.5+05:30" becomes "2020-01-01T10:00:00+0530".
            removeMSAndColon(xmlValue, PLUS_SIGN, stringBuilder);

        } else if (xmlValue.indexOf(MINUS_SIGN) != -1) {
            // 3. If the time zone UTC offset value is non-zero and expresses a
            // negative adjustment from UTC time, remove the colon(:) between
            // the “hours” and “minutes” of the time zone offset; with a date,
            // the hyphens of the date part before the separator are kept as is
            if (withDate == true) {
                // A date has hyphens of its own, so only the part after T is searched for a minus;
                // "2020-01-01T10:00:00-05:00" gives "10:00:00-0500" after the date, and a time
                // with no minus is parsed without a zone.
                String[] dateAndTime = xmlValue.split(DATE_TIME_SEPARATOR);
                stringBuilder.append(dateAndTime[0]).append(DATE_TIME_SEPARATOR);
                if (dateAndTime[1].indexOf(MINUS_SIGN) != -1) {
                    simpleFormat =
                            new SimpleDateFormat(DATE_TIME_PATTERN_WITH_TIMEZONE);
                    removeMSAndColon(dateAndTime[1], MINUS_SIGN, stringBuilder);
                } else {
                    simpleFormat = new SimpleDateFormat(DATE_TIME_PATTERN);
                    removeMS(dateAndTime[1], stringBuilder);
                }
            } else {
                // Without a date, the first minus can only start the offset.
                simpleFormat = new SimpleDateFormat(DATE_TIME_PATTERN_WITH_TIMEZONE);
                removeMSAndColon(xmlValue, MINUS_SIGN, stringBuilder);
            }

        } else {
            // 4. Remove the MillSecond
            simpleFormat = new SimpleDateFormat(DATE_TIME_PATTERN);
            removeMS(xmlValue, stringBuilder);

        }

        if (withDate == false) {
            // Runs after the time text is built, because the parse patterns all begin with a date.
            addCurrentDateToValue(stringBuilder);
        }
        String value = stringBuilder.toString();
        Date date = null;
        try {
            // Non-lenient parsing rejects out-of-range fields such as hour 25 instead of rolling
            // them into the next day.
            simpleFormat.setLenient(false);
            date = simpleFormat.parse(value);
        } catch (ParseException e) {
            // Only input that ended in Z gets the fallback patterns, first with three fraction
            // digits and then with nine; any other failure is rethrown.
            if (xmlValue.charAt(xmlValue.length() - 1) == 'Z') {
                simpleFormat =
                        new SimpleDateFormat(DATE_TIME_PATTERN_WITH_UPDATED_TIMEZONE);
                try {
                    simpleFormat.setLenient(false);
                    date = simpleFormat.parse(value);
                } catch (ParseException pe) {
                    simpleFormat = new SimpleDateFormat(DATE_TIME_PATTERN_WITH_NINEMINIS_TIMEZONE);
                    simpleFormat.setLenient(false);
                    date = simpleFormat.parse(value);
                }
            } else {
                throw e;
            }
        }

        return date;

    }

    /**
     * Prepends the current date in the JVM default time zone, followed by the T separator, so the
     * text reads date, then T, then time.
     */
    private static void addCurrentDateToValue(StringBuilder stringBuilder) {
        SimpleDateFormat simpleFormat = new SimpleDateFormat(DATE_PATTERN);
        Date date = new Date(System.currentTimeMillis());
        String format = simpleFormat.format(date);
        stringBuilder.insert(0, DATE_TIME_SEPARATOR);
        stringBuilder.insert(0, format);
    }

    /**
     * Splits at the first occurrence of sign. If sign is absent, indexOf returns -1 and substring
     * throws StringIndexOutOfBoundsException.
     */
    public static void removeMSAndColon(String xmlValue, String sign,
                                        StringBuilder stringBuilder) {
        int indexOfSign = xmlValue.indexOf(sign);
        String time = xmlValue.substring(0, indexOfSign);
        String zone = xmlValue.substring(indexOfSign + 1, xmlValue.length());
        removeMS(time, stringBuilder);
        stringBuilder.append(sign);
        removeColon(zone, stringBuilder);
    }

    /**
     * Joins hours and minutes, so "05:30" becomes "0530"; an offset without a colon is appended
     * unchanged.
     */
    public static void removeColon(String zone, StringBuilder stringBuilder) {
        if (zone.indexOf(COLON) != -1) {
            int indexOfColon = zone.indexOf(COLON);
            String hours = zone.substring(0, indexOfColon);
            String minutes = zone.substring(indexOfColon + 1, zone.length());
            stringBuilder.append(hours).append(minutes);
        } else {

            stringBuilder.append(zone);
        }

    }

    /**
     * Drops everything from the first dot on, which also removes any zone text that follows the
     * fraction.
     */
    public static void removeMS(String time, StringBuilder stringBuilder) {
        if (time.indexOf(DOT) != -1) {
            int indexOfDot = time.indexOf(DOT);
            time = time.substring(0, indexOfDot);
        }
        stringBuilder.append(time);
    }

    public static String formatDateValue(Date date, String xmlDataType) throws ParseException {
        String formatter = dateFormatPatternMap.get(xmlDataType);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(formatter);
        String format = simpleDateFormat.format(date);
        // An empty formatted string is returned as null.
        if (format != null && format.length() == 0) {
            format = null;
        }
        return format;
    }

    public static String formatDateTimeValue(Date date) {
        SimpleDateFormat simpleDateFormat =
            new SimpleDateFormat(DATE_TIME_PATTERN_WITH_TIMEZONE);
        String format = simpleDateFormat.format(date);
        if (format != null) {
            if (format.length() == 0) {
                format = null;
            } else {
                StringBuilder builder = new StringBuilder(format);
                // The Z pattern prints the offset as "+0530"; putting a colon before the last two
                // characters gives "+05:30".
                builder.insert(format.length() - 2, COLON);
                format = builder.toString();
            }
        }
        return format;

    }

    public static String formatTimeValue(Time time) {
        SimpleDateFormat simpleDateFormat =
            new SimpleDateFormat(TIME_PATTERN_WITH_TIMEZONE);
        // Starts from midnight of today in local time; the milliseconds keep their current value,
        // but this pattern does not print them.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        // time.getValue() is taken as seconds after midnight, so 3600 gives 01:00:00. The 1000L
        // literal keeps the multiplication in long arithmetic.
        long timestamp = calendar.getTime().getTime() + time.getValue() * 1000L;
        Date date = new Date(timestamp);
        String format = simpleDateFormat.format(date);
        if (format != null) {
            if (format.length() == 0) {
                format = null;
            } else {
                StringBuilder builder = new StringBuilder(format);
                builder.insert(format.length() - 2, COLON);
                format = builder.toString();
            }
        }

        return format;
    }


}
