/*
 * Holds the state of one process instance. It keeps the definition guid, name and version,
 * instance and parent ids, context id and key, owner, status, start and end times, cancel reason,
 * suspension, overlay group, a start error flag, process variables and the activity runs inside
 * it. The full constructor sets only the first ten of these; the rest stay at their defaults until
 * set. Activity runs form a tree through ProcessActivityInstance, rooted at getActivities.
 */
package com.zaldetra.arsys.rx.services.process.domain;

import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * An instance of a process: its status, times and variables.
 */
public class ProcessInstance {
    /**
     * The guid of the definition, kept beside the separate name and version fields, which are
     * filled only through setters.
     */
    private String processDefinitionGuid;
    private String instanceId;
    private String parentInstanceId;
    private String contextId;
    private String contextKey;
    private String owner;
    private ProcessInstanceStatus status;
    private Date startTime;
    /**
     * Null while unset; nothing here checks that it comes after startTime.
     */
    private Date endTime;
    private String cancelReason;
    private String processDefinitionName;
    private String processDefinitionVersion;
    /**
     * Kept apart from status, which also has a SUSPENDED value; nothing here keeps the two in
     * step.
     */
    private boolean suspended;
    /**
     * Typed to hold values of any kind, though setProcessVariables may be handed a map with a
     * narrower value type.
     */
    private Map<String, Object> processVariables;
    private String processDefinitionOverlayGroup;
    /**
     * Defaults to false; the getter is named getIsStartInstanceError, so bean-style readers expose
     * the property as isStartInstanceError.
     */
    private boolean isStartInstanceError;
    private List<ProcessActivityInstance> activities;

    public String getProcessDefinitionOverlayGroup() {
        return processDefinitionOverlayGroup;
    }

    public void setProcessDefinitionOverlayGroup(String processDefinitionOverlayGroup) {
        this.processDefinitionOverlayGroup = processDefinitionOverlayGroup;
    }

    /** Whether the instance failed while it was being started. */
    public boolean getIsStartInstanceError() {
        return isStartInstanceError;
    }

    public void setIsStartInstanceError(boolean isStartInstanceError) {
        this.isStartInstanceError = isStartInstanceError;
    }

    /** The activity instances that ran in this process instance. */
    public List<ProcessActivityInstance> getActivities() {
        return activities;
    }

    public void setActivities(List<ProcessActivityInstance> activities) {
        this.activities = activities;
    }

    public ProcessInstance() {
    }

    /**
     * Leaves the definition name and version, suspension, variables, overlay group, start error
     * flag and activities at their defaults; set them afterward through setters when needed.
     */
    public ProcessInstance(String processDefinitionGuid, String instanceId, String parentInstanceId, String contextId, String contextKey, String owner, ProcessInstanceStatus status, Date startTime, Date endTime, String cancelReason) {
        this.processDefinitionGuid = processDefinitionGuid;
        this.instanceId = instanceId;
        this.parentInstanceId = parentInstanceId;
        this.contextId = contextId;
        this.contextKey = contextKey;
        this.owner = owner;
        this.status = status;
        this.startTime = startTime;
        this.endTime = endTime;
        this.cancelReason = cancelReason;
    }

    public String getProcessDefinitionGuid() {
        return processDefinitionGuid;
    }

    public void setProcessDefinitionGuid(String processDefinitionGuid) {
        this.processDefinitionGuid = processDefinitionGuid;
    }

    public String getInstanceId() {
        return instanceId;
    }

    public void setInstanceId(String instanceId) {
        this.instanceId = instanceId;
    }

    public String getParentInstanceId() {
        return parentInstanceId;
    }

    public void setParentInstanceId(String parentInstanceId) {
        this.parentInstanceId = parentInstanceId;
    }

    public String getContextId() {
        return contextId;
    }

    public void setContextId(String contextId) {
        this.contextId = contextId;
    }

    public String getContextKey() {
        return contextKey;
    }

    public void setContextKey(String contextKey) {
        this.contextKey = contextKey;
    }

    public String getOwner() {
        return owner;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public ProcessInstanceStatus getStatus() {
        return status;
    }

    public void setStatus(ProcessInstanceStatus status) {
        this.status = status;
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

    public String getCancelReason() {
        return cancelReason;
    }

    public void setCancelReason(String cancelReason) {
        this.cancelReason = cancelReason;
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

    public boolean isSuspended() {
        return suspended;
    }

    public void setSuspended(boolean suspended) {
        this.suspended = suspended;
    }

    public Map<String, Object> getProcessVariables() {
        return processVariables;
    }

    /** The variables by name; the engine hands them over as strings, a caller may hand any values. */
    @SuppressWarnings("unchecked")
    public void setProcessVariables(Map<String, ? extends Object> processVariables) {
        // The unchecked cast keeps the caller's map object itself, not a copy. Because generics
        // are erased, the cast succeeds for any value type, so a caller that keeps the map under
        // its narrower type must not read entries later put in through getProcessVariables with
        // another type.
        this.processVariables = (Map<String, Object>) processVariables;
    }
}
