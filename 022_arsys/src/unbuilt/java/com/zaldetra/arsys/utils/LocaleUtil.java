package com.zaldetra.arsys.utils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * All state is static and shared by every caller, so the setters change formatting and parsing for
 * the whole JVM. getInstance only returns the single instance, whose construction sets the default
 * locale.
 */
public final class LocaleUtil
{
    public static final int DATETIME = 0;
    public static final int DATE_ONLY = 1;
    public static final int TIME_ONLY = 2;
    private static final int [] dateStyles = { DateFormat.SHORT, DateFormat.MEDIUM, DateFormat.LONG, DateFormat.FULL };
    private static String customDateFormat = null;
    private static String customTimeFormat = null;
    /**
     * The empty entry lets a date pattern be tried alone, since appending it and trimming leaves
     * the date part unchanged.
     */
    private static String [] timePatterns = new String [] { "H:mm:ss", "H:mm", "" };
    /**
     * These are tried in this order, after the locale's own separators.
     */
    private static final char [] dateSeparators = new char [] {'/', '-', '.' };
    private static DateFormat dateFormat = null;
    private static DateFormat timeFormat = null;
    private static Locale locale = null;
    /**
     * This must stay after the locale field. Constructing the instance sets locale to the JVM
     * default, and a field initializer placed after it would reset locale to null.
     */
    private static final LocaleUtil instance = new LocaleUtil();

    private  LocaleUtil()
    {
        // Set the default locale.
        setLocale(Locale.getDefault());
    }

    /**
     * Every '/', '-' or '.' is replaced by separator, and one space directly after each is
     * dropped. With separator '-', "yyyy. M. d" becomes "yyyy-M-d". The format is returned
     * unchanged when separator is '\0' or already occurs in it, so a second call with the same
     * separator changes nothing. The time part of a pattern is rewritten too.
     */
    private static String applySeparator(String format, char separator)
    {
        StringBuffer sb = new StringBuffer(format.length());

        if (separator == '\0' || format.indexOf(separator) != -1)
        {
            sb = new StringBuffer(format);
        }
        else
        {
            // Assume we only have a single type of separator to replace.
            char[] fc = format.toCharArray();
            int fl = fc.length;
            boolean sepFound = false;

            for (int idx=0; idx < fc.length; idx++)
            {
                sepFound = false;
                char c = fc[idx];
                for (char sep : dateSeparators)
                    if (c == sep)
                    {
                        sepFound = true;

                        // If we have a sequence of "/ " skip over "/" and
                        // let "/" be replaced; we do not want the space.
                        if (fl > idx + 1 && fc[idx+1] == ' ')
                            idx++;

                        break;
                    }

                sb.append((sepFound) ? separator : c);
            }
        }

        return sb.toString();
    }

    /**
     * Format the specified <tt>date</tt> using the current global date format.
     *
     * @param date The date to be formatted.
     * @return A formatted date.
     */
    public static String formatDate(Date date)
    {
        if (date != null)
            return ((DateFormat) getDateFormat().clone()).format(date);

        return ((DateFormat) getDateFormat().clone()).format(new Date());
    }

    /**
     * This method formats the specified date into a date time string using
     * the global date format and the global time format.
     *
     * @param date A java.util.Date.
     * @return Formatted date time string.
     */
    public static String formatDateTime(Date date)
    {
        if (date != null)
            return ((DateFormat) getDateFormat().clone()).format(date) + " " +
                   ((DateFormat) getTimeFormat().clone()).format(date);

        date = new Date();    // now
        return ((DateFormat) getDateFormat().clone()).format(date) + " " +
               ((DateFormat) getTimeFormat().clone()).format(date);
    }

    /**
     * This method formats the time of the specified date using the
     * current global time format.
     *
     * @param date The date used to format the time.
     * @return Formatted date time string.
     */
    public static String formatTime(Date date)
    {
        if (date != null)
            return ((DateFormat) getTimeFormat().clone()).format(date);

        return ((DateFormat) getTimeFormat().clone()).format(new Date());
    }

    /**
     * Returns the default custom DateFormat or null if it has not been set.
     *
     * @return String - the date pattern used to create the new DateFormat
     *                  used to format and parse date-time.
     */
    public static String getCustomDateFormat()
    {
        return customDateFormat;
    }

