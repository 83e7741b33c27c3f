// Stand-in for the ARM 4.0 interface org.opengroup.arm40.metric.ArmMetricGauge32 (written from this project's callers).
package org.opengroup.arm40.metric;

public interface ArmMetricGauge32 extends ArmMetric {
    int get();

    int set(int value);
}
