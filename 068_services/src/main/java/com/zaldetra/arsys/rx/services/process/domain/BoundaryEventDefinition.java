/*
 * Defines a flow node that is attached to another node. attachedToNode holds that node's reference
 * as a String, and event holds a typed EventTypeDefinition. Validation requires a non-blank
 * attachment and a non-null event, and @Valid passes validation on into the event object.
 * getNodeType always returns BOUNDARY_EVENT. It is marked @JsonIgnore, so the type is not written
 * as a JSON property.
 */
package com.zaldetra.arsys.rx.services.process.domain;

import com.zaldetra.arsys.rx.services.common.domain.DefinitionPropertyMap;
import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.Date;

import javax.validation.Valid;
import javax.validation.constraints.NotNull;

import org.hibernate.validator.constraints.NotBlank;

public class BoundaryEventDefinition extends EventDefinition
{
    @NotBlank
    private String attachedToNode;
    
    @NotNull
    @Valid
    private EventTypeDefinition event;

    public BoundaryEventDefinition()
    {
    }

    /**
     * In this constructor, attachedToNode and event come straight after helpText and before the
     * common fields. Swapping arguments of the same type here compiles without error.
     */
    public BoundaryEventDefinition(String id, String name, String helpText ,
            String attachedToNode, EventTypeDefinition event , String lastChangedBy, 
            Date lastUpdateTime, String owner, String version, DefinitionPropertyMap definitionPropertyMap)
    {
        super(id, name, helpText, lastChangedBy, lastUpdateTime, owner, version, definitionPropertyMap);
        this.attachedToNode = attachedToNode;
        this.event          = event;
    }

    public EventTypeDefinition getEvent()
    {
        return event;
    }
    
    public void setEvent(EventTypeDefinition event)
    {
        this.event = event;
    }

    public String getAttachedToNode()
    {
        return attachedToNode;
    }

    public void setAttachedToNode(String attachedToNode)
    {
        this.attachedToNode = attachedToNode;
    }

    @Override
    @JsonIgnore
    public FlowNodeType getNodeType()
    {
        return FlowNodeType.BOUNDARY_EVENT;
    }
}
