/*
 * Pairs search criteria with a map from string keys to lists of per-application statistics. The
 * no-arg constructor leaves both fields null. The two-argument constructor replaces a null
 * argument with a fresh SearchCriteria or an empty HashMap. The setters store whatever they are
 * given, null included.
 */
package com.zaldetra.arsys.domain.telemetry;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReportStats {

	private SearchCriteria searchCriteria;
	private Map<String, List<AppStats>> appStatsByAction;

	public ReportStats() {

	}

	/**
	 * The map passed in is kept by reference, not copied, so later changes by the caller show
	 * through getAppStatsByAction.
	 */
	public ReportStats(SearchCriteria searchCriteria, Map<String, List<AppStats>> appStatsByAction) {
		this.searchCriteria = (searchCriteria != null) ? searchCriteria : new SearchCriteria();
		this.appStatsByAction = (appStatsByAction != null) ? appStatsByAction : new HashMap<String, List<AppStats>>();
	}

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

	/**
	 * Fields that are still null print as "null" in the result.
	 */
	@Override
	public String toString() {
		final StringBuilder builder = new StringBuilder();
		builder.append("ReportStats [searchCriteria=");
		builder.append(searchCriteria);
		builder.append(", appStatsByAction=");
		builder.append(appStatsByAction);
		builder.append("]");
		return builder.toString();
	}

}
