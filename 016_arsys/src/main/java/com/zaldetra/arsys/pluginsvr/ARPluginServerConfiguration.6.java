package com.zaldetra.arsys.pluginsvr;

import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.api.DataType;
import com.zaldetra.arsys.api.ServerInfoMap;
import com.zaldetra.arsys.api.Value;
import com.zaldetra.arsys.companion.client.configuration.ConfigurationListener;
import com.zaldetra.arsys.logger.ARLogger;
import com.zaldetra.arsys.utils.CatalogReader;
import com.zaldetra.arsys.utils.ProcessUtil;
import java.io.File;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.configuration.ConfigurationException;
import org.apache.commons.configuration.HierarchicalConfiguration;
import org.apache.commons.configuration.XMLConfiguration;

/**
 * Singleton that holds the plugin server settings and answers plugin lookups, either from the XML
 * file in mConfig or from the central configuration.
 */
public class ARPluginServerConfiguration implements ConfigurationListener {

	private static ARLogger log = ARLogger.getLogger(ARPluginServerConfiguration.class);

	private static ARPluginServerConfiguration theInstance = new ARPluginServerConfiguration();

	private static String AR_PLUGIN_USER_DEFINED_TAG = "userDefined";

	private XMLConfiguration mConfig;

	private HashMap<String, PluginGroup> mPluginGroups;

	private ArrayList<ARPluginDefinition> mTopLevelPlugins;

	final private ArrayList<ARPluginDefinition> mLegacyPlugins;

	final private HashMap<String, String> mPluginNames;

	final private Map<String, Integer> mGroupCount;

	/**
	 * Maps a configuration name to its settings; each setting value is a String or a List of
	 * strings.
	 */
	final private ConcurrentHashMap<String, ConcurrentHashMap<String, Object>> arConfigCache;

	/**
	 * Server settings that plugins may read by passing a null plugin name to getConfigValue.
	 */
	static Map<String, String> pluginAccessibleConfig = new HashMap<String, String>();

	private static boolean usingCentralizedConfig = false;

	/**
	 * Builds one PluginGroup per name listed under prefix + "pluginSets", recursing for nested
	 * sets. A missing list yields an empty map. Each set name is recorded in mGroupCount with 1,
	 * so the same name seen twice still counts once.
	 */
	private HashMap<String, PluginGroup> extractPluginGroupsFromConfigSettings(Map<String, List<String>> configSettingsAsMap, String prefix, String parent) throws ARException {
		HashMap<String, PluginGroup> groups = new HashMap<String, PluginGroup>();

		List<String> pluginSets = configSettingsAsMap.get(prefix + "pluginSets");
		if (pluginSets == null)
			pluginSets = new ArrayList<String>();

		for (String pluginSet : pluginSets) {
			List<ARPluginDefinition> plugins = extractPluginDefFromConfigSettings(configSettingsAsMap, prefix + pluginSet + ".");

			HashMap<String, PluginGroup> pluginSetsSubgroup = extractPluginGroupsFromConfigSettings(configSettingsAsMap, prefix + pluginSet + "." + "pluginSets", pluginSet);
			PluginGroup group = new PluginGroup(parent, pluginSetsSubgroup, (ArrayList<ARPluginDefinition>) plugins);

			ArrayList<String> listClassPathFolders = (ArrayList<String>) configSettingsAsMap.get(prefix + pluginSet + "." + ARPluginServerConfigKey.PluginClassPath.getKey() + ".type.path");
			if (listClassPathFolders == null)
				listClassPathFolders = new ArrayList<String>();
			group.setClassPathFolders(listClassPathFolders);

			ArrayList<String> listClassPathJars = (ArrayList<String>) configSettingsAsMap.get(prefix + pluginSet + "." + ARPluginServerConfigKey.PluginClassPath.getKey() + ".type.location");
			if (listClassPathJars == null)
				listClassPathJars = new ArrayList<String>();
			group.setClassPathJars(listClassPathJars);

			// A set name repeated at the same level replaces the earlier group.
			groups.put(pluginSet, group);

			mGroupCount.put(pluginSet, 1);
		}

		return groups;
	}

