/*
 * Records one execution of a process instance by its own id, the id of the activity it is at, and
 * the id of its parent execution; the parent ids link the executions of an instance into a tree.
 */
package com.zaldetra.arsys.rx.services.process.domain;

/**
 * An execution of a process instance: the activity it is at and its parent execution.
 */
public class ProcessInstanceExecution {
    private String activityId;
    private String executionId;
    private String parentExecutionId;

    public ProcessInstanceExecution() {
    }

    public ProcessInstanceExecution(String activityId, String executionId, String parentExecutionId) {
        this.activityId = activityId;
        this.executionId = executionId;
        // A null parent id is stored as given; nothing here marks which execution is the root.
        this.parentExecutionId = parentExecutionId;
    }

    public String getActivityId() {
        return activityId;
    }

    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }

    public String getExecutionId() {
        return executionId;
    }

    public void setExecutionId(String executionId) {
        this.executionId = executionId;
    }

    public String getParentExecutionId() {
        return parentExecutionId;
    }

    public void setParentExecutionId(String parentExecutionId) {
        this.parentExecutionId = parentExecutionId;
    }
}
