/*
 * Wraps any object together with a key from ToolboxFunctions.randomString() and the time the
 * record was created. Records sort oldest first through compareTo. getFormattedDate shows the
 * creation time in the shared year/month/day 24-hour pattern.
 */
package com.midanix.model;

import com.midanix.functions.ToolboxFunctions;

import java.io.Serializable;
import java.util.Date;

public class InstanceRecord implements Comparable<InstanceRecord>, Serializable 
{
	private static final long serialVersionUID = 8395474147429448L;

	// Fields
	private String key = ToolboxFunctions.randomString();
	private Date date = new Date();
	private Object o;

	public InstanceRecord(Object o) 
	{
		this.o = o;
	}

	public Date getDate() 
	{
		return date;
	}

	public String getFormattedDate()
	{
		return ToolboxConstants.sdFormatYMDHMS.format(date);
	}

	public Object getO() 
	{
		return o;
	}

	public String getKey() 
	{
		return key;
	}

	@Override
	public int compareTo(InstanceRecord o) 
	{
		// Compares creation times in milliseconds, so records created in the same millisecond
		// compare equal.
		return getDate().getTime() < o.getDate().getTime() ? -1 
				: getDate().getTime() > o.getDate().getTime() ? 1 
						: 0;
	}
}
