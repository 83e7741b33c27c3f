/*
 * Wraps a ConfigurationData and forwards each read and write to it, behind a validity flag. Every
 * method except shutdown checks the flag first and throws ArmConfigurationException once it has
 * been cleared, so a plugin holding an old context can no longer read or change configuration. The
 * flag can only be changed through the package-private setValid, which the registrar uses when a
 * configuration plugin is replaced or unregistered. The context keeps no configuration values of
 * its own; the getters read the wrapped object on each call.
 */
package com.zaldetra.arsys.ararm.plugin;

import com.zaldetra.arsys.ararm.config.ArmConfigurationException;
import com.zaldetra.arsys.ararm.config.ConfigurationData;
import com.zaldetra.arsys.ararm.config.ETMConfig;
import com.zaldetra.arsys.ararm.config.MonitorRules;
import com.zaldetra.arsys.ararm.tranreport.ETMArmSystemAddress;
import com.zaldetra.arsys.ararm.transaction.ArmDefinition;

import java.util.Collection;
import java.util.concurrent.TimeUnit;

import org.opengroup.arm40.transaction.ArmID;

/**
 * An implementation of the ArmConfigurationContext. Instances of this class are
 * passed to any registered plugins and they are used to interact with the
 * config business layer
 * 
 *
 */
public class ETMArmConfigurationContext implements ArmConfigurationContext {
	/**
	 * Starts true for every new context; the registrar sets it to false to revoke this context.
	 */
	private boolean valid = true;
	/**
	 * Target of all getters and setters except enableAggregations and shutdown, which go through
	 * ETMConfig.
	 */
	private ConfigurationData configurationData;

	/**
	 * Constructor
	 * @param configurationData 
	 */
	public ETMArmConfigurationContext(ConfigurationData configurationData) {
		this.configurationData = configurationData;
	}

	/**
	 * @param valid the valid to set
	 */
	void setValid(boolean valid) {
		// Package-private so only the registrar can revoke or restore a context; nothing in this
		// class clears the flag itself.
		this.valid = valid;
	}

	/* (non-Javadoc)
	 * @see com.zaldetra.arsys.ararm.plugin.ArmConfigurationContext#enableMonitoring(boolean)
	 */
	@Override
	public void enableMonitoring(boolean enable) throws ArmConfigurationException {
		// Same guard opens each checked method: fail with ArmConfigurationException before
		// touching configurationData when the context was revoked.
		if(!valid) throw new ArmConfigurationException("Context invalid, another configuration plugin may have been registered!");
		configurationData.setLibraryEnabled(enable);
	}

	/* (non-Javadoc)
	 * @see com.zaldetra.arsys.ararm.plugin.ArmConfigurationContext#setMonitorRules(com.zaldetra.arsys.ararm.config.MonitorRules)
	 */
	@Override
	public void setMonitorRules(MonitorRules monitorRules) throws ArmConfigurationException {
		if(!valid) throw new ArmConfigurationException("Context invalid, another configuration plugin may have been registered!");
		configurationData.setMonitorRules(monitorRules);
	}

	/* (non-Javadoc)
	 * @see com.zaldetra.arsys.ararm.plugin.ArmConfigurationContext#getMonitorRules()
	 */
	@Override
	public MonitorRules getMonitorRules() throws ArmConfigurationException {
		if(!valid) throw new ArmConfigurationException("Context invalid, another configuration plugin may have been registered!");
		return configurationData.getMonitorRules();
	}

	/* (non-Javadoc)
	 * @see com.zaldetra.arsys.ararm.plugin.ReadOnlyConfigurationContext#getLocalAddress()
	 */
	@Override
	public ETMArmSystemAddress getLocalAddress() throws ArmConfigurationException{
		if(!valid) throw new ArmConfigurationException("Context invalid, another configuration plugin may have been registered!");
		return configurationData.getLocalAddress();
	}

	/* (non-Javadoc)
	 * @see com.zaldetra.arsys.ararm.plugin.ArmConfigurationContext#enableAggregations(boolean)
	 */
	@Override
	public void enableAggregations(boolean enable) throws ArmConfigurationException {
		if(!valid) throw new ArmConfigurationException("Context invalid, another configuration plugin may have been registered!");
		// Aggregation enabling is written through the static ETMConfig setter, while
		// isAggregationEnabled reads the wrapped configurationData.
		ETMConfig.setAggregationEnabled(enable);
	}

