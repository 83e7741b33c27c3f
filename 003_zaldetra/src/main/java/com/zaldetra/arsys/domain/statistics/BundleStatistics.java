/*
 * Mutable holder for a stop time and a restart time in milliseconds plus an IDLE or RESTARTING
 * state; a new instance starts IDLE with both times at 0 until the setters are called.
 */
package com.zaldetra.arsys.domain.statistics;

public class BundleStatistics
{
    public enum State
    {
        IDLE, RESTARTING
    }
    
    private long lastStopTimeMS;
    private long lastRestartTimeMS;
    private State state = State.IDLE;
    
    public long getLastStopTimeMS()
    {
        return lastStopTimeMS;
    }
    
    public void setLastStopTimeMS(long lastStopTimeMS)
    {
        this.lastStopTimeMS = lastStopTimeMS;
    }
    
    public long getLastRestartTimeMS()
    {
        return lastRestartTimeMS;
    }

    public void setLastRestartTimeMS(long lastStartTimeMS)
    {
        this.lastRestartTimeMS = lastStartTimeMS;
    }

    public State getState()
    {
        return state;
    }

    public void setState(State state)
    {
        this.state = state;
    }
}
