/*
 * Metadata cache for process definitions that reports itself identifiable by GUID; storage and the
 * identifier-to-name cache are handled entirely by the inherited MetadataCacheImpl.
 */
package com.zaldetra.arsys.server.cache.impl.ehcache;

import com.zaldetra.arsys.domain.metadata.MetadataInfo;

import net.sf.ehcache.Ehcache;

public class ProcessCacheImpl extends MetadataCacheImpl<MetadataInfo> {

	private static final String PREFIX_ID_BY_GUID = "IdByGuid";

	public ProcessCacheImpl(Ehcache cache, Ehcache id2nameCache, String nodeFqn, boolean stopReplicationInAppsUpgradeMode) {
		super(cache, id2nameCache, nodeFqn, stopReplicationInAppsUpgradeMode);
	}

	@Override
	public boolean isIdentifiableByGuid() {
		return true;
	}

}
