// Stand-in for the web UI plugin container's DefinitionFactory (written from 055_plugin's calls).
package com.remedy.arsys.plugincontainer;

import java.io.IOException;
import java.io.InputStream;

/** Builds the plugin's definitions from the content the container has stored. */
public interface DefinitionFactory {
    Definition createFromStream(PluginContext pluginContext, DefinitionKey definitionKey, InputStream inputStream)
            throws IOException;

    Definition createFromString(PluginContext pluginContext, DefinitionKey definitionKey, String string)
            throws IOException;
}
