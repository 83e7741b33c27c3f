/*
 * Abstract base for the event nodes in this document. It adds no fields to FlowNodeDefinition,
 * both constructors pass straight through, and each subclass must still supply getNodeType.
 */
package com.zaldetra.arsys.rx.services.process.domain;

import com.zaldetra.arsys.rx.services.common.domain.DefinitionPropertyMap;

import java.util.Date;

public abstract class EventDefinition extends FlowNodeDefinition
{
    
    public EventDefinition()
    {
        
    }
    
    public EventDefinition(String id, String name, String helpText ,
            String lastChangedBy, Date lastUpdateTime, String owner, String version,
            DefinitionPropertyMap definitionPropertyMap)
    {
        super(id, name, helpText, lastChangedBy, lastUpdateTime, owner, version, definitionPropertyMap);
    }

}
