/*
 * Loads and holds the plugin server's settings in one shared instance, created eagerly, which
 * initialize must fill before most getters return useful values. initialize first sets up log4j
 * and sends stdout and stderr into the plugin log file. It then reads the command-line flags,
 * which also load the key:value lines of the AR install's config file, and then reads the XML
 * config found on the class path; a port or charset given on the command line wins over the XML
 * one. Plugin definitions are checked, then split into plugins kept per top-level list or per
 * nested group and native plugins gathered in one shared list. Per-plugin values can later be
 * read, changed and saved back to the XML through the name-to-path map filled while loading.
 */
package com.zaldetra.arsys.pluginsvr;

import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.artranscode.ARCharSet;
import com.zaldetra.arsys.pluginsvr.encrypt.ARPluginServerEncryptionInfo;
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
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.configuration.ConfigurationException;
import org.apache.commons.configuration.HierarchicalConfiguration;
import org.apache.commons.configuration.XMLConfiguration;
import org.apache.log4j.Appender;
import org.apache.log4j.Logger;
import org.apache.log4j.RollingFileAppender;
import org.apache.log4j.xml.DOMConfigurator;

/**
 * This class is responsible for loading all configuration for the plugin server. It loads server plugins, group plugins, plugin jvm configuration and
 * various other server specific information.
 *
 */
public class ARPluginServerConfiguration
{
	private static final String PLUGIN_SERVER_WORKING_DIRECTORY = "pluginWork";

	/**
	 * Static and declared before theInstance, so it already exists when the eager instance is
	 * built during class initialization.
	 */
	private static Logger log = Logger.getLogger(ARPluginServerConfiguration.class);

	/**
	 * The loaded XML tree; initialize sets it, and getConfigValue, setConfigValue and
	 * saveConfiguration keep working on this same object afterwards.
	 */
	private XMLConfiguration mConfig;
	/**
	 * Built when the class is initialized, so getInstance never returns null, but every field set
	 * by initialize stays at its default until initialize runs.
	 */
	private static ARPluginServerConfiguration theInstance = new ARPluginServerConfiguration();
	private InetAddress mHostID;
	/**
	 * Zero means no usable port was chosen; initialize then keeps it at zero and turns on
	 * port-mapper registration.
	 */
	private int mPort;
	private String mInstallPath;
	/**
	 * Stays null until the --unicode flag or initialize sets it; initialize leaves a value set by
	 * the command line untouched.
	 */
	private String mCharSet;

	private static String AR_PLUGIN_SERVER_CONFIG_FILE = "pluginsvr_config.xml";
	public static String DEFAULT_SET_NAME = "NONE";
	private static String SET_NAME_PREFIX = "PluginSet_";
	/**
	 * Static, so generated group names keep counting across every loadPluginGroups call in the
	 * process: PluginSet_0, PluginSet_1, and so on.
	 */
	private static int SETCOUNT = 0;
	private static String AR_PLUGIN_USER_DEFINED_TAG = "userDefined";

	/**
	 * Kept as the same array passed to initialize and handed back as-is by getCmdLineArgs.
	 */
	private String[] mCmdLineArgs;

	private int mThreadTimeout = 10000; // default thread life time
	private int mMinThreads = 2; // default minimum number of threads
	private int mMaxThreads = 5; // default maximum number of threads
	private int mDataEncryptionKeyExpiry = ARPluginServerConfigKey.DataKeyExpiry.getIntDefaultValue();
	private int mPublicKeyExpiry = ARPluginServerConfigKey.PublicKeyExpiry.getIntDefaultValue();
	private int mEncryptionSecurityPolicy = ARPluginServerConfigKey.EncPolicy.getIntDefaultValue();
	private int mDataEncryptionAlgorithm = ARPluginServerConfigKey.DataEncryptionAlg.getIntDefaultValue();
	private int mPublicKeyAlgorithm = ARPluginServerConfigKey.PublicKeyAlg.getIntDefaultValue();
	/**
	 * Nothing in this class assigns it, so getNumEncSessionHashentries returns the int default of
	 * zero.
	 */
	private int mNumEncSessionHashentries;

	/**
	 * Top-level groups keyed by name; each PluginGroup holds its own subgroups, so deeper levels
	 * are reached through this map.
	 */
	private HashMap<String, PluginGroup> mPluginGroups;
	private ArrayList<ARPluginDefinition> mTopLevelPlugins;
	/**
	 * Shared by every loadPlugins call, so native plugins declared inside groups also end up here,
	 * not in their group.
	 */
	private ArrayList<ARPluginDefinition> mLegacyPlugins; // for backward compatibility with c plugins

