/*
 * Forms a tree of REST data. Each node names a form, holds field values keyed by Integer in
 * insertion order, and groups child RESTDataEntry nodes in lists under a String key.
 */
package com.zaldetra.arsys.domain.webservice.restapi;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class RESTDataEntry {
	String formName;
	String foreignKey;
	String distinguishingKey;
	Map<Integer, String> fieldValues;
	
	Map<String, List<RESTDataEntry>> subEntries;
	
	/**
	 * Both maps start empty, so callers can put values without a null check. The setters replace
	 * them with the caller's map, which may be null.
	 */
	public RESTDataEntry() {
		fieldValues = new LinkedHashMap<Integer, String>();
		subEntries = new LinkedHashMap<String, List<RESTDataEntry>>();
	}
	
	public String getFormName() {
		return formName;
	}
	public void setFormName(String formName) {
		this.formName = formName;
	}
	public String getForeignKey() {
		return foreignKey;
	}
	public void setForeignKey(String foreignKey) {
		this.foreignKey = foreignKey;
	}
	public String getDistinguishingKey() {
		return distinguishingKey;
	}
	public void setDistinguishingKey(String distinguishingKey) {
		this.distinguishingKey = distinguishingKey;
	}
	public Map<Integer, String> getFieldValues() {
		return fieldValues;
	}
	public void setFieldValues(Map<Integer, String> fieldValues) {
		this.fieldValues = fieldValues;
	}
	public Map<String, List<RESTDataEntry>> getSubEntries() {
		return subEntries;
	}
	public void setSubEntries(Map<String, List<RESTDataEntry>> subEntries) {
		this.subEntries = subEntries;
	}

	/**
	 * Leaves out foreignKey and distinguishingKey. Printing subEntries calls toString on each
	 * child in turn, so the whole tree below this node is printed.
	 */
	@Override
	public String toString() {
		return "RESTDataEntry [formName=" + formName + ", fieldValues="
				+ fieldValues + ", subEntries=" + subEntries + "]";
	}
	
	
	
	
}
