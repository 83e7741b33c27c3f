package com.zaldetra.arsys.server.es.request;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Jackson binding for the custom "synonym" analyzer definition: its type, its tokenizer and the
 * names of the token filters it applies, in order.
 */
public class Synonym {

	@JsonProperty("type")
	private String type;

	@JsonProperty("tokenizer")
	private String tokenizer;

	@JsonProperty("filter")
	private String[] filter = null;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getTokenizer() {
		return tokenizer;
	}

	public void setTokenizer(String tokenizer) {
		this.tokenizer = tokenizer;
	}

	public String[] getFilter() {
		return filter;
	}

	public void setFilter(String[] filter) {
		this.filter = filter;
	}
}
