/*
 * Four organization kinds, each paired with a display string that may contain a space, such as
 * "Operating Organization" for OperatingOrganization; Jackson writes them as JSON objects.
 */
package com.zaldetra.arsys.rx.foundation.domain.types;

import com.zaldetra.arsys.rx.foundation.domain.AttributeInformation;
import com.fasterxml.jackson.annotation.JsonFormat;

@JsonFormat(shape = JsonFormat.Shape.OBJECT)
public enum PrimaryOrganizationTypes
{
	Manufacturer ("Manufacturer"),
	OperatingOrganization ("Operating Organization"),
	Vendor ("Vendor"),
	ServiceProvider ("Service Provider");

	@AttributeInformation(fieldId = 304417291)
	private String value;
	
	private PrimaryOrganizationTypes(String value)
	{
		this.value = value;
	}

	public String getValue()
	{
		return value;
	}
	
	/**
	 * Replaces the string on the shared enum constant, so later getValue and fromValue calls by
	 * every user of that constant see the new text.
	 */
	public void seValue(String value)
	{
		this.value = value;
	}
	
	/**
	 * Returns on the first exact match of the current display string; null or unmatched input
	 * yields null.
	 */
	public static PrimaryOrganizationTypes fromValue(String value)
	{
		for (PrimaryOrganizationTypes id : PrimaryOrganizationTypes.values())
		{
			if (id.getValue().equals(value)) 
			{
				return id;
			}
		}
		
		return null;
	}

}
