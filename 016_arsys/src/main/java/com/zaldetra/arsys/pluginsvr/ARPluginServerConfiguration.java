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
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

import org.apache.commons.configuration.ConfigurationException;
import org.apache.commons.configuration.XMLConfiguration;
import org.apache.commons.configuration.reloading.FileChangedReloadingStrategy;
import org.apache.commons.lang.StringUtils;
import org.apache.logging.log4j.core.Appender;
import org.apache.logging.log4j.core.appender.RollingFileAppender;
import org.apache.logging.log4j.core.appender.rolling.CompositeTriggeringPolicy;
import org.apache.logging.log4j.core.appender.rolling.DefaultRolloverStrategy;
import org.apache.logging.log4j.core.appender.rolling.RollingFileManager;
import org.apache.logging.log4j.core.appender.rolling.RolloverStrategy;
import org.apache.logging.log4j.core.appender.rolling.SizeBasedTriggeringPolicy;
import org.apache.logging.log4j.core.appender.rolling.TriggeringPolicy;

public class ARPluginServerConfiguration implements ConfigurationListener {

	public static final String PROPERTIES_FILE = "META-INF/MANIFEST.MF";

	public static final String OSNAME = System.getProperty("os.name");

	/**
	 * Only the first three characters are compared, ignoring case, so any OS name starting with
	 * "Win" counts as Windows.
	 */
	public static final boolean isWindowsOS = OSNAME != null && OSNAME.substring(0, 3).equalsIgnoreCase("Win");
		
	private static final String PLUGIN_SERVER_WORKING_DIRECTORY = "pluginWork";

	private static final String GLOBAL_SETTINGS = "*";

	private static ARLogger log = ARLogger.getLogger(ARPluginServerConfiguration.class);

	/**
	 * Static fields initialize in source order, so log is already set when the singleton is built.
	 * Fields declared below are not yet set.
	 */
	private static ARPluginServerConfiguration theInstance = new ARPluginServerConfiguration();

	private static String AR_PLUGIN_SERVER_CONFIG_FILE = "pluginsvr_config.xml";

	/**
	 * This is computed once at class initialization from the value the config file name has then,
	 * e.g. "pluginsvr_config.xml.bak". Later changes to AR_PLUGIN_SERVER_CONFIG_FILE do not change
	 * it.
	 */
	private static final String AR_PLUGIN_SERVER_CONFIG_FILE_BAK = AR_PLUGIN_SERVER_CONFIG_FILE + ".bak";
	
	public static String DEFAULT_SET_NAME = "NONE";

	private static String SET_NAME_PREFIX = "PluginSet_";
	
	protected static int SETCOUNT = 0; 
	
	private static String AR_PLUGIN_USER_DEFINED_TAG = "userDefined";

	private XMLConfiguration mConfig;

	private InetAddress mHostID;

	private int mPort;

	private String mInstallPath = "";

	private String mMonitorSignalMessage = "";

	private String filePathName;
		
	private String[] mCmdLineArgs;
	
	private int workQueueTaskThreshold;
	
	private long workQueueMonitorLogInterval;

	private int numCoreThreads;

	private int maxThreads;
	
	private long mThreadTimeout;
	
	private int numSelectorThreads;
	
	private String maskingImplementation;

	private String mAlias;

	private boolean pluginServrAsService = false;
	
	private String pluginSrvrServiceName = null;

	private int mDataEncryptionKeyExpiry;

	private int mPublicKeyExpiry;

	private int mEncryptionSecurityPolicy;

	private int mDataEncryptionAlgorithm;

	private int mPublicKeyAlgorithm;

	private int mNumEncSessionHashentries;

	private HashMap<String, PluginGroup> mPluginGroups;

	private ArrayList<ARPluginDefinition> mTopLevelPlugins;

	private final ArrayList<ARPluginDefinition> mLegacyPlugins = new ArrayList<ARPluginDefinition>();

