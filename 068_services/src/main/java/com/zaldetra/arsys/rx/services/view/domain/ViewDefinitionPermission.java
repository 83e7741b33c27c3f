package com.zaldetra.arsys.rx.services.view.domain;

import com.zaldetra.arsys.rx.services.common.domain.PermissionOwnerId;

/**
 * A permission on a view definition: the group or role that owns it, and what it may do.
 */
public class ViewDefinitionPermission {
    private PermissionOwnerId ownerId;
    private ViewDefinitionPermissionType type;
    private String groupId;

    public PermissionOwnerId getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(PermissionOwnerId ownerId) {
        this.ownerId = ownerId;
    }

    public ViewDefinitionPermissionType getType() {
        return type;
    }

    public void setType(ViewDefinitionPermissionType type) {
        this.type = type;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }
}
