/*
 * Keeps a pool of SimpleDateFormat objects that share one pattern and an optional time zone, so
 * each convert call works on a formatter only it holds until the formatter is checked back in.
 * Both convert methods check out, use and check in inside finally. Validation accepts every
 * formatter, and destroy and shelve do nothing.
 */
package com.zaldetra.arsys.server.domain.util.date.pool;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.server.domain.pool.BlockingObjectPool;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class DateTimeFormatResourcePool<T extends DateFormat> extends BlockingObjectPool<SimpleDateFormat>{
	
	private String dateTimePattern  = "yyyyMMdd";
	/**
	 * When null, createObject leaves each formatter on the JVM default time zone.
	 */
	private TimeZone timeZone;
	
	public DateTimeFormatResourcePool(int maxIdle, int maxTotal, String dateTimePattern){
		this(maxIdle,maxTotal,dateTimePattern ,null);
	}
	
	public DateTimeFormatResourcePool(int maxIdle, int maxTotal, String dateTimePattern, TimeZone timeZone){
		super(maxIdle,maxTotal);
		this.dateTimePattern = dateTimePattern;
		this.timeZone = timeZone;
	}

	@Override
	public SimpleDateFormat createObject() {
		SimpleDateFormat sdf = new SimpleDateFormat(dateTimePattern);
		if (timeZone != null) {
			sdf.setTimeZone(timeZone);
		}
		return sdf;
	}
	
	/**
	 * Parse failures are rethrown as ARException with codes 1 and 8957, and the formatter goes
	 * back to the pool either way.
	 */
	public Date convert(String string) throws ARException {
		SimpleDateFormat dateFormat = null;
		try{
			dateFormat = checkOut();
			return dateFormat.parse(string);
		}catch(ParseException e){
			throw new ARException(1, 8957, e);
		}finally{
			// This is null only if checkOut itself failed, and then there is nothing to return.
			if(dateFormat != null){
				checkIn(dateFormat);
			}
		}
    }

    public String convert(Date date) throws ARException {
    	SimpleDateFormat dateFormat = null;
    	try{
    		dateFormat = checkOut();
    		return dateFormat.format(date);
    	}finally{
			if(dateFormat != null){
				checkIn(dateFormat);
			}
		}
    }

	@Override
	public boolean validateObject(SimpleDateFormat obj) throws ARException {
		return true;
	}
	
	@Override
	public void destroyObject(SimpleDateFormat obj) {

	}

	@Override
	public void shelveObject(SimpleDateFormat obj) throws ARException {
	}
	
}
