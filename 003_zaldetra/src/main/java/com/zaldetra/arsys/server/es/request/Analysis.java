package com.zaldetra.arsys.server.es.request;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Jackson binding for the "analysis" section of the index settings: its token filters and its
 * analyzer.
 */
public class Analysis {

	@JsonProperty("filter")
	private Filter filter;

	@JsonProperty("analyzer")
	private Analyzer analyzer;

	public Filter getFilter() {
		return filter;
	}

	public void setFilter(Filter filter) {
		this.filter = filter;
	}

	public Analyzer getAnalyzer() {
		return analyzer;
	}

	public void setAnalyzer(Analyzer analyzer) {
		this.analyzer = analyzer;
	}
}
