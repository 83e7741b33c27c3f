// Stand-in for the ARM 4.0 interface org.opengroup.arm40.metric.ArmTransactionWithMetrics (written from this project's callers).
package org.opengroup.arm40.metric;

import org.opengroup.arm40.transaction.ArmTransaction;

public interface ArmTransactionWithMetrics extends ArmTransaction {
    ArmTransactionWithMetricsDefinition getTransactionWithMetricsDefinition();

    ArmMetricGroup getMetricGroup();
}
