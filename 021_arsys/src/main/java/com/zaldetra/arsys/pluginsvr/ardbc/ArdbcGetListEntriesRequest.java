/*
 * A mutable holder for one list-entries call. Setters store each argument as given and getters
 * return it unchecked. The paging values maxRetrieve and firstRetrieve, the qualifier, the sort
 * list and the fields to return travel together, while numMatches is an OutputInteger object the
 * request creates itself.
 */
package com.zaldetra.arsys.pluginsvr.ardbc;

import com.zaldetra.arsys.api.EntryListFieldInfo;
import com.zaldetra.arsys.api.OutputInteger;
import com.zaldetra.arsys.api.QualifierInfo;
import com.zaldetra.arsys.api.SortInfo;
import com.zaldetra.arsys.pluginsvr.plugins.ARPluginContext;
import com.zaldetra.arsys.pluginsvr.plugins.ARVendorField;
import java.util.List;

/**
 * The plug-in call that lists entries with their field values, as read from the RPC call by ArdbcTranslator and handed to the
 * ARDBC plug-in by ArdbcPluginDispatcher.
 */
public class ArdbcGetListEntriesRequest {
	ARPluginContext control;
	List<ARVendorField> vendorFields;
	String tableName;
	long transId;
	int maxRetrieve;
	int firstRetrieve;
	QualifierInfo qualifier;
	List<SortInfo> sortList;
	List<EntryListFieldInfo> getListFields;
	/**
	 * Created up front, so getNumMatches returns a counter at 0 even if setNumMatches is never
	 * called.
	 */
	OutputInteger numMatches = new OutputInteger(0);

	public ArdbcGetListEntriesRequest() {
	}

	public ARPluginContext getContext() {
		return control;
	}

	public void setContext(ARPluginContext control) {
		this.control = control;
	}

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

	public int getMaxRetrieve() {
		return maxRetrieve;
	}

	public void setMaxRetrieve(int maxRetrieve) {
		this.maxRetrieve = maxRetrieve;
	}

	/**
	 * Reads firstRetrieve; the accessor pair is named StartAt while the field keeps its own name.
	 */
	public int getStartAt() {
		return firstRetrieve;
	}

	public void setStartAt(int firstRetrieve) {
		this.firstRetrieve = firstRetrieve;
	}

	public QualifierInfo getQualifier() {
		return qualifier;
	}

	public void setQualifier(QualifierInfo qualifier) {
		this.qualifier = qualifier;
	}

	public List<SortInfo> getSortList() {
		return sortList;
	}

	public void setSortList(List<SortInfo> sortList) {
		this.sortList = sortList;
	}

	public List<EntryListFieldInfo> getEntryListFields() {
		return getListFields;
	}

	public void setEntryListFields(List<EntryListFieldInfo> getListFields) {
		this.getListFields = getListFields;
	}

	public OutputInteger getNumMatches() {
		return numMatches;
	}

	/**
	 * Replaces the object rather than its value, so anyone still holding the earlier OutputInteger
	 * no longer shares it with this request.
	 */
	public void setNumMatches(OutputInteger numMatches) {
		this.numMatches = numMatches;
	}
}
