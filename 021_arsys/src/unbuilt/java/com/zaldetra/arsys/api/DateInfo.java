package com.zaldetra.arsys.api;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

/**
 * Represents how AR System stores dates in a database, as a Julian day
 * number.
 */
public class DateInfo implements Cloneable, Serializable
{
    /**
     * Constant used for serialization.
     */
    private static final long serialVersionUID = 5288743276281910663L;

	/**
	 * The date represented as a Julian day number.
	 */
	private int m_numberOfDays;
	
	/**
	 * Julian day number of October 15, 1582, from which on the Gregorian
	 * conversion is used.
	 */	
	private final int GREGORGIAN_CHANGEOVER = 2299161;	

	/**
	 * Creates a date with the day number 0.
	 */
	public DateInfo()
	{
		m_numberOfDays = 0;
	}

	/**
	 * Creates a date from the given Julian day number.
	 */
	public DateInfo(int julian)
	{
		m_numberOfDays = julian;
	}

	/**
	 * Creates a date from the given Julian day number in string form.
	 */
	public DateInfo(String julian)
	{
		// Throws NumberFormatException for null or non-numeric text.
		m_numberOfDays = Integer.parseInt(julian);
	}
	
	/**
	 * Creates a date from the given year, month and day.
	 * 
	 * @param year
	 * @param month
	 * @param day
	 */
	public DateInfo(int year, int month, int day)
	{
		setDate(year, month, day);
	}

	/**
	 * Saves the given date, expressed in Julian 
	 * format.
	 * 
	 * @param julian
	 */
	public void setValue(int julian)
	{
		m_numberOfDays = julian;
	}
	
	/**
	 * Saves the given date, expressed in Julian 
	 * format.
	 * 
	 * @param date
	 */
	public void setValue(DateInfo date)
	{
		m_numberOfDays = date.getValue();
	}

	/**
	 * @return the date, as a Julian number.
	 */
	public int getValue()
	{
		return m_numberOfDays;
	}

	/**
     * Indicate whether the given object is equal to this object.
     * 
	 * @param obj   The object you wish to compare this one to.
	 * 
	 * @return <code>true</code> if the objects are equal, and <code>false</code> otherwise.
	 */
    @Override
	public boolean equals(Object obj)
	{
		boolean isEqual = false;

		if ( ! (obj instanceof DateInfo) ){
			isEqual = false;
		}
		else if( this == obj ) {
			isEqual = true;
		}
		else {
			DateInfo rhs = (DateInfo) obj;
			// GREGORGIAN_CHANGEOVER is the same in every instance, so only the day number decides
			// equality. hashCode appends the same two values.
			EqualsBuilder builder = new EqualsBuilder()
				.append(m_numberOfDays, rhs.m_numberOfDays)
				.append(GREGORGIAN_CHANGEOVER, rhs.GREGORGIAN_CHANGEOVER);

			isEqual = builder.isEquals();
		}

		return isEqual;
	}

	/**
     * Creates and returns a copy of this object.
     * 
	 * @return The cloned DateInfo object
	 * 
	 * @throws CloneNotSupportedException
	 * 
	 * @see java.lang.CloneNotSupportedException
	 * 
	 * @see java.lang.Cloneable
	 */
    @Override
	public Object clone() throws CloneNotSupportedException
	{
	    // All fields are ints, so the copy from Object.clone() is complete.
	    return (DateInfo) super.clone();
	}

	/**
     * Returns a string representing the date in the default short date
     * format, with a four-digit year.
     * 
	 * @return A string representing the date.
	 */
    @Override
    public String toString()
	{
		// The pattern comes from the default locale's short format. A two-digit year pattern such
		// as "M/d/yy" is widened to "M/d/yyyy".
		GregorianCalendar gcal = GetDate();
		DateFormat df = DateFormat.getDateInstance(DateFormat.SHORT);
		if (df instanceof SimpleDateFormat) {
			SimpleDateFormat sdf = (SimpleDateFormat)df;
			String pattern = sdf.toPattern();
			if (!pattern.contains("yyyy")) {
				pattern = pattern.replaceAll("yy", "yyyy");
				sdf.applyPattern(pattern);
			}
			df = sdf;
		}
		
		return df.format(gcal.getTime());
	}

