package com.zaldetra.arsys.pluginsvr;

import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.api.ARServerUser;
import com.zaldetra.arsys.companion.client.configuration.ConfigurationChange;
import com.zaldetra.arsys.companion.client.configuration.ConfigurationListener;
import com.zaldetra.arsys.logger.ARLogger;
import com.zaldetra.arsys.pluginsvr.binding.ARPluginOnEventHandler;
import com.zaldetra.arsys.pluginsvr.plugins.ARPluginContext;
import com.zaldetra.arsys.pluginsvr.plugins.ARPluginLoaderRouter;
import com.zaldetra.arsys.util.ARUtilEgcp;
import com.zaldetra.arsys.util.ArrayCentralConfig;
import com.zaldetra.arsys.util.CentralConfigFactory;
import com.zaldetra.arsys.utils.ProcessUtil;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import org.apache.commons.configuration.XMLConfiguration;
import org.apache.commons.lang.StringUtils;
import org.apache.logging.log4j.Level;

public class ARPluginServerConfiguration implements ConfigurationListener
{
	private static ARLogger log = ARLogger.getLogger(ARPluginServerConfiguration.class);

	/**
	 * Used as the set name for plug-in groups loaded during a reload.
	 */
	public static String DEFAULT_SET_NAME = "NONE";

	private XMLConfiguration mConfig;
	private String mInstallPath;

	private int workQueueTaskThreshold;
	private long workQueueMonitorLogInterval;
	private int numSelectorThreads;
	private String maskingImplementation;
    private String mAlias;

	private boolean pluginServrAsService = false;
	// Cache for ar.cfg settings
	private final ConcurrentHashMap<String, ConcurrentHashMap<String, Object>> arConfigCache;
	
	/**
	 * Static, so the flag is shared by every instance.
	 */
	private static boolean mbSupportNativePluginHost = false; 
	
	private ARServerUser arSvrUsr;

    private String componentName;
    private String componentGUID;
	private ArrayCentralConfig centralConfig;
	private String hostname;
	/**
	 * 0 when the port setting is absent or cannot be parsed.
	 */
	private int port; // eg -- 20000
	private String username;
	private String decryptedPassword;
	private boolean tcpBind;
	
	private boolean pluginSvrEnableLogs;
	private String pluginSvrLogFile;
	private String pluginSvrLogLevel;
	private long pluginSvrMaxLogFileSize;
	private int pluginSvrMaxLogHistory;
	private long pluginSvrAlwaysOnLogMaxMemSize;
	private int pluginSvrAlwaysOnLogMaxHistory;
	private String pluginSvrAlwaysOnLogFileName;

	private String saasAdminPluginName = null;
	
