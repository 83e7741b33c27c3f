package com.zaldetra.arsys.rx.services.process.domain;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.zaldetra.arsys.rx.services.common.domain.DefinitionPropertyMap;

import java.util.Date;

/**
 * A gateway of a process that follows all its outgoing flows at once, and waits for all its incoming ones.
 */
public class ParallelGatewayDefinition extends GatewayDefinition
{
    public ParallelGatewayDefinition()
    {
    }

    public ParallelGatewayDefinition(String id, String name,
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
        return FlowNodeType.PARALLEL_GATEWAY;
    }
}
