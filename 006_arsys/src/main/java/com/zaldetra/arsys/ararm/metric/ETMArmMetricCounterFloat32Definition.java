package com.zaldetra.arsys.ararm.metric;

import com.zaldetra.arsys.ararm.transaction.ETMArmErrorCallbackWrapper;

import java.io.Serializable;

import org.opengroup.arm40.metric.ArmMetricCounterFloat32Definition;
import org.opengroup.arm40.metric.ArmMetricDefinition;
import org.opengroup.arm40.transaction.ArmApplicationDefinition;
import org.opengroup.arm40.transaction.ArmID;

/**
 * Metric definition with the COUNTERFLOAT32 format. Validation, truncation and id generation
 * happen in the superclass.
 */
public class ETMArmMetricCounterFloat32Definition extends ETMArmMetricDefinition implements ArmMetricCounterFloat32Definition, Serializable{

	/**
	 * generated serial version id.
	 */
	private static final long serialVersionUID = -3788142048376374925L;

	/**
	 * Constructor. 
	 * <pre>
	 * If name is null then the name is invalid and the metric isn't registered. 
	 * If this name is set but the the units is null, the units param is ignored.
	 * Unit names will be cat to 127 characters if exceeding the limit
	 * </pre>
	 * @param appDef
	 * @param name 
	 * @param units
	 * @param usage
	 * @param id
	 * @param errorCallback
	 */
	public ETMArmMetricCounterFloat32Definition(ArmApplicationDefinition appDef, String name, String units, ArmMetricDefinition.MetricUsage usage, ArmID id, ETMArmErrorCallbackWrapper errorCallback){
		// The format passed here is what makes getMetricType return COUNTERFLOAT32.
		super(appDef, name, units,  usage, ARM_METRIC_FORMAT_COUNTERFLOAT32, id, errorCallback);
	}


}
