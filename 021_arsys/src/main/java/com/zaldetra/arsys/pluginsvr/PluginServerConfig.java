package com.zaldetra.arsys.pluginsvr;

import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.arencrypt.ARDataKey;
import com.zaldetra.arsys.arencrypt.AREncryptionException;
import com.zaldetra.arsys.pluginsvr.encryption.ServerEncryptionInfo;
import com.zaldetra.arsys.pluginsvr.legacy.PluginProxy;
import com.zaldetra.arsys.pluginsvr.plugins.JavaPluginLoader;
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
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.configuration.ConfigurationException;
import org.apache.commons.configuration.HierarchicalConfiguration;
import org.apache.commons.configuration.XMLConfiguration;
import org.apache.commons.configuration.reloading.FileChangedReloadingStrategy;
import org.apache.log4j.Appender;
import org.apache.log4j.Logger;
import org.apache.log4j.RollingFileAppender;
import org.apache.log4j.xml.DOMConfigurator;

/**
 * This class manages the configuration file and getting/setting/storing of the
 * configuration values. This class is essentially a wrapper around the generic
 * Commons Configuration class XMLConfiguration.
 */
public class PluginServerConfig
{
	public static final String OSNAME = System.getProperty("os.name");
	public static final boolean isWindowsOS = ((PluginServerConfig.OSNAME != null)
	                && PluginServerConfig.OSNAME.substring(0, 3).equalsIgnoreCase("Win"));

	private static final String workDirName = "pluginWork";
	private static Logger logger = Logger.getLogger(PluginServerConfig.class);
	/**
	 * The instance is created during class initialization. The static fields declared below are
	 * still unset at that moment, so the constructor must not read them.
	 */
	private static PluginServerConfig instance = new PluginServerConfig();
	private static String configFileName = "pluginsvr_config.xml";
	public static String DEFAULT_SET_NAME = "NONE";

	private static String pluginSetPrefix = "PluginSet_";
	private static int pluginSetCounter = 0;
	private static String accessConfigPrefix = "userDefined";
	private XMLConfiguration config;
	private InetAddress hostAddress;
	private int port;
	private String installDir;
	private String[] cmdLineArgs;

	private int workQueueTaskThreshold;
	private long workQueueMonitorLogInterval;

	private int numCoreThreads;
	private int maxThreads;
	private long threadTimeout;
	private int numSelectorThreads;

	private String maskingImplementation;
	private int dataEncryptionKeyExpiry = 
			ServerConfigKey.DataKeyExpiry.getIntDefaultValue();
	private int publicKeyExpiry = 
			ServerConfigKey.PublicKeyExpiry.getIntDefaultValue();
	private int encryptionSecurityPolicy = 
			ServerConfigKey.EncPolicy.getIntDefaultValue();
	private int dataEncryptionAlgorithm = 
			ServerConfigKey.DataEncryptionAlg.getIntDefaultValue();
	private int publicKeyAlgorithm = 
			ServerConfigKey.PublicKeyAlg.getIntDefaultValue();
	private int numEncSessionHashentries;

	private HashMap<String, PluginGroup> configuredPluginGroups;
	private ArrayList<ARPluginDefinition> configuredPlugins;
	private ArrayList<ARPluginDefinition> nativePlugins;

	// maps a plugin name to a configuration set
	private HashMap<String, String> pluginSetOwners;

	// maps main configuration plugin name, to the counts
	private HashMap<String, Integer> pluginCounts;
	private HashMap<String, Integer> groupCounts;

	static HashMap<String, String> pluginAccessibleConfig =
			new HashMap<String, String>();

	private ConcurrentHashMap<String, Object> arConfigItems;
	private String pluginAuthConfig;
	private String pluginPassword;
	private boolean registeredWithPortMapper;
	private static boolean nativePluginHostSupported = false;
	private static boolean loadNativePluginHost = false;
	private int reloadDelay = 
			ServerConfigKey.ReloadDelay.getIntDefaultValue();
	private FileChangedReloadingStrategy reloadingStrategy;

	private boolean nativeBridgeEnabled;

	private String validationError;

	private PluginServerConfig()
	{
		installDir = "";
		registeredWithPortMapper = false;
		nativePlugins = new ArrayList<ARPluginDefinition>();
		pluginSetOwners = new HashMap<String, String>();
		pluginCounts = new HashMap<String, Integer>();
		groupCounts = new HashMap<String, Integer>();
		arConfigItems = new ConcurrentHashMap<String, Object>();
	}

	// loads the Java logger
	private void configureLogging()
	{
		URL log4jConfigFile = Thread.currentThread().getContextClassLoader()
				.getResource("log4j_pluginsvr.xml");
		if (log4jConfigFile != null)
			DOMConfigurator.configure(log4jConfigFile);

		String logFileBaseName = "";

		try {
			Appender plugLogAppender = Logger.getRootLogger().getAppender("PluginLog");
			if (plugLogAppender != null)
			{
				if (plugLogAppender instanceof RollingFileAppender)
				{
					RollingFileAppender fileAppender = (RollingFileAppender) plugLogAppender;

					String logFileName = fileAppender.getFile();
					int logIndex = logFileName.lastIndexOf(".log");
					// For example, "logs/pluginsvr.log" gives the base "logs/pluginsvr". A name
					// without ".log", or one starting with it, leaves the base empty.
					if ((logIndex > 0) && (logFileName.length() >= logIndex))
					{
						logFileBaseName = logFileName.substring(0, logIndex);
					}
				}
			}
		} catch (Throwable t) {
			// Any failure, including a null file name from the appender, falls back to an empty
			// base. The streams then go to "-stdout-<date>.log" and "-stderr-<date>.log" in the
			// working directory.
			logFileBaseName = "";
		}
		
		redirectStdStreams(logFileBaseName);
	}

	private void redirectStdStreams(String logFileBaseName)
	{
		FileOutputStream outputStream = null;
		FileOutputStream errOutputStream = null;

		// The date is taken once at startup, so the files do not roll at midnight. A restart on
		// the same day appends to the same files.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		String formattedDate = dateFormat.format(Calendar.getInstance()
				.getTime());
		String stdOutLogName = logFileBaseName + "-stdout-" + formattedDate
				+ ".log";
		String stdErrLogName = logFileBaseName + "-stderr-" + formattedDate
				+ ".log";

