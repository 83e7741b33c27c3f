/*
 * Ignores the configured properties and always returns a new ServerGroupCacheManagerPeerProvider
 * bound to the given CacheManager.
 */
package com.zaldetra.arsys.server.domain.servergroup.distribution;

import java.util.Properties;

import net.sf.ehcache.CacheManager;
import net.sf.ehcache.distribution.CacheManagerPeerProvider;
import net.sf.ehcache.distribution.CacheManagerPeerProviderFactory;

public class ServerGroupCacheManagerPeerProviderFactory extends CacheManagerPeerProviderFactory {

	@Override
	public CacheManagerPeerProvider createCachePeerProvider(CacheManager cacheManager,
			Properties properties) {
		return new ServerGroupCacheManagerPeerProvider(cacheManager);
	}

}
