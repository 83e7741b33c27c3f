package com.zaldetra.arsys.server.persistence;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

/**
 * Rows are stored in view_mapping.
 */
@Entity
@Table(name = "view_mapping")

public class ViewMappingEntity extends FieldMappingEntity {
	/**
	 * updatable is false, so recordId is written only on insert. Later changes to this field are
	 * ignored on update.
	 */
	@Column(table = "view_mapping", name = "recordId", updatable = false)
	protected int recordId;

	/**
	 * Both ext columns are updatable, unlike recordId.
	 */
	@Column(table = "view_mapping", name = "extField")
	protected String extField;
	
	@Column(table = "view_mapping", name = "extFieldDataType")
	protected String extFieldDataType;

	public int getRecordId() {
		return recordId;
	}
	
	public void setRecordId(int id) {
		this.recordId = id;
	}
	
	/**
	 * Gets the value of the extFieldDataType property.
	 */
	public String getExtFieldDataType() {
		return extFieldDataType;
	}

	/**
	 * Sets the value of the extFieldDataType property.
	 */
	public void setExtFieldDataType(String extFieldDataType) {
		this.extFieldDataType = extFieldDataType;
	}
	
	/**
	 * Gets the value of the extField property.
	 */
	public String getExtField() {
		return extField;
	}

	/**
	 * Sets the value of the extField property.
	 */
	public void setExtField(String value) {
		this.extField = value;
	}	
}
