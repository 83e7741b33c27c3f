/*
 * Plugin filter call that turns a report schedule's stored fields into its next run time.
 * filterAPICall reads the start, recurrence string, next run, type code, previous run and end time
 * by position. It builds a ScheduleJob from them and from the recurrence's key/value pairs, then
 * asks Scheduler.calculateNextRun for the next run. It answers with three values: the new next
 * run, a carried-over run time and a finished flag. A server user for the local server is built on
 * the first call and kept in this instance.
 */
package com.zaldetra.arsys.plugins.report.schedule;

import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.api.ARServerUser;
import com.zaldetra.arsys.api.Timestamp;
import com.zaldetra.arsys.api.Value;
import com.zaldetra.arsys.arreporting.ARDataStructure;
import com.zaldetra.arsys.arreporting.Utilities;
import com.zaldetra.arsys.pluginsvr.plugins.ARFilterAPIPlugin;
import com.zaldetra.arsys.pluginsvr.plugins.ARPluginContext;
import com.zaldetra.arsys.pluginsvr.plugins.ARPluginInfo;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ReportSchedulerPlugin extends ARFilterAPIPlugin {

	private final ARPluginInfo pluginInfo;
	private final String serverName;
	private ARServerUser serverUser = null;
	
	public ReportSchedulerPlugin() {
		this.pluginInfo = new ARPluginInfo("ARSYS.ARF.REPORTSCHEDULER", this);
		this.serverName = "localhost";
	}
	
	/**
	 * Timestamps here count seconds, as the start conversion multiplies by 1000. Lists shorter
	 * than six return null, and exactly seven values mark an escalation call. Index 3 must hold an
	 * Integer or the cast fails.
	 */
	public List<Value> filterAPICall(ARPluginContext context,
			List<Value> inValues) throws ARException {
		if (inValues.size() == 0)
			return null; // default behavior
		if (inValues.size() < 6) // default behavior
			return null;

		initServerUser(context);

		Timestamp startTime = (Timestamp) inValues.get(0).getValue();
		String recurrence = (String) inValues.get(1).getValue();
		Timestamp nextRun = (Timestamp) inValues.get(2).getValue();
		int jobType = ((Integer) inValues.get(3).getValue()).intValue();
		Timestamp prevRun = (Timestamp) inValues.get(4).getValue();
		Timestamp endTime = (Timestamp) inValues.get(5).getValue();

		boolean escCall = false;
		if (inValues.size() == 7) // a seventh value marks an escalation call
		{
			escCall = true;
		}
		
		// A missing start falls back to the current time cut to whole seconds, so 12:00:05.750
		// becomes 12:00:05.
		if(startTime == null)
		{
	        Calendar cal = Calendar.getInstance();
	        long curtime = cal.getTimeInMillis()/1000; // in secs
	        startTime = new Timestamp(curtime);
		}

		ScheduleJob job = new ScheduleJob();
		job.isEscCall = escCall;

		// Each recurrence item is parsed into key/value pairs and merged into reccurParams, so a
		// key repeated in a later item overwrites the earlier value; Scheduler casts these values
		// to String.
		List<String> arrList = ARDataStructure.processAsList(recurrence);

		// parse the data from the recurrence and store it in the schedule
		if (arrList.size() > 0) {

			for (int i = 0; i < arrList.size(); i++) {
				String val = arrList.get(i);

				if (val != null && val.length() > 0) {

					Map<String, String> map = ARDataStructure.processAsMap(val);
					if (map.size() > 0) 
					{
						Set<String> keys = map.keySet();
						for (String key : keys) 
						{
							job.reccurParams.put(key, map.get(key));
						}
					}
				}
			}
		}

		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(startTime.getValue() * 1000);
		job.setStart(c.getTime());
		// The incoming Value objects are stored rather than the unwrapped Timestamps, and
		// Scheduler unwraps them again.
		if(nextRun != null)
			job.setNextRun(inValues.get(2));
		if(prevRun != null)
			job.setPreviousRun(inValues.get(4));
		job.setType(jobType);

		context.logMessage(pluginInfo, 0, "Type=" + job.getType() 
				          + "\ndRecurrence=" + recurrence + " \nstartDate=" + job.getStart());

		// result: next run, previous next run, and a flag (1 = schedule finished)
		List<Value> list = new ArrayList<Value>();
		// If ParseException is thrown, it is logged and null comes back.
		try
		{
			// Only ParseException is caught; a NumberFormatException from a bad number in the
			// recurrence reaches the caller.
			Value val = new Value(new Timestamp(Scheduler.calculateNextRun(job, context, this.pluginInfo)));
			list.add(val);
			// The stored next run is passed on only for an escalation call that has one; otherwise
			// the incoming previous-run value goes back unchanged, possibly null.
			if(nextRun !=null && escCall)
				list.add(new Value(nextRun));
			else
				list.add(inValues.get(4));
			// With end 5000 and a computed run of 5600 the flag is 1. A one-time job reached
			// through an escalation call is also finished, whatever the end time.
			if((endTime !=null && ((Timestamp)val.getValue()).getValue() > endTime.getValue()) || (job.getType() == 0 && escCall))
				list.add(new Value(1));
			else
				list.add(new Value(0));
		}
		catch(ParseException pe)
		{
			context.logMessage(pluginInfo, 0, "Cannot calculate next run for dRecurrence=" + recurrence + ": " + pe.getMessage());
			return null;
		}
		
		return list;
	}
	
    /**
     * The user is built once, taking its port from TCD-Specific-Port and a private RPC queue only
     * when Plugin-Loopback-RPC-Socket is positive. The context is set again on every call so it
     * follows the current request.
     */
    private void initServerUser(ARPluginContext context) throws ARException
    {
        context.logMessage(0, "initServerUser()");
    	if (this.serverUser == null)
        {
            this.serverUser = new ARServerUser(context, "", this.serverName);
            int port = Utilities.getIntegerValue(context.getARConfigEntry("TCD-Specific-Port"));
            this.serverUser.setPort(port);
            int rpcnumber = Utilities.getIntegerValue(context.getARConfigEntry("Plugin-Loopback-RPC-Socket"));
            if (rpcnumber > 0) {
            	this.serverUser.usePrivateRpcQueue(rpcnumber);
            }
            this.serverUser.setVUIType(1);
        }
        this.serverUser.setUserContext(context);
    }
    
}
