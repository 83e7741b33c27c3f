package com.zaldetra.arsys.server.persistence.dao.metadata.impl;

import com.zaldetra.arsys.server.persistence.ManagedObjectEntity;

import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;

/** Sorted set which preserves the order of the object ids it is given and allows addition of other elements during runtime. */
class IdOrderedSet<E extends ManagedObjectEntity>
{
	/**
	 * Orders entities by the index at which their id was first added, then by overlay group.
	 * An id that was not given up front gets its index when its first entity is added.
	 */
	private static class IdOrderedEntityComparator<T extends ManagedObjectEntity>
			implements Comparator<T>
	{

		private final Map<Integer, Integer> idsMap = new HashMap<>();

		public IdOrderedEntityComparator(Collection<Integer> ids)
		{
			if (ids != null)
			{
				for (Integer id : ids)
				{
					add(id.intValue());
				}
			}
		}

		public void add(int id)
		{
			if (!idsMap.containsKey(id))
			{
				// Ids are numbered 0, 1, 2 in order of first appearance; a repeated id keeps its
				// first index.
				int index = idsMap.size();
				idsMap.put(id, index);
			}
		}

		@Override
		public int compare(T o1, T o2)
		{
			int positionO1 = idsMap.get(o1.getId());
			int positionO2 = idsMap.get(o2.getId());
			int result = positionO1 - positionO2;
			// Entities with an equal id and overlay group compare as equal, so the set keeps only
			// the first one added.
			if (result == 0)
			{
				result = Comparator.nullsFirst(Comparator.<String>naturalOrder()).compare(o1.getOverlayGroup(), o2.getOverlayGroup());
			}
			return result;
		}
	}

	private final IdOrderedEntityComparator<E> comparator;
	private final SortedSet<E> contents;


	public IdOrderedSet(Collection<Integer> ids)
	{
		this.comparator = new IdOrderedEntityComparator<>(ids);
		this.contents = new TreeSet<>(comparator);
	}

	public void add(E e)
	{
		// Registering the id before inserting lets an unseen id sort after all known ids.
		comparator.add(e.getId());
		contents.add(e);
	}

	public void addAll(Collection<? extends E> c)
	{
		if (c != null)
		{
			for (E e : c)
			{
				add(e);
			}
		}
	}

	public SortedSet<E> unmodifiableSortedSet()
	{
		return Collections.unmodifiableSortedSet(contents);
	}

}
