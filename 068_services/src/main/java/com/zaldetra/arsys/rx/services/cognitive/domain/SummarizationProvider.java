/*
 * Names the summarization providers, each with a display name; only NATIVE is defined.
 */
package com.zaldetra.arsys.rx.services.cognitive.domain;

public enum SummarizationProvider {
	NATIVE("Native");
	
	private String name;

	private SummarizationProvider(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

}
