package com.zaldetra.arsys.pluginsvr;

import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.api.ServerInfoMap;
import com.zaldetra.arsys.arencrypt.ARDataKey;
import com.zaldetra.arsys.arencrypt.AREncryptionException;
import com.zaldetra.arsys.companion.client.configuration.ConfigurationListener;
import com.zaldetra.arsys.logger.ARLogger;
import com.zaldetra.arsys.utils.CatalogReader;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import org.apache.commons.configuration.XMLConfiguration;
import org.apache.logging.log4j.Level;

/**
 * Holds the plugin server settings read from the XML file (mConfig) and from the settings map
 * passed in as name-to-values lists. The logging fields must be loaded before
 * updateChangedLoggingConfigIntoLogger runs, because it calls equals on them.
 */
public class ARPluginServerConfiguration implements ConfigurationListener {
  private static ARLogger log = ARLogger
      .getLogger(ARPluginServerConfiguration.class);

  /**
   * Key segment that marks a plugin's free-form parameters, as in
   * "<prefix><plugin>.userDefined.<name>".
   */
  private static String AR_PLUGIN_USER_DEFINED_TAG = "userDefined";
  private XMLConfiguration mConfig;

  private int mPort;

  private String mInstallPath;

  // Server-Plugin-Alias for the plugin server
  // Default Server-Plugin-Alias format for non service.
  // ARS Server Name & Plugin Server <hostname:portno>
  // If pluginSrvrAsService=true, then we use pluginSrvrServiceName instead
  // of the host
  private String pluginSrvrServiceName = null;

  // Security-related Parameters
  private int mDataEncryptionKeyExpiry;

  private int mPublicKeyExpiry;

  private int mEncryptionSecurityPolicy;

  private int mDataEncryptionAlgorithm;

  private int mPublicKeyAlgorithm;

  // Plugin specific Parameters
  // mTopLevelPlugins contains the plugin definition for plugins which are
  // configured at top level deployment.
  private ArrayList<ARPluginDefinition> mTopLevelPlugins;

  /**
   * Gets an entry of 1 for each plugin name loaded from the settings.
   */
  private final Map<String, Integer> mPluginCount;

  private String missingParam;

  // Logging specific parameters
  private String hostname;

  private boolean pluginSvrEnableLogs;

  private String pluginSvrLogFile;

  private String pluginSvrLogLevel;

  private long pluginSvrMaxLogFileSize;

  private int pluginSvrMaxLogHistory;

  private long pluginSvrAlwaysOnLogMaxMemSize;

  private int pluginSvrAlwaysOnLogMaxHistory;

  private String pluginSvrAlwaysOnLogFileName;

  private String pluginSvrLogFolder;

  /**
   * Retrieve the purpose specific field for the plugin server from the
   * ARPluginDefinition object.These strings are not included in the
   * ARPluginDefinition, therefore retrieve manually and Populate the array in
   * order of the fields, That is Key, Value & Picklist value.
   */
  private String[] getServerPluginAlias(ARPluginDefinition def) {
    String[] aliasInfo = new String[3];
    String newPluginAlias = null;

    // For plugin "P", host "h" and port 9999 the value is "P P h:9999". In service mode the
    // service name replaces the host.
    if (!isPluginSrvrAsService()) {
      newPluginAlias = def.getPluginName() + " " + def.getPluginName() + " "
          + getPluginHost() + ":" + getPort();
    } else {
      newPluginAlias = def.getPluginName() + " " + def.getPluginName() + " "
          + pluginSrvrServiceName + ":" + getPort();
    }
    aliasInfo[0] = "Server-Plugin-Alias";
    aliasInfo[1] = newPluginAlias;
    aliasInfo[2] = def.getPluginName();
    return aliasInfo;
  }

