package com.zaldetra.arsys.utils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Locale utility class.
 * 
 */
public final class LocaleUtil {
    
	
	public static final int DATETIME = 0;
	
	public static final int DATE_ONLY = 1;
	
	public static final int TIME_ONLY = 2;
	
	/**
	 * Parsing tries these styles in this order, and the first pattern that matches the input wins.
	 */
	private static final int[] styleOrder = {DateFormat.SHORT, DateFormat.MEDIUM, DateFormat.LONG, DateFormat.FULL}; 
	
	/**
	 * While null, getDateFormat falls back to the locale's SHORT date style widened to a
	 * four-digit year.
	 */
	private static String customDateFormat = null;
	
	/**
	 * While null, getTimeFormat falls back to the locale's default time style.
	 */
	private static String customTimeFormat = null;
	
	/**
	 * Tried after the locale time styles. In a DATETIME parse the combined pattern is trimmed, so
	 * the empty entry leaves a date pattern alone and lets a date with no time match.
	 */
	private static String[] timePatterns = {
	        "H:mm:ss",        	//09:45:55 
	        "H:mm",        		//09:45    
			""};				//no time part
	
	/**
	 * Alternative separators, tried in this order when the input does not match the locale
	 * pattern's own separator.
	 */
	private static final char[] dateSeparators = {'/', '-', '.'};
	
	/**
	 * The three cached formats are built on first use and replaced only through the setters.
	 * setLocale does not clear them, so a locale change after first use does not reach them.
	 */
	private static DateFormat dateFormat = null;
	
    private static DateFormat dateTimeFormat = null;
    
    private static DateFormat timeFormat = null;
    
    private static Locale locale = null;
    
    /**
     * This must stay declared after locale. Static initializers run in source order, so an earlier
     * position would let the later "locale = null" overwrite the default set by this constructor.
     */
    private static final LocaleUtil instance = new LocaleUtil();
    
    private LocaleUtil()
    {
    	setLocale(Locale.getDefault());
    }
    
    private LocaleUtil(String localeName)
    {
    	setLocale(localeName);
    }
		
	/**
     * Formats the given java.util.Date object representing a date only
     * into a String.
     * @param date The Date object. Current date is used if <code>date</code> = null.
     */
	public static String formatDate(Date date)
	{
		// A null date formats the current moment; the same holds in formatDateTime and formatTime.
		if (date != null)
			return ((DateFormat) LocaleUtil.getDateFormat().clone()).format(date);
		else
			return ((DateFormat) LocaleUtil.getDateFormat().clone()).format(new Date());
	}
	
	
	/**
	 * Formats the given java.util.Date object representing date followed by time
	 * into a String.
	 * @param date The Date object. Current datetime is used if <code>date</code> = null.
	 */
	public static String formatDateTime(Date date)
	{
		if (date != null)
			return ((DateFormat) LocaleUtil.getDateTimeFormat().clone()).format(date);
		else
			return ((DateFormat) LocaleUtil.getDateTimeFormat().clone()).format(new Date());
	}
	
	/**
     * Formats the given java.util.Date object representing a time only
     * into a String.
     * @param date The Date object. Current time is used if <code>date</code> = null.
     */
	public static String formatTime(Date date)
	{
		if (date != null)
			return ((DateFormat) LocaleUtil.getTimeFormat().clone()).format(date);
		else
			return ((DateFormat) LocaleUtil.getTimeFormat().clone()).format(new Date());
	}
	
	/**
     * Returns custom date format.
     */
	public static String getCustomDateFormat()
	{
		return customDateFormat;
	}
	
	/**
     * Returns custom time format.
     */
	public static String getCustomTimeFormat()
	{
		return customTimeFormat;
	}
	
	/**
     * Returns a SimpleDateFormat containing user preferences specified in
     * <code>LocaleUtil.customDateFormat</code>. The current locale is used.
     */
	public static DateFormat getDateFormat()
	{
		if (dateFormat == null)
		{
			if (customDateFormat == null)
				dateFormat = getDateFormat(DateFormat.SHORT);
            else
				dateFormat = LocaleUtil.getDateFormat(customDateFormat);
		}
		
		return dateFormat;
	}
	
