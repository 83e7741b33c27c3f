/*
 * Keeps one cached settings object holding the chatbot dropdown flag in a replicated cache and
 * keeps it in step with admin setting changes. The constructor registers the instance as an admin
 * settings listener. When the named component is updated, the cached object is read, its flag is
 * overwritten from the matching setting, and it is written back. Readers call
 * getGlobalChatbotConfigurationSettings, which returns the cached object or, when the cache holds
 * no entry, loads the flag from the admin settings service, caches it and returns it. The cache
 * service is looked up lazily from the OSGi bundle context, and the cache is created on first use
 * if it is absent.
 */
package com.zaldetra.arsys.server.rx.services.chat.chatbotconfig;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.rx.services.RequestMessage;
import com.zaldetra.arsys.rx.services.admin.AdminSettingsService;
import com.zaldetra.arsys.rx.services.admin.domain.AdminComponentGridData;
import com.zaldetra.arsys.rx.services.admin.domain.AdminHeader;
import com.zaldetra.arsys.rx.services.admin.domain.AdminSettingData;
import com.zaldetra.arsys.rx.services.cache.CacheConfiguration;
import com.zaldetra.arsys.rx.services.cache.CacheService;
import com.zaldetra.arsys.rx.services.cache.Cacheable;
import com.zaldetra.arsys.server.rx.services.RxFrameworkException;
import com.zaldetra.arsys.server.rx.services.chat.chatbotconfig.domain.GlobalChatbotConfigSettings;
import com.zaldetra.arsys.server.rx.services.listener.AdminSettingsServiceListener;
import com.zaldetra.arsys.server.rx.services.listener.AdminSettingsServiceListenerRegistrar;
import com.zaldetra.arsys.server.rx.services.remoting.utils.RemotingCallUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.FrameworkUtil;
import org.osgi.framework.ServiceReference;
import org.slf4j.Logger;

public class GlobalChatbotConfigurationHelper implements AdminSettingsServiceListener {
    private static final Logger LOGGER = PlatformLogFactory.getCommonLogger(GlobalChatbotConfigurationHelper.class);
    public static final String GLOBAL_CHATBOT_CONFIGURATION_SETTINGS_NAME = "Global Chatbot Configuration Settings";
    /**
     * Name of the cache, also used as the cache key prefix for every get, create, update and
     * delete.
     */
    static final String GLOBAL_CHATBOT_CONFIG_CACHED_CONFIGURATION = "defaultBundleScope:GLOBAL_CHATBOT_CACHED_CONFIGURATION";
    /**
     * Setting name read both from update payloads and from admin grid rows.
     */
    static final String DISPLAY_DROPDOWN_KEY_PROPERTY = "DisplayChatbotsDropdown";

    private CacheService cacheService;
    /**
     * Reused by initCache, which sets the replication type just before creating the cache.
     */
    private CacheConfiguration cacheConfiguration = new CacheConfiguration(GLOBAL_CHATBOT_CONFIG_CACHED_CONFIGURATION, 10,
            null);
    private AdminSettingsService adminSettingService;

    public GlobalChatbotConfigurationHelper(AdminSettingsServiceListenerRegistrar
                                                    adminSettingsServiceListenerRegistrar) {
        // Registration happens during construction, so update callbacks can arrive as soon as the
        // registrar accepts this instance.
        adminSettingsServiceListenerRegistrar.register(this);
    }

    /**
     * Returns null when the lookup throws; the error is logged and the field stays null, so the
     * next call retries the lookup.
     */
    CacheService getCacheService() {
        if (cacheService == null) {
            try {
                BundleContext bundleContext = FrameworkUtil.getBundle(GlobalChatbotConfigurationHelper.class)
                        .getBundleContext();

                ServiceReference<CacheService>
                        serviceReference = bundleContext.getServiceReference(CacheService.class);

                // The field is assigned before initCache runs, so a failure inside initCache is
                // logged but does not cause a later retry of cache creation here.
                cacheService = bundleContext.getService(serviceReference);
                initCache();
            } catch (Exception e) {
                LOGGER.error("Global Chatbot Configuration unable get instance of CacheService", e);
            }
        }
        return cacheService;
    }

