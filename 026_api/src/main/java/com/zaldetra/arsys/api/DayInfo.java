package com.zaldetra.arsys.api;

import java.io.Serializable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * The container class for workflow escalations and active links used to 
 * define the fields of the "daysOfTheWeek" parameter of the 
 * ARCreateEscalation and ARSetEscalation API calls, and the "timeParm" 
 * parameter of the ARCreateActiveLink and ARSetActiveLink API calls.
 */
public class DayInfo implements Cloneable, Serializable
{
    /**
     * All four fields are plain longs and are never checked in this class. The ranges and
     * exclusions in the field comments are kept only by callers.
     */
    private static final long serialVersionUID = 1139509141313835919L;
    /**
     * The day of the month the escalation or active link performs its action. 
     * m_monthday must be one of: 0 (if not specified), m_monthday cannot be specified) 
     * and m_weekday cannot be specified), a positive integer from 1 to 31 (for a day 
     * in the month), or a negative integer from 1 to 35 (for a weekday in the month)
     */
    private long m_monthday;	
    /**
     * The day of the week the escalation or active link performs its action.
     * m_weekday must be one of the following:
	 	 0 (if not specified, m_weekday cannot be specified) and  m_monthday cannot be specified)
	 	 1 ( if specified, m_monthday cannot be specified)
	 	 2  (if specified, m_monthday cannot be specified)
	 	 3  (if specified, m_monthday cannot be specified)
	 	 4  (if specified, m_monthday cannot be specified)
	 	 5  (if specified, m_monthday cannot be specified)
	 	 6  (if specified, m_monthday cannot be specified)
	 	 7  (if specified, m_monthday cannot be specified)
     */
    private long m_weekday;
    /** The hours of the day the escalation or active link performs its action. 
     * m_hourmask is an unsigned 32-bit number where each bit signifies whether 
     * to perform the action at the indicated hour. Bit 0 corresponds to hour 0 
     * (midnight to 1 A.M.) and Bit 23 corresponds to hour 23 (i.e. 11 P.M. to midnight).
     * As a special case, 24 hours (bit 24) means to perform the action at 
     * the daily interval specified by the m_minute field. Hours are in the user's local time.
     */    
    private long m_hourmask;
    /**
     * The minutes of the hour the escalation or active link performs its action. 
     * m_minute must be one of: 0 (if not specified), 0 if m_hourmask <> 24, 1 to 59 
     * (when m_hourmask = 24). When m_hourmask = 24, m_minute specifies the time 
     * interval between each execution in minutes.
     * The default value is 0.
     */
    private long m_minute; 
    
    /**
     * Constructs a DayInfo object.
     */
    public DayInfo ()
    {
         // All zero means no day, hour or minute is specified.
         this.m_minute = 0;
         this.m_hourmask = 0;
         this.m_weekday = 0;
         this.m_monthday = 0;
    }
    
    /**
     * Constructs a DayInfo object.
     * @param monthday the day of the month the escalation or active link 
     * performs its action.
     * @param weekday the day of the week the escalation or active link 
     * performs its action
     * @param hourmask the hours of the day the escalation or active link 
     * performs its action
     * @param minute the minutes of the hour the escalation or active link 
     * performs its action. 
     */
    public DayInfo (long monthday, long weekday, long hourmask, long minute)
    {
    	// Values are stored as given. The monthday/weekday exclusion and the minute range are not
    	// checked.
    	this.m_monthday = monthday;
    	this.m_weekday = weekday;
    	this.m_hourmask = hourmask;
    	this.m_minute = minute;
    }

    /**
     * Provides the day of the month the escalation or active link 
     * performs its action. 
     * @return Returns the day of the month the escalation or active link 
     * performs its action. 
     */
    public long getMonthday ()
    {
        return m_monthday;
    }

