/*
 * Collects response-time and metric statistics for one time window of one aggregation definition.
 * Each window runs from endTimeNano minus durationNano to endTimeNano. Raw measures go in through
 * aggregate(RawMeasure), which drops any whose end time falls outside the window. It adds overall
 * and net response times in milliseconds to two StatisticalData accumulators. It then folds the
 * numeric metrics into one accumulator per metric ID, created the first time that ID appears.
 * Other code can also feed response times directly with aggregate(long, long), or feed metric
 * groups with aggregateMetrics.
 */
package com.zaldetra.arsys.ararm.data;

import com.zaldetra.arsys.ararm.metric.ETMArmMetric;
import com.zaldetra.arsys.ararm.metric.ETMArmMetricDefinition;
import com.zaldetra.arsys.ararm.metric.ETMArmMetricDefinition.MetricType;

import java.util.Collection;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.opengroup.arm40.transaction.ArmApplication;
import org.opengroup.arm40.transaction.ArmID;
import org.opengroup.arm40.transaction.ArmTransactionDefinition;

public class Aggregation extends ArmMeasure {
	/**
	 * Only these counter and gauge types are folded into statistics; metrics of any other type are
	 * skipped by aggregateMetrics.
	 */
	private static EnumSet<MetricType> aggregatedMetricTypes = EnumSet.of (MetricType.COUNTER32, MetricType.COUNTER64,
			MetricType.COUNTERFLOAT32, MetricType.GAUGE32, MetricType.GAUGE64, MetricType.GAUGEFLOAT32);
	private long durationNano;
	private StatisticalData overallTimeMsStat;
	private StatisticalData netTimeMsStat;
	private AggregationDefinition aggregationDefinition;
	private ArmID parentApplicationId;
	/**
	 * Separate from the definition's own filter flag; it starts false here and changes only
	 * through setFilterOutFlag.
	 */
	private boolean filterOutFlag;
	/**
	 * One accumulator per metric definition ID, filled lazily by getAggregatedMetricData.
	 */
	private Map<ArmID, AggregatedMetricData> metricIdToDataMap;

	public Aggregation(ArmTransactionDefinition transactionDefinition, ArmApplication application, ArmID parentApplicationId,
			AggregationDefinition aggregationDefinition, long endTimeNano, long durationNS, String contextURI, Collection<ETMArmMetric> metrics) {
		super(transactionDefinition, application, endTimeNano, contextURI);
		this.aggregationDefinition = aggregationDefinition;
		this.parentApplicationId = parentApplicationId;
		this.durationNano = durationNS;
		this.overallTimeMsStat = new StatisticalData();
		this.netTimeMsStat = new StatisticalData();
		this.metricIdToDataMap = new HashMap<ArmID, Aggregation.AggregatedMetricData>();
		this.filterOutFlag = false;
		// Metrics passed at construction go only into the per-metric statistics, so they do not
		// raise getCount, which counts response times.
		aggregateMetrics(metrics);
	}

	public boolean isFilterOutFlag() {
		return filterOutFlag;
	}

	public void setFilterOutFlag(boolean filterOutFlag) {
		this.filterOutFlag = filterOutFlag;
	}

	public boolean isRootAggregation() {
		// An aggregation counts as root when its definition has no parent component ID.
		return (this.aggregationDefinition.getParentComponentID() == null);
	}

	public long getStartTime(TimeUnit timeUnit) {
		// Start is derived, e.g. endTimeNano 10_000 and durationNano 4_000 give a start of 6_000
		// ns before any unit conversion.
		return convertTime(this.endTimeNano - this.durationNano, timeUnit);
	}

	public long getDuration(TimeUnit timeUnit) {
		return convertTime(durationNano, timeUnit);
	}

	public long getCount() {
		// Counts response-time samples only, since the overall and net stats always receive values
		// in pairs.
		return overallTimeMsStat.getCount();
	}

	public StatisticalData getOverallTimeMsStat() {
		return overallTimeMsStat;
	}

	public StatisticalData getNetTimeMsStat() {
		return netTimeMsStat;
	}

	public ArmID getParentApplicationId() {
		return parentApplicationId;
	}

	public Collection<AggregatedMetricData> getAggregatedMetricDatas() {
		return metricIdToDataMap.values();
	}
	
	public static EnumSet<MetricType> getAggregatedMetricTypes() {
		return aggregatedMetricTypes;
	}

	public long getDurationNano() {
		return durationNano;
	}

	public AggregationDefinition getAggregationDefinition() {
		return aggregationDefinition;
	}

	public Map<ArmID, AggregatedMetricData> getMetricIdToDataMap() {
		return metricIdToDataMap;
	}

	public boolean contains(RawMeasure rawMeasure) {
		long endTime = rawMeasure.getEndTimeNano();
		// Both bounds are exclusive, e.g. for a window from 6_000 to 10_000 ns, end times 6_000
		// and 10_000 are rejected and 8_000 is accepted.
		return (endTime < this.endTimeNano && endTime > this.getStartTime(TimeUnit.NANOSECONDS));
	}

