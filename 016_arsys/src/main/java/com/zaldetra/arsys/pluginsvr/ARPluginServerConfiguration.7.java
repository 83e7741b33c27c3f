package com.zaldetra.arsys.pluginsvr;

import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.api.ARServerUser;
import com.zaldetra.arsys.api.DataType;
import com.zaldetra.arsys.api.ServerInfoMap;
import com.zaldetra.arsys.api.Value;
import com.zaldetra.arsys.companion.client.configuration.ConfigurationListener;
import com.zaldetra.arsys.logger.ARLogger;
import com.zaldetra.arsys.pluginsvr.encrypt.ARPluginServerEncryptionInfo;
import com.zaldetra.arsys.pluginsvr.legacy.PluginProxy;
import com.zaldetra.arsys.pluginsvr.plugins.ARPluginLoaderRouter;
import com.zaldetra.arsys.utils.CatalogReader;
import com.zaldetra.arsys.utils.ProcessUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.configuration.ConfigurationException;
import org.apache.commons.configuration.XMLConfiguration;
import org.apache.commons.configuration.reloading.FileChangedReloadingStrategy;
import org.apache.commons.lang.StringUtils;

public class ARPluginServerConfiguration implements ConfigurationListener
{

	/**
	 * This can be null if the property is unset.
	 */
	public static final String OSNAME = System.getProperty("os.name");
	
	public static final boolean isWindowsOS =
		(OSNAME != null && OSNAME.substring(0, 3).equalsIgnoreCase("Win")) ? true : false;
		
	private static ARLogger log = ARLogger.getLogger (ARPluginServerConfiguration.class);
	/** Name of the AR Plug-in Server Configuartion File */
	private static String AR_PLUGIN_SERVER_CONFIG_FILE = "pluginsvr_config.xml";

	/**
	 * This is passed to loadPluginGroups as the default set name.
	 */
	public static String DEFAULT_SET_NAME = "NONE";

	
	/** Represents AR Plug-in Server Configuration File and keys */
	private XMLConfiguration mConfig;

	/** Host Name where AR Plug-in Server is runing */
	private InetAddress mHostID;
	
	/** Port where AR Plug-in Server is runing */
	private int mPort;

	/** Install folder of the AR Plug-in Server */
	private String mInstallPath;
	
	/** The string to find in the output from the started plugin server. */
	private String mMonitorSignalMessage;

	// Alias of this plug-in server instance, given on the command line.
	private String mAlias;
	private boolean pluginServrAsService = false;
	private String pluginSrvrServiceName = null;

	/** Represents AR Plug-in Groups defined in AR Plug-in Server Configuratio File */
	private HashMap<String, PluginGroup> mPluginGroups;

	/** Represents AR Plug-in defined in AR Plug-in Server Configuratio File */
	private ArrayList<ARPluginDefinition> mTopLevelPlugins;
	
	/** Represents C/C++ plugins */
	private final ArrayList<ARPluginDefinition> mLegacyPlugins;
	
	final private ConcurrentHashMap<String, ConcurrentHashMap<String,Object>> arConfigCache;
	
	private String defaultConfigurationName;
	
	private String mPluginAuth;

	/** password to registered plugin servers with */
	private String mPluginPass;
	
	/** The delay between the polls on file to check if its changed. */
	private int mReloadDelay = ARPluginServerConfigKey.ReloadDelay.getIntDefaultValue();
	
	private FileChangedReloadingStrategy fcrs;
	private ARServerUser arSvrUsr;
	private boolean olderARServerVersion;
	private String hostname;
	private int port;
	private String username;
	private String decryptedPassword;
	
	private int mCountUpdatConfigFail;
	
