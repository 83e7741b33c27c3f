/*
 * Marks the node where a process starts. It adds no data of its own, passes the shared metadata to
 * EventDefinition and reports its node type from its class.
 */
package com.zaldetra.arsys.rx.services.process.domain;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.zaldetra.arsys.rx.services.common.domain.DefinitionPropertyMap;

import java.util.Date;

/**
 * The event that starts a process.
 */
public class StartEventDefinition extends EventDefinition
{
    public StartEventDefinition()
    {
    }

    public StartEventDefinition(String id, String name,
            String helpText, String lastChangedBy, Date lastUpdateTime,
            String owner, String version, DefinitionPropertyMap definitionPropertyMap
           )
    {
        super(id, name, helpText, lastChangedBy, lastUpdateTime, owner, version, definitionPropertyMap);
    }

    @Override
    @JsonIgnore
    public FlowNodeType getNodeType()
    {
        return FlowNodeType.START_EVENT;
    }
}
