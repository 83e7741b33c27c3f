/*
 * Serves the platform's application-data cache API. Each cache name is resolved to a fully
 * qualified name, cache lifecycle goes to ArApplicationDataCacheRepository, and item operations go
 * to the ApplicationDataCache it returns. A name without an inner colon gets the calling thread's
 * default bundle scope as a prefix, so the same short name can reach different caches on different
 * threads. The item operations and the entry wipe inside resetCache run through
 * ARTransactionalManager, and failures reach callers as RxFrameworkException, with ARException
 * wrapped inside it.
 */
package com.zaldetra.arsys.server.rx.services.cache;

import com.zaldetra.arsys.common.threadlocal.ThreadLocalContext;
import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.rx.services.cache.CacheConfiguration;
import com.zaldetra.arsys.rx.services.cache.CacheInitializer;
import com.zaldetra.arsys.rx.services.cache.CacheService;
import com.zaldetra.arsys.rx.services.cache.Cacheable;
import com.zaldetra.arsys.rx.services.cache.PermissionItem;
import com.zaldetra.arsys.server.cache.AppDataCacheEventListener;
import com.zaldetra.arsys.server.cache.AppDataCacheListenerRegistry;
import com.zaldetra.arsys.server.cache.ApplicationDataCache;
import com.zaldetra.arsys.server.internal.annotation.CacheOnlyTransactional;
import com.zaldetra.arsys.server.internal.aspects.ARTransactionalManager;
import com.zaldetra.arsys.server.rx.services.RxFrameworkException;
import com.zaldetra.arsys.server.rx.services.cache.repository.ArApplicationDataCacheRepository;

import java.util.Set;
import java.util.stream.Collectors;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.slf4j.Logger;

/**
 * Implementation class for platform cache service to be used internally.
 * <p>
 * This class is responsible for delegating to the appropriate implementations of cache repository to serve request for
 * cache creation, deleteCache, cache operations etc.
 * <p>
 * Each CacheOnlyTransactional method hands its body (the matching _aroundBody method) to
 * ARTransactionalManager in a closure, so that it runs inside a cache transaction.
 */
public class ApplicationDataCacheServiceImpl implements CacheService, AppDataCacheListenerRegistry {

    private static final Logger LOGGER = PlatformLogFactory.getCommonLogger(ApplicationDataCacheServiceImpl.class);
    /**
     * createCache passes this fixed value as the first argument of every new
     * ArAppDataCacheConfigurationImpl, whatever size the request asks for.
     */
    private static final int MAX_CACHE_SIZE_LIMIT_IN_MB = 20;
    /**
     * Used only when the configuration reports a max size of 0: getMaxSize() of 0 gives a cache of
     * 10, while 15 is kept as 15.
     */
    private static final int DEFAULT_CACHE_SIZE_IN_MB = 10;
    /**
     * Holds every cache by its qualified name; creation, lookup, removal and listener registration
     * all go through it.
     */
    private ArApplicationDataCacheRepository applicationDataCacheRepository;

    /**
     * Static join-point descriptions, one per transactional wrapper, filled in by ajc$preClinit: 0
     * create, 1 update, 2 delete, 3 get, 4 getAll, 5 deleteAll, 6 removeAllInTransaction.
     */
    private static JoinPoint.StaticPart ajc$tjp_0;
    private static JoinPoint.StaticPart ajc$tjp_1;
    private static JoinPoint.StaticPart ajc$tjp_2;
    private static JoinPoint.StaticPart ajc$tjp_3;
    private static JoinPoint.StaticPart ajc$tjp_4;
    private static JoinPoint.StaticPart ajc$tjp_5;
    private static JoinPoint.StaticPart ajc$tjp_6;

    static {
        // Must run before any wrapper call, since each wrapper hands one of the ajc$tjp fields to
        // Factory.makeJP.
        ajc$preClinit();
    }

    public ApplicationDataCacheServiceImpl(ArApplicationDataCacheRepository applicationDataCacheRepository) {
        this.applicationDataCacheRepository = applicationDataCacheRepository;
    }

