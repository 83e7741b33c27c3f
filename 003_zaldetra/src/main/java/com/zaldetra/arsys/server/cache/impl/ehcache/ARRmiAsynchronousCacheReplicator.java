/*
 * Extends Ehcache's asynchronous RMI replicator so that each event passes a server-group check
 * before it is queued. With a ServerGroupCacheManagerPeerProvider registered under "RMI", messages
 * are dropped when there are no peers or replication is disabled for them, and in apps upgrade
 * mode each queued message is logged. With any other provider type, messages are queued unchanged.
 */
package com.zaldetra.arsys.server.cache.impl.ehcache;

import com.zaldetra.arsys.server.domain.servergroup.distribution.ServerGroupCacheManagerPeerProvider;
import com.zaldetra.arsys.server.domain.service.impl.ServerGroupServiceImpl;
import com.zaldetra.arsys.server.logger.ServerGroupLogger;

import net.sf.ehcache.Ehcache;
import net.sf.ehcache.distribution.CacheManagerPeerProvider;
import net.sf.ehcache.distribution.RMIAsynchronousCacheReplicator;
import net.sf.ehcache.distribution.RmiEventMessage;

public class ARRmiAsynchronousCacheReplicator
    extends RMIAsynchronousCacheReplicator {
	private static final ServerGroupLogger LOGGER = new ServerGroupLogger(ServerGroupServiceImpl.class);
    public ARRmiAsynchronousCacheReplicator(final boolean replicatePuts, final boolean replicatePutsViaCopy, final boolean replicateUpdates, final boolean replicateUpdatesViaCopy, final boolean replicateRemovals, final int replicationInterval, final int maximumBatchSize) {
        // Passes all replication settings unchanged to the Ehcache superclass.
        super(replicatePuts, replicatePutsViaCopy, replicateUpdates, replicateUpdatesViaCopy, replicateRemovals, replicationInterval, maximumBatchSize);
    }

    @Override
    protected void addToReplicationQueue(final RmiEventMessage eventMessage)
    {
        Ehcache ehcache = eventMessage.getEhcache();
		// The provider is looked up on each call through the message's own cache, so the check
		// follows whichever cache manager owns that cache.
		CacheManagerPeerProvider peerProvider = ehcache.getCacheManager().getCacheManagerPeerProvider("RMI");
		
		if (peerProvider instanceof ServerGroupCacheManagerPeerProvider) {
			ServerGroupCacheManagerPeerProvider arPeerProvider = (ServerGroupCacheManagerPeerProvider)peerProvider;
			// Skip replication when there are no peers or it is disabled for this message
			if (!arPeerProvider.hasPeers() || arPeerProvider.isDisableCacheReplication(eventMessage))
			{
				return;
			}
			
			// Upgrade mode only adds logging; the message still reaches the queue below.
			if (arPeerProvider.isAppsUpgradeModeOn()) {
				if (LOGGER.isInfoEnabled()) {
					StringBuilder logBuilder = new StringBuilder().append("[Apps ZDT Upgrade] Replicating cache - ")
							.append(ehcache.getName())
							.append(". For message - ")
							.append(eventMessage.getElement());
					LOGGER.info(null, logBuilder.toString());
				}
			}
		}

        super.addToReplicationQueue(eventMessage);
    }
}
