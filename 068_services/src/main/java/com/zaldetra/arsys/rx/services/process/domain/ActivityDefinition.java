/*
 * Abstract base for flow nodes that may carry a multi-instance loop definition. Compared with
 * FlowNodeDefinition, it adds only that one field, and it leaves getNodeType to its subclasses.
 * The full constructor passes the eight common definition fields up the chain and stores the loop
 * definition, which may be null. The no-arg constructor leaves the loop definition null until
 * setMultiInstanceLoopDefinition is called.
 */
package com.zaldetra.arsys.rx.services.process.domain;

import com.zaldetra.arsys.rx.services.common.domain.DefinitionPropertyMap;

import java.util.Date;

public abstract class ActivityDefinition extends FlowNodeDefinition
{
    
    private MultiInstanceLoopDefinition multiInstanceLoopDefinition;

    public ActivityDefinition()
    {
    }

    public ActivityDefinition(String id, String name,
            String helpText, String lastChangedBy, Date lastUpdateTime,
            String owner, String version, DefinitionPropertyMap definitionPropertyMap,MultiInstanceLoopDefinition multiInstanceLoopDefinition)
    {
        super(id, name, helpText, lastChangedBy, lastUpdateTime, owner, version, definitionPropertyMap);
        this.multiInstanceLoopDefinition = multiInstanceLoopDefinition;
    }

    public MultiInstanceLoopDefinition getMultiInstanceLoopDefinition()
    {
        return multiInstanceLoopDefinition;
    }

    public void setMultiInstanceLoopDefinition(
            MultiInstanceLoopDefinition multiInstanceLoopCharacteristics)
    {
        this.multiInstanceLoopDefinition = multiInstanceLoopCharacteristics;
    }

    
}
