package com.zaldetra.arsys.server.es.request;

/**
 * Where a request writes in the search engine: the index name and, for a single document, its id.
 */
public class EsIndices {

	private String index;

	private String id;

	public String getIndex() {
		return index;
	}

	public void setIndex(String index) {
		this.index = index;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	@Override
	public String toString() {
		return "EsIndices [index=" + index + ", id=" + id + "]";
	}
}
