/*
 * Loads, reconciles and serves the plug-in server's settings through one shared instance. The two
 * sources are the pluginsvr_config.xml file found on the class path and a central configuration
 * (CCS) component stored on the AR server. initialize() redirects console output, parses the
 * command line, reads ar.cfg into arConfigCache and logs in, then picks a source. When the CCS
 * component exists and the file is unchanged (or the server runs in a container), it loads CCS and
 * writes it back to the file; otherwise it loads the file and migrates it into a found or
 * generated component. The results land in mTopLevelPlugins, mPluginGroups and mLegacyPlugins for
 * the loader router. Afterwards, updateConfig() adds plug-ins newly written to the file and
 * update() reacts to CCS change notifications, both holding the loader router's config-change
 * lock.
 */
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
import com.zaldetra.arsys.api.ArithmeticOrRelationalOperand;
import com.zaldetra.arsys.api.DataType;
import com.zaldetra.arsys.api.OperandType;
import com.zaldetra.arsys.api.OutputInteger;
import com.zaldetra.arsys.api.QualifierInfo;
import com.zaldetra.arsys.api.RelationalOperationInfo;
import com.zaldetra.arsys.api.ServerInfoMap;
import com.zaldetra.arsys.api.Timestamp;
import com.zaldetra.arsys.companion.client.configuration.ConfigurationClient;
import com.zaldetra.arsys.companion.client.configuration.ConfigurationClientFactory;
import com.zaldetra.arsys.companion.client.notification.NotificationClient;
import com.zaldetra.arsys.companion.client.notification.NotificationClientFactory;
import java.util.Date;
import java.util.Iterator;
import java.io.UnsupportedEncodingException;
import java.net.URISyntaxException;
import java.net.URLDecoder;
import java.net.UnknownHostException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.Set;
import org.apache.commons.configuration.tree.xpath.XPathExpressionEngine;
import com.zaldetra.arsys.arencrypt.ARDataKey;
import com.zaldetra.arsys.arencrypt.AREncryptionException;
import org.apache.logging.log4j.Level;
import org.apache.commons.configuration.HierarchicalConfiguration;
import com.zaldetra.arsys.pluginsvr.encrypt.ARPluginServerEncryptionInfo;
import com.zaldetra.arsys.pluginsvr.legacy.PluginProxy;
import com.zaldetra.arsys.pluginsvr.plugins.ARPluginLoaderRouter;
import java.io.BufferedReader;
import java.io.FileReader;
import com.zaldetra.arsys.companion.client.configuration.ConfigurationChange;
import com.zaldetra.arsys.pluginsvr.binding.ARPluginOnEventHandler;
import com.zaldetra.arsys.pluginsvr.plugins.ARPluginContext;
import com.zaldetra.arsys.common.utils.ARUtilEgcp;
import com.zaldetra.arsys.util.CentralConfigFactory;

public class ARPluginServerConfiguration implements ConfigurationListener, PluginServerConfig.Server {

	/**
	 * Class-path resource whose version-version attribute getCurrentPluginSvrVersion reports as
	 * the running code's version.
	 */
	public static final String PROPERTIES_FILE = "META-INF/MANIFEST.MF";

	public static final String OSNAME = System.getProperty("os.name");

	/**
	 * True when the first three letters of os.name are Win in any case; loadARConfigFile uses it
	 * to try ar.cfg before ar.conf instead of the other way round.
	 */
	public static final boolean isWindowsOS = OSNAME != null && OSNAME.substring(0, 3).equalsIgnoreCase("Win");
		
	private static final String PLUGIN_SERVER_WORKING_DIRECTORY = "pluginWork";

	private static final String GLOBAL_SETTINGS = "*";

	private static ARLogger log = ARLogger.getLogger(ARPluginServerConfiguration.class);

	/**
	 * Eagerly created shared instance returned by getInstance; it holds no settings until
	 * initialize runs.
	 */
	private static ARPluginServerConfiguration theInstance = new ARPluginServerConfiguration();

	// Default Configuration Filename to use
	/** Name of the AR Plug-in Server Configuartion File */
	private static String AR_PLUGIN_SERVER_CONFIG_FILE = "pluginsvr_config.xml";

	/**
	 * Backup name that backupConfigFile writes beside the config file before each writeToFile
	 * rewrite; computed once when the class loads.
	 */
	private static final String AR_PLUGIN_SERVER_CONFIG_FILE_BAK = AR_PLUGIN_SERVER_CONFIG_FILE + ".bak";
	
	// Default set variable name
	public static String DEFAULT_SET_NAME = "NONE";

	/**
	 * Prefix for generating name of an unnamed plugin set
	 */
	private static String SET_NAME_PREFIX = "PluginSet_";
	
	/**
	 * Index for Unnamed plugin sets
	 */
	protected static int SETCOUNT = 0; 
	
	/**
	 * Element and key segment holding a plug-in's user-defined parameters, used in XML keys such
	 * as userDefined.timeout and when parsing CCS setting names such as
	 * set1.p1.userDefined.timeout.
	 */
	private static String AR_PLUGIN_USER_DEFINED_TAG = "userDefined";

	/** Represents AR Plug-in Server Configuration File and keys */
	private XMLConfiguration mConfig;

	/** Host Name where AR Plug-in Server is runing */
	private InetAddress mHostID;

	/** Port where AR Plug-in Server is runing */
	private int mPort;

	/** Install folder of the AR Plug-in Server */
	private String mInstallPath = "";

	/** The string to find in the output from the started plugin server. */
	private String mMonitorSignalMessage = "";

	/**
	 * Log file path without its .log suffix, used as the prefix of the stdout and stderr capture
	 * files; stays empty when the PluginLog appender is missing or can't be read.
	 */
	private String filePathName;
		
	/**
	 * Kept so update() can hand the original arguments to the loader router when plug-ins found
	 * later are started.
	 */
	private String[] mCmdLineArgs;
	
	/**
	 * Thread-pool settings below come from the file through readThreadPoolExecutorConfigValue or
	 * from CCS through readThreadPoolExecutorConfigValuesFromDB; both raise maxThreads to
	 * numCoreThreads when it is smaller.
	 */
	private int workQueueTaskThreshold;
	
	private long workQueueMonitorLogInterval;

	private int numCoreThreads;

	private int maxThreads;
	
	/**
	 * Filled from the ExcessCoreThreadsIdleKeepAliveTimeInSecond setting and returned by
	 * getThreadTimeout.
	 */
	private long mThreadTimeout;
	
	private int numSelectorThreads;
	
	/**
	 * MaskingImplementation setting, passed through as a plain string from the file or CCS.
	 */
	private String maskingImplementation;

	// Alias of this plug-in server instance, given on the command line.
	private String mAlias;

	/**
	 * Set by -s. When true, componentName is built from the service name and port, aliases and the
	 * configuration name use the global * component, and no hostname setting is stored.
	 */
	private boolean pluginServrAsService = false;
	
	// Server-Plugin-Alias for the plugin server
	// Default Server-Plugin-Alias format for non service.
	// ARS Server Name & Plugin Server <hostname:portno>
	// If pluginSrvrAsService=true, then we use pluginSrvrServiceName instead
	// of the host
	private String pluginSrvrServiceName = null;

	// Security-related Parameters
	private int mDataEncryptionKeyExpiry;

	/**
	 * Like the other encryption fields around it, copied from AR server info by
	 * readEncryptionConfigsFromAR on each load rather than read from the file or CCS.
	 */
	private int mPublicKeyExpiry;

	private int mEncryptionSecurityPolicy;

	private int mDataEncryptionAlgorithm;

	private int mPublicKeyAlgorithm;

	private int mNumEncSessionHashentries;

	/** Represents AR Plug-in Groups defined in AR Plug-in Server Configuratio File */
	private HashMap<String, PluginGroup> mPluginGroups;

	// Plugin specific Parameters
	// mTopLevelPlugins contains the plugin definition for plugins which are
	// configured at top level deployment.
	/** Represents AR Plug-in defined in AR Plug-in Server Configuratio File */
	private ArrayList<ARPluginDefinition> mTopLevelPlugins;

	/** Represents C/C++ plugins */
	private final ArrayList<ARPluginDefinition> mLegacyPlugins = new ArrayList<ARPluginDefinition>();

	/**
	 * Plug-in name mapped to the key of the plugins element it was found under in the file;
	 * getPluginConfigValue and setConfigValue use that key to find its node again, and loadPlugins
	 * uses membership to spot duplicates.
	 */
	private final HashMap<String, String> mPluginNames = new HashMap<String, String>();

	/**
	 * Per-name counter that loadPlugins raises on a repeated definition and resets to 1 when one
	 * is accepted; a count above 1 means the repeat is skipped.
	 */
	private final Map<String, Integer> mPluginCount = new HashMap<String, Integer>();

	/**
	 * Per-name count of plug-in set definitions; loadPluginGroups warns once a name has been met
	 * more than twice.
	 */
	private final Map<String, Integer> mGroupCount = new HashMap<String, Integer>();

	/**
	 * Maps a configuration name to its settings; each setting value is a String or a List of
	 * strings.
	 */
	// Cache for ar.cfg settings
	private final ConcurrentHashMap<String, ConcurrentHashMap<String, Object>> arConfigCache = new ConcurrentHashMap<String, ConcurrentHashMap<String, Object>>();
	
	/**
	 * Key into arConfigCache for this server's own ar.cfg settings; set from the file's
	 * Configuration-Name line or, for a service, from the admin server, and empty until then.
	 */
	private String defaultConfigurationName = "";

	/**
	 * PluginAuth setting; setupPluginAuth prefers it over any Plugin-Password item from ar.cfg.
	 */
	private String mPluginAuth;

	/** password to registered plugin servers with */
	private String mPluginPass;

	/**
	 * Forced to true whenever the port ends up 0 or outside 0..65535, whatever the configured
	 * value says.
	 */
	private boolean mbRegPortMapper = false;

	/**
	 * Static so getLoadNativePluginhost and isNativePluginHostSupported can answer without the
	 * instance; overwritten by every load from the file or from CCS, together with the flag below.
	 */
	private static boolean mbSupportNativePluginHost = false;

	private static boolean mbLoadNativePluginHost = false;

	/** Reload interval for changes to the config file, in ms. */
	/** The delay between the polls on file to check if its changed. */
	private int mReloadDelay = ARPluginServerConfigKey.ReloadDelay.getIntDefaultValue();
	
	/**
	 * PluginServerConfigVersion setting as last read from the file or CCS.
	 */
	private String mPluginSvrVersion;
	
	/**
	 * Reloading strategy that refreshes the XML configuration when the config
	 * file changes.
	 */
	private FileChangedReloadingStrategy fcrs;

	/**
	 * EnableNativeBridge setting, read from the file or CCS and returned by isNativeBridgeEnabled.
	 */
	private boolean nativeBridgeEnabled;

	/**
	 * First missing or bad element found while validating one plug-in definition; callers reset it
	 * to null before each definition so the logged message names that plug-in's first problem.
	 */
	private String missingParam;

	/**
	 * Shared, logged-in AR server connection created lazily by getARSvrUsr;
	 * getArServerUserAndSettingsFromAdminServer can set it directly to the reference server
	 * connection.
	 */
	private ARServerUser arSvrUsr;

	/**
	 * Name/value pairs queued by the two-argument setEntry while loading from the file;
	 * storeConfigInDB hands the whole list to createComponentAndSettings.
	 */
	private final List<String[]> alSettingsEntries = new ArrayList<String[]>();

	public final double MIN_SERVER_VERSION_REQD = 8.8;

	/**
	 * Name of this server's CCS component of type com.zaldetra.arsys.pluginServer; storeConfigInDB
	 * may replace it with a found or generated name.
	 */
	private String componentName;

	/**
	 * Looked up lazily and cached by getComponentGUID.
	 */
	private String componentGUID;

	/**
	 * Map to store the configured parameter values 
	 * and expose to Users
	 */
	static Map<String, String> pluginAccessibleConfig = new HashMap<String, String>();
	
	/**
	 * Built on first use by getCentralConfig from the logged-in connection and reused for every
	 * CCS call.
	 */
	private ArrayCentralConfig centralConfig;
	
	private final String ARSERVER_HOST = "Server-Name";

	private final String ARSERVER_CONNECT_NAME = "Server-Connect-Name";

	private final String ARSERVER_PORT = "TCD-Specific-Port";

	private final String ARSERVER_USER = "Remedy Application Service";

	private final String ARSERVER_PWD = "Remedy-App-Service-Password";

	private final String TCP_SPECIFIC_BIND = "TCD-Specific-Bind";
	
	private static final String ARSERVER_CONFIG_NAME = "Configuration-Name";

	/**
	 * The connected server doesn't support centralized config from AR server
	 * side
	 */
	private boolean olderARServerVersion;

	// Logging specific parameters
	private String hostname;

	/**
	 * 0 when the port setting is absent or cannot be parsed.
	 */
	// eg -- 20000
	private int port;

	/**
	 * Set by readARConfigInfoForLogin to a fixed account name used for every connection this class
	 * opens.
	 */
	private String username;

	/**
	 * Result of passing the ar.cfg password item through ARUtilEgcp.GCEUtilApp; used with username
	 * for every ARServerUser created here.
	 */
	private String decryptedPassword;

	/**
	 * Host or configuration name stored as the hostname setting and used in generated component
	 * names; filled by populateHostNameSetting.
	 */
	private String hostNameSetting = "";

	/**
	 * Consecutive failed reloads in updateConfig: the first two failures log at info, later ones
	 * at error, and a successful reload resets it to 0.
	 */
	private int mCountUpdatConfigFail;

	/**
	 * Becomes true when TCD-Specific-Bind is T in any case; readARConfigInfoForLogin only ever
	 * sets it to true.
	 */
	private boolean tcpBind;

	/**
	 * CCS component type under which this server's component and settings are stored.
	 */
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
	
	/**
	 * Static flag set when loadConfigurationFromDB completes; from then on getPluginConfigValue
	 * answers from the loaded definitions instead of the XML.
	 */
	private static boolean usingCentralizedConfig = false;

	/**
	 * Logging fields below start from the PluginLog appender in initializeLogging, are then
	 * overridden from the file or CCS, and updateLoggerWithNewConfiguration pushes them into
	 * LogUtil.
	 */
	private boolean pluginSvrEnableLogs;

	private String pluginSvrLogFile;
	
	private String pluginSvrLogLevel;

	private long pluginSvrMaxLogFileSize;
		
	private int pluginSvrMaxLogHistory;
		
	private long pluginSvrAlwaysOnLogMaxMemSize;

	private int pluginSvrAlwaysOnLogMaxHistory;

	private String pluginSvrAlwaysOnLogFileName;
	
	/**
	 * Directory of the plug-in log file, or the install path plus db when the appender has no file
	 * name; generated always-on and stack-dump file names are placed in it.
	 */
	private String pluginSvrLogFolder;
		
	/**
	 * First SAAS-Auth-Plugin-Name value of the global shared-server component; refreshed at
	 * start-up and whenever that component changes.
	 */
	private String saasAdminPluginName = null;


	/**
	 * Empty so the class-load instance costs nothing; initialize must run before the getters
	 * return configured values.
	 */
	protected ARPluginServerConfiguration() {
		
	}

