/*
 * Reads the cache-related server settings into a CacheConfiguration at startup, and later turns a
 * single setting change into a configuration object plus a map of changed values that can be
 * applied to the cached configuration. initConfiguration fills the supplied configuration, pushes
 * each value into the inherited configuration map through updateConfigurationMapItem, and returns
 * the same values as strings keyed by ServerInfo. convert handles one incoming setting.
 * prepareStoreConfiguration then copies exactly the keys listed in convert's changed map from its
 * configuration into the cached one and hands them to the delegator. The changed map links the two
 * calls, so a case added to convert has no effect on the cached configuration unless
 * prepareStoreConfiguration handles the same key.
 */
package com.zaldetra.arsys.server.domain.configuration.helpers;

import com.zaldetra.arsys.domain.constants.ConfigKeyWithDefaults;
import com.zaldetra.arsys.domain.constants.ServerConfigKey;
import com.zaldetra.arsys.domain.constants.ServerInfo;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.etc.ServerInfoMap;
import com.zaldetra.arsys.domain.etc.ServerInfoTag;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.server.domain.configuration.ARConfiguration;
import com.zaldetra.arsys.server.domain.configuration.ConfigurationHelper;
import com.zaldetra.arsys.server.domain.configuration.data.CacheConfiguration;
import com.zaldetra.arsys.server.domain.configuration.delegator.ARConfigDelegator;
import com.zaldetra.arsys.server.domain.configuration.impl.ConfigurationInfo;
import com.zaldetra.arsys.server.domain.repository.ConfigurationRepository;
import com.zaldetra.arsys.services.v2.platform.Configuration;

import java.util.Set;

/**
 * Subclass of ConfigurationHelper; every method below works through the inherited configuration
 * map, delegator and serverInitialization state.
 */
public class CacheConfigurationHelper extends ConfigurationHelper {
	
	/**
	 * Upper bound, in seconds, for the delayed recache time; both initConfiguration and convert
	 * keep that setting within 0 to this value, so at most one hour.
	 */
	private final static int MAX_DELAY_CACHE_TIME_SEC = 3600;
	
	/**
	 * Passes all three collaborators straight to the base class; this class keeps no state of its
	 * own apart from the constant.
	 */
	public CacheConfigurationHelper(ConfigurationRepository configRepository, Configuration configBundleService, ARConfigDelegator configDelegator) {
		super(configRepository, configBundleService, configDelegator);
	}
	
