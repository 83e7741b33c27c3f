/*
 * Holds the plugin server's settings in one shared instance and turns its XML configuration into
 * plugin definitions. initialize must run first: it sets up log4j, sends stdout and stderr to
 * dated files, and reads the -x, -t and -i options, which also loads ar.cfg or ar.conf. It then
 * reads pluginsvr_config.xml from the class path and builds the Java plugin list, the native
 * plugin list and the tree of plugin sets. The name and count maps filled while loading persist,
 * so later loads skip names already seen. updateConfig re-reads the XML when its reloading
 * strategy reports a change and hands newly found plugins and sets to the loaders.
 */
package com.zaldetra.arsys.pluginsvr;

import static com.zaldetra.arsys.pluginsvr.ARPluginServerConfigKey.*;

import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.arencrypt.ARDataKey;
import com.zaldetra.arsys.arencrypt.AREncryptionException;
import com.zaldetra.arsys.pluginsvr.encrypt.ARPluginServerEncryptionInfo;
import com.zaldetra.arsys.pluginsvr.legacy.PluginProxy;
import com.zaldetra.arsys.pluginsvr.plugins.ARPluginLoaderRouter;
import com.zaldetra.arsys.utils.CatalogReader;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.URL;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.configuration.ConfigurationException;
import org.apache.commons.configuration.HierarchicalConfiguration;
import org.apache.commons.configuration.XMLConfiguration;
import org.apache.commons.configuration.reloading.FileChangedReloadingStrategy;
import org.apache.log4j.Appender;
import org.apache.log4j.Logger;
import org.apache.log4j.RollingFileAppender;
import org.apache.log4j.xml.DOMConfigurator;

public class ARPluginServerConfiguration 
{	
    public static final String OSNAME = System.getProperty("os.name");

    /**
     * True when os.name starts with Win in any letter case; loadARConfigFile uses it to choose
     * whether ar.cfg or ar.conf is tried first.
     */
    public static final boolean isWindowsOS = (OSNAME != null) && OSNAME.substring(0, 3).equalsIgnoreCase("Win");  

    /**
     * Folder name that getWorkingDirectory appends to the install path.
     */
    private static final String PLUGIN_SERVER_WORKING_DIRECTORY = "pluginWork";
	
	private static Logger log = Logger.getLogger(ARPluginServerConfiguration.class);

	/**
	 * Created when the class loads and shared through getInstance; it holds no configuration until
	 * initialize is called on it.
	 */
	private static ARPluginServerConfiguration theInstance = new ARPluginServerConfiguration();		// Singleton instance.
	
	/**
	 * Resource name looked up on the context class loader, both by initialize and by updateConfig.
	 */
	private static String AR_PLUGIN_SERVER_CONFIG_FILE = "pluginsvr_config.xml";
	
	/**
	 * Parent name given to top-level plugin sets, both by initialize and by loadNewPluginGroups.
	 */
	public static String DEFAULT_SET_NAME = "NONE";
	
	private static String SET_NAME_PREFIX = "PluginSet_";
	
	/**
	 * Numbers the sets that have no name attribute, giving PluginSet_0, PluginSet_1 and so on; it
	 * is static and only ever increments, so the numbering carries on across every call to
	 * loadPluginGroups.
	 */
	private static int SETCOUNT = 0;
	
	/**
	 * Child element of a plugin entry that holds plugin-defined keys; a key k is read and written
	 * as userDefined.k.
	 */
	private static String AR_PLUGIN_USER_DEFINED_TAG = "userDefined";

	/**
	 * Replaced by updateConfig on reload, which is why the methods that read or write per-plugin
	 * values through it are synchronized.
	 */
	private XMLConfiguration mConfig;		// Reference to the configuration file for the plugin server. 
	
	/**
	 * Set only by parseCommandLineArguments, either from the -x value or from the local host.
	 */
	private InetAddress mHostID;			// The Hostname/IP that this plugin server identifies itself to the portmapper
	
	/**
	 * Zero means the port mapper picks the port; initialize also turns any value outside 0..65535
	 * into zero.
	 */
	private int mPort;						// The port that the plugin server is listening to.

	/**
	 * Stays empty unless -i names an existing directory; it is used to find conf/ar.cfg or
	 * conf/ar.conf and the working directory.
	 */
	private String mInstallPath = "";		// The install path for AR
	
	private String[] mCmdLineArgs;			// Command line args

	//threading configuration
	private int workQueueTaskThreshold;
	private long workQueueMonitorLogInterval;
	private int numCoreThreads;
	private int maxThreads;
	private long mThreadTimeout;
	private int numSelectorThreads;
	private String maskingImplementation;
	/**
	 * The encryption settings start at their key defaults and are overwritten from the XML by
	 * initialize; validation may then adjust the policy.
	 */
	private int mDataEncryptionKeyExpiry = DataKeyExpiry.getIntDefaultValue();
	private int mPublicKeyExpiry = PublicKeyExpiry.getIntDefaultValue();
	private int mEncryptionSecurityPolicy = EncPolicy.getIntDefaultValue();
	private int mDataEncryptionAlgorithm = DataEncryptionAlg.getIntDefaultValue();
	private int mPublicKeyAlgorithm = PublicKeyAlg.getIntDefaultValue();
	private int mNumEncSessionHashentries;
	/**
	 * Top-level sets keyed by name; each PluginGroup carries its nested sets, its own plugins and
	 * its class path entries.
	 */
	private HashMap<String, PluginGroup> mPluginGroups;
	/**
	 * Java plugins listed directly under the root plugin key; native ones from anywhere, including
	 * inside sets, go to mLegacyPlugins instead.
	 */
	private ArrayList<ARPluginDefinition> mTopLevelPlugins;
	private ArrayList<ARPluginDefinition> mLegacyPlugins;	// List of Legacy (loadable .so/.dll based) plugins

	/**
	 * Keys are plugin names, which may be null for nameless native entries; values are the
	 * configuration key the entry was listed under, used later to find its XML element again.
	 */
	private HashMap<String, String> mPluginNames;			// The mapping between plugin name & set name.
	/**
	 * loadPlugins resets an entry to 1 whenever it keeps a definition, and uses the incremented
	 * value to skip repeats.
	 */
	private HashMap<String, Integer> mPluginCount;			// Number of instances of the same name.
	/**
	 * Counts copies of a set name within a list; a warning is logged from the third copy onward.
	 */
	private HashMap<String, Integer> mGroupCount;			// Number of instances of the same group.
	/**
	 * Each value is a String, or a List of String once a key appears more than once in the file.
	 */
	private ConcurrentHashMap<String, Object> mARConfig;	// key/value properties stored in ar.cfg/conf

