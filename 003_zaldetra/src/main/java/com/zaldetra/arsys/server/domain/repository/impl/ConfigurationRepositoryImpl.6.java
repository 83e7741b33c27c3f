package com.zaldetra.arsys.server.domain.repository.impl;

import com.zaldetra.arsys.common.config.ARPropertiesConfiguration;
import com.zaldetra.arsys.domain.configuration.ConfigurationFileFinder;
import com.zaldetra.arsys.domain.configuration.ConfigurationValueHelper;
import com.zaldetra.arsys.domain.constants.ConfigKey;
import com.zaldetra.arsys.domain.constants.ConfigSettingType;
import com.zaldetra.arsys.domain.constants.RegexConfigKey;
import com.zaldetra.arsys.domain.constants.ServerConfigKey;
import com.zaldetra.arsys.domain.constants.ServerInfo;
import com.zaldetra.arsys.domain.constants.SharedServerConfigKey;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.etc.ServerInfoMap;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.server.domain.configuration.ARConfiguration;
import com.zaldetra.arsys.server.domain.configuration.ConfigurationHelper;
import com.zaldetra.arsys.server.domain.configuration.ManagedConfigurations;
import com.zaldetra.arsys.server.domain.repository.ConfigurationRepository;
import com.zaldetra.arsys.server.domain.service.ServerGroupService;
import com.zaldetra.arsys.server.domain.statistics.ARObjectTimestampManager;
import com.zaldetra.arsys.services.v2.platform.Configuration;

import java.io.File;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.locks.Lock;
import java.util.regex.Matcher;

import org.apache.commons.configuration2.PropertiesConfiguration;
import org.apache.commons.configuration2.builder.FileBasedConfigurationBuilder;
import org.apache.commons.configuration2.ex.ConfigurationException;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Writes settings into the native configuration file through arNativeConfigBuilder and reads
 * values through configBundleService. Every change to the file is made while holding
 * configChangeLock.
 */
public class ConfigurationRepositoryImpl implements ConfigurationRepository {
	private static Logger logger;
	private static final Set<ServerInfo> IN_SERVER_INFO_MAP;

	protected Map<Class<? extends ARConfiguration>, ConfigurationHelper> configurationsHelpers = new LinkedHashMap<>();

	private FileBasedConfigurationBuilder<PropertiesConfiguration> arNativeConfigBuilder;
	private final Configuration configBundleService;
	private final ServerInfoMap serverInfoMap;
	private ServerGroupService serverGroupService;
	private ARObjectTimestampManager objectTimestampManager;
	private final Lock configChangeLock;

	/**
	 * Returns false when the database type is missing or empty, or when any key required for that
	 * type is absent from the file. Only the first missing key is logged.
	 */
	protected boolean isConfigurationFileHasMinRequiredParameters() {

		if (logger.isInfoEnabled()) {
			logger.info("THREAD [{}]:- Checking if ar conf at least have minimum required parameters required for server re-start.", Thread.currentThread().getId());
		}
		boolean isConfigurationFileHasMinRequiredParameters = true;
		File tempConfigFile = ConfigurationFileFinder.getNativeConfigurationFile();
		FileBasedConfigurationBuilder<PropertiesConfiguration> tempConfig = ARPropertiesConfiguration
				.getARConfiguration(tempConfigFile, null, false);
		try {
			String dbType = tempConfig.getConfiguration().getString(ServerConfigKey.DbType.getKey());
			if (dbType != null && !dbType.isEmpty()) {
				Set<String> mustProps = ConfigurationFileFinder.getRequiredParametersForServerBoot(dbType);

				// condition for oracle sid || service name
				if (dbType.equals("oracle")) {
					if (tempConfig.getConfiguration().containsKey(ServerConfigKey.OracleSid.getKey())) {
						mustProps.remove(ServerConfigKey.OracleService.getKey());
					} else if (tempConfig.getConfiguration().containsKey(ServerConfigKey.OracleService.getKey())) {
						mustProps.remove(ServerConfigKey.OracleSid.getKey());
					}
				}

				for (String prop : mustProps) {
					if (!tempConfig.getConfiguration().containsKey(prop)) {
						if (logger.isInfoEnabled()) {
							logger.info("THREAD [{}]:- ar conf does not have bare minimum required parameter - {}", Thread.currentThread().getId(), prop);
						}
						isConfigurationFileHasMinRequiredParameters = false;
						break;
					}
				}
			} else {
				isConfigurationFileHasMinRequiredParameters = false;
			}
		} catch (ConfigurationException e) {
			logger.error("Error getting configuration", e);
		}
		return isConfigurationFileHasMinRequiredParameters;
	}

