/*
 * Maps one row of actlink_group_ids, which links an active link to a group under an overlay group
 * and an overlayExtended value. Four @Id fields together identify the row: actlinkId, groupId,
 * overlayGroup and overlayExtended. Two of those key columns, actlinkId and overlayGroup, also
 * form the join to the parent ActiveLinkEntity. That relation is loaded lazily and never writes
 * its columns, so those columns get their values only from the key fields. recordId is written on
 * insert only. Before an update is flushed, the JPA provider calls the @PreUpdate method, which
 * passes control to MetadataServiceHelper.onUpdateListenerOfChild.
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

/**
 * Entity with composite key<br>
 * This is the access object for the actlink_group_ids table
 */
@Entity
@Table(name = "actlink_group_ids")
public class ActiveLinkPermissionEntity {

    // The actlinkId field is part of the primary key and of the foreign key.
    @Id
    @Column(name = "actlinkId")
    private Integer actlinkId;

    // The groupId field is the part of primary key
    @Id
    @Column(name = "groupId")
    private Integer groupId;

    /**
     * updatable = false means the value goes into the INSERT and is left out of every UPDATE, so
     * changing it on a managed instance after insert never reaches the table.
     */
    @Column(name = "recordId", updatable = false)
    private Integer recordId;

    // Part of the primary key and of the foreign key; the join columns below
    // are therefore neither insertable nor updatable.
    @Id
    @Column(name = "overlayGroup")
    private String overlayGroup;

    /**
     * Last part of the key. As a primitive int it defaults to 0 and cannot be null, unlike the
     * Integer key fields above.
     */
    @Id
    @Column(name = "overlayExtended")
    private int overlayExtended;

    /**
     * Read-only view of the parent. Setting activeLink does not change actlinkId or overlayGroup
     * in the table, so point the row at another parent through those fields. The parent is fetched
     * on first access.
     */
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumns( { @JoinColumn(name = "actlinkId", referencedColumnName = "actlinkId", updatable = false, insertable = false),
            @JoinColumn(name = "overlayGroup", referencedColumnName = "overlayGroup", updatable = false, insertable = false) })
    private ActiveLinkEntity activeLink;

    /**
     * No-argument constructor, which JPA needs to build instances from rows.
     */
    public ActiveLinkPermissionEntity() {

    }

    /**
     * Fills only the four key fields; recordId and activeLink stay null until set.
     */
    public ActiveLinkPermissionEntity(Integer actlinkId, Integer groupId, String overlayGroup,
            int overlayExtended) {
        this.actlinkId = actlinkId;
        this.groupId = groupId;
        this.overlayGroup = overlayGroup;
        this.overlayExtended = overlayExtended;
    }

    public Integer getActlinkId() {
        return actlinkId;
    }

    public void setActlinkId(final Integer value) {
        actlinkId = value;
    }

    public Integer getGroupId() {
        return groupId;
    }

    public void setGroupId(final Integer value) {
        groupId = value;
    }

    public Integer getRecordId() {
        return recordId;
    }

    public void setRecordId(final Integer recordId) {
        this.recordId = recordId;
    }

    public String getOverlayGroup() {
        return overlayGroup;
    }

    public void setOverlayGroup(String overlayGroup) {
        this.overlayGroup = overlayGroup;
    }

    public ActiveLinkEntity getActiveLink() {
        return activeLink;
    }

    public void setActiveLink(ActiveLinkEntity activeLinkEntity) {
        this.activeLink = activeLinkEntity;
    }

    public int getOverlayExtended() {
        return overlayExtended;
    }

    public void setOverlayExtended(final int overlayExtended) {
        this.overlayExtended = overlayExtended;
    }

    /**
     * Runs before each update of this row is flushed, not on insert or delete.
     */
    @PreUpdate
	public void setChangeableAttrForUpdateOfActiveLinkPermissionEntity() {
		MetadataServiceHelper.onUpdateListenerOfChild();
	}
}
