package com.zaldetra.arsys.pluginsvr.plugins;

import com.zaldetra.arsys.api.ARNativeAuthenticationInfo;
import com.zaldetra.arsys.api.internal.ARStructMemTypeInfo;
import com.zaldetra.arsys.api.internal.ARStructTypeInfo;
import com.zaldetra.arsys.pluginsvr.PluginServerConfig;

import org.apache.log4j.Logger;

/**
 * Only the three annotated fields (offsets 0 to 2) are in the struct. The command-line arguments
 * and plugin info exist only on the Java side.
 */
@ARStructTypeInfo(Name = "PluginContext", NumberOfMembers = 3)
public class ARPluginContext implements ARNativeAuthenticationInfo {
	public static final int PLUGIN_LOG_LEVEL_INFO = 0;
	public static final int PLUGIN_LOG_LEVEL_WARNING = 1;
	public static final int PLUGIN_LOG_LEVEL_ERROR = 2;
	public static final int PLUGIN_LOG_LEVEL_FATAL = 3;
	
	@ARStructMemTypeInfo(Name = "mUserName", Offset = 0)
	private String userName;
	@ARStructMemTypeInfo(Name = "mSessionGUID", Offset = 1)
	private String sessionGuid;
	@ARStructMemTypeInfo(Name = "mAuthString", Offset = 2)
	private String authString;
	private String[] cmdLineArgs;
	private ARPluginInfo pluginInfo;
	private static Logger logger = Logger.getLogger(ARPluginContext.class);
	
	public ARPluginContext(String userName, String sessionGuid, String authString) {
		super();
		this.userName = userName;
		this.sessionGuid = sessionGuid;
		this.authString = authString;
	}
	public ARPluginContext(String user, String guid, String authString, 
			String[] vCmdLineArguments, ARPluginInfo pluginInfo) {
		super();
		userName = user;
		this.sessionGuid = guid;
		this.authString = authString;
		cmdLineArgs = vCmdLineArguments;
		this.pluginInfo = pluginInfo;
	}
	
	public ARPluginContext() {
	}
	
	public String[] getCmdLineArgs() {
		return cmdLineArgs;
	}
	void setCmdLineArgs(String[] vCmdLineArguments) {
		cmdLineArgs = vCmdLineArguments;
	}
	public ARPluginInfo getPluginInfo() {
		return pluginInfo;
	}
	/**
	 * The repository calls this before each plugin callback so that logging and configuration
	 * calls resolve to that plugin.
	 */
	void setPluginInfo(ARPluginInfo pluginInfo) {
			this.pluginInfo = pluginInfo;
	}
	public String getUser() {
		return userName;
	}
	
	public String getUserSessionGuid() {
		return sessionGuid;
	}
	
	/** Logs a message prefixed with the plugin name. *
	 * @param pluginInfo
	 * @param level
	 * @param message
	 */
	public void logMessage(ARPluginInfo pluginInfo, int level, String message) {
			
		ARPluginInfo info = pluginInfo;
		// A null argument falls back to the context's own plugin. If both are null, the prefix is
		// "<>".
		if (info == null) {
			info = this.pluginInfo;
		}
		
		String name = info != null ? info.getName() : "";
		
		// Any level outside 0 to 3 is logged at info, e.g. level 7 with plugin P and text "x" logs
		// "<P>x".
		switch (level) {
		case PLUGIN_LOG_LEVEL_INFO: {
			logger.info("<"+name+">"+message);
			break;
		}
		case PLUGIN_LOG_LEVEL_WARNING: {
			logger.warn("<"+name+">"+message);
			break;
		}
		case PLUGIN_LOG_LEVEL_ERROR: {
			logger.error("<"+name+">"+message);
			break;
		}
		case PLUGIN_LOG_LEVEL_FATAL: {
			logger.fatal("<"+name+">"+message);
			break;
		}
		default:
			logger.info("<" + name + ">" + message);
		}
	}

	public void logMessage(int level, String message) {
		logMessage(pluginInfo, level, message);
	}
	
	/** Return authentication information to be used by plugin when making calls to the AR system */
	public String getAuthString() {
		return authString;
	}
	
	/** Get a configuration file value associated with the plugin.
	 * 
	 * @param info
	 * @param key
	 */
	public String getConfigItem(ARPluginInfo info, String key) {
		// With null info this returns "", while the key-only overload returns null when the
		// context has no plugin. Callers must handle both.
		String value = "";
		if(info != null) {
			value = PluginServerConfig.getInstance().getConfigValue(info.getName(), key);
		}
		return value;
	}
	
	/** Store configurations in the plugin configuration file.
	 * 
	 * @param info
	 * @param key
	 * @param value
	 */
	public void setConfigItem(ARPluginInfo info, String key, String value) {
		if(info != null){
			PluginServerConfig.getInstance().setConfigValue(info.getName(), key, value);
			// Every set rewrites the configuration file at once. A null info does nothing.
			PluginServerConfig.getInstance().saveConfiguration();
		}
	}
	
	/** Get a configuration file value associated with the current plugin.
	 * @param key
	 */
	public String getConfigItem(String key) {
		String value = null;
		if(pluginInfo != null) {
			value = PluginServerConfig.getInstance().getConfigValue(pluginInfo.getName(), key);
		}
		return value;
	}
	/** Store configurations in the plugin configuration file.
	 * 
	 * @param key
	 * @param value
	 */
	public void setConfigItem(String key, String value) {
		if(pluginInfo != null){
			PluginServerConfig.getInstance().setConfigValue(pluginInfo.getName(), key, value);
			PluginServerConfig.getInstance().saveConfiguration();
		}
	}
	/** 
	 * Get an AR configuration entry.
	 * @param key name of the entry
	 */
	public String getARConfigEntry(String key) {
		// A null key returns "" without a lookup.
		String value = "";
		if(key != null) {
			value = PluginServerConfig.getInstance().getARConfigEntry(key);
		}
		return value;
	}

}
