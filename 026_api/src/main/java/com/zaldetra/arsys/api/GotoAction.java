/*
 * Represents a goto action as a tag plus one integer, usable as both an active link action and a
 * filter action. Equality, hashing and the string form each start from the Action superclass
 * result and then add both fields, so two instances match only when their Action part and both
 * integers match.
 */
package com.zaldetra.arsys.api;

import com.zaldetra.arsys.api.internal.ARStructMemTypeInfo;
import com.zaldetra.arsys.api.internal.ARStructTypeInfo;

import java.io.Serializable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * The struct name and member count tie this class to a two-member struct, and the Offset values on
 * the fields place the tag at position 0 and the integer at position 1.
 */
@ARStructTypeInfo(Name="ARGotoActionStruct", NumberOfMembers=2)
public class GotoAction
	extends Action
	implements ActiveLinkAction, FilterAction, Cloneable, Serializable

{
	private static final long serialVersionUID = -3030047661253840184L;
	
	// AR constants
    public static final int AR_GOTO_FIELD_XREF = 1;	       /* field cross reference */
    public static final int AR_GOTO_ABSOLUTE_ORDER = 2;	       /* goto a specific order number */
    public static final int AR_GOTO_OFFSET_FORWARD = 3;	       /* move to the next or previous goto action statement */
    public static final int AR_GOTO_OFFSET_BACKWARD = 4;	       /* move to the next or previous goto action statement */    
	
	/**
	 * Neither the constructor nor setTag checks this value against the AR_GOTO_ constants above,
	 * so any int is stored.
	 */
	@ARStructMemTypeInfo(Name="tag",Offset=0)
	private int m_tag;
	@ARStructMemTypeInfo(Name="fieldIdOrValue",Offset=1)
	private int m_fieldIdOrValue;
	
	public GotoAction()
	{
	}

	public GotoAction( int tag, int fieldIdOrValue )
	{
		m_tag = tag;
		m_fieldIdOrValue = fieldIdOrValue;
	}

	public int getTag()
	{
		return m_tag;
	}

	public void setTag( int tag )
	{
		m_tag = tag;
	}

	public int getFieldIdOrValue()
	{
		return m_fieldIdOrValue;
	}

	public void setFieldIdOrValue( int fieldOrValue )
	{
		m_fieldIdOrValue = fieldOrValue;
	}

	public Object clone() throws CloneNotSupportedException
	{
		// Both fields are primitive ints, so the field copy made by Object.clone already gives an
		// independent object.
		GotoAction clone = (GotoAction) super.clone();
		return clone;
	}

	public boolean equals( Object obj )
	{
		if( !( obj instanceof GotoAction) )
		{
			return false;
		}
		
		if( this == obj)
		{
			return true;
		}
		
		GotoAction other = (GotoAction) obj;
		
		EqualsBuilder builder = new EqualsBuilder();
		builder.appendSuper( super.equals( obj ) );
		
		builder.append( this.m_tag, other.m_tag );
		builder.append( this.m_fieldIdOrValue, other.m_fieldIdOrValue );
		return builder.isEquals();
	}

	public int hashCode()
	{
        // The builder starts at 17 and multiplies by 37 before each append, so order matters: tag
        // 1 with value 2 hashes differently from tag 2 with value 1.
        HashCodeBuilder builder = new HashCodeBuilder( 17, 37 );
		builder.appendSuper( super.hashCode() );
		builder.append( this.m_tag );
		builder.append( this.m_fieldIdOrValue );
		return builder.toHashCode();
	}

	public String toString()
	{
        ToStringBuilder builder = new ToStringBuilder( this, Config.getInstance().getToStringStyle() );
		builder.appendSuper( super.toString() );
		builder.append( "Tag", this.m_tag );
		builder.append( "Field Id Or Value", this.m_fieldIdOrValue );
		return builder.toString();
	}

}
