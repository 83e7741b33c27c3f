/*
 * Maps an attachment field as the subtype of DataFieldEntity stored with discriminator value 11.
 * Its extra attributes live in the field_attach secondary table, which joins to the base row on
 * schemaId, fieldId and overlayGroup.
 */
package com.zaldetra.arsys.server.persistence;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;
import javax.persistence.PrimaryKeyJoinColumn;
import javax.persistence.SecondaryTable;

/**
 * 
 * Entity representing attachment field.
 * 
 */
@Entity
@SecondaryTable(name = "field_attach", pkJoinColumns = { @PrimaryKeyJoinColumn(name = "schemaId", referencedColumnName = "schemaId"),
		@PrimaryKeyJoinColumn(name = "fieldId", referencedColumnName = "fieldId"),
		@PrimaryKeyJoinColumn(name = "overlayGroup", referencedColumnName = "overlayGroup") })
@DiscriminatorValue("11")
public class AttachFieldEntity extends DataFieldEntity {

	@Basic
	@Column(name = "maxSize", table = "field_attach")
	protected int maxSize;

	@Basic
	@Column(name = "attachType", table = "field_attach")
	protected int attachType;

	// Declared as Integer, unlike maxSize and attachType, so a NULL in the column loads as null
	// instead of needing a number.
	@Basic
	@Column(name = "fullTextOptions", table = "field_attach")
	protected Integer fullTextOptions;

	public int getMaxSize() {
		return maxSize;
	}

	public void setMaxSize(int value) {
		maxSize = value;
	}

	public int getAttachType() {
		return attachType;
	}

	public void setAttachType(int value) {
		attachType = value;
	}

	public Integer getFullTextOptions() {
		return fullTextOptions;
	}

	public void setFullTextOptions(Integer value) {
		fullTextOptions = value;
	}

}
