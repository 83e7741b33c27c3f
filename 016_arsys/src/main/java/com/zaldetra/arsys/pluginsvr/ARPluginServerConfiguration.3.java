package com.zaldetra.arsys.pluginsvr;

import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.api.ARServerUser;
import com.zaldetra.arsys.api.Entry;
import com.zaldetra.arsys.api.Value;
import com.zaldetra.arsys.companion.client.configuration.ConfigurationListener;
import com.zaldetra.arsys.logger.ARLogger;
import com.zaldetra.arsys.util.ArrayCentralConfig;
import com.zaldetra.arsys.utils.CatalogReader;
import com.zaldetra.arsys.utils.ProcessUtil;
import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLDecoder;
import java.net.UnknownHostException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.configuration.ConfigurationException;
import org.apache.commons.configuration.XMLConfiguration;
import org.apache.commons.configuration.tree.xpath.XPathExpressionEngine;
import org.apache.commons.lang.StringUtils;

public class ARPluginServerConfiguration implements ConfigurationListener {
    private static ARLogger log = ARLogger.getLogger(ARPluginServerConfiguration.class);

    // Default Configuration Filename to use
    private static String AR_PLUGIN_SERVER_CONFIG_FILE = "pluginsvr_config.xml";

    /**
     * Derived once at class initialization as "pluginsvr_config.xml.bak". Later changes to the
     * non-final file name do not change it.
     */
    private static final String AR_PLUGIN_SERVER_CONFIG_FILE_BAK = AR_PLUGIN_SERVER_CONFIG_FILE + ".bak";

    // Default set variable name
    public static String DEFAULT_SET_NAME = "NONE";

    private XMLConfiguration mConfig;
    private int mPort;
    private String maskingImplementation;
    private String pluginSrvrServiceName = null;
    private HashMap<String, PluginGroup> mPluginGroups;
    private ArrayList<ARPluginDefinition> mTopLevelPlugins;
    private String mPluginAuth;
    private boolean mbRegPortMapper;

    /**
     * Static, so shared by all instances. The load flag is forced false unless support is also
     * enabled.
     */
    private static boolean mbSupportNativePluginHost = false;
    private static boolean mbLoadNativePluginHost = false;
    private int mReloadDelay = ARPluginServerConfigKey.ReloadDelay.getIntDefaultValue();
    private String mPluginSvrVersion;
    private boolean nativeBridgeEnabled;
    /**
     * Each entry is a {name, value} pair gathered by the two-argument setEntry.
     */
    private final List<String[]> alSettingsEntries = new ArrayList<String[]>();

    private String componentName;

    /**
     * Starts empty and is filled by populateHostNameSetting.
     */
    private String hostNameSetting = "";

    private static boolean usingCentralizedConfig = false;

    // Adds the absolute path of the config file to the settings entries
    private void setEntryForPath() {
        try {
            final File pluginFile = getPluginConfigFile();
            if (pluginFile != null) {
                setEntry(ARPluginServerConfigKey.Path.getKey(), new Value(pluginFile.getAbsolutePath()));
            }
        } catch (final IOException ioe) {
            log.error("Error occured when adding file path variable");
        }
    }

    /**
     * Returns 0 when the file cannot be resolved, the same value File.lastModified gives for a
     * missing file.
     */
    private long getFileLastUpdatedTime() {
        try {
            final File pluginConfigFile = getPluginConfigFile();
            if (pluginConfigFile == null) {
                return 0;
            }
            return pluginConfigFile.lastModified();
        } catch (final IOException e) {
            log.error("Error occured while reading file last updated time" + e.getMessage());
            return 0;
        }
    }

