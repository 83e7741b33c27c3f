package com.zaldetra.arsys.pluginsvr.plugins;

import com.zaldetra.arsys.api.ARException;

/**
 * ARS plugin interface. All ARS plugins must implement this interface.
 */
public interface ARPluggable
{
	/**
     * Gets invoked as the result an association event
     * 
     * @param context Plugin context information
     * @param pEventID Event ID
     * @throws ARException
     */
	void onEvent(ARPluginContext context, int pEventID) throws ARException;
	
	/**
     * Initialize the plugin
     * 
     * @param context Plugin context information
     * @throws ARException
     */
	void initialize(ARPluginContext context) throws ARException;
	
	/**
     * Terminate the plugin
     * 
     * @param context Plugin context information
     * @throws ARException
     */
	void terminate(ARPluginContext context) throws ARException;
}
