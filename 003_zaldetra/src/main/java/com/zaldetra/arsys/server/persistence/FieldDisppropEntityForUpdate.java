/*
 * Maps the same field_dispprop table, with the same columns and the same five-part key, as
 * FieldDisppropEntity, but declares no fieldId filter, no lifecycle callbacks and no
 * getMetaDataTypes. Its view link targets VUIEntityForUpdate instead of VUIEntity. Reads through
 * it are therefore not limited by a fieldId condition from this class, and updates or removes
 * through it send nothing to MetadataServiceHelper.
 */
package com.zaldetra.arsys.server.persistence;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.JoinColumns;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

/**
 * Field display properties
 */
@Entity
@Table(name = "field_dispprop")
public class FieldDisppropEntityForUpdate implements ServerOnlyDisppropEntity
{

	/**
	 * Not updatable, so only an insert writes recordId; later changes to it are not saved.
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

	/**
	 * Part of the key and also of the view join, so the linked view is the one in the same overlay
	 * group.
	 */
	@Id
	@Column(name = "overlayGroup")
	protected String overlayGroup;

	/**
	 * Read-only link over schemaId, vuiId and overlayGroup; setting it does not change those key
	 * fields, and no getter or setter for it is declared in this class.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumns({
			@JoinColumn(name = "schemaId", referencedColumnName = "schemaId", insertable = false, updatable = false),
			@JoinColumn(name = "vuiId", referencedColumnName = "vuiId", insertable = false, updatable = false),
			@JoinColumn(name = "overlayGroup", referencedColumnName = "overlayGroup", insertable = false, updatable = false) })
	private VUIEntityForUpdate vui;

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

}