	/**
	 * Plugin name to the absolute config path it was loaded from; filled across top-level and
	 * group loading, and read by getConfigValue and setConfigValue to find the plugin node again.
	 */
	private HashMap<String, String> mPluginNames;
	/**
	 * How many times each plugin name has been seen; a third sighting or more makes loadPlugins
	 * log an error.
	 */
	private HashMap<String, Integer> mPluginCount;
	/**
	 * Same idea for group names, kept across all nesting levels even though duplicate checks look
	 * only at one level's map.
	 */
	private HashMap<String, Integer> mGroupCount;
	/**
	 * Entries from the AR config file: a String for a key seen once, an ArrayList of Strings for a
	 * key seen more than once.
	 */
	private HashMap mARConfig;
	private String mPluginAuth;
	private String mPluginPass;

	private boolean mbRegPortMapper;
	private boolean mbLoadNativePluginHost;

	/**
	 * Private so only the static instance exists; it sets up the collections that parsing and
	 * loading add to, leaving settings from files to initialize.
	 */
	private ARPluginServerConfiguration()
	{
		mInstallPath = "";
		mbLoadNativePluginHost = true;
		mbRegPortMapper = false;
		mLegacyPlugins = new ArrayList<ARPluginDefinition>();
		mPluginNames = new HashMap<String, String>();
		mPluginCount = new HashMap<String, Integer>();
		mGroupCount = new HashMap<String, Integer>();
		mARConfig = new HashMap();
	}

	/**
	 * Configures log4j from log4j_pluginsvr.xml on the class path when it is there, then, if the
	 * root logger has a rolling-file appender named PluginLog with a file set, points stdout and
	 * stderr at that file in append mode.
	 */
	private void initializeLogging()
	{
		URL url = Thread.currentThread().getContextClassLoader().getResource("log4j_pluginsvr.xml");
		if (url != null)
		{
			DOMConfigurator.configure(url);
		}

		Logger root = Logger.getRootLogger();
		Appender app = root.getAppender("PluginLog");

		if (app instanceof RollingFileAppender)
		{
			String fileName = ((RollingFileAppender) app).getFile();
			PrintStream outPrintStream = null;
			PrintStream errPrintStream = null;
			if (fileName != null)
			{
				try
				{
					File logFile = new File(fileName);
					// The file is created ahead of time so the append streams below open even
					// before log4j has written anything.
					if (!logFile.exists())
						logFile.createNewFile();
					FileOutputStream outOutputStream = new FileOutputStream(fileName, true);
					outPrintStream = new PrintStream(outOutputStream);
					FileOutputStream errOutputStream = new FileOutputStream(fileName, true);
					errPrintStream = new PrintStream(errOutputStream);
					// Two separate append streams to one file, one for stderr and one for stdout;
					// an IOException leaves the original streams in place and is only logged.
					System.setErr(errPrintStream);
					System.setOut(outPrintStream);
				}
				catch (IOException e)
				{
					log.warn("Error encountered while redirecting stdout and stderr to the plugin log", e);
				}
			}

		}
	}

