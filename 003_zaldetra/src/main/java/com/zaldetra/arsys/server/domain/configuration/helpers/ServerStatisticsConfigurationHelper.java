/*
 * Loads, validates and stores six server-statistics settings: the recording interval and mode, and
 * the longest API/SQL collection interval, control flags, threshold and item cap. Each ServerInfo
 * key is mapped to one field of ServerStatisticConfiguration. initConfiguration reads all six at
 * startup, fills the given configuration object and the configuration map, and returns them as
 * strings. convert turns one incoming setting into a ConfigurationInfo; prepareStoreConfiguration
 * then copies the changed fields into the cached configuration, updates the configuration map and
 * passes each value to the delegator, so it depends on convert having set those fields.
 */
package com.zaldetra.arsys.server.domain.configuration.helpers;

import com.zaldetra.arsys.domain.constants.ServerConfigKey;
import com.zaldetra.arsys.domain.constants.ServerInfo;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.etc.ServerInfoMap;
import com.zaldetra.arsys.domain.etc.ServerInfoTag;
import com.zaldetra.arsys.domain.value.DataType;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.server.domain.configuration.ARConfiguration;
import com.zaldetra.arsys.server.domain.configuration.ConfigurationHelper;
import com.zaldetra.arsys.server.domain.configuration.data.ServerStatisticConfiguration;
import com.zaldetra.arsys.server.domain.configuration.delegator.ARConfigDelegator;
import com.zaldetra.arsys.server.domain.configuration.impl.ConfigurationInfo;
import com.zaldetra.arsys.server.domain.repository.ConfigurationRepository;
import com.zaldetra.arsys.services.v2.platform.Configuration;

import java.util.Iterator;
import java.util.Set;

/**
 * Configuration helper for the statistics group; all state it touches lives in the inherited
 * repository, configuration map and delegator.
 */
public class ServerStatisticsConfigurationHelper extends ConfigurationHelper {

	/**
	 * Passes all three collaborators straight to ConfigurationHelper, which owns them;
	 * configDelegator is used later when storing.
	 */
	public ServerStatisticsConfigurationHelper(
			ConfigurationRepository  configRepository,
			Configuration configBundleService,
			ARConfigDelegator configDelegator) {
		super(configRepository, configBundleService,configDelegator);
	}

	/**
	 * Reads each setting with getConfigurationIntValue in a fixed order and does three things with
	 * it: stores it on the configuration object, records the int in the configuration map, and
	 * puts its decimal string into the returned map. A setting of 60 thus becomes the int 60 in
	 * the map and "60" in the result.
	 */
	@Override
	public ServerInfoMap initConfiguration(ARConfiguration configuration) throws ARException {
		// The cast throws ClassCastException if the caller passes any other ARConfiguration type.
		ServerStatisticConfiguration serverStatisticConfig = (ServerStatisticConfiguration) configuration;
		ServerInfoMap serverInfoList = new ServerInfoMap();
        ServerInfo serverInfo = ServerInfo.SVR_STATS_REC_INTERVAL;
        ServerConfigKey configKey = serverInfo.getKey();
        // No validation happens here; whatever integer the configuration source holds is applied
        // as is.
        int serverRecordingIntervalInSeconds = getConfigurationIntValue(configKey);
        serverStatisticConfig.setServerRecordingIntervalInSeconds(serverRecordingIntervalInSeconds);
        updateConfigurationMapItem(serverInfo, new ValueImpl(serverRecordingIntervalInSeconds));
        serverInfoList.put(serverInfo, new ValueImpl(Integer.toString(serverRecordingIntervalInSeconds)));

        serverInfo = ServerInfo.SVR_STATS_REC_MODE;
        configKey = serverInfo.getKey();
        int recordMode = getConfigurationIntValue(configKey);
        serverStatisticConfig.setServerRecordingMode(recordMode);
        updateConfigurationMapItem(serverInfo, new ValueImpl(recordMode));
        serverInfoList.put(serverInfo, new ValueImpl(Integer.toString(recordMode)));

        serverInfo = ServerInfo.LONGEST_API_SQL_COLLECTION_INTERVAL;
        configKey = serverInfo.getKey();
        int serverRecordingIntervalInMins = getConfigurationIntValue(configKey);
        serverStatisticConfig.setLongApiSqlCollectionIntervalInMins(serverRecordingIntervalInMins);
        updateConfigurationMapItem(serverInfo, new ValueImpl(serverRecordingIntervalInMins));
        serverInfoList.put(serverInfo, new ValueImpl(Integer.toString(serverRecordingIntervalInMins)));

        // Control bit flags: 1 = display on console, 2 = exception logging
        serverInfo = ServerInfo.LONGEST_API_SQL_CONTROL;
        configKey = serverInfo.getKey();
        int control = getConfigurationIntValue(configKey);
        // With control 3 both flags are on; with 2 only exception logging is on; with 0 both are
        // off. Higher bits are ignored for the flags but kept in the stored value.
        serverStatisticConfig.setDisplayOnConsoleEnabled((control & 1) == 1);
        serverStatisticConfig.setExceptionLoggingEnabled((control & 2) == 2);
        updateConfigurationMapItem(serverInfo, new ValueImpl(control));
        serverInfoList.put(serverInfo, new ValueImpl(Integer.toString(control)));

        serverInfo = ServerInfo.LONGEST_API_SQL_COLLECTION_THRESHOLD;
        configKey = serverInfo.getKey();
        int threshold = getConfigurationIntValue(configKey);
        serverStatisticConfig.setThresholdTimeInMils(threshold);
        updateConfigurationMapItem(serverInfo, new ValueImpl(threshold));
        serverInfoList.put(serverInfo, new ValueImpl(Integer.toString(threshold)));

        serverInfo = ServerInfo.MAX_LONGEST_API_SQL;
        configKey = serverInfo.getKey();
        int max = getConfigurationIntValue(configKey);
        serverStatisticConfig.setMaxItemsToSave(max);
        updateConfigurationMapItem(serverInfo, new ValueImpl(max));
        serverInfoList.put(serverInfo, new ValueImpl(Integer.toString(max)));

        return serverInfoList;
	}


