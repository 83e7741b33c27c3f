/*
 * Three person kinds, each with a display string that Jackson writes as the "value" field of a
 * JSON object instead of the constant name.
 */
package com.zaldetra.arsys.rx.foundation.domain.types;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonFormat(shape = JsonFormat.Shape.OBJECT)
public enum PersonType
{
	Customer ("Customer"),
	Employee ("Employee"),
	Vendor ("Vendor");

	private String value;
	
	private PersonType(String value)
	{
		this.value = value;
	}

	@JsonProperty ("value")
	public String getValue()
	{
		return value;
	}
	
	/**
	 * Exact, case-sensitive match on the display string; null or unknown input yields null.
	 */
	public static PersonType fromValue(String value)
	{
		PersonType reqType = null;
		
		for (PersonType id : PersonType.values())
		{
			if (id.getValue().equals(value)) 
			{
				reqType = id;
			}
		}
		
		return reqType;
	}

}
