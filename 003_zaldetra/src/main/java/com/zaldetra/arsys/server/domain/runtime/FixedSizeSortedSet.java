package com.zaldetra.arsys.server.domain.runtime;

import java.util.Collections;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 *
 * This TreeSet is used to put values into a a reverse sorted list of fixed size
 */
public class FixedSizeSortedSet<E extends Comparable<E>>
{
	private final SortedSet<E> treeSet = Collections
			.synchronizedSortedSet(new TreeSet<E>());

	/**
	 * Zero or negative means no size limit. It starts at 0, so the set is unbounded until
	 * setMaxSize sets a positive value.
	 */
	private int maxSize;

	public int getMaxSize()
	{
		return maxSize;
	}

	public void setMaxSize(int maxSize)
	{
		// a non-positive size means no limit, as in add()
		if (maxSize > 0 && treeSet.size() > maxSize)
		{
			// Shrinking drops elements from the end of the sort order. For example, 5 elements
			// with a new maxSize of 3 lose the last 2.
			int excess = treeSet.size() - maxSize;
			for (int i = 0; i < excess; i++)
			{
				treeSet.remove(treeSet.last());
			}
		}

		this.maxSize = maxSize;
	}

	public boolean add(E e)
	{
		synchronized (treeSet)
		{
		if (treeSet.size() >= maxSize && maxSize > 0)
		{
			E last = treeSet.last();
			int comparison = e.compareTo(last);
			if (comparison > 0)
			{
				treeSet.remove(last);
				return treeSet.add(e);
			}
			else
			{
				return false;
			}
		}
		else
		{
			return treeSet.add(e);
		}
		}
	}

	/**
	 * This method should be used to get data out of this object and clear the
	 * inner elements.
	 * 
	 * @return a copy of the elements held before clearing
	 */
	public SortedSet<E> getCopyAndClear()
	{
		// Collections.synchronizedSortedSet locks on the wrapper itself, so holding it here keeps
		// any add from landing between the copy and the clear.
		synchronized (treeSet)
		{
			SortedSet<E> result = new TreeSet<E>(treeSet);
			treeSet.clear();

			return result;
		}
	}

}
