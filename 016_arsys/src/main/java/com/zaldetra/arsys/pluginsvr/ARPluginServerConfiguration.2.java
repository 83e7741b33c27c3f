package com.zaldetra.arsys.pluginsvr;

import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.api.ARServerUser;
import com.zaldetra.arsys.api.ArithmeticOrRelationalOperand;
import com.zaldetra.arsys.api.DataType;
import com.zaldetra.arsys.api.Entry;
import com.zaldetra.arsys.api.OperandType;
import com.zaldetra.arsys.api.OutputInteger;
import com.zaldetra.arsys.api.QualifierInfo;
import com.zaldetra.arsys.api.RelationalOperationInfo;
import com.zaldetra.arsys.api.ServerInfoMap;
import com.zaldetra.arsys.api.Timestamp;
import com.zaldetra.arsys.api.Value;
import com.zaldetra.arsys.companion.client.configuration.ConfigurationClient;
import com.zaldetra.arsys.companion.client.configuration.ConfigurationClientFactory;
import com.zaldetra.arsys.companion.client.configuration.ConfigurationListener;
import com.zaldetra.arsys.companion.client.notification.NotificationClient;
import com.zaldetra.arsys.companion.client.notification.NotificationClientFactory;
import com.zaldetra.arsys.logger.ARLogger;
import com.zaldetra.arsys.util.ArrayCentralConfig;
import com.zaldetra.arsys.utils.CatalogReader;
import com.zaldetra.arsys.utils.ProcessUtil;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import org.apache.commons.configuration.XMLConfiguration;
import org.apache.commons.configuration.reloading.FileChangedReloadingStrategy;

/**
 * Plugin server settings read from the XML file and mirrored into centralized configuration (CCS).
 * The instance registers itself as the ConfigurationListener when change notifications are set up.
 */
