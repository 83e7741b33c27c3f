/*
 * Gives the four reserved metric types their display names and finds a type by that name. A static
 * map from display name to constant is filled once when the enum loads, so lookup is a single hash
 * get.
 */
package com.zaldetra.arsys.ararm.data;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

public enum ARArmReservedMetricTypes {
	
	CPU_UTILIZATION ("CPU Utilization"),
	GC_CPU_UTILIZATION ("Garbage Collection CPU Utilization"),
	HEAP_MEMORY ("Average Heap Memory Usage"),
	NON_HEAP_MEMORY ("Average Non Heap Memory Usage");
	
	private String metricName;
	
	/**
	 * Keyed by the exact display name, so matching is case-sensitive.
	 */
	private static final Map<String, ARArmReservedMetricTypes> lookup = new HashMap<String, ARArmReservedMetricTypes>();
	
	// static init
	static {
		for (final ARArmReservedMetricTypes metricType : EnumSet.allOf(ARArmReservedMetricTypes.class)) {
			lookup.put(metricType.getMetricName(), metricType);
		}
	}

	private ARArmReservedMetricTypes(String metricName) {
		this.metricName = metricName;
	}
	
	public String getMetricName() {
		return metricName;
	}
	
	/**
	 * Returns null for a null or unknown name, e.g. "CPU utilization" with a lower-case u does not
	 * match CPU_UTILIZATION.
	 */
	public static ARArmReservedMetricTypes getMetricTypesByName (String metricName) {
		return lookup.get(metricName);
	}

}