	/**
	 * Raw value of the PluginAuth XML key; setupPluginAuth prefers it over the ar config password.
	 */
	private String mPluginAuth;
	/**
	 * Password as converted by the encryption info, or null when none is configured or when all
	 * encryption is disabled.
	 */
	private String mPluginPass;

	/**
	 * Also forced to true by initialize whenever the resolved port is zero.
	 */
	private boolean mbRegPortMapper = false;				// Flag to tell if this plugin server is to be registered with the port mapper.
	/**
	 * Static because getLoadNativePluginhost is static; loading the native host is honoured only
	 * when support is also enabled.
	 */
	private static boolean mbSupportNativePluginHost = false;
	private static boolean mbLoadNativePluginHost = false;

	/**
	 * Reset to null before each entry; each check assigns it only while it is still null, so the
	 * first failure found is the one logged.
	 */
	private String missingParam;							// First missing/invalid element of the plugin entry being validated

	/**
	 * Some of the configured values are exposed to plug-ins.
	 * The hash map pluginAccessibleConfig holds the parameter name and its value in a key-value pair.
	 */
	static HashMap<String,String> pluginAccessibleConfig = new HashMap<String,String>();

	// Private constructor
	private ARPluginServerConfiguration ()
	{
		// mTopLevelPlugins and mPluginGroups are not created here and stay null until initialize
		// assigns them.
		mLegacyPlugins = new ArrayList<ARPluginDefinition>();
		mPluginNames = new HashMap<String, String>();
		mPluginCount = new HashMap<String, Integer>();
		mGroupCount = new HashMap<String, Integer>();
		mARConfig = new ConcurrentHashMap<String, Object>();
	}

	private void initializeLogging()
	{
		// log4j_pluginsvr.xml on the context class path configures log4j; if it is absent, log4j
		// keeps its existing setup.
		URL url = Thread.currentThread().getContextClassLoader().getResource("log4j_pluginsvr.xml");
		if(url != null) 
			DOMConfigurator.configure(url);
		String customLogFilePrefix = "";
		try {
			//get system.out and system.err destination logfile prefix from the PluginLog appender
			Logger root = Logger.getRootLogger();
			// The prefix comes from the PluginLog appender's file, so logs/plugin.log gives
			// logs/plugin. With no such rolling appender, or a name with no .log after its first
			// character, the prefix stays empty.
			Appender appender = root.getAppender("PluginLog");
			if (appender != null &&  appender instanceof RollingFileAppender)
			{
				RollingFileAppender fileAppender = (RollingFileAppender)appender;
				String fileName = fileAppender.getFile();
				int suffixIndex = fileName.lastIndexOf(".log");
				if(suffixIndex > 0 &&  fileName.length() >= suffixIndex)
					customLogFilePrefix = fileName.substring(0, suffixIndex);
			}
		} catch (Throwable t) {
			// Any failure while inspecting the appender falls back to the empty prefix, so
			// redirection still happens.
			customLogFilePrefix = "";
		}
		redirecSystemLog(customLogFilePrefix);
	}
	
	/**
	 * Appends stdout and stderr to files named by the prefix, then -stdout- or -stderr-, the
	 * yyyy-MM-dd date taken when this runs, and .log. Each stream has its own try, so if one file
	 * fails to open, that stream stays unchanged while the other is still redirected.
	 */
	private void redirecSystemLog(String customLogFilePrefix){
		//redirect system.out and system.err to specified file
		SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd");
		Calendar calendar = Calendar.getInstance();
		String dateNow = dateFormatter.format(calendar.getTime());
		String stdoutFile = customLogFilePrefix + "-stdout-" + dateNow + ".log";
		String stderrFile = customLogFilePrefix + "-stderr-" + dateNow + ".log";
		PrintStream outputStream = null;
		PrintStream errOutputStream = null;
	    FileOutputStream oFile = null;
	    FileOutputStream eFile = null;
		try{
			File fileHandle = new File(stdoutFile);
			if (!fileHandle.exists())
			{					
				fileHandle.createNewFile();
			}
			// Append mode keeps output from earlier runs on the same day in the same file.
			oFile = new FileOutputStream(stdoutFile, true);
			outputStream = new PrintStream(oFile);
			System.setOut(outputStream);
		}
		catch (IOException ioe)
		{
			log.warn(
					"Error encountered while redirecting stdout to the plugin server stdout log",
					ioe);
			// On failure the partly opened file is closed and System.out is left as it was.
			if (oFile != null) {
				try {
					oFile.close();
				} catch (IOException e) {
					log.debug("outputStream can not be closes."+ e.getLocalizedMessage());
				}
			}
		}
		try
		{
			File fileHandle = new File(stderrFile);
			if (!fileHandle.exists())
			{					
				fileHandle.createNewFile();
			}
			eFile = new FileOutputStream(stderrFile, true);
			errOutputStream = new PrintStream(eFile);
			System.setErr(errOutputStream);	
		}
		catch (IOException ioe)
		{
			log.warn(
					"Error encountered while redirecting stderr to the plugin server stderr log",
					ioe);
			if (eFile != null) {
				try {
					eFile.close();
				} catch (IOException e) {
					log.debug("errOutputStream can not be closes."+ e.getLocalizedMessage());
				}
			}
		}				
	}

