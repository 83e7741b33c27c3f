/*
 * Holds one flow between two nodes as a mutable bean. The constructor passes the shared element
 * metadata to the superclass and sets the three flow fields itself. Each setter replaces one field
 * without any check.
 */
package com.zaldetra.arsys.rx.services.process.domain;

import com.zaldetra.arsys.rx.services.common.domain.DefinitionPropertyMap;

import java.util.Date;

/**
 * A flow of a process from one node to the next, followed when its condition holds (or always,
 * when it has none).
 */
public class SequenceFlowDefinition extends ProcessFlowElementDefinition
{
    /**
     * Both ends are plain strings. Nothing here checks that they name an existing node or that
     * source and target differ.
     */
    private String sourceNode;
    private String targetNode;
    private String condition;

    /**
     * Leaves every field null, so a serializer or caller must fill them through the setters.
     */
    public SequenceFlowDefinition()
    {
    }

    public SequenceFlowDefinition(String id, String name, String helpText, String sourceNode, String targetNode,
            String condition, String lastChangedBy, Date lastUpdateTime, String owner, String version,
            DefinitionPropertyMap definitionPropertyMap)
    {
        super(id, name, helpText, lastChangedBy, lastUpdateTime, owner, version, definitionPropertyMap);
        this.sourceNode = sourceNode;
        this.targetNode = targetNode;
        this.condition = condition;
    }

    public String getSourceNode() {
        return sourceNode;
    }

    public void setSourceNode(String sourceNode) {
        this.sourceNode = sourceNode;
    }

    public String getTargetNode() {
        return targetNode;
    }

    public void setTargetNode(String targetNode) {
        this.targetNode = targetNode;
    }

    public String getCondition() {
        return condition;
    }

    public void setCondition(String condition) {
        this.condition = condition;
    }
}
