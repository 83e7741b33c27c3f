/*
 * Maps each currency part tag to a fixed integer code and back, using a lookup table that is
 * filled once when the enum class loads.
 */
package com.zaldetra.arsys.domain.value;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

public enum CurrencyPartType
{
	AR_CURRENCY_PART_FIELD(0), 

	AR_CURRENCY_PART_VALUE(1), 

	AR_CURRENCY_PART_TYPE(2), 

	AR_CURRENCY_PART_DATE(3), 

	AR_CURRENCY_PART_FUNCTIONAL(4);

	private final int value;

	public int getValue()
	{
		return this.value;
	}

	private CurrencyPartType(int deleteOptionValue)
	{
		this.value = deleteOptionValue;
	}

	/**
	 * Keyed by each constant's code; the static block below fills it from EnumSet.allOf.
	 */
	private static final Map<Integer, CurrencyPartType> lookup = new HashMap();

	static
	{
		for (CurrencyPartType s : EnumSet.allOf(CurrencyPartType.class))
			lookup.put(Integer.valueOf(s.getValue()), s);
	}

	/**
	 * Returns null for a code no constant has: getEnum(2) gives AR_CURRENCY_PART_TYPE, while
	 * getEnum(7) gives null.
	 */
	public static CurrencyPartType getEnum(int currencyPartType)
	{
		return lookup.get(Integer.valueOf(currencyPartType));
	}
}
