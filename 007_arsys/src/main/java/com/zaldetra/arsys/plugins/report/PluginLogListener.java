/*
 * Passes each log message from the reporting code, level and text unchanged, to the plugin context
 * given at construction.
 */
package com.zaldetra.arsys.plugins.report;

import com.zaldetra.arsys.arreporting.ILogListener;
import com.zaldetra.arsys.pluginsvr.plugins.ARPluginContext;

public class PluginLogListener implements ILogListener {

	private final ARPluginContext context;

	public PluginLogListener(ARPluginContext context) {
		this.context = context;
	}

	@Override
	public void logMessage(int logLevel, String message) {
		context.logMessage(logLevel, message);
	}

}
