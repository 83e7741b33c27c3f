package com.zaldetra.arsys.server.rx.services.webapi;

import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;

import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.StringUtils;

/**
 * The type Auth token cache.
 *
 * Cache to store and handle webapi auth tokens.
 */
public final class AuthTokenCache {

    private static final int DEFAULT_MAX_ITEMS = 10_000;

    private static final int DEFAULT_EXPIRY_TIME = 1;

    private static AuthTokenCache instance;

    /**
     * Static and set together with instance under the getInstance lock, so instance methods rely
     * on getInstance having run first.
     */
    private static Cache<String, AuthToken> cache;

    private AuthTokenCache() {

    }

    /**
     * Gets instance of AuthTokenCache.
     *
     * @return the instance
     */
    public static AuthTokenCache getInstance() {
        return getInstance(DEFAULT_MAX_ITEMS, DEFAULT_EXPIRY_TIME);
    }

    /**
     * Gets instance of AuthTokenCache.
     *
     * @param maxItems the maximum number of items which can be stored.
     *
     * @return the instance
     */
    public static AuthTokenCache getInstance(long maxItems) {
        return getInstance(maxItems, DEFAULT_EXPIRY_TIME);
    }

    /**
     * Gets instance of AuthTokenCache.
     *
     * @param maxItems the maximum number of items which can be stored.
     * @param expiryTime the expiry time after which token will be evicted.
     *
     * @return the instance
     */
    public static synchronized AuthTokenCache getInstance(long maxItems, int expiryTime) {
        // Only the first call's maxItems and expiryTime take effect; later calls return the
        // existing instance unchanged. expiryTime is in hours, counted from the last write.
        if (instance == null) {
            instance =  new AuthTokenCache();
            cache = CacheBuilder.newBuilder()
                    .maximumSize(maxItems)
                    .expireAfterWrite(expiryTime, TimeUnit.HOURS)
                    .build();
        }
        return instance;
    }

    /**
     * Puts the token inside the cache with a specific key for retrieval.
     *
     * @param key the key for storing the token.
     * @param token the token which needs to stored.
     */
    public void put(final String key, AuthToken token) {
        // A blank key or a null token is dropped without any error.
        if (StringUtils.isNotBlank(key) && token != null) {
            cache.put(key, token);
        }
    }

    /**
     * Retrieves the token with the given key from the cache.
     *
     * @param key the key to get the token for.
     *
     * @return the auth token
     */
    public AuthToken get(final String key) {
        if (StringUtils.isBlank(key)) {
            return null;
        }
        final AuthToken authToken = cache.getIfPresent(key);
        // Two expiries apply: the cache evicts by write age, and the token's own lifetime is
        // checked here. An expired token is removed on read, so it is never returned.
        if (authToken != null && authToken.isExpired()) {
            remove(key);
            return null;
        }
        return authToken;
    }

    /**
     * Checks whether token for the specific key exists or not.
     *
     * @param key the key for which token needs to looked up.
     *
     * @return the boolean
     */
    public boolean exists(final String key) {
        // This goes through get, so checking an expired token also evicts it.
        if (get(key) != null) {
            return true;
        }
        return false;
    }

    /**
     * Removes the specific key entry from cache.
     *
     * @param key the key
     */
    public void remove(final String key) {
        if (StringUtils.isNotBlank(key)) {
            cache.invalidate(key);
        }
    }

    /**
     * Clears cache.
     */
    public void clear() {
        cache.invalidateAll();
        // cleanUp runs pending maintenance at once, so size() reflects the clear straight away.
        cache.cleanUp();
    }

    /**
     * The size of cache.
     *
     * @return the size.
     */
    public long size() {
        return cache.size();
    }

}
