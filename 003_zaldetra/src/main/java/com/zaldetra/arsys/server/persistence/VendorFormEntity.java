package com.zaldetra.arsys.server.persistence;

import javax.persistence.Column;
import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;
import javax.persistence.PrimaryKeyJoinColumn;
import javax.persistence.PrimaryKeyJoinColumns;
import javax.persistence.SecondaryTable;

import org.eclipse.persistence.annotations.Convert;
import org.eclipse.persistence.annotations.Converter;

/**
 * Table that maps vendor form
 * 
 */
@Entity
@SecondaryTable(name = "schema_vendor")
@PrimaryKeyJoinColumns({ 
	// Vendor columns live in schema_vendor. They are joined to the form row by schemaId and
	// overlayGroup, so both tables must share those key values.
	@PrimaryKeyJoinColumn(name = "schemaId", referencedColumnName = "schemaId"),
	@PrimaryKeyJoinColumn(name = "overlayGroup", referencedColumnName = "overlayGroup")
})
@DiscriminatorValue("5")
public class VendorFormEntity extends FormEntity {
	
	@Column(name = "vendorName", table = "schema_vendor")
	protected String vendorName;
	
	// Read and written through NullTerminatedStringConverter, unlike the other vendor columns.
	@Column(name = "tableName", table = "schema_vendor")
	@Convert("nullConverter")
	@Converter(name = "nullConverter", converterClass = NullTerminatedStringConverter.class)
	protected String tableName;
	
	@Column(name = "vendorSchemaDescriptor", table = "schema_vendor")
	protected String vendorSchemaDescriptor;
	
	/**
	 * Gets the value of the vendorName property.
	 *
	 * @return possible object is {@link String }
	 *
	 */
	public String getVendorName() {
		return this.vendorName;
	}
	
	/**
	 * Sets the value of the vendorName property.
	 *
	 * @param value allowed object is {@link String }
	 *
	 */
	public void setVendorName(String value) {
		this.vendorName = value;
	}
	
	/**
	 * Gets the value of the tableName property.
	 *
	 * @return possible object is {@link String }
	 *
	 */
	public String getTableName() {
		return this.tableName;
	}
	
	/**
	 * Sets the value of the tableName property.
	 *
	 * @param value allowed object is {@link String }
	 *
	 */
	public void setTableName(String value) {
		this.tableName = value;
	}

	
	public String getVendorSchemaDescriptor() {
		return this.vendorSchemaDescriptor;
	}

	public void setVendorSchemaDescriptor(String vendorSchemaDescriptor) {
		this.vendorSchemaDescriptor = vendorSchemaDescriptor;
	}
}
