/*
 * Implements every listener callback with an empty body. A subclass then overrides only the events
 * it needs and inherits no-ops for the rest.
 */
package com.zaldetra.arsys.server.cache;

import com.zaldetra.arsys.rx.services.cache.Cacheable;

public class AppDataCacheEventListenerAdapter implements AppDataCacheEventListener {

    /**
     * Every override here does nothing, so a plain instance of this adapter ignores all events.
     */
    @Override
    public void entryCreated(String cacheName, String key, Cacheable cacheable) {

    }

    @Override
    public void entryUpdated(String cacheName, String key, Cacheable cacheable) {

    }

    @Override
    public void entryRemoved(String cacheName, String key, Cacheable cacheable) {

    }

    @Override
    public void entryExpired(String cacheName, String key, Cacheable cacheable) {

    }

    @Override
    public void entryEvicted(String cacheName, String key, Cacheable cacheable) {

    }
}
