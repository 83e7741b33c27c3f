// Stand-in for the web UI plugin container's PluginConfig (written from 055_plugin's calls).
package com.remedy.arsys.plugincontainer;

/** The container's configuration of one plugin. */
public interface PluginConfig {
    String getPluginName();
}
