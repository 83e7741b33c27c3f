/*
 * Holds the metrics of one measurement, keyed by the ID of each metric's definition, so a
 * collector can find the metric it put in at start when it updates it later.
 */
package com.zaldetra.arsys.ararm.env;

import com.zaldetra.arsys.ararm.metric.ETMArmMetric;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.opengroup.arm40.transaction.ArmID;

public class EnvStatisticsContext {
    private Map<ArmID, ETMArmMetric> metricDefIDToMetricMap = new HashMap<ArmID, ETMArmMetric>();

    public EnvStatisticsContext() {}

    public EnvStatisticsContext(ETMArmMetric metric) {
        this();
        addMetric(metric);
    }

    public EnvStatisticsContext(Collection<ETMArmMetric> metrics) {
        this();
        for (ETMArmMetric metric : metrics) {
            addMetric(metric);
        }
    }

    public ETMArmMetric getMetric(ArmID metricDefID) {
        return metricDefIDToMetricMap.get(metricDefID);
    }

    public void addMetric(ETMArmMetric metric) {
        // A metric whose definition ID is already present replaces the earlier one.
        metricDefIDToMetricMap.put(metric.getDefinition().getID(), metric);
    }

    public Collection<ETMArmMetric> getAllMetrics() {
        // Returns the map's live values view, in no fixed order.
        return metricDefIDToMetricMap.values();
    }
}
