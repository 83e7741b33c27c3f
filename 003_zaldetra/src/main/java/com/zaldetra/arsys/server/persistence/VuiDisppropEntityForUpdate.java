/*
 * Maps the same field_dispprop rows as VuiDisppropEntity, with the same columns, composite key and
 * discriminator value 0. The differences are that its VUI link points to VUIEntityForUpdate and
 * that it declares no @PreUpdate method, so updates written through this class make no
 * MetadataServiceHelper calls of their own.
 */
package com.zaldetra.arsys.server.persistence;

import javax.persistence.Column;
import javax.persistence.DiscriminatorColumn;
import javax.persistence.DiscriminatorType;
import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.JoinColumn;
import javax.persistence.JoinColumns;
import javax.persistence.OneToOne;
import javax.persistence.Table;

/**
 * VuiDispprop class
 *    
 */
@Entity
@Table(name = "field_dispprop")
@Inheritance(strategy = InheritanceType.SINGLE_TABLE)
@DiscriminatorColumn(name = "fieldId", discriminatorType = DiscriminatorType.INTEGER)
@DiscriminatorValue(value = "0")
public class VuiDisppropEntityForUpdate implements ServerOnlyDisppropEntity{

	/**
	 * Excluded from UPDATE statements, so after insert, changes made through setRecordId are never
	 * written; defaults to 0.
	 */
	@Column(name = "recordId", updatable = false)
	private int recordId = 0;

	/**
	 * Serves as both key part and discriminator; no setter exists, so a new instance keeps 0,
	 * matching the discriminator value.
	 */
	@Id
	@Column(name = "fieldId")
	private int fieldId;

	@Id
	@Column(name = "schemaId")
	private int schemaId;
	
	@Id
	@Column(name = "vuiId")
	private int vuiId;

	/**
	 * Key part that separates entries sharing field, schema, VUI and overlay group.
	 */
	@Id
	@Column(name = "listIndex")
	private int listIndex;

	@Column(name = "label")
	private String label;
	
	@Column(name = "propShort")
	private String propShort;
	
	@Column(name = "propLong")
	private String propLong;
	
	@Column(name = "srvPropShort")
	private String srvPropShort;
	
	@Column(name = "srvPropLong")
	private String srvPropLong;
	
	@Id
	@Column(name = "overlayGroup")
	protected String overlayGroup;

	/**
	 * The join columns are read-only, so the stored link follows the schemaId, vuiId and
	 * overlayGroup fields rather than whatever VUIEntityForUpdate instance is assigned here.
	 */
	@OneToOne(fetch = FetchType.LAZY)
	@JoinColumns(value = {
				@JoinColumn(name = "schemaId", referencedColumnName = "schemaId", insertable = false,
						updatable = false),
				@JoinColumn(name = "vuiId", referencedColumnName = "vuiId", insertable = false, updatable = false),
				@JoinColumn(name = "overlayGroup", referencedColumnName = "overlayGroup", insertable = false,
						updatable = false) })
	private VUIEntityForUpdate vui;
	
	@Override
	public int getRecordId() {
		return recordId;
	}
	
	@Override
	public void setRecordId(int value) {
		this.recordId = value;
	}

	@Override
	public int getSchemaId() {
		return schemaId;
	}
	
	@Override
	public void setSchemaId(int value) {
		this.schemaId = value;
	}
	
	@Override
	public int getVuiId() {
		return vuiId;
	}

	@Override
	public void setVuiId(int value) {
		this.vuiId = value;
	}

	@Override
	public int getListIndex() {
		return listIndex;
	}

	@Override
	public void setListIndex(int value) {
		this.listIndex = value;
	}

	@Override
	public String getLabel() {
		return label;
	}

	@Override
	public void setLabel(String value) {
		this.label = value;
	}
	
	public String getPropShort() {
		return propShort;
	}

	public void setPropShort(String value) {
		this.propShort = value;
	}
	

	public String getPropLong() {
		return propLong;
	}

	public void setPropLong(String value) {
		this.propLong = value;
	}

	@Override
	public String getSrvPropShort() {
		return srvPropShort;
	}

	@Override
	public void setSrvPropShort(String value) {
		this.srvPropShort = value;	
	}

	@Override
	public String getSrvPropLong() {
		return srvPropLong;
	}

	@Override
	public void setSrvPropLong(String value) {
		this.srvPropLong = value;
	}

	public String getOverlayGroup() {
		return overlayGroup;
	}

	public void setOverlayGroup(String overlayGroup) {
		this.overlayGroup = overlayGroup;
	}

	/**
	 * Read-only accessor; the value comes from the loaded row or the default 0.
	 */
	@Override
	public int getFieldId() {
		return this.fieldId;
	}

}
