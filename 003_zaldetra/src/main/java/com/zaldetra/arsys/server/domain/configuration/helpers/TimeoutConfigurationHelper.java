/*
 * Loads, validates and applies four integer timeout settings: filter API RPC, plugin default,
 * filter process time and full-text-search filter API RPC. initConfiguration reads each value by
 * its key and writes it into the passed TimeoutConfiguration, the configuration map and a returned
 * ServerInfoMap of string values. convert turns one incoming setting into a fresh
 * TimeoutConfiguration plus a one-entry change map. prepareStoreConfiguration then copies only the
 * changed entries from that result into the cached configuration, the configuration map and
 * configDelegator, so convert's output is its input.
 */
package com.zaldetra.arsys.server.domain.configuration.helpers;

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
import com.zaldetra.arsys.server.domain.configuration.data.TimeoutConfiguration;
import com.zaldetra.arsys.server.domain.configuration.delegator.ARConfigDelegator;
import com.zaldetra.arsys.server.domain.configuration.impl.ConfigurationInfo;
import com.zaldetra.arsys.server.domain.repository.ConfigurationRepository;
import com.zaldetra.arsys.services.v2.platform.Configuration;

import java.util.Set;

public class TimeoutConfigurationHelper extends ConfigurationHelper {
	public TimeoutConfigurationHelper(ConfigurationRepository configRepository, Configuration configBundleService,
			ARConfigDelegator configDelegator) {
		super(configRepository, configBundleService, configDelegator);
	}

	@Override
	public ServerInfoMap initConfiguration(ARConfiguration configuration) throws ARException {
		// The caller must pass a TimeoutConfiguration, or this cast throws ClassCastException.
		TimeoutConfiguration timeoutConfig = (TimeoutConfiguration) configuration;
		ServerInfoMap serverInfoList = new ServerInfoMap();
		ServerInfo serverInfo;
		ServerConfigKey configKey;
		int filterApiTimeout;
		serverInfo = ServerInfo.FILTER_API_RPC_TIMEOUT;
		configKey = serverInfo.getKey();
		filterApiTimeout = getConfigurationIntValue(configKey);
		timeoutConfig.setFilterApiTimeout(filterApiTimeout);
		// The configuration map receives an int-based ValueImpl while the returned map gets the
		// same number as a string, for example 40 and "40".
		updateConfigurationMapItem(serverInfo, new ValueImpl(filterApiTimeout));
		serverInfoList.put(serverInfo, new ValueImpl(Integer.toString(filterApiTimeout)));

		// Same three writes as above, repeated for each remaining setting in a fixed order.
		int pluginDefaultTimeout;
		serverInfo = ServerInfo.PLUGIN_DEFAULT_TIMEOUT;
		configKey = serverInfo.getKey();
		pluginDefaultTimeout = getConfigurationIntValue(configKey);
		timeoutConfig.setPluginDefaultTimeout(pluginDefaultTimeout);
		updateConfigurationMapItem(serverInfo, new ValueImpl(pluginDefaultTimeout));
		serverInfoList.put(serverInfo, new ValueImpl(Integer.toString(pluginDefaultTimeout)));

		int filterProcessTimeout;
		serverInfo = ServerInfo.SET_PROC_TIME;
		configKey = serverInfo.getKey();
		filterProcessTimeout = getConfigurationIntValue(configKey);
		timeoutConfig.setFilterProcessTimeout(filterProcessTimeout);
		updateConfigurationMapItem(serverInfo, new ValueImpl(filterProcessTimeout));
		serverInfoList.put(serverInfo, new ValueImpl(Integer.toString(filterProcessTimeout)));

		int ftsFilterApiTimeout;
		serverInfo = ServerInfo.FTS_FILTER_API_RPC_TIMEOUT;
		configKey = serverInfo.getKey();
		ftsFilterApiTimeout = getConfigurationIntValue(configKey);
		timeoutConfig.setFtsFilterApiTimeout(ftsFilterApiTimeout);
		updateConfigurationMapItem(serverInfo, new ValueImpl(ftsFilterApiTimeout));
		serverInfoList.put(serverInfo, new ValueImpl(Integer.toString(ftsFilterApiTimeout)));

		return serverInfoList;
	}

