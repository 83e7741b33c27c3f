/*
 * Measures the share of wall-clock time the JVM spent in garbage collection between startMeasure
 * and update. startMeasure records the current time and the summed collection time of all
 * collector beans, then puts an empty float gauge into the context. update takes the same two
 * readings again, turns the deltas into a percentage and stores it in that gauge. The start
 * readings are fields of this object, so one instance tracks one measurement at a time.
 */
package com.zaldetra.arsys.ararm.env.collector;

import com.zaldetra.arsys.ararm.data.ARArmReservedMetricTypes;
import com.zaldetra.arsys.ararm.env.EnvStatisticsContext;
import com.zaldetra.arsys.ararm.metric.ETMArmMetric;
import com.zaldetra.arsys.ararm.metric.ETMArmMetricGaugeFloat32;
import com.zaldetra.arsys.ararm.transaction.ETMArmApplicationDefinition;
import com.zaldetra.arsys.ararm.transaction.ETMArmTransactionFactory;

import java.lang.management.GarbageCollectorMXBean;
import java.lang.management.ManagementFactory;
import java.util.Date;
import java.util.List;

import org.opengroup.arm40.metric.ArmMetricDefinition;
import org.opengroup.arm40.metric.ArmMetricGaugeFloat32Definition;

public class GCStatisticsCollector extends AbstractStatisticsCollector {
    private long startGcTimeMS;
    private long startMeasureTimeMS;
    private List<GarbageCollectorMXBean> gcBeans = ManagementFactory.getGarbageCollectorMXBeans();

    /**
     * Shared by all instances and created by the first init with the application definition passed
     * then; later calls reuse it whatever definition they receive.
     */
    private static ArmMetricGaugeFloat32Definition gcMetricDef;

    public void init(ETMArmApplicationDefinition applicationDefinition) {
        if (gcMetricDef == null)
            gcMetricDef = metricFactory
                    .newArmMetricGaugeFloat32Definition(applicationDefinition,
                            ARArmReservedMetricTypes.GC_CPU_UTILIZATION.getMetricName(), // name
                            "%", // unit
                            ArmMetricDefinition.MetricUsage.GENERAL, null);
        // Runs on every init, so calling init twice lists the ID twice.
        supportedMetricDefIDs.add(gcMetricDef.getID());
    }

    public void shutdown(){}

    public void startMeasure(EnvStatisticsContext context) {
        startMeasureTimeMS = System.currentTimeMillis();
        startGcTimeMS = getTotalGCTime();

        ETMArmMetricGaugeFloat32 metricGauge32 = metricFactory.newArmMetricGaugeFloat32(gcMetricDef);
        context.addMetric(metricGauge32);
    }

    public void update(EnvStatisticsContext context) {
        long timeMS = System.currentTimeMillis();
        long gcTotalTime = getTotalGCTime();

        // Equal timestamps would divide by zero, so an interval of one millisecond is used
        // instead.
        float timeDeltaMS = timeMS == startMeasureTimeMS ? 1 : timeMS - startMeasureTimeMS;
        // Example: GC total 200 ms at start and 250 ms now, with 1000 ms elapsed, gives (50 /
        // 1000) * 100 = 5.0. The long delta is divided by a float, so the result is not truncated
        // to an integer.
        float cpuPercent = ((gcTotalTime - startGcTimeMS) / timeDeltaMS) * 100f;

        ETMArmMetric metric = context.getMetric(gcMetricDef.getID());
        // Null when startMeasure was never called with this context.
        if (metric == null)
            throw new EnvCollectionException("Illigal State: An update operation has been performed without start!");

        metric.setValue(cpuPercent);
    }

    private long getTotalGCTime() {
        long ret = 0;

        for (GarbageCollectorMXBean gcBean : gcBeans) {
            ret += gcBean.getCollectionTime();
        }
        return ret;
    }

    /**
     * Demo: forces repeated collections between start and update, then prints the context's
     * metrics.
     */
    public static void main(String[] args) {
        ETMArmApplicationDefinition definition =
            new ETMArmTransactionFactory()
                    .newArmApplicationDefinition("jvm",
                            null, // identity properties
                            null);

        GCStatisticsCollector statisticsCollector = new GCStatisticsCollector();
        statisticsCollector.init(definition);

        EnvStatisticsContext context = new EnvStatisticsContext();
        statisticsCollector.startMeasure(context);

        Date d = null;
        for (int i = 0; i < 99; i++) {
            d = new Date();
            System.gc(); System.gc();System.gc();System.gc();
        }
        System.out.println(d);

        statisticsCollector.update(context);
        System.out.println(context.getAllMetrics());
    }
}
