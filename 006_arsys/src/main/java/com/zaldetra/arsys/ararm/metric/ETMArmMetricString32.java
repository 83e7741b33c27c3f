/*
 * Holds a string metric capped at 32 characters. set truncates longer input and reports an error
 * code, and get returns the stored string, which is null until the first non-null set.
 */
package com.zaldetra.arsys.ararm.metric;

import com.zaldetra.arsys.ararm.transaction.ETMArmErrorCallbackWrapper;

import java.io.Serializable;

import org.opengroup.arm40.metric.ArmMetricString32;

/**
 * Represents a 32-character string metric
 */
public class ETMArmMetricString32 extends ETMArmMetric<String> implements ArmMetricString32, Serializable {
	private static final long serialVersionUID = -6264763712443077821L;

	public final static short STRING_MAX_LENGTH=32;

	public ETMArmMetricString32(ETMArmMetricString32Definition metricDefinition,
			ETMArmErrorCallbackWrapper errorCallback) {
		super(null, metricDefinition, errorCallback);
	}

	@Override
	public String get() {
		return objValue;
	}

	@Override
	public int set(String value) {
		int retVal= 0;

		// A null argument leaves the previous value in place and returns 0.
		if(value!=null) {
			if(value.length()>STRING_MAX_LENGTH) {
				// For a 40-character input, the first 32 characters are kept, and 6 is both
				// returned and recorded through setErrorCode.
				objValue= value.substring(0, STRING_MAX_LENGTH);
				// bad string length
				retVal= 6;
				setErrorCode(retVal);
			}
			else {
				objValue= value;
			}
		}

		return retVal;
	}
}
