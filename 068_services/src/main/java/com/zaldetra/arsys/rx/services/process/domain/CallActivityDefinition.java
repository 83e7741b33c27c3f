/*
 * Defines an activity node that names another process definition to call, together with input and
 * output lists of assignment expressions. Validation requires a non-blank called process name and
 * checks each assignment expression in both lists. sampleProcessDefinitionName has no constraint.
 * The constructor first passes the common fields and the multi-instance loop definition to
 * ActivityDefinition, then stores the four call-specific values. Both lists are stored as given,
 * so changes to the caller's lists are seen here.
 */
package com.zaldetra.arsys.rx.services.process.domain;

import com.zaldetra.arsys.rx.services.common.domain.AssignmentExpression;
import com.zaldetra.arsys.rx.services.common.domain.DefinitionPropertyMap;
import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.Date;
import java.util.List;

import javax.validation.Valid;

import org.hibernate.validator.constraints.NotBlank;

public class CallActivityDefinition extends ActivityDefinition
{
    @NotBlank
    private String calledProcessDefinitionName;

    private String sampleProcessDefinitionName;

    @Valid
    private List<AssignmentExpression> inputMap;

    @Valid
    private List<AssignmentExpression> outputMap;

    public CallActivityDefinition()
    {
    }

    /**
     * The calledProcessName argument is stored into calledProcessDefinitionName.
     * multiInstanceLoopCharacteristics is passed up to ActivityDefinition as its loop definition.
     */
    public CallActivityDefinition(String id, String name, String helpText ,
            String calledProcessName, String sampleProcessDefinitionName,
            List<AssignmentExpression> inputMap, List<AssignmentExpression> outputMap , 
            String lastChangedBy, Date lastUpdateTime, String owner, String version, 
            DefinitionPropertyMap definitionPropertyMap,MultiInstanceLoopDefinition multiInstanceLoopCharacteristics )
    {
        super(id, name, helpText, lastChangedBy, lastUpdateTime, owner, version, definitionPropertyMap,multiInstanceLoopCharacteristics);
        this.calledProcessDefinitionName = calledProcessName;
        this.sampleProcessDefinitionName = sampleProcessDefinitionName;
        this.inputMap = inputMap;
        this.outputMap = outputMap;
    }

    @Override
    @JsonIgnore
    public FlowNodeType getNodeType()
    {
        return FlowNodeType.CALL_ACTIVITY;
    }

    public String getCalledProcessDefinitionName()
    {
        return calledProcessDefinitionName;
    }

    public void setCalledProcessDefinitionName(String calledProcessDefinitionName)
    {
        this.calledProcessDefinitionName = calledProcessDefinitionName;
    }

    public List<AssignmentExpression> getInputMap()
    {
        return inputMap;
    }

    public void setInputMap(List<AssignmentExpression> inputMap)
    {
        this.inputMap = inputMap;
    }

    public List<AssignmentExpression> getOutputMap()
    {
        return outputMap;
    }

    public void setOutputMap(List<AssignmentExpression> outputMap)
    {
        this.outputMap = outputMap;
    }

    public String getSampleProcessDefinitionName()
    {
        return sampleProcessDefinitionName;
    }

    public void setSampleProcessDefinitionName(String sampleProcessDefinitionName)
    {
        this.sampleProcessDefinitionName = sampleProcessDefinitionName;
    }

    
}
