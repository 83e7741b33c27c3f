package com.zaldetra.arsys.ararm.config;

import com.zaldetra.arsys.ararm.config.identifier.ComponentIdentifier;
import com.zaldetra.arsys.ararm.data.AggregationDefinition;
import com.zaldetra.arsys.ararm.data.ComponentDefinition;
import com.zaldetra.arsys.ararm.data.ETMArmCorrelator;
import com.zaldetra.arsys.ararm.data.ETMArmID;
import com.zaldetra.arsys.ararm.data.RawMeasure;
import com.zaldetra.arsys.ararm.filter.PercentageFilter;
import com.zaldetra.arsys.ararm.transaction.ArmReporter;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import org.opengroup.arm40.transaction.ArmCorrelator;
import org.opengroup.arm40.transaction.ArmID;
import org.opengroup.arm40.transaction.ArmUser;

/**
 * Implementation of the MonitorRules interface for transactions
 */
public class ARTransactionMonitorRules implements MonitorRules{

	/**
	 * When true, both accept methods and isMonitoredComponent pass everything;
	 * getAggregationDefinitions and the env-metrics lookups ignore this flag.
	 */
	private boolean monitorAll; // turns off rules and monitors all transactions

	private Set<ArmID> monitoredTransactionIDs;
	private Map<ArmID, MonitoredComponentConfiguration> monitoredRootComponentIDToConfMap;
	private Set<String> monitoredUsers;

	private ComponentIdentifier componentIdentifier;

	private PercentageFilter samplingFilter;

	private boolean applicationScopeAggregationEnabled;

	public ARTransactionMonitorRules() {
		// An empty set means no filter, so every transaction definition and every user passes
		// until one is added.
		monitoredTransactionIDs = Collections.synchronizedSet(new HashSet<ArmID>(0));
		// Keyed by root component ID; a lookup miss means the component has no configuration and
		// is treated as not monitored.
		monitoredRootComponentIDToConfMap = new ConcurrentHashMap<>(10, .75f, 1);
		monitoredUsers = Collections.synchronizedSet(new HashSet<String>(0));
		componentIdentifier = new ComponentIdentifier();

		samplingFilter = new PercentageFilter();
		// Starts at 100 so no trace is sampled out until setMonitoredEUASamplingPercent lowers it.
		samplingFilter.updatePercentageNotFiltered(100);

		applicationScopeAggregationEnabled = false;

		this.monitorAll = false;
	}

	/**
	 * Gets a set of transaction definition ids for which ET Management is collected, or an empty
	 * set if there is no filter on transaction definitions.
	 * @return a Set of IDs of transaction definitions
	 */
	public Set<ArmID> getMonitoredTransactionDefIDs() {
		// Returns the live set, so a caller's changes alter the rules directly.
		return monitoredTransactionIDs;
	}

	/**
	 * Adds a transaction definition id associated with a transaction definition to the set of
	 * monitored transaction definitions
	 * @param transactionDefID the ArmID of a transaction definition
	 */
	public void addMonitoredTransactionDefID(ArmID transactionDefID) {
		monitoredTransactionIDs.add(transactionDefID);
	}

	/**
	 * Removes a transaction definition id from the set of monitored transaction definitions
	 * @param transactionDefID the ArmID of a transaction definition
	 */
	public void removeMonitoredTransactionID(ArmID transactionDefID) {
		monitoredTransactionIDs.remove(transactionDefID);
	}

	/**
	 * Sets the set of monitored transaction definitions
	 * @param monitoredTransactionDefIDs the set of ArmID ids of a set of monitored transactions
	 */
	public void setMonitoredTransactionDefIDs(Set<ArmID> monitoredTransactionDefIDs) {
		// The given set is kept as is; later add and remove calls change that caller's set.
		this.monitoredTransactionIDs = monitoredTransactionDefIDs;
	}

