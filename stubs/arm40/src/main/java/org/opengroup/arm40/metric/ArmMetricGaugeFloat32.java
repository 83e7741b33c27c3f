// Stand-in for the ARM 4.0 interface org.opengroup.arm40.metric.ArmMetricGaugeFloat32 (written from this project's callers).
package org.opengroup.arm40.metric;

public interface ArmMetricGaugeFloat32 extends ArmMetric {
    float get();

    int set(float value);
}
