/*
 * One status history record: the EnumItem of the status, the user who set it and the date. Records
 * are comparable to each other and cloneable.
 */
package com.zaldetra.arsys.domain.value;

import com.zaldetra.arsys.domain.field.EnumItem;

import java.util.Date;

public interface StatusHistoryValue extends Comparable<StatusHistoryValue>
{
	public EnumItem getEnumItem();

	public void setEnumItem(EnumItem arsEnum);

	public String getUser();

	public void setUser(String user);

	public Date getDate();

	public void setDate(Date date);

	public Object clone() throws CloneNotSupportedException;
}
