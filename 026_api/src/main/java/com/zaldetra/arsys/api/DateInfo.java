package com.zaldetra.arsys.api;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/***
 * The AR System server and JNI API handle dates as Julian dates, or, as
 * defined here, DateInfo. DateInfo is defined as the number of days since January 1, 4713BC.
 */

public class DateInfo implements Cloneable, Serializable {
    private static final long serialVersionUID = 5288743276281910663L;
    /**
     * DateInfo value stored in this field.
     */
    private int m_numberOfDays;
    /**
     * Julian day on which the Gregorian calendar was established.
     */
    private final int GREGORGIAN_CHANGEOVER = 2299161;

    /**
     * Day 0 is stored as the count itself, like any other value; nothing marks it as unset.
     */
    public DateInfo() {
        m_numberOfDays = 0;
    }

    /**
     * Constructs a DateInfo object that contains an original Julian DateInfo
     * numberOfDays.
     * @param numberOfDays absolute date in Julian format
     * @see #setValue(int)
     */
    public DateInfo(int numberOfDays) {
        m_numberOfDays = numberOfDays;
    }

    /**
     * Constructs a DateInfo object that contains an original String Julian DateInfo
     * numberOfDays.
     * @param strDate absolute date in Julian format
     */
    public DateInfo(String strDate) {
        // Throws NumberFormatException when strDate is null or not a base-10 int. The parsed
        // number is taken as the day count itself, so "2451545" stores 2451545.
        m_numberOfDays = Integer.parseInt(strDate);
    }
    
    /**
     * Constructs a DateInfo object that contains date info
     * @param year 4 digit year
     * @param month  the month of the year - valid range 1 to 12
     * @param day the day of the month
     * @see #setDate(int,int,int) for info on correct day of month
     */

    public DateInfo(int year, int month, int day) {
        this.setDate(year, month, day);
    }
       
    /**
     * Sets the specified day as the current date.
     * @param numberOfDays absolute date in Julian format
     * @see #getValue()
    */
    public void setValue(int numberOfDays)
    {
        m_numberOfDays = numberOfDays;
    }

    /**
     * Sets the specified DateInfo the current date.
     * @param aDate a Date-Info object
     * @see #getValue()
     */
    public void setValue(DateInfo aDate)
    {
        m_numberOfDays = aDate.getValue();
    }

    /**
     * @return the number number of days
     * @see #setValue(int)
     */
    public int getValue() { return m_numberOfDays; }

    /**
     * @param obj a class object
     * @return true if object values are equal
     */
    @Override
    public boolean equals(Object obj) {
    	
    	/*
    	 * return false when obj is not an instance of DateInfo
    	 */
    	if (!(obj instanceof DateInfo))
    		return false;
    	
    	/*
    	 * return true when obj is same instance as this
    	 */
        if (this == obj)
            return true;
        
        /*
         * If comparision is required with anotehr instance of daeInfo,  
         * which is not the same as this - than compare m_numberOfDays values 
         */
        DateInfo rhs = (DateInfo) obj;
        // Only m_numberOfDays can differ. GREGORGIAN_CHANGEOVER is a final constant with the same
        // value in every instance, and hashCode uses the same two fields, so the two stay
        // consistent.
        return new EqualsBuilder().append(m_numberOfDays, rhs.m_numberOfDays)
        		.append(rhs.GREGORGIAN_CHANGEOVER, GREGORGIAN_CHANGEOVER)
        		.isEquals();
    }

    /**
     * @return cloned DateInfo
     * @throws CloneNotSupportedException
     */
    @Override
    public Object clone() throws CloneNotSupportedException
    {
        return (DateInfo)super.clone();
    }

    /**
     * @return string representation of a DateInfo object
     */
    @Override
    public String toString() {
        return new ToStringBuilder(this, Config.getInstance().getToStringStyle())
        	    .append("Number Of Days", m_numberOfDays)
        	    .append("GREGORGIAN_ CHANGEOVER",GREGORGIAN_CHANGEOVER)
        	    .toString();
    }

    /**
     * @return object containing the Java equivalent of the date component of
     * a Date-Info object
     */
    public GregorianCalendar GetDate(){

        // Splits the day count back into year, month and day. Example: 2451545 is on or after the
        // changeover, so the century step leaves l = 36465; then i = 99, l = 306, month index 10,
        // day 1, year 2000, and month index 10 becomes January (1).
        int l, n, j;
        int year = 0, month = 0, day = 0;

        if( m_numberOfDays < GREGORGIAN_CHANGEOVER) {
            /* the Julian day is earlier than the changeover to Gregorian */
            j = 0;
            n = 0;
            l = m_numberOfDays + 32082;
        }else
        {
            /* the Julian day is after the changeover to Gregorian */
            j = 0;
            l = m_numberOfDays + 32044;
            n = (4 * l + 3) / 146097;
            l = l - n * 146097 / 4;
        }

        // From here the month index counts from March (0 = March, 10 = January), so February and
        // its leap day come last in the year.
        int i = (4 * l + 3) / 1461;
        l = l - 1461 * i / 4;
        month = (5 * l + 2) / 153;
        day = l - (153 * month + 2) / 5 + 1;
        // Month indexes 10 and 11 (January and February) belong to the next calendar year, hence
        // the month / 10 term.
        year = n * 100 + i - 4800 + month / 10;

        month += 3 - j - 12 * (month / 10);

        GregorianCalendar GC = new GregorianCalendar();
        // Calendar months are 0-based, hence month - 1. set leaves hour, minute and second at the
        // moment the calendar was created.
        GC.set(year, month - 1, day);
        return GC;
    }

