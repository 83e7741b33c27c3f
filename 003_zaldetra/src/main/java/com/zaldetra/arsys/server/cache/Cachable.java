/*
 * Declares operations for invalidating and reloading a cache.
 */
package com.zaldetra.arsys.server.cache;

import com.zaldetra.arsys.domain.etc.ARException;

public interface Cachable {
    void invalidateCache() throws ARException;

    void invalidateCacheInTransaction() throws ARException;

    void reloadCache(final boolean flag) throws ARException;

    /**
     * The default does nothing and declares no ARException, so implementors may leave it out.
     */
    default void reloadCacheInShortTransactions(final boolean enabled) {
    }

    void invalidateAndReloadNameIdCache() throws ARException;
}