	/**
	 * Order matters. Logging comes first so later errors reach the log, and the command line is
	 * read before the XML so the install path and ar config values exist for setupPluginAuth.
	 * Reload tracking is attached only after the first load. Any ConfigurationException is logged
	 * and rethrown as an ARException.
	 */
	public void initialize (String[] cmdLineArgs) throws ARException
	{
		URL url;
		mCmdLineArgs = cmdLineArgs;
		try {
			initializeLogging();
			parseCommandLineArguments(cmdLineArgs);
			// A missing pluginsvr_config.xml is reported through catalog message 8768 and stops
			// startup.
			url  = Thread.currentThread().getContextClassLoader().getResource(AR_PLUGIN_SERVER_CONFIG_FILE);
			if (url == null) {
				log.error(CatalogReader.getInstance().getMessage(8768));
				System.out.println(CatalogReader.getInstance().getMessage(8768));
				throw new ARException(2, 8768);
			}
			// Loads the whole file now; a parse failure surfaces as a ConfigurationException and
			// goes to the outer catch.
			mConfig = new XMLConfiguration(url);
			log.info("Loading the Configuration File ::" + url.toString());
			// reload config file if modify (or more accurate when the last modification timestamp changes.
			fcrs = new FileChangedReloadingStrategy();
			
			//Read ReloadDelay
			mReloadDelay = mConfig.getInt(ReloadDelay.getKey(), ReloadDelay.getIntDefaultValue());
			// read encryption specific configuration values
			mEncryptionSecurityPolicy = mConfig.getInt(EncPolicy.getKey(), EncPolicy.getIntDefaultValue());
			mPublicKeyAlgorithm = mConfig.getInt(PublicKeyAlg.getKey(), PublicKeyAlg.getIntDefaultValue());
			mPublicKeyExpiry = mConfig.getInt(PublicKeyExpiry.getKey(), PublicKeyExpiry.getIntDefaultValue());
			mDataEncryptionAlgorithm = mConfig.getInt(DataEncryptionAlg.getKey(), DataEncryptionAlg.getIntDefaultValue());
			mDataEncryptionKeyExpiry = mConfig.getInt(DataKeyExpiry.getKey(), DataKeyExpiry.getIntDefaultValue());
			// read the thread pool executor config values
			readThreadPoolExecutorConfigValue();
			// validate encryption configurations
			
			try {
				// The validator returns the policy to use, which replaces the configured one. If
				// it rejects the combination of policy and algorithms, its catalog message is
				// logged and startup fails.
				mEncryptionSecurityPolicy = ARDataKey.validateNetworkDataEncConfigSetting(mEncryptionSecurityPolicy, 
						mPublicKeyAlgorithm, mDataEncryptionAlgorithm);  
			}
			catch(AREncryptionException ae) {
				log.error(CatalogReader.getInstance().getMessage(ae.getErrorNum()), ae);
				System.out.println(CatalogReader.getInstance().getMessage(ae.getErrorNum()));
				throw new ARException(2, 8768, ae.getLocalizedMessage());
			}

			// A port parsed from -t by parseCommandLineArguments is kept.
			if (mPort == 0)
				mPort = mConfig.getInt(TcpPort.getKey(), TcpPort.getIntDefaultValue());
			mPluginAuth = mConfig.getString(PluginAuth.getKey(), PluginAuth.getDefaultValue());

			mbRegPortMapper = mConfig.getBoolean(RegPortMapper.getKey(), RegPortMapper.getBoolDefaultValue());
			mbSupportNativePluginHost = mConfig.getBoolean(SupportNativePluginHost.getKey(), SupportNativePluginHost.getBoolDefaultValue());
			mbLoadNativePluginHost = mConfig.getBoolean(LoadNativePluginHost.getKey(), LoadNativePluginHost.getBoolDefaultValue());
			// Loading the native host is switched off, with an error logged, when support for it
			// is not enabled.
			if (!mbSupportNativePluginHost && mbLoadNativePluginHost) {
				mbLoadNativePluginHost = false; // make sure it is off
				log.error("Java plug-in server does not support C plug-ins. Contact Customer Support for details.");
			}
			// For example, a configured port of 70000 is logged, reset to 0 and left to the port
			// mapper.
			if (mPort < 0 || mPort > 65535) {
				log.error(CatalogReader.getInstance().getMessage(8782));
				log.error("Using portmapper for an available port");
				mbRegPortMapper = true;
				mPort = 0;
			}
			
			// A zero port, whether configured or reset above, means the port mapper assigns one.
			if (mPort == 0) {
				mbRegPortMapper = true;
				mPort = 0;
				log.info("Using portmapper for an available port");
			}
			maskingImplementation = mConfig.getString(MaskingImplementation.getKey(), MaskingImplementation.getDefaultValue());
			String baseKey = PluginsRoot.getKey() + Plugins.getKey();
			
			// Runs after the port and thread values are final, so plugins see the resolved port,
			// which is 0 when the port mapper is used.
			setupPluginAccessibleValues();
			
			// Top-level entries are recorded with the base key as their set key, which
			// getPluginConfigValue later uses to find them.
			mTopLevelPlugins = loadPlugins(mConfig, baseKey, baseKey);
			
			// Default set
			mPluginGroups = loadPluginGroups(PluginsRoot.getKey() + PluginSet.getKey(), DEFAULT_SET_NAME);
			// Reload tracking is set up after the first load, with ReloadDelay as the refresh
			// delay.
			fcrs.setRefreshDelay(mReloadDelay);
			// set reload strategy
			fcrs.setConfiguration(mConfig);
			mConfig.setReloadingStrategy(fcrs);
			// Must follow the ar config load done by parseCommandLineArguments and the PluginAuth
			// read above.
			setupPluginAuth();

		} catch (ConfigurationException ce) {
				log.error(CatalogReader.getInstance().getMessage(8768), ce);
				System.out.println(CatalogReader.getInstance().getMessage(8768) + ce.getLocalizedMessage());
				throw new ARException(2, 8768, ce.getLocalizedMessage());
		}

	}

	/**
	 * This method reads the thread pool executor configuration values, using the default value for
	 * each configuration value not defined in the configuration file
	 */
	private void readThreadPoolExecutorConfigValue() {
		
		workQueueTaskThreshold = mConfig.getInt(WorkQueueTaskThreshold.getKey(), WorkQueueTaskThreshold.getIntDefaultValue());
		workQueueMonitorLogInterval = mConfig.getLong(WorkQueueMonitorLogInterval.getKey(), WorkQueueMonitorLogInterval.getLongDefaultValue());
		numCoreThreads = mConfig.getInt(NumCoreThreads.getKey(), NumCoreThreads.getIntDefaultValue());
		maxThreads = mConfig.getInt(MaxThreads.getKey(), MaxThreads.getIntDefaultValue());
		numSelectorThreads = mConfig.getInt(NumSelectorThreads.getKey(), NumSelectorThreads.getIntDefaultValue());
		mThreadTimeout = mConfig.getLong(ExcessCoreThreadsIdleKeepAliveTimeInSecond.getKey(), ExcessCoreThreadsIdleKeepAliveTimeInSecond.getLongDefaultValue());
		
		// For example, core 8 and max 4 gives max 8, so after this method the maximum is at least
		// the core count.
		if (maxThreads < numCoreThreads) {
			log.error("maxThreads configured bigger than coreWorkerThreads.");
			log.info("maxWorkerThreads is set to be same as coreWorkerThreads by plugin server");
			maxThreads = numCoreThreads;
		}
	}