	/**
	 * Expects the configuration to be a CacheConfiguration, since any other ARConfiguration fails
	 * the cast. Most settings are written three ways: into cacheConfig, into the configuration map
	 * as a typed Value, and into the returned map as their string form, such as "true" or "8".
	 */
	@Override
	public ServerInfoMap initConfiguration(ARConfiguration configuration) throws ARException {
		CacheConfiguration cacheConfig = (CacheConfiguration)configuration;
		ServerInfoMap serverInfoList = new ServerInfoMap();
		// Seconds since the epoch, narrowed to int; the same instant is used for all three change
		// stamps below, once as an int Value for the configuration map and once as a string for
		// the returned list.
		int startTime = (int)(System.currentTimeMillis() / 1000L);
		Value startTimeVal = new ValueImpl(startTime);
		Value startTimeStr = new ValueImpl(Integer.toString(startTime));
		
		//
		// G_CACHE_CHANGE, U_CACHE_CHANGE and STRUCT_CHANGE are set to the time that the server started up.
		//
		ServerInfo serverInfo = ServerInfo.G_CACHE_CHANGE;
		updateConfigurationMapItem(serverInfo, startTimeVal);
		serverInfoList.put(serverInfo, startTimeStr);
		serverInfo = ServerInfo.U_CACHE_CHANGE;
		updateConfigurationMapItem(serverInfo, startTimeVal);
		serverInfoList.put(serverInfo, startTimeStr);
		serverInfo = ServerInfo.STRUCT_CHANGE;
		updateConfigurationMapItem(serverInfo, startTimeVal);
		serverInfoList.put(serverInfo, startTimeStr);
		serverInfo = ServerInfo.CACHE_DISP_PROP;
		ConfigKeyWithDefaults configKey = serverInfo.getConfigKeyWithDefaults();
		// A boot flavor of upgradeutils, matched after trimming and ignoring case so that "
		// UpgradeUtils " also counts, forces display-property caching off whatever the stored
		// configuration says.
		String bootFlavor = System.getProperty("com.zaldetra.arsys.boot.flavor");
		boolean cacheDispProp;
		if (bootFlavor != null && bootFlavor.trim().equalsIgnoreCase("upgradeutils")) {
			cacheDispProp = false;
		} else {
			cacheDispProp = getConfigurationBooleanValue(configKey);
		}
		// Only this setting and the cache mode are guarded by serverInitialization; the map
		// entries below are still updated on every call, so the map can hold a value that
		// cacheConfig did not receive.
		if (serverInitialization.isEnabled()) {

			cacheConfig.setCacheDispProp(cacheDispProp);
		
		}
		updateConfigurationMapItem(serverInfo, new ValueImpl(cacheDispProp));
		serverInfoList.put(serverInfo, new ValueImpl(Boolean.toString(cacheDispProp)));
		
		// Initialize Enable Cache Statistics.
		serverInfo = ServerInfo.ENABLE_EHCACHE_STATISTICS;
		configKey = serverInfo.getConfigKeyWithDefaults();
		boolean enableCacheStatistics = getConfigurationBooleanValue(configKey);
	 	cacheConfig.setEnableCacheStatistics(enableCacheStatistics);
		updateConfigurationMapItem(serverInfo, new ValueImpl(enableCacheStatistics));
		serverInfoList.put(serverInfo, new ValueImpl(Boolean.toString(enableCacheStatistics)));
		
		// Initialize Cache Peer Listener Port.
		serverInfo = ServerInfo.PEER_LISTENER_PORT;
		configKey = serverInfo.getConfigKeyWithDefaults();
		int cachePeerListenerPort = getConfigurationIntValue(configKey);
		cacheConfig.setCachePeerListenerPort(cachePeerListenerPort);
		updateConfigurationMapItem(serverInfo, new ValueImpl(cachePeerListenerPort));
		serverInfoList.put(serverInfo, new ValueImpl(Integer.toString(cachePeerListenerPort)));
		
		// Initialize Cache Peer Remote Object Port.
		serverInfo = ServerInfo.PEER_REMOTE_OBJECT_PORT;
		configKey = serverInfo.getKey();
		int cachePeerRemoteObjectPort = getConfigurationIntValue(configKey);
		cacheConfig.setCachePeerRemoteObjectPort(cachePeerRemoteObjectPort);
		updateConfigurationMapItem(serverInfo, new ValueImpl(cachePeerRemoteObjectPort));
		serverInfoList.put(serverInfo, new ValueImpl(Integer.toString(cachePeerRemoteObjectPort)));
		
		serverInfo = ServerInfo.USER_CACHE_UTILS;
		configKey = serverInfo.getConfigKeyWithDefaults();
		boolean disableUserCacheUtils = getConfigurationBooleanValue(configKey);
		cacheConfig.setDisableUserCacheUtils(disableUserCacheUtils);
		updateConfigurationMapItem(serverInfo, new ValueImpl(disableUserCacheUtils));
		serverInfoList.put(serverInfo, new ValueImpl(Boolean.toString(disableUserCacheUtils)));

		//
		// The cache mode starts at its default value
		//
		serverInfo = ServerInfo.CACHE_MODE;
		configKey = serverInfo.getConfigKeyWithDefaults();
		// The cache mode is seeded from the key's integer default rather than read from
		// configuration, and it is neither added to the configuration map nor returned.
		if (serverInitialization.isEnabled()) {
			cacheConfig.setCacheMode(configKey.getIntDefaultValue());
		}
		
		serverInfo = ServerInfo.DELAYED_CACHE;
		configKey = serverInfo.getConfigKeyWithDefaults();
		boolean delayCache = getConfigurationBooleanValue(configKey);
		cacheConfig.setDelayCacheReload(delayCache);
		updateConfigurationMapItem(serverInfo, new ValueImpl(delayCache));
		serverInfoList.put(serverInfo, new ValueImpl(Boolean.toString(delayCache)));
		
		configKey = ServerConfigKey.LocalizedMessagesCache;
		boolean localizedMessageCache = getConfigurationBooleanValue(configKey);
		cacheConfig.setLocalizedMessageToCache(localizedMessageCache);
		updateConfigurationMapItem(serverInfo, new ValueImpl(localizedMessageCache));
		serverInfoList.put(serverInfo, new ValueImpl(Boolean.toString(localizedMessageCache)));

		// Delayed cache reload time in seconds, kept within [0, MAX_DELAY_CACHE_TIME_SEC]
		serverInfo = ServerInfo.DELAY_RECACHE_TIME;
		configKey = serverInfo.getConfigKeyWithDefaults();
		int delayCacheTime = getConfigurationIntValue(configKey);
		// Out-of-range values are clamped, not rejected: -5 becomes 0, 7200 becomes 3600, and 120
		// is kept as it is.
		if (delayCacheTime < 0)
			delayCacheTime = 0;
		else if (delayCacheTime > MAX_DELAY_CACHE_TIME_SEC) {
			delayCacheTime = MAX_DELAY_CACHE_TIME_SEC;
		}
		cacheConfig.setDelayCacheTimeSec(delayCacheTime);
		updateConfigurationMapItem(serverInfo, new ValueImpl(delayCacheTime));
		serverInfoList.put(serverInfo, new ValueImpl(Integer.toString(delayCacheTime)));

		serverInfo = ServerInfo.PRELOAD_THREAD_INIT_ONLY;
		configKey = serverInfo.getConfigKeyWithDefaults();
		int preloadInitOnly = getConfigurationIntValue(configKey);
		cacheConfig.setPreloadInitOnly(preloadInitOnly);
		updateConfigurationMapItem(serverInfo, new ValueImpl(preloadInitOnly));
		serverInfoList.put(serverInfo, new ValueImpl(Integer.toString(preloadInitOnly)));

		// Form preloading strategy
		configKey = ServerConfigKey.CacheAllForms;
		// The preloading strategy goes only into cacheConfig; no ServerInfo is selected for it, so
		// it appears neither in the configuration map nor in the returned list.
		int strategy = getConfigurationIntValue(configKey);
		cacheConfig.setFormPreloadingStrategy(strategy);
		
		serverInfo = ServerInfo.PRELOAD_NUM_THREADS;
		configKey = serverInfo.getConfigKeyWithDefaults();
		int preloadNumThread = getConfigurationIntValue(configKey);
		cacheConfig.setNumPreloadThreads(preloadNumThread);
		updateConfigurationMapItem(serverInfo, new ValueImpl(preloadNumThread));
		serverInfoList.put(serverInfo, new ValueImpl(Integer.toString(preloadNumThread)));
		
		serverInfo = ServerInfo.PRELOAD_NUM_SCHEMA_SEGS;
		configKey = serverInfo.getConfigKeyWithDefaults();
		int preloadSchemaSeg = getConfigurationIntValue(configKey);
		// The number of schema segments is stored as the configuration's max chunk size, and
		// prepareStoreConfiguration reads it back through getMaxChunkSize.
		cacheConfig.setMaxChunkSize(preloadSchemaSeg);
		updateConfigurationMapItem(serverInfo, new ValueImpl(preloadSchemaSeg));
		serverInfoList.put(serverInfo, new ValueImpl(Integer.toString(preloadSchemaSeg)));

		configKey = ServerConfigKey.CacheForms;
		
		// The returned map lists the reported settings as strings for the caller; CACHE_MODE and
		// the preloading strategy are not in it.
		return serverInfoList;
	}

