package com.zaldetra.arsys.api;

import java.io.Serializable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * The container class for time of day field limits.
 */
public class TimeOnlyFieldLimit extends FieldLimit implements Cloneable, Serializable
{
    /**
     * This limit has no fields of its own. Two instances are equal exactly when their FieldLimit
     * state is equal, and the instanceof check keeps other limit types from matching.
     */
    private static final long serialVersionUID = 2863390513217780469L;

    /**
     * Constructs a TimeOnlyFieldLimit object.
     */
    public TimeOnlyFieldLimit ()
    {
    }

    /**
     * Creates a TimeOnlyFieldLimit object based on a variant type.
     * @param variant a generic variant type object containing field limit information
     */
    @Override
    void fromVariant (Object[] variant, ARServerUser context)
    {
        // After the null check, all state comes from FieldLimit.
        if ( variant == null )
            return;

        // RemedyDataType
        super.fromVariant (variant, context);
    }

    /**
     * Converts a TimeOnlyFieldLimit object to a variant type.
     * @return Returns a generic variant type object containing field limit information.
     */
    @Override
    Object toVariant (ARServerUser context)
    {
        // Returned unchanged: time of day limits add nothing to slot 1.
        Object[] variant = (Object[]) super.toVariant (context);

        return (variant);
    }

    /**
     * Creates a copy of this object.
     * @return Returns a copy of this object.
     */
    @Override
    public Object clone () throws CloneNotSupportedException
    {
        Object obj = super.clone ();

        return (obj);
    }

    /**
     * @return string representation of a TimeOnlyFieldLimit object
     */
    public String toString() {
        return new ToStringBuilder(this, Config.getInstance().getToStringStyle())
        	.appendSuper(super.toString())
        	.toString();
    }
    
    /**
     * @return hash code.
     */
   public int hashCode() {
       // Adds nothing beyond FieldLimit's hash, in step with equals.
       return new HashCodeBuilder(17, 37)
       		  .appendSuper(super.hashCode())
       		  .toHashCode();		   
   }

   /** generate the equals override.
     * @param obj the reference object with which to compare.
     */
    public boolean equals(Object obj) {
    	/*
    	 * return false when obj is not an instance of TimeOnlyFieldLimit
    	 */
    	if (!(obj instanceof TimeOnlyFieldLimit))
    		return false;
    	
    	/*
    	 * return true when obj is same instance as this
    	 */
        if (this == obj)
            return true;
        
        /*
         * If comparision is required with another instance of TimeOnlyFieldLimit
         * which is not the same as this - than compare data fields  
         */
        return new EqualsBuilder()
        			.appendSuper(super.equals(obj))
        			.isEquals();
        				
    }    
    
}