  /**
   * Only the first value of a setting is used. A missing key, an empty list or an empty string all
   * yield the key's default.
   */
  private String getSettingOrDefault(
      Map<String, List<String>> configSettingsAsMap,
      ARPluginServerConfigKey configKey) {
    String settingName = configKey.getKey();
    List<String> settingValues = configSettingsAsMap.get(settingName);
    String settingValue = null;

    if (settingValues != null && settingValues.size() != 0) {
      settingValue = settingValues.get(0);
    }

    if (settingValue == null || settingValue.equals("")) {
      log.info("Specific value absent for the setting " + settingName
          + " trying to retrieve default value");
      settingValue = configKey.getDefaultValue();
    } else {
      log.info("Returning setting value " + settingValue + " for setting "
          + settingName);
    }

    return settingValue;
  }

  /**
   * This method will load all main parameters from database and then find the
   * new Plug-ins which are not already configured.
   */
  private ArrayList<ARPluginDefinition> loadNewTopLevelPluginsFromDB(
      Map<String, List<String>> configSettingsAsMap, String prefix)
      throws ARException {

    ArrayList<ARPluginDefinition> newTopLevelPlugins = new ArrayList<ARPluginDefinition>();
    // Retrieve all plugins from DB
    log.debug("Retrieve all plugins from DB");
    ArrayList<ARPluginDefinition> allPlugins = extractPluginDefFromConfigSettings(
        configSettingsAsMap, prefix);

    log.debug("Total plug-ins size : " + allPlugins.size());
    log.debug("Original plug-ins size : " + mTopLevelPlugins.size());

    Iterator<ARPluginDefinition> itr = null;
    ARPluginDefinition pluginDef = null;

    itr = allPlugins.iterator();
    while (itr.hasNext()) {
      pluginDef = itr.next();
      // contains uses ARPluginDefinition.equals, so an edited definition counts as new unless
      // equals ignores the edited fields.
      if (mTopLevelPlugins.contains(pluginDef)) {
        log.debug(pluginDef.getPluginName()
            + " is already present, not adding it again");
        continue;
      }

      // We have found a new Plug-in which is not already configured
      newTopLevelPlugins.add(pluginDef);
      log.info("Discovered new Plug-in " + pluginDef.getPluginName());
    }

    log.info(
        "Reset the value of mTopLevelPlugins to incorporate any changes made to the existing plug-ins");
    // This must come after the loop, because the loop compares against the previous list. Plugins
    // that vanished from the settings are dropped here without being reported.
    mTopLevelPlugins = allPlugins;
    return newTopLevelPlugins;
  }

  private ArrayList<ARPluginDefinition> extractPluginDefFromConfigSettings(
      Map<String, List<String>> configSettingsAsMap, String prefix)
      throws ARException {

    // The value must be an ArrayList; any other List implementation fails this cast. A missing key
    // means no plugins.
    ArrayList<String> pluginNames = (ArrayList<String>) configSettingsAsMap
        .get(prefix + "plugins");
    if (pluginNames == null) {
      log.info("No plugins found under " + prefix + "plugins");
      pluginNames = new ArrayList<String>();
    }

    ArrayList<ARPluginDefinition> plugins = new ArrayList<ARPluginDefinition>();

    for (String pluginName : pluginNames) {
      ARPluginDefinition pluginDef = null;
      missingParam = null;

      pluginDef = loadPluginsDefFromDB(configSettingsAsMap,
          prefix + pluginName, pluginName);

      if (pluginDef != null) {
        mPluginCount.put(pluginName, 1);
        plugins.add(pluginDef);
      }
    }

    return plugins;
  }