    /**
     * Synchronized on the same instance monitor as cacheExists, so two concurrent calls through
     * this instance cannot both pass the existence check for one name and both create it.
     */
    @Override
    public synchronized void createCache(CacheConfiguration cacheConfiguration) {
        ARException arException;
        // Checked first because the cache name is read from the configuration on the next line.
        if (cacheConfiguration == null) {
            arException = new ARException(2, 326,
                    "CacheConfiguration is null");
            throw new RxFrameworkException(arException);
        }
        // Resolved here and again inside cacheExists; an already qualified name such as
        // bundleA:orders passes through the second resolution unchanged.
        final String fqnCacheName = getFqnCache(cacheConfiguration.getCacheName());
        // An existing cache is an error (9918); it is never replaced or reconfigured.
        if (cacheExists(fqnCacheName)) {
            arException = new ARException(2, 9918, "Name : " + fqnCacheName);
            throw new RxFrameworkException(arException);
        }
        try {
            final CacheConfiguration.ReplicationType replicationType = cacheConfiguration.getReplicationType();
            // Any replication type other than REPLICATION, null included, maps to INVALIDATION.
            final ArAppDataCacheConfiguration.ReplicationTypeStrategy replicationStrategy = replicationType == CacheConfiguration.ReplicationType.REPLICATION ? ArAppDataCacheConfiguration.ReplicationTypeStrategy.REPLICATION : ArAppDataCacheConfiguration.ReplicationTypeStrategy.INVALIDATION;
            ArAppDataCacheConfiguration appDataCacheConfig = new ArAppDataCacheConfigurationImpl(MAX_CACHE_SIZE_LIMIT_IN_MB, replicationStrategy);
            int providedMaxSize = (cacheConfiguration != null) ? cacheConfiguration.getMaxSize() : 0;
            appDataCacheConfig.setMaxSize((providedMaxSize == 0) ? DEFAULT_CACHE_SIZE_IN_MB : providedMaxSize);
            CacheInitializer cacheInitializer = cacheConfiguration.getCacheInitializer();
            LOGGER.info("Creating cache with given parameters : " + "Cache name : " + fqnCacheName + ", " + "Cache Initializer : " + (cacheInitializer != null ? cacheInitializer.getClass().getName() : null) + ", Cache max-size : " + appDataCacheConfig.getMaxSize());
            // The new cache is initialized right away with false; resetCache later calls
            // initialize(true) after clearing the entries.
            ApplicationDataCache applicationDataCache = applicationDataCacheRepository.createCache(fqnCacheName, cacheInitializer, appDataCacheConfig);
            applicationDataCache.initialize(false);
        } catch (ARException e) {
            // Checked ARException from the repository or from initialize leaves as unchecked
            // RxFrameworkException.
            throw new RxFrameworkException(e);
        }
    }

    /**
     * Builds a JoinPoint from ajc$tjp_0, this and the arguments, and the manager runs
     * create_aroundBody0 inside a cache-only transaction.
     */
    @CacheOnlyTransactional
    @Override
    public void create(String cacheName, Cacheable object) {
        try {
            JoinPoint jp = Factory.makeJP(ajc$tjp_0, this, this, cacheName, object);
            ARTransactionalManager.aspectOf().manageCacheOnlyTransaction(
                    new ApplicationDataCacheServiceImpl$AjcClosure1(new Object[] { this, cacheName, object, jp }).linkClosureAndJoinPoint(69648));
        } catch (Throwable t) {
            // Anything thrown inside the transaction, including the body's RxFrameworkException,
            // comes back out unchanged through rethrow$.
            throw rethrow$(t);
        }
    }

