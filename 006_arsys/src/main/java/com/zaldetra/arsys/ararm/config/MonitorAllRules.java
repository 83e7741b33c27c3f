/*
 * Default monitoring rules: every transaction is accepted before correlator generation, and
 * afterwards all except one that sits directly inside a parent from the same component and
 * application. Each measure gets exactly one aggregation definition. Component definitions and
 * primary IDs are handled by a ComponentIdentifier that this object owns, which looks them up by
 * transaction definition ID.
 */
package com.zaldetra.arsys.ararm.config;

import com.zaldetra.arsys.ararm.config.identifier.ComponentIdentifier;
import com.zaldetra.arsys.ararm.data.AggregationDefinition;
import com.zaldetra.arsys.ararm.data.ComponentDefinition;
import com.zaldetra.arsys.ararm.data.ETMArmCorrelator;
import com.zaldetra.arsys.ararm.data.RawMeasure;
import com.zaldetra.arsys.ararm.transaction.ArmReporter;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;

public class MonitorAllRules implements MonitorRules
{
    private ComponentIdentifier componentIdentifier;

    public MonitorAllRules()
    {
        componentIdentifier = new ComponentIdentifier();
    }

    @Override
    public boolean acceptPreCorrelatorGen(ArmReporter armReport)
    {
        return true;
    }

    @Override
    public boolean acceptPostCorrelatorGen(ArmReporter armReport)
    {
        // Rejects only when both correlators exist and match on component ID and on application
        // ID. Example: a child with component A and application X under a parent with A and X
        // gives false; under a parent with B and X, or with no parent correlator, it gives true.
        boolean ret = true;
        ETMArmCorrelator correlator = armReport.getCorrelator();
        ETMArmCorrelator parentCorrelator = armReport.getParentCorrelator();

        if ((correlator != null) && (parentCorrelator != null))
        {
            ret = !(correlator.getComponentID().equals(parentCorrelator.getComponentID())
                    && correlator.getApplicationID().equals(parentCorrelator.getApplicationID()));
        }

        return ret;
    }

    @Override
    public Collection<AggregationDefinition> getAggregationDefinitions(final RawMeasure measure)
    {
        // One definition is built from the correlator's EUA, the parent's component ID, this
        // measure's own component ID, an empty map and the measure's status; the measure must
        // carry a correlator.
        return Arrays.asList(
                new AggregationDefinition(
                        measure.getCorrelator().getEUA(),
                        measure.getParentComponentID(),
                        measure.getCorrelator().getComponentID(),
                        new HashMap<>(0),
                        measure.getStatus(),
                        false,
                        true));
    }

    @Override
    public void setComponentDefinitions(Collection<ComponentDefinition> componentDefinitions)
    {
        componentIdentifier.setComponentDefinitions(componentDefinitions);
    }

    @Override
    public void updateComponentDefinition(ComponentDefinition componentDefinition)
    {
        componentIdentifier.update(componentDefinition);
    }

    @Override
    public ComponentIdData getComponentIdData(ArmReporter armReporter)
    {
        // Only the primary ID is filled in; the other two fields stay null.
        return new ComponentIdData(componentIdentifier.getPrimaryID(armReporter), null, null);
    }

    @Override
    public Collection<ComponentDefinition> getComponentDefinitions()
    {
        return componentIdentifier.getComponentDefinitions();
    }
}
