package com.zaldetra.arsys.fts.impl.lucene;

import org.apache.lucene.index.IndexReader;
import org.apache.lucene.search.IndexSearcher;

/**
 * IndexSearcher with a synchronized counter that starts at 0.
 */
public class FTSIndexSearcher extends IndexSearcher 
{
	/**
	 * Internal counter
	 */
	private int count = 0;

	public FTSIndexSearcher(IndexReader r) 
	{
		super(r);
	}

	/**
	 * Set the counter to increment or decrement the internal counter depending on the 
	 * parameter
	 * @param increment
	 */
	public synchronized void setCount(boolean increment)
	{
		// true adds one and false subtracts one. There is no check, so the count can go below
		// zero.
		if (increment)
		{
			count++;
		}
		else
		{
			count--;
		}
	}
	
	/**
	 * @return the count
	 */
	public synchronized int getCount() 
	{
		return count;
	}
}