  /**
   * Populates the plugin definition from values from DB
   */
  private ARPluginDefinition loadPluginsDefFromDB(
      Map<String, List<String>> configSettingsAsMap,
      String pluginNameWithPrefix, String actualPluginName) {

    String pluginType = getSettingValue(configSettingsAsMap,
        pluginNameWithPrefix + ".", ARPluginServerConfigKey.PluginType);
    String fileName = getSettingValue(configSettingsAsMap,
        pluginNameWithPrefix + ".", ARPluginServerConfigKey.PluginFilename);
    String code = getSettingValue(configSettingsAsMap,
        pluginNameWithPrefix + ".", ARPluginServerConfigKey.PluginCode);
    String className = getSettingValue(configSettingsAsMap,
        pluginNameWithPrefix + ".",
        ARPluginServerConfigKey.PluginClassname);
    // A missing version falls back to the key default. A non-numeric value throws
    // NumberFormatException, which aborts loading of every plugin.
    int version = Integer.parseInt(getSettingValue(configSettingsAsMap,
        pluginNameWithPrefix + ".",
        ARPluginServerConfigKey.PluginVersion));

    ARPluginDefinition def = new ARPluginDefinition(actualPluginName, fileName,
        className, code, pluginType, version);

    // For example, prefix "cfg.X" gives the key "cfg.X.<classpath key>.type.path". A missing list
    // becomes empty rather than null.
    ArrayList<String> listClassPath = (ArrayList<String>) configSettingsAsMap
        .get(pluginNameWithPrefix + "."
            + ARPluginServerConfigKey.PluginClassPath.getKey() + ".type.path");
    if (listClassPath == null) {
      listClassPath = new ArrayList<String>();
    }
    def.setClassPathFolders(listClassPath);

    ArrayList<String> listJars = (ArrayList<String>) configSettingsAsMap
        .get(pluginNameWithPrefix + "."
            + ARPluginServerConfigKey.PluginClassPath.getKey()
            + ".type.location");
    if (listJars == null) {
      listJars = new ArrayList<String>();
    }
    def.setClassPathJars(listJars);

    Map<String, String> userDefinedParams = new HashMap<String, String>();
    Iterator<String> itrUserDefined = configSettingsAsMap.keySet().iterator();

    while (itrUserDefined.hasNext()) {
      String key = itrUserDefined.next();

      // For prefix "cfg." and plugin "X", the key "cfg.X.userDefined.timeout" yields the parameter
      // name "timeout".
      if (key.startsWith(pluginNameWithPrefix + "." + AR_PLUGIN_USER_DEFINED_TAG)) {
        log.info("Found userDefined parameter in db for " + pluginNameWithPrefix);
        String udKey = key.substring(key.lastIndexOf(AR_PLUGIN_USER_DEFINED_TAG)
            + AR_PLUGIN_USER_DEFINED_TAG.length() + 1, key.length());
        // A null value list, or a null first value, is stored as "" so every found parameter gets
        // an entry.
        String udValue = configSettingsAsMap.get(key) != null
            ? configSettingsAsMap.get(key).get(0)
            : "";
        if (udValue == null) {
          log.warn("Value for userDefined property " + udKey
              + " for plug-in " + pluginNameWithPrefix
              + " is null, we will store it as blank");
          udValue = "";
        }
        userDefinedParams.put(udKey, udValue);
      }
    }

    def.setUserDefinedParams(userDefinedParams);

    return def;
  }

  /**
   * Unlike getSettingOrDefault, an empty string is returned as is, and only a missing or empty
   * list falls back to the default. pluginName here is the full key prefix, ending in ".".
   */
  private String getSettingValue(
      Map<String, List<String>> configSettingsAsMap, String pluginName,
      ARPluginServerConfigKey configKey) {

    List<String> settingValues = configSettingsAsMap
        .get(pluginName + configKey.getKey());

    if (settingValues != null && settingValues.size() != 0) {
      return settingValues.get(0);
    }
    return configKey.getDefaultValue();
  }

