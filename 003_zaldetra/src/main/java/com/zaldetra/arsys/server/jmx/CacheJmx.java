/*
 * Exposes the cache manager's eviction region names and their sizes to JMX, passing each call
 * straight to the manager and returning its result as is.
 */
package com.zaldetra.arsys.server.jmx;

import com.zaldetra.arsys.server.cache.impl.ehcache.ARCacheManager;

import java.util.List;
import java.util.Map;

public class CacheJmx implements CacheJmxMBean {
	private final ARCacheManager cacheManager;

	public CacheJmx(ARCacheManager cacheManager) {
		super();
		this.cacheManager = cacheManager;
	}

	@Override
	public List<String> getEvictionRegions() {
		return cacheManager.getEvictionRegions();
	}

	@Override
	public Map<String, Integer> getSizeOfEvictionRegions() {
		return cacheManager.getSizeOfEvictionRegions();
	}

}
