package com.zaldetra.arsys.ararm.metric;

import com.zaldetra.arsys.ararm.transaction.ETMArmErrorCallbackWrapper;

import java.io.Serializable;

import org.opengroup.arm40.metric.ArmMetricDefinition;
import org.opengroup.arm40.metric.ArmMetricGauge32Definition;
import org.opengroup.arm40.transaction.ArmApplicationDefinition;
import org.opengroup.arm40.transaction.ArmID;

/**
 * ETMArmMetricGauge32Definition implementation for ArmMetricGauge32Definition
 * 
 * @see ETMArmMetricDefinition
 * @see ArmMetricGauge32Definition
 * 
 */
public class ETMArmMetricGauge32Definition extends ETMArmMetricDefinition implements
                    ArmMetricGauge32Definition, Serializable {

    private static final long serialVersionUID = 2297579201792051473L;

    /**
     * Constructor
     * 
     * @param appDef
     *            ArmApplicationDefinition
     * @param name
     *            String
     * @param units
     *            String
     * @param usage
     *            MetricUsage
     * @param id
     *            ArmID
     * @param callback
     */
    public ETMArmMetricGauge32Definition(ArmApplicationDefinition appDef,
                    String name, String units, ArmMetricDefinition.MetricUsage usage, ArmID id,
                    ETMArmErrorCallbackWrapper callback) {
        // The fixed short 4 is the only value this subclass contributes to ETMArmMetricDefinition;
        // the 64-bit and float gauge definitions pass 5 and 6 in the same position.
        super(appDef, name, units, usage, (short)4, id, callback);
    }
}
