package com.zaldetra.arsys.api;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * Base class for other "listing criteria" classes within the API.
 */
abstract class ListCriteriaBase implements Cloneable
{
    /**
     * This field is shared by the public modifiedAfter accessors and the package-level
     * changedSince accessors.
     */
    private Timestamp modifiedAfter;
    
    /**
     * Creates new Object without a modifiedAfter timestamp.
     * 
     * @see #setModifiedAfter(Timestamp)
     */
    public ListCriteriaBase()
    {
    }
    
    /**
     * Creates new Object and sets the long parameter to a time value for modification.
     * 
     * @param modificationValue Time value
     */
    public ListCriteriaBase(long modificationValue)
    {       
        // The long is passed unchanged to the Timestamp constructor.
        modifiedAfter = new Timestamp(modificationValue);
    }
    
    /**
     * Sets the modification time represented as a value of type Timestamp.
     * 
     * @param modificationTime The modification time as a Timestamp object.
     */
    public void setModifiedAfter(Timestamp modificationTime)
    {
        this.modifiedAfter = modificationTime;
    }

    /**
     * Returns the modification time represented as a value of type Timestamp.
     * 
     * @return Timestamp The modification time as Timestamp object.
     */
    public Timestamp getModifiedAfter()
    {
        return this.modifiedAfter;
    }
    
    /**
     * This is the package-level name for the same field that setModifiedAfter writes.
     */
    void setChangedSince(Timestamp time)
    {
        this.modifiedAfter = time;
    }

    Timestamp getChangedSince()
    {
        return this.modifiedAfter;
    }    
    
    /* (non-Javadoc)
     * @see java.lang.Object#clone()
     */
    public Object clone() throws CloneNotSupportedException
    {
        ListCriteriaBase c = null;
        
        // The timestamp is cloned rather than shared with the copy; a null timestamp stays null.
        c = (ListCriteriaBase)super.clone();
        
        if (this.modifiedAfter != null)
        {
            c.modifiedAfter = (Timestamp)this.modifiedAfter.clone();
        }
        
        return c;
    }  
    
    /* (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    public String toString()
    {
        ToStringBuilder b = new ToStringBuilder(this, Config.getInstance().getToStringStyle());
        
        b.append("Changed Since", this.modifiedAfter);
        
        return b.toString();
    }    
    
    /* (non-Javadoc)
     * @see java.lang.Object#hashCode()
     */
    public int hashCode()
    {
        HashCodeBuilder b = new HashCodeBuilder(17, 37);
        
        b.append(this.modifiedAfter);
        
        return b.toHashCode();
    }    
    
    /* (non-Javadoc)
     * @see java.lang.Object#equals(java.lang.Object)
     */
    public boolean equals(Object obj)
    {
        // Only the timestamp is compared, so two different subclasses holding equal timestamps are
        // equal here.
        if (!(obj instanceof ListCriteriaBase))
            return false;
        if (this == obj)
            return true;

        ListCriteriaBase rhs = (ListCriteriaBase)obj;

        EqualsBuilder e = new EqualsBuilder();
        
        e.append(this.modifiedAfter, rhs.modifiedAfter);
        
        return e.isEquals();
    }
}
