/*
 * Describes when an escalation fires within a day: which days of the month, which days of the week
 * and which hours are selected, held as BitSets, plus a minute and a second. Callers can work with
 * the BitSets directly or with int masks. The mask constructors and setters turn masks into
 * BitSets through Util, and the mask getters turn them back. Cloning copies the three BitSets so
 * the copy can be changed without touching the original. Equality and hash use hours, minute,
 * month days and week days.
 */
package com.zaldetra.arsys.domain.workflow.impl;

import com.zaldetra.arsys.domain.etc.ToStringStyleFactory;
import com.zaldetra.arsys.domain.utils.EqualsUtil;
import com.zaldetra.arsys.domain.utils.Util;
import com.zaldetra.arsys.domain.workflow.EscalationTime;

import java.io.Serializable;
import java.util.BitSet;

import org.apache.commons.lang3.builder.ToStringBuilder;

/**
 * The escalation time specifies the time for the escalation to be executed in a day.
 * 
 */
public class EscalationTimeImpl implements Cloneable, Serializable, EscalationTime {

    private static final long serialVersionUID = 7052686544780980687L;

    /**
     * Selected days of the month; a month-day mask of Integer.MAX_VALUE is read back as all month
     * days.
     */
    private BitSet monthDays;
    private BitSet weekDays;
    private BitSet hours;
    /**
     * Minute within each selected hour.
     */
    private int minute;
    private int seconds;

    
    public EscalationTimeImpl(){
        
    }
    
    public EscalationTimeImpl(BitSet monthDays, BitSet weekDays, BitSet hours,
            int minutes) {

        // The BitSets are stored as passed, so the caller and this object share them.
        this.monthDays = monthDays;
        this.weekDays = weekDays;
        this.hours = hours;
        
        // With this constructor the seconds field keeps its default of zero.
        this.minute = minutes;
    }
    
    public EscalationTimeImpl(BitSet monthDays, BitSet weekDays, BitSet hours,
            int minutes, int seconds) {

        this.monthDays = monthDays;
        this.weekDays = weekDays;
        this.hours = hours;

        this.minute = minutes;
        this.seconds = seconds;
    }

    public EscalationTimeImpl(int monthDaysMask, int weekDaysMask, int hoursMask,
            int minutes) {

        // A month-day mask of -1 is turned into Integer.MAX_VALUE first, so it lands on the value
        // isAllMonthDays tests for; the week-day and hour masks are passed on unchanged.
        this(Util.toBitSet(monthDaysMask == -1 ? Integer.MAX_VALUE: monthDaysMask),
                Util.toBitSet(weekDaysMask), Util
                .toBitSet(hoursMask), minutes);

    }
    
    public EscalationTimeImpl(int monthDaysMask, int weekDaysMask, int hoursMask,
            int minutes, int seconds) {

        this(Util.toBitSet(monthDaysMask == -1 ? Integer.MAX_VALUE: monthDaysMask),
                Util.toBitSet(weekDaysMask), Util
                .toBitSet(hoursMask), minutes, seconds);

    }
    
    public BitSet getHours() {
        return hours;
    }

    public void setHours(BitSet hours) {
        this.hours = hours;
    }

    public int getMinute() {
        return minute;
    }

    public void setMinute(int minute) {
        this.minute = minute;
    }
    
    public int getSeconds(){
    	return seconds;
    }
    
    public void setSeconds(int seconds){
    	this.seconds = seconds;
    }

    public int getMonthDayMask() {

        return Util.toIntValue( monthDays );

    }

    public void setMonthDays(int monthDaysMask) {

        // Same -1 to Integer.MAX_VALUE mapping as the mask constructors, so setting -1 makes
        // isAllMonthDays return true.
        this.monthDays = Util.toBitSet( (monthDaysMask == -1)? Integer.MAX_VALUE:monthDaysMask);

    }

    public boolean isAllMonthDays() {

        // True only for the exact mask Integer.MAX_VALUE, as produced from -1 by the mask
        // constructors and setter.
        return (getMonthDayMask() == Integer.MAX_VALUE);

    }

    public boolean isNoMonthDays() {

        return (getMonthDayMask() == 0);
    }

    public int getWeekDayMask() {

        int value = 0;

        // A missing week-day set reads as mask 0 instead of being passed to Util.
        if (weekDays != null)
                value = Util.toIntValue( weekDays );

        return value;

    }

    public void setWeekDays(int weekDays) {

        this.weekDays = Util.toBitSet( weekDays );

    }

    public int getHourMask() {

        return Util.toIntValue(hours );

    }

    public void setHours(int hours) {

        this.hours = Util.toBitSet( hours );

    }

    public BitSet getMonthDays() {
            return monthDays;
    }

    public void setMonthDays(BitSet monthDays) {
            this.monthDays = monthDays;
    }

    public BitSet getWeekDays() {
            return weekDays;
    }

    public void setWeekDays(BitSet weekDays) {
            this.weekDays = weekDays;
    }

    @Override
    public EscalationTime clone() throws CloneNotSupportedException {

        // super.clone copies field references, so each BitSet below is replaced with a copy of its
        // own on the new object.
        EscalationTime obj = (EscalationTime)super.clone();

        if (monthDays != null) {
                obj.setMonthDays((BitSet)(this.monthDays.clone()));
        }

        if (weekDays != null) {
                obj.setWeekDays((BitSet)(this.weekDays.clone()));
        }

        if (hours != null) {
                obj.setHours((BitSet)(this.hours.clone()));
        }

        return obj;
    }

    @Override
    public int hashCode() {
            final int prime = 31;
            int result = 1;
            // Built from the same four fields that equals compares, so equal objects give equal
            // hashes.
            result = prime * result + ((hours == null) ? 0 : hours.hashCode());
            
            result = prime * result + minute; // O.K. since minutes is a primitive
            result = prime * result + ((monthDays == null) ? 0 : monthDays.hashCode());
            result = prime * result + ((weekDays == null) ? 0 : weekDays.hashCode());
            return result;
    }

    @Override
    public boolean equals(Object obj) {

        if (this == obj)
                return true;
        if (obj == null)
                return false;

        // Exact class match, so a subclass instance never equals an instance of this class.
        if (getClass() != obj.getClass())
                return false;

        EscalationTimeImpl other = (EscalationTimeImpl) obj;

        // hours check
        if (!EqualsUtil.isBitSetEqual( hours, other.hours )) {
                return false;
        }

        // minutes check
        if (minute != other.minute){
                return false;
        }

        // monthDays check
        if (!EqualsUtil.isBitSetEqual( monthDays, other.monthDays)) {
                return false;
        }

        // weekDays check
        if (!EqualsUtil.isBitSetEqual( weekDays, other.weekDays )) {
                return false;
        }

        return true;

    }

    @Override
    public String toString() {

        return new ToStringBuilder(this,ToStringStyleFactory.getToStringStyle()).
                append("Month Days", monthDays).
                append("Week Days", weekDays).
                append("Hours", hours).
                append("Minute", minute).
                toString();
    }
    
	@Override
	public boolean isScheduleEmpty() {	
		// Only month days and week days count here; an object with hours selected but no day bits
		// in either set is still reported as empty.
		if(getMonthDays().isEmpty() && getWeekDays().isEmpty() )
			return true;
		else
			return false;
	}
}
