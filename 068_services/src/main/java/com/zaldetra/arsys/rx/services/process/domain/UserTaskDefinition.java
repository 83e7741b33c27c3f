/*
 * Holds a user task definition as a mutable bean with no logic beyond its fixed node type. Six
 * task fields sit next to the element metadata and multi-instance loop settings kept by
 * ActivityDefinition.
 */
package com.zaldetra.arsys.rx.services.process.domain;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.zaldetra.arsys.rx.services.common.domain.AssignmentExpression;
import com.zaldetra.arsys.rx.services.common.domain.DefinitionPropertyMap;

import java.util.Date;
import java.util.List;

/**
 * A user task of a process: a record instance that a person completes. The task is done when its
 * complete condition holds on the record instance; its inputs are mapped into the record, its
 * outputs back into the process, and its cancellation inputs into the record when it is cancelled.
 */
public class UserTaskDefinition extends ActivityDefinition
{
    private String recordDefinitionName;
    /**
     * Kept as one opaque string. This class neither parses nor checks it.
     */
    private String recordInstanceOrId;
    /**
     * Stored as an expression string that nothing here evaluates, so a null or blank value passes
     * through unchanged.
     */
    private String completeTaskCondition;
    private List<AssignmentExpression> inputMap;
    private List<AssignmentExpression> outputMap;
    /**
     * Kept apart from inputMap so that cancelling the task can write different values into the
     * record than starting it does.
     */
    private List<AssignmentExpression> taskCancellationInputMap;

    /**
     * Leaves every field null, so the setters must fill them.
     */
    public UserTaskDefinition()
    {
    }

    /**
     * Unlike the sibling definitions, this constructor takes the loop and property map before the
     * audit fields, so positional calls must follow this order. All six task fields are assigned
     * as passed, and the lists keep the caller's references.
     */
    public UserTaskDefinition(String id, String name, String helpText, String recordDefinitionName,
            String recordInstanceOrId, String completeTaskCondition, List<AssignmentExpression> inputMap,
            List<AssignmentExpression> outputMap, List<AssignmentExpression> taskCancellationInputMap,
            MultiInstanceLoopDefinition multiInstanceLoopDefinition, DefinitionPropertyMap definitionPropertyMap,
            String lastChangedBy, Date lastUpdateTime, String owner, String version)
    {
        super(id, name, helpText, lastChangedBy, lastUpdateTime, owner, version, definitionPropertyMap,
                multiInstanceLoopDefinition);
        this.recordDefinitionName = recordDefinitionName;
        this.recordInstanceOrId = recordInstanceOrId;
        this.completeTaskCondition = completeTaskCondition;
        this.inputMap = inputMap;
        this.outputMap = outputMap;
        this.taskCancellationInputMap = taskCancellationInputMap;
    }

    public String getRecordDefinitionName() {
        return recordDefinitionName;
    }

    public void setRecordDefinitionName(String recordDefinitionName) {
        this.recordDefinitionName = recordDefinitionName;
    }

    public String getRecordInstanceOrId() {
        return recordInstanceOrId;
    }

    public void setRecordInstanceOrId(String recordInstanceOrId) {
        this.recordInstanceOrId = recordInstanceOrId;
    }

    public String getCompleteTaskCondition() {
        return completeTaskCondition;
    }

    public void setCompleteTaskCondition(String completeTaskCondition) {
        this.completeTaskCondition = completeTaskCondition;
    }

    public List<AssignmentExpression> getInputMap() {
        return inputMap;
    }

    public void setInputMap(List<AssignmentExpression> inputMap) {
        this.inputMap = inputMap;
    }

    public List<AssignmentExpression> getOutputMap() {
        return outputMap;
    }

    public void setOutputMap(List<AssignmentExpression> outputMap) {
        this.outputMap = outputMap;
    }

    public List<AssignmentExpression> getTaskCancellationInputMap() {
        return taskCancellationInputMap;
    }

    public void setTaskCancellationInputMap(List<AssignmentExpression> taskCancellationInputMap) {
        this.taskCancellationInputMap = taskCancellationInputMap;
    }

    @Override
    @JsonIgnore
    public FlowNodeType getNodeType()
    {
        return FlowNodeType.USER_TASK;
    }
}
