/*
 * Mutable holder that pairs one SearchCriteria with a list of AppStats, exposed through getters
 * and setters and printed by toString.
 */
package com.zaldetra.arsys.rx.services.telemetry.domain;

import java.util.List;

public class ActionStats {
	/**
	 * Starts as a fresh SearchCriteria, so the getter returns non-null until a setter passes null;
	 * appsStats, by contrast, stays null until it is set.
	 */
	private SearchCriteria searchCriteria = new SearchCriteria();
	private List<AppStats> appsStats;

	public ActionStats() {};
	
	public SearchCriteria getSearchCriteria() {
		return searchCriteria;
	}

	public void setSearchCriteria(SearchCriteria searchCriteria) {
		this.searchCriteria = searchCriteria;
	}

	public List<AppStats> getAppsStats() {
		return appsStats;
	}

	public void setAppsStats(List<AppStats> appsStats) {
		this.appsStats = appsStats;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("ActionStats [searchCriteria=");
		builder.append(searchCriteria);
		builder.append(", appsStats=");
		builder.append(appsStats);
		builder.append("]");
		return builder.toString();
	}
	
	
	
}