	/**
	 * Order matters here: the command line is parsed before the XML so its port and charset win,
	 * and setupPluginAuth runs last because it needs both the XML value and the AR config file
	 * that parsing loaded.
	 */
	public void initialize(String[] args) throws ARException
	{
		mCmdLineArgs = args;
		try
		{
			initializeLogging();
			parseCommandLineArguments(args);

			URL url = Thread.currentThread().getContextClassLoader().getResource(AR_PLUGIN_SERVER_CONFIG_FILE);
			// The XML must be on the class path; without it the server cannot start, so this is
			// reported on the log, on stdout and as an ARException.
			if (url == null)
			{
				log.error(CatalogReader.getInstance().getMessage(8768));
				System.out.println(CatalogReader.getInstance().getMessage(8768));
				throw new ARException(2, 8768);
			}
			mConfig = new XMLConfiguration(url);
			mConfig.load();
			// get security related properties
			mEncryptionSecurityPolicy = mConfig.getInt(ARPluginServerConfigKey.EncPolicy.getKey(), ARPluginServerConfigKey.EncPolicy.getIntDefaultValue());
			mPublicKeyAlgorithm = mConfig.getInt(ARPluginServerConfigKey.PublicKeyAlg.getKey(), ARPluginServerConfigKey.PublicKeyAlg.getIntDefaultValue());
			mPublicKeyExpiry = mConfig.getInt(ARPluginServerConfigKey.PublicKeyExpiry.getKey(), ARPluginServerConfigKey.PublicKeyExpiry.getIntDefaultValue());
			mDataEncryptionAlgorithm = mConfig.getInt(ARPluginServerConfigKey.DataEncryptionAlg.getKey(), ARPluginServerConfigKey.DataEncryptionAlg.getIntDefaultValue());
			mDataEncryptionKeyExpiry = mConfig.getInt(ARPluginServerConfigKey.DataKeyExpiry.getKey(), ARPluginServerConfigKey.DataKeyExpiry.getIntDefaultValue());
			// Only when no usable -t port was parsed; e.g. "-t 9999" keeps 9999 and the XML
			// TcpPort is never read.
			if (mPort == 0)
				mPort = mConfig.getInt(ARPluginServerConfigKey.TcpPort.getKey(), ARPluginServerConfigKey.TcpPort.getIntDefaultValue());
			mPluginAuth = mConfig.getString(ARPluginServerConfigKey.PluginAuth.getKey(), ARPluginServerConfigKey.PluginAuth.getDefaultValue());

			mbRegPortMapper = mConfig.getBoolean(ARPluginServerConfigKey.RegPortMapper.getKey(),
					ARPluginServerConfigKey.RegPortMapper.getBoolDefaultValue());
			mbLoadNativePluginHost = mConfig.getBoolean(ARPluginServerConfigKey.LoadNativePluginHost.getKey(),
					ARPluginServerConfigKey.LoadNativePluginHost.getBoolDefaultValue());

			// An out-of-range port, e.g. "-t 70000", is dropped to zero and the port mapper is
			// used instead, which overrides the XML RegPortMapper value.
			if (mPort < 0 || mPort > 65535)
			{
				log.error(CatalogReader.getInstance().getMessage(8782));
				log.error("Using portmapper for an available port");
				mbRegPortMapper = true;
				mPort = 0;
			}
			// A zero port from the command line, from the XML or from the range check above always
			// forces port-mapper registration.
			if (mPort == 0)
			{
				mbRegPortMapper = true;
				mPort = 0;
				log.info("Using portmapper for an available port");
			}
			if (mCharSet == null)
			{
				// The XML name is mapped through ARCharSet; when the result is not a charset this
				// JVM supports, or no name is configured, the JVM default charset is used.
				String charSet = mConfig.getString(ARPluginServerConfigKey.ServerCharSet.getKey());
				if (charSet != null)
				{
					mCharSet = ARCharSet.getServerCharSetName(charSet);

					if (!Charset.isSupported(mCharSet))
					{
						log.warn("The configured charset is not supported by the JVM.");
						mCharSet = null;
					}
				}
				if (mCharSet == null)
				{
					Charset charset = Charset.defaultCharset();
					mCharSet = charset.name();
				}
			}

			// Load plugins
			String path = ARPluginServerConfigKey.PluginsRoot.getKey() + ARPluginServerConfigKey.Plugins.getKey();
			mTopLevelPlugins = loadPlugins(mConfig, path, path);

			// Load groups and associated plugins
			mPluginGroups = loadPluginGroups(ARPluginServerConfigKey.PluginsRoot.getKey() + ARPluginServerConfigKey.PluginSet.getKey(), DEFAULT_SET_NAME);
			setupPluginAuth();
		}
		catch (ConfigurationException cex)
		{
			log.error(CatalogReader.getInstance().getMessage(8768), cex);
			System.out.println(CatalogReader.getInstance().getMessage(8768) + cex.getLocalizedMessage());
			throw new ARException(2, 8768, cex.getLocalizedMessage());
		}
	}

