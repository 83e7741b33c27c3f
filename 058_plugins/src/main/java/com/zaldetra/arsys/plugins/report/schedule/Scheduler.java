/*
 * Computes the next run of a report schedule held in a ScheduleJob. calculateNextRun dispatches on
 * the type code: 0 returns the start, 3 adds whole days itself, and 1, 2, 4 and 5 build a Schedule
 * through Schedule.parse. That Schedule then either initializes its times or steps from the stored
 * next run. Types 1 and 2 need the hours array stored in the job before their helper runs, and
 * every result depends on the current clock.
 */
package com.zaldetra.arsys.plugins.report.schedule;

import com.zaldetra.arsys.api.Timestamp;
import com.zaldetra.arsys.pluginsvr.plugins.ARPluginContext;
import com.zaldetra.arsys.pluginsvr.plugins.ARPluginInfo;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.StringTokenizer;

public class Scheduler {

	public Scheduler() {
	}

	/**
	 * Type 0 returns a new Date equal to the start, whatever the time now, and an unknown type
	 * returns null. Each helper checks the type again and throws ParseException on a mismatch.
	 */
	public static Date calculateNextRun(ScheduleJob job, 
			ARPluginContext context, ARPluginInfo pluginInfo)	throws ParseException {
		int type = job.getType();
		switch (type) {
		case 0: // once
	        Calendar cal = Calendar.getInstance();
	        cal.setTime(job.getStart());
	        return cal.getTime();
		case 1: // by minute
			job.setHours(getHoursOfDay(job));
			return getNextTimeByMinute(job, context, pluginInfo).getTime();
		case 2: // hourly
			job.setHours(getHoursOfDay(job));
			return getNextTimeHourly(job, context, pluginInfo).getTime();
		case 3: // daily
			return getNextTimeDaily(job, context, pluginInfo);
		case 4: // weekly
			return getNextTimeWeekly(job, context, pluginInfo);
		case 5: // monthly
			return getNextTimeMonthly(job, context, pluginInfo);
		default:
			return null;
		}
	}

	/**
	 * Splits a dash-separated list, so "1-3-5" gives {1, 3, 5}; StringTokenizer drops empty
	 * pieces, so "1--3" gives {1, 3}. Null is logged and gives an empty array, and a non-numeric
	 * item throws NumberFormatException.
	 */
	public static int[] parseDays(String buf, 
			ARPluginContext context, ARPluginInfo pluginInfo)
			throws ParseException {
		int[] days = null;

		if (buf == null) {
			context.logMessage(pluginInfo, 0, "ParseDays: buf was null");
			return new int[0];
		}
		StringTokenizer st = new StringTokenizer(buf.trim(), "-");
		String[] items = new String[st.countTokens()];
		for (int i = 0; st.hasMoreTokens(); i++) {
			items[i] = st.nextToken().trim();
		}
		days = new int[items.length];
		for (int i = 0; i < items.length; i++) {
			days[i] = Integer.parseInt(items[i]);
		}
		return days;
	}

	/**
	 * Each value is followed by one space, so {2, 7} becomes "2 7 "; null gives the empty string.
	 */
	public static final String displayIntArray(int[] array) {
		if (array == null)
			return "";
		StringBuffer tmp = new StringBuffer();
		for (int i = 0; i < array.length; i++) {
			tmp.append(array[i]);
			tmp.append(" ");
		}
		return tmp.toString();
	}

