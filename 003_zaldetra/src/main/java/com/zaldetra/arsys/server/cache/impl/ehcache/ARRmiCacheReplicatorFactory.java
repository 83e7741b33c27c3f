package com.zaldetra.arsys.server.cache.impl.ehcache;

import java.util.Properties;

import net.sf.ehcache.event.CacheEventListener;
import net.sf.ehcache.event.CacheEventListenerFactory;
import net.sf.ehcache.distribution.RMICacheReplicatorFactory;
import net.sf.ehcache.distribution.RMISynchronousCacheReplicator;

/**
 * Creates the RMI replicators of the replicated caches. It reads the same properties as Ehcache's
 * own RMI replicator factory, with the same defaults; asynchronous replication goes through
 * {@link ARRmiAsynchronousCacheReplicator}, which leaves out the events the server group does not
 * replicate, and synchronous replication through Ehcache's synchronous replicator.
 */
public class ARRmiCacheReplicatorFactory extends CacheEventListenerFactory {

    private final ReplicatorProperties replicatorProperties = new ReplicatorProperties();

    @Override
    public CacheEventListener createCacheEventListener(Properties properties) {
        return replicatorProperties.createReplicator(properties);
    }

    /**
     * Ehcache's factory builds its replicators in a final method, so its property readers are used
     * from this subclass and the replicator is built here.
     */
    private static final class ReplicatorProperties extends RMICacheReplicatorFactory {

        CacheEventListener createReplicator(Properties properties) {
            boolean replicatePuts = extractReplicatePuts(properties);
            boolean replicatePutsViaCopy = extractReplicatePutsViaCopy(properties);
            boolean replicateUpdates = extractReplicateUpdates(properties);
            boolean replicateUpdatesViaCopy = extractReplicateUpdatesViaCopy(properties);
            boolean replicateRemovals = extractReplicateRemovals(properties);
            if (extractReplicateAsynchronously(properties)) {
                return new ARRmiAsynchronousCacheReplicator(replicatePuts, replicatePutsViaCopy, replicateUpdates,
                        replicateUpdatesViaCopy, replicateRemovals, extractReplicationIntervalMilis(properties),
                        extractMaximumBatchSize(properties));
            }
            return new RMISynchronousCacheReplicator(replicatePuts, replicatePutsViaCopy, replicateUpdates,
                    replicateUpdatesViaCopy, replicateRemovals);
        }
    }
}
