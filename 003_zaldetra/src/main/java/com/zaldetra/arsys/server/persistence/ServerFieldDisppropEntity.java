package com.zaldetra.arsys.server.persistence;

import com.zaldetra.arsys.domain.metadata.MetadataType;
import com.zaldetra.arsys.server.domain.service.impl.MetadataServiceHelper;

import java.util.Arrays;
import java.util.List;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.JoinColumns;
import javax.persistence.ManyToOne;
import javax.persistence.PreUpdate;
import javax.persistence.Table;

/**
 * This class is corresponding to the record in field_dispprop table
 *
 */
@Entity
@Table(name="field_dispprop")
public class ServerFieldDisppropEntity implements ServerOnlyDisppropEntity {

	/**
	 * The record id
	 */
	@Column(name="recordId", updatable=false)
	protected int recordId;

	/**
	 * The schema id
	 */
	@Id
	@Column(name="schemaId")
	protected int schemaId;

	/**
	 * The vui id
	 */
	@Id
	@Column(name="vuiId")
	protected int vuiId;

	/**
	 * The field id
	 */
	@Id
	@Column(name="fieldId")
	protected int fieldId;

	/**
	 * The index of server display property list
	 */
	@Id
	@Column(name="listIndex")
	protected int listIndex;

	/**
	 * The label of display property
	 */
	@Column(name="label")
	protected String label;

	/**
	 * The server property
	 */
	@Column(name="srvPropShort")
	protected String srvPropShort;

	/**
	 * It indicates the server prop
	 */
	@Column(name="srvPropLong")
	protected String srvPropLong;

	/**
	 * Overlay group indicates the shared entities such as schema created by the whom
	 */
	@Id
	@Column(name="overlayGroup")
	protected String overlayGroup;

	/**
	 * This join is read-only over schemaId, vuiId and overlayGroup. Set the id fields to attach
	 * the row; setVui alone writes no column.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumns({
		@JoinColumn(name="schemaId", referencedColumnName="schemaId", insertable=false, updatable=false),
		@JoinColumn(name="vuiId", referencedColumnName="vuiId", insertable=false, updatable=false), 
		@JoinColumn(name="overlayGroup", referencedColumnName="overlayGroup", insertable=false, updatable=false),
	})
	private VUIEntity vui;

	/**
	 * @return the recordId
	 */
	@Override
	public int getRecordId() {
		return recordId;
	}

	/**
	 * @param value the recordId to set
	 */
	@Override
	public void setRecordId(int value) {
		// recordId is mapped with updatable=false, so a value set here is stored only on insert.
		this.recordId = value;
	}

	/**
	 * @return the schemaId
	 */
	@Override
	public int getSchemaId() {
		return schemaId;
	}

	/**
	 * @param value the schemaId to set
	 */
	@Override
	public void setSchemaId(int value) {
		this.schemaId = value;
	}

	/**
	 * @return the vuiId
	 */
	@Override
	public int getVuiId() {
		return vuiId;
	}

	/**
	 * @param value the vuiId to set
	 */
	@Override
	public void setVuiId(int value) {
		this.vuiId = value;
	}

	/**
	 * @return the fieldId
	 */
	@Override
	public int getFieldId() {
		return fieldId;
	}

	/**
	 * @param value the fieldId to set
	 */
	public void setFieldId(int value) {
		// This setter is not part of ServerOnlyDisppropEntity, which declares only getFieldId.
		this.fieldId = value;
	}

	/**
	 * @return the listIndex
	 */
	@Override
	public int getListIndex() {
		return listIndex;
	}

	/**
	 * @param value the listIndex to set
	 */
	@Override
	public void setListIndex(int value) {
		this.listIndex = value;
	}

	/**
	 * @return the label
	 */
	@Override
	public String getLabel() {
		return label;
	}

	/**
	 * @param value the label to set
	 */
	@Override
	public void setLabel(String value) {
		this.label = value;
	}

	/**
	 * @return the srvPropShort
	 */
	@Override
	public String getSrvPropShort() {
		return srvPropShort;
	}

	/**
	 * @param value the srvPropShort to set
	 */
	@Override
	public void setSrvPropShort(String value) {
		this.srvPropShort = value;
	}

	/**
	 * @return the srvPropLong
	 */
	@Override
	public String getSrvPropLong() {
		return srvPropLong;
	}

	/**
	 * @param value the srvPropLong to set
	 */
	@Override
	public void setSrvPropLong(String value) {
		this.srvPropLong = value;
	}

	/**
	 * @return the vui
	 */
	public VUIEntity getVui() {
		return vui;
	}

	/**
	 * @param vui the vui to set
	 */
	public void setVui(VUIEntity vui) {
		this.vui = vui;
	}

	/**
	 * @return the overlayGroup
	 */
	public String getOverlayGroup() {
		// This class has no setter for overlayGroup, which is part of the key.
		return overlayGroup;
	}

	/**
	 * The result is always VUI then FIELD. Arrays.asList gives a fixed-size list, so callers
	 * cannot add or remove entries.
	 */
	public List<MetadataType> getMetaDataTypes() {
		List<MetadataType> metaDataTypes = Arrays.asList(
				MetadataType.VUI, MetadataType.FIELD);
		return metaDataTypes;
	}

	/**
	 * First the direct change is reported. Then each ancestor type is reported under the same
	 * schema and overlay group: VUI gets vuiId and FIELD gets fieldId.
	 */
	@PreUpdate
	public void actionEntityUpdateListener() {

		MetadataServiceHelper.onUpdateListenerOfChild();

		List<MetadataType> types = getMetaDataTypes();
		for (MetadataType type : types) {
			MetadataServiceHelper.onUpdateListenerOfChildForAncestors(type,
					getSchemaId(), getOverlayGroup(),
					(type == MetadataType.VUI ? getVuiId() : getFieldId()));
		}
	}
}