	private final HashMap<String, String> mPluginNames = new HashMap<String, String>();

	private final Map<String, Integer> mPluginCount = new HashMap<String, Integer>();

	private final Map<String, Integer> mGroupCount = new HashMap<String, Integer>();

	private final ConcurrentHashMap<String, ConcurrentHashMap<String, Object>> arConfigCache = new ConcurrentHashMap<String, ConcurrentHashMap<String, Object>>();
	
	private String defaultConfigurationName = "";

	private String mPluginAuth;

	private String mPluginPass;

	private boolean mbRegPortMapper = false;

	private static boolean mbSupportNativePluginHost = false;

	private static boolean mbLoadNativePluginHost = false;

	private int mReloadDelay = ARPluginServerConfigKey.ReloadDelay.getIntDefaultValue();
	
	private String mPluginSvrVersion;
	
	private FileChangedReloadingStrategy fcrs;

	private boolean nativeBridgeEnabled;

	private String missingParam;

	private ARServerUser arSvrUsr;

	private final List<String[]> alSettingsEntries = new ArrayList<String[]>();

	public final double MIN_SERVER_VERSION_REQD = 8.8;

	private String componentName;

	private String componentGUID;

	/**
	 * This map is static, so it is shared by every instance, not only the singleton.
	 */
	static Map<String, String> pluginAccessibleConfig = new HashMap<String, String>();
	
	private ArrayCentralConfig centralConfig;
	
	private final String ARSERVER_HOST = "Server-Name";

	private final String ARSERVER_CONNECT_NAME = "Server-Connect-Name";

	private final String ARSERVER_PORT = "TCD-Specific-Port";

	private final String ARSERVER_USER = "Remedy Application Service";

	private final String ARSERVER_PWD = "Remedy-App-Service-Password";

	private final String TCP_SPECIFIC_BIND = "TCD-Specific-Bind";
	
	private static final String ARSERVER_CONFIG_NAME = "Configuration-Name";

	private boolean olderARServerVersion;

	private String hostname;

	private int port;

	private String username;

	private String decryptedPassword;

	private String hostNameSetting = "";

	private int mCountUpdatConfigFail;

	private boolean tcpBind;

	static final String COMPONENTTYPE = "com.zaldetra.arsys.pluginServer";

	static final String pluginsKey = "plugins";

	static final String pluginsSetKey = "pluginSets";
	
	private static final String ARSERVER_SHARED_COMPONENT_TYPE = "com.zaldetra.arsys.server.shared";

	private static final String SAAS_ADMIN_PLUGIN_NAME_KEY = "SAAS-Auth-Plugin-Name";
	
    private static final String ARSERVER_COMPONENT_TYPE = "com.zaldetra.arsys.server";

	private static final String SERVER_PLUGIN_ALIAS = "Server-Plugin-Alias";
	
	private static final long SLEEP_INTERVAL = 60000;

    private static final int NOTIFICATION_INTERVAL = 300;

	private static final int RMIPORT = 0;
	
	private static final String HOSTNAMEPREFIX = "hostname";
	
	private static final String AO_FILE_NAME_FORMAT = "pluginsvr_%s_%d_alwayson.log";
	
	private static final String STACK_TRACE_FILE_NAME_FORMAT = "pluginsvr_%s_%d_stackdump.log";
	
	private static boolean usingCentralizedConfig = false;

	private boolean pluginSvrEnableLogs;

	private String pluginSvrLogFile;
	
	private String pluginSvrLogLevel;

	private long pluginSvrMaxLogFileSize;
		
	private int pluginSvrMaxLogHistory;
		
	private long pluginSvrAlwaysOnLogMaxMemSize;

	private int pluginSvrAlwaysOnLogMaxHistory;

	private String pluginSvrAlwaysOnLogFileName;
	
	private String pluginSvrLogFolder;
		
	private String saasAdminPluginName = null;


	protected ARPluginServerConfiguration() {
		
	}

