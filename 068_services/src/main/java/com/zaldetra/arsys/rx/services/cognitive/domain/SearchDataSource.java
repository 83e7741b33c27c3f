/*
 * Adds a set of record definition names to the inherited data source settings; the setter stores
 * the given set itself.
 */
package com.zaldetra.arsys.rx.services.cognitive.domain;

import java.util.Set;

public class SearchDataSource extends CognitiveServiceDataSource {
	
	private Set<String> recordDefinitions;

	public Set<String> getRecordDefinitions() {
		return recordDefinitions;
	}

	public void setRecordDefinitions(Set<String> recordDefinitions) {
		this.recordDefinitions = recordDefinitions;
	}
	
}
