/*
 * Holds one statistics row: the values of the group-by columns and the computed result value.
 * clone copies each Value through its own clone so the copy shares no Value with the original,
 * while equals and hashCode compare both fields by content, with a null equal only to a null.
 */
package com.zaldetra.arsys.domain.entry.impl;

import com.zaldetra.arsys.domain.entry.EntryStatisticsResult;
import com.zaldetra.arsys.domain.value.Value;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class EntryStatisticsResultImpl implements EntryStatisticsResult, Cloneable, Serializable
{

	private static final long serialVersionUID = 1133529307150722857L;

	private List<Value> groupByValueList;

	private Value result;

	public EntryStatisticsResultImpl()
	{

	}

	public EntryStatisticsResultImpl(final List<Value> groupByValueList, final Value result)
	{
		this.groupByValueList = groupByValueList;
		this.result = result;
	}

	@Override
	public List<Value> getGroupByValueList()
	{
		return groupByValueList;
	}

	@Override
	public void setGroupByValueList(final List<Value> groupByValueList)
	{
		this.groupByValueList = groupByValueList;
	}

	@Override
	public Value getResult()
	{
		return result;
	}

	@Override
	public void setResult(final Value result)
	{
		this.result = result;
	}

	@Override
	public Object clone() throws CloneNotSupportedException
	{
		// super.clone first copies references; each non-null field is then replaced by copies
		// built from the Values' clone methods, keeping list order.
		final EntryStatisticsResult obj = (EntryStatisticsResult) super.clone();
		if (result != null)
		{
			obj.setResult((Value) result.clone());
		}
		if (groupByValueList != null)
		{
			final int nLen = groupByValueList.size();
			final List<Value> list = new ArrayList<Value>(nLen);
			for (int i = 0; i < nLen; i++)
			{
				list.add((Value) groupByValueList.get(i).clone());
			}
			obj.setGroupByValueList(list);
		}

		return obj;
	}

	@Override
	public boolean equals(final Object o)
	{
		if (this == o)
		{
			return true;
		}

		if (o == null)
		{
			return false;
		}

		if (o.getClass() != getClass())
		{
			return false;
		}

		final EntryStatisticsResultImpl castedObj = (EntryStatisticsResultImpl) o;
		return (groupByValueList == null ? castedObj.groupByValueList == null : groupByValueList
				.equals(castedObj.groupByValueList))
				&& (result == null ? castedObj.result == null : result.equals(castedObj.result));
	}

	@Override
	public int hashCode()
	{
		int hashCode = 1;

		int c = 0;
		final int prime = 31;

		// Uses the 31-multiplier hash pattern; a null field contributes 0, matching the null
		// handling in equals.
		hashCode = prime * hashCode + 546160079;

		c = (groupByValueList == null) ? 0 : groupByValueList.hashCode();
		hashCode = prime * hashCode + c;

		c = (result == null) ? 0 : result.hashCode();
		hashCode = prime * hashCode + c;

		return hashCode;
	}

	@Override
	public String toString()
	{
		// super.toString is Object's identity text, so two equal results still print differently.
		final String TAB = "    ";
		String retValue = "";
		retValue = "EntryStatisticsResultImpl ( " + super.toString() + TAB + "groupByValueList = " + groupByValueList
				+ TAB + "result = " + result + TAB + " )";
		return retValue;
	}
}
