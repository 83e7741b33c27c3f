package com.zaldetra.arsys.plugins.report.schedule;

import java.text.MessageFormat;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.StringTokenizer;

/** 
 * A schedule describes a recurring events based on a how often
 * the event should happen. ie Description of how often actions should be
 * executed.
 * <p>
 * 
 * The following are acceptable frequencies
 * <ul>
 * 		<li> Minutely
 * 		<li> Hourly
 * 		<li> Daily
 * 		<li> Weekly
 * 		<li> Monthly
 * 		<li> Yearly
 * </ul>
 * 
 * The frequency must be one of the ones described above. When a monthly basis
 * is setup and the day is greater than the last day of the next month then the
 * last day of the next month will be picked. (ie. May 31 to June 30. July 31 to
 * Aug 31)
 */
public class Schedule 
{
	// Constants
	public static final int serialVersionUID = 1;

	// Default value
	public static final int NaN = -1;

	// expected values
	public static final int FREQUENCY = 0; 
	/**
	 * MINUTELY and FREQUENCY share the value 0, so parse treats them as the same type.
	 */
	public static final int MINUTELY = 0; // same as FREQUENCY
	public static final int HOURLY = 1; 
	public static final int DAILY = 2; 
	public static final int WEEKLY = 3; 
	public static final int MONTHLY = 4; 
	public static final int YEARLY = 5; 
	public static final int NFREQUENCY = 10; 
	public static final int NMINUTES = 11;
	public static final int NHOURS = 12;
	public static final int NDAYS = 13; 
	public static final int NMONTHS = 14; 
	public static final int NYEARS = 15; 
	public static final int EVERYDAY = 21; 
	public static final int WEEKDAY = 22; 
	public static final int WEEKEND_DAY = 23; 
	/**
	 * Days are Calendar.DAY_OF_WEEK minus one, giving 0..6. Code that compares with a Calendar
	 * adds the one back.
	 */
	public static final int SUNDAY = Calendar.SUNDAY - 1;
	public static final int MONDAY = Calendar.MONDAY - 1; 
	public static final int TUESDAY = Calendar.TUESDAY - 1;
	public static final int WEDNESDAY = Calendar.WEDNESDAY - 1;
	public static final int THURSDAY = Calendar.THURSDAY - 1;
	public static final int FRIDAY = Calendar.FRIDAY - 1;
	public static final int SATURDAY = Calendar.SATURDAY - 1;
	public static final int JANUARY = Calendar.JANUARY;
	public static final int FEBRUARY = Calendar.FEBRUARY;
	public static final int MARCH = Calendar.MARCH;
	public static final int APRIL = Calendar.APRIL;
	public static final int MAY = Calendar.MAY;
	public static final int JUNE = Calendar.JUNE;
	public static final int JULY = Calendar.JULY;
	public static final int AUGUST = Calendar.AUGUST;
	public static final int SEPTEMBER = Calendar.SEPTEMBER;
	public static final int OCTOBER = Calendar.OCTOBER;
	public static final int NOVEMBER = Calendar.NOVEMBER;
	public static final int DECEMBER = Calendar.DECEMBER;
	public static final int FIRST = 0;
	public static final int SECOND = 1;
	public static final int THIRD = 2;
	public static final int FOURTH = 3;
	public static final int LAST = 4;

	// field names for parsing a line
	protected static final String TYPE_FIELD = "type";
	protected static final String STARTDATE_FIELD = "start-date";
	protected static final String SCHEDULE_FIELD = "schedule";
	protected static final String EVERY_FIELD = "every";
	protected static final String BETWEEN_FIELD = "between";
	protected static final String ON_FIELD = "on";
	protected static final String FOR_FIELD = "for";
	protected static final String THE_FIELD = "the";
	protected static final String OF_FIELD = "of";
	protected static final String LOCALE_FIELD = "locale";
	protected static final String FIELD_SEPERATOR = ":";
	protected static final String MINUTES_FIELD = "minutes";
	protected static final String HOURS_FIELD = "hours";
	protected static final String DAYS_FIELD = "days";
	protected static final String WEEKS_FIELD = "weeks";
	protected static final String MONTHS_FIELD = "months";
	protected static final String YEARS_FIELD = "years";
	protected static final String QUOTE = "\"";
	protected static final String SPACE = " ";
	protected static final String CRLF = "\r\n";
	protected static final String COMMA = ",";
	protected static final String SEMICOLON = ";";
	protected static final String AND = "AND";
	protected static final String OR = "OR";
	
	// Private fields

	// Date: tells us when the user wants the actions to start. Note that
	// it may start now and its clock set in the past like yesterday at
	// midnight
	private Date mStart;

	// Locale: tells us what calendar should be used in the computation
	// default: current default locale of virtual machine
	private Locale locale = Locale.getDefault(); 

	// Frequency type. can be minutely, hourly, daily, weekly, monthly,
	private int type;
	private int subType;

	// frequency if it applies.
	private int frequency;

	// Month of year: Integer between 0 and 11 inclusive (default = -1)
	private int monthOfYear;

	// Week of month: Integer between 0 and 4 inclusive 
	// (0 = 0 to 7 of the month; 1 = 7 to 14, etc...)
	private int weekOfMonth;

	// Day of month (1 - 31)
	private int dayOfMonth;

	// Days of the week: 0 is Sunday, 1 is Monday, etc... 6 is Saturday 
	private int[] daysOfWeek;

	// Hours of the day. Value ranging from 0 to 23 inclusive. Default behavior
	// is to allow all hours of the day. 0 is midnight, 1 is 1am, to 23 is
	// 11pm. This value is normaly only used for minutely and hourly.
	private int[] hoursOfDay;

	// Number of intervals after which initializeScheduleTimes jumps ahead
	// instead of stepping through every single occurrence
	private static final int SOME_ARBITRARY_NUMBER = 25;
	
	
	/**
	 * Creates a schedule starting now, with no type set.
	 */
	public Schedule()
	{
		mStart = new Date();
		
		// Object based properties initialization
		reset( );
	}
	
	/**
	 * Creates a schedule starting now, with no type set, using the given locale.
	 */
	public Schedule(Locale locale)
	{
		this();
		// this() has already set the start date to now and reset all fields.
		this.locale = locale;
	}

	public synchronized Locale getLocale() 
	{
		return locale;
	}

	public synchronized void setLocale(Locale locale) 
	{
		this.locale = locale;
	}

	public synchronized void setStartDate(Date inStart)
	{
		if (inStart == null)
			throw new NullPointerException("start can not be null");
	
		mStart = inStart;
	}
	
	public Date getStartDate()
	{
		return mStart;
	}

	// --------------------------------------------------------------------------
	//
	// <getters>
	//
	// --------------------------------------------------------------------------
	/**
	 * Gets the integer value for the type of frequency this schedule defines.
	 * Possible values are MINUTELY, HOURLY, DAILY, WEEKLY, MONTHLY, YEARLY.
	 * 
	 * @return one of MINUTELY, HOURLY, DAILY, WEEKLY, MONTHLY, YEARLY whichever
	 * 	    is represented on the schedule.
	 */
	public int getType()
	{
		return type;
	}

	/**
	 * Gets the integer value for the sub type of frequency this schedule defines.
	 * 
	 * @return int that represents the sub type for the frequency that
	 *      this schedule defines. -1 if type hasnt been set yet.
	 */
	public int getSubType()
	{
		return subType;
	}

	/**
	 * Gets the number integer value for the frequency of this schedule. For example,
	 * <code> FREQUENCY = MINUTELY, FREQUENCY = 5 </code> means every 5th minute.
	 * 
	 * @return Integer value for the frequency of the schedule.
	 */
	
	public synchronized int getFrequency()
	{
		return frequency;
	}

	/**
	 * Gets the list of hours of day that the defined schedule is allowed to
	 * execute upon for example 2,4,20. The values should be from 0-23 inclusive.
	 * This value should be used by all MINUTES and HOURS instances.
	 * 
	 * @return Array of integers value of the valid hours of day in the schedule. 
	 * 		Null value is acceptable. Array may be of size 0<=size<=24.
	 */
	public synchronized int[] getHoursOfDay()
	{
		return hoursOfDay;
	}

