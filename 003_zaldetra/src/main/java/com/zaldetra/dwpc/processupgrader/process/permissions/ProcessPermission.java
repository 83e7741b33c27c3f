/*
 * Holds one process permission row as it passes between the permission batch handlers and their
 * SQL: process id, overlay group, permission and group id.
 */
package com.zaldetra.dwpc.processupgrader.process.permissions;

public class ProcessPermission {

    /**
     * Primitive, so it reads 0 until set; the other fields are nullable and stay null until set.
     */
    private int processId;
    private String overlayGroup;
    private Integer permission;
    /**
     * The insert handler fills in the public group only when this is null.
     */
    private Integer groupId;

    public ProcessPermission() {
    }

    public int getProcessId() {
        return processId;
    }

    public void setProcessId(int processId) {
        this.processId = processId;
    }

    public String getOverlayGroup() {
        return overlayGroup;
    }

    public void setOverlayGroup(String overlayGroup) {
        this.overlayGroup = overlayGroup;
    }

    public Integer getPermission() {
        return permission;
    }

    public void setPermission(Integer permission) {
        this.permission = permission;
    }

    public Integer getGroupId() {
        return groupId;
    }

    public void setGroupId(Integer groupId) {
        this.groupId = groupId;
    }

    @Override
    public String toString() {
        return "ProcessPermission{" +
            "processId='" + processId + '\'' +
            ", overlayGroup='" + overlayGroup + '\'' +
            ", permission=" + permission +
            ", groupId=" + groupId +
            '}';
    }
    
}