	/**
	 * An empty list does nothing. A partial write is only logged as an error, never thrown.
	 */
	private void storeNewPluginsInDB(List<String[]> alPluginEntries)
			throws ARException {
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

    /**
     * Cached after the first successful lookup. On failure the error is logged and rethrown, and
     * the field stays null so the next call looks it up again.
     */
    private String getComponentGUID() throws ARException {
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
	
	/**
	 * Lazily builds and logs in the server user on first call, reading login details from the
	 * config first. This call can block for a long time, since login is retried until it succeeds.
	 */
	public ARServerUser getARSvrUsr() throws ARException {
		if(arSvrUsr == null) {
			readARConfigInfoForLogin();
			String arServerHostName;
			// The service case and the last branch both use hostname. Only the
			// "authentication_plugin" alias, when not run as a service, goes to localhost.
			if(isPluginSrvrAsService()){
				arServerHostName = hostname;
			} else if ("authentication_plugin".equals(getAlias())) {
				//the authentication plug-in, when not running as a service, connects to the AR Server through localhost
				arServerHostName = "localhost";
			} else {
				arServerHostName = hostname;
			}
			arSvrUsr = new ARServerUser(username, decryptedPassword, null, arServerHostName, port);
			// The only exit is a successful login. Each failure waits 60 seconds. An interrupt
			// during the wait is logged and the retries go on.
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

	/**
	 * Created once per instance. The first call logs in through getARSvrUsr, so it inherits that
	 * call's blocking retry.
	 */
	public ArrayCentralConfig getCentralConfig() throws ARException
	{
		if (centralConfig == null)
		{
			ARServerUser context = getARSvrUsr();
			CentralConfigFactory factory = CentralConfigFactory.newInstance(context);
			centralConfig = factory.newArrayCentralConfig();
		}
		return centralConfig;
	}                         	
	
	private void readARConfigInfoForLogin() {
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
		// Only ever sets the flag to true. An absent or different value leaves the earlier value
		// in place.
		if("T".equalsIgnoreCase(tcpSpecificBindFlag)) {
			this.tcpBind = true;
		}

		
		username = "Remedy Application Service";
		String password = getFirstARConfigItem("Remedy-App-Service-Password");
		ARUtilEgcp egcp = new ARUtilEgcp();
		decryptedPassword = egcp.GCEUtilApp(password);
		
	}
	
    /**
     * Same as the ar.cfg variant, but values come from a cached map and tcpBind is not touched.
     * Each entry used here must be single-valued, since addSettingsToConfigCache stores
     * multi-valued settings as a List and the String cast would fail.
     */
    private void readARConfigInfoForLogin(ConcurrentHashMap<String, Object> ccsConfigMap) {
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
	
    @Override
	public void update(ConfigurationChange confChange) {

        // A null notification is ignored.
        if (confChange == null) {
            return;
        }
        // A change to the shared server component only refreshes the SAAS admin plug-in name.
        // Plug-ins are not reloaded.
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
	        // Held for the whole reload (plug-in loading, logger update and file sync) and
	        // released in finally on every path.
	        ARPluginLoaderRouter.getConfigChangeLock().lock();
			try {
				Map<String, List<String>> configSettingsAsMap = getCentralConfig().getConfigSettingsAsMap(componentName,
						"com.zaldetra.arsys.pluginServer",null);
				log.info("Reloading all plug-ins for component " + componentName);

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
					// A runtime exception propagates out of update after the lock is released in
					// finally. A checked ARException rethrown here is caught by the outer
					// ARException handler below instead.
					log.error("Exception in update(ConfigurationChange): ", e);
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
		
    /**
     * Uses the value column (index 1) of the first matching row. On an empty result or an
     * ARException, the previous name is kept.
     */
    private void updateSaasAdminPluginName() {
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
		if (pluginSvrEnableLogs == true) {
			LogUtil.enableLogging();
		} else {
			LogUtil.disableLogging();
		}
		LogUtil.updateLogFileName(pluginSvrLogFile, true, getARSvrUsr(), mInstallPath);

		// The level is applied only when logging is enabled.
		if (pluginSvrEnableLogs) {
			LogUtil.updateLogLevel(Level.toLevel(pluginSvrLogLevel));
		}

		LogUtil.updateLogFileMaxSize(pluginSvrMaxLogFileSize);
		LogUtil.updateLogFileMaxBackup(pluginSvrMaxLogHistory);
		
		// The always-on file name is generated only when none is configured and is then kept in
		// the field, so later calls reuse it. The stack dump name is generated on every call.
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

	/**
	 * Returns only the first value of a multi-valued setting, and null when the setting is absent
	 * or has no values.
	 */
	private String getSettingValue(Map<String, List<String>> configSettingsAsMap, String settingName) {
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
		
		// Always written from componentName, whatever the DB holds.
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

	/**
	 * Only null clears the key. An empty string is written as a value.
	 */
	private void setValueToXmlConfig(String key, String newValueFromDB) {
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
		return hostname;
	}

	/**
	 * Replaces any earlier cache for this name with a new map, which is registered before it is
	 * filled. A single value is stored as a String only when non-null and non-empty. Several
	 * values are stored as the List. An empty list or a single null or empty value is skipped.
	 */
	public void addSettingsToConfigCache(String configName, Map<String, List<String>> configSettingsAsMap) {
		synchronized (configName) {
			ConcurrentHashMap<String, Object> serverCCSCache = new ConcurrentHashMap<String, Object>();
			arConfigCache.put(configName, serverCCSCache);
			for (Map.Entry<String, List<String>> mapEntry : configSettingsAsMap.entrySet() ) {
				String settingName = mapEntry.getKey();
				log.debug( "ar.cfg - Read settingName " + settingName + " from the database" );
				
				// Storing settings from database to cache
				if (!serverCCSCache.containsKey(settingName)) {
					List<String> settings = mapEntry.getValue();
					// Values of settings whose name contains "password" in any case are masked in
					// the log.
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
	
	/**
	 * True only when a cache entry exists and holds at least one setting, so a configuration whose
	 * settings were all skipped counts as not cached.
	 */
	public boolean checkIfConfigurationCached(String configurationName) {
		synchronized (configurationName) {
			if (arConfigCache.get(configurationName) != null && !arConfigCache.get(configurationName).isEmpty()) {
				return true;
			} else {
				return false;
			}
		}
	}
}
