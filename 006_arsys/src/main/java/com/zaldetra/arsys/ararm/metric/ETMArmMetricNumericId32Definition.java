/*
 * Defines a metric whose ARM id comes from the caller rather than being generated. The constructor
 * forwards every argument unchanged to the base definition class.
 */
package com.zaldetra.arsys.ararm.metric;

import com.zaldetra.arsys.ararm.transaction.ETMArmErrorCallbackWrapper;

import java.io.Serializable;

import org.opengroup.arm40.metric.ArmMetricDefinition;
import org.opengroup.arm40.metric.ArmMetricNumericId32Definition;
import org.opengroup.arm40.transaction.ArmApplicationDefinition;
import org.opengroup.arm40.transaction.ArmID;

/**
 * 32-bit integer (signed) metric definition object, in which the ARM metric id is defined by the application
 */
public class ETMArmMetricNumericId32Definition extends ETMArmMetricDefinition implements
		ArmMetricNumericId32Definition, Serializable {
	private static final long serialVersionUID = -9122610375032482661L;

	public ETMArmMetricNumericId32Definition(ArmApplicationDefinition armAppDef,
			String metricName, String metricUnits, ArmMetricDefinition.MetricUsage metricUsage,
			ArmID metricID, ETMArmErrorCallbackWrapper errorCallback) {
		// The fixed short 7 is the only value this class adds. The sibling definitions pass 8 and
		// 10 in the same position, so this value is what sets them apart.
		super(armAppDef, metricName, metricUnits, metricUsage, (short)7, metricID, errorCallback);
	}

}
