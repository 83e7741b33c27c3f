/*
 * Holds one ft_pending row as plain fields with getters and setters and no logic. Its identity is
 * the combination of serverName, indexServerName and seqNum. Every other column, including
 * schemaId, fieldId and entryId, is ordinary data, so two rows for the same entry differ only in
 * those three key values.
 */
package com.zaldetra.arsys.server.persistence;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@Table(name = "ft_pending")
public class FTSPendingEntity
{
	@Id
	@Column(name = "serverName")
	protected String serverName;

	@Column(name = "schemaId")
	protected int schemaId;

	@Column(name = "fieldId")
	protected int fieldId;


	@Column(name = "entryId")
	protected String entryId;


	@Column(name = "operationType")
	protected int operationType;


	@Column(name = "updateTime")
	protected int updateTime;


	@Id
	@Column(name = "indexServerName")
	protected String indexServerName;


	@Column(name = "arVersion")
	protected String arVersion;


	@Column(name = "count")
	protected int count;


	/**
	 * As an int key part it is 0 on a new instance. For example, two new rows with equal
	 * serverName and indexServerName and no sequence number set would share the key (server, index
	 * server, 0).
	 */
	@Id
	@Column(name = "seqNum")
	protected int seqNum;

	/**
	 * traceId and recordDataSetId are plain strings that are not part of the key, and they are
	 * null until set.
	 */
	@Column(name = "traceId")
	protected String traceId;

	@Column(name = "recordDataSetId")
	protected String recordDataSetId;

	public String getServerName()
	{
		return serverName;
	}

	public void setServerName(String serverName)
	{
		this.serverName = serverName;
	}

	public int getSchemaId()
	{
		return schemaId;
	}

	public void setSchemaId(int schemaId)
	{
		this.schemaId = schemaId;
	}

	public int getFieldId()
	{
		return fieldId;
	}

	public void setFieldId(int fieldId)
	{
		this.fieldId = fieldId;
	}

	public String getEntryId()
	{
		return entryId;
	}

	public void setEntryId(String entryId)
	{
		this.entryId = entryId;
	}

	public int getOperationType()
	{
		return operationType;
	}

	public void setOperationType(int operationType)
	{
		this.operationType = operationType;
	}

	public int getUpdateTime()
	{
		return updateTime;
	}

	public void setUpdateTime(int updateTime)
	{
		this.updateTime = updateTime;
	}

	public int getSeqNum()
	{
		return seqNum;
	}

	public void setSeqNum(int seqNum)
	{
		this.seqNum = seqNum;
	}

	public String getIndexServerName()
	{
		return indexServerName;
	}

	public void setIndexServerName(String indexServerName)
	{
		this.indexServerName = indexServerName;
	}

	public String getArVersion()
	{
		return arVersion;
	}

	public void setArVersion(String arVersion)
	{
		this.arVersion = arVersion;
	}

	public int getCount()
	{
		return count;
	}

	public void setCount(int count)
	{
		this.count = count;
	}

	public String getTraceId()
	{
		return traceId;
	}

	public void setTraceId(String traceId)
	{
		this.traceId = traceId;
	}

	public String getRecordDataSetId()
	{
		return recordDataSetId;
	}

	public void setRecordDataSetId(String recordDataSetId)
	{
		this.recordDataSetId = recordDataSetId;
	}
}
