package com.zaldetra.arsys.ararm.aggregation;

import com.zaldetra.arsys.ararm.config.ConfigurationData;
import com.zaldetra.arsys.ararm.config.ETMConfig;
import com.zaldetra.arsys.ararm.data.RawMeasure;
import com.zaldetra.arsys.ararm.plugin.ArmPluginNotifier;
import com.zaldetra.arsys.ararm.plugin.RawDataPlugin;
import com.zaldetra.arsys.ararm.plugin.ReadOnlyConfigurationContext;
import com.zaldetra.arsys.ararm.scheduler.ARMScheduler;
import com.zaldetra.arsys.ararm.transaction.ArmDefinition;

import java.util.Collection;
import java.util.Date;
import java.util.concurrent.TimeUnit;

/**
 * The ArmAggregator is responsible to manage aggregations of the configured aggregation interval duration.
 * 
 */
public class ArmAggregator implements RawDataPlugin {

  private volatile AggregationSnapshot previousAggregationSnapshot;
  private volatile AggregationSnapshot currentAggregationSnapshot;
  private ReadOnlyConfigurationContext context;
  private final ArmPluginNotifier armNotifier;

  /**
   * Creates an ArmAggregator to collect and aggregate arriving Measurements.
   * 
   * @param configurationData
   *            the curret ETM configuration
   * @param armNotifier
   *            the object responsible for notifying other pllugins of the aggregation data (supposedly
   *            {@link ArmPluginNotifier} implementation)
   */
  public ArmAggregator(ConfigurationData configurationData, ArmPluginNotifier armNotifier) {
    // configurationData is not kept. context stays null until init(), which must run before
    // aggregate, isEnabled or startAggregationCollection.
    this.armNotifier = armNotifier;
  }

  public void aggregate(Collection<RawMeasure> measures) {
    if (!context.isAggregationEnabled()) {
      // ignore
      return;
    }
    // Each measure goes to whichever of the two adjacent snapshots contains its end time, and
    // current is tried first.
    for (RawMeasure rawMeasure : measures) {
      boolean success = currentAggregationSnapshot.aggregate(rawMeasure);
      if (!success) {
        // try previous in case late arrivals after an aggregation interval end time.
        success = previousAggregationSnapshot.aggregate(rawMeasure);
        // The measure ended outside both intervals, either too late after a rotation or too early.
        // It is written to stdout and the logger and then dropped.
        if (!success) {

          long startTimePrevMS = TimeUnit.NANOSECONDS.toMillis(previousAggregationSnapshot
              .getStartTimeNS());
          long startTimeCurrMS = TimeUnit.NANOSECONDS.toMillis(currentAggregationSnapshot
              .getStartTimeNS());
          System.out.println("current time:" + new Date());
          System.out.println("aggregation intervals: [" + new Date(startTimePrevMS) + "-"
              + new Date(startTimePrevMS + TimeUnit.NANOSECONDS.toMillis(previousAggregationSnapshot
                  .getDurationNano())) + "], [" + new Date(startTimeCurrMS) + "-"
              + new Date(startTimeCurrMS + TimeUnit.NANOSECONDS.toMillis(currentAggregationSnapshot
                  .getDurationNano())) + "]");
          System.out.println("failed to aggregate measure of type "
              + rawMeasure.getTransactionDefinition().getName() + " which ended at "
              + new Date(rawMeasure.getEndTime(TimeUnit.MILLISECONDS)));
          ETMConfig.getLogger().warning("failed to aggregate measure of type "+ rawMeasure.getTransactionDefinition().getName()+" which ended at "
              +new Date(rawMeasure.getEndTime(TimeUnit.MILLISECONDS)));
        }
      }
    }
  }

