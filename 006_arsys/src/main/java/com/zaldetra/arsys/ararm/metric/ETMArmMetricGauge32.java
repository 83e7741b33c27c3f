/*
 * Holds one 32-bit integer gauge value for an ARM metric, kept as a boxed Integer in the base
 * class field objValue. The base constructor receives 0 as its value argument. set overwrites the
 * value and get unboxes it; neither checks range or validity.
 */
package com.zaldetra.arsys.ararm.metric;

import com.zaldetra.arsys.ararm.transaction.ETMArmErrorCallbackWrapper;

import java.io.Serializable;

import org.opengroup.arm40.metric.ArmMetricGauge32;

/**
 * ETMArmMetricGauge32 implementation for ArmMetricGauge32
 * 
 * @see ETMArmMetric
 * @see ArmMetricGauge32
 * 
 */
public class ETMArmMetricGauge32 extends ETMArmMetric<Integer> implements ArmMetricGauge32, Serializable {

    private static final long serialVersionUID = 8400456172516055863L;

    /**
     * Constructor
     * 
     * @param metricDefinition
     *            ETMArmMetricGauge32Definition
     * @param callback
     */
    public ETMArmMetricGauge32(ETMArmMetricGauge32Definition metricDefinition, ETMArmErrorCallbackWrapper callback) {
        super(0, metricDefinition, callback);
    }

    /**
     * @see org.opengroup.arm40.metric.ArmMetricGauge32#get()
     */
    @Override
    public int get() {
    	return objValue.intValue();
    }
    
    /**
     * @see org.opengroup.arm40.metric.ArmMetricGauge32#set(int)
     */
    @Override
    public int set(int value) {
    	// Always returns 0. Any int, including a negative one, is stored exactly as given,
    	// replacing the previous value.
    	int errorCode = 0;

        this.objValue = value;

        return errorCode;
    }
}
