package com.zaldetra.arsys.ararm.aggregation;

import com.zaldetra.arsys.ararm.config.ETMConfig;
import com.zaldetra.arsys.ararm.config.MonitorRules;
import com.zaldetra.arsys.ararm.data.Aggregation;
import com.zaldetra.arsys.ararm.data.AggregationDefinition;
import com.zaldetra.arsys.ararm.data.RawMeasure;
import com.zaldetra.arsys.ararm.env.EnvStatisiticsCollectionFactory;
import com.zaldetra.arsys.ararm.env.EnvStatisticsCollector;
import com.zaldetra.arsys.ararm.env.EnvStatisticsContext;
import com.zaldetra.arsys.ararm.env.SunJvmStatisticsCollectionFactory;
import com.zaldetra.arsys.ararm.metric.ETMArmMetric;
import com.zaldetra.arsys.ararm.plugin.ReadOnlyConfigurationContext;

import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.opengroup.arm40.transaction.ArmID;

/**
 * Aggregation Snapshot aggregate measures for a specific interval, contain an aggregated Map from {@link Aggregation} definition Id to {@link Aggregation} .
 * 
 */
public class AggregationSnapshot {

  private long endTimeNano;
  private long durationNano;
  /**
   * Map from aggregation definition id to {@code Aggregation}
   */
  private Map<ArmID, Aggregation> aggregationIdMap;
  private final ReadOnlyConfigurationContext context;
  EnvStatisiticsCollectionFactory envStatisiticsCollectionFactory;
  private EnvStatisticsCollector envStatisticsCollector;
  private EnvStatisticsContext envStatisticsContext;
  /**
   * Environment collection starts on the first accepted measure, so a snapshot that never receives
   * one never creates a collector.
   */
  private volatile boolean firstAggregation;

  /**
   * Constructs a AggregationSnapshot.
   * 
   * @param context
   *            the read-only configuration context used to query STATS/Env. information
   * @param endTimeNano
   *            the aggregation interval end Time in nanosecond
   * @param durationNano
   *            the aggregation interval duration in nanosecond
   */
  public AggregationSnapshot(ReadOnlyConfigurationContext context, long endTimeNano,
      long durationNano) {
    this.context = context;
    aggregationIdMap = new HashMap<ArmID, Aggregation>();
    this.endTimeNano = endTimeNano;
    this.durationNano = durationNano;
    this.firstAggregation = true;
    this.envStatisiticsCollectionFactory = new SunJvmStatisticsCollectionFactory();
  }

  private void initEnvCollection() {
    if (context.isEnvMetricsCollectionEnabled()) {
      envStatisticsContext = new EnvStatisticsContext();
      envStatisticsCollector = envStatisiticsCollectionFactory.createJVMEnvStatisticsCollector();
      envStatisticsCollector.startMeasure(envStatisticsContext);
    }
  }

  /**
   * Aggregate measurement into an Aggregation indexed by its aggregation definition id.
   * 
   * @param rawMeasure
   *            the measurement to aggregate
   * @return true on successful aggregation
   */
  public boolean aggregate(RawMeasure rawMeasure) {
    // Measures outside this interval are rejected before env collection starts, so the caller can
    // offer them to another snapshot.
    if (!contains(rawMeasure)) {
      return false;

    }
    if (firstAggregation) {
      initEnvCollection();
      firstAggregation = false;
    }
    // A measure can feed several definitions. Each definition gets its own Aggregation, keyed by
    // its aggregation id.
    MonitorRules monitorRules = ETMConfig.getMonitorRules();
    Collection<AggregationDefinition> aggregationDefinitions = monitorRules
        .getAggregationDefinitions(rawMeasure);
    for (AggregationDefinition aggregationDefinition : aggregationDefinitions) {
      Aggregation aggregation = getAggregation(aggregationDefinition, rawMeasure);
      if (aggregationDefinition.isFilterOutFlag()) {
        // a filtered out aggregation will be ending with FILTER OUT flag on
        // and will not report any data, the aggregation data should be "empty".
        // However, using FILTER OUT avoid recreating the aggregation that
        // was created and filtered out earlier.
        aggregation.setFilterOutFlag(true);
      } else {
        // The flag is set on every measure, so it follows the definition's filter flag at the last
        // measure seen for this id.
        aggregation.setFilterOutFlag(false);
        aggregation.aggregate(rawMeasure);
      }
    }
    // The collector is updated after every accepted measure, not once per interval.
    if (this.envStatisticsCollector != null) {
      envStatisticsCollector.update(envStatisticsContext);
    }
    return true;
  }

