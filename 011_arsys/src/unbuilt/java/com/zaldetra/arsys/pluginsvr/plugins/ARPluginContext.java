package com.zaldetra.arsys.pluginsvr.plugins;

import com.zaldetra.arsys.api.ARNativeAuthenticationInfo;
import com.zaldetra.arsys.api.internal.ARStructMemTypeInfo;
import com.zaldetra.arsys.api.internal.ARStructTypeInfo;
import com.zaldetra.arsys.pluginsvr.ARPluginServerConfiguration;

import org.apache.log4j.Logger;

/**
 * A class that hold context information for plugins
 */
@ARStructTypeInfo(Name = "PluginContext", NumberOfMembers = 3)
public class ARPluginContext implements ARNativeAuthenticationInfo
{
	//Plugin log levels
	public static final int PLUGIN_LOG_LEVEL_INFO		= 0;
	public static final int PLUGIN_LOG_LEVEL_WARNING	= 1;
	public static final int PLUGIN_LOG_LEVEL_ERROR		= 2;
	public static final int PLUGIN_LOG_LEVEL_FATAL		= 3;

	/**
	 * The offsets fix member order in the PluginContext struct. Only these three fields are
	 * annotated, matching NumberOfMembers = 3.
	 */
	@ARStructMemTypeInfo(Name = "mUserName", Offset = 0)
	private String	mUserName;

	@ARStructMemTypeInfo(Name = "mSessionGUID", Offset = 1)
	private String	mSessionGUID;

	@ARStructMemTypeInfo(Name = "mAuthString", Offset = 2)
	private String	mAuthString;
	
	private String[] mArgs;
	
	private ARPluginInfo mInfo;
	
	private static Logger logger = Logger.getLogger(ARPluginContext.class);

	/**
	 * Constructor
	 * 
	 * @param pUser
	 * @param pSessionGUID
	 * @param authString
	 */
	public ARPluginContext(String pUser, String pSessionGUID, String authString)
	{
		mUserName = pUser;
		mSessionGUID = pSessionGUID;
		mAuthString = authString;
	}

	/**
	 * Constructor
	 * 
	 * @param pUser
	 * @param pSessionGUID
	 * @param authString
	 * @param pCmdLineArgs
	 * @param pInfo
	 */
	public ARPluginContext(String pUser, String pSessionGUID, String authString, String[] pCmdLineArgs, ARPluginInfo pInfo)
	{
		mUserName = pUser;
		mSessionGUID = pSessionGUID;
		mAuthString = authString;
		mArgs = pCmdLineArgs;
		mInfo = pInfo;
	}

	/**
	 * Every field stays null, so the logging and config helpers fall back to their empty-name or
	 * no-plugin paths.
	 */
	public ARPluginContext()
	{
		
	}
	
	/**
	 * Get plugin command line arguments
	 * 
	 * @return
	 */
	public String[] getCmdLineArgs()
	{
		return mArgs;
	}

	/*
	* Set the current plugin command-line arguments 
	*/
	void setCmdLineArgs( String[] pArgs )
	{
		mArgs = pArgs;
	}

	/*
	* Get the information of the plugin corresponding to this context 
	*/
	public ARPluginInfo getPluginInfo()
	{
		return mInfo;
	}

	/*
	* Set the current plugin info
	*/
	void setPluginInfo( ARPluginInfo pInfo )
	{
		// Repositories reuse one context for several plugins and call this before each plugin, so
		// mInfo names whichever plugin ran last.
		mInfo = pInfo;
	}

	/**
	 * Get user
	 * 
	 * @return
	 */
	public String getUser()
	{
		return mUserName;
	}

	/**
	 * Get user session guid
	 * 
	 * @return
	 */
	public String getUserSessionGuid()
	{
		return mSessionGUID;
	}

