/*
 * Connects the custom listener into Ehcache's RMI listener creation. The base factory's creation
 * hook is overridden to build a ServerGroupCacheManagerPeerListener. An UnknownHostException from
 * its constructor is wrapped in an unchecked CacheException that keeps the cause.
 */
package com.zaldetra.arsys.server.domain.servergroup.distribution;

import java.net.UnknownHostException;

import net.sf.ehcache.CacheException;
import net.sf.ehcache.CacheManager;
import net.sf.ehcache.distribution.CacheManagerPeerListener;
import net.sf.ehcache.distribution.RMICacheManagerPeerListenerFactory;

public class ServerGroupCacheManagerPeerListenerFactory extends RMICacheManagerPeerListenerFactory {

	@Override
	protected CacheManagerPeerListener doCreateCachePeerListener(String hostName, Integer port, Integer remoteObjectPort,
			CacheManager cacheManager, Integer socketTimeout) {
		try {
			return new ServerGroupCacheManagerPeerListener(hostName, port, remoteObjectPort, cacheManager, socketTimeout);
		} catch (UnknownHostException e) {
			throw new CacheException(
					"Unable to create CacheManagerPeerListener. Initial cause was " + e.getMessage(), e);
		}
	}

}