    /**
     * Converts the Julian day number into a <code>GregorianCalendar</code>
     * holding year, month and day. From day 2,299,161 (October 15, 1582) on
     * the Gregorian conversion is used.
     * 
     * @return a new <code>GregorianCalendar</code> object.
     */
	public GregorianCalendar GetDate()
	{
		int mytime = 0;
		int myhours = 0;
		int myminutes = 0;
		int myseconds = 0;
		int myyrs = 0;
		int mye = 0;
		int myjd;

		// Day numbers below 2299161 (October 15, 1582) are read as Julian-calendar dates, which
		// need only a fixed offset. Later ones first remove whole 400-year Gregorian cycles.
		if (m_numberOfDays < GREGORGIAN_CHANGEOVER)
			myjd = m_numberOfDays + 32082;
		else
		{
			int myjul = m_numberOfDays + 32044;
			// 146097 is the number of days in 400 Gregorian years. Example: 2451545 gives myjul
			// 2483589, mye 67 and myjd 36465, which below yields 2000-01-01.
			mye = (4 * myjul + 3) / 146097;
			myjd = myjul - (mye * 146097) / 4;
		}

		// Years are counted from March, so mm is 0 for March and 10 or 11 for January and
		// February. For the example above, myc is 99, jjjchk 306 and mm 10.
		int myc = ((4 * myjd) + 3) / 1461;
		int jjjchk = myjd - (1461 * myc) / 4;
		int mm = ((5 * jjjchk) + 2) / 153;

		// The calendar starts at the current time in the default time zone. set() replaces only
		// year, month and day, so the time of day is whatever it was at this call.
		GregorianCalendar gcal = new GregorianCalendar();
		// mm / 10 is 1 only for January and February, which belong to the next calendar year. The
		// month argument is zero-based, so the example gives year 6700 + 99 - 4800 + 1 = 2000,
		// month 0 (January) and day 306 - 306 + 1 = 1.
		gcal.set((mye * 100) + myc - 4800 + mm / 10,
				mm + 3 - (12 * (mm / 10)) - 1,
				jjjchk - ((153 * mm) + 2) / 5 + 1);

		return gcal;
	}
	
	/**
	 * Saves the given date as a Julian 
	 * number. 
	 * 
	 * @param year
	 * @param month
	 * @param day
	 */
	public void setDate(int year, int month, int day){
		m_numberOfDays = dateToJulianDate(year, month, day);		
	}

	/**
	 * Checks whether the stored date is a valid calendar date.
      
	 * @return true only if the date is acceptable
	 */
	public boolean validateDate()
	{
		int myDays[] = {0,31,28,31,30,31,30,31,31,30,31,30,31};
		GregorianCalendar gcal = GetDate();
		int year=gcal.get(GregorianCalendar.YEAR);
		// Calendar months are zero-based, so this converts to 1 to 12, which also indexes myDays
		// (slot 0 is unused).
		int month =gcal.get(GregorianCalendar.MONTH)+1;
		int day=gcal.get(GregorianCalendar.DATE);
		int AD_LEAP_YEAR = 1582;

		if(year < -4712 || year > 9999 )
		  return(false);
		if (month < 1 || day < 1 )
		  return(false);
		if (month > 12 || day > 31)
		  return(false);

		if ( year == AD_LEAP_YEAR && month == 8 && day > 4 && day < 15)
		  return(false);

		if(month == 2) {
			if ( isLeapYear(year, month, day) ){
				if (day>29){
					return(false);
				}
			}else
				if (day>28)
					return(false);
		}else
			if (day > myDays[month])
			  return(false);
		return (true);
	}

