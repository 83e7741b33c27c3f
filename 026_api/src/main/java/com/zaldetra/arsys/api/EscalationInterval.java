package com.zaldetra.arsys.api;

import com.zaldetra.arsys.api.internal.ConversionUtil;

import java.io.Serializable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * 
 * Class represents an Escalation interval	
 */
public class EscalationInterval implements EscalationTimeCriteria, Cloneable, Serializable {

    private static final long serialVersionUID = -8699130908029048067L;

    /**
     * Constant defining the maximum number of days
     */
    public static final int MAX_DAYS = 24855;

    /**
     * Whole interval in seconds; days, hours and minutes are all derived from it.
     */
    private long value;

    /**
     * Default constructor
     */
    public EscalationInterval() {

    }

    /**
     * Constructor
     * @param value Value (in sec)
     */
    public EscalationInterval(long value) {
        this.value = value;
    }

    /**
     * 
     * @return Value (in days)
     */
    public int getDays() {
        // E.g. 90061 seconds gives 1 day, 1 hour and 1 minute; the remaining second is not
        // reported by any getter.
        return (int) (value / 86400);
    }

    /**
     * 
     * @param value Days
     */
    public void setDays(int value) {

        // 24855 days is 2,147,472,000 seconds, the most whole days within Integer.MAX_VALUE.
        if (value < 0 || value > MAX_DAYS) {
            throw new IllegalArgumentException(String.format("Days value must be between 0-%d", MAX_DAYS));
        }

        // Each part setter rebuilds the total from the other two parts and drops leftover seconds:
        // 90061 with setDays(2) gives 176460.
        this.value = value * 24 * 60 * 60 + getHours() * 60 * 60 + getMinutes() * 60;
    }

    /**
     * 
     * @return Value (in hours, limited to 24 hours)
     */
    public int getHours() {
        return (int) (value % 86400) / 3600;
    }

    /**
     * 
     * @param value Hours
     */
    public void setHours(int value) {

        if (value < 0 || value > 23) {
            throw new IllegalArgumentException("Hours value must be between 0-23");
        }

        this.value = getDays() * 24 * 60 * 60 + value * 60 * 60 + getMinutes() * 60;
    }

    /**
     * 
     * @return Value (in minutes, limited to 60 minutes)
     */
    public int getMinutes() {
        return (int) (value % 86400 % 3600) / 60;
    }

    /**
     * 
     * @param value Minutes
     */
    public void setMinutes(int value) {

        if (value < 0 || value > 59) {
            throw new IllegalArgumentException("Minutes value must be between 0-59");
        }

        this.value = getDays() * 24 * 60 * 60 + getHours() * 60 * 60 + value * 60;
    }

    /**
     * 
     * @return Value
     */
    public long getValue() {
        return value;
    }

    /**
     * 
     * @param value Value
     */
    public void setValue(long value) {
        // Bounded to the int range although the field is a long; the constructor and fromVariant
        // do not check it.
        if (value < 0 || value > Integer.MAX_VALUE) {
            throw new IllegalArgumentException(String.format("Value must be between 0-%d", Integer.MAX_VALUE));
        }

        this.value = value;
    }

    /**
     * Clone the Object
     * @return clone object
     */
    public Object clone() throws CloneNotSupportedException {
        return (EscalationTimeCriteria) super.clone();
    }

    /**
     * Return true if the passed object is equal, false if not
     * @param o Object to compare
     * @return true/false
     */
    public boolean equals(Object o) {
        if (!(o instanceof EscalationInterval)) {
            return false;
        }
        if (this == o) {
            return true;
        }
        EscalationInterval obj = (EscalationInterval) o;
        return new EqualsBuilder().append(value, obj.value).isEquals();
    }

    /**
     * Returns the hashcode of the object
     */
    public int hashCode() {
        return new HashCodeBuilder(17, 37).append(value).toHashCode();
    }

    /**
     * @internal
     */
    void fromVariant(Object[] varr, ARServerUser context) {
        if (varr == null) {
            return;
        }

        value = ConversionUtil.getLongValue(ARTypeMgr.GetAt(varr, 0));
    }

    /**
     * @internal
     */
    Object toVariant(ARServerUser context) {
        // Tag 1 marks an interval, the type Escalation.fromVariantFields tests for.
        return new Object[] { 1, new Long(getValue()) };
    }

    /**
     * @internal
     */
    static EscalationInterval createInstance(Object[] varr, ARServerUser context) {
        EscalationInterval interval = null;

        if (varr != null) {
            interval = new EscalationInterval();
            // Returns null only for null input; an array of any length other than 1 gives a
            // zero-second interval.
            if (varr.length == 1)
                interval.fromVariant(varr, context);
        }

        return interval;
    }

    /**
     * Thw string representation of this Object
     * @return String value
     */
    public String toString() {
        return new ToStringBuilder(this, Config.getInstance().getToStringStyle())
            .append("Value", value).toString();
    }
}
