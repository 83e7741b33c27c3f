package com.zaldetra.arsys.ararm.metric;

import com.zaldetra.arsys.ararm.transaction.ETMArmErrorCallbackWrapper;

import java.io.Serializable;

import org.opengroup.arm40.metric.ArmMetricCounter32;

//32-Bit Integer counter metric.
public class ETMArmMetricCounter32 extends ETMArmMetric<Integer> implements ArmMetricCounter32, Serializable{

	/**
	 * generated serial version id.
	 */
	private static final long serialVersionUID = -5898410925468447309L;

	/**
	 * Constructor. non public. 
	 * @param metricDefinition
	 * @param errorCallback
	 */
	ETMArmMetricCounter32(ETMArmMetricCounter32Definition metricDefinition, ETMArmErrorCallbackWrapper errorCallback){
		// Counter values start at 0.
		super(0, metricDefinition, errorCallback);
	}
	
	/*
	 * Gets the value of an ARM 4.0 Counter32 data point. @return int Integer value
	 */
	@Override
	public int get(){
		return objValue;
	}

	/*
	 * Sets the value of an ARM 4.0 Counter32 data point. @return int ARM status and error code.
	 * 
	 * @param int newVal Integer value
	 */
	@Override
	public int set(int newVal){
		int errorCode = 0;
		// A negative newVal is refused: the value stays unchanged and code 1 is returned and
		// recorded.
		if (newVal >= 0){
			objValue = Integer.valueOf(newVal);
		} else {
			errorCode = 1;
			setErrorCode(errorCode);
		}
		return errorCode;
	}

}