  /**
   * gets or creates the {@link Aggregation} corresponding to the {@code aggregationDef}.
   * 
   * @param aggregationDef
   *            the aggregation definition
   * @param rawMeasure
   *            a measurement to aggregate
   * @return A new or existing {@code Aggregation } object.
   */
  private Aggregation getAggregation(AggregationDefinition aggregationDef, RawMeasure rawMeasure) {
    // The key fields (transaction definition, application, parent id, context URI) come from the
    // first measure for this id. Later measures with the same id reuse that Aggregation.
    Aggregation ret = null;
    ret = aggregationIdMap.get(aggregationDef.getAggregationID());
    if (ret == null) {
      ret = createAggregation(aggregationDef, rawMeasure);
      aggregationIdMap.put(aggregationDef.getAggregationID(), ret);
    }
    return ret;
  }

  /**
   * Creates a new aggregation based on its aggregation defintion and measure aggregated into that object.
   * 
   * @param aggregationDef
   *            the definition of the object aggregation
   * @param rawMeasure
   *            a measurement aggregated into that new object. Used to create the Aggregation's key object.
   * @return a new aggregated Aggregation object
   */
  private Aggregation createAggregation(AggregationDefinition aggregationDef,
      RawMeasure rawMeasure) {
    // End time and duration come from the snapshot, not from the measure, so all aggregations in
    // one snapshot share the same bounds.
    return new Aggregation(rawMeasure.getTransactionDefinition(), rawMeasure.getApplication(),
        rawMeasure.getParentApplicationID(), aggregationDef, endTimeNano, durationNano,
        rawMeasure.getContextURIValue(), null);
  }

  /**
   * checks if the measure end time is contained in this aggregation period
   * 
   * @param rawMeasure
   *            the measure to aggregate
   * @return true if the measure end time is included in this aggregation period
   */
  public boolean contains(RawMeasure rawMeasure) {
    // The interval is half-open, so a measure ending exactly at endTimeNano belongs to the next
    // snapshot. Example: end 240 s and duration 60 s accept [180 s, 240 s).
    long endTime = rawMeasure.getEndTimeNano();
    return endTime < endTimeNano && endTime >= getStartTimeNS();
  }

  public long getStartTimeNS() {
    return endTimeNano - durationNano;
  }

  /**
   * gets currently aggregated Data
   * 
   * @return the list of all per definition aggregations (can be of different time interval)
   */
  public Collection<Aggregation> getAggregations() {
    // This is a live view of the map that shutdown() clears. Each call merges the collector's
    // latest metrics into every aggregation whose definition monitors env metrics.
    Collection<Aggregation> ret = aggregationIdMap.values();
    if (this.envStatisticsCollector != null) {
      Collection<ETMArmMetric> envMetrics = envStatisticsCollector
          .getLastMetrics(envStatisticsContext);
      for (Aggregation aggregation : ret) {
        if (aggregation.getAggregationDefinition().isMonitorEnvMetrics()) {
          aggregation.aggregateMetrics(envMetrics);
        }
      }
    }
    return ret;
  }

  /**
   * gets this collector aggregation duration in nanoseconds
   * 
   * @return aggregation duration in nanoseconds
   */
  public long getDurationNano() {
    return this.durationNano;
  }

  /**
   * frees resources
   */
  public void shutdown() {
    // Nulling the collector makes later getAggregations() calls skip the env merge and makes a
    // second shutdown() leave the collector alone.
    if (envStatisticsCollector != null) {
      envStatisticsCollector.shutdown();
      envStatisticsCollector = null;
    }
    this.aggregationIdMap.clear();
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    builder.append("AggregationSnapshot [durationMS=").append(
        TimeUnit.NANOSECONDS.toMillis(durationNano));
    // endTimeNano is derived from currentTimeMillis, so it is epoch-based and converts to a Date.
    builder.append(", endTimeNano=").append(new Date(TimeUnit.NANOSECONDS.toMillis(endTimeNano))).append("]");
    return builder.toString();
  }

}
