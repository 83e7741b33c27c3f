package com.zaldetra.arsys.ararm.metric;

import com.zaldetra.arsys.ararm.transaction.ETMArmErrorCallbackWrapper;

import java.io.Serializable;

import org.opengroup.arm40.metric.ArmMetricCounter32Definition;
import org.opengroup.arm40.metric.ArmMetricDefinition;
import org.opengroup.arm40.transaction.ArmApplicationDefinition;
import org.opengroup.arm40.transaction.ArmID;

/**
 * Metric definition with the COUNTER32 format. Validation, truncation and id generation happen in
 * the superclass.
 */
public class ETMArmMetricCounter32Definition extends ETMArmMetricDefinition implements ArmMetricCounter32Definition, Serializable{

	/**
	 * generated serial version id.
	 */
	private static final long serialVersionUID = 581526786709970141L;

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
	public ETMArmMetricCounter32Definition(ArmApplicationDefinition appDef, String name, String units, ArmMetricDefinition.MetricUsage usage, ArmID id, ETMArmErrorCallbackWrapper errorCallback){
		// The format passed here is what makes getMetricType return COUNTER32.
		super(appDef, name, units,  usage, ARM_METRIC_FORMAT_COUNTER32, id, errorCallback);
	}


}
