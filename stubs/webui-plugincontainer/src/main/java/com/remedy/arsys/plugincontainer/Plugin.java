// Stand-in for the web UI plugin container's Plugin (written from 055_plugin's calls).
package com.remedy.arsys.plugincontainer;

import java.io.IOException;

/** A plugin the container loads: initialised once, then asked to serve requests and events. */
public interface Plugin {
    void init(PluginConfig config);

    /** Serves the HTTP request of pc (the container has bound its request and response). */
    void processRequest(PluginContext pc) throws IOException, NoPermissionException;

    /** Answers a client-side event of eventType with eventData; the result goes back to the page. */
    String handleEvent(PluginContext pc, String eventType, String eventData) throws IOException, NoPermissionException;

    /** The factory the container builds this plugin's definitions with. */
    DefinitionFactory getDefinitionFactory();

    void cleanup();
}
