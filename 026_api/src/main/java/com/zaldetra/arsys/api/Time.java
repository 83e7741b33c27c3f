package com.zaldetra.arsys.api;

import java.io.Serializable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * DESCRIPTION:
 * A class representing a Time value.  Time is in "seconds" format. 
 *
 * TYPE: composite
 *
 */
public class Time implements Cloneable, Serializable {

	private static final long serialVersionUID = 3267989058806514138L;
	/**
	 * The value is in seconds and defaults to 0. equals and hashCode use it alone.
	 */
	private long m_time;

	public Time() {
		m_time = 0;
	}

	public Time(long time) {
		m_time = time;
	}

	/**
	 * Constructs a Time from its number of seconds written as a string, the way a time value
	 * stands in an export or in Value's own string form.
	 *
	 * @param strTime the number of seconds; surrounding spaces are ignored
	 */
	public Time(String strTime) {
		// Throws NumberFormatException when strTime is not a base-10 long, like DateInfo(String),
		// and NullPointerException when it is null; " 3600" stores 3600.
		m_time = Long.parseLong(strTime.trim());
	}
	
	long toLong() {
		return m_time;
	}
	
	/**
	 * Sets the Time.
	 *
	 * @param time     The new time
	 */
	public void setValue(long time) {
		m_time = time;
	}
	
	/**
	 * Sets the Time from another Time.
	 *
	 * @param time     The new time
	 */
	public void setValue(Time time) {
		// Copies the value at the time of the call. A null time throws NullPointerException.
		m_time = time.getValue();
	}
	
	/**
	 * Returns the Time value in "seconds" format.
	 *
	 * @return The Time value (in seconds)
	 */
	public long getValue() {
		return m_time;
	}

	public String toString() {
		return new ToStringBuilder(this, Config.getInstance().getToStringStyle()).append("Time", m_time).toString();
	}
	
	@Override
	public boolean equals(Object obj) { 
		if (!(obj instanceof Time)) 
			return false; 
		if (this == obj)
			return true; 
		Time rhs = (Time) obj;
		return new EqualsBuilder().append(m_time, rhs.m_time).isEquals();
	} 

	@Override
	public Object clone() throws CloneNotSupportedException {
		// The only field is a primitive, so the shallow copy from super.clone is a full copy.
		Time copy = (Time) super.clone();
		return copy;
	}

	@Override
	public int hashCode() {
		return new HashCodeBuilder(17,37).append(m_time).toHashCode();
	}
}
