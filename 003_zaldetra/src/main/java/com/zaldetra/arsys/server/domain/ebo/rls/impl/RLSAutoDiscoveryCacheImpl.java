package com.zaldetra.arsys.server.domain.ebo.rls.impl;

import com.zaldetra.arsys.server.domain.ebo.EBOCacheImpl;
import com.zaldetra.arsys.server.domain.ebo.rls.RLSAutoDiscovery;

import net.sf.ehcache.Ehcache;

/**
 * The Class RLSAutoDiscoveryCacheImpl is used to hold detailed information about the cache mechanism.
 */
public class RLSAutoDiscoveryCacheImpl extends EBOCacheImpl<RLSAutoDiscovery> {

	/**
	 * Constructor of the RLSAutoDiscoveryCacheImpl class
	 *
	 * @param elementCache
	 * @param domainKeyElementCache
	 * @param domainCachesNodeFqn
	 */
	public RLSAutoDiscoveryCacheImpl(final Ehcache elementCache, final Ehcache domainKeyElementCache,
			final String domainCachesNodeFqn) {
		// Adds no behaviour of its own. Because it has no override, the base cache's default for
		// the mapping node applies.
		super(elementCache, domainKeyElementCache, domainCachesNodeFqn);
	}
}
