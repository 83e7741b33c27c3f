// Stand-in for the ARM 4.0 interface org.opengroup.arm40.metric.ArmMetric (written from this project's callers).
package org.opengroup.arm40.metric;

import org.opengroup.arm40.transaction.ArmInterface;

public interface ArmMetric extends ArmInterface {
    ArmMetricDefinition getDefinition();
}
