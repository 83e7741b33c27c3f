/*
 * Pairs a status history indicator type with an int enum value and treats the pair as a value
 * object. equals compares these two fields against any StatusHistoryValueIndicator through its
 * getters, and hashCode and toString are built from the same pair.
 */
package com.zaldetra.arsys.domain.value.impl;

import com.zaldetra.arsys.domain.etc.ToStringStyleFactory;
import com.zaldetra.arsys.domain.value.StatusHistoryValueIndicator;

import java.io.Serializable;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.apache.commons.lang3.builder.ToStringBuilder;

/**
 * Indicates user or time of a specific type of the specific core status enum
 */
public class StatusHistoryValueIndicatorImpl  implements Cloneable, Serializable, StatusHistoryValueIndicator {

	private static final long serialVersionUID = 8907437897161645859L;

	private StatusHistoryValueIndicatorType type;
	/**
	 * Enum item number, returned unchanged by both getEnumValue and getValue.
	 */
	private int  enumVal;
		
	/**
	 * Leaves type null and enumVal 0.
	 */
	public StatusHistoryValueIndicatorImpl() {}
	
	public StatusHistoryValueIndicatorImpl(StatusHistoryValueIndicatorType type, int value) {
		this.type = type;
		this.enumVal = value;
	}
	
	@Override
	public StatusHistoryValueIndicatorType getType() {
		return type;
	}
	
	@Override
	public int getEnumValue() {
		return enumVal;
	}
	
	int getValue() {
		return enumVal;
	}
	
    /**
     * {@inheritDoc}
     */
	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

    /**
     * {@inheritDoc}
     */
	@Override
	public boolean equals(Object obj) {
		// The instanceof test also rejects null before the cast below.
		if (!(obj instanceof StatusHistoryValueIndicator)) {
			return false;
		}
		if (this == obj) {
			return true;
		}
		
		StatusHistoryValueIndicator rhs = (StatusHistoryValueIndicator) obj;
		// Reads rhs through the interface getters, so another implementation with the same type
		// and value counts as equal.
		return new EqualsBuilder()
		    .append(type, rhs.getType())
			.append(enumVal, rhs.getEnumValue())
			.isEquals();			
	}

	/**
     * {@inheritDoc}
     */
	@Override
	public int hashCode() {
		// Uses the same two fields that equals compares.
		return new HashCodeBuilder(17, 37)
			.append(type)
		    .append(enumVal)
		    .toHashCode();
	}

	/**
     * {@inheritDoc}
     */
    @Override
    public String toString() {
        return new ToStringBuilder(this, ToStringStyleFactory.getToStringStyle())
            .append("Type", type)
            .append("EnumVal", enumVal)
            .toString();
    }
}
