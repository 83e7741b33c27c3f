/*
 * Binds a metric group definition to up to seven metric instances and keeps a per-slot valid flag
 * that callers can switch. The constructor copies the caller's metrics and records error codes and
 * warnings for a null or invalid definition, a null metrics array, or more than seven metrics.
 * isMetricValid combines three checks: the index is in range, the metric is non-null and reports
 * itself valid, and the slot's flag is set. Out-of-range indexes give null, false or error code 5
 * rather than an exception.
 */
package com.zaldetra.arsys.ararm.metric;

import com.zaldetra.arsys.ararm.config.ETMConfig;
import com.zaldetra.arsys.ararm.transaction.ETMArmErrorCallbackWrapper;
import com.zaldetra.arsys.ararm.transaction.ETMArmInterface;

import java.io.Serializable;
import java.util.logging.Level;

import org.opengroup.arm40.metric.ArmMetric;
import org.opengroup.arm40.metric.ArmMetricGroup;
import org.opengroup.arm40.metric.ArmMetricGroupDefinition;

/**
 * ETMArmMetricGroup implementation of ArmMetricGroup
 * 
 * @see ETMArmInterface
 * @see ArmMetricGroup
 * 
 */
public class ETMArmMetricGroup extends ETMArmInterface implements ArmMetricGroup, Serializable {

    private static final long serialVersionUID = -8649682527886032203L;

    /**
     * These fields are package-private, so other classes in this package can read or change them
     * directly.
     */
    ArmMetricGroupDefinition groupDefinition;
    ETMArmMetric[] metrics;

    /**
     * In every constructor branch validArr has the same length as metrics: 0 for a null array, 7
     * when truncated, and otherwise the array's own length.
     */
    boolean[] validArr;

    /**
     * Constructor
     * 
     * @param groupDefinition
     *            ArmMetricGroupDefinition
     * @param metrics
     *            ArmMetric[]
     * @param callback
     */
    ETMArmMetricGroup(ArmMetricGroupDefinition groupDefinition, ArmMetric[] metrics, ETMArmErrorCallbackWrapper callback) {

        super(callback);

        // A null definition marks the group invalid. The check that follows casts to
        // ETMArmInterface, so a definition from another implementation throws ClassCastException.
        if (groupDefinition == null) { // test groupDefinition
            this.groupDefinition = null;

            valid = false;
            setErrorCode(4);

            ETMConfig.getLogger().log(Level.WARNING, "groupDefinition is Null");

        } else if (!((ETMArmInterface)groupDefinition).isValid()) {
            // Unlike the null case, an invalid definition is kept, so getDefinition still returns
            // it while the group is flagged invalid with error 17.
            this.groupDefinition = groupDefinition;

            valid = false;
            setErrorCode(17);

            ETMConfig.getLogger().log(Level.WARNING, "groupDefinition is invalid");

        } else {
            this.groupDefinition = groupDefinition;
        }

        // A null array becomes an empty one, so getMetric and isMetricValid return null or false
        // for every index instead of throwing. Error code 4 is the same code used for a null
        // definition.
        if (metrics == null) {

            this.metrics = new ETMArmMetric[0];

            validArr = new boolean[0];
            for (int i = 0; i < validArr.length; i++) {
            	validArr[i] = false;
            }

            setErrorCode(4);

            ETMConfig.getLogger().log(Level.WARNING, "metrics is null");

        } else if (metrics.length > 7) {// length greater than max definitions

            // Only the first seven metrics are kept; for example, ten metrics keep slots 0 to 6
            // and drop 7 to 9. The copy goes from an ArmMetric array into an ETMArmMetric array,
            // so each kept element must be an ETMArmMetric or null, or System.arraycopy throws
            // ArrayStoreException.
            this.metrics = new ETMArmMetric[7];
            System.arraycopy(metrics, 0, this.metrics, 0, 7);

            // Math.min gives 7 here. Each slot's flag starts true only when its metric is
            // non-null.
            validArr = new boolean[Math.min(7, metrics.length)];
            for (int i = 0; i < validArr.length; i++) {
                if (metrics[i] != null) {
                    validArr[i] = true;
                } else {
                    validArr[i] = false;
                }
            }

            // The error code is recorded, but valid is not cleared, so the truncated group can
            // still be used.
            setErrorCode(16);

            ETMConfig.getLogger().log(Level.WARNING, "metrics exceeded max size");

        } else { // everything fine

            // The copy means later changes to the caller's array do not affect this group. The
            // same ArrayStoreException rule applies to elements that are not ETMArmMetric.
            this.metrics = new ETMArmMetric[metrics.length];
            System.arraycopy(metrics, 0, this.metrics, 0, metrics.length);
            
            validArr = new boolean[Math.min(7, metrics.length)];
            for (int i = 0; i < validArr.length; i++) {
            	if (metrics[i] != null) {
            		validArr[i] = true;
            	} else {
            		validArr[i] = false;
            	}
            }
            
        }
    }

    /**
     * @see org.opengroup.arm40.metric.ArmMetricGroup#getDefinition()
     */
    @Override
    public ArmMetricGroupDefinition getDefinition() {
        return groupDefinition;
    }

    /**
     * @see org.opengroup.arm40.metric.ArmMetricGroup#getMetric(int)
     */
    @Override
    public ArmMetric getMetric(int index) {
    	ArmMetric metric = null;
    	
		// For example, with three metrics, index 3 or -1 returns null. A slot holding null also
		// returns null.
		if (index >= 0 && index < metrics.length) {
			metric = metrics[index];
		}
    
	    return metric;
    }

    /**
     * @see org.opengroup.arm40.metric.ArmMetricGroup#isMetricValid(int)
     */
    @Override
    public boolean isMetricValid(int index) {

    	boolean isValid = false;
    	
		if (index >= 0 && index < validArr.length) {
			// All three conditions must hold. A slot flagged true whose metric reports isValid()
			// false still gives false, and so does a null slot.
			if (metrics[index] != null && metrics[index].isValid()) {
				isValid = validArr[index];
			}
		}
		
        return isValid;
    }

    /**
     * Changes only the caller-controlled flag. It cannot make a null or invalid metric count as
     * valid, because isMetricValid also checks the metric itself. For example, index 7 on a full
     * seven-slot group is out of range, so it returns 5 and records that code.
     */
    @Override
    public int setMetricValid(int index, boolean value) {
        
        int errorCode = 0;
        
        if (index >= 0 && index < validArr.length) {
        	validArr[index] = value;
        } else {
            errorCode = 5;

            setErrorCode(errorCode);
            ETMConfig.getLogger().log(Level.WARNING, "metrics index out of bound");
        }
        
        return errorCode;
    }
    
    /**
     * @return array of metrics set for this group
     */
    public ETMArmMetric[] getMetrics() {
    	// Returns the internal array itself, not a copy, so changes to its elements affect this
    	// group.
    	return this.metrics;
    }
}
