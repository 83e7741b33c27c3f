// Stand-in for the ARM 4.0 interface org.opengroup.arm40.metric.ArmMetricGauge32Definition (written from this project's callers).
package org.opengroup.arm40.metric;

public interface ArmMetricGauge32Definition extends ArmMetricDefinition {
}
