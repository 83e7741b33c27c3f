/*
 * Caches Integer values through IdOnlyObjectCacheImpl, using each value as its own id, so the
 * number 7 is stored under id 7.
 */
package com.zaldetra.arsys.server.cache.impl.ehcache;

import net.sf.ehcache.Ehcache;

/**
 * @see HGComputeProgressCache
 */
public class HGComputeProgressCacheImpl extends IdOnlyObjectCacheImpl<Integer>{

	public HGComputeProgressCacheImpl(final Ehcache cache, final String nodeFqn, final boolean stopReplicationInAppsUpgradeMode) {
		super(cache, nodeFqn, stopReplicationInAppsUpgradeMode);
	}

	@Override
	protected int getId(Integer object) {
		return object;
	}

}
