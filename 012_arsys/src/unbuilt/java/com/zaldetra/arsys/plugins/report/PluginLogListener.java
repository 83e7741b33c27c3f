package com.zaldetra.arsys.plugins.report;

import com.zaldetra.arsys.arreporting.ILogListener;
import com.zaldetra.arsys.pluginsvr.plugins.ARPluginContext;

/**
 * Forwards reporting log messages to the ARS Plugin API log.
 */
public class PluginLogListener 	implements ILogListener
{
	private final ARPluginContext context;
	
	public PluginLogListener(ARPluginContext context)
	{
		this.context = context;
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.zaldetra.arsys.arreporting.ILogListener#logMessage(int, java.lang.String)
	 */
	@Override
	public void logMessage(int level, String message) 
	{
		// Level and message pass through unchanged, so levels follow the plugin context's own
		// numbering.
		context.logMessage(level, message);
	}
}