	public void parseCommandLineArguments(String args[]) throws ARException
	{
		if (args.length > 0) {
			for (int i = 0; i < args.length; ++i) {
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
							// A host name that does not resolve falls back to the local host.
							// Startup fails only if the local host cannot be resolved either.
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
						try {
							// A non-numeric port is logged and skipped, so mPort keeps its earlier
							// value and parsing continues.
							mPort = Integer.parseInt(port);
						} catch (NumberFormatException ne) {

							log.error(CatalogReader.getInstance().getMessage(8782), ne);
						}
					} 
				} else if ((i < args.length) && (args[i].equals("-i"))) {
					++i;
					String path = (i < args.length) ? args[i] : null;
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
					
					// One pair of surrounding double quotes is stripped, so "\"Started\"" becomes
					// "Started".
					if (monitorSignalMessage.indexOf('\"') == 0 && monitorSignalMessage.lastIndexOf('"') == (monitorSignalMessage.length() - 1))
						monitorSignalMessage = monitorSignalMessage.substring(1, monitorSignalMessage.length() - 1);
					
					mMonitorSignalMessage = monitorSignalMessage;
				} else if ((i < args.length) && (args[i].equals("-alias"))) 
				{
					++i;
                    String alias = (i < args.length) ? args[i] : null;
                    if((alias != null) && (!alias.isEmpty())){
                    	mAlias = alias;
                    }
                } else if ((i < args.length) && (args[i].equals("-s"))) 
				{
					pluginServrAsService = true;
              	
                } else if ((i < args.length) && (args[i].equals("-sn"))) {
					++i;
					String serviceName = (i < args.length) ? args[i] : null;
					if ((serviceName != null) && (!serviceName.isEmpty())) {
						pluginSrvrServiceName = serviceName;
					}
                }
			}
			
			if (mHostID == null) {
				try {
					mHostID = InetAddress.getLocalHost();
				} catch (UnknownHostException e1) {
					log.error(CatalogReader.getInstance().getMessage(8781));
					throw new ARException(2, 8781);
				}
			}
			// This check runs after the loop, so -s and -sn may appear in either order, but -s
			// without -sn fails.
			if (pluginSrvrServiceName == null  && pluginServrAsService) 
			{
				log.error(CatalogReader.getInstance().getMessage(8781));
				throw new ARException(2, 8781,
							"-sn");
			}
			
			// This runs only after every argument is read, because it needs mInstallPath from -i.
			loadARConfigFile();
		} else {
			// With no arguments at all, usage is printed, startup fails and the AR config is never
			// loaded.
			log.error("Invalid command line arguments");
			printUsage();
			log.error(CatalogReader.getInstance().getMessage(8781));
			throw new ARException(2, 8781);
		}
	}