    private File getPluginConfigFile() throws UnsupportedEncodingException {
        // The config file is located through the context class loader. The URL path is
        // percent-encoded, so it is decoded below, e.g. "%20" becomes a space.
        final URL url = Thread.currentThread().getContextClassLoader().getResource(AR_PLUGIN_SERVER_CONFIG_FILE);
        String fileName = url.getFile();
        log.debug("FileName obtained as " + fileName);
        fileName = URLDecoder.decode(fileName, "UTF-8");
        log.debug("Filename decoded to " + fileName);
        final File pluginConfigFile = new File(fileName);
        return pluginConfigFile;
    }

    private void addComponentNameToFile() {
        final String pluginServerName = mConfig.getString(ARPluginServerConfigKey.PluginServerName.getKey(),
                ARPluginServerConfigKey.PluginServerName.getDefaultValue());
        // Nothing is written or saved when the names already match, including when both are null.
        if (StringUtils.equals(pluginServerName, componentName)) {
            log.info("Component name in file and actual component name are same i.e. " + componentName
                    + ", so no need to change it");
            return;
        }
        log.debug("Got component Name from file as " + pluginServerName);
        if (pluginServerName == null) {
            log.info("Component server name not present in file, adding in component name as " + componentName);
            mConfig.addProperty(ARPluginServerConfigKey.PluginServerName.getKey(), componentName);
        } else {
            log.info("Existing component name in file was " + pluginServerName);
            log.info("Adding new component Name in file as " + componentName);
            mConfig.setProperty(ARPluginServerConfigKey.PluginServerName.getKey(), componentName);
        }
        saveConfiguration();
    }

    private void setPluginEntries(final List<ARPluginDefinition> topLevelPlugins) {

    }

    /**
     * Steps run in order. The backup is taken before any change, file settings are updated next,
     * and then the plugins tree is cleared and rebuilt so plug-ins are replaced rather than
     * appended. Synchronized so concurrent writes cannot interleave on mConfig.
     */
    private synchronized void writeToFile(final Map<String, List<String>> configSettingsAsMap) {
        try {
            log.info("Using XPATH expression engine to write to file");
            backupConfigFile();

            // The keys below use XPath-engine syntax. A space separates an existing node path from
            // the new node to add, "[last()]" targets the node just added, and "@name" is an
            // attribute.
            mConfig.setExpressionEngine(new XPathExpressionEngine());

            updateFileConfiguration(configSettingsAsMap);

            log.info("Updating file config with plugin server specific settings");

            log.info("Clearing existing plug-ins configuration");
            // Clear out our plugin settings
            mConfig.clearTree("plugins");

            log.info("Adding in the top-level plug-ins to file");
            // An empty plugins node is recreated even when there are no top-level plug-ins, so
            // pluginset nodes still have a parent to attach to.
            mConfig.addProperty("plugins", "");
            // Insert the configured top-level plugins
            writePlugin("plugins", mTopLevelPlugins);

            // Create our grouped plugins
            if (mPluginGroups.size() > 0) {
                log.info("Found plug-in groups, adding them in");
                final Iterator<String> itrPG = mPluginGroups.keySet().iterator();
                while (itrPG.hasNext()) {
                    final String pluginGroupName = itrPG.next();
                    final PluginGroup pluginGroup = mPluginGroups.get(pluginGroupName);
                    log.info("Found plug-in group " + pluginGroupName);

                    mConfig.addProperty("plugins pluginset", "");
                    // Relies on the pluginset just added being the last one, so the name attribute
                    // lands on the new group.
                    mConfig.addProperty("plugins/pluginset[last()] @name", pluginGroupName);

                    writePathElement("plugins/pluginset[last()]", pluginGroup.getClassPathFolders(), "path");
                    writePathElement("plugins/pluginset[last()]", pluginGroup.getClassPathJars(), "location");

                    writePlugin("plugins/pluginset[last()]", pluginGroup.getPlugins());
                }
            }

            log.info("Saving XML configuration to file");
            System.out.println(ProcessUtil.getFormatedTimeUsed(System.currentTimeMillis())
                    + " Saving pluginconfig xml file - Start");
            mConfig.save();
            System.out.println(ProcessUtil.getFormatedTimeUsed(System.currentTimeMillis())
                    + " Saving pluginconfig xml file - End");

        } catch (final ConfigurationException cex) {
            log.error(CatalogReader.getInstance().getMessage(8768), cex);
        }
    }

