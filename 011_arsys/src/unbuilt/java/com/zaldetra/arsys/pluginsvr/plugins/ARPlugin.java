/*
 * Gives each of the three ARPluggable methods an empty body, so subclasses override only the calls
 * they need.
 */
package com.zaldetra.arsys.pluginsvr.plugins;

import com.zaldetra.arsys.api.ARException;

public abstract class ARPlugin implements ARPluggable
{
	public void onEvent(ARPluginContext context, int pEventID)
			throws ARException
	{
		
	}

	public void initialize(ARPluginContext context) throws ARException
	{
		
	}

	public void terminate(ARPluginContext context) throws ARException
	{

	}	
}
