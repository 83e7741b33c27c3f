/*
 * Four site area kinds with ids spaced by 100, from Desk at 100 to Rack at 400, each serialized by
 * Jackson as an object with "id" and "value"; fromId resolves an id to its kind.
 */
package com.zaldetra.arsys.rx.foundation.domain.types;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonFormat(shape = JsonFormat.Shape.OBJECT)
public enum SiteAreaType
{
	Desk (100, "Desk"), Gate (200, "Gate"), Office (300, "Office"), Rack (400, "Rack");

	private int id;
	private String value;
	
	private SiteAreaType(int id, String value)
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
	 * Exact id match only, so 250 or 0 returns null rather than a nearest kind.
	 */
	public static SiteAreaType fromId(int id)
	{
		SiteAreaType reqType = null;
		
		for (SiteAreaType siteAreaType : SiteAreaType.values())
		{
			if (siteAreaType.getId() == id) 
			{
				reqType = siteAreaType;
			}
		}
		
		return reqType;
	}
}
