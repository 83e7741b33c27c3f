/*
 * Holds up to seven metric definitions copied from the caller's array and gives indexed access to
 * them. A null array leaves the definitions null, marks the object invalid and records error code
 * 4. More than seven keeps only the first seven and records 16 without marking the object invalid.
 * getMetricDefinition returns null for a null array or an out-of-range index.
 */
package com.zaldetra.arsys.ararm.metric;

import com.zaldetra.arsys.ararm.config.ETMConfig;
import com.zaldetra.arsys.ararm.transaction.ETMArmErrorCallbackWrapper;
import com.zaldetra.arsys.ararm.transaction.ETMArmInterface;

import java.io.Serializable;
import java.util.Arrays;
import java.util.logging.Level;

import org.opengroup.arm40.metric.ArmMetricDefinition;
import org.opengroup.arm40.metric.ArmMetricGroupDefinition;

/**
 * ETMArmMetricGroupDefinition implementation of ArmMetricGroupDefinition
 * 
 * @see ETMArmInterface
 * @see ArmMetricGroupDefinition
 * 
 */
public class ETMArmMetricGroupDefinition extends ETMArmInterface implements
        ArmMetricGroupDefinition, Serializable {

    private static final long serialVersionUID = -1142570260765746957L;

    /**
     * Array of metric definitions
     * 
     * @see ArmMetricGroupDefinition#getMetricDefinition(int)
     */
    protected ArmMetricDefinition[] definitions;

    /**
     * Constructor
     * 
     * @param definitions
     *            ArmMetricDefinition[]
     * @param callback
     */
    ETMArmMetricGroupDefinition(ArmMetricDefinition[] definitions,
            ETMArmErrorCallbackWrapper callback) {

        super(callback);

        if (definitions == null) {
            this.definitions = null;

            setErrorCode(4);
            valid = false;

            ETMConfig.getLogger().log(Level.WARNING, "definitions is null");
            // length not greater than max
        } else if (definitions.length <= 7) {

            // The defensive copy keeps later changes to the caller's array out of this definition.
            // An empty array is accepted without any error.
            this.definitions = new ArmMetricDefinition[definitions.length];
            System.arraycopy(definitions, 0, this.definitions, 0,
                    definitions.length);

        } else {
        	// For example, nine definitions keep indexes 0 to 6, and getMetricDefinition(7) then
        	// returns null.
        	this.definitions = new ArmMetricDefinition[7];
            System.arraycopy(definitions, 0, this.definitions, 0,
            		7);

            setErrorCode(16);

            ETMConfig.getLogger().log(Level.WARNING, "metric group definition exceeded max length");
        }
    }

    /**
     * @see org.opengroup.arm40.metric.ArmMetricGroupDefinition#getMetricDefinition(int)
     */
    @Override
    public ArmMetricDefinition getMetricDefinition(int index) {
    	ArmMetricDefinition metricDefinition = null;
    	
    	// definitions is null only after a null constructor argument; the null test stops that
    	// case from throwing.
    	if (definitions != null && index >= 0 && index < definitions.length) {
    		metricDefinition = definitions[index];
    	}
    	
        return metricDefinition;
    }

    @Override
    public String toString() {
      StringBuilder builder = new StringBuilder();
      builder.append("ETMArmMetricGroupDefinition [definitions=");
      // Arrays.toString prints null for a null array, so toString works even for the invalid case.
      builder.append(Arrays.toString(definitions));
      builder.append("]");
      return builder.toString();
    }

}
