package com.zaldetra.arsys.pluginsvr.legacy;

import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.pluginsvr.plugins.AREAPlugin;
import com.zaldetra.arsys.pluginsvr.plugins.AREAResponse;
import com.zaldetra.arsys.pluginsvr.plugins.ARPluginContext;

/**
 * Exposes the native authentication plugin through the AREAPlugin interface by forwarding to the
 * shared PluginProxy.
 */
public class AreaPluginAdapter extends AREAPlugin
{
  private PluginProxy proxy = null;

  private String pluginName = null;

  public AreaPluginAdapter(String paramString)
  {
    this.pluginName = paramString;
    // Captured once, so the proxy must be initialized before this adapter is built.
    this.proxy = PluginProxy.getInstance();
  }

  @Override
  public boolean areaNeedSync(ARPluginContext paramARPluginContext)
    throws ARException
  {
    // Neither forwarded call sends a plugin name.
    return this.proxy.areaNeedSync(paramARPluginContext);
  }

  @Override
  public AREAResponse areaVerifyLogin(ARPluginContext paramARPluginContext, String paramString1, String paramString2, String paramString3, String paramString4)
    throws ARException
  {
    return this.proxy.areaVerifyLogin(paramARPluginContext, paramString1, paramString2, paramString3, paramString4);
  }
}
