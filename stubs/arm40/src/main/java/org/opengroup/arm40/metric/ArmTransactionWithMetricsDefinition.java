// Stand-in for the ARM 4.0 interface org.opengroup.arm40.metric.ArmTransactionWithMetricsDefinition (written from this project's callers).
package org.opengroup.arm40.metric;

import org.opengroup.arm40.transaction.ArmTransactionDefinition;

public interface ArmTransactionWithMetricsDefinition extends ArmTransactionDefinition {
    ArmMetricGroupDefinition getMetricGroupDefinition();
}
