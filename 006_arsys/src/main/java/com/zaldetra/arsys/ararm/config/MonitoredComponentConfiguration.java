/*
 * Per-component monitoring settings: the root component, the time monitoring ends, the transaction
 * definitions that count, and whether environment metrics are gathered. The two monitor methods
 * answer whether a given end time or transaction definition falls inside these settings.
 */
package com.zaldetra.arsys.ararm.config;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import org.opengroup.arm40.transaction.ArmID;

public class MonitoredComponentConfiguration
{
    private ArmID rootComponentID;
    private long monitorEndTimeMS;
    private Set<ArmID> monitoredTransactionDefIDs;
    private boolean monitorEnvMetrics;

    public MonitoredComponentConfiguration(final ArmID rootComponentID,
                                           final Collection<ArmID> monitoredTransactionDefIDs,
                                           final boolean monitorEnvMetrics)
    {
        this.rootComponentID = rootComponentID;
        // Copied into a new set, so later changes to the caller's collection don't reach it; a
        // null collection throws NullPointerException.
        this.monitoredTransactionDefIDs = new HashSet<>(monitoredTransactionDefIDs);
        // Long.MAX_VALUE means no end, so monitorRootComponent accepts every time until
        // setMonitorEndTimeMS is called.
        monitorEndTimeMS = Long.MAX_VALUE;
        this.monitorEnvMetrics = monitorEnvMetrics;
    }

    /**
     * @return time in ms when monitoring shall end
     */
    public long getMonitorEndTimeMS()
    {
        return monitorEndTimeMS;
    }

    /**
     * @return whether environment metrics shall be recorded for the component
     */
    public boolean isMonitorEnvMetrics()
    {
        return monitorEnvMetrics;
    }

    public void setMonitorEndTimeMS(long monitorEndTimeMS)
    {
        this.monitorEndTimeMS = monitorEndTimeMS;
    }

    public ArmID getRootComponentID()
    {
        return rootComponentID;
    }

    public Set<ArmID> getMonitoredTransactionDefIDs()
    {
        // Returns the internal set itself, so changes to it alter what monitorTransactionDefID
        // accepts.
        return monitoredTransactionDefIDs;
    }

    public boolean monitorRootComponent(final long componentEndTimeMS)
    {
        // The bound is inclusive: with an end of 1000, a component ending at 1000 is monitored and
        // one ending at 1001 is not.
        return (componentEndTimeMS <= monitorEndTimeMS);
    }

    public boolean monitorTransactionDefID(final ArmID tranDefID)
    {
        // An empty set acts as a wildcard that accepts every definition ID.
        return monitoredTransactionDefIDs.isEmpty() || monitoredTransactionDefIDs.contains(tranDefID);
    }
}
