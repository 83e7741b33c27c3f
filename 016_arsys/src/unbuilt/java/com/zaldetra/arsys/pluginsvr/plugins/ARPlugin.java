package com.zaldetra.arsys.pluginsvr.plugins;

import com.zaldetra.arsys.api.ARException;

/**
 * An abstract class implementing the ARPluggable interface.
 * Inherit from this class to provide default impl.
 *
 */
public abstract class ARPlugin implements ARPluggable
{
	/**
     * Default implementation for pluggables who don't care about context based onEvent callbacks.
     */
	@Override
	public void onEvent(ARPluginContext context, int pEventID) throws ARException
    {
		
    }

	/**
	 * Default implementation; does nothing.
	 */
	@Override
	public void initialize(ARPluginContext context) throws ARException
	{
	
	}
	
	/**
     * Default implementation; does nothing.
     */
	@Override
	public void terminate(ARPluginContext context) throws ARException
	{
		
	}
}
