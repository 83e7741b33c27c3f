/*
 * Picks either the user or the time part of a status history entry through a nested enum, along
 * with an integer enum value. The enum can be resolved from its code or from its constant name,
 * and it throws ARException(2, 170) for anything else.
 */
package com.zaldetra.arsys.domain.value;

import com.zaldetra.arsys.domain.etc.ARException;

public interface StatusHistoryValueIndicator extends Cloneable
{
	public enum StatusHistoryValueIndicatorType
	{
		USER(1), TIME(2);

		private int type;

		private StatusHistoryValueIndicatorType(int type)
		{
			this.type = type;
		}

		public int getType()
		{
			return this.type;
		}

		/**
		 * Code 1 resolves to USER and code 2 to TIME; any other code, such as 0 or 3, throws
		 * ARException(2, 170).
		 */
		public static StatusHistoryValueIndicatorType get(int value) throws ARException
		{
			StatusHistoryValueIndicatorType ret = null;

			if (value == USER.getType())
				ret = USER;
			else if (value == TIME.getType())
				ret = TIME;
			else
				throw new ARException(2, 170);
			return ret;
		}

		/**
		 * Matches only the exact constant names "USER" and "TIME", case sensitive. Other text
		 * throws ARException, and a null argument throws NullPointerException because equals is
		 * called on it.
		 */
		public static StatusHistoryValueIndicatorType get(String value) throws ARException
		{
			StatusHistoryValueIndicatorType ret = null;

			if (value.equals(USER.toString()))
				ret = USER;
			else if (value.equals(TIME.toString()))
				ret = TIME;
			else
				throw new ARException(2, 170);
			return ret;
		}
	}

	public StatusHistoryValueIndicatorType getType();

	public int getEnumValue();

	public Object clone() throws CloneNotSupportedException;
}
