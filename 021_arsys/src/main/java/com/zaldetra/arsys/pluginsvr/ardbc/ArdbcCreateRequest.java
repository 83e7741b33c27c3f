package com.zaldetra.arsys.pluginsvr.ardbc;

import com.zaldetra.arsys.api.Entry;
import com.zaldetra.arsys.pluginsvr.plugins.ARPluginContext;
import com.zaldetra.arsys.pluginsvr.plugins.ARVendorField;
import java.util.List;

/**
 * The plug-in call that creates an entry, as read from the RPC call by ArdbcTranslator and handed to the
 * ARDBC plug-in by ArdbcPluginDispatcher.
 */
public class ArdbcCreateRequest {
	ARPluginContext control;
	String tableName;
	List<ARVendorField> vendorFields;
	long transId;
	Entry entry;

	public ArdbcCreateRequest() {
	}

	public ARPluginContext getContext() {
		return control;
	}

	public void setContext(ARPluginContext control) {
		this.control = control;
	}

	public String getTableName() {
		return tableName;
	}

	public void setTableName(String tableName) {
		this.tableName = tableName;
	}

	public List<ARVendorField> getFieldList() {
		return vendorFields;
	}

	public void setFieldList(List<ARVendorField> vendorFields) {
		this.vendorFields = vendorFields;
	}

	public long getTransactionId() {
		return transId;
	}

	public void setTransactionId(long transId) {
		this.transId = transId;
	}

	public Entry getEntry() {
		return entry;
	}

	public void setEntry(Entry entry) {
		this.entry = entry;
	}
}
