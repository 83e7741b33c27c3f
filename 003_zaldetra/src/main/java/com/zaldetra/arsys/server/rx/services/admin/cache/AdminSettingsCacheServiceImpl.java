/*
 * Caches admin setting metadata and setting data by component name in two replicated caches. Each
 * public cache operation first saves the thread-local "default-bundle-scope" and replaces it with
 * the header's bundle scope, or a fallback if that is blank. It then creates any missing cache,
 * makes the cache call, logs and swallows any exception, and restores the saved scope in finally.
 * Every operation except deleteCachedAdminSettingData does nothing for non-admin users, and reads
 * then return null. When this instance creates the data cache on an
 * ApplicationDataCacheServiceImpl, it registers a listener that removes an extension logger when a
 * "Logger Configuration" entry leaves that cache.
 */
package com.zaldetra.arsys.server.rx.services.admin.cache;

import com.zaldetra.arsys.common.threadlocal.ThreadLocalContext;
import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.rx.services.admin.domain.AdminHeader;
import com.zaldetra.arsys.rx.services.admin.domain.AdminSettingDataContainer;
import com.zaldetra.arsys.rx.services.admin.domain.AdminSettingMetaData;
import com.zaldetra.arsys.rx.services.cache.CacheConfiguration;
import com.zaldetra.arsys.rx.services.cache.CacheService;
import com.zaldetra.arsys.rx.services.cache.Cacheable;
import com.zaldetra.arsys.server.cache.AppDataCacheEventListenerAdapter;
import com.zaldetra.arsys.server.internal.annotation.CacheOnlyTransactional;
import com.zaldetra.arsys.server.rx.services.cache.ApplicationDataCacheServiceImpl;
import com.zaldetra.arsys.server.rx.services.common.ContextUtils;
import com.zaldetra.arsys.services.v1.platform.Log;

import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.springframework.transaction.annotation.Propagation;

public class AdminSettingsCacheServiceImpl implements AdminSettingsCacheService {

    private static final Logger LOGGER = PlatformLogFactory.getCommonLogger(AdminSettingsCacheService.class);

    /**
     * The data cache name is also used by the listener to find the extension name inside removed
     * entry keys.
     */
    private static final String ADMIN_SETTINGS_DATA_CACHE = "ADMIN_SETTINGS_CACHE";
    private static final String ADMIN_SETTINGS_METADATA_CACHE = "ADMIN_SETTINGS_METADATA_CACHE";

    private CacheService cacheService;

    /**
     * Both configurations belong to this instance and are changed to REPLICATION by initCache
     * before a cache is created from them.
     */
    private CacheConfiguration adminSettingsCacheConfiguration = new CacheConfiguration(ADMIN_SETTINGS_DATA_CACHE, 10, null);
    private CacheConfiguration adminSettingsMetaDataCacheConfiguration = new CacheConfiguration(ADMIN_SETTINGS_METADATA_CACHE, 10, null);

    private Log extensionLogService;

    public void setCacheService(CacheService cacheService) {
        this.cacheService = cacheService;
    }

    public CacheService getCacheService() {
        return cacheService;
    }

    public void setExtensionLogService(Log extensionLogService) {
        this.extensionLogService = extensionLogService;
    }

    /**
     * Runs on every cache operation and creates only the caches that cacheExists reports missing.
     * Synchronized so that two threads on this instance cannot both see a cache as missing and
     * create it twice.
     */
    protected synchronized void initCache() {
        List<CacheConfiguration> cacheConfigList = getCacheConfiguration();
        if (!cacheConfigList.isEmpty()) {
            for (CacheConfiguration cacheConfiguration : cacheConfigList) {
                cacheConfiguration.setReplicationType(CacheConfiguration.ReplicationType.REPLICATION);
                if (!getCacheService().cacheExists(cacheConfiguration.getCacheName())) {
                    LOGGER.info("Create cache for Config: " + cacheConfiguration);
                    getCacheService().createCache(cacheConfiguration);
                    // register event listener for cache of admin settings.
                    if (ADMIN_SETTINGS_DATA_CACHE.equals(cacheConfiguration.getCacheName())) {
                        // The listener is registered only when this call created the data cache
                        // and the service is an ApplicationDataCacheServiceImpl. A data cache that
                        // already existed, or another CacheService type, gets no listener from
                        // here.
                        if (getCacheService() instanceof ApplicationDataCacheServiceImpl) {
                            ApplicationDataCacheServiceImpl appDataCacheServiceImpl = (ApplicationDataCacheServiceImpl) getCacheService();
                            appDataCacheServiceImpl.registerCacheEventListener(ADMIN_SETTINGS_DATA_CACHE, new LogCacheEventListener());
                        }
                    }
                }
            }
        }
    }

    /**
     * The metadata configuration is listed first, so its cache is created before the data cache.
     */
    private List<CacheConfiguration> getCacheConfiguration() {
        List<CacheConfiguration> cacheConfigList = Arrays.asList(
                adminSettingsMetaDataCacheConfiguration,
                adminSettingsCacheConfiguration);
        return cacheConfigList;
    }

