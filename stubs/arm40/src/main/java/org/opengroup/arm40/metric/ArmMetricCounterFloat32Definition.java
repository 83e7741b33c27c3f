// Stand-in for the ARM 4.0 interface org.opengroup.arm40.metric.ArmMetricCounterFloat32Definition (written from this project's callers).
package org.opengroup.arm40.metric;

public interface ArmMetricCounterFloat32Definition extends ArmMetricDefinition {
}
