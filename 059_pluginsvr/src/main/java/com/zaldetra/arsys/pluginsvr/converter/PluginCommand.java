/*
 * Holds the arguments of a named plugin command: the plugin context, command name, vendor fields,
 * a long handle, free text and an enabled flag. It is filled through the six-argument constructor
 * or through setters after the empty constructor.
 */
package com.zaldetra.arsys.pluginsvr.converter;

import com.zaldetra.arsys.pluginsvr.plugins.ARPluginContext;
import com.zaldetra.arsys.pluginsvr.plugins.ARVendorField;

import java.util.List;

public class PluginCommand {
	ARPluginContext context;
	String name;
	List<ARVendorField> fields;
	long handle;
	String text;
	/**
	 * Defaults to false when the no-argument constructor is used and setEnabled is never called.
	 */
	boolean enabled;
	
	public ARPluginContext getContext() {
		return context;
	}
	public void setContext(ARPluginContext context) {
		this.context = context;
	}
	public boolean isEnabled() {
		return enabled;
	}
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public String getText() {
		return text;
	}
	public void setText(String text) {
		this.text = text;
	}

	public List<ARVendorField> getFields() {
		return fields;
	}
	public void setFields(List<ARVendorField> fields) {
		this.fields = fields;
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
	public PluginCommand(ARPluginContext context, String name,
			List<ARVendorField> fields, long handle, String text,
			boolean enabled) {
		this.context = context;
		this.name = name;
		this.fields = fields;
		this.handle = handle;
		this.text = text;
		this.enabled = enabled;
	}
	/**
	 * Leaves every reference null, handle at 0 and enabled false.
	 */
	public PluginCommand(){}
	
	
}