	/**
	 * Builds a fresh CacheConfiguration that carries only the one setting named by serverInfo, and
	 * its other fields keep what the no-argument constructor gives them. prepareStoreConfiguration
	 * reads only the keys placed in changedConfiguration, so those untouched fields are never
	 * copied. A ServerInfo without a case here yields an empty changed map.
	 */
	@Override
	public ConfigurationInfo convert(CallContext context, ServerInfo serverInfo, Value value) throws ARException {
		// Set to true for cache display properties, preload thread init-only and both peer ports,
		// the settings whose change is reported as needing a server restart.
		boolean needServerRestart = false;
		CacheConfiguration cacheConfiguration = new CacheConfiguration();
		ServerInfoMap changedConfiguration = new ServerInfoMap();
		
		switch (serverInfo) {
		case ENABLE_EHCACHE_STATISTICS:
			boolean enableEhCacheStatistics = getServerInfoBoolean(serverInfo, value);
			cacheConfiguration.setEnableCacheStatistics(enableEhCacheStatistics);
			changedConfiguration.put(serverInfo, new ValueImpl(String.valueOf(enableEhCacheStatistics)));		
			break;
		case DELAYED_CACHE:
			boolean delayCacheReload = getServerInfoBoolean(serverInfo, value);
			cacheConfiguration.setDelayCacheReload(delayCacheReload);
			changedConfiguration.put(serverInfo, new ValueImpl(String.valueOf(delayCacheReload)));
			break;
		case USER_CACHE_UTILS:
			boolean disableUserCacheUtils = getServerInfoBoolean(serverInfo, value);
			cacheConfiguration.setDisableUserCacheUtils(disableUserCacheUtils);
			changedConfiguration.put(serverInfo, new ValueImpl(String.valueOf(disableUserCacheUtils)));
			break;
		case DELAY_RECACHE_TIME:
			int delayCacheTime = getServerInfoInt(serverInfo, value);
			// Checks the parsed value against the range 0 to MAX_DELAY_CACHE_TIME_SEC through the
			// base-class helper, which also receives 0 as its last argument. The changed map
			// records the value returned by that check, not the raw input.
			delayCacheTime = validateServerInfoInt(serverInfo, delayCacheTime, 0, MAX_DELAY_CACHE_TIME_SEC, 0);
			cacheConfiguration.setDelayCacheTimeSec(delayCacheTime);
			changedConfiguration.put(serverInfo, new ValueImpl(String.valueOf(delayCacheTime)));
			break;
		case CACHE_DISP_PROP:
			boolean cacheDispProp = getServerInfoBoolean(serverInfo, value);	
			cacheConfiguration.setCacheDispProp(cacheDispProp);			
			changedConfiguration.put(serverInfo, new ValueImpl(String.valueOf(cacheDispProp)));
			needServerRestart = true;
			break;
		case PRELOAD_NUM_THREADS:
			int preloadNumThread = getServerInfoInt(serverInfo, value);	
			cacheConfiguration.setNumPreloadThreads(preloadNumThread);			
			changedConfiguration.put(serverInfo, new ValueImpl(String.valueOf(preloadNumThread)));
			break;
		case PRELOAD_NUM_SCHEMA_SEGS:
			int preloadSchemaSeg = getServerInfoInt(serverInfo, value);	
			cacheConfiguration.setMaxChunkSize(preloadSchemaSeg);			
			changedConfiguration.put(serverInfo, new ValueImpl(String.valueOf(preloadSchemaSeg)));
			break;
		case PRELOAD_THREAD_INIT_ONLY:
			int preloadInit = getServerInfoInt(serverInfo, value);	
			cacheConfiguration.setPreloadInitOnly(preloadInit);			
			changedConfiguration.put(serverInfo, new ValueImpl(String.valueOf(preloadInit)));
			needServerRestart = true;
			break;
		case PEER_LISTENER_PORT:
			int cachePeerListenerPort = getServerInfoInt(serverInfo, value);	
			cacheConfiguration.setCachePeerListenerPort(cachePeerListenerPort);			
			changedConfiguration.put(serverInfo, new ValueImpl(String.valueOf(cachePeerListenerPort)));
			needServerRestart = true;
			break;
		case PEER_REMOTE_OBJECT_PORT:
			int cachePeerRemoteObjectPort = getServerInfoInt(serverInfo, value);	
			cacheConfiguration.setCachePeerRemoteObjectPort(cachePeerRemoteObjectPort);			
			changedConfiguration.put(serverInfo, new ValueImpl(String.valueOf(cachePeerRemoteObjectPort)));
			needServerRestart = true;
			break;
		}
		
		// prepareStoreConfiguration later reads the configuration and changed map back through
		// getConfiguration and getChangedConfiguration.
		return createConfigurationInfo(cacheConfiguration, changedConfiguration, needServerRestart);
	}