    /**
     * Returns null when the user is not an admin, the entry is missing, or any exception occurs,
     * including a ClassCastException from an entry of another type.
     */
    @Override
    public AdminSettingMetaData getCachedAdminSettingsMetaData(String compName, AdminHeader adminHeader) {
        AdminSettingMetaData mataData = null;
        boolean isAdmin = isAdmin();
        if (isAdmin) {
            // use the default bundle scope for reading setting meta data
            String defaultBundleScope = (String) ThreadLocalContext.getValue("default-bundle-scope");
            // Called before the try, so an exception from the header reaches the caller while the
            // thread-local scope is still unchanged.
            updateAdminBundleScope(adminHeader);
            try {
                initCache();
                // The lookup runs under the header's bundle scope set just above; the finally
                // block then puts back the value captured before it, even if that value was null.
                AdminSettingCachedMetaData cachedMetaData = (AdminSettingCachedMetaData) getCacheService().get(ADMIN_SETTINGS_METADATA_CACHE, compName);
                if (cachedMetaData != null) {
                    mataData = cachedMetaData.getMetaData();
                }
            } catch (Exception ex) {
                LOGGER.warn("Exception is getting Comp Meta Data " + compName, ex);
            } finally {
                // reset the default bundle scope that was originally present
                ThreadLocalContext.putValue("default-bundle-scope", defaultBundleScope);
            }
        }
        return mataData;
    }

    /**
     * A null metaData fails at getCompName inside the try and is only logged.
     */
    @Override
    @CacheOnlyTransactional(propagation = Propagation.REQUIRES_NEW)
    public void createCachedAdminSettingMetaData(AdminSettingMetaData metaData, AdminHeader adminHeader) {
        boolean isAdmin = isAdmin();
        if (isAdmin) {
            // use the default bundle scope for storing setting meta data
            String defaultBundleScope = (String) ThreadLocalContext.getValue("default-bundle-scope");
            updateAdminBundleScope(adminHeader);
            try {
                // A blank component name skips the write without any log, so nothing is cached for
                // it.
                if (StringUtils.isNotBlank(metaData.getCompName())) {
                    initCache();
                    AdminSettingCachedMetaData cachedMetaData = new AdminSettingCachedMetaData(metaData);
                    getCacheService().create(ADMIN_SETTINGS_METADATA_CACHE, cachedMetaData);
                }
            } catch (Exception ex) {
                LOGGER.warn("Exception in createAdminSettingMetaData ", ex);
            } finally {
                // reset the default bundle scope to what was originally present
                ThreadLocalContext.putValue("default-bundle-scope", defaultBundleScope);
            }
        }
    }
    
    /**
     * Removes both the metadata and the data entry for the component; if the first delete throws,
     * the second is skipped.
     */
    @Override
    public void deleteCachedAdminSettingsMetaData(String compName, AdminHeader adminHeader) {
        boolean isAdmin = isAdmin();
        if (isAdmin) {
            // use the default bundle scope for deleting setting meta data
            String defaultBundleScope = (String) ThreadLocalContext.getValue("default-bundle-scope");
            updateAdminBundleScope(adminHeader);
            try {
                initCache();
                getCacheService().delete(ADMIN_SETTINGS_METADATA_CACHE, compName);
                // Removing a data entry can reach LogCacheEventListener.entryRemoved if that
                // listener was registered.
                getCacheService().delete(ADMIN_SETTINGS_DATA_CACHE, compName);
            } catch (Exception ex) {
                LOGGER.warn("Exception in deleteAdminSettingsMetaData " + compName, ex);
            } finally {
                // reset the default bundle scope to what was originally present
                ThreadLocalContext.putValue("default-bundle-scope", defaultBundleScope);
            }
        }
    }

    /**
     * A cached entry is returned only if the caller passes no value or the value matches the
     * stored one.
     */
    @Override
    public AdminSettingDataContainer getCachedAdminSettingData(String compName, String compValue, AdminHeader adminHeader) {
        AdminSettingDataContainer adminSettingDataContainer = null;
        boolean isAdmin = isAdmin();
        if (isAdmin) {
            // use the default bundle scope for getting setting data
            String defaultBundleScope = (String) ThreadLocalContext.getValue("default-bundle-scope");
            updateAdminBundleScope(adminHeader);
            try {
                initCache();

                AdminSettingCachedDataContainer cachedDataContainer = (AdminSettingCachedDataContainer) getCacheService().get(ADMIN_SETTINGS_DATA_CACHE, compName);
                if (cachedDataContainer != null) {
                    // With a single argument isNoneBlank acts like isNotBlank. Example: stored
                    // compValue "A", request "A" returns the container, request "B" returns null,
                    // and a null or blank request returns the container whatever is stored.
                    if (StringUtils.isNoneBlank(compValue)) {
                        if (StringUtils.equals(cachedDataContainer.getCompValue(), compValue)) {
                            adminSettingDataContainer = cachedDataContainer.getDataContainer();
                        }
                    } else {
                        adminSettingDataContainer = cachedDataContainer.getDataContainer();
                    }
                }
            } catch (Exception ex) {
                LOGGER.warn("Exception in getCachedAdminSettingData " + compName, ex);
            } finally {
                // reset the default bundle scope to what was originally present
                ThreadLocalContext.putValue("default-bundle-scope", defaultBundleScope);
            }
        }
        return adminSettingDataContainer;
    }