    /**
     * Defines the day of the month the escalation or active link 
     * performs its action. 
     * @param monthday Defines the day of the month the escalation or active link 
     * performs its action. 
     */
    public void setMonthday (long monthday)
    {
        // Does not clear m_weekday; keeping only one of the two non-zero is up to the caller.
        this.m_monthday = monthday;
    }
    
    /**
     * Provides the day of the week the escalation or active link 
     * performs its action. 
     * @return Returns the day of the week the escalation or active link 
     * performs its action. 
     */
    public long getWeekday ()
    {
        return m_weekday;
    }

    /**
     * Defines the day of the week the escalation or active link 
     * performs its action. 
     * @param weekday Defines the day of the week the escalation or active link 
     * performs its action. 
     */
    public void setWeekday (long weekday)
    {
        // Does not clear m_monthday; keeping only one of the two non-zero is up to the caller.
        this.m_weekday = weekday;
    }

    /**
     * Provides the hours of the day the escalation or active link 
     * performs its action. 
     * @return Returns the hours of the day the escalation or active link 
     * performs its action. 
     */
    public long getHourmask ()
    {
        return m_hourmask;
    }

    /**
     * Defines the hours of the day the escalation or active link 
     * performs its action. 
     * @param hourmask Defines the hours of the day the escalation or active link 
     * performs its action. 
     */
    public void setHourmask (long hourmask)
    {
        // Each bit is one hour. Example: running at hours 0 and 13 gives 1 | (1 << 13) = 8193.
        this.m_hourmask = hourmask;
    }
    
    /**
     * Provides the minutes of the hour the escalation or active link 
     * performs its action. 
     * @return minutes of the hour the escalation or active link 
     * performs its action. 
     */
    public long getMinute ()
    {
        return m_minute;
    }

    /**
     * Defines the minutes of the hour the escalation or active link 
     * performs its action. 
     * @param minute Defines the minutes of the hour the escalation or active link 
     * performs its action. 
     */
    public void setMinute (long minute)
    {
        // Not checked against m_hourmask.
        this.m_minute = minute;
    }
    /**
     * @return cloned DayInfo object.
     */
    public Object clone () throws CloneNotSupportedException
    {
    	// super.clone gives an independent copy, since every field is a primitive long.
    	return (DayInfo)super.clone ();
    }
    
    /**
     * Checks if two DayInfo objects contain the same values.
     * @return true if two DayInfo objects contain the same values 
     * false if two Day Info objects don't contain the same values 
     * see indvidual members
     */
    public boolean equals (Object obj)
    {
    	/*
    	 * If obj is not an instance of Day Info - than objects can't be equal
    	 * retun false
    	 */
        if (!(obj instanceof DayInfo))
        	return false;
        
        /*
    	 * obj is instance of same class.  if it is identical return true!
    	 */
        if (this == obj)
    	   	return true;
        
        /*
         * obj is someother instance Day Info than the objec this - than 
         * compare individual data fields 
         */
    	DayInfo rhs = (DayInfo) obj;
    	// Compares all four fields. hashCode uses the same four, so the two methods must be kept
    	// in step.
    	return new EqualsBuilder()
    				.append(m_monthday, rhs.m_monthday)
    				.append(m_weekday, rhs.m_weekday)
    				.append(m_hourmask, rhs.m_hourmask)
    				.append(m_minute, rhs.m_minute)
    				.isEquals();    					
   	}

    /**
     * @return hash code.
     */
    public int hashCode() {
        return new HashCodeBuilder(17, 37)
        		   .append(m_monthday)
        		   .append(m_weekday)
        		   .append(m_hourmask)
        		   .append(m_minute)
        		   .toHashCode();
    }

    /**
     * @return string representation of Day Info object.
     */
    public String toString() {
        return new ToStringBuilder(this, Config.getInstance().getToStringStyle())
        	.append("Monthday", m_monthday)
        	.append("Weekday", m_weekday)
        	.append("Hourmask", m_hourmask)
        	.append("Minute", m_minute)
        	.toString();
    }
    
}