	/**
	 * Appends one setting row per value to alEntries. Alias rows are written only for plugins
	 * whose name is not already a key in the stored aliases. An ARException is only logged, and
	 * rows already appended stay in alEntries.
	 */
	private void storePlugins(List<ARPluginDefinition> plugins, String prefix, List<String[]> alEntries) {
		log.info("Storing plugins in db with prefix : " + prefix);

		Map<String, String> pluginNames = new HashMap<String, String>();

		List<String[]> newlyFoundPlugins = new ArrayList<String[]>();

		try {
			Map<String, String> pluginAlisesInDB = getPluginAlias();
			pluginNames.putAll(pluginAlisesInDB);

			if(pluginNames.isEmpty()){
				log.info("Could not find plugin alias information for the server - " + getARSvrUsr().getServer() + ", Plugin server will create new one.");
			}


			for (ARPluginDefinition def : plugins) {
				String prefixPluginName = prefix + def.getPluginName();
				log.info("Found plug-in " + prefixPluginName + " and adding it to db");
				setEntry(prefix + "plugins", new Value(def.getPluginName()), alEntries);
				setEntry(prefixPluginName + "." + ARPluginServerConfigKey.PluginClassname.getKey(), new Value(def.getClassName()), alEntries);
				setEntry(prefixPluginName + "." + ARPluginServerConfigKey.PluginFilename.getKey(), new Value(def.getFileName()), alEntries);

				if (def.getClassPathFolders() != null && def.getClassPathFolders().size() > 0) {
					for (String classpathFolder : def.getClassPathFolders())
						setEntry(prefixPluginName + "." + ARPluginServerConfigKey.PluginClassPath.getKey() + ".type.path", new Value(classpathFolder), alEntries);
				}

				if (def.getClassPathJars() != null && def.getClassPathJars().size() > 0) {
					for (String classpathJars : def.getClassPathJars())
						setEntry(prefixPluginName + "." + ARPluginServerConfigKey.PluginClassPath.getKey() + ".type.location", new Value(classpathJars), alEntries);
				}

				if (def.getUserDefinedParams() != null && def.getUserDefinedParams().size() > 0) {
					Iterator<String> userDefinedIterator = def.getUserDefinedParams().keySet().iterator();

					while (userDefinedIterator.hasNext()) {
						String key = userDefinedIterator.next();

						setEntry(prefixPluginName + "." + ARPluginServerConfigKey.PluginUserDefined.getKey() + "." + key, new Value((String) def.getUserDefinedParams().get(key)), true, alEntries);
					}
				}

				if (!pluginNames.containsKey(def.getPluginName())) {
					newlyFoundPlugins.add(getServerPluginAlias(def));
				}
			}
			
			// All new aliases are written in one call after the loop; createPluginAlias writes
			// nothing for an empty list.
			createPluginAlias(newlyFoundPlugins);

		} catch (ARException e) {
			log.error("Error while storing plugins to the db" + e);
		}
	}

	private void createPluginAlias(List<String[]> newlyFoundPlugins) throws ARException {
		if (newlyFoundPlugins.isEmpty())
			return;

		log.info("Updating server plugin alias information.");
		getCentralConfig().createSettingEntries(null, getConfigurationName(), "com.zaldetra.arsys.server", newlyFoundPlugins);

	}

	/**
	 * Keys each alias by the first space-separated token of its value, e.g. "P1 host" is stored
	 * under "P1". A later value with the same first token replaces the earlier one. When running
	 * as a service the component is "*"; otherwise it is the Server-Connect-Name setting.
	 */
	private Map<String, String> getPluginAlias() throws ARException {
		Map<String, String> pluginNames = new HashMap<String, String>();

		String componentName = null;

		if (isPluginSrvrAsService()) {
			componentName = "*";
		} else {
			componentName = getPluginHost();
		}

		Map<String, List<String>> aliasMap = getCentralConfig().getConfigSettingsAsMap(componentName, "com.zaldetra.arsys.server", "Server-Plugin-Alias", 1);
		if (aliasMap != null) {

			List<String> aliasValues = aliasMap.get("Server-Plugin-Alias");
			for (String value : aliasValues) {
				String[] aliasParts = value.split(" ");
				if (aliasParts.length > 0) {
					pluginNames.put(aliasParts[0], value);
				}
			}
		}

		return pluginNames;
	}

	private String getPluginHost() {
		return getFirstARConfigItem("Server-Connect-Name");
	}

	public static ARPluginServerConfiguration getInstance() {
		return theInstance;
	}

	/**
	 * When native support is off, this also clears the stored load flag, so later calls keep
	 * returning false.
	 */
	public static boolean getLoadNativePluginhost() {
		if (mbSupportNativePluginHost == false && mbLoadNativePluginHost == true)
			mbLoadNativePluginHost = false;
		return mbLoadNativePluginHost;
	}

	private InetAddress mHostID;

	private String mInstallPath;
	private String mMonitorSignalMessage;
	private int mPort;

