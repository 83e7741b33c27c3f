package com.zaldetra.arsys.ararm.metric;

import com.zaldetra.arsys.ararm.transaction.ETMArmErrorCallbackWrapper;

import java.io.Serializable;

import org.opengroup.arm40.metric.ArmMetricCounter64;

//64-Bit Integer counter metric.
public class ETMArmMetricCounter64 extends ETMArmMetric<Long> implements ArmMetricCounter64 ,Serializable{

	/**
	 * generated serial version id.
	 */
	private static final long serialVersionUID = -7458120561303534719L;

	/**
	 * Constructor. 
	 * @param metricDefinition
	 * @param errorCallback
	 */
	public ETMArmMetricCounter64(ETMArmMetricCounter64Definition metricDefinition, ETMArmErrorCallbackWrapper errorCallback){
		// Counter values start at 0L.
		super(0L, metricDefinition, errorCallback);
	}
	
	/*
	 * Gets the value of an ARM 4.0 Counter64 data point. @return long Long value
	 */
	@Override
	public long get(){
		return objValue.longValue();
	}

	/*
	 * Sets the value of an ARM 4.0 Counter64 data point. @return int ARM status and error code.
	 * 
	 * @param long newVal Long value
	 */
	@Override
	public int set(long newVal){
		int errorCode = 0;
		// The test is on the stored value, not on newVal. When it fails, the value stays unchanged
		// and code 1 is returned and recorded.
		if (objValue >= 0){
			objValue = Long.valueOf(newVal);
		} else {
			errorCode = 1;
			setErrorCode(errorCode);
		}
		return errorCode;
	}

}
