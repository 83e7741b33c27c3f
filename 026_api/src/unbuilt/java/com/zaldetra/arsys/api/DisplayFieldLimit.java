package com.zaldetra.arsys.api;

import com.zaldetra.arsys.api.internal.ConversionUtil;

import java.io.Serializable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * DisplayFieldLimit limits a character field's size for display in a
 * view. DisplayFieldLimit extends FieldLimit.
 *
 */
public class DisplayFieldLimit extends FieldLimit implements Cloneable, Serializable
{
	private static final long serialVersionUID = 2732474501731418625L;

	/**
	 * Maximum number of characters allowed for this field
	 */
	private int m_maxLength;

	/**
	 * No range check; any int, including zero or negative, is stored as given.
	 */
	public DisplayFieldLimit( int maxLength )
	{
		m_maxLength = maxLength;
	}

	public DisplayFieldLimit()
	{
	}


	/**
	 * Sets the maximum length for a character field.
	 *
	 *@param maxLength The maximum length value for a character field.
	 *However, because the maximum length for a character string
	 *varies depending on the database, a suitable maximum length must
	 *be provided.
	 */
	public void setMaxLength( int maxLength )
	{
		m_maxLength = maxLength;
	}

	/**
	 * Gets the maximum length for a character field.
	 *
	 *@return The maximum length of a character string
	 *varies depending on the database, a suitable maximum length must
	 *be provided.
	 */
	public int getMaxLength()
	{
		return m_maxLength;
	}

	@Override
	void fromVariant( Object[] as, ARServerUser ctx )
	{
		// A null variant leaves this limit unchanged, superclass fields included.
		if( as == null )
			return;

		super.fromVariant( as, ctx );
		// Slot 1 of the variant is a nested array whose element 0 holds the length; toVariant
		// writes the same shape back.
		Object fll = ARTypeMgr.GetAt( (Object[])as, new int[] { 1 } );
		m_maxLength = ConversionUtil.getIntValue( ARTypeMgr.GetAt( (Object[])fll, 0 ) );
	}

	@Override
	Object toVariant( ARServerUser ctx )
	{
		// The superclass builds the array; slot 1 is then replaced with a one-element array
		// holding the length, in the shape fromVariant reads.
		Object as = super.toVariant( ctx );

		((Object[])as)[1] = new Object[] {new Integer( m_maxLength )};
		return as;
	}

	@Override
	public Object clone() throws CloneNotSupportedException
	{
		DisplayFieldLimit dfl = null;
		// m_maxLength is a primitive, so the shallow copy from super.clone is complete for this
		// class.
		dfl = (DisplayFieldLimit)super.clone();
		return dfl;
	}

	@Override
	public String toString() 
	{
		return new ToStringBuilder( this, Config.getInstance().getToStringStyle() )
		.appendSuper( super.toString() )
		.append( "Max Length", m_maxLength )
		.toString();
	}
	
	@Override
	public int hashCode()
	{
		return new HashCodeBuilder( 17, 37 )
		.appendSuper( super.hashCode() )
		.append( m_maxLength )
		.toHashCode();
	}

	@Override
	public boolean equals( Object obj )
	{
		if( !( obj instanceof DisplayFieldLimit ) )
			return false;
		if( this == obj )
			return true;
		DisplayFieldLimit rhs = (DisplayFieldLimit)obj;
		return new EqualsBuilder()
		.appendSuper( super.equals( obj ) )
		.append( m_maxLength, rhs.m_maxLength )
		.isEquals();
	}
}