	private int mDataEncryptionKeyExpiry;
	private int mPublicKeyExpiry;
	private int mEncryptionSecurityPolicy;
	private int mDataEncryptionAlgorithm;
	private int mPublicKeyAlgorithm;
	private int mNumEncSessionHashentries;

	private int numCoreThreads;
	private int maxThreads;
	private long mThreadTimeout;

	private String[] mCmdLineArgs;

	private String defaultConfigurationName;

	private boolean mbRegPortMapper;
	private String mPluginPass;
	private static boolean mbSupportNativePluginHost = false;
	private static boolean mbLoadNativePluginHost = false;
	private boolean nativeBridgeEnabled;

	private String componentName;
	
	public String[] getCmdLineArgs() {
		return mCmdLineArgs;
	}

	/**
	 * A null plugin name reads server settings exposed to plugins. A null key always yields null.
	 */
	public String getConfigValue(String pluginName, String key) {
		String value = null;
		if (pluginName == null && key != null) {
			log.info("Plugin name is null and key is " + key);
			value = getPluginAccessiblePluginSvrConfigValue(key);
		} else if (pluginName != null && key != null) {
			value = getPluginConfigValue(pluginName, key);
		}

		return value;
	}

	private String getPluginAccessiblePluginSvrConfigValue(String key) {
		String value = null;
		if (key != null && pluginAccessibleConfig.containsKey(key)) {
			value = pluginAccessibleConfig.get(key);
			log.info("Returning value " + value + " for key " + key + " from PluginAccessiblePluginSvrValue");
		}
		return value;
	}

	/**
	 * Searches top-level plugins, then plugin groups, then legacy plugins. The first plugin whose
	 * name matches ends the search, even if it lacks the key; the result is then null and later
	 * lists are not consulted.
	 */
	private synchronized String getPluginConfigValue(String pluginName, String key) {
		if (pluginName == null || key == null) {
			log.info("Either pluginname or key are null, so returning null");
			return null;
		}

		String value = null;

		// The central path needs both support and usingCentralizedConfig; otherwise values come
		// from the XML file.
		if (isCentralizedConfigSupported() && usingCentralizedConfig) {
			if (pluginName != null && key != null) {
		/* 1. Search in Top Level plugins */
				log.info("Searching setting " + key + " for plugin " + pluginName + " in top level plugins");
				String[] valueInfo = getConfigValueForPlugin(mTopLevelPlugins, pluginName, key);
				if (valueInfo == null) {
					/* 2. Search in plugin groups */
					log.info("Searching setting " + key + " for plugin " + pluginName + " in plugin groups");
					valueInfo = getConfigValueFromPluginGroup(pluginName, key);
					if (valueInfo == null) {
						/* 3. Search in legacy native plugin */
						log.info("Searching setting " + key + " for plugin " + pluginName + " in legacy plugins");
						valueInfo = getConfigValueForPlugin(mLegacyPlugins, pluginName, key);
					}
				}
				if (valueInfo != null)
					value = valueInfo[0];

				log.info("Returning userdefined value from db " + value + " for key " + key + " of plugin " + pluginName);

				return value;
			}
		} else {
			log.info("Trying to return userDefined value from file for key " + key + " for plugin " + pluginName);
			// mPluginNames maps a plugin name to its path in the XML file. A missing or empty path
			// yields null.
			String path = mPluginNames.get(pluginName);
			if (path != null && !path.equals("")) {
				log.info("Got plugin from file");
				List<HierarchicalConfiguration> fields = mConfig.configurationsAt(path);
				for (HierarchicalConfiguration sub : fields) {
					// sub is now a single sub-node of fields
					String name = sub.getString(ARPluginServerConfigKey.PluginName.getKey());

					if (name != null && name.equals(pluginName)) {
						value = sub.getString(AR_PLUGIN_USER_DEFINED_TAG + "." + key);
						log.info("Returning userdefined value from file " + value + " for key " + key + " of plugin " + pluginName);
						return value;
					}
				}
			}
		}

		return null;
	}

	/**
	 * Returns a one-element array so that "plugin found, key absent" (an array holding null)
	 * differs from "plugin not found" (null). Callers rely on this to stop searching.
	 */
	private String[] getConfigValueForPlugin(List<ARPluginDefinition> plugins, String pluginName, String key) {
		for (ARPluginDefinition def : plugins) {
			if (pluginName.equals(def.getPluginName())) {
				Map<String, String> userDefinedParms = def.getUserDefinedParams();
				return new String[] { userDefinedParms.get(key) };
			}
		}
		return null;
	}