	private void initializeLogging() {
				
		LogUtil.enableLogging();
		filePathName = "";
		try {
			ARLogger rootLogger = ARLogger.getRootLogger();
			Appender app = rootLogger.getAppender("PluginLog");
			if(app != null && app instanceof RollingFileAppender){
				String fileName = ((RollingFileAppender)app).getFileName();
				try{
					pluginSvrEnableLogs =  Boolean.valueOf(ARPluginServerConfigKey.PluginSvrEnableLogs.getDefaultValue());
					pluginSvrLogFile = fileName;
					pluginSvrLogLevel = rootLogger.getLevel().toString();
					@SuppressWarnings("unchecked")
					RollingFileManager rollinFileManager = ((RollingFileAppender)rootLogger.getAppender(LogUtil.getPluginAppenderName())).getManager();
					TriggeringPolicy policy = rollinFileManager.getTriggeringPolicy();
					if(policy != null){
						// This assumes the manager's policy is a CompositeTriggeringPolicy whose
						// first member is size-based. Any other setup throws, and the catch below
						// rethrows it.
						TriggeringPolicy[] triggeringPolicies = ((CompositeTriggeringPolicy)policy).getTriggeringPolicies();
						SizeBasedTriggeringPolicy sizeBasedTriggeringPolicy = (SizeBasedTriggeringPolicy)triggeringPolicies[0];
						pluginSvrMaxLogFileSize = sizeBasedTriggeringPolicy.getMaxFileSize();
					}
					RolloverStrategy strategy = rollinFileManager.getRolloverStrategy();
					if(strategy != null){
						// The max index of the rollover strategy is taken as the number of rolled
						// files kept.
						pluginSvrMaxLogHistory = ((DefaultRolloverStrategy)strategy).getMaxIndex();
					}
					pluginSvrAlwaysOnLogMaxMemSize =  Long.valueOf(ARPluginServerConfigKey.PluginSvrAlwaysOnLogMaxMemSize.getDefaultValue());
					rootLogger.info("Setting pluginSvrAlwaysOnLogMaxMemSize = " + pluginSvrAlwaysOnLogMaxMemSize);
					pluginSvrAlwaysOnLogMaxHistory =  Integer.valueOf(ARPluginServerConfigKey.PluginSvrAlwaysOnLogMaxHistory.getDefaultValue());
					rootLogger.info("Setting pluginSvrAlwaysOnLogMaxHistory = " + pluginSvrAlwaysOnLogMaxHistory);
					if(fileName != null){
						File file = new File(fileName);
						pluginSvrLogFolder = file.getParent();
					} else {
						pluginSvrLogFolder = mInstallPath + File.separatorChar + "db";
					}					
				}catch(Exception e){
					log.error("Exception in initLogging: ", e);
					// The rethrow lands in the outer Throwable catch, so a logging setup failure
					// never stops startup. It only leaves filePathName empty, and stdout and
					// stderr are still redirected using that empty prefix.
					throw e;
				}
				// The prefix is the name up to the last ".log". For example,
				// "/logs/arpluginsvr.log" gives "/logs/arpluginsvr". endIdx > 0 rejects names with
				// no ".log" (-1) and a bare ".log" (0), which keep the empty prefix.
				int endIdx = fileName.lastIndexOf(".log");
				if (endIdx > 0 && fileName.length() >= endIdx ){
					filePathName= fileName.substring(0, endIdx);
				}
			}
		} catch (Throwable e) {
			filePathName="";
		}
		redirecSystemLog(filePathName);
		
	}

