/*
 * Holds one 64-bit integer gauge value for an ARM metric, kept as a boxed Long in the base class
 * field objValue. get unboxes the stored value and set replaces it without any check.
 */
package com.zaldetra.arsys.ararm.metric;

import com.zaldetra.arsys.ararm.transaction.ETMArmErrorCallbackWrapper;

import java.io.Serializable;

import org.opengroup.arm40.metric.ArmMetricGauge64;

/**
 * ETMArmMetricGauge64 implementation for ArmMetricGauge64
 * 
 * @see ETMArmMetric
 * @see ArmMetricGauge64
 * 
 */
public class ETMArmMetricGauge64 extends ETMArmMetric<Long> implements ArmMetricGauge64, Serializable {

    private static final long serialVersionUID = 8299098404002443483L;

    /**
     * Constructor
     * 
     * @param metricDefinition
     *            ETMArmMetricGauge64Definition
     * @param callback
     */
    public ETMArmMetricGauge64(ETMArmMetricGauge64Definition metricDefinition, ETMArmErrorCallbackWrapper callback) {
        // The literal is 0L rather than 0 so that it boxes to Long, matching the type parameter. A
        // plain int literal would not convert to Long.
        super(0L, metricDefinition, callback);
    }

    /**
     * @see org.opengroup.arm40.metric.ArmMetricGauge64#get()
     */
    @Override
    public long get() {    	
        return objValue.longValue();
    }
    
    
    /**
     * @see org.opengroup.arm40.metric.ArmMetricGauge64#set(long)
     */
    @Override
    public int set(long value) {
    	// Always returns 0, whatever long is stored.
    	int errorCode = 0;
    	
    	this.objValue = value;

        return errorCode;
    }

}
