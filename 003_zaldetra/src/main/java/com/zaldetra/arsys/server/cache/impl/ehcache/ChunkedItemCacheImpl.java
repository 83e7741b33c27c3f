/*
 * Caches ChunkedItem objects through ObjectCacheImpl and uses the numeric id as both the id and
 * the name.
 */
package com.zaldetra.arsys.server.cache.impl.ehcache;

import com.zaldetra.arsys.domain.chunk.ChunkedItem;

import net.sf.ehcache.Ehcache;

public class ChunkedItemCacheImpl extends ObjectCacheImpl<ChunkedItem>
{
    public ChunkedItemCacheImpl(Ehcache cache, Ehcache domainKeyCache, String nodeFqn, boolean stopReplicationInAppsUpgradeMode)
    {
        super(cache, domainKeyCache, nodeFqn, stopReplicationInAppsUpgradeMode);
    }

    @Override
    protected String getName(ChunkedItem item)
    {
        // The name is the id in decimal form, so id 42 gives the name "42".
        return Integer.toString(item.getId());
    }

    @Override
    protected int getId(ChunkedItem item)
    {
        return item.getId();
    }
}
