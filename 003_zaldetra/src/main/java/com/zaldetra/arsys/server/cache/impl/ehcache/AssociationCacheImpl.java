/*
 * Caches AssociationInfo objects through MetadataCacheImpl, leaves id and name extraction to it,
 * and reports that associations can be identified by GUID.
 */
package com.zaldetra.arsys.server.cache.impl.ehcache;

import com.zaldetra.arsys.domain.association.AssociationInfo;

import net.sf.ehcache.Ehcache;

public class AssociationCacheImpl extends MetadataCacheImpl<AssociationInfo>
{
    private static final String PREFIX_ID_BY_GUID = "IdByGuid";

    public AssociationCacheImpl(Ehcache cache, Ehcache id2nameCache, String nodeFqn, boolean stopReplicationInAppsUpgradeMode)
    {
        super(cache, id2nameCache, nodeFqn, stopReplicationInAppsUpgradeMode);
    }

    @Override
    protected int getId(AssociationInfo in)
    {
        return super.getId(in);
    }

    @Override
    protected String getName(AssociationInfo in)
    {
        return super.getName(in);
    }

    @Override
    public boolean isIdentifiableByGuid()
    {
        // Overrides the MetadataCacheImpl answer so that associations are identifiable by GUID.
        return true;
    }
}
