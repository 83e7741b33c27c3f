/*
 * Declares a generic cache of objects built on DataAccessBase. Entries can be invalidated by int
 * ID or by name, and a separate ID-to-name mapping is kept. It also supports staging into a
 * temporary cache, holds a sorted set of timestamps, and has switches for a local cache mode and a
 * database fallback.
 */
package com.zaldetra.arsys.server.cache;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.server.dataaccess.DataAccessBase;
import com.zaldetra.arsys.server.internal.IntermediateCacheObject;

import java.util.Collection;
import java.util.SortedSet;

public interface ObjectCache<T> extends DataAccessBase<T> {
    /**
     * The constant -1 is visible to every implementor and marks an object ID as invalid.
     */
    public static final int INVALID_OBJECT_ID = -1;

    void putIdToNameMapping(final int id, final String name) throws ARException;

    void removeIdToNameMapping(final int id) throws ARException;

    void invalidate(final int id) throws ARException;

    void invalidate(final String name) throws ARException;

    /**
     * The boolean flag is also taken by addToTempCache.
     */
    void set(final T object, final boolean flag) throws ARException;

    Collection<T> getAllCached();

    void removeAll() throws ARException;

    IntermediateCacheObject addToTempCache(final T object, final boolean flag) throws ARException;

    SortedSet<Long> getTimestamps() throws ARException;

    void setTimestamps(final SortedSet<Long> timestamps) throws ARException;

    void setLocalCacheMode(final boolean localCacheMode);

    boolean isUseDBFallback();

    void setUseDBFallback(final boolean useDBFallback);
}
