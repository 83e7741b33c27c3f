package com.zaldetra.arsys.ararm.metric;

import com.zaldetra.arsys.ararm.transaction.ETMArmErrorCallbackWrapper;

import java.io.Serializable;

import org.opengroup.arm40.metric.ArmMetricCounter64Definition;
import org.opengroup.arm40.metric.ArmMetricDefinition;
import org.opengroup.arm40.transaction.ArmApplicationDefinition;
import org.opengroup.arm40.transaction.ArmID;

/**
 * Metric definition with the COUNTER64 format. Validation, truncation and id generation happen in
 * the superclass.
 */
public class ETMArmMetricCounter64Definition extends ETMArmMetricDefinition implements ArmMetricCounter64Definition, Serializable{

	/**
	 * generated serial version id.
	 */
	private static final long serialVersionUID = -8401545695168240608L;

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
	public ETMArmMetricCounter64Definition(ArmApplicationDefinition appDef, String name, String units, ArmMetricDefinition.MetricUsage usage, ArmID id, ETMArmErrorCallbackWrapper errorCallback){
		// The format passed here is what makes getMetricType return COUNTER64.
		super(appDef, name, units,  usage, ARM_METRIC_FORMAT_COUNTER64, id, errorCallback);
	}


}
