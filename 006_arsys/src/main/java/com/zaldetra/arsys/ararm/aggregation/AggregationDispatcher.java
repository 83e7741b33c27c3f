package com.zaldetra.arsys.ararm.aggregation;

import com.zaldetra.arsys.ararm.config.ConfigurationData;
import com.zaldetra.arsys.ararm.config.ETMConfig;
import com.zaldetra.arsys.ararm.data.Aggregation;
import com.zaldetra.arsys.ararm.plugin.ArmPluginNotifier;
import com.zaldetra.arsys.ararm.scheduler.ARMScheduler;

import java.util.Collection;
import java.util.concurrent.TimeUnit;

/**
 * This class is a runnable whose run method is scheduled by the {@link ARMScheduler} and aggregates/sends the last aggregation.
 * The dispatcher will stop re-schedule itself if {@link ArmAggregator#isEnabled()} returns false.
 * 
 */
public class AggregationDispatcher implements Runnable {

  /**
   * used to ensure all aggregations are complete during the schedule for each round
   */
  private static final double AGGREGATION_DELTA_PERCENT = 0.5;
  private ARMScheduler scheduler;
  private ArmAggregator aggregator;
  private final ArmPluginNotifier armNotifier;

  /**
   * Constructs an AggregationDispatcher.
   * 
   * @param scheduler
   *            the scheduler which will re-schedule this dispatcher
   * @param aggregator
   *            the aggregator that provides the last aggregation collected
   * @param armNotifier
   *            the RAW aggregation data listener
   */
  public AggregationDispatcher(ARMScheduler scheduler, ArmAggregator aggregator,
      ArmPluginNotifier armNotifier) {
    this.scheduler = scheduler;
    this.aggregator = aggregator;
    this.armNotifier = armNotifier;
  }

  /**
   * Sends the last aggregation data and starts a new empty aggregation snapshot.
   * Re-schedules itself if {@link ArmAggregator#isEnabled()} returns true.
   * Closes the oldest {@link AggregationSnapshot}; if it contains any aggregation, the aggregations
   * are passed on to the listener. Finally the shutdown() method of the closed snapshot is invoked
   * (see {@link AggregationSnapshot#shutdown()})
   */
  @Override
  public void run() {
    // Rotates the snapshots. The one returned ended at the last boundary, which is at least half
    // an interval ago when this runs on schedule. The new current one ends two boundaries from
    // now.
    AggregationSnapshot oldSnapshot = aggregator.closeOldSnapshot(ArmAggregator
        .nextAggregationEndTimeNS());
    // This is a live view of the snapshot's map, which shutdown() clears, so notifying has to
    // happen before shutdown().
    Collection<Aggregation> aggregations = oldSnapshot.getAggregations();
    if (aggregations != null && !aggregations.isEmpty()) {
      // Send data !
      this.armNotifier.notify(aggregations);
    }
    // When aggregation is disabled the dispatch chain ends here, but the closed snapshot has still
    // been sent.
    if (aggregator.isEnabled()) {
      // schedule only if enabled
      scheduler.schedule(nextAggregationDispatchTime(), this);
    }
    oldSnapshot.shutdown();
  }

  /**
   * returns the next time to run this dispatcher
   * based on {@link #AGGREGATION_DELTA_PERCENT}, we need to give some time to ensure
   * the TransactionMonitor has finished creating all aggregations ending at the current time
   * and most importantly, their sub scheduled aggregations.
   * 
   * @return the next dispatch time in milliseconds
   */
  public static long nextAggregationDispatchTime() {
    long currentTime = System.currentTimeMillis();
    long aggregationIntervalMS = TimeUnit.NANOSECONDS.toMillis(ETMConfig.getAggregationIntervalNS());
    // An interval below one millisecond converts to 0 ms here and would make the modulo below
    // throw ArithmeticException.
    if (aggregationIntervalMS == 0) {
      aggregationIntervalMS = TimeUnit.NANOSECONDS.toMillis(ConfigurationData.getDefaultIntervalNS());
    }
    // Example: interval 60000 ms, now 125000: next round 180000, plus a delta of 30000, returns
    // 210000. At exactly 120000 it also returns 210000.
    long nextRoundTime = currentTime + aggregationIntervalMS
        - (currentTime % aggregationIntervalMS);
    long aggregationDelta = (long) (aggregationIntervalMS * AGGREGATION_DELTA_PERCENT);
    return nextRoundTime + aggregationDelta;
  }

}
