/*
 * Binds Categorization to the Root Cause Category record definition, which
 * getQualifiedRecordDefinition returns.
 */
package com.zaldetra.arsys.rx.foundation.domain;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;

@JsonInclude(JsonInclude.Include.NON_EMPTY)
public class RootCauseCategory extends Categorization {

	/**
	 * Excluded from JSON, so the fixed record name stays out of serialized output.
	 */
	@JsonIgnore
	private final String recordDefinitionName = "com.zaldetra.arsys.rx.foundation:Root Cause Category";
	
	@Override
	@JsonIgnore
	public String getQualifiedRecordDefinition() {
		return recordDefinitionName;
	}

}