	/**
	 * Returns a DateFormat for the date, given the style of date formatting and
	 * the current locale.  DateFormatting includes structure and type of words
	 * used in representation.  For example, CDT would be short style while
	 * Central Daylight Time would be full style.
	 * @param formatStyle one of {@link DateFormat#FULL}, {@link DateFormat#LONG},
	 * {@link DateFormat#MEDIUM} or {@link DateFormat#SHORT}
	 * @return  DateFormat initialized to use the current locale and the given
	 * style of date formatting
	 */
	public static DateFormat getDateFormat(int formatStyle)
	{
		// The date and time formats in this class take the locale field.
		DateFormat df = SimpleDateFormat.getDateInstance( formatStyle, locale );
		
		//set short format to four-digit year format
		if ((formatStyle == DateFormat.SHORT) && df instanceof SimpleDateFormat)
		{
			SimpleDateFormat sdf = ((SimpleDateFormat)df);
			String strFormat = sdf.toPattern();
			// A SHORT pattern such as "M/d/yy" becomes "M/d/yyyy". A pattern that already has
			// "yyyy" is kept as is.
			if (!strFormat.contains("yyyy"))
			{
				sdf.applyPattern(strFormat.replaceAll("yy", "yyyy"));
				df = sdf;
			}
		}
		
		return df;
	}

	/**
     * Returns a SimpleDateFormat using the given pattern. The current locale is used.
     */
	public static DateFormat getDateFormat(String format)
	{
		if (format == null)
			return getDateFormat();
			
		DateFormat df = null; 
		// The pattern is applied to a locale-built instance so that month names and eras still
		// come from the locale. applyPattern throws IllegalArgumentException for a malformed
		// pattern.
		df = SimpleDateFormat.getDateInstance( SimpleDateFormat.MEDIUM, locale );
		if (df instanceof SimpleDateFormat)
		{
			((SimpleDateFormat)df).applyPattern(format);
		}
		
		return df;			
	}
	
	/**
     * Returns a SimpleDateFormat set to the current locale, the
     * {@link DateFormat#SHORT} and {@link DateFormat#MEDIUM} styles.
     */
	public static DateFormat getDateTimeFormat()
	{
		 // Cached after the first call: SHORT date with a four-digit year, followed by MEDIUM
		 // time.
		 if (dateTimeFormat == null)
			 dateTimeFormat = LocaleUtil.getDateTimeFormat(DateFormat.SHORT, DateFormat.MEDIUM);
		 
		 return dateTimeFormat;
	}
	
	/**
	 * Returns a DateFormat for the date and time, given the style of date
	 * formatting, the time formatting and the current locale.  DateFormatting
	 * includes structure and type of words used in representation.  For example,
	 * CDT would be short style while Central Daylight Time would be full style.
	 * @param dateStyle one of {@link DateFormat#FULL}, {@link DateFormat#LONG},
	 * {@link DateFormat#MEDIUM} or {@link DateFormat#SHORT}
	 * @param timeStyle one of {@link DateFormat#FULL}, {@link DateFormat#LONG},
	 * {@link DateFormat#MEDIUM} or {@link DateFormat#SHORT}
	 * @return  DateFormat initialized to use the current locale and the given
	 * styles of date and time formatting
	 */
	public static DateFormat getDateTimeFormat(int dateStyle, int timeStyle)
	{
		DateFormat dtf = SimpleDateFormat.getDateTimeInstance
        (dateStyle, timeStyle, locale);
		
		//set short format to four-digit year format
		if ((dateStyle == DateFormat.SHORT) && dtf instanceof SimpleDateFormat)
		{
			SimpleDateFormat sdf = ((SimpleDateFormat)dtf);
			String strFormat = sdf.toPattern();
			if (! strFormat.contains("yyyy"))
			{
				sdf.applyPattern(strFormat.replaceAll("yy", "yyyy"));
				dtf = sdf;
			}
		}
		
		return dtf;
	}
	
	/**
     * Returns an instance of this class.
     */
    public static synchronized LocaleUtil getInstance()
    {
    	return instance;    	
    }
    
    /**
     * Returns a Locale.
     */
    public static Locale getLocale()
    {
    	return locale;
    }
    
