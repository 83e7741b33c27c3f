/*
 * Tracks filter runs as ARM transactions named by filter, each carrying a counter that marks a
 * failed qualification. The constructor builds one counter definition under the server application
 * and registers it with the single NAME context. getArmTransaction attaches a new counter instance
 * to each transaction. updateIfAction and getFilterName then read the counter and the name back by
 * position.
 */
package com.zaldetra.arsys.server.domain.statistics.ararm.monitor;

import com.zaldetra.arsys.ararm.data.ARArmReservedContexts;
import com.zaldetra.arsys.ararm.metric.ETMArmMetricFactory;
import com.zaldetra.arsys.server.domain.statistics.ararm.ARArmStatisticsConfigurator;

import java.util.Collections;

import org.opengroup.arm40.metric.ArmMetric;
import org.opengroup.arm40.metric.ArmMetricCounter32;
import org.opengroup.arm40.metric.ArmMetricCounter32Definition;
import org.opengroup.arm40.metric.ArmMetricDefinition;
import org.opengroup.arm40.metric.ArmTransactionWithMetrics;
import org.opengroup.arm40.transaction.ArmTransaction;

public class FilterArmMonitor extends AbstractARMonitoredComponent
{
    /**
     * Created once in the constructor and shared. Each transaction gets its own counter built from
     * it.
     */
    private ArmMetricCounter32Definition failedQualMetricDefinition;

    public FilterArmMonitor(ARArmStatisticsConfigurator armStatisticsConfigurator, String componentTypeName)
    {
        super(armStatisticsConfigurator, componentTypeName);
        initArmDefinitions();
    }

    private void initArmDefinitions()
    {
        ETMArmMetricFactory metricFactory = armStatisticsConfigurator.getMetricFactory();

        failedQualMetricDefinition =
                metricFactory.newArmMetricCounter32Definition(
                        armStatisticsConfigurator.getServerArmDefinition().getApplicationDefinition(), "failed qualification",
                        "filters", ArmMetricDefinition.MetricUsage.GENERAL, null);


        initArmDefinitions(new String[]{ARArmReservedContexts.ContextNames.NAME.getName()},
                new ArmMetricDefinition[]{failedQualMetricDefinition});
        initComponentDef(Collections.singletonList(ARArmReservedContexts.ContextNames.NAME.getName()), null);
    }

    public ArmTransactionWithMetrics getArmTransaction(String filterName)
    {
        ETMArmMetricFactory metricFactory = armStatisticsConfigurator.getMetricFactory();
        ArmMetricCounter32 failedQualMetric = metricFactory.newArmMetricCounter32(failedQualMetricDefinition);

        // Only one metric is passed, so it sits at index 0 of the metric group, which
        // updateIfAction relies on.
        ArmTransactionWithMetrics transaction = getNewArmTransactionWithMetrics(new ArmMetric[]{failedQualMetric});
        transaction.setContextValue(0, filterName);
        return transaction;
    }

    public void updateIfAction(ArmTransactionWithMetrics armTransaction, boolean ifAction)
    {
        // A false qualification sets the counter to 1, and a true one leaves it as created.
        // Repeated false calls still leave 1, so one transaction records at most one failure.
        if (! ifAction)
        {
            ArmMetricCounter32 metric = (ArmMetricCounter32)armTransaction.getMetricGroup().getMetric(0);
            metric.set(1);
        }
    }

    public String getFilterName(ArmTransaction armTransaction)
    {
        // Index 0 is the NAME context written in getArmTransaction.
        return armTransaction.getContextValue(0);
    }

    public ArmMetricCounter32Definition getFailedQualMetricDefinition()
    {
        return failedQualMetricDefinition;
    }

}
