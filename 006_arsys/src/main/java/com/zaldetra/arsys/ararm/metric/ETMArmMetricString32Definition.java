/*
 * Defines a text metric of at most 32 characters whose ARM id is supplied by the caller.
 * Everything is passed through to the base definition class.
 */
package com.zaldetra.arsys.ararm.metric;

import com.zaldetra.arsys.ararm.transaction.ETMArmErrorCallbackWrapper;

import java.io.Serializable;

import org.opengroup.arm40.metric.ArmMetricDefinition;
import org.opengroup.arm40.metric.ArmMetricString32Definition;
import org.opengroup.arm40.transaction.ArmApplicationDefinition;
import org.opengroup.arm40.transaction.ArmID;

/**
 * Text (32 characters max) metric definition object, in which the ARM metric id is defined by the application
 *
 */
public class ETMArmMetricString32Definition extends ETMArmMetricDefinition implements ArmMetricString32Definition, Serializable{
	private static final long serialVersionUID = 4352938647292139176L;

	public ETMArmMetricString32Definition(ArmApplicationDefinition app, String name, String units, ArmMetricDefinition.MetricUsage usage,
			ArmID id, ETMArmErrorCallbackWrapper errCallbackWrapper) {
		// The short 10 is the one value this class contributes to the base constructor, in the
		// same position where the numeric definitions pass 7 and 8.
		super(app, name, units, usage, (short)10, id, errCallbackWrapper);
	}

}