	@Override
	public void reloadArConfFile() throws ARException {
		// Callers such as backupToFile already hold configChangeLock when they call this method,
		// so the lock must be reentrant or those calls would deadlock.
		configChangeLock.lock();
		try {
			// With no builder nothing is reloaded, and no duplicate check runs.
			if (arNativeConfigBuilder != null) {
				// Discards the cached configuration so the next read builds a fresh one from the
				// file. Any in-memory edits that were not persisted are lost.
				arNativeConfigBuilder.resetResult();
				PropertiesConfiguration arNativeConfig = getArNativeConfig();
				Temp.logger.trace("[TEMPORARY] Inside ConfigurationRepositoryImpl's reloadArConfFile method");
				checkForDuplicateConfigItems(arNativeConfig);
			}
		} finally {
			configChangeLock.unlock();
		}
	}

	@Override
	public void forceReloadConfiguration() {
		configBundleService.forceReloadConfiguration();
	}

	@Override
	public void forceReloadExtensionconfiguration(String componentType) {
		configBundleService.forceReloadExtensionConfiguration(componentType);
	}

	@Override
	public Date getConfigFileTimestamp() {
		File configFile = getConfigFile();
		long timestamp = configFile.lastModified();
		// Truncates the timestamp to whole seconds so it compares equal to second-precision
		// values, e.g. 1700000123456 becomes 1700000123000.
		timestamp = timestamp - (timestamp % 1000);
		return new Date(timestamp);
	}

	/**
	 * Keys from allConfigKeys that are absent from allSettings are removed from the file, except
	 * on container startup. On container startup, multi-valued file entries whose secondary key is
	 * not in allSettings are appended to allSettings, so they survive the rewrite below. This
	 * needs allSettings to hold modifiable lists.
	 */
	@Override
	public void backupToFile(Map<String, List<String>> allSettings, ConfigKey[] allConfigKeys,
			boolean isContainerStartup) throws ARException {
		configChangeLock.lock();
		try {
			reloadArConfFile();

			for (ConfigKey configKey : allConfigKeys) {
				String key = configKey.getKey();
				if (!allSettings.containsKey(key) && getArNativeConfig().containsKey(key)) {
					if (!isContainerStartup) {
						if (logger.isDebugEnabled()) {
							logger.debug("THREAD [{}]:- Removing setting from ar conf file - {}", Thread.currentThread().getId(), key);
						}
						getArNativeConfig().clearProperty(key);
					}
				} else if (isContainerStartup && allSettings.containsKey(key)
						&& getArNativeConfig().containsKey(key) && getArNativeConfig().getList(key) != null
						&& getArNativeConfig().getList(key).size() > 1) {
					String fileConfigValues[] = getArNativeConfig().getStringArray(key);
					for (String fileConfigValue : fileConfigValues) {
						if (!StringUtils.isEmpty(fileConfigValue)) {
							String secondaryKey = ConfigurationValueHelper.getSecondaryKeyFromValue(key,
									fileConfigValue);
							boolean found = false;
							for (String ccsConfigValue : allSettings.get(key)) {
								if (StringUtils.isNotEmpty(ccsConfigValue)) {
									// The secondary key of a stored value is its text before the
									// first space, e.g. "abc 1 2" gives "abc".
									String ccsSecondaryKey = ccsConfigValue.split(" ")[0];
									if (StringUtils.equals(ccsSecondaryKey, secondaryKey)) {
										found = true;
										break;
									}
								}
							}

							if (!found) {
								if (logger.isDebugEnabled()) {
									logger.debug(
											"THREAD [{}]:- Adding new multi value config from with key - {} and secondary reference key - {}",
											Thread.currentThread().getId(), key, secondaryKey);
								}
								(allSettings.get(key)).add(fileConfigValue);
							}
						}
					}
				}
			}

			for (Map.Entry<String, List<String>> mapEntry : allSettings.entrySet()) {
				String key = mapEntry.getKey();
				List<String> values = mapEntry.getValue();
				// Values are added one by one only when the key is not yet in the file. An
				// existing key has its whole list replaced by setProperty instead.
				if (values.size() > 1 && !getArNativeConfig().containsKey(key)) {
					// Multi value
					getArNativeConfig().clearProperty(key);
					for (String value : values) {
						if (logger.isDebugEnabled()) {
							logger.debug("THREAD [{}]:- Adding setting to ar conf file - {} : {}", Thread.currentThread().getId(), key, ConfigurationValueHelper.getValue(key, value));
						}
						getArNativeConfig().addProperty(key, value);
					}
				} else { // Single or null value
					if (logger.isDebugEnabled()) {
						logger.debug("THREAD [{}]:- Updating setting to ar conf file - {} : {}", Thread.currentThread().getId(),
								key,
								(values == null) ? "NULL" : ConfigurationValueHelper.getValue(key, values.get(0)));
					}
					getArNativeConfig().setProperty(key, values);
				}
			}

			persistArConfFile();
		} finally {
			configChangeLock.unlock();
		}
	}

