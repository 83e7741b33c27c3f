package com.zaldetra.arsys.api;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * An SQLResult object contains the result of a GLSQL operation: the rows of values in the result set, the number of records matched and the return command.
 */

public class SQLResult
        implements Cloneable, Serializable
{
    private static final long        serialVersionUID   = 2784098153376982080L;

    private int                      m_numMatches       = 0;

    private List<List<Value>>        m_resultList;
		
	/**
	 * Not part of equals or hashCode; two results that differ only here compare equal.
	 */
	private String returnCommand;

    /**
     * Construct an empty SQLResult object with a given initial capacity.
     * 
     * @param currentLimit
     */
    protected SQLResult(int currentLimit)
    {
        // Sets capacity only. The list starts empty, so rows must be added before setContents can
        // replace them.
        m_resultList = new ArrayList<List<Value>>(currentLimit);
    }

    /**
     * Construct a SQLResult object over a given result set.
     * 
     * @param resultList
     */
    protected SQLResult(List<List<Value>> resultList)
    {
        // Keeps the caller's list, not a copy.
        this.m_resultList = resultList;
    }
    
    /**
     * Replace the row at the given index of the result set.
     * @param index
     * @param result
     */
    protected void setContents(int index, List<Value> result)
    {
    	// List.set only replaces an existing row: index must be 0 to size - 1, or an
    	// IndexOutOfBoundsException is thrown.
    	m_resultList.set(index, result);
    }

    /**
     * Set the current total number of matched entries.
     * 
     * @param numMatches
     */
    protected void setTotalNumberOfMatches(int numMatches)
    {
        this.m_numMatches = numMatches;
    }

    /**
     * Get total number of matched entries.
     * 
     * @return The matched entry current total
     */
    public int getTotalNumberOfMatches()
    {
        return m_numMatches;
    }

    /**
     * Get the result set of this SQLResult.
     * 
     * @return the result rows
     */
    public List<List<Value>> getContents()
    {
        // Returns the live list, so changes made by the caller alter this result.
        return m_resultList;
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Object#toString()
     */
    public String toString()
    {
        return new ToStringBuilder(this, Config.getInstance().getToStringStyle()).append("Num Matches", m_numMatches)
                .append("Result List", m_resultList).toString();
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Object#hashCode()
     */
    public int hashCode()
    {
        return new HashCodeBuilder(17, 37).append(m_numMatches).append(m_resultList).toHashCode();
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Object#equals(java.lang.Object)
     */
    public boolean equals(Object obj)
    {
        if (!(obj instanceof SQLResult)) return false;

        if (this == obj) return true;

        SQLResult sqlResult = (SQLResult) obj;
        return new EqualsBuilder().append(m_numMatches, sqlResult.m_numMatches)
                .append(m_resultList, sqlResult.m_resultList).isEquals();
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Object#clone()
     */
    public Object clone() throws CloneNotSupportedException
    {
        SQLResult other;
        other = (SQLResult) super.clone();

        if (m_resultList != null)
        {
            
            // Every row and every Value is cloned, so the copy can change without touching this
            // result. The match count and returnCommand come from super.clone.
            other.m_resultList = new ArrayList<List<Value>>(m_resultList.size());
            

            List<Value> clonedResults;
            for (List<Value> results : m_resultList)
            {
                clonedResults = new ArrayList<Value>(results.size());
                for (int i = 0; i < results.size(); i++)
                {
                    // i always equals the current size, so add(i, ...) appends.
                    clonedResults.add(i, (Value)results.get(i).clone());
                }
                other.m_resultList.add(clonedResults);
            }
        }

        return other;
    }

    /*
     * Builds a GLSQL SQLResult Object
     */
    static SQLResult buildGLSQLResponse(Object[] VResponses, int numMatches, String returnCommand, ARServerUser context)
    {
        SQLResult response = null;
        List<Value> valueVector;

        // A null response array yields null, and numMatches and returnCommand are then dropped. An
        // empty array yields an empty result that still carries both.
        if (VResponses != null)
        {
            // Capacity equals the number of rows, and rows keep the order of VResponses.
            response = new SQLResult(VResponses.length);

            for (Object vResponse : VResponses)
            {
                valueVector = ARTypeMgr.getInstance().ObjectListFromVariant(Value.class, vResponse, context);

                response.m_resultList.add(valueVector);
            }
        }

        if ( response != null )
        {
            response.setTotalNumberOfMatches( numMatches );
            response.setReturnCommand( returnCommand );
        }
        
        return response;
    }
    
    /**
     * Get the return string from a GLSQL query
     *
     * @return the return command, which was returned from a GLSQL query
     */
    public String getReturnCommand()
    {
        return returnCommand;
    }
    
    /**
     * Set the return string of a query request.
     *
     * @param returnCommand the return command string
     */
    protected void setReturnCommand(String returnCommand)
    {
        this.returnCommand = returnCommand;
    }
    
        
}