	/**
	 * Translates a locale string into a standard Locale.
	 * @param localeStr A locale string such as de_CH or de_CH.UTF-8
	 * @return A standardized locale, or null if the string cannot be translated
	 */
	public static Locale parseLocale(String localeStr)
	{
		Locale l = null;
		// Null or empty input gives null; setLocale(String) then falls back to the JVM default.
		if (localeStr == null || "".equals(localeStr))
			return l;
		
		//strip anything after a period in the country part
		String [] localeParts = localeStr.split("_");  //should be de_CH, not de_CH.UTF-8, etc
		switch (localeParts.length)
		{
			case 1:
				if (localeParts[0] != null && !localeParts[0].equalsIgnoreCase("UTF-8"))
					l = new Locale(localeParts[0]);
				break;
			case 2:
				int period = localeParts[1].indexOf(".");
				String country = period >= 0 ? localeParts[1].substring(0, period) : localeParts[1];
				l = new Locale(localeParts[0], country);
				break;				
			case 3:
				//something of the nature de_CH.UTF-8_1901 is not translated
		}
		
		return l;
	}
    
	/**
     * Returns a SimpleDateFormat containing user's preferences. The current locale is used.
     */
	public static DateFormat getTimeFormat()
	{
		 // The cached value is built once. With no custom pattern it uses the default style of the
		 // locale field.
		 if (timeFormat == null)
			 if (customTimeFormat == null)
				 timeFormat = DateFormat.getTimeInstance(DateFormat.DEFAULT, locale);
			else
				timeFormat = LocaleUtil.getTimeFormat(customTimeFormat);
		 
		 return timeFormat;
	}
	
	/**
     * Returns a SimpleDateFormat using the given time pattern. The current locale is used.
     */
	public static DateFormat getTimeFormat(String format)
	{
		if (format == null)
			return getTimeFormat();			
						
		// The locale's time instance supplies the symbols; the given pattern replaces its
		// layout.
		DateFormat df = DateFormat.getTimeInstance(DateFormat.DEFAULT, locale); 
		if (df instanceof SimpleDateFormat)
		{
			((SimpleDateFormat)df).applyPattern(format);
		}
		
		return df;		
	}
	
	/**
	 * Returns the Date object of a string using the current locale.
	 * 
	 * @param datetime The date and time value
	 * @param type LocaleUtil.DATE_ONLY for date, LocaleUtil.TIME_ONLY for time, and LocaleUtil.DATETIME for both.
	 */
	public static Date parseDateTime(String datetime, int type) {
		
		return parseDateTime(datetime, type, true);
	}
	
