/*
 * Jackson-mapped bean for a synonym token filter definition, serializing its type, lenient flag,
 * expand flag and synonym list under the same JSON names.
 */
package com.zaldetra.arsys.server.es.request;

import com.fasterxml.jackson.annotation.JsonProperty;

public class SynonymFilter {
	
	@JsonProperty("type")
	private String type;
	
	@JsonProperty("lenient")
	private Boolean lenient;
	
	@JsonProperty("synonyms")
	private String[] synonyms = null;
	
	@JsonProperty("expand")
	private Boolean expand;

	public Boolean getExpand() {
		return expand;
	}

	public void setExpand(Boolean expand) {
		this.expand = expand;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public Boolean getLenient() {
		return lenient;
	}

	public void setLenient(Boolean lenient) {
		this.lenient = lenient;
	}

	public String[] getSynonyms() {
		return synonyms;
	}

	/**
	 * The array is stored as given and returned by the getter as is, so callers share one array.
	 */
	public void setSynonyms(String[] synonymList) {
		this.synonyms = synonymList;
	}
}