		try {
			File file = new File(stdOutLogName);
			if (!file.exists())
				file.createNewFile();

			outputStream = new FileOutputStream(stdOutLogName, true);
			System.setOut(new PrintStream(outputStream));
		} catch (IOException e) {
			logger.warn("Error encountered while redirecting stdout to the plugin server stdout log",
				e);
			// On failure the previous System.out stays in place.
			if (outputStream != null) {
				try {
					outputStream.close();
				} catch (IOException e1) {
					logger.debug("outputStream can not be closes."+e1.getLocalizedMessage());
				}
			}
		}

		try {
			File file = new File(stdErrLogName);
			if (!file.exists())
				file.createNewFile();

			errOutputStream = new FileOutputStream(stdErrLogName, true);
			System.setErr(new PrintStream(errOutputStream));
		} catch (IOException e) {
			logger.warn("Error encountered while redirecting stderr to the plugin server stderr log",
				e);
			if (errOutputStream != null) {
				try {
					errOutputStream.close();
				} catch (IOException e1) {
					logger.debug("errOutputStream can not be closes."+e1.getLocalizedMessage());
				}
			}
		}
	}

	/**
	 * This method configures the Java Logger then create an instance of XMLConfiguration,
	 * initialize values based on the commandline and then the configuration file.
	 * @param cmdLineArgs String array of values from the command line
	 * @throws ARException When the configuration file cannot be found or parsed in some way
	 */
	public void initialize(String[] cmdLineArgs) throws ARException
	{
		this.cmdLineArgs = cmdLineArgs;

		try {
			// Logging is configured first so that errors from the rest of startup reach the log
			// files.
			configureLogging();
			parseCommandLineArguments(cmdLineArgs);

			URL configFile = Thread.currentThread().getContextClassLoader()
				.getResource(configFileName);
			if (configFile == null)
			{
				logger.error(CatalogReader.getInstance().getMessage(8768));
				throw new ARException(2, 8768);
			}

			config = new XMLConfiguration(configFile);
			logger.info("Loading the Configuration File ::"+configFile.toString());	
			reloadingStrategy = new FileChangedReloadingStrategy();
			
			reloadDelay = config.getInt(ServerConfigKey.ReloadDelay.getKey(), ServerConfigKey.ReloadDelay.getIntDefaultValue());
	
			encryptionSecurityPolicy = config.getInt(ServerConfigKey.EncPolicy.getKey(),ServerConfigKey.EncPolicy.getIntDefaultValue());
			publicKeyAlgorithm = config.getInt(ServerConfigKey.PublicKeyAlg.getKey(),ServerConfigKey.PublicKeyAlg.getIntDefaultValue());
			publicKeyExpiry = config.getInt(ServerConfigKey.PublicKeyExpiry.getKey(),ServerConfigKey.PublicKeyExpiry.getIntDefaultValue());
			dataEncryptionAlgorithm = config.getInt(ServerConfigKey.DataEncryptionAlg.getKey(),ServerConfigKey.DataEncryptionAlg.getIntDefaultValue());
			dataEncryptionKeyExpiry = config.getInt(ServerConfigKey.DataKeyExpiry.getKey(),ServerConfigKey.DataKeyExpiry.getIntDefaultValue());

			nativeBridgeEnabled = config.getBoolean(ServerConfigKey.EnableNativeBridge.getKey(),ServerConfigKey.EnableNativeBridge.getBoolDefaultValue());
			loadThreadSettings();
			try
			{
				// The validator may return an adjusted policy. A rejected combination stops
				// startup with error 8768.
				encryptionSecurityPolicy = ARDataKey.validateNetworkDataEncConfigSetting(encryptionSecurityPolicy,
					publicKeyAlgorithm, dataEncryptionAlgorithm);
			}
			catch (AREncryptionException e)
			{
				logger.error(CatalogReader.getInstance().getMessage(e.getErrorNum()),
					e);
				throw new ARException(2, 8768,
					e.getLocalizedMessage());
			}

			// A port taken from -t in parseCommandLineArguments is kept; otherwise the configured
			// port, or its default, is used.
			if (port == 0)
				port = config.getInt(ServerConfigKey.TcpPort.getKey(),ServerConfigKey.TcpPort.getIntDefaultValue());
			pluginAuthConfig = config.getString(ServerConfigKey.PluginAuth.getKey(),ServerConfigKey.PluginAuth.getDefaultValue());

			registeredWithPortMapper = config.getBoolean(ServerConfigKey.RegPortMapper.getKey(), ServerConfigKey.RegPortMapper.getBoolDefaultValue());
			

			nativePluginHostSupported = config.getBoolean(ServerConfigKey.SupportNativePluginHost.getKey(),ServerConfigKey.SupportNativePluginHost.getBoolDefaultValue());
			loadNativePluginHost = config.getBoolean(ServerConfigKey.LoadNativePluginHost.getKey(),ServerConfigKey.LoadNativePluginHost.getBoolDefaultValue());
			// The C plug-in host is loaded only when it is also marked as supported. Otherwise the
			// request is turned off.
			if (nativePluginHostSupported == false && loadNativePluginHost == true) {
				loadNativePluginHost = false;
				logger.error("Java plug-in server does not support C plug-ins. Contact Customer Support for details.");
			}
			// Any out-of-range port falls through to the port-0 case below.
			if (port < 0 || port > 65535) 
			{
				logger.error(CatalogReader.getInstance().getMessage(8782));
				logger.error("Using portmapper for an available port");
				registeredWithPortMapper = true;
				port = 0;
			}
			// Port 0 always means registration with the port mapper, even when RegPortMapper is
			// false.
			if (port == 0) 
			{
				registeredWithPortMapper = true;
				port = 0;
				logger.info("Using portmapper for an available port");
			}
			
			maskingImplementation = config.getString(ServerConfigKey.MaskingImplementation.getKey(), ServerConfigKey.MaskingImplementation.getDefaultValue());

			String pluginsBaseName = ServerConfigKey.PluginsRoot.getKey()
					+ ServerConfigKey.Plugins.getKey();
			// This must run after loadThreadSettings and after the port range checks above.
			// Plugins then see the corrected port, which is 0 when the port mapper is used.
			publishAccessibleConfig();
			configuredPlugins = loadPlugins(config, pluginsBaseName,
					pluginsBaseName);

			// Top-level plugins are loaded first. A plugin inside a set that reuses a top-level
			// name is therefore the one that gets skipped.
			configuredPluginGroups = loadPluginGroups(ServerConfigKey.PluginsRoot.getKey()
							+ ServerConfigKey.PluginSet.getKey(), DEFAULT_SET_NAME);

			// The reload check is attached only after all values are read, so the initial parse
			// never triggers a reload. The delay is the minimum number of milliseconds between
			// file-modification checks.
			reloadingStrategy.setRefreshDelay(reloadDelay);
			reloadingStrategy.setConfiguration(config);
			config.setReloadingStrategy(reloadingStrategy);

		} catch (ConfigurationException e) {
			logger.error(CatalogReader.getInstance().getMessage(8768), e);
			throw new ARException(2, 8768,
					e.getLocalizedMessage());
		}

	}

	private void loadThreadSettings()
	{
		workQueueTaskThreshold = config.getInt(ServerConfigKey.WorkQueueTaskThreshold.getKey(), ServerConfigKey.WorkQueueTaskThreshold.getIntDefaultValue());
		workQueueMonitorLogInterval = config.getLong(ServerConfigKey.WorkQueueMonitorLogInterval.getKey(), ServerConfigKey.WorkQueueMonitorLogInterval.getLongDefaultValue());

		numCoreThreads = config.getInt(ServerConfigKey.NumCoreThreads.getKey(),ServerConfigKey.NumCoreThreads.getIntDefaultValue());
		maxThreads = config.getInt(ServerConfigKey.MaxThreads.getKey(),ServerConfigKey.MaxThreads.getIntDefaultValue());
		numSelectorThreads = config.getInt(ServerConfigKey.NumSelectorThreads.getKey(), ServerConfigKey.NumSelectorThreads.getIntDefaultValue());
		threadTimeout = config.getLong(ServerConfigKey.ExcessCoreThreadsIdleKeepAliveTimeInSecond.getKey(), ServerConfigKey.ExcessCoreThreadsIdleKeepAliveTimeInSecond.getLongDefaultValue());
		// For example, 10 core threads and a maximum of 5 give a maximum of 10. setMaxThreads and
		// setMinThreads do not repeat this adjustment.
		if( maxThreads < numCoreThreads )
		{
			maxThreads = numCoreThreads;
		}
	}
	
	//The value of following parameters can be used by plugins:
	//1. port = server listener port from where connection is initiated from clients. 
	//2. numCoreThreads = Number of server initial threads for connections.
	private void publishAccessibleConfig()
	{
		pluginAccessibleConfig.put("port", String.valueOf(port));
		pluginAccessibleConfig.put("numCoreThreads", String.valueOf(numCoreThreads));
		logger.debug("Plugin Accessible Configured Values:");
		logger.debug("port " + pluginAccessibleConfig.get("port"));
		logger.debug("numCoreThreads " + pluginAccessibleConfig.get("numCoreThreads"));
	}

	private boolean validatePlugin(PluginDefinitionNode node)
	{
		boolean error = true;
		String pluginName = node.getPluginName();
		String pluginCode = node.getPluginCode();
		String pluginFileName = node.getFileName();
		String pluginClassName = node.getClassName();

		if (pluginName == null || pluginName.equals(""))
		{
			// The first error found for a plugin is kept; loadPlugins resets the error to null
			// before each definition. An unnamed plugin passes this check only when its file name
			// has a native extension.
			validationError = (validationError != null) ? validationError : "<name/>";
			if ((pluginFileName == null)
					|| (!pluginFileName.endsWith(".dll")
							&& !pluginFileName.endsWith(".so")
							&& !pluginFileName.endsWith(".sl")
							&& !pluginFileName.endsWith(".a")))
			{

				validationError = (validationError != null) ? validationError : "<filename/>";
				return false;
			}
		}
		
		if (pluginCode == null || pluginCode.equals(""))
		{
			// The JAVA default applies only to this local check; the node keeps its original code.
			pluginCode = "JAVA";
		}
		else if (!pluginCode.equalsIgnoreCase("C") && !pluginCode.equalsIgnoreCase("JAVA"))
		{
			validationError = (validationError != null) ? validationError : "<code/>";
			return false;
		}
		

		if (pluginCode.equalsIgnoreCase("JAVA") && (pluginClassName == null || pluginClassName.equals("")))
		{
			validationError = (validationError != null) ? validationError : "<classname/>";
			return false;
		}

		if (pluginCode.equals("C") && (pluginFileName == null || pluginFileName.equals("")))
		{
			validationError = (validationError != null) ? validationError : "<filename/>";
			return false;
		}
		
		// Returns false on the first failed rule, otherwise true.
		return error;
	}

	/*
	 * Basic algorithm is to load the plugin into the list. In the event of a plugin
	 * name repeat, keep track of that count and if greater than 1, skip it instead of
	 * loading it into the list. Unnamed C plugins are stored in the Native Plugin List
	 * and excluded from the returned list
	 */	
	private ArrayList<ARPluginDefinition> loadPlugins(
			HierarchicalConfiguration config, String setExpr, String pluginKey)
	{
		ArrayList<ARPluginDefinition> list = new ArrayList<ARPluginDefinition>();

		List pluginsList = config.configurationsAt(pluginKey);
		Iterator it = pluginsList.iterator();
		while (it.hasNext())
		{
			HierarchicalConfiguration sub = (HierarchicalConfiguration) it.next();

			PluginDefinitionNode node = null;
			
			validationError = null;
			
			node = loadPluginDefinition(sub);

			if (node != null)
			{
				String name = node.getPluginName();

				// A name already recorded by any earlier call, including calls from earlier
				// reloads, raises its count and is skipped. As a result, a reload returns only
				// definitions whose names were not seen before. Unnamed C plugins are skipped only
				// when nativePlugins already holds an equal node, as judged by the node's equals.
				if (pluginSetOwners.containsKey(name))
				{
					int count = pluginCounts.get(name);
					count++;

					pluginCounts.put(name, count);

					if (((name != null) && (!name.equals(""))) || (!node.getPluginCode().equals("C")))
					{
						if (count > 1)
							continue;
					} else {
						if ((nativePlugins.contains(node)) && (count > 1))
							continue;
					}

				}

				// The first occurrence records its owning set path and resets the count to 1.
				// getPluginConfigValue later uses that path to find this plugin's node.
				pluginSetOwners.put(name, setExpr);
				pluginCounts.put(name, 1);

				// A plugin counts as native when its code is "C" in any case or its file name has
				// a native extension, but only when a file name is present. Without a file name it
				// always lands in the returned Java list.
				if ((node.getFileName() != null)
						&& ((node.getPluginCode().equalsIgnoreCase("C"))
								|| (node.getFileName().endsWith(".dll"))
								|| (node.getFileName().endsWith(".so"))
								|| (node.getFileName().endsWith(".sl")) || (node
								.getFileName().endsWith(".a"))))
				{
					nativePlugins.add(node);
				}
				else {
					list.add(node);
				}
			}
		}

		return list;

	}

	private PluginDefinitionNode loadPluginDefinition(
			HierarchicalConfiguration sub)
	{
		String pluginName = sub.getString(ServerConfigKey.PluginName.getKey());
		String pluginType = sub.getString(ServerConfigKey.PluginType.getKey());
		String pluginFileName = sub.getString(ServerConfigKey.PluginFilename.getKey());
		String pluginCode = sub.getString(ServerConfigKey.PluginCode.getKey());
		String pluginClassName = sub.getString(ServerConfigKey.PluginClassname.getKey());
		
		int version = sub
				.getInt(ServerConfigKey.PluginVersion.getKey(),
					ServerConfigKey.PluginVersion.getIntDefaultValue());

		PluginDefinitionNode node = new PluginDefinitionNode(pluginName,
				pluginFileName, pluginClassName, pluginCode, pluginType, version);

		List cfgList = new ArrayList();
		cfgList.addAll(sub.configurationsAt(ServerConfigKey.PluginClassPath.getKey()));
		if ((cfgList != null) && (cfgList.size() > 0))
		{
			ArrayList<String> locationJars = new ArrayList<String>();
			ArrayList<String> pathFolders = new ArrayList<String>();
			Iterator<HierarchicalConfiguration> cfgIter = cfgList.iterator();
			while (cfgIter.hasNext())
			{
				HierarchicalConfiguration cfg = cfgIter.next();

				// Entries typed "path" become folders and entries typed "location" become jars.
				// Other types, or a missing type, are ignored.
				String classPathType = cfg.getString("[@type]");
				String classPathPath = null;
				String classPathLocation = null;

				if ((classPathType != null) && (classPathType.equals("path")))
					classPathPath = (String) cfg.getRoot().getValue();
				else {
					if ((classPathType != null) && (classPathType.equals("location")))
					{
						classPathLocation = (String) cfg.getRoot().getValue();
					}

				}

				if (classPathPath != null)
					pathFolders.add(classPathPath);
				if (classPathLocation != null)
					locationJars.add(classPathLocation);
			}

			node.setClassPathFolders(pathFolders);
			node.setClassPathJars(locationJars);
		}

		if (!validatePlugin(node))
		{
			String streamer = node.getPluginName();
			String pluginNamePath = streamer == null ? pluginClassName
					: streamer;

			// The error names the plugin by its name, else by its class name. When the name is
			// empty, the file name is used instead.
			if ((node.getPluginName() == null) || (node.getPluginName().equals("")))
			{
				pluginNamePath = node.getFileName();
			}

			logger.error(CatalogReader.getInstance().getMessage(8769)+" "+ validationError + ": " + pluginNamePath);
			logger.error("Not Loading the Plugin:"+pluginNamePath);
			return null;
		}

		return node;
	}

	
	/*
	 * This method is called to parse the plugin config list. Algorithm is that we
	 * iterate over the xml file looking for PluginSets, and adding them to the list
	 * if they have not already been added, keeping track of the counts per set name.
	 * An unnamed plugin set gets a generated name. Plugins within the sets
	 * are recursively looked for.
	 */
	private HashMap<String, PluginGroup> loadPluginGroups(String fullName,
			String members)
	{
		List pluginLists = config.configurationsAt(fullName);
		HashMap<String, PluginGroup> hashTable = new HashMap<String, PluginGroup>();
		int setIndex = -1;

		Iterator nIt = pluginLists.iterator();
		while (nIt.hasNext())
		{
			HierarchicalConfiguration node = (HierarchicalConfiguration) nIt.next();
			setIndex++;

			String name = node.getString("[@name]");

			if (name == null)
			{
				// Unnamed sets become "PluginSet_0", "PluginSet_1" and so on. The counter is never
				// reset, so on a reload the same unnamed set gets a new name and counts as a new
				// group.
				name = pluginSetPrefix + pluginSetCounter++;
			}

			// Names repeat within one call only. The first occurrence is kept with count 1, the
			// second is skipped silently with count 2, and from the third on a warning is logged.
			if (hashTable.containsKey(name))
			{
				int count = groupCounts.get(name);
				count++;

				groupCounts.put(name, count);
				if (count > 2)
				{
					logger.warn(CatalogReader.getInstance().getMessage(8771)+" "+name);
				}
				continue;
			}

			// The Plugins key is used without its first character because this lookup is relative
			// to the set node, not the root.
			ArrayList sets = loadPlugins(node, fullName + ServerConfigKey.Plugins.getKey(),
					ServerConfigKey.Plugins.getKey().substring(1));

			// This lookup runs against the root configuration with the deeper path, indexed to
			// this set, so each set collects only its own children.
			HashMap groups = loadPluginGroups(fullName + "(" + setIndex + ")"
					+ ServerConfigKey.PluginSet.getKey(), name);
			PluginDefinitionSet p = new PluginDefinitionSet(members, groups, sets);
			List cfgList = node.configurationsAt(ServerConfigKey.PluginClassPath.getKey());
			if ((cfgList != null) && (cfgList.size() > 0))
			{
				ArrayList<String> locationJars = new ArrayList<String>();
				ArrayList<String> pathFolders = new ArrayList<String>();
				Iterator cfgIter = cfgList.iterator();

				while (cfgIter.hasNext())
				{
					HierarchicalConfiguration cfg = (HierarchicalConfiguration) cfgIter.next();

					String classPathType = cfg.getString("[@type]");
					String classPathPath = null;
					String classPathLocation = null;

					if ((classPathType != null)
							&& (classPathType.equals("path")))
						classPathPath = (String) cfg.getRoot().getValue();
					else {
						if ((classPathType != null) && (classPathType.equals("location")))
						{
							classPathLocation = (String) cfg.getRoot().getValue();
						}
					}

					if (classPathPath != null)
						pathFolders.add(classPathPath);
					if (classPathLocation != null)
						locationJars.add(classPathLocation);
				}

				p.setClassPathFolders(pathFolders);
				p.setClassPathJars(locationJars);
			}
			hashTable.put(name, p);
			groupCounts.put(name, 1);
		}

		return hashTable;
	}

	/*
	 * Returns the only instance of this Singleton class. <p>
	 * It is assumed that the initialize(String[] args) method has been called prior to this one.
	 * @return Instance of this class.
	 */	
	public static PluginServerConfig getInstance()
	{
		// The instance always exists, but every value keeps its constructor default until
		// initialize has run.
		return instance;
	}

	/**
	 * The configuration of the plugin server that runs the plugins, when it keeps its own
	 * (the plugin server's ARPluginServerConfiguration, with its central configuration): the
	 * plugins' configuration items (ARPluginContext) are then read and written there.
	 */
	public interface Server {
		String getConfigValue(String pluginName, String key);

		void setConfigValue(String pluginName, String key, Object value);

		void saveConfiguration();

		String getARConfigEntry(String key);
	}

	private static volatile Server server;

	/** Names the running plugin server's configuration, which then answers for this one. */
	public static void setServer(Server running) {
		server = running;
	}

	/* These two methods allow Java plugins to get at config values set by the
	 * command line args to ARPluginServerMain or by specifcally setting them in
	 * the pluginsvr_config.xml file.
	 */
	public static boolean getLoadNativePluginhost() {
		// The C plug-in host stays off unless it is also supported, even if loadNativePluginHost
		// was set elsewhere.
		if ((nativePluginHostSupported == false) && (loadNativePluginHost == true)) {
			loadNativePluginHost = false;
		}
		return loadNativePluginHost;
	}
	public String[] getCmdLineArgs() {
		return cmdLineArgs;
	}

	/*
	 * Grabs the configuration value for the given pluginName and key. If the pluginName
	 * is null, then it searches the pluginAccessibleConfig hash table for static values.
	 * If pluginName is not null then it is used to attempt to retrieve the value from the
	 * configurationXML. If key is null then it cannot do anything so it returns null.
	 * @param pluginName Name of the plugin for which to get the configuration value
	 * @param key Effectively the name of the value to retrieve
	 * @return Configuration value for given pluginName and key
	 */	
	public String getConfigValue(String pluginName, String key) {
		if (server != null)
			return server.getConfigValue(pluginName, key);
		// Returns null when the key is null, and also when the value is not found.
		String ret = null;
		if ((pluginName == null) && (key != null))
			ret = getAccessibleConfig(key);
		else if ((pluginName != null) && (key != null)) {
			ret = getPluginConfigValue(pluginName, key);
		}

		return ret;
	}

	/*
	 * Grabs the configuration value for the given key, searching the static configuration.
	 * 
	 * @param key Effectively the name of the value to retrieve
	 * @return Configuration value for given key
	 */	
	private String getAccessibleConfig(String key) {
		String ret = null;
		if ((key != null) && (pluginAccessibleConfig.containsKey(key)))
			ret = pluginAccessibleConfig.get(key);
		return ret;
	}

	private synchronized String getPluginConfigValue(String pluginName, String key)
	{
		String ret = null;
		if ((pluginName != null) && (key != null))
		{
			// The owner path can match plugin nodes in several sibling sets. The first node with
			// this name wins, and its value is read under "userDefined.<key>".
			String setName = pluginSetOwners.get(pluginName);
			if ((setName != null) && (!setName.equals("")))
			{
				List nodeList = config.configurationsAt(setName);
				Iterator nIt = nodeList.iterator();
				while (nIt.hasNext())
				{
					HierarchicalConfiguration node = (HierarchicalConfiguration) nIt.next();

					String name = node.getString(ServerConfigKey.PluginName.getKey());
					if ((name != null) && (name.equals(pluginName)))
					{
						ret = node.getString(accessConfigPrefix + "." + key);
						break;
					}
				}
			}
		}

		return ret;
	}

	/*
	 * Sets a generic object (not just String) value in the configuration; saveConfiguration persists it.
	 * @param pluginName Name of the plugin for which we are assigning the value
	 * @param key The name of the value being set
	 * @param value The object being set at that value
	 */	
	public synchronized void setConfigValue(String pluginName, String key, Object value)
	{
		if (server != null) {
			server.setConfigValue(pluginName, key, value);
			return;
		}
		// Only the in-memory configuration changes; saveConfiguration writes it to the file.
		// Unknown plugin names and null arguments are ignored.
		if ((pluginName != null) && (key != null))
		{
			String setName = pluginSetOwners.get(pluginName);
			if ((setName != null) && (!setName.equals("")))
			{
				List nodeList = config.configurationsAt(setName);
				Iterator nIt = nodeList.iterator();
				while (nIt.hasNext())
				{
					HierarchicalConfiguration node = (HierarchicalConfiguration) nIt.next();

					String name = node.getString(ServerConfigKey.PluginName.getKey());
					if ((name != null) && (name.equals(pluginName)))
					{
						StringBuffer sb = new StringBuffer();

						// For example, "timeout" is stored as "userDefined.timeout". A key already
						// starting with the prefix is used unchanged, but getPluginConfigValue
						// always adds the prefix.
						if (!(key.startsWith(accessConfigPrefix)))
						{
							sb.append(accessConfigPrefix + ".");
							sb.append(key);
						} else {
							sb.append(key);
						}
						node.setProperty(sb.toString(), value);
						break;
					}
				}
			}
		}

	}

	/*
	 * Attempts to update the underlying XMLConfig file with current values.
	 */	
	public synchronized void saveConfiguration()
	{
		if (server != null) {
			server.saveConfiguration();
			return;
		}
		try {
			config.save();
		} catch (ConfigurationException e) {
			logger.warn(CatalogReader.getInstance().getMessage(8769), e);
		}
	}
				
	public long getThreadTimeout() {
		return threadTimeout;
	}
	
	public int getPort()
	{
		return port;
	}

	/**
	 * hostAddress is set only by parseCommandLineArguments. Before that runs, this call fails.
	 */
	public String getHostName()
	{
		return hostAddress.getHostName();
	}

	public InetAddress getHostID()
	{
		return hostAddress;
	}
		
	public int getNumCoreThreads() {
		return numCoreThreads;
	}

	public int getMaxThreads()
	{
		return maxThreads;
	}

	/*
	 * Plugins considered Java Plugins (don't have dll/so/a/sl in their filenames and are not specified to be of type code C).
	 * @return ArrayList of Java Plugin definitions
	 */	
	public ArrayList<ARPluginDefinition> getConfiguredPlugins() {
		return configuredPlugins;
	}

	/*
	 * Plugins considered Native Plugins (have dll/so/a/sl in their filenames or are specified to be of type code C).
	 * @return ArrayList of Native Plugin definitions
	 */		
	public ArrayList<ARPluginDefinition> getNativePlugins() {
		return nativePlugins;
	}

	/*
	 * This method of loading groups, handles nested plugin groups as well, In a sense searching all configured PluginSet blocks.
	 * Map is returned because we allow for nesting and thus for numbering of Plugin Set blocks and break that up correctly.
	 * @return HashMap keys = group name currently, values = list of plugins within set.
	 */	
	public HashMap<String, PluginGroup> getConfiguredPluginGroups() {
		return configuredPluginGroups;
	}

	/*
	 * This property indicates whether the plugin server has opted to to search for an available ephemeral port or not. 
	 * If the port property in config.xml is set to 0 then this will be set to true
	 * @return true if the plugin server is registered with the port mapper.
	 */
	public boolean isRegisteredWithPortMapper() {
		return registeredWithPortMapper;
	}

	/*
	 * Setter for maxThreads variable. Only the max is used.
	 * @param workers number of worker threads. -unused.
	 * @param numThreads number of maximum threads.
	 */	
	public void setMaxThreads(int workers, int numThreads) {
		maxThreads = numThreads;	
	}

	/*
	 * Setter for minThreads variable. This is the number of core threads in the executor thread pool
	 * @param workers number of worker threads. -unused.
	 * @param numThreads number of core threads.
	 */	
	public void setMinThreads(int workers, int numThreads) {
		numCoreThreads = numThreads;	
	}

	public int getDataEncryptionKeyExpiry() {
		return dataEncryptionKeyExpiry;
	}

	public int getPublicKeyExpiry() {
		return publicKeyExpiry;
	}

	public int getEncryptionSecurityPolicy() {
		return encryptionSecurityPolicy;
	}

	public int getDataEncryptionAlgorithm() {
		return dataEncryptionAlgorithm;
	}

	public int getPublicKeyAlgorithm() {
		return publicKeyAlgorithm;
	}

	public int getNumEncSessionHashentries() {
		return numEncSessionHashentries;
	}

	public boolean isNativeBridgeEnabled() {
		return nativeBridgeEnabled;
	}

	/**
	 * For example, "/opt/ar" and "/opt/ar/" both give "/opt/ar/pluginWork". An empty install
	 * directory gives "/pluginWork" on Unix.
	 */
	public String getWorkingDirectory() {
		if (installDir.endsWith(File.separator)) {
			return installDir + workDirName;
		}
		else return installDir + File.separator + workDirName;
	}

	/**
	 * Repeated keys are joined with a trailing semicolon each: values "a" and "b" give "a;b;". A
	 * single value is returned without one.
	 */
	public String getARConfigEntry(String key) {
		if (server != null)
			return server.getARConfigEntry(key);
		StringBuffer data = new StringBuffer("");
		Object obj = arConfigItems.get(key);
		if (obj == null) return null;

		if (obj instanceof List) {
			List tmplist = (List) obj;
			for (int i = 0; i < tmplist.size(); i++) {
				data.append((String) tmplist.get(i));
				data.append(";");
			}
		}
		else {
			data.append((String) obj);
		}

		return data.toString();	
	}

	public Object getARConfigItem(String key) {
		return arConfigItems.get(key);
	}

	public String getPluginPassword() {
		return pluginPassword;
	}
	
	/*
	 * Processes the arg lists for arguments the plugin server might use.
	 */
	public void parseCommandLineArguments(String[] args) throws ARException {
		// -x takes a host, -t a port and -i the install folder; each consumes the following
		// argument. Unknown arguments are ignored.
		String portString;
		if (args.length > 0) {
			for (int i = 0; i < args.length; i++) {
				if ((i < args.length) && (args[i].equals("-x"))) {
					i++;
					String hostNameorIP = (i < args.length) ? args[i] : null;
					// A missing or empty host falls back to the local host.
					if ((hostNameorIP == null) || (hostNameorIP.equals("")))
					{
						try {
							hostAddress = InetAddress.getLocalHost();
						} catch (UnknownHostException e) {
							logger.error(CatalogReader.getInstance().getMessage(8781));
							throw new ARException(2, 8781);
						}
					}
					else
					{
						try {
							hostAddress = InetAddress.getByName(hostNameorIP);
						} catch (UnknownHostException e) {
							// An unresolvable host also falls back to the local host, and startup
							// fails only when that fails too.
							try {
								hostAddress = InetAddress.getLocalHost();
							} catch (UnknownHostException e1) {
								logger.error(CatalogReader.getInstance().getMessage(8783), e);
								throw new ARException(2, 8783);
							}
						}
					}
				}
				else if ((i < args.length) && (args[i].equals("-t")))
				{
					i++;
					portString = (i < args.length) ? args[i] : null;
					if ((portString != null) && (!portString.equals("")))
					{
						try
						{
							port = Integer.parseInt(portString);
						}
						catch (NumberFormatException nfe)
						{
							// A non-numeric port is logged, and the port keeps its previous value.
							logger.error(CatalogReader.getInstance().getMessage(8782), nfe);
						}
					}
				}
				else if ((i < args.length) && (args[i].equals("-i")))
				{
					i++;
					String tmpPath = (i < args.length) ? args[i] : null;
					if ((tmpPath == null) || (tmpPath.equals("")))
					{
						installDir = "";

						logger.error(CatalogReader.getInstance().getMessage(8781));
						throw new ARException(2, 8781);
					}
					else {
						File chkPath = new File(tmpPath);
						if ((chkPath.exists()) && (chkPath.isDirectory()))
							installDir = tmpPath;
						else {
							logger.error("Invalid path for install folder " + tmpPath);

							// A nonexistent folder clears the install folder, so the AR config
							// file is not read.
							installDir = "";
						}
					}
				}
			}
			if (hostAddress == null) {
				try {
					hostAddress = InetAddress.getLocalHost();
				} catch (UnknownHostException e) {
					logger.error(CatalogReader.getInstance().getMessage(8781));
					throw new ARException(2, 8781);
				}

			}
			// The AR config file is read last because it depends on the install folder given by
			// -i.
			loadARConfigFile();
		}
		else {
			logger.error("Invalid command line arguments");
			printUsage();
			logger.error(CatalogReader.getInstance().getMessage(8781));
			throw new ARException(2, 8781);
		}
	}
	
	/*
	 * Attempts to open the ar.conf(ig) file for the AR System instance to get information for plugin passwords.
	 */
	public void loadARConfigFile() {

		if ((installDir != null) && (!installDir.equals("")))
		{
			BufferedReader br = null;
			String loadMessage = null;
			// Clearing and refilling happen under the map's lock so that concurrent reloads do not
			// interleave. Readers such as getARConfigItem do not take this lock and may see a
			// partly filled map.
			synchronized (arConfigItems) {
				arConfigItems.clear();
				try {
					String fileName =
							installDir + File.separator + "conf" + File.separator + "ar.";

					String computedFileName = fileName + "cfg";

					File arConfigFile = null;
					// Windows tries ar.cfg first and other systems try ar.conf first; each then
					// falls back to ar.cfg and finally ar.conf.
					if (PluginServerConfig.OSNAME != null) {
						if (isWindowsOS == true) {
							computedFileName = fileName + "cfg";
							arConfigFile = new File(computedFileName);
						} else {
							computedFileName = fileName + "conf";
							arConfigFile = new File(computedFileName);
						} 
					}
					if ((arConfigFile == null) || !(arConfigFile.exists()) || !(arConfigFile.isFile())) {
						computedFileName = fileName + "cfg";
						arConfigFile = new File(computedFileName);
					}

					if ((arConfigFile == null) || !(arConfigFile.exists()) || !(arConfigFile.isFile())) {
						computedFileName = fileName + "conf";
						arConfigFile = new File(computedFileName);
					}
			
					if ((arConfigFile != null) && arConfigFile.exists()
							&& arConfigFile.isFile())
					{
						if (logger.isInfoEnabled()) {
							loadMessage = "loading config file: " + computedFileName;
							logger.info(loadMessage);
						}
						br = new BufferedReader(new FileReader(arConfigFile));

						String input = null;
						
						while ((input = br.readLine()) != null)
						{
							if (!"".equals(input))
							{
								// The line is split at its first colon: "Key: a:b" gives key "Key"
								// and value "a:b". Lines without a colon, or starting with one,
								// are skipped.
								int indexofColon = input.indexOf(':', 0);
								if (indexofColon > 0) {
									String key = input.substring(0, indexofColon)
											.trim();
									String value = input
											.substring(indexofColon + 1).trim();
									// A repeated key turns into a list holding its values in file
									// order.
									if (arConfigItems.containsKey(key)) {
										Object tmpVal = arConfigItems.get(key);
										if (tmpVal instanceof List) {
											((List) tmpVal).add(value);
											arConfigItems.put(key, tmpVal);
										}
										else {
											ArrayList newList = new ArrayList();
											newList.add(tmpVal);
											newList.add(value);
											arConfigItems.put(key, newList);
										}
									}
									else {
										arConfigItems.put(key, value);
									}
								}

							}

						}
					} else {
						logger.error("Could not find AR config file "+computedFileName);
					}
				}
				catch (Throwable e) {
					// Read errors are logged only, and any entries read before the error remain.
					logger.error("Could not load AR config file ", e);
				} finally {
					try {
						if (br != null)
							br.close();
					} catch (Exception e)
					{
						logger.debug("config file can not be closes."
							+ e.getLocalizedMessage());
					}
				}
			}
		}

		return;
	}

	/*
	 * Called when trying to decrypt the password. If the plugin-auth key is listed in the config.xml file that is used as the key.
	 * Otherwise, attempt to get the Plugin-Password entry from the ar.cfg/conf file.
	 * 
	 * @Throws ARException
	 */
	void setupPluginAuth() throws ARException {
		String keyText = null;

		// A plugin-auth value in the XML configuration takes precedence over Plugin-Password in
		// the AR config file.
		if ((pluginAuthConfig != null) && (!pluginAuthConfig.equals(""))) {
			keyText = pluginAuthConfig;
		}
		else {
		
			Object tmpName = getARConfigItem("Plugin-Password");
			String tmpStringText = null;
			if (tmpName != null) {
				if (!(tmpName instanceof String)) {
					// For a repeated Plugin-Password, the first entry is used. An empty value
					// leaves no key.
					List tmpList = (List) tmpName;
					for (int i = 0; i < tmpList.size(); i++) {
						tmpStringText = (String) tmpList.get(i);
						if (tmpStringText != null) {
							break;
						}
					}
				}
				else {
					tmpStringText = (String) tmpName;
				}

				if ((tmpStringText != null) && (tmpStringText.length() > 0)) {
					keyText = tmpStringText;
				}
			}
		}

		if (keyText != null) {
			// Under the Sparc policy no password is kept, even when a key exists.
			if (ServerEncryptionInfo.getInstance().isSparcPolicy() == true) {
				pluginPassword = null;
			}
			else {
				pluginPassword = ServerEncryptionInfo.getInstance().decryptPassword(keyText, "utf-8");
			}
		}
		else {
			pluginPassword = null;
		}

	}

	/*
	 * This is to print usage to log when the command line arguments are incorrect
	 */
	private void printUsage() {
		logger.error("Usage: java ARPluginServerMain -x hostname -t portnum");
	}

	public long getReloadDelay() {
		return reloadDelay;
	}

	/**
	 * Groups are rebuilt from the current config. Names already seen are skipped in loadPlugins,
	 * so only new plugins appear in them.
	 */
	public HashMap<String, PluginGroup> loadNewPluginGroups() {
		return loadPluginGroups(ServerConfigKey.PluginsRoot.getKey()
				+ ServerConfigKey.PluginSet.getKey(), DEFAULT_SET_NAME);
	}

	public ArrayList<ARPluginDefinition> loadNewPlugins() {
		String pluginsSet = ServerConfigKey.PluginsRoot.getKey()
				+ ServerConfigKey.Plugins.getKey();

		return loadPlugins(config, pluginsSet, pluginsSet);
	}

	/**
	 * Only plugins and sets are reapplied. Port, thread and encryption values read in initialize
	 * keep their startup values. Because the method is synchronized on this object, the swap of
	 * config cannot interleave with the other synchronized accessors.
	 */
	public synchronized void updateConfig(String[] cmdLineArgs)
	{
		if(config.getReloadingStrategy().reloadingRequired())
		{
			try
			{
				config = new XMLConfiguration(Thread.currentThread()
						.getContextClassLoader().getResource(configFileName));
				config.setReloadingStrategy(reloadingStrategy);

				config.getInt(ServerConfigKey.TcpPort.getKey(),ServerConfigKey.TcpPort.getIntDefaultValue());
				String pluginSet  = ServerConfigKey.PluginsRoot.getKey()+ ServerConfigKey.Plugins.getKey(); 	
				config.configurationsAt(pluginSet);
				applyReloadedPlugins(cmdLineArgs);
				// This records the file's new modification time so the same change is not applied
				// again. It is reached only when the new configuration parsed without error.
				config.getReloadingStrategy().reloadingPerformed();	
				
			}
			catch (ConfigurationException e)
			{
				logger.error(CatalogReader.getInstance().getMessage(8768), e);
			}
		}
	}

	private void applyReloadedPlugins(String[] cmdLineArgs)
	{
		ArrayList<ARPluginDefinition> newJavaPlugins = new ArrayList<ARPluginDefinition>();
		ArrayList<ARPluginDefinition> newNativePlugins = new ArrayList<ARPluginDefinition>();	
		List<ARPluginDefinition> oldNativePlugins = new ArrayList<ARPluginDefinition>();
		HashMap<String, PluginGroup> oldPluginGroups = new HashMap<String, PluginGroup>();
		HashMap<String, PluginGroup> newPluginGroups = new HashMap<String, PluginGroup>();

		// The snapshot must be taken before loadNewPlugins and loadNewPluginGroups run, because
		// those calls append to nativePlugins in place. Comparing against the snapshot is the only
		// way the loop below can tell which native definitions this reload added.
		oldNativePlugins = new ArrayList<ARPluginDefinition>(nativePlugins);
		ArrayList<ARPluginDefinition> javaPlugins_all = loadNewPlugins();

		HashMap<String, PluginGroup> newGroups = loadNewPluginGroups();

		String key = null;
		Iterator keysIter = null;

		// find new java plugins
		for (ARPluginDefinition javaPlugin : javaPlugins_all)
		{
			// Additions only, matched by equals. Definitions removed from the file stay
			// configured.
			if (!configuredPlugins.contains(javaPlugin))
			{
				configuredPlugins.add(javaPlugin);
			}
		}

		// find new plugin groups
		keysIter = newGroups.keySet().iterator();
		while (keysIter.hasNext())
		{
			key = (String) keysIter.next();
			if (!configuredPluginGroups.containsKey(key))
			{
				configuredPluginGroups.put(key, newGroups.get(key));
				newPluginGroups.put(key, newGroups.get(key));
			}
		}

		// find new Native Plugins
		for (ARPluginDefinition nativePlugin : nativePlugins)
		{
			if (!oldNativePlugins.contains(nativePlugin))
			{
				newNativePlugins.add(nativePlugin);
			}
		}

		try
		{
			// A failure here is logged, and the Java plugin step below still runs.
			if (newNativePlugins.size() > 0)
			{
				PluginProxy.initializePluginProxy(newNativePlugins,
						cmdLineArgs);
			}
		} catch (Exception e) {
			logger.error(CatalogReader.getInstance().getMessage(8792), e);
		}

		// The whole reloaded Java list is passed along, not only the entries just appended to
		// configuredPlugins.
		if ((newPluginGroups.size() > 0) || (javaPlugins_all.size() > 0))
		{
			JavaPluginLoader.initializeNewJavaPlugins(javaPlugins_all, newPluginGroups,
					cmdLineArgs);
			JavaPluginLoader.instantiateNewJavaPlugins(javaPlugins_all, newPluginGroups,
					cmdLineArgs);
		}
	}

	static boolean isNativePluginHostSupported()
	{
		return nativePluginHostSupported;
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
	public String getMaskingImplementation()
	{
		return maskingImplementation;
	}
};