    /**
     * Safe to call repeatedly because it checks whether the cache exists before creating it; it is
     * also called again when a read reports the cache as missing.
     */
    void initCache() {
        if (cacheService == null) {
            return;
        }
        LOGGER.info("init cache for Config {}", GLOBAL_CHATBOT_CONFIG_CACHED_CONFIGURATION);

        if (!cacheService.cacheExists(cacheConfiguration.getCacheName())) {
            cacheConfiguration.setReplicationType(CacheConfiguration.ReplicationType.REPLICATION);
            cacheService.createCache(cacheConfiguration);
        } else {
            LOGGER.info("Cache already exists {}", GLOBAL_CHATBOT_CONFIG_CACHED_CONFIGURATION);
        }
    }

    @Override
    public void afterUpdateComponentSettings(String compName, String parentOwnerKey,
                                             AdminSettingData[] settingData, AdminHeader adminHeader) {
        // Updates for any other component are ignored.
        if (GLOBAL_CHATBOT_CONFIGURATION_SETTINGS_NAME.equals(compName)) {
            GlobalChatbotConfigSettings globalChatbotConfigSettings = getGlobalChatbotConfigSettings();
            // A null here means the cache has no entry, so nothing is written and the flag is
            // loaded from the admin service on the next read instead.
            if (globalChatbotConfigSettings != null) {
                // Every matching setting is applied in order, so if the name appears twice the
                // last value wins.
                for (AdminSettingData setting : settingData) {
                    if (DISPLAY_DROPDOWN_KEY_PROPERTY.equals(setting.getSettingName())) {
                        updateDisplayDropdown(globalChatbotConfigSettings, setting);
                    }
                }
                try {
                    setGlobalChatbotConfigSettings(globalChatbotConfigSettings);
                } catch (Exception e) {
                    // Cache write failures are logged and not rethrown, so they do not propagate
                    // to the caller of the listener callback.
                    LOGGER.error("Error updating {} after Virtual Chat Configuration update",
                            GLOBAL_CHATBOT_CONFIG_CACHED_CONFIGURATION);
                }
            }
        }
    }

    private void updateDisplayDropdown(
            GlobalChatbotConfigSettings globalChatbotConfigSettings,
            AdminSettingData setting) {
        // Null or empty means true; otherwise Boolean.parseBoolean applies, so "TRUE" gives true
        // and "yes" or "1" give false.
        String displayChatbotDropdownStr = setting.getSettingValue();
        boolean displayChatbotDropdown =
                !StringUtils.isEmpty(displayChatbotDropdownStr) ? Boolean.parseBoolean(displayChatbotDropdownStr) :
                        Boolean.TRUE;
        globalChatbotConfigSettings.setDisplayChatbotDropdown(displayChatbotDropdown);
    }

    /**
     * Returns a new default object (flag false) when the cache service is unavailable or the cache
     * had to be recreated, and returns null when the cache exists but holds no entry.
     */
    private GlobalChatbotConfigSettings getGlobalChatbotConfigSettings() {
        GlobalChatbotConfigSettings cachedConfiguration = new GlobalChatbotConfigSettings();
        try {
            CacheService cacheService = getCacheService();
            if (cacheService == null) {
                return cachedConfiguration;
            }
            cachedConfiguration = (GlobalChatbotConfigSettings) cacheService
                    .get(GLOBAL_CHATBOT_CONFIG_CACHED_CONFIGURATION, GlobalChatbotConfigSettings.ID);

        } catch (RxFrameworkException e) {
            // 9919: the cache does not exist, so it is created again
            if (9919 != e.getRequestMessages().first().getMessageNumber()) {
                // Only the missing-cache case is handled; any other framework error reaches the
                // caller.
                throw e;
            }
            LOGGER.info("Cache not found {}, initializing again ",
                    GLOBAL_CHATBOT_CONFIG_CACHED_CONFIGURATION);
            // The cache is recreated but left empty, so this call still returns the default
            // object.
            initCache();
        }
        return cachedConfiguration;
    }

    public void setAdminSettingService(AdminSettingsService adminSettingService){
        this.adminSettingService = adminSettingService;
    }

