package com.zaldetra.arsys.common.utils;

import java.text.DateFormat;
import java.text.DateFormatSymbols;
import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Utility class for dealing with dates and times. This class holds the locale
 * the application is running in, the optional custom date and time patterns
 * and the date, time and date/time formatters built from them.
 */
public final class LocaleUtil {

    /** date and time constants */
    public final static int DATETIME = 0;
    /**
     * Type codes accepted by parseDateTime; any other value makes it return null.
     */
    public final static int DATE_ONLY = 1;
    public final static int TIME_ONLY = 2;

    /** Used when parsing a date or a time string. */
    private final static int[] dateStyles = { DateFormat.SHORT, DateFormat.MEDIUM,
            DateFormat.LONG, DateFormat.FULL };

    /** Custom date/time format */
    private static String customDateFormatPattern = null;
    /**
     * Null means no custom pattern: the getters fall back to the locale styles and the parser
     * tries the built-in styles.
     */
    private static String customTimeFormatPattern = null;

    /** Used when parsing a date or a time string. */
    private static String[] fmtStrings = { "H:mm:ss", "H:mm", "" }; // may leave blank to allow for MMM-dd-yyyy
                                                                    // format

    /** Separator characters. */
    private final static char[] dtSepChars = { '/', '-', '.' };

    /** Date and time formatters */
    private static DateFormat dateFormat = null;
    /**
     * This and dateTimeFormat are built once on first use and reused until replaced through a
     * setter.
     */
    private static DateFormat timeFormat = null;
    /**
     * Built once from the date and time patterns joined by a space, e.g. "M/d/yyyy" and "h:mm:ss
     * a" give "M/d/yyyy h:mm:ss a". After that it is reused even if the date or time format
     * changes.
     */
    private static DateFormat dateTimeFormat = null;

    /** Language and country of the application. */
    private static Locale _locale = null;

    /** Localeutil object. */
    private final static LocaleUtil localeUtil = new LocaleUtil();

    /**
     * Creates a new <code>LocaleUtil</code> object using the default locale of
     * the JRE.
     */
	private LocaleUtil() {

		//set the locale according to default from JRE
		setLocale(Locale.getDefault());

	}

    /**
     * Format a Date as a String. The Date is assumed to contain the date only.
     * The custom date pattern is used if one is set, otherwise the SHORT date
     * style of the locale. The current date is formatted for a null date
     * object.
     * 
     * @param date
     *        the Date object to format
     * @return <code>String</code> representation of the Date object
     * @see <code>LocaleUtil</code>
     * @see <code>java.text.SimpleDateFormat</code>
     */
    public static String formatDate(Date date) {

        if (date != null) {
            return ((DateFormat) getDateFormat().clone()).format(date);
        } else {
            // format the current date for a null date
            return ((DateFormat) getDateFormat().clone()).format(new Date());
        }
    }

    /**
     * Format a Date as a String. The Date is assumed to contain the date and
     * time. The date and time parts are formatted with the date and time
     * formatters of this class. The current date and time is formatted for a
     * null date object.
     * 
     * @param date
     *        the Date object to format
     * @return <code>String</code> representation of the Date object
     * @see <code>LocaleUtil</code>
     * @see <code>java.text.SimpleDateFormat</code>
     */
    public static String formatDateTime(Date date) {

        if (date != null) {
            return ((DateFormat) getDateFormat().clone()).format(date) + " " + ((DateFormat) getTimeFormat().clone()).format(date);
        } else {
            // format the current date and time for a null date
            Date now = new Date();
            return ((DateFormat) getDateFormat().clone()).format(now) + " " + ((DateFormat) getTimeFormat().clone()).format(now);
        }
    }

    /**
     * Format a Date as a String. The Date is assumed to contain the time of day
     * only. The custom time pattern is used if one is set, otherwise the
     * default time format. The current time is formatted for a null date
     * object.
     * 
     * @param date
     *        the Date object to format
     * @return <code>String</code> representation of the Date object
     * @see <code>LocaleUtil</code>
     * @see <code>java.text.SimpleDateFormat</code>
     */
    public static String formatTime(Date date) {

        if (date != null) {
            return ((DateFormat) getTimeFormat().clone()).format(date);
        } else {
            // format the current time for a null date
            return ((DateFormat) getTimeFormat().clone()).format(new Date());
        }
    }