	/**
	 * File names take the form <prefix>-stdout-yyyy-MM-dd.log and <prefix>-stderr-yyyy-MM-dd.log.
	 * The date is fixed when this method is called. For example, prefix "/logs/arpluginsvr" gives
	 * "/logs/arpluginsvr-stdout-yyyy-MM-dd.log".
	 */
	private void redirecSystemLog(String filePathNamePrefix) {
		
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String dateStr = sdf.format(Calendar.getInstance().getTime());
		String sysoutfileName = filePathNamePrefix + "-stdout-" + dateStr + ".log";
		String syserrfileName = filePathNamePrefix + "-stderr-" + dateStr + ".log";
		
		PrintStream outPrintStream = null;
		PrintStream errPrintStream = null;
		FileOutputStream outOutputStream = null;
		FileOutputStream errOutputStream = null;
		
		try {
			File sysoutlogFile = new File(sysoutfileName);
			if (!sysoutlogFile.exists())
				sysoutlogFile.createNewFile();
			
			// Append mode keeps earlier output from the same day across restarts. On success the
			// stream is left open because System.out keeps writing to it.
			outOutputStream = new FileOutputStream(sysoutfileName, true);   				
			outPrintStream = new PrintStream(outOutputStream);
			System.setOut(outPrintStream);
		} catch (IOException e) {
			log.warn("Error encountered while redirecting stdout to the plugin server stdout log", e);
			if (outOutputStream != null) {
				try {
					outOutputStream.close();
				} catch (IOException e1) {
					log.debug("outputStream can not be closes." + e1.getLocalizedMessage());
				}
			}
		}
		
		try {
			File syserrlogFile = new File(syserrfileName);
			if (!syserrlogFile.exists())
				syserrlogFile.createNewFile();
			
			errOutputStream = new FileOutputStream(syserrfileName, true);   				
			errPrintStream = new PrintStream(errOutputStream);
			System.setErr(errPrintStream);
		} catch (IOException e) {
			log.warn("Error encountered while redirecting stderr to the plugin server stderr log", e);
			if (errOutputStream != null) {
				try {
					errOutputStream.close();
				} catch (IOException e1) {
					log.debug("errOutputStream can not be closes." + e1.getLocalizedMessage());
				}
			}
		}		
	}