	/**
	 * Gets the first day of the week to be schedule. Use constants such as
	 * SUNDAY, MONDAY from this class.
	 * 
	 * @return first week day to schedule if any, -1 if none has been set. 
	 */
	public synchronized int getFirstDayOfWeek()
	{
		// The first entry in array order is returned, not the smallest day.
		if (daysOfWeek == null)
			return NaN;

		if (daysOfWeek.length == 0)
			return NaN;
	
		return daysOfWeek[0];
	}

	/**
	 * @return the list of days of the week ( SUNDAY, MONDAY... ) that this
	 * 			schedule is targetting.
	 */
	public int[] getDaysOfWeek()
	{
		return daysOfWeek;
	}

	/**
	 * The week to schedule on. This value is normally used when scheduling a
	 * job every nth month in the 4th week or the last week of the month.
	 * 
	 * @return the week of the month to schedule (ie. 1st, 3rd, 4th week). ie. 
	 * MONTHLY, 2, , 3 would be every 2 months in the 3rd week of the month.
	 * MONTHLY, 3, 1, SATURDAY would be every 3 months in the second week of the
	 * month, on saturdays. Valid values are [0-4] inclusively. (2 = 3rd week of
	 * the month ; 4 = last week of the month).
	 * 
	 */
	public int getWeekOfMonth()
	{
		return weekOfMonth;
	}
	
	/**
	 * gets the day of the month to run the schedule. ie. MONTHLY, 3, 23 would be
	 * every three months on the 23rd day of the month. This value has a valid 
	 * range of [1-31] inclusive.
	 * 
	 * @return day of the month to schedule. 
	 */
	public int getDayOfMonth()
	{
		return dayOfMonth;
	}

	/**
	 * Gets the month of the year to schedule. ie. YEARLY, , , , AUGUST would be
	 * every year in august.
	 * 
	 * @return the month of the year to schedule. valid value are [JANUARY -
	 * 				DECEMBER] inclusively.
	 */
	public int getMonthOfYear()
	{
		return monthOfYear;
	}

	// --------------------------------------------------------------------------
	//
	// <setters>
	//
	// --------------------------------------------------------------------------

	public synchronized void setMinutely(int minutes, int[] daysOfWeek, 
			int[] hoursOfDay) throws OutOfRangeException
	{
		// validation on minutes
		validateFrequencyInMinutes(minutes);
		
		// validate days of weeks
		validateDaysOfWeek( daysOfWeek );
		
		// validate hour of day
		validateHoursOfDay( hoursOfDay );
		
		// reinitialization of every objects
		reset( );
		
		// initialization
		type = MINUTELY;
		// subType 1 marks the plain every-n form.
		subType = 1;
		frequency = minutes;
		// The arrays are kept as references, so later changes by the caller alter this schedule.
		this.daysOfWeek = daysOfWeek;
		this.hoursOfDay = hoursOfDay;
	}
	
	/**
	 * Sets the type to hourly. Defines a schedule which occcurs every
	 * nth hour. ie. every 5 hours it occurs.
	 * 
	 * @param hours represents every nth hour when the schedule occurs. 
	 * 			ie. hours = 5 means every 5 hours.
	 * @param daysOfWeek indicate on which days the schedule should occur.
	 * 			Values are SUNDAY, MONDAY... Cannot be null. At least one day
	 * 			needs to be scheduled.
	 * @param hoursOfDay indicate on which hours of the day the schedule should
	 * 			occur. Value range from [0-23]. Ie. 0 = midnight ; 1 = 1am, ...
	 * 			ie. 23 = 11pm.
	 * 	
	 * @throws OutOfRangeException 
	 */
	public void setHourly(int hours, int[] daysOfWeek, int[] hoursOfDay)
		throws OutOfRangeException
	{
		// validation on hours
		validateFrequencyInHours(hours);
		
		// validate days of weeks
		validateDaysOfWeek( daysOfWeek );
		
		// validate hour of day
		validateHoursOfDay( hoursOfDay );
		
		// reinitialization of every objects
		reset( );
		
		// initialization
		type = HOURLY;
		subType = 1;
		frequency = hours;
		this.daysOfWeek = daysOfWeek;
		this.hoursOfDay = hoursOfDay;
	}

	/**
	 * Sets the type of schedule to daily. The schedule occurs every nth day of the 
	 * schedule. For example, with a period of 1 day and a start of 01-02-2002, the 
	 * schedule occurs every day after 01-02-2002. 
	 * 
	 * @param days indicates how many days to schedule in between two jobs. ie. days=2
	 * 			means every two days. The value must be >= 0. If the value is zero it
	 * 			is treated as 1.
	 * 
	 */
	private void setDaily(int days) throws OutOfRangeException
	{
		// Validation runs before reset, so a rejected argument leaves the previous settings in
		// place. All setters follow this order.
		if (days < 0)
			throw new OutOfRangeException("range for days in not within " 
												+ "[0, "  + Integer.MAX_VALUE + "]");

		// reinitialization of every objects
		reset( );
		
		// initialization
		type = DAILY;
		subType = 1;
		// A zero frequency is stored as 1.
		frequency = (days==0)? 1 : days; 
		daysOfWeek = getAllDaysInWeek();
		hoursOfDay = null;
	}
	
	/**
	 * Sets the type of schedule to daily, on weekdays only.
	 */
	private void setDailyWeekdaysOnly()
	{
		// reinitialization of every objects
		reset( );
		
		// initialization
		type = DAILY;
		subType = 2;
		frequency = 1; 
		daysOfWeek = getWeekdays();
		hoursOfDay = null;
	}
	
	/**
	 * Returns an array of integers representing the weekdays-only (Monday
	 * through Friday)
	 * 
	 * @return days of the week that this schedule is targetting.
	 */
	public static int[] getWeekdays() 
	{
		return new int[] { MONDAY, TUESDAY, WEDNESDAY, THURSDAY, FRIDAY };
	}

	/**
	 * Sets the type of the schedule to weekly. A weekly scheduel contains the number of 
	 * weeks and days on which to execute a schedule
	 * 
	 * @param weeks indicates how many weeks between jobs. ie. 2 weeks in between two jobs.
	 * 			Value must be >= 1.
	 * @param days array that indicates on which day of the week to execute the schedule.
	 * 			Allowed values are SUNDAY, MONDAY... till SATURDAY.
	 */
	public void setWeekly(int weeks, int[] days) throws OutOfRangeException
	{
		validateFrequencyInWeeks( weeks );
		validateDaysOfWeek( days );
		
		// reinitialization of every objects
		reset( );
		
		// initialization
		type = WEEKLY;
		subType = 1;
		frequency = weeks;
		daysOfWeek = days;
		hoursOfDay = null;
	}
	
	/**
	 * Sets the type of schedule to monthly. A monthly schedule contains a range of valid
	 * months, the day on which the schedule is to occur
	 * 
	 * @param months indicates how many months between each jobs. ie. monthly=2 means that
	 * 			the schedule occurs every 2 months.
	 * @param dayOfMonth is the day of the month on which the schedule should happen. ie. 
	 * 			DAY=3 means that the schedule should happen on the 3rd day of the month. 
	 * 			Value is inclusively between [1-31]. If the value is above the end of a 
	 * 			month, the last day of that month will be used instead.
	 */
	public void setMonthlyByDayOfMonth(int months, int dayOfMonth)
		throws OutOfRangeException
	{
		validateDayOfMonth( dayOfMonth );
		validateFrequencyInMonths(months);

		// reinitialization of every objects
		reset( );
		
		// initialization
		type = MONTHLY;
		subType = 1;
		this.dayOfMonth = dayOfMonth;
		frequency = months;
	}

	/**
	 * Sets the type of schedule to monthly. This is a convenience function for
	 * situation where a monthly job is to occur on a specific week of the month
	 * and a specific day of the week.
	 *
	 * @param months indicates how many months between each jobs. ie. monthly=2 means that
	 * 			the schedule occurs every 2 months. Value must be greater than 0.,
	 * @param weekOfMonth is a value [0-4] inclusively, that indicates which week 
	 * 			of the month to execute the schedule. (0=0-7, 1=7-14,...). Value must be
	 * 			between [0-4] inclusive.
	 * @param daysOfWeek is an array which contains a list of the days of the week
	 * 			on which to execute the schedule in the given week. For example, if
	 * 			this is set to Monday and Wednesday, it would be scheduled on the 
	 * 			where and only on the given week of the month on Mondays and Wednesdays.
	 * 			This can not be null.
	 * 
	 * @throws OutOfRangeException given that the months, daysOfWeek or weekOfMonth are 
	 *        not accurate.
	 */
	public void setMonthly(int months, int weekOfMonth, int[] daysOfWeek)
			throws OutOfRangeException
	{
		validateWeekOfMonth( weekOfMonth );
		validateDaysOfWeek( daysOfWeek );
		validateFrequencyInMonths( months );
		
		// reinitialization of every objects
		reset( );
		
		// initialization
		type = MONTHLY;
		// subType DAILY marks the week-of-month form; getNextTimeMonthly and getNextTimeYearly
		// test for it.
		subType = DAILY;
		this.weekOfMonth = weekOfMonth;
		this.daysOfWeek = daysOfWeek;
		frequency = months;
	}