	/**
	 * Converts given date into a Julian date number. 
	 * Sums the days in the month of the day with the 
	 * day of the month. Two forms of calculation are 
	 * used, depending on date.
	 * 
	 * @param year
	 * @param month
	 * @param day
	 * 
	 * @return the Julian date.
	 */
	public static int dateToJulianDate(int year, int month, int day)
	{
		int myjul = 0;
		int myya = 0;
		int myjjjya = 0;
		int myjjja = 0;
		int mymmx = 0;

		// myjul is 1 for January and February and 0 otherwise, so the year starts on March 1 and
		// any leap day falls at its end. month must be 1 to 12 here.
		myjul = (14 - month) / 12;
		myya = year + 4800 - myjul;
		mymmx = month + 12 * myjul - 3;

		// Dates up to October 4, 1582 use the Julian-calendar formula. Everything later, including
		// October 5 to 14, uses the Gregorian one.
		if (year < 1582
		|| (year == 1582 && month < 10)
		|| (year == 1582 && month == 10 && day <= 4))
		{
			// Julian calendar dates
			myjjjya = 365 * myya;
			myjjja = myjjjya + (myya / 4);
			myjjja = myjjja + ((153 * mymmx) + 2) / 5;
			myjjja = myjjja + day;
			myjjja = myjjja - 32083;
		}
		else
		{
			// Gregorian calendar dates
			myjjjya = 365 * myya;
			myjjja = myjjjya + (myya / 4);
			myjjja = myjjja - (myya / 100);
			myjjja = myjjja + (myya / 400);
			// (153 * mymmx + 2) / 5 gives the days from March 1 to the start of month mymmx.
			// Example: 2000-01-01 has myya 6799 and mymmx 10, so 2481635 + 1699 - 67 + 16 + 306 +
			// 1 - 32045 = 2451545.
			myjjja = myjjja + ((153 * mymmx) + 2) / 5;
			myjjja = myjjja + day;
			myjjja = myjjja - 32045;
		}

		return myjjja;
	}

	/**
	 * Converts a date string to a Julian date.
	 * 
	 * @param dateFormat The date format string, in the format supported by
	 * <code>java.text.SimpleDateFormat</code>.
	 * @param dateString A date string to translate to a Julian date.
	 * 
	 * @return A Julian date, based on the given date and time.
	 * 
	 * @throws ARException If the date string cannot be parsed.
	 */
	public static int dateToJulianDate(String dateFormat, String dateString)
		throws ARException
	{
		int julianDate = 0;
		// Parsing uses the default time zone and SimpleDateFormat's lenient rules. An invalid
		// pattern fails here, outside the try, with IllegalArgumentException.
		SimpleDateFormat dateFormatter = new SimpleDateFormat(dateFormat);
		try {
			Date d = dateFormatter.parse(dateString);
			GregorianCalendar gcal = new GregorianCalendar();
			gcal.setTime(d);
			// MONTH is zero-based, hence the + 1 to match the 1 to 12 month the other overload
			// expects.
			julianDate = dateToJulianDate(gcal.get(GregorianCalendar.YEAR), gcal.get(GregorianCalendar.MONTH) + 1, gcal.get(GregorianCalendar.DATE));
		} catch (ParseException e) {
			throw new ARException(2, 8957, dateString);
		}
		return julianDate;
	}
	
	/**
	 * Calculates whether the given year is a leap year or not.
	 * 
	 * @param year
	 * @param month
	 * @param day
	 * @return <code>true</code> if leap year or <code>false</code> if not.
	 */
	private boolean isLeapYear(int year, int month, int day){
		boolean leapyear;
		// In 1582 the rule depends on month and day: the Gregorian century rule applies only from
		// October 15.
		if (year > 1582 || (year == 1582 && (month > 10 || (month == 10 && day >= 15))))
			leapyear = (year%4 == 0 && year%100 != 0) || (year%400 == 0);
			else leapyear = (year%4 == 0 && year%100 != 0);
		
		return leapyear;
	}
	
    /**
     * Returns the hash code value for this <code>DateInfo</code> object.  
     *
	 * @return  A hash code value for this object.
	 * 
     * @see     org.apache.commons.lang.builder.HashCodeBuilder#HashCodeBuilder(int, int)
     */
    @Override
    public int hashCode() {
        return new HashCodeBuilder(17, 37)
                .append(m_numberOfDays)
                .append(GREGORGIAN_CHANGEOVER)
                .toHashCode();
    }
}
