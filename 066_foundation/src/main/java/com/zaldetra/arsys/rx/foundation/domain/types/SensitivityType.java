/*
 * Two sensitivity levels, Sensitive with id 1000 and Standard with id 2000, serialized by Jackson
 * as objects carrying "id" and "value"; fromId turns a stored id back into a level.
 */
package com.zaldetra.arsys.rx.foundation.domain.types;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonFormat(shape = JsonFormat.Shape.OBJECT)
public enum SensitivityType 
{
	Sensitive (1000, "Sensitive"), Standard (2000, "Standard");
	
	private int id;
	private String value;
	
	private SensitivityType(int id, String value)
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
	 * Scans every constant and keeps the match; an id other than 1000 or 2000 returns null.
	 */
	public static SensitivityType fromId(int id)
	{
		SensitivityType reqType = null;
		
		for (SensitivityType sensitivityId : SensitivityType.values())
		{
			if (sensitivityId.getId() == id) 
			{
				reqType = sensitivityId;
			}
		}
		
		return reqType;
	}
}
