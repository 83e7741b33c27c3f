/*
 * Caches menu metadata with all of the base behaviour, and switches on the GUID index so that set
 * records GUID to id and GUID lookups work.
 */
package com.zaldetra.arsys.server.cache.impl.ehcache;

import com.zaldetra.arsys.domain.metadata.MetadataInfo;

import net.sf.ehcache.Ehcache;

public class MenuCacheImpl extends MetadataCacheImpl<MetadataInfo> {

	public MenuCacheImpl(Ehcache cache, Ehcache id2nameCache, String nodeFqn, boolean stopReplicationInAppsUpgradeMode) {
	    super(cache, id2nameCache, nodeFqn, stopReplicationInAppsUpgradeMode);
    }

	@Override
	public boolean isIdentifiableByGuid() {
		return true;
	}

}
