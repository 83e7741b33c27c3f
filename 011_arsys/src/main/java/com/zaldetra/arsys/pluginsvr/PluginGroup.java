/*
 * Represents one group in the plugin server configuration. It holds the name of its parent set,
 * child groups by name, the plugin definitions in the group, and the group's own classpath jars
 * and folders. The default constructor starts under PluginServerConfig.DEFAULT_SET_NAME with an
 * empty map and an empty list. The package-private setters let configuration code replace these
 * collections whole. getFolders collects the classpath folders of the group's plugins.
 */
package com.zaldetra.arsys.pluginsvr;

import java.util.ArrayList;
import java.util.HashMap;

public class PluginGroup implements ARPluginDefinitionNodeI {
	private String mParent;
	private HashMap<String, PluginGroup> mMapGroups;
	private ArrayList<ARPluginDefinition> mPlugins;
	private ArrayList<String> classPathJars;
	private ArrayList<String> classPathFolders;

	PluginGroup() {
		mParent = PluginServerConfig.DEFAULT_SET_NAME;
		mMapGroups = new HashMap<String, PluginGroup>();
		mPlugins = new ArrayList<ARPluginDefinition>();
	}

	/**
	 * Stores the given map and list directly. The plugins list must not be null before getFolders
	 * is called.
	 */
	PluginGroup(String parent, HashMap<String, PluginGroup> mapGroups, ArrayList<ARPluginDefinition> plugins) {
		mParent = parent;
		mMapGroups = mapGroups;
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

	public void setClassPathJars(ArrayList<String> value) {
		classPathJars = value;
	}

	public void setClassPathFolders(ArrayList<String> value) {
		classPathFolders = value;
	}

	public ArrayList<String> getClassPathJars() {
		return classPathJars;
	}

	public ArrayList<String> getClassPathFolders() {
		return classPathFolders;
	}

	/**
	 * Concatenates each plugin's classpath folders in list order and skips plugins whose list is
	 * null. Duplicates stay, and neither this group's classPathFolders nor its child groups are
	 * read. For example, plugins with [a, b], null and [b] give [a, b, b].
	 */
	public ArrayList<String> getFolders() {
		ArrayList<String> folders = new ArrayList<String>();
		for (int i = 0; i < mPlugins.size(); i++) {
			ArrayList<String> list = mPlugins.get(i).getClassPathFolders();
			if (list != null) {
				folders.addAll(list);
			}
		}

		return folders;
	}

	/**
	 * A group has no file of its own, so this always returns null.
	 */
	@Override
	public String getFileName() {
		return null;
	}
}
