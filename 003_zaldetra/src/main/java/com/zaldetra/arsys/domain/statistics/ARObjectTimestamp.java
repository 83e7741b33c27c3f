package com.zaldetra.arsys.domain.statistics;

/**
 * The time, in milliseconds, of the last operation of one kind on one type of server object. It
 * is read and set from different threads, so the value is volatile.
 */
public class ARObjectTimestamp
{
    private volatile long timestamp;

    public ARObjectTimestamp(long timestamp)
    {
        this.timestamp = timestamp;
    }

    public long getTimestamp()
    {
        return timestamp;
    }

    public void setTimestamp(long timestamp)
    {
        this.timestamp = timestamp;
    }

    @Override
    public String toString()
    {
        return "ARObjectTimestamp [timestamp=" + timestamp + "]";
    }
}
