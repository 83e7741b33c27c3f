package com.zaldetra.arsys.ararm.metric;

import com.zaldetra.arsys.ararm.transaction.ETMArmErrorCallbackWrapper;

import java.io.Serializable;

import org.opengroup.arm40.metric.ArmMetricDefinition;
import org.opengroup.arm40.metric.ArmMetricGaugeFloat32Definition;
import org.opengroup.arm40.transaction.ArmApplicationDefinition;
import org.opengroup.arm40.transaction.ArmID;

/**
 * ETMArmMetricGaugeFloat32Definition implementation for
 * ArmMetricGaugeFloat32Definition
 * 
 * @see ETMArmMetricDefinition
 * @see ArmMetricGaugeFloat32Definition
 * 
 */
public class ETMArmMetricGaugeFloat32Definition extends ETMArmMetricDefinition
        implements ArmMetricGaugeFloat32Definition, Serializable {

    private static final long serialVersionUID = -7608893800892741308L;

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
    public ETMArmMetricGaugeFloat32Definition(ArmApplicationDefinition appDef,
            String name, String units, ArmMetricDefinition.MetricUsage usage, ArmID id,
            ETMArmErrorCallbackWrapper callback) {
        // The fixed short 6 is the only value this subclass contributes to ETMArmMetricDefinition;
        // the 32-bit and 64-bit gauge definitions pass 4 and 5 in the same position.
        super(appDef, name, units, usage, (short) 6, id, callback);
    }

}
