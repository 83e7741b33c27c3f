/*
 * Mutable holder for state gathered while a process runs: entries keyed by string, a set of
 * strings recording updated entries, and save points keyed by activity id. Getters return the live
 * collections, so callers change this state in place, while setters replace a collection
 * wholesale.
 */
package com.zaldetra.arsys.domain.process;

import com.zaldetra.arsys.domain.entry.Entry;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class ProcessExecutorContext {
	
	private Map<String, Entry> processEntries = new HashMap<String, Entry>();
	private Set<String> processUpdatedEntries = new HashSet<String>();
	/**
	 * Each activity id maps to the SavePointInfo holding its JDBC save point and related entry
	 * state.
	 */
	private Map<String, SavePointInfo> activityIdToSavePoints = new HashMap<String, SavePointInfo>();
	
	public ProcessExecutorContext(){
		
	}
	
	public Map<String, Entry> getProcessEntries(){
		return processEntries;
	}
	
	public void setProcessEntries(Map<String, Entry> processEntries){
		this.processEntries = processEntries;
	}
	
	public Set<String> getProcessUpdatedEntries() {
		return this.processUpdatedEntries;
	}
	
	public void setProcessUpdatedEntries(Set<String> processUpdatedEntries) {
		this.processUpdatedEntries = processUpdatedEntries;
	}
	
	public Map<String, SavePointInfo> getActivityIdToSavePoints(){
		return this.activityIdToSavePoints;
	}
	
	public void setActivityIdToSavePoints(Map<String, SavePointInfo> activityIdToSavePoints){
		this.activityIdToSavePoints = activityIdToSavePoints;
	}
	
	/**
	 * Counts as empty when there are no entries and no updated-entry marks; save points alone do
	 * not make it non-empty.
	 */
	public boolean isEmpty() {
		if (processEntries.size() == 0 && processUpdatedEntries.size() == 0) {
			return true;
		}
		return false;
	}

	@Override
	public String toString() {
		return "ProcessExecutorContext [processEntries=" + processEntries
				+ ", processUpdatedEntries=" + processUpdatedEntries
				+ ", activityIdToSavePoints=" + activityIdToSavePoints + "]";
	}	
}
