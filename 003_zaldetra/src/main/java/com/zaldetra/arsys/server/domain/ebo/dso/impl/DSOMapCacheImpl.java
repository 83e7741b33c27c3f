/*
 * Specialises the generic EBO cache for DSOMap values, passing the main cache, the id-to-name
 * cache and nodeFqn unchanged to the base class.
 */
package com.zaldetra.arsys.server.domain.ebo.dso.impl;

import com.zaldetra.arsys.server.domain.ebo.EBOCacheImpl;
import com.zaldetra.arsys.server.domain.ebo.dso.DSOMap;

import net.sf.ehcache.Ehcache;

/**
 * Concrete DSO mapping cache implementation
 */
public class DSOMapCacheImpl extends EBOCacheImpl<DSOMap> {

    public DSOMapCacheImpl(final Ehcache cache, final Ehcache id2nameCache, final String nodeFqn) {
        super(cache, id2nameCache, nodeFqn);
    }
}