  private void readPlugginLoggingConfigValuesFromDB(
      Map<String, List<String>> configSettingsAsMap) {

    pluginSvrEnableLogs = Boolean.valueOf(getSettingOrDefault(
        configSettingsAsMap, ARPluginServerConfigKey.PluginSvrEnableLogs));

    pluginSvrLogFile = getSettingOrDefault(configSettingsAsMap,
        ARPluginServerConfigKey.PluginSvrLogFile);

    pluginSvrLogLevel = getSettingOrDefault(configSettingsAsMap,
        ARPluginServerConfigKey.PluginSvrLogLevel);

    // A non-numeric size or history value throws NumberFormatException here.
    pluginSvrMaxLogFileSize = Integer.parseInt(getSettingOrDefault(configSettingsAsMap,
        ARPluginServerConfigKey.PluginSvrMaxLogFileSize));

    pluginSvrMaxLogHistory = Integer.parseInt(getSettingOrDefault(configSettingsAsMap,
        ARPluginServerConfigKey.PluginSvrMaxLogHistory));

    pluginSvrAlwaysOnLogFileName = getSettingOrDefault(configSettingsAsMap,
        ARPluginServerConfigKey.PluginSvrAlwaysOnLogFileName);

    // An empty configured name falls back to a host- and port-based name, so always-on logging
    // always has a file.
    if (pluginSvrAlwaysOnLogFileName == null || pluginSvrAlwaysOnLogFileName.isEmpty()) {
      pluginSvrAlwaysOnLogFileName = getUniqueFileName("pluginsvr_%s_%d_alwayson.log");
    }

    pluginSvrAlwaysOnLogMaxMemSize = Long.parseLong(getSettingOrDefault(configSettingsAsMap,
        ARPluginServerConfigKey.PluginSvrAlwaysOnLogMaxMemSize));

    pluginSvrAlwaysOnLogMaxHistory = Integer.parseInt(
        getSettingOrDefault(configSettingsAsMap, ARPluginServerConfigKey.PluginSvrAlwaysOnLogMaxHistory));
  }

  /**
   * Only settings whose new value differs from the current field are pushed to LogUtil. Numbers
   * are compared as text, so "010" against 10 counts as a change and is reapplied.
   */
  private void updateChangedLoggingConfigIntoLogger(Map<String, List<String>> configSettingsAsMap) throws ARException {
    String value = getSettingOrDefault(configSettingsAsMap, ARPluginServerConfigKey.PluginSvrLogFile);
    if (!pluginSvrLogFile.equals(value)) {
      pluginSvrLogFile = value;
      LogUtil.updateLogFileName(pluginSvrLogFile, true, getARSvrUsr(), mInstallPath);
    }

    value = getSettingOrDefault(configSettingsAsMap, ARPluginServerConfigKey.PluginSvrLogLevel);
    if (!pluginSvrLogLevel.equals(value)) {
      pluginSvrLogLevel = value;
      LogUtil.updateLogLevel(Level.toLevel(pluginSvrLogLevel));
    }

    value = getSettingOrDefault(configSettingsAsMap, ARPluginServerConfigKey.PluginSvrMaxLogFileSize);
    if (!(String.valueOf(pluginSvrMaxLogFileSize).equals(value))) {
      pluginSvrMaxLogFileSize = Integer.parseInt(value);
      LogUtil.updateLogFileMaxSize(pluginSvrMaxLogFileSize);
    }

    value = getSettingOrDefault(configSettingsAsMap, ARPluginServerConfigKey.PluginSvrMaxLogHistory);
    if (!(String.valueOf(pluginSvrMaxLogHistory).equals(value))) {
      pluginSvrMaxLogHistory = Integer.parseInt(value);
      LogUtil.updateLogFileMaxBackup(pluginSvrMaxLogHistory);
    }

    value = getSettingOrDefault(configSettingsAsMap, ARPluginServerConfigKey.PluginSvrAlwaysOnLogFileName);
    if (!(String.valueOf(pluginSvrAlwaysOnLogFileName).equals(value))) {
      pluginSvrAlwaysOnLogFileName = value;
      LogUtil.updateAlwaysOnLoggerFileName(pluginSvrAlwaysOnLogFileName);
    }

    value = getSettingOrDefault(configSettingsAsMap, ARPluginServerConfigKey.PluginSvrAlwaysOnLogMaxHistory);
    if (!(String.valueOf(pluginSvrAlwaysOnLogMaxHistory).equals(value))) {
      pluginSvrAlwaysOnLogMaxHistory = Integer.parseInt(value);
      LogUtil.updateAlwaysOnLoggerMaxBackup(pluginSvrAlwaysOnLogMaxHistory);
    }

    value = getSettingOrDefault(configSettingsAsMap, ARPluginServerConfigKey.PluginSvrAlwaysOnLogMaxMemSize);
    if (!(String.valueOf(pluginSvrAlwaysOnLogMaxMemSize).equals(value))) {
      pluginSvrAlwaysOnLogMaxMemSize = Long.parseLong(value);
      LogUtil.updateBufferSize(pluginSvrAlwaysOnLogMaxMemSize);
    }

    value = getSettingOrDefault(configSettingsAsMap, ARPluginServerConfigKey.PluginSvrEnableLogs);
    // The always-on block below runs only when the enable flag itself changes. The enable branch
    // re-pushes file name, level, size and backups, using the fields already updated above.
    if (!(pluginSvrEnableLogs == Boolean.valueOf(value))) {
      pluginSvrEnableLogs = Boolean.valueOf(value);

      if (pluginSvrEnableLogs) {
        LogUtil.enableLogging();
        LogUtil.updateLogFileName(pluginSvrLogFile, true, getARSvrUsr(), mInstallPath);
        LogUtil.updateLogLevel(Level.toLevel(pluginSvrLogLevel));
        LogUtil.updateLogFileMaxSize(pluginSvrMaxLogFileSize);
        LogUtil.updateLogFileMaxBackup(pluginSvrMaxLogHistory);
      } else {
        LogUtil.disableLogging();
      }

      // AlwaysOn Logging AWARE : Reconfig AlwaysOn Logging specific parameters
      if (LogUtil.isAwaysLoggingOn(pluginSvrAlwaysOnLogMaxMemSize)) {
        // An empty name is replaced just before enabling, so enableAlwaysOnLogging never gets an
        // empty file name.
        if (pluginSvrAlwaysOnLogFileName == null || pluginSvrAlwaysOnLogFileName.isEmpty()) {
          pluginSvrAlwaysOnLogFileName = getUniqueFileName("pluginsvr_%s_%d_alwayson.log");

        }
        String defStackTraceLogFileName = getUniqueFileName("pluginsvr_%s_%d_stackdump.log");

        LogUtil.enableAlwaysOnLogging(pluginSvrAlwaysOnLogFileName, defStackTraceLogFileName,
            pluginSvrAlwaysOnLogMaxHistory, pluginSvrAlwaysOnLogMaxMemSize);
      } else {
        LogUtil.disableAlwaysOnLogging();
      }
    }
  }

