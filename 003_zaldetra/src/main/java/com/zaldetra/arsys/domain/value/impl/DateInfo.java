package com.zaldetra.arsys.domain.value.impl;

import com.zaldetra.arsys.domain.utils.DateTimeUtil;

import java.io.Serializable;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

/**
 * Stores a date as a Julian day number; equality, hashing and ordering all use only that number.
 */
public class DateInfo implements Cloneable, Serializable, Comparable<DateInfo> {
	private static final long serialVersionUID = 5288743276281910663L;

	private int numberOfDays;

    /**
     * the Julian day number at which the Gregorian calendar
     * replaces the Julian calendar
     */
    private static final int GREGORGIAN_CHANGEOVER = 2299161;

    /**
     * constructor
     * set the value to Julian day number 0
     */
    public DateInfo(){
    	numberOfDays = 0;
    }
    /**
     * constructor
     * @param num_of_days -  the Julian day number.
     */
    public DateInfo(int num_of_days){
    	numberOfDays = num_of_days;
    }
    /**
     * constructor
     * @param num_of_days -  the Julian day number represented by a string
     */
    public DateInfo(String num_of_days){
    	// Integer.parseInt throws NumberFormatException for null, empty or non-numeric text.
    	numberOfDays = Integer.parseInt(num_of_days);
    }
    /**
     * constructor
     * @param year - year
     * @param month - month
     * @param day - day
     */
    public DateInfo(int year, int month, int day){
    	setDate(year,month,day);
    }
    /**
     * Set the Julian day number
     * @param num_of_days int
     */
    public void setValue(int num_of_days)
    {
      numberOfDays = num_of_days;
    }
    /**
     * Set the number of days value equal to that of DateInfo value
     * @param dt DateInfo
     */
    public void setValue(DateInfo dt)
    {
      numberOfDays = dt.getValue();
    }
    /**
     * Get the Julian day number
     * @return the Julian day number
     */
    public int getValue() {
      return numberOfDays;
    }

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof DateInfo))
			return false;
		if (this == obj)
			return true;

		DateInfo rhs = (DateInfo) obj;
		return new EqualsBuilder()
			.append(this.numberOfDays, rhs.numberOfDays)
			.isEquals();
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

	@Override
    public String toString() {
      return toString(Locale.getDefault());
    }

    public String toString(Locale locale) {
      return DateTimeUtil.formatDateOnly(this, locale);
    }

    /**
     * Converts the Julian day number to a calendar date.
     */
    public GregorianCalendar getCalendar()
    {
      int a = 0;
      int b = 0;
      int c = 0;
      int d = 0;
      int e = 0;
      int m = 0;

      // Days before JD 2299161 (15 October 1582) use the Julian calendar, which has no century
      // correction; b stays 0 so the year formula below drops its b*100 term.
      if (numberOfDays < GREGORGIAN_CHANGEOVER) {
        c = numberOfDays + 32082;
      } else {
        // Example: 2451545 gives a=2483589, b=67, c=36465, then d=99, e=306, m=10, which is
        // 2000-01-01.
        a = numberOfDays + 32044;
        b = (4 * a + 3) / 146097;
        c = a - (b * 146097) / 4;
      }

      d = (4 * c + 3) / 1461;
      e = c - (1461 * d) / 4;
      // m counts months from March, so February comes last and leap days need no special case;
      // m/10 is 1 only for January and February, which move to the next year.
      m = (5 * e + 2) / 153;

      GregorianCalendar calendar = new GregorianCalendar();
      // Clears the current time so the hour, minute and millisecond fields are zero.
      calendar.clear();

      int year = b*100+d-4800+m/10;
      int month = m+3-12*(m/10);
      int day = e-(153*m+2)/5 + 1;

      // Calendar months are zero-based.
      calendar.set(year, month-1, day);
      return calendar;

	}

    /**
     * Set the value of Date by converting the year, month and day value to the
     * Julian day number
     * @param year -
     *            the value between 1 and 9999
     * @param month -
     *            the value between 1 and 12
     * @param day -
     *            the value between 1 and 31
     */
    public void setDate(int year, int month, int day)
    {
      numberOfDays = dateToJulianDate(year,month,day);
    }


  	public boolean validateDate() {
		int[] monthDays =
		{
		  0, 31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31
		};

		// Checks the stored day number by converting it back to a calendar date.
		GregorianCalendar calendar = getCalendar();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        month++;
        int day = calendar.get(Calendar.DAY_OF_MONTH);

		//Overflow check
		if ((year < -4712) || (year > 9999)) {
		  return false;
		}

		//Check for Negative dates
		if ((month < 1) || (day < 1)) {
		  return false;
		}

		if ((month > 12) || (day > 31)) {
		  return false;
		}

		// 9999-01-01 is rejected even though the year check above lets 9999 through.
		if ((year == 9999) && (month == 1) && (day == 1)) {
		  return false;
		}

		if ((year == 1582) && (month == 8) && (day > 4) && (day < 15)) {
			return false;
		}

		// Calculate Leap year;
		if (month == 2) {
		  if (isLeapYear( year, month, day )) {
			if (day > 29) {
			  return false;
			}
			else {
			  return true;
			}
		  }
		  if (day > 28) {
			return false;
		  }
		  else {
			return true;
		  }
		}

		// monthDays is indexed by 1-based month; slot 0 is unused.
		if (day > monthDays[month]) {
		  return false;
		}

		return true;
	 }


		/**
		 * method to convert a historical date (year, month, day) to a Julian
		 * day number using integer division
		 */
		public static int dateToJulianDate(int MDY_year, int MDY_month,
				int MDY_day) {
			int a;
			int y;
			int m;
			int jd;

			// a is 1 for January and February, which then count as months 10 and 11 of the
			// previous year.
			a = (14 - MDY_month) / 12;

			y = MDY_year + 4800 - a;

			m = MDY_month + (12 * a) - 3;

			// Dates up to 4 October 1582 use the Julian formula; every later date, including 5 to
			// 14 October, uses the Gregorian one. Example: 2000-01-01 gives 2451545.
			if ((MDY_year < 1582)
					|| ((MDY_year == 1582) && (MDY_month < 10))
					|| ((MDY_year == 1582) && (MDY_month == 10) && (MDY_day <= 4))) {
				/* Calculate number of days based upon Julian calendar */
				jd = MDY_day + ((153 * m + 2) / 5) + (y * 365) + (y / 4) - 32083;
			} else {
				/* Calculate number of days based upon Gregorian calendar */
				jd = MDY_day + ((153 * m + 2) / 5) + (y * 365) + (y / 4)
						- (y / 100) + (y / 400) - 32045;
			}
			return (jd);
		}

		/**
		 * check for LEAP year
		 * @param year
		 * @param month
		 * @param day
		 * @return true if the year is a leap year
		 */
		private boolean isLeapYear(int year, int month, int day)
		{
			// From 15 October 1582 the Gregorian rule applies: divisible by 4 and not by 100, or
			// divisible by 400.
			if ((year > 1582) || ((year == 1582) && ((month > 10) || ((month == 10) && (day >= 15)))))
		    {
				return (((year % 4) == 0 && (year % 100) != 0) ||
			      (year % 400) == 0);
			}
		    else
		    {
		    	return ((year % 4) == 0 && (year % 100) != 0);
		    }
		}

		@Override
		public int hashCode() {
			// The constant term is the same for every instance, so the hash depends only on
			// numberOfDays, matching equals.
			return new HashCodeBuilder(17, 37)
								.append(this.numberOfDays)
								.append(GREGORGIAN_CHANGEOVER)
								.toHashCode();
		}
		@Override
		public int compareTo(DateInfo o) {
			return (this.numberOfDays == o.getValue() ?
					0 : (this.numberOfDays < o.getValue() ?
							-1 : 1));
		}

	}