	/**
	 * Returns the Date object of a string using the current locale.
	 * 
	 * @param datetime The date and time value
	 * @param type LocaleUtil.DATE_ONLY for date, LocaleUtil.TIME_ONLY for time, and LocaleUtil.DATETIME for both.
	 * @param lenient Not used; parsing is always strict.
	 */
	public static Date parseDateTime(String datetime, int type, boolean lenient) {	
		
		return parseDateTime(datetime, type, locale, lenient);		
	}

	
	/**
	 * Returns the Date object of a string using given locale.
	 * 
	 * @param datetime The date and time value
	 * @param type LocaleUtil.DATE_ONLY for date, LocaleUtil.TIME_ONLY for time, and LocaleUtil.DATETIME for both.
	 * @param locale To use this locale instead of the one in LocaleUtil
	 */
	public static Date parseDateTime(String datetime, int type, Locale locale) {
		
		return parseDateTime(datetime, type, locale, true);
	}

	
	/**
	 * Returns the Date object of a string using given locale.
	 * 
	 * @param datetime The date and time value
	 * @param type LocaleUtil.DATE_ONLY for date, LocaleUtil.TIME_ONLY for time, and LocaleUtil.DATETIME for both.
	 * @param lenient Not used; parsing is always strict.
	 */
	public static Date parseDateTime(String datetime, int type, Locale locale, boolean lenient) {	
		
		//if datetime is in seconds or milliseconds, use it as such
		try
		{
			// Input made only of digits is taken as epoch time. Exactly ten characters counts as
			// seconds ("1000000000" becomes 1000000000000 ms); any other length is milliseconds.
			long dateLong = Long.parseLong(datetime);
			if (datetime.length() == 10)
						dateLong = dateLong * 1000;
			return new Date(dateLong);
		}
		catch (NumberFormatException nfe)
		{
			//continue with parsing
		}
		
		//Use the different styles of DateFormat first
		Date date = parseWithPatterns (datetime, type, locale, '\0');
		if (date != null)
			return date;
		

		for (char separator: dateSeparators)
		{
			date = parseWithPatterns (datetime, type, locale, separator);
			if (date != null)
				break;
		}		
		
		return date;
	}
	
	
	/**
	 * Attempts to parse a date, single- or double-digit months or days, in any combination, either padded with zero or not.
	 * 
	 * @param datetime The date and time value
	 * @param type LocaleUtil.DATE_ONLY for date, LocaleUtil.TIME_ONLY for time, and LocaleUtil.DATETIME for both.
	 * @param locale To use this locale instead of the one in LocaleUtil
	 * @param separator Pass in /, -, . if date's separators are different from standard
	 */
	private static Date parseWithPatterns(String datetime, int type, Locale locale, char separator)
	{
		// Every attempt is strict. The DATETIME and TIME_ONLY branches count a match only when the
		// whole string is consumed.
		Date date = null;
		boolean success = false;
		
		//loop through the DateFormat styles for different separator styles
		switch (type)
		{
			case DATETIME:
				for (int i = 0; i < styleOrder.length && !success; i++)
				{
					int dateStyle = styleOrder[i];
					DateFormat df = DateFormat.getDateInstance( dateStyle, locale);
					String dateFormat = null;
					
					if (df instanceof SimpleDateFormat)
						dateFormat = ((SimpleDateFormat)df).toPattern();
					
					// j from 0 to 3 pairs the date style with each locale time style. j from 4 to
					// 6 appends timePatterns[j - 4] to the plain date pattern.
					for (int j = 0; j < styleOrder.length + timePatterns.length && !success; j++)
					{
						ParsePosition pp = new ParsePosition(0);
						try
						{
							if (j < styleOrder.length)	//date-time style
							{
								DateFormat dfDatetime = DateFormat.getDateTimeInstance(dateStyle, styleOrder[j], locale);
								String dateFormat1 = null;
								
								//used for cases of multiple separators
								if (dfDatetime instanceof SimpleDateFormat)
									dateFormat1 = ((SimpleDateFormat)dfDatetime).toPattern();
															
								// A null pattern or a non-Simple format throws here or on the cast
								// below; the catch then moves on to the next j.
								dateFormat1 = applySeparator(dateFormat1, separator);
															
								((SimpleDateFormat)dfDatetime).applyPattern(dateFormat1);					
								dfDatetime.setLenient(false);
								
								
								date = dfDatetime.parse(datetime, pp);
								if (pp.getIndex() == datetime.length())
									success = true;
							}
							else	//time pattern
							{
								// Applying this again on later passes returns it unchanged,
								// because applySeparator leaves a pattern alone once it contains
								// the separator.
								dateFormat = applySeparator(dateFormat, separator);
								
								// With the empty time pattern, "M/d/yy " trims to "M/d/yy", so a
								// bare date can match.
								String pattern =  (dateFormat + " " + timePatterns[j - styleOrder.length]).trim();
								
								SimpleDateFormat sdf = new SimpleDateFormat(pattern, locale);								
								sdf.setLenient(false);
								
								date = sdf.parse(datetime, pp);
								if (pp.getIndex() == datetime.length())
									success = true;
							}
						}
						catch (Exception e)
						{
							//simply continue
						}
					}					
				}
				break;
			case DATE_ONLY:
				// dateFormat is shared across iterations. If a style's format is not a
				// SimpleDateFormat, the previous style's pattern is reused.
				String dateFormat = null;
				
				for (int i = 0; i < styleOrder.length && !success; i++)
				{
					int dateStyle = styleOrder[i];
					
					try
					{	
						DateFormat df = DateFormat.getDateInstance( dateStyle, locale);
						
						if (df instanceof SimpleDateFormat)
							dateFormat = ((SimpleDateFormat)df).toPattern();
						
						dateFormat = applySeparator(dateFormat, separator);
										
						((SimpleDateFormat)df).applyPattern(dateFormat);
						
						df.setLenient(false);
						
						// parse(String) throws ParseException when nothing matches at the start,
						// but it ignores trailing text. A prefix match therefore counts as success
						// here.
						date = df.parse(datetime);
						success = true;
						
						//if before AD, must subtract 1 since there is no year 0
						if (datetime.indexOf(((SimpleDateFormat)df).getDateFormatSymbols().getEras()[0]) > -1)
						{
							Calendar cal = Calendar.getInstance(locale);
							cal.setTime(date);
							// The year typed after the first era symbol is stored negated minus
							// one: 44 becomes -43.
							cal.set(Calendar.YEAR, -(cal.get(Calendar.YEAR) - 1));
							date = cal.getTime();
						}
					}
					catch (ParseException pe)
					{
						//simply continue parsing
					}
				}
				break;
			case TIME_ONLY:
				
				for (int i = 0; i < styleOrder.length && !success; i++)
				{
					int timeStyle = styleOrder[i];
					// Locale time styles come first, then timePatterns. The empty pattern consumes
					// nothing, so it matches only empty input.
					DateFormat df = DateFormat.getTimeInstance( timeStyle, locale);
					df.setLenient(false);
					
					ParsePosition pp = new ParsePosition(0);
					
					date = df.parse(datetime, pp);
					if (pp.getIndex() == datetime.length())
						success = true;
				}
				
				if (!success)
				{
					for (int i = 0; i < timePatterns.length && !success; i++)
					{
						try
						{
							SimpleDateFormat sdf = new SimpleDateFormat(timePatterns[i], locale);
							ParsePosition pp = new ParsePosition(0);
							sdf.setLenient(false);
							date = sdf.parse(datetime, pp);
							
							if (pp.getIndex() == datetime.length())
								success = true;
							else
								date = null;
						}
						catch (Exception e)
						{
							//simply continue
						}
					}
				}
				break;
		}			
		
		return date;
	}
	
