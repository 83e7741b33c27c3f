/*
 * Forwards filter API calls to the shared PluginProxy, along with the plugin name given at
 * construction. The proxy sends the input values to the native plugin and converts the returned
 * list back into Value objects.
 */
package com.zaldetra.arsys.pluginsvr.legacy;

import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.api.Value;
import com.zaldetra.arsys.pluginsvr.plugins.ARFilterAPIPlugin;
import com.zaldetra.arsys.pluginsvr.plugins.ARPluginContext;

import java.util.List;

public class CARFilterAPIPlugin extends ARFilterAPIPlugin
{
	private PluginProxy proxy = null;
	private String pluginName = null;
	
	@Override
    public List<Value> filterAPICall(ARPluginContext context, List<Value> pInValues) throws ARException
	{
		return proxy.filterAPICall(pluginName, context, pInValues);
	}

	public CARFilterAPIPlugin(String pName)
	{
		this.pluginName = pName;
		this.proxy = PluginProxy.getInstance();
	}

}
