package com.zaldetra.arsys.server.jmx;

import java.util.List;
import java.util.Map;

/**
 * Read-only management view of the cache's eviction regions and their sizes.
 */
public interface CacheJmxMBean {
	/**
	 * Get a list of names of defined eviction regions
	 */
	List<String> getEvictionRegions();

	/**
	 * Get a map where key is a name of an eviction region and value is a size
	 * of that region
	 */
	Map<String, Integer> getSizeOfEvictionRegions();
}
