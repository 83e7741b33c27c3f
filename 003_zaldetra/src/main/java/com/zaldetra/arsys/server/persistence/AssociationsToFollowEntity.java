/*
 * Maps one row of the schema_association_follow table as a JPA entity whose identity spans five
 * columns: schemaId, followType, associationName, overlayGroup and overlayExtended are all marked
 * @Id, while recordId is a plain column. A lazily loaded many-to-one link to FormEntity reuses the
 * schemaId and overlayGroup columns read-only, so those columns are written only through the
 * scalar fields. Getters and setters expose only the scalar fields; the form link has no accessor
 * here.
 */
package com.zaldetra.arsys.server.persistence;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.JoinColumns;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

/**
 * JPA entity for association to follow table.
 */
@Entity
@Table(name = "schema_association_follow")
public class AssociationsToFollowEntity {

	/**
	 * Written only on insert, because updatable is false: a later setRecordId on a managed entity
	 * changes the Java value but issues no UPDATE for this column.
	 */
	@Column(name = "recordId", updatable = false)
	protected int recordId;

	@Id
	@Column(name = "schemaId")
	protected int schemaId;

	@Id
	@Column(name = "followType")
	protected String followType;

	@Id
	@Column(name = "associationName")
	protected String associationName;

	@Id
	@Column(name = "overlayGroup")
	protected String overlayGroup;

	@Id
	@Column(name = "overlayExtended")
	protected int overlayExtended;

	// attribute is used to join with FormEntity and as such is not part of ID
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumns({
			// Both join columns are marked not insertable and not updatable because schemaId and
			// overlayGroup are already mapped as writable @Id fields, so one column never has two
			// writable mappings.
			@JoinColumn(name = "schemaId", referencedColumnName = "schemaId", updatable = false, insertable = false),
			@JoinColumn(name = "overlayGroup", referencedColumnName = "overlayGroup", updatable = false, insertable = false) })
	protected FormEntity form;

	public int getSchemaId() {
		return schemaId;
	}

	public void setSchemaId(int schemaId) {
		this.schemaId = schemaId;
	}

	public int getRecordId() {
		return recordId;
	}

	public void setRecordId(int recordId) {
		this.recordId = recordId;
	}

	public String getFollowType() {
		return followType;
	}

	public void setFollowType(String followType) {
		this.followType = followType;
	}

	public String getAssociationName() {
		return associationName;
	}

	public void setAssociationName(String associationName) {
		this.associationName = associationName;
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