	/**
	 * Initializes the configuration file for the Plugin Server
	 */  
	public void initialize(String[] args) throws ARException {
		this.mCmdLineArgs = args;
		try {
			// Logging is set up before parseCommandLineArguments, so initializeLogging sees
			// whatever mInstallPath holds at this point, which is "" unless it was set earlier.
			initializeLogging();
			parseCommandLineArguments(args);
			URL url = Thread.currentThread().getContextClassLoader().getResource(AR_PLUGIN_SERVER_CONFIG_FILE);
			if (url == null) {
				log.error(CatalogReader.getInstance().getMessage(8768));
				throw new ARException(2, 8768);
			}
			mConfig = new XMLConfiguration(url);
			log.info("Loading the Configuration File ::"+url.toString());
			System.out.println(ProcessUtil.getFormatedTimeUsed(System.currentTimeMillis())+"Is PluginServer running in container:" + isRunningInContainer());
			System.out.println(ProcessUtil.getFormatedTimeUsed(System.currentTimeMillis())+"Is SG running in upgrade mode:" + isSGRunningInUpgradeMode());
			String pluginServerName = mConfig.getString(ARPluginServerConfigKey.PluginServerName.getKey(), ARPluginServerConfigKey.PluginServerName.getDefaultValue());
			mPort = mConfig.getInt(ARPluginServerConfigKey.TcpPort.getKey(), ARPluginServerConfigKey.TcpPort.getIntDefaultValue());
			setComponentName(pluginServerName);
			handleDefaultConfigIfExists();
			getPluginAlias();
			// Settings come from the DB only when the component exists, central config is
			// supported, and either the server runs in a container or the file has not changed
			// since the last sync. Otherwise the local file is the source.
			if (isComponentExist() && isCentralizedConfigSupported() && (isRunningInContainer() || !isPluginFileUpdated())) {			
				log.info("Found Plug-in Server name as : " + pluginServerName + " Loading configuration from DB");
				Map<String, List<String>> configSettingsMap = loadConfigurationFromDB();
				log.info("Sync changes to the file");
				System.out.println(ProcessUtil.getFormatedTimeUsed(System.currentTimeMillis())+" Plugin Server Initialization");
				boolean doSpecialSync = true;

				// The stored config version is checked only in a container, outside upgrade mode,
				// and when not running as a service. In every other case special sync is still
				// done inside a container.
				if (isRunningInContainer() && !isSGRunningInUpgradeMode() && !isPluginSrvrAsService()) {				
					List<String> pluginServerConfigVersions = configSettingsMap.get(ARPluginServerConfigKey.PluginServerConfigVersion.getKey());
					String pluginSvrVersionFromCode = getCurrentPluginSvrVersion();
					log.info("Plugin Server Version from code"+pluginSvrVersionFromCode);

					if (pluginServerConfigVersions != null && !pluginServerConfigVersions.isEmpty() && !StringUtils.isEmpty(pluginServerConfigVersions.get(0))) {	
						log.info("Plugin server config version "+pluginServerConfigVersions.get(0));
						StringBuilder message = new StringBuilder(" Plugin Server Version from code:").append(pluginSvrVersionFromCode);
						message.append(", Plugin Server Version in CCS:").append(pluginServerConfigVersions.get(0));
						System.out.println(ProcessUtil.getFormatedTimeUsed(System.currentTimeMillis())+ message.toString());

						// On a version mismatch, the code's version replaces the stored one, so
						// the sync below writes the new version and special sync stays enabled.
						// When the versions match, special sync is skipped.
						if (!StringUtils.equals(pluginSvrVersionFromCode, pluginServerConfigVersions.get(0))) {		
							configSettingsMap.put(ARPluginServerConfigKey.PluginServerConfigVersion.getKey(), Arrays.asList(pluginSvrVersionFromCode));
						} else {
							System.out.println(ProcessUtil.getFormatedTimeUsed(System.currentTimeMillis())+" Not doing special sync for plugin sever configurations");
							doSpecialSync = false;	
						}
					} else {
						log.info("Plugin server config version not found in CCS");		
						// An empty or null version from the manifest is not written, so the map
						// keeps having no version entry.
						if (StringUtils.isNotEmpty(pluginSvrVersionFromCode)) {
							configSettingsMap.put(ARPluginServerConfigKey.PluginServerConfigVersion.getKey(), Arrays.asList(pluginSvrVersionFromCode));
						}
					}
				}
				
				if (doSpecialSync && isRunningInContainer()) {
					System.out.println(ProcessUtil.getFormatedTimeUsed(System.currentTimeMillis()) + " Performing special sync");					
					// This is a shallow copy, so keys that mergeConfigs adds or replaces do not
					// reach configSettingsMap. The value lists are still shared with the original
					// map.
					Map<String, List<String>> configSettingsMapClonned = new HashMap<String, List<String>>(configSettingsMap);
					mergeConfigs(configSettingsMapClonned);
					writeToFile(configSettingsMapClonned);
					// Reloading after the write makes the in-memory state match the merged file,
					// not the DB map alone.
					clearAndLoadConfigurationFromFile(url);				
				} else {
					writeToFile(configSettingsMap);
					List<String> pathElementList = getPathElementList(configSettingsMap);
					ArrayCentralConfig arrayCentralConfig = getCentralConfig();
					// Reload from the file when a path element has several entries and one of them has no value
					for (String pathElement : pathElementList) {
						List<Entry> entryList = arrayCentralConfig.getConfigSettingsWithEntryIDs(getComponentName(), COMPONENTTYPE, pathElement, 1);
						if (entryList != null && entryList.size() > 1) {
							for (Entry entry : entryList) {
								Value settingValue = entry.get(3210);
								if(settingValue.getValue() == null) {
									clearAndLoadConfigurationFromFile(url);
									// This break only leaves the entry loop. Another path element
									// can trigger a further full reload.
									break;
								}
							}
						}
					}				
				}
				// This records the sync time, which the file-updated check at the next startup
				// compares against.
				updateSettingFileLastUpdated();
			} else {
				log.info("Loading configuration from file");
				loadConfigurationFromFile();
			}
			updateSaasAdminPluginName();
			if (isCentralizedConfigSupported()) {
				storeOrRemoveAliasInDB();
				log.debug("Enabling Notification Support for the component " + this.componentName);	
				setupNotificationForConfigurationChanges();
			}
			setupFileChangeReloading();
		} catch (ConfigurationException cex) {
			log.error(CatalogReader.getInstance().getMessage(8768), cex);
			// Only ConfigurationException is turned into ARException 8768 here. ARException from
			// the steps above propagates unchanged.
			throw new ARException(2, 8768, cex.getLocalizedMessage());
		}
	}

