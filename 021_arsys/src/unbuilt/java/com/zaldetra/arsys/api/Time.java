package com.zaldetra.arsys.api;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.time.DateUtils;

/**
 * <p>
 * Time represents a field value of type time. Time stores the value as a
 * long, the number of seconds since 12:00 AM.
 * </p>
 * 
 * 
 * 
 */
public class Time implements Cloneable, Serializable {

  private static final long serialVersionUID = 3267989058806514138L;
  private long m_time;

  /**
   * <p>
   * Constructor to create a new instance of Time with the value 0
   * (12:00 AM).
   * </p>
   */
  public Time() {
    m_time = 0;
  }

  /**
   * <p>
   * Constructor to create a new instance of Time with the given time
   * </p>
   * 
   * @param time
   *          This sets the time for object of type Time.
   */
  public Time(long time) {
    m_time = time;
  }

  /**
   * Constructor to create a new instance of Time from a string value
   * 
   * @param time
   *          time string
   */
  public Time(String time) {
    int timeInInt = 0;
    try {
      // A plain integer string is taken as seconds directly, so "3600" gives 3600.
      timeInInt = Integer.parseInt(time);
    } catch (Throwable timeError) {
      try {
        // Otherwise the text is parsed with the pattern "hh.mm.ss a", and the stored value is the
        // parsed Date's milliseconds divided by 1000, narrowed to int. Text matching neither form
        // leaves 0.
        SimpleDateFormat timeFormat = new SimpleDateFormat("hh.mm.ss a");
        timeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        Date date = timeFormat.parse(time);
        Long dateInLong = Long.valueOf(date.getTime() / 1000);
        timeInInt = dateInLong.intValue();
      } catch (ParseException pe) { // not an integer or time string, forget
                                    // it
      }
    }
    m_time = timeInInt;
  }

  /**
   * <p>
   * This method converts time to long data type.
   * </p>
   * 
   * @return m_time This parameter time is returned in the long data type form.
   */
  long toLong() {
    return m_time;
  }

  /**
   * <p>
   * This method sets the time for object of type Time.
   * </p>
   * 
   * @param time
   *          This parameter sets the time for the Time object.
   */
  public void setValue(long time) {
    m_time = time;
  }

  /**
   * <p>
   * This method sets the time for object of type Time.
   * </p>
   * 
   * @param time
   *          This parameter sets the time for the Time object.
   */
  public void setValue(Time time) {
    // The argument must not be null.
    m_time = time.getValue();
  }

  /**
   * <p>
   * This method returns the value of the Time object.
   * </p>
   * 
   * @return m_time This is returned as the value of the Time object.
   */
  public long getValue() {
    return m_time;
  }

  /**
   * Returns the local time representation as a local string
   * 
   * @return time as a string
   */
  @Override
  public String toString() {
    // The value is added as seconds to today's local midnight and formatted as a medium-length
    // local time; 3661 shows as 1:01:01 AM in a US English locale. Values of 86400 or more roll
    // into the next day, so only the time of day appears.
    Date midnight = DateUtils.truncate(new Date(), Calendar.DATE);
    Date dateForValue = DateUtils.addSeconds(midnight, (int) getValue());
    return DateFormat.getTimeInstance(DateFormat.MEDIUM).format(dateForValue);
  }

  /**
   * returns the boolean value for the equality check of two Time objects.
   * 
   * @param object
   *          The object to be checked for equality
   * @return <code>true</code> if objects are equal
   */
  @Override
  public boolean equals(Object object) {

    if (!(object instanceof Time))
      return false;
    if (this == object)
      return true;

    Time time = (Time) object;

    // Equality and hashCode depend only on the seconds value.
    return new EqualsBuilder().append(m_time, time.m_time).isEquals();
  }

  /**
   * Overrides method in java.lang.Object and returns a copy of the target
   * object
   * 
   * @return a copy of the target Object
   */
  @Override
  public Object clone() throws CloneNotSupportedException {
    Time clone = (Time) super.clone();
    return clone;
  }

  /**
   * Calculates a hash code for the instance
   * 
   * @return hash code for hash based collections
   */
  @Override
  public int hashCode() {
    return new HashCodeBuilder(17, 37).append(m_time).toHashCode();
  }
}