    /**
     * Only the latest previous file is kept because an existing backup is replaced. Failures are
     * logged and the write continues without a backup.
     */
    private void backupConfigFile() {
        Path pathToConfig;
        try {
            log.debug("Backing up file to " + AR_PLUGIN_SERVER_CONFIG_FILE_BAK);
            pathToConfig = Paths.get(Thread.currentThread().getContextClassLoader()
                    .getResource(ARPluginServerConfiguration.AR_PLUGIN_SERVER_CONFIG_FILE).toURI());
            final Path parent = pathToConfig.normalize().getParent();
            // A config path with no parent puts the backup in the current directory.
            final String firstPath = parent != null ? parent.toString() : ".";
            final Path pathToConfigBkup = FileSystems.getDefault().getPath(firstPath,
                    ARPluginServerConfiguration.AR_PLUGIN_SERVER_CONFIG_FILE_BAK);
            Files.copy(pathToConfig, pathToConfigBkup, StandardCopyOption.REPLACE_EXISTING,
                    StandardCopyOption.COPY_ATTRIBUTES);
        } catch (URISyntaxException | IOException e) {
            log.info("Error when backing up the pluginsvr_config.xml file");
        }
    }

    /**
     * A null list writes nothing. Each entry becomes a pathelement node tagged with the given
     * type, "path" or "location".
     */
    private void writePathElement(final String node, final ArrayList<String> classpath, final String type) {
        if (classpath == null) {
            return;
        }
        for (String folder : classpath) {
            log.debug("Adding property " + type + " as " + folder);
            mConfig.addProperty(node + " pathelement", folder);
            mConfig.addProperty(node + "/pathelement[last()] @type", type);
        }

    }

    // Writes a plugin definition and user defined parameters
    private void writePlugin(final String prefix, final ArrayList<ARPluginDefinition> plugins)
            throws ConfigurationException {
        for (ARPluginDefinition def : plugins) {
            mConfig.addProperty(prefix + " plugin/name", def.getPluginName());
            mConfig.addProperty(prefix + "/plugin[last()] classname", def.getClassName());

            // The filename node is written only for a non-null, non-empty file name.
            if (def.getFileName() != null && !"".equals(def.getFileName())) {
                mConfig.addProperty(prefix + "/plugin[last()] filename", def.getFileName());
            }

            log.info("Adding path elements for the plug-in " + def.getPluginName());
            writePathElement(prefix + "/plugin[last()]", def.getClassPathFolders(), "path");

            writePathElement(prefix + "/plugin[last()]", def.getClassPathJars(), "location");

            if (def.getUserDefinedParams().size() > 0) {
                // Delimiter parsing is turned off so a user-defined value containing the list
                // delimiter (a comma by default in Commons Configuration) is stored as one value
                // instead of being split into several nodes. The previous setting is saved here
                // and restored after the loop, so other writes keep their normal parsing.
                final boolean old = mConfig.isDelimiterParsingDisabled();
                mConfig.addProperty(prefix + "/plugin[last()] userDefined", "");
                final Iterator<String> itrUD = def.getUserDefinedParams().keySet().iterator();

                // Delimiter parsing stays disabled while the user-defined values are added
                mConfig.setDelimiterParsingDisabled(true);

                // Blank keys are skipped with an error, and a failure on one key is logged without
                // stopping the remaining keys.
                while (itrUD.hasNext()) {
                    String udKey = itrUD.next();
                    if (StringUtils.isNotBlank(udKey)) {
                        try {
                            mConfig.addProperty(prefix + "/plugin[last()]/userDefined[last()]/" + udKey, def
                                    .getUserDefinedParams().get(udKey));
                        } catch (Exception e) {
                            log.error("Problem with user defined paramater " + udKey + " with Value "
                                    + def.getUserDefinedParams().get(udKey) + " for plugin " + def.getPluginName(), e);
                        }
                    } else {
                        log.error("Missing value for key in userDefined parameter for plug-in " + def.getPluginName()
                                + ". Please add a key for user-defined properties.");
                    }
                }
                // Restore it to old setting
                mConfig.setDelimiterParsingDisabled(old);
            }
            log.info("Updated XML config with the plug-in " + def.getPluginName());
        }
    }

