package com.zaldetra.arsys.rx.services.cachesync;

/**
 * Synchronizes a cache of this server with the other servers of its group.
 */
public interface CacheSyncService {

    /**
     * Synchronizes the cache of the given name.
     */
    void syncCache(String cacheName);
}
