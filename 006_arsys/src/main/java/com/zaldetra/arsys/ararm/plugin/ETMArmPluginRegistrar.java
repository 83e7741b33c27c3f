/*
 * Singleton that keeps two lists of data plugins, raw and aggregation, and at most one
 * configuration plugin with its context. Each data plugin is initialised with a new context at
 * registration. Notify methods walk a snapshot copy of a list and catch each plugin's Throwable,
 * so one failing plugin does not stop delivery to the rest. Definitions and shutdown reach both
 * lists, raw measures only raw plugins, aggregations only aggregation plugins.
 */
package com.zaldetra.arsys.ararm.plugin;

import com.zaldetra.arsys.ararm.config.ETMConfig;
import com.zaldetra.arsys.ararm.data.Aggregation;
import com.zaldetra.arsys.ararm.data.RawMeasure;
import com.zaldetra.arsys.ararm.transaction.ArmDefinition;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * This class keeps the registered plugins and notifies them of definitions,
 * measurements, aggregations and shutdown
 * 
 *
 */
public class ETMArmPluginRegistrar implements ArmPluginRegistrar {
	private static ETMArmPluginRegistrar instance = new ETMArmPluginRegistrar();
	/**
	 * Synchronized lists make single calls atomic; iteration still needs the list lock, hence the
	 * snapshots and the synchronized blocks in unregister.
	 */
	private List<RawDataPlugin> rawDataPlugins = Collections.synchronizedList(new ArrayList<RawDataPlugin>());
	private List<AggregationDataPlugin> aggregationDataPlugins = Collections
			.synchronizedList(new ArrayList<AggregationDataPlugin>());
	private ETMArmConfigurationContext configurationContext;
	/**
	 * Kept alongside configurationContext; both are replaced together on register and cleared
	 * together on unregister.
	 */
	private ArmConfigurationPlugin configurationPlugin;

	private ETMArmPluginRegistrar() {
		// singleton
	}

	static ETMArmPluginRegistrar getInstance() {
		return instance;
	}

	public void notifyDefinitions(Collection<ArmDefinition> definitions) {
		// Copying the list lets plugins register or unregister during a callback without breaking
		// this loop.
		for (ArmPlugin listener : new ArrayList<RawDataPlugin>(rawDataPlugins)) {
			try {
				listener.handleDefinitions(definitions);
			} catch (Throwable t) {
				t.printStackTrace();
			}
		}
		for (ArmPlugin listener : new ArrayList<AggregationDataPlugin>(aggregationDataPlugins)) {
			try {
				listener.handleDefinitions(definitions);
			} catch (Throwable t) {
				t.printStackTrace();
			}
		}
	}

	public void notifyMeasurments(Collection<RawMeasure> measures) {
		for (RawDataPlugin plugin : new ArrayList<RawDataPlugin>(rawDataPlugins)) {
			try {
				plugin.handleMeasurements(measures);
			} catch (Throwable t) {
				t.printStackTrace();
			}
		}
	}

	public void notifyAggregations(Collection<Aggregation> aggregations) {
		for (AggregationDataPlugin plugin : new ArrayList<AggregationDataPlugin>(aggregationDataPlugins)) {
			try {
				plugin.handleAggregations(aggregations);
			} catch (Throwable t) {
				t.printStackTrace();
			}
		}
	}

	public void notifyShutdown() {
		for (ArmPlugin plugin : new ArrayList<RawDataPlugin>(rawDataPlugins)) {
			try {
				plugin.shutdown();
			} catch (Throwable t) {
				t.printStackTrace();
			}
		}
		for (ArmPlugin plugin : new ArrayList<AggregationDataPlugin>(aggregationDataPlugins)) {
			try {
				plugin.shutdown();
			} catch (Throwable t) {
				t.printStackTrace();
			}
		}
	}
	
	@Override
	public void registerRawDataPlugin(RawDataPlugin rawDataPlugin) {
		// init runs before add, so a plugin gets no notifications before it is initialised; if
		// init throws, it is never added. No duplicate check: adding one plugin twice delivers
		// everything twice.
		rawDataPlugin.init(new ETMArmConfigurationContext(ETMConfig.getConfigurationData()));
		rawDataPlugins.add(rawDataPlugin);
	}

	@Override
	public void registerAggregationDataPlugin(AggregationDataPlugin plugin) {
		plugin.init(new ETMArmConfigurationContext(ETMConfig.getConfigurationData()));
		aggregationDataPlugins.add(plugin);
	}

	@Override
	public void registerConfigurationPlugin(
			ArmConfigurationPlugin configurationPlugin) {
		if (configurationPlugin == null)
			return;
		// Revokes the previous plugin's context so its later calls throw.
		if (configurationContext != null) {
			configurationContext.setValid(false);
		}

		configurationContext = new ETMArmConfigurationContext(ETMConfig.getConfigurationData());
		this.configurationPlugin = configurationPlugin;
		// Fields are set before initPlugin, so getConfigurationPlugin already returns the new
		// plugin during the callback.
		configurationPlugin.initPlugin(configurationContext);
	}

	@Override
	public void unregisterRawDataPlugin(RawDataPlugin rawDataPlugin) {
		if (rawDataPlugin == null)
			return;
		// The plugin is shut down even if no registered plugin matches it.
		rawDataPlugin.shutdown();
		synchronized (rawDataPlugins) {
			for (Iterator<RawDataPlugin> iterator = rawDataPlugins.iterator(); iterator
					.hasNext();) {
				RawDataPlugin plugin = iterator.next();
				// Matching is by getName, not identity; only the first plugin with that name is
				// removed.
				if (plugin.getName().equals(rawDataPlugin.getName())) {
					iterator.remove();
					return;
				}
			}
		}
	}

	@Override
	public void unregisterAggregationDataPlugin(
			AggregationDataPlugin aggregationDataPlugin) {
		if (aggregationDataPlugin == null)
			return;
		aggregationDataPlugin.shutdown();

		synchronized (aggregationDataPlugins) {
			for (Iterator<AggregationDataPlugin> iterator = aggregationDataPlugins
					.iterator(); iterator.hasNext();) {
				AggregationDataPlugin plugin = iterator.next();
				if (plugin.getName().equals(aggregationDataPlugin.getName())) {
					iterator.remove();
					return;
				}
			}
		}
	}

	@Override
	public void unregisterConfigurationPlugin(
			ArmConfigurationPlugin configurationPlugin) {
		if (configurationPlugin == null)
			return;
		// Any non-null argument clears the current plugin; it is not compared with the stored one.
		if (configurationContext != null) {
			configurationContext.setValid(false);
		}

		configurationContext = null;
		this.configurationPlugin = null;
	}

	/* (non-Javadoc)
	 * @see com.zaldetra.arsys.ararm.plugin.ArmPluginRegistrar#getConfigurationPlugin()
	 */
	@Override
	public ArmConfigurationPlugin getConfigurationPlugin() {
		return configurationPlugin;
	}

	@Override
	public List<String> getPluginNames() {
		// Raw plugin names come first, then aggregation names; equal names are all kept.
		LinkedList<String> ret = new LinkedList<String>();
		for (ArmPlugin plugin : new ArrayList<RawDataPlugin>(rawDataPlugins)) {
			ret.add(plugin.getName());
		}
		for (ArmPlugin plugin : new ArrayList<AggregationDataPlugin>(aggregationDataPlugins)) {
			ret.add(plugin.getName());
		}
		return ret;
	}

}
