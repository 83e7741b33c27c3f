/*
 * Maps a row of arctr_subadmin that links a group id to a container within an overlay group. Its
 * key layout and container join match ContainerPermissionEntity, but it has no permission column
 * and its recordId is a nullable Integer. A lazy many-to-one reaches the ContainerEntity through
 * the key's containerId and overlayGroup columns. Before any update is flushed, the entity calls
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

// Entity class for table arctr_subadmin
@Entity
@Table(name = "arctr_subadmin")
public class CtrSubadminEntity {
    /**
     * The identity is containerId, groupId, overlayGroup and overlayExtended together, so rows
     * that differ only in an overlay column are separate entries.
     */
    @Id
    @Column(name = "containerId")
    protected int containerId;
    @Id
    @Column(name = "groupId")
    protected int groupId;

    /**
     * A nullable Integer that is excluded from UPDATE statements, so it is written only on insert.
     */
    @Column(name = "recordId", updatable = false)
    private Integer recordId;

    @Id
    @Column(name = "overlayGroup")
    protected String overlayGroup;

    @Id
    @Column(name = "overlayExtended")
    private int overlayExtended;

    /**
     * Reads through the key's own columns and never writes them, so the scalar key fields, not
     * this reference, decide what is stored.
     */
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumns({
            @JoinColumn(name = "containerId", referencedColumnName = "containerId", updatable = false, insertable = false),
            @JoinColumn(name = "overlayGroup", referencedColumnName = "overlayGroup", updatable = false, insertable = false)
    })
    protected ContainerEntity container;

    public CtrSubadminEntity() {
    }

    /**
     * Leaves recordId null and overlayExtended at 0.
     */
    public CtrSubadminEntity(int containerId, int groupId, String overlayGroup) {
        this.containerId = containerId;
        this.groupId = groupId;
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

    public Integer getRecordId() {
        return recordId;
    }

    public void setRecordId(Integer recordId) {
        this.recordId = recordId;
    }

    public String getOverlayGroup() {
        return overlayGroup;
    }

    public void setOverlayGroup(String overlayGroup) {
        this.overlayGroup = overlayGroup;
    }

    public ContainerEntity getContainer() {
        return container;
    }

    public void setContainer(ContainerEntity value) {
        container = value;
    }

    public int getOverlayExtended() {
        return overlayExtended;
    }

    public void setOverlayExtended(int overlayExtended) {
        this.overlayExtended = overlayExtended;
    }

    /**
     * Runs only before an update flush, not on insert or delete.
     */
    @PreUpdate
    public void actionEntityUpdateListener() {
        MetadataServiceHelper.onUpdateListenerOfChild();
    }
}
