// Stand-in for the ARM 4.0 interface org.opengroup.arm40.metric.ArmTranReportWithMetrics (written from this project's callers).
package org.opengroup.arm40.metric;

import org.opengroup.arm40.tranreport.ArmTranReport;

public interface ArmTranReportWithMetrics extends ArmTranReport {
    ArmTransactionWithMetricsDefinition getTransactionWithMetricsDefinition();

    ArmMetricGroup getMetricGroup();
}