	private String[] getConfigValueFromPluginGroup(String pluginName, String key) {
		// HashMap iteration order is not fixed, so if two groups hold a plugin with the same name,
		// either one may answer.
		for (PluginGroup group : mPluginGroups.values()) {
			List<ARPluginDefinition> plugins = group.getPlugins();
			String[] valueInfo = getConfigValueForPlugin(plugins, pluginName, key);
			if (valueInfo != null)
				return valueInfo;
		}

		return null;
	}

	/**
	 * Sets the value of a user-defined property for a single plugin, either in
	 * the configuration file or in the central configuration.
	 */
	public synchronized void setConfigValue(String pluginName, String key, Object value) {
		if (pluginName == null || key == null) {
			log.info("Not processing as pluginName is " + pluginName + " and key is " + key);
			return;
		}

		if (!isCentralizedConfigSupported()) {
			String path = mPluginNames.get(pluginName);
			if (path != null && !path.equals("")) {
				List<HierarchicalConfiguration> fields = mConfig.configurationsAt(path);
				for (HierarchicalConfiguration sub : fields) {
					// sub is now a single sub-node of fields
					String name = sub.getString(ARPluginServerConfigKey.PluginName.getKey());

					if (name.equals(pluginName)) {
						StringBuffer newKey = new StringBuffer();

						if (!key.startsWith(AR_PLUGIN_USER_DEFINED_TAG)) {
							newKey.append(AR_PLUGIN_USER_DEFINED_TAG + ".");
							newKey.append(key);
						} else
							newKey.append(key);

						// This changes only the in-memory XML; saveConfiguration writes it to
						// disk.
						sub.setProperty(newKey.toString(), value);
						break;
					}
				}
			}
		} else {

			try {
				// The "%" pattern finds the plugin's class-name setting under any path. Only the
				// first match is updated; with no match, nothing is written.
				Map<String, List<String>> configSettingsAsMap = getCentralConfig().getConfigSettingsAsMap(componentName, "com.zaldetra.arsys.pluginServer", "%" + pluginName + "."
						+ ARPluginServerConfigKey.PluginClassname.getKey());
				Set<String> keySet = configSettingsAsMap.keySet();

				Iterator<String> iterator = keySet.iterator();
				if (iterator.hasNext()) {
					String settingName = iterator.next();

					// Strips the trailing class-name key to get the plugin's full path. For
					// example, "set1.P1.<classname key>" becomes "set1.P1", and the value is
					// stored as "set1.P1.userDefined.timeout".
					String pluginNameWithPath = settingName.replaceFirst("." + ARPluginServerConfigKey.PluginClassname.getKey() + "$", "");
					StringBuffer newKey = new StringBuffer();

					if (!key.startsWith(AR_PLUGIN_USER_DEFINED_TAG)) {
						newKey.append(AR_PLUGIN_USER_DEFINED_TAG + ".");
						newKey.append(key);
					} else
						newKey.append(key);

					String setting = pluginNameWithPath + "." + newKey;
					String settingValue = value.toString();
					String values[] = new String[] { setting, settingValue };
					List<String[]> valueList = new ArrayList<String[]>();
					valueList.add(values);
					getCentralConfig().createSettingEntries(getComponentGUID(), componentName, "com.zaldetra.arsys.pluginServer", valueList);
				}
			} catch (ARException e) {
				log.error("Exception occured when updating userdefined key " + key + " for plugin " + pluginName);
			}
		}
	}

	/**
	 * Saves the current configuration to its XML file.
	 */
	public synchronized void saveConfiguration() {
		// A failed save is logged as a warning and does not propagate.
		try {
			System.out.println(ProcessUtil.getFormatedTimeUsed(System.currentTimeMillis()) + " Saving pluginconfig xml file - Start");
			mConfig.save();
			System.out.println(ProcessUtil.getFormatedTimeUsed(System.currentTimeMillis()) + " Saving pluginconfig xml file - End");
		} catch (ConfigurationException cex) {
			log.warn(CatalogReader.getInstance().getMessage(8769), cex);
		}
	}

	public long getThreadTimeout() {
		return mThreadTimeout;
	}

	public int getPort() {
		return mPort;
	}

	public String getHostName() {
		return mHostID.getHostName();
	}

	/**
	 * Returns "*" when running as a service. Otherwise it uses server info 605 if it is a
	 * character value, and falls back to the host name when that value is missing, of another
	 * type, or cannot be read.
	 */
	private String getConfigurationName() {
		if (isPluginSrvrAsService()) {
			return "*";
		}

		try {
			// 605: server configuration name
			ServerInfoMap serverInfoMap = getARSvrUsr().getServerInfo(new int[] { 605 });
			Value val = serverInfoMap.get(605);
			return (val == null || val.getDataType() != DataType.CHAR) ? getHostName() : val.toString();
		} catch (ARException arException) {
			log.error("Error while reading Server Information - Configuration Name. Using hostName", arException);
		}

		return getHostName();
	}