    private void storePluginGroups(final Map<String, PluginGroup> pluginSets, final List<String[]> alEntries) {
        final Set<String> keys = pluginSets.keySet();
        final Iterator<String> iter = keys.iterator();
        while (iter.hasNext()) {
            final String groupName = iter.next();
            log.info("Loading Java PluginSet " + groupName);
            String prefix = groupName;
            final PluginGroup group = pluginSets.get(groupName);

            if (group.getParent() != null && !group.getParent().equals(ARPluginServerConfiguration.DEFAULT_SET_NAME)) {
                final StringBuilder groupNameList = new StringBuilder();
                getPluginGroupParent(groupName, group, pluginSets, groupNameList);
                groupNameList.reverse();
                setEntry("pluginSets", new Value(groupNameList.toString()), alEntries);
                prefix = groupNameList.toString();
            } else {
                setEntry("pluginSets", new Value(groupName), alEntries);
            }

            // Group settings are keyed "<prefix>.<classpath key>.type.path" for folders and
            // ".type.location" for jars.
            for (String classpathFolder : group.getClassPathFolders()) {
                setEntry(prefix + "." + ARPluginServerConfigKey.PluginClassPath.getKey() + ".type.path", new Value(
                        classpathFolder), alEntries);
            }

            for (String classpathJars : group.getClassPathJars()) {
                setEntry(prefix + "." + ARPluginServerConfigKey.PluginClassPath.getKey() + ".type.location", new Value(
                        classpathJars), alEntries);
            }

            storePlugins(group.getPlugins(), prefix + ".", alEntries);
        }
    }

    /**
     * Appends the group name and then each ancestor's name, nearest first, stopping at a group
     * whose parent is null.
     */
    private void getPluginGroupParent(final String groupName, final PluginGroup group,
            final Map<String, PluginGroup> pluginSets, final StringBuilder parentList) {
        parentList.append(groupName);
        final String parentName = group.getParent();
        if (parentName != null) {
            final PluginGroup parentPluginGroup = pluginSets.get(parentName);
            getPluginGroupParent(parentName, parentPluginGroup, pluginSets, parentList);
        }
    }

    /**
     * Generates a fresh name, then looks for existing components with the same prefix, which is
     * the name without its trailing GUID. The first one whose stored Path setting equals this
     * config file's absolute path is reused, so the same file on the same host and port keeps one
     * component across restarts. Otherwise the new name is returned.
     */
    private String lookUpOrGenerateComponentName() throws ARException {
        final String pluginServerName = generateComponentName();
        log.info("Newly Generated Plug-in server name is " + pluginServerName);
        final List<Entry> exisitingComponents = getCentralConfig().getComponentWithPrefix(
                getComponentPrefix(pluginServerName), "com.zaldetra.arsys.pluginServer");
        if (exisitingComponents != null && exisitingComponents.size() > 0) {
            for (Entry entry : exisitingComponents) {
                if (entry.get(3200) != null) {
                    final String componentName = entry.get(3200).toString();
                    final Map<String, List<String>> valForPath = getCentralConfig().getConfigSettingsAsMap(
                            componentName, "com.zaldetra.arsys.pluginServer", ARPluginServerConfigKey.Path.getKey());
                    try {
                        if (valForPath != null && valForPath.get(ARPluginServerConfigKey.Path.getKey()) != null
                                && StringUtils.equals(valForPath.get(ARPluginServerConfigKey.Path.getKey()).get(0),
                                        getPluginConfigFile().getAbsolutePath())) {
                            log.info("Found existing component in the database with name " + componentName);
                            return componentName;
                        }
                    } catch (final UnsupportedEncodingException e) {
                        log.error("Unable to read the plugin server config file");
                    }
                }
            }
        }
        return pluginServerName;
    }

