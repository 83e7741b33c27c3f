/*
 * Maps an enum field with discriminator value 6, whose extra columns live in the field_enum
 * secondary table joined to the main field row on schemaId, fieldId and overlayGroup. Its values
 * are EnumFieldValuesEntity rows that load eagerly with the field and are saved and removed along
 * with it.
 */
package com.zaldetra.arsys.server.persistence;

import java.util.List;

import javax.persistence.Basic;
import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.JoinColumns;
import javax.persistence.OneToMany;
import javax.persistence.PrimaryKeyJoinColumn;
import javax.persistence.SecondaryTable;

@Entity
@SecondaryTable(name = "field_enum", pkJoinColumns = { 
		@PrimaryKeyJoinColumn(name = "schemaId", referencedColumnName = "schemaId"),
		@PrimaryKeyJoinColumn(name = "fieldId", referencedColumnName = "fieldId"),
		@PrimaryKeyJoinColumn(name = "overlayGroup", referencedColumnName = "overlayGroup")
})
@DiscriminatorValue("6")
public class EnumFieldEntity extends DataFieldEntity {

	// Written on insert but never by later updates, since updatable is false, so changing it on a
	// managed entity does not reach the database.
	@Basic
	@Column(name = "recordId", table = "field_enum", updatable = false)
    protected int enumFieldRecordId;
	
	@Basic
	@Column(name = "maxEnum", table = "field_enum")
    protected int maxEnum;
	
	@Basic
    @Column(name = "enumStyle", table = "field_enum")
    protected Integer enumStyle;
	
	@Basic
    @Column(name = "schemaName", table = "field_enum")
    protected String schemaName;
	
	@Basic
    @Column(name = "serverName", table = "field_enum")
    protected String serverName;
	
	@Basic
    @Column(name = "nameField", table = "field_enum")
    protected Integer nameField;
	
	@Basic
    @Column(name = "numberField", table = "field_enum")
    protected Integer numberField;
	
	protected QualificationEntity qualification; 
	
	// The child's enumField reference owns this link, yet its join columns are read-only, so each
	// value row must itself carry this field's schemaId, fieldId and overlayGroup. A value dropped
	// from this list is deleted because of orphanRemoval.
	@OneToMany(targetEntity = EnumFieldValuesEntity.class, fetch=FetchType.EAGER, mappedBy="enumField", cascade=CascadeType.ALL, orphanRemoval=true)
	@JoinColumns(value = {
			@JoinColumn(name="schemaId", referencedColumnName="schemaId"),
			@JoinColumn(name="fieldId", referencedColumnName="fieldId"),
			@JoinColumn(name="overlayGroup", referencedColumnName="overlayGroup")
	})
	private List<EnumFieldValuesEntity> enumVals;
	
	public int getEnumFieldRecordId() {
		return enumFieldRecordId;
	}

	public void setEnumFieldRecordId(int value) {
		this.enumFieldRecordId = value;
	}
	
	public int getMaxEnum() {
		return maxEnum;
	}

	public void setMaxEnum(int value) {
		this.maxEnum = value;
	}
	
	public Integer getEnumStyle() {
		return enumStyle;
	}

	public void setEnumStyle(Integer value) {
		this.enumStyle = value;
	}
	
	public String getSchemaName() {
		return schemaName;
	}

	public void setSchemaName(String value) {
		this.schemaName = value;
	}
	
	public String getServerName() {
		return serverName;
	}

	public void setServerName(String value) {
		this.serverName = value;
	}
	
	public Integer getNameField() {
		return nameField;
	}

	public void setNameField(Integer value) {
		this.nameField = value;
	}
	
	public Integer getNumberField() {
		return numberField;
	}

	public void setNumberField(Integer value) {
		this.numberField = value;
	}
	
	public QualificationEntity getQualification() {
		return qualification;
	}

	public void setQualification(QualificationEntity value) {
		this.qualification = value;
	}
	 
	
	public List<EnumFieldValuesEntity> getEnumVals() {
		return enumVals;
	}

	// Replaces the whole list; values held in the old list but not in the new one become orphans
	// and are deleted when the change is flushed.
	public void setEnumFieldVals(List<EnumFieldValuesEntity> value) {
		this.enumVals = value;
	}
}
