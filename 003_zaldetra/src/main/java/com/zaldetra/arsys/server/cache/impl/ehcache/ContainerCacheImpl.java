/*
 * Caches ContainerInfo objects through MetadataCacheImpl and leaves id and name extraction
 * unchanged in the superclass.
 */
package com.zaldetra.arsys.server.cache.impl.ehcache;

import com.zaldetra.arsys.domain.container.ContainerInfo;

import net.sf.ehcache.Ehcache;

public class ContainerCacheImpl extends MetadataCacheImpl<ContainerInfo>
{
    public ContainerCacheImpl(Ehcache cache, Ehcache id2nameCache, String nodeFqn, boolean stopReplicationInAppsUpgradeMode)
    {
        super(cache, id2nameCache, nodeFqn, stopReplicationInAppsUpgradeMode);
    }

    @Override
    protected int getId(ContainerInfo in)
    {
        // Delegates to MetadataCacheImpl and adds no container-specific rule.
        return super.getId(in);
    }

    @Override
    protected String getName(ContainerInfo in)
    {
        return super.getName(in);
    }
}
