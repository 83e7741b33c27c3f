/*
 * Maps a field entity with discriminator value "42" that adds one nullable maxLength column,
 * stored in the field_view secondary table and joined to the primary row on schemaId, fieldId and
 * overlayGroup.
 */
package com.zaldetra.arsys.server.persistence;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;
import javax.persistence.PrimaryKeyJoinColumn;
import javax.persistence.SecondaryTable;

/**
 * View field class
 *
 */
@Entity
@SecondaryTable(name = "field_view", pkJoinColumns = {
		@PrimaryKeyJoinColumn(name = "schemaId", referencedColumnName = "schemaId"),
		@PrimaryKeyJoinColumn(name = "fieldId", referencedColumnName = "fieldId"),
		@PrimaryKeyJoinColumn(name = "overlayGroup", referencedColumnName = "overlayGroup") })
@DiscriminatorValue(value = "42")
public class ViewFieldEntity extends DataFieldEntity {

	// Boxed Integer, so a null column value stays null here instead of turning into 0.
	@Basic
	@Column(table = "field_view", name = "maxLength")
	protected Integer maxLength;
	
	public Integer getMaxLength() {
		return maxLength;
	}
	
	public void setMaxLength(Integer value) {
		this.maxLength = value;
	}
}
