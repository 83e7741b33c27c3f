package com.zaldetra.arsys.ararm.config;

import com.zaldetra.arsys.ararm.data.AggregationDefinition;
import com.zaldetra.arsys.ararm.data.ComponentDefinition;
import com.zaldetra.arsys.ararm.data.RawMeasure;
import com.zaldetra.arsys.ararm.transaction.ArmReporter;

import java.util.Collection;

/**
 * Decides which ARM transactions are tracked and how measures are grouped for aggregation.
 */
public interface MonitorRules
{
    
    /**
     * Returns whether a new transaction is to be start of pre-correlator generation
     * 
     * @param armReporter
     * @return if true, the transaction is to be started
     */
    boolean acceptPreCorrelatorGen(ArmReporter armReporter);

    /**
     * Returns whether a new transaction is to be start of post-correlator generation
     * 
     * @param armReporter
     * @return if true, the transaction is to be started
     */
    boolean acceptPostCorrelatorGen(ArmReporter armReporter);

    /**
     * @return aggregation definitions for the raw measure
     * @param measure
     */
    public Collection<AggregationDefinition> getAggregationDefinitions(RawMeasure measure);

    /**
     * Replaces all current component definitions with the given ones.
     */
    public void setComponentDefinitions(Collection<ComponentDefinition> componentDefinitions);

    /**
     * Adds or replaces a single component definition.
     */
    public void updateComponentDefinition(ComponentDefinition componentDefinition);

    /**
     * @param armReporter
     * @return component ID data for the given ARM report
     */
    public ComponentIdData getComponentIdData(ArmReporter armReporter);
    
    /**
     * @return all configured component definitions
     */
    Collection<ComponentDefinition> getComponentDefinitions();    
}
