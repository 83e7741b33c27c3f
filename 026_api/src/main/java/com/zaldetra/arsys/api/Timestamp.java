package com.zaldetra.arsys.api;

import com.zaldetra.arsys.api.internal.ConversionUtil;

import java.io.Serializable;
import java.util.Date;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * DESCRIPTION:
 * A class representing a Timestamp value.  The Timestamp class wraps a value
 * of the primitive type long.  A Timestamp class contains a
 * single field whose type is long.
 * Time is in "seconds" format.
 *
 * TYPE: composite
 *
 */
public class Timestamp implements Cloneable, Serializable {
	
	private static final long serialVersionUID = -46499250064065476L;
	private long m_timestamp;

	public Timestamp() {
		m_timestamp = 0;
	}

	/**
	 * Constructs a new Timestamp, initialized with the specified value.
	 *
	 * @param timestamp      The Timestamp value (in seconds)
	 */
	public Timestamp(long timestamp) {
		m_timestamp = timestamp;
	}
	
	/**
	 * Constructs a new Timestamp, initialized with the value represented by a java Date object.
	 * This constructor will ignore the milliseconds value in the java Date object.
	 *
	 * @param date     The Date value
	 */
	public Timestamp(Date date) {
		// Integer division truncates toward zero, so 1500 ms gives 1 and -1500 ms gives -1. A null
		// date throws NullPointerException.
		m_timestamp = date.getTime() / 1000;
	}
	
	long toLong() {
		return m_timestamp;
	}
	
	/**
	 * Sets the Timestamp value in "seconds" format.
	 *
	 * @param timestamp     The new Timestamp value (in seconds)
	 */
	public void setValue(long timestamp) {
		m_timestamp = timestamp;
	}
	
	/**
	 * Sets a Timestamp.
	 *
	 * @param timestamp     The Timestamp value
	 */
	public void setValue(Timestamp timestamp) {
		m_timestamp = timestamp.getValue();
	}
	
	/**
	 * Sets the Timestamp value as a java Date object.
	 * This method will ignore any milliseconds value in the Date object.
	 *
	 * @param date     The Date value
	 */
	public void setValue(Date date) {
		m_timestamp = date.getTime() / 1000;
	}

	/**
	 * Returns the Timestamp value in "seconds" format.
	 *
	 * @return The Timestamp value (in seconds)
	 */
	public long getValue() {
		return m_timestamp;
	}
	
	/**
	 * Returns the Timestamp value as a java Date object.
	 *
	 * @return The Timestamp value (in Date format)
	 */
	public Date toDate() {
		// The milliseconds here are always 0, so 1500 ms round-trips as 1000 ms. The product
		// overflows once the value passes Long.MAX_VALUE / 1000 seconds.
		return new Date(m_timestamp * 1000);
	}

	public String toString() {
		return new ToStringBuilder(this, Config.getInstance().getToStringStyle()).append("Timestamp", m_timestamp).toString();
	}
	
	@Override
	public boolean equals(Object obj) { 
		if (!(obj instanceof Timestamp)) 
			return false; 
		if (this == obj)
			return true;  
		Timestamp rhs = (Timestamp) obj;
		return new EqualsBuilder().append(m_timestamp, rhs.m_timestamp).isEquals();
	} 

	@Override
	public Object clone() throws CloneNotSupportedException {
		Timestamp copy = (Timestamp) super.clone();
		return copy;
	}

	void fromVariant(Object[] value, ARServerUser context) {
		if (value == null) return;
		// Reads only slot 0. A null value leaves the timestamp unchanged.
		m_timestamp = ConversionUtil.getLongValue(ARTypeMgr.GetAt(value, 0));
	}
	
	static Timestamp createInstance(Object[] value, ARServerUser context) {
		Timestamp inst = new Timestamp();
		// A null or empty array yields a timestamp of 0.
		if (value == null)
			return inst;
		if (value.length > 0 )
			inst.fromVariant(value, context);
		
		return inst;
	}
	
	Object toVariant(ARServerUser context) {
		// Returns the bare long, while fromVariant reads it from slot 0 of an array.
		return getValue();
	}

	@Override
	public int hashCode() {
		return new HashCodeBuilder(17,37).append(m_timestamp).toHashCode();
	}
	
}
