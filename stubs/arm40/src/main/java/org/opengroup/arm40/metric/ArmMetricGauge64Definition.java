// Stand-in for the ARM 4.0 interface org.opengroup.arm40.metric.ArmMetricGauge64Definition (written from this project's callers).
package org.opengroup.arm40.metric;

public interface ArmMetricGauge64Definition extends ArmMetricDefinition {
}
