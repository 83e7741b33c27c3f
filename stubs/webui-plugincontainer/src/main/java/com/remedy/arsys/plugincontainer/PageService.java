// Stand-in for the web UI plugin container's PageService (written from 055_plugin's calls).
package com.remedy.arsys.plugincontainer;

/** What the container knows of the page the plugin is shown in. */
public interface PageService {
    /** The page's script that lets plugins send and receive events (as a script element). */
    String getEventInfrastructureCode();
}
