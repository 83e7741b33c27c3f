package com.zaldetra.arsys.server.persistence;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

/**
 * The persistent class for the vendor_mapping database table.
 * 
 */
@Entity
@Table(name = "vendor_mapping")
public class VendorMappingEntity extends FieldMappingEntity {

	/**
	 * Both columns are declared on vendor_mapping. recordId is written only on insert and is not
	 * sent on update.
	 */
	@Column(name = "recordId", table = "vendor_mapping", updatable = false)
	protected int recordId;

	@Column(name = "extField", table = "vendor_mapping")
	protected String extField;
	

	/**
	 * Gets the value of the recordId property.
	 * 
	 * @return possible object is {@code int}
	 * 
	 */
	public int getRecordId() {
		return this.recordId;
	}

	/**
	 * Sets the value of the recordId property.
	 * 
	 * @param recordId
	 *            allowed object is {@code int}
	 * 
	 */
	public void setRecordId(int recordId) {
		this.recordId = recordId;
	}

	/**
	 * Gets the value of the extField property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getExtField() {
		return this.extField;
	}

	/**
	 * Sets the value of the extField property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setExtField(String value) {
		this.extField = value;
	}
}
