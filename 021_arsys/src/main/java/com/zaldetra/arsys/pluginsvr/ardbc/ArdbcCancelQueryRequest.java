package com.zaldetra.arsys.pluginsvr.ardbc;

import com.zaldetra.arsys.pluginsvr.plugins.ARPluginContext;

/**
 * The plug-in call that cancels the running query of a transaction, as read from the RPC call by ArdbcTranslator and handed to the
 * ARDBC plug-in by ArdbcPluginDispatcher.
 */
public class ArdbcCancelQueryRequest {
	ARPluginContext control;
	long transId;

	public ArdbcCancelQueryRequest() {
	}

	public ARPluginContext getContext() {
		return control;
	}

	public void setContext(ARPluginContext control) {
		this.control = control;
	}

	public long getTransactionId() {
		return transId;
	}

	public void setTransactionId(long transId) {
		this.transId = transId;
	}
}