    /**
     * Insert-only: an id already present in the cache is rejected with 9915 and is never
     * overwritten.
     */
    static final void create_aroundBody0(ApplicationDataCacheServiceImpl ajc$this, String cacheName, Cacheable object, JoinPoint jp) {
        // Object id cannot be null/empty
        if (object == null || object.getId() == null || object.getId().isEmpty()) {
            ARException e = new ARException(2, 9179, "Object / Key is null / empty");
            throw new RxFrameworkException(e);
        }
        // May be null, but throwCacheNotFoundException always throws, so appDataCache is non-null
        // past the check below.
        ApplicationDataCache appDataCache = ajc$this.getApplicationDataCache(cacheName);
        if (appDataCache == null) {
            // Raise exception
            ajc$this.throwCacheNotFoundException(cacheName);
        }
        try {
            // First check if the object is already present in cache
            final Cacheable cacheable = appDataCache.get(object.getId());
            if (cacheable != null) {
                // Throw exception
                ARException e = new ARException(2, 9915,
                        "Id : " + object.getId());
                throw new RxFrameworkException(e);
            }
            appDataCache.set(object);
        } catch (ARException e) {
            throw new RxFrameworkException(e);
        }
    }

    @CacheOnlyTransactional
    @Override
    public void update(String cacheName, Cacheable object) {
        try {
            JoinPoint jp = Factory.makeJP(ajc$tjp_1, this, this, cacheName, object);
            ARTransactionalManager.aspectOf().manageCacheOnlyTransaction(
                    new ApplicationDataCacheServiceImpl$AjcClosure3(new Object[] { this, cacheName, object, jp }).linkClosureAndJoinPoint(69648));
        } catch (Throwable t) {
            throw rethrow$(t);
        }
    }

    /**
     * Replace-only: when nothing is stored under object.getId(), the call returns without storing
     * anything and without failing.
     */
    static final void update_aroundBody2(ApplicationDataCacheServiceImpl ajc$this, String cacheName, Cacheable object, JoinPoint jp) {
        ApplicationDataCache appDataCache = ajc$this.getApplicationDataCache(cacheName);
        if (appDataCache == null) {
            // Raise exception
            ajc$this.throwCacheNotFoundException(cacheName);
        }
        try {
            // First check if the object is already present in cache
            final Cacheable cacheable = appDataCache.get(object.getId());
            if (cacheable != null) {
                // validate permissions
                ajc$this.validatePermissions(cacheable, PermissionItem.PermissionLevel.READ_WRITE);
                appDataCache.set(object);
            }
        } catch (ARException e) {
            throw new RxFrameworkException(e);
        }
    }

    @CacheOnlyTransactional
    @Override
    public void delete(String cacheName, String id) {
        try {
            JoinPoint jp = Factory.makeJP(ajc$tjp_2, this, this, cacheName, id);
            ARTransactionalManager.aspectOf().manageCacheOnlyTransaction(
                    new ApplicationDataCacheServiceImpl$AjcClosure5(new Object[] { this, cacheName, id, jp }).linkClosureAndJoinPoint(69648));
        } catch (Throwable t) {
            throw rethrow$(t);
        }
    }

    /**
     * A missing id is a no-op; only an unknown cache raises 9919.
     */
    static final void delete_aroundBody4(ApplicationDataCacheServiceImpl ajc$this, String cacheName, String id, JoinPoint jp) {
        ApplicationDataCache appDataCache = ajc$this.getApplicationDataCache(cacheName);
        if (appDataCache == null) {
            // Raise exception
            ajc$this.throwCacheNotFoundException(cacheName);
        }
        try {
            // First check if the object is already present in cache
            final Cacheable cacheable = appDataCache.get(id);
            if (cacheable != null) {
                // validate permissions
                ajc$this.validatePermissions(cacheable, PermissionItem.PermissionLevel.READ_WRITE);
                appDataCache.remove(id);
            }
        } catch (ARException e) {
            throw new RxFrameworkException(e);
        }
    }

    @CacheOnlyTransactional
    @Override
    public Cacheable get(String cacheName, String id) {
        try {
            JoinPoint jp = Factory.makeJP(ajc$tjp_3, this, this, cacheName, id);
            return (Cacheable) ARTransactionalManager.aspectOf().manageCacheOnlyTransaction(
                    new ApplicationDataCacheServiceImpl$AjcClosure7(new Object[] { this, cacheName, id, jp }).linkClosureAndJoinPoint(69648));
        } catch (Throwable t) {
            throw rethrow$(t);
        }
    }

