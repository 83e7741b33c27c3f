/*
 * Wraps Time so that a null or empty time string falls back to a given default, while toString
 * still returns the exact string that was passed in.
 */
package com.zaldetra.arsys.server.domain.configuration.data;

import com.zaldetra.arsys.domain.value.impl.Time;

public class DisableTime extends Time
{

	private static final long serialVersionUID = 3560002305705591845L;

	static final String BEGIN_OF_DAY = "00:00";
	static final String END_OF_DAY = "23:59:59";

	private String timeStr;

	public DisableTime(String str, String defaultStr)
	{
		super((str == null) || (str.length() == 0) ? defaultStr : str);
		timeStr = str;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.zaldetra.arsys.domain.value.impl.Time#setValue(long)
	 */
	@Override
	public void setValue(long l)
	{
		// Drops the kept text once the value changes, so toString then returns null.
		super.setValue(l);
		timeStr = null;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.zaldetra.arsys.domain.value.impl.Time#setValue(com.zaldetra.arsys.domain.value.impl.Time)
	 */
	@Override
	public void setValue(Time tm)
	{
		super.setValue(tm);
		timeStr = null;
	}

	@Override
	public String toString()
	{
		return timeStr;
	}

}
