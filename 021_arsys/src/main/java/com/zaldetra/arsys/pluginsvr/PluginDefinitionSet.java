/*
 * Gathers plugin definitions into a set holding a map of groups, a list of plugins and class-path
 * lists. It is built either empty, with the default set name as parent, or from given groups and
 * plugins, which it keeps by reference and also passes to the parent class. getFolders merges the
 * class-path folders of all its plugins, and getFileName always returns null.
 */
package com.zaldetra.arsys.pluginsvr;

import java.util.ArrayList;
import java.util.HashMap;

public class PluginDefinitionSet extends PluginGroup implements ARPluginDefinitionNodeI{
	
	private String parent;
	
	private HashMap<String, PluginGroup> groups;
	
	private ArrayList<ARPluginDefinition> plugins;
	
	private ArrayList<String> classPathFolders;
	
	private ArrayList<String> classPathJars;

	PluginDefinitionSet()
	{
		super();
		parent = PluginServerConfig.DEFAULT_SET_NAME;
		groups = new HashMap<String, PluginGroup>();
		plugins = new ArrayList<ARPluginDefinition>();
	}
	
	PluginDefinitionSet(String name, HashMap<String, PluginGroup> gps, ArrayList<ARPluginDefinition> plgns)
	{
		super(name, gps, plgns);
		// In this form the set's own name is also stored as its parent.
		parent = name;
		this.groups = gps;
		this.plugins = plgns;
	}

	public HashMap<String, PluginGroup> getGroups() {
		return groups;
	}

	void setGroups(HashMap<String, PluginGroup> groups) {
		this.groups = groups;
	}

	public String getParent() {
		return parent;
	}

	void setParent(String parent) {
		this.parent = parent;
	}

	public ArrayList<ARPluginDefinition> getPlugins() {
		return plugins;
	}

	void setPlugins(ArrayList<ARPluginDefinition> plugins) {
		this.plugins = plugins;
	}
	
	public void setClassPathJars(ArrayList<String> classPathJars2) {
		classPathJars = classPathJars2;		
	}
	
	public void setClassPathFolders(ArrayList<String> classPathFolders2) {
		classPathFolders = classPathFolders2;		
	}
	
	@Override
	public ArrayList<String> getClassPathJars() {
		return classPathJars;		
	}
	
	@Override
	public ArrayList<String> getClassPathFolders() {
		return classPathFolders;		
	}
	
	public ArrayList<String> getFolders()
	{
		ArrayList<String> folders = new ArrayList<String>();
		
		// Each entry is cast to PluginDefinitionNode, so the list must hold only that type or a
		// ClassCastException follows. Null folder lists are skipped and duplicates are kept in
		// plugin order: plugins with [a, b], null and [b] give [a, b, b].
		for(int i=0; i<plugins.size();i++)
		{
			ArrayList<String> fldrs = ((PluginDefinitionNode)plugins.get(i)).getClassPathFolders();
			if(fldrs!=null)
			{
				folders.addAll(fldrs);
			}
		}
		
		return folders;
	}

	@Override
	public String getFileName() {		
		return null;
	}
}
