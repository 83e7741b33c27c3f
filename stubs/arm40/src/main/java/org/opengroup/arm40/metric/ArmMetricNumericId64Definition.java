// Stand-in for the ARM 4.0 interface org.opengroup.arm40.metric.ArmMetricNumericId64Definition (written from this project's callers).
package org.opengroup.arm40.metric;

public interface ArmMetricNumericId64Definition extends ArmMetricDefinition {
}