    private void storeConfigInDB(String pluginServerName, final List<String[]> pluginEntryList)
            throws ARException {
        // In a container with a non-empty name, the given name is kept and only the host name
        // setting is filled in. Otherwise a component is looked up by this file's path or a new
        // name is generated.
        if (isRunningInContainer() && !pluginServerName.isEmpty()) {
            populateHostNameSetting(getFirstARConfigItem("Configuration-Name"));
        } else {
            pluginServerName = lookUpOrGenerateComponentName();
            setComponentName(pluginServerName);
        }

        // The host name setting is only added/updated when the pluginserver is not running as a service
        if (!isPluginSrvrAsService()) {
            setEntry("hostname", new Value(hostNameSetting));
        }

        log.info("Attempting to migrate settings to the central config forms");
        String componentGuid = null;
        // Temporarily switch the client type, restoring the original afterwards
        int originalClientType = getARSvrUsr().getClientType();
        try {
            getARSvrUsr().setClientType(4019);
            componentGuid = getCentralConfig().createComponentAndSettings(pluginServerName,
                    "com.zaldetra.arsys.pluginServer", "Component of type com.zaldetra.arsys.pluginServer",
                    pluginEntryList, true);
        } finally {
            getARSvrUsr().setClientType(originalClientType);
        }
        log.info("Migrating settings to the central config forms successful, new component GUID: " + componentGuid);
    }

    /**
     * When running as a service the argument is ignored, e.g. service "svc" on port 9999 gives
     * "PluginServer_svc_9999".
     */
    private void setComponentName(final String newComponentName) {
        // When running as a service the name is built from the service name and port
        if (!isPluginSrvrAsService()) {
            this.componentName = newComponentName;
        } else {
            // PluginServer_<service name>_<port>
            this.componentName = "PluginServer_" + pluginSrvrServiceName + "_" + mPort;
        }
        log.info("Plug-in Server Name is " + componentName);
    }

    public String getComponentName() {
        return componentName;
    }

    /**
     * Builds PluginServer_<host>_<port>_<GUID>. The trailing GUID makes each generated name
     * unique, and getComponentPrefix drops it again for lookups.
     */
    private String generateComponentName() throws ARException {
        final String serverConfigName = getFirstARConfigItem("Configuration-Name");
        final String hostName = populateHostNameSetting(serverConfigName);
        // generateHostNameSetting reads the hostNameSetting field, not its hostName argument, so
        // populateHostNameSetting must run first.
        final StringBuilder componentNamePrefix = generateHostNameSetting(hostName, serverConfigName);
        componentNamePrefix.append('_');
        componentNamePrefix.append(mPort);
        // generate a GUID
        ARServerUser context = getARSvrUsr();
        String guid = context.generateGUID();
        componentNamePrefix.append('_').append(guid);
        String generated = componentNamePrefix.toString();
        log.debug("Component name is: " + generated);
        return generated;
    }

    /**
     * With no configuration name, only the first label of the host name is used, e.g. "abc.def"
     * gives "PluginServer_abc". If that label is all digits, as in a dotted numeric address, the
     * whole value is kept so the name stays distinct.
     */
    private StringBuilder generateHostNameSetting(final String hostName, final String serverConfigName) {
        final StringBuilder componentNamePrefix = new StringBuilder();
        componentNamePrefix.append("PluginServer_");
        if (StringUtils.isBlank(serverConfigName)) {
            String hostNameToAppend = hostNameSetting;
            if (hostNameSetting.indexOf('.') != -1) {
                hostNameToAppend = hostNameSetting.substring(0, hostNameSetting.indexOf('.'));
                if (hostNameToAppend.matches("^[0-9]+$")) {
                    hostNameToAppend = hostNameSetting;
                }
            }
            componentNamePrefix.append(hostNameToAppend);
        } else {
            componentNamePrefix.append(hostNameSetting);
        }
        return componentNamePrefix;
    }

