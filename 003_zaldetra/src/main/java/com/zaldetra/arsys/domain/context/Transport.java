/*
 * Maps each transport kind to a fixed integer code and back.
 */
package com.zaldetra.arsys.domain.context;

public enum Transport
{
	INTERNAL(0),
	RPC(1),
	REST(2);

	private final int intValue;

	Transport(int value)
	{
		this.intValue = value;
	}

	public int intValue()
	{
		return this.intValue;
	}

	/**
	 * Scans the constants linearly. valueOf(2) yields REST, while an unmatched code such as 3
	 * yields null rather than throwing.
	 */
	public static Transport valueOf(int transport)
	{
		for (Transport enumValue : values())
		{
			if (transport == enumValue.intValue)
			{
				return enumValue;
			}
		}
		return null;
	}
}
