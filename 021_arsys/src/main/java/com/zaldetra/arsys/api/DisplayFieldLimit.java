package com.zaldetra.arsys.api;

import com.zaldetra.arsys.api.internal.ConversionUtil;

import java.io.Serializable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * Field limit of a display field: a maximum length and its units. 
 */
public class DisplayFieldLimit extends FieldLimit implements Cloneable, Serializable
{
    /**
     * Constant used for serialization.
     */
    private static final long serialVersionUID = 2732474501731418625L;

	/**
	 * The maximum length allowed for this field. 
	 */	
	private int m_maxLength;

	/**
	 * The type of unit represented by the maximum length. 
	 */	
	private int m_lengthUnits;

	/**
	 * Creates an empty display field limit. 
	 */
	public DisplayFieldLimit()
	{
	}
	
	/**
	 * Creates a display field limit with the given max length. 
	 * @param maxLength the maximum length allowed for this field
	 */
	public DisplayFieldLimit(int maxLength)
	{
		// The length units stay 0 here.
		m_maxLength = maxLength;
	}
	
	/**
	 * Creates a display field limit with the given max length and length units. 
	 * @param maxLength the maximum length allowed for this field
	 * @param lengthUnits the type of unit represented by the maximum length
	 */
	public DisplayFieldLimit(int maxLength, int lengthUnits)
	{
		m_maxLength = maxLength;
		m_lengthUnits = lengthUnits;
	}
	
	/**
	 * Sets the maximum length allowed for this field.
	 */
	public void setMaxLength(int length)
	{
		m_maxLength = length;
	}

	/**
	 * Sets the type of unit represented by the maximum length.
	 */
	public void setLengthUnits(int units)
	{
		m_lengthUnits = units;
	}

	/**
	 * Retrieves the maximum length allowed for this field.
	 */
	public int getMaxLength()
	{
		return m_maxLength;
	}

	/**
	 * Retrieves the type of unit represented by the maximum length. 
	 */
	public int getLengthUnits()
	{
		return m_lengthUnits;
	}

	/**
	 * Converts a wire representation of this object to the object itself.
	 * 
	 * @param variant The variant array (wire representation of an object) with max size and units as data.
	 * @param context server connection.
	 */
	@Override
	void fromVariant(Object[] variant, ARServerUser context) {
		// A null variant leaves the current values untouched.
		if (variant == null) {
			return;
		}
		// The superclass reads its part first. Slot 1 must hold a two-element array of max length,
		// then length units, which is the layout toVariant() writes.
		super.fromVariant(variant, context);
		Object[] displayLimit = (Object[])ARTypeMgr.GetAt(variant, new int[]{1});
		this.m_maxLength = ConversionUtil.getIntValue(ARTypeMgr.GetAt(displayLimit, 0));
		this.m_lengthUnits = ConversionUtil.getIntValue(ARTypeMgr.GetAt(displayLimit, 1));
	}
	
	/**
	 * Converts this object to a wire representation of the object.
	 * 
	 * @param context server connection. 
	 * @return The converted object as a variant array with max size and units as data
	 */
	@Override
	Object toVariant(ARServerUser context) {
		// Takes the superclass's array and replaces slot 1 with the max length and units pair, in
		// the order fromVariant() reads them.
		Object data[] = (Object[])super.toVariant(context);
		data[1] = new Object[] {m_maxLength, m_lengthUnits};
		return data;
	}

	/**
     * Creates and returns a copy of this object.
     * 
	 * @return The cloned DisplayFieldLimit object
	 * 
	 * @throws CloneNotSupportedException
	 * 
	 * @see java.lang.CloneNotSupportedException
	 * 
	 * @see java.lang.Cloneable
	 */
    @Override
	public Object clone() throws CloneNotSupportedException
	{
		DisplayFieldLimit limit = null;
	    // This class adds only int fields, so nothing beyond super.clone() needs copying here.
	    limit = (DisplayFieldLimit) super.clone();
	    
	    return limit;
	}

	/**
     * Return a string representation of this object.
     * 
     * @return String representation of this object.
     */
    @Override
	public String toString()
	{
		return new ToStringBuilder(this,
						Config.getInstance().getToStringStyle())
				.appendSuper(super.toString())
				.append("Max Length", m_maxLength)
				.append("Length units", m_lengthUnits)
				.toString();
	}
    
    /**
     * Returns the hash code value for this <code>DisplayFieldLimit</code> object.  
     *
	 * @return  A hash code value for this object.
	 * 
     * @see     org.apache.commons.lang.builder.HashCodeBuilder#HashCodeBuilder(int, int)
     */
    @Override
    public int hashCode() {
        // Built from the same parts as equals(), so equal limits hash alike.
        return new HashCodeBuilder(17, 37)
                .appendSuper(super.hashCode())
                .append(m_maxLength)
                .append(m_lengthUnits)
                .toHashCode();
    }

	/**
     * Indicate whether the given object is equal to this object.
     * 
	 * @param obj   The object you wish to compare this one to.
	 * 
	 * @return <code>true</code> if the objects are equal, and <code>false</code> otherwise.
	 */
    @Override
	public boolean equals(Object obj)
	{
		boolean isEqual = false;

		if ( ! (obj instanceof DisplayFieldLimit) ){
			isEqual = false;
		}
		else if( this == obj ) {
			isEqual = true;
		}
		else {
			DisplayFieldLimit rhs = (DisplayFieldLimit) obj;
			// The superclass comparison must hold as well as max length and units.
			EqualsBuilder builder = new EqualsBuilder().appendSuper(super.equals(obj))
					.append(m_maxLength, rhs.m_maxLength)
					.append(m_lengthUnits, rhs.m_lengthUnits);

			isEqual = builder.isEquals();
		}

		return isEqual;
	}


}
