/*
 * Builds the virtual chat connection settings from admin settings and keeps them in a replicated
 * cache entry shared across callers. getVirtualChatConfiguration reads the configuration component
 * under an internal admin call context and rewrites its chat and AR server URLs onto tenant
 * gateway URLs when those are set. It writes the result to the cache only when it differs from
 * what is cached, and additional settings are loaded lazily from a grid component and cached
 * alongside. The instance registers itself as an admin settings listener on construction and
 * clears the cached parts whenever either chat component is updated. The cache service is found
 * through OSGi on first use; without it, reads return an empty object and writes are skipped.
 */
package com.zaldetra.arsys.server.rx.services.chat.livechat;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.constants.Constants;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.rx.services.RequestMessage;
import com.zaldetra.arsys.rx.services.admin.AdminSettingsService;
import com.zaldetra.arsys.rx.services.admin.domain.AdminComponentGridData;
import com.zaldetra.arsys.rx.services.admin.domain.AdminHeader;
import com.zaldetra.arsys.rx.services.admin.domain.AdminSettingData;
import com.zaldetra.arsys.rx.services.admin.domain.AdminSettingDataContainer;
import com.zaldetra.arsys.rx.services.cache.CacheConfiguration;
import com.zaldetra.arsys.rx.services.cache.CacheService;
import com.zaldetra.arsys.rx.services.cache.Cacheable;
import com.zaldetra.arsys.server.domain.service.impl.AccessControlServiceImpl;
import com.zaldetra.arsys.server.internal.InternalUsers;
import com.zaldetra.arsys.server.rx.services.RxFrameworkException;
import com.zaldetra.arsys.server.rx.services.chat.livechat.domain.LiveChatAdditionalSettings;
import com.zaldetra.arsys.server.rx.services.chat.livechat.domain.LiveChatCachedConfiguration;
import com.zaldetra.arsys.server.rx.services.chat.livechat.domain.LiveChatConfiguration;
import com.zaldetra.arsys.server.rx.services.common.ContextUtils;
import com.zaldetra.arsys.server.rx.services.listener.AdminSettingsServiceListener;
import com.zaldetra.arsys.server.rx.services.listener.AdminSettingsServiceListenerRegistrar;
import com.zaldetra.arsys.server.rx.services.remoting.utils.RemotingCallUtil;
import com.zaldetra.arsys.server.rx.services.tenant.DefaultTenantServiceImpl;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;

import java.net.MalformedURLException;
import java.net.URL;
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