	/**
	 * Builds a fresh ServerStatisticConfiguration in which only the field for serverInfo is set,
	 * plus a change map holding that one key with the validated value as a string. The result is
	 * what prepareStoreConfiguration later consumes.
	 */
	@Override
	public ConfigurationInfo convert(CallContext context,
			ServerInfo serverInfo, Value value) throws ARException {
		ServerStatisticConfiguration statisticConfiguration = new ServerStatisticConfiguration();
		ServerInfoMap changedConfiguration = new ServerInfoMap();
		// No case sets this, so the returned ConfigurationInfo always reports that no restart is
		// needed.
		boolean needServerRestart = false;
		switch (serverInfo) {
			case SVR_STATS_REC_MODE:
				// getServerInfoInt extracts the integer from the incoming Value before the per-key
				// validation below.
				int recordingMode = getServerInfoInt(serverInfo, value);
				recordingMode = validateServerInfoInt(serverInfo, recordingMode, 0, null, 0);
				statisticConfiguration.setServerRecordingMode(recordingMode);
				changedConfiguration.put(serverInfo, new ValueImpl(String.valueOf(recordingMode)));
			break;
			case SVR_STATS_REC_INTERVAL:
				int recordingInterval = getServerInfoInt(serverInfo, value);
				recordingInterval = validateServerInfoInt(serverInfo, recordingInterval, 1, null, 0);
				statisticConfiguration.setServerRecordingIntervalInSeconds(recordingInterval);
				changedConfiguration.put(serverInfo, new ValueImpl(String.valueOf(recordingInterval)));
			break;
			case LONGEST_API_SQL_CONTROL:
				int control = getServerInfoInt(serverInfo, value);
				// The control value is split into its two flags without a validateServerInfoInt
				// call, unlike the other cases; an input of 3 sets both flags and stores "3".
				statisticConfiguration.setDisplayOnConsoleEnabled((control & 1) == 1);
				statisticConfiguration.setExceptionLoggingEnabled((control & 2) == 2);
				changedConfiguration.put(serverInfo, new ValueImpl(String.valueOf(control)));
				break;
			case LONGEST_API_SQL_COLLECTION_INTERVAL:
				int interval = getServerInfoInt(serverInfo, value);
				interval = validateServerInfoInt(serverInfo, interval, 0, null, 0);
				statisticConfiguration.setLongApiSqlCollectionIntervalInMins(interval);
				changedConfiguration.put(serverInfo, new ValueImpl(String.valueOf(interval)));
				break;
			case LONGEST_API_SQL_COLLECTION_THRESHOLD:
				int threshold = getServerInfoInt(serverInfo, value);
				threshold = validateServerInfoInt(serverInfo, threshold, 1, null, 0);
				statisticConfiguration.setThresholdTimeInMils(threshold);
				changedConfiguration.put(serverInfo, new ValueImpl(String.valueOf(threshold)));
				break;
			case MAX_LONGEST_API_SQL:
				int max = getServerInfoInt(serverInfo, value);
				// The only case that passes a non-null fourth argument (100) to
				// validateServerInfoInt; the others pass null there.
				max = validateServerInfoInt(serverInfo, max, 1, 100, 0);
				statisticConfiguration.setMaxItemsToSave(max);
				changedConfiguration.put(serverInfo, new ValueImpl(String.valueOf(max)));
				break;
			// A key from outside this group leaves the change map empty, so
			// prepareStoreConfiguration will report nothing to persist.
			default:
				break;
		}
		// The configuration object and the change map travel together so the store step can read
		// only the keys listed in the map.
		return createConfigurationInfo(statisticConfiguration, changedConfiguration, needServerRestart);
	}

