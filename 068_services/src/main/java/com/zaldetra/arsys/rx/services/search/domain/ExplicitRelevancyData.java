/*
 * Explicit relevancy training data: a natural-language query and a filter string with per-document
 * relevance ratings, kept as a mutable bean under the class-tagged RelevancyTrainingData base.
 */
package com.zaldetra.arsys.rx.services.search.domain;

import java.util.List;

import org.apache.commons.lang3.builder.ReflectionToStringBuilder;

public class ExplicitRelevancyData extends RelevancyTrainingData {

	private String naturalLanguageQuery;
	private String filter;
	/**
	 * Null until set; the list passed in is kept as given, not copied.
	 */
	private List<ExplicitRelevancyTrainingDataPerDocument> relevancyData;

	public ExplicitRelevancyData() {
		// Do nothing
	}

	public String getNaturalLanguageQuery() {
		return naturalLanguageQuery;
	}

	public void setNaturalLanguageQuery(String queryText) {
		this.naturalLanguageQuery = queryText;
	}

	public String getFilter() {
		return filter;
	}

	public void setFilter(String filter) {
		this.filter = filter;
	}

	public List<ExplicitRelevancyTrainingDataPerDocument> getRelevancyData() {
		return relevancyData;
	}

	public void setRelevancyData(List<ExplicitRelevancyTrainingDataPerDocument> relevancyData) {
		this.relevancyData = relevancyData;
	}

	@Override
	public String toString() {
		// Lists every field by reflection, inherited ones too, so added fields appear without
		// changing this method.
		return ReflectionToStringBuilder.toString(this);
	}


}
