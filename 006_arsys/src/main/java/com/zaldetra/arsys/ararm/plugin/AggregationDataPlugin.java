package com.zaldetra.arsys.ararm.plugin;

import com.zaldetra.arsys.ararm.data.Aggregation;

import java.util.Collection;

/**
 * Aggregations are passed on the caller's thread rather than the queued service thread, so
 * handleAggregations blocks the caller until it returns.
 */
public interface AggregationDataPlugin extends ArmPlugin {
	/**
	 * This method is used to allow the AggregationDataPlugin to initialize itself with the provided configuration copy
	 * @param armConfiguration
	 */
	public void init(ReadOnlyConfigurationContext armConfiguration);
	/**
	 * Called by the ETM when a collection of Aggregations are received
	 *<p>
	 *The list of aggregations will always contain all the 
	 *known aggregation groups
	 *</p> 
	 * @param aggregations - a collection of aggregation metrics for running transactions
	 */
	public void handleAggregations(Collection<Aggregation> aggregations);
}
