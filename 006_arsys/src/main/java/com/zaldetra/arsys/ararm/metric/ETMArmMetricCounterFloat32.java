package com.zaldetra.arsys.ararm.metric;

import com.zaldetra.arsys.ararm.transaction.ETMArmErrorCallbackWrapper;

import java.io.Serializable;

import org.opengroup.arm40.metric.ArmMetricCounterFloat32;

//32-Bit floating point counter metric.
public class ETMArmMetricCounterFloat32 extends ETMArmMetric<Float> implements ArmMetricCounterFloat32 ,Serializable{

	/**
	 * generated serial version id.
	 */
	private static final long serialVersionUID = -6030912096330902991L;

	/**
	 * Constructor. 
	 * @param metricDefinition
	 * @param errorCallback
	 */
	public ETMArmMetricCounterFloat32(ETMArmMetricCounterFloat32Definition metricDefinition, ETMArmErrorCallbackWrapper errorCallback){
		// Counter values start at 0.0f.
		super((float)0, metricDefinition, errorCallback);
	}
	
	/*
	 * Gets the value of an ARM 4.0 CounterFloat32 data point. @return float Float value
	 */
	@Override
	public float get(){
		return objValue.floatValue();
	}

	/*
	 * Sets the value of an ARM 4.0 CounterFloat32 data point. @return int ARM status and error code.
	 * 
	 * @param float newVal Float value
	 */
	@Override
	public int set(float newVal){
		int errorCode = 0;
		// The test is on the stored value, not on newVal. When it fails, the value stays unchanged
		// and code 1 is returned and recorded.
		if (objValue >= 0){
			objValue = Float.valueOf(newVal);
		} else {
			errorCode = 1;
			setErrorCode(errorCode);
		}
		return errorCode;
	}

}
