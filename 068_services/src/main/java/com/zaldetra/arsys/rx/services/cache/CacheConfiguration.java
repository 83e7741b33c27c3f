/*
 * Holds the settings for one named cache: its name, its maximum size, the initializer that
 * supplies its entries, and whether changes are replicated or invalidated between copies. Both
 * constructors start the replication type at INVALIDATION.
 */
package com.zaldetra.arsys.rx.services.cache;

public final class CacheConfiguration {

    private String cacheName;
    private int maxSize;
    private CacheInitializer cacheInitializer;
    private ReplicationType replicationType;

    /**
     * Leaves maxSize at 0 and cacheInitializer null.
     */
    public CacheConfiguration(String cacheName) {
        this.replicationType = ReplicationType.INVALIDATION;
        this.cacheName = cacheName;
    }

    public CacheConfiguration(String cacheName, int maxSize, CacheInitializer cacheInitializer) {
        this.replicationType = ReplicationType.INVALIDATION;
        this.cacheName = cacheName;
        this.maxSize = maxSize;
        this.cacheInitializer = cacheInitializer;
    }

    public int getMaxSize() {
        return maxSize;
    }

    public String getCacheName() {
        return cacheName;
    }

    public CacheInitializer getCacheInitializer() {
        return cacheInitializer;
    }

    public ReplicationType getReplicationType() {
        return replicationType;
    }

    /**
     * The replication type is the only setting that can change after construction.
     */
    public void setReplicationType(ReplicationType replicationType) {
        this.replicationType = replicationType;
    }

    public static enum ReplicationType {
        REPLICATION,
        INVALIDATION;
    }
}
