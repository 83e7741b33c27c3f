// Stand-in for the ARM 4.0 interface org.opengroup.arm40.metric.ArmMetricFactory (written from this project's callers).
package org.opengroup.arm40.metric;

import org.opengroup.arm40.transaction.ArmApplication;
import org.opengroup.arm40.transaction.ArmApplicationDefinition;
import org.opengroup.arm40.transaction.ArmErrorCallback;
import org.opengroup.arm40.transaction.ArmID;
import org.opengroup.arm40.transaction.ArmIdentityPropertiesTransaction;
import org.opengroup.arm40.transaction.ArmInterface;

/**
 * Declares how metric definitions, the metrics made from them, metric groups and transactions with
 * metrics are built: each definition takes an application definition, a name, units, a usage and
 * an id, each metric or group is then made from its definition, and an error callback can be set.
 */
public interface ArmMetricFactory extends ArmInterface {
    ArmMetricCounter32Definition newArmMetricCounter32Definition(ArmApplicationDefinition app, String name, String units,
            ArmMetricDefinition.MetricUsage usage, ArmID id);

    ArmMetricCounter64Definition newArmMetricCounter64Definition(ArmApplicationDefinition app, String name, String units,
            ArmMetricDefinition.MetricUsage usage, ArmID id);

    ArmMetricCounterFloat32Definition newArmMetricCounterFloat32Definition(ArmApplicationDefinition app, String name, String units,
            ArmMetricDefinition.MetricUsage usage, ArmID id);

    ArmMetricGauge32Definition newArmMetricGauge32Definition(ArmApplicationDefinition app, String name, String units,
            ArmMetricDefinition.MetricUsage usage, ArmID id);

    ArmMetricGauge64Definition newArmMetricGauge64Definition(ArmApplicationDefinition app, String name, String units,
            ArmMetricDefinition.MetricUsage usage, ArmID id);

    ArmMetricGaugeFloat32Definition newArmMetricGaugeFloat32Definition(ArmApplicationDefinition app, String name, String units,
            ArmMetricDefinition.MetricUsage usage, ArmID id);

    ArmMetricNumericId32Definition newArmMetricNumericId32Definition(ArmApplicationDefinition app, String name, String units,
            ArmMetricDefinition.MetricUsage usage, ArmID id);

    ArmMetricNumericId64Definition newArmMetricNumericId64Definition(ArmApplicationDefinition app, String name, String units,
            ArmMetricDefinition.MetricUsage usage, ArmID id);

    ArmMetricString32Definition newArmMetricString32Definition(ArmApplicationDefinition app, String name, String units,
            ArmMetricDefinition.MetricUsage usage, ArmID id);

    ArmMetricGroupDefinition newArmMetricGroupDefinition(ArmMetricDefinition[] definitions);

    ArmTransactionWithMetricsDefinition newArmTransactionWithMetricsDefinition(ArmApplicationDefinition app, String name,
            ArmIdentityPropertiesTransaction identityProperties, ArmMetricGroupDefinition definition, ArmID id);

    ArmMetricCounter32 newArmMetricCounter32(ArmMetricCounter32Definition definition);

    ArmMetricCounter64 newArmMetricCounter64(ArmMetricCounter64Definition definition);

    ArmMetricCounterFloat32 newArmMetricCounterFloat32(ArmMetricCounterFloat32Definition definition);

    ArmMetricGauge32 newArmMetricGauge32(ArmMetricGauge32Definition definition);

    ArmMetricGauge64 newArmMetricGauge64(ArmMetricGauge64Definition definition);

    ArmMetricGaugeFloat32 newArmMetricGaugeFloat32(ArmMetricGaugeFloat32Definition definition);

    ArmMetricNumericId32 newArmMetricNumericId32(ArmMetricNumericId32Definition definition);

    ArmMetricNumericId64 newArmMetricNumericId64(ArmMetricNumericId64Definition definition);

    ArmMetricString32 newArmMetricString32(ArmMetricString32Definition definition);

    ArmMetricGroup newArmMetricGroup(ArmMetricGroupDefinition groupDefinition, ArmMetric[] metrics);

    ArmTranReportWithMetrics newArmTranReportWithMetrics(ArmApplication app, ArmTransactionWithMetricsDefinition definition,
            ArmMetricGroup group);

    ArmTransactionWithMetrics newArmTransactionWithMetrics(ArmApplication app, ArmTransactionWithMetricsDefinition definition,
            ArmMetricGroup group);

    boolean setErrorCallback(ArmErrorCallback errorCallback);
}
