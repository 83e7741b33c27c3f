/*
 * A mutable holder for one set-entry call: setters store the entry id, the new Entry, the field
 * list, the table, the transaction id and a Timestamp as given. Getters return them unchanged,
 * with null or zero for anything not set.
 */
package com.zaldetra.arsys.pluginsvr.ardbc;

import com.zaldetra.arsys.api.Entry;
import com.zaldetra.arsys.api.Timestamp;
import com.zaldetra.arsys.pluginsvr.plugins.ARPluginContext;
import com.zaldetra.arsys.pluginsvr.plugins.ARVendorField;
import java.util.List;

/**
 * The plug-in call that changes an entry, as read from the RPC call by ArdbcTranslator and handed to the
 * ARDBC plug-in by ArdbcPluginDispatcher.
 */
public class ArdbcSetRequest {
	ARPluginContext control;
	String tableName;
	long transId;
	List<ARVendorField> vendorFields;
	String entryId;
	Entry entry;
	Timestamp timestamp;

	public ArdbcSetRequest() {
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

	public long getTransactionId() {
		return transId;
	}

	public void setTransactionId(long transId) {
		this.transId = transId;
	}

	public List<ARVendorField> getFieldList() {
		return vendorFields;
	}

	public void setFieldList(List<ARVendorField> vendorFields) {
		this.vendorFields = vendorFields;
	}

	public String getEntryId() {
		return entryId;
	}

	public void setEntryId(String entryId) {
		this.entryId = entryId;
	}

	public Entry getEntry() {
		return entry;
	}

	public void setEntry(Entry entry) {
		this.entry = entry;
	}

	/**
	 * The Option accessor pair is the only way to read or write the timestamp field; no method
	 * here has Timestamp in its name.
	 */
	public Timestamp getOption() {
		return timestamp;
	}

	public void setOption(Timestamp timestamp) {
		this.timestamp = timestamp;
	}
}
