/*
 * Defines a flow node whose getNodeType always returns END_EVENT, and that value is kept out of
 * JSON. Its optional typed event can only be set through setEvent.
 */
package com.zaldetra.arsys.rx.services.process.domain;

import com.zaldetra.arsys.rx.services.common.domain.DefinitionPropertyMap;
import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.Date;

import javax.validation.Valid;

public class EndEventDefinition extends EventDefinition
{
    @Valid
    private EventTypeDefinition event;

    public EndEventDefinition()
    {
    }

    public EndEventDefinition(String id, String name, String helpText ,
            String lastChangedBy, Date lastUpdateTime, String owner, String version, 
            DefinitionPropertyMap definitionPropertyMap)
    {
        super(id, name, helpText, lastChangedBy, lastUpdateTime, owner, version, definitionPropertyMap);
    }

    public EventTypeDefinition getEvent()
    {
        return event;
    }

    public void setEvent(EventTypeDefinition event)
    {
        this.event = event;
    }

    @Override
    @JsonIgnore
    public FlowNodeType getNodeType()
    {
        return FlowNodeType.END_EVENT;
    }
}
