/*
 * Caches ComputedGroup objects, with getId supplying each object's id to the base cache, and lists
 * the cached groups in dependency order. getAllCached reads every present element into a map by
 * id. It then builds, for each group, the list of its dependencies that are also cached, and runs
 * a Kahn-style topological sort. Groups with no remaining dependencies are emitted first, and each
 * emitted id is struck from the other groups' lists.
 */
package com.zaldetra.arsys.server.domain.ebo.group.impl;

import com.zaldetra.arsys.server.cache.impl.ehcache.IdOnlyObjectCacheImpl;
import com.zaldetra.arsys.server.domain.ebo.group.ComputedGroupCache;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.sf.ehcache.Ehcache;
import net.sf.ehcache.Element;

public class ComputedGroupCacheImpl extends IdOnlyObjectCacheImpl<ComputedGroup> implements ComputedGroupCache {

	public ComputedGroupCacheImpl(Ehcache cache, String nodeFqn,
			boolean stopReplicationInAppsUpgradeMode) {
		super(cache, nodeFqn, stopReplicationInAppsUpgradeMode);
	}

	@Override
	protected int getId(ComputedGroup object) {
		return object.getId();
	}

	// Returns the cached groups ordered so that each group comes after the cached groups it depends on.
	@Override
	public List<ComputedGroup> getAllCached() 
	{
		final Collection<String> keys = getAllElementKeys();
		final Map<Integer, ComputedGroup> allGroups = new HashMap<Integer, ComputedGroup>();
		for (final String key : keys) 
		{
			// A key whose element comes back null is skipped, so the result covers only the groups
			// actually read.
			final Element elem = getElement(key);
			if (elem != null) 
			{
				final ComputedGroup cg = ((ComputedGroup) elem.getObjectValue());
				// If two elements hold the same group id, the later one read replaces the earlier
				// one.
				allGroups.put(cg.getId(), cg);
			}
		}
		final Set<Integer> allGroupIds = allGroups.keySet();
		final Map<Integer, List<Integer>> outgoingEdges = new HashMap<Integer, List<Integer>>();
		for (final ComputedGroup cg : allGroups.values()) {
			final List<Integer> edges = new ArrayList<Integer>(cg.getDependsOnGroupIds());
			// only dependencies on groups that are in the cache count
			edges.retainAll(allGroupIds);
			// A group with no cached dependencies never gets an entry, and this also covers a
			// group whose dependencies are all uncached. Those groups seed the ordering.
			if (!edges.isEmpty()) {
				outgoingEdges.put(cg.getId(), edges);
			}
		}
		final List<ComputedGroup> noEdges = new ArrayList<ComputedGroup>();
		for (final ComputedGroup cg : allGroups.values()) {
			if (!outgoingEdges.containsKey(cg.getId())) {
				noEdges.add(cg);
			}
		}
		final List<ComputedGroup> orderedGroups = new ArrayList<ComputedGroup>(allGroups.size());
		while (!noEdges.isEmpty()) {
			// Groups are taken from the front, so they come out in the order they become free. For
			// example, if 5 depends on 3 and 3 on 1, the order is 1, 3, 5.
			final ComputedGroup cg = noEdges.remove(0);
			orderedGroups.add(cg);
			final Integer id = cg.getId();
			for (final Iterator<Map.Entry<Integer, List<Integer>>> itr = outgoingEdges.entrySet().iterator(); itr.hasNext();) {
				final Map.Entry<Integer, List<Integer>> mapEntry = itr.next();
				final List<Integer> edges = mapEntry.getValue();
				// This removes by Integer value, not by index. A group is freed only when its last
				// cached dependency has been emitted.
				if (edges.remove(id) && edges.isEmpty()) {
					itr.remove();
					noEdges.add(allGroups.get(mapEntry.getKey()));
				}
			}
		}				
		// Groups in a dependency cycle never lose all their edges, so they never reach the result.
		// For example, if 2 and 4 depend on each other, both stay in outgoingEdges.
		return orderedGroups;
	}

}
