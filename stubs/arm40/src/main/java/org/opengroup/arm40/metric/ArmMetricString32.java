// Stand-in for the ARM 4.0 interface org.opengroup.arm40.metric.ArmMetricString32 (written from this project's callers).
package org.opengroup.arm40.metric;

public interface ArmMetricString32 extends ArmMetric {
    String get();

    int set(String value);
}
