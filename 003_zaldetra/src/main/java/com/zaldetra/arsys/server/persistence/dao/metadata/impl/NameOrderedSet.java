/*
 * Keeps MetadataDefLocator elements sorted by the position at which each name was first seen:
 * first the constructor's list, then names from later adds. Overlay group breaks ties. add
 * registers the name with the comparator before inserting into the TreeSet, so compare can find an
 * index for each stored element. Locators that share both name and overlay group count as equal,
 * so only the first is kept.
 */
package com.zaldetra.arsys.server.persistence.dao.metadata.impl;

import com.zaldetra.arsys.domain.locators.MetadataDefLocator;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;

/** Sorted set which preserves the order of String metaData names and allows addition of other elements during runtime. */
class NameOrderedSet<E extends MetadataDefLocator>
{
	private static class NameOrderedLocatorComparator<T extends MetadataDefLocator>
			implements Comparator<T>
	{

		private final Map<String, Integer> namesMap = new HashMap<>();

		public NameOrderedLocatorComparator(List<String> names)
		{
			if (names != null)
			{
				for (String name : names)
				{
					add(name);
				}
			}
		}

		public void add(String name)
		{
			if (!namesMap.containsKey(name))
			{
				// The new index equals the current map size, so names added later sort after all
				// earlier ones. A repeated name keeps its first position.
				int index = namesMap.size();
				namesMap.put(name, index);
			}
		}

		@Override
		public int compare(T o1, T o2)
		{
			int positionO1 = namesMap.get(o1.getMetadataDefName());
			int positionO2 = namesMap.get(o2.getMetadataDefName());
			// Both positions are non-negative map indexes, so this subtraction cannot overflow.
			int result = positionO1 - positionO2;
			if (result == 0)
			{
				result = Integer.compare(o1.getOverlayGroup(), o2.getOverlayGroup());
			}
			return result;
		}
	}

	private final NameOrderedLocatorComparator<E> comparator;
	private final SortedSet<E> contents;


	public NameOrderedSet(List<String> names)
	{
		this.comparator = new NameOrderedLocatorComparator<>(names);
		this.contents = new TreeSet<>(comparator);
	}

	public void add(E e)
	{
		comparator.add(e.getMetadataDefName());
		contents.add(e);
	}

	public List<E> toList()
	{
		List<E> list = new ArrayList<>(contents.size());
		list.addAll(contents);
		return list;
	}

	public void fill(Collection<? super E> c)
	{
		c.addAll(contents);
	}

}
