/*
 * Days of the week numbered 0 for Sunday through 6 for Saturday, one less than
 * Calendar.DAY_OF_WEEK; valueOf(int) returns the matching day, or null when none matches.
 */
package com.zaldetra.arsys.server.domain.util.businesstime;

import java.util.EnumSet;

public enum BusinessTimeWeekDay
{

	SU(0),
	MO(1),
	TU(2),
	WE(3),
	TH(4),
	FR(5),
	SA(6);

	private int value;

	BusinessTimeWeekDay(final int value)
	{
		this.value = value;
	}

	public int getDay()
	{
		return this.value;
	}

	public static BusinessTimeWeekDay valueOf(final int value)
	{
		for (BusinessTimeWeekDay item : EnumSet.allOf(BusinessTimeWeekDay.class))
			{
				if (value == item.getDay())
					{
						return item;
					}
			}
		return null;
	}
}
