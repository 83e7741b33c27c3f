/*
 * Maps one row of arctr_group_ids, which ties a group id and a permission value to a container
 * within an overlay group. The row's identity is all four @Id columns together. A lazy many-to-one
 * reads the owning ContainerEntity through the same containerId and overlayGroup columns. Before
 * the provider flushes an update for the row, it calls
 * MetadataServiceHelper.onUpdateListenerOfChild.
 */
package com.zaldetra.arsys.server.persistence;

import com.zaldetra.arsys.server.domain.service.impl.MetadataServiceHelper;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.JoinColumns;
import javax.persistence.ManyToOne;
import javax.persistence.PreUpdate;
import javax.persistence.Table;

@Entity
@Table(name = "arctr_group_ids")
public class ContainerPermissionEntity {
    @Id
    @Column(name = "containerId")
    protected int containerId;
    @Id
    @Column(name = "groupId")
    protected int groupId;
    @Column(name = "permission")
    protected int permission;
    /**
     * Not updatable: the value is written only in the INSERT, so changing it on a managed entity
     * never reaches the database.
     */
    @Column(name = "recordId", updatable = false)
    protected int recordId;
    @Id
    @Column(name = "overlayGroup")
    protected String overlayGroup;
    @Id
    @Column(name = "overlayExtended")
    private int overlayExtended;

    /**
     * Reuses the key's containerId and overlayGroup columns. Because the join is insertable=false
     * and updatable=false, only the scalar fields write those columns, and calling setContainer
     * changes neither the key nor the stored row.
     */
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumns({
            @JoinColumn(name = "containerId", referencedColumnName = "containerId", updatable = false, insertable = false),
            @JoinColumn(name = "overlayGroup", referencedColumnName = "overlayGroup", updatable = false, insertable = false)
    })
    protected ContainerEntity container;

    public ContainerPermissionEntity() {
    }

    /**
     * recordId and overlayExtended stay 0 after this constructor, so set them before persisting if
     * other values are needed.
     */
    public ContainerPermissionEntity(int containerId, int groupId, int permission, String overlayGroup) {
        this.containerId = containerId;
        this.groupId = groupId;
        this.permission = permission;
        this.overlayGroup = overlayGroup;
    }

    public int getContainerId() {
        return containerId;
    }

    public void setContainerId(int value) {
        containerId = value;
    }

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int value) {
        groupId = value;
    }

    public int getPermission() {
        return permission;
    }

    public void setPermission(int value) {
        permission = value;
    }

    public ContainerEntity getContainer() {
        return container;
    }

    public void setContainer(ContainerEntity value) {
        container = value;
    }

    public int getRecordId() {
        return recordId;
    }

    public void setRecordId(int recordId) {
        this.recordId = recordId;
    }


    public String getOverlayGroup() {
        return overlayGroup;
    }

    public void setOverlayGroup(String overlayGroup) {
        this.overlayGroup = overlayGroup;
    }

    public int getOverlayExtended() {
        return overlayExtended;
    }

    public void setOverlayExtended(int overlayExtended) {
        this.overlayExtended = overlayExtended;
    }

    /**
     * Fires only before an UPDATE is flushed for this row, not on insert or delete.
     */
    @PreUpdate
    public void actionEntityUpdateListener() {
        MetadataServiceHelper.onUpdateListenerOfChild();
    }
}