	/**
	 * Performs validation on different properties of a plugin definition
	 *
	 * @param def - the plugin definition to validate
	 * @return true if validation succeeded, false otherwise
	 */
	private boolean isValidPluginConfiguration(ARPluginDefinition def)
	{
		boolean yesorno = true;

		// The name check works on the file name returned by getFileName.
		String name = def.getFileName();
		String type = def.getPluginType();
		String code = def.getPluginCode();
		String filename = def.getFileName();
		String classname = def.getClassName();
		int version = def.getVersion();

		// An empty name is accepted only when the code is exactly "C"; the file-name check below
		// still applies in that case.
		if (name == null || name.equals(""))
		{
			if (!code.equals("C"))
			{
				return false;
			}
			else
			{
				name = "";    // we don't REALLY know the native plugin name at this point...
			}
		}
		if (filename == null || filename.equals("")) return false;

		// Code must be C or JAVA, case ignored, and only JAVA plugins need a class name.
		if (code == null || code.equals("")
				|| (!code.equalsIgnoreCase("C") && !code.equalsIgnoreCase("JAVA")))
			return false;
		if (code.equalsIgnoreCase("JAVA"))
		{
			if (classname == null || classname.equals("")) return false;
		}
		// Type must be ARDBC, AREA or FilterAPI with case ignored; the version branches below
		// compare ARDBC and AREA with case kept and FILTERAPI with case ignored.
		if (type == null || type.equals("")
				|| (!type.equalsIgnoreCase("ARDBC") && !type.equalsIgnoreCase("AREA") && !type
				.equalsIgnoreCase("FilterAPI")))
			return false;
		// Each type takes exactly one version: ARDBC 4, AREA 3, FilterAPI 2; any other non-zero
		// version rejects the plugin.
		if (type.equals("ARDBC"))
		{
			if (version == 0)
				def.setVersion(4);
			else if (version != 4)
				return false;
		}
		else if (type.equals("AREA"))
		{
			if (version == 0)
				def.setVersion(3);
			else if (version != 3)
				return false;
		}
		else if (type.equalsIgnoreCase("FILTERAPI"))
		{
			if (version == 0)
				def.setVersion(2);
			else if (version != 2) return false;
		}
		return yesorno;
	}

	/**
	 * Reads the plugin definitions found under the given path of the configuration
	 *
	 * @param conf - represents the configuration to be read
	 * @param absolutePath - indicates absolute path from the configuration root
	 * @param path - indicates path from the previously selected node
	 * @return array list containing the plugin definitions
	 */
	private ArrayList<ARPluginDefinition> loadPlugins(HierarchicalConfiguration conf, String absolutePath, String path)
	{
		ArrayList<ARPluginDefinition> plugins = new ArrayList<ARPluginDefinition>();
		List fields = conf.configurationsAt(path);

		Iterator it = fields.iterator();
		while (it.hasNext())
		{
			HierarchicalConfiguration sub = (HierarchicalConfiguration) it.next();
			String pluginName = sub.getString(ARPluginServerConfigKey.PluginName.getKey());
			String pluginType = sub.getString(ARPluginServerConfigKey.PluginType.getKey());
			String fileName = sub.getString(ARPluginServerConfigKey.PluginFilename.getKey());
			String code = sub.getString(ARPluginServerConfigKey.PluginCode.getKey());
			String className = sub.getString(ARPluginServerConfigKey.PluginClassname.getKey());
			int version = sub.getInt(ARPluginServerConfigKey.PluginVersion.getKey(),
					ARPluginServerConfigKey.PluginVersion.getIntDefaultValue());
			ARPluginDefinition def = new ARPluginDefinition(pluginName, fileName, className, code, pluginType, version);

			// Add the classpath info, if present
			List paths = sub.configurationsAt(ARPluginServerConfigKey.PluginClassPath.getKey());
			if (paths != null && paths.size() > 0)
			{
				ArrayList<String> jars = new ArrayList<String>();
				ArrayList<String> folders = new ArrayList<String>();
				HierarchicalConfiguration classpath;
				Iterator pathIt = paths.iterator();
				while (pathIt.hasNext())
				{
					classpath = (HierarchicalConfiguration) pathIt.next();
					String type = classpath.getString("[@type]");
					String folder = null;
					String jarfile = null;
					if (type != null && type.equals("path"))
					{
						folder = (String) classpath.getRoot().getValue();
					}
					else if (type != null && type.equals("location"))
					{
						jarfile = (String) classpath.getRoot().getValue();
					}
					if (folder != null)
						folders.add(folder);
					if (jarfile != null)
						jars.add(jarfile);
				}
				def.setClassPathFolders(folders);
				def.setClassPathJars(jars);
			}

			// Invalid plugins are logged by name, or by file name when the name is empty, and
			// skipped without stopping the rest.
			if (!isValidPluginConfiguration(def))
			{
				String id = def.getPluginName();
				if ( (def.getPluginName() == null) || (def.getPluginName().equals("")) )
					id = def.getFileName();

				log.error(CatalogReader.getInstance().getMessage(8769) + ": " + id);
				continue;
			}
			else    // plugin has passed cursory sanity check..
			{
				// The first definition of a name wins; later ones are counted and skipped, with an
				// error logged from the third on, e.g. three "Foo" entries load the first and log
				// once.
				if (mPluginNames.containsKey(pluginName))
				{
					int count = mPluginCount.get(pluginName);
					count = count + 1;
					mPluginCount.put(pluginName, count);

					if ( (pluginName != null && !pluginName.equals(""))
							|| (!code.equals("C")) )                    // Legacy plugins do NOT have names...
					{
						if (count > 2)                                // there should never be more than 2 of the same plugin name
							log.error(CatalogReader.getInstance().getMessage(8771) + " :" + pluginName);
						continue;
					}
					else if (mLegacyPlugins.contains(def))        // All native plugins do not have names, AR Server allows duplicate definitions
					{
						if (count > 2)                            // there should never be more than 2 of the same def of a legacy plugin...
							log.error(CatalogReader.getInstance().getMessage(8771) + " :" + pluginName);
						continue;
					}
				}
				// Overwrites any earlier path for this name, which only happens for the unnamed C
				// case that falls through above.
				mPluginNames.put(pluginName, absolutePath);
				mPluginCount.put(pluginName, 1);
				// Anything coded C, or with a file name ending in .dll, is treated as native and
				// goes to the shared native list instead of the returned list.
				if ((!code.equalsIgnoreCase("C")) && (!fileName.endsWith(".dll")) )    // Java Plugins are regular
				{
					plugins.add(def);
				}
				else
				{    // legacy C plugin - For backward compatibility with native plugins..
					mLegacyPlugins.add(def);
				}
			}
		}
		return plugins;
	}

