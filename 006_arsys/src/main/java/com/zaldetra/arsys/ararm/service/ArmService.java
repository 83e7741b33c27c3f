/*
 * Routes ARM data through one ArmPluginNotifier. The constructor builds an ArmAggregator over the
 * given configuration and registers it as the first raw-data plugin, so the aggregator and any
 * plugins added later receive the measures and definitions passed to notify. Definitions are
 * registered in, and unregistered from, the configuration that ETMConfig returns.
 */
package com.zaldetra.arsys.ararm.service;

import com.zaldetra.arsys.ararm.aggregation.ArmAggregator;
import com.zaldetra.arsys.ararm.config.ConfigurationData;
import com.zaldetra.arsys.ararm.config.ETMConfig;
import com.zaldetra.arsys.ararm.data.RawMeasure;
import com.zaldetra.arsys.ararm.plugin.ArmPluginNotifier;
import com.zaldetra.arsys.ararm.plugin.RawDataPlugin;
import com.zaldetra.arsys.ararm.transaction.ArmDefinition;
import com.zaldetra.arsys.ararm.transaction.GUIDPool;

import org.opengroup.arm40.transaction.ArmID;

public class ArmService {
  
  private ArmAggregator aggregator;
  private ArmPluginNotifier armNotifier = new ArmPluginNotifier();

  public ArmService(ConfigurationData configurationData) {
    this.aggregator = new ArmAggregator(configurationData,armNotifier);
    registerRawDataPlugin(aggregator);
  }
  
  public void unregisterDefinition(ArmID regID) {
    ETMConfig.getConfigurationData().unregisterDefinition(regID);
  }
  public void notify(RawMeasure measure) {
    armNotifier.notify(measure);
  }
  
  public void notify(ArmDefinition armDefinition) {
    // The definition is recorded in the configuration before any plugin is told about it.
    ETMConfig.getConfigurationData().registerDefinition(armDefinition);
    armNotifier.notify(armDefinition);
  }
  
  public void registerRawDataPlugin(RawDataPlugin plugin) {
    armNotifier.registerPlugin(plugin);
  }
  
  /**
   * GUIDPool is a process-wide singleton, so this also shuts the pool down for every other user of
   * it.
   */
  public void shutdown() {
    armNotifier.shutdown();
   GUIDPool.getInstance().shutdown();
  }

  public ArmAggregator getAggregator() {
    return aggregator;
  }

}
