/*
 * Pairs a permission owner id with a permission type for a request definition. Both fields start
 * null and are set only through the setters.
 */
package com.zaldetra.arsys.rx.services.webapi.domain;

import com.zaldetra.arsys.rx.services.common.domain.PermissionOwnerId;

public class WebApiRequestDefinitionPermission {

    private PermissionOwnerId ownerId;
    private WebApiRequestDefinitionPermissionType type;

    public WebApiRequestDefinitionPermission() {
    }

    public PermissionOwnerId getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(PermissionOwnerId ownerId) {
        this.ownerId = ownerId;
    }

    public WebApiRequestDefinitionPermissionType getType() {
        return type;
    }

    public void setType(WebApiRequestDefinitionPermissionType type) {
        this.type = type;
    }

    @Override
    public String toString() {
        // Uses the toString of the owner id and of the enum, which prints its constant name; null
        // fields print as null.
        return "WebApiRequestDefinitionPermission [ownerId=" + ownerId + ", type=" + type + "]";
    }
}
