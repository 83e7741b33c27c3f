/*
 * Defines a 64-bit integer metric whose ARM id is supplied by the caller. The constructor only
 * forwards its arguments to the base definition class.
 */
package com.zaldetra.arsys.ararm.metric;

import com.zaldetra.arsys.ararm.transaction.ETMArmErrorCallbackWrapper;

import java.io.Serializable;

import org.opengroup.arm40.metric.ArmMetricDefinition;
import org.opengroup.arm40.metric.ArmMetricNumericId64Definition;
import org.opengroup.arm40.transaction.ArmApplicationDefinition;
import org.opengroup.arm40.transaction.ArmID;

/**
 * 64-bit integer (signed) metric definition object, in which the ARM metric id is defined by the application
 *
 */
public class ETMArmMetricNumericId64Definition extends ETMArmMetricDefinition
		implements ArmMetricNumericId64Definition, Serializable {
	private static final long serialVersionUID = -1829365997051435870L;

	public ETMArmMetricNumericId64Definition(ArmApplicationDefinition app, String name, String units, ArmMetricDefinition.MetricUsage usage, ArmID id,
			ETMArmErrorCallbackWrapper errCallbackWrapper) {
		// The short 8 passed here is what distinguishes this definition from the 32-bit one, which
		// passes 7 in the same position.
		super(app, name, units, usage, (short)8, id, errCallbackWrapper);
	}
}
