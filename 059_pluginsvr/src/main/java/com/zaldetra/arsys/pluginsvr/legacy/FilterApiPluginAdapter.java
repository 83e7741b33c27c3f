/*
 * Routes a server filter API call for one named plugin through the shared PluginProxy, which runs
 * it in the native plugin host.
 */
package com.zaldetra.arsys.pluginsvr.legacy;

import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.api.Value;
import com.zaldetra.arsys.pluginsvr.plugins.ARFilterAPIPlugin;
import com.zaldetra.arsys.pluginsvr.plugins.ARPluginContext;

import java.util.List;

public class FilterApiPluginAdapter extends ARFilterAPIPlugin
{
  private PluginProxy proxy = null;

  private String pluginName = null;

  @Override
  public List<Value> filterAPICall(ARPluginContext context, List<Value> inputValues)
    throws ARException
  {
    // pluginName travels as the native call's function-name argument.
    return this.proxy.filterAPICall(this.pluginName, context, inputValues);
  }

  public FilterApiPluginAdapter(String pluginName)
  {
    this.pluginName = pluginName;
    this.proxy = PluginProxy.getInstance();
  }
}
