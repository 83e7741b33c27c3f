/*
 * Holds one status entry: a status, a message, an optional update time, and the source row, which
 * is kept only in memory. In JSON the status is written as "status", updateTime is left out when
 * null, and dataRow is never written. Because dataRow is also transient, Java serialization drops
 * it and it comes back null.
 */
package com.zaldetra.arsys.server.rx.services.dataload.domain;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.Date;

public class DataProcessedStatusDetail implements Serializable
{
	private static final long serialVersionUID = 1L;
	@JsonProperty("status")
	private DataLoadStatusEnum dataLoadStatusEnum;
	private  String message;
	@JsonInclude(JsonInclude.Include.NON_NULL)
	private Date updateTime;
	/**
	 * Links the entry to the row it describes while processing runs; neither JSON nor Java
	 * serialization carries it.
	 */
	@JsonIgnore
	private transient DataRow dataRow;

	/**
	 * Jackson builds instances through this no-argument constructor and then fills the fields from
	 * JSON.
	 */
	public DataProcessedStatusDetail(){
		
	}
	
	public DataProcessedStatusDetail(DataLoadStatusEnum dataLoadStatusEnum, String message)
    {
        this.dataLoadStatusEnum = dataLoadStatusEnum;
        this.message = message;
    }

    public DataLoadStatusEnum getDataLoadStatusEnum()
    {
        return dataLoadStatusEnum;
    }

    public String getMessage()
    {
        return message;
    }

    public void setDataLoadStatusEnum(DataLoadStatusEnum dataLoadStatusEnum)
    {
        this.dataLoadStatusEnum = dataLoadStatusEnum;
    }
    public void setMessage(String message)
    {
        this.message = message;
    }

    
    @JsonIgnore
	public DataRow getDataRow()
	{
		return dataRow;
	}
    @JsonIgnore
	public void setDataRow(DataRow dataRow)
	{
		this.dataRow = dataRow;
	}
	
	
	@JsonInclude(JsonInclude.Include.NON_NULL)
	public Date getUpdateTime()
	{
		return updateTime;
	}
	
	@JsonInclude(JsonInclude.Include.NON_NULL)
	public void setUpdateTime(Date updateTime)
	{
		this.updateTime = updateTime;
	}

}