  private String getUniqueFileName(String fileNameFormat) {
    String shortHostName = hostname;
    if (hostname != null) {
      if (hostname.indexOf(46) != -1) {
        // Keep numeric addresses whole, shorten qualified host names
        if (hostname.matches("^[0-9.]+$")) {
          shortHostName = hostname;
        } else {
          shortHostName = hostname.substring(0, hostname.indexOf(46));
        }
      }
    } else {
      shortHostName = "XXX";
    }

    // mPort is read at call time, so the name reflects whatever port is set when this runs.
    String fileName = String.format(fileNameFormat, new Object[] {
        shortHostName, Integer.valueOf(mPort)
    });

    String aoFileName = pluginSvrLogFolder == null ? fileName
        : pluginSvrLogFolder + File.separator + fileName;
    return aoFileName;
  }

  /**
   * An XML value overrides a field only when it differs from the key's default. An XML entry that
   * explicitly equals the default therefore cannot replace a value already read from the settings
   * map.
   */
  private void loadNonDefaultLoggingConfigValuesFromPluginConfigFile() {
    String tempStr = getStringValueFromPluginSvrXml(ARPluginServerConfigKey.PluginSvrEnableLogs);
    if (!tempStr.equals(ARPluginServerConfigKey.PluginSvrEnableLogs.getDefaultValue())) {
      pluginSvrEnableLogs = Boolean.valueOf(tempStr);
    }

    tempStr = getStringValueFromPluginSvrXml(ARPluginServerConfigKey.PluginSvrLogFile);
    if (!tempStr.equals(ARPluginServerConfigKey.PluginSvrLogFile.getDefaultValue())) {
      pluginSvrLogFile = tempStr;
    }

    tempStr = getStringValueFromPluginSvrXml(ARPluginServerConfigKey.PluginSvrLogLevel);
    if (!tempStr.equals(ARPluginServerConfigKey.PluginSvrLogLevel.getDefaultValue())) {
      pluginSvrLogLevel = tempStr;
    }

    int tempInt = getIntValueFromPluginSvrXml(ARPluginServerConfigKey.PluginSvrMaxLogFileSize);
    if (tempInt != (ARPluginServerConfigKey.PluginSvrMaxLogFileSize.getIntDefaultValue())) {
      pluginSvrMaxLogFileSize = tempInt;
    }

    tempInt = getIntValueFromPluginSvrXml(ARPluginServerConfigKey.PluginSvrMaxLogHistory);
    if (tempInt != (ARPluginServerConfigKey.PluginSvrMaxLogHistory.getIntDefaultValue())) {
      pluginSvrMaxLogHistory = tempInt;
    }

    tempStr = getStringValueFromPluginSvrXml(ARPluginServerConfigKey.PluginSvrAlwaysOnLogFileName);
    if (!tempStr.equals(ARPluginServerConfigKey.PluginSvrAlwaysOnLogFileName.getDefaultValue())) {
      pluginSvrAlwaysOnLogFileName = tempStr;
    } else if (pluginSvrAlwaysOnLogFileName == null || pluginSvrAlwaysOnLogFileName.isEmpty()) {
      pluginSvrAlwaysOnLogFileName = getUniqueFileName("pluginsvr_%s_%d_alwayson.log");
    }

    tempInt = getIntValueFromPluginSvrXml(ARPluginServerConfigKey.PluginSvrAlwaysOnLogMaxHistory);
    if (tempInt != (ARPluginServerConfigKey.PluginSvrAlwaysOnLogMaxHistory.getIntDefaultValue())) {
      pluginSvrAlwaysOnLogMaxHistory = tempInt;
    }

    long tempLong = getLongValueFromPluginSvrXml(ARPluginServerConfigKey.PluginSvrAlwaysOnLogMaxMemSize);
    if (tempLong != (ARPluginServerConfigKey.PluginSvrAlwaysOnLogMaxMemSize
        .getLongDefaultValue())) {
      pluginSvrAlwaysOnLogMaxMemSize = tempLong;
    }
  }