	/**
	 * Works in the default time zone from three calendars: now, the job start and the stored next
	 * run if present.
	 */
	private static Date getNextTimeDaily(final ScheduleJob job, 
			 ARPluginContext context, ARPluginInfo pluginInfo)
			throws ParseException {
		if (job.getType() != 3) {
			throw new ParseException("schedule is not daily", -1);
		}

		// now get the time that we collected the reports
		Calendar now = Calendar.getInstance();
		Calendar cal = (Calendar) now.clone();
		Calendar next = null;
		Calendar start = Calendar.getInstance();
		start.setTime(job.getStart());
        if(job.getNextRun() !=null)
        {
        	next = (Calendar)now.clone();
        	next.setTime(((Timestamp) job.getNextRun().getValue()).toDate());
        }
		
        // Without a stored next run, and likewise on any call that is not an escalation, the
        // result comes from now and the start alone.
        if(next == null)
		{
        	if(now.getTimeInMillis() < start.getTimeInMillis()) // start date in future
        	{
        		cal.setTime(start.getTime());
        	}
        	else if (now.getTimeInMillis() > start.getTimeInMillis()) // start date in past and avoid going into past for calculation
            {
            	// Example: start on an earlier day at 08:00:00, now 10:30, frequency 2. Today's
            	// 08:00 is before now, so two days are added, giving 08:00 two days ahead; at
            	// 07:30 today's 08:00 would be returned. Milliseconds stay those of now.
            	cal = (Calendar)now.clone();
            	resetTimeOnly(cal, job);
                if(cal.getTimeInMillis() < now.getTimeInMillis())
                    cal = getNextTimeDailyPart2(cal, job);
            }
        	else	// start date and current date are the same - so assume that need a nextrun
        	{
        		// Equality to the millisecond moves one full period past the start; start itself
        		// is changed, since the helper mutates its argument.
        		cal = getNextTimeDailyPart2(start, job);
        	}
		}
		else if(job.isEscCall)
		{
			// An escalation steps from the stored next run without comparing the result to now.
			cal = getNextTimeDailyPart2(next, job);
		}
		else	// not an escalation call
		{
        	if(now.getTimeInMillis() < start.getTimeInMillis()) // start date in future
        	{
        		cal.setTime(start.getTime());
        	}
        	else if (now.getTimeInMillis() > start.getTimeInMillis()) // start date in past and avoid going into past for calculation
            {
            	cal = (Calendar)now.clone();
            	resetTimeOnly(cal, job);
                if(cal.getTimeInMillis() < now.getTimeInMillis())
                    cal = getNextTimeDailyPart2(cal, job);
            }
        	else	// start date and current date are the same - so assume that need a nextrun
        	{
        		cal = getNextTimeDailyPart2(start, job);
        	}
		}
		context.logMessage(pluginInfo, 0, "\nCollect time after adjustment is: "+ now.getTime());
		return cal.getTime();
	}
	
	/**
	 * Adds the frequency in days to the given calendar, mutating and returning it, then takes
	 * hour, minute and second from the start. A next run on day 5 at 23:10 with frequency 1 and a
	 * 06:00 start gives day 6 at 06:00. A missing frequency throws NumberFormatException.
	 */
	public static Calendar getNextTimeDailyPart2(Calendar cal, ScheduleJob job)
	{
		int days = new Integer((String) job.reccurParams.get("frequency")).intValue();
		cal.add(Calendar.DATE, days);
		resetTimeOnly(cal, job);
		return cal;
	}

	private static Date getNextTimeWeekly(final ScheduleJob job, 
			ARPluginContext context, ARPluginInfo pluginInfo)
			throws ParseException {
		if (job.getType() != 4) {
			throw new ParseException("schedule is not weekly", -1);
		}
		// Weekly schedules pass type code 3 with the frequency and weekday list; hours and the
		// month fields are null.
		Schedule alloc = Schedule.parse(3, 
				new Integer((String) job.reccurParams.get("frequency")), 
				null, 
				Scheduler.parseDays((String) job.reccurParams.get("weekdays"), context, pluginInfo), 
				null, null, null, job.getStart());

		Calendar next = null;
		Calendar cal = Calendar.getInstance();
		// False only when a stored next run exists and is not later than now.
		boolean useInitialTime = (job.getNextRun() == null);
		if(!useInitialTime) // a next run in the future still uses the initial time
		{
			java.util.Date nextrun = ((Timestamp) job.getNextRun().getValue()).toDate();
			java.util.Date now = new java.util.Date();
			if(nextrun.getTime() > now.getTime())
				useInitialTime = true;
		}
		
		// A normal call takes the Schedule's initial times. An escalation with a stored next run
		// steps from it instead and uses the initial times when the step lands before now.
		if(!job.isEscCall)
		{
			cal.setTime(alloc.initializeScheduleTimes(useInitialTime)); 
		}
		else
		{
			if(job.getNextRun() !=null)
			{
	        	next = Calendar.getInstance();
	        	next.setTime(((Timestamp) job.getNextRun().getValue()).toDate());
	        	cal.setTime(alloc.getNextTime(next.getTime(), useInitialTime));
	        	Calendar now = Calendar.getInstance();
	        	if(cal.getTimeInMillis() < now.getTimeInMillis())
	        		cal.setTime(alloc.initializeScheduleTimes(useInitialTime));
			}
			else
			{
				cal.setTime(alloc.initializeScheduleTimes(useInitialTime));				
			}
		}
		return cal.getTime();	
	}