	/**
	 * Sets the type of schedule to YEARLY. Convenience function for situations
	 * where an event occurs on a certain month every year. For example, 
	 * YEARLY, , 31, JANUARY.
	 * 
	 * @param day Day of the month in which to schedule. If it's superior to the 
	 * 		number of days in the month, it will default to last day of the month.
	 * @param monthOfYear the month in which to schedule the event.
	 * @throws OutOfRangeException occurs when day is not in valid range [1, 31]
	 * 		or monthOfYear is not in valid range [ january, december].
	 */
	public void setYearlyByDayOfMonth(int monthOfYear, int day)
			throws OutOfRangeException
	{
		// validate monthOfYear 
		validateMonthOfYear( monthOfYear );
		// validate day of month
		validateDayOfMonth( day );
		
		// reinitialization of every objects
		reset( );
		
		// initialization
		type = YEARLY;
		// subType stays NaN from reset, which getNextTimeYearly reads as the day-of-month form.
		frequency = 1;
		this.monthOfYear = monthOfYear;
		this.dayOfMonth = day;
	}

	/**
	 * Sets the type of schedule to YEARLY, on given days of a given week of a
	 * given month.
	 * 
	 * @param weekOfMonth is a value [0-4] inclusively, that indicates which week 
	 * 			of the month to execute the schedule. (0=0-7, 1=7-14,...). Value must be
	 * 			between [0-4] inclusive.
	 * @param daysOfWeek is an array which contains a list of the days of the week
	 * 			on which to execute the schedule in the given week. For example, if
	 * 			this is set to Monday and Wednesday, it would be scheduled on the 
	 * 			where and only on the given week of the month on Mondays and Wednesdays.
	 * 			This can not be null.
	 * @param monthOfYear this is the month when the given schedule is to occur.
	 * 
	 * @throws OutOfRangeException given that the months, daysOfWeek or weekOfMonth are 
	 *        not accurate.
	 */
	public void setYearlyByDayOfWeek( final int weekOfMonth, final int[] daysOfWeek,
			final int monthOfYear ) 
														throws OutOfRangeException
	{
		// validate parameters
		validateWeekOfMonth( weekOfMonth );
		validateDaysOfWeek( daysOfWeek );
		validateMonthOfYear( monthOfYear );
		
		// reinitialization of every objects
		reset( );
		
		// initialization
		type = YEARLY;
		subType = DAILY;
		frequency = 1;
		this.daysOfWeek = daysOfWeek;
		this.weekOfMonth = weekOfMonth;
		this.monthOfYear = monthOfYear;
	}
	
	private static void validateFrequencyInMinutes(int numMinutes) 
												throws OutOfRangeException
	{
		if (numMinutes < 1)
			throw new OutOfRangeException( "range for minutes [" + numMinutes + 
						"] is not within [1, " + Integer.MAX_VALUE + "]" );
	}
	
	private static void validateFrequencyInHours (int numHours) 
												throws OutOfRangeException
	{
		if (numHours < 1)
			throw new OutOfRangeException( "range for hours [" + numHours + 
									"] is not within [1, " + Integer.MAX_VALUE + "]" );
	}
	
	private static void validateFrequencyInWeeks (int numWeeks) 
												throws OutOfRangeException
	{
		if (numWeeks < 1)
			throw new OutOfRangeException( "range for weeks [" + numWeeks + 
									"] is not within [1, " + Integer.MAX_VALUE + "]" );
	}
	
	private static void validateFrequencyInMonths (int numMonths) 
												throws OutOfRangeException
	{
		if (numMonths < 1)
			throw new OutOfRangeException( "range for months [" + numMonths + 
									"] is not within [1, " + Integer.MAX_VALUE + "]" );
	}
	
	private static void validateDayOfMonth (int dayOfMonth) 
												throws OutOfRangeException
	{
		if ( dayOfMonth < 1 || dayOfMonth > 31 )
			throw new OutOfRangeException( "range for day [" + dayOfMonth + 
									"] is not within [1, 31]" );
	}

	private static void validateWeekOfMonth (int weekOfMonth) 
												throws OutOfRangeException
	{
		if ( weekOfMonth < 0 || weekOfMonth > LAST )
			throw new OutOfRangeException( "range for week-of-month [" + weekOfMonth + 
									"] is not within [0," + LAST + "]" );
	}
	
	private static void validateDaysOfWeek( int[] daysOfWeek ) 
												throws OutOfRangeException
	{
		if (daysOfWeek == null)
			throw new NullPointerException("Days-of-Week can not be null");

		if (daysOfWeek.length == 0)
			throw new IllegalArgumentException("Days-of-Week must contain at least one value");
		
		for (int i = 0; i < daysOfWeek.length; i++)
		{
			// 0..6 are the SUNDAY..SATURDAY values of this class. A null array throws
			// NullPointerException and an empty one throws IllegalArgumentException, not
			// OutOfRangeException.
			if ( ( daysOfWeek[i] < 0 ) || ( daysOfWeek[i] > SATURDAY ) )
			{
				throw new OutOfRangeException( "range for day-of-week [" + 
					daysOfWeek[i] + "] is not within [0," + SATURDAY + "]" );
			}
		}
	}
	
	private static void validateHoursOfDay( int[] hoursOfDay )
												throws OutOfRangeException
	{
		if (hoursOfDay == null)
			throw new NullPointerException("Hours-of-Day can not be null");

		if (hoursOfDay.length == 0)
			throw new IllegalArgumentException("Hours-of-Day must contain at least one value");
		
		for (int i = 0; i < hoursOfDay.length; i++)
		{
			// Hours use the 24-hour clock, so 0 is midnight.
			if ( ( hoursOfDay[i] < 0 ) || ( hoursOfDay[i] > 23 ) )
			{
				throw new OutOfRangeException( "range for hour-of-day [" + 
						hoursOfDay[i] + "] is not within [0,23]" );
			}
		}
	}

	private static void validateMonthOfYear( int monthOfYear) throws OutOfRangeException
	{
		if ( ( monthOfYear < JANUARY ) || ( monthOfYear > DECEMBER ) )
		{
			throw new OutOfRangeException( "range for month-of-year [" + monthOfYear + 
							"] is not within [" + JANUARY + "," + DECEMBER + "]" );
		}
	}
	
	//********************************************************************
	// Deserialisation methods
	//********************************************************************
	
	protected static String parseField(String line, String field) 
													throws ParseException
	{
		// Worked example: "type: DAILY" parses to {"type", "DAILY"}. A line without ": " throws
		// ParseException from MessageFormat.
		MessageFormat format = new MessageFormat( "{0}" + FIELD_SEPERATOR + " {1}" );
		
		Object[] parts = format.parse( line );

		// The field name is matched exactly, case included.
		if (parts[0].equals( field ) )
			return (String) parts[1];

		throw new ParseException("field " + field + " not found at expected position", 
					0);
	}

	/**
	 * given a format string which describes how the line is structured and a
	 * line, this method will parse the line and return a list of object.
	 * 
	 * If format is 'field-name: "{0}" bat: "{1}"' and line is 'field-name: "foo"
	 * bat: "bar"' then the Object[] returned will have a size of two, and will 
	 * contain the two values "foo" and "bar" ordered by their argument index in
	 * the format string.
	 * 
	 * @param line the string to parse
	 * @param format the string format to parse the line into
	 * 
	 * @return an Object array of size equals to the number of field in the
	 * 			format string.
	 * 
	 * @throws ParseException if the parsing fails. This might happen given
	 * 			that the structure of the line and the format string have
	 * 			different structures.
	 * 
	 * @throws NullPointerException given that format is null.
	 */
	public static Object[] parseLine( String line, String format ) 
										throws ParseException
	{
		if (format==null)
			throw new NullPointerException("format string can not be null");

		// A null line is not checked here; only format is.
		MessageFormat mf = new MessageFormat( format );
		return mf.parse( line );
	}

