package com.zaldetra.arsys.api;

import com.zaldetra.arsys.api.internal.ConversionUtil;

import java.io.Serializable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * The container class for diary field limits.
 */
public class DiaryFieldLimit extends FieldLimit implements Cloneable, Serializable
{
    private static final long serialVersionUID = 3209045813555055632L;
    
    /**
     * Type of full text indexing for this field.
     */
    private int m_fullTextOption = 0;
    /**
     * Constructs a DiaryFieldLimit object.
     */
    public DiaryFieldLimit ()
    {
    }

    /**
     * Constructs a DiaryFieldLimit object.
     * @param fullTextOption the type of full text indexing for this diary limit.
     */    
    public DiaryFieldLimit (int fullTextOption)
    {
    	// Stored as given; the value is not checked against any set of options.
    	this.m_fullTextOption = fullTextOption;
    }
           
    /**
     * Defines the new full text indexing option of the diary field limit.
     * @param fullTextOption the full text option for this diary field limit.
     */
    public void setFullTextOption (int fullTextOption)
    {
        this.m_fullTextOption = fullTextOption;
    }

    /**
     * Provides the type of full text indexing for this diary limit.
     * @return Returns the full text indexing option of the diary field limit.
     */
    public int getFullTextOption ()
    {	
            return m_fullTextOption;
    }

    /**
     * Creates a copy of this object.
     * @return Returns a copy of this object.
     */
    public Object clone () throws CloneNotSupportedException
    {
            Object obj = null;
            // A shallow copy is enough, since the only field this class adds is an int.
            obj =  super.clone();
            return (obj);
    }

    /**
     * Creates a DiaryFieldLimit object based on a variant type.
     * @param variant a generic variant type object containing field limit information
     */
    void fromVariant( Object[] variant, ARServerUser context )
    {
            // A null variant leaves m_fullTextOption unchanged, which is 0 for a new instance.
            // Otherwise slot 1 is read as an array with the option at index 0.
            if ( variant == null )
                return;

            // RemedyDataType
            super.fromVariant( variant, context );

            // DiaryFieldLimit
            variant = (Object[])ARTypeMgr.GetAt( variant, new int[] {1});

            // Full text option
            m_fullTextOption = ConversionUtil.getIntValue( ARTypeMgr.GetAt( variant, 0));
    }

    /**
     * Converts an DiaryFieldLimit object to a variant type.
     * @return Returns a generic variant type object containing field limit structure.
     */
    Object toVariant(ARServerUser context)
    {
            // Slot 1 is replaced with a one-element array, which fromVariant reads back from index
            // 0.
            Object[] variant = (Object[])super.toVariant( context); // RemedyDataLimit

            // DiaryFieldLimit
            variant[1] = new Object[] { m_fullTextOption };

            return ( variant );
    }
    
    /**
     * @return string representation of a DiaryFieldLimit object
     */
    public String toString() {
        return new ToStringBuilder(this, Config.getInstance().getToStringStyle())
        	.appendSuper(super.toString())
        	.append("Full Text Option", m_fullTextOption)
        	.toString();
    }

    /**
     * @return hash code.
     */
    public int hashCode() {
        return new HashCodeBuilder(17, 37)
        		.appendSuper(super.hashCode())
        		.append(m_fullTextOption)
        		.toHashCode();
    }
        
     /** 
      * @param obj the reference object with which to compare.
      * @return true if data fields are same in other another intance of Diary Field log
      */
    public boolean equals(Object obj) {
    	/*
    	 * return false when obj is not an instance of DiaryFieldLimit
    	 */
        if (!(obj instanceof DiaryFieldLimit))
            return false;
        
        /*
        * return true when obj is same instance as this
        */
        if (this == obj)
            return true;
        
        /*
         * If comparison is required with another instance of Diary Field Limit,  
         * which is not the same as this - than compare data fields  
         */
        DiaryFieldLimit rhs = (DiaryFieldLimit) obj;
        // Compares FieldLimit state and the full text option; hashCode uses the same two.
        return new EqualsBuilder()
        			.appendSuper(super.equals(obj))
        			.append(m_fullTextOption, rhs.m_fullTextOption)
        			.isEquals();
        				
    }    
}
