package com.zaldetra.arsys.ararm.metric;

import com.zaldetra.arsys.ararm.config.ETMConfig;
import com.zaldetra.arsys.ararm.transaction.ETMArmErrorCallbackWrapper;
import com.zaldetra.arsys.ararm.transaction.ETMArmInterface;

import java.io.Serializable;
import java.util.logging.Level;

import org.opengroup.arm40.metric.ArmMetric;

/**
 * Base class of the metrics, holding the value of a metric together with its definition
 * (name, units and type).
 */
public class ETMArmMetric<T> extends ETMArmInterface implements ArmMetric, Serializable{

	/**
	 * generated serial version id.
	 */
	private static final long serialVersionUID = -4848023237539236039L;

	/**
	 * The metric definition that belongs to this metric
	 */
	private ETMArmMetricDefinition metricDefinition;

	/**
	 * The metric value..of type T.
	 */
	protected T objValue;


	/**
	 * ETMArmMetric is the base class of the different 
	 * ETMArmMetric<Something>.
	 * @param objValue the initial value of the metric
	 * @param metricDefinition the definition of the metric to be used.
	 * @param errorCallback
	 */
	ETMArmMetric(T objValue, ETMArmMetricDefinition metricDefinition, ETMArmErrorCallbackWrapper errorCallback){
		//init by "super"
		super(errorCallback);

		//init the object holder
		this.objValue = objValue;

		//set def. and valid state
		this.metricDefinition = metricDefinition;
		//check if definition is valid
		if(metricDefinition == null){
			// A metric without a definition is still built but marked invalid, with error code 4.
			valid = false;
			setErrorCode(4);
			ETMConfig.getLogger().log(Level.SEVERE, "metricDefinition is Null");
		} else if(!metricDefinition.isValid()){
			// A definition that exists but is invalid gives code 8. The metric keeps the reference
			// anyway.
			valid = false;
			setErrorCode(8);
			ETMConfig.getLogger().log(Level.SEVERE, "metricDefinition is invalid");
		}
	}

	
	/**
	 * get the definition of this metric
	 * @return metricDefinition 
	 */
	@Override
	public ETMArmMetricDefinition getDefinition(){
		return metricDefinition;
	}

	/**
	 * get the metric value object
	 * @return objValue
	 */
	public T getValue() {
		return objValue;
	}
	
	/**
	 * set the metric's value
	 * @param objValue the new value to be set
	 */
	public void setValue(T objValue) {
		// This stores the value without the range check done by the typed set methods.
		this.objValue = objValue;
	}


	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("ETMArmMetric [objValue=");
		builder.append(objValue);
		// This guard is needed because invalid metrics may hold a null definition.
		if (metricDefinition!=null){
			builder.append("(").append(metricDefinition.getUnits()).append(")");
			builder.append(" name=").append(metricDefinition.getName());
			builder.append(" type=");
			builder.append(metricDefinition.getMetricType());
		}
		builder.append("]");
		return builder.toString();
	}

	
}
