/*
 * Holds one 64-bit long metric value in the inherited objValue field. The value starts at 0 and is
 * read and replaced through get and set.
 */
package com.zaldetra.arsys.ararm.metric;

import com.zaldetra.arsys.ararm.transaction.ETMArmErrorCallbackWrapper;

import java.io.Serializable;

import org.opengroup.arm40.metric.ArmMetricNumericId64;

/**
 * Data object representing a 64-bit metric (long)
 *
 */
public class ETMArmMetricNumericId64 extends ETMArmMetric<Long>
		implements ArmMetricNumericId64, Serializable {
	private static final long serialVersionUID = -1188280649260245502L;

	public ETMArmMetricNumericId64(ETMArmMetricNumericId64Definition metricDefinition,
			ETMArmErrorCallbackWrapper errorCallback) {
		super(0L, metricDefinition, errorCallback);
	}

	@Override
	public long get() {
		return objValue.longValue();
	}

	@Override
	public int set(long value) {
		// Any long is accepted and stored autoboxed with no range check, so set always reports 0.
		objValue = value;
		return 0;
	}
}
