/*
 * Maps a field onto a join by a form index and a real field id, and converts that pair to and from
 * a nested Object array. fromVariant lets FieldMapping read its part before taking element 1 as
 * the pair, and toVariant overwrites element 0 with the join tag and element 1 with the pair. Both
 * directions use the same order, index first and id second.
 */
package com.zaldetra.arsys.api;

import com.zaldetra.arsys.api.internal.ConversionUtil;

import java.io.Serializable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

public class JoinFieldMapping
	extends FieldMapping
	implements Cloneable, Serializable 
{

	private static final long serialVersionUID = -142914428898559404L;
	private int m_formIndex;
	private int m_realId;
   
	public JoinFieldMapping()
	{
	}

	public JoinFieldMapping( int formIndex, int realId )
	{
		m_formIndex = formIndex;
		m_realId = realId;
	}

	public int getIndex()
	{
		return m_formIndex;
	}

	public int getFieldID()
	{
		return m_realId;
	}

	public void setIndex( int index )
	{
		m_formIndex = index;
	}

	public void setFieldID( int fieldId )
	{
		m_realId = fieldId;
	}

	public Object clone() throws CloneNotSupportedException
	{
		JoinFieldMapping clone = null;
		clone = (JoinFieldMapping) super.clone();
		return clone;
	}
	
	
	void fromVariant( Object[] field, ARServerUser context )
	{
		// A null array returns at once, leaving both values as they were.
		if( field == null )
		{
			return;
		}
				
		super.fromVariant( field, context );
		
		// The cast requires element 1 to be an Object array; any other type raises
		// ClassCastException.
		Object[] pair = (Object[]) ARTypeMgr.GetAt( field, 1 );
		m_formIndex = ConversionUtil.getIntValue( ARTypeMgr.GetAt( pair, 0 ) );
		m_realId = ConversionUtil.getIntValue( ARTypeMgr.GetAt( pair, 1 ) );
	}
	Object toVariant( ARServerUser context )
	{
		Object[] field = (Object[]) super.toVariant( context );		
		// mapping type tag for a join field
		field[0] = new Integer( 2 );		
		// Index goes first and field id second, the order fromVariant reads back, so index 1 with
		// field id 8 becomes {1, 8}.
		field[1] = new Object[]{ new Integer( m_formIndex ), new Integer( m_realId ) };
		return field;
	}
	
	public String toString()
	{
        ToStringBuilder builder = new ToStringBuilder( this, Config.getInstance().getToStringStyle() );
		builder.appendSuper( super.toString() );
		builder.append( "Form Index", this.m_formIndex );
		builder.append( "Real Id", this.m_realId );
		return builder.toString();
	}

	public int hashCode()
	{
        HashCodeBuilder builder = new HashCodeBuilder( 17, 37 );
		builder.appendSuper( super.hashCode() );
		builder.append( this.m_formIndex );
		builder.append( this.m_realId );
		return builder.toHashCode();
	}

	public boolean equals( Object obj )
	{
		if( !( obj instanceof JoinFieldMapping) )
		{
			return false;
		}
		
		if( this == obj )
		{
			return true;
		}
		
		JoinFieldMapping other = (JoinFieldMapping) obj;

		EqualsBuilder builder = new EqualsBuilder();
		builder.appendSuper( super.equals( obj ) );
		builder.append( this.m_formIndex, other.m_formIndex );
		builder.append( this.m_realId, other.m_realId );
		return builder.isEquals();
	 }
}