    /**
     * Gets the custom date format.
     * 
     * @return the custom date format or null if not set
     */
    public static String getCustomDateFormat() {
        return customDateFormatPattern;
    }

    /**
     * Gets the custom time format.
     * 
     * @return the custom time format or null if not set
     */
    public static String getCustomTimeFormat() {
        return customTimeFormatPattern;
    }

    /**
     * This method returns an instance of DateFormat specific to combining the
     * date and time.
     * 
     * @return DateFormat instance with a combined date and time.
     */
    private static DateFormat getDateTimeFormat() {

        if (dateTimeFormat == null) {
            // Both casts require the date and time formatters to be SimpleDateFormat instances;
            // any other DateFormat throws ClassCastException here.
            setDateTimeFormat(((SimpleDateFormat) getDateFormat()).toPattern() + " "
                    + ((SimpleDateFormat) getTimeFormat()).toPattern());
        }

        return dateTimeFormat;
    }

    /**
     * Create and return a DateFormat instance, based on the custom date pattern
     * if one is set, otherwise on the SHORT date style.
     * 
     * @return DateFormat instance
     */
    public static DateFormat getDateFormat() {

        if (dateFormat == null) {

            // Custom date format set
            if (customDateFormatPattern == null) {
                // default date format SHORT
                dateFormat = getDateFormat(DateFormat.SHORT);
            } else {
                dateFormat = getDateFormat(customDateFormatPattern);
            }
        }

        return dateFormat;
    }

    /**
     * Get a DateFormat for the specified locale.
     * 
     * @param dateStyle -
     *        the style of date, e.g. DateFormat.SHORT
     * @return DateFormat instance
     */
    public static DateFormat getDateFormat(int dateStyle) {
        DateFormat retVal = DateFormat.getDateInstance(dateStyle, _locale);

        if (dateStyle == DateFormat.SHORT) {

            if (retVal instanceof SimpleDateFormat) {

                SimpleDateFormat sdf = (SimpleDateFormat) retVal;
                String pattern = sdf.toPattern();

                // Widens a two-digit year so formatted dates show four digits, e.g. "M/d/yy"
                // becomes "M/d/yyyy". A pattern that already has "yyyy" is left unchanged.
                if (!pattern.contains("yyyy")) {
                    pattern = pattern.replaceAll("yy", "yyyy");
                    sdf.applyPattern(pattern);
                    retVal = (DateFormat) sdf;

                }
            }
        }
        return retVal;
    }

    /**
     * Create and return a DateFormat instance, based on the custom date pattern
     * string.
     * 
     * @param customDatePattern
     *        custom date pattern
     * @return DateFormat instance
     */
    public static DateFormat getDateFormat(String customDatePattern) {

        if (customDatePattern == null) {
            return getDateFormat();
        }

        // The MEDIUM instance only supplies the locale's date symbols; its pattern is replaced
        // entirely. If the instance is not a SimpleDateFormat, the custom pattern is ignored and
        // MEDIUM is returned.
        DateFormat df = DateFormat.getDateInstance(DateFormat.MEDIUM, _locale);

        if (df instanceof SimpleDateFormat) {
            ((SimpleDateFormat) df).applyPattern(customDatePattern);
        }

        return df;
    }

    /**
     * Get a DateFormat for the specified date, time styles and locale.
     * 
     * @param dateStyle -
     *        date format
     * @param timeStyle -
     *        time format
     * @return DateFormat instance
     */
    public static DateFormat getDateTimeFormat(int dateStyle, int timeStyle) {
        DateFormat retVal = DateFormat.getDateTimeInstance(dateStyle, timeStyle,
                _locale);

        if (dateStyle == DateFormat.SHORT) {

            if (retVal instanceof SimpleDateFormat) {
                SimpleDateFormat sdf = (SimpleDateFormat) retVal;
                String pattern = sdf.toPattern();

                // Same four-digit year widening as in getDateFormat(int), applied to the combined
                // date and time pattern.
                if (!pattern.contains("yyyy")) {
                    pattern = pattern.replaceAll("yy", "yyyy");
                    sdf.applyPattern(pattern);
                    retVal = (DateFormat) sdf;

                }
            }
        }
        return retVal;
    }

    /**
     * Gets the instance.
     * 
     * @return the instance
     */
    public static synchronized LocaleUtil getInstance() {
        // The instance is created during class initialization, after the null initializer of
        // _locale has run, so the JRE default locale set by the constructor is the value that
        // stays.
        return localeUtil;
    }

