// Stand-in for the web UI plugin container's PluginContextEX (written from 055_plugin's calls).
package com.remedy.arsys.plugincontainer;

/** A plugin context that also gives the container's log. */
public interface PluginContextEX extends PluginContext {
    LogService getLogService();
}
