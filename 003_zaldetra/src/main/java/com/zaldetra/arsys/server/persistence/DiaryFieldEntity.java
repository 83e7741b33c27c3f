package com.zaldetra.arsys.server.persistence;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;
import javax.persistence.PrimaryKeyJoinColumn;
import javax.persistence.SecondaryTable;

/**
 * Diary field subtype, picked by discriminator value 5. Its own column is read from field_diary,
 * which is joined to the base row on all three key parts: schemaId, fieldId and overlayGroup.
 */
@Entity
@SecondaryTable(name = "field_diary", pkJoinColumns = { 
		@PrimaryKeyJoinColumn(name = "schemaId", referencedColumnName = "schemaId"),
		@PrimaryKeyJoinColumn(name = "fieldId", referencedColumnName = "fieldId"),
		@PrimaryKeyJoinColumn(name = "overlayGroup", referencedColumnName = "overlayGroup")
})
@DiscriminatorValue("5")
public class DiaryFieldEntity extends DataFieldEntity {
	
	// Integer rather than int, so a null here is kept as null and not turned into 0.
	@Basic
	@Column(name = "fullTextOptions", table = "field_diary")
    protected Integer fullTextOptions;

	/**
	 * Gets the value of the fullTextOptions property.
	 * 
	 * @return possible object is {@link Integer }
	 * 
	 */
	public Integer getFullTextOptions() {
		return fullTextOptions;
	}

	/**
	 * Sets the value of the fullTextOptions property.
	 * 
	 * @param value
	 *            allowed object is {@link Integer }
	 * 
	 */
	public void setFullTextOptions(Integer value) {
		this.fullTextOptions = value;
	}

}
