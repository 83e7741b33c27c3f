// Stand-in for the ARM 4.0 interface org.opengroup.arm40.metric.ArmMetricCounter32Definition (written from this project's callers).
package org.opengroup.arm40.metric;

public interface ArmMetricCounter32Definition extends ArmMetricDefinition {
}
