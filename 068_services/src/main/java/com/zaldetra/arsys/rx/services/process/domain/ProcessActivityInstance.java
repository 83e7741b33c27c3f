/*
 * Records one run of an activity: which activity, when it started and ended, and its execution id.
 * Nested runs are held in a list of the same type, so runs form a tree that a reader walks by
 * recursing into getActivities.
 */
package com.zaldetra.arsys.rx.services.process.domain;

import java.util.Date;
import java.util.List;

/**
 * A run of an activity of a process instance.
 */
public class ProcessActivityInstance {
    private String activityGuid;
    private Date startTime;
    private Date endTime;
    private String executionId;
    /**
     * Null unless set; a run with no nested runs may have no list at all, so a walker must check
     * for null before iterating.
     */
    private List<ProcessActivityInstance> activities;

    /** The nested activity instances: those of a multi-instance body, a sub-process or a called process. */
    public List<ProcessActivityInstance> getActivities() {
        return activities;
    }

    public void setActivities(List<ProcessActivityInstance> activities) {
        this.activities = activities;
    }

    public ProcessActivityInstance() {
    }

    /**
     * Leaves activities null; nested runs are attached only through setActivities.
     */
    public ProcessActivityInstance(String activityGuid, Date startTime, Date endTime, String executionId) {
        this.activityGuid = activityGuid;
        this.startTime = startTime;
        this.endTime = endTime;
        this.executionId = executionId;
    }

    public String getActivityGuid() {
        return activityGuid;
    }

    public void setActivityGuid(String activityGuid) {
        this.activityGuid = activityGuid;
    }

    public Date getStartTime() {
        return startTime;
    }

    public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }

    public Date getEndTime() {
        return endTime;
    }

    public void setEndTime(Date endTime) {
        this.endTime = endTime;
    }

    public String getExecutionId() {
        return executionId;
    }

    public void setExecutionId(String executionId) {
        this.executionId = executionId;
    }
}
