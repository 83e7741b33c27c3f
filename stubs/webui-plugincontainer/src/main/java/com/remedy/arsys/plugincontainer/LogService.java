// Stand-in for the web UI plugin container's LogService (written from 055_plugin's calls).
package com.remedy.arsys.plugincontainer;

/** The container's log. */
public interface LogService {
    void fine(String message);

    void warning(String message);

    void severe(String message);
}