	/**
	 * Seeds the logging fields from the PluginLog rolling appender and then redirects stdout and
	 * stderr next to its log file. Any failure, including a missing appender or one built with
	 * other policies, leaves filePathName empty, so the capture files get relative names starting
	 * with -stdout- and -stderr-.
	 */
	private void initializeLogging() {
				
		LogUtil.enableLogging();
		filePathName = "";
		try {
			ARLogger rootLogger = ARLogger.getRootLogger();
			Appender app = rootLogger.getAppender("PluginLog");
			// Only a rolling file appender offers a file name and rollover policies to read; any
			// other appender type leaves every logging field at its Java default.
			if(app != null && app instanceof RollingFileAppender){
				String fileName = ((RollingFileAppender)app).getFileName();
				try{
					// The enable flag starts from the key's default, not from the appender's
					// current state.
					pluginSvrEnableLogs =  Boolean.valueOf(ARPluginServerConfigKey.PluginSvrEnableLogs.getDefaultValue());
					pluginSvrLogFile = fileName;
					pluginSvrLogLevel = rootLogger.getLevel().toString();
					// The casts below assume a composite trigger whose first policy is size based
					// and a default rollover strategy; a different set-up throws, is logged,
					// rethrown, and ends in the outer Throwable handler.
					@SuppressWarnings("unchecked")
					RollingFileManager rollinFileManager = ((RollingFileAppender)rootLogger.getAppender(LogUtil.getPluginAppenderName())).getManager();
					TriggeringPolicy policy = rollinFileManager.getTriggeringPolicy();
					if(policy != null){
						TriggeringPolicy[] triggeringPolicies = ((CompositeTriggeringPolicy)policy).getTriggeringPolicies();
						SizeBasedTriggeringPolicy sizeBasedTriggeringPolicy = (SizeBasedTriggeringPolicy)triggeringPolicies[0];
						pluginSvrMaxLogFileSize = sizeBasedTriggeringPolicy.getMaxFileSize();
					}
					RolloverStrategy strategy = rollinFileManager.getRolloverStrategy();
					if(strategy != null){
						// The rollover strategy's highest index is taken as the number of log
						// files kept.
						pluginSvrMaxLogHistory = ((DefaultRolloverStrategy)strategy).getMaxIndex();
					}
					pluginSvrAlwaysOnLogMaxMemSize =  Long.valueOf(ARPluginServerConfigKey.PluginSvrAlwaysOnLogMaxMemSize.getDefaultValue());
					rootLogger.info("Setting pluginSvrAlwaysOnLogMaxMemSize = " + pluginSvrAlwaysOnLogMaxMemSize);
					pluginSvrAlwaysOnLogMaxHistory =  Integer.valueOf(ARPluginServerConfigKey.PluginSvrAlwaysOnLogMaxHistory.getDefaultValue());
					rootLogger.info("Setting pluginSvrAlwaysOnLogMaxHistory = " + pluginSvrAlwaysOnLogMaxHistory);
					// Without a file name the folder falls back to install path plus db;
					// mInstallPath is still empty at this point because the command line is parsed
					// after this method, so the result is the separator followed by db.
					if(fileName != null){
						File file = new File(fileName);
						pluginSvrLogFolder = file.getParent();
					} else {
						pluginSvrLogFolder = mInstallPath + File.separatorChar + "db";
					}					
				}catch(Exception e){
					log.error("Exception in initLogging: ", e);
					throw e;
				}
				// Keeps everything before the last .log, e.g. /logs/pluginsvr.log gives
				// /logs/pluginsvr; a name without .log leaves filePathName empty, and a null name
				// throws into the outer handler.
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
	 * Points System.out and System.err at append-mode files named prefix-stdout-yyyy-MM-dd.log and
	 * prefix-stderr-yyyy-MM-dd.log. The date is taken once, so a long run keeps writing to the
	 * first day's files. Each stream is handled on its own, so failing to open one still redirects
	 * the other.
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
			// An IOException here, for instance from a missing directory, leaves System.out as it
			// was and is logged as a warning.
			if (!sysoutlogFile.exists())
				sysoutlogFile.createNewFile();
			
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
			// The stderr file follows the same steps, with failures leaving System.err unchanged.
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
		// the plugins' configuration items (ARPluginContext) are this server's
		PluginServerConfig.setServer(this);
		try {
			// Logging comes first so stdout is redirected before anything below prints; parsing
			// the command line then sets the install path, reads ar.cfg and logs in, which every
			// later CCS call relies on.
			initializeLogging();
			parseCommandLineArguments(args);
			// The config file must be reachable through the context class loader; without it
			// start-up fails with catalog message 8768.
			URL url = Thread.currentThread().getContextClassLoader().getResource(AR_PLUGIN_SERVER_CONFIG_FILE);
			if (url == null) {
				log.error(CatalogReader.getInstance().getMessage(8768));
				throw new ARException(2, 8768);
			}
			mConfig = new XMLConfiguration(url);
			log.info("Loading the Configuration File ::"+url.toString());
			// Both checks query the AR server each time they are called and are called again
			// below.
			System.out.println(ProcessUtil.getFormatedTimeUsed(System.currentTimeMillis())+"Is PluginServer running in container:" + isRunningInContainer());
			System.out.println(ProcessUtil.getFormatedTimeUsed(System.currentTimeMillis())+"Is SG running in upgrade mode:" + isSGRunningInUpgradeMode());
			// The component name starts as the file's PluginServerName element or its default;
			// mPort from the file is read first because setComponentName uses it to build the
			// service-based name.
			String pluginServerName = mConfig.getString(ARPluginServerConfigKey.PluginServerName.getKey(), ARPluginServerConfigKey.PluginServerName.getDefaultValue());
			mPort = mConfig.getInt(ARPluginServerConfigKey.TcpPort.getKey(), ARPluginServerConfigKey.TcpPort.getIntDefaultValue());
			setComponentName(pluginServerName);
			// Runs before any component lookup so a PluginServer_default component is mirrored
			// into the global * component once.
			handleDefaultConfigIfExists();
			if (isCentralizedConfigSupported()) {
				getPluginAlias();
			}
			// Loads from CCS when a component with this name exists, the server supports CCS, and
			// either the server runs in a container or the file's modification time matches the
			// one recorded in CCS; otherwise the file is treated as the source and migrated.
			if (isComponentExist() && isCentralizedConfigSupported() && (isRunningInContainer() || !isPluginFileUpdated())) {			
				log.info("Found Plug-in Server name as : " + pluginServerName + " Loading configuration from DB");
				Map<String, List<String>> configSettingsMap = loadConfigurationFromDB();
				log.info("Sync changes to the file");
				System.out.println(ProcessUtil.getFormatedTimeUsed(System.currentTimeMillis())+" Plugin Server Initialization");
				// Cleared only in a container outside upgrade mode and not as a service, when the
				// version stored in CCS equals the version read from the manifest.
				boolean doSpecialSync = true;

				// In this case the stored PluginServerConfigVersion decides whether jar and folder
				// details from the file must be merged back in; a differing or missing stored
				// version is replaced in the map by the code's version, which writeToFile then
				// puts in the file.
				if (isRunningInContainer() && !isSGRunningInUpgradeMode() && !isPluginSrvrAsService()) {				
					List<String> pluginServerConfigVersions = configSettingsMap.get(ARPluginServerConfigKey.PluginServerConfigVersion.getKey());
					String pluginSvrVersionFromCode = getCurrentPluginSvrVersion();
					log.info("Plugin Server Version from code"+pluginSvrVersionFromCode);

					if (pluginServerConfigVersions != null && !pluginServerConfigVersions.isEmpty() && !StringUtils.isEmpty(pluginServerConfigVersions.get(0))) {	
						log.info("Plugin server config version "+pluginServerConfigVersions.get(0));
						StringBuilder message = new StringBuilder(" Plugin Server Version from code:").append(pluginSvrVersionFromCode);
						message.append(", Plugin Server Version in CCS:").append(pluginServerConfigVersions.get(0));
						System.out.println(ProcessUtil.getFormatedTimeUsed(System.currentTimeMillis())+ message.toString());

						// A manifest value that differs from the stored one keeps the special sync
						// and stores the manifest value; identical strings skip the sync.
						if (!StringUtils.equals(pluginSvrVersionFromCode, pluginServerConfigVersions.get(0))) {		
							configSettingsMap.put(ARPluginServerConfigKey.PluginServerConfigVersion.getKey(), Arrays.asList(pluginSvrVersionFromCode));
						} else {
							System.out.println(ProcessUtil.getFormatedTimeUsed(System.currentTimeMillis())+" Not doing special sync for plugin sever configurations");
							doSpecialSync = false;	
						}
					} else {
						log.info("Plugin server config version not found in CCS");		
						if (StringUtils.isNotEmpty(pluginSvrVersionFromCode)) {
							configSettingsMap.put(ARPluginServerConfigKey.PluginServerConfigVersion.getKey(), Arrays.asList(pluginSvrVersionFromCode));
						}
					}
				}
				
				// Special sync: a copy of the map is merged with classpath, file name and version
				// details from the current file, written to the file, and the file is parsed again
				// and loaded through loadConfigurationFromFile, which also stores it back in CCS.
				if (doSpecialSync && isRunningInContainer()) {
					System.out.println(ProcessUtil.getFormatedTimeUsed(System.currentTimeMillis()) + " Performing special sync");					
					// A shallow copy: keys added by the merge stay out of configSettingsMap, while
					// the value lists are shared.
					Map<String, List<String>> configSettingsMapClonned = new HashMap<String, List<String>>(configSettingsMap);
					mergeConfigs(configSettingsMapClonned);
					writeToFile(configSettingsMapClonned);
					clearAndLoadConfigurationFromFile(url);				
				} else {
					// Plain sync: CCS values are written to the file as they are, and the
					// in-memory definitions stay the ones loaded from CCS.
					writeToFile(configSettingsMap);
					// For each jar-location setting with more than one CCS entry, an entry whose
					// field 3210 holds a null value causes a full reload from the file; break ends
					// only the scan of that setting's entries.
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
									break;
								}
							}
						}
					}				
				}
				// Records the file's current modification time in CCS so the next start sees the
				// file as unchanged and loads from CCS again.
				updateSettingFileLastUpdated();
			} else {
				log.info("Loading configuration from file");
				// File path: loadConfigurationFromFile reads the XML and migrates its settings
				// into CCS itself.
				loadConfigurationFromFile();
			}
			// Runs on both paths so the shared admin plug-in name is known before notifications
			// begin.
			updateSaasAdminPluginName();
			// Alias storage and change notifications are set up only when the AR server supports
			// CCS.
			if (isCentralizedConfigSupported()) {
				storeOrRemoveAliasInDB();
				log.debug("Enabling Notification Support for the component " + this.componentName);	
				setupNotificationForConfigurationChanges();
			}
			// File polling is attached last, once mConfig has its final value; updateConfig
			// depends on this strategy being present.
			setupFileChangeReloading();
		} catch (ConfigurationException cex) {
			log.error(CatalogReader.getInstance().getMessage(8768), cex);
			throw new ARException(2, 8768, cex.getLocalizedMessage());
		}
	}

	private List<String> getPathElementList(Map<String, List<String>> configSettingsMap) {
		// Collects keys containing pathelement.type.location, i.e. jar-location settings of
		// plug-ins and sets at any depth, such as p1.pathelement.type.location or
		// set1.p1.pathelement.type.location.
		List<String> pathElementList = new ArrayList<String>();
		for (String key : configSettingsMap.keySet()) {
			if (!key.contains("pathelement.type.location")) {
				continue;
			}
			pathElementList.add(key);
		}
		return pathElementList;
	}

	private void clearAndLoadConfigurationFromFile(URL url) throws ConfigurationException, ARException {
		// Re-parses the file and clears the legacy list and duplicate trackers first; without the
		// clearing loadPlugins would find every name already recorded, raise its count to 2 and
		// skip it.
		mConfig = new XMLConfiguration(url);
		mLegacyPlugins.clear();
		mPluginNames.clear();
		mPluginCount.clear();
		mGroupCount.clear();
		loadConfigurationFromFile();
	}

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

	private String getCurrentPluginSvrVersion() throws ARException {
		// Reads the version-version attribute from the first META-INF/MANIFEST.MF the class's
		// loader finds; Properties.load accepts the manifest's name: value lines, so the attribute
		// name is the key. Returns null when the resource or attribute is missing or reading
		// fails.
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
	



    /**
     * Merges the configs that were never saved into the db (like jar and folder
     * settings)
     * 
     * @param configSettingsMap
     *            the map retrieved from the db that we can merge these settings
     *            into
     */
    private void mergeConfigs(Map<String, List<String>> configSettingsMap) {
        // Key of the top-level plugins element, PluginsRoot followed by Plugins, the same path
        // loadConfigurationFromFile reads.
        String mParentPath = ARPluginServerConfigKey.PluginsRoot.getKey() + ARPluginServerConfigKey.Plugins.getKey();

        // Parses the plug-ins from the file as it is now; loadPlugins also records these names in
        // mPluginNames and mPluginCount.
        ArrayList<ARPluginDefinition> topLevelPluginsFromFile = loadPlugins(mConfig, mParentPath, mParentPath);

        // Matches by plug-in name and copies the file's classpath folders, jars, file name and
        // version onto the CCS definition; everything else, such as class name and user-defined
        // parameters, keeps its CCS value.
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

        // The same merge for top-level plug-in sets matched by set name; set-level classpaths come
        // wholly from the file, and nested sets are not visited.
        Map<String, PluginGroup> pluginGroupsFromFile = loadPluginGroups(ARPluginServerConfigKey.PluginsRoot.getKey()
                + ARPluginServerConfigKey.PluginSet.getKey(), DEFAULT_SET_NAME);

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

        // Writes the merged values into the map under the keys writeToFile expects, e.g. plug-in
        // p1 yields p1.filename, p1.pathelement.type.path and p1.pathelement.type.location, each
        // replacing any CCS value.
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

        // Set keys gain the set name, e.g. set1.pathelement.type.location for the set and
        // set1.p1.filename for its plug-in p1.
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
            // Plug-ins present only in the file are appended to mTopLevelPlugins so writeToFile
            // keeps them; no map keys are added for them.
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
        // True when CCS holds a plug-in server component with the current name; an empty or null
        // name and any ARException count as absent.
        String componentGUID = null;
        try {
            if (componentName == null || componentName.isEmpty()) {
                return false;
            }
            componentGUID = getCentralConfig().getComponentGUID(componentName, "com.zaldetra.arsys.pluginServer");
        } catch (ARException are) {
            // do nothing
        }
        return componentGUID != null;
    }

    /**
     * Checks if the server is running in container mode
     * 
     * @return returns true if in container mode, false if not or unable to
     *         determine
     */
    public boolean isRunningInContainer() {
        // Asks the server for info item 493 on every call; only a CHAR value equal to yes in any
        // case counts, and a failed lookup is logged and treated as not in a container.
        try {
            ARServerUser arServerUser = getARSvrUsr();
            ServerInfoMap serverinfomap = arServerUser.getServerInfo(new int[]{
                    493
            });
            Value val = serverinfomap.get(493);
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
        // Reads info item 449 on every call; only an INTEGER value of exactly 1 means read-only,
        // and any exception, not only ARException, gives false.
        try {
            ARServerUser arServerUser = getARSvrUsr();
            ServerInfoMap serverinfomap = arServerUser.getServerInfo(new int[]{
                    449
            });

            Value val = serverinfomap.get(449);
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
     * Queries the component-setting form for entries whose component type is the server type,
     * setting name is Operating-Mode and setting value compares to 0 under relational operation 6;
     * the three conditions are joined with operation 1, and at least one match means upgrade mode.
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

            // Fetches every matching entry without a field list; only whether the result is empty
            // matters, and any ARException is logged and answered with false.
            List<Entry> entries = arServerUser.getListEntryObjects(CCSForm, finalQual, 0, 0, null, null, false, null);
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
        // Best effort throughout: any exception is logged and start-up continues without the copy.
        try {
            ArrayCentralConfig config = getCentralConfig();

            // If the PluginServer_default component exists...convert it to the
            // new *
            String defaultComponentGUID = config.getComponentGUID("PluginServer_default",
                    "com.zaldetra.arsys.pluginServer");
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
                    globalComponentGUID = config.createComponentAndSettings("*",
                            "com.zaldetra.arsys.pluginServer", null, new ArrayList<String[]>());

                    // Get qualifier to find all setting objects that should be
                    // part of the global settings (the ones from default)
                    QualifierInfo qualifier = getQualifierForActiveComponentSettings("PluginServer_default",
                            "com.zaldetra.arsys.pluginServer");
                    ARServerUser context = getARSvrUsr();
                    // Only need the setting ID and the Name
                    int[] fieldIds = new int[]{
                            3206, 3204
                    };
                    // Paging loop: numberReturned starts at -1 so the first pass always fetches;
                    // each pass fetches from offset configSettingEntries.size(), and once the
                    // collected count equals the number reported back in numberReturned the
                    // mappings are created, e.g. a report of 250 with 100 entries per call stops
                    // after three fetches.
                    OutputInteger numberReturned = new OutputInteger(-1);
                    List<Entry> configSettingEntries = new ArrayList<Entry>();

                    do {
                        if (numberReturned.intValue() == configSettingEntries.size()) {
                            // We got all of them
                            for (Iterator<Entry> configIter = configSettingEntries.iterator(); configIter.hasNext();) {
                                Entry thisEntry = configIter.next();
                                // Get the setting ID
                                Value thisSettingGuid = thisEntry.get(3206);
                                Entry entry = new Entry();

                                // Each mapping links an existing setting ID (3206) to the new
                                // global component (3207), so the settings are shared by both
                                // components rather than copied; a failed mapping is logged and
                                // the rest carry on.
                                entry.put(3206, thisSettingGuid);
                                entry.put(3207, new Value(globalComponentGUID));

                                // Creates the Mapping. Both the * settings and
                                // the Default settings are kept.
                                try {
                                    context.createEntry("AR System Configuration Component-Setting Mapping", entry);
                                } catch (Exception e) {
                                    log.error("Error while mapping settings "
                                            + thisEntry.get(179).toString() + " to '*' component - "
                                            + e.getMessage(), e);
                                }

                            }
                            break;
                        }

                        List<Entry> tempConfigSettingEntries = context.getListEntryObjects(
                                "AR System Configuration Component Setting",
                                qualifier, configSettingEntries.size(), 0, null, fieldIds, false, numberReturned);

                        configSettingEntries.addAll(tempConfigSettingEntries);

                        // No matches at all means the default component has no active settings, so
                        // the new global component stays empty.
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
     * The qualifier for every setting of the active component of that name and type in the
     * component-setting join form: component name (3200) and type (3201) equal, status (7)
     * active (0).
     */
    private static QualifierInfo getQualifierForActiveComponentSettings(String componentName, String componentType) {
        // Builds three conditions, component name (3200), type (3201) and status (7) against
        // active (0), each with relational operation 1.
        QualifierInfo name = new QualifierInfo(new RelationalOperationInfo(1,
                new ArithmeticOrRelationalOperand(OperandType.FIELDID, 3200),
                new ArithmeticOrRelationalOperand(new Value(componentName))));
        QualifierInfo type = new QualifierInfo(new RelationalOperationInfo(1,
                new ArithmeticOrRelationalOperand(OperandType.FIELDID, 3201),
                new ArithmeticOrRelationalOperand(new Value(componentType))));
        QualifierInfo active = new QualifierInfo(new RelationalOperationInfo(1,
                new ArithmeticOrRelationalOperand(OperandType.FIELDID, 7),
                new ArithmeticOrRelationalOperand(new Value(0))));
        // Combined with operation 1 into type, then name and status, matching only the active
        // component's settings.
        return new QualifierInfo(1, type, new QualifierInfo(1, name, active));
    }

    /**
     * Stores value under the setting of the component: creates the setting when the component
     * has none of that name, updates it when its stored value differs, and leaves it alone when
     * it already holds value (so no needless change reaches the configuration listeners).
     */
    private static void updateIfChangedOrCreateSettingIfNotExist(ArrayCentralConfig config, String componentGUID,
            String componentName, String componentType, String settingName, String value) throws ARException {
        // Leaves the setting alone only when exactly one value is stored and it equals value;
        // several stored values or a different one lead to updateOrCreateSetting. value must not
        // be null.
        Map<String, List<String>> current = config.getConfigSettingsAsMap(componentName, componentType, settingName);
        List<String> values = current == null ? null : current.get(settingName);
        if (values != null && values.size() == 1 && value.equals(values.get(0))) {
            return;
        }
        config.updateOrCreateSetting(componentGUID, componentName, componentType, settingName, value);
    }

    /**
     * Deletes every value stored under the setting of the component.
     * @return whether anything was deleted
     */
    private static boolean deleteAllSettingValues(ArrayCentralConfig config, String componentName,
            String componentType, String settingName) throws ARException {
        // Looks up the stored values first so only existing values are deleted, one call per
        // value.
        Map<String, List<String>> current = config.getConfigSettingsAsMap(componentName, componentType, settingName);
        List<String> values = current == null ? null : current.get(settingName);
        boolean deleted = false;
        if (values != null) {
            // Iterates over a copy of the values so deletions can't disturb the loop; |= keeps
            // true once any deletion reports success.
            for (String value : new ArrayList<String>(values)) {
                deleted |= config.deleteSetting(componentName, componentType, settingName, value);
            }
        }
        return deleted;
    }

    /**
     * Create or remove alias in CCS database
     */
    private void storeOrRemoveAliasInDB() {
        try {
            ArrayCentralConfig config = getCentralConfig();
            // With -alias the value is stored, or left if unchanged; without it every stored alias
            // value is deleted, so starting without the argument clears an earlier alias. Failures
            // are logged and start-up continues.
            if (mAlias != null) {
                updateIfChangedOrCreateSettingIfNotExist(config, getComponentGUID(), getComponentName(),
                        "com.zaldetra.arsys.pluginServer", ARPluginServerConfigKey.PluginServerAlias.getKey(),
                        mAlias);
            } else {
                deleteAllSettingValues(config, getComponentName(), "com.zaldetra.arsys.pluginServer",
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
            // Refreshes hostname, port and credentials from the cached ar.cfg before building the
            // clients.
            readARConfigInfoForLogin();
            log.info("Creating ConfigurationClient object for " + hostname + " port " + port);
            // The configuration client gets this object as its listener, so CCS changes arrive in
            // update(); the arguments 0 and 300 are passed as given.
            ConfigurationClient client = new ConfigurationClientFactory().create(hostname, 0, getARSvrUsr(), this, 300,
                    false);

            log.info("Adding configuration for " + componentName + " of type "
                    + "com.zaldetra.arsys.pluginServer" + " to Notification mechanism so that we are "
                    + "notified of Configuration Changes");

            // Watches this component and the global shared-server component; update() tells the
            // two apart by component type.
            client.addConfiguration("com.zaldetra.arsys.pluginServer", componentName);
            client.addConfiguration("com.zaldetra.arsys.server.shared", "*");
            NotificationClient notificationClient = new NotificationClientFactory().create(hostname,
                    getARSvrUsr(), 300, false);

            log.debug("Adding listener to notification client");
            // The notification client is wired to the configuration client before either is
            // started.
            notificationClient.addListener(client);

            log.debug("Start notifications for the client");
            client.start();
            notificationClient.start();
        } catch (Exception e) {
            // Failures are logged without a stack trace and start-up continues with no change
            // notifications.
            log.error("Got exception while setting up notifications..." + e.getMessage());
        }
    }

    /**
     * returns true if file has been updated else false
     * 
     * @throws ARException
     */
    private boolean isPluginFileUpdated() throws ARException {
        // Compares the file's modification time with the timestamp in field 3210 of the active
        // component, both formatted to whole seconds, so sub-second differences don't count; e.g.
        // a file changed at 10:15:30.700 against a stored 10:15:30 reads as unchanged. A missing
        // stored timestamp counts as updated.
        String actualFileTimestamp = format(new Date(getFileLastUpdatedTime()));
        log.debug("Actual fileTimestamp is :" + actualFileTimestamp);
        Timestamp expectedTimeStamp = null;
        Entry entry = getCentralConfig().getActiveComponent(getComponentName(), "com.zaldetra.arsys.pluginServer");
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

    private String format(Date ts) {
        // A fresh SimpleDateFormat per call, so no instance of that non-thread-safe class is
        // shared.
        return new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a").format(ts);
    }

    /*
     * Is connected server's version supports CCS form access
     */
    public boolean isCentralizedConfigSupported() {
        // Answers from the version check made in loadARConfigFile; before that check runs it
        // returns true.
        return !olderARServerVersion;
    }

    /**
     * Reads every server setting from the XML into the fields and queues each as a name/value pair
     * through setEntry, then creates or reuses the CCS component with those pairs and reloads from
     * CCS, so the fields end up holding the stored values.
     */
    private void loadConfigurationFromFile() throws ARException {
        mReloadDelay = mConfig.getInt(ARPluginServerConfigKey.ReloadDelay.getKey(),
                ARPluginServerConfigKey.ReloadDelay.getIntDefaultValue());
        nativeBridgeEnabled = mConfig.getBoolean(ARPluginServerConfigKey.EnableNativeBridge.getKey(),
                ARPluginServerConfigKey.EnableNativeBridge.getBoolDefaultValue());
        mPluginSvrVersion = mConfig.getString(ARPluginServerConfigKey.PluginServerConfigVersion.getKey(),
                ARPluginServerConfigKey.PluginServerConfigVersion.getDefaultValue());

        // setEntry drops null and empty values, so a setting left unset in the file is not
        // migrated.
        setEntry(ARPluginServerConfigKey.ReloadDelay.getKey(), new Value(mReloadDelay));
        setEntry(ARPluginServerConfigKey.EnableNativeBridge.getKey(), new Value(String.valueOf(nativeBridgeEnabled)));
        setEntry(ARPluginServerConfigKey.PluginServerConfigVersion.getKey(),
                new Value(String.valueOf(mPluginSvrVersion)));

        setEntryForPath();
        readThreadPoolExecutorConfigValue();
        // Re-reads the port after the thread settings, replacing any value taken from -t.
        mPort = mConfig.getInt(ARPluginServerConfigKey.TcpPort.getKey(),
                ARPluginServerConfigKey.TcpPort.getIntDefaultValue());

        // Re-applies the naming rule so a service gets the PluginServer_<service>_<port> name
        // built from the port just read.
        setComponentName(componentName);

        try {
            // Non-default file values overwrite those taken from the appender, the results are
            // queued for CCS, and LogUtil is reconfigured; an exception is logged and rethrown.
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
            mbLoadNativePluginHost = false;
            log.error("Java plug-in server does not support C plug-ins. Contact Customer Support for details.");
        }
        // Port rule: a value outside 0..65535 is logged and replaced by 0, and 0 means any free
        // port through the portmapper, so -1 and 70000 both end as port 0 with mbRegPortMapper
        // true.
        if (mPort < 0 || mPort > 65535) {
            log.error(CatalogReader.getInstance().getMessage(8782));
            log.error("Using portmapper for an available port");
            mbRegPortMapper = true;
            mPort = 0;
        }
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

        // Key of the top-level plugins element, PluginsRoot followed by Plugins.
        String mParentPath = ARPluginServerConfigKey.PluginsRoot.getKey() + ARPluginServerConfigKey.Plugins.getKey();

        // Native plug-ins found here go into mLegacyPlugins as a side effect; only Java plug-ins
        // are returned.
        mTopLevelPlugins = loadPlugins(mConfig, mParentPath, mParentPath);
        setPluginEntries(mTopLevelPlugins);

        mPluginGroups = loadPluginGroups(ARPluginServerConfigKey.PluginsRoot.getKey()
                + ARPluginServerConfigKey.PluginSet.getKey(), DEFAULT_SET_NAME);

        // Encryption settings come from the AR server; an invalid combination aborts loading with
        // ARException 8768.
        readEncryptionConfigsFromAR();

        // Now save to the system
        try {
            // Migration: queue plug-in and set pairs, create the component with every queued pair,
            // write the final component name into the file, stamp the file time, then read
            // everything back from CCS. An ARException in these steps is logged and the file
            // values stay in the fields.
            storePlugins(mTopLevelPlugins, "", alSettingsEntries);
            storePluginGroups(mPluginGroups, alSettingsEntries);
            storeConfigInDB(getComponentName(), alSettingsEntries);
            addComponentNameToFile();
            updateSettingFileLastUpdated();
            loadConfigurationFromDB();
        } catch (ARException are) {
            log.error("Error occured while storing file configuration ", are);
        }
    }

    private void setupFileChangeReloading() {
        // The strategy checks the file at most once per mReloadDelay milliseconds;
        // setConfiguration ties it to mConfig so reloadingRequired watches this file.
        fcrs = new FileChangedReloadingStrategy();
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
            // Skipped on a read-only database; the stored time is the file's modification time, or
            // the epoch when the file can't be read.
            Date formattedTs = new Date(getFileLastUpdatedTime());
            getCentralConfig().updateComponentFileTimeStamp(getComponentGUID(), new Timestamp(formattedTs));
            log.info("Saving file last updated time as " + formattedTs);
        }
    }


    // Adds the absolute path of the config file to the settings entries
    private void setEntryForPath() {
        try {
            // Stores the file's absolute path as the Path setting; lookUpOrGenerateComponentName
            // matches existing components by it.
            final File pluginFile = getPluginConfigFile();
            if (pluginFile != null) {
                setEntry(ARPluginServerConfigKey.Path.getKey(), new Value(pluginFile.getAbsolutePath()));
            }
        } catch (final IOException ioe) {
            log.error("Error occured when adding file path variable");
        }
    }

    private long getFileLastUpdatedTime() {
        // Returns 0 when the file can't be located or decoded; File.lastModified also gives 0 for
        // a missing file.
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
        // Turns the class-path URL into a file path, decoding escapes such as %20 back to a space;
        // this needs the resource to exist and to be a file: URL, not an entry inside a jar.
        final URL url = Thread.currentThread().getContextClassLoader().getResource(AR_PLUGIN_SERVER_CONFIG_FILE);
        String fileName = url.getFile();
        log.debug("FileName obtained as " + fileName);
        fileName = URLDecoder.decode(fileName, "UTF-8");
        log.debug("Filename decoded to " + fileName);
        final File pluginConfigFile = new File(fileName);
        return pluginConfigFile;
    }

    private void addComponentNameToFile() {
        // Writes componentName into the file's PluginServerName element when it differs so the
        // next start finds the same CCS component, then saves the file at once.
        final String pluginServerName = mConfig.getString(ARPluginServerConfigKey.PluginServerName.getKey(),
                ARPluginServerConfigKey.PluginServerName.getDefaultValue());
        if (StringUtils.equals(pluginServerName, componentName)) {
            log.info("Component name in file and actual component name are same i.e. " + componentName
                    + ", so no need to change it");
            return;
        }
        log.debug("Got component Name from file as " + pluginServerName);
        // addProperty creates the element when it is missing; setProperty replaces the existing
        // value.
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
     * Rewrites the XML from CCS settings: back up the file, switch to XPath keys, copy scalar
     * settings, drop the plugins tree and rebuild it from mTopLevelPlugins and mPluginGroups, then
     * save. Synchronized so two writers can't interleave edits to mConfig; parse and save errors
     * are logged, not thrown.
     */
    private synchronized void writeToFile(final Map<String, List<String>> configSettingsAsMap) {
        try {
            log.info("Using XPATH expression engine to write to file");
            backupConfigFile();

            // From here keys are XPath expressions: a space before a name adds a new child node,
            // [last()] selects the node just added, and @name addresses an attribute.
            mConfig.setExpressionEngine(new XPathExpressionEngine());

            updateFileConfiguration(configSettingsAsMap);

            log.info("Updating file config with plugin server specific settings");

            log.info("Clearing existing plug-ins configuration");
            // Clear out our plugin settings
            mConfig.clearTree("plugins");

            log.info("Adding in the top-level plug-ins to file");
            // The plugins element is re-created empty, so only definitions held in
            // mTopLevelPlugins and mPluginGroups are written back.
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

                    // Each top-level set becomes a pluginset child of plugins carrying a name
                    // attribute, followed by its path elements and its plug-ins.
                    mConfig.addProperty("plugins pluginset", "");
                    mConfig.addProperty("plugins/pluginset[last()] @name", pluginGroupName);

                    writePathElement("plugins/pluginset[last()]", pluginGroup.getClassPathFolders(), "path");
                    writePathElement("plugins/pluginset[last()]", pluginGroup.getClassPathJars(), "location");

                    writePlugin("plugins/pluginset[last()]", pluginGroup.getPlugins());
                }
            }

            log.info("Saving XML configuration to file");
            System.out.println(ProcessUtil.getFormatedTimeUsed(System.currentTimeMillis())
                    + " Saving pluginconfig xml file - Start");
            // save() writes back to the file mConfig was loaded from.
            mConfig.save();
            System.out.println(ProcessUtil.getFormatedTimeUsed(System.currentTimeMillis())
                    + " Saving pluginconfig xml file - End");

        } catch (final ConfigurationException cex) {
            log.error(CatalogReader.getInstance().getMessage(8768), cex);
        }
    }

    private void backupConfigFile() {
        // Copies the config file to pluginsvr_config.xml.bak in the same directory, replacing an
        // older backup and keeping file attributes; any failure is logged at info and the rewrite
        // goes ahead.
        Path pathToConfig;
        try {
            log.debug("Backing up file to " + AR_PLUGIN_SERVER_CONFIG_FILE_BAK);
            pathToConfig = Paths.get(Thread.currentThread().getContextClassLoader()
                    .getResource(ARPluginServerConfiguration.AR_PLUGIN_SERVER_CONFIG_FILE).toURI());
            final Path parent = pathToConfig.normalize().getParent();
            // A path without a parent falls back to the current directory.
            final String firstPath = parent != null ? parent.toString() : ".";
            final Path pathToConfigBkup = FileSystems.getDefault().getPath(firstPath,
                    ARPluginServerConfiguration.AR_PLUGIN_SERVER_CONFIG_FILE_BAK);
            Files.copy(pathToConfig, pathToConfigBkup, StandardCopyOption.REPLACE_EXISTING,
                    StandardCopyOption.COPY_ATTRIBUTES);
        } catch (URISyntaxException | IOException e) {
            log.info("Error when backing up the pluginsvr_config.xml file");
        }
    }

    private void writePathElement(final String node, final ArrayList<String> classpath, final String type) {
        // Adds one pathelement child per entry with a type attribute, path for folders and
        // location for jars, e.g. [a.jar, b.jar] gives two location elements; a null list adds
        // nothing.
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
            // plugin/name in one key creates a new plugin node with its name child; the later keys
            // add to that node through plugin[last()].
            mConfig.addProperty(prefix + " plugin/name", def.getPluginName());
            mConfig.addProperty(prefix + "/plugin[last()] classname", def.getClassName());

            // Empty file names are left out of the XML.
            if (def.getFileName() != null && !"".equals(def.getFileName())) {
                mConfig.addProperty(prefix + "/plugin[last()] filename", def.getFileName());
            }

            log.info("Adding path elements for the plug-in " + def.getPluginName());
            writePathElement(prefix + "/plugin[last()]", def.getClassPathFolders(), "path");

            writePathElement(prefix + "/plugin[last()]", def.getClassPathJars(), "location");

            // The userDefined child is created only when parameters exist. List-delimiter parsing
            // is switched off while values are added, so a value such as a,b stays one string
            // instead of becoming a list, and the old setting is restored afterwards.
            if (def.getUserDefinedParams().size() > 0) {
                final boolean old = mConfig.isDelimiterParsingDisabled();
                mConfig.addProperty(prefix + "/plugin[last()] userDefined", "");
                final Iterator<String> itrUD = def.getUserDefinedParams().keySet().iterator();

                // Delimiter parsing stays disabled while the user-defined values are added
                mConfig.setDelimiterParsingDisabled(true);

                while (itrUD.hasNext()) {
                    String udKey = itrUD.next();
                    // A blank key can't form a node name, so it is logged and skipped; a key the
                    // engine rejects is logged without stopping the other parameters.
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
        // Queues CCS pairs for each set in the map: a pluginSets entry naming the set, its
        // classpath folders and jars, then its plug-ins with the set name as prefix.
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
                // A set whose parent is DEFAULT_SET_NAME or null is listed under pluginSets by its
                // plain name, which also becomes the prefix of its own settings.
                setEntry("pluginSets", new Value(groupName), alEntries);
            }

            for (String classpathFolder : group.getClassPathFolders()) {
                setEntry(prefix + "." + ARPluginServerConfigKey.PluginClassPath.getKey() + ".type.path", new Value(
                        classpathFolder), alEntries);
            }

            for (String classpathJars : group.getClassPathJars()) {
                setEntry(prefix + "." + ARPluginServerConfigKey.PluginClassPath.getKey() + ".type.location", new Value(
                        classpathJars), alEntries);
            }

            // The set's plug-ins get the set name plus a dot as prefix, so their keys read like
            // set1.p1.<setting> and the set's plugins list is set1.plugins.
            storePlugins(group.getPlugins(), prefix + ".", alEntries);
        }
    }

    private void getPluginGroupParent(final String groupName, final PluginGroup group,
            final Map<String, PluginGroup> pluginSets, final StringBuilder parentList) {
        parentList.append(groupName);
        final String parentName = group.getParent();
        if (parentName != null) {
            final PluginGroup parentPluginGroup = pluginSets.get(parentName);
            getPluginGroupParent(parentName, parentPluginGroup, pluginSets, parentList);
        }
    }

    private String lookUpOrGenerateComponentName() throws ARException {
        // Generates a fresh name, then searches components sharing its prefix (everything before
        // the last underscore) and reuses the first whose stored Path setting equals this file's
        // absolute path; otherwise the fresh name is returned.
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
        // In a container with a known name the name is kept and only hostNameSetting is filled;
        // otherwise a name is found or generated and adopted.
        if (isRunningInContainer() && !pluginServerName.isEmpty()) {
            populateHostNameSetting(getFirstARConfigItem("Configuration-Name"));
        } else {
            pluginServerName = lookUpOrGenerateComponentName();
            setComponentName(pluginServerName);
        }

        // The host name setting is only added/updated when the pluginserver is not running as a service
        if (!isPluginSrvrAsService()) {
            // Queued after the other pairs, so the hostname setting is created together with them.
            setEntry("hostname", new Value(hostNameSetting));
        }

        log.info("Attempting to migrate settings to the central config forms");
        String componentGuid = null;
        // Temporarily switch the client type, restoring the original afterwards
        int originalClientType = getARSvrUsr().getClientType();
        try {
            getARSvrUsr().setClientType(4019);
            // Sends every queued pair in one call under the final component name.
            componentGuid = getCentralConfig().createComponentAndSettings(pluginServerName,
                    "com.zaldetra.arsys.pluginServer", "Component of type com.zaldetra.arsys.pluginServer",
                    pluginEntryList);
        } finally {
            getARSvrUsr().setClientType(originalClientType);
        }
        log.info("Migrating settings to the central config forms successful, new component GUID: " + componentGuid);
    }

    private void setComponentName(final String newComponentName) {
        // When running as a service the name is built from the service name and port
        if (!isPluginSrvrAsService()) {
            // As a service the argument is ignored, e.g. service svc with port 9999 gives
            // PluginServer_svc_9999.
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

    private String generateComponentName() throws ARException {
        // Builds PluginServer_<host part>_<port>_<GUID from the server>; e.g. with no
        // Configuration-Name, local host host1.domain and port 9999 the name starts
        // PluginServer_host1_9999_. Also sets hostNameSetting as a side effect.
        final String serverConfigName = getFirstARConfigItem("Configuration-Name");
        final String hostName = populateHostNameSetting(serverConfigName);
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

    private String populateHostNameSetting(final String serverConfigName) throws ARException {
        // Without a configuration name hostNameSetting becomes the canonical local host name, or
        // the local address when the host can't be resolved, and that value is returned; otherwise
        // hostNameSetting is the configuration name and null is returned.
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

    public String getComponentPrefix(final String componentName) {
        // Text before the last underscore, e.g. PluginServer_h_9999_abc gives PluginServer_h_9999;
        // null for a null name or one without an underscore.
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
        // Appends one pair: null values are always dropped and empty strings unless allowBlanks;
        // repeated names are kept, which is how multi-valued settings such as several jar
        // locations are expressed.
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
        // Queues into alSettingsEntries, the list loadConfigurationFromFile later sends through
        // storeConfigInDB.
        setEntry(settingName, value, false, alSettingsEntries);
    }

    // Used to store configuration in our central config which has a list of entries upfront
    private void setEntry(final String settingName, final Value value, final List<String[]> alEntries) {
        setEntry(settingName, value, false, alEntries);
    }

    // Load configuration from the central configuration database
    private Map<String, List<String>> loadConfigurationFromDB() throws ARException {
        // Reads all settings of the component at once; a missing component aborts start-up with
        // ARException 8768 after logging how to recover.
        final ArrayCentralConfig arrayCentralConfig = getCentralConfig();
        // load system defined settings
        final Map<String, List<String>> configSettingsAsMap = arrayCentralConfig.getConfigSettingsAsMap(
                getComponentName(), "com.zaldetra.arsys.pluginServer", null);
        if (configSettingsAsMap == null) {
            log.error("No component found in Configuration database with name " + getComponentName()
                    + " and of type " + "com.zaldetra.arsys.pluginServer");
            log.error("Please check if the Plugin server component " + getComponentName()
                    + "exists in the database and can be made active");
            log.error("You may also choose to reload configuration from pluginsvr_config.xml by deleting the tag pluginsvrname and restarting the Plug-in server");
            throw new ARException(2, 8768,
                    "Server start-up failed as component " + getComponentName() + " not found in the database");
        }
        // Each setting takes its first stored value, or the key's default when absent or empty; a
        // stored value that isn't a number makes parseInt throw NumberFormatException.
        mReloadDelay = Integer.parseInt(getSettingOrDefault(configSettingsAsMap,
                ARPluginServerConfigKey.ReloadDelay));
        mPluginSvrVersion = getSettingOrDefault(configSettingsAsMap,
                ARPluginServerConfigKey.PluginServerConfigVersion);
        nativeBridgeEnabled = Boolean.parseBoolean(getSettingOrDefault(configSettingsAsMap,
                ARPluginServerConfigKey.EnableNativeBridge));
        // Read in our port setting for RPC Services
        mPort = Integer.parseInt(getSettingOrDefault(configSettingsAsMap, ARPluginServerConfigKey.TcpPort));

        readThreadPoolExecutorConfigValuesFromDB(configSettingsAsMap);

        // Encryption settings are always taken from the AR server, not from CCS.
        readEncryptionConfigsFromAR();

        try {
            // CCS logging values replace the current fields outright, unlike the file path, which
            // only takes values that differ from the defaults.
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

        if (mPort == 0) // using portmapper
        {
            mbRegPortMapper = true;
            mPort = 0;
            log.info("Using portmapper for an available port");
        }

        maskingImplementation = getSettingOrDefault(configSettingsAsMap, ARPluginServerConfigKey.MaskingImplementation);

        // Publishes port, thread counts and component name for plug-ins before the plug-in lists
        // are built.
        setupPluginAccessibleValues();

        // Fill out our top-level plugins collect
        mTopLevelPlugins = extractPluginDefFromConfigSettings(configSettingsAsMap, "");
        // Compares the names with the server's Server-Plugin-Alias values and creates an alias for
        // each plug-in that has none.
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

        // From here on user-defined values are served from the definitions just loaded.
        usingCentralizedConfig = true;
        return configSettingsAsMap;
    }




  /**
   * Retrieve the purpose specific field for the plugin server from the
   * ARPluginDefinition object.These strings are not included in the
   * ARPluginDefinition, therefore retrieve manually and Populate the array in
   * order of the fields, That is Key, Value & Picklist value.
   */
  private String[] getServerPluginAlias(ARPluginDefinition def) {
    // Example: plug-in p1 on connect host h with port 9999 gives value p1 p1 h:9999 and list value
    // p1; as a service the service name replaces the host.
    String[] aliasInfo = new String[3];
    String newPluginAlias = null;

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

  private String getSettingOrDefault(
      Map<String, List<String>> configSettingsAsMap,
      ARPluginServerConfigKey configKey) {
    // First value of the setting, or the key's default when it is missing, has no values or is the
    // empty string; logs which case applied.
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

    // Reads every plug-in listed in CCS, returns those not already in mTopLevelPlugins, then
    // replaces mTopLevelPlugins with the full list so removals and edits are picked up too.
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
      // contains relies on ARPluginDefinition.equals, so whether an edited plug-in counts as new
      // depends on that method.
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
    mTopLevelPlugins = allPlugins;
    return newTopLevelPlugins;
  }

  private ArrayList<ARPluginDefinition> extractPluginDefFromConfigSettings(
      Map<String, List<String>> configSettingsAsMap, String prefix)
      throws ARException {

    // The <prefix>plugins setting lists plug-in names, e.g. prefix set1. reads set1.plugins and
    // then keys set1.p1.<setting>; the cast requires the map to hold ArrayList values.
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
        // Marks each loaded name as seen once, the same state loadPlugins leaves for an accepted
        // name.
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

    // Reads type, file name, code, class name and version, each from pluginNameWithPrefix.<key> or
    // the key's default; a stored version that isn't a number throws NumberFormatException.
    String pluginType = getSettingValue(configSettingsAsMap,
        pluginNameWithPrefix + ".", ARPluginServerConfigKey.PluginType);
    String fileName = getSettingValue(configSettingsAsMap,
        pluginNameWithPrefix + ".", ARPluginServerConfigKey.PluginFilename);
    String code = getSettingValue(configSettingsAsMap,
        pluginNameWithPrefix + ".", ARPluginServerConfigKey.PluginCode);
    String className = getSettingValue(configSettingsAsMap,
        pluginNameWithPrefix + ".",
        ARPluginServerConfigKey.PluginClassname);
    int version = Integer.parseInt(getSettingValue(configSettingsAsMap,
        pluginNameWithPrefix + ".",
        ARPluginServerConfigKey.PluginVersion));

    ARPluginDefinition def = new ARPluginDefinition(actualPluginName, fileName,
        className, code, pluginType, version);

    // Missing classpath settings become empty lists so later code can iterate without null checks.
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

      // Any key starting with <plugin>.userDefined is a parameter named by the text after the last
      // userDefined and one separator, e.g. set1.p1.userDefined.timeout gives timeout; a null
      // first value is stored as blank.
      if (key.startsWith(pluginNameWithPrefix + "." + AR_PLUGIN_USER_DEFINED_TAG)) {
        log.info("Found userDefined parameter in db for " + pluginNameWithPrefix);
        String udKey = key.substring(key.lastIndexOf(AR_PLUGIN_USER_DEFINED_TAG)
            + AR_PLUGIN_USER_DEFINED_TAG.length() + 1, key.length());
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

  private String getSettingValue(
      Map<String, List<String>> configSettingsAsMap, String pluginName,
      ARPluginServerConfigKey configKey) {

    // Like getSettingOrDefault but with a name prefix, and an empty string counts as a value
    // rather than falling back to the default.
    List<String> settingValues = configSettingsAsMap
        .get(pluginName + configKey.getKey());

    if (settingValues != null && settingValues.size() != 0) {
      return settingValues.get(0);
    }
    return configKey.getDefaultValue();
  }

  private void readPlugginLoggingConfigValuesFromDB(
      Map<String, List<String>> configSettingsAsMap) {

    // Sets every logging field from CCS, using key defaults for missing values.
    pluginSvrEnableLogs = Boolean.valueOf(getSettingOrDefault(
        configSettingsAsMap, ARPluginServerConfigKey.PluginSvrEnableLogs));

    pluginSvrLogFile = getSettingOrDefault(configSettingsAsMap,
        ARPluginServerConfigKey.PluginSvrLogFile);

    pluginSvrLogLevel = getSettingOrDefault(configSettingsAsMap,
        ARPluginServerConfigKey.PluginSvrLogLevel);

    pluginSvrMaxLogFileSize = Integer.parseInt(getSettingOrDefault(configSettingsAsMap,
        ARPluginServerConfigKey.PluginSvrMaxLogFileSize));

    pluginSvrMaxLogHistory = Integer.parseInt(getSettingOrDefault(configSettingsAsMap,
        ARPluginServerConfigKey.PluginSvrMaxLogHistory));

    pluginSvrAlwaysOnLogFileName = getSettingOrDefault(configSettingsAsMap,
        ARPluginServerConfigKey.PluginSvrAlwaysOnLogFileName);

    // An empty always-on file name becomes pluginsvr_<host>_<port>_alwayson.log in the log folder.
    if (pluginSvrAlwaysOnLogFileName == null || pluginSvrAlwaysOnLogFileName.isEmpty()) {
      pluginSvrAlwaysOnLogFileName = getUniqueFileName("pluginsvr_%s_%d_alwayson.log");
    }

    pluginSvrAlwaysOnLogMaxMemSize = Long.parseLong(getSettingOrDefault(configSettingsAsMap,
        ARPluginServerConfigKey.PluginSvrAlwaysOnLogMaxMemSize));

    pluginSvrAlwaysOnLogMaxHistory = Integer.parseInt(
        getSettingOrDefault(configSettingsAsMap, ARPluginServerConfigKey.PluginSvrAlwaysOnLogMaxHistory));
  }

  private void updateChangedLoggingConfigIntoLogger(Map<String, List<String>> configSettingsAsMap) throws ARException {
    // Applies only settings whose CCS value differs from the current field, compared as strings: a
    // field of 10 against a stored 10 does nothing, a stored 20 updates the field and LogUtil.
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
    // A change of the enable flag re-applies file name, level, size and history when enabling, and
    // in both directions re-evaluates always-on logging.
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
    // Fills a %s/%d format with a short host name and mPort and places it in the log folder; 46 is
    // the '.' character. Example: host host1.domain and port 9999 give
    // <folder>/pluginsvr_host1_9999_alwayson.log, a numeric address stays whole, and a null host
    // gives XXX.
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

    String fileName = String.format(fileNameFormat, new Object[] {
        shortHostName, Integer.valueOf(mPort)
    });

    String aoFileName = pluginSvrLogFolder == null ? fileName
        : pluginSvrLogFolder + File.separator + fileName;
    return aoFileName;
  }

  private void loadNonDefaultLoggingConfigValuesFromPluginConfigFile() {
    // Overrides a field only when the file value differs from the key's default, so a file value
    // equal to the default keeps what initializeLogging read from the appender.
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
    // These helpers read one key from mConfig and fall back to the key's default.
    return mConfig.getInt(tag.getKey(), tag.getIntDefaultValue());
  }

  private String getStringValueFromPluginSvrXml(ARPluginServerConfigKey tag) {
    return mConfig.getString(tag.getKey(), tag.getDefaultValue());
  }

  private long getLongValueFromPluginSvrXml(ARPluginServerConfigKey tag) {
    return mConfig.getLong(tag.getKey(), tag.getLongDefaultValue());
  }

  private String convertToCamelCase(boolean value) {
    // The flag is stored as True or False; Boolean.valueOf reads either case back.
    if (value)
      return "True";
    return "False";
  }

  private void readEncryptionConfigsFromAR() throws ARException {
    // Copies five server info items into the encryption fields (133 policy, 168 public-key
    // algorithm, 130 public-key expiry, 132 data algorithm, 131 data-key expiry) and checks the
    // combination with ARDataKey; a rejected one becomes ARException 8768.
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



    
    private void updateLoggingConfigValuesInCCS(){
    	
    	// Queues the current logging fields as CCS pairs; nothing reaches CCS until
    	// storeConfigInDB runs.
    	setEntry(ARPluginServerConfigKey.PluginSvrEnableLogs.getKey(), new Value(convertToCamelCase(pluginSvrEnableLogs)));
    	
		setEntry(ARPluginServerConfigKey.PluginSvrLogFile.getKey(), new Value(pluginSvrLogFile));
		
		setEntry(ARPluginServerConfigKey.PluginSvrLogLevel.getKey(), new Value(String.valueOf(pluginSvrLogLevel)));
		
		setEntry(ARPluginServerConfigKey.PluginSvrMaxLogFileSize.getKey(), new Value(String.valueOf(pluginSvrMaxLogFileSize)));
		
		setEntry(ARPluginServerConfigKey.PluginSvrMaxLogHistory.getKey(), new Value(String.valueOf(pluginSvrMaxLogHistory)));
		
		setEntry(ARPluginServerConfigKey.PluginSvrAlwaysOnLogFileName.getKey(), new Value(String.valueOf(pluginSvrAlwaysOnLogFileName)));
		
		setEntry(ARPluginServerConfigKey.PluginSvrAlwaysOnLogMaxHistory.getKey(), new Value(String.valueOf(pluginSvrAlwaysOnLogMaxHistory)));
		
		setEntry(ARPluginServerConfigKey.PluginSvrAlwaysOnLogMaxMemSize.getKey(), new Value(String.valueOf(pluginSvrAlwaysOnLogMaxMemSize)));
    	
    }
    
    private void readThreadPoolExecutorConfigValuesFromDB(Map<String, List<String>> configSettingsAsMap){
		
    	// Reads the thread-pool settings from CCS with defaults, then raises maxThreads to
    	// numCoreThreads, e.g. core 20 with max 10 gives max 20.
    	workQueueTaskThreshold = Integer.parseInt(getSettingOrDefault(configSettingsAsMap, ARPluginServerConfigKey.WorkQueueTaskThreshold));

        workQueueMonitorLogInterval = Integer.parseInt(getSettingOrDefault(configSettingsAsMap, ARPluginServerConfigKey.WorkQueueMonitorLogInterval));
        
        numCoreThreads = Integer.parseInt(getSettingOrDefault(configSettingsAsMap, ARPluginServerConfigKey.NumCoreThreads));
                
        maxThreads = Integer.parseInt(getSettingOrDefault(configSettingsAsMap, ARPluginServerConfigKey.MaxThreads));
        
        numSelectorThreads = Integer.parseInt(getSettingOrDefault(configSettingsAsMap, ARPluginServerConfigKey.NumSelectorThreads));
        
        mThreadTimeout = Integer.parseInt(getSettingOrDefault(configSettingsAsMap, ARPluginServerConfigKey.ExcessCoreThreadsIdleKeepAliveTimeInSecond));
        
    	
        if(maxThreads < numCoreThreads)
        	maxThreads = numCoreThreads;
    }
    
    private void readThreadPoolExecutorConfigValue(){
		
    	// File counterpart of the method above; it also queues the adjusted values, so CCS
    	// receives max 20 rather than the file's 10 in that example.
    	workQueueTaskThreshold = mConfig.getInt(ARPluginServerConfigKey.WorkQueueTaskThreshold.getKey(), ARPluginServerConfigKey.WorkQueueTaskThreshold.getIntDefaultValue());

        workQueueMonitorLogInterval = mConfig.getLong(ARPluginServerConfigKey.WorkQueueMonitorLogInterval.getKey(), ARPluginServerConfigKey.WorkQueueMonitorLogInterval.getLongDefaultValue());
        
        numCoreThreads = mConfig.getInt(ARPluginServerConfigKey.NumCoreThreads.getKey(), ARPluginServerConfigKey.NumCoreThreads.getIntDefaultValue());
        
        maxThreads = mConfig.getInt(ARPluginServerConfigKey.MaxThreads.getKey(), ARPluginServerConfigKey.MaxThreads.getIntDefaultValue());
        
        numSelectorThreads = mConfig.getInt(ARPluginServerConfigKey.NumSelectorThreads.getKey(), ARPluginServerConfigKey.NumSelectorThreads.getIntDefaultValue());
        
        mThreadTimeout = mConfig.getLong(ARPluginServerConfigKey.ExcessCoreThreadsIdleKeepAliveTimeInSecond.getKey(), ARPluginServerConfigKey.ExcessCoreThreadsIdleKeepAliveTimeInSecond.getLongDefaultValue());
        
    	
        if(maxThreads < numCoreThreads)
        	maxThreads = numCoreThreads;
        
        setEntry(ARPluginServerConfigKey.WorkQueueTaskThreshold.getKey(),new Value(workQueueTaskThreshold));
		setEntry(ARPluginServerConfigKey.WorkQueueMonitorLogInterval.getKey(),new Value(workQueueMonitorLogInterval));
		setEntry(ARPluginServerConfigKey.NumCoreThreads.getKey(),new Value(numCoreThreads));
		setEntry(ARPluginServerConfigKey.MaxThreads.getKey(),new Value(maxThreads));
		setEntry(ARPluginServerConfigKey.NumSelectorThreads.getKey(),new Value(numSelectorThreads));
		setEntry(ARPluginServerConfigKey.ExcessCoreThreadsIdleKeepAliveTimeInSecond.getKey(),new Value(mThreadTimeout));
        
    }
    
    private void setupPluginAccessibleValues(){
    	
    	// The map is static and shared; each load overwrites these four entries.
    	pluginAccessibleConfig.put(ARPluginServerConfigKey.TcpPort.getKey(), String.valueOf(mPort));
    	
    	pluginAccessibleConfig.put(ARPluginServerConfigKey.NumCoreThreads.getKey(), String.valueOf(numCoreThreads));
    	
    	pluginAccessibleConfig.put(ARPluginServerConfigKey.MaxThreads.getKey(), String.valueOf(maxThreads));
    	
    	pluginAccessibleConfig.put("pluginSvrName", componentName);
    	
    	log.debug("Plugin Accessible Configured Values:");
    	log.debug("port "+pluginAccessibleConfig.get(ARPluginServerConfigKey.TcpPort.getKey()));
    	log.debug("numCoreThreads "+pluginAccessibleConfig.get(ARPluginServerConfigKey.NumCoreThreads.getKey()));
    	log.debug("maxThreads "+pluginAccessibleConfig.get(ARPluginServerConfigKey.MaxThreads.getKey()));
    	log.debug("componentName "+pluginAccessibleConfig.get("pluginSvrName"));
    }

    /**
     * Verify if the plugin definition in the configuration file is valid
     * @param def - plugin definition to be validated
     * @return true/false - if the plugin is valid
     */
    private boolean isValidPluginConfiguration(ARPluginDefinition def)
    {
    	// Rules: a nameless plug-in passes only with a .dll, .so, .sl or .a file name; an empty
    	// code means JAVA; any code other than C or JAVA fails; JAVA needs a class name and C a
    	// file name. Example: name p1, no code, no class name fails with <classname/>.
    	boolean yesorno = true;
    	String name = def.getPluginName();
    	String code = def.getPluginCode();
    	String filename = def.getFileName();
    	String classname = def.getClassName();
    	if(name == null || name.equals("")){
    		// Only the first failure is kept in missingParam, so the caller's message names that
    		// element.
    		missingParam = missingParam != null ? missingParam : "<name/>";
        	if(filename == null || !(filename.endsWith(".dll") || 
                    filename.endsWith(".so") || filename.endsWith(".sl")|| filename.endsWith(".a"))){
        		missingParam = missingParam != null ? missingParam : "<filename/>";
        		log.error("Plugin configuration validation failed due to missing "+missingParam);
        		return false;
        	}
        	name = "";
    	}
    	if(code == null || code.equals("")){
    		code = "JAVA";
    	}
    	else if(!code.equalsIgnoreCase("C") && !code.equalsIgnoreCase("JAVA")){
    		missingParam = missingParam != null ? missingParam : "<code/>";
    		log.error("Plugin configuration validation failed due to missing "+missingParam);
    		return false;
    	}
    	if(code.equalsIgnoreCase("JAVA") && 
                (classname == null || classname.equals(""))){
    		missingParam = missingParam != null ? missingParam : "<classname/>";
    		log.error("Plugin configuration validation failed due to missing "+missingParam);
    		return false;
    	}
    	else if(code.equals("C") && 
                (filename == null || filename.equals("")) ){
    		missingParam = missingParam != null ? missingParam : "<filename/>";
    		log.error("Plugin configuration validation failed due to missing "+missingParam);
    		return false;
    	}
    	
    	return yesorno;
    }

    /**
     * 
     * 1. Take the list of plugin definitions under a plugin set/group
     * which are loaded from the configuration file
     * 2. check for obfuscated/incomplete plugin definitions
     * 3. check for duplicate plugins
     * 4. If there are any obfuscated/invalid plugin definitions, this will not
     *  be returned within the list of plugins to be started up.
     * @param conf - configuration node under which the plugin definitions are present
     * @param absolutePath - xpath location of the plugins node in the configuration file
     * @param path - xpath location of sub components of a plugins node in the configuration file
     * @return - List of plugins
     */
    private ArrayList<ARPluginDefinition> loadPlugins(HierarchicalConfiguration conf,
            String absolutePath, String path)
    {
        ArrayList<ARPluginDefinition> plugins = new ArrayList<ARPluginDefinition>();
        // Each child at path is one plugin element; invalid ones come back null and are skipped.
        List<HierarchicalConfiguration> fields = conf.configurationsAt(path);
        for (HierarchicalConfiguration sub : fields){
        	ARPluginDefinition pluginDef = null;
        	missingParam  = null;
        	pluginDef = loadPluginsDef(sub);
        	if(pluginDef != null){
                String pluginName = pluginDef.getPluginName();
                // Duplicates: a name already recorded raises its count and is skipped once the
                // count passes 1. For nameless native plug-ins only an identical definition
                // already in mLegacyPlugins is skipped, so distinct nameless native plug-ins can
                // all load.
                if (mPluginNames.containsKey(pluginName)) {
                	int count = mPluginCount.get(pluginName);
                	count++;
                	mPluginCount.put(pluginName, count);
                	if(pluginName == null || pluginName.equals("")){
                		if(pluginDef.getPluginCode().equals("C")){
                			if(mLegacyPlugins.contains(pluginDef) && count > 1)
                				continue;
                		}
                		else if(count > 1)
                			continue;
                	}
                	else if(count > 1)
                		continue;
                }
                log.info("Found plug-in " + pluginName);
                // Records the key of the plugins element, not of the single plugin, so later
                // lookups search that element's children by name.
                mPluginNames.put(pluginName, absolutePath);
                mPluginCount.put(pluginName, 1);
                // Native when a file name exists and either the code is C or the name ends in
                // .dll, .so, .sl or .a; those go to mLegacyPlugins instead of the returned list.
                if ((pluginDef.getFileName() != null) &&
                    (pluginDef.getPluginCode().equalsIgnoreCase("C") || 
                     pluginDef.getFileName().endsWith(".dll") ||
                     pluginDef.getFileName().endsWith(".so") ||
                     pluginDef.getFileName().endsWith(".sl")||
                     pluginDef.getFileName().endsWith(".a"))) {
                	mLegacyPlugins.add(pluginDef);
                } else {
                    plugins.add(pluginDef);
                }
            }
        }
        return plugins;
    }

    private ARPluginDefinition loadPluginsDef(HierarchicalConfiguration conf){
    	ARPluginDefinition def = null;
    	// Name and class name have no default and stay null when absent; the other fields fall
    	// back to their key defaults.
    	String pluginName = conf.getString(ARPluginServerConfigKey.PluginName.getKey());
    	String pluginType = conf.getString(ARPluginServerConfigKey.PluginType.getKey(), ARPluginServerConfigKey.PluginType.getDefaultValue());
    	String fileName = conf.getString(ARPluginServerConfigKey.PluginFilename.getKey(), ARPluginServerConfigKey.PluginFilename.getDefaultValue());
    	String code = conf.getString(ARPluginServerConfigKey.PluginCode.getKey(), ARPluginServerConfigKey.PluginCode.getDefaultValue());
    	String className = conf.getString(ARPluginServerConfigKey.PluginClassname.getKey());
    	int version = conf.getInt(ARPluginServerConfigKey.PluginVersion.getKey(), ARPluginServerConfigKey.PluginVersion.getIntDefaultValue());
    	// Get the user defined params
    	Map<String, String> userDefinedParams = new HashMap<String, String>();
    	List userDefinedNodes = new ArrayList();
    	userDefinedNodes.addAll(conf.configurationsAt(ARPluginServerConfigKey.PluginUserDefined.getKey())); 
    	String key,userDefinedVal;
    	Object value;
    	// Every key under each userDefined element becomes a parameter; a key repeated in the XML
    	// yields a list and only its first value is kept.
    	for(Iterator<HierarchicalConfiguration> it = userDefinedNodes.iterator(); it.hasNext();){
    		HierarchicalConfiguration userDefinedProperties = it.next();
            // parse the userDefinedProperties object
            for(Iterator<String> iterator = userDefinedProperties.getKeys(); iterator.hasNext();) {
            	key = iterator.next();
            	value = userDefinedProperties.getProperty(key);
            	if (value instanceof List) {
                	userDefinedVal = (String) ((List)userDefinedProperties.getProperty(key)).get(0);
	            } else {
	            	userDefinedVal =  (String) userDefinedProperties.getProperty(key);
	            }
            	userDefinedParams.put(key, userDefinedVal);
            }
    	}
    	def = new ARPluginDefinition(pluginName, fileName, className, 
                code, pluginType, version);
    	def.setUserDefinedParams(userDefinedParams);
    	List paths = new ArrayList();
    	paths.addAll(conf.configurationsAt(ARPluginServerConfigKey.PluginClassPath.getKey()));
    	// Path elements split by their type attribute: path values become classpath folders,
    	// location values jars, other types are ignored.
    	if(paths != null && paths.size() > 0){
    		ArrayList<String> jars = new ArrayList<String>();
    		ArrayList<String> folders = new ArrayList<String>();
    		for(Iterator pathIt = paths.iterator(); pathIt.hasNext();){
    			HierarchicalConfiguration classpath = (HierarchicalConfiguration)pathIt.next();
    			String type = classpath.getString("[@type]");
    			String folder = null;
    			String jarfile = null;
    			if(type != null && type.equals("path")){
    				folder = (String) classpath.getRoot().getValue();
				}
				else if(type != null && type.equals("location")){
				    jarfile = (String) classpath.getRoot().getValue();
				}				 
    			if(folder != null){
    				folders.add(folder);
    			}
				if(jarfile != null){
					jars.add(jarfile);
				}
    		}
			def.setClassPathFolders(folders);
			def.setClassPathJars(jars);
    	} 
    	// A failing definition is logged by its name, or by its file name when the name is null or
    	// empty, and null is returned.
    	if (!isValidPluginConfiguration(def)){
    		String id = def.getPluginName();
    		id = id != null ? id : className;
    		if(def.getPluginName() == null || def.getPluginName().equals(""))
    			id = def.getFileName();
    		log.error(CatalogReader.getInstance().getMessage(8769)+" "+missingParam+": "+id);
    		log.error("Not Loading the Plugin:"+id);
    		return null;
    	}
    	return def;
    }
    
    /**
     * 1. Load the plugin groups from the configuration file recursively
     * 2. If there are multiple plugin groups with same name, multiple plugin definitions
     * of the plugins with the same plugin name within a plugin group
     * this proposes a warning
     * @param path - xPath expression for the current node
     * @param parent - Parent group name in the heirarchy
     * @return list of plugin groups
     */
    private HashMap<String, PluginGroup> loadPluginGroups(String path, String parent) 
    {
        // Walks the pluginset elements at path; groupPath indexes each one, e.g. path(0), so
        // nested sets are read from that exact element. An unnamed set gets PluginSet_<n>.
        List<HierarchicalConfiguration> fields = mConfig.configurationsAt(path);
        HashMap<String, PluginGroup> groups = new HashMap<String, PluginGroup>();
        int index = 0;
        for (HierarchicalConfiguration sub : fields) {
            String groupPath = path + "(" + index++ + ")";
            String groupName = sub.getString("[@name]");
            if(groupName == null)
            	groupName = SET_NAME_PREFIX + (SETCOUNT++);
            // A repeated name at the same level is not loaded again; the warning fires once the
            // count exceeds 2, so the third and later copies are reported.
            if(groups.containsKey(groupName)){
            	int count = mGroupCount.get(groupName);
            	count++;
            	mGroupCount.put(groupName, count);
            	if(count > 2){
            		log.warn(CatalogReader.getInstance().getMessage(8771)+" "+groupName);
            	}
            }
            else{
	            // Plug-ins are read relative to the set node with the Plugins key minus its first
	            // character; mPluginNames records path plus Plugins, which has no index, so later
	            // lookups search the plugins of every set at that level.
	            ArrayList<ARPluginDefinition> plugins = 
	            loadPlugins(sub, path + ARPluginServerConfigKey.Plugins.getKey(), 
		                    ARPluginServerConfigKey.Plugins.getKey().substring(1));
	            // Recurses into nested sets with this set's name as their parent.
	            HashMap<String, PluginGroup> subgroups = 
	                loadPluginGroups(groupPath + ARPluginServerConfigKey.PluginSet.getKey(), groupName);
	            PluginGroup group = new PluginGroup(parent, subgroups, plugins);
	            List<HierarchicalConfiguration> paths = sub.configurationsAt(ARPluginServerConfigKey.PluginClassPath.getKey());
	            ArrayList<String> jars = new ArrayList<String>();
	            ArrayList<String> folders = new ArrayList<String>();
	            if(paths != null && paths.size() > 0){
	            	
	            	for(HierarchicalConfiguration classpath : paths){
	            		String type = classpath.getString("[@type]");
	            		String folder = null;
	            		String jarfile = null;
	            		if(type!= null && type.equals("path")){
	            			folder = (String) classpath.getRoot().getValue();
	            		}
	            		else if(type!= null && type.equals("location")){
	            			jarfile = (String) classpath.getRoot().getValue();
	            		}
	            		if(folder != null){
	            			folders.add(folder);
	            		}
	            		if(jarfile != null){
	            			jars.add(jarfile);
	            		}
	            	}
	            }
	            group.setClassPathFolders(folders);
	            group.setClassPathJars(jars);
	            groups.put(groupName, group);
	            mGroupCount.put(groupName, 1);
	        }
        }

        return groups;
    }
    

    private HashMap<String, PluginGroup> loadNewPluginGroupsFromDB(Map<String, List<String>> configSettingsAsMap, String prefix, String parent) throws ARException{
    	/*
    	 * Return only those plugin groups that are newly discovered and can be started up dynamically
    	 * else return an empty list
    	 */
    	
    	HashMap<String, PluginGroup> newPluginGroups = new HashMap<String, PluginGroup>();
    	
    	log.debug("Retrieving all Plug-in Groups");
    	// Reads every set from CCS and returns brand-new sets whole, plus known sets that gained
    	// plug-ins.
    	HashMap<String, PluginGroup> allPluginGroups = extractPluginGroupsFromConfigSettings(configSettingsAsMap, prefix, parent);
    	log.debug("All Plug-in Groups size "+allPluginGroups.size());
    	log.debug("Original Plug-in Groups size "+mPluginGroups.size());
    	//For each loaded plugin group, keep only the plugins not already known from server startup
    	Iterator<String> itrGrp = null;
    	itrGrp = allPluginGroups.keySet().iterator();
    	while(itrGrp.hasNext()){
    		String pluginGroupName = itrGrp.next();
    		// For a known set only plug-ins whose names are missing from it are returned, wrapped
    		// in a new PluginGroup with the set's parent, subgroups and classpaths; a known set
    		// with nothing new is left out.
    		if(mPluginGroups.containsKey(pluginGroupName)){
    			log.debug("Plug-in group already exists, not adding "+pluginGroupName);
    			log.debug("Checking if the plug-in group has more plug-ins added to it which we can start up dynamically for plugin group "+pluginGroupName);
    			
    			ArrayList<ARPluginDefinition> existingPlugins = mPluginGroups.get(pluginGroupName).getPlugins();
    			ArrayList<ARPluginDefinition> pluginsFromDB = allPluginGroups.get(pluginGroupName).getPlugins();
    			
    			ArrayList<ARPluginDefinition> newPluginsDiscoveredInPluginGroup = new ArrayList<ARPluginDefinition>();
    			
    			for(ARPluginDefinition newPlugin : pluginsFromDB){
    				boolean pluginFound = false;
    				for(ARPluginDefinition existingPlugin : existingPlugins){
    					if(existingPlugin.getPluginName().equals(newPlugin.getPluginName())){
    						log.debug("Plug-in "+newPlugin.getPluginName()+" already exists in "+pluginGroupName);
    						pluginFound = true;
    						break;
    					}
    				}
    				if(!pluginFound){
    					log.info("Found new Plug-in "+newPlugin.getPluginName()+" Plug-in Group "+pluginGroupName);
    					newPluginsDiscoveredInPluginGroup.add(newPlugin);
    				}
    			}
    			
    			if(newPluginsDiscoveredInPluginGroup.size()>0){
    			
    				PluginGroup newPluginGroup = new PluginGroup(allPluginGroups.get(pluginGroupName).getParent(), 
                            allPluginGroups.get(pluginGroupName).getGroups(), 
                            newPluginsDiscoveredInPluginGroup);
    				newPluginGroup.setClassPathFolders(allPluginGroups.get(pluginGroupName).getClassPathFolders());
    				newPluginGroup.setClassPathJars(allPluginGroups.get(pluginGroupName).getClassPathJars());
    				
    				newPluginGroups.put(pluginGroupName, newPluginGroup);
    			}
    		}
    		else{
    			newPluginGroups.put(pluginGroupName, allPluginGroups.get(pluginGroupName));
    			log.info("Discovered new Plug-in group "+pluginGroupName);
    		}

    	}
    	log.info("Updating existing plug-in groups to incorporate any changes made to it");
    	//now update the plugin groups configured at server level
    	mPluginGroups = allPluginGroups;
    	return newPluginGroups;
    }



	private HashMap<String, PluginGroup> extractPluginGroupsFromConfigSettings(Map<String, List<String>> configSettingsAsMap, String prefix, String parent) throws ARException {
		HashMap<String, PluginGroup> groups = new HashMap<String, PluginGroup>();

		// The <prefix>pluginSets setting lists set names; each set's plug-ins and classpaths are
		// read with prefix plus set name plus a dot.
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

			groups.put(pluginSet, group);

			mGroupCount.put(pluginSet, 1);
		}

		return groups;
	}

	private void storePlugins(List<ARPluginDefinition> plugins, String prefix, List<String[]> alEntries) {
		// Queues CCS pairs for each plug-in: its name under <prefix>plugins, class name, file
		// name, classpaths and user-defined parameters, then creates server aliases for names
		// without one. An ARException is logged, not thrown.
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

						// allowBlanks is true only here, so a user-defined parameter with an empty
						// value is still stored.
						setEntry(prefixPluginName + "." + ARPluginServerConfigKey.PluginUserDefined.getKey() + "." + key, new Value(def.getUserDefinedParams().get(key)), true, alEntries);
					}
				}

				if (!pluginNames.containsKey(def.getPluginName())) {
					newlyFoundPlugins.add(getServerPluginAlias(def));
				}
			}
			
			createPluginAlias(newlyFoundPlugins);

		} catch (ARException e) {
			log.error("Error while storing plugins to the db" + e);
		}
	}

	private void createPluginAlias(List<String[]> newlyFoundPlugins) throws ARException {
		// Adds Server-Plugin-Alias entries to the server component named by getConfigurationName
		// without a component GUID; an empty list makes no call.
		if (newlyFoundPlugins.isEmpty())
			return;

		log.info("Updating server plugin alias information.");
		getCentralConfig().createSettingEntries(null, getConfigurationName(), "com.zaldetra.arsys.server", newlyFoundPlugins);

	}

	private Map<String, String> getPluginAlias() throws ARException {
		// Reads Server-Plugin-Alias values from the global * server component for a service, else
		// from the one named by Server-Connect-Name, and keys each by its first word, e.g. p1 p1
		// h:9999 maps p1 to the whole value.
		Map<String, String> pluginNames = new HashMap<String, String>();

		String componentName = null;

		if (isPluginSrvrAsService()) {
			componentName = "*";
		} else {
			componentName = getPluginHost();
		}

		Map<String, List<String>> aliasMap = getCentralConfig().getConfigSettingsAsMap(componentName, "com.zaldetra.arsys.server", "Server-Plugin-Alias");
		if (aliasMap != null && aliasMap.get("Server-Plugin-Alias") != null) {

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

	public static boolean getLoadNativePluginhost() {
		// Applies the loaders' rule again: without native support native loading stays off.
		if (mbSupportNativePluginHost == false && mbLoadNativePluginHost == true)
			mbLoadNativePluginHost = false;
		return mbLoadNativePluginHost;
	}


	public String[] getCmdLineArgs() {
		return mCmdLineArgs;
	}

	public String getConfigValue(String pluginName, String key) {
		// With only a key it answers from pluginAccessibleConfig; with both it returns the
		// plug-in's user-defined parameter; a null key gives null.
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

	private synchronized String getPluginConfigValue(String pluginName, String key) {
		// Synchronized with setConfigValue. After a CCS load it searches top-level plug-ins, then
		// each set, then native plug-ins, and the first plug-in with that name decides even when
		// its value is null; otherwise it reads userDefined.<key> from the plugin node under the
		// key recorded in mPluginNames.
		if (pluginName == null || key == null) {
			log.info("Either pluginname or key are null, so returning null");
			return null;
		}

		String value = null;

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

	private String[] getConfigValueForPlugin(List<ARPluginDefinition> plugins, String pluginName, String key) {
		// Returns a one-element array so a plug-in found without the parameter (null inside)
		// differs from no plug-in found (null array).
		for (ARPluginDefinition def : plugins) {
			if (pluginName.equals(def.getPluginName())) {
				Map<String, String> userDefinedParms = def.getUserDefinedParams();
				return new String[] { userDefinedParms.get(key) };
			}
		}
		return null;
	}

	private String[] getConfigValueFromPluginGroup(String pluginName, String key) {
		// Searches only the top-level sets' own plug-ins, in HashMap iteration order.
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

		// Without CCS support the value is set on the plugin node of the in-memory XML; nothing
		// here saves the file.
		if (!isCentralizedConfigSupported()) {
			String path = mPluginNames.get(pluginName);
			if (path != null && !path.equals("")) {
				List<HierarchicalConfiguration> fields = mConfig.configurationsAt(path);
				for (HierarchicalConfiguration sub : fields) {
					// sub is now a single sub-node of fields
					String name = sub.getString(ARPluginServerConfigKey.PluginName.getKey());

					if (pluginName.equals(name)) {
						StringBuffer newKey = new StringBuffer();

						// Keys are placed under userDefined unless they already start with it,
						// e.g. timeout becomes userDefined.timeout.
						if (!key.startsWith(AR_PLUGIN_USER_DEFINED_TAG)) {
							newKey.append(AR_PLUGIN_USER_DEFINED_TAG + ".");
							newKey.append(key);
						} else
							newKey.append(key);

						sub.setProperty(newKey.toString(), value);
						break;
					}
				}
			}
		} else {

			try {
				// With CCS support the plug-in's full prefix comes from a % match on its classname
				// setting, e.g. set1.p1.<classname key> gives set1.p1, and a new setting
				// <prefix>.userDefined.<key> is created from value's string form; only the first
				// match is used.
				Map<String, List<String>> configSettingsAsMap = getCentralConfig().getConfigSettingsAsMap(componentName, "com.zaldetra.arsys.pluginServer", "%" + pluginName + "."
						+ ARPluginServerConfigKey.PluginClassname.getKey());
				Set<String> keySet = configSettingsAsMap.keySet();

				Iterator<String> iterator = keySet.iterator();
				if (iterator.hasNext()) {
					String settingName = iterator.next();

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
		try {
			// Failures are logged as warnings and not thrown, so callers get no signal of a failed
			// save.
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
		// Needs parseCommandLineArguments to have set mHostID from -x or the local host.
		return mHostID.getHostName();
	}

	private String getConfigurationName() {
		// As a service the global * component; otherwise info item 605, falling back to the -x
		// host name when it is missing, not CHAR or the call fails.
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
		// Overrides only the in-memory value returned by getMaxThreads; neither CCS nor the file
		// changes.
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
	public String getWorkingDirectory() {
		// Appends pluginWork to the install path, adding a separator only when missing, so /opt/ar
		// and /opt/ar/ both give /opt/ar/pluginWork.
		if (this.mInstallPath.endsWith(File.separator))
			return this.mInstallPath + "pluginWork";
		else
			return this.mInstallPath + File.separator + "pluginWork";
	}

	public String getARConfigEntry(String key) {
		return getARConfigEntry(key, defaultConfigurationName);
	}

	public String getARConfigEntry(String key, String configurationName) {
		// Joins a multi-valued item with a semicolon after each value, e.g. [a, b] gives a;b; and
		// returns a single value as is; null for an unknown configuration or key, and a null name
		// means this server's own.
		StringBuffer ret = new StringBuffer("");
		ConcurrentHashMap<String, Object> configSettingsMap = null;
		Object o = null;
		configurationName = (configurationName == null ? defaultConfigurationName : configurationName);
		// Takes the lock loadARConfigFile holds while clearing and refilling the cache, so this
		// lookup doesn't see it half rebuilt.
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

	public Object getARConfigItem(String key) {
		// Raw item from this server's settings: a String, or a List when the key appeared several
		// times.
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

	private String getFirstARConfigItem(String key) {
		// First value of a possibly multi-valued item, or null when missing or not a String; it
		// reads without the cache lock.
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


	public void parseCommandLineArguments(String args[]) throws ARException
	{
		// Options: -x host, -t port, -i install folder, -signalMonitor message, -alias name, -s
		// service mode, -sn service name; other words are skipped, and an empty argument list
		// fails after printing usage.
		if (args.length > 0) {
			for (int i = 0; i < args.length; ++i) {
				// A missing or empty -x value uses the local host, and a name that can't be
				// resolved also falls back to the local host.
				if ((i < args.length) && (args[i].equals("-x"))) {
					++i;
					String hostName = (i < args.length) ? args[i] : null;
					if ((hostName == null) || (hostName.equals(""))) {
						try {
							mHostID = InetAddress.getLocalHost();
						} catch (UnknownHostException e1) {
							log.error(CatalogReader.getInstance().getMessage(8781));
							throw new ARException(2, 8781);
						}
					} else {
						try {
							mHostID = InetAddress.getByName(hostName);
						} catch (UnknownHostException ue) {
							try {
								mHostID = InetAddress.getLocalHost();
							} catch (UnknownHostException e1) {
								log.error(CatalogReader.getInstance().getMessage(8783),ue);
								throw new ARException(2, 8783);
							}
						}
					}
				} else if ((i < args.length) && (args[i].equals("-t"))) {
					++i;
					String port = (i < args.length) ? args[i] : null;
					if ((port != null) && (!port.equals(""))) {
						// A -t value that isn't a number is logged and the port keeps its previous
						// value.
						try {
							mPort = Integer.parseInt(port);
						} catch (NumberFormatException ne) {

							log.error(CatalogReader.getInstance().getMessage(8782), ne);
						}
					} 
				} else if ((i < args.length) && (args[i].equals("-i"))) {
					++i;
					String path = (i < args.length) ? args[i] : null;
					// A missing -i value is fatal; a path that isn't an existing directory is
					// logged and leaves the install path empty, which later stops ar.cfg from
					// loading.
					if ((path == null) || (path.equals(""))) {
						mInstallPath = "";
						log.error(CatalogReader.getInstance().getMessage(8781));
						throw new ARException(2, 8781);
					} else {
						File file = new File(path);
						if (file.exists() && file.isDirectory()) {
							mInstallPath = path;
						} else {
							log.error(
									"Invalid path for install folder " + path);
							mInstallPath = "";
						}
					}
				} else if ((i < args.length) && (args[i].equals("-signalMonitor"))) {
					++i;
					String monitorSignalMessage = (i < args.length) ? args[i] : null;
					
					if ((monitorSignalMessage == null) || (monitorSignalMessage.equals("")))
					{
						mMonitorSignalMessage = "";
						log.error(CatalogReader.getInstance().getMessage(8781));
						throw new ARException(2, 8781,
									"-signalMonitor");
					}
					
					// A value wrapped in double quotes loses that one pair of quotes.
					if (monitorSignalMessage.indexOf('\"') == 0 && monitorSignalMessage.lastIndexOf('"') == (monitorSignalMessage.length() - 1))
						monitorSignalMessage = monitorSignalMessage.substring(1, monitorSignalMessage.length() - 1);
					
					mMonitorSignalMessage = monitorSignalMessage;
				} else if ((i < args.length) && (args[i].equals("-alias"))) 
				{
					++i;
                    String alias = (i < args.length) ? args[i] : null;
                    // An empty alias leaves mAlias null, which later deletes any stored alias.
                    if((alias != null) && (!alias.isEmpty())){
                    	mAlias = alias;
                    }
                } else if ((i < args.length) && (args[i].equals("-s"))) 
				{
					// -s takes no value; -sn must then supply the service name or parsing fails
					// below.
					pluginServrAsService = true;
              	
                } else if ((i < args.length) && (args[i].equals("-sn"))) {
					++i;
					String serviceName = (i < args.length) ? args[i] : null;
					if ((serviceName != null) && (!serviceName.isEmpty())) {
						pluginSrvrServiceName = serviceName;
					}
                }
			}
			
			// Without -x the local host is used.
			if (mHostID == null) {
				try {
					mHostID = InetAddress.getLocalHost();
				} catch (UnknownHostException e1) {
					log.error(CatalogReader.getInstance().getMessage(8781));
					throw new ARException(2, 8781);
				}
			}
			if (pluginSrvrServiceName == null  && pluginServrAsService) 
			{
				log.error(CatalogReader.getInstance().getMessage(8781));
				throw new ARException(2, 8781,
							"-sn");
			}
			
			// ar.cfg is read last, once the install path and service mode are known.
			loadARConfigFile();
		} else {
			log.error("Invalid command line arguments");
			printUsage();
			log.error(CatalogReader.getInstance().getMessage(8781));
			throw new ARException(2, 8781);
		}
	}

public void loadARConfigFile()
	{
		// Reads <install>/conf/ar.cfg or ar.conf into arConfigCache under its Configuration-Name,
		// then, when CCS is supported, adds server settings from CCS that the file lacks. Does
		// nothing without an install path; all of it runs under the cache lock, and any error is
		// logged rather than thrown.
		if(mInstallPath!= null && !mInstallPath.equals("")){
			BufferedReader input = null;
			synchronized (arConfigCache) {
				arConfigCache.clear();
				try {
					String arInstallPath = mInstallPath + File.separator + "conf" + File.separator + "ar." ; 
					String arConfFile = arInstallPath + "cfg";
					File confFile = null;
					// Windows tries ar.cfg first and other systems ar.conf; either way the other
					// name is tried when the first isn't an existing regular file.
					if (OSNAME != null) {
						if (isWindowsOS) {
							arConfFile = arInstallPath + "cfg";
							confFile = new File(arConfFile);
						} else {
							arConfFile = arInstallPath + "conf";
							confFile = new File(arConfFile);
						}
					}
					if(((confFile == null) || (!confFile.exists()) || (!confFile.isFile()))) {
					arConfFile = arInstallPath + "cfg";
					confFile = new File(arConfFile);			
					}
					if(((confFile == null) || (!confFile.exists()) || (!confFile.isFile()))) {
					arConfFile = arInstallPath + "conf";
					confFile = new File(arConfFile);
					}
					if((confFile != null) && (confFile.exists()) && (confFile.isFile())) {
					if (log.isInfoEnabled())
					{
						String msg = "loading config file: "+ arConfFile;
						log.info(msg);
					}
					input = new BufferedReader(new FileReader(confFile));
					String line = null;
					ConcurrentHashMap<String,Object> ccsConfigMap = new ConcurrentHashMap<String,Object>();
					// Each non-empty line with a colon past its first character is name: value,
					// both trimmed, e.g. Server-Name: host1; a key met again turns into a list
					// such as [a, b].
					while ((line = input.readLine()) != null) {
						if (("").equals(line)) {
							continue;
						}
						int index = line.indexOf(':');
						if (index > 0) {
							String key = line.substring(0, index).trim();
							String value = line.substring(index + 1).trim();
							// The map is registered as soon as Configuration-Name appears and is
							// shared, so lines before and after it land in the same map; without
							// that line the map stays unregistered unless the service path below
							// registers it.
							if (key.equals("Configuration-Name")) {
								defaultConfigurationName = value;
								arConfigCache.put(defaultConfigurationName, ccsConfigMap);
							}
							if (ccsConfigMap.containsKey(key)) {
								Object o = ccsConfigMap.get(key);
								if (o instanceof List<?>) {
									((List<String>) o).add(value);
									ccsConfigMap.put(key, o);
								} else {
									List<Object> list = new ArrayList<Object>();
									list.add(o);
									list.add(value);
									ccsConfigMap.put(key, list);
								}
							} else {
								ccsConfigMap.put(key, value);
							}	
						}
					}

					if(isPluginSrvrAsService() && (defaultConfigurationName.equals("")))
					{//Plug-in Services Are Part Of Admin Server
						getArServerUserAndSettingsFromAdminServer(ccsConfigMap);
					}
					// The version check logs in through getARSvrUsr and decides whether CCS is
					// used at all.
					setARServerVersion();
					if(isCentralizedConfigSupported()) 
					{
						readARConfigInfoForLogin();
						String serverConfigName = null;
						// As a service the file map is removed and a fresh map under the same name
						// is filled from CCS alone; otherwise the file map stays and CCS only
						// fills keys it lacks.
						if(isPluginSrvrAsService())
						{
							serverConfigName = defaultConfigurationName;
							arConfigCache.remove(serverConfigName);
						}else{
							serverConfigName = getFirstARConfigItem("Configuration-Name");
						}
						if (serverConfigName != null) {
							if (!defaultConfigurationName.equals(serverConfigName)) {
								defaultConfigurationName = serverConfigName;
							}
							ConcurrentHashMap<String, Object> configSettings = arConfigCache
									.get(serverConfigName);
							if (configSettings == null) {
								configSettings = new ConcurrentHashMap<String, Object>();
								arConfigCache.put(serverConfigName, configSettings);
							}

							Map<String, List<String>> configSettingsAsMap = getCentralConfig()
									.getConfigSettingsAsMap(serverConfigName,
											"com.zaldetra.arsys.server", null);

							if (configSettingsAsMap != null) {
								for (Map.Entry<String, List<String>> mapEntry : configSettingsAsMap
										.entrySet()) {
									String settingName = mapEntry.getKey();
									log.debug("ar.cfg - Read settingName "
											+ settingName + " from the database");
									
									if (!configSettings.containsKey(settingName)) {
										List<String> settings = mapEntry.getValue();
										if (StringUtils
												.containsIgnoreCase(settingName, "password")) {
											log.info("Setting Name "
													+ settingName
													+ " was not read from the file, adding it in with value ****");
										} else {
											log.info("Setting Name "
													+ settingName
													+ " was not read from the file, adding it in with value "
													+ settings);
										}
										// A single non-empty value is stored as a string, several
										// values as the list, and a lone empty value is skipped.
										if (settings != null && settingName != null) {
											if (settings.size() == 1
													&& settings.get(0) != null
													&& !settings.get(0).isEmpty()) {
												configSettings.put(settingName,
														settings.get(0));
											} // versus list of settings
											else if (settings.size() > 1) {
												configSettings.put(settingName,
														settings);
											}

										}
									}
								}
							}
						}
					}
					}else {
					log.error("Could not find AR config file " + arConfFile);
					}	
				} catch (Throwable e) {
						log.error("Could not load AR config file ",e);
				}finally
				{     
					if(input != null) {
					    try {
						input.close();
					}catch (Exception ie)
					{
						log.debug("config file can not be closes."+ ie.getLocalizedMessage());
					}
				  }
			   }
			}
		}
	}

	private void getArServerUserAndSettingsFromAdminServer(
			ConcurrentHashMap<String, Object> ccsConfigMap) 
	{
		// Logs in to the server named in the file, reads the admin host and port from items 203
		// and 206 (a missing port gives 0), logs in there too and files the ar.cfg map under the
		// admin server's configuration name; the first connection becomes arSvrUsr.
		readARConfigInfoForLogin(ccsConfigMap);	
		ARServerUser referenceServer = new ARServerUser(username, decryptedPassword, null, hostname, port);
		attemptLogin(referenceServer);
		
		try
		{
			// 203: admin server host, 206: admin server port
			ServerInfoMap serverInfoMap = referenceServer.getServerInfo(new int[]{203, 206});
			String adminServerName = serverInfoMap.get(203).getValue().toString();
			Value adminPortVal = serverInfoMap.get(206);
			int adminPort = 0;
			if(adminPortVal != null && adminPortVal.getDataType() != DataType.NULL)
			{
				adminPort = adminPortVal.getIntValue();
			}else
			{
				adminPort = 0;
			}
			ARServerUser adminServerUser = new ARServerUser(username, decryptedPassword, null, adminServerName, adminPort);
			attemptLogin(adminServerUser);		
			defaultConfigurationName = getAdminServerConfigurationName(adminServerUser);
			arConfigCache.put(defaultConfigurationName, ccsConfigMap);
			this.arSvrUsr = referenceServer; 
		}catch(ARException exception)
		{
			log.fatal("Could not get Admin Server host or/and port ");
		}
	 }

	private String getAdminServerConfigurationName(ARServerUser adminServerUser)throws ARException
	{
		// Item 605 from the admin server, the same configuration-name item getConfigurationName
		// reads.
		return
		 	adminServerUser.getServerInfo(new int[]{605}).get(605).getValue().toString(); 
	}
	 
	private void attemptLogin(ARServerUser referenceServer)
	{
		// Blocks until login succeeds, sleeping 60 seconds between tries; an interrupt only ends
		// one sleep early and the loop continues.
		while (true)
		{
			try
			{
				log.info("Trying to connect to ARServer " + hostname + " as " + username);
				referenceServer.login();
				log.info("Connected to ARServer "	+ hostname + " as " + username);
				break;
			}
			catch (ARException e)
			{
				log.error("Cannot connect to AR Server, will retry again " + e.getMessage());
				log.info("Sleeping for 60 seconds");
				
				try
				{
					Thread.sleep(60000L);
				} catch (InterruptedException e1)
				{
					log.error("Plug-in server sleep cycle interrupted");
				}
			}
		}
	}
	
	private void setARServerVersion() throws ARException 
	{
		// Compares the version text up to its second dot as a double with 8.8, e.g. 8.8.01 gives
		// 8.8, which isn't below 8.8, so CCS counts as supported.
		String serverVersion = getARSvrUsr().getServerVersion();
		log.info("AR Server version is : "+serverVersion);
		double server_version = Double.parseDouble(getMajorVersion(serverVersion));
		olderARServerVersion = (server_version < 8.8);
	}
	
	private String getMajorVersion(String serverVersion) 
	{
		// Finds the second dot, or the only dot when there is one, and returns the text before it,
		// so x.y gives x.
		int index = -1;
		int count =0;
		int prevIndex = 0;
		do{
			prevIndex = index;
			index = serverVersion.indexOf(".", index+1);
			count++;
		}while((index>0) && (count < 2));
		if(index <0){
		 index = prevIndex;
		}
		return serverVersion.substring(0,index);
	}
	
	void setupPluginAuth() throws ARException {
		// Picks the PluginAuth setting when set, else the first non-null Plugin-Password item from
		// ar.cfg; mPluginPass stays null when nothing is found or encryption is disabled,
		// otherwise it holds the value converted by toPswdString with utf-8.
		String conf = null;
		if (mPluginAuth != null && !mPluginAuth.equals("")) {
			conf = mPluginAuth;
		} else {
			Object o = getARConfigItem( "Plugin-Password" );
			if (o != null) {
				String passwordForThisServer = null;
				if (!(o instanceof String))
				{
				   List<String> list = (List<String>)o;
				   for (int i=0; i<list.size(); i++)
				   {
					   passwordForThisServer = list.get(i);
				    if (passwordForThisServer != null)
					   break;
				   }
				}
				else {
					passwordForThisServer = (String)o;
				}
				if(passwordForThisServer != null && passwordForThisServer.length() > 0) {
					conf = passwordForThisServer;
				}
			}
		}
	
		if (conf != null) {
			if(ARPluginServerEncryptionInfo.getInstance().disableAllEncryption()) {
				mPluginPass = null;
			} else {
				mPluginPass = ARPluginServerEncryptionInfo.getInstance().toPswdString(conf, "utf-8");
			}
		}
		else {
			mPluginPass = null;
		}
	}

	/**
	 * Prints usage of AR Plug-in Server
	 */
	private void printUsage()
	{

		log.error("Usage: java ARPluginServerMain -x hostname -t portnum");

	}

	public long getReloadDelay() {
		return mReloadDelay;
	}
	
	/**
	 * Loads the plugin sets defined in the configuration file.
	 *
	 * @return A HashMap that contains the plugin sets.
	 */
	public HashMap<String, PluginGroup> loadNewPluginGroups() {
		// Shares mGroupCount with the start-up load and returns every set in the file, not only
		// new ones.
		return loadPluginGroups(
				ARPluginServerConfigKey.PluginsRoot.getKey() +
				ARPluginServerConfigKey.PluginSet.getKey(),
				ARPluginServerConfiguration.DEFAULT_SET_NAME);
	}
	
	/**
	 * Loads the top-level plugins defined in the configuration file.
	 *
	 * @return An ArrayList that contains the plugins defined.
	 */
	public ArrayList<ARPluginDefinition> loadNewPlugins()
	{
		// Names already recorded in mPluginNames by an earlier file load are skipped by
		// loadPlugins, so after such a load the result holds only names new to the file.
		String path = ARPluginServerConfigKey.PluginsRoot.getKey() + ARPluginServerConfigKey.Plugins.getKey();
		return loadPlugins(mConfig, path, path); 
	}

	/**
	 * Reloads the configuration file if it changed and sets up newly added plugins.
	 */
	public synchronized void updateConfig(String args[]) {

		// Runs only when the strategy reports a change and the config-change lock is free; when
		// update() holds the lock the work is skipped, and the strategy keeps reporting the change
		// until reloadingPerformed is called.
		if(mConfig.getReloadingStrategy().reloadingRequired() && ARPluginLoaderRouter.getConfigChangeLock().tryLock()) 
		{
			try {
				System.out.println(ProcessUtil.getFormatedTimeUsed(System.currentTimeMillis())+" Identified a change in pluginsvr_config.xml file. Plugin server will try to detect newly added plugins.");
				// The file is parsed into a new object and the existing strategy is attached to
				// it.
				mConfig = new XMLConfiguration(Thread.currentThread().getContextClassLoader().getResource(AR_PLUGIN_SERVER_CONFIG_FILE));
				mConfig.setReloadingStrategy(fcrs);
				// Read the port and the top-level plugin elements from the reloaded file.
				mConfig.getInt(ARPluginServerConfigKey.TcpPort.getKey(), ARPluginServerConfigKey.TcpPort.getIntDefaultValue());
				mConfig.configurationsAt( ARPluginServerConfigKey.PluginsRoot.getKey() + ARPluginServerConfigKey.Plugins.getKey() );
				// The change is acknowledged only after discovery; a parse failure leaves it
				// pending so a later call retries.
				discoverNewPlugins(args);
				mConfig.getReloadingStrategy().reloadingPerformed();
				mCountUpdatConfigFail = 0;
				System.out.println(ProcessUtil.getFormatedTimeUsed(System.currentTimeMillis())+" Done with updating a CCS with newly found plugins, if any.");
			}
			catch ( final ConfigurationException cex ) {
				
				System.out.println(ProcessUtil.getFormatedTimeUsed(System.currentTimeMillis())+" Failed to identify and update plugin information from Pluginsvr_config.xml file."+cex.getMessage());
				cex.printStackTrace(System.out);
				if(mCountUpdatConfigFail > 1) {
					log.error(CatalogReader.getInstance().getMessage(8768),cex);
				} else {
					mCountUpdatConfigFail++;
					log.info("Failed to load pluginsvr_config.xml file. Will try again.");
				}
				
			}finally 
			{
				ARPluginLoaderRouter.getConfigChangeLock().unlock();
			}
		}
	}
	
	private void discoverNewPlugins(String[] args) 
	{
		// Copy of List of C/C++ plugins defined in the Configuration File.
		List<ARPluginDefinition> oldLegacyPlugins =	new ArrayList<ARPluginDefinition>();
		// Temporary List of C/C++ plugins defined in the Configuration File.
		List<ARPluginDefinition> newLegacyPlugins =	new ArrayList<ARPluginDefinition>();
		// Temporary Configuration elements for new plugin groups and plugins to be into DB
		HashMap<String, PluginGroup> newPluginGroups = new HashMap<String, PluginGroup>();
		
		List<String[]> alPluginEntries = new ArrayList<String[]>();
		
		// Keep a copy of the legacy plugins currently loaded.
		oldLegacyPlugins = new ArrayList<ARPluginDefinition>(mLegacyPlugins);

		ArrayList<ARPluginDefinition> newTopLevelPlugins = loadNewPlugins();
		HashMap<String, PluginGroup> updatedPluginGroups = loadNewPluginGroups();
		
		//Find and store in DB newly added top level plugins
		List <ARPluginDefinition> topLevelPluginsForDB = new ArrayList<ARPluginDefinition>();
		Iterator<ARPluginDefinition> itr = null;
		ARPluginDefinition pluginDef = null;
		
		// copy all the top levels plugins that are newly added to existing
		// plugin list 
		itr = newTopLevelPlugins.iterator();
		while(itr.hasNext())
		{
			pluginDef = itr.next();
			// contains relies on ARPluginDefinition.equals to recognise plug-ins already loaded.
			if(mTopLevelPlugins.contains(pluginDef))
				continue;
			
				mTopLevelPlugins.add(pluginDef);
				topLevelPluginsForDB.add(pluginDef);
			}
			
		log.info("Store newly-added plugins in db. No of plugins to be added " +	topLevelPluginsForDB.size());
		storePlugins(topLevelPluginsForDB, "", alPluginEntries);

		// Find and store in DB newly added plugin groups
		Iterator<String> itrGrp = null;
		
		// copy the new plugin groups and plugins that are added to existing
		// plugin group 
		itrGrp = updatedPluginGroups.keySet().iterator();
		while(itrGrp.hasNext())
		{
			String key = itrGrp.next();
			// A set whose name already exists is skipped whole, so plug-ins added inside an
			// existing set are not picked up here.
			if(mPluginGroups.containsKey(key))
				continue;
			
			mPluginGroups.put(key, updatedPluginGroups.get(key));
			newPluginGroups.put(key, updatedPluginGroups.get(key));
		}
		log.info("Store newly-added plugin groups in db. No of plugin groups to be added " + newPluginGroups.size());
		// Fill in the list of newly added plugin groups and plugins associated
		// with these groups
		storePluginGroups(newPluginGroups, alPluginEntries);
		//Save all the new plugins and plugin groups in the DB
		try {
			storeNewPluginsInDB(alPluginEntries);
		}catch(ARException e){
			log.error("Exception occured when adding new plugins and plugin groups discovered in file ",e);
		}
		
		// Find and initialize plugin libraries with any newly added plugins.
		// Find out what C/C++ plugins have to be added
		Iterator<ARPluginDefinition> itrLegacy = mLegacyPlugins.iterator();
		while(itrLegacy.hasNext())
		{
			pluginDef = itrLegacy.next();
			if(oldLegacyPlugins.contains(pluginDef))
				continue;
			newLegacyPlugins.add(pluginDef);
		}
			
		try {
			if(newLegacyPlugins.size() > 0)
				PluginProxy.initializePluginProxy(newLegacyPlugins, args);
		} catch (Exception e) {
			log.error(CatalogReader.getInstance().getMessage(8792), e);
		}
		
		// The router is called only when something was found, initializing before instantiating
		// the same lists.
		if(newPluginGroups.size() > 0 || newTopLevelPlugins.size() > 0)
		{
			ARPluginLoaderRouter.initializeNewJavaPlugins(newTopLevelPlugins, newPluginGroups, args);			
			ARPluginLoaderRouter.instantiateNewJavaPlugins(newTopLevelPlugins, newPluginGroups, args);				
		}		
	}
	

	private void storeNewPluginsInDB(List<String[]> alPluginEntries)
			throws ARException {
		// Writes all queued pairs in one call and logs an error when fewer were created than
		// queued; an empty queue writes nothing.
		if(alPluginEntries.size() > 0)
		{
			log.info("Attempting to migrate newly added plugin settings to the central config forms");
			//write to db
			int countMigrated = getCentralConfig().createSettingEntries(getComponentGUID(), componentName, "com.zaldetra.arsys.pluginServer", alPluginEntries);
			if(alPluginEntries.size() == countMigrated)
			{
				log.info("Newly added plugin settings successfully added to the db");
			}else{
				log.error("All new plugin settings were not added to db!");
			}
		}
	}

    private String getComponentGUID() throws ARException {
        // Looked up once and cached; a lookup error is logged and rethrown, and a null result is
        // looked up again on the next call.
        if (componentGUID == null) {
            try {
                componentGUID = getCentralConfig().getComponentGUID(getComponentName(),
                        "com.zaldetra.arsys.pluginServer");
            } catch (ARException e) {
                log.error("Error occured when retrieving component from database with name " + getComponentName());
                throw e;
            }
        }
        return componentGUID;
    }

	public static boolean isNativePluginHostSupported()
	{
		return mbSupportNativePluginHost;
	}
	
	public int getNumSelectorThreads() {
		return this.numSelectorThreads;
	}
	
	public int getWorkQueueTaskThreshold() {
        return this.workQueueTaskThreshold;
    }
	
	public long getWorkQueueMonitorLogInterval() {
		return this.workQueueMonitorLogInterval;
	}
	
	public String getMaskingImplementation() {
        return this.maskingImplementation;
    }

    /**
     * @return the pluginAlias
     */
    public String getAlias()
    {
        return mAlias;
    }
	
	public boolean isPluginSrvrAsService(){
		return pluginServrAsService;
	}
	
	public ARServerUser getARSvrUsr() throws ARException {
		// Creates and logs in the shared connection on first use from the cached ar.cfg items,
		// then reuses it; login is retried every 60 seconds, so the first caller waits until the
		// AR server answers.
		if(arSvrUsr == null) {
			readARConfigInfoForLogin();
			String arServerHostName;
			if(isPluginSrvrAsService()){
				arServerHostName = hostname;
			} else if ("authentication_plugin".equals(getAlias())) {
				//the authentication plug-in, when not running as a service, connects to the AR Server through localhost
				arServerHostName = "localhost";
			} else {
				arServerHostName = hostname;
			}
			arSvrUsr = new ARServerUser(username, decryptedPassword, null, arServerHostName, port);
			while(true) {
				try {
				    log.info("Trying to connect to ARServer " + arServerHostName + " as " + username);
					arSvrUsr.login();
					log.info("Connected to ARServer " + arServerHostName + " as " + username);
					break;
				} catch (ARException e) {
					log.error("Cannot connect to AR Server, will retry again " + e.getMessage());
					log.info("Sleeping for 60 seconds");
					try {
						Thread.sleep(60000);
					}catch(InterruptedException e1) {
						log.error("Plug-in server sleep cycle interrupted");
					}
				}
			}
		}
		return arSvrUsr;
	}

	public ArrayCentralConfig getCentralConfig() throws ARException
	{
		// Built on first use from the logged-in connection, which may itself block until login
		// succeeds.
		if (centralConfig == null)
		{
			ARServerUser context = getARSvrUsr();
			CentralConfigFactory factory = CentralConfigFactory.newInstance(context);
			centralConfig = factory.newArrayCentralConfig();
		}
		return centralConfig;
	}                         	
	
	private void readARConfigInfoForLogin() {
		// Refreshes host, port, bind flag and credentials from this server's ar.cfg items, e.g. an
		// empty Server-Connect-Name with Server-Name host1 gives host1, and a TCD-Specific-Port of
		// abc gives port 0 with a warning.
		String svrNm = getFirstARConfigItem("Server-Name");
		String svrConnectNm = getFirstARConfigItem("Server-Connect-Name");
		//if server-connect-name is absent, we will try to connect to Server-Name
		 hostname = (svrConnectNm == null || svrConnectNm.equals("")) ? svrNm : svrConnectNm;
		
		//if tcp-specific port is absent or invalid, the port is set to 0.
		String portStr = getFirstARConfigItem("TCD-Specific-Port");
		if(portStr != null && portStr.length() > 0) {
			try {
				this.port = Integer.parseInt(portStr);
			}catch(NumberFormatException e) {
				log.warn("Cannot parse config item TCD-Specific-Port as an integer: " + portStr);
				this.port = 0;
			}
		}else {
				this.port = 0;
		}

		// set tcp bind flag
		String tcpSpecificBindFlag = getFirstARConfigItem("TCD-Specific-Bind");
		if("T".equalsIgnoreCase(tcpSpecificBindFlag)) {
			this.tcpBind = true;
		}

		
		username = "Remedy Application Service";
		String password = getFirstARConfigItem("Remedy-App-Service-Password");
		ARUtilEgcp egcp = new ARUtilEgcp();
		decryptedPassword = egcp.GCEUtilApp(password);
		
	}
	
    private void readARConfigInfoForLogin(ConcurrentHashMap<String, Object> ccsConfigMap) {
        // Same steps on a raw ar.cfg map before it is cached; items are cast to String, so they
        // must be single-valued, and tcpBind is not touched.
        String svrNm = (String) ccsConfigMap.get("Server-Name");
        String svrConnectNm = (String) ccsConfigMap.get("Server-Connect-Name");
        //if server-connect-name is absent, we will try to connect to Server-Name
         hostname = (svrConnectNm == null || svrConnectNm.equals("")) ? svrNm : svrConnectNm;
        
        //if tcp-specific port is absent or invalid, the port is set to 0.
        String portStr = (String) ccsConfigMap.get("TCD-Specific-Port");
        if(portStr != null && portStr.length() > 0) {
            try {
                this.port = Integer.parseInt(portStr);
            }catch(NumberFormatException e) {
                log.warn("Cannot parse config item TCD-Specific-Port as an integer: " + portStr);
                this.port = 0;
            }
        }else {
                this.port = 0;
        }

        
        username = "Remedy Application Service";
        String password = (String) ccsConfigMap.get("Remedy-App-Service-Password");
        ARUtilEgcp egcp = new ARUtilEgcp();
        decryptedPassword = egcp.GCEUtilApp(password);
        
    }
	
    /**
     * A change to the shared server component only refreshes the admin plug-in name. A change to
     * this component or the global * component reloads CCS under the config-change lock, starts
     * new plug-ins and sets, adjusts logging, rewrites and stamps the file, then sends event 10006
     * to plug-ins on a new thread.
     */
    @Override
	public void update(ConfigurationChange confChange) {

        if (confChange == null) {
            return;
        }
        if (confChange.getComponentType().equals("com.zaldetra.arsys.server.shared")) {
            updateSaasAdminPluginName();
        } else if (componentName.equals(confChange.getComponentName()) ||
                   "*".equals(confChange.getComponentName())) {
			if (componentName.equals(confChange.getComponentName())) {
				log.warn("The configuration for the component " + componentName + " has changed!");
			} else {
				log.warn("Global configuration for plugin server has changed!");
			}
			System.out.println(ProcessUtil.getFormatedTimeUsed(System.currentTimeMillis()) + " Update Config - Signal Recieved");
			log.debug("Reloading Config from the DB");
	        ARPluginLoaderRouter.getConfigChangeLock().lock();
			try {
				Map<String, List<String>> configSettingsAsMap = getCentralConfig().getConfigSettingsAsMap(componentName,
						"com.zaldetra.arsys.pluginServer",null);
				log.info("Reloading all plug-ins for component " + componentName);

				// These calls also replace mTopLevelPlugins and mPluginGroups with the full CCS
				// view.
				ArrayList<ARPluginDefinition> newTopLevelPlugins = loadNewTopLevelPluginsFromDB(configSettingsAsMap, "");
				HashMap<String, PluginGroup> newPluginGroups = loadNewPluginGroupsFromDB(configSettingsAsMap, "", DEFAULT_SET_NAME);

				log.debug( "Number of new plug-ins discovered " + newTopLevelPlugins.size() );
				log.debug( "Number of new plug-in groups discovered " + newPluginGroups.size() );
				// Initialize and instantiate new Plug-ins and Plug-in Groups, if any were found
				if (newPluginGroups.size() > 0 || newTopLevelPlugins.size() > 0) {
					log.info("Loading new Plug-ins and Plug-in Groups");
					ARPluginLoaderRouter.initializeNewJavaPlugins(newTopLevelPlugins, newPluginGroups, getCmdLineArgs());
					ARPluginLoaderRouter.instantiateNewJavaPlugins(newTopLevelPlugins, newPluginGroups, getCmdLineArgs());
					log.info("Done reloading plug-ins");
				}
				try {
					/* Log configuration */
					updateChangedLoggingConfigIntoLogger(configSettingsAsMap);
				} catch (Exception e) {
					log.error("Exception in update(ConfigurationChange): ", e);
					// A rethrown runtime exception skips the file write, while finally still
					// releases the lock.
					throw e;
				}
				log.info("Sync changes to the file");
				writeToFile(configSettingsAsMap);
				updateSettingFileLastUpdated();

				// Send OnEventHandler to notify any change in any plugin , after updating the configuration
				Thread t1 = new Thread(new ARPluginOnEventHandler(new ARPluginContext(), 10006));
				t1.start();
			} catch (ARException e) {
				System.out.println(ProcessUtil.getFormatedTimeUsed(System.currentTimeMillis()) + " Failed to update configuration - " + e.getMessage());
				e.printStackTrace(System.out);
				log.error("Error occured when updating the configuration due to notification received " + e.getMessage());
			} finally {
		        ARPluginLoaderRouter.getConfigChangeLock().unlock();
			}
		}
	}
		
    private void updateSaasAdminPluginName() {
        // Takes the value (index 1) of the first SAAS-Auth-Plugin-Name setting of the global
        // shared-server component; errors or no setting leave the previous value.
        try {
            List<String[]> settings = getCentralConfig().getConfigSettingsAsList("*", "com.zaldetra.arsys.server.shared",
                    "SAAS-Auth-Plugin-Name");
            if (settings != null && settings.size() > 0) {
                saasAdminPluginName = settings.get(0)[1];
            }
        } catch (ARException ex) {
            // ignore this
        }
    }
    
    public String getSaasAdminPluginName() {
        return saasAdminPluginName;    
    }

	private void updateLoggerWithNewConfiguration() throws ARException {
		// Pushes all logging fields into LogUtil: enable or disable, the file name even when
		// disabled, the level only when enabled, size and history, then always-on logging when
		// LogUtil says the memory size turns it on, generating file names as needed.
		if (pluginSvrEnableLogs == true) {
			LogUtil.enableLogging();
		} else {
			LogUtil.disableLogging();
		}
		LogUtil.updateLogFileName(pluginSvrLogFile, true, getARSvrUsr(), mInstallPath);

		if (pluginSvrEnableLogs) {
			LogUtil.updateLogLevel(Level.toLevel(pluginSvrLogLevel));
		}

		LogUtil.updateLogFileMaxSize(pluginSvrMaxLogFileSize);
		LogUtil.updateLogFileMaxBackup(pluginSvrMaxLogHistory);
		
		if(LogUtil.isAwaysLoggingOn(pluginSvrAlwaysOnLogMaxMemSize))
		{
            if (pluginSvrAlwaysOnLogFileName == null || pluginSvrAlwaysOnLogFileName.isEmpty()) {
                pluginSvrAlwaysOnLogFileName = getUniqueFileName("pluginsvr_%s_%d_alwayson.log");
            }
			String defStackTraceLogFileName = getUniqueFileName("pluginsvr_%s_%d_stackdump.log");
			LogUtil.enableAlwaysOnLogging(pluginSvrAlwaysOnLogFileName,
											defStackTraceLogFileName,
											pluginSvrAlwaysOnLogMaxHistory,
											pluginSvrAlwaysOnLogMaxMemSize);
		}else{
			LogUtil.disableAlwaysOnLogging();
		}
	}

	private String getSettingValue(Map<String, List<String>> configSettingsAsMap, String settingName) {
		// First value of the setting or null when absent; with no default here,
		// updateFileConfiguration can clear keys that CCS lacks.
		List<String> settingValues = configSettingsAsMap.get(settingName);
		String settingValue = null;
		if( settingValues != null && settingValues.size() != 0) {
			settingValue = settingValues.get(0);
		} else {
			return null;
		}
		return settingValue;
	}
	
	private void updateFileConfiguration(Map<String, List<String>> configSettingsAsMap) {
		// copy each setting from the DB to the file configuration;
		// a setting that is not present in the DB is cleared from the file
		setValueToXmlConfig(ARPluginServerConfigKey.ReloadDelay.getKey(),
				getSettingValue(configSettingsAsMap, ARPluginServerConfigKey.ReloadDelay.getKey()));
		setValueToXmlConfig(ARPluginServerConfigKey.PluginServerConfigVersion.getKey(),
				getSettingValue(configSettingsAsMap,
						ARPluginServerConfigKey.PluginServerConfigVersion.getKey()));
		setValueToXmlConfig(ARPluginServerConfigKey.EnableNativeBridge.getKey(),
				getSettingValue(configSettingsAsMap, ARPluginServerConfigKey.EnableNativeBridge.getKey()));
		setValueToXmlConfig(ARPluginServerConfigKey.WorkQueueTaskThreshold.getKey(),
				getSettingValue(configSettingsAsMap, ARPluginServerConfigKey.WorkQueueTaskThreshold.getKey()));
		setValueToXmlConfig(ARPluginServerConfigKey.WorkQueueMonitorLogInterval.getKey(),
				getSettingValue(configSettingsAsMap, ARPluginServerConfigKey.WorkQueueMonitorLogInterval.getKey()));
		setValueToXmlConfig(ARPluginServerConfigKey.NumCoreThreads.getKey(),
				getSettingValue(configSettingsAsMap, ARPluginServerConfigKey.NumCoreThreads.getKey()));
		setValueToXmlConfig(ARPluginServerConfigKey.MaxThreads.getKey(),
				getSettingValue(configSettingsAsMap, ARPluginServerConfigKey.MaxThreads.getKey()));
		setValueToXmlConfig(ARPluginServerConfigKey.NumSelectorThreads.getKey(),
				getSettingValue(configSettingsAsMap, ARPluginServerConfigKey.NumSelectorThreads.getKey()));
		setValueToXmlConfig(ARPluginServerConfigKey.ExcessCoreThreadsIdleKeepAliveTimeInSecond.getKey(),
				getSettingValue(configSettingsAsMap,
						ARPluginServerConfigKey.ExcessCoreThreadsIdleKeepAliveTimeInSecond.getKey()));
		setValueToXmlConfig(ARPluginServerConfigKey.TcpPort.getKey(),
				getSettingValue(configSettingsAsMap, ARPluginServerConfigKey.TcpPort.getKey()));
		setValueToXmlConfig(ARPluginServerConfigKey.PluginAuth.getKey(),
				getSettingValue(configSettingsAsMap, ARPluginServerConfigKey.PluginAuth.getKey()));
		setValueToXmlConfig(ARPluginServerConfigKey.RegPortMapper.getKey(),
				getSettingValue(configSettingsAsMap, ARPluginServerConfigKey.RegPortMapper.getKey()));
		setValueToXmlConfig(ARPluginServerConfigKey.SupportNativePluginHost.getKey(),
				getSettingValue(configSettingsAsMap, ARPluginServerConfigKey.SupportNativePluginHost.getKey()));
		setValueToXmlConfig(ARPluginServerConfigKey.LoadNativePluginHost.getKey(),
				getSettingValue(configSettingsAsMap, ARPluginServerConfigKey.LoadNativePluginHost.getKey()));
		setValueToXmlConfig(ARPluginServerConfigKey.MaskingImplementation.getKey(),
		        getSettingValue(configSettingsAsMap, ARPluginServerConfigKey.MaskingImplementation.getKey()));
		
		// The component name is always written so the next start looks up the same component.
		setValueToXmlConfig(ARPluginServerConfigKey.PluginServerName.getKey(), componentName);
		
		
		try {
		
		setValueToXmlConfig(ARPluginServerConfigKey.PluginSvrEnableLogs.getKey(),
				getSettingValue(configSettingsAsMap, ARPluginServerConfigKey.PluginSvrEnableLogs.getKey()));
		
			setValueToXmlConfig(ARPluginServerConfigKey.PluginSvrLogFile.getKey(),
									getSettingValue(configSettingsAsMap, ARPluginServerConfigKey.PluginSvrLogFile.getKey()));
			
			setValueToXmlConfig(ARPluginServerConfigKey.PluginSvrLogLevel.getKey(),
									getSettingValue(configSettingsAsMap, ARPluginServerConfigKey.PluginSvrLogLevel.getKey()));
			
			setValueToXmlConfig(ARPluginServerConfigKey.PluginSvrMaxLogFileSize.getKey(),
									getSettingValue(configSettingsAsMap, ARPluginServerConfigKey.PluginSvrMaxLogFileSize.getKey()));
				
			setValueToXmlConfig(ARPluginServerConfigKey.PluginSvrMaxLogHistory.getKey(),
									getSettingValue(configSettingsAsMap, ARPluginServerConfigKey.PluginSvrMaxLogHistory.getKey()));
										
			setValueToXmlConfig(ARPluginServerConfigKey.PluginSvrAlwaysOnLogFileName.getKey(),
										getSettingValue(configSettingsAsMap, ARPluginServerConfigKey.PluginSvrAlwaysOnLogFileName.getKey()));
		
			setValueToXmlConfig(ARPluginServerConfigKey.PluginSvrAlwaysOnLogMaxHistory.getKey(),
									getSettingValue(configSettingsAsMap, ARPluginServerConfigKey.PluginSvrAlwaysOnLogMaxHistory.getKey()));
				
			setValueToXmlConfig(ARPluginServerConfigKey.PluginSvrAlwaysOnLogMaxMemSize.getKey(),
									getSettingValue(configSettingsAsMap, ARPluginServerConfigKey.PluginSvrAlwaysOnLogMaxMemSize.getKey()));
		 }catch (Exception e) {
			     log.error("Exception in updateFileConfiguration: ", e);  
			     throw e;
		    }

	}

	private void setValueToXmlConfig(String key, String newValueFromDB) {
		// A null value removes the element from the file instead of writing an empty one.
		if (newValueFromDB != null) {
			log.debug("Setting property to file with value " + newValueFromDB + " for key " + key);
			mConfig.setProperty(key, newValueFromDB);
		} else {
			log.debug("Setting property to file with value " + newValueFromDB + " for key " + key);
			mConfig.clearProperty(key);
		}		
	}

	
	public boolean isTcpBind() {
		return tcpBind;
	}

	public String getServerConnectName() {
		// Host chosen by readARConfigInfoForLogin from Server-Connect-Name or Server-Name.
		return hostname;
	}

	public void addSettingsToConfigCache(String configName, Map<String, List<String>> configSettingsAsMap) {
		// Replaces the cached settings for configName with a new map from CCS values: single
		// non-empty values as strings, several values as the list, and a lone empty value skipped.
		synchronized (configName) {
			ConcurrentHashMap<String, Object> serverCCSCache = new ConcurrentHashMap<String, Object>();
			arConfigCache.put(configName, serverCCSCache);
			for (Map.Entry<String, List<String>> mapEntry : configSettingsAsMap.entrySet() ) {
				String settingName = mapEntry.getKey();
				log.debug( "ar.cfg - Read settingName " + settingName + " from the database" );
				
				// Storing settings from database to cache
				if (!serverCCSCache.containsKey(settingName)) {
					List<String> settings = mapEntry.getValue();
					if (StringUtils.containsIgnoreCase(settingName, "password")) {
						log.info("Setting Name " + settingName +" was not read from the file, adding it in with value ****");
					} else {
						log.info("Setting Name " + settingName +" was not read from the file, adding it in with value " + settings);
					}
				    if (settingName != null && !settingName.isEmpty() && settings != null) {
			            if (settings.size() == 1 && settings.get(0) != null && !settings.get(0).isEmpty()) {
			                serverCCSCache.put(settingName, settings.get(0));
			            } else if (settings.size() > 1) {
			                serverCCSCache.put(settingName, settings);
			            }
			        }
				}
			}
		}
	}
	
	public boolean checkIfConfigurationCached(String configurationName) {
		// True only when a non-empty map is cached under the name.
		synchronized (configurationName) {
			if (arConfigCache.get(configurationName) != null && !arConfigCache.get(configurationName).isEmpty()) {
				return true;
			} else {
				return false;
			}
		}
	}
}
