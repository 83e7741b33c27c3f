/*
 * Maps the same arcontainer table as a lighter view built on MetadataInfoEntity: id maps to
 * containerId and guid to the name column read-only. It has no entity listener and no reference
 * list. It keeps the type, label, description and reference count columns and the permission,
 * sub-administrator and owner-object collections. Those collections are still eager, fully
 * cascaded and orphan-removing, so loading this view still fetches them and saving it can change
 * child rows.
 */
package com.zaldetra.arsys.server.persistence;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.AttributeOverride;
import javax.persistence.AttributeOverrides;
import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.JoinColumns;
import javax.persistence.OneToMany;
import javax.persistence.OrderBy;
import javax.persistence.Table;

/**
 * JPA entity for container table used in cases when only basic (noninclusive)
 * information is required.
 */
@Entity
@Table(name = "arcontainer")
@AttributeOverrides({
		@AttributeOverride(name = "id", column = @Column(name = "containerId")),
		@AttributeOverride(name = "guid", column = @Column(name = "name", updatable = false, insertable = false)) })
public class ContainerInfoEntity  extends MetadataInfoEntity{

	
	@Column(name = "containerType")
	private int containerType;
	
	@Column(name = "numReferences")
	protected int numReferences;

	@Column(name = "label")
	protected String label;

	@Column(name = "description")
	protected String description;

	// Eager fetch means every load of this view also reads the container's permission rows; with
	// orphanRemoval, removing one from the list deletes it on flush.
	@OneToMany(mappedBy = "container", targetEntity = ContainerPermissionEntity.class, fetch = FetchType.EAGER, cascade = CascadeType.ALL, orphanRemoval = true)
	@JoinColumns({ @JoinColumn(name = "containerId"),
			@JoinColumn(name = "overlayGroup") })
	protected List<ContainerPermissionEntity> permission;

	@OneToMany(mappedBy = "container", targetEntity = CtrSubadminEntity.class, fetch = FetchType.EAGER, cascade = CascadeType.ALL, orphanRemoval = true)
	@JoinColumns({
			@JoinColumn(name = "containerId", referencedColumnName = "containerId"),
			@JoinColumn(name = "overlayGroup", referencedColumnName = "overlayGroup") })
	protected List<CtrSubadminEntity> ctrSubadmin;

	// Owner objects load sorted by objIndex; adding one in Java does not set its index.
	@OneToMany(mappedBy = "container", targetEntity = OwnerObjEntity.class, fetch = FetchType.EAGER, cascade = CascadeType.ALL, orphanRemoval = true)
	@JoinColumns({
			@JoinColumn(name = "containerId", referencedColumnName = "containerId"),
			@JoinColumn(name = "overlayGroup", referencedColumnName = "overlayGroup") })
	@OrderBy("objIndex")
	protected List<OwnerObjEntity> ownerObj;

  // numReferences can be written here but has no getter in this class.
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

	// Lazily creates and keeps an empty list, so the caller edits the tracked collection directly
	// rather than supplying a new one.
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

	public int getContainerType() {
		return containerType;
	}

	public void setContainerType(int containerType) {
		this.containerType = containerType;
	}

}
