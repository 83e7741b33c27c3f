/*
 * Caches ApplicationContainer objects through ObjectCacheImpl, takes the id and name straight from
 * the container, and lists keys without a path filter.
 */
package com.zaldetra.arsys.server.cache.impl.ehcache;

import com.zaldetra.arsys.domain.container.ApplicationContainer;

import java.util.Collection;

import net.sf.ehcache.Ehcache;

public class ApplicationCacheImpl extends ObjectCacheImpl<ApplicationContainer>
{
    public ApplicationCacheImpl(Ehcache cache, Ehcache domainKeyCache, String nodeFqn, boolean stopReplicationInAppsUpgradeMode)
    {
        super(cache, domainKeyCache, nodeFqn, stopReplicationInAppsUpgradeMode);
    }

    @Override
    protected int getId(ApplicationContainer applicationContainer)
    {
        return applicationContainer.getId();
    }

    @Override
    protected String getName(ApplicationContainer applicationContainer)
    {
        return applicationContainer.getName();
    }

    @Override
	protected Collection<String> getAllElementKeys()
	{
		// Returns every key in the main cache, not only the keys under nodeFqn.
		return this.cache.getKeys();
	}
}
