/*
 * Holds a set of on/off retrieval flags in a boolean array and converts it to and from an int bit
 * mask, where index i is bit i. Callers can set flags one at a time, all at once, or from a mask.
 * They read the flags back either as the array or as a mask.
 */
package com.zaldetra.arsys.api;

import java.io.Serializable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

public class CriteriaFlags implements Cloneable, Serializable {

    private static final long serialVersionUID = 8199311861160121683L;

    /**
     * Null only when the object is built by the protected constructor. Its length fixes how many
     * bits the mask methods use.
     */
    private boolean[] m_criteria;
    	
	protected CriteriaFlags() {
        m_criteria = null;		
	}
	
	public CriteriaFlags(int defaultSize)
    {
		m_criteria = new boolean[defaultSize];
		setRetrieveAll(false);
    }

    public void setParameter(long index, boolean value)
    {
        m_criteria[(int) index] = value;
    }
    
    /**
     * Returns the live array, so writes to it change this object's flags.
     */
    public boolean[] getParameters( )
    {
        return m_criteria;
    }

    public void setRetrieveAll( boolean flag )
    {
        // With a null array there are no flags, so nothing is set.
        if (m_criteria != null)
        {
            for( int i = 0 ; i < m_criteria.length ; i++ )
            {
                setParameter( i, flag );
            }
        }
    }

    public int getPropertiesToRetrieve()
    {
        int properties = 0;
        
        /*
         * The least significant bit in the retrieval
         * flag corresponds to index 0; each higher bit
         * corresponds to the next index.
         */
        
    	for (int i = 0; i < m_criteria.length; i++)
    	{
    		if (m_criteria[i])
    		{
    			// Adds 2 to the power i for each set flag: flags {true, false, true} give 1 + 4 =
    			// 5.
    			properties += (int) Math.pow(2, i);
    		}
    	}
    	
        return properties;
    }
    
    public void setPropertiesToRetrieve(int properties)
    {
        
    	for (int i = 0; i < m_criteria.length; i++)
    	{
    		// Bit i of the mask sets flag i, and bits at or above the array length are ignored.
    		// For example, mask 13 on a length-3 array gives {true, false, true}.
    		if ((properties & (int) Math.pow(2,i)) > 0)
    			setParameter(i, true);
    		else
    			setParameter(i, false);
    	}
    }
    
    public void resetCriteriaFlags()
    {
    	setRetrieveAll(false);
    }
    
    public Object clone() throws CloneNotSupportedException
    {
    	CriteriaFlags retObject = (CriteriaFlags) super.clone();
    	
		if (m_criteria != null)
		{
			// Copies the array so that the clone's flags can change independently of the
			// original's.
			retObject.m_criteria = m_criteria.clone();
		}
		
    	return retObject;
    }
    
    @Override
    public String toString() {
		return new ToStringBuilder(this, Config.getInstance().getToStringStyle())
			.append("Criteria", m_criteria)
			.toString();
    }
    
    @Override
    public int hashCode() {
    	return new HashCodeBuilder(17, 37).
        	append(m_criteria).
        	toHashCode();
    }
    
    @Override
    public boolean equals(Object object) {
    	if (!(object instanceof CriteriaFlags)) {
    		return false;
    	}
        if (this == object) {
        	return true;
        }
        CriteriaFlags rhs = (CriteriaFlags) object;
        return 
        new EqualsBuilder()
            .append(m_criteria, rhs.m_criteria)
            .isEquals();
    }

}
