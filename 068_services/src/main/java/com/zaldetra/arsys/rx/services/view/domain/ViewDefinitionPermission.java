package com.zaldetra.arsys.rx.services.view.domain;

/**
 * A permission on a view definition.
 */
public class ViewDefinitionPermission {
    private String ownerId;
    private String groupId;

    public String getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }
}
