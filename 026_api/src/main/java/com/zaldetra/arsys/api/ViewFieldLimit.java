package com.zaldetra.arsys.api;

import com.zaldetra.arsys.api.internal.ConversionUtil;

import java.io.Serializable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * A ViewFieldLimit is a value class that represents a field's limit within a View's primary
 * connected form.
 * 
 */
public class ViewFieldLimit extends FieldLimit implements Cloneable, Serializable {
	private static final long serialVersionUID = 7046618051834719074L;

	private int m_maxLength;

	/**
	 * Constructor
	 * @param maxLength The length to use to construct the object
	 */
	public ViewFieldLimit(int maxLength) {
		m_maxLength = maxLength;
	}

	/**
	 * Constructor
	 */
	public ViewFieldLimit() {
	}

	/**
	 * Sets the maximum length of a character field on the view
	 * @param maxLength
	 */
	public void setMaxLength(int maxLength) {
		m_maxLength = maxLength;
	}

	/**
	 * @return the maximum length of a character field on the view
	 */
	public int getMaxLength() {
		return m_maxLength;
	}

	void fromVariant(Object[] variant, ARServerUser context) {
		if (variant == null) {
			return;
		}
		super.fromVariant(variant, context);
		m_maxLength = ConversionUtil.getIntValue(ARTypeMgr.GetAt((Object[]) ARTypeMgr.GetAt(variant, new int[] { 1 }), 0));
	}

	Object toVariant(ARServerUser context) {
		Object[] variant = (Object[]) super.toVariant(context);
		variant[1] = new Object[] { m_maxLength };
		return variant;
	}

	/**
	 * Creates and returns a clone of this object. The clone() method is used
	 * to make copies of a ViewFieldLimit object.
	 * 
	 */
	public Object clone() throws CloneNotSupportedException {
		return (ViewFieldLimit) super.clone();
	}

	/**
	 * @return The data object's state expressed as a string.
	 */
	public String toString() {

		return new ToStringBuilder(this, Config.getInstance().getToStringStyle())
			.appendSuper(super.toString())
			.append("Max Length", m_maxLength)
			.toString();
	}

	/**  
	 * Returns a hash code value for the object. The hashCode() method is
	 * used to return a hash code value for the object.
	 */
	public int hashCode() {
		return new HashCodeBuilder(17, 37)
			.appendSuper(super.hashCode())
			.append(m_maxLength)
			.toHashCode();
	}

	/**
	 * @param object The Object to compare to.
	 * @return Indicates whether the compared objects are equals. Returns true 
	 * if the target object is equal to this object.
	 */
	public boolean equals(Object object) {

		if (!(object instanceof ViewFieldLimit)) return false;
        if (this == object) return true;

		ViewFieldLimit other = (ViewFieldLimit) object;
	
		return new EqualsBuilder()
			.appendSuper(super.equals(object))
			.append(m_maxLength, other.m_maxLength)
			.isEquals();
	}

}
