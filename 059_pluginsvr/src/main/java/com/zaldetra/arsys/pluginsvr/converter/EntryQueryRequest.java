/*
 * Carries every input of an entry query: the plugin context, form name, vendor fields, handle,
 * qualifier, sort order, list fields and paging bounds. The callee reports its total match count
 * through an OutputInteger. The object can be built in one step with the argument constructor, or
 * empty and then filled through the setters.
 */
package com.zaldetra.arsys.pluginsvr.converter;

import com.zaldetra.arsys.api.EntryListFieldInfo;
import com.zaldetra.arsys.api.OutputInteger;
import com.zaldetra.arsys.api.QualifierInfo;
import com.zaldetra.arsys.api.SortInfo;
import com.zaldetra.arsys.pluginsvr.plugins.ARPluginContext;
import com.zaldetra.arsys.pluginsvr.plugins.ARVendorField;

import java.util.List;

public class EntryQueryRequest {
	ARPluginContext context;
	String formName;
	List<ARVendorField> fields;
	long handle;
	QualifierInfo qualifier;
	List<SortInfo> sortInfos;
    List<EntryListFieldInfo> listFields;
    /**
     * Neither maxResults nor startIndex is range-checked here, and both stay 0 when the
     * no-argument constructor is used and their setters are not called.
     */
    int maxResults;
    int startIndex;
    /**
     * Each instance gets its own holder, starting at 0, and neither constructor replaces it.
     * getTotalMatches therefore returns a non-null holder that the receiver can write its count
     * into, unless setTotalMatches(null) is called.
     */
    OutputInteger totalMatches = new OutputInteger(0);
    
	public ARPluginContext getContext() {
		return context;
	}
	public void setContext(ARPluginContext context) {
		this.context = context;
	}
	public List<ARVendorField> getFields() {
		return fields;
	}
	public void setFields(List<ARVendorField> fields) {
		this.fields = fields;
	}
	public List<EntryListFieldInfo> getListFields() {
		return listFields;
	}
	public void setListFields(List<EntryListFieldInfo> listFields) {
		this.listFields = listFields;
	}
	public int getStartIndex() {
		return startIndex;
	}
	public void setStartIndex(int startIndex) {
		this.startIndex = startIndex;
	}

	public QualifierInfo getQualifier() {
		return qualifier;
	}
	public void setQualifier(QualifierInfo qualifier) {
		this.qualifier = qualifier;
	}
	public List<SortInfo> getSortInfos() {
		return sortInfos;
	}
	public void setSortInfos(List<SortInfo> sortInfos) {
		this.sortInfos = sortInfos;
	}
	public int getMaxResults() {
		return maxResults;
	}
	public void setMaxResults(int maxResults) {
		this.maxResults = maxResults;
	}
	public String getFormName() {
		return formName;
	}
	public void setFormName(String formName) {
		this.formName = formName;
	}
	public long getHandle() {
		return handle;
	}
	public void setHandle(long handle) {
		this.handle = handle;
	}
	public OutputInteger getTotalMatches() {
		return totalMatches;
	}
	public void setTotalMatches(OutputInteger totalMatches) {
		this.totalMatches = totalMatches;
	}
	/**
	 * Leaves every reference null and handle, maxResults and startIndex at 0. Only totalMatches is
	 * set, so a caller must use the setters before handing the request on.
	 */
	public EntryQueryRequest() {
		super();
	}
	/**
	 * Sets every field except totalMatches, which keeps the fresh zero holder created by its
	 * initializer.
	 */
	public EntryQueryRequest(ARPluginContext context, String formName,
			List<ARVendorField> fields, long handle, QualifierInfo qualifier,
			List<SortInfo> sortInfos, List<EntryListFieldInfo> listFields,
			int maxResults, int startIndex) {
		this.context = context;
		this.formName = formName;
		this.fields = fields;
		this.handle = handle;
		this.qualifier = qualifier;
		this.sortInfos = sortInfos;
		this.listFields = listFields;
		this.maxResults = maxResults;
		this.startIndex = startIndex;
	}

	
}
