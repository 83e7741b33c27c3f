// Stand-in for the ARM 4.0 interface org.opengroup.arm40.metric.ArmMetricGaugeFloat32Definition (written from this project's callers).
package org.opengroup.arm40.metric;

public interface ArmMetricGaugeFloat32Definition extends ArmMetricDefinition {
}