    /**
     * Whatever the cache returns for the id goes straight to the caller, including the null that
     * update and delete treat as absent.
     */
    static final Cacheable get_aroundBody6(ApplicationDataCacheServiceImpl ajc$this, String cacheName, String id, JoinPoint jp) {
        ApplicationDataCache appDataCache = ajc$this.getApplicationDataCache(cacheName);
        if (appDataCache == null) {
            // Raise exception
            ajc$this.throwCacheNotFoundException(cacheName);
        }
        try {
            return appDataCache.get(id);
        } catch (ARException e) {
            throw new RxFrameworkException(e);
        }
    }

    /**
     * The unchecked cast is needed because the manager returns a plain object; getAll_aroundBody8
     * builds the actual Set.
     */
    @SuppressWarnings("unchecked")
    @CacheOnlyTransactional
    public Set<Cacheable> getAll(String cacheName) {
        try {
            JoinPoint jp = Factory.makeJP(ajc$tjp_4, this, this, cacheName);
            return (Set<Cacheable>) ARTransactionalManager.aspectOf().manageCacheOnlyTransaction(
                    new ApplicationDataCacheServiceImpl$AjcClosure9(new Object[] { this, cacheName, jp }).linkClosureAndJoinPoint(69648));
        } catch (Throwable t) {
            throw rethrow$(t);
        }
    }

    /**
     * Copies the cache entries into a new Set, keeping only those validatePermissions accepts at
     * READ level; with the implementation in this class that is every entry.
     */
    static final Set<Cacheable> getAll_aroundBody8(ApplicationDataCacheServiceImpl ajc$this, String cacheName, JoinPoint jp) {
        ApplicationDataCache appDataCache = ajc$this.getApplicationDataCache(cacheName);
        if (appDataCache == null) {
            // Raise exception
            ajc$this.throwCacheNotFoundException(cacheName);
        }
        return appDataCache.getAll()
                .stream()
                .filter((e) -> ajc$this.validatePermissions(e, PermissionItem.PermissionLevel.READ))
                .collect(Collectors.toSet());
    }

    /**
     * Fetches the cache object.
     * <p>
     * It helps to get platform cache object for the name passed. The name can be FQN for the cache or name.
     *
     * @param cacheName cache name
     * @return cache object
     */
    protected ApplicationDataCache getApplicationDataCache(String cacheName) {
        // Accepts a short or a qualified name; the repository is always queried by the qualified
        // form.
        final String fqnCacheName = getFqnCache(cacheName);
        ApplicationDataCache appDataCache = applicationDataCacheRepository.getApplicationDataCache(fqnCacheName);
        return appDataCache;
    }

    /**
     * Returns FQN name for the cache given.
     * <p>
     * It helps to get appropriate FQN name required by platform cache to register with platform cache repository.
     * <p>
     * Platform applies the following rules : 1. If name already contains ":", then it will directly return the name. 2.
     * Otherwise, determine bundle-scope from threadlocal and prepend it to Cache name
     *
     * @param cacheName cache name passed by the client
     * @return FQN name for the cache
     */
    protected String getFqnCache(String cacheName) {
        // A null or empty name fails with 9917 before the bundle scope is read, so no thread-local
        // value is needed for that error.
        if (cacheName == null || cacheName.isEmpty()) {
            ARException e = new ARException(2, 9917, cacheName);
            throw new RxFrameworkException(e);
        }
        // Rule 1
        if (cacheName.contains(":") && !(cacheName.startsWith(":") || cacheName.endsWith(":"))) {
            // Assuming this is a fully-qualified name which does not comply to other format
            return cacheName;
        }
        // Rule 2
        String bundleName = getDefaultBundleScope();
        // With default-bundle-scope bundleA, orders becomes bundleA:orders and :orders becomes
        // bundleA::orders, while bundleA:orders is returned as given by rule 1. String.valueOf
        // never sees null here because getDefaultBundleScope throws first.
        StringBuilder sb = new StringBuilder(String.valueOf(bundleName));
        sb.append(":");
        sb.append(cacheName);
        return sb.toString();
    }

