// Stand-in for the ARM 4.0 interface org.opengroup.arm40.metric.ArmMetricGroupDefinition (written from this project's callers).
package org.opengroup.arm40.metric;

import org.opengroup.arm40.transaction.ArmInterface;

public interface ArmMetricGroupDefinition extends ArmInterface {
    ArmMetricDefinition getMetricDefinition(int index);
}
