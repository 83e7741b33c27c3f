/*
 * Node in the plugin definition tree that holds the plugins of one group, nested subgroups keyed
 * by name, and the group's classpath jars and folders. Package-private setters let configuration
 * code build the tree, and the public getters hand out the live collections, so changes made
 * through them alter the group itself.
 */
package com.zaldetra.arsys.pluginsvr;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * It represent the group of plugins. A group of plugin can have plugins and list of folders with plugins inside.
 *
 */
public class PluginGroup implements ARPluginDefinitionNodeI
{

    private String mParent;
    private HashMap<String, PluginGroup> mMapGroups;
    private ArrayList<ARPluginDefinition> mPlugins;
    private ArrayList<String> classPathFolders;
    private ArrayList<String> classPathJars;


    /**
     * The parent starts as the default set name with empty group and plugin collections; the
     * classpath lists stay null until set.
     */
    PluginGroup ()
    {
        mParent = ARPluginServerConfiguration.DEFAULT_SET_NAME;
        mMapGroups = new HashMap<String, PluginGroup> ();
        mPlugins = new ArrayList<ARPluginDefinition> ();
    }


    /**
     * Keeps the given map and list references rather than copying them, so the caller and the
     * group share them.
     */
    PluginGroup (String parent, HashMap<String, PluginGroup> groups, ArrayList<ARPluginDefinition> plugins)
    {
        mParent = parent;
        mMapGroups = groups;
        mPlugins = plugins;
    }


    public HashMap<String, PluginGroup> getGroups ()
    {
        return mMapGroups;
    }


    void setGroups (HashMap<String, PluginGroup> groups)
    {
        mMapGroups = groups;
    }


    public String getParent ()
    {
        return mParent;
    }


    void setParent (String parent)
    {
        mParent = parent;
    }


    public ArrayList<ARPluginDefinition> getPlugins ()
    {
        return mPlugins;
    }


    void setPlugins (ArrayList<ARPluginDefinition> plugins)
    {
        mPlugins = plugins;
    }


    public void setClassPathJars (ArrayList<String> classPathJars) {
        this.classPathJars = classPathJars;
    }


    public void setClassPathFolders (ArrayList<String> classPathFolders) {
        this.classPathFolders = classPathFolders;
    }


    public ArrayList<String> getClassPathJars() {
        return classPathJars;
    }


    public ArrayList<String> getClassPathFolders () {
        return classPathFolders;
    }


    /**
     * Collects the classpath folders of each plugin in the group, not the group's own
     * classPathFolders, and keeps duplicates: plugins with folders [a] and [a, b] yield [a, a, b].
     */
    public ArrayList<String> getFolders () {
        ArrayList<String> folders = new ArrayList<String>();
        for (int i = 0; i < mPlugins.size(); i++) {
            // Plugins without classpath folders return null here and add nothing.
            ArrayList<String> _folders = mPlugins.get(i).getClassPathFolders();
            if (_folders != null) {
                folders.addAll(_folders);
            }
        }
        return folders;
    }


    /**
     * A group has no file of its own, so this always returns null.
     */
    public String getFileName ()
    {
        return null;
    }
}
