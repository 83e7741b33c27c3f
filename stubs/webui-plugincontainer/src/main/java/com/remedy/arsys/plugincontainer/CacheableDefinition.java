// Stand-in for the web UI plugin container's CacheableDefinition (written from 055_plugin's calls).
package com.remedy.arsys.plugincontainer;

/** A definition the container may keep cached between calls. */
public interface CacheableDefinition extends Definition {
}
