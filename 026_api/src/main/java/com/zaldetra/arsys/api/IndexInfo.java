/*
 * Describes a database index as an ordered list of field ids, a uniqueness flag, a name and a data
 * mapping usage count. The constructor and getter share the caller's list rather than copying it,
 * while clone builds a fresh list. Equality, hashing and the string form cover all four fields,
 * including the count that no accessor here exposes.
 */
package com.zaldetra.arsys.api;

import com.zaldetra.arsys.api.internal.ARStructMemTypeInfo;
import com.zaldetra.arsys.api.internal.ARStructTypeInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

@ARStructTypeInfo(Name="ARIndexStruct",NumberOfMembers=5)
public class IndexInfo implements Cloneable, Serializable
{

	@SuppressWarnings("unused")
	private static final long serialVersionUID = 6177271237188228675L;


	/** The unique identifiers for the fields. */
	@ARStructMemTypeInfo(Name="fieldIds",Offset=1)
	private List<Integer> m_fieldIds;
	
	/** Identifies whether the index is unique */
	@ARStructMemTypeInfo(Name="unique",Offset=2)
	private boolean m_unique;
	
	/** The name of the index. */
	@ARStructMemTypeInfo(Name="indexName",Offset=3)
	private String m_indexName;

	/**
	 * No constructor or setter here assigns this count, so it stays 0 on instances built through
	 * them, yet it still takes part in equals, hashCode and toString.
	 */
	@ARStructMemTypeInfo(Name="dataMappingUsageCnt",Offset=4)
    private int m_dataMappingUsageCnt;
	
	public IndexInfo()
	{
		
	}
	
	public IndexInfo( List<Integer> fieldIds, boolean unique, String indexName )
	{
	    // The list is stored as passed, so later changes the caller makes to it show up in this
	    // index and in getIndexFields.
	    m_fieldIds = fieldIds;
	    m_unique = unique;
	    m_indexName = indexName;
	}

    public List<Integer> getIndexFields()
    {
        return m_fieldIds;
    }
    
    public void setIndexFields( List<Integer> fields )
    {
        m_fieldIds = fields;
    }
    
    public boolean isUnique()
    {
        return m_unique;
    }
    
    public void setUnique( boolean unique )
    {
        m_unique = unique;
    }
    
    public String getIndexName()
    {
        return m_indexName;
    }
    
    public void setIndexName( String indexName )
    {
        m_indexName = indexName;
    }
           
	public Object clone() throws CloneNotSupportedException
	{
		IndexInfo clone = null;
		clone = (IndexInfo) super.clone();
		clone.m_indexName = m_indexName;
		// A null list stays null in the clone through super.clone; otherwise the ids go into a new
		// ArrayList, so adding or removing ids on the clone leaves this index untouched.
		if (m_fieldIds != null)
		  {
		    int size = m_fieldIds.size();
		    clone.m_fieldIds = new ArrayList<Integer>(size);
		    for (int i=0; i<size; i++)
		      {
			Integer id = m_fieldIds.get(i);
			clone.m_fieldIds.add(new Integer(id.intValue()));
		      }
		  }
		return clone;
	}
	
	public boolean equals( Object obj )
	{
		if( !( obj instanceof IndexInfo) )
		{
			return false;
		}
		
		if( this == obj )
		{
			return true;
		}
		
		IndexInfo other = (IndexInfo) obj;
		
		EqualsBuilder builder = new EqualsBuilder();
		
		// Lists compare element by element in order, so field ids [1, 2] and [2, 1] make two
		// indexes unequal.
		builder.append( this.m_fieldIds, other.m_fieldIds );
		builder.append( this.m_unique, other.m_unique );
		builder.append( this.m_indexName, other.m_indexName );
		builder.append( this.m_dataMappingUsageCnt, other.m_dataMappingUsageCnt );
		
		return builder.isEquals();
	}
	
	public int hashCode()
	{
        HashCodeBuilder builder = new HashCodeBuilder( 17, 37 );
		builder.append( this.m_fieldIds );
		builder.append( this.m_unique );
		builder.append( this.m_indexName );
		builder.append( this.m_dataMappingUsageCnt );
		return builder.toHashCode();
	}
	
	public String toString()
    {
		ToStringBuilder builder = new ToStringBuilder( this, Config.getInstance().getToStringStyle() );
		builder.append( "Field Ids", this.m_fieldIds );
		builder.append( "Unique", this.m_unique );
		builder.append( "Index Name", this.m_indexName );
		builder.append( "Data Mapping Usage Cnt", this.m_dataMappingUsageCnt );
		return builder.toString();
    }
}
