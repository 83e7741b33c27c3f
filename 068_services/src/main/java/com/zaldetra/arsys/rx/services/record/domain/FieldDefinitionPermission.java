/*
 * Grants one permission type to one permission owner on a field definition; both parts are mutable
 * and start null.
 */
package com.zaldetra.arsys.rx.services.record.domain;

import com.zaldetra.arsys.rx.services.common.domain.PermissionOwnerId;

public class FieldDefinitionPermission {
    private PermissionOwnerId ownerId;
    private FieldDefinitionPermissionType type;

    public PermissionOwnerId getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(PermissionOwnerId ownerId) {
        this.ownerId = ownerId;
    }
    
    public FieldDefinitionPermissionType getType() {
        return type;
    }

    public void setType(FieldDefinitionPermissionType type) {
        this.type = type;
    }
    
    /**
     * StringBuilder appends a null owner or type as "null" instead of failing, so a VIEW grant
     * with no owner gives "FieldDefinitionPermission [ownerId=null, type=VIEW]".
     */
    @Override
    public String toString() {
        return new StringBuilder("FieldDefinitionPermission [ownerId=")
            .append(ownerId)
            .append(", type=")
            .append(type)
            .append("]")
            .toString();
    }
}
