package com.zaldetra.arsys.server.persistence;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;
import javax.persistence.PrimaryKeyJoinColumn;
import javax.persistence.SecondaryTable;

/**
 * Display field subtype, picked by discriminator 43. Its columns live in field_display, joined on
 * schemaId, fieldId and overlayGroup.
 */
@Entity
@SecondaryTable(name = "field_display", pkJoinColumns = { 
		@PrimaryKeyJoinColumn(name = "schemaId", referencedColumnName = "schemaId"),
		@PrimaryKeyJoinColumn(name = "fieldId", referencedColumnName = "fieldId"),
		@PrimaryKeyJoinColumn(name = "overlayGroup", referencedColumnName = "overlayGroup")
})
@DiscriminatorValue("43")
public class DisplayFieldEntity extends DataFieldEntity {
	
	@Basic
	@Column(name = "maxLength", table = "field_display")
    protected Integer maxLength;
	
	// This is a primitive, so it can never hold null. maxLength is an Integer and can.
	@Basic
	@Column(name = "lengthUnits", table = "field_display")
    protected int lengthUnits;
	
	/**
	 * Gets the value of the maxLength property.
	 * 
	 * @return possible object is {@link Integer }
	 * 
	 */
	public Integer getMaxLength() {
		return maxLength;
	}

	/**
	 * Sets the value of the maxLength property.
	 * 
	 * @param value
	 *            allowed object is {@link Integer }
	 * 
	 */
	public void setMaxLength(Integer value) {
		this.maxLength = value;
	}
	
	/**
	 * Gets the value of the lengthUnits property.
	 * 
	 */
	public int getLengthUnits() {
		return lengthUnits;
	}

	/**
	 * Sets the value of the lengthUnits property.
	 * 
	 */
	public void setLengthUnits(int value) {
		this.lengthUnits = value;
	}

}
