package com.zaldetra.arsys.pluginsvr;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Holds a plug-in set: its parent name, groups, plug-in definitions and class path entries.
 */
public class PluginSet extends PluginGroup
{
	private String parent; 
	private HashMap<String, PluginGroup> groups;
	private ArrayList<ARPluginDefinition> plugins;
	private ArrayList<String> classPathFolders;
	private ArrayList<String> classPathJars;

	/**
	 * Starts under the default set with empty groups and plugins. The class path lists stay null.
	 */
	PluginSet()
	{
		super();
		parent = PluginServerConfig.DEFAULT_SET_NAME;
		groups = new HashMap<String, PluginGroup>();
		plugins = new ArrayList<ARPluginDefinition>();
	}

	/**
	 * Keeps the given map and list as passed, so later changes by the caller show through.
	 */
	PluginSet(String parent, HashMap<String, PluginGroup> groups, ArrayList<ARPluginDefinition> plugins)
	{
		super(parent, groups, plugins);
		this.parent = parent;
		this.groups = groups;
		this.plugins = plugins;
	}

	/**
	 * @return the groups
	 */
	public HashMap<String, PluginGroup> getGroups()
	{
		return groups;
	}
	
	/**
	 * @param groups the groups to set
	 */
	void setGroups(HashMap<String, PluginGroup> groups)
	{
		this.groups = groups;
	}
	
	/**
	 * @return the parent
	 */
	public String getParent()
	{
		return parent;
	}
	
	/**
	 * @param parent the parent to set
	 */
	void setParent(String parent)
	{
		this.parent = parent;
	}

	/**
	 * @return the plugins
	 */
	public ArrayList<ARPluginDefinition> getPlugins()
	{
		return plugins;
	}
	
	/**
	 * @param plugins the plugins to set
	 */
	void setPlugins(ArrayList<ARPluginDefinition> plugins)
	{
		this.plugins = plugins;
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
	 * Collects the class path folders of every plugin in list order, keeping duplicates and
	 * skipping plugins with none. The set's own class path folders are not included.
	 */
	public ArrayList<String> getFolders()
	{
		ArrayList<String> folders = new ArrayList<String>();
		for(int p=0; p<plugins.size(); p++)
		{
			ArrayList<String> jars = ((PluginDescriptor) plugins.get(p)).getClassPathFolders(); 
			if( jars != null)
			{
				folders.addAll(jars);
			}
		}
		return folders;
	}
}