    /**
     * Helper method to determine default-bundle-name
     * <p>
     * This method obtains the default bundle scope from threadlocal of current thread.
     *
     * @return default-bundle-name
     */
    protected String getDefaultBundleScope() {
        // Read from the calling thread's context; a missing or empty value fails with 12049, so
        // every short-name lookup needs this value to be set on the thread.
        String defaultBundleScope = (String) ThreadLocalContext.getValue("default-bundle-scope");
        if (defaultBundleScope == null || defaultBundleScope.isEmpty()) {
            throw new RxFrameworkException(12049, "default-bundle-scope is null / empty");
        }
        return defaultBundleScope;
    }

    /**
     * Removes a whole cache outside any cache transaction; an unknown name is silently ignored,
     * unlike deleteAll and resetCache, which raise 9919.
     */
    public void deleteCache(String cacheName) {
        final String fqnCacheName = getFqnCache(cacheName);
        ApplicationDataCache applicationDataCache = getApplicationDataCache(fqnCacheName);

        if (applicationDataCache != null) {
            LOGGER.info("Start cache delete operation for : " + fqnCacheName);
            applicationDataCacheRepository.removeCache(fqnCacheName);
            LOGGER.info("Cache delete operation completed for : " + fqnCacheName);
        }
    }

    /**
     * Runs deleteAll_aroundBody10 in a cache-only transaction; it clears the entries but leaves
     * the cache registered in the repository.
     */
    @CacheOnlyTransactional
    public void deleteAll(String cacheName) {
        try {
            JoinPoint jp = Factory.makeJP(ajc$tjp_5, this, this, cacheName);
            ARTransactionalManager.aspectOf().manageCacheOnlyTransaction(
                    new ApplicationDataCacheServiceImpl$AjcClosure11(new Object[] { this, cacheName, jp }).linkClosureAndJoinPoint(69648));
        } catch (Throwable t) {
            throw rethrow$(t);
        }
    }

    static final void deleteAll_aroundBody10(ApplicationDataCacheServiceImpl ajc$this, String cacheName, JoinPoint jp) {
        // The name is qualified here and again inside getApplicationDataCache, while the not-found
        // message below reports the name as the caller passed it.
        final String fqnCacheName = ajc$this.getFqnCache(cacheName);
        ApplicationDataCache applicationDataCache = ajc$this.getApplicationDataCache(fqnCacheName);
        if (applicationDataCache == null) {
            // Raise exception
            ajc$this.throwCacheNotFoundException(cacheName);
        }
        try {
            applicationDataCache.removeAll();
        } catch (ARException e) {
            throw new RxFrameworkException(e);
        }
    }

    /**
     * Clears a cache and then re-initializes it; only the clearing runs inside a cache
     * transaction.
     */
    public void resetCache(String cacheName) {
        final String fqnCacheName = getFqnCache(cacheName);
        ApplicationDataCache appDataCache = applicationDataCacheRepository.getApplicationDataCache(fqnCacheName);
        if (appDataCache == null) {
            // Raise exception
            ARException arException = new ARException(2, 9919, "Name : " + fqnCacheName);
            throw new RxFrameworkException(arException);
        }
        try {
            LOGGER.info("Start cache reset operation for : " + fqnCacheName);
            // remove all items
            removeAllInTransaction(appDataCache);
            appDataCache.initialize(true);
            LOGGER.info("Cache reset operation completed for : " + fqnCacheName);
        } catch (ARException e) {
            throw new RxFrameworkException(e);
        }
    }