	/**
	 * This method sets up the hash map with the parameter name and its value for
	 * the parameter that needs to be exposed to the plug-ins.
	 */
	private void setupPluginAccessibleValues() {
		
		// Port
		pluginAccessibleConfig.put("port", String.valueOf(mPort));
		// Number of Core threads
		pluginAccessibleConfig.put("numCoreThreads", String.valueOf(numCoreThreads));
		
		// Only port and numCoreThreads are exposed; getPluginAccessiblePluginSvrConfigValue
		// returns null for any other key.
		log.debug("Plugin Accessible Configured Values:");
		log.debug("port " + pluginAccessibleConfig.get("port"));
		log.debug("numCoreThreads " + pluginAccessibleConfig.get("numCoreThreads"));
	}

	/**
	 * An entry with no name must name a .dll, .so, .sl or .a file, and a missing code means JAVA.
	 * Any code other than C or JAVA fails, JAVA entries need a class name and C entries a file
	 * name. For example, a nameless entry with file x.jar fails with the name tag logged, since
	 * missingParam was set before the file check.
	 */
	private boolean isValidPluginConfiguration(ARPluginDefinition pluginDef) {
		
		boolean bret = true;
		String pName = pluginDef.getPluginName(); 
		String pCode = pluginDef.getPluginCode();
		String fName = pluginDef.getFileName();
		String cName = pluginDef.getClassName();
		
		//If the name is not set, a native library filename must be present
		if (pName == null || pName.equals("")) {
			missingParam = (missingParam == null) ? "<name/>" : missingParam;
			
			boolean bFName = (fName == null || (!fName.endsWith(".dll") && !fName.endsWith(".so") 
								&& !fName.endsWith(".sl")  && !fName.endsWith(".a"))); //AIX64 .a
			if (bFName) {
				missingParam = (missingParam == null) ? "<filename/>" : missingParam;
				return false;
			}
		}
		
		//assume JAVA if not present
		if (pCode == null || pCode.equals("")) {
			// Defaulting to JAVA affects only the checks below; the definition itself keeps its
			// empty code.
			pCode = "JAVA";
		} else if (!pCode.equalsIgnoreCase("C") && !pCode.equalsIgnoreCase("JAVA")) {
			missingParam = (missingParam == null) ? "<code/>" : missingParam;
			return false;
		}
		
		if (pCode.equalsIgnoreCase("JAVA") && (cName == null || cName.equals(""))) {
			missingParam = (missingParam == null) ? "<classname/>" : missingParam;
			return false;
		} else if (pCode.equals("C") && (fName == null || fName.equals(""))) {
			missingParam = (missingParam == null) ? "<filename/>" : missingParam;
			return false;
		}
		return bret;
	}
	

	/**
	 * Load plugins from the plugin set.
	 */
	@SuppressWarnings("unchecked")
	private ArrayList<ARPluginDefinition> loadPlugins(HierarchicalConfiguration config, String setKey, String key)
	{
		// Skips invalid definitions and any named definition whose name was recorded earlier in
		// this or any earlier call, because mPluginNames is shared. Native definitions go to
		// mLegacyPlugins and only Java ones are returned, which is how loadNewPlugins yields only
		// names not seen before.
		ArrayList<ARPluginDefinition> plugins = new ArrayList<ARPluginDefinition>();
		
		List<Object> props = config.configurationsAt(key);
		Iterator<Object> it = props.iterator();
		while(it.hasNext()) 
		{
			HierarchicalConfiguration p = (HierarchicalConfiguration)it.next();
			ARPluginDefinition pluginDef = null;
			// Cleared for each entry so that a failure report belongs to the entry being checked.
			missingParam = null;
			pluginDef = loadPluginsDef(p);
			if (pluginDef != null) {
				String pluginName = pluginDef.getPluginName();
				if (mPluginNames.containsKey(pluginName)) {
					//The plugin already been loaded
					int count = mPluginCount.get(pluginName);
					// A recorded name has a count of at least 1, so after this increment count is
					// above 1 and named or non-C repeats are skipped. A nameless C entry is
					// skipped only when an equal definition, by ARPluginDefinition.equals, is
					// already in mLegacyPlugins.
					count++;
					mPluginCount.put(pluginName, count);
					if ((pluginName != null && !pluginName.equals("")) || !pluginDef.getPluginCode().equals("C")) {
						if (count > 1) {
							continue;
						}
					} else if (mLegacyPlugins.contains(pluginDef) && count > 1) {
						continue;
					}
				}
				// For plugins inside sets, the set key is the set path plus the plugin key without
				// an index, so the later lookup scans the plugin elements of every sibling set at
				// that level and matches by name.
				mPluginNames.put(pluginName, setKey);
				mPluginCount.put(pluginName, 1);
				// A definition counts as native when it has a file name and either code C in any
				// case or a .dll, .so, .sl or .a file. These go to the shared mLegacyPlugins, not
				// to the returned list.
				if(pluginDef.getFileName() != null && ( pluginDef.getPluginCode().equalsIgnoreCase("C") ||
						pluginDef.getFileName().endsWith(".dll") || pluginDef.getFileName().endsWith(".so")
						|| pluginDef.getFileName().endsWith(".sl")  || pluginDef.getFileName().endsWith(".a"))) { //AIX64
					mLegacyPlugins.add(pluginDef);
				} else {
					plugins.add(pluginDef);
				}
			}
		}
			
		return plugins;
	}