	@Override
	public void backupToFile(Map<String, List<String>> allSettings) throws ARException {
		// A null or empty map returns before the reload, so the file is neither reread nor
		// rewritten.
		if (allSettings == null || allSettings.isEmpty()) { return; }


		configChangeLock.lock();
		try {
			reloadArConfFile();
			for (Map.Entry<String, List<String>> mapEntry : allSettings.entrySet()) {
				String key = mapEntry.getKey();
				List<String> values = mapEntry.getValue();
				if (values.size() > 1 && !getArNativeConfig().containsKey(key)) {
					// Multi value
					getArNativeConfig().clearProperty(key);
					for (String value : values) {
						if (logger.isDebugEnabled()) {
							logger.debug("THREAD [{}]:- Adding setting to ar conf file - {} : {}", Thread.currentThread().getId(), key, ConfigurationValueHelper.getValue(key, value));
						}
						getArNativeConfig().addProperty(key, value);
					}
				} else { // Single or null value
					if (logger.isDebugEnabled()) {
						logger.debug("THREAD [{}]:- Updating setting to ar conf file - {} : {}", Thread.currentThread().getId(),
								key,
								(values == null) ? "NULL" : ConfigurationValueHelper.getValue(key, values.get(0)));
					}
					getArNativeConfig().setProperty(key, values);
				}
			}

			persistArConfFile();
		} finally {
			configChangeLock.unlock();
		}
	}



	/**
	 * The file is written only if at least one key was actually removed.
	 */
	@Override
	public void deleteConfigurationSettings(ManagedConfigurations managedConfig) throws ARException {
		configChangeLock.lock();
		try {
			reloadArConfFile();

			if (logger.isInfoEnabled()) {
				logger.info("THREAD [{}]:- Deleting settings related to component type - {} from ar conf file.", Thread.currentThread().getId(), managedConfig.getComponentType());
			}

			boolean fileChanged = false;
			for (ConfigKey key : managedConfig.getConfigKeyInstances()) {
				// When this component is not synced from the file, any key also owned by a
				// file-synced component is kept, so that component's setting survives.
				if (!(managedConfig.isSyncFromFile())) {
					boolean found = false;
					for (ManagedConfigurations aManagedConfig : ManagedConfigurations.values()) {
						if (managedConfig != aManagedConfig && aManagedConfig.isSyncFromFile() && isConfigKeyPresent(aManagedConfig.getConfigKeyInstances(), key)) {
							found = true;
							break;
						}
					}

					if (found) {
						continue; // Ignore & continue to process next item
					}
				}

				if (deleteConfigurationSetting(key)) {
					fileChanged = true;
				}
			}

			if (fileChanged) {
				persistArConfFile();
			}
		} finally {
			configChangeLock.unlock();
		}
	}

