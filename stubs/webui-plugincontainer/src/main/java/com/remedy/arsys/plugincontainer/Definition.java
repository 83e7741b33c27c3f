// Stand-in for the web UI plugin container's Definition (written from 055_plugin's calls).
package com.remedy.arsys.plugincontainer;

/** A named piece of plugin content (text, image, properties) that the container stores. */
public interface Definition {
}
