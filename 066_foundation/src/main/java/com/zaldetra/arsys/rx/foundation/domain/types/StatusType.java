/*
 * Six lifecycle states numbered 0 to 5 in declaration order, each with a display string,
 * serialized by Jackson as objects with "id" and "value"; fromId restores a state from its number.
 */
package com.zaldetra.arsys.rx.foundation.domain.types;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonFormat(shape = JsonFormat.Shape.OBJECT)
public enum StatusType
{
	Proposed (0, "Proposed"), Enabled (1, "Enabled"), Offline (2, "Offline"), Obsolete (3, "Obsolete"), Archive (4, "Archive"), Delete (5, "Delete");

	private int id;
	private String value;
	
	private StatusType(int id, String value)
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
	 * Ids equal the ordinals here, but matching goes by the stored id, so reordering constants
	 * keeps lookups intact; negative ids or ids above 5 return null.
	 */
	public static StatusType fromId(int id)
	{
		StatusType reqType = null;
		
		for (StatusType statusType : StatusType.values())
		{
			if (statusType.getId() == id) 
			{
				reqType = statusType;
			}
		}
		
		return reqType;
	}
}