    /**
     * Returns the default time DateFormat or null if it has not been set.
     *
     * @return String - the time pattern used to create the new DateFormat
     *                  used to format and parse date-time.
     */
    public static String getCustomTimeFormat()
    {
        return customTimeFormat;
    }

    /**
     * Returns the global date format. If it has not been set, it is
     * created from the custom date pattern, or, if there is none, from
     * the DateFormat.SHORT style on the global locale (see
     * {@link #getDateFormat(int)}).
     *
     * @return java.text.DateFormat
     */
    public static DateFormat getDateFormat()
    {
        // The format is built once and cached, so later setLocale calls do not change it. Only
        // setDateFormat or setCustomDateFormat replace it.
        if (dateFormat == null)
        {
            if (customDateFormat == null)
            {
                dateFormat = getDateFormat(DateFormat.SHORT);
            }
            else
            {
                dateFormat = getDateFormat(customDateFormat);
            }
        }
        return dateFormat;
    }

    /**
     * Returns a java.text.DateFormat object for the specified
     * <tt>style</tt>. The global locale is used to create the
     * DateFormat instance. If the specified <tt>style</tt> is
     * DateFormat.SHORT and its pattern has no four-digit year,
     * every "yy" in the pattern is replaced with "yyyy".
     *
     * @param style The format style type used, which is one of
     *              the following values: DateFormat.DEFAULT,
     *              DateFormat.FULL, DateFormat.LONG, DateFormat.MEDIUM,
     *              or DateFormat.SHORT.
     * @return java.text.DateFormat An instance of a DateFormat created
     *                              using the specified style.
     */
    public static DateFormat getDateFormat(int style)
    {
        // Short styles are widened to four-digit years, so "M/d/yy" becomes "M/d/yyyy".
        DateFormat df =  DateFormat.getDateInstance(style, locale);
        
        if ( style == DateFormat.SHORT && df instanceof SimpleDateFormat ) {
            SimpleDateFormat sdf = (SimpleDateFormat)df;
            String oldPattern = sdf.toPattern();
            if ( ! oldPattern.contains("yyyy") ) {
                String newPattern = oldPattern.replaceAll("yy","yyyy");
                sdf.applyPattern(newPattern);
                df = sdf;
            }
        }
        
        return df;
    }

    /**
     * Returns a java.text.DateFormat object that uses the specified
     * <tt>pattern</tt> to format and parse the date. The global locale
     * is used to create the DateFormat instance.
     *
     * @param  pattern The pattern used for formatting the date.
     * @return java.text.DateFormat An instance of a SimpleDateFormat
     *                              created using the specified pattern.
     */
    public static DateFormat getDateFormat(String pattern)
    {
        if (pattern == null)
            return getDateFormat();

        // The MEDIUM instance only supplies locale symbols such as month names; its pattern is
        // replaced by pattern.
        DateFormat df =  DateFormat.getDateInstance(DateFormat.MEDIUM,
                locale);
        if (df instanceof SimpleDateFormat)
        {
            ((SimpleDateFormat)df).applyPattern(pattern);
        }
        return df;
    }

    /**
     * Returns a java.text.DateFormat object for the specified <tt>style</tt>
     * of both date (<tt>dateStyle</tt>) and time (<tt>timeStyle</tt>).
     *
     * @param  dateStyle A number representing the date style.
     * @param  timeStyle A number representing the time style.
     * @return DateFormat An instance of a DateFormat created using the
     *                    specified date and time styles.
     */
    public static DateFormat getDateTimeFormat(int dateStyle, int timeStyle) {
        DateFormat dtf = DateFormat.getDateTimeInstance(dateStyle,
                timeStyle, locale);

        // The year widening applies only when the date style is SHORT, and it rewrites the whole
        // date-time pattern.
        if (dateStyle == DateFormat.SHORT
                && dtf instanceof SimpleDateFormat) {
            SimpleDateFormat sdf = (SimpleDateFormat) dtf;
            String oldPattern = sdf.toPattern();
            if (!oldPattern.contains("yyyy")) {
                String newPattern = oldPattern.replaceAll("yy", "yyyy");
                sdf.applyPattern(newPattern);
                dtf = sdf;
            }
        }

        return dtf;
    }

    public static  synchronized LocaleUtil getInstance()
    {
        return instance;
    }

