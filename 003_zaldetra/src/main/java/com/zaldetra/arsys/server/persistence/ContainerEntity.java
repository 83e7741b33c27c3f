/*
 * Maps a full arcontainer row for change operations. The inherited id maps to containerId, and
 * guid maps to the name column read-only, and ObjectEntityListener receives this entity's
 * lifecycle callbacks. It adds type, reference count, label and description, plus four child
 * collections: permissions, sub-administrators, owner objects and references. Each collection is
 * owned on the child side through its container property, loaded eagerly, cascaded for every
 * operation and removes orphans. Owner objects come back ordered by objIndex and references by
 * referenceOrder. The collection getters create an empty list on first use and there are no
 * collection setters, so callers change children by editing the returned list in place.
 */
package com.zaldetra.arsys.server.persistence;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.AttributeOverride;
import javax.persistence.AttributeOverrides;
import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EntityListeners;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.JoinColumns;
import javax.persistence.OneToMany;
import javax.persistence.OrderBy;
import javax.persistence.Table;

/**
 * JPA entity for container table.
 * 
 */
@Entity
@Table(name = "arcontainer")
@AttributeOverrides({
		// The name column is neither inserted nor updated through guid, so assigning a guid on
		// this entity does not change the stored name.
		@AttributeOverride(name = "id", column = @Column(name = "containerId")),
		@AttributeOverride(name = "guid", column = @Column(name = "name", updatable = false, insertable = false)) })
@EntityListeners(ObjectEntityListener.class)
public class ContainerEntity extends ManagedObjectEntity{

	
	@Column(name = "containerType")
	private int containerType;
	
	// Its own column, not computed from the reference list; this class does not keep the two in
	// step.
	@Column(name = "numReferences")
	protected int numReferences;

	@Column(name = "label")
	protected String label;

	@Column(name = "description")
	protected String description;

	// With orphanRemoval, removing an element from this list deletes that permission row on flush,
	// and cascade ALL persists, merges and removes the children along with the container.
	@OneToMany(mappedBy = "container", targetEntity = ContainerPermissionEntity.class, fetch = FetchType.EAGER, cascade = CascadeType.ALL, orphanRemoval = true)
	@JoinColumns({ @JoinColumn(name = "containerId"),
			@JoinColumn(name = "overlayGroup") })
	protected List<ContainerPermissionEntity> permission;

	@OneToMany(mappedBy = "container", targetEntity = CtrSubadminEntity.class, fetch = FetchType.EAGER, cascade = CascadeType.ALL, orphanRemoval = true)
	@JoinColumns({
			@JoinColumn(name = "containerId", referencedColumnName = "containerId"),
			@JoinColumn(name = "overlayGroup", referencedColumnName = "overlayGroup") })
	protected List<CtrSubadminEntity> ctrSubadmin;
	
	@OneToMany(mappedBy = "container", targetEntity = OwnerObjEntity.class, fetch = FetchType.EAGER, cascade = CascadeType.ALL, orphanRemoval = true)
	@JoinColumns({
			@JoinColumn(name = "containerId", referencedColumnName = "containerId"),
			@JoinColumn(name = "overlayGroup", referencedColumnName = "overlayGroup") })
	@OrderBy("objIndex")
	protected List<OwnerObjEntity> ownerObj;

	@OneToMany(mappedBy = "container", targetEntity = ReferenceEntity.class, fetch = FetchType.EAGER, cascade = CascadeType.ALL, orphanRemoval = true)
	@JoinColumns({
			@JoinColumn(name = "containerId", referencedColumnName = "containerId"),
			@JoinColumn(name = "overlayGroup", referencedColumnName = "overlayGroup") })
	@OrderBy("referenceOrder")
	protected List<ReferenceEntity> reference;
	
	public int getNumReferences() {
		return this.numReferences;
	}

	public void setNumReferences(int numReferences) {
		this.numReferences = numReferences;
	}
	
	public String getLabel() {
		return label;
	}

	public void setLabel(String value) {
		this.label = value;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String value) {
		this.description = value;
	}

	// Replaces a null collection with an empty ArrayList so callers can add at once. Because the
	// same instance is then returned each time, edits to it are what JPA tracks.
	public List<ContainerPermissionEntity> getPermission() {
		if (permission == null) {
			permission = new ArrayList<>();
		}
		return permission;
	}

	public List<CtrSubadminEntity> getCtrSubadmin() {
		if (ctrSubadmin == null) {
			ctrSubadmin = new ArrayList<>();
		}
		return ctrSubadmin;
	}

	public List<OwnerObjEntity> getOwnerObj() {
		if (ownerObj == null) {
			ownerObj = new ArrayList<>();
		}
		return ownerObj;
	}
	
	public List<ReferenceEntity> getReference() {
		if (reference == null) {
			reference = new ArrayList<>();
		}
		return reference;
	}

	public int getContainerType() {
		return containerType;
	}

	public void setContainerType(int containerType) {
		this.containerType = containerType;
	}
}
