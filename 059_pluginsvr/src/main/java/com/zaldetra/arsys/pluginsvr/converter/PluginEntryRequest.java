/*
 * Groups the inputs of an entry-level plugin call: context, an untyped value, a name, vendor
 * fields, a handle and an Entry. The constructors and setters only assign the fields, so nothing
 * is validated or copied on the way in.
 */
package com.zaldetra.arsys.pluginsvr.converter;

import com.zaldetra.arsys.api.Entry;
import com.zaldetra.arsys.pluginsvr.plugins.ARPluginContext;
import com.zaldetra.arsys.pluginsvr.plugins.ARVendorField;

import java.util.List;

public class PluginEntryRequest {
	ARPluginContext context;
	/**
	 * Typed as Object, so it can hold any value. A reader must know the expected type and cast it,
	 * otherwise a ClassCastException occurs at the point of use.
	 */
	Object value;
	String name;
	List<ARVendorField> fields;
	long handle;
	Entry entry;

	public ARPluginContext getContext() {
		return context;
	}

	public void setContext(ARPluginContext context) {
		this.context = context;
	}

	public Entry getEntry() {
		return entry;
	}

	public void setEntry(Entry entry) {
		this.entry = entry;
	}

	public List<ARVendorField> getFields() {
		return fields;
	}

	public void setFields(List<ARVendorField> fields) {
		this.fields = fields;
	}

	public Object getValue() {
		return value;
	}

	public void setValue(Object value) {
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public long getHandle() {
		return handle;
	}

	public void setHandle(long handle) {
		this.handle = handle;
	}

	/**
	 * Produces an empty request: all references are null and handle is 0 until the setters fill
	 * them.
	 */
	public PluginEntryRequest() {
		super();
	}

	public PluginEntryRequest(ARPluginContext context, Object value,
			String name, List<ARVendorField> fields, long handle, Entry entry) {
		
		this.context = context;
		this.value = value;
		this.name = name;
		this.fields = fields;
		this.handle = handle;
		this.entry = entry;
	}

	

}
