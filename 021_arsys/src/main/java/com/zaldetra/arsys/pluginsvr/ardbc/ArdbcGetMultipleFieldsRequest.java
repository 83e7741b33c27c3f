package com.zaldetra.arsys.pluginsvr.ardbc;

import com.zaldetra.arsys.api.VendorForm;
import com.zaldetra.arsys.pluginsvr.plugins.ARPluginContext;

/**
 * The plug-in call that lists the fields of a form, as read from the RPC call by ArdbcTranslator and handed to the
 * ARDBC plug-in by ArdbcPluginDispatcher.
 */
public class ArdbcGetMultipleFieldsRequest {
	ARPluginContext control;
	VendorForm schema;

	public ArdbcGetMultipleFieldsRequest() {
	}

	public ARPluginContext getContext() {
		return control;
	}

	public void setContext(ARPluginContext control) {
		this.control = control;
	}

	public VendorForm getForm() {
		return schema;
	}

	public void setForm(VendorForm schema) {
		this.schema = schema;
	}
}