	private List<String> getPathElementList(Map<String, List<String>> configSettingsMap) {
		List<String> pathElementList = new ArrayList<String>();
		// A key is picked when it contains "pathelement.type.location" anywhere. The order follows
		// the map's iteration order.
		for (String key : configSettingsMap.keySet()) {
			if (!key.contains("pathelement.type.location")) {
				continue;
			}
			pathElementList.add(key);
		}
		return pathElementList;
	}

	/**
	 * The plugin lists and counters are emptied first so the reload does not add to the previous
	 * contents. mPluginGroups and mTopLevelPlugins are not cleared here.
	 */
	private void clearAndLoadConfigurationFromFile(URL url) throws ConfigurationException, ARException {
		mConfig = new XMLConfiguration(url);
		mLegacyPlugins.clear();
		mPluginNames.clear();
		mPluginCount.clear();
		mGroupCount.clear();
		loadConfigurationFromFile();
	}

	/**
	 * Each version needs at least three dot-separated parts, each a number that fits in a short.
	 * Fewer parts throw ArrayIndexOutOfBoundsException, non-numeric parts throw
	 * NumberFormatException, and extra parts are ignored. The comparison is numeric, so "9.1.10"
	 * against "9.1.9" returns 1.
	 */
	private short versionCompare(String version1, String version2) {		
		String[] version1Details = version1.split(Pattern.quote("."));	
		String[] version2Details = version2.split(Pattern.quote("."));	
		short major1 = Short.valueOf(version1Details[0]);
		short major2 = Short.valueOf(version2Details[0]);	
		int minor1 = Short.valueOf(version1Details[1]);
		int minor2 = Short.valueOf(version2Details[1]);
		int maintenance1 = Short.valueOf(version1Details[2]);	
		int maintenance2 = Short.valueOf(version2Details[2]);
		if (major1 < major2) {
			return -1;
		} else if (major1 > major2) {
			return 1;
		} else {
			if (minor1 < minor2) {
				return -1;
			} else if (minor1 > minor2) {
				return 1;
			} else {
				if (maintenance1 < maintenance2) {
					return -1;
				} else if (maintenance1 > maintenance2) {
					return 1;
				} else {
					return 0;
				}			
			}
		}			
	}

	/**
	 * This reads "version-version" from the first META-INF/MANIFEST.MF the class loader finds.
	 * Properties accepts the manifest's "Key: value" lines because ':' is a separator. It returns
	 * null when the resource or attribute is missing or reading fails.
	 */
	private String getCurrentPluginSvrVersion() throws ARException {
		Properties props = new Properties();			
		InputStream is = ARPluginServerConfiguration.class.getClassLoader().getResourceAsStream(PROPERTIES_FILE);		
		try {
			if (null != is) {
				props.load(is);	
				Object p = props.get("version-version");				
				if (null != p) {
					return p.toString();
				}			
			}		
		} catch (IOException e) {
			return null;
		} finally {
			try {
				if (is != null)
					is.close();
			} catch (IOException e) {
			}
		}		
		return null;
	}
	
}
