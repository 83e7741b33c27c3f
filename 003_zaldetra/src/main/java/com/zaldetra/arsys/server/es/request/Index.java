/*
 * Jackson-mapped holder for the "analysis" object inside index settings.
 */
package com.zaldetra.arsys.server.es.request;

import com.fasterxml.jackson.annotation.JsonProperty;

public class Index {

	@JsonProperty("analysis")
	private Analysis analysis;

	public Analysis getAnalysis() {
		return analysis;
	}

	public void setAnalysis(Analysis analysis) {
		this.analysis = analysis;
	}
	
}
