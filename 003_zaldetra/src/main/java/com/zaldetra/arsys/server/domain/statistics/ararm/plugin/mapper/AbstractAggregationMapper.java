/*
 * Base for the aggregation mappers: it holds the monitor factory given at construction, which
 * subclasses read through the protected field and other code through the getter.
 */
package com.zaldetra.arsys.server.domain.statistics.ararm.plugin.mapper;

import com.zaldetra.arsys.server.domain.statistics.ararm.monitor.ArArmMonitorFactory;

/**
 * Abstract class for the Aggregation Mapper.
 */
public abstract class AbstractAggregationMapper implements AggregationToAppStatMapper {

    protected final ArArmMonitorFactory monitorFactory;

    public AbstractAggregationMapper(ArArmMonitorFactory monitorFactory) {
        this.monitorFactory = monitorFactory;
    }

    /**
     * @return the monitorFactory
     */
    public ArArmMonitorFactory getMonitorFactory() {
        return monitorFactory;
    }
}
