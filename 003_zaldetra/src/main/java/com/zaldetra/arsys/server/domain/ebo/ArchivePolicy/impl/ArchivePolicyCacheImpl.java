/*
 * Specialises the generic entry-backed object cache for archive policies and supplies each
 * policy's getName() value as its name to the base class.
 */
package com.zaldetra.arsys.server.domain.ebo.ArchivePolicy.impl;

import com.zaldetra.arsys.server.domain.ebo.ArchivePolicy.ArchivePolicy;
import com.zaldetra.arsys.server.domain.ebo.EBOCacheImpl;

import net.sf.ehcache.Ehcache;

public class ArchivePolicyCacheImpl extends EBOCacheImpl<ArchivePolicy> {

    public ArchivePolicyCacheImpl(Ehcache cache, Ehcache domainKeyCache, String replicaNodeFqn) {
        super(cache, domainKeyCache, replicaNodeFqn);
    }

    @Override
    protected String getName(ArchivePolicy object) {
        return object.getName();
    }
    
}
