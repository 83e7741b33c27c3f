/*
 * Pairs a single Entry with the ArEsControlStruct4 value and the status messages that came back
 * with it. All three are given to the only constructor and can be replaced later through setters.
 */
package com.zaldetra.arsys.pluginsvr.converter;

import com.zaldetra.arsys.api.Entry;
import com.zaldetra.arsys.api.StatusInfo;
import com.zaldetra.arsys.arrpc.ArEsControlStruct4;

import java.util.List;

public class EntryStatusResponse {
	Entry entry;
	ArEsControlStruct4 control;
	List<StatusInfo> statusInfos;
	
	public ArEsControlStruct4 getControl() {
		return control;
	}
	public void setControl(ArEsControlStruct4 control) {
		this.control = control;
	}
	public Entry getEntry() {
		return entry;
	}
	public void setEntry(Entry entry) {
		this.entry = entry;
	}
	public List<StatusInfo> getStatusInfos() {
		return statusInfos;
	}
	public void setStatusInfos(List<StatusInfo> statusInfos) {
		this.statusInfos = statusInfos;
	}
	/**
	 * Keeps the passed references without copying or checking them, so any of the three can be
	 * null.
	 */
	public EntryStatusResponse(Entry entry, ArEsControlStruct4 control,
			List<StatusInfo> statusInfos) {
		this.entry = entry;
		this.control = control;
		this.statusInfos = statusInfos;
	}
	

}
