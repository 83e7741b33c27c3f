/*
 * Maps the FieldEntity subtype with discriminator value 33 and spreads its state over two tables.
 * The inherited columns stay in the primary table, while every column declared here is read from
 * and written to field_table. field_table rows join the primary row on schemaId, fieldId and
 * overlayGroup, so both tables must hold matching values for those three columns. Accessors are
 * plain field reads and writes with no checks.
 */
package com.zaldetra.arsys.server.persistence;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.DiscriminatorValue;
import javax.persistence.Embedded;
import javax.persistence.Entity;
import javax.persistence.PrimaryKeyJoinColumn;
import javax.persistence.SecondaryTable;

@Entity
@SecondaryTable(name = "field_table", 
		pkJoinColumns = {
	    @PrimaryKeyJoinColumn(name="schemaId", referencedColumnName="schemaId"),
		@PrimaryKeyJoinColumn(name="fieldId", referencedColumnName="fieldId"),
		@PrimaryKeyJoinColumn(name="overlayGroup", referencedColumnName="overlayGroup")
		}
	)
@DiscriminatorValue("33")
public class TableFieldEntity extends FieldEntity{
	
	// Bound to the recordId column of field_table rather than the primary table. Because updatable
	// is false, changes made after insert are not written.
	@Basic
	@Column(name = "recordId", table = "field_table", updatable = false)
	protected int tableFieldRecordId;

	@Basic
	@Column(name = "numColumns", table = "field_table")
	protected int numColumns;

	@Basic
	@Column(name = "fullTextOptions", table = "field_table")
	protected int fullTextOptions;

	@Basic
	@Column(name = "maxRetrieve", table = "field_table")
	protected int maxRetrieve;

	@Basic
	@Column(name = "tfSchema", table = "field_table")
	protected String tfSchema;

	@Basic
	@Column(name = "tfServer", table = "field_table")
	protected String tfServer;

	@Basic
	@Column(name = "sampleSchema", table = "field_table")
	protected String sampleSchema;

	@Basic
	@Column(name = "sampleServer", table = "field_table")
	protected String sampleServer;
	
	// Unlike the fields above, no table is named here, so this class does not direct the embedded
	// columns to field_table.
	@Embedded
	protected QualificationEntity qualification;
	
	

	public int getTableFieldRecordId() {
		return tableFieldRecordId;
	}

	public void setTableFieldRecordId(int value) {
		this.tableFieldRecordId = value;
	}

	public int getNumColumns() {
		return numColumns;
	}

	public void setNumColumns(int value) {
		this.numColumns = value;
	}

	public int getMaxRetrieve() {
		return maxRetrieve;
	}

	public void setMaxRetrieve(int value) {
		this.maxRetrieve = value;
	}

	public String getTfSchema() {
		return tfSchema;
	}

	public void setTfSchema(String value) {
		this.tfSchema = value;
	}

	public String getTfServer() {
		return tfServer;
	}

	public void setTfServer(String value) {
		this.tfServer = value;
	}

	public String getSampleSchema() {
		return sampleSchema;
	}

	public void setSampleSchema(String value) {
		this.sampleSchema = value;
	}

	public String getSampleServer() {
		return sampleServer;
	}

	public void setSampleServer(String value) {
		this.sampleServer = value;
	}

	public QualificationEntity getQualification() {
		return qualification;
	}

	public void setQualification(QualificationEntity value) {
		this.qualification = value;
	}
	
	// Stored in field_table like the other columns declared here. The value is kept as given, with
	// no range check.
	public int getFullTextOptions() {
		return fullTextOptions;
	}

	public void setFullTextOptions(int fullTextOptions) {
		this.fullTextOptions = fullTextOptions;
	}

	
	
}