	/**
	 * Creates a schedule based on the type, the frequency interval array,
	 * the hour of day array, day of week array, monthOfWeek value,
	 * monthOfYear value, dayOfMonth.
	 * This method is not intended to validate the data provided beyond what
	 * the setters for the given type validate, but merely to create a Schedule
	 * object from all these values.
	 * 
	 * @param type determines what type of schedule needs to be created. For
	 * 			example, if FREQUENCY is provided, we'll need a frequency to be
	 * 			provided as well, or null is returned. At least the data
	 * 			members relative to the type of the schedule, will be validated
	 * 			and the object will be built.
	 * @param frequency represents the frequency between every jobs.
	 * @param hoursOfDay array of hours of the day (0-23)
	 * @param daysOfWeek array of days of the week (SUNDAY-SATURDAY)
	 * @param weekOfMonth represents which week of the month to execute ( minus 1 )
	 * @param monthOfYear represents which month of the year to execute ( minus 1)
	 * @param dayOfMonth represents which day of the month to execute (1-31)
	 * @param startDateTime Date representing when to start this schedule
	 * 
	 * @throws OutOfRangeException
	 * 
	 * @return a Schedule object created from these information or null otherwise.
	 */
	public static Schedule parse( int type, Integer frequency, int[] hoursOfDay,
			int[] daysOfWeek, Integer weekOfMonth, Integer monthOfYear, 
			Integer dayOfMonth, Date startDateTime )
	{
		Schedule alloc;

		// NaN (-1) is the value reset gives an unset type, so it is refused as input.
		if (type == NaN)
			throw new IllegalArgumentException("type is not initialized");
		
		alloc = new Schedule();

		// Set the time before doing anything. if the value breaks, we can 
		// bounce really early
		alloc.setStartDate(startDateTime);
		
		switch (type)
		{
			case FREQUENCY: // same as minutely
			{
				// A missing frequency makes the whole result null, not a partial schedule.
				if (frequency == null)
				{
					alloc = null;
					break;
				}
					
				alloc.setMinutely( frequency.intValue(), daysOfWeek, 
							hoursOfDay );
			} break;
			case HOURLY:
			{
				if (frequency == null)
				{
					alloc = null;
					break;
				}
					
				alloc.setHourly( frequency.intValue(), daysOfWeek, 
							hoursOfDay );
			} break;
			case DAILY:
			{
				// A null or zero frequency selects the weekdays-only daily form instead of
				// every-n-days.
				if ((frequency == null) || (frequency.intValue() == 0) )
				{
					alloc.setDailyWeekdaysOnly();
				} else {
					alloc.setDaily(frequency.intValue());
				}
			} break;
			case WEEKLY:
			{
				if (frequency == null)
				{
					alloc = null;
					break;
				}
					
				alloc.setWeekly(frequency.intValue(), daysOfWeek);
			} break;
			case MONTHLY:
			{
				// look for the subtype : dayOfMonth or daysOfWeek + weekOfMonth
				
				if ( ( dayOfMonth==null ) || (dayOfMonth.intValue() ==0 ) )
				{
					// A null or zero dayOfMonth selects the week-of-month form, which needs
					// frequency and weekOfMonth to be non-null.
					alloc.setMonthly(frequency.intValue(), weekOfMonth.intValue(), 
							daysOfWeek);
				} else {
					if (dayOfMonth == null)
					{
						alloc = null;
						break;
					}
					// dayOfMonth is non-null on this branch, so the check above never returns
					// null.
					alloc.setMonthlyByDayOfMonth( frequency.intValue(), 
										dayOfMonth.intValue());
				}
			} break;
			case YEARLY:
			{
				// look for the subtype : dayOfMonth or daysOfWeek + weekOfMonth, 
				// both with monthOfYear
				
				if ( ( dayOfMonth==null ) || (dayOfMonth.intValue() ==0 ) )
				{
					// A null or zero dayOfMonth selects the day-of-week form, which needs
					// weekOfMonth and monthOfYear to be non-null.
					alloc.setYearlyByDayOfWeek( weekOfMonth.intValue(), daysOfWeek, 
										monthOfYear.intValue());
				} else {
					alloc.setYearlyByDayOfMonth( monthOfYear.intValue(), 
							dayOfMonth.intValue());
				}
			} break;
			// An unknown type returns a schedule whose getNextTime yields null.
			default:
			{
				// unknown type: the schedule is returned without a type set
			} break;
		}

		// Setter exceptions are not caught and reach the caller.
		if (alloc == null)
			return null;

		// add the start date.
		if (startDateTime != null)
			alloc.setStartDate( startDateTime );
		
		return alloc;
	}
	
	public static int[] getAllHoursInDay( )
	{
		return new int[] { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 
				15, 16, 17, 18, 19, 20, 21, 22, 23 };
	}
	
	public static int[] getAllDaysInWeek( )
	{
		return new int[] { SUNDAY, MONDAY, TUESDAY, WEDNESDAY, THURSDAY, 
						FRIDAY, SATURDAY};
	}
	
	public static String getHoursAsString( int[] hours )
	{
		String buf;
		
		buf = "";
		
		if (hours == null)
		{
			return buf;
		}
		
		// Worked example: {1, 2, 3} gives "1; 2; 3". A single value {5} gives "5; ", which
		// parseHours still reads back as {5}.
		for (int i = 0; i < hours.length; i++)
		{
			if (( i>0 ) && ( i == (hours.length-1)))
			{
				buf = buf +  hours[i];
			} else if (i < hours.length) {
				buf = buf +  hours[i] + SEMICOLON + SPACE;
			}
		}
		
		return buf;
	}
	
	public static String getDaysAsString( int[] days )
	{
		String buf;
		
		buf = "";
		
		// days must not be null, unlike in getHoursAsString.
		for (int i = 0; i < days.length; i++)
		{
			if (( i>0 ) && ( i == (days.length-1)))
			{
				buf = buf +  days[i];
			} else if (i < days.length) {
				buf = buf +  days[i] + SEMICOLON + SPACE;
			}
		}
		
		return buf;
	}
	
	public static int[] parseHours (String buf) throws ParseException
	{
		int[] fields = null;
		int i = 0;
		
		if (buf == null)
			return new int[0];
		
		// Worked example: "1; 2; 3" gives {1, 2, 3}, and a blank string gives an empty array. A
		// non-numeric token throws NumberFormatException, not ParseException.
		StringTokenizer st = new StringTokenizer(buf.trim(), SEMICOLON);
		String[] items = new String[st.countTokens()];
		
		while (st.hasMoreTokens())
		{
			items[i] = st.nextToken().trim();
			i++;
		}
		fields = new int[items.length];
		
		for (i=0; i < items.length; i++)
		{
			fields[i] = Integer.parseInt( items[i] );
		}
		
		return fields;
	}
	

	public static int[] parseDays (String buf) throws ParseException
	{
		int[] fields = null;
		int i = 0;
		
		if (buf == null)
			return new int[0];
		
		// The same format as parseHours, holding day values 0..6.
		StringTokenizer st = new StringTokenizer(buf.trim(), SEMICOLON);
		String[] items = new String[st.countTokens()];
		
		while (st.hasMoreTokens())
		{
			items[i] = st.nextToken().trim();
			i++;
		}
		fields = new int[items.length];
		
		for (i=0; i < items.length; i++)
		{
			fields[i] = Integer.parseInt( items[i] );
		}
		
		return fields;
	}

	public static int[] getHoursBetween( int start, int end )
	{
		if ( end < start )
			return new int[0];
		
		if ( end == start )
			return new int[] { start };
		
		// Both ends are included: (9, 12) gives {9, 10, 11, 12}.
		int hours[] = new int[end - start + 1];
		hours[0] = start;
		hours[end-start] = end;	
		
		for ( int i = 1; i < (end - start); i++ )
			hours[i] = start + i;
		
		return hours;		
	}
	
