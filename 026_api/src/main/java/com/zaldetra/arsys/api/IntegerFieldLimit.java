/*
 * Carries an integer field's low and high bounds and moves them to and from a nested Object array.
 * The superclass handles its own part of the array first, then this class reads or writes element
 * 1 as a two-element range. Nothing here checks that the low bound is at most the high bound.
 */
package com.zaldetra.arsys.api;

import com.zaldetra.arsys.api.internal.ConversionUtil;

import java.io.Serializable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

public class IntegerFieldLimit
	extends FieldLimit
	implements Cloneable, Serializable 
{

	private static final long serialVersionUID = 5526261096376263502L;
	private int m_lowRange;
	private int m_highRange;
    
	public IntegerFieldLimit()
	{
	}

	public IntegerFieldLimit( int lowRange, int highRange )
	{
		m_lowRange = lowRange;
		m_highRange = highRange;
	}

	public int getLowRange()
	{
		return m_lowRange;
	}
	
	public int getHighRange()
	{
		return m_highRange;
	}

	public void setLowRange( int lowRange )
	{
		m_lowRange = lowRange;
	}

	public void setHighRange( int highRange )
	{
		m_highRange = highRange;
	}

	public Object clone() throws CloneNotSupportedException
	{
		IntegerFieldLimit clone = null;
		clone = (IntegerFieldLimit) super.clone();
		return clone;
	}
	
	
	/**
	 * A null array leaves the bounds unchanged and skips the superclass step as well.
	 */
	void fromVariant( Object[] field, ARServerUser context )
	{
		if( field == null )
		{
			return;
		}
		
		super.fromVariant( field, context );
		
		// element 1 holds the low/high range pair
		Object[] rangeArray = (Object[]) ARTypeMgr.GetAt( field, new int[]{ 1 } );
		// Element 0 of the range is the low bound and element 1 the high bound, matching the order
		// toVariant writes, so a limit of 0 to 100 round-trips as {0, 100}.
		m_lowRange = ConversionUtil.getIntValue( ARTypeMgr.GetAt( rangeArray, 0 ) );
		m_highRange = ConversionUtil.getIntValue( ARTypeMgr.GetAt( rangeArray, 1 ) );
	}
	
	Object toVariant( ARServerUser context )
	{
		Object[] field = (Object[]) super.toVariant( context );		
		// This overwrites whatever the superclass put at index 1, so the array it returns must
		// have at least two elements; the ints are autoboxed into Integers.
		field[1] = new Object[]{ m_lowRange, m_highRange };
		return field;
	}
	
	public String toString()
	{
        ToStringBuilder builder = new ToStringBuilder( this, Config.getInstance().getToStringStyle() );
		builder.appendSuper( super.toString() );
		builder.append( "Low Range", this.m_lowRange );
		builder.append( "High Range", this.m_highRange );
		return builder.toString();
	}
	
	public int hashCode()
	{
        HashCodeBuilder builder = new HashCodeBuilder( 17, 37 );
		builder.appendSuper( super.hashCode() );
		builder.append( this.m_lowRange );
		builder.append( this.m_highRange );
		return builder.toHashCode();
	}

	public boolean equals( Object obj )
	{
		if( !( obj instanceof IntegerFieldLimit) )
		{
			return false;
		}
		
		if( this == obj )
		{
			return true;
		}
		
		IntegerFieldLimit other = (IntegerFieldLimit) obj;

		EqualsBuilder builder = new EqualsBuilder();
		builder.appendSuper( super.equals( obj ) );
		builder.append( this.m_lowRange, other.m_lowRange );
		builder.append( this.m_highRange, other.m_highRange );
		return builder.isEquals();
}
}
