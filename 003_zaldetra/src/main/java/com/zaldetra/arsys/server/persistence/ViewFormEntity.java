package com.zaldetra.arsys.server.persistence;

import javax.persistence.Column;
import javax.persistence.DiscriminatorValue;
import javax.persistence.Embedded;
import javax.persistence.Entity;
import javax.persistence.PrimaryKeyJoinColumn;
import javax.persistence.PrimaryKeyJoinColumns;
import javax.persistence.SecondaryTable;

/**
 * ViewForm class
 *
 */
@Entity
@SecondaryTable(name = "schema_view")
@PrimaryKeyJoinColumns({
		// schema_view rows join on schemaId and overlayGroup. Discriminator 3 selects this
		// subtype.
		@PrimaryKeyJoinColumn(name = "schemaId", referencedColumnName = "schemaId"),
		@PrimaryKeyJoinColumn(name = "overlayGroup", referencedColumnName = "overlayGroup") })
@DiscriminatorValue("3")
public class ViewFormEntity extends FormEntity {
	
	// tableName and keyField are stored in schema_view, not in the primary form table.
	@Column(table = "schema_view", name = "tableName")
	protected String tableName;
	
	@Column(table = "schema_view", name = "keyField")
	protected String keyField;
	
	// The embedded qualification's columns are stored with this entity. Setting it to null clears
	// all of them.
	@Embedded
	protected QualificationEntity qualification;
	/**
	 * Gets the value of the tableName property.
	 */
	public String getTableName() {
		return tableName;
	}

	/**
	 * Sets the value of the tableName property.
	 */
	public void setTableName(String value) {
		this.tableName = value;
	}
	
	/**
	 * Gets the value of the keyField property.
	 */
	public String getKeyField() {
		return keyField;
	}

	/**
	 * Sets the value of the keyField property.
	 */
	public void setKeyField(String value) {
		this.keyField = value;
	}

	/**
	 * Gets the value of the qualification property.
	 */
	public QualificationEntity getQualification() {
		return qualification;
	}

	/**
	 * Sets the value of the qualification property.
	 */
	public void setQualification(QualificationEntity value) {
		this.qualification = value;
	}
}
