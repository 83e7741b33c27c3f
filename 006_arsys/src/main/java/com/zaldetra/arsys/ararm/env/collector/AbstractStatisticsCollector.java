/*
 * Gives concrete collectors a shared metric factory and a list of the definition IDs they fill.
 * Subclasses append to that list in init, and getLastMetrics reads those IDs back from a context.
 */
package com.zaldetra.arsys.ararm.env.collector;

import com.zaldetra.arsys.ararm.env.EnvStatisticsCollector;
import com.zaldetra.arsys.ararm.env.EnvStatisticsContext;
import com.zaldetra.arsys.ararm.metric.ETMArmMetric;
import com.zaldetra.arsys.ararm.metric.ETMArmMetricFactory;

import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

import org.opengroup.arm40.transaction.ArmID;

public abstract class AbstractStatisticsCollector implements EnvStatisticsCollector {
    protected ETMArmMetricFactory metricFactory = new ETMArmMetricFactory();
    protected List<ArmID> supportedMetricDefIDs = new LinkedList<ArmID>();

    public Collection<ETMArmMetric> getLastMetrics(EnvStatisticsContext context) {
        LinkedList<ETMArmMetric> ret = new LinkedList<ETMArmMetric>();
        // Returns one entry per listed ID, in list order, with null where the context has no
        // metric for that ID; an ID listed twice yields that metric twice.
        for (ArmID metricDefId : supportedMetricDefIDs) {
            ret.add(context.getMetric(metricDefId));
        }

        return ret;
    }

    protected List<ArmID> getSupportedMetricDefIDs() {
        return supportedMetricDefIDs;
    }
}
