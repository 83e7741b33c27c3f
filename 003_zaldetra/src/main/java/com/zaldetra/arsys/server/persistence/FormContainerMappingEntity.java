/*
 * JPA entity for a cntnr_ownr_obj row that ties a container to a form, with containerType read
 * from arcontainer, the secondary table joined on containerId and overlayGroup. Single-table
 * inheritance on ownerObjType selects this class for discriminator value 2.
 */
package com.zaldetra.arsys.server.persistence;

import javax.persistence.Column;
import javax.persistence.DiscriminatorColumn;
import javax.persistence.DiscriminatorType;
import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.JoinColumn;
import javax.persistence.JoinColumns;
import javax.persistence.ManyToOne;
import javax.persistence.PrimaryKeyJoinColumn;
import javax.persistence.PrimaryKeyJoinColumns;
import javax.persistence.SecondaryTable;
import javax.persistence.Table;

@Entity
@Table(name = "cntnr_ownr_obj")
@SecondaryTable (name = "arcontainer")
@PrimaryKeyJoinColumns({
	@PrimaryKeyJoinColumn(name="containerId", referencedColumnName="containerId"),
	@PrimaryKeyJoinColumn(name="overlayGroup", referencedColumnName="overlayGroup")
    })
@Inheritance(strategy=InheritanceType.SINGLE_TABLE)
@DiscriminatorValue("2")
@DiscriminatorColumn(name="ownerObjType", discriminatorType=DiscriminatorType.INTEGER)
public class FormContainerMappingEntity {

    @Id
	@Column(name="containerId")
	private int containerId;

    // Stored in ownerObjId; together with overlayGroup it also feeds the read-only form join.
    @Id
    @Column(name="ownerObjId")
    private int schemaId;

	@Column(name="objIndex")
	private int objIndex;

	// Comes from the arcontainer secondary table rather than cntnr_ownr_obj.
	@Column(name="containerType", table="arcontainer")
	private int containerType;

	@Id
	@Column(name="overlayGroup")
	private int overlayGroup;

	// Fixed at 2 to match the discriminator value and part of the key, so every row of this class
	// has owner type 2.
	@Id
	@Column(name="ownerObjType")
	private final int ownerObjType = 2;

	// Read-only join to FormEntity on ownerObjId and overlayGroup; those columns are written only
	// through schemaId and overlayGroup, and there is no setter for form.
	@ManyToOne
	@JoinColumns ({
		@JoinColumn(name="ownerObjId", referencedColumnName="schemaId", updatable=false, insertable=false),
		@JoinColumn(name="overlayGroup", referencedColumnName="overlayGroup", updatable=false, insertable=false)})
    private FormEntity form;


	public int getContainerId() {
		return containerId;
	}

	public void setContainerId(int val) {
		this.containerId = val;
	}

	// Boxes the int field, so the result is never null.
	public Integer getSchemaId() {
		return schemaId;
	}

	public void setSchemaId(int val) {
		this.schemaId = val;
	}

	public int getObjIndex() {
		return objIndex;
	}

	public void setObjIndex(int val) {
		this.objIndex = val;
	}

	public int getOwnerObjType() {
		return ownerObjType;
	}

	public int getContainerType() {
		return containerType;
	}

	public void setContainerType(int type) {
		containerType = type;
	}


	public int getOverlayGroup() {
		return this.overlayGroup;
	}

	public void setOverlayGroup(int overlayGroup) {
		this.overlayGroup = overlayGroup;
	}

	public FormEntity getForm() {
		return this.form;
	}
}
