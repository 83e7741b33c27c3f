/*
 * Mutable holder for one process row and its optional parent, filled through setters.
 * getScopedName joins the parent and child names. overlayGroupFixResult starts as
 * DONE_PENDING_SAVE until it is set.
 */
package com.zaldetra.dwpc.processupgrader.process;

import com.zaldetra.dwpc.processupgrader.reporting.OperationStatus;

public class Process {
    private Integer processId;
    private String name;
    private String guid;
    /**
     * Kept as text, while the process's own ID is an Integer.
     */
    private String parentProcessId;
    private String parentName;
    private String parentGuid;
    private OperationStatus overlayGroupFixResult = OperationStatus.DONE_PENDING_SAVE;

    public Integer getProcessId() {
        return processId;
    }

    public void setProcessId(Integer processId) {
        this.processId = processId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public String getParentName() {
        return parentName;
    }

    public void setParentName(String parentName) {
        this.parentName = parentName;
    }

    /**
     * With parent "A" and name "B" this gives "A > B". With no parent name it gives just the name.
     */
    public String getScopedName() {
        return parentName == null ? name : parentName + " > " + name;
    }

    public String getParentProcessId() {
        return parentProcessId;
    }

    public void setParentProcessId(String parentProcessId) {
        this.parentProcessId = parentProcessId;
    }

    public String getParentGuid() {
        return parentGuid;
    }

    public void setParentGuid(String parentGuid) {
        this.parentGuid = parentGuid;
    }

    public OperationStatus getOverlayGroupFixResult() {
        return overlayGroupFixResult;
    }

    public void setOverlayGroupFixResult(OperationStatus overlayGroupFixResult) {
        this.overlayGroupFixResult = overlayGroupFixResult;
    }

    @Override
    public String toString() {
        // overlayGroupFixResult is not part of this text.
        return "Process{" +
                "processId='" + processId + '\'' +
                ", name='" + name + '\'' +
                ", guid='" + guid + '\'' +
                ", parentProcessId='" + parentProcessId + '\'' +
                ", parentName='" + parentName + '\'' +
                ", parentGuid='" + parentGuid + '\'' +
                '}';
    }
}
