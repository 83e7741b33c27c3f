/*
 * A gateway node with no fields of its own. Both constructors pass the common definition fields
 * through to GatewayDefinition. getNodeType always returns EXCLUSIVE_GATEWAY, and @JsonIgnore
 * keeps that value out of the written JSON.
 */
package com.zaldetra.arsys.rx.services.process.domain;

import com.zaldetra.arsys.rx.services.common.domain.DefinitionPropertyMap;
import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.Date;

public class ExclusiveGatewayDefinition extends GatewayDefinition
{
    
    public ExclusiveGatewayDefinition()
    {
    }
    
    public ExclusiveGatewayDefinition(String id, String name, 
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
        return FlowNodeType.EXCLUSIVE_GATEWAY;
    }
}
