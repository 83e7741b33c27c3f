/*
 * Caches WorkflowInfo objects through MetadataCacheImpl and leaves id and name extraction to it.
 */
package com.zaldetra.arsys.server.cache.impl.ehcache;

import com.zaldetra.arsys.domain.workflow.WorkflowInfo;

import java.util.Collection;

import net.sf.ehcache.Ehcache;

public class ActiveLinkCacheImpl extends MetadataCacheImpl<WorkflowInfo>
{
    public ActiveLinkCacheImpl(Ehcache cache, Ehcache id2nameCache, String nodeFqn, boolean stopReplicationInAppsUpgradeMode)
    {
        super(cache, id2nameCache, nodeFqn, stopReplicationInAppsUpgradeMode);
    }

    @Override
    protected int getId(WorkflowInfo in)
    {
        return super.getId(in);
    }

    @Override
    protected String getName(WorkflowInfo in)
    {
        return super.getName(in);
    }

    /**
     * Returns every key in the main cache, not only those that start with nodeFqn; the overload
     * that takes a node path still filters.
     */
    @Override
	protected Collection<String> getAllElementKeys()
	{
		return this.cache.getKeys();
	}

}