    /**
     * Returns the Locale used as the default in formatting all messages.
     *
     * @return Locale - the default locale
     */
    public static Locale getLocale()
    {
        return locale;
    }

    /**
     * "en" gives Locale("en"), and "en_US.UTF-8" gives ("en","US") with the part after the dot
     * dropped. Null, empty, a lone "UTF-8" in any case, or three or more parts give null.
     */
    public static Locale parseLocale(String localeString) {
        Locale l = null;

        if (localeString == null || "".equals(localeString))
            return l;

        String[] tokens = localeString.split("_");
        switch (tokens.length) {
            case 1:
                if (tokens[0] != null && !tokens[0].equalsIgnoreCase("UTF-8"))
                    l = new Locale(tokens[0]);
                break;
            case 2:
                int nIndex = -1;
                String country = ((nIndex = tokens[1].indexOf(".")) >= 0) ?
                        tokens[1].substring(0, nIndex) : tokens[1];
                l = new Locale(tokens[0], country);
                break;
            default:
                break;
        }

        return l;
    }    

    /**
     * Returns a java.text.DateFormat object for the default time format.
     *
     * @return java.text.DateFormat
     */
    public static DateFormat getTimeFormat()
    {
        if (timeFormat == null)
        {
            if (customTimeFormat == null)
            {
                // This is built with the JVM default locale, not the locale set here.
                timeFormat = DateFormat.getTimeInstance();
            }
            else
            {
                timeFormat = getTimeFormat(customTimeFormat);
            }
        }
        return timeFormat;
    }

    /**
     * Returns a java.text.DateFormat for the specified <tt>pattern</tt>. The
     * JVM's default locale is used to create the DateFormat instance.
     *
     * @return java.text.DateFormat
     */
    public static DateFormat getTimeFormat(String pattern)
    {
        if (pattern == null)
            return getTimeFormat();

        // This also uses the JVM default locale, unlike getDateFormat(String).
        DateFormat df =  DateFormat.getTimeInstance();
        if (df instanceof SimpleDateFormat)
        {
            ((SimpleDateFormat)df).applyPattern(pattern);
        }
        return df;
    }

    /**
     * This method specifies a String containing a valid style
     * constant; a Date object is returned.  Various different
     * styles are attempted until a valid date is parsed.
     *
     * @param input The specified date as a string.
     * @param style A one of the defined style constants: DATE_ONLY,
     *                         TIME_ONLY, or DATETIME.
     * @return A java.util.Date parsed from the given <tt>input</tt>.
     *         Null is returned if unable to parse successfully.
     */
    public static Date parseDateTime(String input, int style)
    {
        return parseDateTime(input, style, true);
    }

    /**
     * This method specifies a String containing a valid style
     * constant; a Date object is returned.  Various different
     * styles are attempted until a valid date is parsed.
     *
     * @param input The specified date as a string.
     * @param style A one of the defined style constants: DATE_ONLY,
     *                         TIME_ONLY, or DATETIME.
     * @param secondsSinceEpoch not used; numeric input is always treated as epoch time
     * @return A java.util.Date parsed from the given <tt>input</tt>.
     *         Null is returned if unable to parse successfully.
     */
    public static Date parseDateTime(String input, int style, boolean secondsSinceEpoch) {
        return parseDateTime(input, style, locale, secondsSinceEpoch);
    }

    /**
     * This method specifies a String containing a valid style
     * constant; a Date object is returned.  Various different
     * styles are attempted until a valid date is parsed.
     *
     * @param input The specified date as a string.
     * @param style A one of the defined style constants: DATE_ONLY,
     *                         TIME_ONLY, or DATETIME.
     * @param loc A specific Locale for this date.
     * @return A java.util.Date parsed from the given <tt>input</tt>.
     *         Null is returned if unable to parse successfully.
     */
    public static Date parseDateTime(String input, int style, Locale loc) {
        return parseDateTime(input, style, loc, true);
    }

