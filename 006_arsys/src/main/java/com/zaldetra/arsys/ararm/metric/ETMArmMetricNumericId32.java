/*
 * Holds one 32-bit numeric identifier value for an ARM metric, kept as a boxed Integer in the base
 * class field objValue. The base constructor receives 0 as its value argument. get unboxes the
 * current value and set replaces it.
 */
package com.zaldetra.arsys.ararm.metric;

import com.zaldetra.arsys.ararm.transaction.ETMArmErrorCallbackWrapper;

import java.io.Serializable;

import org.opengroup.arm40.metric.ArmMetricNumericId32;

/**
 * ETMArmMetricNumericId32 implementation
 * 
 * @see ArmMetricNumericId32
 * @see ETMArmMetric
 * 
 *
 */
public class ETMArmMetricNumericId32 extends ETMArmMetric<Integer> implements ArmMetricNumericId32, Serializable {

    private static final long serialVersionUID = -2262702173294747750L;

    /**
     * Constructor
     * 
     * @param metricDefinition
     *            ETMArmMetricNumericId32Definition
     * @param callback
     */
    public ETMArmMetricNumericId32(ETMArmMetricNumericId32Definition metricDefinition, ETMArmErrorCallbackWrapper callback) {
        super(0, metricDefinition, callback);
    }
    
    /**
     * @see org.opengroup.arm40.metric.ArmMetricNumericId32#get()
     */
    @Override
    public int get() {
        return this.objValue.intValue();
    }

    /**
     * @see org.opengroup.arm40.metric.ArmMetricNumericId32#set(int)
     */
    @Override
    public int set(int value) {
        // Always returns 0. Any int is accepted without a range check, and the previous value is
        // simply overwritten.
        int errorCode = 0;
        
        this.objValue = value;
        
        return errorCode;
    }

}
