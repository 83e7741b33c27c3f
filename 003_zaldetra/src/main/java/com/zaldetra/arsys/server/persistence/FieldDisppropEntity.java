/*
 * Maps a field_dispprop row: a label, short and long property strings and server-only short and
 * long strings for one field in one view of one schema. The key is schemaId, vuiId, fieldId,
 * listIndex and overlayGroup. EclipseLink's AdditionalCriteria adds fieldId != 0 to every query
 * for this entity, so rows with a zero field id are not read through it. Before an update or
 * remove is flushed, the callback reports the change to MetadataServiceHelper, first with no
 * arguments and then once for each type returned by getMetaDataTypes.
 */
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
import javax.persistence.PreRemove;
import javax.persistence.PreUpdate;
import javax.persistence.Table;

import org.eclipse.persistence.annotations.AdditionalCriteria;

/**
 * Field display properties
 */
@Entity
@Table(name = "field_dispprop")
@AdditionalCriteria(value = "this.fieldId != 0")
public class FieldDisppropEntity implements ServerOnlyDisppropEntity
{

	/**
	 * Not updatable, so recordId is written on insert but left out of every UPDATE statement.
	 */
	@Column(name = "recordId", updatable = false)
	protected int recordId;

	@Id
	@Column(name = "schemaId")
	protected int schemaId;

	@Id
	@Column(name = "vuiId")
	protected int vuiId;

	@Id
	@Column(name = "fieldId")
	protected int fieldId;

	@Id
	@Column(name = "listIndex")
	protected int listIndex;

	@Column(name = "label")
	protected String label;

	@Column(name = "propShort")
	protected String propShort;

	@Column(name = "propLong")
	protected String propLong;

	@Column(name = "srvPropShort")
	protected String srvPropShort;

	@Column(name = "srvPropLong")
	protected String srvPropLong;

	@Id
	@Column(name = "overlayGroup")
	protected String overlayGroup;

	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumns({
			@JoinColumn(name = "schemaId", referencedColumnName = "schemaId", insertable = false, updatable = false),
			@JoinColumn(name = "vuiId", referencedColumnName = "vuiId", insertable = false, updatable = false),
			@JoinColumn(name = "overlayGroup", referencedColumnName = "overlayGroup", insertable = false, updatable = false) })
	private VUIEntity vui;

	@Override
	public int getRecordId()
	{
		return recordId;
	}

	@Override
	public void setRecordId(int value)
	{
		this.recordId = value;
	}

	@Override
	public int getSchemaId()
	{
		return schemaId;
	}

	@Override
	public void setSchemaId(int value)
	{
		this.schemaId = value;
	}

	@Override
	public int getVuiId()
	{
		return vuiId;
	}

	@Override
	public void setVuiId(int value)
	{
		this.vuiId = value;
	}

	public VUIEntity getVui()
	{
		return vui;
	}

	public void setVui(VUIEntity vui)
	{
		this.vui = vui;
	}

	@Override
	public int getFieldId()
	{
		return fieldId;
	}

	public void setFieldId(int value)
	{
		this.fieldId = value;
	}

	@Override
	public int getListIndex()
	{
		return listIndex;
	}

	@Override
	public void setListIndex(int value)
	{
		this.listIndex = value;
	}

	@Override
	public String getLabel()
	{
		return label;
	}

	@Override
	public void setLabel(String value)
	{
		this.label = value;
	}

	public String getPropShort()
	{
		return propShort;
	}

	public void setPropShort(String value)
	{
		this.propShort = value;
	}

	public String getPropLong()
	{
		return propLong;
	}

	public void setPropLong(String value)
	{
		this.propLong = value;
	}

	@Override
	public String getSrvPropShort()
	{
		return srvPropShort;
	}

	@Override
	public void setSrvPropShort(String value)
	{
		this.srvPropShort = value;
	}

	@Override
	public String getSrvPropLong()
	{
		return srvPropLong;
	}

	@Override
	public void setSrvPropLong(String value)
	{
		this.srvPropLong = value;
	}

	public String getOverlayGroup()
	{
		return overlayGroup;
	}

	public void setOverlayGroup(String overlayGroup)
	{
		this.overlayGroup = overlayGroup;
	}

	
	/**
	 * @return the metadata types whose ancestors are notified of a change
	 */
	public List<MetadataType> getMetaDataTypes(){
		// Builds a new fixed-size list with VUI before FIELD on each call; the callback below
		// walks it in that order.
		return Arrays.asList(MetadataType.VUI, MetadataType.FIELD);
	} 
	
	/**
	 * Fires on update and remove but not on persist, so inserting a new row sends no notification
	 * from here.
	 */
	@PreUpdate
	@PreRemove
	public void actionEntityUpdateListener(){
		// reflect to form for the change information
		MetadataServiceHelper.onUpdateListenerOfChild();
		//reflect to vui and/or field for the change information
		List<MetadataType> types = getMetaDataTypes();
		for (MetadataType type : types) { //VUI, FIELD
			// For VUI the id passed is vuiId and for FIELD it is fieldId. For example, schemaId 5,
			// vuiId 2, fieldId 7 and overlay group g give the calls (VUI, 5, g, 2) and then
			// (FIELD, 5, g, 7).
			MetadataServiceHelper.onUpdateListenerOfChildForAncestors(type
					, getSchemaId(), getOverlayGroup(), type == MetadataType.VUI ? getVuiId(): getFieldId());
		}
	}
}
