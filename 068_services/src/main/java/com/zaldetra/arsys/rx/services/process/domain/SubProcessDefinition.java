/*
 * Models an activity that contains its own list of flow elements and implements Process, so code
 * written against that interface can treat it like a whole process. It also keeps a layout string
 * and diagram artifacts, and it takes multi-instance settings from ActivityDefinition.
 */
package com.zaldetra.arsys.rx.services.process.domain;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.zaldetra.arsys.rx.services.common.domain.DefinitionPropertyMap;

import java.util.Date;
import java.util.List;

/**
 * A sub process: an activity of a process that runs a flow of its own, drawn inside it with its
 * own layout and artifacts.
 */
public class SubProcessDefinition extends ActivityDefinition implements Process
{
    /**
     * Holds the nested elements. The list is stored as passed, so changes the caller makes to it
     * show here too.
     */
    private List<ProcessFlowElementDefinition> flowElements;
    private String layout;
    private List<Artifact> artifacts;

    public SubProcessDefinition()
    {
    }

    /**
     * Besides the inherited fields, sets only the flow elements. Layout and artifacts stay null
     * until their setters run.
     */
    public SubProcessDefinition(String id, String name, String helpText,
            List<ProcessFlowElementDefinition> flowElements, String lastChangedBy, Date lastUpdateTime,
            String owner, String version, DefinitionPropertyMap definitionPropertyMap,
            MultiInstanceLoopDefinition multiInstanceLoopDefinition)
    {
        super(id, name, helpText, lastChangedBy, lastUpdateTime, owner, version, definitionPropertyMap,
                multiInstanceLoopDefinition);
        this.flowElements = flowElements;
    }

    public List<ProcessFlowElementDefinition> getFlowElements() {
        return flowElements;
    }

    public void setFlowElements(List<ProcessFlowElementDefinition> flowElements) {
        this.flowElements = flowElements;
    }

    public String getLayout() {
        return layout;
    }

    public void setLayout(String layout) {
        this.layout = layout;
    }

    public List<Artifact> getArtifacts() {
        return artifacts;
    }

    public void setArtifacts(List<Artifact> artifacts) {
        this.artifacts = artifacts;
    }

    @Override
    @JsonIgnore
    public FlowNodeType getNodeType()
    {
        return FlowNodeType.SUB_PROCESS;
    }
}