	/**
	 * Read the plugin information and create plugin objects.
	 * 
	 * @param config the configuration object the information is read from.
	 */
	private ARPluginDefinition loadPluginsDef(HierarchicalConfiguration config) {
		ARPluginDefinition plugin = null;
		
		// Absent elements read as null; the version falls back to its key default.
		String name = config.getString(PluginName.getKey());
		String pluginType = config.getString(PluginType.getKey());
		String pluginFile = config.getString(PluginFilename.getKey());
		String code = config.getString(PluginCode.getKey());
		String classname = config.getString(PluginClassname.getKey());
		int version = config.getInt(PluginVersion.getKey(), PluginVersion.getIntDefaultValue());
		
		plugin = new ARPluginDefinition(name, pluginFile, classname, code, pluginType, version);
		
		List<Object> props = new ArrayList<Object>();
		// Each class path element's type attribute sorts its text: path adds a folder, location
		// adds a jar, and any other or missing type is ignored. For example, type location with
		// text lib/a.jar lands in the jar list.
		props.addAll(config.configurationsAt(PluginClassPath.getKey()));
		if (props != null && props.size() > 0) {
			ArrayList<String> classPathJars = new ArrayList<String>();
			ArrayList<String> classPathFolders = new ArrayList<String>();
			for (Object prop : props) {
				String attrib = ((HierarchicalConfiguration)prop).getString("[@type]");
				String path = null, filepath = null;
				if(attrib != null && attrib.equals("path")) {
					path = (String)((HierarchicalConfiguration)prop).getRoot().getValue();
				} else if(attrib != null && attrib.equals("location")) {
					filepath = (String)((HierarchicalConfiguration)prop).getRoot().getValue();
				}
				if(path != null) classPathFolders.add(path);
				if(filepath != null) classPathJars.add(filepath);
			}
			plugin.setClassPathFolders(classPathFolders);
			plugin.setClassPathJars(classPathJars);
		}
		
		//make sure it is a valid entry to load
		if (!isValidPluginConfiguration(plugin)) {
			// The log names the plugin, or its file name when the name is null or empty.
			String pluginNameOrClass = (plugin.getPluginName() == null) ? classname : plugin.getPluginName();
			if (plugin.getPluginName() == null || plugin.getPluginName().equals("")) {
				pluginNameOrClass = plugin.getFileName();
			}
			log.error(CatalogReader.getInstance().getMessage(8769) + " " + missingParam + ": " + pluginNameOrClass);
			log.error("Not Loading the Plugin:" + pluginNameOrClass);
			return null;
		}
		return plugin;
	}
	
	/**
	 * Load plugin sets configured.
	 * 
	 * @return list of plugin sets
	 */
	@SuppressWarnings("unchecked")
	private HashMap<String, PluginGroup> loadPluginGroups(String groupKey, String parentName)
	{
		// Recurses through nested sets. Each first occurrence of a set name gets its own plugins,
		// nested sets and class path entries, with parentName recorded as its parent. Later sets
		// with the same name in the same list are only counted.
		List<Object> configsList = mConfig.configurationsAt(groupKey);
		HashMap<String, PluginGroup> groups = new HashMap<String, PluginGroup>();
				
		Iterator<Object> it = configsList.iterator();
		while(it.hasNext())
		{
			HierarchicalConfiguration p = (HierarchicalConfiguration)it.next();
			
			String groupName = p.getString("[@name]");
			// A set without a name attribute gets a generated PluginSet_ name.
			if (groupName == null)
				groupName = SET_NAME_PREFIX + SETCOUNT++;
			
			if (!groups.containsKey(groupName)) {
				// Plugins are read relative to this set's own subtree, so the first character of
				// the Plugins key is dropped, while the set key stored for them stays absolute.
				ArrayList<ARPluginDefinition> pluginList = loadPlugins(p, groupKey + Plugins.getKey(), Plugins.getKey().substring(1));
				// Nested sets are addressed from the root by this set's position. For the second
				// element under group key G, the child key is G(1) followed by the PluginSet key.
				HashMap<String, PluginGroup> subgroupList = loadPluginGroups(groupKey + "(" + configsList.indexOf(p) + ")" + PluginSet.getKey(), groupName);
				PluginGroup pSet = new PluginGroup(parentName, subgroupList, pluginList);
				List<Object> props = p.configurationsAt(PluginClassPath.getKey());
				if(props != null && props.size() > 0) {
					ArrayList<String> classPathJars = new ArrayList<String>();
					ArrayList<String> classPathFolders = new ArrayList<String>();
					@SuppressWarnings("rawtypes")
					Iterator itr = props.iterator();
					while(itr.hasNext()) {
						HierarchicalConfiguration classPathConfig = (HierarchicalConfiguration)itr.next();
						String attrib = classPathConfig.getString("[@type]");
						String path = null, filepath = null;
						if(attrib != null && attrib.equals("path")) {
							path = (String)classPathConfig.getRoot().getValue();
						} else if(attrib != null && attrib.equals("location")) {
							filepath = (String)classPathConfig.getRoot().getValue();
						}
						if(path != null) classPathFolders.add(path);
						if(filepath != null) classPathJars.add(filepath);
					}
					pSet.setClassPathFolders(classPathFolders);
					pSet.setClassPathJars(classPathJars);
				}
				groups.put(groupName, pSet);
				// Resets the count for this name even if an earlier call had counted it.
				mGroupCount.put(groupName, 1);
			} else {
				//The set already been loaded.
				int count = mGroupCount.get(groupName);
				count++;
				mGroupCount.put(groupName, count);
				// The second copy is counted silently; the third and later copies log catalog
				// message 8771 with the set name.
				if (count > 2){
					log.warn(CatalogReader.getInstance().getMessage(8771) + " " + groupName);
				}
			}
		}
		
		return groups;
	}

	public static ARPluginServerConfiguration getInstance() { return theInstance; }

	/**
	 * Re-applies the support rule from initialize before answering.
	 */
	public static boolean getLoadNativePluginhost() { 
		if (!mbSupportNativePluginHost && mbLoadNativePluginHost) {
			mbLoadNativePluginHost = false; // make sure it is off
		}
		return mbLoadNativePluginHost; 
	}

	public String[] getCmdLineArgs() { return mCmdLineArgs; }

	/**
	 * Get the configuration value specified by key for plugin named pluginName
	 * @param pluginName Name of the plugin 
	 * @param key Key used to identify the specific config value to return 
	 * @return The value for 'key' associated with plugin 'pluginName'
	 */
	public String getConfigValue(String pluginName, String key)
	 {
	    // A null plugin name selects server values exposed to plugins, a non-null name selects
	    // that plugin's userDefined values, and a null key gives null.
	    String retVal = null;
	    if ( (pluginName == null) && (key != null))
	    {
	      // Get a plugin server config value
	      retVal = getPluginAccessiblePluginSvrConfigValue(key);
	    }
	    else if ( (pluginName != null) && (key != null)) 
	    {
	      // Get a plugin config value
	    	retVal = getPluginConfigValue(pluginName, key);
	    }
	    return retVal;
	  }
	/**
	 * Retrieves the server configuration values which are exposed to the plug-ins.
	 * @param key parameter for which the value is returned.
	 * @return String the value of the parameter.
	 */
	private String getPluginAccessiblePluginSvrConfigValue(String key) {
		
		String retVal = null;
	    if(key != null) {
	    	// Check whether the hash map for the requested parameter is present or not.
	    	if(pluginAccessibleConfig.containsKey(key)) {	    	
	    		retVal = pluginAccessibleConfig.get(key);
	    	}
	    }
	    return retVal;
	}

