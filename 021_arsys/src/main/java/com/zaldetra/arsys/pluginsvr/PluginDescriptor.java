package com.zaldetra.arsys.pluginsvr;

import java.util.ArrayList;

/**
 * Describes a configured plug-in
 */
public class PluginDescriptor{

	private String pluginName;
	private String fileName;
	private String pluginCode;
	private String pluginType;
	private String className;
	private int version;
	private ArrayList<String> classPathFolders;
	private ArrayList<String> classPathJars;
	private boolean active; 
	static final int CURRENT_FILTER_API_VERSION = 2;
	static final int CURRENT_ARDBC_VERSION = 4;
    static final int CURRENT_AREA_VERSION = 3;

	
	/**
	 * New descriptors start active. The class path lists stay null until set.
	 */
	public PluginDescriptor(String pluginName, String fileName, String className, String pluginCode, String pluginType, int version)
	{
		this.pluginName = pluginName;
		this.fileName = fileName;
		this.className = className;
		this.pluginType = pluginType;
		this.pluginCode = pluginCode;
		this.active=true;
		this.version = version;
		
	}
	
	/**
	 * Gets the Fully Qualified Plugin class name
	 */
	public String getClassName()
	{
		return this.className;
	}
	
	/**
	 * Gets the File Name of the Plugin
	 */
	public String getFileName()
	{
		return this.fileName;
	}

	/**
	 * Gets the Name of the Plugin
	 */
	public String getPluginName()
	{
		return this.pluginName;
	}

	/**
	 * Gets the code of the Plugin
	 */
	public String getPluginCode()
	{
		return this.pluginCode;
	}

	/**
	 * Gets the type of the plugin
	 */
	public String getPluginType()
	{
		return this.pluginType;
	}
	
	/**
	 * Gets the Version of the plugin
	 * @return the version
	 */
	public int getVersion()
	{
		return version;
	}

	/**
	 * @param version the version to set
	 */
	public void setVersion(int version)
	{
		this.version = version;
	}

	/**
	 * @param classPathJars the classPathJars to set
	 */
	public void setClassPathJars(ArrayList<String> classPathJars)
	{
		this.classPathJars = classPathJars;
	}

	/**
	 * @param classPathFolders the classPathFolders to set
	 */
	public void setClassPathFolders(ArrayList<String> classPathFolders)
	{
		this.classPathFolders = classPathFolders;
	}

	/**
	 * @return the classPathJars
	 */
	public ArrayList<String> getClassPathJars()
	{
		return classPathJars;
	}

	/**
	 * @return the classPathFolders
	 */
	public ArrayList<String> getClassPathFolders()
	{
		return classPathFolders;
	}

	/**
	 * @param pluginName the pluginName to set
	 */
	public void setPluginName(String pluginName)
	{
		// Only fills in a missing or empty name. Once a name is set, later calls leave it
		// unchanged.
		if(this.pluginName == null || this.pluginName.equals(""))
			this.pluginName = pluginName;
	}
	
	/**
	 * Matches on file name, code and type. A null name on the other descriptor matches any name,
	 * but a null name on this one does not, so the result can depend on which side is called. A
	 * null file name, code or type on the other descriptor throws NullPointerException.
	 */
	@Override
	public boolean equals(Object other)
	{
		if(other instanceof PluginDescriptor)
		{
			if(((PluginDescriptor)other).pluginName == null || 
			(((PluginDescriptor)other).pluginName != null && ((PluginDescriptor)other).pluginName.equals(this.pluginName)))
				if(((PluginDescriptor)other).fileName.equals(this.fileName))
					if(((PluginDescriptor)other).pluginCode.equals(this.pluginCode))
						if(((PluginDescriptor)other).pluginType.equals(this.pluginType))
							return true;
		}
		return false;
	}
	
	public boolean isActive()
	{
		return active;
	}

	public void setActive(boolean active)
	{
		this.active = active;
	}

}