    /**
     * Sets hostNameSetting to the configuration name when one is given, and then returns null.
     * Otherwise it uses the canonical host name, falls back to the host address, and throws if
     * neither can be resolved.
     */
    private String populateHostNameSetting(final String serverConfigName) throws ARException {
        String hostName = null;
        if (StringUtils.isBlank(serverConfigName)) {
            try {
                hostName = InetAddress.getLocalHost().getCanonicalHostName();
            } catch (final UnknownHostException e) {
                try {
                    hostName = InetAddress.getLocalHost().getHostAddress();
                } catch (final UnknownHostException e1) {
                    log.error("Can not get hostname nor hostaddress");
                    log.error(CatalogReader.getInstance().getMessage(8783), e1);
                    throw new ARException(2, 8783);
                }

            }
            hostNameSetting = hostName;
        } else {
            hostNameSetting = serverConfigName;
        }
        return hostName;
    }

    /**
     * Strips everything from the last underscore, e.g. "PluginServer_abc_9999_XYZ" gives
     * "PluginServer_abc_9999". Returns null for a null name or one without an underscore.
     */
    public String getComponentPrefix(final String componentName) {
        if (componentName != null) {
            int endIndex = componentName.lastIndexOf("_");
            if (endIndex != -1) {
                String subString = componentName.substring(0, endIndex);
                return subString;
            }
        }
        return null;

    }

    // Adds a name/value setting to the given list of entries
    private void setEntry(final String settingName, final Value value, final boolean allowBlanks,
            final List<String[]> alEntries) {
        if (value == null || value.getValue() == null) {
            return;
        }

        if (!allowBlanks) {
            if (value.toString().equals("")) {
                return;
            }
        }
        log.debug("Adding setting " + settingName + " as " + value.toString());
        String[] nameValue = { settingName, value.toString() };
        alEntries.add(nameValue);

    }

    private void setEntry(final String settingName, final Value value) {
        setEntry(settingName, value, false, alSettingsEntries);
    }

    // Used to store configuration in our central config which has a list of entries upfront
    private void setEntry(final String settingName, final Value value, final List<String[]> alEntries) {
        setEntry(settingName, value, false, alEntries);
    }

