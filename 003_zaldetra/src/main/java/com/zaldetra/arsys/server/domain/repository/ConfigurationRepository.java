/*
 * Central access to server configuration. It sets up the database connection and
 * environment-variable properties, then loads, converts, validates and saves ConfigurationInfo
 * entries. It reads and writes the ar.conf-style configuration file and backups of it, answers
 * ServerInfo queries, and keeps a map of current values keyed by ServerInfo. The config-change
 * Lock lets callers serialize changes. The services it depends on (server group, config component,
 * configuration, form, full-text search, license) are supplied through setters, and it reports
 * upgrade state and can wait on it.
 */
package com.zaldetra.arsys.server.domain.repository;

import com.zaldetra.arsys.domain.constants.ConfigKey;
import com.zaldetra.arsys.domain.constants.ConfigSettingType;
import com.zaldetra.arsys.domain.constants.ServerInfo;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.etc.ServerInfoMap;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.server.domain.configuration.ARConfiguration;
import com.zaldetra.arsys.server.domain.configuration.Configurator;
import com.zaldetra.arsys.server.domain.configuration.ManagedConfigurations;
import com.zaldetra.arsys.server.domain.configuration.data.ApiDescriptorMap;
import com.zaldetra.arsys.server.domain.configuration.impl.ConfigurationInfo;
import com.zaldetra.arsys.server.domain.ebo.configuration.ConfigComponentService;
import com.zaldetra.arsys.server.domain.ebo.license.LicenseService;
import com.zaldetra.arsys.server.domain.service.ConfigurationService;
import com.zaldetra.arsys.server.domain.service.FTSService;
import com.zaldetra.arsys.server.domain.service.ServerGroupService;
import com.zaldetra.arsys.server.domain.service.SystemFormService;

import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.locks.Lock;
import java.util.function.Supplier;

public interface ConfigurationRepository
{
  /**
   * Both initialize methods declare ARException, so a failure while setting up the database
   * connection or environment properties reaches the caller.
   */
  void initializeDbConnection() throws ARException;

  void initializeEnvironmentVariableProperties() throws ARException;

  /**
   * Returns the reloaded entries as a list of ConfigurationInfo.
   */
  List<ConfigurationInfo> reloadAllConfigurations() throws ARException;

  /**
   * Converts a single ServerInfo and Value pair into a ConfigurationInfo within the given
   * CallContext.
   */
  ConfigurationInfo convertToConfigurationInfo(CallContext callContext, ServerInfo serverInfo, Value value) throws ARException;

  boolean saveConfiguration(ConfigurationInfo configurationInfo) throws ARException;

  void persistArConfFile() throws ARException;

  /**
   * There are two overloads; the second also takes a ConfigSettingType.
   */
  ServerInfoMap getServerInfo(List<ServerInfo> serverInfoItems) throws ARException;

  ServerInfoMap getServerInfo(List<ServerInfo> serverInfoItems, ConfigSettingType configSettingType) throws ARException;

  /**
   * The map-item getter and updater declare no checked exception, unlike most methods here.
   */
  Value getConfigurationMapItem(ServerInfo key);

  void updateConfigurationMapItem(ServerInfo key, Value value);

  void initImmutableFormInfo(SystemFormService systemFormService) throws ARException;

  <T extends ARConfiguration> T getConfiguration(Class<T> configurationClass) throws ARException;

  ApiDescriptorMap getApiDescriptorMap();

  void reloadArConfFile() throws ARException;

  void forceReloadConfiguration();
  
  void forceReloadExtensionconfiguration(String extensionName);

  void validateConfigurationInfo() throws ARException;

  Map<String, Map<String, String>> getSettingsFromFile(ManagedConfigurations managedConfiguration);

  Map<String, Map<String, String>> getOrphanSettingsFromFile(ManagedConfigurations managedConfiguration);

  void deleteConfigurationSettings(ManagedConfigurations managedConfiguration) throws ARException;

  /**
   * Returns a Supplier, so the read from file happens only when get is called on it, not when this
   * method returns.
   */
  Supplier<Map<String, Map<String, String>>> getSettingsFromFileAsSupplier(ConfigKey[] configKeys);

  void deleteConfigurationSettings(ManagedConfigurations managedConfiguration, Set<String> settingNames) throws ARException;

  String getConfigurationName();

  String getPreviousConfigurationName();

  Date getConfigFileTimestamp();

  /**
   * The shorter overload takes only the settings map; this one also takes config keys and a flag
   * for saving embedded maps.
   */
  void backupToFile(Map<String, List<String>> settingsToUpdate, ConfigKey[] configKeys, boolean saveMapEmbedded) throws ARException;

  void backupToFile(Map<String, List<String>> settingsToUpdate) throws ARException;

  /**
   * Returns a java.util.concurrent Lock; callers that lock it must call unlock, usually in a
   * finally block.
   */
  Lock getConfigChangeLock();

  /**
   * Returns the resulting ConfigurationInfo list and declares no checked exception, while
   * validateSetServerInfo for the same map declares ARException.
   */
  List<ConfigurationInfo> updateServerInfo(CallContext callContext, ServerInfoMap serverInfoMap);

  void validateSetServerInfo(CallContext callContext, ServerInfoMap serverInfoMap) throws ARException;

  void validateConfigurationValue(CallContext callContext, ServerInfo serverInfo, Value value) throws ARException;

  void initServerConfigurationFromSource(Configurator configurator) throws ARException;

  /**
   * These setters supply collaborators, so an implementation needs them set before it uses those
   * services.
   */
  void setServerGroupService(ServerGroupService serverGroupService);

  void setConfigComponentService(ConfigComponentService configComponentService);

  void setConfigService(ConfigurationService configService);

  void setFormRepository(FormRepository formRepository);

  void setFtsService(FTSService ftsService);
  
  void setReadFromFileInsteadOfDB(boolean readFromFileInsteadOfDB);
  
  /**
   * Takes the name of an upgrade property and declares ARException.
   */
  void waitForUpgradeStatusToChange(String upgradeProperty)throws ARException;
  
  boolean isAppsUpgradeInProgress();
  
  boolean isPlatformUpgradeInProgress();

  /**
   * The license service has both a setter and a getter.
   */
  void setLicenseService(LicenseService licenseService);

  LicenseService getLicenseService();
  
  
}
