/*
 * Passes each lifecycle call on to a list of child collectors, so that one context gathers the
 * metrics of all of them.
 */
package com.zaldetra.arsys.ararm.env.collector;

import com.zaldetra.arsys.ararm.env.EnvStatisticsCollector;
import com.zaldetra.arsys.ararm.env.EnvStatisticsContext;
import com.zaldetra.arsys.ararm.metric.ETMArmMetric;
import com.zaldetra.arsys.ararm.transaction.ETMArmApplicationDefinition;

import java.util.Collection;
import java.util.List;

public class CompositeStatisticsCollector implements EnvStatisticsCollector {
    private List<EnvStatisticsCollector> collectors;

    public CompositeStatisticsCollector(List<EnvStatisticsCollector> collectors) {
        // The list is kept by reference, so later changes the caller makes to it change which
        // children are called.
        this.collectors = collectors;
    }

    public Collection<ETMArmMetric> getLastMetrics(EnvStatisticsContext context) {
        // Returns every metric in the context, not only those the children added, and does not ask
        // the children.
        return context.getAllMetrics();
    }

    public void init(ETMArmApplicationDefinition applicationDefinition) {
        for (EnvStatisticsCollector collector : collectors) {
            collector.init(applicationDefinition);
        }
    }

    public void shutdown() {
        for (EnvStatisticsCollector collector : collectors) {
            collector.shutdown();
        }
    }

    public void startMeasure(EnvStatisticsContext context) {
        // Children run in list order; an exception from one ends the loop, and the later children
        // are skipped.
        for (EnvStatisticsCollector collector : collectors) {
            collector.startMeasure(context);
        }
    }

    public void update(EnvStatisticsContext context) {
        for (EnvStatisticsCollector collector : collectors) {
            collector.update(context);                                
        }
    }    
}
