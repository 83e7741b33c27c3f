/*
 * Lists five container kinds, each with an integer code from 1 to 5, and maps a code back to its
 * kind.
 */
package com.zaldetra.arsys.domain.container;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

public enum ContainerType
{
	ACTIVELINK_GUIDE(1), 
	APPLICATION(2),
	PACKINGLIST(3), 
	FILTER_GUIDE(4),
	WEBSERVICE(5);

	private final int value;
	private final static Map<Integer, ContainerType> lookup = new HashMap<Integer, ContainerType>();

	/**
	 * Fills the lookup once when the class loads, so getEnum is a single map read; a code with no
	 * kind, such as 6 or null, yields null.
	 */
	static
	{
		for (final ContainerType containerType : EnumSet
				.allOf(ContainerType.class))
			lookup.put(containerType.value(), containerType);
	}

	private ContainerType(final Integer value)
	{
		this.value = value;
	}

	public Integer value()
	{
		return this.value;
	}

	public static ContainerType getEnum(final Integer value)
	{
		return lookup.get(value);
	}
}
