/*
 * Creates ARM transactions for SQL statements, keyed by SQL type and operation, each carrying a
 * 64-bit gauge for LOB size in bytes. The constructor makes the gauge definition once, marks it as
 * transaction size, and registers it with the two contexts in that order. getArmTransaction
 * attaches a fresh gauge to each transaction, and updateLobBytes later writes into that gauge by
 * position.
 */
package com.zaldetra.arsys.server.domain.statistics.ararm.monitor;

import com.zaldetra.arsys.ararm.data.ARArmReservedContexts;
import com.zaldetra.arsys.ararm.metric.ETMArmMetricFactory;
import com.zaldetra.arsys.ararm.metric.ETMArmMetricGauge64;
import com.zaldetra.arsys.server.domain.statistics.ararm.ARArmStatisticsConfigurator;
import com.zaldetra.arsys.server.domain.statistics.ararm.data.SqlOperationType;
import com.zaldetra.arsys.server.domain.statistics.ararm.data.SqlType;

import java.util.Arrays;

import org.opengroup.arm40.metric.ArmMetric;
import org.opengroup.arm40.metric.ArmMetricDefinition;
import org.opengroup.arm40.metric.ArmMetricGauge64;
import org.opengroup.arm40.metric.ArmMetricGauge64Definition;
import org.opengroup.arm40.metric.ArmTransactionWithMetrics;

public class SqlArmMonitor extends AbstractARMonitoredComponent implements ARMonitoredComponent
{
    /**
     * Built once in the constructor and shared. Each transaction's gauge is created from it.
     */
    private ArmMetricGauge64Definition lobBytesMetricDefinition;

    public SqlArmMonitor(ARArmStatisticsConfigurator armStatisticsConfigurator, String componentTypeName)
    {
        super(armStatisticsConfigurator, componentTypeName);
        // Runs after the superclass constructor because it reads the inherited
        // armStatisticsConfigurator.
        initArmDefinitions();
    }

    private void initArmDefinitions()
    {
        ETMArmMetricFactory metricFactory = armStatisticsConfigurator.getMetricFactory();

        lobBytesMetricDefinition =
                metricFactory.newArmMetricGauge64Definition(
                        armStatisticsConfigurator.getServerArmDefinition().getApplicationDefinition(), "LOB size",
                        "bytes", ArmMetricDefinition.MetricUsage.TRAN_SIZE, null);

        initArmDefinitions(new String[]{
                ARArmReservedContexts.ContextNames.DB_SQL_TYPE.getName(),
                ARArmReservedContexts.ContextNames.DB_SQL_OPERATION.getName()},
                new ArmMetricDefinition[]{lobBytesMetricDefinition});
        initComponentDef(Arrays.asList(
                ARArmReservedContexts.ContextNames.DB_SQL_TYPE.getName(),
                ARArmReservedContexts.ContextNames.DB_SQL_OPERATION.getName()),
                null);
    }

    public ArmTransactionWithMetrics getArmTransaction(SqlType sqlType, SqlOperationType sqlOperationType)
    {
        ETMArmMetricFactory metricFactory = armStatisticsConfigurator.getMetricFactory();
        ETMArmMetricGauge64 lobBytesMetric = metricFactory.newArmMetricGauge64(lobBytesMetricDefinition);

        // The gauge is the only metric, so it lands at index 0, the slot updateLobBytes reads.
        ArmTransactionWithMetrics transaction = getNewArmTransactionWithMetrics(new ArmMetric[]{lobBytesMetric});
        transaction.setContextValue(0, sqlType.getName());
        transaction.setContextValue(1, sqlOperationType.getName());
        return transaction;
    }

    public void updateLobBytes(ArmTransactionWithMetrics armTransaction, long lobBytes)
    {
        // The cast holds for transactions made by getArmTransaction in this class. set replaces
        // any earlier value instead of adding to it, so a call with 2048 after one with 1024
        // leaves 2048.
        ArmMetricGauge64 metric = (ArmMetricGauge64) armTransaction.getMetricGroup().getMetric(0);
        metric.set(lobBytes);
    }

    public ArmMetricGauge64Definition getLobBytesMetricDefinition()
    {
        return lobBytesMetricDefinition;
    }
}
