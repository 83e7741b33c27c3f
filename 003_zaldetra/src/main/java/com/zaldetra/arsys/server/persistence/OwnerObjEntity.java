/*
 * Maps cntnr_ownr_obj rows that link a container to an owner object. The rows are keyed by
 * containerId, ownerObjType, ownerObjId, overlayGroup and overlayExtended. The container
 * association reuses containerId and overlayGroup as read-only join columns, so setContainer does
 * not change the stored key; those columns are written through the plain fields. Before each
 * update of a managed instance, JPA calls actionEntityUpdateListener, which reports the change to
 * MetadataServiceHelper.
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
 * This entity is related to ContainerEntity to reference owner objects
 * associated with that specific container
 * 
 */
@Entity
@Table(name = "cntnr_ownr_obj")
public class OwnerObjEntity {
	
	/**
	 * updatable = false leaves this column out of UPDATE statements, so a value changed after
	 * insert is not written; it is not part of the key.
	 */
	@Column(name = "recordId", updatable = false)
	protected int recordId;
	
	@Id
	@Column(name = "containerId")
	protected int containerId;
	
	@Id
	@Column(name = "ownerObjType")
	protected int ownerObjType;
	
	@Id
	@Column(name = "ownerObjId")
	protected int ownerObjId;
	
	/**
	 * Not part of the key, so the position can change on an existing row without altering its
	 * identity.
	 */
	@Column(name = "objIndex")
	protected int objIndex;
	
	@Id
	@Column(name = "overlayGroup")
	protected String overlayGroup;

	/**
	 * Part of the key, so two rows that differ only in this value are distinct records.
	 */
	@Id
	@Column(name = "overlayExtended")
	private int overlayExtended;
	
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumns({
			@JoinColumn(name = "containerId", referencedColumnName = "containerId", updatable = false, insertable = false),
			@JoinColumn(name = "overlayGroup", referencedColumnName = "overlayGroup", updatable = false, insertable = false) })
	protected ContainerEntity container;
	
	public OwnerObjEntity() {
	}
	
	/**
	 * Sets three of the five key fields; overlayGroup stays null and overlayExtended stays 0 until
	 * their setters are called. objIndex is left at 0, and recordId is set to 0 explicitly.
	 */
	public OwnerObjEntity(int containerId, int ownerObjType, int ownerObjId) {
		this.containerId = containerId;
		this.ownerObjType = ownerObjType;
		this.ownerObjId = ownerObjId;
		this.recordId = 0;
	}
	
	public int getRecordId() {
		return recordId;
	}
	
	public void setRecordId(int recordId) {
		this.recordId = recordId;
	}
	
	public int getContainerId() {
		return containerId;
	}
	
	public void setContainerId(int value) {
		this.containerId = value;
	}
	
	public int getOwnerObjType() {
		return ownerObjType;
	}
	
	public void setOwnerObjType(int value) {
		this.ownerObjType = value;
	}
	
	public int getOwnerObjId() {
		return ownerObjId;
	}
	
	public void setOwnerObjId(int value) {
		this.ownerObjId = value;
	}
	
	public int getObjIndex() {
		return objIndex;
	}
	
	public void setObjIndex(int value) {
		this.objIndex = value;
	}
	
	public String getOverlayGroup() {
		return overlayGroup;
	}
	
	public void setOverlayGroup(String overlayGroup) {
		this.overlayGroup = overlayGroup;
	}
	
	public int getOverlayExtended(){
		return overlayExtended;
	}
	
	public void setOverlayExtended(int overlayExtended){
		this.overlayExtended = overlayExtended;
	}
	
	public ContainerEntity getContainer() {
		return container;
	}
	
	public void setContainer(ContainerEntity container) {
		this.container = container;
	}
	
	@PreUpdate
	public void actionEntityUpdateListener() {
		// notify the metadata service that a child of a container was updated
		MetadataServiceHelper.onUpdateListenerOfChild();
	}
}
