package com.zaldetra.arsys.server.persistence;

import com.zaldetra.arsys.server.domain.service.impl.MetadataServiceHelper;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.JoinColumns;
import javax.persistence.ManyToOne;
import javax.persistence.PreUpdate;
import javax.persistence.Table;

/**
 * Class containing the information about PK-FK mapping
 * 
 *
 */
@Entity
@Table(name = "association_pkfk_mapping")
public class PKFKMappingEntity {

	/**
	 * Excluded from UPDATE statements, so a new recordId set after the row is first saved is never
	 * written.
	 */
	@Column(name = "recordId", updatable = false)
	protected int recordId;

	@Id
	@Column(name = "associationId")
	protected int associationId;

	@Id
	@Column(name = "mappingBetween")
	protected int mappingBetween;

	@Id
	@Column(name = "pkFieldId")
	protected int pkFieldId;

	@Id
	@Column(name = "fkFieldId")
	protected int fkFieldId;

	/**
	 * Part of the key and also a join column to the association.
	 */
	@Id
	@Column(name = "overlayGroup")
	protected String overlayGroup;

	@ManyToOne
	@JoinColumns({
			// Read-only join because both columns are already written through the @Id fields;
			// setAssociation never changes the stored key.
			@JoinColumn(name = "associationId", referencedColumnName = "associationId", updatable = false, insertable = false),
			@JoinColumn(name = "overlayGroup", referencedColumnName = "overlayGroup", updatable = false, insertable = false) })
	protected AssociationEntity association;

	/**
	 * Gets recordId
	 * 
	 * @return recordId
	 */
	public int getRecordId() {
		return recordId;
	}

	/**
	 * Sets recordId
	 * 
	 * @param recordId
	 *            the recordId
	 * @return void
	 */
	public void setRecordId(int recordId) {
		this.recordId = recordId;
	}

	/**
	 * Gets associationId
	 * 
	 * @return associationId
	 */
	public int getAssociationId() {
		return associationId;
	}

	/**
	 * Sets associationId
	 * 
	 * @param associationId
	 *            the associationId
	 * @return void
	 */
	public void setAssociationId(int associationId) {
		this.associationId = associationId;
	}

	/**
	 * Gets pkFieldId
	 * 
	 * @return pkFieldId
	 */
	public int getPkFieldId() {
		return pkFieldId;
	}

	/**
	 * Sets pkFieldId
	 * 
	 * @param pkFieldId
	 *            the pkFieldId
	 * @return void
	 */
	public void setPkFieldId(int pkFieldId) {
		this.pkFieldId = pkFieldId;
	}

	/**
	 * Gets fkFieldId
	 * 
	 * @return the fkFieldId
	 */
	public int getFkFieldId() {
		return fkFieldId;
	}

	/**
	 * Sets fkFieldId
	 * 
	 * @param fkFieldId
	 *            the fkFieldId
	 * @return void
	 */
	public void setFkFieldId(int fkFieldId) {
		this.fkFieldId = fkFieldId;
	}

	/**
	 * Gets overlayGroup
	 * 
	 * @return the overlayGroup
	 */
	public String getOverlayGroup() {
		return overlayGroup;
	}

	/**
	 * Sets overlayGroup
	 * 
	 * @param overlayGroup
	 *            the overlayGroup
	 * @return void
	 */
	public void setOverlayGroup(String overlayGroup) {
		this.overlayGroup = overlayGroup;
	}

	/**
	 * Gets mappingBetween
	 * 
	 * @return the mappingBetween
	 */
	public int getMappingBetween() {
		return mappingBetween;
	}

	/**
	 * Sets mappingBetween
	 * 
	 * @param mappingBetween
	 *            the mappingBetween
	 * @return void
	 */

	public void setMappingBetween(int mappingBetween) {
		this.mappingBetween = mappingBetween;
	}

	/**
	 * Gets association entity
	 * 
	 * @return the association
	 */
	public AssociationEntity getAssociation() {
		return association;
	}

	/**
	 * Sets association entity
	 * 
	 * @param association
	 *            the association
	 * @return void
	 */
	public void setAssociation(AssociationEntity association) {
		this.association = association;
	}

	/**
	 * Update listener
	 */
	@PreUpdate
	public void actionEntityUpdateListener() {
		// JPA calls this only before an UPDATE of this row, not on insert or delete.
		MetadataServiceHelper.onUpdateListenerOfChild();
	}
}