	/* (non-Javadoc)
	 * @see com.zaldetra.arsys.ararm.plugin.ReadOnlyConfigurationContext#isAggregationEnabled()
	 */
	@Override
	public boolean isAggregationEnabled() throws ArmConfigurationException {
		if(!valid) throw new ArmConfigurationException("Context invalid, another configuration plugin may have been registered!");
		return configurationData.isAggregationEnabled();
	}

	/* (non-Javadoc)
	 * @see com.zaldetra.arsys.ararm.plugin.ReadOnlyConfigurationContext#getAggregationIntervalNS()
	 */
	@Override
	public long getAggregationIntervalNS() throws ArmConfigurationException {
		if(!valid) throw new ArmConfigurationException("Context invalid, another configuration plugin may have been registered!");
		return configurationData.getAggregationIntervalNS();
	}

	/* (non-Javadoc)
	 * @see com.zaldetra.arsys.ararm.plugin.ArmConfigurationContext#setAggregationIntervalSeconds(long)
	 */
	@Override
	public void setAggregationIntervalSeconds(long aggregationIntervalSeconds) throws ArmConfigurationException {
		if(!valid) throw new ArmConfigurationException("Context invalid, another configuration plugin may have been registered!");
		// Stored in nanoseconds, so 30 seconds becomes 30,000,000,000; TimeUnit.toNanos clamps to
		// Long.MAX_VALUE or Long.MIN_VALUE when the product overflows.
		configurationData.setAggregationIntervalNS(TimeUnit.SECONDS.toNanos(aggregationIntervalSeconds));
	}
	
	/* (non-Javadoc)
	 * @see com.zaldetra.arsys.ararm.plugin.ReadOnlyConfigurationContext#isLibraryEnabled()
	 */
	@Override
	public boolean isLibraryEnabled() throws ArmConfigurationException{
		if(!valid) throw new ArmConfigurationException("Context invalid, another configuration plugin may have been registered!");
		// Reports the flag that enableMonitoring sets through setLibraryEnabled.
		return configurationData.isLibraryEnabled();
	}
	
	/* (non-Javadoc)
	 * @see com.zaldetra.arsys.ararm.plugin.ReadOnlyConfigurationContext#isEnvMetricsCollectionEnabled()
	 */
	@Override
	public boolean isEnvMetricsCollectionEnabled() throws ArmConfigurationException{
		if(!valid) throw new ArmConfigurationException("Context invalid, another configuration plugin may have been registered!");
		// Pairs with setEnvMetricsCollectionEnabled below; both use the same guard.
		return configurationData.isEnvMetricsCollectionEnabled();
	}

	@Override
	public void setEnvMetricsCollectionEnabled(boolean envMetricsCollectionEnabled) throws ArmConfigurationException{
		if(!valid) throw new ArmConfigurationException("Context invalid, another configuration plugin may have been registered!");
		configurationData.setEnvMetricsCollectionEnabled(envMetricsCollectionEnabled);
	}

	@Override
	public Collection<ArmDefinition> getDefinitions() throws ArmConfigurationException{
		if(!valid) throw new ArmConfigurationException("Context invalid, another configuration plugin may have been registered!");
		// Returns whatever collection configurationData supplies.
		return configurationData.getDefinitions();
	}

	@Override
	public ArmDefinition getDefinition(ArmID id) throws ArmConfigurationException {
		if(!valid) throw new ArmConfigurationException("Context invalid, another configuration plugin may have been registered!");
		// Lookup by ArmID is left entirely to configurationData.
		return configurationData.getDefinition(id);
	}

	@Override
	public void shutdown() {
		// Not guarded by the valid flag, so a revoked context can still shut the daemon down
		// through ETMConfig.
		ETMConfig.shutdown();		
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("ETMArmConfigurationContext [valid=");
		builder.append(valid);
		// The getters are only called while valid, since each one would throw on a revoked
		// context.
		if(valid) {
		try {
			builder.append(", getAggregationIntervalNS()=");
			// Getters run in this order; if one throws partway, the builder keeps the fields
			// already appended.
			builder.append(getAggregationIntervalNS());
			builder.append(", getDefinitions()=");
			builder.append(getDefinitions());
			builder.append(", getLocalAddress()=");
			builder.append(getLocalAddress());
			builder.append(", getMonitorRules()=");
			builder.append(getMonitorRules());
			builder.append(", isAggregationEnabled()=");
			builder.append(isAggregationEnabled());
			builder.append(", isLibraryEnabled()=");
			builder.append(isLibraryEnabled());
		} catch(ArmConfigurationException e) {
			// The exception is printed and dropped so toString still returns the partial text
			// closed with "]".
			e.printStackTrace();
		}
		}
		builder.append("]");
		return builder.toString();
	}
	
}
