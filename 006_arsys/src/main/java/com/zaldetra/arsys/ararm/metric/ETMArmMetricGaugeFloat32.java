/*
 * Holds one 32-bit floating-point gauge value for an ARM metric, kept as a boxed Float in the base
 * class field objValue. get unboxes it and set overwrites it, and neither one validates the value.
 */
package com.zaldetra.arsys.ararm.metric;

import com.zaldetra.arsys.ararm.transaction.ETMArmErrorCallbackWrapper;

import java.io.Serializable;

import org.opengroup.arm40.metric.ArmMetricGaugeFloat32;

/**
 * ETMArmMetricGaugeFloat32 implementation for ArmMetricGaugeFloat32
 * 
 * @see ETMArmMetric
 * @see ArmMetricGaugeFloat32
 * 
 */
public class ETMArmMetricGaugeFloat32 extends ETMArmMetric<Float> implements ArmMetricGaugeFloat32, Serializable {

    private static final long serialVersionUID = -558631334678213891L;

    /**
     * Constructor
     * 
     * @param metricDefinition
     *            ETMArmMetricGaugeFloat32Definition
     * @param callback
     */
    public ETMArmMetricGaugeFloat32(ETMArmMetricGaugeFloat32Definition metricDefinition, ETMArmErrorCallbackWrapper callback) {
        // The literal is 0f so that it boxes to Float, as the type parameter requires.
        super(0f, metricDefinition, callback);
    }

    /**
     * @see org.opengroup.arm40.metric.ArmMetricGaugeFloat32#get()
     */
    @Override
    public float get() {
        return objValue.floatValue();
    }

    /**
     * @see org.opengroup.arm40.metric.ArmMetricGaugeFloat32#set(float)
     */
    @Override
    public int set(float value) {
    	// Always returns 0. NaN and the infinities are stored like any other float, since set
    	// performs no checks.
    	int errorCode = 0;
    	
    	this.objValue = value;
    	
    	return errorCode;
    }

}