	/**
	 * Log a message in the plugin server log
	 * 
	 * @param id
	 * @param logLevel one of the PLUGIN_LOG_LEVEL values
	 * @param message
	 */
	public void logMessage(
		ARPluginInfo id,
		int logLevel,	
		String message)
	{
		// If both id and mInfo are null, the message is logged with an empty "<>" prefix.
		String pluginName = "";

		// if null, substitute with current plugin information, 
		// which will hopefully not be null as well
		ARPluginInfo sanitizedinfo = ( id == null )? mInfo : id;
		if ( sanitizedinfo != null )
		{
			pluginName = sanitizedinfo.getName();
		}

		// log the message
		switch (logLevel)
		{
			case PLUGIN_LOG_LEVEL_INFO:
				logger.info("<" + pluginName + ">" + message);
				break;
			case PLUGIN_LOG_LEVEL_WARNING:
				logger.warn("<" + pluginName + ">" + message);
				break;
			case PLUGIN_LOG_LEVEL_ERROR:
				logger.error("<" + pluginName + ">" + message);
				break;
			case PLUGIN_LOG_LEVEL_FATAL:
				logger.fatal("<" + pluginName + ">" + message);
				break;
			// An unrecognised level is logged at info rather than rejected.
			default:
				logger.info("<" + pluginName + ">" + message);
				break;
		}
	}

	/**
	 * Log a message in the third party plugin server log
	 * It uses the current thread's Plugin context in order to identify the
	 * plugin logging this message
	 */
	public void logMessage(
		int logLevel,	
		String message
		)
	{
		logMessage(mInfo,logLevel,message);
	}

	/**
	 * Returns the auth string value
	 * 
	 * @return
	 */
	public String getAuthString()
	{
		return mAuthString;
	}

	/*
	* Find a config item for the given ARPluginInfo id and key
	*/
	public String getConfigItem(ARPluginInfo id, String key)
	{
		// With a null id this returns "", while getConfigItem(String) returns null when there is
		// no current plugin. Callers must handle both.
		String plugValue = "";
		if( id != null )
		{
			plugValue = ARPluginServerConfiguration.getInstance().getConfigValue(id.getName(), key);
		}
		return plugValue;
	}

	/*
	* Set a config item for the given ARPluginInfo id, key and value. 
	* Note this sets the item in memory as well as saves the configuration.
	*/
	public void setConfigItem(ARPluginInfo id, String key, String value)
	{
		if( id != null )
		{
			// Every set also saves the whole configuration, so setting three keys saves three
			// times.
			ARPluginServerConfiguration.getInstance().setConfigValue(id.getName(), key, value);
			ARPluginServerConfiguration.getInstance().saveConfiguration();
		}
	}

	/**
	 * Find the plugin config item belonging to the current running plugin
	 * Returns null if there is no current plugin
	 */
	public String getConfigItem(String key)
	{
		String plugValue = null;
		
		ARPluginInfo sanitizedinfo = mInfo;
		if (sanitizedinfo != null)
		{
			plugValue = ARPluginServerConfiguration.getInstance().getConfigValue(sanitizedinfo.getName(), key);
		}
		return plugValue;
	}

	/**
	 * Set the plugin config entry of the current running plugin and save
	 * the configuration. Does nothing if there is no current plugin.
	 */
	public void setConfigItem(String key,String value)
	{
		ARPluginInfo sanitizedinfo = mInfo;
		if (sanitizedinfo != null)
		{
			ARPluginServerConfiguration.getInstance().setConfigValue(sanitizedinfo.getName(), key, value);
			ARPluginServerConfiguration.getInstance().saveConfiguration();
		}
	}
	
	/*
	* Get config value of the AR System Server's underlying configuration
	*/
	public String getARConfigEntry(String key)
	{
		// A null key returns "" without querying the configuration.
		String retval = "";
		if (key != null)
		{
			retval = ARPluginServerConfiguration.getInstance().getARConfigEntry(key);
		}
		return retval;
	}
	
}
