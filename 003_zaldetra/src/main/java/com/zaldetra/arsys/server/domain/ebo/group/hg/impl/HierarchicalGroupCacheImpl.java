package com.zaldetra.arsys.server.domain.ebo.group.hg.impl;

import com.zaldetra.arsys.server.cache.impl.ehcache.IdOnlyObjectCacheImpl;

import java.util.ArrayList;
import java.util.Collection;

import net.sf.ehcache.Ehcache;
import net.sf.ehcache.Element;

public class HierarchicalGroupCacheImpl extends IdOnlyObjectCacheImpl<HierarchicalGroup> {

	public HierarchicalGroupCacheImpl(Ehcache cache, String nodeFqn, boolean stopReplicationInAppsUpgradeMode) {
		super(cache, nodeFqn, stopReplicationInAppsUpgradeMode);
	}

	/**
	 * Cache entries are identified by group id.
	 */
	@Override
	protected int getId(HierarchicalGroup object) {
		return object.getGroupId();
	}

	@Override
	public Collection<HierarchicalGroup> getAllCached() {
		Collection<HierarchicalGroup> allCached = new ArrayList<>();

		// Only this node's keys: the EBO cache it shares also holds other nodes' objects (the groups).
		// Keys whose element is gone are skipped, so the result can be smaller than the key set.
		Collection<String> keys = getAllElementKeys();
		for (String k : keys) {
			Element elem = getElement(k);
			if (elem != null) {
				allCached.add((HierarchicalGroup) elem.getObjectValue());
			}
		}

		return allCached;
	}
}
