package com.zaldetra.arsys.api;

import com.zaldetra.arsys.api.internal.ConversionUtil;

import java.io.Serializable;
import java.util.BitSet;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * Class represents an Escalation time
 */
public class EscalationTime implements EscalationTimeCriteria, Cloneable, Serializable {

    private static final long serialVersionUID = -1465030853177667682L;

    /**
     * Bit i of each set corresponds to bit i of the matching int mask; minute holds a single
     * value.
     */
    private BitSet monthDays;
    private BitSet weekDays;
    private BitSet hours;
    private int minute;

    /**
     * Default constructor
     */
    public EscalationTime() {

    }

    /**
     * Constructor
     * @param monthDays Day-of-month values	
     * @param weekDays Week day values
     * @param hours Hour-of-day values
     * @param minute Minute
     */
    public EscalationTime(BitSet monthDays, BitSet weekDays, BitSet hours, int minute) {
        // The given sets are stored, not copied, and the getters return them, so edits through
        // either reference change this object.
        this.monthDays = monthDays;
        this.weekDays = weekDays;
        this.hours = hours;
        this.minute = minute;
    }

    /**
     * Constructor
     * @param monthDays Mask on day-of-month values	
     * @param weekDays Mask on week day values
     * @param hours Mask on hour-of-day values
     * @param minute Minute
     */
    public EscalationTime(int monthDays, int weekDays, int hours, int minute) {
        this(toBitSet(monthDays), toBitSet(weekDays), toBitSet(hours), minute);
    }

    private static BitSet toBitSet(int mask) {

        // 32 bits, one per bit of an int mask.
        BitSet bitSet = new BitSet(32);

        // Bits come from the absolute value and bit 31 marks a negative mask: 10 gives bits 1 and
        // 3, -5 gives bits 0, 2 and 31.
        boolean negative = (mask < 0);
        int absValue = Math.abs(mask);

        int idx = 0;
        while (absValue > 0) {
            int bit = absValue & 1;
            absValue >>= 1;

            if (bit != 0) {
                bitSet.flip(idx);
            }
            ++idx;
        }
        if (negative) {
            bitSet.flip(31);
        }

        return bitSet;
    }

    private static int toMask(BitSet bitSet) {

        int mask = 0;

        // Walks the set's allocated size; bit 31 yields a negative mask, and toMask(toBitSet(10))
        // is 10 again. Requires a non-null set.
        int size = bitSet.size();
        for (int idx = 0; idx < size; ++idx) {
            if (bitSet.get(idx)) {
                mask |= 1 << idx;
            }
        }

        return mask;
    }

    /**
     * @internal
     */
    void fromVariant(Object[] varr, ARServerUser context) {
        if (varr == null) {
            return;
        }

        // Positions: 0 day-of-month mask, 1 week day mask, 2 hour mask, 3 minute.
        monthDays = toBitSet(ConversionUtil.getIntValue(ARTypeMgr.GetAt(varr, 0)));
        weekDays = toBitSet(ConversionUtil.getIntValue(ARTypeMgr.GetAt(varr, 1)));
        hours = toBitSet(ConversionUtil.getIntValue(ARTypeMgr.GetAt(varr, 2)));
        minute = ConversionUtil.getIntValue(ARTypeMgr.GetAt(varr, 3));
    }

    /**
     * @internal
     */
    Object toVariant(ARServerUser context) {
        // Tag 2 marks a time of day; Escalation.fromVariantFields treats any type other than 1
        // this way. The mask getters need all three sets to be non-null.
        return new Object[] {2, new Object[]{new Integer(getMonthDayMask()),
            new Integer(getWeekDayMask()), new Integer(getHourMask()),  new Integer(getMinute())}};
    }

    /**
     * @internal
     */
    static EscalationTime createInstance(Object[] varr, ARServerUser context) {
        EscalationTime time = null;

        if (varr != null) {
            time = new EscalationTime();
            // Returns null only for null input; an array not of length 4 gives an object with no
            // sets and minute 0.
            if (varr.length == 4)
                time.fromVariant(varr, context);
        }

        return time;
    }

    /**
     * 
     * @return Hours
     */
    public BitSet getHours() {
        return hours;
    }

    /**
     * 
     * @param hours Hours
     */
    public void setHours(BitSet hours) {
        this.hours = hours;
    }

    /**
     * 
     * @return Minute (0-59)
     */
    public int getMinute() {
        return minute;
    }

    /**
     * 
     * @param minute Minute (0-59)
     */
    public void setMinute(int minute) {
        this.minute = minute;
    }

    /**
     * @return Mask on day-of-month values
     */
    public int getMonthDayMask() {
        return toMask(monthDays);
    }

    /**
     * @param value Mask on day-of-month values
     */
    public void setMonthDays(int value) {
        monthDays = toBitSet(value);
    }

    /**
     * @return Mask on week day values
     */
    public int getWeekDayMask() {
        return toMask(weekDays);
    }

    /**
     * 
     * @param value Mask on week day values
     */
    public void setWeekDays(int value) {
        weekDays = toBitSet(value);
    }

    /**
     * @return Mask on hour-of-day values
     */
    public int getHourMask() {
        return toMask(hours);
    }

    /**
     * 
     * @param value Mask on hour-of-day values
     */
    public void setHours(int value) {
        hours = toBitSet(value);
    }

    /**
     * 
     * @return Day-of-month values
     */
    public BitSet getMonthDays() {
        return monthDays;
    }

    /**
     * 
     * @param monthDays Day-of-month values
     */
    public void setMonthDays(BitSet monthDays) {
        this.monthDays = monthDays;
    }

    /**
     * 
     * @return Week day values
     */
    public BitSet getWeekDays() {
        return weekDays;
    }

    /**
     * 
     * @param weekDays Week day values
     */
    public void setWeekDays(BitSet weekDays) {
        this.weekDays = weekDays;
    }

    /**
     * Clone the Object
     * @return clone object
     */
    public Object clone() throws CloneNotSupportedException {

        EscalationTime retVal = (EscalationTime) super.clone();

        if (monthDays != null) {
            // Each set is copied so the clone's schedule can be changed without touching the
            // original.
            retVal.monthDays = (BitSet) monthDays.clone();
        }
        if (weekDays != null) {
            retVal.weekDays = (BitSet) weekDays.clone();
        }
        if (hours != null) {
            retVal.hours = (BitSet) hours.clone();
        }

        return retVal;
    }

    /**
     * Return true if the passed object is equal, false if not
     * @param o Object to compare
     * @return true/false
     */
    public boolean equals(Object o) {
        if (!(o instanceof EscalationTime)) {
            return false;
        }
        if (this == o) {
            return true;
        }
        EscalationTime obj = (EscalationTime) o;
        return new EqualsBuilder().append(monthDays, obj.monthDays).append(weekDays, obj.weekDays)
            .append(hours, obj.hours).append(minute, obj.minute).isEquals();
    }

    /**
     * Returns the hashcode of the object
     */
    public int hashCode() {
        return new HashCodeBuilder(17, 37).append(monthDays).append(weekDays).append(hours).append(minute).toHashCode();
    }

    /**
     * Thw string representation of this Object
     * @return String value
     */
    public String toString() {
        return new ToStringBuilder(this, Config.getInstance().getToStringStyle())
            .append("Month Days", monthDays).append("Week Days", weekDays)
            .append("Hours", hours).append("Minute", minute).toString();
    }
}