	/**
	 * Given that we are at time now, when is the next time that this schedule
	 * should be scheduled.
	 *
	 * @return the next time, or null if the type of the schedule is not set.
	 * @throws ParseException
	 */
	public Date getNextTime(Date now, boolean useInitialTime) 
		throws ParseException
	{
		Date next = null;
	
		// Any type outside MINUTELY..YEARLY, including NaN after reset, leaves next as null.
		switch (getType())
		{
			case MINUTELY:
			{
				next = getNextTimeMinutely( now );
			} break;
			case HOURLY:
			{
				next = getNextTimeHourly( now );
			} break;
			case DAILY:
			{
				next = getNextTimeDaily( now );
			} break;
			case WEEKLY:
			{
				next = getNextTimeWeekly( now );
			} break;
			case MONTHLY:
			{
				next = getNextTimeMonthly( now, useInitialTime );
			} break;
			case YEARLY:
			{
				next = getNextTimeYearly( now );
			} break;
		}
		
		return next;
	}

	
	/**
	 * Always throws, schedules can not be projected into the past.
	 */
	public Date getLastTime(Date now) throws ParseException
	{
		throw new ParseException("can not project schedules into past", 0);
	}

	// --------------------------------------------------------------------------
	//
	// <implementation>
	//
	// --------------------------------------------------------------------------
	/**
	 * Given that we are at time now, when is the next time that this schedule
	 * should be scheduled for a minutely based schedule.
	 * 
	 * @exception ParseException if the type of the schedule is not minutely
	 */
	private Date getNextTimeMinutely(Date now)
		throws ParseException
	{
		// make sure we are dealing with a minutely schedule
		if (getType() != MINUTELY)
			throw new ParseException("schedule is not minutely", NaN);
	
		// Calendar.getInstance(Locale) uses the default time zone. The locale only affects rules
		// such as the first day of the week, and with them WEEK_OF_MONTH.
		Calendar cal = Calendar.getInstance(getLocale());
		cal.setTime(now);
		// The calendar is lenient, so minutes beyond 59 carry into the hour. 10:55 plus 10 gives
		// 11:05.
		cal.set(Calendar.MINUTE, cal.get(Calendar.MINUTE) + frequency);
		// The day-of-week step runs first, then the hour-of-day step. The hour step may move the
		// date again via getNextScheduledDay.
		cal = addDaysOfWeekOffset( cal );
		cal = addHourOfDayOffset( cal );
		
		// reset the second to the one in the start date
		cal = resetSecondOfMinute( cal );
		
		// ok we have the next minute in which we should run. Just return it
		return cal.getTime();
	}
	
	/**
	 * Given that we are at time now, when is the next time that this schedule
	 * should be scheduled for an hourly based schedule.
	 * 
	 * @exception ParseException if the type of the schedule is not hourly
	 */
	protected Date getNextTimeHourly(Date now)
		throws ParseException
	{
		// make sure we are dealing with a hourly schedule
		if (getType() != HOURLY)
			throw new ParseException("schedule is not hourly", NaN);
	
		Calendar cal = Calendar.getInstance(getLocale());
		cal.setTime(now);
		// HOUR is the 12-hour field, and lenient carry crosses AM/PM. 11 AM plus 2 gives 1 PM.
		cal.set(Calendar.HOUR, cal.get(Calendar.HOUR) + frequency);
		cal = addDaysOfWeekOffset( cal );
		cal = addHourOfDayOffset( cal );
		
		// reset the minute to the one in the start date
		cal = resetMinuteOfHour( cal );
		
		// reset the second to the one in the start date
		cal = resetSecondOfMinute( cal );
		
		// ok we have the next time in which we should run. Just return it
		return cal.getTime();
	}
	
	/**
	 * Given that we are at time now, when is the next time that this schedule
	 * should be scheduled for a daily based schedule.
	 * 
	 * @param now the current date to calculate the next schedule time. 
	 * 		Never null.
	 * 
	 * @throws ParseException if the type of the schedule is not daily
	 */
	protected Date getNextTimeDaily(Date now)
		throws ParseException
	{
		// make sure we are dealing with a daily schedule
		if (getType() != DAILY)
			throw new ParseException("schedule is not daily", NaN);

		Calendar cal = Calendar.getInstance(getLocale());
		cal.setTime(now);
		
		int days = 1;
		
		// DAY_OF_WEEK gives Calendar values (Sunday = 1), while SATURDAY here is 6, the value of
		// Calendar.FRIDAY. So this test matches Fridays, and a weekdays-only schedule steps 3 days
		// from Friday to Monday; Saturday steps 2 days to Monday, and every other day steps 1.
		if (subType == 1)
			days = frequency;
		else if ( cal.get(Calendar.DAY_OF_WEEK) == SATURDAY)
		{
			days = 3; // daily weekdays only. friday will jump to Monday
		}
		else if ( cal.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY)
		{
			days = 2; // daily weekdays only. saturday will jump to Monday
		}
		
		cal.add(Calendar.DATE, days);
		
		// reset the hour to the one in the start date
		cal = resetHourOfDay( cal );
		
		// reset the minute to the one in the start date
		cal = resetMinuteOfHour( cal );
		
		// reset the second to the one in the start date
		cal = resetSecondOfMinute( cal );
		
		
		// ok we have the next time in which we should run. Just return it
		return cal.getTime();
	}

	/**
	 * Given that we are at time now, when is the next time that this schedule
	 * should be scheduled for a weekly based schedule.
	 * 
	 * @param now the time in which we want to know when the schedule is next 
	 * 		running.
	 * 
	 * @throws ParseException if the schedule isnt a weekly one.
	 */
	protected Date getNextTimeWeekly(Date now)
		throws ParseException
	{
		// make sure we are dealing with a weekly schedule
		if (getType() != WEEKLY)
			throw new ParseException("schedule is not weekly", NaN);

		Calendar cal = Calendar.getInstance(getLocale());
		cal.setTime(now);
		/**
		 * Save the date to have a before and after date
		 */
		Calendar calSav = Calendar.getInstance(getLocale());
		calSav.setTime(now);
		
		cal = addDaysOfWeekOffset(cal);
		
		// if we havn't increased our dates offset by adding a weekday
		// date then we need to add the frequency to the week of months
		if (cal.equals(calSav))
		{
			// cal is already on a scheduled day here. A later scheduled day of the same week
			// comes next; otherwise the first scheduled day frequency weeks on is used.
			int offset = getNextScheduledDay(cal);
			if (offset > SATURDAY - (cal.get(Calendar.DAY_OF_WEEK) - 1))
			{
				offset = offset + (frequency - 1) * 7;
			}
			cal.add(Calendar.DATE, offset);
		}		

		// reset the hour to the one in the start date
		cal = resetHourOfDay( cal );
		
		// reset the minute to the one in the start date
		cal = resetMinuteOfHour( cal );
		
		// reset the second to the one in the start date
		cal = resetSecondOfMinute( cal );
		
		// ok we have the next time in which we should run. Just return it
		return cal.getTime();		
	}
	
	/**
	 * Gregorian rule: 1900 is not a leap year, 2000 is.
	 */
	private boolean isLeapYear( int year )
	{
		// leap year occurs every four years
		if ( year % 4 != 0 )
			return false;
		
		// except every 100 years
		if ( year % 100 != 0 )
			return true;

		// except every 400 years
		if ( year % 400 != 0 )
			return false;
		
		return true;
	}
	
	
	/**
	 * Finds the last occurence of an inweekDay in a month.
	 * AKA Given a weekday and a month, finds the last occurence of this 
	 * day of the week in the given month.
	 * 
	 * @param inweekDay Sunday -> 0 ... Saturday -> 6
	 * @param month January -> 0 ... December -> 11  
	 */
	private int lastWeekdayOfMonth(int inweekDay, int month, int year) {
		final int[] daysOfMonth = {31,28,31,30,31,30,31,31,30,31,30,31};
		final int[] daysOfMonthLeapYear = {31,29,31,30,31,30,31,31,30,31,30,31};
		
		Calendar lastday = Calendar.getInstance(getLocale());
		
		// Get the last day of the month. This date can be 28, 29, 30, 31
		int lastdate = isLeapYear(year) ? daysOfMonthLeapYear[month] : daysOfMonth[month];
		
		// set only changes the date fields, so the time of day of the current instant is kept.
		lastday.set(year, month, lastdate);
				
		// Get the current day of the week
		int dayofweek = lastday.get(Calendar.DAY_OF_WEEK);
		
		// Java is Sunday -> 1 and Saturday -> 7. 
		int weekday = inweekDay +1;
		
		// Find the last "inweekDay" in the month.
		while (dayofweek != weekday) {
			// At most 6 steps back are needed to reach the wanted weekday.
			lastday.add(Calendar.DATE, -1);	// decrement one day
			dayofweek = lastday.get(Calendar.DAY_OF_WEEK);
		}
		
		return lastday.get(Calendar.DATE);
	}

	
	/**
	 * Finds the nth occurence of a specific day of the week in a month.
	 * 
	 * @param inweekDay Sunday -> 0 ... Saturday -> 6
	 * @param month January -> 0 ... December -> 11  
	 * @param year with all four digits like 2006	 
	 */
	private int findNthWeekDayOfTheMonth(int nth, int inweekDay, int month, int year) {

		// a negative nth means the last week of the month
		if (nth<0)
			return lastWeekdayOfMonth( inweekDay, month, year);
		
		Calendar firstday = Calendar.getInstance(getLocale());
		
		firstday.set(year, month, 1);
		
		int firstdayweekday = firstday.get(Calendar.DAY_OF_WEEK);
		int weekday = inweekDay + 1;

		// Find first inweekDay
		while (firstdayweekday != weekday) {
			firstday.add(Calendar.DATE, 1);	// increment one day
			firstdayweekday =  firstday.get(Calendar.DAY_OF_WEEK);
		}
		
		// Add the week number - 1 * 7 to the date
		firstday.add(Calendar.DATE, (nth-1)*7);
		
		int newday = firstday.get(Calendar.DATE);
		
		return newday;
	}


