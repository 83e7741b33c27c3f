/*
 * Passes both authentication calls straight to the shared PluginProxy fetched at construction, so
 * the proxy must be initialized first. areaVerifyLogin forwards the credentials, and areaNeedSync
 * forwards the context alone.
 */
package com.zaldetra.arsys.pluginsvr.legacy;

import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.pluginsvr.plugins.AREAPlugin;
import com.zaldetra.arsys.pluginsvr.plugins.AREAResponse;
import com.zaldetra.arsys.pluginsvr.plugins.ARPluginContext;

public class CAREAPlugin extends AREAPlugin {

	private PluginProxy proxy = null;
	private String pluginName = null;

	public CAREAPlugin(String pName)
	{
		pluginName = pName;
		proxy = PluginProxy.getInstance();
	}

	@Override
	public boolean areaNeedSync(ARPluginContext context) throws ARException
	{
		// True only when the native result code is positive.
		return proxy.areaNeedSync(context);
	}

	@Override
	public AREAResponse areaVerifyLogin(ARPluginContext context,String userName, String password, String networkAddress, String authString)
	throws ARException
	{
		return proxy.areaVerifyLogin(context,userName, password, networkAddress, authString);
	}
}
