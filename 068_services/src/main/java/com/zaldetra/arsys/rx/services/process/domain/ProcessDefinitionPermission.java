/*
 * Pairs a permission owner with a permission type as two plain fields. Either constructor may
 * leave them null, and nothing here checks that both are set.
 */
package com.zaldetra.arsys.rx.services.process.domain;

import com.zaldetra.arsys.rx.services.common.domain.PermissionOwnerId;

/**
 * A permission on a process definition: who it is given to, and its kind.
 */
public class ProcessDefinitionPermission {
    private PermissionOwnerId ownerId;
    private ProcessDefinitionPermissionType type;

    public ProcessDefinitionPermission() {
    }

    /**
     * Stores both values as given, with no null check.
     */
    public ProcessDefinitionPermission(PermissionOwnerId ownerId, ProcessDefinitionPermissionType type) {
        this.ownerId = ownerId;
        this.type = type;
    }

    public PermissionOwnerId getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(PermissionOwnerId ownerId) {
        this.ownerId = ownerId;
    }

    public ProcessDefinitionPermissionType getType() {
        return type;
    }

    public void setType(ProcessDefinitionPermissionType type) {
        this.type = type;
    }
}
