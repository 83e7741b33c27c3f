/*
 * Three vendor kinds keyed only by a display string, which Jackson writes as the "value" field of
 * a JSON object.
 */
package com.zaldetra.arsys.rx.foundation.domain.types;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonFormat(shape = JsonFormat.Shape.OBJECT)
public enum VendorType {
	Partner ("Partner"),
	Supplier ("Supplier"),
	Vendor ("Vendor");

	private String value;
	
	private VendorType(String value)
	{
		this.value = value;
	}

	@JsonProperty ("value")
	public String getValue()
	{
		return value;
	}
	
	/**
	 * Stops at the first exact, case-sensitive match; "vendor" or null returns null.
	 */
	public static VendorType fromValue(String value)
	{
		for (VendorType id : VendorType.values())
		{
			if (id.getValue().equals(value)) 
			{
				return id;
			}
		}
		
		return null;
	}

}
