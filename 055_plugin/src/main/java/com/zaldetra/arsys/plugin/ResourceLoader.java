/*
 * Declares the operations a plugin uses to prepare its support script and to copy named text and
 * image resources into a servlet response, each given the plugin context. The two load methods may
 * throw IOException or NoPermissionException.
 */
package com.zaldetra.arsys.plugin;

import com.remedy.arsys.plugincontainer.NoPermissionException;
import com.remedy.arsys.plugincontainer.PluginContext;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public interface ResourceLoader {
    public static final String PLUGIN_SUPPORT_SCRIPT = "PluginSupport.js";

    void initPluginSupportScript(final PluginContext pluginContext, final String rootPath);

    void loadTextResourceIntoResponse(final String resourceName, String mimeType, final PluginContext pc, final HttpServletResponse response,
            final HttpServletRequest request) throws IOException, NoPermissionException;

    void loadImageIntoResponse(String resourceName, String defaultImageType, PluginContext pluginContext, HttpServletResponse responseStream) throws IOException,
            NoPermissionException;
}
