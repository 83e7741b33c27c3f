package com.zaldetra.arsys.ararm.plugin;

import java.util.List;

/**
 * The ArmPluginRegistrar interface defines methods which support consumers which
 * desire to integrate third party agents for handling per record and per
 * aggregation metric data logging, and configuration or consumers which desire
 * to enumerate the currently active plugins.
 * <p>
 * The registerRawDataPlugin and registerAggregationDataPlugin may be used to
 * give the per metric and aggregation handling capabilities respectively. They
 * indicate which plugin should be handling the aggregation and per metric
 * data.
 */
public interface ArmPluginRegistrar {
	/**
	 * Registers an instance of a RawDataPlugin instance
	 * 
	 * @param rawDataPlugin
	 *            - an instance of a RawDataPlugin
	 */
	public void registerRawDataPlugin(RawDataPlugin rawDataPlugin);
	/**
	 * Registers an instance of a AggregationDataPlugin instance
	 * 
	 * @param aggregationDataPlugin
	 *            - an instance of an AggregationDataPlugin
	 */
	public void registerAggregationDataPlugin(AggregationDataPlugin aggregationDataPlugin);
	/**
	 * Registers an instance of an ArmConfigurationPlugin instance
	 * 
	 * @param configurationPlugin
	 *            - an instance of a ConfigurationPlugin
	 */
	public void registerConfigurationPlugin(ArmConfigurationPlugin configurationPlugin);
	/**
	 * Unregisters an instance of a RawDataPlugin instance
	 * 
	 * @param rawDataPlugin
	 *            - an instance of a RawDataPlugin
	 */
	public void unregisterRawDataPlugin(RawDataPlugin rawDataPlugin);
	/**
	 * Unregisters an instance of a AggregationDataPlugin instance
	 * 
	 * @param aggregationDataPlugin
	 *            - an instance of an AggregationDataPlugin
	 */
	public void unregisterAggregationDataPlugin(AggregationDataPlugin aggregationDataPlugin);
	/**
	 * Unregisters an instance of an ArmConfigurationPlugin instance
	 * 
	 * @param configurationPlugin
	 *            - an instance of a ConfigurationPlugin
	 */
	public void unregisterConfigurationPlugin(ArmConfigurationPlugin configurationPlugin);
	/**
	 * Gets the last registered ArmConfigurationPlugin instance
	 * @return - an ArmConfigurationPlugin
	 */
	public ArmConfigurationPlugin getConfigurationPlugin();
	/**
	 * Returns a List of names of any AggregationDataPlugin or RawDataPlugin
	 * instances that have been registered
	 * 
	 * @return - List of names of any AggregationDataPlugin or
	 *         RawDataPlugin 
	 */
	public List<String> getPluginNames();
	/**
	 * Provides access to the plugin registrar instance. 
	 *
	 */
	public static class Registry {
		/**
		 * Retrieves a ArmPluginRegistrar instance for the caller to utilize
		 * when calling methods on the registrar or registering configuration
		 * and aggregation data monitors
		 * 
		 * @return a ArmPluginRegistrar instance
		 */
		public static ArmPluginRegistrar getPluginRegistrar() {
			// Every call returns the same ETMArmPluginRegistrar singleton. Plugins registered
			// through it are the ones ArmPluginNotifier delivers definitions, measures,
			// aggregations and shutdown to. Registering or unregistering a configuration plugin
			// invalidates the context given to the previous one, and its later calls throw
			// ArmConfigurationException.
			return ETMArmPluginRegistrar.getInstance();
		}
	}
}