    /**
     * The JoinPoint comes from ajc$tjp_6. An ARException from removeAll reaches resetCache
     * unwrapped through rethrow$, and resetCache turns it into RxFrameworkException.
     */
    @CacheOnlyTransactional
    private void removeAllInTransaction(ApplicationDataCache appDataCache) throws ARException {
        try {
            JoinPoint jp = Factory.makeJP(ajc$tjp_6, this, this, appDataCache);
            ARTransactionalManager.aspectOf().manageCacheOnlyTransaction(
                    new ApplicationDataCacheServiceImpl$AjcClosure13(new Object[] { this, appDataCache, jp }).linkClosureAndJoinPoint(69648));
        } catch (Throwable t) {
            throw rethrow$(t);
        }
    }

    static final void removeAllInTransaction_aroundBody12(ApplicationDataCacheServiceImpl ajc$this, ApplicationDataCache appDataCache,
            JoinPoint jp) throws ARException {
        appDataCache.removeAll();
    }

    /**
     * Shared not-found path for the item operations; it is declared void but never returns
     * normally, which is why callers can use the cache right after their null check.
     */
    private void throwCacheNotFoundException(String cacheName) {
        ARException arException = new ARException(2, 9919, "Cache name : " + cacheName);
        throw new RxFrameworkException(arException);
    }

    /**
     * Holds the same monitor as createCache, so it waits while a creation is in progress on this
     * instance.
     */
    @Override
    public synchronized boolean cacheExists(String cacheName) {
        final String fqnCacheName = getFqnCache(cacheName);
        ApplicationDataCache appDataCache = applicationDataCacheRepository.getApplicationDataCache(fqnCacheName);
        if (appDataCache != null) {
            return true;
        }
        return false;
    }

    /**
     * Called by update, delete and getAll. This implementation accepts every item at every level,
     * so a subclass override changes what getAll returns.
     */
    protected boolean validatePermissions(Cacheable cacheable, PermissionItem.PermissionLevel permissionLevel) {
        return true;
    }

    @Override
    public void registerCacheEventListener(String cacheName, AppDataCacheEventListener cacheEventListener) {
        // The listener is registered under the qualified name, so a short name binds it to the
        // cache of the calling thread's bundle scope.
        applicationDataCacheRepository.registerCacheEventListener(getFqnCache(cacheName), cacheEventListener);
    }

    private static void ajc$preClinit() {
        // Builds one static join-point part per wrapper. The first makeMethodSig argument is the
        // java.lang.reflect.Modifier value (1 public, 2 private), and the colon-separated strings
        // give parameter types, parameter names, declared exceptions and return type.
        Factory factory = new Factory("ApplicationDataCacheServiceImpl.java", ApplicationDataCacheServiceImpl.class);
        String cls = "com.zaldetra.arsys.server.rx.services.cache.ApplicationDataCacheServiceImpl";
        String cacheable = "com.zaldetra.arsys.rx.services.cache.Cacheable";
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "create", cls,
                "java.lang.String:" + cacheable, "cacheName:object", "", "void"), 1);
        ajc$tjp_1 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "update", cls,
                "java.lang.String:" + cacheable, "cacheName:object", "", "void"), 2);
        ajc$tjp_2 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "delete", cls,
                "java.lang.String:java.lang.String", "cacheName:id", "", "void"), 3);
        ajc$tjp_3 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "get", cls,
                "java.lang.String:java.lang.String", "cacheName:id", "", cacheable), 4);
        ajc$tjp_4 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getAll", cls,
                "java.lang.String", "cacheName", "", "java.util.Set"), 5);
        ajc$tjp_5 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "deleteAll", cls,
                "java.lang.String", "cacheName", "", "void"), 6);
        ajc$tjp_6 = factory.makeSJP("method-execution", factory.makeMethodSig("2", "removeAllInTransaction", cls,
                "com.zaldetra.arsys.server.cache.ApplicationDataCache", "appDataCache", "com.zaldetra.arsys.domain.etc.ARException", "void"), 7);
    }

    // Rethrows any throwable, checked ones too, without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        // The cast to the type variable is erased, so nothing is checked at run time and the
        // original throwable, checked or not, leaves unchanged. The RuntimeException return type
        // lets callers write throw rethrow$(t), so every path in their catch block ends in a
        // throw.
        throw (T) thrown;
    }
}
