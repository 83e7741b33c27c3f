/*
 * Holds a group's id, type, name and category as a value object; both constructors are protected
 * and no method here changes a field once it is built. Equality, hashing and the string form cover
 * all four fields in the same order.
 */
package com.zaldetra.arsys.api;

import com.zaldetra.arsys.api.internal.ARStructMemTypeInfo;
import com.zaldetra.arsys.api.internal.ARStructTypeInfo;

import java.io.Serializable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

@ARStructTypeInfo(Name="ARGroupInfoStruct", NumberOfMembers=4)
public class GroupInfo implements Cloneable, Serializable
{
	private static final long serialVersionUID = -5897951037890505908L;

	@ARStructMemTypeInfo(Name="groupId",Offset=0)
	private int m_groupId;
	
	@ARStructMemTypeInfo(Name="groupType",Offset=1)
	private int m_groupType;
	
	@ARStructMemTypeInfo(Name="groupName",Offset=2)
	private String m_groupName;
	
	@ARStructMemTypeInfo(Name="groupCategory",Offset=3)
	private int m_groupCategory;	
	
	protected GroupInfo()
	{}


	protected GroupInfo( int groupId, int groupType, String groupName, int groupCategory )
	{
	    m_groupId = groupId;
	    m_groupType = groupType;
	    m_groupName = groupName;
	    m_groupCategory = groupCategory;	    
	}


	public int getId()
	{
		return m_groupId;
	}
	
	
	public int getGroupType()
	{
		return m_groupType;
	}
	
	public int getCategory()
	{
		return m_groupCategory;
	}	

	public String getName()
	{
		return m_groupName;
	}

    public Object clone() throws CloneNotSupportedException
    {
        GroupInfo clone = null;
        clone = (GroupInfo) super.clone();
        // All fields are ints or an immutable String, so the field copy from Object.clone is
        // enough.
        return clone;
    }
    
    public String toString()
    {
        ToStringBuilder builder = new ToStringBuilder( this, Config.getInstance().getToStringStyle() );
        builder.append( "Group Id", this.m_groupId );
        builder.append( "Group Type", this.m_groupType );
        builder.append( "Group Name", this.m_groupName );
        builder.append( "Group Category", this.m_groupCategory );
        return builder.toString();
    }

    public int hashCode() 
    {
        // With id 1, type 0, a null name and category 0 the builder goes 17*37+1 = 630, then
        // 23310, then 862470, then 31911390 for the null name, then 1180721430.
        HashCodeBuilder builder = new HashCodeBuilder( 17, 37 );
        builder.append( this.m_groupId );
        builder.append( this.m_groupType );
        builder.append( this.m_groupName );
        builder.append( this.m_groupCategory );
        return builder.toHashCode();
    }

	public boolean equals( Object obj )
	{
		// The instanceof test also accepts subclasses, and since equals checks only these four
		// fields, a subclass instance can equal a plain GroupInfo.
		if( !( obj instanceof GroupInfo) )
		{
			return false;
		}
		
		if( this == obj )
		{
			return true;
		}
		
		GroupInfo other = (GroupInfo) obj;
		EqualsBuilder builder = new EqualsBuilder();
		builder.append( this.m_groupId, other.m_groupId );
		builder.append( this.m_groupType, other.m_groupType );
		builder.append( this.m_groupName, other.m_groupName );
		builder.append( this.m_groupCategory, other.m_groupCategory );
		return builder.isEquals();
	}

}
