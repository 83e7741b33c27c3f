// Stand-in for the web UI plugin container's PluginContext (written from 055_plugin's calls).
package com.remedy.arsys.plugincontainer;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/** What the container gives a plugin for one call. */
public interface PluginContext {
    HttpServletRequest getRequest();

    HttpServletResponse getResponse();

    /** The service that serves definitions stored for the plugin, or null. */
    DefinitionService getDefinitionService();

    /** The service that serves the user's locale and localized strings, or null. */
    LocaleService getLocaleService();

    PageService getPageService();
}
