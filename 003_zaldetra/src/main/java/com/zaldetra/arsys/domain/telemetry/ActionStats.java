/*
 * Pairs one search criteria with a list of per-application statistics. The criteria start as a
 * fresh SearchCriteria, while the list stays null until set.
 */
package com.zaldetra.arsys.domain.telemetry;

import java.util.List;

public class ActionStats {

	private SearchCriteria searchCriteria = new SearchCriteria();
	private List<AppStats> appsStats;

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

	/**
	 * An unset list prints as "null" because StringBuilder appends null references that way.
	 */
	@Override
	public String toString() {
		final StringBuilder builder = new StringBuilder();
		builder.append("ActionStats [searchCriteria=");
		builder.append(searchCriteria);
		builder.append(", appsStats=");
		builder.append(appsStats);
		builder.append("]");
		return builder.toString();
	}
	
}
