package com.zaldetra.arsys.server.domain.statistics.ararm.monitor;

import com.zaldetra.arsys.ararm.data.ComponentDefinition;

import org.opengroup.arm40.transaction.ArmTransactionDefinition;

/**
 * Basic interface for some part of the system which
 * should be monitored by ARM-API.
 */
public interface ARMonitoredComponent
{
    /**
     * Get component definition.
     * @return ComponentDefinition object
     */
    ComponentDefinition getComponentDefinition();

    /**
     * Get ARM transaction definition.
     * @return ArmTransactionDefinition object
     */
    ArmTransactionDefinition getArmTransactionDefinition();
}
