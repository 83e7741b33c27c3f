package com.zaldetra.arsys.pluginsvr.plugins;

/**
 * Information pertaining to a plugin. This includes information like the 
 * version of the ARS compliance.
 */
public class ARPluginInfo
{

	static final int CURRENT_ARDBC_VERSION				= 4;
	static final int CURRENT_AREA_VERSION				= 3;
	static final int CURRENT_FILTER_API_VERSION			= 2;

	private String mName = null;
	private int m_version = 0;

	private boolean m_bIsJavaPlugin = true;

	/*
	* Constructor
	*/
	public ARPluginInfo(String pName, ARPluggable pPluggable)
	{
		// The version comes from the first matching interface, checked in the order filter API,
		// ARDBC, then AREA. A pluggable matching none keeps version 0. This constructor always
		// marks the plugin as Java.
		mName = pName;		
		// Find the version from the plugin type.
		if (pPluggable instanceof ARFilterAPIPluggable)
		{
			m_version = CURRENT_FILTER_API_VERSION;
		}
		else if (pPluggable instanceof ARDBCPluggable)
		{
			m_version = CURRENT_ARDBC_VERSION;
		}
		else if (pPluggable instanceof AREAPluggable)
		{
			m_version = CURRENT_AREA_VERSION;
		}
	}
	
	/*
	* Constructor
	*/
	ARPluginInfo(String pName, int pVersion, boolean isJavaPlugin)
	{
		// This is the only way to mark a plugin as non-Java.
		mName = pName;
		m_version = pVersion;
		m_bIsJavaPlugin = isJavaPlugin;
		
	}

	/*
	* Is the plugin a Java plugin?
	*/
	boolean isJavaPlugin()
	{
		return m_bIsJavaPlugin;
	}

	/*
	* Get plugin  name
	*/
	public String getName()
	{
		return mName;
	}

	/*
	* Set the current plugin name
	*/
	public void setName(String pName)
	{
		mName = pName;
	}

	/*
	* Get Version
	*/
	public int getVersion()
	{
		return m_version;
	}

	/*
	* Set the current plugin version
	*/
	void setVersion(int pVersion)
	{
		m_version = pVersion;
	}

	
}