    /**
     * <p>This method specifies a String containing a valid style
     * constant; a Date object is returned.  Various different
     * styles are attempted until a valid date is parsed.</p>
     *
     * <p>Numeric input is read as a Unix date: ten digits are seconds
     * since epoch, any other length milliseconds since epoch.</p>
     *
     * @param input The specified date as a string.
     * @param style A one of the defined style constants: DATE_ONLY,
     *                         TIME_ONLY, or DATETIME.
     * @param loc A specific Locale for this date.
     * @param secondsSinceEpoch not used; numeric input is always treated as epoch time
     * @return A java.util.Date parsed from the given <tt>input</tt>.
     *         Null is returned if unable to parse successfully.
     */
    public static Date parseDateTime(String input, int style, Locale loc, boolean secondsSinceEpoch) {
    	// Purely numeric input is read as epoch time. Exactly ten characters means seconds, so
    	// "1000000000" becomes 1000000000000 ms; any other length means milliseconds, so "0" is
    	// the epoch. A minus sign counts toward the ten. Other input is tried against the locale's
    	// patterns unchanged, then with each separator in turn, and the first success wins.
    	Date returnDate = null;
    	try {

    		// Check if the input datestring is of unix date format (seconds since epoch)

    		long timeInMillis = Long.parseLong(input);//If exception, input is not Long and cannot be parsed
    		if(input.length()==10)
    			timeInMillis = timeInMillis * 1000;

    		returnDate = new Date(timeInMillis);
    	}catch(NumberFormatException nfe) {

    		//It will fail all the time as the input is usually not in unix date format
    		returnDate = parseDateWithStyle(input, style, loc,
    				'\0');
    		if (returnDate != null)
    			return returnDate;

    		for (char sep : dateSeparators) {
    			returnDate = parseDateWithStyle(input, style, loc,
    					sep);
    			if (returnDate != null)
    				break;
    		}
    	}
		return returnDate;
    }

