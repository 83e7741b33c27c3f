/*
 * A node in the plugin definition tree that holds a parent name, child groups keyed by name, its
 * plugin definitions, and its own class path jar and folder lists. The no-argument constructor
 * places the node under ARPluginServerConfiguration.DEFAULT_SET_NAME with an empty child map and
 * plugin list, while the class path lists stay null until set. getFolders merges the class path
 * folders declared by the contained plugins, and getFileName always returns null.
 */
package com.zaldetra.arsys.pluginsvr;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PluginGroup implements ARPluginDefinitionNodeI {

	private String mParent;
	private HashMap<String, PluginGroup> mMapGroups;

	private ArrayList<ARPluginDefinition> mPlugins;
	private ArrayList<String> classPathFolders;
	private ArrayList<String> classPathJars;

	PluginGroup() {
		mParent = ARPluginServerConfiguration.DEFAULT_SET_NAME;
		mMapGroups = new HashMap<String, PluginGroup>();
		mPlugins = new ArrayList<ARPluginDefinition>();
	}

	/**
	 * The given map and list are stored by reference, so later changes the caller makes to them
	 * show up here; getters return the same internal collections.
	 */
	PluginGroup(String parent, HashMap<String, PluginGroup> groups, ArrayList<ARPluginDefinition> plugins) {
		mParent = parent;
		mMapGroups = groups;
		mPlugins = plugins;
	}

	public HashMap<String, PluginGroup> getGroups() {
		return mMapGroups;
	}

	void setGroups(HashMap<String, PluginGroup> mapGroups) {
		mMapGroups = mapGroups;
	}

	public String getParent() {
		return mParent;
	}

	void setParent(String parent) {
		mParent = parent;
	}

	public ArrayList<ARPluginDefinition> getPlugins() {
		return mPlugins;
	}

	void setPlugins(ArrayList<ARPluginDefinition> plugins) {
		mPlugins = plugins;
	}

	public void setClassPathJars(ArrayList<String> jars) {
		classPathJars = jars;
	}

	public void setClassPathFolders(ArrayList<String> folders) {
		classPathFolders = folders;
	}

	@Override
	public ArrayList<String> getClassPathJars() {
		return classPathJars;
	}

	@Override
	public ArrayList<String> getClassPathFolders() {
		return classPathFolders;
	}

	/**
	 * Builds a new list on each call, skips plugins whose folder list is null, keeps duplicates
	 * across plugins, and requires mPlugins to be non-null.
	 */
	public ArrayList<String> getFolders() {
		ArrayList<String> folders = new ArrayList<String>();
		for (int i = 0; i < mPlugins.size(); i++) {
			List<String> list = mPlugins.get(i).getClassPathFolders();
			if (list != null) {
				folders.addAll(list);
			}
		}
		return folders;
	}

	@Override
	public String getFileName() {
		return null;
	}
}
