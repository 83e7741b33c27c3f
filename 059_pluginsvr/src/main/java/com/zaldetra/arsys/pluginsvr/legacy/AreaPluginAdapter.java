/*
 * Answers the server's AREA authentication calls, the sync check and login verification, by
 * handing them unchanged to the shared PluginProxy, which forwards them to the native plugin host.
 */
package com.zaldetra.arsys.pluginsvr.legacy;

import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.pluginsvr.plugins.AREAPlugin;
import com.zaldetra.arsys.pluginsvr.plugins.AREAResponse;
import com.zaldetra.arsys.pluginsvr.plugins.ARPluginContext;

public class AreaPluginAdapter extends AREAPlugin
{
  private PluginProxy proxy = null;

  private String pluginName = null;

  public AreaPluginAdapter(String pluginName)
  {
    this.pluginName = pluginName;
    // The proxy is read once here, so PluginProxy.initializePluginProxy must have run first or
    // every call fails on a null proxy.
    this.proxy = PluginProxy.getInstance();
  }

  @Override
  public boolean areaNeedSync(ARPluginContext context)
    throws ARException
  {
    return this.proxy.areaNeedSync(context);
  }

  @Override
  public AREAResponse areaVerifyLogin(ARPluginContext context, String userName, String password, String networkAddress, String authString)
    throws ARException
  {
    return this.proxy.areaVerifyLogin(context, userName, password, networkAddress, authString);
  }
}
