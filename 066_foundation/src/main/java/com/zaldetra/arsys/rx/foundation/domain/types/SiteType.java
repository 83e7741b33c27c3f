/*
 * Two site kinds, Business and Residential, each with an id and a display string that Jackson
 * writes as the "id" and "value" fields of a JSON object.
 */
package com.zaldetra.arsys.rx.foundation.domain.types;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonFormat(shape = JsonFormat.Shape.OBJECT)
public enum SiteType 
{
	Business (100, "Business"), Residential (200, "Residential");
	
	private int id;
	private String value;
	
	private SiteType(int id, String value)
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
	 * Linear scan over both constants; returns null for any id but 100 or 200.
	 */
	public static SiteType fromId(int id)
	{
		SiteType reqType = null;
		
		for (SiteType siteType : SiteType.values())
		{
			if (siteType.getId() == id) 
			{
				reqType = siteType;
			}
		}
		
		return reqType;
	}
}
