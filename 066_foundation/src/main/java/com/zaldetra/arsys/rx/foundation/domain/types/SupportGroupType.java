/*
 * Six support group kinds whose ids run from 100 to 500 in steps of 100, with Other set apart at
 * 10000; display strings differ from constant names, for example LevelOne shows as "Level 1".
 */
package com.zaldetra.arsys.rx.foundation.domain.types;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonFormat(shape = JsonFormat.Shape.OBJECT)
public enum SupportGroupType
{
	ServiceDesk (100, "Service Desk"), LevelOne (200, "Level 1"), LevelTwo (300, "Level 2"),
	Engineering (400, "Engineering"), LineOfBusiness (500, "Line of business"), Other (10000, "Other");

	private int id;
	private String value;
	
	private SupportGroupType(int id, String value)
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
	 * Matches on the numeric id, not the display string; passing 600 or any unlisted id returns
	 * null.
	 */
	public static SupportGroupType fromId(int id)
	{
		SupportGroupType reqType = null;
		
		for (SupportGroupType supportGroupType : SupportGroupType.values())
		{
			if (supportGroupType.getId() == id) 
			{
				reqType = supportGroupType;
			}
		}
		
		return reqType;
	}

}
