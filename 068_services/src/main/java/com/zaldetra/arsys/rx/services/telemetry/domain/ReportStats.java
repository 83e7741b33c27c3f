/*
 * Holds one SearchCriteria together with AppStats lists grouped under string keys; the
 * two-argument constructor is the only path that fills in defaults, while the setters store
 * whatever they are given, null included.
 */
package com.zaldetra.arsys.rx.services.telemetry.domain;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Class that serves data for telemetry reports.
 */
public class ReportStats {
	/**
	 * Leaves both fields null, so both getters return null until the setters run.
	 */
	public ReportStats() {};
	
	public ReportStats(SearchCriteria searchCriteria, Map<String, List<AppStats>> appStatsByAction) {
		// Null arguments become an empty SearchCriteria and an empty HashMap; a non-null map is
		// stored as given, so later changes made through the caller's reference show up here.
		this.searchCriteria = searchCriteria == null? new SearchCriteria() : searchCriteria;
		this.appStatsByAction = appStatsByAction == null? new HashMap<String, List<AppStats>>() : appStatsByAction;
	}

	private SearchCriteria searchCriteria;
	
	private Map<String, List<AppStats>> appStatsByAction;
	
	public SearchCriteria getSearchCriteria() {
		return searchCriteria;
	}
	
	public Map<String, List<AppStats>> getAppStatsByAction() {
		return appStatsByAction;
	}
	
	public void setSearchCriteria(SearchCriteria searchCriteria) {
		this.searchCriteria = searchCriteria;
	}
	
	public void setAppStatsByAction(Map<String, List<AppStats>> appStatsByAction) {
		this.appStatsByAction = appStatsByAction;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("ReportStats [searchCriteria=");
		builder.append(searchCriteria);
		builder.append(", appStatsByAction=");
		builder.append(appStatsByAction);
		builder.append("]");
		return builder.toString();
	}
}
