/*
 * Holds one ft_schedule row keyed by index server name plus schema id, so each pair has at most
 * one row, with its lastScanTime stored as an int.
 */
package com.zaldetra.arsys.server.persistence;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * Full text index schedule: the <code>lastScanTime</code> per index server and schema
 */
@Entity
@Table(name = "ft_schedule")
public class FTSScheduleEntity
{

	@Id
	@Column(name = "indexServerName")
	protected String indexServerName;

	@Id
	@Column(name = "schemaId")
	protected int schemaId;

	/**
	 * An int column, so a new instance starts at 0 until it is set.
	 */
	@Column(name = "lastScanTime")
	protected int lastScanTime;

	public String getIndexServerName()
	{
		return indexServerName;
	}

	public void setIndexServerName(String indexServerName)
	{
		this.indexServerName = indexServerName;
	}

	public int getSchemaId()
	{
		return schemaId;
	}

	public void setSchemaId(int schemaId)
	{
		this.schemaId = schemaId;
	}

	public int getLastScanTime()
	{
		return lastScanTime;
	}

	public void setLastScanTime(int lastScanTime)
	{
		this.lastScanTime = lastScanTime;
	}
}
