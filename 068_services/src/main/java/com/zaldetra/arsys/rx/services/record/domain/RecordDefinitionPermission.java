package com.zaldetra.arsys.rx.services.record.domain;

/**
 * A permission on a record definition: who has it and of what type.
 */
public class RecordDefinitionPermission {
    private String ownerId;
    private RecordDefinitionPermissionType type;

    public String getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }

    public RecordDefinitionPermissionType getType() {
        return type;
    }

    public void setType(RecordDefinitionPermissionType type) {
        this.type = type;
    }
}