    /**
     * Unlike the metadata write, there is no blank check on compName, so any name is passed on to
     * the cache.
     */
    @Override
    @CacheOnlyTransactional(propagation = Propagation.REQUIRES_NEW)
    public void createCachedAdminSettingData(String compName, String compValue, AdminSettingDataContainer adminSettingDataContainer, AdminHeader adminHeader) {
        boolean isAdmin = isAdmin();
        if (isAdmin) {
            // use the default bundle scope for storing setting data
            String defaultBundleScope = (String) ThreadLocalContext.getValue("default-bundle-scope");
            updateAdminBundleScope(adminHeader);
            try {
                initCache();
                // The name, value and container are wrapped together so later reads can compare
                // compValue and the listener can check compName.
                AdminSettingCachedDataContainer cachedDataContainer = new AdminSettingCachedDataContainer(compName, compValue, adminSettingDataContainer);
                getCacheService().create(ADMIN_SETTINGS_DATA_CACHE, cachedDataContainer);
            } catch (Exception ex) {
                LOGGER.warn("Exception in createCachedAdminSettingData " + compName, ex);
            } finally {
                // reset the default bundle scope to what was originally present
                ThreadLocalContext.putValue("default-bundle-scope", defaultBundleScope);
            }
        }
    }

    /**
     * Has no isAdmin check, so any user's call reaches the cache delete.
     */
    @Override
    public void deleteCachedAdminSettingData(String compName, AdminHeader adminHeader) {
        // use the default bundle scope for deleting setting data
        String defaultBundleScope = (String) ThreadLocalContext.getValue("default-bundle-scope");
        updateAdminBundleScope(adminHeader);
        try {
            initCache();
            getCacheService().delete(ADMIN_SETTINGS_DATA_CACHE, compName);
        } catch (Exception ex) {
            LOGGER.warn("Exception in deleteAdminSettingsMetaData " + compName, ex);
        } finally {
            // reset the default bundle scope to what was originally present
            ThreadLocalContext.putValue("default-bundle-scope", defaultBundleScope);
        }
    }
    
    /**
     * Update the admin bundle scope entry in the Thread Local Context
     * @param adminHeader Admin header containing the bundle scope information
     */
    private void updateAdminBundleScope(AdminHeader adminHeader) {
        // A null adminHeader throws a NullPointerException here, before the thread-local value is
        // changed.
        String bundleScope = adminHeader.getBundleScope();
        // Example: a scope of "   " trims to empty and is replaced by the fallback scope.
        if(bundleScope == null || bundleScope.trim().isEmpty()){
            bundleScope = "com.zaldetra.arsys.rx.settings";
        }
        ThreadLocalContext.putValue("default-bundle-scope", bundleScope);
    }

    public boolean isAdmin() {
        // Reads the admin flag from the current request context each time; it is not cached.
        return ContextUtils.getContext().isAdminUser();
    }

    /**
     * An inner class, not static, so it can use the enclosing instance's extensionLogService.
     */
    private class LogCacheEventListener extends AppDataCacheEventListenerAdapter {

        /**
         * The setting name whose removal triggers logger cleanup, plus the markers around the
         * extension name in a cache key.
         */
        private static final String LOGGER_CONFIGURATION_SETTING = "Logger Configuration";
        private static final String CACHE_KEY_PREFIX = "APP_DATA_";
        private static final String CACHE_NODE_SEPARATOR = "/";

        @Override
        public void entryRemoved(String cacheName, String key, Cacheable cacheable) {
            // Entries of other types are ignored.
            if (cacheable instanceof AdminSettingCachedDataContainer) {
                // Only entries whose component name is exactly "Logger Configuration" lead to a
                // logger removal.
                AdminSettingCachedDataContainer cachedContainer = (AdminSettingCachedDataContainer) cacheable;
                // Removing a setting that was used to store a logger configuration, needs to remove the logger.
                if (LOGGER_CONFIGURATION_SETTING.equals(cachedContainer.getCompName())) {
                    // retrieving extension name from cache key.
                    String extensionName = StringUtils.substringBetween(key, CACHE_KEY_PREFIX, StringUtils.join(new String[]{":", ADMIN_SETTINGS_DATA_CACHE, CACHE_NODE_SEPARATOR}));
                    // The extension name is the text between "APP_DATA_" and
                    // ":ADMIN_SETTINGS_CACHE/". For example, the key
                    // "APP_DATA_ext1:ADMIN_SETTINGS_CACHE/x" yields "ext1".
                    extensionLogService.removeLogger(extensionName);
                }
            }
        }
    }
    
}
