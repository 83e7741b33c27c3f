// Stand-in for the ARM 4.0 interface org.opengroup.arm40.metric.ArmMetricDefinition (written from this project's callers).
package org.opengroup.arm40.metric;

import org.opengroup.arm40.transaction.ArmID;
import org.opengroup.arm40.transaction.ArmInterface;

public interface ArmMetricDefinition extends ArmInterface {
    String getName();

    String getUnits();

    MetricUsage getUsage();

    ArmID getID();

    /**
     * What a metric is used for. Each usage has a numeric id, which the metric definitions hash
     * into their ids.
     */
    enum MetricUsage {
        GENERAL(0),
        TRAN_SIZE(1);

        private final int id;

        MetricUsage(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }
    }
}
