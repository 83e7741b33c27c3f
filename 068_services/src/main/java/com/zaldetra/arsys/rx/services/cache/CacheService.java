/*
 * Declares operations on named caches: creating one from a CacheConfiguration, adding, updating,
 * reading and deleting entries by id, and clearing, checking or dropping a whole cache.
 */
package com.zaldetra.arsys.rx.services.cache;

import java.util.Set;

public interface CacheService {

    void createCache(CacheConfiguration configuration);

    void create(String cacheName, Cacheable object);

    void update(String cacheName, Cacheable object);

    void delete(String cacheName, String id);

    Cacheable get(String cacheName, String id);

    Set<Cacheable> getAll(String cacheName);

    void deleteAll(String cacheName);

    boolean cacheExists(String cacheName);

    void deleteCache(String cacheName);

    /**
     * Reset cache content.
     */
    void resetCache(String cacheName);

}
