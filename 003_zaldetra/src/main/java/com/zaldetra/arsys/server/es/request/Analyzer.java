/*
 * Jackson-bound holder that maps the "synonym" JSON key to a Synonym object.
 */
package com.zaldetra.arsys.server.es.request;

import com.fasterxml.jackson.annotation.JsonProperty;

public class Analyzer {
	@JsonProperty(value = "synonym")
	private Synonym synonym;

	public Synonym getSynonym() {
		return synonym;
	}

	public void setSynonym(Synonym synonym) {
		this.synonym = synonym;
	}
	
}