	/**
	 * This implements the ability to recusively define plugin groups from within a plugin group definiton
	 * Which in turn recursively loads the plugins for each of the groups
	 *
	 * @param path - Searches the xml starting from the mentioned path
	 * @param parent - name of the enclosing group
	 * @return map of group name to plugin group
	 */
	private HashMap<String, PluginGroup> loadPluginGroups(String path, String parent)
	{
		// Group info
		List fields = mConfig.configurationsAt(path);
		HashMap<String, PluginGroup> groups = new HashMap<String, PluginGroup>();

		// Iterate through each group
		Iterator it = fields.iterator();
		int index = 0;
		while (it.hasNext())
		{
			HierarchicalConfiguration sub = (HierarchicalConfiguration) it.next();
			// The index picks out the nth group node so the recursive call below looks only inside
			// this group, e.g. "...PluginSet(1)" plus the PluginSet key.
			String groupPath = path + "(" + index++ + ")";

			String groupName = sub.getString("[@name]");
			if (groupName == null)
				groupName = SET_NAME_PREFIX + SETCOUNT++;                // backward compatibility - no group name defined in xml
			// A repeated name is counted and skipped without loading its plugins or subgroups; a
			// warning comes from the third copy on.
			if (groups.containsKey(groupName))
			{
				int count = mGroupCount.get(groupName);
				count = count + 1;
				mGroupCount.put(groupName, count);

				if (count > 2)    // More than 2 copies of groups, then log a warning
					log.warn(CatalogReader.getInstance().getMessage(8771) + " " + groupName);
			}
			else
			{
				// The plugins are read from the group node itself, with the key's first character
				// removed, while path plus the key is what mPluginNames stores for later lookups.
				ArrayList<ARPluginDefinition> plugins = loadPlugins(sub,
						path + ARPluginServerConfigKey.Plugins.getKey(),
						ARPluginServerConfigKey.Plugins.getKey().substring(1));

				// Load any specialized groups that are under this particular group
				HashMap<String, PluginGroup> subgroups = loadPluginGroups(groupPath + ARPluginServerConfigKey.PluginSet.getKey(),
						groupName);
				PluginGroup group = new PluginGroup(parent, subgroups, plugins);
				// Add the classpath info, if present
				List paths = sub.configurationsAt(ARPluginServerConfigKey.PluginClassPath.getKey());
				if (paths != null && paths.size() > 0)
				{
					ArrayList<String> jars = new ArrayList<String>();
					ArrayList<String> folders = new ArrayList<String>();
					HierarchicalConfiguration classpath;
					Iterator pathIt = paths.iterator();
					while (pathIt.hasNext())
					{
						classpath = (HierarchicalConfiguration) pathIt.next();
						String type = classpath.getString("[@type]");
						String folder = null;
						String jarfile = null;
						if (type != null && type.equals("path"))
						{
							folder = (String) classpath.getRoot().getValue();
						}
						else if (type != null && type.equals("location"))
						{
							jarfile = (String) classpath.getRoot().getValue();
						}
						if (folder != null)
							folders.add(folder);
						if (jarfile != null)
							jars.add(jarfile);
					}
					group.setClassPathFolders(folders);
					group.setClassPathJars(jars);
				}
				groups.put(groupName, group);
				mGroupCount.put(groupName, 1);
			}
		}
		return groups;
	}

