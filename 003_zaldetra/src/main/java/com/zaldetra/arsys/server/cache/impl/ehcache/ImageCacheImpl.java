/*
 * Binds MetadataCacheImpl to MetadataInfo values, passing both Ehcache instances, the key prefix
 * and the replication flag unchanged to the superclass.
 */
package com.zaldetra.arsys.server.cache.impl.ehcache;

import com.zaldetra.arsys.domain.metadata.MetadataInfo;

import net.sf.ehcache.Ehcache;

public class ImageCacheImpl extends MetadataCacheImpl<MetadataInfo> {

    public ImageCacheImpl(Ehcache cache, Ehcache id2nameCache, String nodeFqn, boolean stopReplicationInAppsUpgradeMode) {
        super(cache, id2nameCache, nodeFqn, stopReplicationInAppsUpgradeMode);
    }
}
