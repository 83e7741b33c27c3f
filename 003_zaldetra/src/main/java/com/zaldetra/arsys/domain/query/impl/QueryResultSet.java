/*
 * Holds the rows a query returned, each row a LinkedHashMap from field locator to value, so
 * columns keep their insertion order. The match count is set separately and is not derived from
 * the rows. The list given to the constructor is stored as is and changed in place by addRow, so
 * it must be modifiable.
 */
package com.zaldetra.arsys.domain.query.impl;

import com.zaldetra.arsys.domain.locators.QueryFieldLocator;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;

import java.util.LinkedHashMap;
import java.util.List;

/**
 * 
 * <code>QueryResultSet</code> holds the rows returned by the query
 * 
 */
public class QueryResultSet
{
	private final List<LinkedHashMap<QueryFieldLocator, Value>> resultList;
	/**
	 * Null until setNumMatches is called; nothing here fills it from the size of the row list.
	 */
	private Value numMatches;
	public QueryResultSet(List<LinkedHashMap<QueryFieldLocator, Value>> results)
	{
		this.resultList = results;
	}
	
	public List<LinkedHashMap<QueryFieldLocator, Value>> getResults()
	{
		return this.resultList;
	}
	
	public Value getNumMatches() 
	{
		return numMatches;
	}
	
	public void setNumMatches(Value numMatches) 
	{
		this.numMatches = numMatches;
	}
	
	public void addRow(LinkedHashMap<QueryFieldLocator, Value> row)
	{
		this.resultList.add(row);
	}
	
	/**
	 * Indexes straight into the list, so an index outside 0 to size()-1 throws
	 * IndexOutOfBoundsException.
	 */
	public LinkedHashMap<QueryFieldLocator, Value> get(final int index)
	{
		return this.resultList.get(index);
	}
	
	public int size()
	{
		return this.resultList.size();
	}
	
	/**
	 * The row helpers act on whatever map they are given, whether or not it belongs to this result
	 * set.
	 */
	public void removeFieldFromRow(LinkedHashMap<QueryFieldLocator, Value> row, QueryFieldLocator fieldId)
	{
		row.remove(fieldId);
	}
	
	public void addFieldToRow(LinkedHashMap<QueryFieldLocator, Value> row, QueryFieldLocator fieldId, ValueImpl valueImpl)
	{
		row.put(fieldId, valueImpl);
	}
}
