package com.zaldetra.arsys.rx.services.record.domain;

import com.zaldetra.arsys.rx.services.common.domain.PermissionOwnerId;

/**
 * A permission on a record definition: who has it and of what type.
 */
public class RecordDefinitionPermission {
    private PermissionOwnerId ownerId;
    private RecordDefinitionPermissionType type;

    public PermissionOwnerId getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(PermissionOwnerId ownerId) {
        this.ownerId = ownerId;
    }

    public RecordDefinitionPermissionType getType() {
        return type;
    }

    public void setType(RecordDefinitionPermissionType type) {
        this.type = type;
    }
}