    /**
     * Every format here is non-lenient, so out-of-range fields such as month 13 fail. DATETIME and
     * TIME_ONLY count a match only when the whole input is consumed. DATE_ONLY takes the first
     * format that parses a prefix and ignores trailing text. Unknown style values return null.
     */
    private static Date parseDateWithStyle(String input, int style,
                                           Locale loc, char sep) {
        boolean success;
        String currentPattern = null;
        Date returnDate = null;

        success = false;
        switch (style) {
            case DATETIME:
            {
                DateFormat dateFormat;
                try
                {
                    for (int i=0; i<dateStyles.length && !success; i++)
                    {
                        dateFormat = DateFormat.getDateInstance(
                                dateStyles[i], loc);
                        if (dateFormat instanceof SimpleDateFormat)
                        {
                            currentPattern =
                                    ((SimpleDateFormat)dateFormat).toPattern();
                            dateFormat = null;

                            // Attempt DATETIME part
                            for (int j=0; j<dateStyles.length + timePatterns.length && !success; j++)
                            {
                                try
                                {
                                    ParsePosition pp = new ParsePosition(0);
                                    if (j < dateStyles.length)
                                    {
                                        dateFormat =
                                                DateFormat.getDateTimeInstance(
                                                        dateStyles[i],
                                                        dateStyles[j],
                                                        loc);
                                        if (dateFormat instanceof SimpleDateFormat)
                                        {
                                            String pattern = ((SimpleDateFormat)dateFormat).toPattern();
                                            // Replace all date separators.
                                            pattern = applySeparator(pattern, sep);

                                            ((SimpleDateFormat)dateFormat).applyPattern(pattern);
                                            dateFormat.setLenient(false);
                                            returnDate = dateFormat.parse(input,pp);
                                            if (pp.getIndex() == input.length())
                                                success = true;
                                        }
                                    }
                                    else
                                    {
                                        // Replace all date separators.
                                        currentPattern = applySeparator(currentPattern, sep);
                                        String pattern =
                                                (currentPattern + " " +
                                                        timePatterns[j-dateStyles.length]).trim();
                                        dateFormat = new SimpleDateFormat(pattern, loc);
                                        dateFormat.setLenient(false);
                                        returnDate = dateFormat.parse(input, pp);
                                        if (pp.getIndex() == input.length())
                                            success = true;
                                    }
                                }
                                catch (Exception e)
                                {
                                    //
                                    // Keep looping to try other
                                    // formats
                                    //
                                }
                            }
                        }
                    }
                }
                finally
                {
                    dateFormat = null;
                }
                break;
            }
            case DATE_ONLY:
            {
                DateFormat dateFormat = null;
                for (int i = 0; i < dateStyles.length && !success; i++) {
                    try {
                        dateFormat = DateFormat.getDateInstance(dateStyles[i], loc);
                        if (dateFormat instanceof SimpleDateFormat) {
                            currentPattern = ((SimpleDateFormat) dateFormat).toPattern();
                        }

                        // Replace all date separators.
                        currentPattern = applySeparator(currentPattern, sep);

                        ((SimpleDateFormat) dateFormat).applyPattern(currentPattern);
                        dateFormat.setLenient(false);
                        returnDate = dateFormat.parse(input);
                        success = true;
                        // Check for BC / AD
                        SimpleDateFormat sdf = (SimpleDateFormat) dateFormat;
                        String[] bcArray = sdf
                                .getDateFormatSymbols().getEras();
                        // Era 0 is BC in the Gregorian calendar. If its name appears anywhere in
                        // the input, the parsed year is mirrored.
                        String bcCheckStr = bcArray[0];
                        int bcIdx = input.indexOf(bcCheckStr);
                        if (bcIdx > -1) {
                            // Adjust year to reflect
                            // BC
                            Calendar cal = Calendar.getInstance(loc);
                            cal.setTime(returnDate);
                            int calYear = cal.get(Calendar.YEAR);

                            // Parsed year 44 becomes -43, which the default lenient calendar
                            // resolves to 44 BC, since year 0 is 1 BC.
                            cal.set(Calendar.YEAR, -(calYear - 1));
                            returnDate = cal.getTime();
                        }
                    } catch (ParseException pex) {
                        //
                        // Keep looping to try other
                        // formats
                        //
                    }
                }
                break;
            }
            case TIME_ONLY:
            {
                for (int i=0; i<dateStyles.length && !success; i++)
                {
                    DateFormat dateFormat =DateFormat.getTimeInstance(dateStyles[i], loc);
                    dateFormat.setLenient(false);
                    ParsePosition pp = new ParsePosition(0);
                    returnDate = dateFormat.parse(input, pp);
                    if (pp.getIndex() == input.length())
                    {
                        success = true;
                        break;
                    }
                }
                // The fixed patterns are tried only when no locale time style matched the whole
                // input.
                if (!success)
                {
                    for (int i=0; i<timePatterns.length && !success; i++)
                    {
                        try
                        {
                            DateFormat dateFormat = new SimpleDateFormat(timePatterns[i], loc);
                            ParsePosition pp = new ParsePosition(0);
                            dateFormat.setLenient(false);
                            returnDate = dateFormat.parse(input, pp);
                            if (pp.getIndex() == input.length())
                            {
                                success = true;
                                break;
                            }
                            else
                                returnDate = null;
                        }
                        catch (Exception dpex)
                        {
                            //
                            // Keep looping to try other formats
                            //
                        }
                    }
                }
                break;
            }
            default:
                break;
        }
        return returnDate;
    }

    public static void setCustomDateFormat(String customDateFormat)
    {
        LocaleUtil.customDateFormat = customDateFormat;
        // A null pattern keeps the currently cached format, because getDateFormat(null) returns
        // it. The SHORT style is used only if nothing was cached yet.
        setDateFormat(getDateFormat(customDateFormat));
    }

    public static void setCustomTimeFormat(String customTimeFormat)
    {
        LocaleUtil.customTimeFormat = customTimeFormat;
        // As with dates, a null pattern keeps the cached time format.
        setTimeFormat(getTimeFormat(customTimeFormat));
    }

    public static void setDateFormat(DateFormat dateFormat)
    {
        LocaleUtil.dateFormat = dateFormat;
    }

    /**
     * Sets the default Locale for all messages.
     *
     * @param loc The new default Locale.
     */
    public static void setLocale(Locale loc)
    {
        // Date and time formats that are already cached keep the locale they were built with.
        LocaleUtil.locale = loc;
    }

    /**
     * Sets the default Locale for all messages.
     *
     * @param localeString The new default Locale.
     */
    public static void setLocale(String localeString)
    {
        // An empty or unparsable string falls back to the JVM default locale, not to the previous
        // setting.
        locale = parseLocale(localeString);
        if ( locale == null ) {
            locale = Locale.getDefault();
        }
    }

    public static void setTimeFormat(DateFormat timeFormat)
    {
        LocaleUtil.timeFormat = timeFormat;
    }
}