	/**
	 * Adds a monitored component configuration to the set of monitored configurations
	 * @param conf an instance of MonitoredComponentConfiguration
	 */
	public void updateMonitoredComponentConfiguration(MonitoredComponentConfiguration conf) {
		// A configuration with the same root component ID replaces the earlier one.
		monitoredRootComponentIDToConfMap.put(conf.getRootComponentID(), conf);
	}

	/**
	 * Removes a monitored component configuration from the set of monitored configurations
	 * @param componentID the ArmID of a root component
	 */
	public void removeMonitoredRootComponentID(ArmID componentID) {
		monitoredRootComponentIDToConfMap.remove(componentID);
	}

	/**
	 * Sets the sampling percentage of traces that are not discarded by the monitoring rules.
	 *
	 * @param percent the monitored percentage, an integer in the range 0-100, 0 meaning no monitored
	 *			  traces, 100 meaning all traces are monitored
	 */
	public void setMonitoredEUASamplingPercent(int percent) {
		samplingFilter.updatePercentageNotFiltered(percent);
	}

	/**
	 * Indicates whether or not all transactions should be monitored.
	 * @return a boolean where a true value indicates all transactions should monitored.
	 */
	public boolean isMonitorAll() {
		return monitorAll;
	}

	/**
	 * Sets a boolean indicating whether or not all transactions should be monitored.
	 * @param monitorAll a boolean where a true value indicates all transactions should monitored.
	 */
	public void setMonitorAll(boolean monitorAll) {
		this.monitorAll = monitorAll;
	}

	/**
	 * Gets the set of root component IDs that have a monitored component configuration.
	 * @return a Set of ArmIDs for component identity.
	 */
	public Set<ArmID> getMonitoredComponentIDs()
	{
		// Live key view: it reflects later updates and removals.
		return monitoredRootComponentIDToConfMap.keySet();
	}

	/**
	 * Gets the set of user names for which transactions are monitored, or an empty set if all transactions
	 * are monitored.
	 * @return a Set of String names for users.
	 */
	public Set<String> getMonitoredUsers() {
		return monitoredUsers;
	}

	/**
	 * Sets a set of user names representing which transaction are monitored.  If there is no filtering
	 * based on the user name, this parameter should be an empty set.
	 * @param monitoredUsers a set of String names for users.
	 */
	public void setMonitoredUsers(Set<String> monitoredUsers) {
		this.monitoredUsers = monitoredUsers;
	}

	/**
	 * Checks run in order of sampling, transaction definition, then user; once one rejects, the
	 * later ones are skipped.
	 */
	@Override
	public boolean acceptPreCorrelatorGen(ArmReporter armReport)
	{
		if(monitorAll) // skip rules
			return true;

		boolean accept = !samplingFilter.isFiltered();

		if(accept) {
			accept = acceptTransaction(armReport);

			if(accept) {
				accept = acceptUser(armReport);
			}
		}
		return accept;
	}

	/**
	 * With a user filter set, only root transactions can pass: any transaction with a parent
	 * correlator is rejected. So is a root with no user or no user name.
	 */
	private boolean acceptUser(ArmReporter armReport)
	{
		boolean accept;
		accept = monitoredUsers.isEmpty();
		if(!accept)
		{
			if (armReport.getParentCorrelator() == null) {
				ArmUser user = armReport.getUser();
				accept = user != null && user.getName() != null && monitoredUsers.contains(user.getName());
			}
		}
		return accept;
	}

    /**
     * With a definition filter set, the definition ID must be listed and the transaction must be a
     * root or have a parent correlator that is an agent trace.
     */
    private boolean acceptTransaction(ArmReporter armReport) {
		boolean accept;
		accept = monitoredTransactionIDs.isEmpty();
		if (!accept) {
			final ArmID tranDefID = armReport.getDefinition().getID();
			if (monitoredTransactionIDs.contains(tranDefID)) {
				final ArmCorrelator parentCorrelator = armReport.getParentCorrelator();
				if (parentCorrelator == null || parentCorrelator.isAgentTrace()) {
					accept = true;
				} else {
					accept = false;
				}
			} else {
				accept = false;
			}
		}
		return accept;
    }

