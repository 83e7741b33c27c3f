/*
 * Yes and No flags encoded as ids 100 and 200, each serialized by Jackson as an object with "id"
 * and "value"; fromId converts a stored id back to a flag.
 */
package com.zaldetra.arsys.rx.foundation.domain.types;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonFormat(shape = JsonFormat.Shape.OBJECT)
public enum VIPType
{
	Yes (100, "Yes"), No (200, "No");

	private int id;
	private String value;
	
	private VIPType(int id, String value)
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
	 * Any id other than 100 or 200, including 0, gives null rather than No.
	 */
	public static VIPType fromId(int id)
	{
		VIPType reqType = null;
		
		for (VIPType vipType : VIPType.values())
		{
			if (vipType.getId() == id) 
			{
				reqType = vipType;
			}
		}
		
		return reqType;
	}
}