	@Override
	public ConfigurationInfo convert(CallContext context, ServerInfo serverInfo, Value value) throws ARException {
		// Starts from a new TimeoutConfiguration, so only the field for the given setting is
		// filled in; the others keep their defaults.
		TimeoutConfiguration timeoutConfiguration = new TimeoutConfiguration();
		ServerInfoMap changedConfiguration = new ServerInfoMap();
		boolean needServerRestart = false;

		int filterProcessTimeout;
		int filterTimeout;
		int pluginTimeout;
		int ftsFilterTimeout;
		switch (serverInfo) {
		case SET_PROC_TIME:
			filterProcessTimeout = getServerInfoInt(serverInfo, value);
			// Values already within 1..60 pass 234 as the last argument, and others pass 0, though
			// both use the same 1..60 bounds. For example, 30 takes the first branch, while 0 or
			// 90 takes the second.
			if (filterProcessTimeout > 0 && filterProcessTimeout <= 60) {
				filterProcessTimeout = validateServerInfoInt(serverInfo, filterProcessTimeout, 1, 60, 234);
			} else {
				filterProcessTimeout = validateServerInfoInt(serverInfo, filterProcessTimeout, 1, 60, 0);
			}
			timeoutConfiguration.setFilterProcessTimeout(filterProcessTimeout);
			changedConfiguration.put(serverInfo, new ValueImpl(String.valueOf(filterProcessTimeout)));
			break;
		case FILTER_API_RPC_TIMEOUT:
			filterTimeout = getServerInfoInt(serverInfo, value);
			// Filter API RPC timeout is bounded to 1..300.
			filterTimeout = validateServerInfoInt(serverInfo, filterTimeout, 1, 300, 0);
			timeoutConfiguration.setFilterApiTimeout(filterTimeout);
			changedConfiguration.put(serverInfo, new ValueImpl(String.valueOf(filterTimeout)));
			break;
		case PLUGIN_DEFAULT_TIMEOUT:
			pluginTimeout = getServerInfoInt(serverInfo, value);
			// Only the plugin timeout admits 0, with bounds 0..600.
			pluginTimeout = validateServerInfoInt(serverInfo, pluginTimeout, 0, 600, 0);
			timeoutConfiguration.setPluginDefaultTimeout(pluginTimeout);
			changedConfiguration.put(serverInfo, new ValueImpl(String.valueOf(pluginTimeout)));
			break;
		case FTS_FILTER_API_RPC_TIMEOUT:
			ftsFilterTimeout = getServerInfoInt(serverInfo, value);
			// Full-text-search filter timeout has the widest bounds, 1..3600.
			ftsFilterTimeout = validateServerInfoInt(serverInfo, ftsFilterTimeout, 1, 3600, 0);
			timeoutConfiguration.setFtsFilterApiTimeout(ftsFilterTimeout);
			changedConfiguration.put(serverInfo, new ValueImpl(String.valueOf(ftsFilterTimeout)));
			break;
		// Any other setting leaves the change map empty, so a later prepareStoreConfiguration
		// returns false and copies nothing.
		default:
			break;
		}
		// needServerRestart is never set to true in this method, so no timeout change asks for a
		// restart.
		return createConfigurationInfo(timeoutConfiguration, changedConfiguration, needServerRestart);
	}

	@Override
	public boolean prepareStoreConfiguration(ConfigurationInfo configurationInfo, ARConfiguration cachedConfig) {
		boolean needToPersistChanges = false;
		// Both casts assume the cached and incoming configurations are TimeoutConfiguration
		// instances.
		TimeoutConfiguration destConfig = (TimeoutConfiguration) cachedConfig;
		TimeoutConfiguration srcConfig = (TimeoutConfiguration) configurationInfo.getConfiguration();
		ServerInfoMap configurationChangeMap = configurationInfo.getChangedConfiguration();
		Set<ServerInfoTag> changedConfiguration = configurationChangeMap.keySet();

		// Before storing the configuration item, check whether the data was changed
		if (!changedConfiguration.isEmpty()) {
			needToPersistChanges = true;
		}

		// Only keys present in the change map are copied, so default fields in srcConfig never
		// overwrite cached values for other settings.
		for (ServerInfoTag serverInfoTag : changedConfiguration) {
			// Assumes every key in the change map is a ServerInfo; convert only ever puts
			// ServerInfo keys there.
			ServerInfo serverInfo = (ServerInfo) serverInfoTag;
			int filterApiTimeout;
			int filterProcessTimeout;
			int pluginDefaultTimeout;
			int ftsFilterApiTimeout;
			switch (serverInfo) {
			case FILTER_API_RPC_TIMEOUT:
				filterApiTimeout = srcConfig.getFilterApiTimeout();
				destConfig.setFilterApiTimeout(filterApiTimeout);
				// For each setting, the cached object is updated first, then the configuration
				// map, then the delegator property under the setting's key.
				updateConfigurationMapItem(serverInfo, createValueCheckZero(filterApiTimeout));
				configDelegator.setProperty(serverInfo.getKey(), Integer.valueOf(filterApiTimeout));
				break;
			case SET_PROC_TIME:
				filterProcessTimeout = srcConfig.getFilterProcessTimeout();
				destConfig.setFilterProcessTimeout(filterProcessTimeout);
				// Unlike the other three settings, the process time goes into the map as a plain
				// ValueImpl rather than through createValueCheckZero.
				updateConfigurationMapItem(serverInfo, new ValueImpl(filterProcessTimeout));
				configDelegator.setProperty(serverInfo.getKey(), Integer.valueOf(filterProcessTimeout));
				break;
			case PLUGIN_DEFAULT_TIMEOUT:
				pluginDefaultTimeout = srcConfig.getPluginDefaultTimeout();
				destConfig.setPluginDefaultTimeout(pluginDefaultTimeout);
				updateConfigurationMapItem(serverInfo, createValueCheckZero(pluginDefaultTimeout));
				configDelegator.setProperty(serverInfo.getKey(), Integer.valueOf(pluginDefaultTimeout));
				break;
			case FTS_FILTER_API_RPC_TIMEOUT:
				ftsFilterApiTimeout = srcConfig.getFtsFilterApiTimeout();
				destConfig.setFtsFilterApiTimeout(ftsFilterApiTimeout);
				updateConfigurationMapItem(serverInfo, createValueCheckZero(ftsFilterApiTimeout));
				configDelegator.setProperty(serverInfo.getKey(), Integer.valueOf(ftsFilterApiTimeout));
				break;
			default:
				break;
			}
		}
		// True whenever the change map had any key, decided before the switch runs.
		return needToPersistChanges;
	}

}
