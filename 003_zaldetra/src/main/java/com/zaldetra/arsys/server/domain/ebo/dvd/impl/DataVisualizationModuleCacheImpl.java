/*
 * A concrete cache for module objects that fixes the shared entry-backed cache to the module type
 * and passes the main cache, the id-to-name cache and the cache name straight to it.
 */
package com.zaldetra.arsys.server.domain.ebo.dvd.impl;

import com.zaldetra.arsys.server.domain.ebo.EBOCacheImpl;
import com.zaldetra.arsys.server.domain.ebo.dvd.DataVisualizationModule;

import net.sf.ehcache.Ehcache;

public class DataVisualizationModuleCacheImpl extends EBOCacheImpl<DataVisualizationModule> {

    public DataVisualizationModuleCacheImpl(Ehcache cache, Ehcache id2nameCache, String ehcacheName) {
      super(cache, id2nameCache, ehcacheName);
    }

}
