/*
 * Maps transaction definition IDs to component definitions and resolves the component IDs of a
 * reported transaction. Each definition is stored under its transaction definition ID, so at most
 * one is kept per ID, and every lookup goes through the reporter's definition ID. Primary IDs have
 * a generated fallback; secondary IDs do not.
 */
package com.zaldetra.arsys.ararm.config.identifier;

import com.zaldetra.arsys.ararm.data.ComponentDefinition;
import com.zaldetra.arsys.ararm.transaction.ArmReporter;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.opengroup.arm40.transaction.ArmID;

public class ComponentIdentifier
{
    /**
     * Holds at most one definition per transaction definition ID; a later put with the same ID
     * replaces the earlier one.
     */
    Map<ArmID, ComponentDefinition> transactionDefToComponentDefMap;

    public ComponentIdentifier()
    {
        transactionDefToComponentDefMap = new HashMap<>();
    }

    public void setComponentDefinitions(Collection<ComponentDefinition> componentDefinitions)
    {
        // Replaces the whole mapping; if the input holds several definitions for one ID, the last
        // one wins.
        transactionDefToComponentDefMap.clear();

        for (ComponentDefinition componentDefinition : componentDefinitions)
        {
            transactionDefToComponentDefMap.put(componentDefinition.getTransactionDefID(), componentDefinition);
        }
    }

    public void update(ComponentDefinition componentDefinition)
    {
        // Adds or replaces the entry for this definition's transaction definition ID.
        transactionDefToComponentDefMap.put(componentDefinition.getTransactionDefID(), componentDefinition);
    }

    public ArmID getPrimaryID(ArmReporter armReporter)
    {
        ArmID ret = null;
        ArmID tranDefID = armReporter.getDefinition().getID();
        ComponentDefinition compDefinition = transactionDefToComponentDefMap.get(tranDefID);

        if (compDefinition != null)
        {
            ret = compDefinition.getPrimaryID(armReporter);
        }

        // When no definition is mapped, or the mapped one yields null, falls back to an ID
        // generated from the transaction definition ID alone.
        if (ret == null)
        {
            ret = ComponentDefinition.generateComponentID(tranDefID, null);
        }

        return ret;
    }

    public ArmID getSecondaryID(ArmReporter armReporter)
    {
        ArmID ret = null;
        ArmID tranDefID = armReporter.getDefinition().getID();
        ComponentDefinition compDefinition = transactionDefToComponentDefMap.get(tranDefID);

        if (compDefinition != null)
        {
            ret = compDefinition.getSecondaryID(armReporter);
        }

        // Unlike getPrimaryID there is no fallback: this is null when no definition is mapped or
        // the mapped one gives none.
        return ret;
    }

    public Collection<ComponentDefinition> getComponentDefinitions()
    {
        // Returns a live view of the map's values, so later set or update calls show through it.
        return transactionDefToComponentDefMap.values();
    }

    public ComponentDefinition getComponentDefinition(ArmID transactionDefID)
    {
        return transactionDefToComponentDefMap.get(transactionDefID);
    }
}
