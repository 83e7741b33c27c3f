/*
 * Defines the collector lifecycle: init once with an application definition, startMeasure to put
 * metrics into a context, update to refresh them, getLastMetrics to read them, and shutdown.
 */
package com.zaldetra.arsys.ararm.env;

import com.zaldetra.arsys.ararm.metric.ETMArmMetric;
import com.zaldetra.arsys.ararm.transaction.ETMArmApplicationDefinition;

import java.util.Collection;

public interface EnvStatisticsCollector {
    public void init(ETMArmApplicationDefinition applicationDefinition);

    public void startMeasure(EnvStatisticsContext context);
    public void update(EnvStatisticsContext context);
    public Collection<ETMArmMetric> getLastMetrics(EnvStatisticsContext context);

    public void shutdown();
}