	/**
	 * Returns false and changes nothing when the measure lies outside the window; otherwise it
	 * adds both response times and the measure's metrics and returns true.
	 */
	public boolean aggregate(RawMeasure rawMeasure) {
		boolean success = contains(rawMeasure);
		if (!success) {
			return success;
		}
		this.overallTimeMsStat.addValue(rawMeasure.getResponseTime(TimeUnit.MILLISECONDS));
		this.netTimeMsStat.addValue(rawMeasure.getNetResponseTime(TimeUnit.MILLISECONDS));
		aggregateMetrics(rawMeasure.getMetricGroup());
		return success;
	}

	/**
	 * Skips the window check and metrics, and adds one sample to each response-time accumulator.
	 */
	public void aggregate(long overallResponseTime, long netResponseTimeMS) {
		this.overallTimeMsStat.addValue(overallResponseTime);
		this.netTimeMsStat.addValue(netResponseTimeMS);
	}

	public void aggregateMetrics(Collection<ETMArmMetric> metricGroup) {
		// A null group adds nothing.
		if (metricGroup != null) {
			for (ETMArmMetric metric : metricGroup) {
				ETMArmMetricDefinition metricDefinition = metric.getDefinition();
				MetricType metricType = metricDefinition.getMetricType();
				if (aggregatedMetricTypes.contains(metricType)) {
					AggregatedMetricData metricData = getAggregatedMetricData(metricDefinition);
					StatisticalData statisticalData = metricData.getStatisticalData();
					switch (metricType) {
					case COUNTER32:
					case GAUGE32: {
						// The value must be the boxed type that matches the metric type (Integer,
						// Long or Float), or the cast throws ClassCastException.
						Integer intVal = (Integer) metric.getValue();
						statisticalData.addValue(intVal.longValue());
						break;
					}
					case COUNTER64:
					case GAUGE64: {
						Long longVal = (Long) metric.getValue();
						statisticalData.addValue(longVal.longValue());
						break;
					}
					case COUNTERFLOAT32:
					case GAUGEFLOAT32: {
						Float floatVal = (Float) metric.getValue();
						// Float values are widened to double; integer types go in as long.
						statisticalData.addValue(floatVal.doubleValue());
						break;
					}
					default:
						break;
					}
				}
			}
		}
	}

	/**
	 * Gets or creates the accumulator for the definition's ID, so every metric sharing an ID feeds
	 * the same statistics.
	 */
	private AggregatedMetricData getAggregatedMetricData(ETMArmMetricDefinition metricDefinition) {
		AggregatedMetricData ret = null;
		ret = metricIdToDataMap.get(metricDefinition.getID());
		if (ret == null) {
			ret = new AggregatedMetricData(metricDefinition);
			metricIdToDataMap.put(metricDefinition.getID(), ret);
		}
		return ret;
	}

	/**
	 * Inner class, so each instance is tied to its enclosing Aggregation; it pairs a metric
	 * definition with its running statistics.
	 */
	public class AggregatedMetricData {
		private ETMArmMetricDefinition metricDefinition;
		private StatisticalData statisticalData;

		public AggregatedMetricData(ETMArmMetricDefinition metricDefinition) {
			this.metricDefinition = metricDefinition;
			this.statisticalData = new StatisticalData();
		}

		public ETMArmMetricDefinition getMetricDefinition() {
			return metricDefinition;
		}

		public StatisticalData getStatisticalData() {
			return statisticalData;
		}

		@Override
		public String toString() {
			StringBuilder builder = new StringBuilder();
			builder.append("AggregatedMetricData [statisticalData=").append(statisticalData);
			builder.append(" name=").append(metricDefinition.getName());
			builder.append("]");
			return builder.toString();
		}
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("Aggregation [type=");
		builder.append(transactionDefinition.getName());
		builder.append(", filteredOut=");
		builder.append(filterOutFlag);
		builder.append(", parentApplicationId=");
		builder.append(parentApplicationId);
		builder.append(", parentComponentId=");
		builder.append(aggregationDefinition.getParentComponentID());
		builder.append(", componentId=");
		builder.append(aggregationDefinition.getComponentID());
		builder.append(", rootComponentId=");
		builder.append(aggregationDefinition.getRootComponentID());
		builder.append(", contextData=");
		builder.append(aggregationDefinition.getContextMap());
		builder.append(", durationMS=");
		// Milliseconds are truncated, e.g. 1_999_999 ns prints as 1.
		builder.append(TimeUnit.NANOSECONDS.toMillis(durationNano));
		builder.append(", netTimeMsStat=");
		builder.append(netTimeMsStat);
		builder.append(", overallTimeMsStat=");
		builder.append(overallTimeMsStat);
		builder.append(", metricIdToDataMap=");
		builder.append(metricIdToDataMap);
		builder.append("]");
		return builder.toString();
	}
}
