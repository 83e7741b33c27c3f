// Stand-in for the web UI plugin container's ARPluginContextEX (written from 055_plugin's calls).
package com.remedy.arsys.plugincontainer;

/** A plugin context that also gives the signed-in user's server connection. */
public interface ARPluginContextEX extends PluginContextEX {
    /**
     * The user's server connection object (an ARServerUser), or null if none.
     *
     * @throws AuthenticationException if the user is not signed in
     */
    Object getServerUserObject() throws AuthenticationException;
}
