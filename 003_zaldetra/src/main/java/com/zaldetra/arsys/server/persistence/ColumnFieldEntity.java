/*
 * Maps a column field, a direct FieldEntity subtype with discriminator 34, whose details sit in
 * the field_column secondary table joined on schemaId, fieldId and overlayGroup. Besides a record
 * id, it stores the parent field number, the data field it shows, its length and a data source
 * code, all as ints.
 */
package com.zaldetra.arsys.server.persistence;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;
import javax.persistence.PrimaryKeyJoinColumn;
import javax.persistence.SecondaryTable;

/**
 * JPA entity for column field.
 * 
 */
@Entity
@SecondaryTable(name = "field_column", pkJoinColumns = { @PrimaryKeyJoinColumn(name = "schemaId", referencedColumnName = "schemaId"),
		@PrimaryKeyJoinColumn(name = "fieldId", referencedColumnName = "fieldId"),
		@PrimaryKeyJoinColumn(name = "overlayGroup", referencedColumnName = "overlayGroup") })
@DiscriminatorValue("34")
public class ColumnFieldEntity extends FieldEntity {
	
	@Basic
	@Column(name = "parent", table = "field_column")
	protected int parent;
	
	@Basic
	@Column(name = "dataField", table = "field_column")
	protected int dataField;

	@Basic
	@Column(name = "colLength", table = "field_column")
	protected int colLength;

	// The columnDefinition default of 0 applies only where the provider generates the table from
	// this mapping; updatable false keeps the value fixed after insert.
	@Basic
	@Column(name = "recordId", table = "field_column", columnDefinition = "Integer default '0'", updatable = false)
	protected int columnFieldRecordId;

	@Basic
	@Column(name = "dataSource", table = "field_column")
	protected int dataSource;
	
	public int getParent() {
		return parent;
	}

	public void setParent(int parent) {
		this.parent = parent;
	}

	public int getDataField() {
		return dataField;
	}

	public void setDataField(int dataField) {
		this.dataField = dataField;
	}

	public int getColLength() {
		return colLength;
	}

	public void setColLength(int colLength) {
		this.colLength = colLength;
	}

	public int getDataSource() {
		return dataSource;
	}

	public void setDataSource(int status) {
		this.dataSource = status;
	}

	public int getColumnFieldRecordId() {
		return columnFieldRecordId;
	}

	public void setColumnFieldRecordId(int recordId) {
		this.columnFieldRecordId = recordId;
	}

}
