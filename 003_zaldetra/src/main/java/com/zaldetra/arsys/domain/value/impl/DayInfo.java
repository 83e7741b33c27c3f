/*
 * Holds four long values (monthday, weekday, hourmask, minute) as a mutable value object with
 * plain getters and setters and no range checks. Equality, hashing and the text form all use the
 * same four fields, so two instances that agree on every field are interchangeable as map keys.
 */
package com.zaldetra.arsys.domain.value.impl;

import com.zaldetra.arsys.domain.etc.ToStringStyleFactory;

import java.io.Serializable;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.apache.commons.lang3.builder.ToStringBuilder;

public class DayInfo implements Cloneable, Serializable
{
	private static final long serialVersionUID = 1139509141313835919L;

	private long m_monthday;

	private long m_weekday;

	private long m_hourmask;

	private long m_minute;

	/**
	 * Class constructor.
	 */
	public DayInfo()
	{
		// A new instance starts with every field at zero, and any value is accepted later because
		// no setter checks its range.
		m_monthday = 0;
		m_weekday = 0;
		m_hourmask = 0;
		m_minute = 0;
	}

	/**
	 * Class constructor.
	 *
	 * @param monthday
	 * @param weekday
	 * @param hourmask
	 * @param minute
	 */
	public DayInfo(long monthday, long weekday, long hourmask, long minute)
	{
		m_monthday = monthday;
		m_weekday = weekday;
		m_hourmask = hourmask;
		m_minute = minute;
	}

	/**
	 * @return returns the monthday
	 */
	public long getMonthday()
	{
		return m_monthday;
	}

	/**
	 * @param monthday
	 */
	public void setMonthday(long monthday)
	{
		m_monthday = monthday;
	}

	/**
	 * @return returns the weekday
	 */
	public long getWeekday()
	{
		return m_weekday;
	}

	/**
	 * @param weekday
	 */
	public void setWeekday(long weekday)
	{
		m_weekday = weekday;
	}

	/**
	 * @return returns the hourmask
	 */
	public long getHourmask()
	{
		return m_hourmask;
	}

	/**
	 * @param hourmask
	 */
	public void setHourmask(long hourmask)
	{
		m_hourmask = hourmask;
	}

	/**
	 * @return returns the minute
	 */
	public long getMinute()
	{
		return m_minute;
	}

	/**
	 * @param minute
	 */
	public void setMinute(long minute)
	{
		m_minute = minute;
	}


	/**
	 * The shallow copy from Object.clone is a complete copy here, because every field is a
	 * primitive long.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}


	@Override
	public boolean equals(Object obj) {
		// The instanceof check rejects null and any other type before the cast; the four fields
		// are then compared one by one.
		if (!(obj instanceof DayInfo))
			return false;
		if (this == obj)
			return true;

		DayInfo rhs = (DayInfo) obj;
		return new EqualsBuilder()
			.append(this.m_monthday, rhs.m_monthday)
			.append(this.m_weekday, rhs.m_weekday)
			.append(this.m_hourmask, rhs.m_hourmask)
			.append(this.m_minute, rhs.m_minute)
			.isEquals();
	}


	@Override
	public int hashCode() {
		// Built from the same four fields as equals, so equal instances always hash alike.
		return new HashCodeBuilder(17, 37)
			.append(this.m_monthday)
			.append(this.m_weekday)
			.append(this.m_hourmask)
			.append(this.m_minute)
			.toHashCode();
	}


	@Override
	public String toString() {
		// Field labels are fixed here, while the layout comes from the shared style returned by
		// the factory.
		return new ToStringBuilder(this, ToStringStyleFactory.getToStringStyle())
			.append("Monthday", m_monthday)
			.append("Weekday", m_weekday)
			.append("Hourmask", m_hourmask)
			.append("Minute", m_minute)
			.toString();
	}


}