	/**
	 * With no correlator the report is accepted. Otherwise it must be in at least one scope:
	 * primary, secondary or application. A child is rejected when both its component ID and
	 * application ID equal its parent's.
	 */
	@Override
	public boolean acceptPostCorrelatorGen(ArmReporter armReport)
	{
		boolean ret = true;
		if(monitorAll)// skip rules
			return true;

		ETMArmCorrelator correlator = armReport.getCorrelator();
		ETMArmCorrelator parentCorrelator= armReport.getParentCorrelator();

		if (correlator != null) {
			// start with white list rules
			ret = correlator.isPrimaryEUAScopeTrace() ||
					correlator.isSecondaryEUAScopeTrace() ||
					correlator.isApplicationScopeTrace();
		}

		if(ret && correlator != null && parentCorrelator != null)
			{	// blacklist rules
				ret = !correlator.getComponentID().equals(parentCorrelator.getComponentID()) ||
					  !correlator.getApplicationID().equals(parentCorrelator.getApplicationID());
			}
		return ret;
	}

	/**
	 * A root gives up to one definition per scope, in order primary, secondary, application. A
	 * child gives the same, but a scope whose root configuration does not list the transaction
	 * definition gets the flag set to true.
	 */
	@Override
	public Collection<AggregationDefinition> getAggregationDefinitions(RawMeasure measure) {
		LinkedList<AggregationDefinition> ret = new LinkedList<>();
		ETMArmCorrelator correlator = measure.getCorrelator();
		ETMArmCorrelator parentCorrelator = measure.getParentCorrelator();

		// The correlator is dereferenced without a check, so a measure must always carry one.
		ArmID componentID = correlator.getComponentID();
		ArmID parentComponentID = null;
		if (parentCorrelator != null) {
			parentComponentID = parentCorrelator.getComponentID();
		}

		// get the correct set of correlator members for aggregation context
		Map<String, String> primaryContextMap = getAggregationContexts(measure, true);
		boolean monitorPrimaryEnvMetrics = false;
		boolean monitorSecondaryEnvMetrics = false;
		boolean monitorApplicationEnvMetrics = false;

		if(correlator.isPrimaryEUAScopeTrace()) {
			monitorPrimaryEnvMetrics = isEnvMetricsCollected(correlator.getEUA());
		}

		if(correlator.isSecondaryEUAScopeTrace()){
			monitorSecondaryEnvMetrics = isEnvMetricsCollected(correlator.getSecondaryEUA());
		}

		if (correlator.isApplicationScopeTrace()) {
			monitorApplicationEnvMetrics = isEnvMetricsCollected(correlator.getTopApplicationID());
		}

		// At the root, parentComponentID stays null for all three definitions.
		if (parentCorrelator == null) {
			if (correlator.isPrimaryEUAScopeTrace()) {
				// Add primary aggregation
				ret.add(new AggregationDefinition(correlator.getEUA(), parentComponentID, componentID,
												  primaryContextMap,
												  measure.getStatus(),
												  false, monitorPrimaryEnvMetrics)
					);
			}

			ETMArmID secondaryEUA = correlator.getSecondaryEUA();
			if (correlator.isSecondaryEUAScopeTrace()) {
				// The secondary definition at the root uses the secondary context names and the
				// secondary ID as its component.
				primaryContextMap = getAggregationContexts(measure, false);
				// Add secondary aggregation
				ret.add(new AggregationDefinition(secondaryEUA, parentComponentID, secondaryEUA,
												  primaryContextMap,
												  measure.getStatus(),
												  false, monitorSecondaryEnvMetrics)
					);
			}

			if (correlator.isApplicationScopeTrace()) {
				ETMArmID applicationID = correlator.getTopApplicationID();
				// The application definition has no context members.
				primaryContextMap = new HashMap<>(0);
				// Add application aggregation
				ret.add(new AggregationDefinition(applicationID, parentComponentID, applicationID,
												  primaryContextMap,
												  measure.getStatus(),
												  false, monitorApplicationEnvMetrics)
					);
			}
		} else {
			// Child node
			if (correlator.isPrimaryEUAScopeTrace()) {
				// Add primary aggregation
				if (monitoredChildTransaction(correlator.getEUA(), measure.getTransactionDefinition().getID())) {
					ret.add(new AggregationDefinition(correlator.getEUA(), parentComponentID, componentID,
													  primaryContextMap,
													  measure.getStatus(),
													  false, monitorPrimaryEnvMetrics)
						);
				} else {
					ret.add(new AggregationDefinition(correlator.getEUA(), parentComponentID, componentID,
													  primaryContextMap,
													  measure.getStatus(),
													  true, monitorPrimaryEnvMetrics)
						);
				}
			}

			// Add secondary aggregation
			if (correlator.isSecondaryEUAScopeTrace()) {
				ETMArmID secondaryEUA = correlator.getSecondaryEUA();
				// When the parent is an EUA, the scope's own ID stands in as parent. The
				// application step repeats the same test, so its value does not depend on this
				// one.
				if (parentCorrelator.isEUA()) {
					parentComponentID = secondaryEUA;
				}
				if (monitoredChildTransaction(secondaryEUA, measure.getTransactionDefinition().getID())) {
					ret.add(new AggregationDefinition(secondaryEUA, parentComponentID, componentID,
													  primaryContextMap,
													  measure.getStatus(),
													  false, monitorSecondaryEnvMetrics)
						);
				} else {
					ret.add(new AggregationDefinition(secondaryEUA, parentComponentID, componentID,
													  primaryContextMap,
													  measure.getStatus(),
													  true, monitorSecondaryEnvMetrics)
						);
				}
			}

			// Add application aggregation
			if (correlator.isApplicationScopeTrace()) {
				ETMArmID topApplicationID = correlator.getTopApplicationID();
				if (parentCorrelator.isEUA()) {
					parentComponentID = topApplicationID;
				}
				if (monitoredChildTransaction(topApplicationID, measure.getTransactionDefinition().getID())) {
					ret.add(new AggregationDefinition(topApplicationID, parentComponentID, componentID,
													  primaryContextMap,
													  measure.getStatus(),
													  false, monitorApplicationEnvMetrics)
						);
				} else {
					ret.add(new AggregationDefinition(topApplicationID, parentComponentID, componentID,
													  primaryContextMap,
													  measure.getStatus(),
													  true, monitorApplicationEnvMetrics)
						);
				}
			}
		}

		return ret;
	}

