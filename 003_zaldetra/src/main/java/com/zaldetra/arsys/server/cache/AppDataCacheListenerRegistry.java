/*
 * Declares how a listener is attached to a cache chosen by its name.
 */
package com.zaldetra.arsys.server.cache;

public interface AppDataCacheListenerRegistry {
    void registerCacheEventListener(String cacheName, AppDataCacheEventListener listener);
}