    // Load configuration from the central configuration database
    private Map<String, List<String>> loadConfigurationFromDB() throws ARException {
        final ArrayCentralConfig arrayCentralConfig = getCentralConfig();
        // load system defined settings
        final Map<String, List<String>> configSettingsAsMap = arrayCentralConfig.getConfigSettingsAsMap(
                getComponentName(), "com.zaldetra.arsys.pluginServer", null);
        // A null map means no component with this name exists, and start-up stops with an
        // ARException.
        if (configSettingsAsMap == null) {
            log.error("No component found in Configuration database with name " + getComponentName()
                    + " and of type " + "com.zaldetra.arsys.pluginServer");
            log.error("Please check if the Plugin server component " + getComponentName()
                    + "exists in the database and can be made active");
            log.error("You may also choose to reload configuration from pluginsvr_config.xml by deleting the tag pluginsvrname and restarting the Plug-in server");
            throw new ARException(2, 8768,
                    "Server start-up failed as component " + getComponentName() + " not found in the database");
        }
        // Integer.parseInt throws NumberFormatException if the stored value is not numeric.
        mReloadDelay = Integer.parseInt(getSettingOrDefault(configSettingsAsMap,
                ARPluginServerConfigKey.ReloadDelay));
        mPluginSvrVersion = getSettingOrDefault(configSettingsAsMap,
                ARPluginServerConfigKey.PluginServerConfigVersion);
        nativeBridgeEnabled = Boolean.parseBoolean(getSettingOrDefault(configSettingsAsMap,
                ARPluginServerConfigKey.EnableNativeBridge));
        // Read in our port setting for RPC Services
        mPort = Integer.parseInt(getSettingOrDefault(configSettingsAsMap, ARPluginServerConfigKey.TcpPort));

        readThreadPoolExecutorConfigValuesFromDB(configSettingsAsMap);

        readEncryptionConfigsFromAR();

        try {
            // Errors are logged here and rethrown unchanged. Because the try body throws only
            // ARException or unchecked exceptions, rethrowing Exception still fits the throws
            // clause.
            readPlugginLoggingConfigValuesFromDB(configSettingsAsMap);

            updateLoggerWithNewConfiguration();
        } catch (Exception e) {
            log.error("Exception in loadConfigurationFromDB: ", e);
            throw e;
        }

        // Get RPC service settings
        mPluginAuth = getSettingOrDefault(configSettingsAsMap, ARPluginServerConfigKey.PluginAuth);
        mbRegPortMapper = Boolean.parseBoolean(getSettingOrDefault(configSettingsAsMap,
                ARPluginServerConfigKey.RegPortMapper));

        // Read in if we are to load native plug-ins
        mbSupportNativePluginHost = Boolean.parseBoolean(getSettingOrDefault(configSettingsAsMap,
                ARPluginServerConfigKey.SupportNativePluginHost));
        mbLoadNativePluginHost = Boolean.parseBoolean(getSettingOrDefault(configSettingsAsMap,
                ARPluginServerConfigKey.LoadNativePluginHost));

        // Loading native plug-ins requires native support, so the load flag is forced off without
        // it.
        if (mbSupportNativePluginHost == false && mbLoadNativePluginHost == true) {
            mbLoadNativePluginHost = false;
            log.error("Java plug-in server does not support C plug-ins. Contact Customer Support for details.");
        }

        // check our port number to assure validity
        // 0 means use portmapper
        if (mPort < 0 || mPort > 65535) {
            log.error(CatalogReader.getInstance().getMessage(8782));
            log.error("Using portmapper for an available port");
            mbRegPortMapper = true;
            mPort = 0;
        }

        // Port 0, whether configured or set by the range check above, always forces portmapper
        // registration regardless of the RegPortMapper setting.
        if (mPort == 0) // using portmapper
        {
            mbRegPortMapper = true;
            mPort = 0;
            log.info("Using portmapper for an available port");
        }

        maskingImplementation = getSettingOrDefault(configSettingsAsMap, ARPluginServerConfigKey.MaskingImplementation);

        setupPluginAccessibleValues();

        // Fill out our top-level plugins collect
        mTopLevelPlugins = extractPluginDefFromConfigSettings(configSettingsAsMap, "");
        // Only top-level plug-ins without an existing alias get one created, so the list passed on
        // may be empty.
        Map<String, String> pluginNames = new HashMap<String, String>(getPluginAlias());

        List<String[]> newlyFoundPlugins = new ArrayList<String[]>();
        for (ARPluginDefinition def : mTopLevelPlugins) {
            if (!pluginNames.containsKey(def.getPluginName())) {
                newlyFoundPlugins.add(getServerPluginAlias(def));
            }
        }
        createPluginAlias(newlyFoundPlugins);

        // Fill out our plugin groups
        mPluginGroups = extractPluginGroupsFromConfigSettings(configSettingsAsMap, "",
                ARPluginServerConfiguration.DEFAULT_SET_NAME);

        // Set only after the whole load succeeds. It is static, so it is shared by every instance.
        usingCentralizedConfig = true;
        return configSettingsAsMap;
    }

}
