package com.zaldetra.arsys.dataimport.helper;

/**
 * Counters of the running import, shared by the import job's parse listener and the progress
 * widgets: the records parsed so far, the records since the progress bar last wrapped, and the
 * start and end times in milliseconds (end 0 while the import runs).
 */
public final class ParseListenerData
{
    private static volatile int  totalCounter  = 0;
    private static volatile int  recordCounter = 0;
    private static volatile long startTime     = 0;
    private static volatile long endTime       = 0;

    private ParseListenerData()
    {
    }

    public static int getTotalCounter()
    {
        return totalCounter;
    }

    public static void setTotalCounter(int totalCounter)
    {
        ParseListenerData.totalCounter = totalCounter;
    }

    public static int getRecordCounter()
    {
        return recordCounter;
    }

    public static void setRecordCounter(int recordCounter)
    {
        ParseListenerData.recordCounter = recordCounter;
    }

    public static long getStartTime()
    {
        return startTime;
    }

    public static void setStartTime(long startTime)
    {
        ParseListenerData.startTime = startTime;
    }

    public static long getEndTime()
    {
        return endTime;
    }

    public static void setEndTime(long endTime)
    {
        ParseListenerData.endTime = endTime;
    }
}
