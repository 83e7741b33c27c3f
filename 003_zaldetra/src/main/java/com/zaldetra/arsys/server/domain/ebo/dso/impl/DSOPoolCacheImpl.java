/*
 * Entry-backed cache for DSO pool objects that adds nothing to EBOCacheImpl beyond fixing its
 * element type.
 */
package com.zaldetra.arsys.server.domain.ebo.dso.impl;

import com.zaldetra.arsys.server.domain.ebo.EBOCacheImpl;
import com.zaldetra.arsys.server.domain.ebo.dso.DSOPool;

import net.sf.ehcache.Ehcache;

/**
 *
 * DSOPoolCache implementation.
 */
public class DSOPoolCacheImpl extends EBOCacheImpl<DSOPool> {
    /**
     * Creates an instance of DSOPoolCacheImpl
     */
    public DSOPoolCacheImpl(final Ehcache cache, final Ehcache id2nameCache, final String nodeFqn) {
        // Hands the main cache, the id-to-name cache and the node name to the base cache
        // unchanged.
        super(cache, id2nameCache, nodeFqn);
    }
}