  public void startAggregationCollection(boolean enable) {
    ARMScheduler scheduler = ETMConfig.getConfigurationData().getScheduler();
    if (enable) {
      // Only the first enable creates the snapshots and a dispatcher. Repeated calls while the
      // scheduler runs leave the existing chain untouched. The snapshots exist before the first
      // dispatch, so the dispatcher never rotates nulls.
      if (!scheduler.isStarted()) {
        // Previous ends one interval before current, so together the two cover consecutive
        // intervals.
        this.previousAggregationSnapshot = new AggregationSnapshot(context,
            prevAggregationEndTimeNS(), context.getAggregationIntervalNS());
        this.currentAggregationSnapshot = new AggregationSnapshot(context,
            nextAggregationEndTimeNS(), context.getAggregationIntervalNS());
        scheduler.start();
        scheduler.schedule(AggregationDispatcher.nextAggregationDispatchTime(),
            new AggregationDispatcher(scheduler, this, armNotifier));
      }
    } else {
      // Disabling stops the scheduler but keeps both snapshots.
      scheduler.shutdown();
    }
  }

  public boolean isEnabled() {
    return this.context.isAggregationEnabled();
  }

  /**
   * Releases the oldest AggregationSnapshot.
   * 
   * @param newEndTimeNS
   *            The end time of the new snapshot in nanoseconds
   * @return the old aggregation snapshot which can no more be aggregated
   */
  public AggregationSnapshot closeOldSnapshot(long newEndTimeNS) {
    // The aggregator no longer references the returned snapshot, so the caller must shut it down.
    AggregationSnapshot ret = previousAggregationSnapshot;
    previousAggregationSnapshot = currentAggregationSnapshot;
    currentAggregationSnapshot = new AggregationSnapshot(context, newEndTimeNS,
        ETMConfig
            .getAggregationIntervalNS());
    return ret;
  }

  @Override
  public void init(ReadOnlyConfigurationContext context) {
    this.context = context;

  }

  @Override
  public void handleMeasurements(Collection<RawMeasure> measures) {
    aggregate(measures);
  }

  @Override
  public String getName() {
    return "ARM Aggregator";
  }

  @Override
  public void handleDefinitions(Collection<ArmDefinition> definition) {
    // NOP
  }

  @Override
  public void shutdown() {
    // Both snapshots are null until collection has been enabled.
    if (previousAggregationSnapshot != null) {
      previousAggregationSnapshot.shutdown();
    }
    if (currentAggregationSnapshot != null) {
      currentAggregationSnapshot.shutdown();
    }
  }
  
  /**
   * Gets the next aggregation time in nanoseconds (end time).
   * 
   * @return the next aggregation time in nanoseconds
   */
  public static long nextAggregationEndTimeNS() {
    long currentTime = System.currentTimeMillis();
    return nextAggregationEndTimeNS(currentTime);
  }

  /**
   * Gets the next aggregation time in nanoseconds (end time).
   * @param timeMS the time in millis used to compute next aggregation time
   * 
   * @return the next aggregation time in nanoseconds
   */
  public static long nextAggregationEndTimeNS(long timeMS) {
    long aggregationIntervalMS = TimeUnit.NANOSECONDS.toMillis(ETMConfig.getAggregationIntervalNS());
    // A zero millisecond interval would make the modulo below throw, so the default interval is
    // used instead.
    if (aggregationIntervalMS == 0) {
      aggregationIntervalMS = TimeUnit.NANOSECONDS.toMillis(ConfigurationData.getDefaultIntervalNS());
    }
    // This lands one full interval past the next boundary. Example: interval 60000 ms, time 125000
    // gives 125000 + 60000 - 5000 + 60000 = 240000 ms, returned as 240000000000 ns.
    long nextRoundTime = timeMS + aggregationIntervalMS - (timeMS % aggregationIntervalMS) + aggregationIntervalMS;
    return TimeUnit.MILLISECONDS.toNanos(nextRoundTime);
  }
  
  /**
   * Gets the previous round aggregation time in nanoseconds.
   * 
   * @return the previous aggregation end time in nanoseconds
   */
  private static long prevAggregationEndTimeNS() {
    // This is one interval before nextAggregationEndTimeNS(), e.g. 180000 ms for the example
    // above.
    return nextAggregationEndTimeNS() - ETMConfig.getAggregationIntervalNS();
  }

}