    /**
     * Sets the date of a DateInfo object by converting Java values to the equivalent 
     * Julian day.
     * @param year 4 digit year
     * @param month  the month of the year - valid range 1 to 12
     * @param day the day of the month. Valid range depends on month and year. 
     * Days must be within range for the month and year specified.
     * @see #validateDate()
     */
    public void setDate(int year, int month, int day) {
        m_numberOfDays = dateToJulianDate(year, month, day);
    }

   /*
    * Does basic test on date including is day within the month.  
    * @return true or false depending if date valid
    * @see #setDate(int,int,int)
    */
  public boolean validateDate(){
      // Index 0 is padding so a 1-based month indexes the array directly. February's entry is not
      // used; it is handled separately below.
      int daysInMonth[] = {0, 31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31} ;

      // Checks the date decoded from the stored day count, so it tests what GetDate returns, not
      // the arguments given to setDate.
      GregorianCalendar gC = GetDate();
      int year = gC.get(GregorianCalendar.YEAR);
      int month = gC.get(GregorianCalendar.MONTH)+1;
      int day = gC.get(GregorianCalendar.DAY_OF_MONTH);

      if((year < -4712) || (year > 9999)) /*max allowable year*/
          return false;

      if(month < 1 || day < 1)            /* if zeros entered for variables */
          return false;

      if((month > 12) || (day > 31))
    	  return false;

      if ((year == 1582) && (month == 8) && (day > 4) && (day < 15))
    	  return false;

      if (month == 2)			/* february 29 days if leap year */
      {
         if (isLeapYear(year,month,day)) {
             if (day > 29) return false; else return true;
         }else{
            if (day > 28) return false; else return true;
         }
      }else{

          if(day > daysInMonth[month])
              return false;
          else
              return true;
      }
   }
    
    /**
     * Static, so callers can get a day number without a DateInfo. No range check is done:
     * out-of-range months or days still produce a number.
     */
    public static int dateToJulianDate(int year, int month, int day) {

          int l, n, a, b;
          boolean beforeChangeover;

          // a is 1 for January and February and 0 otherwise, which moves them to the end of a
          // March-based year. Example: 2000-01-01 gives a = 1, l = 6799, n = 10, so 1 + 306 +
          // 2481635 + 1699 - 67 + 16 - 32045 = 2451545.
          a = (14-month)/12;
          l = year + 4800 - a;
          n = month + 12 * a - 3;
          beforeChangeover = false;

          //before 15 October 1582 the Julian calendar applies, from then on the Gregorian one
          if( year < 1582 || (year == 1582 && month < 10) || (year == 1582 && month == 10 && day <= 4))
              beforeChangeover = true;

          if( beforeChangeover) {
              //the Julian day is before the changeover to Gregorian
              b = 0;
             return day + (153 * n + 2) / 5 + 365 * l + l / 4 - b - 32083;
          }else{

              /* the Julian day is later or equal to the changeover to Gregorian */
              return day + (153 * n + 2) / 5 + 365 * l + l / 4 - l / 100 + l / 400 - 32045;
          }
    }

    /**
     * Converts a date string to a Julian date.
     *
     * @param dateFormat the date format, as <code>java.text.SimpleDateFormat</code> takes it
     * @param dateString the date to convert
     * @return the Julian day of the parsed date
     * @throws ARException (error 8957, the string appended) if the string cannot be parsed
     */
    public static int dateToJulianDate(String dateFormat, String dateString) throws ARException {
        // Parsed in the default time zone with SimpleDateFormat's lenient rules. An invalid
        // pattern throws IllegalArgumentException before parsing.
        SimpleDateFormat dateFormatter = new SimpleDateFormat(dateFormat);
        try {
            Date d = dateFormatter.parse(dateString);
            GregorianCalendar gcal = new GregorianCalendar();
            gcal.setTime(d);
            // Calendar months are 0-based; the int overload takes 1 to 12.
            return dateToJulianDate(gcal.get(GregorianCalendar.YEAR),
                    gcal.get(GregorianCalendar.MONTH) + 1, gcal.get(GregorianCalendar.DATE));
        } catch (ParseException e) {
            throw new ARException(2, 8957, dateString);
        }
    }

    private boolean isLeapYear (int year, int month, int day){
        // Chooses the rule by whether the date falls on or after 15 October 1582, the same split
        // used in dateToJulianDate.
        if(year > 1582 || (year == 1582 && (month > 10 || (month == 10 && day >= 15)))) {
        	/* leap years after changeover */
            return (year % 4) == 0 && (year % 100) != 0 || (year % 400) == 0;
	    }else{
	        /* leap years before changeover */
	    	return((year % 4) == 0 && (year % 100) != 0);
	    }
    }
    
    /**
     * @return hash code.
     */
    public int hashCode() {
        return new HashCodeBuilder(17, 37)
                   .append(m_numberOfDays)
                   .append(GREGORGIAN_CHANGEOVER)
                   .toHashCode();
    }    
}
