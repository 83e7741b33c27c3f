/*
 * Carries record data in tabular form: a record definition name, a map from field id to an integer
 * data type code, and a list of rows, each a map from string key to value. The constructor and
 * setters keep the caller's map and list without copying them. Jackson picks the class from a
 * "resourceType" class-name property, defaulting to RecordInstanceData.
 */
package com.zaldetra.arsys.rx.services.record.domain;

import com.fasterxml.jackson.annotation.JsonTypeInfo;

import java.util.List;
import java.util.Map;

@JsonTypeInfo(use=JsonTypeInfo.Id.CLASS, include=JsonTypeInfo.As.PROPERTY, property = "resourceType", defaultImpl=RecordInstanceData.class)
public class RecordInstanceData
{

	private String recordDefinitionName;
	private Map<Integer, Integer> dataTypeByFieldId;
	private List<Map<String, Object>> data;

	/**
	 * Negative values, one for each security label kind named group, user and role.
	 */
	public final static int SECURITYLABEL_GROUP = -1;
    public final static int SECURITYLABEL_USER  = -2;
    public final static int SECURITYLABEL_ROLE  = -3;

    public RecordInstanceData () {}

	public RecordInstanceData(String recordDefinitionName,
			Map<Integer, Integer> dataTypeByFieldId, List<Map<String, Object>> data)
	{
		super();
		this.recordDefinitionName = recordDefinitionName;
		this.dataTypeByFieldId = dataTypeByFieldId;
		this.data = data;
	}
	public String getRecordDefinitionName()
	{
		return recordDefinitionName;
	}
	public void setRecordDefinitionName(String recordDefinitionName)
	{
		this.recordDefinitionName = recordDefinitionName;
	}
	public Map<Integer, Integer> getDataTypeByFieldId()
	{
		return dataTypeByFieldId;
	}
	public void setDataTypeByFieldId(Map<Integer, Integer> dataTypeByFieldId)
	{
		this.dataTypeByFieldId = dataTypeByFieldId;
	}
	public List<Map<String, Object>> getData()
	{
		return data;
	}
	public void setData(List<Map<String, Object>> data)
	{
		this.data = data;
	}

}
