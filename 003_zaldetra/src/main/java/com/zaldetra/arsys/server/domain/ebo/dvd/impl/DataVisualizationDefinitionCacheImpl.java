/*
 * An abstract, type-parameterized cache for definition objects that only narrows the element type
 * of the shared entry-backed cache and passes its three constructor arguments straight through.
 */
package com.zaldetra.arsys.server.domain.ebo.dvd.impl;

import com.zaldetra.arsys.server.domain.ebo.EBOCacheImpl;
import com.zaldetra.arsys.server.domain.ebo.dvd.DataVisualizationDefinition;

import net.sf.ehcache.Ehcache;

public abstract class DataVisualizationDefinitionCacheImpl<T extends DataVisualizationDefinition> extends EBOCacheImpl<T> {

    public DataVisualizationDefinitionCacheImpl(Ehcache cache, Ehcache id2nameCache, String ehcacheName) {
      super(cache, id2nameCache, ehcacheName);
    }

}