	/**
     * Sets a custom date format.
     */
	public static void setCustomDateFormat(String cdf)
	{
		// The cache is rebuilt at once. With null, getDateFormat(null) returns the existing cached
		// format, so the previous format stays in force.
		customDateFormat = cdf;
		LocaleUtil.setDateFormat(LocaleUtil.getDateFormat(cdf));
	}
	
	/**
     * Sets a custom time format.
     */
	public static void setCustomTimeFormat(String cdf)
	{
		customTimeFormat = cdf;
		// Same as for dates: null keeps the cached time format.
		LocaleUtil.setTimeFormat(LocaleUtil.getTimeFormat(cdf));
	}
	    
	/**
     * Sets the date format to <code>df</code>.
     */
    public static void setDateFormat(DateFormat df)
    {
    	dateFormat = df;
    }
	
	/**
	 * Sets the locale to the one of the Locale type specified
	 * @param loc The locale to use
	 */
	public static void setLocale(Locale loc)
	{
		locale = loc;
	}
	
	/**
	 * Sets the locale according to the locale string given
	 * @param localeStr Locale string; the default locale is used if it cannot be parsed
	 */
	public static void setLocale(String localeStr)
	{
		// An unparseable string leaves the JVM default locale in force.
		locale = parseLocale(localeStr);
		if (locale == null)
			locale = Locale.getDefault();
	}
	        
	/**
     * Sets the time format to <code>tf</code>.
     */
    private static void setTimeFormat(DateFormat tf)
    {
    	timeFormat = tf;
    }
	
	/**
	 * Replaces the separators in dateFormat with the given separator
	 * @param dateFormat Looks like MM/dd/yy
	 * @param separator One of /, -, .
	 * @return Transformed input, such as MM-dd-yy if the separator were -
	 */
	private static String applySeparator(String dateFormat, char separator)
	{    										
		// '\0', or a pattern that already holds the separator, comes back unchanged. Otherwise
		// every '/', '-' and '.' becomes the separator, and a space right after one is dropped:
		// "d. MMM yyyy" with '/' gives "d/MMM yyyy".
		StringBuffer buffer = new StringBuffer(dateFormat.length()); 
			
		if (separator != '\0' && dateFormat.indexOf(separator) == -1)
		{			
			boolean replace = false;
			char[] dfc = dateFormat.toCharArray(); 
			for (int k = 0; k < dfc.length; k++)
			{
				replace = false;
				char currentChar = dfc[k];
				for (char sep: dateSeparators)
				{
					if (currentChar == sep)
					{
						replace = true;
						if (k + 1 < dfc.length && dfc[k + 1] == ' ')
							k++;
						break;
					}
				}
				buffer.append(replace ? separator : currentChar);
			}
		}
		else    		
			buffer = new StringBuffer(dateFormat);
			
		return buffer.toString();
	}

	
}
