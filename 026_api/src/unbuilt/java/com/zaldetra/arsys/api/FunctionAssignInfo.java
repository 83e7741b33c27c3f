package com.zaldetra.arsys.api;

import com.zaldetra.arsys.api.internal.ARStructMemTypeInfo;
import com.zaldetra.arsys.api.internal.ARStructTypeInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * Maps to ARFunctionAssignStruct, with the function code at offset 0 and the parameter list at
 * offset 1.
 */
@ARStructTypeInfo(Name="ARFunctionAssignStruct",NumberOfMembers=2)
public class FunctionAssignInfo implements Cloneable, Serializable
{
    @SuppressWarnings("unused")
	private static final long serialVersionUID = -7629523292918012006L;

    @ARStructMemTypeInfo(Name="functionCode",Offset=0)
    private int m_functionCode;
        
    @ARStructMemTypeInfo(Name="parameterList",Offset=1)
    private List<AssignInfo> m_parameterList;
    
    public FunctionAssignInfo()
    {
        
    }
    
    /**
     * The list is kept as given, not copied, so later changes the caller makes to it show through
     * here.
     */
    public FunctionAssignInfo( int functionCode, List<AssignInfo> parameterList )
    {
        m_functionCode = functionCode;      
        m_parameterList = parameterList;
    }
    
    /**
     * Returns the function code
     */
    public int getFunctionCode()
    {
        return m_functionCode;
    }
    
    /**
     * Sets the function code
     */
    public void setFunctionCode( int functionCode )
    {
        m_functionCode = functionCode;
    }
    
	/**
	 * A null list counts as zero items.
	 */
	public int getNumItems()
	{
		if( m_parameterList != null )
			return m_parameterList.size();
		return 0;
	}
	// ignored; the count is taken from the parameter list
	public void setNumItems( int numItems )
	{}
	
    /**
     *  Gets the list of AssignInfo objects
     */
    public List<AssignInfo> getParameterList()
    {
        return m_parameterList;
    }

    /**
     * Sets the list of AssignInfo objects
     */
	public void setParameterList(List<AssignInfo> parameterList)
	{
		m_parameterList = parameterList;
	}
	

	/**
	 * clones this FunctionAssignInfo instance
	 */
    public Object clone() throws CloneNotSupportedException
    {
      // super.clone shares the list, so it is replaced below. A null list stays null in the copy.
      FunctionAssignInfo clone = (FunctionAssignInfo) super.clone();

      if (m_parameterList != null)
	{
	  int size = m_parameterList.size();
	  // Each AssignInfo is cloned into a new ArrayList. Changes to the copy's list or its elements
	  // do not reach this object.
	  clone.m_parameterList = new ArrayList<AssignInfo>(size);
	  for (int i=0; i<size; i++)
	    {
	      clone.m_parameterList.add((AssignInfo)m_parameterList.get(i).clone());
	    }
	}
      
      return clone;
    }
    
	/**
	 * checks if this FunctionAssignInfo instance is equal to the 
	 * instance passed in as a parameter
	 */
    public boolean equals(Object obj)
    {
    	// check instance type
    	if( !( obj instanceof FunctionAssignInfo) )
    	{
    		return false;
    	}
    	// check instance references
    	if (this == obj)
    	{
    		return true;
    	}
    	// compare members 
    	FunctionAssignInfo other = (FunctionAssignInfo) obj;
    	EqualsBuilder builder = new EqualsBuilder();
    	builder.append( this.m_functionCode, other.m_functionCode );
    	// Lists compare element by element in order, so the same parameters in another order are
    	// not equal.
    	builder.append( this.m_parameterList, other.m_parameterList );
    	return builder.isEquals();
    }

    /**
     * returns a hashcode for this object
     */
    public int hashCode()
    {
        // Uses the same fields as equals, so equal objects hash alike.
        HashCodeBuilder builder = new HashCodeBuilder( 17, 37 );
		builder.append( this.m_functionCode );
		builder.append( this.m_parameterList );
		return builder.toHashCode();
    }
        
    /**
     * returns a string representation of this object
     */
    public String toString()
    {
        ToStringBuilder builder = new ToStringBuilder( this, Config.getInstance().getToStringStyle() );
        builder.append( "Function Code", this.m_functionCode );
        builder.append( "Parameter List", this.m_parameterList );
        return builder.toString();
    }
    
}