	/**
	 * Given that we are at time now, when is the next time from initial date
	 * that this schedule should be scheduled for a monthly based schedule.
	 * <p>
	 * 
	 * @param initialDate
	 * @param useInitialTime: whether to use initialDate as the time of next
	 * 	                  schedule time instead of time in start date. 
	 * @return next schedule time after the initialDate based on useInitialTime
	 * @throws ParseException
	 *             if the schedule isnt a monthly one.
	 */
	protected Date getNextTimeMonthly(Date initialDate, boolean useInitialTime )
			throws ParseException
	{
		// make sure we are dealing with a monthly schedule
		if (getType() != MONTHLY)
			throw new ParseException("schedule is not monthly", NaN);

		Calendar cal = Calendar.getInstance(getLocale());
		cal.setTime(initialDate);
		
		// unless the initial time is to be used, move ahead by the frequency
		if ( !useInitialTime )
		{
			// Adding months carries into the year, so November (10) + 3 becomes February of the
			// next year, and a day past the end of the target month is clamped to its last day.
			cal.add(Calendar.MONTH, frequency);
		}

		if ( getSubType() == DAILY )
		{
			int[] daysOfWeek = getDaysOfWeek();
			
			// Get the weekOfMonth from the schedule add one to match the Java
			// constant.
			// But if the getWeekOfMonth is LAST, use -1 to ask for the last
			// week of the month.
			
			Calendar now = Calendar.getInstance(getLocale());
			
			int weekOfMonth = getWeekOfMonth();
			// Schedule weeks 0..3 become nth occurrences 1..4. LAST (4) becomes -1, which
			// findNthWeekDayOfTheMonth reads as the last occurrence.
			weekOfMonth = weekOfMonth == LAST ? -1 : weekOfMonth+1; 
			
			// java week of month 1 to 5 and in schedule 0 to 4.
			int dayofmonth = 0;
			
			// Find the nth weekday of the month.
			// If the number is negative, find the last week of the month
			// ie. weekOfMonth = -1 ; daysOfweek = MONDAY ; Last MONDAY of every month
			//	   weekOfMonth = 1  ; daysOfweek = MONDAY
			//			first MONDAY of every month
			
			int month = cal.get(Calendar.MONTH);
			
			int hour = cal.get(Calendar.HOUR_OF_DAY);		
			int minute = cal.get(Calendar.MINUTE);		
			int second = cal.get(Calendar.SECOND);		
			
			int year = cal.get(Calendar.YEAR);
			boolean notinfuture = true;
			
			/**
			 * when the date is in the past look for the next good date
			 */			
			while (true )
			{
				// The first entry, in array order, that is not in the past wins. It is not
				// necessarily the earliest date in the month.
				for( int i=0; i < daysOfWeek.length; i++)
				{
					// find nth week day of the month and convert the daysOfWeek to his Java value
					// daysOfWeek are Sunday -> 0 ... Saturday -> 6
					dayofmonth = findNthWeekDayOfTheMonth( weekOfMonth,
									daysOfWeek[i], month, year);
					
					Calendar startjob = Calendar.getInstance(getLocale());
		
					startjob.set(year, month, dayofmonth, hour, minute);
		
					if ( startjob.getTimeInMillis() >= now.getTimeInMillis() )
					{
						notinfuture = false;
						
						break;
					}
				}
				
				if (notinfuture)
				{
					// Get year from start year plus number months divide by 12
					year = year + ((month+frequency) / 12);
					
					// Get month
					month = (month + frequency) % 12;
				}
				
				// notinfuture is only cleared by a hit, so the loop runs until some month yields a
				// date not before now.
				if (!notinfuture)
				{
					// Set the cal to the first occurence in the future.
					cal.set(year, month, dayofmonth, hour, minute, second);
					
					// We got a hit no need to keep going
					break;
				}
			}
		} else {
			// move to the wanted day of the month, and further by the frequency
			// while that is still in the past
			cal = addDayOfMonthOffset( cal );
		}
		
		// reset the hour to the one in the start date
		cal = resetHourOfDay( cal );
		
		// reset the minute to the one in the start date
		cal = resetMinuteOfHour( cal );
		
		// reset the second to the one in the start date
		cal = resetSecondOfMinute( cal );
		
		// ok we have the next time in which we should run. Just return it
		return cal.getTime();
	}

	/**
	 * Given that we are at time now, when is the next time that this schedule
	 * should be scheduled for a yearly based schedule.
	 * 
	 * @param now the time in which we want to know when the schedule is next 
	 * 			running.
	 * 
	 * @throws ParseException if the schedule isnt a yearly one.
	 */
	protected Date getNextTimeYearly(Date now)
		throws ParseException
	{
		// make sure we are dealing with a yearly schedule
		if (getType() != YEARLY)
			throw new ParseException("schedule is not yearly", NaN);

		Calendar cal = Calendar.getInstance(getLocale());
		cal.setTime(now);
	
		// from the month of the schedule we are moving into the next year; an
		// earlier month stays in this year, and addMonthOfYearOffset moves a
		// later one into the next year
		if ( cal.get(Calendar.MONTH) == getMonthOfYear() )
			cal.set(Calendar.YEAR, cal.get(Calendar.YEAR) + frequency);
		
		// move to the month of the year of the schedule, then depending on the
		// sub-type of the schedule, to the right day
		cal = addMonthOfYearOffset(cal);
		// subType DAILY marks the week-of-month form. The day-of-month form leaves subType at NaN.
		if ( getSubType() == DAILY )
		{
			// look for the best day of week in the month
			cal = addWeekOfMonthOffset(cal);
			cal = addDaysOfWeekOffset(cal);
		} else {
			cal = addDayOfMonthOffset(cal);
		}
		
		// reset the hour to the one in the start date
		cal = resetHourOfDay( cal );
		
		// reset the minute to the one in the start date
		cal = resetMinuteOfHour( cal );
		
		// reset the second to the one in the start date
		cal = resetSecondOfMinute( cal );
		
		// ok we have the next time in which we should run. Just return it
		return cal.getTime();
		
	}
	
	// --------------------------------------------------------------------------
	//
	// <utils>
	//
	// --------------------------------------------------------------------------
	/**
	 * Moves the given calendar forward, one day at a time, until it reaches a
	 * day contained in the daysOfWeek array that this schedule supports.
	 */
	private Calendar addDaysOfWeekOffset( Calendar cal )
	{
		int[] daysOfWeek = getDaysOfWeek();

		// already valid
		boolean found = false;
		// daysOfWeek must hold at least one value in 0..6, or this loop never ends. Every setter
		// that stores days guarantees this.
		while (!found)
		{
			int jfoundindex = -1;
			
			for (int j = 0; j < daysOfWeek.length; j++)
			{
				// Schedule days are Calendar days minus one, so 1 is added back before comparing.
				if ( cal.get(Calendar.DAY_OF_WEEK) == (daysOfWeek[j] + 1))
				{
					jfoundindex = j;
					
					found = true;
					break;
				}
			}

			if (jfoundindex == -1)
			{
				cal.add(Calendar.DATE, 1);
			}
			
		} 

		return cal;
	}
	
