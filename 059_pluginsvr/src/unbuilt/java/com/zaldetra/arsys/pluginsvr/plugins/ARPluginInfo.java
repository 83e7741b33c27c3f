/*
 * Holds a plugin's name, interface version and Java flag. The public constructor derives the
 * version from the pluggable's type. The package constructor takes all three values directly.
 */
package com.zaldetra.arsys.pluginsvr.plugins;

public class ARPluginInfo {
	static final int CURRENT_FILTER_API_VERSION = 2;
	static final int CURRENT_AREA_VERSION = 3;
	static final int CURRENT_ARDBC_VERSION = 4;
	
	private String name = null;
	private int version = 0;
	
	private boolean javaPlugin = true;
	
	public ARPluginInfo(String name, ARPluggable pluggable) {
		super();
		this.name = name;
		// Checked in order filter API, ARDBC, AREA, and the first match wins: a class implementing
		// both filter API and AREA gets 2. With no match the version stays 0.
		if (pluggable instanceof ARFilterAPIPluggable) 
			this.version = CURRENT_FILTER_API_VERSION;
		else if (pluggable instanceof ARDBCPluggable)
			this.version = CURRENT_ARDBC_VERSION;
		else if (pluggable instanceof AREAPluggable)
			this.version = CURRENT_AREA_VERSION;
	}
	
	ARPluginInfo( String name, int version, boolean javaPlugin )
	{
		this.name = name;
		this.version = version;
		this.javaPlugin = javaPlugin;
	}
	
	boolean isJavaPlugin()
	{
		return javaPlugin;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getVersion() {
		return version;
	}

	void setVersion(int version) {
		this.version = version;
	}
}