  private int getIntValueFromPluginSvrXml(ARPluginServerConfigKey tag) {
    return mConfig.getInt(tag.getKey(), tag.getIntDefaultValue());
  }

  private String getStringValueFromPluginSvrXml(ARPluginServerConfigKey tag) {
    return mConfig.getString(tag.getKey(), tag.getDefaultValue());
  }

  private long getLongValueFromPluginSvrXml(ARPluginServerConfigKey tag) {
    return mConfig.getLong(tag.getKey(), tag.getLongDefaultValue());
  }

  /**
   * Returns capitalised "True"/"False", unlike Boolean.toString.
   */
  private String convertToCamelCase(boolean value) {
    if (value)
      return "True";
    return "False";
  }

  /**
   * All five server settings are fetched in one call. The fields are assigned before validation,
   * so they keep the new values even when validation throws.
   */
  private void readEncryptionConfigsFromAR() throws ARException {
    ServerInfoMap serverInfoMap = getARSvrUsr()
        .getServerInfo(new int[] { 133, 168, 130, 132, 131 });

    mEncryptionSecurityPolicy = serverInfoMap.get(133).getIntValue();
    mPublicKeyAlgorithm = serverInfoMap.get(168).getIntValue();
    mPublicKeyExpiry = serverInfoMap.get(130).getIntValue();

    mDataEncryptionAlgorithm = serverInfoMap.get(132).getIntValue();
    mDataEncryptionKeyExpiry = serverInfoMap.get(131).getIntValue();

    try {
      ARDataKey.validateNetworkDataEncConfigSetting(mEncryptionSecurityPolicy,
          mPublicKeyAlgorithm, mDataEncryptionAlgorithm);
    } catch (AREncryptionException e) {
      log.error(CatalogReader.getInstance().getMessage(e.getErrorNum()), e);
      throw new ARException(2, 8768, e.getLocalizedMessage());
    }
  }

}
