/*
 * Creates ARM transactions for plugin calls, identified by plugin type and plugin name. The
 * constructor registers those two contexts in that order and no metrics. getArmTransaction
 * therefore writes the type's name to index 0 and the plugin name to index 1.
 */
package com.zaldetra.arsys.server.domain.statistics.ararm.monitor;

import com.zaldetra.arsys.ararm.data.ARArmReservedContexts;
import com.zaldetra.arsys.server.domain.statistics.ararm.ARArmStatisticsConfigurator;
import com.zaldetra.arsys.server.domain.statistics.ararm.data.PluginType;

import java.util.Arrays;

import org.opengroup.arm40.transaction.ArmTransaction;

public class PluginArmMonitor extends AbstractARMonitoredComponent
{
    public PluginArmMonitor(ARArmStatisticsConfigurator armStatisticsConfigurator, String componentTypeName)
    {
        super(armStatisticsConfigurator, componentTypeName);
        initArmDefinitions();
    }

    private void initArmDefinitions()
    {
        initArmDefinitions(new String[]{
                ARArmReservedContexts.ContextNames.PLUGIN_TYPE.getName(),
                ARArmReservedContexts.ContextNames.NAME.getName()},
                null);
        initComponentDef(Arrays.asList(
                ARArmReservedContexts.ContextNames.PLUGIN_TYPE.getName(),
                ARArmReservedContexts.ContextNames.NAME.getName()),
                null);
    }

    public ArmTransaction getArmTransaction(PluginType pluginType, String pluginName)
    {
        // Each call returns a new transaction. pluginType must be non-null because its name is
        // read.
        ArmTransaction transaction = getNewArmTransaction();
        transaction.setContextValue(0, pluginType.getName());
        transaction.setContextValue(1, pluginName);
        return transaction;
    }
}
