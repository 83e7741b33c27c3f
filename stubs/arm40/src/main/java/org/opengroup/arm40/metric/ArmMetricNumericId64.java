// Stand-in for the ARM 4.0 interface org.opengroup.arm40.metric.ArmMetricNumericId64 (written from this project's callers).
package org.opengroup.arm40.metric;

public interface ArmMetricNumericId64 extends ArmMetric {
    long get();

    int set(long value);
}
