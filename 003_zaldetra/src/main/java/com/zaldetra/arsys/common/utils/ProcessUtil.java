package com.zaldetra.arsys.common.utils;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.TimeZone;

import org.slf4j.Logger;

/**
 * Process Util collect the static methods and fields that are commonly used
 * among the platform Api.
 */
public class ProcessUtil {
	private static boolean _speedTest = false;
	private static boolean _speedTestDisplayLast = false;	
	private static int testLoop = 1;

	/**
	 * Static, so one set serves the whole JVM; the singleton instance is only a way to reach it.
	 */
	private static Collection<String> apiRunOnce = new HashSet<String>();
	private static final ProcessUtil _instance = new ProcessUtil();
	private static Logger log = PlatformLogFactory.getCommonLogger(ProcessUtil.class);	
    
	private ProcessUtil() {
	}

	public static ProcessUtil getInstance() {
		return _instance;
	}

	public boolean hasApiRunOnce(String apiName) {
		return apiRunOnce.contains(apiName);
	}

	/**
	 * Update the name of the API which has been called.
	 * 
	 * @param apiName
	 */
	public void updateAPIRunSet(String apiName) {
		// A set holds each name once, so calling this again with the same name changes nothing.
		if (!apiRunOnce.contains(apiName))
			apiRunOnce.add(apiName);
	}

	/**
	 * Measure the time used when execution of API or task methods.
	 * 
	 * @param start
	 * @param leadingMsg
	 */

	public void PrintProcessTime(long start, String leadingMsg) {
		long finish = System.currentTimeMillis();
		// start must come from System.currentTimeMillis for the difference to be in milliseconds.
		long elapsed_time = finish - start;
		log.debug("\n" + leadingMsg + " takes " + elapsed_time + " milliseconds.\n");
	}

	public boolean is_speedTest() {
		return _speedTest;
	}

	public boolean is_speedTestDisplayLast() {
		return _speedTestDisplayLast;
	}

	public int getTestLoop() {
		return testLoop;
	}

	/**
	 * Convert the milliseconds to a formatted time
	 * format mmm dd yyyy HH:mm:ss
	 * @param time
	 * @return formatted string of the time, using the default time zone
	 */

	public static String getFormatedTimeUsed(final long time)
	{
		DateFormat df = new SimpleDateFormat("MMM dd yyyy HH:mm:ss");
		// A new formatter per call lets this static method run on several threads, since
		// SimpleDateFormat holds mutable state.
		df.setTimeZone(TimeZone.getDefault());
		return df.format(new Date(time));		
	}
	
	/**
	 * Convert the elapsed time in milliseconds to formatted string leading by zeros
	 * hh:mm:ss -> example: 02:45:10
	 * dddd HH:mm:ss -> example: 100d 15:10:05
	 * @param elapsedTimeMilliSec -> elapsed time in milli seconds
	 * @return the formatted elapsed time
	 */
	public static String getElapsedTimeToFormatedString(final long elapsedTimeMilliSec)
	{
		// Negative input returns a message string instead of throwing, so callers always get text
		// back.
		if (elapsedTimeMilliSec<0L)
		{
			final String time="Wrong data: "+elapsedTimeMilliSec+" millisec";
			return time;
		}

		int hours;
		int minutes;
		int seconds;

		String days=null;
		long remHours=0;
		long remMinutes=0;
		long remSeconds=0;

	    // Days are removed first so hours stay below 24. For example, 90061000 ms is 1 day, 1 h, 1
	    // min and 1 s, printed "001d 01:01:01".
	    int day = (int)((float)(elapsedTimeMilliSec) / (float)(24*60*60*1000));
	    if (day>0)
	    {
	    	remHours = elapsedTimeMilliSec-(long)day*24L*60L*60L*1000L;
	    }
	    else
	    {
	    	remHours = elapsedTimeMilliSec;
	    }

	    hours = (int)((float)(remHours) / (float)(60*60*1000));
	    if (hours>0)
	    {
	    	remMinutes = remHours-(long)hours*60L*60L*1000L;
	    }
	    else
	    {
	    	remMinutes = remHours;
	    }

	    minutes = (int)((float)(remMinutes) / (float)(60*1000));
	    if (minutes>0)
	    {
	    	remSeconds = remMinutes-(long)minutes*60L*1000L;
	    }
	    else
	    {
	    	remSeconds = remMinutes;
	    }

	    // Milliseconds below a whole second are dropped, not rounded.
	    seconds = (int) (remSeconds / 1000);

	    String format = String.format("%%0%dd", 2); 
	    String secondsStr = String.format(format, seconds);
	    String minutesStr = String.format(format, minutes);
	    String hoursStr = String.format(format, hours);
	   
	    String time;	 
	    if (day>0)
	    {
	    	// "%03dd" pads days to at least three digits and adds a literal d. 1000 days prints
	    	// "1000d".
	    	String formatDay = String.format("%%0%ddd", 3); 
	    	days = String.format(formatDay, day);
	    	time = days + " " + hoursStr + ":" + minutesStr + ":" + secondsStr;	    	
	    }
	    else
	    {
	    	time = hoursStr + ":" + minutesStr + ":" + secondsStr;
	    }
	    
	    return time;
	}

}
