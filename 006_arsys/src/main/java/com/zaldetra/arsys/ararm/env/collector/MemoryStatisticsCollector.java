/*
 * Reports heap and non-heap memory in use, each as the average of the samples taken during one
 * measurement. startMeasure clears both sample sets, takes a first reading, creates two 64-bit
 * gauges holding the averages and puts them in the context. Each update adds one more reading per
 * memory area and rewrites the gauges with the new averages. The samples are fields of this
 * object, not of the context, so startMeasure on any context restarts the averages for every
 * context this instance fills.
 */
package com.zaldetra.arsys.ararm.env.collector;

import com.zaldetra.arsys.ararm.data.ARArmReservedMetricTypes;
import com.zaldetra.arsys.ararm.data.StatisticalData;
import com.zaldetra.arsys.ararm.env.EnvStatisticsContext;
import com.zaldetra.arsys.ararm.metric.ETMArmMetricGauge64;
import com.zaldetra.arsys.ararm.transaction.ETMArmApplicationDefinition;
import com.zaldetra.arsys.ararm.transaction.ETMArmTransactionFactory;

import java.lang.management.ManagementFactory;
import java.lang.management.MemoryMXBean;
import java.util.LinkedList;

import org.opengroup.arm40.metric.ArmMetricDefinition;
import org.opengroup.arm40.metric.ArmMetricGauge64Definition;

public class MemoryStatisticsCollector extends AbstractStatisticsCollector {
    private StatisticalData heapMemoryStats = new StatisticalData();
    private StatisticalData nonHeapMemoryStats = new StatisticalData();

    /**
     * Shared by all instances; the first init creates each definition from the application
     * definition it receives, and later inits reuse it.
     */
    private static volatile ArmMetricGauge64Definition heapMemoryMetricDef;
    private static volatile ArmMetricGauge64Definition nonHeapMemoryMetricDef;

    private MemoryMXBean memoryMXBean = ManagementFactory.getMemoryMXBean();

    public void init(ETMArmApplicationDefinition applicationDefinition) {
        if (heapMemoryMetricDef == null)
            heapMemoryMetricDef = metricFactory
                    .newArmMetricGauge64Definition(applicationDefinition,
                            ARArmReservedMetricTypes.HEAP_MEMORY.getMetricName(), "bytes",
                            ArmMetricDefinition.MetricUsage.GENERAL, null);
        if (nonHeapMemoryMetricDef == null)
            nonHeapMemoryMetricDef = metricFactory
                    .newArmMetricGauge64Definition(applicationDefinition,
                            ARArmReservedMetricTypes.NON_HEAP_MEMORY.getMetricName(), "bytes",
                            ArmMetricDefinition.MetricUsage.GENERAL, null);
        // Appended on each init, heap before non-heap, which is the order getLastMetrics returns.
        supportedMetricDefIDs.add(heapMemoryMetricDef.getID());
        supportedMetricDefIDs.add(nonHeapMemoryMetricDef.getID());
    }

    public void shutdown() {}

    public void startMeasure(EnvStatisticsContext context) {
        heapMemoryStats.reset();
        nonHeapMemoryStats.reset();
        ETMArmMetricGauge64 heapMetric = metricFactory.newArmMetricGauge64(heapMemoryMetricDef);
        ETMArmMetricGauge64 nonHeapMetric = metricFactory.newArmMetricGauge64(nonHeapMemoryMetricDef);
        // Reads the bytes currently in use, not the committed or maximum size, to match the bytes
        // unit of the definitions.
        heapMemoryStats.addValue(memoryMXBean.getHeapMemoryUsage().getUsed());
        nonHeapMemoryStats.addValue(memoryMXBean.getNonHeapMemoryUsage().getUsed());

        // The cast to long drops any fraction of the average.
        heapMetric.set((long) heapMemoryStats.getAverage());
        nonHeapMetric.set((long) nonHeapMemoryStats.getAverage());

        context.addMetric(heapMetric);
        context.addMetric(nonHeapMetric);

    }

    public void update(EnvStatisticsContext context) {
        // The samples are taken before the null check below, so a call without start still adds to
        // the averages before it throws.
        heapMemoryStats.addValue(memoryMXBean.getHeapMemoryUsage().getUsed());
        nonHeapMemoryStats.addValue(memoryMXBean.getNonHeapMemoryUsage().getUsed());

        // The casts hold because startMeasure put 64-bit gauges under these IDs; a different
        // metric type under the same ID would fail the cast.
        ETMArmMetricGauge64 heapMetric = (ETMArmMetricGauge64)context.getMetric(heapMemoryMetricDef.getID());
        ETMArmMetricGauge64 nonHeapMetric = (ETMArmMetricGauge64)context.getMetric(nonHeapMemoryMetricDef.getID());

        if (heapMetric == null || nonHeapMetric == null)
            throw new EnvCollectionException("Illigal State: An update operation has been performed without start!");


        // The gauges are overwritten, not accumulated; the sample history lives only in the two
        // StatisticalData fields.
        heapMetric.set((long) heapMemoryStats.getAverage());
        nonHeapMetric.set((long) nonHeapMemoryStats.getAverage());        
    }

    /**
     * Demo: grows a list, updating after each addition, then prints the averaged gauges.
     */
    public static void main(String[] args) {
        ETMArmApplicationDefinition definition =
            new ETMArmTransactionFactory()
                    .newArmApplicationDefinition("jvm",
                            null, // identity properties
                            null);

        MemoryStatisticsCollector statisticsCollector = new MemoryStatisticsCollector();
        statisticsCollector.init(definition);

        EnvStatisticsContext context = new EnvStatisticsContext();
        statisticsCollector.startMeasure(context);
        LinkedList<String> list = new LinkedList<String>();
        for (int i = 0; i < 99; i++) {
            list.add("LLLLLLLLLLLLLLong String");
            statisticsCollector.update(context);
        }
        System.out.println(list);

        System.out.println(context.getAllMetrics());
    }
}
