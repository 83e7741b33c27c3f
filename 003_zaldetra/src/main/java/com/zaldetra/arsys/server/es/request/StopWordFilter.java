package com.zaldetra.arsys.server.es.request;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Jackson binding for a stop word token filter definition: its type, the stop words and whether
 * they match ignoring case. The Boolean field is boxed, so it stays null when unset.
 */
public class StopWordFilter {

	@JsonProperty("type")
	private String type;

	@JsonProperty("stopwords")
	private String[] stopwords = null;

	@JsonProperty("ignore_case")
	private Boolean ignoreCase;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String[] getStopwords() {
		return stopwords;
	}

	public void setStopwords(String[] stopwords) {
		this.stopwords = stopwords;
	}

	public Boolean getIgnoreCase() {
		return ignoreCase;
	}

	public void setIgnoreCase(Boolean ignoreCase) {
		this.ignoreCase = ignoreCase;
	}
}
