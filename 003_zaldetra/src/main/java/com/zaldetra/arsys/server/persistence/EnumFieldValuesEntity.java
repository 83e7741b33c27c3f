/*
 * Maps one row of field_enum_values, a single value of an enum field identified by schema, field,
 * enum id and overlay group, and links it back to its owning EnumFieldEntity. Before each update
 * it tells MetadataServiceHelper that a child changed, then passes its ancestor keys once for each
 * metadata type it reports.
 */
package com.zaldetra.arsys.server.persistence;

import com.zaldetra.arsys.domain.metadata.MetadataType;
import com.zaldetra.arsys.server.domain.service.impl.MetadataServiceHelper;

import java.util.Arrays;
import java.util.List;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.JoinColumns;
import javax.persistence.ManyToOne;
import javax.persistence.PreUpdate;
import javax.persistence.Table;

@Entity
@Table(name="field_enum_values")
public class EnumFieldValuesEntity {
	
	@Column(name = "recordId", updatable=false)
	protected int recordId;

	/**
	 * schemaId, fieldId, enumId and overlayGroup together form the key; schemaId, fieldId and
	 * overlayGroup also fill the join columns to the parent field.
	 */
	@Id
	@Column(name = "schemaId")
	protected int schemaId;
	
	@Id
	@Column(name = "fieldId")
	protected int fieldId;
    
	@Id
	@Column(name = "enumId")
	protected int enumId;
	
	@Column(name = "value")
	protected String value;
	
    @Column(name = "stringId")
	protected String stringId;

    @Id
	@Column(name = "overlayGroup")
	protected String overlayGroup;
	
    
    /**
     * The join columns are read-only here, so the foreign key written is whatever the id fields
     * hold; setting enumField alone does not change which parent the row links to.
     */
    @ManyToOne()
    @JoinColumns(value={
    	@JoinColumn(name="schemaId", referencedColumnName="schemaId", updatable=false, insertable=false),
    	@JoinColumn(name="fieldId", referencedColumnName="fieldId", updatable=false, insertable=false),
    	@JoinColumn(name="overlayGroup", referencedColumnName="overlayGroup", updatable=false, insertable=false)
    })
    private EnumFieldEntity enumField;
    
	public int getRecordId() {
		return recordId;
	}
	public void setRecordId(int value) {
		this.recordId = value;
	}

	public int getSchemaId() {
		return schemaId;
	}
	public void setSchemaId(int value) {
		this.schemaId = value;
	}

	public int getFieldId() {
		return fieldId;
	}
	public void setFieldId(int value) {
		this.fieldId = value;
	}

	public int getEnumId() {
		return enumId;
	}
	public void setEnumId(int value) {
		this.enumId = value;
	}

	public String getValue() {
		return value;
	}
	public void setValue(String value) {
		this.value = value;
	}

	public String getStringId() {
		return stringId;
	}
	public void setStringId(String stringId) {
		this.stringId = stringId;
	}

	public String getOverlayGroup() {
		return overlayGroup;
	}
	public void setOverlayGroup(String overlayGroup) {
		this.overlayGroup = overlayGroup;
	}
	
	public EnumFieldEntity getEnumField() {
		return enumField;
	}
	public void setEnumField(EnumFieldEntity enumField) {
		this.enumField = enumField;
	}
	
	/**
	 * Always a one-element list holding FIELD.
	 */
	public List<MetadataType> getMetaDataTypes() {
		return Arrays.asList(MetadataType.FIELD);
	}
	
	/**
	 * Annotated only for the update callback. It passes overlayGroup before fieldId to the
	 * ancestor hook, once per type from getMetaDataTypes, which means once.
	 */
	@PreUpdate
	public void actionEntityUpdateListener() {
	    MetadataServiceHelper.onUpdateListenerOfChild();
		List<MetadataType> types = getMetaDataTypes();
		for(MetadataType type : types) {
		    MetadataServiceHelper.onUpdateListenerOfChildForAncestors(type, getSchemaId(), getOverlayGroup(), getFieldId());
		}
	}
}
