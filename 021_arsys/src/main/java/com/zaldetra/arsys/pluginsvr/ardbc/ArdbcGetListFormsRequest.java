package com.zaldetra.arsys.pluginsvr.ardbc;

import com.zaldetra.arsys.pluginsvr.plugins.ARPluginContext;

/**
 * The plug-in call that lists the forms (tables) of the data source, as read from the RPC call by ArdbcTranslator and handed to the
 * ARDBC plug-in by ArdbcPluginDispatcher.
 */
public class ArdbcGetListFormsRequest {
	ARPluginContext control;

	public ArdbcGetListFormsRequest() {
	}

	public ARPluginContext getContext() {
		return control;
	}

	public void setContext(ARPluginContext control) {
		this.control = control;
	}
}
