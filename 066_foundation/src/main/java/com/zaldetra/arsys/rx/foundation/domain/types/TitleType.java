/*
 * Three courtesy titles with ids 100, 200 and 300 whose display strings carry a trailing period,
 * for example Mr shows as "Mr."; Jackson writes each as an object with "id" and "value".
 */
package com.zaldetra.arsys.rx.foundation.domain.types;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonFormat(shape = JsonFormat.Shape.OBJECT)
public enum TitleType 
{
	Mr (100, "Mr."), Mrs (200, "Mrs."), Ms (300, "Ms.");

	private int id;
	private String value;
	
	private TitleType(int id, String value)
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
	 * Returns the title whose id equals the argument, or null when none does.
	 */
	public static TitleType fromId(int id)
	{
		TitleType reqType = null;
		
		for (TitleType titleType : TitleType.values())
		{
			if (titleType.getId() == id) 
			{
				reqType = titleType;
			}
		}
		
		return reqType;
	}
}
