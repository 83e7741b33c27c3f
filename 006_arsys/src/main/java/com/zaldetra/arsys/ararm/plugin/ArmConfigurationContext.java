package com.zaldetra.arsys.ararm.plugin;

import com.zaldetra.arsys.ararm.config.ArmConfigurationException;
import com.zaldetra.arsys.ararm.config.MonitorRules;

/**
 * The ArmConfigurationContext is an interface which defines operations that can be used to mutate the
 * configuration information provided by the ETM for monitoring.
 * <p>It is presented to the ConfigurationPlugin instance provided by the user during the call to the plugins initialization
 * method.</p>
 */
public interface ArmConfigurationContext extends ReadOnlyConfigurationContext {
	/**
	 * Sets the state of the ETM enabled/disabled condition
	 * @param enabled - true if the ETM is to be enabled otherwise false
	 * @throws ArmConfigurationException - If the context is no longer valid
	 * 
	 */
	public void enableMonitoring(boolean enabled) throws ArmConfigurationException;
	/**
	 * Sets a new MonitorRules instance
	 * @param monitorRules - a MonitorRules instance which contains the settings for monitoring of individual servers
	 * @throws ArmConfigurationException - If the context is no longer valid
	 */
	public void setMonitorRules(MonitorRules monitorRules) throws ArmConfigurationException;
	/**
	 * Gets the current MonitorRules instance
	 * @return the MonitorRules instance
	 * @throws ArmConfigurationException - If the context is no longer valid
	 */
	public MonitorRules getMonitorRules() throws ArmConfigurationException;
	
	/**
	 * Sets the state of the ETM aggregation enabled/disabled condition
	 * @param enabled - true if aggregation state is enabled otherwise false
	 * @throws ArmConfigurationException - If the context is no longer valid
	 */
	public void enableAggregations(boolean enabled) throws ArmConfigurationException;

	/**
	 * Sets the interval at which aggregations occur in seconds.
	 * @param aggregationIntervalSeconds - the interval at which aggregations occur in seconds.
	 * @throws ArmConfigurationException
	 */
	public void setAggregationIntervalSeconds(long aggregationIntervalSeconds) throws ArmConfigurationException;

	/**
	 * Sets the state of Remote Environment Metrics Collection enabled/disabled condition
	 * @param enabled
	 * @throws ArmConfigurationException
	 */
	public void setEnvMetricsCollectionEnabled(boolean enabled) throws ArmConfigurationException;

	/**
	 * Shutdown the ARM daemon.
	 *
	 */
	public void shutdown();
}
