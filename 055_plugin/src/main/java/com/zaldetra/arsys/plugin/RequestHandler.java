/*
 * Contract for handlers that RequestDispatcher calls for a registered action id or as its default.
 * Any IOException, NoPermissionException or AuthenticationException thrown is caught and logged by
 * the dispatcher.
 */
package com.zaldetra.arsys.plugin;

import com.remedy.arsys.plugincontainer.AuthenticationException;
import com.remedy.arsys.plugincontainer.NoPermissionException;
import com.remedy.arsys.plugincontainer.PluginContext;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public interface RequestHandler {

  public void handleRequest(PluginContext pc, HttpServletRequest request, HttpServletResponse response)
      throws IOException, NoPermissionException, AuthenticationException;
}