	private static Date getNextTimeMonthly(final ScheduleJob job, 
			ARPluginContext context, ARPluginInfo pluginInfo)
			throws ParseException {
		if (job.getType() != 5) {
			throw new ParseException("schedule is not monthly", -1);
		}

		// Both keys are optional: an absent one passes null to Schedule.parse, while a non-numeric
		// value throws NumberFormatException.
		Integer dayofMonth = null;
		String monthdaystr = (String) job.reccurParams.get("dayofmonth"); 
		if(monthdaystr != null)
			dayofMonth = new Integer(monthdaystr);

		Integer weekofMonth = null;
		String weekofMonthstr = (String) job.reccurParams.get("weekofmonth");
		if(weekofMonthstr != null)
			weekofMonth = new Integer(weekofMonthstr);

		Schedule alloc = Schedule.parse(4, 
				new Integer((String) job.reccurParams.get("frequency")),
				null, 
				Scheduler.parseDays((String) job.reccurParams.get("weekdays"), context, pluginInfo), 
				weekofMonth, 
				null, 
				dayofMonth, 
				job.getStart());

		Calendar next = null;
		Calendar cal = Calendar.getInstance();
		boolean useInitialTime = (job.getNextRun() == null);
		if(!useInitialTime) // a next run in the future still uses the initial time
		{
			java.util.Date nextrun = ((Timestamp) job.getNextRun().getValue()).toDate();
			java.util.Date now = new java.util.Date();
			if(nextrun.getTime() > now.getTime())
				useInitialTime = true;
		}
		
		if(!job.isEscCall)
		{
			cal.setTime(alloc.initializeScheduleTimes(useInitialTime)); 
		}
		else
		{
			if(job.getNextRun() !=null)
			{
	        	next = Calendar.getInstance();
	        	next.setTime(((Timestamp) job.getNextRun().getValue()).toDate());
	        	cal.setTime(alloc.getNextTime(next.getTime(), useInitialTime));
	        	Calendar now = Calendar.getInstance();
	        	if(cal.getTimeInMillis() < now.getTimeInMillis())
	        		cal.setTime(alloc.initializeScheduleTimes(useInitialTime));
			}
			else
			{
				cal.setTime(alloc.initializeScheduleTimes(useInitialTime));				
			}
		}
		return cal.getTime();	
	}

	/**
	 * Copies one field of the job start into cal and leaves the rest; the start is read through a
	 * new default-zone Calendar each time.
	 */
	protected static void resetHourOfDay(final Calendar cal, ScheduleJob job) {
		Calendar c = Calendar.getInstance();
		c.setTime(job.getStart());
		cal.set(Calendar.HOUR_OF_DAY, c.get(Calendar.HOUR_OF_DAY));

	}

	protected static void resetMinuteOfHour(final Calendar cal, 
			final ScheduleJob job) {
		Calendar c = Calendar.getInstance();
		c.setTime(job.getStart());
		cal.set(Calendar.MINUTE, c.get(Calendar.MINUTE));
	}

	protected static void resetSecondOfMinute(final Calendar cal, 
			final ScheduleJob job) {
		Calendar c = Calendar.getInstance();
		c.setTime(job.getStart());
		cal.set(Calendar.SECOND, c.get(Calendar.SECOND));
	}

	protected static void resetMinute(final Calendar cal, 
			final ScheduleJob job) {
		Calendar c = Calendar.getInstance();
		c.setTime(job.getStart());
		cal.set(Calendar.MINUTE, c.get(Calendar.MINUTE));

	}

	/**
	 * Date and milliseconds stay as they were, so day 9 at 10:30:12.400 with an 08:15:00 start
	 * becomes day 9 at 08:15:00.400.
	 */
	private static void resetTimeOnly(Calendar cal, ScheduleJob job) {
		resetHourOfDay(cal, job);
		resetMinuteOfHour(cal, job);
		resetSecondOfMinute(cal, job);
	}

