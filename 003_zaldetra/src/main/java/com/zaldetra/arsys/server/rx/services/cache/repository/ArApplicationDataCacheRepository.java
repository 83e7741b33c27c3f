/*
 * Keeps a registry of application data caches, each stored under the application name with a fixed
 * prefix added. createCache builds the underlying Ehcache through the cache manager, wraps it in
 * an ApplicationDataCache, and records both the wrapper and its configuration under that name.
 * removeCache undoes all three steps. All public methods except listener registration are
 * synchronized on the instance, so creation, lookup, removal and bulk deletion do not interleave.
 * Bulk deletion collects matching names by prefix and then removes each of them.
 */
package com.zaldetra.arsys.server.rx.services.cache.repository;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.rx.services.cache.CacheInitializer;
import com.zaldetra.arsys.server.cache.AppDataCacheEventListener;
import com.zaldetra.arsys.server.cache.AppDataCacheListenerRegistry;
import com.zaldetra.arsys.server.cache.ApplicationDataCache;
import com.zaldetra.arsys.server.cache.impl.ehcache.ARCacheManager;
import com.zaldetra.arsys.server.cache.impl.ehcache.ApplicationDataCacheImpl;
import com.zaldetra.arsys.server.rx.services.cache.ArAppDataCacheConfiguration;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.stream.Collectors;

import net.sf.ehcache.Cache;

import org.slf4j.Logger;

public class ArApplicationDataCacheRepository implements AppDataCacheListenerRegistry {

	private static final Logger LOGGER = PlatformLogFactory.getCommonLogger(ArApplicationDataCacheRepository.class);

	private static final String CACHE_NAMESPACE_SEPARATOR = "_";

	private static final String APPLICATION_DATA_NODE_FQN = "APP_DATA";


	private ARCacheManager arCacheManager;

	/**
	 * Maps the prefixed name to its cache wrapper; createCache adds entries and removeCache drops
	 * them.
	 */
	private ConcurrentMap<String, ApplicationDataCache> cacheNameToCacheMap = new ConcurrentHashMap<>();

	/**
	 * Holds the configuration given to createCache under the same key, and is cleared alongside
	 * the cache entry.
	 */
	private ConcurrentMap<String, ArAppDataCacheConfiguration> cacheNameToConfigMap = new ConcurrentHashMap<>();

	public ArApplicationDataCacheRepository(ARCacheManager arCacheManager) {
		this.arCacheManager = arCacheManager;
	}

	/**
	 * Calling this again for the same app name overwrites both map entries with the new wrapper
	 * and configuration.
	 */
	public synchronized ApplicationDataCache createCache(String appName, CacheInitializer cacheInitializer, ArAppDataCacheConfiguration appDataCacheConfiguration) {
		String tenantScopeCacheName = getCacheName(appName);

		LOGGER.info("createCache :" + tenantScopeCacheName + ",Thread : " + Thread.currentThread().getName() + ",id:" + Thread.currentThread().getId());

		Cache ehCache = arCacheManager.createApplicationDataCache(tenantScopeCacheName, appDataCacheConfiguration);

		ApplicationDataCache applicationDataCache = new ApplicationDataCacheImpl(ehCache, tenantScopeCacheName, cacheInitializer);

		cacheNameToConfigMap.put(tenantScopeCacheName, appDataCacheConfiguration);

		cacheNameToCacheMap.put(tenantScopeCacheName, applicationDataCache);

		return applicationDataCache;
	}

	public synchronized ApplicationDataCache getApplicationDataCache(String appName) {
		String tenantScopeCacheName = getCacheName(appName);

		LOGGER.debug("getApplicationDataCache :" + tenantScopeCacheName + ",Thread : " + Thread.currentThread().getName() + ",id:" + Thread.currentThread().getId());

		// Returns null when no cache was created for this app name or it has since been removed.
		return cacheNameToCacheMap.get(tenantScopeCacheName);
	}

	public synchronized void removeCache(String cacheName) {
		this.removeCache(cacheName, false);
	}

	/**
	 * @param readyCacheName true if the given name already carries the application data prefix
	 */
	public synchronized void removeCache(String fqTenantScopedCacheName, boolean readyCacheName) {

		// With false, a raw name such as "orders" becomes "APP_DATA_orders"; passing true with a
		// raw name makes both map removals find nothing.
		if (!readyCacheName) {
			fqTenantScopedCacheName = getCacheName(fqTenantScopedCacheName);
		}

		LOGGER.info("removeCache :" + fqTenantScopedCacheName + ",Thread : " + Thread.currentThread().getName() + ",id:" + Thread.currentThread().getId());

		// The manager, the cache map and the config map are all cleared with the same qualified
		// key.
		arCacheManager.removeCache(fqTenantScopedCacheName);

		cacheNameToCacheMap.remove(fqTenantScopedCacheName);

		cacheNameToConfigMap.remove(fqTenantScopedCacheName);
	}


	protected String getCacheName(String appName) {
		// Example: "orders" yields "APP_DATA_orders"; a null appName yields "APP_DATA_null"
		// through string concatenation.
		String cacheName = APPLICATION_DATA_NODE_FQN + CACHE_NAMESPACE_SEPARATOR + appName;
		return cacheName;
	}

	/**
	 * Get all the cache names for particular application
	 *
	 * @param applicationName
	 * @return
	 */
	public synchronized Set<String> getAllCacheNames(String applicationName) {

		LOGGER.info("getAllCacheNames : " + "Application : " + applicationName + ",Thread : " + Thread.currentThread().getName() + ",id:" + Thread.currentThread().getId());

		Set<String> keySet = cacheNameToCacheMap.keySet();
		// Returns null rather than an empty set when nothing is registered, but returns an empty
		// set when caches exist and none match; deleteAllCache checks for the null.
		if (keySet == null || keySet.isEmpty()) {
			return null;
		}
		// The collected set is a new set, so deleteAllCache can remove caches while iterating it.
		// Cache names are qualified as "<application>:<cache>".
		String appCachePrefix = getCacheName(applicationName) + ":";
		// For "orders" the prefix is "APP_DATA_orders:", so "APP_DATA_orders:items" matches while
		// "APP_DATA_orders", the plain form createCache stores, does not.
		Set<String> cacheNames = keySet.stream().filter(s -> s.startsWith(appCachePrefix)).collect(Collectors.toSet());
		return cacheNames;
	}

	/**
	 * Delete all caches for an applicationName
	 *
	 * @param applicationName
	 */
	public synchronized void deleteAllCache(String applicationName) {

		Set<String> allCacheNames = getAllCacheNames(applicationName);
		if (allCacheNames == null) {
			return;
		}
		// Each removeCache call re-enters the same instance monitor, which Java permits because
		// synchronized locks are reentrant.
		for (String cacheName : allCacheNames) {
			LOGGER.info("Deleting Cache: " + cacheName);
			// names from getAllCacheNames already carry the prefix
			this.removeCache(cacheName, true);
		}

	}


	@Override
	public void registerCacheEventListener(String cacheName, AppDataCacheEventListener cacheEventListener) {
		// Adds the same prefix as createCache; when no cache is registered under the result, the
		// listener is not registered and no error is raised.
		String appDataCacheName = getCacheName(cacheName);

		if (cacheNameToCacheMap.containsKey(appDataCacheName)) {
			cacheNameToCacheMap.get(appDataCacheName).registerCacheEventListener(cacheEventListener);
		}
	}
}
