/*
 * Three region kinds, each with a numeric id and a display string, both written by Jackson as "id"
 * and "value" fields of a JSON object; fromId maps a stored id back to its constant.
 */
package com.zaldetra.arsys.rx.foundation.domain.types;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonFormat(shape = JsonFormat.Shape.OBJECT)
public enum RegionType
{
	Physical (100, "Physical"), Logical (200, "Logical"), Other (10000, "Other");

	private int id;
	private String value;
	
	private RegionType(int id, String value)
	{
		this.id = id;
		this.value = value;
	}
	
	@JsonProperty ("id")
	public int getId()
	{
		return id;
	}

	@JsonProperty ("value")
	public String getValue()
	{
		return value;
	}
	
	/**
	 * Ids are distinct, so at most one constant matches; any other id, such as 300, returns null.
	 */
	public static RegionType fromId(int id)
	{
		RegionType reqType = null;
		
		for (RegionType regionType : RegionType.values())
		{
			if (regionType.getId() == id) 
			{
				reqType = regionType;
			}
		}
		
		return reqType;
	}
}
