package com.zaldetra.arsys.pluginsvr.ardbc;

import com.zaldetra.arsys.pluginsvr.plugins.ARPluginContext;

/**
 * The plug-in call that commits a transaction, as read from the RPC call by ArdbcTranslator and handed to the
 * ARDBC plug-in by ArdbcPluginDispatcher.
 */
public class ArdbcCommitRequest {
	ARPluginContext control;
	long transId;

	public ArdbcCommitRequest() {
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
