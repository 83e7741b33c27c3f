package com.zaldetra.arsys.api;

import com.zaldetra.arsys.api.internal.ConversionUtil;

import java.io.Serializable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * The container class for date field limits.
 */
public class DateOnlyFieldLimit extends FieldLimit implements Cloneable, Serializable
{
    private static final long serialVersionUID = -8104781840727707776L;
    private int                     minDate;
    private int                     maxDate;

    /**
     * Constructs a DateOnlyFieldLimit object.
     */
    public DateOnlyFieldLimit ()
    {

    }

    /**
     * Creates a DateOnlyFieldLimit object based on a variant type.
     * @param variant a generic variant type object containing field limit information
     */
    @Override
    void fromVariant (Object[] variant, ARServerUser context)
    {
        // A null variant leaves minDate and maxDate at their current values.
        if ( variant == null )
            return;

        // RemedyDataType
        super.fromVariant (variant, context);

        // DateOnlyFieldLimit
        variant = (Object[]) ARTypeMgr.GetAt (variant, new int[] {1});

        // Data Range
        minDate = ConversionUtil.getIntValue (ARTypeMgr.GetAt (variant, 0));
        // Slot 1 of the variant holds {minDate, maxDate} at indexes 0 and 1. toVariant writes the
        // same layout, so the two methods must change together.
        maxDate = ConversionUtil.getIntValue (ARTypeMgr.GetAt (variant, 1));
    }

    /**
     * Converts a DateOnlyFieldLimit object to a variant type.
     * @return Returns a generic variant type object containing field limit information.
     */
    @Override
    Object toVariant (ARServerUser context)
    {
        // The base class builds the array; this class only replaces slot 1, so the returned array
        // must already have that slot.
        Object[] variant = (Object[]) super.toVariant (context);

        // DateOnlyFieldLimit
        variant[1] = new Object [] {minDate, maxDate};

        return (variant);
    }

    /**
     * Creates a copy of this object.
     * @return Returns a copy of this object.
     */
    @Override
    public Object clone () throws CloneNotSupportedException
    {
        // A shallow copy is enough because both bounds are ints.
        Object obj = super.clone ();

        return (obj);
    }

    /**
     * Provides the minimum date for this data range.
     * @return Returns the minimum date for this data range.
     */
    public int getMinDate ()
    {
        return (minDate);
    }

    /**
     * Defines the minimum date for this data range.
     * @param minDate the minimum date for this date limit.
     */
    public void setMinDate (int minDate)
    {
        this.minDate = minDate;
    }
    
    
    /**
     * Provides the maximum date for this data range.
     * @return Returns the maximum date for this data range.
     */
    public int getMaxDate ()
    {
        return (maxDate);
    }

    /**
     * Defines the maximum date for this data range.
     * @param maxDate the maximum date for this data range.
     */
    public void setMaxDate (int maxDate)
    {
        this.maxDate = maxDate;
    }

    /**
     * @return string representation of a DateOnlyFieldLimit object
     */
    public String toString() {
        return new ToStringBuilder(this, Config.getInstance().getToStringStyle())
            .appendSuper(super.toString())
            .append("Min Date", minDate)
            .append("Max Date", maxDate)
            .toString();
    }

       
    /**
     * @return hash code.
     */
    public int hashCode() {
        // Hashes the FieldLimit state plus both bounds, the same fields equals compares, so equal
        // limits hash equally.
        return new HashCodeBuilder(17, 37)
        		   .appendSuper(super.hashCode())
        		   .append(minDate)
        		   .append(maxDate)
        		   .toHashCode();        		   
    }
        
    /** generate the equals override.
     * @param obj the reference object with which to compare.
     */
    public boolean equals(Object obj) {
    	
    	/*
    	 * return false when obj is not an instance of DateOnlyFieldLimit
    	 */
    	if (!(obj instanceof DateOnlyFieldLimit))
    		return false;
    	
    	/*
    	 * return true when obj is same instance as this
    	 */
        if (this == obj)
            return true;
        
        /*
         * If comparision is required with another instance of DateOnlyFieldLimit,  
         * which is not the same as this - than compare data fields  
         */
        
        DateOnlyFieldLimit rhs = (DateOnlyFieldLimit) obj;
        // Because of the instanceof check, a DateOnlyFieldLimit never equals another FieldLimit
        // subclass, even one with the same base state.
        return new EqualsBuilder()
        			.appendSuper(super.equals(obj))
        			.append(minDate, rhs.minDate)
        			.append(maxDate, rhs.maxDate)
        			.isEquals();
        				
    }    
}
