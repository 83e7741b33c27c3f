/*
 * Declares callbacks for five events on application data cache entries: creation, update, removal,
 * expiry and eviction. Each callback gets the cache name, the key and the cached value.
 */
package com.zaldetra.arsys.server.cache;

import com.zaldetra.arsys.rx.services.cache.Cacheable;

public interface AppDataCacheEventListener {

   void entryCreated(String cacheName, String key, Cacheable cacheable);

   void entryUpdated(String cacheName, String key, Cacheable cacheable);

   void entryRemoved(String cacheName, String key, Cacheable cacheable);

   void entryExpired(String cacheName, String key, Cacheable cacheable);

   void entryEvicted(String cacheName, String key, Cacheable cacheable);

}
