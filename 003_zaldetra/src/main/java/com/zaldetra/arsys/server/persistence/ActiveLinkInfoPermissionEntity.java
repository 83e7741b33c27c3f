/*
 * Maps one row of actlink_group_ids, which ties an active link to a group id within an overlay
 * group. The primary key is made of four columns: actlinkId, groupId, overlayGroup and
 * overlayExtended. The activeLink relation reads the same actlinkId and overlayGroup columns but
 * never writes them, so the scalar key fields decide what is stored.
 */
package com.zaldetra.arsys.server.persistence;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.JoinColumns;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

@Entity
@Table(name = "actlink_group_ids")
public class ActiveLinkInfoPermissionEntity implements Serializable {

	@Id
	@Column(name = "actlinkId")
	private Integer actlinkId;

	@Id
	@Column(name = "groupId")
	private Integer groupId;

	/**
	 * Written on insert and never changed by an update.
	 */
	@Column(name = "recordId", updatable = false)
	private Integer recordId;
	
	@Id
    @Column(name = "overlayGroup")
    private String overlayGroup;

    /**
     * A primitive int, so it is 0 unless set, which means the three-argument constructor always
     * leaves this key part at 0.
     */
    @Id
    @Column(name = "overlayExtended")
    private int overlayExtended;
	
	
	/**
	 * Loaded only when first accessed, and read-only because both join columns are marked not
	 * insertable and not updatable; with no setter, the link is decided only by actlinkId and
	 * overlayGroup.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumns({
	    @JoinColumn(name = "actlinkId", referencedColumnName = "actlinkId", updatable = false, insertable = false),
	    @JoinColumn(name = "overlayGroup", referencedColumnName = "overlayGroup", updatable = false, insertable = false)
	})
	private ActiveLinkInfoEntity activeLink;

	public ActiveLinkInfoPermissionEntity() {
	}

    /**
     * Fills three of the four key columns; recordId stays null and overlayExtended stays 0.
     */
    public ActiveLinkInfoPermissionEntity(Integer actlinkId, Integer groupId, String overlayGroup) {
        this.actlinkId = actlinkId;
        this.groupId = groupId;
        this.overlayGroup = overlayGroup;
    }

    public Integer getActlinkId() {
		return this.actlinkId;
	}

	public void setActlinkId(Integer value) {
		this.actlinkId = value;
	}

	public Integer getGroupId() {
		return this.groupId;
	}

	public void setGroupId(Integer value) {
		this.groupId = value;
	}

	public Integer getRecordId() {
		return this.recordId;
	}

	public void setRecordId(Integer recordId) {
		this.recordId = recordId;
	}
	
	public ActiveLinkInfoEntity getActiveLink() {
		return this.activeLink;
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
	
	
}
