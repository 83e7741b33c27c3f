/*
 * A mutable holder for one delete call: a caller fills it through the setters in any order, and
 * each getter hands back the stored value unchanged, with no checks or copies. Fields left unset
 * stay null, zero or false.
 */
package com.zaldetra.arsys.pluginsvr.ardbc;

import com.zaldetra.arsys.pluginsvr.plugins.ARPluginContext;
import com.zaldetra.arsys.pluginsvr.plugins.ARVendorField;
import java.util.List;

/**
 * The plug-in call that deletes an entry, as read from the RPC call by ArdbcTranslator and handed to the
 * ARDBC plug-in by ArdbcPluginDispatcher.
 */
public class ArdbcDeleteRequest {
	ARPluginContext control;
	String entryId;
	List<ARVendorField> vendorFields;
	String tableName;
	long transId;
	/**
	 * Stays false unless setDeleteBlob(true) is called, since a new request starts with the Java
	 * default.
	 */
	boolean deleteBlob;

	public ArdbcDeleteRequest() {
	}

	public ARPluginContext getContext() {
		return control;
	}

	public void setContext(ARPluginContext control) {
		this.control = control;
	}

	public String getEntryId() {
		return entryId;
	}

	public void setEntryId(String entryId) {
		this.entryId = entryId;
	}

	/**
	 * Returns the stored list reference itself, so changes a reader makes to it show in this
	 * request.
	 */
	public List<ARVendorField> getFieldList() {
		return vendorFields;
	}

	public void setFieldList(List<ARVendorField> vendorFields) {
		this.vendorFields = vendorFields;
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

	public boolean isDeleteBlob() {
		return deleteBlob;
	}

	public void setDeleteBlob(boolean deleteBlob) {
		this.deleteBlob = deleteBlob;
	}
}
