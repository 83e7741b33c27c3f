package com.zaldetra.arsys.server.es.request;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Jackson binding for a stemmer token filter definition: its type and the language whose stemmer
 * it applies.
 */
public class StemmerFilter {

	@JsonProperty("type")
	private String type;

	@JsonProperty("language")
	private String language;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getLanguage() {
		return language;
	}

	public void setLanguage(String language) {
		this.language = language;
	}
}