	/**
	 * Using the cal which represent the current date, it returns how
	 * much we would have to increase the day of month to get to the
	 * day following the current one in the daysOfWeek array.
	 * Note that we only go forward in days and not in the past.
	 * 
	 * @param cal represents the current date in which we are.
	 * @return number of days till next valid date. If no offset can be
	 * 		calculated, return 1.
	 */
	private int getNextScheduledDay( Calendar cal )
	{
		int day = 1;
		int[] daysOfWeek = getDaysOfWeek();
		
		if (( daysOfWeek == null ) || ( daysOfWeek.length <= 0 ))
			return day;
				
		// Get actual date
		int currDayOfWeek = cal.get( Calendar.DAY_OF_WEEK );
		// minus 1 to go from the Java constant to the schedule value
		int nextDayOfWeek = 0;
		currDayOfWeek = currDayOfWeek - 1;
		
		// If the current day is not in the array, index stays -1 and the increment below selects
		// the first entry.
		int index = -1;
		for( int i=0; i < daysOfWeek.length; i++ )
		{
			if ( currDayOfWeek == daysOfWeek[i] ) {
				index = i;
				
				break;
			}
		}
		
		// increment the index
		index++;
		if ( index >= daysOfWeek.length ) {
			index = 0;
		}
		
		nextDayOfWeek = daysOfWeek[index];

		// Worked example with daysOfWeek {MONDAY, WEDNESDAY} (1, 3). On a Monday the next entry is
		// 3, so the offset is 3 - 1 = 2 days.
		if ( nextDayOfWeek > currDayOfWeek )
		{
			day = nextDayOfWeek - currDayOfWeek;
		} else {
			// get the number of days between current day and end of week
			day = SATURDAY - currDayOfWeek;
			
			// Wrapping into the following week: on a Wednesday (3) the next entry wraps to MONDAY
			// (1), so 6 - 3 + 1 + 1 = 5 days, landing on Monday.
			day = day + nextDayOfWeek + 1;
		}

		
		
		return day;
	}
	
	private Calendar addHourOfDayOffset( Calendar cal )
	{
		int currHourOfDay = cal.get(Calendar.HOUR_OF_DAY);
		int[] hoursOfDay = getHoursOfDay();
			
		// An empty array leaves the calendar unchanged. A null array is not accepted here.
		if ((hoursOfDay.length > 24) || (hoursOfDay.length <= 0) )
			return cal;
		
		// already valid
		boolean found = false;
		
		for (int i = 0; i < hoursOfDay.length; i++)
		{
			if ( hoursOfDay[i] == currHourOfDay )
			{
				found = true;
				break;
			}
		}
		
		if (found == false)
		{
			for( int i = currHourOfDay + 1; (i < 24) && (found == false); i++ )
			{
				for(int j=0; j < hoursOfDay.length; j++)
				{
					if ( hoursOfDay[j] == i )
					{
						found = true;
						
						// Moving to a later hour starts it at minute and second 0. Callers then
						// overwrite the second, and for hourly schedules the minute, from the
						// start date.
						cal.set(Calendar.HOUR_OF_DAY, hoursOfDay[j]);
						cal.set(Calendar.MINUTE, 0);
						cal.set(Calendar.SECOND, 0);
						
						break;
					}
				}
			}
		}
		
		if (found == false)
		{
			// We have not found a proper hour, need to advance the day several days in the
			// future without overflowing
			cal.add(Calendar.DATE, getNextScheduledDay(cal));
			
			cal.set(Calendar.HOUR_OF_DAY, hoursOfDay[0]);
			cal.set(Calendar.MINUTE, 0);
			cal.set(Calendar.SECOND, 0);
		}
		
		return cal;
	}
	
	/**
	 * Adds some offset to a calendar to reach the first day in the valid range
	 * that the current calendar exists. The valid range is determined by this
	 * schedule WeekOfMonth field (0 - 4) inclusive.
	 */
	private Calendar addWeekOfMonthOffset( Calendar cal )
	{
		int weekOfMonth = getWeekOfMonth();
		if ( weekOfMonth == LAST )
		{
			// getMaximum is the largest week count any month can have under this calendar.
			weekOfMonth = cal.getMaximum( Calendar.WEEK_OF_MONTH );
		}
		
		// Calendar.SUNDAY..WEDNESDAY are 1..4 and are used here only as week numbers, so schedule
		// week 0 maps to week 1 of the month. Any other value leaves the week unchanged.
		switch (weekOfMonth)
		{
			case 0:
			{
				cal.set(Calendar.WEEK_OF_MONTH, Calendar.SUNDAY);
			} break;
			case 1:
			{
				cal.set(Calendar.WEEK_OF_MONTH, Calendar.MONDAY);
			} break;
			case 2:
			{
				cal.set(Calendar.WEEK_OF_MONTH, Calendar.TUESDAY);
			} break;
			case 3:
			{
				cal.set(Calendar.WEEK_OF_MONTH, Calendar.WEDNESDAY);
			} break;
		}
		
		return cal;
	}

	/**
	 * Adds some offset to a calendar to reach the first day in the valid range
	 * that the current calendar exists. The valid range is determined by this
	 * schedule Month field (January-December) inclusive.
	 */
	protected Calendar addMonthOfYearOffset( Calendar cal )
	{
		int currMonth = cal.get(Calendar.MONTH);
		int month = getMonthOfYear();
		
		// A target month earlier in the year than the current one means it falls in the following
		// year.
		if ( currMonth > month )
		{
			cal.set( Calendar.YEAR, cal.get( Calendar.YEAR ) + 1 );
		}
		
		switch (month)
		{
			case JANUARY:
			{
				cal.set(Calendar.MONTH, Calendar.JANUARY);
			} break;
			case FEBRUARY:
			{
				cal.set(Calendar.MONTH, Calendar.FEBRUARY);
			} break;
			case MARCH:
			{
				cal.set(Calendar.MONTH, Calendar.MARCH);
			} break;
			case APRIL:
			{
				cal.set(Calendar.MONTH, Calendar.APRIL);
			} break;
			case MAY:
			{
				cal.set(Calendar.MONTH, Calendar.MAY);
			} break;
			case JUNE:
			{
				cal.set(Calendar.MONTH, Calendar.JUNE);
			} break;
			case JULY:
			{
				cal.set(Calendar.MONTH, Calendar.JULY);
			} break;
			case AUGUST:
			{
				cal.set(Calendar.MONTH, Calendar.AUGUST);
			} break;
			case SEPTEMBER:
			{
				cal.set(Calendar.MONTH, Calendar.SEPTEMBER);
			} break;
			case OCTOBER:
			{
				cal.set(Calendar.MONTH, Calendar.OCTOBER);
			} break;
			case NOVEMBER:
			{
				cal.set(Calendar.MONTH, Calendar.NOVEMBER);
			} break;
			case DECEMBER:
			{
				cal.set(Calendar.MONTH, Calendar.DECEMBER);
			} break;
		}
		
		// return the calendar with the right month in year
		return cal;
	}

	/**
	 * Sets the second of the given calendar to the second of the start date.
	 */
	protected Calendar resetSecondOfMinute( Calendar cal )
	{
		Calendar start = Calendar.getInstance(getLocale());
		
		start.setTime(getStartDate());
		
		// Every computed time takes its second from the start date, so the start date fixes the
		// time-of-day pattern.
		cal.set(Calendar.SECOND, start.get(Calendar.SECOND));
			
		return cal;
	}

	/**
	 * Sets the minute of the given calendar to the minute of the start date.
	 */
	protected Calendar resetMinuteOfHour( Calendar cal )
	{
		Calendar start = Calendar.getInstance(getLocale());
		
		start.setTime(getStartDate());
		
		cal.set(Calendar.MINUTE, start.get(Calendar.MINUTE));
			
		return cal;
	}
	
