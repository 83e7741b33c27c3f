package com.zaldetra.arsys.server.domain.ebo.rls.impl;

import com.zaldetra.arsys.server.domain.ebo.EBOCacheImpl;
import com.zaldetra.arsys.server.domain.ebo.rls.RLSMigrationPending;

import net.sf.ehcache.Ehcache;

/**
 * This class is used to hold detailed information about the cache mechanism.
 */
public class RLSMigrationPendingCacheImpl extends EBOCacheImpl<RLSMigrationPending> {

    /**
     * @param elementCache
     * @param domainKeyElementCache
     * @param domainCachesNodeFqn
     */
    public RLSMigrationPendingCacheImpl(Ehcache elementCache, Ehcache domainKeyElementCache, String domainCachesNodeFqn) {
        // Passes everything to the base cache unchanged and keeps its default for the entry ID to
        // GUID mapping node.
        super(elementCache, domainKeyElementCache, domainCachesNodeFqn);
    }
}
