/*
 * Bundles the arguments of one plugin call into a plain mutable holder: plugin context, an untyped
 * instance object, table name, vendor field list, transaction id, entry id, entry and timestamp.
 * It is filled either all at once by the full constructor or one field at a time through the
 * no-argument constructor and the setters. Nothing is checked or copied, so the holder shares the
 * list and entry objects its caller passes in.
 */
package com.zaldetra.arsys.pluginsvr.mapping;

import com.zaldetra.arsys.api.Entry;
import com.zaldetra.arsys.api.Timestamp;
import com.zaldetra.arsys.pluginsvr.plugins.ARPluginContext;
import com.zaldetra.arsys.pluginsvr.plugins.ARVendorField;

import java.util.List;

public class ArdbcSetIn {

	ARPluginContext context;

	Object instance;

	String tableName;

	List<ARVendorField> fieldsList;
	
	/**
	 * A primitive long, so it reads 0 rather than null until it is set.
	 */
	long transId;
	
	
	String entryId;
	Entry entry;
	Timestamp timestamp;
	
	public ARPluginContext getContext() {
		return context;
	}

	public void setContext(ARPluginContext context) {
		this.context = context;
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
	public List<ARVendorField> getFieldsList() {
		return fieldsList;
	}

	public void setFieldsList(List<ARVendorField> fieldsList) {
		this.fieldsList = fieldsList;
	}

	public Object getInstance() {
		return instance;
	}

	public void setInstance(Object instance) {
		this.instance = instance;
	}

	public String getTableName() {
		return tableName;
	}

	public void setTableName(String tableName) {
		this.tableName = tableName;
	}

	public Timestamp getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(Timestamp timestamp) {
		this.timestamp = timestamp;
	}

	public long getTransId() {
		return transId;
	}

	public void setTransId(long transId) {
		this.transId = transId;
	}

	
	public ArdbcSetIn(ARPluginContext context, Object instance,
			String tableName, List<ARVendorField> fieldsList, long transId, String entryId, Entry entry, Timestamp timestamp) {
		super();
		this.context = context;
		this.instance = instance;
		this.tableName = tableName;
		this.fieldsList = fieldsList;
		this.transId = transId;
		this.entryId = entryId;
		this.entry = entry;
		this.timestamp = timestamp;
	}

	/**
	 * Leaves every object field null and transId 0, so a caller must set whatever the consumer
	 * reads.
	 */
	public ArdbcSetIn() {
		super();
	}
}