public void loadARConfigFile()
	{
		// Without an install path nothing is read and the existing cache is left untouched.
		if(mInstallPath!= null && !mInstallPath.equals("")){
			BufferedReader input = null;
			// The clear and the rebuild happen under the cache's monitor, so two reloads cannot
			// interleave their entries.
			synchronized (arConfigCache) {
				arConfigCache.clear();
				try {
					String arInstallPath = mInstallPath + File.separator + "conf" + File.separator + "ar." ; 
					String arConfFile = arInstallPath + "cfg";
					File confFile = null;
					// ar.cfg is tried first on Windows and ar.conf elsewhere. The two checks below
					// then fall back to the other name if the first file is missing.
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
					// Each "key: value" line becomes a map entry; lines with no colon or a leading
					// colon are ignored. A repeated key turns into a list in file order, so
					// "Plugin-Password: a" then "Plugin-Password: b" gives [a, b].
					while ((line = input.readLine()) != null) {
						if (("").equals(line)) {
							continue;
						}
						int index = line.indexOf(':');
						if (index > 0) {
							String key = line.substring(0, index).trim();
							String value = line.substring(index + 1).trim();
							if (key.equals("Configuration-Name")) {
								defaultConfigurationName = value;
								// The map is registered under the configuration name as soon as
								// that line is read. Later lines still land in it because the same
								// object is shared.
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
					setARServerVersion();
					if(isCentralizedConfigSupported()) 
					{
						readARConfigInfoForLogin();
						String serverConfigName = null;
						if(isPluginSrvrAsService())
						{
							serverConfigName = defaultConfigurationName;
							// For a service, the map read from the file is dropped here, so the
							// map fetched at 299 is null and the entry is rebuilt from central
							// settings only.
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
									
									// Values read from the file win; central settings only fill in
									// names the file lacks.
									if (!configSettings.containsKey(settingName)) {
										List<String> settings = mapEntry.getValue();
										// The value of any setting whose name contains "password",
										// in any case, is masked in the log.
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
										if (settings != null && settingName != null) {
											// A single non-empty value is stored as a String and
											// several values as a List, the same shapes the file
											// parser produces. A lone null or empty value is not
											// stored.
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
			// A missing or NULL port value leaves the admin port at 0.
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
			// On failure arSvrUsr is not set and defaultConfigurationName keeps its earlier value.
			log.fatal("Could not get Admin Server host or/and port ");
		}
	 }

	private String getAdminServerConfigurationName(ARServerUser adminServerUser)throws ARException
	{
		return
		 	adminServerUser.getServerInfo(new int[]{605}).get(605).getValue().toString(); 
	}
	 
	/**
	 * This blocks until login succeeds, retrying every 60 seconds with no limit. An interrupt
	 * during the sleep is logged and the loop carries on.
	 */
	private void attemptLogin(ARServerUser referenceServer)
	{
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
		String serverVersion = getARSvrUsr().getServerVersion();
		log.info("AR Server version is : "+serverVersion);
		double server_version = Double.parseDouble(getMajorVersion(serverVersion));
		// Any version that parses below 8.8, such as 8.1 or 7.6, sets the flag.
		olderARServerVersion = (server_version < 8.8);
	}
	
	/**
	 * This keeps the text up to the second dot, or up to the only dot. For example, "9.1.00" gives
	 * "9.1", "20.02.00" gives "20.02", and "8.1" gives "8".
	 */
	private String getMajorVersion(String serverVersion) 
	{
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
		String conf = null;
		// A non-empty mPluginAuth takes precedence over Plugin-Password from the AR config.
		if (mPluginAuth != null && !mPluginAuth.equals("")) {
			conf = mPluginAuth;
		} else {
			Object o = getARConfigItem( "Plugin-Password" );
			if (o != null) {
				String passwordForThisServer = null;
				if (!(o instanceof String))
				{
				   // The first non-null entry is used. An empty string also stops the loop and
				   // then yields no password at 478.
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
			// When all encryption is disabled, no plugin password is kept, even if one is
			// configured.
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
		String path = ARPluginServerConfigKey.PluginsRoot.getKey() + ARPluginServerConfigKey.Plugins.getKey();
		return loadPlugins(mConfig, path, path); 
	}

	/**
	 * Reloads the configuration file if it changed and sets up newly added plugins.
	 */
	public synchronized void updateConfig(String args[]) {

		// If another thread holds the config change lock, this pass is skipped. Because
		// reloadingPerformed() is not called, the change is still pending and is picked up by a
		// later call.
		if(mConfig.getReloadingStrategy().reloadingRequired() && ARPluginLoaderRouter.getConfigChangeLock().tryLock()) 
		{
			try {
				System.out.println(ProcessUtil.getFormatedTimeUsed(System.currentTimeMillis())+" Identified a change in pluginsvr_config.xml file. Plugin server will try to detect newly added plugins.");
				mConfig = new XMLConfiguration(Thread.currentThread().getContextClassLoader().getResource(AR_PLUGIN_SERVER_CONFIG_FILE));
				// The same strategy object is reused, so its record of the file's last change
				// carries over to the new configuration.
				mConfig.setReloadingStrategy(fcrs);
				// Read the port and the top-level plugin elements from the reloaded file.
				mConfig.getInt(ARPluginServerConfigKey.TcpPort.getKey(), ARPluginServerConfigKey.TcpPort.getIntDefaultValue());
				mConfig.configurationsAt( ARPluginServerConfigKey.PluginsRoot.getKey() + ARPluginServerConfigKey.Plugins.getKey() );
				discoverNewPlugins(args);
				// The change is marked as handled only after discovery finishes. A
				// ConfigurationException before this point leaves it pending, so the reload is
				// retried.
				mConfig.getReloadingStrategy().reloadingPerformed();
				mCountUpdatConfigFail = 0;
				System.out.println(ProcessUtil.getFormatedTimeUsed(System.currentTimeMillis())+" Done with updating a CCS with newly found plugins, if any.");
			}
			catch ( final ConfigurationException cex ) {
				
				System.out.println(ProcessUtil.getFormatedTimeUsed(System.currentTimeMillis())+" Failed to identify and update plugin information from Pluginsvr_config.xml file."+cex.getMessage());
				cex.printStackTrace(System.out);
				// The first two failures in a row are logged at info and counted; from the third
				// on, each failure is logged as an error until a success resets the count at 549.
				// For example, fail, fail, fail gives info, info, error.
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
			// Only additions are detected, using contains(), which relies on equals(). Entries
			// already present are skipped, and entries dropped from the file stay in
			// mTopLevelPlugins.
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
			// A group name that is already known is skipped even if its contents changed in the
			// file.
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
			// New plugins and groups are collected in alPluginEntries and stored in one call. If
			// storing fails, it is only logged; the in-memory lists above keep the additions.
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
		
		if(newPluginGroups.size() > 0 || newTopLevelPlugins.size() > 0)
		{
			ARPluginLoaderRouter.initializeNewJavaPlugins(newTopLevelPlugins, newPluginGroups, args);			
			ARPluginLoaderRouter.instantiateNewJavaPlugins(newTopLevelPlugins, newPluginGroups, args);				
		}		
	}
	
}
