/*
 * Measures the JVM process's CPU utilization as a percentage gauge. The expected order is init,
 * then startMeasure, then update. init creates the shared metric definition and records its ID.
 * startMeasure captures a baseline of wall-clock and process CPU time and adds a fresh gauge to
 * the context. update sets that gauge to the CPU time used since the baseline, divided by the
 * elapsed time on every available processor.
 */
package com.zaldetra.arsys.ararm.env.collector.sun.cpu;

import com.zaldetra.arsys.ararm.data.ARArmReservedMetricTypes;
import com.zaldetra.arsys.ararm.env.EnvStatisticsContext;
import com.zaldetra.arsys.ararm.env.collector.AbstractStatisticsCollector;
import com.zaldetra.arsys.ararm.env.collector.EnvCollectionException;
import com.zaldetra.arsys.ararm.metric.ETMArmMetric;
import com.zaldetra.arsys.ararm.metric.ETMArmMetricGaugeFloat32;
import com.zaldetra.arsys.ararm.transaction.ETMArmApplicationDefinition;
import com.zaldetra.arsys.ararm.transaction.ETMArmTransactionFactory;
import com.sun.management.OperatingSystemMXBean;

import java.lang.management.ManagementFactory;

import org.opengroup.arm40.metric.ArmMetricDefinition;
import org.opengroup.arm40.metric.ArmMetricGaugeFloat32Definition;

public class CpuStatisticsCollector extends AbstractStatisticsCollector {

	private OperatingSystemMXBean operatingSystemMXBean = (OperatingSystemMXBean) ManagementFactory.getOperatingSystemMXBean();

	private long startMeasureTimeNS;
	private long startProcessCPUTime;

	/**
	 * Static, so every collector instance reports under the one definition made by the first init
	 * call.
	 */
	private static volatile ArmMetricGaugeFloat32Definition cpuMetricDef;

	@Override
	public void init(ETMArmApplicationDefinition applicationDefinition) {
		if (cpuMetricDef == null) {
			cpuMetricDef = metricFactory.newArmMetricGaugeFloat32Definition(applicationDefinition, ARArmReservedMetricTypes.CPU_UTILIZATION.getMetricName(), "%", ArmMetricDefinition.MetricUsage.GENERAL, null);
		}
		// Each instance registers the shared definition ID, so it is added once per init call.
		supportedMetricDefIDs.add(cpuMetricDef.getID());
	}

	@Override
	public void startMeasure(EnvStatisticsContext context) {
		// Both baselines must be taken together, since update subtracts each from its own later
		// reading.
		startMeasureTimeNS = System.nanoTime();
		startProcessCPUTime = operatingSystemMXBean.getProcessCpuTime();
		ETMArmMetricGaugeFloat32 metricGauge32 = metricFactory.newArmMetricGaugeFloat32(cpuMetricDef);
		context.addMetric(metricGauge32);
	}

	@Override
	public void update(EnvStatisticsContext context) {
		long timeNS = System.nanoTime();
		long processCPUTime = operatingSystemMXBean.getProcessCpuTime();
		//This is not the exact number of processors we really have... it is the number we can use with our JVM.
		int numProcessors = operatingSystemMXBean.getAvailableProcessors();
		//CPU time used by the process relative to the elapsed time on all available processors
		float cpuPercent = (float) (processCPUTime - startProcessCPUTime) / ((timeNS - startMeasureTimeNS) * numProcessors) * 100;
		//Find the metric in the context to be updated
		ETMArmMetric metric = context.getMetric(cpuMetricDef.getID());
		if (metric == null) {
			// The gauge exists only if startMeasure ran with this same context.
			throw new EnvCollectionException("Illigal State: An update operation has been performed without start!");
		}
		// For example, 2,000,000,000 ns of CPU over 1,000,000,000 ns elapsed on 4 processors gives
		// 2e9 / 4e9 * 100 = 50%.
		metric.setValue(cpuPercent);
	}

	@Override
	public void shutdown() {
	}

	// Tests
	public static void main(String[] args) {
		ETMArmApplicationDefinition definition = new ETMArmTransactionFactory().newArmApplicationDefinition("jvm", null, null);
		CpuStatisticsCollector statisticsCollector = new CpuStatisticsCollector();
		statisticsCollector.init(definition);
		EnvStatisticsContext context = new EnvStatisticsContext();
		statisticsCollector.startMeasure(context);
		int s = 1;
		// This busy loop burns CPU between the two readings so the gauge shows a non-zero value.
		for (int j = 0; j < 10; j++) {
			for (int i = 0; i < 999990000; i++) {
				s++;
			}
		}
		// Printing s keeps the loop's result in use.
		System.out.println(s);
		statisticsCollector.update(context);
		System.out.println(context.getAllMetrics());
	}

}