public class ARPluginServerConfiguration implements
        ConfigurationListener {
    private static ARLogger log = ARLogger
            .getLogger(ARPluginServerConfiguration.class);
    public static String DEFAULT_SET_NAME = "NONE";
    private XMLConfiguration mConfig;
    private int mPort;
    private String maskingImplementation;
    private String mAlias;

    private HashMap<String, PluginGroup> mPluginGroups;
    private ArrayList<ARPluginDefinition> mTopLevelPlugins;
    private String mPluginAuth;
    private boolean mbRegPortMapper;
    /**
     * Static, so the native host flags are shared by every instance and the last load wins.
     */
    private static boolean mbSupportNativePluginHost = false;
    private static boolean mbLoadNativePluginHost = false;

    /** Reload interval for changes to the config file, in ms. */
    private int mReloadDelay = ARPluginServerConfigKey.ReloadDelay.getIntDefaultValue();
    private String mPluginSvrVersion;
    /**
     * Reloading strategy that refreshes the XML configuration when the config
     * file changes.
     */
    private FileChangedReloadingStrategy fcrs;

    private boolean nativeBridgeEnabled;
    private final List<String[]> alSettingsEntries = new ArrayList<String[]>();
    private String componentName;

    /**
     * The connected server doesn't support centralized config from AR server
     * side
     */
    private boolean olderARServerVersion;
    private String hostname;
    private int port;

    /**
     * Merges the configs that were never saved into the db (like jar and folder
     * settings)
     * 
     * @param configSettingsMap
     *            the map retrieved from the db that we can merge these settings
     *            into
     */
    private void mergeConfigs(Map<String, List<String>> configSettingsMap) {
        // File-only values are matched to the CCS-loaded plugins by plugin name, so names must be
        // unique within each list. With duplicates, only the first match is used.
        String mParentPath = ARPluginServerConfigKey.PluginsRoot.getKey() + ARPluginServerConfigKey.Plugins.getKey();

        ArrayList<ARPluginDefinition> topLevelPluginsFromFile = loadPlugins(mConfig, mParentPath, mParentPath);

        // For each CCS plugin, the first file plugin with the same name overwrites its folders,
        // jars, file name and version. CCS plugins with no match in the file keep their values.
        for (ARPluginDefinition ccsPluginDef : mTopLevelPlugins) {
            for (ARPluginDefinition filePluginDef : topLevelPluginsFromFile) {
                if (ccsPluginDef.getPluginName().equals(filePluginDef.getPluginName())) {
                    // Plug the values in from file
                    ccsPluginDef.setClassPathFolders(filePluginDef.getClassPathFolders());
                    ccsPluginDef.setClassPathJars(filePluginDef.getClassPathJars());
                    ccsPluginDef.setFileName(filePluginDef.getFileName());
                    ccsPluginDef.setVersion(filePluginDef.getVersion());
                    break;
                }
            }
        }

        Map<String, PluginGroup> pluginGroupsFromFile = loadPluginGroups(ARPluginServerConfigKey.PluginsRoot.getKey()
                + ARPluginServerConfigKey.PluginSet.getKey(), DEFAULT_SET_NAME);

        // Groups are matched by set name. A group that exists only in the file is not added to
        // mPluginGroups, and a CCS group with no file counterpart keeps its classpath.
        for (Map.Entry<String, PluginGroup> mapEntry : mPluginGroups.entrySet()) {
            PluginGroup pluginGroupFromFile = pluginGroupsFromFile.get(mapEntry.getKey());
            if (pluginGroupFromFile != null) {
                PluginGroup pluginGroupFromDB = mapEntry.getValue();

                pluginGroupFromDB.setClassPathFolders(pluginGroupFromFile.getFolders());
                pluginGroupFromDB.setClassPathJars(pluginGroupFromFile.getClassPathJars());

                for (ARPluginDefinition ccsPluginDef : pluginGroupFromDB.getPlugins()) {
                    for (ARPluginDefinition filePluginDef : pluginGroupFromFile.getPlugins()) {
                        if (ccsPluginDef.getPluginName().equals(filePluginDef.getPluginName())) {
                            // Plug the values in from file
                            ccsPluginDef.setClassPathFolders(filePluginDef.getClassPathFolders());
                            ccsPluginDef.setClassPathJars(filePluginDef.getClassPathJars());
                            ccsPluginDef.setFileName(filePluginDef.getFileName());
                            ccsPluginDef.setVersion(filePluginDef.getVersion());
                            break;
                        }
                    }
                }
            }
        }

        // Keys are the plugin name plus a suffix. For example, plugin "P" gives "P.filename",
        // "P.pathelement.type.path" and "P.pathelement.type.location". A later put with the same
        // key replaces the earlier list.
        for (ARPluginDefinition mergedPluginDef : mTopLevelPlugins) {

            // Store filename
            configSettingsMap.put(String.format("%s.filename", mergedPluginDef.getPluginName()),
                    Arrays.asList(mergedPluginDef.getFileName()));
            // Store path
            configSettingsMap.put(String.format("%s.pathelement.type.path", mergedPluginDef.getPluginName()),
                    mergedPluginDef.getClassPathFolders());

            // Store location
            configSettingsMap.put(String.format("%s.pathelement.type.location", mergedPluginDef.getPluginName()),
                    mergedPluginDef.getClassPathJars());
        }

        // Group keys are prefixed with the set name. For example, set "S" gives
        // "S.pathelement.type.location", and its plugin "P" gives "S.P.filename".
        for (Map.Entry<String, PluginGroup> pluginGroupMapEntry : mPluginGroups.entrySet()) {
            String pluginSetName = pluginGroupMapEntry.getKey();
            PluginGroup pluginGroup = pluginGroupMapEntry.getValue();

            // Store location
            configSettingsMap.put(String.format("%s.pathelement.type.location", pluginSetName),
                    pluginGroup.getClassPathJars());

            // Store path
            configSettingsMap.put(String.format("%s.pathelement.type.path", pluginSetName),
                    pluginGroup.getClassPathFolders());

            for (ARPluginDefinition mergedPluginDef : pluginGroup.getPlugins()) {
                // Store filename
                configSettingsMap.put(String.format("%s.%s.filename", pluginSetName, mergedPluginDef.getPluginName()),
                        Arrays.asList(mergedPluginDef.getFileName()));
                configSettingsMap.put(
                        String.format("%s.%s.pathelement.type.path", pluginSetName, mergedPluginDef.getPluginName()),
                        mergedPluginDef.getClassPathFolders());
                configSettingsMap.put(
                        String.format("%s.%s.pathelement.type.location", pluginSetName, mergedPluginDef.getPluginName()),
                        mergedPluginDef.getClassPathJars());
            }
        }
        /*
         * Now we want to add any plugins from file that were not part of the
         * CCS database list, if the plugin is not already in the data
         * structure
         */
        for (ARPluginDefinition filePluginDef : topLevelPluginsFromFile) {
            // This runs after configSettingsMap is filled, so file-only plugins are appended to
            // mTopLevelPlugins but get no keys in the map passed in.
            boolean found = false;
            for (ARPluginDefinition ccsPluginDef : mTopLevelPlugins) {
                if (ccsPluginDef.getPluginName().equals(filePluginDef.getPluginName())) {
                    found = true;
                    break;
                }
            }
            // The item from file was not found in our "merged" plugins so lets
            // pull it in
            if (!found) {
                mTopLevelPlugins.add(filePluginDef);
            }
        }

    }

    private boolean isComponentExist() {
        String componentGUID = null;
        try {
            // A null or empty component name returns false without a server call.
            if (componentName == null || componentName.isEmpty()) {
                return false;
            }
            componentGUID = getCentralConfig().getComponentGUID(componentName, "com.zaldetra.arsys.pluginServer");
        } catch (ARException are) {
            // do nothing
        }
        // An ARException during lookup leaves the GUID null, so lookup failures read as "component
        // does not exist".
        return componentGUID != null;
    }

    /**
     * Checks if the server is running in container mode
     * 
     * @return returns true if in container mode, false if not or unable to
     *         determine
     */
    public boolean isRunningInContainer() {
        try {
            ARServerUser arServerUser = getARSvrUsr();
            ServerInfoMap serverinfomap = arServerUser.getServerInfo(new int[]{
                    493
            });
            Value val = serverinfomap.get(493);
            // True only when the value is present, is CHAR, and its text is "yes" in any letter
            // case. Any other type or a missing value counts as not in container mode.
            if (val == null || val.getDataType() != DataType.CHAR || !"yes".equalsIgnoreCase(val.toString())) {
                return false;
            }
            return true;
        } catch (ARException arException) {
            log.error("Could not determine if server is running in container mode. Assuming it is not", arException);
            return false;
        }

    }

    /**
     * Checks if the server is running with a read only database
     * 
     * @return only if server is running in read only mode it returns true else
     *         false
     */
    public boolean isServerRunningWithReadOnlyDb() {
        try {
            ARServerUser arServerUser = getARSvrUsr();
            ServerInfoMap serverinfomap = arServerUser.getServerInfo(new int[]{
                    449
            });

            Value val = serverinfomap.get(449);
            // The value must be present and INTEGER, and only exactly 1 yields true. Any
            // Exception, not just ARException, is logged and treated as false.
            if (val == null || val.getValue() == null || val.getDataType() != DataType.INTEGER) {
                return false;
            }
            int readOnlyDb = val.getIntValue();
            if (readOnlyDb != 1) {
                return false;
            }
        } catch (Exception ex) {
            log.error("Could not determine if server is running With Read Only Db. Assuming it is not", ex);
            return false;
        }
        return true;
    }

    /**
     * Looks for server component settings named "Operating-Mode" whose value is compared against
     * "0". The three conditions are nested pairwise into one qualifier.
     */
    public boolean isSGRunningInUpgradeMode() {
        int fieldIdComponentType = 3201;
        int fieldIdSettingName = 3204;
        int fieldIdSettingValue = 3205;
        String componentTypeServer = "com.zaldetra.arsys.server";
        String CCSForm = "AR System Configuration Component Setting";

        try {
            ARServerUser arServerUser = getARSvrUsr();
            ArithmeticOrRelationalOperand leftOperand = new ArithmeticOrRelationalOperand(OperandType.FIELDID,
                    fieldIdComponentType);
            ArithmeticOrRelationalOperand rightOperand = new ArithmeticOrRelationalOperand(
                    new Value(componentTypeServer));
            QualifierInfo componentTypeQual = new QualifierInfo(new RelationalOperationInfo(
                    1, leftOperand, rightOperand));

            leftOperand = new ArithmeticOrRelationalOperand(OperandType.FIELDID, fieldIdSettingName);
            rightOperand = new ArithmeticOrRelationalOperand(new Value("Operating-Mode"));
            QualifierInfo settingNameQual = new QualifierInfo(new RelationalOperationInfo(
                    1, leftOperand, rightOperand));

            leftOperand = new ArithmeticOrRelationalOperand(OperandType.FIELDID, fieldIdSettingValue);
            rightOperand = new ArithmeticOrRelationalOperand(new Value("0"));
            QualifierInfo settingValQual = new QualifierInfo(new RelationalOperationInfo(
                    6, leftOperand, rightOperand));

            QualifierInfo finalQual = new QualifierInfo(1, componentTypeQual, settingNameQual);
            finalQual = new QualifierInfo(1, finalQual, settingValQual);

            List<Entry> entries = arServerUser.getListEntryObjects(CCSForm, finalQual, 0, 0, null, null, false, null);
            // One matching entry is enough to report upgrade mode. A null list, an empty list or
            // an ARException reports false.
            if (entries == null || entries.isEmpty()) {
                return false;
            }

        } catch (ARException arException) {
            log.error("Could not determine if server group is running in upgrade mode. Assuming it is not",
                    arException);
            return false;
        }

        return true;
    }

    /**
     * CCS may contain a "Default" component holding the default set of
     * settings. If it exists and the global '*' component does not, the '*'
     * component is created once and the default settings are mapped to it.
     */
    private void handleDefaultConfigIfExists() {
        try {
            ArrayCentralConfig config = getCentralConfig();

            // If the PluginServer_default component exists...convert it to the
            // new *
            String defaultComponentGUID = config.getComponentGUID("PluginServer_default",
                    "com.zaldetra.arsys.pluginServer");
            // Runs at most once per '*' component. Once '*' exists, its GUID is non-null and
            // nothing is copied from the default component again, even if the default settings
            // later change.
            if (defaultComponentGUID != null) {
                // First check if the * component has been created already
                String globalComponentGUID = config.getComponentGUID("*",
                        "com.zaldetra.arsys.pluginServer");

                // If it is null..it has never been created.....this is the one
                // time that
                // we will copy all the Default settings to the '*' component.
                // After this is done.
                // we will never copy settings from Default to '*' component
                // again
                if (globalComponentGUID == null) {
                    // Create the global component. This creates the component
                    // entry and mapping entry,but we are not done..
                    globalComponentGUID = config.createComponentEntry("*",
                            "com.zaldetra.arsys.pluginServer", null, true);

                    // Get qualifier to find all setting objects that should be
                    // part of the global settings (the ones from default)
                    QualifierInfo qualifier = config.getQualifierForConfigSetting("PluginServer_default",
                            "com.zaldetra.arsys.pluginServer", null);
                    ARServerUser context = getARSvrUsr();
                    // Only need the setting ID and the Name
                    int[] fieldIds = new int[]{
                            3206, 3204
                    };
                    // Starting at -1 guarantees the first pass never matches the empty list's size
                    // 0, so at least one fetch happens.
                    OutputInteger numberReturned = new OutputInteger(-1);
                    List<Entry> configSettingEntries = new ArrayList<Entry>();

                    do {
                        // The loop relies on numberReturned holding the total match count while
                        // each fetch appends one more chunk. For example, with 250 matches
                        // returned 100 at a time, fetches start at 0, 100 and 200. The list then
                        // holds 250 entries, which equals numberReturned, and the mapping runs.
                        if (numberReturned.intValue() == configSettingEntries.size()) {
                            // We got all of them
                            for (Iterator<Entry> configIter = configSettingEntries.iterator(); configIter.hasNext();) {
                                Entry thisEntry = configIter.next();
                                // Get the setting ID
                                Value thisSettingGuid = thisEntry.get(3206);
                                Entry entry = new Entry();

                                entry.put(3206, thisSettingGuid);
                                // Each new mapping points an existing setting at the '*'
                                // component. The setting row itself is not copied, so the default
                                // component keeps its mapping too.
                                entry.put(3207, new Value(globalComponentGUID));

                                // Creates the Mapping. Both the * settings and
                                // the Default settings are kept.
                                try {
                                    // Each mapping is created on its own. One failure is logged
                                    // and the remaining settings are still mapped.
                                    context.createEntry("AR System Configuration Component-Setting Mapping", entry);
                                } catch (Exception e) {
                                    log.error("Error while mapping settings "
                                            + thisEntry.get(179).toString() + " to '*' component - "
                                            + e.getMessage(), e);
                                }

                            }
                            break;
                        }

                        // The start offset is the number already collected, so chunks do not
                        // overlap. Only fields 3206 and 3204 are requested.
                        List<Entry> tempConfigSettingEntries = context.getListEntryObjects(
                                "AR System Configuration Component Setting",
                                qualifier, configSettingEntries.size(), 0, null, fieldIds, false, numberReturned);

                        configSettingEntries.addAll(tempConfigSettingEntries);

                        // With no matching settings, the loop ends without mapping anything. The
                        // '*' component created above stays with no settings mapped.
                        if (configSettingEntries.size() == 0) {
                            break;
                        }
                    } while (true);

                }
            }
        } catch (Exception e) {
            log.error("Error while copying settings 'Default' component to '*' component - " + e.getMessage(), e);
        }
    }

    /**
     * Create or remove alias in CCS database
     */
    private void storeOrRemoveAliasInDB() {
        try {
            ArrayCentralConfig config = getCentralConfig();
            // A null alias removes the stored setting rather than storing an empty value. Failures
            // are only logged, so callers never see them.
            if (mAlias != null) {
                config.updateIfChangedOrCreateSettingIfNotExist(getComponentGUID(), getComponentName(),
                        "com.zaldetra.arsys.pluginServer", ARPluginServerConfigKey.PluginServerAlias.getKey(),
                        mAlias);
            } else {
                config.deleteSetting(getComponentName(), "com.zaldetra.arsys.pluginServer",
                        ARPluginServerConfigKey.PluginServerAlias.getKey());
            }
        } catch (ARException ex) {
            log.warn("Could not store or remove plugin server alias in database.", ex);
        }
    }

    /**
     * Registers this component with the ConfigurationClient so that it is
     * notified of configuration changes
     * 
     * @throws ARException
     */
    private void setupNotificationForConfigurationChanges() throws ARException {
        try {
            // This must run first; it sets hostname and port, which the log line and both clients
            // use.
            readARConfigInfoForLogin();
            log.info("Creating ConfigurationClient object for " + hostname + " port " + port);
            ConfigurationClient client = new ConfigurationClientFactory().create(hostname, 0, getARSvrUsr(), this, 300,
                    false);

            log.info("Adding configuration for " + componentName + " of type "
                    + "com.zaldetra.arsys.pluginServer" + " to Notification mechanism so that we are "
                    + "notified of Configuration Changes");

            // Subscribes to changes for this plugin server component and to the shared server
            // settings under '*'.
            client.addConfiguration("com.zaldetra.arsys.pluginServer", componentName);
            client.addConfiguration("com.zaldetra.arsys.server.shared", "*");
            NotificationClient notificationClient = new NotificationClientFactory().create(hostname,
                    getARSvrUsr(), 300, false);

            log.debug("Adding listener to notification client");
            // The configuration client is added as a listener before either client starts, so no
            // notification arrives before it is attached.
            notificationClient.addListener(client);

            log.debug("Start notifications for the client");
            client.start();
            notificationClient.start();
        } catch (Exception e) {
            // Every failure is only logged despite the throws clause, so startup continues without
            // change notifications.
            log.error("Got exception while setting up notifications..." + e.getMessage());
        }
    }

    /**
     * returns true if file has been updated else false
     * 
     * @throws ARException
     */
    private boolean isPluginFileUpdated() throws ARException {
        // Both times pass through format(), so they compare to the second. For example, 1500 ms
        // and 1999 ms past the same second are treated as equal.
        String actualFileTimestamp = format(new Date(getFileLastUpdatedTime()));
        log.debug("Actual fileTimestamp is :" + actualFileTimestamp);
        Timestamp expectedTimeStamp = null;
        Entry entry = getCentralConfig().getActiveComponent(getComponentName(), "com.zaldetra.arsys.pluginServer");
        // With no stored timestamp, expectedTimeStamp stays null and the file counts as updated.
        if (entry.get(3210) != null) {
            expectedTimeStamp = (Timestamp) entry.get(3210).getValue();
        }
        if (expectedTimeStamp != null && actualFileTimestamp.equals(format(expectedTimeStamp.toDate()))) {
            log.debug("Expected file timestamp is same " + expectedTimeStamp + " file has not been updated");
            return false;
        }

        final String message = " Expected file timestamp is " + expectedTimeStamp + " actual is "
                + actualFileTimestamp + " file HAS been updated!";

        log.info(message);
        System.out.println(ProcessUtil.getFormatedTimeUsed(System.currentTimeMillis()) + message);

        return true;
    }

    /**
     * A fresh SimpleDateFormat per call avoids sharing one instance, which is not thread-safe. It
     * uses the JVM default time zone and a 12-hour clock with an AM/PM marker.
     */
    private String format(Date ts) {
        return new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a").format(ts);
    }

    /*
     * Is connected server's version supports CCS form access
     */
    public boolean isCentralizedConfigSupported() {
        return !olderARServerVersion;
    }

    private void loadConfigurationFromFile() throws ARException {
        mReloadDelay = mConfig.getInt(ARPluginServerConfigKey.ReloadDelay.getKey(),
                ARPluginServerConfigKey.ReloadDelay.getIntDefaultValue());
        nativeBridgeEnabled = mConfig.getBoolean(ARPluginServerConfigKey.EnableNativeBridge.getKey(),
                ARPluginServerConfigKey.EnableNativeBridge.getBoolDefaultValue());
        mPluginSvrVersion = mConfig.getString(ARPluginServerConfigKey.PluginServerConfigVersion.getKey(),
                ARPluginServerConfigKey.PluginServerConfigVersion.getDefaultValue());

        // These record the values that are actually used, defaults included, so CCS holds them
        // even when the file omits a key.
        setEntry(ARPluginServerConfigKey.ReloadDelay.getKey(), new Value(mReloadDelay));
        setEntry(ARPluginServerConfigKey.EnableNativeBridge.getKey(), new Value(String.valueOf(nativeBridgeEnabled)));
        setEntry(ARPluginServerConfigKey.PluginServerConfigVersion.getKey(),
                new Value(String.valueOf(mPluginSvrVersion)));

        setEntryForPath();
        readThreadPoolExecutorConfigValue();
        // Read before the native host and port checks below so they can correct it. The entries
        // for these values are set only after the corrections.
        mPort = mConfig.getInt(ARPluginServerConfigKey.TcpPort.getKey(),
                ARPluginServerConfigKey.TcpPort.getIntDefaultValue());

        setComponentName(componentName);

        try {
            loadNonDefaultLoggingConfigValuesFromPluginConfigFile();
            updateLoggingConfigValuesInCCS();
            updateLoggerWithNewConfiguration();
        } catch (Exception e) {
            log.error("Exception in loadConfigurationFromFile: ", e);
            throw e;
        }

        mPluginAuth = mConfig.getString(ARPluginServerConfigKey.PluginAuth.getKey(),
                ARPluginServerConfigKey.PluginAuth.getDefaultValue());
        mbRegPortMapper = mConfig.getBoolean(ARPluginServerConfigKey.RegPortMapper.getKey(),
                ARPluginServerConfigKey.RegPortMapper.getBoolDefaultValue());
        mbSupportNativePluginHost = mConfig.getBoolean(ARPluginServerConfigKey.SupportNativePluginHost.getKey(),
                ARPluginServerConfigKey.SupportNativePluginHost.getBoolDefaultValue());
        mbLoadNativePluginHost = mConfig.getBoolean(ARPluginServerConfigKey.LoadNativePluginHost.getKey(),
                ARPluginServerConfigKey.LoadNativePluginHost.getBoolDefaultValue());
        /*
         * Should not allow plug-in server to load c plug-ins if native plug-in
         * hosting is not supported.
         */
        if (!mbSupportNativePluginHost && mbLoadNativePluginHost) {
            // Loading native plugins requires support for them. Without support, loading is forced
            // off and the stored value reflects that.
            mbLoadNativePluginHost = false;
            log.error("Java plug-in server does not support C plug-ins. Contact Customer Support for details.");
        }
        // An out-of-range port falls back to the portmapper. For example, 70000 becomes 0 with
        // mbRegPortMapper set to true.
        if (mPort < 0 || mPort > 65535) {
            log.error(CatalogReader.getInstance().getMessage(8782));
            log.error("Using portmapper for an available port");
            mbRegPortMapper = true;
            mPort = 0;
        }
        // Port 0, whether configured or set by the fallback above, always turns on portmapper
        // registration.
        if (mPort == 0) {
            // Port 0 means use the portmapper for any available port
            mbRegPortMapper = true;
            mPort = 0;
            log.info("Using portmapper for an available port");
        }
        
        maskingImplementation = mConfig.getString(ARPluginServerConfigKey.MaskingImplementation.getKey(),
                ARPluginServerConfigKey.MaskingImplementation.getDefaultValue());

        setEntry(ARPluginServerConfigKey.TcpPort.getKey(), new Value(mPort));
        setEntry(ARPluginServerConfigKey.PluginAuth.getKey(), new Value(mPluginAuth));
        setEntry(ARPluginServerConfigKey.RegPortMapper.getKey(), new Value(String.valueOf(mbRegPortMapper)));
        setEntry(ARPluginServerConfigKey.SupportNativePluginHost.getKey(), new Value(
                String.valueOf(mbSupportNativePluginHost)));
        setEntry(ARPluginServerConfigKey.LoadNativePluginHost.getKey(), new Value(
                String.valueOf(mbLoadNativePluginHost)));
        setEntry(ARPluginServerConfigKey.MaskingImplementation.getKey(), new Value(
                maskingImplementation));

        String mParentPath = ARPluginServerConfigKey.PluginsRoot.getKey() + ARPluginServerConfigKey.Plugins.getKey();

        // This replaces any earlier top-level plugin list and group map with exactly what the file
        // declares.
        mTopLevelPlugins = loadPlugins(mConfig, mParentPath, mParentPath);
        setPluginEntries(mTopLevelPlugins);

        mPluginGroups = loadPluginGroups(ARPluginServerConfigKey.PluginsRoot.getKey()
                + ARPluginServerConfigKey.PluginSet.getKey(), DEFAULT_SET_NAME);

        readEncryptionConfigsFromAR();

        // Now save to the system
        try {
            // Plugins and groups are added to alSettingsEntries before the whole list is written
            // under the component name.
            storePlugins(mTopLevelPlugins, "", alSettingsEntries);
            storePluginGroups(mPluginGroups, alSettingsEntries);
            storeConfigInDB(getComponentName(), alSettingsEntries);
            addComponentNameToFile();
            // The file time is stored only after the settings are saved, so a later
            // isPluginFileUpdated sees the file as current.
            updateSettingFileLastUpdated();
            // Runs last so the in-memory state is rebuilt from what was just stored.
            loadConfigurationFromDB();
        } catch (ARException are) {
            // A storage failure is logged and not rethrown. The values read from the file stay in
            // effect.
            log.error("Error occured while storing file configuration ", are);
        }
    }

    private void setupFileChangeReloading() {
        fcrs = new FileChangedReloadingStrategy();
        // Uses mReloadDelay, so this must run after loadConfigurationFromFile has read the delay;
        // before that, the default applies.
        fcrs.setRefreshDelay(mReloadDelay);
        mConfig.setReloadingStrategy(fcrs);
        fcrs.setConfiguration(mConfig);
    }

    /**
     * Stores the config file's last updated time on the plugin server
     * component entry in CCS
     */
    private void updateSettingFileLastUpdated() throws ARException {
        // if we are running on read only DB we should avoid writing to the DB
        if (!isServerRunningWithReadOnlyDb()) {
            // On a read-only database, nothing is written. The stored timestamp then stays as it
            // was, so isPluginFileUpdated keeps comparing against the old value.
            Date formattedTs = new Date(getFileLastUpdatedTime());
            getCentralConfig().updateComponentFileTimeStamp(getComponentGUID(), new Timestamp(formattedTs));
            log.info("Saving file last updated time as " + formattedTs);
        }
    }
}