	/**
	 * By-minute schedules pass type code 0 and the hours array already stored by calculateNextRun;
	 * the Calendar itself is returned.
	 */
	private static Calendar getNextTimeByMinute(final ScheduleJob job, 
			ARPluginContext context, ARPluginInfo pluginInfo)
			throws ParseException {
		if (job.getType() != 1) {
			throw new ParseException("schedule is not daily", -1);
		}

		Schedule alloc = Schedule.parse(0, 
				new Integer((String) job.reccurParams.get("frequency")),
				job.getHours(), 
				Scheduler.parseDays((String) job.reccurParams.get("weekdays"), context, pluginInfo), 
				null, null, null, job.getStart());

		Calendar next = null;
		Calendar cal = Calendar.getInstance();
		boolean useInitialTime = (job.getNextRun() == null);
		if(!useInitialTime) // a next run in the future still uses the initial time
		{
			java.util.Date nextrun = ((Timestamp) job.getNextRun().getValue()).toDate();
			java.util.Date now = new java.util.Date();
			if(nextrun.getTime() > now.getTime())
				useInitialTime = true;
		}
		
		if(!job.isEscCall)
		{
			cal.setTime(alloc.initializeScheduleTimes(useInitialTime));
		}
		else
		{
			if(job.getNextRun() !=null)
			{
	        	next = Calendar.getInstance();
	        	next.setTime(((Timestamp) job.getNextRun().getValue()).toDate());
	        	cal.setTime(alloc.getNextTime(next.getTime(), useInitialTime));
	        	Calendar now = Calendar.getInstance();
	        	if(cal.getTimeInMillis() < now.getTimeInMillis())
	        		cal.setTime(alloc.initializeScheduleTimes(useInitialTime));
			}
			else
			{
				cal.setTime(alloc.initializeScheduleTimes(useInitialTime));				
			}
		}
		return cal;
	}

	/**
	 * Splits the hours entry on dashes, so "9-12-17" gives {9, 12, 17}. Unlike parseDays, empty
	 * pieces stay, and "9--17" fails in parseInt. Only a string of dashes alone leaves no pieces
	 * and raises the ParseException; an empty string gives one empty piece and a
	 * NumberFormatException.
	 */
	private static int[] getHoursOfDay(ScheduleJob job) throws ParseException {
    	
        String hoursString = (String) job.reccurParams.get("hours");
        String[] stringHours = hoursString.split("-");

        if (stringHours.length == 0) {
            throw new ParseException(
                    "Specify hours for By-Minute and Hourly type schedules", -1);
        }

        int len = stringHours.length;
        int[] intHours = new int[len];

        for (int i = 0; i < len; i++) {
            intHours[i] = Integer.parseInt(stringHours[i]);
        }

        return intHours;
    }

	/**
	 * Hourly schedules pass type code 1 and, like by-minute ones, depend on the hours array stored
	 * by calculateNextRun.
	 */
	private static Calendar getNextTimeHourly(final ScheduleJob job, 
			ARPluginContext context, ARPluginInfo pluginInfo)
			throws ParseException {
		if (job.getType() != 2) {
			throw new ParseException("schedule is not hourly", -1);
		}
		Schedule alloc = Schedule.parse(
				1, 
				new Integer((String) job.reccurParams.get("frequency")), 
				job.getHours(), 
				Scheduler.parseDays((String) job.reccurParams.get("weekdays"), context, pluginInfo), 
				null, null, null, job.getStart());

		Calendar next = null;
		Calendar cal = Calendar.getInstance();
		boolean useInitialTime = (job.getNextRun() == null);
		if(!useInitialTime) // a next run in the future still uses the initial time
		{
			java.util.Date nextrun = ((Timestamp) job.getNextRun().getValue()).toDate();
			java.util.Date now = new java.util.Date();
			if(nextrun.getTime() > now.getTime())
				useInitialTime = true;
		}
		if(!job.isEscCall)
		{
			cal.setTime(alloc.initializeScheduleTimes(useInitialTime));
		}
		else
		{
			if(job.getNextRun() !=null)
			{
	        	next = Calendar.getInstance();
	        	next.setTime(((Timestamp) job.getNextRun().getValue()).toDate());
	        	cal.setTime(alloc.getNextTime(next.getTime(), useInitialTime));
	        	Calendar now = Calendar.getInstance();
	        	if(cal.getTimeInMillis() < now.getTimeInMillis())
	        		cal.setTime(alloc.initializeScheduleTimes(useInitialTime));
			}
			else
			{
				cal.setTime(alloc.initializeScheduleTimes(useInitialTime));				
			}
		}
		return cal;
	}	
	
	
}