	public static ARPluginServerConfiguration getInstance()
	{
		return theInstance;
	}

	/**
	 * Returns whether native plugins are to be loaded in the external plugin host;
	 * always false on sparc
	 */
	public boolean getLoadNativePluginhost()
	{
		String osarch = System.getProperty("os.arch");
		if (osarch != null && osarch.equals("sparc"))
			return false;
		else
			return mbLoadNativePluginHost;
	}

	public String getServerCharset()
	{
		return mCharSet;
	}

	/**
	 * Lowercases the charset name before mapping it to the name ARCharSet knows, e.g. "UTF-8" is
	 * passed as "utf-8".
	 */
	public String getServerARCharset()
	{
		return ARCharSet.getServerKnownCharSetString(mCharSet.toLowerCase());
	}

	public String[] getCmdLineArgs()
	{
		return mCmdLineArgs;
	}

	// Get/Update user defined configuration information.
	public synchronized String getConfigValue(String pluginName, String key)
	{
		String value = null;
		if (pluginName == null || key == null) return null;
		String path = mPluginNames.get(pluginName);
		if (path != null && !path.equals(""))
		{
			List fields = mConfig.configurationsAt(path);
			Iterator it = fields.iterator();
			while (it.hasNext())
			{
				HierarchicalConfiguration sub = (HierarchicalConfiguration) it.next();
				String name = sub.getString(ARPluginServerConfigKey.PluginName.getKey());
				if (pluginName.equals(name))
				{
					value = sub.getString(AR_PLUGIN_USER_DEFINED_TAG + "." + key);
					return value;
				}
			}
		}
		return value;
	}

	/**
	 * Changes only the in-memory tree, on the first node at the stored path whose name matches;
	 * nothing reaches disk until saveConfiguration runs.
	 */
	public synchronized void setConfigValue(String pluginName, String key, Object value)
	{
		if (pluginName == null || key == null) return;
		String path = mPluginNames.get(pluginName);
		if (path != null && !path.equals(""))
		{
			List fields = mConfig.configurationsAt(path);
			Iterator it = fields.iterator();
			while (it.hasNext())
			{
				HierarchicalConfiguration sub = (HierarchicalConfiguration) it.next();
				String name = sub.getString(ARPluginServerConfigKey.PluginName.getKey());
				if (pluginName.equals(name))
				{
					sub.setProperty(key, value);
					break;
				}
			}
		}
	}

	/**
	 * Writes the XML back to where it was loaded from; a failure is only logged, so callers cannot
	 * tell if the save worked.
	 */
	public synchronized void saveConfiguration()
	{
		try
		{
			mConfig.save();
		}
		catch (ConfigurationException cex)
		{
			log.warn(CatalogReader.getInstance().getMessage(8769), cex);
		}
	}

	public int getThreadTimeout()
	{
		return mThreadTimeout;
	}

	public int getPort()
	{
		return mPort;
	}

	public String getHostName()
	{
		// Valid only after parseCommandLineArguments has set mHostID.
		return mHostID.getHostName();
	}

	public InetAddress getHostID()
	{
		return mHostID;
	}

	// queueType is currently ignored
	public int getMinThreads(int queueType)
	{
		return mMinThreads;
	}

	// queueType is currently ignored
	public int getMaxThreads(int queueType)
	{
		return mMaxThreads;
	}

	public ArrayList<ARPluginDefinition> getConfiguredPlugins()
	{
		return mTopLevelPlugins;
	}

	/**
	 * For backward compatibility with the C plugins.
	 *
	 * @return - the array list holding the C plugins configured
	 */
	public ArrayList<ARPluginDefinition> getNativePlugins()
	{
		return mLegacyPlugins;
	}

	public HashMap<String, PluginGroup> getConfiguredPluginGroups()
	{
		return mPluginGroups;
	}

	public boolean isRegisteredWithPortMapper()
	{
		return mbRegPortMapper;
	}

	// queueType is currently ignored
	public void setMaxThreads(int queueType, int numThreads)
	{
		this.mMaxThreads = numThreads;
	}