	private boolean isConfigKeyPresent(ConfigKey[] keys, ConfigKey key) {
		for (ConfigKey configKey : keys) {
			if (StringUtils.equals(configKey.getKey(), key.getKey())) {
				return true;
			}
		}
		return false;
	}

	@Override
	public void deleteConfigurationSettings(ManagedConfigurations configuration, Set<String> configSettings)
			throws ARException {
		if (configuration == null || configSettings == null || configSettings.isEmpty()) {
			return;
		}

		configChangeLock.lock();
		try {
			reloadArConfFile();

			if (logger.isDebugEnabled()) {
				logger.debug("THREAD [{}]:- Deleting settings related to component type - {} from ar conf file.", Thread.currentThread().getId(), configuration.getComponentType());
			}

			boolean fileChanged = false;
			for (String key : configSettings) {
				if (getArNativeConfig().containsKey(key)) {
					getArNativeConfig().clearProperty(key);
					if (logger.isDebugEnabled()) {
						logger.debug("THREAD [{}]:- Deleting setting - {} from ar conf file.", Thread.currentThread().getId(), key);
					}
					fileChanged = true;
				}
			}

			if (fileChanged) {
				persistArConfFile();
			}
		} finally {
			configChangeLock.unlock();
		}
	}

	/**
	 * Returns true if anything was cleared.
	 */
	private boolean deleteConfigurationSetting(ConfigKey configKey) throws ARException {
		boolean keyDeleted = false;

		if (configKey instanceof RegexConfigKey) {
			// Support the case where we aren't sure what the config is, so we must do a regex search against the
			// existing keys.
			RegexConfigKey regExKey = (RegexConfigKey) configKey;
			// A regex key removes only the first key that matches; other matching keys stay in the
			// file. Breaking right after clearProperty also means the iterator is never advanced
			// after the configuration was modified.
			for (Iterator<String> itr = getArNativeConfig().getKeys(); (itr.hasNext()); ) {
				String key = itr.next();

				Matcher matcher = regExKey.getPattern().matcher(key);
				if (matcher.matches()) {
					getArNativeConfig().clearProperty(key);  // Clear out all occurences of this key.
					keyDeleted = true;
					break; // Stop at first successful match
				}
			}
		} else {
			if (getArNativeConfig().containsKey(configKey.getKey())) {
				getArNativeConfig().clearProperty(configKey.getKey());  // Clear out all occurences of this key.
				keyDeleted = true;
			}
		}

		return keyDeleted;
	}


	/**
	 * Multi-valued strings are joined with a trailing ';' after each value, e.g. ["a","b"] gives
	 * "a;b;", and an empty list gives "". Unhandled types and a null key give null.
	 */
	private Value getConfigurationMapItem(ServerConfigKey configKey, ConfigSettingType configSettingType) {
		Value val = null;
		if (configKey != null) {
			String strVal = null;
			switch (configKey.getConfigType()) {
				case STRING:
					if (configKey.isMultiple()) {
						List<String> values = configBundleService.getList(configKey, configSettingType);
						StringBuilder builder = new StringBuilder();
						for (String strVal2 : values) {
							strVal = strVal2;
							builder.append(strVal).append(';');
						}
						val = new ValueImpl(builder.toString());
					}else
					{
						strVal = configBundleService.getString(configKey, configSettingType);
						val = new ValueImpl(strVal);
					}
					break;
				case BOOLEAN:
					boolean boolVal = configBundleService.getBoolean(configKey, configSettingType);
					val = new ValueImpl(boolVal);
					break;
				case INT:
					int intVal = configBundleService.getInt(configKey, configSettingType);
					val = new ValueImpl(intVal);
					break;
				case LONG:
					long longVal = configBundleService.getLong(configKey, configSettingType);
					val = new ValueImpl(longVal);
					break;
				case DOUBLE:
					double doubleVal = configBundleService.getDouble(configKey, configSettingType);
					val = new ValueImpl(doubleVal);
					break;
				default:
					break;
			}
		}
		return val;
	}