    /**
     * Returns the locale for this application.
     * 
     * @return locale
     */
    public static Locale getLocale() {
        return _locale;
    }

	/**
     * Returns the locale for the input string.
     * 
     * @return locale
     */
    public static Locale parseLocale(String locale) {
        String[] parsedData;
        Locale localeObj = null;

        if ((locale != null) && (locale.length() > 0)) {
            // "en_US.UTF-8" splits into "en" and "US.UTF-8". The encoding after the dot is
            // dropped, so the locale is language "en" and country "US".
            parsedData = locale.split("_");

            switch (parsedData.length) {
                case 1:
                	
					// A bare "UTF-8" is an encoding, not a language, so it yields null. Input with
					// three or more parts such as "ja_JP_JP" also yields null.
					if (parsedData[0] != null && !parsedData[0].equalsIgnoreCase("UTF-8")) {

						localeObj = new Locale(parsedData[0]);
					}
                    break;
                case 2:
                    int i = -1;
                    String temp = null;
                    if ((i = parsedData[1].indexOf(".")) >= 0) {
                        temp = parsedData[1].substring(0, i);
                    } else {
                        temp = parsedData[1];
                    }
                    localeObj = new Locale(parsedData[0], temp);
                    break;
                default:
                    break;
            }
        }
        return localeObj;
    }

    /**
     * Gets the time format.
     * 
     * @return the time format
     */
    public static DateFormat getTimeFormat() {

        if (timeFormat == null) {
            // Custom time format set
            if (customTimeFormatPattern == null) {
                // With no custom pattern this is the default time style of _locale.
                timeFormat = DateFormat.getTimeInstance(DateFormat.DEFAULT, _locale);
            } else {
                timeFormat = getTimeFormat(customTimeFormatPattern);
            }

        }

        return timeFormat;
    }

    /**
     * Gets the time format.
     * 
     * @param customTimeFormat
     *        the custom time format
     * 
     * @return the time format
     */
    public static DateFormat getTimeFormat(String customTimeFormat) {

        if (customTimeFormat == null) {
            return getTimeFormat();
        }

        // Same as the date case: the pattern replaces the default time pattern, and it is ignored
        // if the instance is not a SimpleDateFormat.
        DateFormat df = DateFormat.getTimeInstance(DateFormat.DEFAULT, _locale);

        if (df instanceof SimpleDateFormat) {
            ((SimpleDateFormat) df).applyPattern(customTimeFormat);
        }

        return df;
    }

    /**
     * Parses the string representation of a date time.
     * 
     * @param stringRepresentation
     *        the string representation of the date time
     * @param type
     *        the type (DATETIME, DATE_ONLY, TIME_ONLY)
     * @return the date object or null if it can't parse
     */
    public static Date parseDateTime(String stringRepresentation, int type) {
        return LocaleUtil.parseDateTime(stringRepresentation, type, true);
    }

    /**
     * Parses the string representation of a date time.
     * 
     * @param stringRepresentation
     *        the string representation of the date time
     * @param type
     *        the type (DATETIME, DATE_ONLY, TIME_ONLY)
     * @param lenient
     *        flag for lenient parsing (currently unused)
     * @return the date object or null if it can't parse
     */
    public static Date parseDateTime(String stringRepresentation, int type,
            boolean lenient) {
        return LocaleUtil.parseDateTime(stringRepresentation, type, _locale, lenient);
    }

    /**
     * Parses the string representation of a date time. Takes a locale.
     * 
     * @param stringRepresentation
     *        the string representation of the date time
     * @param type
     *        the type (DATETIME, DATE_ONLY, TIME_ONLY)
     * @return the date object or null if it can't parse
     */
    public static Date parseDateTime(String stringRepresentation, int type,
            Locale locale) {
        return LocaleUtil.parseDateTime(stringRepresentation, type, locale, true);
    }