	// queutType is currently ignored
	public void setMinThreads(int queutType, int numThreads)
	{
		this.mMinThreads = numThreads;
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
	 * Adds a separator only when the install path lacks one, e.g. "/opt/ar/" gives
	 * "/opt/ar/pluginWork"; an empty install path gives a path just under the file-system root.
	 */
	public String getWorkingDirectory()
	{
		if (mInstallPath.endsWith(File.separator))
			return mInstallPath + PLUGIN_SERVER_WORKING_DIRECTORY;
		else
			return mInstallPath + File.separator + PLUGIN_SERVER_WORKING_DIRECTORY;
	}

	/**
	 * A repeated AR config key comes back joined with a ";" after each value, e.g. values a and b
	 * give "a;b;"; a single value comes back as-is and an unknown key gives null.
	 */
	public String getARConfigEntry(String key)
	{
		StringBuffer ret = new StringBuffer("");

		Object o = mARConfig.get(key);
		if (o == null)
		{
			return null;
		}
		if (o instanceof List)
		{
			ArrayList list = (ArrayList)o;
			for (int i = 0; i < list.size(); i++)
			{
				String s = (String)list.get(i);
				ret.append(s);
				ret.append(";");
			}
		}
		else
		{
			ret.append((String)o);
		}

		return ret.toString();
	}

	/**
	 * Returns the raw entry, a String or an ArrayList of Strings, so callers must check which one
	 * they got.
	 */
	public Object getARConfigItem(String key)
	{
		Object o = mARConfig.get(key);
		return o;
	}

	public String getPluginPassword()
	{
		return mPluginPass;
	}

	/**
	 * Each flag that takes a value moves i on to read it, so "-t 9999 -x host" sets both; unknown
	 * arguments are ignored, and an empty argument array prints usage and throws.
	 */
	public void parseCommandLineArguments(String[] args) throws ARException
	{
		if (args.length > 0)
		{
			for (int i = 0; i < args.length; i++)
			{
				if ((i < args.length) && args[i].equals("-x"))
				{    // Host ID
					String hostName = null;
					i++;
					// A missing or empty host after -x falls back to the local host; an unknown
					// host name also falls back, and only a failure to get the local host throws.
					hostName = (i < args.length) ? args[i] : null;
					if (hostName != null && !hostName.equals(""))
					{
						try
						{
							mHostID = InetAddress.getByName(hostName);
						}
						catch (UnknownHostException ue)
						{
							try
							{
								mHostID = InetAddress.getLocalHost();
							}
							catch (UnknownHostException e)
							{
								log.error(CatalogReader.getInstance().getMessage(8783), ue);
								throw new ARException(2, 8783);
							}
						}
					}
					else
					{
						try
						{
							mHostID = InetAddress.getLocalHost();
						}
						catch (UnknownHostException e)
						{
							log.error(CatalogReader.getInstance().getMessage(8781));
							throw new ARException(2, 8781);
						}
					}
				}
				else if ((i < args.length) && args[i].equals("-t"))
				{        // port number
					String port = null;
					i++;
					port = (i < args.length) ? args[i] : null;
					// A non-numeric port is logged and mPort stays as it was, so initialize can
					// still take the XML port.
					if (port != null && !port.equals(""))
					{
						try
						{
							mPort = Integer.parseInt(port);
						}
						catch (NumberFormatException ne)
						{
							log.error(CatalogReader.getInstance().getMessage(8782), ne);
						}
					}
				}
				else if ((i < args.length) && args[i].equals("-i"))
				{        // Install path
					String path = null;
					i++;
					path = (i < args.length) ? args[i] : null;
					// An -i with no path stops startup, but an -i pointing at something that is
					// not an existing directory only logs and clears the path, which later
					// disables the AR config file and gives a working directory under the root.
					if (path == null || path.equals(""))
					{
						mInstallPath = "";
						log.error(CatalogReader.getInstance().getMessage(8781));
						System.out.println(CatalogReader.getInstance().getMessage(8781));
						throw new ARException(2, 8781);
					}
					File file = new File(path);
					if (file.exists() && file.isDirectory())
					{
						mInstallPath = path;
						// A trailing "/" is added unless the path already ends in "/" or "\", e.g.
						// "/opt/ar" becomes "/opt/ar/".
						if (!mInstallPath.endsWith("/") && !mInstallPath.endsWith("\\"))
							mInstallPath = mInstallPath + "/";
					}
					else
					{
						log.error("Invalid path for install folder " + path);
						mInstallPath = "";
					}
				}
				else if ((i < args.length) &&
						(args[i].equalsIgnoreCase("--unicode") || args[i].equalsIgnoreCase("--U")))
				{
					mCharSet = "utf-8";
				}
			}
			// Without an -x flag the local host is used; failure to get it stops startup.
			if (mHostID == null)
			{
				try
				{
					mHostID = InetAddress.getLocalHost();
				}
				catch (UnknownHostException e)
				{
					log.error(CatalogReader.getInstance().getMessage(8781));
					throw new ARException(2, 8781);
				}
			}
		}
		else
		{
			System.out.println("Invalid command line arguments");
			printUsage();
			log.error(CatalogReader.getInstance().getMessage(8781));
			throw new ARException(2, 8781);
		}
		// Runs after the loop so it sees the final install path set by -i.
		loadARConfigFile();
	}

	/**
	 * Reads <install>/conf/ar.cfg, or ar.conf when that is not a file, into mARConfig; it does
	 * nothing without an install path, and any error is logged while the entries read so far are
	 * kept.
	 */
	private void loadARConfigFile()
	{
		if (mInstallPath == null || mInstallPath.equals(""))
			return;

		BufferedReader input = null;
		String arInstallPath = null;
		String arConfFile = null;

		try
		{
			arInstallPath = mInstallPath + File.separator + "conf" + File.separator + "ar.";
			arConfFile = arInstallPath + "cfg";
			File confFile = new File(arConfFile);
			if (!confFile.exists() || !confFile.isFile())
			{
				arConfFile = arInstallPath + "conf";
				confFile = new File(arConfFile);
			}

			if (!confFile.exists() || !confFile.isFile())
			{
				log.error("Could not find AR config file " + arConfFile);
				return;
			}
			input = new BufferedReader(new FileReader(confFile));
			String line = null;
			while ((line = input.readLine()) != null)
			{
				if (line.equals("")) continue;
				// Lines without a colon, or starting with one, are skipped; the key is before the
				// first colon and the rest is the value, e.g. "Key: a:b" gives key "Key" and value
				// "a:b".
				int index = line.indexOf(':');
				if (index <= 0)
				{
					continue;
				}
				String key = line.substring(0, index).trim();
				String value = line.substring(index + 1).trim();

				// A key seen a second time turns its String entry into an ArrayList holding both
				// values; later repeats are appended to that list.
				if (mARConfig.containsKey(key))        // This is a multi-valued item
				{
					Object o = mARConfig.get(key);
					if (o instanceof List)
					{
						((List) o).add(value);
						mARConfig.put(key, o);
					}
					else
					{        // Not a list but more than one so convert to list
						ArrayList list = new ArrayList();
						list.add(o);
						list.add(value);
						mARConfig.put(key, list);
					}
				}
				else
				{
					mARConfig.put(key, value);
				}
			}
		}
		catch (Throwable e)
		{
			log.error("Could not load AR config file ", e);
		}
		finally
		{
			if (input != null)
			{
				try
				{
					input.close();
				}
				catch (Exception ie)
				{
				}
			}
		}
	}

	/**
	 * The XML PluginAuth value wins when non-empty; otherwise the first non-null Plugin-Password
	 * entry from the AR config file is used, and on a "sparc" os.arch, or when neither exists, the
	 * password stays null.
	 */
	private void setupPluginAuth() throws ARException
	{
		String conf = null;

		// Try to get the password from the xml config
		if (mPluginAuth != null && !mPluginAuth.equals(""))
		{
			conf = mPluginAuth;
		}
		else                // Try to get this out of the ar.conf
		{
			Object o = getARConfigItem("Plugin-Password");
			if (o != null)
			{
				String passwordForThisServer = null;
				if (!(o instanceof String))
				{    // Not a string so must be a list
					ArrayList list = (ArrayList) o;
					for (int i = 0; i < list.size(); i++)
					{
						passwordForThisServer = (String) list.get(i);
						if (passwordForThisServer != null) break;    // choose the first non-null value found
					}
				}
				else
				{
					passwordForThisServer = (String) o;
				}
				if (passwordForThisServer != null)
				{
					conf = passwordForThisServer;
				}
			}
		}

		if (conf != null)        // Somehow we were able to get a plugin password
		{
			String osarch = System.getProperty("os.arch");
			if (osarch != null && osarch.equals("sparc"))
				mPluginPass = null;
			else
				mPluginPass = ARPluginServerEncryptionInfo.getInstance().toPswdString(conf);
		}
		else
		{
			mPluginPass = null;
		}
	}

	/**
	 * Printed when the argument array is empty; it names only the -x and -t flags.
	 */
	private void printUsage()
	{
		System.out.println("Usage: java ARPluginServerMain -x hostname -t portnum");
	}

}