	/**
	 * Adds some offset to the current calendar given for this particular month.
	 * This is used for monthly and yearly schedules. The method is very cautious on
	 * working only within 1 - actualMaxDayOfMonth of the month. Even [1-31]
	 * might be too high for one given month. This is really a problem where
	 * 31st is chosen.
	 */
	protected Calendar addDayOfMonthOffset( Calendar cal )
	{
		int currDayOfMonth = cal.get(Calendar.DAY_OF_MONTH);
		int days = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
		// dayOfMonth is clamped into 1..days of the calendar's current month. For example, 31 in a
		// June calendar becomes 30.
		int dayOfMonth = getDayOfMonth();
		
		// validate dayOfMonth
		if ( dayOfMonth <= 0 )
		{
			dayOfMonth = 1;
		} else if ( dayOfMonth > days )
		{
			dayOfMonth = days;
		}
		
		if (currDayOfMonth != dayOfMonth)
		{
			cal.set( Calendar.DAY_OF_MONTH, dayOfMonth );
		}
		
		// make sure the result lies in the future
		Calendar curtime = Calendar.getInstance(getLocale());
		// The loop compares with the real current time, stepping by the frequency (in months, or
		// in years for a yearly schedule) until the date is not in the past.
		while(curtime.getTime().getTime() > cal.getTime().getTime())
		{
			// moving the Month by the frequency of it
			cal.add(Calendar.MONTH, getType() == YEARLY ? 12 * getFrequency() : getFrequency());
		}
		
		return cal;
	}
	
	/**
	 * Sets the hour of day of the given calendar to the hour of day of the
	 * start date.
	 */
	protected Calendar resetHourOfDay( Calendar cal )
	{
		Calendar start = Calendar.getInstance(getLocale());
		
		start.setTime(getStartDate());
		
		cal.set(Calendar.HOUR_OF_DAY, start.get(Calendar.HOUR_OF_DAY));
			
		return cal;
	}
	
	// reinitialization of all fields
	protected void reset( )
	{
		// Arrays are reset to empty rather than null, so the length checks elsewhere do not meet
		// null after a reset.
		type = NaN;
		subType = NaN;
		frequency = NaN;
		monthOfYear = NaN;
		weekOfMonth = NaN;
		daysOfWeek = new int[0];
		dayOfMonth = NaN;
		hoursOfDay = new int[0];		
	}
	
	public String toString()
	{
		return new StringBuilder()
		.append( "type=" + type + " " )
		.append( "frequency=" + frequency + " " )
		.append( "monthOfYear=" + monthOfYear + " " )
		.append( "weekOfMonth=" + weekOfMonth + " " )
		.append( "dayOfMonth=" + dayOfMonth + " " )
		.append( "daysOfWeek=" + displayIntArray(daysOfWeek) + " " )
		.append( "hoursOfDay=" + displayIntArray(hoursOfDay) )
		.toString();
		
	}
	
	private static final String displayIntArray( int[] array )
	{
		if (array == null)
			return "";
		
		StringBuffer tmp = new StringBuffer();
		
		for ( int i=0; i < array.length; i++ )
		{
			tmp.append( array[i] );
			tmp.append( " " );
		}
		
		return tmp.toString();
	}
	
	/**
	 * This overloads, not overrides, Object.equals. Locale and start date are not compared, and
	 * arrays must match in order.
	 */
	public boolean equals(	Schedule schedule )
	{
		if (type != schedule.getType())
			return false;
		
		if (subType != schedule.getSubType())
			return false;
		
		if ( frequency != schedule.getFrequency())
			return false;
		
		if ( dayOfMonth != schedule.getDayOfMonth())
			return false;
		
		if ( monthOfYear != schedule.getMonthOfYear())
			return false;
		
		if ( weekOfMonth != schedule.getWeekOfMonth())
			return false;

		if ( dayOfMonth != schedule.getDayOfMonth())
			return false;

		if ( daysOfWeek!=null )
		{
			if ( schedule.getDaysOfWeek()==null )
				return false;
	
			if ( daysOfWeek.length != schedule.getDaysOfWeek().length)
				return false;
			
			for (int i=0; i<daysOfWeek.length; i++)
			{
				if (daysOfWeek[i] != schedule.getDaysOfWeek()[i])
					return false;
			}
		} else {
			if ( schedule.getDaysOfWeek()!=null )
				return false;
		}

		if ( hoursOfDay!=null )
		{
			if ( schedule.getHoursOfDay()==null )
				return false;
	
			if ( hoursOfDay.length != schedule.getHoursOfDay().length)
				return false;
			
			for (int i=0; i<hoursOfDay.length; i++)
			{
				if (hoursOfDay[i] != schedule.getHoursOfDay()[i])
					return false;
			}
		} else {
			if ( schedule.getHoursOfDay()!=null )
				return false;
		}

		// everything is equal
		return true;
	}

	// minutely schedule dates are never considered valid as they are
	private boolean validateMinutely (Date scheduleDate) 
	{
		boolean result = false;
		
		return result;
	}

	// hourly schedule dates are never considered valid as they are
	private boolean validateHourly (Date scheduleDate) 
	{
		boolean bret = false;
		
		return bret;
	}

	// return true if the date falls on one of the days of the week
	private boolean validateWeekly (Date scheduleDate) 
	{
		Calendar  calScheduleDate = Calendar.getInstance(getLocale());
		calScheduleDate.setTime(scheduleDate);
		
		boolean validWeekly = false;
		
		int scheduleDayWeek = calScheduleDate.get(Calendar.DAY_OF_WEEK);
		
		scheduleDayWeek = scheduleDayWeek-1;
		
		// loop thru the day of week array to see if there is any day which matches 
		// the current day of the week
		for(int i = 0, dowlen = daysOfWeek.length; i < dowlen; i++)
		{
			if(scheduleDayWeek == daysOfWeek[i])
			{
				validWeekly = true;
				
				break;
			}
		}
		
		return validWeekly;
	}

	private boolean validateScheduleTime( Date scheduleDate )
	{
		boolean bret = false;
		
		// Types other than WEEKLY always report false, so their start date is always advanced.
		switch (getType())
		{

			case MINUTELY:
			{
				bret = validateMinutely(scheduleDate);
				
			} break;
			case HOURLY:
			{
				bret = validateHourly(scheduleDate);
			} break;
			case WEEKLY:
			{
				bret = validateWeekly(scheduleDate);
			} break;
		}
		
		return bret;
	}
	/**
	 * Computes the first schedule time which is not before the current time,
	 * starting from the start date of this schedule.
	 * 
	 * @param useInitialTime
	 *        passed on to getNextTime; for monthly schedules, whether the time
	 *        of the given date is used instead of moving it ahead by the
	 *        frequency first.
	 * 
	 * @return the computed schedule time
	 */
	public Date initializeScheduleTimes(boolean useInitialTime)
	{
		// create a new date that we can continuously increment until it is greater than curTime
		Date curDate = new Date();
		Date scheduleDate =  mStart;
		try {
			long curTime = curDate.getTime();
			long scheduleTime = scheduleDate.getTime();
			
			Calendar  calCurDate = Calendar.getInstance(getLocale());
			
			calCurDate.setTime( curDate );
			Calendar  calScheduleDate = Calendar.getInstance(getLocale());
			
			calScheduleDate.setTime( scheduleDate );
			
			if (scheduleTime < curTime)
			{
				long nextTime = getNextTime(scheduleDate, useInitialTime).getTime();
				long interval = nextTime - scheduleTime;
				long timeDiff = curTime - scheduleTime;
				// Worked example: a daily schedule started 100 days ago gives interval = 1 day and
				// multiple = 100. That is above SOME_ARBITRARY_NUMBER, so the date jumps 99 days
				// ahead and the loop below finishes the rest.
				long multiple = timeDiff / interval;
				
				// far in the past: jump close to now instead of stepping through
				if(multiple > SOME_ARBITRARY_NUMBER)
				{
					// Using multiple - 1 keeps the jump at least one interval short of now. The
					// interval is measured from the first step only, and months and years differ
					// in length.
					scheduleTime = scheduleTime + ((multiple - 1) * interval);
					scheduleDate = new Date(scheduleTime);
				}
				
				while(curTime > scheduleTime)
				{ 
					scheduleDate = getNextTime(scheduleDate, useInitialTime);
					scheduleTime = scheduleDate.getTime();
				}
			}
			else
			{
				// move to the next time unless the start date is already valid
				if (!validateScheduleTime(scheduleDate))
				{
					scheduleDate =  getNextTime(scheduleDate, useInitialTime);
				}
			}
		}
		catch (ParseException e)
		{
			// keep the last computed schedule date
		}
		
		return scheduleDate;
	}
}