	/**
	 * False when the component has no configuration.
	 */
	private boolean isEnvMetricsCollected(ETMArmID componentID) {
		boolean ret = false;
		MonitoredComponentConfiguration monitoredComponentConfiguration = monitoredRootComponentIDToConfMap.get(
				componentID);
		if (monitoredComponentConfiguration != null) {
			ret = monitoredComponentConfiguration.isMonitorEnvMetrics();
		}
		return ret;
	}

	/**
	 * False when the root component has no configuration, which marks child aggregations with the
	 * true flag.
	 */
	private boolean monitoredChildTransaction(ETMArmID rootComponentID, ArmID transactionDefID) {
		boolean ret = false;
		MonitoredComponentConfiguration monitoredComponentConfiguration = monitoredRootComponentIDToConfMap.get(
				rootComponentID);
		if (monitoredComponentConfiguration != null) {
			ret = monitoredComponentConfiguration.monitorTransactionDefID(transactionDefID);
		}
		return ret;
	}


	/**
	 * Gives an empty map when the definition or its context list is unknown. A listed name missing
	 * from the measure is stored with a null value.
	 */
	private Map<String, String> getAggregationContexts(RawMeasure measure, boolean primary) {
		Map<String, String> ret = new HashMap<>();
		ComponentDefinition componentDefinition = componentIdentifier
			.getComponentDefinition(measure.getTransactionDefinition().getID());

		if (componentDefinition != null) {
			List<String> contextNames = null;
			if (primary) {
				contextNames = componentDefinition.getPrimaryContextNames();
			} else {
				contextNames = componentDefinition.getSecondaryContextNames();
			}
			if (contextNames != null) {
				// get the transaction contexts from the transaction
				Map<String, String> measureContextsMap = measure.getContexts();

				// add them to the aggregation context map
				for (String contextName : contextNames) {
					ret.put(contextName, measureContextsMap.get(contextName));
				}
			}
		}
		return ret;
	}