public class LiveChatConfigHelper
implements AdminSettingsServiceListener {
    private static final Logger LOGGER = PlatformLogFactory.getCommonLogger(LiveChatConfigHelper.class);
    /**
     * Serves as the cache name in cacheConfiguration and as the first argument of every cache call
     * below; every entry call here uses the same literal key.
     */
    static final String LIVE_CHAT_CACHED_CONFIGURATION = "defaultBundleScope:LIVE_CHAT_CACHED_CONFIGURATION";
    /**
     * Component names matched in afterUpdateComponentSettings and used to fetch the two setting
     * sets; they and the keys below are static but not final.
     */
    static String VIRTUAL_CHAT_COMPONENT_NAME = "Virtual Chat Configuration";
    static String VIRTUAL_CHAT_ADDITIONAL_SETTINGS_NAME = "Virtual Chat Additional Settings";
    /**
     * Keys looked up in the setting map of the configuration component; a key that is absent
     * yields a null field rather than an error.
     */
    static String URL_CONFIG_PROPERTY_NAME = "URL";
    static String PASSWORD_CONFIG_PROPERTY = "Password";
    static String USER_NAME_CONFIG_PROPERTY = "Username";
    static String AR_SERVER_URL_CONFIG_PROPERTY = "ARServer-URL";
    /**
     * Keys read from the last grid row of the additional settings component.
     */
    static String ADMIN_KEY_PROPERTY = "AdminKey";
    static String COMPANY_PROPERTY = "Company";
    /**
     * Supplies both gateway URLs and is dereferenced without a null check, so
     * setRxDefaultTenantService must run before any configuration is read.
     */
    private DefaultTenantServiceImpl rxDefaultTenantService;
    private CacheService cacheService;
    /**
     * Its replication type is only set in initCache, right before the cache is first created.
     */
    private CacheConfiguration cacheConfiguration = new CacheConfiguration(LIVE_CHAT_CACHED_CONFIGURATION, 10, null);

    /**
     * Registering here lets update callbacks reach this instance as soon as it is constructed,
     * before the tenant service is set; the callback itself only touches the cache.
     */
    public LiveChatConfigHelper(AdminSettingsServiceListenerRegistrar adminSettingsServiceListenerRegistrar) {
        adminSettingsServiceListenerRegistrar.register(this);
    }

    public void setRxDefaultTenantService(DefaultTenantServiceImpl rxDefaultTenantService) {
        this.rxDefaultTenantService = rxDefaultTenantService;
    }

    /**
     * Reads the configuration through getVirtualChatConfiguration, which always queries admin
     * settings and may rewrite the cache. The result is true only when all four values are
     * non-empty, and the URLs checked are the gateway-rewritten ones.
     */
    public boolean isLiveChatConfigured(AdminSettingsService adminSettingService) {
        LiveChatConfiguration liveChatConfig = this.getVirtualChatConfiguration(adminSettingService);
        if (StringUtils.isNotEmpty(liveChatConfig.getVirtualChatUrl()) && StringUtils.isNotEmpty(liveChatConfig.getUserName()) && StringUtils.isNotEmpty(liveChatConfig.getPassword()) && StringUtils.isNotEmpty(liveChatConfig.getArServerUrl())) {
            return true;
        }
        return false;
    }

    /**
     * With no gateway set, the configured URL is returned unparsed, so any value passes through.
     * With a gateway, only the path of the configured URL is kept and appended to the gateway
     * as-is: a configured URL with path /vchat/api and gateway G gives G/vchat/api, dropping the
     * original host, port, query and fragment.
     */
    public String getLiveChatUrlConfiguration(LiveChatConfiguration liveChatConfiguration) {
        String virtualChatGatewayUrl = this.getVirtualChatGatewayUrl();
        String liveChatRootUrl = liveChatConfiguration.getVirtualChatUrl();
        if (StringUtils.isNotBlank(virtualChatGatewayUrl)) {
            try {
                URL liveChatUrl = new URL(liveChatRootUrl);
                String path = liveChatUrl.getPath();
                return new StringBuilder(String.valueOf(virtualChatGatewayUrl)).append(path).toString();
            }
            catch (MalformedURLException e) {
                // A configured URL that cannot be parsed fails the whole configuration read with
                // message 13506 instead of falling back to the raw value.
                throw new RxFrameworkException(13506, e.getMessage());
            }
        }
        return liveChatRootUrl;
    }

    /**
     * Same gateway rewrite as getLiveChatUrlConfiguration, applied to the AR server URL with the
     * AR server gateway.
     */
    private String getLiveChatArServerUrlConfiguration(LiveChatConfiguration liveChatConfiguration) {
        String liveChatArServerRootUrl = liveChatConfiguration.getArServerUrl();
        String arServerGatewayUrl = this.getArServerGatewayUrl();
        if (StringUtils.isNotBlank(arServerGatewayUrl)) {
            try {
                URL liveChatUrl = new URL(liveChatArServerRootUrl);
                String path = liveChatUrl.getPath();
                return new StringBuilder(String.valueOf(arServerGatewayUrl)).append(path).toString();
            }
            catch (MalformedURLException e) {
                throw new RxFrameworkException(13506, e.getMessage());
            }
        }
        return liveChatArServerRootUrl;
    }

    /**
     * Looks the gateway up as the internal AR server admin in the base overlay group. The finally
     * block clears the thread's call context even on failure, so the caller is left with no
     * context afterwards.
     */
    private String getArServerGatewayUrl() {
        CallContext baseTenantCallContext = null;
        String arServerGatewayUrl = null;
        try {
            baseTenantCallContext = AccessControlServiceImpl.createInternalAdminUser(InternalUsers.ARSERVER, Constants.AR_OVERLAY_GROUP_BASE_STR);
            ThreadLocalStorage.initialize(baseTenantCallContext);
            ContextUtils.setCallContext(baseTenantCallContext);
            arServerGatewayUrl = this.rxDefaultTenantService.getArServerGatewayUrl();
        }
        finally {
            ThreadLocalStorage.cleanUp();
            ContextUtils.resetCallContext();
        }
        return arServerGatewayUrl;
    }

    /**
     * Mirrors getArServerGatewayUrl, including clearing the thread's call context when done.
     */
    private String getVirtualChatGatewayUrl() {
        CallContext baseTenantCallContext = null;
        String virtualChatGatewayUrl = null;
        try {
            baseTenantCallContext = AccessControlServiceImpl.createInternalAdminUser(InternalUsers.ARSERVER, Constants.AR_OVERLAY_GROUP_BASE_STR);
            ThreadLocalStorage.initialize(baseTenantCallContext);
            ContextUtils.setCallContext(baseTenantCallContext);
            virtualChatGatewayUrl = this.rxDefaultTenantService.getVirtualChatGatewayUrl();
        }
        finally {
            ThreadLocalStorage.cleanUp();
            ContextUtils.resetCallContext();
        }
        return virtualChatGatewayUrl;
    }

    /**
     * Returns the given service when it is non-null. Otherwise it resolves the service through the
     * OSGi bundle that loaded AdminSettingsService, and a missing bundle, context, reference or
     * service each fails with message 12007 naming that class.
     */
    AdminSettingsService getAdminSettingsService(AdminSettingsService adminSettingService) {
        if (adminSettingService == null) {
            Bundle bundle = FrameworkUtil.getBundle(AdminSettingsService.class);
            if (bundle == null) {
                throw new RxFrameworkException(12007, AdminSettingsService.class.getName());
            }
            BundleContext bundleContext = bundle.getBundleContext();
            if (bundleContext == null) {
                throw new RxFrameworkException(12007, AdminSettingsService.class.getName());
            }
            ServiceReference<AdminSettingsService> serviceReference = bundleContext.getServiceReference(AdminSettingsService.class);
            if (serviceReference == null) {
                throw new RxFrameworkException(12007, AdminSettingsService.class.getName());
            }
            adminSettingService = bundleContext.getService(serviceReference);
            if (adminSettingService == null) {
                throw new RxFrameworkException(12007, AdminSettingsService.class.getName());
            }
        }
        return adminSettingService;
    }

    /**
     * Reacts only to the two chat components. It nulls the cached configuration, auth model and
     * additional settings, zeroes the timestamp, then writes the entry back so the next reads
     * reload from admin settings. A failed write is only logged, leaving the old values cached.
     */
    @Override
    public void afterUpdateComponentSettings(String compName, String parentOwnerKey, AdminSettingData[] settingData, AdminHeader adminHeader) {
        if (VIRTUAL_CHAT_COMPONENT_NAME.equals(compName) || VIRTUAL_CHAT_ADDITIONAL_SETTINGS_NAME.equals(compName)) {
            LiveChatCachedConfiguration liveChatCachedConfig = this.getLiveChatCachedConfiguration();
            // Null only when the cache returned no entry; with nothing cached there is nothing to
            // clear.
            if (liveChatCachedConfig != null) {
                liveChatCachedConfig.setLiveChatAuthModel(null);
                liveChatCachedConfig.setLiveChatConfiguration(null);
                liveChatCachedConfig.setLiveChatTimeStamp(0L);
                liveChatCachedConfig.setLiveChatAdditionalSettings(null);
                liveChatCachedConfig.setLiveChatConfiguration(null);
                try {
                    this.setLiveChatCachedConfiguration(liveChatCachedConfig);
                }
                catch (Exception e) {
                    LOGGER.error("Error updating {} after Virtual Chat Configuration update", LIVE_CHAT_CACHED_CONFIGURATION);
                }
            }
        }
    }

    /**
     * Returns null when the cache has no entry, and the cached settings when present. Otherwise it
     * fetches the grid with no query parameters, takes the last row, caches the result and writes
     * it back. An empty grid still caches a settings object with null admin key and company, so
     * the grid is not read again until an update clears it.
     */
    LiveChatAdditionalSettings getVirtualChatAdditionalSettings(AdminSettingsService adminSettingService) {
        LiveChatCachedConfiguration liveChatCachedConfig = this.getLiveChatCachedConfiguration();
        LiveChatAdditionalSettings liveChatAdditionalSettings = null;
        if (liveChatCachedConfig != null) {
            liveChatAdditionalSettings = liveChatCachedConfig.getLiveChatAdditionalSettings();
            if (liveChatAdditionalSettings == null) {
                liveChatAdditionalSettings = new LiveChatAdditionalSettings();
                HashMap<String, List<String>> queryParametersByName = new HashMap<String, List<String>>();
                AdminComponentGridData adminComponentGridData = this.getAdminSettingsService(adminSettingService).getAdminSettingDataCollection(VIRTUAL_CHAT_ADDITIONAL_SETTINGS_NAME, RemotingCallUtil.getHeader(), queryParametersByName);
                List<Map<String, Object>> connetionInstances = adminComponentGridData.getGridData();
                Map <String, Object> liveChatConfigMap = new HashMap<String, Object>();
                // the last grid row wins
                for(Map <String, Object> instance:connetionInstances){
                    liveChatConfigMap = instance;
                }
                // The size check leaves both fields null when the grid had no rows, since the map
                // is then the empty one created above.
                if (liveChatConfigMap != null && liveChatConfigMap.size() > 0) {
                    liveChatAdditionalSettings.setAdminKey(MapUtils.getString(liveChatConfigMap, ADMIN_KEY_PROPERTY));
                    liveChatAdditionalSettings.setCompany(MapUtils.getString(liveChatConfigMap, COMPANY_PROPERTY));
                }
                liveChatCachedConfig.setLiveChatAdditionalSettings(liveChatAdditionalSettings);
                this.setLiveChatCachedConfiguration(liveChatCachedConfig);
                return liveChatAdditionalSettings;
            }
        }
        return liveChatAdditionalSettings;
    }

    /**
     * Admin settings are read on every call, so the cache never saves that lookup; it only avoids
     * rewriting the entry. The cache is written when the fresh value is not equal to the cached
     * one, which by the equals contract includes a null cached value. Otherwise the cached
     * instance, equal to the fresh one, is returned.
     */
    LiveChatConfiguration getVirtualChatConfiguration(AdminSettingsService adminSettingService) {
        LiveChatCachedConfiguration liveChatCachedConfig = this.getLiveChatCachedConfiguration();
        LiveChatConfiguration liveChatConfiguration = null;
        if (liveChatCachedConfig != null) {
            liveChatConfiguration = liveChatCachedConfig.getLiveChatConfiguration();
        }
        LiveChatConfiguration adminSettingsLiveChatConfiguration = this.getLiveChatConfigurationFromAdminSettings(adminSettingService);
        if (liveChatCachedConfig == null) {
            liveChatCachedConfig = new LiveChatCachedConfiguration();
        }
        liveChatCachedConfig.setLiveChatConfiguration(adminSettingsLiveChatConfiguration);
        if (!adminSettingsLiveChatConfiguration.equals(liveChatConfiguration)) {
            this.setLiveChatCachedConfiguration(liveChatCachedConfig);
            liveChatConfiguration = adminSettingsLiveChatConfiguration;
        }
        return liveChatConfiguration;
    }

    /**
     * The call context is set before the try, and both URL fields start as the raw root URL.
     * liveChatRootUrl keeps that raw value, while virtualChatUrl is then replaced by its gateway
     * form.
     */
    private LiveChatConfiguration getLiveChatConfigurationFromAdminSettings(AdminSettingsService adminSettingService) {
        CallContext callContext = AccessControlServiceImpl.createInternalAdminUser(InternalUsers.ARSERVER);
        ThreadLocalStorage.initialize(callContext);
        ContextUtils.setCallContext(callContext);
        LiveChatConfiguration liveChatConfiguration = new LiveChatConfiguration();
        try {
            // Settings must be read before the URL rewriting below, because each gateway lookup
            // clears the thread's call context in its own finally block.
            AdminSettingDataContainer adminSettingData = this.getAdminSettingsService(adminSettingService).getAdminSettingData(VIRTUAL_CHAT_COMPONENT_NAME, RemotingCallUtil.getHeader());
            Map<String, AdminSettingData> adminSettingDataMap = adminSettingData.getAdminSettingDataMap();
            String liveChatRootURL = adminSettingDataMap.get(URL_CONFIG_PROPERTY_NAME) != null ? adminSettingDataMap.get(URL_CONFIG_PROPERTY_NAME).getSettingValue() : null;
            String userName = adminSettingDataMap.get(USER_NAME_CONFIG_PROPERTY) != null ? adminSettingDataMap.get(USER_NAME_CONFIG_PROPERTY).getSettingValue() : null;
            String password = adminSettingDataMap.get(PASSWORD_CONFIG_PROPERTY) != null ? adminSettingDataMap.get(PASSWORD_CONFIG_PROPERTY).getSettingValue() : null;
            String arServerURL = adminSettingDataMap.get(AR_SERVER_URL_CONFIG_PROPERTY) != null ? adminSettingDataMap.get(AR_SERVER_URL_CONFIG_PROPERTY).getSettingValue() : null;
            liveChatConfiguration.setLiveChatRootUrl(liveChatRootURL);
            liveChatConfiguration.setVirtualChatUrl(liveChatRootURL);
            liveChatConfiguration.setUserName(userName);
            liveChatConfiguration.setPassword(password);
            liveChatConfiguration.setArServerUrl(arServerURL);
            // Blank URLs skip the rewrite, so an unset URL never raises the malformed URL error.
            if (StringUtils.isNotBlank(liveChatConfiguration.getVirtualChatUrl())) {
                liveChatConfiguration.setVirtualChatUrl(this.getLiveChatUrlConfiguration(liveChatConfiguration));
            }
            if (StringUtils.isNotBlank(liveChatConfiguration.getArServerUrl())) {
                liveChatConfiguration.setArServerUrl(this.getLiveChatArServerUrlConfiguration(liveChatConfiguration));
            }
        }
        finally {
            ThreadLocalStorage.cleanUp();
            ContextUtils.resetCallContext();
        }
        return liveChatConfiguration;
    }

    /**
     * Looks the service up once through this class's bundle and creates the cache on success. A
     * failure before the field is assigned is logged, returns null and is retried on the next
     * call; once the field is set it is never looked up again.
     */
    CacheService getCacheService() {
        if (this.cacheService == null) {
            try {
                BundleContext bundleContext = FrameworkUtil.getBundle(LiveChatConfigHelper.class).getBundleContext();
                ServiceReference<CacheService> serviceReference = bundleContext.getServiceReference(CacheService.class);
                this.cacheService = bundleContext.getService(serviceReference);
                this.initCache();
            }
            catch (Exception e) {
                LOGGER.error("live chat unable get instance of CacheService", e);
            }
        }
        return this.cacheService;
    }

    /**
     * Creates the cache with replication only when it does not already exist, so repeated calls,
     * such as after message 9919, leave an existing cache as it is.
     */
    void initCache() {
        if (this.cacheService == null) {
            return;
        }
        LOGGER.info("init cache for Config {}", LIVE_CHAT_CACHED_CONFIGURATION);
        if (!this.cacheService.cacheExists(this.cacheConfiguration.getCacheName())) {
            this.cacheConfiguration.setReplicationType(CacheConfiguration.ReplicationType.REPLICATION);
            this.cacheService.createCache(this.cacheConfiguration);
        } else {
            LOGGER.info("Cache already exists {}", LIVE_CHAT_CACHED_CONFIGURATION);
        }
    }

    /**
     * Starts from a new empty object, which is returned unchanged when no cache service exists or
     * when the cache was missing and had to be recreated. In those cases callers see an object
     * with nothing cached rather than null. Any other framework error propagates.
     */
    LiveChatCachedConfiguration getLiveChatCachedConfiguration() {
        LiveChatCachedConfiguration cachedConfiguration = new LiveChatCachedConfiguration();
        try {
            CacheService cacheService = this.getCacheService();
            if (cacheService == null) {
                return cachedConfiguration;
            }
            cachedConfiguration = (LiveChatCachedConfiguration)cacheService.get(LIVE_CHAT_CACHED_CONFIGURATION, "LIVE_CHAT_CACHED_CONFIGURATION");
        }
        catch (RxFrameworkException e) {
            // 9919: cache missing, recreate it
            if (9919 != e.getRequestMessages().first().getMessageNumber()) {
                throw e;
            }
            LOGGER.info("Cache not found {}, initializing again ", LIVE_CHAT_CACHED_CONFIGURATION);
            this.initCache();
        }
        return cachedConfiguration;
    }

    /**
     * Creates the entry when the cache has none, updates it when present and the argument is
     * non-null, and deletes it when the argument is null.
     */
    void setLiveChatCachedConfiguration(LiveChatCachedConfiguration liveChatConnectionConfig) {
        CacheService cacheService = this.getCacheService();
        if (cacheService == null) {
            return;
        }
        Cacheable cacheable = cacheService.get(LIVE_CHAT_CACHED_CONFIGURATION, "LIVE_CHAT_CACHED_CONFIGURATION");
        if (cacheable == null) {
            cacheService.create(LIVE_CHAT_CACHED_CONFIGURATION, liveChatConnectionConfig);
        } else if (cacheable != null) {
            if (liveChatConnectionConfig != null) {
                cacheService.update(LIVE_CHAT_CACHED_CONFIGURATION, liveChatConnectionConfig);
            } else {
                cacheService.delete(LIVE_CHAT_CACHED_CONFIGURATION, "LIVE_CHAT_CACHED_CONFIGURATION");
            }
        }
    }

}
