package com.zaldetra.arsys.ararm.metric;

import com.zaldetra.arsys.ararm.transaction.ETMArmErrorCallbackWrapper;

import java.io.Serializable;

import org.opengroup.arm40.metric.ArmMetricDefinition;
import org.opengroup.arm40.metric.ArmMetricGauge64Definition;
import org.opengroup.arm40.transaction.ArmApplicationDefinition;
import org.opengroup.arm40.transaction.ArmID;

/**
 * ETMArmMetricGauge64Definition implementation for ArmMetricGauge64Definition
 * 
 * @see ETMArmMetricDefinition
 * @see ArmMetricGauge64Definition
 * 
 */
public class ETMArmMetricGauge64Definition extends ETMArmMetricDefinition implements
                    ArmMetricGauge64Definition, Serializable {

    private static final long serialVersionUID = 4532636684328645145L;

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
    public ETMArmMetricGauge64Definition(ArmApplicationDefinition appDef, String name, String units,
                    ArmMetricDefinition.MetricUsage usage, ArmID id, ETMArmErrorCallbackWrapper callback) {
        // The fixed short 5 is the only value this subclass contributes to ETMArmMetricDefinition;
        // the 32-bit and float gauge definitions pass 4 and 6 in the same position.
        super(appDef, name, units, usage, (short)5, id, callback);
    }

}