	/**
	 * Finds the key the plugin was listed under, scans the elements there for the first whose name
	 * matches, and reads userDefined.key from it. For example, plugin P with key timeout reads
	 * userDefined.timeout under P. Names never recorded by loadPlugins give null.
	 */
	private synchronized String getPluginConfigValue(String pluginName, String key) {
		String retVal = null;
		if ( (pluginName != null) && (key != null))
        {
	      String setName = mPluginNames.get(pluginName);
	      if ( (setName != null) && !setName.equals(""))
	      {
	        // Look up the config file for this plugin
	        @SuppressWarnings("unchecked")
	        List<Object> props = mConfig.configurationsAt(setName);
	        Iterator<Object> it = props.iterator();
		    while(it.hasNext())
		    {
		    	HierarchicalConfiguration p = (HierarchicalConfiguration)it.next();
				String name = p.getString(ARPluginServerConfigKey.PluginName.getKey());
				if((name != null) && (name.equals(pluginName)))
				{
					StringBuilder sKey = new StringBuilder();
					sKey.append(AR_PLUGIN_USER_DEFINED_TAG + "." + key);
					retVal = p.getString(sKey.toString());
					break;
				}
		    }
	      }
        }
		return retVal;
	}

	/**
	 * Finds the element the same way as getPluginConfigValue and prefixes the key with userDefined
	 * and a dot, unless it already starts with that tag. The property is set through that
	 * element's sub-configuration, and nothing is written to the file until saveConfiguration.
	 * Unknown plugins are ignored without notice.
	 */
	public synchronized void setConfigValue(String pluginName, String key, Object value) {
		if ( (pluginName != null) && (key != null))
	    {
			String setName = mPluginNames.get(pluginName);
			if ( (setName != null) && !setName.equals("") )
			{
				@SuppressWarnings("unchecked")
				List<Object> props = mConfig.configurationsAt(setName);
				Iterator<Object> it = props.iterator();
				while(it.hasNext())
				{
					HierarchicalConfiguration p = (HierarchicalConfiguration)it.next();
					String name = p.getString(ARPluginServerConfigKey.PluginName.getKey());
					if(pluginName.equals(name))
					{
						StringBuffer sKey = new StringBuffer();
						if (!key.startsWith(AR_PLUGIN_USER_DEFINED_TAG)) {
							sKey.append(AR_PLUGIN_USER_DEFINED_TAG + "." ); // append userDefined
							sKey.append(key);
						} else {
							sKey.append(key);
						}
						p.setProperty(sKey.toString(), value);
						break;
					}
				}
			}
	    }
	}

	/**
	 * Writes the current XML tree back to its file; a failure is only logged, so callers get no
	 * signal of it.
	 */
	public synchronized void saveConfiguration() {
		try {
			mConfig.save();
		} catch(ConfigurationException e) {
			log.warn(CatalogReader.getInstance().getMessage(8769), e);
		}
	}

	/**
	 * Get the Thread timeout.
	 */
	public long getThreadTimeout() { return mThreadTimeout; }
	
	/**
	 * Get the port that the plugin server is listening to.
	 */
	public int getPort() { return mPort; }
	
	/**
	 * Get the Hostname (as used with port mapper) of this plugin server 
	 */
	public String getHostName() { return mHostID.getHostName(); }
	
	/**
	 * Get the host-id that the plugin server identifies itself as to the port mapper.
	 */
	public InetAddress getHostID() { return mHostID; }
	
	/**
	 * Get the minimum number of threads
	 */
	public int getNumCoreThreads()
	{
		return numCoreThreads;
	}
	
	/**
	 * Get the maximum number of threads
	 */
	public int getMaxThreads()
	{
		return maxThreads;
	}
	
	/**
	 * Get the configured Java plugins.
	 */
	public ArrayList<ARPluginDefinition> getConfiguredPlugins()
	{
		return mTopLevelPlugins;
	}

	/**
	 * Get the configured Legacy C/C++ plugins.
	 */
	public ArrayList<ARPluginDefinition> getNativePlugins()
	{
		return mLegacyPlugins;
	}

	/**
	 * Get the configured set of plugins.
	 */
	public HashMap<String, PluginGroup> getConfiguredPluginGroups()
	{
		return mPluginGroups;
	}
	
	/**
	 * Returns whether this plugin server is registered with the port mapper 
	 * 
	 * @returns <code>true</code> if this plugin server is registered with the port mapper.
	 */
	public boolean isRegisteredWithPortMapper() { return mbRegPortMapper; }

	/**
	 * Sets the upper bound of the core threads pool
	 */
	public void setMaxThreads(int oldMax, int newMax)
	{
	    this.maxThreads = newMax;
	    
	}
	
	/**
	 * Sets the lower bound of the core threads pool
	 */
	public void setMinThreads(int oldMin, int newMin)
	{
	    this.numCoreThreads = newMin;   
	}
	
	public int getDataEncryptionKeyExpiry()
	{
		return mDataEncryptionKeyExpiry;
	}
	
	public int getPublicKeyExpiry()
	{
		return mPublicKeyExpiry;
	}
	
	public int getEncryptionSecurityPolicy()
	{
		return mEncryptionSecurityPolicy;
	}
	
	public int getDataEncryptionAlgorithm()
	{
		return mDataEncryptionAlgorithm;
	}
	
	public int getPublicKeyAlgorithm()
	{
		return mPublicKeyAlgorithm;
	}
	
	public int getNumEncSessionHashentries()
	{
		return mNumEncSessionHashentries;
	}
	
	/**
	 * Joins the install path and pluginWork with exactly one separator. On Unix, /opt/ar and
	 * /opt/ar/ both give /opt/ar/pluginWork, while an empty install path gives /pluginWork.
	 */
	public String getWorkingDirectory() {
		String workingDirectory =
		(mInstallPath.endsWith(File.separator) ? mInstallPath + PLUGIN_SERVER_WORKING_DIRECTORY : mInstallPath + File.separator + PLUGIN_SERVER_WORKING_DIRECTORY);
		return workingDirectory;
	}
	
	/**
	 * Repeated keys come back with a semicolon after every value, so one and two give one;two;
	 * while a single value has no semicolon. An unknown key gives null.
	 */
	@SuppressWarnings("unchecked")
	public String getARConfigEntry(String key) {
		StringBuffer sb = new StringBuffer("");
		Object item = mARConfig.get(key);
		if (item == null) {
			return null;
		} else {
			if (item instanceof List) {
				List<String> list = (List<String>)item;
				for(int i = 0; i < list.size(); i++) {
					sb.append(list.get(i));
					sb.append(";");
				}
			} else {
				sb.append((String)item);
			}
		}
		return sb.toString();
	}
	
