/*
 * A mutable pair of long coordinates that compares, hashes and prints by its two values. The
 * unsigned getters pass the stored values to ConversionUtil and leave the fields as they are.
 */
package com.zaldetra.arsys.domain.value.impl;

import com.zaldetra.arsys.domain.etc.ToStringStyleFactory;
import com.zaldetra.arsys.domain.utils.ConversionUtil;

import java.io.Serializable;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.apache.commons.lang3.builder.ToStringBuilder;

public class CoordinateInfo implements Cloneable, Serializable {

	private static final long serialVersionUID = 8677989857053809232L;

	private long x;
	private long y;

	public CoordinateInfo() {
	}

	public CoordinateInfo(long x, long y) {
		this.x = x;
		this.y = y;
	}

	public long getXCoordinate() {
		return x;
	}

	public long getYCoordinate() {
		return y;
	}

	public long getXasUnsignedLong() {
		return ConversionUtil.getUnsignedLongValue(x);
	}

	public long getYasUnsignedLong() {
		return ConversionUtil.getUnsignedLongValue(y);
	}

	public void setXCoordinate(long x) {
		this.x = x;
	}

	public void setYCoordinate(long y) {
		this.y = y;
	}

	@Override
	public String toString() {
		return  new ToStringBuilder(this, ToStringStyleFactory.getToStringStyle()).
				append("X", x).
				append("Y", y).
				toString();
	}

	/**
	 * Reads the other object's fields directly and accepts any CoordinateInfo, subclasses
	 * included, that has the same x and y.
	 */
	@Override
	public boolean equals(Object obj) {
		if ( !(obj instanceof CoordinateInfo) )
			return false;

		if (this == obj)
			return true;

		CoordinateInfo rhs = (CoordinateInfo)obj;

		return new EqualsBuilder().
				append(this.x, rhs.x).
				append(this.y, rhs.y).
				isEquals();
	}

	/**
	 * A shallow copy is enough here because both fields are primitives.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

	/**
	 * Hashes the same two fields that equals compares, so equal coordinates always give equal
	 * hashes.
	 */
	@Override
	public int hashCode() {
		  return new HashCodeBuilder(17, 37).
		    append(x).
		    append(y).
		    toHashCode();
	}
}
