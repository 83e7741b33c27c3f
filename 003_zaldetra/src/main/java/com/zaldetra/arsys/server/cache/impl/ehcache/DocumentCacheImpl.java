/*
 * Metadata cache for MetadataInfo objects that keeps all of MetadataCacheImpl's behaviour and only
 * reports true from isIdentifiableByGuid.
 */
package com.zaldetra.arsys.server.cache.impl.ehcache;

import com.zaldetra.arsys.domain.metadata.MetadataInfo;

import net.sf.ehcache.Ehcache;

public class DocumentCacheImpl extends MetadataCacheImpl<MetadataInfo> {

	public DocumentCacheImpl(Ehcache cache, Ehcache id2nameCache,
			final String nodeFqn,
			final boolean stopReplicationInAppsUpgradeMode) {
		super(cache, id2nameCache, nodeFqn, stopReplicationInAppsUpgradeMode);
	}

	@Override
	public boolean isIdentifiableByGuid() {
		return true;
	}
	
}
