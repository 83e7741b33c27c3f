/*
 * Carries the definition of one service task as a mutable bean. The action type name picks the
 * action, and the input and output lists hold the assignments in each direction. The node type is
 * fixed by the class, not stored.
 */
package com.zaldetra.arsys.rx.services.process.domain;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.zaldetra.arsys.rx.services.common.domain.AssignmentExpression;
import com.zaldetra.arsys.rx.services.common.domain.DefinitionPropertyMap;
import java.util.Date;
import java.util.List;

/**
 * A service task of a process: it runs an action with inputs mapped from the process and
 * maps the outputs of the action back.
 */
public class ServiceTaskDefinition extends ActivityDefinition {
    private String actionTypeName;
    private List<AssignmentExpression> inputMap;
    private List<AssignmentExpression> outputMap;
    /**
     * Boxed, so it has three states. It stays null after either constructor and is only set
     * through its setter.
     */
    private Boolean runAsUser;

    public String getActionTypeName() {
        return actionTypeName;
    }

    public void setActionTypeName(String actionTypeName) {
        this.actionTypeName = actionTypeName;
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

    public Boolean getRunAsUser() {
        return runAsUser;
    }

    public void setRunAsUser(Boolean runAsUser) {
        this.runAsUser = runAsUser;
    }

    /**
     * Hands the shared metadata and multi-instance loop settings to ActivityDefinition. The two
     * lists are kept as the same references the caller passed, so later changes to them show here.
     */
    public ServiceTaskDefinition(String id, String name, String helpText, String actionTypeName,
            List<AssignmentExpression> inputMap, List<AssignmentExpression> outputMap, String lastChangedBy,
            Date lastUpdateTime, String owner, String version, DefinitionPropertyMap definitionPropertyMap,
            MultiInstanceLoopDefinition multiInstanceLoopDefinition) {
        super(id, name, helpText, lastChangedBy, lastUpdateTime, owner, version, definitionPropertyMap,
                multiInstanceLoopDefinition);
        this.actionTypeName = actionTypeName;
        this.inputMap = inputMap;
        this.outputMap = outputMap;
    }

    public ServiceTaskDefinition() {
    }

    @Override
    @JsonIgnore
    public FlowNodeType getNodeType() {
        return FlowNodeType.SERVICE_TASK;
    }
}