	/**
	 * Returns null for every call, so callers get no ConfigurationInfo from this helper.
	 */
	@Override
	public ConfigurationInfo handleSpecialSSI(CallContext context, ServerInfoMap serverInfoMap) {
		return null;
	}
	
	/**
	 * Applies a ConfigurationInfo produced by convert to the cached configuration. Both
	 * configurations must be CacheConfiguration and every changed key must be a ServerInfo, or a
	 * cast fails. For each changed key the value is read from the source, copied into the cached
	 * configuration, refreshed in the configuration map and passed to the delegator under the
	 * key's name.
	 */
	@Override
	public boolean prepareStoreConfiguration(ConfigurationInfo configurationInfo, ARConfiguration cachedConfig) {
		boolean needToPersistChanges = false;
		CacheConfiguration destConfig = (CacheConfiguration)cachedConfig;
		CacheConfiguration srcConfig = (CacheConfiguration)configurationInfo.getConfiguration();
		
		ServerInfoMap configurationChangeMap = configurationInfo.getChangedConfiguration();
		Set<ServerInfoTag> changedConfiguration = configurationChangeMap.keySet();
		// Persisting is requested whenever at least one key changed, even if its new value equals
		// the cached one.
		if (!changedConfiguration.isEmpty()) {
			needToPersistChanges = true;
		}
		// Only keys present in the changed map are copied; the other fields of srcConfig are
		// ignored.
		for (ServerInfoTag serverInfoTag : changedConfiguration) {
			ServerInfo serverInfo = (ServerInfo)serverInfoTag;
			switch (serverInfo) {
			case ENABLE_EHCACHE_STATISTICS:
				boolean enableEhCacheStatistics = srcConfig.getEnableCacheStatistics();
				destConfig.setEnableCacheStatistics(enableEhCacheStatistics);
				updateConfigurationMapItem(serverInfo, new ValueImpl(enableEhCacheStatistics));
				configDelegator.setProperty(serverInfo.getKey(), enableEhCacheStatistics);
				break;
			case DELAYED_CACHE:
				boolean delayCacheReload = srcConfig.isDelayCacheReload();
				destConfig.setDelayCacheReload(delayCacheReload);
				updateConfigurationMapItem(serverInfo, new ValueImpl(delayCacheReload));
				configDelegator.setProperty(serverInfo.getKey(), delayCacheReload);
				break;
			case USER_CACHE_UTILS:
				boolean disableUserCacheUtils = srcConfig.isUserCacheUtilsDisabled();
				destConfig.setDisableUserCacheUtils(disableUserCacheUtils);
				updateConfigurationMapItem(serverInfo, new ValueImpl(disableUserCacheUtils));
				configDelegator.setProperty(serverInfo.getKey(), disableUserCacheUtils);
				break;
			case DELAY_RECACHE_TIME:
				int delayCacheTimeSec = srcConfig.getDelayCacheTimeSec();
				destConfig.setDelayCacheTimeSec(delayCacheTimeSec);
				updateConfigurationMapItem(serverInfo, new ValueImpl(delayCacheTimeSec));
				configDelegator.setProperty(serverInfo.getKey(), delayCacheTimeSec);
				break;
			// This case updates only the configuration map and the delegator; destConfig keeps its
			// current display-property value.
			case CACHE_DISP_PROP:
				boolean cacheDispProp = srcConfig.getCacheDispProp();	
				updateConfigurationMapItem(serverInfo, new ValueImpl(cacheDispProp));
				configDelegator.setProperty(serverInfo.getKey(), cacheDispProp);
				break;
			case PRELOAD_NUM_THREADS:
				int preloadNumThread = srcConfig.getNumPreloadThreads();	
				destConfig.setNumPreloadThreads(preloadNumThread);			
				updateConfigurationMapItem(serverInfo, new ValueImpl(preloadNumThread));
				configDelegator.setProperty(serverInfo.getKey(), preloadNumThread);
				break;
			case PRELOAD_NUM_SCHEMA_SEGS:
				int preloadSchemaSeg = srcConfig.getMaxChunkSize();	
				destConfig.setMaxChunkSize(preloadSchemaSeg);			
				updateConfigurationMapItem(serverInfo, new ValueImpl(preloadSchemaSeg));
				configDelegator.setProperty(serverInfo.getKey(), preloadSchemaSeg);
				break;
			case PRELOAD_THREAD_INIT_ONLY:
				int preloadInit = srcConfig.getPreloadInitOnly();
				destConfig.setPreloadInitOnly(preloadInit);
				updateConfigurationMapItem(serverInfo, new ValueImpl(preloadInit));
				configDelegator.setProperty(serverInfo.getKey(), preloadInit);
				break;
			case PEER_LISTENER_PORT:
				int cachePeerListenerPort = srcConfig.getCachePeerListenerPort();
				destConfig.setCachePeerListenerPort(cachePeerListenerPort);
				updateConfigurationMapItem(serverInfo, new ValueImpl(cachePeerListenerPort));
				configDelegator.setProperty(serverInfo.getKey(), cachePeerListenerPort);
				break;
			case PEER_REMOTE_OBJECT_PORT:
				int cachePeerRemoteObjectPort = srcConfig.getCachePeerRemoteObjectPort();
				destConfig.setCachePeerRemoteObjectPort(cachePeerRemoteObjectPort);
				updateConfigurationMapItem(serverInfo, new ValueImpl(cachePeerRemoteObjectPort));
				configDelegator.setProperty(serverInfo.getKey(), cachePeerRemoteObjectPort);
				break;
			}
		}
		
		// False only for an empty changed map, such as convert returns for a ServerInfo it has no
		// case for.
		return needToPersistChanges;
	}
}