    public GlobalChatbotConfigSettings getGlobalChatbotConfigurationSettings(){
        GlobalChatbotConfigSettings globalChatbotConfigSettings = getGlobalChatbotConfigSettings();
        // Reached only when the cache answered with no entry; the default object returned when
        // there is no cache service skips this admin lookup.
        if(globalChatbotConfigSettings == null) {
            Map<String, List<String>> queryParametersByName = new HashMap<String, List<String>>();

            // An empty query map requests the component's rows without filters.
            AdminComponentGridData adminComponentGridData = getAdminSettingsService(adminSettingService). getAdminSettingDataCollection(GlobalChatbotConfigurationHelper.GLOBAL_CHATBOT_CONFIGURATION_SETTINGS_NAME, RemotingCallUtil.getHeader(), queryParametersByName);

            List<Map<String, Object>> connetionInstances = adminComponentGridData.getGridData();

            globalChatbotConfigSettings = new GlobalChatbotConfigSettings();
            boolean displayChatbotDropdown = true;

            // The first non-empty row decides the flag; with no such row the flag stays true.
            for (Map<String, Object> globalConfigMap : connetionInstances) {
                if (globalConfigMap != null && globalConfigMap.size() > 0) {
                    String displayChatbotDropdownStr = MapUtils.getString(globalConfigMap, DISPLAY_DROPDOWN_KEY_PROPERTY);
                    displayChatbotDropdown = !StringUtils.isEmpty(displayChatbotDropdownStr) ? Boolean.parseBoolean(displayChatbotDropdownStr) :
                            Boolean.TRUE;
                    break;
                }
            }
            globalChatbotConfigSettings.setDisplayChatbotDropdown(displayChatbotDropdown);
            // Caching the loaded value lets later reads skip the admin service.
            setGlobalChatbotConfigSettings(globalChatbotConfigSettings);
            return globalChatbotConfigSettings;
        }
        return globalChatbotConfigSettings;
    }

    /**
     * The parameter shadows the field and the looked-up service is not stored, so every call made
     * while the field is null repeats the OSGi lookup; each missing step throws error 12007 with
     * the service class name.
     */
    private AdminSettingsService getAdminSettingsService(AdminSettingsService adminSettingService) {
        if(adminSettingService == null){
            Bundle bundle = FrameworkUtil.getBundle(AdminSettingsService.class);
            if(bundle == null){
                throw new RxFrameworkException(12007,AdminSettingsService.class.getName());
            }
            BundleContext bundleContext = bundle.getBundleContext();
            if (bundleContext == null) {
                throw new RxFrameworkException(12007,AdminSettingsService.class.getName());
            }
            ServiceReference<AdminSettingsService> serviceReference = bundleContext.getServiceReference(AdminSettingsService.class);
            if(serviceReference == null){
                throw new RxFrameworkException(12007,AdminSettingsService.class.getName());
            }
            adminSettingService = bundleContext.getService(serviceReference);
            if(adminSettingService == null){
                throw new RxFrameworkException(12007,AdminSettingsService.class.getName());
            }
        }
        return adminSettingService;
    }

    /**
     * Creates the entry when the cache has none, updates it when one exists, and deletes the
     * existing entry when given null.
     */
    private void setGlobalChatbotConfigSettings(GlobalChatbotConfigSettings globalChatbotConfigSettings) {
        CacheService cacheService =  getCacheService();
        if (cacheService == null) {
            return;
        }
        Cacheable cacheable = cacheService.get(GLOBAL_CHATBOT_CONFIG_CACHED_CONFIGURATION,
                GlobalChatbotConfigSettings.ID);
        if (cacheable == null) {
            cacheService.create(GLOBAL_CHATBOT_CONFIG_CACHED_CONFIGURATION, globalChatbotConfigSettings);
        } else if (cacheable != null) {
            if (globalChatbotConfigSettings != null) {
                cacheService.update(GLOBAL_CHATBOT_CONFIG_CACHED_CONFIGURATION, globalChatbotConfigSettings);
            } else {
                cacheService.delete(GLOBAL_CHATBOT_CONFIG_CACHED_CONFIGURATION, GlobalChatbotConfigSettings.ID);
            }
        }
    }
}
