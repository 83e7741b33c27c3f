/*
 * Holds an escalation interval as one count of seconds and lets it be read or edited as days,
 * hours, minutes and seconds of that count. Each getter splits the stored value with division and
 * remainder by 86400, 3600 and 60. Each part setter checks its range, reads the other parts back
 * through the getters and rebuilds the value from them. Equality, hash and text form all rest on
 * the stored value alone.
 */
package com.zaldetra.arsys.domain.workflow.impl;

import com.zaldetra.arsys.domain.etc.ToStringStyleFactory;
import com.zaldetra.arsys.domain.workflow.EscalationInterval;

import java.io.Serializable;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.apache.commons.lang3.builder.ToStringBuilder;

public class EscalationIntervalImpl implements Cloneable, Serializable, EscalationInterval {

    private static final long serialVersionUID = -8699130908029048067L;

    /**
     * Largest day count whose seconds still fit in an int: 2147483647 / 86400 = 24855.
     */
    public static final int MAX_DAYS = (int)((long)Integer.MAX_VALUE / 86400L);

    /**
     * Total length of the interval in seconds; every getter derives its part from this.
     */
    private long value;

    public EscalationIntervalImpl(){
        
    }
    
    /**
     * Stores the count as given, without the range check that setValue makes.
     */
    public EscalationIntervalImpl( long seconds ){
        value = seconds;
    }
    
    public int getDays() {
        // Whole days only; for value 90061, 90061 / 86400 = 1.
        return (int) (value / 86400);
    }

    public void setDays(int p_val) {
        if ((p_val < 0) || (p_val > MAX_DAYS))
        {
            throw new IllegalArgumentException(String.format("Days value must be between 0-%d", MAX_DAYS) );
        }

        // Current hours and minutes are read before value is overwritten, so they survive the
        // change of days.
        int hours = getHours();
        int minutes = getMinutes();
        
        value = (p_val * 24 * 60 * 60) + (hours * 60 * 60) +
                (minutes * 60);
    }

    public int getHours() {
        // Hours within the last partial day; for 90061 the remainder 3661 gives 3661 / 3600 = 1.
        return ((int)(value % 86400) / 3600) ;
    }

    public void setHours(int p_val) {
        if ((p_val < 0) || (p_val > 23))
        {
            throw new IllegalArgumentException("Hours value must be between 0-23");
        }

        int days = getDays();
        int minutes = getMinutes();
        
        value = (days * 24 * 60 * 60) + (p_val * 60 * 60) +
                (minutes * 60);

    }

    public int getMinutes() {
        // For 90061, 3661 % 3600 = 61 and 61 / 60 = 1 minute.
        return (int)((value % 86400) % 3600) / 60 ;
    }

    public void setMinutes(int p_val) {
        if ((p_val < 0) || (p_val > 59))
        {
            throw new IllegalArgumentException("Minutes value must be between 0-59");
        }

        int days = getDays();
        int hours = getHours();
        
        value = (days * 24 * 60 * 60) + (hours * 60 * 60) +
                (p_val * 60);
    }

    public int getSeconds() {
        // For 90061 the remainders leave 61 % 60 = 1 second.
        return (int)(((value % 86400) % 3600) % 60) ;
    }

    public void setSeconds(int p_val) {
        if ((p_val < 0) || (p_val > 59))
        {
            throw new IllegalArgumentException("Seconds value must be between 0-59");
        }

        int days = getDays();
        int hours = getHours();
        int minutes = getMinutes();
        
        // Rebuilds the value from all four parts, so setting seconds keeps the current days, hours
        // and minutes.
        value = (long) ((days * 24 * 60 * 60) + (hours * 60 * 60) +
                (minutes * 60)) + p_val;
    }

    public long getValue() {
        return value;
    }

    public void setValue(long p_val) {
        // The max value is 2147483647 (Integer.MAX_VALUE)
        if ((p_val < 0) || (p_val > Integer.MAX_VALUE))
        {
            throw new IllegalArgumentException( String.format("Value must be between 0-%d", Integer.MAX_VALUE) );
        }

        value = p_val ;
    }

    
    @Override
    public Object clone() throws CloneNotSupportedException{
        return super.clone();
    }
    
    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof EscalationIntervalImpl)) return false;
        if (this == obj) return true;
        EscalationIntervalImpl rhs = (EscalationIntervalImpl) obj;
        // Two intervals are equal only when their total seconds match, whichever parts were used
        // to set them.
        return new EqualsBuilder().append(value, rhs.value).isEquals(); 
    }
    
    @Override
    public int hashCode() {
        return new HashCodeBuilder(17, 37).
                append(value).
                toHashCode();
    }
    
    @Override
    public String toString() {
        return new ToStringBuilder(this,ToStringStyleFactory.getToStringStyle()).
                append("Value", value).
                toString();
    }
}