	/**
	 * Returns the raw value as loadARConfigFile stored it, either a String or a List of String.
	 */
	public Object getARConfigItem(String key) {
		return mARConfig.get(key);
	}
	
	public String getPluginPassword() {
		return mPluginPass;
	}
	
	/**
	 * Parse processes command line arguments to set plugin configuration settings like 
	 * hostname of the plugin server machine and the port that the plugin server is listening to.
	 * 
	 */
	public void parseCommandLineArguments(String[] mCmdLineArgs) throws ARException
	{
		// Reads -x host, -t port and -i install directory and skips any other argument. An empty
		// array prints usage and throws. An unresolvable -x name falls back to the local host, and
		// only failing to get the local host throws. A bad -t number is logged and leaves the port
		// unchanged. It ends by loading the ar config file, which needs the -i path.
		if (mCmdLineArgs.length > 0)
		{
			for (int i = 0; i < mCmdLineArgs.length; i++)
			{
				if ((i < mCmdLineArgs.length) && mCmdLineArgs[i].equals("-x"))
				{
					i++;
					String host = (i < mCmdLineArgs.length) ? mCmdLineArgs[i] : null;
					if (host == null || host.equals("")) {
						try
						{
							mHostID = InetAddress.getLocalHost();
						} catch (UnknownHostException uhe) {
							log.error(CatalogReader.getInstance().getMessage(8781));
							throw new ARException(2, 8781);
						}
					} else {
						try {
							mHostID = InetAddress.getByName(host);
						} catch (UnknownHostException uhe) {
							try {
								mHostID = InetAddress.getLocalHost();
							} catch (UnknownHostException uhe2) {
								log.error(CatalogReader.getInstance().getMessage(8783), uhe);
								throw new ARException(2, 8783);
							}
						}
					}
				} else if ((i < mCmdLineArgs.length) && mCmdLineArgs[i].equals("-t")) {
					i++;
					String strport = (i < mCmdLineArgs.length) ? mCmdLineArgs[i] : null;
					if (strport != null && !strport.equals("")) {
						try {
							mPort = Integer.parseInt(strport);
						} catch (NumberFormatException e) {
							log.error(CatalogReader.getInstance().getMessage(8782), e);
						}
					}
				} else if ((i < mCmdLineArgs.length) && mCmdLineArgs[i].equals("-i")) {
					// -i must be followed by a value. An existing directory is kept; any other
					// path is logged and leaves the install path empty, so no ar config file is
					// loaded.
					i++;
					String path = (i < mCmdLineArgs.length) ? mCmdLineArgs[i] : null;
					if(path != null && !path.equals("")) {
						File dir = new File(path);
						if(dir.exists() && dir.isDirectory()) {
							mInstallPath = path;
						} else {
							log.error("Invalid path for install folder " + path );
							mInstallPath = "";
						}
					} else {
						mInstallPath = "";
						log.error(CatalogReader.getInstance().getMessage(8781));
						System.out.println(CatalogReader.getInstance().getMessage(8781));
						throw new ARException(2, 8781);
					}
				} 
			}
			// Without -x, the local host identifies this server.
			if (mHostID == null)
			{
				try
				{
					mHostID = InetAddress.getLocalHost();
				} catch (UnknownHostException uhe) {
					log.error(CatalogReader.getInstance().getMessage(8781));
					throw new ARException(2, 8781);
				}
			}
		} else {
			System.out.println("Invalid command line arguments");
			printUsage();
			log.error(CatalogReader.getInstance().getMessage(8781));
			throw new ARException(2, 8781);
		}
		loadARConfigFile();
	}
	
	@SuppressWarnings("unchecked")
	public void loadARConfigFile() {
		BufferedReader reader = null;
		String path;
		File f;
		if(mInstallPath == null || mInstallPath.equals(""))
			return;
		synchronized(mARConfig) {
			mARConfig.clear();
			try {
				path = this.mInstallPath + File.separator + "conf" + File.separator + "ar.";
				path += "cfg";
				f = null;
				if(ARPluginServerConfiguration.OSNAME != null){
					if(ARPluginServerConfiguration.isWindowsOS) {
						path = this.mInstallPath + File.separator + "conf" + File.separator + "ar.";
						path += "cfg";
						f = new File(path);
					} else {
						path = this.mInstallPath + File.separator + "conf" + File.separator + "ar.";
						path += "conf";
						f = new File(path);
					}
				}
				if (f== null || !f.exists() || !f.isFile()) {
					 path = this.mInstallPath + File.separator + "conf" + File.separator + "ar.";
					 path += "cfg";
					f = new File(path);
				}
				if (f== null || !f.exists() || !f.isFile()) {
					path = this.mInstallPath + File.separator + "conf" + File.separator + "ar.";
					path += "conf";
					f = new File(path);
				}
				if(f != null && f.exists() && f.isFile()) {
					if(log.isInfoEnabled()) {
						String statusMsg = "loading config file: " + path;
						log.info(statusMsg);
					}
					reader = new BufferedReader(new FileReader(f));
					String line = null;
					// Each non-empty line is split at its first colon and both sides are trimmed;
					// lines with no colon, or with a colon at the start, are skipped. A repeated
					// key becomes a List in file order, so Key: one followed by Key: two stores a
					// list of one and two.
					while( (line = reader.readLine()) != null) {
						if(!"".equals(line)) {
							int pos = line.indexOf(':');
							if(pos > 0) {
								String key = line.substring(0,pos).trim();
								String value = line.substring(pos+1).trim();
								if(mARConfig.containsKey(key)) {
									Object item = mARConfig.get(key);
									if(item instanceof List) {
										List<String> list = (List<String>) item;
										list.add(value);
										mARConfig.put(key,item);
									} else {
										List<String> list = new ArrayList<String>();
										list.add((String)item);
										list.add(value);
										mARConfig.put(key, list);
									}
								} else {
									mARConfig.put(key, value);
								}
							}
						}
					}
				} else {
					log.error("Could not find AR config file " + path);
				}
			} catch(Throwable t) {
				log.error("Could not load AR config file ", t);
			} finally {
				if(reader != null) {
					try {
						reader.close();
					} catch(Exception t) {
						log.debug("config file can not be closes." + t.getLocalizedMessage());
					}
				}	
			}	
		}
	}
	
