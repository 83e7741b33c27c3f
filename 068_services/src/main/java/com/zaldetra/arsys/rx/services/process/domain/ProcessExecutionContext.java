/*
 * Carries the state of one process activity run by the process engine: the process definition and
 * instance, its context record, scope ids, the called process of a call activity, the operation
 * asked for and the input variables. All fields are plain mutable values set one by one through
 * setters, so a caller fills in what the step needs and leaves the rest null. Input values are
 * read through getInputValue, which looks them up in the input variable map.
 */
package com.zaldetra.arsys.rx.services.process.domain;

import com.zaldetra.arsys.rx.services.common.domain.ExecutionContext;

import java.util.Map;

/**
 * The context of a process activity that the process engine runs.
 */
public class ProcessExecutionContext implements ExecutionContext {
    private String processDefinitionName;
    private String processDefinitionVersion;
    private String processInstanceId;
    private String processContextId;
    private String processContextDefinitionName;
    private String bundleScope;
    private String taskId;
    /**
     * Scope ids are kept as given; nothing here links the current scope to its parent.
     */
    private String currentScopeId;
    private String parentScopeId;
    /**
     * These three fields describe the process a call activity starts; they stay null for other
     * steps unless a caller sets them.
     */
    private String calledProcessContextId;
    private String calledProcessDefinitionName;
    private String calledProcessInstanceId;
    /**
     * Null until set; getInputValue treats a null map as holding no inputs.
     */
    private Map<String, Object> inputVariables;
    /**
     * Tells which operation of ProcessActivityOperationType the step is for, such as starting or
     * completing a user task; null until set.
     */
    private ProcessActivityOperationType activityOperationType;
    private String parentProcessInstanceId;

    public ProcessActivityOperationType getActivityOperationType() {
        return activityOperationType;
    }

    public void setActivityOperationType(ProcessActivityOperationType activityOperationType) {
        this.activityOperationType = activityOperationType;
    }

    public String getParentProcessInstanceId() {
        return parentProcessInstanceId;
    }

    public void setParentProcessInstanceId(String parentProcessInstanceId) {
        this.parentProcessInstanceId = parentProcessInstanceId;
    }

    @Override
    public Object getInputValue(String name) {
        return inputVariables == null ? null : inputVariables.get(name);
    }

    public String getProcessDefinitionName() {
        return processDefinitionName;
    }

    public void setProcessDefinitionName(String processDefinitionName) {
        this.processDefinitionName = processDefinitionName;
    }

    public String getProcessDefinitionVersion() {
        return processDefinitionVersion;
    }

    public void setProcessDefinitionVersion(String processDefinitionVersion) {
        this.processDefinitionVersion = processDefinitionVersion;
    }

    public String getProcessInstanceId() {
        return processInstanceId;
    }

    public void setProcessInstanceId(String processInstanceId) {
        this.processInstanceId = processInstanceId;
    }

    public String getProcessContextId() {
        return processContextId;
    }

    public void setProcessContextId(String processContextId) {
        this.processContextId = processContextId;
    }

    public String getProcessContextDefinitionName() {
        return processContextDefinitionName;
    }

    public void setProcessContextDefinitionName(String processContextDefinitionName) {
        this.processContextDefinitionName = processContextDefinitionName;
    }

    public String getBundleScope() {
        return bundleScope;
    }

    public void setBundleScope(String bundleScope) {
        this.bundleScope = bundleScope;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getCurrentScopeId() {
        return currentScopeId;
    }

    public void setCurrentScopeId(String currentScopeId) {
        this.currentScopeId = currentScopeId;
    }

    public String getParentScopeId() {
        return parentScopeId;
    }

    public void setParentScopeId(String parentScopeId) {
        this.parentScopeId = parentScopeId;
    }

    public String getCalledProcessContextId() {
        return calledProcessContextId;
    }

    public void setCalledProcessContextId(String calledProcessContextId) {
        this.calledProcessContextId = calledProcessContextId;
    }

    public String getCalledProcessDefinitionName() {
        return calledProcessDefinitionName;
    }

    public void setCalledProcessDefinitionName(String calledProcessDefinitionName) {
        this.calledProcessDefinitionName = calledProcessDefinitionName;
    }

    public String getCalledProcessInstanceId() {
        return calledProcessInstanceId;
    }

    public void setCalledProcessInstanceId(String calledProcessInstanceId) {
        this.calledProcessInstanceId = calledProcessInstanceId;
    }

    @Override
    public Map<String, Object> getInputVariables() {
        return inputVariables;
    }

    @Override
    public void setInputVariables(Map<String, Object> inputVariables) {
        // Keeps the caller's map object itself, so later changes the caller makes to that map show
        // through getInputValue.
        this.inputVariables = inputVariables;
    }
}
