// Stand-in for the web UI plugin container's DefinitionService (written from 055_plugin's calls).
package com.remedy.arsys.plugincontainer;

/** Looks up the plugin's stored definitions. */
public interface DefinitionService {
    /**
     * The definition stored under key (built by the plugin's factory).
     *
     * @throws NoPermissionException if the user may not read it or it is not there
     */
    Definition getDefinition(DefinitionKey key) throws NoPermissionException;
}
