/*
 * Bundles the outcome of an entry-list call: an ArEsControlStruct4 value, the returned entries, an
 * OutputInteger count and the status messages. They are set together through the constructor or
 * one at a time through the setters.
 */
package com.zaldetra.arsys.pluginsvr.converter;

import com.zaldetra.arsys.api.Entry;
import com.zaldetra.arsys.api.OutputInteger;
import com.zaldetra.arsys.api.StatusInfo;
import com.zaldetra.arsys.arrpc.ArEsControlStruct4;

import java.util.List;

public class EntryListResult {
	ArEsControlStruct4 control;
	List<Entry> entries;
	OutputInteger count;
	List<StatusInfo> statusInfos;
	public ArEsControlStruct4 getControl() {
		return control;
	}
	public void setControl(ArEsControlStruct4 control) {
		this.control = control;
	}
	public List<Entry> getEntries() {
		return entries;
	}
	public void setEntries(List<Entry> entries) {
		this.entries = entries;
	}
	public OutputInteger getCount() {
		return count;
	}
	public void setCount(OutputInteger count) {
		this.count = count;
	}
	public List<StatusInfo> getStatusInfos() {
		return statusInfos;
	}
	public void setStatusInfos(List<StatusInfo> statusInfos) {
		this.statusInfos = statusInfos;
	}
	/**
	 * Stores the given references as they are, with no copying or null checks. A null list stays
	 * null, and any later change the caller makes to a passed list shows through the getters.
	 */
	public EntryListResult(ArEsControlStruct4 control, List<Entry> entries, OutputInteger count, List<StatusInfo> statusInfos) {
		this.control = control;
		this.entries = entries;
		this.count = count;
		this.statusInfos = statusInfos;
	}
	

}