	/**
	 * Copies each changed field from the configuration built by convert into the cached
	 * configuration, then updates the configuration map and the delegator's property for that key.
	 * It returns true whenever the change map has any key, even one that falls to the default
	 * case.
	 */
	@Override
	public boolean prepareStoreConfiguration(ConfigurationInfo configurationInfo,
			ARConfiguration cachedConfig) {
		boolean needToPersistChanges = false;
		// destConfig is the long-lived cached object; srcConfig only has the fields convert set,
		// so reading an unlisted field from it would give defaults.
		ServerStatisticConfiguration destConfig = (ServerStatisticConfiguration) cachedConfig;
		ServerStatisticConfiguration srcConfig = (ServerStatisticConfiguration) configurationInfo
				.getConfiguration();
		ServerInfoMap configurationChangeMap = configurationInfo.getChangedConfiguration();
		Set<ServerInfoTag> changedConfiguration = configurationChangeMap.keySet();
		if (!changedConfiguration.isEmpty())
			needToPersistChanges = true;
		Iterator<ServerInfoTag> iterator = changedConfiguration.iterator();
		while (iterator.hasNext()) {
			final ServerInfoTag serverInfoTag = iterator.next();
			// The cast assumes every key in the change map is a ServerInfo; any other
			// ServerInfoTag would throw ClassCastException.
			final ServerInfo serverInfo = ((ServerInfo) serverInfoTag);
			switch (serverInfo) {
				case SVR_STATS_REC_MODE:
					ServerStatisticConfiguration.ServerRecordingModeEnum serverRecordingMode = srcConfig
							.getServerRecordingMode();
					destConfig.setServerRecordingMode(serverRecordingMode);
					// The source holds the mode as an enum, so its numeric value is taken and
					// tagged as INTEGER for both the map and the delegator.
					updateConfigurationMapItem(serverInfo,
							new ValueImpl(serverRecordingMode.getValue(),DataType.INTEGER));
					configDelegator.setProperty(serverInfo.getKey(),serverRecordingMode.getValue());
					break;
	
				case SVR_STATS_REC_INTERVAL:
					int serverRecordingIntervalInSeconds = srcConfig
							.getServerRecordingIntervalInSeconds();
					destConfig
							.setServerRecordingIntervalInSeconds(serverRecordingIntervalInSeconds);
					updateConfigurationMapItem(serverInfo,
							new ValueImpl(serverRecordingIntervalInSeconds));
					configDelegator.setProperty(serverInfo.getKey(), Integer.valueOf(serverRecordingIntervalInSeconds));
					break;
				case LONGEST_API_SQL_CONTROL:
					
					boolean displayOnConsoleEnabled = srcConfig
							.isDisplayOnConsoleEnabled();
					destConfig.setDisplayOnConsoleEnabled(displayOnConsoleEnabled);
					boolean exceptionLoggingEnabled = srcConfig.isExceptionLoggingEnabled();
					
					destConfig.setExceptionLoggingEnabled(exceptionLoggingEnabled);
					// The two flags are rebuilt into the bit form used when loading: console on
					// and logging off gives 1, both on gives 3. Only bits 1 and 2 survive, so an
					// input of 7 is stored as 3.
					int control = (displayOnConsoleEnabled ? 1 : 0) + (exceptionLoggingEnabled ? 2 : 0);
					
					updateConfigurationMapItem(serverInfo, new ValueImpl(control));
					configDelegator.setProperty(serverInfo.getKey(), Integer.valueOf(control));
					break;
				case LONGEST_API_SQL_COLLECTION_INTERVAL:
					int interval = srcConfig.getLongApiSqlCollectionIntervalInMins();
					destConfig.setLongApiSqlCollectionIntervalInMins(interval);
					updateConfigurationMapItem(serverInfo, new ValueImpl(interval));
					configDelegator.setProperty(serverInfo.getKey(), Integer.valueOf(interval));
					break;
				case LONGEST_API_SQL_COLLECTION_THRESHOLD:
					int threshold = srcConfig.getThresholdTimeInMils();
					destConfig.setThresholdTimeInMils(threshold);
					updateConfigurationMapItem(serverInfo, new ValueImpl(threshold));
					configDelegator.setProperty(serverInfo.getKey(), Integer.valueOf(threshold));
					break;
				case MAX_LONGEST_API_SQL:
					int max = srcConfig.getMaxItemsToSave();
					destConfig.setMaxItemsToSave(max);
					updateConfigurationMapItem(serverInfo, new ValueImpl(max));
					configDelegator.setProperty(serverInfo.getKey(), Integer.valueOf(max));
					break;
				// Keys outside this group are skipped here but still count toward the true result
				// set above.
				default:
					break;
			}
			
		}
		return needToPersistChanges;
	}

}
