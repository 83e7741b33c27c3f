/*
 * Enumerates the sources a summary's text can come from, and maps each display name back to its
 * constant through a static table filled once when the enum initializes.
 */
package com.zaldetra.arsys.rx.services.cognitive.domain;

import java.util.HashMap;
import java.util.Map;

public enum SummarizationSource {
	Email("Email"), Chat ("Chat"), Other("Other");
	
	private String name;
	
	private static Map<String, SummarizationSource> summarizationSourceByName = new HashMap<String, SummarizationSource>();
	
	private SummarizationSource(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
	
	static {
		for (SummarizationSource summarizationSource : values()) {
			summarizationSourceByName.put(summarizationSource.name, summarizationSource);
		}
	}
	
	/**
	 * Lookup is exact and case-sensitive, so "email" or null returns null.
	 */
	public static SummarizationSource get(String name) {
        return summarizationSourceByName.get(name);
    }
}