	/**
	 * Same conversion as the ServerConfigKey overload, but the lookup takes no setting type.
	 */
	private Value getConfigurationMapItem(SharedServerConfigKey configKey) {
		Value val = null;
		if (configKey != null) {
			String strVal = null;
			switch (configKey.getConfigType()) {
				case STRING:
					if (configKey.isMultiple()) {
						List<String> values = configBundleService.getList(configKey);
						StringBuilder builder = new StringBuilder();
						for (String strVal2 : values) {
							strVal = strVal2;
							builder.append(strVal).append(';');
						}
						val = new ValueImpl(builder.toString());
					}else
					{
						strVal = configBundleService.getString(configKey);
						val = new ValueImpl(strVal);
					}
					break;
				case BOOLEAN:
					boolean boolVal = configBundleService.getBoolean(configKey);
					val = new ValueImpl(boolVal);
					break;
				case INT:
					int intVal = configBundleService.getInt(configKey);
					val = new ValueImpl(intVal);
					break;
				case LONG:
					long longVal = configBundleService.getLong(configKey);
					val = new ValueImpl(longVal);
					break;
				case DOUBLE:
					double doubleVal = configBundleService.getDouble(configKey);
					val = new ValueImpl(doubleVal);
					break;
				default:
					break;
			}
		}
		return val;
	}

	@Override
	public Value getConfigurationMapItem(ServerInfo serverInfo) {
		Value val = getConfigurationMapItem(serverInfo, ConfigSettingType.MERGE_SETTING);
		return val;

	}

	/**
	 * Entries listed in IN_SERVER_INFO_MAP are served from serverInfoMap, but only for
	 * MERGE_SETTING. Otherwise the server key is preferred over the shared key, and if neither is
	 * set the result is null.
	 */
	public Value getConfigurationMapItem(ServerInfo serverInfo, ConfigSettingType configSettingType) {
		Value val = null;
		if (serverInfo != null) {
			if (IN_SERVER_INFO_MAP.contains(serverInfo) && ConfigSettingType.MERGE_SETTING == configSettingType) {
				val = serverInfoMap.get(serverInfo);
			} else {
				if (serverInfo.getKey() != null) {
					val = getConfigurationMapItem(serverInfo.getKey(), configSettingType);
				} else if (serverInfo.getSharedKey() != null) {
					val = getConfigurationMapItem(serverInfo.getSharedKey());
				}
			}
		}
		return val;
	}

	@Override
	public void updateConfigurationMapItem(ServerInfo serverInfo, Value value) {
		if (serverInfo != null && IN_SERVER_INFO_MAP.contains(serverInfo)) {
			serverInfoMap.put(serverInfo, value);
		}
	}

	@Override
	public Lock getConfigChangeLock() {
		return configChangeLock;
	}

	@Override
	public String getConfigurationName() {
		return configBundleService.getString(ServerConfigKey.ConfigurationName);
	}

	@Override
	public String getPreviousConfigurationName() {
		return configBundleService.getString(ServerConfigKey.PreviousConfigurationName);
	}

	public ARObjectTimestampManager getObjectTimestampManager() {
		return objectTimestampManager;
	}

	public void setObjectTimestampManager(ARObjectTimestampManager objectTimestampManager) {
		this.objectTimestampManager = objectTimestampManager;
	}

	public ServerGroupService getServerGroupService() {
		return serverGroupService;
	}

	@Override
	public void setServerGroupService(ServerGroupService serverGroupService) {
		this.serverGroupService = serverGroupService;
	}

	/**
	 * Helpers run in insertion order, and the first helper that throws stops the remaining ones.
	 */
	@Override
	public void validateSetServerInfo(CallContext context, ServerInfoMap serverInfoMap) throws ARException {
		for (ConfigurationHelper configurationHelper : this.configurationsHelpers.values()) {
			configurationHelper.validateSetServerInfo(context, serverInfoMap);
		}
	}

	/**
	 * Separate logger for the trace line in reloadArConfFile, so it can be enabled apart from the
	 * class logger.
	 */
	private static class Temp {
		private static Logger logger = LoggerFactory.getLogger(Temp.class);
	}

}