	@SuppressWarnings("rawtypes")
	private void setupPluginAuth() throws ARException {
		String password = null;
		if (mPluginAuth != null && !mPluginAuth.equals("")) {
			  password = mPluginAuth;
		 } else {
			Object item = getARConfigItem("Plugin-Password");
			if(item != null) {
				String value = null;
				if(!(item instanceof java.lang.String)) {
					List list = (List)item;
					for (int i = 0; i < list.size(); i++) {
						value = (String)list.get(i);
						if(value != null) {
							break;
						}
					}
				} else {
					value = (String)item;
				}
		  		if (value != null && value.length() > 0)
		  			password = value;
		  }
		}
		if (password != null) {
			if (ARPluginServerEncryptionInfo.getInstance().disableAllEncryption()) {
				mPluginPass = null;
			} else {
				mPluginPass = ARPluginServerEncryptionInfo.getInstance().toPswdString(password, "utf-8");
			}
		} else {
			mPluginPass = null;
		}
	}

	private void printUsage()
	{
		System.out.println("Usage: java ARPluginServerMain -x hostname -t portnum");
	}

	// RELOADABLE CONFIGURATIONS:
	private int mReloadDelay = ReloadDelay.getIntDefaultValue();
	
	/**
	 * mReloadDelay starts at its key default, since field initializers run at construction
	 * wherever they are declared, and initialize replaces it from the XML.
	 */
	public long getReloadDelay() {
		return mReloadDelay;
	}
	
	/**
	 * Reloads every set from the current mConfig; the caller decides by name which sets are new.
	 */
	public HashMap<String, PluginGroup> loadNewPluginGroups()
	{
		return loadPluginGroups(PluginsRoot.getKey() + PluginSet.getKey(), DEFAULT_SET_NAME);
	}
	
	/**
	 * Because mPluginNames persists, this returns only top-level Java plugins whose names were not
	 * recorded before, and it appends any new native ones to mLegacyPlugins.
	 */
	public ArrayList<ARPluginDefinition> loadNewPlugins()
	{
		String baseKey = PluginsRoot.getKey() + Plugins.getKey();
		return loadPlugins(mConfig, baseKey, baseKey);
	}

	// Configuration that are to be reloaded automatically when config file changes
	private FileChangedReloadingStrategy fcrs;
	
	/**
	 * Acts only when the reloading strategy reports a changed file. It re-reads
	 * pluginsvr_config.xml, reattaches the same strategy, discovers new plugins and then marks the
	 * reload done. Only plugins and sets are refreshed; port, thread, encryption and auth values
	 * keep their startup values. If reading fails, the error is logged and reloadingPerformed is
	 * not called.
	 */
	public synchronized void updateConfig(String[] args) 
	{
		if (mConfig.getReloadingStrategy().reloadingRequired()) {
			URL url;
			try {
				url  = Thread.currentThread().getContextClassLoader().getResource(AR_PLUGIN_SERVER_CONFIG_FILE);
				mConfig = new XMLConfiguration(url);
				// set reload strategy
				mConfig.setReloadingStrategy(fcrs);
				
				mConfig.getInt(TcpPort.getKey(), TcpPort.getIntDefaultValue());
				
				// =======================================================================
				// BELOW is where the reloadable configurations are retrieved from server
				// =======================================================================
				mConfig.configurationsAt(PluginsRoot.getKey() + Plugins.getKey());
				discoverNewPlugins(args);
				// =======================================================================
				
				mConfig.getReloadingStrategy().reloadingPerformed();
			} catch (ConfigurationException ce) {
				log.error(CatalogReader.getInstance().getMessage(8768), ce);
				System.out.println(CatalogReader.getInstance().getMessage(8768) + ce.getLocalizedMessage());
			}
		}
	}

	/**
	 * Copies mLegacyPlugins before loading, because loadPlugins appends native definitions to it
	 * directly; whatever is in the list afterwards but not in the copy is a new native plugin.
	 */
	private void discoverNewPlugins(String[] args)
	{
		ArrayList<ARPluginDefinition> newLegacyPluginDefs = new ArrayList<ARPluginDefinition>();
		List<ARPluginDefinition> oldLegacyPluginDefs = new ArrayList<ARPluginDefinition>(mLegacyPlugins);
		HashMap<String, PluginGroup> newPluginGrps = new HashMap<String, PluginGroup>();
		
		ArrayList<ARPluginDefinition> plugins = loadNewPlugins();
		HashMap<String, PluginGroup> groups = loadNewPluginGroups();
		
		// New Java plugins are appended to the kept top-level list unless an equal definition is
		// already there.
		for (ARPluginDefinition plugin: plugins) {
			if (!mTopLevelPlugins.contains(plugin))
				mTopLevelPlugins.add(plugin);
		}
		
		Set<String> keys = groups.keySet();
		// Sets are matched by name, so existing ones are left as they are and only unknown names
		// are added and passed on.
		for (String key: keys) {
			if (!mPluginGroups.containsKey(key)) {
				mPluginGroups.put(key, groups.get(key));
				newPluginGrps.put(key, groups.get(key));
			}
		}

		for (ARPluginDefinition pd : mLegacyPlugins) {
			if (!oldLegacyPluginDefs.contains(pd)) {
				newLegacyPluginDefs.add(pd);
			}
		}
		//Initialize plugin proxy
		try {
			// Native plugins go to PluginProxy first; a failure there is logged and does not stop
			// the Java plugins below.
			if (newLegacyPluginDefs.size() > 0) {
				PluginProxy.initializePluginProxy(newLegacyPluginDefs, args);		
			} 
		} catch (Exception e) {
			log.error(CatalogReader.getInstance().getMessage(8792), e);
			System.out.println(CatalogReader.getInstance().getMessage(8792) + e.getLocalizedMessage());
		}
	
		// The loader router first initializes and then instantiates the Java plugins and new sets,
		// and only when something new was found.
		if (newPluginGrps.size() > 0 || plugins.size() > 0) {
			ARPluginLoaderRouter.initializeNewJavaPlugins(plugins, newPluginGrps, args);		
			ARPluginLoaderRouter.instantiateNewJavaPlugins(plugins, newPluginGrps, args);
		}
	}
	
	/**
	 * @return the mbSupportNativePluginHost
	 */
	static boolean isNativePluginHostSupported() {
		return mbSupportNativePluginHost;
	}

	public int getNumSelectorThreads() {
		return numSelectorThreads;
	}
	
	public int getWorkQueueTaskThreshold() {
		return workQueueTaskThreshold;
	}

	public long getWorkQueueMonitorLogInterval() {
		return workQueueMonitorLogInterval;
	}

	/**
	 * Read once from the MaskingImplementation key during initialize.
	 */
	public String getMaskingImplementation() {
		return maskingImplementation;
	}
}