    /**
     * Parses the string representation of a date time. Takes a locale.
     * 
     * @param stringRepresentation
     *        the string representation of the date time
     * @param type
     *        the type (DATETIME, DATE_ONLY, TIME_ONLY)
     * @param lenient
     *        flag for lenient parsing (currently unused)
     * @return the date object or null if it can't parse
     */
    public static Date parseDateTime(String stringRepresentation, int type,
            Locale locale, boolean lenient) {

        // Check if this is epoch time
        try {
            // Any all-digit string is read as an epoch value before pattern parsing is tried.
            long longValue = Long.parseLong(stringRepresentation);

            // A 10 digit value is taken as epoch seconds
            if (stringRepresentation.length() == 10) {
                // Ten characters are read as seconds, e.g. "1000000000" becomes 1,000,000,000,000
                // ms. Any other length is read as milliseconds. A minus sign counts toward the
                // length.
                longValue = longValue * 1000;
            }
            // Convert and return this value
            return new Date(longValue);
        } catch (NumberFormatException e) {
        }

        Date date = null;

        // Try to parse with no date separator
        date = LocaleUtil.parseDateTime(stringRepresentation, type, locale, (char) 0);
        if (date != null) {
            return date;
        }

        // Try to parse with each valid date separator
        for (char sep : dtSepChars) {
            date = LocaleUtil.parseDateTime(stringRepresentation, type, locale, sep);
            if (date != null) {
                return date;
            }
        }

        return date;
    }

