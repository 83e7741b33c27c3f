package com.zaldetra.arsys.ararm.plugin;

import com.zaldetra.arsys.ararm.config.ArmConfigurationException;
import com.zaldetra.arsys.ararm.tranreport.ETMArmSystemAddress;
import com.zaldetra.arsys.ararm.transaction.ArmDefinition;

import java.util.Collection;

import org.opengroup.arm40.transaction.ArmID;

/**
 * 
 * The ReadOnlyConfigurationContext is an interface which allows access to the ETMs internal configuration
 * state without going through the ConfigurationPlugin delegate
 *
 */
public interface ReadOnlyConfigurationContext {
	/**
	 * Gets the local server metadata
	 * 
	 * @return - an ETMArmSystemAddress instance representing the local machine
	 * 
	 * @throws ArmConfigurationException
	 *             - If the context is no longer valid
	 */
	public ETMArmSystemAddress getLocalAddress() throws ArmConfigurationException;

	/**
	 * Gets the current state of the library enabled/disabled condition
	 * 
	 * @return - true if the ETM is enabled
	 * @throws ArmConfigurationException
	 *             - If the context is no longer valid
	 */
	public boolean isLibraryEnabled() throws ArmConfigurationException;

	/**
	 * Gets the state of aggregation logging
	 * @return - true if the ETM is capturing aggregation data
	 * @throws ArmConfigurationException
	 *             - If the context is no longer valid
	 */
	public boolean isAggregationEnabled() throws ArmConfigurationException;
	
	/**
	 * Gets flag indicating whether Environment metrics are being collected 
	 * @return - true if env metrics are being collected
	 * @throws ArmConfigurationException
	 */
	public boolean isEnvMetricsCollectionEnabled() throws ArmConfigurationException;


	/**
	 * Gets the interval at which aggregations are gathered in nanoseconds
	 * 
	 * @return - interval in nanoseconds
	 * @throws ArmConfigurationException
	 *             - If the context is no longer valid
	 */
	public long getAggregationIntervalNS() throws ArmConfigurationException;

	/**
	 * Provides a collection of RawMetricDefinitions in the form of ArmDefinition classes
	 * @return - a collection of ArmDefinition instances 
	 * @throws ArmConfigurationException
	 */
	public Collection<ArmDefinition> getDefinitions() throws ArmConfigurationException;
	
	/**
	 * Provides the ArmDefinition with the given id
	 * @param id - the ArmID of the definition
	 * @return - an ArmDefinition instance
	 * @throws ArmConfigurationException
	 */
	public ArmDefinition getDefinition(ArmID id) throws ArmConfigurationException;
}
