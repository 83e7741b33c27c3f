/*
 * Caches alias mappings through EBOCacheImpl, passing the main cache, the domain-key cache and the
 * GUID node name on unchanged, and answers true when the base class asks whether an
 * entry-id-to-GUID mapping node exists.
 */
package com.zaldetra.arsys.server.domain.ebo.aliasmapping.impl;

import com.zaldetra.arsys.server.domain.ebo.EBOCacheImpl;
import com.zaldetra.arsys.server.domain.ebo.aliasmapping.AliasMapping;

import net.sf.ehcache.Ehcache;

public class AliasMappingCacheImpl extends EBOCacheImpl<AliasMapping> {

    public AliasMappingCacheImpl(Ehcache cache, Ehcache domainKeyCache, String guidNodeFQN) {
        super(cache, domainKeyCache, guidNodeFQN);
    }

    @Override
    protected boolean hasEntryIdToGUIDMappingNode() {
        return true;
    }

}