    /**
     * Parses the string representation of a date time. Takes a locale.
     * Parse with a date separator character value to try to use it for parsing
     * the date.
     * 
     * @param stringRepresentation
     *        the string representation of the date time
     * @param type
     *        the type (DATETIME, DATE_ONLY, TIME_ONLY)
     * @param sepChar
     *        the date separator character
     * @return the date object or null if it can't parse
     */
    private static Date parseDateTime(String stringRepresentation, int type,
            Locale locale, char sepChar) {
        Date date = null;
        DateFormat df = null;
        String datePattern = null;
        boolean success = false;

        switch (type) {
            case LocaleUtil.DATETIME:
                // Custom date format was supplied. Use this and only this to
                // parse the from string
                if ((getCustomDateFormat() != null)
                        || (getCustomTimeFormat() != null)) {
                    // The custom path needs the full string to match the combined pattern. If it
                    // does not, the locale styles are still tried.
                    df = getDateTimeFormat();
                    date = parseCustomDate(df, stringRepresentation);
                }
                if (date == null) {
                    // try to match a combination of the date and time styles
                    // first; if not, try a date portion followed by some known
                    // time formats (the date portion is tracked separately so
                    // that its separator can be customized)

                    for (int i = 0; i < dateStyles.length && !success; i++) {
                        int dtStyle = dateStyles[i];
                        DateFormat dtFormat = DateFormat.getDateInstance(dtStyle, locale);
                        datePattern = null;
                        if (dtFormat instanceof SimpleDateFormat) {
                            datePattern = ((SimpleDateFormat) dtFormat).toPattern();
                        }
                        // For each date style, the first four j values combine it with each time
                        // style. The next three use the date pattern, then a space, then an entry
                        // of fmtStrings. The blank entry leaves the date pattern alone after the
                        // trim.
                        for (int j = 0; j < dateStyles.length + fmtStrings.length
                                && !success; j++) {
                            ParsePosition parsePosition = new ParsePosition(0);
                            try {
                                if (j < dateStyles.length) {
                                    df = DateFormat.getDateTimeInstance(dtStyle,
                                            dateStyles[j], locale);
                                    // get date pattern associated with df
                                    String dtFmtPattern = null;
                                    if (df instanceof SimpleDateFormat) {
                                        dtFmtPattern = ((SimpleDateFormat) df).toPattern();
                                    }
                                    // replace date separator in combined format
                                    // pattern if necessary
                                    if (dtFmtPattern != null) {
                                        dtFmtPattern = LocaleUtil
                                                .replaceDateSeparator(dtFmtPattern,
                                                        sepChar);
                                    }
                                    // re-apply the pattern to the formatter
                                    if (dtFmtPattern != null) {
                                        ((SimpleDateFormat) df).applyPattern(dtFmtPattern);
                                    }
                                    df.setLenient(false);
                                    date = df.parse(stringRepresentation, parsePosition);
                                    // A match counts only if it consumed the whole string. A
                                    // shorter prefix match leaves success false and the next
                                    // combination is tried.
                                    if (parsePosition.getIndex() == stringRepresentation
                                            .length()) {
                                        success = true;
                                    }
                                } else {
                                    if (datePattern != null) {
                                        // The date pattern is rewritten in place on each of these
                                        // iterations. After the first rewrite it already holds the
                                        // separator, so later calls return it unchanged.
                                        datePattern = LocaleUtil.replaceDateSeparator(
                                                datePattern, sepChar);
                                    } else {
                                        datePattern = "";
                                    }
                                    // E.g. "d.M.yy" with separator '/' and "H:mm" gives "d/M/yy
                                    // H:mm".
                                    String formatStr = datePattern + " "
                                            + fmtStrings[j - dateStyles.length];
                                    formatStr = formatStr.trim();
                                    SimpleDateFormat sFormat = new SimpleDateFormat(
                                            formatStr, locale);
                                    sFormat.setLenient(false);
                                    date = sFormat.parse(stringRepresentation,
                                            parsePosition);
                                    if (parsePosition.getIndex() == stringRepresentation
                                            .length()) {
                                        success = true;
                                    }
                                }
                            } catch (Exception e) {
                            }
                        }
                    }
                }
                break;

            case LocaleUtil.DATE_ONLY:
                // Custom date format was supplied. Use this and only this to
                // parse the from string
                if (getCustomDateFormat() != null) {
                    date = parseCustomDate(getDateFormat(), stringRepresentation);
                }
                if (date == null) {
                    String patternStr = null;

                    for (int i = 0; i < dateStyles.length && !success; i++) {
                        int dtStyle = dateStyles[i];
                        try {
                            df = DateFormat.getDateInstance(dtStyle, locale);
                            // get date pattern associated with df
                            if (df instanceof SimpleDateFormat) {
                                patternStr = ((SimpleDateFormat) df).toPattern();
                            }
                            // replace date separator if necessary
                            if (patternStr != null) {
                                patternStr = LocaleUtil.replaceDateSeparator(patternStr,
                                        sepChar);
                            }
                            // re-apply the pattern if necessary
                            if (patternStr != null) {
                                ((SimpleDateFormat) df).applyPattern(patternStr);
                            }

                            df.setLenient(false);
                            // Unlike the other branches, parse(String) only needs a leading part
                            // of the string to match, so trailing text is accepted here.
                            date = df.parse(stringRepresentation);
                            // If we made it this far date was parsed
                            success = true;
                            DateFormatSymbols dtSymbols = ((SimpleDateFormat) df)
                                    .getDateFormatSymbols();
                            // 1 - AD 0 - BC
                            String[] eras = dtSymbols.getEras();
                            // A match of the first era name in the input rewrites the year as
                            // -(year - 1), e.g. 44 becomes -43, and returns at once without trying
                            // other styles.
                            if (stringRepresentation.indexOf(eras[0]) > -1) {
                                Calendar cal = Calendar.getInstance(locale);
                                cal.setTime(date);
                                cal.set(Calendar.YEAR, -(cal.get(Calendar.YEAR) - 1));
                                date = cal.getTime();
                                return date;
                            }
                        } catch (ParseException e) {
                            continue;
                        }
                    }
                }
                break;

            case LocaleUtil.TIME_ONLY:
                // Custom time format was supplied. Use this and only this to
                // parse the from string
                if (getCustomTimeFormat() != null) {
                    date = parseCustomDate(getTimeFormat(), stringRepresentation);
                }
                if (date == null) {
                    // try to parse based on standard formats
                    for (int i = 0; i < dateStyles.length && !success; i++) {
                        int tmStyle = dateStyles[i];
                        df = DateFormat.getTimeInstance(tmStyle, locale);
                        df.setLenient(false);
                        ParsePosition pos = new ParsePosition(0);
                        date = df.parse(stringRepresentation, pos);
                        // As in the date/time branch, only a parse that consumes the whole string
                        // is a success.
                        if (pos.getIndex() == stringRepresentation.length()) {
                            success = true;
                        }
                    }

                    // try to parse certain custom formats
                    if (!success) {
                        for (int i = 0; i < fmtStrings.length && !success; i++) {
                            try {
                                // The blank entry matches only an empty input, where index 0
                                // equals length 0.
                                df = new SimpleDateFormat(fmtStrings[i], locale);
                                ParsePosition parsePosition = new ParsePosition(0);
                                df.setLenient(false);
                                date = df.parse(stringRepresentation, parsePosition);
                                if (parsePosition.getIndex() == stringRepresentation
                                        .length()) {
                                    success = true;
                                } else {
                                    // A partial match is discarded so the prefix result is not
                                    // returned.
                                    date = null;
                                }
                            } catch (Exception e) {
                            }
                        }
                    }
                }
                break;

            // An unknown type code parses nothing and returns null.
            default:
                break;
        }

        return date;
    }

