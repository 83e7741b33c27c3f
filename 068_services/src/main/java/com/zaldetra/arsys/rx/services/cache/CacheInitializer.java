/*
 * Supplies a named cache's initial objects and loads a single entry of that cache by id.
 */
package com.zaldetra.arsys.rx.services.cache;

import java.util.Set;

public interface CacheInitializer {

    Set<Cacheable> getObjectsForInit(String cacheName);

    Cacheable get(String cacheName, String id);
}
