/*
 * Holds a time value as a single long, set directly or parsed from a string. equals, hashCode and
 * compareTo all work only on that long. The String constructor tries three parsers in turn: a
 * plain integer, then the pattern "hh.mm.ss a" read in UTC, then DateTimeUtil.parseDateTime. It
 * stores 0 when none of them succeeds.
 */
package com.zaldetra.arsys.domain.value.impl;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.etc.ToStringStyleFactory;
import com.zaldetra.arsys.domain.utils.DateTimeUtil;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.apache.commons.lang3.builder.ToStringBuilder;

/**
 * Represents a time value that does not contain date information
 */
public class Time implements Cloneable, Serializable, Comparable<Time> {

    private static final long serialVersionUID = 3267989058806514138L;
    
	/**
	 * Stored as given by the long constructor and setters; the string constructor stores seconds,
	 * such as 3600 for one in the morning.
	 */
	private long time;
    
    public Time() {
        // 0000 is an octal literal, so the value is 0.
        this.time = 0000;
    }
    
    public Time( long value ) {
        this.time = value;
    }
    
    public Time( String timeString ){
    	// Held as an int, so each parsed result is narrowed by a cast before it is stored.
    	int value = 0;
    	
    	try {
    		// A plain integer string is stored as it is, so "3600" gives 3600; any Throwable moves
    		// on to the next parser.
    		value = Integer.parseInt(timeString);
    	} catch (Throwable numberException) {
    		try {
                // Uses the default locale for the AM/PM marker and the UTC time zone.
                DateFormat formatter = new SimpleDateFormat( "hh.mm.ss a" );
                formatter.setTimeZone( TimeZone.getTimeZone( "UTC" ) );
                Date date = formatter.parse( timeString );
                // Seconds since the epoch for that time on 1 January 1970 in UTC, so
                // "01.00.00 AM" gives 3600.
                value = (int)( date.getTime() / 1000 );
            } catch ( ParseException dateException ) {
                try {
        			// Last fallback, used only when the "hh.mm.ss a" pattern fails.
        			Date date = DateTimeUtil.parseDateTime(timeString, null, 2);
        			// Keeps only the time of day from the parsed date, as computed by
        			// DateTimeUtil, narrowed to int.
        			value = (int) DateTimeUtil.buildTimeOfDayFromDate(date).getValue();
        		} catch (ARException timeException) {
        			// unparsable input leaves the value at 0
        		}
            }
    	}
    	
    	this.time = value;
    }
    
    public void setValue(long value){
        this.time = value;
    }
    
    public void setValue(Time tm){
        // Copies tm's value, so later changes to tm do not affect this object; tm must be
        // non-null.
        this.time = tm.getValue();
    }
    
    public long getValue(){
        return this.time;
    }
    
    public String toString() {
        return new ToStringBuilder(this, ToStringStyleFactory.getToStringStyle())
        	.append("Time", time)
        	.toString();        
    }
    
    public String toString(Locale locale) {
      	// The locale-specific text comes entirely from DateTimeUtil.formatTimeOfDay.
      	return DateTimeUtil.formatTimeOfDay(this, locale);
     }	
    
    /**
     * {@inheritDoc}
     */
    @Override
    public boolean equals(Object obj) {
    	// When comparing handle nulls correctly
        if(!(obj instanceof Time))
            return false;

       	// Reached only after the instanceof check, which already returned false for null.
       	if(this == obj)
    		return true;     

        Time rhs = (Time) obj;
        // Two Time objects are equal exactly when their stored longs match.
        return new EqualsBuilder()
	        .append(this.time, rhs.time)
	        .isEquals();
    }
    
	/**
     * {@inheritDoc}
     */    
    public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
    
    /**
     * {@inheritDoc}
     */    
    public int hashCode() {
    	// Hashes the same single field that equals compares.
    	return new HashCodeBuilder(17, 37).append(this.time)
		    .toHashCode();					
    }
    
    /**
     * {@inheritDoc}
     */    
    @Override
    public int compareTo(Time o) {
    	// compared explicitly, since subtracting the long values could overflow an int
    	if(this.time == o.getValue()){
    		return 0;
    	}else if(this.time < o.getValue()){
    		// For example, 10 against 20 gives -1, and 20 against 10 gives 1.
    		return -1;
    	}else{
    		return 1;
    	}
    }
     
}