    /**
     * Sets the custom date format.
     * 
     * @param pattern
     *        valid pattern for the SimpleDateFormat class
     */
    public static void setCustomDateFormat(String pattern) {

        customDateFormatPattern = pattern;

        // Passing null clears the pattern, but getDateFormat(null) then returns the formatter
        // already cached, so the previous format stays in effect.
        setDateFormat(getDateFormat(pattern));
    }

    /**
     * Set the custom time format.
     * 
     * @param pattern
     *        valid pattern for the SimpleDateFormat class
     */
    public static void setCustomTimeFormat(String pattern) {
        customTimeFormatPattern = pattern;
        // Same as setCustomDateFormat: null clears the pattern but keeps the cached time
        // formatter.
        setTimeFormat(getTimeFormat(pattern));
    }

    /**
     * Sets the date time format. Pattern A a valid pattern for the
     * SimpleDateFormat class.
     * 
     * @param customDateTimeFormatPattern
     *        the custom date time format pattern
     */
    private static void setDateTimeFormat(String customDateTimeFormatPattern) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat(customDateTimeFormatPattern,
                    LocaleUtil.getLocale());

            dateTimeFormat = sdf;
        } catch (Exception e) {
        }
    }

    /**
     * Sets the date format.
     * 
     * @param formatter
     *        the date format object
     */
    public static void setDateFormat(DateFormat formatter) {
        dateFormat = formatter;
    }

    /**
     * Sets the locale.
     * 
     * @param locale
     *        the new locale
     */
    public static void setLocale(Locale locale) {
        // Formatters already built keep the locale they were created with; only formatters built
        // later use the new locale.
        _locale = locale;
    }

    /**
     * Sets the locale.
     * 
     * @param locale
     *        the new locale
     */
    public static void setLocale(String locale) {
        // Falls back to the JRE default locale when the string is null, empty, "UTF-8" or has more
        // than two parts.
        if ((_locale = LocaleUtil.parseLocale(locale)) == null) {
            _locale = Locale.getDefault();
        }
    }

    /**
     * Sets the time format.
     * 
     * @param formatter
     *        the time format object
     */
    public static void setTimeFormat(DateFormat formatter) {
        timeFormat = formatter;
    }

    /**
     * Replaces any valid date separators in the pattern with the given
     * separator.
     * 
     * @param pattern
     *        string pattern to replace
     * @param separator
     *        character to replace pattern with
     * @return pattern with date separators replaced by given separator
     */
    private static String replaceDateSeparator(String pattern, char separator) {
        StringBuffer retVal = new StringBuffer(pattern.length());
        // make sure given delimiter is not the null character and do not
        // replace if given separator already contained in pattern
        if (separator != 0 && pattern.indexOf(separator) == -1) {
            char[] arrPattern = pattern.toCharArray();
            char current = 0;
            // build pattern string with no invalid date delimiters
            for (int i = 0; i < arrPattern.length; i++) {
                boolean found = false;
                current = arrPattern[i];
                for (char x : LocaleUtil.dtSepChars) {
                    // found invalid pattern that must be replaced with given
                    // delimiter
                    if (current == x) {
                        found = true;
                        // replaces any "<INVALID_CHAR> " with "<VALID_CHAR>"
                        if (arrPattern.length > i + 1 && arrPattern[i + 1] == 32) {
                            i++;
                        }
                        break;
                    }

                }
                retVal.append(found ? separator : current);
            }
        } else {
            retVal = new StringBuffer(pattern);
        }
        return retVal.toString();
    }

    /**
     * Parses custom date time from date format and given string representation
     * of date.
     * 
     * @param df
     *        the date format with the custom pattern
     * @param stringRepresentation
     *        the string representation of the date
     * @return the date object, or null custom pattern doesn't conform to the
     *         string representation
     */
    private static Date parseCustomDate(DateFormat df, String stringRepresentation) {
        // This switches the shared formatter to strict mode permanently. The result is null unless
        // the whole string was consumed, e.g. "12/31/2020x" against "MM/dd/yyyy" gives null.
        df.setLenient(false);
        ParsePosition pos = new ParsePosition(0);
        Date custDate = df.parse(stringRepresentation, pos);
        return pos.getIndex() == stringRepresentation.length() ? custDate : null;
    }

}
