/*
 * Mutable holder for one next-run calculation, filled by the plugin and read and updated by
 * Scheduler. It carries the start, type code, previous and next run values, the recurrence's
 * key/value strings and the escalation flag.
 */
package com.zaldetra.arsys.plugins.report.schedule;

import com.zaldetra.arsys.api.Value;

import java.util.Date;
import java.util.HashMap;

public class ScheduleJob {

    private Date start;
    private int type;
    private java.util.Locale locale;
    private Value previousRun;
    private Value nextRun;
    private String jobId;

   
    /**
     * Scheduler reads the keys frequency, weekdays, hours, dayofmonth and weekofmonth and casts
     * each value to String.
     */
    public HashMap<String,Object> reccurParams = new HashMap<String,Object>();
    public boolean isEscCall;
    
    public ScheduleJob()
    {        
    }

    public Date getStart() 
    {
        return start;
    }

    public void setStart(Date start) 
    {
        this.start = start;
    }

    public int getType() 
    {
        return type;
    }

    public void setType(int type) 
    {
        this.type = type;
    }

    public java.util.Locale getLocale() 
    {
        return locale;
    }

    public void setLocale(java.util.Locale locale) 
    {
        this.locale = locale;
    }

    public Value getPreviousRun() 
    {
        return previousRun;
    }

    public void setPreviousRun(Value previousRun) 
    {
        this.previousRun = previousRun;
    }

    public Value getNextRun() 
    {
        return nextRun;
    }

    public void setNextRun(Value nextRun) 
    {
        this.nextRun = nextRun;
    }

    public String getJobId() 
    {
        return jobId;
    }

    public void setJobId(String jobId) 
    {
        this.jobId = jobId;
    }
     
    /**
     * Set by calculateNextRun from the hours entry before a by-minute or hourly helper reads it;
     * the array is stored and returned as is.
     */
    private int[] hoursOfDay;


    public void setHours(int[] hours) {
        hoursOfDay = hours;
    }

    public int[] getHours() {
        return hoursOfDay;
    }

   
}
