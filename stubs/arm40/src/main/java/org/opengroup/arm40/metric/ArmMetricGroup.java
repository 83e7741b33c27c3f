// Stand-in for the ARM 4.0 interface org.opengroup.arm40.metric.ArmMetricGroup (written from this project's callers).
package org.opengroup.arm40.metric;

import org.opengroup.arm40.transaction.ArmInterface;

public interface ArmMetricGroup extends ArmInterface {
    ArmMetricGroupDefinition getDefinition();

    ArmMetric getMetric(int index);

    boolean isMetricValid(int index);

    int setMetricValid(int index, boolean value);
}
