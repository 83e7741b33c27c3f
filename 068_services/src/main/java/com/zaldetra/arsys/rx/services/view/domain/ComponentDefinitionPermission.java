package com.zaldetra.arsys.rx.services.view.domain;

import com.zaldetra.arsys.rx.services.common.domain.PermissionOwnerId;

/**
 * A permission on a component of a view definition: who it is given to, and its kind.
 */
public class ComponentDefinitionPermission {
    private PermissionOwnerId ownerId;
    private ComponentDefinitionPermissionType type;

    public ComponentDefinitionPermission() {
    }

    public ComponentDefinitionPermission(PermissionOwnerId ownerId, ComponentDefinitionPermissionType type) {
        this.ownerId = ownerId;
        this.type = type;
    }

    public PermissionOwnerId getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(PermissionOwnerId ownerId) {
        this.ownerId = ownerId;
    }

    public ComponentDefinitionPermissionType getType() {
        return type;
    }

    public void setType(ComponentDefinitionPermissionType type) {
        this.type = type;
    }
}
