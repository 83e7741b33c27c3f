/*
 * Extends the object cache for metadata infos. It adds bulk insertion, a temporary cache staged
 * through IntermediateCacheObject, a disabled bundle scope stored per name, and lookups of ID and
 * name by GUID.
 */
package com.zaldetra.arsys.server.cache;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.metadata.MetadataInfo;
import com.zaldetra.arsys.server.internal.IntermediateCacheObject;

import java.util.Collection;

public interface MetadataCache<T extends MetadataInfo> extends ObjectCache<T> {
    void putMetadataInfos(final Collection<T> metadataInfos, final boolean flag) throws ARException;

    /**
     * Accepts the same IntermediateCacheObject type that ObjectCache.addToTempCache returns.
     */
    void setFromTempCache(final IntermediateCacheObject cacheObject);

    /**
     * Reads from the temporary cache using both an int ID and a name.
     */
    T getFromTempCache(final int id, final String name) throws ARException;

    Collection<Integer> getAllIdsFromDomainKeyCache();

    void invalidateAll() throws ARException;

    void putDisabledBundleScopeByName(final String name, final String bundleScope) throws ARException;

    void removeDisabledBundleScopeByName(final String name) throws ARException;

    String getDisabledBundleScopeByName(final String name) throws ARException;

    boolean isIdentifiableByGuid();

    /**
     * Returns a primitive int; ObjectCache declares INVALID_OBJECT_ID, -1, as the int that marks
     * an invalid ID.
     */
    int getIdByGuid(final String guid) throws ARException;

    String getNameByGuid(final String guid) throws ARException;

    void removeIdByGuid(final String guid) throws ARException;
}
