/*
 * Maps rows of field_dispprop as display property entries keyed by fieldId, schemaId, vuiId,
 * listIndex and overlayGroup, where fieldId is also the single-table discriminator and this class
 * takes the value 0. A read-only one-to-one link reaches the owning VUIEntity through the
 * schemaId, vuiId and overlayGroup columns. Before JPA writes an update, the @PreUpdate method
 * calls MetadataServiceHelper once with no arguments and then once for each type that
 * getMetaDataTypes returns, passing this row's schema, overlay group and VUI ids.
 */
package com.zaldetra.arsys.server.persistence;

import com.zaldetra.arsys.domain.metadata.MetadataType;
import com.zaldetra.arsys.server.domain.service.impl.MetadataServiceHelper;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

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
import javax.persistence.PreUpdate;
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
public class VuiDisppropEntity implements ServerOnlyDisppropEntity{

	/**
	 * Written on insert but left out of UPDATE statements, so calling setRecordId after the row
	 * exists changes only the in-memory value; it starts at 0.
	 */
	@Column(name = "recordId", updatable = false)
	private int recordId = 0;

	/**
	 * Key column and discriminator at once; with no setter, a new instance keeps the default 0,
	 * which matches this class's discriminator value.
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
	 * Part of the key, so several entries can share the same field, schema, VUI and overlay group
	 * as long as their indexes differ.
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
	 * All three join columns are insertable = false and updatable = false, so the scalar schemaId,
	 * vuiId and overlayGroup fields decide the stored link; setVui alone changes no column.
	 */
	@OneToOne(fetch = FetchType.LAZY)
	@JoinColumns(value = {
				@JoinColumn(name = "schemaId", referencedColumnName = "schemaId", insertable = false,
						updatable = false),
				@JoinColumn(name = "vuiId", referencedColumnName = "vuiId", insertable = false, updatable = false),
				@JoinColumn(name = "overlayGroup", referencedColumnName = "overlayGroup", insertable = false,
						updatable = false) })
	private VUIEntity vui;
	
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

	@Override
	public int getFieldId() {
		return this.fieldId;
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
	 * Returns a fixed-size one-element list, so the listener loop runs exactly once, with
	 * MetadataType.VUI, and callers cannot add or remove types.
	 */
	public List<MetadataType> getMetaDataTypes() {
		return Arrays.asList(MetadataType.VUI);
	}

	/**
	 * JPA listener method that notifies the ancestors of an update to this child entity
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	@PreUpdate
	public  void actionEntityUpdateListener() {
		// Runs before the per-type calls and takes no details of this row.
		MetadataServiceHelper.onUpdateListenerOfChild();
		List<MetadataType> metaDataTypes = this.getMetaDataTypes();
		for ( @SuppressWarnings("rawtypes")
		Iterator iterator = metaDataTypes.iterator(); iterator.hasNext();) {
			MetadataType metadataType = (MetadataType) iterator.next();
			// For example, with schemaId 5, overlay group "g" and vuiId 2, the single pass calls
			// this with (VUI, 5, "g", 2).
			MetadataServiceHelper.onUpdateListenerOfChildForAncestors(metadataType,this.getSchemaId(),this.getOverlayGroup(),this.getVuiId());
		}
	}

}