	public InetAddress getHostID() {
		return mHostID;
	}

	public int getNumCoreThreads() {
		return numCoreThreads;
	}

	public int getMaxThreads() {
		return maxThreads;
	}

	/**
	 * @return ArrayList of configured plugins
	 */
	public ArrayList<ARPluginDefinition> getConfiguredPlugins() {
		return mTopLevelPlugins;
	}

	public ArrayList<ARPluginDefinition> getNativePlugins() {
		return mLegacyPlugins;
	}

	public HashMap<String, PluginGroup> getConfiguredPluginGroups() {
		return mPluginGroups;

	}

	public String getMonitorSignalMessage() {
		return mMonitorSignalMessage;
	}

	public boolean isRegisteredWithPortMapper() {
		return mbRegPortMapper;
	}

	public void setMaxThreads(int queueType, int numThreads) {
		this.maxThreads = numThreads;

	}

	public void setMinThreads(int queutType, int numThreads) {
		this.numCoreThreads = numThreads;

	}

	public int getDataEncryptionKeyExpiry() {
		return mDataEncryptionKeyExpiry;
	}

	public int getPublicKeyExpiry() {
		return mPublicKeyExpiry;
	}

	public int getEncryptionSecurityPolicy() {
		return mEncryptionSecurityPolicy;
	}

	public int getDataEncryptionAlgorithm() {
		return mDataEncryptionAlgorithm;
	}

	public int getPublicKeyAlgorithm() {
		return mPublicKeyAlgorithm;
	}

	public int getNumEncSessionHashentries() {
		return mNumEncSessionHashentries;
	}

	public boolean isNativeBridgeEnabled() {
		return nativeBridgeEnabled;
	}
	/**
	 * Avoids a doubled separator: both "/opt/ps/" and "/opt/ps" give "/opt/ps/pluginWork".
	 */
	public String getWorkingDirectory() {
		if (this.mInstallPath.endsWith(File.separator))
			return this.mInstallPath + "pluginWork";
		else
			return this.mInstallPath + File.separator + "pluginWork";
	}

	public String getARConfigEntry(String key) {
		return getARConfigEntry(key, defaultConfigurationName);
	}

	/**
	 * A null configuration name means the default one. A missing configuration or key returns
	 * null, not "". List values are joined with ";" after each element, e.g. ["a","b"] gives
	 * "a;b;".
	 */
	public String getARConfigEntry(String key, String configurationName) {
		StringBuffer ret = new StringBuffer("");
		ConcurrentHashMap<String, Object> configSettingsMap = null;
		Object o = null;
		configurationName = (configurationName == null ? defaultConfigurationName : configurationName);
		synchronized (arConfigCache) {
			configSettingsMap = arConfigCache.get(configurationName);
		}
		if (configSettingsMap == null)
			return null;

		if (configSettingsMap.get(key) == null)
			return null;

		o = configSettingsMap.get(key);
		if (o instanceof List) {
			List<String> list = (List<String>) o;
			for (int i = 0; i < list.size(); i++) {
				String s = list.get(i);
				ret.append(s);
				ret.append(";");
			}
		} else
			ret.append((String) o);
		return ret.toString();
	}

	/**
	 * Returns the cached object as stored, either a String or a List of strings.
	 */
	public Object getARConfigItem(String key) {
		Object o = null;
		ConcurrentHashMap<String, Object> configSettingsMap = null;
		synchronized (arConfigCache) {
			configSettingsMap = arConfigCache.get(defaultConfigurationName);
		}
		
		if (configSettingsMap == null)
			return null;
		
		if (configSettingsMap.get(key) == null)
			return null;
		
		o = configSettingsMap.get(key);
		return o;
	}

	/**
	 * For a list, only the first element is used; a value that is not a String gives null.
	 */
	private String getFirstARConfigItem(String key) {
		ConcurrentHashMap<String, Object> configSettingsMap = arConfigCache.get(defaultConfigurationName);

		if (configSettingsMap == null)
			return null;

		Object obj = configSettingsMap.get(key);
		if (obj == null)
			return null;

		if (obj instanceof List) {
			obj = ((List<?>) obj).get(0);
		}
		String value = null;

		if (obj instanceof String)
			value = (String) obj;

		return value;
	}

	public String getPluginPassword() {
		return mPluginPass;
	}
}
