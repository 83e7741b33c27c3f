/*
 * Three article types, each bound to a fixed integer code from 0 to 2, with a reverse lookup by
 * code.
 */
package com.zaldetra.arsys.artools.rkm.ftsinfo;

public enum RKMArticleType
{

	CONTROLLABLE(0), MANAGEABLE(1), SEARCHABLE(2);

	/**
	 * Scans the constants in declaration order. A code outside 0 to 2 throws RuntimeException, and
	 * a null Integer fails when unboxed.
	 */
	public static RKMArticleType valueOf(Integer value)
	{
		for (RKMArticleType managementType : RKMArticleType.values())
		{
			if (managementType.getValue() == value)
			{
				return managementType;
			}
		}
		throw new RuntimeException(
				"Can not find Management Type for the value " + value);
	}

	private int m_value;

	public int getValue()
	{
		return m_value;
	}

	private RKMArticleType(int value)
	{
		m_value = value;
	}

}
