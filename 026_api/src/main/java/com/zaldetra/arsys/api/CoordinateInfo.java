/*
 * A mutable x/y pair mapped by annotation to the server's two-member struct, with x at offset 0
 * and y at offset 1. Equality and hashing use both values, and toString prints a plain form such
 * as (3, 7) rather than the builder style.
 */
package com.zaldetra.arsys.api;

import com.zaldetra.arsys.api.internal.ARStructMemTypeInfo;
import com.zaldetra.arsys.api.internal.ARStructTypeInfo;

import java.io.Serializable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

/**
 * A point given by its x and y coordinates (a COORDS value is a list of them).
 */
@ARStructTypeInfo(Name = "ARCoordStruct", NumberOfMembers = 2)
public class CoordinateInfo implements Cloneable, Serializable {

	private static final long serialVersionUID = 3279437402911541286L;

	@ARStructMemTypeInfo(Name = "x", Offset = 0)
	private int x;

	@ARStructMemTypeInfo(Name = "y", Offset = 1)
	private int y;

	public CoordinateInfo() {
	}

	public CoordinateInfo(int x, int y) {
		this.x = x;
		this.y = y;
	}

	public int getXCoordinate() {
		return x;
	}

	public void setXCoordinate(int x) {
		this.x = x;
	}

	public int getYCoordinate() {
		return y;
	}

	public void setYCoordinate(int y) {
		this.y = y;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (!(obj instanceof CoordinateInfo))
			return false;
		CoordinateInfo other = (CoordinateInfo) obj;
		// x is compared with x and y with y, so (3, 7) and (7, 3) are not equal.
		return new EqualsBuilder().append(x, other.x).append(y, other.y).isEquals();
	}

	@Override
	public int hashCode() {
		return new HashCodeBuilder(17, 37).append(x).append(y).toHashCode();
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		// Both fields are int, so the shallow copy is independent of the original.
		return super.clone();
	}

	@Override
	public String toString() {
		return "(" + x + ", " + y + ")";
	}
}
