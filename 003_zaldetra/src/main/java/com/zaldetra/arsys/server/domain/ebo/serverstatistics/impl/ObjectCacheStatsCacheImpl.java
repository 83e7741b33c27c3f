/*
 * Binds the generic EBOCacheImpl to CacheStatistics, passing the main cache, the id2nameCache and
 * nodeFqn to the superclass unchanged.
 */
package com.zaldetra.arsys.server.domain.ebo.serverstatistics.impl;

import com.zaldetra.arsys.server.domain.ebo.EBOCacheImpl;
import com.zaldetra.arsys.server.domain.ebo.serverstatistics.CacheStatistics;

import net.sf.ehcache.Ehcache;

public class ObjectCacheStatsCacheImpl extends EBOCacheImpl<CacheStatistics> {

    public ObjectCacheStatsCacheImpl(Ehcache cache, Ehcache id2nameCache, String nodeFqn ) {
        super(cache, id2nameCache, nodeFqn);
    }

}
