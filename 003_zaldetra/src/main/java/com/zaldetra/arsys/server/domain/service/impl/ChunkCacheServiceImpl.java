/*
 * Keeps the partial results of chunked operations in a shared ObjectCache of ChunkedItem between
 * calls of the same request. Every get and remove method looks the item up by the request id from
 * the CallContext, while every set method hands only the item to the cache and ignores the
 * context. All twelve operation kinds share the one cache and the same key, so the method name
 * does not separate entries: an item stored through setListEntriesChunks for request id R is what
 * getImagesChunks or removeAttachmentChunks would reach for R.
 */
package com.zaldetra.arsys.server.domain.service.impl;

import com.zaldetra.arsys.domain.chunk.ChunkedItem;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.server.cache.ObjectCache;
import com.zaldetra.arsys.server.domain.service.ChunkCacheService;

public class ChunkCacheServiceImpl implements ChunkCacheService {

    /**
     * Single store behind all thirty-six methods; none of them checks or wraps what the cache
     * returns, so its keying and its handling of a missing id decide these methods' results.
     */
    private final ObjectCache<ChunkedItem> cache;

    /**
     * The cache is supplied rather than created here, so whoever builds this service decides its
     * lifetime and who else shares it.
     */
    public ChunkCacheServiceImpl(ObjectCache<ChunkedItem> cache) {
        this.cache = cache;
    }

    @Override
    public ChunkedItem getListEntriesWithFieldsChunks(CallContext context) throws ARException {
        // The request id is the whole key; two calls carrying the same request id get the same
        // item, whatever operation they belong to.
        return cache.get(context.getRequestId());
    }

    @Override
    public ChunkedItem getEntriesFromMultipleFormsChunks(CallContext context) throws ARException {
        return cache.get(context.getRequestId());
    }

    @Override
    public ChunkedItem getMultipleEntriesChunks(CallContext context) throws ARException {
        return cache.get(context.getRequestId());
    }

    @Override
    public ChunkedItem getListEntriesChunks(CallContext context) throws ARException {
        return cache.get(context.getRequestId());
    }

    @Override
    public ChunkedItem getAttachmentChunks(CallContext context) throws ARException {
        return cache.get(context.getRequestId());
    }

    @Override
    public ChunkedItem getSupportFileChunks(CallContext context) throws ARException {
        return cache.get(context.getRequestId());
    }

    @Override
    public ChunkedItem getExportDefChunks(CallContext context) throws ARException {
        return cache.get(context.getRequestId());
    }

    @Override
    public ChunkedItem getExportFileChunks(CallContext context) throws ARException {
        return cache.get(context.getRequestId());
    }

    @Override
    public ChunkedItem getImportDefChunks(CallContext context) throws ARException {
        return cache.get(context.getRequestId());
    }

    @Override
    public ChunkedItem getImagesChunks(CallContext context) throws ARException {
        return cache.get(context.getRequestId());
    }

    @Override
    public ChunkedItem getListValuesFromEntriesChunks(CallContext context) throws ARException {
        return cache.get(context.getRequestId());
    }

    /**
     * List values from several schemas use the same key as the single-schema variant above, so the
     * two cannot both hold an item for one request.
     */
    @Override
    public ChunkedItem getListValuesFromMultiSchemaEntriesChunks(CallContext context) throws ARException {
        return cache.get(context.getRequestId());
    }

    /**
     * Like every set method here, this stores through cache.set with the item alone; for a later
     * get or remove with context.getRequestId() to find it, the cache must key the item by that
     * same request id.
     */
    @Override
    public void setListEntriesWithFieldsChunks(CallContext context, ChunkedItem chunkedData) throws ARException {
        cache.set(chunkedData);
    }

    @Override
    public void setEntriesFromMultipleFormsChunks(CallContext context, ChunkedItem chunkedData) throws ARException {
        cache.set(chunkedData);
    }

    @Override
    public void setMultipleEntriesChunks(CallContext context, ChunkedItem chunkedData) throws ARException {
        cache.set(chunkedData);
    }

    @Override
    public void setListEntriesChunks(CallContext context, ChunkedItem chunkedData) throws ARException {
        cache.set(chunkedData);
    }

    @Override
    public void setAttachmentChunks(CallContext context, ChunkedItem chunkedData) throws ARException {
        cache.set(chunkedData);
    }

    @Override
    public void setSupportFileChunks(CallContext context, ChunkedItem chunkedData) throws ARException {
        cache.set(chunkedData);
    }

    @Override
    public void setExportDefChunks(CallContext context, ChunkedItem chunkedData) throws ARException {
        cache.set(chunkedData);
    }

    @Override
    public void setExportFileChunks(CallContext context, ChunkedItem chunkedData) throws ARException {
        cache.set(chunkedData);
    }

    @Override
    public void setImportDefChunks(CallContext context, ChunkedItem chunkedData) throws ARException {
        cache.set(chunkedData);
    }

    @Override
    public void setImagesChunks(CallContext context, ChunkedItem chunkedData) throws ARException {
        cache.set(chunkedData);
    }

    @Override
    public void setListValuesFromEntriesChunks(CallContext context, ChunkedItem chunkedData) throws ARException {
        cache.set(chunkedData);
    }

    @Override
    public void setListValuesFromMultiSchemaEntriesChunks(CallContext context, ChunkedItem chunkedData) throws ARException {
        cache.set(chunkedData);
    }

    /**
     * Drops the item for this request; because the key is shared, this also removes anything
     * stored through any other set method for the same request id.
     */
    @Override
    public void removeListEntriesWithFieldsChunks(CallContext context) throws ARException {
        cache.remove(context.getRequestId());
    }

    @Override
    public void removeEntriesFromMultipleFormsChunks(CallContext context) throws ARException {
        cache.remove(context.getRequestId());
    }

    @Override
    public void removeMultipleEntriesChunks(CallContext context) throws ARException {
        cache.remove(context.getRequestId());
    }

    @Override
    public void removeListEntriesChunks(CallContext context) throws ARException {
        cache.remove(context.getRequestId());
    }

    @Override
    public void removeAttachmentChunks(CallContext context) throws ARException {
        cache.remove(context.getRequestId());
    }

    @Override
    public void removeSupportFileChunks(CallContext context) throws ARException {
        cache.remove(context.getRequestId());
    }

    @Override
    public void removeExportDefChunks(CallContext context) throws ARException {
        cache.remove(context.getRequestId());
    }

    @Override
    public void removeExportFileChunks(CallContext context) throws ARException {
        cache.remove(context.getRequestId());
    }

    @Override
    public void removeImportDefChunks(CallContext context) throws ARException {
        cache.remove(context.getRequestId());
    }

    /**
     * Removal is keyed only by request id, so what happens when nothing was stored for that id
     * depends on how the cache treats a missing key.
     */
    @Override
    public void removeImagesChunks(CallContext context) throws ARException {
        cache.remove(context.getRequestId());
    }

    @Override
    public void removeListValuesFromEntriesChunks(CallContext context) throws ARException {
        cache.remove(context.getRequestId());
    }

    @Override
    public void removeListValuesFromMultiSchemaEntriesChunks(CallContext context) throws ARException {
        cache.remove(context.getRequestId());
    }
}
