package com.zaldetra.arsys.server.es.impl;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Map;

/**
 * One document matched by a search: its index, id and score, the indexed document and the
 * highlighted fragments by field name. Other members of a hit are ignored.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class EsIndix {

	@JsonProperty("_index")
	private String index;

	@JsonProperty("_type")
	private String type;

	@JsonProperty("_id")
	private String id;

	@JsonProperty("_score")
	private float score;

	@JsonProperty("_source")
	private Map<String, Object> source;

	@JsonProperty("highlight")
	private Map<String, Object> highlight;

	public String getIndex() {
		return index;
	}

	public void setIndex(String index) {
		this.index = index;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public float getScore() {
		return score;
	}

	public void setScore(float score) {
		this.score = score;
	}

	/**
	 * @return the indexed document, as deserialised
	 */
	public Map<String, Object> getSource() {
		return source;
	}

	public void setSource(Map<String, Object> source) {
		this.source = source;
	}

	/**
	 * @return the highlighted fragments, a list of strings by field name; null without highlight
	 */
	public Map<String, Object> getHighlight() {
		return highlight;
	}

	public void setHighlight(Map<String, Object> highlight) {
		this.highlight = highlight;
	}
}
