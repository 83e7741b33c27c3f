package com.zaldetra.arsys.ararm.config;

import com.zaldetra.arsys.ararm.scheduler.ARMScheduler;
import com.zaldetra.arsys.ararm.scheduler.BaseScheduler;
import com.zaldetra.arsys.ararm.tranreport.ETMArmSystemAddress;
import com.zaldetra.arsys.ararm.transaction.ArmDefinition;

import java.util.Collection;
import java.util.Collections;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.TimeUnit;

import org.opengroup.arm40.transaction.ArmID;

/**
 * Provides access to configuration data. All data is mutable in order to provide programmatic
 * changes to the configuration during runtime.
 */
public class ConfigurationData {

	/**
	 * 300 s is 300,000,000,000 ns, i.e. five minutes.
	 */
	private static final long DEFAULT_AGGREGATION_INTERVAL_NS = TimeUnit.SECONDS.toNanos(300);

	private boolean libraryEnabled = false;
	/**
	 * Left at the Java default of false until set.
	 */
	private boolean aggregationEnabled;
	private boolean envMetricsCollectionEnabled = false;
	private long aggregationIntervalNS;

	/**
	 * Null until setMonitorRules is called.
	 */
	private MonitorRules monitorRules;

	private ConcurrentMap<ArmID, ArmDefinition> registrationsMap;

	private ETMArmSystemAddress localAddress;
	private ARMScheduler scheduler;

	public ConfigurationData() {
		// A concurrent map, so definitions can be registered and removed while others read them.
		registrationsMap = new ConcurrentHashMap<>();
		this.aggregationIntervalNS = DEFAULT_AGGREGATION_INTERVAL_NS;
		// A scheduler exists from construction; replacing it through setScheduler shuts this one
		// down.
		this.scheduler = new BaseScheduler("AR ARM Aggregator Scheduler");
	}

	public static long getDefaultIntervalNS() {
		return DEFAULT_AGGREGATION_INTERVAL_NS;
	}

	public boolean isLibraryEnabled() {
		return libraryEnabled;
	}

	public void setLibraryEnabled(boolean libraryEnabled) {
		this.libraryEnabled = libraryEnabled;
	}

	public boolean isAggregationEnabled() {
		return aggregationEnabled;
	}

	public void setAggregationEnabled(boolean aggregationEnabled) {
		this.aggregationEnabled = aggregationEnabled;
	}

	public MonitorRules getMonitorRules() {
		return monitorRules;
	}

	public void setMonitorRules(MonitorRules monitorRules) {
		this.monitorRules = monitorRules;
	}

	/**
	 * Get an unmodifiable collection of the registered definitions.
	 * @return a collection of {@link ArmDefinition} instances
	 */
	public Collection<ArmDefinition> getDefinitions() {
		// A read-only live view: later registrations show up in it, but callers cannot change the
		// map through it.
		return Collections.unmodifiableCollection(registrationsMap.values());
	}

	/**
	 * Gets an {@link ArmDefinition} based on an identifier.
	 * @param id a valid {@code ArmID}
	 * @return the definition if found, otherwise null
	 */
	public ArmDefinition getDefinition(ArmID id) {
		return registrationsMap.get(id);
	}

	/**
	 * (re)register a definition. If the id already exists, this definition will overwrite
	 * the previous one.
	 * @param definition a valid {@code ArmDefinition}
	 */
	public void registerDefinition(ArmDefinition definition) {
		// Registering the same ID again replaces the earlier definition.
		registrationsMap.put(definition.getID(), definition);
	}

	/**
	 * Unregister a definition based on the ArmID.
	 * @param regID the ArmID of the definition
	 */
	public void unregisterDefinition(ArmID regID) {
		registrationsMap.remove(regID);
	}

	public ETMArmSystemAddress getLocalAddress() {
		return localAddress;
	}

	public void setLocalAddress(ETMArmSystemAddress localAddress) {
		this.localAddress = localAddress;
	}

	public long getAggregationIntervalNS() {
		return aggregationIntervalNS;
	}

	public void setAggregationIntervalNS(long aggregationIntervalNS) {
		// Taken as given, with no range check.
		this.aggregationIntervalNS = aggregationIntervalNS;
	}

	/**
	 * Gets the scheduler for the AR ARM aggregators.
	 * @return an instance of {@code ARMScheduler}
	 */
	public ARMScheduler getScheduler() {
		return scheduler;
	}

	public void setScheduler(ARMScheduler scheduler) {
		// A null scheduler is skipped here, so the next call does not try to shut anything down.
		if(this.scheduler != null) {
			// be sure to shutdown any existing scheduler so we don't leave it running
			this.scheduler.shutdown();
		}
		this.scheduler = scheduler;
	}

	/**
	 * Indicates whether environmental metrics collection is enabled.
	 * @return true if environmental metrics collection is enabled, false otherwise.
	 */
	public boolean isEnvMetricsCollectionEnabled() {
		return envMetricsCollectionEnabled;
	}

	/**
	 * Sets whether environmental metrics collection is enabled.
	 * @param envMetricsCollectionEnabled true to enable environmental metrics collection
	 */
	public void setEnvMetricsCollectionEnabled(boolean envMetricsCollectionEnabled) {
		this.envMetricsCollectionEnabled = envMetricsCollectionEnabled;
	}
}