	/**
	 * A root takes its flags from the configurations. A child always gets monitorPrimary true and
	 * leaves secondary and application false. applicationScopedID is null unless application scope
	 * aggregation is enabled.
	 */
	@Override
	public ComponentIdData getComponentIdData(ArmReporter armReporter) {
		ComponentIdData ret = null;
		// This start time is what isMonitoredComponent checks against the root configuration.
		long startTimeNS = armReporter.getStartTimeNS();
		ArmID primaryID = componentIdentifier.getPrimaryID(armReporter);
		ArmID secondaryID = componentIdentifier.getSecondaryID(armReporter);
		// get application scoped ID here
		ArmID applicationScopedID = null;
		if (applicationScopeAggregationEnabled) {
			applicationScopedID = armReporter.getApplication().getID();
		}

		ret = new ComponentIdData(primaryID, secondaryID, applicationScopedID);

		if (armReporter.getParentCorrelator() == null) {
			// If this is the root node then use the filtering rules settings
			if (primaryID != null) {
				ret.setMonitorPrimary(isMonitoredComponent(primaryID, startTimeNS));
			}
			if (secondaryID != null) {
				ret.setMonitorSecondary(isMonitoredComponent(secondaryID, startTimeNS));
			}
			// Only a root sets the application scope flag.
			ret.setMonitorApplicationScope(applicationScopeAggregationEnabled);
		} else {
			// If this is a child node then the primary monitor flag is always set
			ret.setMonitorPrimary(true);
		}

		return ret;
	}

	/**
	 * monitorAll overrides the configurations. Otherwise the time is passed in milliseconds, e.g.
	 * 1,500,000,000 ns becomes 1500 ms.
	 */
	private boolean isMonitoredComponent(ArmID componentID, long stopTimeNS) {
		boolean ret = monitorAll;
		if(!ret) {
			MonitoredComponentConfiguration monitoredComponentConfiguration = monitoredRootComponentIDToConfMap.get(componentID);
			ret = monitoredComponentConfiguration != null && monitoredComponentConfiguration.monitorRootComponent(
					TimeUnit.NANOSECONDS.toMillis(stopTimeNS));
		}
		return ret;
	}

	/**
	 * Gets the first defined secondary component, based on ancestry
	 * @param armReporter the ArmReporter for the stopping transaction
	 * @return ArmID of the Secondary Component
	 */
	public ArmID getSecondaryComponentID(ArmReporter armReporter) {

		return componentIdentifier.getSecondaryID(armReporter);
	}

	@Override
	public void setComponentDefinitions(Collection<ComponentDefinition> componentDefinitions) {
		componentIdentifier.setComponentDefinitions(componentDefinitions);
	}

	@Override
	public void updateComponentDefinition(ComponentDefinition componentDefinition) {
		componentIdentifier.update(componentDefinition);
	}

	@Override
	public Collection<ComponentDefinition> getComponentDefinitions() {
		return componentIdentifier.getComponentDefinitions();
	}

	public boolean isApplicationScopeAggregationEnabled() {
		return applicationScopeAggregationEnabled;
	}

	public void setApplicationScopeAggregationEnabled(boolean applicationScopeAggregationEnabled) {
		this.applicationScopeAggregationEnabled = applicationScopeAggregationEnabled;
	}
}
