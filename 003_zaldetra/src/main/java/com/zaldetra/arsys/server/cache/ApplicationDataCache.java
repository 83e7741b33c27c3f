/*
 * Declares a cache of Cacheable values that are fetched and removed by string key. It also offers
 * an initialization check, a bulk read, removal of all entries and listener registration.
 */
package com.zaldetra.arsys.server.cache;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.rx.services.cache.Cacheable;

import java.util.Set;

public interface ApplicationDataCache {

    boolean isInitialized();

    Cacheable get(String key) throws ARException;

    /**
     * No key is passed here; set takes only the value.
     */
    void set(Cacheable cacheable) throws ARException;

    void remove(String key) throws ARException;

    Set<Cacheable> getAll();

    void removeAll() throws ARException;

    void initialize(boolean populateEnabledRemoteServers) throws ARException;

    void registerCacheEventListener(AppDataCacheEventListener eventListener);
}
